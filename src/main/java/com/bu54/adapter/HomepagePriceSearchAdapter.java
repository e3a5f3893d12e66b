package com.bu54.adapter;

import android.content.Context;

import com.bu54.net.vo.TeacherPriceVO;

import java.util.List;

/** Teacher level (price tier) rows of the home page filter. */
public class HomepagePriceSearchAdapter extends TextOptionAdapter<TeacherPriceVO> {

	public HomepagePriceSearchAdapter(Context context, List<TeacherPriceVO> list) {
		super(context, list);
	}

	@Override
	String getText(TeacherPriceVO item) {
		return item.getNewLevel();
	}
}
