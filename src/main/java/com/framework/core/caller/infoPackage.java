/*
 * Bundles routing bytes with a separately set size, a session key and an untyped reserved object
 * for one package. The session key is created with the package and has no setter, so callers
 * change it in place through getSession. setRouter does not update route_info_size.
 */
package com.framework.core.caller;

public class infoPackage {
	private int route_info_size;
	private byte[] router;
	private infoSessionKey session = new infoSessionKey();
	private Object objet_reserved;

	public Object getObjectReserved() {
		return objet_reserved;
	}

	public int getRoute_info_size() {
		return route_info_size;
	}

	public byte[] getRouter() {
		return router;
	}

	public infoSessionKey getSession() {
		return session;
	}

	public void setObjectReserved(Object objet_reserved) {
		this.objet_reserved = objet_reserved;
	}

	public void setRoute_info_size(int route_info_size) {
		this.route_info_size = route_info_size;
	}

	public void setRouter(byte[] router) {
		this.router = router;
	}
}
