/*
 * Read-only bean. All four fields, id and rank included, are text and must be parsed before
 * numeric use.
 */
package com.bu54.net.vo;

public class GradeVO {

	private String id;
	private String name;
	private String group;
	private String rank;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGroup() {
		return group;
	}

	public String getRank() {
		return rank;
	}
}
