/*
 * Binds a student's scheduled lessons to ListView rows, one row per ScheduleListItem. getView
 * reuses each row through the Tag holder built by findViews and hides every action control.
 * fillViewWithData then shows the controls that the item's status allows and wires their clicks:
 * confirming the lesson, opening the comment editor, toggling a reminder alarm, checking the
 * cancellation state before opening the complaint dialog, and opening homework or lesson-plan
 * pages in H5MainActivity. The teacher profiles, homework and lesson-plan lists and the
 * CourseSchedule are shared state, set by the constructor or by setData. A successful confirmation
 * removes its row, refreshes the list and sends a message to the owner's Handler.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.CommentEditActivity;
import com.bu54.CommentListActivity;
import com.bu54.H5MainActivity;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.ScheduleListItem;
import com.bu54.custom.StuToushuTeaDialog;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.ComplainScheduleVO;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.nett.PacketError;
import com.bu54.util.AlarmHelper;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;
import com.bu54.util.WeekDate;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter also implements View.OnClickListener, but each row control gets its own anonymous
 * listener in fillViewWithData.
 */
public class ListAdapterStudentCourse extends BaseAdapter implements View.OnClickListener {

    /**
     * Rows shown by the list. requestConfirmSchedule removes entries from this list directly, so
     * the caller's list object is changed too.
     */
    private List<ScheduleListItem> data;
    private LayoutInflater         inflater;
    private Context                context;
    private CourseSchedule         mCourse;
    /**
     * Teacher profiles searched by getMyTeacher to fill the name and avatar of each row and to
     * supply the teacher id for the complaint dialog.
     */
    private ArrayList<TeacherProfileVO> mAllTeacherInfo;
    /**
     * Shared by every row. While one confirm request is in flight, taps on any row's confirm
     * button are ignored until the request's success or error callback clears the flag.
     */
    private boolean                isLoading = false;

    /**
     * Receives an empty message with what 100 after a lesson is confirmed.
     */
    Handler handler;

    /**
     * Stores the references as given. mCourse must be non-null before the first getView, because
     * fillViewWithData reads its teacherCourseMap without a null check.
     */
    public ListAdapterStudentCourse(Context context, List<ScheduleListItem> scheduleItems,
            CourseSchedule course, ArrayList<TeacherProfileVO> teacherInfos, ArrayList<HomeworkInformationVo> homeworks, ArrayList<HomeworkInformationVo> knowledges,Handler handler) {
        this.data = scheduleItems;
        this.context = context;
        this.mCourse = course;
        this.mAllTeacherInfo = teacherInfos;
        this.homeworks = homeworks;
        this.knowledges = knowledges;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }
    
    
    /**
     * Each null argument keeps the previous value. A caller can therefore refresh only some of the
     * sources, and the list is redrawn in every case.
     */
    public void setData(List<ScheduleListItem> scheduleItems,ArrayList<HomeworkInformationVo> homeworks, ArrayList<HomeworkInformationVo> knowledges,
            ArrayList<TeacherProfileVO> teacherInfos, CourseSchedule course){
        if (scheduleItems != null) {
            this.data = scheduleItems;
        }
        if (homeworks != null) {
            this.homeworks = homeworks;
        }
        if (knowledges != null) {
            this.knowledges = knowledges;
        }
        if (teacherInfos != null) {
            this.mAllTeacherInfo = teacherInfos;
        }
        if (course != null) {
            this.mCourse = course;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range check. Callers must pass a position below getCount with a
        // non-null list.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. findViews attaches the Tag
        // holder that the code below reads with getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course_list_student, null);
            findViews(convertView);
        }

        Tag mTag = (Tag) convertView.getTag();
        // Recycled rows keep the visibility from their last item. All six controls are hidden
        // first, and fillViewWithData turns on only the ones the current item's status and data
        // call for.
        mTag.mCheckBox.setVisibility(View.GONE);
        mTag.mButtonDelete.setVisibility(View.GONE);
        mTag.mButtonPingjia.setVisibility(View.GONE);
        mTag.mButtonPingJia.setVisibility(View.GONE);
        mTag.mButtonPlan.setVisibility(View.GONE);
        mTag.mButtonHomework.setVisibility(View.GONE);
        fillViewWithData(convertView, data.get(position), position);

        return convertView;
    }

    private void fillViewWithData(View view, final ScheduleListItem scheduleItem, final int position) {

        // The schedule, the date, the position and the teacher info are captured as finals so the
        // click listeners created below act on this row's item even after the view is recycled.
        final CourseScheduleVO schedule = scheduleItem.schecule;
        final Date date = new Date(scheduleItem.courseTime);
        // The display address comes from the logged-in account's TeacherDetail and is used when
        // the course has no sgrade.
        TeacherDetail detail = GlobalCache.getInstance().getAccount().getTeacherDetail();

        // Looks up the teacher's course by the schedule's course id. When no entry exists,
        // subject, grade and address are left blank, and the alarm toggle gets no listener.
        TeacherCourseVO course = mCourse.teacherCourseMap.get(schedule.getCourseId());

        Tag tag = (Tag) view.getTag();
        // The same date text is used below as the key for finding this lesson's homework and
        // lesson plan.
        String s = WeekDate.getStudyDateText(schedule, date);// 获得课程时间的显示
        tag.mTextViewCourseTime.setText(s);

        String subjectName = "";
        String gradeName = "";
        if (course != null) {
            subjectName = MetaDbManager.getInstance(context).getSubjectName(course.getSubjectCode());// 科目的显示
            // An empty sgrade means the address comes from the account detail and the grade from
            // getGrade. Otherwise the schedule's own address and the sgrade are used.
            if (TextUtils.isEmpty(course.getSgrade())) {
                tag.mTextViewAddressDetail.setText(detail.getDisplayAddr());
                gradeName = MetaDbManager.getInstance(context).getGradeTextsByIdText(
                        course.getGrade());// 年级的显示
            } else {
                tag.mTextViewAddressDetail.setText(schedule.getAddr());
                gradeName = MetaDbManager.getInstance(context).getGradeTextsByIdText(
                        course.getSgrade());// 年级的显示
            }
        }
        tag.mTextViewSubject.setText(gradeName + " " + subjectName);// 课程,例如(大学·高等数学)

        // getStudyTypeString turns codes into labels. For example, "2,3" becomes "教学点,老师上门".
        if (schedule.getStudyType() != null) {
            tag.mTextViewStudyType.setText(getStudyTypeString(schedule.getStudyType().toString()));
        }
        tag.mTextViewStudyType.setVisibility(View.VISIBLE);

        schedule.getStatus();
        tag.mTextViewSubject.setText(gradeName + subjectName + " "
                + (schedule.getStudyType() == null ? "" : getStudyTypeString(schedule.getStudyType().toString())));
        tag.mTextViewStudyType.setVisibility(View.GONE);

        MetaDbManager.getInstance(context).getGradeTextsByIdText(schedule.getGrade());
        if ("2".equals(schedule.getStudyType())) {

        }
        // Only statuses 0 to 4 change the status icon. Statuses 0 and 3 show the same controls:
        // the alarm toggle, plan, homework, confirm and cancel. Status 1 shows confirm and cancel.
        // Status 2 shows only the comment button. Status 4 shows a cancel button labeled as
        // already cancelled.
        int courseStatus = scheduleItem.status;
        if (courseStatus == 0) {
            tag.mImageViewCourseStatus.setVisibility(View.GONE);
            tag.mCheckBox.setVisibility(View.VISIBLE);
            tag.mButtonPlan.setVisibility(View.VISIBLE);
            tag.mButtonHomework.setVisibility(View.VISIBLE);
            tag.mButtonPingjia.setVisibility(View.VISIBLE);
            tag.mButtonDelete.setVisibility(View.VISIBLE);
            tag.mButtonDelete.setText("取消上课");

        } else if (courseStatus == 1) {
            // 等待确认上课
            tag.mImageViewCourseStatus.setImageResource(R.drawable.icon_course_waitfor_confirm);
            tag.mImageViewCourseStatus.setVisibility(View.VISIBLE);
            tag.mCheckBox.setVisibility(View.GONE);
            tag.mButtonPingjia.setVisibility(View.VISIBLE);
            tag.mButtonDelete.setVisibility(View.VISIBLE);
            tag.mButtonDelete.setText("取消上课");
        } else if (courseStatus == 2) {
            // 已确认上课
            tag.mImageViewCourseStatus.setImageResource(R.drawable.icon_course_confirm);
            tag.mImageViewCourseStatus.setVisibility(View.VISIBLE);
            tag.mButtonPingJia.setVisibility(View.VISIBLE);
            tag.mCheckBox.setVisibility(View.GONE);
        } else if (courseStatus == 3) {
            tag.mImageViewCourseStatus.setVisibility(View.GONE);
            tag.mCheckBox.setVisibility(View.VISIBLE);
            tag.mButtonPlan.setVisibility(View.VISIBLE);
            tag.mButtonHomework.setVisibility(View.VISIBLE);
            tag.mButtonPingjia.setVisibility(View.VISIBLE);
            tag.mButtonDelete.setVisibility(View.VISIBLE);
            tag.mButtonDelete.setText("取消上课");
        } else if (courseStatus == 4) {
            tag.mImageViewCourseStatus.setVisibility(View.GONE);
            tag.mButtonDelete.setVisibility(View.VISIBLE);
            tag.mButtonDelete.setText("已取消");
        }

        // Opens the comment editor for this schedule's teacher, without confirming the lesson.
        tag.mButtonPingJia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context, CommentEditActivity.class);
                intent.putExtra(CommentListActivity.TEACHERIDFILED, schedule.getTeacherId());
                context.startActivity(intent);
            }
        });

        // 确认上课
        tag.mButtonPingjia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The flag is set before the request starts, so a second tap while the first
                // request is pending sends nothing.
                if(!isLoading){
                    isLoading =true;
                    requestConfirmSchedule(schedule, date,position);
                }
            }
        });
        // The alarm toggle's selected state mirrors whether AlarmHelper already holds a reminder
        // for this schedule and date.
        final AlarmHelper alarmHelper = new AlarmHelper(context);
        final boolean clockSetted = alarmHelper.isClockSetted(schedule, date);
        tag.mCheckBox.setSelected(clockSetted);
        final TeacherProfileVO info = getMyTeacher(schedule.getTeacherId());
        // The listener is cleared first, so a recycled row whose new item lacks teacher info or a
        // course does not keep the previous item's alarm handler.
        tag.mCheckBox.setOnClickListener(null);
        if (info != null) {
            tag.mTextViewStuName.setText(info.getTeacher_alias());
            ImageUtil.setDefaultImage(tag.mImageviewStuHead, info.getGender(), 2);
            ImageLoader.getInstance(context).DisplayImage(true, info.getAvatar(), tag.mImageviewStuHead, 170);
            if (course != null) {
                final TeacherProfileVO myTeacher = info;
                final TeacherCourseVO teacherCourseVO = course;
                tag.mCheckBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String formatHourText = WeekDate.formatHourText(schedule.getStartHour());
                        // The toggle's own selected state picks the action. An unselected toggle
                        // sets the reminder and becomes selected, and a selected one cancels the
                        // reminder and becomes unselected. cancelClock gets the same title and
                        // message that setClock was given.
                        if (!v.isSelected()) {

                            alarmHelper.setClock(
                                    schedule,
                                    date,
                                    "上课提醒",
                                    "您预约" + myTeacher.getTeacher_alias() + "今天 "
                                            + formatHourText + " 的"
                                            + Util.getTeacherSubjectString(teacherCourseVO.getSubjectCode()) + "课，还有30分钟就要上课了，请做好准备。");
                            Toast.makeText(
                                    context,
                                    "设置成功，闹钟将在上课前30分钟提醒您。",
                                    Toast.LENGTH_LONG).show();
                            v.setSelected(true);
                        } else {

                            alarmHelper.cancelClock(
                                    schedule,
                                    date,
                                    "上课提醒",
                                    "您预约" + myTeacher.getTeacher_alias() + "今天 "
                                            + formatHourText + " 的"
                                            + Util.getTeacherSubjectString(teacherCourseVO.getSubjectCode()) + "课，还有30分钟就要上课了，请做好准备。");
                            Toast.makeText(
                                    context,
                                    "闹钟已取消",
                                    Toast.LENGTH_LONG).show();
                            v.setSelected(false);
                        }
                    }

                });
            }
        }

        // Before any cancellation dialog opens, the server is asked for this schedule's complaint
        // status on the given study date.
        tag.mButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ZJsonRequest jsonRequest = ZJsonRequest.getDefault();

                ComplainScheduleVO complainSchedule = new ComplainScheduleVO();
                complainSchedule.setId(schedule.getId());
                complainSchedule.setStudyDate(date);
                jsonRequest.setData(complainSchedule);

                HttpUtils_2.httpPost(context, "/api/user/complainschedule/get", jsonRequest,
                        new BaseRequestCallback() {

                            @Override
                            public void onSuccess(int retCode, Object response) {

                                // The response is cast straight to Integer, so the callback
                                // expects a numeric status body.
                                int status = (Integer) response;
                                // A status of 3 only shows a toast warning against repeating the
                                // request. Any other status opens the complaint dialog.
                                if (3 == status) {

                                    Toast.makeText(context, "课程正在取消处理中，请不要重复操作",
                                            Toast.LENGTH_LONG).show();
                                } else {

                                    Intent intent = new Intent(context, StuToushuTeaDialog.class);
                                    intent.putExtra("scheduleId", schedule.getId() + "");
                                    intent.putExtra("date", date);
                                    // The dialog opens only when the teacher profile was found,
                                    // because it needs the teacher's user id.
                                    if (info != null) {
                                        intent.putExtra("mTeacherId", info.getUser_id());
                                        context.startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String msg) {

                                Toast.makeText(context, "获取课程状态失败",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
        // 作业
        HomeworkInformationVo mHome = isHaveHomeworks(WeekDate.getStudyDateText(schedule, date));
        // Homework is matched by the lesson's date text. When a match exists, the button opens it
        // in H5MainActivity with the session token in the query string.
        if (mHome != null) {
            tag.mButtonHomework.setVisibility(View.VISIBLE);
            final HomeworkInformationVo mHome1 = mHome;
            tag.mButtonHomework.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, H5MainActivity.class);
                    intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "作业");
                    String url = GlobalCache.getWAP_ADDRESS();
                    // A homework whose isDown is true opens the parsing page with a homework_id
                    // parameter. Any other homework opens the doHomework page with an id
                    // parameter.
                    if (mHome1.isDown()) {
                        url += "do/homework/parsing/";
                        url += "?token=" + GlobalCache.getInstance().getToken()
                                + "&homework_id=" + mHome1.getId();
                    } else {
                        url += "do/homework/doHomework/";
                        url += "?token=" + GlobalCache.getInstance().getToken() + "&id="
                                + mHome1.getId();
                    }

                    intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
                    context.startActivity(intent);

                }
            });
        } else {
            tag.mButtonHomework.setVisibility(View.GONE);
        }
        // 教案
        HomeworkInformationVo Knowledges = isHaveKnowledges(WeekDate.getStudyDateText(schedule,
                date));
        // The lesson plan is matched the same way as homework. Its page URL always carries the
        // token, the plan id and formid=1.
        if (Knowledges != null) {
            tag.mButtonPlan.setVisibility(View.VISIBLE);
            final HomeworkInformationVo Knowledges1 = Knowledges;
            tag.mButtonPlan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(context, H5MainActivity.class);
                    intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "教案");
                    String url = GlobalCache.getWAP_ADDRESS();
                    url += "do/knowledge/detail/";
                    url += "?token=" + GlobalCache.getInstance().getToken() + "&id="
                            + Knowledges1.getId() + "&formid=1";
                    intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);

                    context.startActivity(intent);
                }
            });
        } else {
            tag.mButtonPlan.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the schedule id as a string, together with the study date formatted by
     * getDateTextType3, to mark the lesson as attended.
     */
    private void requestConfirmSchedule(final CourseScheduleVO schedule, Date date,final int position) {
 
        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();

        StudentCourseItemVO itemVO = new StudentCourseItemVO();
        itemVO.setSchedule_id(schedule.getId()+"");
        itemVO.setStudy_date(WeekDate.getDateTextType3(date));
        jsonRequest.setData(itemVO);
        HttpUtils_2.httpPost(context, "api/student/study/add", jsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int retCode, Object response) {

                        Toast.makeText(context, "确认上课成功", Toast.LENGTH_LONG).show();
                        showPingjiaDialog(schedule.getTeacherId());
                        // Removes the entry at the position captured when the row was bound, then
                        // redraws the list and notifies the Handler. The isLoading flag is cleared
                        // only after these steps.
                        data.remove(position);
                        notifyDataSetChanged();
                        handler.sendEmptyMessage(100);
                        isLoading = false;
                        }


                    @Override
                    public void onError(int errorCode, String msg) {
                        // Clearing the flag on error lets the user tap confirm again.
                        isLoading = false;
                        Toast.makeText(context, "确认上课失败", Toast.LENGTH_LONG).show();
                        if (errorCode == PacketError.item_not_found.getCode()) {
                        }

                    }
                });
    }

    /**弹出评价老师的选择框
     * @param teacherId 老师id
     */
    private void showPingjiaDialog(final int teacherId) {
        // The confirm button opens the comment editor for the teacher. The cancel button has a
        // null listener, so it only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("是否对老师进行评价");
        builder.setTitle("评价老师");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, CommentEditActivity.class);
                intent.putExtra(CommentListActivity.TEACHERIDFILED, teacherId);
                context.startActivity(intent);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Returns null for a null or non-positive id, or for an empty or null list. Otherwise it
     * returns the first profile whose user_id equals the id's decimal text, ignoring case. For
     * example, id 42 matches user_id "42".
     */
    public TeacherProfileVO getMyTeacher(Integer teacherId) {

        if (mAllTeacherInfo != null && mAllTeacherInfo.size() > 0 && teacherId != null
                && teacherId > 0) {

            for (TeacherProfileVO teacher : mAllTeacherInfo) {

                if (teacherId.toString().equalsIgnoreCase(teacher.getUser_id())) {
                    return teacher;
                }
            }
        }

        return null;
    }

    /**
     * An empty or null string gives "". A single code maps to one label, and an unknown code also
     * gives "".
     */
    private String getStudyTypeString(String studyType) {

        String result = "";
        if (TextUtils.isEmpty(studyType)) {
            return result;
        } else if (studyType.contains(",")) {
            String[] split = studyType.split(",");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < split.length; i++) {

                if ("3".equalsIgnoreCase(split[i])) {
                    sb.append("老师上门");
                } else if ("2".equalsIgnoreCase(split[i])) {

                    sb.append("教学点");
                } else if ("1".equalsIgnoreCase(split[i])) {

                    sb.append("学生上门");
                }

                if (i == split.length - 1) {
                    // 最后一项后不加分隔符
                } else {
                    sb.append(",");
                }
            }
            return sb.toString();
        } else if ("3".equalsIgnoreCase(studyType)) {
            return "老师上门";
        } else if ("2".equalsIgnoreCase(studyType)) {
            return "教学点";
        } else if ("1".equalsIgnoreCase(studyType)) {
            return "学生上门";
        }
        return result;
    }

    /**
     * Lists searched by isHaveHomeworks and isHaveKnowledges. setData replaces them only when it
     * is given a non-null list.
     */
    ArrayList<HomeworkInformationVo> homeworks;
    ArrayList<HomeworkInformationVo> knowledges;

    /**
     * View holder stored as the row view's tag. Its fields are filled once by findViews and then
     * reused by every later getView on that view.
     */
    class Tag {

        public ImageView mImageviewStuHead;
        public TextView  mTextViewStuName;
        public TextView  mTextViewSubject;
        public TextView  mTextViewStudyType;
        public TextView  mTextViewCourseTime;
        public TextView  mTextViewAddressDetail;
        public ImageView mImageViewCourseStatus;
        public TextView  mCheckBox;
        public Button    mButtonDelete;
        public Button    mButtonPingjia;
        public Button    mButtonPingJia;
        public Button    mButtonPlan;
        public Button    mButtonHomework;
        public TextView  mTextViewCourseStatus;// 课程状态

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Returns the first homework whose schooltime equals the given date text, or null. Every entry
     * needs a non-null schooltime because equals is called on it.
     */
    private HomeworkInformationVo isHaveHomeworks(String str) {

        if (homeworks != null) {

            for (HomeworkInformationVo vo : homeworks) {

                if (vo.schooltime.equals(str)) {
                    return vo;
                }
            }

        }
        return null;
    }

    /**
     * The same search as isHaveHomeworks, run over the lesson-plan list.
     */
    private HomeworkInformationVo isHaveKnowledges(String str) {

        if (knowledges != null) {

            for (HomeworkInformationVo vo : knowledges) {

                if (vo.schooltime.equals(str)) {
                    return vo;
                }
            }

        }

        return null;

    }

    /**
     * Looks up each child view once per inflated row. Setting the tag last makes the holder
     * available to the getTag call in getView.
     */
    private void findViews(View view) {

        Tag mTag = new Tag();

        mTag.mTextViewStuName = (TextView) view.findViewById(R.id.textview_student_name);// 老师名称
        mTag.mImageviewStuHead = (ImageView) view.findViewById(R.id.imageview_stu_head);
        mTag.mTextViewSubject = (TextView) view.findViewById(R.id.textview_subject);// 科目
        mTag.mTextViewStudyType = (TextView) view.findViewById(R.id.textview_study_type);// 学习方式，是上门还是教学点
        mTag.mTextViewCourseTime = (TextView) view.findViewById(R.id.textview_course_time);// 课程时间
        mTag.mTextViewAddressDetail = (TextView) view.findViewById(R.id.textview_address_detail);
        mTag.mImageViewCourseStatus = (ImageView) view.findViewById(R.id.imageview_course_status);

        mTag.mCheckBox = (TextView) view.findViewById(R.id.checkbox_clock);
        mTag.mButtonDelete = (Button) view.findViewById(R.id.button_delete_course);
        mTag.mButtonPingjia = (Button) view.findViewById(R.id.button_pingjia);
        mTag.mButtonPingJia = (Button) view.findViewById(R.id.button_ping_jia);// 跳转评价
        mTag.mButtonPlan = (Button) view.findViewById(R.id.button_teacher_plan);
        mTag.mButtonHomework = (Button) view.findViewById(R.id.button_homework);
        mTag.mTextViewCourseStatus = (TextView) view.findViewById(R.id.textview_course_status);

        view.setTag(mTag);
    }

}
