package com.bu54.bean;

/**
 * A form value to check with RegexpUtils: type names the rule element in raw/regexplist, lable is
 * the field name shown in the message.
 */
public class RegexpBean {

	private String type;
	private String value;
	private String lable;
	private boolean required;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getLable() {
		return lable;
	}

	public boolean isRequired() {
		return required;
	}
}
