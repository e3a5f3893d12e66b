/*
 * Serializable teacher summary holding ids, counts, grade, subject and level text, a tag, an
 * alias, gender, a score, range and area ids and a chat user name. Its fields can be read and
 * written only through getters and setters. The fields are declared after all the accessors, which
 * Java allows. Ids and counts are boxed Integers, so a missing value stays null.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class FamousTeacherSVO implements Serializable {
	private static final long serialVersionUID = -5095934138178937185L;
	/**
	 * askedNum and ask_num are separate fields with their own accessors; setting one never changes
	 * the other.
	 */
	private Integer askedNum;
	private String avatar;

	public Integer getAskedNum() {
		return askedNum;
	}

	public void setAskedNum(Integer askedNum) {
		this.askedNum = askedNum;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * Boxed Integer: unboxing a null id into an int throws NullPointerException.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(Integer teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Integer getAsk_num() {
		return ask_num;
	}

	public void setAsk_num(Integer ask_num) {
		this.ask_num = ask_num;
	}

	/**
	 * The three Format fields are stored on their own; nothing here derives gradeFormat from grade
	 * or subjectFormat from subject, or fills levelFormat.
	 */
	public String getGradeFormat() {
		return gradeFormat;
	}

	public void setGradeFormat(String gradeFormat) {
		this.gradeFormat = gradeFormat;
	}

	public String getSubjectFormat() {
		return subjectFormat;
	}

	public void setSubjectFormat(String subjectFormat) {
		this.subjectFormat = subjectFormat;
	}

	public String getLevelFormat() {
		return levelFormat;
	}

	public void setLevelFormat(String levelFormat) {
		this.levelFormat = levelFormat;
	}

	public String getFamous_tag() {
		return famous_tag;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

	public String getTeacher_alias() {
		return teacher_alias;
	}

	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * The score is a String, so any numeric use means parsing it outside this class.
	 */
	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	/**
	 * The range and area ids are Strings, while id and teacher_id are Integers.
	 */
	public String getTech_range_id() {
		return tech_range_id;
	}

	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}

	private String grade;
	private Integer id;
	private Integer teacher_id;
	private String subject;
	private Integer ask_num;
	private String gradeFormat;
	private String subjectFormat;
	private String levelFormat;
	private String famous_tag;
	private String teacher_alias;
	private String gender ;//老师性别

	private String avg_score;

	private String tech_range_id;
	private String area_id;

	private String chatUsername;
}
