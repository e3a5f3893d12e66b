/*
 * Processes touch events and reports gestures to a set OnGestureListener.
 */
package com.bu54.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
