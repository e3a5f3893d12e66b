package com.bu54.util;

import com.bu54.net.vo.CourseScheduleVO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekDate {
	/**
	 * Every day is taken as exactly 86,400,000 ms. All stamp-based helpers below add whole
	 * multiples of this value.
	 */
	public static long ONE_DAY_STAMP = 24 * 60 * 60 * 1000;
	public static String dayOfWeekText[] = new String[] { "周日", "周一", "周二", "周三",
			"周四", "周五", "周六" };
	public static String weekText[] = new String[] { "周一", "周二", "周三", "周四",
			"周五", "周六", "周日" };

	private Date mCDate;

	public WeekDate(Date startDate) {
		this.mCDate = startDate;
	}

	/**
	 * 返回包含当前日期的周一到周日的每一天
	 * 
	 * @return
	 */
	public List<Date> getWeekDays() {
		List<Date> result = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mCDate);
		int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);

		Calendar cursor = Calendar.getInstance();
		cursor.setTime(mCDate);
		// Calendar DAY_OF_WEEK is 1 for Sunday. The cursor first moves back to Sunday, and each
		// loop step adds a day before reading. For a Wednesday (4) it goes back 3 days and yields
		// Monday to Sunday. The time of day is kept.
		cursor.add(Calendar.DAY_OF_WEEK, -((dayofWeek + 5) % 7 + 1));
		for (int i = 0; i < 7; i++) {
			cursor.add(Calendar.DAY_OF_WEEK, 1);
			Date dt = cursor.getTime();
			result.add(dt);
		}
		return result;
	}

	/**
	 * 获得时间跨越的星期数
	 * 
	 * @param endofDate
	 * @return 计算的周数量
	 */
	public int getWeekLenght(Date endofDate) {
		// Integer division truncates toward zero. For example, 13 days gives 1 week. The result is
		// negative when endofDate is earlier than the start.
		return (int) (((endofDate.getTime() - mCDate
				.getTime()) / 1000 / 60 / 60) / 24 / 7);
	}

	/**
	 * 获取结束时间的加上周影响后的时间
	 * 
	 * @param weekLenght
	 * @return 返回影响后的时间
	 */
	public Date getWeekEndTime(int weekLenght) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(mCDate);

		// Unlike nextWeek, this does not change mCDate.
		cal.add(Calendar.WEEK_OF_YEAR, weekLenght);
		return cal.getTime();
	}

	/**
	 * 返回每隔一周的时间列表
	 * 
	 * @param weekLenght
	 * @return
	 */
	public List<Date> getDay_WeekList(int weekLenght) {
		List<Date> result = new ArrayList<Date>();

		Calendar cal = Calendar.getInstance();
		cal.setTime(mCDate);

		result.add(mCDate);
		if (weekLenght == 0) {
			return result;
		}
		int weekLenghtAbs = Math.abs(weekLenght);

		for (int i = 0; i < weekLenghtAbs; i++) {

			// weekLenght / weekLenghtAbs is +1 or -1, so it sets the direction. For example, -2
			// gives the start, then one week back, then two weeks back.
			cal.add(Calendar.WEEK_OF_YEAR, weekLenght / weekLenghtAbs);
			
			result.add(cal.getTime());
		}
		return result;
	}
	
	/**
	 * 参数表示的日期相隔的周，每周返回同周的一天
	 * @param endTime
	 * @return
	 */
	public List<Date> getDay_WeekList(Date endTime) {
		List<Date> result = new ArrayList<Date>();

		Calendar cal = Calendar.getInstance();
		cal.setTime(mCDate);

		result.add(mCDate);
		//天数相同，无须添加
		if((endTime.getTime()/1000/60/60/24) == (mCDate.getTime()/1000/60/60/24)){
			return result;
		}
		int weekLenght = getWeekLenght(endTime);
		
		int weekLenghtAbs = Math.abs(weekLenght);

		// A gap shorter than 7 days gives weekLenght 0. The loop then never runs, so the division
		// is never reached.
		for (int i = 0; i < weekLenghtAbs; i++) {

			cal.add(Calendar.WEEK_OF_YEAR, weekLenght / weekLenghtAbs);	
			result.add(cal.getTime());
		}
		return result;
	}

	/**
	 * 获取下一周日期
	 * 
	 * @return 日期date
	 */
	public Date nextWeek() {
		return nextWeek(1);
	}

	/**
	 * 获取下周日期
	 * 
	 * @param weekLenght
	 * @return 日期date
	 */
	public Date nextWeek(int weekLenght) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(mCDate);
		cal.add(Calendar.WEEK_OF_YEAR, weekLenght);
		// This changes mCDate, so repeated calls keep moving forward.
		mCDate = cal.getTime();
		return mCDate;
	}

	/**
	 * 返回由前一周日期
	 * 
	 * @return 日期date
	 */
	public Date preWeek() {
		return preWeek(1);
	}

	/**
	 * 返回由前一周日期
	 * 
	 * @param weekLenght
	 * @return 日期date
	 */
	public Date preWeek(int weekLenght) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(mCDate);
		cal.add(Calendar.WEEK_OF_YEAR, -weekLenght);
		mCDate = cal.getTime();
		return mCDate;
	}

	/**
	 * 获取date的下一天
	 * 
	 * @param date
	 *            日期
	 * @param dayAddLenght
	 *            日期差
	 * @return 后一天的日期
	 */
	public static Date getNextDay(Date date, int dayAddLenght) {
		// The int is promoted to long because ONE_DAY_STAMP is long.
		long stamp = date.getTime() + dayAddLenght * ONE_DAY_STAMP;
		return new Date(stamp);
	}

	/**
	 * 获取下一周的周一
	 * 
	 * @param date
	 *            日期
	 * @param weekAddLenght
	 *            增加几周
	 * @return 返回date后几周的星期一的日期
	 */
	public static Date getNextWeekMonday(Date date, int weekAddLenght) {
		Date monday = getMonday(date);
		long stamp = monday.getTime() + weekAddLenght * 7 * ONE_DAY_STAMP;
		return new Date(stamp);
	}

	/**
	 * 获取某一日期的前几周的周一的日期
	 * 
	 * @param date
	 *            日期
	 * @param preWeekLenght
	 *            周数量
	 * @return 日期 返回前几周的周一的日期
	 */
	public static Date getPreWeekMonday(Date date, int preWeekLenght) {
		Date monday = getMonday(date);
		long stamp = monday.getTime() - preWeekLenght * 7 * ONE_DAY_STAMP;
		return new Date(stamp);
	}

	/**
	 * 获取某日期的下几周的日期
	 * 
	 * @param date
	 *            日期
	 * @param nextWeekLenght
	 *            周数量
	 * @return 日期 返回后几周的同一天的日期
	 */
	public static Date getNextWeek(Date date, int nextWeekLenght) {
		long stamp = date.getTime() + nextWeekLenght * 7 * ONE_DAY_STAMP;
		return new Date(stamp);
	}

	/**
	 * 获取某日期的前几周的相同的日期
	 * 
	 * @param date
	 *            日期
	 * @param preWeekLenght
	 *            周数量
	 * @return 日期 返回前几周的同一天的日期
	 */
	public static Date getPreWeek(Date date, int preWeekLenght) {
		long stamp = date.getTime() - preWeekLenght * 7 * ONE_DAY_STAMP;
		return new Date(stamp);
	}

	/**
	 * 获取date所在周的周一时间戳
	 * 
	 * @param date
	 *            日期
	 * @return 返回的时间为时间戳
	 */
	public static long getWeekStartStamp(Date date) {
		Date monday = getMonday(date);
		long means = monday.getTime() + 7 * ONE_DAY_STAMP;
		return monday.getTime();
	}

	/**
	 * 获取以本周周一为基础的下周周一日期
	 * 
	 * @param date
	 *            日期
	 * @return date
	 */
	public static Date getNextWeekMonday(Date date) {
		Date monday = getMonday(date);
		return new Date(monday.getTime() + 7 * ONE_DAY_STAMP);
	}

	/**
	 * 获取以某周之间的每一周的开始时间
	 * 
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return 每周周一的时间戳列表
	 */
	public static ArrayList<Long> getWeekStartStamp(Date startDate, Date endDate) {

		ArrayList<Long> times = new ArrayList<Long>();

		if (startDate == null || endDate == null) {
			return times;
		}

		Date startMonday = getMonday(startDate);
		Date endSunday = getSunday(endDate);

		long timeStart = startMonday.getTime();
		long timeEnd = endSunday.getTime();
		times.add(timeStart);

		// Counts weeks from the start Monday to the end Sunday. For example, a Wednesday start
		// with an end on Friday of the next week spans 13 days: 13/7 = 1, plus 1, gives 2. An end
		// before the start gives 1 or less, so only the start Monday is returned.
		int weekNum = (int) ((timeEnd - timeStart) / (7 * ONE_DAY_STAMP)) + 1;
		for (int i = 1; i < weekNum; i++) {
			long time = timeStart + 7 * ONE_DAY_STAMP * i;
			times.add(time);
		}
		return times;
	}

	/**
	 * 获取周一
	 * 
	 * @param date
	 *            传入的时间参数
	 * @return 传入日期的周一
	 */
	public static Date getMonday(Date date) {
		Date date1 = formatDate(date);
		int dayOfWeek = getDayOfWeek(date1);
		// Works from local midnight. A Sunday (7) goes back 6 days, so weeks run Monday to Sunday.
		long mondayStamp = date1.getTime() - (dayOfWeek - 1) * ONE_DAY_STAMP;
		return new Date(mondayStamp);
	}

	/**
	 * 获取周日
	 * 
	 * @param date
	 * @return 传入日期的周日
	 */
	public static Date getSunday(Date date) {
		Date date1 = formatDate(date);
		int dayOfWeek = getDayOfWeek(date1);
		long sundayStamp = date1.getTime() + (7 - dayOfWeek) * ONE_DAY_STAMP;
		return new Date(sundayStamp);
	}

	/**
	 * 去除小时，分，秒等参数，仅返回yyyymmdd这样的Date对象，时间全部为0
	 * 
	 * @param date
	 *            日期
	 * @return date
	 */
	public static Date formatDate(Date date) {
		Date result = null;
		// Formatting and then parsing with "yyyyMMdd" drops the time of day, giving local midnight
		// in the default time zone.
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		String timeStmap = df.format(date);

		try {
			result = df.parse(timeStmap);
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	/**
	 * 获得日期的星期
	 * 
	 * @param date
	 *            日期
	 * @return 返回的int值为指定日期的星期(1~7)
	 */
	public static int getDayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7.
		if (dayofWeek == 1) {
			dayofWeek = dayofWeek + 6;
		} else {
			dayofWeek = dayofWeek - 1;
		}
		return dayofWeek;
	}

	/**
	 * 获取日期1
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateTextType1(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		return format.format(date);
	}

    /**
     * 获取日期2（包含星期）
     * @param date
     * @return
     */
	public static String getDateTextType2(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		String time = format.format(date);
		// Date.getDay() is 0 for Sunday, which matches the Sunday-first order of dayOfWeekText.
		int day = date.getDay();
		return dayOfWeekText[day] + " " + time;
	}

	/**
	 * 格式化输出时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateTextType3(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 获取周期性日期格式(中文)
	 * 
	 * @param date1
	 *            开始时间
	 * @param date2
	 *            结束时间
	 * @return
	 */
	public static String getDateDurationText(Date date1, Date date2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		String startText = format.format(date1);
		String endText = format.format(date2);
		return startText + " - " + endText;
	}

    /**
     * 获取日期(xxxx-xx-xx格式)
     * @param date
     * @return
     */
	public static String getDateText(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

    /**
     * 获取时间段(xx-xx)
     * @param date
     * @return
     */
	public static String getDateDurationText(Date date) {
		Date monday = getMonday(date);
		Date sunday = getSunday(date);
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		String mondayText = format.format(monday);
		String sundayText = format.format(sunday);
		return mondayText + " - " + sundayText;
	}

	/**
	 * 计算date1和date2之间相差的周数量（时间均取每周周一时间计算）
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int getWeekNum(Date date1, Date date2) {
		Date mdate1 = getMonday(date1);
		Date mdate2 = getMonday(date2);
		long abs = Math.abs(mdate1.getTime() - mdate2.getTime());
		// Both Mondays are counted, so dates in the same week give 1 and adjacent weeks give 2.
		// The order of the arguments does not matter.
		return ((int) (abs / (ONE_DAY_STAMP * 7))) + 1;
	}

	/**
	 * 返回两个时间段是否有交集（参数取小时的10倍）
	 * 
	 * @param startHour1
	 *            时间点
	 * @param endHour1
	 *            时间点
	 * @param startHour2
	 *            时间点
	 * @param endHour2
	 *            时间点
	 * @return
	 */
	public static boolean isTwoHourDurationCross(int startHour1, int endHour1,
			int startHour2, int endHour2) {
		// The intervals are half-open: a range ending at 105 and one starting at 105 do not cross.
		return startHour2 < endHour1 && endHour2 > startHour1;
	}

	/**
	 * 开始时间相同，或第一个时间段的结束时间不晚于第二个时间段的结束时间时返回true（参数取小时的10倍）
	 * 
	 * @param startHour1
	 *            时间点
	 * @param endHour1
	 *            时间点
	 * @param startHour2
	 *            时间点
	 * @param endHour2
	 *            时间点
	 * @return
	 */
	public static boolean isTwoHourDurationEqual(int startHour1, int endHour1,
			int startHour2, int endHour2) {
		// Either condition alone returns true.
		return (startHour1 == startHour2) || (endHour1 <= endHour2);
	}

	/**
	 * 返回两个日期时间段是否有交集
	 * 
	 * @param startDate1
	 *            时间点
	 * @param endDate1
	 *            时间点
	 * @param startDate2
	 *            时间点
	 * @param endDate2
	 *            时间点
	 * @return
	 */
	public static boolean isTwoDateDurationCross(Date startDate1,
			Date endDate1, Date startDate2, Date endDate2) {
		// Endpoints are inclusive here, so ranges that only touch count as crossing, unlike the
		// hour version.
		return startDate2.getTime() <= endDate1.getTime()
				&& endDate2.getTime() >= startDate1.getTime();
	}

	/**
	 * 返回dayPart的文本表象
	 * 
	 * @param daypart
	 * @return
	 */
	public static String getDayPartText(int daypart) {
		return (daypart == 1) ? "上午" : (daypart == 2) ? "下午" : (daypart == 3) ? "晚上"
				: "未知";
	}

	/**
	 * 判断两个时间戳是否属于同一天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isTwoDateInOneDay(Date date1, Date date2) {
		Date formatDate = formatDate(date1);
		Date formatDate2 = formatDate(date2);
		return formatDate.getTime() == formatDate2.getTime();
	}

	/**
	 * 将排课时间（小时的10倍，个位不为0表示半点）转换为date当天对应的时间
	 * 
	 * @param hour
	 * @return
	 */
	public static Date fomatScheduleHour2Date(int hour, Date date) {

		// 105 gives 10 h plus 30 min. Any non-zero units digit counts as the half hour, so 103
		// also gives 10:30.
		long timeStamp = (hour / 10) * 60 * 60 * 1000;
		if (hour % 10 != 0) {
			timeStamp += 30 * 60 * 1000;
		}
		return new Date(formatDate(date).getTime() + timeStamp);
	}

	/**
	 * 返回时间文本（如10:30）
	 * 
	 * @param hour
	 *            小时的10倍，个位不为0表示半点
	 * @return
	 */
	public static String formatHourText(int hour) {
		// Hours are not zero-padded. For example, 90 gives "9:00" and 95 gives "9:30".
		return hour % 10 == 0 ? ((hour / 10) + ":00") : ((hour / 10) + ":30");
	}

	/**
	 * 获得从startDate到endDate之间的每周相同一天日期列表（包含startDate的那一天）
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static ArrayList<Date> getDateList(Date startDate, Date endDate) {
		ArrayList<Date> result = new ArrayList<Date>();

		int weekNum = getWeekNum(startDate, endDate);
		for (int i = 0; i < weekNum; i++) {
			// Steps in fixed 7-day blocks from startDate. The count includes both the start week
			// and the end week.
			Date nextWeek = getNextWeek(startDate, i);
			result.add(nextWeek);
		}

		return result;
	}
/**
 * 
 * @param schedule 课程安排
 * @param studyDate
 * @return 日期、星期与上课时间段，如“yyyy-MM-dd 周日 10:00-20:30”
 */
	public static String getStudyDateText(CourseScheduleVO schedule,
			Date studyDate) {
		String dateText = getDateText(studyDate);
		// getDayOfWeek is 1 for Monday, so subtracting 1 indexes the Monday-first weekText.
		String dayOfWeekText = WeekDate.weekText[WeekDate
				.getDayOfWeek(studyDate) - 1];
		String hourText = WeekDate.formatHourText(schedule.getStartHour())
				+ "-"
				+ WeekDate.formatHourText(schedule.getEndHour());
		return dateText + " " + dayOfWeekText + " " + hourText;
	}

}
