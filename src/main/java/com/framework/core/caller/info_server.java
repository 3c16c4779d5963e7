/*
 * Flattens the server configuration into the route class, the local protocol, seven longs led by
 * the owner set here, the log configuration array, and the route fields, which become null when
 * there are none.
 */
package com.framework.core.caller;

public class info_server extends conf_server {
	private long owner; 
	
	public void setOwner(long owner) {
		this.owner = owner;
	}
	
	public Object[] toArray()
    {
	    return new Object[]{
	    	this.getRouteClazz(),
	    	this.getLocalProtocol(),
	    	new long[]{owner, this.getDomainID(), this.getNodeID(), this.getMaxThreads(), this.getMaxInputConnections(), this.getIsSingleServerMode(), this.getIsShowStatus()},
	        this.getLogConf().toArray(),
	        getRouteFields().isEmpty() ? null : getRouteFields().toArray()
	    };
    }
}
