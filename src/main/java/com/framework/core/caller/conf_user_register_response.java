package com.framework.core.caller;

/**
 * Both values default to 0 until set.
 */
public class conf_user_register_response {
	private long resultKey= 0;
	private long serino= 0;
	public long getResultKey() 
	{
		return resultKey;
	}
	public long getSerino() 
	{
		return serino;
	}
	/**
	 * @param resultKey the resultKey to set
	 */
	public void setResultKey(long resultKey) {
		this.resultKey = resultKey;
	}
	/**
	 * @param serino the serino to set
	 */
	public void setSerino(long serino) {
		this.serino = serino;
	}
}
