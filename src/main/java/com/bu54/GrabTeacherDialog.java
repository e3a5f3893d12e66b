/*
 * Shows a dialog asking for a name and phone number, validates them and posts them with the
 * current city and coordinates as a request for help finding a teacher. On success the form dialog
 * is replaced by a result dialog whose OK button closes it. The call button closes the form and
 * places a call through Util.call. The create field holds whichever dialog is showing, and one
 * onClick serves the buttons of both dialogs.
 */
package com.bu54;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LocationUtil;
import com.bu54.util.Util;
import com.shiquanshimei.R;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GrabTeacherDialog implements View.OnClickListener {

	private Activity mActivity;
	private AlertDialog create;
	private EditText mEtGrabName;
	private EditText mEtGrabMobile;
	private Button grab_submit;
	private Button grab_result_ok;
	private Button grab_call;

	public GrabTeacherDialog(Activity activiy) {
		this.mActivity = activiy;
	}

	public void show() {
		View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_grabteacher, null);
		mEtGrabName = (EditText) layout.findViewById(R.id.dialog_et_grab_name);
		mEtGrabMobile = (EditText) layout.findViewById(R.id.dialog_et_grab_mobile);

		grab_submit = (Button) layout.findViewById(R.id.dialog_button_grab_submit);
		grab_call = (Button) layout.findViewById(R.id.dialog_button_grab_call);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		create = builder.setView(layout).create();
		create.show();
		create.setCanceledOnTouchOutside(true);

		grab_submit.setOnClickListener(this);
		grab_call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button_grab_submit:
			if (validateValue()) {
				requestGrabTeacher();
			}
			break;
		case R.id.dialog_button_grab_call:
			call();
			break;

		// The OK button exists only in the result layout; showResult registers this same listener
		// on it.
		case R.id.dialog_grab_ok:
			create.dismiss();
			break;
		}
	}

	private void call() {
		if (create != null) {
			create.dismiss();
		}
		Util.call(mActivity);
	}

	/**
	 * Checks both fields, marks each bad one with an inline error and returns false if any check
	 * fails. The phone must match the whole pattern: 11 digits such as 13812345678, or a landline
	 * form such as 010-12345678 or 12345678-123. An empty phone also fails the pattern, so its
	 * error text is replaced by the pattern message.
	 */
	private boolean validateValue() {
		boolean result = true;
		String strName = mEtGrabName.getEditableText().toString().trim();
		String strMobile = mEtGrabMobile.getEditableText().toString().trim();

		if (TextUtils.isEmpty(strName)) {
			mEtGrabName.setError("请输入您 的姓名");
			result = false;
		} else {
			mEtGrabName.setError(null);
		}

		if (TextUtils.isEmpty(strMobile)) {
			mEtGrabMobile.setError("请输入您 的姓名");
			result = false;
		} else {
			mEtGrabMobile.setError(null);
		}

		Pattern p = Pattern
				.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
		Matcher m = p.matcher(strMobile);
		boolean match = m.matches();
		if (!match) {
			result = false;
			mEtGrabMobile.setError("请输入正确的手机号码");
		} else {
			mEtGrabMobile.setError(null);
		}
		return result;
	}

	/**
	 * Disables the submit button and changes its label so the form cannot be sent twice; onFinshed
	 * in suCallBack restores both. City and coordinates are read from LocationUtil's current
	 * location at the moment of submitting.
	 */
	private void requestGrabTeacher() {
		grab_submit.setText("正在提交中,请稍候...");
		grab_submit.setEnabled(false);
		String strName = mEtGrabName.getEditableText().toString().trim();
		String strMobile = mEtGrabMobile.getEditableText().toString().trim();

		StudentProfileSVO request = new StudentProfileSVO();
		request.setArea(LocationUtil.getCurrentLocation().getCity());
		request.setPri_mobile(strMobile);
		request.setC_name(strName);
		request.setLatitude(BigDecimal.valueOf(LocationUtil.getCurrentLocation().getLatitude()));
		request.setLongitude(BigDecimal.valueOf(LocationUtil.getCurrentLocation().getLongitude()));

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("StudentProfileSVO");
		HttpUtils_2.httpPost(mActivity, "api/student/help/second/grab/teacher",
				zJsonRequest, suCallBack);
	}

	public BaseRequestCallback suCallBack = new BaseRequestCallback() {
		public void onSuccess(int status, Object object) {
			showResult();
		};

		public void onError(int status, String msg) {
			super.onError(status, msg);
			Toast.makeText(mActivity, "服务器连接失败", Toast.LENGTH_SHORT).show();
		}

		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			grab_submit.setText("帮我抢老师");
			grab_submit.setEnabled(true);
		}
	};

	/**
	 * Closes the form dialog before building the result dialog and storing it in create, so the OK
	 * handler dismisses the result dialog.
	 */
	private void showResult() {
		View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_grabteacher_result, null);
		grab_result_ok = (Button) layout.findViewById(R.id.dialog_grab_ok);
		if (create != null) {
			create.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		create = builder.setView(layout).create();
		create.show();
		grab_result_ok.setOnClickListener(this);
	}
}
