/*
 * Maps 402 tick indices evenly onto the width, inset by one thumb radius at each end, and turns
 * touches into new indices. The thumb chosen on the down event is moved by every later event of
 * that gesture and cannot pass the other thumb. Each real change redraws the bar and notifies the
 * listener.
 */
package com.bu54.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs that pick a range of tick indices. The price search uses an
 * index as yuan per hour; the last tick (401) stands for "no upper limit".
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    private static final int TICK_COUNT = 402;

    private OnRangeBarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private int mLeftIndex = 0;
    private int mRightIndex = TICK_COUNT - 1;
    /**
     * Which thumb the current gesture moves; set only on ACTION_DOWN.
     */
    private boolean mDraggingLeft;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = 12 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mThumbRadius / 3);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three thumb radii tall unless the parent's spec says otherwise.
        int height = resolveSize((int) (mThumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float xOf(int index) {
        // Index 0 lands one radius from the left edge and 401 one radius from the right; with
        // width 436 and radius 18, index 200 is at 18 + 400 * 200 / 401 ≈ 217.5.
        return mThumbRadius + (getWidth() - 2 * mThumbRadius) * index / (TICK_COUNT - 1);
    }

    private int indexOf(float x) {
        // Inverse of xOf, rounded and clamped, so a finger past either end picks 0 or 401; x 217.5
        // gives 200 back.
        int index = Math.round((x - mThumbRadius) / (getWidth() - 2 * mThumbRadius) * (TICK_COUNT - 1));
        return Math.max(0, Math.min(TICK_COUNT - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(mThumbRadius, y, getWidth() - mThumbRadius, y, mPaint);
        mPaint.setColor(Color.parseColor("#ff7f00"));
        canvas.drawLine(xOf(mLeftIndex), y, xOf(mRightIndex), y, mPaint);
        canvas.drawCircle(xOf(mLeftIndex), y, mThumbRadius, mPaint);
        canvas.drawCircle(xOf(mRightIndex), y, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = indexOf(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The thumb nearer the finger moves; on a tie the one that can move that way does.
            int toLeft = Math.abs(index - mLeftIndex);
            int toRight = Math.abs(index - mRightIndex);
            // For example, with both thumbs at 150, a finger at 100 moves the left one and a
            // finger at 200 moves the right one.
            mDraggingLeft = toLeft < toRight || (toLeft == toRight && index < mLeftIndex);
            // Keeps a scrolling parent from taking over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Clamping to the other thumb keeps the left index at or below the right one.
        int left = mDraggingLeft ? Math.min(index, mRightIndex) : mLeftIndex;
        int right = mDraggingLeft ? mRightIndex : Math.max(index, mLeftIndex);
        if (left != mLeftIndex || right != mRightIndex) {
            mLeftIndex = left;
            mRightIndex = right;
            invalidate();
            if (mListener != null) {
                mListener.onIndexChangeListener(this, left, right);
            }
        }
        return true;
    }
}
