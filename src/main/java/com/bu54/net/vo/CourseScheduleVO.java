/*
 * Plain serializable bean for a timetable slot. Each field has a matching getter and setter that
 * store values as given, with no range checks, and clone gives a field-by-field copy. Every number
 * is a boxed Integer and may be null; del alone is a primitive boolean that defaults to false.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * One timetable slot of a course. Hours are stored times ten (80 = 8:00, 95 = 9:30); week is
 * 1 (Monday) to 7; dayPart is 1 to 3. Cloneable because AboutClassActivity copies the chosen slots
 * with CloneUtils.clone.
 */
public class CourseScheduleVO implements Serializable, Cloneable {

	/**
	 * With a fixed id, Java serialization does not derive one from the class shape, so adding a
	 * field still lets older serialized slots be read.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer courseId;
	private Integer teacherId;
	private Integer studentId;
	private String orderId;
	private Integer status;
	private Integer week;
	private Integer dayPart;
	/**
	 * Nullable Integer; unboxing a missing value, for example in an int comparison, throws
	 * NullPointerException.
	 */
	private Integer startHour;
	private Integer endHour;
	private Date startDate;
	private Date endDate;
	private Date lastStudyDate;
	private Date createTime;
	private Date updateTime;
	private String studyType;
	private String grade;
	private String addr;
	/**
	 * Primitive, so a slot that never had this flag set reports false. Its getter uses the get
	 * prefix rather than is.
	 */
	private boolean del;

	/**
	 * Overrides Object.clone with a covariant return type and public access. The copy is shallow,
	 * so the five Date fields are shared with the original, and calling setTime on one changes the
	 * other. The Integer and String fields are immutable, so sharing them has no such effect.
	 */
	@Override
	public CourseScheduleVO clone() throws CloneNotSupportedException {
		return (CourseScheduleVO) super.clone();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public Integer getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(Integer teacherId) {
		this.teacherId = teacherId;
	}

	public Integer getStudentId() {
		return studentId;
	}

	public void setStudentId(Integer studentId) {
		this.studentId = studentId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}

	public Integer getDayPart() {
		return dayPart;
	}

	public void setDayPart(Integer dayPart) {
		this.dayPart = dayPart;
	}

	public Integer getStartHour() {
		return startHour;
	}

	public void setStartHour(Integer startHour) {
		this.startHour = startHour;
	}

	public Integer getEndHour() {
		return endHour;
	}

	public void setEndHour(Integer endHour) {
		this.endHour = endHour;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getLastStudyDate() {
		return lastStudyDate;
	}

	public void setLastStudyDate(Date lastStudyDate) {
		this.lastStudyDate = lastStudyDate;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getStudyType() {
		return studyType;
	}

	public void setStudyType(String studyType) {
		this.studyType = studyType;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public boolean getDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}
}
