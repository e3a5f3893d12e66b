package com.bu54.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that writes the chosen date as "yyyy-MM-dd" into a text view. It starts at the
 * given date, or today when the date is null or unreadable.
 */
public class DatePickDialog {
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Activity mActivity;
    private final Calendar mCalendar = Calendar.getInstance();

    public DatePickDialog(Activity activity, String initDate) {
        mActivity = activity;
        if (initDate != null) {
            try {
                mCalendar.setTime(mFormat.parse(initDate));
            } catch (ParseException e) {
                // keep today
            }
        }
    }

    public void dateTimePicKDialog(final TextView target) {
        new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                mCalendar.set(year, month, day);
                target.setText(mFormat.format(mCalendar.getTime()));
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
