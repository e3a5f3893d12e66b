/*
 * Feeds a Spinner from a list of CityListItemBean, showing each item's getName(). The closed view
 * and the dropdown both use the platform's one-line spinner layouts through a single bind helper.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.bean.CityListItemBean;

import java.util.List;

/** Spinner of region names (province, city or district); getItem gives the CityListItemBean. */
public class CityListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<CityListItemBean> mList;

	public CityListAdapter(Context context, List<CityListItemBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// The list must not be null. An empty list gives an empty spinner.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		// Both platform layouts inflate to a TextView root, which is why a recycled view can be
		// cast directly and reused.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		textView.setText(mList.get(position).getName());
		return textView;
	}
}
