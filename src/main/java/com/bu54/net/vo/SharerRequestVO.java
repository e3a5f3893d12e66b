/*
 * Set-only request holder pairing a type string with a user id string.
 */
package com.bu54.net.vo;

public class SharerRequestVO {

	private String type;
	private String user_id;

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
