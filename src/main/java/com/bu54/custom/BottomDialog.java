/*
 * Activity that shows one teacher's course together with the time slots already picked for a
 * single date, and hands the user's final pick back to the activity that started it. onCreate
 * binds the views first and then reads the intent extras into them, so initData can write to every
 * field. Confirming asks the CoursePickViewGroup for its picked schedules and returns them with
 * result code 30006. Cancelling, or touching anywhere no view handles, just finishes, which leaves
 * the default canceled result.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bu54.bean.CourseSchedule;
import com.bu54.data.PickCourseOrderItem;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.util.CourseEnum;
import com.bu54.util.CourseUtil;
import com.bu54.util.Grade;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

public class BottomDialog extends Activity implements View.OnClickListener {

	private Date pickDate;
	private CourseSchedule mCourseSchedule;
	private ArrayList<PickCourseOrderItem> pickItems; //预选
	
	private TeacherDetail mTeacherDetail;
	/**
	 * Course of the first picked item, looked up in the schedule's teacherCourseMap; it drives
	 * both the pick view and the labels.
	 */
	private TeacherCourseVO mCourseData;
	
	private TextView mTextViewName;
	
	private TextView mTextViewSubjectAnd;
	private TextView mTextViewPrice;
	private TextView mTextViewAddressType;
	private TextView mTextViewAddressDetail;
	private CoursePickViewGroup mCourseGroupView;
	private Button mButtonOk;
	private Button mButtonCancel;
	
	private LayoutInflater mInflater;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_scroll_view);
		findViews();
		initData();
	}
	
	private void initData(){
		mInflater = getLayoutInflater();
		Intent itent = getIntent();
		pickDate = (Date) itent.getSerializableExtra("date");
		mCourseSchedule = (CourseSchedule) itent.getSerializableExtra("course_data");
		pickItems = (ArrayList<PickCourseOrderItem>) itent.getSerializableExtra("data");
		mTeacherDetail = (TeacherDetail) itent.getSerializableExtra("teacherDetail");
		
		// Date, schedule and picked list are all required; without any of them the screen stays
		// open but unfilled.
		if (pickDate == null || mCourseSchedule == null || pickItems == null) {
			//参数错误
			return;
		}
		
		// get(0) needs at least one picked item, and only the first item's course id decides which
		// course is shown.
		mCourseData = mCourseSchedule.teacherCourseMap.get(pickItems.get(0).originalSchedule.getCourseId());
		mCourseGroupView.setDate(pickDate);
		mCourseGroupView.setData(mCourseData, pickItems);
		
		String gradeStr = Grade.GetGrade(mCourseData.getGrade().toString());
		// A price of 120 gives "120元/小时".
		String priceStr = mCourseData.getPrice() + "元/小时";
		String subjectStr = CourseEnum.getCourse(mCourseData.getSubjectCode()).getCourseName();
		String addrTypeStr = CourseUtil.getFormatAddressTypeName(mCourseData.getStudyType());
		mCourseData.getTitle();

		// Shown as the alias followed by the nickname in parentheses.
		mTextViewName.setText(mTeacherDetail.getTeacherAlias() + "(" +mTeacherDetail.getNickname() + ")");
		mTextViewSubjectAnd.setText(gradeStr + "  " + subjectStr);
		mTextViewPrice.setText(priceStr);
		mTextViewAddressType.setText(addrTypeStr);
		mTextViewAddressDetail.setText(mTeacherDetail.getDisplayAddr());
		
		
	}
	
	private void findViews(){
		mTextViewName = (TextView) findViewById(R.id.textview_teacher_alise);
		mTextViewSubjectAnd = (TextView) findViewById(R.id.textview_subject);
		mTextViewPrice = (TextView) findViewById(R.id.textview_price);
		mTextViewAddressType = (TextView) findViewById(R.id.textview_address_type);
		mTextViewAddressDetail = (TextView) findViewById(R.id.textview_address_detail);
		mCourseGroupView = (CoursePickViewGroup) findViewById(R.id.course_group_view);
		
		mButtonOk = (Button) findViewById(R.id.button_confirm);
		mButtonCancel = (Button) findViewById(R.id.button_cancel);
		
		mButtonOk.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}
	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so tapping outside the
	 * content closes the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_confirm:
			ArrayList<PickCourseOrderItem> pickedSchedules = mCourseGroupView.processPickedSchedules();
			Intent intent = new Intent();
			intent.putExtra("result_data_picked", pickedSchedules);
			// The list travels under the key result_data_picked with result code 30006, which the
			// starting activity has to match on.
			BottomDialog.this.setResult(30006, intent);
			finish();
			break;
		case R.id.button_cancel:
			finish();
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results delivered to this activity are passed on unchanged to the pick view.
		mCourseGroupView.onActivityResult(requestCode, resultCode, data);
	}
}
