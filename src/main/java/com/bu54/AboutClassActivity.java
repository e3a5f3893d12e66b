/*
 * Builds a student's booking of lessons with one teacher, starting from the teacher schedule and
 * teacher detail passed in the launching intent. Every change in the schedule view goes through
 * handData to generateWeekCircleText, which rebuilds the shared selection state (selectedItems,
 * gradeList, typeList, weekName and the AboutClass in ac). It narrows the grade and study-type
 * choices to those common to every selected course, then reprices through getPrice. The student's
 * own timetable is fetched on create into mCourse, and the submit button checks the chosen slots
 * against it before passing ac and cloned schedules to the confirm screen. Map, week-picker and
 * confirm results come back through onActivityResult, keyed by request and result codes.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.AboutClass;
import com.bu54.bean.CourseSchedule;
import com.bu54.custom.ItemPickerDialog;
import com.bu54.custom.SeeClassGroupView;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.nett.PacketError;
import com.bu54.util.BusinessUtil;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.util.WeekDate;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.bu54.view.FlowRadioGroup;
import com.bu54.view.MyScrollView;
import com.shiquanshimei.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.utils.CloneUtils;

/**
 * 约课Activity
 */
public class AboutClassActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Supplies subject, grades, display address, alias and user id; it is dereferenced without a
	 * null check, so the launching intent must carry "teacher_detail".
	 */
	private TeacherDetail mTeacherDetail;
	/**
	 * Formats the booking start date for tvStartTime with Chinese year, month and day markers.
	 */
	SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy年MM月dd日");  
	/**
	 * The booking being assembled; generateWeekCircleText, applyStudyType and getPrice write into
	 * it, and result code 3 replaces it with a fresh instance.
	 */
	private AboutClass ac = new AboutClass();

	private EditText etAddress;

	private RelativeLayout rlTime;
	private RelativeLayout rl;
	private TextView tvSubject;
	private Button btOk;

	/**
	 * Last study type taken from a checked radio's tag: 1, 2 or 3, labelled by getType.
	 */
	private int type;
	/**
	 * The tags set in initView are later overwritten by generateWeekCircleText, which puts the
	 * first allowed type on rb3, the second on rb2 and the third on rb1; listeners read the tag,
	 * never the button's position.
	 */
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rbGrade1;
	private RadioButton rbGrade2;
	private ImageView ivAddress;
	private TextView tvStartTime;
	private TextView tvTime;

	private TextView tvTotalPrice;
	private TextView tvTotalTime;
	private TextView tvP;
	private FlowRadioGroup rgGrade;
	private FlowRadioGroup rgType;
	private TextView tvGradeP;
	private TextView tvTypeP;

	private SeeClassGroupView seeClass;

	/**
	 * The student's existing timetable, filled asynchronously by requestAllStudentCourse; while it
	 * is null the overlap check in handRequestData is skipped.
	 */
	private CourseSchedule mCourse;
	/**
	 * The teacher's timetable; its teacherCourseMap maps a schedule's course id to the course
	 * details used for grades, study types, prices and fee percentages.
	 */
	private CourseSchedule mTeacherCourse;
	private MyScrollView sv;

	private View v;
	private View v1;
	private View v2;

	private CustomActionbar mcustab = new CustomActionbar();

	/**
	 * Views must be bound before initValue, because initValue fills them and runs the first
	 * handData.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_class);
		initView();
		initValue();
		// 获取学生所有课表
		requestAllStudentCourse();
	}

	private void initView() {
		sv = (MyScrollView) findViewById(R.id.sv);
		tvP = (TextView) findViewById(R.id.tv_p);
		seeClass = (SeeClassGroupView) findViewById(R.id.see_class);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		tvSubject = (TextView) findViewById(R.id.ac_txt_subject);
		tvStartTime = (TextView) findViewById(R.id.ac_txt_time);
		tvTime = (TextView) findViewById(R.id.ac_txt_cycle);
		tvGradeP = (TextView) findViewById(R.id.tv_grade_p);
		tvTypeP = (TextView) findViewById(R.id.tv_type_p);
		btOk = (Button) findViewById(R.id.bt_about_class);
		btOk.setOnClickListener(this);
		ivAddress = (ImageView) findViewById(R.id.iv_address);
		ivAddress.setOnClickListener(this);
		etAddress = (EditText) findViewById(R.id.et_address);
		etAddress.setOnClickListener(this);

		v = findViewById(R.id.v);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(this);
		rlTime = (RelativeLayout) findViewById(R.id.rl_time);
		rlTime.setOnClickListener(this);
		rb1 = (RadioButton) findViewById(R.id.rb_1);
		rb2 = (RadioButton) findViewById(R.id.rb_2);
		rb3 = (RadioButton) findViewById(R.id.rb_3);
		// Initial tags mark student visit, teaching point and teacher visit.
		rb1.setTag(1);
		rb2.setTag(2);
		rb3.setTag(3);
		rbGrade1 = (RadioButton) findViewById(R.id.checkbox_grade1);
		rbGrade2 = (RadioButton) findViewById(R.id.checkbox_grade2);

		// Fires on programmatic setChecked(true) as well as on taps, so generateWeekCircleText
		// relies on it to apply the type and reprice.
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					type = (Integer) buttonView.getTag();
					applyStudyType(type);
					getPrice();
				}
			}
		});

		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					type = (Integer) buttonView.getTag();
					applyStudyType(type);
					getPrice();
				}
			}
		});

		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					type = (Integer) buttonView.getTag();
					applyStudyType(type);
					getPrice();
				}

			}
		});

		// The tag is the grade code placed there by setDefaultGrade or generateWeekCircleText;
		// checking either grade button updates grade and reprices.
		rbGrade1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					grade = (String) buttonView.getTag();
					getPrice();
				}
			}
		});

		rbGrade2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					grade = (String) buttonView.getTag();
					getPrice();
				}
			}
		});

		rgGrade = (FlowRadioGroup) findViewById(R.id.rg_grade);
		rgType = (FlowRadioGroup) findViewById(R.id.radiogroup_address_type);

		// Puts the shared schedule view into its student course-picking mode.
		seeClass.setShowMode(SeeClassGroupView.SHOW_MODE_STUDENT_PICK_COURSE);

	}

	private void initValue() {
		// The left action-bar layout is routed to onClick, where ab_standard_leftlay finishes the
		// activity.
		mcustab.init(AboutClassActivity.this, getSupportActionBar(), 5);
		mcustab.setTitleText("约课");
		mcustab.getleftlay().setOnClickListener(AboutClassActivity.this);

		mTeacherCourse = (CourseSchedule) getIntent().getSerializableExtra("course_schedule_data");
		mTeacherDetail = (TeacherDetail) getIntent().getSerializableExtra("teacher_detail");
		// Position to show after the first refresh; 0 when the caller passed none.
		int index = getIntent().getIntExtra("current_index", 0);

		// Grade buttons are filled from the teacher's grades before any course is selected.
		setDefaultGrade();

		seeClass.setData(mTeacherCourse, false);
		seeClass.setOnCourseClickListener(new SeeClassGroupView.OnCourseClickListener() {

			public void OnCourseClick(CourseScheduleVO course, Date date) {
				// The course status is stored in lastCourseStatus, which decides whether the mismatch
				// and teaching-point dialogs appear.
				lastCourseStatus = course.getStatus();
				handData();
			}
		});

		tvSubject.setText(Util.getTeacherSubjectString(mTeacherDetail.getSubject()));
		ac.setSubject(mTeacherDetail.getSubject());
		etAddress.setHint("请填写上课地址");
		// handData first runs with the view at the first teacher week from today (0 without a
		// schedule), then the view moves to the caller's index.
		int currentIndex = (mTeacherCourse != null ? mTeacherCourse.getFristWeekIndexFromToday() : 0);
		seeClass.setCurrentPosition(currentIndex);
		handData();
		seeClass.setCurrentPosition(index);

	}

	/**
	 * Reads the view's current selection into selectedItems and rebuilds every derived field and
	 * label from it.
	 */
	private void handData() {
		selectedItems = seeClass.getSelectScheduleItems();
		generateWeekCircleText(selectedItems);
	}

	protected void onResume() {
		super.onResume();

	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {

		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_about_class: {

			// Also fills sClone with dated copies of the selection, which the confirm intent below
			// sends, so it must run before that intent is built.
			boolean noOverlap = handRequestData();

			if (!noOverlap) {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("您选择的课与已选的课时间有重叠，请检查！");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
						dialog.dismiss();
					}
				});

				builder.create().show();
			} else {
				// The first press only scrolls to the bottom; submitting needs the scroll view
				// already at its end, so the user has seen every field.
				if (sv.isScrollBottom()) {
					// rl is hidden for the teaching-point type and when the types mismatch; then
					// an empty address is stored.
					if (rl.getVisibility() != View.GONE) {
						String address = etAddress.getText().toString();
						if (TextUtils.isEmpty(address)) {
							Toast.makeText(this, "请填写上课地址", Toast.LENGTH_LONG).show();
							break;
						}
						ac.setAddress(address);
					} else {
						ac.setAddress("");
					}

					ac.setGrade(grade);
					if (ac.isOK()) {

						// The address is saved under the user id, and applyStudyType reads it back
						// to prefill the field the next time teacher visit is chosen.
						if (ac.getType() == 3) {
							// 如果是老师上门
							SharedPreferences preferences = getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, MODE_PRIVATE);
							preferences.edit().putString(GlobalCache.getInstance().getAccount().getUserId() + "", ac.getAddress()).commit();
						}
						// 讲老师姓名传过去
						ac.setTeacherName(mTeacherDetail.getTeacherAlias());
						Intent intent = new Intent(this, ConfirmAboutClassActivity.class);
						intent.putExtra("ac", ac);
						intent.putExtra("CourseScheduleVO", sClone);
						// Request 1000; the confirm screen answers with result code 1 to close
						// this page or 3 to refresh it.
						startActivityForResult(intent, 1000);
					} else {
						Toast.makeText(AboutClassActivity.this, "请约课后再提交", Toast.LENGTH_LONG).show();
					}

				} else {
					sv.fullScroll(View.FOCUS_DOWN);
				}
			}

		}
			break;
		case R.id.et_address:
			// The map picker returns its address under "address" for request 1001.
			startActivityForResult(new Intent(this, BaiduMapActivity.class).putExtra("INTENT_TYPE_MAP_MODE", 1), 1001);
			break;
		case R.id.iv_address:
			// Same map picker as tapping the address field.
			startActivityForResult(new Intent(this, BaiduMapActivity.class).putExtra("INTENT_TYPE_MAP_MODE", 1), 1001);
			break;

		case R.id.rl_time:
			// weekName is null or empty until a selection gives at least one bookable week, so the
			// picker cannot open before then.
			if (weekName != null && weekName.length > 0) {
				Intent intent = new Intent(this, ItemPickerDialog.class);
				intent.putExtra("value", weekName);
				// The cycle is 1-based and the picker position 0-based: cycle 3 opens at position
				// 2, and cycle 0 also opens at 0; the choice returns as result code 2.
				intent.putExtra("selectPosition", ac.getCycle() == 0 ? 0 : ac.getCycle() - 1);
				startActivityForResult(intent, 1);

			}

			break;
		
		case R.id.ab_standard_leftlay:
			finish();
			break;	
		default:
			break;
		}
	}

	/**
	 * Returns false as soon as one selected slot, with its booked weeks, crosses the student's
	 * timetable, and true otherwise. Dates are set on clones, so the schedule objects held by the
	 * view keep their own dates.
	 */
	private boolean handRequestData() {
		selectedSchedules = new ArrayList<CourseScheduleVO>();
		for (SeeClassGroupView.SelectScheduleItem ssi : selectedItems) {
			selectedSchedules.add(ssi.schedule);
		}

		sClone = new ArrayList<CourseScheduleVO>();
		try {
			for (CourseScheduleVO css : selectedSchedules) {
				sClone.add((CourseScheduleVO) CloneUtils.clone(css));
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// Index i pairs each clone with the selected item it came from, since both lists were
		// filled in the same order.
		for (int i = 0; i < sClone.size(); i++) {
			CourseScheduleVO cssi = sClone.get(i);
			cssi.setStartDate(selectedItems.get(i).date);
			// The end date is cycle - 1 weeks past the chosen date, so a cycle of 4 spans the
			// start week plus three more.
			cssi.setEndDate(WeekDate.getNextWeek(selectedItems.get(i).date, ac.getCycle() - 1));

			// Without the student's timetable no slot can conflict, and the method returns true.
			if (mCourse != null) {

				// 返回交叉或相同的课
				CourseScheduleVO css = BusinessUtil.getCrossSchedule(mCourse.getTeacherAllSchedules(), cssi);
				if (css != null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Current selection from the schedule view; replaced by handData and cleared on refresh.
	 */
	ArrayList<SeeClassGroupView.SelectScheduleItem> selectedItems = new ArrayList<SeeClassGroupView.SelectScheduleItem>();
	ArrayList<CourseScheduleVO> selectedSchedules;
	ArrayList<CourseScheduleVO> sClone;
	/**
	 * Starts at 5, takes the status of the last clicked course and is set back to 5 on refresh.
	 */
	private int lastCourseStatus = 5;

	/**
	 * Returns the grades common to every inner list, e.g. [a,b,c], [b,c], [c,d] gives [c]; an
	 * empty outer list gives an empty list. The first inner list is used as the accumulator and
	 * narrowed in place.
	 */
	private ArrayList<String> getGradeList(ArrayList<ArrayList<String>> tmp) {
		ArrayList<String> t = new ArrayList<String>();
		for (int i = 0; i < tmp.size(); i++) {
			if (i == 0) {
				t = tmp.get(i);
			} else {
				t.retainAll(tmp.get(i));
			}
		}

		return t;
	}

	/**
	 * Same intersection as getGradeList, for study-type codes; empty input gives an empty list.
	 */
	private ArrayList<Integer> getTypeList(ArrayList<ArrayList<Integer>> tmp) {
		ArrayList<Integer> t = new ArrayList<Integer>();
		for (int i = 0; i < tmp.size(); i++) {
			if (i == 0) {
				t = tmp.get(i);
			} else {

				t.retainAll(tmp.get(i));
			}
		}

		return t;
	}

	/**
	 * Grade code used for pricing; null until a grade is chosen, and reset to null when the
	 * selected courses share no grade.
	 */
	String grade;
	ArrayList<String> gradeList = new ArrayList<String>();
	/**
	 * Picker labels built by generateWeekCircleText, one per bookable week.
	 */
	private String[] weekName;
	ArrayList<Integer> typeList = new ArrayList<Integer>();

	/**
	 * For each selected slot it collects the course's study types and grades, tracks the earliest
	 * date and the fewest remaining weeks, then intersects the lists. From those it sets cycle,
	 * start date, grade and type, shows or hides the matching widgets and finally reprices.
	 */
	private void generateWeekCircleText(ArrayList<SeeClassGroupView.SelectScheduleItem> schedules) {

		int maxWeeks = 0;
		Date startDate = null;
		ArrayList<ArrayList<String>> gradeListTmp = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<Integer>> typeListTmp = new ArrayList<ArrayList<Integer>>();
		if (schedules != null && schedules.size() > 0) {
			for (int i = 0; i < schedules.size(); i++) {

				SeeClassGroupView.SelectScheduleItem ssi = schedules.get(i);
				// Throws if a selected slot's course id is missing from teacherCourseMap or its
				// study type is not comma-separated integers.
				TeacherCourseVO courseVO = mTeacherCourse.teacherCourseMap.get(ssi.schedule.getCourseId());

				String studyType = courseVO.getStudyType();
				String[] studyTypeTmp = studyType.split(",");
				ArrayList<Integer> listStudyType = new ArrayList<Integer>();
				for (String item : studyTypeTmp) {
					listStudyType.add(Integer.parseInt(item));
				}
				typeListTmp.add(listStudyType);

				// The student-side grade list is preferred; the general grade list is the
				// fallback.
				String gradeTmp = courseVO.getSgrade();
				if (gradeTmp == null) {
					gradeTmp = courseVO.getGrade();

				}
				String[] grades = gradeTmp.split(",");
				ArrayList<String> listGrade = new ArrayList<String>();
				for (String item : grades) {
					listGrade.add(item);
				}
				gradeListTmp.add(listGrade);

				Date endDate = ssi.schedule.getEndDate();

				// Weeks left between the chosen date and the course schedule's end date.
				int endWeek = WeekDate.getWeekNum(ssi.date, endDate);
				// startDate keeps the earliest selected date, which becomes the booking start.
				if (startDate == null || startDate.after(ssi.date)) {
					startDate = ssi.date;
				}

				// maxWeeks ends as the smallest number of remaining weeks among the selected
				// courses. This caps the cycle that can be picked for all of them. It stays 0 when
				// nothing is selected.
				if (maxWeeks == 0 || endWeek < maxWeeks) {
					maxWeeks = endWeek;
				}
			}
		}

		gradeList = getGradeList(gradeListTmp);

		typeList = getTypeList(typeListTmp);

		// One label per week: maxWeeks 3 yields 辅导1周, 辅导2周, 辅导3周; 0 yields an empty array.
		String[] result = new String[maxWeeks];
		for (int j = 0; j < maxWeeks; j++) {
			result[j] = "辅导" + (j + 1) + "周";
		}

		// The cycle defaults to 1 week whenever more than one is possible. A maxWeeks of 0 is
		// shown as "--周".
		if (maxWeeks <= 0) {
			ac.setCycle(maxWeeks);
			tvTime.setText((maxWeeks == 0 ? "--" : maxWeeks) + "周");
		} else if (maxWeeks > 1) {
			ac.setCycle(1);
			tvTime.setText("1周");
		} else {
			ac.setCycle(maxWeeks);
			tvTime.setText(maxWeeks + "周");
		}

		// 获取约课开始时间
		if (startDate == null) {
			// No selection leaves the start date unset and shows placeholder dashes.
			ac.setStartDate(null);
			tvStartTime.setText("--年--月--日");
		} else {
			ac.setStartDate(startDate);
			tvStartTime.setText(dateformat1.format(startDate));
		}

		weekName = result;

		// 处理年级

		if (gradeList.size() > 0) {
			rgGrade.setVisibility(View.VISIBLE);
			tvGradeP.setVisibility(View.GONE);
			if (grade == null) {
				grade = gradeList.get(0);
			} else {
				boolean gradeFound = false;
				for (String item : gradeList) {
					if (grade.equals(item)) {
						gradeFound = true;
					}

				}
				if (!gradeFound) {
					grade = gradeList.get(0);
				}

			}

			rbGrade1.setVisibility(View.GONE);
			rbGrade2.setVisibility(View.GONE);

			// At most two grade buttons exist, so common grades past the second are not shown.
			for (int i = 0; i < (gradeList.size() > 2 ? 2 : gradeList.size()); i++) {
				// 年级显示处理
				if (i == 0) {
					rbGrade1.setText(Util.getTeacherGradeString1(gradeList.get(i)));
					rbGrade1.setTag(gradeList.get(i));// 给RadioButton标签赋值现有的班级
					if (grade.equals(gradeList.get(i))) {
						// Checking fires the grade listener, which stores the tag in grade and
						// reprices.
						rbGrade1.setChecked(true);
					}
					rbGrade1.setVisibility(View.VISIBLE);
				}

				if (i == 1) {
					rbGrade2.setText(Util.getTeacherGradeString1(gradeList.get(i)));
					rbGrade2.setTag(gradeList.get(i));// 给RadioButton标签赋值现有的班级
					if (grade.equals(gradeList.get(i))) {
						rbGrade2.setChecked(true);
					}
					rbGrade2.setVisibility(View.VISIBLE);
				}

			}

		} else {
			// 处理不一致的情况

			if (schedules != null && schedules.size() > 0) {
				tvGradeP.setVisibility(View.VISIBLE);
				rgGrade.setVisibility(View.GONE);
				// The mismatch dialogs only appear while lastCourseStatus is 5. It takes the status of
				// the last clicked course and is reset to 5 when the page is refreshed.
				if (lastCourseStatus == 5) {
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("您所选课程教学年级不一致，请修改上课年级");
					builder.setTitle("提示消息");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialog.dismiss();

						}

					});

					builder.create().show();
				}

			} else {
				tvGradeP.setVisibility(View.GONE);
				rgGrade.setVisibility(View.VISIBLE);
				setDefaultGrade();
			}
			// With grade null, getPrice matches no grade and prices each course at index 0 of its
			// price list.
			grade = null;
		}
		// 处理上课方式
		if (typeList.size() > 0) {
			rgType.setVisibility(View.VISIBLE);
			tvP.setVisibility(View.VISIBLE);
			tvTypeP.setVisibility(View.GONE);
			// Same keep-or-first rule as grade: type 0 means none chosen yet.
			if (ac.getType() == 0) {
				ac.setType(typeList.get(0));
			} else {

				boolean typeFound = false;
				for (int item : typeList) {
					if (ac.getType() == item) {
						typeFound = true;
					}

				}
				if (!typeFound) {
					ac.setType(typeList.get(0));
				}
			}
			// Everything is hidden first; applyStudyType re-shows rl and v for the student-visit
			// and teacher-visit types.
			rb1.setVisibility(View.GONE);
			rb2.setVisibility(View.GONE);
			rb3.setVisibility(View.GONE);
			rl.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			for (int i = 0; i < (typeList.size() > 3 ? 3 : typeList.size()); i++) {
				// 显示处理
				if (i == 0) {
					// rb3 设置显示的内容
					rb3.setText(getType(typeList.get(i)));
					rb3.setTag(typeList.get(i));// 给RadioButton标签赋值
					// 勾选之前被选中的RadioButton
					if (ac.getType() == typeList.get(i)) {
						// setChecked(true) on an already checked button fires no listener, so the
						// type is applied directly to refresh the address, hint and ac.
						if (rb3.isChecked()) {
							applyStudyType(ac.getType());
						} else {
							rb3.setChecked(true);
						}

					}
					rb3.setVisibility(View.VISIBLE);
				}

				if (i == 1) {
					// rb2 设置显示的内容
					rb2.setText(getType(typeList.get(i)));
					rb2.setTag(typeList.get(i));
					// 勾选之前被选中的RadioButton
					if (ac.getType() == typeList.get(i)) {
						if (rb2.isChecked()) {
							applyStudyType(ac.getType());
						} else {
							rb2.setChecked(true);
						}

					}
					rb2.setVisibility(View.VISIBLE);

				}

				if (i == 2) {
					// rb1 设置显示的内容
					rb1.setText(getType(typeList.get(i)));
					rb1.setTag(typeList.get(i));
					// 勾选之前被选中的RadioButton
					if (ac.getType() == typeList.get(i)) {
						if (rb1.isChecked()) {
							applyStudyType(ac.getType());
						} else {
							rb1.setChecked(true);
						}

					}
					rb1.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 处理不一致的情况

			if (selectedItems != null && selectedItems.size() > 0) {
				rgType.setVisibility(View.GONE);
				tvTypeP.setVisibility(View.VISIBLE);
				tvP.setVisibility(View.GONE);
				rl.setVisibility(View.GONE);
				v.setVisibility(View.GONE);

				// Type 0 skips the teacher-visit address save at submit and sends getPrice to its
				// base-price branch.
				ac.setType(0);
				if (lastCourseStatus == 5) {
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("您所选课程教学方式不一致，请修改上课时间");
					builder.setTitle("提示消息");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialog.dismiss();

						}

					});

					builder.create().show();
				}

			} else {

				rgType.setVisibility(View.VISIBLE);
				tvTypeP.setVisibility(View.GONE);

				tvP.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);
				v.setVisibility(View.VISIBLE);

				rb1.setText(getType(1));
				rb1.setTag(1);
				rb1.setVisibility(View.VISIBLE);
				rb2.setText(getType(2));
				rb2.setTag(2);
				rb2.setVisibility(View.VISIBLE);
				rb3.setText(getType(3));
				rb3.setTag(3);
				if (rb3.isChecked()) {
					applyStudyType(3);
				} else {
					rb3.setChecked(true);
				}

				rb3.setVisibility(View.VISIBLE);
			}

		}

		// Runs last so the price uses the cycle, grade and type just settled.
		getPrice();
	}

	/**
	 * Handles only a teacher grade string of one or two codes; other counts leave the buttons as
	 * they are. Checking rbGrade1 fires its listener, which sets grade.
	 */
	private void setDefaultGrade() {

		String[] split = mTeacherDetail.getGrade().split(",");
		if (split.length == 1) {
			rbGrade1.setText(Util.getTeacherGradeString1(split[0]));
			rbGrade1.setTag(split[0]);
			rbGrade1.setChecked(true);
			rbGrade1.setVisibility(View.VISIBLE);
			rbGrade2.setVisibility(View.GONE);

		}
		if (split.length == 2) {
			rbGrade1.setText(Util.getTeacherGradeString1(split[0]));
			rbGrade1.setTag(split[0]);
			rbGrade1.setChecked(true);
			rbGrade1.setVisibility(View.VISIBLE);

			rbGrade2.setText(Util.getTeacherGradeString1(split[1]));
			rbGrade2.setTag(split[1]);
			rbGrade2.setChecked(false);
			rbGrade2.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Shows the address widgets and fee hint for the chosen type and stores it in ac; nothing
	 * happens without mTeacherCourse. iterator().next() throws when teacherCourseMap is empty.
	 */
	private void applyStudyType(int type) {

		if (mTeacherCourse != null) {

			// 获取分成比例
			TeacherCourseVO anyCourse = mTeacherCourse.teacherCourseMap.values().iterator().next();

			Double inst_percent = anyCourse.getInst_percent();
			Double teacher_to_percent = anyCourse.getTeacher_to_percent();

			if (type == 3) {
				etAddress.setVisibility(View.VISIBLE);
				etAddress.setEnabled(true);
				rl.setVisibility(View.VISIBLE);
				v.setVisibility(View.VISIBLE);
				ivAddress.setVisibility(View.VISIBLE);
				// 提示
				etAddress.setHint("请填写上课地址");
				SharedPreferences preferences = getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, MODE_PRIVATE);
				// Prefills the address saved at submit for this user; an address picked on the
				// map, kept in address_back, overrides it.
				String address = preferences.getString(GlobalCache.getInstance().getAccount().getUserId() + "", "");
				etAddress.setText(address);
				if (!TextUtils.isEmpty(address_back)) {
					etAddress.setText(address_back);
				}

				// 处理显示的提示文字信息
				tvP.setVisibility(View.VISIBLE);
				// When teacher_to_percent is zero or less, the teacher-visit fee hint is hidden.
				if (teacher_to_percent.floatValue() <= 0) {
					tvP.setVisibility(View.GONE);

				} else {
					// A teacher_to_percent of 0.2 shows as 20%.
					tvP.setText("老师上门：每小时老师增收" + (int) (teacher_to_percent.floatValue() * 100) + "%的交通补助");
				}

			} else if (type == 2) {

				// 处理显示的输入框
				etAddress.setVisibility(View.VISIBLE);
				// 处理显示的输入框所在的布局
				rl.setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				// 处理显示的提示文字信息
				tvP.setVisibility(View.VISIBLE);
				if (inst_percent.floatValue() <= 0) {
					tvP.setVisibility(View.GONE);
				} else {
					tvP.setText("教学点：每小时增收" + (int) (inst_percent.floatValue() * 100) + "%的场地费");
				}
				// The teaching-point notice is shown only while lastCourseStatus is 5.
				if (lastCourseStatus == 5) {
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setTitle("温馨提示");
					builder.setMessage("您已选择“教学点”上课，我们的工作人员稍后会与您电话确认具体地点");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialog.dismiss();

						}

					});

					builder.create().show();
				}

			} else {

				// Student visit shows the teacher's display address read-only, with no map button.
				rl.setVisibility(View.VISIBLE);
				v.setVisibility(View.VISIBLE);

				etAddress.setEnabled(false);

				etAddress.setText(mTeacherDetail.getDisplayAddr());
				ivAddress.setVisibility(View.GONE);
				tvP.setVisibility(View.GONE);
			}
			ac.setType(type);
		}

	}

	/**
	 * Any code other than 2 or 3 is labelled as a student visit.
	 */
	private String getType(int type) {
		return type == 3 ? "老师上门" : (type == 2 ? "教学点" : "学生上门");
	}

	/**
	 * Rebuilds ac's total price and hours from scratch over every selected slot, using the current
	 * cycle, grade and type.
	 */
	private void getPrice() {

		if (mTeacherCourse != null) {

			ac.setTotalPrice(0);
			ac.setTotalTime(0);
			// 取该教师的任一课程
			TeacherCourseVO anyCourse = mTeacherCourse.teacherCourseMap.values().iterator().next();

			// 获取分成比例
			Double inst_percent = anyCourse.getInst_percent();
			Double teacher_to_percent = anyCourse.getTeacher_to_percent();

			DecimalFormat df1 = new DecimalFormat("#.#");

			for (int i = 0; i < selectedItems.size(); i++) {

				SeeClassGroupView.SelectScheduleItem ssi = selectedItems.get(i);
				TeacherCourseVO courseVO = mTeacherCourse.teacherCourseMap.get(ssi.schedule.getCourseId());
				Float discount = 1.0f;
				int weekDay = WeekDate.getDayOfWeek(ssi.date);

				// 获取折扣信息
				Float discountTmp = null;
				// Weekdays 6 and 7 get no discount; on other days dayPart 1 or 2 uses the workday
				// discount, 3 the night discount, and any other value none, with discount 1.0 when
				// the course has no value.
				if (weekDay != 6 && weekDay != 7) {
					// 工作日
					Integer dayPart = ssi.schedule.getDayPart();
					if (dayPart.intValue() == 1 || dayPart.intValue() == 2) {
						discountTmp = courseVO.getWorkDayDiscount();

					} else if (dayPart.intValue() == 3) {
						discountTmp = courseVO.getWorkDayNightDiscount();
					}

				}

				if (discountTmp != null) {
					discount = discountTmp;
				}

				String gradeTmp = courseVO.getSgrade();
				if (gradeTmp == null) {
					gradeTmp = courseVO.getGrade();
				}

				String[] grades = gradeTmp.split(",");
				int n = 0;
				// n is the position of the chosen grade in the course's grade list (the last match
				// wins) and picks the price at the same position in the price list; with no match
				// it stays 0.
				for (int j = 0; j < grades.length; j++) {
					if (grades[j].equals(grade)) {
						n = j;
					}
				}
				String spriceTmp = courseVO.getSprice();
				if (spriceTmp == null) {
					spriceTmp = courseVO.getPrice() + "";
				}
				Integer startHour = ssi.schedule.getStartHour();
				Integer endHour = ssi.schedule.getEndHour();

				BigDecimal b;
				BigDecimal c;
				String[] sprices = spriceTmp.split(",");
				// 判断：教学点、老师上门、学生上门
				if (ac.getType() == 2) {
					// Example: price 100 with discount 0.9 gives b 90.0; inst_percent 0.1 gives c
					// 99.0. With cycle 2, startHour 80 and endHour 100, this slot adds 2 × 99.0 ×
					// 2.0 = 396.0.
					b = new BigDecimal(Double.parseDouble(sprices[n]) * discount).setScale(1, BigDecimal.ROUND_HALF_UP);
					c = new BigDecimal(b.floatValue() * (inst_percent.floatValue() + 1)).setScale(1, BigDecimal.ROUND_HALF_UP);
				} else if (ac.getType() == 3) {
					// 老师上门
					b = new BigDecimal(Double.parseDouble(sprices[n]) * discount).setScale(1, BigDecimal.ROUND_HALF_UP);
					c = new BigDecimal(b.floatValue() * (teacher_to_percent.floatValue() + 1)).setScale(1, BigDecimal.ROUND_HALF_UP);

				} else {
					c = new BigDecimal(Double.parseDouble(sprices[n]) * discount).setScale(1, BigDecimal.ROUND_HALF_UP);

				}
				// The hour fields' difference is divided by ten before use; the same factor times
				// the cycle is added to the total time.
				ac.setTotalPrice(ac.getTotalPrice() + ac.getCycle() * c.doubleValue() * ((endHour - startHour) / 10.0));

				float totalTimeTemp = ac.getCycle() * ((endHour - startHour) / 10.0f);
				ac.setTotalTime(ac.getTotalTime() + totalTimeTemp);

			}

			// Going through String.valueOf gives BigDecimal the printed double, which is then
			// rounded half-up to two decimals.
			BigDecimal b1 = new BigDecimal(String.valueOf(ac.getTotalPrice()));
			BigDecimal b2 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
			ac.setTotalPrice(b2.doubleValue());

			tvTotalPrice.setText(b2 + "元");
			tvTotalTime.setText(ac.getTotalTime() + "小时");
		}

	}

	/**
	 * Last address returned by the map picker; it takes priority over the saved address when
	 * teacher visit is applied.
	 */
	private String address_back;

	/**
	 * Request 1001 carries a picked address; result codes 2, 1 and 3 are checked whatever the
	 * request code. Code 2 reads from data without a null check.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 输入上课地址
		if (requestCode == 1001 && data != null) {
			address_back = data.getStringExtra("address");
			if (!TextUtils.isEmpty(address_back)) {
				etAddress.setFocusable(true);
				etAddress.setFocusableInTouchMode(true);
				etAddress.setText(address_back);
			}

		}

		if (resultCode == 2) {
			// weekCircle 选中item代表几周
			ac.setCycle(data.getIntExtra("weekCircle", 1));
			tvTime.setText(data.getIntExtra("weekCircle", 1) + "周");
			getPrice();
		}
		if (resultCode == 1) {
			// 关掉本Activity
			finish();
		}
		if (resultCode == 3) {
			// 重新刷新本Activity
			requestAllCourse(mTeacherDetail.getUserId());
			ac = new AboutClass();
			ac.setSubject(mTeacherDetail.getSubject());
			selectedItems = new ArrayList<SeeClassGroupView.SelectScheduleItem>();
			grade = null;
			lastCourseStatus = 5;
			weekName = null;

			selectedSchedules = null;
			sClone = null;
			gradeList = new ArrayList<String>();
			typeList = new ArrayList<Integer>();
			generateWeekCircleText(selectedItems);
		}

	}

	/**
	 * On success replaces the teacher schedule and the view's data. The new click listener only
	 * calls handData, so lastCourseStatus stays at 5 after a refresh.
	 */
	private void requestAllCourse(int userId) {

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(userId);

		HttpUtils_2.httpPost(AboutClassActivity.this, "api/second/teacher/course/info/", zJsonRequest, new BaseRequestCallback() {

			public void onSuccess(int requestCode, Object result) {
				ArrayList<TeacherCourseDetailVO> value = (ArrayList<TeacherCourseDetailVO>) result;
				if (value != null) {
					CourseSchedule courseSchedule = CourseSchedule.fromTeacherCourseDetails(value);
					mTeacherCourse = courseSchedule;
					seeClass.setData(mTeacherCourse, false);
					seeClass.setOnCourseClickListener(new SeeClassGroupView.OnCourseClickListener() {

						public void OnCourseClick(CourseScheduleVO course, Date date) {
							handData();
						}
					});

				}
			}

			// Errors are ignored and the previous teacher schedule stays in place.
			public void onError(int errorCode, String msg) {

			}

		});

	}

	/**
	 * Loads the signed-in student's timetable into mCourse for the overlap check at submit; a
	 * failed request leaves mCourse as it was.
	 */
	private void requestAllStudentCourse() {

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		int userId = (int) GlobalCache.getInstance().getAccount().getUserId();
		zJsonRequest.setData(userId);
		HttpUtils_2.httpPost(AboutClassActivity.this, "api/student/course/info/", zJsonRequest, new BaseRequestCallback() {

			public void onSuccess(int requestCode, Object result) {
				ArrayList<TeacherCourseDetailVO> value = (ArrayList<TeacherCourseDetailVO>) result;
				if (value != null) {
					CourseSchedule courseSchedule = CourseSchedule.fromTeacherCourseDetails(value);
					mCourse = courseSchedule;
				}
			}

			public void onError(int errorCode, String msg) {
				if (errorCode == PacketError.item_not_found.getCode()) {
				}
			}

		});
	}

}
