/*
 * Holds a connection request's three long values, userAudit, key and serino, with plain accessors.
 * All start at zero and are never validated.
 */
package com.framework.core.caller;

public class conf_connection_request {

	private long userAudit;
	private long key;
	private long serino;

	public long getKey() {
		return key;
	}

	public long getSerino() {
		return serino;
	}

	public long getUserAudit() {
		return userAudit;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public void setSerino(long serino) {
		this.serino = serino;
	}

	public void setUserAudit(long userAudit) {
		this.userAudit = userAudit;
	}
}
