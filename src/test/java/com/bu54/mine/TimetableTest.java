package com.bu54.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.CourseScheduleActivity;
import com.bu54.MainActivity;
import com.bu54.SimpleClassPublishStep1Activity;
import com.bu54.adapter.PagerAdapterSeeClass;
import com.bu54.adapter.PagerAdapterWeekViewPublicClass;
import com.bu54.bean.CourseSchedule;
import com.bu54.custom.StuSeeMyClassDialog;
import com.bu54.custom.TeaSeeMyClassDialog;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.stub.server.BackendStub;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * J20: the timetable from the course-card tab, the teacher's and the student's, with the lessons the stand-in
 * holds by week; the teacher's publish button.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@After
	public void tearDown() throws Exception {
		run.stop();
	}

	/** A user who used the app before: saved account, intro and the first-visit search screen seen. */
	static MainActivity returningUser(AppRun run, String phone) throws Exception {
		UtilSharedPreference.saveInt(RuntimeEnvironment.getApplication(), "searcher_flag", 1);
		return run.startAs(phone, "123456");
	}

	@Test
	public void teacherSeesHisLessonsByWeekAndReachesPublishing() throws Exception {
		JSONObject tuesday = lesson(9001, 10001, null, 1, MONDAY.plusDays(1), 80, 100);
		JSONObject nextThursday = lesson(9001, 10001, 20002, 3, MONDAY.plusDays(10), 140, 160);
		final Activity timetable = openTimetable(returningUser(run, "13800000001"));
		AppRun.waitFor("the lessons", () -> !text(timetable, R.id.radiobutton_2).startsWith("0\n"));

		AppRun.click(timetable, R.id.radiobutton_table_view);
		assertEquals(week(MONDAY), text(timetable, R.id.textview_date));
		assertLesson(tap(timetable, 2, 9), TeaSeeMyClassDialog.class, tuesday, MONDAY.plusDays(1));
		assertNull(tap(timetable, 4, 15));
		AppRun.click(timetable, R.id.imagebutton_date_right);
		assertEquals(week(MONDAY.plusWeeks(1)), text(timetable, R.id.textview_date));
		assertLesson(tap(timetable, 4, 15), TeaSeeMyClassDialog.class, nextThursday, MONDAY.plusDays(10));
		assertNull(tap(timetable, 2, 9));

		drain(timetable);
		AppRun.click(timetable, R.id.button_release_subject);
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
		JSONObject monday = lesson(9002, 10002, 20001, 3, MONDAY, 100, 120);
		JSONObject nextWednesday = lesson(9002, 10002, 20001, 3, MONDAY.plusDays(9), 190, 210);
		lesson(9002, 10002, 20002, 3, MONDAY.plusDays(2), 190, 210);
		Activity timetable = openTimetable(returningUser(run, "13900000001"));
		AppRun.waitFor("the lessons", () -> ShadowToast.showedToast("获取课程成功"));

		assertEquals(week(MONDAY), text(timetable, R.id.textview_date));
		assertLesson(tap(timetable, 1, 1), StuSeeMyClassDialog.class, monday, MONDAY);
		assertNull(tap(timetable, 3, 3));
		AppRun.click(timetable, R.id.imagebutton_date_right);
		assertEquals(week(MONDAY.plusWeeks(1)), text(timetable, R.id.textview_date));
		assertLesson(tap(timetable, 3, 3), StuSeeMyClassDialog.class, nextWednesday, MONDAY.plusDays(9));
		assertNull(tap(timetable, 1, 1));
	}

	/** A lesson on one day only, stored as the publish and pay areas store them. */
	private JSONObject lesson(int course, int teacher, Integer student, int status, LocalDate day, int startHour,
			int endHour) throws Exception {
		long at = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		JSONObject lesson = BackendStub.json("id", (int) run.server.store.newId(), "courseId", course, "teacherId",
				teacher, "status", status, "week", day.getDayOfWeek().getValue(), "startHour", startHour, "endHour",
				endHour, "startDate", at, "endDate", at, "del", false);
		if (student != null) {
			lesson.put("studentId", student).put("studyType", "1");
		}
		run.server.store.table("schedules").add(lesson);
		return lesson;
	}

	private static Activity openTimetable(MainActivity main) throws Exception {
		AppRun.click(main, R.id.radiobutton_subjects);
		AppRun.click(main, R.id.button_course_shedule);
		Activity timetable = AppRun.next(main);
		assertEquals(CourseScheduleActivity.class, timetable.getClass());
		return timetable;
	}

	/**
	 * Taps the week shown, on a day (1 Monday .. 7), and returns the lesson screen the tap opens (closed again
	 * at once), or null. The teacher's grid (SeeClassView) has a side column and seven day columns of width/8
	 * + 4 px, a square header and a row per hour from 7:00: the tap is at half past the hour given. The
	 * student's grid (WeekView) has seven columns of width/7, a header and a row per day part (1..3) given.
	 */
	private static Intent tap(Activity timetable, int day, int row) {
		Resources res = timetable.getResources();
		ViewPager pager = (ViewPager) timetable.findViewById(R.id.viewpager_weekviews);
		View page;
		float x;
		float y;
		if (pager.getAdapter() instanceof PagerAdapterSeeClass) {
			page = ((PagerAdapterSeeClass) pager.getAdapter()).getWeekViews().get(pager.getCurrentItem() % 6);
			int column = Math.round(page.getWidth() / 8f) + 4;
			float hour = res.getDimension(R.dimen.global_seeclass_view_cell_height);
			x = column - 32 + column * (day - 0.5f);
			y = column + hour * (row - 6.5f);
		} else {
			page = ((PagerAdapterWeekViewPublicClass) pager.getAdapter()).getWeekViews()
					.get(pager.getCurrentItem() % 4);
			x = page.getWidth() / 7f * (day - 0.5f);
			y = res.getDimension(R.dimen.global_student_weekview_header_height)
					+ res.getDimension(R.dimen.global_student_weekview_cell_height) * (row - 0.5f);
		}
		drain(timetable);
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle();
		ShadowActivity.IntentForResult opened = shadowOf(timetable).getNextStartedActivityForResult();
		if (opened == null) {
			return null;
		}
		shadowOf(timetable).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		return opened.intent;
	}

	/** Forgets the screens started so far: Robolectric hands out the last started one first. */
	static void drain(Activity activity) {
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
			// dropped
		}
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// dropped
		}
	}

	@SuppressWarnings("unchecked")
	private static void assertLesson(Intent opened, Class<?> screen, JSONObject lesson, LocalDate day)
			throws Exception {
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		ArrayList<CourseScheduleVO> shown = (ArrayList<CourseScheduleVO>) opened.getSerializableExtra("schedules");
		assertEquals(1, shown.size());
		assertEquals(lesson.getInt("id"), shown.get(0).getId().intValue());
		Date date = (Date) opened.getSerializableExtra("date");
		assertEquals(day, date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
	}

	/** The week's heading, e.g. "12月14日 - 12月20日". */
	private static String week(LocalDate monday) {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("MM月dd日");
		return monday.format(f) + " - " + monday.plusDays(6).format(f);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
