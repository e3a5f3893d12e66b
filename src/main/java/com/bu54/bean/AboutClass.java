package com.bu54.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A lesson booking being put together on AboutClassActivity and confirmed on
 * ConfirmAboutClassActivity. type is the place of study: 1 student visits, 2 teaching point,
 * 3 teacher visits; 0 until one is chosen.
 */
public class AboutClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subject;
	private String grade;
	private String address;
	private String teacherName;
	private int type;
	private int cycle;
	private Date startDate;
	private double totalPrice;
	private float totalTime;

	/** True when a place, a number of weeks, a start date and a price are all set. */
	public boolean isOK() {
		return type != 0 && cycle > 0 && startDate != null && totalPrice > 0;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public float getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(float totalTime) {
		this.totalTime = totalTime;
	}
}
