/*
 * Lets a teacher choose which protection options apply, then saves the choice to the server. Four
 * rows are inflated from one item layout. Rows one to three each carry three options labelled from
 * DataCenter.protectionInfo keys 1 to 9, and row four carries a single option from key 10. Tapping
 * an option opens that row's detail pane and fills it from DataCenter.protectionDetail. The
 * signstatus extra pre-checks and locks boxes, and the right action-bar button turns the ten
 * checkboxes into a comma list, posts it and, on success, returns it to the caller under the extra
 * "protection".
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.data.DataCenter;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class TeacherSettingProtectionActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Container from the screen layout; the four rows are added to it in display order.
	 */
	private LinearLayout mLayoutMain;

	/**
	 * Rows one to three show three options each; row four hides its second and third option slots
	 * and offers only its first.
	 */
	private View protectionItem1;
	private View protectionItem2;
	private View protectionItem3;
	private View protectionItem4;

	private CustomActionbar mcustab = new CustomActionbar();

	private BuProcessDialog progressDialog;
	
	/**
	 * Raw signstatus extra from the launching Intent; null or empty leaves every box unchecked and
	 * clickable.
	 */
	private String signStatus;
	/**
	 * Comma list built when the done button is pressed; kept in a field so onSuccess can hand the
	 * same value back to the caller.
	 */
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_setting_protection);
		// Must be read before initViews, because initViews ends in setDefaultSelect, which reads
		// signStatus.
		signStatus = getIntent().getStringExtra("signstatus");
		initActionBar();
		initViews();
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("保障设置");

		mcustab.getleftlay().setOnClickListener(this);

		ViewGroup.LayoutParams params = mcustab.getrightlay().getLayoutParams();

		mcustab.getrightlay().setLayoutParams(params);
		mcustab.setRightText("完成");
		mcustab.setRightTextBackGround(R.drawable.top_button_right_press);
		mcustab.getrightlay().setBackgroundResource(R.color.transparent);

		// Top, left and bottom padding use register_text_marquee; only the right side uses
		// textsize_big.
		int paddingTop = getResources().getDimensionPixelSize(
				R.dimen.register_text_marquee);
		int paddingLR = getResources().getDimensionPixelSize(
				R.dimen.textsize_big);
		mcustab.getrightlay().setPadding(paddingTop, paddingTop, paddingLR,
				paddingTop);

		mcustab.getrightlay().setOnClickListener(this);
	}

	private void initViews() {
		mLayoutMain = (LinearLayout) findViewById(R.id.mian_layout);
		protectionItem1 = View.inflate(this, R.layout.layout_protection_item,
				null);
		protectionItem2 = View.inflate(this, R.layout.layout_protection_item,
				null);
		protectionItem3 = View.inflate(this, R.layout.layout_protection_item,
				null);
		protectionItem4 = View.inflate(this, R.layout.layout_protection_item,
				null);

		// INVISIBLE keeps the hidden slots' space in the row, unlike GONE. The row's only label
		// uses protectionInfo key 10, and its value is parsed with Integer.valueOf as a background
		// resource id.
		protectionItem4.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
		protectionItem4.findViewById(R.id.layout3).setVisibility(View.INVISIBLE);
		((TextView) protectionItem4.findViewById(R.id.text1))
		.setText(DataCenter.protectionInfo.get(10).getName());
		((TextView) protectionItem4.findViewById(R.id.text1))
		.setBackgroundResource(Integer
				.valueOf(DataCenter.protectionInfo.get(10).getValue()));

		// Rows are added in the same order that onClick later uses to number the checkboxes.
		mLayoutMain.addView(protectionItem1);
		mLayoutMain.addView(protectionItem2);
		mLayoutMain.addView(protectionItem3);
		mLayoutMain.addView(protectionItem4);

		// All three option areas of a row share one listener, which tells them apart by view id.
		protectionItem1.findViewById(R.id.layout1).setOnClickListener(
				protectionOnclick1);
		protectionItem1.findViewById(R.id.layout2).setOnClickListener(
				protectionOnclick1);
		protectionItem1.findViewById(R.id.layout3).setOnClickListener(
				protectionOnclick1);

		protectionItem2.findViewById(R.id.layout1).setOnClickListener(
				protectionOnclick2);
		protectionItem2.findViewById(R.id.layout2).setOnClickListener(
				protectionOnclick2);
		protectionItem2.findViewById(R.id.layout3).setOnClickListener(
				protectionOnclick2);

		protectionItem3.findViewById(R.id.layout1).setOnClickListener(
				protectionOnclick3);
		protectionItem3.findViewById(R.id.layout2).setOnClickListener(
				protectionOnclick3);
		protectionItem3.findViewById(R.id.layout3).setOnClickListener(
				protectionOnclick3);

		// Row four gets a listener on layout1 only, matching its single visible option.
		protectionItem4.findViewById(R.id.layout1).setOnClickListener(
				protectionOnclick4);

		// Each call must run once, in this order: the shared index field gives keys 1-3 to row
		// one, 4-6 to row two and 7-9 to row three.
		setText(protectionItem1);
		setText(protectionItem2);
		setText(protectionItem3);
		
		setDefaultSelect();
	}

	// Next protectionInfo key to show; advances by three per item
	private int index = 1;

	/**
	 * Labels the row's three option texts from consecutive protectionInfo keys starting at index.
	 * Each entry's name becomes the text, and its value, parsed by Integer.valueOf, becomes the
	 * background resource id. Leaves index three higher. A value that is not a number makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private void setText(View v) {
		((TextView) v.findViewById(R.id.text1)).setText(DataCenter.protectionInfo
				.get(index).getName());
		((TextView) v.findViewById(R.id.text1))
				.setBackgroundResource(Integer
						.valueOf(DataCenter.protectionInfo.get(index).getValue()));
		index++;
		((TextView) v.findViewById(R.id.text2)).setText(DataCenter.protectionInfo
				.get(index).getName());
		((TextView) v.findViewById(R.id.text2))
				.setBackgroundResource(Integer
						.valueOf(DataCenter.protectionInfo.get(index).getValue()));
		index++;
		((TextView) v.findViewById(R.id.text3)).setText(DataCenter.protectionInfo
				.get(index).getName());
		((TextView) v.findViewById(R.id.text3))
				.setBackgroundResource(Integer
						.valueOf(DataCenter.protectionInfo.get(index).getValue()));
		index++;
	}

	/**
	 * A signStatus of "1" checks all ten boxes and makes eight of them unclickable, so only row
	 * one's first two boxes can still change. Any other non-empty value checks nothing and only
	 * makes row three's first box unclickable.
	 */
	private void setDefaultSelect() {
		if(!TextUtils.isEmpty(signStatus)){
			 if(signStatus.equals("1")){
				 ((CheckBox) protectionItem1
							.findViewById(R.id.cb1)).setChecked(true);
				 ((CheckBox) protectionItem1
							.findViewById(R.id.cb2)).setChecked(true);
				 ((CheckBox) protectionItem1
							.findViewById(R.id.cb3)).setChecked(true);
				 ((CheckBox) protectionItem2
							.findViewById(R.id.cb1)).setChecked(true);
				 ((CheckBox) protectionItem2
							.findViewById(R.id.cb2)).setChecked(true);
				 ((CheckBox) protectionItem2
							.findViewById(R.id.cb3)).setChecked(true);
				 ((CheckBox) protectionItem3
							.findViewById(R.id.cb1)).setChecked(true);
				 ((CheckBox) protectionItem3
							.findViewById(R.id.cb2)).setChecked(true);
				 ((CheckBox) protectionItem3
							.findViewById(R.id.cb3)).setChecked(true);
				 ((CheckBox) protectionItem4
							.findViewById(R.id.cb1)).setChecked(true);
				 
				 ((CheckBox) protectionItem1
							.findViewById(R.id.cb3)).setClickable(false);
				 ((CheckBox) protectionItem2
							.findViewById(R.id.cb1)).setClickable(false);
				 ((CheckBox) protectionItem2
							.findViewById(R.id.cb2)).setClickable(false);
				 ((CheckBox) protectionItem2
							.findViewById(R.id.cb3)).setClickable(false);
				 ((CheckBox) protectionItem3
							.findViewById(R.id.cb1)).setClickable(false);
				 ((CheckBox) protectionItem3
							.findViewById(R.id.cb2)).setClickable(false);
				 ((CheckBox) protectionItem3
							.findViewById(R.id.cb3)).setClickable(false);
				 ((CheckBox) protectionItem4
							.findViewById(R.id.cb1)).setClickable(false);
			 }else{
				 ((CheckBox) protectionItem3
							.findViewById(R.id.cb1)).setClickable(false);
			 }
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			// Positions run rows first, then boxes: row one cb1-cb3 are 1-3, row two 4-6, row
			// three 7-9 and row four cb1 is 10. These match the protectionInfo keys used for the
			// labels.
			result = getCheckResult(((CheckBox) protectionItem1
					.findViewById(R.id.cb1)), ((CheckBox) protectionItem1
					.findViewById(R.id.cb2)), ((CheckBox) protectionItem1
					.findViewById(R.id.cb3)), ((CheckBox) protectionItem2
					.findViewById(R.id.cb1)), ((CheckBox) protectionItem2
					.findViewById(R.id.cb2)), ((CheckBox) protectionItem2
					.findViewById(R.id.cb3)), ((CheckBox) protectionItem3
					.findViewById(R.id.cb1)), ((CheckBox) protectionItem3
					.findViewById(R.id.cb2)),((CheckBox) protectionItem3
					.findViewById(R.id.cb3)),((CheckBox) protectionItem4
							.findViewById(R.id.cb1)));
			// Nothing checked gives an empty string, so the screen closes without a request and
			// without setting a result.
			if(TextUtils.isEmpty(result)){
				finish();
				break;
			}
			// The dialog is kept in a field so the callback can close it through dismissLoading.
			progressDialog = BuProcessDialog.showDialog(this);
			requestProtectionSetting(result);
			break;
		default:
			break;
		}
	}

	// Comma-separated 1-based positions of the checked boxes
	private String getCheckResult(CheckBox... cb) {
		// Example: with boxes 1, 4 and 10 checked the buffer becomes "1,4,10," and the trailing
		// comma is cut to give "1,4,10". With none checked the buffer stays empty and the
		// substring step is skipped, which avoids a negative end index.
		StringBuffer b = new StringBuffer();
		for(int i=0;i<cb.length;i++){
			CheckBox c = cb[i];
			if(c.isChecked()){
				b.append(String.valueOf(i+1));
				b.append(",");
			}
		}
		String result = b.toString();
		if(!TextUtils.isEmpty(result)){
			result = result.substring(0, result.length()-1);
		}
		return result;
	}
	
	/**
	 * Row one's option listener shows only row one's detail pane, marks the tapped option's image
	 * and fills the detail text from protectionDetail indices 0-2. Detail indices start at 0 while
	 * label keys start at 1, so option key k maps to detail index k-1.
	 */
	private OnClickListener protectionOnclick1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			protectionItem1.findViewById(R.id.layout_detail).setVisibility(
					View.VISIBLE);
			protectionItem2.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem3.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem4.findViewById(R.id.layout_detail).setVisibility(View.GONE);
			// The image markers work as a single selection: the tapped slot's image is VISIBLE and
			// the other two are INVISIBLE.
			switch (v.getId()) {
			case R.id.layout1:
				protectionItem1.findViewById(R.id.image1).setVisibility(
						View.VISIBLE);
				protectionItem1.findViewById(R.id.image2).setVisibility(
						View.INVISIBLE);
				protectionItem1.findViewById(R.id.image3).setVisibility(
						View.INVISIBLE);

				((TextView) protectionItem1.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(0));
				break;
			case R.id.layout2:
				protectionItem1.findViewById(R.id.image1).setVisibility(
						View.INVISIBLE);
				protectionItem1.findViewById(R.id.image2).setVisibility(
						View.VISIBLE);
				protectionItem1.findViewById(R.id.image3).setVisibility(
						View.INVISIBLE);
				((TextView) protectionItem1.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(1));
				break;
			case R.id.layout3:
				protectionItem1.findViewById(R.id.image1).setVisibility(
						View.INVISIBLE);
				protectionItem1.findViewById(R.id.image2).setVisibility(
						View.INVISIBLE);
				protectionItem1.findViewById(R.id.image3).setVisibility(
						View.VISIBLE);
				((TextView) protectionItem1.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(2));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same scheme for row two with detail indices 3-5; for example, its third option shows index 5
	 * and carries label key 6.
	 */
	private OnClickListener protectionOnclick2 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			protectionItem1.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem2.findViewById(R.id.layout_detail).setVisibility(
					View.VISIBLE);
			protectionItem3.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem4.findViewById(R.id.layout_detail).setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.layout1:
				protectionItem2.findViewById(R.id.image1).setVisibility(
						View.VISIBLE);
				protectionItem2.findViewById(R.id.image2).setVisibility(
						View.INVISIBLE);
				protectionItem2.findViewById(R.id.image3).setVisibility(
						View.INVISIBLE);
				((TextView) protectionItem2.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(3));
				break;
			case R.id.layout2:
				protectionItem2.findViewById(R.id.image1).setVisibility(
						View.INVISIBLE);
				protectionItem2.findViewById(R.id.image2).setVisibility(
						View.VISIBLE);
				protectionItem2.findViewById(R.id.image3).setVisibility(
						View.INVISIBLE);
				((TextView) protectionItem2.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(4));
				break;
			case R.id.layout3:
				protectionItem2.findViewById(R.id.image1).setVisibility(
						View.INVISIBLE);
				protectionItem2.findViewById(R.id.image2).setVisibility(
						View.INVISIBLE);
				protectionItem2.findViewById(R.id.image3).setVisibility(
						View.VISIBLE);
				((TextView) protectionItem2.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(5));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same scheme for row three with detail indices 6-8.
	 */
	private OnClickListener protectionOnclick3 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			protectionItem1.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem2.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem3.findViewById(R.id.layout_detail).setVisibility(
					View.VISIBLE);
			protectionItem4.findViewById(R.id.layout_detail).setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.layout1:
				protectionItem3.findViewById(R.id.image1).setVisibility(
						View.VISIBLE);
				protectionItem3.findViewById(R.id.image2).setVisibility(
						View.INVISIBLE);
				protectionItem3.findViewById(R.id.image3).setVisibility(
						View.INVISIBLE);
				((TextView) protectionItem3.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(6));
				break;
			case R.id.layout2:
				protectionItem3.findViewById(R.id.image1).setVisibility(
						View.INVISIBLE);
				protectionItem3.findViewById(R.id.image2).setVisibility(
						View.VISIBLE);
				protectionItem3.findViewById(R.id.image3).setVisibility(
						View.INVISIBLE);
				((TextView) protectionItem3.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(7));
				break;
			case R.id.layout3:
				protectionItem3.findViewById(R.id.image1).setVisibility(
						View.INVISIBLE);
				protectionItem3.findViewById(R.id.image2).setVisibility(
						View.INVISIBLE);
				protectionItem3.findViewById(R.id.image3).setVisibility(
						View.VISIBLE);
				((TextView) protectionItem3.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(8));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Row four has one reachable option, so only layout1 is handled; it shows detail index 9,
	 * paired with label key 10.
	 */
	private OnClickListener protectionOnclick4 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			protectionItem1.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem2.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem3.findViewById(R.id.layout_detail).setVisibility(
					View.GONE);
			protectionItem4.findViewById(R.id.layout_detail).setVisibility(View.VISIBLE);
			switch (v.getId()) {
			case R.id.layout1:
				protectionItem4.findViewById(R.id.image1).setVisibility(
						View.VISIBLE);
				protectionItem4.findViewById(R.id.image2).setVisibility(
						View.INVISIBLE);
				protectionItem4.findViewById(R.id.image3).setVisibility(
						View.INVISIBLE);
				((TextView) protectionItem4.findViewById(R.id.text_detail))
						.setText(DataCenter.protectionDetail.get(9));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Clears the field after cancel, so a second call, for instance onError followed by onFinshed,
	 * does nothing.
	 */
	private void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	
	/**
	 * Callback for the save request; each path that hides the progress dialog goes through
	 * dismissLoading.
	 */
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		public void onError(int status, String msg) {
			super.onError(status, msg);
			dismissLoading();
			Toast.makeText(TeacherSettingProtectionActivity.this,
					"保障设置失败！", Toast.LENGTH_SHORT).show();
		}

		public void onFinshed(int status, Object object) {
			super.onFinshed(status, object);
			dismissLoading();
		}

		// This method does not dismiss the dialog; only onError and onFinshed do. Returns
		// RESULT_OK with the same comma list that was posted.
		@Override
		public void onSuccess(int status, Object object) {

			Toast.makeText(TeacherSettingProtectionActivity.this, "保障设置成功！",
					Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK,
					new Intent().putExtra("protection", result));
			finish();
		}
	};

	/**
	 * Builds a TeacherDetail carrying only the protection list and the current user id. It wraps
	 * it in the default ZJsonRequest tagged with object id TeacherDetail and posts it to the edit
	 * endpoint; the outcome arrives in suCallBack.
	 */
	private void requestProtectionSetting(String protect) {
		TeacherDetail request = new TeacherDetail();
		request.setProtection(protect);
		// The cast narrows the id if getUserId returns a type wider than int.
		request.setUserId((int) GlobalCache.getInstance().getAccount()
				.getUserId());

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("TeacherDetail");
		HttpUtils_2.httpPost(this, "api/teacher/teach/prtection/edit/",
				zJsonRequest, suCallBack);
	}
}
