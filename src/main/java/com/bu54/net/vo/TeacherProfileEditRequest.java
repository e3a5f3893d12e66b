/*
 * Set-only request body for editing a teacher's profile. It has no getters, and any field left
 * unset stays null.
 */
package com.bu54.net.vo;

import java.math.BigDecimal;

public class TeacherProfileEditRequest {

	private Integer userId;
	/**
	 * Naming styles mix here: camelCase cName, priMobile and displayAddr sit beside snake_case
	 * famous_tag and tech_range_id. JsonUtil keys each value by the field name as written, so
	 * renaming a field changes its key.
	 */
	private String cName;
	private String nickname;
	private String gender;
	private String birthdate;
	private String priMobile;
	private String displayAddr;
	private String famous_tag;
	private String grade;
	private String subject;
	/**
	 * tech_range_id is a boxed Integer, so leaving it unset sends no value instead of 0.
	 */
	private Integer tech_range_id;
	/**
	 * Coordinates are BigDecimal, as in StudentProfileSVO, so they keep their exact decimal
	 * digits.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public void setPriMobile(String priMobile) {
		this.priMobile = priMobile;
	}

	public void setDisplayAddr(String displayAddr) {
		this.displayAddr = displayAddr;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTech_range_id(Integer tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}
}
