/*
 * Seeds lessons into the test server for the coming weeks, opens the timetable as a seed teacher
 * or student, and checks that each lesson sits in its week and day cell. Lessons are dated from
 * MONDAY, so next week's lessons appear only after the week header is stepped forward. Each tapped
 * cell opens a lesson screen whose schedules and date extras identify the lesson. tap cancels that
 * screen at once, so the timetable can take the next tap. The teacher test ends by checking that
 * the publish screen receives all of the teacher's schedules.
 */
package com.bu54.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bu54.AppRun;
import com.bu54.SimpleClassPublishStep1Activity;
import com.bu54.bean.CourseSchedule;
import com.bu54.custom.StuSeeMyClassDialog;
import com.bu54.custom.TeaSeeMyClassDialog;
import com.bu54.net.vo.CourseScheduleVO;
import com.shiquanshimei.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The timetable from the course-card tab, the teacher's and the student's, with the lessons the stand-in
 * holds by week (the teacher's reached by tapping the 课表 switch where it shows); the teacher's publish button.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest extends AppRun.RunPerTest {

	/**
	 * Fixed once when the class loads, from the local clock. with(DayOfWeek.MONDAY) stays inside
	 * the ISO week, so on a Sunday it gives the Monday six days earlier.
	 */
	private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

	@Test
	public void teacherSeesHisLessonsByWeekAndReachesPublishing() throws Exception {
		// Two lessons, with hours in tenths. The first is an open lesson this Tuesday from 8:00 to
		// 10:00. The second is booked for student 20002 on next week's Thursday, ten days from
		// Monday, from 14:00 to 16:00.
		JSONObject tuesday = lesson(9001, 10001, null, MONDAY.plusDays(1), 80, 100);
		JSONObject nextThursday = lesson(9001, 10001, 20002, MONDAY.plusDays(10), 140, 160);
		final Activity timetable = AppRun.openTimetable(run.startAsSeedUser("13800000001"));
		// The text of radiobutton_2 starts with a count and a newline. It stops starting with
		// "0\n" once the lessons arrive.
		AppRun.waitFor("the lessons", () -> !AppRun.text(timetable, R.id.radiobutton_2).startsWith("0\n"));

		// The table switch gets a real touch at its centre, so a view drawn over it would take the
		// tap and the next check would fail.
		tapWhereTheFingerLands(timetable, R.id.radiobutton_table_view);
		assertEquals(View.VISIBLE, timetable.findViewById(R.id.layout_course_table).getVisibility());
		assertEquals(week(MONDAY), AppRun.text(timetable, R.id.textview_date));
		// Cell (2, 9) holds Tuesday's lesson this week. Cell (4, 15) is empty this week and holds
		// the Thursday lesson after the arrow steps one week on.
		assertLesson(tap(timetable, 2, 9), TeaSeeMyClassDialog.class, tuesday, MONDAY.plusDays(1));
		assertNull(tap(timetable, 4, 15));
		AppRun.click(timetable, R.id.imagebutton_date_right);
		assertEquals(week(MONDAY.plusWeeks(1)), AppRun.text(timetable, R.id.textview_date));
		assertLesson(tap(timetable, 4, 15), TeaSeeMyClassDialog.class, nextThursday, MONDAY.plusDays(10));
		assertNull(tap(timetable, 2, 9));

		AppRun.dropStartedActivities(timetable);
		AppRun.click(timetable, R.id.button_release_subject);
		// Publishing is started for a result. Its CourseSchedule extra must list ids 9101 and 9102
		// as well as both seeded lessons.
		Intent publish = shadowOf(timetable).getNextStartedActivityForResult().intent;
		assertEquals(SimpleClassPublishStep1Activity.class.getName(), publish.getComponent().getClassName());
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (CourseScheduleVO lesson : ((CourseSchedule) publish.getSerializableExtra("intent_type_class_data"))
				.getTeacherAllSchedules()) {
			ids.add(lesson.getId());
		}
		assertTrue(ids.containsAll(Arrays.asList(9101, 9102, tuesday.getInt("id"), nextThursday.getInt("id"))));
	}

	@Test
	public void studentSeesHisLessonsByWeek() throws Exception {
		// Two lessons for student 20001: this Monday 10:00-12:00 and next Wednesday 19:00-21:00. A
		// third lesson, this Wednesday, belongs to student 20002 and must not show, which the
		// empty cell (3, 3) this week confirms.
		JSONObject monday = lesson(9002, 10002, 20001, MONDAY, 100, 120);
		JSONObject nextWednesday = lesson(9002, 10002, 20001, MONDAY.plusDays(9), 190, 210);
		lesson(9002, 10002, 20002, MONDAY.plusDays(2), 190, 210);
		Activity timetable = AppRun.openTimetable(run.startAsSeedUser("13900000001"));
		// The student timetable toasts once its lessons load, and that toast is the cue to read
		// it.
		AppRun.waitFor("the lessons", () -> ShadowToast.showedToast("获取课程成功"));

		assertEquals(week(MONDAY), AppRun.text(timetable, R.id.textview_date));
		assertLesson(tap(timetable, 1, 1), StuSeeMyClassDialog.class, monday, MONDAY);
		assertNull(tap(timetable, 3, 3));
		AppRun.click(timetable, R.id.imagebutton_date_right);
		assertEquals(week(MONDAY.plusWeeks(1)), AppRun.text(timetable, R.id.textview_date));
		assertLesson(tap(timetable, 3, 3), StuSeeMyClassDialog.class, nextWednesday, MONDAY.plusDays(9));
		assertNull(tap(timetable, 1, 1));
	}

	/** Taps the screen at the centre of the view, as a finger does: whatever lies on top there takes the tap. */
	private static void tapWhereTheFingerLands(Activity screen, int id) {
		View view = screen.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view's centre in window coordinates: its left and top edges in the window plus half
		// its width and height.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View window = screen.getWindow().getDecorView();
		// A down and an up at one point 50 ms apart make the tap. They go through the decor view,
		// so Android's own hit testing picks the receiver.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle();
	}

	/** A lesson on one day only (AppRun.lesson). */
	private JSONObject lesson(int course, int teacher, Integer student, LocalDate day, int startHour, int endHour)
			throws Exception {
		// The start and end dates are the same day, so the lesson appears in only one week.
		return run.lesson(course, teacher, student, day, day, startHour, endHour);
	}

	/** Taps the week shown on a day (AppRun.tapTimetableLesson): the lesson screen opened, closed at once, or null. */
	private static Intent tap(Activity timetable, int day, int row) {
		Intent opened = AppRun.tapTimetableLesson(timetable, day, row);
		if (opened != null) {
			// Returns a cancel result to the timetable, as closing the lesson screen would, before
			// the next tap.
			shadowOf(timetable).receiveResult(opened, Activity.RESULT_CANCELED, null);
		}
		return opened;
	}

	@SuppressWarnings("unchecked")
	private static void assertLesson(Intent opened, Class<?> screen, JSONObject lesson, LocalDate day)
			throws Exception {
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		ArrayList<CourseScheduleVO> shown = (ArrayList<CourseScheduleVO>) opened.getSerializableExtra("schedules");
		// Exactly one schedule must be shown, so a cell that caught two lessons fails.
		assertEquals(1, shown.size());
		assertEquals(lesson.getInt("id"), shown.get(0).getId().intValue());
		Date date = (Date) opened.getSerializableExtra("date");
		// The date extra is read in the default zone so it compares as a calendar day.
		assertEquals(day, date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
	}

	/** The week's heading, e.g. "12月14日 - 12月20日". */
	private static String week(LocalDate monday) {
		// The pattern uses two-digit months and days, so 14 December gives 12月14日 and 3 January
		// gives 01月03日.
		DateTimeFormatter f = DateTimeFormatter.ofPattern("MM月dd日");
		return monday.format(f) + " - " + monday.plusDays(6).format(f);
	}
}
