package com.bu54.util;

import android.content.Context;

/**
 * Remembers whether the device's push channel is bound to the signed-in user.
 */
public class PushUtils {

	private static final String KEY_BIND = "bind_flag";

	public static void setBind(Context context, boolean bind) {
		UtilSharedPreference.saveBoolean(context, KEY_BIND, bind);
	}
}
