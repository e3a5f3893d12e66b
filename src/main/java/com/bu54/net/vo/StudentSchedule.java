/*
 * Records a student's use of a teacher's schedule: the schedule id, a date range, the last time a
 * lesson was scheduled, hour and week counts and a status. It does not implement Serializable, and
 * every method is a plain accessor.
 */
package com.bu54.net.vo;

import java.util.Date;

public class StudentSchedule {

	private String teacherScheduleId;              //老师课程的id
	
	private Date startDate;						//开始时间	
	private Date endDate;						//结束日期
	
	//最后一次排课时间
	private Date lastUsedTime;
	
	//小时数
	private String hourCount;
	
	//周数
	private String weekCount;
	
	private String status;

	
	
	
	public String getTeacherScheduleId() {
		return teacherScheduleId;
	}

	public void setTeacherScheduleId(String teacherScheduleId) {
		this.teacherScheduleId = teacherScheduleId;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Keeps the Date reference it is given, so later changes the caller makes to that Date show up
	 * here.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastUsedTime(Date lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public String getHourCount() {
		return hourCount;
	}

	/**
	 * Kept as text; nothing here checks that it holds a number.
	 */
	public void setHourCount(String hourCount) {
		this.hourCount = hourCount;
	}

	public String getWeekCount() {
		return weekCount;
	}

	public void setWeekCount(String weekCount) {
		this.weekCount = weekCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	
	
	
}
