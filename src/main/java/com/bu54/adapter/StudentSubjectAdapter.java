/*
 * Shows ten rows of the subject_list_item layout, inflating each row once and caching its ten
 * child views in a holder built by findView. No row is bound to data. getItem returns the position
 * itself, every item id is 0, and the text and image views keep whatever the layout defines.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.shiquanshimei.R;

public class StudentSubjectAdapter extends BaseAdapter {
	Context context;

	public StudentSubjectAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row shares id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Runs only when a row is first inflated; recycled rows reuse the result through the view tag.
	 */
	private ViewHolder findView(View v) {
		ViewHolder holder = new ViewHolder();
		holder.ivHead = (ImageView) v.findViewById(R.id.iv_head);
		holder.tvTime = (TextView) v.findViewById(R.id.tv_time);
		holder.tvAlarm = (CheckBox) v.findViewById(R.id.ck_alarm);
		holder.tvName = (TextView) v.findViewById(R.id.tv_name);
		holder.tvType = (TextView) v.findViewById(R.id.tv_type);
		holder.tvAddress = (TextView) v.findViewById(R.id.tv_address);
		holder.tvKnowledge = (TextView) v.findViewById(R.id.tv_knowledge);
		holder.tvCancl = (TextView) v.findViewById(R.id.tv_cancl);
		holder.tvOk = (TextView) v.findViewById(R.id.tv_ok);
		holder.tvHomework = (TextView) v.findViewById(R.id.tv_homework);
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflating with a null root means the layout's root layout_ attributes are not applied to
		// the row.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.subject_list_item, null);
			vh = findView(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on each bind, replacing the one a recycled row held.
		vh.tvAlarm
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {

					}
				});
		vh.tvKnowledge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		vh.tvCancl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		vh.tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		vh.tvHomework.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView ivHead;
		TextView tvTime;
		CheckBox tvAlarm;
		TextView tvName;
		TextView tvType;
		TextView tvAddress;
		TextView tvKnowledge;
		TextView tvCancl;
		TextView tvOk;
		TextView tvHomework;
	}
}
