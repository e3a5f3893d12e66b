/*
 * Binds a list of bank cards to rows that show the card's last four digits, its name, and an icon
 * looked up by that name. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.bu54.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.MyBankCardActivity;
import com.bu54.net.vo.CardListPayResponse;
import com.shiquanshimei.R;

import java.util.List;

public class MyBankCardListAdapter extends BaseAdapter {
	
	
	
	private List<CardListPayResponse> bankCards;
	private Context context;
	public MyBankCardListAdapter(List<CardListPayResponse> bankCards, Context context) {
		this.bankCards = bankCards;
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an error.
		return bankCards==null?0:bankCards.size();
	}

	@Override
	public Object getItem(int position) {
		return bankCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.bank_item_view, null);
			vh.tvBankCardNum = (TextView) convertView.findViewById(R.id.tv_bank_card_num);
			vh.tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
			vh.ivBankIcon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			convertView.setTag(vh);
		}else{
			vh  = (ViewHolder) convertView.getTag();
		}
		CardListPayResponse cardListPayResponse = bankCards.get(position);
		// Only the last four characters of the card number are shown; "6222001234" becomes "尾号1234
		// 储蓄卡". The number must have at least four characters, or substring throws.
		vh.tvBankCardNum.setText("尾号"+cardListPayResponse.getCard_num().substring(cardListPayResponse.getCard_num().length()-4)+" 储蓄卡");
		vh.tvBankName.setText(cardListPayResponse.getCard_name());
        // The icon comes from the shared bankIcon map, keyed by the trimmed card name; a name with
        // no entry falls back to the logo_yinlian drawable.
        vh.ivBankIcon.setImageResource(MyBankCardActivity.bankIcon.get(cardListPayResponse.getCard_name().trim())==null?R.drawable.logo_yinlian : MyBankCardActivity.bankIcon.get(cardListPayResponse.getCard_name().trim()));
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvBankName;
		TextView tvBankCardNum;
		ImageView ivBankIcon;
	}

}
