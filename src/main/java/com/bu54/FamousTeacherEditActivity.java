/*
 * Lets the user edit a piece of text passed in through the launching Intent's "content" extra and
 * hands the edited text back to the caller. onCreate pre-fills the edit box from that extra. The
 * right action-bar button returns the trimmed text under the same key with RESULT_OK, and the left
 * button closes the screen without setting a result.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class FamousTeacherEditActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();
	private String content;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_introduction_edit);
		
		initActionBar();
		// getStringExtra returns null when the caller passes no "content" extra.
		content = getIntent().getStringExtra("content");
		mEditText = (EditText) findViewById(R.id.edit_teacher_inroduction);
		mEditText.setHint("填写更多个性需求");
		mEditText.setText(content);
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("更多需求");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRightText("完成");
		mcustab.getrightlay().setVisibility(View.VISIBLE);
		mcustab.getrightlay().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_rightlay:
			// Trimmed, so whitespace-only input comes back as an empty string.
			content = mEditText.getText().toString().trim();
			setResult(RESULT_OK, new Intent().putExtra("content", content));
			finish();
			break;
		// No setResult call here, so the caller receives RESULT_CANCELED and no "content" extra.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}
	}
}
