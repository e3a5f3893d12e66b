/*
 * Lets a teacher manage phone do-not-disturb time ranges and a phone trusteeship switch on one
 * screen. On create it loads the range list and the trusteeship status from the server. Rows are
 * grouped by their end and start times, sorted, and handed to the adapter. The footer Add button
 * and row taps open TeacherNoDisturbAddNewActivity for a result, and an OK result reloads the
 * list. Row switches post a status change and then reload. When the screen sets the checkbox from
 * code, isRequestChange stops that change from being sent back to the server.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.TeacheNoDisturbTimeListAdapter;
import com.bu54.bean.Account;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.MdrStatusResponse;
import com.bu54.net.vo.NoDisturbHourStatusVO;
import com.bu54.net.vo.TeachNoDisturbHourVO;
import com.bu54.net.vo.TrusteeshipPhoneRequest;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNoDisturbActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        TeacheNoDisturbTimeListAdapter.OnSwichListener, TeacheNoDisturbTimeListAdapter.OnContentClickListener {

    private CheckBox mTelPhoneTrusteeship;
    private ListView mNoDisturbTimeListView;
    private TeacheNoDisturbTimeListAdapter mTeacheNoDisturbTimeListAdapter;
    private CustomActionbar mcustab = new CustomActionbar();
    /**
     * Shared by the Add button and by row taps, so onActivityResult reloads the list after either
     * one.
     */
    public static int REQUEST_CODE_GO_ADDNEW = 13;
    /**
     * Holds one JSONArray per time group, in sorted key order. The adapter gets this same list
     * object, so it is cleared and refilled in place instead of being replaced.
     */
    private List<JSONArray> mListData = new ArrayList<JSONArray>();
    private List<TeachNoDisturbHourVO> mListTeachNoDisturbHourVOS;
    Account mAccount;
    /**
     * Set to true just before the checkbox is changed from code, so that onCheckedChanged skips
     * exactly one event and sends nothing to the server.
     */
    private boolean isRequestChange = false;

    /**
     * Maps an "end-start" time key to every row that has those two times. It is cleared before
     * each reload.
     */
    private Map<String, JSONArray> allData = new HashMap<String, JSONArray>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_no_disturb_main);
        GlobalCache globalCache = GlobalCache.getInstance();
        mAccount = globalCache.getAccount();
        initView();
        initValue();
    }

    private void initView() {
        mTelPhoneTrusteeship = (CheckBox) this.findViewById(R.id.switch_telPhoneTrusteeship);
        mTelPhoneTrusteeship.setOnCheckedChangeListener(this);

        mNoDisturbTimeListView = (ListView) this.findViewById(R.id.noDisturbTimeListView);
        LinearLayout ll = new LinearLayout(this);
        Button addButton = new Button(this);
        ll.addView(addButton);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixel values and are not scaled for screen density.
        layoutParam.setMargins(60, 20, 60, 0);
        addButton.setLayoutParams(layoutParam);
        addButton.setText("添加");
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_more));
        addButton.setTextColor(getResources().getColor(R.color.white));
        addButton.setBackgroundResource(R.drawable.draw_btn_nomal);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherNoDisturbActivity.this, TeacherNoDisturbAddNewActivity.class);
                startActivityForResult(intent, REQUEST_CODE_GO_ADDNEW);
            }
        });
        // The footer is added before setAdapter because older Android versions only accept footers
        // in that order.
        mNoDisturbTimeListView.addFooterView(ll);
        mTeacheNoDisturbTimeListAdapter = new TeacheNoDisturbTimeListAdapter(this, mListData, this, this);
        mNoDisturbTimeListView.setAdapter(mTeacheNoDisturbTimeListAdapter);
        // The adapter also handles item clicks itself.
        mNoDisturbTimeListView.setOnItemClickListener(mTeacheNoDisturbTimeListAdapter);
    }

    private void initValue() {
        mcustab.init(TeacherNoDisturbActivity.this, getSupportActionBar(), 5);
        mcustab.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mcustab.setTitleText("电话免打扰");
        getTeachNoDisturbList();
        getStatus();
    }

    private void getStatus() {
        UserInfoRequest uir = new UserInfoRequest();
        uir.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(uir);
        zJsonRequest.setObjId("UserInfoRequest");

        // The server reports trusteeship as on only when the status is exactly "1". A missing
        // response or any other value means off, which leaves the time list visible.
        HttpUtils_2.httpPost(this, "ubus/services/userinfo/getMdrStatus", zJsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object object) {
                MdrStatusResponse msr = (MdrStatusResponse) object;
                if (msr != null) {
                    if (msr.getStatus() == null || !msr.getStatus().equals("1")) {
                        mTelPhoneTrusteeship.setChecked(false);
                        mNoDisturbTimeListView.setVisibility(View.VISIBLE);
                    } else {
                        // The flag is raised before setChecked(true), so the resulting change
                        // event does not post the same state back to the server.
                        isRequestChange = true;
                        mTelPhoneTrusteeship.setChecked(true);
                        mNoDisturbTimeListView.setVisibility(View.GONE);
                    }
                } else {
                    mTelPhoneTrusteeship.setChecked(false);
                    mNoDisturbTimeListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
                Toast.makeText(TeacherNoDisturbActivity.this, "获取状态失败，" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getTeachNoDisturbList() {
        showProgressDialog();
        try {
            String httpUrl = "ubus/services/userinfo/getNoDisturbHour";
            JSONObject jo = new JSONObject();
            // Each key is new to this object, so accumulate stores a plain value here, the same as
            // put.
            jo.accumulate("teacherid", mAccount.getUserId());
            jo.accumulate("token", GlobalCache.getInstance().getToken());
            HttpUtils_2.postAndParse2(TeacherNoDisturbActivity.this, httpUrl, jo.toString(),
                    new IHttpCallback() {
                        @Override
                        public void httpCallback(int status, String response) {
                            // The progress dialog is closed for every status. A status other than
                            // HTTP 200 then does nothing more and shows no error.
                            dismissProgressDialog();
                            if (status == HttpURLConnection.HTTP_OK) {
                                try {
                                    final JSONObject re_jo = new JSONObject(response);
                                    if (re_jo.has("status")) {
                                        if (re_jo.get("status").equals("ok")) {
                                            // The clear and rebuild run on the UI thread because
                                            // they change the list the adapter is showing.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Both collections are emptied first, so a reload
                                                    // does not add the old groups again.
                                                    allData.clear();
                                                    mListData.clear();
                                                    processNoDisturbResultList(re_jo);
                                                }
                                            });
                                        } else {
                                            // showToat posts the toast to the UI thread, so it can
                                            // be called from this callback.
                                            showToat("获取免打扰失败");
                                        }
                                    } else {
                                        showToat("获取免打扰失败");
                                    }
                                } catch (JSONException e) {
                                    LogUtil.e(e.getMessage());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    private void showToat(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TeacherNoDisturbActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void processNoDisturbResultList(JSONObject response) {
        try {
            JSONArray arrayResponse = response.getJSONArray("data");
            if (arrayResponse != null && arrayResponse.length() > 0) {
                for (int i = 0; i < arrayResponse.length(); i++) {
                    JSONObject data = (JSONObject) arrayResponse.get(i);
                    if (data != null) {
                        String starTime = data.getString("start_dt");
                        String endTime = data.getString("finish_dt");

                        // Four-character times are padded with a leading zero so that string
                        // sorting matches time order. For example, "9:00" becomes "09:00" and then
                        // sorts before "10:00".
                        if (starTime != null && starTime.length() == 4) {
                            starTime = "0" + starTime;
                        }

                        if (endTime != null && endTime.length() == 4) {
                            endTime = "0" + endTime;
                        }
                        // The key puts the end time first. A row from 08:00 to 12:00 gives
                        // "12:00-08:00", and every row with the same pair of times is added to
                        // that one array.
                        JSONArray dataPart = allData.get(endTime + "-" + starTime);
                        if (dataPart == null) {
                            dataPart = new JSONArray();
                        }
                        dataPart.put(data);
                        allData.put(endTime + "-" + starTime, dataPart);
                    }
                }
            }

            List<String> keys = new ArrayList<String>();
            Set<String> allKeys = allData.keySet();
            for (String key : allKeys) {
                keys.add(key);
            }

            // A plain string comparison orders the groups by end time first, then by start time.
            // For example, "11:00-09:00" comes before "12:00-08:00".
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String b1, String b2) {
                    return b1.compareTo(b2);
                }
            });

            // Groups are copied into mListData in sorted order, so an adapter position maps to the
            // group at that index.
            for (int i = 0; i < keys.size(); i++) {
                mListData.add(allData.get(keys.get(i)));
            }
            mTeacheNoDisturbTimeListAdapter.setmListData(mListData);
            mTeacheNoDisturbTimeListAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
            // Every JSONException comes from the parsing loop, which runs before mListData is
            // filled. After the caller's clear, the adapter is therefore shown an empty list.
            mTeacheNoDisturbTimeListAdapter.setmListData(mListData);
            mTeacheNoDisturbTimeListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ids and status come from the adapter's switch callback through onSwich.
     */
    private void modifyStatus(String ids, String status) {

        showProgressDialog();
        NoDisturbHourStatusVO noDisturbHourStatusVO = new NoDisturbHourStatusVO();
        noDisturbHourStatusVO.setStatus(status + "");
        noDisturbHourStatusVO.setIds(ids);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(noDisturbHourStatusVO);
        HttpUtils_2.httpPost(this, "ubus/services/userinfo/status", zJsonRequest, new BaseRequestCallback() {

            @Override
            public void onSuccess(int status, Object object) {
                dismissProgressDialog();
                // On success the list is fetched again, so the rows show the state stored on the
                // server.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getTeachNoDisturbList();
                    }
                });
            }

            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
                dismissProgressDialog();
                // The rows are redrawn from mListData, which the failed request left unchanged.
                mTeacheNoDisturbTimeListAdapter.notifyDataSetChanged();
                Toast.makeText(TeacherNoDisturbActivity.this, "修改状态失败，" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_telPhoneTrusteeship:
                // The flag is used up by a single event. Any later change made by the user goes to
                // the server again.
                if (isRequestChange) {
                    isRequestChange = false;
                } else {
                    modyfyTelPhoneTrusteeship(isChecked);
                }
                break;
        }

    }

    // 修改电话托管状态
    private void modyfyTelPhoneTrusteeship(final boolean swichStatus) {
        showProgressDialog();
        String httpUrl = "api/user/app/trusteeshipPhone/";
        TrusteeshipPhoneRequest trusteeshipPhoneRequest = new TrusteeshipPhoneRequest();
        // "1" turns trusteeship on and "0" turns it off, the same meaning getStatus gives to "1".
        trusteeshipPhoneRequest.setType(swichStatus ? "1" : "0");
        // If there is no cached account, the request is sent without a user id.
        if (mAccount != null) {
            trusteeshipPhoneRequest.setUserId(mAccount.getUserId() + "");
        }

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(trusteeshipPhoneRequest);
        HttpUtils_2.httpPost(this, httpUrl, zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        dismissProgressDialog();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Visibility follows the checkbox's current state: the time list
                                // is hidden while trusteeship is on.
                                if (mTelPhoneTrusteeship.isChecked()) {
                                    mNoDisturbTimeListView.setVisibility(View.GONE);
                                } else {
                                    mNoDisturbTimeListView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int status, String msg) {
                        super.onError(status, msg);
                        dismissProgressDialog();
                        Toast.makeText(TeacherNoDisturbActivity.this, "修改托管状态失败", Toast.LENGTH_SHORT).show();

                        // The checkbox goes back to its earlier state, and the flag keeps that
                        // change from sending another request.
                        isRequestChange = true;
                        mTelPhoneTrusteeship.setChecked(!swichStatus);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both the add flow and the edit flow reload the list, but only when they
        // return RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GO_ADDNEW) {
            getTeachNoDisturbList();
        }
    }

    @Override
    public void onSwich(String ids, String status) {
        modifyStatus(ids, status);
    }

    @Override
    public void onContentClick(int position, String ids, boolean isOn) {
        Intent intent = new Intent(this, TeacherNoDisturbAddNewActivity.class);
        intent.putExtra("ids", ids);
        // The selected group is passed as its JSON text, with position indexing the sorted
        // mListData.
        intent.putExtra("dataList", mListData.get(position).toString());
        intent.putExtra("isON", isOn);
        startActivityForResult(intent, REQUEST_CODE_GO_ADDNEW);
    }

}
