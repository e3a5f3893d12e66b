/*
 * Lists protection services read as MetaProtection records, each with an icon, title, remark and
 * an optional checkbox. The icon comes from a fixed drawable list indexed by the record id, and
 * row backgrounds alternate between white and gray. When the checkbox mode is on, the checked
 * state of each row is read from selectList. setSelectList replaces that list and redraws.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.db.MetaProtection;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SecurityServiceAdapter extends BaseAdapter{
    /****************数据源***************/
	private List<MetaProtection> mProtection = new ArrayList<MetaProtection>();
	/**
	 * Ten icons are added in order, but getView indexes with id % 5, so only the first five are
	 * shown.
	 */
	public List<Integer> mImgs = new ArrayList<Integer>();/*图标集合的列表*/
	private Context mContext;
	/**
	 * One map per row, with each row's map keyed by the row's own position.
	 */
	private List<Map<Integer, Boolean>> selectList;
	/**
	 * Fixed at construction; when true, selectList must be set before any row is drawn.
	 */
	private boolean mShowCheckBox ;
	private String signstatus;
	public SecurityServiceAdapter(Context c, List<MetaProtection> protection,boolean show,String signstatus) {
		this.mContext = c;
		this.mShowCheckBox = show;
		this.signstatus = signstatus;
		// Replaces the empty list built at declaration, so a null argument makes getCount return
		// zero.
		mProtection = protection;
		mImgs.add(R.drawable.protect_tui);
		mImgs.add(R.drawable.protect_shi);
		mImgs.add(R.drawable.protect_bao);
		mImgs.add(R.drawable.protect_hui);
		mImgs.add(R.drawable.protect_mian);
		mImgs.add(R.drawable.protect_jiang);
		mImgs.add(R.drawable.protect_ti);
		mImgs.add(R.drawable.protect_xi);
		mImgs.add(R.drawable.protect_shu);
		mImgs.add(R.drawable.protect_pei);
	}

	@Override
	public int getCount() {
		return mProtection!=null?mProtection.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mProtection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	public List<Map<Integer, Boolean>> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<Map<Integer, Boolean>> selectList) {
		this.selectList = selectList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.securityservice_list_item, null);
			holder.mImageView = (ImageView)convertView.findViewById(R.id.security_icon);
			holder.mTextViewTitle = (TextView)convertView.findViewById(R.id.text_title);
			holder.mTextViewContent = (TextView)convertView.findViewById(R.id.text_content);
			holder.mTextViewIconTitle = (TextView)convertView.findViewById(R.id.protection_title);
			holder.mBox = (CheckBox)convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		if(mShowCheckBox == true){
			holder.mBox.setVisibility(View.VISIBLE);
			// Reads entry position from the map at index position; a missing key gives a null that
			// cannot be unboxed to the boolean setChecked needs.
			holder.mBox.setChecked(selectList.get(position).get(position));
		}
		// Even rows are white and odd rows gray; for example, row 3 gets itembg_gray.
		if (position%2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.itembg_gray));
		}
		MetaProtection item = (MetaProtection) getItem(position);
		int id = item.getId();
		// Picks the icon by record id rather than row position, so an item with id 7 shows the
		// third icon.
		holder.mImageView.setImageResource(mImgs.get(id%5));
		// The same trimmed protection name fills both the title and the icon label.
		holder.mTextViewTitle.setText(item.getProtection().trim());
		holder.mTextViewIconTitle.setText(item.getProtection().trim());
		holder.mTextViewContent.setText(item.getRemark());
		return convertView;
	}
	
	public class ViewHolder {
		/*****中间的内容******/
		public TextView mTextViewIconTitle;
		/**********保障图标展示**内容***/
		public ImageView mImageView;
		/*****标题******/
		public TextView mTextViewTitle;
		/*****内容******/
		public TextView mTextViewContent;
		public CheckBox mBox;
	}

}
