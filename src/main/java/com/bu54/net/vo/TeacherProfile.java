/*
 * Carries a teacher's profile as a flat serializable bean whose public fields use snake_case
 * names, each paired with a getter and setter of the matching name. Apart from update_dt, which is
 * a Date, every field is a String, including ids, counts, scores, prices and coordinates, so any
 * arithmetic or comparison first needs parsing by the caller. Unlike TeacherDetail, no accessor
 * here computes anything; each one returns or stores its field as given.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;

public class TeacherProfile implements Serializable {
	/**
	 * Fields are public, so code may read or assign them without the accessors; both paths share
	 * the same storage.
	 */
	public String id;
	public String user_id;
	public String teacher_alias;
	public String contact_tel;
	public String status;
	/**
	 * Numeric-looking values such as this weight are stored as text; parsing, for example with
	 * Integer.parseInt, throws NumberFormatException on an empty or non-numeric string.
	 */
	public String ad_weight;

	public String email;
	public String level;
	/**
	 * Has no counterpart field in TeacherDetail, so it is lost when a profile's data is carried
	 * only in that class.
	 */
	public String charge_rate;
	public String subject;
	public String coach_type;
	public String student_count;
	public String lecture_addr;
	/**
	 * Text form of a price; TeacherDetail holds the same kind of value as a BigDecimal, and new
	 * BigDecimal(String) rejects null with an exception and rejects malformed text with
	 * NumberFormatException.
	 */
	public String lecture_price;

	public String avg_score;
	public String service_score;
	public String exterior_score;
	public String lecture_score;

	public String cert_no;
	public String ad_content;

	public String tech_range_id;
	public String geo_hash;
	public String display_addr;
	/**
	 * The only non-String field; getUpdate_dt returns this same mutable Date, not a copy.
	 */
	public Date update_dt;// 最后修改时间
	public String update_user_id;// 最后修改人
	/**
	 * Coordinates are kept as text here but as BigDecimal in TeacherDetail, so copying between the
	 * two needs parsing in one direction and formatting in the other.
	 */
	public String latitude;
	public String longitude;
	public String self_assessment;// 老师自我鉴定

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns the stored value as is, unlike TeacherDetail.getTeacher_alias, which builds a name
	 * from cName when one is present.
	 */
	public String getTeacher_alias() {
		return teacher_alias;
	}

	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	public String getContact_tel() {
		return contact_tel;
	}

	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCharge_rate() {
		return charge_rate;
	}

	public void setCharge_rate(String charge_rate) {
		this.charge_rate = charge_rate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCoach_type() {
		return coach_type;
	}

	public void setCoach_type(String coach_type) {
		this.coach_type = coach_type;
	}

	public String getStudent_count() {
		return student_count;
	}

	public void setStudent_count(String student_count) {
		this.student_count = student_count;
	}

	public String getLecture_addr() {
		return lecture_addr;
	}

	public void setLecture_addr(String lecture_addr) {
		this.lecture_addr = lecture_addr;
	}

	public String getLecture_price() {
		return lecture_price;
	}

	public void setLecture_price(String lecture_price) {
		this.lecture_price = lecture_price;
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

	public String getCert_no() {
		return cert_no;
	}

	public void setCert_no(String cert_no) {
		this.cert_no = cert_no;
	}

	public String getAd_content() {
		return ad_content;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}

	public String getTech_range_id() {
		return tech_range_id;
	}

	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	public String getGeo_hash() {
		return geo_hash;
	}

	public void setGeo_hash(String geo_hash) {
		this.geo_hash = geo_hash;
	}

	public String getDisplay_addr() {
		return display_addr;
	}

	public void setDisplay_addr(String display_addr) {
		this.display_addr = display_addr;
	}

	public String getUpdate_user_id() {
		return update_user_id;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

	/**
	 * A caller changing the returned Date through setTime alters this profile's stored timestamp
	 * as well.
	 */
	public Date getUpdate_dt() {
		return update_dt;
	}

	public void setUpdate_dt(Date update_dt) {
		this.update_dt = update_dt;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSelf_assessment() {
		return self_assessment;
	}

	public void setSelf_assessment(String self_assessment) {
		this.self_assessment = self_assessment;
	}

}
