/*
 * Converts a connection request to and from three longs ordered key, serial number and user audit.
 */
package com.framework.core.caller;

public class info_connection_request extends conf_connection_request{
	/**
	 * Returns a plain conf_connection_request, not this subclass, and null unless exactly three
	 * values are given.
	 */
	public static conf_connection_request attach(long[] params)
	{
		if( null == params  || 3 != params.length )
			return null;
		else
		{
			conf_connection_request request = new conf_connection_request();
			request.setKey(params[0]);
			request.setSerino(params[1]);
			request.setUserAudit(params[2]);
			return request;
		}
	}
	/**
	 * The three longs are wrapped as the single element of an Object array.
	 */
	public Object[] toArray()
	{
		return new Object[]{
				new long[]{
						getKey(),
						getSerino(),
						getUserAudit()
				}
		};
	}
}
