package com.bu54.orders;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bu54.AppRun;
import com.bu54.MyOrderListActivity;
import com.shiquanshimei.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;


/** What the order, card and lesson tests do on the screens: open them, read rows, tap, go back. */
class OrderSteps {

	static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

	/** The main screen's "mine" tab, then "my orders", its first page shown. */
	static Activity orders(AppRun run, String phone) throws Exception {
		Activity list = AppRun.clickAndFollow(run.startOnMineTab(phone), R.id.order_linear, MyOrderListActivity.class);
		waitForRows("the orders", list, R.id.all_order_List);
		return list;
	}

	/** Waits until the list (an XListView: its header and footer are not counted) has rows of its own. */
	static void waitForRows(String what, Activity activity, int list) throws Exception {
		final AdapterView<?> rows = (AdapterView<?>) activity.findViewById(list);
		AppRun.waitFor(what, () -> AppRun.ownAdapter(rows) != null && AppRun.ownAdapter(rows).getCount() > 0);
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

	/** Clicks a view, past the app's double-tap guard (Util.quickClick). */
	static void tap(View view) throws Exception {
		AppRun.passQuickClickGuard();
		view.performClick();
		AppRun.idle();
	}

	/** The timetable from the course-card tab. */
	static Activity timetable(AppRun run, String phone) throws Exception {
		return AppRun.openTimetable(run.startAsSeedUser(phone));
	}
}
