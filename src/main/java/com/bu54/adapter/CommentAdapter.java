/*
 * Binds SnRatingVO comments into item_comment rows, with a ViewHolder kept as each row's tag. The
 * shown name falls back from nickname to student nickname to student name, and finally to a fixed
 * placeholder. Dates are cut to their first ten characters, and the score is halved into stars.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.net.vo.SnRatingVO;
import com.shiquanshimei.R;

import java.util.List;

/**
 * Comment rows (name, date, stars, text) with a delete control. Tapping delete reports the row's
 * position in the list given here to the listener set with setViewOnClick.
 */
public class CommentAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SnRatingVO> mList;
	private AdapterView.OnItemClickListener mDeleteListener;

	public CommentAdapter(Context context, List<SnRatingVO> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Replaces the list and refreshes the rows. A null list shows no rows.
	 */
	public void setmList(List<SnRatingVO> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setViewOnClick(AdapterView.OnItemClickListener listener) {
		mDeleteListener = listener;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
			vh = new ViewHolder();
			vh.textViewName = (TextView) convertView.findViewById(R.id.textview_name);
			vh.textViewTime = (TextView) convertView.findViewById(R.id.textview_time);
			vh.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			vh.textViewContent = (TextView) convertView.findViewById(R.id.textview_content);
			vh.textViewDelete = (TextView) convertView.findViewById(R.id.textview_delete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SnRatingVO rating = mList.get(position);
		String name = rating.getNickname();
		if (TextUtils.isEmpty(name)) {
			name = rating.getStu_nickname();
		}
		if (TextUtils.isEmpty(name)) {
			name = rating.getStu_cname();
		}
		vh.textViewName.setText(TextUtils.isEmpty(name) ? "未填写姓名用户" : name);
		// create_dt starts with yyyy-MM-dd; only the day is shown.
		String date = rating.getCreate_dt();
		// A value longer than 10 characters keeps only its first 10. Shorter values and null are
		// set as they are.
		vh.textViewTime.setText(date != null && date.length() > 10 ? date.substring(0, 10) : date);
		// Scores are out of 10; no score shows full stars.
		float stars = TextUtils.isEmpty(rating.getAvg_score()) ? 0
				: Float.parseFloat(rating.getAvg_score()) / 2;
		// Example: avg_score "7" gives 3.5 stars. An empty score, or one of 0 or below, gives 0,
		// which falls back to 5 stars.
		vh.ratingBar.setRating(stars > 0 ? stars : 5);
		vh.textViewContent.setText(rating.getMsg_content());
		final View row = convertView;
		// The listener is set again on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		vh.textViewDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					// The parent argument is null and the id equals the position, so listeners
					// must not rely on the AdapterView argument.
					mDeleteListener.onItemClick(null, row, position, position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView textViewName;
		TextView textViewTime;
		RatingBar ratingBar;
		TextView textViewContent;
		TextView textViewDelete;
	}
}
