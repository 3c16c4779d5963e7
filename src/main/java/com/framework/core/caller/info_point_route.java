/*
 * Flattens a point route into two long arrays. The first holds the result code, the packed
 * protocol types, the target node, the server key, and the switcher status and key; the second is
 * a copy of the path entries in their order.
 */
package com.framework.core.caller;

public class info_point_route extends conf_point_route {
	public Object[] toArray()
    {
        long[] buf1 = new long[]{
        		result.toInt(),
                (transfer_protocol_type << 32) | app_protocol_type,
                this.to_node_id,
                this.server_key_or_ID,
                this.switcher.getStatus(),
                this.switcher.getSwitchKey()
        };
        long[] buf2 = new long[path.size()];
        for (int i = 0; i < buf2.length; ++i) buf2[i] = path.get(i);

        return new Object[]{buf1, buf2};
    }
}
