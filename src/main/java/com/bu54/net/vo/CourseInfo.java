/*
 * Holds a TeacherCourse list; getData and setData read and write the field named date, which
 * starts null.
 */
package com.bu54.net.vo;

import java.util.List;

public class CourseInfo {

	List<TeacherCourse> date = null;

	public List<TeacherCourse> getData() {
		return date;
	}

	public void setData(List<TeacherCourse> teacherCourse) {
		this.date = teacherCourse;
	}

}
