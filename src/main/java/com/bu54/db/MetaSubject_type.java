/*
 * Mutable bean for one subject_type row, with a getter and setter per column. id and sort are ints
 * that default to 0; the other six fields are Strings that stay null until set.
 */
package com.bu54.db;

/** A row of the subject_type table. */
public class MetaSubject_type {

	private int id;
	private String gradetype;
	private String subjectcode;
	private String subjectname;
	private String subjectdesc;
	private String remark;
	/**
	 * Kept as text rather than a number, so callers must parse it before any arithmetic, and
	 * parsing a null or empty value throws.
	 */
	private String institutionprice;
	/**
	 * Primitive int, so a row that never set it reads back as 0, indistinguishable from an
	 * explicit 0.
	 */
	private int sort;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGradetype() {
		return gradetype;
	}

	public void setGradetype(String gradetype) {
		this.gradetype = gradetype;
	}

	public String getSubjectcode() {
		return subjectcode;
	}

	public void setSubjectcode(String subjectcode) {
		this.subjectcode = subjectcode;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getSubjectdesc() {
		return subjectdesc;
	}

	public void setSubjectdesc(String subjectdesc) {
		this.subjectdesc = subjectdesc;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInstitutionprice() {
		return institutionprice;
	}

	public void setInstitutionprice(String institutionprice) {
		this.institutionprice = institutionprice;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
