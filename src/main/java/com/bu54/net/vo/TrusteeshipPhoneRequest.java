/*
 * Set-only request holder with a type string and a userId string.
 */
package com.bu54.net.vo;

public class TrusteeshipPhoneRequest {

	private String type;
	private String userId;

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
