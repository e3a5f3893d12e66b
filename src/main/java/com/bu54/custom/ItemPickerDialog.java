/*
 * An Activity used as a picker: a non-cyclic wheel shows the String array from the "value" extra
 * and starts at "selectPosition" (default 0). Confirm returns the 1-based position as "weekCircle"
 * and echoes "scheduleId" (default -1) with result code 2, then finishes. Cancel finishes without
 * a result, so the caller gets RESULT_CANCELED.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.shiquanshimei.R;

public class ItemPickerDialog extends Activity implements View.OnClickListener {

	private String[] mWeekCircleText;
	private WheelView mWheelView;
	private Button mButtonOk;
	private Button mButtonCanel;
	private OnItemPickListener mOnItemPickListener;
	private int mSelectPosition;
	private int scheduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_item_pick);
		Intent intent = getIntent();
		// The extra is cast to String[], so any other serializable type throws ClassCastException
		// here.
		mWeekCircleText = (String[]) intent
				.getSerializableExtra("value");
		scheduleId = intent.getIntExtra("scheduleId", -1);
		mSelectPosition = intent.getIntExtra("selectPosition", 0);
		init();
	}

	private void init() {
		mButtonCanel = (Button) findViewById(R.id.button_cancel);
		mButtonOk = (Button) findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);
		mButtonCanel.setOnClickListener(this);
		mWheelView = (WheelView) findViewById(R.id.wheelview_daypart);
		mWheelView.setAdapter(new ArrayWheelAdapter<String>(mWeekCircleText));
		mWheelView.setCyclic(false);
		mWheelView.addScrollingListener(mWheelScrollListener);
		mWheelView.setCurrentItem(mSelectPosition);
	}

	public OnItemPickListener getOnItemPickListener() {
		return mOnItemPickListener;
	}

	public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
		mOnItemPickListener = onItemPickListener;
	}

	/**
	 * Both callbacks are empty; only the item under the wheel when confirm is pressed counts.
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
			// Converts the 0-based index to a 1-based value; for example, the third row, index 2,
			// returns weekCircle 3.
			intent.putExtra("weekCircle", mWheelView.getCurrentItem() + 1);
			// Returned unchanged, so the caller can match the choice to the scheduleId it passed
			// in.
			intent.putExtra("scheduleId", scheduleId);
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
