/*
 * Lists a teacher's experience records and lets the teacher delete them or add new ones. The list
 * first comes from the DataCenter cache. A server fetch then replaces it, writes the filtered
 * entries back to the cache and passes them to the adapter. Tapping a row asks for confirmation
 * and posts a delete for the cached record at that position; a successful delete fetches the list
 * again. The add button opens TeacherJobInfoEditActivity, and onRestart reloads the adapter from
 * the cache when the user comes back.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.TeacherExperienceListAdapter;
import com.bu54.data.DataCenter;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherExperienceListActivity extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private BuProcessDialog pd;
	private ListView mListView;
	private TeacherExperienceListAdapter mAdapter;
	/**
	 * Index of the last tapped row, kept until the delete dialog is confirmed.
	 */
	private int mPostion;

	/**
	 * Handed to the adapter through setViewOnClick rather than set on the ListView.
	 */
	private AdapterView.OnItemClickListener deleteOnclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
			mPostion = postion;
			showDeleteDialog();
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.teacher_experience_list);
		initActionBar();
		initViews();
		requestResults();
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("教学经历");
		mcustab.getleftlay().setOnClickListener(this);
		ViewGroup.LayoutParams param = mcustab.getrightlay().getLayoutParams();
		mcustab.getrightlay().setLayoutParams(param);
		mcustab.getrightlay().setVisibility(View.GONE);
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		// view_lin is shown only when the cache already has entries; nothing here hides it.
		if(DataCenter.getInstance().getExperiencList() != null && DataCenter.getInstance().getExperiencList().size() != 0){
			findViewById(R.id.view_lin).setVisibility(View.VISIBLE);
		}
		mAdapter = new TeacherExperienceListAdapter(this, DataCenter.getInstance()
				.getExperiencList());
		mAdapter.setViewOnClick(deleteOnclick);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.button).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button:
			// When this screen comes back to the front, onRestart refreshes the list from the
			// cache.
			startActivityForResult(new Intent(this, TeacherJobInfoEditActivity.class), 1001);
			break;
		default:
			break;
		}
	}

	private void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定删除该记录？");
		builder.setTitle("提示");

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// The position saved at tap time decides which record is deleted.
						requestDeleteExperience(mPostion);
						if (dialog != null)
							dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancle), null);
		builder.create().show();
	}

	private BaseRequestCallback resultsCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object object) {
			// Only entries of type "1" are kept. A null response leaves the cache and adapter
			// untouched. A filtered list that ends up empty hides view_lin and is still stored.
			List<TeacherExperienceVO> list = (ArrayList<TeacherExperienceVO>) object;
			if (list != null) {
				List<TeacherExperienceVO> experList = new ArrayList<TeacherExperienceVO>();
				for (TeacherExperienceVO result : list) {
					if(result.getType().equals("1")){
						experList.add(result);
					}
				}
				
				if(experList == null || experList.size() == 0){
					findViewById(R.id.view_lin).setVisibility(View.GONE);
				} else {
					findViewById(R.id.view_lin).setVisibility(View.VISIBLE);
				}
				
				DataCenter.getInstance().setExperiencList(experList);
				mAdapter.setData(experList);
			}
			// Any dialog closed here is the one a delete opened, since a plain fetch opens none.
			dismissLoading();
		}

		@Override
		public void onError(int code, String message) {
			super.onError(code, message);
			dismissLoading();
		}

		@Override
		public void onFinshed(int code, Object object) {
			super.onFinshed(code, object);
			dismissLoading();
		}
	};

	/**
	 * Can run several times for one request, because onSuccess, onError and onFinshed all call it;
	 * pd is nulled after the first cancel.
	 */
	private void dismissLoading() {
		if (null != pd) {
			pd.cancel();
			pd = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(DataCenter.getInstance().getExperiencList() != null && DataCenter.getInstance().getExperiencList().size() != 0){
			findViewById(R.id.view_lin).setVisibility(View.VISIBLE);
		}
		mAdapter.setData(DataCenter.getInstance().getExperiencList());
	}

	/**
	 * onFinshed leaves the dialog open, so after a delete it stays up through the refetch until
	 * resultsCallBack closes it.
	 */
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object object) {
			requestResults();
		}

		@Override
		public void onError(int code, String message) {
			super.onError(code, message);
			Toast.makeText(TeacherExperienceListActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
			dismissLoading();
		}

		@Override
		public void onFinshed(int code, Object object) {
			super.onFinshed(code, object);
		}
	};
	
	private void requestDeleteExperience(int postion) {
		pd = BuProcessDialog.showDialog(this);
		TeacherExperienceVO param = new TeacherExperienceVO();
		// The position indexes the cached list, which is the list last given to the adapter, so
		// the tapped row and the deleted record line up.
		param.setId(((TeacherExperienceVO) DataCenter.getInstance().getExperiencList().get(postion)).getId());
		ZJsonRequest params = ZJsonRequest.getDefault();
		params.setData(param);
		HttpUtils_2.httpPost(this, "api/teacher/experience/del/", params, suCallBack);
	}

	private void requestResults() {
		TeacherExperienceVO param = new TeacherExperienceVO();
		// The fetch is keyed by the logged-in user's id from GlobalCache.
		param.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
		ZJsonRequest params = ZJsonRequest.getDefault();
		params.setData(param);
		params.setObjId("TeacherExperienceVO");
		HttpUtils_2.httpPost(this, "api/teacher/experience/infoJson/", params, resultsCallBack);
	}
}
