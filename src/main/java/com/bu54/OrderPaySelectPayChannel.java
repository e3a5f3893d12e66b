/*
 * Checkout screen for one order. It shows the order number and price, loads the user's coupons and
 * account funds, and lets the user combine a coupon, the zhuxue and balance check boxes and one
 * external channel before submitting the payment. onCreate reads the order extras and requests
 * coupons, and onStart reloads the account funds every time the screen comes back. On confirm,
 * goPay resets mTradePriceTmp and lets getSelectBalance split the price into a coupon,
 * bursaryMoney, balanceMoney and a remainder. It then either pays entirely from account funds or
 * routes to the checked channel, passing through AddCardActivity with type 3 first whenever funds
 * are used. Results from the coupon, password, invoice and payment screens all return through
 * onActivityResult, which branches on request and result codes; the invoice check box drives its
 * own fetch, edit and post cycle.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.BalancePayRequest;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.vo.OfflinePayPayRequest;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.PayOrderInvoicesVO;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserCouponListVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.buu54.pay.PayHelper;
import com.shiquanshimei.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the confirm button and its own checked-change
 * listener for every payment and invoice check box, so onClick and onCheckedChanged each serve
 * several views.
 */
public class OrderPaySelectPayChannel extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView mTradeNumTextView;

    private TextView mPriceTextView;

    /**
     * Pays part of the order from the bursary in the account info. It is independent of the four
     * channel boxes, so it can be combined with one of them.
     */
    private CheckBox mBalancepayZhuxueCheckBox;

    /**
     * Pays part of the order from account_balance. Like the zhuxue box, it can be combined with a
     * channel.
     */
    private CheckBox mBalancepayBalanceCheckBox;

    /**
     * The four channel boxes (this one, mPaychannleYinlianRadio, mOtherchannleRradio and
     * mPaychannleWinxinRadio) act like a radio group only because onCheckedChanged unchecks the
     * other three when one is checked.
     */
    private CheckBox mPaychannleAlipayRadio;

    private CheckBox mPaychannleYinlianRadio;

    private CheckBox mOtherchannleRradio;

    /**
     * Hidden unless the isWeixinOk preference is true; a box with visibility GONE can't be checked
     * by the user, so getPayChannleType then can't return PAY_CHANNLE_WINXIN.
     */
    private CheckBox mPaychannleWinxinRadio;

    /**
     * Order price parsed from the tradePrice extra, or 0 when that extra is absent. It never
     * changes after onCreate, so it is the base that each goPay starts from.
     */
    private double mTradePrice;

    /**
     * Working copy of the price. goPay resets it to mTradePrice, then getSelectBalance subtracts
     * the coupon and the applied bursary and balance. What is left is the amount still due through
     * an external channel, which the channel requests send as the order amount.
     */
    private double mTradePriceTmp;

    /**
     * Order id taken from the extra spelled tadeNum; it is shown as the order number and used as
     * the order id in every request.
     */
    private String mTradeNum;
    private String mTeacherId;

    /**
     * Unlike the other boxes, both its checked and its unchecked events are acted on in
     * onCheckedChanged.
     */
    private CheckBox mFaPiaoCheckBox;

    /**
     * Hidden when the invoice box is unchecked; shown by setInvoiceInfo once InvoiceSetting
     * returns details.
     */
    private LinearLayout mInvoiceDetailLayout;

    private TextView mInvoiceResultType;

    private TextView mInvoiceResultHead;

    private TextView mInvoiceResultContent;

    private TextView mInvoiceResultAddress;

    private TextView mInvoiceResultCode;

    private Button mConfirmPayButton;

    /**
     * Codes returned by getPayChannleType; 0 means that no box of any kind is checked, and goPay
     * answers it with the pay_notice toast.
     */
    private static final int PAY_CHANNLE_NO = 0;

    private static final int PAY_CHANNLE_ALIPAY = 1;

    private static final int PAY_CHANNLE_YINLIAN = 2;

    /**
     * Returned for mOtherchannleRradio; goPay always sends it through the confirmation in
     * showOfflinePayRemind.
     */
    private static final int PAY_CHANNLE_OFFLINE = 3;

    /**
     * Only the balance box is checked and no channel is, so the funds can't complete a partial
     * payment.
     */
    private static final int PAY_CHANNLE_YUE = 4;

    /**
     * Only the zhuxue box is checked and no channel is.
     */
    private static final int PAY_CHANNLE_ZHUXUEJIN = 5;

    /**
     * Both fund boxes are checked and no channel is; getPayChannleType tests this before the two
     * single-box cases.
     */
    private static final int PAY_CHANNLE_TOTAL = 6;

    private static final int PAY_CHANNLE_WINXIN = 7;

    /**
     * Request code for InvoiceSetting, launched from geInvoiceInfor. onActivityResult uses it
     * either to keep the invoice choice or to uncheck the box.
     */
    private static final int REQUEST_CODE_GO_INVOIVESETTING = 11;

    public static final int RESULT_CODE_PAY_SUCCESS = 12;

    /**
     * Shown by onStart only when the user is not logged in; tapping it opens LoginActivity.
     */
    private TextView tvPrompt;

    /**
     * Logged-in account from GlobalCache, re-read in onStart so that a login made on LoginActivity
     * is picked up. It is null when not logged in, and the userId extra then serves as the user
     * id.
     */
    Account mAccount;

    /**
     * Account info from accountInfo, holding amount, preamount, bursary and pay_pwd. It stays null
     * when not logged in or until the request succeeds; the channel methods then take their
     * no-account branch or show an error toast.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse;

    private LinearLayout mPaychannleGroup;
    /**
     * Bursary string exactly as returned, used only in the check box label.
     */
    private String stipend;// 助学金
    /**
     * Spendable balance: amount minus preamount, rounded to two decimals in
     * proceessUserAccountInfoResponse.
     */
    private double account_balance;
    /**
     * Part of account_balance applied to this payment, set by getSelectBalance and capped at what
     * remains after the coupon and the bursary.
     */
    private double balanceMoney;
    /**
     * Face value of the selected coupon, or 0; getSelectBalance sets it on every call.
     */
    private double mSaleMoney;
    private TextView mpay_total;
    private TextView tvCouponsNum;
    private TextView tvCouponNum;
    private TextView tvTotalMoney;
    private LinearLayout llCoupon;
    /**
     * Coupon chosen in SelectCouponActivity, or null when none is chosen. It is reset to null each
     * time the coupon list reloads successfully.
     */
    private UserCouponVO selectedSale;
    /**
     * Id of the selected coupon, sent as couponIds in every payment request; it is the empty
     * string when no coupon is chosen.
     */
    private String saleList="";
    /**
     * Part of the bursary applied to this payment, capped in the same way as balanceMoney.
     */
    private double bursaryMoney;
    /**
     * Page value handed to SelectCouponActivity and read back from its result, with 2 as the
     * default on both sides; requestCouponInfo itself always asks for page 1.
     */
    int page = 2;


    /**
     * Invoice id returned by InvoiceSetting and sent by sendInvoices(1). It stays 0 until that
     * screen returns RESULT_OK.
     */
    private int pid;



    /**
     * User id from the userId extra; used only where mAccount is null.
     */
    private String userId;

    /**
     * WeChat SDK handle created in onCreate with a null app id. weixinPay registers the app id
     * from each server response before sending.
     */
    private IWXAPI api;

    /**
     * From the isYuyueOrder extra. It decides which screen paySuccess opens and is passed to
     * PayResultActivity when an SDK result string reports anything other than 9000 or 4000.
     */
    private boolean isYuyueOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderpay_select_paychannle);
        // Clears the weixin flag so that a value left over from an earlier payment can't make
        // onStart report success for this order.
        UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this,
                "weixin", false);

        GlobalCache instance = GlobalCache.getInstance();
        mAccount = instance.getAccount();
        api = WXAPIFactory.createWXAPI(OrderPaySelectPayChannel.this, null);

        Intent intent = getIntent();
        if (intent != null) {
            // Callers must use the key spelled tadeNum; a missing extra leaves mTradeNum null, and
            // the screen then shows the order number as null.
            mTradeNum = intent.getStringExtra("tadeNum");
            String money = intent.getStringExtra("tradePrice");
            if (money != null) {
                // A missing tradePrice extra leaves mTradePrice at 0, which is shown as ￥0.0.
                mTradePrice = Double.parseDouble(money);
            }
            mTeacherId = intent.getStringExtra("teacherId");
            userId = intent.getStringExtra("userId");
            isYuyueOrder = intent.getBooleanExtra("isYuyueOrder", false);
        }
        // initView must run before initValue, which writes into the views that initView finds.
        // requestCouponInfo comes last because its callback updates those same views.
        initView();
        initValue();
        requestCouponInfo();
    }

    private void initView() {
        // Tapping the coupon row opens the picker only when at least one coupon was loaded;
        // otherwise the tap does nothing.
        llCoupon = (LinearLayout) findViewById(R.id.ll_sale_quan);
        llCoupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 有可用优惠券
                if (userCouponList!=null&&userCouponList.getList()!=null&&userCouponList.getList().size()>0) {
                    Intent intent=new Intent(OrderPaySelectPayChannel.this,SelectCouponActivity.class);
                    intent.putExtra("order_id", mTradeNum);
                    // The whole loaded list is passed on; the picker's answer comes back under
                    // request code 100 with result code 211, carrying both the chosen coupon and
                    // the updated list.
                    intent.putExtra("couponList", userCouponList.getList());
                    if(mAccount!=null){
                        intent.putExtra("user_id", ""+mAccount.getUserId());
                    }else if(userId!=null){
                        intent.putExtra("user_id",userId);
                    }
                    intent.putExtra("page", page);
                    startActivityForResult(intent, 100);

                }

            }
        });

        tvCouponsNum = (TextView) findViewById(R.id.tv_coupons_num);
        tvCouponNum = (TextView) findViewById(R.id.tv_sale_num);
        tvTotalMoney = (TextView) findViewById(R.id.textview_total_price);

        mTradeNumTextView = (TextView) this.findViewById(R.id.order_tradeNum);
        mpay_total = (TextView) this.findViewById(R.id.pay_total);
        mPriceTextView = (TextView) this.findViewById(R.id.order_Price);

        mBalancepayZhuxueCheckBox = (CheckBox) this
                .findViewById(R.id.balancepay_zhuxue_checkBox);
        mBalancepayZhuxueCheckBox.setOnCheckedChangeListener(OrderPaySelectPayChannel.this);

        mBalancepayBalanceCheckBox = (CheckBox) this
                .findViewById(R.id.balancepay_balance_checkBox);
        mBalancepayBalanceCheckBox.setOnCheckedChangeListener(OrderPaySelectPayChannel.this);

        tvPrompt = (TextView) this.findViewById(R.id.prompt);

        mPaychannleAlipayRadio = (CheckBox) this
                .findViewById(R.id.paychannle_alipayRadio);
        mPaychannleAlipayRadio.setOnCheckedChangeListener(this);

        mPaychannleYinlianRadio = (CheckBox) this
                .findViewById(R.id.paychannle_yinlianRadio);
        mPaychannleYinlianRadio.setOnCheckedChangeListener(this);

        // 是否是微信支付方式
        mPaychannleWinxinRadio = (CheckBox) this
                .findViewById(R.id.paychannle_weixinRadio);
        // The isWeixinOk preference alone decides whether the WeChat channel is offered on this
        // screen.
        if (UtilSharedPreference.getBooleanValue(
                OrderPaySelectPayChannel.this, "isWeixinOk")) {
            mPaychannleWinxinRadio.setVisibility(View.VISIBLE);
        } else {
            mPaychannleWinxinRadio.setVisibility(View.GONE);
        }

        mPaychannleWinxinRadio.setOnCheckedChangeListener(this);

        mOtherchannleRradio = (CheckBox) this
                .findViewById(R.id.otherchannle_radio);
        mOtherchannleRradio.setOnCheckedChangeListener(this);

        mFaPiaoCheckBox = (CheckBox) this.findViewById(R.id.fapiaoCheckBox);
        mFaPiaoCheckBox.setOnCheckedChangeListener(this);

        mInvoiceDetailLayout = (LinearLayout) this
                .findViewById(R.id.invoiceDetailLayout);

        mInvoiceResultType = (TextView) this.findViewById(R.id.invoiceResult_type);

        mInvoiceResultHead = (TextView) this.findViewById(R.id.invoiceResult_head);

        mInvoiceResultContent = (TextView) this
                .findViewById(R.id.invoiceResult_content);

        mInvoiceResultAddress = (TextView) this.findViewById(R.id.invoiceResult_address);

        mInvoiceResultCode = (TextView) this.findViewById(R.id.invoiceResult_code);

        mConfirmPayButton = (Button) this.findViewById(R.id.confirmPayButton);
        mConfirmPayButton.setOnClickListener(OrderPaySelectPayChannel.this);
    }

    /**
     * Runs on the first show and on every return to this screen, so it also picks up a login made
     * meanwhile or a weixin flag that has become true.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GlobalCache instance = GlobalCache.getInstance();
        mAccount = instance.getAccount();
        boolean booleanValue = UtilSharedPreference.getBooleanValue(
                OrderPaySelectPayChannel.this, "weixin");
        // A true weixin flag is cleared before paySuccess is called, so a later onStart doesn't
        // repeat the success path.
        if (booleanValue) {
            UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this,
                    "weixin", false);
            paySuccess();
        }
        // Account funds are only loaded for logged-in users, so users who are not logged in get a
        // tappable hint instead of fund figures.
        if (GlobalCache.getInstance().isLogin()) {
            tvPrompt.setVisibility(View.GONE);
        } else {
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(Html.fromHtml("您还没有登录，看不到助学金和余额哦\n"
                    + "<font color=\"#F39700\">点击这里马上登录</font>"));
            tvPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(OrderPaySelectPayChannel.this,
                            LoginActivity.class);
                    startActivity(i);
                }
            });
        }
        // Reloads the funds every time so that the labels and getSelectBalance use current
        // figures; it sends nothing when mAccount is null.
        getUserInfor();
    }

    private void initValue() {
        // mcustab is created by a field initializer, so it already exists when onCreate calls this
        // method.
        mcustab.init(OrderPaySelectPayChannel.this, getSupportActionBar(), 5);
        mcustab.setTitleText(getResources().getString(R.string.orderPay));
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mTradeNumTextView.setText("订单号：" + mTradeNum);
        // Shows the raw double, so a price of 100 is displayed as 100.0.
        mPriceTextView.setText("金额： ￥" + mTradePrice);

    }

    /**
     * Only the confirm button uses this listener, so every click is a payment attempt; the qrzfbtn
     * analytics event is logged before goPay runs.
     */
    @Override
    public void onClick(View arg0) {
        MobclickAgent.onEvent(this, "qrzfbtn");
        goPay();
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean checked) {
        // Unchecked events are ignored except for the invoice box. This also makes the
        // setChecked(false) calls below harmless, because they re-enter here with checked false
        // and fall through.
        if (checked || arg0.getId() == R.id.fapiaoCheckBox) {
            int viewId = arg0.getId();
            switch (viewId) {
                case R.id.balancepay_zhuxue_checkBox:
                    // Users who are not logged in can't use account funds: checking the box opens
                    // LoginActivity and unchecks it again at once.
                    if (!GlobalCache.getInstance().isLogin()) {
                        if (checked) {
                            Intent i = new Intent(OrderPaySelectPayChannel.this,
                                    LoginActivity.class);
                            startActivity(i);
                            mBalancepayZhuxueCheckBox.setChecked(false);

                        }
                    }
                    break;
                case R.id.balancepay_balance_checkBox:
                    if (!GlobalCache.getInstance().isLogin()) {
                        if (checked) {
                            Intent i = new Intent(OrderPaySelectPayChannel.this,
                                    LoginActivity.class);
                            startActivity(i);
                            mBalancepayBalanceCheckBox.setChecked(false);
                        }

                    }
                    break;
                case R.id.paychannle_alipayRadio:
                    // Keeps the four channel boxes mutually exclusive; the two fund boxes are left
                    // alone so that they can be combined with a channel.
                    mOtherchannleRradio.setChecked(false);
                    mPaychannleYinlianRadio.setChecked(false);
                    mPaychannleWinxinRadio.setChecked(false);
                    break;
                case R.id.paychannle_yinlianRadio:
                    mOtherchannleRradio.setChecked(false);
                    mPaychannleAlipayRadio.setChecked(false);
                    mPaychannleWinxinRadio.setChecked(false);
                    break;
                case R.id.paychannle_weixinRadio:
                    mPaychannleYinlianRadio.setChecked(false);
                    mOtherchannleRradio.setChecked(false);
                    mPaychannleAlipayRadio.setChecked(false);
                    break;
                case R.id.otherchannle_radio:
                    mPaychannleYinlianRadio.setChecked(false);
                    mPaychannleAlipayRadio.setChecked(false);
                    mPaychannleWinxinRadio.setChecked(false);
                    break;
                case R.id.fapiaoCheckBox:

                    // Checking fetches any saved invoice, opens InvoiceSetting and immediately
                    // posts the order with the current pid. Unchecking posts without a pid and
                    // hides the details.
                    if (checked) {
                        geInvoiceInfor();
                        sendInvoices(1);

                    } else {
                        sendInvoices(2);
                        mInvoiceDetailLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the invoice choice for the order. Status 1 attaches pid, which is 0 until
     * InvoiceSetting returns one; any other status leaves it out. mCallback only prints the reply.
     */
    private void sendInvoices(int statue) {
        String httpUrl = "api/second/user/payorder/invoices";
        PayOrderInvoicesVO zrequest = new PayOrderInvoicesVO();
        zrequest.setOrder_id(mTradeNum);
        if (1 == statue) {
            zrequest.setPid(pid);
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setObjId("PayOrderInvoicesVO");
        zJsonRequest.setData(zrequest);
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this, httpUrl,
                zJsonRequest, mCallback);
    }

    /**
     * Shared callback for sendInvoices. The response is printed and nothing else happens; errors
     * fall to the default handling of BaseRequestCallback.
     */
    BaseRequestCallback mCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            PayOrderInvoicesVO response = (PayOrderInvoicesVO) object;
            System.out.println(response);
        }
    };


    /**
     * The what value that handleMessage treats as carrying a payment result string.
     */
    private final static int SDK_PAY_FLAG = 1;
    /**
     * Passed to PayHelper.payByAlipay in alipay(). Because it is created during construction on
     * the main thread, handleMessage runs there and may update the UI.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    try
                    {
                        // Takes the status between resultStatus={ and };memo=. For
                        // resultStatus={9000};memo={} the start is 0 plus the 14 characters of
                        // resultStatus={, the end is 18, and the status is 9000. Any exception
                        // from a malformed string, such as a missing marker making substring fail,
                        // is caught and ignored, leaving the screen as it was.
                        String strRet = (String) msg.obj;
                        String tradeStatus = "resultStatus={";
                        int imemoStart = strRet.indexOf("resultStatus=");
                        imemoStart += tradeStatus.length();
                        int imemoEnd = strRet.indexOf("};memo=");
                        tradeStatus = strRet.substring(imemoStart, imemoEnd);
                        // Status 9000 counts as success: a toast, then paySuccess, then
                        // isDeleteSuccess is set to true.
                        if(tradeStatus.equals("9000")){
                            Toast.makeText(OrderPaySelectPayChannel.this, "支付成功", Toast.LENGTH_LONG).show();
                            paySuccess();
                            UtilSharedPreference.saveBoolean(OrderPaySelectPayChannel.this, "isDeleteSuccess", true);
                        }else if(tradeStatus.equals("4000")){
                        }else{
                            // Any status other than 9000 and 4000 opens PayResultActivity with
                            // type 2; status 4000 does nothing and leaves the user on this screen.
                            Intent i = new Intent(OrderPaySelectPayChannel.this, PayResultActivity.class);
                            i.putExtra("type", 2);
                            i.putExtra("isYuyueOrder", isYuyueOrder);
                            startActivity(i);
                        }

                    }catch (Exception e){
                    }

                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Entry point of a payment attempt. It decides whether account funds cover the order, whether
     * a channel must pay the rest, and whether AddCardActivity has to run first.
     */
    private void goPay() {
        // Every press starts again from the full price, because getSelectBalance consumes
        // mTradePriceTmp; without this reset a second press would subtract the coupon and the
        // funds a second time.
        mTradePriceTmp = mTradePrice;
        // tatal is the full amount of each checked fund, not the capped part actually applied.
        // getSelectBalance also sets mSaleMoney and saleList, which the comparison below depends
        // on.
        double tatal = getSelectBalance();
        // Using any account funds needs a payment password. When none is set, the user is offered
        // SettingPayWDActivity and this attempt stops.
        if (tatal != 0 && mUserAccountInfoResponse != null) {
            if (mUserAccountInfoResponse.getPay_pwd() == null
                    || "".equalsIgnoreCase(mUserAccountInfoResponse
                    .getPay_pwd())) {
                noticeUserSettingPWD();
                return;
            }
        }
        // AddCardActivity with type 3 is the step that every funds path passes through. Its result
        // code 111 makes onActivityResult go on with the payment that belongs to the request code.
        Intent intent = new Intent(OrderPaySelectPayChannel.this,
                AddCardActivity.class);
        intent.putExtra("type", 3);
        // Funds that cover the price after the coupon skip every channel. With price 100, coupon
        // 20, bursary 30 and balance 60, the sum 90 is at least 80, so request 99 leads to
        // balancePay even if a channel box is checked.
        if (tatal >= (mTradePrice - mSaleMoney)) {
            this.startActivityForResult(intent, 99);
            return;

        }
        int channel = getPayChannleType();
        // Without a channel, funds that don't cover the order can't complete it, so each
        // funds-only type just shows a tip and nothing is sent.
        if (getPayChannleType() == PAY_CHANNLE_NO) {
            Toast.makeText(OrderPaySelectPayChannel.this,
                    getResources().getString(R.string.pay_notice),
                    Toast.LENGTH_SHORT).show();
        } else if (PAY_CHANNLE_TOTAL == getPayChannleType()) {
            Toast.makeText(OrderPaySelectPayChannel.this,
                    getResources().getString(R.string.addOtherChannleTip),
                    Toast.LENGTH_SHORT).show();
        } else if (PAY_CHANNLE_YUE == getPayChannleType()) {
            Toast.makeText(OrderPaySelectPayChannel.this,
                    getResources().getString(R.string.yue_notice),
                    Toast.LENGTH_SHORT).show();
        } else if (PAY_CHANNLE_ZHUXUEJIN == getPayChannleType()) {
            Toast.makeText(OrderPaySelectPayChannel.this,
                    getResources().getString(R.string.addOtherChannleTip),
                    Toast.LENGTH_SHORT).show();
        } else {
            // When no funds are used, the channel pays at once. Otherwise it goes through
            // AddCardActivity with its own request code, 98, 97 or 95, which onActivityResult maps
            // back to the channel.
            switch (channel) {
                case PAY_CHANNLE_ALIPAY:
                    MobclickAgent.onEvent(this, "alipayBtn");
                    if (tatal <= 0) {
                        alipay();
                    } else {
                        this.startActivityForResult(intent, 98);
                    }

                    break;
                case PAY_CHANNLE_YINLIAN:
                    MobclickAgent.onEvent(this, "upayBtn");
                    if (tatal <= 0) {
                        yinlianPay();
                    } else {
                        this.startActivityForResult(intent, 97);
                    }

                    break;
                case PAY_CHANNLE_OFFLINE:
                    MobclickAgent.onEvent(this, "offlinePay");
                    if (tatal <= 0) {
                        // Offline payment always asks for confirmation first; the flag tells the
                        // dialog whether AddCardActivity must run before offLinePay.
                        showOfflinePayRemind(false);
                    } else {
                        showOfflinePayRemind(true);
                    }
                    break;
                case PAY_CHANNLE_WINXIN:// 微信
                    if (tatal <= 0) {
                        weixinPay();
                    } else {
                        this.startActivityForResult(intent, 95);
                    }

                    break;
            }
        }

    }

    /**
     * Checks the boxes in a fixed order, channel boxes before fund boxes. A checked channel
     * therefore wins over any combination of funds, and the fund types are only returned when no
     * channel is checked.
     */
    private int getPayChannleType() {
        if (mPaychannleAlipayRadio.isChecked()) {
            return PAY_CHANNLE_ALIPAY;
        } else if (mPaychannleYinlianRadio.isChecked()) {
            return PAY_CHANNLE_YINLIAN;
        } else if (mOtherchannleRradio.isChecked()) {
            return PAY_CHANNLE_OFFLINE;
        } else if (mPaychannleWinxinRadio.isChecked()) {
            return PAY_CHANNLE_WINXIN;
        } else if (mBalancepayZhuxueCheckBox.isChecked()
                && mBalancepayBalanceCheckBox.isChecked()) {
            return PAY_CHANNLE_TOTAL;
        } else if (mBalancepayBalanceCheckBox.isChecked()) {
            return PAY_CHANNLE_YUE;
        } else if (mBalancepayZhuxueCheckBox.isChecked()) {
            return PAY_CHANNLE_ZHUXUEJIN;
        } else {
            return PAY_CHANNLE_NO;
        }
    }

    /**
     * Pays the order entirely from account funds. It sends the raw amount and bursary from the
     * account info together with balanceMoney and bursaryMoney from the most recent
     * getSelectBalance, which goPay ran just before request 99.
     */
    private void balancePay() {
        BalancePayRequest balancePayRequest = new BalancePayRequest();
        // Without account info nothing is sent, and a toast says the user info is empty.
        if (mUserAccountInfoResponse != null) {
            showProgressDialog();
            balancePayRequest.setCouponIds(saleList);
            balancePayRequest.setBalance(mUserAccountInfoResponse.getAmount());
            balancePayRequest.setBalanceMoney(balanceMoney + "");
            balancePayRequest.setBursary(mUserAccountInfoResponse.getBursary());
            balancePayRequest.setBursaryMoney(bursaryMoney + "");
            balancePayRequest.setOrderid(mTradeNum);
            balancePayRequest.setTeacherId(mTeacherId);
            // The logged-in account's id is preferred and the userId extra is the fallback; with
            // neither, no user id is set. The other request builders follow the same rule.
            if (mAccount != null) {
                balancePayRequest.setUserId(mAccount.getUserId() + "");
            } else if (userId != null) {
                balancePayRequest.setUserId(userId);
            }

            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(balancePayRequest);
            HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                    "api/user/pay/balancePay/", zJsonRequest,
                    new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int status, Object object) {
                            // Success shows a toast, runs paySuccess and sets isDeleteSuccess to
                            // true; the error branch only shows the message and keeps the screen
                            // open.
                            dismissProgressDialog();
                            Toast.makeText(OrderPaySelectPayChannel.this,
                                    "余额支付成功", Toast.LENGTH_SHORT).show();
                            paySuccess();
                            UtilSharedPreference.saveBoolean(
                                    OrderPaySelectPayChannel.this,
                                    "isDeleteSuccess", true);
                        }

                        @Override
                        public void onError(int status, String msg) {
                            super.onError(status, msg);
                            dismissProgressDialog();
                            Toast.makeText(OrderPaySelectPayChannel.this,
                                    "余额支付失败，" + msg, Toast.LENGTH_SHORT).show();
                        }

                    });
        } else {
            Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks the server for a WeChat prepay order for the remainder mTradePriceTmp and hands the
     * returned fields to the WeChat SDK.
     */
    private void weixinPay() {
        OrderPushPayRequest orderPushPayRequest = new OrderPushPayRequest();
        // With account info, the fund amounts from getSelectBalance are included. Without it, a
        // logged-in user is stopped with a toast, while a user who is not logged in continues with
        // zero balance and bursary and only the userId extra.
        if (mUserAccountInfoResponse != null) {
            showProgressDialog();
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBalance(balanceMoney + "");// 余额金额
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBeforeorderNum("");
            orderPushPayRequest.setBursary(bursaryMoney + "");// 助学金金额
            orderPushPayRequest.setOrderamount(mTradePriceTmp + "");// 订单金额
            orderPushPayRequest.setOrderdescription("订单描述文案");
            orderPushPayRequest.setOrderid(mTradeNum);
            orderPushPayRequest.setTeacheraId(mTeacherId);
            orderPushPayRequest.setTranstype("01");

            if (mAccount != null) {
                orderPushPayRequest.setUserid(mAccount.getUserId() + "");
            } else if (userId != null) {
                orderPushPayRequest.setUserid(userId);
            }
        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();
            if (userId != null) {
                orderPushPayRequest.setUserid(userId);
            }
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBalance("0");// 余额金额
            orderPushPayRequest.setBeforeorderNum("");
            orderPushPayRequest.setBursary("0");// 助学金金额
            orderPushPayRequest.setOrderamount(mTradePriceTmp + "");// 订单金额
            orderPushPayRequest.setOrderdescription("订单描述文案");
            orderPushPayRequest.setOrderid(mTradeNum);
            orderPushPayRequest.setTeacheraId(mTeacherId);
            orderPushPayRequest.setTranstype("01");
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(orderPushPayRequest);
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/user/pay/wxPayOrder/", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        // This callback only starts the SDK request and doesn't wait for the
                        // outcome; onStart treats a true weixin preference as success. A null
                        // response just dismisses the dialog.
                        WxOrderPushPayResponse orderPushPayResponse = (WxOrderPushPayResponse) object;
                        if (orderPushPayResponse != null) {
                            PayReq req = new PayReq();
                            req.appId = orderPushPayResponse.getAppid();
                            req.partnerId = orderPushPayResponse.getPartnerid();
                            req.prepayId = orderPushPayResponse.getPrepayid();
                            req.nonceStr = orderPushPayResponse.getNoncestr();
                            req.timeStamp = orderPushPayResponse.getTimestamp();
                            req.packageValue = orderPushPayResponse
                                    .getPackages();
                            req.sign = orderPushPayResponse.getSign();
                            // The app id from each response is registered before sending, because
                            // the api was created with a null app id.
                            api.registerApp(req.appId);
                            api.sendReq(req);
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        super.onError(status, msg);
                        dismissProgressDialog();
                        Toast.makeText(OrderPaySelectPayChannel.this,
                                "支付失败，" + msg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Builds the same request as weixinPay but posts it to newUnPayOrder. The returned tn is
     * passed to UPPayAssistEx.startPayByJAR, and the outcome returns to onActivityResult as a
     * pay_result extra.
     */
    private void yinlianPay() {
        OrderPushPayRequest orderPushPayRequest = new OrderPushPayRequest();
        if (mUserAccountInfoResponse != null) {
            showProgressDialog();
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBalance(balanceMoney + "");// 余额金额
            orderPushPayRequest.setBeforeorderNum("");
            orderPushPayRequest.setBursary(bursaryMoney + "");// 助学金金额
            orderPushPayRequest.setOrderamount(mTradePriceTmp + "");// 订单金额
            orderPushPayRequest.setOrderdescription("订单描述文案");
            orderPushPayRequest.setOrderid(mTradeNum);
            orderPushPayRequest.setTeacheraId(mTeacherId);
            orderPushPayRequest.setTranstype("01");
            if (mAccount != null) {
                orderPushPayRequest.setUserid(mAccount.getUserId() + "");
            } else if (userId != null) {
                orderPushPayRequest.setUserid(userId);
            }
        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();
            if (userId != null) {
                orderPushPayRequest.setUserid(userId);
            }
            orderPushPayRequest.setCouponIds(saleList);
            orderPushPayRequest.setBalance("0");// 余额金额
            orderPushPayRequest.setBeforeorderNum("");
            orderPushPayRequest.setBursary("0");// 助学金金额
            orderPushPayRequest.setOrderamount(mTradePriceTmp + "");// 订单金额
            orderPushPayRequest.setOrderdescription("订单描述文案");
            orderPushPayRequest.setOrderid(mTradeNum);
            orderPushPayRequest.setTeacheraId(mTeacherId);
            orderPushPayRequest.setTranstype("01");
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(orderPushPayRequest);
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/user/pay/newUnPayOrder/", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) object;
                        if (orderPushPayResponse != null) {
                            UPPayAssistEx.startPayByJAR(
                                    OrderPaySelectPayChannel.this, PayActivity.class, null, null,
                                    orderPushPayResponse.getTn(), "00");
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        super.onError(status, msg);
                        dismissProgressDialog();
                        Toast.makeText(OrderPaySelectPayChannel.this,
                                "支付失败，" + msg, Toast.LENGTH_SHORT).show();
                    }

                });
    }


    /**
     * Uses the same funds and no-account branches as weixinPay and adds a body and a subject built
     * from the app name. On success the returned tn and mHandler go to PayHelper.payByAlipay;
     * handleMessage parses result strings that arrive with SDK_PAY_FLAG.
     */
    private void alipay() {
        AlipayOrderRequest alipayOrderRequest = new AlipayOrderRequest();

        // The app name is read through the application context, so the labels don't depend on this
        // activity's resources.
        String appName = Bu54Application.getInstance()
                .getApplicationContext().getResources().getString(R.string.app_name);
        if (mUserAccountInfoResponse != null) {
            showProgressDialog();
            alipayOrderRequest.setCouponIds(saleList);
            alipayOrderRequest.setBalance(balanceMoney + "");// 余额金额
            alipayOrderRequest.setBody(appName + "订单支付");
            alipayOrderRequest.setBursary(bursaryMoney + "");// 助学金金额
            alipayOrderRequest.setTeacheraId(mTeacherId);
            alipayOrderRequest.setOrderamount(mTradePriceTmp + "");// 订单金额
            alipayOrderRequest.setOrderid(mTradeNum);
            alipayOrderRequest.setSubjectName(appName + "账户充值");
            if (mAccount != null) {
                alipayOrderRequest.setUserid(mAccount.getUserId() + "");
            } else if (userId != null) {
                alipayOrderRequest.setUserid(userId);
            }
        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();
            if (userId != null) {
                alipayOrderRequest.setUserid(userId);
            }
            alipayOrderRequest.setCouponIds(saleList);
            alipayOrderRequest.setBalance("0");// 余额金额
            alipayOrderRequest.setBody(appName + "订单支付");
            alipayOrderRequest.setBursary("0");// 助学金金额
            alipayOrderRequest.setTeacheraId(mTeacherId);
            alipayOrderRequest.setOrderamount(mTradePriceTmp + "");// 订单金额
            alipayOrderRequest.setOrderid(mTradeNum);
            alipayOrderRequest.setSubjectName(appName + "账户充值");
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(alipayOrderRequest);
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/user/pay/alipayOrderPushDD/", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {

                        dismissProgressDialog();
                        OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) object;
                        if (orderPushPayResponse != null) {
                            PayHelper.payByAlipay(OrderPaySelectPayChannel.this,mHandler,orderPushPayResponse.getTn());
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        super.onError(status, msg);
                        dismissProgressDialog();
                        Toast.makeText(OrderPaySelectPayChannel.this,
                                "支付失败，" + msg, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Registers the order for offline payment with no payment step on the device. Success sets
     * isDeleteSuccess, opens PayResultActivity with type 0 and closes this screen.
     */
    private void offLinePay() {
        OfflinePayPayRequest offlinePayPayRequest = new OfflinePayPayRequest();
        // The logged-in branch sends both the raw funds and the applied amounts, plus the
        // remainder as money. The no-account branch sends zeros in all four fund fields.
        if (mUserAccountInfoResponse != null) {
            showProgressDialog();
            offlinePayPayRequest.setCouponIds(saleList);
            offlinePayPayRequest.setBalance(mUserAccountInfoResponse
                    .getAmount());// 余额金额
            offlinePayPayRequest.setBalanceMoney(balanceMoney + "");
            offlinePayPayRequest
                    .setBursary(mUserAccountInfoResponse.getBursary());// 助学金金额
            offlinePayPayRequest.setBursaryMoney(bursaryMoney + "");
            offlinePayPayRequest.setOrderid(mTradeNum);
            offlinePayPayRequest.setTeacherId(mTeacherId);
            if (mAccount != null) {
                offlinePayPayRequest.setUserId(mAccount.getUserId() + "");
            } else if (userId != null) {
                offlinePayPayRequest.setUserId(userId);
            }
            offlinePayPayRequest.setBeforeorderNum("");
            offlinePayPayRequest.setMoney(mTradePriceTmp + "");
        } else {
            if (GlobalCache.getInstance().isLogin()) {
                Toast.makeText(OrderPaySelectPayChannel.this, "获取用户信息为空",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();
            if (userId != null) {
                offlinePayPayRequest.setUserId(userId);
            }
            offlinePayPayRequest.setCouponIds(saleList);
            offlinePayPayRequest.setBalance("0");// 余额金额
            offlinePayPayRequest.setBalanceMoney("0");
            offlinePayPayRequest.setBursary("0");// 助学金金额
            offlinePayPayRequest.setBursaryMoney("0");
            offlinePayPayRequest.setOrderid(mTradeNum);
            offlinePayPayRequest.setTeacherId(mTeacherId);
            offlinePayPayRequest.setBeforeorderNum("");
            offlinePayPayRequest.setMoney(mTradePriceTmp + "");
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(offlinePayPayRequest);
        HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                "api/user/pay/offlinePay/", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        UtilSharedPreference.saveBoolean(
                                OrderPaySelectPayChannel.this, "isDeleteSuccess",
                                true);
                        Intent i = new Intent(OrderPaySelectPayChannel.this,
                                PayResultActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);
                        OrderPaySelectPayChannel.this.finish();

                    }

                    @Override
                    public void onError(int status, String msg) {
                        // A failure keeps this screen open so that the user can choose another
                        // channel.
                        dismissProgressDialog();
                        Toast.makeText(OrderPaySelectPayChannel.this,
                                "下单失败" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void unlinePaySuccess() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("恭喜，您的订单已经提交。");
            builder.setTitle("温馨提示");
            builder.setPositiveButton("我的订单", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialog.dismiss();
                    setResult(4611);
                    OrderPaySelectPayChannel.this.startActivity(new Intent(
                            OrderPaySelectPayChannel.this,
                            MyOrderListActivity.class));

                    OrderPaySelectPayChannel.this.finish();

                }
            });

            CustomDialog create = builder.create();
            create.setCancelable(false);
            create.setCanceledOnTouchOutside(false);
            create.show();
        }
    }

    /**
     * Leaves checkout after a successful payment. Orders with isYuyueOrder go to MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, MOVE_FLAG 1 and the order number, and set result 4611 without
     * calling finish; CLEAR_TOP finishes this screen when MainActivity already sits below it in
     * the task. Other orders open PayResultActivity with type 1, return RESULT_OK and finish.
     */
    private void paySuccess() {
        if (isYuyueOrder) {
            Intent intent = new Intent(OrderPaySelectPayChannel.this,
                    MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(MainActivity.MOVE_FLAG, 1);
            intent.putExtra(MainActivity.MOVE_FLAG_PARAMS, mTradeNum);
            intent.putExtra("flag", 2);
            startActivity(intent);
            setResult(4611);

        } else {
            Intent i = new Intent(OrderPaySelectPayChannel.this, PayResultActivity.class);
            i.putExtra("type", 1);
            startActivity(i);
            setResult(RESULT_OK);
            finish();
        }


    }

    /**
     * Confirmation dialog for offline payment; the negative button has no listener and only closes
     * it. Passing true routes through AddCardActivity with request 96, passing false calls
     * offLinePay directly.
     */
    private void showOfflinePayRemind(final boolean isStartPasswd) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确认要进行线下支付吗？  \n如采用线下支付，我们的工作人员会电话联系您。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton(getResources().getString(R.string.sure),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isStartPasswd) {
                            Intent intent = new Intent(
                                    OrderPaySelectPayChannel.this,
                                    AddCardActivity.class);
                            intent.putExtra("type", 3);
                            OrderPaySelectPayChannel.this
                                    .startActivityForResult(intent, 96);
                        } else {
                            offLinePay();
                        }
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).setNegativeButton("取消", null);
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Requests account funds for the logged-in user; when mAccount is null nothing is sent. Errors
     * are ignored, so the previous response, or null, stays in place.
     */
    private void getUserInfor() {
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        if (mAccount != null) {
            userInfoRequest.setUserId("" + mAccount.getUserId());
            ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
            zJsonRequest.setData(userInfoRequest);
            HttpUtils_2.httpPost(OrderPaySelectPayChannel.this,
                    "api/user/pay/accountInfo/", zJsonRequest,
                    new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int status, Object object) {
                            // The field is stored before the labels are filled, because
                            // getSelectBalance and the pay methods read it later.
                            mUserAccountInfoResponse = (UserAccountInfoResponse) object;
                            proceessUserAccountInfoResponse(mUserAccountInfoResponse);
                        }

                        @Override
                        public void onError(int status, String msg) {
                        }

                    });
        }
    }

    /**
     * Fills the two fund labels. account_balance is amount minus preamount, rounded to at most two
     * decimals by #.##: amount 150.5 and preamount 20.256 give 130.244, which becomes 130.24. The
     * method reads the field, which getUserInfor sets to the same object it passes in.
     */
    private void proceessUserAccountInfoResponse(
            UserAccountInfoResponse userAccountInfoResponse) {
        if (userAccountInfoResponse != null) {
            stipend = mUserAccountInfoResponse.getBursary();
            DecimalFormat df = new DecimalFormat("#.##");
            account_balance = Double.parseDouble(df.format(Double
                    .parseDouble(mUserAccountInfoResponse.getAmount())
                    - Double.parseDouble(mUserAccountInfoResponse
                    .getPreamount())));
            mBalancepayZhuxueCheckBox.setText("助学金(" + stipend + "元)");
            mBalancepayBalanceCheckBox.setText("余额支付 (可用余额"
                    + account_balance + "元)");
        }

    }

    // 获取助学金和余额选中的支付金额
    private double getSelectBalance() {
        // Splits mTradePriceTmp across the coupon, the bursary and the balance, in that order, and
        // returns the full amount of each checked fund. For example, price 100 with coupon 20
        // leaves 80; bursary 30 gives bursaryMoney 30 and leaves 50; balance 60 gives balanceMoney
        // 50 and leaves 0; the return value is 90.
        double total = 0;
        DecimalFormat df = new DecimalFormat("#.##");
        // The coupon is recomputed on every call from selectedSale, so choosing none resets both
        // the discount and the coupon id sent.
        if (selectedSale != null) {// 处理优惠券逻辑
            mSaleMoney = Double.parseDouble(selectedSale.getMoney());
            saleList = selectedSale.getId();
        } else {
            mSaleMoney = 0;
            saleList = "";
        }
        // new BigDecimal(double) keeps the full binary expansion of the double, so the difference
        // is rounded back to two decimals through the #.## format before it is used.
        BigDecimal d3 = new BigDecimal(mTradePriceTmp);
        BigDecimal d4 = new BigDecimal(mSaleMoney);
        mTradePriceTmp = d3.subtract(d4).doubleValue();
        String dd = df.format(mTradePriceTmp);
        mTradePriceTmp = Double.parseDouble(dd);

        if (mBalancepayZhuxueCheckBox.isChecked()) {
            if (mUserAccountInfoResponse != null) {
                double parseDouble = Double
                        .parseDouble(mUserAccountInfoResponse.getBursary());
                // total adds the whole bursary even when only part of it is applied, because goPay
                // compares this uncapped sum with the price after the coupon.
                total += parseDouble;
                // When the bursary covers the remainder, only the remainder is applied and nothing
                // is left for the balance or a channel; otherwise all of it is applied and the
                // remainder shrinks.
                if (parseDouble >= mTradePriceTmp) {
                    parseDouble = mTradePriceTmp;
                    bursaryMoney = parseDouble;
                    mTradePriceTmp = 0;
                } else {
                    bursaryMoney = parseDouble;
                    BigDecimal d1 = new BigDecimal(mTradePriceTmp);
                    BigDecimal d2 = new BigDecimal(parseDouble);
                    mTradePriceTmp = d1.subtract(d2).doubleValue();
                    String format = df.format(mTradePriceTmp);
                    mTradePriceTmp = Double.parseDouble(format);
                }
            }
        } else {
            bursaryMoney = 0;
        }
        if (mBalancepayBalanceCheckBox.isChecked()) {
            if (mUserAccountInfoResponse != null) {
                // Uses account_balance, which already has preamount taken off, rather than the raw
                // amount.
                double parseDouble = account_balance;
                total += parseDouble;
                if (parseDouble >= mTradePriceTmp) {
                    parseDouble = mTradePriceTmp;
                    balanceMoney = parseDouble;
                    mTradePriceTmp = 0;
                } else {
                    balanceMoney = parseDouble;
                    BigDecimal d1 = new BigDecimal(mTradePriceTmp);
                    BigDecimal d2 = new BigDecimal(parseDouble);
                    mTradePriceTmp = d1.subtract(d2).doubleValue();
                    String format = df.format(mTradePriceTmp);
                    mTradePriceTmp = Double.parseDouble(format);
                }
            }
        } else {
            balanceMoney = 0;
        }
        return total;
    }

    /**
     * Loads any saved invoice for the order and then opens InvoiceSetting either way: with
     * invoiceDetail on success, and without it on error so that the user can still enter details.
     */
    private void geInvoiceInfor() {
        showProgressDialog();
        InvoicesVO invoicesVO = new InvoicesVO();
        invoicesVO.setOrder_id(mTradeNum);
        if (mAccount != null) {
            // When mAccount is null, no creator id is sent.
            invoicesVO.setCreate_user_id("" + mAccount.getUserId());
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(invoicesVO);
        HttpUtils_2.httpPost(this, "api/user/invoices/show/", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        InvoicesVO invoicesVO = (InvoicesVO) object;
                        Intent intent = new Intent(
                                OrderPaySelectPayChannel.this,
                                InvoiceSetting.class);
                        intent.putExtra("orderId", mTradeNum);
                        intent.putExtra("invoiceDetail", invoicesVO);
                        OrderPaySelectPayChannel.this.startActivityForResult(
                                intent, REQUEST_CODE_GO_INVOIVESETTING);
                    }

                    @Override
                    public void onError(int status, String msg) {
                        dismissProgressDialog();
                        Intent intent = new Intent(
                                OrderPaySelectPayChannel.this,
                                InvoiceSetting.class);
                        intent.putExtra("orderId", mTradeNum);
                        OrderPaySelectPayChannel.this.startActivityForResult(
                                intent, REQUEST_CODE_GO_INVOIVESETTING);
                    }
                });

    }

    /**
     * Single entry point for every returning screen, where request and result codes pick the
     * branch. Result 211 comes from the coupon picker and is handled on its own; every other code
     * goes into the else, where several independent checks can apply to the same result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 211) {
            // selectedSale comes from the couponList extra and is null when the user chose
            // nothing; in that case the coupon count is set to 0.
            selectedSale = (UserCouponVO) data.getSerializableExtra("couponList");
            if (userCouponList != null) {
                userCouponList.setList((ArrayList<UserCouponVO>) data
                        .getSerializableExtra("couponTotalList"));
            }
            if (selectedSale == null) {
                userCouponList.setNum(0);
            }
            // The page is kept so that reopening the picker continues from it; it falls back to 2
            // when the extra is missing.
            page = data.getIntExtra("page", 2);
            setPriceText();

        } else {
            // Result 111 resumes the payment that AddCardActivity was opened for: 99 runs
            // balancePay, 98 alipay, 97 yinlianPay, 96 offLinePay and 95 weixinPay.
            if (resultCode == 111) {
                if (requestCode == 99) {
                    balancePay();
                } else if (requestCode == 98) {
                    alipay();
                } else if (requestCode == 97) {
                    yinlianPay();
                } else if (requestCode == 96) {
                    offLinePay();
                } else if (requestCode == 95) {
                    weixinPay();
                }
            }
            if (data != null && data.getExtras() != null) {
                // Result 1 with pay_passwd stores the new password on the account info, so the
                // next goPay skips noticeUserSettingPWD.
                if (resultCode == 1) {
                    String payPasswd = data.getStringExtra("pay_passwd");
                    mUserAccountInfoResponse.setPay_pwd(payPasswd);
                }
            }
            if (resultCode == RESULT_OK) {
                // Accepted invoice settings are shown, their pid is stored and posted; a result
                // without data unchecks the invoice box.
                if (requestCode == REQUEST_CODE_GO_INVOIVESETTING) {
                    if (data != null) {
                        InvoicesVO invoiceDetai = (InvoicesVO) data
                                .getSerializableExtra("invoiceDetail");
                        setInvoiceInfo(invoiceDetai);
                        pid = data.getIntExtra("pid", 0);
                        sendInvoices(1);
                    } else {
                        mFaPiaoCheckBox.setChecked(false);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling InvoiceSetting unchecks the box, which through onCheckedChanged posts
                // sendInvoices(2) and hides the details.
                if (requestCode == REQUEST_CODE_GO_INVOIVESETTING) {
                    mFaPiaoCheckBox.setChecked(false);
                }
            }

            if (data != null && data.getExtras() != null) {
                // A pay_result extra reports a payment screen's outcome: success goes through
                // paySuccess, fail opens PayResultActivity with type 2, and cancel only shows a
                // message. Any non-null value shows a toast; a value that matches none of the
                // three shows an empty one.
                if (data.getExtras().getString("pay_result") != null) {
                    String str = "";
                    String msg = "";
                    str = data.getExtras().getString("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        msg = "支付成功！";
                        paySuccess();
                        UtilSharedPreference.saveBoolean(this, "isDeleteSuccess", true);
                    } else if (str.equalsIgnoreCase("fail")) {
                        msg = "支付失败！";
                        Intent i = new Intent(OrderPaySelectPayChannel.this, PayResultActivity.class);
                        i.putExtra("type", 2);
                        startActivity(i);
                    } else if (str.equalsIgnoreCase("cancel")) {
                        msg = "用户取消了支付";
                    }
                    Toast.makeText(OrderPaySelectPayChannel.this, msg,
                            Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Only known codes are turned into text: type 0 becomes the ordinary-invoice label, and
     * content 0 and 1 become the two fee labels. Other codes and empty fields leave the view's
     * previous text, and a null detail changes nothing.
     */
    private void setInvoiceInfo(InvoicesVO invoiceDetai) {
        if (invoiceDetai != null) {
            mInvoiceDetailLayout.setVisibility(View.VISIBLE);

            // 发票类型
            String type = invoiceDetai.getInvoices_type();
            if (!TextUtils.isEmpty(type)) {
                if ("0".equalsIgnoreCase(type)) {
                    mInvoiceResultType.setText("发票类型：普通发票");
                }
            }
            // 发票抬头
            String headContent = invoiceDetai.getInvoices_head();
            if (!TextUtils.isEmpty(headContent)) {
                mInvoiceResultHead.setText("发票抬头：" + headContent);
            }
            // 发票内容
            String invoiceContent = invoiceDetai.getInvoices_content();
            if (!TextUtils.isEmpty(invoiceContent)) {
                if ("0".equalsIgnoreCase(invoiceContent)) {
                    mInvoiceResultContent.setText("发票内容：教育咨询费");
                } else if ("1".equalsIgnoreCase(invoiceContent)) {
                    mInvoiceResultContent.setText("发票内容：教育信息费");
                }
            }
            // 邮寄地址
            String address = invoiceDetai.getAddress();
            if (!TextUtils.isEmpty(address)) {
                mInvoiceResultAddress.setText("邮寄地址：" + address);
            }
            // 邮寄编码
            String code = invoiceDetai.getCode();
            if (!TextUtils.isEmpty(code)) {
                mInvoiceResultCode.setText("邮     编：" + code);
            }
        }
    }

    /**
     * Offers SettingPayWDActivity now or later. Later only closes the dialog, and goPay has
     * already returned, so the user has to press confirm again after setting a password.
     */
    private void noticeUserSettingPWD() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.noPWDNotice));
        builder.setTitle("温馨提示");
        builder.setPositiveButton(getResources().getString(R.string.openNow),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 马上去设置
                        goSettingPWD();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.openLater),
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

        CustomDialog create = builder.create();
        create.show();

    }

    /**
     * Uses request code 1. onActivityResult takes the password only when the result code is also 1
     * and the result carries extras.
     */
    private void goSettingPWD() {
        Intent intent = new Intent(OrderPaySelectPayChannel.this,
                SettingPayWDActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Starts as an empty list object, so the coupon row's null checks pass before the request
     * returns; couponCallBack replaces it on success.
     */
    private UserCouponListVO userCouponList = new UserCouponListVO();
    /**
     * Created during construction so that initValue can use it inside onCreate.
     */
    private CustomActionbar mcustab = new CustomActionbar();

    /**
     * 请求用户优惠券信息
     */
    private void requestCouponInfo() {
        // Always asks for page 1 of usable coupons for this order; the progress dialog is
        // dismissed in onSuccess or onError and again in onFinshed.
        PageVO vo = new PageVO();
        vo.setOrderId(mTradeNum);
        vo.setPage(1);
        if (mAccount != null) {
            vo.setUserId("" + mAccount.getUserId());
        } else if (userId != null) {
            vo.setUserId(userId);
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(vo);
        // The object id names the data type for the server; sendInvoices sets its own id in the
        // same way.
        zJsonRequest.setObjId("PageVO");
        showProgressDialog();
        HttpUtils_2.httpPost(this, "/api/user/coupon/vallist", zJsonRequest, couponCallBack);
    }

    /**
     * 优惠券回调
     */
    private BaseRequestCallback couponCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            // A success with a null object leaves the count, the list and the chosen coupon as
            // they were.
            dismissProgressDialog();
            if (object != null) {
                userCouponList = (UserCouponListVO) object;
                if (userCouponList != null) {
                    if (userCouponList != null && userCouponList.getList() != null
                            && userCouponList.getList().size() > 0) {
                        tvCouponsNum.setText(userCouponList.getList().size() + "张可用");
                    } else {
                        tvCouponsNum.setText("0张可用");
                    }
                    // A reload drops any chosen coupon, so the total shown returns to the full
                    // price until the user picks a coupon again.
                    selectedSale = null;
                    setPriceText();
                }
            }
        }

        @Override
        public void onError(int status, String msg) {
            dismissProgressDialog();
            // On failure the screen shows no discount and the full price. userCouponList keeps its
            // previous value, which on the first load is the empty list, so the coupon row stays
            // inactive.
            tvCouponNum.setText("0元");
            tvTotalMoney.setText("￥" + mTradePrice);

        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissProgressDialog();
        }
    };


    /**
     * Refreshes the coupon row and the total. The total is only for display; getSelectBalance
     * works out the amounts that are actually sent.
     */
    private void setPriceText() {
        if (selectedSale == null) {
            tvCouponNum.setVisibility(View.GONE);
            tvTotalMoney.setText("￥" + mTradePrice);
            if (userCouponList != null && userCouponList.getList() != null && userCouponList.getList().size() > 0) {
                tvCouponsNum.setText(userCouponList.getList().size() + "张可用");
            } else {
                tvCouponsNum.setText("0张可用");
            }
        } else {
            tvCouponNum.setVisibility(View.VISIBLE);
            // 优惠券金额
            tvCouponNum.setText(selectedSale.getMoney() + "元");
            // BigDecimal.valueOf goes through the decimal string of each double, so price 99.9
            // with a 10 coupon shows ￥89.9 without a long binary tail.
            tvTotalMoney.setText("￥" + BigDecimal.valueOf(mTradePrice)
                    .subtract(BigDecimal.valueOf(Double.parseDouble(selectedSale.getMoney()))).doubleValue());
        }

    }
}
