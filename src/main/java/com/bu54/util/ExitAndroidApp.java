package com.bu54.util;

import android.content.Context;
import android.content.Intent;

/**
 * Leaves the app: brings the home screen forward and ends this process.
 */
public class ExitAndroidApp {

	public static void ExitSystem(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
