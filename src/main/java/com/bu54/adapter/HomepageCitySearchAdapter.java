package com.bu54.adapter;

import android.content.Context;

import com.bu54.net.vo.AreaResponse;

import java.util.List;

/** City rows of the home page title's city picker. */
public class HomepageCitySearchAdapter extends TextOptionAdapter<AreaResponse> {

	public HomepageCitySearchAdapter(Context context, List<AreaResponse> list) {
		super(context, list);
	}

	@Override
	String getText(AreaResponse item) {
		return item.getCity();
	}
}
