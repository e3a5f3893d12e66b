/*
 * An Activity used as a picker: a non-cyclic wheel lists a fixed array of bank names and starts at
 * the index from the "selectPosition" extra (default 0). Confirm returns the name under the wheel
 * in the "bankName" extra with result code 2 and finishes. Cancel finishes without setting a
 * result, so the caller gets RESULT_CANCELED.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.shiquanshimei.R;

public class ItemBankDialog extends Activity implements View.OnClickListener {

	/**
	 * The wheel's current item indexes this array directly, so the row order and the array order
	 * must match.
	 */
	private static String[] banks = new String[]{"中国工商银行","中国建设银行","中国农业银行","中国银行","北京银行",
			  "招商银行","中国光大银行","广发银行","华夏银行","交通银行",
			  "中国民生银行","平安银行","浦发银行","兴业银行","中国邮政储蓄银行","中信银行"};
	private WheelView mWheelView;
	private Button mButtonOk;
	private Button mButtonCanel;
	private OnItemPickListener mOnItemPickListener;
	private int mSelectPosition;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_item_pick);
		// Read before init because init applies it to the wheel.
		mSelectPosition = getIntent().getIntExtra("selectPosition", 0);
		init();
	}

	private void init() {
		mButtonCanel = (Button) findViewById(R.id.button_cancel);
		mButtonOk = (Button) findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);
		mButtonCanel.setOnClickListener(this);
		mWheelView = (WheelView) findViewById(R.id.wheelview_daypart);
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(banks));
		mWheelView.setCyclic(false);
		mWheelView.addScrollingListener(mWheelScrollListener);
		mWheelView.setCurrentItem(mSelectPosition);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvTitle.setText("请选择银行");
	}

	public OnItemPickListener getOnItemPickListener() {
		return mOnItemPickListener;
	}

	public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
		mOnItemPickListener = onItemPickListener;
	}

	/**
	 * Both callbacks are empty, so scrolling has no effect until confirm reads the current item.
	 */
	private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_confirm:
			Intent intent = new Intent();
			// The result is the name string, not its index; result code 2 lets the caller tell a
			// confirm apart from a cancel.
			intent.putExtra("bankName", banks[mWheelView.getCurrentItem()]);
			setResult(2, intent);
			finish();
			break;
		case R.id.button_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义接口, 用于回传我们需要的数据.
	 */
	public interface OnItemPickListener {
		public void onItemPick(int scheduleId, String dateString, Object data);
	}
}
