package com.bu54.student;

import android.app.Activity;

import com.bu54.AppRun;
import com.bu54.StudentCenterActivity;
import com.shiquanshimei.R;

/** What the student tests do on the screens: answer a screen started by a click, pick a photo, open the profile. */
class Steps {

	private Steps() {
	}

	/**
	 * Clicks the view, runs the screen the click starts for a result, does the step on it and, once it finishes,
	 * hands its result back to the caller as the system does (AppRun.answer). Returns that screen.
	 */
	static Activity answer(Activity caller, int id, AppRun.Step step) throws Exception {
		AppRun.dropStartedActivities(caller);
		AppRun.click(caller, id);
		return AppRun.answer(caller, step);
	}

	/** Chooses the gallery in the photo-source dialog, picks a new photo and saves its crop. */
	static void pickPhoto(Activity screen) throws Exception {
		AppRun.pickPhotoAndSaveCrop(screen, AppRun.jpeg("photo", 120, 90));
	}

	/** 小刚's profile, from the mine tab, once it shows him. */
	static StudentCenterActivity profile(AppRun run) throws Exception {
		StudentCenterActivity center = AppRun.clickAndFollow(run.startOnMineTab("13900000001"), R.id.layout_info,
				StudentCenterActivity.class);
		AppRun.waitForText(center, R.id.tv_name, "小刚");
		return center;
	}
}
