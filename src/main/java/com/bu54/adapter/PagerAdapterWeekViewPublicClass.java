/*
 * Shows a course schedule as weekly pages in a ViewPager that can be swiped in either direction,
 * with each page a WeekView for one week. The pager sees a count of Integer.MAX_VALUE, and only
 * four WeekView instances are ever built; instantiateItem picks one by position modulo four and
 * fills it with that week's data from the shared CourseSchedule. Each page's week is found by
 * stepping a number of weeks from today, and the schedule's Week map is looked up by that Monday's
 * time in milliseconds. Cell taps from every WeekView come back through OnItemClick and go to one
 * optional cell listener.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.ClassEditDateAndTimeActivity;
import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.custom.WeekGroupView;
import com.bu54.custom.WeekView;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

public class PagerAdapterWeekViewPublicClass extends PagerAdapter implements
        WeekView.OnItemClickListener {
    /**
     * Shared by every page; when null, pages get only their Monday and no course data.
     */
    private CourseSchedule schedule;
    /**
     * Stored through setAdapterMode and read back by getAdapterMode only; nothing in this adapter
     * branches on it.
     */
    public static final int CLICK_MODE_NONE = -1;
    public static final int CLICK_MODE_SHOW = 0;
    public static final int CLICK_MODE_PICK = 1;
    public static final int CLICK_MODE_EDIT = 2;
    public static final int CLICK_MODE_PUBLISH = 3;
    private int adapterMode = CLICK_MODE_NONE;
    private ArrayList<WeekView> views;
    /**
     * Picks which map of the schedule feeds the pages: student data for
     * SHOW_MODE_STUDENT_SEEMYCLASS, teacher data for any other value.
     */
    private int mShowMode = WeekView.SHOW_MODE_TEACHER_DETAIL;
    /**
     * The current date from the application at construction; every page's week is computed from
     * it, so it stays fixed for the adapter's lifetime.
     */
    private Date tody;
    private Date mMonday;
    /**
     * Size of the WeekView pool. Position p uses views.get(p % 4), so positions 5 and 9 share
     * views.get(1); this works only while no more than four pages are attached at once.
     */
    private static final int cacheNum = 4;

    private Activity activity;

    /**
     * Builds all four pooled views at once, applies the given show mode to each, and sets larger
     * cell and header heights for the student view.
     */
    public PagerAdapterWeekViewPublicClass(Activity activity,
            CourseSchedule schedule, int showMode) {
        this.schedule = schedule;
        this.activity = activity;
        tody = Bu54Application.getInstance().getCurrentDate();
        mShowMode = showMode;
        mMonday = WeekDate.getMonday(tody);
        if (schedule != null)
            schedule.setCurrentDate(tody);
        views = new ArrayList<WeekView>();
        for (int i = 0; i < cacheNum; i++) {
            WeekView weekView = new WeekView(activity);
            weekView.setClickMode(WeekView.CLICK_MODE_CELL);
            if (mShowMode == WeekView.SHOW_MODE_STUDENT_SEEMYCLASS) {
                weekView.setCellHeight((int) activity.getResources()
                        .getDimension(R.dimen.global_student_weekview_cell_height));
                weekView.setHeadHeight((int) activity.getResources()
                        .getDimension(R.dimen.global_student_weekview_header_height));
            }
            weekView.setShowMode(mShowMode);
            weekView.setOnItemClickListener(this);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            weekView.setLayoutParams(params);
            views.add(weekView);
        }
    }

    /**
     * Same pool setup without a show mode, so mShowMode keeps its default SHOW_MODE_TEACHER_DETAIL
     * and pages read teacher data.
     */
    public PagerAdapterWeekViewPublicClass(Activity activity,
            CourseSchedule schedule) {
        this.schedule = schedule;
        this.activity = activity;
        tody = Bu54Application.getInstance().getCurrentDate();
        mMonday = WeekDate.getMonday(tody);
        if (schedule != null)
            schedule.setCurrentDate(tody);
        views = new ArrayList<WeekView>();
        for (int i = 0; i < cacheNum; i++) {
            WeekView weekView = new WeekView(activity);
            weekView.setClickMode(WeekView.CLICK_MODE_CELL);
            weekView.setOnItemClickListener(this);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            weekView.setLayoutParams(params);
            views.add(weekView);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Refills the recycled view on every call, so a page never keeps the week of the position
        // it last showed.
        final WeekView v = views.get(position % cacheNum);
        initWeekView(v, position);
        container.addView(v);
        return v;
    }

    /**
     * Returns the same Monday that initWeekView uses as the map key for this position.
     */
    public Date getDateOfPosition(int position) {
        return WeekDate.getNextWeekMonday(tody, position);
    }

    /**
     * Sets the page's Monday, then looks up the Week whose key is the Monday's epoch milliseconds.
     * A week with no entry gets null from the map, and that null is passed to setData unchanged.
     */
    private void initWeekView(WeekView v, int position) {
        v.setMonday(WeekDate.getNextWeekMonday(mMonday, position));
        if (schedule != null) {
            Week week = null;
            Date monday = WeekDate.getNextWeekMonday(tody, position);
            long mondayT = monday.getTime();
            if (mShowMode == WeekView.SHOW_MODE_STUDENT_SEEMYCLASS) {
                week = schedule.getStudentData().get(mondayT);
            } else {
                week = schedule.getTeacherData().get(mondayT);
            }
            v.setData(week);
            v.setAllCourseData(schedule);
            v.refresh();
        }
    }

    /**
     * Only the views change; initWeekView still picks student or teacher data by the mode given at
     * construction.
     */
    public void setShowMode(int mode) {
        for (WeekView v : views) {
            v.setShowMode(mode);
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, which is how new schedule data reaches pages already on screen.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    private WeekGroupView.OnCellClickListener onCellClickListener;

    @Override
    public void OnItemClick(Object... objs) {
        // The WeekView passes the date, Day and day-part index in that order; a different order or
        // a missing element fails the casts here.
        Date date = (Date) objs[0];
        Day day = (Day) objs[1];
        int daypart = (Integer) objs[2];
        if (date != null) {
            Intent intent = new Intent(activity,
                    ClassEditDateAndTimeActivity.class);
            intent.putExtra("date", date);

            // The cell listener is told only when the tapped cell has a date and a listener is
            // set.
            if (onCellClickListener != null) {
                onCellClickListener.onCellClick(date, daypart);
            }
        }
    }

    public WeekGroupView.OnCellClickListener getOnCellClickListener() {
        return onCellClickListener;
    }

    public void setOnCellClickListener(
            WeekGroupView.OnCellClickListener onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    /**
     * Pages show the new schedule only when they are next instantiated, for example after
     * notifyDataSetChanged.
     */
    public void setData(CourseSchedule data) {
        this.schedule = data;
    }

    public int getAdapterMode() {
        return adapterMode;
    }

    public void setAdapterMode(int adapterMode) {
        this.adapterMode = adapterMode;
    }

    public void setStuCourseStatus(ArrayList<StudentCourseItemVO> datas) {
        for (WeekView v : views) {
            v.setStuCourseStatus(datas);
        }
    }

    public void setStuOfTeacher(ArrayList<UserAccountVO> datas) {
        for (WeekView v : views) {
            v.setStuOfTeacher(datas);
        }
    }

    /**
     * Sets the flag on all four pooled views, and there is no call here that clears it again.
     */
    public void setPublishMode() {
        for (WeekView v : views) {
            v.isPublishMode = true;
        }
    }
    public ArrayList<WeekView> getWeekViews(){
    	return views;
    }
}
