/*
 * Mutable bean with a getter and setter per field. id and type are primitive ints that read 0
 * until set, and name stays null until set.
 */
package com.bu54.net.vo;

public class FamousTeacherTagSVO {

	private int id;
	private String name;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
