package com.bu54.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.net.vo.SearchResponse;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.Util;
import com.shiquanshimei.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Recommended teachers: avatar, name, teaching age, tag, rating, grade/subject/level, price and
 * distance from the current location.
 */
public class AllRobTeacherAdapter extends BaseAdapter {

	private final Activity mContext;
	private List<SearchResponse> mList;
	private final DecimalFormat mKmFormat = new DecimalFormat("#0.0");

	public AllRobTeacherAdapter(Activity context, List<SearchResponse> list) {
		mContext = context;
		mList = list;
	}

	public void setmList(List<SearchResponse> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_teacher, parent,
					false);
			vh = new ViewHolder();
			vh.imageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
			vh.textViewName = (TextView) convertView.findViewById(R.id.text_name);
			vh.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			vh.textViewDistance = (TextView) convertView.findViewById(R.id.text_distance);
			vh.textViewTeachAge = (TextView) convertView.findViewById(R.id.text_teachage);
			vh.textViewPrice = (TextView) convertView.findViewById(R.id.text_price);
			vh.textViewGrade = (TextView) convertView.findViewById(R.id.text_grade);
			vh.textViewTag = (TextView) convertView.findViewById(R.id.text_tag);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SearchResponse teacher = mList.get(position);
		ImageUtil.setDefaultImage(vh.imageViewHead, teacher.getGender(), 2);
		ImageLoader.getInstance(mContext).DisplayImage(true, teacher.getAvatar(), vh.imageViewHead);
		vh.textViewName.setText(teacher.getNickname());
		vh.textViewTeachAge.setText(teacher.getTech_age());
		vh.textViewTag.setText(teacher.getFamous_tag());
		// Scores are out of 10; no score shows full stars.
		String score = teacher.getAvg_score();
		float rating = TextUtils.isEmpty(score) ? 0 : Float.parseFloat(score) / 2;
		vh.ratingBar.setRating(rating > 0 ? rating : 5);

		String info = Util.getTeacherGradeString(teacher.getGrade())
				+ Util.getTeacherSubjectString(teacher.getSubject());
		if (!TextUtils.isEmpty(teacher.getNewLevel())) {
			info += " (" + teacher.getNewLevel() + ")";
		}
		vh.textViewGrade.setText(info);
		vh.textViewPrice.setText(TextUtils.isEmpty(teacher.getPrice()) ? "" : "￥"
				+ teacher.getPrice() + "起");

		LocationUtil.BuLocation location = LocationUtil.getCurrentLocation();
		if (TextUtils.isEmpty(teacher.getLat()) || TextUtils.isEmpty(teacher.getLon())) {
			vh.textViewDistance.setVisibility(View.GONE);
		} else {
			double km = Util.getDistance(Double.parseDouble(teacher.getLon()),
					Double.parseDouble(teacher.getLat()), location.getLongitude(),
					location.getLatitude()) / 1000;
			vh.textViewDistance.setText(km < 0.1 ? "<0.1km" : mKmFormat.format(km) + "km");
			vh.textViewDistance.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewHead;
		TextView textViewName;
		RatingBar ratingBar;
		TextView textViewDistance;
		TextView textViewTeachAge;
		TextView textViewPrice;
		TextView textViewGrade;
		TextView textViewTag;
	}
}
