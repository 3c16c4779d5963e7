/*
 * Builds a password-change result from two longs, the result and the next serial number. It
 * returns null for a null array or any other length.
 */
package com.framework.core.caller;

public class info_changepwd_result {
	public static conf_changepwd_result attach(long[] result)
	{
		if( null == result ||  2 != result.length )
			return null;
		conf_changepwd_result changepwd_result = new conf_changepwd_result();
		changepwd_result.setResult(result[0]);
		changepwd_result.setNextSerino(result[1]);
		return changepwd_result;
	}
}
