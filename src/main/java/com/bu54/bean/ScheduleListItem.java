/*
 * One row of a schedule list: a status, the course day's time in milliseconds and its schedule.
 */
package com.bu54.bean;

import com.bu54.net.vo.CourseScheduleVO;

import java.io.Serializable;

public class ScheduleListItem implements Serializable {
	
	public int status;
	public long courseTime;
	public CourseScheduleVO schecule;

}
