/*
 * Converts a login request to and from two strings, user name then password. attach returns null
 * unless exactly two strings are given.
 */
package com.framework.core.caller;

public class info_login_request extends conf_login_request {
	public static conf_login_request attach(String[] params)
	{
		if( null == params || 2 != params.length )
			return null;
		conf_login_request login_request = new conf_login_request();
		login_request.setUserName(params[0]);
		login_request.setPassWord( params[1] );
		return login_request;
	}
	public Object[] toArray()
	{
		return new String[]{
				getUserName(),
				getPassWord()
		};
	}
}
