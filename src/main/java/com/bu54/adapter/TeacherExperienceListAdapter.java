/*
 * Shows a list of TeacherExperienceVO as rows from item_teacher_experience, reusing each row's
 * views through a ViewHolder stored as the view's tag. Each row shows the period built by
 * getTimeText, the title and the content. A tap on the row's delete text is passed to the listener
 * from setViewOnClick. setData swaps in a new list and redraws, and a null list shows no rows.
 * getTimeText is package-private, so an adapter in this package can give rows a different period
 * line by overriding it.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.net.vo.TeacherExperienceVO;
import com.shiquanshimei.R;

import java.util.List;

/**
 * Teaching-experience rows (period, title, text) with a delete control. Tapping delete reports
 * the row's position to the listener set with setViewOnClick.
 */
public class TeacherExperienceListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<TeacherExperienceVO> mList;
	/**
	 * Gets each tap on a delete control; while it is null, those taps do nothing.
	 */
	private AdapterView.OnItemClickListener mDeleteListener;

	public TeacherExperienceListAdapter(Context context, List<TeacherExperienceVO> list) {
		mContext = context;
		mList = list;
	}

	public void setData(List<TeacherExperienceVO> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setViewOnClick(AdapterView.OnItemClickListener listener) {
		mDeleteListener = listener;
	}

	/** The time line of a row. */
	String getTimeText(TeacherExperienceVO vo) {
		if (TextUtils.isEmpty(vo.getStart_date()) && TextUtils.isEmpty(vo.getEnd_date())) {
			return "";
		}
		// Reached when at least one date is non-empty; a null side becomes empty, so start "2010"
		// with a null end gives "2010 至 ".
		return (vo.getStart_date() == null ? "" : vo.getStart_date()) + " 至 " + (vo.getEnd_date() == null ? "" : vo.getEnd_date());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means nothing can be reused, so the row is inflated and its four
		// views are looked up once here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_experience,
					parent, false);
			vh = new ViewHolder();
			vh.textViewTime = (TextView) convertView.findViewById(R.id.textview_time);
			vh.textViewTitle = (TextView) convertView.findViewById(R.id.textview_title);
			vh.textViewContent = (TextView) convertView.findViewById(R.id.textview_content);
			vh.textViewDelete = (TextView) convertView.findViewById(R.id.textview_delete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TeacherExperienceVO vo = mList.get(position);
		vh.textViewTime.setText(getTimeText(vo));
		vh.textViewTitle.setText(vo.getTitle());
		vh.textViewContent.setText(vo.getContent());
		final View row = convertView;
		// The click listener is set on every bind, so a recycled row reports the position it shows
		// now, not the one it was built for.
		vh.textViewDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					// Sends a null parent, the row view, and the position as both position and id,
					// matching getItemId.
					mDeleteListener.onItemClick(null, row, position, position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView textViewTime;
		TextView textViewTitle;
		TextView textViewContent;
		TextView textViewDelete;
	}
}
