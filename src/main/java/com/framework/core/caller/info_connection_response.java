package com.framework.core.caller;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class info_connection_response extends conf_connection_response{

	/**
	 * fields[2] carries the local port in bits 32 to 47 and the remote port in the low 16 bits.
	 */
	public static conf_connection_response attach(long[] fields,byte[] addrLocal, byte[] addrRemtoe)
	{
		if( null == fields  || 3 != fields.length)
			return null;
		else
		{
			conf_connection_response request = new conf_connection_response();
			request.setUserAudit(fields[0]);
			request.setNextSerino(fields[1]);
			long portInfo = fields[2];
			request.setLocalPort((int)((portInfo>>32)&0xFFFF));
			request.setRemotePort((int)(portInfo&0xFFFF));
			// An address of bad length is dropped without error, leaving that address unset.
			try {
				if( null != addrLocal )
					request.setAddrLocal( InetAddress.getByAddress(addrLocal) );
			} catch (UnknownHostException e) {
			}
			try {
				if( null != addrRemtoe )
					request.setAddrRemote( InetAddress.getByAddress(addrRemtoe) );
			} catch (UnknownHostException e) {
			}
			return request;
		}
	}
	/**
	 * Throws NullPointerException if either address is unset.
	 */
	public Object[] toArray()
	{
		return new Object[]{
				new long[]{
						getUserAudit(),
						getNextSerino(),
						(((long)getLocalPort())<<32)|getRemotePort()
				},
				getAddrLocal().getAddress(),
				getAddrRemote().getAddress()
		};
	}
}
