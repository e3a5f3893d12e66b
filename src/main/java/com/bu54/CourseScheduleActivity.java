/*
 * Shows the class schedule, picking the fragment by the cached account's role: teachers get
 * NewClassSubjectFragment, anyone else StudentSubjectFragment, placed into layout_content.
 */
package com.bu54;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bu54.bean.Account;
import com.bu54.slidingmenu.NewClassSubjectFragment;
import com.bu54.slidingmenu.StudentSubjectFragment;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

/**
 * 课程排期
 */
public class CourseScheduleActivity extends BaseActivity {

	Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideActionBar();

		setContentView(R.layout.activity_student_class_list);

		FragmentManager fmanager = getSupportFragmentManager();
		FragmentTransaction ft = fmanager.beginTransaction();

		// 老师显示老师课表，否则显示学生课表
		Account me = GlobalCache.getInstance().getAccount();
		// With no cached account no fragment is added and the content area stays empty.
		if (me != null) {
			if (me.isTeacher()) {
				mFragment = new NewClassSubjectFragment();

			} else {
				mFragment = new StudentSubjectFragment();
			}
			ft.replace(R.id.layout_content, mFragment);
			ft.commit();
		}
	}
}
