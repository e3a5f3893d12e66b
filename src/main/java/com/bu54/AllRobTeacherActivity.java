/*
 * Shows a paged list of teachers fetched from the "api/search/" endpoint, filtered by criteria
 * copied from the launching intent's extras. Pull-to-refresh resets to page 1 and load-more
 * requests the next page; both go through getTeacherList, whose callback appends to mList and
 * advances pageIndex. These three pieces of state are shared between the list listener, the
 * request builder and the callback. Tapping a row opens the teacher detail screen for a result,
 * and a success flag from it is passed back up. A bottom button opens a phone-number dialog that
 * posts a grab request and shows a result dialog that closes this screen.
 */
package com.bu54;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.AllRobTeacherAdapter;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LocationUtil;
import com.bu54.util.TimeUtil;
import com.bu54.util.Util;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AllRobTeacherActivity extends BaseActivity implements
        View.OnClickListener {

    private AllRobTeacherAdapter mAdapter;
    private XListView mListView;
    private Button mButton;
    private CustomActionbar mcustab = new CustomActionbar();

    /**
     * Backing rows for the adapter; the same list object is handed to the adapter in initViews and
     * again after every successful page load.
     */
    private List<SearchResponse> mList = new ArrayList<SearchResponse>();
    /**
     * Next page to request; starts at 1, is reset to 1 by refresh, and advances only after a
     * non-empty page arrives, so an empty or failed load retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Sent as the per-page count of every search request.
     */
    private static final int PAGE_SIZE = 12;
    /**
     * Set by pull-to-refresh and cleared by the first non-empty response, which is when old rows
     * are dropped; an empty refresh result leaves the old rows in place.
     */
    private boolean isRefresh;

    /**
     * Default to empty rather than null because setRequestData sends both prices unconditionally,
     * unlike the other filters.
     */
    private String priceMx = "";
    private String priceMi = "";

    // 以下是请求数据
    private String subjectCode;
    /**
     * Each of these stays null unless the matching intent extra is present; setRequestData skips
     * empty ones and the detail screen receives them as they are.
     */
    private String gradeCode;
    private String gradeName;
    private String latitude;
    private String longitude;
    private String mobileNum;
    private String stuType;
    private String gender;// 老师性别
    private String date;
    private String adress;
    private String type;
    private String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allrob_teacher);
        // Must run before getTeacherList, since the request is built from the fields it fills.
        getIntentData();
        initActionBar();
        initViews();
        // Dismissed in listCallback.onFinshed once the first page request completes.
        showProgressDialog();
        getTeacherList();
    }

    /**
     * Copies each extra only when present; note the key names differ from some fields, e.g.
     * "priceMax" fills priceMx and "mobile" fills mobileNum.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("subjectcode")) {
            subjectCode = intent.getStringExtra("subjectcode");
        }
        if (intent.hasExtra("gradecode")) {
            gradeCode = intent.getStringExtra("gradecode");
        }
        if (intent.hasExtra("gradeName")) {
            gradeName = intent.getStringExtra("gradeName");
        }
        if (intent.hasExtra("latitude")) {
            latitude = intent.getStringExtra("latitude");
        }
        if (intent.hasExtra("longitude")) {
            longitude = intent.getStringExtra("longitude");
        }
        if (intent.hasExtra("priceMax")) {
            priceMx = intent.getStringExtra("priceMax");
        }
        if (intent.hasExtra("priceMin")) {
            priceMi = intent.getStringExtra("priceMin");
        }
        if (intent.hasExtra("mobile")) {
            mobileNum = intent.getStringExtra("mobile");
        }
        if (intent.hasExtra("stuType")) {
            stuType = intent.getStringExtra("stuType");
        }
        if (intent.hasExtra("gender")) {
            gender = intent.getStringExtra("gender");
        }

        if (intent.hasExtra("date")) {
            date = intent.getStringExtra("date");
        }

        if (intent.hasExtra("adress")) {
            adress = intent.getStringExtra("adress");
        }

        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        if (intent.hasExtra("level")) {
            level = intent.getStringExtra("level");
        }
    }

    // 修改掉actionbar标题显示
    private void initActionBar() {
        mcustab.init(AllRobTeacherActivity.this, getSupportActionBar(), 5);
        mcustab.setTitleText("老师列表");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.getrightlay().setVisibility(View.GONE);
    }

    private void initViews() {
        mButton = (Button) findViewById(R.id.button);
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setXListViewListener(listViewListener);
        mListView.setOnItemClickListener(itemOnclik);
        mAdapter = new AllRobTeacherAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mButton.setOnClickListener(this);
        findViewById(R.id.button_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the action bar's left area and the search button close the screen without setting a
        // result.
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.button_search:
                finish();
                break;

            case R.id.button:// 推荐老师
                MobclickAgent.onEvent(AllRobTeacherActivity.this, "dbmy");
                showRecommendedDialog();
                break;

            default:
                break;
        }
    }


    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Restarts paging at the first page; the flag tells listCallback to replace rather
            // than append rows.
            pageIndex = 1;
            isRefresh = true;
            getTeacherList();
        }

        @Override
        public void onLoadMore() {
            // pageIndex already points past the last page loaded, so this fetches the following
            // page.
            getTeacherList();
        }
    };
    private final AdapterView.OnItemClickListener itemOnclik = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position 0 is the XListView header, so row position - 1 indexes mList.
            String teacher_id = mList.get(position - 1).getUser_id();
            Intent i = new Intent(AllRobTeacherActivity.this,
                    TeacherDeatailActivity.class);
            i.putExtra("teacherId", teacher_id);
            // Besides the teacher id, the detail screen gets every search criterion so it can
            // carry the same context.
            i.putExtra("isSysTeacher", true);
            i.putExtra("subjectcode", subjectCode);
            i.putExtra("gradecode", gradeCode);
            i.putExtra("gradeName", gradeName);
            i.putExtra("adress", adress);
            i.putExtra("date", date);
            i.putExtra("mobile", mobileNum);
            i.putExtra("type", type);
            i.putExtra("level", level);
            // latitude and longitude are Strings, so String.valueOf yields the text "null" when
            // the extra was absent.
            i.putExtra("latitude", String.valueOf(latitude));
            i.putExtra("longitude", String.valueOf(longitude));
            // Request code 1001 is the one checked in onActivityResult.
            startActivityForResult(i, 1001);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply whose "issuccess" extra is true closes this list, re-sending the
        // same flag as this activity's result so the caller sees the success too; any other reply
        // leaves the list open.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean issuccess = data.getBooleanExtra("issuccess", false);
                if (issuccess) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra(
                            "issuccess", true));
                    finish();
                }
            }
        }
    }

    /**
     * Stops both indicators since the caller does not track which gesture started the load; the
     * last-refresh time is updated only for refreshes.
     */
    private void onLoad(XListView v, boolean isRefresh) {
        v.stopRefresh();
        v.stopLoadMore();
        if (isRefresh)
            v.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
    }

    private void showRecommendedDialog() {
        View v = View.inflate(this, R.layout.dialog_recommended, null);
        final EditText mEditMobile = (EditText) v
                .findViewById(R.id.view_mobilenum);
        final Button mButtonCall = (Button) v.findViewById(R.id.buttoncall);
        final Button mButtonOK = (Button) v.findViewById(R.id.buttonok);

        // The number field is made visible only when no mobile number came from the intent;
        // otherwise the intent's number is used on confirm.
        if (TextUtils.isEmpty(mobileNum))
            mEditMobile.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setView(v).create();
        dialog.show();
        // Places a call through Util.call and closes the dialog, without sending any request.
        mButtonCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AllRobTeacherActivity.this, "bwtjzdddh");
                Util.call(AllRobTeacherActivity.this);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
        mButtonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With an intent number the request goes out at once; otherwise the typed number
                // must be non-empty and pass isValidMobileNo, each failure showing its own toast
                // and keeping the dialog open.
                if (!TextUtils.isEmpty(mobileNum)) {
                    requestGrabTeacher(mobileNum);
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                } else {
                    if (TextUtils.isEmpty(mEditMobile.getText().toString()
                            .trim())) {
                        Toast.makeText(AllRobTeacherActivity.this, "请输入手机号码",
                                Toast.LENGTH_SHORT).show();
                    } else if (!isValidMobileNo(mEditMobile.getText()
                            .toString().trim())) {
                        Toast.makeText(AllRobTeacherActivity.this, "请输入正确的手机号码",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        requestGrabTeacher(mEditMobile.getText().toString()
                                .trim());
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    }
                }
            }
        });
    }


    /**
     * Accepts exactly 11 digits beginning with 1, the anchors making find() match the whole
     * string: "10000000000" passes, while "20000000000", a 10-digit string or one with a leading
     * "+" fails.
     */
    private boolean isValidMobileNo(String MobileNo) {
        String regExp = "^[1]\\d{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(MobileNo);
        return m.find();
    }


    /**
     * Shown on a successful grab request; its OK button closes the dialog and then finishes this
     * activity.
     */
    private void showResult() {
        View layout = View.inflate(this, R.layout.dialog_grabteacher_result, null);
        Button button = (Button) layout
                .findViewById(R.id.dialog_grab_ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setView(layout).create();
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                finish();
            }
        });
    }

    /**
     * Optional filters are set only when non-empty, while both prices are always sent, possibly as
     * empty strings.
     */
    private void setRequestData(SearchRequest rq) {
        if (!TextUtils.isEmpty(subjectCode))
            rq.setSubject(subjectCode);
        if (!TextUtils.isEmpty(gradeCode))
            rq.setGrade(gradeCode);
        if (!TextUtils.isEmpty(gender))
            rq.setGender(gender);
        if (!TextUtils.isEmpty(stuType))
            rq.setRtype(stuType);
        if (!TextUtils.isEmpty(adress))
            rq.setAddress(adress);
        if (!TextUtils.isEmpty(date))
            rq.setDoor_time(date);
        if (!TextUtils.isEmpty(mobileNum))
            rq.setPhone(mobileNum);
        if (!TextUtils.isEmpty(level))
            rq.setTemp_level(level);
        rq.setPrice_max(priceMx);
        rq.setPrice_min(priceMi);
        // Coordinates from the intent are used only when both are present; if either is missing,
        // both come from the current location.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            rq.setLat(latitude);
            rq.setLon(longitude);
        } else {
            rq.setLat(LocationUtil.getCurrentLocation().getLatitude() + "");
            rq.setLon(LocationUtil.getCurrentLocation().getLongitude() + "");
        }
    }

    /**
     * A successful grab request shows the result dialog; errors go to the base callback's
     * handling.
     */
    public BaseRequestCallback suCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            showResult();
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
        }

        @Override
        public void onFinshed(int status, Object object) {
        }
    };

    /**
     * The area and coordinates always come from the current location, not from the intent's
     * latitude and longitude.
     */
    private void requestGrabTeacher(String mobile) {
        StudentProfileSVO request = new StudentProfileSVO();
        request.setArea(LocationUtil.getCurrentLocation().getCity());
        // The account's Chinese name is attached only when an account exists and its name is
        // non-empty.
        if (GlobalCache.getInstance().getAccount() != null
                && !TextUtils.isEmpty(GlobalCache.getInstance().getAccount()
                .getChinaName()))
            request.setC_name(GlobalCache.getInstance().getAccount()
                    .getChinaName());
        request.setPri_mobile(mobile);
        request.setFrom_id("android");
        request.setLatitude(BigDecimal.valueOf(LocationUtil.getCurrentLocation().getLatitude()));
        request.setLongitude(BigDecimal.valueOf(LocationUtil.getCurrentLocation().getLongitude()));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("StudentProfileSVO");
        HttpUtils_2.httpPost(AllRobTeacherActivity.this,
                "api/student/help/second/grab/teacher", zJsonRequest,
                suCallBack);
    }

    // 获取推荐老师列表
    public void getTeacherList() {
        SearchRequest searchRequest = new SearchRequest();
        // Paging fields: count per page and the page number held in pageIndex.
        searchRequest.setC(PAGE_SIZE);
        searchRequest.setP(pageIndex);
        searchRequest.setStyle("1");
        // The area is the cached current city code, set before setRequestData adds the remaining
        // filters.
        searchRequest.setArea(GlobalCache.getInstance().getCurrentCityCode());

        setRequestData(searchRequest);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(searchRequest);

        // The token is attached only when one is cached, so anonymous searches still go out
        // without it.
        if (!TextUtils.isEmpty(GlobalCache.getInstance().getToken())) {
            zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        }

        zJsonRequest.setObjId("SearchRequest");
        HttpUtils_2.httpPost(AllRobTeacherActivity.this, "api/search/",
                zJsonRequest, listCallback);
    }

    private BaseRequestCallback listCallback = new BaseRequestCallback() {
        // Remembers that onSuccess consumed a refresh, because isRefresh is already false by the
        // time onFinshed runs and the refresh time would otherwise be skipped.
        private boolean refreshed;

        @Override
        public void onSuccess(int status, Object object) {
            List<SearchResponse> list = (List<SearchResponse>) object;
            // A non-empty page reveals the bottom layout and is appended; an empty one or null
            // shows the search icon and service layout instead and leaves mList and pageIndex
            // untouched.
            if (null != list && list.size() > 0) {
                findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
                if (isRefresh) {
                    mList.clear();
                    refreshed = true;
                    isRefresh = false;
                }
                mList.addAll(list);
                if (list.size() < 10) {
                }
                // Re-hands the grown list to the adapter, then resizes the ListView so every row,
                // including the new ones, is laid out at full height.
                mAdapter.setmList(mList);
                setListViewHeight(mListView);
                pageIndex++;
            } else {
                findViewById(R.id.search_icon).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_bottom_service).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
        }

        // Hides the progress dialog and both load indicators, then resets refreshed so a later
        // load-more does not stamp a refresh time.
        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissProgressDialog();
            onLoad(mListView, refreshed || isRefresh);
            refreshed = false;
        }
    };

    /**
     * Sizes the ListView to the sum of its rows plus the dividers between them, e.g. 3 rows of
     * 100px with a 2px divider give 300 + 2 × 2 = 304px.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Uses whatever count the list's own adapter reports, so every view it supplies is
        // measured.
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size rather
            // than one limited by the list's current bounds.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }


}
