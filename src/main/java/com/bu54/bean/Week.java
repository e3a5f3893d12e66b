/*
 * Groups course schedules by week. Each Week is keyed by its Monday timestamp in a map the caller
 * owns, and it holds up to seven Day objects keyed 0 to 6. getWeek and getDay create entries the
 * first time they are asked for, so callers fetch the week first, then the day. getAllSchedules
 * and getScheduleListItems walk keys 0 to 6 in order and flatten each day's schedules.
 */
package com.bu54.bean;

import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.util.WeekDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Week implements Serializable {
    
	public long        mondayDate; // 周一的timestamp
	
	private HashMap<Integer, Day> data = new HashMap<Integer, Day>(); //0-6周一到周日
	
	/**
	 * offset is 0-based, unlike the idx of getDay, and the result is null for any day not yet
	 * created.
	 */
	public Day getDayOfWeek(int offset){
		
		return data.get(offset);
	}
		
	public static Week getWeek(Long mondayStamp, HashMap<Long, Week> weekList){
		Week w = weekList.get(mondayStamp);
		if(w == null){
			w = new Week();
			w.mondayDate = mondayStamp;
			weekList.put(mondayStamp, w);
		}
		return w;
	}
	
	/**
	 * idx is 1-based and is stored under idx - 1. For example, idx 3 is stored at key 2, and the
	 * new Day's date is the Monday moved on by 2 through WeekDate.getNextDay.
	 */
	public static Day getDay(Week w, int idx){
		Day d = w.data.get(idx - 1);
		if(d == null){
			d = new Day();
			d.date = WeekDate.getNextDay(new Date(w.mondayDate), idx - 1);
			w.data.put(idx - 1, d);
		}
		return d;
	}
	
	public ArrayList<CourseScheduleVO> getAllSchedules(){
		ArrayList<CourseScheduleVO> schedules = new ArrayList<CourseScheduleVO>();
		for(int i = 0; i < 7; i++){
			Day day = this.getDayOfWeek(i);
			if(day != null){
				ArrayList<CourseScheduleVO> list = day.getAllSchedules();
				schedules.addAll(list);
			}
		}
		return schedules;
	}
	
	public HashMap<Integer, Day> getData() {
		return data;
	}
	
	public ArrayList<ScheduleListItem> getScheduleListItems() {
		ArrayList<ScheduleListItem> list = new ArrayList<ScheduleListItem>();
		for(int i = 0; i < 7; i++){
			Day day = this.getDayOfWeek(i);
			if(day != null){
				ArrayList<CourseScheduleVO> schedules = day.getAllSchedules();
				for(CourseScheduleVO item : schedules){
					ScheduleListItem it = new ScheduleListItem();
	            	// Each item gets its day's date, not a time of its own, and status is left at
	            	// 0.
	            	it.courseTime = day.date.getTime();
	            	it.schecule = item;
	            	list.add(it);
				}
			}
		}
		return list;
	}

}
