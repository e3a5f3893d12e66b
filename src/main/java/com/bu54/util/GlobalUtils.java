/*
 * Static helpers shared across screens: screen density, password hashing, network and GPS checks
 * that can open system settings, a single shared progress dialog, result toasts, role checks
 * against GlobalCache, and a device identifier. Several helpers read the static mCtx, so
 * setContext must be called before getDensity, getYid, getMacFromDevice, getVersionCode, or
 * showProgDlg with a null message. The progress dialog is kept in a static field so that showing a
 * new one first cancels the old one.
 */
package com.bu54.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.bu54.LoginActivity;
import com.shiquanshimei.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class GlobalUtils {

	/**
	 * -1 marks the density as not yet read; getDensity caches the first real value it gets.
	 */
	private static float mDensity = -1.0f;
	private static Context mCtx;
	private static ProgressDialog mProgDlg;

	public static enum AUTHORITYROLE {
		VISITOR, // 访客
		STUDENT, // 学生
		TEACHER, // 老师
	};

	public static void setContext(Context Ctx) {
		mCtx = Ctx;
	}

	public static float getDensity() {
		if (mDensity < 0.0f) {
			DisplayMetrics metrics = new DisplayMetrics();

			WindowManager wm = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			mDensity = metrics.density;
		}

		return mDensity;
	}


	/**
	 * 获取md5加密后的密码
	 */
	public static String getMD5forPassword(String originpwd) {
		StringBuilder hex=new StringBuilder();
		try {
			java.security.MessageDigest md = MessageDigest.getInstance("MD5");
			// A fixed prefix is prepended before hashing, so the result differs from a plain MD5
			// of the password.
			byte[] hash = md.digest(("BIYOUWOSHI" + originpwd).getBytes("UTF-8"));
			hex = new StringBuilder(hash.length * 2);
			for (byte b : hash)  {
                // Pads bytes below 16 to two hex digits, e.g. 0x0A becomes "0a" rather than "a",
                // so there is one hex pair per digest byte. If hashing throws, the empty builder
                // yields an empty string.
                if ((b & 0xFF) < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
		} catch (NoSuchAlgorithmException e) {

			LogUtil.e(e.getMessage());

		} catch (UnsupportedEncodingException e) {

			LogUtil.e(e.getMessage());

		}
		return hex.toString();
	}

	/**
	 * 当前网络是否连接
	 * 
	 * @param context
	 *            applicationcontext
	 * @param jump
	 *            无网络的时候是否跳转到设置界面
	 */
	public static boolean isNetworkConnected(Context context, boolean jump) {
		boolean isNetConnected = false;

		if (context != null) {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectMgr != null) {
				NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					isNetConnected = true;
				} else if (jump) {
					try {
						Intent settingintent = new Intent(
								Settings.ACTION_SETTINGS);
						settingintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(settingintent);
					} catch (Exception e) {
						LogUtil.e(e.getMessage());
					}
				}
			}
		}

		return isNetConnected;
	}

	/**
	 * gps是否开启
	 * 
	 * @param context
	 *            applicationcontext
	 * @param jump
	 *            没有开启是否跳转到系统的设置界面
	 */
	public static boolean isGPSEnabled(Context context, boolean jump) {
		boolean isGpsEnabled = false;
		if (context != null) {
			try {
				LocationManager manager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				// Any failure here, such as a null manager, is logged and treated as GPS being
				// disabled.
				if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					return true;
				}
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			// Reached only when GPS is off or the check failed. This startActivity sits outside
			// the try, so its exceptions propagate to the caller.
			if (jump) {
				Intent settingintent = new Intent(
						Settings.ACTION_SETTINGS);
				settingintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settingintent);
			}
		}
		return isGpsEnabled;
	}

	public static void showProgDlg(Context ctx, String msg) {
		// Cancels any dialog still showing first, so that mProgDlg tracks only one dialog.
		cancelProgDlg();

		mProgDlg = new ProgressDialog(ctx);

		if (msg == null) {
			msg = mCtx.getResources().getString(R.string.tip_inprogress);
		}

		mProgDlg.setMessage(msg);

		mProgDlg.show();
	}

	public static void cancelProgDlg() {
		if (mProgDlg != null && mProgDlg.isShowing()) {
			mProgDlg.cancel();
		}
	}

	public static void showRequestResultToast(Context ctx, final boolean success) {
		if (ctx == null) {
			return;
		}

		final int msgid = success ? R.string.tip_requestsuccess
				: R.string.tip_requestfailed;

		try {
			// The toast is posted to the UI thread so this method can be called from a worker
			// thread. A non-Activity context fails the cast, which is caught and ignored, so no
			// toast appears.
			final Activity activity = (Activity) ctx;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, msgid, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * 权限验证
	 * 
	 * @param ctx
	 * @param accessrole
	 *            权限角色
	 * @param popLogin
	 *            不满足权限的时候是否跳转到登录界面
	 */
	public static boolean checkAuthority(Context ctx, AUTHORITYROLE accessrole,
			boolean popLogin) {
		boolean ret = false;

		// Teachers need an account with a positive teacherId, students need only a token, and
		// VISITOR always passes.
		if (accessrole == AUTHORITYROLE.TEACHER) {
			if (GlobalCache.getInstance().getAccount() != null
					&& GlobalCache.getInstance().getAccount().getTeacherId() > 0) {
				ret = true;
			}
		} else if (accessrole == AUTHORITYROLE.STUDENT) {
			if(GlobalCache.getInstance().getToken() != null){
				ret = true;
			}
		} else {
			ret = true;
		}

		// When the check fails and popLogin is set, students are sent to the login screen while
		// teachers only see a toast.
		if (!ret && popLogin) {
			if (accessrole == AUTHORITYROLE.STUDENT) {
				Intent intent = new Intent(ctx, LoginActivity.class);
				ctx.startActivity(intent);
			} else if (accessrole == AUTHORITYROLE.TEACHER) {
				Toast.makeText(ctx, R.string.tip_mustregisterteacher,
						Toast.LENGTH_SHORT).show();
			}
		}

		return ret;
	}
	/**
	 * Falls back from the device ID to ANDROID_ID, then to an ID stored under "syid". If all of
	 * these are empty, a random UUID is generated and stored under that key so later calls can
	 * read it back.
	 */
	public static String getYid() {
		TelephonyManager tm = (TelephonyManager) mCtx
                .getSystemService(Context.TELEPHONY_SERVICE);
		String yid =  tm.getDeviceId();
		if(TextUtils.isEmpty(yid)){
			yid=Settings.Secure.getString(mCtx.getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if(TextUtils.isEmpty(yid)){
			yid=UtilSharedPreference.getStringValue(mCtx, "syid");
			if(TextUtils.isEmpty(yid)){
				yid=UUID.randomUUID().toString();
				UtilSharedPreference.saveString(mCtx, "syid", yid);
			}
		}
		return yid;
	}
	/**
	 * 获取设备当前的MAC
	 */
	public static String getMacFromDevice(){
		WifiManager wifiManager = (WifiManager) mCtx
                .getSystemService(Context.WIFI_SERVICE);
		String mac=null;
		 mac=tryGetMAC(wifiManager);
		if(TextUtils.isEmpty(mac)){
			mac=null;
		}
		return mac;
	}
	
	
	private static String tryGetMAC(WifiManager manager) {
        WifiInfo wifiInfo = manager.getConnectionInfo();
        // A missing WifiInfo or an empty MAC address yields null.
        return wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress()) ? wifiInfo.getMacAddress() : null;
    }
	
	/**
	 * Unlike the other helpers this is an instance method; it returns 0 if the package lookup
	 * fails.
	 */
	public int getVersionCode() {
		int versioncode=0;
		try {
			versioncode = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versioncode;
	}


}
