/*
 * Runs a multi-step screen that first checks the user's pay password with the server, then
 * collects a cardholder name and card number, then a bank type and agreement consent, and finally
 * submits the new card. currentPage records which step is shown and drives the Next button and
 * both back actions. afterverifyPwdSuccess and afterverifyInputCardNum swap the layouts and set
 * it. The intent's type picks the route: it can skip the password, withdraw right after
 * verification, just return a result, or forward the added card. Each server call goes through
 * HttpUtils_2.httpPost with a ZJsonRequest wrapper and a BaseRequestCallback.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.custom.ItemBankDialog;
import com.bu54.net.vo.AddcardPayRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.MdrStatusResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.VerifypayPwdRequest;
import com.bu54.net.vo.WithdrawPayRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.BankInfo;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;

public class AddCardActivity extends BaseActivity {

    private static final int REQUEST_CODE_GO_ADDRESULT = 10;
    private EditText mCardHoldNameInputBox;
    private EditText mCardNumInputBox;
    private EditText mPwdInputBox;//支付输入密码框
    /**
     * Built from the int extra "bank_id". When that extra is missing, the string becomes "-1".
     */
    private String bankId;//银行id
    private EditText password1, password2, password3, password4, password5, password6;
    private TextView tvAgreement, tvPasswd, tvBankType, tvPwdTip;
    private CheckBox cb;
    private ImageView ivBankTypeArrow;
    private LinearLayout mInputPayPasswordLayout, mInputCarNumLayout,
            mInputCardTypeLayout;//输入密码布局，输入银行卡号布局，选择银行卡类型布局
    private Button mNextButton;//下一步
    Account mAccount;
    /**
     * Taken from the "withDrawCard" extra. It is only forwarded to the result screen in
     * afterWithDraw and may be null.
     */
    CardListPayResponse mSelectCard = null;
    //提现金额
    private double money;
    /**
     * Read from the "type" extra, with 1 as the default. Type 3 verifies only and returns result
     * 111. Types 5 and 7 get the standard tip. After a card is added, types 4 and 5 open the
     * withdraw screen, while 6 and 7 return the card to the caller.
     */
    private int type;//1:普通页面(需要输入支付密码),2：带参数提现(需要输入支付密码,有值)，4从提现过来添加卡的

    private UserAccountInfoResponse mUserAccountInfoResponse;

    private CustomActionbar mcustab = new CustomActionbar();//自定义的actionbar
    /**
     * Only afterverifyPwdSuccess sets 2 and only afterverifyInputCardNum sets 3. No step uses 1,
     * and nothing resets the value to 0.
     */
    private int currentPage = 0;//0输入密码页面 2 是添加卡布局  3 是添加卡确认布局
    /**
     * An empty string means no bank is chosen yet. The save step refuses to submit until this is
     * filled, either by the BankInfo lookup or by the ItemBankDialog result.
     */
    private String bankType;//选择银行卡类型
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card);
        // The account is cached before the views are set up so that every request can attach its
        // user id. When it is null, the requests are sent without one.
        GlobalCache instance = GlobalCache.getInstance();
        mAccount = instance.getAccount();
        initView();
        initValue();
    }

    private void initView() {
        tvAgreement = (TextView) findViewById(R.id.txt_user_contacts);
        // Opens UserContacts on the payment agreement file that the checkbox on page 3 refers to.
        tvAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentP = new Intent();
                intentP.setClass(AddCardActivity.this.getApplication(),
                        UserContacts.class);
                intentP.putExtra(UserContacts.ASSEST_RESOURCE_FILED,
                        UserContacts.PAY_CONTACTS_FILE);
                startActivity(intentP);
            }
        });
        tvPwdTip = (TextView) findViewById(R.id.tv_1);
        mInputPayPasswordLayout = (LinearLayout) findViewById(R.id.inputPayPasswordLayout);
        mPwdInputBox = (EditText) findViewById(R.id.pwdInputBox);
        tvPasswd = (TextView) findViewById(R.id.tv_passwd);
        tvBankType = (TextView) findViewById(R.id.tv_bank_type);
        tvPasswd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AddCardActivity.this, GetPayPWDActivity.class);
                startActivity(intent);
            }
        });
        cb = (CheckBox) findViewById(R.id.checkbox_agreement);
        mInputCarNumLayout = (LinearLayout) findViewById(R.id.inputCarNumLayout);
        mInputCardTypeLayout = (LinearLayout) findViewById(R.id.inputBankType);
        mInputCardTypeLayout.setEnabled(true);
        mCardHoldNameInputBox = (EditText) findViewById(R.id.bankNameAndCardName);
        mCardNumInputBox = (EditText) findViewById(R.id.cardNumInputBox);
        ivBankTypeArrow = (ImageView) findViewById(R.id.iv_2);
        // Starts the bank picker with request code 1, and the pick arrives in onActivityResult.
        // Once afterverifyInputCardNum disables this layout after auto-detecting the bank, touches
        // no longer reach this listener.
        mInputCardTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AddCardActivity.this, ItemBankDialog.class);
                startActivityForResult(intent, 1);
            }
        });
        mNextButton = (Button) findViewById(R.id.NextButton);
        mNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Page 0 only checks that the trimmed password is non-empty. Whether it is correct
                // is decided by the server in verifyPwd.
                if (currentPage == 0) {
                    String trim = mPwdInputBox.getText().toString().trim();
                    if (trim != null && !"".equals(trim)) {
                        verifyPwd(trim);
                    } else {
                        Toast.makeText(AddCardActivity.this, "请输入支付密码", Toast.LENGTH_LONG).show();
                    }
                } else if (currentPage == 2) {
                    String name = mCardHoldNameInputBox.getText().toString();
                    if (name != null && !"".equals(name.trim())) {
                        String card = mCardNumInputBox.getText().toString().trim();
                        if (card != null && !"".equals(card.trim()) && Util.checkBankCard(card)) {
                            afterverifyInputCardNum(card, name);
                        } else {
                            Toast.makeText(AddCardActivity.this, "请输入正确的银行卡号", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(AddCardActivity.this, "请输入持卡人姓名", Toast.LENGTH_LONG).show();
                    }
                } else if (currentPage == 3) {
                    String name = mCardHoldNameInputBox.getText().toString();
                    if (name != null && !"".equals(name.trim())) {
                        String card = mCardNumInputBox.getText().toString().trim();
                        if (card != null && !"".equals(card.trim()) && Util.checkBankCard(card)) {
                            if (bankType != null && !"".equals(bankType.trim())) {
                                if (!cb.isChecked()) {
                                    Toast.makeText(AddCardActivity.this, "请仔细阅读用户协议并同意", Toast.LENGTH_LONG).show();
                                } else {
                                    commitAddCardRequest(card, name);
                                }
                            } else {
                                Toast.makeText(AddCardActivity.this, "请选择银行卡类型", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(AddCardActivity.this, "请输入正确的银行卡号", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(AddCardActivity.this, "请输入持卡人姓名", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Any result with code 2 is taken as a bank pick, whatever the requestCode. The chosen name
     * becomes bankType and is shown with the 储蓄卡 suffix.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择银行卡类型返回值
        if (resultCode == 2) {
            bankType = data.getStringExtra("bankName");
            tvBankType.setText(data.getStringExtra("bankName") + " 储蓄卡");
        }
    }

    /**
     * On page 3, back returns to the card-number step, which clears bankType, instead of leaving.
     * On pages 0 and 2 it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (currentPage == 3) {
            afterverifyPwdSuccess();
        } else {
            finish();
        }

    }

    private void initValue() {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText(getResources().getString(R.string.tittle_verifyPWD));
        // Mirrors onBackPressed so the action bar's back area steps back the same way as the
        // hardware key.
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentPage == 3) {
                    afterverifyPwdSuccess();
                } else {
                    finish();
                }
            }
        });
        Intent intent = getIntent();
        mUserAccountInfoResponse = (UserAccountInfoResponse) intent.getSerializableExtra("mUserAccountInfoResponse");
        // Defaults to 0.00 when missing. It is later sent as its Java string form; for example,
        // 50.5 is sent as "50.5".
        money = intent.getDoubleExtra("money", 0.00);
        bankId = "" + intent.getIntExtra("bank_id", -1);
        type = intent.getIntExtra("type", 1);

        // Type 4 skips password entry by jumping straight to page 2, which relies on initView
        // having already bound the layouts. The other branches only choose the tip text, with
        // fixed withdrawal wording for 2 and payment wording for 3.
        if (type == 5 || type == 7) {
            tvPwdTip.setText(R.string.inputPwdTip);
        } else if (type == 4) {
            afterverifyPwdSuccess();
        } else if (type == 2) {
            tvPwdTip.setText("请输入支付密码以提现");
        } else if (type == 3) {
            tvPwdTip.setText("请输入支付密码以支付");
        } else {
            tvPwdTip.setText(R.string.inputPwdTip);
        }
        mSelectCard = (CardListPayResponse) intent.getSerializableExtra("withDrawCard");
    }

    /**
     * 验证密码
     */
    private void verifyPwd(String pawd) {
        // Sends the password, passed through GlobalUtils.getMD5forPassword, together with the user
        // id to api/user/pay/verifypayPwd/, then routes on the MdrStatusResponse it gets back.
        showProgressDialog();
        VerifypayPwdRequest verifypayPwdRequest = new VerifypayPwdRequest();
        verifypayPwdRequest.setPaypwd(GlobalUtils.getMD5forPassword(pawd));
        if (mAccount != null) {
            verifypayPwdRequest.setUserid(mAccount.getUserId() + "");
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(verifypayPwdRequest);

        HttpUtils_2.httpPost(this, "api/user/pay/verifypayPwd/", zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        MdrStatusResponse msr = (MdrStatusResponse) object;
                        if (msr != null) {
                            // A status of "0" means a wrong password and stops here. Any other
                            // non-null reply counts as verified.
                            if ("0".equals(msr.getStatus())) {
                                Toast.makeText(AddCardActivity.this,
                                        "支付密码错误", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            //type  2提现过来的，3:支付  1:显示add card 5提现  7支付
                            if (type == 2) {//提现
                                // For type 2 the verified password authorises the withdrawal at
                                // once, so the card form is never shown.
                                requestWithDraw();
                            } else if (type == 3) {
                                // Type 3 only needs the verification, and result code 111 reports
                                // the success to the caller.
                                setResult(111);
                                finish();
                            } else {
                                // All remaining types move on to the card-number step, with the
                                // layout switch posted through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        afterverifyPwdSuccess();
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(AddCardActivity.this,
                                    "验证支付密码失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        super.onError(status, msg);
                        dismissProgressDialog();
                        Toast.makeText(AddCardActivity.this,
                                "验证支付密码失败，" + msg,
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 提现接口
     */
    private void requestWithDraw() {
        // Sends the amount, the user id, the balance from mUserAccountInfoResponse and bankId. The
        // account info must have come in the launching intent, because getAmount is called on it
        // without a null check.
        showProgressDialog();
        WithdrawPayRequest withdrawPayRequest = new WithdrawPayRequest();
        withdrawPayRequest.setMoney(money + "");
        if (mAccount != null) {
            withdrawPayRequest.setUserId(mAccount.getUserId() + "");
        }
        withdrawPayRequest.setBalance(mUserAccountInfoResponse.getAmount());
        withdrawPayRequest.setBankId(bankId);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(withdrawPayRequest);

        HttpUtils_2.httpPost(this, "api/user/pay/withdrawPay/",
                zJsonRequest, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        // On success the result screen is opened through runOnUiThread, and then
                        // the success toast is shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                afterWithDraw();
                            }
                        });
                        Toast.makeText(AddCardActivity.this,
                                "提现成功", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onError(int status, String msg) {
                        dismissProgressDialog();
                        Toast.makeText(AddCardActivity.this,
                                "提现失败，" + msg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 提现成功后续动作
     */
    private void afterWithDraw() {
        // Opens the result screen with the card and the amount as a string, then finishes with
        // result code 1000 for the caller.
        Intent intent = new Intent(AddCardActivity.this, WithdrawMoneyResultActivity.class);
        intent.putExtra("withDrawCard", mSelectCard);
        intent.putExtra("withDrawAmount", money + "");
        startActivity(intent);
        setResult(1000);
        finish();
    }

    /**
     * 验证密码成功后续动作
     */
    private void afterverifyPwdSuccess() {
        // Resets to the card-number step: only the number layout is shown, bankType is cleared and
        // the picker is re-enabled. So stepping back from page 3 discards any bank detected there.
        mInputPayPasswordLayout.setVisibility(View.GONE);
        mInputCarNumLayout.setVisibility(View.VISIBLE);//跳到添加银行卡界面
        mInputCardTypeLayout.setVisibility(View.GONE);//选择银行卡类型布局是隐藏的
        mcustab.setTitleText(getResources().getString(R.string.tittle_addCard));
        mNextButton.setText("下一步");
        bankType = "";

        ivBankTypeArrow.setVisibility(View.VISIBLE);
        mInputCardTypeLayout.setEnabled(true);
        currentPage = 2;
    }

    /**
     * 输入银行卡号码后续动作
     */
    private void afterverifyInputCardNum(String card, String name) {
        mInputPayPasswordLayout.setVisibility(View.GONE);
        mInputCarNumLayout.setVisibility(View.GONE);
        mInputCardTypeLayout.setVisibility(View.VISIBLE);//显示选择银行卡类型布局
        mcustab.setTitleText(getResources().getString(R.string.tittle_addCard));
        mNextButton.setText("保存");
        //根据卡号解析银行名称，解析不出时由用户选择
        String bank = BankInfo.getNameOfBank(card.toCharArray(), 0);
        if (bank != null && !"".equals(bank.trim()) && !("银行卡号".equals(bank.trim()))) {
            bankType = bank;
            tvBankType.setText(bank + " 储蓄卡");
            mInputCardTypeLayout.setEnabled(false);
            ivBankTypeArrow.setVisibility(View.GONE);
        } else {
            mInputCardTypeLayout.setEnabled(true);
            bankType = "";
            tvBankType.setText("");
            ivBankTypeArrow.setVisibility(View.VISIBLE);
        }
        currentPage = 3;
    }

    /**
     * 请求接口添加银行卡
     *
     * @param card
     * @param name
     */
    private void commitAddCardRequest(String card, String name) {
        showProgressDialog();
        // Submits bankType as the card name, plus the holder name, card number and user id, to
        // api/user/pay/addcardPay/. The reply is cast to the new CardListPayResponse.
        AddcardPayRequest addcardPayRequest = new AddcardPayRequest();
        addcardPayRequest.setCardName(bankType);
        addcardPayRequest.setcName(name);
        addcardPayRequest.setCardNum(card);
        addcardPayRequest.setType("1");
        if (mAccount != null) {
            addcardPayRequest.setUserId(mAccount.getUserId() + "");
        }


        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(addcardPayRequest);

        HttpUtils_2.httpPost(this, "api/user/pay/addcardPay/",
                zJsonRequest, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        final CardListPayResponse mCard = (CardListPayResponse) object;
                        dismissProgressDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Types 4 and 5 continue to WithdrawMoneyActivity with a
                                // one-element card list and the account info. Types 6 and 7 return
                                // the card under result code 1001. Every type then shows the toast
                                // and finishes.
                                if (type == 4 || type == 5) {
                                    Intent intent = new Intent(AddCardActivity.this, WithdrawMoneyActivity.class);
                                    ArrayList<CardListPayResponse> list = new ArrayList<>();
                                    list.add(mCard);
                                    intent.putExtra("cardList", list);
                                    intent.putExtra("userAccountInfo", mUserAccountInfoResponse);
                                    startActivity(intent);
                                }
                                if (type == 6 || type == 7) {
                                    Intent intent = new Intent();
                                    intent.putExtra("card", mCard);
                                    setResult(1001, intent);
                                }
                                Toast.makeText(AddCardActivity.this, "添加卡成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(int status, final String msg) {
                        dismissProgressDialog();
                        // On failure the screen stays on page 3 with the entries kept, and only
                        // the server's message is shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

}
