package com.bu54.search;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.MainActivity;

import java.util.concurrent.Callable;

/** Helpers of the search tests: results handed back, views found by their text, the user's start. */
final class Screens {

	private Screens() {
	}

	/** Starts the app for the student 小刚. */
	static MainActivity student(AppRun run) throws Exception {
		return run.startAs("13900000001", "123456");
	}

	/** Hands the result the finished screen set back to the screen that started it for a result. */
	static void back(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		AppRun.idle();
	}

	/** Waits until the screen starts another one and returns its intent, without showing that screen. */
	static Intent started(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		AppRun.waitFor("a screen after " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The first view under root that shows the text. */
	static View text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing the text. */
	static void tap(View root, String text) {
		View view = text(root, text);
		assertNotNull("no view shows " + text, view);
		view.performClick();
		AppRun.idle();
	}

	/** Taps the row of the list or grid that shows the text. */
	static void pick(AbsListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, text) != null) {
				list.performItemClick(row, i, i);
				AppRun.idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}
}
