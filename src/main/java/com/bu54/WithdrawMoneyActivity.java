/*
 * Lets the user withdraw account balance to a bank card. onCreate reads the card list and account
 * info from the intent extras. initView preselects the first card, shows the withdrawable ceiling
 * as a hint, validates the typed amount, and hands the amount and chosen card to AddCardActivity
 * for the next step. Results come back in onActivityResult, which either closes this screen or
 * adds a newly bound card. Tapping the card row opens a dialog whose list is index-aligned between
 * cardList and cardsName. requestWithDraw posts the withdrawal, and afterWithDraw opens
 * WithdrawMoneyResultActivity.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.WithdrawPayRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现界面
 */
public class WithdrawMoneyActivity extends BaseActivity {
    private Button mWithDrawConfirmButton;
    Account mAccount;
    private EditText mWithDrawAmount;
    private TextView mBankNameAndCardNum;
    private RelativeLayout mWithDrawSelectBankLayout;
    private CustomActionbar mcustab = new CustomActionbar();
    private static final int REQUEST_CODE_GO_ADDRESULT = 10;
    private TextView mWithDrawCardType;
    /**
     * Display labels built in showCardList, one per entry of cardList and in the same order.
     */
    ArrayList<String> cardsName;
    CustomDialog dialog ;
    /**
     * Cards the user can withdraw to, taken from the cardList extra; onActivityResult appends to
     * it and the dialog reads it by position.
     */
    List<CardListPayResponse> cardList = null;
    UserAccountInfoResponse mUserAccountInfoResponse = null;
    /**
     * The card used for the withdrawal; while it is null the confirm button refuses to proceed.
     */
    CardListPayResponse mSelectCard = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawmoney);
        GlobalCache gc = GlobalCache.getInstance();
        mAccount = gc.getAccount();
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra leaves cardList null, and initView then selects no card.
            cardList = (List<CardListPayResponse>) intent.getSerializableExtra("cardList");
            mUserAccountInfoResponse = (UserAccountInfoResponse) intent.getSerializableExtra("userAccountInfo");
            initView();
            initValue();
        } else {
            finish();
        }
    }

    private void initView() {
    		mWithDrawSelectBankLayout = (RelativeLayout) findViewById(R.id.withDrawSelectBankLayout);
    		mWithDrawSelectBankLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showCardList();
				}
    			
    		});
    		mWithDrawCardType = (TextView) findViewById(R.id.withDrawCardType);
    		// Defaults to the first card. The label is the card name plus the last four digits of
    		// the number, e.g. a number ending in 5678 shows "尾号5678".
    		if(cardList!=null && !cardList.isEmpty()){
    		    mSelectCard = cardList.get(0);
    		    mWithDrawCardType.setText(mSelectCard.getCard_name()+"  尾号" + mSelectCard.getCard_num().substring(mSelectCard.getCard_num().length()-4));
    		}
    		mWithDrawAmount = (EditText) findViewById(R.id.withDrawAmount);
    		
    		DecimalFormat df = new DecimalFormat("#.##");
    		// The ceiling is amount minus preamount, formatted to at most two decimals; e.g.
    		// amount "100.5" and preamount "20.123" give 80.377, shown as "80.38". A null amount
    		// counts as 0.
    		String decMoney = mUserAccountInfoResponse.getAmount() == null ? "0" : df.format(Double.parseDouble(mUserAccountInfoResponse.getAmount()) - Double.parseDouble(mUserAccountInfoResponse.getPreamount()));
    		double decM = Double.parseDouble(decMoney);
			// A negative difference is displayed as 0. decM keeps the raw negative value, so every
			// positive amount is then refused.
			if(decM < 0){
				decMoney = "0";
			}
			
			// Copied to a final local so the click listener can quote the displayed ceiling.
			final String decDisplay = decMoney;
			mWithDrawAmount.setHint("本次最多可提现"+decMoney+"元");
			
			mWithDrawConfirmButton = (Button) findViewById(R.id.withDrawConfirmButton);

			mWithDrawConfirmButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					double money = 0;
					try{
						// Empty or non-numeric input throws here and is reported on the field as
						// an invalid amount.
						String trim = mWithDrawAmount.getText().toString().trim();
						money = Double.parseDouble(trim);
					}catch(Exception e){
						mWithDrawAmount.setError("请输入正确的金额");
						return;
					}

					// Zero or a negative amount is invalid, and anything above decM is refused
					// with the ceiling in the message; e.g. with decM 80.38, 80.39 is refused and
					// 80.38 passes.
					if (money <= 0) {
						mWithDrawAmount.setError("请输入正确的金额");
						return;
					} else if(money > decM){
                        mWithDrawAmount.setError("当前可提现金额只有:"+decDisplay+"元");
                        return;
					} else {
						mWithDrawAmount.setError(null);
					}
				
					// Without a selected card, the user is told to add a bank card first.
					if (mSelectCard == null) {
						Toast.makeText(WithdrawMoneyActivity.this, "请先添加银行卡", Toast.LENGTH_SHORT).show();
						return;
					}
					// Hands off to AddCardActivity as type 2 with the card, amount and account
					// info. The request code is 1000; a returned result code of 1000 closes this
					// screen.
					Intent intent = new Intent(WithdrawMoneyActivity.this,
							AddCardActivity.class);
					intent.putExtra("bank_id", mSelectCard.getId());
					intent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
					intent.putExtra("money", money);
					intent.putExtra("type", 2);
					intent.putExtra("withDrawCard", mSelectCard);
					startActivityForResult(intent, 1000);
					
				}
			});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code set by the started screen, not on the request code. 1000
        // means the flow finished; 1001 returns a newly added card in the "card" extra.
        if(resultCode == 1000){
        		this.finish();
        }else if(resultCode == 1001 && data != null){
        		CardListPayResponse mCard = (CardListPayResponse) data.getSerializableExtra("card");
        		// cardList is null when no cards were passed in, so it is created before the new
        		// card is appended and selected.
        		if(cardList == null){
        			cardList = new ArrayList<CardListPayResponse>();
        		}
        		cardList.add(mCard);
        		mSelectCard = mCard;
        		mWithDrawCardType.setText(mSelectCard.getCard_name().trim()+"  尾号" + mSelectCard.getCard_num().substring(mSelectCard.getCard_num().length()-4));
        }
    }
    /**
     * Sends the typed amount, the user id when an account is cached, the current balance and the
     * selected card id to the withdraw endpoint, showing a progress dialog until a callback
     * arrives.
     */
    private void requestWithDraw() {
			showProgressDialog();
			WithdrawPayRequest withdrawPayRequest = new WithdrawPayRequest();
			withdrawPayRequest.setMoney(mWithDrawAmount.getText().toString()
					.trim());
			if (mAccount != null) {
				withdrawPayRequest.setUserId("" + mAccount.getUserId());
			}
			withdrawPayRequest.setBalance(mUserAccountInfoResponse.getAmount());
			withdrawPayRequest.setBankId("" + mSelectCard.getId());

			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			zJsonRequest.setData(withdrawPayRequest);
			HttpUtils_2.httpPost(this, "api/user/pay/withdrawPay/",
					zJsonRequest, new BaseRequestCallback() {

						@Override
						public void onSuccess(int status, Object object) {
							dismissProgressDialog();
							// afterWithDraw starts an activity and finishes this one, so it is
							// posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									afterWithDraw();
								}
							});

							Toast.makeText(WithdrawMoneyActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(int status, String msg) {
							dismissProgressDialog();
							Toast.makeText(WithdrawMoneyActivity.this, "提现失败，" + msg, Toast.LENGTH_SHORT).show();
						}
					});
    }
    
    /**
     * Passes the card and the typed amount to the result screen, then finishes so that Back does
     * not return to the form.
     */
    private void afterWithDraw() {
        Intent intent = new Intent(WithdrawMoneyActivity.this,
                WithdrawMoneyResultActivity.class);
        intent.putExtra("withDrawCard", mSelectCard);
        intent.putExtra("withDrawAmount", mWithDrawAmount.getText().toString().trim());
        startActivity(intent);
        finish();
    }
    /**
     * Rebuilds cardsName on every opening, so cards added through onActivityResult appear in the
     * list. The adapter shows labels from cardsName and selects from cardList at the same
     * position.
     */
    private void showCardList(){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_select_card,null);
        ListView list = (ListView) layout.findViewById(R.id.DialogCardListView);
        
        cardsName = new ArrayList<String>();
        for(CardListPayResponse resp:cardList){
            cardsName.add(resp.getCard_name().trim()+"  尾号"+resp.getCard_num().substring(resp.getCard_num().length()-4));
        }
        CardAdapter adapter = new CardAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("请选择银行卡");
        builder.setContentView(layout);
        dialog = builder.create();
        dialog.show();
    }

	private void initValue() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText(getResources().getString(R.string.withdrawMoney));
		mcustab.setRightText("添加银行卡");
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WithdrawMoneyActivity.this.finish();
			}
		});
		// Adding a card opens AddCardActivity as type 6 with request code 1001; the new card comes
		// back through onActivityResult.
		mcustab.getrightlay().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WithdrawMoneyActivity.this,AddCardActivity.class);
				intent.putExtra("mUserAccountInfoResponse", mUserAccountInfoResponse);
				intent.putExtra("type", 6);
				startActivityForResult(intent,1001);
			}
		});		
	}
	
	/**
	 * Row count comes from cardList and row text from cardsName, so the two lists must keep the
	 * same length and order.
	 */
	private class CardAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            TextView tv;
            // Reuses a recycled TextView when one is given; new rows get padding in pixels and the
            // textsize_more dimension.
            if(view == null){
                tv = new TextView(WithdrawMoneyActivity.this);
                tv.setPadding(50, 20, 20, 20);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_more));
            } else {
                tv = (TextView) view;
                
            }
            tv.setText(cardsName.get(position)); 
            return tv;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
            // Picking a row selects that card, refreshes the label and closes the dialog.
            mSelectCard = cardList.get(position);
            mWithDrawCardType.setText(mSelectCard.getCard_name().trim()+"  尾号" + mSelectCard.getCard_num().substring(mSelectCard.getCard_num().length()-4));
            dialog.dismiss();
            dialog.cancel();
        }
	    
	}

}
