package com.framework.core.caller;

/**
 * java 类型路由可选项目
 * 在此主要填写路由策略字段，对于自主的填写路由的编码编写正确性应当
 * 在处理回调中实现。
 */
public class infoRouteOptional {
	public static final int REQUIRE_TYPE_NODE_ROUTE = 0x01;
	public static final int REQUIRE_TYPE_NORMAL_ROUTE = 0x00;
	public static final int REQUIRE_TYPE_PROXY_ROUTE = 0x02;
	public static final int REQUIRE_TYPE_TUNNEL_ROUTE = 0x03;
	private short type_route;			//路由类型
	private short proxy_permit;			//允许代理
	private short protocol_limited;		//协议限制		
	private short node_type;			//节点类型
	private short tunnel_flag;
	/**
	 * 将整型值填入到此对象中
	 * @param   newValue    整型表述的值
	 */
	public void attachInt(int newValue)
	{
		short sh = (short)(newValue>>16);
		short lo = (short)(newValue);
		// Shifting the signed short means a top byte of 0x80 or more gives a negative type_route.
		type_route = (short)(sh>>8);
		proxy_permit = (short)(byte)(sh);
		protocol_limited = (short)(lo>>8);
		// The byte cast sign-extends, so a last byte of 0xF3 gives node_type -1 and tunnel_flag 3.
		node_type = (short)((byte)lo>>4);
		tunnel_flag = (short)(lo&0x0F);
	}
	/**
	 * @return the node_type
	 */
	public short getNode_type() {
		return node_type;
	}
	/**
	 * @return the protocol_limited
	 */
	public short getProtocol_limited() {
		return protocol_limited;
	}
	/**
	 * @return the proxy_permit
	 */
	public short getProxy_permit() {
		return proxy_permit;
	}
	/**
	 * @return the tunnel_flag
	 */
	public short getTunnel_flag() {
		return tunnel_flag;
	}
	/**
	 * @return the type_route
	 */
	public short getType_route() {
		return type_route;
	}
	
}
