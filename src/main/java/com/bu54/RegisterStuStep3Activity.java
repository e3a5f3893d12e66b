/*
 * Runs the last registration step: it takes a password entered twice and an optional invite code,
 * sends the registration request and routes the user by role once the server answers. initValue
 * copies the name, phone, verification code and sex from the launching intent, and the finish
 * button validates input before it calls requestHttpForRegister. The server reply arrives in
 * mCallback, which caches the token and account, saves the credentials and login flags, starts
 * chat login and then posts a message code to mHandler. mHandler closes the progress dialog and
 * shows an error, opens NoticeRegister for a teacher, or returns RESULT_OK and finishes for a
 * student.
 */
package com.bu54;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.handler.IHttpCallback;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStuStep3Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Clicks on its left layout go to onClick, where the ab_standard_leftlay case finishes the
	 * activity.
	 */
	private CustomActionbar mcustab = new CustomActionbar();

	private EditText mEditTextPassword;
	private EditText mEditTextPasswordOnce;
	private Button mButtonFinish;
	private CheckBox mCheckBoxmRecommendCode;
	private EditText mEditTextRecommendCode;
	private LinearLayout msee_password;
	private LinearLayout msee_password_commit;

	/**
	 * Filled from the launching intent in initValue and sent unchanged in the registration JSON;
	 * mPhoneNum and msex are also passed on to NoticeRegister.
	 */
	private String mUsrName;
	private String mPhoneNum;
	private String mVeriCode;
	private String msex;
	/**
	 * Set only after the finish-button checks pass; requestHttpForRegister hashes it, and
	 * saveAccount stores it as typed.
	 */
	private String mPassword;
	private String mRecommendCode;
	private String mDeviceId;

	private ImageView eye_one;
	private ImageView eye_two;
	/**
	 * True while the matching field is masked, so the next tap reveals it; seeClosePwd flips the
	 * flag after each toggle.
	 */
	boolean isClickEye_first = true;
	boolean isClickEye_commit = true;

	/**
	 * Shown when the request is submitted and cancelled and nulled by mHandler whatever the
	 * outcome.
	 */
	private BuProcessDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_stu_step3);

		initValue();
		initView();

		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("填写密码 ");
	}

	private void initValue() {
		Intent intent = getIntent();
		mUsrName = intent.getStringExtra("usr_name");
		mPhoneNum = intent.getStringExtra("phone_num");
		mVeriCode = intent.getStringExtra("vericode");
		msex = intent.getStringExtra("sex");
		mDeviceId = GlobalUtils.getYid();
	}

	private void initView() {
		mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
		mEditTextPasswordOnce = (EditText) findViewById(R.id.edittext_password_once);
		mButtonFinish = (Button) findViewById(R.id.button_finish);
		mCheckBoxmRecommendCode = (CheckBox) findViewById(R.id.checkbox_recommended);
		mEditTextRecommendCode = (EditText) findViewById(R.id.edittext_recommend_code);
		msee_password = (LinearLayout) findViewById(R.id.see_password);
		msee_password_commit = (LinearLayout) findViewById(R.id.see_password_commit);

		eye_one = (ImageView) findViewById(R.id.eye_one);
		eye_two = (ImageView) findViewById(R.id.eye_two);
		msee_password.setOnClickListener(this);
		msee_password_commit.setOnClickListener(this);
		mButtonFinish.setOnClickListener(this);

		// The invite-code field is shown only while the box is checked, and it takes focus when it
		// appears.
		mCheckBoxmRecommendCode.setChecked(false);
		mCheckBoxmRecommendCode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						if (isChecked == true) {
							mEditTextRecommendCode.setVisibility(View.VISIBLE);
							mEditTextRecommendCode.requestFocus();
						} else {
							mEditTextRecommendCode.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.see_password:
			// The flag is passed by value, so seeClosePwd updates the right field by comparing the
			// EditText reference with mEditTextPassword.
			seeClosePwd(isClickEye_first, mEditTextPassword, eye_one);
			break;

		case R.id.see_password_commit:
			seeClosePwd(isClickEye_commit, mEditTextPasswordOnce, eye_two);
			break;

		case R.id.button_finish: {
			String pss = mEditTextPassword.getText().toString();
			String pssOnce = mEditTextPasswordOnce.getText().toString();
			// Length must be 6 to 16 inclusive: a 5-character entry is rejected and a 16-character
			// one passes.
			if (TextUtils.isEmpty(pss) || pss.length() < 6 || pss.length() > 16) {
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pssOnce)) {
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pssOnce) || pssOnce.length() < 6
					|| pssOnce.length() > 16) {
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Exact comparison without trimming, so "abc123 " and "abc123" count as different.
			if (!pss.equals(pssOnce)) {
				Toast.makeText(this, "第二次新密码和第一次新密码不一致",
						Toast.LENGTH_SHORT).show();
				return;
			}

			mEditTextPassword.setError(null);
			mPassword = mEditTextPassword.getText().toString();

			// When the box is checked, an empty invite code blocks submission with an inline error
			// on that field.
			if (mCheckBoxmRecommendCode.isChecked()) {
				if (TextUtils.isEmpty(mEditTextRecommendCode.getText())) {
					mEditTextRecommendCode.setError("邀请码不能为空");
					return;
				} else {
					mEditTextRecommendCode.setError(null);
				}
			}
			// An empty string is used when unchecked, so the invitecode key is still sent.
			mRecommendCode = mCheckBoxmRecommendCode.isChecked() ? mEditTextRecommendCode.getText().toString() : "";

			// The dialog must exist before the request, because mHandler is what dismisses it.
			pd = BuProcessDialog.showDialog(this);
			requestHttpForRegister();
		}
			break;
		}
	}

	/**
	 * 显示或隐藏密码
	 */
	public void seeClosePwd(boolean isClickEye, EditText et, ImageView iv) {
		// true means the text is currently hidden: the method reveals it, records the new state
		// and shows the open-eye drawable.
		if (isClickEye == true) {
			if (et == mEditTextPassword) {
				isClickEye_first = false;
			} else {
				isClickEye_commit = false;
			}
			et.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());// 显示密码
			iv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.see_password));
			// Puts the cursor back at the end of the text after the transformation change.
			et.setSelection(et.getText().length());

		} else {
			if (et == mEditTextPassword) {
				isClickEye_first = true;
			} else {
				isClickEye_commit = true;
			}
			et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());// 隐藏密码
			iv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.close_password));
			et.setSelection(et.getText().length());
		}
	}

	/**
	 * Builds one JSON body from the user input, the intent extras and device data, then posts it
	 * asynchronously with mCallback as the receiver.
	 */
	public void requestHttpForRegister() {

		try {
			String httpUrl = "ubus/services/register";
			JSONObject jo = new JSONObject();
			jo.accumulate("nickname", mUsrName);
			jo.accumulate("primobile", mPhoneNum);
			// Only the hash from getMD5forPassword is sent; the plain text stays in mPassword for
			// saveAccount.
			jo.accumulate("passpwd", GlobalUtils.getMD5forPassword(mPassword));
			String role = UtilSharedPreference.getStringValue(this, "role");
			// A stored role of "teacher" is sent as "2" and "student" as "1"; any other value, or
			// no value, leaves out the role key.
			if (!TextUtils.isEmpty(role)) {
				if ("teacher".equals(role)) {

					jo.accumulate("role", "2");

				} else if ("student".equals(role)) {

					jo.accumulate("role", "1");

				}

			}

			jo.accumulate("gender", msex);
			jo.accumulate("yid", mDeviceId);
			jo.accumulate("wifi_mac", GlobalUtils.getMacFromDevice());
			jo.accumulate("system_type", "android");

			jo.accumulate("system_ver", Build.VERSION.RELEASE);
			Display mDisplay = getWindowManager().getDefaultDisplay();
			// Sent as height*width, for example "1920*1080".
			jo.accumulate("screen", mDisplay.getHeight() + "*"
					+ mDisplay.getWidth());
			jo.accumulate("device_name", Build.MODEL);
			jo.accumulate("content", mVeriCode);
			jo.accumulate("invitecode", mRecommendCode);
			// The channel comes from the manifest meta-data key UMENG_CHANNEL. Any exception here
			// is only logged, and no request is sent.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			jo.accumulate("channel", channel);

			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), mCallback);

		} catch (Exception e) {
			Log.i(this.getClass().getName(), e.getMessage());
		}

	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper and
	 * can touch the UI after a network callback.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Dismisses the dialog first so that every result code clears it.
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			// 10002 carries the server's Error_msg in obj, and 10003 shows a fixed failure text.
			case 10002:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			case 10003:
				Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_LONG).show();
				break;
			case 10004:
				// 10004 means success: the role is read again, and only teacher and student have
				// branches. The teacher branch sets a "register" flag and leaves this activity
				// open, while the student branch finishes with RESULT_OK. The phone is saved for
				// any non-null role.
				String role = UtilSharedPreference.getStringValue(
						getApplication(), "role");
				if (role != null) {
					if ("teacher".equals(role)) {
						Intent intent = new Intent(RegisterStuStep3Activity.this,
								NoticeRegister.class);
						intent.putExtra("phone_num", mPhoneNum);
						intent.putExtra("sex", msex);
						UtilSharedPreference.saveString(RegisterStuStep3Activity.this, "register", "register");
						
						RegisterStuStep3Activity.this.startActivity(intent);
					} else {
						if ("student".equals(role)) {
							
							Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
					UtilSharedPreference.saveString(RegisterStuStep3Activity.this, "phone", mPhoneNum);
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Turns the HTTP result into one handler message: a non-OK status, a missing status key, a
	 * JSON error or a null account gives 10003, and a non-"ok" status gives 10002.
	 */
	IHttpCallback mCallback = new IHttpCallback() {

		@Override
		public void httpCallback(int status, String response) {

			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					if (res.has("status")) {
						// The value is compared with Object.equals, so it matches only when
						// "status" is the JSON string "ok".
						if (res.get("status").equals("ok")) {
							if (res.has("token")) {
								GlobalCache.getInstance().setToken(
										res.getString("token"));
							}

							// A token from the response, if present, is cached before parsing; a
							// null account counts as a failure even when the status is "ok".
							Account mAccount  = Account.generateAccount(response);
							if (mAccount != null) {
								GlobalCache.getInstance().setAccount(mAccount);
								// The stored account pairs the server's user_account with the
								// password as typed.
								saveAccount(mAccount.getUserAccount(), mPassword);
								UtilSharedPreference.saveBoolean(RegisterStuStep3Activity.this, "isLogout", false);
								UtilSharedPreference.saveInt(
										RegisterStuStep3Activity.this, "isfirstLogin",
										-1);
								// Chat login uses the numeric user id turned into a string, and it
								// runs before the success message is posted.
								ChatLoginUtil.chatLogin(RegisterStuStep3Activity.this,
										mAccount.getUserId() + "");
								mHandler.sendEmptyMessage(10004);
							} else {
								mHandler.sendEmptyMessage(10003);
							}
						} else {
							Message msg = new Message();
							msg.what = 10002;
							// If Error_msg is missing, get throws JSONException and the catch
							// below sends 10003 instead.
							msg.obj = res.get("Error_msg");
							mHandler.sendMessage(msg);
						}

					} else {
						mHandler.sendEmptyMessage(10003);
						System.out.println("失败json：" + res.toString());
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
	 * Writes the JSON text to the main preferences file under PREFRENCE_NAME_ACCOUNT; commit
	 * writes synchronously.
	 */
	private void saveAccount(String account, String Password) {
		String accountText = generateSavedAccountText(account, Password);

		SharedPreferences perference = this.getSharedPreferences(
				Constants.PREFRENCE_NAME_MAIN, Context.MODE_PRIVATE);
		Editor editor = perference.edit();
		editor.putString(Constants.PREFRENCE_NAME_ACCOUNT, accountText);
		editor.commit();
	}

	/**
	 * Returns an empty string if building the JSON fails, and that empty string is then stored.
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
	 * Fills an Account from the top-level token and a nested "params" value. params is read as a
	 * string and parsed again, and each field is set only when its key is present.
	 */
	private Account generateAccount(String response) throws JSONException {
		Account account = new Account();
		JSONObject res = new JSONObject(response);
		if (res.has("token")) {
			account.setToken((res.getString("token")));
		}
		if (res.has("params")) {
			JSONObject res_p = new JSONObject(res.getString("params"));
			if (res_p.has("user_id")) {
				account.setUserId(res_p.getLong("user_id"));
			}
			if (res_p.has("teacherid")) {
				account.setTeacherId(res_p.getLong("teacherid"));
			}
			if (res_p.has("studentid")) {
				account.setStudentId(res_p.getLong("studentid"));
			}
			if (res_p.has("c_name")) {
				account.setChinaName(res_p.getString("c_name"));
			}
			if (res_p.has("nickname")) {
				account.setNickName(res_p.getString("nickname"));
			}
			if (res_p.has("user_account")) {
				account.setUserAccount(res_p.getString("user_account"));
			}
			if (res_p.has("gender")) {
				account.setGender(res_p.getString("gender"));
			}
			if (res_p.has("pri_mobile")) {
				account.setMobileNum(res_p.getString("pri_mobile"));
			}
			if (res_p.has("teacherlevel")) {
				account.setTeacherLevel(res_p.getString("teacherlevel"));
			}
			
			if (res_p.has("yid"))
			{
				account.setDeviceId(res_p.getString("yid"));
			}
		}
		return account;
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
