/*
 * Settings screen that routes each row tap to another screen or action: login password, pay
 * password, phone number change, do-not-disturb, update check, system app details, feedback, about
 * and logout. The pay-password row first fetches account info from the server when none is held
 * yet. It then chooses between the recovery screen and the set-up screen, depending on whether a
 * pay password is present. Logout asks for confirmation. With no network it clears local state at
 * once; otherwise it posts a sign-out and clears state only after an "ok" reply reaches mHandler.
 */
package com.bu54;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.NetUtil;
import com.bu54.util.PushUtils;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.util.VersionUtil;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 * @描述： 帐号与安全，支付密码，修改手机号，免打扰，检查更新，清除缓存，反馈，关于，退出登录
 * @layout:client_setting
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mAbout;
	private RelativeLayout mAccountSafe;
	private RelativeLayout mPaySetting;
	private RelativeLayout mNoDisturb;
	private RelativeLayout mUpdate;
	private RelativeLayout mCleanCache;
	private RelativeLayout mFeedback;
	private Button mExtButton;
	private Context mcontext;
	/**
	 * Null until getUserInfor succeeds. onActivityResult updates its pay password after the set-up
	 * screen returns.
	 */
	private UserAccountInfoResponse mUserAccountInfoResponse;
	Account mAccount;
	private CustomActionbar mcustab = new CustomActionbar();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_setting);
		GlobalCache _globalCache = GlobalCache.getInstance();
		mAccount = _globalCache.getAccount();
		initView();
		initValue();
	}

	private void initView() {
		mcontext = this;
		mAccountSafe = (RelativeLayout) findViewById(R.id.setting_AccountSafe);
		mAccountSafe.setOnClickListener(this);
		mPaySetting = (RelativeLayout) findViewById(R.id.setting_paySetting);
		mPaySetting.setOnClickListener(this);
		mNoDisturb = (RelativeLayout) findViewById(R.id.setting_noDisturb);
		findViewById(R.id.setting_changeAcct).setOnClickListener(this);
		// Role 1 hides the do-not-disturb row and leaves it without a click listener; any other
		// role shows it and makes it clickable.
		if (GlobalCache.getInstance().getAccount().getRole() == 1) {
			// 学生
			mNoDisturb.setVisibility(View.GONE);
		} else {
			// 教师
			mNoDisturb.setOnClickListener(this);
			mNoDisturb.setVisibility(View.VISIBLE);
		}
		mUpdate = (RelativeLayout) findViewById(R.id.setting_update);
		mUpdate.setOnClickListener(this);
		mCleanCache = (RelativeLayout) findViewById(R.id.setting_cleanCache);
		mCleanCache.setOnClickListener(this);
		mFeedback = (RelativeLayout) findViewById(R.id.setting_feedback);
		mFeedback.setOnClickListener(this);
		mAbout = (RelativeLayout) findViewById(R.id.setting_about);
		mAbout.setOnClickListener(this);
		mExtButton = (Button) findViewById(R.id.exitButton);
		mExtButton.setOnClickListener(this);
	}

	private void initValue() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 ((Activity) mcontext).finish();
			}
		});
		mcustab.setTitleText("设置");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 with a pay_passwd extra comes back from the set-up screen. Caching the
		// value lets the next tap decide from the cached response, without fetching again.
		if (resultCode == 1 && mUserAccountInfoResponse != null) {
			mUserAccountInfoResponse.setPay_pwd(data
					.getStringExtra("pay_passwd"));
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.setting_AccountSafe:
			Intent intentResetLoginPWD = new Intent(this,
					ResetLoginPWDActivity.class);
			startActivity(intentResetLoginPWD);
			break;
		case R.id.setting_paySetting:
			// The first tap fetches account info and navigates from its callback. Later taps
			// decide from the cached response: a non-empty pay password opens GetPayPWDActivity,
			// and a null or empty one opens SettingPayWDActivity for result code 1.
			if (mUserAccountInfoResponse == null) {
				getUserInfor();
			} else {
				if (mUserAccountInfoResponse.getPay_pwd() != null
						&& !"".equalsIgnoreCase(mUserAccountInfoResponse
								.getPay_pwd())) {
					Intent intent = new Intent(this, GetPayPWDActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, SettingPayWDActivity.class);
					startActivityForResult(intent, 1);
				}
			}
			break;
		case R.id.setting_changeAcct:
			startActivityForResult(new Intent(this,SettingAccountActivity.class), 1001);
			break;
		case R.id.setting_noDisturb:
			goSetNoDisturb();
			break;
		case R.id.setting_update:
			VersionUtil vu = new VersionUtil();
			vu.prepare4UmengUpdate();
			// The listener toasts only when a response arrives that reports no update; other
			// outcomes show nothing here.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					if (null != updateInfo && !updateInfo.hasUpdate) {
						Toast.makeText(getApplication(), "已经是最新版本", Toast.LENGTH_SHORT).show();
					}
				}
			});
			UmengUpdateAgent.update(this);
			break;
		case R.id.setting_cleanCache:
			// 打开系统的应用详情页，由用户清除缓存
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			break;
		case R.id.setting_feedback:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.setting_about:
			Intent intentA = new Intent();
			intentA.setClass(this, AboutActivity.class);
			startActivity(intentA);
			break;
		case R.id.exitButton:
			showDialog();
			break;
		}

	}

	private void goSetNoDisturb() {
		Intent intent = new Intent(this, TeacherNoDisturbActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends the user id when an account is cached; otherwise the request carries no id. On success
	 * it makes the same choice as onClick, using TextUtils.isEmpty, so a null or "" pay password
	 * leads to the set-up screen. On error it passes the error to the base callback and then
	 * dismisses the dialog.
	 */
	private void getUserInfor() {
		showProgressDialog();
		UserInfoRequest userInfoRequest = new UserInfoRequest();
		if (mAccount != null) {
			userInfoRequest.setUserId("" + mAccount.getUserId());
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(userInfoRequest);
		HttpUtils_2.httpPost(mcontext, "api/user/pay/accountInfo/",
				zJsonRequest, new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						dismissProgressDialog();
						mUserAccountInfoResponse = (UserAccountInfoResponse) object;
						if (mUserAccountInfoResponse != null
								&& !TextUtils.isEmpty(mUserAccountInfoResponse
										.getPay_pwd())) {
							Intent intent = new Intent(SettingActivity.this,
									GetPayPWDActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(SettingActivity.this,
									SettingPayWDActivity.class);
							startActivityForResult(intent, 1);
						}
					}

					@Override
					public void onError(int status, String msg) {
						super.onError(status, msg);
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Cancel only closes the dialog. Confirm checks connectivity: when offline it goes straight to
	 * loginOutOK; when online it dismisses the dialog, shows progress and calls loginOut.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.title_activity_submit_exit));
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {

				if (NetUtil.isNetConnected(SettingActivity.this) == false) {
					loginOutOK();
				} else {
					if (dialog != null)
						dialog.dismiss();
					showProgressDialog();
					loginOut();
				}
			}
		});

		builder.create().show();
	}

	/**
	 * Sends the cached token and device id, and acts only on an HTTP OK response. A status of "ok"
	 * sends 10004 to finish logout, and any other status sends 10003 with the server's Error_msg.
	 * A missing status or bad JSON sends 10003 with a fixed message. Other HTTP statuses only
	 * dismiss the progress dialog.
	 */
	private void loginOut() {
		String httpUrl = "ubus/services/signOut";
		try {
			JSONObject jo = new JSONObject();
			jo.accumulate("token", GlobalCache.getInstance().getAccount().getToken());
			jo.accumulate("yid", GlobalCache.getInstance().getAccount().getDeviceId());
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),
					new IHttpCallback() {
						@Override
						public void httpCallback(int status, String repone) {
							dismissProgressDialog();
							LogUtil.d("resetloginpwd=====status:" + status + "," + repone);
							if (status == HttpUtils_2.HTTP_STATUS_OK) {
								try {
									final JSONObject re_jo = new JSONObject(repone);
									if (re_jo.has("status")) {
										if (re_jo.get("status").equals("ok")) {
											mHandler.sendEmptyMessage(10004);
										} else {
											Message message = new Message();
											message.what = 10003;
											message.obj = re_jo.get("Error_msg");
											mHandler.sendMessage(message);
										}
									} else {
										Message message = new Message();
										message.what = 10003;
										message.obj = "退出登录失败";
										mHandler.sendMessage(message);
									}
								} catch (JSONException e) {
									dismissProgressDialog();
									Message message = new Message();
									message.what = 10003;
									message.obj = "退出登录失败";
									mHandler.sendMessage(message);
									LogUtil.e(e.getMessage());
								}
							}
						}
					});
		} catch (JSONException e) {
			dismissProgressDialog();
			LogUtil.e(e.getMessage());
		}

	}

	/**
	 * Each message dismisses the progress dialog first. Code 10003 toasts its text, and 10004
	 * completes logout on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 10003:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 10004:
				loginOutOK();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Clears login state before navigating. It logs out the application, resets Util.flag, cancels
	 * notification 11, unbinds push, drops the cached account and token, and records isLogout. It
	 * then starts MainActivity with CLEAR_TOP and the logout extras, removes the saved search
	 * location keys, starts LoginActivity and finishes this screen.
	 */
	private void loginOutOK() {
		Toast.makeText(mcontext, "退出登录成功", Toast.LENGTH_SHORT).show();
		Bu54Application.getInstance().logout(null);
		Util.flag = 0;
		notificationManager.cancel(11);
		PushUtils.setBind(getApplicationContext(),false);
		GlobalCache.getInstance().setAccount(null);
		GlobalCache.getInstance().setToken("");
        UtilSharedPreference.saveBoolean(mcontext, "isLogout", true);
        Intent intent = new Intent(getApplication(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("logout", true);
        intent.putExtra("moveflag", 2);
        startActivity(intent);
        UtilSharedPreference.clearDataByKey(this, "search_adress", "search_adress_detail", "search_latitude", "search_longitude");
        startActivity(new Intent(getApplication(), LoginActivity.class));
        finish();
	}
}
