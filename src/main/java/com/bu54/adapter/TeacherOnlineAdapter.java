/*
 * Binds a list of FamousTeacherSVO records to rows inflated from teacher_online_item_view, reusing
 * inflated rows through a ViewHolder kept in each row's tag. getView fills each row with the
 * alias, a star rating derived from the average score, years, grade/subject/level text, a consult
 * count, the tag, and the avatar. The adapter is also the click listener for every avatar image:
 * getView stores the row position in the image's tag, and onClick reads it back to open
 * TeacherDeatailActivity with that teacher's id.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.TeacherDeatailActivity;
import com.bu54.net.vo.FamousTeacherSVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.shiquanshimei.R;

import java.util.ArrayList;

public class TeacherOnlineAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	private ArrayList<FamousTeacherSVO> teacherOnlines;
	private Activity mActivity;

	public TeacherOnlineAdapter(Activity activity,
			ArrayList<FamousTeacherSVO> teacherOnlines) {
		super();
		this.mInflater = LayoutInflater.from(activity);
		this.teacherOnlines = teacherOnlines;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return teacherOnlines == null ? 0 : teacherOnlines.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null when the list is null or the position is at or past its size, rather than
		// letting get throw.
		return teacherOnlines == null || teacherOnlines.size() <= arg0 ? null
				: teacherOnlines.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Rows are inflated and their child views looked up only once; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.teacher_online_item_view,
					null);
			viewHolder = createViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FamousTeacherSVO bean = teacherOnlines.get(position);

		// The position tag is rewritten on every bind because a recycled row may now show a
		// different teacher, and onClick uses this tag as the list index.
		viewHolder.ivHeader.setTag(position);
		viewHolder.ivHeader.setOnClickListener(this);

		if (bean.getTeacher_alias() == null) {
			viewHolder.tvName.setText("");
		} else {
			viewHolder.tvName.setText(bean.getTeacher_alias());
		}

		// The score string is parsed and halved for the rating bar, so "7" gives 3.5 stars, while
		// a halved value of exactly 0 shows 5 stars instead; a non-numeric string would throw
		// NumberFormatException.
		if (bean.getAvg_score() != null) {

			// 评分过低
			viewHolder.rbStart
					.setRating(Float.parseFloat(bean.getAvg_score()) / 2 == 0 ? 5
							: Float.parseFloat(bean.getAvg_score()) / 2);

		} else {
			viewHolder.rbStart.setRating(5);
		}

		// Both a real null and the literal text "null" hide the years field.
		if (bean.getTech_range_id() == null
				|| "null".equals(bean.getTech_range_id())) {
			viewHolder.tvAge.setVisibility(View.GONE);
		} else {
			viewHolder.tvAge.setVisibility(View.VISIBLE);
			viewHolder.tvAge.setText(bean.getTech_range_id() + "年");
		}

		viewHolder.tvSubject.setText(bean.getGradeFormat()
				+ bean.getSubjectFormat()
				+ "("
				+ Util.getTeacherLevel(mActivity, bean.getLevelFormat()) + ")");

		viewHolder.tvTotalNum.setText("已有" + bean.getAskedNum() + "人咨询");

		viewHolder.tvType.setText(bean.getFamous_tag());

		// The gender-based default image is set before any avatar load, so the avatar, when
		// present, is loaded over it.
		ImageUtil.setDefaultImage(viewHolder.ivHeader, bean.getGender(), 2);
		if (bean.getAvatar() != null) {

			ImageLoader.getInstance(mActivity).DisplayImage(true,
					bean.getAvatar(), viewHolder.ivHeader);

		}

		return convertView;
	}

	/**
	 * Holds the row's child views so getView can skip repeated findViewById calls on recycled
	 * rows.
	 */
	public class ViewHolder {
		public ImageView ivHeader;
		public RatingBar rbStart;
		public TextView tvName;
		public TextView tvAge;
		public TextView tvType;
		public TextView tvSubject;
		public TextView tvTotalNum;
		public TextView tvNum;
	}

	public ViewHolder createViewHolder(View convertView) {

		ViewHolder viewHolder = new ViewHolder();

		viewHolder.ivHeader = (ImageView) convertView
				.findViewById(R.id.iv_header);
		viewHolder.rbStart = (RatingBar) convertView
				.findViewById(R.id.ratingbar_evaluation);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
		viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
		viewHolder.tvSubject = (TextView) convertView
				.findViewById(R.id.tv_subject);
		viewHolder.tvTotalNum = (TextView) convertView
				.findViewById(R.id.tv_total_num);
		viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);

		return viewHolder;
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("onClick");
		// Only the avatar id is handled; any other view falls through without action.
		switch (v.getId()) {
		case R.id.iv_header:

			// The index comes from the tag set in getView and selects the teacher whose id is sent
			// as the "teacherId" string extra.
			int index = (Integer) v.getTag();

			Intent i = new Intent(mActivity, TeacherDeatailActivity.class);
			i.putExtra("teacherId", teacherOnlines.get(index)
					.getTeacher_id() + "");
			mActivity.startActivity(i);

			break;
		default:
			break;
		}

	}

}
