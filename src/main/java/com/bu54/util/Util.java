package com.bu54.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaTeacherLevel;
import com.bu54.net.vo.TeachRange;

/**
 * Static helpers shared by the screens: calls, click debounce, metadata labels, distances and
 * input checks.
 */
public class Util {

	/** Reset to 0 at logout. */
	public static int flag;

	private static final String KEY_TEACH_ONLINE = "teachonline_";
	private static final long QUICK_CLICK_MS = 500;
	private static final double EARTH_RADIUS = 6378137.0;
	private static long lastClickTime;

	/** Dials the service hotline. */
	public static void call(Context context) {
		call(context, GlobalCache.SERVICE_HOT);
	}

	public static void call(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** True when this click follows the previous one too closely and should be dropped. */
	public static boolean quickClick() {
		long now = System.currentTimeMillis();
		boolean quick = now - lastClickTime < QUICK_CLICK_MS;
		lastClickTime = now;
		return quick;
	}

	/** Teaching-age label of a tech_range_id, e.g. "5" gives "教龄五年以上". */
	public static String getTeacherAge(String techRangeId) {
		if (!isNumber(techRangeId)) {
			return "";
		}
		return "教龄" + TeachRange.fromId(Integer.parseInt(techRangeId)).getValue();
	}

	/** Names of comma-separated subject codes, joined with ",". */
	public static String getTeacherSubjectString(String subjectCodes) {
		if (TextUtils.isEmpty(subjectCodes)) {
			return "";
		}
		MetaDbManager db = MetaDbManager.getInstance(ApplicationUtil.getContext());
		StringBuilder sb = new StringBuilder();
		for (String code : subjectCodes.split(",")) {
			append(sb, db.getSubjectName(code.trim()));
		}
		return sb.toString();
	}

	/** Names of comma-separated grade ids, joined with ",". */
	public static String getTeacherGradeString(String gradeCodes) {
		if (TextUtils.isEmpty(gradeCodes)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String code : gradeCodes.split(",")) {
			append(sb, getTeacherGradeString1(code.trim()));
		}
		return sb.toString();
	}

	/** Name of one grade id. */
	public static String getTeacherGradeString1(String gradeCode) {
		if (!isNumber(gradeCode)) {
			return "";
		}
		return MetaDbManager.getInstance(ApplicationUtil.getContext()).getGradeName(
				Integer.parseInt(gradeCode));
	}

	/** Level name for a teacher level code (or id); "" when unknown. */
	public static String getTeacherLevel(Context context, String levelCode) {
		if (TextUtils.isEmpty(levelCode)) {
			return "";
		}
		for (MetaTeacherLevel level : MetaDbManager.getInstance(context).getTeacherLevel()) {
			if (levelCode.equals(level.getLevel_code())
					|| levelCode.equals(String.valueOf(level.getId()))) {
				return level.getLevel_name();
			}
		}
		return "";
	}

	/** Great-circle distance in metres between two points given as longitude, latitude. */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isValidMobileNo(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	/** 13 to 19 digits passing the Luhn check. */
	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("^\\d{13,19}$")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardNo.length(); i++) {
			int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** Label of an order pay status code. */
	public static String getPayStatus(String status) {
		if ("0".equals(status)) {
			return "未支付";
		} else if ("1".equals(status)) {
			return "已支付";
		} else if ("2".equals(status)) {
			return "已失效";
		} else if ("3".equals(status)) {
			return "已取消";
		}
		return "未知状态";
	}

	/** How many consultations with this online teacher are not yet counted on the list. */
	public static int getTeachonlineNumber(String userId) {
		return UtilSharedPreference.getIntValue(ApplicationUtil.getContext(),
				KEY_TEACH_ONLINE + userId);
	}

	/** Counts one more consultation with this online teacher. */
	public static void addTeachonline(String userId) {
		UtilSharedPreference.saveInt(ApplicationUtil.getContext(), KEY_TEACH_ONLINE + userId,
				getTeachonlineNumber(userId) + 1);
	}

	public static void clearTeachonline(String userId) {
		UtilSharedPreference.saveInt(ApplicationUtil.getContext(), KEY_TEACH_ONLINE + userId, 0);
	}

	private static boolean isNumber(String text) {
		return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
	}

	private static void append(StringBuilder sb, String name) {
		if (!TextUtils.isEmpty(name)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(name);
		}
	}
}
