/*
 * Callbacks WheelView sends once as a scroll begins and once after it settles.
 */
package com.bu54.view.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
