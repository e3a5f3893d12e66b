/*
 * Plain holder mirroring one row of the teacher_level table from MetaDataDbHelper. Its field names
 * match that table's column names, and each value is reached only through a getter and setter that
 * do no checking or conversion.
 */
package com.bu54.db;

/**
 * 老师等级表
 *
 */
public class MetaTeacherLevel {

	/**
	 * 编号
	 */
	private int id;
	/**
	 * 老师等级编号
	 */
	private String level_code;
	/**
	 * 老师等级名
	 */
	private String level_name;
	/**
	 * 备注
	 */
	private String remark;

	public int getId() {
		return id;
	}

	public String getLevel_code() {
		return level_code;
	}

	public String getLevel_name() {
		return level_name;
	}

	public String getRemark() {
		return remark;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel_code(String level_code) {
		this.level_code = level_code;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
