/*
 * Shows a pull-to-refresh list of teachers and opens a detail screen for a tapped row. On each
 * resume, a "param" bundle in the arguments leads to a new TeacherListAdapter that is handed
 * mUpdateHandler and asked to load in REFRESH mode. Pull-down and pull-up post further adapter
 * requests, and the adapter reports back through message 2000. The three requestHttpFor methods
 * post JSON to one service path and append each parsed row to the shared list. They store the
 * reply's "count" and report success or failure to mHandler2 under keys "1000" and "1001".
 */
package com.bu54.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.bu54.TeacherDeatailActivity;
import com.bu54.adapter.TeacherListAdapter;
import com.bu54.handler.IHttpCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.shiquanshimei.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleListFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Set in onAttach; used as the context for the adapter, the detail Intent, the failure toast
	 * and every HTTP call.
	 */
	private Activity mActivity;
	private XListView listview;
	private BaseAdapter teacherListAdapter;
	private int page = 1, pagesize = 10;
	/**
	 * Overwritten by each successful reply of any of the three request methods, so it holds the
	 * "count" of the latest one.
	 */
	private int count = 0;
	/**
	 * Created in onCreateView; the request methods only append to it and nothing in this class
	 * clears it, so repeated successful requests accumulate rows.
	 */
	private ArrayList<HashMap<String, String>> list;
	private Handler mHandler;
	/**
	 * Keeps the "param" bundle from initValue so onRefresh and onLoadMore send the same filter as
	 * the first load.
	 */
	private Bundle bundle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		View v = inflater.inflate(R.layout.list_show, container, false);
		listview = (XListView) v.findViewById(R.id.list_show_view);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);

		LogUtil.d("---------smaplelistfragment_oncreateview------------");

		// Both are recreated whenever the view is rebuilt, so rows parsed into an earlier list are
		// dropped.
		list = new ArrayList<HashMap<String, String>>();
		mHandler = new Handler();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("---------resume---------------==" + getArguments().getString("type"));
		// Runs on every resume, so coming back from the detail screen builds a fresh adapter and
		// reloads from the first request again.
		initValue();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 初始化
	public void initValue() {

		// Without a "param" bundle no adapter is set, yet onRefresh, onLoadMore and onItemClick
		// all cast teacherListAdapter, so they rely on this branch having run. getArguments() must be
		// non-null here and at the resume log.
		if (getArguments().getBundle("param") != null) {
			bundle = getArguments().getBundle("param");
			// Passing mUpdateHandler lets the adapter's replies arrive as message 2000, which
			// resets the pull header and footer.
			teacherListAdapter = new TeacherListAdapter(mActivity, mUpdateHandler);
			((TeacherListAdapter) teacherListAdapter).requestHttpForList(TeacherListAdapter.UPDATEMODE.REFRESH, bundle);
			listview.setAdapter(teacherListAdapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The offset of one assumes the list's header row occupies position 0. A tap on position 1
		// therefore reads adapter item 0.
		LogUtil.d("------------------------" + position + "---" + ((TeacherListAdapter) teacherListAdapter).getList().get(position - 1).get("teacherid"));

		Intent intent_detail = new Intent(mActivity, TeacherDeatailActivity.class);
		// The detail screen receives the row's "teacherid" value under the extra key "teacherId".
		intent_detail.putExtra("teacherId", ((TeacherListAdapter) teacherListAdapter).getList().get(position - 1).get("teacherid"));
		startActivity(intent_detail);
	}

	/**
	 * Key "1000" reports a parsed success and "1001" a failed reply; any other or missing key
	 * does nothing.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String key = b.getString("key");
			String params = b.getString("data");
			if ("1000".equals(key)) {
				// success: nothing to do
			} else if ("1001".equals(key)) {
				Toast.makeText(mActivity, "listdata fail", Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Stops both the header and the footer and sets a fixed refresh label. It is called in
	 * onRefresh and onLoadMore right after the adapter request call returns.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	/**
	 * Only what == 2000 is handled. arg1 == 1 asks for the adapter to redraw, arg2 == 0 marks a
	 * refresh reply and any other arg2 a load-more reply. For example, arg1 = 1 and arg2 = 0
	 * redraws the list, stops the header and stamps the current time in "yyyy-MM-dd HH:mm" form.
	 */
	private Handler mUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				try {
					// Both pull directions are switched back on with every 2000 message, whichever
					// kind of reply it is.
					listview.setPullRefreshEnable(true);
					listview.setPullLoadEnable(true);
					if (msg.arg1 == 1 && teacherListAdapter != null) {
						teacherListAdapter.notifyDataSetChanged();
					}
					if (msg.arg2 == 0) {
						listview.stopRefresh();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
						listview.setRefreshTime(sdf.format(Calendar.getInstance().getTime()));
					} else {
						listview.stopLoadMore();
					}

				} catch (Exception e) {
					// Any exception while updating the list is logged and the message is still
					// passed to the superclass.
					Log.e(getClass().getName(), e.getMessage());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {

		try {
			// Posting runs the request and onLoad on this handler's looper, the one of the thread
			// that built the fragment.
			mUpdateHandler.post(new Runnable() {
				@Override
				public void run() {
					((TeacherListAdapter) teacherListAdapter).requestHttpForList(TeacherListAdapter.UPDATEMODE.REFRESH, bundle);
					onLoad();
				}
			});
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	@Override
	public void onLoadMore() {
		// Only the LOADMORE mode and the saved bundle are passed; no page number is sent from
		// here.
		mUpdateHandler.post(new Runnable() {
			public void run() {
				((TeacherListAdapter) teacherListAdapter).requestHttpForList(TeacherListAdapter.UPDATEMODE.LOADMORE, bundle);
				onLoad();
			}
		});
	}

	/**
	 * The caller picks the service method. The body carries that method, the cached token, and the
	 * page and pagesize parameters, which shadow the fields of the same names.
	 */
	public void requestHttpForList(int page, int pagesize, String method) {
		try {
			String httpUrl = "ubus/services/PerformJsonRequest";
			JSONObject jo = new JSONObject();
			jo.accumulate("method", method);
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("page", page);
			jo.accumulate("pagesize", pagesize);
			HttpUtils_2.postAndParse2(mActivity, httpUrl, jo.toString(), new IHttpCallback() {

				@Override
				public void httpCallback(int status, String response) {
					LogUtil.d("findteacher====status:" + status + "," + response);
					Bundle b = new Bundle();
					Message m = mHandler2.obtainMessage();
					// Any HTTP status other than 200 is reported as key "1001" with the raw
					// response attached.
					if (status != 200) {
						b.putString("data", response);
						b.putString("key", "1001");
						m.setData(b);
						m.sendToTarget();
					} else {
						JSONObject re_jo;
						try {
							re_jo = new JSONObject(response);
							// A reply whose status is not "ok", or a JSON error, is reported to
							// mHandler2 as a failure.
							if (re_jo.has("status") && re_jo.get("status").equals("ok")) {
								// "count" is read through toString and parsed as an int before the
								// rows are read.
								count = Integer.parseInt(re_jo.get("count").toString());
								JSONArray re_ja = new JSONArray(re_jo.get("data").toString());
								// Each element of "data" becomes a map of string values because
								// getString converts numbers. For example, {"teacherid":5} becomes
								// teacherid → "5".
								for (int i = 0; i < re_ja.length(); i++) {
									JSONObject jo = re_ja.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									Iterator<String> iter = jo.keys();
									while (iter.hasNext()) {
										String key = iter.next();
										map.put(key, jo.getString(key));
									}
									list.add(map);
								}
								b.putString("data", response);
								b.putString("key", "1000");
								m.setData(b);
								m.sendToTarget();
							} else {
								b.putString("data", response);
								b.putString("key", "1001");
								m.setData(b);
								m.sendToTarget();
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
							b.putString("data", response);
							b.putString("key", "1001");
							m.setData(b);
							m.sendToTarget();
						}
					}
				}
			});
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Sends a fixed filter: method searchTeacherWithFilter, the cached token, subject 语文,
	 * techrangeid "20,30", displayaddr "1", page 1 and pagesize 10. It parses the reply exactly as
	 * requestHttpForList does.
	 */
	public void requestHttpForFast() {

		try {
			String httpUrl = "ubus/services/PerformJsonRequest";
			JSONObject jo = new JSONObject();
			jo.accumulate("method", "searchTeacherWithFilter");
			jo.accumulate("token", GlobalCache.getInstance().getToken());
			jo.accumulate("subject", "语文");
			jo.accumulate("techrangeid", "20,30");
			jo.accumulate("displayaddr", "1");
			jo.accumulate("page", 1);
			jo.accumulate("pagesize", 10);
			HttpUtils_2.postAndParse2(mActivity, httpUrl, jo.toString(), new IHttpCallback() {

				@Override
				public void httpCallback(int status, String response) {

					LogUtil.d("fastsearchTeacher====status:" + status + "," + response);
					Bundle b = new Bundle();
					Message m = mHandler2.obtainMessage();
					if (status != 200) {
						b.putString("data", response);
						b.putString("key", "1001");
						m.setData(b);
						m.sendToTarget();
					} else {
						JSONObject re_jo;
						try {
							re_jo = new JSONObject(response);
							if (re_jo.has("status") && re_jo.get("status").equals("ok")) {
								// A successful reply here also overwrites count and appends to the
								// same list as the other request methods.
								count = Integer.parseInt(re_jo.get("count").toString());
								JSONArray re_ja = new JSONArray(re_jo.get("data").toString());
								for (int i = 0; i < re_ja.length(); i++) {
									JSONObject jo = re_ja.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									Iterator<String> iter = jo.keys();
									while (iter.hasNext()) {
										String key = iter.next();
										map.put(key, jo.getString(key));
									}
									list.add(map);
								}
								b.putString("data", response);
								b.putString("key", "1000");
								m.setData(b);
								m.sendToTarget();
							} else {
								b.putString("data", response);
								b.putString("key", "1001");
								m.setData(b);
								m.sendToTarget();
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
							b.putString("data", response);
							b.putString("key", "1001");
							m.setData(b);
							m.sendToTarget();
						}
					}
				}
			});
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

	/**
	 * Copies nine string filters from the given bundle, which shadows the field of the same name,
	 * and adds page and pagesize. Unlike the other two request methods, it sends no token.
	 */
	public void requestHttpForSenior(int page, int pagesize, Bundle bundle) {

		try {
			String httpUrl = "ubus/services/PerformJsonRequest";
			JSONObject jo = new JSONObject();
			jo.accumulate("method", "seniorSearchTeacherWithFilter");
			jo.accumulate("subject", bundle.getString("subject"));
			jo.accumulate("teacherage", bundle.getString("teacherage"));
			jo.accumulate("displayaddr", bundle.getString("displayaddr"));
			jo.accumulate("gender", bundle.getString("gender"));
			jo.accumulate("level", bundle.getString("level"));
			jo.accumulate("status", bundle.getString("status"));
			jo.accumulate("coachtype", bundle.getString("coachtype"));
			jo.accumulate("lectureprice", bundle.getString("lectureprice"));
			jo.accumulate("coursetime", bundle.getString("coursetime"));
			jo.accumulate("page", page);
			jo.accumulate("pagesize", pagesize);
			// The full request body is logged before sending, which helps when checking which
			// filter values were read from the bundle.
			LogUtil.d("jo_str====" + jo.toString());
			HttpUtils_2.postAndParse2(mActivity, httpUrl, jo.toString(), new IHttpCallback() {

				@Override
				public void httpCallback(int status, String response) {

					LogUtil.d("seniorsearchTeacher====status:" + status + "," + response);
					Bundle b = new Bundle();
					Message m = mHandler2.obtainMessage();
					// Failure handling matches the other two methods: a non-200 status, a non-"ok"
					// reply or a JSON error all send key "1001" to mHandler2.
					if (status != 200) {
						b.putString("data", response);
						b.putString("key", "1001");
						m.setData(b);
						m.sendToTarget();
					} else {
						JSONObject re_jo;
						try {
							re_jo = new JSONObject(response);
							if (re_jo.has("status") && re_jo.get("status").equals("ok")) {
								// Rows from this search are added to the shared list after
								// whatever earlier requests already put there.
								count = Integer.parseInt(re_jo.get("count").toString());
								JSONArray re_ja = new JSONArray(re_jo.get("data").toString());
								for (int i = 0; i < re_ja.length(); i++) {
									JSONObject jo = re_ja.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									Iterator<String> iter = jo.keys();
									while (iter.hasNext()) {
										String key = iter.next();
										map.put(key, jo.getString(key));
									}
									list.add(map);
								}
								b.putString("data", response);
								b.putString("key", "1000");
								m.setData(b);
								m.sendToTarget();
							} else {
								b.putString("data", response);
								b.putString("key", "1001");
								m.setData(b);
								m.sendToTarget();
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
							b.putString("data", response);
							b.putString("key", "1001");
							m.setData(b);
							m.sendToTarget();
						}
					}
				}
			});
		} catch (Exception e) {
			Log.i(getClass().getName(), e.getMessage());
		}
	}

}
