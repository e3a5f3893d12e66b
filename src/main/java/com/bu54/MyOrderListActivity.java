/*
 * Shows the signed-in user's pay orders in a pull-to-refresh list, ten per page, and lets the user
 * cancel or delete single orders. Every load goes through RequestOrders, which posts the page
 * number held in mCurentPagerNum. On success it either replaces or extends the shared
 * mAllOrderList that the adapter draws from. A generation counter, mLoadGen, lets a finished
 * refresh drop late replies to requests sent before it. The adapter is handed the handler, whose
 * messages open the cancel or delete confirmation dialogs or reload the list; a successful cancel
 * or delete also reloads from page one.
 */
package com.bu54;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bu54.adapter.MyOrderListAdapter;
import com.bu54.bean.Account;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own back-button click listener and as the XListView listener, so pull-down and
 * load-more gestures come back here as onRefresh and onLoadMore.
 */
public class MyOrderListActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, View.OnTouchListener {

    /**
     * Load modes decide what a reply does: both refresh modes replace the list and restart paging,
     * while next-page appends to it.
     */
    static final int LOADMODE_REFRESH = 0;

    static final int LOADMODE_PULL_REFRESH = 1;

    static final int LOADMODE_NEXT_PAGE = 2;

    /**
     * Same object as this; kept so the inner callbacks and dialog listeners can reach the
     * activity.
     */
    private Activity mActivity;
    private long userId;
    private CustomActionbar mcustab = new CustomActionbar();
    private XListView mListView;
    /**
     * Backing list shared with the adapter by reference, so it is cleared and filled in place
     * rather than replaced.
     */
    private List<PayOrderResponseVO> mAllOrderList= new ArrayList<PayOrderResponseVO>();
    private List<TeacherProfileVO> allorderList;
    private MyOrderListAdapter madapter;
    private static final int PAGE_SIZE = 10;
    /**
     * One-based page that the next request asks for; loadNext raises it before sending and onError
     * lowers it again if that page fails.
     */
    private int mCurentPagerNum = 1;
    /**
     * Raised by each successful refresh; a reply whose captured value no longer matches is
     * ignored.
     */
    private int mLoadGen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_list);
        initActionBar();
        mListView = (XListView) findViewById(R.id.all_order_List);
        mActivity = this;
        Account account = GlobalCache.getInstance().getAccount();
        // With no account the adapter and list listeners are never attached, so madapter stays
        // null and userId stays 0.
        if (account != null) {
            userId = account.getUserId();
            madapter = new MyOrderListAdapter(mActivity,mAllOrderList,handler);
            mListView.setAdapter(madapter);
            mListView.setOnItemClickListener(madapter);
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(true);
            mListView.setXListViewListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from any other screen reloads page one.
        refresh();
    }

    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText("我的订单");
        (mcustab.getleftlay()).setOnClickListener(this);
    }

    /**
     * Posts one page request and decides in the callback whether the reply replaces or extends
     * mAllOrderList, based on loadMode.
     */
    private void RequestOrders(long userId, final int loadMode) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        request.setPageSize(PAGE_SIZE);
        // Reads the page number at send time, so callers must set mCurentPagerNum before calling.
        request.setCurrentPage(mCurentPagerNum);
        // The status filter is sent as a single comma-separated string.
        request.setStatue("0,1,2,5");
        request.setUserId(""+userId);
        zJsonRequest.setData(request);
        // Captures the generation at send time so a reply can tell whether a refresh has finished
        // since.
        final int gen = mLoadGen;
        HttpUtils_2.httpPost(mActivity, "api/user/pay/Order/list", zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        // Example: with mLoadGen at 0, a page-2 request and a pull refresh are
                        // both sent. The refresh reply arrives first, clears the list and raises
                        // mLoadGen to 1. The page-2 reply then carries gen 0 and is dropped
                        // instead of appending stale rows.
                        if (gen != mLoadGen) {
                            return;
                        }
                        PayOrderResponseParam param = (PayOrderResponseParam) object;
                        List<PayOrderResponseVO> orders = param.getPayOrderList();
                        if(loadMode == LOADMODE_REFRESH || loadMode == LOADMODE_PULL_REFRESH){
                            // Clearing only when the reply arrives keeps the old rows visible
                            // while the refresh is in flight.
                            mAllOrderList.clear();
                            mCurentPagerNum = 1;
                            mLoadGen++;
                        }
                        // A null or empty page adds nothing, so a refresh that returns no orders
                        // leaves the list empty.
                        if(orders != null && orders.size() != 0){
                            mAllOrderList.addAll(orders);
                        }

                        // The adapter is null when onCreate found no account.
                        if (madapter != null) {
                            madapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        // Example: page 1 is shown and load-more raises the page to 2. If that
                        // request fails, the page drops back to 1, so the next load-more asks for
                        // page 2 again. A stale generation or a page already at 1 is left alone.
                        if (loadMode == LOADMODE_NEXT_PAGE && gen == mLoadGen && mCurentPagerNum > 1) {
                            mCurentPagerNum--;
                        }
                    }

                    @Override
                    public void onFinshed(int status, Object object) {
                        // Dismisses the progress dialog that refresh() shows and stops the list
                        // indicator that matches the load mode.
                        dismissProgressDialog();
                        if(loadMode==LOADMODE_PULL_REFRESH){
                            mListView.stopRefresh();
                        }
                        if (loadMode == LOADMODE_NEXT_PAGE) {
                            mListView.stopLoadMore();
                        }
                    }
                });

    }

    /**
     * Full reload with a progress dialog, used on start, after a cancel or delete and for handler
     * message 6.
     */
    private void refresh() {
        showProgressDialog();
        mCurentPagerNum = 1;
        RequestOrders(userId, LOADMODE_REFRESH);
    }

    /**
     * Same reload as refresh but without the progress dialog, because the list's own pull
     * indicator is showing.
     */
    private void pull2refresh() {
        mCurentPagerNum = 1;
        RequestOrders(userId, LOADMODE_PULL_REFRESH);
    }

    /**
     * Advances the page before the request, which reads mCurentPagerNum when it builds the body.
     */
    private void loadNext() {
        mCurentPagerNum++;
        RequestOrders(userId, LOADMODE_NEXT_PAGE);
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar back area has this listener in onCreate; the notice_no_internet case
        // opens system settings.
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                mActivity.finish();
                break;
            case R.id.notice_no_internet:
                // API levels above 10 open the general settings screen; older ones open wireless
                // settings.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    mActivity.startActivity(new Intent(
                            android.provider.Settings.ACTION_SETTINGS));
                } else {
                    mActivity.startActivity(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }

                break;

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so normal view handling still runs.
        return false;
    }
    /**
     * Confirmation dialog for handler message 1; confirming sends the order id to
     * RequestDeleteOrder without a progress dialog.
     */
    public void showDialog(final String orderId_string) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(
                R.string.title_activity_submit_delete_order));

        builder.setTitle(getResources().getString(
                R.string.dialog_tittle_notice));

        builder.setNegativeButton(
                getResources().getString(R.string.not_cancle),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            // Both the negative and positive buttons cancel and then dismiss the
                            // dialog.
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });

        builder.setPositiveButton(
                getResources().getString(R.string.sure_cancle),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RequestDeleteOrder(userId, false, orderId_string);
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Posts the order ids to the pay-order delete endpoint; isShowDialog decides whether a
     * progress dialog is shown first.
     */
    private void RequestDeleteOrder(long userId, boolean isShowDialog, String orderId_string) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        request.setPayOrderIds(orderId_string);
        request.setUserId(""+userId);
        zJsonRequest.setData(request);
        if (isShowDialog) {
            showProgressDialog();
        }
        HttpUtils_2.httpPost(this, "api/second/user/pay/Order/del",
                zJsonRequest, onRequestDeleteOrderCallback);
    }
    //删除订单
    public void showDialogDel(final String orderId) {

        // Confirmation dialog for handler message 5; confirming passes the order id to
        // RequestCanclOrder.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定要删除该订单吗？删除后，将无法恢复");

        builder.setTitle(getResources().getString(
                R.string.dialog_tittle_notice));

        builder.setNegativeButton(
                "暂不删除",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });

        builder.setPositiveButton(
                "确定删除",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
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
     * Posts a PayOrderVO with the order id, the user id as a string and a status field fixed at
     * "1".
     */
    private void RequestCanclOrder(long userId, boolean isShowDialog, String orderId_string) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        PayOrderVO request = new PayOrderVO();
        request.setOrder_id(orderId_string);
        request.setUser_id(""+userId);
        request.setStatus("1");
        zJsonRequest.setData(request);
        if (isShowDialog) {
            showProgressDialog();
        }
        HttpUtils_2.httpPost(this, "/api/second/user/del/payorder",
                zJsonRequest, onRequestCanclOrderCallback);
    }

    /**
     * On success it toasts and reloads page one; on error it shows the server's message; on finish
     * it dismisses any progress dialog.
     */
    private BaseRequestCallback onRequestDeleteOrderCallback= new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            Toast.makeText(MyOrderListActivity.this, "取消订单成功", Toast.LENGTH_SHORT)
                    .show();
            refresh();
        }

        @Override
        public void onError(int status, String msg) {
            Toast.makeText(MyOrderListActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            dismissProgressDialog();
        }
    };
    /**
     * Same flow as the callback above, with its own success text.
     */
    private BaseRequestCallback onRequestCanclOrderCallback= new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            Toast.makeText(MyOrderListActivity.this, "删除订单成功", Toast.LENGTH_SHORT)
                    .show();
            refresh();
        }

        @Override
        public void onError(int status, String msg) {
            Toast.makeText(MyOrderListActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            dismissProgressDialog();
        }
    };
    @Override
    public void onRefresh() {
        pull2refresh();
    }

    @Override
    public void onLoadMore() {
        loadNext();
    }
    /**
     * Routes messages whose obj is an order id string: 1 opens the cancel dialog, 5 opens the
     * delete dialog, 6 reloads the list. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showDialog((String) msg.obj);
                    break;
                case 5:
                    showDialogDel((String) msg.obj);
                    break;
                case 6:
                    refresh();
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 60002 is passed up to this screen's caller and closes it; 60003, which the order detail
        // screen sets after a successful cancel, reloads the list.
        if(resultCode == 60002){
            setResult(60002);
            finish();
        }else if(resultCode == 60003){
            refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
