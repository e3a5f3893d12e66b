/*
 * Shows the outcome of a payment chosen by the "type" extra: 0 offline payment submitted, 1 online
 * success, 2 online failure. initView sets the image, texts and the visibility of the bank layout
 * and dividers from type, and initValue sets the matching title. The complete button and the
 * action bar's left area navigate the same way. Types 1 and 0 bring MainActivity forward with
 * MOVE_FLAG 1 and "flag" 2, and type 0 also adds "orderList"; any other type just finishes. The
 * share button opens H5MainActivity on the share page.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	private Button mCompleteButton;
	private Button mShareButton;
	/**
	 * Read from the intent but not used by any code in this class.
	 */
	private boolean isYuyueOrder;
	private TextView tvResult;
	private ImageView iv;

	// 0 线下支付提交, 1 线上支付 ，2 线上支付失败
	private int type;
	private LinearLayout ll;
	private View v1;
	private View v2;
	private CustomActionbar mcustab = new CustomActionbar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);
		Intent intent = getIntent();
		// type must be set before initView and initValue because both branch on it. A missing
		// extra or intent leaves it 0, the offline-submitted case.
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
			isYuyueOrder = intent.getBooleanExtra("isYuyueOrder", false);
		}
		initView();
		
		initValue();
	}

	private void initView() {
		iv = (ImageView) findViewById(R.id.iv);
		ll = (LinearLayout) findViewById(R.id.withDrawSelectBankLayout);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		tvResult = (TextView) findViewById(R.id.tv1);
		mCompleteButton = (Button) findViewById(R.id.CompleteButton);
		mShareButton = (Button) findViewById(R.id.button_share);

		mCompleteButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		// A type outside 0 to 2 matches no branch and leaves the layout as inflated.
		if (type == 0) {
			iv.setImageResource(R.drawable.img_tran_ok);
			mCompleteButton.setText("确定");
			tvResult.setText("线下支付已提交");
			ll.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);

		} else if (1 == type) {
			iv.setImageResource(R.drawable.img_tran_ok);
			mCompleteButton.setText("我的课程");
			tvResult.setText("支付成功");
			ll.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			// This is the only branch that makes the share button visible.
			mShareButton.setVisibility(View.VISIBLE);

		} else if (2 == type) {
			iv.setImageResource(R.drawable.img_tran_fail);
			mCompleteButton.setText("重新支付");
			tvResult.setText("支付失败");
			ll.setVisibility(View.VISIBLE);
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
		}
	}

	private void initValue() {
		
		// The title follows the same type mapping; any other value leaves it unset.
		mcustab.init(this, getSupportActionBar(), 7);
		if(type == 0){
			mcustab.setTitleText("下单成功");
		}else if(1 == type){
			mcustab.setTitleText("支付成功");
		}else if(2 == type){
			mcustab.setTitleText("支付失败");
		}
		
		// This mirrors the CompleteButton branch in onClick, so both must change together to keep
		// the back area and the button consistent.
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (1 == type) {
					Intent intent = new Intent(PayResultActivity.this,
							MainActivity.class);
					// CLEAR_TOP removes activities above an existing MainActivity instance in the
					// task. setResult is called after startActivity here, and this branch does not
					// finish explicitly.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(MainActivity.MOVE_FLAG, 1);
					intent.putExtra("flag", 2);
					startActivity(intent);
					setResult(4611);
				} else if (type == 0) {
					Intent intent = new Intent(PayResultActivity.this,
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(MainActivity.MOVE_FLAG, 1);
					intent.putExtra("flag", 2);
					// The "orderList" extra is what tells MainActivity the offline-submitted case
					// apart from the online-success case.
					intent.putExtra("orderList", true);
					startActivity(intent);
					setResult(4611);
				} else {
					finish();
				}
			}
		});
	}

	

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		switch (viewId) {
		case R.id.CompleteButton:

			if (1 == type) {
				Intent intent = new Intent(PayResultActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(MainActivity.MOVE_FLAG, 1);
				intent.putExtra("flag", 2);
				startActivity(intent);
				setResult(4611);
			} else if (type == 0) {
				Intent intent = new Intent(PayResultActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(MainActivity.MOVE_FLAG, 1);
				intent.putExtra("flag", 2);
				intent.putExtra("orderList", true);
				startActivity(intent);
				setResult(4611);
			} else {
				finish();
			}
			break;

		case R.id.button_share:

			Intent intent = new Intent(PayResultActivity.this,
					H5MainActivity.class);
			intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "优惠券");
			// The page address is the static WAP address followed by the share path held in the
			// GlobalCache instance.
			intent.putExtra(H5MainActivity.FLAG_URL_FILED, GlobalCache
					.getWAP_ADDRESS() + GlobalCache.getInstance().getShareUrl());
			startActivity(intent);

			break;

		default:
			break;
		}
	}
}
