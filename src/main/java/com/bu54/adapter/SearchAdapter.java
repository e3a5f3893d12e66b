/*
 * Lists search strings in a ListView, with one TextView per row. setData swaps the array and
 * refreshes the list, and a null or empty array shows no rows.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shiquanshimei.R;

public class SearchAdapter extends BaseAdapter {
    
	private String [] mList;
	private Context mContext;
	
	public SearchAdapter(Context c, String [] list) {
		this.mContext = c;
		this.mList = list;
	}
	
	public void setData(String [] list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(mList == null || mList.length == 0)
			return 0;
		else
		  return mList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns an empty string instead of failing when the array is null or empty.
		if(mList !=null && mList.length !=0)
		  return mList[position];
		else
			return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row's holder comes back through the view tag, so each row is inflated only
		// once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_search_item, null);
			holder.mTextViewContent = (TextView)convertView.findViewById(R.id.textcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.mTextViewContent.setText(mList[position]);
		return convertView;
	}
	
	public class ViewHolder {
		/*******内容****/
		public TextView mTextViewContent;
	}

}
