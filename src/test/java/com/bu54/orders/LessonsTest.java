/*
 * Before each test, seeds one booked lesson of teacher 10002 with student 20002, then works with
 * that lesson from the timetables. Lesson screens are started by hand from the intents that
 * timetable taps produce. Their results go back to the timetable through receiveResult, which is
 * what makes it act and reload. The checks read the complaint, study and schedule records in the
 * test server's store, and the alarms held by Robolectric's AlarmManager shadow.
 */
package com.bu54.orders;

import static com.bu54.orders.OrderSteps.MONDAY;
import static com.bu54.orders.OrderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.AlarmActivity;
import com.bu54.AppRun;
import com.bu54.H5MainActivity;
import com.bu54.custom.StuToushuTeaDialog;
import com.shiquanshimei.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One lesson of 李老师 with 小丽 next Wednesday 10:00-12:00, seen from the timetables: the
 * student confirms it or complains about it; the teacher sets and cancels its reminder and deletes an open
 * lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends AppRun.RunPerTest {

	/**
	 * Re-created by setUp before each test, so each test reads its own seeded lesson id.
	 */
	private JSONObject lesson;

	@Before
	public void setUp() throws Exception {
		// Nine days after this week's Monday is next week's Wednesday. The start and end day
		// match, so the lesson happens once, and 100-120 are tenfold hours.
		lesson = run.lesson(9002, 10002, 20002, MONDAY.plusDays(9), MONDAY.plusDays(9), 100, 120);
	}

	@Test
	public void studentComplainsAboutALesson() throws Exception {
		Activity timetable = studentsNextWeek();
		// Next Wednesday's lesson is at cell (3, 1) in the student grid. The lesson screen's
		// cancel button leads on to the complaint screen rather than closing.
		Activity dialog = AppRun.start(AppRun.tapTimetableLesson(timetable, 3, 1));
		tap(dialog.findViewById(R.id.button_cancel));
		final Activity complaint = AppRun.next(dialog);
		assertEquals(StuToushuTeaDialog.class, complaint.getClass());

		tap(complaint.findViewById(R.id.button_confirm));
		// An empty reason is refused with a toast and nothing is sent.
		assertEquals("请填写取消上课理由", ShadowToast.getTextOfLatestToast());
		((EditText) complaint.findViewById(R.id.edittext_content)).setText("老师迟到半小时");
		tap(complaint.findViewById(R.id.button_confirm));
		// The complaint screen finishes once the reply arrives, so the toast and the stored record
		// are read only after that.
		AppRun.waitFor("the complaint", () -> complaint.isFinishing());
		assertEquals("投诉成功，我们会确认后给您电话沟通！", ShadowToast.getTextOfLatestToast());
		JSONObject sent = run.server.store.table("complaints").get(0);
		assertEquals("10002", sent.getString("entity_code"));
		assertEquals(lesson.getString("id"), sent.getString("schedule_id"));
		// The study date is stored in the yyyy-MM-dd form that LocalDate.toString gives.
		assertEquals(MONDAY.plusDays(9).toString(), sent.getString("study_date"));
		assertEquals("20002", sent.getString("user_id"));
		assertEquals("老师迟到半小时", sent.getString("content"));
	}

	@Test
	public void studentConfirmsALesson() throws Exception {
		final Activity timetable = studentsNextWeek();
		Intent opened = AppRun.tapTimetableLesson(timetable, 3, 1);
		Activity dialog = AppRun.start(opened);
		tap(dialog.findViewById(R.id.button_confirm));
		assertTrue(dialog.isFinishing());
		// The lesson screen's own result is handed to the timetable, which then sends the
		// confirmation.
		shadowOf(timetable).receiveResult(opened, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		AppRun.waitFor("the confirmation", () -> ShadowToast.showedToast("确认上课成功"));
		JSONObject study = run.server.store.table("studies").get(0);
		assertEquals(lesson.getString("id"), study.getString("schedule_id"));
		assertEquals(MONDAY.plusDays(9).toString(), study.getString("study_date"));

		// The timetable reloads: the lesson is confirmed, its dialog offers nothing more.
		AppRun.waitFor("the reload", () -> "获取课程成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity again = AppRun.start(AppRun.tapTimetableLesson(timetable, 3, 1));
		// Once the lesson is confirmed, both buttons are gone.
		assertEquals(View.GONE, again.findViewById(R.id.button_confirm).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.button_cancel).getVisibility());
	}

	@Test
	public void teacherSetsAReminderGivesHomeworkAndDeletesAnOpenLesson() throws Exception {
		// An open lesson with no student, from this Thursday to the Thursday two weeks later,
		// 8:00-10:00 each week.
		JSONObject open = run.lesson(9002, 10002, null, MONDAY.plusDays(3), MONDAY.plusDays(17), 80, 100);
		final Activity timetable = OrderSteps.timetable(run, "13800000002");
		AppRun.waitFor("the lessons", () -> !AppRun.text(timetable, R.id.radiobutton_2).startsWith("0\n"));
		AppRun.click(timetable, R.id.radiobutton_table_view);
		// Steps to next week, where the booked lesson sits at cell (3, 10) and the open lesson's
		// second Thursday sits at cell (4, 8).
		AppRun.click(timetable, R.id.imagebutton_date_right);

		Intent booked = AppRun.tapTimetableLesson(timetable, 3, 10);
		Activity dialog = AppRun.start(booked);
		CheckBox clock = (CheckBox) dialog.findViewById(R.id.checkbox_clock);
		assertEquals(View.VISIBLE, clock.getVisibility());
		clock.performClick();
		assertEquals("设置成功，闹钟将在上课前30分钟提醒您。", ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The lesson starts at 10:00, and 30 minutes earlier is 9:30, which is 570 minutes after
		// that day's midnight.
		assertEquals(AppRun.startOfDayMillis(MONDAY.plusDays(9)) + 570 * 60000L, alarm.triggerAtTime);
		// Firing the alarm's PendingIntent starts the reminder screen from the application, so the
		// intent is taken from the application's started list.
		alarm.operation.send();
		AppRun.idle();
		Activity reminder = AppRun.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(AlarmActivity.class, reminder.getClass());
		assertEquals("上课啦", AppRun.text(reminder, R.id.textview_alarm_title));
		assertEquals("30分钟后课程开始", AppRun.text(reminder, R.id.textview_alarm_content));
		// A second click cancels the alarm, and the manager then holds none.
		clock.performClick();
		assertEquals("闹钟已取消", ShadowToast.getTextOfLatestToast());
		assertNull(alarms.getNextScheduledAlarm());

		tap(dialog.findViewById(R.id.button_homework));
		Intent homework = shadowOf(dialog).getNextStartedActivity();
		assertEquals(H5MainActivity.class.getName(), homework.getComponent().getClassName());
		assertEquals("发布作业", homework.getStringExtra(H5MainActivity.FLAG_TITLE_FILED));
		// The homework page's URL carries a token and the student's user id.
		assertTrue(homework.getStringExtra(H5MainActivity.FLAG_URL_FILED).contains("do/ractice/index/?token=")
				&& homework.getStringExtra(H5MainActivity.FLAG_URL_FILED).contains("&student_user_id=20002&"));

		// The lesson screen is closed and a cancel result is returned, so the timetable can take
		// the next tap.
		dialog.finish();
		shadowOf(timetable).receiveResult(booked, Activity.RESULT_CANCELED, null);
		Intent opened = AppRun.tapTimetableLesson(timetable, 4, 8);
		Activity openOne = AppRun.start(opened);
		tap(openOne.findViewById(R.id.button_delete_course));
		// Deletes only this occurrence: the screen finishes with 30006, and that result and intent
		// are handed on to the timetable.
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_del_this).performClick();
		assertEquals(30006, shadowOf(openOne).getResultCode());
		shadowOf(timetable).receiveResult(opened, 30006, shadowOf(openOne).getResultIntent());
		AppRun.waitFor("the deletion", () -> ShadowToast.showedToast("删除成功"));
		// The open series is cut around next Thursday: the seeded record now ends this Thursday,
		// and a new record appended last to the schedules table covers only the Thursday after.
		assertEquals(AppRun.startOfDayMillis(MONDAY.plusDays(3)), open.getLong("endDate"));
		JSONObject rest = run.server.store.table("schedules").get(run.server.store.table("schedules").size() - 1);
		assertEquals(AppRun.startOfDayMillis(MONDAY.plusDays(17)), rest.getLong("startDate"));
		assertEquals(AppRun.startOfDayMillis(MONDAY.plusDays(17)), rest.getLong("endDate"));
	}

	/** The teacher's list of lessons to come: a row shown again for another lesson leaves the first one's reminder. */
	@Test
	public void aRecycledLessonRowKeepsTheOtherLessonsReminder() throws Exception {
		final Activity timetable = OrderSteps.timetable(run, "13800000002");
		AppRun.waitFor("the lessons", () -> !AppRun.text(timetable, R.id.radiobutton_2).startsWith("0\n"));
		AppRun.click(timetable, R.id.radiobutton_2);
		ListView lessons = (ListView) timetable.findViewById(R.id.listview_course);
		// With a null convertView, getView builds a new row for lesson 0, and clicking its clock
		// sets one alarm. The same row is then passed back as convertView for lesson 1, which must
		// leave that alarm in place and show its own clock unchecked.
		View row = lessons.getAdapter().getView(0, null, lessons);
		row.findViewById(R.id.checkbox_clock).performClick();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		lessons.getAdapter().getView(1, row, lessons);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertFalse(((CheckBox) row.findViewById(R.id.checkbox_clock)).isChecked());
	}

	/** The student's timetable, loaded, on next week. */
	private Activity studentsNextWeek() throws Exception {
		// Opens the student's timetable, waits for the load toast, and steps to next week, where
		// the seeded lesson lies.
		Activity timetable = OrderSteps.timetable(run, "13900000002");
		AppRun.waitFor("the lessons", () -> ShadowToast.showedToast("获取课程成功"));
		AppRun.click(timetable, R.id.imagebutton_date_right);
		return timetable;
	}
}
