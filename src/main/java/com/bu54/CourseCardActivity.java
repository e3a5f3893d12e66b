/*
 * Opens the course card list when a user is logged in. Otherwise it sends the user to
 * LoadDateActivity with FLAG_ACTIVITY_CLEAR_TOP and sets no content of its own.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bu54.slidingmenu.CourseCardFragment;
import com.bu54.start.LoadDateActivity;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

public class CourseCardActivity extends BaseActivity {

	CourseCardFragment stuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login state is read from GlobalCache each time the screen is created.
		if (!GlobalCache.getInstance().isLogin()) {
			Intent intent = new Intent(this, LoadDateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			hideActionBar();
			setContentView(R.layout.activity_student_class_list);

			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// A new CourseCardFragment replaces whatever is in layout_content on every creation of
			// this activity.
			stuFragment = new CourseCardFragment();
			fragmentTransaction.replace(R.id.layout_content, stuFragment);
			fragmentTransaction.commit();
		}

	}
}
