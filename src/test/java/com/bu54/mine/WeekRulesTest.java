/*
 * Pins the date rules of WeekDate, Day, Week and CourseSchedule to fixed dates around the turn of
 * 2026 to 2027, built in the default zone so they are local midnights or clock times. WeekDate
 * counts Monday as day 1 and Sunday as day 7, steps by whole weeks, and reads lesson hours in
 * tenths of an hour. Day sorts a day's lessons into three parts. CourseSchedule maps each Monday's
 * millisecond stamp to its Week of lessons, built from teacher course details.
 */
package com.bu54.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.util.WeekDate;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The week arithmetic the timetables rest on: WeekDate, Day, Week and CourseSchedule's weeks. */
@RunWith(RobolectricTestRunner.class)
public class WeekRulesTest {

	/** Local time, e.g. at("2026-12-17T15:30"). */
	private static Date at(String time) {
		// LocalDateTime.parse needs the ISO form with a T. The zone is the JVM default, the same
		// one the WeekDate results are compared in.
		return Date.from(LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant());
	}

	private static Date day(String date) {
		return at(date + "T00:00");
	}

	@Test
	public void weeksRunFromMondayToSunday() {
		// 2026-12-17 is a Thursday, so the result is 4. Sunday the 20th gives 7 and Monday the
		// 14th gives 1.
		assertEquals(4, WeekDate.getDayOfWeek(at("2026-12-17T15:30")));
		assertEquals(7, WeekDate.getDayOfWeek(day("2026-12-20")));
		assertEquals(1, WeekDate.getDayOfWeek(day("2026-12-14")));
		// getMonday drops the time: Thursday 15:30 gives midnight on Monday the 14th, and Sunday
		// 23:00 still belongs to that week.
		assertEquals(day("2026-12-14"), WeekDate.getMonday(at("2026-12-17T15:30")));
		assertEquals(day("2026-12-14"), WeekDate.getMonday(at("2026-12-20T23:00")));
		assertEquals(day("2026-12-20"), WeekDate.getSunday(at("2026-12-14T08:00")));
		// 2027-01-01 is a Friday, so its week starts on Monday 28 December.
		assertEquals(day("2026-12-28"), WeekDate.getMonday(day("2027-01-01")));
		assertEquals("12月14日 - 12月20日", WeekDate.getDateDurationText(at("2026-12-17T15:30")));
		// The week text has no year, so a week that crosses the year reads 12月28日 - 01月03日.
		assertEquals("12月28日 - 01月03日", WeekDate.getDateDurationText(day("2027-01-03")));
	}

	@Test
	public void weeksStepAndSpan() {
		Date thursday = at("2026-12-17T15:30");
		// From Thursday the 17th: two weeks on is Monday the 28th, one week on is the 21st, and
		// one week back is the 7th.
		assertEquals(day("2026-12-28"), WeekDate.getNextWeekMonday(thursday, 2));
		assertEquals(day("2026-12-21"), WeekDate.getNextWeekMonday(thursday));
		assertEquals(day("2026-12-07"), WeekDate.getPreWeekMonday(thursday, 1));
		// getNextWeek keeps the weekday and the time and adds 14 days.
		assertEquals(at("2026-12-31T15:30"), WeekDate.getNextWeek(thursday, 2));
		// The Mondays of the weeks a lesson runs in: a Wednesday to the Friday of the next week is two weeks.
		assertEquals(Arrays.asList(day("2026-12-14").getTime(), day("2026-12-21").getTime()),
				WeekDate.getWeekStartStamp(day("2026-12-16"), day("2026-12-25")));
		// A one-day span gives one Monday. An end before the start also gives only the start's
		// Monday, and a null start gives an empty list.
		assertEquals(Arrays.asList(day("2026-12-14").getTime()),
				WeekDate.getWeekStartStamp(day("2026-12-17"), day("2026-12-17")));
		assertEquals(Arrays.asList(day("2026-12-14").getTime()),
				WeekDate.getWeekStartStamp(day("2026-12-17"), day("2026-12-01")));
		assertTrue(WeekDate.getWeekStartStamp(null, day("2026-12-01")).isEmpty());
		// Both weeks count, in either order.
		assertEquals(1, WeekDate.getWeekNum(day("2026-12-14"), day("2026-12-20")));
		assertEquals(2, WeekDate.getWeekNum(day("2026-12-27"), day("2026-12-14")));
		// Steps 7 days from the start without passing the end: the 16th, 23rd and 30th. The 31st
		// is not a step.
		assertEquals(Arrays.asList(day("2026-12-16"), day("2026-12-23"), day("2026-12-30")),
				WeekDate.getDateList(day("2026-12-16"), day("2026-12-31")));
	}

	@Test
	public void lessonHoursAreTenfold() {
		// 95 means 9:30 on the given date, and the given time of 15:30 is dropped.
		assertEquals(at("2026-12-17T09:30"), WeekDate.fomatScheduleHour2Date(95, at("2026-12-17T15:30")));
		assertEquals(at("2026-12-17T14:00"), WeekDate.fomatScheduleHour2Date(140, day("2026-12-17")));
		// The hour has no leading zero: 90 gives 9:00 and 185 gives 18:30.
		assertEquals("9:00", WeekDate.formatHourText(90));
		assertEquals("18:30", WeekDate.formatHourText(185));
		assertEquals("2026-12-17 周四 9:30-11:00", WeekDate.getStudyDateText(lesson(1, 95, 110), day("2026-12-17")));
		// Overlap is strict: 80-100 and 95-120 overlap, but spans that only meet at 100 do not.
		assertTrue(WeekDate.isTwoHourDurationCross(80, 100, 95, 120));
		assertFalse(WeekDate.isTwoHourDurationCross(80, 100, 100, 120));
	}

	@Test
	public void aDayKeepsItsLessonsByPartAndHour() {
		// Six lessons are added out of order. The 8:00 and 10:00 starts go to the first part in
		// hour order, 12:00 goes to the second part and 18:30 to the third. The 23:00 and 5:00
		// starts land in no part, so getAllSchedules leaves them out.
		Day day = new Day();
		day.addItem(lesson(1, 100, 120));
		day.addItem(lesson(2, 80, 100));
		day.addItem(lesson(3, 185, 205));
		day.addItem(lesson(4, 120, 140));
		day.addItem(lesson(5, 230, 240));
		day.addItem(lesson(6, 50, 70));
		assertEquals(Arrays.asList(2, 1), ids(day.schedule1));
		assertEquals(Arrays.asList(4), ids(day.schedule2));
		assertEquals(Arrays.asList(3), ids(day.schedule3));
		assertEquals(Arrays.asList(2, 1, 4, 3), ids(day.getAllSchedules()));
		// Lessons put in a part's list directly come out in hour order, none lost or repeated.
		Day filled = new Day();
		filled.schedule2.addAll(Arrays.asList(lesson(7, 150, 160), lesson(8, 160, 170), lesson(9, 130, 140)));
		assertEquals(Arrays.asList(9, 7, 8), ids(filled.getAllSchedules()));
	}

	@Test
	public void lessonsAreFoundByTheMondayOfTheirWeek() {
		// A lesson every week on weekday 3, from Wednesday the 16th to Wednesday the 30th, which
		// spans three weeks.
		CourseScheduleVO weekly = lesson(1, 90, 110);
		weekly.setCourseId(7);
		weekly.setWeek(3);
		weekly.setStartDate(at("2026-12-16T12:00"));
		weekly.setEndDate(at("2026-12-30T12:00"));
		TeacherCourseVO course = new TeacherCourseVO();
		TeacherCourseDetailVO detail = new TeacherCourseDetailVO();
		detail.setCourse(course);
		detail.addSchedule(weekly);
		ArrayList<TeacherCourseDetailVO> details = new ArrayList<TeacherCourseDetailVO>(Arrays.asList(detail));

		// The teacher build lists three weeks, and the first one starts on Monday the 14th.
		CourseSchedule teacher = CourseSchedule.fromTeacherCourseDetails(details);
		assertEquals(3, teacher.getOrderWeeks().size());
		assertEquals(day("2026-12-14").getTime(), teacher.getOrderWeeks().get(0).mondayDate);
		// The third week is keyed by Monday the 28th. Its index 2 is Wednesday the 30th, which
		// holds the lesson.
		Week third = teacher.getTeacherData().get(WeekDate.getNextWeekMonday(at("2026-12-17T15:30"), 2).getTime());
		assertEquals(day("2026-12-30"), third.getDayOfWeek(2).date);
		assertEquals(Arrays.asList(1), ids(third.getAllSchedules()));
		// The week of 4 January has no entry, so the end date bounds the weeks.
		assertNull(teacher.getTeacherData().get(WeekDate.getNextWeekMonday(at("2026-12-17T15:30"), 3).getTime()));
		assertTrue(teacher.getStudentData().isEmpty());

		// The student build puts the same three weeks in student data and leaves the teacher list
		// empty. A null list of details builds null.
		CourseSchedule student = CourseSchedule.fromStudentCourseDetailVOS(details);
		assertEquals(3, student.getStudentData().size());
		assertTrue(student.getTeacherAllSchedules().isEmpty());
		assertNull(CourseSchedule.fromTeacherCourseDetails(null));
	}

	private static CourseScheduleVO lesson(int id, int startHour, int endHour) {
		CourseScheduleVO lesson = new CourseScheduleVO();
		lesson.setId(id);
		lesson.setStartHour(startHour);
		lesson.setEndHour(endHour);
		return lesson;
	}

	private static ArrayList<Integer> ids(ArrayList<CourseScheduleVO> lessons) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (CourseScheduleVO lesson : lessons) {
			ids.add(lesson.getId());
		}
		return ids;
	}
}
