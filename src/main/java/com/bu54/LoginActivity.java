/*
 * Runs the login screen. It pre-fills the account name and password from a locally stored login
 * history and from preferences, and lets the user pick an earlier account from a drop-down popup.
 * On login it checks the input and posts a sign-in request. An "ok" reply caches the account,
 * saves the credentials and the history row, starts the chat login and requests profile details.
 * Only when the profile arrives does handler message 10000 navigate by `type` and close the
 * screen. Failures go through message 10001, which shows the error and re-enables login through
 * the shared `canClick` flag.
 */
package com.bu54;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Controller;
import com.bu54.bean.Account;
import com.bu54.bean.LoginInfoBean;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.db.MetaDbManager;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.slidingmenu.FragmentFactory;
import com.bu54.slidingmenu.NewClassSubjectFragment;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.MyToast;
import com.bu54.util.PushUtils;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.bu54.view.KeyboardLayout;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/** The intent type */
	private int type = 0;
	/** Progress Dialog	 */
	private  BuProcessDialog pd = null;
	/** Whether the next arrow click opens the history popup */	
	boolean isClick = true;
	/**
	 * Set to this activity in initView; used as the context for toasts, preferences and views
	 * built at runtime.
	 */
	private Context mcontext;
	private ImageView mImageViewLogo;
	private EditText mEditTextAccountName;
	private EditText mEditTextPassword;
	private TextView mTextViewForgetPassword;
	private Button mButtonLogin;
	private CheckBox save_password;
	private SharedPreferences mSharedPref;
	private String mAccountName;
	private String mPassword;
	private CustomActionbar mcustab = new CustomActionbar();
	/** Status of the check box */
	private int mStatue = 1;
	/** Saved login history */
	private List<LoginInfoBean> listHistory ;
	/** Toggles password visibility */
	private ImageView msee_password;
	/** Account input layout, the history popup drops down from it */
	private LinearLayout mLayoutAccountName;
	/** account information box. */
	private LinearLayout linear_userInfo;
	private ScrollView mlogin_logo_scroll;
	private ImageView arrow_button;
	/**
	 * Blocks a second sign-in request while one is running; set back to true by message 10001 or
	 * when the reply carries a status field.
	 */
	private boolean canClick = true;
	private Spinner login_arrow;
	private ImageView image_user;
	private String[] mItems;
	/**
	 * Created lazily by the first dismissOrCreatePopup call; after that, the same method only
	 * dismisses it.
	 */
	private PopupWindow mPopupWindow;
	private int mScreenWidth;
	private int mScreenHeigt;
	/**
	 * Filled from the "tag" entry of the sign-in reply's params, or "" when reading it fails.
	 */
	private String tag = "";
	/**
	 * Filled from the "achievenum" entry of the sign-in reply's params, or 0 when reading it
	 * fails.
	 */
	private int achievements;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		// Must follow initView, because initValue writes into the account field that initView
		// looks up.
		initValue();
		Intent intent = getIntent();
		// Read here, before onStart runs; 1 and 2 pick where to go after login, and 2 also changes
		// the pre-fill in onStart.
		type = intent.getIntExtra("type", 0);	
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		if(GlobalCache.getInstance().isLogin()){
			finish();
		}
		// Reloaded on every start, so an account added by a login shows up when the user comes
		// back to this screen.
		listHistory = MetaDbManager.getInstance(getApplication()).GetLoginAllInfo();// Initialize the history data
		arrow_button = (ImageView) findViewById(R.id.arrow_button);
		if(listHistory!=null && listHistory.size()>0){				
			// Written by loginCallBack after each successful login.
			String loginUser = UtilSharedPreference.getStringValue(this, "loginUser");
			for (int i = 0; i < listHistory.size(); i++) {
				// Fill in the last logged-in account
				if(!TextUtils.isEmpty(loginUser) && listHistory.get(i).getUserName().equals(loginUser)){
					mEditTextAccountName.setText(listHistory.get(i).getUserName());
					if(1==listHistory.get(i).getStatue()){
						mEditTextPassword.setText(listHistory.get(i).getPassword());
						save_password.setChecked(true);
					}else{
						mEditTextPassword.setText("");
						save_password.setChecked(false);
					}
				}
			}
			// The arrow shows only with two or more stored accounts; with one, that account is
			// already filled in and the arrow stays hidden.
			if(listHistory.size()>1){
				arrow_button.setOnClickListener(this);
				arrow_button.setVisibility(View.VISIBLE);
			}else{
				arrow_button.setVisibility(View.GONE);
			}
		}else{
			arrow_button.setVisibility(View.GONE);
		}
		
		// Runs after the history pre-fill so it overrides it: the name comes from the
		// "login_account" preference and the password is always cleared.
		if(type==2){
			String acc = UtilSharedPreference.getStringValue(this, "login_account");
			mEditTextAccountName.setText(acc);
			mEditTextPassword.setText("");
		}
	}
	private void initView() {
		mcontext = this;
		mImageViewLogo = (ImageView) findViewById(R.id.imageview_logo);
		mEditTextAccountName = (EditText) findViewById(R.id.edittext_account_name);
		mEditTextPassword = (EditText) findViewById(R.id.edittext_account_password);
		mLayoutAccountName = (LinearLayout) findViewById(R.id.layout_edit_account);
		mlogin_logo_scroll = (ScrollView) findViewById(R.id.login_logo_scroll);
		image_user = (ImageView) findViewById(R.id.image_user);
		mTextViewForgetPassword = (TextView) findViewById(R.id.textview_forget_password);
		mButtonLogin = (Button) findViewById(R.id.button_login);
		msee_password = (ImageView) findViewById(R.id.see_password);
		msee_password.setOnClickListener(this);
		save_password = (CheckBox) findViewById(R.id.save_password);
		// Keeps mStatue at 1 while the box is ticked and 0 otherwise; loginCallBack reads it to
		// decide whether the password is stored.
		save_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					mStatue = 1;
				}else{
					mStatue = 0;
				}
			}
		});
		mButtonLogin.setOnClickListener(this);
		mTextViewForgetPassword.setOnClickListener(this);
		 InputKeyboardStatue(); // Listener inputs the state of the box
	}
	/**
	 * @Description keyboard monitor: classification
	 */
	public void InputKeyboardStatue(){
		final KeyboardLayout keyboardLayout; 
		keyboardLayout=(KeyboardLayout)this.findViewById(R.id.login_view);
		// Both keyboard states hide any open popup and reset the arrow; the logo area is hidden
		// while the keyboard is open and shown again when it closes.
		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {			
			public void onKeyBoardStateChange(int state) {
			switch(state){
			case -3:// the keyboard opened
				mlogin_logo_scroll.setVisibility(View.INVISIBLE);
				mImageViewLogo.setVisibility(View.INVISIBLE);
				dismissPopupWid();
				break;
			case -2:// closed the keyboard
				mlogin_logo_scroll.setVisibility(View.VISIBLE);
				mImageViewLogo.setVisibility(View.VISIBLE);
				dismissPopupWid();
				break;
			default:
				break;
				}
			}
		});
	}
	/**
	 * @Description Remove the Pop-up window
	 */
	private void dismissPopupWid() {
		// If the popup was never created, dismissOrCreatePopup creates it here without showing it.
		arrow_button.setBackgroundResource(R.drawable.icon_arrow_down);
		dismissOrCreatePopup();
	    isClick=true;
	}
	public void initValue() {
		// The same preferences file that saveAccount writes the account JSON into.
		mSharedPref = getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, MODE_PRIVATE);		
		mcustab.init(this, this.getSupportActionBar(), 7);
		mcustab.setTitleText("账号登录");
		mcustab.setRightText("注册");
		mcustab.getmTvRight().setTextColor(getResources().getColor(R.color.orange));
		mcustab.getmTvRight().setBackgroundResource(R.drawable.shape_background_roundconner_orange_border);
		int padding =(int) getResources().getDimension(R.dimen.edge_distance_normal);
		mcustab.getmTvRight().setPadding(padding, mcustab.getmTvRight().getPaddingTop(), padding, 
				mcustab.getmTvRight().getPaddingBottom());
		mcustab.getrightlay().setOnClickListener(this);
		mcustab.getleftlay().setOnClickListener(this);
		// Holds the JSON written by saveAccount; only the user name is read back. An empty or
		// malformed value raises JSONException, which is logged and leaves the field as it was.
		String accountText = mSharedPref.getString(Constants.PREFRENCE_NAME_ACCOUNT, "");
		// Records "login" under the "register" preference each time the screen is set up.
		UtilSharedPreference.saveString(this, "register", "login");
		try {
			JSONObject jo = new JSONObject(accountText);
			String account = jo.getString(Constants.PREFRENCE_NAME_USERNAME);
			mEditTextAccountName.setText(account);
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		}
	}

	public void onClick(View v) {
		// handle menu click
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:			
			MobclickAgent.onEvent(this,"register");
			showRegisterRoleDialog();
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.see_password:
			// isPasswordHidden tracks the current mode; each branch swaps the transformation and
			// icon, then moves the cursor to the end of the text.
			if (isPasswordHidden) {
				isPasswordHidden = false;
				mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // display password
				msee_password.setBackgroundDrawable(getResources().getDrawable(R.drawable.see_password));
				mEditTextPassword.setSelection(mEditTextPassword.getText().length()); // show the cursor puts it in the last	
			}else{
				isPasswordHidden = true;
				mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance()); // hide password
				msee_password.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_password));
				mEditTextPassword.setSelection(mEditTextPassword.getText().length()); // show the cursor puts it in last
			}
			break;
		case R.id.arrow_button:
			// isClick true means the popup is closed. On the first click ever,
			// dismissOrCreatePopup creates the popup; on later clicks it dismisses the existing
			// one before it is shown again.
			if(isClick){
				dismissOrCreatePopup();
				
				// Displays the default account information
				mPopupWindow.showAsDropDown(mLayoutAccountName);
				// Rows are rebuilt on every open: one row per history entry, each carrying its
				// user name as the tag, followed by a one-pixel separator.
				linear_userInfo.removeAllViews();
				if(listHistory.size()!=0){
					for(int i=0;i<listHistory.size();i++){
						TextView textView = new TextView(mcontext);
						textView.setGravity(Gravity.CENTER_VERTICAL);
						// The left padding equals the user icon's width, so the name lines up
						// after the icon in the account field.
						textView.setPadding(image_user.getWidth(), 1, 1, 1);
						// Each row takes the account layout's current width and height, matching
						// the per-row height the popup was sized with.
						LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(mLayoutAccountName.getWidth(),mLayoutAccountName.getHeight(),1);
						lp.gravity =Gravity.LEFT;
						textView.setTextSize(18);
						textView.setTextColor(getResources().getColor(R.color.text_color_light));
						textView.setLayoutParams(lp);
						textView.setText(listHistory.get(i).getUserName());
						textView.setTag(textView.getText().toString());
						textView.setOnClickListener(new TextClick(textView.getTag().toString()));
						textView.setBackgroundResource(R.drawable.down_click_bg);
						//implement the horizontal line
						LinearLayout.LayoutParams lp_line =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
						TextView line = new TextView(mcontext);
						line.setBackgroundColor(getResources().getColor(R.color.black));
						line.setLayoutParams(lp_line);
						linear_userInfo.addView(textView);
						linear_userInfo.addView(line);
					}
				}
				arrow_button.setBackgroundResource(R.drawable.icon_arrow_up);
				isClick=false;
			}else{
				// Closing only dismisses the popup; the rows stay until the next open rebuilds
				// them.
				arrow_button.setBackgroundResource(R.drawable.icon_arrow_down);
				dismissOrCreatePopup();
			    isClick=true;
			}
			break;
		case R.id.button_login:
			// Clears any course selection held by that fragment before a new login starts.
			NewClassSubjectFragment newClassSubjectFragment = (NewClassSubjectFragment)FragmentFactory.getInstane().getNewClassSubjectFragment();
			if(newClassSubjectFragment!=null)
				newClassSubjectFragment.clearCourse();
			String password = mEditTextPassword.getText().toString().trim();
			String account = mEditTextAccountName.getText().toString().trim();
			// check shows a toast and returns false for an empty name or password; canClick then
			// stops a second request while one is running.
			if (check(account, password)) {
				if(canClick){
					canClick = false;
					MobclickAgent.onEvent(this,"login");
					login(account, password);
				}else{
					new MyToast(mcontext, "登录中,请稍后!");
				}
			}
			break;
		case R.id.textview_forget_password:
			Intent intent = new Intent(mcontext, FindPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void showRegisterRoleDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您是老师还是学生？");
		builder.setTitle("注册");
		builder.setType(1);
		// Both buttons open the same registration screen; only the "role" preference, "teacher" or
		// "student", differs.
		builder.setPositiveButton("我是老师", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LoginActivity.this, RegisterStuStep1Activity.class);	
				UtilSharedPreference.saveString(LoginActivity.this, "role", "teacher");
				startActivity(intent);
				if(dialog!=null) dialog.dismiss();
			}
		});
		builder.setNegativeButton("我是学生", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LoginActivity.this, RegisterStuStep1Activity.class);	
				UtilSharedPreference.saveString(LoginActivity.this, "role", "student");
				startActivity(intent);
				if(dialog!=null) dialog.dismiss();
			}
		});
		builder.create().show();
	}	
	/**
	 * Instantiate the window of this sample.
	 */
	private void dismissOrCreatePopup() {
		// With a popup present this only dismisses it; with none it creates one but does not show
		// it, so callers that want it visible call showAsDropDown afterwards.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	/**
	 * @Description	Create a PopupWindow instance.
	 */
    private void initPopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);    	
        View popupView = layoutInflater.inflate(R.layout.popup_window, null);
    	linear_userInfo = (LinearLayout) popupView.findViewById(R.id.linear_userInfo);
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeigt = getWindowManager().getDefaultDisplay().getHeight();
        // the width and height of the layout.
		mPopupWindow = new PopupWindow(popupView, mLayoutAccountName.getWidth(), listHistory.size()*mLayoutAccountName.getHeight());
    }
	private String generateSavedAccountText(String account, String Password) {
		JSONObject jo = null;
		String result = "";
		try {
			jo = new JSONObject();
			// The result is the JSON text holding name and password that initValue later parses;
			// it stays "" if building the JSON fails.
			jo.accumulate(Constants.PREFRENCE_NAME_USERNAME, account);
			jo.accumulate(Constants.PREFRENCE_NAME_PASSWORD, Password);
			result = jo.toString();
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		}

		LogUtil.d("account:" + account);
		return result;
	}
	private boolean check(String account, String password) {
		boolean result = false;
		// The name is checked first, so only one toast appears when both fields are empty.
		if (null == account || "".equals(account.trim())) {
			Toast.makeText(this, "用户名不能为空",Toast.LENGTH_SHORT).show();
		} else if (null == password || "".equals(password.trim())) {
			Toast.makeText(this, "密码不能为空",Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private void login(String accountName, String password) {
		try {
			String httpUrl = "ubus/second/services/signIn";
			JSONObject jo = new JSONObject();
			jo.accumulate("useraccount", accountName);
			// The password is not sent as typed but as the value GlobalUtils.getMD5forPassword
			// returns.
			jo.accumulate("pwd", GlobalUtils.getMD5forPassword(password));
			jo.accumulate("yid", GlobalUtils.getYid());
			jo.accumulate("wifi_mac", GlobalUtils.getMacFromDevice());
			jo.accumulate("system_type", "android");
			jo.accumulate("system_ver",android.os.Build.VERSION.RELEASE);
			// The screen size is sent as height*width, in pixels of the default display.
			Display mDisplay = getWindowManager().getDefaultDisplay();	
			jo.accumulate("screen", mDisplay.getHeight()+"*"+mDisplay.getWidth());
			jo.accumulate("device_name", android.os.Build.MODEL);
			// Kept in fields because loginCallBack runs later and needs them to save the account
			// and history.
			mAccountName = accountName;
			mPassword = password;
			showProgressDialog();
			// Asynchronous; the reply arrives in loginCallBack.
			HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(), loginCallBack);

		} catch (Exception e) {
			// Any failure while building the request takes the same failure path as a bad reply: a
			// toast, re-enabling login and dismissing the dialog.
			mHandler.obtainMessage(10001, "登录失败").sendToTarget();
		}

	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only by detailInfoCallBack once the profile is loaded. Type 1 opens the main
			// screen with MOVE_FLAG 1; type 2 opens it with MOVE_FLAG 4 and orderList. Any other
			// type just finishes, returning to the previous screen.
			case 10000:
				
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();				
				if(type == 1){
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(MainActivity.MOVE_FLAG, 1);
					intent.putExtra("flag", 2);
					startActivity(intent);
					// Result code 4611 is set for the activity that started this one, in both
					// navigation cases.
					LoginActivity.this.setResult(4611);
				}else if(type ==2){
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(MainActivity.MOVE_FLAG, 4);
					intent.putExtra("flag", 2);
					intent.putExtra("orderList", true);
					startActivity(intent);
					LoginActivity.this.setResult(4611);
				}
				finish();
				break;
			// msg.obj is shown as the toast text; senders pass either a fixed failure text or the
			// server's Error_msg.
			case 10001:
				canClick = true;
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
				dismissProgressDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private IHttpCallback loginCallBack = new IHttpCallback() {

		public void httpCallback(int status, String response) {
			// Clears any dialog held in pd as soon as a reply arrives, before it is parsed.
			if(pd!=null)
			{
				pd.cancel();
				pd=null;
			}
			if (status == HttpUtils_2.HTTP_STATUS_OK) {
				try {
					JSONObject res = new JSONObject(response);
					// Failures reading tag or achievenum fall back to "" and 0 and do not fail the
					// login.
					if(res.has("params") && (res.getJSONObject("params")!=null)){
						try {
							if(res.getJSONObject("params").has("tag")){
								tag = res.getJSONObject("params").get("tag").toString();
							}
						} catch (Exception e) {
							tag = "";
						}
						try {
							if(res.getJSONObject("params").has("achievenum")){
								achievements = res.getJSONObject("params").getInt("achievenum");
							}
						} catch (Exception e) {
							achievements = 0;
						}
					}
					// When the "set" flag is false, the "dismiss" preference is cleared on every
					// reply.
					boolean set = UtilSharedPreference.getBooleanValue(mcontext,"set");
					if(set==false){
					 UtilSharedPreference.saveString(mcontext, "dismiss", "");
					}
					// Login is re-enabled whenever the reply has a status, whether it is "ok" or
					// not.
					if (res.has("status")) {
						canClick = true;
						// login ok
						if (res.get("status").equals("ok")) {
							// Lets onStart fill in this account next time.
							UtilSharedPreference.saveString(LoginActivity.this, "loginUser", mAccountName);
							Account mAccount = Account.generateAccount(response);
							if (mAccount != null) {
								PushUtils.setBind(LoginActivity.this, false);
								GlobalCache.getInstance().setAccount(mAccount);
								UtilSharedPreference.saveBoolean(mcontext, "isLogout",false);
								// the saved account below holds the password just used, so auto-login may resume,
								// unless 记住密码 is unticked: then no password is saved, and none is auto-used
								UtilSharedPreference.saveBoolean(mcontext, "isChangePwd",false);
							  	// save account and password information
								saveAccount(mAccountName, mStatue == 1 ? mPassword : null);
								// IsFirst stays true when the account is not in the history loaded
								// at onStart; for example, with history [a, b], logging in as c
								// stores -1 under "isfirstLogin".
								boolean IsFirst = true;
								for (int i = 0; i < listHistory.size(); i++) {
									if(!TextUtils.isEmpty(mAccountName) && listHistory.get(i).getUserName().equals(mAccountName)){
                                            IsFirst=false;
										break;
									}								
								}
								if(IsFirst){
								  UtilSharedPreference.saveInt(LoginActivity.this, "isfirstLogin", -1);
								}
								// Login to chat server
								ChatLoginUtil.chatLogin(LoginActivity.this,mAccount.getUserId()+"");
								// Request user details
								requestAccountDetail();
								
								//Save the information
								List<LoginInfoBean> listp = MetaDbManager.getInstance(getApplication()).GetLoginInfo(mAccountName);
								// insert or update the account in the login list
								if (listp.size() == 0 ) {
								    	LoginInfoBean loginBean =new LoginInfoBean();
								    	loginBean.setUserName(mAccountName);
								    	// An empty password goes with statue 0, which is what
								    	// onStart and TextClick check before filling the password
								    	// field.
								    	loginBean.setPassword(mStatue == 1 ? mPassword : "");
								    	loginBean.setStatue(mStatue);
										listp.add(loginBean);
										MetaDbManager.getInstance(getApplication()).insertLoginInfo(listp);
									
								} else if (listp.size() == 1) {
									listp.get(0).setStatue(mStatue);
									listp.get(0).setPassword(mStatue == 1 ? mPassword : "");
									MetaDbManager.getInstance(getApplication()).UpdateLoginInfo(listp);									
								}							
							}
						} else {
							// login fail
							Message message = new Message();
							message.what = 10001;
							message.obj = res.get("Error_msg");
							mHandler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is reported as a plain login failure.
					LogUtil.e(e.getMessage());
					Message message = new Message();
					message.what = 10001;
					message.obj = "登录失败";
					mHandler.sendMessage(message);
				}
			} else {
				// A non-OK HTTP status re-enables login and reports failure.
				canClick = true;
				Message message = new Message();
				message.what = 10001;
				message.obj = "登录失败";
				mHandler.sendMessage(message);
			}
		}
	};
	private BaseRequestCallback detailInfoCallBack = new BaseRequestCallback(){

		@Override
		public void onSuccess(int restId, Object object) {
			dismissProgressDialog();
			Account account = GlobalCache.getInstance().getAccount();
			account.isTeacher();
			TeacherDetail detail = (TeacherDetail)object;
			// The profile is attached to the cached account before Controller listeners are told
			// of the login; only then does message 10000 navigate.
			account.setTeacherDetail(detail);
			Controller.getInstance().notifyLoginSuccess(account);
			Message m = new Message();
			m.what = 10000;
			mHandler.sendMessage(m);
		}
		@Override		
		public void onError(int restId, String error) {
			// The error path posts no message, so the screen stays open with its login button
			// usable again.
			dismissProgressDialog();
			super.onError(restId, error);
		}
	};	
	private boolean isPasswordHidden = true; // true while the password is hidden


	private void requestAccountDetail() {
		DetailRequest teacherInfoRequest = new DetailRequest();
		// Reads the user id from GlobalCache, so it depends on loginCallBack having stored the
		// account first.
		teacherInfoRequest.setUserId(""+GlobalCache.getInstance().getAccount().getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(teacherInfoRequest);
		HttpUtils_2.httpPost(LoginActivity.this, "api/teacher/profile/detail/filterPrivacy", zJsonRequest, detailInfoCallBack);
	}

	/**
	 * Stores the tick state under PREFRENCE_NAME_SAVE_PASSWORD in the main preferences file.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mSharedPref.edit().putBoolean(Constants.PREFRENCE_NAME_SAVE_PASSWORD,true).commit();
		} else {
			mSharedPref.edit().putBoolean(Constants.PREFRENCE_NAME_SAVE_PASSWORD,false).commit();
		}
	}

	private void saveAccount(String account, String password) {
		String accountText = generateSavedAccountText(account, password);
		// Overwrites the previous entry, so only the most recent account is kept here for
		// initValue to read; commit writes synchronously.
		mSharedPref.edit().putString(Constants.PREFRENCE_NAME_ACCOUNT, accountText).commit();

	}
	 /**
	  * Handles a tap on one history row in the popup.
	  */
	 public class TextClick implements View.OnClickListener{
		 TextView textView;
		 String loginText;		
		 /**
		  * loginText is stored, but onClick reads the view's tag; both hold the user name set when
		  * the row was built.
		  */
		 public TextClick(String loginText){
			this.loginText = loginText;
		}
		@Override
		public void onClick(View v) {
			 // Fills the name first, then looks for the matching history entry to fill the
			 // password and tick the box exactly as onStart does.
			 mEditTextAccountName.setText(v.getTag().toString());
			 // Marks the popup as closed, so the next arrow click opens it again.
			 isClick=true;
			 if (listHistory != null) {
				for (int i = 0; i < listHistory.size(); i++) {
					if(listHistory.get(i).getUserName().equals(v.getTag().toString())){
						mEditTextAccountName.setText(listHistory.get(i).getUserName());
							if(1==listHistory.get(i).getStatue()){
							mEditTextPassword.setText(listHistory.get(i).getPassword());
							save_password.setChecked(true);
							}else{
							mEditTextPassword.setText("");
							save_password.setChecked(false);
							}
						}						
				}
			 }
			arrow_button.setBackgroundResource(R.drawable.icon_arrow_down);
			// The popup exists by now, so this call only dismisses it.
			dismissOrCreatePopup();
		}
	 }

		
}
