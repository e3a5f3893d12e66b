/*
 * Shows one of the student's scheduled lessons for a chosen date in a panel-sized Activity: the
 * teacher alias, grade and subject, the computed hourly price, study type, time slot, the weeks
 * left, and action buttons. onCreate copies every Intent extra into fields. initViews then sizes
 * the container and inflates the panel, and findViews stores the panel's child views in a Tag
 * holder set on the panel. fillViewWithData reads that Tag back to fill the texts, choose which
 * buttons show based on the lesson status, and attach click handlers. Confirm hands the schedule
 * back to the caller through setResult, while cancel first asks the server for the complaint
 * status.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.CommentEditActivity;
import com.bu54.CommentListActivity;
import com.bu54.H5MainActivity;
import com.bu54.bean.CourseSchedule;
import com.bu54.net.vo.ComplainScheduleVO;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.AlarmHelper;
import com.bu54.util.BusinessUtil;
import com.bu54.util.CourseEnum;
import com.bu54.util.CourseUtil;
import com.bu54.util.GlobalCache;
import com.bu54.util.Grade;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class StuSeeMyClassDialog1 extends Activity {

	private LayoutInflater mInflater;
	/**
	 * Schedule being shown; the clock, comment, homework, lesson-plan and cancel handlers all read
	 * this field rather than the parameter passed to fillViewWithData.
	 */
	CourseScheduleVO schedule;
	/**
	 * Per-date lesson records that BusinessUtil.getStuScheduleStatus and getStuScheduleStatus
	 * search to find this lesson's status.
	 */
	ArrayList<StudentCourseItemVO> mCourseItems;
	/**
	 * Supplies teacherCourseMap, keyed by course id, which holds the pricing and subject data for
	 * the schedule.
	 */
	CourseSchedule mCourse;
	// 进来看这个日期的
	Date date;
	/**
	 * Set in fillViewWithData from mMyTeachers and left null when no teacher matches; with null,
	 * the alarm text omits the alias and the cancel flow never opens the complaint screen.
	 */
	TeacherProfileVO teacher;
	ArrayList<TeacherProfileVO> mMyTeachers;
	/**
	 * Homework and lesson-plan lists are matched by their schooltime text against the study-date
	 * text of this lesson.
	 */
	ArrayList<HomeworkInformationVo> homeworks;//作业
	ArrayList<HomeworkInformationVo> knowledges;//教案


	/**
	 * 进程类型：确定上课
	 */
	public static final int PROCESS_TYPE_CONFIRM = 1;
	/**
	 * 进程类型：取消上课
	 */
	public static final int PROCESS_TYPE_COMPLAIN = 2;
	/**
	 * 进程类型：闹钟上课
	 */
	public static final int PROCESS_TYPE_CLOCK = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_stu_see_myclass);

		mInflater = getLayoutInflater();
		Intent intent = getIntent();
		// Extras are cast without checks; schedule and mCourse must be present, because
		// fillViewWithData dereferences both.
		schedule = (CourseScheduleVO) intent.getSerializableExtra("schedule");
		mCourseItems = (ArrayList<StudentCourseItemVO>) intent
				.getSerializableExtra("mCourseItems");
		mCourse = (CourseSchedule) intent.getSerializableExtra("mCourse");
		date = (Date) intent.getSerializableExtra("date");
		mMyTeachers = (ArrayList<TeacherProfileVO>) intent.
				getSerializableExtra("mMyTeachers");
		homeworks=(ArrayList<HomeworkInformationVo>) intent.
				getSerializableExtra("homeworks");//作业
		knowledges=(ArrayList<HomeworkInformationVo>) intent.
				getSerializableExtra("knowledges");//教案

		// Runs after every field is loaded, since building the panel reads them all.
		initViews();

	}

	private void initViews() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_content);
		// 设置窗口大小
		ViewGroup.LayoutParams p = layout.getLayoutParams();
		// Panel width is the display width minus the edge_distance_longer dimension, which leaves
		// a margin on each side.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		p.width = width
				- this.getResources().getDimensionPixelSize(
						R.dimen.edge_distance_longer);
		layout.setLayoutParams(p);

		// 将弹出框加入中间的容器中
		View view = mInflater.inflate(R.layout.dialog_stu_see_myclass, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// findViews must run first, because fillViewWithData reads back the Tag it attaches to the
		// view.
		findViews(view);
		fillViewWithData(view, schedule);
		layout.addView(view, param);

	}

	/**
	 * The whole body runs only when teacherCourseMap has an entry for the schedule's course id;
	 * with no entry nothing is filled, no listener is set, and the layout keeps its defaults.
	 */
	private void fillViewWithData(View view, CourseScheduleVO schedule_) {

		Tag tag = (Tag) view.getTag();

		// 计算该老师上该课的时价
		int courseId = schedule_.getCourseId();
		HashMap<Integer, TeacherCourseVO> teacherCourseMap = mCourse.teacherCourseMap;
		TeacherCourseVO teacherCourse = teacherCourseMap.get(courseId);
		if (teacherCourse != null) {
			Double inst_percent = teacherCourse.getInst_percent();
			Double teacher_to_percent = teacherCourse.getTeacher_to_percent();

			String subjectCode = teacherCourse.getSubjectCode();
			CourseEnum ce = CourseEnum.getCourse(subjectCode);
			String courseName = ce.getCourseName();
			String gradeText = Grade.GetGrade(schedule_.getGrade());

			// The discount stays 1.0 (none) on days 6 and 7, and when dayPart is not 1, 2 or 3, or
			// when the matching discount is null. On other days, dayParts 1 and 2 use the workday
			// discount and dayPart 3 uses the night discount.
			Float workDayDiscount = 1.0F;
			String price = null;

			Float workDayDiscount1 = null;
			Integer dayPart = schedule_.getDayPart();
			int dayOfWeek = WeekDate.getDayOfWeek(date);
			if (dayOfWeek == 6 || dayOfWeek == 7) {// 周末没有折扣
			} else {// 非周末
				// 这还需要根据上课时间设置打折优惠
				if (dayPart.intValue() == 1 || dayPart.intValue() == 2) {
					workDayDiscount1 = teacherCourse.getWorkDayDiscount();

				} else if (dayPart.intValue() == 3) {
					workDayDiscount1 = teacherCourse.getWorkDayNightDiscount();
				}

			}
			if (workDayDiscount1 != null) {
				workDayDiscount = workDayDiscount1;
			}
			// sgrade and sprice are comma lists aligned by position. With sgrade "7,8,9", sprice
			// "100,120,140" and grade "8", index becomes 1 and the price is "120". An unmatched
			// grade keeps index 0, and a price list too short for the index also falls back to its
			// first entry.
			String sgrade = teacherCourse.getSgrade();
			if (sgrade == null) {
				price = teacherCourse.getPrice() + "";
			} else {
				int index = 0;
				String[] split = sgrade.split(",");
				for (int i = 0; i < split.length; i++) {

					if (split[i].equals(schedule_.getGrade())) {
						index = i;
					}
				}
				String sprice = teacherCourse.getSprice();
				if (sprice == null) {
					price = teacherCourse.getPrice() + "";
				} else {
					String[] splitPrice = sprice.split(",");
					if (splitPrice.length > index) {
						price = splitPrice[index];
					} else {
						price = splitPrice[0];
					}
				}
			}

			// 按上课方式加上相应提成
			BigDecimal priceBig;
			// The base price times the discount is rounded half-up to one decimal. Study type 3
			// then multiplies by 1 + teacher_to_percent, type 2 by 1 + inst_percent, and the
			// result is rounded again. Example: price "100", discount 0.9 gives 90.0; inst_percent
			// 0.2 then gives 108.0, shown as "108.0元/小时". price must parse as a number.
			if ("3".equals(schedule_.getStudyType())) {
				
				priceBig = new BigDecimal(Double.parseDouble(price) * workDayDiscount).setScale(1, BigDecimal.ROUND_HALF_UP);
				priceBig = new BigDecimal(
						priceBig.floatValue() * (1 + teacher_to_percent)).setScale(1, BigDecimal.ROUND_HALF_UP);
			} else if ("2".equals(schedule_.getStudyType())) {//加上机构费用
				priceBig = new BigDecimal(Double.parseDouble(price) * workDayDiscount).setScale(1, BigDecimal.ROUND_HALF_UP);
				priceBig = new BigDecimal(priceBig.floatValue()
						* (1 + inst_percent)).setScale(1, BigDecimal.ROUND_HALF_UP);
			} else {
				priceBig = new BigDecimal(Double.parseDouble(price) * workDayDiscount).setScale(1, BigDecimal.ROUND_HALF_UP);		
			}
			price=priceBig+"元/小时";

			String addressType = CourseUtil.getFormatAddressTypeName(schedule_
					.getStudyType());
			teacherCourse.getTitle();

			// weekText is indexed by getWeek() - 1, so the week value is expected to start at 1.
			String courseTime = WeekDate.weekText[schedule_.getWeek() - 1]
					+ WeekDate.getDayPartText(schedule_.getDayPart()) + "："
					+ WeekDate.formatHourText(schedule_.getStartHour()) + "-"
					+ WeekDate.formatHourText(schedule_.getEndHour());
			String weekNumStr = "还需辅导"
					+ WeekDate.getWeekNum(schedule_.getStartDate(),
							schedule_.getEndDate()) + "周期";

			// Teacher ids are stored as strings on the profiles, so the numeric id is converted
			// before the lookup.
			teacher = getTeacherById("" + schedule_.getTeacherId());
			if (teacher != null) {
				tag.mTextViewName.setText(teacher.getTeacher_alias());
			}

			// 上课方式为2时不显示上课地点
			if (schedule_.getStudyType().equalsIgnoreCase("2")) {
				tag.mTextViewAddressDetailTitle.setVisibility(View.GONE);
				tag.mTextViewAddressDetail.setVisibility(View.GONE);
			} else {
				tag.mTextViewAddressDetailTitle.setVisibility(View.VISIBLE);
				tag.mTextViewAddressDetail.setVisibility(View.VISIBLE);
				tag.mTextViewAddressDetail.setText(schedule_.getAddr());
			}

			tag.mTextViewSubjectAnd.setText(gradeText + "  " + courseName);
			tag.mTextViewPrice.setText(price);
			tag.mTextViewAddressType.setText(addressType);
			tag.mTextViewCourseTime.setText(courseTime);
			tag.mTextViewWeekCircle.setText(weekNumStr);

			// The returned status selects the button layout applied further down.
			int status = BusinessUtil.getStuScheduleStatus(mCourseItems,
					schedule_, date);

			// 确定上课 事件
			tag.mButtonConfirm.setOnClickListener(new ProcessListener(
					schedule_, PROCESS_TYPE_CONFIRM));
			// 取消上课 事件
			tag.mButtonComplain.setOnClickListener(new ProcessListener(
					schedule_, PROCESS_TYPE_COMPLAIN));
			// 闹钟
			final AlarmHelper helper = new AlarmHelper(this);
			// The initial checked state is set before the listener is attached, so restoring it
			// does not call setClock or cancelClock.
			if (helper.isClockSetted(schedule, date)) {
				tag.mButtonClock.setChecked(true);
			} else {
				tag.mButtonClock.setChecked(false);
			}
			tag.mButtonClock
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// setClock and cancelClock receive the same title and message text,
							// built from the start hour, the teacher alias when known, and the
							// subject name.
							String hourText = WeekDate
									.formatHourText(schedule.getStartHour());
							if (isChecked) {
								helper.setClock(
										schedule,
										date,
										"上课提醒",
										"您预约"
												+ (teacher != null ? teacher.getTeacher_alias() : "")
												+ "今天 "
												+ hourText
												+ " 的"
												+ Util.getTeacherSubjectString(teacherCourse
														.getSubjectCode())
												+ "课，还有30分钟就要上课了，请做好准备。");
								Toast.makeText(
										StuSeeMyClassDialog1.this,
										"设置成功，闹钟将在"
												+ "上课前30分钟提醒您。",
										Toast.LENGTH_LONG).show();

							} else {
								helper.cancelClock(
										schedule,
										date,
										"上课提醒",
										"您预约"
												+ (teacher != null ? teacher.getTeacher_alias() : "")
												+ "今天 "
												+ hourText
												+ " 的"
												+ Util.getTeacherSubjectString(teacherCourse
														.getSubjectCode())
												+ "课，还有30分钟就要上课了，请做好准备。");
								Toast.makeText(StuSeeMyClassDialog1.this, "闹钟已取消", Toast.LENGTH_LONG).show();

							}
						}
					});

			// 根据状态修改ui
			if (status == 1) { // 已经上过课的
				// Status 1 hides only the clock and comment buttons. Status 2 leaves only the
				// comment button. Statuses 3 and 0 show confirm, cancel, clock and homework.
				// Status 4 turns confirm into a disabled "已取消" label. Any other value leaves the
				// layout defaults.
				tag.mButtonClock.setVisibility(View.GONE);
				tag.mButtonPingjia.setVisibility(View.GONE);
			}
			else if(status==2)//已评价
			{
				tag.mButtonConfirm.setVisibility(View.GONE);
				tag.mButtonComplain.setVisibility(View.GONE);
				tag.mButtonClock.setVisibility(View.GONE);
				tag.mButtonPingjia.setVisibility(View.VISIBLE);
			} 
			else if (status == 3) {// 已经确认上过课的
				tag.mButtonConfirm.setVisibility(View.VISIBLE);
				tag.mButtonComplain.setVisibility(View.VISIBLE);
				tag.mButtonPingjia.setVisibility(View.GONE);
				tag.mButtonComplain.setText("取消上课");
				tag.mButtonClock.setVisibility(View.VISIBLE);
				tag.mButtonHomework.setVisibility(View.VISIBLE);
			} else  if(status==0){ // 未上过课的

				tag.mButtonConfirm.setVisibility(View.VISIBLE);
				tag.mButtonComplain.setVisibility(View.VISIBLE);
				tag.mButtonClock.setVisibility(View.VISIBLE);
				tag.mButtonPingjia.setVisibility(View.GONE);
				tag.mButtonHomework.setVisibility(View.VISIBLE);
			}else if(status==4)
			{
				tag.mButtonConfirm.setVisibility(View.VISIBLE);
				tag.mButtonConfirm.setText("已取消");
				tag.mButtonConfirm.setEnabled(false);
				tag.mButtonComplain.setVisibility(View.GONE);
				tag.mButtonClock.setVisibility(View.GONE);
				tag.mButtonPingjia.setVisibility(View.GONE);
			}
			
			// Opens CommentEditActivity with the schedule's teacher id under the key defined by
			// CommentListActivity.
			tag.mButtonPingjia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StuSeeMyClassDialog1.this, CommentEditActivity.class);
					intent.putExtra(CommentListActivity.TEACHERIDFILED, schedule.getTeacherId());
					startActivity(intent);
				}
			});

			// Homework visibility is decided here regardless of status, so it overrides the
			// homework visibility set in the status branches above.
			final HomeworkInformationVo	homeworksVo=	isHaveHomeworks(WeekDate.getStudyDateText(schedule, date));

			if (homeworksVo!=null) {
				tag.mButtonHomework.setVisibility(View.VISIBLE);
				tag.mButtonHomework.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StuSeeMyClassDialog1.this, H5MainActivity.class);
						intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "作业");
						String strUrl = GlobalCache.getWAP_ADDRESS();

						// isDown selects the parsing page keyed by homework_id; otherwise the page
						// for doing the homework, keyed by id, is used. Both URLs carry the
						// session token. This screen closes after launching either one.
						if (homeworksVo.isDown()) {
							strUrl += "do/homework/parsing/";
							strUrl += "?token=" + GlobalCache.getInstance().getToken() +"&"
									+ "homework_id="+homeworksVo.getId();
						} else {
							strUrl += "do/homework/doHomework/";
							strUrl += "?token=" + GlobalCache.getInstance().getToken() +"&"
									+ "id=" +homeworksVo.getId();
						}
						intent.putExtra(H5MainActivity.FLAG_URL_FILED, strUrl);
						startActivity(intent);
						finish();
					}
				});
			}else {
				tag.mButtonHomework.setVisibility(View.GONE);
			}			

			// The lesson-plan page follows the same pattern, with formid fixed at 1.
			final HomeworkInformationVo	knowledgesVo=isHaveKnowledges(WeekDate.getStudyDateText(schedule, date));
			if (knowledgesVo!=null) {
				tag.mButtonKnowledge.setVisibility(View.VISIBLE);
				tag.mButtonKnowledge.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StuSeeMyClassDialog1.this, H5MainActivity.class);
						intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, "教案");
						String strUrl = GlobalCache.getWAP_ADDRESS()+"do/knowledge/detail/";

						strUrl += "?token=" + GlobalCache.getInstance().getToken()+"&"
								+ "id=" + knowledgesVo.getId()+"&"
								+ "formid=" + 1;


						intent.putExtra(H5MainActivity.FLAG_URL_FILED, strUrl);
						startActivity(intent);
						finish();
					}
				});
			}else {
				tag.mButtonKnowledge.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Linear search that returns the first profile whose user_id equals teacherId, ignoring case.
	 * It returns null for an empty id, a null or empty list, or no match.
	 */
	private TeacherProfileVO getTeacherById(String teacherId) {
		if (!TextUtils.isEmpty(teacherId)) {
			if(mMyTeachers!=null&&mMyTeachers.size()>0){
				Iterator<TeacherProfileVO> iterator = mMyTeachers.iterator();
				while (iterator.hasNext()) {
					TeacherProfileVO next = iterator.next();
					if (next.getUser_id().equalsIgnoreCase(teacherId)) {
						return next;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Each view is looked up once and kept in the Tag, so fillViewWithData can reach it without
	 * further findViewById calls.
	 */
	private void findViews(View view) {
		Tag tag = new Tag();
		tag.mTextViewName = (TextView) view
				.findViewById(R.id.textview_teacher_alise);
		tag.mTextViewSubjectAnd = (TextView) view.findViewById(R.id.textview_subject);
		tag.mTextViewPrice = (TextView) view.findViewById(R.id.textview_price);
		tag.mTextViewAddressType = (TextView) view
				.findViewById(R.id.textview_address_type);
		tag.mTextViewAddressDetail = (TextView) view
				.findViewById(R.id.textview_address_detail);
		tag.mTextViewAddressDetailTitle = (TextView) view
				.findViewById(R.id.textview_title_address_detail);
		tag.mTextViewWeekCircle = (TextView) view
				.findViewById(R.id.textview_weekcircle);
		tag.mTextViewCourseTime = (TextView) view
				.findViewById(R.id.textview_course_time);

		tag.mButtonConfirm = (Button) view.findViewById(R.id.button_confirm);
		tag.mButtonComplain = (Button) view.findViewById(R.id.button_cancel);
		tag.mButtonKnowledge = (Button) view.findViewById(R.id.button_knowledge);
		tag.mButtonHomework = (Button) view.findViewById(R.id.button_homework);
		tag.mButtonPingjia = (Button) view.findViewById(R.id.button_pingjia);

		tag.mButtonClock = (CheckBox) view.findViewById(R.id.checkbox_clock);
		view.setTag(tag);

	}

	// 弹出框内各视图的持有者
	class Tag {
		public TextView mTextViewName;
		public TextView mTextViewSubjectAnd;
		public TextView mTextViewPrice;

		public TextView mTextViewAddressType;
		public TextView mTextViewAddressDetail;
		public TextView mTextViewAddressDetailTitle;

		public TextView mTextViewWeekCircle;// 周期 :还需辅导几周

		public TextView mTextViewCourseTime;// 上课时间:周二上午：---

		// 确定上课
		public Button mButtonConfirm;
		// 取消上课
		public Button mButtonComplain;
		// 评价
		public Button mButtonPingjia;
		//教案
		public Button mButtonKnowledge;
		//作业
		public Button mButtonHomework;
		// 点闹钟
		public CheckBox mButtonClock;

	}

	/**
	 * Bound to a schedule and one process type. The cancel type goes to the server check in
	 * requestCanclKe; any other type returns to the caller.
	 */
	class ProcessListener implements View.OnClickListener {

		CourseScheduleVO schedule;
		int processType;

		public ProcessListener(CourseScheduleVO schedule, int processType) {
			this.schedule = schedule;
			this.processType = processType;

		}

		@Override
		public void onClick(View v) {
			if(processType==PROCESS_TYPE_COMPLAIN)
			{
				requestCanclKe();
			}else
			{
				Intent data = new Intent();
				data.putExtra("schedule", schedule);
				data.putExtra("date", date);
				data.putExtra("processType", processType);
				// Result code 2 carries the schedule, the outer date field, and the process type
				// back to the launching activity.
				StuSeeMyClassDialog1.this.setResult(2, data);
				StuSeeMyClassDialog1.this.finish();
			}
		}

	}

	/**
	 * Touches that no child view consumes reach this method and close the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * 判断该课程在指定日期的状态，没有对应记录时返回0
	 * 
	 * @param scheduleId
	 * @param date
	 * @return 课程状态
	 */
	public int getStuScheduleStatus(String scheduleId, Date date) {
		
		// Returns 0 when there are no records or none match. Otherwise it returns the status of
		// the first record whose trimmed study_date equals the date formatted by getDateTextType3
		// and whose schedule_id matches, both compared ignoring case.
		if (mCourseItems == null || mCourseItems.size() <= 0) {
			return 0;
		}
		for (int i = 0; i < mCourseItems.size(); i++) {
			StudentCourseItemVO item = mCourseItems.get(i);
			String study_date = item.getStudy_date();
			String schedule_id = item.getSchedule_id();
			if (study_date.trim().equalsIgnoreCase(
					WeekDate.getDateTextType3(date).trim())
					&& schedule_id.trim()
							.equalsIgnoreCase(scheduleId)) {
				return new Integer(item.getStatus());
			}
		}

		return 0;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 belongs to the complaint dialog started in requestCanclKe; whatever that
		// dialog returns, this screen closes as well.
		if (requestCode==1) {
			finish();
		}
	}

	/**
	 * 是否有作业
	 */
	private HomeworkInformationVo isHaveHomeworks(String time)
	{
		// Returns the first homework whose schooltime equals time, or null when the list is null
		// or nothing matches.
		if (homeworks!=null) {
			Iterator<HomeworkInformationVo> iterator = homeworks.iterator();
			while (iterator.hasNext()) {
				HomeworkInformationVo homeworkInformationVo =  iterator.next();
				if (homeworkInformationVo.schooltime.equals(time)) {//有作业
					return homeworkInformationVo;
				}
			}
		}
		return null;
	}
	/**
	 * 是否有教案
	 */
	private HomeworkInformationVo isHaveKnowledges(String time)
	{
		// Same lookup as isHaveHomeworks, run over the lesson-plan list.
		if (knowledges!=null) {
			Iterator<HomeworkInformationVo> iterator = knowledges.iterator();
			while (iterator.hasNext()) {
				HomeworkInformationVo homeworkInformationVo =  iterator.next();
				if (homeworkInformationVo.schooltime.equals(time)) {//有教案
					return homeworkInformationVo;
				}
			}
		}
		return null;
	}
	/**
	 * Sends the schedule id and study date to the server to get the current complaint status. The
	 * complaint screen opens only after a success response that is not status 3, and an error
	 * response only shows a toast.
	 */
	private void requestCanclKe(){
		//获取课程状态
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		ComplainScheduleVO itemVO = new ComplainScheduleVO();
		itemVO.setId(schedule.getId());
		itemVO.setStudyDate(date);
		zJsonRequest.setData(itemVO);
		HttpUtils_2.httpPost(StuSeeMyClassDialog1.this, "/api/user/complainschedule/get", zJsonRequest, new BaseRequestCallback(){

			@Override
			public void onSuccess(int requestCode, Object result) {
				// The callback result is cast straight to Integer, so the server reply must arrive
				// as an integer status.
				int status=(Integer) result;
				//3为在投诉状态
				if(3==status){
					Toast.makeText(StuSeeMyClassDialog1.this, "课程正在取消处理中，请不要重复操作", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(StuSeeMyClassDialog1.this, StuToushuTeaDialog.class);
                    intent.putExtra("scheduleId", "" + schedule.getId());
                    intent.putExtra("date", date);
                    // When no teacher was resolved, a successful check does nothing visible.
                    if (teacher != null) {
                        intent.putExtra("mTeacherId", teacher.getUser_id());
                        startActivityForResult(intent, 1);
                    }
				}
			}

			@Override
			public void onError(int requestCode, String error) {
				Toast.makeText(StuSeeMyClassDialog1.this, "获取课程状态失败", Toast.LENGTH_LONG).show();
				
			}
			
		});
	}
}
