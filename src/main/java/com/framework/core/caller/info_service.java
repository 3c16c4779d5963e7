/*
 * Converts a conf_service to and from an id plus three strings: name, description and JSON
 * protocol, in that order. attach returns null for a null array or one without exactly three
 * strings. toArray produces the same layout that attach reads.
 */
package com.framework.core.caller;

public class info_service {
	public static conf_service attach(long id, String[] str_list)
    {
        conf_service info = null;

        if (str_list != null && str_list.length == 3)
        {
            info = new conf_service();

            info.setServiceId(id);
            info.setServiceName(str_list[0]);
            info.setDescript(str_list[1]);
            info.setJsonProtocol(str_list[2]);
        }

        return info;
    }

    public static Object[] toArray(conf_service info)
    {
        String[] str_list = new String[]{
        		info.getServiceName(),
        		info.getDescript(),
        		info.getJsonProtocol()
        };
        return new Object[]{info.getServiceId(), str_list };
    }
}
