/*
 * Lets a user set a new password for the account named by the "useraccount" intent extra. onCreate
 * binds the two password fields, the confirm button and the action bar back area, then reads that
 * extra. On confirm, onClick checks that both entries are non-empty, at least 6 characters and
 * equal, and requestHttpResetPwd posts the account plus the password hashed by
 * GlobalUtils.getMD5forPassword. mRegetPwdCallback turns the reply into a message code for
 * mHandler, which shows a toast and, on success, opens LoginActivity and closes this screen.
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
import android.widget.Toast;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private CustomActionbar mcustab = new CustomActionbar();

	private EditText reset_newPWD;
	private EditText reset_newPWDRepeat;
	private Button resetPWDConfirm;

	private String useraccount;

	/**
	 * Built during activity construction, so it is bound to the main thread's looper. The HTTP
	 * callback reports through it, so toasts and navigation run there. Codes: 10000 success, 10002
	 * server-side error text, 10003 transport or parse failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 10003:
				Toast.makeText(ResetPassWordActivity.this.getApplicationContext(),
						 "获取验证码失败", Toast.LENGTH_LONG).show();
				break;

			case 10000:
				Toast.makeText(ResetPassWordActivity.this.getApplicationContext(),
						(String) msg.obj, Toast.LENGTH_LONG).show();
				// Relies on context having been set in initView, so onCreate must have run first.
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
				ResetPassWordActivity.this.finish();
				break;
				
			case 10002:
				Toast.makeText(ResetPassWordActivity.this.getApplicationContext(),
						(String) msg.obj, Toast.LENGTH_LONG).show();
				
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		initView();
		initDate();
	}

	private void initView() {

		this.context = this;
		mcustab.init(ResetPassWordActivity.this, getSupportActionBar(), 5);
		mcustab.setTitleText("找回密码");
		
		reset_newPWD = (EditText)findViewById(R.id.reset_newPWD);
		reset_newPWDRepeat = (EditText)findViewById(R.id.reset_newPWDRepeat);
		
		resetPWDConfirm = (Button)findViewById(R.id.resetPWDConfirm);
		resetPWDConfirm.setOnClickListener(this);
		
		mcustab.getleftlay().setOnClickListener(this);
	}
	

	private void initDate() {
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is absent, useraccount stays null and is still sent in the request
			// body.
			if (intent.getStringExtra("useraccount") != null) {
				useraccount = intent.getStringExtra("useraccount");
			}			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.resetPWDConfirm:
			String password = reset_newPWD.getText().toString().trim();
			String passwordRepeat = reset_newPWDRepeat.getText().toString().trim();
			
			if(TextUtils.isEmpty(password)){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			
			if (TextUtils.isEmpty(passwordRepeat)){
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			
			// Only the 6-character minimum is checked here, and it applies after trimming.
			if(password.length()<6){
				Toast.makeText(context, "密码长度必须是6-16位", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(passwordRepeat.length()<6){
				Toast.makeText(context, "确认密码长度必须是6-16位", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Both values are trimmed, so entries that differ only in leading or trailing spaces
			// count as equal.
			if(!password.equals(passwordRepeat)){
				Toast.makeText(context, "两次输入密码不一致,请重新输入!", Toast.LENGTH_SHORT).show();
				return;
			}
			requestHttpResetPwd(password, mRegetPwdCallback);

			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;	
		default:
			break;
		}
	}

	IHttpCallback mRegetPwdCallback =new IHttpCallback(){

		@Override
		public void httpCallback(int status, String responseString) {
			LogUtil.d("status:" + status
					+ " response:" + responseString);
			LogUtil.d("wk", "status:==" + status
					+ " response:==" + responseString);
			// A non-OK HTTP status and unparseable JSON both end in code 10003, the same generic
			// failure toast.
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(responseString);
					// Success requires a "status" key whose value equals the string "ok". Any
					// other value, including a missing key, takes the error branch.
					if (res.has("status") && res.get("status").equals("ok")) {				
						
						Message msg = new Message();
						msg.what = 10000;
						msg.obj = "密码修改成功";
						mHandler.sendMessage(msg);
						
					}else{
						Message msg = new Message();
						msg.what = 10002;
						// If the reply has no "Error_msg" key, get throws JSONException, and the
						// catch sends 10003 instead.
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
	
	public void requestHttpResetPwd( String newpwd,
			IHttpCallback callbackInfo) {

		try {
			// Relative path; HttpUtils_2.postAndParse2 receives it together with this activity.
			String httpUrl = "ubus/services/userinfo/resetLoginPwd/";

			JSONObject	jo = new JSONObject();
			jo.accumulate("useraccount", useraccount);		
			jo.accumulate("newpwd", GlobalUtils.getMD5forPassword(newpwd));
				
			HttpUtils_2.postAndParse2(ResetPassWordActivity.this, httpUrl, jo.toString(),
					callbackInfo);
		} catch (Exception e) {
			// Failures while building or sending are only logged, so the user sees no toast and
			// the callback never fires.
			Log.i(getClass().getName(), e.getMessage());
		}
	}	
}
