/*
 * Binds a list of City into item_sort_city rows, each with a letter header and a name. Positions
 * listed in groupStarts show the city's fristWord upper-cased above the name. Every other row
 * hides the header, which matters because a recycled row may still be showing one.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.bean.City;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Cities sorted by first letter. The first city of each letter group (its index is in
 * groupStarts) shows the letter above its name.
 */
public class SortCityAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<City> mCitys;
	private final Set<Integer> mGroupStarts;

	public SortCityAdapter(Context context, ArrayList<City> citys, Collection<Integer> groupStarts) {
		mContext = context;
		mCitys = citys;
		// Copied into a HashSet so each bind checks its position quickly. Later changes to the
		// caller's collection do not affect it.
		mGroupStarts = new HashSet<Integer>(groupStarts);
	}

	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_city, parent,
					false);
			vh = new ViewHolder();
			vh.textViewLetter = (TextView) convertView.findViewById(R.id.textview_letter);
			vh.textViewCity = (TextView) convertView.findViewById(R.id.textview_city);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		City city = mCitys.get(position);
		// A group start whose fristWord is null gets no header, instead of failing on toUpperCase.
		if (mGroupStarts.contains(position) && city.fristWord != null) {
			vh.textViewLetter.setText(city.fristWord.toUpperCase());
			vh.textViewLetter.setVisibility(View.VISIBLE);
		} else {
			vh.textViewLetter.setVisibility(View.GONE);
		}
		vh.textViewCity.setText(city.areaName);
		return convertView;
	}

	private class ViewHolder {
		TextView textViewLetter;
		TextView textViewCity;
	}
}
