/*
 * Fills the rows of a wallet payment and income list from DetailPayResponse records. Each row
 * shows the entry type, its time, the balance after the entry, and the amount with a plus or minus
 * sign. WalletUtils maps the type code to both the sign and the type label, and the sign also sets
 * the amount colour.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bu54.net.vo.DetailPayResponse;
import com.bu54.util.TimeUtil;
import com.bu54.util.WalletUtils;
import com.shiquanshimei.R;

import java.util.List;

public class PaymenIncomeDetailAdapter extends BaseAdapter {
    
    List<DetailPayResponse> mDetailPayResponseList;
    Context mContext ;

    public PaymenIncomeDetailAdapter(Context mContext,List<DetailPayResponse>  mDetailPayResponse) {
        this.mDetailPayResponseList = mDetailPayResponse;
        this.mContext = mContext;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mDetailPayResponseList == null ? 0 : mDetailPayResponseList.size();
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that for the new list to show.
     */
    public void setData(List<DetailPayResponse> detailPayResponseList) {
        this.mDetailPayResponseList = detailPayResponseList;
    }

    @Override
    public Object getItem(int position) {
    	return  mDetailPayResponseList.get(position);
    }

    @Override
    public long getItemId(int position) {
    	return  position;
    }
    

    /**
     * Caches the four TextViews found when a row is inflated, so recycled rows skip the
     * findViewById calls.
     */
    private class ViewHolder {
        TextView type, date, balance, payOrIncomeAmount;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater
                    .from(mContext).inflate(
                    R.layout.pay_income_detail_item, null);
            viewHolder.type = (TextView) convertView
                    .findViewById(R.id.detailType);
            viewHolder.date = (TextView) convertView
                    .findViewById(R.id.detailDate);
            viewHolder.balance = (TextView) convertView
                    .findViewById(R.id.detailBalance);
            viewHolder.payOrIncomeAmount = (TextView) convertView
                    .findViewById(R.id.detailAmount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DetailPayResponse mDetailPayResponse = null;

        if (mDetailPayResponseList != null) {
        	mDetailPayResponse = mDetailPayResponseList.get(position);
        }
        // The sign is worked out once and used for both the colour and the amount text; a type
        // mapped to "+" shows, for example, "+20元" in green.
        String sign = WalletUtils
                .getSignBeforMoney(mDetailPayResponse.getType()
                        .toString());
        // Any sign other than "+", including null, gives the red colour.
        if ("+".equals(sign)) {
            viewHolder.payOrIncomeAmount.setTextColor(mContext
                    .getResources().getColor(R.color.green));
        } else {
            viewHolder.payOrIncomeAmount.setTextColor(mContext
                    .getResources().getColor(R.color.red_contacts));
        }
        // The balance and the amount are joined with their labels as given, with no number
        // formatting here.
        viewHolder.balance.setText("余额："
                + mDetailPayResponse.getAccountBalance() + "元");
        viewHolder.payOrIncomeAmount.setText(sign
                + mDetailPayResponse.getAmount() + "元");
        // The raw create time is turned into display text by TimeUtil.getTime.
        viewHolder.date.setText(TimeUtil
                .getTime(mDetailPayResponse.getCreate_time()));
        viewHolder.type.setText(WalletUtils
                .getType(mDetailPayResponse.getType().toString()));

        return convertView;
    }

}
