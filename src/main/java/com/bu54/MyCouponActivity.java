/*
 * Lists the user's coupons page by page in a pull-to-refresh list, lets the user redeem a typed
 * code, and opens web pages for the usage rules and for getting more coupons. getCouponList sends
 * the current pageIndex, and the shared callback either appends the returned page and advances
 * pageIndex or, when isRefresh is set, replaces the list first. Pull-to-refresh, a successful
 * redemption and a return from the get-coupon page all reset to page 1 with isRefresh set before
 * reloading. Load-more starts disabled and is enabled only after a non-empty page arrives.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.adapter.MyCouponAdapter;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.TimeUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 *
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditTextCode;
    private CustomActionbar mcustab = new CustomActionbar();
    private XListView mListView;
    private MyCouponAdapter mAdapter;
    /**
     * Backing list for the adapter; it grows by one page per successful load and is cleared only
     * on a refresh.
     */
    private List<UserCouponVO> mList=new ArrayList<UserCouponVO>();
    /**
     * Next page to request, starting at 1; it advances only when a page returns items, so an empty
     * page is requested again on the next load-more.
     */
    private int pageIndex=1;
    /**
     * When set, the next result replaces the list instead of appending to it. It is cleared
     * once that result arrives, even when it is empty.
     */
    private boolean isRefresh;
    /**
     * Set when the get-coupon web page is opened; onStart sees it on return, reloads from page 1
     * once and clears it.
     */
    private boolean isShare=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        initActionBar();
        initViews();
        showProgressDialog();
        // The first load is not marked as a refresh, which is fine because mList is still empty.
        getCouponList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs on the first start, but isShare is false then, so the initial load is
        // not doubled.
        if (isShare) {
            pageIndex=1;
            isRefresh=true;
            isShare=false;
            getCouponList();
        }
    }

    private void initActionBar(){
        mcustab.init(MyCouponActivity.this, getSupportActionBar(),5);
        mcustab.setTitleText("我的优惠券");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRightText("使用规则");
        mcustab.setRightTextSize(14);
        mcustab.getrightlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyCouponActivity.this, H5MainActivity.class);
                intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "使用规则");
                // The rules page address is the WAP base address plus a fixed page name.
                String strUrl= GlobalCache.getWAP_ADDRESS();
                strUrl=strUrl+"userule.html";
                intent.putExtra(H5MainActivity.FLAG_URL_FILED, strUrl);
                startActivity(intent);
            }
        });
    }
    private void initViews(){
        mEditTextCode=(EditText)findViewById(R.id.edittext_couponcode);
        mListView=(XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until the callback receives a non-empty page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(listViewListener);
        findViewById(R.id.button_getcoupon).setOnClickListener(this);
        findViewById(R.id.button_exchange).setOnClickListener(this);
        mAdapter=new MyCouponAdapter(MyCouponActivity.this,mList);
        mListView.setAdapter(mAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_exchange:
                // Trimmed first, so a code made only of spaces counts as empty and is not sent.
                String code=mEditTextCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this,"输入兑换码",Toast.LENGTH_SHORT).show();
                }else {
                    showProgressDialog();
                    getCouponChengeByCode(code);
                }
                break;
            case R.id.button_getcoupon:
                isShare=true;
                loadToH5View("优惠券",GlobalCache.getInstance().getShareUrl());
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }
    }
    private void loadToH5View(String title,String url) {
        Intent intent = new Intent(MyCouponActivity.this, H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        // The given url is appended to the WAP base address, so callers pass a path relative to
        // it.
        intent.putExtra(H5MainActivity.FLAG_URL_FILED,GlobalCache.getWAP_ADDRESS()+url);
        startActivity(intent);
    }

    /**
     * Stops both the refresh and load-more animations; the refresh time label is set only when the
     * flag is true, and the list callback always passes true.
     */
    private void onLoad(XListView v,boolean isRefresh) {
        v.stopRefresh();
        v.stopLoadMore();
        if (isRefresh)
            v.setRefreshTime(TimeUtil.getChatTime(System
                    .currentTimeMillis()));
    }
    private final XListView.IXListViewListener listViewListener=new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            pageIndex=1;
            isRefresh=true;
            getCouponList();
        }

        @Override
        public void onLoadMore() {
            // Load-more keeps pageIndex as it is, which already points past the last page that
            // returned items.
            getCouponList();
        }
    };

    public void getCouponList() {
        PageVO request=new PageVO();
        request.setPage(pageIndex);
        if (GlobalCache.getInstance().getAccount() != null) {
            // The user id is set only when an account is cached; the token is likewise added only
            // when non-empty.
            request.setUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        }
        zJsonRequest.setObjId("PageVO");
        HttpUtils_2.httpPost(MyCouponActivity.this,
                "/api/user/coupon/list",
                zJsonRequest, callback);
    }
    private BaseRequestCallback callback=new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            List<UserCouponVO> list=(List<UserCouponVO>) object;
            // An empty page keeps the current items, unless refreshing, and turns load-more off. The empty-state view
            // appears only when nothing is loaded at all. Example: page 1 returns 10 items, so
            // pageIndex becomes 2. If page 2 is empty, pageIndex stays 2.
            if (list!=null&&list.size()>0) {
                // Clearing just before appending means a refresh swaps the old items for page 1 in
                // a single update.
                if (isRefresh) {
                    mList.clear();
                    isRefresh=false;
                }
                mList.addAll(list);
                mAdapter.setmList(mList);
                pageIndex++;
                // A non-empty page turns load-more on; an empty one turns it off in the else
                // branch.
                mListView.setPullLoadEnable(true);
                findViewById(R.id.layout_not).setVisibility(View.GONE);
            }else {
                if (isRefresh) {
                    mList.clear();
                    isRefresh=false;
                    mAdapter.setmList(mList);
                }
                if (mList.size()==0) {
                    findViewById(R.id.layout_not).setVisibility(View.VISIBLE);
                }
                mListView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFinshed(int status, Object object) {
            // Closes the progress dialog and stops the pull animations whether the page had items
            // or not.
            super.onFinshed(status, object);
            dismissProgressDialog();
            onLoad(mListView, true);
        }
    };

    public void getCouponChengeByCode(String code) {
        UserCouponVO request=new UserCouponVO();
        request.setCoupon_id(code);
        // Sends the typed code as the coupon id and marks the request as coming from Android.
        request.setFrom_id("android");
        request.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        }
        zJsonRequest.setObjId("UserCouponVO");
        HttpUtils_2.httpPost(MyCouponActivity.this,
                "/api/user/coupon/save",
                zJsonRequest, changeCallback);
    }
    private BaseRequestCallback changeCallback=new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            // A successful redemption reloads from page 1 as a refresh so the new coupon appears
            // in the list.
            pageIndex = 1;
            isRefresh = true;
            getCouponList();
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status,msg);
            // The server's error text is shown directly to the user.
            Toast.makeText(MyCouponActivity.this,msg,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            // Closes the progress dialog opened in onClick; on success the reload started above
            // ends in the list callback, which closes it again.
            super.onFinshed(status, object);
            dismissProgressDialog();
        }
    };
}
