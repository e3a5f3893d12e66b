/*
 * Publishes a course end to end as teacher 13800000001. Step 1 sets grades, prices, discount and
 * ways of teaching, step 2 picks two cells of next week and a weeks count, and the stored course
 * and lessons are checked. The results are then handed back to step 1 and to the timetable, whose
 * open-lesson count must grow, and a student signs in to find the new lessons in the intent of the
 * teacher's order button. line() and lesson() render a stored and an expected lesson in the same
 * shape, so each lesson takes one comparison.
 */
package com.bu54.publish;

import static com.bu54.AppRun.startOfDayMillis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.bu54.AppRun;
import com.bu54.BuyHoursActivity;
import com.bu54.SimpleClassPublishStep2Activity;
import com.bu54.bean.CourseSchedule;
import com.bu54.custom.ItemPickerDialog;
import com.bu54.custom.WheelView;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A certified teacher publishes a course from his timetable; it shows there and to a student. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppRun.RunPerTest {

	/**
	 * 王老师: both his grades (the second at its fixed 180), 160 for the first, 90% on weekdays, he goes to the
	 * student or the student comes; Monday 8:00 and Thursday 17:30 (1.5 h) of next week, for 4 weeks.
	 */
	@Test
	public void teacherPublishesACourseSeenInHisTimetableAndByAStudent() throws Exception {
		final Activity timetable = AppRun.openTimetable(run.startAsSeedUser("13800000001"));
		Activity step1 = Publish.step1(timetable);
		// The timetable lets him publish once his lessons are shown.
		final int open = Integer.parseInt(AppRun.text(timetable, R.id.radiobutton_1).split("\n")[0]);
		assertEquals("数学", AppRun.text(step1, R.id.ac_txt_subject));
		((ViewGroup) step1.findViewById(R.id.layout_grades)).getChildAt(1).performClick();
		// Ticking the second grade shows its fixed 180 as text, with no field to edit.
		assertEquals("180 元/小时", AppRun.text(((ViewGroup) step1.findViewById(R.id.layout_prices)).getChildAt(1),
				R.id.tv_price));
		Publish.price(step1, 0, "160");
		AppRun.click(step1, R.id.layout_discount_day);
		// Item 1 of the weekday discount list is the 90% stored as 0.9.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Both ways are ticked, and the course stores them as 3,1, which CourseUtil names as
		// teacher visits and student visits.
		AppRun.click(step1, R.id.checkbox_addresstype_teavisitstu);
		AppRun.click(step1, R.id.checkbox_addresstype_stuvisittea);
		AppRun.click(step1, R.id.ab_standard_rightlay);

		Activity step2 = Publish.shown(step1, SimpleClassPublishStep2Activity.class);
		AppRun.click(step2, R.id.imagebutton_date_right);
		// Monday 8:00 is day 0, row 0; Thursday 17:30 is day 3, row 4.
		Publish.tap(Publish.grid(step2, 1), 0, 0);
		Publish.tap(Publish.grid(step2, 1), 3, 4);
		AppRun.click(step2, R.id.layout_time_night);
		// Item 1 of the evening length list makes the Thursday lesson 1.5 h, stored as 175 to 190.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRun.click(step2, R.id.layout_wee_circle);
		// The weeks picker is a screen of its own; wheel position 3 reads 4周.
		Activity weeks = Publish.shown(step2, ItemPickerDialog.class);
		((WheelView) weeks.findViewById(R.id.wheelview_daypart)).setCurrentItem(3);
		AppRun.click(weeks, R.id.button_confirm);
		AppRun.returnResult(step2, weeks);
		assertEquals("4周", AppRun.text(step2, R.id.textview_week_circle));
		AppRun.click(step2, R.id.ab_standard_rightlay);
		Publish.toast("发布成功");

		List<JSONObject> courses = run.server.store.where("courses", "userId", 10001);
		JSONObject course = courses.get(courses.size() - 1);
		// One joined string checks the course's stored fields: subject, grades, a price per grade,
		// ways, weekday discount, two stored rates and the area.
		assertEquals("SX|200102,200303|160,180|3,1|0.9|0.1|0.2|110000", course.get("subjectCode") + "|"
				+ course.get("sgrade") + "|" + course.get("spublic_price") + "|" + course.get("studyType") + "|"
				+ course.get("workDayDiscount") + "|" + course.get("inst_percent") + "|"
				+ course.get("teacher_to_percent") + "|" + course.get("areaId"));
		List<JSONObject> lessons = run.server.store.where("schedules", "courseId", course.get("id"));
		assertEquals(2, lessons.size());
		// Each lesson repeats weekly from its first day, next Monday and next Thursday, and ends
		// three weeks on: four lessons each.
		assertEquals(lesson(1, 1, 80, 100, 0), line(lessons.get(0)));
		assertEquals(lesson(4, 3, 175, 190, 3), line(lessons.get(1)));

		AppRun.returnResult(step1, step2);
		AppRun.returnResult(timetable, step1);
		// Once the results are handed back the timetable reloads, and two lessons over four weeks
		// add 8 to the open count read at the start.
		AppRun.waitFor("the new lessons in his timetable",
				() -> AppRun.text(timetable, R.id.radiobutton_1).equals(open + 8 + "\n待约课"));

		// Clears the timetable's started screens before the student signs in.
		AppRun.dropStartedActivities(timetable);
		run.startAsSeedUser("13900000001");
		assertEquals(20001, GlobalCache.getInstance().getAccount().getUserId());
		final Activity detail = AppRun.teacherDetailFromLink("10001");
		final Intent[] buy = new Intent[1];
		// The order button is clicked until its intent carries the schedule data, and each round
		// passes the quick-click guard first so that the repeated click is taken.
		AppRun.waitFor("his lessons on his detail", () -> {
			AppRun.passQuickClickGuard();
			AppRun.click(detail, R.id.createOrder);
			buy[0] = shadowOf(detail).getNextStartedActivity();
			return buy[0] != null && buy[0].getSerializableExtra("course_schedule_data") != null;
		});
		assertEquals(BuyHoursActivity.class.getName(), buy[0].getComponent().getClassName());
		CourseSchedule seen = (CourseSchedule) buy[0].getSerializableExtra("course_schedule_data");
		// The schedule data maps courses by id, and the published one carries both grades' prices.
		TeacherCourseVO published = seen.teacherCourseMap.get(course.getInt("id"));
		assertEquals("160,180", published.getSpublic_price());
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (CourseScheduleVO shown : seen.getTeacherAllSchedules()) {
			ids.add(shown.getId());
		}
		// Both stored lesson ids are among the schedules the student sees.
		assertTrue(ids.contains(lessons.get(0).getInt("id")) && ids.contains(lessons.get(1).getInt("id")));
	}

	/** A lesson as stored: week day, day part, hours, first day (days after next Monday), weeks. */
	private static String lesson(int week, int dayPart, int start, int end, int day) {
		// Dates are day starts in millis, three weeks apart for four weekly lessons, followed by
		// teacher 10001 and status 1.
		return week + " " + dayPart + " " + start + "-" + end + " "
				+ startOfDayMillis(Publish.NEXT_MONDAY.plusDays(day)) + "-"
				+ startOfDayMillis(Publish.NEXT_MONDAY.plusDays(day).plusWeeks(3)) + " 10001 1";
	}

	/**
	 * Same fields and order as lesson(), read from the stored schedule.
	 */
	private static String line(JSONObject lesson) throws Exception {
		return lesson.get("week") + " " + lesson.get("dayPart") + " " + lesson.get("startHour") + "-"
				+ lesson.get("endHour") + " " + lesson.get("startDate") + "-" + lesson.get("endDate") + " "
				+ lesson.get("teacherId") + " " + lesson.get("status");
	}
}
