/*
 * Shows the seven weekdays as a vertical column of radio buttons and reports which one is picked.
 * Each button's id equals its position both in views and among the children, so onCheckedChanged,
 * disableChild and the listener all share one 0–6 index, with 0 as the first label. Text colour
 * carries the state: orange when enabled, hint colour when disabled, white when checked. On each
 * change the enabled and disabled colours are restored first, then the checked button is whitened.
 * disableChild, disableAllChild and reset change enabled and checked state from outside.
 */
package com.bu54.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.shiquanshimei.R;

import java.util.ArrayList;

public class PickDayOfWeekView extends RadioGroup implements RadioGroup.OnCheckedChangeListener{
	
	private ArrayList<RadioButton> views = new ArrayList<RadioButton>();

	public PickDayOfWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PickDayOfWeekView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		for (int i = 0; i < 7; i++) {
			RadioButton view = new RadioButton(context);
			// The id doubles as the index that views.get uses in onCheckedChanged, so it must stay
			// equal to the order of addition.
			view.setId(i);
			int radius = getResources().getInteger(R.integer.pickday_of_week_radius);
			// The same integer resource, in pixels, sets width and height, so every button is
			// square.
			LayoutParams layoutParams = new LayoutParams(radius, radius);
			view.setLayoutParams(layoutParams);
			// Hides the radio circle so only the text and the background selector show.
			view.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
			view.setTextColor(getResources().getColor(R.color.color_orange));
			// The first and last rows take their own corner backgrounds; the five rows between
			// share one background.
			if(i == 0){
				view.setBackgroundResource(R.drawable.selector_background_checkedview_topconner);
			}else if(i==6){
				view.setBackgroundResource(R.drawable.selector_background_checkedview_bottomconner);
			}else
				view.setBackgroundResource(R.drawable.selector_background_checkedview);
			view.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			addView(view);
			views.add(view);
		}
		((TextView)getChildAt(0)).setText("周一");
		((TextView)getChildAt(1)).setText("周二");
		((TextView)getChildAt(2)).setText("周三");
		((TextView)getChildAt(3)).setText("周四");
		((TextView)getChildAt(4)).setText("周五");
		((TextView)getChildAt(5)).setText("周六");
		((TextView)getChildAt(6)).setText("周日");
		setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		clearCheckedTextColorState();
		RadioButton radioButton = views.get(checkedId);
		radioButton.setTextColor(getResources().getColor(R.color.white));
		if(mPickListener !=null)
			mPickListener.OnPickedChanged(checkedId);
	}
	
	private void clearCheckedTextColorState(){
		for(RadioButton v:views){
			// Disabled buttons are given the hint colour here, so a new selection does not repaint
			// them as available.
			if(v.isEnabled())
				v.setTextColor(getResources().getColor(R.color.color_orange));
			else
				v.setTextColor(getResources().getColor(R.color.text_color_hint));
		}
	}
	
	public interface OnPickedChangeListener{
		void OnPickedChanged(int checkedId);
	}
	
	private OnPickedChangeListener mPickListener;
	
	public OnPickedChangeListener getOnPickedChangeListener() {
		return mPickListener;
	}

	public void setOnPickedChangeListener(OnPickedChangeListener mPickListener) {
		this.mPickListener = mPickListener;
	}
	
	/**
	 * 根据索引使某周无效
	 * @param index 星期的索引
	 */
	public void disableChild(int index){
		RadioButton child = (RadioButton) getChildAt(index);
		child.setEnabled(false);
		child.setTextColor(getResources().getColor(R.color.text_color_hint));
	}
	
	
	/**
	 * 所有子项置为无效状态
	 */
	public void disableAllChild(){
		for(int i=0;i<getChildCount();i++){
			View v = getChildAt(i);
			v.setEnabled(false);
			((RadioButton)v).setTextColor(getResources().getColor(R.color.text_color_hint));
		}
	}

	/**
	 * 恢复初始状态
	 */
	public void reset(){
		// Re-enables and unchecks each button and restores the enabled colour, undoing
		// disableChild and disableAllChild.
		for(int i=0;i<getChildCount();i++){
			RadioButton v = (RadioButton) getChildAt(i);
			v.setEnabled(true);
			v.setChecked(false);
			v.setTextColor(getResources().getColor(R.color.color_orange));
		}
	}
	
}
