/*
 * Reads saved grade, course and demand choices from shared preferences through a static Context
 * set by the last constructed instance. Each getter reloads from storage and overwrites its static
 * field, so a value passed to a setter is neither returned by the next get nor saved.
 */
package com.bu54.util;

import android.content.Context;

public class GetChioceInfo {
	private static Context context;
	private static String Grade;
	private static String Course;
	private static String Demand;

	public GetChioceInfo(Context context) {
		GetChioceInfo.context = context;
	}

	public String getGrade() {
		Grade = UtilSharedPreference.getStringValue(context, "grade");
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getCourse() {
		Course = UtilSharedPreference.getStringValue(context, "course");
		return Course;
	}

	public void setCourse(String course) {
		Course = course;
	}

	public String getDemand() {
		Demand = UtilSharedPreference.getStringValue(context, "demand");
		return Demand;

	}

	public void setDemand(String demand) {
		Demand = demand;
	}

}
