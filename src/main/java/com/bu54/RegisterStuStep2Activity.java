/*
 * Shows the phone number from step one, lets the user enter the SMS code or request it again, and
 * verifies the code with the server before opening RegisterStuStep3Activity. initValue runs before
 * initView because initView displays mPhoneNum, which is read from the intent. Both HTTP callbacks
 * only post message codes to mHandler, which closes the progress dialog and turns each code into a
 * toast or the move to step three. A countdown runnable keeps the resend button disabled for about
 * a minute after the screen opens and after each resend. A RESULT_OK from step three is passed
 * back so that earlier screens close.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStuStep2Activity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTextViewVertifyPhone;
	private EditText mEditTextVertifyCode;
	private Button mButtonRegetCode;
	private String mPhoneNum;
	private String mVeriCode;
	private Button mButtonOk;
	private BuProcessDialog pd;
	private CustomActionbar mcustab = new CustomActionbar();
	private String mUsrName;
	/**
	 * Seconds shown on the resend button; the countdown runs it down and resets it to 59 when it
	 * finishes.
	 */
	private int mCountNum = 59;
	private String msex;
	/**
	 * Compared with 5 when a 20001 message arrives; cancle sets it back to 0.
	 */
	private int registerNum;
	private long currtTime;
	private long wrongCurrtTime;
	/**
	 * Stays true until the first onStart, so the initial countdown starts only once, even when the
	 * screen restarts after returning from step three.
	 */
	private boolean mCountDownTag = true;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_stu_step2);
		initValue();
		initView();
		mcustab.init(RegisterStuStep2Activity.this, getSupportActionBar(),
				5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("设置验证");

	}

	/**
	 * When enabled, the button is orange with white text. When disabled, it switches to the
	 * edit-text background drawable and hint-coloured text, and setEnabled stops clicks.
	 */
	private void setRegetCodeButtonAvaiable(boolean avaiable) {
		mButtonRegetCode.setEnabled(avaiable);
		if (avaiable) {
			mButtonRegetCode.setBackgroundColor(getResources().getColor(
					R.color.color_orange));
			mButtonRegetCode.setTextColor(getResources().getColor(R.color.white));
		} else {
			mButtonRegetCode.setBackgroundResource(R.drawable.shape_eidttext_background);
			mButtonRegetCode.setTextColor(getResources().getColor(R.color.text_color_hint));
		}

	}

	/**
	 * Every message closes the progress dialog first. 10000 opens step three with all values,
	 * including the entered code; 10002 reports a wrong code; 10003 reports a failure to get or
	 * check the code; 10004 confirms a new code was sent; 20001 is the timer tick.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case 10000: {
				Intent intent = new Intent(RegisterStuStep2Activity.this,
						RegisterStuStep3Activity.class);
				intent.putExtra("usr_name", mUsrName);
				intent.putExtra("phone_num", mPhoneNum);
				intent.putExtra("vericode", mVeriCode);
				intent.putExtra("sex", msex);
				// Request 1008 lets onActivityResult pass step three's success back to step one.
				startActivityForResult(intent, 1008);
			}
				break;
			case 10002:
				Toast.makeText(getApplicationContext(), "验证码错误,请重新填写!",
						Toast.LENGTH_LONG).show();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), "获取验证码失败",
						Toast.LENGTH_LONG).show();
				break;
			case 10004:
				Toast.makeText(getApplicationContext(), "验证码已发送，请稍后...",
						Toast.LENGTH_LONG).show();
				break;
			case 20001:{
				// The branch fires when more than 10000 ms have passed since the time stored under
				// "currtTime" and registerNum is 5. It restores the buttons, stops the timer task
				// and stores "runnable" as false, so LimitCode will not schedule the timer again.
				// cancle has already reset registerNum to 0, so 0 is the value saved.
				currtTime = System.currentTimeMillis();
				long time = UtilSharedPreference.getLongValue(getApplicationContext(), "currtTime");
				if (currtTime - time > 10000 && 5 == registerNum ) {
					cancle();
					UtilSharedPreference.saveBoolean(getApplicationContext(), "runnable", false);
					UtilSharedPreference.saveLong(getApplicationContext(), "registerNum", registerNum);
					UtilSharedPreference.saveLong(getApplicationContext(), "currtTime", currtTime);
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Disables both buttons and stops the resend countdown. It then creates a timer that posts
	 * 20001 every second, but only if the stored "runnable" flag is true.
	 */
	public void LimitCode() {
		mButtonRegetCode.setEnabled(false);
		mButtonOk.setEnabled(false);
		mButtonRegetCode.setEnabled(false);
		setRegetCodeButtonAvaiable(false);
		mHandler.removeCallbacks(mCountDownRunnable);
		mButtonRegetCode.setBackgroundResource(R.drawable.top_button_pressed);
		mButtonOk.setBackgroundResource(R.drawable.top_button_pressed);
		
		timer = new Timer();
		boolean timerAllowed = UtilSharedPreference.getBooleanValue(getApplicationContext(), "runnable");
		if(timerAllowed){
			timer.schedule(task, 0, 1000);
		}
		
	}
	
	/**
	 * Reverses LimitCode: re-enables both buttons, restores their look and stops the timer task.
	 */
	public void cancle(){
		registerNum = 0;
		mButtonRegetCode.setEnabled(true);
		mButtonOk.setEnabled(true);
		mButtonRegetCode.setEnabled(true);
		setRegetCodeButtonAvaiable(true);
		mButtonOk.setBackgroundResource(R.drawable.draw_btn_nomal);
		if(timer != null){
			// The single task field is what gets cancelled, and a cancelled TimerTask cannot be
			// scheduled again.
			task.cancel();
		}
	}
	
	/**
	 * Runs on the Timer's background thread, so it only sends 20001 and leaves every view change
	 * to mHandler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 20001;
			mHandler.sendMessage(message);
		}
	};

	// 重新获取验证码
	Runnable mCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			// Traced from 59: the first run shows 59 and reposts itself every second, showing 58
			// down to 2. The next run finds 1, restores the label, enables the button and resets
			// the count to 59, about 58 seconds after the start.
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mButtonRegetCode.setText("重新获取(" + mCountNum + ")");
				mCountNum--;
				// Posted through mHandler so that onDestroy and LimitCode can drop pending runs
				// with removeCallbacks.
				mHandler.postDelayed(mCountDownRunnable, 1000);
			} else {
				mButtonRegetCode.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				mCountNum = 59;
			}
		}
	};

	IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {
		@Override
		public void httpCallback(int status, String response) {
			// A "status" of "ok" means the code was accepted; any other status gives 10002. A
			// reply without "Error_msg" makes res.get throw, which ends as 10003.
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						mHandler.sendEmptyMessage(10000);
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

	// 重新获取验证码回调
	IHttpCallback mRegetCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			LogUtil.d("status:" + status + " response:" + response);
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					// Success only confirms the code was sent, because onClick has already posted
					// the countdown. A failed reply goes out as 10003 with the server text
					// attached, and the handler shows its fixed text for that code.
					if (res.has("status") && res.get("status").equals("ok")) {
						mHandler.sendEmptyMessage(10004);
					} else {
						Message msg = new Message();
						msg.what = 10003;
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

	@Override
	protected void onStart() {

		super.onStart();
		if (mCountDownTag) {
			mCountDownTag = false;
			mHandler.post(mCountDownRunnable);
		}
	}

	private void initValue() {
		Intent intent = getIntent();
		mUsrName = intent.getStringExtra("usr_name");
		mPhoneNum = intent.getStringExtra("phone_num");
		msex = intent.getStringExtra("sex");
	}

	private void initView() {
		mTextViewVertifyPhone = (TextView) findViewById(R.id.textview_vertified_phone);
		mEditTextVertifyCode = (EditText) findViewById(R.id.edittext_vertify_code);
		mButtonRegetCode = (Button) findViewById(R.id.button_reget_code);
		mButtonOk = (Button) findViewById(R.id.button_confirm);
		mTextViewVertifyPhone.setText(mPhoneNum);
		mButtonOk.setOnClickListener(this);
		mButtonRegetCode.setOnClickListener(this);
		setRegetCodeButtonAvaiable(false);
		// Stores "runnable" as true on each creation, so LimitCode can start its timer even if an
		// earlier 20001 tick stored false.
		UtilSharedPreference.saveBoolean(getApplicationContext(), "runnable", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_reget_code:
			// The countdown is posted together with the request, so the button is disabled without
			// waiting for the reply.
			Toast.makeText(this, "重新获取验证码", Toast.LENGTH_LONG).show();
			requestHttpForCode(mPhoneNum, mRegetCodeCallback);
			mHandler.post(mCountDownRunnable);
			break;
		case R.id.button_confirm:
			mVeriCode = mEditTextVertifyCode.getText().toString();
			// Only emptiness is checked locally; the server decides whether the code is right, and
			// mHandler cancels the dialog when any reply message arrives.
			if (TextUtils.isEmpty(mVeriCode)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
				
			} else {
				pd = BuProcessDialog.showDialog(RegisterStuStep2Activity.this);
				requestHttpForVerSMSCode(mPhoneNum, mVeriCode,
						mVerfitySMSCodeCallback);
			}
			break;

		default:
			break;
		}
	}

	// 第一步注册验证验证码
	public void requestHttpForVerSMSCode(String phoneNum, String SMSCode,
			IHttpCallback callback) {
		// Sends the phone under "primobile" with the entered code and the same "sms_regist" type
		// used when the code was requested. Exceptions while building or posting are only logged.
		try {
			String httpUrl = "ubus/services/verificationSMSCode";
			JSONObject jo = new JSONObject();
			jo.accumulate("primobile", phoneNum);
			jo.accumulate("vericode", SMSCode);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), callback);
		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}

	// 第一步注册获取验证码
	public void requestHttpForCode(String phoneNum, IHttpCallback callback) {
		// Same request as in step one: the phone under "outboundtelno" and the type "sms_regist".
		try {
			String httpUrl = "ubus/services/obtainCode";
			JSONObject jo = new JSONObject();
			jo.accumulate("outboundtelno", phoneNum);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), callback);

		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Removing pending countdown runs keeps the runnable from updating views of a destroyed
		// screen.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1008 && resultCode == RESULT_OK) {
			// Passing RESULT_OK back before finishing lets step one close as well after step three
			// succeeds.
			setResult(RESULT_OK);
			finish();
		}
	}

}
