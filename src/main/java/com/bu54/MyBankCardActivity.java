/*
 * Shows the signed-in user's bound payment cards in a list, with an action-bar button to add a
 * card and a row tap that opens a card-removal screen. onCreate sets up the views, reads account
 * info passed in the intent and then posts a request for the card list, whose success callback
 * installs the adapter and row click handler. Adding a card needs a pay password: if account info
 * is missing it is fetched first, and if the password is empty a dialog offers to set one. Results
 * from the add, remove and password screens are told apart by result code and patch the shared
 * cardList in place before the adapter is refreshed.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.MyBankCardListAdapter;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的银行卡
 *
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Empty-state text, shown in place of lvBank whenever there are no cards to display.
     */
    private TextView tvNoCard;
    private ListView lvBank;
    private CustomActionbar mcustab = new CustomActionbar();
    private MyBankCardListAdapter adapter;
    /**
     * Card list shared by the adapter, both click listeners and onActivityResult; it is replaced
     * on a successful fetch and changed in place by the add and remove results.
     */
    private List<CardListPayResponse> cardList;
    /**
     * Account info whose pay password decides whether the add screen may open; it comes from the
     * intent or from getUserInfor, and resultCode 1 updates its password.
     */
    private UserAccountInfoResponse mUserAccountInfoResponse;
    /**
     * Static lookup from bank name to icon drawable, shared by every instance; several banks are
     * listed under both a full and a short name, so either spelling finds the same icon, and an
     * unlisted name gets null from get.
     */
    public static Map<String, Integer> bankIcon = new HashMap<String, Integer>();

    static {
        bankIcon.put("中国工商银行", R.drawable.bank_gongshang);
        bankIcon.put("中国建设银行", R.drawable.bank_jianse);
        bankIcon.put("工商银行", R.drawable.bank_gongshang);
        bankIcon.put("建设银行", R.drawable.bank_jianse);
        bankIcon.put("中国农业银行", R.drawable.bank_nongye);
        bankIcon.put("农业银行", R.drawable.bank_nongye);
        bankIcon.put("中国银行", R.drawable.bank_zhongguo);
        bankIcon.put("北京银行", R.drawable.bank_beijing);
        bankIcon.put("招商银行", R.drawable.bank_zhaoshang);
        bankIcon.put("中国光大银行", R.drawable.bank_guangda);
        bankIcon.put("光大银行", R.drawable.bank_guangda);
        bankIcon.put("广发银行", R.drawable.bank_guangfa);
        bankIcon.put("华夏银行", R.drawable.bank_huaxia);
        bankIcon.put("交通银行", R.drawable.bank_jiaotong);
        bankIcon.put("中国民生银行", R.drawable.bank_minsheng);
        bankIcon.put("民生银行", R.drawable.bank_minsheng);
        bankIcon.put("平安银行", R.drawable.bank_pingan);
        bankIcon.put("浦发银行", R.drawable.bank_pufa);
        bankIcon.put("兴业银行", R.drawable.bank_xingye);
        bankIcon.put("中国邮政储蓄银行", R.drawable.bank_youzheng);
        bankIcon.put("邮政储蓄银行", R.drawable.bank_youzheng);
        bankIcon.put("中信银行", R.drawable.bank_zhongxin);
    }

    /**
     * Order matters: initView must run before getCardList because the fetch callback writes to
     * lvBank and tvNoCard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_view);
        initView();
        initValue();
        getCardList();
    }

    private void initView() {
        tvNoCard = (TextView) findViewById(R.id.tv_no_card);
        lvBank = (ListView) findViewById(R.id.lv_bank);
    }

    private void initValue() {
    	// Null when the caller passed no such extra; onClick then fetches the info before allowing
    	// a card to be added.
    	mUserAccountInfoResponse=(UserAccountInfoResponse)getIntent().getSerializableExtra("mUserAccountInfoResponse");
        mcustab.init(MyBankCardActivity.this, getSupportActionBar(), 5);
        mcustab.setTitleText("我的银行卡");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRighImg(R.drawable.selector_button_publish_course);
        mcustab.setRightText("添加");
        // Right padding comes from a dimension resource so the add button sits a short distance
        // from the screen edge.
        mcustab.getrightlay().setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.edge_distance_short), 0);
        mcustab.getrightlay().setBackgroundResource(R.color.transparent);
        mcustab.getrightlay().setOnClickListener(this);
        mcustab.getrightlay().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Add button: with account info and a non-empty password the add screen opens at once;
            // with an empty or null password the set-password dialog is shown; with no account
            // info at all the info is fetched and getUserInfor finishes the same checks.
            case R.id.ab_standard_rightlay:
            	if (mUserAccountInfoResponse!=null) {
                    if ( mUserAccountInfoResponse.getPay_pwd()==null||"".equalsIgnoreCase( mUserAccountInfoResponse.getPay_pwd())) {
                        noticeUserSettingPWD();
                        return;
                    }
                }else {
                	 // Returns without opening anything here; getUserInfor's success callback
                	 // opens the add screen itself, so the user does not need to tap again.
                	 getUserInfor();
                	 return;
				}
                Intent intent = new Intent(MyBankCardActivity.this,
                        AddCardActivity.class);
                // The add screen is opened with type 7 and request code 1001; its result is
                // recognised by resultCode 1001 in onActivityResult.
                intent.putExtra("type", 7);
                startActivityForResult(intent, 1001);
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }
    }

    /**
     * Opens the pay-password screen with request code 1; the new password returns through the
     * resultCode 1 branch of onActivityResult.
     */
    private void goSettingPWD() {
        Intent intent = new Intent(MyBankCardActivity.this, SettingPayWDActivity.class);
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch here tests resultCode, not requestCode, so each launched screen identifies
        // its outcome by the result code it sets. Code 1 carries the new pay password, which is
        // stored so the next add tap passes the password check.
        if (data != null
                && data.getExtras() != null
                && resultCode == 1) {
            String pay_passwd = data.getStringExtra("pay_passwd");
            mUserAccountInfoResponse.setPay_pwd(pay_passwd);
        }
        if (resultCode == 1001) {//添加卡返回来了
            if (data != null) {
                CardListPayResponse mCard = (CardListPayResponse) data
                        .getSerializableExtra("card");
                // cardList is still null when the initial fetch failed or returned null, so the
                // first added card starts a new list.
                if (cardList == null) {
                    cardList = new ArrayList<CardListPayResponse>();
                }
                cardList.add(mCard);
                // No adapter means the fetch never installed one, so this builds it and wires the
                // same row click handler that getCardList sets.
                if (adapter == null) {
                    adapter = new MyBankCardListAdapter(cardList, this);
                    lvBank.setAdapter(adapter);
                    lvBank.setVisibility(View.VISIBLE);
                    tvNoCard.setVisibility(View.GONE);
                    lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent intent = new Intent(
                                    com.bu54.MyBankCardActivity.this,
                                    DelBankCardActivity.class);
                            intent.putExtra("CardListPayResponse",
                                    cardList.get(position));
                            startActivityForResult(intent, 1002);
                        }
                    });
                } else {
                    // The existing adapter is built over cardList, which was just appended to, so
                    // a refresh is enough to show the new row.
                    adapter.notifyDataSetChanged();
                }
            }
        }else if (resultCode == 1002) {
            if (data != null) {
                CardListPayResponse mCard = (CardListPayResponse) data
                        .getSerializableExtra("card");
                if (cardList != null) {
                    // Linear scan by card number; it stops at the first match, so if two entries
                    // share a number only one of them is removed.
                    for (int i = 0; i < cardList.size(); i++) {
                        if (cardList.get(i).getCard_num()
                                .equals(mCard.getCard_num())) {
                            cardList.remove(i);
                            break;
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // After the last card is removed the list is hidden and the empty-state text shown
                // again.
                if(adapter != null && adapter.getCount() <= 0){
                    lvBank.setVisibility(View.GONE);
                    tvNoCard.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获取用户绑定的所有卡列表
     */
    private void getCardList() {
        showProgressDialog();
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        // Without a cached account the user id is left unset and the request is still sent.
        if (GlobalCache.getInstance().getAccount() != null) {
            userInfoRequest.setUserId(""
                    + GlobalCache.getInstance().getAccount().getUserId());

        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userInfoRequest);
        // Asynchronous post; the progress dialog opened above is closed in both onSuccess and
        // onError.
        HttpUtils_2.httpPost(this, "api/user/pay/cardListPay/", zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();
                        // The server list becomes the shared cardList, so later add and remove
                        // results modify this same object.
                        cardList = (List<CardListPayResponse>) object;
                        // Only null shows the empty-state text; a non-null empty list still shows
                        // the empty ListView.
                        if (cardList != null) {
                            lvBank.setVisibility(View.VISIBLE);
                            tvNoCard.setVisibility(View.GONE);
                            adapter = new MyBankCardListAdapter(cardList, MyBankCardActivity.this);
                            lvBank.setAdapter(adapter);
                            lvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    Intent intent = new Intent(
                                            MyBankCardActivity.this,
                                            DelBankCardActivity.class);
                                    intent.putExtra("CardListPayResponse",
                                            cardList.get(position));
                                    startActivityForResult(intent, 1002);
                                }
                            });
                        } else {
                            lvBank.setVisibility(View.GONE);
                            tvNoCard.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        dismissProgressDialog();
                        // On failure the views keep their current visibility and only a short
                        // message is shown.
                        Toast.makeText(MyBankCardActivity.this, "获取卡列表失败", Toast.LENGTH_SHORT).show();
                    }

                });

    }
    private void getUserInfor() {
        showProgressDialog();
        UserInfoRequest userInfoRequest = new UserInfoRequest();
        String url="api/user/pay/accountInfo/";
        if (GlobalCache.getInstance().getAccount() != null) {
            userInfoRequest.setUserId(""+ GlobalCache.getInstance().getAccount().getUserId());
            // Accounts with role 2 query a different account-info endpoint; the request body is
            // the same.
            if ( GlobalCache.getInstance().getAccount().getRole() == 2) {
                 url="api/user/pay/newaccountInfo/";
            }
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(userInfoRequest);
        HttpUtils_2.httpPost(this,url ,zJsonRequest,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object object) {
                            dismissProgressDialog();
                             mUserAccountInfoResponse=(UserAccountInfoResponse)object;
                            if (mUserAccountInfoResponse!=null) {
                            	// Same password check as onClick: an empty or null password shows
                            	// the dialog, otherwise the add screen opens with request code
                            	// 1001.
                            	if ( mUserAccountInfoResponse.getPay_pwd()==null||"".equalsIgnoreCase( mUserAccountInfoResponse.getPay_pwd())) {
                            		  noticeUserSettingPWD();
                            	}else {
                                     Intent intent = new Intent(MyBankCardActivity.this,
                                             AddCardActivity.class);
                                     intent.putExtra("type", 7);
                                     startActivityForResult(intent, 1001);
								}
							}
                    }

                    @Override
                    public void onError(int status, String msg) {
                        // Failure only closes the progress dialog; mUserAccountInfoResponse stays
                        // null, so the next add tap fetches again.
                        dismissProgressDialog();
                    }

                });
    }

    /**
     * Two-button dialog: the positive button leads to the pay-password screen, and the negative
     * one just closes the dialog, leaving the add attempt abandoned.
     */
    private void noticeUserSettingPWD() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                MyBankCardActivity.this);
        builder.setMessage(getResources().getString(R.string.noPWDNotice));
        builder.setTitle("温馨提示");
        builder.setPositiveButton(
                getResources().getString(R.string.openNow),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        goSettingPWD();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.openLater),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }
}
