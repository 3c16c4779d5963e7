/*
 * Holds a package header: a property word, a control word, a completion flag or data length, and
 * an infoPackage that carries session, route and reserved data. toArray flattens these into six
 * longs in a fixed order, followed by the router and the reserved object.
 */
package com.framework.core.caller;

/**
 * 包头信息
 *
 */
public class info_package_header {
	/**
	 * Package type codes and, below them, context codes; this class itself reads neither set.
	 */
	public static final short e_package_type_size = 0;
	public static final short e_package_type_count = 1;
	public static final short e_package_type_notify = 2;
	public static final short e_package_type_stream = 3;
	
	public static final short e_package_context_none = 0;
	public static final short e_package_context_exist = 1;
	
	private int pkg_property;
	private int pkg_ctrl;
	//表明一个可靠包是否结束以及数据包的长度
	private long is_completed_or_data_len;
	private infoPackage package_info;
	
	 public info_package_header()
     {
         pkg_property = 0;
         pkg_ctrl = 0;
         is_completed_or_data_len = 0;

         // package_info is created here and has no setter, so each header keeps its own instance
         // for the lifetime of the header.
         package_info = new infoPackage();
     }
	 
	 public long getIs_completed_or_data_len() {
		return is_completed_or_data_len;
	}
	public infoPackage getPackage_info() {
		return package_info;
	}
	public int getPkg_ctrl() {
		return pkg_ctrl;
	}
	public int getPkg_property() {
		return pkg_property;
	}
	public void setIs_completed_or_data_len(long isCompleted) {
		is_completed_or_data_len = isCompleted;
	}
	public void setPkg_ctrl(int pkgCtrl) {
		pkg_ctrl = pkgCtrl;
	}
	public void setPkg_property(int pkgProperty) {
		pkg_property = pkgProperty;
	}
	
	public Object[] toArray()
    {
        long[] buf = new long[]{
            is_completed_or_data_len,
            package_info.getRoute_info_size(),
            ((long) pkg_ctrl << 32) |pkg_property,
            package_info.getSession().getKey().getRange().to_long(),
            package_info.getSession().property_toLong(),
            package_info.getSession().getKey().getId()
        };

        return new Object[]{buf, package_info.getRouter(), package_info.getObjectReserved()};
    }
}
