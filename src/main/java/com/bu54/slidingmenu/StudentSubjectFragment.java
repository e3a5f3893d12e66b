/*
 * Shows a student's orders from the noPayOrder endpoint in a list, with a weekly course grid and a
 * status legend attached as that list's footer. When the view is created, three independent POST
 * requests start. The orders refill the shared mNoPayOrders list that the adapter shows. The
 * courses become a CourseSchedule, and a second request then fetches per-lesson study status
 * before the grid is filled. The teacher list is kept for the lesson detail screen. Tapping a grid
 * cell that has lessons opens StuSeeMyClassDialog for a result, and the processType it returns
 * decides whether a lesson is confirmed with the server.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.CommentEditActivity;
import com.bu54.CommentListActivity;
import com.bu54.MainActivity;
import com.bu54.adapter.NoPayOrderListAdapter;
import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.Day;
import com.bu54.bean.Week;
import com.bu54.custom.StuSeeMyClassDialog;
import com.bu54.custom.WeekGroupView;
import com.bu54.custom.WeekView;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.DelOrderRequest;
import com.bu54.net.vo.NoPayOrderResponse;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.nett.PacketError;
import com.bu54.util.BusinessUtil;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/*
 *  学生课程表
 */
public class StudentSubjectFragment extends BaseFragment implements View.OnClickListener,WeekGroupView.OnCellClickListener{

	/**
	 * Built from the course response, so it stays null until that request succeeds; onCellClick
	 * does nothing while it is null.
	 */
	private CourseSchedule mCourse;
	private WeekGroupView mWeekGroup;
	/**
	 * Per-lesson status list from the study list request, given to the grid and passed on to the
	 * detail screen.
	 */
	ArrayList<StudentCourseItemVO> mCourseItems;
	private ImageView mImageButtonTitleRight;
	private ListView mListView;
	private RelativeLayout mLayoutTitle;
	private NoPayOrderListAdapter mAdapter;
	/**
	 * Created once and handed to the adapter; requestAllOrders clears and refills it in place, and
	 * delete callbacks index into it by adapter position.
	 */
	private ArrayList<NoPayOrderResponse> mNoPayOrders=new ArrayList<NoPayOrderResponse>();
	/**
	 * Request code that, together with RESULT_OK in onActivityResult, triggers a full reload
	 * through initData.
	 */
	public static int FILED_FORM_RESULT=495;
	/**
	 * Set in onAttach, which runs before onCreateView, so findViews, the footer builder and the
	 * request callbacks can use it as their Context.
	 */
	private Activity mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("onCreateView");
		View view = inflater.inflate(R.layout.student_class_list, container, false);
		findViews(view);
		// Runs after findViews because the request callbacks write to mAdapter and mWeekGroup,
		// which are created there.
		initData();
		return view;
	}

	private void findViews(View view) {
		// Building the footer first is also what creates mWeekGroup.
		View foot=generateWeekGroupView();
		mLayoutTitle=(RelativeLayout)view.findViewById(R.id.title);
		mImageButtonTitleRight = (ImageView)view.findViewById(R.id.actionbar_backbtn);
		mImageButtonTitleRight.setOnClickListener(this);
		
		// The title bar is made visible only when the host is MainActivity; otherwise it keeps the
		// visibility set in the layout.
		if(mActivity!=null && mActivity instanceof MainActivity){
			showTitle();
		}
		
		mListView= (ListView) view.findViewById(R.id.listview_classes);
		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers.
		mListView.addFooterView(foot);
		mAdapter=new NoPayOrderListAdapter(mActivity,this);
        mAdapter.setData(mNoPayOrders);
		mListView.setAdapter(mAdapter);
		// Maps an adapter position back into mNoPayOrders, which relies on the adapter's rows
		// following the same list that was passed to setData.
		mAdapter.setOnOrderDeleteListener(new OnOrderDeleteListener() {
			
			@Override
			public void onOrderDelete(int position) {
				deleteNoPayOrder(mNoPayOrders.get(position));
			}
		});
	}
	
	public void showTitle(){
		if(mLayoutTitle!=null){
			mLayoutTitle.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so the bar takes no space; like showTitle, it is a no-op before
	 * findViews has run.
	 */
	public void dimissTitle(){
		if(mLayoutTitle!=null){
			mLayoutTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Stacks a heading, a one-pixel divider, the week grid and the state icon legend vertically;
	 * the container uses AbsListView.LayoutParams because it becomes a ListView footer.
	 */
	private View generateWeekGroupView() {
		LinearLayout linearLayout = new LinearLayout(mActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams lparams= new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lparams);
		TextView textView = new TextView(mActivity);
		textView.setText("我的课程表");
		textView.setTextColor(getResources().getColor(R.color.text_color_light));
		textView.setBackgroundResource(R.drawable.draw_item_gray);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// getDimension returns pixels while setTextSize(float) takes sp, so dividing by
		// scaledDensity converts back; for example, 42 px at a scaledDensity of 3 gives 14 sp.
		textView.setTextSize(getResources().getDimension(R.dimen.textsize_normal) / dm.scaledDensity);
		int paddingTop = (int) getResources().getDimension(R.dimen.edge_distance_normal);
		int paddingLeft = (int) getResources().getDimension(R.dimen.edge_distance_longer);
		textView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);

		TextView textSplit = new TextView(mActivity);
		textSplit.setBackgroundColor(getResources().getColor(R.color.background_grey));
		linearLayout.addView(textView);
		linearLayout.addView(textSplit, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout.LayoutParams weekParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The grid's side margins reuse the heading's horizontal padding so their edges line up.
		weekParams.leftMargin = paddingLeft;
		weekParams.rightMargin = paddingLeft;
		// Student mode grid; its cell taps come back to onCellClick below.
		mWeekGroup = new WeekGroupView(mActivity, WeekView.SHOW_MODE_STUDENT_SEEMYCLASS);

		mWeekGroup.setLayoutParams(weekParams);
		linearLayout.addView(mWeekGroup);
		mWeekGroup.setOnCellClickListener(this);

		View icons=mActivity.getLayoutInflater().inflate(R.layout.layout_course_state_icons, null);
		linearLayout.addView(icons);
		return linearLayout;
	}

	private void initData() {
		// The three requests are independent, and their callbacks can arrive in any order.
		requestAllOrders(GlobalCache.getInstance().getAccount().getUserId());
		requestAllStudentCourse();
		requestAllMyTeachers();
	}
	
	//获取所有未结算订单
	private void requestAllOrders(long userId){
		ZJsonRequest zJsonRequest=ZJsonRequest.getDefault();
		UserInfoRequest request=new UserInfoRequest();
		request.setUserId(""+userId);
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(mActivity,"api/user/pay/noPayOrder/",zJsonRequest,new BaseRequestCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int status, Object object) {
				ArrayList<NoPayOrderResponse> orders=(ArrayList<NoPayOrderResponse>) object;				
				// A null or empty response still clears the list, so stale orders are not kept.
				mNoPayOrders.clear();
				if(orders!=null && orders.size()>0){
					mNoPayOrders.addAll(orders);
				}
				
				// The title view is looked up through the activity rather than this fragment's
				// view, and nothing here makes it visible again once orders come back.
				if(mNoPayOrders.size()<=0){
					if(mActivity!=null){
						View view=mActivity.findViewById(R.id.textview_nopayorder_title);
						if(view!=null){
							view.setVisibility(View.GONE);
						}
					}
				}
				
				// Data is set again and the adapter notified because the list was changed in
				// place.
				mAdapter.setData(mNoPayOrders);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int status, String msg) {
			}
		});
	}
	
	private void deleteNoPayOrder(final NoPayOrderResponse order){
		ZJsonRequest zJsonRequest=ZJsonRequest.getDefault();
		DelOrderRequest delOrderRequest=new DelOrderRequest();
		final long userId=GlobalCache.getInstance().getAccount().getUserId();
		delOrderRequest.setUserId(""+userId);
		delOrderRequest.setOrderId(order.getOrderId());
		zJsonRequest.setData(delOrderRequest);
		HttpUtils_2.httpPost(mActivity,"api/user/pay/delOrder/",zJsonRequest,new BaseRequestCallback() {
			@Override
			public void onSuccess(int status, Object object) {
				Toast.makeText(mActivity, "删除订单成功", Toast.LENGTH_SHORT).show();
				// After a successful delete, the whole list is fetched again rather than the row
				// being removed locally.
				requestAllOrders(userId);
			}

			@Override
			public void onError(int status, String msg) {
				Toast.makeText(mActivity, "删除订单失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void requestAllStudentCourse() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		int userId = (int)GlobalCache.getInstance().getAccount().getUserId();
		zJsonRequest.setData(userId);
		HttpUtils_2.httpPost(mActivity, "api/student/course/info/", zJsonRequest, new BaseRequestCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int status, Object object) {
				ArrayList<TeacherCourseDetailVO> studentCourses = (ArrayList<TeacherCourseDetailVO>) object;
				// On a null response nothing is replaced, so the grid keeps whatever it showed
				// before.
				if (studentCourses != null) {
					allStudentCourse = studentCourses;
					// mCourse must be assigned before the status request starts, because that
					// request's callback passes it to the grid.
					mCourse = CourseSchedule.fromStudentCourseDetailVOS(studentCourses);
					ArrayList<StudentCourseItemVO> params = createCourseStatusParams(studentCourses);
					requestAllCourseStatus(params);
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				if (errorCode == PacketError.item_not_found.getCode()) {
				}
			}
		});
	}
	
	/**
	 * Flattens the status parameters of every schedule of every course into one list, skipping
	 * courses for which the helper returns null; an empty input yields an empty list.
	 */
	private ArrayList<StudentCourseItemVO> createCourseStatusParams(ArrayList<TeacherCourseDetailVO> teacherCourse){
		ArrayList<StudentCourseItemVO> result=new ArrayList<StudentCourseItemVO>();
		for(TeacherCourseDetailVO course:teacherCourse){
			ArrayList<StudentCourseItemVO> params=BusinessUtil.generateParams4ClassStateOfSchedules(course.getSchedules());
			if(params!=null){
				result.addAll(params);
			}
		}
		return result;
	}
	
	private void requestAllCourseStatus(ArrayList<StudentCourseItemVO> params) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(params);
		HttpUtils_2.httpPost(mActivity, "api/student/study/lists", zJsonRequest, new BaseRequestCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int status, Object object) {
				mCourseItems = (ArrayList<StudentCourseItemVO>) object;
				// The grid receives the schedule and the statuses together, so the cell states
				// match the same course data.
				mWeekGroup.setData(mCourse);
				mWeekGroup.setStuCourseStatus(mCourseItems);
				// The toast uses the application context; the mActivity check only decides whether
				// it is shown.
				if (mActivity != null) {
					Toast.makeText(Bu54Application.getInstance(), "获取课程成功", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				if (mActivity != null) {
					Toast.makeText(Bu54Application.getInstance(), "获取课程成功失败", Toast.LENGTH_LONG).show();
				}
				if (errorCode == PacketError.item_not_found.getCode()) {
				}
			}
		});
	}
	
	private ArrayList<TeacherCourseDetailVO> allStudentCourse;
	ArrayList<TeacherProfileVO> mMyTeachers;
	private void requestAllMyTeachers(){
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(GlobalCache.getInstance().getAccount().getUserId());
		// Unlike the other requests, this one also sets the object id to the simple name of
		// Integer, plus the token and device id from GlobalCache.
		zJsonRequest.setObjId(Integer.class.getSimpleName());
		zJsonRequest.setToken(GlobalCache.getInstance().getToken());
		zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());
		HttpUtils_2.httpPost(mActivity,"api/user/teacher/list/",
				zJsonRequest, new BaseRequestCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int status, Object object) {
						ArrayList<TeacherProfileVO> teachers = (ArrayList<TeacherProfileVO>) object;
						// An empty or null response leaves the previous list in place, which is
						// null until the first non-empty result.
						if (teachers != null && teachers.size() > 0) {
							mMyTeachers=teachers;
						}
					}

					@Override
					public void onError(int status, String msg) {
						super.onError(status, msg);
					}
				});
	}
	
	//跟确认后台一节课
	private void requestConfirmSchedule(final CourseScheduleVO schedule,final Date studyDate){
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		final StudentCourseItemVO itemVO=new StudentCourseItemVO();
		itemVO.setSchedule_id(""+schedule.getId());
		// The study date is sent as text produced by WeekDate.getDateTextType3, together with the
		// schedule id as a string.
		itemVO.setStudy_date(WeekDate.getDateTextType3(studyDate));
		zJsonRequest.setData(itemVO);
		HttpUtils_2.httpPost(mActivity,"api/student/study/add",
				zJsonRequest, new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
						Toast.makeText(mActivity, "确认上课成功", Toast.LENGTH_LONG).show();
						// On success, the user is offered a review of the lesson's teacher, then
						// the courses and statuses are fetched again so the grid shows the
						// confirmed state.
						showPingjiaDialog(schedule.getTeacherId());
						//刷新
						requestAllStudentCourse();
					}

					@Override
					public void onError(int errorCode, String msg) {
						Toast.makeText(mActivity, "确认上课失败", Toast.LENGTH_LONG).show();
						if (errorCode == PacketError.item_not_found.getCode()) {
						}
					}
				});
	}
	
	//评价老师
    private void showPingjiaDialog(final int teacherId){
        // The positive button opens CommentEditActivity with the teacher id under
        // CommentListActivity.TEACHERIDFILED and request code 10010; the negative button only
        // closes the dialog.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity).setTitle("评价老师").setMessage("是否对老师进行评价");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(mActivity, CommentEditActivity.class);
                intent.putExtra(CommentListActivity.TEACHERIDFILED, teacherId);
                startActivityForResult(intent, 10010);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_backbtn:
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onCellClick(Date date, int dayPart) {
		if (mCourse != null) {
			HashMap<Long, Week> weekMap = mCourse.getStudentData();
			int dayOfWeek = WeekDate.getDayOfWeek(date);
			Week week = weekMap.get(WeekDate.getMonday(date).getTime());
			if (week != null) {
				Day day = week.getDayOfWeek(dayOfWeek - 1);
				if (day != null) {
					ArrayList<CourseScheduleVO> schedules=null;
					if(dayPart==1){
						 schedules=day.schedule1;
					}else if(dayPart==2){
						 schedules=day.schedule2;
					}else if(dayPart==3){
						 schedules=day.schedule3;
					}
					if(schedules!=null && schedules.size()>0){
						// The detail screen receives the date, the slot's schedules, the status
						// list, the whole schedule and the teachers, and it is started with
						// request code 1.
						Intent intent = new Intent(mActivity, StuSeeMyClassDialog.class);
						intent.putExtra("date", date);
						intent.putExtra("schedules", schedules);
						intent.putExtra("mCourseItems", mCourseItems);
						intent.putExtra("mCourse", mCourse);
						intent.putExtra("mMyTeachers", mMyTeachers);
						startActivityForResult(intent, 1);
					}
				}
			}
		}
	}

	/**
	 * Implemented in findViews and given to NoPayOrderListAdapter; the position it reports is used
	 * as an index into mNoPayOrders.
	 */
	public interface OnOrderDeleteListener{
		void onOrderDelete(int position);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("subjectOfStuFragment onActivityResult");
		// The reload covers all three requests, not only the order list.
		if (requestCode == FILED_FORM_RESULT && resultCode == Activity.RESULT_OK){
			LogUtil.d("支付成功");
			//刷新列表
			initData();
		}

		// This branch runs for any request code whenever extras come back; processType defaults to
		// -1 when absent. Confirm sends the returned schedule and date to the server, complain
		// does nothing, and clock only shows a toast.
		if(data!=null){
			CourseScheduleVO schedule=(CourseScheduleVO) data.getSerializableExtra("schedule");
			Date date=(Date)data.getSerializableExtra("date");
			int processType=data.getIntExtra("processType", -1);
			if(processType==StuSeeMyClassDialog.PROCESS_TYPE_CONFIRM){
				requestConfirmSchedule(schedule, date);
			}else if(processType==StuSeeMyClassDialog.PROCESS_TYPE_COMPLAIN){
			}else if(processType==StuSeeMyClassDialog.PROCESS_TYPE_CLOCK){
				Toast.makeText(mActivity, "已设置闹钟提醒，将在上课前30分钟提醒您上课", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
