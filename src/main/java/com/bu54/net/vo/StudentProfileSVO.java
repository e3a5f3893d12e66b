/*
 * Serializable profile of a student; StudentDetail extends it and adds only its own
 * serialVersionUID. Access differs by field. user_id through geo_hash (except subjectname) and
 * introduction have both getter and setter. subjectname, source_uri, avatar and chatUsername are
 * getter-only. area, c_name, from_id, latitude and longitude are setter-only.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StudentProfileSVO implements Serializable {

	/**
	 * Fixed version id: adding or removing fields does not by itself make older serialized forms
	 * unreadable, and unknown fields are skipped on read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so an absent id stays null instead of reading as 0.
	 */
	private Integer user_id;
	private String nickname;
	private String gender;
	private String birthdate;
	/**
	 * current_grade is an Integer code, while grade_name is its text; they are set separately and
	 * nothing here keeps them in step.
	 */
	private Integer current_grade;
	private String grade_name;
	private String subjectname;
	private String pri_mobile;
	private String geo_hash;
	private String introduction;
	private String source_uri;
	private String avatar;
	private String chatUsername;
	private String area;
	private String c_name;
	private String from_id;
	/**
	 * BigDecimal keeps coordinates at their exact decimal digits, with no binary rounding as a
	 * double would add.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public Integer getCurrent_grade() {
		return current_grade;
	}

	public void setCurrent_grade(Integer current_grade) {
		this.current_grade = current_grade;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public String getPri_mobile() {
		return pri_mobile;
	}

	public void setPri_mobile(String pri_mobile) {
		this.pri_mobile = pri_mobile;
	}

	public String getGeo_hash() {
		return geo_hash;
	}

	public void setGeo_hash(String geo_hash) {
		this.geo_hash = geo_hash;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSource_uri() {
		return source_uri;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}
}
