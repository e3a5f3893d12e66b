/*
 * Builds a row of subject check boxes from the metadata database, each one seventh of the screen
 * wide, with an indicator bar under the checked box. Checking a box unchecks the others and slides
 * the indicator to it. It also fills a two-row grade panel with that subject's grades and opens
 * the panel by animating its height from 0 to a dimension resource. Unchecking the current box
 * closes the panel and hides the indicator. Tapping a grade closes the panel and hands a GradeData
 * to the OnCourseSelectListener. The panel's current height (0, full or in between) decides
 * whether each change animates or snaps.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.cache.Utils;
import com.bu54.db.MetaDbManager;
import com.bu54.util.Util;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class IndexCourseSelectView extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener, android.view.View.OnClickListener {
	/**
	 * Read once in init from the hosting Activity; a seventh of it sizes each subject box and the
	 * indicator, and a quarter of it sizes each grade label.
	 */
	private int screenWidth;
	/**
	 * Placed with X and translationX when Utils.hasHoneycomb() is true, otherwise with the
	 * leftMargin of its RelativeLayout params.
	 */
	private View mIndictor;
	private LinearLayout mRadioGroup;
	/**
	 * Every subject box in creation order, walked to uncheck all but the newly checked one, so at
	 * most one stays checked.
	 */
	private ArrayList<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();
	private View mContentView;
	private LayoutInflater inflater;
	private Context mContext;
	private List<NameValuePair> mSubjects;
	private LinearLayout mLayoutGrades;
	private LinearLayout mLayoutGradesLine1;
	private LinearLayout mLayoutGradesLine2;
	/**
	 * Open height of the grade panel in pixels; the closed height is 0.
	 */
	private int mHeightLayoutGrades;
	/**
	 * The last box checked; only unchecking this box closes the panel, so the uncheck calls made
	 * while switching boxes leave it open.
	 */
	private CheckBox mCurrentCheckedButton;
	private OnCourseSelectListener mOnCourseSelectListener;
	/**
	 * One listener reused by every closing animation; it carries the tapped grade to the end of
	 * the animation.
	 */
	private MyAnimatorListener mListener = new MyAnimatorListener();

	public IndexCourseSelectView(Context context) {
		super(context);
		init();
	}

	public IndexCourseSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexCourseSelectView(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The context must be an Activity because of the cast below. The order matters: the indicator
	 * width needs mIndictor found, and the buttons need mSubjects and mRadioGroup set.
	 */
	private void init() {
		mContext = getContext();
		mHeightLayoutGrades = (int) getContext().getResources().getDimension(
				R.dimen.height_newindex_gardes);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenWidth = Util.getScreenWidth((Activity) mContext);
		mSubjects = MetaDbManager.getInstance(mContext).getSubjectDistinct_type();
		// Inflated without a parent, then added to this layout full width with wrap-content
		// height.
		mContentView = inflater
				.inflate(R.layout.layout_course_select_view, null);
		mRadioGroup = (LinearLayout) mContentView
				.findViewById(R.id.layout_subjects);
		mIndictor = mContentView.findViewById(R.id.view_indictor);
		mLayoutGrades = (LinearLayout) mContentView
				.findViewById(R.id.layout_grades);
		mLayoutGradesLine1 = (LinearLayout) mContentView
				.findViewById(R.id.layout_grades_line1);
		mLayoutGradesLine2 = (LinearLayout) mContentView
				.findViewById(R.id.layout_grades_line2);
		initIndictorWidth();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(mContentView, params);
		createCourseButtons(null);
	}

	/**
	 * The indicator's params are cast to RelativeLayout params, so its parent in the layout must
	 * be a RelativeLayout. Example: a 1080 px screen gives 1080 / 7 = 154 px, the same integer
	 * width each subject box gets.
	 */
	private void initIndictorWidth() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndictor
				.getLayoutParams();
		params.width = screenWidth / 7;
		mIndictor.setLayoutParams(params);
	}

	/**
	 * Adds one CheckBox per subject pair, and none when mSubjects is null or empty. The
	 * transparent button drawable leaves only the text, whose colour state list shows the checked
	 * state.
	 */
	private void createCourseButtons(ArrayList<String> courseNames) {
		if (mSubjects != null && mSubjects.size() > 0) {
			for (int i = 0; i < mSubjects.size(); i++) {
				NameValuePair courseValuePair = mSubjects.get(i);
				CheckBox child = new CheckBox(mContext);
				child.setButtonDrawable(mContext.getResources().getDrawable(
						R.color.transparent));
				child.setTextColor(getResources().getColorStateList(
						R.color.statelist_text_black_orange));
				child.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.textsize_normal));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth / 7, LayoutParams.MATCH_PARENT);
				child.setLayoutParams(params);
				child.setText(courseValuePair.getValue());
				child.setGravity(Gravity.CENTER);
				child.setPadding(1, 1, 1, 1);
				mCheckBoxes.add(child);
				mRadioGroup.addView(child);
				// The pair is read back in onCheckedChanged: its name is the subject code used for
				// the grade query, and its value is the label shown.
				child.setTag(mSubjects.get(i));
				child.setOnCheckedChangeListener(this);
				child.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("fbb", "onCheckedChanged : " + isChecked);
		if (isChecked) {
			mCurrentCheckedButton = (CheckBox) buttonView;
			if (Utils.hasHoneycomb()) {
				showIndictor((int) buttonView.getX());
			} else {
				showIndictor(buttonView.getLeft());
			}
			for (CheckBox checkBox : mCheckBoxes) {
				if (buttonView != checkBox) {
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					}
				}
			}
			fillCourseViewWithGrades((NameValuePair)buttonView.getTag());
			showCourseView();
		} else {
			if (mCurrentCheckedButton == buttonView) {// 用户取消了上次的选中
				dismissCourseView(false, null);
				dismissIndictor();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof CheckBox) {
		}
	}

	private void showIndictor(final int x) {

		if (Utils.hasHoneycomb()) {

			if (mIndictor.getVisibility() != View.VISIBLE) {
				mIndictor.setVisibility(View.VISIBLE);
				mIndictor.setX(x);
			} else {
				moveIndictor(x, true);
			}

		} else {// 如果低版本，则移动view

			if (mIndictor.getVisibility() != View.VISIBLE) {
				mIndictor.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndictor
						.getLayoutParams();
				params.leftMargin = x;
				mIndictor.setLayoutParams(params);
			} else {
				moveIndictor(x, true);
			}

		}

	}

	private void dismissIndictor() {
		mIndictor.setVisibility(View.INVISIBLE);
	}

	/**
	 * On Honeycomb and later, animates translationX from the current X to x over 200 ms.
	 * Otherwise, animates the int leftMargin and reapplies the params on each frame. With
	 * animation false it jumps straight to x.
	 */
	private void moveIndictor(final int x, boolean animation) {
		if (Utils.hasHoneycomb()) {
			int currentX = (int) mIndictor.getX();
			if (animation) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(mIndictor,
						"translationX", currentX, x);
				animator.setDuration(200);
				animator.start();
			} else {
				mIndictor.setX(x);
			}
		} else {
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndictor
					.getLayoutParams();
			int currentX = params.leftMargin;

			if (animation) {
				ValueAnimator animator = ValueAnimator.ofInt(currentX, x);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Integer margin = (Integer) animation
								.getAnimatedValue();
						params.leftMargin = margin;
						mIndictor.setLayoutParams(params);
					}
				});
				animator.setDuration(200);
				animator.start();

			} else {
				params.leftMargin = x;
				mIndictor.setLayoutParams(params);
			}
		}

	}

	/**
	 * Both rows are cleared first, so the previous subject's labels go away even when the query
	 * returns nothing. Each grade becomes a label a quarter of the screen wide. Indices 0 to 3 go
	 * to the first row and the rest to the second; for example, 6 grades give 4 + 2.
	 */
	private void fillCourseViewWithGrades(NameValuePair subject) {
		List<NameValuePair> lnp = MetaDbManager.getInstance(getContext())
				.getGradeBySubjectCode(subject.getName());
		mLayoutGradesLine1.removeAllViews();
		mLayoutGradesLine2.removeAllViews();

		if (lnp != null && lnp.size() > 0) {
			for (int i = 0; i < lnp.size(); i++) {
				// Each label's click listener holds its own GradeData, with codes taken from the
				// pair names and names from the pair values.
				final GradeData gd = new GradeData();
				gd.gradeCode = lnp.get(i).getName();
				gd.gradeName = getShortGrade(lnp.get(i).getValue());
				gd.subjectCode = subject.getName();
				gd.subjectName = subject.getValue();
				final TextView tv = new TextView(mContext);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.textsize_normal));
				tv.setTextColor(getResources().getColor(R.color.text_color_grey));
				tv.setText(gd.gradeName);
				tv.setMaxWidth(screenWidth / 4);
				tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth / 4, LayoutParams.MATCH_PARENT);
				tv.setLayoutParams(params);
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissCourseView(true, gd);
					}
				});
				if (i < 4) {
					mLayoutGradesLine1.addView(tv);
				} else {
					mLayoutGradesLine2.addView(tv);
				}
			}
		}
	}

	/**
	 * getHeight is the height from the last layout pass. At 0 the panel animates open. At a
	 * partial height, reached mid-close, the closing animation is cancelled and the height snaps
	 * to full, unless the opening animation is already running. At full height nothing happens.
	 */
	private void showCourseView() {
		if (mLayoutGrades.getHeight() == 0) {
			popOutCourseView();
		} else if (mLayoutGrades.getHeight() != mHeightLayoutGrades) {
			if (animationOut == null || !animationOut.isRunning()) {
				if (animationIn != null) {
					animationIn.cancel();
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutGrades
						.getLayoutParams();
				params.height = mHeightLayoutGrades;
				mLayoutGrades.setLayoutParams(params);
			}

		}
	}

	/**
	 * At full height the panel animates closed, and a grade is reported when the animation ends.
	 * At a partial height the opening animation is cancelled, the height snaps to 0 and a grade is
	 * reported at once, unless the closing animation is running. At 0 nothing happens and nothing
	 * is reported.
	 */
	private void dismissCourseView(final boolean selectedCourse,
			final GradeData grade) {
		if (mLayoutGrades.getHeight() == mHeightLayoutGrades) {
			popInCourseView(selectedCourse, grade);
		} else if (mLayoutGrades.getHeight() != 0) {
			if (animationIn == null || !animationIn.isRunning()) {
				if (animationOut != null) {
					animationOut.cancel();
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutGrades
						.getLayoutParams();
				params.height = 0;
				mLayoutGrades.setLayoutParams(params);
				if (selectedCourse && mOnCourseSelectListener != null) {
					mOnCourseSelectListener.OnCourseSelect(grade);
				}
			}
		}
	}

	/**
	 * Both animators are created lazily on first use and then reused with fixed start and end
	 * heights.
	 */
	ValueAnimator animationOut;
	ValueAnimator animationIn;

	/**
	 * Animates the height from 0 to full over 300 ms; if the animation is already running it is
	 * not restarted.
	 */
	private void popOutCourseView() {
		if (animationOut == null) {
			animationOut = ValueAnimator.ofInt(0, mHeightLayoutGrades);
			animationOut.setDuration(300);
			animationOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer height = (Integer) animation.getAnimatedValue();
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutGrades
							.getLayoutParams();
					params.height = height;
					mLayoutGrades.setLayoutParams(params);
					Log.d("fbb", "AnimatorUpdateListener:" + height);
				}
			});
		}
		if (!animationOut.isRunning()) {
			animationOut.start();
		}

	}

	/**
	 * The shared listener is detached first, so a close with no selection, such as unchecking a
	 * box, does not report an earlier grade. It is attached again only when a grade is given.
	 */
	private void popInCourseView(final boolean selectCourse,
			final GradeData grade) {
		if (animationIn == null) {
			animationIn = ValueAnimator.ofInt(mHeightLayoutGrades, 0);
			animationIn.setDuration(300);
			animationIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer height = (Integer) animation.getAnimatedValue();
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutGrades
							.getLayoutParams();
					params.height = height;
					mLayoutGrades.setLayoutParams(params);
				}
			});
		}
		animationIn.removeListener(mListener);
		if (selectCourse) {
			if (grade != null) {
				mListener.setGradeData(grade);
				animationIn.addListener(mListener);
			}
		}
		// If the closing animation is already running, the grade just stored on mListener is still
		// reported when that run ends.
		if (!animationIn.isRunning()) {
			animationIn.start();
		}

	}

	/**
	 * May be null; every call site checks for null before notifying.
	 */
	public void setOnCourseSelectListener(
			OnCourseSelectListener onCourseSelectListener) {
		this.mOnCourseSelectListener = onCourseSelectListener;
	}

	/**
	 * Receives the chosen grade, either at the end of the closing animation or right after a snap
	 * to height 0.
	 */
	public interface OnCourseSelectListener {
		public void OnCourseSelect(GradeData grade);
	}

	public class GradeData {
		public String subjectCode;
		public String subjectName;
		public String gradeCode;
		public String gradeName;
	}

	/**
	 * Returns the mapped value for the six listed keys and the input otherwise; each key maps to
	 * an identical string, so the result equals the input.
	 */
	public String getShortGrade(String grade) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("小学1~5年级", "小学1~5年级");
		map.put("小学6年级", "小学6年级");
		map.put("初中1~2年级", "初中1~2年级");
		map.put("初中3年级", "初中3年级");
		map.put("高中1~2年级", "高中1~2年级");
		map.put("高中3年级", "高中3年级");
		if (map.containsKey(grade)) {
			return map.get(grade);
		} else {
			return grade;
		}
	}

	/**
	 * Only onAnimationEnd acts, and only when both a listener and a grade are set.
	 */
	class MyAnimatorListener implements Animator.AnimatorListener {

		private GradeData grade;

		public void setGradeData(GradeData grade) {
			this.grade = grade;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (mOnCourseSelectListener != null) {
				if (grade != null) {
					mOnCourseSelectListener.OnCourseSelect(grade);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationStart(Animator animation) {
		}

	}
}
