/*
 * Shows, as a dialog-style activity, a student's scheduled lessons for one date, one row per
 * schedule. onCreate reads the schedules, status records, course map, date and teacher list from
 * intent extras, then initViews builds each row: findViews caches the row's widgets in a Tag and
 * fillViewWithData fills them from the course, teacher and status lookups. Confirm sends the
 * schedule, date and process type back to the caller with result code 2. Complain opens
 * StuToushuTeaDialog, and this activity finishes when that screen returns. A touch that no child
 * view consumes also finishes it.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.bean.CourseSchedule;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.CourseEnum;
import com.bu54.util.CourseUtil;
import com.bu54.util.Grade;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class StuSeeMyClassDialog extends Activity {

    private LayoutInflater mInflater;

    /**
     * These values travel in the result intent under "processType" so the caller can tell which
     * action was chosen.
     */
    public static final int PROCESS_TYPE_CONFIRM = 0x01;

    public static final int PROCESS_TYPE_COMPLAIN = 0x02;

    public static final int PROCESS_TYPE_CLOCK = 0x03;

    /**
     * Each schedule becomes one row; initViews iterates it without a null check, so the
     * "schedules" extra must be present.
     */
    ArrayList<CourseScheduleVO> schedules;

    /**
     * Per-date lesson records searched by getStuScheduleStatus to find a schedule's status.
     */
    ArrayList<StudentCourseItemVO> mCourseItems;

    /**
     * Its studentCourseMap maps a schedule's course id to the course details shown in the row.
     */
    CourseSchedule mCourse;

    /**
     * The day being shown; it is formatted for status matching and forwarded in every outgoing
     * intent.
     */
    Date date;

    ArrayList<TeacherProfileVO> mMyTeachers;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_stu_see_myclass);

        mInflater = getLayoutInflater();

        Intent intent = getIntent();
        schedules = (ArrayList<CourseScheduleVO>) intent.getSerializableExtra("schedules");
        mCourseItems = (ArrayList<StudentCourseItemVO>) intent.getSerializableExtra("mCourseItems");
        mCourse = (CourseSchedule) intent.getSerializableExtra("mCourse");
        date = (Date) intent.getSerializableExtra("date");
        mMyTeachers = (ArrayList<TeacherProfileVO>) intent.getSerializableExtra("mMyTeachers");

        // All fields must be read from the intent before this, since building the rows reads every
        // one of them.
        initViews();

    }

    private void initViews() {
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_content);
        // Rows are added in list order; an empty list leaves the content layout empty.
        for (CourseScheduleVO schedule : schedules) {
            View view = mInflater.inflate(R.layout.dialog_stu_see_myclass, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // findViews must come first because fillViewWithData reads the Tag it stores on the
            // view.
            findViews(view);
            fillViewWithData(view, schedule);
            layout.addView(view, params);
        }
    }

    private void fillViewWithData(View view, CourseScheduleVO schedule) {

        Tag tag = (Tag) view.getTag();

        int courseId = schedule.getCourseId();
        HashMap<Integer, TeacherCourseVO> courseMap = mCourse.studentCourseMap;

        TeacherCourseVO course = courseMap.get(courseId);
        // A schedule whose course id is missing from the map keeps the layout's default texts, and
        // its buttons get no listeners.
        if (course != null) {

            String subjectCode = course.getSubjectCode();
            CourseEnum courseObj = CourseEnum.getCourse(subjectCode);
            String subject = "";
            String price = "";
            String address = "";
            String grade = "";
            String week = "";

            subject = courseObj.getCourseName();
            grade = Grade.GetGrade(course.getGrade());
            price = course.getPrice() + "元/小时";
            address = CourseUtil.getFormatAddressTypeName(course.getStudyType());
            // The formatted study-type name is kept here because address is overwritten with the
            // course title on the next line.
            String addtype = address;
            address = course.getTitle();

            // The week number is 1-based, so week 3 reads weekText[2], then the day-part text, a
            // colon, and the formatted start and end hours joined by "-".
            week = WeekDate.weekText[schedule.getWeek() - 1] + WeekDate.getDayPartText(schedule.getDayPart()) + "："
                    + WeekDate.formatHourText(schedule.getStartHour()) + "-" + WeekDate.formatHourText(schedule.getEndHour());

            // The numeric teacher id is turned into a string to compare with user_id; if no
            // teacher matches, the name and address views keep their defaults.
            TeacherProfileVO teacher = getTeacherById("" + schedule.getTeacherId());
            if (teacher != null) {
                tag.mTextViewName.setText(teacher.getTeacher_alias() + "(" + teacher.getNickname() + ")");
                tag.mTextViewAddressDetail.setText(teacher.getDisplay_addr());
            }

            tag.mTextViewSubjectAnd.setText(grade + "  " + subject);
            tag.mTextViewPrice.setText(price);
            tag.mTextViewAddressType.setText(addtype);
            tag.mTextViewCourseTime.setText(week);

            String sid = schedule.getId().toString();

            // 0 means no matching record for this schedule on this date.
            int state = getStuScheduleStatus(sid, date);

            tag.mButtonConfirm.setOnClickListener(new ProcessListener(schedule, PROCESS_TYPE_CONFIRM));

            tag.mButtonComplain.setOnClickListener(new ProcessListener(schedule, PROCESS_TYPE_COMPLAIN));

            // status 2 leaves no action for this lesson
            if (state == 2) {
                tag.mButtonConfirm.setVisibility(View.GONE);
                tag.mButtonComplain.setVisibility(View.GONE);
            }

        }

    }

    private TeacherProfileVO getTeacherById(String teacherId) {
        if (!TextUtils.isEmpty(teacherId)) {
            if (mMyTeachers != null && mMyTeachers.size() > 0) {
                for (TeacherProfileVO t : mMyTeachers) {
                    // The match ignores case and the first matching teacher wins.
                    if (t.getUser_id().equalsIgnoreCase(teacherId)) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    private void findViews(View view) {
        Tag tag = new Tag();

        tag.mTextViewName = (TextView) view.findViewById(R.id.textview_teacher_alise);
        tag.mTextViewSubjectAnd = (TextView) view.findViewById(R.id.textview_subject);
        tag.mTextViewPrice = (TextView) view.findViewById(R.id.textview_price);
        tag.mTextViewAddressType = (TextView) view.findViewById(R.id.textview_address_type);
        tag.mTextViewAddressDetail = (TextView) view.findViewById(R.id.textview_address_detail);
        tag.mTextViewWeekCircle = (TextView) view.findViewById(R.id.textview_weekcircle);
        tag.mTextViewCourseTime = (TextView) view.findViewById(R.id.textview_course_time);
        tag.mButtonConfirm = (Button) view.findViewById(R.id.button_confirm);
        // The complain action is bound to the button_cancel widget.
        tag.mButtonComplain = (Button) view.findViewById(R.id.button_cancel);

        view.setTag(tag);
    }

    /**
     * Holds one row's widgets so that filling the row needs no repeated findViewById calls.
     */
    class Tag {
        public TextView mTextViewName;

        public TextView mTextViewSubjectAnd;

        public TextView mTextViewPrice;

        public TextView mTextViewAddressType;

        public TextView mTextViewAddressDetail;

        public TextView mTextViewWeekCircle;

        public TextView mTextViewCourseTime;

        public Button mButtonConfirm;

        public Button mButtonComplain;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.finish();
        return true;
    }

    /**
     * Returns the status of the first record whose study_date equals studyDate formatted by
     * getDateTextType3 and whose schedule_id equals scheduleId; both comparisons trim and ignore
     * case, though scheduleId itself is not trimmed. A null or empty list, or no match, returns 0.
     */
    public int getStuScheduleStatus(String scheduleId, Date studyDate) {
        if (mCourseItems != null && mCourseItems.size() > 0) {
            for (int i = 0; i < mCourseItems.size(); i++) {
                StudentCourseItemVO itemVO = mCourseItems.get(i);
                String study_date = itemVO.getStudy_date();
                String schedule_id = itemVO.getSchedule_id();
                if (study_date.trim().equalsIgnoreCase(WeekDate.getDateTextType3(studyDate).trim())
                        && schedule_id.trim().equalsIgnoreCase(scheduleId)) {
                    return new Integer(itemVO.getStatus());
                }

            }
        }
        return 0;
    }

    /**
     * Each row's buttons get their own listener holding that row's schedule and the action type.
     */
    class ProcessListener implements android.view.View.OnClickListener {
        CourseScheduleVO schedule;

        int processType;

        public ProcessListener(CourseScheduleVO schedule, int processType) {
            this.schedule = schedule;
            this.processType = processType;
        }

        public void onClick(View v) {

            // A complaint passes the teacher id, schedule id and date to the complaint screen
            // instead of returning to the caller.
            if (processType == PROCESS_TYPE_COMPLAIN) {
                Intent intent = new Intent(StuSeeMyClassDialog.this, StuToushuTeaDialog.class);
                intent.putExtra("mTeacherId", schedule.getTeacherId().toString());
                intent.putExtra("scheduleId", schedule.getId().toString());
                intent.putExtra("date", date);
                // Request code 1 is what onActivityResult checks to close this dialog after the
                // complaint screen returns.
                StuSeeMyClassDialog.this.startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent();
                intent.putExtra("schedule", schedule);

                intent.putExtra("date", date);
                intent.putExtra("processType", processType);
                // Result code 2 carries the schedule, date and process type; finishing right after
                // delivers it to the caller.
                setResult(2, intent);
                finish();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This closes the dialog whatever result the complaint screen returned.
        if (requestCode == 1) {
            finish();
        }
    }
}
