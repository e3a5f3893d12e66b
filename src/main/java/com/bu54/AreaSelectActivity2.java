/*
 * A simpler city picker that lists only the areas returned by the server. onCreate shows the
 * caller's current area name, and getArea posts the request. The callback wraps the returned list
 * in AreaAdapter and sets it on the list. Tapping a row stores that area's city code in
 * GlobalCache, returns the AreaResponse as "selectAreaData" with RESULT_OK, and finishes.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.net.vo.AreaResponse;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.List;

public class AreaSelectActivity2 extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomActionbar mcustab = new CustomActionbar();

    private TextView mTextViewCurrentArea;

    private ListView mListViewAreas;

    private AreaAdapter mAdapter;

    /**
     * Set in onCreate before any request is sent, and used by AreaAdapter.getView to inflate rows.
     */
    LayoutInflater layoutInflater;

    /**
     * Null until the response arrives; rows exist only after the adapter is set from it, so
     * onItemClick can index it directly.
     */
    List<AreaResponse> mAreaData;

    private BuProcessDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);

        layoutInflater = getLayoutInflater();
        initView();

        String currentAreaName = getIntent().getStringExtra("currentAreaName");
        mTextViewCurrentArea.setText("当前城市：" + currentAreaName);
        mListViewAreas.setOnItemClickListener(this);

        getArea();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // There is no header view here, so the list position is the index into mAreaData.
        AreaResponse metaArea = mAreaData.get(position);
        // The integer city code is turned into a string for the cache.
        GlobalCache.getInstance().setCurrentCityCode(""+metaArea.getCity_code());
        Intent data = new Intent();
        data.putExtra("selectAreaData", metaArea);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initView() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("选择城市");
        mcustab.getleftlay().setOnClickListener(this);

        mTextViewCurrentArea = (TextView) findViewById(R.id.textview_current_area);
        mListViewAreas = (ListView) findViewById(R.id.listview_areas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_standard_leftlay: {
            finish();
            break;
        }
        }
    }

    private void getArea() {

        mDialog = BuProcessDialog.showDialog(this);

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(this, "api/user/app/getArea/", zJsonRequest,
                onRequestAreaListener);
    }

    /**
     * Same request pattern as AreaSelectActivity: onSuccess fills the list and onFinshed dismisses
     * the dialog once and clears it.
     */
    private BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object object) {
            mAreaData = (List<AreaResponse>) object;
            if (mAreaData != null) {
                mAdapter = new AreaAdapter(mAreaData);
                mListViewAreas.setAdapter(mAdapter);
            }
        }

        @Override
        public void onFinshed(int statusCode, Object object) {
            super.onFinshed(statusCode, object);
            if (mDialog != null) {
                mDialog.cancel();
                mDialog = null;
            }
        }
    };

    /**
     * Keeps its own reference to the list it was built with; getCount returns 0 when that list is
     * null.
     */
    class AreaAdapter extends BaseAdapter {

        private List<AreaResponse> mAreaData;

        public AreaAdapter(List<AreaResponse> list) {
            mAreaData = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView.
            View view = layoutInflater.inflate(
                    R.layout.layout_item_list_area_select, null);
            TextView textViewAreaName = (TextView) view
                    .findViewById(R.id.textview_area_name);
            AreaResponse metaArea = mAreaData.get(position);
            textViewAreaName.setText(metaArea.getCity());
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mAreaData.get(position);
        }

        @Override
        public int getCount() {
            return mAreaData == null ? 0 : mAreaData.size();
        }
    }
}
