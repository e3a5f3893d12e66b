/*
 * Loads one payment or income record by the id passed in the intent and shows it in a detail
 * screen. onCreate sends a request only for a non-zero id and shows a progress dialog while it
 * runs. suCallBack stores the response and calls initView, which fills every field. It then closes
 * the dialog once the call finishes. The action bar is set up on every create, whether or not a
 * request was sent.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.TimeUtil;
import com.bu54.util.WalletUtils;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class PaymentIncomeItemDetailActivity extends BaseActivity {
	private CustomActionbar mcustab = new CustomActionbar();
	private TextView mDetailTradeNum;
	private TextView mDetailTradeType;
	private TextView mDetailTradePayOrIncomeAmount;
	private TextView mDetailTradePayChannel;
	private TextView mDetailTradeTime;
	private TextView mDetailTradeBalance;
	private TextView mDetailTradeMark;
	private DetailPayAccountsResponse mDetailPayResponse;
	private BuProcessDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_income_item_detail);
		Intent itent = getIntent();
		// An id of 0 counts as absent, so no request or dialog happens and the detail views keep
		// their layout defaults.
		if (itent != null && itent.hasExtra("id")) {
			int id = itent.getIntExtra("id", 0);
			if (id != 0) {
				showProgressDialog();
				requestOrderDetail(id);
			}
		}
		initValue();
	}

	/**
	 * Runs only from onSuccess with a non-null response, so each view is found and filled from
	 * loaded data in a single pass.
	 */
	private void initView() {
		mDetailTradeNum = (TextView) findViewById(R.id.detail_tradeNum);
		mDetailTradeNum.setText(mDetailPayResponse.getOrder_num());
		mDetailTradeType = (TextView) findViewById(R.id.detail_tradeType);
		mDetailTradePayOrIncomeAmount = (TextView) findViewById(R.id.detail_tradePayOrIncomeAmount);
		// The sign for the type string sets both prefix and color: "+" is green and anything else
		// is red. For example, amount 50 with "+" shows "+50元" in green.
		String sign = WalletUtils.getSignBeforMoney(mDetailPayResponse
				.getType().toString());
		if ("+".equals(sign)) {
			mDetailTradePayOrIncomeAmount.setTextColor(getResources().getColor(
					R.color.green));
		} else {
			mDetailTradePayOrIncomeAmount.setTextColor(getResources().getColor(
					R.color.red_contacts));
		}
		mDetailTradePayOrIncomeAmount.setText(sign
				+ mDetailPayResponse.getAmount() + "元");
		mDetailTradeType.setText(WalletUtils.getType2(mDetailPayResponse
				.getType().toString()));
		mDetailTradePayChannel = (TextView) findViewById(R.id.detail_tradePayChannel);
		mDetailTradePayChannel.setText(WalletUtils
				.getChannleName(mDetailPayResponse.getWay().toString()));
		mDetailTradeTime = (TextView) findViewById(R.id.detail_tradeTime);
		mDetailTradeTime.setText(TimeUtil.getTime(mDetailPayResponse
				.getCreate_time()));
		mDetailTradeBalance = (TextView) findViewById(R.id.detail_tradeBalance);
		mDetailTradeBalance
				.setText(mDetailPayResponse.getAccountBalance() + "元");
		mDetailTradeMark = (TextView) findViewById(R.id.detail_tradeMark);

		// Only types "1" and "2" can reveal the nickname and product rows, and each row and its
		// divider appear only when their data is non-empty.
		if (mDetailPayResponse
				.getType().toString().equals("1")
				|| mDetailPayResponse
						.getType().toString().equals("2") ) {// 补充说明
			if (!TextUtils.isEmpty(mDetailPayResponse.getNickname())) {
				findViewById(R.id.layout_nickname).setVisibility(View.VISIBLE);
				findViewById(R.id.view_nickname).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.detail_nickname))
						.setText(mDetailPayResponse.getNickname());
			}
			if (!TextUtils.isEmpty(mDetailPayResponse.getGrade())
					&& !TextUtils.isEmpty(mDetailPayResponse.getSubjectName())) {
				findViewById(R.id.layout_product).setVisibility(View.VISIBLE);
				findViewById(R.id.view_product).setVisibility(View.VISIBLE);
				String grade = mDetailPayResponse.getGrade();
				String gradeName = "";
				// A grade such as "3,4" is split, and each part is parsed and looked up, giving
				// each grade name plus a space before the subject. A grade without a comma is
				// never looked up, so only the subject shows. A non-numeric part makes
				// Integer.valueOf throw.
				if (grade.contains(",")){
					String[] grades = grade.split(",");
					for (String g:grades){
						gradeName += MetaDbManager.getInstance(this).getGradeName(Integer.valueOf(g))+" ";
					}
				}
				gradeName += mDetailPayResponse.getSubjectName();
				((TextView) findViewById(R.id.detail_productname))
						.setText(gradeName);
			}
		}
	}

	private void initValue() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText(getResources().getString(
				R.string.paymentItemDetails));
		// Clicking the action bar's left area finishes the screen, whether or not the detail
		// loaded.
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/* 获取订单详情的请求 */
	private void requestOrderDetail(int id) {
		// The order id is sent as request data to the pay detail path, and the reply arrives in
		// suCallBack.
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(id);
		request.setObjId("String");
		HttpUtils_2.httpPost(this, "/api/user/pay/detail/", request,
				suCallBack);
	}

	/**
	 * A null result skips initView and leaves the fields unfilled, while errors get only the base
	 * handling. onFinshed dismisses the dialog opened in onCreate.
	 */
	public BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int what, Object object) {
			mDetailPayResponse = (DetailPayAccountsResponse) object;
			if (mDetailPayResponse != null) {
				initView();
			}
		}

		@Override
		public void onError(int status, String errMsg) {
			super.onError(status, errMsg);
		}

		@Override
		public void onFinshed(int what, Object object) {
			dismissProgressDialog();
		}
	};

}
