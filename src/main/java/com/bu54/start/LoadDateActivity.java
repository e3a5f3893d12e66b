/*
 * Runs the startup stage: it fetches server addresses, then requests metadata, areas and the web
 * address, and signs a saved account in again. Every network result is turned into a message code
 * for the handler. 60001 or 10003 follow the address request, 10 means the metadata step is done,
 * and 10000 means the sign-in step is done, whether it succeeded or failed. The isMeta and isLogin
 * flags record the last two codes, and finishThis navigates to MainActivity or the introduction
 * only once both are true. A separate payment-config query runs on each onStart.
 */
package com.bu54.start;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bu54.BaseActivity;
import com.bu54.MainActivity;
import com.bu54.application.Controller;
import com.bu54.bean.Account;
import com.bu54.chat.utils.ChatLoginUtil;
import com.bu54.db.MetaArea;
import com.bu54.db.MetaDbManager;
import com.bu54.handler.IHttpCallback;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.ConfigVO;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.ConnectionDevice;
import com.bu54.util.Constants;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.RefreshMetaData;
import com.bu54.util.SafeSharePreferenceUtil;
import com.bu54.util.UtilSharedPreference;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDateActivity extends BaseActivity {
    private Context context;
    /**
     * Read from the launch intent in onCreate (2 when absent) and passed on unchanged to
     * MainActivity.
     */
    private int flag;
    private ProgressBar pb;
    private ImageView image_anim;
    private final String mPageName = "LoadDateActivity";

    private SharedPreferences mSharedPref;

    /**
     * isMeta is set by message 10 and isLogin by message 10000; whichever arrives second calls
     * finishThis, so their order does not matter.
     */
    private boolean isMeta = false;
    private boolean isLogin = false;
    /**
     * The version to persist when message 10 arrives. It starts as the stored value loaded in
     * onCreate and is replaced by the server's value only when that value is strictly newer.
     */
    private long mMetaVersion = 0;
    /**
     * tag and achievements are filled from the sign-in response's params object and reset to "" or
     * 0 when reading that entry throws.
     */
    private String tag = "";
    private int achievements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(false);
        context = LoadDateActivity.this;
        GlobalUtils.setContext(getApplicationContext());
        hideActionBar();

        setContentView(R.layout.load_date);
        context = this;
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setVisibility(View.VISIBLE);
        flag = getIntent().getIntExtra("flag", 2);
        // First request of the chain: nothing else starts until ServerIpCallBack posts 60001 or
        // 10003, and both of those lead to initDate.
        getServerIp();

        LocationUtil.start();
        mMetaVersion = UtilSharedPreference.getLongValue(LoadDateActivity.this, "meta_version");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the isWeixinOk preference is refreshed
        // whenever the activity becomes visible.
        getWeixinIsOk();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(context);
    }

    /**
     * Sends the metadata, area and web-address requests, then chooses the sign-in path. A logout
     * flag, an empty stored account or unparsable account JSON skip sign-in by sending 10000 at
     * once, which leaves only the metadata step to wait for.
     */
    private void initDate() {
        ConnectionDevice.connectDevic(context);
        // The handler is passed to RefreshMetaData here; the newer-version branch of
        // VersionInfoCallBack sends no message 10 itself.
        new RefreshMetaData(handler);
        getMetaVersion();
        getArea();
        getWapAddress();
        boolean isLogout = UtilSharedPreference.getBooleanValue(LoadDateActivity.this,
                "isLogout");
        if (isLogout) {
            handler.sendEmptyMessage(10000);
        } else {
            mSharedPref = getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, Context.MODE_PRIVATE);
            String accountText = mSharedPref.getString(Constants.PREFRENCE_NAME_ACCOUNT, "");
            if (TextUtils.isEmpty(accountText)) {
                handler.sendEmptyMessage(10000);
            } else {
                try {
                    JSONObject jo = new JSONObject(accountText);
                    String account = jo.getString(Constants.PREFRENCE_NAME_USERNAME);
                    String password = jo.getString(Constants.PREFRENCE_NAME_PASSWORD);
                    boolean isChangePwd = UtilSharedPreference.getBooleanValue(LoadDateActivity.this,
                            "isChangePwd");
                    // When isChangePwd is set, MainActivity opens directly and finishThis is
                    // bypassed, so no 10000 is sent and finished stays false.
                    if (!isChangePwd) {
                        login(account, password);
                    } else {
                        Intent intent = new Intent(LoadDateActivity.this, MainActivity.class);
                        intent.putExtra("flag", flag);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                    handler.sendEmptyMessage(10000);
                }
            }
        }
    }

    /**
     * Maps each AreaResponse to a MetaArea, converting city_code to a string and price_rate to a
     * float, and writes the batch in one insertOrUpdateArea call. A null list writes nothing. This
     * request never posts to the handler, so finishThis does not wait for areas.
     */
    private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {

        @Override
        public void onSuccess(int ret, Object obj) {
            List<MetaArea> listA = new ArrayList<>();
            List<AreaResponse> list = (List<AreaResponse>) obj;
            if (list != null) {

                for (AreaResponse v : list) {
                    MetaArea ma = new MetaArea();
                    ma.setCity(v.getCity());
                    ma.setCity_code(v.getCity_code().toString());
                    ma.setId(v.getId());
                    ma.setParent_id(v.getParent_id());
                    ma.setPrice_rate(v.getPrice_rate().floatValue());
                    listA.add(ma);
                }

                MetaDbManager db = MetaDbManager.getInstance(LoadDateActivity.this);
                // Locks the shared MetaDbManager instance, so this write cannot interleave with
                // other code that synchronizes on the same object.
                synchronized (db) {
                    db.insertOrUpdateArea(listA);
                }
            }
        }

    };
    /**
     * Each known key found in the response is written to GlobalCache for the current run and to
     * SafeSharePreferenceUtil to persist it; absent keys leave earlier values alone.
     * thumbnail.host goes to the static HttpUtils_2.THUMBNAIL_HOST instead of GlobalCache.
     */
    private IHttpCallback ServerIpCallBack = new IHttpCallback() {

        @Override
        public void httpCallback(int ret, String response) {
            Log.e("fbb","wap:"+response);
            if (ret == HttpUtils_2.HTTP_STATUS_OK) {
                try {
                    JSONObject res = new JSONObject(response);
                    if (res != null) {
                        if (res.has("file.upload.img")) {
                            GlobalCache.getInstance().setUPLOAD_IMAGE(res.get("file.upload.img").toString());
                            SafeSharePreferenceUtil.saveString("UPLOAD_IMAGE", res.get("file.upload.img").toString());
                        }
                        if (res.has("img.host")) {
                            GlobalCache.getInstance().setURL_IMAGELOAD(res.get("img.host").toString());
                            SafeSharePreferenceUtil.saveString("URL_IMAGELOAD", res.get("img.host").toString());
                        }
                        if (res.has("server.url")) {
                            GlobalCache.getInstance().setSERVER_ADDRESS(res.get("server.url").toString());
                            SafeSharePreferenceUtil.saveString("SERVER_ADDRESS", res.get("server.url").toString());
                        }

                        if (res.has("wap.host")) {
                            GlobalCache.getInstance().setWAP_ADDRESS(res.get("wap.host").toString());
                            SafeSharePreferenceUtil.saveString("WAP_ADDRESS", res.get("wap.host").toString());
                        }

                        if (res.has("thumbnail.host")) {
                            HttpUtils_2.THUMBNAIL_HOST = res.getString("thumbnail.host");
                            SafeSharePreferenceUtil.saveString("thumbnail.host", res.get("thumbnail.host").toString());
                        }
                        // Success leads to initDate through 60001. A non-OK status or a parse
                        // error goes through 10003, which also runs initDate but first hides the
                        // progress bar, so startup continues without the new addresses.
                        handler.sendEmptyMessage(60001);

                        SafeSharePreferenceUtil.saveBoolean("getIpSuccess", true);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(10003);
                }

            } else {
                handler.sendEmptyMessage(10003);
            }
        }

    };

    /**
     * Built as a field with the no-argument constructor, so it is bound to the main thread's
     * looper, where the activity is constructed. Codes: 10000 means sign-in finished, 10 means
     * metadata finished, 60001 means the address fetch succeeded, 10003 means it failed; any other
     * code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    isLogin = true;
                    if(isMeta){
                        finishThis();
                    }
                    break;
                case 10003: {
                    initDate();
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }

                }
                break;
                case 10: {
                    isMeta = true;
                    // Example: with 5 stored and "7" from the server, 7 is saved here; with "5"
                    // from the server, 5 stays. The next launch compares against this saved value.
                    UtilSharedPreference.saveLong(LoadDateActivity.this, "meta_version", mMetaVersion);
                    if (isLogin) {
                        finishThis();
                    }
                }
                break;
                case 60001: {
                    initDate();
                    break;
                }
                default:
                    break;
            }
        }


    };

    boolean finished = false;
    /**
     * Synchronized and guarded by finished, so navigation happens at most once even if 10 or 10000
     * arrives more than once. When "isfirst" equals "1" (the introduction and welcome screens
     * write that value), it opens MainActivity with the original flag. Any other value opens
     * IntroductionPagerActivity without a flag. The activity finishes in both cases.
     */
    private synchronized void finishThis() {
        if(!finished) {
            finished =  true;
            pb.setVisibility(View.INVISIBLE);
            final String isfirst = UtilSharedPreference.getStringValue(context, "isfirst");
            if ("1".equals(isfirst)) {
                Intent intent = new Intent(LoadDateActivity.this, MainActivity.class);
                intent.putExtra("flag", flag);
                startActivity(intent);
            } else {
                Log.d("fbb","finishThis");
                Intent intent = new Intent(LoadDateActivity.this, IntroductionPagerActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Stores the returned string through the static GlobalCache.setWAP_ADDRESS even when it is
     * empty; a non-String result throws ClassCastException, which is caught and printed.
     */
    private BaseRequestCallback WapAddressCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int ret, Object obj) {
            try {
                String wapAddress = (String) obj;
                if (!TextUtils.isEmpty(wapAddress)) {
                    Log.e("fbb", "wap address:" + wapAddress);
                }
                GlobalCache.setWAP_ADDRESS(wapAddress);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int ret, String data) {

        }


    };

    /**
     * Compares the server's metadata version with the stored meta_version. Only a strictly newer
     * value triggers RefreshMetaData.refresh(). Equal or older values, non-numeric text and
     * request errors all send 10 at once, so startup is not held up. Example: with 5 stored,
     * server "7" refreshes, while "5" or "abc" sends 10.
     */
    private BaseRequestCallback VersionInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int ret, Object obj) {
            String strVersion = (String) obj;
            try {
                long longVersion = Long.parseLong(strVersion);
                final long oldVersion = UtilSharedPreference.getLongValue(LoadDateActivity.this, "meta_version");
                if (longVersion > oldVersion) {
                    mMetaVersion = longVersion;
                    RefreshMetaData.refresh();
                } else {
                    handler.sendEmptyMessage(10);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(10);
            }
        }

        @Override
        public void onError(int ret, String data) {
            super.onError(ret, data);
            handler.sendEmptyMessage(10);
        }

    };

    /**
     * Saves isWeixinOk as true when getIfkq() is nonzero and false when it is zero; a null result
     * or an error leaves the previous preference unchanged.
     */
    private BaseRequestCallback WeixinCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int ret, Object obj) {
            ConfigVO vo = (ConfigVO) obj;
            if (vo != null) {
                boolean isOk = (vo.getIfkq() != 0) ? true : false;
                UtilSharedPreference.saveBoolean(LoadDateActivity.this, "isWeixinOk", isOk);
            }
        }

        @Override
        public void onError(int ret, String data) {
            super.onError(ret, data);
        }

    };


    private void getMetaVersion() {
        SnRatingParamVO vo = new SnRatingParamVO();
        vo.setType("2");
        ZJsonRequest request = ZJsonRequest.getDefault();
        com.bu54.util.HttpUtils_2.httpPost(this, HttpUtils_2.FUNCTION_META_VERSION, request, VersionInfoCallBack);
    }

    /**
     * Posts an empty JSON object to SERVER_HOST; the reply is handled by ServerIpCallBack.
     */
    private void getServerIp() {
        JSONObject jo = new JSONObject();
        HttpUtils_2.postAndParse3(this, com.bu54.util.HttpUtils_2.SERVER_HOST, jo.toString(), ServerIpCallBack);
    }

    private void getWapAddress() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        com.bu54.util.HttpUtils_2.httpPost(this, HttpUtils_2.FUNCTION_WAP_ADDRESS, request, WapAddressCallBack);
    }

    private void getArea() {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        com.bu54.util.HttpUtils_2.httpPost(context, HttpUtils_2.FUNCTION_META_AREA, zJsonRequest,
                onRequestAreaListener);
    }

    /**
     * Sends the account name, the GlobalUtils.getMD5forPassword value of the stored password, and
     * the yid. Any exception while building or sending counts as a finished sign-in and sends
     * 10000, so startup is not blocked.
     */
    private void login(String accountName, String password) {
        try {
            String httpUrl = HttpUtils_2.FUNCTION_SIGNIN_NEW;
            JSONObject jo = new JSONObject();
            jo.accumulate("useraccount", accountName);
            jo.accumulate("pwd", GlobalUtils.getMD5forPassword(password));
            jo.accumulate("yid", GlobalUtils.getYid());
            com.bu54.util.HttpUtils_2.postAndParse2(context, httpUrl, jo.toString(), loginCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(10000);

        }
    }

    /**
     * Every outcome other than a valid account sends 10000 directly. The successful path reaches
     * 10000 through detailInfoCallBack instead, so every path ends with isLogin set.
     */
    private IHttpCallback loginCallBack = new IHttpCallback() {

        @Override
        public void httpCallback(int ret, String response) {
            if (ret == HttpUtils_2.HTTP_STATUS_OK) {
                try {
                    JSONObject res = new JSONObject(response);
                    // getJSONObject throws when params is missing; that lands in the outer catch,
                    // which sends 10000 before status is checked.
                    if (res.getJSONObject("params") != null) {
                        try {
                            if (res.getJSONObject("params").has("tag")) {
                                tag = res.getJSONObject("params").get("tag").toString();
                            }
                        } catch (Exception e) {
                            tag = "";
                        }

                        try {
                            if (res.getJSONObject("params").has("achievenum")) {
                                achievements = res.getJSONObject("params").getInt("achievenum");
                            }
                        } catch (Exception e) {
                            achievements = 0;
                        }

                    }

                    boolean set = UtilSharedPreference.getBooleanValue(LoadDateActivity.this, "set");
                    // When the "set" preference is false, "dismiss" is cleared to an empty string
                    // on every parsed sign-in response, whatever the status.
                    if (!set) {
                        UtilSharedPreference.saveString(LoadDateActivity.this, "dismiss", "");
                    }

                    if (res.has("status")) {
                        if (res.get("status").equals("ok")) {
                            Account mAccount = Account.generateAccount(response);
                            if (mAccount != null) {
                                GlobalCache.getInstance().setAccount(mAccount);
                                // Chat login uses the user id as a string; the detail request that
                                // follows is what eventually sends 10000.
                                ChatLoginUtil.chatLogin(LoadDateActivity.this, mAccount.getUserId() + "");
                                requestAccountDetail();
                            } else {
                                handler.sendEmptyMessage(10000);
                            }
                        } else {
                            handler.sendEmptyMessage(10000);
                        }
                    } else {
                        handler.sendEmptyMessage(10000);
                    }
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                    handler.sendEmptyMessage(10000);
                }
            } else {
                handler.sendEmptyMessage(10000);
            }
        }

    };

    private void requestAccountDetail() {
        DetailRequest teacherInfoRequest = new DetailRequest();
        teacherInfoRequest.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);
        com.bu54.util.HttpUtils_2.httpPost(LoadDateActivity.this, HttpUtils_2.FUNCTION_TEACHER_PROFILE_DETAIL, zJsonRequest,  detailInfoCallBack);
    }

    /**
     * Attaches the returned TeacherDetail to the cached account, calls
     * Controller.notifyLoginSuccess, then sends 10000. On error the sign-in still counts as
     * finished, but no success notification is made.
     */
    private BaseRequestCallback detailInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int ret, Object obj) {

            Account account = GlobalCache.getInstance().getAccount();
            account.isTeacher();
            TeacherDetail detail = (TeacherDetail) obj;
            account.setTeacherDetail(detail);
            Controller.getInstance().notifyLoginSuccess(account);
            handler.sendEmptyMessage(10000);

        }

        @Override
        public void onError(int ret, String data) {
            super.onError(ret, data);
            handler.sendEmptyMessage(10000);
        }

    };

    private void getWeixinIsOk() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        // Uses a literal path rather than an HttpUtils_2 constant; the reply goes to
        // WeixinCallBack.
        HttpUtils_2.httpPost(this, "/api/pay/iskq", request, WeixinCallBack);
    }

}
