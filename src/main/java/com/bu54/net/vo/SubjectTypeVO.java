/*
 * Read-only subject description of seven Strings, institutionprice among them, each with only a
 * getter. Because institutionprice is text, it has to be parsed before any arithmetic.
 */
package com.bu54.net.vo;

public class SubjectTypeVO {

	private String id;
	private String gradetype;
	private String institutionprice;
	private String subjectcode;
	private String subjectdesc;
	private String subjectname;
	private String remark;

	public String getId() {
		return id;
	}

	public String getGradetype() {
		return gradetype;
	}

	public String getInstitutionprice() {
		return institutionprice;
	}

	public String getSubjectcode() {
		return subjectcode;
	}

	public String getSubjectdesc() {
		return subjectdesc;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public String getRemark() {
		return remark;
	}
}
