/*
 * Shows a post-registration notice with the action bar hidden. It forwards the "phone_num" and
 * "sex" extras it was started with to RegisterTeacherActivity when the authenticate button is
 * pressed. The other tappable area opens MainActivity with "isShow" set to true. The back key
 * restarts MainActivity as the root of a cleared task.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.shiquanshimei.R;

public class NoticeRegister extends BaseActivity implements View.OnClickListener {
	private LinearLayout getAround;
	private String mPhoneNum;
	private String msex;
	private Button mbtn_authenticate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏titlebar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The action bar is hidden before the layout is set. getSupportActionBar can return
			// null, so the check avoids a crash.
			actionBar.hide();
		}
		setContentView(R.layout.notice_register);

		initView();

		// The extras are read once here and used only when the authenticate button is clicked.
		// Either value may be null if the caller omitted it, and it is passed on unchanged.
		initDate();
	}

	private void initDate() {
		Intent intent = getIntent();
		mPhoneNum = intent.getStringExtra("phone_num");
		msex = intent.getStringExtra("sex");
	}

	private void initView() {
		getAround = (LinearLayout) findViewById(R.id.getAround);
		mbtn_authenticate = (Button) findViewById(R.id.btn_authenticate);

		getAround.setOnClickListener(this);
		mbtn_authenticate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.getAround:

			intent = new Intent(this, MainActivity.class);
			intent.putExtra("isShow", true);
			startActivity(intent);
			break;
		case R.id.btn_authenticate:

			intent = new Intent(this, RegisterTeacherActivity.class);
			intent.putExtra("phone_num", mPhoneNum);
			intent.putExtra("sex", msex);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(NoticeRegister.this, MainActivity.class);
			// NEW_TASK with CLEAR_TASK makes MainActivity the only activity in its task.
			// super.onKeyDown is still returned, so the default back handling also runs.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);

	}

}
