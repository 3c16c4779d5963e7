/*
 * Abstract base that holds one network endpoint's settings: remote and local addresses and ports,
 * SSL file paths, connection limits and several 0/1 int flags. Subclasses inherit only the
 * accessors; nothing here opens a connection. Every setter stores its value unchecked, except
 * setPort, setLocalPort and setFirstPackageSize, which mask to 16 bits.
 */
package com.framework.core.caller;

import java.net.InetAddress;

public abstract class conf_endpoint {
	/**
	 * These are the values meant for localBindType. They are package-private, and setLocalBindType
	 * does not check against them. The default localBindType of 0 matches LOCALBIND_NONE.
	 */
	final static int LOCALBIND_RADONM = 2;
	final static int LOCALBIND_ONLY = 1;
	final static int LOCALBIND_NONE = 0;
	/**
	 * The flags are ints rather than booleans; defaults are 0 for input, disposable and IPv4-only,
	 * and 1 for response-bind and blocking connect.
	 */
	private int isInput = 0;
	private int isResponseBind = 1;
	public InetAddress getAddress() {
		return address;
	}

	public InetAddress getAddressLocal() {
		return addressLocal;
	}

	public String getCacertFile() {
		return cacertFile;
	}

	public int getFirstPackageSize() {
		return firstPackageSize;
	}

	public int getIsConnectBlock() {
		return isConnectBlock;
	}

	public int getIsDisposable() {
		return isDisposable;
	}

	public int getIsInput() {
		return isInput;
	}

	public int getIsIpv4Only() {
		return isIpv4Only;
	}

	public int getIsResponseBind() {
		return isResponseBind;
	}

	public int getIsShortConnect() {
		return isShortConnect;
	}

	public int getLocalBindType() {
		return localBindType;
	}

	public int getLocalPort() {
		return localPort;
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public int getMaxDelayQueueSize() {
		return maxDelayQueueSize;
	}

	public int getPort() {
		return port;
	}

	public int getPortGuessCount() {
		return portGuessCount;
	}

	public String getPrivkeyFile() {
		return privkeyFile;
	}

	public int getProperty() {
		return property;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getSslVer() {
		return sslVer;
	}

	public String getValidateFile() {
		return validateFile;
	}

	/**
	 * A default of 1 means blocking connect unless a caller sets it to 0.
	 */
	private int isConnectBlock = 1;
	/*
	 * 1 - 短连接 0 - 可重用连接
	 */
 	private int isShortConnect = 0;

	private int isDisposable = 0;

	private int isIpv4Only = 0;

	private InetAddress address;
	private InetAddress addressLocal;
	private String sslVer = "";
	private String cacertFile = "";
	private String privkeyFile = "";
	private String validateFile = "";
	private String remoteHost = "";
	/**
	 * Defaults to five connections and a delay queue of one; neither setter enforces a minimum, so
	 * zero or negative values are stored as given.
	 */
	private int maxConnections = 5;
	private int maxDelayQueueSize = 1;
	private int port;
	private int localPort = 0;
	/**
	 * portGuessCount, localBindType and firstPackageSize all start at 0. property and port have no
	 * initializer, so they also start at 0 by Java defaults.
	 */
	private int portGuessCount = 0;
	private int localBindType = 0;
	private int firstPackageSize = 0;
	private int property;

	public void setAddress(InetAddress address) {
		this.address = address;
	}

	public void setAddressLocal(InetAddress addressLocal) {
		this.addressLocal = addressLocal;
	}

	public void setCacertFile(String cacertFile) {
		this.cacertFile = cacertFile;
	}

	public void setFirstPackageSize(int firstPackageSize) {
		// Masked to 16 bits like the ports, so the size stays within 0–65535; for example, 65537
		// becomes 1.
		this.firstPackageSize = firstPackageSize&0xffff;
	}

	public void setIsConnectBlock(int isConnectBlock) {
		this.isConnectBlock = isConnectBlock;
	}

	public void setIsDisposable(int isDisposable) {
		this.isDisposable = isDisposable;
	}

	public void setIsInput(int isInput) {
		this.isInput = isInput;
	}

	public void setIsIpv4Only(int isIpv4Only) {
		this.isIpv4Only = isIpv4Only;
	}

	public void setIsResponseBind(int isResponseBind) {
		this.isResponseBind = isResponseBind;
	}

	public void setIsShortConnect(int isShortConnect) {
		this.isShortConnect = isShortConnect;
	}

	public void setLocalBindType(int localBindType) {
		this.localBindType = localBindType;
	}

	public void setLocalPort(int localPort) {
		// The 0xffff mask keeps the local port in 0–65535; -1 becomes 65535.
		this.localPort = localPort&0xffff;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	public void setMaxDelayQueueSize(int maxDelayQueueSize) {
		this.maxDelayQueueSize = maxDelayQueueSize;
	}

	public void setPort(int port) {
		// The same 16-bit mask applies to the remote port; 65536 is stored as 0.
		this.port = port&0xffff;
	}

	public void setPortGuessCount(int portGuessCount) {
		this.portGuessCount = portGuessCount;
	}

	public void setPrivkeyFile(String privkeyFile) {
		this.privkeyFile = privkeyFile;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public void setSslVer(String sslVer) {
		this.sslVer = sslVer;
	}

	public void setValidateFile(String validateFile) {
		this.validateFile = validateFile;
	}
}
