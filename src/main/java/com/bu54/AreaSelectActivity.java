/*
 * Lets the user pick a city and returns the choice to the caller through the activity result. The
 * choices are an alphabetical list from the local city database, a button for the located city, a
 * search screen, and a grid of hot cities fetched from the server. onCreate reads the current
 * location and computes button sizes, then builds the list header and a map from each first letter
 * to its position, which the side letter bar uses to jump. It then requests the hot cities, and
 * the response callback fills the header with buttons three per row. Every pick path stores the
 * city code in GlobalCache, puts an AreaResponse under "selectAreaData" with RESULT_OK, and
 * finishes. The letter overlay is added to the WindowManager in initView and removed in onDestroy.
 */
package com.bu54;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.adapter.SortCityAdapter;
import com.bu54.bean.City;
import com.bu54.db.CityDbHelper;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.LocationUtil;
import com.bu54.util.Util;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.LetterAlistView;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AreaSelectActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomActionbar mcustab = new CustomActionbar();

    private TextView mEditTextSearch;

    private ListView mListViewAreas;

    private LetterAlistView mLetterAlisViewAreas;

    private SortCityAdapter mAdapter;

    View mHeadView;

    Button mHeadButtonLocationCity;

    LinearLayout mHeadLayoutHotCitys;

    LayoutInflater layoutInflater;

    /**
     * Hot cities from the server response; null until onSuccess runs, and only then are header
     * buttons built.
     */
    List<AreaResponse> mAreaData;

    private BuProcessDialog mDialog;

    /**
     * Row currently being filled by updateHeadView; a new row replaces it before every third city.
     */
    private LinearLayout mCacheHeadLayout;

    String dingweiCity;

    String dingweiCityCode;

    /**
     * Sorted cities backing the adapter; list positions are offset by one from these indices
     * because of the header view.
     */
    ArrayList<City> allCitys;

    private TextView overlay; // 对话框首字母textview

    private OverlayThread overlayThread; // 隐藏首字母对话框

    /**
     * Maps a first letter to the index in allCitys of the first city starting with it; the index
     * does not count the header.
     */
    private HashMap<String, Integer> mPositionMap;

    /**
     * Button sizes in pixels; onCreate computes them before initView, because initView sizes the
     * location button with buttonWidth.
     */
    private int buttonWidth;

    private int buttonMargin;

    private int buttonHeight;

    /**
     * Main-thread handler, created in initView, that posts overlayThread to hide the letter
     * overlay after a delay.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        LocationUtil.BuLocation currentLocation = LocationUtil
                .getCurrentLocation();
        dingweiCity = LocationUtil.getCurrentLocation().getCity();
        dingweiCityCode = currentLocation.getCityCode();
        buttonHeight = (int) getResources().getDimension(
                R.dimen.edge_distance_longer_40dp);
        buttonMargin = (int) getResources().getDimension(
                R.dimen.edge_distance_normal);
        // Subtracts two outer margins, two long edge distances and one longer_more distance from
        // the screen width, then divides by three so that three buttons fit a row; e.g. 1080 - 40
        // - 60 - 60 = 920, and 920 / 3 = 306 after integer division.
        buttonWidth = (Util.getScreenWidth(this) - buttonMargin * 2
                - (int) getResources().getDimension(
                        R.dimen.edge_distance_long)
                * 2 - (int) getResources().getDimension(
                R.dimen.edge_distance_longer_more)) / 3;

        // Must run after the size fields are set and before the header is added to the list below,
        // since it inflates mHeadView.
        initView();

        allCitys = CityDbHelper.getInstance().getAllCitysSortByFristWord();

        // Because the list is sorted by first word, equal letters form runs, and only the first
        // index of each run is stored; e.g. first words a, a, b give a→0 and b→2. Empty first
        // words are skipped, and the comparison ignores case.
        String preFristWord = "";
        mPositionMap = new HashMap<>();
        for (int i = 0; i < allCitys.size(); i++) {
            City city = allCitys.get(i);
            if (!TextUtils.isEmpty(city.fristWord)
                    && !preFristWord.equalsIgnoreCase(city.fristWord)) {
                mPositionMap.put(city.fristWord, i);
                preFristWord = city.fristWord;
            }
        }
        // The adapter receives the start index of every letter section.
        Collection<Integer> values = mPositionMap.values();
        mAdapter = new SortCityAdapter(this, allCitys, values);
        // The header is attached before setAdapter; it occupies list position 0, which onItemClick
        // and the letter jump both compensate for.
        mListViewAreas.addHeaderView(mHeadView);
        mListViewAreas.setAdapter(mAdapter);

        mLetterAlisViewAreas.setOnTouchingLetterChangedListener(new LetterAlistView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (TextUtils.isEmpty(s))
                    return;
                // The touched letter is lowercased before lookup, so only letters stored in
                // lowercase form in the map lead to a jump; letters with no cities return without
                // scrolling.
                Integer position = mPositionMap.get(s.toLowerCase());
                if (position == null || position == -1)
                    return;
                // 该字母首次出现的位置
                mListViewAreas.setSelection(position + mListViewAreas.getHeaderViewsCount());
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling the pending hide first restarts the timer, so the overlay stays
                // visible until 1.5 seconds after the last letter change.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        });

        // Runs after the header is attached so that updateHeadView can add hot-city rows to it
        // when the response arrives.
        getArea();
    }

    private void initView() {
        initActionBar();
        initOverlay();
        handler = new Handler();
        overlayThread = new OverlayThread();
        mEditTextSearch = (TextView) findViewById(R.id.edittext_search);
        mListViewAreas = (ListView) findViewById(R.id.listview_areas);
        mLetterAlisViewAreas = (LetterAlistView) findViewById(R.id.cityLetterListView);
        mHeadView = getLayoutInflater().inflate(
                R.layout.layout_area_select_listview_header, null);
        mHeadButtonLocationCity = (Button) mHeadView
                .findViewById(R.id.button_mylocation_city);
        mHeadLayoutHotCitys = (LinearLayout) mHeadView
                .findViewById(R.id.layout_hot_citys);
        // The button shows the name passed in by the caller, but clicking it returns the city from
        // LocationUtil, not this text.
        String currentAreaName = getIntent().getStringExtra("currentAreaName");
        mHeadButtonLocationCity.setText(currentAreaName);
        android.view.ViewGroup.LayoutParams params = mHeadButtonLocationCity.getLayoutParams();
        params.width = buttonWidth;
        mHeadButtonLocationCity.setLayoutParams(params);

        mListViewAreas.setOnItemClickListener(this);
        mEditTextSearch.setOnClickListener(this);
        mHeadButtonLocationCity.setOnClickListener(this);
    }

    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("选择城市");
        mcustab.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 列表第一项是头部视图
        int index = position - 1;
        if (index >= 0) {
            City city = allCitys.get(index);
            Intent data = new Intent();
            AreaResponse metaArea = new AreaResponse();
            metaArea.setCity(city.areaName);
            // new Integer parses the area code string and throws NumberFormatException if it is
            // not numeric.
            metaArea.setCity_code(new Integer(city.areaCode));
            GlobalCache.getInstance().setCurrentCityCode(city.areaCode);
            data.putExtra("selectAreaData", metaArea);
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay: {
                finish();
                break;
            }
            case R.id.edittext_search: {
                Intent intent = new Intent(AreaSelectActivity.this,
                        SearchCityActivity.class);
                // Request code 10001 is matched in onActivityResult, where the searched city is
                // returned the same way as a list pick.
                startActivityForResult(intent, 10001);
                break;
            }
            case R.id.button_mylocation_city: {
                Intent data = new Intent();
                AreaResponse metaArea = new AreaResponse();
                metaArea.setCity(LocationUtil.getCurrentLocation().getCity());
                metaArea.setCity_code(new Integer(LocationUtil
                        .getCurrentLocation().getCityCode()));
                GlobalCache.getInstance().setCurrentCityCode(
                        LocationUtil.getCurrentLocation().getCityCode());
                data.putExtra("selectAreaData", metaArea);
                setResult(RESULT_OK, data);
                finish();
                break;
            }
        }
    }

    /**
     * 初始化汉语拼音首字母弹出提示框
     */
    private void initOverlay() {
        // Inflates the letter overlay into its own window that is neither touchable nor focusable,
        // so touches pass through to the list; it starts invisible.
        overlay = (TextView) LayoutInflater.from(this).inflate(
                R.layout.layout_sort_city_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    protected void onDestroy() {
        // The view was added to the window manager directly, so it must be removed before the
        // activity goes away.
        if (overlay != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
        }
        super.onDestroy();
    }

    /**
     * A Runnable, not a thread; handler runs it on the main thread to hide the overlay.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }

    }

    private void getArea() {

        // The progress dialog stays open until onFinshed cancels it.
        mDialog = BuProcessDialog.showDialog(this);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(this, "api/user/app/getArea/", zJsonRequest,
                onRequestAreaListener);
    }

    private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object object) {
            mAreaData = (List<AreaResponse>) object;
            if (mAreaData != null) {
                updateHeadView();
            }
        }

        @Override
        public void onFinshed(int statusCode, Object object) {
            // Clearing mDialog after cancelling means a later finish callback finds null and does
            // nothing.
            super.onFinshed(statusCode, object);
            if (mDialog != null) {
                mDialog.cancel();
                mDialog = null;
            }
        }
    };

    /**
     * Lays hot cities out three per row: an index with i % 3 == 0 starts a new row, and i % 3 == 1
     * is the middle button with margins on both sides. E.g. five cities give rows 0,1,2 and 3,4.
     */
    private void updateHeadView() {

        // 热门城市按每行三个排列
        for (int i = 0; i < mAreaData.size(); i++) {
            final AreaResponse area = mAreaData.get(i);
            if (i % 3 == 0) {
                mCacheHeadLayout = new LinearLayout(this);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = buttonMargin;
                mHeadLayoutHotCitys.addView(mCacheHeadLayout, params);
            }
            Button button = new Button(this);
            button.setText(area.getCity());
            // The tag carries the AreaResponse so the shared click handler can return it without
            // an index lookup.
            button.setTag(area);
            button.setBackgroundResource(R.drawable.shape_background_roundconner_white);
            button.setTextColor(getResources().getColor(
                    R.color.text_color_black));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.textsize_normal_15sp));
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    buttonWidth, buttonHeight);
            if (i % 3 == 1) {
                params.leftMargin = buttonMargin;
                params.rightMargin = buttonMargin;
            }
            mCacheHeadLayout.addView(button, params);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AreaResponse metaArea = (AreaResponse) v.getTag();
                    GlobalCache.getInstance().setCurrentCityCode(
                            "" + metaArea.getCity_code());
                    Intent data = new Intent();
                    data.putExtra("selectAreaData", metaArea);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001
                && resultCode == RESULT_OK) {
            // SearchCityActivity returns the pick as a Serializable "city" extra; if it is null
            // the screen stays open.
            City city = (City) data.getSerializableExtra("city");
            if (city != null) {
                AreaResponse metaArea = new AreaResponse();
                metaArea.setCity(city.areaName);
                metaArea.setCity_code(new Integer(city.areaCode));
                GlobalCache.getInstance().setCurrentCityCode(city.areaCode);
                Intent data1 = new Intent();
                data1.putExtra("selectAreaData", metaArea);
                setResult(RESULT_OK, data1);
                finish();
            }
        }
    }
}
