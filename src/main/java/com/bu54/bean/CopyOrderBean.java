package com.bu54.bean;

import java.io.Serializable;

/**
 * What CopyCourseActivity shows of the order being repeated. teacherType is the course type:
 * "1" one-to-one, "2" small class, "3" online.
 */
public class CopyOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subjcetName;
	private String teacherName;
	private String teacherType;

	public String getSubjcetName() {
		return subjcetName;
	}

	public void setSubjcetName(String subjcetName) {
		this.subjcetName = subjcetName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherType() {
		return teacherType;
	}

	public void setTeacherType(String teacherType) {
		this.teacherType = teacherType;
	}
}
