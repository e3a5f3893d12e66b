package com.bu54.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Time texts for lists: record times and the "last refreshed" label. */
public class TimeUtil {

	/** A record time as "yyyy-MM-dd HH:mm"; "" for no time. */
	public static String getTime(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" within this year, else "yyyy-MM-dd HH:mm". */
	public static String getChatTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Date date = then.getTime();
		String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA).format(date) + time;
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return "今天 " + time;
		}
		if (days == 1) {
			return "昨天 " + time;
		}
		return new SimpleDateFormat("MM-dd ", Locale.CHINA).format(date) + time;
	}
}
