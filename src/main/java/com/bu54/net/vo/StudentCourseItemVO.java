/*
 * Pairs a schedule id and a study date, both strings, with a nullable Integer status that has no
 * setter. StudentSubjectFragment fills the two strings to confirm a lesson, and passes lists of
 * these as an Intent extra, which Serializable allows.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class StudentCourseItemVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String schedule_id;
	private String study_date;
	private Integer status;

	public String getSchedule_id() {
		return schedule_id;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public String getStudy_date() {
		return study_date;
	}

	public void setStudy_date(String study_date) {
		this.study_date = study_date;
	}

	public Integer getStatus() {
		return status;
	}
}
