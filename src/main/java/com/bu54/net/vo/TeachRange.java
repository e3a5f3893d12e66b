/*
 * Lists teaching experience ranges, each with a numeric id in years and a display label; fromId
 * maps an id back to a constant.
 */
package com.bu54.net.vo;

public enum TeachRange {
	one (1,"一年"),tow(2,"两年"),three(3,"三年"),four(4,"四年"),five(5,"五年以上"),eight(8,"八年以上"),ten(10,"十年以上");
	
	int id = 0;
	String value;
	TeachRange(int id,String value) {
		this.id = id;
		this.value = value;
	}
	public int getId() {
		return id;
	}
	/**
	 * Changes the id of the shared constant for every user of it; fromId still switches on the
	 * fixed numbers, not on getId.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public static TeachRange fromId(int i){
		switch(i){
		case 1:
			return one;
		case 2:
			return tow;
		case 3:
			return three;
		case 4:
			return four;
		case 5:
			return five;
		case 8:
			return eight;
		case 10:
			return ten;
		}
		// Ids outside the switch, such as 6 or 0, fall back to one.
		return one;
	}
	
	
}
