/*
 * Drives an endless pager of weeks on which a teacher marks time slots to publish, and turns those
 * marks into CourseScheduleTime entries. Six PublishClassView pages are built once and reused by
 * position modulo six. Every view shares one PagerItemPoints, so marks made on any page land in
 * one grid, together with the pager position of the week they belong to; position -1 means no week
 * has been picked. Views report picks through the listener: the first pick is recorded directly,
 * while a pick on another week asks for confirmation and then clears the grid and redraws all
 * views. getCourseScheduleTimes reads the grid back as one entry per marked slot.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.CourseScheduleTime;
import com.bu54.bean.Week;
import com.bu54.custom.PublishClassView;
import com.bu54.util.WeekDate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class PagerAdapterPublishClass extends PagerAdapter {

    public static interface OnSelectNewPagerListener {

        public void OnSelectNewPager(int newPosition);

        public void OnFristSelectPager(int fristPosition);
    }

    private CourseSchedule schedule;
    private Activity activity;

    private final static int cacheNum = 6;
    private ArrayList<PublishClassView> views;

    private Date tody;
    private Date mMonday;

    /**
     * OnSelectNewPager changes nothing by itself; the shared position and marks change only when
     * the dialog's positive button is pressed.
     */
    private OnSelectNewPagerListener mOnSelectNewPagerListener = new OnSelectNewPagerListener() {

        @Override
        public void OnSelectNewPager(int newPosition) {
            showChangeStartPagerDialog(newPosition);
        }

        public void OnFristSelectPager(int fristPosition) {
            mSelectPoints.position = fristPosition;
        }

    };
    private PagerItemPoints mSelectPoints = null;

    public PagerAdapterPublishClass(Activity a, CourseSchedule schedule) {
        this.schedule = schedule;
        this.activity = a;
        tody = Bu54Application.getInstance().getCurrentDate();
        mMonday = WeekDate.getMonday(tody);

        if (schedule != null) schedule.setCurrentDate(tody);

        mSelectPoints = new PagerItemPoints();

        // -1 means no week is chosen yet; getCourseScheduleTimes returns null in that state.
        mSelectPoints.position = -1;

        views = new ArrayList<PublishClassView>();
        for (int i = 0; i < cacheNum; i++) {
            PublishClassView weekView = new PublishClassView(a);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.WRAP_CONTENT;
            weekView.setLayoutParams(params);
            views.add(weekView);

            // The same PagerItemPoints instance goes to all six views, so clearing it in
            // resetPointsState clears the marks on every page.
            weekView.setSelectPoints(mSelectPoints);
            weekView.setOnSelectNewPagerListener(mOnSelectNewPagerListener);
        }
    }

    private void showChangeStartPagerDialog(final int newPosition) {
        new AlertDialog.Builder(activity)
                .setTitle("")
                .setMessage("已更换起始周，之前所选待发课程将自动清空。")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The new week is stored and the old marks cleared before refresh,
                                // so no view redraws with marks from the previous week.
                                mSelectPoints.position = newPosition;
                                resetPointsState();
                                refresh();
                            }
                        }).setNegativeButton("取消", null).create().show();
    }

    public class PagerItemPoints {
        /**
         * Pager position of the week the marks belong to, or -1.
         */
        public int position;
        // [time slot of the day][day of the week]
        public boolean points[][] = new boolean[PublishClassView.rowNum][PublishClassView.colNum];
    }

    private int getViewPosition(int pagerPosition) {
        // Java's % keeps the sign, so a negative position would give a negative index; callers
        // must keep positions at zero or above.
        return pagerPosition % cacheNum;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every attached page,
        // which rebinds each pooled view.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PublishClassView view = views.get(getViewPosition(position));
        initWeekView(view, position);
        container.addView(view);
        return view;
    }

    public Date getDateOfPosition(int position) {
        return WeekDate.getNextWeekMonday(tody, position);
    }

    public void setData(CourseSchedule schedule) {
        this.schedule = schedule;
        for (PublishClassView weekView : views) {
            // This only redraws; the views are not bound to the new schedule until their next
            // initWeekView.
            weekView.refresh();
        }
    }

    public void setData(CourseSchedule schedule, int currentItem) {
        this.schedule = schedule;
        // Rebinds the current page and the pages on both sides of it; the left one is skipped at
        // position 0 because -1 % 6 is -1 and the list lookup would fail.
        if (currentItem != 0) {
            PublishClassView view = views.get(getViewPosition(currentItem - 1));
            initWeekView(view, currentItem - 1);
        }
        PublishClassView view = views.get(getViewPosition(currentItem));
        initWeekView(view, currentItem);
        view = views.get(getViewPosition(currentItem + 1));
        initWeekView(view, currentItem + 1);
    }

    private void initWeekView(PublishClassView view, int position) {
        // The displayed Monday counts from mMonday, while the lookup key below counts from tody.
        view.setMonday(WeekDate.getNextWeekMonday(mMonday, position));
        view.setMyPosition(position);
        if (schedule != null) {
            Date monday = WeekDate.getNextWeekMonday(tody, position);
            // The map key is the Monday's time in milliseconds, so it has to equal the stored key
            // down to the millisecond.
            long key = monday.getTime();
            Week week = schedule.getTeacherData().get(key);
            view.setData(week);
        } else {
            view.setData(null);
        }
        view.refresh();
    }

    public void refresh() {
        for (PublishClassView weekView : views) {
            weekView.refresh();
        }
    }

    public ArrayList<PublishClassView> getWeekViews() {
        return views;
    }


    public void resetPointsState() {
        for (int i = 0; i < PublishClassView.colNum; i++) {
            for (int j = 0; j < PublishClassView.rowNum; j++) {
                mSelectPoints.points[j][i] = false;
            }
        }
    }

    /**
     * Start values per grid row, indexed by row j; row indexes must stay within these five
     * entries.
     */
    private int[] startHour = {80, 100, 125, 150, 175};

    public ArrayList<CourseScheduleTime> getCourseScheduleTimes(float weekDayTimelen, float hollidayTimelen, int weekCount) {
        ArrayList<CourseScheduleTime> dates = new ArrayList<CourseScheduleTime>();

        if (mSelectPoints.position == -1)
            return null;
        // The Monday is worked out from the selected position itself.
        int position = getViewPosition(mSelectPoints.position);
        PublishClassView view = views.get(position);
        Date monday = WeekDate.getNextWeekMonday(mMonday, mSelectPoints.position);
        // Day columns form the outer loop, so entries come out ordered by day and then by row.
        for (int i = 0; i < PublishClassView.colNum; i++) {
            Date date = WeekDate.getNextDay(monday, i);
            int week = WeekDate.getDayOfWeek(date);
            for (int j = 0; j < PublishClassView.rowNum; j++) {
                if (mSelectPoints.points[j][i]) {
                    CourseScheduleTime cDate = new CourseScheduleTime();
                    cDate.startDate = date;
                    // weekCount - 1 is passed as the offset, for example 3 for a weekCount of 4.
                    cDate.endDate = WeekDate.getNextWeek(date, weekCount - 1);
                    cDate.dayPart = getScheuleDayPart(j);
                    cDate.startHour = getScheuleStartHour(j);
                    // Rows 0 to 3 use weekDayTimelen, and any later row uses hollidayTimelen.
                    if (j < 4)
                        cDate.endHour = getScheuleEndHour(cDate.startHour, weekDayTimelen);
                    else
                        cDate.endHour = getScheuleEndHour(cDate.startHour, hollidayTimelen);
                    cDate.week = week;

                    dates.add(cDate);
                }
            }
        }

        return dates;
    }

    private Integer getScheuleStartHour(int j) {
        return startHour[j];
    }

    private Integer getScheuleEndHour(int startHour, Float timeLen) {
        // The length is scaled by ten, rounded to a whole number by the "000" pattern and parsed
        // back; for a timeLen of 1.5 and a startHour of 80 this gives "015", then 15, then 95.
        Float updateTime = 10 * timeLen;
        String timeFormat = "000";
        DecimalFormat formatter = new DecimalFormat(timeFormat);
        timeFormat = formatter.format(updateTime);

        Integer time = Integer.valueOf(timeFormat);
        return time + startHour;
    }

    private Integer getScheuleDayPart(int j) {
        // Rows 0 and 1 give 1, rows 2 and 3 give 2, and any later row gives 3.
        Integer dayPart;
        if (j < 2)
            dayPart = 1;
        else if (j < 4)
            dayPart = 2;
        else
            dayPart = 3;

        return dayPart;
    }

}
