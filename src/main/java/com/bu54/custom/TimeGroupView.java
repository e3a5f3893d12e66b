/*
 * Builds and manages a vertical list of ClassEditTimeView rows placed above a centred add button.
 * Rows come from three paths: the button adds an empty row tagged with label 2, setData adds one
 * filled row per entry in a Day's three schedule lists, and addTimeView(EditCourseItem, Date) adds
 * a row filled from a course item. Every row's delete button takes it out of the on-screen
 * container. Rows from the button or a course item also move from timeViews to deleteTimeViews,
 * which callers read through the getters. Rows from the filled path instead ask for confirmation
 * and set their tag's label to 1.
 */
package com.bu54.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bu54.bean.Day;
import com.bu54.data.EditCourseItem;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 添加课程界面，编辑课程页面中的时间块集合view，管理对时间块view的删除和添加动作
 */
public class TimeGroupView extends LinearLayout
{

	// 用于存储TimeView
	private ArrayList<ClassEditTimeView> timeViews = new ArrayList<ClassEditTimeView>();

	// 用于存储待删除的Timeview
	private ArrayList<ClassEditTimeView> deleteTimeViews = new ArrayList<ClassEditTimeView>();

	/**
	 * Inner vertical container holding only the time rows, so rows are inserted above the add
	 * button rather than after it.
	 */
	private LinearLayout layoutTimeViews;

	private Activity activity;

	public TimeGroupView(Context context)
	{
		super(context);
		init();
	}

	public TimeGroupView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		// The context must be an Activity, or this cast throws ClassCastException; it is also
		// reused for every child view and dialog.
		activity = (Activity) getContext();
		// 创建TimeView的放置处
		addLayoutOfTiewViews();
		// 添加一个"添加按钮"
		ImageButton button = new ImageButton(activity);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = 28;
		layoutParams.bottomMargin = 40;
		button.setLayoutParams(layoutParams);
		button.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		button.setImageResource(R.drawable.selector_course_time_add);
		// The button goes into this view after the container, so it stays the last child however
		// many rows are added later.
		addView(button, layoutParams);
		
		// 为按钮添加点击事件
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TimeGroupView.this.addTimeView();
			}
		});
	}
	
	/**
	 * 根据data 生成多个时间块的视图
	 * @param data
	 */
	public void setData( Day data )
	{
		// A null Day adds nothing, but schedule1, schedule2 and schedule3 must each be non-null or
		// size() throws.
		if ( data != null )
		{
			ArrayList<CourseScheduleVO> schedule = data.schedule1;
			for ( int i = 0 ; i < schedule.size() ; i++ )
			{
				CourseScheduleVO courseScheduleVO = schedule.get( i );
				// The week count for a row comes from the entry's own start and end dates through
				// WeekDate.
				int weekcircle = WeekDate.getWeekNum( courseScheduleVO.getStartDate() , courseScheduleVO.getEndDate() );
				addTimeView( courseScheduleVO.getStartHour() , courseScheduleVO.getEndHour() , courseScheduleVO.getDayPart() , weekcircle  );
			}
			
			schedule = data.schedule2;
			for ( int i = 0 ; i < schedule.size() ; i++ )
			{
				CourseScheduleVO courseScheduleVO = schedule.get( i );
				int weekcircle = WeekDate.getWeekNum( courseScheduleVO.getStartDate() , courseScheduleVO.getEndDate() );
				addTimeView( courseScheduleVO.getStartHour() , courseScheduleVO.getEndHour() , courseScheduleVO.getDayPart() , weekcircle  );
			}
			
			schedule = data.schedule3;
			for ( int i = 0 ; i < schedule.size() ; i++ )
			{
				CourseScheduleVO courseScheduleVO = schedule.get( i );
				int weekcircle = WeekDate.getWeekNum( courseScheduleVO.getStartDate() , courseScheduleVO.getEndDate() );
				addTimeView( courseScheduleVO.getStartHour() , courseScheduleVO.getEndHour() , courseScheduleVO.getDayPart() , weekcircle  );
			}
		}
	}

	/**
	 * 为TimeView们创建一个线性layout作为它们的容器
	 */
	private void addLayoutOfTiewViews()
	{
		layoutTimeViews = new LinearLayout(activity);
		LayoutParams timeViewsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutTimeViews.setLayoutParams(timeViewsParams);
		layoutTimeViews.setOrientation(LinearLayout.VERTICAL);
		layoutTimeViews.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(layoutTimeViews);
	}

	/**
	 * 添加一个TimeView
	 */
	public ClassEditTimeView addTimeView(Integer startHour , Integer endHour ,int dayPart, int weekCircle )
	{
		final ClassEditTimeView timeView = new ClassEditTimeView(activity);
		// Rows are appended in call order, so setData lists schedule1 entries first, then
		// schedule2, then schedule3.
		timeView.fillViewWithData(startHour, endHour, dayPart , weekCircle );
		layoutTimeViews.addView(timeView.getContentView());
		timeViews.add(timeView);
		timeView.SetDellButtonOnclickListener(new ClassEditTimeView.DelButtonClickListener()
		{
			@Override
			public void onDelButtonClick()
			{
				// The row is removed only after the positive button is pressed; "否" just closes
				// the dialog.
				new AlertDialog.Builder(activity).setTitle("").setMessage("确定要删除该时间？").setPositiveButton("是", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						layoutTimeViews.removeView(timeView.getContentView());
						// Unlike the other two paths, the row stays in timeViews; only its tag,
						// when one exists, gets label 1.
						if ( timeView.getTimeTag() != null )
							timeView.getTimeTag().label = 1;
					}
				}).setNegativeButton("否", null).show();
			}
		});
		
		return timeView;
	}
	/**
	* 添加一个TimeView
	*/
	public void addTimeView()
	{
		final ClassEditTimeView timeView = new ClassEditTimeView(activity);
		layoutTimeViews.addView(timeView.getContentView());
		timeViews.add(timeView);
		// No fillViewWithData call here, so the row keeps the default contents ClassEditTimeView
		// gives it.
		timeView.setTimeTag( timeView.new TimeTag( null , 2));
		timeView.SetDellButtonOnclickListener(new ClassEditTimeView.DelButtonClickListener()
		{
			@Override
			public void onDelButtonClick()
			{
				layoutTimeViews.removeView(timeView.getContentView());
				// Moving the row between the two lists lets the caller tell kept rows from removed
				// ones through the getters.
				timeViews.remove(timeView);
				deleteTimeViews.add(timeView);
			}
		});
	}
	/**
	 * 根据课程项添加一个TimeView
	 */
	public void addTimeView( EditCourseItem editCourseItem , Date startDate )
	{
		final ClassEditTimeView timeView = new ClassEditTimeView(activity);
		layoutTimeViews.addView(timeView.getContentView());
		timeViews.add(timeView);
		// setValue runs before fillTimeViewWithCourseItem, which then sets the displayed hours and
		// week count.
		timeView.setValue( editCourseItem );
		timeView.SetDellButtonOnclickListener(new ClassEditTimeView.DelButtonClickListener()
		{
			@Override
			public void onDelButtonClick()
			{
				layoutTimeViews.removeView(timeView.getContentView());
				timeViews.remove(timeView);
				deleteTimeViews.add(timeView);
			}
		});
		
		fillTimeViewWithCourseItem( timeView , editCourseItem , startDate );
	}
	
	public void fillTimeViewWithCourseItem( ClassEditTimeView timeView , EditCourseItem editCourseItem , Date startDate )
	{
		CourseScheduleVO schedule = editCourseItem.preViewSchedule;
		// Counts weeks from the passed startDate rather than the schedule's own start date.
		int weekCircle = WeekDate.getWeekNum( startDate , schedule.getEndDate() );
		timeView.fillViewWithData( schedule.getStartHour() , schedule.getEndHour() , schedule.getDayPart() , weekCircle );
		// Only statuses 1, 2 and 3 call setEnable; any other status leaves the row as created.
		if(schedule.getStatus()==2||schedule.getStatus()==3||schedule.getStatus()==1){
			timeView.setEnable();
		}
	}

	public ArrayList<ClassEditTimeView> getTimeViews()
	{
		// Returns the field itself, so changes made by a caller also change the lists this view
		// tracks.
		return timeViews;
	}

	public ArrayList<ClassEditTimeView> getDelTimeViews()
	{
		return this.deleteTimeViews;
	}
}
