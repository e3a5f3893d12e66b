package com.bu54.adapter;

import android.app.Activity;

import com.bu54.net.vo.SearchResponse;
import com.bu54.util.LocationUtil;

import java.util.List;

/** Recommended teachers, in the rows of the home page's teacher list. */
public class AllRobTeacherAdapter extends TeacherAdapter {

	public AllRobTeacherAdapter(Activity context, List<SearchResponse> list) {
		super(context);
		setData(list, LocationUtil.getCurrentLocation());
	}

	public void setmList(List<SearchResponse> list) {
		setData(list, LocationUtil.getCurrentLocation());
		notifyDataSetChanged();
	}
}
