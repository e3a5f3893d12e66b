/*
 * Read-only response. id is a primitive int that reads 0 when absent, and the other fields are
 * text.
 */
package com.bu54.net.vo;

public class ProtectionListResponse {

	private int id;
	private String protection;
	private String remark;

	public int getId() {
		return id;
	}

	public String getProtection() {
		return protection;
	}

	public String getRemark() {
		return remark;
	}
}
