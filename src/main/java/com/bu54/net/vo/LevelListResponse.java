/*
 * Read-only response bean with four text fields, each exposed through a getter only and null when
 * absent.
 */
package com.bu54.net.vo;

public class LevelListResponse {

	private String id;
	private String level_code;
	private String level_name;
	private String remark;

	public String getId() {
		return id;
	}

	public String getLevel_code() {
		return level_code;
	}

	public String getLevel_name() {
		return level_name;
	}

	public String getRemark() {
		return remark;
	}
}
