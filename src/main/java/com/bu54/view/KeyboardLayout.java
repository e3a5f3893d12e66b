package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports the soft keyboard showing (-3) or hiding (-2), seen as the layout
 * shrinking below or growing back to its full height when the window resizes for the keyboard.
 */
public class KeyboardLayout extends RelativeLayout {
    private static final int KEYBOARD_SHOW = -3;
    private static final int KEYBOARD_HIDE = -2;

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private onKybdsChangeListener mListener;
    private int mFullHeight;
    private boolean mKeyboardShown;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width (first layout, rotation) starts a new full height.
        mFullHeight = w != oldw ? h : Math.max(mFullHeight, h);
        // A drop of more than a quarter of the full height is taken as the keyboard.
        boolean shown = h < mFullHeight * 3 / 4;
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                mListener.onKeyBoardStateChange(shown ? KEYBOARD_SHOW : KEYBOARD_HIDE);
            }
        }
    }
}
