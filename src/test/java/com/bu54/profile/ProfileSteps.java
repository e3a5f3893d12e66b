package com.bu54.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.AppRun;
import com.bu54.MainActivity;
import com.bu54.TeacherCenterListActivity;
import com.bu54.TeacherIndividualCenterActivity;
import com.bu54.view.wheel.widget.WheelView;
import com.shiquanshimei.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** What the profile tests do as teacher 13800000001: open the centres, change pictures, wait for loads. */
class ProfileSteps {

	static final String TEACHER = "13800000001";

	/** Logged in from the launcher, on the mine tab. */
	static MainActivity mine(AppRun run) throws Exception {
		return run.startOnMineTab(TEACHER);
	}

	/** The mine tab's info block: the profile centre with its detail shown. */
	static TeacherCenterListActivity centre(MainActivity main) throws Exception {
		AppRun.click(main, R.id.layout_info);
		return (TeacherCenterListActivity) AppRun.waitUntilLoaded(AppRun.next(main));
	}

	/** The centre's row that opens the full centre (other info, experience, guarantees). */
	static TeacherIndividualCenterActivity individual(Activity centre) throws Exception {
		AppRun.click(centre, R.id.layout_video);
		return (TeacherIndividualCenterActivity) AppRun.waitUntilLoaded(AppRun.next(centre));
	}

	static void dialogType(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** The teacher's record in the stand-in's store. */
	static JSONObject teacher(AppRun run) {
		return run.server.store.first("teachers", "userId", 10001);
	}

	/**
	 * Taps the picture, picks the photo in the gallery, saves it in the crop screen: the screen uploads it, and
	 * the upload is answered before the user goes on.
	 */
	static void changePicture(Activity screen, int picture, File photo) throws Exception {
		AppRun.click(screen, picture);
		AppRun.pickPhotoAndSaveCrop(screen, photo);
		AppRun.waitUntilLoaded(screen);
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
