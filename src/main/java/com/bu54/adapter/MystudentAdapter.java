/*
 * Keeps a paged list of students fetched from the server as string maps, and shows each student's
 * mobile number in a row. requestHttpForList either restarts at page one or asks for the next
 * page, posts a JSON request, and appends the parsed rows to the shared list. It reports every
 * outcome to the handler given at construction as message 2000. arg1 is 1 on success and 0
 * otherwise, and arg2 is 1 for load-more and 0 for refresh. Together, the page counter and the
 * total from the last reply decide whether another page is requested at all.
 */
package com.bu54.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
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

public class MystudentAdapter extends BaseAdapter {
	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	Context context;
	/**
	 * One-based number of the last page requested. It is stepped back when a load-more fails.
	 */
	private int mCurpage = 1;
	private final int PAGESIZE = 20;// 分页的时候每页的条数
	/**
	 * Row count from the last successful reply. It starts at 0, so a load-more before any refresh
	 * reports finished without sending a request.
	 */
	private int mTotal = 0;
	private Handler mHandler;

	public enum UPDATEMODE {
		REFRESH, // 刷新
		LOADMORE // 加载更多
	};

	public List<HashMap<String, String>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	public MystudentAdapter(Context context, Handler handler) {
		super();
		mHandler = handler;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mystudent_list_item, null);
			vh.img1 = (ImageView) convertView
					.findViewById(R.id.mystudent_first_img);
			vh.mystudent_phonenum = (TextView) convertView
					.findViewById(R.id.mystudent_phonenum);
			vh.mystudent_addr = (TextView) convertView
					.findViewById(R.id.mystudent_addr);
			vh.mystudent_grade = (TextView) convertView
					.findViewById(R.id.mystudent_grade);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		// Only the mobile number is bound. The other holder views are looked up but not set here.
		vh.mystudent_phonenum.setText(map.get("primobile"));
		return convertView;
	}

	public void requestHttpForList(final UPDATEMODE mode) {
		if (mode == UPDATEMODE.LOADMORE) {
			// For example, with a total of 45 and three pages of 20 loaded, the list holds 45,
			// which is at least 45. No request is sent and the handler gets arg1 0 and arg2 1.
			if (list.size() >= mTotal) {
				// 已经是全部加载完成的了，则直接跳出方法
				mHandler.obtainMessage(
						2000,
						0,
						mode == UPDATEMODE.LOADMORE ? 1 : 0).sendToTarget();
				return;
			}
			// 加载更多
			mCurpage++;
		} else {
			// 刷新
			mCurpage = 1;
			// A refresh empties the list before sending, so the list stays empty until a
			// successful reply appends rows.
			list.clear();
		}
		try {
			String httpUrl = "ubus/services/PerformJsonRequest";
			JSONObject jo = new JSONObject();
			jo.accumulate("method", "getMyStudentList");
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("page", mCurpage);
			jo.accumulate("pagesize", PAGESIZE);
			HttpUtils_2.postAndParse2(context, httpUrl, jo.toString(),
					new IHttpCallback() {

						@Override
						public void httpCallback(int status, String response) {
							boolean success = false;
							LogUtil.d("myorder===" + response);
							// A non-OK HTTP status, or a reply lacking "status" equal to "ok",
							// counts as failure. On success, "count" is stored before the rows are
							// appended.
							if (status == HttpUtils_2.HTTP_STATUS_OK) {
								try {
									JSONObject re_jo = new JSONObject(response);
									if (re_jo.has("status")
											&& re_jo.get("status").equals("ok")) {
										int newtotal = Integer.parseInt(re_jo
												.get("count").toString());

										mTotal = newtotal;

										JSONArray re_ja = new JSONArray(re_jo
												.get("data").toString());
										for (int index = 0; index < re_ja
												.length(); index++) {
											JSONObject jo = re_ja
													.getJSONObject(index);
											// Every field of the object is copied as a string
											// under its own key, so nested values are stored in
											// their string form.
											HashMap<String, String> map = new HashMap<String, String>();
											@SuppressWarnings("unchecked")
											Iterator<String> iter = jo.keys();
											while (iter.hasNext()) {
												String key = iter.next();
												map.put(key, jo.getString(key));
											}
											list.add(map);
										}
										success = true;
									}
								} catch (JSONException e) {
									LogUtil.e(e.getMessage());
								}
							}
							// The rollback leaves mCurpage at the last page loaded, so the next
							// load-more asks for the same page again.
							if (!success && mode == UPDATEMODE.LOADMORE) {
								mCurpage--;
							}
							mHandler.obtainMessage(
									2000,
									success ? 1 : 0,
									mode == UPDATEMODE.LOADMORE ? 1 : 0)
									.sendToTarget();
						}
					}

			);

		} catch (Exception e) {
			// Any exception while building or sending the request lands here, with the same page
			// rollback and failure message as a failed reply.
			Log.i(getClass().getName(), e.getMessage());
			if (mode == UPDATEMODE.LOADMORE) {
				mCurpage--;
			}
			mHandler.obtainMessage(
					2000,
					0,
					mode == UPDATEMODE.LOADMORE ? 1 : 0).sendToTarget();
		}
	}

	private class ViewHolder {
		ImageView img1;
		TextView mystudent_phonenum;
		TextView mystudent_addr;
		TextView mystudent_grade;
	}
}
