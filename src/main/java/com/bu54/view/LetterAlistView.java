/*
 * Draws the 26 letters in equal slices of the view's height and maps a touch's y to one slice. Any
 * event other than up or cancel tints the background, highlights that slice's letter and calls the
 * listener once per new letter; up or cancel clears both. Every event is consumed, so the view
 * keeps the whole gesture.
 */
package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar; touching or sliding over it reports the letter under the finger.
 */
public class LetterAlistView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private OnTouchingLetterChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter; -1 while no finger is down.
     */
    private int mChoose = -1;

    public LetterAlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#ff7f00") : Color.GRAY);
            // The baseline sits one descent above the slice's bottom, so each letter rests on the
            // lower edge of its slice; with height 520 each slice is 20 px.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - mPaint.descent(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(0x22000000);
            // With height 520 and y 130, 130 / 520 * 26 = 6.5 truncates to 6, "G". The cast
            // truncates toward zero, so a y just above the top still gives 0, while a y below the
            // bottom gives 26 or more and fails the range check.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            if (index != mChoose && index >= 0 && index < LETTERS.length) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        invalidate();
        return true;
    }
}
