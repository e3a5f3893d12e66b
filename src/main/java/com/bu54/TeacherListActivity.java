/*
 * Hosts a HomePagerFragment as the teacher list and passes search filters from the launching
 * Intent to it as fragment arguments. Seven optional extras are copied only when present, with
 * "level" renamed to "temp_level". The subject and grade codes and names are always copied, even
 * when absent. The most recently created instance is exposed through getInstance and cleared in
 * onDestroy.
 */
package com.bu54;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bu54.slidingmenu.HomePagerFragment;
import com.bu54.util.LogUtil;
import com.shiquanshimei.R;

/**
 * 
 * - 教师列表界面。
 * 
 * 
 */
public class TeacherListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and reset to null in onDestroy, so getInstance returns null when no instance
	 * has been created or after onDestroy.
	 */
	private static Activity	mInstance;

	public static Activity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		// The support action bar is hidden, so the screen shows only the content layout.
		getSupportActionBar().hide();
		setContentView(R.layout.activity_teacher_list);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		HomePagerFragment homeFragment = new HomePagerFragment();
		Bundle b = new Bundle();
		if (getIntent().hasExtra("search"))
		{
			// 搜索跳转的查询字段
			b.putString("search", getIntent().getStringExtra("search"));
		}
		if (getIntent().hasExtra("history"))
		{
			// 搜索跳转的查询字段
			b.putString("history", getIntent().getStringExtra("history"));
		}
		if (getIntent().hasExtra("cityCode"))
		{
			// 搜索跳转的查询字段
			b.putString("cityCode", getIntent().getStringExtra("cityCode"));
		}
		
		if (getIntent().hasExtra("mobile"))
		{
			// 搜索跳转的查询字段
			b.putString("mobile", getIntent().getStringExtra("mobile"));
		}
		if (getIntent().hasExtra("adress"))
		{
			// 搜索跳转的查询字段
			b.putString("adress", getIntent().getStringExtra("adress"));
		}
		if (getIntent().hasExtra("date"))
		{
			// 搜索跳转的查询字段
			b.putString("date", getIntent().getStringExtra("date"));
		}
		// The fragment receives this value under "temp_level", not "level".
		if (getIntent().hasExtra("level"))
		{
			// 搜索跳转的查询字段
			b.putString("temp_level", getIntent().getStringExtra("level"));
		}
		
		// These four are put unconditionally, so a missing extra shows up in the arguments as the
		// key mapped to null.
		b.putString("subjectcode",getIntent().getStringExtra("subjectcode"));
		b.putString("subjectname",getIntent().getStringExtra("subjectname"));
		b.putString("gradecode", getIntent().getStringExtra("gradecode"));
		b.putString("gradename", getIntent().getStringExtra("gradename"));

		homeFragment.setArguments(b);
		transaction.replace(R.id.teach_list_layout_content, homeFragment);
		// commit schedules the transaction, so the fragment is attached after onCreate returns
		// rather than during it.
		transaction.commit();
	}

	private void initValue()
	{
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onDestroy()
	{
		mInstance = null;
		super.onDestroy();
	}

	@Override
	public void finish() {
		LogUtil.d("teacherlist finish");
		super.finish();
	}
}
