package com.bu54.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.TeacherIndividualCenterActivity;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.wheel.widget.WheelView;
import com.shiquanshimei.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the profile tests do as teacher 13800000001: open the centres, fill and answer screens, wait. */
class ProfileSteps {

	static final String TEACHER = "13800000001";

	interface Step {
		void on(Activity screen) throws Exception;
	}

	/** Logged in from the launcher, on the mine tab. */
	static MainActivity mine(AppRun run) throws Exception {
		MainActivity main = run.startAs(TEACHER, "123456");
		AppRun.click(main, R.id.radiobutton_mine);
		return main;
	}

	/** The mine tab's info block: the profile centre with its detail shown. */
	static TeacherCenterListActivity centre(MainActivity main) throws Exception {
		AppRun.click(main, R.id.layout_info);
		return (TeacherCenterListActivity) loaded(AppRun.next(main));
	}

	/** The centre's row that opens the full centre (other info, experience, guarantees). */
	static TeacherIndividualCenterActivity individual(Activity centre) throws Exception {
		AppRun.click(centre, R.id.layout_video);
		return (TeacherIndividualCenterActivity) loaded(AppRun.next(centre));
	}

	/** Waits until the screen's calls have been answered and its loading overlay has gone. */
	static Activity loaded(final Activity screen) throws Exception {
		AppRun.waitFor(screen.getClass().getSimpleName() + " to load", () -> {
			View top = ((ViewGroup) screen.getWindow().getDecorView()).getChildAt(0);
			return HttpUtils_2.mThreadPool.getActiveCount() == 0 && HttpUtils_2.mThreadPool.getQueue().isEmpty()
					&& (top == null || !"processdialog".equals(top.getTag()));
		});
		AppRun.idle();
		return screen;
	}

	/**
	 * Runs the screen the caller started for a result, does the step on it and, once it finishes, hands its
	 * result back to the caller as the system does. Returns that screen.
	 */
	static Activity answer(Activity caller, Step step) throws Exception {
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).getNextStartedActivity();
		final Activity screen = AppRun.start(request.intent);
		step.on(screen);
		AppRun.waitFor(screen.getClass().getSimpleName() + " to finish", () -> screen.isFinishing());
		shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		AppRun.idle();
		return screen;
	}

	/** Taps the view showing the text (rows with XML onClick handlers have no id). */
	static void tapText(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName());
		}
		view.performClick();
		AppRun.idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks and returns the toast the click shows at once. */
	static String toastOf(Activity screen, int id) {
		ShadowToast.reset();
		AppRun.click(screen, id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks a view of the dialog and returns the toast the click shows at once. */
	static String toastOf(Dialog dialog, int id) {
		ShadowToast.reset();
		dialog.findViewById(id).performClick();
		AppRun.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static void dialogType(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	static void waitToast(String text) throws Exception {
		AppRun.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The teacher's record in the stand-in's store. */
	static JSONObject teacher(AppRun run) {
		return run.server.store.first("teachers", "userId", 10001);
	}

	/** A small JPEG as a phone's gallery holds. */
	static File jpeg(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, width, height);
		g.dispose();
		File file = File.createTempFile("photo", ".jpg");
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/**
	 * Taps the picture, picks the photo in the gallery, saves it in the crop screen: the screen uploads it, and
	 * the upload is answered before the user goes on.
	 */
	static void changePicture(Activity screen, int picture, File photo) throws Exception {
		AppRun.click(screen, picture);
		pick(screen, photo);
		answer(screen, crop -> AppRun.click(crop, R.id.ab_standard_rightlay));
		loaded(screen);
	}

	/** Chooses the gallery in the source dialog (an AlertDialog or the app's own) and picks the photo there. */
	static void pick(Activity screen, File photo) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (alert != null && alert == dialog) {
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			dialog.findViewById(R.id.dialog_custom_positive).performClick();
		}
		AppRun.idle();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppRun.idle();
	}

	/** Waits until the view shows a bitmap of the size of that image file. */
	static void waitShows(final ImageView view, byte[] image) throws Exception {
		final BufferedImage expected = ImageIO.read(new ByteArrayInputStream(image));
		AppRun.waitFor("the picture", () -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == expected.getWidth()
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == expected.getHeight());
	}

	static WheelView wheel(Activity screen, int id) {
		return (WheelView) screen.findViewById(id);
	}

	/** A no-disturb row as shown: "range|weekdays|switch". */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.noDisturbStartAndEndTime)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.noDisturbWeeks)).getText() + "|"
				+ ((CheckBox) row.findViewById(R.id.switch_timeNoDisturb)).isChecked();
	}

	/** Taps the date field and sets the date in the picker it opens (month from 0). */
	static void pickDate(Activity screen, int field, int year, int month, int day) {
		AppRun.click(screen, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}
}
