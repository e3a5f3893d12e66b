package com.bu54.adapter;

import android.content.Context;

import com.bu54.db.MetaGrade;

import java.util.List;

/** Grade rows of the home page filter; the picked grade is highlighted. */
public class HomepageGradeSearchAdapter extends TextOptionAdapter<MetaGrade> {

	public HomepageGradeSearchAdapter(Context context, List<MetaGrade> list) {
		super(context, list);
	}

	/** Highlights this row; the caller refreshes the list. */
	public void setPos(int position) {
		mSelected = position;
	}

	@Override
	String getText(MetaGrade item) {
		return item.getName();
	}
}
