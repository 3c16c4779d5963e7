package com.framework.core.caller;

public class infoSessionKey {
	private infoSessionId key = new infoSessionId();
	private short control;
	private int timeout;
	private short type = 0;   //连接方式
	public short getControl() {
		return control;
	}
	public infoSessionId getKey() {
		return key;
	}
	public int getTimeout() {
		return timeout;
	}
	/**
	 * @return the type
	 */
	public short getType() {
		return type;
	}
	// timeout in the high 32 bits, control and type in the low 32 bits
	public long property_toLong()
	{
		// control and type are sign-extended shorts, so a negative type or control also fills the
		// upper bits; timeout stays in the high 32 bits only when both are non-negative.
		return ((long)timeout << 32) | (control << 16 | type);
	}
	/**
	 * @param control the control to set
	 */
	public void setControl(short control) {
		this.control = control;
	}
	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(short type) {
		this.type = type;
	}

}
