package com.bu54;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bu54.db.CityDbHelper;
import com.bu54.db.MetaDbManager;
import com.bu54.slidingmenu.BaseFragment;
import com.bu54.slidingmenu.FragmentFactory;
import com.bu54.stub.server.BackendStub;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.UtilSharedPreference;
import com.easemob.chat.EMChatManager;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as its user does, under Robolectric: the backend stand-in on 127.0.0.1, the app pointed at it
 * through HttpUtils_2.SERVER_HOST, the manifest's launcher intent, then screens followed by the intents they
 * start. Replies come back on HttpUtils_2's pool and are posted to the main looper, so waits idle the main
 * looper in a short loop.
 */
public class AppRun {

	public static final long TIMEOUT_MS = 30000;

	public final BackendStub server;

	private static final List<ActivityController<? extends Activity>> SHOWN = new ArrayList<ActivityController<? extends Activity>>();

	public AppRun() throws Exception {
		server = BackendStub.start();
		HttpUtils_2.SERVER_HOST = server.discoveryUrl();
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
		forget(MetaDbManager.class, "manager");
		forget(GlobalCache.class, "instance");
		forget(CityDbHelper.class, "instance");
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

	private static void forget(Class<?> type, String field) throws Exception {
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
	 * Starts the app the way it starts for a user who logged in before and has seen the intro: the saved account
	 * (as LoginActivity saves it) logs in by itself during the splash. Returns the main screen once the account and
	 * its profile detail are loaded.
	 */
	public MainActivity startAs(String account, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, Context.MODE_PRIVATE).edit()
				.putString(Constants.PREFRENCE_NAME_ACCOUNT, new JSONObject().put(Constants.PREFRENCE_NAME_USERNAME,
						account).put(Constants.PREFRENCE_NAME_PASSWORD, password).toString()).commit();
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
	public static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("a screen after " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return start(started[0]);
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
}
