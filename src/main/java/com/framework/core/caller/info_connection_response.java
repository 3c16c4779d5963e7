/*
 * Converts a connection response to and from three longs plus the raw bytes of the local and
 * remote addresses.
 */
package com.framework.core.caller;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class info_connection_response extends conf_connection_response{

	public static conf_connection_response attach(long[] fields,byte[] addrLocal, byte[] addrRemote)
	{
		if( null == fields  || 3 != fields.length)
			return null;
		else
		{
			conf_connection_response response = new conf_connection_response();
			response.setUserAudit(fields[0]);
			response.setNextSerino(fields[1]);
			// The third long packs the local port into bits 32 to 47 and the remote port into the
			// low 16 bits. For example, (8080L<<32)|443 gives local port 8080 and remote port 443.
			long portInfo = fields[2];
			response.setLocalPort((int)((portInfo>>32)&0xFFFF));
			response.setRemotePort((int)(portInfo&0xFFFF));
			// A null array is skipped, and an array of a length InetAddress rejects is ignored, so
			// that address stays unset.
			try {
				if( null != addrLocal )
					response.setAddrLocal( InetAddress.getByAddress(addrLocal) );
			} catch (UnknownHostException e) {
			}
			try {
				if( null != addrRemote )
					response.setAddrRemote( InetAddress.getByAddress(addrRemote) );
			} catch (UnknownHostException e) {
			}
			return response;
		}
	}
	public Object[] toArray()
	{
		// Mirrors attach: the same three longs, packed the same way, followed by the local and
		// remote address bytes.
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
