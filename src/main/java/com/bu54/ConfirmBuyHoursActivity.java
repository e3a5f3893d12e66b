/*
 * Confirms the purchase of a block of teaching hours from a teacher's package. Price, hours,
 * description, teacher id, package id and an optional TeacherDetail come from intent extras. If no
 * detail is passed, it is fetched from the profile endpoint and the views are filled when it
 * arrives. On OK the phone number is checked and saved under "login_account", and an order is
 * posted to the course-card endpoint; success opens the payment channel screen. finish is
 * overridden to ask for confirmation, so the back arrow and every other finish call go through
 * that dialog first.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PayOrderInfoResponse;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

public class ConfirmBuyHoursActivity extends BaseActivity implements View.OnClickListener {
	private Button mButtonOk;
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Shown as-is after a "￥" sign in two views.
	 */
	String totalPrice;
	private String desc;
	private String price;
	/**
	 * Read from a float extra and truncated, e.g. 2.5 becomes 2; it is 0 when the extra is absent.
	 */
	int totalHours;//总小时数
	/**
	 * Used only to fetch the profile when no TeacherDetail was passed; the order itself takes the
	 * id from teacherDetail.
	 */
	private int teacherId;
	/**
	 * Sent as teacher_card_id in the order.
	 */
	private String packageId;
	TeacherDetail teacherDetail;
	
	private TextView mTextViewTeacherName;
	private TextView mTextViewPrice;
	private TextView mTextViewSubject;
	private TextView mTextViewHours;
	private EditText mEditTextPhoneNum;
	private TextView mTextViewTotalPrice;
	private TextView mTextViewcardName;
	private TextView mTextViewcardDesc;
	private TextView mTextViewcardPrice;
	private TextView mTextViewcardAllPrice;
	private String cardName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_buy_hours);
		mcustab.init(this, this.getSupportActionBar(), 5);
		mcustab.setTitleText("订单确认");
		mcustab.getleftlay().setOnClickListener(this);
		
		initViews();
		// initData must run first because it sets teacherDetail, and initViews must run before any
		// fill because fillViewWithData writes those views.
		initData();
		if(teacherDetail != null){
			fillViewWithData();
		}else{
			requestTeacherInfo(teacherId + "");
		}
		
	}
	
	private void requestTeacherInfo(String teacherId) {
		// The dialog is dismissed in teacherDetailCallBack's onFinshed.
		showProgressDialog();
		DetailRequest teacherInfoRequest = new DetailRequest();
		// 设置用户ID为老师ID
		teacherInfoRequest.setUserId(teacherId);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(teacherInfoRequest);
		HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy",
				zJsonRequest, teacherDetailCallBack);
	}
	
	private void initData(){
		Intent intent = getIntent();
		totalPrice = intent.getStringExtra("totalPrice");
		totalHours = (int) intent.getFloatExtra("totalHours", 0);
		desc = intent.getStringExtra("desc");
		price = intent.getStringExtra("price");
		teacherId = intent.getIntExtra("teacherId", 0);
		teacherDetail = (TeacherDetail)intent.getSerializableExtra("teacherDetail");
		packageId = intent.getStringExtra("packageId");
	}
	
	private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {
		public void onSuccess(final int status, final Object object) {
			teacherDetail = (TeacherDetail) object;
			fillViewWithData();
		}

		@Override
		public void onError(int status, final String msg) {
			super.onError(status, msg);
		}

		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
		}
	};
	
	private void fillViewWithData(){
		// The subject name is looked up through MetaDbManager for both this view and the subject
		// view.
		mTextViewTeacherName.setText(teacherDetail.getNickname()+"("+MetaDbManager.getInstance(this).getSubjectName(teacherDetail.getSubject())+")");
		mTextViewPrice.setText(price + "元/小时");
		mTextViewSubject.setText(MetaDbManager.getInstance(this).getSubjectName(teacherDetail.getSubject()));
		mTextViewHours.setText(totalHours + "小时");
		mTextViewTotalPrice.setText("￥" + totalPrice);
		mTextViewcardPrice.setText("￥" + totalPrice);
		// When logged in, the account's mobile number is filled in and the field is locked.
		if(GlobalCache.getInstance().isLogin()) {
			mEditTextPhoneNum.setText(GlobalCache.getInstance().getAccount().getMobileNum());
			mEditTextPhoneNum.setEnabled(false);
		}
		mTextViewcardDesc.setText(desc);
		mTextViewcardName.setText(totalHours+"小时");
		// Unit price over the hour count, e.g. price "80" with 3 hours shows "￥80" then "x 3" on a
		// new line.
		mTextViewcardAllPrice.setText("　￥"+price+"\nx "+totalHours);
		
	}
	

	private void initViews() {
		mTextViewTeacherName = (TextView) findViewById(R.id.textview_teacher_name);
		mTextViewPrice = (TextView) findViewById(R.id.textview_price);
		mTextViewSubject = (TextView) findViewById(R.id.textview_subject);
		mTextViewHours = (TextView) findViewById(R.id.textview_hours);
		mEditTextPhoneNum = (EditText) findViewById(R.id.edittext_phonenum_input);
		mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);
		mButtonOk = (Button) findViewById(R.id.button_ok);
		mButtonOk.setOnClickListener(this);
		
		mTextViewcardName = (TextView) findViewById(R.id.textview_order_cardname);
		mTextViewcardDesc = (TextView) findViewById(R.id.textview_order_card);
		mTextViewcardPrice = (TextView) findViewById(R.id.textview_order_price);
		mTextViewcardAllPrice = (TextView) findViewById(R.id.textview_hours_allprice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.button_ok: {
				MobclickAgent.onEvent(ConfirmBuyHoursActivity.this, "ykSureBtn");
				// The empty check comes first so an empty field gets its own message.
				if(TextUtils.isEmpty(mEditTextPhoneNum.getText().toString())){
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// The number must pass Util.isValidMobileNo and also be exactly 11 characters
				// after trimming.
				if(!Util.isValidMobileNo(mEditTextPhoneNum.getText().toString().trim()) ||
						mEditTextPhoneNum.getText().toString().trim().length()!=11){
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
					return;
				}
				// Returns before the progress dialog is shown while the teacher detail is still
				// missing.
				if(teacherDetail == null){
					return;
				}
				showProgressDialog();
				// Saved before the request, whatever its outcome.
				UtilSharedPreference.saveString(this, "login_account", mEditTextPhoneNum.getText().toString().trim());
				placeOrder();
			}
			break;

		default:
			break;
		}

	}

	private void placeOrder() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		PayOrderRequest payOrderRequest=new PayOrderRequest();
		payOrderRequest.setTeacher_id(teacherDetail.getUserId()+"");
		payOrderRequest.setMobile(mEditTextPhoneNum.getText().toString().trim());
		payOrderRequest.setTeacher_card_id(packageId);
		payOrderRequest.setTotal_hours(totalHours+"");
		payOrderRequest.setFromid("android");
		zJsonRequest.setData(payOrderRequest);
		HttpUtils_2.httpPost(this, "/api/user/coursecard/saveorder/", zJsonRequest, new BaseRequestCallback(){
			
			@Override
			public void onSuccess(int status, Object object) {
				PayOrderInfoResponse result = (PayOrderInfoResponse) object;
				Intent intent = new Intent(ConfirmBuyHoursActivity.this, OrderPaySelectPayChannel.class);
				intent.putExtra("tadeNum", result.getOrderId());
				intent.putExtra("teacherId", result.getTeacherId());
				intent.putExtra("tradePrice", result.getOrderAmount());
				intent.putExtra("userId", result.getUser_id());
				// Opened with startActivity, so this screen stays open beneath the payment screen.
				startActivity(intent);
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				super.onError(errorCode, msg);
				Toast.makeText(ConfirmBuyHoursActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinshed(int status, Object object) {
				super.onFinshed(status, object);
				// Closes the progress dialog opened in onClick.
				dismissProgressDialog();
			}
		});
		
	}
	@Override
	public void finish() {
		// The "再想想" button has no listener and only closes the dialog; "确定放弃" calls the real
		// finish.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("无机构加价，个性化辅导，确定要放弃？");
		builder.setPositiveButton("再想想", null)
				.setNegativeButton("确定放弃", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConfirmBuyHoursActivity.super.finish();
					}
				});
		builder.create().show();
	}
}
