package com.framework.core.caller;

/**
 * Plain holder of registration fields; the strings default to null and accessCode to 0.
 */
public class conf_user_register {
	private long accessCode=0;
	private String auditData=null;
	private String userName=null;
	private String name=null;
	private String phoneNo=null;
	private String email=null;
	private String keyMap = null;
	/**
	 * @return the accessCode
	 */
	public long getAccessCode() {
		return accessCode;
	}
	/**
	 * @return the auditData
	 */
	public String getAuditData() {
		return auditData;
	}
	public String getEmail() {
		return email;
	}
	/**
	 * @return the keyMap
	 */
	public String getKeyMap() {
		return keyMap;
	}
	public String getName() {
		return name;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public String getUserName() {
		return userName;
	}
	/**
	 * @param accessCode the accessCode to set
	 */
	public void setAccessCode(long accessCode) {
		this.accessCode = accessCode;
	}
	/**
	 * @param auditData the auditData to set
	 */
	public void setAuditData(String auditData) {
		this.auditData = auditData;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @param keyMap the keyMap to set
	 */
	public void setKeyMap(String keyMap) {
		this.keyMap = keyMap;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
