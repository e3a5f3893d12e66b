/*
 * An AlertDialog that lets the user pick a week count from a wheel and passes it to a listener.
 * Every constructor inflates the same layout and sets it as the dialog's content before any show
 * call. Confirm reports the wheel position to the listener and closes the dialog, and cancel just
 * closes it.
 */
package com.bu54.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.shiquanshimei.R;

/**
 * WeekCircle 选择对话框
 *
 */
public class WeekCirclePickerDialog extends AlertDialog implements View.OnClickListener
{

	private WheelView mWheelViewWeekCircle;
	private Button mButtonOk;
	private Button mButtonCanel;

	private OnWeekCirclePickListener mOnWeekCirclePickListener;

	protected WeekCirclePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		View view = init(context);
		setView(view);
	}

	protected WeekCirclePickerDialog(Context context, int theme)
	{
		super(context, theme);
		View view = init(context);
		setView(view);
	}

	public WeekCirclePickerDialog(Context context)
	{
		super(context);
		View view = init(context);
		setView(view);
	}

	private View init(Context context)
	{
		
		// Inflates with a null parent, so the layout is attached only when setView hands it to the
		// dialog.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_weekcircle_pick, null);
		mButtonCanel = (Button) view.findViewById(R.id.button_cancel);
		mButtonOk = (Button) view.findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);
		mButtonCanel.setOnClickListener(this);
		mWheelViewWeekCircle = (WheelView) view.findViewById(R.id.wheelview_weekcircle);
		// The adapter is built for 1 to 200 and the wheel starts at index 0.
		mWheelViewWeekCircle.setAdapter(new NumericWheelAdapter(1, 200));
		mWheelViewWeekCircle.setCyclic(false);
		mWheelViewWeekCircle.setCurrentItem(0);
		// Without this listener a finished scroll would not be re-applied to the wheel.
		mWheelViewWeekCircle.addScrollingListener(mWheelScrollListener);

		return view;
	}

	@Override
	public void show()
	{
		super.show();
	}

	public void fillViewWithData(int dayPart, int startHour, int endHour)
	{
	}

	public void refreshUI()
	{
	}

	public OnWeekCirclePickListener getOnWeekCirclePickListener()
	{
		return mOnWeekCirclePickListener;
	}

	public void setOnWeekCirclePickListener(OnWeekCirclePickListener onWeekCirclePickListener)
	{
		mOnWeekCirclePickListener = onWeekCirclePickListener;
	}

	/**
	 * 滑动wheelview过程中的监听
	 */
	private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener()
	{

		@Override
		public void onScrollingStarted(WheelView wheel)
		{

		}

		@Override
		public void onScrollingFinished(WheelView wheel)
		{
			int currentItem = wheel.getCurrentItem();
			// Setting the item again with animation makes the wheel settle exactly on the item it
			// stopped at.
			mWheelViewWeekCircle.setCurrentItem(currentItem, true);
		}

	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_confirm:
				if (mOnWeekCirclePickListener != null)
				{
					// The index is zero-based, so one is added: index 0 reports 1 and index 4
					// reports 5.
					mOnWeekCirclePickListener.onWeekCirclePick(mWheelViewWeekCircle.getCurrentItem() + 1);
				}
				// The dialog closes on confirm even when no listener is set.
				dismiss();
				break;
			case R.id.button_cancel:
				dismiss();
				break;
			default:
				break;
		}

	}

	public static interface OnWeekCirclePickListener
	{
		void onWeekCirclePick(int weekCircle);
	}
}
