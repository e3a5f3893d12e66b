/*
 * Walks the signed-in user through resetting the payment password in two steps on one screen. The
 * first step shows the account's mobile number with its middle digits masked, requests an SMS code
 * for that number and sends the typed code to the server to be checked. When the check passes, the
 * code layout is hidden and the new-password layout is shown. The second step validates the two
 * password fields and posts the hashed password, then returns it to the caller through the
 * activity result. Network callbacks report back through mHandler, which also drives the
 * one-second resend countdown through the shared mCountNum counter.
 */
package com.bu54;

import android.content.Intent;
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
import com.bu54.net.vo.SetpayPwdRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回支付密码
 */
public class GetPayPWDActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mGetpayPWDSmsCodeLayout;
	private LinearLayout mGetpayPWDResetNewLayout;

	private EditText mGetPayPWDPhoneNumInput;
	private EditText mSmsCodeInput;
	private Button mRegetSmsCodeButton;
	private Button mNextButtonl;
	private EditText mNewPayPWDInput;
	private EditText mNewPayPWDRepeatInput;
	private Button mConfirmButton;
	private CustomActionbar mcustab = new CustomActionbar();
	private TextView mfindPay_password;
	/**
	 * Seconds left before the resend button is enabled again. The countdown runnable decrements it
	 * and puts it back to 59 when it ends, and GET_SMSCODE_ERROR sets it to 1 to end the countdown
	 * early.
	 */
	private int mCountNum = 59;
	private boolean mCountDownTag = true;
	Account mAccount;

	/**
	 * Switches the resend button between its enabled look (orange with white text) and its
	 * disabled look (edit-text background with hint-colored text), so its color follows whether it
	 * can be tapped.
	 */
	private void setRegetCodeButtonAvaiable(boolean isAvaiable) {
		this.mRegetSmsCodeButton.setEnabled(isAvaiable);
		if (isAvaiable) {
			mRegetSmsCodeButton.setBackgroundColor(getResources().getColor(R.color.color_orange));
			mRegetSmsCodeButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			mRegetSmsCodeButton.setBackgroundResource(R.drawable.shape_eidttext_background);
			mRegetSmsCodeButton.setTextColor(getResources().getColor(R.color.text_color_hint));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.get_pay_pwd);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops a countdown still waiting in the handler queue, so it does not reschedule itself
		// and update the button after the screen is gone.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	private void initView() {

		this.mAccount = GlobalCache.getInstance().getAccount();

		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GetPayPWDActivity.this.finish();
			}
		});
		mcustab.setTitleText("找回支付密码");

		// step 1
		mGetpayPWDSmsCodeLayout = (LinearLayout) this.findViewById(R.id.getpayPWD_smsCodeLayout);
		mGetPayPWDPhoneNumInput = (EditText) this.findViewById(R.id.getPayPWD_PhoneNumInput);
		mSmsCodeInput = (EditText) this.findViewById(R.id.getPayPWD_smsCodeNum);
		mfindPay_password = (TextView) this.findViewById(R.id.findPay_password);
		mRegetSmsCodeButton = (Button) this.findViewById(R.id.getPayPWD_requestSmsCodeButton);
		mRegetSmsCodeButton.setOnClickListener(this);
		setRegetCodeButtonAvaiable(true);

		mNextButtonl = (Button) this.findViewById(R.id.getPayPWD_nextButton);
		mNextButtonl.setOnClickListener(this);

		// step 2
		mGetpayPWDResetNewLayout = (LinearLayout) this.findViewById(R.id.getpayPWD_resetNewLayout);
		mNewPayPWDInput = (EditText) this.findViewById(R.id.getPayPWD_newPWDInput);
		mNewPayPWDRepeatInput = (EditText) this.findViewById(R.id.getPayPWD_newPWDInputRepeat);
		mConfirmButton = (Button) this.findViewById(R.id.getPayPWD_confirmButton);
		mConfirmButton.setOnClickListener(this);

		mAccount = GlobalCache.getInstance().getAccount();

		// Builds the hint text with digits 4 to 7 of the stored number masked: for 13812345678,
		// substring(3, 7) is 1234, and replaceAll turns the number into 138****5678.
		String maskedDigits = "";
		String mobile = (mAccount != null && mAccount.getMobileNum() != null) ? mAccount.getMobileNum() : "";
		if (mAccount != null && mAccount.getMobileNum() != null && mAccount.getMobileNum().length() >= 7) {
			maskedDigits = mAccount.getMobileNum().substring(3, 7);
		}
		mfindPay_password.setText("找回支付密码需要短信验证，验证码可发送到手机：" + mobile.replaceAll(maskedDigits, "****")
				+ "请您按提示操作。");
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.getPayPWD_requestSmsCodeButton:
			// Requests a code for the account's stored number, not for anything typed into the
			// phone field. The countdown starts at once, so its first tick disables the button
			// before the server has answered.
			if (mAccount != null && !"".equalsIgnoreCase(mAccount.getMobileNum())) {
				getSmsCode(mAccount.getMobileNum(), this.mRegetCodeCallback);
				mHandler.post(mCountDownRunnable);
			}
			break;
		case R.id.getPayPWD_nextButton:
			if (TextUtils.isEmpty(mSmsCodeInput.getText().toString())) {
				Toast.makeText(this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
			} else {
				if (mAccount != null && !"".equalsIgnoreCase(mAccount.getMobileNum())) {
					verifySmsCode(mAccount.getMobileNum(), mSmsCodeInput.getText().toString(),
							mVerfitySMSCodeCallback);
				}
			}
			break;
		case R.id.getPayPWD_confirmButton:
			if (checkInput()) {
				setPayPassword();
			}
			break;
		}
	}

	/**
	 * The trimmed password must be 6 to 16 characters long and the trimmed repeat must equal it.
	 * Each failed check shows its own toast (duration 1 is the long length) and returns false. For
	 * example, 12345 fails the length check even when both fields match.
	 */
	private boolean checkInput() {
		String newpwd = mNewPayPWDInput.getText().toString().trim();
		String newpwdRepeat = mNewPayPWDRepeatInput.getText().toString().trim();

		boolean isOK = false;
		if (!TextUtils.isEmpty(newpwd) && newpwd.length() >= 6 && newpwd.length() <= 16) {
			if (TextUtils.isEmpty(newpwdRepeat)) {
				Toast.makeText(this, "请再次输入密码", 1).show();
			} else {
				if (newpwd.equals(newpwdRepeat)) {
					isOK = true;
				} else {
					Toast.makeText(this, "两次密码输入不一致", 1).show();
				}
			}
		} else {
			Toast.makeText(this, "请输入6-16位密码", 1).show();
		}
		return isOK;
	}

	private static final int GET_SMSCODE_SUCCESS = 10;
	private static final int GET_SMSCODE_ERROR = 10003;
	private static final int GET_SMSCODE_WAITTING = 10004;

	private static final int VERIFICATION_ERROR = 10002;
	/**
	 * Created with the activity on the main thread, so the network callbacks can pass results to
	 * it and have toasts and button changes run on the UI thread. GET_SMSCODE_ERROR re-enables the
	 * button and sets mCountNum to 1, so the pending countdown tick finds 1 and resets the counter
	 * to 59.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SMSCODE_SUCCESS:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case VERIFICATION_ERROR:
				Toast.makeText(getApplicationContext(), "验证码错误,请重新填写!", Toast.LENGTH_LONG).show();
				break;
			case GET_SMSCODE_ERROR:
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
				mRegetSmsCodeButton.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				mCountNum = 1;
				break;
			case GET_SMSCODE_WAITTING:
				Toast.makeText(getApplicationContext(), "验证码已发送，请稍后...", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// Counts down once per second until the request button can be used again
	Runnable mCountDownRunnable = new Runnable() {
		public void run() {
			// Each tick that finds more than one second left disables the button, shows the count
			// and reschedules itself a second later. Starting from 59 the button shows 59 down to
			// 2; the tick that finds 1 restores the label, enables the button and resets the
			// counter for the next request.
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mRegetSmsCodeButton.setText("重新获取(" + mCountNum + ")");
				mCountNum--;
				mHandler.postDelayed(this, 1000);
			} else {
				mRegetSmsCodeButton.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				mCountNum = 59;
			}
		}
	};

	/**
	 * Handles the reply to the code check. The screen moves on to the password step, on the UI
	 * thread, only when the HTTP status is OK and the JSON status field equals ok. Any other
	 * status, a JSON error or an HTTP failure posts VERIFICATION_ERROR, whose handler shows a
	 * fixed message.
	 */
	IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			dismissProgressDialog();
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						GetPayPWDActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showNextPage();
							}
						});

					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = VERIFICATION_ERROR;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = mHandler.obtainMessage();
					msg.what = VERIFICATION_ERROR;
					msg.obj = "验证码错误,请重新获取";
					mHandler.sendMessage(msg);
					LogUtil.e(e.getMessage());
				}
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = VERIFICATION_ERROR;
				msg.obj = "验证码错误,请重新获取";
				mHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Handles the reply to the code request. A JSON status of ok posts GET_SMSCODE_SUCCESS with
	 * its message; every other outcome posts GET_SMSCODE_ERROR, which cuts the countdown short.
	 */
	IHttpCallback mRegetCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			dismissProgressDialog();
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						Message msg = mHandler.obtainMessage();
						msg.what = GET_SMSCODE_SUCCESS;
						msg.obj = "获取验证码成功";
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(GET_SMSCODE_ERROR);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(GET_SMSCODE_ERROR);
				}
			} else {
				mHandler.sendEmptyMessage(GET_SMSCODE_ERROR);
			}
		}
	};

	/**
	 * Both layouts live in this one screen, so moving to step two only swaps their visibility and
	 * retitles the action bar.
	 */
	private void showNextPage() {
		mGetpayPWDSmsCodeLayout.setVisibility(View.GONE);
		mGetpayPWDResetNewLayout.setVisibility(View.VISIBLE);
		mcustab.setTitleText("修改支付密码");
	}

	/**
	 * Sends the trimmed new password after passing it through GlobalUtils.getMD5forPassword,
	 * together with the user id when an account is cached. On success the same hashed value is
	 * returned to the caller as the pay_passwd extra with result code 1, and the screen closes. On
	 * failure the server message is added to the toast and the user stays on the screen to retry.
	 */
	private void setPayPassword() {
		showProgressDialog();

		SetpayPwdRequest setpayPwdRequest = new SetpayPwdRequest();

		final String passwd = GlobalUtils.getMD5forPassword(mNewPayPWDInput
				.getText().toString().trim());
		setpayPwdRequest.setNewpaypwd(passwd);
		if (mAccount != null) {
			setpayPwdRequest.setUserid(mAccount.getUserId() + "");
		}

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(setpayPwdRequest);

		HttpUtils_2.httpPost(this, "api/user/pay/setpayPwd/",
				zJsonRequest, new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						Toast.makeText(GetPayPWDActivity.this, "重置支付密码成功",
								Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						data.putExtra("pay_passwd", passwd);
						setResult(1, data);
						finish();
						return;
					}

					@Override
					public void onError(int status, String msg) {
						super.onError(status, msg);
						dismissProgressDialog();
						Toast.makeText(GetPayPWDActivity.this,
								"重置支付密码失败，" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts the number and typed code as JSON under primobile and vericode, with type sms_regist.
	 * The reply goes to the given callback, which dismisses the progress dialog.
	 */
	private void verifySmsCode(String phoneNum, String SMSCode, IHttpCallback callback) {
		showProgressDialog();
		String httpUrl;
		JSONObject jo;
		try {
			httpUrl = "ubus/services/verificationSMSCode";
			jo = new JSONObject();
			jo.accumulate("primobile", phoneNum);
			jo.accumulate("vericode", SMSCode);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}

	}

	/**
	 * Asks the server to send a code, with the number under outboundtelno and the same sms_regist
	 * type that is used when the code is checked.
	 */
	private void getSmsCode(String phoneNum, IHttpCallback callback) {
		showProgressDialog();
		String httpUrl;
		JSONObject jo;
		try {
			httpUrl = "ubus/services/createobtainCode/";
			jo = new JSONObject();
			jo.accumulate("outboundtelno", phoneNum);
			jo.accumulate("type", "sms_regist");

			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), callback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}

	}

}
