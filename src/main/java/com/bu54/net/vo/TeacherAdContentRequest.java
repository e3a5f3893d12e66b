/*
 * Set-only request body pairing a userId with adContent text, both Strings.
 */
package com.bu54.net.vo;

public class TeacherAdContentRequest {

	private String userId;
	private String adContent;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}
}
