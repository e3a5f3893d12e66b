/*
 * Shows the qualification screen and, during onCreate, posts a getCertStatus request carrying the
 * cached token. The HTTP callback packs the raw response and a result key into a Bundle and sends
 * it to mHandler. The handler's handleMessage then runs on the main thread. A non-200 status leads
 * to the key 1002 and a "collect fail" toast. A 200 whose JSON status is "ok" leads to 1003 and a
 * "collect success" toast. handleMessage also has a 1000 branch that parses a data array of
 * certificate entries.
 */
package com.bu54;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bu54.handler.IHttpCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LogUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachQualificationActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomActionbar mcustab = new CustomActionbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attach_qualification);

        initView();
        initValue();

    }

    private void initView() {
    }

    private void initValue() {

        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("资格认证信息");
        mcustab.getleftlay().setOnClickListener(this);

        // The request is sent once per onCreate through initValue.
        requestHttpForAttach();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Created during activity construction with the default constructor, so it is bound to the
     * main thread's Looper and its handleMessage runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String key = b.getString("key");
            String data = b.getString("data");
            // For key 1000, data is a JSON object whose "data" field holds a JSON array string.
            // The loop starts at index 1, so element 0 is not examined, and entries without
            // cert_type are skipped.
            if ("1000".equals(key)) {

                try {
                    JSONObject jo = new JSONObject(data);
                    JSONArray jo_array = new JSONArray(jo.getString("data"));

                    for (int i = 1; i < jo_array.length(); i++) {
                        JSONObject jo2 = jo_array.getJSONObject(i);
                        if (jo2.has("cert_type")) {
                            if ("teachercertpicpath".equals(jo2
                                    .getString("cert_type"))) {
                            }

                            if ("teachercertpicpath".equals(jo2
                                    .getString("cert_type"))) {
                            }

                            if ("teachercertpicpath".equals(jo2
                                    .getString("cert_type"))) {
                            }

                            if ("teachercertpicpath".equals(jo2
                                    .getString("cert_type"))) {
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON in the 1000 branch is only logged; no toast is shown.
                    LogUtil.e(e.getMessage());
                }

            } else if ("1001".equals(key)) {
            } else if ("1002".equals(key)) {
                Toast.makeText(AttachQualificationActivity.this, "collect fail",
                        Toast.LENGTH_LONG).show();
            } else if ("1003".equals(key)) {
                Toast.makeText(AttachQualificationActivity.this,
                        "collect success", Toast.LENGTH_LONG).show();
            }

            super.handleMessage(msg);
        }
    };

    public void requestHttpForAttach() {

        try {
            String httpUrl = "ubus/services/PerformJsonRequest";
            JSONObject jo = new JSONObject();
            // On a new object, accumulate behaves like put, since neither key exists yet.
            jo.accumulate("method", "getCertStatus");
            jo.accumulate("token", GlobalCache.getInstance().getToken());
            HttpUtils_2.postAndParse2(this, httpUrl, jo.toString(),
                    new IHttpCallback() {
                        @Override
                        public void httpCallback(int status, String response) {
                            LogUtil.d("attachqualification====status:" + status
                                    + "," + response);
                            Bundle b = new Bundle();
                            Message m = mHandler.obtainMessage();
                            // Any status other than 200 sends key 1002 with the raw response.
                            if (status != 200) {
                                b.putString("data", response);
                                b.putString("key", "1002");
                                m.setData(b);
                                m.sendToTarget();
                            } else {
                                try {
                                    JSONObject re_jo = new JSONObject(response);
                                    // Only a JSON status exactly equal to "ok" sends 1003; any
                                    // other status or a missing field sends no message, so the
                                    // user sees nothing.
                                    if (re_jo.has("status")
                                            && re_jo.get("status").equals("ok")) {
                                        b.putString("data", response);
                                        b.putString("key", "1003");
                                        m.setData(b);
                                        m.sendToTarget();
                                    }
                                } catch (JSONException e) {
                                    LogUtil.e(e.getMessage());
                                }
                            }

                        }
                    });
        } catch (Exception e) {
            // Errors while building or sending the request are logged and otherwise ignored.
            Log.i(getClass().getName(), e.getMessage());
        }
    }
}
