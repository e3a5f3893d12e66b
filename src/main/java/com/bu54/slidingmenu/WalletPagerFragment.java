/*
 * Shows the signed-in user's wallet. Each time the fragment starts, it fetches account info and
 * writes the bursary and amount values into two labels, keeping the whole response in a field that
 * later screens receive. Tapping the withdraw row fetches the card list, then opens the withdraw,
 * add-card or set-pay-password screen depending on whether cards exist and a pay password is set.
 * Tapping the recharge row opens a dialog that collects an amount and a channel, asks the server
 * for a transaction number and hands it to PayHelper. Results coming back through onActivityResult
 * or the handler either patch the cached response or trigger a fresh account-info fetch.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.AddCardActivity;
import com.bu54.PaymentIncomeDetailActivity;
import com.bu54.SettingPayWDActivity;
import com.bu54.WithdrawMoneyActivity;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.buu54.pay.PayHelper;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class WalletPagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from GlobalCache in onCreateView. Its user id is sent with every request; the
     * account-info and card-list requests leave the id out when this is null.
     */
    Account mAccount ;
    private Activity mActivity;
    private RelativeLayout mBalanceLayout;
    private TextView mBalanceValue;
    private RelativeLayout mGrantsLayout;
    private TextView mGrantsValue;
    private RelativeLayout mOutMoneyLayout ;
    private RelativeLayout mchargeLayout ;
    private BuProcessDialog mDialog;
    /**
     * Last account-info response. getUserInfor fills it, onActivityResult patches its pay
     * password, and it is passed to the withdraw, add-card and set-password screens.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse ;
    /**
     * Assigned only when the card list is non-empty, just before the withdraw screen opens.
     */
    private List<CardListPayResponse> cardList ;
    private ImageView actionbar_backbtn;

    public WalletPagerFragment() {
        this(R.color.blue);
    }

    /**
     * The color argument is not used. Retaining the instance keeps these fields across
     * configuration changes instead of rebuilding the fragment.
     */
    public WalletPagerFragment(int color) {
        super();
        setRetainInstance(true);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry extras are handled. Result code 1 is read as a pay-password
        // result; the set-password screen is started with request code 1. Any other result code is
        // read as a recharge outcome.
        if(data != null) {
            if(data.getExtras() == null )  {
                    return ;
            }
              if (resultCode == 1) {
            // The new password is copied into the cached response, so the next withdraw tap takes
            // the add-card branch instead of asking for a password again.
            String payPasswd = data.getStringExtra("pay_passwd");
                    mUserAccountInfoResponse.setPay_pwd(payPasswd);
              }else {
                  String str = data.getExtras().getString("pay_result");
                  if (!TextUtils.isEmpty(str)) {
                      // Matching ignores case. Only "success" reloads the balances; "fail" and
                      // "cancel" just show a toast, and any other value is ignored silently.
                      if (str.equalsIgnoreCase("success")) {
                          Toast.makeText(mActivity, "银联充值成功", Toast.LENGTH_SHORT).show();
                          getUserInfor();
                      } else if (str.equalsIgnoreCase("fail")) {
                          Toast.makeText(mActivity, "银联充值失败", Toast.LENGTH_SHORT).show();
                      } else if (str.equalsIgnoreCase("cancel")) {
                          Toast.makeText(mActivity, "取消银联充值", Toast.LENGTH_SHORT).show();
                      }
                  }
              }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for toasts, dialogs and intents, including inside the network callbacks that run
        // after a request finishes.
        mActivity = activity;
    }

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The account is read once per view creation, so a later account change is picked up only
        // when the view is created again.
        GlobalCache instance = GlobalCache.getInstance();
        mAccount = instance.getAccount();


        View vi = inflater.inflate(R.layout.my_wallet, container, false);

        mGrantsLayout = (RelativeLayout)vi.findViewById(R.id.grantsLayout);
        mGrantsValue = (TextView)vi.findViewById(R.id.grantsValue);
        mBalanceValue = (TextView)vi.findViewById(R.id.balanceValue);
        actionbar_backbtn = (ImageView)vi.findViewById(R.id.actionbar_backbtns);
        actionbar_backbtn.setOnClickListener(this);

        mchargeLayout =  (RelativeLayout)vi.findViewById(R.id.chargeLayout);
        mchargeLayout.setOnClickListener(this);

        mBalanceLayout =  (RelativeLayout)vi.findViewById(R.id.balanceLayout);
        mBalanceLayout.setOnClickListener(this);
        mOutMoneyLayout = (RelativeLayout)vi.findViewById(R.id.outMoneyLayout);
        mOutMoneyLayout.setOnClickListener(this);
        return vi;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Taps are routed by view id. Any id without a case, including the registered back-button
        // view, falls to default and does nothing.
        switch (v.getId()) {
            case R.id.outMoneyLayout:
                getCardListPay();
                break;
            case R.id.chargeLayout:
                showChannelDialog();
                break;
            case R.id.balanceLayout:
            {
                 Intent intent = new Intent(mActivity, PaymentIncomeDetailActivity.class);
                 startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    /**
     * 计算用户收支等金额信息
     */

    private void getUserInfor() {

        // Posts the user id to the account-info endpoint. Success replaces the cached response and
        // updates the labels; an error only closes the progress dialog and leaves the previous
        // values on screen. It is called from onStart, after a successful recharge result, and
        // from the handler.
        showProgressDialog("");
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        if (mAccount != null) {
            userInfoRequest.setUserId("" + mAccount.getUserId());
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userInfoRequest);
        HttpUtils_2.httpPost(mActivity, "api/user/pay/accountInfo/", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                          mUserAccountInfoResponse = (UserAccountInfoResponse) object;
                          proceessUserAccountInfoResponse(mUserAccountInfoResponse);
                    }

                    @Override
                    public void onError(int status, String msg) {
                        dismissProgressDialog();
                    }
                }
        );
    }


    private void proceessUserAccountInfoResponse(UserAccountInfoResponse userAccountInfoResponse) {
        // The field is overwritten even when the response is null, which clears the cache while
        // the labels keep their old text.
        mUserAccountInfoResponse = userAccountInfoResponse;
        if (mUserAccountInfoResponse != null) {
            // Each label shows the raw value with the yuan suffix appended; for example, an amount
            // of 12.5 is shown as "12.5元".
            mGrantsValue.setText(userAccountInfoResponse.getBursary()+"元");
            mBalanceValue.setText(userAccountInfoResponse.getAmount()+"元");
        }
    }


    /**
     * 获取可用行行列表
     */
    private void getCardListPay() {
        // Fetches the cards usable for withdrawal. The result decides which screen opens in
        // proceessCardList; a failure shows a toast with the server message.
        showProgressDialog("");
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        if (mAccount != null) {
            userInfoRequest.setUserId("" + mAccount.getUserId());
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userInfoRequest);
        HttpUtils_2.httpPost(mActivity, "api/user/pay/cardListPay/", zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        List<CardListPayResponse> userInfoList = (List<CardListPayResponse>) object;
                        proceessCardList(userInfoList);
                    }

                    @Override
                    public void onError(int status, String msg) {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, "获取卡列表失败，" + msg, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }


    private void proceessCardList(List<CardListPayResponse> cardListPayResponseList) {
        // Branches in order. A non-empty list opens the withdraw screen with the list and the
        // cached account info. A null or empty list opens add-card (type 5) if a non-empty pay
        // password is cached, or otherwise the set-password screen. If account info has never
        // loaded, nothing opens.
        if (cardListPayResponseList != null && cardListPayResponseList.size() > 0) {
            Intent intent = new Intent(mActivity, WithdrawMoneyActivity.class);
            this.cardList = cardListPayResponseList;
            intent.putExtra("cardList", (Serializable)cardListPayResponseList);
            intent.putExtra("userAccountInfo", mUserAccountInfoResponse);
            startActivity(intent);
        }else {
            if (mUserAccountInfoResponse != null) {
                if (mUserAccountInfoResponse.getPay_pwd() != null && !"".equalsIgnoreCase(mUserAccountInfoResponse.getPay_pwd())) {
                    Intent intent = new Intent(mActivity,
                            AddCardActivity.class);
                    intent.putExtra("mUserAccountInfoResponse",mUserAccountInfoResponse);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }else {
                    goSetPayPWD();
                }
            }
        }
    }

    private void goSetPayPWD() {

        // Type 4 and the cached account info go along. Request code 1 routes the returned result
        // to onActivityResult.
        android.content.Intent intent = new android.content.Intent(
                mActivity,
                SettingPayWDActivity.class);
        intent.putExtra("mUserAccountInfoResponse",mUserAccountInfoResponse);
        intent.putExtra("type", 4);
        startActivityForResult(intent,1);
    }


    /**
     * Created when the fragment is constructed, so it is bound to the constructing thread's
     * looper. It is given to PayHelper.payByAlipay, and any message with what equal to 1 reloads
     * the account info; other messages are ignored.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    getUserInfor();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds an Alipay recharge order from the amount text exactly as entered, with an empty order
     * id and a body and subject built from the app name. It posts the order and passes the
     * returned tn together with myHandler to PayHelper.payByAlipay.
     */
    private void chargeByAlipay(String money) {
        String appName = Bu54Application.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
        AlipayOrderRequest alipayOrderRequest = new AlipayOrderRequest();
        alipayOrderRequest.setBody(appName+"账户充值");
        alipayOrderRequest.setOrderamount(money);
        alipayOrderRequest.setOrderid("");
        alipayOrderRequest.setSubjectName(appName+"账户充值");
        alipayOrderRequest.setUserid("" + mAccount.getUserId());

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(alipayOrderRequest);
        HttpUtils_2.httpPost(mActivity, "api/user/pay/alipayOrderPushCZ/", zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) object;
                        // A null response skips payment without any message, and the progress
                        // dialog is still closed above.
                        if (orderPushPayResponse != null) {
                            PayHelper.payByAlipay(mActivity,myHandler, orderPushPayResponse.getTn());
                        }
                    }
                    @Override
                    public void onError(int status, String msg) {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, "请求签名失败，" + msg, Toast.LENGTH_SHORT).show();
                    }
                }
        );

    }

    /**
     * 银联充值
     *
     * @param money
     */
    private void chargeByYinLian(String money) {
        // Shows a toast and the progress dialog, then posts a UnionPay recharge order carrying the
        // amount, an app-named description and the fixed transtype, and hands the returned tn to
        // PayHelper.payByUPPay. The pay_result branch of onActivityResult handles outcomes that
        // arrive as activity results.
        String appName = Bu54Application.getInstance().getApplicationContext().getResources().getString(R.string.app_name);
        Toast.makeText(mActivity, "银联充值", Toast.LENGTH_SHORT).show();
        showProgressDialog("");
        OrderPushPayRequest orderPushPayRequest = new OrderPushPayRequest();
        orderPushPayRequest.setOrderamount(money);
        orderPushPayRequest.setOrderdescription("来自"+appName+"充值");
        orderPushPayRequest.setTranstype("01");
        orderPushPayRequest.setUserid("" + mAccount.getUserId());
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(orderPushPayRequest);
        HttpUtils_2.httpPost(mActivity, "/api/user/pay/newUnPayRecharge/", zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        final OrderPushPayResponse orderPushPayResponse = (OrderPushPayResponse) object;
                        if (orderPushPayResponse!=null) {
                            PayHelper.payByUPPay(mActivity,orderPushPayResponse.getTn());
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        dismissProgressDialog();
                        Toast.makeText(mActivity, "获取银联tn失败，"+msg,0).show();
                    }
                }
        );

    }

    private void showChannelDialog(){
        // The dialog is built fresh on each tap from the channel layout, and the listeners capture
        // its widgets through final locals.
        View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_select_paychannle,null);
        final RadioButton alipayRadioButton = (RadioButton)layout.findViewById(R.id.dialog_alipayRadioButton);
        final RadioButton yinlianRadioButton = (RadioButton)layout.findViewById(R.id.dialog_yinlianRadioButton);
        final EditText moneyEdite = (EditText)layout.findViewById(R.id.chargeMoneyEdite);
        Button btnOK = (Button)layout.findViewById(R.id.bt_ok);
        Button btnCancl = (Button)layout.findViewById(R.id.bt_cancl);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final AlertDialog create = builder.setView(layout).create();
        create.show();
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String  money = moneyEdite.getText().toString();

                // An empty amount only shows a toast and leaves the dialog open so the user can
                // type one.
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(mActivity, "充值金额为空", Toast.LENGTH_SHORT).show();
                }else {
                    // At most one channel is charged. If neither radio button is checked, no
                    // request is sent, but the dialog still closes.
                    if (alipayRadioButton.isChecked()) {
                        chargeByAlipay(money);
                    }else if (yinlianRadioButton.isChecked()) {
                        chargeByYinLian(money);
                    }
                     // The dialog closes right after the request is sent; the callbacks do not
                     // refer to it, so the request completes independently.
                     if (create != null) {
                         create.dismiss(); //隐藏dialog
                         create.cancel(); //cancel()会调用的dismiss()
                     }
                }
            }
        });
        btnCancl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel simply closes the dialog; no request is made.
                if (create != null) {
                    create.dismiss(); //隐藏dialog
                    create.cancel(); //cancel()会调用的dismiss()
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
         // Reloading on every start refreshes the balances after returning from the withdraw,
         // add-card, set-password or payment screens.
         getUserInfor();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Page timing starts here and is ended by the matching onPageEnd call in onPause, under
        // the same page name.
        MobclickAgent.onPageStart("WalletPagerFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WalletPagerFragment");
    }
    //显示滚动条
    private void showProgressDialog(String msg) {
        // The msg argument is not used. The field holds only the most recently shown dialog, which
        // is the one dismissProgressDialog closes.
        if (mActivity != null) {
            mDialog = BuProcessDialog.showDialog(mActivity);
        }
    }

    //删除滚动条
    private void dismissProgressDialog() {
        if (mDialog != null) {
            // Setting the field to null turns later dismiss calls into no-ops, so both callback
            // paths can call this safely even if a dialog was never shown.
            mDialog.cancel();
            mDialog = null;
        }
    }

}
