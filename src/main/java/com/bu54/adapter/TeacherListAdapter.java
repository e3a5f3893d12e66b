/*
 * Pages through a filtered teacher search and shows the results as rows of string maps.
 * requestHttpForList either restarts at page 1 with an empty list (REFRESH) or asks for the next
 * page (LOADMORE). It posts the filter from the Bundle to the JSON endpoint and appends each
 * returned object as a key-to-string map. mCurpage and mTotal carry the paging state between
 * calls, and every outcome is reported to the Handler as message 2000. getView shows the subject,
 * alias, level and ad text keys of each map.
 */
package com.bu54.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListAdapter extends BaseAdapter {

	public enum UPDATEMODE {
		REFRESH, LOADMORE
	}

	Context context;

	/**
	 * Changed in place by requestHttpForList. setList replaces it, and the next request clears or
	 * appends to the replacement.
	 */
	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private Handler mHandler;
	/**
	 * The 1-based page last requested. It is rolled back when a load-more fails, so the same page
	 * is asked for again next time.
	 */
	private int mCurpage = 1;
	private final int PAGESIZE = 20;
	/**
	 * Row count reported by the server. It stays 0 until a successful response, so a load-more
	 * before any refresh ends at once.
	 */
	private int mTotal = 0;

	public TeacherListAdapter(Context context, Handler h) {
		this.mHandler = h;
		this.context = context;
	}

	public List<HashMap<String, String>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myteacher_list_item, null);
			vh.img1 = (ImageView) convertView
					.findViewById(R.id.myteacher_first_img);
			vh.title1 = (TextView) convertView
					.findViewById(R.id.myteacher_text1);
			vh.title2 = (TextView) convertView
					.findViewById(R.id.myteacher_text2);
			vh.title3 = (TextView) convertView
					.findViewById(R.id.myteacher_text3);
			vh.title4 = (TextView) convertView
					.findViewById(R.id.myteacher_text4);
			vh.title5 = (TextView) convertView
					.findViewById(R.id.myteacher_text5);
			vh.img2 = (ImageView) convertView
					.findViewById(R.id.myteacher_second_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// Each text is reset when its key is absent, because the row may be a recycled view still
		// showing another teacher.
		if (map.containsKey("subject")) {
			vh.title5.setText(map.get("subject"));
		} else {
			vh.title5.setText("");
		}
		if (map.containsKey("teacheralias")) {
			vh.title1.setText(map.get("teacheralias"));
		} else {
			vh.title1.setText("");
		}

		if (map.containsKey("level")) {
			vh.title3.setText(map.get("level"));
		} else {
			vh.title3.setText("");
		}

		if (map.containsKey("adcontent")) {
			vh.title2.setText(map.get("adcontent"));
		} else {
			vh.title2.setText("");
		}

		return convertView;
	}

	public void requestHttpForList(final UPDATEMODE mode,
			final Bundle paramdata) {
		// Once the list holds at least mTotal rows, no request is made and the Handler gets 2000
		// with arg1 0 (no success) and arg2 1 (load-more).
		if (mode == UPDATEMODE.LOADMORE) {
			if (list.size() >= mTotal) {
				mHandler.obtainMessage(2000, 0,
						mode == UPDATEMODE.LOADMORE ? 1 : 0).sendToTarget();
				return;
			}
			// The page is advanced before the request, for example from 2 to 3, and the failure
			// paths below take it back to 2.
			mCurpage++;
		} else {
			mCurpage = 1;
			// The list is cleared before the request is sent, so a failed refresh leaves it empty.
			list.clear();
		}
		try {
			String httpUrl = "ubus/services/PerformJsonRequest";
			JSONObject jo = new JSONObject();
			jo.accumulate("method", "seniorSearchTeacherWithFilter");
			// Every filter key is read from paramdata as given. A null paramdata throws here and
			// is handled by the outer catch.
			jo.accumulate("subject", paramdata.getString("subject"));
			jo.accumulate("teacherage", paramdata.getString("teacherage"));
			jo.accumulate("displayaddr", paramdata.getString("displayaddr"));
			jo.accumulate("gender", paramdata.getString("gender"));
			jo.accumulate("level", paramdata.getString("level"));
			jo.accumulate("status", paramdata.getString("status"));
			jo.accumulate("coachtype", paramdata.getString("coachtype"));
			jo.accumulate("lectureprice", paramdata.getString("lectureprice"));
			jo.accumulate("coursetime", paramdata.getString("coursetime"));
			jo.accumulate("page", mCurpage);
			jo.accumulate("pagesize", PAGESIZE);
			LogUtil.d("jo_str====" + jo.toString());
			HttpUtils_2.postAndParse2(context, httpUrl,
					jo.toString(), new IHttpCallback() {
						@Override
						public void httpCallback(int status, String data) {
							LogUtil.d("seniorsearchTeacher====status:" + status
									+ "," + data);
							boolean success = false;
							if (status == HttpUtils_2.HTTP_STATUS_OK) {

								try {
									JSONObject re_jo = new JSONObject(data);
									JSONArray re_ja;
									int newtotal;
									// Only a response whose status equals "ok" is used. Its count
									// becomes mTotal, and each object in data is flattened, every
									// value as a string, and appended.
									if (re_jo.has("status")
											&& re_jo.get("status").equals("ok")) {
										newtotal = Integer.parseInt(re_jo.get(
												"count").toString());
										mTotal = newtotal;
										re_ja = new JSONArray(re_jo.get("data")
												.toString());
										for (int i3 = 0; i3 < re_ja.length(); i3++) {

											JSONObject jo = re_ja
													.getJSONObject(i3);
											HashMap<String, String> map = new HashMap<String, String>();
											Iterator<String> iter = jo.keys();
											while (iter.hasNext()) {
												String key = iter.next();
												map.put(key, jo.getString(key));
											}
											list.add(map);
										}
										success = true;
									} else if (mode == UPDATEMODE.LOADMORE) {
										mCurpage--;
									}
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}

							} else if (mode == UPDATEMODE.LOADMORE) {
								mCurpage--;
							}
							// arg1 is 1 only after a page was parsed successfully, and arg2 is 1
							// for load-more. The adapter never calls notifyDataSetChanged itself,
							// so this message is its only signal that the list changed.
							mHandler.obtainMessage(
									2000,
									success ? 1 : 0,
									mode == UPDATEMODE.LOADMORE ? 1 : 0)
									.sendToTarget();

						}
					});
		} catch (Exception e) {
			// Reached when building or sending the request throws. The page advance is undone and
			// a failure message is sent, just as for a failed response.
			Log.i(this.getClass().getName(), e.getMessage());
			if (mode == UPDATEMODE.LOADMORE) {
				mCurpage--;
			}
			mHandler.obtainMessage(2000, 0,
					mode == UPDATEMODE.LOADMORE ? 1 : 0).sendToTarget();
		}
	}

	private class ViewHolder {
		ImageView img1;
		TextView title1;
		TextView title2;
		TextView title3;
		TextView title4;
		TextView title5;
		ImageView img2;
	}

}
