/*
 * Lists the teachers of the logged-in user. initValue creates the adapter and calls requestData,
 * which posts the cached user id with the token and device id only when an account with a non-zero
 * user id exists. On success the returned list goes to the adapter, which is then attached to the
 * list view and also handles row taps. The refresh and load-more hooks do nothing.
 */
package com.bu54;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.MyTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.List;

public class MyTeacherActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    private CustomActionbar mcustab = new CustomActionbar();
    private ListView lvTeachers;
    private MyTeacherAdapter adapter;

    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teacher_view);
        initView();
        setListener();
        initValue();
    }

    private void setListener() {
    }

    private void initView() {
        lvTeachers = (ListView) findViewById(R.id.lv_my_teacher);
    }

    /**
     * Returns quietly when no account is cached or its user id is 0, so in that case the list view
     * gets no adapter at all.
     */
    private void requestData() {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null || account.getUserId()==0) {
            return;
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(account.getUserId());
        zJsonRequest.setObjId("Integer");
        zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());

        HttpUtils_2.httpPost(this, "api/user/teacher/list/", zJsonRequest, myTeacherListCallBack);
    }

    private BaseRequestCallback myTeacherListCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            // A null list shows a toast but is still handed to the adapter.
            List<TeacherProfileVO> teachers = (List<TeacherProfileVO>) object;
            if (teachers == null) {
                Toast.makeText(getApplicationContext(), "您还没有老师", Toast.LENGTH_LONG).show();
            }
            adapter.setData(teachers);
            adapter.notifyDataSetChanged();
            lvTeachers.setAdapter(adapter);
            // Row taps go to the adapter itself, so MyTeacherAdapter also acts as the item-click
            // listener.
            lvTeachers.setOnItemClickListener(adapter);
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The adapter has to exist before requestData, since the success callback writes the list into
     * it.
     */
    private void initValue() {
        mcustab.init(MyTeacherActivity.this, getSupportActionBar(), 5);
        mcustab.setTitleText("我的老师");
        mcustab.getleftlay().setOnClickListener(this);
        adapter = new MyTeacherAdapter(MyTeacherActivity.this);
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    private void loadNext() {

    }

    /**
     * loadNext has no body, so a refresh pull does nothing.
     */
    @Override
    public void onRefresh() {
        loadNext();
    }

    @Override
    public void onLoadMore() {
    }
}
