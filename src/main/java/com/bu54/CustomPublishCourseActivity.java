/*
 * Lets a teacher lay out lesson times for a course on a pager of week grids and submit them all in
 * one POST. A schedule from the intent, or an empty one, seeds both the grid and mEditCourseItems,
 * with one item per existing lesson. Tapping a future cell moves that day's items from
 * mEditCourseItems into mEditingItems and opens ClassEditDateAndTimeActivity. onActivityResult
 * puts the returned or held-back items back, rebuilds the preview grid and collects
 * waitForPublishSchedules. publish sends that list with mCourse, and finish asks for confirmation
 * while the list is non-empty.
 */
package com.bu54;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.PagerAdapterWeekViewPublicClass;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.custom.WeekGroupView;
import com.bu54.custom.WeekView;
import com.bu54.data.EditCourseItem;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.WeekDate;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;

public class CustomPublishCourseActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, WeekGroupView.OnCellClickListener {
	
	private CustomActionbar mcustab = new CustomActionbar();

	private ImageButton mImageButtonLeft;
	private ImageButton mImageButtonRight;
	private Button mButtonCommit;
	private ViewPager mViewPager;
	private TextView mTextViewDate;
	/**
	 * Page index of the pager, kept in step by onPageSelected; the arrow buttons move it one page
	 * at a time.
	 */
	int mCurrentPosition;
	private PagerAdapterWeekViewPublicClass mPagerAdapter;

	private Account mAccount;

	private CourseSchedule mCourseSchedule;
	
	private TeacherCourseVO mCourse;
	
	/**
	 * Lesson items not currently open in the editor; each is tied to a grid cell through the
	 * identity of its preViewSchedule object.
	 */
	private ArrayList<EditCourseItem> mEditCourseItems;
	
	/**
	 * Schedule shown in the pager; it starts as the very object mCourseSchedule and is replaced by
	 * generatePreviewCourse after each editor result that carries data.
	 */
	private CourseSchedule previewCourseSchedule;
	
	/**
	 * Items taken out of mEditCourseItems while the editor is open, and set back to null once its
	 * result is handled.
	 */
	private ArrayList<EditCourseItem> mEditingItems;
	
	/**
	 * Stays null until an editor result with data arrives; publish and isEditTimeSchedule treat
	 * null the same as empty.
	 */
	private ArrayList<CourseScheduleVO> waitForPublishSchedules;
	
	private TeacherCourseDetailVO realEditCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_classpublish);

		mAccount = GlobalCache.getInstance().getAccount();
		
		// 标题栏
		mcustab.init(CustomPublishCourseActivity.this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("发布课程");
		
		findViews();
		
		initValue();
	}

	private void findViews() {
		mImageButtonLeft = (ImageButton) findViewById(R.id.imagebutton_date_left);
		mImageButtonRight = (ImageButton) findViewById(R.id.imagebutton_date_right);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_weekviews);
		mTextViewDate = (TextView) findViewById(R.id.textview_date);
		
		mButtonCommit = (Button) findViewById(R.id.button_submit);
		mButtonCommit.setOnClickListener(this);
		
		mImageButtonLeft.setOnClickListener(this);
		mImageButtonRight.setOnClickListener(this);
		
		mViewPager.setPageMargin((int) getResources().getDimension(
				R.dimen.global_pager_margin));
		// The adapter starts with no data; initValue supplies the schedule right after the views
		// are found.
		mPagerAdapter = new PagerAdapterWeekViewPublicClass(this, null,WeekView.SHOW_MODE_TEACHER_EDIT_CLASS);
		mViewPager.setAdapter(mPagerAdapter);
		mPagerAdapter.setAdapterMode(1);
		mViewPager.setOnPageChangeListener(this);
		mPagerAdapter.setOnCellClickListener(this);

		// Until a page is selected, the header shows the week range around the application's
		// current date.
		mTextViewDate.setText(WeekDate.getDateDurationText(Bu54Application
				.getInstance().getCurrentDate()));
	}


	private void initValue() {
		Intent intent=getIntent();
		mCourseSchedule=(CourseSchedule) intent.getSerializableExtra("intent_type_class_data");
		mCourse=(TeacherCourseVO) intent.getSerializableExtra("newTeacherCourse");
		// With no schedule in the intent, an empty one keeps the adapter and
		// generateEditCourseItems working on a non-null object.
		if(mCourseSchedule==null){
			mCourseSchedule=new CourseSchedule();
		}
		previewCourseSchedule=mCourseSchedule;
		mPagerAdapter.setData(mCourseSchedule);
		mPagerAdapter.notifyDataSetChanged();
		mEditCourseItems=generateEditCourseItems(mCourseSchedule);
		// Starting on page 1 leaves page 0 reachable with the left arrow.
		mViewPager.setCurrentItem(1);
	}
	
	/**
	 * Wraps each lesson from mCourseSchedule's getTeacherAllSchedules in an item whose
	 * preViewSchedule is that same object, so the reference comparison in findEditCourseItems can
	 * later find it from the grid.
	 */
	private ArrayList<EditCourseItem> generateEditCourseItems(CourseSchedule courseSchedule){
		ArrayList<CourseScheduleVO> schedules=mCourseSchedule.getTeacherAllSchedules();
		ArrayList<EditCourseItem> result=new ArrayList<EditCourseItem>();
		for (int i = 0; i < schedules.size(); i++) {
			EditCourseItem item=new EditCourseItem();
			item.preViewSchedule=schedules.get(i);
			result.add(item);
		}
		return result;
	} 

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		Date dateOfPosition = mPagerAdapter.getDateOfPosition(position);
		// Stores the shown page so the arrow buttons step from where a swipe left off.
		mCurrentPosition = position;
		mTextViewDate.setText(WeekDate.getDateDurationText(dateOfPosition));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagebutton_date_left:
			// The left arrow stops at page 0; the right arrow has no upper check here and relies
			// on the pager.
			if (mCurrentPosition > 0) {
				mCurrentPosition--;
				mViewPager.setCurrentItem(mCurrentPosition, true);
			}
			break;
		case R.id.imagebutton_date_right:
			mCurrentPosition++;
			mViewPager.setCurrentItem(mCurrentPosition, true);
			break;
		case R.id.button_submit:
			publish();
			break;
		case R.id.ab_standard_leftlay:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void publish(){
		// Nothing is sent until an editor result has produced at least one pending lesson;
		// otherwise a toast asks the user to edit the lesson times.
		if(waitForPublishSchedules!=null&&waitForPublishSchedules.size()>0){
			TeacherCourseDetailVO teacherCourseDetailVO=new TeacherCourseDetailVO();
			teacherCourseDetailVO.setCourse(mCourse);
			teacherCourseDetailVO.setSchedules(waitForPublishSchedules);
			ZJsonRequest<Object> jsonRequest=ZJsonRequest.getDefault();
			jsonRequest.setData(teacherCourseDetailVO);
			// The button stays disabled while the request runs; onFinshed enables it again and
			// dismisses the progress dialog.
			mButtonCommit.setEnabled(false);
			HttpUtils_2.httpPost(CustomPublishCourseActivity.this, "api/teacher/course/save/",jsonRequest,publishClassCallBack);
			showProgressDialog();
		}else{
			Toast.makeText(this, "请编辑课程时间", Toast.LENGTH_SHORT).show();
		}
	}
	
	private BaseRequestCallback publishClassCallBack=new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			Toast.makeText(CustomPublishCourseActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
			CustomPublishCourseActivity.this.setResult(Activity.RESULT_OK);
			// Calling super.finish bypasses the overridden finish, so a successful publish closes
			// without the discard prompt.
			CustomPublishCourseActivity.super.finish();
		}
		
		@Override
		public void onError(int status, String msg) {
			Toast.makeText(CustomPublishCourseActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onFinshed(int status, Object object) {
			mButtonCommit.setEnabled(true);
			dismissProgressDialog();
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes are the modes that onCellClick chooses, depending on whether the
		// tapped day already had items.
		switch (requestCode) {
		case 30003:
			// The new lessons come back under "data": each becomes an item, previewed as new (5), published open (1).
			// Falls through: 30001 rebuilds the preview and the publish list.
			if(data!=null){
				for (CourseScheduleVO schedule : (ArrayList<CourseScheduleVO>) data.getSerializableExtra("data")) {
					EditCourseItem item=new EditCourseItem();
					item.preViewSchedule=CourseSchedule.generateScheduleFromOld(schedule);
					item.preViewSchedule.setStatus(5);
					item.waitForPublishSchedules.add(schedule);
					mEditCourseItems.add(item);
				}
			}
		case 30001:
			// No data (for example a cancelled editor, including a 30003 that fell through) just
			// returns the held-back items, and the preview and publish list stay as they were.
			if(data==null){
				mEditCourseItems.addAll(mEditingItems);
				mEditingItems=null;
			}else{
				mEditingItems=null;
				ArrayList<EditCourseItem> courseDatas=(ArrayList<EditCourseItem>) data.getSerializableExtra("EditCourseItems");
				if(courseDatas!=null&&courseDatas.size()>0){
					mEditCourseItems.addAll(courseDatas);
				}
				// The items must be merged back before this step, so that both the preview grid
				// and the publish list include every item.
				previewCourseSchedule=generatePreviewCourse();
				mPagerAdapter.setData(previewCourseSchedule);
				mPagerAdapter.notifyDataSetChanged();
				waitForPublishSchedules=generatePublishSchedules();
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void onCellClick(Date date, int session) {
		// Both dates go through WeekDate.formatDate before comparing; a cell dated today compares
		// equal to today and is rejected, as is any earlier one.
		Date formatCellDate=WeekDate.formatDate(date);
		Date formatToday=WeekDate.formatDate(Bu54Application.getInstance().getCurrentDate());
		if(formatToday.getTime()>=formatCellDate.getTime()){
			Toast.makeText(this, "只能发布今天之后的课程", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent=new Intent(this,ClassEditDateAndTimeActivity.class);
			// Weeks are keyed by the time of their Monday; a week with no data leaves day null,
			// which yields an empty item list and the publish mode.
			Week week=previewCourseSchedule.getTeacherData().get(WeekDate.getMonday(date).getTime());
			Day day=null;
			if(week!=null){
				int dayOfWeek=WeekDate.getDayOfWeek(date);
				// getDayOfWeek is 1-based here, so subtracting one gives the index into the week's
				// days.
				day=week.getDayOfWeek(dayOfWeek-1);
			}
		
			ArrayList<EditCourseItem> courseItems=findEditCourseItems(day);
			mEditingItems=courseItems;
			// The day's items are removed before the extras are written, so OtherAllCourseItems
			// excludes them; onActivityResult later adds either them or the editor's replacements
			// back.
			mEditCourseItems.removeAll(mEditingItems);
			intent.putExtra("EditCourseItems", courseItems);
			intent.putExtra("OtherAllCourseItems", mEditCourseItems);
			intent.putExtra("date", date);
			// A day with nothing to edit opens the editor's publish mode (weekdays and times from that day on).
			int mode=courseItems.isEmpty()?30003:30001;
			intent.putExtra("request_code", mode);
			startActivityForResult(intent, mode);
		}
	}
	
	/**
	 * Gathers the day's three session lists in order and, for each lesson, takes the first item
	 * whose preViewSchedule is the same object (==, not equal by value); lessons with no such item
	 * are skipped.
	 */
	private ArrayList<EditCourseItem> findEditCourseItems(Day day){
		ArrayList<CourseScheduleVO> schedules=new ArrayList<CourseScheduleVO>();
		if(day!=null){
			schedules.addAll(day.schedule1);
			schedules.addAll(day.schedule2);
			schedules.addAll(day.schedule3);
		}
		
		ArrayList<CourseScheduleVO> otherSchedules=new ArrayList<CourseScheduleVO>();
		for (CourseScheduleVO targSchedule : schedules) {
		}
		
		ArrayList<EditCourseItem> result=new ArrayList<EditCourseItem>();
		for (int i = 0; i < schedules.size(); i++) {
			CourseScheduleVO targSchedule=schedules.get(i);
			for (int j = 0; j < mEditCourseItems.size(); j++) {
				EditCourseItem editCourseItem=mEditCourseItems.get(j);
				if(targSchedule==editCourseItem.preViewSchedule){
					result.add(editCourseItem);
					break;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Puts every non-null preview lesson together with mCourse into a single course detail and
	 * converts it with fromTeacherCourseDetails into the structure the week grid reads.
	 */
	private CourseSchedule generatePreviewCourse(){
		TeacherCourseDetailVO courseDetail=new TeacherCourseDetailVO();

		ArrayList<CourseScheduleVO> schedules=new ArrayList<CourseScheduleVO>();
		for (int i = 0; i < mEditCourseItems.size(); i++) {
			if(mEditCourseItems.get(i).preViewSchedule!=null){
				schedules.add(mEditCourseItems.get(i).preViewSchedule);
			}
		}
		TeacherCourseVO course=mCourse;
		courseDetail.setSchedules(schedules);
		courseDetail.setCourse(course);
		
		ArrayList<TeacherCourseDetailVO> courses=new ArrayList<TeacherCourseDetailVO>();
		courses.add(courseDetail);
		CourseSchedule courseSchedule=CourseSchedule.fromTeacherCourseDetails(courses);
		return courseSchedule;
	}
	
	/**
	 * Joins each item's pending lessons in item order; items with none add nothing, so the result
	 * can be empty.
	 */
	private ArrayList<CourseScheduleVO> generatePublishSchedules(){
		ArrayList<CourseScheduleVO> schedules=new ArrayList<CourseScheduleVO>();
		for (int i = 0; i < mEditCourseItems.size(); i++) {
			if(mEditCourseItems.get(i).waitForPublishSchedules.size()>0){
				schedules.addAll(mEditCourseItems.get(i).waitForPublishSchedules);
			}
		}
		return schedules;
	}
	
	
	public boolean isEditTimeSchedule(){
		return waitForPublishSchedules!=null&&waitForPublishSchedules.size()>0;
	}

	@Override
	public void finish() {
		// While lessons are pending, closing asks for confirmation; the positive button calls
		// super.finish so that this override is not entered again.
		if(isEditTimeSchedule()){
			new CustomDialog.Builder(this).setTitle("提示").setMessage("确认放弃已编辑的内容？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CustomPublishCourseActivity.super.finish();
				}
			}).setNegativeButton("取消", null).create().show();
		}else{
			super.finish();
		}
		
	}
}
