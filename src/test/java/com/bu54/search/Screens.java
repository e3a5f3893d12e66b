package com.bu54.search;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.bu54.AppRun;
import com.bu54.AreaSelectActivity;
import com.bu54.MainActivity;
import com.shiquanshimei.R;

/** Helpers of the search tests: the user's start, the city picked, a list row picked by its text. */
final class Screens {

	private Screens() {
	}

	/** Starts the app for the student 小刚. */
	static MainActivity student(AppRun run) throws Exception {
		return run.startAsSeedUser("13900000001");
	}

	/** The home tab's city picker: 上海市 tapped among its hot cities once they show. */
	static void pickShanghai(MainActivity main) throws Exception {
		Activity picker = AppRun.clickAndFollow(main, R.id.layout_area, AreaSelectActivity.class);
		AppRun.waitFor("the hot cities",
				() -> AppRun.findViewShowingText(picker.getWindow().getDecorView(), "上海市") != null);
		AppRun.tapText(picker, "上海市");
		AppRun.returnResult(main, picker);
	}

	/** Taps the row of the list or grid that shows the text. */
	static void pick(AbsListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppRun.findViewShowingText(row, text) != null) {
				list.performItemClick(row, i, i);
				AppRun.idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
