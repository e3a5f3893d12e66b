/*
 * Shows a screen titled "下单成功" whose action bar back area closes the activity. onCreate sets up
 * the action bar, then initViews finds the teacher, hours and price views and registers this
 * activity as the course button's listener. The single onClick tells the two sources apart by view
 * id.
 */
package com.bu54;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class PlaceOrderSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private TextView mTextViewTeacherName;
	private ImageView mImageViewTeacherHead;
	private TextView mTextViewBuyHours;
	private TextView mTextViewPrice;
	private TextView mTextViewTotalPrice;
	private Button mButtonCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_order_success);
		mcustab.init(this, this.getSupportActionBar(), 5);
		mcustab.setTitleText("下单成功");
		mcustab.getleftlay().setOnClickListener(this);
		initViews();
	}

	private void initViews() {
		mTextViewTeacherName = (TextView) findViewById(R.id.textview_teacher_name);
		mTextViewBuyHours = (TextView) findViewById(R.id.textview_course_hours);
		mTextViewPrice = (TextView) findViewById(R.id.textview_price);
		mTextViewTotalPrice = (TextView) findViewById(R.id.textview_total_price);
		mImageViewTeacherHead = (ImageView) findViewById(R.id.iamgeview_teacher_head);
		mButtonCourse = (Button) findViewById(R.id.button_my_course);
		mButtonCourse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left area's id finishes the activity, and course button clicks fall through to
		// default.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}
	}
}
