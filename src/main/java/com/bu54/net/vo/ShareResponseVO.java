/*
 * Read-only holder for a share's title, text and URL; with no setters, its fields can only be
 * filled by reflection or deserialization.
 */
package com.bu54.net.vo;

public class ShareResponseVO {

	private String share_title;
	private String share_info;
	private String share_url;

	public String getShare_title() {
		return share_title;
	}

	public String getShare_info() {
		return share_info;
	}

	public String getShare_url() {
		return share_url;
	}
}
