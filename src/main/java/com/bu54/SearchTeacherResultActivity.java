/*
 * Shows the outcome of a just-submitted booking. While a 60-second countdown runs, it polls the
 * order-info endpoint with the booking id from the launching Intent. It switches from the
 * searching layout to the details layout once the server reports a status other than "1". If the
 * countdown reaches zero without that, a dialog lets the user confirm or change the phone number,
 * which is posted back to the order, and a 10-second timer falls back to the details layout.
 * MyCount, CountFive and CountTen are the timers, and yuyueOK, fiveOpen and five are the shared
 * flags the response callback reads to decide when to show that dialog.
 */
package com.bu54;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.net.vo.TableColValueVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.YuYueTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

public class SearchTeacherResultActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomActionbar mcustab = new CustomActionbar();

    private TextView mTextViewResultTip;
    private TextView mTextViewName;
    private TextView mTextViewTeacherType;
    private TextView mTextViewGrade;
    private TextView mTextViewDate;
    private TextView mTextViewAdress;
    private TextView mTextViewMobile;
    private TextView mTextViewtTime;
    private View mViewSeach;
    private View mViewSuccess;

    private String yuyueId;
    private String gradeName;
    private String adress;
    private String date;
    private String mobile;
    private String type;
    /**
     * Set once a response reports a status other than "1"; every path into showNoFind checks it,
     * so after that the no-match dialog never appears.
     */
    private boolean yuyueOK;
    /**
     * Tick counter for MyCount: ticks 1 to 5 raise it to 5, tick 6 polls and leaves it at 1, and
     * tick 11 polls again, so after the first poll one fires every 5 ticks.
     */
    private int timing;
    /**
     * One-shot guard so showNoFind builds its dialog and ten-second timer at most once per
     * activity instance.
     */
    private boolean isShow;

    /**
     * The no-match dialog, kept in a field so CountTen and the confirm button can dismiss it.
     */
    private Dialog create = null;
    private MyCount myCount; // 每秒倒计时
    private CountFive countFive;// 5秒倒计时
    private CountTen countTen;// 10秒倒计时
    /**
     * Set once onResume has started CountFive and never cleared; from then on the no-match dialog
     * also waits for five to reach 1.
     */
    private boolean fiveOpen;
    /**
     * Whole seconds from integer division of CountFive's latest millisUntilFinished; the response
     * callback treats 1 as the moment to give up.
     */
    private long five;// 保存5秒内倒计时秒数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_teacher_result);
        initActionBar();
        getIntentData();
        initSeachViews();
        initSuccessViews();
        requestTeacherYuyueResult();
    }

    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("提交预约成功");

        // Stops the polling timers so no more requests fire, then calls the overridden finish,
        // which opens MainActivity.
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCountDown();
                stopCountFive();
                finish();
            }
        });

    }

    private void getIntentData() {
        Intent intent = getIntent();
        // yuyueId is the order id sent with every request. gradeName, adress, date and type are
        // only displayed; mobile is also shown in the no-match dialog and sent when the number is
        // confirmed.
        yuyueId = intent.getStringExtra("yyid");
        gradeName = intent.getStringExtra("gradeName");
        adress = intent.getStringExtra("adress");
        date = intent.getStringExtra("date");
        mobile = intent.getStringExtra("mobile");
        type = intent.getStringExtra("type");
    }

    private void initSeachViews() {
        mTextViewtTime = (TextView) findViewById(R.id.textview_time);

        WebView mWebView = (WebView) findViewById(R.id.webview_gif);
        // Colour value 0 is fully transparent, so the page does not paint over the layout behind
        // the GIF.
        mWebView.setBackgroundColor(0); // 设置背景色
        // A small HTML page centres the animated asset GIF shown while searching.
        mWebView.loadDataWithBaseURL(
                null,
                "<HTML><body><div align=center><IMG src='file:///android_asset/search_result_gif.gif' width='150' heigth='150'/></div></body></html>",
                "text/html", "UTF-8", null);
        // 60 seconds at one-second ticks; each tick writes the remaining seconds to
        // mTextViewtTime, which the rest of the class reads back as the countdown state.
        myCount = new MyCount(60 * 1000, 1000);
        myCount.start();
    }

    private void initSuccessViews() {
        mViewSeach = findViewById(R.id.layout_searching);
        mViewSuccess = findViewById(R.id.layout_search_success);

        mTextViewResultTip = (TextView) findViewById(R.id.text_tip);
        mTextViewName = (TextView) findViewById(R.id.textview_name);
        mTextViewTeacherType = (TextView) findViewById(R.id.textview_teachertype);
        mTextViewGrade = (TextView) findViewById(R.id.textview_grade);
        mTextViewDate = (TextView) findViewById(R.id.textview_date);
        mTextViewAdress = (TextView) findViewById(R.id.textview_adress);
        mTextViewMobile = (TextView) findViewById(R.id.textview_mobile);

        // Both buttons route to this activity's onClick.
        findViewById(R.id.buttonok).setOnClickListener(this);
        findViewById(R.id.buttonccan).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(yuyueId)) {
            // Polls again on every return to the screen, including the first resume right after
            // onCreate, which has already sent one request.
            requestTeacherYuyueResult();
            // Remaining seconds are read back from the countdown text. With fewer than 5 left and
            // no result yet, for example on returning at 3 seconds, a fresh 6-second CountFive
            // polls every second so the dialog waits for those polls.
            if (Integer.valueOf(mTextViewtTime.getText().toString()) < 5
                    && !yuyueOK) {
                stopCountFive();
                countFive = new CountFive(6 * 1000, 1000);
                countFive.start();
                fiveOpen = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonok:
                // A guest is sent to log in first, with request code 1.
                if (!GlobalCache.getInstance().isLogin()) {
                    // 没登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    // A logged-in user goes on to CourseCardActivity with issuccess=true set as
                    // this screen's result; super.finish is called directly because the overridden
                    // finish would open MainActivity instead.
                    Intent intent = new Intent(this, CourseCardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    setResult(RESULT_OK,
                            new Intent().putExtra("issuccess", true));
                    super.finish();
                }
                break;
            case R.id.buttonccan:
                showDialogCancle();
                break;

            default:
                break;
        }
    }

    private void showNoFind() {
        // Only the first call proceeds, since MyCount.onFinish and several CountFive responses can
        // each lead here.
        if (!isShow) {
            isShow = true;
        } else {
            return;
        }

        // If the user neither edits nor confirms within 10 seconds, CountTen closes the dialog and
        // shows the details layout.
        countTen = new CountTen(10 * 1000, 1000);
        countTen.start();

        String notice = "对不起！学习顾问全忙，稍后再与您联系！\n\n请确认您的电话号码：" + mobile;
        View v = View.inflate(this, R.layout.dialog_search_no, null);
        final TextView mTextViewNotice = (TextView) v
                .findViewById(R.id.textview_notice);
        final EditText mEditMobile = (EditText) v
                .findViewById(R.id.view_mobilenum);
        final View mLine = v.findViewById(R.id.line);
        final Button mButtonChange = (Button) v.findViewById(R.id.butchange);
        Button mButtonOK = (Button) v.findViewById(R.id.butnconform);

        mTextViewNotice.setText(notice);
        mTextViewResultTip.setText("预约提交成功");

        create = new Dialog(this);
        create.requestWindowFeature(Window.FEATURE_NO_TITLE);
        create.setContentView(v);
        create.setCanceledOnTouchOutside(false);
        create.show();
        // The back key on its first press leaves through the overridden finish; returning false
        // still lets the dialog apply its own key handling.
        create.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    finish();
                }
                return false;
            }
        });

        // Switching to edit mode stops CountTen, so the dialog then stays open until the user
        // confirms.
        mButtonChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopCountTen();
                mLine.setVisibility(View.GONE);
                mButtonChange.setVisibility(View.GONE);
                mTextViewNotice.setVisibility(View.GONE);
                mEditMobile.setVisibility(View.VISIBLE);
            }
        });
        mButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The typed number is checked and adopted only in edit mode; otherwise the number
                // from the Intent is sent as it is. Empty or invalid input shows a toast and keeps
                // the dialog open.
                if (mEditMobile.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(mEditMobile.getText().toString()
                            .trim())) {
                        Toast.makeText(SearchTeacherResultActivity.this,
                                "请输入手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (!Util.isValidMobileNo(mEditMobile.getText()
                                .toString().trim())) {
                            Toast.makeText(SearchTeacherResultActivity.this,
                                    "请选择输入正确的手机号码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    mobile = mEditMobile.getText().toString().trim();
                }
                // The dialog is closed as soon as the update is sent, and tjCallBack then switches
                // to the details layout.
                requestGrabTeacher(mobile);
                if (create != null) {
                    create.dismiss();
                    create.cancel();
                }
            }
        });

    }

    /**
     * 显示 取消对话框
     */
    public void showDialogCancle() {
        // Only the positive button sends the cancel request; the activity is closed in
        // onRequestCancleOrderCallback, not here.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定要取消该预约单吗？");
        builder.setTitle(this.getResources().getString(
                R.string.dialog_tittle_notice));
        builder.setNegativeButton(
                this.getResources().getString(R.string.not_cancle),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }
                });

        builder.setPositiveButton(
                this.getResources().getString(R.string.sure_cancle),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                        requestCancleOrder();

                        if (dialog != null) {
                            dialog.cancel();
                            dialog.dismiss();
                        }

                    }
                });
        builder.create().show();
    }

    /**
     * The name row is revealed only for a VO with a nickname, and callers pass null when no
     * teacher was found. Every other field comes from the Intent extras, not from the server
     * response.
     */
    private void setViewsValue(YuYueTeacherVO vo) {
        if (vo != null && !TextUtils.isEmpty(vo.getNickname())) {
            findViewById(R.id.layout_name).setVisibility(View.VISIBLE);
            findViewById(R.id.line_name).setVisibility(View.VISIBLE);
            mTextViewName.setText(vo.getNickname());
        }
        mTextViewTeacherType.setText(type);
        mTextViewGrade.setText(gradeName);
        mTextViewDate.setText(date);
        mTextViewAdress.setText(adress);
        mTextViewMobile.setText(mobile);
    }

    /**
     * Sends the bare order id as the body with objId "String", and yuyueResultCallBack casts the
     * reply to YuYueTeacherVO. onCreate, onResume, MyCount and CountFive all call this, so several
     * requests can be in flight at once.
     */
    private void requestTeacherYuyueResult() {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(yuyueId);
        zJsonRequest.setObjId("String");
        HttpUtils_2.httpPost(this, "api/order/info",
                zJsonRequest, yuyueResultCallBack);
    }

    // 请求 取消预约
    private void requestCancleOrder() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        UserInfoRequest request = new UserInfoRequest();
        // The order id goes in the payOrderIds field.
        request.setPayOrderIds(yuyueId);
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "api/second/user/pay/Order/del",
                zJsonRequest, onRequestCancleOrderCallback);
    }

    // 抢老师填写手机号码
    private void requestGrabTeacher(String mobile) {
        // Writes the number to the order's phone column through the generic table-update endpoint,
        // keyed by yuyueId.
        TableColValueVO request = new TableColValueVO();
        request.setValue(mobile);
        request.setColumn("phone");
        request.setId(yuyueId);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("TableColValueVO");
        HttpUtils_2.httpPost(this, "api/update/table/content",
                zJsonRequest, tjCallBack);
    }

    // 停止计时
    private void stopCountDown() {
        if (myCount != null)
            myCount.cancel();
    }

    private void stopCountFive() {
        if (countFive != null)
            countFive.cancel();
    }

    private void stopCountTen() {
        if (countTen != null)
            countTen.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three timers are cancelled because a CountDownTimer keeps running after the activity
        // is destroyed; its callbacks would otherwise keep touching views and sending requests.
        stopCountDown();
        stopCountFive();
        stopCountTen();
    }

    public BaseRequestCallback yuyueResultCallBack = new BaseRequestCallback() {

        @SuppressWarnings("deprecation")
        public void onSuccess(int status, Object object) {
            YuYueTeacherVO yuyueVo = (YuYueTeacherVO) object;
            // Any status other than "1" counts as a result. "2", "3" and "4" each set their own
            // tip, and any other status keeps the layout's tip; the timers are stopped so polling
            // ends.
            if (yuyueVo != null && !yuyueVo.getStatus().equals("1")) {
                yuyueOK = true;
                stopCountDown();
                stopCountFive();
                setViewsValue(yuyueVo);
                if (yuyueVo.getStatus().equals("2")) {
                    mTextViewResultTip.setText("预约成功");
                } else if (yuyueVo.getStatus().equals("3")) {
                    mTextViewResultTip.setText("等待老师上门");
                } else if (yuyueVo.getStatus().equals("4")) {
                    mTextViewResultTip.setText("订单已取消");
                }
                mcustab.setTitleText("预约详情");
                mViewSeach.setVisibility(View.GONE);
                mViewSuccess.setVisibility(View.VISIBLE);
            } else {
                // For status "1" or no VO, the dialog needs the countdown text to read "0". Once
                // CountFive has been started, it also needs five to equal 1, so a resume at 3
                // seconds leaves the dialog waiting for CountFive's last polls.
                if (fiveOpen) {
                    if (mTextViewtTime.getText().toString().equals("0")
                            && five == 1 && !yuyueOK) {
                        showNoFind();
                    }
                } else {
                    if (mTextViewtTime.getText().toString().equals("0")
                            && !yuyueOK) {
                        showNoFind();
                    }
                }
            }
        }

        public void onError(int status, String message) {
            super.onError(status, message);
            // A failed poll applies the same rule, so errors at the end of the countdown also lead
            // to the dialog.
            if (fiveOpen) {
                if (mTextViewtTime.getText().toString().equals("0")
                        && five == 1 && !yuyueOK) {
                    showNoFind();
                }
            } else {
                if (mTextViewtTime.getText().toString().equals("0")
                        && !yuyueOK) {
                    showNoFind();
                }
            }
        }
    };

    private BaseRequestCallback onRequestCancleOrderCallback = new BaseRequestCallback() {
        // This finish() is the overridden one, so the user lands on MainActivity.
        public void onSuccess(int status, Object object) {
            Toast.makeText(SearchTeacherResultActivity.this, "取消成功",
                    Toast.LENGTH_SHORT).show();
            finish();
        }

        public void onError(int status, String message) {
            super.onError(status, message);
            Toast.makeText(SearchTeacherResultActivity.this, "取消失败",
                    Toast.LENGTH_SHORT).show();
        }
    };
    public BaseRequestCallback tjCallBack = new BaseRequestCallback() {
        // Nothing happens on success itself; the screen is switched in onFinshed.
        public void onSuccess(int status, Object object) {}

        // Shows the details layout without a teacher name and with the generic submitted tip, the
        // same end state CountTen.onFinish produces.
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            setViewsValue(null);
            mViewSeach.setVisibility(View.GONE);
            mViewSuccess.setVisibility(View.VISIBLE);
            mcustab.setTitleText("预约详情");
            mTextViewResultTip.setText("预约提交成功");
        }
    };

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The last tick need not have shown 0, so it is set here; the response to this final
            // poll can then open the no-match dialog, since the callback checks for the text "0".
            mTextViewtTime.setText("0");
            requestTeacherYuyueResult();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The text is written before the poll so a response sees the current seconds.
            mTextViewtTime.setText(millisUntilFinished / 1000 + "");
            if (timing == 5) {
                timing = 0;
                requestTeacherYuyueResult();
            }
            timing++;
        }
    }

    /**
     * Fallback timer for the no-match dialog; it acts only when it finishes and does nothing on
     * ticks.
     */
    class CountTen extends CountDownTimer {
        public CountTen(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (create != null) {
                create.dismiss();
                create.cancel();
            }
            setViewsValue(null);
            mViewSeach.setVisibility(View.GONE);
            mViewSuccess.setVisibility(View.VISIBLE);
            mcustab.setTitleText("预约详情");
            mTextViewResultTip.setText("预约提交成功");
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Extra polling window started by onResume near the end of the countdown. Each tick records
     * the seconds left in five and polls once; onFinish does nothing.
     */
    class CountFive extends CountDownTimer {
        public CountFive(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            five = millisUntilFinished / 1000;
            requestTeacherYuyueResult();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
