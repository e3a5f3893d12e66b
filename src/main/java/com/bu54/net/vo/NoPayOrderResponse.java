/*
 * Read-only response bean for one order. Nine fields are text, including the order amount and both
 * dates, while duration and price are BigDecimal.
 */
package com.bu54.net.vo;

import java.math.BigDecimal;

public class NoPayOrderResponse {

	private String orderId;
	private String teacherId;
	/**
	 * orderAmount is text while price is BigDecimal. Combining them needs new
	 * BigDecimal(orderAmount), which throws NullPointerException on null and NumberFormatException
	 * on an empty string.
	 */
	private String orderAmount;
	private String teacherName;
	private String course;
	private String course_type;
	private String study_type;
	/**
	 * Both dates are plain text here, not java.util.Date, so their format is whatever the sender
	 * supplies.
	 */
	private String start_date;
	private String end_date;
	private BigDecimal duration;
	private BigDecimal price;

	public String getOrderId() {
		return orderId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getCourse() {
		return course;
	}

	public String getCourse_type() {
		return course_type;
	}

	public String getStudy_type() {
		return study_type;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public BigDecimal getDuration() {
		return duration;
	}

	public BigDecimal getPrice() {
		return price;
	}
}
