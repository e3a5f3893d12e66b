package com.bu54.certify;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bu54.AppRun;

import java.io.File;

/** What the certification tests do as the teacher with photos: pick one and wait for its upload to show. */
class Pictures {

	/**
	 * The gallery chosen, the photo picked, then the crop screen it leads to saved: the screen uploads the crop and,
	 * once the upload is answered, shows it in the image view (the upload's progress dialog covers the screen
	 * until then).
	 */
	static void pickAndCrop(Activity screen, File photo, int shownIn) throws Exception {
		final ImageView view = (ImageView) screen.findViewById(shownIn);
		final Drawable before = view.getDrawable();
		AppRun.pickPhotoAndSaveCrop(screen, photo);
		AppRun.waitFor("the uploaded picture", () -> view.getDrawable() != before);
	}
}
