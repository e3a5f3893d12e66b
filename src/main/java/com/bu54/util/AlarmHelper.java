/*
 * Each alarm is keyed by schedule id plus lesson day, and that key names both the database row
 * and, through its hash, the PendingIntent request code. So setClock and cancelClock called with
 * equal schedule and day address the same alarm, while isClockSetted consults only the database.
 */
package com.bu54.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.receiver.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lesson reminders: an alarm 30 minutes before a schedule's lesson on a given day broadcasts
 * com.bu54.alarm to AlarmReceiver. Set alarms are remembered in the meta database by
 * schedule id and day.
 */
public class AlarmHelper {

	private static final String ACTION_ALARM = "com.bu54.alarm";
	/**
	 * Computed in int as 1,800,000 ms, which fits before widening to long.
	 */
	private static final long AHEAD_MS = 30 * 60 * 1000;

	private final Context mContext;

	public AlarmHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public boolean isClockSetted(CourseScheduleVO schedule, Date date) {
		return MetaDbManager.getInstance(mContext).SelectAlarm(getAlarmId(schedule, date));
	}

	public void setClock(CourseScheduleVO schedule, Date date, String title, String content) {
		long lessonStart = WeekDate.fomatScheduleHour2Date(schedule.getStartHour(), date).getTime();
		// RTC_WAKEUP triggers at wall-clock time and wakes the device: a 10:00 lesson rings at
		// 9:30. A trigger time already past fires at once.
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, lessonStart - AHEAD_MS,
				getPendingIntent(schedule, date, title, content));
		MetaDbManager.getInstance(mContext).insertAlarm(getAlarmId(schedule, date));
	}

	public void cancelClock(CourseScheduleVO schedule, Date date, String title, String content) {
		// PendingIntent matching ignores extras, so title and content need not equal those used
		// when setting.
		getAlarmManager().cancel(getPendingIntent(schedule, date, title, content));
		MetaDbManager.getInstance(mContext).DeleteAlarm(getAlarmId(schedule, date));
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent getPendingIntent(CourseScheduleVO schedule, Date date, String title,
			String content) {
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.setAction(ACTION_ALARM);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		// Setting the same key again overwrites the stored title and content.
		return PendingIntent.getBroadcast(mContext, getAlarmId(schedule, date).hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static String getAlarmId(CourseScheduleVO schedule, Date date) {
		return schedule.getId() + "_" + new SimpleDateFormat("yyyyMMdd").format(date);
	}
}
