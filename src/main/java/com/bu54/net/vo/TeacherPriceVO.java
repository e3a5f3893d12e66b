/*
 * Price entry with area_id and an Integer grade, both set-only, plus level, newLevel and price as
 * Strings, each with a getter and a setter.
 */
package com.bu54.net.vo;

public class TeacherPriceVO {

	private String area_id;
	private Integer grade;
	private String level;
	private String newLevel;
	private String price;

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
