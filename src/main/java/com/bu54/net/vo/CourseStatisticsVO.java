/*
 * Serializable set of three counts for students, course hours and flowers, each kept as a String
 * and reachable both as a public field and through its getter and setter.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class CourseStatisticsVO implements Serializable {
	private static final long serialVersionUID = -901100295722366509L;

	public String studentCount;

	public String courseHourCount;

	public String flowerCount;

	public String getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(String studentCount) {
		this.studentCount = studentCount;
	}

	public String getCourseHourCount() {
		return courseHourCount;
	}

	public void setCourseHourCount(String courseHourCount) {
		this.courseHourCount = courseHourCount;
	}

	public String getFlowerCount() {
		return flowerCount;
	}

	public void setFlowerCount(String flowerCount) {
		this.flowerCount = flowerCount;
	}

}
