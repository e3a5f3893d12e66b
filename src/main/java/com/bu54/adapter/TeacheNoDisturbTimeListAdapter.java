/*
 * Shows no-disturb time ranges, one row per JSONArray, where each object in an array carries a
 * week number, start and finish times, a status and an id. getView folds each array into one line
 * of week names, a time span and a switch. getAllIds joins the array's ids so callbacks can act on
 * the whole group at once. Toggling the switch reports those ids and the new "1"/"0" state through
 * OnSwichListener. onItemClick reports the row's ids and current status through
 * OnContentClickListener. allWeeks, filled in the constructor, maps the week codes "1" to "7" to
 * display names.
 */
package com.bu54.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.util.LogUtil;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacheNoDisturbTimeListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * Each entry is one row, and only the last object's start and finish times are shown for it.
     */
    private List<JSONArray> mListData;
    private Activity mActivity;
    private OnSwichListener mOnSwichListener;
    private Map<String, String> allWeeks = new HashMap<String, String>();
    private OnContentClickListener mOnContentClickListener;

    public interface OnSwichListener {
        public void onSwich(String allIds, String isChecked);
    }

    public interface OnContentClickListener {
        public void onContentClick(int positon, String allIds, boolean isChecked);
    }

    public TeacheNoDisturbTimeListAdapter(Activity activity, List<JSONArray> listData,
                                          OnSwichListener onSwichListener, OnContentClickListener onContentClickListener) {
        mActivity = activity;
        mListData = listData;
        mOnSwichListener = onSwichListener;
        mOnContentClickListener = onContentClickListener;
        allWeeks.put("1", "周一");
        allWeeks.put("2", "周二");
        allWeeks.put("3", "周三");
        allWeeks.put("4", "周四");
        allWeeks.put("5", "周五");
        allWeeks.put("6", "周六");
        allWeeks.put("7", "周日");
    }

    /**
     * Replaces the data without calling notifyDataSetChanged, so the list is not redrawn until
     * that is called.
     */
    public void setmListData(List<JSONArray> listData) {
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        // With no data the list still reports three rows, and getView draws each of them with
        // empty texts and the switch checked.
        return mListData != null ? mListData.size() : 3;
    }

    @Override
    public Object getItem(int arg0) {
        return mListData.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int positon, View convertView, ViewGroup group) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.teach_no_disturb_list_item, null);
            vh.noDisturbContentLayout = (LinearLayout) convertView
                    .findViewById(R.id.noDisturbContentLayout);
            vh.noDisturbStartAndEndTime = (TextView) convertView
                    .findViewById(R.id.noDisturbStartAndEndTime);
            vh.noDisturbWeeks = (TextView) convertView
                    .findViewById(R.id.noDisturbWeeks);
            vh.timeNoDisturbSwitch = (CheckBox) convertView
                    .findViewById(R.id.switch_timeNoDisturb);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        JSONArray itemArray = null;
        if (mListData != null) {
            itemArray = mListData.get(positon);
        }

        String weeks = "";
        List<String> weeksList = new ArrayList<String>();
        String startToEnd = "";
        boolean status = true;
        // Each object adds its week and overwrites the time span, so the last object's span wins.
        // Any status of "0" turns the whole row's switch off. An object with a missing key is
        // logged, and whatever was read from it before the failing key is kept.
        if (itemArray != null) {
            for (int i = 0; i < itemArray.length(); i++) {
                try {
                    JSONObject jso = itemArray.getJSONObject(i);
                    weeksList.add(jso.getString("week"));
                    startToEnd = jso.getString("start_dt") + "-"
                            + jso.getString("finish_dt");
                    String st = jso.getString("status");
                    if (!TextUtils.isEmpty(st) && "0".equalsIgnoreCase(st)) {
                        status = false;
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        vh.noDisturbStartAndEndTime.setText(startToEnd);
        // Sorting is by string, which still orders the single-digit codes numerically. For
        // example, ["3","1","3"] becomes ["1","3","3"] and then "周一,周三": contains skips a name
        // already in the text, and codes outside allWeeks are dropped.
        Collections.sort(weeksList);
        for (String week : weeksList) {
            String str = allWeeks.get(week);
            if (str != null) {
                if (!weeks.contains(allWeeks.get(week))) {
                    if ("".equals(weeks)) {
                        weeks = allWeeks.get(week);
                    } else {
                        weeks = weeks + "," + allWeeks.get(week);
                    }
                }
            }
        }
        vh.noDisturbWeeks.setText(weeks);
        vh.timeNoDisturbSwitch.setChecked(status);
        final ViewHolder viewHolder = vh;
        // The listener is set again on every bind so a recycled view reports its current position.
        // CompoundButton toggles itself before onClick runs, so isChecked already gives the new
        // state.
        vh.timeNoDisturbSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnSwichListener != null) {
                    mOnSwichListener.onSwich(getAllIds(positon), viewHolder.timeNoDisturbSwitch.isChecked() ? "1" : "0");
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout noDisturbContentLayout;
        TextView noDisturbWeeks;
        TextView noDisturbStartAndEndTime;
        CheckBox timeNoDisturbSwitch;
    }

    /**
     * Joins the non-empty ids of one row with commas. For ids 5 and 9 the loop builds ",5,9", and
     * the leading comma is then removed to give "5,9". A null row or a row with no usable ids
     * gives an empty string.
     */
    private String getAllIds(int position) {
        JSONArray itemArray = null;
        if (mListData != null) {
            itemArray = mListData.get(position);
        }
        String ids = "";
        if (itemArray != null) {
            for (int i = 0; i < itemArray.length(); i++) {
                try {
                    JSONObject jso = itemArray.getJSONObject(i);
                    String id = jso.getString("id");
                    if (!TextUtils.isEmpty(id)) {
                        ids = ids + "," + id;
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        if (ids.startsWith(",")) {
            ids = ids.replaceFirst(",", "");
        }
        return ids;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list's footer (the add button row) is not a range.
        if (mListData == null || position >= mListData.size()) {
            return;
        }
        JSONArray itemArray = null;
        if (mListData != null) {
            itemArray = mListData.get(position);
        }
        // Status is computed as in getView: it is true unless some object has status "0".
        boolean status = true;
        if (itemArray != null) {
            for (int i = 0; i < itemArray.length(); i++) {
                try {
                    JSONObject jso = itemArray.getJSONObject(i);
                    String st = jso.getString("status");
                    if (!TextUtils.isEmpty(st) && "0".equalsIgnoreCase(st)) {
                        status = false;
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        // The content listener is called without a null check, so it has to be supplied at
        // construction.
        mOnContentClickListener.onContentClick(position, getAllIds(position), status);
    }
}
