/*
 * Editable record of one teacher experience entry. Every field is a String, the dates and
 * create_time included, so they keep whatever text format the sender used. All fields except
 * user_id can be read and written; user_id has only a setter.
 */
package com.bu54.net.vo;

public class TeacherExperienceVO {

	/**
	 * The id is text too, so comparisons must use equals, not ==.
	 */
	private String id;
	private String user_id;
	private String type;
	private String title;
	private String content;
	/**
	 * start_date and end_date are independent strings; no ordering between them is checked here.
	 */
	private String start_date;
	private String end_date;
	private String create_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
