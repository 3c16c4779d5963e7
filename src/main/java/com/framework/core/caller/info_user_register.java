/*
 * Converts user registration data to and from a two-element array. The first element is one long
 * holding the access code. The second holds five or six strings: audit data, user name, name,
 * phone number, email, and an optional key map.
 */
package com.framework.core.caller;

public class info_user_register {
	public static conf_user_register attach(Object[] info)
    {
		conf_user_register result = null;
        if (info != null && info.length == 2)
        {
            long[] long_list = (long[])info[0];
            String[] string_list = (String[])info[1];
            // Both lengths are checked before anything is set, so a bad shape, such as two longs
            // or four strings, gives null rather than a partly filled result.
            if (long_list.length == 1 && (string_list.length == 5 || string_list.length == 6))
            {
                result = new conf_user_register();
                result.setAccessCode(long_list[0]);
                result.setAuditData(string_list[0]);
                result.setUserName(string_list[1]);
                result.setName(string_list[2]);
                result.setPhoneNo(string_list[3]);
                result.setEmail(string_list[4]);

                // Only a sixth string sets the key map; with five strings it is never touched.
                if (string_list.length > 5)
                    result.setKeyMap(string_list[5]);
            }
        }

        return result;
    }

    public static Object[] toArray(conf_user_register info)
    {
        // Key map is sent only when non-empty, giving five or six strings in the order attach reads.
        if (info.getKeyMap() != null && info.getKeyMap().length() > 0)
        {
            return new Object[]{new long[]{info.getAccessCode()}, new String[]{info.getAuditData(), info.getUserName(), info.getName(), info.getPhoneNo(), info.getEmail(), info.getKeyMap()},};
        }
        else
            return new Object[]{new long[]{info.getAccessCode()}, new String[]{info.getAuditData(), info.getUserName(), info.getName(), info.getPhoneNo(), info.getEmail()},};
    }
}
