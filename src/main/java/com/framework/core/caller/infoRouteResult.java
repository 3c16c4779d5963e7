package com.framework.core.caller;

public class infoRouteResult {
	private byte modify;
	private byte type;
	private byte endpoint_type;
	private byte response_mode;
	/**
	 * 内部节点
	 */
	public static final int TYPE_INTERN_NODE = 0;
	/**
	 * 外部节点
	 */
	public static final int TYPE_EXTERN_NODE = 1;
	/**
	 * 本地处理服务
	 */
	public static final int TYPE_LOCAL_SERVICE =2;
	/**
	 * 全路经路由
	 */
	public static final int RESULT_ROUTE_FULLPATH=0x00;
	/**
	 * 代理路由结果
	 */
	public static final int RESULT_ROUTE_PROXY=0x01;
	/**
	 * 指向某一节点
	 */
	public static final int RESULT_ROUTE_NODE=0x02;
	/**
	 * 指向某一通道
	 */
	public static final int RESULT_ROUTE_TUNNEL=0x03;
	
	/**
	 * @return the endpoint_type
	 */
	public short getEndpoint_type() {
		return endpoint_type;
	}
	/**
	 * @return the modify
	 */
	public short getModify() {
		return modify;
	}
	/**
	 * @return the response_mode
	 */
	public short getResponse_mode() {
		return response_mode;
	}
	/**
	 * @return the type
	 */
	public short getType() {
		return type;
	}
	/**
	 * @param endpoint_type the endpoint_type to set
	 */
	public void setEndpoint_type(int endpoint_type) {
		this.endpoint_type = (byte)endpoint_type;
	}
	/**
	 * @param modify the modify to set
	 */
	public void setModify(int modify) {
		this.modify = (byte)modify;
	}
	/**
	 * @param response_mode the response_mode to set
	 */
	public void setResponse_mode(int response_mode) {
		this.response_mode = (byte)response_mode;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = (byte)type;
	}
	/**
	 * Packs type, modify, endpoint_type and response_mode from the high byte down.
	 */
	public int toInt()
	{
		int nReturn = 0;
		nReturn |= (type<<24);
		// The byte fields are signed: a negative value sign-extends when widened and fills the
		// higher bits through OR. Example: modify -1 sets the whole top 16 bits.
		nReturn |= (modify<<16);
		nReturn |= (endpoint_type<<8);
		nReturn |= response_mode;
		return nReturn;
	}
	
}
