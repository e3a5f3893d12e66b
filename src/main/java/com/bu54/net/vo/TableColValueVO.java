/*
 * Set-only triple of an id, a column name and a value, all Strings, with no getters.
 */
package com.bu54.net.vo;

public class TableColValueVO {

	private String id;
	private String column;
	private String value;

	public void setId(String id) {
		this.id = id;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
