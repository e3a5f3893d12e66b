/*
 * Application subclass that sets up shared utilities when the process starts and holds app-wide
 * state: the GlobalCache, the current course schedule, a location, and the offset between device
 * time and server time. Heavier setup and the static instance happen only in the process named
 * "com.shiquanshimei", so getInstance returns null in any other process. Chat credentials and
 * logout go through the static hxSDKHelper.
 */
package com.bu54.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.bu54.bean.CourseSchedule;
import com.bu54.chat.model.Bu54HXSDKHelper;
import com.bu54.util.ApplicationUtil;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LocationUtil;
import com.bu54.util.SafeSharePreferenceUtil;
import com.easemob.EMCallBack;

import java.util.Date;

public class Bu54Application extends Application {

	public static Bu54HXSDKHelper hxSDKHelper = new Bu54HXSDKHelper();
	private static Bu54Application mApplication;
	public final String PREF_USERNAME = "username";
	public static final String SP_FILE_NAME = "push_msg_sp";

	public static String currentUserNick = "";

	private GlobalCache globalCache;

	private CourseSchedule courseSchedule;

	private LatLng ll;

	/**
	 * Static lock guarding writes to timeDifference.
	 */
	private static Object lock = new Object();
	/**
	 * 当前系统时间和客户端时间的差
	 */
	private long timeDifference = 0;

	@Override
	public void onCreate() {
		super.onCreate();

		// Resolved from ActivityManager by matching this pid; null if no running process matches.
		String processAppName = this.getCurProcessName(this.getApplicationContext());


		GlobalUtils.setContext(getApplicationContext());
		SafeSharePreferenceUtil.init(this);

		// Calling equalsIgnoreCase on the constant makes a null process name count as no match, so
		// this block is skipped.
		if ("com.shiquanshimei".equalsIgnoreCase(processAppName)) {
			mApplication = this;
			globalCache = GlobalCache.getInstance();
			ApplicationUtil.initApplicationUtil(this);
			LocationUtil.initLocation(this);
			SDKInitializer.initialize(this);
		}
		// Chat helper setup runs in every process, unlike the block above.
		hxSDKHelper.onInit(this);
	}

	//设置全局异常捕获
	private void setCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		crashHandler.sendPreviousReportsToServer();
	}

	public static synchronized Bu54Application getInstance() {
		return mApplication;
	}

	public CourseSchedule getCourseSchedule() {
		return courseSchedule;
	}

	public void setCourseSchedule(CourseSchedule courseSchedule) {
		this.courseSchedule = courseSchedule;
	}

	public GlobalCache getGc() {
		return globalCache;
	}

	public void setGc(GlobalCache gc) {
		this.globalCache = gc;
	}

	public LatLng getLl() {
		return ll;
	}

	public void setLl(LatLng ll) {
		this.ll = ll;
	}

	String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the first running process whose pid equals this one's.
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * Stores device time minus the server time given; with device time 1000 and backend 900 the
	 * offset is 100.
	 */
	public void setCurrentTime(long backend) {
		synchronized (lock) {
			Date date = new Date();
			long localTime = date.getTime();
			timeDifference = localTime - backend;
		}
	}

	/**
	 * 获取系统当前时间，不建议直接使用new Date()
	 *
	 * @return 系统当前时间
	 */

	public Date getCurrentDate() {
		// Subtracts the stored offset to give server time: device time 1100 minus 100 gives 1000.
		// Before setCurrentTime runs the offset is 0, so this returns device time.
		Date d = new Date();
		return new Date(d.getTime() - timeDifference);
	}



	/**
	 * Credentials are kept in the chat helper, not in this class.
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
}
