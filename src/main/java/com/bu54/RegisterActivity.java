/*
 * Runs phone-number registration. The user requests an SMS code and fills in the form, and on
 * submit the code is verified before the actual register request is sent. Each network callback
 * only posts a numbered message to mHandler, and handleMessage does all UI work. It chains
 * verification success (1004) into requestHttpForRegister and registration success (1007) into the
 * role-specific next step. The phone field is captured into phone on each request and reused
 * later, while a ContentObserver on the SMS provider copies a 4-digit code from the newest inbox
 * message into the code field.
 */
package com.bu54;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.handler.IHttpCallback;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Registered in initViews and unregistered in onDestroy; fills the verification-code field
	 * when the SMS provider changes.
	 */
	private SmsObserver mObserver;
	private EditText mEditTextPhone;
	private EditText mEditTextPassword;
	private EditText mEditTextRecommend;
	private EditText mEditTextVertifyCode;
	private EditText mEditTextNickName;
	private Button mButtonGetCode;
	private CheckBox mCheckBoxAgreement;
	private CustomActionbar mcustab = new CustomActionbar();
	private ImageView mImageViewEye;
	/**
	 * Seconds shown on the reget-code button; mCountDownRunnable counts it down and resets it to
	 * 59 when it finishes.
	 */
	private int mCountNum = 59;
	/**
	 * Trimmed phone number captured when a code is requested or the form is checked; later read by
	 * requestHttpForRegister and by the success branch of mHandler.
	 */
	private String phone;
	/** 是否第一次点击弹出眼睛 */
    boolean isClickEye_first = true;
    /**
     * Sent as the gender field on registration; starts as "M" and is switched to "M" or "F" by
     * radioBtnListener.
     */
    private String gender="M";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("注册");
		initViews();

	}

	private void initViews() {
		mEditTextPhone = (EditText) findViewById(R.id.edittext_phone_num);
		mEditTextVertifyCode = (EditText)findViewById(R.id.edittext_vertify_code);
		mEditTextNickName = (EditText) findViewById(R.id.edittext_usrname);
		mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
		mEditTextRecommend = (EditText) findViewById(R.id.edittext_recommend_code);
		mButtonGetCode = (Button) findViewById(R.id.button_reget_code);
		mCheckBoxAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
		mImageViewEye = (ImageView) findViewById(R.id.eye_one);
		TextView mTextViewUseContacts = (TextView) findViewById(R.id.txt_user_contacts);
		// Underlined so the two agreement texts read as links; both open UserContacts, and only
		// the asset-file extra differs.
		mTextViewUseContacts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		TextView mTextViewPayContacts = (TextView) findViewById(R.id.txt_pay_contacts);
		mTextViewPayContacts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		setRegetCodeButtonAvaiable(true);
		mButtonGetCode.setOnClickListener(this);
		mTextViewUseContacts.setOnClickListener(this);
		mTextViewPayContacts.setOnClickListener(this);
		findViewById(R.id.button_ok).setOnClickListener(this);
		findViewById(R.id.see_password).setOnClickListener(this);
		findViewById(R.id.contacts_layout).setOnClickListener(this);
		((RadioGroup)findViewById(R.id.radiogroup_gender)).setOnCheckedChangeListener(radioBtnListener);
		// Student accounts get a different hint because the nickname field holds the student's
		// name; nextCheck uses the same role test to pick its empty-name message.
		if("student".equals(UtilSharedPreference.getStringValue(this, "role"))){
			mEditTextNickName.setHint("请输入学生姓名");
		}
		
		mObserver = new SmsObserver(new Handler());
		
		// The second argument true also watches descendant URIs, so any change under the SMS
		// provider triggers SmsObserver.onChange.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mObserver);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			// Submitting sends only the code verification; the register request goes out later
			// from mHandler when verification answers with message 1004.
			if (nextCheck()) {
				showProgressDialog();
				requestHttpForVerSMSCode( phone, mEditTextVertifyCode.getText().toString().trim(),mVerfitySMSCodeCallback);
			}
			break;
		case R.id.button_reget_code:
			phone = mEditTextPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The regex uses find() and could match inside a longer string, so the length check of
			// 11 forces the match to cover the whole input; e.g. "13812345678" passes,
			// "12812345678" fails on its second digit.
			if (!isValidMobileNo(phone) || phone.length() != 11) {
				Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog();
			requestHttpForCode(phone, mRegetCodeCallback);
			// Disabled straight after sending so repeated taps don't request more codes. The
			// countdown started on reply 1001 enables it again, as does a failed request.
			setRegetCodeButtonAvaiable(false);
			break;

		case R.id.see_password:
			// Passes the current flag in; seeClosePwd flips it, so taps alternate between showing
			// and masking the password.
			seeClosePwd(isClickEye_first, mEditTextPassword, mImageViewEye);
			break;
		case R.id.contacts_layout:
			// Tapping anywhere on the agreement row toggles the checkbox.
			mCheckBoxAgreement.setChecked(!mCheckBoxAgreement.isChecked());
			break;
		case R.id.txt_user_contacts:
			Intent intent = new Intent();
			intent.setClass(getApplication(), UserContacts.class);
			intent.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.USE_CONTACTS_FILE);
			startActivity(intent);
			break;
		case R.id.txt_pay_contacts:
			Intent intentP = new Intent();
			intentP.setClass(getApplication(), UserContacts.class);
			intentP.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.PAY_CONTACTS_FILE);
			startActivity(intentP);
			break;

		default:
			break;
		}
	}

	/**
	 * Validates the form in a fixed order and stops at the first failure, showing one toast and
	 * returning false: phone present, phone format, code present, nickname present, nickname
	 * characters, nickname length 2 to 16, password length 6 to 16, agreement checked. It also
	 * refreshes phone as a side effect. E.g. a 5-character password with everything else valid
	 * shows the 6-16 toast and returns false.
	 */
	private boolean nextCheck() {
		boolean checked = false;
		String appName = Bu54Application.getInstance().getResources().getString(R.string.app_name);
		phone = mEditTextPhone.getText().toString().trim();
		// The password is not trimmed here, so surrounding spaces count toward the 6-16 length
		// check.
		String password = mEditTextPassword.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (isValidMobileNo(phone) && phone.length() == 11) {
			if(TextUtils.isEmpty(mEditTextVertifyCode.getText().toString().trim())){
				Toast.makeText(RegisterActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(mEditTextNickName.getText().toString())){
				if("student".equals(UtilSharedPreference.getStringValue(this, "role"))){
					Toast.makeText(RegisterActivity.this, "学生姓名不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RegisterActivity.this, "称呼不能为空", Toast.LENGTH_SHORT).show();
				}
			}else if (!isValidNickname(mEditTextNickName.getText().toString())) {
				Toast.makeText(RegisterActivity.this, "称呼格式不正确", Toast.LENGTH_SHORT).show();
			} else if(mEditTextNickName.getText().toString().length()>16||mEditTextNickName.getText().toString().length()<2){
				Toast.makeText(RegisterActivity.this, "称呼必须是2-16个字符", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
				Toast.makeText(RegisterActivity.this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
			} else if (!mCheckBoxAgreement.isChecked()) {
				Toast.makeText(RegisterActivity.this, "请阅读"+appName+"的相关协议", Toast.LENGTH_SHORT).show();
			} else {
				checked = true;
			}
		} else {
			Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
		return checked;
	}

	/**
	 * 更改眼睛状态
	 * 
	 * @param isClickEye
	 * @param et
	 * @param iv
	 */
	public void seeClosePwd(boolean isClickEye, EditText et, ImageView iv) {
		// True means the password is currently masked: switch to plain text and the open-eye
		// image, and clear the flag so the next tap masks it again.
		if (isClickEye) {
			isClickEye_first = false;
			et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.see_password));
			// Changing the transformation method moves the cursor, so it is placed back at the end
			// of the text.
			et.setSelection(et.getText().length());
		} else {
			isClickEye_first = true;
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_password));
			et.setSelection(et.getText().length());
		}
	}

	/**
	 * Enabled shows an orange background with white text; disabled swaps to the edit-text
	 * background drawable and hint-coloured text, so the state is visible as well as enforced.
	 */
	private void setRegetCodeButtonAvaiable(boolean available) {
		mButtonGetCode.setEnabled(available);
		if (available) {
			mButtonGetCode.setBackgroundColor(getResources().getColor(R.color.color_orange));
			mButtonGetCode.setTextColor(getResources().getColor(R.color.white));
		} else {
			mButtonGetCode.setBackgroundResource(R.drawable.shape_eidttext_background);
			mButtonGetCode.setTextColor(getResources().getColor(R.color.text_color_hint));
		}
	}

	/**
	 * Posts outboundtelno and type "sms_regist" to the obtainCode service; mRegetCodeCallback maps
	 * the answer to message 1001, 1002 or 1003. Exceptions while building or sending are only
	 * logged.
	 */
	public void requestHttpForCode( String phoneNum, IHttpCallback callback) {
		try {
			String httpUrl = "ubus/services/obtainCode";
			JSONObject jo = new JSONObject();
			jo.accumulate("outboundtelno", phoneNum);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),callback);
		} catch (Exception e) {
			LogUtil.e(getClass().getName(), e.getMessage());
		}
	}
	
	
	/**
	 * Posts the phone as primobile with the typed code as vericode; mVerfitySMSCodeCallback turns
	 * the answer into message 1004, 1005 or 1006.
	 */
	public void requestHttpForVerSMSCode( String phoneNum, String SMSCode, IHttpCallback callback) {
		try {
			String httpUrl = "ubus/services/verificationSMSCode";
			JSONObject jo = new JSONObject();
			jo.accumulate("primobile", phoneNum);
			jo.accumulate("vericode", SMSCode);
			jo.accumulate("type", "sms_regist");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),callback);
		} catch (Exception e) {
			LogUtil.e(getClass().getName(), e.getMessage());
		}
	}
	
	/**
	 * 发起请求注册
	 */
	public void requestHttpForRegister(){
		
		 // Builds the registration payload from the form, the stored role, the current gender and
		 // device details, then posts it with mCallback as the receiver.
		 try {
			String httpUrl = "ubus/services/register";
			JSONObject jo = new JSONObject();
			jo.accumulate("nickname", mEditTextNickName.getText().toString().trim());
			jo.accumulate("primobile", phone);
			// The trimmed password is passed through GlobalUtils.getMD5forPassword before being
			// sent.
			jo.accumulate("passpwd", GlobalUtils.getMD5forPassword(mEditTextPassword.getText().toString().trim()));
			String role = UtilSharedPreference.getStringValue(this, "role");
			// Role "teacher" is sent as "2" and "student" as "1"; any other or missing stored role
			// leaves the role field out.
			if(!TextUtils.isEmpty(role)){
				if("teacher".equals(role)){
					jo.accumulate("role", "2");
				}
				else if("student".equals(role)){
					jo.accumulate("role", "1");
				}
			}
			jo.accumulate("gender", gender);
			jo.accumulate("yid", GlobalUtils.getYid());
			jo.accumulate("wifi_mac", GlobalUtils.getMacFromDevice());
			jo.accumulate("system_type", "android");
			jo.accumulate("system_ver", Build.VERSION.RELEASE);
			Display mDisplay = getWindowManager().getDefaultDisplay();
			// Sent as height*width in pixels, e.g. "1920*1080" on a 1080 by 1920 portrait display.
			jo.accumulate("screen",  mDisplay.getHeight() + "*" + mDisplay.getWidth());
			jo.accumulate("device_name", Build.MODEL);
			jo.accumulate("content", mEditTextVertifyCode.getText().toString().trim());
			jo.accumulate("invitecode", mEditTextRecommend.getText().toString().trim());
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The channel comes from this package's manifest meta-data under the key
			// UMENG_CHANNEL.
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			jo.accumulate("channel", channel);
			HttpUtils_2.postAndParse2(RegisterActivity.this, httpUrl, jo.toString(), mCallback);
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}
	
	private final RadioGroup.OnCheckedChangeListener radioBtnListener=new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId==R.id.radiobutn_m){
			    gender="M";
			}else if(checkedId==R.id.radiobutn_f){
			    gender="F";
			}
		}
		
	};

	/** * 获取验证码 * */
	IHttpCallback mRegetCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			// Only an HTTP OK response whose "status" equals "ok" counts as success (1001); a
			// parsed non-ok body forwards its Error_msg (1002), and a parse or transport failure
			// becomes 1003.
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status") && res.get("status").equals("ok")) {
						Message message = new Message();
						message.what = 1001;
						mHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 1002;
						message.obj = res.get("Error_msg");
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
					mHandler.sendEmptyMessage(1003);
				}
			} else {
				mHandler.sendEmptyMessage(1003);
			}
		}
	};
	
	/** * 验证验证码 * */
    IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					// Same shape as the code-request callback: ok leads to 1004, which triggers
					// registration; other bodies carry Error_msg as 1005; parse or HTTP failure
					// gives 1006.
					if (res.has("status") && res.get("status").equals("ok")) {
						Message msg = new Message();
						msg.what = 1004;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1005;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(1006);
					LogUtil.e(e.getMessage());
				}
			} else{
				mHandler.sendEmptyMessage(1006);
			}
		}
	};
	
	/** * 执行注册 * */
	IHttpCallback mCallback = new IHttpCallback() {
		@Override
		public void httpCallback(int status, String response) {
			// On success the token is cached if present and an Account is built from the whole
			// response. A null Account, a missing status, a parse error or an HTTP failure all end
			// as 1009, while a non-ok status forwards Error_msg as 1008.
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status")) {
						if (res.get("status").equals("ok")) {
							if (res.has("token")) {
								GlobalCache.getInstance().setToken(res.getString("token"));
							}
							Account mAccount = Account.generateAccount(response);
							if (mAccount != null) {
								GlobalCache.getInstance().setAccount(mAccount);
								// Stores the account name and trimmed password as JSON in the main
								// preferences, then sets isfirstLogin to -1 and logs into chat
								// with the user id turned into a string.
								saveAccount(mAccount.getUserAccount(), mEditTextPassword.getText().toString().trim());
								UtilSharedPreference.saveInt(RegisterActivity.this, "isfirstLogin", -1);
								ChatLoginUtil.chatLogin(RegisterActivity.this, mAccount.getUserId()+"");
								mHandler.sendEmptyMessage(1007);
							} else {
								mHandler.sendEmptyMessage(1009);
							}
						} else {
							Message msg = new Message();
							msg.what = 1008;
							msg.obj = res.get("Error_msg");
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(1009);
						System.out.println("失败json：" + res.toString());
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(1009);
					LogUtil.e(e.getMessage());
				}
			} else {
				mHandler.sendEmptyMessage(1009);
			}
		}
	};

	/**
	 * Created on the activity's thread, so the HTTP callbacks hand results here instead of
	 * touching views themselves. The progress dialog is dismissed for every message before the
	 * switch runs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1001://获取验证码成功
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				// Starts the countdown immediately; mCountDownRunnable then reposts itself every
				// second.
				mHandler.post(mCountDownRunnable);
				break;
			case 1002://获取验证码失败
				// A failed request re-enables the button that onClick disabled when sending.
				setRegetCodeButtonAvaiable(true);
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 1003://获取验证码失败
				setRegetCodeButtonAvaiable(true);
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
				break;
			case 1004://验证短信验证码成功
				// Verification passed, so the second request, the actual registration, is sent
				// now.
				requestHttpForRegister();
				break;
			case 1005://验证短信验证码失败
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 1006://验证短信验证码失败
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "验证码验证失败", Toast.LENGTH_LONG).show();
				break;
			case 1007://注册成功
				dismissProgressDialog();
				String role = UtilSharedPreference.getStringValue(getApplication(), "role");
				// Teachers continue to NoticeRegister with the phone and gender, and a "register"
				// flag is saved. Students get a toast and this activity finishes with RESULT_OK.
				// The phone is saved for any non-null role.
				if(role!=null){
				    if("teacher".equals(role)){
					   Intent intent = new Intent(RegisterActivity.this, NoticeRegister.class);
					   intent.putExtra("phone_num", phone);
					   intent.putExtra("sex", gender);
					   UtilSharedPreference.saveString(RegisterActivity.this, "register", "register");
					   startActivity(intent);
				    }else if("student".equals(role)){
					   Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
					   setResult(RESULT_OK);
					   finish();
				    }
				    UtilSharedPreference.saveString(RegisterActivity.this, "phone", phone);
				}
				break;
			case 1008://注册失败
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 1009://注册失败
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Each run shows the current count, decrements it and reposts itself after 1000 ms. Once the
	 * count has fallen to 1, it restores the plain label, re-enables the button and resets to 59.
	 * Starting at 59, the label shows 59 down to 2, so the button unlocks about 58 seconds after
	 * the first tick.
	 */
	Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mButtonGetCode.setText("重新获取(" + mCountNum + ")");
				mCountNum--;
				mHandler.postDelayed(mCountDownRunnable, 1000);
			} else {
				mButtonGetCode.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				mCountNum = 59;
			}
		}
	};

	/**
	 * Overwrites any previously saved account entry with the JSON from generateSavedAccountText,
	 * committing synchronously.
	 */
	private void saveAccount(String account, String password) {
		String accountText = generateSavedAccountText(account, password);
		getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, MODE_PRIVATE)
				.edit().putString(Constants.PREFRENCE_NAME_ACCOUNT, accountText)
				.commit();
	}

	/**
	 * Returns an empty string if building the JSON fails, and that empty value is then what
	 * saveAccount stores.
	 */
	private String generateSavedAccountText(String account, String Password) {
		String result = "";
		try {
			JSONObject jo = new JSONObject();
			jo.accumulate(Constants.PREFRENCE_NAME_USERNAME, account);
			jo.accumulate(Constants.PREFRENCE_NAME_PASSWORD, Password);
			result = jo.toString();
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		}
		LogUtil.d("account:" + account);
		return result;
	}

	/**
	 * 判断用户名是否合法
	 * @param MobileNo
	 * @return
	 */
	private boolean isValidNickname(String MobileNo) {
		String regExp = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(MobileNo);
		return m.find();
	}

	private boolean isValidMobileNo(String MobileNo) {
		// Unanchored: it accepts an 11-digit run starting 13, 15, 17 or 18 anywhere in the input,
		// so callers pair it with a length check.
		String regExp = "1[3578][0-9]{9}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(MobileNo);
		return m.find();
	}

	/**
	 * 从短信内容中获得验证码（验证码为长度为4的纯数字组合）
	 * 
	 * @param content
	 *            长信息
	 * @return 验证码
	 */
	private String getVertifyCode(String content) {
		String result = "";

		// Matches a run of exactly four digits with no digit on either side, and the loop keeps
		// the last such run. E.g. "code 1234, valid 10 min" gives "1234", "123456" gives "", and
		// "1111 then 2222" gives "2222".
		Pattern mPattern = Pattern.compile("(?<![0-9])([0-9]{4})(?![0-9])");
		Matcher m = mPattern.matcher(content);
		while (m.find())
			result = m.group();
		return result;
	}
	
	class SmsObserver extends ContentObserver{
		public SmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			   // Queries the inbox newest first and reads only the first row's body, so the code
			   // always comes from the most recent message, whatever change fired the observer.
			   Uri uri =Uri.parse("content://sms/inbox");
			   String[] projection =new String[]{"address","person","body"};
			   String sortOrder="date desc";
			   Cursor cursor = managedQuery(uri, projection, null, null, sortOrder);
			   if(cursor!=null&&cursor.getCount()>0){
				   ContentValues values = new ContentValues();
				   values.put("read", "1");
				   // Moves the cursor from before-first onto the first row, the newest message.
				   cursor.moveToNext();
				   int smsbodyColumn = cursor.getColumnIndex("body");
				   String smsBody = cursor.getString(smsbodyColumn);
				   mEditTextVertifyCode.setText(getVertifyCode(smsBody));
			   }
			   // The cursor from managedQuery is closed here only on API levels below 14; on later
			   // levels it is left to the activity's cursor management.
			   if(cursor != null && android.os.Build.VERSION.SDK_INT < 14)
			   {
			    cursor.close();
			   }
		}

	}

	@Override
	protected void onDestroy() {
		// Pending countdown posts are removed first so the runnable cannot update the button after
		// destruction; the SMS observer added in initViews is unregistered afterwards.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mObserver);
	}
	
}
