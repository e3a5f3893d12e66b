/*
 * Lets a teacher publish a course by choosing a lesson length for daytime and for evening slots
 * plus a number of repeat weeks, then submitting the slots picked in the group view. On submit,
 * publish() asks the group view for slot times built from those three settings, turns them into
 * schedule objects, rejects any that overlap the teacher's existing schedules, and posts the rest
 * with the course to the save endpoint. While a request is in flight the submit area stays
 * disabled until the callback's finish hook runs. A custom-publish screen can be opened instead;
 * if it returns RESULT_OK, this screen passes that result on and closes too.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.CourseScheduleTime;
import com.bu54.custom.ItemPickerDialog;
import com.bu54.custom.PublishClassGroupView;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.BusinessUtil;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;

/**
 * 发布课程设置时间段
 * 
 * 代码逻辑：
 * <p>白天的每节课时长，（1, 1.5, 2 中的一个）
 * <p>夜间的每节课时长，（ 1, 1.5, 2, 3 中的一个）
 * <p>排课持续周数，（默认 26 周）
 */
public class SimpleClassPublishStep2Activity extends BaseActivity implements View.OnClickListener {
    private CustomActionbar mcustab = new CustomActionbar();
    private PublishClassGroupView mPublishClassGroupView;
    private RelativeLayout mLayoutTimeDay;
    private RelativeLayout mLayoutTimeNight;
    private TextView mTextViewTimeDay;
    private TextView mTextViewTimeNight;
    private RelativeLayout mLayoutWeekCircle;
    private TextView mTextViewWeekCircle;
    private TextView mTextViewCustomPublish;
    
    private CourseSchedule mCourseSchedule;
    private Account mAccount;
    private TeacherCourseVO newTeacherCourse;
    
    /**
     * Index-aligned with the labels in showTimeDayDialog and showTimeNightDialog, so the tapped
     * row index picks both the shown text and the stored hours.
     */
    private float[] dayTimes = new float[] {1, 1.5f, 2};
    private float[] nightimes = new float[] {1, 1.5f, 2, 3};
    /**
     * Both lengths start at 2 hours, so submitting without opening either dialog still passes
     * publish()'s null checks.
     */
    private Float floatDayTimeValue = 2f;
    private Float floatNightTimeValue = 2f;
    
    /**
     * Shared by every publish request: success reports RESULT_OK and closes the screen, error only
     * shows a toast so the user can retry.
     */
    private BaseRequestCallback publishClassCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            Toast.makeText(SimpleClassPublishStep2Activity.this, "发布成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            SimpleClassPublishStep2Activity.super.finish();
        }

        @Override
        public void onError(int status, String msg) {
            Toast.makeText(SimpleClassPublishStep2Activity.this, "发布失败", Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onFinshed(int status, Object object) {
            // Re-enables the submit area that requestPublishCourse disabled and closes the
            // progress dialog shown there.
            mcustab.getrightlay().setEnabled(true);
            dismissProgressDialog();
        }
        
    };

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classpublish_simple_step2);
        initActionBar();
        Intent intent = getIntent();
        // These extra keys must match what the launching screen put in; mCourseSchedule feeds the
        // group view and the conflict check, and both objects are forwarded unchanged to the
        // custom-publish screen.
        mCourseSchedule = (CourseSchedule) intent.getSerializableExtra("intent_type_class_data");
        newTeacherCourse = (TeacherCourseVO) intent.getSerializableExtra("newTeacherCourse");
        mAccount = GlobalCache.getInstance().getAccount();
        findViews();
    }
    
    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setTitleText("编辑时间");
        mcustab.setRightText("提交");
        mcustab.getrightlay().setOnClickListener(this);
    }

    private void findViews() {
        mPublishClassGroupView = (PublishClassGroupView) findViewById(R.id.PublishClassGroupView);
        mLayoutTimeDay = (RelativeLayout) findViewById(R.id.layout_time_day);
        mLayoutTimeNight = (RelativeLayout) findViewById(R.id.layout_time_night);
        mTextViewTimeDay = (TextView) findViewById(R.id.textview_time_day);
        mTextViewTimeNight = (TextView) findViewById(R.id.textview_time_night);
        mLayoutWeekCircle = (RelativeLayout) findViewById(R.id.layout_wee_circle);
        mTextViewWeekCircle = (TextView) findViewById(R.id.textview_week_circle);
        mTextViewCustomPublish = (TextView) findViewById(R.id.textview_zidingyi);
        mLayoutTimeDay.setOnClickListener(this);
        mLayoutTimeNight.setOnClickListener(this);
        mLayoutWeekCircle.setOnClickListener(this);
        mTextViewCustomPublish.setOnClickListener(this);
        // Must run after the view lookups above, because it fills the group view with the schedule
        // passed in the launching intent.
        mPublishClassGroupView.setData(mCourseSchedule);
    }
    
    /**
     * 发布课程，检查冲突
     */
    private void publish(){
        if(floatDayTimeValue == null ){
            Toast.makeText(this,"请选择白天每节课时长",Toast.LENGTH_LONG).show();
            return;
        }
        if(floatNightTimeValue == null){
            Toast.makeText(this,"请选择晚上每节课时长",Toast.LENGTH_LONG).show();
            return;
        }
        // 视图校验,是否空余时间
        ArrayList<CourseScheduleTime> courseScheduleTimes = mPublishClassGroupView.getCourseScheduleTimes(floatDayTimeValue,floatNightTimeValue,mWeekCircle);
        if(null == courseScheduleTimes || courseScheduleTimes.size() <= 0){
            Toast.makeText(this,"请选择要发布课程的时间",Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<CourseScheduleVO> schedules = generateScheduleSFromTimes(courseScheduleTimes);
        // 数据校验,是否有冲突
        if (mCourseSchedule != null && mCourseSchedule.getTeacherAllSchedules().size()>0) {
            CourseScheduleVO crossSchedule = null;
            // Stops at the first new slot that overlaps an existing one, so a single conflict
            // blocks the whole submission.
            for (CourseScheduleVO waitForCheckCrossSchedule : schedules) {
                crossSchedule = BusinessUtil.getCrossSchedule(mCourseSchedule.getTeacherAllSchedules(), waitForCheckCrossSchedule);
                if(crossSchedule != null){
                    break;
                }
            }
            if(crossSchedule!=null){
                Toast.makeText(this,"待发布课程和已发布的时间有冲突，请检查",Toast.LENGTH_LONG).show();
                return;
            }
        }
        
        TeacherCourseDetailVO teacherCourseDetailVO = new TeacherCourseDetailVO();
        teacherCourseDetailVO.setCourse(newTeacherCourse);
        teacherCourseDetailVO.setSchedules(schedules);
        // 经过所有的检查之后,发布课程
        this.requestPublishCourse(teacherCourseDetailVO);
    }
    
    /**
     * 请求发布课程
     */
    private void requestPublishCourse(TeacherCourseDetailVO teacherCourseDetailVO){
        // Disabled before posting so repeated taps cannot send duplicate save requests; the
        // callback's onFinshed turns it back on.
        this.mcustab.getrightlay().setEnabled(false);
        ZJsonRequest<Object> zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherCourseDetailVO);
        HttpUtils_2.httpPost(this,"api/teacher/course/save/", zJsonRequest, publishClassCallBack);
        showProgressDialog();
    }
    
    /*
     * 根据设置的时间段生成每节课的时间信息集合
     */
    private ArrayList<CourseScheduleVO> generateScheduleSFromTimes(ArrayList<CourseScheduleTime> courseScheduleTimes) {
        ArrayList<CourseScheduleVO> courseSchedules = new ArrayList<CourseScheduleVO>();
        // Builds one schedule object per slot time, copying hours, day part, date range and week.
        for (CourseScheduleTime courseScheduleTime : courseScheduleTimes) {
        	CourseScheduleVO courseSchedule = new CourseScheduleVO();
            courseSchedule.setStartHour(courseScheduleTime.startHour);
            courseSchedule.setEndHour(courseScheduleTime.endHour);
            courseSchedule.setDayPart(courseScheduleTime.dayPart);
            courseSchedule.setStartDate(courseScheduleTime.startDate);
            courseSchedule.setEndDate(courseScheduleTime.endDate);
            courseSchedule.setWeek(courseScheduleTime.week);
            // Teacher id comes from the globally cached account and is narrowed from long to int.
            long id = GlobalCache.getInstance().getAccount().getUserId();
            courseSchedule.setTeacherId((int)id);
            courseSchedule.setCreateTime(Bu54Application.getInstance().getCurrentDate());
            // Every generated schedule is created with status 1 and the application's current date
            // as its creation time.
            courseSchedule.setStatus(1);
            
            courseSchedules.add(courseSchedule);
        }
        return courseSchedules; 
    }
    
    private void showTimeDayDialog(){
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle("请选择白天每节课时长");
        final String [] textValue = new String[]{ "1小时", "1.5小时", "2小时"};
		d.setItems(textValue, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the row index, e.g. row 1 shows "1.5小时" and stores 1.5f from dayTimes.
				mTextViewTimeDay.setText(textValue[which]);
				floatDayTimeValue = dayTimes[which];
			}
		});
        AlertDialog dialog = d.create();
        dialog.setCanceledOnTouchOutside(true);  
        dialog.show();
    }
    
    private void showTimeNightDialog() {
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle("请选择晚上每节课时长");
        final String [] textValue = {"1小时", "1.5小时", "2小时", "3小时"};
        d.setItems(textValue, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Row 3 shows "3小时" and stores 3f; only the evening list offers a 3-hour length.
				mTextViewTimeNight.setText(textValue[which]);
				floatNightTimeValue = nightimes[which];
			}
		});
        AlertDialog dialog = d.create();
        dialog.setCanceledOnTouchOutside(true);  
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both the action-bar right area and the submit button lead to the same publish() checks.
        case R.id.ab_standard_rightlay:
            // 提交
            publish();
            break;
        case R.id.ab_standard_leftlay:
            finish();
            break;
        case R.id.textview_zidingyi:
            // 自定义发布
            Intent intent = new Intent(this, CustomPublishCourseActivity.class);
            intent.putExtra("intent_type_class_type", 0);
            intent.putExtra("intent_type_class_data", mCourseSchedule);
            intent.putExtra("newTeacherCourse", newTeacherCourse);
            startActivityForResult(intent, REQUEST_RESULT_TEACHERDETAIL);
            break;
        case R.id.layout_wee_circle:
            // 点击循环周数
        	showWeekCircleDialog();
            break;
        case R.id.layout_time_day:
            showTimeDayDialog();
            break;
        case R.id.layout_time_night:
            showTimeNightDialog();
            break;
        case R.id.button_submit:
        	 // 提交
            publish();
            break;
        default:
            break;
        }
    }

    /**
     * Repeat weeks default to 26; the picker offers 1 to 104.
     */
    private int mWeekCircle = 26;
    private void showWeekCircleDialog(){
    	String [] array = new String[104];
		for (int i=0;i<array.length;i++) {
			// Entry i reads as week i+1, so list index and week count differ by one.
			array[i] = "辅导"+(i+1)+"周";
		}
		Intent intent = new Intent(this,ItemPickerDialog.class);
		intent.putExtra("value",array);
		// Converted to the zero-based list position, e.g. 26 weeks preselects index 25.
		intent.putExtra("selectPosition", mWeekCircle-1);
		startActivityForResult(intent, REQUEST_CODE_WEEKCIRCLE);
    }
    
    private static final int REQUEST_CODE_WEEKCIRCLE = 1;
	private static final int REQUEST_RESULT_TEACHERDETAIL = 2;
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		case REQUEST_CODE_WEEKCIRCLE:
			if(data!=null){
				// Only a non-null data intent is read, whatever the result code; a missing
				// "weekCircle" extra keeps the previous value.
				mWeekCircle = data.getIntExtra("weekCircle", mWeekCircle);
				mTextViewWeekCircle.setText(mWeekCircle+"周");
			}
			break;
		case REQUEST_RESULT_TEACHERDETAIL:
			// Passes the custom screen's success back to this screen's caller and closes, so both
			// publish paths report RESULT_OK the same way.
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
	            super.finish();
			}
			break;
		default:
			break;
		}
    }
}
