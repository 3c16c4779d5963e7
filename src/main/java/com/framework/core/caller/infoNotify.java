/*
 * Carries one notification: its type, a control value, a user flag and a result. attach fills it
 * from a five-element long array, and clone copies it. The INST_ constants name notification
 * types, but nothing in this class checks notifyType against them.
 */
package com.framework.core.caller;

public class infoNotify {
	public static final int INST_NONE =0;
	public static final int INST_ANSYNC_RESPONSE =1;
	public static final int INST_ANSYNC_RESPONSE_WITHTASK =2;
	public static final int INST_BROKEN_NOTIFY = 3;
	public static final int INST_SSL_CREATE = 4;
	public static final int INST_SSL_CREATE_WITH_BROKEN_NOTIFY = 5;
	public static final int INST_RELEASE_POINT = 6;
	private short control;
	private short notifyType;
	private long result;
	private short userFlag = 0;
	/**
	 * Expects a long[] of exactly five entries: type, control, user flag, result, and a fifth
	 * value that is returned rather than stored. Null, any other object type or another length
	 * returns 0 and leaves the fields unchanged. The short casts keep only the low 16 bits, so
	 * 0x10003 becomes type 3.
	 */
	public long attach(Object _infoNotifyObject)
	{
		long[] set = null;
		if( _infoNotifyObject == null )
		{
			return 0L;
		}
		if( _infoNotifyObject instanceof long[] )
		{
			set = (long[])_infoNotifyObject;
			if( set.length != 5 )
				return 0L;
			setNotifyType((short)set[0]);
			setControl((short)set[1]);
			setUserFlag((short)set[2]);
			setResult(set[3]);
			return set[4];
		}
		return 0L;
	}
	@Override
	public infoNotify clone()
	{
		infoNotify notify = new infoNotify();
		notify.control = this.control;
		notify.notifyType = this.notifyType;
		notify.result = this.result;
		notify.userFlag = this.userFlag;
		return notify;
	}
	/**
	 * Compares only the user flag and result; notify must not be null.
	 */
	public boolean equals(infoNotify notify)
	{
		if( getUserFlag() == notify.getUserFlag() 
				&& getResult() == notify.getResult()  )
		{
			return true;
		}
		else
			return false;
	}
	/**
	 * @return the control
	 */
	public short getControl() {
		return control;
	}
	/**
	 * @return the notifyType
	 */
	public short getNotifyType() {
		return notifyType;
	}
	/**
	 * @return the result
	 */
	public long getResult() {
		return result;
	}
	/**
	 * @return the userFlag
	 */
	public short getUserFlag() {
		return userFlag;
	}
	/**
	 * @param control the control to set
	 */
	public void setControl(short control) {
		this.control = control;
	}
	/**
	 * @param notifyType the notifyType to set
	 */
	public void setNotifyType(short notifyType) {
		this.notifyType = notifyType;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(long result) {
		this.result = result;
	}
	/**
	 * A zero _result keeps the stored result, while userFlag is replaced every time.
	 */
	public void setResultControl(short userFlag,long _result)
	{
		this.userFlag = userFlag;
		if( 0 != _result )
			this.result = _result;
	}
	/**
	 * @param userFlag the userFlag to set
	 */
	public void setUserFlag(short userFlag) {
		this.userFlag = userFlag;
	}
	/**
	 * Holds just the user flag and the result, widened to long, in that order.
	 */
	public long[] toArray()
	{
		return new long[]{userFlag,result};
	}

}
