/*
 * Builds one row per schedule for a course picker, lets the user set how many weeks each row
 * books, and turns checked rows into order items. Callers set the start date with setDate, then
 * call setData, which inflates the rows and records each row's widgets in a PickCourseTag. That
 * tag is kept both as the row's tag and in a map keyed by schedule id. Tapping a row's week label
 * opens ItemPickerDialog for a result, and onActivityResult applies the returned week count to
 * that row. processPickedSchedules then reads the rows back in the order they were added and
 * splits each checked schedule into picked and leftover date ranges.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.data.PickCourseOrderItem;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.util.GlobalCache;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CoursePickViewGroup extends LinearLayout implements View.OnClickListener{
	/**
	 * Taken from the view's context in init; used to inflate rows and to start the picker for a
	 * result.
	 */
	private Activity activity;
	/**
	 * The list passed to setData, held by reference; index i matches the row at index i of views,
	 * which processPickedSchedules relies on.
	 */
	private ArrayList<PickCourseOrderItem> mPickedItems;
	/**
	 * First day of the booking; each row's date text, its week counts and the split points in
	 * processPickedSchedules are measured from it, so it must be set before setData.
	 */
	private Date pickStartDate;
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Row state by schedule id, so a picker result carrying only the id can find its row; a
	 * repeated id keeps only the last row's tag.
	 */
	private HashMap<Integer, PickCourseTag> tags = new HashMap<Integer, PickCourseTag>();
	private TeacherDetail mTeacherDetail;
	public CoursePickViewGroup(Activity activity) {
		super(activity);
		this.init();
	}
	
	public CoursePickViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

    private void init(){
    	// The cast throws ClassCastException if the view is built with a context that is not an
    	// Activity.
    	activity = (Activity)getContext();
    }
    
    public void setDate(Date date){
    	pickStartDate = date;
    }
    
    public void setTeacherDetail(TeacherDetail mTeacherDetail) {
		this.mTeacherDetail = mTeacherDetail;
	}

    /**
     * Adds one inflated row per item, in list order, so views and mPickedItems share indexes.
     */
    public void setData(TeacherCourseVO course, ArrayList<PickCourseOrderItem> schedules){
    	mPickedItems = schedules;
    	LayoutInflater inflater = activity.getLayoutInflater();
    	for(PickCourseOrderItem pickItem : schedules){
    		View convertView = inflater.inflate(R.layout.item_list_dialog_pick_class, null);
    		initView(convertView, pickItem);
    		views.add(convertView);
    		addView(convertView);
    	}
    	// nothing previewed yet: pick the first course by default
    	if(!hasAnyPreview(schedules)){
    		PickCourseTag pickCourseTag = (PickCourseTag)views.get(0).getTag();
    		pickCourseTag.checkBoxPick.setChecked(true);
    	}
    }
    
    /**
     * Stops at the first item whose picked preview schedule is non-null; an empty list gives
     * false.
     */
    private boolean hasAnyPreview(ArrayList<PickCourseOrderItem> schedules){
    	boolean result = false;
    	for(PickCourseOrderItem item : schedules){
    		if(item.getPickedPreviewSchedule() != null){
    			result = true;
    			break;
    		}
    	}
    	return result;
    }
    
	/**
	 * Wires one row: builds its tag, registers it under the schedule id, and fills in the time
	 * range, week count and end date. Both branches set the same week count, counted from
	 * pickStartDate to the schedule's end date, and the same end date; only an item that already
	 * has preview schedules starts checked.
	 */
	private void initView(final View convertView, final PickCourseOrderItem pickItem){
		 final PickCourseTag pickCourseTag = new PickCourseTag();
		 pickCourseTag.textViewDateAndTime = (TextView)convertView.findViewById(R.id.textview_date_and_time);
		 pickCourseTag.checkBoxPick = (CheckBox)convertView.findViewById(R.id.checkbox_pick_class);
		 pickCourseTag.textViewWeekCircle = (TextView)convertView.findViewById(R.id.textview_week_cirle);
		 pickCourseTag.textViewOverDate = (TextView)convertView.findViewById(R.id.textview_course_over_date);
		 convertView.setTag(pickCourseTag);
		 final CourseScheduleVO schedule =  pickItem.originalSchedule;
		 tags.put(schedule.getId(), pickCourseTag);
		 String hourDuration = WeekDate.formatHourText(schedule.getStartHour()) + "-" + WeekDate.formatHourText(schedule.getEndHour());
		 String dateText = WeekDate.getDateTextType3(pickStartDate);
		 pickCourseTag.textViewDateAndTime.setText(dateText + "  " + hourDuration);
		 CourseScheduleVO originalSchedule = pickItem.originalSchedule;
		 int weekCircle;
		 Date endDate;
		 if(pickItem.previewSchedules != null &&pickItem.previewSchedules.size()>0){
			 endDate = originalSchedule.getEndDate();
			 weekCircle = WeekDate.getWeekNum(pickStartDate, endDate);
			 pickCourseTag.endDate = endDate;
			 pickCourseTag.textViewWeekCircle.setText("辅导" + weekCircle + "周");
			 pickCourseTag.textViewOverDate.setText(WeekDate.getDateTextType3(endDate));
			 pickCourseTag.checkBoxPick.setChecked(true);
			 pickCourseTag.weekCircle = weekCircle;
		 }else{
			 endDate = originalSchedule.getEndDate();
			 weekCircle = WeekDate.getWeekNum(pickStartDate, endDate);
			 pickCourseTag.endDate = endDate;
			 pickCourseTag.textViewWeekCircle.setText("辅导" + weekCircle + "周");
			 pickCourseTag.weekCircle = weekCircle;
			 pickCourseTag.textViewOverDate.setText(WeekDate.getDateTextType3(endDate));
		 }
		 // The schedule is captured so the dialog can be sized by that schedule's week count and
		 // can return its id.
		 pickCourseTag.textViewWeekCircle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
					showWeekCirclePickDialog(pickCourseTag,schedule);
			}
		 });
		 pickCourseTag.textViewDateAndTime.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		 });
	}
	
	/**
	 * Sends the week labels and the schedule id under request code 1; the result reaches the host
	 * activity, which must pass it on to onActivityResult here, where the request code is not
	 * checked.
	 */
	protected void showWeekCirclePickDialog(PickCourseTag pickCourseTag,
			CourseScheduleVO schedule) {
		Intent intent = new Intent(activity,ItemPickerDialog.class);
		intent.putExtra("value", generateWeekCircleText(schedule));
		intent.putExtra("scheduleId", schedule.getId());
		activity.startActivityForResult(intent, 1);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data == null)
			return;
		// Missing extras fall back to one week and id -1; the id must be a key in tags for the
		// lookup to return a row.
		int weekCircle = data.getIntExtra("weekCircle", 1);
		int scheduleId = data.getIntExtra("scheduleId", -1);
		PickCourseTag pickCourseTag = tags.get(scheduleId);
		pickCourseTag.weekCircle = weekCircle;
		pickCourseTag.textViewWeekCircle.setText("辅导"+pickCourseTag.weekCircle+"周");
		// Passes weekCircle-1 as the offset, so choosing 1 week passes 0 and choosing 3 passes 2
		// to WeekDate.getNextWeek.
		pickCourseTag.endDate = WeekDate.getNextWeek(pickStartDate, weekCircle-1);
		pickCourseTag.textViewOverDate.setText(WeekDate.getDateTextType3(pickCourseTag.endDate));
	}
	
	/**
	 * Builds one label per week, from 1 up to the schedule's week count; a count of 4 gives four
	 * labels for 1 to 4 weeks, and a count of 0 gives an empty array.
	 */
	private String[] generateWeekCircleText(CourseScheduleVO schedule){
		Date endDate = schedule.getEndDate();
		int weekCircle = WeekDate.getWeekNum(pickStartDate, endDate);
		String[] result = new String[weekCircle];
		for(int i = 0; i < weekCircle; i++){
			result[i] = "辅导" + (i+1) + "周";
		}
		return result;
	}
	
	private ArrayList<Integer> generateWeekCircleValue(CourseScheduleVO schedule){
		Date endDate = schedule.getEndDate();
		int weekCircle = WeekDate.getWeekNum(pickStartDate, endDate);
		ArrayList<Integer> result = new ArrayList<Integer>();
		for(int i = 0; i < weekCircle; i++){
			result.add(i+1);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
	 
	}
	
	/**
	 * Walks rows by index and, for each checked one, pairs it with the item at the same index in
	 * mPickedItems. Dates go through WeekDate.formatDate before the day comparisons, and the
	 * picked range is compared with the schedule's own start and end to choose one of four splits.
	 * Each split puts the picked preview and order schedules first, then the leftover ranges,
	 * which keep status 1 and get no id or student id.
	 */
	public ArrayList<PickCourseOrderItem> processPickedSchedules(){
		// Used only for the student id on order schedules; it must be non-null whenever any row is
		// checked.
		Account account = GlobalCache.getInstance().getAccount();
		ArrayList<PickCourseOrderItem> result = new ArrayList<PickCourseOrderItem>();
		for(int i = 0; i < views.size(); i++){
			PickCourseTag pickCourseTag = (PickCourseTag)views.get(i).getTag();
			if(pickCourseTag.checkBoxPick.isChecked()){
				CourseScheduleVO originalSchedule = mPickedItems.get(i).originalSchedule;
				PickCourseOrderItem item = new PickCourseOrderItem();
				item.originalSchedule = originalSchedule;
				int weekCircle = pickCourseTag.weekCircle;
				Date newStartDate = WeekDate.formatDate(pickStartDate);
				Date newEndDate = WeekDate.formatDate(pickCourseTag.endDate);
				Date scheduleStartDate = WeekDate.formatDate(originalSchedule.getStartDate());
				Date scheduleEndDate = WeekDate.formatDate(originalSchedule.getEndDate());
				boolean isEndEquals = WeekDate.isTwoDateInOneDay(newEndDate, scheduleEndDate);
				boolean isStartEquals = WeekDate.isTwoDateInOneDay(newStartDate, scheduleStartDate);
				if(isEndEquals && isStartEquals){
					// picked range covers the whole schedule
					CourseScheduleVO previewSchedule = createNewSchedule(originalSchedule,newStartDate,newEndDate);
					previewSchedule.setStatus(5);
					previewSchedule.setId(originalSchedule.getId());
					CourseScheduleVO orderSchedule = createNewSchedule(originalSchedule,newStartDate,newEndDate);
					orderSchedule.setStatus(2);
					orderSchedule.setId(originalSchedule.getId());
					orderSchedule.setStudentId((int)account.getUserId());
					item.putPreviewSchedule(previewSchedule);
					item.putOrderSchedule(orderSchedule);
				}else if(isStartEquals){
					CourseScheduleVO previewSchedule = createNewSchedule(originalSchedule,scheduleStartDate,newEndDate);
					previewSchedule.setStatus(5);
					previewSchedule.setId(originalSchedule.getId());
					CourseScheduleVO orderSchedule = createNewSchedule(originalSchedule,scheduleStartDate,newEndDate);
					orderSchedule.setStatus(2);
					orderSchedule.setId(originalSchedule.getId());
					orderSchedule.setStudentId((int)account.getUserId());
					item.putPreviewSchedule(previewSchedule);
					item.putOrderSchedule(orderSchedule);
					previewSchedule = createNewSchedule(originalSchedule,WeekDate.getNextWeek(newEndDate, 1),scheduleEndDate);
					orderSchedule = createNewSchedule(originalSchedule,WeekDate.getNextWeek(newEndDate, 1),scheduleEndDate);
					item.putPreviewSchedule(previewSchedule);
					item.putOrderSchedule(orderSchedule);
				}else if(isEndEquals){
					CourseScheduleVO previewSchedule = createNewSchedule(originalSchedule, newStartDate, scheduleEndDate);
					previewSchedule.setStatus(5);
					previewSchedule.setId(originalSchedule.getId());
					CourseScheduleVO orderSchedule = createNewSchedule(originalSchedule, newStartDate, scheduleEndDate);
					orderSchedule.setStatus(2);
					orderSchedule.setId(originalSchedule.getId());
					orderSchedule.setStudentId((int)account.getUserId());
					item.putPreviewSchedule(previewSchedule);
					item.putOrderSchedule(orderSchedule);
					previewSchedule = createNewSchedule(originalSchedule, scheduleStartDate,WeekDate.getPreWeek(newStartDate,1));
					orderSchedule = createNewSchedule(originalSchedule, scheduleStartDate,WeekDate.getPreWeek(newStartDate,1));
					item.putPreviewSchedule(previewSchedule);
					item.putOrderSchedule(orderSchedule);
				}else{
					CourseScheduleVO previewSchedule = createNewSchedule(originalSchedule, newStartDate, newEndDate);
					previewSchedule.setStatus(5);
					previewSchedule.setId(originalSchedule.getId());
					CourseScheduleVO orderSchedule = createNewSchedule(originalSchedule, newStartDate, newEndDate);
					orderSchedule.setStatus(2);
					orderSchedule.setId(originalSchedule.getId());
					orderSchedule.setStudentId((int)account.getUserId());
					item.putPreviewSchedule(previewSchedule);
					item.putOrderSchedule(orderSchedule);
					previewSchedule = createNewSchedule(originalSchedule, scheduleStartDate,WeekDate.getPreWeek(newStartDate,1));
					orderSchedule = createNewSchedule(originalSchedule, scheduleStartDate,WeekDate.getPreWeek(newStartDate,1));
					item.putPreviewSchedule(previewSchedule);
					item.putOrderSchedule(orderSchedule);
					previewSchedule = createNewSchedule(originalSchedule, WeekDate.getNextWeek(newEndDate, 1),scheduleEndDate);
					orderSchedule = createNewSchedule(originalSchedule, WeekDate.getNextWeek(newEndDate, 1),scheduleEndDate);
					item.putPreviewSchedule(previewSchedule);
					item.putOrderSchedule(orderSchedule);
				}
				
				result.add(item);
			}
		}
		return result;
	}
	
	/**
	 * Copies the shared fields, sets the given range and sets status 1; callers set status 5 or 2
	 * after this returns, because a status set earlier would be overwritten here.
	 */
	private CourseScheduleVO createNewSchedule(CourseScheduleVO oldSchedule ,Date startDate,Date endDate){
		CourseScheduleVO newSchedule = new CourseScheduleVO();
		copySchedule(newSchedule,oldSchedule);
		newSchedule.setStartDate(startDate);
		newSchedule.setEndDate(endDate);
		newSchedule.setStatus(1);
		return newSchedule;
	}
	
	/**
	 * Copies course, hours, day part, week, teacher and update time, but sets createTime to the
	 * application's current date; id, status, dates and student id are left to the caller.
	 */
	private void copySchedule(CourseScheduleVO newSchedule , CourseScheduleVO oldSchedule) {
		newSchedule.setCourseId(oldSchedule.getCourseId());
		newSchedule.setCreateTime(Bu54Application.getInstance().getCurrentDate());
		newSchedule.setDayPart(oldSchedule.getDayPart());
		newSchedule.setEndHour(oldSchedule.getEndHour());
		newSchedule.setLastStudyDate(oldSchedule.getLastStudyDate());
		newSchedule.setStartHour(oldSchedule.getStartHour());
		newSchedule.setTeacherId(oldSchedule.getTeacherId());
		newSchedule.setUpdateTime(oldSchedule.getUpdateTime());
		newSchedule.setWeek(oldSchedule.getWeek());
	}

	/**
	 * Per-row state: weekCircle starts at 1 and endDate at null until initView fills them, and
	 * onActivityResult later replaces both.
	 */
	class PickCourseTag{
		public int weekCircle = 1;
		public Date endDate = null;
		CheckBox checkBoxPick;
		TextView textViewWeekCircle;
		TextView textViewOverDate;
		TextView textViewDateAndTime;
	}
}
