/*
 * Holds a login result: resultKey, uid, sid, and the remote and local address and port. All fields
 * are plain accessors, and all start at zero or null until set.
 */
package com.framework.core.caller;

import java.net.InetAddress;

public class conf_login_response {
	private long resultKey;
	private long uid;
	private long sid;
	private InetAddress address;
	private InetAddress addressLocal;
	private int port;
	private int portLocal;
	
	public InetAddress getAddress() {
		return address;
	}
	public InetAddress getAddressLocal() {
		return addressLocal;
	}
	public int getPort() {
		return port;
	}
	public int getPortLocal() {
		return portLocal;
	}
	public long getResultKey() {
		return resultKey;
	}
	public long getSid() {
		return sid;
	}
	public long getUid() {
		return uid;
	}
	public void setAddress(InetAddress address) {
		this.address = address;
	}
	public void setAddressLocal(InetAddress addressLocal) {
		this.addressLocal = addressLocal;
	}
	public void setPort(int port) {
		// The 0xffff mask keeps port within 0–65535; for example, 65536 is stored as 0.
		this.port = port&0xffff;
	}
	public void setPortLocal(int portLocal) {
		// Unlike setPort, this stores the value as given with no 16-bit mask.
		this.portLocal = portLocal;
	}
	public void setResultKey(long resultKey) {
		this.resultKey = resultKey;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
}
