/*
 * Shows the ratings for one teacher, whose id arrives as an intent extra, and lets a logged-in
 * user open CommentEditActivity to add one. When the editor returns RESULT_OK under request code
 * 10010, the list is fetched again so the new rating shows up.
 */
package com.bu54;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.adapter.SnratingToTeacherAdapter;
import com.bu54.bean.Account;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.List;

/**
 * 类名称：评价列表页
 * <p>
 * 功能描述：评价列表页
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the teacher id, read both here and in
     * CommentEditActivity.initActionBar.
     */
    public static String TEACHERIDFILED = "teacherid";

    private CustomActionbar mcustab = new CustomActionbar();

    private ListView listCommont;
    private TextView tvCommontNull;
    private int mTeachId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        // 初始化标题
        initActionBar();

        listCommont = (ListView) findViewById(R.id.ac_commont_teacher);
        tvCommontNull = (TextView) findViewById(R.id.ac_tv_commont_null);

        Bundle bundle = getIntent().getExtras();
        // Without the extra no request is made and the empty-list text shows, with mTeachId left
        // at 0.
        if (bundle != null && bundle.containsKey(TEACHERIDFILED)) {
            mTeachId = bundle.getInt(TEACHERIDFILED);
            requestSnratingForTeacherList();
            tvCommontNull.setVisibility(View.GONE);
        } else {
            tvCommontNull.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化标题
     */
    private void initActionBar() {
        mcustab.init(this, this.getSupportActionBar(), 5);
        mcustab.setTitleText("老师评论");
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.getleftlay().setVisibility(View.VISIBLE);
    }

    private BaseRequestCallback onRequestSntatingForTeachList = new BaseRequestCallback() {
        @Override
        public void onSuccess(int errorCode, Object o) {
            // Any non-null list, even an empty one, gets an adapter and hides the empty text; only
            // a null result shows it.
            List<SnRatingVO> ratings = (List<SnRatingVO>) o;
            if (ratings != null) {
                SnratingToTeacherAdapter adapter = new SnratingToTeacherAdapter(
                        CommentListActivity.this, ratings,
                        R.layout.item_list_snrating_for_me);
                listCommont.setAdapter(adapter);
                tvCommontNull.setVisibility(View.GONE);
            } else {
                tvCommontNull.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public void onError(int errorCode, String error_msg) {
            super.onError(errorCode, error_msg);
            // The empty text is shown on error, over any list an earlier request had set.
            Toast.makeText(CommentListActivity.this, error_msg, Toast.LENGTH_LONG).show();
            tvCommontNull.setVisibility(View.VISIBLE);
        }

    };

    /**
     * 获取老师的所有评论列表
     */
    private void requestSnratingForTeacherList() {

        SnRatingParamVO snParam = new SnRatingParamVO();
        snParam.setType("1");
        snParam.setUserId(String.valueOf(mTeachId));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(snParam);
        zJsonRequest.setObjId("SnRatingParamVO");
        // Called from onCreate and again after a successful edit, and each call replaces the
        // adapter.
        HttpUtils_2.httpPost(this, "api/user/snrating/list/", zJsonRequest, onRequestSntatingForTeachList);
    }

    /**
     * 导航条目点击，目前只有返回按钮可点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 评论
            case R.id.ab_standard_rightlay:
                // A missing account sends the user to the login screen instead of the editor.
                if (isLogined()) {
                    Intent mIntent = new Intent(CommentListActivity.this,
                            CommentEditActivity.class);
                    mIntent.putExtra(TEACHERIDFILED, mTeachId);
                    // Request code 10010 is the one onActivityResult checks before reloading.
                    startActivityForResult(mIntent, 10010);
                }
                break;


            // 左侧导航条目点击
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }
    }

    /**
     * 判断是否登录
     *
     * @return
     */
    private boolean isLogined() {
        Account account = GlobalCache.getInstance().getAccount();
        // Only a null account counts as logged out here; an account with user id 0 passes, but the
        // editor then drops its submit without sending.
        if (account == null) {
            CommentListActivity.this.startActivity(new Intent(
                    CommentListActivity.this, LoginActivity.class));
            return false;
        }

        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                // Reloads only on RESULT_OK; a cancelled editor leaves the current list untouched.
                requestSnratingForTeacherList();
            }
        }


    }
}
