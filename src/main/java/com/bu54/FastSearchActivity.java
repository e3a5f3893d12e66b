/*
 * Quick-search screen with two drop-down lists, for city and subject, whose entries come from
 * string-array resources. When the search button is tapped, getSearchParams packs the displayed
 * text of each current selection into a Bundle. That Bundle goes back to the caller under the
 * "param" extra with result code 11, and the screen finishes. The left action-bar button closes
 * the screen without a result.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class FastSearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The spinners are found in initView, filled in initValue and read in getSearchParams.
	 */
	private Spinner fast_search_city, fast_search_subject;

	private Button fast_search_btn;

	private CustomActionbar mcustab = new CustomActionbar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_search);
		// Must run after initView, because initValue sets adapters on the spinner fields that
		// initView assigns.
		initView();
		initValue();
	}

	private void initView() {
		fast_search_btn = (Button) this.findViewById(R.id.fast_search_btn);
		fast_search_city = (Spinner) this.findViewById(R.id.fast_search_city);
		fast_search_subject = (Spinner) this
				.findViewById(R.id.fast_search_subject);
		fast_search_btn.setOnClickListener(this);
	}

	private void initValue() {
		// The left action-bar area is wired to onClick here, so tapping it reaches the
		// ab_standard_leftlay case.
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("快速搜索");
		mcustab.getleftlay().setOnClickListener(this);

		// simple_spinner_item draws the closed spinner, and the dropdown resource set below draws
		// the open list.
		ArrayAdapter<String> subject_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.getResources()
						.getStringArray(R.array.teacher_subject_item));
		subject_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fast_search_subject.setAdapter(subject_adapter);

		ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.getResources()
						.getStringArray(R.array.city));
		city_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fast_search_city.setAdapter(city_adapter);
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;

		case R.id.fast_search_btn:
			Intent intent = new Intent();
			intent.putExtra("param", getSearchParams());
			// The custom result code 11 is used instead of RESULT_OK, so the caller has to test
			// for 11.
			setResult(11, intent);
			finish();
			break;
		}
	}

	/**
	 * 获取查询参数
	 * 
	 * @return 包含科目、城市和年龄的参数
	 */
	public Bundle getSearchParams() {
		// Values are the displayed strings from the array resources, not their positions. "age" is
		// always put as an empty string.
		Bundle bundle = new Bundle();
		bundle.putString("subject", fast_search_subject.getSelectedItem()
				.toString());
		bundle.putString("city", fast_search_city.getSelectedItem().toString());
		bundle.putString("age", "");

		return bundle;
	}

}
