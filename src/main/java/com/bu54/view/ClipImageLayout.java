/*
 * Stacks a ClipZoomImageView with a ClipImageBorderView above it, both filling this layout, and
 * passes clipping and horizontal padding on to them. Neither view exists until setType() runs. So
 * setType() must be called before clip() or setHorizontalPadding() can work, and before the
 * getters return a view.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
	private Context context;
	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mBorderView;
	private int type = 1;
	/**
	 * Kept so that setType() can give the views it creates the latest padding, which is 20 until
	 * changed.
	 */
	private int mHorizontalPadding = 20;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 获取ZoomImageView
	 * 
	 * @return
	 */
	public ClipZoomImageView getmMZoomImageView() {
		return getmZoomImageView();
	}

	/**
	 * 设置边距
	 * 
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding) {
		this.mHorizontalPadding = mHorizontalPadding;
		getmZoomImageView().setHorizontalPadding(mHorizontalPadding);
		mBorderView.setHorizontalPadding(mHorizontalPadding);
	}

	public Bitmap clip() {
		return getmZoomImageView().clip();
	}

	public ClipZoomImageView getmZoomImageView() {
		return mZoomImageView;
	}

	public void setmZoomImageView(ClipZoomImageView mZoomImageView) {
		this.mZoomImageView = mZoomImageView;
	}

	public int getType() {
		return type;
	}

	// 设置裁剪类型，并创建缩放视图和边框视图
	public void setType(int type) {
		this.type = type;
		ClipZoomImageView zoomImageView = new ClipZoomImageView(context);
		zoomImageView.setType(this.type);
		setmZoomImageView(zoomImageView);

		mBorderView = new ClipImageBorderView(context);
		mBorderView.setType(this.type);

		android.view.ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The border view is added second so it draws over the image. Each call adds a new pair on
		// top of any pair added before.
		this.addView(getmZoomImageView(), lp);
		this.addView(mBorderView, lp);

		getmZoomImageView().setHorizontalPadding(mHorizontalPadding);
		mBorderView.setHorizontalPadding(mHorizontalPadding);
	}
}
