/*
 * Shows the signed-in user's wallet (grant, balance, pending amount, earnings, ranking and
 * bank-card count) and starts recharge, withdrawal and detail screens from it. onCreate binds the
 * views and click listeners. Each onStart picks role-specific sections and sends two requests, one
 * for account info and one for the card count. The account-info response is kept in a field that
 * gates the withdrawal action and is passed to later screens. A recharge dialog checks the amount
 * and hands it to an Alipay, UnionPay or WeChat method; UnionPay results return through
 * onActivityResult and Alipay results through myHandler.
 */
package com.bu54;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.buu54.pay.PayHelper;
import com.shiquanshimei.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.util.List;

public class WalletPagerActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout mGrantsLayout;
	private RelativeLayout mBalanceLayout;
	private RelativeLayout mchargeLayout;
	private RelativeLayout mOutMoneyLayout;

	private TextView mGrantsValue;
	private TextView mBalanceValue;
	private TextView tvPreAccount;

	private TextView tvCardSize;
	private Activity mActivity;
	/**
	 * Created with the field, not in onCreate, so initActionBar can call init on it straight away.
	 */
	private CustomActionbar mcustab = new CustomActionbar();
	private ImageView actionbar_backbtn;
	private Account mAccount;
	/**
	 * Stays null until the first account-info request succeeds; the withdrawal click does nothing
	 * while it is null, and it is only put into intents when set.
	 */
	private UserAccountInfoResponse mUserAccountInfoResponse;
	private List<CardListPayResponse> cardList;
	private LinearLayout llTeacher;

	private IWXAPI api;
	private TextView tvAddMoney;
	private TextView tvPaiming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet);
		// The WeChat API object is created once here and reused by chargeByWinxin, which registers
		// the app id from each server response before sending the pay request.
		api = WXAPIFactory.createWXAPI(this, null);
		tvCardSize = (TextView) findViewById(R.id.tv_card_size);

		this.mActivity = this;

		tvPreAccount = (TextView) findViewById(R.id.tv_pre_account);
		llTeacher = (LinearLayout) findViewById(R.id.ll_teacher);
		// Runs before the account is read from GlobalCache; the action bar does not depend on the
		// account.
		initActionBar();

		GlobalCache gCache = GlobalCache.getInstance();
		mAccount = gCache.getAccount();
		mGrantsLayout = (RelativeLayout) findViewById(R.id.grantsLayout);
		mGrantsValue = (TextView) findViewById(R.id.grantsValue);
		mBalanceValue = (TextView) findViewById(R.id.balanceValue);
		tvAddMoney = (TextView) findViewById(R.id.tv_add_money);
		tvPaiming = (TextView) findViewById(R.id.tv_paiming);
		mchargeLayout = (RelativeLayout) findViewById(R.id.chargeLayout);
		// All three rows send their clicks to this activity's onClick, which tells them apart by
		// view id.
		mchargeLayout.setOnClickListener(this);
		mBalanceLayout = (RelativeLayout) findViewById(R.id.balanceLayout);
		mBalanceLayout.setOnClickListener(this);
		mOutMoneyLayout = (RelativeLayout) findViewById(R.id.outMoneyLayout);
		mOutMoneyLayout.setOnClickListener(this);
	}
	
	private void initActionBar() {
		// The third argument is passed through to the custom action bar as it stands. Left and
		// right areas both report to onClick, and the right area is labelled for withdrawal.
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("我的钱包");
		mcustab.getleftlay().setOnClickListener(this);

		mcustab.setRightText("提现");
		mcustab.setRightTextSize(14f);
		mcustab.getrightlay().setOnClickListener(this);

	}
	
	/**
	 * Shown when a withdrawal is attempted before a pay password exists. The positive button opens
	 * the password screen, and the negative button only closes the dialog.
	 */
	private void noticeUserSettingPWD() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.noPWDNotice));
		builder.setTitle("温馨提示");
		builder.setPositiveButton(getResources().getString(R.string.openNow),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goSettingPWD();
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.openLater),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	private void goSettingPWD() {
		Intent intent = new Intent(this, SettingPayWDActivity.class);
		// Request code 1 is shared with goSetPayPWD. onActivityResult does not check the request
		// code, so it tells the two flows apart by resultCode alone.
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result with no extras is ignored completely, so a screen that closes without data
		// leaves the cached account info unchanged.
		if(data != null && data.getExtras() != null){
		    // resultCode 1 means the password screen returned the new password. Storing it on the
		    // cached response lets the next withdrawal tap go to getCardListPay instead of
		    // prompting again, with no server refresh.
		    if (resultCode == 1) {
		    	String payPasswd = data.getStringExtra("pay_passwd");
			
		    	mUserAccountInfoResponse.setPay_pwd(payPasswd);
		    }else{
				// Any other result code is read as a UnionPay result through the pay_result extra.
				// Only "success" triggers a refresh, and unknown values show nothing.
				String str = data.getExtras().getString("pay_result");
				if(!TextUtils.isEmpty(str)){
					if (str.equalsIgnoreCase("success")) {
						Toast.makeText(mActivity, "银联充值成功", Toast.LENGTH_SHORT).show();
						getUserInfor();
					} else if (str.equalsIgnoreCase("fail")) {
						Toast.makeText(mActivity, "银联充值失败", Toast.LENGTH_SHORT).show();
					} else if (str.equalsIgnoreCase("cancel")) {
						Toast.makeText(mActivity, "取消银联充值", Toast.LENGTH_SHORT).show();
					}
				}
		    }
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			// The action is ignored until account info has loaded. An empty pay password,
			// including an empty string, leads to the setup prompt.
			if (mUserAccountInfoResponse != null) {
				if (TextUtils.isEmpty(mUserAccountInfoResponse.getPay_pwd())) {
					noticeUserSettingPWD();
				} else {
					getCardListPay();
				}
			}
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.outMoneyLayout:

			// The account info goes along only when it is already loaded, so MyBankCardActivity
			// may receive no extra.
			Intent i = new Intent(mActivity, MyBankCardActivity.class);
			if (mUserAccountInfoResponse != null) {
				i.putExtra("mUserAccountInfoResponse",
						mUserAccountInfoResponse);
			}
			startActivity(i);
			break;
		case R.id.chargeLayout:
			showChannelDialog();
			break;
		case R.id.balanceLayout:
			Intent intent = new Intent(mActivity,
					PaymentIncomeDetailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Re-fetches the account and updates the labels. Called from onStart, after a UnionPay success
	 * and from myHandler. Role 2 uses the newaccountInfo endpoint. Without a cached account the
	 * user id stays unset and the default endpoint is used.
	 */
	private void getUserInfor() {
		showProgressDialog();	
		UserInfoRequest mUserAccountInfoRequest = new UserInfoRequest();
		String url = "api/user/pay/accountInfo/";
		if (mAccount != null) {
			mUserAccountInfoRequest.setUserId(mAccount.getUserId() + "");
			if (mAccount.getRole() == 2) {
				url = "api/user/pay/newaccountInfo/";
			}
		}

		ZJsonRequest mJsonRequest = ZJsonRequest.getDefault();
		mJsonRequest.setData(mUserAccountInfoRequest);
		HttpUtils_2.httpPost(mActivity, url, mJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						UserAccountInfoResponse mUserAccountInfoResponse = (UserAccountInfoResponse) object;
						// Stores the response on the activity before the labels are filled;
						// proceessUserAccountInfoResponse assigns it again.
						WalletPagerActivity.this.mUserAccountInfoResponse = mUserAccountInfoResponse;
						proceessUserAccountInfoResponse(mUserAccountInfoResponse);
					}

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
					}
				});
	}

	/**
	 * A null response leaves every label as it was. Only the grant value gets the yuan suffix; the
	 * other values are shown as the server sent them.
	 */
	private void proceessUserAccountInfoResponse(
			UserAccountInfoResponse mUserAccountInfoResponse) {
		this.mUserAccountInfoResponse = mUserAccountInfoResponse;
		if (this.mUserAccountInfoResponse != null) {
			mGrantsValue.setText(mUserAccountInfoResponse.getBursary() + "元");
			mBalanceValue.setText(mUserAccountInfoResponse.getAmount());
			// The fixed label text plus two spaces goes before the amount, e.g. a pending amount
			// of 30 shows as "待入账  30".
			tvPreAccount.setText("待入账  " + mUserAccountInfoResponse.getPreamount());
			tvAddMoney.setText(mUserAccountInfoResponse.getGross_wages());
			tvPaiming.setText(mUserAccountInfoResponse.getRanking());
		}
	}

	/**
	 * Uses the same endpoint as getCardListSize, but the result decides where the withdrawal flow
	 * goes instead of updating the count.
	 */
	private void getCardListPay() {
		showProgressDialog();
		UserInfoRequest mReq = new UserInfoRequest();
		if (mAccount != null) {
			mReq.setUserId(mAccount.getUserId() + "");
		}

		ZJsonRequest mJsonRequest = ZJsonRequest.getDefault();
		mJsonRequest.setData(mReq);

		HttpUtils_2.httpPost(
				mActivity,
				"api/user/pay/cardListPay/",
				mJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						List<CardListPayResponse> userInfoList = (List<CardListPayResponse>) object;
						proceessCardList(userInfoList);
					}

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						Toast.makeText(mActivity, "获取卡列表失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Refreshes only the card-count label on each onStart. A null list shows as zero cards, e.g.
	 * three cards give "3张".
	 */
	private void getCardListSize() {
		showProgressDialog();
		UserInfoRequest mReq = new UserInfoRequest();
		if (mAccount != null) {
			mReq.setUserId(mAccount.getUserId() + "");
		}

		ZJsonRequest mJsonRequest = ZJsonRequest.getDefault();
		mJsonRequest.setData(mReq);

		HttpUtils_2.httpPost(
				mActivity,
				"api/user/pay/cardListPay/",
				mJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						List<CardListPayResponse> userInfoList = (List<CardListPayResponse>) object;
						if (userInfoList != null) {
							tvCardSize.setText(userInfoList.size() + "张");
						} else {
							tvCardSize.setText("0张");
						}
					}

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						Toast.makeText(mActivity, "获取卡列表失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * With one or more cards it opens the withdrawal screen with the list and the account info.
	 * With none it opens the add-card screen (type 5) when a pay password exists, or the password
	 * setup (type 4) when it does not. If account info never loaded, nothing happens.
	 */
	private void proceessCardList(List<CardListPayResponse> cardListPayResponseList) {
			if (cardListPayResponseList != null
					&& cardListPayResponseList.size() > 0) {
				Intent intent = new Intent(mActivity,
						WithdrawMoneyActivity.class);
				
				cardList = cardListPayResponseList;
				// The list is cast to Serializable so it can go into the intent as one extra; the
				// receiver must read it back the same way.
				intent.putExtra("cardList", (Serializable)cardListPayResponseList);
				intent.putExtra("userAccountInfo", mUserAccountInfoResponse);
				
				startActivity(intent);
			} else {
				if (mUserAccountInfoResponse != null) {
					if (mUserAccountInfoResponse.getPay_pwd() != null
							&& !"".equalsIgnoreCase(mUserAccountInfoResponse
									.getPay_pwd())) {
						Intent intent = new Intent(mActivity,
								AddCardActivity.class);
						intent.putExtra("mUserAccountInfoResponse",
								mUserAccountInfoResponse);
						intent.putExtra("type", 5);
						startActivity(intent);
					} else {
						goSetPayPWD();
					}
				}
			}
	}

	/**
	 * Unlike goSettingPWD, this passes the account info and a type of 4. Both use request code 1,
	 * so the returned password is handled by the same onActivityResult branch.
	 */
	private void goSetPayPWD() {
		Intent intent = new Intent(mActivity, SettingPayWDActivity.class);
		intent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
		intent.putExtra("type", 4);
		startActivityForResult(intent, 1);
	}

	/**
	 * Asks the server for a signed Alipay order for the amount, with an empty order id, then hands
	 * the returned tn string and myHandler to PayHelper. The result comes back as a message to
	 * myHandler.
	 */
	private void chargeByAlipay(String money) {
		String appName = Bu54Application.getInstance()
				.getApplicationContext().getResources()
				.getString(R.string.app_name);
		AlipayOrderRequest req = new AlipayOrderRequest();
		req.setBody(appName + "账户充值");
		req.setOrderamount(money);
		req.setOrderid("");
		req.setSubjectName(appName + "账户充值");
		req.setUserid(mAccount.getUserId()+"");
		ZJsonRequest mJsonRequest = ZJsonRequest.getDefault();
		mJsonRequest.setData(req);
		
		HttpUtils_2.httpPost(mActivity,
				"api/user/pay/alipayOrderPushCZ/", mJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						OrderPushPayResponse response = (OrderPushPayResponse) object;
						if (response != null) {
							PayHelper.payByAlipay(mActivity, myHandler,
									response.getTn());
						}
					}

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						Toast.makeText(mActivity, "请求签名失败，" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void chargeByYinLian(String money) {
		String appName = Bu54Application.getInstance()
				.getApplicationContext().getResources()
				.getString(R.string.app_name);
		// The amount already passed the dialog's check, so parsing succeeds here.
		// Double.parseDouble ignores surrounding whitespace. The untrimmed text is still what goes
		// into the request.
		double count = Double.parseDouble(money);
		// The upper bound is exclusive: 999999.99 goes ahead and 1000000 is refused with a toast
		// and no request.
		if (count >= 1000000) {
			Toast.makeText(mActivity, "银联充值每次必须小于100万",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mActivity, "银联充值", Toast.LENGTH_SHORT).show();
			showProgressDialog();
			OrderPushPayRequest req = new OrderPushPayRequest();
			req.setOrderamount(money);
			req.setOrderdescription("来自" + appName + "充值");
			req.setTranstype("01");		
			req.setUserid(mAccount.getUserId()+"");
			ZJsonRequest mJsonRequest = ZJsonRequest.getDefault();
			mJsonRequest.setData(req);
			HttpUtils_2.httpPost(mActivity,
					"/api/user/pay/newUnPayRecharge/", mJsonRequest,
					new BaseRequestCallback() {

						@Override
						public void onSuccess(int status, Object object) {
							dismissProgressDialog();
							OrderPushPayResponse response = (OrderPushPayResponse) object;
							if (response != null) {
								// Starts the UnionPay payment screen with the server's tn. Its
								// result comes back to onActivityResult as the pay_result extra.
								UPPayAssistEx.startPayByJAR(mActivity,
										PayActivity.class, null, null,
										response.getTn(), "00");
							}
						}

						@Override
						public void onError(int status, String msg) {
							dismissProgressDialog();
							Toast.makeText(mActivity, "获取银联tn失败，" + msg,
									Toast.LENGTH_SHORT).show();
						}
					});

		}
	}

	private void chargeByWinxin(String money) {
		String appName = Bu54Application.getInstance()
				.getApplicationContext().getResources()
				.getString(R.string.app_name);
		Toast.makeText(mActivity, "微信充值", Toast.LENGTH_SHORT).show();
		showProgressDialog();
		OrderPushPayRequest req = new OrderPushPayRequest();
		req.setOrderamount(money);
		req.setOrderdescription("来自" + appName + "充值");
		req.setTranstype("01");		
		req.setUserid(mAccount.getUserId()+"");
		ZJsonRequest mJsonRequest = ZJsonRequest.getDefault();
		mJsonRequest.setData(req);
		HttpUtils_2.httpPost(mActivity,
				"/api/user/pay/wxPayRecharge/", mJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						// The server supplies every field of the WeChat pay request, including the
						// signature. This code only copies them across, mapping getPackages to
						// packageValue.
						WxOrderPushPayResponse response = (WxOrderPushPayResponse) object;
						if (response != null) {
							PayReq req = new PayReq();
							req.appId = response.getAppid();
							req.partnerId = response.getPartnerid();
							req.prepayId = response.getPrepayid();
							req.nonceStr = response.getNoncestr();
							req.timeStamp = response.getTimestamp();
							req.packageValue = response.getPackages();
							req.sign = response.getSign();
							// 在支付之前，先将应用注册到微信
							api.registerApp(req.appId);
							api.sendReq(req);
						}
					}

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						Toast.makeText(mActivity, "充值失败，" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Builds the recharge dialog from a layout. The WeChat option appears only when the isWeixinOk
	 * preference is true. When it is hidden, the UnionPay button gets the bottom margin so the
	 * spacing under the last visible option stays.
	 */
	private void showChannelDialog() {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_select_paychannle, null);

		final RadioButton alipayRadioButton = (RadioButton) layout.findViewById(R.id.dialog_alipayRadioButton);
		final RadioButton yinlianRadioButton = (RadioButton) layout.findViewById(R.id.dialog_yinlianRadioButton);
		final RadioButton weixinRadioButton = (RadioButton) layout.findViewById(R.id.dialog_weixinRadioButton);
		RadioGroup.LayoutParams yinLayoutParams = (RadioGroup.LayoutParams) yinlianRadioButton.getLayoutParams();
		// The layout-params object is edited in place and then set back on the button, so the
		// margin change takes effect.
		if (UtilSharedPreference.getBooleanValue(this, "isWeixinOk")) {
			yinLayoutParams.bottomMargin =  0;
			weixinRadioButton.setVisibility(View.VISIBLE);
		}else{
			yinLayoutParams.bottomMargin = (int)getResources().getDimension(R.dimen.edge_distance_normal);
			weixinRadioButton.setVisibility(View.GONE);
		}

		yinlianRadioButton.setLayoutParams(yinLayoutParams);
		final EditText moneyEdite = (EditText) layout.findViewById(R.id.chargeMoneyEdite);
		Button btnOK = (Button) layout.findViewById(R.id.bt_ok);
		Button btnCancl = (Button) layout.findViewById(R.id.bt_cancl);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// The final reference is captured by both button listeners so either one can close this
		// dialog.
		final AlertDialog create = builder.setView(layout).create();
		create.show();
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String money = moneyEdite.getText().toString();
				// Blank, non-numeric (such as a lone dot) or non-positive amounts are rejected. The
				// channel methods get the untrimmed text, so they must handle surrounding spaces
				// themselves.
				if (money == null || "".equals(money.trim()) || !money.trim().matches("\\d+\\.?\\d*|\\.\\d+")
						|| Double.parseDouble(money.trim()) <= 0) {
					Toast.makeText(mActivity, "充值金额为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// When no channel is checked, no charge starts, but the dialog below is still
					// dismissed.
					if (alipayRadioButton.isChecked()) {
						chargeByAlipay(money);
					} else if (yinlianRadioButton.isChecked()) {
						chargeByYinLian(money);
					} else if (weixinRadioButton.isChecked()) {
						chargeByWinxin(money);
					}
					if (create != null) {
						create.dismiss();
						create.cancel();
					}
				}
			}
		});

		btnCancl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (create != null) {
					create.dismiss();
					create.cancel();
				}
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// The else belongs to the inner role check, so with no cached account neither branch runs
		// and the views keep their layout defaults. Role 1 shows the grant row and hides the
		// teacher section and pending amount; any other role does the reverse.
		if(GlobalCache.getInstance().getAccount()!=null )
			if(GlobalCache.getInstance().getAccount().getRole() == 1){
				
				mGrantsLayout.setVisibility(View.VISIBLE);
				llTeacher.setVisibility(View.GONE);
				tvPreAccount.setVisibility(View.INVISIBLE);
			}else{
				mGrantsLayout.setVisibility(View.GONE);
				llTeacher.setVisibility(View.VISIBLE);
				tvPreAccount.setVisibility(View.VISIBLE);
			}
			
		// Clears the weixin preference flag when it is set; this class does not read it otherwise.
		boolean wxok = UtilSharedPreference.getBooleanValue(this, "weixin");
		if(wxok){
			UtilSharedPreference.saveBoolean(this, "weixin", false);
		}
		// Both requests go out on every onStart, so returning from recharge, withdrawal or card
		// screens refreshes the wallet.
		getUserInfor();
		getCardListSize();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are logged under the same name in onResume and onPause so the
		// analytics calls stay paired.
		MobclickAgent.onPageStart("WalletPagerFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WalletPagerFragment");
	}
	
	// Receives the Alipay result and refreshes the account info
	private Handler myHandler = new Handler() {
		// A message with what 1 triggers an account refresh; every other code is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				getUserInfor();
				break;
			default:
				break;
			}
		}
	};
}
