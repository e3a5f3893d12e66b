/*
 * Compound view that inflates a week header (date-range text and left/right arrows) above a
 * ViewPager of weeks backed by PagerAdapterSeeClass. Each page index is a week offset, counted
 * from today's Monday, or from the first order week's Monday when setData was called with
 * showPreWeeks. setData, the show mode, course status and click listeners are all forwarded to the
 * adapter, and the header text is refreshed on page changes and on setData. getSelectScheduleItems
 * turns the current page's status-5 schedules into items paired with their dates.
 */
package com.bu54.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.adapter.PagerAdapterSeeClass;
import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Week;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

public class SeeClassGroupView extends LinearLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Modes stored by setShowMode and passed on to the pager adapter. showMode stays -1 until one
	 * is set.
	 */
	public static final int SHOW_MODE_TEACHER_DETAIL = 1;
	public static final int SHOW_MODE_TEACHER = 2;
	public static final int SHOW_MODE_STUDENT = 3;
	public static final int SHOW_MODE_STUDENT_PICK_COURSE = 4;

	private TextView mTextViewDate;
	private ViewPager mViewPager;
	private ImageButton mImgButtonLeft;
	private ImageButton mImgButtonRight;

	private CourseSchedule data;
	private PagerAdapterSeeClass mPagerAdapter;
	/**
	 * Page index kept in step by onPageSelected, the arrow buttons and setCurrentPosition. It has
	 * package visibility.
	 */
	int mCurrentPosition;
	private Date mTodayMonday;
	private Date today;
	private int showMode = -1;
	private boolean mShowPreWeeks;
	private Date firstWeekMonday;

	public SeeClassGroupView(Context context) {
		super(context);
		init();
	}

	public SeeClassGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// firstWeekMonday equals today's Monday until setData with showPreWeeks replaces it.
		today = Bu54Application.getInstance().getCurrentDate();
		mTodayMonday = WeekDate.getMonday(today);
		firstWeekMonday = mTodayMonday;
		Context context = getContext();
		final LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.layout_seeclass_group_view, null);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		layoutParams.gravity = Gravity.CENTER;
		view.setLayoutParams(layoutParams);

		this.addView(view, layoutParams);

		mTextViewDate = (TextView) view.findViewById(R.id.textview_date);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager_weekviews);

		mImgButtonLeft = (ImageButton) view
				.findViewById(R.id.imagebutton_date_left);
		mImgButtonRight = (ImageButton) view
				.findViewById(R.id.imagebutton_date_right);

		// The pager's own layout params are read and applied again unchanged. The adapter starts
		// with null data until setData supplies a schedule.
		LinearLayout.LayoutParams param = (LayoutParams) mViewPager
				.getLayoutParams();
		mPagerAdapter = new PagerAdapterSeeClass(context, null);

		mViewPager.setPageMargin((int) getContext().getResources()
				.getDimension(R.dimen.viewpager_margin_weekgroup));
		mViewPager.setLayoutParams(param);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);

		mTextViewDate.setText(WeekDate.getDateDurationText(mTodayMonday));
		mImgButtonLeft.setOnClickListener(this);
		mImgButtonRight.setOnClickListener(this);

	}

	public void setOnCourseClickListener(
			OnCourseClickListener onCourseClickListener) {
		if (mPagerAdapter != null)
			mPagerAdapter.setOnCourseClickListener(onCourseClickListener);
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		if (mPagerAdapter != null)
			mPagerAdapter.setOnViewClickListener(onViewClickListener);
	}

	public ArrayList<SelectScheduleItem> getSelectScheduleItems() {
		ArrayList<SelectScheduleItem> result = new ArrayList<SeeClassGroupView.SelectScheduleItem>();
		int currentItem = mViewPager.getCurrentItem();
		// Counts from the first order week's Monday with mShowPreWeeks, else from today's Monday.
		// Weeks are looked up by that Monday's epoch milliseconds.
		Date monday = mShowPreWeeks ? firstWeekMonday : WeekDate.getMonday(today);
		// Example: with currentItem 2, pageMonday is getNextWeek(monday, 2), and its getTime()
		// value is the key into getTeacherData(). With null data or no week under that key, the
		// list comes back empty.
		Date pageMonday = WeekDate.getNextWeek(monday, currentItem);
		if (data != null) {
			Week week = data.getTeacherData().get(pageMonday.getTime());
			if (week != null) {
				ArrayList<CourseScheduleVO> allSchedules = week
						.getAllSchedules();
				for (CourseScheduleVO schedule : allSchedules) {
					// Only schedules whose status is 5 are returned. Each date is
					// getNextDay(pageMonday, getWeek() - 1), so a week value of 1 gives offset 0
					// from that Monday.
					if (schedule.getStatus().intValue() == 5) {
						SelectScheduleItem scheduleItem = new SelectScheduleItem();
						scheduleItem.schedule = schedule;
						scheduleItem.date = WeekDate.getNextDay(pageMonday,
								schedule.getWeek() - 1);
						result.add(scheduleItem);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Non-static inner class that pairs a schedule with the date computed for it on the current
	 * page.
	 */
	public class SelectScheduleItem {
		public CourseScheduleVO schedule;
		public Date date;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Date currentDate;
		// Uses the same base Monday as getSelectScheduleItems, so the header and the selected
		// items describe the same week.
		if (mShowPreWeeks) {
			currentDate = WeekDate.getNextWeekMonday(firstWeekMonday, position);
			mTextViewDate.setText(WeekDate.getDateDurationText(currentDate));
		} else {
			currentDate = WeekDate.getNextWeekMonday(mTodayMonday, position);
			mTextViewDate.setText(WeekDate.getDateDurationText(currentDate));
		}
		mCurrentPosition = position;
	}

	public void setData(CourseSchedule courseSchedule, boolean showPreWeeks) {
		// mShowPreWeeks is stored even when the schedule is null. A null schedule leaves the
		// adapter and header untouched, and later page lookups then find no data.
		mShowPreWeeks = showPreWeeks;
		this.data = courseSchedule;
		if (data != null) {
			int currentItem = mViewPager.getCurrentItem();
			mPagerAdapter.setData(data, showPreWeeks);
			mPagerAdapter.notifyDataSetChanged();
			if (showPreWeeks) {
				// mondayDate is used as epoch milliseconds, and getOrderWeeks() must hold at least
				// one week here. The header is recomputed for the page the pager was on before the
				// data change.
				firstWeekMonday = new Date(
						data.getOrderWeeks().get(0).mondayDate);
				mTextViewDate.setText(WeekDate.getDateDurationText(WeekDate
						.getNextWeek(firstWeekMonday, currentItem)));
			} else {
				mTextViewDate
						.setText(WeekDate.getDateDurationText(WeekDate
								.getNextWeek(mTodayMonday, currentItem)));
			}
		}
	}

	public void jump2TodayWeek() {
		int weekNum;
		if (mShowPreWeeks) {
			// The week count minus one becomes the page index. A negative result leaves the page
			// unchanged, because setCurrentPosition ignores it.
			weekNum = WeekDate.getWeekNum(firstWeekMonday, mTodayMonday);
			setCurrentPosition(weekNum - 1);
		} else {
			setCurrentPosition(0);
		}
	}

	public int getShowMode() {
		return showMode;
	}

	public void setShowMode(int showMode) {
		this.showMode = showMode;
		mPagerAdapter.setShowMode(showMode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_date_left: {
			// The left arrow stops at page 0. The right arrow increments without a check here, and
			// the pager receives the new index.
			if (mCurrentPosition > 0) {
				mCurrentPosition--;
				mViewPager.setCurrentItem(mCurrentPosition, true);
			}
			break;
		}
		case R.id.imagebutton_date_right: {
			mCurrentPosition++;
			mViewPager.setCurrentItem(mCurrentPosition, true);
			break;
		}
		}
	}

	public void setCurrentPosition(int position) {
		// Negative positions are ignored, and both mCurrentPosition and the pager stay as they
		// were.
		if (position >= 0) {
			mCurrentPosition = position;
			mViewPager.setCurrentItem(mCurrentPosition);
		}
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public interface OnCourseClickListener {
		void OnCourseClick(CourseScheduleVO schedule, Date date);
	}

	public interface OnViewClickListener {
		void OnViewClick(CourseScheduleVO schedule, Date date);
	}

	public void setCourseStatus(ArrayList<StudentCourseItemVO> mCourseStatus) {
		// Forwarded straight to the adapter without being stored here, so it must be called after
		// init has created the adapter; both constructors do this.
		mPagerAdapter.setCourseStatus(mCourseStatus);
	}

	public void setStuOfTeacher(ArrayList<UserAccountVO> mAllStudentInfo) {

	}

}
