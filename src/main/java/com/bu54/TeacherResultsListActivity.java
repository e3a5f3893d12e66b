/*
 * Lists the signed-in teacher's teaching results (type "3" entries) from the shared DataCenter
 * list. It shows the cached list at once and refreshes it from the server when created. On restart
 * it rebuilds the adapter from whatever DataCenter holds. view_lin is made visible when the list
 * has entries, and the fetch callback hides it when the filtered list is empty. A delete tap
 * records the row position, confirms in a dialog and posts the entry's id. On success it reruns
 * the fetch used on open, which updates both DataCenter and the adapter.
 */
package com.bu54;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.TeacherResultsListAdapter;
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

/**
 * Shows the teaching-result list held in DataCenter, loaded on open. Adding goes through
 * TeacherResultsAddActivity. Deleting removes the entry on the server and then reloads the whole
 * list.
 */
public class TeacherResultsListActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomActionbar mcustab = new CustomActionbar();
	private ListView mListView;
	private TeacherResultsListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_experience_list);
		initActionBar();
		initViews();
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("教学成果");
		mcustab.getleftlay().setOnClickListener(this);
		ViewGroup.LayoutParams layoutParams = mcustab.getrightlay().getLayoutParams();
		mcustab.getrightlay().setLayoutParams(layoutParams);
		mcustab.setRightText("完成");
		mcustab.setRightTextBackGround(R.drawable.top_button_right_press);
		mcustab.getrightlay().setBackgroundResource(R.color.transparent);
		int top = this.getResources().getDimensionPixelSize(R.dimen.register_text_marquee);
		int right = this.getResources().getDimensionPixelSize(R.dimen.textsize_big);
		mcustab.getrightlay().setPadding(top, top, right, top);
		mcustab.getrightlay().setOnClickListener(this);
		// The right item is styled and then hidden, so in practice only the back item and the add
		// button send clicks to onClick.
		mcustab.getrightlay().setVisibility(View.GONE);
	}

	private void initViews() {
		Button mButton = (Button) findViewById(R.id.button);
		mButton.setText("新增教学成果");
		mButton.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		// Shown early from the cached list. resultsCallBack later sets it to match the fresh
		// reply.
		if (DataCenter.getInstance().getTeachResultList() != null
				&& DataCenter.getInstance().getTeachResultList().size() != 0) {
			this.findViewById(R.id.view_lin).setVisibility(View.VISIBLE);
		}
		// The adapter starts with the cached list, which can be null, and is given the fetched
		// list through setData.
		mAdapter = new TeacherResultsListAdapter(TeacherResultsListActivity.this,
				DataCenter.getInstance().getTeachResultList());
		mAdapter.setViewOnClick(deleteOnclick);
		mListView.setAdapter(mAdapter);
		requestResults();

	}

	/**
	 * Row position of the pending delete. It is an index into DataCenter's list, which is the list
	 * the adapter shows.
	 */
	private int mPostion;
	private AdapterView.OnItemClickListener deleteOnclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mPostion = position;
			showDeleteDialog();
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		if (DataCenter.getInstance().getTeachResultList() != null
				&& DataCenter.getInstance().getTeachResultList().size() != 0) {
			this.findViewById(R.id.view_lin).setVisibility(View.VISIBLE);
		}
		mAdapter.setData(DataCenter.getInstance().getTeachResultList());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay: {
			finish();
			break;
		}
		case R.id.button: {
			// The list refresh after adding comes from onRestart, not from a result for request
			// 1001.
			startActivityForResult(new Intent(this,
					TeacherResultsAddActivity.class), 1001);
			break;
		}
		default:
			break;
		}
	}

	private void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("您确定删除该记录？");
		builder.setTitle("提示");
		builder.setPositiveButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						requestDeleteResults(mPostion);
						if (dialog != null) {

							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				null);
		builder.create().show();
	}

	private BuProcessDialog progressDialog;

	private void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}

	}

	/**
	 * Only the id of the entry at that position is sent. The progress dialog stays open until the
	 * reload after a successful delete finishes, or until the delete fails.
	 */
	private void requestDeleteResults(int postion) {
		progressDialog = BuProcessDialog.showDialog(this);
		TeacherExperienceVO requestVO = new TeacherExperienceVO();
		requestVO.setId(DataCenter.getInstance().getTeachResultList()
				.get(postion).getId());
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(requestVO);
		HttpUtils_2.httpPost(this, "api/teacher/experience/del/",
				zJsonRequest, suCallBack);
	}

	/**
	 * A successful delete does not edit the local list. It reloads the whole list through
	 * requestResults, keeping the progress dialog open until resultsCallBack closes it.
	 */
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int tag, Object obj) {
			requestResults();

		}

		@Override
		public void onError(int tag, String msg) {
			super.onError(tag, msg);
			Toast.makeText(TeacherResultsListActivity.this, "删除失败！",
					Toast.LENGTH_SHORT).show();
			dismissLoading();
		}

		@Override
		public void onFinshed(int tag, Object obj) {
			super.onFinshed(tag, obj);
		}
	};

	private void requestResults() {
		TeacherExperienceVO requestVO = new TeacherExperienceVO();
		requestVO.setUser_id(String.valueOf(GlobalCache.getInstance()
				.getAccount().getUserId()));
		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(requestVO);
		zJsonRequest.setObjId("TeacherExperienceVO");
		HttpUtils_2.httpPost(this, "api/teacher/experience/infoJson/",
				zJsonRequest, resultsCallBack);
	}

	private BaseRequestCallback resultsCallBack = new BaseRequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int tag, Object obj) {
			List<TeacherExperienceVO> reList = (ArrayList<TeacherExperienceVO>) obj;
			// A null reply leaves DataCenter, the adapter and view_lin as they were.
			if (reList != null) {
				// keep only the teaching results (type "3")
				List<TeacherExperienceVO> list = new ArrayList<TeacherExperienceVO>();
				for (int i = 0; i < reList.size(); i++) {
					TeacherExperienceVO vo = reList.get(i);
					String type = vo.getType();
					if (type.equals("3")) {
						list.add(vo);
					}
				}
				// list is never null at this point. For example, after the last type "3" entry is
				// deleted the reply filters down to zero items and view_lin is hidden.
				if (list == null || list.size() == 0) {
					findViewById(R.id.view_lin).setVisibility(View.GONE);
				} else {
					findViewById(R.id.view_lin).setVisibility(View.VISIBLE);
				}
				DataCenter.getInstance().setTeachResultList(list);
				mAdapter.setData(list);
			}
			dismissLoading();
		}

		@Override
		public void onError(int tag, String msg) {
			super.onError(tag, msg);
			dismissLoading();
		}

		@Override
		public void onFinshed(int tag, Object obj) {
			super.onFinshed(tag, obj);
			// Called after onSuccess or onError as well; dismissLoading's null check makes the
			// second call do nothing.
			dismissLoading();
		}
	};
}
