/*
 * Static helpers: SDK-level checks for Honeycomb and for KitKat or newer, the screen width and
 * height in pixels from the activity's display metrics, and a view's top edge on screen.
 */
package com.bu54.cache;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Platform-version and screen helpers.
 */
public class Utils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasVersion4_4() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeights(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Top edge of the view in screen coordinates.
	 */
	public static int getPositionYOnScreen(View view) {
		int[] location = new int[2];
		// Fills x at index 0 and y at index 1.
		view.getLocationOnScreen(location);
		return location[1];
	}
}
