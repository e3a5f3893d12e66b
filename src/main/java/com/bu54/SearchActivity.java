/*
 * Search screen whose history of past terms comes from MetaDbManager, keyed by the logged-in
 * account. The history is one comma-separated string that getData splits into the list. getData
 * also keeps the raw string in historyContent, which every launch of TeacherListActivity forwards
 * along with the chosen term. Before launching, any running TeacherListActivity instance is
 * finished, and then this screen finishes too. The clear button deletes the stored history and
 * empties the list.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.SearchAdapter;
import com.bu54.db.MetaDbManager;
import com.bu54.util.GlobalCache;
import com.shiquanshimei.R;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private SearchAdapter mAdapter;
	private EditText mEditText;
	private ListView mListView;
	private String   historyContent;

	private String   cityCode;
	/**
	 * position indexes a freshly read getData() array, so it matches the displayed row only while
	 * stored history is unchanged since the adapter last got its data.
	 */
	private final AdapterView.OnItemClickListener itemOnclik = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(TeacherListActivity.getInstance()!=null) {
				TeacherListActivity.getInstance().finish();
			}

			startActivity(new Intent(SearchActivity.this,TeacherListActivity.class).putExtra("search",getData()[position]).putExtra("history", historyContent));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_search);
		// cityCode is forwarded only when a search is started with empty text.
		if(getIntent().hasExtra("cityCode")){
			cityCode = getIntent().getStringExtra("cityCode");
		}
		enterLightsOutMode(getWindow());
		initViews();

		// Prefills an incoming term and moves the caret to its end so typing continues after it.
		if (getIntent().hasExtra("search")) {
			String search = getIntent().getStringExtra("search");
			if (!TextUtils.isEmpty(search)) {
				mEditText.setText(search);
				CharSequence text = mEditText.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		}
	}


	public static void enterLightsOutMode(Window win) {
	}

	/**
	 * Re-reads history on every resume so that terms saved elsewhere appear. The clear button and
	 * notice are made visible only when at least one term exists.
	 */
	protected void onResume() {
		super.onResume();
		String[] strKeys = getData();
		mAdapter.setData(strKeys);
		if(strKeys != null && strKeys.length != 0) {
			findViewById(R.id.buttoncear).setVisibility(View.VISIBLE);
			findViewById(R.id.text_notice).setVisibility(View.VISIBLE);
		}
	}

	private void initViews(){
		mEditText =(EditText)findViewById(R.id.edittext_content);
		mListView=(ListView)findViewById(R.id.listview);
		mAdapter=new SearchAdapter(this, getData());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemOnclik);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.buttonsearch).setOnClickListener(this);
		findViewById(R.id.buttoncear).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.layout_back:
			finish();
			break;
		case R.id.buttonsearch:
			String searchContent = mEditText.getText().toString();
			// History is stored comma-separated, so these characters are rejected
			if (searchContent.contains("'") || searchContent.contains(",") || searchContent.contains("%")) {
					Toast.makeText(this, "检索条件包含非法字符", Toast.LENGTH_SHORT).show();
			}else {
				if(TeacherListActivity.getInstance()!=null) {
					TeacherListActivity.getInstance().finish();
				}
				Intent intent=new Intent(this,TeacherListActivity.class);
				intent.putExtra("search",searchContent);
				intent.putExtra("history", historyContent);
				// This braceless if guards only the next line: an empty query carries cityCode, a
				// non-empty one does not.
				if (TextUtils.isEmpty(searchContent))
				intent.putExtra("cityCode",cityCode);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.buttoncear:
			clear();
			mAdapter.setData(null);
			findViewById(R.id.buttoncear).setVisibility(View.GONE);
			findViewById(R.id.text_notice).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null when no account is cached. That null is passed to MetaDbManager as the history
	 * key.
	 */
	private String getUserName() {
		String name = null;
		if (GlobalCache.getInstance().getAccount() != null) {
			name = GlobalCache.getInstance().getAccount().getUserAccount();
		}
		return name;
	}

	/**
	 * Returns null, not an empty array, when nothing is stored, and historyContent then keeps its
	 * previous value. For example, "math,art" yields {"math", "art"}.
	 */
	private String[] getData() {
		
		String[] ss = null;
		String content=MetaDbManager.getInstance(this).getSearchTag(getUserName());
		if (!TextUtils.isEmpty(content)) {
			historyContent=content;
			ss=content.split(",");
		}
		return ss;
	}
	
	/**
	 * Resetting historyContent makes later launches forward an empty history instead of the
	 * deleted one.
	 */
	private void clear() {
		MetaDbManager.getInstance(this).deleteSearchTag(getUserName());
		historyContent="";
	}

}
