/*
 * Groups one day's course schedules into three lists for morning, afternoon and evening. addItem
 * chooses a list and keeps it ordered by start hour. getAllSchedules merges the three lists, sorts
 * them by start hour and caches the result, so items added after its first call are not included.
 */
package com.bu54.bean;

import com.bu54.net.vo.CourseScheduleVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用于显示数据
 * 
 */
public class Day implements Serializable {
	/**
	 * 排好序的数据,针对日程界面
	 */
	private ArrayList<CourseScheduleVO> mOrderSchedules;
	/**
	 * 日期
	 */
	public Date date;

	/**
	 * 1上午6-12点
	 */
	public ArrayList<CourseScheduleVO> schedule1 = new ArrayList<CourseScheduleVO>();;
	/**
	 * 2下午12-18点
	 */
	public ArrayList<CourseScheduleVO> schedule2 = new ArrayList<CourseScheduleVO>();;
	/**
	 * 3晚上18-23点
	 */
	public ArrayList<CourseScheduleVO> schedule3 = new ArrayList<CourseScheduleVO>();;

	/**
	 * 向日程表里面添加一个item，添加的时候自动按照开始小时数排序
	 * 
	 * @param value
	 */
	public void addItem(CourseScheduleVO value) {
		if (value == null)
			return;
		int startHour = value.getStartHour();
		// The list is chosen by comparing hour.shiwei, the tens part returned by formatHour, with
		// the three ranges. A value that fits none of them is not stored.
		Hour hour = formatHour(startHour);
		startHour = hour.shiwei;
		if (startHour >= 6 && startHour < 12) {
			fillListWithData(schedule1, value);
		} else if (startHour >= 12 && startHour < 18) {
			fillListWithData(schedule2, value);
		} else if (startHour >= 18 && startHour < 23) {
			fillListWithData(schedule3, value);
		}
	}

	class Hour {
		public Hour(int shiwei, int gewei) {
			this.shiwei = shiwei;
			this.gewei = gewei;
		}

		int shiwei;
		int gewei;
	}

	public Hour formatHour(int source) {
		// Splits a number into its tens and ones digits; for example, 17 gives 1 and 7.
		int tens = source / 10;
		int ones = source % 10;

		return new Hour(tens, ones);

	}

	private void fillListWithData(ArrayList<CourseScheduleVO> list,
			CourseScheduleVO data) {
		if (list == null || data == null)
			return;
		// Inserts before the first item with a strictly later start hour, so equal hours keep
		// their arrival order. Example: hours [8, 10] plus 9 become [8, 9, 10], and another 8 goes
		// after the first 8.
		if (list.size() == 0) {
			list.add(data);
		} else {
			for (int i = 0; i < list.size(); i++) {
				CourseScheduleVO item = list.get(i);
				if (data.getStartHour().intValue() < item.getStartHour()
						.intValue()) {
					list.add(i, data);
					return;
				}
			}
			list.add(data);
		}
	}

	private ArrayList<CourseScheduleVO> getSchedules() {
		ArrayList<CourseScheduleVO> result = new ArrayList<CourseScheduleVO>();
		if (schedule1 != null) {
			result.addAll(schedule1);
		}
		if (schedule2 != null) {
			result.addAll(schedule2);
		}
		if (schedule3 != null) {
			result.addAll(schedule3);
		}
		return result;
	}

	/**
	 * 取得某一天的课程列表，并排好序
	 */
	public ArrayList<CourseScheduleVO> getAllSchedules() {
		if (mOrderSchedules != null) {
			return mOrderSchedules;
		} else {
			ArrayList<CourseScheduleVO> schedules = getSchedules();
			// A bubble sort on start hour that swaps only strictly greater neighbours, so ties
			// keep the morning, afternoon, evening order from getSchedules.
			for (int i = 0; i < schedules.size(); i++) {
				for (int j = 0; j < schedules.size() - 1 - i; j++) {
					if (schedules.get(j).getStartHour()
							.intValue() > schedules.get(j + 1).getStartHour()
							.intValue()) {
						CourseScheduleVO cache = schedules.get(j);
						schedules.set(j, schedules.get(j + 1));
						schedules.set(j + 1, cache);
					}
				}

			}
			mOrderSchedules = schedules;
			return schedules;
		}

	}
}
