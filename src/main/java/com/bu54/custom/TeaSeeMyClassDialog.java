/*
 * Shows a list of course-schedule cards for one day, filled from extras on the launching Intent.
 * onCreate reads the extras, initViews adds one card per schedule, findViews keeps each card's
 * views in a Tag, and fillViewWithData fills that Tag based on the schedule's status. The delete
 * button opens a dialog that narrows the schedule's dates and returns it to the caller with result
 * code 30006. The plan and homework buttons record the tapped schedule in mCurrentSchedule and
 * then open H5MainActivity with a URL built from the global token. Any touch that no view handles
 * closes the activity.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.H5MainActivity;
import com.bu54.application.Bu54Application;
import com.bu54.bean.CourseSchedule;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.util.AlarmHelper;
import com.bu54.util.BusinessUtil;
import com.bu54.util.GlobalCache;
import com.bu54.util.WeekDate;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Only receives clicks from the per-card plan and homework listeners, which set mCurrentSchedule
 * first.
 */
public class TeaSeeMyClassDialog extends Activity implements View.OnClickListener {

	/**
	 * The day being viewed. It is used for the overdue check, alarms, the study-date text and the
	 * dates written back on deletion.
	 */
	Date date;
	/**
	 * 老师的课程表的集合
	 */
	ArrayList<CourseScheduleVO> schedules;
	/**
	 * Holds teacherCourseMap, keyed by course id. fillViewWithData and onClick expect every
	 * schedule's course id to be present in it.
	 */
	CourseSchedule mCourse;

	/**
	 * Student-side statuses that BusinessUtil.getStuScheduleStatus checks for status-3 schedules.
	 */
	ArrayList<StudentCourseItemVO> mScheduleStatuses;

	/**
	 * Searched by isHaveHomeworks by study date. It may be null, which is treated as having no
	 * homework.
	 */
	ArrayList<HomeworkInformationVo> homeworks;
	/**
	 * Applies to the whole activity: every card gets the same homework button label, and onClick
	 * takes the "view" route only when this is true.
	 */
	boolean mHasHomework;
	/**
	 * When true, every card's plan button is disabled and shown in its pressed background.
	 */
	boolean mHasTeacherPlan;

	/**
	 * Searched by getMyStudent to turn a schedule's student id into a nickname or a user id for a
	 * URL.
	 */
	private ArrayList<UserAccountVO> mAllStudentInfo;

	private LayoutInflater mInflater;

	/**
	 * 标记点击按钮时的课程
	 */
	private CourseScheduleVO mCurrentSchedule;

	/**
	 * Aligned by index with mAddressTypeValue, and pairs labels with codes the same way
	 * getStudyTypeString does (3, 2, 1).
	 */
	private CharSequence[] mButtonTexts = { "老师上门", "教学点", "学生上门" };

	private String[] mAddressTypeValue = { "3", "2", "1" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every extra is read before initViews runs, because building the cards depends on all of
		// them. The "schedules" extra must be present, since initViews loops over it without a
		// null check.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tea_see_myclass);
		mInflater = this.getLayoutInflater();
		Intent intent = getIntent();
		schedules = (ArrayList<CourseScheduleVO>) intent
				.getSerializableExtra("schedules");
		mScheduleStatuses = (ArrayList<StudentCourseItemVO>) intent
				.getSerializableExtra("mCourseStatus");
		mCourse = (CourseSchedule) intent.getSerializableExtra("mAllCourse");
		date = (Date) intent.getSerializableExtra("date");
		mAllStudentInfo = (ArrayList<UserAccountVO>) intent
				.getSerializableExtra("mAllStudentInfo");
		mHasHomework = intent.getBooleanExtra("hasHomework", false);
		homeworks = (ArrayList<HomeworkInformationVo>) intent
				.getSerializableExtra("homeworks");
		mHasTeacherPlan = intent.getBooleanExtra("hasTeacherPlan", false);
		initViews();

	}

	private void initViews() {
		// Sets the container to the full display width minus the edge_distance_longer margin. Each
		// card then wraps its own content inside it.
		LinearLayout layout_content = (LinearLayout) findViewById(R.id.layout_content);
		ViewGroup.LayoutParams linearLayoutParams = layout_content
				.getLayoutParams();
		linearLayoutParams.width = this.getWindowManager().getDefaultDisplay()
				.getWidth()
				- getResources().getDimensionPixelSize(
						R.dimen.edge_distance_longer);
		layout_content.setLayoutParams(linearLayoutParams);
		for (final CourseScheduleVO schedule : schedules) {
			View conView = mInflater.inflate(R.layout.dialog_tea_see_myclass,
					null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// findViews must run before fillViewWithData, because fillViewWithData reads the Tag
			// that findViews attaches to the card.
			findViews(conView);
			fillViewWithData(conView, schedule);
			layout_content.addView(conView, layoutParams);
		}
	}

	/**
	 * Converts one or more comma-separated study-type codes into labels. For example, "3,1"
	 * becomes "老师上门,学生上门". An unknown code adds nothing but keeps its comma, so "5,1" becomes
	 * ",学生上门". A null or empty input returns "".
	 */
	private String getStudyTypeString(String studyType) {
		String text = "";
		if (TextUtils.isEmpty(studyType)) {
			text = "";
		} else if (studyType.contains(",")) {
			String[] studyTypes = studyType.split(",");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < studyTypes.length; i++) {
				if ("3".equalsIgnoreCase(studyTypes[i])) {
					sb.append("老师上门");
				} else if ("2".equalsIgnoreCase(studyTypes[i])) {
					sb.append("教学点");
				} else if ("1".equalsIgnoreCase(studyTypes[i])) {
					sb.append("学生上门");
				}
				if (i != studyTypes.length - 1) {
					sb.append(",");
				}
			}
			text = sb.toString();
		} else {
			text = "3".equalsIgnoreCase(studyType) ? "老师上门" : "2"
					.equalsIgnoreCase(studyType) ? "教学点" : "1"
					.equalsIgnoreCase(studyType) ? "学生上门" : "";
		}
		return text;
	}

	private void fillViewWithData(View conView,
			final CourseScheduleVO schedule) {
		// Each card's plan and homework buttons set the field to their own schedule before
		// onClick reads it.
		mCurrentSchedule = schedule;
		TeacherDetail d = GlobalCache.getInstance().getAccount()
				.getTeacherDetail();
		Tag tag = (Tag) conView.getTag();

		// Uses the course's multi-grade field (sgrade) to choose the layout. With no sgrade, the
		// card shows a flat price, the teacher's own address and the course grade. Otherwise it
		// shows the discounted per-grade price and the schedule's address.
		TeacherCourseVO teacherCourseVO = mCourse.teacherCourseMap.get(schedule
				.getCourseId());
		String text = WeekDate.weekText[schedule.getWeek() - 1]
				+ WeekDate.getDayPartText(schedule.getDayPart()) + " "
				+ WeekDate.formatHourText(schedule.getStartHour()) + "-"
				+ WeekDate.formatHourText(schedule.getEndHour());
		tag.mTextViewCourseTime.setText(text);
		String subjectText = MetaDbManager.getInstance(this).getSubjectName(
				teacherCourseVO.getSubjectCode());
		String gradeText = "";
		if (TextUtils.isEmpty(teacherCourseVO.getSgrade())) {
			tag.mTextViewPrice.setText(getTeacherPrice(teacherCourseVO));
			tag.mTextViewAddressDetail.setText(d.getDisplayAddr());
			gradeText = MetaDbManager.getInstance(this)
					.getGradeTextsByIdText(teacherCourseVO.getGrade());
		} else {
			tag.mTextViewPrice.setText(getTeacherGradePrices(teacherCourseVO,
					schedule));
			tag.mTextViewAddressDetail.setText(schedule.getAddr());
			gradeText = MetaDbManager.getInstance(this)
					.getGradeTextsByIdText(teacherCourseVO.getSgrade());
		}
		tag.mTextViewSubject.setText(gradeText + " " + subjectText);

		if (schedule.getStudyType() != null) {
			tag.mTextViewStudyType.setText(getStudyTypeString(schedule
					.getStudyType().toString()));
		}

		if (schedule.getStudentId() != null) {
			UserAccountVO stu = getMyStudent(schedule.getStudentId().toString());
			if (stu != null)
				tag.mTextViewStuName.setText(stu.getNickname());
		}

		// Unboxed for the comparisons, so a schedule with a null status cannot be shown here.
		Integer teacherScheduleStatus = schedule.getStatus();
		if (teacherScheduleStatus == -1) {// 已取消

			tag.mLayoutWeekCircle.setVisibility(View.GONE);

			tag.mImageViewCourseStatus
					.setImageResource(R.drawable.icon_course_cancel);
		} else if (teacherScheduleStatus == 1) {// 未添加学生，查看老师课表的课程
			if (BusinessUtil.isScheduleOverDateOnOneDay(schedule, date)) {
				tag.mImageViewCourseStatus
						.setImageResource(R.drawable.icon_course_overdate);// 过期
			} else {
				tag.mImageViewCourseStatus
						.setImageResource(R.drawable.icon_course_wait_buy);// 空余时间
				tag.mButtonDelete.setVisibility(View.VISIBLE);// 可以删除该课程
			}
			tag.mLayoutStuName.setVisibility(View.GONE);
			tag.mLayoutWeekCircle.setVisibility(View.GONE);
			tag.mLayoutAddressDetail.setVisibility(View.GONE);
			tag.mTextViewStudyType.setText(getStudyTypeString(teacherCourseVO
					.getStudyType()));
		} else if (teacherScheduleStatus == 2) {
			tag.mImageViewCourseStatus
					.setImageResource(R.drawable.icon_course_locked);// 已锁定
			tag.mLayoutWeekCircle.setVisibility(View.GONE);
			gradeText = MetaDbManager.getInstance(this).getGradeTextsByIdText(
					schedule.getGrade());
		} else if (teacherScheduleStatus == 3) {
			gradeText = MetaDbManager.getInstance(this).getGradeTextsByIdText(
					schedule.getGrade());
			// Code 2 is a teaching point, whose address is hidden.
			if ("2".equals(schedule.getStudyType())) {// 教学点的，隐藏地址信息
				tag.mLayoutAddressDetail.setVisibility(View.GONE);
			}
			// Only status 0 from the student-side check shows the alarm checkbox. Statuses 1 and 2
			// only change the status icon.
			int status = BusinessUtil.getStuScheduleStatus(mScheduleStatuses,
					schedule, date);
			if (status == 0) {

				tag.mImageViewCourseStatus
						.setImageResource(R.drawable.icon_course_buyed);
				tag.mCheckBox.setVisibility(View.VISIBLE);
			} else if (status == 1) {

				tag.mImageViewCourseStatus
						.setImageResource(R.drawable.icon_course_waitfor_confirm);
			} else if (status == 2) {
				tag.mImageViewCourseStatus
						.setImageResource(R.drawable.icon_course_confirm);
			}
			tag.mButtonPlan.setVisibility(View.VISIBLE);
			tag.mButtonHomework.setVisibility(View.VISIBLE);

		}

		// Runs for every status, so getRestWeekCircle needs a non-null start date even on cards
		// where the week row is hidden.
		int weekNum = getRestWeekCircle(schedule);
		tag.mTextViewWeekCircle.setText("还需要辅导" + weekNum + "周");
		// Set again because statuses 2 and 3 replace gradeText after the first setText.
		tag.mTextViewSubject.setText(gradeText + " " + subjectText);

		final AlarmHelper alarmHelper = new AlarmHelper(this);
		// The box is checked to match any existing alarm before the listener is attached. This
		// keeps the initial setChecked from setting or cancelling a clock and showing a toast.
		boolean clock = alarmHelper.isClockSetted(schedule, date);
		if (clock) {
			tag.mCheckBox.setChecked(true);
		} else {
			tag.mCheckBox.setChecked(false);
		}

		// Toggling sets or cancels the alarm for this schedule on the viewed date. The message
		// text is passed to both calls so the cancel call receives the same arguments as the set
		// call.
		tag.mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alarmHelper
									.setClock(schedule, date, "上课啦", "30分钟后课程开始");
							Toast.makeText(TeaSeeMyClassDialog.this,
									"设置成功，闹钟将在上课前30分钟提醒您。", Toast.LENGTH_LONG).show();
						} else {
							alarmHelper.cancelClock(schedule, date, "上课啦",
									"30分钟后课程开始");
							Toast.makeText(TeaSeeMyClassDialog.this, "闹钟已取消",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		tag.mButtonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDelCourseDialog(schedule);
			}
		});
		if (mHasHomework) {
			tag.mButtonHomework.setText("查看作业");
		} else {
			tag.mButtonHomework.setText("发布作业");
		}
		if (mHasTeacherPlan) {
			tag.mButtonPlan.setEnabled(false);
			tag.mButtonPlan.setBackgroundResource(R.drawable.top_button_pressed);
		}
		// One listener is shared by both buttons on a card. Its closure holds this card's
		// schedule, so onClick acts on the tapped card and not on the last card filled.
		View.OnClickListener cardListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentSchedule = schedule;
				TeaSeeMyClassDialog.this.onClick(v);
			}
		};
		tag.mButtonHomework.setOnClickListener(cardListener);
		tag.mButtonPlan.setOnClickListener(cardListener);
	}

	/**
	 * Picks the price at the same position as the schedule's grade in the comma-separated course
	 * grades. For example, grades "7,8,9", prices "100,120,150" and grade "8" give position 1,
	 * which is "120". If there is no comma in sgrade or no grade matches, the whole price string
	 * is returned unchanged. The price list must have at least position+1 entries.
	 */
	private String getSchedulePublicPrice(TeacherCourseVO teacherCourseVO,
			CourseScheduleVO schedule) {

		String sgrade = teacherCourseVO.getSgrade();// 课程年级s
		String grade = schedule.getGrade();// 排课时选择的年级
		String spublicPrice = teacherCourseVO.getSpublic_price();// 课程收费s
		int position = -1;
		if (sgrade.contains(",")) {
			String[] split = sgrade.split(",");
			for (int i = 0; i < split.length; i++) {
				if (split[i].equalsIgnoreCase(grade)) {
					position = i;
					break;
				}
			}
		}
		if (position >= 0) {
			String[] split = spublicPrice.split(",");

			spublicPrice = split[position];
		}

		return spublicPrice;
	}

	/**
	 * Weekend days (week 6 or 7) never get a discount. On weekdays, day parts 1 and 2 use
	 * workDayDiscount and day part 3 uses workDayNightDiscount, unless the discount is null or
	 * exactly 1.0. For example, a price of "150" on a weekday night with a 0.9 night discount
	 * gives 135, shown as "135元/小时" because the "#.##" format drops trailing zeros. If several
	 * prices remain, each one is discounted and they are joined with commas.
	 */
	private String getTeacherGradePrices(TeacherCourseVO teacherCourseVO,
			CourseScheduleVO schedule) {
		String text;
		Integer dayPart = schedule.getDayPart();
		Float discount = 1.0f;
		if (schedule.getWeek() == 6 || schedule.getWeek() == 7) {
			discount = 1.0f;
		} else {
			Float workDayDiscount = teacherCourseVO.getWorkDayDiscount();
			Float workDayNightDiscount = teacherCourseVO
					.getWorkDayNightDiscount();
			if (teacherCourseVO.getWorkDayDiscount() == null
					|| workDayDiscount.floatValue() == 1.0f) {
				discount = 1.0f;
			} else {
				if (dayPart == 1 || dayPart == 2) {
					discount = workDayDiscount;
				} else {
					discount = 1.0f;
				}
			}
			if (teacherCourseVO.getWorkDayNightDiscount() != null
					&& workDayNightDiscount != 1.0f && dayPart == 3) {
				discount = workDayNightDiscount;
			}
		}

		String spublic_price = teacherCourseVO.getSpublic_price();
		// With a grade chosen on the schedule, only that grade's price is kept. Otherwise every
		// grade's price is listed.
		if (!TextUtils.isEmpty(schedule.getGrade())) {
			spublic_price = getSchedulePublicPrice(teacherCourseVO, schedule);
		}

		if (spublic_price.contains(",")) {
			String[] prices = spublic_price.split(",");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < prices.length; i++) {
				Float price = Float.valueOf(prices[i]);
				price = price * discount;// 乘以折扣
				DecimalFormat df = new DecimalFormat("#.##");
				sb.append(df.format(price) + "元/小时");
				if (i != prices.length - 1) {
					sb.append(",");
				}
			}
			text = sb.toString();
		} else {
			Float price = Float.valueOf(spublic_price);
			price = price * discount;// 乘以折扣
			DecimalFormat df = new DecimalFormat("#.##");
			text = df.format(price) + "元/小时";
		}
		return text;
	}

	private String getTeacherPrice(TeacherCourseVO teacherCourseVO) {
		return teacherCourseVO.getPrice() + "元/小时";
	}

	/**
	 * Both options return the edited schedule with result code 30006 and close this activity,
	 * leaving the caller to apply the deletion. The only button, labelled "取消", simply dismisses
	 * the dialog.
	 */
	private void showDelCourseDialog(final CourseScheduleVO schedule) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View contentView = getLayoutInflater().inflate(
				R.layout.layout_del_course_dialog, null);
		View textview_del_alltime = contentView
				.findViewById(R.id.textview_del_all);
		View textview_del_thistime = contentView
				.findViewById(R.id.textview_del_this);
		builder.setContentView(contentView);
		builder.setTitle("请选择删除方式");
		builder.setPositiveButton("取消", null);
		final CustomDialog dialog = builder.create();
		textview_del_thistime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting both the start and end to the viewed date limits the deletion to this
				// single occurrence.
				schedule.setStartDate(date);
				schedule.setEndDate(date);
				Intent intent = new Intent();
				intent.putExtra("schedule", schedule);
				dialog.dismiss();
				setResult(30006, intent);
				finish();
			}
		});
		textview_del_alltime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the start date moves to the viewed date. The range therefore covers this
				// occurrence through the existing end date.
				schedule.setStartDate(date);
				Intent intent = new Intent();
				intent.putExtra("schedule", schedule);
				dialog.dismiss();
				setResult(30006, intent);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 还需要辅导多少周
	 */
	private int getRestWeekCircle(CourseScheduleVO schedule) {
		// Compares the day-truncated current date with the schedule's start date. Before the
		// start, it counts the whole range. On the start day, it subtracts one if today's lesson
		// has already ended. After the start, it counts from today to the end and subtracts one if
		// this week's lesson day has already passed, or if it is today and the lesson is over. For
		// example, today being day 4 with the schedule on week day 2 subtracts one.
		Date now = Bu54Application.getInstance().getCurrentDate();
		Date currentDate = WeekDate.formatDate(now);
		Integer weekNum = 0;
		if (currentDate.getTime() < schedule.getStartDate().getTime()) {
			weekNum = WeekDate.getWeekNum(schedule.getStartDate(),
					schedule.getEndDate());
		} else if (currentDate.getTime() == schedule.getStartDate().getTime()) {
			weekNum = WeekDate.getWeekNum(schedule.getStartDate(),
					schedule.getEndDate());
			// 判断当天这个课程是什么时候上
			Date endTime = WeekDate.fomatScheduleHour2Date(
					schedule.getEndHour(), currentDate);
			// Compares against the real current time, not the truncated date, so the check
			// reflects the hour of the day.
			if (now.getTime() > endTime.getTime()) {
				weekNum = weekNum - 1;
			}
		} else {
			weekNum = WeekDate.getWeekNum(WeekDate.formatDate(now),
					schedule.getEndDate());
			int day = WeekDate.getDayOfWeek(now);
			if (day > schedule.getWeek()) {
				weekNum = weekNum - 1;
			} else if (day == schedule.getWeek()) {
				Date endTime = WeekDate.fomatScheduleHour2Date(
						schedule.getEndHour(), now);
				if (now.getTime() > endTime.getTime()) {
					weekNum = weekNum - 1;
				}
			}
		}
		return weekNum;
	}

	/**
	 * Holds the view references for one card, attached with setTag so fillViewWithData can reach
	 * them without searching the card again.
	 */
	class Tag {
		public TextView mTextViewStuName;
		public TextView mTextViewSubject;
		public TextView mTextViewStudyType;
		public LinearLayout mLayoutStuName;
		public TextView mTextViewCourseTime;
		public TextView mTextViewPrice;
		public TextView mTextViewWeekCircle;
		public TextView mTextViewAddressDetail;
		public ImageView mImageViewCourseStatus;
		public TextView mTextViewCourseStatus;
		public CheckBox mCheckBox;
		public Button mButtonPingjia;
		public Button mButtonDelete;
		public Button mButtonPlan;
		public Button mButtonHomework;
		public LinearLayout mLayoutWeekCircle;
		public LinearLayout mLayoutAddressDetail;

	}

	/**
	 * Builds a fresh Tag for the given card. Every lookup is scoped to conView, so views from
	 * different cards stay separate.
	 */
	private void findViews(View conView) {
		Tag tag = new Tag();
		tag.mTextViewStuName = (TextView) conView
				.findViewById(R.id.textview_student_name);
		tag.mTextViewSubject = (TextView) conView
				.findViewById(R.id.textview_subject);
		tag.mTextViewStudyType = (TextView) conView
				.findViewById(R.id.textview_study_type);
		tag.mLayoutStuName = (LinearLayout) conView
				.findViewById(R.id.layout_student_name);
		tag.mLayoutWeekCircle = (LinearLayout) conView
				.findViewById(R.id.layout_weekcircle);
		tag.mLayoutAddressDetail = (LinearLayout) conView
				.findViewById(R.id.layout_address_detail);
		tag.mTextViewCourseTime = (TextView) conView
				.findViewById(R.id.textview_course_time);
		tag.mTextViewPrice = (TextView) conView.findViewById(R.id.textview_price);
		tag.mTextViewWeekCircle = (TextView) conView
				.findViewById(R.id.textview_weekcircle);
		tag.mTextViewAddressDetail = (TextView) conView
				.findViewById(R.id.textview_address_detail);
		tag.mImageViewCourseStatus = (ImageView) conView
				.findViewById(R.id.imageview_course_status);
		tag.mCheckBox = (CheckBox) conView.findViewById(R.id.checkbox_clock);
		tag.mCheckBox = (CheckBox) conView.findViewById(R.id.checkbox_clock);
		tag.mButtonDelete = (Button) conView
				.findViewById(R.id.button_delete_course);
		tag.mButtonPingjia = (Button) conView.findViewById(R.id.button_pingjia);
		tag.mButtonPlan = (Button) conView.findViewById(R.id.button_teacher_plan);
		tag.mButtonHomework = (Button) conView.findViewById(R.id.button_homework);
		tag.mTextViewCourseStatus = (TextView) conView
				.findViewById(R.id.textview_course_status);
		conView.setTag(tag);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view handled, such as taps outside
		// the cards. Those close the activity, and returning true consumes the event.
		finish();
		return true;
	}

	/**
	 * Linear search comparing user ids without regard to case. Returns the first match, or null
	 * when the list is null, empty or has no match.
	 */
	public UserAccountVO getMyStudent(String studentUserId) {
		UserAccountVO student = null;
		if (mAllStudentInfo != null && mAllStudentInfo.size() > 0) {
			for (UserAccountVO stu : mAllStudentInfo) {
				if (studentUserId.equalsIgnoreCase(stu.getUser_id())) {
					student = stu;
					break;
				}
			}
			return student;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Both lookups use the schedule set by the tapped card's listener. The student id must be
		// non-null, because toString is called on it.
		TeacherCourseVO teacherCourseVO = mCourse.teacherCourseMap
				.get(mCurrentSchedule.getCourseId());
		UserAccountVO stu = getMyStudent(mCurrentSchedule.getStudentId()
				.toString());
		switch (v.getId()) {
		case R.id.button_homework:
			// The lookup key is the study date of the tapped card's schedule.
			HomeworkInformationVo homeworksVo = isHaveHomeworks(WeekDate
					.getStudyDateText(mCurrentSchedule, date));
			// Opens the existing homework by its id only if the activity-wide flag is set and a
			// homework matches this study date. Otherwise it opens the publish page with the
			// student and the study date.
			if (mHasHomework && homeworksVo != null) {

				Intent i = new Intent(this, H5MainActivity.class);
				i.putExtra(H5MainActivity.FLAG_TITLE_FILED, "查看作业");
				String url = GlobalCache.getWAP_ADDRESS() + "do/homework/parsing/";
				url += "?token=" + GlobalCache.getInstance().getToken()
						+ "&homework_id=" + homeworksVo.getId();
				i.putExtra(H5MainActivity.FLAG_URL_FILED, url);
				startActivity(i);
			} else {

				Intent i = new Intent(this, H5MainActivity.class);
				i.putExtra(H5MainActivity.FLAG_TITLE_FILED, "发布作业");
				String url = GlobalCache.getWAP_ADDRESS() + "do/ractice/index/";
				url += "?token=" + GlobalCache.getInstance().getToken();
				url += "&student_user_id=" + stu.getUser_id();

				url += "&schooltime="
						+ WeekDate.getStudyDateText(mCurrentSchedule, date);
				i.putExtra(H5MainActivity.FLAG_URL_FILED, url);
				startActivity(i);
			}

			break;
		case R.id.button_teacher_plan:
			String url;
			if (mHasTeacherPlan) {

			}

			// Builds the plan-publishing URL from the token, the student's user id, the course's
			// subject code and the study date of the tapped card.
			Intent i = new Intent(this, H5MainActivity.class);
			i.putExtra(H5MainActivity.FLAG_TITLE_FILED, "发布教案");
			url = GlobalCache.getWAP_ADDRESS() + "do/teacherplan/publishPlan/";
			url += "?token=" + GlobalCache.getInstance().getToken();
			url += "&studentId=" + stu.getUser_id();
			url += "&subjectCode=" + teacherCourseVO.getSubjectCode();
			url += "&schooltime="
					+ WeekDate.getStudyDateText(mCurrentSchedule, date);
			i.putExtra(H5MainActivity.FLAG_URL_FILED, url);
			startActivity(i);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the first homework whose schooltime exactly equals the given study-date text, or
	 * null when none match or the list is absent. Each entry needs a non-null schooltime.
	 */
	private HomeworkInformationVo isHaveHomeworks(String schooltime) {
		if (homeworks != null) {
			for (HomeworkInformationVo vo : homeworks) {

				if (vo.schooltime.equals(schooltime)) {
					return vo;
				}
			}
		}
		return null;
	}
}
