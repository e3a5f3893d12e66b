/*
 * Turns on a payment password in two steps: the user first confirms an SMS code sent to the cached
 * account's phone, then enters the new password. onCreate loads the account and intent extras, and
 * initView routes all three buttons to onClick, which calls getSmsCode, verifySmsCode or
 * setPayPassword. Requesting a code also starts mCountDownRunnable on mHandler, which locks the
 * request button while it counts down. The HTTP callbacks switch back to the UI thread with
 * runOnUiThread, and a verified code swaps the SMS layout for the password layout. A saved
 * password returns its MD5 hash to the caller and, for type 4, opens AddCardActivity.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.SetpayPwdRequest;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPayWDActivity extends BaseActivity implements View.OnClickListener {
    private Button mRequestSmsCodeButton;       //获取验证吗按钮
    private Button mNextButton;                 //下一步按钮
    private LinearLayout mSmsCodeLayout;        //验证码编辑框
    private LinearLayout mSetPasswordLayout;    //支付密码编辑框
    private EditText mSmsCodeNumInput;          //输入验证码
    private EditText mPayPasswordInput;
    private Button mCompleteButton;
    private CustomActionbar mcustab = new CustomActionbar();
    /**
     * Taken from GlobalCache in onCreate and may be null, so each use below checks it before
     * reading the phone number or user id.
     */
    Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_paypassword);
        GlobalCache gc = GlobalCache.getInstance();
        mAccount = gc.getAccount();
        // initValue reads this extra again with a default of 1, and that second read is the value
        // that holds when the extra is absent.
        type=getIntent().getIntExtra("type", 0);
        // initView has to run first because initValue writes into tvSendToPhone, which initView
        // looks up.
        initView();
        initValue();
    }

    /**
     * 初始化界面组件
     */
    private void initView() {
        mSmsCodeLayout = (LinearLayout) findViewById(R.id.smsCodeLayout);
        mSmsCodeNumInput = (EditText) findViewById(R.id.edittext_vertify_code);
        mRequestSmsCodeButton = (Button) findViewById(R.id.button_reget_code);
        mRequestSmsCodeButton.setOnClickListener(this);
        // The request button starts enabled; it is only disabled by the countdown runnable.
        setRegetCodeButtonAvaiable(true);
        tvSendToPhone = (TextView) findViewById(R.id.tv_send_to_phone);
        mNextButton = (Button) findViewById(R.id.smscode_nextButton);
        mNextButton.setOnClickListener(this);

        mSetPasswordLayout = (LinearLayout) findViewById(R.id.setPasswordLayout);
        mPayPasswordInput = (EditText) findViewById(R.id.payPasswordEdite);
        mCompleteButton=(Button) findViewById(R.id.setpasswordCompleteButton);
        mCompleteButton.setOnClickListener(this);

        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.getrightlay().setVisibility(View.INVISIBLE);
        mcustab.setTitleText(getResources().getString(R.string.tittle_verifyPhoneNum));
        // The action bar's left area closes the screen without setting a result.
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 设置按钮是否可用
     */
    private void setRegetCodeButtonAvaiable(boolean avaiable) {
        // Changes both the enabled flag and the colours, so the button's look always matches
        // whether it can be pressed.
        mRequestSmsCodeButton.setEnabled(avaiable);
        if (avaiable) {
            mRequestSmsCodeButton.setBackgroundColor(getResources().getColor(R.color.color_orange));
            mRequestSmsCodeButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            mRequestSmsCodeButton.setBackgroundResource(R.drawable.shape_eidttext_background);
            mRequestSmsCodeButton.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
    }

    /**
     * 初始化页面
     */
    private void initValue() {
        Intent i = getIntent();
        // Only used later to pass on to AddCardActivity when type is 4.
        mUserAccountInfoResponse = (UserAccountInfoResponse)i.getSerializableExtra("mUserAccountInfoResponse");
        type=i.getIntExtra("type", 1);
        if (mAccount != null && mAccount.getMobileNum() != null) {
            // Masks the middle of the number by keeping characters 0–2 and everything from index 7
            // onward; an 11-digit 12345678901 is shown as 123****8901.
            tvSendToPhone.setText(
                    "开启支付密码需短信确认，验证码可发送到手机：" + mAccount.getMobileNum().substring(0, 3) + "****" + mAccount.getMobileNum().substring(7) + "，请按提示操作。");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_reget_code:
                if (mAccount != null && !"".equalsIgnoreCase(mAccount.getMobileNum())) {
                    // The countdown is posted at once, without waiting for the server; if the
                    // request fails, mRegetCodeCallback sets mCountNum to 1 so the next tick ends
                    // the countdown.
                    getSmsCode(mAccount.getMobileNum(),mRegetCodeCallback);
                    mHandler.post(mCountDownRunnable);
                    // Restyles the next button so it looks active once a code has been requested.
                    mNextButton.setTextAppearance(getApplication(), R.style.style_button);
                    mNextButton.setBackgroundResource(R.drawable.draw_btn_nomal);
                    mNextButton.setTextColor(getResources().getColor(R.color.white));
                }
                break;

            case R.id.smscode_nextButton:
                // The emptiness check trims the input, but the untrimmed text is what
                // verifySmsCode sends.
                if (TextUtils.isEmpty(mSmsCodeNumInput.getText().toString().trim())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    if (mAccount != null && !"".equalsIgnoreCase(mAccount.getMobileNum())) {
                        verifySmsCode(mAccount.getMobileNum(), mSmsCodeNumInput.getText().toString(), mVerfitySMSCodeCallback);
                    }
                }
                break;
            case R.id.setpasswordCompleteButton:
                // Accepts 6 to 16 characters after trimming, and the trimmed value is the one
                // setPayPassword hashes.
                if(!TextUtils.isEmpty(mPayPasswordInput.getText().toString().trim())&&mPayPasswordInput.getText().toString().trim().length()>=6&&mPayPasswordInput.getText().toString().trim().length()<=16){
                    setPayPassword();
                }else {
                    Toast.makeText(this,"请输入6-16位密码",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private UserAccountInfoResponse mUserAccountInfoResponse;
    /**
     * Read from the intent; the value 4 makes a successful save continue to AddCardActivity.
     */
    private int type;//添加类型

    /**
     * 显示下一页
     */
    private void showNextPage() {
        // Hides the SMS step and shows the password step in the same activity, so the back button
        // still finishes the whole flow.
        mSmsCodeLayout.setVisibility(View.GONE);
        mSetPasswordLayout.setVisibility(View.VISIBLE);
        mcustab.setTitleText(getResources().getString(R.string.tittle_set_paypassword));
    }

    /**
     * 获取验证码
     */
    private void getSmsCode(String phoneNum, IHttpCallback iHttpCallback) {
        // The progress dialog is dismissed in whichever callback receives the response.
        showProgressDialog();
        try {
            String httpUrl = "ubus/services/createobtainCode/";
            JSONObject jo = new JSONObject();
            jo.accumulate("outboundtelno", phoneNum);
            // The same "sms_regist" type is sent again when verifying, so the server pairs the
            // code with this purpose.
            jo.accumulate("type", "sms_regist");
            HttpUtils_2.postAndParse2(SettingPayWDActivity.this,httpUrl,jo.toString(),iHttpCallback);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }
    }

    /**
     * 校验验证码
     */
    private void verifySmsCode(String phoneNum, String SMSCode, IHttpCallback iHttpCallback) {
        showProgressDialog();
        try {
            String httpUrl = "ubus/services/verificationSMSCode";
            JSONObject jo = new JSONObject();
            jo.accumulate("primobile", phoneNum);
            jo.accumulate("vericode", SMSCode);
            jo.accumulate("type", "sms_regist");
            HttpUtils_2.postAndParse2(SettingPayWDActivity.this, httpUrl, jo.toString(), iHttpCallback);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }
    }


    /**
     * Runs the countdown ticks on the main thread and turns the message codes 10002–10004 into
     * toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:
                    Toast.makeText(getApplicationContext(), "验证码错误,请重新填写!", Toast.LENGTH_LONG).show();
                    break;
                case 10003:
                    Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
                    break;
                case 10004:
                    Toast.makeText(getApplicationContext(), "验证码已发送，请稍后...", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private TextView tvSendToPhone;
    /**
     * Seconds left before a new code may be requested; the countdown resets it to 59 when it
     * finishes.
     */
    private int mCountNum = 59;
    private boolean mCountDownTag = true;
    /**
     * Handles the send-code response: a status of "ok" shows a confirmation. Any other status, a
     * parse error or a non-OK HTTP code re-enables the button and sets mCountNum to 1. Example:
     * after five ticks mCountNum is 54; a failure sets it to 1, so the next tick takes the else
     * branch, resets it to 59 and stops reposting.
     */
    IHttpCallback mRegetCodeCallback = new IHttpCallback() {
        @Override
        public void httpCallback(int code, String response) {
            dismissProgressDialog();
            if (code == HttpUtils_2.HTTP_STATUS_OK) {
                try {
                    JSONObject res = new JSONObject(response);
                    // get returns an Object, so equals compares it against the string "ok".
                    if (res.has("status") && res.get("status").equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingPayWDActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SettingPayWDActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                                mRequestSmsCodeButton.setText("重新获取");
                                setRegetCodeButtonAvaiable(true);
                                mCountNum = 1;
                            }
                        });
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SettingPayWDActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            mRequestSmsCodeButton.setText("重新获取");
                            setRegetCodeButtonAvaiable(true);
                            mCountNum = 1;
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingPayWDActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        mRequestSmsCodeButton.setText("重新获取");
                        setRegetCodeButtonAvaiable(true);
                        mCountNum = 1;
                    }
                });
            }
        }
    };
    /**
     * Handles the verification response: a status of "ok" moves to the password page. Any other
     * status shows the server's Error_msg, and the user stays on the SMS step.
     */
    IHttpCallback mVerfitySMSCodeCallback = new IHttpCallback() {
        @Override
        public void httpCallback(int code, String response) {
            dismissProgressDialog();
            if (code == HttpUtils_2.HTTP_STATUS_OK) {
                try {
                    final JSONObject res = new JSONObject(response);
                    if (res.has("status") && res.get("status").equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNextPage();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // If Error_msg is missing, get throws and the error is only
                                    // logged, so no toast appears.
                                    Toast.makeText(SettingPayWDActivity.this, ""+res.get("Error_msg"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    LogUtil.e(e.getMessage());
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply that is not valid JSON shows a generic failure toast.
                            Toast.makeText(SettingPayWDActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                        }

                    });
                    LogUtil.e(e.getMessage());
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingPayWDActivity.this, "证码失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }

        }
    };

    /**
     * 计数定时器
     */
    Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountNum > 1) {
                // The first tick runs right after onClick returns, so the button is disabled
                // before a second tap can send another request.
                setRegetCodeButtonAvaiable(false);
                //不可发送，显示计数秒数
                mRequestSmsCodeButton.setText("重新获取(" + mCountNum + ")");
                mCountNum--;
                mHandler.postDelayed(mCountDownRunnable, 1000);
            } else {
                //可以再次发送，显示"重新获取"
                mRequestSmsCodeButton.setText("重新获取");
                setRegetCodeButtonAvaiable(true);
                mCountNum = 59;
            }
        }
    };

    /**
     * Kept in a field so the success callback can return the hash to the caller.
     */
    private String md5forPassword;

    private void setPayPassword() {
        showProgressDialog();
        md5forPassword=GlobalUtils.getMD5forPassword(mPayPasswordInput.getText().toString().trim());
        SetpayPwdRequest request=new SetpayPwdRequest();
        // Only the MD5 hash from GlobalUtils goes into the request, never the plain password.
        request.setNewpaypwd(GlobalUtils.getMD5forPassword(mPayPasswordInput.getText().toString().trim()));
        // With no cached account, the request is sent without a user id.
        if(mAccount!=null){
            request.setUserid("" + mAccount.getUserId());
        }
        ZJsonRequest jsonRequest=ZJsonRequest.getDefault();
        jsonRequest.setData(request);
        // Unlike the SMS calls, this request goes through ZJsonRequest, and its outcome arrives as
        // onSuccess or onError.
        HttpUtils_2.httpPost(this, "api/user/pay/setpayPwd/", jsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int method, Object data) {
                dismissProgressDialog();
                Toast.makeText(SettingPayWDActivity.this,"设置支付密码成功",Toast.LENGTH_SHORT).show();
                Intent i=new Intent();
                i.putExtra("pay_passwd",md5forPassword);
                // The caller gets result code 1 with the hash under "pay_passwd".
                setResult(1, i);
                // Type 4 continues to adding a card, passing on the account info response and the
                // type.
                if(type==4){
                    Intent intent = new Intent(SettingPayWDActivity.this, AddCardActivity.class);
                    intent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                // The activity finishes after every success, whether or not AddCardActivity was
                // started.
                finish();
            }

            @Override
            public void onError(int method, String message) {
                dismissProgressDialog();
                // Shows the server's message and keeps the password page open so the user can try
                // again.
                Toast.makeText(SettingPayWDActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so it cannot update the button after the activity is
        // destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }
}
