/*
 * Shows the outcome of a withdrawal request: the card, the amount and an expected arrival time,
 * each read from the extras passed by WithdrawMoneyActivity. onCreate reads the extras before
 * initView fills the labels. Both the action-bar back area and the complete button finish the
 * screen.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bu54.application.Bu54Application;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提现申请成功界面
 */
public class WithdrawMoneyResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mBankNameAndCardNumTextView;

	private CustomActionbar mcustab = new CustomActionbar();

	private Button mCompleteButton;

	private TextView mWithDrawReceiveTime;
	private TextView mWithDrawAmountTextView;
	private CardListPayResponse mWithDrawCard = null;
	private String mWithDrawAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawmoney_result);
		Intent intent = getIntent();
		if (intent != null) {
			mWithDrawCard = (CardListPayResponse) intent
					.getSerializableExtra("withDrawCard");
			mWithDrawAmount = intent.getStringExtra("withDrawAmount");
		}
		initView();
		initValue();
	}

	private void initView() {
		mWithDrawReceiveTime = (TextView) findViewById(R.id.withDrawReceiveTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Arrival is shown as before 23:59 of the next day, computed as the application's current
		// date plus 24*60*60*1000 = 86,400,000 ms and formatted as yyyy-MM-dd.
		mWithDrawReceiveTime.setText("预计"
				+ formatter.format(new Date(Bu54Application.getInstance()
						.getCurrentDate().getTime() + 24*60*60*1000L)) + " 23:59前到账");

		mBankNameAndCardNumTextView = (TextView) findViewById(R.id.bankNameAndCardNum);
		// The card row shows the card name plus the last four digits of the number; without a card
		// extra it keeps its layout text.
		if (mWithDrawCard != null) {
			mBankNameAndCardNumTextView.setText(mWithDrawCard.getCard_name()
					+ "尾号" + mWithDrawCard.getCard_num().substring(mWithDrawCard.getCard_num().length()-4));
		}
		mWithDrawAmountTextView = (TextView) findViewById(R.id.withDrawAmount);
		// The amount is the trimmed text typed on the form, shown with a ￥ sign only when the
		// extra is present and non-empty.
		if (mWithDrawAmount != null && !"".equalsIgnoreCase(mWithDrawAmount)) {
			mWithDrawAmountTextView.setText("￥" + mWithDrawAmount);
		}
		mCompleteButton = (Button) findViewById(R.id.CompleteButton);
		mCompleteButton.setOnClickListener(this);
	}

	private void initValue() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText(getResources().getString(
				R.string.withdrawMoneyDetail));
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WithdrawMoneyResultActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CompleteButton:
			this.finish();
			break;
		default:
			break;
		}
	}
}
