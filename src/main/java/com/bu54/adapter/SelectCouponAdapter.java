/*
 * Shows the user's coupons in a list and handles single selection among them. getView draws each
 * coupon's amount, texts and expiry, and shows the status image only on the selected coupon. The
 * adapter is also the list's click listener: a click clears every coupon's flag, then toggles the
 * clicked one, so at most one stays selected.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.net.vo.UserCouponVO;
import com.shiquanshimei.R;

import java.util.List;

public class SelectCouponAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private List<UserCouponVO> coupons;
    private Context context;

    private class ViewHolder {
        TextView tvMoney;
        TextView tvFlag;
        TextView tvDate;
        TextView tvRule;
        ImageView ivStatus;
    	TextView tvType;
    }

    public SelectCouponAdapter(List<UserCouponVO> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    /**
     * Replaces the list and redraws at once.
     */
    public void setData(List<UserCouponVO> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_sale, null);
            vh.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            vh.tvFlag = (TextView) convertView.findViewById(R.id.tv_flag);
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            vh.tvRule = (TextView) convertView.findViewById(R.id.tv_rule);
            vh.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        UserCouponVO coupon = coupons.get(position);
        // Puts a yuan sign in front of the amount; the remaining fields are shown as returned by
        // the coupon.
        vh.tvMoney.setText("￥" + coupon.getMoney());
        vh.tvFlag.setText(coupon.getDescription());
        vh.tvRule.setText(coupon.getTitle());
        vh.tvType.setText(coupon.getRemark());
        vh.tvDate.setText(coupon.getYxday());
        // GONE rather than INVISIBLE, so unselected rows do not keep room for the status image.
        if (coupon.isSelected()) {
            vh.ivStatus.setVisibility(View.VISIBLE);
        } else {
        	vh.ivStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Subtracts one from the list position, so clicked row 3 stands for coupon index 2 and row
        // 0 has no coupon of its own.
        UserCouponVO couponVO = coupons.get(position - 1);
        // Reads the old state before the loop below clears every flag.
        boolean b = couponVO.isSelected();
        for (int i = 0; i < coupons.size(); i++) {
            UserCouponVO userCouponVO = coupons.get(i);
            userCouponVO.setSelected(false);
        }
        // Clicking the selected coupon leaves none selected, and clicking any other selects only
        // that one.
        if (b) {
            couponVO.setSelected(false);
        } else {
            couponVO.setSelected(true);
        }
        // Redraws so the status images follow the new flags.
        notifyDataSetChanged();
    }

}
