/*
 * Lists the user's payment and income records and opens a record's detail screen when it is
 * tapped. initValue attaches the adapter while the list is still null and then calls
 * getAllPaymentAndIncome. That posts the cached user id and, on success, stores the returned list
 * reversed, passes it to the adapter and refreshes. The same mDetailPayResponseList field backs
 * the adapter and the row lookup in onItemClick, so they stay in the same order.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.PaymenIncomeDetailAdapter;
import com.bu54.bean.Account;
import com.bu54.net.vo.DetailPayResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.Collections;
import java.util.List;

public class PaymentIncomeDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	Account mAccount;
	/**
	 * Null until the request succeeds. It also stays null when the response carries no list.
	 */
	List<DetailPayResponse> mDetailPayResponseList;

	private PaymenIncomeDetailAdapter mPaymenIncomeDetailAdapter;
	private CustomActionbar mcustab = new CustomActionbar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payment_income_detail);
		GlobalCache globalCache = GlobalCache.getInstance();
		// Stored for the screen, but getAllPaymentAndIncome fetches the account again from
		// GlobalCache.
		mAccount = globalCache.getAccount();

		initView();

		initValue();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.detailListView);

	}

	private void initValue() {

		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText(getResources().getString(
				R.string.paymentDetails));
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mPaymenIncomeDetailAdapter = new PaymenIncomeDetailAdapter(this,
				mDetailPayResponseList);
		mListView.setAdapter(mPaymenIncomeDetailAdapter);
		mListView.setOnItemClickListener(this);

		getAllPaymentAndIncome();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent mIntent = new Intent(this, PaymentIncomeItemDetailActivity.class);
		// position indexes the same reversed list the adapter displays, so the tapped row's id is
		// the one sent.
		mIntent.putExtra("id", mDetailPayResponseList.get(position).getId());
		startActivity(mIntent);

	}

	private void getAllPaymentAndIncome() {

		Account account = GlobalCache.getInstance().getAccount();
		// No request and no progress dialog happen when there is no cached account or its user id
		// is 0.
		if (account != null) {
			if (account.getUserId() != 0) {
				showProgressDialog();
				UserInfoRequest detailRequest = new UserInfoRequest();
				// The numeric user id is sent as a decimal string; for example, 42 becomes "42".
				detailRequest.setUserId(account.getUserId() + "");

				ZJsonRequest request = ZJsonRequest.getDefault();
				request.setData(detailRequest);
				HttpUtils_2.httpPost(
						PaymentIncomeDetailActivity.this,
						"api/user/pay/detailPay/",
						request,
						new BaseRequestCallback(

								) {
							@Override
							public void onSuccess(int status, Object object) {
								dismissProgressDialog();
								// The callback object is cast unchecked to a list of
								// DetailPayResponse.
								mDetailPayResponseList = (List<DetailPayResponse>) object;
								if (mDetailPayResponseList != null) {
									// newest entries first
									Collections.reverse(mDetailPayResponseList);
								} else {
									// A null result shows a short toast, and the adapter is still
									// given null.
									Toast.makeText(
											PaymentIncomeDetailActivity.this,
											"您还没有交易记录", Toast.LENGTH_SHORT)
											.show();
								}

								// setData followed by notifyDataSetChanged makes the list redraw
								// with the new data.
								mPaymenIncomeDetailAdapter
										.setData(mDetailPayResponseList);
								mPaymenIncomeDetailAdapter
										.notifyDataSetChanged();
							}

							@Override
							public void onError(int status, String msg) {
								// The progress dialog is dismissed on both success and error, and
								// the server message is appended to the failure toast.
								dismissProgressDialog();
								Toast.makeText(
										PaymentIncomeDetailActivity.this,
										"获取收支明细列表失败，" + msg, Toast.LENGTH_SHORT)
										.show();
							}
						});
			}
		}

	}
}
