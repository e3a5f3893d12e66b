/*
 * Write-only search request bean. Every field has a setter, and order alone also has a getter.
 * Twenty-four fields are text, and c and p are primitive ints.
 */
package com.bu54.net.vo;

public class SearchRequest {

	private String word;
	private String area;
	private String order;
	private String grade;
	private String subject;
	private String address;
	private String door_time;
	private String phone;
	private String temp_level;
	/**
	 * Bounds are text, so a range of 100 to 200 is set as "100" and "200"; null and an empty
	 * string are distinct values here.
	 */
	private String price_min;
	private String price_max;
	/**
	 * Coordinates are text here, unlike the double lat and lon of SearchMapRequest, so a double
	 * must be converted first; for example, String.valueOf(39.9) gives "39.9".
	 */
	private String lat;
	private String lon;
	private String age_min;
	private String age_max;
	private String level;
	private String gender;
	private String stype;
	private String jage;
	private String week;
	/**
	 * Stored as given, with no ordering check between starthour and endhour.
	 */
	private String starthour;
	private String endhour;
	private String style;
	private String rtype;
	/**
	 * Primitive ints read 0 unless set, so leaving them unset does not give null.
	 */
	private int c;
	private int p;

	public void setWord(String word) {
		this.word = word;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public void setTemp_level(String temp_level) {
		this.temp_level = temp_level;
	}

	public void setPrice_min(String price_min) {
		this.price_min = price_min;
	}

	public void setPrice_max(String price_max) {
		this.price_max = price_max;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setAge_min(String age_min) {
		this.age_min = age_min;
	}

	public void setAge_max(String age_max) {
		this.age_max = age_max;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public void setJage(String jage) {
		this.jage = jage;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setStarthour(String starthour) {
		this.starthour = starthour;
	}

	public void setEndhour(String endhour) {
		this.endhour = endhour;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public void setC(int c) {
		this.c = c;
	}

	public void setP(int p) {
		this.p = p;
	}
}
