/*
 * Lists the students of the logged-in user. onCreate finds the list view, then initValue sets up
 * the action bar, creates the adapter and calls requestData. requestData posts the cached user id
 * with the token and device id, and the callback hands the returned list to the adapter and
 * attaches it. Tapping a row opens that student's detail page by user id; the pull-to-refresh
 * hooks do nothing.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.adapter.StudentListAdapter;
import com.bu54.net.vo.StudentProfileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.List;

/**
 * 我的学生界面
 *
 */
public class MyStudentActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private CustomActionbar mcustab = new CustomActionbar();
    private ListView lvStudent;
    private StudentListAdapter adapter;
    private List<StudentProfileVO> students;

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
        lvStudent = (ListView) findViewById(R.id.lv_my_teacher);
        lvStudent.setOnItemClickListener(this);
    }

    /**
     * Without a cached account no request is made, and the freshly created adapter is attached
     * with no data set on it.
     */
    private void requestData() {
        if (GlobalCache.getInstance().getAccount() == null) {
            lvStudent.setAdapter(adapter);
            return;
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        // The request body is just the user id, sent with objId "Integer", the session token and
        // the device id as yid.
        zJsonRequest.setData(GlobalCache.getInstance().getAccount().getUserId());
        zJsonRequest.setObjId("Integer");
        zJsonRequest.setToken(GlobalCache.getInstance().getToken());
        zJsonRequest.setYid(GlobalCache.getInstance().getAccount().getDeviceId());

        HttpUtils_2.httpPost(this, "api/user/student/list/", zJsonRequest, myStudentListCallBack);
    }

    private BaseRequestCallback myStudentListCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object object) {
            // A null list shows a toast but is still handed to the adapter. The same list is kept
            // in students so that onItemClick can look up rows by position.
            students = (List<StudentProfileVO>) object;
            if (students == null) {
                Toast.makeText(getApplicationContext(), "您还没有学生", Toast.LENGTH_LONG).show();
            }
            adapter.setData(students);
            adapter.notifyDataSetChanged();
            lvStudent.setAdapter(adapter);
        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The adapter is created before requestData, because the no-account branch attaches it right
     * away.
     */
    private void initValue() {
        mcustab.init(MyStudentActivity.this, getSupportActionBar(), 5);
        mcustab.setTitleText("我的学生");
        mcustab.getleftlay().setOnClickListener(this);
        adapter = new StudentListAdapter(this);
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
     * Refresh goes to loadNext, which has no body, so pulling the list changes nothing.
     */
    @Override
    public void onRefresh() {
        loadNext();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row position indexes the students list stored by the success callback, and that
        // student's user id goes out under the key "userid".
        startActivity(new Intent(this, StudentDetailActivity.class).putExtra("userid", students.get(position).getUser_id()));
    }
}
