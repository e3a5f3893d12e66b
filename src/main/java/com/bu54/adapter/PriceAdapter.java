package com.bu54.adapter;

import android.content.Context;

import com.bu54.net.vo.TeacherPriceVO;

import java.util.List;

/** Grid of teacher price tiers ("level\nprice元/小时"); at most one tier is highlighted. */
public class PriceAdapter extends TextOptionAdapter<TeacherPriceVO> {

	private boolean mSelect;
	private int mIndex;

	public PriceAdapter(Context context, List<TeacherPriceVO> list) {
		super(context, list);
	}

	public void setmList(List<TeacherPriceVO> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** false clears the highlight; true highlights the tier given by setIndex. */
	public void setSelect(boolean select) {
		mSelect = select;
		update();
	}

	public void setIndex(int index) {
		mIndex = index;
		update();
	}

	private void update() {
		mSelected = mSelect ? mIndex : -1;
		notifyDataSetChanged();
	}

	@Override
	String getText(TeacherPriceVO item) {
		return item.getNewLevel() + "\n" + item.getPrice() + "元/小时";
	}
}
