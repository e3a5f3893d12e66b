/*
 * Shows a teacher's timetable as a week grid and as a list split into four status tabs, and lets
 * the teacher publish or delete classes. onCreateView binds the widgets, redraws from whatever
 * data the fragment already holds, then calls requestData, which sends five independent requests.
 * The course reply builds a CourseSchedule; when it has booked or running schedules, student
 * accounts and per-student course states are fetched in parallel, and goToRefresh redraws only
 * after both replies. refreshUI chooses between the empty, list and table layouts, and
 * refreshListUI sorts schedule items into the tabs. Dialog and publish results return through
 * onActivityResult and trigger a reload.
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bu54.RegisterTeacherActivity;
import com.bu54.SimpleClassPublishStep1Activity;
import com.bu54.adapter.ListAdapterTeacherCourse;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Account;
import com.bu54.bean.CourseSchedule;
import com.bu54.bean.ScheduleListItem;
import com.bu54.bean.StudyInfo;
import com.bu54.custom.SeeClassGroupView;
import com.bu54.custom.TeaSeeMyClassDialog;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.nett.PacketError;
import com.bu54.util.BusinessUtil;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表
 */
public class NewClassSubjectFragment extends BaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * The list and table buttons choose which layout is shown; judgeShowWhichType reads
	 * mRadioButtonList.isChecked() on every redraw, so the choice survives a reload.
	 */
	private RadioButton mRadioButtonList, mRadioButtonTable;
	private LinearLayout mLayoutCourseList, mLayoutCourseTable;
	private ListView mListViewCourse;

	/**
	 * Status tabs whose labels refreshListUI rewrites as a count, a newline and a caption.
	 */
	private RadioGroup mRadioGroupCourseStatus;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3,
			mRadioButton4;
	/**
	 * One underline per status tab; showIndictor keeps exactly one of the four visible.
	 */
	private View mIndictor, mIndictor2, mIndictor3, mIndictor4;

	private Activity mActivity;
	/**
	 * Blocks a second course-dialog launch from repeated taps; it is cleared only when
	 * onActivityResult sees request code 40003.
	 */
	private boolean isCourseDialogShowing = false;
	private Toast mToast;
	private LinearLayout mLayoutNoCourse;
	private Button mButtonCourseCard;
	private ImageView mButtonPublish;
	private ImageView mButtonMenum;
	/**
	 * Set from the course reply, and set to null when the reply has no list or reports
	 * item_not_found; hasCourse and refreshListUI both test it.
	 */
	private CourseSchedule mCourseSchedule;
	private SeeClassGroupView mSeeClassGroupView;
	private Account account;
	/**
	 * Reset to false at the start of requestData and set to true at the end of refreshUI; the
	 * publish buttons read it to tell whether course data has arrived.
	 */
	private boolean canPublishClass = false;
	/**
	 * Copies the teacher profile onto the cached account and also fills the account field, which
	 * the publish click handler requires to be non-null.
	 */
	private BaseRequestCallback detailInfoCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int status, Object object) {
			dismissProgressDialog();
			account = GlobalCache.getInstance().getAccount();
			account.isTeacher();
			// The cast assumes the profile endpoint's parsed reply is a TeacherDetail.
			TeacherDetail td = (TeacherDetail) object;

			account.setTeacherDetail(td);

		}

		@Override
		public void onError(int status, String msg) {
			dismissProgressDialog();
		}
	};
	/**
	 * Student accounts from requestAccount, passed to the week grid, the list adapters and the
	 * course dialog; null until the first reply.
	 */
	protected ArrayList<UserAccountVO> mAllStudentInfo;
	/**
	 * Per-student class states from requestAllCourseStatus; BusinessUtil.getStuScheduleStatus
	 * reads them to sort status-3 schedules.
	 */
	private ArrayList<StudentCourseItemVO> mCourseStatus;
	private View contentView;
	private BuProcessDialog pd;
	/**
	 * Lets refreshUI jump the grid to the current week only on the first redraw that has courses,
	 * so later reloads keep the week the user scrolled to.
	 */
	private boolean firstStart = true;
	/**
	 * Filled asynchronously by getStudyInfo and forwarded to the publish screen; it stays null if
	 * that reply has not arrived or failed.
	 */
	private StudyInfo si;

	public NewClassSubjectFragment() {
		this(R.color.white);
	}

	public NewClassSubjectFragment(int iconRes) {
		// Because of setRetainInstance(true), the fragment instance and its loaded fields outlive
		// activity re-creation while the view is rebuilt. onCreateView relies on this when it
		// redraws from existing data before reloading.
		setRetainInstance(true);
	}

	/**
	 * The four tab buckets. refreshListUI clears and refills these same list objects on each
	 * reload, and the adapters built in onCheckedChanged wrap them directly.
	 */
	private ArrayList<ScheduleListItem> toBookSchedules = new ArrayList<ScheduleListItem>();
	private ArrayList<ScheduleListItem> toAttendSchedules = new ArrayList<ScheduleListItem>();
	private ArrayList<ScheduleListItem> toConfirmSchedules = new ArrayList<ScheduleListItem>();
	private ArrayList<ScheduleListItem> attendedSchedules = new ArrayList<ScheduleListItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once per view lifecycle and dropped in onDestroyView, so the
		// widgets never outlive the activity they were created with. Listeners are bound and data reloaded.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.newclass_fragment,
					container, false);
			mLayoutNoCourse = (LinearLayout) contentView
					.findViewById(R.id.layout_no_course);
			mLayoutCourseTable = (LinearLayout) contentView
					.findViewById(R.id.layout_course_table);
			mSeeClassGroupView = (SeeClassGroupView) contentView
					.findViewById(R.id.SeeClassGroupView);
			mButtonPublish = (ImageView) contentView
					.findViewById(R.id.button_eidt_class);

			mRadioGroup = (RadioGroup) contentView
					.findViewById(R.id.radiogroup_views);
			mRadioButtonList = (RadioButton) contentView
					.findViewById(R.id.radiobutton_list_view);
			mRadioButtonTable = (RadioButton) contentView
					.findViewById(R.id.radiobutton_table_view);

			mLayoutCourseList = (LinearLayout) contentView
					.findViewById(R.id.layout_course_list);
			mListViewCourse = (ListView) contentView
					.findViewById(R.id.listview_course);

			mRadioGroupCourseStatus = (RadioGroup) contentView
					.findViewById(R.id.radiogroup_course_list_sort);
			mRadioButton1 = (RadioButton) contentView
					.findViewById(R.id.radiobutton_1);
			mRadioButton2 = (RadioButton) contentView
					.findViewById(R.id.radiobutton_2);
			mRadioButton3 = (RadioButton) contentView
					.findViewById(R.id.radiobutton_3);
			mRadioButton4 = (RadioButton) contentView
					.findViewById(R.id.radiobutton_custom);

			mIndictor = contentView.findViewById(R.id.indictor);
			mIndictor2 = contentView.findViewById(R.id.indictor2);
			mIndictor3 = contentView.findViewById(R.id.indictor3);
			mIndictor4 = contentView.findViewById(R.id.indictor4);

			mButtonPublish.setVisibility(View.GONE);
			mButtonPublish.setOnClickListener(this);

			mSeeClassGroupView.setShowMode(SeeClassGroupView.SHOW_MODE_TEACHER);
			mButtonMenum = (ImageView) contentView
					.findViewById(R.id.actionbar_backbtn);
			mButtonMenum.setOnClickListener(this);
			mButtonMenum.setVisibility(View.GONE);
			mSeeClassGroupView.setOnCourseClickListener(new SeeClassGroupView.OnCourseClickListener() {

				@Override
				public void OnCourseClick(CourseScheduleVO schedule, Date date) {
					showSeeCourseDialog(schedule, date);
				}
			});
			mButtonCourseCard = (Button) contentView
					.findViewById(R.id.button_course_card);
			mButtonCourseCard.setOnClickListener(this);
			contentView.findViewById(R.id.button_release_subject).setOnClickListener(this);

		}

		// These listeners are set outside the inflate block, so they are bound again on every
		// onCreateView call.
		mRadioGroup.setOnCheckedChangeListener(this);

		mRadioGroupCourseStatus.setOnCheckedChangeListener(this);

		// Drawing before requestData shows retained data at once; the network replies redraw again
		// later.
		refreshUI();
		jump2TodayWeek();
		requestData();

		return contentView;
	}

	/**
	 * Wraps the tapped schedule in a one-element list and hands the dialog activity every piece of
	 * loaded state it may show. The homework and plan flags are worked out for that schedule on
	 * that date.
	 */
	private void showSeeCourseDialog(CourseScheduleVO schedule, Date date) {
		if (!isCourseDialogShowing) {
			isCourseDialogShowing = true;
			Intent intent = new Intent(mActivity, TeaSeeMyClassDialog.class);
			intent.putExtra("date", date);
			ArrayList<CourseScheduleVO> schedules = new ArrayList<CourseScheduleVO>();
			schedules.add(schedule);
			intent.putExtra("schedules", schedules);
			intent.putExtra("mCourseStatus", mCourseStatus);
			intent.putExtra("mAllCourse", mCourseSchedule);
			intent.putExtra("mAllStudentInfo", mAllStudentInfo);
			intent.putExtra("hasHomework", BusinessUtil.hasHomeWork(
					mHomeWorks, schedule, date));
			intent.putExtra("hasTeacherPlan", BusinessUtil.hasTeacherPlan(
					mTeacherPlans, schedule, date));
			intent.putExtra("homeworks", mHomeWorks);
			intent.putExtra("hasTeacherPlan", BusinessUtil.hasTeacherPlan(
					mTeacherPlans, schedule, date));
			// Request code 40003 is matched in onActivityResult, which clears the guard flag and
			// may delete the schedule.
			startActivityForResult(intent, 40003);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// contentView is detached and dropped here so the next onCreateView inflates a fresh
		// view for the current activity.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = ((ViewGroup) contentView.getParent());
				parent.removeView(contentView);
			}
			contentView = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing; onPause ends the page that this call starts.
		MobclickAgent.onPageStart("NewClassSubjectFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewClassSubjectFragment");
	}

	@Override
	public void onAttach(Activity activity) {
		// mActivity is stored before super.onAttach, and the requests, dialogs and toasts use it
		// as their context; several requests are skipped while it is null.
		mActivity = activity;
		super.onAttach(activity);
	}

	/**
	 * The five requests run concurrently with no ordering between them. Only the course path ends
	 * in refreshUI, which dismisses the progress dialog and sets canPublishClass back to true.
	 * Homework and plan replies only store data, which takes effect the next time an adapter or
	 * dialog is built.
	 */
	private void requestData() {
		showProgressDialog();
		getStudyInfo();
		canPublishClass = false;
		// The account id is narrowed to int for this request, while the homework, plan and detail
		// requests send it as a string.
		requestAllTeacherCourse((int) GlobalCache.getInstance().getAccount()
				.getUserId());
		requestAllTeacherHomeWork();
		requestAllTeacherPlanTime();
		requestAccountDetail();
	}

	/**
	 * The reply goes to detailInfoCallBack, which sets the account field the publish buttons
	 * check.
	 */
	private void requestAccountDetail() {
		DetailRequest request = new DetailRequest();
		request.setUserId(GlobalCache.getInstance().getAccount().getUserId()
				+ "");

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);

		HttpUtils_2.httpPost(mActivity, "api/teacher/profile/detail/filterPrivacy",
				zJsonRequest, detailInfoCallBack);
	}

	/**
	 * Passes any loaded statuses and students to the grid, then shows either the course layouts or
	 * the empty layout. It always ends by allowing publishing, rebuilding the list tabs and
	 * closing the progress dialog, even when there are no courses.
	 */
	private void refreshUI() {
		if (mCourseStatus != null) {
			mSeeClassGroupView.setCourseStatus(mCourseStatus);
		}
		if (mAllStudentInfo != null) {
			mSeeClassGroupView.setStuOfTeacher(mAllStudentInfo);
		}
		if (hasCourse()) {
			mLayoutNoCourse.setVisibility(View.GONE);
			judgeShowWhichType();
			mSeeClassGroupView.setData(mCourseSchedule, true);
			if (firstStart) {
				jump2TodayWeek();
				firstStart = false;
			}
		} else {
			mLayoutNoCourse.setVisibility(View.VISIBLE);
			mLayoutCourseList.setVisibility(View.GONE);
			mLayoutCourseTable.setVisibility(View.GONE);
		}
		canPublishClass = true;
		refreshListUI();
		dismissProgressDialog();
	}

	/** 课程表跳到今天所在的周 */
	private void jump2TodayWeek() {
		mSeeClassGroupView.jump2TodayWeek();
	}

	/**
	 * True only for a non-null schedule with at least one entry; a null list and an empty list are
	 * both treated as having no courses.
	 */
	private boolean hasCourse() {
		return mCourseSchedule != null
				&& mCourseSchedule.getTeacherAllSchedules() != null
				&& mCourseSchedule.getTeacherAllSchedules().size() > 0;
	}

	/**
	 * The hidden layout is made INVISIBLE, not GONE, so it keeps its space in the layout.
	 */
	private void judgeShowWhichType() {
		if (mRadioButtonList.isChecked()) {
			mLayoutCourseList.setVisibility(View.VISIBLE);
			mLayoutCourseTable.setVisibility(View.INVISIBLE);
		} else {
			mLayoutCourseList.setVisibility(View.INVISIBLE);
			mLayoutCourseTable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sorts items by schedule status. Status 1 goes to toBook only if its date has not passed,
	 * status 2 always goes to toBook, and status 3 is routed by the per-student state; any other
	 * status is dropped. The attended tab takes state -1 at the end and state 2 at the front. For
	 * example, status-3 items with states -1 and then 2 give attended = [state-2 item, state--1
	 * item].
	 */
	private void refreshListUI() {
		if (mCourseSchedule != null) {
			ArrayList<ScheduleListItem> orderScheduleListItems = mCourseSchedule
					.getOrderScheduleListItems();
			if (mCourseStatus != null) {
				mSeeClassGroupView.setCourseStatus(mCourseStatus);
			}
			if (mAllStudentInfo != null) {
				mSeeClassGroupView.setStuOfTeacher(mAllStudentInfo);
			}
			toBookSchedules.clear();
			toAttendSchedules.clear();
			toConfirmSchedules.clear();
			attendedSchedules.clear();
			// If mCourseSchedule is non-null, getOrderScheduleListItems must return a non-null
			// list, or this loop throws.
			for (ScheduleListItem item : orderScheduleListItems) {
				if (item.schecule.getStatus() == 1) {
					if (!BusinessUtil.isScheduleOverDateOnOneDay(item.schecule,
							new Date(item.courseTime)))
						toBookSchedules.add(item);
				} else if (item.schecule.getStatus() == 2) {
					toBookSchedules.add(item);
				} else if (item.schecule.getStatus() == 3) {
					int status = BusinessUtil.getStuScheduleStatus(
							mCourseStatus, item.schecule, new Date(item.courseTime));

					if (status == -1) {
						attendedSchedules.add(item);
					} else if (status == 0) {
						toAttendSchedules.add(item);
					} else if (status == 1) {
						toConfirmSchedules.add(item);
					} else if (status == 2) {
						attendedSchedules.add(0, item);
					}
					// Only status-3 items get their per-student state written back, and the
					// adapter can read it from the item.
					item.status = status;
				}
			}

			// Counts come from the freshly filled buckets. For example, 3 items waiting to be
			// booked give the label "3" over "待约课".
			mRadioButton1.setText(toBookSchedules.size() + "\n" + "待约课");
			mRadioButton2.setText(toAttendSchedules.size() + "\n" + "待上课");
			mRadioButton3.setText(toConfirmSchedules.size() + "\n" + "待确认");
			mRadioButton4.setText(attendedSchedules.size() + "\n" + "已上课");

			ListAdapterTeacherCourse arrayAdapter;
			// mCurrentIndex, set by showIndictor, picks which bucket the list shows after a
			// reload. Any value outside 0..3 falls back to toBookSchedules, as showIndictor's default
			// does.
			if (mCurrentIndex == 0)
				arrayAdapter = new ListAdapterTeacherCourse(this, mActivity,
						toBookSchedules, mCourseSchedule, mAllStudentInfo,
						mHomeWorks, mTeacherPlans);
			else if (mCurrentIndex == 1)
				arrayAdapter = new ListAdapterTeacherCourse(this, mActivity,
						toAttendSchedules, mCourseSchedule, mAllStudentInfo,
						mHomeWorks, mTeacherPlans);
			else if (mCurrentIndex == 2)
				arrayAdapter = new ListAdapterTeacherCourse(this, mActivity,
						toConfirmSchedules, mCourseSchedule, mAllStudentInfo,
						mHomeWorks, mTeacherPlans);
			else if (mCurrentIndex == 3)
				arrayAdapter = new ListAdapterTeacherCourse(this, mActivity,
						attendedSchedules, mCourseSchedule, mAllStudentInfo,
						mHomeWorks, mTeacherPlans);
			else
				arrayAdapter = new ListAdapterTeacherCourse(this, mActivity,
						toBookSchedules, mCourseSchedule, mAllStudentInfo,
						mHomeWorks, mTeacherPlans);
			// A new adapter is set on every reload, so the list always reflects the freshly
			// rebuilt bucket.
			mListViewCourse.setAdapter(arrayAdapter);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		// The course-card button closes the host activity instead of opening another screen.
		case R.id.button_course_card:
			mActivity.finish();
			break;
		case R.id.button_eidt_class:
		case R.id.button_release_subject:
			// account is only assigned in detailInfoCallBack.onSuccess. Until that reply arrives,
			// these buttons do nothing.
			if (account != null) {
				if (account.getTeacherDetail() == null) {
					showVertifyDialog("提示", "您还未认证成为老师，请编辑资料提交申请", true);
				} else {
					TeacherDetail td = account.getTeacherDetail();
					// Status "00" means under review and "02" means rejected; any other value goes
					// to publishing. Calling equalsIgnoreCase on the literal means a null status
					// also goes to publishing rather than throwing.
					if ("00".equalsIgnoreCase(td.getStatus())) {
						showVertifyDialog("提示", "您的认证申请正在审核中，请耐心等待", false);
					} else if ("02".equalsIgnoreCase(td.getStatus())) {
						showVertifyDialog("提示", "您上次的认证申请未通过，请编辑资料后重新提交申请",
								true);
					} else {
						// canPublishClass is false between requestData and the next refreshUI, so
						// publishing waits for course data.
						if (canPublishClass) {
							Intent intent = new Intent(mActivity,
									SimpleClassPublishStep1Activity.class);
							intent.putExtra("intent_type_class_data",
									mCourseSchedule);
							intent.putExtra("study_info", si);
							// The publish screen receives the current schedule for conflict
							// context, plus the study info; RESULT_OK under request code 40004
							// triggers a full reload.
							startActivityForResult(intent, 40004);
						} else {
							showToast("正在获取课程数据，请稍后再发布");
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When tiaozhuan is true the dialog gets Cancel plus a Confirm that opens teacher registration
	 * with the account's mobile number; when it is false it only shows a Confirm that does nothing
	 * else.
	 */
	private void showVertifyDialog(String title, String message, boolean tiaozhuan) {
		CustomDialog.Builder cb = new CustomDialog.Builder(mActivity);
		cb.setTitle(title);
		cb.setMessage(message);
		if (!tiaozhuan) {
			cb.setPositiveButton("确定", null);
		} else {
			cb.setNegativeButton("取消", null);
			cb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mActivity,
							RegisterTeacherActivity.class);
					intent.putExtra("phone_num", GlobalCache.getInstance()
							.getAccount().getMobileNum());
					startActivity(intent);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
		CustomDialog cd = cb.create();
		cd.show();
	}

	/**
	 * On success this builds the schedule and publishes it app-wide. If no schedule is booked or
	 * running, it redraws directly; otherwise it waits for the student and status requests. Errors
	 * other than item_not_found keep the old data on screen. onFinshed closes the progress dialog
	 * in every case.
	 */
	private void requestAllTeacherCourse(int userId) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(userId);
		if (mActivity != null) {
			HttpUtils_2.httpPost(mActivity,
					"api/second/teacher/course/info/", zJsonRequest,
					new BaseRequestCallback() {

						@Override
						public void onSuccess(int status, Object object) {
							ArrayList<TeacherCourseDetailVO> list = (ArrayList<TeacherCourseDetailVO>) object;
							int scheduleNum = 0;
							if (list != null) {
								CourseSchedule courseSchedule = CourseSchedule
										.fromTeacherCourseDetails(list);
								Bu54Application.getInstance().setCourseSchedule(
										courseSchedule);
								mCourseSchedule = courseSchedule;
								scheduleNum = mCourseSchedule
										.getTeacherAllSchedules().size();
								String ids = createStudentIds(courseSchedule
										.getTeacherAllSchedules());
								// createStudentIds returns null for an empty list, and isEmpty
								// treats null and "" alike, so both redraw at once.
								if (TextUtils.isEmpty(ids)) {
									refreshUI();
								} else {
									// Both flags are raised before either request is sent, so the
									// first reply to arrive cannot pass goToRefresh early.
									loadingStudentsInfo = true;
									loadingCourseStatus = true;
									requestAccount(ids);
									requestAllCourseStatus(courseSchedule
											.getTeacherAllSchedules());
								}

							} else {

								mCourseSchedule = null;
								refreshUI();
							}
							// Reports the schedule count to analytics; it is 0 when the reply list
							// was null.
							HashMap<String, String> map = new HashMap<String, String>();
							MobclickAgent.onEventValue(mActivity,
									"teacherScheduleNum", map, scheduleNum);
						}

						@Override
						public void onError(int errorCode, String msg) {
							super.onError(errorCode, msg);
							if (errorCode == PacketError.item_not_found
									.getCode()) {
								mCourseSchedule = null;
								refreshUI();
							}
						}

						public void onFinshed(int status, Object object) {
							super.onFinshed(status, object);
							dismissProgressDialog();
						}
					});

		}
	}

	/**
	 * A null or empty list returns without a request and without clearing loadingCourseStatus; the
	 * caller only reaches here with a non-empty list.
	 */
	private void requestAllCourseStatus(ArrayList<CourseScheduleVO> arrayList) {
		if (arrayList == null || arrayList.size() <= 0) {
			return;
		}
		if (mActivity != null) {
			ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
			ArrayList<StudentCourseItemVO> params = BusinessUtil
					.generateParams4ClassStateOfSchedules(arrayList);
			zJsonRequest.setData(params);
			HttpUtils_2.httpPost(mActivity, "api/student/study/lists",
					zJsonRequest, new BaseRequestCallback() {

						@Override
						public void onSuccess(int status, Object object) {
							// The flag is cleared before goToRefresh so this reply counts as done.
							mCourseStatus = (ArrayList<StudentCourseItemVO>) object;
							loadingCourseStatus = false;
							goToRefresh();
							int statusCount = 0;
							if (mCourseStatus != null) {
								statusCount = mCourseStatus.size();
							}

							HashMap<String, String> map = new HashMap<String, String>();
							MobclickAgent.onEventValue(mActivity,
									"teacherCourseStatusItemNum", map, statusCount);

						}

						@Override
						public void onError(int errorCode, String msg) {
							// item_not_found means no states exist and is not shown to the user,
							// but the flag is still cleared so the redraw is not blocked.
							if (errorCode != PacketError.item_not_found
									.getCode()) {
								showToast("获取课程失败");
							}
							super.onError(errorCode, msg);
							loadingCourseStatus = false;
							goToRefresh();
						};

						public void onFinshed(int status, Object object) {
							super.onFinshed(status, object);
						}
					});
		}
	}

	ArrayList<HomeworkInformationVo> mTeacherPlans;

	/**
	 * Loads plan times used by BusinessUtil.hasTeacherPlan and the adapters; the reply does not
	 * redraw on its own.
	 */
	private void requestAllTeacherPlanTime() {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		long userId = GlobalCache.getInstance().getAccount().getUserId();
		zJsonRequest.setData(userId + "");
		HttpUtils_2.httpPost(mActivity,
				"api/homework/schooltime/second/teacher/plan/list", zJsonRequest,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						// The cast assumes the parsed reply is a list of HomeworkInformationVo.
						mTeacherPlans = (ArrayList<HomeworkInformationVo>) object;
						teacherPlansLoaded = true;
					}

					@Override
					public void onError(int errorCode, String msg) {
						super.onError(errorCode, msg);
					}

					public void onFinshed(int status, Object object) {
						super.onFinshed(status, object);
					}
				});
	}

	/**
	 * Public flags set true once the plan and homework replies succeed.
	 */
	public boolean teacherPlansLoaded = false, homeWorksLoaded = false;

	/**
	 * Loads homework used by BusinessUtil.hasHomeWork and the adapters; the reply is stored
	 * without triggering a redraw.
	 */
	private void requestAllTeacherHomeWork() {
		long userId = GlobalCache.getInstance().getAccount().getUserId();
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(userId + "");
		HttpUtils_2.httpPost(mActivity, "api/homework/schooltime/teacher/second/list",
				zJsonRequest, new BaseRequestCallback() {
					@Override
					public void onSuccess(int status, Object object) {
						mHomeWorks = (ArrayList<HomeworkInformationVo>) object;
						homeWorksLoaded = true;
					}

					@Override
					public void onError(int errorCode, String msg) {
						super.onError(errorCode, msg);
					}

					public void onFinshed(int status, Object object) {
						super.onFinshed(status, object);
					}
				});
	}

	ArrayList<HomeworkInformationVo> mHomeWorks;
	/**
	 * Both are raised together in the course reply and lowered by their own callbacks on success
	 * or error.
	 */
	private boolean loadingCourseStatus;
	private boolean loadingStudentsInfo;

	/**
	 * refreshUI runs from this path only after both the student-info and course-status
	 * callbacks have cleared their flags.
	 */
	private void goToRefresh() {
		if (!loadingStudentsInfo && !loadingCourseStatus) {
			refreshUI();
		}
	}

	/**
	 * ids is the comma-joined string from createStudentIds; the reply fills mAllStudentInfo.
	 */
	private void requestAccount(String ids) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(ids);
		if (mActivity != null) {
			HttpUtils_2.httpPost(mActivity,
					"ubus/services/useraccounts/getUserInfo", zJsonRequest,
					new BaseRequestCallback() {

						@Override
						public void onSuccess(int status, Object object) {
							mAllStudentInfo = (ArrayList<UserAccountVO>) object;
							loadingStudentsInfo = false;
							goToRefresh();
						}

						@Override
						public void onError(int status, String msg) {
							// A failure still lowers its flag, so the course-status reply can
							// still trigger the redraw.
							showToast("获取课程失败");
							super.onError(status, msg);
							loadingStudentsInfo = false;
							goToRefresh();
						};

						public void onFinshed(int status, Object object) {
							super.onFinshed(status, object);
						}
					});
		}
	}

	/**
	 * One Toast is reused, so a new message replaces the current text instead of queueing another
	 * toast.
	 */
	private void showToast(String msg) {
		if (mActivity != null) {
			if (mToast == null) {
				mToast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
			} else {
				mToast.setText(msg);
			}
			mToast.show();
		}

	}

	/**
	 * 采用逗号拼接
	 */
	private String createStudentIds(ArrayList<CourseScheduleVO> scheds) {
		// Only status 2 and status 3 schedules are joined; null or empty input returns null, which
		// the caller treats as "no students".
		String ids = null;
		if (scheds != null && scheds.size() > 0) {
			ArrayList<CourseScheduleVO> newSheds = new ArrayList<CourseScheduleVO>();
			for (int i = 0; i < scheds.size(); i++) {
				if (scheds.get(i).getStatus() == 2
						|| scheds.get(i).getStatus() == 3) {
					newSheds.add(scheds.get(i));
				}
			}
			ids = BusinessUtil.formatListToString(newSheds, ",");
		}
		return ids;
	}

	/**
	 * Any existing dialog is cancelled first, so pd never loses track of a dialog that is still
	 * open.
	 */
	private void showProgressDialog() {
		dismissProgressDialog();
		if (mActivity != null) {
			pd = BuProcessDialog.showDialog(mActivity);
		}
	}

	/**
	 * Safe to call repeatedly; pd is nulled after cancel, so a second call does nothing.
	 */
	private void dismissProgressDialog() {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
	}

	/**
	 * Deletes one schedule; on success it shows a toast and reloads everything through
	 * requestData.
	 */
	public void delCourseSchedule(CourseScheduleVO vo) {
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(vo);
		HttpUtils_2.httpPost(mActivity, "api/second/user/schedule/del",
				zJsonRequest, new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object object) {
						showToast("删除成功");
						requestData();
					}

					@Override
					public void onError(int errorCode, String msg) {
						super.onError(errorCode, msg);
					}

					public void onFinshed(int status, Object object) {
						super.onFinshed(status, object);
						dismissProgressDialog();
					}

				});
		// The progress dialog is shown after the post call has been issued.
		showProgressDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the publish screen reloads data; a cancelled publish
		// leaves the screen as it is.
		if (requestCode == 40004
				&& resultCode == Activity.RESULT_OK) {
			requestData();
		}
		if (requestCode == 40003) {
			isCourseDialogShowing = false;
			// Result code 30006 from the course dialog asks for deletion, and the schedule to
			// delete is passed back as a serializable extra.
			if (resultCode == 30006 && data != null) {
				CourseScheduleVO schedule = (CourseScheduleVO) data
						.getSerializableExtra("schedule");
				delCourseSchedule(schedule);
			}
		}
	}

	/**
	 * Posts an empty JSON object and, on HTTP OK, reads keys "2" and "3" as float strings into a
	 * new StudyInfo. Missing keys leave those fields at StudyInfo's defaults.
	 */
	private void getStudyInfo() {
		try {
			String httpUrl = "ubus/teacher/study/info";
			JSONObject jo = new JSONObject();
			HttpUtils_2.postAndParse2(getActivity(), httpUrl, jo
					.toString(), new IHttpCallback() {
				@Override
				public void httpCallback(int status, String obj) {
					if (status == HttpUtils_2.HTTP_STATUS_OK) {
						JSONObject re_jo = null;
						try {
							re_jo = new JSONObject(obj);
							si = new StudyInfo();
							if (re_jo.has("2")) {
								si.setType2(Float.parseFloat(re_jo
										.getString("2")));
							}
							if (re_jo.has("3")) {
								si.setType3(Float.parseFloat(re_jo
										.getString("3")));
							}
						} catch (JSONException e) {
							// A malformed body is only logged; si may already be a new empty
							// StudyInfo at that point.
							LogUtil.e(e.getMessage());
						}
					}
				}
			});
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * Handles both radio groups. The list and table ids only switch layouts when courses exist.
	 * The four status ids each wrap their bucket in a new adapter and record the tab through
	 * showIndictor, so refreshListUI can restore it after a reload.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radiobutton_list_view:
			// 列表
			if (hasCourse()) {
				mLayoutCourseList.setVisibility(View.VISIBLE);
				mLayoutCourseTable.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.radiobutton_table_view:
			// 表格
			if (hasCourse()) {
				mLayoutCourseList.setVisibility(View.INVISIBLE);
				mLayoutCourseTable.setVisibility(View.VISIBLE);
			}
			break;
		// radiobutton_custom is the fourth tab, showing attendedSchedules at indicator index 3.
		case R.id.radiobutton_custom:
			ListAdapterTeacherCourse arrayAdapter = new ListAdapterTeacherCourse(
					this, mActivity, attendedSchedules, mCourseSchedule,
					mAllStudentInfo, mHomeWorks, mTeacherPlans);
			showIndictor(3);
			mListViewCourse.setAdapter(arrayAdapter);
			break;

		case R.id.radiobutton_1:
			arrayAdapter = new ListAdapterTeacherCourse(this, mActivity,
					toBookSchedules, mCourseSchedule, mAllStudentInfo, mHomeWorks,
					mTeacherPlans);
			showIndictor(0);
			mListViewCourse.setAdapter(arrayAdapter);
			break;
		case R.id.radiobutton_2:
			arrayAdapter = new ListAdapterTeacherCourse(this, mActivity,
					toAttendSchedules, mCourseSchedule, mAllStudentInfo, mHomeWorks,
					mTeacherPlans);
			showIndictor(1);
			mListViewCourse.setAdapter(arrayAdapter);
			break;
		case R.id.radiobutton_3:
			arrayAdapter = new ListAdapterTeacherCourse(this, mActivity,
					toConfirmSchedules, mCourseSchedule, mAllStudentInfo, mHomeWorks,
					mTeacherPlans);
			showIndictor(2);
			mListViewCourse.setAdapter(arrayAdapter);
			break;

		default:
			break;
		}
	}

	/**
	 * The list/table group; its listener is rebound in onCreateView.
	 */
	private RadioGroup mRadioGroup;
	/**
	 * The selected status tab, 0 to 3, which refreshListUI reads to choose the bucket to show.
	 */
	private int mCurrentIndex = 0;

	/**
	 * Hides all four underlines, then shows one. Out-of-range values show the first underline and
	 * store index 0.
	 */
	private void showIndictor(int index) {
		mIndictor.setVisibility(View.INVISIBLE);
		mIndictor2.setVisibility(View.INVISIBLE);
		mIndictor3.setVisibility(View.INVISIBLE);
		mIndictor4.setVisibility(View.INVISIBLE);
		mCurrentIndex = index;
		switch (index) {
		case 0:
			mIndictor.setVisibility(View.VISIBLE);
			break;

		case 1:
			mIndictor2.setVisibility(View.VISIBLE);
			break;
		case 2:
			mIndictor3.setVisibility(View.VISIBLE);
			break;
		case 3:
			mIndictor4.setVisibility(View.VISIBLE);
			break;
		default:
			mIndictor.setVisibility(View.VISIBLE);
			mCurrentIndex = 0;
			break;
		}
	}

	/**
	 * Only drops the reference; the screen changes on the next refreshUI, which then shows the
	 * empty layout.
	 */
	public void clearCourse() {
		mCourseSchedule = null;
	}
}
