/*
 * Shows teacher protection options loaded from the local metadata database, either as a checkable
 * list the user edits and saves to the server, or as a read-only list of the options already
 * chosen. Intent extras pick the mode. "cbVisible" turns on the checkboxes and the save button,
 * "protection" carries a comma-separated id string that marks or filters entries, and "signstatus"
 * is passed to the adapter. In edit mode, item taps flip entries in mListcb and save joins the
 * checked ids and posts them. A successful reply returns the joined string to the caller under the
 * "protection" key.
 */
package com.bu54;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.SecurityServiceAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaProtection;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();

	private List<MetaProtection> mMetaProtection;

	private ListView mListView;

	/**
	 * Holds one single-entry map per protection row, keyed by that row's own index and holding
	 * whether it is checked. It is shared with the adapter and read back through it on save.
	 */
	private List<Map<Integer, Boolean>> mListcb;

	private SecurityServiceAdapter mAdapter;

	/**
	 * Comma-joined ids sent by the last save, kept so the success callback can hand the same
	 * string back to the caller.
	 */
	private String result; 

	private BuProcessDialog pd;

	private String strProtection;

	public static String PROTECTED_FILED = "protection";

	private boolean cbVisible; // cb控件是否可见标识

	private String signstatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.securityservice_list);
		mMetaProtection = MetaDbManager.getInstance(getApplication()).getProtection();
		Bundle bundler = getIntent().getExtras();
		if (bundler != null && bundler.containsKey(PROTECTED_FILED)) {
			strProtection = bundler.getString(PROTECTED_FILED);
		}
		if (bundler != null && bundler.containsKey("cbVisible")) {
			cbVisible = bundler.getBoolean("cbVisible");
		}
		if (bundler != null && bundler.containsKey("signstatus")) {
			signstatus = bundler.getString("signstatus");
		}

		// The extras must be read before these calls, since both init methods branch on cbVisible
		// and strProtection.
		initActionBar();
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		if (cbVisible) {
			mAdapter = new SecurityServiceAdapter(this, mMetaProtection,
					cbVisible, signstatus);
			mListView.setOnItemClickListener(itemListener);
			mListView.setAdapter(mAdapter);
			mListcb = initData();
			mAdapter.setSelectList(mListcb);
		} else {
			// Read-only mode keeps only entries whose id matches a token, in token order,
			// comparing case-insensitively; e.g. "5,3" over ids [1,3,5] shows 5 then 3. With no
			// protection string, no adapter is set and the list stays empty.
			if (!TextUtils.isEmpty(strProtection)) {
				String[] p = strProtection.split(",");
				List<MetaProtection> listC = new ArrayList<MetaProtection>();
				for (int i = 0; i < p.length; i++) {
					for (int j = 0; j < mMetaProtection.size(); j++) {
						if (p[i].equalsIgnoreCase(String.valueOf(mMetaProtection
								.get(j).getId()))) {
							listC.add(mMetaProtection.get(j));
							// Stops at the first entry with that id, so each token adds at most
							// one entry.
							break;
						}
					}
				}
				mAdapter = new SecurityServiceAdapter(this, listC, cbVisible,
						signstatus);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("教师保障");
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setRightText("保存");
		mcustab.getrightlay().setOnClickListener(this);
		// Outside edit mode nothing can be changed, so the save button is removed.
		if (!cbVisible) {
			mcustab.getrightlay().setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			List<Map<Integer, Boolean>> selectList = mAdapter.getSelectList();
			if (selectList == null || selectList.size() == 0) {
				return;
			}
			// Entry i of the select list pairs with entry i of mMetaProtection, because edit mode
			// builds the adapter from the full list; e.g. checks at rows 1 and 2 over ids [1,3,5]
			// build "3,5,", trimmed below to "3,5".
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < selectList.size(); i++) {
				if (selectList.get(i).get(i)) {
					b.append(mMetaProtection.get(i).getId()).append(",");
				}
			}
			result = b.toString();
			// With nothing checked the string is empty and cutting one character would need a
			// negative end index; the empty string is still posted.
			if (!TextUtils.isEmpty(result)) {
				result = result.substring(0, result.length() - 1);
			}
			pd = BuProcessDialog.showDialog(this);
			requestProtectionSetting(result);
			break;
		default:
			break;
		}
	}

	@SuppressLint("UseSparseArrays")
	private List<Map<Integer, Boolean>> initData() {
		List<Map<Integer, Boolean>> list = null;
		if (mMetaProtection != null && mMetaProtection.size() > 0) {
			list = new ArrayList<Map<Integer, Boolean>>();
			for (int i = 0; i < mMetaProtection.size(); i++) {
				Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
				if (!TextUtils.isEmpty(strProtection)) {
					String[] p = strProtection.split(",");
					String pro = "";
					for (String sp : p) {
						if ((String.valueOf(mMetaProtection.get(i).getId()))
								.equals(sp)) {
							pro = sp;
						}
					}
					if (!TextUtils.isEmpty(pro)) {
						map.put(i, true);
						list.add(map);
					} else {
						map.put(i, false);
						list.add(map);
					}
				} else {
					map.put(i, false);
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * Flips the tapped row's checkbox through the holder the adapter stored as the view's tag,
	 * then records the new state under the same index and hands the list back to the adapter.
	 */
	private void reSetData(View parent, int index) {
		SecurityServiceAdapter.ViewHolder holder = (SecurityServiceAdapter.ViewHolder) parent
				.getTag();
		holder.mBox.toggle();

		if (mListcb != null) {
			mListcb.get(index).put(index, holder.mBox.isChecked());
			mAdapter.setSelectList(mListcb);
		}
	}

	private void requestProtectionSetting(String protect) {
		TeacherDetail request = new TeacherDetail();
		request.setProtection(protect);
		// The account's user id is narrowed to int to fit the request object.
		request.setUserId((int) GlobalCache.getInstance().getAccount()
				.getUserId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(request);
		zJsonRequest.setObjId("TeacherDetail");
		HttpUtils_2.httpPost(this, "api/teacher/teach/prtection/edit/",
				zJsonRequest, suCallBack);
	}

	/**
	 * Taps only change state in edit mode, where the position is also the index into
	 * mMetaProtection.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (cbVisible) {
				reSetData(view, position);
			}
		}

	};

	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int action, Object data) {
			// The dialog is left for onFinshed to close; the caller receives the same id string
			// that was posted.
			setResult(Activity.RESULT_OK, new Intent().putExtra(
					PROTECTED_FILED, result));
			Toast.makeText(SecurityServiceActivity.this, "保障设置成功",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onError(int action, String error) {
			super.onError(action, error);
			dismissLoading();
			Toast.makeText(SecurityServiceActivity.this, "保障设置失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinshed(int action, Object data) {
			super.onFinshed(action, data);
			dismissLoading();
		}
	};

	/**
	 * Clearing pd makes a later call from onError or onFinshed do nothing.
	 */
	private void dismissLoading() {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
	}

}
