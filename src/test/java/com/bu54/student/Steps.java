package com.bu54.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bu54.AppRun;
import com.shiquanshimei.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the student tests do on the screens: open the next one, answer a screen started for a result, pick a photo. */
class Steps {

	interface Step {
		void on(Activity screen) throws Exception;
	}

	private Steps() {
	}

	/** Clicks the view and returns the screen it starts (built and shown), of that class. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
		drain(from);
		AppRun.click(from, id);
		Activity next = AppRun.next(from);
		assertEquals(type, next.getClass());
		return (T) next;
	}

	/**
	 * Clicks the view, runs the screen the click starts for a result, does the step on it and, once it finishes,
	 * hands its result back to the caller as the system does. Returns that screen.
	 */
	static Activity answer(Activity caller, int id, Step step) throws Exception {
		drain(caller);
		AppRun.click(caller, id);
		return answer(caller, step);
	}

	/** As answer(caller, id, step), for the screen the caller started last. */
	static Activity answer(Activity caller, Step step) throws Exception {
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		drain(caller);
		final Activity screen = AppRun.start(request.intent);
		step.on(screen);
		AppRun.waitFor(screen.getClass().getSimpleName() + " to finish", () -> screen.isFinishing());
		shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		AppRun.idle();
		return screen;
	}

	/** Forgets the screens started so far: Robolectric hands out the last started one first. */
	static void drain(Activity activity) {
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
			// dropped
		}
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** Chooses the gallery in the photo-source dialog, picks a new photo and saves its crop. */
	static void pickPhoto(Activity screen) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
		AppRun.idle();
		answer(screen, crop -> AppRun.click(crop, R.id.ab_standard_rightlay));
	}

	private static File jpeg() throws Exception {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		File file = File.createTempFile("photo", ".jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void text(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Waits until the view shows the text. */
	static void shows(Activity activity, int id, String value) throws Exception {
		AppRun.waitFor(value, () -> value.equals(text(activity, id)));
	}

	/** Waits for the toast. */
	static void toast(String value) throws Exception {
		AppRun.waitFor("toast " + value, () -> value.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks, then returns the toast the click shows at once. */
	static String toastOf(Activity activity, int id) {
		ShadowToast.reset();
		AppRun.click(activity, id);
		return ShadowToast.getTextOfLatestToast();
	}
}
