/*
 * Serializable pairing of a unit price String with a list of CourseCardVO entries.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class CourseCardTempVO implements Serializable{

	private static final long serialVersionUID = -5696649582117783709L;
	
	public String unit_price;
	public List<CourseCardVO> list;
	
	public String getUnit_price() {
		return unit_price;
	}
	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}
	public List<CourseCardVO> getList() {
		return list;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getList.
	 */
	public void setList(List<CourseCardVO> list) {
		this.list = list;
	}
	
	

}
