/*
 * Builds a week schedule pager with a date-range header and previous/next arrow buttons. init
 * inflates the layout, binds a PagerAdapterPublishClass to the ViewPager and shows the range text
 * for today. onPageSelected passes the page position with today to WeekDate, updates the header
 * and records mCurrentPosition. The arrow buttons and setCurrentPosition move the pager starting
 * from that recorded position. setData hands the schedule and current page to the adapter, and
 * getCourseScheduleTimes reads computed times back from it.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.adapter.PagerAdapterPublishClass;
import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.CourseScheduleTime;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

public class PublishClassGroupView extends LinearLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private Date today;
    private CourseSchedule data;
    private int mShowMode = WeekView.SHOW_MODE_TEACHER_DETAIL;
    private ViewPager mViewPager;
    private ImageButton mImgButtonLeft, mImgButtonRight;
    private PagerAdapterPublishClass mPagerAdapter;
    private TextView mTextViewDate;

    public PublishClassGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(WeekView.SHOW_MODE_TEACHER_DETAIL);
    }

    public PublishClassGroupView(Context context) {
        super(context);
        init(WeekView.SHOW_MODE_TEACHER_DETAIL);
    }

    public PublishClassGroupView(Context context, int showMode) {
        super(context);
        init(showMode);
    }

    private void init(int showMode) {
        mShowMode = showMode;
        today = Bu54Application.getInstance().getCurrentDate();
        // This cast requires the view to be created with an Activity context; any other context
        // throws ClassCastException.
        Activity context = (Activity) getContext();
        // Inflated with no parent, so the root gets its layout params set explicitly before it is
        // added.
        View view = context.getLayoutInflater().inflate(
                R.layout.layout_publishclass_group_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        addView(view, params);
        mTextViewDate = (TextView) view.findViewById(R.id.textview_date);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_weekviews);
        mImgButtonLeft = (ImageButton) view
                .findViewById(R.id.imagebutton_date_left);
        mImgButtonRight = (ImageButton) view
                .findViewById(R.id.imagebutton_date_right);
        // The cast assumes the pager's parent in that layout is a LinearLayout. The same params
        // object is set back after the page margin is applied.
        LayoutParams pagerParams = (LinearLayout.LayoutParams) mViewPager
                .getLayoutParams();
        // Starts with no schedule; setData supplies it later.
        mPagerAdapter = new PagerAdapterPublishClass(context, null);
        mViewPager
                .setPageMargin((int) getContext()
                        .getResources()
                        .getDimension(R.dimen.viewpager_margin_weekgroup));
        mViewPager.setLayoutParams(pagerParams);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mTextViewDate.setText(WeekDate.getDateDurationText(today));
        mImgButtonLeft.setOnClickListener(this);
        mImgButtonRight.setOnClickListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Page index copied from onPageSelected. The arrow clicks step from this value rather than
     * reading the pager's current item.
     */
    int mCurrentPosition;

    @Override
    public void onPageSelected(int position) {
        // The page position and today go to WeekDate together, so the header range follows the
        // page index.
        Date currentDate = WeekDate.getNextWeekMonday(today, position);
        mTextViewDate.setText(WeekDate.getDateDurationText(currentDate));
        mCurrentPosition = position;
    }

    public void setData(CourseSchedule data) {
        this.data = data;
        int currentItem = mViewPager.getCurrentItem();
        // The current page index is passed with the data before the adapter is told to refresh its
        // pages.
        mPagerAdapter.setData(this.data, currentItem);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_date_left:
                // Stops at page 0; the right arrow below steps one page forward with animation.
                if (mCurrentPosition > 0) {
                    mCurrentPosition--;
                    mViewPager.setCurrentItem(mCurrentPosition, true);
                }
                break;
            case R.id.imagebutton_date_right:
                mCurrentPosition++;
                mViewPager.setCurrentItem(mCurrentPosition, true);
                break;

            default:
                break;
        }
    }

    public void setCurrentPosition(int position) {
        // Negative positions are ignored. A valid position jumps without animation after
        // mCurrentPosition is updated.
        if (position >= 0) {
            mCurrentPosition = position;
            mViewPager.setCurrentItem(mCurrentPosition);
        }
    }
    /**
     * Delegates to the adapter, which holds the schedule pages; the two lengths and the week count
     * are passed through unchanged.
     */
    public ArrayList<CourseScheduleTime> getCourseScheduleTimes(
            float weekDayTimelen,float hollidayTimelen,int weekCount){
    	return mPagerAdapter.getCourseScheduleTimes(weekDayTimelen, hollidayTimelen, weekCount);
    }
}
