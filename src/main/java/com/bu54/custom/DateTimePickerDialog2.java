/*
 * Dialog with two non-cyclic wheels for choosing a lesson start and end time from fixed half-hour
 * lists, where each name is paired by index with an int value. A shared scroll listener moves one
 * wheel whenever the end index falls below the start index. The preset selection is stored in
 * mStartHour and mEndHour and applied by refreshUI and again by show. The confirm button reports
 * the day part, both values and both names to an OnTimePickListener, then dismisses.
 */
package com.bu54.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.shiquanshimei.R;

public class DateTimePickerDialog2 extends AlertDialog implements
		android.view.View.OnClickListener
{
	private String[] dayPartNames = new String[] { "上", "下", "晚" };

	private int[] dayPartValues = new int[] { 1, 2, 3 };

	private String[] startTimeNames = new String[] { "8:00", "8:30", "9:00",
			"9:30", "10:00", "10:30", "11:00", "11:30", "12:00", "12:30",
			"13:00", "13:30", "14:00", "14:30", "15:00", "15:30", "16:00",
			"16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30",
			"20:00", "20:30", "21:00" };

	/**
	 * Parallel to startTimeNames by index: the hour times ten, plus 5 for half past, so 9:30 is 95
	 * and 21:00 is 210.
	 */
	private int[] startTimeValues = new int[] { 80, 85, 90, 95, 100, 105, 110,
			115, 120, 125, 130, 135, 140, 145, 150, 155, 160, 165, 170, 175,
			180, 185, 190, 195, 200, 205, 210 };

	/**
	 * Same length as the start list but one hour later, so equal indexes on both wheels give a
	 * one-hour lesson; index 0 is 8:00 to 9:00.
	 */
	private String[] endTimeNames = new String[] { "9:00", "9:30", "10:00",
			"10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
			"14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00",
			"17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30",
			"21:00", "21:30", "22:00" };
	private int[] endTimeValues = new int[] { 90, 95, 100, 105, 110, 115, 120,
			125, 130, 135, 140, 145, 150, 155, 160, 165, 170, 175, 180, 185,
			190, 195, 200, 205, 210, 215, 220};

	private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener()
	{

		@Override
		public void onScrollingStarted(WheelView wheel)
		{
		}

		// Only an end index below the start index triggers a change. Moving start to index 4
		// (10:00) while end sits at index 2 (10:00) sets end to index 4 (11:00); moving end below
		// start pulls start down to the same index.
		@Override
		public void onScrollingFinished(WheelView wheel)
		{
			int currentItem = wheel.getCurrentItem();
			if (wheel == mWheelViewStartTime)
			{
				if (mWheelViewEndTime.getCurrentItem() < mWheelViewStartTime
						.getCurrentItem())
				{
					mWheelViewEndTime.setCurrentItem(currentItem, true);
				}
			} else if (wheel == mWheelViewEndTime)
			{
				if (mWheelViewEndTime.getCurrentItem() < mWheelViewStartTime
						.getCurrentItem())
				{
					mWheelViewStartTime.setCurrentItem(currentItem, true);
				}
			}
		}
	};

	protected DateTimePickerDialog2(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		// The arrays and the scroll listener are field initializers, which run before this
		// constructor body, so init can already use them.
		View view = init(context);
		setView(view);
	}

	protected DateTimePickerDialog2(Context context, int theme)
	{
		super(context, theme);
		View view = init(context);
		setView(view);
	}

	public DateTimePickerDialog2(Context context)
	{
		super(context);
		View view = init(context);
		setView(view);
	}

	public int getStartTimeValue()
	{
		// Reads the value at the wheel's current index; the wheel's adapter is built from the
		// matching names array, so the indexes line up.
		int currentItem = mWheelViewStartTime.getCurrentItem();
		return startTimeValues[currentItem];
	}

	public int getEndTimeValue()
	{
		int currentItem = mWheelViewEndTime.getCurrentItem();
		return endTimeValues[currentItem];
	}
	
	public String getStartTimeName(){
		int currentItem = mWheelViewStartTime.getCurrentItem();
		return startTimeNames[currentItem];
	}
	
	public String getEndTimeName(){
		int currentItem = mWheelViewEndTime.getCurrentItem();
		return endTimeNames[currentItem];
	}
	

	private Button mButtonCanel;

	private Button mButtonOk;

	private WheelView mWheelViewStartTime;

	private WheelView mWheelViewEndTime;

	private View init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_time_pick2, null);
		mButtonCanel = (Button) view.findViewById(R.id.button_cancel);
		mButtonOk = (Button) view.findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);
		mButtonCanel.setOnClickListener(this);

		mWheelViewStartTime = (WheelView) view
				.findViewById(R.id.wheelview_start_time);
		mWheelViewStartTime.setAdapter(new ArrayWheelAdapter<>(startTimeNames));
		mWheelViewStartTime.setCyclic(false);
		mWheelViewStartTime.addScrollingListener(mWheelScrollListener);

		mWheelViewEndTime = (WheelView) view.findViewById(R.id.wheelview_end_ime);
		mWheelViewEndTime.setAdapter(new ArrayWheelAdapter<>(endTimeNames));
		mWheelViewEndTime.setCyclic(false);
		mWheelViewEndTime.addScrollingListener(mWheelScrollListener);

		mWheelViewStartTime.setVisibleItems(5);
		mWheelViewEndTime.setVisibleItems(5);

		return view;
	}

	public  interface OnTimePickListener
	{
		public void onTimePick(int dayPartValue,int startHourValue,String startHourName,int endHourValue,String endHourName);
	}

	private  int mStartHour ;

	private int mEndHour ;

	/**
	 * Re-applies the stored hours each time, so values set with setmStartHour or setmEndHour take
	 * effect only here or in refreshUI; unset hours are 0 and select the first item.
	 */
	@Override
	public void show()
	{
		int startHourPosition = findPosition(mStartHour, startTimeValues);
		int endHourPosition = findPosition(mEndHour, endTimeValues);
		mWheelViewStartTime.setCurrentItem(startHourPosition);
		mWheelViewEndTime.setCurrentItem(endHourPosition);
		super.show();
	}

	private  OnTimePickListener mOnTimePickListener;

	public OnTimePickListener getOnTimePickListener()
	{
		return mOnTimePickListener;
	}

	public void setOnTimePickListener(OnTimePickListener onTimePickListener)
	{
		mOnTimePickListener = onTimePickListener;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The listener is optional; the dialog closes on confirm either way.
		case R.id.button_confirm:
			if (mOnTimePickListener != null)
			{
				int startTimeValue = getStartTimeValue();
				int endTimeValue = getEndTimeValue();
				mOnTimePickListener.onTimePick(getDaypartValue(),startTimeValue,getStartTimeName(),endTimeValue,getEndTimeName());
			}
			dismiss();
			break;
		case R.id.button_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * Uses the start value only: below 120 gives 1, 120 to 174 gives 2, and 175 or more gives 3,
	 * so 11:30 (115) is 1, 12:00 (120) is 2 and 17:30 (175) is 3.
	 */
	public int getDaypartValue()
	{
		int startValue = getStartTimeValue();
		int dayPartValue;
		if (startValue >= 0 && startValue < 120)
			dayPartValue = 1;
		else if (startValue >= 120 && startValue < 175)
			dayPartValue = 2;
		else
			dayPartValue = 3;
		return dayPartValue;
	}

	public void fillViewWithData(int startHour, int endHour)
	{
		mStartHour = startHour;
		mEndHour = endHour;
		refreshUI();
	}
	
	/**
	 * Looks up values by exact name, ignoring case; a name not in the list falls back to the first
	 * value, 8:00 for start or 9:00 for end.
	 */
	public void fillViewWithData(String startHour, String endHour){
		mStartHour = findStartTimeValue(startHour);
		mEndHour = findEndTimeValue(endHour);
		refreshUI();
	}

	public void refreshUI()
	{
		int startHourPosition = findPosition(mStartHour, startTimeValues);
		int endHourPosition = findPosition(mEndHour, endTimeValues);
		mWheelViewStartTime.setCurrentItem(startHourPosition);
		mWheelViewEndTime.setCurrentItem(endHourPosition);

	}

	/**
	 * Returns the index of the first match, or 0 when the value is not in the array.
	 */
	private int findPosition(int value, int[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == value)
			{
				return i;
			}
		}
		return 0;
	}

	public int findStartTimeValue(String text)
	{
		for (int i = 0; i < startTimeNames.length; i++)
		{
			if (startTimeNames[i].equalsIgnoreCase(text))
			{
				return startTimeValues[i];
			}
		}
		return startTimeValues[0];
	}
	public int findEndTimeValue(String text)
	{
		for (int i = 0; i < endTimeNames.length; i++)
		{
			if (endTimeNames[i].equalsIgnoreCase(text))
			{
				return endTimeValues[i];
			}
		}
		return endTimeValues[0];
	}
	public int getmStartHour()
	{
		return mStartHour;
	}

	public void setmStartHour(int mStartHour)
	{
		this.mStartHour = mStartHour;
	}

	public int getmEndHour()
	{
		return mEndHour;
	}

	public void setmEndHour(int mEndHour)
	{
		this.mEndHour = mEndHour;
	}

}
