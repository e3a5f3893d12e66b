/*
 * Shows one purchased order in detail and offers the follow-up actions for it. onCreate binds the
 * views, then initDate reads the order id, status and teacher id from the launching intent and
 * sends two POSTs, one for the order detail and one for its invoice, whose callbacks fill the text
 * views and build one row per scheduled slot. The pay button branches on the status extra: "1"
 * re-buys through a start-date lookup, "4" offers delete or re-order, and any other value opens
 * the payment channel screen. Network callbacks pass results to the handler by message code, and
 * three boolean flags stop the detail, copy and cancel requests from being sent twice while one is
 * pending.
 */
package com.bu54;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.AboutClass;
import com.bu54.bean.Account;
import com.bu54.bean.CopyOrderBean;
import com.bu54.bean.CourseSchedule;
import com.bu54.data.PickCourseOrderItem;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.DateAndWeekVO;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.ServerOrderSVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.NetUtil;
import com.bu54.util.SharePayActivity;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.util.WeekDate;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: MyOrderdDetail
 * @Description: 我的订单详情界面
 */
public class MyOrderdDetail extends BaseActivity implements OnClickListener {
	/**
	 * Action bar helper; initActionBar routes its left area to onClick, which closes the screen.
	 */
	private CustomActionbar mcustab = new CustomActionbar();

	private TextView order_num;

	private TextView turnover_time;

	private TextView order_subject;

	private TextView teacher_name;

	private TextView teach_model;

	private TextView total_money;

	private TextView mpay_way;

	private Button delete_pay;

	private Button other_pay;

	private Button pay_button;

	/**
	 * Schedule built from the teacher's course list in requestAllCourse and handed to the booking
	 * screen.
	 */
	private CourseSchedule mTeacherCourse;

	private LinearLayout mpay_way_linear;

	private LinearLayout button_linear;

	private LinearLayout mTeacherdetail;

	private LinearLayout mlinear_week;

	private Context context;

	/**
	 * Order id from the launching intent; while it is null, no startup request is sent and the pay
	 * button does nothing.
	 */
	private String orderId;

	private String totalPriceAll;

	/**
	 * Id of the cached account, sent with the invoice, copy, delete and cancel requests.
	 */
	private long userId;

	/**
	 * Starts as the intent extra and is replaced by the detail response; message 10004 parses it
	 * as an int, so it must hold a decimal number by then.
	 */
	private String teacherId;

	/**
	 * Holds the raw course type code from the response only until it is replaced by its display
	 * label.
	 */
	private String teachemodel;

	/**
	 * Set when the re-order button of the expired-order dialog starts the teacher lookup.
	 */
	private String teacherId_select;

	/**
	 * Last order detail response; copyNextStep reads the course, teacher name and type from it, so
	 * the detail must have loaded before a re-buy.
	 */
	private PayOrderResponseVO bean;

	/**
	 * Never changed here; RequestOrderDetail receives it, and false there means the progress
	 * dialog is shown.
	 */
	private boolean isShowDialog = false;

	/**
	 * True while a detail request is in flight; onError and onFinshed clear it so a later call can
	 * send again.
	 */
	private boolean isRequesting = false;

	private RelativeLayout parent_linear;

	private LinearLayout invoices;

	private Account account;

	private TextView invoice_address;

	private TextView invoice_content;

	private TextView invoice_top;

	private TextView invoice_type;

	private TextView invoice_info;

	private TextView invoice_email;

	/**
	 * Scheduled slots from the detail response; createView turns each one into a row.
	 */
	private List<ServerOrderSVO> orderTime;

	/**
	 * Part-of-day label kept in a field, so a day-part code outside 1 to 3 reuses the label of the
	 * previous row, or null for the first.
	 */
	private String part_date;

	private Date day_date;

	private SimpleDateFormat sdf;

	/**
	 * Order status from the intent; "1" and "4" choose how the delete and pay buttons behave in
	 * initDate and onClick.
	 */
	private String statue;

	/**
	 * Teacher profile from teacherDetailCallBack, passed on to the booking screen.
	 */
	private TeacherDetail detail;

	private DateAndWeekVO dateAndWeek;

	private AboutClass ac = new AboutClass();

	/**
	 * Overwritten from the intent in initDate; only the value "1" makes the re-buy button visible
	 * for status "1" orders, and a missing extra (null) hides it.
	 */
	private String iskexuke = "0";

	/**
	 * Source list for generateRequestOrderData; while it is empty that method returns null.
	 */
	private ArrayList<PickCourseOrderItem> orderScheduleItem = new ArrayList<PickCourseOrderItem>();

	/**
	 * Runs on the thread that created the activity; callbacks post here to go on with the flows:
	 * 10004 follows a loaded teacher profile, 30001 carries the copy response.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10004:
				// Integer.parseInt accepts only a decimal integer string here.
				requestAllCourse(context, Integer.parseInt(teacherId));
				break;
			case 30001:
				dateAndWeek = (DateAndWeekVO) msg.obj;
				// A null response or one without a week ends the re-buy with a toast asking the
				// user to pick another teacher.
				if (dateAndWeek == null || dateAndWeek.getWeek() == null) {
					Toast.makeText(context, "此老师没有后续课程，请另外选择老师", Toast.LENGTH_SHORT).show();
				} else {
					copyNextStep(dateAndWeek);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fills the screen from the order detail response; on error the button row is hidden, and both
	 * error and finish clear the in-flight flag and the progress dialog.
	 */
	private BaseRequestCallback onRequestOrderDetailCallback = new BaseRequestCallback() {

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			button_linear.setVisibility(View.GONE);
			isRequesting = false;
		}

		@Override
		public void onFinshed(int status, Object object) {

			dismissProgressDialog();
			isRequesting = false;
		}

		@Override
		public void onSuccess(int status, Object object) {
			bean = (PayOrderResponseVO) object;
			if (bean != null) {
				String update_time = bean.getUpdate_time();
				// Keeps the text before the last dot, e.g. "10:20:30.0" becomes "10:20:30"; the
				// value must contain a dot, because lastIndexOf returns -1 otherwise and substring
				// rejects that index.
				update_time = update_time.substring(0, update_time.lastIndexOf("."));

				teacherId = bean.getTeacherId();
				order_num.setText(bean.getOrderId());
				turnover_time.setText(update_time);
				order_subject.setText(bean.getCourse());
				teacher_name.setText(bean.getTeacherName());
				// Maps the course type code to a label: "1" and "2" have their own labels, and any
				// other value, null included, gets the third.
				teachemodel = bean.getCourse_type();
				if ("1".equals(teachemodel)) {
					teachemodel = "一对一";
				} else if ("2".equals(teachemodel)) {
					teachemodel = "小班授课";
				} else {
					teachemodel = "网络授课";
				}
				teach_model.setText(teachemodel);
				// Kept for the pay and share actions, which pass it on as the price.
				totalPriceAll = bean.getAmount();
				total_money.setText("总课时费: " + totalPriceAll + "元");

				orderTime = bean.getServerOrderList();
				// Server status "1" turns the main button into the re-buy button, hides other_pay
				// and shows the payment method row.
				if ("1".equals(bean.getStatus())) {
					if ("1".equals(iskexuke)) {
						pay_button.setVisibility(View.VISIBLE);
					} else {
						pay_button.setVisibility(View.GONE);
					}
					pay_button.setText("再次购买");
					other_pay.setVisibility(View.GONE);
					button_linear.setVisibility(View.VISIBLE);
					mpay_way_linear.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(bean.getWay())) {
						// The way code must be numeric; GetPayWay turns codes 1 to 7 into labels.
						mpay_way.setText(GetPayWay(Integer.parseInt(bean.getWay())));
					}
				}
				// Rows are appended to mlinear_week without clearing it, so each successful
				// response adds its slots again; the slot list must be non-null, since createView
				// calls size() on it.
				createView(orderTime);
				// The button row is shown for any non-null response, whatever its status.
				button_linear.setVisibility(View.VISIBLE);

			} else {
				button_linear.setVisibility(View.GONE);
			}

		}
	};

	private boolean isLoading = false;

	/**
	 * Handles the start-date lookup from copyCourse; success is forwarded as message 30001 so
	 * copyNextStep runs from the handler, and every branch clears isLoading to allow a retry.
	 */
	private BaseRequestCallback copyOrderCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			isLoading = false;
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissProgressDialog();
			isLoading = false;
		}

		@Override
		public void onSuccess(int status, Object object) {
			dateAndWeek = (DateAndWeekVO) object;
			Message msg = new Message();
			msg.what = 30001;
			msg.obj = dateAndWeek;
			mhandler.sendMessage(msg);
			isLoading = false;
		}

	};

	/**
	 * Handles the teacher profile lookup; success stores the profile and posts 10004, leaving the
	 * progress dialog open until the course list callback dismisses it.
	 */
	private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
		}

		@Override
		public void onSuccess(int status, Object object) {
			detail = (TeacherDetail) object;
			mhandler.sendEmptyMessage(10004);
		}

	};

	/**
	 * Callback for RequestDeleteOrder; every outcome closes the screen, and success also sets
	 * result 1 and saves the boolean "isDeleteSuccess" in shared preferences.
	 */
	private BaseRequestCallback onRequestDeleteOrderCallback = new BaseRequestCallback() {

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
			Toast.makeText(MyOrderdDetail.this, "取消订单失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onFinshed(int status, Object object) {
			dismissProgressDialog();
			finish();
		}

		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(MyOrderdDetail.this, "取消订单成功", Toast.LENGTH_SHORT).show();
			setResult(1);
			finish();
			dismissProgressDialog();
			UtilSharedPreference.saveBoolean(context, "isDeleteSuccess", true);
		}
	};

	private boolean isRequestDelete = false;

	/**
	 * Callback for RequestCanclOrder; every branch clears isRequestDelete so another cancel can be
	 * sent, and only success closes the screen with result 1 and the same preference flag.
	 */
	private BaseRequestCallback onRequestCanclOrderCallback = new BaseRequestCallback() {

		@Override
		public void onError(int status, String msg) {

			isRequestDelete = false;
			dismissProgressDialog();
			Toast.makeText(MyOrderdDetail.this, "删除订单失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			isRequestDelete = false;
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int status, Object object) {
			isRequestDelete = false;
			Toast.makeText(MyOrderdDetail.this, "删除订单成功", Toast.LENGTH_SHORT).show();
			setResult(1);
			finish();
			dismissProgressDialog();
			UtilSharedPreference.saveBoolean(context, "isDeleteSuccess", true);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail);

		// initView must run first: initDate writes to buttons it looks up, and the callbacks use
		// the context it sets.
		initView();
		initDate();
		initActionBar();
	}

	/**
	 * Looks up the views of my_order_detail and stores the activity as context for the callbacks
	 * and the handler.
	 */
	private void initView() {
		context = this;
		order_num = (TextView) findViewById(R.id.order_num);
		turnover_time = (TextView) findViewById(R.id.turnover_time);
		order_subject = (TextView) findViewById(R.id.order_subject);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		teach_model = (TextView) findViewById(R.id.teach_model);
		total_money = (TextView) findViewById(R.id.total_money);
		delete_pay = (Button) findViewById(R.id.delete_pay);
		other_pay = (Button) findViewById(R.id.other_pay);
		pay_button = (Button) findViewById(R.id.pay_button);
		mpay_way_linear = (LinearLayout) findViewById(R.id.pay_way_linear);
		button_linear = (LinearLayout) findViewById(R.id.button_linear);

		mTeacherdetail = (LinearLayout) findViewById(R.id.teacher_detail_linearLayout);
		mTeacherdetail.setOnClickListener(this);
		parent_linear = (RelativeLayout) findViewById(R.id.parent_linear);

		invoices = (LinearLayout) findViewById(R.id.invoices);
		invoice_address = (TextView) findViewById(R.id.invoice_address);
		invoice_content = (TextView) findViewById(R.id.invoice_content);
		invoice_top = (TextView) findViewById(R.id.invoice_top);
		invoice_type = (TextView) findViewById(R.id.invoice_leixin);
		invoice_info = (TextView) findViewById(R.id.invoice_info);
		invoice_email = (TextView) findViewById(R.id.invoice_email);
		mpay_way = (TextView) findViewById(R.id.pay_way);
		mlinear_week = (LinearLayout) findViewById(R.id.linear_week);

		// For status "1", initDate later replaces the delete button listener set here.
		delete_pay.setOnClickListener(this);
		pay_button.setOnClickListener(this);
	}

	/**
	 * Reads the intent extras and starts the loads; without a cached account nothing is read or
	 * sent, and the requests go out only when an order id was passed.
	 */
	private void initDate() {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			userId = account.getUserId();

			if (getIntent() != null) {
				orderId = getIntent().getStringExtra("orderId");
				statue = getIntent().getStringExtra("statue");
				teacherId = getIntent().getStringExtra("teacherId");
				iskexuke = getIntent().getStringExtra("iskexuke");
				// For status "1" the delete button's click goes to showDialogDel and the cancel
				// request instead of onClick's showDialog and delete path.
				if ("1".equals(statue)) {
					delete_pay.setText("删除订单");
					delete_pay.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showDialogDel();
						}
					});
				} else if ("4".equals(statue)) {
					// Status "4" only relabels the pay button here; onClick sends it to
					// showPayOrderDialog.
					pay_button.setText("支付");
				}
			}

			if (orderId != null) {
				// The detail and invoice requests go out together, and each callback dismisses the
				// shared progress dialog, whichever returns first.
				RequestOrderDetail(orderId, isShowDialog);
				requestInvoice(userId, orderId);
			}
		}
	}

	/**
	 * Opens CopyCourseActivity with the course, teacher name and course type of the loaded order
	 * plus the start-date data; bean must be non-null by then.
	 */
	public void copyNextStep(DateAndWeekVO dateAndWeekVO) {
		CopyOrderBean copyOrderBean = new CopyOrderBean();
		copyOrderBean.setSubjcetName(bean.getCourse());
		copyOrderBean.setTeacherName(bean.getTeacherName());
		copyOrderBean.setTeacherType(bean.getCourse_type());
		Intent in = new Intent(context, CopyCourseActivity.class);
		in.putExtra("copyOrderBean", copyOrderBean);
		in.putExtra("dateAndWeekVO", dateAndWeekVO);
		startActivity(in);
	}

	/**
	 * Posts the detail request; the network check only warns, so an offline request is still sent
	 * and its failure comes back through onError.
	 */
	private void RequestOrderDetail(String orderId, boolean isShowDialog) {
		InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPayOrderId(orderId);
		zJsonRequest.setData(request);
		// Skips the send while an earlier detail request is pending; the flag is set only after
		// httpPost returns.
		if (!isRequesting) {
			// The parameter hides the field of the same name; false means show the dialog.
			if (!isShowDialog) {
				showProgressDialog();
			}
			HttpUtils_2.httpPost(this, "api/second/payorder/detail", zJsonRequest, onRequestOrderDetailCallback);
			isRequesting = true;
		}
	}

	/**
	 * Last label chosen by GetPayWay.
	 */
	private String payWay;

	/**
	 * 判断支付方式
	 */
	private String GetPayWay(int way) {

		// Codes 1 to 7 each set a label; any other code leaves payWay as it was, so the result is
		// the previous label, or null if none was set yet.
		switch (way) {

		case 1:
			payWay = "支付宝支付";
			break;

		case 2:
			payWay = "中国银联支付";
			break;

		case 3:
			payWay = "余额支付";
			break;

		case 4:
			payWay = "线下支付";
			break;

		case 5:
			payWay = "代付";
			break;

		case 6:
			payWay = "其他方式";
			break;

		case 7:
			payWay = "微信支付";
			break;
		}
		return payWay;

	}

	/**
	 * Only shows a toast when offline; it returns nothing, so callers go on and send anyway.
	 */
	public void InternetConnection() {
		if (!NetUtil.isNetConnected(this)) {
			Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the invoice lookup for this user and order; a null response hides the invoice block,
	 * otherwise its fields are filled, and content or type codes other than "0" and "1" leave
	 * those two views unchanged.
	 */
	public void requestInvoice(long userId, String orderId) {
		InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		InvoicesVO request = new InvoicesVO();
		request.setCreate_user_id("" + userId);
		request.setOrder_id(orderId);
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(MyOrderdDetail.this, "api/user/invoices/show/", zJsonRequest, new BaseRequestCallback() {

			@Override
			public void onError(int status, String msg) {
				super.onError(status, msg);
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int status, Object object) {
				dismissProgressDialog();
				InvoicesVO response = (InvoicesVO) object;
				if (response == null) {
					invoices.setVisibility(View.GONE);
				} else {
					invoices.setVisibility(View.VISIBLE);
					invoice_address.setText("邮寄地址:" + response.getAddress());
					if ("0".equals(response.getInvoices_content())) {
						invoice_content.setText("发票内容:教育咨询费");
					} else if ("1".equals(response.getInvoices_content())) {
						invoice_content.setText("发票内容:教育信息费");
					}
					invoice_top.setText("发票抬头:" + response.getInvoices_head());
					if ("0".equals(response.getInvoices_type())) {
						invoice_type.setText("发票类型:普通发票");
					} else if ("1".equals(response.getInvoices_type())) {
						invoice_type.setText("发票类型:其他发票");
					}
					invoice_email.setText("邮编:" + response.getCode());
				}

			}

		});

	}

	private LayoutParams params;

	/**
	 * Builds one bordered row per slot: a weekday column, a one-pixel divider, and a column with
	 * the date range, the part-of-day hours with the cycle in weeks, and the hourly fee. Margins
	 * and paddings are raw pixel values.
	 */
	public void createView(List<ServerOrderSVO> orderTime) {
		for (int i = 0; i < orderTime.size(); i++) {
			// params is replaced before each child view, so no two views share a LayoutParams
			// object.
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout linear = new LinearLayout(this);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			params.setMargins(0, 0, 0, 20);
			linear.setLayoutParams(params);
			linear.setBackgroundResource(R.drawable.shape_eidttext_background);

			LinearLayout linear_week = new LinearLayout(this);
			linear_week.setGravity(Gravity.CENTER);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			params.setMargins(40, 60, 40, 40);
			TextView textView = new TextView(this);
			// getWeek is treated as 1-based: week 1 reads weekText[0], and 0 or a value past the
			// array's length is out of range.
			textView.setText(WeekDate.weekText[orderTime.get(i).getWeek() - 1]);
			textView.setLayoutParams(params);
			textView.setTextColor(getResources().getColor(R.color.pick_state_disable));
			linear_week.addView(textView);

			TextView tv_line = new TextView(this);
			params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
			tv_line.setLayoutParams(params);
			tv_line.setBackgroundColor(getResources().getColor(R.color.pick_state_disable));

			LinearLayout linear_course = new LinearLayout(this);
			// Weight 1 lets the course column take the width left after the weekday column and the
			// divider.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			params.gravity = Gravity.CENTER;
			linear_course.setLayoutParams(params);
			linear_course.setOrientation(LinearLayout.VERTICAL);
			TextView textView_date = new TextView(this);
			textView_date.setText(
					WeekDate.getDateDurationText(orderTime.get(i).getStart_date(), orderTime.get(i).getEnd_date()));
			textView_date.setPadding(10, 10, 10, 10);
			textView_date.setTextColor(getResources().getColor(R.color.pick_state_disable));
			linear_course.addView(textView_date);

			LinearLayout linear_period = new LinearLayout(this);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			linear_period.setOrientation(LinearLayout.HORIZONTAL);
			linear_period.setPadding(10, 10, 10, 10);
			TextView textView_time = new TextView(this);
			int part = orderTime.get(i).getDay_part();
			switch (part) {
			case 1:
				part_date = "上午: ";
				break;
			case 2:
				part_date = "下午: ";
				break;
			case 3:
				part_date = "晚上: ";
				break;
			}
			// E.g. day part 2 gives the afternoon label followed by the formatted start and end
			// hours joined by "-".
			textView_time
					.setText(part_date + WeekDate.formatHourText(orderTime.get(i).getStart_hour()) + "-"
							+ WeekDate.formatHourText(orderTime.get(i).getEnd_hour()));
			textView_time.setTextColor(getResources().getColor(R.color.pick_state_disable));
			TextView textView_period = new TextView(this);
			textView_period.setText("辅导周期(" + orderTime.get(i).getCycle() + ")周");
			textView_period.setTextColor(getResources().getColor(R.color.pick_state_disable));
			textView_period.setPadding(10, 0, 0, 0);
			linear_period.addView(textView_time);
			linear_period.addView(textView_period);

			linear_course.addView(linear_period);

			TextView textView_classfee = new TextView(this);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textView_classfee.setLayoutParams(params);
			textView_classfee.setText("课时费： " + orderTime.get(i).getUnit_price() + "元/小时");
			textView_classfee.setPadding(10, 10, 10, 10);
			textView_classfee.setTextColor(getResources().getColor(R.color.pick_state_disable));
			linear_course.addView(textView_classfee);

			linear.addView(linear_week);
			linear.addView(tv_line);
			linear.addView(linear_course);
			mlinear_week.addView(linear);
		}
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("订单详情");
		mcustab.getleftlay().setOnClickListener(this);
	}

	/**
	 * Routes clicks from the action bar, the teacher area and the buttons; when Util.quickClick
	 * returns true the click is dropped.
	 */
	@Override
	public void onClick(View v) {

		if (Util.quickClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;

		case R.id.ab_standard_rightlay:
			// Starts the teacher lookup behind the re-order flow, only when online and both ids
			// are known.
			if (!NetUtil.isNetConnected(this)) {
				Toast.makeText(this, "网络异常，请您稍后重试", Toast.LENGTH_SHORT).show();
			} else {
				if (teacherId != null && orderId != null) {
					requestTeacherInfo(this, teacherId);
					showProgressDialog();
				}
			}
			break;

		case R.id.teacher_detail_linearLayout:
			if (!TextUtils.isEmpty(teacherId)) {
				Intent i = new Intent(this, TeacherDeatailActivity.class);
				i.putExtra("teacherId", teacherId);
				startActivity(i);
			}

			break;

		case R.id.delete_pay:
			showDialog();
			break;

		case R.id.other_pay:
			OpenWXPay(orderId, userId, totalPriceAll);
			break;

		case R.id.pay_button:
			// Status "1" re-buys through the start-date lookup, "4" opens the expired-order
			// dialog, and any other status goes straight to the payment channel screen.
			if (teacherId != null && orderId != null) {
				if ("1".equals(statue)) {
					copyCourse(context, userId + "", orderId);
				} else if ("4".equals(statue)) {
					showPayOrderDialog(context, orderId, teacherId);
				} else {
					// RequestPay is built and invoked at once instead of being registered as a
					// listener.
					new RequestPay(orderId, teacherId, totalPriceAll, this).onClick(pay_button);
				}
			}
			break;
		}
	}

	/**
	 * Posts the start-date lookup; isLoading is set before sending, so repeated taps are ignored
	 * until copyOrderCallBack clears it, and the result reaches copyNextStep through message
	 * 30001.
	 */
	public void copyCourse(Context context, String userId, String orderId) {
		DetailRequest request = new DetailRequest();
		request.setUserId(userId);
		request.setOrderId(orderId);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		if (!isLoading) {
			isLoading = true;
			HttpUtils_2.httpPost(context, "api/teacher/second/get/startDateAndWeek", zJsonRequest,
					copyOrderCallBack);
		}
	}

	/**
	 * Posts the profile request with the teacher id in the user id field; there is no in-flight
	 * guard, so each call sends again.
	 */
	private void requestTeacherInfo(Context context, String teacherId) {
		DetailRequest teacherInfoRequest = new DetailRequest();
		teacherInfoRequest.setUserId(teacherId);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(teacherInfoRequest);
		HttpUtils_2.httpPost(context, "api/teacher/profile/detail/filterPrivacy", zJsonRequest, teacherDetailCallBack);
	}

	/**
	 * Opens OrderPaySelectPayChannel with the order id under "tadeNum", the teacher id and the
	 * total price under "tradePrice"; the values are fixed when the object is built.
	 */
	class RequestPay implements OnClickListener {
		private String orderId;
		private Context context;
		private String totalPrice;
		private String teacherId;

		public RequestPay(String orderId, String teacherId, String totalPrice, Context context) {
			this.orderId = orderId;
			this.context = context;
			this.totalPrice = totalPrice;
			this.teacherId = teacherId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, OrderPaySelectPayChannel.class);
			intent.putExtra("tadeNum", orderId);
			intent.putExtra("teacherId", teacherId);
			intent.putExtra("tradePrice", totalPrice);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens SharePayActivity with the account nickname, the price and a payment-info URL ending in
	 * the order id, then plays the dialog_enter animation; a cached account is required because
	 * getAccount() is dereferenced.
	 */
	public void OpenWXPay(String orderId, long userId, String totalPrice) {
		Intent intents = new Intent();
		intents.setClass(this, SharePayActivity.class);
		intents.putExtra("name", GlobalCache.getInstance().getAccount().getNickName());
		intents.putExtra("price", totalPrice);
		intents.putExtra("url", "http://203.0.113.10:8080/example/second/payorder/info?payorderId=" + orderId);
		startActivity(intents);
		overridePendingTransition(R.anim.dialog_enter, 0);
	}

	/**
	 * Confirmation for status "1" orders; confirming sends the cancel request through
	 * RequestCanclOrder without a progress dialog, then closes the dialog.
	 */
	public void showDialogDel() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要取消该订单吗？删除后，将无法恢复");
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton("暂不取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				if (dialog != null) {
					dialog.cancel();
					dialog.dismiss();
				}
			}
		});
		builder.setPositiveButton("确定取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {

				RequestCanclOrder(userId, false, orderId);
				if (dialog != null) {
					dialog.cancel();
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Confirmation for the default delete path; the confirm handler leaves the dialog open, and
	 * the delete callback closes the whole screen on any outcome.
	 */
	public void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.title_activity_submit_delete_order));
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.not_cancle),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		builder.setPositiveButton(getResources().getString(R.string.sure_cancle),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						RequestDeleteOrder(userId, false, orderId);
					}
				});
		builder.create().show();
	}

	/**
	 * Dialog for status "4": the negative button deletes with a progress dialog; the positive
	 * button, when online, closes the dialog and starts the teacher lookup that ends in the
	 * booking screen.
	 */
	public void showPayOrderDialog(final Context mcontext, final String orderId, final String teacherId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mcontext);
		builder.setMessage("该订单上课时间已过,您可进行以下操作");
		builder.setTitle(mcontext.getResources().getString(R.string.dialog_tittle_notice));

		builder.setNegativeButton("删除订单", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				RequestDeleteOrder(userId, true, orderId);
			}
		});

		builder.setPositiveButton("重新下单", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				// Returning early keeps the dialog open while offline.
				if (!NetUtil.isNetConnected(mcontext)) {
					Toast.makeText(mcontext, "网络异常,请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}

				dialog.cancel();
				dialog.dismiss();
				requestTeacherInfo(mcontext, teacherId);
				showProgressDialog();
				teacherId_select = teacherId;
			}
		});
		builder.create().show();
	}

	/**
	 * Posts the delete request with the order id in the payOrderIds field; it has no in-flight
	 * flag, and its callback closes the screen afterwards.
	 */
	private void RequestDeleteOrder(long userId, boolean isShowDialog, String orderId_string) {
		InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPayOrderIds(orderId_string);
		request.setUserId(userId + "");
		zJsonRequest.setData(request);
		if (isShowDialog) {
			showProgressDialog();
		}

		HttpUtils_2.httpPost(this, "api/second/user/pay/Order/del", zJsonRequest, onRequestDeleteOrderCallback);
	}

	/**
	 * Posts the teacher id alone as the payload and converts a successful course list with
	 * CourseSchedule.fromTeacherCourseDetails; the booking screen opens only for a logged-in user
	 * with a non-null schedule, and a null list only dismisses the progress dialog.
	 */
	private void requestAllCourse(final Context context, int teacherId) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(teacherId);
		HttpUtils_2.httpPost(context, "api/second/teacher/course/info/", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onError(int status, String msg) {
						dismissProgressDialog();
						Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int status, Object object) {

						ArrayList<TeacherCourseDetailVO> value = (ArrayList<TeacherCourseDetailVO>) object;
						dismissProgressDialog();
						if (value != null) {
							CourseSchedule courseSchedule = CourseSchedule.fromTeacherCourseDetails(value);
							mTeacherCourse = courseSchedule;
							if (GlobalCache.getInstance().isLogin()) {
								if (mTeacherCourse != null) {
									Intent ii = new Intent(context, AboutClassActivity.class);
									ii.putExtra("course_schedule_data", mTeacherCourse);
									ii.putExtra("teacher_detail", detail);
									ArrayList<CourseScheduleVO> requestOrderData = generateRequestOrderData();
									ii.putExtra("schedule_data", requestOrderData);
									context.startActivity(ii);
								} else {
									Toast.makeText(context, "该老师还没发布课程", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				});
	}

	/**
	 * Joins the orderSchedule lists of all picked items into one list, skipping null ones; an
	 * empty source gives null rather than an empty list.
	 */
	private ArrayList<CourseScheduleVO> generateRequestOrderData() {
		ArrayList<CourseScheduleVO> result;
		if (orderScheduleItem.size() <= 0) {
			result = null;
		} else {
			result = new ArrayList<CourseScheduleVO>();
			for (PickCourseOrderItem item : orderScheduleItem) {
				if (item.orderSchedule != null) {
					result.addAll(item.orderSchedule);
				}
			}
		}
		return result;
	}

	/**
	 * Posts the cancel request with status "1"; isRequestDelete blocks a second send until
	 * onRequestCanclOrderCallback clears it.
	 */
	private void RequestCanclOrder(long userId, boolean isShowDialog, String orderId_string) {
		InternetConnection();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		PayOrderVO request = new PayOrderVO();
		request.setOrder_id(orderId_string);
		request.setUser_id(userId + "");
		request.setStatus("1");
		zJsonRequest.setData(request);
		if (!isRequestDelete) {
			if (isShowDialog) {
				showProgressDialog();
			}
			isRequestDelete = true;
			HttpUtils_2.httpPost(this, "/api/second/user/del/payorder", zJsonRequest,
					onRequestCanclOrderCallback);
		}
	}
}
