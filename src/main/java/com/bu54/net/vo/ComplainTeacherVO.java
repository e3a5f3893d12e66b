/*
 * Request bean with a setter per field and no getters. Four fields are text, and study_date is a
 * java.util.Date.
 */
package com.bu54.net.vo;

import java.util.Date;

public class ComplainTeacherVO {

	private String entity_code;
	private String content;
	private String user_id;
	private String schedule_id;
	/**
	 * The Date is kept by reference, so changing that Date object after setting it also changes
	 * this field.
	 */
	private Date study_date;

	public void setEntity_code(String entity_code) {
		this.entity_code = entity_code;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public void setStudy_date(Date study_date) {
		this.study_date = study_date;
	}
}
