/*
 * Mutable bean pairing an int id, 0 until set, with tag_name text, null until its setter runs.
 */
package com.bu54.db;

/** A row of the teacher_tag table. */
public class MetaTeacherTag {

	private int id;
	private String tag_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
}
