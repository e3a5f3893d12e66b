/*
 * A LinearLayout that only holds date-picking state: a listener, the selected dates, a WeekDate
 * and a click-enable flag, each with a getter and a setter. It creates no child views.
 */
package com.bu54.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.bu54.util.WeekDate;

import java.util.Date;
import java.util.List;

public class WeekdatePicker extends LinearLayout {
    private OnDateSelectListener onDataSelectListener;
    private List<Date> selectedDate;
    private WeekDate weekDate;
    private boolean clickEnable;

    /**
     * Both callbacks default to no-ops, so a subclass overrides only what it needs; as a
     * non-static inner class, each instance needs an enclosing WeekdatePicker.
     */
    public abstract class OnDateSelectListener {
        public void onSelected(Date date) {
        };

        public void onSelectedFinsh(Date date) {
        };
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public List<Date> getSelectedDate() {
        return selectedDate;
    }

    public OnDateSelectListener getOnDataSelectListener() {
        return onDataSelectListener;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    public void setSelectedDate(List<Date> selectedDate) {
        // Keeps the caller's list itself, so later changes to that list show through
        // getSelectedDate.
        this.selectedDate = selectedDate;
    }

    public void setOnDataSelectListener(OnDateSelectListener onDataSelectListener) {
        this.onDataSelectListener = onDataSelectListener;
    }

    public WeekdatePicker(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public WeekDate getWeekDate() {
        return weekDate;
    }

    public void setWeekDate(WeekDate weekDate) {
        this.weekDate = weekDate;
    }

}
