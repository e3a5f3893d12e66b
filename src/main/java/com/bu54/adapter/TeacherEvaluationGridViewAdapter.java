package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.shiquanshimei.R;

import java.util.List;
import java.util.Map;

/**
 * Grid of tag check boxes. Each item is a map with "text" (String label) and "tag" (Boolean
 * checked). The check box does not take clicks itself: the grid's item click toggles it through
 * the ViewHolder kept as the cell's tag.
 */
public class TeacherEvaluationGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private List<Map<String, Object>> mList;

	public TeacherEvaluationGridViewAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
	}

	public void setData(List<Map<String, Object>> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_tag, parent,
					false);
			holder = new ViewHolder();
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = mList.get(position);
		holder.checkbox.setText((String) item.get("text"));
		holder.checkbox.setChecked(Boolean.TRUE.equals(item.get("tag")));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox checkbox;
	}
}
