/*
 * Logs the current account into the Easemob chat service with chat credentials from GlobalCache.
 * It does nothing if there is no account or either credential is empty. On success it stores the
 * credentials in the application, loads groups and conversations, sets the nickname, and on the
 * first successful login posts userId to the message service. On any error it retries the whole
 * login after five seconds, with no limit on the number of retries.
 */
package com.bu54.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bu54.application.Bu54Application;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.UtilSharedPreference;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.Timer;
import java.util.TimerTask;

public class ChatLoginUtil {
	public static void chatLogin(final Context context, final String userId){
		if(GlobalCache.getInstance().getAccount() != null) {
			final String chatUsername = GlobalCache.getInstance().getAccount().getChatUsername();
			final String chatPassword = GlobalCache.getInstance().getAccount().getChatPassword();
			if(!TextUtils.isEmpty(chatUsername) && !TextUtils.isEmpty(chatPassword)) {
						EMChatManager.getInstance().login(chatUsername,chatPassword,new EMCallBack() {
							@Override
							public void onSuccess() {
								Bu54Application.getInstance().setUserName(chatUsername);
								Bu54Application.getInstance().setPassword(chatPassword);

								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();

								// The account is checked again because this callback runs later,
								// after login completes.
								if(GlobalCache.getInstance().getAccount() != null) {
									boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(GlobalCache.getInstance().getAccount().getNickName());
									if (!updatenick) {
										Log.e("LoginActivity", "update current user nick fail");
									}
								}

								// Any stored value other than 1 triggers getMsg, and 1 is saved
								// right after, whatever the post's outcome, so later logins skip
								// it.
								int isfirstLogin= UtilSharedPreference.getIntValue(context,"isfirstLogin");
								if(isfirstLogin!=1){
									getMsg(context, userId);
									UtilSharedPreference.saveInt(context,"isfirstLogin",1);
								}

							}

							@Override
							public void onProgress(int i, String s) {

							}

							@Override
							public void onError(int i, String s) {
								// 登录失败，5秒后重试
								final Timer timer = new Timer();
								// A one-shot timer: after 5000 ms it calls chatLogin again, which
								// rereads the account from scratch, then cancels the timer so its
								// thread ends.
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										chatLogin(context, userId);
										timer.cancel();
									}
								}, 1000*5);
							}
						});
			}
		}
	}

	/**
	 * Posts userId to the message service, and the response is ignored.
	 */
	private static void getMsg(Context context,String userId){
		ZJsonRequest zJsonRequest=ZJsonRequest.getDefault();
		zJsonRequest.setData(userId);
		HttpUtils_2.httpPost(context, HttpUtils_2.FUNCTION_SERVICES_MSG, zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int requestCode, Object result) {

			}
		});
	}
}
