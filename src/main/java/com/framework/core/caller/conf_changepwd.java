/*
 * Carries the three string inputs of a password change, userName, seriKey and passWord, through
 * plain accessors with no checks.
 */
package com.framework.core.caller;

public class conf_changepwd {
	private String userName;
	private String seriKey;
	private String passWord;
	public String getPassWord() {
		return passWord;
	}
	public String getSeriKey() {
		return seriKey;
	}
	public String getUserName() {
		return userName;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public void setSeriKey(String seriKey) {
		this.seriKey = seriKey;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
