/*
 * Converts a password-change request to and from three strings: serial key, user name, password.
 * attach returns null for a null array or any other length.
 */
package com.framework.core.caller;

public class info_changepwd {
	public static conf_changepwd attach(String[] params)
	{
		if( null == params || 3 != params.length )
			return null;
		conf_changepwd request = new conf_changepwd();
		request.setSeriKey(params[0]);
		request.setUserName(params[1]);
		request.setPassWord(params[2]);
		return request;
	}
	public static Object[] toArray(conf_changepwd pwd)
	{
		return new String[]{
				pwd.getSeriKey(),
				pwd.getUserName(),
				pwd.getPassWord()
		};
	}

}
