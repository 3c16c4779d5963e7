/*
 * Builds a login response from five longs and a byte buffer that holds two addresses of equal
 * length, the remote one first and the local one second.
 */
package com.framework.core.caller;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class info_login_response {
	public static conf_login_response  attach(long[] long_list, byte[] ip_data)
    {
        conf_login_response info = null;
        if (long_list.length == 5)
        {
            info = new conf_login_response();

            info.setResultKey(long_list[0]);
            info.setUid(long_list[1]);
            info.setSid(long_list[2]);
            // Masking with 0xffff keeps only the low 16 bits, so a stored value of 70000 becomes
            // port 4464.
            info.setPort((int)(long_list[3] & 0xffff));
            info.setPortLocal((int)(long_list[4] &0xffff));

            // Each address gets half the buffer: 8 bytes give two IPv4 addresses and 32 bytes give
            // two IPv6 addresses. Any other length leaves both addresses unset while the rest of
            // the response is still returned.
            int ip_length = ip_data.length/2;
            if (ip_length == 4 || ip_length == 16)
            {
                byte[] buf_ip = new byte[ip_length];
                System.arraycopy(ip_data, 0, buf_ip, 0, ip_length);
                try{
                	info.setAddress(InetAddress.getByAddress(buf_ip));
                }catch(UnknownHostException uhe){
                	uhe.printStackTrace();
                }
                System.arraycopy(ip_data, ip_length, buf_ip, 0, ip_length);
                try{
                	info.setAddressLocal(InetAddress.getByAddress(buf_ip));
                }catch(UnknownHostException uhe){
                	uhe.printStackTrace();
                }
            }
        }

        return info;
    }
}
