/*
 * Carries two int counts in package-private fields with plain accessors.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class TJCountVO implements Serializable{
	private static final long serialVersionUID = -5856017340664819717L;
	/**
	 * Primitive ints, so an unset count reads as 0, not null.
	 */
	int my_count;
	int course_count;
	public int getMy_count() {
		return my_count;
	}
	public void setMy_count(int my_count) {
		this.my_count = my_count;
	}
	public int getCourse_count() {
		return course_count;
	}
	public void setCourse_count(int course_count) {
		this.course_count = course_count;
	}
	
}
