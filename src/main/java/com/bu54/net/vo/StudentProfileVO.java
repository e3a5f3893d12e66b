/*
 * Read-only student summary in which every field, user_id and current_grade included, is a String,
 * unlike StudentProfileSVO, which holds those two as Integer. With no setters, the fields are
 * filled by reflection.
 */
package com.bu54.net.vo;

public class StudentProfileVO {

	private String user_id;
	private String avatar;
	private String nickname;
	private String gender;
	private String current_grade;
	private String geo_hash;

	public String getUser_id() {
		return user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getCurrent_grade() {
		return current_grade;
	}

	public String getGeo_hash() {
		return geo_hash;
	}
}
