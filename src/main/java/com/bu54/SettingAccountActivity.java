/*
 * Lets the signed-in user change the mobile number held by the cached account, in two steps on one
 * screen. The request button posts to the code-sending service for the current number and starts a
 * countdown on the button. The next button posts the typed code for checking; on an "ok" status
 * the code layout is hidden and the new-number layout is shown. Confirm validates the new number
 * and sends it, with the same typed code, through the reset-phone function. Network callbacks
 * report back through mHandler, which also runs the countdown, so toasts and button changes happen
 * on the main thread.
 */
package com.bu54;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.ResetPhoneNumVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码：先校验当前手机号收到的短信验证码，再输入新手机号
 * 
 * @layout:activity_account_change
 */
public class SettingAccountActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Despite its name, holds the new mobile number typed on the second step; checkInput and
	 * resetPhoneNum read it.
	 */
	private EditText mNewPayPWDInput;
	private Button mConfirmButton;

	private LinearLayout mGetpayPWDSmsCodeLayout;

	private EditText mGetPayPWDPhoneNumInput;

	private EditText mSmsCodeInput;

	private TextView mfindPay_password;

	private CustomActionbar mcustab = new CustomActionbar();

	private Button mRegetSmsCodeButton;

	/**
	 * Seconds left in the resend countdown. mCountDownRunnable shows the value and then decrements
	 * it, and puts it back to 59 once it reaches 1.
	 */
	private int mCountNum = 59;

	private boolean mCountDownTag = true;

	private Button mNextButtonl;

	Account mAccount;

	private LinearLayout mGetpayPWDResetNewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_change);
		initView();
	}

	/**
	 * Main-thread handler for the message codes sent by the network callbacks, and the queue that
	 * mCountDownRunnable reposts itself on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				// 获取验证码成功
				Toast.makeText(SettingAccountActivity.this.getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 10002:
				// 验证码错误,请重新填写
				Toast.makeText(SettingAccountActivity.this.getApplicationContext(), "验证码错误,请重新填写!",
						Toast.LENGTH_LONG).show();
				break;
			case 10003:
				// 获取验证码出错,请重新获取
				Toast.makeText(SettingAccountActivity.this.getApplicationContext(), "获取验证码失败",
						Toast.LENGTH_LONG).show();

				mRegetSmsCodeButton.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				// Setting the count to 1 makes the next pending tick of mCountDownRunnable take
				// its else branch. That stops the loop and restores 59, so a failed request ends
				// the countdown within a second.
				mCountNum = 1;
				break;
            case 10004:
                Toast.makeText(SettingAccountActivity.this.getApplicationContext(), "验证码已发送，请稍后...",
                        Toast.LENGTH_LONG).show();
                break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Shows no number when the cached account or its mobile number is null. Otherwise assumes at
	 * least 7 characters, or substring throws. Example: "13812345678" is shown as "138****5678".
	 */
	private void initView() {
		// The cached account supplies the current number for the code requests; the click handlers
		// skip those requests when it is null.
		mAccount = GlobalCache.getInstance().getAccount();
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mcustab.setTitleText("修改手机号码");

		mGetpayPWDSmsCodeLayout = (LinearLayout) findViewById(R.id.getpayPWD_smsCodeLayout);
		mGetPayPWDPhoneNumInput = (EditText) findViewById(R.id.getPayPWD_PhoneNumInput);
		mSmsCodeInput = (EditText) findViewById(R.id.getPayPWD_smsCodeNum);
		mfindPay_password = (TextView) findViewById(R.id.findPay_password);

		mRegetSmsCodeButton = (Button) findViewById(R.id.getPayPWD_requestSmsCodeButton);
		mRegetSmsCodeButton.setOnClickListener(this);
		// Starts enabled so the first code can be requested straight away.
		setRegetCodeButtonAvaiable(true);

		mNextButtonl = (Button) findViewById(R.id.getPayPWD_nextButton);
		mNextButtonl.setOnClickListener(this);
		mGetpayPWDResetNewLayout = (LinearLayout) findViewById(R.id.getpayPWD_resetNewLayout);
		mNewPayPWDInput = (EditText) findViewById(R.id.getPayPWD_newPWDInput);
		mConfirmButton = (Button) findViewById(R.id.getPayPWD_confirmButton);
		mConfirmButton.setOnClickListener(this);
		mAccount = GlobalCache.getInstance().getAccount();
		// 隐藏手机号中间四位
		String mobile = mAccount != null ? mAccount.getMobileNum() : null;
		if (mobile != null) {
			mfindPay_password.setText("当前注册手机号："
					+ mobile.substring(0, 3) + "****" + mobile.substring(7));
		}
	}

	/**
	 * Enabled state and look change together: orange with white text when a code can be requested,
	 * and the edit-text background with hint-coloured text while the countdown runs.
	 */
	private void setRegetCodeButtonAvaiable(boolean isAvaiable) {
		mRegetSmsCodeButton.setEnabled(isAvaiable);
		if (isAvaiable) {
			mRegetSmsCodeButton
					.setBackgroundColor(getResources().getColor(R.color.color_orange));
			mRegetSmsCodeButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			mRegetSmsCodeButton
					.setBackgroundResource(R.drawable.shape_eidttext_background);
			mRegetSmsCodeButton.setTextColor(getResources().getColor(R.color.text_color_hint));
		}
	}

	/**
	 * One tick per second. While mCountNum is above 1, it shows e.g. "重新获取(59)", decrements and
	 * reposts itself 1000 ms later. Starting from 59, the button stays disabled for 58 ticks,
	 * showing 59 down to 2, and the tick that sees 1 re-enables it.
	 */
	Runnable mCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mRegetSmsCodeButton.setText("重新获取(" + mCountNum + ")");
				mCountNum--;
				mHandler.postDelayed(mCountDownRunnable, 1000);
			} else {
				mRegetSmsCodeButton.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				mCountNum = 59;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.getPayPWD_requestSmsCodeButton:
			// The code goes to the registered number, not a typed one. The countdown starts at
			// once, without waiting for the response.
			if (mAccount != null && !"".equalsIgnoreCase(mAccount.getMobileNum())) {
				getSmsCode(mAccount.getMobileNum(), mRegetCodeCallback);
				mHandler.post(mCountDownRunnable);
			}
			break;
		case R.id.getPayPWD_nextButton:
			// An empty code stops here with a toast, before any request is made.
			if (TextUtils.isEmpty(mSmsCodeInput.getText().toString())) {
				Toast.makeText(this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
				break;
			}

			if (mAccount != null && !"".equalsIgnoreCase(mAccount.getMobileNum())) {
				verifySmsCode(mAccount.getMobileNum(), mSmsCodeInput.getText().toString(),
						mVerfitySMSCodeCallback);
			}
			break;
		case R.id.getPayPWD_confirmButton:
			if (checkInput()) {
				// Sends the trimmed new number; resetPhoneNum reads the SMS code from its field
				// again.
				resetPhoneNum(mNewPayPWDInput.getText().toString().trim());
			}
			break;
		}
	}

	/**
	 * Returns true only for a non-empty trimmed value that passes isValidMobileNo. Each failure
	 * shows its own toast and returns false.
	 */
	private boolean checkInput() {
		boolean isChecked = false;
		String newpwd = mNewPayPWDInput.getText().toString().trim();
		if (TextUtils.isEmpty(newpwd)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!isValidMobileNo(newpwd)) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				isChecked = true;
			}
		}
		return isChecked;
	}
	
	/**
	 * Anchored pattern: a leading 1 followed by exactly ten digits. For example, "13812345678"
	 * passes, while "2381234567" and "138123456789" fail.
	 */
	private boolean isValidMobileNo(String MobileNo) {
		String regExp = "^[1]\\d{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(MobileNo);
		return m.find();
	}

	/**
	 * Only HTTP OK with a JSON "status" of "ok" reveals the new-number layout, via runOnUiThread
	 * because showNextPage touches views. Every other outcome sends 10002, which toasts a fixed
	 * message: another status, a JSON parse failure including a missing Error_msg, or a non-OK
	 * HTTP status.
	 */
	IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {
		@Override
		public void httpCallback(int status, String respone) {
			dismissProgressDialog();
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					final JSONObject res = new JSONObject(respone);
					if (res.has("status")
							&& res.get("status").equals("ok")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showNextPage();
							}

						});
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = 10002;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					Message msg = mHandler.obtainMessage();
					msg.what = 10002;
					msg.obj = "验证码错误,请重新获取";
					mHandler.sendMessage(msg);
					LogUtil.e(e.getMessage());
				}
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = 10002;
				msg.obj = "验证码错误,请重新获取";
				mHandler.sendMessage(msg);
			}
		}

	};

	/**
	 * Success sends 10 carrying the toast text. Every failure path sends 10003, which re-enables
	 * the button and ends the countdown.
	 */
	IHttpCallback mRegetCodeCallback = new IHttpCallback() {
		@Override
		public void httpCallback(int status, String respone) {
			dismissProgressDialog();
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					final JSONObject res = new JSONObject(respone);
					if (res.has("status")
							&& res.get("status").equals("ok")) {
						Message msg = mHandler.obtainMessage();
						msg.what = 10;
						msg.obj = "获取验证码成功";
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(10003);
					}

				} catch (JSONException e) {
					mHandler.sendEmptyMessage(10003);
				}
			} else {
				mHandler.sendEmptyMessage(10003);
			}
		}

	};

	/**
	 * Swaps the layouts only; the typed code stays in its field for resetPhoneNum to send.
	 */
	private void showNextPage() {
		mGetpayPWDSmsCodeLayout.setVisibility(View.GONE);
		mGetpayPWDResetNewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same "sms_regist" type value as getSmsCode, with the current number and the typed
	 * code. The callback dismisses the progress dialog shown here.
	 */
	private void verifySmsCode(String phoneNum, String SMSCode,
			IHttpCallback callback) {
		showProgressDialog();
		try {
			String httpUrl = "ubus/services/verificationSMSCode";
			JSONObject jo = new JSONObject();
			jo.accumulate("primobile", phoneNum);
			jo.accumulate("vericode", SMSCode);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Sends the user id, the current number, the new number and the code typed on the first step.
	 * On success it stores the new number in mAccount, toasts and finishes; on error it toasts the
	 * message passed to onError.
	 */
	private void resetPhoneNum(final String phoneNum) {
		ResetPhoneNumVO vo = new ResetPhoneNumVO();
		vo.setUser_id("" + mAccount.getUserId());
		vo.setOrigphoneno(mAccount.getMobileNum());
		vo.setNewphoneno(phoneNum);
		vo.setVercode(mSmsCodeInput.getText().toString());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo);
		showProgressDialog();
		HttpUtils_2.httpPost(this, HttpUtils_2.FUNCTION_RESETPHONENUM, zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				dismissProgressDialog();
				mAccount.setMobileNum(phoneNum);
				Toast.makeText(SettingAccountActivity.this, "修改手机号码成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onError(int status, String msg) {
				dismissProgressDialog();
				Toast.makeText(SettingAccountActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts the current number to the code-sending service. Its callback decides, through
	 * mHandler, whether the countdown keeps running.
	 */
	private void getSmsCode(String phoneNum, IHttpCallback callback) {
		showProgressDialog();
		try {
			String httpUrl = "ubus/services/createobtainCode/";
			JSONObject jo = new JSONObject();
			jo.accumulate("outboundtelno", phoneNum);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the runnable does not touch the button after the
		// activity is destroyed.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}
	
}
