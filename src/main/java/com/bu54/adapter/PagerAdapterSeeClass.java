/*
 * Feeds an endless pager of weeks that show a teacher's scheduled courses, using six reused
 * SeeClassView pages picked by position modulo six. Each page gets a Monday, its position, the
 * week found in schedule.getTeacherData() under that Monday's milliseconds, and the full teacher
 * course map. setData chooses the counting base: with showPreWeeks set, positions count from the
 * first ordered week, otherwise from today's week. With the first constructor, views report a pick
 * on a new week through the listener, and a confirmed switch moves every view to the new position,
 * resets course statuses and redraws. The listener, status and mode setters apply to every pooled
 * view.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Week;
import com.bu54.custom.SeeClassGroupView;
import com.bu54.custom.SeeClassView;
import com.bu54.custom.WeekView;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.util.WeekDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class PagerAdapterSeeClass extends PagerAdapter {

    private CourseSchedule schedule;
    private Context activity;

    private final static int cacheNum = 6;
    private ArrayList<SeeClassView> views;

    /**
     * The first constructor hands this starting value of -1 to every view.
     */
    private Integer currentPagerPosition = new Integer(-1);

    private Date tody;
    private Date firstWeekMonday;
    private Date mMonday;

    private int mShowMode = WeekView.SHOW_MODE_TEACHER_DETAIL;

    private PagerAdapterPublishClass.OnSelectNewPagerListener mOnSelectNewPagerListener = new PagerAdapterPublishClass.OnSelectNewPagerListener() {
        public void OnSelectNewPager(int newPosition) {
            showChangeStartPagerDialog(newPosition);
        }

        public void OnFristSelectPager(int fristPosition) {
            // The first pick is pushed to all six views at once, with no dialog.
            for (SeeClassView web : views) {
                web.setCurrentPagerPosition(fristPosition);
            }
        }

    };

    /**
     * Only this constructor sets firstWeekMonday and installs the pick listener on the views.
     */
    public PagerAdapterSeeClass(Context a, CourseSchedule schedule) {
        this.schedule = schedule;
        this.activity = a;
        tody = Bu54Application.getInstance().getCurrentDate();
        mMonday = WeekDate.getMonday(tody);
        firstWeekMonday = mMonday;
        if (schedule != null) schedule.setCurrentDate(tody);

        views = new ArrayList<SeeClassView>();
        for (int i = 0; i < cacheNum; i++) {
            SeeClassView weekView = new SeeClassView(a);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.WRAP_CONTENT;
            weekView.setLayoutParams(params);
            weekView.setCurrentPagerPosition(currentPagerPosition);
            weekView.setOnSelectNewPagerListener(mOnSelectNewPagerListener);

            views.add(weekView);
        }
    }

    /**
     * This constructor leaves firstWeekMonday null and installs no pick listener. Paging from the
     * first ordered week therefore needs setData with a non-null schedule first.
     */
    public PagerAdapterSeeClass(Activity a, CourseSchedule schedule,
                                int showMode) {
        this.schedule = schedule;
        this.activity = a;
        tody = Bu54Application.getInstance().getCurrentDate();
        mMonday = WeekDate.getMonday(tody);

        mShowMode = showMode;
        if (schedule != null) schedule.setCurrentDate(tody);

        views = new ArrayList<SeeClassView>();
        for (int i = 0; i < cacheNum; i++) {
            SeeClassView weekView = new SeeClassView(a);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.WRAP_CONTENT;
            weekView.setLayoutParams(params);
            views.add(weekView);
        }
    }

    private void showChangeStartPagerDialog(final int newPosition) {
        new AlertDialog.Builder(activity)
                .setTitle("")
                .setMessage("已更换起始周，之前所选课程将自动清空。")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // All views are moved before the statuses change, and refresh runs
                                // last so the redraw reflects both.
                                for (SeeClassView web : views) {
                                    web.setCurrentPagerPosition(newPosition);
                                }
                                // Requires a non-null schedule, since getTeacherAllSchedules is
                                // called on it directly.
                                Iterator it = schedule.getTeacherAllSchedules().iterator();
                                while (it.hasNext()) {
                                    CourseScheduleVO course = (CourseScheduleVO) it
                                            .next();
                                    // status 5 (selected) falls back to 1
                                    if (course.getStatus().intValue() == 5) {
                                        course.setStatus(1);
                                    }
                                }

                                refresh();
                            }
                        }).setNegativeButton("取消", null).create().show();
    }

    public void refresh() {
        for (SeeClassView web : views) {
            web.refresh();
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SeeClassView view = views.get(position % cacheNum);
        // mShowPreWeeks stays false until setData is called, so by default pages count from
        // today's week.
        if (mShowPreWeeks) {
            initAllWeekView(view, position);
        } else
            initWeekView(view, position);
        container.addView(view);
        return view;
    }

    public Date getDateOfPosition(int position) {
        // Counts from tody whatever mShowPreWeeks holds.
        return WeekDate.getNextWeekMonday(tody, position);
    }

    public void setShowMode(int showMode) {

        // Writes showMode, a separate field from the mShowMode set by the second constructor, and
        // redraws each view at once instead of waiting for it to be rebound.
        this.showMode = showMode;
        for (SeeClassView weekView : views) {
            weekView.setShowMode(showMode);
            weekView.refresh();
        }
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
        // POSITION_NONE makes notifyDataSetChanged re-create every attached page, which rebinds
        // the pooled views through instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    private int showMode = -1;
    private ArrayList<Week> mOrderWeeks;
    private boolean mShowPreWeeks;

    private void initWeekView(SeeClassView view, int position) {
        // The shown Monday counts from mMonday and the lookup key from tody's Monday, both with
        // the same position.
        view.setMonday(WeekDate.getNextWeekMonday(mMonday, position));
        view.setMyPosition(position);
        if (schedule != null) {
            Date monday = WeekDate.getNextWeekMonday(tody, position);
            long key = monday.getTime();
            // The key is the Monday's time in milliseconds and must equal the stored key exactly.
            Week week = schedule.getTeacherData().get(key);
            view.setData(week);
            // Every page gets the whole teacher course map, not just its own week.
            view.setAllCourseMap(schedule.teacherCourseMap);
            view.refresh();
        } else {
            view.setData(null);
            view.refresh();
        }
    }

    /**
     * Here the position counts weeks from firstWeekMonday, the first ordered week, rather than from
     * today.
     */
    private void initAllWeekView(SeeClassView view, int position) {
        view.setMonday(WeekDate.getNextWeekMonday(firstWeekMonday, position));
        view.setMyPosition(position);
        if (schedule != null) {
            // Here the display date and the lookup key come from the same Monday, unlike in
            // initWeekView.
            Date monday = WeekDate.getNextWeekMonday(firstWeekMonday, position);
            long key = monday.getTime();
            Week week = schedule.getTeacherData().get(key);
            view.setData(week);
            view.setAllCourseMap(schedule.teacherCourseMap);
            view.refresh();
        } else {
            view.setData(null);
            view.refresh();
        }
    }

    public void setData(CourseSchedule data, boolean showPreWeeks) {
        // The flag is stored even when data is null, and in that case firstWeekMonday keeps its
        // old value.
        mShowPreWeeks = showPreWeeks;
        this.schedule = data;
        if (this.schedule != null) {
            mOrderWeeks = schedule.getOrderWeeks();
            // Requires at least one ordered week, as get(0) is read without a check; that week's
            // mondayDate becomes position 0.
            firstWeekMonday = new Date(mOrderWeeks.get(0).mondayDate);
        }
    }

    private int getViewPosition(int pagerPosition) {
        // Same modulo as in instantiateItem, so a negative position would give a negative index.
        return pagerPosition % cacheNum;
    }

    public ArrayList<SeeClassView> getWeekViews() {
        return views;
    }

    public void setOnCourseClickListener(
            SeeClassGroupView.OnCourseClickListener onCourseClickListener) {
        // Setting the listener on all six pooled views reaches every page, because pages are only
        // ever these views.
        for (SeeClassView weekView : views) {
            weekView.setOnCourseClickListener(onCourseClickListener);
        }
    }

    public void setOnViewClickListener(
            SeeClassGroupView.OnViewClickListener onViewClickListener) {
        for (SeeClassView weekView : views) {
            weekView.setOnViewClickListener(onViewClickListener);
        }
    }

    public void setCourseStatus(ArrayList<StudentCourseItemVO> mCourseStatus) {
        for (SeeClassView weekView : views) {
            // Each view receives the same list.
            weekView.setCourseStatus(mCourseStatus);
        }
    }


}
