/*
 * Binds a list of user coupons to rows showing amount, title, description and validity text, with
 * a badge image chosen from the coupon's type. The list can be swapped later through setmList,
 * which refreshes the view.
 */
package com.bu54.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.net.vo.UserCouponVO;
import com.shiquanshimei.R;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<UserCouponVO> mList;
	
	public MyCouponAdapter(Context context, List<UserCouponVO> list) {
		this.mContext = context;
		this.mList = list;
	}
	
	public List<UserCouponVO> getmList() {
		return mList;
	}

	/**
	 * Replacing the list alone would not redraw the view, so the adapter notifies its observers
	 * right after the swap.
	 */
	public void setmList(List<UserCouponVO> mList) {
		this.mList = mList;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null and empty lists both count as zero rows.
		return (mList != null && mList.size() > 0) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null when there is no list; otherwise the position must be within range.
		return (mList != null && mList.size() > 0) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_mycoupon, null);
			viewHolder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.iamgeview_icon);
			viewHolder.mTextViewJMIcon = (TextView) convertView.findViewById(R.id.textview_mj);
			viewHolder.mTextViewPrice = (TextView) convertView.findViewById(R.id.textview_price);
			viewHolder.mTextViewDate = (TextView) convertView.findViewById(R.id.textview_date);
			viewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.textview_title);
			viewHolder.mTextViewRemark = (TextView) convertView.findViewById(R.id.textview_remark);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		UserCouponVO vo = mList.get(position);
		
		viewHolder.mTextViewPrice.setText(vo.getMoney());
		viewHolder.mTextViewTitle.setText(vo.getTitle());
		viewHolder.mTextViewJMIcon.setText(vo.getDescription());
		viewHolder.mTextViewDate.setText(vo.getYxday());
		String type = vo.getType();
		
		// Type "2" shows the used badge and type "1" the expired badge; any other value, including
		// null or empty, hides it.
		if (!TextUtils.isEmpty(type) && type.equals("2")) {

			// 已使用
			viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
			viewHolder.mImageViewIcon.setImageResource(R.drawable.icon_sale_used);
			
		} else if (!TextUtils.isEmpty(type) && type.equals("1")) {

			// 已过期
			viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
			viewHolder.mImageViewIcon.setImageResource(R.drawable.icon_sale_out_date);
		} else {
			// The badge is set to GONE rather than left alone, because a recycled row may still
			// show the badge of an earlier coupon.
			viewHolder.mImageViewIcon.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	public class ViewHolder {
		
		/**
		 * 图标（已过期或已使用）
		 */
		public ImageView mImageViewIcon;
		
		public TextView mTextViewJMIcon;
		
		public TextView mTextViewPrice;
		
		public TextView mTextViewDate;
		
		public TextView mTextViewTitle;
		
		public TextView mTextViewRemark;
	}

}
