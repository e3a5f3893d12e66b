/*
 * Twelve set-only fields, from teacher_id and the subject and grade codes through address,
 * door_time, phone, area_id, coordinates, level and from_id, describe the outgoing request. Three
 * getter-only fields, order_id, status and nickname, are never set by the class itself.
 */
package com.bu54.net.vo;

public class YuYueTeacherVO {

	private String teacher_id;
	private String subject_code;
	private String grade_code;
	private String grade_name;
	private String address;
	private String door_time;
	private String phone;
	private String area_id;
	/**
	 * latitude and longitude are Strings here, unlike the BigDecimal coordinates of
	 * StudentProfileSVO and TeacherProfileEditRequest, so the caller formats them as text.
	 */
	private String latitude;
	private String longitude;
	private String level;
	private String from_id;
	private String order_id;
	private String status;
	private String nickname;

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setSubject_code(String subject_code) {
		this.subject_code = subject_code;
	}

	public void setGrade_code(String grade_code) {
		this.grade_code = grade_code;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDoor_time(String door_time) {
		this.door_time = door_time;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getStatus() {
		return status;
	}

	public String getNickname() {
		return nickname;
	}
}
