/*
 * Turns a list of teacher schedule entries into list rows, each showing a lesson's time, subject,
 * grade, address, study type and status icon, plus the action buttons that the entry's status
 * allows. getView inflates a row or reuses a recycled one, caches its child views in a Tag, resets
 * every optional view to its default, and then hands the row to fillViewWithData. fillViewWithData
 * reads the schedule entry, the matching course in the CourseSchedule's map, the cached teacher
 * account, and the student, homework and plan lists passed to the constructor. The row's buttons
 * open H5MainActivity pages whose URLs carry the session token, open the comment editor, show a
 * delete dialog that passes a one-day schedule to the fragment, or set and cancel an alarm through
 * AlarmHelper.
 */
package com.bu54.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.CommentEditActivity;
import com.bu54.CommentListActivity;
import com.bu54.H5MainActivity;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.ScheduleListItem;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.slidingmenu.NewClassSubjectFragment;
import com.bu54.util.AlarmHelper;
import com.bu54.util.BusinessUtil;
import com.bu54.util.GlobalCache;
import com.bu54.util.ImageLoader;
import com.bu54.util.WeekDate;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListAdapterTeacherCourse extends BaseAdapter implements
        View.OnClickListener {

    /**
     * Holds one row's child views so a recycled row skips findViewById; findViews creates it and
     * stores it as the row's tag. mPlanBackground keeps the plan button's original background, so
     * it can be restored after a row swaps in the pressed drawable.
     */
    class Tag {

        public TextView  mTextViewStuName;
        public ImageView mImageviewStuHead;
        public TextView  mTextViewSubject;
        public TextView  mTextViewStudyType;

        public TextView  mTextViewCourseTime;
        public TextView  mTextViewAddressDetail;

        public ImageView mImageViewCourseStatus;

        public CheckBox  mCheckBox;

        public Button    mButtonDelete;
        public Button    mButtonPingjia;
        public Button    mButtonPlan;
        public Button    mButtonHomework;
        public Drawable  mPlanBackground;

        public TextView  mTextViewCourseStatus;
    }

    /**
     * May be null, in which case getCount reports no rows; setData only swaps the reference, and
     * the list redraws only after notifyDataSetChanged.
     */
    private List<ScheduleListItem> data;
    private Context                context;
    private LayoutInflater         inflater;
    /**
     * Its teacherCourseMap is looked up by each schedule's course id to get subject, grade and
     * study type.
     */
    private CourseSchedule         mCourse;
    private NewClassSubjectFragment fragment;
    /**
     * Searched by getMyStudent to find the student booked on a schedule.
     */
    private ArrayList<UserAccountVO> mAllStudentInfo;
    /**
     * These two lists are consulted through BusinessUtil to decide the homework button label and
     * whether the plan button is disabled.
     */
    ArrayList<HomeworkInformationVo> mHomeWorks;
    ArrayList<HomeworkInformationVo> mTeacherPlans;


    /**
     * Stores the given lists by reference, so later changes the caller makes to them show up on
     * the next redraw.
     */
    public ListAdapterTeacherCourse(NewClassSubjectFragment fragment,Context context,
            List<ScheduleListItem> data, CourseSchedule course,ArrayList<UserAccountVO> studentInfos,ArrayList<HomeworkInformationVo> homeWorks,ArrayList<HomeworkInformationVo> teacherPlans) {

        this.data = data;
        this.context = context;
        this.fragment = fragment;
        mCourse = course;
        mAllStudentInfo = studentInfos;
        mHomeWorks = homeWorks;
        mTeacherPlans = teacherPlans;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ScheduleListItem> data){
        this.data = data;
    }
    @Override
    public int getCount() {

        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids do not follow an item when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // Only freshly inflated rows reach findViews, which attaches the Tag that the cast
            // below relies on.
            convertView = inflater.inflate(R.layout.item_course_list_teacher,
                    null);
            findViews(convertView);

        }

        // A recycled row keeps whatever the previous entry made visible, so every optional view is
        // put back to its default here, and fillViewWithData then only turns on what this entry's
        // status needs.
        Tag tag = (Tag) convertView.getTag();
        // 默认不显示
        tag.mCheckBox.setVisibility(View.GONE);
        tag.mButtonDelete.setVisibility(View.GONE);
        tag.mButtonPingjia.setVisibility(View.GONE);
        tag.mButtonPlan.setVisibility(View.GONE);
        tag.mButtonHomework.setVisibility(View.GONE);
        tag.mTextViewAddressDetail.setVisibility(View.VISIBLE);
        tag.mTextViewStudyType.setVisibility(View.VISIBLE);
        tag.mImageViewCourseStatus.setVisibility(View.VISIBLE);
        //image 
        tag.mImageviewStuHead.setImageResource(R.drawable.xuesheng_default);
        fillViewWithData(convertView, data.get(position));

        return convertView;
    }

    
    private void fillViewWithData(View view, ScheduleListItem scheduleItem) {

        // courseTime is read as epoch milliseconds. The course map needs an entry for this
        // schedule's course id, because the subject code is read from it immediately.
        final CourseScheduleVO schedule = scheduleItem.schecule;
        final Date date = new Date(scheduleItem.courseTime);
        TeacherDetail teacherDetail = GlobalCache.getInstance().getAccount()
                .getTeacherDetail();
       
        final TeacherCourseVO teacherCourseVO = mCourse.teacherCourseMap.get(schedule.getCourseId());

        Tag tag = (Tag) view.getTag();
        // 时间
        String time = WeekDate.getStudyDateText(schedule, date);
        tag.mTextViewCourseTime.setText(time);
        String courseName = MetaDbManager.getInstance(context).getSubjectName(
                                                  teacherCourseVO.getSubjectCode());
        String grade = "";
        // With no sgrade on the course, the address comes from the teacher's profile and the grade
        // from getGrade; otherwise the schedule's own address and the sgrade are used.
        if(TextUtils.isEmpty(teacherCourseVO.getSgrade())){
        	  // 地址
            tag.mTextViewAddressDetail.setText(teacherDetail
            		.getDisplayAddr());
             grade = MetaDbManager.getInstance(context).getGradeTextsByIdText(
            		 teacherCourseVO.getGrade());
        }else{
        	 tag.mTextViewAddressDetail.setText(schedule.getAddr());
        	 grade = MetaDbManager.getInstance(context).getGradeTextsByIdText(
            		 teacherCourseVO.getSgrade());
        }
        
        //学习类型
        if (schedule.getStudyType() != null) {
            tag.mTextViewStudyType
                    .setText(getStudyTypeString(schedule.getStudyType()
                            .toString()));
        }
        // status
        Integer teacherScheduleStatus = schedule.getStatus();
        // The schedule status picks the layout: -1 shows the cancel icon, 1 the overdue or
        // waiting-to-buy icon with a delete button, 2 the locked icon, and 3 a student's name and
        // avatar with buttons chosen by the item's own status. Any other value leaves the reset
        // defaults in place.
        if(teacherScheduleStatus.intValue() == -1){
        	tag.mImageViewCourseStatus.setImageResource(R.drawable.icon_course_cancel);
        	tag.mTextViewSubject.setText(grade + courseName);
        	tag.mTextViewStuName.setVisibility(View.GONE);
        	tag.mImageviewStuHead.setVisibility(View.GONE);
        }else if( teacherScheduleStatus.intValue()== 1){
        	  // 设置科目
            tag.mTextViewSubject.setText(grade+ courseName);
            
            //计算是否是已到过期时间置灰
            boolean overDate = BusinessUtil.isScheduleOverDateOnOneDay(schedule,date);
            // Both branches show the delete button; only the icon depends on whether the lesson
            // date has passed.
            if(overDate){
            	 tag.mImageViewCourseStatus.setImageResource(R.drawable.icon_course_overdate);
            	 tag.mButtonDelete.setVisibility(View.VISIBLE);
            	
            }else{
            	// 待购买
            	tag.mImageViewCourseStatus.setImageResource(R.drawable.icon_course_wait_buy);
            	tag.mButtonDelete.setVisibility(View.VISIBLE);
            	
            }
           
            //设置地址
            tag.mTextViewAddressDetail.setText(teacherDetail.getDisplayAddr());
            //设置学习类型
            if((teacherCourseVO.getStudyType() != null)){
            	//只要含有学生上门，便有地址
            	String studyTypeText = getStudyTypeString(teacherCourseVO.getStudyType().toString());
            	// The address is hidden unless the study types include the student-visit label;
            	// for example "3,2" gives "老师上门,教学点" and hides it, while "1,3" keeps it.
            	if(!(studyTypeText.contains("学生上门"))){
            		tag.mTextViewAddressDetail.setVisibility(View.GONE);
            	}
            }
		    //姓名和图像
		    tag.mTextViewStuName.setVisibility(View.GONE);
		    tag.mImageviewStuHead.setVisibility(View.GONE);
		    tag.mTextViewStudyType.setText(getStudyTypeString(teacherCourseVO.getStudyType()));
        }else if(teacherScheduleStatus.intValue() == 2){
        	// 设置科目
            grade = MetaDbManager.getInstance(context).getGradeTextsByIdText(
            		schedule.getGrade());
            tag.mTextViewSubject.setText(grade + courseName);
            tag.mTextViewStuName.setVisibility(View.GONE);
            tag.mImageviewStuHead.setVisibility(View.GONE);
            tag.mImageViewCourseStatus.setImageResource(R.drawable
                     .icon_course_locked);
             grade = MetaDbManager.getInstance(context).getGradeTextsByIdText(
            		 schedule.getGrade());
        	
        }else if( teacherScheduleStatus.intValue()== 3){
        	// 设置科目
            grade = MetaDbManager.getInstance(context).getGradeTextsByIdText(
            		schedule.getGrade());
            // For booked lessons the study type text is appended to the subject line, which is why
            // the separate study type view is hidden.
            tag.mTextViewSubject.setText(grade + courseName+" "+getStudyTypeString(teacherCourseVO.getStudyType()));
            
            //姓名和图像
            tag.mTextViewStuName.setVisibility(View.VISIBLE);
            tag.mImageviewStuHead.setVisibility(View.VISIBLE);
            tag.mTextViewStudyType.setVisibility(View.GONE);
            // Name and avatar stay unset when the student id is null or no matching student is
            // found.
            if(schedule.getStudentId() != null){
                	 UserAccountVO stuInfo  = getMyStudent(schedule.getStudentId());
                	 
                	 if(stuInfo != null){
                		 String studentName = stuInfo.getNickname();
                		 tag.mTextViewStuName.setText(studentName);
                		 
                		 //显示图像
                		 if(!TextUtils.isEmpty(stuInfo.avatar)){
                			 ImageLoader.getInstance(context).DisplayImage(true, stuInfo.avatar,tag.mImageviewStuHead,170);
                		 }
                	 }
                	
            }
            
            grade = MetaDbManager.getInstance(context).getGradeTextsByIdText(
            		schedule.getGrade());
            if("2".equals(String.valueOf(schedule.getStudyType()))){
            }
            
            // 待上课
            int status = (scheduleItem.status);
            if (status == 0) {
                tag.mImageViewCourseStatus.setVisibility(View.GONE);
                tag.mCheckBox.setVisibility(View.VISIBLE);
                tag.mButtonPlan.setVisibility(View.VISIBLE);
                tag.mButtonHomework.setVisibility(View.VISIBLE);

            }else if (status == 1) {
                // 待点评
                tag.mButtonPlan.setVisibility(View.VISIBLE);
                tag.mButtonHomework.setVisibility(View.VISIBLE);
                tag.mImageViewCourseStatus
                        .setImageResource(R.drawable.icon_course_waitfor_confirm);
            }else if (status == 2) {
                // 已点评
                tag.mImageViewCourseStatus
                        .setImageResource(R.drawable.icon_course_confirm);
                tag.mButtonPingjia.setVisibility(View.VISIBLE);
            }
            
        }
        
        
        final AlarmHelper alarmHelper = new AlarmHelper(context);
        final boolean clockSetted = alarmHelper.isClockSetted(schedule, date);
        // A recycled row still holds its previous row's listener, so it is removed first.
        tag.mCheckBox.setOnCheckedChangeListener(null);
        // The checkbox mirrors whether AlarmHelper already has an alarm for this schedule and
        // date; it is set while no listener is attached, so restoring the state does not create or
        // cancel an alarm.
        if (clockSetted) {
            tag.mCheckBox.setChecked(true);
        } else {
            tag.mCheckBox.setChecked(false);
        }
        tag.mCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {

                        // Checking the box sets the alarm and unchecking it cancels it, using the
                        // same schedule, date and texts each time.
                        if (isChecked) {

                            alarmHelper.setClock(schedule, date, "上课啦",
                                    "30分钟后课程开始");
                            Toast.makeText(context, "设置成功，闹钟将在上课前30分钟提醒您。",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            alarmHelper.cancelClock(schedule, date, "上课啦",
                                    "30分钟后课程开始");
                            Toast.makeText(context, "闹钟已取消", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });

        // The listener is attached on every row, but the button is only visible for status-1
        // schedules.
        tag.mButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDelCourseDialog(schedule, date);
            }
        });
        
//        1.没有发布作业，则显示：发布作业，有显示：查看作业。
//        2.已发布教案，则教案按钮不可用。
        if(BusinessUtil.hasHomeWork(mHomeWorks, schedule, date)){
        	tag.mButtonHomework.setText("查看作业");
        }else{
        	tag.mButtonHomework.setText("发布作业");
        }
        // The enabled state and the saved original background are restored before the check, since
        // a recycled row may have been disabled for another entry.
        tag.mButtonPlan.setEnabled(true);
        tag.mButtonPlan.setBackgroundDrawable(tag.mPlanBackground);
        if(BusinessUtil.hasTeacherPlan(mTeacherPlans, schedule, date)){
        	tag.mButtonPlan.setEnabled(false);	
        	tag.mButtonPlan.setBackgroundResource(R.drawable.top_button_pressed);
        	
        }
        
        // Null when the schedule has no positive student id or the id is not in the student list;
        // the homework and plan buttons then keep no listener and do nothing.
        final UserAccountVO myStudent = getMyStudent(schedule.getStudentId());
    
        
        //作业
        tag.mButtonHomework.setOnClickListener(null);
        tag.mButtonPlan.setOnClickListener(null);
        if(myStudent != null){
	        tag.mButtonHomework.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View v) {
	            	// Finds the homework whose schooltime text equals this lesson's formatted
	            	// date; it is used only in the view branch, which takes its id for the URL.
	            	HomeworkInformationVo homeworksVo = isHaveHomeworks(WeekDate.getStudyDateText(schedule,date));
	        		// The check is repeated at click time, so the action follows the homework list
	        		// as it is at that moment.
	        		if(BusinessUtil.hasHomeWork(mHomeWorks, schedule, date)){
	        			
	        			 Intent intent = new Intent(context,
	                             H5MainActivity.class);
		                 intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "查看作业");
		                 String strUrl = GlobalCache.getWAP_ADDRESS() + "do/homework/parsing/";
		                 // The view page is addressed by the session token and the homework id.
		                 strUrl += "?token=" + GlobalCache.getInstance().getToken()+"&homework_id="+(homeworksVo.getId());
		                 intent.putExtra(H5MainActivity.FLAG_URL_FILED, strUrl);
		                 context.startActivity(intent);
	        		}else{
	                    Intent intent = new Intent(context,
	                            H5MainActivity.class);
	                    intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "发布作业");
	                    String strUrl = GlobalCache.getWAP_ADDRESS() + "do/ractice/index/";
	                    // The publish page gets the token, the student's user id and the lesson
	                    // date text, so the homework is tied to this student and lesson.
	                    strUrl += "?token=" + GlobalCache.getInstance().getToken()+"&student_user_id=" + myStudent.getUser_id()+"&schooltime="+WeekDate.getStudyDateText(schedule,date);
	                    intent.putExtra(H5MainActivity.FLAG_URL_FILED, strUrl);
	                    context.startActivity(intent);
	        		}
	               
	            }
	
	        });
	        
	        
	        //发布教案
	        tag.mButtonPlan.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {
	                Intent intent = new Intent(context,
	                        H5MainActivity.class);
	                intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "发布教案");
	                String strUrl = GlobalCache.getWAP_ADDRESS() + "do/teacherplan/publishPlan/";
	                // The plan page also gets the course's subject code besides the student and
	                // lesson date.
	                strUrl += "?token=" + GlobalCache.getInstance().getToken()+"&studentId=" + myStudent.getUser_id()+"&subjectCode=" + teacherCourseVO.getSubjectCode()+"&schooltime="+WeekDate.getStudyDateText(schedule,date);
	                intent.putExtra(H5MainActivity.FLAG_URL_FILED, strUrl);
	                context.startActivity(intent);
	               
	            }

	        });
        }
       

        //评价
        tag.mButtonPingjia.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
                // The comment button can be visible on a row without a found student; such a click
                // does nothing.
                if (myStudent == null) {
                    return;
                }
                // 直接跳转到评论写入界面
                Intent intent = new Intent(context, CommentEditActivity.class);
                // The user id string is turned into an Integer here, so it has to be numeric.
                intent.putExtra(CommentListActivity.TEACHERIDFILED, new Integer(myStudent.getUser_id()));
                intent.putExtra("isTeacher", false);
                context.startActivity(intent);
            }

        });
    }

    /**
     * Runs once per inflated row. It captures the plan button's background before any row has
     * changed it, which is what lets fillViewWithData restore it later.
     */
    private void findViews(View view) {

        Tag tag = new Tag();

        tag.mTextViewStuName = (TextView) view
                .findViewById(R.id.textview_student_name);
        tag.mImageviewStuHead = (ImageView) view
                .findViewById(R.id.imageview_stu_head);
        tag.mTextViewSubject = (TextView) view
                .findViewById(R.id.textview_subject);
        tag.mTextViewStudyType = (TextView) view
                .findViewById(R.id.textview_study_type);
        tag.mTextViewCourseTime = (TextView) view
                .findViewById(R.id.textview_course_time);
        tag.mTextViewAddressDetail = (TextView) view
                .findViewById(R.id.textview_address_detail);

        tag.mImageViewCourseStatus = (ImageView) view
                .findViewById(R.id.imageview_course_status);
        tag.mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_clock);
        tag.mButtonDelete = (Button) view
                .findViewById(R.id.button_delete_course);
        tag.mButtonPingjia = (Button) view.findViewById(R.id.button_pingjia);
        tag.mButtonPlan = (Button) view.findViewById(R.id.button_teacher_plan);
        tag.mPlanBackground = tag.mButtonPlan.getBackground();
        tag.mButtonHomework = (Button) view.findViewById(R.id.button_homework);
        tag.mTextViewCourseStatus = (TextView) view
                .findViewById(R.id.textview_course_status);

        view.setTag(tag);

    }

    /**
     * Asks for confirmation before deleting one lesson; the delete-all option in the layout is
     * hidden.
     */
    private void showDelCourseDialog(final CourseScheduleVO schedule,
            final Date date) {

        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View v = inflater.inflate(R.layout.layout_del_course_dialog, null);
        TextView buttonDelThis = (TextView) v
                .findViewById(R.id.textview_del_this);
        TextView buttonDelall = (TextView) v.findViewById(R.id.textview_del_all);
        buttonDelall.setVisibility(View.GONE);
        buttonDelThis.setText("确定要删除该课程");
        builder.setContentView(v);
        builder.setTitle("提示");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The request holds only the schedule id and a start and end set to this
                        // row's date, a range of a single day, which the fragment's
                        // delCourseSchedule receives.
                        CourseScheduleVO  schedule2Del= new CourseScheduleVO();
                        schedule2Del.setStartDate(date);
                        schedule2Del.setEndDate(date);
                        schedule2Del.setId(schedule.getId());
                        fragment
                                .delCourseSchedule(schedule2Del);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",null);
      
        CustomDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Linear scan that returns the first student whose user id string matches the number's text,
     * ignoring case; for example 42 matches "42". It returns null for a null or non-positive id,
     * or for a null or empty list.
     */
    public UserAccountVO  getMyStudent(Integer userId){
    	if(mAllStudentInfo != null && mAllStudentInfo.size()>0&&userId!=null&&userId>0){
    		
    		UserAccountVO  result = null;
			for(UserAccountVO user : mAllStudentInfo){
				
				if(userId.toString().equalsIgnoreCase(user.getUser_id())){
					
					result = user;
					break;
				}
			}
			return result;
		}
		
		return null;
    	
    }
    /**
     * Maps study type codes to labels: 1 student visit, 2 teaching point, 3 teacher visit. A
     * comma-separated list maps each part and keeps the commas, so "3,1" gives "老师上门,学生上门", and an
     * unknown code such as in "1,5" leaves an empty segment, giving "学生上门,". Null or empty input
     * gives an empty string.
     */
    private String getStudyTypeString(String studyType) {

        String result = "";
        if (TextUtils.isEmpty(studyType)) {
            return result;
        }
        if (studyType.contains(",")) {

            String[] split = studyType.split(",");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < split.length; i++) {

                if ("3".equalsIgnoreCase(split[i])) {
                    buffer.append("老师上门");
                } else if ("2".equalsIgnoreCase(split[i])) {
                    buffer.append("教学点");
                } else if ("1".equalsIgnoreCase(split[i])) {
                    buffer.append("学生上门");
                }
                if (i != split.length -1) {
                    buffer.append(",");
                }
            }
            result = buffer.toString();
        } else {

            if ("3".equalsIgnoreCase(studyType)) {
                result = "老师上门";
            } else if ("2".equalsIgnoreCase(studyType)) {
                result = "教学点";
            } else if ("1".equalsIgnoreCase(studyType)) {
                result = "学生上门";
            } 
        }

        return result;
    }

    @Override
    public void onClick(View v) {

    }
    
    /**
     * Returns the first homework whose schooltime exactly equals the given text, or null when
     * there is no match or the list is null. Each homework's schooltime has to be non-null, since
     * equals is called on it.
     */
    private HomeworkInformationVo isHaveHomeworks(String time){
    	if(mHomeWorks !=null){

			for(HomeworkInformationVo vo : mHomeWorks){
				if(vo.schooltime.equals(time)){
					return vo;
				}
			}
		}
    	return null;
    	
    }

}
