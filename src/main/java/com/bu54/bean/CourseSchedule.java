/*
 * Turns lists of course details and their recurring schedules into week-indexed calendars, one for
 * a teacher and one for a student. A factory method repeats each schedule over every week between
 * its start and end dates. Each Week is keyed by its Monday timestamp, and the schedule goes into
 * the Day for its weekday. mDate is a movable cursor: nextWeek and preWeek shift it, while
 * getWeekAt and getStudentWeekAt look up weeks relative to it without moving it. The sorted week
 * list and the list-item view are built lazily and cached.
 */
package com.bu54.bean;

import com.bu54.application.Bu54Application;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.util.WeekDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CourseSchedule implements Serializable {
	/**
	 * Keys are Monday timestamps in milliseconds. getCurrentWeek, getWeekAt, nextWeek and preWeek
	 * find a week only when their computed Monday has exactly the same value.
	 */
	private HashMap<Long, Week> teachertData = new HashMap<Long, Week>();
	/**
	 * Maps a course id to its course; a repeated id keeps the last course.
	 */
	public HashMap<Integer, TeacherCourseVO> teacherCourseMap = new HashMap<Integer, TeacherCourseVO>();
	/**
	 * 老师所有的课程详情
	 */
	private ArrayList<CourseScheduleVO> teacherAllSchedules = new ArrayList<CourseScheduleVO>();

	private ArrayList<TeacherCourseDetailVO> teacherCourseDetailVO;

	public ArrayList<CourseScheduleVO> getTeacherAllSchedules() {
		return teacherAllSchedules;
	}

	/**
	 * 用自己的课程detail填充数据源
	 */
	public static CourseSchedule fromTeacherCourseDetails(
			ArrayList<TeacherCourseDetailVO> value) {
		// A null list returns null, while an empty list returns an empty schedule, so callers must
		// handle both.
		CourseSchedule weeks = null;
		if (value == null) {
			return weeks;
		} else {
			weeks = new CourseSchedule();
			if (value == null || value.size() <= 0)
				return weeks;

			weeks.teacherCourseDetailVO = value;
			for (TeacherCourseDetailVO courseDetail : value) {
				weeks.teacherCourseMap.put(courseDetail.getCourse().getId(),
						courseDetail.getCourse());
				ArrayList<CourseScheduleVO> schedules = courseDetail
						.getSchedules();
				// A detail without schedules gets an empty list written back into it, so later
				// reads of that detail see an empty list instead of null. Such a course is in
				// teacherCourseMap but in no Week.
				if (schedules == null) {
					schedules = new ArrayList<CourseScheduleVO>();
					courseDetail.setSchedules(schedules);
				} else {
					// The same schedule objects are shared by teacherAllSchedules and by every Day
					// they are placed in.
					weeks.getTeacherAllSchedules().addAll(schedules);
					for (CourseScheduleVO schedule : schedules) {
						fillWeeksWithSchedule(weeks.getTeacherData(), schedule);
					}
				}

			}
			return weeks;
		}
	}

	/**
	 * Repeats one schedule into each week listed by WeekDate.getWeekStartStamp between its start
	 * and end dates. For each stamp, Week.getWeek supplies the Week for that key from the given
	 * map, and Week.getDay picks the Day for the schedule's weekday.
	 */
	private static void fillWeeksWithSchedule(HashMap<Long, Week> weeks,
			CourseScheduleVO schedule) {
		Date startDate = schedule.getStartDate();
		Date endDate = schedule.getEndDate();
		Integer dayOfWeek = schedule.getWeek();
		ArrayList<Long> weekStartStamp = WeekDate.getWeekStartStamp(startDate,
				endDate);
		for (int i = 0; i < weekStartStamp.size(); i++) {
			Long stampKey = weekStartStamp.get(i);
			Week week = Week.getWeek(stampKey, weeks);
			Day day = Week.getDay(week, dayOfWeek);
			day.addItem(schedule);
		}
	}

	/**
	 * 取得第一个不小于今天星期的week
	 */
	public Week getFristWeekFromToday() {
		// Returns the earliest week whose Monday is on or after this week's Monday. Example: with
		// weeks on Mondays A < B < C and today between A and B, it returns B. It returns null when
		// there are no weeks or every week has already passed.
		if (teachertData.size() > 0) {
			Date currentDate = Bu54Application.getInstance().getCurrentDate();
			Date currentMonday = WeekDate.getMonday(currentDate);
			ArrayList<Week> orderWeeks = getOrderWeeks();
			for (int i = 0; i < orderWeeks.size(); i++) {
				if (currentMonday.getTime() <= orderWeeks.get(i).mondayDate) {
					return orderWeeks.get(i);
				}
			}
		}
		return null;

	}

	public ArrayList<Week> getOrderWeeks() {
		// The list is sorted once and cached. mOrderWeeks is never cleared in this class, so weeks
		// added to teachertData later do not appear in it.
		if (mOrderWeeks == null) {
			mOrderWeeks = sortWeeksByOrder();
		}
		return mOrderWeeks;
	}

	private ArrayList<Week> mOrderWeeks = null;
	private ArrayList<ScheduleListItem> mScheduleListItems;

	/**
	 * 取得排好序的日程list
	 */
	public ArrayList<ScheduleListItem> getOrderScheduleListItems() {
		// Cached the same way as the sorted weeks, so the list is built only on the first call.
		if (mScheduleListItems != null) {
			return mScheduleListItems;
		} else {
			ArrayList<Week> orderWeeks = getOrderWeeks();
			ArrayList<ScheduleListItem> result = new ArrayList<ScheduleListItem>();
			ArrayList<ScheduleListItem> scheduleListItems;
			// Weeks are visited in ascending Monday order, so the combined list runs week by week
			// and keeps each week's own item order.
			for (Week week : orderWeeks) {
				scheduleListItems = week.getScheduleListItems();
				result.addAll(scheduleListItems);
			}
			mScheduleListItems = result;
			return mScheduleListItems;
		}
	}

	/**
	 * 取得从今天开始第一个有课周的dayIndex
	 */
	public int getFristWeekIndexFromToday() {
		// The result is the zero-based offset of the first week with classes. Example: if that
		// week is the current one, weekNum is 1 and the index 0; two weeks later gives 3 and index
		// 2. With no such week it also returns 0.
		Date currentDate = Bu54Application.getInstance().getCurrentDate();
		Date currentMonday = WeekDate.getMonday(currentDate);
		int dayIndex = 0;

		Week fristWeekFromToday = getFristWeekFromToday();
		if (fristWeekFromToday == null) {
			dayIndex = 0;
		} else {
			int weekNum = WeekDate.getWeekNum(currentMonday, new Date(
					fristWeekFromToday.mondayDate));// 第几个星期，从1开始
			dayIndex = weekNum - 1;
		}
		return dayIndex;
	}

	/**
	 * Builds an ascending list by inserting one Week at a time, so the HashMap's iteration order
	 * does not matter. The work grows with the square of the number of weeks.
	 */
	private ArrayList<Week> sortWeeksByOrder() {
		ArrayList<Week> result = null;
		if (teachertData == null) {
			return result;
		} else {
			result = new ArrayList<Week>();
			Set<Map.Entry<Long, Week>> set = teachertData.entrySet();
			Iterator<Map.Entry<Long, Week>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, Week> item = iterator.next();
				Week value = item.getValue();
				insertByOrder(result, value);
			}
		}
		return result;
	}

	/**
	 * Inserts target before the first week whose Monday is the same or later, which keeps the list
	 * ascending. Example: Mondays [100, 300] with target 200 put it at index 1, and a target of
	 * 400 is appended. A null list or week is ignored.
	 */
	private void insertByOrder(ArrayList<Week> sourse, Week target) {
		if (target == null || sourse == null)
			return;
		if (sourse.size() == 0) {
			sourse.add(target);
		} else {
			for (int i = 0; i < sourse.size(); i++) {
				Week week = sourse.get(i);
				if (target.mondayDate <= week.mondayDate) {
					sourse.add(i, target);
					return;
				}
			}
			sourse.add(target);
		}
	}

	/**
	 * 当前周的日期时间
	 */
	private Date mDate;

	public CourseSchedule() {
		// The cursor starts at the application's current date.
		mDate = Bu54Application.getInstance().getCurrentDate();
	}

	/**
	 * 设置当前字段的开始时间，主要用来在查找不同周的时候使用的偏移时间
	 * 
	 * @param date
	 */
	public void setCurrentDate(Date date) {
		// A null date is ignored, and the cursor keeps its value.
		if (date != null)
			mDate = date;
	}

	public Date getCurrentDate() {
		return mDate;
	}

	public Week getCurrentWeek() {
		// Returns null when the cursor's week has no schedules.
		Date monday = WeekDate.getMonday(mDate);
		return teachertData.get(monday.getTime());
	}

	/**
	 * 取得第X周
	 * 
	 * @param index
	 *            0当前周,大于0为后面的周，小于0为前面的周
	 */
	public Week getWeekAt(int index) {
		// Unlike nextWeek and preWeek, this leaves mDate unchanged. A negative index is passed as
		// it is to getPreWeekMonday.
		Week week;
		new WeekDate(mDate);
		if (index == 0) {
			week = getCurrentWeek();
		} else if (index > 0) {
			Date monday = WeekDate.getNextWeekMonday(mDate, index);
			week = teachertData.get(monday.getTime());
		} else {
			Date monday = WeekDate.getPreWeekMonday(mDate, index);
			week = teachertData.get(monday.getTime());
		}

		return week;
	}

	/**
	 * 取得第X周
	 * 
	 * @param index
	 *            0当前周,大于0为后面的周，小于0为前面的周
	 */
	public Week getStudentWeekAt(int index) {
		// Does the same lookup as getWeekAt, but over studentData, so it finds only weeks filled
		// by fromStudentCourseDetailVOS.
		new WeekDate(mDate);
		Week week;
		if (index == 0) {
			week = studentData.get(WeekDate.getMonday(mDate).getTime());
		} else if (index > 0) {
			Date monday = WeekDate.getNextWeekMonday(mDate, index);
			week = studentData.get(monday.getTime());
		} else {
			Date monday = WeekDate.getPreWeekMonday(mDate, index);
			week = studentData.get(monday.getTime());
		}
		return week;
	}

	/**
	 * 取得下一周 此方法执行后，当前日期已经变更为 下一周的 星期 “一”
	 * 
	 * @return week 为空则 需要更新数据
	 */
	public Week nextWeek() {
		// The cursor is moved to a Monday, so later relative lookups count from that Monday. A
		// null result means the week has no data.
		WeekDate weekDate = new WeekDate(mDate);
		mDate = WeekDate.getMonday(weekDate.nextWeek());
		return teachertData.get(mDate.getTime());
	}

	/**
	 * 取得上一周 此方法执行后，当前日期已经变更为 上一周的 星期 “一”。
	 * 
	 * @return week 为空则需要更新数据
	 */
	public Week preWeek() {
		// Moves the cursor back to the previous week's Monday, mirroring nextWeek.
		WeekDate weekDate = new WeekDate(mDate);
		mDate = WeekDate.getMonday(weekDate.preWeek());
		return teachertData.get(mDate.getTime());
	}

	/**
	 * 用于处理多个订单的同一课程的 更新问题
	 * 
	 * @param oldSchedule
	 */
	public static CourseScheduleVO generateScheduleFromOld(
			CourseScheduleVO oldSchedule) {
		// Copies every field except createTime, which is set to the application's current date.
		// Each order then has its own object, which can be changed without touching the others.
		CourseScheduleVO newSchedule = new CourseScheduleVO();// 生成新的对象
		newSchedule.setId(oldSchedule.getId());
		newSchedule.setCourseId(oldSchedule.getCourseId());
		newSchedule.setCreateTime(Bu54Application.getInstance()
				.getCurrentDate());
		newSchedule.setDayPart(oldSchedule.getDayPart());
		newSchedule.setDel(oldSchedule.getDel());
		newSchedule.setEndDate(oldSchedule.getEndDate());
		newSchedule.setStartDate(oldSchedule.getStartDate());
		newSchedule.setEndHour(oldSchedule.getEndHour());
		newSchedule.setLastStudyDate(oldSchedule.getLastStudyDate());
		newSchedule.setOrderId(oldSchedule.getOrderId());
		newSchedule.setStartHour(oldSchedule.getStartHour());
		newSchedule.setStatus(oldSchedule.getStatus());
		newSchedule.setStudentId(oldSchedule.getStudentId());
		newSchedule.setTeacherId(oldSchedule.getTeacherId());
		newSchedule.setUpdateTime(oldSchedule.getUpdateTime());
		newSchedule.setWeek(oldSchedule.getWeek());

		return newSchedule;
	}

	/**
	 * 用于处理多个订单的同一课程的 更新问题
	 * 
	 * @param oldSchedules
	 */
	public static ArrayList<CourseScheduleVO> generateScheduleListFromOld(
			ArrayList<CourseScheduleVO> oldSchedules) {
		// Null or empty input gives null, not an empty list.
		if (oldSchedules == null || oldSchedules.size() <= 0) {
			return null;
		}
		ArrayList<CourseScheduleVO> result = new ArrayList<CourseScheduleVO>();
		for (CourseScheduleVO oldSchedule : oldSchedules) {
			result.add(generateScheduleFromOld(oldSchedule));
		}

		return result;
	}

	/**
	 * Set by fromStudentCourseDetailVOS to the list it was given.
	 */
	private ArrayList<TeacherCourseDetailVO> mStudentCourses;

	public HashMap<Long, Week> getTeacherData() {
		return teachertData;
	}

	public ArrayList<TeacherCourseDetailVO> getmStudentCourses() {
		return mStudentCourses;
	}

	/**
	 * Student counterpart of teachertData, with the same Monday-stamp keys.
	 */
	private HashMap<Long, Week> studentData = new HashMap<Long, Week>();
	public HashMap<Integer, TeacherCourseVO> studentCourseMap = new HashMap<Integer, TeacherCourseVO>();

	public HashMap<Long, Week> getStudentData() {
		return studentData;
	}

	public HashMap<Integer, TeacherCourseVO> getStudentCourseMap() {
		return studentCourseMap;
	}

	public static CourseSchedule fromStudentCourseDetailVOS(
			ArrayList<TeacherCourseDetailVO> value) {
		// Works like fromTeacherCourseDetails but fills studentData and studentCourseMap, and adds
		// nothing to teacherAllSchedules.
		CourseSchedule weeks = null;
		if (value == null) {
			return weeks;
		} else {
			weeks = new CourseSchedule();
			if (value == null || value.size() <= 0)
				return weeks;
			weeks.mStudentCourses = value;
			for (TeacherCourseDetailVO courseDetail : value) {
				weeks.studentCourseMap.put(courseDetail.getCourse().getId(),
						courseDetail.getCourse());
				ArrayList<CourseScheduleVO> schedules = courseDetail
						.getSchedules();
				if (schedules == null) {
					schedules = new ArrayList<CourseScheduleVO>();
					courseDetail.setSchedules(schedules);
				} else {
					for (CourseScheduleVO schedule : schedules) {
						fillWeeksWithSchedule(weeks.getStudentData(), schedule);
					}
				}

			}
			return weeks;
		}
	}

}
