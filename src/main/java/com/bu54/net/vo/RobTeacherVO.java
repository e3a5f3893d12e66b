/*
 * Serves both ways. Setters exist for area_id, first, page, lat and lon, and getters for lat, lon
 * and the other private text fields. tech_range_id and avg_score are public fields with no
 * accessors.
 */
package com.bu54.net.vo;

public class RobTeacherVO {

	private String area_id;
	private String first;
	/**
	 * Primitive int, so an instance that never calls setPage holds 0.
	 */
	private int page;
	/**
	 * lat and lon are text here, while SearchMapRequest holds them as double.
	 */
	private String lat;
	private String lon;
	private String teacher_id;
	private String nickname;
	private String famous_tag;
	private String grade;
	private String subject;
	private String level;
	private String price;
	private String backimg;
	private String jw;
	public String tech_range_id;
	public String avg_score;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFamous_tag() {
		return famous_tag;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}

	public String getLevel() {
		return level;
	}

	public String getPrice() {
		return price;
	}

	public String getBackimg() {
		return backimg;
	}

	public String getJw() {
		return jw;
	}
}
