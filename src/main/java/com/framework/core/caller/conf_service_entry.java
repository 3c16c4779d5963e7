/*
 * Describes a service entry point: its key, name, owner and node point, and flags for IPv6
 * support, availability and locality. It also keeps a list of domain records and the services the
 * entry offers. newDomain creates a domain record but does not attach it, so the caller must add
 * it to the list from getDomains. Services are appended one at a time with addService.
 */
package com.framework.core.caller;

import java.util.Vector;

public class conf_service_entry {
	private long entryKey;
	private String entryName;
	private long owner;
	private long nodePoint;
	private boolean isIpv6Support = false;
	private String descript;
	/**
	 * isAvalabe and isIpv6Support start false, and isLocal is also false until set.
	 */
	private boolean isAvalabe = false;
	private boolean isLocal;
	private Vector<infoDomain> domains = new Vector<infoDomain>(); 
	Vector<conf_service> services = new Vector<conf_service>();
	
	/**
	 * An inner, non-static class, so each record is bound to the entry that created it; url starts
	 * null and flag starts at 0.
	 */
	class infoDomain
	{
		private String url = null;
		private int flag = 0;
		public int getFlag() {
			return flag;
		}
		public String getUrl() {
			return url;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
	/**
	 * Appends to whatever Vector is current, so calling setServices afterwards discards services
	 * added here.
	 */
	public void addService(conf_service service) {
		services.add(service);
	}
	public String getDescript()
	{
		return descript;
	}
	public Vector<infoDomain> getDomains() {
		return domains;
	}
	public long getEntryKey() {
		return entryKey;
	}
	public String getEntryName() {
		return entryName;
	}
	public long getNodePoint() {
		return nodePoint;
	}
	public long getOwner() {
		return owner;
	}
	public Vector<conf_service> getServices() {
		return services;
	}
	public boolean isAvalabe() {
		return isAvalabe;
	}
	public boolean isIpv6Support() {
		return isIpv6Support;
	}
	public boolean isLocal() {
		return isLocal;
	}
	public infoDomain newDomain() {
		return new infoDomain();
	}
	public void setAvalabe(boolean isAvalabe) {
		this.isAvalabe = isAvalabe;
	}
	public void setDescript(String descript)
	{
		this.descript = descript;
	}
	/**
	 * @param domains the domains to set
	 */
	public void setDomains(Vector<infoDomain> domains) {
		this.domains = domains;
	}
	/**
	 * @param entryKey the entryKey to set
	 */
	public void setEntryKey(long entryKey) {
		this.entryKey = entryKey;
	}
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}
	public void setIpv6Support(boolean isIpv6Support) {
		this.isIpv6Support = isIpv6Support;
	}
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	public void setNodePoint(long nodePoint) {
		this.nodePoint = nodePoint;
	}
	public void setOwner(long owner) {
		this.owner = owner;
	}
	public void setServices(Vector<conf_service> services) {
		this.services = services;
	}
	
}
