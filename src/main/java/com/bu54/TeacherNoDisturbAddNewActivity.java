/*
 * Lets a teacher create, edit or delete a weekly no-disturb period: a set of weekdays plus one
 * start time and one end time, each picked on a wheel. onCreate reads the account from GlobalCache
 * and the intent extras, and decides between add and edit from the "ids" extra. initView then
 * builds the action bar, the weekday selector and the wheels, and prefills them from the passed
 * JSON records. The start wheel lists timesStarts, and each start change rebuilds the end wheel
 * from the matching row of timesEnds. Saving posts one record per chosen weekday to the set or
 * edit service, deleting posts the ids to the delete service, and a response status of "ok" closes
 * the screen with RESULT_OK.
 */
package com.bu54;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.bu54.view.SelectBlockView;
import com.bu54.view.wheel.widget.OnWheelChangedListener;
import com.bu54.view.wheel.widget.OnWheelScrollListener;
import com.bu54.view.wheel.widget.WheelView;
import com.bu54.view.wheel.widget.adapter.AbstractWheelTextAdapter;
import com.bu54.view.wheel.widget.adapter.ArrayWheelAdapter;
import com.shiquanshimei.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNoDisturbAddNewActivity extends BaseActivity {
	private CustomActionbar mcustab = new CustomActionbar();;
	private WheelView mStartTimeWheelView;
	private WheelView mEndTimeWheelView;
	private String mStartTime;
	private String mEndTime;
	private SelectBlockView mSBlockWeeks;
	private CheckBox mSwitchAddNewDisturb;
	/**
	 * Initial state of the enable checkbox, taken from the "isON" extra; it is true when the extra
	 * is absent.
	 */
	private boolean isON;
	
	// 是添加新的/修改数据
	private boolean mIsAddNew=false;
	private TextView tvDel;
	/**
	 * True while the start wheel is being dragged. During a drag the changing listener skips
	 * rebuilding the end wheel, and the scroll-finished callback rebuilds it once.
	 */
	private boolean scrolling = false;
	/**
	 * Maps each weekday label shown in mSBlockWeeks to the number sent to the server as "week",
	 * from 1 (周一) to 7 (周日). It is filled in onCreate.
	 */
	private Map<String,Integer> allWeeks = new HashMap<String, Integer>();
	
	Account mAccount;
	/**
	 * Records passed in "dataList" for prefilling the screen; it stays null when that extra is
	 * missing or is not a JSON array.
	 */
	JSONArray mDataJSArray=null;
	/**
	 * Ids of the records being edited; null or empty means add mode.
	 */
	private String mIds="";
	
	/**
	 * Start times in half-hour steps over three blocks: 08:00–11:30, 14:00–17:30 and 19:00–22:30.
	 * The position in this array is the start wheel index.
	 */
	private String[] timesStarts = { "08:00","08:30", "09:00", "09:30","10:00",
			"10:30", "11:00", "11:30","14:00", "14:30",
			"15:00", "15:30","16:00","16:30","17:00","17:30","19:00","19:30","20:00","20:30","21:00","21:30","22:00","22:30"
			
	};
	
	/**
	 * Row i lists the end times allowed for timesStarts[i]: every half hour after that start up to
	 * the end of its block (12:00, 18:00 or 23:00). For example, row 1 (for 08:30) runs from 09:00
	 * to 12:00 with 7 entries. Both arrays must keep the same length and order, because saving and
	 * prefilling index this array by the start wheel position.
	 */
	final String[][] timesEnds = {
			{"08:30","09:00", "09:30", "10:00","10:30",
				"11:00", "11:30", "12:00"},
				{"09:00", "09:30", "10:00","10:30",
					"11:00", "11:30", "12:00"},
					{"09:30", "10:00","10:30",
						"11:00", "11:30", "12:00"},
						{"10:00","10:30","11:00", "11:30", "12:00"},
						{"10:30","11:00", "11:30", "12:00"},
						{"11:00", "11:30", "12:00"},
						{"11:30", "12:00"},
						{"12:00"},
						{"14:30", "15:00", "15:30","16:00","16:30","17:00","17:30","18:00"},
						{"15:00", "15:30","16:00","16:30","17:00","17:30","18:00"},
						{"15:30","16:00","16:30","17:00","17:30","18:00"},
						{"16:00","16:30","17:00","17:30","18:00"},
						{"16:30","17:00","17:30","18:00"},
						{"17:00","17:30","18:00"},
						{"17:30","18:00"},
						{"18:00"},
						{"19:30","20:00", "20:30", "21:00","21:30","22:00","22:30","23:00"},
						{"20:00", "20:30","21:00","21:30","22:00","22:30","23:00"},
						{"20:30","21:00","21:30","22:00","22:30","23:00"},
						{"21:00","21:30","22:00","22:30","23:00"},
						{"21:30","22:00","22:30","23:00"},
						{"22:00","22:30","23:00"},
						{"22:30","23:00"},
						{"23:00"}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_no_disturb_addnew);
		GlobalCache globalCache = GlobalCache.getInstance();
		mAccount = globalCache.getAccount();
		// These labels must match the ones given to mSBlockWeeks.setItem, since saving looks up
		// each selected label here.
		allWeeks.put("周一", 1);
		allWeeks.put("周二", 2);
		allWeeks.put("周三", 3);
		allWeeks.put("周四", 4);
		allWeeks.put("周五", 5);
		allWeeks.put("周六", 6);
		allWeeks.put("周日", 7);
		Intent it = this.getIntent();
		if(it!=null){
			mIds = it.getStringExtra("ids");
			String dataList = it.getStringExtra("dataList");
			isON = it.getBooleanExtra("isON", true);
			try{
				// A missing or malformed "dataList" makes this constructor throw; the catch leaves
				// mDataJSArray null, so no prefilling happens.
				mDataJSArray = new JSONArray(dataList);
			}catch(Exception e){
				LogUtil.e(e.getMessage());
			}
			
		}
		// An absent or empty "ids" extra selects add mode: the delete button is hidden, and saving
		// uses the set service without ids.
		if(mIds==null || "".equals(mIds)){
			mIsAddNew = true;
		}
		initView();
		
	}

	private void initView() {
		mcustab.init(TeacherNoDisturbAddNewActivity.this,
				this.getSupportActionBar(), 7);
		mcustab.setTitleText("免打扰时段");
		mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右上角保存
		mcustab.setRightText("保存");
		mcustab.setRightTextSize(14);
		mcustab.getrightlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<NameValuePair> allSelectWeeks = mSBlockWeeks.getSelectedItems();
				// Saving requires at least one weekday; with none selected only a toast is shown
				// and nothing is sent.
				if(allSelectWeeks!=null && allSelectWeeks.size()>0){
					Log.i("xxxxx", timesStarts[mStartTimeWheelView.getCurrentItem()] +"-------"+timesEnds[mStartTimeWheelView.getCurrentItem()][mEndTimeWheelView.getCurrentItem()]);
					addNewTeacherNoDiturb();
				}else{
					Toast.makeText(TeacherNoDisturbAddNewActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		mSwitchAddNewDisturb = (CheckBox) findViewById(R.id.switch_addNewDisturb);
		
		mSBlockWeeks = (SelectBlockView) findViewById(R.id.addNewDisturb_selcetDay);
		// Labels are in Monday-to-Sunday order, so selector index wk-1 in the prefill loop matches
		// the server's week number wk.
		mSBlockWeeks.setItem(true, "周一","周二" ,"周三","周四", "周五","周六","周日");
		mSBlockWeeks.setTotalSelectCount(-1);
		mStartTimeWheelView = (WheelView) findViewById(R.id.noditurb_startTime);
		mStartTimeWheelView.setVisibleItems(3);
		mStartTimeWheelView.setViewAdapter(new TimeAdapter(this));
		
			tvDel = (TextView) findViewById(R.id.delButton);
			if(mIsAddNew){
				tvDel.setVisibility(View.GONE);
			}else{
				tvDel.setVisibility(View.VISIBLE);
				tvDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						delTeacherNoDiturb();
					}
				});
			}
			mEndTimeWheelView = (WheelView)findViewById(R.id.noditurb_endTime);
			mEndTimeWheelView.setVisibleItems(5);
			
			
	        // Each start change made outside a drag replaces the end wheel's items with
	        // timesEnds[newValue], so the end choices always follow the chosen start.
	        mStartTimeWheelView.addChangingListener(new OnWheelChangedListener() {
	    		@Override
	    		public void onChanged(WheelView wheel, int oldValue, int newValue) {
	    			if (!scrolling) {
	    				updateEndTime(mEndTimeWheelView, timesEnds,newValue);
	    			}
	    		}
	        });
	        mStartTimeWheelView.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;
				}

				@Override
				public void onScrollingFinished(WheelView wheel) { 
					scrolling = false;
					// The final position after a drag decides the end list, replacing the updates
					// that were skipped while scrolling was true.
					updateEndTime(mEndTimeWheelView, timesEnds,mStartTimeWheelView.getCurrentItem());
				}
	        });
	        // The default start is 08:30 (index 1) for a new period; the prefill loop below may
	        // move it.
	        mStartTimeWheelView.setCurrentItem(1);
			try{
				if(mDataJSArray!=null){
					// Each record overwrites the wheel positions, so with several records the last
					// one's times are shown, while the weekday selections add up across all
					// records.
					for(int i= 0;i<mDataJSArray.length();i++){
						JSONObject jsonData = (JSONObject) mDataJSArray.get(i);
						String startDT = (String) jsonData.get("start_dt");
						String endtDT = (String) jsonData.get("finish_dt");
						int wk = (Integer) jsonData.get("week");
						int startIndex = 0;
						if(startDT!=null){
							// Using contains lets the stored time carry text around the HH:mm. The
							// last matching index wins, and startIndex stays 0 if nothing matches.
							for(int m=0;m<timesStarts.length;m++){
								if(startDT.contains(timesStarts[m])){
									mStartTimeWheelView.setCurrentItem(m);
									startIndex = m;
								}
							}
						}
						if(endtDT!=null){
							// End times are searched only in the row for the chosen start, so an
							// end time outside that row leaves the end wheel at its default
							// position.
							for(int n=0;n<timesEnds[startIndex].length;n++){
								if(endtDT.contains(timesEnds[startIndex][n])){
									mEndTimeWheelView.setCurrentItem(n);
								}
							}
						}
						// Week numbers 1 to 7 map to selector indexes 0 to 6; values below 1 are
						// ignored.
						if(wk>=1){
							mSBlockWeeks.setDefaultSelectedIndex(wk-1);
						}
					}
				}
			}catch(JSONException jex){
			    LogUtil.e(jex.getMessage());
			}
			mSwitchAddNewDisturb.setChecked(isON);
			
	}
	
	/**
	 * Wheel adapter that shows timesStarts, one entry per item, in the time_value text of the
	 * time_layout view.
	 */
	private class TimeAdapter extends AbstractWheelTextAdapter{
		 protected TimeAdapter(Context context) {
	            super(context, R.layout.time_layout, 0);   
	            setItemTextResource(R.id.time_value);
	        }
		 @Override
		    public View getItem(int index, View cachedView, ViewGroup parent) {
		        return super.getItem(index, cachedView, parent);
		    }

		    @Override
		    public int getItemsCount() {
		        return timesStarts.length;
		    }
		    
		    @Override
		    protected CharSequence getItemText(int index) {
		        return timesStarts[index];
		    }
	}
	
	/**
	 * Swaps the end wheel to row times[index] and selects the middle entry, at length/2. For start
	 * index 1 (08:30) the row has 7 entries, so entry 3 (10:30) is selected. A one-entry row, such
	 * as the one for 11:30, selects entry 0 (12:00).
	 */
	private void updateEndTime(WheelView endTime,String[][] times,int index){
		ArrayWheelAdapter<String> adapter = 
            new ArrayWheelAdapter<String>(TeacherNoDisturbAddNewActivity.this, times[index]);
		adapter.setTextSize(18);
		endTime.setViewAdapter(adapter);
		endTime.setCurrentItem(times[index].length/2);
	}
	
	/**
	 * Asks the delete service to remove the records in mIds, showing the progress dialog until the
	 * callback runs. An "ok" status closes the screen with RESULT_OK. Any other status, or a body
	 * that cannot be parsed, shows a failure toast and leaves the screen open; a non-OK HTTP state
	 * only dismisses the dialog.
	 */
	private void delTeacherNoDiturb(){
		showProgressDialog();
		try{
			String httpUrl = "ubus/services/userinfo/delNoDisturbHour";
			final JSONObject jo = new JSONObject();
			jo.accumulate("id", mIds);
			HttpUtils_2.postAndParse2(TeacherNoDisturbAddNewActivity.this, httpUrl,
					jo.toString(), new IHttpCallback() {
						@Override
						public void httpCallback(int state, String response) {
							dismissProgressDialog();
							if (state == HttpUtils_2.HTTP_STATUS_OK) {
								try {
									JSONObject re_jo = new JSONObject(response);
									if(re_jo.has("status")){
										if(re_jo.get("status").equals("ok")){
											// UI work is posted with runOnUiThread so the toast
											// and finish run on the main thread, whichever thread
											// delivers the response.
											TeacherNoDisturbAddNewActivity.this
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(
																	TeacherNoDisturbAddNewActivity.this,
																	"删除成功",
																	Toast.LENGTH_SHORT)
																	.show();
															TeacherNoDisturbAddNewActivity.this.setResult(RESULT_OK);
															finish();
														}
													});
										}else{
											TeacherNoDisturbAddNewActivity.this
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(
																	TeacherNoDisturbAddNewActivity.this,
																	"删除失败",
																	Toast.LENGTH_SHORT)
																	.show();
															TeacherNoDisturbAddNewActivity.this.setResult(RESULT_OK);
														}
													});
										}
									}else{
										TeacherNoDisturbAddNewActivity.this
																	.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			Toast.makeText(
																					TeacherNoDisturbAddNewActivity.this,
																					"删除失败",
																					Toast.LENGTH_SHORT)
																					.show();
																			TeacherNoDisturbAddNewActivity.this.setResult(RESULT_OK);
																		}
																	});
										}
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
									TeacherNoDisturbAddNewActivity.this
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															TeacherNoDisturbAddNewActivity.this,
															"删除失败",
															Toast.LENGTH_SHORT)
															.show();
													TeacherNoDisturbAddNewActivity.this.setResult(RESULT_OK);
												}
											});
								}
							}
						}
					});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds one entry per selected weekday, each with the same start, end and status taken from
	 * the wheels and the checkbox, then posts them together with the teacher id and the token.
	 * Edit mode adds the ids and uses the edit service instead of the set service. The response is
	 * handled the same way as in delTeacherNoDiturb.
	 */
	private void addNewTeacherNoDiturb(){
		showProgressDialog();
		try {
			String httpUrl = "ubus/services/userinfo/setNoDisturbHour";
			final JSONObject jo = new JSONObject();
			JSONArray allDisturb = new JSONArray();
			List<NameValuePair> allSelectWeeks = mSBlockWeeks.getSelectedItems();
			for(NameValuePair weekObj : allSelectWeeks){
				String weekName = weekObj.getValue(); 
				 JSONObject noDisturbItem = new JSONObject();
				 // allWeeks turns the selected label back into its number from 1 to 7.
				 noDisturbItem.accumulate("week",allWeeks.get(weekName));
				 noDisturbItem.accumulate("startdt", timesStarts[mStartTimeWheelView.getCurrentItem()]);
				 // The end index is read within the row for the current start, which matches the
				 // items updateEndTime put on the end wheel.
				 noDisturbItem.accumulate("finishdt", timesEnds[mStartTimeWheelView.getCurrentItem()][mEndTimeWheelView.getCurrentItem()]);
				 // The checkbox is sent as "1" when checked and "0" otherwise.
				 noDisturbItem.accumulate("status", mSwitchAddNewDisturb.isChecked()?"1":"0");
				 allDisturb.put(noDisturbItem);
			}
			// The save handler calls this only when a weekday is selected, so "data" is normally
			// present.
			if(allDisturb.length()>0)
			jo.accumulate("data", allDisturb);
			jo.accumulate("teacherid", mAccount.getUserId());
			if(!mIsAddNew){
				jo.accumulate("ids", mIds);
				httpUrl ="ubus/services/userinfo/editNoDisturbHour";
			}
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			HttpUtils_2.postAndParse2(TeacherNoDisturbAddNewActivity.this, httpUrl,
					jo.toString(), new IHttpCallback() {
						@Override
						public void httpCallback(int state, String response) {
							dismissProgressDialog();
							// Non-OK HTTP states get no toast; only the progress dialog is
							// dismissed.
							if (state == HttpUtils_2.HTTP_STATUS_OK) {
								try {
									JSONObject re_jo = new JSONObject(response);
									if(re_jo.has("status")){
										if(re_jo.get("status").equals("ok")){
											TeacherNoDisturbAddNewActivity.this
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(
																	TeacherNoDisturbAddNewActivity.this,
																	"添加/修改成功",
																	Toast.LENGTH_SHORT)
																	.show();
															TeacherNoDisturbAddNewActivity.this.setResult(RESULT_OK);
															finish();
														}
													});
										}else{
											TeacherNoDisturbAddNewActivity.this
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(
																	TeacherNoDisturbAddNewActivity.this,
																	 "添加/修改失败",
																	Toast.LENGTH_SHORT)
																	.show();
															// A rejected save still sets RESULT_OK but does not
															// finish, so the screen stays open.
															TeacherNoDisturbAddNewActivity.this.setResult(RESULT_OK);
														}
													});
										}
									}else{
										TeacherNoDisturbAddNewActivity.this
																	.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			Toast.makeText(
																					TeacherNoDisturbAddNewActivity.this,
																					 "添加/修改失败",
																					Toast.LENGTH_SHORT)
																					.show();
																			TeacherNoDisturbAddNewActivity.this.setResult(RESULT_OK);
																		}
																	});
										}
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
									TeacherNoDisturbAddNewActivity.this
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															TeacherNoDisturbAddNewActivity.this,
															"添加/修改失败",
															Toast.LENGTH_SHORT)
															.show();
													TeacherNoDisturbAddNewActivity.this.setResult(RESULT_OK);
												}
											});
								}
							}
						}
					});
		} catch (Exception e) {
		}
	}
	
}
