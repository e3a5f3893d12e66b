/*
 * Plain holder for one row of the protection table that MetaDataDbHelper creates: an id, the
 * protection text and an optional remark, each read and set through its getter and setter.
 */
package com.bu54.db;

/**
 * 证件表
 *
 */
public class MetaProtection {

	/**
	 * 编号
	 */
	private int id;
	/**
	 * 证件
	 */
	private String protection;
	/**
	 * 备注
	 */
	private String remark;

	public int getId() {
		return id;
	}

	public String getProtection() {
		return protection;
	}

	public String getRemark() {
		return remark;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProtection(String protection) {
		this.protection = protection;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
