/*
 * Abstract base that holds the routing state for one hop: the transfer and application protocol
 * codes, the target node id, a key or ID value, the path of node ids, and option, result and
 * switch objects. Subclasses reach the fields directly through protected access.
 */
package com.framework.core.caller;

import java.util.Vector;

public abstract class conf_point_route {

	protected int transfer_protocol_type;
	protected int app_protocol_type;
	/**
	 * option and result have no setters; callers change the instances created here through their
	 * getters.
	 */
	protected infoRouteOptional option = new infoRouteOptional(); // 路由可选项
	protected infoRouteResult result = new infoRouteResult();// 下一步操作的结果
	/**
	 * to_node_id and server_key_or_ID start at 0; the two protocol codes also start at 0 by Java
	 * defaults.
	 */
	protected long to_node_id = 0;
	protected long server_key_or_ID = 0;
	/**
	 * path has no setter and getPath returns this same Vector, so callers build the route by
	 * appending node ids to it in place.
	 */
	protected Vector<Long>	path = new Vector<Long>();
	protected infoSwitch switcher = new infoSwitch();//下一个路由
	public int getApp_protocol_type() {
		return app_protocol_type;
	}
	public infoRouteOptional getOption() {
		return option;
	}
	public Vector<Long> getPath() {
		return path;
	}
	public infoRouteResult getResult() {
		return result;
	}
	public long getServer_key_or_ID() {
		return server_key_or_ID;
	}
	public infoSwitch getSwitcher() {
		return switcher;
	}
	public long getTo_node_id() {
		return to_node_id;
	}
	public int getTransfer_protocol_type() {
		return transfer_protocol_type;
	}
	public void setApp_protocol_type(int app_protocol_type) {
		this.app_protocol_type = app_protocol_type;
	}
	public void setServer_key_or_ID(long server_key_or_ID) {
		this.server_key_or_ID = server_key_or_ID;
	}
	/**
	 * This is the only setter for the three info objects; it replaces the switcher created at
	 * construction.
	 */
	public void setSwitcher(infoSwitch switcher) {
		this.switcher = switcher;
	}
	public void setTo_node_id(long to_node_id) {
		this.to_node_id = to_node_id;
	}
	public void setTransfer_protocol_type(int transfer_protocol_type) {
		this.transfer_protocol_type = transfer_protocol_type;
	}
}
