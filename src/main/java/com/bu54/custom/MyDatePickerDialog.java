/*
 * Runs a full-screen activity with three wheels for year, month and day, and returns the chosen
 * date to its caller. onCreate fills the year labels and January's day list from the shared
 * Calendar. init then binds those arrays and the month labels to the wheels. When the year or
 * month wheel stops scrolling, the day labels are rebuilt for the chosen month and the day wheel
 * jumps back to the first day. Confirm strips the unit character from each label and sends back
 * year-month-day in the "date" extra with RESULT_OK, while cancel finishes without setting a
 * result.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.shiquanshimei.R;

import java.util.Calendar;

public class MyDatePickerDialog<E> extends Activity implements View.OnClickListener {

    private String title, date;
    private Button mButtonCanel, mButtonOk;
    private WheelView mWheelViewYear, mWheelViewMonth, mWheelViewDay;
    /**
     * Sixty labels filled by initYear: index 0 is the current year and each later index is one
     * year earlier.
     */
    private String[] yearTexts = new String[60];
    private final String[] monthTexts = {"1月", "2月", "3月", "4月", "5月",
            "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
    /**
     * Replaced wholesale by initDay. A wheel adapter wraps the array it was given, so each rebuild
     * is paired with a new ArrayWheelAdapter.
     */
    private String[] dayTexts = new String[0];
    /**
     * Shared scratch calendar. initYear steps it back a year per label, and getDaysByYearMonth
     * overwrites its year, month and day, so after any call it no longer holds today.
     */
    private Calendar calendar;
    private OnItemPickListener mOnItemPickListener;

    private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Only a year or month change can alter the month length; scrolling the day wheel
            // itself leaves the day list as it is.
            if (wheel != mWheelViewDay) {
                int yearIndex = mWheelViewYear.getCurrentItem();
                int monthIndex = mWheelViewMonth.getCurrentItem();
                String currYear = yearTexts[yearIndex];
                // Drops the trailing unit character so the number can be parsed, e.g. 12月 becomes
                // 12.
                currYear = currYear.substring(0, currYear.length() - 1);
                String currMonth = monthTexts[monthIndex];
                currMonth = currMonth.substring(0, currMonth.length() - 1);
                initDay(Integer.valueOf(currYear), Integer.valueOf(currMonth));
                mWheelViewDay.setAdapter(new ArrayWheelAdapter<String>(dayTexts));
                // Resets to day 1, so an index picked for a longer month is not carried over into
                // the new, possibly shorter list.
                mWheelViewDay.setCurrentItem(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_date_pick);
        // Starts at the current time; initYear reads the current year from it before stepping it
        // backwards.
        calendar = Calendar.getInstance();
        initYear();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        date = intent.getStringExtra("date");
        // Must follow initYear, because the adapters wrap yearTexts and the January day list it
        // builds.
        init();
    }

    private void init() {
        mButtonCanel = (Button) findViewById(R.id.button_cancel);
        ((TextView) findViewById(R.id.textview_title)).setText(title);
        mButtonOk = (Button) findViewById(R.id.button_confirm);
        mButtonOk.setOnClickListener(this);
        mButtonCanel.setOnClickListener(this);
        mWheelViewYear = (WheelView) findViewById(R.id.wheelview1);
        mWheelViewYear.setAdapter(new ArrayWheelAdapter<String>(yearTexts));
        mWheelViewYear.setCyclic(false);
        // Index 0 is the current year, and the month and day wheels also start at index 0, so the
        // dialog opens on the current year, January and day 1.
        mWheelViewYear.setCurrentItem(0);
        mWheelViewYear.setVisibleItems(5);
        mWheelViewYear.addScrollingListener(mWheelScrollListener);

        mWheelViewMonth = (WheelView) findViewById(R.id.wheelview2);
        mWheelViewMonth.setAdapter(new ArrayWheelAdapter<String>(monthTexts));
        mWheelViewMonth.setCyclic(false);
        mWheelViewMonth.setCurrentItem(0);
        mWheelViewMonth.setVisibleItems(5);
        mWheelViewMonth.addScrollingListener(mWheelScrollListener);

        mWheelViewDay = (WheelView) findViewById(R.id.wheelview3);
        mWheelViewDay.setAdapter(new ArrayWheelAdapter<String>(dayTexts));
        mWheelViewDay.setCyclic(false);
        mWheelViewDay.setCurrentItem(0);
        mWheelViewDay.setVisibleItems(5);
        mWheelViewDay.addScrollingListener(mWheelScrollListener);
    }

    public OnItemPickListener getOnItemPickListener() {
        return mOnItemPickListener;
    }

    public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
        mOnItemPickListener = onItemPickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // Each label loses its last character and nothing is padded, so month 3 and day 5
                // produce a string ending in -3-5.
                String year = yearTexts[mWheelViewYear.getCurrentItem()];
                year = year.substring(0, year.length() - 1);
                String month = monthTexts[mWheelViewMonth.getCurrentItem()];
                month = month.substring(0, month.length() - 1);
                String day = dayTexts[mWheelViewDay.getCurrentItem()];
                day = day.substring(0, day.length() - 1);
                setResult(Activity.RESULT_OK, new Intent().putExtra("date", year + "-" + month + "-" + day));
                this.finish();
                break;
            case R.id.button_cancel:
                finish();
                break;
        }
    }

    private void initYear() {
        for (int i = 0; i < 60; i++) {
            int year = calendar.get(Calendar.YEAR);
            if (i == 0) {
                // Only the first pass builds a day list, for January of the current year, which
                // matches the month wheel's starting index 0.
                initDay(year, 1);
            }
            yearTexts[i] = year + "年";
            calendar.add(Calendar.YEAR, -1);
        }
    }

    private void initDay(int year, int month) {

        int count = getDaysByYearMonth(year, month);
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = (i + 1) + "日";
        }
        dayTexts = days;
    }

    /**
     * Sets the calendar to day 1 of the month, then rolls the day field back by one. A roll wraps
     * within the month without changing the month, so it lands on the last day: 29 for February of
     * a leap year, 30 for April.
     */
    private int getDaysByYearMonth(int year, int month) {

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }


    /**
     * 回调接口
     */
    public static interface OnItemPickListener {
        public void onItemPick(int id, String pickedText, Object data);
    }

}
