package com.bu54.orders;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.MyOrderListActivity;
import com.bu54.stub.server.BackendStub;
import com.bu54.util.Util;
import com.shiquanshimei.R;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** What the order, card and lesson tests do on the screens: open them, read rows, tap, go back. */
class OrderSteps {

	static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

	/** The main screen's "mine" tab, then "my orders", its first page shown. */
	static Activity orders(AppRun run, String phone) throws Exception {
		Activity list = AppRun.clickAndFollow(run.startOnMineTab(phone), R.id.order_linear, MyOrderListActivity.class);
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
		ListAdapter orders = AppRun.ownAdapter(view);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < orders.getCount(); i++) {
			View row = orders.getView(i, null, view);
			rows.add(AppRun.text(row, R.id.textview_subject) + " " + AppRun.text(row, R.id.textview_status));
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

	/** The timetable from the course-card tab. */
	static Activity timetable(AppRun run, String phone) throws Exception {
		return AppRun.openTimetable(run.startAsSeedUser(phone));
	}

	/** A lesson of 李老师's course 9002 on the day only, as the publish and pay areas store them. */
	static JSONObject lesson(AppRun run, Integer student, LocalDate day, int startHour, LocalDate last)
			throws Exception {
		JSONObject lesson = BackendStub.json("id", (int) run.server.store.newId(), "courseId", 9002, "teacherId", 10002,
				"status", student == null ? 1 : 3, "week", day.getDayOfWeek().getValue(), "dayPart",
				startHour < 120 ? 1 : startHour < 180 ? 2 : 3, "startHour", startHour, "endHour", startHour + 20,
				"startDate", AppRun.startOfDayMillis(day), "endDate", AppRun.startOfDayMillis(last), "del", false);
		if (student != null) {
			lesson.put("studentId", student).put("studyType", "1").put("grade", "300102").put("addr", "北京市海淀区");
		}
		run.server.store.table("schedules").add(lesson);
		return lesson;
	}
}
