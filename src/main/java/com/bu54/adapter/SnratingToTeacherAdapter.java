/*
 * Binds a list of SnRatingVO ratings into rows of author name, date and message text, reusing
 * inflated rows through a view-holder tag. getCount and getItem call the list directly, so the
 * list given to the constructor or setmData must be non-null. setmData also triggers a redraw. The
 * rating bar gets a value from avg_score but is kept disabled and hidden.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bu54.net.vo.SnRatingVO;
import com.bu54.util.LogUtil;
import com.shiquanshimei.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SnratingToTeacherAdapter extends BaseAdapter{
	private List<SnRatingVO> mData=new ArrayList<SnRatingVO>();
	private Context mContext;
	private int mResource;
	
	public SnratingToTeacherAdapter(Context context,List<SnRatingVO> data ,int res) {
		mData=data;
		mContext=context;
		mResource=res;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	public List<SnRatingVO> getmData() {
		return mData;
	}

	public void setmData(List<SnRatingVO> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if(convertView==null){
			LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate(mResource, null);
			viewHolder=new ViewHolder();
			viewHolder.tvName=(TextView)view.findViewById(R.id.text_title);
			viewHolder.tvDate=(TextView)view.findViewById(R.id.text_time);
			viewHolder.tvContent=(TextView)view.findViewById(R.id.text_content);
			viewHolder.rbRate=(RatingBar)view.findViewById(R.id.rabtn_comment);
			view.setTag(viewHolder);
		}else{
			view=convertView;
			viewHolder=(ViewHolder)view.getTag();
		}
		
		SnRatingVO stPo=mData.get(position);
		viewHolder.tvName.setText(stPo.getNickname());
		// parse(String) reads from the start and ignores trailing text, so a value that carries a
		// time after the date is shown as its date part only.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Date dt=null;
		try {
			dt=sdf.parse(stPo.getCreate_dt());
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
		}
		// The name falls back from nickname to student nickname to student cname, and then to a
		// fixed placeholder label.
		String strName=stPo.getNickname();
		if(TextUtils.isEmpty(strName)){
			strName=stPo.getStu_nickname();
		}
		if(TextUtils.isEmpty(strName)){
			strName=stPo.getStu_cname();
		}
		if(TextUtils.isEmpty(strName)){
			strName="未填写姓名用户";
		}
		viewHolder.tvName.setText(strName);
		// fall back to the raw value when the date could not be parsed
		viewHolder.tvDate.setText(dt!=null?sdf.format(dt):stPo.getCreate_dt());
		viewHolder.tvContent.setText(stPo.getMsg_content());
		// avg_score is rounded to a whole number; an empty or unparsable value gives 0. The bar is
		// then disabled and hidden anyway.
		int progress=0;
		if(!TextUtils.isEmpty(stPo.getAvg_score())){
			try {
				progress=Math.round(Float.parseFloat(stPo.getAvg_score()));
			} catch (NumberFormatException e) {
				LogUtil.e(e.getMessage());
			}
		}
		viewHolder.rbRate.setProgress(progress);
		viewHolder.rbRate.setEnabled(false);
		viewHolder.rbRate.setVisibility(View.GONE);
		return view;
	}
	public class ViewHolder{
		TextView tvName;
		TextView tvDate;
		TextView tvContent;
		RatingBar rbRate;
	}

}
