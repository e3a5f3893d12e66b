/*
 * Full-screen picker activity that reads a title, one or two string arrays and mode flags from its
 * launching Intent, shows them on one or two wheels, and hands the chosen indexes back through
 * setResult. With count 2 the second wheel shows value2, sduTime lists from DataCenter, or the
 * subject names of a school level read from MetaDbManager. With count 6 it shows the subjects of
 * the grade picked on the first wheel. A shared scroll listener refills the second wheel each time
 * the first one stops.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bu54.data.DataCenter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaSubject_type;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 带有ok和cancel的底部滑动选择器
public class SearchPickerDialog<E> extends Activity implements View.OnClickListener {

	private Button mButtonCanel;
	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private Button mButtonOk;
	private CheckBox mCheckBoxBiyeban;
	private View mLayoutCoursePick;
	private String title;
	private String[] value1;
	private String[] value2;
	/**
	 * Read from the "postion" extra (default -1) and copied unchanged into the result Intent.
	 */
	private int postion;
	/**
	 * True only when the "time" extra is present and true. It hides the second wheel for the
	 * value1[0] row, and it makes other rows load their second column from DataCenter's sduTime
	 * map instead of value2.
	 */
	private boolean time;
	/** 选择模式 (2 或 6) */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_pick);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// value1 must be a String[] extra, because init and the scroll listener index into it
		// directly.
		value1 = (String[]) intent.getSerializableExtra("value1");
		if (intent.hasExtra("value2"))
			value2 = (String[]) intent.getSerializableExtra("value2");

		if (intent.hasExtra("time")) {
			time = intent.getBooleanExtra("time", false);
		}
		postion = intent.getIntExtra("postion", -1);
		// With the default -1, neither branch in init runs, and only the first wheel is set up.
		count = intent.getIntExtra("count", -1);
		init();
	}

	private void init() {
		mButtonCanel = (Button) findViewById(R.id.button_cancel);
		TextView tv = (TextView) findViewById(R.id.textview_title);
		tv.setText(title);

		mButtonOk = (Button) findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);
		mButtonCanel.setOnClickListener(this);
		mLayoutCoursePick = findViewById(R.id.layout_course_pick);
		mCheckBoxBiyeban = (CheckBox) findViewById(R.id.checkbox_biyeban);

		// The course row with the checkbox appears only when the first entry is 小学. The count 2
		// branch and onClick both test this visibility: the branch uses it to choose between
		// subjects and value2, and onClick uses it to decide whether to return the checkbox.
		if (value1 != null && value1[0].equals("小学")) {
			View viewById = findViewById(R.id.course_line);
			viewById.setVisibility(View.VISIBLE);
			mLayoutCoursePick.setVisibility(View.VISIBLE);
		}

		mWheelView1 = (WheelView) findViewById(R.id.wheelview1);
		mWheelView1.setAdapter(new ArrayWheelAdapter<String>(value1));// 设置年级
		mWheelView1.setCyclic(false);
		mWheelView1.setCurrentItem(0);
		mWheelView1.setVisibleItems(5);
		mWheelView1.addScrollingListener(mWheelScrollListener);

		mWheelView2 = (WheelView) findViewById(R.id.wheelview2);
		if (count == 2) {

			boolean visibility = mLayoutCoursePick.getVisibility() == View.VISIBLE;
			if (visibility) {// 年级 + 科目
				mWheelView2.setAdapter(new ArrayWheelAdapter<String>(
						getSubject(100606)));
				mWheelView2.setVisibility(View.VISIBLE);
				// At index 0 the checkbox is forced on and locked. The scroll listener repeats
				// this for index 0 and unlocks it for the other levels.
				mCheckBoxBiyeban.setChecked(true);
				mCheckBoxBiyeban.setEnabled(false);
			} else {
				// In time mode the second wheel is not made visible here, so onClick leaves out
				// "value2" unless a later scroll shows it.
				if (!time) {
					mWheelView2.setVisibility(View.VISIBLE);
				}
				mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value2));
			}
			mWheelView2.setCurrentItem(0);
			mWheelView2.setCyclic(false);
			mWheelView1.setVisibleItems(5);
			mWheelView2.addScrollingListener(mWheelScrollListener);
		} else if (count == 6) {
			mWheelView1.setAdapter(new ArrayWheelAdapter<String>(value1));// 设置年级
			mWheelView1.setCyclic(false);
			mWheelView1.setCurrentItem(1);
			mWheelView1.setVisibleItems(5);
			mWheelView1.addScrollingListener(mWheelScrollListener);

			int id = MetaDbManager.getInstance(this).getGrade().get(0).getId();
			mWheelView2.setAdapter(new ArrayWheelAdapter<String>(
					getSubject(id)));// 设置科目
			mWheelView2.setCyclic(false);
			mWheelView2.setCurrentItem(1);
			mWheelView2.setVisibleItems(5);
			mWheelView2.addScrollingListener(mWheelScrollListener);
			mWheelView2.setVisibility(View.VISIBLE);
		}
	}

	/** 年级科目的选择 */
	private OnWheelScrollListener mWheelScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		/*
		 * 第一列停止滚动时, 根据选中的项刷新第二列的内容
		 */
		public void onScrollingFinished(WheelView wheel) {
			if (wheel == mWheelView1 && count == 2) {
				int currentItem = mWheelView1.getCurrentItem();
				String currs = value1[currentItem];

				// Example: value1 {"小学","初中","高中"}. Stopping on index 1 gives 200303 from
				// newGrade, loads getSubject(200303) and unlocks the checkbox. Stopping on index 0
				// uses 100606 and locks the checkbox on.
				if (currs.equals("小学") || currs.equals("初中")
						|| currs.equals("高中")) {
					mWheelView2.setVisibility(View.VISIBLE);
					mWheelView2.setAdapter(new ArrayWheelAdapter<String>(
							getSubject(newGrade.get(currs))));
					mWheelView2.setCurrentItem(0);
					if (currentItem == 0) {
						mCheckBoxBiyeban.setChecked(true);
						mCheckBoxBiyeban.setEnabled(false);
					} else {
						mCheckBoxBiyeban.setEnabled(true);
					}
				} else if (currs.equals(value1[0])) {
					if (time) {
						mWheelView2.setVisibility(View.GONE);
					}
				} else {
					mWheelView2.setVisibility(View.VISIBLE);
					List<String> list;
					// Without time mode, or with an empty value2, the wheel shows value2 and the
					// method returns before reading sduTime.
					if (value2 == null || value2.length == 0 || !time) {
						mWheelView2.setAdapter(new ArrayWheelAdapter<String>(
								value2));
						mWheelView2.setCurrentItem(0);
						return;
					}
					Map<String, List<String>> sduTime = DataCenter.getInstance()
							.getSduTime();

					// The map is keyed by the selected value1 text. Its list is copied into an
					// array for the adapter.
					list = sduTime.get(value1[currentItem]);
					String[] value = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						value[i] = list.get(i);
					}
					mWheelView2.setAdapter(new ArrayWheelAdapter<String>(value));
					mWheelView2.setCurrentItem(0);
				}

			} else if (wheel == mWheelView1 && count == 6) {
				int currentItem = mWheelView1.getCurrentItem();
				String currs = value1[currentItem];
				// Grade names are rewritten with hyphen forms so that they can equal the value1
				// labels.
				List<MetaGrade> grade = restGradeData(MetaDbManager.getInstance(
						getApplicationContext()).getGrade());// 获得新的年级数据
				int id;
				// The id comes from a fresh getGrade() call at the same index, so this relies on
				// both calls listing grades in the same order. If no name matches, the second
				// wheel keeps its list.
				for (int i = 0; i < grade.size(); i++) {
					if (!TextUtils.isEmpty(grade.get(i).getName())
							&& grade.get(i).getName().equals(currs)) {
						id = MetaDbManager.getInstance(getApplicationContext())
								.getGrade().get(i).getId();
						mWheelView2.setAdapter(new ArrayWheelAdapter<String>(
								getSubject(id)));// 设置科目
						mWheelView2.setCurrentItem(0);
					}
				}

			}
		}
	};

	/**
	 * Maps each school-level label to the key that getSubject looks up. The double-brace
	 * initialiser creates an anonymous HashMap subclass, hence the serialVersionUID.
	 */
	private final Map<String, Integer> newGrade = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;
		{
			put("小学", 100606);
			put("初中", 200303);
			put("高中", 300303);
		}
	};

	/**
	 * Turns the int into a string key for getSubject_typeByGrade and copies the subject names into
	 * an array the size of the result list.
	 */
	private String[] getSubject(int Newid) {
		List<MetaSubject_type> subjects = MetaDbManager.getInstance(this)
				.getSubject_typeByGrade(Newid + "");

		String[] sb = new String[subjects.size()];
		for (int i = 0; i < subjects.size(); i++) {
			if (!TextUtils.isEmpty(subjects.get(i).getSubjectname())) {
				sb[i] = subjects.get(i).getSubjectname();
			}
		}
		return sb;
	}

	private OnItemPickListener mOnItemPickListener;

	public OnItemPickListener getOnItemPickListener() {
		return mOnItemPickListener;
	}

	public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
		mOnItemPickListener = onItemPickListener;
	}

	public interface OnItemPickListener {
		void onItemPick(int position, String value, Object params);
	}

	/**
	 * Confirm returns result code 2 with these extras: the first wheel's index as "value1"; the
	 * second wheel's index as "value2", only in modes 2 or 6 when that wheel is visible; "postion"
	 * unchanged; and "checkboxvalue" only when the course row is shown. Cancel finishes without
	 * setResult, so the caller receives Android's default canceled result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_confirm:
			Intent intent = new Intent();
			intent.putExtra("value1", mWheelView1.getCurrentItem());
			if (count == 2 && mWheelView2.getVisibility() == View.VISIBLE) {
				intent.putExtra("value2", mWheelView2.getCurrentItem());
			}
			if (count == 6 && mWheelView2.getVisibility() == View.VISIBLE) {
				intent.putExtra("value2", mWheelView2.getCurrentItem());
			}
			intent.putExtra("postion", postion);
			if (mLayoutCoursePick.getVisibility() == View.VISIBLE) {
				intent.putExtra("checkboxvalue", mCheckBoxBiyeban.isChecked());
			}
			setResult(2, intent);
			finish();
			break;
		case R.id.button_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/** 对获得的新年级数据进行重新的赋值, 把年级的1~赋值为1- ,因为你控件的选择是一一对应的这样就可以进行对比, 然后根据比对的结构进行科目的读取 */
	private List<MetaGrade> restGradeData(List<MetaGrade> data) {
		// Returns null for a null or empty list.
		if (data == null || data.size() == 0)
			return null;

		// Names are changed on the MetaGrade objects themselves, and unmatched names pass through
		// as they are. The returned list therefore has the same size and order as the input.
		List<MetaGrade> mList = new ArrayList<MetaGrade>();
		for (MetaGrade grade : data) {
			String name = grade.getName();
			if (name.equals("小学1~5年级")) {
				grade.setName("小学1-5年级");
			} else if (name.equals("小学6年级")) {
				grade.setName("小学1-6年级");
			} else if (name.equals("初中1~2年级")) {
				grade.setName("初中1-2年级");
			} else if (name.equals("初中3年级")) {
				grade.setName("初中1-3年级");
			} else if (name.equals("高中1~2年级")) {
				grade.setName("高中1-2年级");
			} else if (name.equals("高中3年级")) {
				grade.setName("高中1-3年级");
			}
			mList.add(grade);
		}
		return mList;
	}
}
