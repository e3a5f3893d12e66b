/*
 * Builds a clickable Button with a shared background drawable, the given text and listener, and an
 * optional icon. The short overload passes resId 0, so no icon is set. When an icon resource is
 * given, the orientation value decides where it sits: on the left for horizontal, on top
 * otherwise. A LinearLayout with an image box is assembled alongside, using the same resId guard
 * and orientation.
 */
package com.bu54.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shiquanshimei.R;

public class WigetUtil {
	/**
	 * @desp 创建一个常用的按钮
	 * @param context
	 * @param text
	 * @param l
	 */

	public static View createDefaultButton(final Context context, String text,View.OnClickListener l) {

		// With resId 0 both icon branches are skipped, so the orientation value never affects the
		// button.
		return createDefaultButton(context, text, 0, 112, l);
	}
	public static View createDefaultButton(final Context context, String text, int resId,int orientation,View.OnClickListener l) {
		
		//这个视图是用来填充按钮的常用布局。
		Button btn = new Button(context);
		btn.setBackgroundResource(R.drawable.draw_btn_nomal);
		btn.setOnClickListener(l);
		btn.setText(text);
		// Only positive resource ids add an icon. Zero or a negative value leaves the button
		// text-only.
		if (resId > 0) {
			// setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom. Horizontal
			// puts the icon first (left); any other orientation value puts it second (top).
			if (orientation == LinearLayout.HORIZONTAL) {
				btn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			} else {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
			}
		}
		
		LinearLayout llay = new LinearLayout(context);
		llay.setGravity(Gravity.CENTER);
		llay.setOrientation(orientation);
		if (resId > 0 ) {
			// 图标布局
			LinearLayout imgLay = new LinearLayout(context);
			imgLay.setGravity(Gravity.CENTER);
			imgLay.setOrientation(LinearLayout.VERTICAL);
			// Padding of 10 pixels on every side of the image box.
			imgLay.setPadding(10, 10, 10, 10);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(resId);
			// Horizontal uses wrap width and match height. Otherwise the image uses match width
			// and wrap height.
			if (orientation == LinearLayout.HORIZONTAL) {
				
				imgLay.addView(imageView
						,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
						);
				llay.addView(imgLay
						,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
						);
			}else  {
				imgLay.addView(imageView
						,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
						 
						);
				llay.addView(imgLay
						,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
						 
						);
			}
			
		}
		// 标题布局
		LinearLayout titleLay = new LinearLayout(context);
		titleLay.setGravity(Gravity.CENTER);
		titleLay.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(context);
		tv.setText(text);
		
		// The caller receives the Button with its text, background, listener and any icon.
		return btn;
	}
}
