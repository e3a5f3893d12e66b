/*
 * ScrollView that takes a gesture from its children only after it moves more than 20 pixels, and
 * only when the movement is mostly vertical.
 */
package com.bu54.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class Bu54ScrollView extends ScrollView {

	private float x;
	private float y;
	
	public Bu54ScrollView(Context context) {
		super(context);
	}
	
	public Bu54ScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean result = false;
		
		try {
			// Still called so ScrollView keeps tracking the gesture, but its return value is
			// ignored.
			super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		switch (ev.getAction()) { 
		case MotionEvent.ACTION_DOWN: 
			x = ev.getX(); 
			y = ev.getY(); 
			break; 
		case MotionEvent.ACTION_MOVE: 
			float curX = ev.getX(); 
			float curY = ev.getY(); 
			// From a down at (0,0), a move to (15,25) or (25,25) is intercepted, but (30,10) is
			// not.
			if (Math.abs(curX - x) > 20 || Math.abs(curY - y) > 20) { 
				// 纵向移动为主时才拦截
				if (!(Math.abs(curX - x) > Math.abs(curY - y))) {
					result = true;
				}
			} 
			break; 
		default:
			break;
		}
		// 默认有子View就处理不再处理滚动事件 
		return result;
	}
}
