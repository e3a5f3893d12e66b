/*
 * Shows one bound bank card taken from the intent and unbinds it. The action bar's right button
 * sends a logged-in user to AddCardActivity with type 3 (request 99), or to the login screen
 * otherwise. When a result comes back with code 111, the card number and user id are posted to the
 * delete endpoint. A server reply of 1 returns the card to the caller with result code 1002.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.net.vo.AddcardPayRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class DelBankCardActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvBankCardNum;
	private TextView tvBankName;
	private ImageView ivBankIcon;
	private CardListPayResponse  bean;
	private CustomActionbar mcustab = new CustomActionbar();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_del_view);
		initView();
		initValue();
	}
	private void initView() {
		tvBankCardNum = (TextView) findViewById(R.id.tv_bank_card_num);
		tvBankName = (TextView) findViewById(R.id.tv_bank_name);
		ivBankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
	}
	private void initValue() {
		mcustab.init(DelBankCardActivity.this, getSupportActionBar(), 5);
		mcustab.setTitleText("我的银行卡");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRightText("解除绑定");
		mcustab.setRightTextSize(14);
		// Unbinding goes through AddCardActivity first; its result, not this click, triggers the
		// delete request.
		mcustab.getrightlay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (GlobalCache.getInstance().isLogin()) {
					Intent intent = new Intent(DelBankCardActivity.this,AddCardActivity.class);
					intent.putExtra("type", 3);
					startActivityForResult(intent, 99);
				} else {
					Intent intent = new Intent(DelBankCardActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// The intent must carry the card, and its number needs at least four characters; a number
		// ending in 12345678 shows its last four digits, 5678.
		bean = (CardListPayResponse) getIntent().getSerializableExtra("CardListPayResponse");
		tvBankName.setText(bean.getCard_name());
		tvBankCardNum.setText("尾号"+ bean.getCard_num().substring(bean.getCard_num().length()-4)+" 储蓄卡");
		// The icon is looked up in MyBankCardActivity.bankIcon by the trimmed card name, and names
		// not in that map fall back to logo_yinlian.
		ivBankIcon.setImageResource(MyBankCardActivity.bankIcon.get(bean.getCard_name().trim()) == null ? R.drawable.logo_yinlian : MyBankCardActivity.bankIcon.get(bean.getCard_name().trim()));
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
		Intent intent;
		switch (v.getId()) {
			case R.id.ab_standard_rightlay:
				intent = new Intent(DelBankCardActivity.this,AddCardActivity.class);
				intent.putExtra("type", 5);
				break;
			case R.id.ab_standard_leftlay:
				this.finish();
				break;
			default:
				break;
			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any returning activity that reports 111 starts the
		// delete request, whatever the request code.
		if (resultCode==111) {		//解绑成功
			commitDelCardRequest();
		}
	}
	/**
	 * 删除银行卡提交
	 */
	private void commitDelCardRequest(){
		showProgressDialog();
		AddcardPayRequest addcardPayRequest = new AddcardPayRequest();
		addcardPayRequest.setCardNum(bean.getCard_num());
		// The user id is set only when an account is cached; otherwise the request is sent with
		// the card number alone.
		if (GlobalCache.getInstance().getAccount()!=null) {
			addcardPayRequest.setUserId("" + GlobalCache.getInstance().getAccount().getUserId());
		}
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(addcardPayRequest);
		HttpUtils_2.httpPost(DelBankCardActivity.this, "api/user/pay/delcardPay/", zJsonRequest, new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				// The dialog is always dismissed; the activity is closed only when the server returns 1.
				// Result 1002 carries the removed card back to the caller.
				dismissProgressDialog();
				if ((Integer)object==1) {
					Toast.makeText(DelBankCardActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
					Intent i=new Intent();
					i.putExtra("card", bean);
					DelBankCardActivity.this.setResult(1002,i);
					DelBankCardActivity.this.finish();
				} else {
					Toast.makeText(DelBankCardActivity.this, "解除绑定失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(int status, final String msg) {
				dismissProgressDialog();
				// The progress dialog is dismissed directly, while the server message toast is
				// posted through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DelBankCardActivity.this,msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
