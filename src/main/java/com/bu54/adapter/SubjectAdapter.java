/*
 * Binds a flat list of maps to rows of subject_item, where each map's "text" decides whether the
 * row is a grey section row or a checkable subject. Rows whose text equals one of the two section
 * labels get the chat_bg background and no checkbox. Every other row shows a white checkbox whose
 * checked state comes from "tag". setData swaps the list and redraws, and getView indexes the list
 * directly, so the caller's list order decides where section titles appear.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shiquanshimei.R;

import java.util.List;
import java.util.Map;

public class SubjectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each map needs a "text" String. Non-section rows also need a non-null Boolean under "tag",
     * since it is unboxed for setChecked.
     */
    private List<Map<String, Object>> mList;

    public SubjectAdapter(Context context, List<Map<String, Object>> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<Map<String, Object>> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mList != null && mList.size() > 0) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The three views are looked up only for a freshly inflated row; recycled rows reuse the
        // holder from the tag, so every branch below must reset visibility and background itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.subject_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.mTextView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = mList.get(position);
        if (map.get("text").equals("初中") || map.get("text").equals("高中")) {
            // Section rows show a title only at positions 6 and 12, and the label text is fixed by
            // position rather than taken from the map. Other section rows are grey spacers whose
            // title is hidden but still takes up space.
            if (position == 6) {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.chat_bg));
                holder.checkbox.setVisibility(View.GONE);
                holder.mTextView.setVisibility(View.VISIBLE);
                holder.mTextView.setText("初中");
            } else if (position == 12) {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.chat_bg));
                holder.checkbox.setVisibility(View.GONE);
                holder.mTextView.setVisibility(View.VISIBLE);
                holder.mTextView.setText("高中");
            } else {
                holder.checkbox.setVisibility(View.GONE);
                holder.mTextView.setVisibility(View.INVISIBLE);
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.chat_bg));
            }
        } else {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.textcolor_white));
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.mTextView.setVisibility(View.GONE);
            holder.checkbox.setChecked((Boolean) map.get("tag"));
            String name = (String) map.get("text");
            // A name containing any of the three stage labels loses its first two characters
            // wherever the label sits, so a four-character name such as "XXab" is shown as "ab".
            if (name.contains("小学") || name.contains("初中") || name.contains("高中")) {
                name = name.substring(2, name.length());
            }
            holder.checkbox.setText(name);
        }

        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout layout;
        public CheckBox checkbox;
        public TextView mTextView;
    }
}
