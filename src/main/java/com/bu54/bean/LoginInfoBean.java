package com.bu54.bean;

/**
 * A row of the login_info table: a user name that logged in on this device. statue 1 means
 * "remember me".
 */
public class LoginInfoBean {

	private String userName;
	private String password;
	private int statue;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}
}
