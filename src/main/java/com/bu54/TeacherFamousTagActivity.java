/*
 * Lets a teacher choose one famous-teacher tag from the names stored in MetaDbManager, or type a
 * custom one, and hands the choice back to the calling screen without any request. The incoming
 * "famoustag" extra pre-selects matching grid entries, or fills the edit box when nothing matches.
 * data holds one map per tag and result holds the selected maps, and both share the same objects.
 * A grid tap and text in the edit box exclude each other: a tap clears the box, and a tap on the
 * box clears the selection. Done returns the box text if there is any, and otherwise the selected
 * name.
 */
package com.bu54;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.TeacherEvaluationGridViewAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.FamousTeacherTagSVO;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TeacherFamousTagActivity extends BaseActivity implements View.OnClickListener {

	private TeacherEvaluationGridViewAdapter mAdapter;
	private CustomActionbar mcustab = new CustomActionbar();
	private String famoustag;
	private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> data;
	private Button mbuttonAdd;
	private ClearEditText medittext_content;
	private RelativeLayout mrelative_edit;
	private String mcomment;
	/**
	 * Turns true once any name from the extra matches a tag and is not reset afterwards.
	 */
	private boolean flag = false;
	private GridView mGridView;
	private AdapterView.OnItemClickListener itemOnclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
			// Picking a grid tag discards any custom text already typed.
			mcomment = medittext_content.getText().toString().trim();
			if (!TextUtils.isEmpty(mcomment)) {
				medittext_content.setText("");
			}

			TeacherEvaluationGridViewAdapter.ViewHolder holder = (TeacherEvaluationGridViewAdapter.ViewHolder) view.getTag();
			holder.checkbox.toggle();
			Map<String, Object> item = data.get(index);
			item.put("tag", holder.checkbox.isChecked());
			if (holder.checkbox.isChecked()) {
				result.add(item);
			} else {
				result.remove(item);
			}

			int position = data.indexOf(item);
			data.remove(position);
			data.add(position, item);
			// Keeps a single selection: choosing B while A is selected briefly gives result [A,
			// B], then A is unflagged and dropped, leaving [B].
			if (result.size() >= 2) {
				Map<String, Object> temp = result.get(0);
				temp.put("tag", false);
				int position2 = data.indexOf(temp);
				data.remove(position2);
				data.add(position2, temp);
				result.remove(0);
			}
			mAdapter.setData(data);
		}
	};

	private View.OnClickListener mcustabOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.ab_standard_rightlay:
				StringBuffer b = new StringBuffer();
				// With one selection this is just that tag's name, and it is empty when nothing is
				// selected.
				Iterator iterator = result.iterator();
				while (iterator.hasNext()) {
					Map<String, Object> map = (Map<String, Object>) iterator.next();
					String content = (String) map.get("text");
					String temp = (String) result.get(result.size() - 1).get("text");
					b.append(content);
					if (!content.equals(temp)) {
						b.append(",");
					}
				}
				famoustag = b.toString();
				// Text in the edit box wins over a grid selection; a result is returned even when
				// both are empty.
				if (!TextUtils.isEmpty(medittext_content.getText().toString().trim())) {
					famoustag = medittext_content.getText().toString().trim();
				}
				setResult(Activity.RESULT_OK, new Intent().putExtra("famoustag", famoustag));
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.teacher_evaluation);
		famoustag = getIntent().getStringExtra("famoustag");
		// data is built before initViews but after setContentView, so the edit box lookup inside
		// the overload already finds its view.
		data = initGridViewData();
		initViews();
		initActionBar();
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("名师标签");
		mcustab.getleftlay().setOnClickListener(mcustabOnClick);
		mcustab.getrightlay().setOnClickListener(mcustabOnClick);
		mcustab.getrightlay().setVisibility(View.VISIBLE);
		mcustab.setRightText("完成");
	}

	private void initViews() {
		TextView text_notice = (TextView) this.findViewById(R.id.text_notice);
		text_notice.setText("只能单选");

		mGridView = (GridView) this.findViewById(R.id.gridview);
		mrelative_edit = (RelativeLayout) this.findViewById(R.id.relative_edit);
		mrelative_edit.setVisibility(View.VISIBLE);
		mbuttonAdd = (Button) this.findViewById(R.id.buttonAdd);
		medittext_content = (ClearEditText) this.findViewById(R.id.edittext_content);
		mAdapter = new TeacherEvaluationGridViewAdapter(this, data);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(itemOnclick);
		medittext_content.setOnClickListener(this);
		mbuttonAdd.setOnClickListener(this);
	}

	private List<Map<String, Object>> initGridViewData() {
		List<FamousTeacherTagSVO> list = MetaDbManager.getInstance(this).getTeacherFamousTag();
		List<Map<String, Object>> dataList = null;
		if (list.size() != 0) {
			dataList = new LinkedList<Map<String, Object>>();
			for (FamousTeacherTagSVO mt : list) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("tag", false);
				item.put("text", mt.getName());
				dataList.add(item);
			}
			dataList = initGridViewData(dataList);
		}
		return dataList;
	}

	/**
	 * Each comma-separated name is matched against unflagged entries by map equality. A match is
	 * replaced by the flagged map, and the same map also goes into result.
	 */
	private List<Map<String, Object>> initGridViewData(List<Map<String, Object>> list) {
		if (!TextUtils.isEmpty(famoustag)) {
			String[] setA = famoustag.split(",");
			for (String string : setA) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("tag", false);
				item.put("text", string);
				int index = list.indexOf(item);
				if (index != -1) {
					// Because of this, the edit box is filled only when no name from the extra
					// matched at all.
					flag = true;
					item.put("tag", true);
					result.add(item);
					list.remove(index);
					list.add(index, item);
				}
			}
			// A tag not in the list is a custom one and goes into the edit box
			if (!flag) {
				((ClearEditText) this.findViewById(R.id.edittext_content)).setText(famoustag);
			}
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
		}
		if (result != null) {
			result.clear();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the box resets the grid: with famoustag null the rebuild flags nothing, and
		// result starts empty.
		case R.id.edittext_content:
			if (data != null) {
				famoustag = null;
				result.clear();
				data = initGridViewData();
				mAdapter.setData(data);
			}
			break;
		// Custom text is returned as it stands and the screen closes; an empty box only shows a
		// toast.
		case R.id.buttonAdd:
			String meditcomment = medittext_content.getText().toString().trim();
			if (TextUtils.isEmpty(meditcomment)) {
				Toast.makeText(this, "请填写自定义标签", Toast.LENGTH_SHORT).show();
			} else {
				famoustag = meditcomment;
				setResult(Activity.RESULT_OK, new Intent().putExtra("famoustag", famoustag));
				finish();
			}
			break;
		}
	}
}
