/*
 * Shows StudentProfileVO records as rows with avatar, nickname, grade label and area text,
 * inflating mystudent_list_items and caching its views in a holder. setData replaces the list
 * without notifying the view, so callers redraw when they need to. Grade codes are turned into
 * labels through the name-value pairs in DataCenter.studentGrade.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.data.DataCenter;
import com.bu54.net.vo.StudentProfileVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class StudentListAdapter extends BaseAdapter {
	List<StudentProfileVO> data = new ArrayList<StudentProfileVO>();
	Activity context;

	public StudentListAdapter(Activity context) {
		super();
		this.context = context;
	}

	public List<StudentProfileVO> getData() {
		return data;
	}

	public void setData(List<StudentProfileVO> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView read it directly.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderStudent vhS;
		if (null == convertView) {
			vhS = new ViewHolderStudent();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mystudent_list_items, null);
			vhS.imageViewHead = (ImageView) convertView
					.findViewById(R.id.imageview_head);

			vhS.textViewName = (TextView) convertView
					.findViewById(R.id.textview_username);

			vhS.textViewGrade = (TextView) convertView
					.findViewById(R.id.textview_grade);

			vhS.textViewArea = (TextView) convertView
					.findViewById(R.id.textview_area);
			convertView.setTag(vhS);
		} else {
			vhS = (ViewHolderStudent) convertView.getTag();
		}
		StudentProfileVO student = data.get(position);
         // The gender-based default is set first so a recycled row does not keep the previous
         // student's picture when this student has no avatar.
         ImageUtil.setDefaultImage(vhS.imageViewHead, student.getGender(), 1);
		if (!TextUtils.isEmpty(student.getAvatar())) {
			ImageLoader.getInstance(context).DisplayImage(true,
					student.getAvatar(), vhS.imageViewHead);
		}
		// Every field is written on each bind, empty values included, so a recycled row shows
		// nothing of the student it held before.
		if (!TextUtils.isEmpty(student.getNickname())) {
			vhS.textViewName.setText(student.getNickname());
		} else {
			vhS.textViewName.setText("");
		}
		if (!TextUtils.isEmpty(student.getCurrent_grade())) {
			String grade = null;
			// There is no break, so if several pairs share the code the last one's value is used;
			// with no match, grade stays null and the raw code is shown.
			for (NameValuePair g : DataCenter.studentGrade) {
				if (g.getName().equals(student.getCurrent_grade())) {
					grade = g.getValue();
				}
			}
			if (!TextUtils.isEmpty(grade)) {
				vhS.textViewGrade.setText(grade);
			} else {
				vhS.textViewGrade.setText(student.getCurrent_grade());
			}
		} else {
			vhS.textViewGrade.setText("");
		}
		// geo_hash is shown exactly as stored.
		if (!TextUtils.isEmpty(student.getGeo_hash())) {
			vhS.textViewArea.setText(student.getGeo_hash());
		} else {
			vhS.textViewArea.setText("");
		}
		return convertView;
	}

	private class ViewHolderStudent {
		ImageView imageViewHead;
		TextView textViewName;
		TextView textViewGrade;
		TextView textViewArea;
	}
}
