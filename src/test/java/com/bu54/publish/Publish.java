package com.bu54.publish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bu54.AppRun;
import com.bu54.SimpleClassPublishStep1Activity;
import com.bu54.SimpleClassPublishStep2Activity;
import com.bu54.adapter.PagerAdapterPublishClass;
import com.bu54.adapter.PagerAdapterWeekViewPublicClass;
import com.bu54.custom.PublishClassView;
import com.bu54.custom.WeekView;
import com.shiquanshimei.R;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps of the publishing screens shared by the tests of this area. */
class Publish {

	static final LocalDate NEXT_MONDAY = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1);

	/** Taps the timetable's publish button until it answers (the account detail arrives first). */
	static void tapPublish(final Activity timetable) throws Exception {
		AppRun.dropStartedActivities(timetable);
		final Dialog before = ShadowDialog.getLatestDialog();
		AppRun.waitFor("the publish button", () -> {
			AppRun.click(timetable, R.id.button_release_subject);
			Dialog shown = ShadowDialog.getLatestDialog();
			return shadowOf(timetable).peekNextStartedActivityForResult() != null
					|| shown != before && shown.findViewById(R.id.dialog_custom_message) != null;
		});
	}

	/** Step 1 of publishing, from the timetable's publish button. */
	static Activity step1(Activity timetable) throws Exception {
		tapPublish(timetable);
		return shown(timetable, SimpleClassPublishStep1Activity.class);
	}

	/** Step 2, after step 1's "next" with its first grade at the given price and the teacher going to the student. */
	static Activity step2(Activity timetable, String price) throws Exception {
		Activity step1 = step1(timetable);
		price(step1, 0, price);
		AppRun.click(step1, R.id.checkbox_addresstype_teavisitstu);
		AppRun.click(step1, R.id.ab_standard_rightlay);
		return shown(step1, SimpleClassPublishStep2Activity.class);
	}

	static void price(Activity step1, int grade, String price) {
		View row = ((ViewGroup) step1.findViewById(R.id.layout_prices)).getChildAt(grade);
		((EditText) row.findViewById(R.id.edittext_price)).setText(price);
	}

	/** Waits for the screen the activity starts for a result, checks it and shows it. */
	static Activity shown(final Activity from, final Class<? extends Activity> type) throws Exception {
		AppRun.waitFor(type.getSimpleName() + " after " + from.getClass().getSimpleName(), () -> {
			IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
			return next != null && type.getName().equals(next.intent.getComponent().getClassName());
		});
		return AppRun.start(shadowOf(from).getNextStartedActivityForResult().intent);
	}

	/** Waits for the toast, then forgets it: the next wait is for a toast shown after it. */
	static void toast(String text) throws Exception {
		AppRun.waitForToast(text);
		ShadowToast.reset();
	}

	/** The week grid of step 2 shown for the pager position (0: this week). */
	static PublishClassView grid(Activity step2, int position) {
		ViewPager pager = (ViewPager) step2.findViewById(R.id.viewpager_weekviews);
		return ((PagerAdapterPublishClass) pager.getAdapter()).getWeekViews().get(position % 6);
	}

	/** Taps a cell of step 2's grid: day 0 Monday .. 6, row 0..4 (8:00, 10:00, 12:30, 15:00, 17:30). */
	static void tap(PublishClassView grid, int day, int row) {
		int side = Math.round(grid.getWidth() / 8f);
		float cell = side + 4;
		touch(grid, side - 28 + cell * (day + 0.5f), cell * (row + 1.5f));
	}

	/** The week view of the custom publish screen for the pager position. */
	static WeekView week(Activity custom, int position) {
		ViewPager pager = (ViewPager) custom.findViewById(R.id.viewpager_weekviews);
		return ((PagerAdapterWeekViewPublicClass) pager.getAdapter()).getWeekViews().get(position % 4);
	}

	/** Taps a cell of a week view: day 0 Monday .. 6, row 0 the header, 1..3 morning, afternoon, evening. */
	static void tap(WeekView week, int day, int row) {
		float cell = Math.round(week.getWidth() / 7f);
		touch(week, cell * (day + 0.5f), cell * (row + 0.5f));
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle();
	}
}
