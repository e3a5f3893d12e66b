/*
 * Collects a phone number, a name and a sex choice on the first registration screen, checks them
 * locally, then asks the server to send a registration SMS code. onClick runs the checks in order
 * and, only when all pass, shows a progress dialog and posts the request. mRegetCodeCallback turns
 * the server reply into a message code for mHandler, which closes the dialog and either shows an
 * error or opens RegisterStuStep2Activity with the collected values. mPhoneNum, mUsrName and sex
 * are shared between the click path and the handler, so they are set before the request is sent.
 * When the next screen reports RESULT_OK for request 1008, this screen closes too.
 */
package com.bu54;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.handler.IHttpCallback;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStuStep1Activity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEditTextPhoneNum;
	private EditText mEditTextUsrName;
	private String mPhoneNum;
	private String mUsrName;
	private Button mButtonNextStep;
	private BuProcessDialog pd;
	private CheckBox mCheckBoxAgreement;
	private CustomActionbar mcustab = new CustomActionbar();
	private TextView mTextViewUseContacts;
	private TextView mTextViewPayContacts;	//支付协议
	private View mLayoutContacts;
	private ImageView register_sex;
	/**
	 * Holds "M" while isMale is true and "F" while it is false; the sex image toggles both together.
	 */
	private String sex = "M";
	/**
	 * Tracks which image register_sex shows; it starts true, matching the initial "M" in sex.
	 */
	boolean isMale = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_stu_step1);
		initView();
		// Set up after the layout is in place; the bar's left area routes to onClick, where the
		// ab_standard_leftlay case closes the screen.
		mcustab.init(RegisterStuStep1Activity.this, getSupportActionBar(),
				5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("填写手机号");
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	// 检验称呼
	private boolean isValidNickname(String MobileNo) {
		String regExp = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(MobileNo);
		return m.find();
	}

	// 检验手机号
	private boolean isValidMobileNo(String MobileNo) {
		// The pattern is not anchored, so find() alone would accept a longer string that contains
		// a match. onClick pairs it with a length check of 11, which makes the match cover the
		// whole input: "13812345678" passes, and "12812345678" fails on its second digit.
		String regExp = "1[3578][0-9]{9}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(MobileNo);

		return m.find();
	}

	private void initView() {
		mEditTextPhoneNum = (EditText) findViewById(R.id.edittext_phone_num);
		mEditTextUsrName = (EditText) findViewById(R.id.edittext_usrname);
		mButtonNextStep = (Button) findViewById(R.id.button_next_step);
		mCheckBoxAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
		mTextViewUseContacts = (TextView) findViewById(R.id.txt_user_contacts);

		// setFlags replaces all of the paint's flags with the underline flag alone, so both
		// agreement links are drawn underlined.
		mTextViewUseContacts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		mLayoutContacts = findViewById(R.id.contacts_layout);
		
		mTextViewPayContacts = (TextView) findViewById(R.id.txt_pay_contacts);
		mTextViewPayContacts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		register_sex = (ImageView) findViewById(R.id.register_sex);
		register_sex.setOnClickListener(this);
		
		mButtonNextStep.setOnClickListener(this); 
		
		mTextViewUseContacts.setOnClickListener(this);
		
		// Tapping anywhere in the agreement row toggles the checkbox through the contacts_layout
		// case.
		mLayoutContacts.setOnClickListener(this);
		
		mTextViewPayContacts.setOnClickListener(this);
		// Only the hint changes for the student role; the same field still feeds mUsrName and goes
		// through the same validation.
		if ("student".equals(UtilSharedPreference.getStringValue(
				RegisterStuStep1Activity.this, "role"))) {
			mEditTextUsrName.setHint("请输入学生姓名");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.contacts_layout:
			mCheckBoxAgreement.setChecked(!mCheckBoxAgreement.isChecked()); 
			break;
		case R.id.txt_user_contacts: {
				Intent intent= new Intent();
				intent.setClass(this.getApplication(), UserContacts.class);		
				// Both agreement links open the same UserContacts screen and differ only in the
				// asset file name passed under ASSEST_RESOURCE_FILED.
				intent.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.USE_CONTACTS_FILE);
				this.startActivity(intent);
			}
			break;
		case R.id.txt_pay_contacts:{
				Intent intentP= new Intent();
				intentP.setClass(this.getApplication(), UserContacts.class);
				intentP.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.PAY_CONTACTS_FILE);
				this.startActivity(intentP);
			}
			break;
		case R.id.register_sex :
			// Each tap flips isMale, sex and the image together, so the three stay in step.
			if(isMale){
				sex = "F";
				isMale = false ;
				register_sex.setBackgroundResource(R.drawable.register_female);
			}else {
				sex = "M";
				isMale = true ;
				register_sex.setBackgroundResource(R.drawable.register_male);
			}
			break;

		case R.id.button_next_step:
			// The checks run in a fixed order and stop at the first failure, each showing one
			// toast; the request is sent only when every check passes. The empty check uses the
			// untrimmed text, so a number made only of spaces passes it and is then caught by the
			// next check after trimming.
			if (TextUtils.isEmpty(mEditTextPhoneNum.getText().toString())) {
				Toast.makeText(RegisterStuStep1Activity.this, "手机号不能为空",
						Toast.LENGTH_LONG).show();
			} else if (!isValidMobileNo(mEditTextPhoneNum.getText().toString()
					.trim())
					|| mEditTextPhoneNum.getText().toString().trim().length() != 11) {
				Toast.makeText(RegisterStuStep1Activity.this, "请输入正确的手机号",
						Toast.LENGTH_LONG).show();			
			} else if (TextUtils.isEmpty(mEditTextUsrName.getText().toString())) {
				if ("student".equals(UtilSharedPreference
						.getStringValue(this, "role"))) {
					Toast.makeText(this, "学生姓名不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "称呼不能为空", Toast.LENGTH_LONG).show();
				}

			} else if (!isValidNickname(mEditTextUsrName.getText().toString())) {
				Toast.makeText(this, "称呼格式不正确", Toast.LENGTH_LONG).show();
			} else if (mEditTextUsrName.getText().toString().length() > 16
					|| mEditTextUsrName.getText().toString().length() < 2) {
				Toast.makeText(this, "称呼必须是2-16个字符", Toast.LENGTH_LONG)
						.show();
			} else if (!mCheckBoxAgreement.isChecked()) {
				String appName = Bu54Application.getInstance()
						.getApplicationContext().getResources()
						.getString(R.string.app_name);
				Toast.makeText(this, "请阅读" + appName + "的相关协议",
						Toast.LENGTH_LONG).show();
			} else {
				// The trimmed phone text is what gets sent and passed on.
				mPhoneNum = mEditTextPhoneNum.getText().toString().trim();
				mUsrName = mEditTextUsrName.getText().toString();
				// The dialog is kept in pd so that mHandler can cancel it when any reply message
				// arrives.
				pd = BuProcessDialog.showDialog(RegisterStuStep1Activity.this);
				requestHttpForCode(mPhoneNum, mRegetCodeCallback);
			}
			break;

		default:
			break;
		}
	}

	private void setRegetCodeButtonAvaiable(Button button, boolean avaiable) {
		button.setEnabled(avaiable);
		if (avaiable) {
			button.setBackgroundColor(getResources().getColor(
					R.color.color_orange));
			button.setTextColor(getResources().getColor(R.color.white));
		} else {
			button.setBackgroundResource(R.drawable.shape_eidttext_background);
			button.setTextColor(getResources().getColor(R.color.text_color_hint));
		}

	}

	// 第一步注册获取验证码
	public void requestHttpForCode(String phoneNum, IHttpCallback callback) {
		// Builds a body such as {"outboundtelno":"13812345678","type":"sms_regist"} and posts it
		// to the relative service path; the reply arrives through callback. If building the body
		// or posting throws, the exception is only logged.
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

		super.onDestroy();
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity,
	 * which lets the HTTP callback hand results back to that thread. Every message first closes
	 * the progress dialog. After that, 10002 shows the server's error text, 10003 reports a
	 * network failure and 10004 moves on to step two.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case 10002:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), "请求网络失败",
						Toast.LENGTH_LONG).show();
				break;
			case 10004:{
				Intent intent = new Intent(RegisterStuStep1Activity.this,
						RegisterStuStep2Activity.class);
				intent.putExtra("usr_name", mUsrName);
				intent.putExtra("phone_num", mPhoneNum);
				intent.putExtra("sex", sex);
				// Besides being passed as an extra, the sex is also stored in shared preferences
				// under "sex".
				UtilSharedPreference.saveString(RegisterStuStep1Activity.this, "sex", sex);
				// Request code 1008 is matched in onActivityResult, so this screen closes once the
				// later steps report success.
				startActivityForResult(intent, 1008);
			}
				break;

			default:
				break;
			}
		}

	};

	// 获取验证码回调
	IHttpCallback mRegetCodeCallback = new IHttpCallback() {
		@Override
		public void httpCallback(int status, String response) {
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					// Only a "status" of exactly "ok" counts as success. Any other reply takes its
					// text from "Error_msg"; if that key is absent, res.get throws JSONException,
					// and the reply is reported as 10003 like a network failure.
					if (res.has("status") && res.get("status").equals("ok")) {
						Message msg = new Message();
						msg.what = 10004;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 10002;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
					mHandler.sendEmptyMessage(10003);
				}
			} else {
				// Any transport status other than OK is treated as a network failure.
				mHandler.sendEmptyMessage(10003);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Step two sets RESULT_OK only when its own 1008 request comes back OK, so closing
		// cascades back through both screens; other results leave this screen open.
		if (requestCode == 1008 && resultCode == RESULT_OK) {
			finish();
		}
	}

}
