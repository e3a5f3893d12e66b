package com.bu54.certify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bu54.AppRun;
import com.bu54.NewCropActivity;
import com.shiquanshimei.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** What the certification tests do as the teacher: make photos, pick them in the gallery, crop, wait for toasts. */
class Pictures {

	/** A small JPEG of the given size, as a phone's gallery holds. */
	static File jpeg(String name, int width, int height) throws Exception {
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

	/** Chooses the gallery in the screen's source dialog (an AlertDialog or the app's CustomDialog). */
	static void chooseGallery() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (alert != null && alert == dialog) {
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			dialog.findViewById(R.id.dialog_custom_positive).performClick();
		}
		AppRun.idle();
	}

	/** Answers the gallery request the screen made with the photo, as the gallery does. */
	static void pick(Activity screen, File photo) {
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppRun.idle();
	}

	/**
	 * The gallery chosen, the photo picked, then the crop screen it leads to saved: the screen uploads the crop and,
	 * once the upload is answered, shows it in the image view (the upload's progress dialog covers the screen
	 * until then).
	 */
	static void pickAndCrop(Activity screen, File photo, int shownIn) throws Exception {
		final ImageView view = (ImageView) screen.findViewById(shownIn);
		final Drawable before = view.getDrawable();
		chooseGallery();
		pick(screen, photo);
		Activity crop = answer(screen, new Step() {
			@Override
			public void on(Activity crop) {
				AppRun.click(crop, R.id.ab_standard_rightlay);
			}
		});
		assertEquals(NewCropActivity.class, crop.getClass());
		AppRun.waitFor("the uploaded picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() != before;
			}
		});
	}

	interface Step {
		void on(Activity screen) throws Exception;
	}

	/**
	 * Runs the screen the caller started for a result, does the step on it, then hands its result back to the
	 * caller as the system does when it finishes. Returns that screen.
	 */
	static Activity answer(Activity caller, Step step) throws Exception {
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).getNextStartedActivity();
		final Activity screen = AppRun.start(request.intent);
		step.on(screen);
		AppRun.waitFor(screen.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		AppRun.idle();
		return screen;
	}

	/** Clicks, then returns the toast the click shows at once. */
	static String toastOf(Activity screen, int id) {
		ShadowToast.reset();
		AppRun.click(screen, id);
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(final String text) throws Exception {
		AppRun.waitFor("the toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
