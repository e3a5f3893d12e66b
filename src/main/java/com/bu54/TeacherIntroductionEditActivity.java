/*
 * Edits a teacher's introduction text and saves it to the server. onCreate fills the EditText from
 * the "introduction" extra. The right action-bar button trims the text, rejects an empty value,
 * shows a progress dialog and posts the text to api/teacher/adContent/edit. On success, suCallBack
 * updates the cached teacher detail, returns the text as the "introduction" result extra and
 * finishes, while onFinshed closes the dialog. The introduction field is shared by the click
 * handler, the request builder and the callback, so the callback caches and returns exactly the
 * text that was sent.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.net.vo.TeacherAdContentRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

/**
 * 教师简介
 */
public class TeacherIntroductionEditActivity extends BaseActivity {

	private CustomActionbar	mcustab		= new CustomActionbar();
	private EditText		mEditTextInroduction;
	/**
	 * Set when a save request starts and cleared in onFinshed.
	 */
	private BuProcessDialog	pd;
	/**
	 * Starts as the incoming extra and is replaced with the trimmed field text on each action-bar
	 * click.
	 */
	private String			introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_introduction_edit);
		initActionBar();
		introduction = getIntent().getStringExtra("introduction");
		mEditTextInroduction = (EditText) findViewById(R.id.edit_teacher_inroduction);
		mEditTextInroduction.setText(introduction);
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("简介");
		mcustab.getleftlay().setOnClickListener(mcustabOnClick);
		mcustab.setRightText("完成");
		// The right area is made visible explicitly before its click listener is attached.
		mcustab.getrightlay().setVisibility(View.VISIBLE);
		mcustab.getrightlay().setOnClickListener(mcustabOnClick);
	}

	private View.OnClickListener	mcustabOnClick	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															switch (v.getId()) {
																case R.id.ab_standard_rightlay:
																	// The text is trimmed before the check, so
																	// whitespace only input counts as empty and gets the
																	// toast.
																	introduction = mEditTextInroduction.getText().toString().trim();
																	if (TextUtils.isEmpty(introduction)) {
																		Toast.makeText(TeacherIntroductionEditActivity.this, "个人简介不能为空", Toast.LENGTH_SHORT).show();
																	} else {
																		pd = BuProcessDialog.showDialog(TeacherIntroductionEditActivity.this);
																		requestTeacherInroductionChange();
																	}

																	break;
																case R.id.ab_standard_leftlay:
																	// Finishing here calls no setResult, so the caller
																	// receives the default RESULT_CANCELED and keeps its
																	// old text.
																	introduction = mEditTextInroduction.getText().toString().trim();
																	finish();

																	break;
																default:
																	break;
															}

														}
													};

	private void requestTeacherInroductionChange() {
		TeacherAdContentRequest request = new TeacherAdContentRequest();
		// The user id is read from the cached account, and the body carries only that id and the
		// trimmed text.
		request.setUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
		request.setAdContent(introduction);

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		HttpUtils_2.httpPost(TeacherIntroductionEditActivity.this, "api/teacher/adContent/edit", zJsonRequest,
				suCallBack);

	}

	private BaseRequestCallback	suCallBack	= new BaseRequestCallback() {
												@Override
												public void onSuccess(int transactionId,
														Object result) {
													// The cache is updated only when both the account
													// and its teacher detail exist; the toast, result
													// and finish still happen when either is missing.
													if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getTeacherDetail() != null)
														GlobalCache.getInstance().getAccount().getTeacherDetail().setAdContent(introduction);
													Toast.makeText(TeacherIntroductionEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
													// A fresh Intent with the trimmed text; the caller's
													// request 1001 branch reads this "introduction"
													// extra.
													setResult(RESULT_OK,new Intent().putExtra("introduction", introduction));
													finish();
												}

												@Override
												public void onFinshed(int transactionId,
														Object result) {
													super.onFinshed(transactionId, result);
													// Nulling pd after cancel makes a second onFinshed
													// call do nothing.
													if (pd != null) {
														pd.cancel();
														pd = null;
													}

												}

												@Override
												public void onError(int transactionId,
														String message) {
													super.onError(transactionId, message);
													// On error, only the server message is shown and the
													// activity stays open, so the user can edit and save
													// again.
													Toast.makeText(TeacherIntroductionEditActivity.this, message, Toast.LENGTH_SHORT).show();
												}

											};

}
