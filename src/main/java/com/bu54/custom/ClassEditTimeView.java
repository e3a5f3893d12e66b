/*
 * Builds and manages one editable course time row: it inflates a layout with a time range, a week
 * count and a delete button, and keeps the chosen values in plain fields rather than in the views.
 * Tapping the time opens a DateTimePickerDialog2 prefilled from the current text, and tapping the
 * week count opens a WeekCirclePickerDialog; each dialog's listener writes both the fields and the
 * shown text. The owner adds getContentView() to its own container, reads the getters, and can
 * compare them with an attached EditCourseItem through isModifay.
 */
package com.bu54.custom;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.data.EditCourseItem;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.util.LogUtil;
import com.bu54.util.WeekDate;
import com.shiquanshimei.R;

import java.util.Date;

public class ClassEditTimeView implements android.view.View.OnClickListener {
	public static final int MAX_WEEK_NUM = 160;
	private Activity activity;
	/**
	 * The defaults 80 and 95 correspond to the initial text "8:00 - 9:30" set in init.
	 */
	private int mStartHour = 80;
	private int mEndHour = 95;
	private int mDayPart = 1;
	private int mWeekCircle = 1;

	private ViewGroup contentView;

	private DelButtonClickListener mDelListener;
	private RelativeLayout mLayoutContentBg;

	private TextView mEditTextCourseTime;
	private TextView mEditTextWeekNum;
	private ImageButton mButtonDel;
	private DateTimePickerDialog2 mTimePickDialog;
	private WeekCirclePickerDialog mWeekCirclePickDialog;

	private TimeTag timeTag;

	private EditCourseItem courseItemValue;

	private TextWatcher mWeekNumWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int weekNum;
			try {
				weekNum = getWeekNum();
			} catch (Exception e) {
				Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
				LogUtil.e(e.getMessage());
				return;
			}

			// Zero is ignored. A value above MAX_WEEK_NUM (160) shows a toast and keeps the previous mWeekCircle.
			if (weekNum > 0) {
				if (weekNum > MAX_WEEK_NUM) {
					Toast.makeText(activity, "培训周期不能大于160周",
							Toast.LENGTH_LONG).show();
				} else {
					mWeekCircle = weekNum;
				}
			}
		}
	};

	public ClassEditTimeView(Activity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		// Inflated with no parent; the row only appears once the owner adds getContentView() to a
		// container.
		contentView = (ViewGroup) activity.getLayoutInflater()
				.inflate(
						com.shiquanshimei.R.layout.item_list_class_time_edit,
						null);

		mLayoutContentBg = (RelativeLayout) contentView
				.findViewById(com.shiquanshimei.R.id.layout_content_background);
		mEditTextCourseTime = (TextView) contentView
				.findViewById(com.shiquanshimei.R.id.edittext_course_time);
		mEditTextWeekNum = (TextView) contentView
				.findViewById(com.shiquanshimei.R.id.textview_week_num);
		mButtonDel = (ImageButton) contentView
				.findViewById(com.shiquanshimei.R.id.button_del_self);
		mButtonDel.setOnClickListener(this);
		mEditTextCourseTime.setOnClickListener(this);
		mEditTextWeekNum.setOnClickListener(this);

		// This text and the default fields above must agree, since the time dialog is reopened
		// from this text.
		mEditTextCourseTime.setText("8:00 - 9:30");
		mEditTextWeekNum.setText(mWeekCircle + "");

		createTimePickDialog();
		createWeekCirclePickDialog();
	}

	/**
	 * Throws a RuntimeException for empty or non-digit text; digits too large for an int still
	 * fail in the Integer parse with a NumberFormatException.
	 */
	private int getWeekNum() {
		String weekNum = mEditTextWeekNum.getText().toString();
		if (TextUtils.isEmpty(weekNum) || !TextUtils.isDigitsOnly(weekNum)) {
			throw new RuntimeException("周数必须为纯数字");
		}
		return new Integer(weekNum);
	}

	public View getContentView() {
		return this.contentView;
	}

	private void showTimePickDialog() {
		mTimePickDialog.show();
	}

	/**
	 * Text set by this class has the form "start - end", so splitting on '-' and trimming turns
	 * "8:00 - 9:30" into "8:00" and "9:30"; empty text just opens the dialog with its last values.
	 */
	private void showTimePickDialog(String string) {
		if (!TextUtils.isEmpty(string)) {
			String[] timeStrings = string.split("-");
			String fromTiemString = timeStrings[0].trim();
			String toTimeString = timeStrings[1].trim();
			mTimePickDialog.fillViewWithData(fromTiemString, toTimeString);
		}

		mTimePickDialog.show();
	}

	private void showWeekCircleDialog() {
		mWeekCirclePickDialog.show();
	}

	private void createTimePickDialog() {
		mTimePickDialog = new DateTimePickerDialog2(activity);
		mTimePickDialog.fillViewWithData(mStartHour, mEndHour);

		mTimePickDialog
				.setOnTimePickListener(new DateTimePickerDialog2.OnTimePickListener() {

					@Override
					public void onTimePick(int dayPart, int startCode,
							String start, int endCode, String end) {
						// dayPart, startCode and endCode go into the fields; the start and end
						// strings only update the shown text.
						mDayPart = dayPart;
						mStartHour = startCode;
						mEndHour = endCode;
						mEditTextCourseTime.setText(start + " - " + end);
					}
				});
	}

	private void createWeekCirclePickDialog() {
		mWeekCirclePickDialog = new WeekCirclePickerDialog(activity);
		mWeekCirclePickDialog
				.setOnWeekCirclePickListener(new WeekCirclePickerDialog.OnWeekCirclePickListener() {

					@Override
					public void onWeekCirclePick(int weekNum) {
						// Text and field are set together, so getWeekCircle matches what the row
						// shows.
						mEditTextWeekNum.setText(String.valueOf(weekNum));
						mWeekCircle = weekNum;
					}
				});
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and with none set a delete
	 * tap does nothing.
	 */
	public void SetDellButtonOnclickListener(DelButtonClickListener listener) {
		mDelListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.shiquanshimei.R.id.edittext_course_time:
			String timeString = mEditTextCourseTime.getText().toString();
			showTimePickDialog(timeString);
			break;
		case com.shiquanshimei.R.id.button_del_self:
			if (mDelListener != null) {
				mDelListener.onDelButtonClick();
			}
			break;
		case com.shiquanshimei.R.id.textview_week_num:
			showWeekCircleDialog();
			break;

		default:
			break;
		}
	}

	public boolean isValueAvaiable() {
		return true;
	}

	/**
	 * @return the mStartHour
	 */
	public int getStartHour() {
		return mStartHour;
	}

	/**
	 * @return the mEndHour
	 */
	public int getEndHour() {
		return mEndHour;
	}

	/**
	 * @return the mDayPart
	 */
	public int getDayPart() {
		return mDayPart;
	}

	/**
	 * @return the mWeekCircle
	 */
	public int getWeekCircle() {
		return mWeekCircle;
	}

	/**
	 * Sets all four values at once, redraws the text through WeekDate.formatHourText and seeds the
	 * time dialog, so the row and its dialog start from the same hours.
	 */
	public void fillViewWithData(int startHour, int endHour, int dayPart,
			int weekCircle) {
		mStartHour = startHour;
		mEndHour = endHour;
		mDayPart = dayPart;
		mWeekCircle = weekCircle;

		String startTimeString = WeekDate.formatHourText(mStartHour);
		String endTimeString = WeekDate.formatHourText(mEndHour);
		mEditTextCourseTime.setText(startTimeString + " - " + endTimeString);
		mEditTextWeekNum.setText(mWeekCircle + "");
		mTimePickDialog.fillViewWithData(startHour, endHour);
	}

	/**
	 * Turns the row read-only: hides delete, drops the two click listeners and swaps the
	 * background color, while the stored values stay as they are.
	 */
	public void setEnable() {
		mButtonDel.setVisibility(View.GONE);
		mEditTextCourseTime.setOnClickListener(null);
		mEditTextWeekNum.setOnClickListener(null);

		mLayoutContentBg.setBackgroundColor(activity.getResources().getColor(
				R.color.text_color_behind_menu));
	}

	interface DelButtonClickListener {
		public void onDelButtonClick();
	}

	/**
	 * Pairs a CourseScheduleVO with an int label; the row only stores and returns it through
	 * setTimeTag and getTimeTag.
	 */
	public class TimeTag {
		public CourseScheduleVO CourseSchedule;

		public int label = 0;

		public TimeTag(CourseScheduleVO CourseSchedule, int label) {
			this.CourseSchedule = CourseSchedule;
			this.label = label;
		}
	}

	public void setTimeTag(TimeTag timeTag) {
		this.timeTag = timeTag;
	}

	public TimeTag getTimeTag() {
		return this.timeTag;
	}

	public void setValue(EditCourseItem value) {
		this.courseItemValue = value;
	}

	public EditCourseItem getValue() {
		return this.courseItemValue;
	}

	/**
	 * With no attached EditCourseItem the row always counts as changed. Otherwise it is unchanged
	 * only when start, end and the week count derived from the preview's start and end dates all
	 * match; mDayPart is not compared.
	 */
	public boolean isModifay() {
		boolean result = true;
		if (this.courseItemValue != null) {
			EditCourseItem currentItem = this.courseItemValue;
			int startHour = currentItem.preViewSchedule.getStartHour();
			int endHour = currentItem.preViewSchedule.getEndHour();
			Date startDate = currentItem.preViewSchedule.getStartDate();
			Date endDate = currentItem.preViewSchedule.getEndDate();
			int weekNum = WeekDate.getWeekNum(startDate, endDate);

			if (mStartHour == startHour && mEndHour == endHour
					&& mWeekCircle == weekNum) {
				result = false;
			}

		}

		return result;
	}

	/**
	 * Passes when end minus start is at least 10: 80 to 90 passes, 80 to 85 fails, and the
	 * defaults 80 to 95 give 15.
	 */
	public boolean isRightTimeFormat() {
		boolean result = false;
		if ((mEndHour - mStartHour) >= 10) {
			result = true;
		}

		return result;
	}
}
