/*
 * Read-only image entry with a nullable Integer id, a title and a url.
 */
package com.bu54.net.vo;

public class TeachAchieveImgSVO {

	private Integer id;
	private String title;
	private String url;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
