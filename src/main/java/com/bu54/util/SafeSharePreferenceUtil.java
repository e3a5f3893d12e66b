package com.bu54.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings file bound once to the application context by init, so callers need no Context.
 * LoadDateActivity keeps the server addresses it discovered here.
 */
public class SafeSharePreferenceUtil {

	private static final String FILE_NAME = "bu54_safe";
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
