/*
 * Shows the current user's ratings list, fetched with type "2", and lets each row be deleted. The
 * adapter starts empty and is filled by snratingCallBack. Its row listener posts the tapped
 * rating's id to the delete endpoint. On a successful delete, the list is fetched again with the
 * same type. The right action-bar cell opens CommentEditActivity.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bu54.adapter.CommentAdapter;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.pulltorefresh.XListView;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.List;

public class TeacherCommentActivity extends BaseActivity implements View.OnClickListener {
    private CustomActionbar mcustab = new CustomActionbar();

    private XListView mListView;
    private CommentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_comment_list);
        initActionBar();
        initView();
        requestSnratingList("2");
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.listview);
        // The adapter starts with a null list, and snratingCallBack fills it later through
        // setmList.
        mAdapter = new CommentAdapter(this, null);
        mAdapter.setViewOnClick(deleteOnClick);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Passed to the adapter as a per-row callback rather than set on the list view, so the adapter
     * decides which tap in a row triggers a delete.
     */
    private final AdapterView.OnItemClickListener deleteOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's comment id is sent as the request data to identify the comment.
            requestsnratingDelete(((SnRatingVO) mAdapter.getItem(position)).getSN_rid());
        }
    };

    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText("评论");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRightText("保存");
        mcustab.getrightlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                // Opens the editor without waiting for a result, so this list is not refreshed on
                // return.
                startActivity(new Intent(TeacherCommentActivity.this, CommentEditActivity.class));
                break;
        }
    }

    /**
     * The type string is the only filter sent, and every call in this class passes "2".
     */
    private void requestSnratingList(String type) {
        SnRatingParamVO request = new SnRatingParamVO();
        request.setType(type);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        HttpUtils_2.httpPost(TeacherCommentActivity.this,
                "api/user/snrating/list/", zJsonRequest, snratingCallBack);
    }

    private void requestsnratingDelete(String position) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        // The request data is the bare id string taken from the tapped row, not a row index or a
        // wrapping object.
        zJsonRequest.setData(position);
        HttpUtils_2.httpPost(TeacherCommentActivity.this,
                "api/user/snrating/del", zJsonRequest, snratingDeleteCallBack);
    }

    private BaseRequestCallback snratingCallBack = new BaseRequestCallback() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int key, Object responseObj) {
            List<SnRatingVO> mList = (List<SnRatingVO>) responseObj;
            // An empty or missing result clears the adapter's rows and shows a toast.
            if (mList != null && mList.size() != 0) {
                mAdapter.setmList(mList);
            } else {
                mAdapter.setmList(mList);
                Toast.makeText(TeacherCommentActivity.this.getApplication(), "暂无评论",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private BaseRequestCallback snratingDeleteCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int key, Object responseObj) {

            Toast.makeText(TeacherCommentActivity.this.getApplication(), "删除成功",
                    Toast.LENGTH_SHORT).show();
            // Fetches the list again with the same type so the deleted row disappears.
            requestSnratingList("2");
        }

        // Only the delete request shows the server's error message; the list request adds no error
        // handling here.
        @Override
        public void onError(int key, String msg) {
            super.onError(key, msg);
            Toast.makeText(TeacherCommentActivity.this.getApplication(), msg,
                    Toast.LENGTH_SHORT).show();
        }
    };

}
