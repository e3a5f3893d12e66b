/*
 * Serializable, read-only bean describing one order as returned. It holds 24 text fields plus a
 * list of ServerOrderSVO, each with a getter only and no setter.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class PayOrderResponseVO implements Serializable {

	/**
	 * Fixed serialization id; without it, adding a field would change the computed id and make
	 * previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String orderId;
	private String teacherId;
	private String teacherName;
	private String avatar;
	/**
	 * The money and hour values here (amount, total_hours and unit_price) are text, so arithmetic
	 * needs parsing, and a null or empty value makes BigDecimal's String constructor throw.
	 */
	private String amount;
	private String type;
	private String status;
	private String status_code;
	private String isxxzf;
	private String yystatus;
	private String iskexuke;
	private String subjectName;
	private String course;
	private String course_type;
	private String start_date;
	private String end_date;
	private String address;
	private String door_time;
	private String total_hours;
	private String unit_price;
	private String update_time;
	private String way;
	private String bodyStr;
	private String pointmentid;
	/**
	 * The getter returns this list as stored, not a copy, so changes made through it alter this
	 * object. A missing list reads as null rather than empty.
	 */
	private List<ServerOrderSVO> serverOrderList;

	public String getOrderId() {
		return orderId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAmount() {
		return amount;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_code() {
		return status_code;
	}

	public String getIsxxzf() {
		return isxxzf;
	}

	public String getYystatus() {
		return yystatus;
	}

	public String getIskexuke() {
		return iskexuke;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getCourse() {
		return course;
	}

	public String getCourse_type() {
		return course_type;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getAddress() {
		return address;
	}

	public String getDoor_time() {
		return door_time;
	}

	public String getTotal_hours() {
		return total_hours;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getWay() {
		return way;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public String getPointmentid() {
		return pointmentid;
	}

	public List<ServerOrderSVO> getServerOrderList() {
		return serverOrderList;
	}
}
