/*
 * Serializable search result for a teacher shown on a map, holding ids, names, avatar, gender,
 * level, status, ad weight, subject, teaching range id, coordinates, scores, sign and tag flags,
 * grade, price and city as strings. Nearly every member is a plain accessor. The exception is the
 * alias, which getTeacher_alias and setC_name both derive from the first character of c_name
 * followed by "老师". Because of that, reading the alias with a non-empty c_name ignores any value
 * given to setTeacher_alias.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class SearchMapResponse implements Serializable {

	private static final long serialVersionUID = 4222738492779523207L;
	private String user_id;

	private String nickname;

	private String c_name;

	private String avatar;

	private String gender;

	private String level;

	private String status;

	private String ad_weight;

	private String subject;

	private String tech_range_id;

	/**
	 * Longitude and latitude are strings, so no numeric range check happens here, and a caller
	 * plotting them must parse them first.
	 */
	private String lon;

	private String lat;

	private String teacher_alias;

	private String avg_score;

	private String service_score;

	private String exterior_score;

	private String lecture_score;

	private String is_sign;

	private String tag;

	private String grade;

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTeacher_alias() {
		// The alias is recomputed on every read: a c_name of "Abc" returns "A老师" whatever
		// teacher_alias holds, and only a null or empty c_name falls through to the stored field.
		if (c_name != null && !"".equals(c_name)) {
			return c_name.substring(0, 1) + "老师";
		}
		return teacher_alias;
	}

	/**
	 * A value set here comes back from getTeacher_alias only while c_name is null or empty.
	 */
	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAd_weight() {
		return ad_weight;
	}

	public void setAd_weight(String ad_weight) {
		this.ad_weight = ad_weight;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTech_range_id() {
		return tech_range_id;
	}

	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public String getService_score() {
		return service_score;
	}

	public void setService_score(String service_score) {
		this.service_score = service_score;
	}

	public String getExterior_score() {
		return exterior_score;
	}

	public void setExterior_score(String exterior_score) {
		this.exterior_score = exterior_score;
	}

	public String getLecture_score() {
		return lecture_score;
	}

	public void setLecture_score(String lecture_score) {
		this.lecture_score = lecture_score;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	private String institutionprice;

	public String getInstitutionprice() {
		return institutionprice;
	}

	public void setInstitutionprice(String institutionprice) {
		this.institutionprice = institutionprice;
	}

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		// Writing the derived alias here keeps the stored teacher_alias matching what the getter
		// computes; a null or empty c_name leaves the previous alias in place.
		if (c_name != null && !"".equals(c_name)) {
			this.teacher_alias = c_name.substring(0, 1) + "老师";
		}
		this.c_name = c_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
