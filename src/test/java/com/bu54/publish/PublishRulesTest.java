/*
 * Drives the publishing screens as seed teachers through Publish's steps and checks each refusal
 * by the toast or dialog it shows, then reads what reached the server store. Some tests first seed
 * a lesson of course 9001 with lesson() so that a chosen cell or time collides with it.
 * published() and line() turn the stored schedules of the newest course into one string per
 * lesson, so one comparison checks a lesson. next(), publish(), time() and pick() act on the
 * current screen or the latest dialog, so each must follow the tap that opened it.
 */
package com.bu54.publish;

import static com.bu54.AppRun.startOfDayMillis;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bu54.AppRun;
import com.bu54.ClassEditDateAndTimeActivity;
import com.bu54.CustomPublishCourseActivity;
import com.bu54.custom.ClassEditTimeView;
import com.bu54.custom.TimeGroupView;
import com.bu54.custom.WheelView;
import com.bu54.util.CourseUtil;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rules publishing rests on: the gate, step 1's checks, the week grid, the custom week and time views. */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest extends AppRun.RunPerTest {

	@Test
	public void theGateStopsATeacherUnderReview() throws Exception {
		// Seed user 13800000020 is a teacher still under review, so tapPublish stops on a dialog
		// rather than on a started screen.
		Activity timetable = AppRun.openTimetable(run.startAsSeedUser("13800000020"));
		Publish.tapPublish(timetable);
		assertEquals("您的认证申请正在审核中，请耐心等待", AppRun.latestDialogMessage());
		// The gate shows its message and starts no step 1 for a result.
		assertNull(shadowOf(timetable).getNextStartedActivityForResult());
	}

	@Test
	public void stepOneWantsAGradeAWayAPriceInItsRangeAndAnAddress() throws Exception {
		Activity step1 = Publish.step1(AppRun.openTimetable(run.startAsSeedUser("13800000001")));
		assertEquals("\n老师上门：每小时老师增收20%交通补助\n", AppRun.text(step1, R.id.textview_pop_tips));
		View first = ((ViewGroup) step1.findViewById(R.id.layout_prices)).getChildAt(0);
		// The first grade's price row hints its range, 100 to 300, which the price check below
		// enforces.
		assertEquals("100至300", ((EditText) first.findViewById(R.id.edittext_price)).getHint().toString());
		CheckBox grade = (CheckBox) ((ViewGroup) step1.findViewById(R.id.layout_grades)).getChildAt(0);
		// The first grade starts ticked: clicking it unticks it and hides its price row, so next()
		// finds no grade.
		grade.performClick();
		assertEquals(View.GONE, first.getVisibility());
		next(step1, "必须选择一个年级");
		// Ticking the grade again passes the grade check, and the next check reached is the way of
		// teaching.
		grade.performClick();
		next(step1, "必须至少选择一种授课方式");
		AppRun.click(step1, R.id.checkbox_addresstype_teachering_point);
		assertEquals("\n教  学  点：每小时收学生10%场地费\n", AppRun.text(step1, R.id.textview_pop_tips));
		// An empty price fails the range check, and so does 301, one above the hinted top, while
		// 300 passes.
		next(step1, "初中1~2年级价格为100-300之间的整数");
		Publish.price(step1, 0, "301");
		next(step1, "初中1~2年级价格为100-300之间的整数");
		Publish.price(step1, 0, "300");
		AppRun.click(step1, R.id.checkbox_addresstype_stuvisittea);
		// The cached address is read before the field is cleared, so the test can show that
		// clearing the field leaves the cached detail unchanged.
		String address = GlobalCache.getInstance().getAccount().getTeacherDetail().getDisplayAddr();
		((EditText) step1.findViewById(R.id.editText_course_address)).setText("");
		next(step1, "请先选择授课地址");
		assertEquals(address, GlobalCache.getInstance().getAccount().getTeacherDetail().getDisplayAddr());
		// Every refusal kept step 1 open: nothing was started for a result.
		assertNull(shadowOf(step1).getNextStartedActivityForResult());
	}

	/** Step 2's grid: a cell his lesson takes is refused, one crossing it is caught, one week only is taken. */
	@Test
	public void theWeekGridTakesFreeCellsOfOneWeek() throws Exception {
		// Seeds a Friday lesson of next week stored as 140 to 185, hours times ten, so 14:00 to
		// 18:30; the taps below on that Friday meet it.
		lesson(140, 185, Publish.NEXT_MONDAY.plusDays(4));
		Activity step2 = Publish.step2(AppRun.openTimetable(run.startAsSeedUser("13800000001")), "200");
		AppRun.click(step2, R.id.imagebutton_date_right);
		Publish.tap(Publish.grid(step2, 1), 4, 2);
		// The tap on the 12:30 cell left nothing chosen, so publishing asks for a time.
		next(step2, "请选择要发布课程的时间");
		Publish.tap(Publish.grid(step2, 1), 4, 4);
		// The 17:30 cell is taken into the selection, but publishing finds it crosses the seeded
		// lesson.
		next(step2, "待发布课程和已发布的时间有冲突，请检查");
		// A second tap on the same cell deselects it, shown by the time prompt, and the third tap
		// selects it again.
		Publish.tap(Publish.grid(step2, 1), 4, 4);
		next(step2, "请选择要发布课程的时间");
		Publish.tap(Publish.grid(step2, 1), 4, 4);

		AppRun.click(step2, R.id.imagebutton_date_right);
		// A cell in a later week, pager position 2, while a cell of the earlier week is chosen,
		// raises the start-week dialog, which warns that earlier choices are cleared.
		Publish.tap(Publish.grid(step2, 2), 0, 1);
		AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已更换起始周，之前所选待发课程将自动清空。", shadowOf(change).getMessage().toString());
		change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// After the confirm, the Monday 10:00 cell is tapped again so that it is chosen in the new
		// week.
		Publish.tap(Publish.grid(step2, 2), 0, 1);
		AppRun.click(step2, R.id.layout_time_day);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		next(step2, "发布成功");
		List<JSONObject> lessons = published();
		// Only the Monday lesson of the later week is published: the Friday choice was cleared.
		assertEquals(1, lessons.size());
		LocalDate monday = Publish.NEXT_MONDAY.plusWeeks(1);
		assertEquals("1 1 100-115 " + startOfDayMillis(monday) + "-" + startOfDayMillis(monday.plusWeeks(25)),
				line(lessons.get(0)));
	}

	/**
	 * The custom week: an empty day opens the time editor's publish mode (more week days, times, weeks); a day
	 * with lessons its edit mode; both refuse a bad time range, the edit mode rows that cross; the server refuses
	 * a lesson crossing one he has.
	 */
	@Test
	public void theCustomWeekPublishesTimesOfSeveralDays() throws Exception {
		// Seeds a Tuesday lesson of next week from 14:00 to 16:00, which the first custom submit
		// later crosses.
		lesson(140, 160, Publish.NEXT_MONDAY.plusDays(1));
		Activity step2 = Publish.step2(AppRun.openTimetable(run.startAsSeedUser("13800000001")), "200");
		AppRun.click(step2, R.id.textview_zidingyi);
		Activity custom = Publish.shown(step2, CustomPublishCourseActivity.class);
		AppRun.click(custom, R.id.imagebutton_date_left);
		// Going left shows this week, and tapping today's column is refused with the after-today
		// toast.
		Publish.tap(Publish.week(custom, 0), LocalDate.now().getDayOfWeek().getValue() - 1, 1);
		Publish.toast("只能发布今天之后的课程");
		AppRun.click(custom, R.id.imagebutton_date_right);
		Publish.tap(Publish.week(custom, 1), 0, 0);
		// Row 0 is the header, so tapping it starts no editor.
		assertNull(shadowOf(custom).peekNextStartedActivityForResult());

		// An empty Monday cell opens the editor in its publish mode.
		Publish.tap(Publish.week(custom, 1), 0, 1);
		Intent asked = shadowOf(custom).peekNextStartedActivityForResult().intent;
		assertEquals(30003, asked.getIntExtra("request_code", 0));
		Activity editor = Publish.shown(custom, ClassEditDateAndTimeActivity.class);
		ViewGroup days = (ViewGroup) editor.findViewById(R.id.layout_weeks);
		assertTrue(((CheckBox) days.getChildAt(0)).isChecked());
		// Monday comes ticked from the tapped cell; clicking the second day adds Tuesday.
		days.getChildAt(1).performClick();
		TimeGroupView times = (TimeGroupView) editor.findViewById(R.id.layout_times);
		// Start position 5 with end position 0 puts the end before the start, so the publish is
		// refused and the editor stays open.
		time(times.getTimeViews().get(0), 5, 0);
		publish(editor, "课程时间有误，请重新安排");
		// Each wheel counts half hours, the start from 8:00 and the end from 9:00: position 14 on
		// both gives 15:00 to 16:00, and below, start 3 with end 0 reads 9:30 - 9:00.
		time(times.getTimeViews().get(0), 14, 14);
		times.getTimeViews().get(0).getContentView().findViewById(R.id.textview_week_num).performClick();
		// Weeks wheel position 2 gives three weekly lessons, ending two weeks after the first; the
		// negative end skips the end wheel.
		pick(R.id.wheelview_weekcircle, 2, -1);
		AppRun.click(editor, R.id.button_publish);
		AppRun.returnResult(custom, editor);
		AppRun.click(custom, R.id.button_submit);
		// Monday and Tuesday at 15:00 to 16:00 go to the server, which refuses them because the
		// Tuesday time crosses the seeded lesson.
		Publish.toast("发布失败");

		// Tuesday's afternoon cell holds a lesson, so it opens the edit mode, dated that Tuesday
		// at 12:00.
		Publish.tap(Publish.week(custom, 1), 1, 2);
		asked = shadowOf(custom).peekNextStartedActivityForResult().intent;
		assertEquals(Publish.NEXT_MONDAY.plusDays(1).atTime(12, 0), ((Date) asked.getSerializableExtra("date"))
				.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime());
		editor = Publish.shown(custom, ClassEditDateAndTimeActivity.class);
		times = (TimeGroupView) editor.findViewById(R.id.layout_times);
		// The edit mode lists two rows; the first shows no delete button and the second is
		// deleted.
		assertEquals(2, times.getTimeViews().size());
		assertEquals(View.GONE, times.getTimeViews().get(0).getContentView().findViewById(R.id.button_del_self)
				.getVisibility());
		times.getTimeViews().get(1).getContentView().findViewById(R.id.button_del_self).performClick();
		// The group's second child adds a new row after the remaining one.
		times.getChildAt(1).performClick();
		ClassEditTimeView added = times.getTimeViews().get(1);
		time(added, 3, 0);
		assertEquals("9:30 - 9:00", AppRun.text(added.getContentView(), R.id.edittext_course_time));
		publish(editor, "课程时间有误，请重新安排");
		time(added, 14, 14);
		// 15:00 to 16:00 repeats the remaining row's time, so the edit mode refuses the duplicate.
		publish(editor, "课程时间或日期有重复，请重新安排");
		added.getContentView().findViewById(R.id.button_del_self).performClick();
		AppRun.click(editor, R.id.button_publish);
		assertEquals(30002, shadowOf(editor).getResultCode());
		AppRun.returnResult(custom, editor);
		AppRun.click(custom, R.id.button_submit);
		Publish.toast("发布成功");
		List<JSONObject> lessons = published();
		assertEquals(1, lessons.size());
		// The newest course holds one lesson: Monday, day part 2, 15:00 to 16:00, three weeks from
		// next Monday, which matches the weeks wheel's position 2.
		assertEquals("1 2 150-160 " + startOfDayMillis(Publish.NEXT_MONDAY) + "-"
				+ startOfDayMillis(Publish.NEXT_MONDAY.plusWeeks(2)), line(lessons.get(0)));
	}

	@Test
	public void courseUtilNamesTheWaysOfTeaching() {
		// Codes are split on commas and named in the order given; an empty string names nothing.
		assertEquals("老师上门,学生上门", CourseUtil.getFormatAddressTypeName("3,1"));
		assertEquals("教学点", CourseUtil.getFormatAddressTypeName("2"));
		assertEquals("", CourseUtil.getFormatAddressTypeName(""));
		assertArrayEquals(new String[] { "老师上门", "教学点", "学生上门" }, CourseUtil.getAddressTypeNames("3,2,1"));
	}

	/** An open lesson of 王老师's course 9001 for 5 weeks from the day. */
	private JSONObject lesson(int start, int end, LocalDate from) throws Exception {
		return run.lesson(9001, 10001, null, from, from.plusWeeks(4), start, end);
	}

	/** The lessons of the course published last. */
	private List<JSONObject> published() {
		// The last course of user 10001 is taken as the newest; with no course stored the index is
		// -1 and get throws.
		List<JSONObject> courses = run.server.store.where("courses", "userId", 10001);
		return run.server.store.where("schedules", "courseId", courses.get(courses.size() - 1).opt("id"));
	}

	private static String line(JSONObject lesson) throws Exception {
		return lesson.get("week") + " " + lesson.get("dayPart") + " " + lesson.get("startHour") + "-"
				+ lesson.get("endHour") + " " + lesson.get("startDate") + "-" + lesson.get("endDate");
	}

	/** Step 1's "next" or step 2's "publish": the toast it shows. */
	private static void next(Activity step, String toast) throws Exception {
		// Step 1's next and step 2's publish share this action-bar id.
		AppRun.click(step, R.id.ab_standard_rightlay);
		Publish.toast(toast);
	}

	private static void publish(Activity editor, String toast) throws Exception {
		AppRun.click(editor, R.id.button_publish);
		Publish.toast(toast);
		// A refused publish must leave the editor open.
		assertFalse(editor.isFinishing());
	}

	/** Picks a row's time on its picker: the start and end wheels' positions (start 8:00.., end 9:00..). */
	private static void time(ClassEditTimeView row, int start, int end) {
		row.getContentView().findViewById(R.id.edittext_course_time).performClick();
		pick(R.id.wheelview_start_time, start, end);
	}

	private static void pick(int wheel, int position, int end) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(wheel)).setCurrentItem(position);
		// A negative end leaves the end wheel as it is, for pickers with one wheel.
		if (end >= 0) {
			((WheelView) dialog.findViewById(R.id.wheelview_end_ime)).setCurrentItem(end);
		}
		dialog.findViewById(R.id.button_confirm).performClick();
		// Idling after the confirm lets the row take the picked values before the next step reads
		// them.
		AppRun.idle();
	}
}
