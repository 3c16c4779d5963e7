/*
 * Converts a register result to and from a two-element array. The first element holds three longs
 * (entry key, result key and port) and the second holds the raw remote address bytes. attach
 * returns null unless it is given exactly two elements.
 */
package com.framework.core.caller;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class info_register_result extends conf_register_result {
	public static conf_register_result attach(Object[] info)
    {
        conf_register_result result = null;
        if (info != null && info.length == 2)
        {
            result = new conf_register_result();

            //(long[])info[0]: 对端入口id, 返回结果, 端口port; (byte[])info[1]: address_remote
            long[] long_list = (long[])info[0];
            result.setEntryKey(long_list[0]);
            result.setResultKey(long_list[1]);
            // The cast to short keeps the low 16 bits, so ports above 32767 come back negative.
            result.setPort((short)long_list[2]);
            try{
            result.setAddrRemote(InetAddress.getByAddress((byte[])info[1]));	
            }catch(UnknownHostException e){
            	 
            }
        }

        return result;
    }
	
	public Object[] toArray()
    {
        return new Object[]{new long[]{this.getEntryKey(), this.getResultKey(), this.getPort()}, this.getAddrRemote().getAddress()};
    }
}
