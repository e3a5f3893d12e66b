package com.bu54.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.TeacherDeatailActivity;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the people tests: the users' start, texts, list rows, toasts, dialogs and started screens. */
final class People {

	static final String XIAOGANG = "13900000001", XIAOLI = "13900000002", WANG = "13800000001", LI = "13800000002";

	private People() {
	}

	/** Starts the app for a seeded user who has seen the "help me find a teacher" form before. */
	static MainActivity start(AppRun run, String phone) throws Exception {
		UtilSharedPreference.saveInt(RuntimeEnvironment.getApplication(), "searcher_flag", 1);
		return run.startAs(phone, "123456");
	}

	/** Starts the app for someone who has used it before without logging in. */
	static MainActivity startLoggedOut(AppRun run) throws Exception {
		UtilSharedPreference.saveInt(RuntimeEnvironment.getApplication(), "searcher_flag", 1);
		UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
		return (MainActivity) AppRun.next(run.launch());
	}

	/** Opens a bu54: link as the system does: the activity whose intent filter takes it. */
	static Activity open(String link) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
				.activityInfo;
		return AppRun.start(intent.setClassName(target.packageName, target.name));
	}

	/** The teacher's detail, opened from a bu54: link to it. */
	static TeacherDeatailActivity detail(String teacherId) throws Exception {
		final TeacherDeatailActivity detail = next(open("bu54://wap/?action=teacherdetail&teacherId=" + teacherId),
				TeacherDeatailActivity.class);
		AppRun.waitFor("the detail of " + teacherId, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail, R.id.textview_username).length() > 0;
			}
		});
		return detail;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the text view shows the text. */
	static void shows(final Activity activity, final int id, final String text) throws Exception {
		AppRun.waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/** Waits until the list has that many rows. */
	static ListView rows(final ListView list, final int count) throws Exception {
		AppRun.waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	/** The row view of the list item at a position. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Waits for the toast. */
	static void toast(final String text) throws Exception {
		AppRun.waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Clicks a view that ignores a click coming too soon after the one before (Util.quickClick). */
	static void slowClick(Activity activity, int id) throws Exception {
		Thread.sleep(510);
		AppRun.click(activity, id);
	}

	/** The latest dialog's message, after pressing its positive button. */
	static String confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = text(dialog.findViewById(android.R.id.content), R.id.dialog_custom_message);
		dialog.findViewById(R.id.dialog_custom_positive).performClick();
		AppRun.idle();
		return message;
	}

	/** Hands the result the finished screen set back to the screen that started it for a result. */
	static void back(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		AppRun.idle();
	}

	/** Waits for the intent the activity starts next, without showing its screen. */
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

	/** Shows the screen the activity starts next, after checking which it is. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return (T) AppRun.start(intent);
	}
}
