package com.bu54.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.CourseScheduleActivity;
import com.bu54.MainActivity;
import com.bu54.MyOrderListActivity;
import com.bu54.adapter.PagerAdapterSeeClass;
import com.bu54.adapter.PagerAdapterWeekViewPublicClass;
import com.bu54.stub.server.BackendStub;
import com.bu54.util.Util;
import com.shiquanshimei.R;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the order, card and lesson tests do on the screens: open them, read rows, tap, confirm dialogs. */
class OrderSteps {

	static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

	/** The main screen's "mine" tab, then "my orders", its first page shown. */
	static Activity orders(AppRun run, String phone) throws Exception {
		MainActivity main = run.startAs(phone, "123456");
		AppRun.click(main, R.id.radiobutton_mine);
		AppRun.click(main, R.id.order_linear);
		final Activity list = AppRun.next(main);
		assertEquals(MyOrderListActivity.class, list.getClass());
		waitForRows("the orders", list, R.id.all_order_List);
		return list;
	}

	/** Waits until the list (an XListView: its header is row 0) has rows, then a little more for the replies. */
	static void waitForRows(String what, final Activity activity, final int list) throws Exception {
		AppRun.waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ListView) activity.findViewById(list)).getAdapter() != null
						&& ((ListView) activity.findViewById(list)).getAdapter().getCount() > 0;
			}
		});
	}

	/** The order rows: "subject status" each. */
	static List<String> orderRows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.all_order_List);
		ListAdapter orders = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < orders.getCount(); i++) {
			View row = orders.getView(i, null, view);
			rows.add(text(row, R.id.textview_subject) + " " + text(row, R.id.textview_status));
		}
		return rows;
	}

	/** Taps the row (from 0, below the list's header) and returns the screen it opens, shown. */
	static Activity openRow(Activity host, ListView list, int row) throws Exception {
		list.performItemClick(null, row + 1, row + 1);
		return AppRun.next(host);
	}

	/** The screen coming back to the front: it shows again (onStart). */
	static void back(Activity activity) {
		new Instrumentation().callActivityOnStart(activity);
		AppRun.idle();
	}

	/** Clicks a view, after the app's double-tap guard (Util.quickClick) has let time pass. */
	static void tap(View view) throws Exception {
		Field last = Util.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		view.performClick();
		AppRun.idle();
	}

	/** The latest dialog's button ("positive" or "negative" of CustomDialog). */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
		AppRun.idle();
	}

	static String dialogMessage() {
		return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.dialog_custom_message);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Callable<Boolean> shows(final Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		};
	}

	/** The timetable from the course-card tab. */
	static Activity timetable(AppRun run, String phone) throws Exception {
		MainActivity main = run.startAs(phone, "123456");
		AppRun.click(main, R.id.radiobutton_subjects);
		AppRun.click(main, R.id.button_course_shedule);
		Activity timetable = AppRun.next(main);
		assertEquals(CourseScheduleActivity.class, timetable.getClass());
		return timetable;
	}

	/** A lesson of 李老师's course 9002 on the day only, as the publish and pay areas store them. */
	static JSONObject lesson(AppRun run, Integer student, LocalDate day, int startHour, LocalDate last)
			throws Exception {
		JSONObject lesson = BackendStub.json("id", (int) run.server.store.newId(), "courseId", 9002, "teacherId", 10002,
				"status", student == null ? 1 : 3, "week", day.getDayOfWeek().getValue(), "dayPart",
				startHour < 120 ? 1 : startHour < 180 ? 2 : 3, "startHour", startHour, "endHour", startHour + 20,
				"startDate", millis(day), "endDate", millis(last), "del", false);
		if (student != null) {
			lesson.put("studentId", student).put("studyType", "1").put("grade", "300102").put("addr", "北京市海淀区");
		}
		run.server.store.table("schedules").add(lesson);
		return lesson;
	}

	static long millis(LocalDate day) {
		return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Taps the week shown on a day (1 Monday .. 7) and returns the lesson screen the tap opens. The teacher's
	 * grid (SeeClassView) has a side column and seven day columns of width/8 + 4 px, a square header and a row
	 * per hour from 7:00: the tap is at half past the hour given. The student's grid (WeekView) has seven
	 * columns of width/7, a header and a row per day part (1..3).
	 */
	static Intent tapLesson(Activity timetable, int day, int row) {
		Resources res = timetable.getResources();
		ViewPager pager = (ViewPager) timetable.findViewById(R.id.viewpager_weekviews);
		View page;
		float x;
		float y;
		if (pager.getAdapter() instanceof PagerAdapterSeeClass) {
			page = ((PagerAdapterSeeClass) pager.getAdapter()).getWeekViews().get(pager.getCurrentItem() % 6);
			int column = Math.round(page.getWidth() / 8f) + 4;
			x = column - 32 + column * (day - 0.5f);
			y = column + res.getDimension(R.dimen.global_seeclass_view_cell_height) * (row - 6.5f);
		} else {
			page = ((PagerAdapterWeekViewPublicClass) pager.getAdapter()).getWeekViews()
					.get(pager.getCurrentItem() % 4);
			x = page.getWidth() / 7f * (day - 0.5f);
			y = res.getDimension(R.dimen.global_student_weekview_header_height)
					+ res.getDimension(R.dimen.global_student_weekview_cell_height) * (row - 0.5f);
		}
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle();
		ShadowActivity.IntentForResult opened = shadowOf(timetable).getNextStartedActivityForResult();
		return opened == null ? null : opened.intent;
	}
}
