/*
 * Serializable, read-only record of one order with its ids (order, teacher_card, teacher,
 * student), descriptive strings, a status with status_code, and three hour counts. The hour counts
 * are primitive ints, so a missing value reads 0 and cannot be told apart from a real zero.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class TeacherCardRecordVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String teacher_card_id;
	private String teacher_id;
	private String student_id;
	private String nickname;
	private String avatar;
	private String phone;
	private String subject;
	private String level;
	private String grade;
	private String number_no;
	/**
	 * isyyorder is a String, not a boolean, so callers compare its text.
	 */
	private String isyyorder;
	private String door_time;
	private String address;
	private String status;
	/**
	 * status and status_code are separate Strings; nothing here keeps them consistent.
	 */
	private String status_code;
	/**
	 * Unlike every other field, total_hours is public, so code can read or change it directly as
	 * well as through getTotal_hours.
	 */
	public int total_hours;
	private int sy_hours;
	private int confirmed_hours;

	public String getOrder_id() {
		return order_id;
	}

	public String getTeacher_card_id() {
		return teacher_card_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getStudent_id() {
		return student_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPhone() {
		return phone;
	}

	public String getSubject() {
		return subject;
	}

	public String getLevel() {
		return level;
	}

	public String getGrade() {
		return grade;
	}

	public String getNumber_no() {
		return number_no;
	}

	public String getIsyyorder() {
		return isyyorder;
	}

	public String getDoor_time() {
		return door_time;
	}

	public String getAddress() {
		return address;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_code() {
		return status_code;
	}

	public int getTotal_hours() {
		return total_hours;
	}

	public int getSy_hours() {
		return sy_hours;
	}

	public int getConfirmed_hours() {
		return confirmed_hours;
	}
}
