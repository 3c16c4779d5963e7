package com.framework.core.caller;

public class infoSwitch{
	public static final int STATUS_INVALIDATE = 0;
	public static final int STATUS_VALIDATE_KEY = 1;
	private long switchKey;
	private short status;
	/**
	 * @return the status
	 */
	public short getStatus() {
		return status;
	}
	/**
	 * @return the switchKey
	 */
	public long getSwitchKey() {
		return switchKey;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(short status) {
		this.status = status;
	}
	/**
	 * @param switchKey the switchKey to set
	 */
	public boolean setSwitchKey(long switchKey) {
		this.switchKey = switchKey;
		return (0!=switchKey);
	}
	
}
