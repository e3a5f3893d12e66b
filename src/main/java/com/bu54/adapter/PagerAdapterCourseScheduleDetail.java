/*
 * Supplies an endless horizontal pager of weeks for a course schedule, each page showing a day
 * picker above a list of that week's courses. Four page views are inflated once in the constructor
 * and reused by taking the position modulo four. Each view's tag holds its picker and list, so
 * instantiateItem can rebind them without searching the layout. For a page at position n, the week
 * comes from schedule.getWeekAt(n), and the list also gets the Monday that
 * WeekDate.getNextWeekMonday computes from the schedule's current date. The schedule must be
 * non-null before any page is built.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.custom.OverScrollListView;
import com.bu54.custom.PickDayOfWeekView;
import com.bu54.util.LogUtil;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

public class PagerAdapterCourseScheduleDetail extends PagerAdapter {

    /**
     * Size of the view pool; reuse holds only while no more than four pages are attached at once,
     * since positions 1 and 5 both map to view 1.
     */
    private final static int cacheNum = 4;
    private CourseSchedule schedule;
    private Activity activity;
    private Date today = Bu54Application.getInstance().getCurrentDate();
    private Date moday = WeekDate.getMonday(today);
    private ArrayList<View> views;

    public PagerAdapterCourseScheduleDetail(CourseSchedule schedule, Activity activity) {
        this.schedule = schedule;
        this.activity = activity;
        if (schedule != null)
            schedule.setCurrentDate(Bu54Application.getInstance().getCurrentDate());
        views = new ArrayList<View>();

        LayoutInflater inflater = activity.getLayoutInflater();
        for (int i = 0; i < cacheNum; i++) {
            View view = inflater.inflate(R.layout.item_viewpager_student_pick_class, null);
            PickDayOfWeekView pickView = (PickDayOfWeekView) view.findViewById(R.id.pickview_week);
            OverScrollListView listView = (OverScrollListView) view.findViewById(R.id.overlistview_week);

            PagerTag tag = new PagerTag();
            tag.pickView = pickView;
            tag.listView = listView;
            view.setTag(tag);
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        // An effectively endless count lets the user keep paging forward week after week.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.d("destroyItem " + position);
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d("instantiateItem " + position);
        // Rebinding overwrites whatever page this pooled view last showed; destroyItem only
        // detaches it.
        View view = views.get(position % cacheNum);
        PagerTag tag = (PagerTag) view.getTag();
        PickDayOfWeekView pickView = tag.pickView;
        OverScrollListView listView = tag.listView;

        initPickView(pickView, schedule.getWeekAt(position));
        initListView(listView, schedule.getWeekAt(position), WeekDate.getNextWeekMonday(schedule.getCurrentDate(), position));
        container.addView(view);
        return view;
    }

    public Date getDate(int position) {
        // Offsets from moday, the Monday of the date captured when the adapter was built, not from
        // the schedule's current date.
        return WeekDate.getNextWeek(moday, position);
    }

    private void initListView(OverScrollListView listView, Week week, Date monday) {
        // A new list adapter is built on each bind, so no list state carries over from the week
        // this view showed before.
        ListAdapterWeekCourseDetail adapter = new ListAdapterWeekCourseDetail(week, activity, monday);
        listView.setAdapter(adapter);
    }

    private void initPickView(PickDayOfWeekView pickView, Week week) {
        // reset runs first so days disabled for the view's previous week don't linger on the
        // reused picker.
        pickView.reset();
        if (week == null) {
            pickView.disableAllChild();
        } else {
            // Indexes 0 to 6 are asked of the week, and each index whose Day is null gets its
            // picker entry disabled; a null week disables them all.
            for (int i = 0; i < 7; i++) {
                Day day = week.getDayOfWeek(i);
                if (day == null)
                    pickView.disableChild(i);
            }
        }
    }

    class PagerTag {
        PickDayOfWeekView pickView;
        OverScrollListView listView;
    }
}
