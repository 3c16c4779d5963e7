package com.framework.core.caller;

/**
 * Plain holder for the user name and the password sent with a login.
 */
public class conf_login_request {
	private String userName;
	/**
	 * No checks are made: either field stays null until it is set.
	 */
	private String passWord;
	public String getPassWord() {
		return passWord;
	}
	public String getUserName() {
		return userName;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
