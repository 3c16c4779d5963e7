/*
 * Holds the settings of an entry node: domain and node IDs, thread and inbound connection limits,
 * single-server and status-display switches, the local protocol name, log settings, and a routing
 * class with its field names. The class is abstract but declares no abstract methods, so a
 * subclass is needed only to create an instance. Every member is a plain getter or setter with no
 * validation.
 */
package com.framework.core.caller;

import java.util.Vector;

/**
 * @描述: 配置文件之入口节点对象定义
 *
 */
public abstract class conf_server {
	private int domainID=0;
	private int nodeID =0;
	/**
	 * These defaults hold until a setter runs: 5 threads, 20000 inbound connections, and 0 for the
	 * single-server switch.
	 */
	private int maxThreads = 5;
	/**
	 * An int switch rather than a boolean, like isShowStatus, so callers compare it against
	 * numbers.
	 */
	private int isSingleServerMode = 0;//是否为单机服务器配置
	private int maxInputConnections = 20000;//最大的入连接数目
	private String localProtocol;//本地服务名称
 	/**
 	 * Created with the object, so getLogConf returns a usable instance unless setLogConf has been
 	 * given null.
 	 */
 	private conf_loginfo logConf = new conf_loginfo();
	public int getDomainID() {
		return domainID;
	}
	public int getIsShowStatus() {
		return isShowStatus;
	}
	/**
	 * @return the isSingleServerMode
	 */
	public int getIsSingleServerMode() {
		return isSingleServerMode;
	}
	/**
	 * @return the localProtocol
	 */
	public String getLocalProtocol() {
		return localProtocol;
	}
	/**
	 * @return the logConf
	 */
	public conf_loginfo getLogConf() {
		return logConf;
	}
	/**
	 * @return the maxInputConnections
	 */
	public int getMaxInputConnections() {
		return maxInputConnections;
	}
	public int getMaxThreads() {
		return maxThreads;
	}
	public int getNodeID() {
		return nodeID;
	}
	public Class<?> getRouteClazz() {
		return routeClazz;
	}
	/**
	 * Returns the stored Vector itself, so field names a caller adds to it become part of this
	 * configuration.
	 */
	public Vector<String> getRouteFields() {
		return routeFields;
	}
	public void setDomainID(int domainID) {
		this.domainID = domainID;
	}
	public void setIsShowStatus(int isShowStatus) {
		this.isShowStatus = isShowStatus;
	}
	/**
	 * @param isSingleServerMode the isSingleServerMode to set
	 */
	public void setIsSingleServerMode(int isSingleServerMode) {
		this.isSingleServerMode = isSingleServerMode;
	}
	/**
	 * @param localProtocol the localProtocol to set
	 */
	public void setLocalProtocol(String localProtocol) {
		this.localProtocol = localProtocol;
	}
	/**
	 * @param logConf the logConf to set
	 */
	public void setLogConf(conf_loginfo logConf) {
		this.logConf = logConf;
	}
	/**
	 * @param maxInputConnections the maxInputConnections to set
	 */
	public void setMaxInputConnections(int maxInputConnections) {
		this.maxInputConnections = maxInputConnections;
	}
	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}
	public void setNodeID(int nodeID) {
		this.nodeID = nodeID;
	}
	private Class<?> routeClazz;
	/**
	 * Starts as an empty Vector, so getRouteFields never returns null unless setRouteFields is
	 * given null.
	 */
	private Vector<String> routeFields = new Vector<String>();
	private int isShowStatus=0;
	public void setRouteClazz(Class<?> routeClazz) {
		this.routeClazz = routeClazz;
	}
	public void setRouteFields(Vector<String> routeFields) {
		this.routeFields = routeFields;
	}
}
