/*
 * Lets the user pick an address through Baidu map search and returns it, with coordinates, to the
 * calling activity. Typing into mEditText sends a suggestion request for the current city. The
 * results fill the list and reset mPostion to -1. Tapping a row writes that suggestion into the
 * field and starts a geocode, whose callback stores latitude and longitude and sets mGeoDone. The
 * OK button returns a result only when the text is unchanged from the start, or when it still
 * equals the picked suggestion and its geocode has finished.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.view.ClearEditText;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.List;

/**
 * The caller may pass "adress" and "adressDetail" extras to prefill the fields. On OK it receives
 * RESULT_OK with "adress", "adressDetail", "latitude" and "longitude".
 */
public class BaiduAreaSearchActivity extends BaseActivity implements	OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();
	private ClearEditText mEditText;
	private ClearEditText mEditTextDetail;
	private ListView mListView;
	private MyAdapter mAdapter;

	private GeoCoder mGeoCoder;
	private SuggestionResult.SuggestionInfo sugInfo;
	private String adressDetail;
	/**
	 * latitude and longitude stay 0.0 until a geocode succeeds or the located point is copied in
	 * onClick.
	 */
	private double latitude;
	private double longitude;
	private boolean mGeoDone;
	private List<SuggestionResult.SuggestionInfo> sugList;
	/**
	 * Index into sugList of the picked suggestion; -1 means none is picked. A new suggestion
	 * result sets it back to -1.
	 */
	private int mPostion = -1;
	private SuggestionSearch mSugSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_search);
		// Runs before initViews so that mSugSearch and mGeoCoder exist before the text watcher and
		// list listener that use them are attached.
		initSugSearch();
		initViews();
	}

	private void initViews() {
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.setTitleText("上课地点");
		mcustab.getleftlay().setOnClickListener(this);
		mEditText = (ClearEditText) findViewById(R.id.edittext_content);
		mEditTextDetail = (ClearEditText) findViewById(R.id.edittext_content_detail);
		// The watcher is attached before the setText calls below, so the prefill fires it once;
		// the first flag absorbs that call.
		mEditText.addTextChangedListener(editWatcher);
		mAdapter = new MyAdapter(null);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemListener);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.buttonok).setOnClickListener(this);
		String adress = getIntent().getStringExtra("adress");
		if (TextUtils.isEmpty(adress)) {
			if (LocationUtil.getCurrentLocation() != null)
				mEditText.setText(LocationUtil.getCurrentLocation().getAddrStr());
			else
				first = false;
		} else {
			mEditText.setText(adress);
		}
		// Moves the cursor to the end of the prefilled text.
		CharSequence text = mEditText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		mEditTextDetail.setText(getIntent().getStringExtra("adressDetail"));
		CharSequence textDetail = mEditTextDetail.getText();
		if (textDetail instanceof Spannable) {
			Spannable spanText = (Spannable) textDetail;
			Selection.setSelection(spanText, textDetail.length());
		}
	}

	private void initSugSearch() {
		// Each search object is created once and given its listener.
		if (mSugSearch == null) {
			mSugSearch = SuggestionSearch.newInstance();
			mSugSearch.setOnGetSuggestionResultListener(sugListener);
		}
		if (mGeoCoder == null) {
			mGeoCoder = GeoCoder.newInstance();
			mGeoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonok:
			String adress = mEditText.getText().toString().trim();
			adressDetail = mEditTextDetail.getText().toString().trim();
			if (TextUtils.isEmpty(adress)) {
				Toast.makeText(this, "请填写小区或街道大厦名称", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// An unchanged address (passed in or current location) is returned without a suggestion being picked.
			if (adress.equals(getIntent().getStringExtra("adress"))
					|| (LocationUtil.getCurrentLocation() != null && adress.equals(LocationUtil.getCurrentLocation().getAddrStr()))){
				Intent data = new Intent();
				// The located address goes back with the located point.
				if (LocationUtil.getCurrentLocation() != null && adress.equals(LocationUtil.getCurrentLocation().getAddrStr())) {
					latitude = LocationUtil.getCurrentLocation().getLatitude();
					longitude = LocationUtil.getCurrentLocation().getLongitude();
				}
				data.putExtra("adress", mEditText.getText().toString().trim());
				data.putExtra("adressDetail", adressDetail);
				data.putExtra("latitude", latitude);
				data.putExtra("longitude", longitude);
				setResult(RESULT_OK, data);
				finish();
				return;
			}
			// The index is bounds-checked against the current sugList.
			if (mPostion > -1 && mPostion < sugList.size()) {
				sugInfo = sugList.get(mPostion);
				// The text must still equal city + district + key of the picked suggestion, and
				// its geocode must have finished. For example, "A" + "B" + "C" must match a field
				// holding "ABC"; editing the field after picking makes it fail.
				if (mGeoDone && adress.equals(sugInfo.city + sugInfo.district + sugInfo.key)) {
					Intent data = new Intent();
					data.putExtra("adress", mEditText.getText().toString()
							.trim());
					data.putExtra("adressDetail", adressDetail);
					data.putExtra("latitude", latitude);
					data.putExtra("longitude", longitude);
					setResult(RESULT_OK, data);
					finish();
					return;
				}
			}
			if (sugList == null || sugList.size() == 0) {
				Toast.makeText(this, "请输入正确的小区或街道大厦名称",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Reaching the checks below means no usable pick exists, or the pick matches but
			// mGeoDone is still false. In the latter case nothing is returned, and a later click
			// after the geocode callback can succeed.
			if (mPostion == -1 || mPostion >= sugList.size()) {
				Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
				return;
			}
			SuggestionInfo info = sugList.get(mPostion);
			if (!adress.equals(info.city + info.district + info.key)) {
				Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
				return;
			}
			break;

		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both search objects are released when the activity is destroyed.
		if (mSugSearch != null)
			mSugSearch.destroy();
		if (mGeoCoder != null)
			mGeoCoder.destroy();
	}

	/**
	 * True only until the first afterTextChanged call, which comes from the prefill in initViews.
	 */
	private boolean first = true;
	/**
	 * The TextWatcher for mEditText.
	 */
	private TextWatcher editWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (first) {
				first = false;
				return;
			}
			// Blank text sends no request.
			if (!TextUtils.isEmpty(s.toString().trim())) {
				// Picking a row rewrites the field, which fires this watcher. Skipping text equal
				// to the picked suggestion stops a new request, which would reset mPostion and
				// hide the detail field.
				if (sugList != null && sugList.size() != 0 && mPostion != -1 && mPostion < sugList.size()) {
					SuggestionInfo info = sugList.get(mPostion);
					if ((info.city + info.district + info.key).equals(s.toString().trim()))
						return;
				}
				// A request needs the current location's city, so nothing is requested while no
				// location is known.
				if (LocationUtil.getCurrentLocation() != null)
				mSugSearch
						.requestSuggestion((new SuggestionSearchOption()).city(LocationUtil.getCurrentLocation().getCity())
								.keyword(mEditText.getText().toString()));
			}
		}
	};

	private OnItemClickListener itemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Tapping the already picked row does nothing, which avoids a second geocode.
			if (mPostion != position) {
				mPostion = position;
				SuggestionInfo suggestionInfo = sugList.get(mPostion);
				mEditText.setText(suggestionInfo.city + suggestionInfo.district + suggestionInfo.key);
				CharSequence text = mEditText.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				mEditTextDetail.setVisibility(View.VISIBLE);
				// Clearing the list hides the suggestions once one is picked. mGeoDone stays false
				// until onGetGeoCodeResult reports a location.
				mAdapter.setmList(null);
				mGeoDone = false;
				// The geocode uses the suggestion's city and key, not the composed text.
				mGeoCoder.geocode(new GeoCodeOption().city(suggestionInfo.city).address(suggestionInfo.key));
			}
		}
	};

	OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

			// On a null or failed result, mGeoDone stays false, so onClick will not return this
			// pick.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {

				return;
			}
			LatLng location = result.getLocation();
			if (location != null) {
				latitude = location.latitude;
				longitude = location.longitude;
				mGeoDone = true;
				LogUtil.d("latitude ==" +latitude );
				LogUtil.d("longitude ==" +longitude );
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		}
	};

	OnGetSuggestionResultListener sugListener = new OnGetSuggestionResultListener() {
		public void onGetSuggestionResult(SuggestionResult res) {

			// A missing suggestion list leaves the previous list and pick untouched.
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			sugList = res.getAllSuggestions();
			mPostion = -1;
			// An empty result still replaces sugList and clears the pick, but the adapter keeps
			// showing its old rows.
			if (sugList != null && sugList.size() > 0) {
				mEditTextDetail.setVisibility(View.GONE);
				mAdapter.setmList(sugList);
			}
		}
	};

	public class ViewHolder {
		public TextView mTextViewName;
		public TextView mTextViewAdress;
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter(List<SuggestionInfo> list) {
			this.mList = list;
		}

		private List<SuggestionInfo> mList;

		public List<SuggestionInfo> getmList() {
			return mList;
		}

		public void setmList(List<SuggestionInfo> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return mList != null && mList.size() > 0 ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null && mList.size() > 0 ? mList.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are found by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row keeps its ViewHolder in the tag, so the two TextViews are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(BaiduAreaSearchActivity.this,
						R.layout.item_baidu_search, null);
				viewHolder.mTextViewName = (TextView) convertView
						.findViewById(R.id.text_name);
				viewHolder.mTextViewAdress = (TextView) convertView
						.findViewById(R.id.text_adress);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SuggestionInfo sugInfo = mList.get(position);
			// The first line shows the suggestion key, and the second line shows city + district.
			viewHolder.mTextViewName.setText(sugInfo.key);
			viewHolder.mTextViewAdress.setText(sugInfo.city + sugInfo.district);
			return convertView;
		}
	}

}
