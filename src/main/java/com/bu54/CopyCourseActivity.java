/*
 * Shows a confirmation screen for renewing an earlier course order and places the renewed order.
 * onCreate reads a CopyOrderBean and a DateAndWeekVO from the intent extras and fills the screen
 * from them. The price and hours come from the server through copyCourse, which runs once at
 * startup and again after each week count picked in ItemPickerDialog. The confirm button calls
 * copyOrder; on success the callback opens OrderPaySelectPayChannel, logs a purchase event, sets
 * result 1 and closes. The field week drives both requests, while pd and isLoading are shared
 * between the request methods and their callbacks.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.bean.CopyOrderBean;
import com.bu54.custom.ItemPickerDialog;
import com.bu54.net.vo.DateAndWeekVO;
import com.bu54.net.vo.OrderAmountResponse;
import com.bu54.net.vo.PayOrderInfoResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CopyCourseActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTotalPrice;
	private TextView tvTotalTime;
	private TextView tvSubject;
	private Button btOk;
	private TextView tvType;
	private TextView tvAddress;
	private TextView tvGrade;
	private TextView tvStartTime;
	private TextView tvTime;
	/**
	 * Both extras are read in initView without null checks, so the launching intent is expected to
	 * carry copyOrderBean and dateAndWeekVO.
	 */
	private CopyOrderBean copyOrderBean;
	private DateAndWeekVO dateAndWeekVO;
	/**
	 * Number of weeks to renew; it starts at 1, changes only through the picker result, and is
	 * sent in both the quote and the order request.
	 */
	private int week = 1;
	private RelativeLayout rlTime;
	private TextView tv_teacherName;
	/**
	 * Progress dialog shown by copyCourse and copyOrder. Each callback path cancels it and sets it
	 * to null, so later cleanup in onFinshed does nothing once onSuccess or onError has run.
	 */
	private BuProcessDialog pd;
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Handles the quote from /user/order/amount and writes the amount with a 元 suffix and the
	 * hours with a 小时 suffix.
	 */
	private BaseRequestCallback copyCourseCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			OrderAmountResponse oa = (OrderAmountResponse) object;
			tvTotalPrice.setText(oa.getAmount() + "元");
			tvTotalTime.setText(oa.getHour() + "小时");
		}

		@Override
		public void onError(int status, String msg) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}
	};

	/**
	 * Keeps copyOrder from sending a second order while one is in flight. It is set before the
	 * post and cleared on success, error and finish.
	 */
	private boolean isLoading = false;

	private BaseRequestCallback copyOrderCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}

			Toast.makeText(CopyCourseActivity.this, "下单成功", Toast.LENGTH_SHORT)
					.show();

			PayOrderInfoResponse respone = (PayOrderInfoResponse) object;
			String orderId = respone.getOrderId();
			String orderAmount = respone.getOrderAmount();
			String teacherId = respone.getTeacherId();
			// The payment screen gets the order id under "tadeNum", together with "teacherId" and
			// "tradePrice", and the same keys are used in the analytics map.
			Intent intent = new Intent(CopyCourseActivity.this,
					OrderPaySelectPayChannel.class);
			intent.putExtra("tadeNum", orderId);
			intent.putExtra("teacherId", teacherId);
			intent.putExtra("tradePrice", orderAmount);
			CopyCourseActivity.this.startActivity(intent);
			isLoading = false;

			HashMap<String, String> map = new HashMap<String, String>();
			Account account = GlobalCache.getInstance().getAccount();
			map.put("teacherId", "" + teacherId);
			map.put("tadeNum", "" + orderId);
			map.put("tradePrice", "" + orderAmount);
			map.put("studentId", "" + account.getUserId());
			// This is the whole-number part of the amount, used as the analytics event value. For
			// example, "120.50" gives 120; an amount without a dot is taken whole.
			int dotIndex = orderAmount.lastIndexOf(".");
			Integer amount = new Integer(dotIndex >= 0 ? orderAmount.substring(0, dotIndex) : orderAmount);
			MobclickAgent.onEventValue(CopyCourseActivity.this, "purchase",
					map, amount);
			// Result code 1 reports to the launching screen that the renewed order was placed,
			// before this screen closes.
			setResult(1);

			CopyCourseActivity.this.finish();

		}

		@Override
		public void onError(int status, String msg) {
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			isLoading = false;
			Toast.makeText(CopyCourseActivity.this, "续课失败，" + msg,
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
			isLoading = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_about_class);
		initDate();
		initView();
	}

	/**
	 * Each extra is read only if its key is present, so a missing key leaves that field null.
	 */
	private void initDate() {
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("copyOrderBean")) {
				copyOrderBean = (CopyOrderBean) getIntent().getExtras().get(
						"copyOrderBean");
			}
			if (getIntent().getExtras().containsKey("dateAndWeekVO")) {
				dateAndWeekVO = (DateAndWeekVO) getIntent().getExtras().get(
						"dateAndWeekVO");
			}
		}
	}

	private void initView() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("确认约课");

		mcustab.getleftlay().setOnClickListener(this);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		tvSubject = (TextView) findViewById(R.id.tv_subject);
		tv_teacherName = (TextView) findViewById(R.id.tv_teacherName);
		tv_teacherName.setText(copyOrderBean.getTeacherName());
		tvSubject.setText(copyOrderBean.getSubjcetName());
		btOk = (Button) findViewById(R.id.bt_about_class);
		btOk.setOnClickListener(this);

		tvType = (TextView) findViewById(R.id.tv_type);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		// Teacher type codes: "3" and "1" show the address from dateAndWeekVO, and "2" shows a
		// fixed note that customer service will call. Any other value leaves both views unchanged.
		if ("3".equals(copyOrderBean.getTeacherType())) {
			tvType.setText("老师上门");
			tvAddress.setText(dateAndWeekVO.getAddr());
		} else if ("2".equals(copyOrderBean.getTeacherType())) {
			tvType.setText("教学点");
			tvAddress.setText("客服稍后电话联系您");
		} else if ("1".equals(copyOrderBean.getTeacherType())) {
			tvType.setText("学生上门");
			tvAddress.setText(dateAndWeekVO.getAddr());
		}
		tvGrade = (TextView) findViewById(R.id.tv_grade);
		tvGrade.setText(Util.getTeacherGradeString1(dateAndWeekVO.getGrade()));
		tvStartTime = (TextView) findViewById(R.id.tv_start_date);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日");
		// Only the first start date is shown. An empty list leaves the field blank, and copyOrder
		// then sends no start date.
		if (dateAndWeekVO.getStart_date().size() > 0) {
			tvStartTime.setText(dateformat.format(new Date(dateAndWeekVO
					.getStart_date().get(0))));
		}
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTime.setText(week + "周");
		// Requests the first quote for the default of one week as soon as the screen is built.
		copyCourse();
		tvTime.setTextColor(getResources().getColor(R.color.black));
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);
		rlTime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_about_class:
			copyOrder();
			break;
		// 点击请选择
		case R.id.rl_time:
			// Builds one picker entry for each week up to dateAndWeekVO.getWeek(). For example, a
			// value of 3 gives 辅导1周, 辅导2周 and 辅导3周, while 0 gives an empty array and the picker
			// does not open.
			String[] result = new String[dateAndWeekVO.getWeek()];
			for (int i = 0; i < dateAndWeekVO.getWeek(); i++) {
				result[i] = "辅导" + (i + 1) + "周";
			}
			if (result != null && result.length > 0) {
				Intent intent = new Intent(this, ItemPickerDialog.class);
				intent.putExtra("value", result);
				// The picker always starts at the first entry, whatever week is currently chosen.
				intent.putExtra("selectPosition", 0);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result code 2 carries the week count picked in ItemPickerDialog
		if (resultCode == 2) {
			// If the extra is missing, the week count falls back to 1.
			week = data.getIntExtra("weekCircle", 1);
			tvTime.setText(week + "周");

			copyCourse();
		}
	}

	/**
	 * Sends only the week count and the original order id to get a new price and hour total. Each
	 * call replaces pd with a new dialog.
	 */
	public void copyCourse() {
		DateAndWeekVO request = new DateAndWeekVO();
		request.setWeek(week);
		request.setOrderId(dateAndWeekVO.getOrderId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);

		// 加入等待对话框
		pd = BuProcessDialog.showDialog(this);
		HttpUtils_2.httpPost(CopyCourseActivity.this, "/user/order/amount",
				zJsonRequest, copyCourseCallBack);

	}

	/**
	 * The request carries the week count, the original order id and at most the first start date.
	 * It is built on every tap but posted only when no order request is pending.
	 */
	public void copyOrder() {

		DateAndWeekVO request = new DateAndWeekVO();
		request.setWeek(week);
		ArrayList<Long> arrayList = new ArrayList<Long>();
		if (dateAndWeekVO.getStart_date().size() > 0) {
			arrayList.add(dateAndWeekVO.getStart_date().get(0));
		}
		request.setStart_date(arrayList);
		request.setOrderId(dateAndWeekVO.getOrderId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);

		if (!isLoading) {
			// 加入等待对话框
			pd = BuProcessDialog.showDialog(this);
			isLoading = true;
			HttpUtils_2.httpPost(CopyCourseActivity.this, "/api/user/pay/copyorder/",
					zJsonRequest, copyOrderCallBack);
		}
	}
}
