/*
 * Response bean in which status is a public field read directly, while id, confirm_time and hours
 * have getters only.
 */
package com.bu54.net.vo;

public class CourseCardItemVO {

	private Integer id;
	public String status;
	private String confirm_time;
	private String hours;

	public Integer getId() {
		return id;
	}

	public String getConfirm_time() {
		return confirm_time;
	}

	public String getHours() {
		return hours;
	}
}
