/*
 * Shows a teacher's profile, taken from the launching intent, as a read-only form, lets the user
 * switch into editing with the action bar's right button, and posts the edited profile to the
 * server when editing ends. Gender, grade and subject, address, tag and nickname each come back
 * from another screen through onActivityResult, keyed by request codes 1001 to 1004, and land in
 * the shared String fields that requestTeacherBasicEdit later reads. A new mobile number goes
 * through a dialog: request an SMS code, which starts a countdown on mHandler, then verify it.
 * Only the verified-success message copies the number into mobile. After a successful save the
 * cached teacher detail is refreshed and the new values are set as this activity's result.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.custom.SearchPickerDialog;
import com.bu54.data.DataCenter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherProfileEditRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherBasicInfoEditActivity extends BaseActivity implements View.OnClickListener
{
	private EditText mTextViewName;
	private EditText mEditTextNickName;
	private TextView mTextViewMobile;
	private TextView mTextViewAdress;
	private TextView mTextViewGender;
	private TextView mTextViewTag;
	private TextView mTextViewGrade;
	private EditText mTextViewTeachAge;
	/**
	 * Progress dialog shown while the save request runs; onFinshed cancels it and nulls the field.
	 */
	private BuProcessDialog pd;

	private CustomActionbar mcustab = new CustomActionbar();
	private String gender;
	private String name;
	private String birthdate;
	private String nickName;
	private String mobile;
	private String adress = "";
	private String adressDetail = "";
	/**
	 * Set only from the address screen's result; while they stay 0, requestTeacherBasicEdit leaves
	 * the coordinates out of the request.
	 */
	private double lat;
	private double lon;
	private String subject;
	private String grade;
	private String famoustag;
    private String teachAge;
    private String status;
    
    /**
     * Grades from the local database, renamed by restGradeData. Grade picker positions index this
     * list, and grade ids are resolved to names through it.
     */
    private List<MetaGrade> metaGrades;

	/**
	 * The gender and grade pickers share request code 1002, so this records which one was opened:
	 * 1 for gender, 2 for grade.
	 */
	private int index;
	/**
	 * Number typed in the mobile dialog. It is copied into mobile only when the handler receives
	 * the verification-success message 10004.
	 */
	private String changeMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherbasicinfoedit);
        initActionBar();
		getIntentData();
		// Grades must be loaded before setViewsValue, because setGradeOrSubject resolves grade ids
		// through metaGrades.
		metaGrades = restGradeData(MetaDbManager.getInstance(this)
				.getGrade());
        initViews();
        setViewsValue();
        // The screen starts in view mode, with isedit true; the right action bar button toggles
        // editing.
        setViewFocusable(false);
    }
    

    private void initViews()
    {
    	mTextViewName	 = (EditText) findViewById(R.id.tv_teacher_name);
    	mEditTextNickName    = (EditText) findViewById(R.id.tv_teacher_nickname);
    	mTextViewMobile  = (TextView) findViewById(R.id.tv_teacher_mobile);
    	mTextViewAdress  = (TextView) findViewById(R.id.tv_teacher_adress);
    	mTextViewGender  = (TextView) findViewById(R.id.tv_teacher_gender);
    	mTextViewTag	 = (TextView) findViewById(R.id.tv_teacher_tag);
    	mTextViewGrade   = (TextView)findViewById(R.id.tv_teacher_grade);
    	mTextViewTeachAge  = (EditText)findViewById(R.id.tv_teacher_teachage);
    	
    	mTextViewMobile.setOnClickListener(this);
    	mTextViewAdress.setOnClickListener(this);
    	mTextViewGender.setOnClickListener(this);
    	mTextViewGrade.setOnClickListener(this);
    	mTextViewTag.setOnClickListener(this);
    	mEditTextNickName.setOnClickListener(this);
    }
    
    private void getIntentData()
    {
    	Intent it = this.getIntent();

    	gender = it.getStringExtra("gender");
    	// The callers put the profile's birth date as a Date; it is sent on as "yyyy-MM-dd".
    	Object birth = it.getSerializableExtra("birthdate");
    	// If the extra is missing or not a Date, birthdate stays null and is sent as such.
    	birthdate = birth instanceof Date ? DateFormat.format("yyyy-MM-dd", (Date) birth).toString() : null;
    	name = it.getStringExtra("name");
    	nickName = it.getStringExtra("nickname");
    	mobile = it.getStringExtra("mobile");
    	adress = it.getStringExtra("adress");

    	subject = it.getStringExtra("subject");
    	grade = it.getStringExtra("grade");
    	famoustag = it.getStringExtra("famoustag");
    	// The extra key is "techage"; onSuccess returns the teaching age under the same key.
    	teachAge  = it.getStringExtra("techage");   
    	// A status of "01" locks name, teaching age, gender and grade in setViewFocusable, and
    	// skips their required checks in nextCheck.
    	status = it.getStringExtra("status");
    }

    private void initActionBar()
    {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("基本资料");
		mcustab.setRightText("编辑");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.getrightlay().setOnClickListener(this);
    }

    private void setViewsValue()
    {
    	mTextViewName.setText(name);
    	// The stored gender code is turned into display text through DataCenter.reGender.
    	// onActivityResult maps the text back with DataCenter.reSex.
    	mTextViewGender.setText(DataCenter.reGender.get(gender));
    	mEditTextNickName.setText(nickName);
    	mTextViewMobile.setText(mobile);
    	mTextViewAdress.setText(adress);
    	mTextViewTag.setText(famoustag); 
    	if(!TextUtils.isEmpty(teachAge)){
    		mTextViewTeachAge.setText(teachAge);
    	}
    	// 设置显示年级或科目---计算
    	setGradeOrSubject();
    	
    	//设置光标在末尾
    	CharSequence textnik = mEditTextNickName.getText();
		if(textnik instanceof Spannable){
			Spannable spanText = (Spannable)textnik;
			Selection.setSelection(spanText, textnik.length());
		}
		//设置光标在末尾
		CharSequence text = mTextViewName.getText();
		if(text instanceof Spannable){
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}
    }
    
    /**
     * grade holds one grade id or a comma-separated list of them. For example, "3,5", where id 3
     * is named A and id 5 is named B, shows as "A,B"; with a subject it becomes "A,B  " followed
     * by the subject name. An id not found in metaGrades adds an empty name, so "3,99" shows "A,".
     * If both grade and subject are empty, the view keeps its current text.
     */
    private void setGradeOrSubject(){
    	String strGrade;
    	String strSub;
    	if(!TextUtils.isEmpty(grade) && !TextUtils.isEmpty(subject)){
    		if(grade.contains(",")){
    			String[] gradeText = grade.split(",");
                StringBuffer sb = new StringBuffer();
    			for(int i=0; i<gradeText.length; i++){
    				sb.append(getGradeName(gradeText[i]));
    				if(i != gradeText.length -1){
    					sb.append(",");
    				}
    			}
    			strGrade = sb.toString();
    		} else {
    			strGrade = getGradeName(grade);
    		}
    		
    		strSub = MetaDbManager.getInstance(this)
					.getSubjectName(subject);
    		
    		mTextViewGrade.setText(strGrade + "  " + strSub);
    	} else if(!TextUtils.isEmpty(subject)){
    		strSub = MetaDbManager.getInstance(this)
					.getSubjectName(subject);
    		mTextViewGrade.setText(strSub);
    	} else if(!TextUtils.isEmpty(grade)){
    		if(grade.contains(",")){
    			String[] gradeText = grade.split(",");
                StringBuffer sb = new StringBuffer();
    			for(int i=0; i<gradeText.length; i++){
    				sb.append(getGradeName(gradeText[i]));
    				if(i != gradeText.length -1){
    					sb.append(",");
    				}
    			}
    			strGrade = sb.toString();
    		} else {
    			strGrade = getGradeName(grade);
    		}
    		mTextViewGrade.setText(strGrade);
    	}
    }

    
    /**
     * Copies the current view text back into the fields, then runs the checks in order; only the
     * first failing check shows a toast. The nickname is always required. Name, teaching age and
     * grade are required only when status is not "01". Name is not trimmed, while nickname, mobile
     * and teaching age are.
     */
    private boolean nextCheck(){
    	boolean next = false;
    	nickName = mEditTextNickName.getText().toString().trim();
    	mobile   = mTextViewMobile.getText().toString().trim();
    	name     = mTextViewName.getText().toString();
    	teachAge = mTextViewTeachAge.getText().toString().trim();
    	famoustag = mTextViewTag.getText().toString();
    	
    	if(TextUtils.isEmpty(nickName)){
    		Toast.makeText(this, "称呼不能为空", Toast.LENGTH_SHORT).show();
    	}else if(TextUtils.isEmpty(name) && !status.equals("01")){
    		Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
    	}else if(TextUtils.isEmpty(teachAge) && !status.equals("01")){
    		Toast.makeText(this, "教龄不能为空", Toast.LENGTH_SHORT).show();
    	}else if(TextUtils.isEmpty(mTextViewGrade.getText().toString()) && !status.equals("01")){
    		Toast.makeText(this, "年级不能为空", Toast.LENGTH_SHORT).show();
    	}else{
    		next = true;
    	}

    	return next;
    }

    /**
     * 控件监听事件写这个
     */
    public void onClick(View v)
    {
	    switch (v.getId())
	    {
		    case R.id.ab_standard_leftlay: {
			    finish();
			    break;
		    }
		    case R.id.ab_standard_rightlay: {
			    // While isedit is true the form is in view mode. The first tap unlocks the views
			    // and relabels the button; the next tap locks them again and submits only if
			    // nextCheck passes.
			    if (isedit)
			    {
				    isedit = false;
					mcustab.setRightText("完成");
					setViewFocusable(true);
			    } else
			    {
			    	isedit = true;
					mcustab.setRightText("编辑");
					setViewFocusable(false);
					if(nextCheck()){
						// The dialog is cancelled in suCallBack.onFinshed.
						pd = BuProcessDialog.showDialog(this);
						requestTeacherBasicEdit();
					}
			    }
			    break;
		    }
		    case R.id.tv_teacher_nickname:
		    	Intent intent = new Intent(this, StudentNickNameEditActivity.class);
				intent.putExtra("teacherNickName", nickName);
				intent.putExtra("isTeacherNickname", true);
				// The new nickname comes back under request code 1004 and is only put into the
				// view; nextCheck later reads it from there.
				this.startActivityForResult(intent, 1004);
				break;
			case R.id.tv_teacher_gender:
				index = 1;
				startActivityForResult(
						new Intent(this, SearchPickerDialog.class).putExtra(
								"value1", DataCenter.sex)
								.putExtra("count", 1).putExtra("title", "请选择性别"),
						1002);
				break;
			case R.id.tv_teacher_tag:
				startActivityForResult(
						new Intent(this, TeacherFamousTagActivity.class)
								.putExtra("famoustag", famoustag),
						1003);
				break;
			case R.id.tv_teacher_mobile:
				showMobileDialog();
				break;
			case R.id.tv_teacher_adress:
				startActivityForResult(
						new Intent(this, BaiduAreaSearchActivity.class).putExtra(
								"adress", adress).putExtra("adressDetail",
								adressDetail), 1001);
				break;
			case R.id.tv_teacher_grade:
				index = 2;
				// Passes grade names in metaGrades order. In the result, value1 indexes metaGrades
				// and value2 indexes the subject types of the chosen grade.
				startActivityForResult(
						new Intent(this, SearchPickerDialog.class).putExtra(
								"value1", getGrade()).putExtra("count",
								6).putExtra("title", "请选择年级"), 1002);
				break;
	    }
    }

    private boolean isedit = true;
    /**
     * Tag, mobile, address and the nickname's enabled state always follow the flag. Focus, click
     * state and text colour of name, nickname, teaching age, gender and grade change only when
     * status is not "01".
     */
    private void setViewFocusable(boolean isfocusable){
    	if(!status.equals("01")){
	    	mTextViewName.setFocusable(isfocusable);
			mTextViewName.setFocusableInTouchMode(isfocusable);
			
			mEditTextNickName.setFocusable(isfocusable);
			mEditTextNickName.setFocusableInTouchMode(isfocusable);
			
			mTextViewTeachAge.setFocusable(isfocusable);
			mTextViewTeachAge.setFocusableInTouchMode(isfocusable);
			
			mTextViewGender.setClickable(isfocusable);
			mTextViewGender.setEnabled(isfocusable);
			
			mTextViewGrade.setClickable(isfocusable);
			mTextViewGrade.setEnabled(isfocusable);
			if(isfocusable){
				mTextViewName.setTextColor(getResources().getColor(R.color.text_color_grey));
				mEditTextNickName.setTextColor(getResources().getColor(R.color.text_color_grey));
				mTextViewGender.setTextColor(getResources().getColor(R.color.text_color_grey));
				mTextViewTeachAge.setTextColor(getResources().getColor(R.color.text_color_grey));
				mTextViewGrade.setTextColor(getResources().getColor(R.color.text_color_grey));
			} else {
				mTextViewName.setTextColor(getResources().getColor(R.color.textcolor_grey));
				mEditTextNickName.setTextColor(getResources().getColor(R.color.textcolor_grey));
				mTextViewGender.setTextColor(getResources().getColor(R.color.textcolor_grey));
				mTextViewTeachAge.setTextColor(getResources().getColor(R.color.textcolor_grey));
				mTextViewGrade.setTextColor(getResources().getColor(R.color.textcolor_grey));
			}
    	}
		mTextViewTag.setClickable(isfocusable);
		mTextViewMobile.setClickable(isfocusable);
		mTextViewAdress.setClickable(isfocusable);

		mTextViewTag.setEnabled(isfocusable);
		mTextViewMobile.setEnabled(isfocusable);
		mTextViewAdress.setEnabled(isfocusable);
		mEditTextNickName.setEnabled(isfocusable);
    }
    
    private EditText mEditMobileNum;
	private EditText mEditCode;
	private Button mButtonOK; // 验证
	private Button mButtonCancl;
	private Button mButtonGetCode = null;

    /**
     * The dialog's views are stored in fields each time it opens, so the countdown and
     * resetCodeCount act on the most recently shown dialog's button.
     */
    private void showMobileDialog(){
			View v = View.inflate(this, R.layout.dialog_mobile_edit, null);
			
			mEditMobileNum = (EditText) v.findViewById(R.id.view_mobilenum);
			
			mEditCode      = (EditText) v.findViewById(R.id.view_vertify_code);
			
			mButtonGetCode = (Button)v.findViewById(R.id.button_get_code);  //获取验证码
			mButtonOK      = (Button)v.findViewById(R.id.button_confirm);  // 验证
			mButtonCancl   = (Button)v.findViewById(R.id.button_cancl);
				
			 AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			 final AlertDialog create   = builder.setView(v).create();
			 create.show();
			 
			 // Read right after inflating, so this is the layout's initial text; the confirm
			 // button overwrites it with the typed number.
			 changeMobile = mEditMobileNum.getText().toString();
			 mButtonGetCode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   if(TextUtils.isEmpty(mEditMobileNum.getText().toString())){
						   Toast.makeText(TeacherBasicInfoEditActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					   }else if(!isValidMobileNo(mEditMobileNum.getText().toString())){
						   Toast.makeText(TeacherBasicInfoEditActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					   }else{
						   requestHttpForCode(mEditMobileNum.getText().toString(), getCodeCallback);
					   }
				}
			});
			
			mButtonOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if(TextUtils.isEmpty(mEditMobileNum.getText().toString())){
					   Toast.makeText(TeacherBasicInfoEditActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				    }else if(!isValidMobileNo(mEditMobileNum.getText().toString())){
					   Toast.makeText(TeacherBasicInfoEditActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				    }else if(TextUtils.isEmpty(mEditCode.getText().toString())){
					   Toast.makeText(TeacherBasicInfoEditActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
				    }else{
				    	// Keeps the number as it was at confirm time; the verification callback
				    	// applies this value, not whatever the field holds later.
				    	changeMobile = mEditMobileNum.getText().toString();
				    	// Stops any running countdown before verifying.
				    	resetCodeCount();
				    	requestHttpForVerSMSCode(mEditMobileNum.getText().toString(), mEditCode.getText().toString(), mVerfitySMSCodeCallback);
				    	// The dialog closes without waiting for the reply. The outcome shows only
				    	// as a toast from mHandler, and on success the mobile view is updated.
				    	if(create != null){
			    	        create.dismiss();
			    	        create.cancel();
			    		}
					}
				}
			});
			
			mButtonCancl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(create != null){
    	               create.dismiss();
    	               create.cancel();
    		        }
				}
			});
		}
		
	private boolean isValidMobileNo(String MobileNo) {
		// Accepts exactly 11 digits starting with 1. "13800000000" matches; "1380000000", with 10
		// digits, and "23800000000" fail. The anchors make find() behave as a full match.
		String regExp = "^[1]\\d{10}$";
	    Pattern p = Pattern.compile(regExp);
	    Matcher m = p.matcher(MobileNo);
	    return m.find();
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {	    
    	// resultCode is not checked; any result that carries data is applied.
    	if(requestCode == 1001){   // 位置数据返回
    		if(data!=null){
    			   adress = data.getStringExtra("adress");
    			   adressDetail = data.getStringExtra("adressDetail");
    			   lat = data.getDoubleExtra("latitude", 0);
    			   lon = data.getDoubleExtra("longitude", 0);
    			   // The view shows address and detail joined with no separator, and the same
    			   // joined text is what gets saved.
    			   mTextViewAdress.setText(adress+adressDetail);
    		   }
    	} else if(requestCode == 1002){ // 年级科目、性别的返回
    		if(data!=null){
    			int postion = data.getIntExtra("value1",-1);
    			if (index == 1) {
					mTextViewGender.setText(DataCenter.sex[postion]);
				 
					// Converts the chosen gender label back to its code.
					gender = DataCenter.reSex.get(DataCenter.sex[postion]);
				}else {
					int postion2 = data.getIntExtra("value2", -1);
					// A grade pick replaces any comma-separated list with one id. The subject is
					// then looked up among that grade's subject types at position value2.
					grade = metaGrades.get(postion).getId()+"";
					MetaSubject_type metaSubject_type = MetaDbManager.getInstance(this)
							.getSubject_typeByGrade(grade).get(
									postion2);
					subject = metaSubject_type.getSubjectcode();
					setGradeOrSubject();
				}
    		}
    		
    	} else if(requestCode == 1003){
    		if(data!=null){
    			   // famoustag takes the returned value even when it is empty, but the view
    			   // changes only for a non-empty tag.
    			   famoustag = data.getStringExtra("famoustag");
    			   if (!TextUtils.isEmpty(famoustag)){
    				   mTextViewTag.setText(data.getStringExtra("famoustag"));
    			   }

    		}
    	} else if(requestCode == 1004){
    		if(data!=null){
				String content = data.getStringExtra("content");
				if(!TextUtils.isEmpty(content)){
					mEditTextNickName.setText(content);
				}
			}
    						
        }
    }
    
    /**
     * Handles the save response. onSuccess updates GlobalCache's account only when both the
     * account and its teacher detail exist, then sets RESULT_OK with the saved values; it does not
     * finish the activity.
     */
    private BaseRequestCallback suCallBack = new BaseRequestCallback()
	{

		@Override
		public void onSuccess(int status, Object object)
		{
			Toast.makeText(TeacherBasicInfoEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			if(GlobalCache.getInstance().getAccount() != null && 
					GlobalCache.getInstance().getAccount().getTeacherDetail() != null){
				TeacherDetail teacherDetail = GlobalCache.getInstance().getAccount().getTeacherDetail();
				// 刷新之前数据信息
				GlobalCache.getInstance().getAccount().setNickName(nickName);
				teacherDetail.setNickname(nickName);
				teacherDetail.setGender(gender);
				teacherDetail.setcName(name);
				teacherDetail.setFamous_tag(famoustag);
				teacherDetail.setGrade(grade);
				teacherDetail.setSubject(subject);
				teacherDetail.setPriMobile(mobile);
				GlobalCache.getInstance().getAccount().setMobileNum(mobile);
				teacherDetail.setDisplayAddr(adress+adressDetail);
				
			}
		    Intent data = new Intent();
			data.putExtra("nickname", nickName);
			data.putExtra("mobile", mobile);
			// Address and detail are joined, matching what the address view shows.
			data.putExtra("adress", adress+adressDetail);
			data.putExtra("gender", gender);
			data.putExtra("name", name);
			data.putExtra("famoustag", famoustag);
			data.putExtra("gradeCode", grade);
			data.putExtra("subjectCode", subject);
			data.putExtra("techage", teachAge);
			setResult(RESULT_OK, data);
		}

		@Override
		public void onError(int status, String msg)
		{
			super.onError(status, msg);
			Toast.makeText(TeacherBasicInfoEditActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFinshed(int status, Object object)
		{
			super.onFinshed(status, object);
			// Null check and reset, so a later save creates its own dialog.
			if (pd != null)
			{
				pd.cancel();
				pd = null;
			}
		}

	};

	/**
	 * Builds the profile edit request from the fields nextCheck just refreshed. The display
	 * address comes from the view text, and the nickname from the view directly.
	 */
	private void requestTeacherBasicEdit() {
		TeacherProfileEditRequest request = new TeacherProfileEditRequest();
		request.setUserId((int) GlobalCache.getInstance().getAccount()
				.getUserId());
		request.setcName(name);
		request.setBirthdate(birthdate);
		request.setDisplayAddr(mTextViewAdress.getText().toString().trim());
		request.setGender(gender);
		request.setPriMobile(mobile);
		request.setNickname(mEditTextNickName.getText().toString());
		request.setFamous_tag(famoustag);
		request.setGrade(grade);
		request.setSubject(subject);
		// Coordinates are sent only when both are positive. The default 0, meaning no address was
		// picked, leaves them out, and so does any non-positive value.
		if (lat > 0 && lon > 0) {
			request.setLatitude(BigDecimal.valueOf(lat));
			request.setLongitude(BigDecimal.valueOf(lon));
		}
		if(!TextUtils.isEmpty(teachAge)){
			// teachAge must parse as an integer here; it is sent as the tech range id.
			request.setTech_range_id(Integer.valueOf(teachAge));
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(this, "api/teacher/profile/edit",
				zJsonRequest, suCallBack);
	}
    
    /**
     * Posts the phone number with type "sms_regist" to request an SMS code. Exceptions while
     * building or sending are only logged, and the callback may then never run.
     */
    public  void requestHttpForCode(String phoneNum, IHttpCallback callback)
		{
		  try
		  {
			 String httpUrl ="ubus/services/obtainCode";
			 JSONObject jo = new JSONObject();
			 jo.accumulate("outboundtelno", phoneNum);
             jo.accumulate("type", "sms_regist");
		     HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),  callback);
		    
		  } catch (Exception e)
		  {
		    Log.i(getClass().getName(), e.getMessage());
		  }
		}
    
    /**
     * Posts the phone number and the entered code, with the same "sms_regist" type, for
     * verification; exceptions are handled as in requestHttpForCode.
     */
    public  void requestHttpForVerSMSCode(String phoneNum,String SMSCode, IHttpCallback callback)
	{
	  try
	  {
		 String httpUrl ="ubus/services/verificationSMSCode";
		 JSONObject jo = new JSONObject();
		 jo.accumulate("primobile", phoneNum);
		 jo.accumulate("vericode", SMSCode);
		 jo.accumulate("type", "sms_regist");
	     HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),  callback);
	    
	  } catch (Exception e)
	  {
	    Log.i(getClass().getName(), e.getMessage());
	  }
	}
    
    /**
     * Turns the code request's reply into mHandler messages. A "status" of "ok" gives 10000 and
     * restarts the countdown. Any other status gives 10002 carrying "Error_msg". A non-OK HTTP
     * status gives 10003, and so does a JSON error, including a missing "Error_msg", which makes
     * get throw.
     */
    IHttpCallback getCodeCallback = new IHttpCallback()
	{

		public void httpCallback(int status, String response)
		{
			if (status == HttpUtils_2.HTTP_STATUS_OK)
			{
			  try
			  {
			    JSONObject res = new JSONObject(response);
			    if (res.has("status") && res.get("status").equals("ok"))
			    {
			        Message msg = new Message();
			    	msg.what = 10000;
			    	msg.obj = "获取验证码成功";
			        mHandler.sendMessage(msg);
			    	// Removes any pending tick first, so a repeated request does not run two
			    	// countdowns.
			    	mHandler.removeCallbacks(mCountDownRunnable);
			    	mCountNum = 59;
			    	mHandler.post(mCountDownRunnable); // 开始倒计时
			     
					} else
					{
						Message msg = new Message();
				    	msg.what = 10002;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e)
				{
					mHandler.sendEmptyMessage(10003);
					LogUtil.e(e.getMessage());
				}
			} else
			{
				mHandler.sendEmptyMessage(10003);
			}
		} 

	};
	
	
 /**
  * Same reply handling as getCodeCallback, but success sends 10004, which applies changeMobile,
  * and failures send 30001.
  */
 IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback()
    {
		
		@Override
		public void httpCallback(int status, String response)
		{
			if (status == HttpUtils_2.HTTP_STATUS_OK)
			{
			  try
			  {
			    JSONObject res = new JSONObject(response);
			    if (res.has("status") && res.get("status").equals("ok"))
			    {
			      Message msg = new Message();
			      msg.what = 10004;
				  msg.obj = "手机号验证成功";
				  mHandler.sendMessage(msg);
				    
					} else
					{
						Message msg = new Message();
				    	msg.what = 10002;
						msg.obj = res.get("Error_msg");
						mHandler.sendMessage(msg);
						
					}
				} catch (JSONException e)
				{
					mHandler.sendEmptyMessage(30001);
					LogUtil.e(e.getMessage());
				}
			} else
			{
				mHandler.sendEmptyMessage(30001);
			} 
		}
	};

	
	/**
	 * Runs on the main thread and shows each result as a toast. 10002 and 10003 also reset the
	 * countdown so the user can request a new code. 10004 is the only path that changes mobile.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
			case 10000: // 获取验证码成功
				Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_LONG).show();
				break;
			case 10002:
				Toast.makeText(getApplicationContext(), (String)m.obj, Toast.LENGTH_LONG).show();
				resetCodeCount();
				break;
			case 10003: // 获取验证码失败
				Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
				resetCodeCount();
				break;
			case 10004: // 验证验证码成功
				Toast.makeText(getApplicationContext(), "手机号验证成功", Toast.LENGTH_LONG).show();
				mobile = changeMobile;
                mTextViewMobile.setText(mobile);
				break;
			case 30001: // 验证验证码失败
				Toast.makeText(getApplicationContext(), "手机号验证失败", Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(m);
		}

	};

	 private int			mCountNum = 59;
	/**
	 * Only ever posted to mHandler, so run() executes on the main thread once a second. Starting
	 * from 59 the button shows 59 down to 2, and when the count reaches 1 it re-enables the
	 * button. That is 58 ticks, after which the counter is back at 59.
	 */
	Thread	mCountDownRunnable	= new Thread(new Runnable()
		 					{

		 
		 						public void run()
		 						{
		 							if (mCountNum > 1)
		 							{
		 								setRegetCodeButtonAvaiable(false);
		 								mButtonGetCode.setText("重新获取(" + mCountNum + ")");
		 								mCountNum--;
		 								mHandler.postDelayed(mCountDownRunnable, 1000);
		 							} else
		 							{
		 								mButtonGetCode.setText("获取验证码");
		 								setRegetCodeButtonAvaiable(true);
		 								mCountNum = 59;
		 							}
		 						}
		 					});
/**
 * Enabled shows the orange active style; disabled shows the edit-text background with
 * hint-coloured text.
 */
private void setRegetCodeButtonAvaiable(boolean avaiable)
{
  mButtonGetCode.setEnabled(avaiable);
  if (avaiable)
  {
    mButtonGetCode.setBackgroundColor(getResources().getColor(R.color.color_orange));
    mButtonGetCode.setTextColor(getResources().getColor(R.color.white));
  } else
  {
    mButtonGetCode.setBackgroundResource(R.drawable.shape_eidttext_background);
    mButtonGetCode.setTextColor(getResources().getColor(R.color.text_color_hint));
    
  }
}

/**
 * The countdown is stopped by removing its pending posts from mHandler, which requires the dialog
 * button to exist. It then restores the label and button and resets the counter to 59.
 */
private void resetCodeCount()
{
  if (mCountDownRunnable != null)
  {
    mCountDownRunnable.interrupt();
  
    mHandler.removeCallbacks(mCountDownRunnable);
    mButtonGetCode.setText("获取验证码");
    setRegetCodeButtonAvaiable(true);
    mCountNum = 59;
  }
}

	/**
	 * The array has the same size and order as metaGrades, so a picker position maps straight back
	 * to metaGrades. Entries with an empty name are left null.
	 */
	private String[] getGrade(){
		String[] grade = new String[metaGrades.size()];
		for (int i = 0; i < metaGrades.size(); i++) {
			if (!TextUtils.isEmpty(metaGrades.get(i).getName())) {
				grade[i] = metaGrades.get(i).getName();
			}
		}
		return grade;
	}
	
	/**
	 * Linear search that compares the id as a string; it returns "" when no grade matches.
	 */
	private String getGradeName(String gradeId){
		String name = "";
		for(MetaGrade g : metaGrades){
			if(gradeId.equals(String.valueOf(g.getId()))){
				name = g.getName();
				break;
			}
		}
		return name;
	}
	
	/**
	 * Renames some grades in place on the database objects: tilde ranges become hyphen ranges, and
	 * the single-year grades become "1-N" ranges. It returns them in the same order in a new list,
	 * or null when the input is null or empty.
	 */
	private List<MetaGrade> restGradeData(List<MetaGrade> list){
		List<MetaGrade> mList = null;
		if (null != list && list.size() != 0) {
			mList = new ArrayList<MetaGrade>();
			for (MetaGrade g : list) {
				String name = g.getName();
				if (name.equals("小学1~5年级")) {
					g.setName("小学1-5年级");
				} else if (name.equals("小学6年级")) {
					g.setName("小学1-6年级");
				} else if (name.equals("初中1~2年级")) {
					g.setName("初中1-2年级");
				} else if (name.equals("初中3年级")) {
					g.setName("初中1-3年级");
				} else if (name.equals("高中1~2年级")) {
					g.setName("高中1-2年级");
				} else if (name.equals("高中3年级")) {
					g.setName("高中1-3年级");
				}
				mList.add(g);
			}
		}
		return mList;
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so none runs after the activity is destroyed.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

}
