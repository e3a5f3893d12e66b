/*
 * Shows the hour-by-hour course card items of one order as a grid of four cells per row, and lets
 * a student confirm chosen hours or a teacher remind the student to confirm them. onCreate reads
 * the TeacherCardRecordVO extra, sizes the cells from the screen width and sets up role-dependent
 * buttons in initViews. requestCourseDetail then posts the order id and hands the returned list to
 * updateUI, which rebuilds the grid and the courseViews list. Tapping a selectable cell toggles
 * its mark; onClick walks courseViews, gathers the ids and hours of marked cells and sends them
 * through requestConfirmCourseCard or remindStuConfirmCourseCard, both of which reload the list on
 * success.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.net.vo.CourseCardItemVO;
import com.bu54.net.vo.MakeSureCourseCardVO;
import com.bu54.net.vo.StudentCardItemVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;

/**
 * 课卡详情页
 */
public class CourseCardDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();

	private String orderId;
	private String teacherCardId;
	private TeacherCardRecordVO teacherCard;
	private boolean isTeacher;

	/**
	 * Comma-joined item ids from the "itemIds" extra; when non-empty, onCreate opens the comment
	 * editor at once for these items.
	 */
	private String toPingLunItems;

	// 展示区
	private LinearLayout mLayoutCourseCards;

	/** 布局参数 **/
	private int cardSize;
	/**
	 * Gap between cells in a row and between rows; also part of the cell-size formula.
	 */
	private int mMarginCourseCard;
	/**
	 * Outer padding; counted five times in the cell-size formula.
	 */
	private int mPaddingCourseCard;

	/**
	 * Items last returned by the list request, in display order; null until the first success,
	 * which updateUI treats as an empty grid.
	 */
	ArrayList<CourseCardItemVO> mCourseCards;

	// 确认按钮
	private Button mButtonConfirm;
	private Button mButtonRemind;
	private View mLayoutAddMore;
	
	private Button mButtonBuyAgen;
	
	private LinearLayout mlayTipBuyagen;
	
	private View mStdLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_card_detail);

		mcustab.init(this, getSupportActionBar(), 5);

		mcustab.getleftlay().setOnClickListener(this);

		// The "teacherCard" extra is required: its nickname, order id and teacher card id are read
		// right away, and later requests take the student, teacher and order ids from it.
		teacherCard = (TeacherCardRecordVO) getIntent().getSerializableExtra(
				"teacherCard");
		toPingLunItems =  getIntent().getStringExtra("itemIds");
		String title = teacherCard.getNickname();
		mcustab.setTitleText(title);

		orderId = teacherCard.getOrder_id();
		teacherCardId = teacherCard.getTeacher_card_id();
		// Cached role; updateUI uses it to choose the "status 3" icon and whether such cells can
		// be selected.
		isTeacher = GlobalCache.getInstance().getAccount().isTeacher();

		mMarginCourseCard = (int) getResources().getDimension(
				R.dimen.margin_course_card_detail);
		mPaddingCourseCard = (int) getResources().getDimension(
				R.dimen.padding_layout_course_card_detail);
		// Four cells share the width left after padding and margins, e.g. width 1080, padding 20,
		// margin 10: (1080 - 100 - 20) / 4 = 240 pixels per square cell.
		cardSize = (Util.getScreenWidth(this) - 5 * mPaddingCourseCard - 2 * mMarginCourseCard) / 4;

		initViews();

		this.requestCourseDetail();
		
		// Same request code 10010 as the editor opened after a successful confirmation.
		if (!TextUtils.isEmpty(toPingLunItems)){
			Intent intent = new Intent(this,CommentEditActivity.class);
			intent.putExtra(CommentListActivity.TEACHERIDFILED, new Integer(teacherCard.getTeacher_id()));
			intent.putExtra("items", toPingLunItems);
			this.startActivityForResult(intent, 10010);
		}
		
	}

	
	private void initViews(){
		mButtonConfirm = (Button) this.findViewById(R.id.button_confirm_course);
		mButtonRemind = (Button) this.findViewById(R.id.button_remind_stu_confirm);
		mLayoutAddMore = this.findViewById(R.id.layout_add_more);
		mButtonBuyAgen = (Button) this.findViewById(R.id.button_agen_buy);
		mStdLay = this.findViewById(R.id.lay_stu_confirm);
		
		mButtonConfirm.setOnClickListener(this);
		mButtonRemind.setOnClickListener(this);
		mButtonBuyAgen.setOnClickListener(this);

		mLayoutAddMore.setVisibility(View.GONE);
		mLayoutCourseCards = (LinearLayout) this
				.findViewById(R.id.layout_course_cards);

		boolean isTeacher = GlobalCache.getInstance().getAccount().isTeacher();
		
		// Teachers get only the remind button; students get the confirm button and the student
		// confirm area.
		if (isTeacher) {
			mButtonRemind.setVisibility(View.VISIBLE);
			mButtonConfirm.setVisibility(View.GONE);
			mStdLay.setVisibility(View.GONE);
		} else {
			mButtonRemind.setVisibility(View.GONE);
			mButtonConfirm.setVisibility(View.VISIBLE);
			mStdLay.setVisibility(View.VISIBLE);
		}
		mlayTipBuyagen = (LinearLayout)findViewById(R.id.lay_tip_buyagen);
		Bundle bundler = this.getIntent().getExtras();
		// Without both hour extras the buy-again tip is hidden; with them it is shown only when
		// the condition below holds, and otherwise keeps its layout visibility.
		if (bundler !=null && bundler.containsKey("enableHours") && bundler.containsKey("total_hours")){
			int enableHours = bundler.getInt("enableHours");
			int total_hours = bundler.getInt("total_hours");
			// Students only, with hours left and either at most a quarter of the total or at most
			// 2, e.g. total 20: 5 left shows the tip, 6 left does not (6 > 5 and 6 > 2).
			if ((!GlobalCache.getInstance().getAccount().isTeacher()) && enableHours > 0 && (enableHours <= total_hours*0.25 || enableHours <= 2) ){
				mlayTipBuyagen.setVisibility(View.VISIBLE);
				mlayTipBuyagen.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(CourseCardDetailActivity.this,
								BuyHoursActivity.class);
						intent.putExtra("teacherId", new Integer(teacherCard.getTeacher_id()));
						CourseCardDetailActivity.this.startActivity(intent);
						
					}
				});
			}
		}else{
			mlayTipBuyagen.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 获取课卡详情
	 */
	private void requestCourseDetail() {

		// The dialog is closed in onFinshed of this request, which is also how the confirm and
		// remind flows close theirs after their reload.
		this.showProgressDialog();

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		StudentCardItemVO params = new StudentCardItemVO();
		params.setOrder_id(this.orderId);
		zJsonRequest.setData(params);

		HttpUtils_2.httpPost(this, "/api/user/coursecarditem/list",
				zJsonRequest, new BaseRequestCallback() {

					public void onSuccess(int action, Object data) {

						// The list replaces the previous one; updateUI redraws everything from it.
						mCourseCards = (ArrayList<CourseCardItemVO>) data;
						updateUI();
					};

					@Override
					public void onError(int status, String msg) {
						super.onError(status, msg);
						Toast.makeText(CourseCardDetailActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
					
					public void onFinshed(int action, Object data) {

						super.onFinshed(action, data);
						dismissProgressDialog();
					};
				});
	}

	/**
	 * 确认课卡
	 * @param itemIds
	 */
	private void requestConfirmCourseCard(final String itemIds) {

		this.showProgressDialog();

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		// The payload is the comma-joined id string itself, e.g. "7,9", not a value object.
		zJsonRequest.setData(itemIds);

		HttpUtils_2.httpPost(this, "/api/user/coursecard/update",
				zJsonRequest, new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object data) {

						// Reloading refreshes the statuses and closes the progress dialog; result
						// code 60004 is left for the calling activity, then the comment editor
						// opens for the same ids.
						CourseCardDetailActivity.this.requestCourseDetail();
						CourseCardDetailActivity.this.setResult(60004);
						
						//课卡确认成功，提示评论
						Intent intent = new Intent(CourseCardDetailActivity.this,CommentEditActivity.class);
						intent.putExtra(CommentListActivity.TEACHERIDFILED, new Integer(teacherCard.getTeacher_id()));
						intent.putExtra("items", itemIds);
						CourseCardDetailActivity.this.startActivityForResult(intent, 10010);
					}
					
					public void onError(int errorCode, String msg) {

						super.onError(errorCode, msg);
						Toast.makeText(CourseCardDetailActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						// onFinshed here does not close the dialog, so the error path closes it.
						dismissProgressDialog();
					}

					public void onFinshed(int action, Object data) {

						super.onFinshed(action, data);
					}
				});
	}

	/**
	 * 提醒学生确认课卡
	 * @param hours
	 * @param ids
	 */
	private void remindStuConfirmCourseCard(float hours, String ids) {

		this.showProgressDialog();

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		MakeSureCourseCardVO params = new MakeSureCourseCardVO();
		// Hours go as a float string, e.g. 2 selected hours become "2.0".
		params.setHours(""+hours);
		params.setStudent_id(this.teacherCard.getStudent_id());
		params.setTeacher_id(this.teacherCard.getTeacher_id());
		params.setIds(ids);
		params.setOrder_id(this.teacherCard.getOrder_id());
		zJsonRequest.setData(params);

		HttpUtils_2.httpPost(this,
				"/api/user/coursecard/msg/student",
				zJsonRequest, new BaseRequestCallback() {

					@Override
					public void onSuccess(int status, Object data) {

						// The reload's callback closes the progress dialog opened for this
						// request.
						CourseCardDetailActivity.this.requestCourseDetail();
						Toast.makeText(CourseCardDetailActivity.this, "已成功提醒",
								Toast.LENGTH_LONG).show();
					}
					
					public void onError(int errorCode, String msg) {

						super.onError(errorCode, msg);
						Toast.makeText(CourseCardDetailActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					public void onFinshed(int action, Object data) {

						super.onFinshed(action, data);
					}
				});
	}

	private void updateUI() {

		// Grid and courseViews are cleared together so courseViews always holds exactly the cells
		// now shown, which onClick relies on.
		mLayoutCourseCards.removeAllViews();
		courseViews.clear();

		boolean buttonConfirmVisiable = false;
		if (null != mCourseCards && mCourseCards.size() > 0) {
			for (int i = 0; i < mCourseCards.size(); i++) {
				CourseCardItemVO data = mCourseCards.get(i);
				// Every fourth item starts a new row, e.g. 6 items give rows at i = 0 and i = 4,
				// the second holding two cells.
				if (i % 4 == 0) {
					mCacheRow = new LinearLayout(this);
					mCacheRow.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams layoutParamsRow = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Only rows after the first get a top gap.
					if (i != 0) {
						layoutParamsRow.topMargin = mMarginCourseCard;
					}
					mLayoutCourseCards.addView(mCacheRow, layoutParamsRow);
				}

				RelativeLayout courseView = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.layout_item_course_detail, null);
				final CourseDetailHoder hoder = new CourseDetailHoder();
				hoder.textViewConfirmDate = (TextView) courseView
						.findViewById(R.id.textview_confirm_date);
				hoder.textViewOrderNum = (TextView) courseView
						.findViewById(R.id.textview_order_num);
				hoder.imageViewUseupTag = (ImageView) courseView
						.findViewById(R.id.imageview_tag_useup);
				hoder.imageViewPrepareConfirm = (ImageView) courseView
						.findViewById(R.id.imageview_prepare_confirm);
				hoder.data = data;
				// The holder is kept as the view's tag so onClick can read each cell's mark and
				// data back.
				courseView.setTag(hoder);

				courseViews.add(courseView);

				// Every cell is labelled as one hour whatever its data holds.
				hoder.textViewOrderNum.setText("1小时");

				// Status codes: 0 unconfirmed, 1 confirmed with its date, 3 reminded and awaiting
				// the student, 2 refunded, 5 refund in progress; only 0 and 3 enable the confirm
				// button.
				if ("0".equalsIgnoreCase(data.status)) { // 未确认
					buttonConfirmVisiable = true;
					hoder.textViewConfirmDate.setVisibility(View.GONE);
					hoder.imageViewUseupTag.setVisibility(View.GONE);
					hoder.textViewOrderNum.setTextColor(getResources()
							.getColor(R.color.text_color_grey));
				} else if ("1".equalsIgnoreCase(data.status)) { // 已确认
					hoder.textViewConfirmDate.setVisibility(View.VISIBLE);
					hoder.imageViewUseupTag.setVisibility(View.VISIBLE);
					hoder.textViewConfirmDate.setText(data.getConfirm_time());
					hoder.textViewOrderNum
							.setTextColor(getResources()
									.getColor(
											R.color.text_color_coursecard_confirm_date));
				} else if ("3".equalsIgnoreCase(data.status)) { // 已提醒，待学生确认
					buttonConfirmVisiable = true;

					hoder.imageViewUseupTag.setVisibility(View.VISIBLE);
					if (isTeacher) {
						hoder.imageViewUseupTag
								.setImageResource(R.drawable.icon_coursecard_reminded);
					} else {
						hoder.imageViewUseupTag
								.setImageResource(R.drawable.icon_coursecard_toconfirm);
					}
				} else if ("2".equalsIgnoreCase(data.status)) { // 退费
					hoder.imageViewUseupTag.setVisibility(View.VISIBLE);
					hoder.imageViewUseupTag
							.setImageResource(R.drawable.icon_coursecard_tuifei);
				} else if ("5".equalsIgnoreCase(data.status)) { // 退费中
					hoder.imageViewUseupTag.setVisibility(View.VISIBLE);
					hoder.imageViewUseupTag
							.setImageResource(R.drawable.icon_coursecard_tuifeiing);
				} else {
					hoder.imageViewUseupTag.setVisibility(View.GONE);
				}

				// Unconfirmed cells are selectable by anyone; reminded cells only by a student.
				// Each tap flips the selection mark between shown and hidden.
				if ("0".equalsIgnoreCase(data.status)
						|| ("3".equalsIgnoreCase(data.status) && !isTeacher)) {
					courseView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (hoder.imageViewPrepareConfirm.getVisibility() == View.GONE) {
								hoder.imageViewPrepareConfirm
										.setVisibility(View.VISIBLE);
							} else if (hoder.imageViewPrepareConfirm
									.getVisibility() == View.VISIBLE) {
								hoder.imageViewPrepareConfirm
										.setVisibility(View.GONE);
							}
						}
					});
				}
				LinearLayout.LayoutParams layoutParamsImage = new LinearLayout.LayoutParams(
						cardSize, cardSize);
				layoutParamsImage.gravity = Gravity.CENTER_VERTICAL;
				// Every cell but the first in its row gets a left gap, giving three gaps per full
				// row.
				if (i % 4 != 0) {
					layoutParamsImage.leftMargin = mMarginCourseCard;
				}

				mCacheRow.addView(courseView, layoutParamsImage);
			}

		}
		// The confirm button is enabled only if at least one item had status 0 or 3.
		if (buttonConfirmVisiable) {
			mButtonConfirm.setEnabled(true);
			mButtonConfirm.setBackgroundResource(R.drawable.draw_btn_nomal);
		} else {
			mButtonConfirm.setEnabled(false);
			mButtonConfirm
					.setBackgroundResource(R.drawable.shape_background_grey);
		}
	}
	
	/**
	 * Cells in the same order as mCourseCards; mCacheRow is the row updateUI is currently filling.
	 */
	private ArrayList<RelativeLayout> courseViews = new ArrayList<RelativeLayout>();
	private LinearLayout mCacheRow = null;

	/**
	 * Per-cell view references plus the item it shows; a visible imageViewPrepareConfirm marks the
	 * cell as selected.
	 */
	class CourseDetailHoder {
		TextView textViewConfirmDate;
		TextView textViewOrderNum;
		ImageView imageViewUseupTag;
		ImageView imageViewPrepareConfirm;
		CourseCardItemVO data;
	}

	@Override
	public void onClick(View v) {

			// When Util.quickClick returns true the click is dropped.
			if(!Util.quickClick()) {
				switch (v.getId()) {
				case R.id.ab_standard_leftlay:
	
					finish();
					break;
	
				case R.id.button_remind_stu_confirm: {
					// Sums the hours and joins the ids of marked cells, e.g. ids 7 and 9 of one
					// hour each give hours 2.0 and "7,9," before the last comma is cut.
					float hours = 0;
					StringBuffer stringBufferIds = new StringBuffer();
					RelativeLayout layout;
					CourseDetailHoder holder;
					for (int i = 0; i < courseViews.size(); i++) {
						layout = courseViews.get(i);
						holder = (CourseDetailHoder) layout.getTag();
						if (holder.imageViewPrepareConfirm.getVisibility() == View.VISIBLE) {
							CourseCardItemVO data = holder.data;
							hours += new Float(data.getHours());
							stringBufferIds.append(data.getId()).append(",");
						}
					}
	
					// Only a positive hour total sends the reminder; otherwise the user is asked
					// to pick hours.
					if (hours > 0) {
						stringBufferIds.deleteCharAt(stringBufferIds.lastIndexOf(","));
						this.showProgressDialog();
						this.remindStuConfirmCourseCard(hours, stringBufferIds.toString());
					} else {
						Toast.makeText(CourseCardDetailActivity.this, "请选择需要学生确认的课程",
								Toast.LENGTH_SHORT).show();
					}		
				}
					break;
				case R.id.button_confirm_course: {// 直接确认
					final StringBuffer ids = new StringBuffer();
					float hours = 0;
					RelativeLayout layout;
					CourseDetailHoder holder;
					for (int i = 0; i < courseViews.size(); i++) {
						layout = courseViews.get(i);
						holder = (CourseDetailHoder) layout.getTag();
						if (holder.imageViewPrepareConfirm.getVisibility() == View.VISIBLE) {
							CourseCardItemVO data = holder.data;
							ids.append(data.getId()).append(",");
							hours += new Float(data.getHours());
						}
					}
	
					// Any marked cell lets the dialog open; it shows the summed hours before
					// anything is sent.
					if (!TextUtils.isEmpty(ids.toString())) {
						final CustomDialog.Builder builder = new CustomDialog.Builder(
								this);
						builder.setMessage("您将消耗" + hours + "小时课时数，是否立即确认？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// On confirm the trailing comma is cut from ids and the joined
								// string is posted.
								dialog.cancel();
								dialog.dismiss();
								
								CourseCardDetailActivity.this.showProgressDialog();
	
								// 最后一个逗号处理
								ids.deleteCharAt(ids.lastIndexOf(","));
								CourseCardDetailActivity.this
										.requestConfirmCourseCard(ids.toString());
							}
						});
						builder.setNegativeButton("取消", null);
						builder.create().show();
					} else {
						Toast.makeText(CourseCardDetailActivity.this, "至少选择一小时课",
								Toast.LENGTH_SHORT).show();
					}
				}
					break;
				case R.id.button_agen_buy:{
					Intent intentBuy = new Intent(CourseCardDetailActivity.this,
							BuyHoursActivity.class);
					intentBuy.putExtra("teacherId", new Integer(teacherCard.getTeacher_id()));
					CourseCardDetailActivity.this.startActivity(intentBuy);
				}
				break;
				case R.id.layout_add_more: {
					Intent intent = new Intent(CourseCardDetailActivity.this,
							BuyHoursActivity.class);
					intent.putExtra("teacherId", new Integer(teacherCard.getTeacher_id()));
					CourseCardDetailActivity.this.startActivity(intent);
				}
					break;
				default:
					break;
				}
			}
	
	}

}
