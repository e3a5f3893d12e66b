/*
 * Password recovery in two steps. The user enters a phone number and requests an SMS code, then
 * enters that code and confirms. The server check of the code, when successful, opens
 * ResetPassWordActivity with the phone number as "useraccount" and closes this screen. Both
 * network callbacks report back through mHandler using codes 10000, 10002 and 10003, which show
 * toasts. Code 10003 also cancels the countdown. The countdown runnable re-posts itself through
 * the same handler once a second while the request button is disabled, and resetCodeCount and
 * onDestroy remove it from the queue.
 */
package com.bu54;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();
	private String phone;
	private TextView register_phone_textview;
	private Button button_ok;
	private EditText textview_register_phone;

	/**
	 * Seconds shown on the request button. Counts down from 59 and is restored to 59 when the
	 * countdown ends or is reset.
	 */
	private int mCountNum = 59;
	private Button mButtonRegetCode;
	private EditText edittext_vertify_code;
	private String vertify_code;
	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's Looper. This lets the callbacks' messages and the countdown touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_LONG).show();
				break;
			case 10002:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
				resetCodeCount();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		initView();

	}

	private void initView() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("找回密码");
		// Kept so the verify callback can build an Intent, because inside that anonymous class
		// "this" is the callback rather than the activity.
		context = this;
		edittext_vertify_code = (EditText) findViewById(R.id.edittext_vertify_code);
		textview_register_phone = (EditText) findViewById(R.id.textview_register_phone);

		mButtonRegetCode = (Button) findViewById(R.id.button_reget_code);
		button_ok = (Button) findViewById(R.id.button_confirm);
		mButtonRegetCode.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		mcustab.getleftlay().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_reget_code:
			// Stored in the field so the verify callback can forward the exact number that was
			// sent.
			phone = textview_register_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_LONG).show();
			} else if (!isValidMobileNo(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			} else {
				requestHttpForCode(phone, mRegetCodeCallback);
			}
			break;
		case R.id.button_confirm:
			// Only the code is checked for emptiness here. The phone number is sent as typed.
			phone = textview_register_phone.getText().toString().trim();
			vertify_code = edittext_vertify_code.getText().toString().trim();
			if (TextUtils.isEmpty(vertify_code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			} else {
				requestHttpForVerSMSCode(phone, vertify_code, mVerfitySMSCodeCallback);
			}
			break;
		}
	}

	/**
	 * Handles the code check. A "status" of "ok" moves on to the reset screen, any other status
	 * shows the server's Error_msg, and a non-OK HTTP status or a JSON error posts 10003.
	 */
	IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						Intent intent = new Intent(context, ResetPassWordActivity.class);
						intent.putExtra("useraccount", phone);
						startActivity(intent);
						finish();
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = 10002;
						// get throws JSONException if Error_msg is absent, and that ends in the
						// 10003 branch below.
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(10003);
					LogUtil.e(e.getMessage());
				}
			} else {

				mHandler.sendEmptyMessage(10003);

			}
		}

	};

	/**
	 * It is posted to mHandler rather than started, so run executes on the handler's thread.
	 */
	Thread mCountDownRunnable = new Thread(new Runnable() {

		@Override
		public void run() {
			// Example: starting at 59, each tick shows 59, then 58, and so on down to 2. When
			// mCountNum reaches 1, the label is restored and the button re-enabled.
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mButtonRegetCode.setText("重新获取(" + mCountNum + ")");
				mCountNum--;
				mHandler.postDelayed(mCountDownRunnable, 1000);
			} else {
				mButtonRegetCode.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				mCountNum = 59;
			}
		}
	});

	public void requestHttpForVerSMSCode(String phoneNum, String SMSCode, IHttpCallback callback) {
		try {
			String httpUrl = "ubus/services/verificationSMSCode";
			JSONObject jo = new JSONObject();
			jo.accumulate("primobile", phoneNum);
			jo.accumulate("vericode", SMSCode);
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), callback);

		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Besides the enabled flag, the button's background and text colour are switched so its state
	 * is visible.
	 */
	private void setRegetCodeButtonAvaiable(boolean enable) {
		mButtonRegetCode.setEnabled(enable);
		if (enable) {
			mButtonRegetCode.setBackgroundColor(getResources().getColor(R.color.color_orange));
			mButtonRegetCode.setTextColor(getResources().getColor(R.color.white));
		} else {
			mButtonRegetCode.setBackgroundResource(R.drawable.shape_eidttext_background);
			mButtonRegetCode.setTextColor(getResources().getColor(R.color.text_color_hint));
		}
	}

	// 对输入的手机号码做验证
	private boolean isValidMobileNo(String MobileNo) {
		// The pattern accepts exactly 11 digits beginning with 1. For example "12345678901" passes
		// and "1234567890" fails. The anchors make find() act as a full match.
		String regExp = "^[1]\\d{10}$"; // 验证手机号
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(MobileNo);
		return m.find();
	}

	/**
	 * Handles the code request. Only a successful reply starts the countdown, and any failure
	 * leaves the button usable.
	 */
	IHttpCallback mRegetCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			LogUtil.d("status:" + status + " response:" + response);
			LogUtil.d("WK", "status:==" + status + " response:==" + response);
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						Message msg = new Message();
						msg.what = 10000;
						msg.obj = "获取验证码成功";
						mHandler.sendMessage(msg);
						// Removing pending runs before posting keeps a second success from
						// starting a second chain that would decrement the count twice per second.
						mHandler.removeCallbacks(mCountDownRunnable);
						mHandler.post(mCountDownRunnable);
					} else {
						Message msg = new Message();
						msg.what = 10002;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(10003);
					LogUtil.e(e.getMessage());
				}
			} else {
				mHandler.sendEmptyMessage(10003);
			}
		}

	};

	public void requestHttpForCode(String phoneNum, IHttpCallback callback) {

		try {
			// The request sends the number as "outboundtelno", while the verify request uses
			// "primobile".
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
		// Stops a pending tick from running against the button after the activity is destroyed.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	/**
	 * Runs on 10003. It cancels any pending tick and immediately restores the button's label,
	 * enabled state and count.
	 */
	private void resetCodeCount() {
		if (mCountDownRunnable != null) {
			mHandler.removeCallbacks(mCountDownRunnable);
			mButtonRegetCode.setText("重新获取");
			setRegetCodeButtonAvaiable(true);
			mCountNum = 59;

		}
	}

}
