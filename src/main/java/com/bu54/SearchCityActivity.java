/*
 * After every edit of the search box, reloads the results from CityDbHelper.getAllCitysByPinyin.
 * The matched City objects are kept in mCitys and their names in the adapter, and the tapped City
 * is returned as a RESULT_OK result. The action bar's back button finishes without setting a
 * result.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.bean.City;
import com.bu54.db.CityDbHelper;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;

/**
 * Searches the local city table by name, pinyin or initials; the tapped city goes back to
 * AreaSelectActivity as "city".
 */
public class SearchCityActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, AdapterView.OnItemClickListener {

    private CustomActionbar mcustab = new CustomActionbar();
    private ArrayAdapter<String> mAdapter;
    /**
     * Holds the City objects in the same order as the adapter's names, so one list position
     * indexes both. Each search replaces it with a new list.
     */
    private ArrayList<City> mCitys = new ArrayList<City>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        mcustab.init(this, getSupportActionBar(), CustomActionbar.FLAG_LEFTBTN | CustomActionbar.FLAG_TITLE);
        mcustab.setTitleText("搜索城市");
        mcustab.getleftlay().setOnClickListener(this);

        ((EditText) findViewById(R.id.edittext_search_city)).addTextChangedListener(this);
        ListView listView = (ListView) findViewById(R.id.listview_search_city);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString().trim();
        // A blank or whitespace-only query gives an empty list without querying the database. For
        // example, " bj " searches for "bj".
        mCitys = TextUtils.isEmpty(key) ? new ArrayList<City>()
                : CityDbHelper.getInstance().getAllCitysByPinyin(key);
        // The names are rebuilt from mCitys on every change, which keeps the rows aligned with
        // that list for onItemClick.
        mAdapter.clear();
        for (City city : mCitys) {
            mAdapter.add(city.areaName);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("city", mCitys.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ab_standard_leftlay) {
            finish();
        }
    }
}
