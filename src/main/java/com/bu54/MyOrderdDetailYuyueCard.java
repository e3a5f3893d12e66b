/*
 * Shows the detail page of an appointment-card order. The order arrives as a serialized
 * "orderItem" extra, or is fetched using an "orderId" extra. updateUI then loads a web page for it
 * and uses the status code to pick which of the three bottom buttons show. The left button opens a
 * reason picker and posts the chosen dissatisfaction, the middle one confirms and posts an order
 * deletion, and the right one hands the order to the pay-channel screen. Each network call shows
 * the progress dialog and its callback's onFinshed hides it; both successful write calls set a
 * result code and finish.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.TableColValueVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;

/**
 * 我的约课卡订单详情
 * 
 */
public class MyOrderdDetailYuyueCard extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set at the end of onCreate; showBumanyiDialog reads it only on a button click, which comes
	 * after onCreate has set it.
	 */
	protected LayoutInflater inflater;
	private CustomActionbar mcustab = new CustomActionbar();

	/** TextView 申请原因 */
	private TextView mEditTextReason;
	/** Button申请不满意 取消订单 支付 */
	private Button mButtonLeft, mButtonMiddle, mButtonRight;
	private View mLayoutButtons;
	private WebView mWebView;

	/**
	 * 是否正在加载中
	 */
	private boolean isLoading = false;

	/**
	 * The order shown on the page. Every button handler reads its ids, so it has to be set, from
	 * the intent or from the detail response, before those handlers run.
	 */
	private PayOrderResponseVO orderDetail;
	/**
	 * Relative path of the detail page. updateUI rewrites this field in place, putting the wap
	 * address in front and the query parameters after it.
	 */
	String mUrl = "/do/weixincoursecard/orderDetail/?";	

	/**
	 * Serves six fixed reason strings as a list adapter. getView inflates a reason row when no
	 * convertView is given and otherwise returns convertView as is; it sets no text on the row.
	 */
	ListAdapter adapter = new BaseAdapter() {
		String[] mItems = new String[] { "老师上课风格不喜欢", "上门约好时间点迟到", "老师形象问题",
				"对问的问题很难解答", "老师课时费太高", "其他" };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = convertView;
			if (null == layout) {
				layout = inflater.inflate(R.layout.item_list_bumanyi_reason,
						null);
				return layout;
			}
			return layout;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public int getCount() {
			return mItems.length;
		}
	};

	/**
	 * initData may go straight to updateUI, which needs the views, so initView runs first. The
	 * inflater is set last, before any click can reach the dialog code.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		initData();
		inflater = getLayoutInflater();
	}

	private void initView() {
		mcustab.init(MyOrderdDetailYuyueCard.this, getSupportActionBar(), 5);
		mcustab.setTitleText("订单详情");
		mcustab.getleftlay().setOnClickListener(this);

		mLayoutButtons = findViewById(R.id.button_linear);
		mButtonLeft = (Button) findViewById(R.id.button_left);
		mButtonMiddle = (Button) findViewById(R.id.button_middle);
		mButtonRight = (Button) findViewById(R.id.button_right);
		mWebView = (WebView) findViewById(R.id.h5_webview);

		mButtonLeft.setOnClickListener(this);
		mButtonMiddle.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A passed order object wins; the "orderId" extra is used to fetch the order from the
		// server only when that object is absent.
		orderDetail = (PayOrderResponseVO) getIntent().getSerializableExtra(
				"orderItem");
		if (orderDetail == null) {
			String orderId = getIntent().getStringExtra("orderId");
			if (TextUtils.isEmpty(orderId)) {
				// With no order and no order id, only this toast shows and the page stays empty.
				Toast.makeText(MyOrderdDetailYuyueCard.this, "orderId is null",
						Toast.LENGTH_SHORT).show();
			} else {
				RequestOrderDetail(orderId);
			}
		} else {
			updateUI();
		}

	}

	/**
	 * Builds the page URL and the button set from the status code. For "1" or "2" the URL becomes
	 * the wap address + "/do/weixincoursecard/orderDetail/?fromid=android&appointmentid=" + the
	 * appointment id, and only the middle cancel button shows. For "3" it adds orderid and shows
	 * the left and right buttons. "4" adds appointmentid and "5" adds orderid, and both hide the
	 * whole button row. Any other code adds no id and leaves the buttons as the layout set them.
	 */
	private void updateUI() {
		mUrl = GlobalCache.getWAP_ADDRESS() + mUrl;
		mUrl += "fromid=android";

		String status_code = orderDetail.getStatus_code();

		if ("1".equalsIgnoreCase(status_code)
				|| "2".equalsIgnoreCase(status_code)
				|| "4".equalsIgnoreCase(status_code)) {
			mUrl += "&appointmentid=" + orderDetail.getPointmentid();
		} else if ("3".equalsIgnoreCase(status_code)
				|| "5".equalsIgnoreCase(status_code)) {
			mUrl += "&orderid=" + orderDetail.getOrderId();
		}

		if ("1".equalsIgnoreCase(status_code)
				|| "2".equalsIgnoreCase(status_code)) {
			mButtonLeft.setVisibility(View.GONE);
			mButtonMiddle.setVisibility(View.VISIBLE);
			mButtonRight.setVisibility(View.GONE);
		} else if ("3".equalsIgnoreCase(status_code)) {
			mButtonLeft.setVisibility(View.VISIBLE);
			mButtonMiddle.setVisibility(View.GONE);
			mButtonRight.setVisibility(View.VISIBLE);
		} else if ("4".equalsIgnoreCase(status_code)
				|| "5".equalsIgnoreCase(status_code)) {
			mLayoutButtons.setVisibility(View.GONE);
		}

		mWebView.loadUrl(mUrl);

		// initView already set these listeners; setting them again just puts the same listener
		// back.
		mButtonLeft.setOnClickListener(this);
		mButtonMiddle.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The back area in the action bar closes the page; the left, middle and right buttons lead
		// to dissatisfaction, cancellation and payment.
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_left:
			showBumanyiDialog();
			break;
		case R.id.button_middle:
			// The user id is read from the cached account at tap time, and the order id comes from
			// orderDetail.
			showDialogDel(GlobalCache.getInstance().getAccount().getUserId(),
					orderDetail.getOrderId());
			break;
		case R.id.button_right:
			Intent orderPaySelectPayChannelIntent = new Intent(
		    		MyOrderdDetailYuyueCard.this,
					OrderPaySelectPayChannel.class);
			// The pay screen gets the order id under the key "tadeNum", along with the teacher id,
			// the amount and a flag marking an appointment order.
			orderPaySelectPayChannelIntent.putExtra("tadeNum", orderDetail.getOrderId());
			orderPaySelectPayChannelIntent.putExtra("teacherId", orderDetail.getTeacherId());
			orderPaySelectPayChannelIntent.putExtra("tradePrice", orderDetail.getAmount());
			orderPaySelectPayChannelIntent.putExtra("isYuyueOrder", true);
			startActivity(orderPaySelectPayChannelIntent);
			// Result 60004 is set while this page stays open, so it is already in place when the
			// page later finishes.
			setResult(60004);
			break;
		case R.id.layout_teacher_info:
			String teacher_id = orderDetail.getTeacherId();
			Intent i = new Intent(MyOrderdDetailYuyueCard.this,
					TeacherDeatailActivity.class);
			i.putExtra("teacherId", teacher_id);
			startActivity(i);
			break;
		default:
			break;

		}
	}

	/**
	 * 申请不满意
	 */
	String[] mBumanyiReasonItems = new String[] { "老师上课风格不喜欢", "上门约好时间点迟到",
			"老师形象问题", "对问的问题很难解答", "老师课时费太高", "其他" };

	/**
	 * Builds a picker with one row per reason, with the first row checked by default. The rows sit
	 * in separate inflated layouts rather than a RadioGroup, so the listener below keeps only one
	 * checked. On submit, the checked row's tag, which holds its reason text, is sent with the
	 * order id.
	 */
	private void showBumanyiDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);

		LinearLayout content = new LinearLayout(this);
		content.setBackgroundColor(Color.parseColor("#D6D6D6"));
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		content.setLayoutParams(params_ll);

		// Kept so that both the check listener and the submit handler can walk over all rows.
		final ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
		for (int i = 0; i < mBumanyiReasonItems.length; i++) {
			View layout = inflater.inflate(R.layout.item_list_bumanyi_reason,
					null);
			TextView textviewReason = (TextView) layout
					.findViewById(R.id.textview_reason);
			RadioButton radiobutton = (RadioButton) layout
					.findViewById(R.id.radiobutton_selcted);
			radiobutton.setTag(mBumanyiReasonItems[i]);
			radioButtons.add(radiobutton);

			if (i == 0) {
				// Checked before the listener is attached, so this first check triggers no
				// clearing pass.
				radiobutton.setChecked(true);
			}

			// 单选：选中一项时取消其他项
			radiobutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only a check clears the other rows. Those setChecked(false) calls fire this
					// listener again with false, so the loop does not run a second time.
					if (isChecked) {
						for (int j = 0; j < radioButtons.size(); j++) {
							RadioButton cacheRadio = radioButtons.get(j);
							if (buttonView != cacheRadio) {
								cacheRadio.setChecked(false);
							}
						}
					}
				}
			});

			textviewReason.setText(mBumanyiReasonItems[i]);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The one-pixel gap lets the grey container background show as a divider between rows.
			params.topMargin = 1;
			content.addView(layout, params);
		}

		builder.setContentView(content);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stays empty only if no row is checked when submit is pressed.
				String reason = "";
				for (int i = 0; i < radioButtons.size(); i++) {
					RadioButton cacheRadio = radioButtons.get(i);
					if (cacheRadio.isChecked()) {
						reason = (String) cacheRadio.getTag();
						break;
					}
				}
				dialog.dismiss();
				requestBumanyi(orderDetail.getOrderId(), reason);
			}
		});
		CustomDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends the order id as the row id and the reason text as the value to the table update
	 * endpoint. The progress dialog shown here is hidden in bumanyiCallBack.onFinshed.
	 */
	private void requestBumanyi(String id, String reson) {

		TableColValueVO vo = new TableColValueVO();
		vo.setId(id);
		vo.setValue(reson);

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo);

		showProgressDialog();
		HttpUtils_2.httpPost(this, "/api/update/table/content",
				zJsonRequest, bumanyiCallBack);
	}

	/**
	 * 用户进行了"不满意"操作
	 */
	private BaseRequestCallback bumanyiCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			mLayoutButtons.setVisibility(View.GONE);
			// Of these two setResult calls the later one wins, so the caller receives 60004.
			MyOrderdDetailYuyueCard.this.setResult(60003);
			MyOrderdDetailYuyueCard.this.setResult(60004);
			finish();
		}

		@Override
		public void onError(int status, String msg) {
			Toast.makeText(MyOrderdDetailYuyueCard.this, msg, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			// Runs whether the call succeeded or failed, so the progress dialog is always hidden.
			MyOrderdDetailYuyueCard.this.dismissProgressDialog();
		}

	};

	/**
	 * Asks for confirmation. Both buttons close the dialog, and only the confirm button goes on to
	 * request the deletion with the given user and order ids.
	 */
	public void showDialogDel(final long userId, final String orderId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定要取消该订单吗？删除后，将无法恢复");
		builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
		builder.setNegativeButton("暂不取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
					}
				});
		// 确定
		builder.setPositiveButton("确定取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						if (dialog != null) {
							dialog.cancel();
							dialog.dismiss();
						}
						RequestCanclOrder(userId, orderId);

					}
				});
		builder.create().show();
	}

	// 删除订单
	private void RequestCanclOrder(long userId, String orderId_string) {
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The request carries the order id, the user id as a decimal string and status "1", and is
		// posted to the pay-order delete endpoint.
		PayOrderVO request = new PayOrderVO();
		request.setOrder_id(orderId_string);
		request.setUser_id(userId + "");
		request.setStatus("1");
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(MyOrderdDetailYuyueCard.this, "/api/second/user/del/payorder",
				zJsonRequest, onRequestCanclOrderCallback);

	}

	private BaseRequestCallback onRequestCanclOrderCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(MyOrderdDetailYuyueCard.this, "删除订单成功",
					Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			// As in the dissatisfaction callback, the later setResult decides: the caller receives
			// 60004.
			MyOrderdDetailYuyueCard.this.setResult(60003);
			MyOrderdDetailYuyueCard.this.setResult(60004);
			finish();
		}

		@Override
		public void onError(int status, String msg) {
			// Only this fixed failure toast shows; the server message passed in is not displayed.
			Toast.makeText(MyOrderdDetailYuyueCard.this, "删除订单失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			dismissProgressDialog();
		}

	};

	/**
	 * 根据订单ID，获取订单详情
	 * 
	 * @param orderId
	 */
	private void RequestOrderDetail(String orderId) {
		// Posts the order id inside a UserInfoRequest. On success the callback stores the returned
		// order and runs updateUI; on failure only the server message shows and the page stays
		// without an order.
		showProgressDialog();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		UserInfoRequest request = new UserInfoRequest();
		request.setPayOrderId(orderId);
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(this,
				"api/second/payorder/detail", zJsonRequest,
				onRequestOrderDetailCallback);
	}

	private BaseRequestCallback onRequestOrderDetailCallback = new BaseRequestCallback() {

		@Override
		public void onSuccess(int status, Object object) {
			// The response object is cast straight to the order detail type, and updateUI then
			// reads its status code and ids.
			orderDetail = (PayOrderResponseVO) object;
			updateUI();
		}

		@Override
		public void onError(int status, String msg) {
			Toast.makeText(MyOrderdDetailYuyueCard.this, msg,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinshed(int status, Object object) {
			dismissProgressDialog();
		}

	};
}
