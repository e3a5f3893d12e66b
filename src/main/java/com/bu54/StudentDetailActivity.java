/*
 * Shows one student's profile. onCreate reads the "userid" extra and closes the screen when it is
 * absent. Otherwise it sets up the action bar and views, shows a progress dialog and posts a
 * profile request. The callback stores the response in studentDetail, fills the views and cancels
 * the dialog in onFinshed. The call and chat buttons require a logged-in account, otherwise they
 * open LoginActivity. Both also need studentDetail, which stays null until a successful response.
 */
package com.bu54;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.chat.activity.ChatActivity;
import com.bu54.data.DataCenter;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class StudentDetailActivity  extends BaseActivity  implements View.OnClickListener
{
	 private BuProcessDialog   pd;
	private StudentProfileSVO studentDetail;
	private String userId;
	private CustomActionbar mcustab=new CustomActionbar();
	private ImageView mImageViewBG;
	private ImageView mImageViewPortrait;
	private TextView mTextViewName;
	private TextView mTextViewGender;
	private TextView mTextViewGrade;
	private TextView mTextViewSubject;
	private TextView mTextViewAdress;
	private TextView mTextViewComtent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_detail);
		
		// The key here is lowercase "userid"; the chat screen is sent "userId" instead.
		userId = getIntent().getStringExtra("userid");
		if(userId == null)
		{
			// No views or request are set up on this path, so nothing else runs before the
			// activity closes.
			finish();
		}
		else
		{
			initActionBar();
			initViews();
			requestDate();
		}
	}

	private void initActionBar()
	{
		mcustab.init( this,getSupportActionBar(), 7);
		mcustab.setTitleText("学生详情");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRighImg(R.drawable.setting_press_bg);
		mcustab.getrightlay().setPadding(0, 0, 30, 0);
		mcustab.getrightlay().setBackgroundResource(R.color.transparent);
		mcustab.getrightlay().setOnClickListener(this);
		mcustab.getrightlay().setVisibility(View.GONE);
	}
	
	private void initViews()
	{
		mImageViewBG = (ImageView)findViewById(R.id.imagev_portrait_bg);
		// A default top image shows until setValues loads the real background.
		ImageUtil.setTopDefaultImage(mImageViewBG, 1);
		mImageViewPortrait = (ImageView)findViewById(R.id.imagev_portrait);
		mTextViewName = (TextView)findViewById(R.id.tv_name);
		mTextViewGender = (TextView)findViewById(R.id.tv_gender);
		mTextViewGrade = (TextView)findViewById(R.id.tv_grade);
		mTextViewSubject = (TextView)findViewById(R.id.tv_subject);
		mTextViewAdress = (TextView)findViewById(R.id.tv_adress);
		mTextViewComtent = (TextView)findViewById(R.id.tv_comtent);
		
		findViewById(R.id.button_call).setOnClickListener(this);
		findViewById(R.id.button_tall).setOnClickListener(this);
	}
	
	private void requestDate()
	{
			// The dialog is kept in pd so the request callback's onFinshed can cancel it.
			pd = BuProcessDialog.showDialog(this);
			requestStudentInfo();
	}
	
	private void setValues()
	{
		findViewById(R.id.button_call).setVisibility(View.VISIBLE);
		findViewById(R.id.button_tall).setVisibility(View.VISIBLE);
		
		// The background image is loaded at the full display width.
		int width = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		ImageLoader.getInstance(this).DisplayImage(false, studentDetail.getSource_uri(), mImageViewBG,width);
		// A gender-based default portrait is set first, and the avatar replaces it once loaded.
		ImageUtil.setDefaultImage(mImageViewPortrait, studentDetail.getGender(), 1);
		ImageLoader.getInstance(this).DisplayImage(true, studentDetail.getAvatar(), mImageViewPortrait);
		mTextViewName.setText(setText(studentDetail.getNickname()));
		// The gender value is normalized to "" before the DataCenter.reGender lookup, and a
		// missing mapping also becomes "".
		mTextViewGender.setText(setText(DataCenter.reGender.get(setText(studentDetail.getGender()))));
		mTextViewGrade.setText(setText(studentDetail.getGrade_name()));
		mTextViewSubject.setText(setText(studentDetail.getSubjectname()));
		mTextViewAdress.setText(setText(studentDetail.getGeo_hash()));
		mTextViewComtent.setText(setText(studentDetail.getIntroduction()));
	}
	/**
	 * Returns "" for null or empty input, so the TextViews never receive null.
	 */
	private String setText(String rqStr)
	{
		if (TextUtils.isEmpty(rqStr))
		{
			return "";
		}
		return rqStr;
	}
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_call:
			// isLogined starts LoginActivity when no account is cached, so the click then does
			// nothing else here.
			if(isLogined())
			{
				call();
			}
			break;
		case R.id.button_tall:
			if(isLogined()&& studentDetail != null)
			{
				Intent i = new Intent(this,ChatActivity.class);
				i.putExtra("userId", studentDetail.getChatUsername());
				i.putExtra("nick_name", studentDetail.getNickname());
				i.putExtra("avatar", studentDetail.getAvatar());
				i.putExtra("gender", studentDetail.getGender());
				// The role extra is fixed at 1 for every chat opened from this screen.
				i.putExtra("role", 1);
				startActivity(i);
			}
			break;
		}
	}
	    private void call()
	    {
    		// The dialer opens only when the profile has loaded and has a non-empty primary
    		// mobile; otherwise the click is ignored.
    		if (studentDetail != null && !TextUtils.isEmpty(studentDetail.getPri_mobile()))
    		{
    			// ACTION_DIAL only pre-fills the number in the dialer and does not place the call.
    			Intent intent = new Intent(Intent.ACTION_DIAL,
    					Uri.parse("tel:" + studentDetail.getPri_mobile()));
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
    		}
	    }
	    
	    /**
	     * 判断是否登录
	     * @return 布尔值 if true返回已登录成功
	     */
	    private boolean isLogined(){
			boolean logined = true;
			if(!checkLoginState()){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				logined = false;
			}
			return logined;
	    }
	    
	    private boolean checkLoginState(){
			Account acc = GlobalCache.getInstance().getAccount();
			// Being logged in means only that GlobalCache holds a non-null Account.
			return acc==null?false:true;
		}
	    private void requestStudentInfo()
	    {
    		StudentProfileSVO request = new StudentProfileSVO();
    		// A non-numeric userid extra makes Integer.valueOf throw NumberFormatException here.
    		request.setUser_id(Integer.valueOf(userId));
    		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
    		zJsonRequest.setData(request);
    		HttpUtils_2.httpPost(this, "api/student/profile/seconde/get/", zJsonRequest,
    				studentDetailCallBack);
        } 
	    
	    private BaseRequestCallback studentDetailCallBack = new BaseRequestCallback()
	    {
	    
	    	public void onSuccess(int status, Object object)
	    	{
	    		// A null result leaves the views empty, and the buttons stay inert because
	    		// studentDetail remains null.
	    		studentDetail = (StudentProfileSVO)object;
	    		
		    	if (studentDetail != null)
		    	{
			    	setValues();
		    	}
	    	}
	    
		    public void onError(int status, String msg)
		    {
		    	super.onError(status, msg);
		    	
		    	// The server-supplied message is shown to the user as a long toast.
		    	Toast.makeText(StudentDetailActivity.this,msg,Toast.LENGTH_LONG).show();
		    }

		    public void onFinshed(int status, Object object)
		    {
		    	super.onFinshed(status, object);
		    	
		    	// Clearing pd after cancel stops a second finish callback from cancelling the
		    	// dialog again.
		    	if (pd != null)
		    	{
		    		pd.cancel();
		    		pd = null;
		    	}
		    }
	    };
}
