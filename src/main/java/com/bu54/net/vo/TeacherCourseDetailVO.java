/*
 * Bundles one TeacherCourseVO with the CourseScheduleVO entries that belong to it. The schedule
 * list starts null and addSchedule creates it on first use, so getSchedules returns null until a
 * schedule is added or a list is set. main builds a sample course with one schedule and prints it
 * as JSON through ZJsonResponse.
 */
package com.bu54.net.vo;

import com.bu54.application.Bu54Application;
import com.bu54.net.zjson.ZJsonResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherCourseDetailVO implements Serializable{

	private static final long serialVersionUID = -993515692849471262L;
	
	TeacherCourseVO course;
	
	ArrayList<CourseScheduleVO> schedules ;

	public void addSchedule(CourseScheduleVO scheduleVO){
		if(schedules == null){
			schedules = new ArrayList<CourseScheduleVO>();
		}
		schedules.add(scheduleVO);
	}
	
	public TeacherCourseVO getCourse() {
		return course;
	}

	public void setCourse(TeacherCourseVO course) {
		this.course = course;
	}

	public ArrayList<CourseScheduleVO> getSchedules() {
		return schedules;
	}

	/**
	 * Takes the caller's list itself, so a later addSchedule appends to that same list object.
	 */
	public void setSchedules(ArrayList<CourseScheduleVO> schedules) {
		this.schedules = schedules;
	}

	/**
	 * Sample run: fills one schedule with fixed numbers and dates from
	 * Bu54Application.getInstance().getCurrentDate(), then prints the wrapped detail.
	 */
	public static void main(String[] args) {
		TeacherCourseDetailVO courseDetailVO = new TeacherCourseDetailVO();
		
		TeacherCourseVO courseVO = new TeacherCourseVO();
		CourseScheduleVO scheduleVO = new CourseScheduleVO();
		scheduleVO.setCourseId(123);
		scheduleVO.setCreateTime(Bu54Application.getInstance().getCurrentDate());
		scheduleVO.setDayPart(1);
		scheduleVO.setEndDate(Bu54Application.getInstance().getCurrentDate());
		scheduleVO.setEndHour(9);
		scheduleVO.setId(13);
		scheduleVO.setStartDate(Bu54Application.getInstance().getCurrentDate());
		scheduleVO.setStartHour(8);
		scheduleVO.setStatus(1);
		scheduleVO.setUpdateTime(Bu54Application.getInstance().getCurrentDate());
		scheduleVO.setTeacherId(13);
		scheduleVO.setWeek(2);
		scheduleVO.setStudentId(2);
		scheduleVO.setOrderId("1");
		scheduleVO.setLastStudyDate(Bu54Application.getInstance().getCurrentDate());
		
		
		
		courseDetailVO.setCourse(courseVO);
		courseDetailVO.addSchedule(scheduleVO);
		
		ZJsonResponse<TeacherCourseDetailVO> response = ZJsonResponse.getDefault();
		response.setData(courseDetailVO);
		System.out.println(response.toJson());
	}
}
