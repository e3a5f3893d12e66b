/*
 * Sends one JSON object holding the yid, Wi-Fi MAC, OS type and release, and device model under
 * the connect-device function. The callback discards status and content.
 */
package com.bu54.util;

import android.content.Context;
import android.os.Build;

import com.bu54.handler.IHttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which device the app runs on. The reply is not used.
 */
public class ConnectionDevice {

	public static void connectDevic(Context context) {
		JSONObject jo = new JSONObject();
		try {
			jo.put(HttpUtils_2.KEY_YID, GlobalUtils.getYid());
			jo.put(HttpUtils_2.KEY_WIFI_MAC, GlobalUtils.getMacFromDevice());
			jo.put(HttpUtils_2.KEY_SYS_TYPE, "android");
			jo.put(HttpUtils_2.KEY_SYS_VER, Build.VERSION.RELEASE);
			jo.put(HttpUtils_2.KEY_DEVICE_NAME, Build.MODEL);
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
			// A JSON failure is logged and nothing is posted.
			return;
		}
		HttpUtils_2.postAndParse2(context, HttpUtils_2.FUNCTION_CONNECTDEVICE, jo.toString(),
				new IHttpCallback() {
					@Override
					public void httpCallback(int status, String content) {
					}
				});
	}
}
