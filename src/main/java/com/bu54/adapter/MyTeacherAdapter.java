/*
 * Binds a list of teacher profiles to rows and opens the teacher detail screen when a row is
 * tapped. Each row shows an avatar, name, teaching years, star rating, tag, grade and subject
 * line, and distance from the device. getView inflates a row only once and keeps its child views
 * in a ViewHolder stored in the row's tag, so recycled rows skip the id lookups. One instance
 * serves as the adapter and as the item-click, long-click and click listener. The binding and the
 * item-click handler both index the same data list by position, so setData replaces what both of
 * them see.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.TeacherDeatailActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.shiquanshimei.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyTeacherAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener {

	/**
	 * Replaced as a whole by setData. getCount treats a null list as empty, while getView and
	 * onItemClick index it directly.
	 */
	List<TeacherProfileVO> data = new ArrayList<TeacherProfileVO>();

	Activity context;

	public List<TeacherProfileVO> getData() {
		return data;
	}

	public void setData(List<TeacherProfileVO> data) {
		this.data = data;
	}

	public MyTeacherAdapter(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return null == data ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_teacher,
					null);

			holder.mImageViewHead = (ImageView) convertView
					.findViewById(R.id.imageview_head);
			holder.mTextViewNickName = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.mTextViewSchoolAge = (TextView) convertView
					.findViewById(R.id.text_teachage);
			holder.mRatingBar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			holder.mTextViewFamstag = (TextView) convertView
					.findViewById(R.id.text_tag);
			holder.mTextViewPrice = (TextView) convertView
					.findViewById(R.id.text_price);
			holder.mTextViewGrade = (TextView) convertView
					.findViewById(R.id.text_grade);
			holder.mTextViewDistance = (TextView) convertView
					.findViewById(R.id.text_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeacherProfileVO vo = data.get(position);
		// The gender-based default image is set before the loader call, so a recycled row has a
		// placeholder rather than the previous teacher's picture.
		ImageUtil.setDefaultImage(holder.mImageViewHead, vo.getGender(), 2);
		ImageLoader.getInstance(context).DisplayImage(true, vo.getAvatar(),
				holder.mImageViewHead);
		holder.mTextViewNickName.setText(vo.getNickname());
		// Empty values are cleared explicitly, here and for the tag below, so a recycled row does
		// not keep the last teacher's text.
		if (!TextUtils.isEmpty(vo.tech_range_id)) {
			holder.mTextViewSchoolAge.setText(vo.tech_range_id + "年");// 教龄
		} else {
			holder.mTextViewSchoolAge.setText("");
		}
		// A non-empty score is halved into stars, so "8" gives 4 stars. A score of 0 or an empty
		// score shows the full 5 stars.
		if (!TextUtils.isEmpty(vo.avg_score)) {
			Float startNum = Float.parseFloat(vo.avg_score);
			holder.mRatingBar.setRating(startNum == 0 ? 5 : startNum / 2);
		} else {
			holder.mRatingBar.setRating(5);
		}
		if (!TextUtils.isEmpty(vo.getFamous_tag())) {
			holder.mTextViewFamstag.setText(vo.getFamous_tag());
		} else {
			holder.mTextViewFamstag.setText("");
		}
		// The price view is hidden on every bind. Its text is still filled when a price exists, so
		// "88" becomes "￥88起".
		holder.mTextViewPrice.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(vo.getLecture_price()))
			holder.mTextViewPrice.setText(
					"￥" + vo.getLecture_price() + "起");

		// The line joins up to three parts: the first two characters of the first grade name found
		// for the grade id, the subject string, and the level in parentheses. Any missing part is
		// skipped.
		String textInfo = "";
		if (!TextUtils.isEmpty(vo.getGrade())) {
			// 取前两个字
			textInfo = MetaDbManager.getInstance(context)
					.getGradesByIdText(vo.getGrade()).get(0).getName()
					.substring(0, 2);
		}
		if (!TextUtils.isEmpty(vo.getSubject())) {
			textInfo += Util.getTeacherSubjectString(vo.getSubject());
		}
		if (!TextUtils.isEmpty(vo.getNewLevel())) {
			textInfo += (" (" + vo.getNewLevel() + ")");
		}
		holder.mTextViewGrade.setText(textInfo);

		LocationUtil.BuLocation location = LocationUtil.getCurrentLocation();
		// Distance is shown only when the device location has a positive latitude and longitude
		// and both teacher coordinates are non-null. An empty teacher coordinate string counts as
		// 0.
		if (location != null && location.getLatitude() > 0
				&& location.getLongitude() > 0
				&& vo.getLatitude() != null && vo.getLongitude() != null) {
			// 当前位置不为空
			// 计算相对距离
			DecimalFormat df = new DecimalFormat("#0.0");
			double teacherLon = 0d;
			double teacherLat = 0d;
			if (!TextUtils.isEmpty(vo.getLongitude())) {
				teacherLon = Double.valueOf(vo.getLongitude());
			}
			if (!TextUtils.isEmpty(vo.getLatitude())) {
				teacherLat = Double.valueOf(vo.getLatitude());
			}
			double distance = Util.getDistance(teacherLon, teacherLat,
					location.getLongitude(), location.getLatitude());
			// Dividing by 1000 gives the km value. For example 2345 becomes 2.345 and is shown as
			// "<2.3km", while 80 becomes 0.08 and is shown as "<0.1km".
			distance = distance / 1000.00d;
			if (distance < 0.1) {
				holder.mTextViewDistance.setText("<0.1km");
			} else {
				holder.mTextViewDistance.setText(
						"<" + df.format(distance) + "km");
			}
		} else {
			holder.mTextViewDistance.setText("");
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(context, TeacherDeatailActivity.class);
		// The detail screen receives the teacher's user id under "teacherId". The clicked position
		// is used directly as the data index.
		i.putExtra("teacherId", data.get(position).getUser_id());
		context.startActivity(i);
		LogUtil.d("onItemClick");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		LogUtil.d("onItemLongClick");
		// Returning false reports the long press as not handled.
		return false;
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("onClick");
		// Only the avatar id is matched here. It opens the detail screen with no extras, and any
		// other id is ignored.
		switch (v.getId()) {
		case R.id.imageview_head:
			context.startActivity(new Intent(context,
					TeacherDeatailActivity.class));
			break;

		}
	}

	/**
	 * Filled once when a row is inflated, then reused through the row's tag.
	 */
	public class ViewHolder {
		public ImageView mImageViewHead;
		public TextView mTextViewNickName;
		public TextView mTextViewSchoolAge;
		public RatingBar mRatingBar;
		public TextView mTextViewFamstag;
		public TextView mTextViewPrice;
		public TextView mTextViewGrade;
		public TextView mTextViewDistance;
	}
}
