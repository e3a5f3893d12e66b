/*
 * Shows the signed-in account's payment orders in one pull-to-refresh list, with three radio
 * buttons that switch a TabHost between all, unpaid and paid tabs, and lets the user open an
 * order's detail or delete orders. onStart, the first selection of the all tab, a returned detail
 * screen and a finished delete each call RequestAllOrder, which posts the current pageNum to the
 * order-list endpoint; onRequestAllOrderCallback then replaces or appends mAllPayedOrderList,
 * hands it to the adapter and writes the per-status counts into the radio labels. Pull-to-refresh
 * instead posts page 1 through RequestRefreshOrder and onRequestRefreshCallback. Both list paths
 * share the isRequesting busy flag, which is set when a post goes out and cleared by the
 * callbacks' onError and onFinshed. Deletion starts when the adapter posts message 1 to the
 * handler, which leads to a confirmation dialog and then RequestDeleteOrder.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.MyOrderdDetail;
import com.bu54.adapter.MyOrderListAdapter;
import com.bu54.bean.Account;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.MyToast;
import com.bu54.util.NetUtil;
import com.bu54.util.TimeUtil;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for clicks, list-row clicks, the list's refresh and load-more
 * gestures, and radio-button changes.
 */
public class OrderListFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, RadioGroup.OnCheckedChangeListener {

    List<TeacherProfileVO> allorderList;
    List<TeacherProfileVO> notpayorderList;
    List<TeacherProfileVO> payorderList;
    /**
     * Page size sent with every list request; a returned page shorter than this turns load-more
     * off.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Request code used when the detail screen is opened from onItemClick.
     */
    private static final int REQUEST_CODE = 1;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView bu1;
    private TextView bu2;
    private TextView bu3;
    /**
     * Taken from the cached account in onCreateView; stays 0 when there is no account, and that 0
     * is still sent by onStart.
     */
    private long userId;
    /**
     * The one list view behind all three tabs, since every tab uses the same content view.
     */
    private XListView all_order_List;
    private Message msg;
    private CustomActionbar mcustab = new CustomActionbar();
    private Activity mactivity;
    /**
     * Created in onCreateView only when an account exists; the callbacks, the handler and the tab
     * listener all use it.
     */
    private MyOrderListAdapter madapter;
    private MyOrderListAdapter madapter_simple;
    /**
     * Backing list the adapter is built with; onPause empties it.
     */
    private List<PayOrderResponseVO> mAllOrderList = new ArrayList<PayOrderResponseVO>();
    private List<PayOrderResponseVO> mNotPayOrderList = new ArrayList<PayOrderResponseVO>();
    private List<PayOrderResponseVO> mPayOrderList = new ArrayList<PayOrderResponseVO>();
    /**
     * Tab whose list onItemClick reads: 1 is all, 2 unpaid, 3 paid. loadNext and onRefresh act
     * only when it is 1.
     */
    private int index = 1;
    /**
     * 1-based page for RequestAllOrder; loadNext raises it and a failed load-more lowers it back.
     */
    private int pageNum = 1;
    private int pageNumNotPay = 1;
    private int pageNumIsPay = 1;
    /**
     * Busy flag for both list requests; while it is true RequestAllOrder and RequestRefreshOrder
     * build their request but send nothing.
     */
    private boolean isRequesting = false;
    private boolean isRequestingNotPay = false;
    private boolean isRequestingPay = false;
    private boolean isRequestDelete = false;
    /**
     * Marks the list request in flight as a next-page load, so onSuccess appends and onError rolls
     * pageNum back.
     */
    private boolean isLoadingMore = false;
    private FrameLayout tabcontent;
    private TabHost tabHost;
    private boolean isCheckEdit = true;
    private boolean isEdit = true;
    private boolean isEditNotPay = true;
    private boolean isEditPayed = true;
    private LinearLayout bottom_linear;
    private BuProcessDialog mDialog;
    private List<PayOrderResponseVO> mAllNotPayorderList;
    private List<PayOrderResponseVO> mAllPayOrderList;
    /**
     * List shown on the all tab; the callbacks swap in a new list instead of changing this one in
     * place.
     */
    private List<PayOrderResponseVO> mAllPayedOrderList = new ArrayList<PayOrderResponseVO>();
    private TextView notice_no_date;
    private TextView notice_no_internet;
    boolean checkAll;
    private boolean isshow;
    /**
     * True until the all tab is first selected through the tab listener, which then fetches page
     * 1.
     */
    boolean isFirstLoad = true;
    boolean isTwoLoad = true;
    boolean isThreeLoad = true;
    boolean isCheckedAll = true;
    boolean isCheckedAllNotPay = true;
    boolean isCheckedAllPay = true;
    private boolean firstEnter = false;
    private boolean isToast = true;
    /**
     * The delete button only opens the confirmation dialog when this list holds at least one
     * entry.
     */
    private ArrayList<String> deleteOrderList = new ArrayList<String>();
    private String statue;
    private TextView line_one;
    private TextView line_two;
    private TextView line_three;
    private RadioButton radio_allOrder;
    private RadioButton radio_notpay_Order;
    private RadioButton radio_ispay_Order;
    private String orderId;
    /**
     * Order ids for the pending delete, set by handler message 1 and cleared after a delete
     * succeeds, in onStart and on a detail result.
     */
    private String orderId_string;
    private CustomDialog.Builder builder;

    /**
     * Given to the adapter. Message 1 carries an order-id string and opens the delete
     * confirmation; message 3 only redraws the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    orderId_string = (String) msg.obj;
                    showDialog();
                    break;
                case 3:
                    madapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Handles pull-to-refresh: page 1 replaces the shown list and the adapter is notified, not set
     * again. isRequesting is cleared here only in onError and onFinshed.
     */
    private BaseRequestCallback onRequestRefreshCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            dismissProgressDialog();
            onLoad(true);

            PayOrderResponseParam param = (PayOrderResponseParam) object;
            List<PayOrderResponseVO> orders = param.getPayOrderList();
            // An empty or null page changes nothing, so the old rows and counts stay. A full page
            // of 10 turns load-more on; 7 rows turn it off.
            if (orders != null && orders.size() > 0) {
                if (orders.size() < PAGE_SIZE) {
                    all_order_List.setPullLoadEnable(false);
                } else {
                    all_order_List.setPullLoadEnable(true);
                }
                mAllPayedOrderList = orders;
                if (mAllPayedOrderList == null) {
                    mAllPayedOrderList = new ArrayList<PayOrderResponseVO>();
                }
                madapter.setData(mAllPayedOrderList);
                madapter.notifyDataSetChanged();
                // Each label is the count in brackets, a line break, then the tab name. The unpaid
                // count adds failed and unpaid orders, so 2 failed plus 3 unpaid shows (5).
                radio_allOrder.setText("(" + param.getTotalCount() + ")\n全部");
                radio_notpay_Order.setText(" (" + (param.getFailCountCount() + param.getUnPayCount()) + ")\n待支付");
                radio_ispay_Order.setText("  (" + param.getPayedCount() + ")\n已支付");
            }

            // 没有订单显示
            if (null != mAllPayedOrderList) {
                // An empty list hides the tab content and shows the no-data notice instead.
                if (mAllPayedOrderList.size() > 0) {
                    notice_no_date.setVisibility(View.GONE);
                    tabcontent.setVisibility(View.VISIBLE);
                } else {
                    notice_no_date.setVisibility(View.VISIBLE);
                    tabcontent.setVisibility(View.GONE);
                }
            } else {
                notice_no_date.setVisibility(View.VISIBLE);
                tabcontent.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int status, String msg) {
            // Only status 10001 shows the no-internet banner; any other status hides it.
            if (10001 == status) {
                notice_no_internet.setVisibility(View.VISIBLE);
            } else {
                notice_no_internet.setVisibility(View.GONE);
            }
            dismissProgressDialog();
            onLoad(false);
            isRequesting = false;
        }

        @Override
        public void onFinshed(int status, Object object) {
            // Same banner rule as onError; this path also clears isRequesting, so a finished
            // request frees the list for the next one.
            if (10001 == status) {
                notice_no_internet.setVisibility(View.VISIBLE);
            } else {
                notice_no_internet.setVisibility(View.GONE);
            }
            dismissProgressDialog();
            onLoad(false);
            isRequesting = false;
        }
    };

    /**
     * Handles the initial load, the tab's first fetch, reloads after a delete or detail result,
     * and load-more pages.
     */
    private BaseRequestCallback onRequestAllOrderCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            dismissProgressDialog();
            // The flag is read before it is cleared, so a request started later is not treated as
            // an append by mistake.
            boolean append = isLoadingMore;
            isLoadingMore = false;
            onLoad(true);

            PayOrderResponseParam param = (PayOrderResponseParam) object;
            List<PayOrderResponseVO> orders = param.getPayOrderList();
            // An empty first page clears the list so the no-data notice shows; an empty load-more
            // page keeps the rows already loaded.
            if (!append && (orders == null || orders.size() == 0)) {
                mAllPayedOrderList = new ArrayList<PayOrderResponseVO>();
            }
            if (orders != null && orders.size() > 0) {
                if (orders.size() < PAGE_SIZE) {
                    all_order_List.setPullLoadEnable(false);
                } else {
                    all_order_List.setPullLoadEnable(true);
                }
                // Appending copies the old rows into a new list: 10 loaded plus 4 new gives 14,
                // and load-more turns off because 4 is under PAGE_SIZE.
                if (append) {
                    List<PayOrderResponseVO> merged = new ArrayList<PayOrderResponseVO>(mAllPayedOrderList);
                    merged.addAll(orders);
                    mAllPayedOrderList = merged;
                } else {
                    mAllPayedOrderList = orders;
                }
                madapter.setData(mAllPayedOrderList);
                // The adapter is set on the list again after every page, unlike the refresh path,
                // which only notifies it.
                all_order_List.setAdapter(madapter);
                radio_allOrder.setText("(" + param.getTotalCount() + ")\n全部");
                radio_notpay_Order.setText(" (" + (param.getFailCountCount() + param.getUnPayCount()) + ")\n待支付");
                radio_ispay_Order.setText("  (" + param.getPayedCount() + ")\n已支付");
            }

            // 没有订单显示
            if (null != mAllPayedOrderList) {
                if (mAllPayedOrderList.size() > 0) {
                    notice_no_date.setVisibility(View.GONE);
                    tabcontent.setVisibility(View.VISIBLE);
                } else {
                    notice_no_date.setVisibility(View.VISIBLE);
                    tabcontent.setVisibility(View.GONE);
                }
            } else {
                notice_no_date.setVisibility(View.VISIBLE);
                tabcontent.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int status, String msg) {
            if (10001 == status) {
                notice_no_internet.setVisibility(View.VISIBLE);
            } else {
                notice_no_internet.setVisibility(View.GONE);
            }
            dismissProgressDialog();
            onLoad(false);
            // A failed load-more undoes loadNext's increment: pageNum 3 goes back to 2, so the
            // next load-more asks for page 3 again.
            if (isLoadingMore) {
                pageNum--;
            }
            isLoadingMore = false;
            isRequesting = false;
        }

        @Override
        public void onFinshed(int status, Object object) {
            if (10001 == status) {
                notice_no_internet.setVisibility(View.VISIBLE);
            } else {
                notice_no_internet.setVisibility(View.GONE);
            }
            dismissProgressDialog();
            onLoad(false);
            // Unlike onError, this path does not roll pageNum back.
            isLoadingMore = false;
            isRequesting = false;
        }
    };

    /**
     * Reacts only to the all tab; the other tags change nothing here.
     */
    private TabHost.OnTabChangeListener onTabChangedListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            if ("allorder".equalsIgnoreCase(tabId)) {
                // Only the first selection of the all tab sends a request, starting from page 1.
                // Later selections show mAllPayedOrderList as it is.
                if (isFirstLoad) {
                    pageNum = 1;
                    RequestAllOrder(userId, true);
                    isFirstLoad = false;
                } else {
                    madapter.setData(mAllPayedOrderList);
                    madapter.notifyDataSetChanged();
                }
                // On the first selection this runs before the response arrives, so it reads the
                // list as it was; onSuccess sets load-more again.
                if (mAllPayedOrderList.size() < PAGE_SIZE) {
                    all_order_List.setPullLoadEnable(false);
                }
                // Points onItemClick at mAllPayedOrderList.
                index = 1;
                if (mAllPayedOrderList.size() > 0) {
                    notice_no_date.setVisibility(View.GONE);
                    tabcontent.setVisibility(View.VISIBLE);
                } else {
                    notice_no_date.setVisibility(View.VISIBLE);
                    tabcontent.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * A successful delete shows a toast, reloads the list at the current pageNum without a dialog
     * reset, and clears the busy flags and the pending ids.
     */
    private BaseRequestCallback onRequestDeleteOrderCallback = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            Toast.makeText(mactivity, "删除订单成功", Toast.LENGTH_SHORT).show();
            RequestAllOrder(userId, true);
            isRequestingNotPay = false;
            isRequesting = false;
            isRequestingPay = false;
            orderId_string = null;
        }

        @Override
        public void onError(int status, String msg) {
            // Recorded in isDeleteFail before the failure toast.
            isDeleteFail = true;
            dismissProgressDialog();
            Toast.makeText(mactivity, "删除订单失败", Toast.LENGTH_SHORT).show();
            isRequestingNotPay = false;
        }

        @Override
        public void onFinshed(int status, Object object) {
            dismissProgressDialog();
            isRequestingNotPay = false;
        }
    };
    private boolean isDeleteFail = false;
    private boolean isload = true;

    /**
     * initDate runs first because it finds the list view that the account branch configures. All
     * three tabs share R.id.all_order, so one list serves them. Without a cached account no tab
     * listener, adapter or list listeners are set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.order_list, null);
        initDate(view);
        tabHost = (TabHost) view.findViewById(R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("allorder").setContent(R.id.all_order).setIndicator("全部订单"));
        tabHost.addTab(tabHost.newTabSpec("notpayorder").setContent(R.id.all_order).setIndicator("未支付"));
        tabHost.addTab(tabHost.newTabSpec("payorder").setContent(R.id.all_order).setIndicator("已支付"));
        line_one = (TextView) view.findViewById(R.id.line_one);
        line_two = (TextView) view.findViewById(R.id.line_two);
        line_three = (TextView) view.findViewById(R.id.line_three);
        radio_allOrder = (RadioButton) view.findViewById(R.id.radio_allOrder);
        radio_notpay_Order = (RadioButton) view.findViewById(R.id.radio_notpay_Order);
        radio_ispay_Order = (RadioButton) view.findViewById(R.id.radio_ispay_Order);
        notice_no_date = (TextView) view.findViewById(R.id.notice_no_date);
        notice_no_internet = (TextView) view.findViewById(R.id.notice_no_internet);
        tabcontent = (FrameLayout) view.findViewById(android.R.id.tabcontent);
        bottom_linear = (LinearLayout) view.findViewById(R.id.bottom_linear);
        notice_no_internet.setOnClickListener(this);
        Account account = GlobalCache.getInstance().getAccount();
        if (null != account) {
            userId = account.getUserId();
            tabHost.setOnTabChangedListener(onTabChangedListener);
            firstEnter = true;
            madapter = new MyOrderListAdapter(mactivity, mAllOrderList, handler);
            all_order_List.setOnItemClickListener(this);
            all_order_List.setPullRefreshEnable(true);
            // Load-more stays off until a full page arrives.
            all_order_List.setPullLoadEnable(false);
            all_order_List.setXListViewListener(this);
            line_one.setBackgroundColor(getResources().getColor(R.color.orange));
            radio_allOrder.setChecked(true);
            // Stored flag that onStart reads to decide whether the load shows a progress dialog.
            UtilSharedPreference.saveBoolean(mactivity, "isload", true);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts, dialogs, requests and intents; every use assumes the fragment is
        // attached.
        mactivity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // True after onCreateView has stored it, so the load on each start then shows the progress
        // dialog.
        isshow = UtilSharedPreference.getBooleanValue(mactivity, "isload");
        if (firstEnter) {
            isToast = false;
        }
        // These flags are cleared before RequestAllOrder sets isRequesting, so a pull-to-refresh
        // or load-more sends no other list request before this one returns.
        isRequesting = false;
        isRequestingNotPay = false;
        isRequestingPay = false;
        orderId_string = null;
        // Reloads on every start at the current pageNum, not always page 1.
        RequestAllOrder(userId, isshow);
    }

    /**
     * 初始化数据
     */
    private void initDate(View view) {
        // Must run before the account branch of onCreateView, which configures this list view.
        all_order_List = (XListView) view.findViewById(R.id.all_order_List);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.tab_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Stops both the refresh and load-more indicators; only a successful load updates the shown
     * refresh time.
     */
    private void onLoad(boolean isRefresh) {
        all_order_List.stopRefresh();
        all_order_List.stopLoadMore();
        if (isRefresh) {
            all_order_List.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        }
    }

    /**
     * Checks only the device's connection; the caller still builds and may send its request when
     * offline.
     */
    public void InternetConnection() {
        if (!NetUtil.isNetConnected(mactivity)) {
            notice_no_internet.setVisibility(View.VISIBLE);
            onLoad(false);
        } else {
            notice_no_internet.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新所有订单列表
     *
     * @param userId
     * @param isShowDialog
     */
    private void RequestRefreshOrder(long userId, boolean isShowDialog) {
        // Always asks for page 1 with the same status filter as RequestAllOrder, whatever pageNum
        // holds.
        InternetConnection();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        request.setPageSize(PAGE_SIZE);
        request.setCurrentPage(1);
        request.setStatue("0,1,2,5");
        request.setUserId(userId + "");
        zJsonRequest.setData(request);
        if (!isRequesting) {
            if (isShowDialog) {
                showProgressDialog();
            }
            HttpUtils_2.httpPost(mactivity, "api/user/pay/Order/list", zJsonRequest, onRequestRefreshCallback);
            // Set only after the post is handed off; the refresh callback's onError or onFinshed
            // clears it.
            isRequesting = true;
        }
    }

    private void RequestLoadMoreOrder() {

    }

    /**
     * 请求全部订单信息
     *
     * @param userId
     * @param isShowDialog 是否展现进度条
     */
    private void RequestAllOrder(long userId, boolean isShowDialog) {
        // Sends pageNum, so the caller sets that page first: loadNext raises it, onRefresh and the
        // tab's first fetch set it to 1.
        InternetConnection();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        request.setPageSize(PAGE_SIZE);
        request.setCurrentPage(pageNum);
        request.setStatue("0,1,2,5");
        request.setUserId(userId + "");
        zJsonRequest.setData(request);
        if (!isRequesting) {
            if (isShowDialog) {
                showProgressDialog();
            }
            // Results go to onRequestAllOrderCallback, which decides by isLoadingMore whether to
            // append.
            HttpUtils_2.httpPost(mactivity, "api/user/pay/Order/list", zJsonRequest, onRequestAllOrderCallback);
            isRequesting = true;
        }
    }

    /**
     * Keeps the dialog so dismissProgressDialog can cancel it; with no attached activity nothing
     * is shown.
     */
    private void showProgressDialog() {
        if (mactivity != null) {
            mDialog = BuProcessDialog.showDialog(mactivity);
        }
    }

    /**
     * Nulling the field makes repeated calls from onSuccess and onFinshed harmless.
     */
    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                mactivity.finish();
                break;
            case R.id.button_delete:
                // The button opens the confirmation only when deleteOrderList has entries;
                // otherwise a hint toast shows.
                if (deleteOrderList.size() != 0) {
                    showDialog();
                } else {
                    new MyToast(mactivity, "请选择订单");
                }
                break;
            case R.id.notice_no_internet:
                // API level 11 and above opens the general settings screen; older versions open
                // the wireless settings screen.
                if (Build.VERSION.SDK_INT > 10) {
                    mactivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    mactivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
                break;
        }

    }

    /**
     * Confirmation for deleting orderId_string. It is reached from handler message 1 and from the
     * delete button; cancel just closes it.
     */
    public void showDialog() {
        builder = new CustomDialog.Builder(mactivity);
        builder.setMessage(getResources().getString(R.string.title_activity_submit_delete_order));
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));

        builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Sent without a progress dialog; the delete callback closes any dialog already
                // shown.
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
     * 删除订单
     *
     * @param userId
     */
    private void RequestDeleteOrder(long userId, boolean isShowDialog, String orderId_string) {
        // Sends the id string as given in one request; nothing is sent while isRequestDelete is
        // true.
        InternetConnection();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        request.setPayOrderIds(orderId_string);
        request.setUserId(userId + "");
        zJsonRequest.setData(request);
        if (!isRequestDelete) {
            if (isShowDialog) {
                showProgressDialog();
            }
            HttpUtils_2.httpPost(mactivity, "api/second/user/pay/Order/del", zJsonRequest, onRequestDeleteOrderCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mactivity, MyOrderdDetail.class);
        // Position 0 is skipped and position minus 1 indexes the data, so row 3 opens element 2.
        // If the chosen list is empty, the previous orderId and statue are sent.
        if (position != 0) {
            if (1 == index) {
                if (mAllPayedOrderList.size() > 0) {
                    orderId = mAllPayedOrderList.get(position - 1).getOrderId();
                    statue = mAllPayedOrderList.get(position - 1).getStatus();
                }
            } else if (2 == index) {
                if (mAllNotPayorderList.size() > 0) {
                    orderId = mAllNotPayorderList.get(position - 1).getOrderId();
                    statue = mAllNotPayorderList.get(position - 1).getStatus();
                }
            } else if (3 == index) {
                if (mAllPayOrderList.size() > 0) {
                    orderId = mAllPayOrderList.get(position - 1).getOrderId();
                    statue = mAllPayOrderList.get(position - 1).getStatus();
                }
            }
            intent.putExtra("orderId", orderId);
            intent.putExtra("statue", statue);
            startActivityForResult(intent, REQUEST_CODE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the detail screen triggers a reload; other results leave the
        // list as it is.
        if (1 == resultCode) {
            RequestAllOrder(userId, true);
            isRequestingNotPay = false;
            orderId_string = null;
        }
    }

    @Override
    public void onRefresh() {
        // All three page counters reset, so the next load-more after a refresh asks for page 2;
        // only the all tab actually refreshes.
        pageNum = 1;
        pageNumNotPay = 1;
        pageNumIsPay = 1;
        if (1 == index) {
            RequestRefreshOrder(userId, false);
        }
    }

    @Override
    public void onLoadMore() {
        loadNext();

    }

    private void loadNext() {
        if (index == 1 && !isRequesting) {
            // The counter goes up only when the request can go out past the busy guard.
            pageNum++;
            isLoadingMore = true;
            RequestAllOrder(userId, true);
        }
    }

    /**
     * Maps each radio button to its tab tag and underline; only the all button also turns off the
     * adapter's edit mode.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // 全部订单
            case R.id.radio_allOrder:
                tabHost.setCurrentTabByTag("allorder");
                setBackground(line_one);
                if (madapter != null) {
                    madapter.setEdit(false);
                    madapter.notifyDataSetChanged();
                }
                break;
            case R.id.radio_notpay_Order:
                tabHost.setCurrentTabByTag("notpayorder");
                setBackground(line_two);
                break;
            case R.id.radio_ispay_Order:
                tabHost.setCurrentTabByTag("payorder");
                setBackground(line_three);
                break;
        }
    }

    /**
     * Any view other than line_one or line_two highlights line_three.
     */
    public void setBackground(TextView tv) {
        if (tv == line_one) {
            SetTextViewOrange(line_one);
            SetTextViewBlack(line_two);
            SetTextViewBlack(line_three);
        } else if (tv == line_two) {
            SetTextViewOrange(line_two);
            SetTextViewBlack(line_one);
            SetTextViewBlack(line_three);
        } else {
            SetTextViewOrange(line_three);
            SetTextViewBlack(line_two);
            SetTextViewBlack(line_one);
        }
    }

    /**
     * Orange marks the selected tab's underline.
     */
    public void SetTextViewOrange(TextView tv) {
        tv.setBackgroundColor(getResources().getColor(R.color.orange));
    }

    /**
     * Grey marks each unselected tab's underline.
     */
    public void SetTextViewBlack(TextView tv) {
        tv.setBackgroundColor(getResources().getColor(R.color.frame_grey));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("OrderListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderListFragment");
        // mAllOrderList is the list the adapter was built with.
        // After a pause it is empty until it is filled again.
        mAllOrderList.clear();
        // The other two lists are emptied on pause as well.
        mNotPayOrderList.clear();
        mPayOrderList.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
