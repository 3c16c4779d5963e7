/*
 * Converts a service entry to and from three arrays. The long array holds the owner, entry key,
 * node point, and the local and IPv6 flags, then one flag per domain. The string array holds the
 * name and description, then one URL per domain. The third array is optional and holds one
 * sub-array per service. Domain URL i pairs with flag i, so the long and string arrays both grow
 * by the domain count.
 */
package com.framework.core.caller;

public class info_services_entry extends conf_service_entry {
	public static conf_service_entry attach(long[] long_list, String[] url_list, Object[] o_info_list)
    {
        conf_service_entry info = null;

        if (url_list != null && long_list != null && url_list.length >= 2 && long_list.length >= 5)
        {
            info = new conf_service_entry();

            info.setOwner(long_list[0]);
            info.setEntryKey(long_list[1]);
            info.setNodePoint(long_list[2]);
            // These flags are true only for exactly 1; any other value reads as false.
            info.setLocal(long_list[3] == 1);
            info.setIpv6Support(long_list[4] == 1);

            info.setEntryName(url_list[0]);
            info.setDescript(url_list[1]);

            // 域名起始下标
            int index_url = 2;
            // 域名标记起始下标
            int index_flag = 5;
            // The URL count drives this loop, so long_list must hold url_list.length + 3 entries.
            // For example, 4 URLs describe 2 domains and need 7 longs.
            while (index_url < url_list.length)
            {
                infoDomain domain = info.newDomain();
                domain.setUrl(url_list[index_url++]);
                domain.setFlag((int) long_list[index_flag++]);
                info.getDomains().add(domain);
            }

            if (o_info_list == null)
                return info;

            int size = o_info_list.length;
            for (int i = 0; i < size; ++i)
            {
                Object[] sub_info = (Object[])o_info_list[i];
                conf_service sub = info_service.attach((long)sub_info[0], (String[])sub_info[1]);
                // A service that fails to attach stops the loop, and the entry is returned with
                // only the services read before it.
                if (sub != null)
                	info.addService(sub);
                else
                	return info;
            }
            return info;
        }

        return null;
    }

    public Object[] toArray()
    {
        Object[] list = null;
        int sub_list_length = 0;

        // With no services the third element stays null, which matches the null o_info_list that
        // attach accepts.
        if (this.services.size() > 0)
        {
            list = new Object[this.services.size()];
            for (conf_service i : services){
            		list[sub_list_length++] = info_service.toArray(i);
            }
        }

        int size = this.getDomains().size();
        long[] long_list = new long[5 + size];
        String[] url_list = new String[2 + size];

        long_list[0] = this.getOwner();
        long_list[1] = this.getEntryKey();
        long_list[2] = this.getNodePoint();
        long_list[3] = isLocal() ? 1 : 0;
        long_list[4] = isIpv6Support() ? 1 : 0;

        int index_url = 0;
        url_list[index_url++] = this.getEntryName();
        url_list[index_url++] = this.getDescript();

        int index_long = 5;
        for (int i = 0; i < size; ++i)
        {
            url_list[index_url++] = this.getDomains().elementAt(i).getUrl();
            long_list[index_long++] = this.getDomains().elementAt(i).getFlag();
        }

        return new Object[]{ long_list, url_list, list };
    }
}
