/*
 * Write-only request bean with five text fields and a setter for each. Numeric values such as
 * total_hours must be turned into Strings first.
 */
package com.bu54.net.vo;

public class PayOrderRequest {

	private String teacher_id;
	private String mobile;
	private String teacher_card_id;
	private String total_hours;
	private String fromid;

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTeacher_card_id(String teacher_card_id) {
		this.teacher_card_id = teacher_card_id;
	}

	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}
}
