/*
 * Lets the user pick a coupon for an order from a list the caller passes in, which grows page by
 * page from the server. The caller supplies the first coupons, the order and user ids and the next
 * page number. Pulling up posts that page and appends whatever list comes back. On leaving, the
 * whole list, the selected coupon and the page counter go back with result code 211.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bu54.adapter.SelectCouponAdapter;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.UserCouponListVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;

public class SelectCouponActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private CustomActionbar mcustab = new CustomActionbar();
	private ArrayList<UserCouponVO> coupons;
	private SelectCouponAdapter adapter;
	private XListView lv;
	/**
	 * Set while a page request is in flight, so repeated pull-ups send only one request.
	 */
	private boolean isLoading = false;
	/**
	 * Number of the next page to request; defaults to 2 when the caller passes none.
	 */
	private int page;
	private String orderId;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_coupon_view);
		// May be null if the caller passed no list. onBackPressed then sets no result unless a page loaded.
		coupons = (ArrayList<UserCouponVO>) getIntent().getSerializableExtra("couponList");
		orderId = getIntent().getStringExtra("order_id");
		page = getIntent().getIntExtra("page", 2);
		userId = getIntent().getStringExtra("user_id");
		adapter = new SelectCouponAdapter(coupons, this);
		initView();
	}

	private void initView() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(adapter);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("选择优惠券");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRightText("使用规则");
		mcustab.setRightTextSize(14);
		mcustab.getrightlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SelectCouponActivity.this,
						H5MainActivity.class);
				intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "使用规则");
				String strUrl = GlobalCache.getWAP_ADDRESS();
				strUrl += "userule.html";
				intent.putExtra(H5MainActivity.FLAG_URL_FILED, strUrl);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// If several coupons are selected, each putExtra overwrites the one before, so only the
		// last selected coupon is returned. The full list and page are re-put once per entry with
		// the same values. With an empty list, code 211 is still set but the intent carries no
		// extras.
		if (coupons != null) {
			Intent in = new Intent();
			for (int i = 0; i < coupons.size(); i++) {
				UserCouponVO vo = coupons.get(i);
				if (vo.isSelected()) {
					in.putExtra("couponList", vo);
				}
				in.putExtra("couponTotalList", coupons);
				in.putExtra("page", page);
			}
			setResult(211, in);
		}
		finish();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		requestCouponInfo();
	}

	/**
	 * The request is built from the current page before the guard, and page is advanced only when
	 * a request is actually sent; e.g. page 2 posts page 2 and leaves 3 for the next pull.
	 */
	private void requestCouponInfo() {
		PageVO vo = new PageVO();
		vo.setOrderId(orderId);
		vo.setPage(page);
		vo.setUserId(userId);
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo);
		zJsonRequest.setObjId("PageVO");
		if (!isLoading) {
			this.showProgressDialog();
			page = page + 1;
			isLoading = true;
			HttpUtils_2.httpPost(this, "/api/user/coupon/vallist",
					zJsonRequest, couponCallBack);
		}
	}

	private BaseRequestCallback couponCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int action, Object data) {
			dismissProgressDialog();
			isLoading = false;
			if (data != null) {
				UserCouponListVO vo = (UserCouponListVO) data;
				ArrayList<UserCouponVO> sales = vo.getList();
				if (sales != null) {
					// A null starting list is created here, so from then on onBackPressed also
					// returns a result.
					if (coupons == null) {
						coupons = new ArrayList<UserCouponVO>();
					}
					coupons.addAll(sales);
					adapter.setData(coupons);
				}
			}
		}

		@Override
		public void onError(int action, String error) {
			dismissProgressDialog();
			isLoading = false;
			// Rolls back the advance made in requestCouponInfo, so the failed page is asked for
			// again on the next pull.
			page = page - 1;
			Toast.makeText(SelectCouponActivity.this, "获取优惠券列表失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinshed(int action, Object data) {
			super.onFinshed(action, data);
			dismissProgressDialog();
			isLoading = false;
		}
	};
}
