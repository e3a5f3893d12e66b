/*
 * Base for adapters that show each item as a single TextView from item_search_option, with the
 * text given by the subclass's getText. The row whose position equals mSelected is orange and
 * every other row is black. mSelected starts at -1, which matches no position, so no row is
 * highlighted until a subclass changes it.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shiquanshimei.R;

import java.util.List;

/**
 * One text per row for the pick lists and grids; the row at mSelected (if any) is shown orange.
 */
abstract class TextOptionAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected List<T> mList;
	protected int mSelected = -1;

	TextOptionAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	abstract String getText(T item);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root is the TextView itself, so a recycled row can be cast straight back
		// and reused.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.item_search_option, parent, false);
		}
		textView.setText(getText(mList.get(position)));
		textView.setTextColor(mContext.getResources().getColor(
				position == mSelected ? R.color.orange : R.color.text_color_black));
		return textView;
	}
}
