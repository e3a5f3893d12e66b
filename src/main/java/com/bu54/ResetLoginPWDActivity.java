/*
 * Changes the logged-in user's password: the confirm button runs checkInput, and then
 * sendResetRequst checks length, hashes the old and new passwords and posts them with the cached
 * user id. The network callback turns the reply into a message for mHandler. mHandler shows the
 * server's error text or a fixed failure text, and on success it finishes the screen and sets the
 * isChangePwd preference.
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
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetLoginPWDActivity extends BaseActivity {

	private CustomActionbar mcustab = new CustomActionbar();
	private Button mResetPWDConfirmButton;
	private EditText mResetPWDOldPWD;
	private EditText mResetPWDNewPWD;
	private EditText mResetPWDNewPWDRepeat;
	/**
	 * Read from GlobalCache in onCreate; sendResetRequst asks GlobalCache for the account again
	 * rather than reading this field.
	 */
	Account mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_login_pwd_new);

		GlobalCache instance = GlobalCache.getInstance();
		mAccount = instance.getAccount();
		initView();
	}

	private void initView() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		mcustab.setTitleText("修改密码");

		mResetPWDOldPWD = (EditText) findViewById(R.id.resetLoginPWD_oldPWD);
		mResetPWDNewPWD = (EditText) findViewById(R.id.resetLoginPWD_newPWD);
		mResetPWDNewPWDRepeat = (EditText) findViewById(R.id.resetLoginPWD_newPWDRepeat);

		mResetPWDConfirmButton = (Button) findViewById(R.id.resetPWDConfirmButton);

		mResetPWDConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkInput catches empty fields and mismatched new passwords; the length rule is
				// applied only inside sendResetRequst.
				if (checkInput()) {
					sendResetRequst();
				}
			}
		});
	}

	public void sendResetRequst() {
		// Trimmed lengths under 6 are rejected before any dialog appears, for example "  12345 "
		// trims to 5.
		if (mResetPWDOldPWD.getText().toString().trim().length() < 6
				|| mResetPWDNewPWDRepeat.getText().toString().trim().length() < 6
				|| mResetPWDNewPWDRepeat.getText().toString().trim().length() < 6) {
			Toast.makeText(this, "提示您输入的密码有误", Toast.LENGTH_SHORT).show();
			return;
		}

		// Closed in the callback or in the catch below if building the request throws.
		showProgressDialog();

		try {
			String httpUrl = "ubus/services/resetLoginPassPwd";
			JSONObject jo = new JSONObject();
			// Passwords are trimmed before hashing, so leading and trailing spaces never count as
			// part of the password.
			jo.accumulate("oldpwd", GlobalUtils.getMD5forPassword(mResetPWDOldPWD.getText().toString()
					.trim()));
			jo.accumulate("newpwd", GlobalUtils.getMD5forPassword(mResetPWDNewPWD.getText().toString()
					.trim()));
			jo.accumulate("userid", GlobalCache.getInstance().getAccount()
					.getUserId());
			jo.accumulate("type", "login");
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),
					new IHttpCallback() {

						@Override
						public void httpCallback(int status, String response) {
							// Dismissed first, so every callback path clears the dialog.
							dismissProgressDialog();

							LogUtil.d("resetloginpwd=====" + "status:"
									+ status + "," + response);
							if (status == HttpUtils_2.HTTP_STATUS_OK) {
								try {
									JSONObject re_jo = new JSONObject(response);
									if (re_jo.has("status")) {
										if (re_jo.get("status").equals("ok")) {
											mHandler.sendEmptyMessage(10004);
										} else {
											Message message = new Message();
											message.what = 10003;
											// If Error_msg is absent, get throws JSONException,
											// and the catch sends the fixed failure text instead.
											message.obj = re_jo.get("Error_msg");
											mHandler.sendMessage(message);
										}
									} else {
										Message message = new Message();
										message.what = 10003;
										message.obj = re_jo.get("Error_msg");
										mHandler.sendMessage(message);
									}

								} catch (JSONException e) {
									dismissProgressDialog();
									Message message = new Message();
									message.what = 10003;
									message.obj = "修改密码失败";
									mHandler.sendMessage(message);
									LogUtil.e(e.getMessage());
								}
							} else {
								Message message = new Message();
								message.what = 10003;
								message.obj = "修改密码失败";
								mHandler.sendMessage(message);
							}

						}
					});

		} catch (Exception e) {
			dismissProgressDialog();
			Log.i(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Created with the activity, so it runs on that thread's looper. 10003 shows obj cast to
	 * String, and 10004 reports success.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10003:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG)
						.show();
				break;
			case 10004:
				Toast.makeText(ResetLoginPWDActivity.this, "修改密码成功",
						Toast.LENGTH_SHORT).show();
				finish();
				// finish() does not stop this method, so the flag is still saved after the
				// activity is asked to close.
				UtilSharedPreference.saveBoolean(ResetLoginPWDActivity.this,
						"isChangePwd", true);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Empty fields are checked before the equality of the new passwords, and a Toast explains the
	 * first problem found; it returns true only when both checks pass.
	 */
	private boolean checkInput() {
		boolean valid = false;

		String oldpwd = mResetPWDOldPWD.getText().toString().trim();
		String newpwd = mResetPWDNewPWD.getText().toString().trim();
		String newpwdRepeat = mResetPWDNewPWDRepeat.getText().toString().trim();
		if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(newpwd)
				|| TextUtils.isEmpty(newpwdRepeat)) {
			Toast.makeText(ResetLoginPWDActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!newpwd.equals(newpwdRepeat)) {
			Toast.makeText(ResetLoginPWDActivity.this, "第二次新密码和第一次新密码不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
}
