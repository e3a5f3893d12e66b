/*
 * Shows a paged, week-by-week course view with a date header and left and right arrows. init
 * inflates the layout, creates a PagerAdapterWeekViewPublicClass for the chosen show mode and
 * wires the pager and arrows. Swipes and arrow taps both update mCurrentPosition, and
 * onPageSelected rewrites the header from today and that page index. setData,
 * setWeekViewClickMode, setStuCourseStatus and setOnCellClickListener pass their values to the
 * adapter.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.adapter.PagerAdapterWeekViewPublicClass;
import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 该类的最新显示方法，为 com.bu54.adapter.PagerAdapterWeekViewPublicClass
 *
 */
public class WeekGroupView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private ViewPager mViewPager;
	private TextView mTextViewDate;
	private ImageButton mImgButtonLeft;
	private ImageButton mImgButtonRight;

	private PagerAdapterWeekViewPublicClass mPagerAdapter;

	/**
	 * Page 0 stands for the week of this date, read once from the application when the view is
	 * created.
	 */
	private Date today;
	
	//The current position of viewpager
	int mCurrentPosition;

	/**
	 * Kept here and also passed to the adapter, which does the drawing.
	 */
	private CourseSchedule data;
	
	private int mShowMode = WeekView.SHOW_MODE_TEACHER_DETAIL;

	public WeekGroupView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(WeekView.SHOW_MODE_TEACHER_DETAIL);
	}

	public WeekGroupView(Context context)
	{
		super(context);
		init(WeekView.SHOW_MODE_TEACHER_DETAIL);
	}

	public WeekGroupView(Context context , int showMode)
	{
		super(context);
		init(showMode);
	}

	private void init( int showMode )
	{
		mShowMode = showMode;
		today = Bu54Application.getInstance().getCurrentDate();
		
		Activity activity = (Activity) getContext();
		
		View view = activity.getLayoutInflater().inflate(R.layout.layout_week_group_view, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);
		addView(view, params);
		mTextViewDate = (TextView) view.findViewById(R.id.textview_date);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager_weekviews);
		mImgButtonLeft = (ImageButton) view.findViewById(R.id.imagebutton_date_left);
		mImgButtonRight = (ImageButton) view.findViewById(R.id.imagebutton_date_right);

		
		LayoutParams pagerParams = (LayoutParams) mViewPager.getLayoutParams();
		// mPagerAdapter is still null when init runs from a constructor, so this stays -1 and the
		// new adapter is given mode -1.
		int adapterMode = -1;
		if ( mPagerAdapter != null )
		{
			adapterMode = mPagerAdapter.getAdapterMode();
		}
		// Only the student and teacher-detail modes create an adapter; the constructors without a
		// mode use teacher detail.
		if ( mShowMode == WeekView.SHOW_MODE_STUDENT_SEEMYCLASS )
		{
			mPagerAdapter = new PagerAdapterWeekViewPublicClass(activity, null, WeekView.SHOW_MODE_STUDENT_SEEMYCLASS );
		}
		else
		{
			if ( mShowMode == WeekView.SHOW_MODE_TEACHER_DETAIL )
			{
				mPagerAdapter = new PagerAdapterWeekViewPublicClass(activity, null, WeekView.SHOW_MODE_TEACHER_DETAIL );
			}
		}
		//给PageMargin赋值
		mViewPager.setPageMargin((int) getContext().getResources().getDimension( R.dimen.viewpager_margin_weekgroup ));
		mPagerAdapter.setAdapterMode(adapterMode);
		// Puts back the layout params taken from the inflated pager before the adapter is
		// attached.
		mViewPager.setLayoutParams(pagerParams);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mTextViewDate.setText(WeekDate.getDateDurationText(today));
		mImgButtonLeft.setOnClickListener(this);
		mImgButtonRight.setOnClickListener(this);
	}

	public void setOnCellClickListener(OnCellClickListener onCellClickListener)
	{
		if (mPagerAdapter != null)
		{
			// Registering a cell listener also switches the adapter to mode 1, replacing the mode
			// set in init.
			mPagerAdapter.setAdapterMode(1);
			mPagerAdapter.setOnCellClickListener(onCellClickListener);
		}
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// Uses the selected page index to get a date from today through WeekDate and shows that
		// week's range in the header.
		Date currentDate = WeekDate.getNextWeekMonday(today, position);
		mTextViewDate.setText(WeekDate.getDateDurationText(currentDate));
		// Keeps swipes and arrow taps in step, so the arrows move from the page the user actually
		// reached.
		mCurrentPosition = position;
	}

	public void setData(CourseSchedule data)
	{
		this.data = data;
		mPagerAdapter.setData(this.data);
		// The adapter is told its data changed so the pager rebuilds its pages with the new
		// schedule.
		mPagerAdapter.notifyDataSetChanged();
	}

	public void setWeekViewClickMode(int adapterMode)
	{
		mPagerAdapter.setAdapterMode(adapterMode);
	}


	public void setStuCourseStatus(ArrayList<StudentCourseItemVO> courseItems)
	{
		mPagerAdapter.setStuCourseStatus(courseItems);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imagebutton_date_left:
			{
				// The left arrow does nothing on page 0, so the position never goes below zero.
				if (mCurrentPosition > 0) {
					 mCurrentPosition--;
					 mViewPager.setCurrentItem(mCurrentPosition, true);
				}
			}
				
				break;
			case R.id.imagebutton_date_right:
			{
				// The right arrow has no upper check here and moves one page forward.
				mCurrentPosition++;
				mViewPager.setCurrentItem(mCurrentPosition, true);
			}
			
			
				break;
			default:
				break;
		}
	}

	public void setCurrentPosition(int position) {
		// Negative positions are ignored; a valid one moves the pager without animation.
		if (position >= 0) {
			mCurrentPosition = position;
			mViewPager.setCurrentItem(mCurrentPosition);
		}	
	}

	public interface OnCellClickListener
	{
		void onCellClick(Date date, int dayPart);
	}

}
