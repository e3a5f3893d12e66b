/*
 * Request bean with setters only; this class never reads its three String fields back, and each
 * stays null unless set.
 */
package com.bu54.net.vo;

public class AdImgVO {

	private String type;
	private String code;
	private String area_id;

	public void setType(String type) {
		this.type = type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
}
