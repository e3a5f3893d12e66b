/*
 * Edits do-not-disturb periods as a fixed list of eight rows drawn by NoDisturbAdapter. The
 * backing maps are empty, so each row's times live only in its views. On creation the list is
 * attached and a request to fetch the periods is posted. When the left action-bar area is tapped,
 * getListData reads the start and finish text of rows 1 to 7 into a JSON array.
 * requestHttpForSetNodisturb posts that array with the teacher id and token, and the activity
 * finishes. The list view and the adapter are shared between setup and getListData.
 */
package com.bu54;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.adapter.NoDisturbAdapter;
import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodisturbActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	//initView
	private ListView nodisturb_listview;
	
	//initValue
	private CustomActionbar mcustab = new CustomActionbar();
	/**
	 * Holds eight empty maps, which only fix the row count the adapter reports.
	 */
	private ArrayList<HashMap<String, String>> list;
	private BaseAdapter nodisturbAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nodisturb_set);
		initView();
		initValue();
	}
	
	private void initView() {
		nodisturb_listview = (ListView) this.findViewById(R.id.list_nodisturb);
		nodisturb_listview.setOnItemClickListener(this);
	}
	
	private void initValue() {
		
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("设置免打扰时段");
		mcustab.getleftlay().setOnClickListener(this);
		
		 try {

				list = new ArrayList<HashMap<String, String>>();
				// Eight rows are created, but getListData skips row 0, so seven entries are sent.
				for (int i = 0; i < 8; i++) {
					HashMap<String, String> map  = new HashMap<String, String>();
					list.add(map);
				}
				nodisturbAdapter = new NoDisturbAdapter(this, list);
				nodisturb_listview.setAdapter(nodisturbAdapter);	
				// The fetch is posted only after the adapter is attached. Any exception during
				// setup is logged and the screen stays open.
				requestHttpForGetNodisturb();
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ab_standard_leftlay:
			// save the periods before leaving
			requestHttpForSetNodisturb();
			// finish runs straight after the set request is queued, without waiting for its
			// callback.
			finish();
			break;
		default:
			break;
		}
	}
	
		public void requestHttpForGetNodisturb() {

			try {
				String httpUrl = "ubus/services/userinfo/getNoDisturbHour";
				JSONObject jo = new JSONObject();
				// accumulate on a fresh object with a new key behaves like put. The teacher id
				// comes from the cached account and the token from the global cache.
				jo.accumulate("teacherid", GlobalCache.getInstance()
						.getAccount().getTeacherId());
				jo.accumulate("token", GlobalCache.getInstance().getToken());
				LogUtil.d("==========================getnodis======="
						+ jo.optString("teacherid"));
				HttpUtils_2.postAndParse2(NodisturbActivity.this, httpUrl,
						jo.toString(), new IHttpCallback() {
							@Override
							public void httpCallback(int status, String response) {
								LogUtil.d( "getnodisturbhour====status:" + status + "," + response);
								// Only responses with HttpUtils_2.HTTP_STATUS_OK are parsed. A
								// body that is not valid JSON is caught and logged.
								if (status == HttpUtils_2.HTTP_STATUS_OK) {
									try {
										JSONObject re_jo = new JSONObject(
												response);
										if (re_jo.has("status")
												&& re_jo.get("status").equals(
														"ok")) {

										}
									} catch (JSONException e) {
										LogUtil.e(e.getMessage());
									}

								}
							}
						});
			} catch (Exception e) {
				// Any exception while building or posting the request is logged here instead of
				// reaching onClick.
				Log.i(getClass().getName(), e.getMessage());
			}
		}
		
		public void requestHttpForSetNodisturb() {

			try {
				String httpUrl = "ubus/services/userinfo/setNoDisturbHour";
				JSONObject jo = new JSONObject();
				jo.accumulate("teacherid", GlobalCache.getInstance()
						.getAccount().getTeacherId());
				jo.accumulate("token", GlobalCache.getInstance().getToken());
				// "data" holds one object per list row after the first, built from the
				// text of each row.
				jo.accumulate("data", getListData());
				HttpUtils_2.postAndParse2(NodisturbActivity.this, httpUrl,
						jo.toString(), new IHttpCallback() {
							@Override
							public void httpCallback(int status, String response) {
								LogUtil.d( "setnodisturbhour====status:" + status + "," + response);
								if (status == HttpUtils_2.HTTP_STATUS_OK) {
									try {
										JSONObject re_jo = new JSONObject(
												response);
										if (re_jo.has("status")
												&& re_jo.get("status").equals(
														"ok")) {

										}
									} catch (JSONException e) {
										LogUtil.e(e.getMessage());
									}

								}
							}
						});
			} catch (Exception e) {
				// Failures building the save request are logged, and onClick still goes on to
				// finish the activity.
				Log.i(getClass().getName(), e.getMessage());
			}
		}
		
		// reads start and finish times from the rows after the header row
		public JSONArray getListData(){

			LinearLayout layout;
			TextView tvStart ;
			TextView tvFinish ;
			JSONArray ja = new JSONArray();
			// Starts at 1 so row 0 is skipped; every adapter row is read, using the laid-out
			// child when shown and a view built by the adapter otherwise.
			int first = nodisturb_listview.getFirstVisiblePosition();
			for(int i=1;i<nodisturbAdapter.getCount();i++){
				JSONObject jo = new JSONObject();
				View child = nodisturb_listview.getChildAt(i - first);
				// The row root is cast to LinearLayout, so the adapter's row layout must have a
				// LinearLayout at its root.
				layout = (LinearLayout) (child != null ? child : nodisturbAdapter.getView(i, null, nodisturb_listview));
		     	
				tvStart = (TextView) layout.findViewById(R.id.nodisturb_other_column2);
				tvFinish = (TextView) layout.findViewById(R.id.nodisturb_other_column3);
				
				
		        try {
					// The week value is the adapter position as a string, e.g. the row at
					// position 3 gives "3".
					jo.put("week" , ""+i);
					// Each entry takes the current TextView text as startdt and finishdt, with a
					// fixed status of "00".
					jo.put("startdt", tvStart.getText());
					jo.put("finishdt", tvFinish.getText());
					jo.put("status", "00");
					ja.put(jo);
				} catch (JSONException e) {
					// An entry that fails to build is logged and skipped, and the loop continues
					// with the next row.
					LogUtil.e(e.getMessage());
				}
				LogUtil.d("i=" + i + "=tv2=" +tvStart.getText() + "=tv3=" + tvFinish.getText());
		    }
				
			return ja;
		}
}
