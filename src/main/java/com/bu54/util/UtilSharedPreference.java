/*
 * Every getter and setter opens the same private file through the given Context and reads or
 * writes one typed key.
 */
package com.bu54.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's general settings file. Unset values read as null, false, 0 and 0L.
 */
public class UtilSharedPreference {

	private static final String FILE_NAME = "bu54_settings";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes to disk before returning, on the calling thread; its success flag is
		// dropped here and in the other setters.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntValue(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void saveInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static long getLongValue(Context context, String key) {
		return getPreferences(context).getLong(key, 0L);
	}

	public static void saveLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * All removals go into one editor and one commit, so the keys vanish together; keys that are
	 * not stored are simply skipped.
	 */
	public static void clearDataByKey(Context context, String... keys) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
