package com.framework.core.caller;

public class info_changepwd_result {
	/**
	 * Expects result then next serial number; returns null for a null array or another length.
	 */
	public static conf_changepwd_result attach(long[] result)
	{
		if( null == result ||  2 != result.length )
			return null;
		conf_changepwd_result login_request = new conf_changepwd_result();
		login_request.setResult(result[0]);
		login_request.setNextSerino(result[1]);
		return login_request;
	}
}
