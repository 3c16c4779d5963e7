/*
 * Builds a user registration response from exactly two longs, the result key and then the serial
 * number; a null array or any other length gives null.
 */
package com.framework.core.caller;

public class info_user_register_response {

	public static conf_user_register_response attach(long[] long_list)  {
            conf_user_register_response result = null;
            if (long_list != null && long_list.length == 2) {
                result = new conf_user_register_response();
                result.setResultKey(long_list[0]);
                result.setSerino(long_list[1]);
            }

            return result;
        }
}
