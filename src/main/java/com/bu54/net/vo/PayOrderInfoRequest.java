/*
 * Request object for creating a payment order, holding user and teacher ids, an amount, a subject
 * name, body text and a list of course schedules. The list starts null and addSchedule creates it
 * on first use, so a caller either hands over a whole list through the setter or adds entries one
 * at a time. main builds two CourseScheduleVO entries, adds both, wraps the request in a
 * ZJsonResponse and prints its JSON.
 */
package com.bu54.net.vo;

import com.bu54.application.Bu54Application;
import com.bu54.net.zjson.ZJsonResponse;

import java.util.ArrayList;
import java.util.List;

public class PayOrderInfoRequest {

	private String userId;

	private String teacherId;

	private String amount;

	private String subjectName;

	private String bodyStr;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public void setBodyStr(String bodyStr) {
		this.bodyStr = bodyStr;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public static void main(String[] args) {
		PayOrderInfoRequest courseScheduleVO = new PayOrderInfoRequest();
		courseScheduleVO.setAmount("10.10");
		courseScheduleVO.setTeacherId("11");
		courseScheduleVO.setUserId("11");
		courseScheduleVO.setSubjectName("订单名称");
		courseScheduleVO.setBodyStr("订单详情");
        CourseScheduleVO cs= new CourseScheduleVO();
        cs.setCourseId(11);
        cs.setDayPart(1);
        // Both start and end dates come from the current date of the Bu54Application instance, so
        // this sample depends on that singleton being reachable from main.
        cs.setEndDate(Bu54Application.getInstance().getCurrentDate());
        cs.setEndHour(1);
        cs.setStartDate(Bu54Application.getInstance().getCurrentDate());
        cs.setStartHour(1);
        cs.setStudentId(1);
        cs.setTeacherId(2);
        cs.setWeek(1);
        courseScheduleVO.addSchedule(cs);
        
        
        cs= new CourseScheduleVO();
        // The second entry matches the first except for an explicit id of 1; the first entry
        // leaves id unset.
        cs.setId(1);
        cs.setCourseId(11);
        cs.setDayPart(1);
        cs.setEndDate(Bu54Application.getInstance().getCurrentDate());
        cs.setEndHour(1);
        cs.setStartDate(Bu54Application.getInstance().getCurrentDate());
        cs.setStartHour(1);
        cs.setStudentId(1);
        cs.setTeacherId(2);
        cs.setWeek(1);
        courseScheduleVO.addSchedule(cs);
		
		ZJsonResponse<PayOrderInfoRequest> zJsonResponse = new ZJsonResponse<PayOrderInfoRequest>();
		zJsonResponse.setData(courseScheduleVO);
		String json = zJsonResponse.toJson();

		System.out.println(json);
	}

	/**
	 * Package-private and null until addSchedule or the setter assigns it, so
	 * getCourseScheduleVOList returns null for a request with no schedules.
	 */
	List<CourseScheduleVO> courseScheduleVOList = null;

	public List<CourseScheduleVO> getCourseScheduleVOList() {
		return courseScheduleVOList;
	}

	public void setCourseScheduleVOList(List<CourseScheduleVO> courseScheduleVOList) {
		this.courseScheduleVOList = courseScheduleVOList;
	}

	public void addSchedule(CourseScheduleVO scheduleVO) {
		// The list is created only on the first add, so it stays null when nothing is added; after
		// the setter replaces it, later adds append to the list that was passed in.
		if (courseScheduleVOList == null) {
			courseScheduleVOList = new ArrayList<CourseScheduleVO>();
		}
		courseScheduleVOList.add(scheduleVO);
	}

}
