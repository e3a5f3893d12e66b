package com.bu54.util;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Day;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.StudentCourseItemVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Timetable rules shared by the schedule views, dialogs and adapters. Schedule status: -1
 * cancelled, 1 open, 2 locked, 3 booked, 5 selected by the user. Student-side status of a booked
 * lesson: 0 bought, 1 waiting for confirmation, 2 confirmed, -1 unknown.
 */
public class BusinessUtil {

	/**
	 * The first existing schedule (not cancelled) on the same week day whose hours and date range
	 * cross the candidate's, or null when there is no conflict.
	 */
	public static CourseScheduleVO getCrossSchedule(ArrayList<CourseScheduleVO> existing,
			CourseScheduleVO candidate) {
		if (existing == null) {
			return null;
		}
		int week = candidate.getWeek();
		for (CourseScheduleVO schedule : existing) {
			int status = schedule.getStatus();
			if (status == -1 || week != schedule.getWeek()) {
				continue;
			}
			if (WeekDate.isTwoHourDurationCross(schedule.getStartHour(), schedule.getEndHour(),
					candidate.getStartHour(), candidate.getEndHour())
					&& WeekDate.isTwoDateDurationCross(schedule.getStartDate(),
							schedule.getEndDate(), candidate.getStartDate(),
							candidate.getEndDate())) {
				return schedule;
			}
		}
		return null;
	}

	/**
	 * State of one day part: 5 when a schedule in it is selected, else 1 when one is open, else 2
	 * when one is locked or booked, else 0.
	 */
	public static int getSceduleListState(ArrayList<CourseScheduleVO> schedules) {
		boolean open = false;
		boolean taken = false;
		for (CourseScheduleVO schedule : schedules) {
			int status = schedule.getStatus();
			if (status == 5) {
				return 5;
			}
			open |= status == 1;
			taken |= status == 2 || status == 3;
		}
		return open ? 1 : taken ? 2 : 0;
	}

	/** True when every schedule of the day part has already started on that day. */
	public static boolean isDayPartSchedulesOverDue(ArrayList<CourseScheduleVO> schedules, Day day) {
		if (schedules == null || schedules.isEmpty()) {
			return false;
		}
		for (CourseScheduleVO schedule : schedules) {
			if (!isScheduleOverDateOnOneDay(schedule, day.date)) {
				return false;
			}
		}
		return true;
	}

	/** True when the schedule's lesson on the given day has already started. */
	public static boolean isScheduleOverDateOnOneDay(CourseScheduleVO schedule, Date date) {
		Date start = WeekDate.fomatScheduleHour2Date(schedule.getStartHour(), date);
		return start.before(Bu54Application.getInstance().getCurrentDate());
	}

	/** Student-side status of the schedule's lesson on the given day, -1 when none is known. */
	public static int getStuScheduleStatus(ArrayList<StudentCourseItemVO> items,
			CourseScheduleVO schedule, Date date) {
		if (items == null) {
			return -1;
		}
		String scheduleId = String.valueOf(schedule.getId());
		String day = WeekDate.getDateTextType3(date);
		for (StudentCourseItemVO item : items) {
			if (scheduleId.equals(item.getSchedule_id()) && item.getStudy_date() != null
					&& item.getStudy_date().startsWith(day)) {
				Integer status = item.getStatus();
				return status == null ? -1 : status;
			}
		}
		return -1;
	}

	/** One request item (schedule id, lesson day) for every lesson of the booked schedules. */
	public static ArrayList<StudentCourseItemVO> generateParams4ClassStateOfSchedules(
			List<CourseScheduleVO> schedules) {
		if (schedules == null) {
			return null;
		}
		ArrayList<StudentCourseItemVO> result = new ArrayList<StudentCourseItemVO>();
		for (CourseScheduleVO schedule : schedules) {
			int status = schedule.getStatus();
			if (status != 3) {
				continue;
			}
			int week = schedule.getWeek();
			for (Long monday : WeekDate.getWeekStartStamp(schedule.getStartDate(),
					schedule.getEndDate())) {
				StudentCourseItemVO item = new StudentCourseItemVO();
				item.setSchedule_id(String.valueOf(schedule.getId()));
				item.setStudy_date(WeekDate.getDateTextType3(WeekDate.getNextDay(new Date(monday),
						week - 1)));
				result.add(item);
			}
		}
		return result;
	}

	/** The distinct student ids of the schedules, joined with the separator. */
	public static String formatListToString(ArrayList<CourseScheduleVO> schedules, String separator) {
		LinkedHashSet<String> ids = new LinkedHashSet<String>();
		for (CourseScheduleVO schedule : schedules) {
			if (schedule.getStudentId() != null) {
				ids.add(String.valueOf(schedule.getStudentId()));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(id);
		}
		return sb.toString();
	}

	/** True when homework was published for the schedule's lesson on that day. */
	public static boolean hasHomeWork(ArrayList<HomeworkInformationVo> homeworks,
			CourseScheduleVO schedule, Date date) {
		if (homeworks == null) {
			return false;
		}
		String time = WeekDate.getStudyDateText(schedule, date);
		for (HomeworkInformationVo vo : homeworks) {
			if (time.equals(vo.schooltime)) {
				return true;
			}
		}
		return false;
	}

	/** True when a teaching plan was published for the schedule's lesson on that day. */
	public static boolean hasTeacherPlan(ArrayList<HomeworkInformationVo> plans,
			CourseScheduleVO schedule, Date date) {
		return hasHomeWork(plans, schedule, date);
	}
}
