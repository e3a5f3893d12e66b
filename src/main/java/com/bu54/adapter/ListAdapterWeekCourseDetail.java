/*
 * Shows one week of a course schedule as a list of seven day rows. Each row is headed by a date
 * and holds one small card per scheduled course. getView takes the Day at the row's position from
 * the Week, derives the row date from the start Date and that position through WeekDate, and fills
 * the row's inner LinearLayout with cards built by generateCourseView. Cards are cut out of the
 * same row layout that getView inflates, and view lookups are cached in the DayTag and CourseTag
 * holders stored as view tags.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.custom.ArrayWheelAdapter;
import com.bu54.custom.WheelView;
import com.bu54.net.vo.CourseScheduleVO;
import com.shiquanshimei.R;

import java.util.Date;

public class ListAdapterWeekCourseDetail extends BaseAdapter implements View.OnClickListener {

    private Activity mContext;
    /**
     * Source of the Day entries. When null the list is empty; when set, its data list must hold at
     * least seven entries, because getCount reports seven rows and getItem and getView index it by
     * position.
     */
    private Week week;
    /**
     * Reference date for the rows; each row's date is computed from this and the row position.
     */
    private Date mDate;
    LayoutInflater inflater;

    public ListAdapterWeekCourseDetail(Week data, Activity context, Date date) {
        mContext = context;
        week = data;
        mDate = date;
        inflater = mContext.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On the first use of a row view, inflate it and cache its course container and date label
        // in a DayTag, so recycled views skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_student_pick_class, null);
            DayTag courseTag = new DayTag();
            courseTag.layoutWeekCourse = (LinearLayout) convertView.findViewById(R.id.layout_week_course);
            courseTag.textViewDate = (TextView) convertView.findViewById(R.id.textview_date);
            convertView.setTag(courseTag);
        }

        DayTag tag = (DayTag) convertView.getTag();
        LinearLayout layoutWeekCourse = tag.layoutWeekCourse;
        TextView textViewDate = tag.textViewDate;
        // A recycled row still holds the course cards of the day it showed before, so they are
        // cleared before new ones are added.
        layoutWeekCourse.removeAllViews();

        if (week != null) {
            Day day = week.getData().get(position);
            if (day != null) {

                // The row date depends only on mDate and the position, not on the Day, so both
                // branches compute it the same way.
                Date rowDate = com.bu54.util.WeekDate.getNextDay(mDate, position);
                textViewDate.setText(com.bu54.util.WeekDate.getDateTextType2(rowDate));

                // Each schedule list yields one card per entry, added in the order schedule1,
                // schedule2, schedule3; a null or empty list adds nothing.
                if (day.schedule1 != null && day.schedule1.size() > 0) {
                    for (CourseScheduleVO item : day.schedule1) {
                        View courseView = generateCourseView();
                        CourseTag courseTag = (CourseTag) courseView.getTag();
                        courseTag.textViewDayPart.setText("上午");
                        // The entry's week count is embedded in the text; a count of 4 gives
                        // "辅导周期(4周)".
                        courseTag.textViewCircle.setText("辅导周期(" + item.getWeek() + "周)");
                        layoutWeekCourse.addView(courseView);
                    }
                }

                if (day.schedule2 != null && day.schedule2.size() > 0) {
                    for (CourseScheduleVO item : day.schedule2) {
                        View courseView = generateCourseView();
                        CourseTag courseTag = (CourseTag) courseView.getTag();
                        courseTag.textViewDayPart.setText("下午");
                        courseTag.textViewCircle.setText("辅导周期(" + item.getWeek() + "周)");
                        layoutWeekCourse.addView(courseView);
                    }
                }

                if (day.schedule3 != null && day.schedule3.size() > 0) {
                    for (CourseScheduleVO item : day.schedule3) {
                        View courseView = generateCourseView();
                        CourseTag courseTag = (CourseTag) courseView.getTag();
                        courseTag.textViewDayPart.setText("下午");
                        courseTag.textViewCircle.setText("辅导周期(" + item.getWeek() + "周)");
                        layoutWeekCourse.addView(courseView);
                    }
                }

            } else {
                // A null Day is still a row: it shows only the date, followed by the " (无课)"
                // suffix.
                Date rowDate = com.bu54.util.WeekDate.getNextDay(mDate, position);
                textViewDate.setText(com.bu54.util.WeekDate.getDateTextType2(rowDate) + " (无课)");
            }
        }

        return convertView;
    }

    /**
     * Builds one course card by inflating a full row layout and detaching its layout_day_course
     * child. The child must be removed from its inflated parent because Android will not add a
     * view that already has a parent, and getView adds it next. The card's labels are cached in a
     * CourseTag on the card, where getView reads them back.
     */
    private View generateCourseView() {
        ViewGroup dayView = (ViewGroup) inflater.inflate(R.layout.item_list_student_pick_class, null);
        LinearLayout layoutWeekCourse = (LinearLayout) dayView.findViewById(R.id.layout_week_course);
        RelativeLayout layoutDayCourse = (RelativeLayout) dayView.findViewById(R.id.layout_day_course);
        layoutWeekCourse.removeView(layoutDayCourse);

        CourseTag courseTag = new CourseTag();
        courseTag.textViewDayPart = (TextView) layoutDayCourse.findViewById(R.id.textview_morning);
        courseTag.textViewTime = (TextView) layoutDayCourse.findViewById(R.id.textview_time);
        courseTag.textViewCircle = (TextView) layoutDayCourse.findViewById(R.id.textview_course_circle);
        layoutDayCourse.setTag(courseTag);
        layoutDayCourse.setOnClickListener(this);
        return layoutDayCourse;
    }

    private void showDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_scroll_view, null);
        // 添加滚轮
        WheelView wv = null;
        String[] content = {"辅导1周", "辅导2周", "辅导3周", "辅导4周", "辅导1周", "辅导2周", "辅导3周", "辅导4周"};
        wv.setVisibleItems(3);
        wv.setAdapter(new ArrayWheelAdapter<String>(content));
        wv.setCurrentItem(2);

        Dialog customDialog = new Dialog(mContext, R.style.custom_dialog);
        android.view.WindowManager.LayoutParams windowParams = customDialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        windowParams.x = 0;
        windowParams.y = 0;

        int screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        layout.setMinimumWidth(screenWidth);
        customDialog.onWindowAttributesChanged(windowParams);
        customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(layout);
        customDialog.show();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Day at this position, which may be null. It relies on week being non-null,
        // which holds whenever getCount is above zero.
        return week.getData().get(position);
    }

    @Override
    public int getCount() {
        // Always seven rows when a Week is set, however many Day entries it holds.
        return week == null ? 0 : 7;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Holder for a course card's labels, stored as the card's tag by generateCourseView.
     */
    class CourseTag {
        TextView textViewDayPart;
        TextView textViewTime;
        TextView textViewCircle;
    }

    class DayTag {
        LinearLayout layoutWeekCourse;
        TextView textViewDate;
    }
}
