/*
 * Shows one order, passed in as a serialized PayOrderResponseVO, and sets up the bottom buttons by
 * its status. Paid orders (status "1") offer a jump to the main screen's course tab and a rebuy.
 * Unpaid orders (status "0") offer cancellation, plus a pay button unless the order is marked for
 * offline payment. Cancelling shows a confirmation, posts the order id, then returns result code
 * 60003 and closes, so the order list can reload.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

/**
 * Handles clicks for the action-bar back area and the teacher-info row; the bottom buttons get
 * their own listeners once the order data is read.
 */
public class MyOrderdDetailCourseCard extends BaseActivity implements
        View.OnClickListener {
    private TextView mTextViewOrderNum;
    private TextView mTextViewPlaceTime;
    private ImageView mImageViewTeacherHead;
    private TextView mTextViewTeacherName;
    private TextView mTextViewCourseGrade;
    private TextView mTextViewTeacherType;
    private TextView mTextViewTotalHours;
    private TextView mTextViewParWay;
    private TextView mTextViewPrice;
    private TextView mTextViewTotalPrice;
    private TextView mLayoutTatalPrice;
    private Button mButtonLeft;
    private Button mButtonMiddle;
    private Button mButtonRight;
    private View mLayoutTeacherInfo;

    /**
     * The order shown, read from the "orderItem" extra in onCreate before any view is filled.
     */
    private PayOrderResponseVO orderItem;

    private CustomActionbar mcustab = new CustomActionbar();

    /**
     * Checked by the rebuy button so it does nothing while this flag is true.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_detail_coursecard);
        initView();
        // The extra must be present: fillViewWithData reads orderItem without a null check.
        orderItem = (PayOrderResponseVO) getIntent()
                .getSerializableExtra("orderItem");
        fillViewWithData();
    }

    private void fillViewWithData() {
        ImageLoader.getInstance(this).DisplayImage(orderItem.getAvatar(),
                mImageViewTeacherHead);
        mTextViewOrderNum.setText(orderItem.getOrderId());
        mTextViewPlaceTime.setText(orderItem.getUpdate_time());
        mTextViewTeacherName.setText(orderItem.getTeacherName());
        mTextViewCourseGrade.setText(orderItem.getSubjectName());
        String total_hours = orderItem.getTotal_hours();
        // Hours are parsed as a double and cut to an int for display; for example, "2.5" shows as
        // "2小时". An empty or null value leaves the view unchanged.
        if(!TextUtils.isEmpty(total_hours)){
            double Hours = Double.valueOf(orderItem.getTotal_hours()) ;
            mTextViewTotalHours.setText((int)Hours+"小时");
        }
        mTextViewPrice.setText("￥" + orderItem.getUnit_price() + "/小时");
        mTextViewTotalPrice.setText("￥" + orderItem.getAmount());
        mLayoutTatalPrice.setText("￥" + orderItem.getAmount());
        // Uses the generic status label first; the unpaid branch below replaces it with its own
        // text.
        mTextViewParWay.setText(Util.getPayStatus(orderItem.getStatus()));

        // Status "1": the left button opens the course tab and the right one buys more hours. Any
        // status other than "1" or "0" keeps the layout's buttons and the activity's listener,
        // which has no case for them.
        if ("1".equals(orderItem.getStatus())) {
            mButtonLeft.setText("我的课程");
            mButtonMiddle.setVisibility(View.GONE);
            mButtonRight.setText("再次购买");
            mButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ii = new Intent(MyOrderdDetailCourseCard.this,
                            MainActivity.class);
                    // CLEAR_TOP reuses a MainActivity already in the task and closes the screens
                    // above it instead of stacking a new one.
                    ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ii.putExtra(MainActivity.MOVE_FLAG, 1);
                    startActivity(ii);
                }
            });
            mButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps and taps made while isLoading is set.
                    if (Util.quickClick()
                            || isLoading) {
                        return;
                    }
                    Intent ii = new Intent(MyOrderdDetailCourseCard.this,
                            BuyHoursActivity.class);
                    // The teacher id string is parsed into an Integer extra here, while the
                    // teacher-detail row passes it on as a String.
                    ii.putExtra("teacherId",new Integer(orderItem.getTeacherId()));
                    startActivity(ii);
                }
            });
        } else if ("0".equals(orderItem.getStatus())) {
            mTextViewParWay.setText("待支付");
            //线下支付
            if (!"0".equalsIgnoreCase(orderItem.getIsxxzf())) {
                mTextViewParWay.setText("线下支付");
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonMiddle.setVisibility(View.GONE);
                mButtonRight.setVisibility(View.GONE);
                mButtonLeft.setText("取消订单");
                mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user id is read from the cached account at click time, not when the
                        // view was filled.
                        showDialogDel(GlobalCache.getInstance()
                                        .getAccount().getUserId(),
                                orderItem.getOrderId());
                    }
                });
            } else {
                mButtonLeft.setText("取消订单");
                mButtonMiddle.setText("代付");
                // The middle button is labelled but hidden, and its listener does nothing.
                mButtonMiddle.setVisibility(View.GONE);
                mButtonRight.setText("支付");
                mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogDel(GlobalCache.getInstance()
                                        .getAccount().getUserId(),
                                orderItem.getOrderId());
                    }
                });

                mButtonMiddle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the payment screen the order id as "tadeNum", the teacher id and
                        // the order amount as "tradePrice".
                        Intent intent = new Intent(MyOrderdDetailCourseCard.this,
                                OrderPaySelectPayChannel.class);
                        intent.putExtra("tadeNum", orderItem.getOrderId());
                        intent.putExtra("teacherId", orderItem.getTeacherId());
                        intent.putExtra("tradePrice",
                                orderItem.getAmount());
                        startActivity(intent);
                    }
                });
            }
        }
        // Writes the same truncated hour count into the card-name view.
        if(!TextUtils.isEmpty(total_hours)){
            double Hours = Double.valueOf(orderItem.getTotal_hours()) ;
            ((TextView) findViewById(R.id.textview_order_cardname)).setText((int)Hours+"小时");
        }
        ((TextView) findViewById(R.id.textview_order_card)).setText(orderItem
                .getBodyStr());
        
    }

    /**
     * Binds all the views and sets this activity as the first click listener; fillViewWithData,
     * which runs later, replaces the bottom buttons' listeners for statuses "0" and "1".
     */
    private void initView() {
        // 初始化ActionBar
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("订单详情");
        (mcustab.getleftlay()).setOnClickListener(this);

        mTextViewOrderNum = (TextView) findViewById(R.id.textview_order_num);
        mTextViewPlaceTime = (TextView) findViewById(R.id.textview_place_time);
        mImageViewTeacherHead = (ImageView) findViewById(R.id.imageview_teacher_head);
        mTextViewTeacherName = (TextView) findViewById(R.id.textview_teacher_name);
        mTextViewCourseGrade = (TextView) findViewById(R.id.textview_course_grade);
        mTextViewTeacherType = (TextView) findViewById(R.id.textview_teacher_type);
        mTextViewTotalHours = (TextView) findViewById(R.id.textview_total_hours);
        mTextViewParWay = (TextView) findViewById(R.id.textview_pay_way);
        mTextViewPrice = (TextView) findViewById(R.id.textview_price);
        mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);

        mButtonLeft = (Button) findViewById(R.id.button_left);
        mButtonMiddle = (Button) findViewById(R.id.button_middle);
        mButtonRight = (Button) findViewById(R.id.button_right);
        mLayoutTeacherInfo = findViewById(R.id.layout_teacher_info);
        mLayoutTatalPrice = (TextView) findViewById(R.id.textview_order_cardde);

        mButtonLeft.setOnClickListener(this);
        mButtonMiddle.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);
        mLayoutTeacherInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.layout_teacher_info:
                // The teacher id goes to the detail screen as a String extra.
                String teacher_id = orderItem.getTeacherId();
                Intent i = new Intent(this, TeacherDeatailActivity.class);
                i.putExtra("teacherId", teacher_id);
                startActivity(i);
                break;
        }
    }

    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            TeacherDetail detail = (TeacherDetail) object;
            if (detail != null) {
                Intent ii = new Intent(MyOrderdDetailCourseCard.this,
                        BuyHoursActivity.class);
                ii.putExtra("teacher_detail", detail);
                startActivity(ii);
            }
            isLoading = false;
        }

        @Override
        public void onError(int status, String msg) {
            isLoading = false;
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissProgressDialog();
            isLoading = false;
        }

    };

    /**
     * 请求老师的信息用户购买
     *
     * @param teacherId
     */
    private void requestTeacherInfo(String teacherId) {
        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(teacherId);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);

        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy",
                zJsonRequest, teacherDetailCallBack);
    }
    //取消订单
    public void showDialogDel(final long userId,final String orderId) {

        // Confirmation for cancelling this order; the negative button only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定要取消该订单吗？删除后，将无法恢复");

        builder.setTitle(getResources().getString(
                R.string.dialog_tittle_notice));

        builder.setNegativeButton(
                "暂不取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });

        builder.setPositiveButton(
                "确定取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                        // The dialog is closed before the request is sent, so the progress dialog
                        // shown by RequestCanclOrder is the only one on screen.
                        RequestCanclOrder(userId, orderId);

                    }
                });
        builder.create().show();
    }
    /**
     * Shows a progress dialog, then posts the order id, the user id as a string and a status field
     * fixed at "1".
     */
    private void RequestCanclOrder(long userId, String orderId_string) {
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        PayOrderVO request = new PayOrderVO();
        request.setOrder_id(orderId_string);
        request.setUser_id(""+userId);
        request.setStatus("1");
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "/api/second/user/del/payorder",
                zJsonRequest, onRequestCanclOrderCallback);
    }

    /**
     * On success it sets result 60003 for the caller and closes this screen. On error it shows a
     * fixed failure message instead of the server's text and stays open so the user can retry.
     */
    private BaseRequestCallback onRequestCanclOrderCallback= new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            Toast.makeText(MyOrderdDetailCourseCard.this, "删除订单成功", Toast.LENGTH_SHORT)
                    .show();
            dismissProgressDialog();
            // 60003 is the code the order list screen answers by reloading page one.
            setResult(60003);
            finish();
        }

        @Override
        public void onError(int status, String msg) {
            Toast.makeText(MyOrderdDetailCourseCard.this, "删除订单失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            // Dismisses the progress dialog on both outcomes; the success path has already
            // dismissed it once before finishing.
            dismissProgressDialog();
        }
    };
}
