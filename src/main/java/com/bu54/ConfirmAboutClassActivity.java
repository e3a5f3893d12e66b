/*
 * Shows a summary of a lesson booking passed in through the intent (an AboutClass plus a list of
 * CourseScheduleVO) and, on confirm, posts it as an order to "api/user/pay/addorder/". placeOrder
 * copies the booking's type, address and grade and the cached account's user id into every
 * schedule, then wraps the schedules in a PayOrderInfoRequest. The isLoading flag is shared
 * between the click handler and the callback, so only one order request runs at a time. On success
 * the callback opens the payment channel screen, logs a purchase event, returns result 1 and
 * finishes; on error it shows a dialog or a toast.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.AboutClass;
import com.bu54.bean.Account;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.PayOrderInfoRequest;
import com.bu54.net.vo.PayOrderInfoResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/** 
 * 确定约课页面
 * 
 */
public class ConfirmAboutClassActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code given to startActivityForResult when the payment screen is opened.
	 */
	public static int FILED_FORM_RESULT = 495;
	// 导航栏相关
	private CustomActionbar mcustab = new CustomActionbar();
	private TextView tvTotalPrice;
	private TextView tvTotalTime;
	private TextView tvSubject;
	private TextView tvType;
	private TextView tvAddress;
	private TextView tvGrade;
	private TextView tvStartTime;
	private TextView tvTime;
	private Button btOk;
	private AboutClass ac;
	/**
	 * Filled from the "CourseScheduleVO" extra and sent as the order's schedule list; its first
	 * entry supplies the teacher id, so an empty list makes get(0) throw in placeOrder.
	 */
	ArrayList<CourseScheduleVO> schedules;
	private TextView tv_teacherName;

	/**
	 * True from the moment the order is posted until onSuccess or onError runs; while true, taps
	 * on the confirm button are ignored.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_about_class);
		// Both extras must be read before initView, which dereferences ac straight away.
		ac = (AboutClass)getIntent().getSerializableExtra("ac");
		schedules = (ArrayList<CourseScheduleVO>) getIntent().getSerializableExtra("CourseScheduleVO");
		initView();
		initValue();
	}

	private void initView() {
		tvTotalPrice = (TextView) this.findViewById(R.id.tv_total_price);
		tvTotalPrice.setText(ac.getTotalPrice() + "元");
		tvTotalTime = (TextView) this.findViewById(R.id.tv_total_time);
		tvTotalTime.setText(ac.getTotalTime() + "小时");
		tvSubject = (TextView) this.findViewById(R.id.tv_subject);
		tv_teacherName = (TextView) this.findViewById(R.id.tv_teacherName);
		tv_teacherName.setText(ac.getTeacherName());
		tvSubject.setText(Util.getTeacherSubjectString(ac.getSubject()));
		btOk = (Button) this.findViewById(R.id.bt_about_class);
		btOk.setOnClickListener(this);
		
		tvType = (TextView) this.findViewById(R.id.tv_type);
		tvAddress = (TextView) this.findViewById(R.id.tv_address);
		// Type 3 and type 1 show the booking's address, while type 2 shows a note that customer
		// service will call; any other value leaves both views with their layout text.
		if (ac.getType() == 3) {
			tvType.setText("老师上门");
			tvAddress.setText(ac.getAddress());
		} else if (ac.getType() == 2) {
			tvType.setText("教学点");
			tvAddress.setText("客服稍后电话联系您");
		} else if (ac.getType() == 1) {
			tvType.setText("学生上门");
			tvAddress.setText(ac.getAddress());
		}
		
		tvGrade = (TextView) this.findViewById(R.id.tv_grade);
		tvGrade.setText(Util.getTeacherGradeString1(ac.getGrade()));
		tvStartTime = (TextView) this.findViewById(R.id.tv_start_date);
		// Month and day are zero-padded, with Chinese year, month and day suffixes after each
		// field.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日");
		tvStartTime.setText(dateformat.format(ac.getStartDate()));
		tvTime = (TextView) this.findViewById(R.id.tv_time);
		// Cycle is shown as a number of weeks; the compound drawables are cleared so the row shows
		// no icon.
		tvTime.setText(ac.getCycle()+"周");
		tvTime.setCompoundDrawablePadding(0);
		tvTime.setCompoundDrawables(null, null, null, null);
	}
	
	private void initValue() {
		// The left layout's click reaches onClick, whose ab_standard_leftlay case finishes the
		// screen.
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("确认约课");
		mcustab.getleftlay().setOnClickListener(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_about_class:
				if (!isLoading) {
					// Nothing happens when no account is cached, and isLoading then stays false.
					placeOrder();
				}
				break;
			case R.id.ab_standard_leftlay:
				finish();
				break;
			default:
				break;
		}
	}
	
	private void placeOrder() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			for (CourseScheduleVO orderSchedule : schedules) {
				// Each schedule gets the same values; the type is sent as its decimal string, e.g.
				// 3 becomes "3".
				orderSchedule.setStudyType(ac.getType()+"");
				orderSchedule.setAddr(ac.getAddress());
				orderSchedule.setGrade(ac.getGrade());
				orderSchedule.setStudentId((int)account.getUserId());
			}

			PayOrderInfoRequest payOrderInfoRequest = new PayOrderInfoRequest();
			payOrderInfoRequest.setUserId(account.getUserId() + "");
			payOrderInfoRequest.setTeacherId(schedules.get(0).getTeacherId() + "");
			payOrderInfoRequest.setAmount(ac.getTotalPrice() + ""); 
			payOrderInfoRequest.setSubjectName(Util.getTeacherSubjectString(ac.getSubject()));
			// Uses the account's Chinese name when it is non-null, otherwise the nickname.
			payOrderInfoRequest.setBodyStr((account.getChinaName()!=null?account.getChinaName():account.getNickName()) + "选的课程");
			payOrderInfoRequest.setCourseScheduleVOList(schedules);
			
			// 请求的参数
			ZJsonRequest<Object> jsonRequest = ZJsonRequest.getDefault();
			jsonRequest.setData(payOrderInfoRequest);
			
			// The JSON text is only written to the log; httpPost is given the request object
			// itself.
			String params = jsonRequest.toJson();
			Log.d("dev_tag", params);
			// Set before posting so that a second tap during the request is dropped.
			this.isLoading = true;
			HttpUtils_2.httpPost(this, "api/user/pay/addorder/", jsonRequest, placeOrderCallBack);
			
		}
		
	}
	
	private BaseRequestCallback placeOrderCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			
			if(this!=null){
				Toast.makeText(ConfirmAboutClassActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
			}
			PayOrderInfoResponse respone = (PayOrderInfoResponse)object;
			String orderId =respone.getOrderId();
			String orderAmount = respone.getOrderAmount();
			String teacherId = respone.getTeacherId();
			
			// 把订单号、价格、老师信息传到支付页面
			Intent intent = new Intent(ConfirmAboutClassActivity.this, OrderPaySelectPayChannel.class);
			// The same three values are reused as keys in the analytics map below.
			intent.putExtra("tadeNum",orderId);
			intent.putExtra("teacherId", teacherId);
			intent.putExtra("tradePrice",orderAmount);
			startActivityForResult(intent, FILED_FORM_RESULT);
			isLoading = false;
			
			HashMap<String, String> purchase = new HashMap<String, String>();
			Account account = GlobalCache.getInstance().getAccount();
			purchase.put("teacherId", teacherId + "");
			purchase.put("tadeNum", orderId + "");
			purchase.put("tradePrice", orderAmount + "");
			// Reads the account from the cache again; a null account here would throw.
			purchase.put("studentId", account.getUserId() + "");
			// Keeps the text before the last dot (or the whole text when there is no dot) as the
			// analytics value, e.g. "120.50" gives 120.
			int dotIndex = orderAmount.lastIndexOf(".");
			// new Integer throws NumberFormatException when the kept text is not an integer, e.g.
			// ".5" leaves "".
			Integer orderAmountInt = new Integer(dotIndex >= 0 ? orderAmount.substring(0, dotIndex) : orderAmount);
			MobclickAgent.onEventValue(ConfirmAboutClassActivity.this, "purchase", purchase, orderAmountInt);
			
			// Result 1 marks a successful booking for the caller; the 4090 path returns 3 instead.
			ConfirmAboutClassActivity.this.setResult(1);//预约成功
			ConfirmAboutClassActivity.this.finish();
		}
		@Override
        public void onError(int status, String msg) {
			super.onError(status, msg);
			// For status 4090 the dialog cannot be closed by back or an outside tap, so its button
			// is the only exit and it returns result 3.
			if(status==4090){
				CustomDialog.Builder builder = new CustomDialog.Builder(ConfirmAboutClassActivity.this);
				builder.setMessage(msg);
				builder.setTitle("提示消息"); 
				builder.setPositiveButton("确定", 
						new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
						dialog.dismiss();
						ConfirmAboutClassActivity.this.setResult(3);
						ConfirmAboutClassActivity.this.finish();
					}
				});
				CustomDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}else{
				if(this!=null){
					Toast.makeText(ConfirmAboutClassActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
				}
			}
			// Cleared in both branches so the button works again after a toast.
			isLoading = false;
        }

	};
	
}
