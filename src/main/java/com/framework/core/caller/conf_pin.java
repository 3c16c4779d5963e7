/*
 * Holds settings for one PIN: 0/1 byte flags, protocol type codes, connection and worker limits,
 * SSL file paths, and an untyped router object. Nothing here checks the values. Only
 * setListenerPort alters its input, masking it to 16 bits.
 */
package com.framework.core.caller;

public class conf_pin {

	/**
	 * The option values are distinct bits (1, 2, 4), so they can be combined with OR. For example,
	 * OPTION_IPV4 | OPTIONAL_ONESHORT gives 5.
	 */
	public final static int OPTIONAL_NONE = 0x0;
	public final static int OPTION_IPV4 = 0x01;
	public final static int OPTION_IPV6 = 0x02;
	public final static int OPTIONAL_ONESHORT = 0x04;
	/**
	 * This is an instance constant, used only as the initial maxConnections. Changing it changes
	 * the default for every new conf_pin.
	 */
	private final int DEFAULT_MAX_CONNECTIONS = 20000;

	/**
	 * 是否有输入， true-有，false-无， Remarks： 此项用于统计连接数，如PIN中有输入链接，则通道进入后，计数加1，退出时则减1
	 * */
	private byte isInput = 1; // 是否有输入,

	private byte isRequirePath = 0; // 是否需要填加路由信息, true-模块的请求通过其他通道转发时，需要增加路由信息ROUTE;
	// 默认不增加路由信息

	/**
	 * 是否是绑定模式
	 * */
	private byte isBind = 0; // 是否是绑定模式

	/**
	 * As with isBind and the other byte flags, 0 means off and 1 means on. isInput and linkType
	 * are the ones that default to 1.
	 */
	private byte isResPrivated = 0; // 是否为包的私有协议，如001协议等

	private byte linkType = 1;// 1 工作在分布式节点上;(即用通道连接) 0 工作在业务平台上(应用间处理分发)

	private byte isFullRequest = 0; // 请求是否是完整的包，如应用间支持粘包的处理like、ntv等
	private byte isLocalService = 0; // 是否为本地服务PIN
	/**
	 * Stored as a byte, so a combination of the option bits must be cast to byte before
	 * setOptionalType.
	 */
	private byte optionalType = OPTIONAL_NONE;

	/**
	 * maxConnections 最大连接数，默认为DEFAULT_MAX_CONNECTIONS
	 * */
	private long maxConnections = DEFAULT_MAX_CONNECTIONS;

	/**
	 * maxWorks, sizeofRouteInfo, firstPackageSize, oneShortKey and the protocol codes all default
	 * to 0; for transferProtocolType, 0 is the "undecided" code.
	 */
	private int maxWorks = 0;
	private int sizeofRouteInfo = 0;
	private int firstPackageSize = 0;
	private long oneShortKey = 0;
	private int transferProtocolType = 0; // 0-未决定模式，1-like模式,2-ntv模式

	/**
	 * 应用协议类型： 1 ： 智能数据包 2 : 有格式无路由将数据包 3：无格式数据包
	 * */
	private int appProtocolType = 0;

	/**
	 * There is no initializer, so it is 0 until setListenerPort is called.
	 */
	private int listenerPort;

	public int getAppProtocolType() {
		return appProtocolType;
	}

	public String getCacertFile() {
		return cacertFile;
	}

	public String getDescription() {
		return description;
	}

	public int getFirstPackageSize() {
		return firstPackageSize;
	}

	public byte getIsBind() {
		return isBind;
	}

	public byte getIsFullRequest() {
		return isFullRequest;
	}

	public byte getIsInput() {
		return isInput;
	}

	public byte getIsLocalService() {
		return isLocalService;
	}

	public byte getIsRequirePath() {
		return isRequirePath;
	}

	public byte getIsResPrivated() {
		return isResPrivated;
	}

	public String getKey() {
		return key;
	}

	public byte getLinkType() {
		return linkType;
	}

	public int getListenerPort() {
		return listenerPort;
	}

	public long getMaxConnections() {
		return maxConnections;
	}

	public int getMaxWorks() {
		return maxWorks;
	}

	public long getOneShortKey() {
		return oneShortKey;
	}

	public byte getOptionalType() {
		return optionalType;
	}

	public String getPrivkeyFile() {
		return privkeyFile;
	}

	public Object getRouter() {
		return router;
	}

	public String getRuleClass() {
		return ruleClass;
	}

	public int getSizeofRouteInfo() {
		return sizeofRouteInfo;
	}

	public String getSslVer() {
		return sslVer;
	}

	public int getTransferProtocolType() {
		return transferProtocolType;
	}

	public String getValidateFile() {
		return validateFile;
	}

	public void setAppProtocolType(int appProtocolType) {
		this.appProtocolType = appProtocolType;
	}

	public void setCacertFile(String cacertFile) {
		this.cacertFile = cacertFile;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFirstPackageSize(int firstPackageSize) {
		// Stored as given, with no 16-bit mask, unlike conf_endpoint's setter of the same name.
		this.firstPackageSize = firstPackageSize;
	}

	public void setIsBind(byte isBind) {
		this.isBind = isBind;
	}

	public void setIsFullRequest(byte isFullRequest) {
		this.isFullRequest = isFullRequest;
	}

	public void setIsInput(byte isInput) {
		this.isInput = isInput;
	}

	public void setIsLocalService(byte isLocalService) {
		this.isLocalService = isLocalService;
	}

	public void setIsRequirePath(byte isRequirePath) {
		this.isRequirePath = isRequirePath;
	}

	public void setIsResPrivated(byte isResPrivated) {
		this.isResPrivated = isResPrivated;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLinkType(byte linkType) {
		this.linkType = linkType;
	}

	public void setListenerPort(int listenerPort) {
		// The 0xffff mask keeps the port in 0–65535; for example, 65536 becomes 0.
		this.listenerPort = listenerPort&0xffff;
	}

	/**
	 * Takes a long, so the limit may exceed the int range; any value, including 0 or a negative
	 * one, is stored as is.
	 */
	public void setMaxConnections(long maxConnections) {
		this.maxConnections = maxConnections;
	}

	public void setMaxWorks(int maxWorks) {
		this.maxWorks = maxWorks;
	}

	public void setOneShortKey(long oneShortKey) {
		this.oneShortKey = oneShortKey;
	}

	/**
	 * optionalType starts as OPTIONAL_NONE (0) until this is called.
	 */
	public void setOptionalType(byte optionalType) {
		this.optionalType = optionalType;
	}

	public void setPrivkeyFile(String privkeyFile) {
		this.privkeyFile = privkeyFile;
	}

	public void setRouter(Object router) {
		this.router = router;
	}

	public void setRuleClass(String ruleClass) {
		this.ruleClass = ruleClass;
	}

	public void setSizeofRouteInfo(int sizeofRouteInfo) {
		this.sizeofRouteInfo = sizeofRouteInfo;
	}

	public void setSslVer(String sslVer) {
		this.sslVer = sslVer;
	}

	public void setTransferProtocolType(int transferProtocolType) {
		this.transferProtocolType = transferProtocolType;
	}

	public void setValidateFile(String validateFile) {
		this.validateFile = validateFile;
	}

	/**
	 * The SSL path strings start empty rather than null, so they can be read without a null check.
	 */
	private String sslVer = "";
	private String cacertFile = "";
	private String privkeyFile = "";
	private String validateFile = "";

	private Object router = null;// 路由PIN时,指定智能包内部的路由属性，是协议处理
	/**
	 * key, description and ruleClass have no initializer and stay null until set.
	 */
	private String key;
	private String description;
	private String ruleClass;
}
