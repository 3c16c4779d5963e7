package com.framework.core.caller;

import java.net.InetAddress;

public class conf_register_result {
	private InetAddress addrRemote;
	private long entryKey;
	private int port;
	private long resultKey;
	/**
	 * @return the addrRemote
	 */
	public InetAddress getAddrRemote() {
		return addrRemote;
	}
	/**
	 * @return the entryKey
	 */
	public long getEntryKey() {
		return entryKey;
	}
	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	/**
	 * @return the resultKey
	 */
	public long getResultKey() {
		return resultKey;
	}
	/**
	 * @param addrRemote the addrRemote to set
	 */
	public void setAddrRemote(InetAddress addrRemote) {
		this.addrRemote = addrRemote;
	}
	/**
	 * @param entryKey the entryKey to set
	 */
	public void setEntryKey(long entryKey) {
		this.entryKey = entryKey;
	}
	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		// Only the low 16 bits are kept, so 65537 is stored as 1 and -1 as 65535.
		this.port = (0xFFFF)&port;
	}
	/**
	 * @param resultKey the resultKey to set
	 */
	public void setResultKey(long resultKey) {
		this.resultKey = resultKey;
	}
	
}
