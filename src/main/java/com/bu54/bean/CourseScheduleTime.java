package com.bu54.bean;

import java.util.Date;

/**
 * 可编辑的日程时间表，编辑时使用
 * 
 */
public class CourseScheduleTime {
	/**
	 * 第几个星期
	 */
	public Integer week;
	/**
	 * 开始时间
	 */
	public Date startDate;
	/**
	 * 结束时间
	 */
	public Date endDate;

	/**
	 * 时间段 0-不限 1-上午 2-下午 3-晚上,供选择后的显示比较方便
	 */
	public Integer dayPart;
	/**
	 * 开始小时数
	 */
	public Integer startHour;
	/**
	 * 结束小时数
	 */
	public Integer endHour;

}
