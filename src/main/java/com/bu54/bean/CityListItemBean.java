package com.bu54.bean;

/**
 * One province, city or district row of the invoice address pickers. pcode holds the row's own
 * code, which the next level matches on its pcode column.
 */
public class CityListItemBean {

	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
