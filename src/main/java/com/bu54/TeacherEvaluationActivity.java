/*
 * Lets a teacher pick up to three self-assessment tags from the tag names stored in MetaDbManager,
 * then saves the choice to the server. onCreate reads the current comma-separated value from the
 * "selfAssessment" extra. It builds one map per tag, holding a "text" name and a boolean "tag"
 * flag, and pre-selects the names found in that value. Grid clicks keep result, the ordered list
 * of selected maps, in step with the flags in data. Both lists hold the same map objects, so a
 * flag changed through one list is seen through the other. The done button joins result into a
 * string and posts it; on success it returns the string under the same extra key.
 */
package com.bu54;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bu54.adapter.TeacherEvaluationGridViewAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaTeacherTag;
import com.bu54.net.vo.TeacherSelfAssessmentRequest;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TeacherEvaluationActivity extends BaseActivity {

	private TeacherEvaluationGridViewAdapter mAdapter;
	private CustomActionbar mcustab = new CustomActionbar();
	private String selfAssessment;
	/**
	 * Selected tag maps in the order they were chosen; the first entry is the one dropped when the
	 * cap is passed.
	 */
	private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	/**
	 * One map per database tag, in grid order; null when the database holds no tags.
	 */
	private List<Map<String, Object>> data;
	private BuProcessDialog pd;
	private AdapterView.OnItemClickListener itemOnclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
			
			// With three already chosen, only a click on one of them gets through, matched by its
			// "text" value; any other tag is refused with a toast.
			if(result.size() == 3){
				boolean hs = false;
				for(Map<String,Object> map:result){
					if(map.get("text").equals(data.get(index).get("text"))){
						hs = true;
					}
				}
				if(!hs){
					Toast.makeText(TeacherEvaluationActivity.this, "最多可选3个", Toast.LENGTH_SHORT).show();
					return;
				}
			}	
			TeacherEvaluationGridViewAdapter.ViewHolder holder = (TeacherEvaluationGridViewAdapter.ViewHolder) view.getTag();
			holder.checkbox.toggle();
			Map<String, Object> item = data.get(index);
			// The flag is written into the shared map, so the matching entry in data changes as
			// well.
			item.put("tag", holder.checkbox.isChecked());
			if(holder.checkbox.isChecked()){
				result.add(item);
			}else{
				result.remove(item);
			}
			// The same map is taken out and put back at its index, so the grid order is unchanged.
			int position = data.indexOf(item);
			data.remove(position);
			data.add(position, item);
			// If a fourth tag ends up in result, the oldest one is unflagged and dropped, bringing
			// the count back to three.
			if(result.size() >= 4){
				Map<String, Object> temp = result.get(0);
				temp.put("tag", false);
				int position2 = data.indexOf(temp);
				data.remove(position2);
				data.add(position2, temp);
				result.remove(0);
			}
			mAdapter.setData(data);
		}
	};
	
	private View.OnClickListener mcustabOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ab_standard_leftlay:
				finish();
				break;
			case R.id.ab_standard_rightlay:
				StringBuffer b = new StringBuffer();
				// Joins the texts with commas and skips the comma after any entry whose text
				// equals the last entry's; A, B, C gives "A,B,C".
				Iterator iterator = result.iterator();
				while(iterator.hasNext()){
					Map<String, Object> map = (Map<String, Object>) iterator.next();
					String content = (String) map.get("text");
					String temp = (String) result.get(result.size()-1).get("text");
					b.append(content);
					if(!content.equals(temp)){
						b.append(",");
					}
				}
				selfAssessment = b.toString();
				// With nothing selected the string is empty, so no request is sent and a toast is
				// shown instead.
				if(!TextUtils.isEmpty(selfAssessment)){
					pd = BuProcessDialog.showDialog(TeacherEvaluationActivity.this);
					requestTeacherEvaluationEdit();
				}else{
					Toast.makeText(TeacherEvaluationActivity.this, "标签不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.teacher_evaluation);
		selfAssessment = getIntent().getStringExtra("selfAssessment");
		data = initGridViewData();
		initActionBar();
		initViews();
	}

	private void initActionBar() {
		mcustab.init(this, getSupportActionBar(), 7);
		mcustab.setTitleText("标签");
		mcustab.getleftlay().setOnClickListener(mcustabOnClick);
		mcustab.getrightlay().setOnClickListener(mcustabOnClick);
		mcustab.getrightlay().setVisibility(View.VISIBLE);
		mcustab.setRightText("完成");
	}
 
	private void initViews() {
		GridView mGridView = (GridView)this.findViewById(R.id.gridview);
		mAdapter = new TeacherEvaluationGridViewAdapter(this, data);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(itemOnclick);
	}
	
	/**
	 * On success the new string goes back to the caller and the screen closes; onFinshed cancels
	 * the progress dialog that the done button opened.
	 */
	private BaseRequestCallback suCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int code, Object object) {
			Toast.makeText(TeacherEvaluationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK, new Intent().putExtra("selfAssessment", selfAssessment));
			finish();
		}
		
		@Override
		public void onFinshed(int code, Object object) {
			super.onFinshed(code, object);
			if (null != pd) {
				pd.cancel();
				pd = null;
			}
		}
		
		@Override
		public void onError(int code, String message) {
			super.onError(code, message);
			Toast.makeText(TeacherEvaluationActivity.this, message, Toast.LENGTH_SHORT).show();
		}
	};
	
	private void requestTeacherEvaluationEdit() {
		TeacherSelfAssessmentRequest param = new TeacherSelfAssessmentRequest();
		param.setUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
		param.setSelfAssessment(selfAssessment);
		ZJsonRequest params = ZJsonRequest.getDefault();
		params.setData(param);
		HttpUtils_2.httpPost(this, "api/teacher/selfAssessment/edit", params, suCallBack);
	}

	private List<Map<String, Object>> initGridViewData(){
		List<MetaTeacherTag> list = MetaDbManager.getInstance(this).getTeacherTag();
		List<Map<String, Object>> dataList = null;
		if(list.size() != 0){
			dataList = new LinkedList<Map<String, Object>>();
			for(MetaTeacherTag mt : list){
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("tag", false);
				item.put("text", mt.getTag_name());
				dataList.add(item);
			}
			dataList = initGridViewData(dataList);
		}
		return dataList;
	}
	
	/**
	 * Each name is looked up with a fresh unflagged map, because HashMap equality compares every
	 * key and value. A hit replaces the list entry with that map, now flagged, and adds the same
	 * map to result. A repeated name finds no second unflagged entry and is added once. Names that
	 * are not in the database are ignored.
	 */
	private List<Map<String, Object>> initGridViewData(List<Map<String, Object>> list){
		if(!TextUtils.isEmpty(selfAssessment)){
			String[] setA = selfAssessment.split(",");		
			for (String string : setA) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("tag", false);
				item.put("text", string);
				int index = list.indexOf(item);
				if(index != -1){
					item.put("tag", true);
					result.add(item);
					list.remove(index);
					list.add(index, item);
				}
			}
		}
		return list;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(data!= null){
			data.clear();
		}
		if(result != null){
			result.clear();
		}
	}
}
