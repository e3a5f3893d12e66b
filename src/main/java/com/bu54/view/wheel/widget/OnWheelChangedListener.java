package com.bu54.view.wheel.widget;

public interface OnWheelChangedListener {
    /** Called whenever the current item of the wheel changes. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
