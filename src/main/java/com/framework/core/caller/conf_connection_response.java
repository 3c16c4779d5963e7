/*
 * Holds a connection response: the next serial number, userAudit, and the local and remote
 * address/port pairs. The port setters are the only ones that alter their input.
 */
package com.framework.core.caller;

import java.net.InetAddress;

public class conf_connection_response {

	private long nextSerino;
	private long userAudit;
	private int  localPort;
	private int  remotePort;
	private InetAddress addrLocal;
	private InetAddress addrRemote;

	public InetAddress getAddrLocal() {
		return addrLocal;
	}

	public InetAddress getAddrRemote() {
		return addrRemote;
	}

	public int getLocalPort() {
		return localPort;
	}

	public long getNextSerino() {
		return nextSerino;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public long getUserAudit() {
		return userAudit;
	}

	public void setAddrLocal(InetAddress addrLocal) {
		this.addrLocal = addrLocal;
	}

	public void setAddrRemote(InetAddress addrRemote) {
		this.addrRemote = addrRemote;
	}

	public void setLocalPort(int localPort) {
		// Masking with 0xffff keeps the low 16 bits, so the port always lies in 0–65535. For
		// example, 65536 is stored as 0 and -1 as 65535.
		this.localPort = localPort & 0xffff;
	}

	public void setNextSerino(long nextSerino) {
		this.nextSerino = nextSerino;
	}

	public void setRemotePort(int remotePort) {
		// Same 16-bit mask as setLocalPort. For example, 70000 is stored as 4464.
		this.remotePort = remotePort & 0xffff;
	}

	public void setUserAudit(long userAudit) {
		this.userAudit = userAudit;
	}
}
