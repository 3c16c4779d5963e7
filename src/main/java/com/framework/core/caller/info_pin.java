/*
 * Flattens a conf_pin into seven strings, eight byte flags, six longs and the router object, in
 * that order. Two pairs of values are each packed into one long, with the first value of each pair
 * in the high word.
 */
package com.framework.core.caller;

public class info_pin extends conf_pin {
	public static Object[] toArray(conf_pin info)
    {
        long[] buf = new long[]{
                info.getMaxConnections(),
                ((long)(info.getMaxWorks())) << 32 |info.getListenerPort(),
                ((long)(info.getTransferProtocolType())) << 32 | info.getAppProtocolType(),
                info.getSizeofRouteInfo(),
                info.getOneShortKey(),
                info.getFirstPackageSize()
        };

        String[] str = new String[]{
        		info.getKey(),
        		info.getDescription(),
        		info.getRuleClass(),
        		info.getSslVer(),
        		info.getCacertFile(),
        		info.getPrivkeyFile(),
        		info.getValidateFile()
        };

        byte[] byte_list = new byte[]{
                info.getIsInput(),
                info.getIsRequirePath(),
                info.getIsBind(),
                info.getIsResPrivated(),
                info.getLinkType(),
                info.getIsFullRequest(),
                info.getIsLocalService(),
                info.getOptionalType()
        };

        return new Object[]{str, byte_list, buf, info.getRouter()};
    }
}
