/*
 * Shows a list of teachers who take questions online, fetched from the server for the current city
 * each time the screen starts, and opens a chat with the teacher tapped. A tap needs a logged-in
 * account; without one it opens the login screen. A first contact is recognised when no local
 * record exists for the teacher's chat username. It also posts a record to the server and imports
 * a greeting message into the local chat history before the chat opens. Returning from a chat
 * raises the shown asked count of each teacher with a pending counter and clears that counter.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bu54.adapter.TeacherOnlineAdapter;
import com.bu54.application.Bu54Application;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.FamousTeacherSVO;
import com.bu54.net.vo.PushMessageVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TeacherOnlineActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Static reference to the live instance, set in initView and cleared in onDestroy.
	 */
	public static TeacherOnlineActivity activityInstance = null;
	public CustomActionbar mcustab = new CustomActionbar();

	private XListView lvTeacherOnline;
	private ArrayList<FamousTeacherSVO> teacherOnlines;
	private TeacherOnlineAdapter adapter;
	
	/**
	 * Request code for the chat screen; onActivityResult matches on it to update the asked counts.
	 */
	private static final int CHAT_REQUEST = 1023;
	
	
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.teacher_online_view);
		initView();
		initValue();
	}

	private void initView() {
		activityInstance = this;
		lvTeacherOnline = (XListView) findViewById(R.id.lv_teacher_online);
		lvTeacherOnline.setPullRefreshEnable(true);
		// Loading more is turned off, which is why onLoadMore has no body.
		lvTeacherOnline.setPullLoadEnable(false);
		lvTeacherOnline.setXListViewListener(this);
	}

	private void initValue() {

		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("名师在线");
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeacherOnlineActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on create, so the list is fetched again each time the
		// screen comes back to the front.
		requestTeacherOnline();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		activityInstance = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		}
	}

	private void requestTeacherOnline() {
		FamousTeacherSVO request = new FamousTeacherSVO();
		// Filters the teacher list by the city code of the current location.
		request.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);

		showProgressDialog();
		HttpUtils_2.httpPost(this, "ubus/second/famouse/teacher/list",
				zJsonRequest, TeacherOnlineBack);
	}

	private BaseRequestCallback TeacherOnlineBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object vo) {
			dismissProgressDialog();
			// A null result leaves the previous list and adapter in place; a non-null one replaces
			// both and installs a new click listener.
			if (vo != null) {
				teacherOnlines = (ArrayList<FamousTeacherSVO>) vo;

				adapter = new TeacherOnlineAdapter(TeacherOnlineActivity.this,
						teacherOnlines);
				lvTeacherOnline.setAdapter(adapter);
				lvTeacherOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// Positions are shifted by one: position 1 maps to teacherOnlines index 0,
						// and a tap at position 0 is ignored.
						if (position - 1 >= 0) {
							position -= 1;
							if(GlobalCache.getInstance().isLogin()){
								Intent chatIntent = new Intent(TeacherOnlineActivity.this,ChatActivity.class);
								FamousTeacherSVO fts = MetaDbManager
										.getInstance(TeacherOnlineActivity.this).getHuanxinId(teacherOnlines.get(position).getChatUsername());
								// No stored record means first contact, so the visit is recorded
								// on the server and the greeting is seeded before the chat opens.
								// An existing record is deleted here and written again by
								// startChatActivity.
								if (fts == null) {
									createReceivedTextMsg(teacherOnlines.get(position),chatIntent);
								} else {
									MetaDbManager
											.getInstance(TeacherOnlineActivity.this).deleteHuanxinId(teacherOnlines.get(position).getChatUsername());
									startChatActivity(teacherOnlines.get(position), chatIntent);	
								}
							}else{
								//to login
								Intent intent = new Intent(TeacherOnlineActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
							
						}

					}
				});
			}

		};

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();

			Toast.makeText(TeacherOnlineActivity.this, "获取名师列表失败",
					Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * The result of the record post is ignored in every case.
	 */
	private BaseRequestCallback addRecordCallBack = new BaseRequestCallback() {
	       public void onSuccess(int code, Object vo) {
	       }

	       public void onError(int status, String msg) {
	       }

	       public void onFinshed(int status, Object object) {
	           super.onFinshed(status, object);
	       }

	   };
	   
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case CHAT_REQUEST:
			// For each teacher whose pending counter (keyed by teacher id) is above zero, the
			// asked count goes up by exactly one and the counter is cleared, so a counter of 3
			// still adds only 1. A non-teacher item ends the method before notifyDataSetChanged.
			for (int i = 0; i < adapter.getCount(); i++) {
				Object o = adapter.getItem(i);
				if(o instanceof FamousTeacherSVO){
					FamousTeacherSVO vo = (FamousTeacherSVO)o;
					String userId = vo.getTeacher_id()+"";
					int count = Util.getTeachonlineNumber(userId);
					if(count > 0){
						vo.setAskedNum(vo.getAskedNum()+1);	
						Util.clearTeachonline(userId);
					}
				}else{
					return;
				}
				
			}
			// Redraws the rows so the raised asked counts show.
			adapter.notifyDataSetChanged();
			break;

		}
		
	}
	
	/**
	 * Saving the teacher record here makes later taps on the same teacher skip the greeting path.
	 */
	private void startChatActivity(FamousTeacherSVO fts, Intent chatIntent){
		MetaDbManager.getInstance(TeacherOnlineActivity.this).insertOrUpdateHuanxinId(fts);

		chatIntent.putExtra("userId", fts.getChatUsername());
		chatIntent.putExtra("type", "10");
		chatIntent.putExtra("nick_name", fts.getTeacher_alias());
			chatIntent.putExtra("avatar", fts.getAvatar());
			chatIntent.putExtra("gender", fts.getGender());
			chatIntent.putExtra("role", 2);
			// Started for result with CHAT_REQUEST so onActivityResult can update the asked counts
			// when the chat closes.
			startActivityForResult(chatIntent,CHAT_REQUEST);
			LogUtil.d("onItemClick");

		
	}
	
	/**
	 * Builds a message marked as received from the teacher and addressed to the current account,
	 * so it appears as the teacher's greeting. Attributes prefixed tag_ describe the current
	 * account and the unprefixed ones describe the teacher; a null avatar, nickname or gender on
	 * the account becomes an empty string.
	 */
	private void createReceivedTextMsg(final FamousTeacherSVO fts,Intent chatIntent) {
		addRecord(fts.getTeacher_id());
		final EMMessage message = EMMessage
				.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody("您好，您已进入名师在线，请直接提问问题，我会尽快回复您。");
		message.setAttribute("type", 10);
		message.setAttribute(
				"tag_avatar",
				GlobalCache.getInstance().getAccount().getAvatar() == null ? ""
						: GlobalCache.getInstance().getAccount().getAvatar());
		message.setAttribute("avatar", fts.getAvatar() == null ? ""
				: fts.getAvatar());
		message.setAttribute("user_id", fts.getTeacher_id() + "");
		message.setAttribute(
				"tag_nickname",
				GlobalCache.getInstance().getAccount().getNickName() == null ? ""
						: GlobalCache.getInstance().getAccount().getNickName());
		message.setAttribute("nickname", fts.getTeacher_alias());
		message.setAttribute("tag_gender",
				GlobalCache.getInstance().getAccount().getGender() == null ? ""
						: GlobalCache.getInstance().getAccount().getGender());
		message.setAttribute("gender", fts.getGender());
		// Any account role other than 1 is sent as 2, and the teacher side is always role 2.
		message.setAttribute(
				"tag_role",
				GlobalCache.getInstance().getAccount().getRole() == 1 ? 1 : 2);
		message.setAttribute("role", 2);
		// set message body
		message.addBody(txtBody);
		message.setFrom(fts.getChatUsername());
		message.setTo(((GlobalCache.getInstance().getAccount()
				.getChatUsername())));
		message.setMsgTime(System.currentTimeMillis());
		new Thread(new Runnable() {// a fake message , just exhibit the view
									// effect
					public void run() {
						// The import runs off the UI thread, and startChatActivity below does not
						// wait for it, so the chat can open before the import ends.
						EMChatManager.getInstance().importMessage(message, true);
					}
				}).start();
		startChatActivity(fts, chatIntent);
	}
	
	public void addRecord(int teacherId) {
		PushMessageVO vo = new PushMessageVO();
		vo.setUserid(GlobalCache.getInstance().getAccount().getUserId() + "");
		vo.setTargetid(teacherId + "");
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo);
		HttpUtils_2.httpPost(this, "/api/user/record/", zJsonRequest,
				addRecordCallBack);
	}
	
	/**
	 * Logs in to the chat service on a new thread with the account's cached chat credentials, and
	 * does nothing if either one is empty. On success it stores the credentials in the application
	 * object, loads local groups and conversations, sets the nickname, then opens the chat. On any
	 * error it schedules another full attempt after 100 ms, with no limit on retries.
	 */
	private void chatLogin(final FamousTeacherSVO fts,final Intent chatIntent){
		new Thread(new Runnable() {
			public void run() {
				final String username = GlobalCache.getInstance().getAccount()
						.getChatUsername();
				final String password = GlobalCache.getInstance().getAccount()
						.getChatPassword();
				if (!TextUtils.isEmpty(username)
						&& !TextUtils.isEmpty(password)) {
					EMChatManager.getInstance().login(username, password,
							new EMCallBack() {
								@Override
								public void onSuccess() {

									Bu54Application.getInstance().setUserName(
											username);
									Bu54Application.getInstance().setPassword(
											password);
									// manually load all local groups and
									// conversations
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance()
											.loadAllConversations();
									boolean updatenick = EMChatManager
											.getInstance()
											.updateCurrentUserNick(
													GlobalCache.getInstance()
															.getAccount()
															.getNickName());
									if (!updatenick) {
										Log.e("LoginActivity",
												"update current user nick fail");
									}
								startChatActivity(fts, chatIntent);

								}

								@Override
								public void onProgress(int progress,
										String status) {
								}

								@Override
								public void onError(int code, String message) {
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										
										@Override
										public void run() {
											chatLogin(fts, chatIntent);
											timer.cancel();
										}
									}, 100);									
								}
							});
				}
			}
		}).start();
	
	}

	@Override
	public void onRefresh() {
		// Refresh fetches no data; it only closes the pull indicator after 500 ms and stamps the
		// refresh time.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lvTeacherOnline.stopRefresh();
						lvTeacherOnline.setRefreshTime(TimeUtil
								.getChatTime(System.currentTimeMillis()));
					}
				});
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
	}
}
