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

/**
 * Edits no-disturb periods: loads them with a get request and sends the row values with a set
 * request when the back button is pressed.
 */
public class NodisturbActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	//initView
	private ListView myorder_listview;
	
	//initValue
	private CustomActionbar mcustab = new CustomActionbar();
	private ArrayList<HashMap<String, String>> list;
	private BaseAdapter myorderAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nodisturb_set);
		initView();
		initValue();
	}
	
	private void initView() {
		myorder_listview = (ListView) this.findViewById(R.id.list_nodisturb);
		myorder_listview.setOnItemClickListener(this);
	}
	
	private void initValue() {
		
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("设置免打扰时段");
		mcustab.getleftlay().setOnClickListener(this);
		
		 // Any exception during setup, including one from the request, is only logged.
		 try {

				// Eight empty maps give the adapter eight rows before any server data arrives.
				list = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < 8; i++) {
					HashMap<String, String> map  = new HashMap<String, String>();
					list.add(map);
				}
				myorderAdapter = new NoDisturbAdapter(this, list);
				myorder_listview.setAdapter(myorderAdapter);	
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
			// getListData has already read the rows while building the request, so finishing here
			// does not lose the values being sent.
			finish();
			break;
		default:
			break;
		}
	}
	
		public void requestHttpForGetNodisturb() {

			try {
				// The path is relative, and the body carries only teacherid and token.
				String httpUrl = "ubus/services/userinfo/getNoDisturbHour";
				JSONObject jo = new JSONObject();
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
								// Only HTTP 200 responses are parsed; other statuses are only
								// logged above, and JSON errors are logged.
								if (status == 200) {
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
								if (status == 200) {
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
				Log.i(getClass().getName(), e.getMessage());
			}
		}
		
		// reads start and finish times from the rows after the header row
		public JSONArray getListData(){

			LinearLayout layout;
			TextView tv2 ;
			TextView tv3 ;
			JSONArray ja = new JSONArray();
			// Starts at 1 so row 0 is skipped; every adapter row is read, using the laid-out
			// child when shown and a view built by the adapter otherwise.
			int first = myorder_listview.getFirstVisiblePosition();
			for(int i=1;i<myorderAdapter.getCount();i++){
				JSONObject jo = new JSONObject();
				View child = myorder_listview.getChildAt(i - first);
				layout = (LinearLayout) (child != null ? child : myorderAdapter.getView(i, null, myorder_listview));
		     	
				tv2 = (TextView) layout.findViewById(R.id.nodisturb_other_column2);
				tv3 = (TextView) layout.findViewById(R.id.nodisturb_other_column3);
				
				
		        try {
					// The week value is the adapter position as a string, e.g. the row at
					// position 3 gives "3".
					jo.put("week" , ""+i);
					jo.put("startdt", tv2.getText());
					jo.put("finishdt", tv3.getText());
					// Every entry is sent with status "00".
					jo.put("status", "00");
					ja.put(jo);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}
				LogUtil.d("i=" + i + "=tv2=" +tv2.getText() + "=tv3=" + tv3.getText());
		    }
				
			return ja;
		}
}
