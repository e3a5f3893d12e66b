/*
 * Loads a paged list of fan records from a JSON endpoint and shows each record as a list row,
 * using only its "adcontent" text. requestHttpForList is the only loader. REFRESH resets the page
 * to 1 and clears the rows. LOADMORE moves to the next page unless the rows already reach the
 * server's reported total. The response callback appends one string map per returned object,
 * stores the new total, and posts message 2000 to the page's handler: arg1 is 1 on success and 0
 * otherwise, and arg2 is 1 for LOADMORE and 0 for REFRESH. The page number, total and row list are
 * shared between the request and its callback.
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

public class FansAdapter extends BaseAdapter {
    /**
     * Rows in server order; each map holds every key of one returned JSON object with its value as
     * a string.
     */
    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    Context context;
    /**
     * 1-based page number sent as "page"; advanced before a LOADMORE request and stepped back if
     * that request fails.
     */
    private int mCurpage = 1;
    private final int PAGESIZE = 20;
    /**
     * Total reported by the server in "count". It starts at 0, so a LOADMORE before any successful
     * load stops at once with a failure message.
     */
    private int mTotal = 0;
    private Handler mHandler;

    public FansAdapter(Context context,Handler handler) {
    	mHandler = handler;
        this.context = context;
       
    }

    public List<HashMap<String, String>> getList() {
        return list;
    }

    /**
     * Only the reference is stored, so later requests clear and append to the caller's own list.
     */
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row inflates the layout and caches its views in a ViewHolder tag; a recycled row
        // reuses the cached views.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.attention_list_item, null);
            vh.img1 = (ImageView)convertView.findViewById(R.id.attention_first_img);
            vh.title1 = (TextView)convertView.findViewById(R.id.attention_text1);
            vh.title2 = (TextView)convertView.findViewById(R.id.attention_text2);
            vh.img2 = (ImageView)convertView.findViewById(R.id.attention_second_img);
            convertView.setTag(vh);
        }else{
        	vh = (ViewHolder)convertView.getTag();
        }
        // Only the "adcontent" field is shown; rows without that key show an empty second text.
        HashMap<String, String> map = list.get(position);
        if (map.containsKey("adcontent")) {
        	vh.title2.setText(map.get("adcontent"));
		} else {
			vh.title2.setText("");
		}
        return convertView;
    }

    public void requestHttpForList(final UPDATEMODE mode) {

        // 这里执行具体的http请求，获取数据
        // 当请求完成后通过页面传过来的handler把获取到的结果发回页面
        // 更新页面
        if (mode == UPDATEMODE.LOADMORE) {
            // Example: with 40 rows loaded and a total of 40, a message with arg1 0 and arg2 1 is
            // posted and no request is sent; with 20 of 40 loaded, the page goes from 1 to 2.
            if (list.size() >= mTotal) {
                mHandler.obtainMessage(2000, 0, (mode == UPDATEMODE.LOADMORE ? 1 : 0))
                        .sendToTarget();

                return;
            }
            mCurpage++;
        } else {
            // REFRESH empties the list before the request is sent, so the list stays empty until
            // the response arrives.
            mCurpage = 1;
            list.clear();
        }

        try {

            String httpUrl = "ubus/services/PerformJsonRequest";

            JSONObject jo = new JSONObject();
            jo.accumulate("method", "getMyFansList");

            jo.accumulate("token", GlobalCache.getInstance().getToken());
            jo.accumulate("page", mCurpage);
            jo.accumulate("pagesize", PAGESIZE);
            
            HttpUtils_2.postAndParse2(context, httpUrl, jo.toString(), new IHttpCallback() {
				
				@Override
				public void httpCallback(int status, String response) {
					boolean success = false;
	                LogUtil.d("myorder===" + response);
	              
	                if (status == HttpUtils_2.HTTP_STATUS_OK) {
	                    try {
	                        JSONObject re_jo = new JSONObject(response);
	                        // The status must be the exact string "ok"; any other value leaves
	                        // success false and adds nothing.
	                        if (re_jo.has("status") && re_jo.get("status").equals("ok")) {
	                            int newtotal = Integer.parseInt(re_jo.get("count").toString());
	                            mTotal = newtotal;
	                            // "data" is parsed again from its string form, so it must be a
	                            // JSON array or a string holding one.
	                            JSONArray re_ja = new JSONArray(re_jo.get("data").toString());
	                            for (int i = 0; i < re_ja.length(); i++) {
	                                JSONObject jo = re_ja.getJSONObject(i);
	                                HashMap<String, String> map = new HashMap<String, String>();

	                                Iterator<String> iter = jo.keys();
	                                while (iter.hasNext()) {
	                                    String key = iter.next();
	                                    // getString turns numbers and booleans into their text, so
	                                    // every map value is a String.
	                                    map.put(key, jo.getString(key));
	                                }
	                                list.add(map);

	                            }
	                            // If a JSONException occurs part-way through the array, the rows
	                            // parsed before it stay in the list even though success remains
	                            // false.
	                            success = true;
	                        }

	                    } catch (JSONException e) {
	                        LogUtil.e(e.getMessage());
	                    }
	                }

	                // Stepping back after a failed LOADMORE makes the next LOADMORE ask for the
	                // same page again.
	                if (!success && mode == UPDATEMODE.LOADMORE) {
	                    mCurpage--;
	                }
	                mHandler.obtainMessage(2000, (success ? 1 : 0), (mode == UPDATEMODE.LOADMORE ? 1 : 0))
	                        .sendToTarget();
				}
			});

        } catch (Exception e) {
            // An exception while building or sending the request is handled like a failed
            // response: the page is rolled back and a failure message is posted.
            Log.i(getClass().getName(), e.getMessage());
            if (mode == UPDATEMODE.LOADMORE) {
                mCurpage--;
            }
            mHandler.obtainMessage(2000, 0, (mode == UPDATEMODE.LOADMORE ? 1 : 0))
                    .sendToTarget();

        }
    }
    /**
     * Chooses between restarting from page 1 and appending the next page.
     */
    public enum UPDATEMODE {
        REFRESH, LOADMORE
    }
    private class ViewHolder{
    	public ImageView img1,img2;
    	public TextView title1,title2;
    }
}
