/*
 * Wraps android.util.Log so debug and error messages go out only while logOpen is true and the
 * message is non-empty; the one-argument forms use the tag bu54.
 */
package com.bu54.util;

import android.text.TextUtils;

public class LogUtil {
	public static boolean logOpen = true;

	public static void d(String msg) {
		d("bu54", msg);
	}

	public static void d(String tag, String msg) {
		if (logOpen && !TextUtils.isEmpty(msg)) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		e("bu54", msg);
	}

	public static void e(String tag, String msg) {
		if (logOpen && !TextUtils.isEmpty(msg)) {
			android.util.Log.e(tag, msg);
		}
	}

}
