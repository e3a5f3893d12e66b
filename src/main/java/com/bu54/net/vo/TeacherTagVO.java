/*
 * Read-only tag entry: a String id and its tag_name.
 */
package com.bu54.net.vo;

public class TeacherTagVO {

	private String id;
	private String tag_name;

	public String getId() {
		return id;
	}

	public String getTag_name() {
		return tag_name;
	}
}
