/*
 * Serializable bean carrying an order id, a week value and a list of start dates as Long values.
 * addr and grade have getters but no setters.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class DateAndWeekVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private Integer week;
	/**
	 * Holds Long values, not Date objects. The list is kept by reference, so later changes to it
	 * show through here.
	 */
	private List<Long> start_date;
	private String addr;
	private String grade;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}

	public List<Long> getStart_date() {
		return start_date;
	}

	public void setStart_date(List<Long> start_date) {
		this.start_date = start_date;
	}

	public String getAddr() {
		return addr;
	}

	public String getGrade() {
		return grade;
	}
}
