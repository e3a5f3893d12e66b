package com.bu54;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.adapter.PagerAdapterSeeClass;
import com.bu54.adapter.PagerAdapterWeekViewPublicClass;
import com.bu54.db.CityDbHelper;
import com.bu54.db.MetaDbManager;
import com.bu54.slidingmenu.BaseFragment;
import com.bu54.slidingmenu.FragmentFactory;
import com.bu54.stub.server.BackendStub;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.easemob.chat.EMChatManager;
import com.nineoldandroids.animation.ValueAnimator;
import com.shiquanshimei.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its user does, under Robolectric: the backend stand-in on 127.0.0.1, the app pointed at it
 * through HttpUtils_2's addresses, the manifest's launcher intent, then screens followed by the intents they
 * start. Replies come back on HttpUtils_2's pool and are posted to the main looper, so waits idle the main
 * looper in a short loop.
 */
public class AppRun {

	private static final long TIMEOUT_MS = 30000;

	public final BackendStub server;

	private static final List<ActivityController<? extends Activity>> SHOWN = new ArrayList<ActivityController<? extends Activity>>();

	public AppRun() throws Exception {
		server = BackendStub.start();
		pointAtServer();
	}

	/**
	 * Points every server address HttpUtils_2 holds at the stand-in, as its built-in addresses point at the
	 * backend: calls made before address discovery has answered (e.g. the splash's WeChat check) reach it too.
	 */
	private void pointAtServer() {
		HttpUtils_2.SERVER_HOST = server.discoveryUrl();
		HttpUtils_2.SERVER_ADDRESS = server.base() + "/api/";
		HttpUtils_2.URL_IMAGELOAD = server.base() + "/";
		HttpUtils_2.WAP_ADDRESS = server.base() + "/wap/";
		HttpUtils_2.UPLOAD_IMAGE = server.base() + "/api/";
		HttpUtils_2.THUMBNAIL_HOST = server.base() + "/";
	}

	/** Ends the run: the app's process (see endProcess) and the backend stand-in. */
	public void stop() throws Exception {
		endProcess();
		server.stop();
	}

	/**
	 * The app's process ends, as when the user leaves and the system reclaims it: the screens are destroyed and
	 * what lives in memory is forgotten (the Robolectric sandbox keeps static state from one test to the next);
	 * files, preferences, databases and the backend stand-in stay. The next launch() starts the app afresh.
	 */
	public void endProcess() throws Exception {
		for (int i = SHOWN.size() - 1; i >= 0; i--) {
			try {
				SHOWN.get(i).pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished or destroyed by the app itself
			}
		}
		SHOWN.clear();
		idle();
		// A new process starts from the built-in addresses, which point at the stand-in.
		pointAtServer();
		forget(MetaDbManager.class, "manager");
		forget(GlobalCache.class, "instance");
		forget(CityDbHelper.class, "instance");
		// Util.quickClick's last click goes too: the next process's first click is no double click.
		passQuickClickGuard();
		// FragmentFactory's tab pages are made once per process and keep their views and picks (e.g. a city).
		for (Field field : FragmentFactory.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof BaseFragment) {
				field.set(null, field.get(null).getClass().newInstance());
			}
		}
		// nineoldandroids keeps its running animations per thread; their frame messages died with this test's
		// looper queue, and while they are listed no new animation is scheduled.
		for (Field field : ValueAnimator.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.getType() == ThreadLocal.class) {
				Object value = ((ThreadLocal<?>) field.get(null)).get();
				if (value instanceof List) {
					((List<?>) value).clear();
				} else {
					((ThreadLocal<?>) field.get(null)).remove();
				}
			}
		}
		// The chat stand-in keeps its conversations for the process's life.
		EMChatManager.getInstance().logout(null);
		Field conversations = EMChatManager.class.getDeclaredField("conversationsByUser");
		conversations.setAccessible(true);
		((Map<?, ?>) conversations.get(EMChatManager.getInstance())).clear();
	}

	/** Forgets the singleton the static field of the type holds. */
	public static void forget(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The activity the manifest's launcher intent starts, created, started and resumed. */
	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/**
	 * Starts the app the way it starts for a seed user (password 123456) who logged in before and has seen the
	 * intro: the saved account (as LoginActivity saves it) logs in by itself during the splash. Returns the main
	 * screen once the account and its profile detail are loaded.
	 */
	public MainActivity startAsSeedUser(String account) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, Context.MODE_PRIVATE).edit()
				.putString(Constants.PREFRENCE_NAME_ACCOUNT, new JSONObject().put(Constants.PREFRENCE_NAME_USERNAME,
						account).put(Constants.PREFRENCE_NAME_PASSWORD, "123456").toString()).commit();
		UtilSharedPreference.saveString(app, "isfirst", "1");
		// ... and has seen the "find a teacher" form the home tab opens on a first visit.
		UtilSharedPreference.saveInt(app, "searcher_flag", 1);
		Activity main = next(launch());
		waitFor("the login of " + account, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return GlobalCache.getInstance().isLogin()
						&& GlobalCache.getInstance().getAccount().getTeacherDetail() != null;
			}
		});
		return (MainActivity) main;
	}

	/** The seed user's main screen (startAsSeedUser) on its mine tab. */
	public MainActivity startOnMineTab(String account) throws Exception {
		MainActivity main = startAsSeedUser(account);
		click(main, R.id.radiobutton_mine);
		return main;
	}

	/** The code the stand-in last sent to the phone, as its user reads it in the SMS. */
	public String smsCodeSentTo(String phone) {
		return server.store.first("sms_codes", "phone", phone).optString("code");
	}

	/**
	 * A lesson of the course on the first day's week day from the first day to the last, open or (with a student)
	 * booked, stored as the publish and pay areas store them; hours tenfold (100 is 10:00).
	 */
	public JSONObject lesson(int course, int teacher, Integer student, LocalDate first, LocalDate last, int startHour,
			int endHour) throws Exception {
		JSONObject lesson = BackendStub.json("id", (int) server.store.newId(), "courseId", course, "teacherId",
				teacher, "status", student == null ? 1 : 3, "week", first.getDayOfWeek().getValue(), "dayPart",
				startHour < 120 ? 1 : startHour < 180 ? 2 : 3, "startHour", startHour, "endHour", endHour, "startDate",
				startOfDayMillis(first), "endDate", startOfDayMillis(last), "del", false);
		if (student != null) {
			lesson.put("studentId", student).put("studyType", "1").put("grade", "300102").put("addr", "北京市海淀区");
		}
		server.store.table("schedules").add(lesson);
		return lesson;
	}

	/** Builds and shows the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		SHOWN.add(controller);
		controller.setup();
		idle();
		return controller.get();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper (delayed posts, animations, countdowns) until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the activity starts another one, then builds and shows it. */
	public static Activity next(Activity from) throws Exception {
		return start(started(from));
	}

	/** Clicks the view with the id on the activity's screen. */
	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on "
					+ activity.getClass().getSimpleName());
		}
		view.performClick();
		idle();
	}

	/** A test class whose tests each get a new run (the backend stand-in started) before them, stopped after them. */
	public abstract static class RunPerTest {

		protected AppRun run;

		@Before
		public void startRun() throws Exception {
			run = new AppRun();
		}

		@After
		public void stopRun() throws Exception {
			run.stop();
		}
	}

	/** Types the text into the text field (or sets the text of the text view) with the id. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The text the view with the id shows on the screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text the view with the id shows inside the parent (a list row, a dialog's content). */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits until the view with the id shows the text. */
	public static void waitForText(final Activity screen, final int id, final String text) throws Exception {
		waitFor(text + " on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(screen, id));
			}
		});
	}

	/** Waits until the view with the id on the screen is visible. */
	public static void waitUntilShown(String what, final Activity screen, final int id) throws Exception {
		waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Waits until the screen's calls have been answered (HttpUtils_2's pool idle) and its loading overlay and
	 * progress dialog have gone; the dialog covers a call handed to the pool but not yet begun.
	 */
	public static Activity waitUntilLoaded(final Activity screen) throws Exception {
		waitFor(screen.getClass().getSimpleName() + " to load", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View top = ((ViewGroup) screen.getWindow().getDecorView()).getChildAt(0);
				Dialog latest = ShadowDialog.getLatestDialog();
				return HttpUtils_2.mThreadPool.getActiveCount() == 0 && HttpUtils_2.mThreadPool.getQueue().isEmpty()
						&& (top == null || !"processdialog".equals(top.getTag()))
						&& !(latest instanceof ProgressDialog && latest.isShowing() && latest.getOwnerActivity() == screen);
			}
		});
		idle();
		return screen;
	}

	/** Waits until the latest toast is the text; a time-out names the toast shown instead. */
	public static void waitForToast(final String text) throws Exception {
		try {
			waitFor("the toast " + text, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} catch (AssertionError timedOut) {
			throw new AssertionError(timedOut.getMessage() + ", shown: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Clicks the view with the id, then waits for the toast the click leads to. */
	public static void clickForToast(Activity screen, int id, String toast) throws Exception {
		ShadowToast.reset();
		click(screen, id);
		waitForToast(toast);
	}

	/** Clicks the view (e.g. a dialog's button), then waits for the toast the click leads to. */
	public static void clickForToast(View view, String toast) throws Exception {
		ShadowToast.reset();
		view.performClick();
		idle();
		waitForToast(toast);
	}

	/** Clicks the view with the id and returns the toast the click shows at once (null for none). */
	public static String toastOfClick(Activity screen, int id) {
		ShadowToast.reset();
		click(screen, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the dialog's view with the id and returns the toast the click shows at once (null for none). */
	public static String toastOfClick(Dialog dialog, int id) {
		ShadowToast.reset();
		dialog.findViewById(id).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the latest dialog (the app's CustomDialog), or null when it has none. */
	public static String latestDialogMessage() {
		View message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_message);
		return message == null ? null : ((TextView) message).getText().toString();
	}

	/** Presses the latest dialog's positive button (the app's CustomDialog); returns the message it showed. */
	public static String confirmLatestDialog() {
		String message = latestDialogMessage();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
		idle();
		return message;
	}

	/**
	 * Lets the next click pass Util.quickClick's 500 ms double-click guard, as after a pause of the user (the guard
	 * reads the wall clock, which Robolectric does not fake, so idling the looper does not pass it).
	 */
	public static void passQuickClickGuard() throws Exception {
		Field last = Util.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	/** Clicks a view that ignores a click coming too soon after the one before (Util.quickClick). */
	public static void clickPastQuickClickGuard(Activity screen, int id) throws Exception {
		passQuickClickGuard();
		click(screen, id);
	}

	/** Waits for the intent the activity starts next (latest first; not taken from the for-result list), not shown. */
	public static Intent started(final Activity from) throws Exception {
		waitFor("a screen after " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until the activity starts another one, checks that it is of the class, then builds and shows it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return (T) start(intent);
	}

	/** Forgets the screens the activity started so far, in both lists (Robolectric hands out the latest first). */
	public static void dropStartedActivities(Activity activity) {
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
			// dropped
		}
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** Clicks the view with the id and returns the screen the click starts, shown (earlier starts dropped first). */
	public static Activity clickAndFollow(Activity from, int id) throws Exception {
		dropStartedActivities(from);
		click(from, id);
		return next(from);
	}

	/** As clickAndFollow, checking the class of the screen the click starts. */
	public static <T extends Activity> T clickAndFollow(Activity from, int id, Class<T> type) throws Exception {
		dropStartedActivities(from);
		click(from, id);
		return next(from, type);
	}

	/** What the test does on a screen it answers (see answer). */
	public interface Step {
		void on(Activity screen) throws Exception;
	}

	/** Runs the screen the caller last started for a result, does the step, hands its result back; returns it. */
	public static Activity answer(Activity caller, Step step) throws Exception {
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		dropStartedActivities(caller);
		Activity screen = start(request.intent);
		step.on(screen);
		returnResult(caller, screen);
		return screen;
	}

	/** Waits until the screen started for a result finishes, then hands its result back to the caller. */
	public static void returnResult(Activity caller, final Activity callee) throws Exception {
		waitFor(callee.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return callee.isFinishing();
			}
		});
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		idle();
	}

	/** A small JPEG of the given size, as a phone's gallery holds. */
	public static File jpeg(String name, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLUE);
		g.fillOval(width / 4, height / 4, width / 2, height / 2);
		g.dispose();
		File file = File.createTempFile(name, ".jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** Chooses the gallery in the photo-source dialog (AlertDialog or CustomDialog) and picks the photo there. */
	public static void pickFromGallery(Activity screen, File photo) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (alert != null && alert == dialog) {
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			dialog.findViewById(R.id.dialog_custom_positive).performClick();
		}
		idle();
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
	}

	/** pickFromGallery, then the crop screen the pick leads to saved (the screen uploads the crop); returns it. */
	public static Activity pickPhotoAndSaveCrop(Activity screen, File photo) throws Exception {
		pickFromGallery(screen, photo);
		Activity crop = answer(screen, new Step() {
			@Override
			public void on(Activity crop) {
				click(crop, R.id.ab_standard_rightlay);
			}
		});
		assertEquals(NewCropActivity.class, crop.getClass());
		return crop;
	}

	/** The first view under root that shows the text, or null. */
	public static View findViewShowingText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findViewShowingText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view under root showing the text (rows with XML onClick handlers have no id). */
	public static void tapText(View root, String text) {
		View view = findViewShowingText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows \"" + text + "\"");
		}
		view.performClick();
		idle();
	}

	/** Taps the view of the screen showing the text. */
	public static void tapText(Activity screen, String text) {
		tapText(screen.getWindow().getDecorView(), text);
	}

	/** The list's own adapter, without the pull-to-refresh header and footer (null while it has none). */
	public static ListAdapter ownAdapter(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: (ListAdapter) adapter;
	}

	/** Waits until the list shows that many rows of its own (ownAdapter); returns that adapter. */
	public static ListAdapter waitForRows(final AdapterView<?> list, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ownAdapter(list) != null && ownAdapter(list).getCount() == count;
			}
		});
		return ownAdapter(list);
	}

	/** Waits until the list with the id on the screen shows that many rows of its own. */
	public static ListAdapter waitForRows(Activity screen, int listId, int count) throws Exception {
		return waitForRows((AdapterView<?>) screen.findViewById(listId), count);
	}

	/** The "load more" footer of an XListView. */
	public static View loadMoreFooter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Opens a bu54: link as the system does: the activity whose intent filter takes it, shown. */
	public static Activity openLink(String link) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
				.activityInfo;
		return start(intent.setClassName(target.packageName, target.name));
	}

	/** The teacher's detail, opened from a bu54: link to it, once it shows the teacher. */
	public static TeacherDeatailActivity teacherDetailFromLink(String teacherId) throws Exception {
		final TeacherDeatailActivity detail = next(openLink("bu54://wap/?action=teacherdetail&teacherId=" + teacherId),
				TeacherDeatailActivity.class);
		waitFor("the detail of " + teacherId, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail, R.id.textview_username).length() > 0;
			}
		});
		return detail;
	}

	/** The timetable, from the course-card tab of the main screen. */
	public static Activity openTimetable(Activity main) throws Exception {
		click(main, R.id.radiobutton_subjects);
		return clickAndFollow(main, R.id.button_course_shedule, CourseScheduleActivity.class);
	}

	/**
	 * Taps the week the screen's timetable grid shows (a timetable's, or the booking screen's) on a day (1 Monday ..
	 * 7) and row; the lesson screen started for a result, or null.
	 */
	public static Intent tapTimetableLesson(Activity timetable, int day, int row) {
		Resources res = timetable.getResources();
		ViewPager pager = (ViewPager) timetable.findViewById(R.id.viewpager_weekviews);
		View page;
		float x;
		float y;
		if (pager.getAdapter() instanceof PagerAdapterSeeClass) {
			// The teacher's grid (SeeClassView): a side column and seven day columns of width/8 + 4 px, a square
			// header and a row per hour from 7:00; the tap is at half past the hour given as the row.
			page = ((PagerAdapterSeeClass) pager.getAdapter()).getWeekViews().get(pager.getCurrentItem() % 6);
			int column = Math.round(page.getWidth() / 8f) + 4;
			x = column - 32 + column * (day - 0.5f);
			y = column + res.getDimension(R.dimen.global_seeclass_view_cell_height) * (row - 6.5f);
		} else {
			// The student's grid (WeekView): seven columns of width/7, a header and a row per day part (1..3).
			page = ((PagerAdapterWeekViewPublicClass) pager.getAdapter()).getWeekViews()
					.get(pager.getCurrentItem() % 4);
			x = page.getWidth() / 7f * (day - 0.5f);
			y = res.getDimension(R.dimen.global_student_weekview_header_height)
					+ res.getDimension(R.dimen.global_student_weekview_cell_height) * (row - 0.5f);
		}
		dropStartedActivities(timetable);
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// Left in the lists: the caller may answer it (AppRun.answer) or start it.
		IntentForResult opened = shadowOf(timetable).peekNextStartedActivityForResult();
		return opened == null ? null : opened.intent;
	}

	/** Epoch ms of the day's start, as the stand-in stores lesson dates. */
	public static long startOfDayMillis(LocalDate day) {
		return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
