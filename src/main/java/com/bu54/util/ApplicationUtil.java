package com.bu54.util;

import android.content.Context;

/**
 * Keeps the application context for static helpers that are called without one.
 */
public class ApplicationUtil {

	private static Context sContext;

	public static void initApplicationUtil(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
