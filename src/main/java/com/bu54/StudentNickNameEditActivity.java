/*
 * Edits one text value, chosen by intent extras: a teacher nickname, a student nickname or a
 * student introduction. getIntentData reads the flags and the starting text, and initViews labels
 * the screen and fills the editor. A tap on the right action-bar cell runs nextCheck, which leaves
 * the trimmed text in content. A teacher nickname is handed straight back through setResult. A
 * student edit is written into the serialized profile and posted, and suCallBack returns the same
 * "content" extra and closes the progress dialog.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class StudentNickNameEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action-bar helper; its left and right cells only become clickable after init runs in
     * initViews.
     */
    private CustomActionbar mcustab = new CustomActionbar();

    private EditText mEditText;
    private StudentProfileSVO studentDetail;
    private String nickName;
    private String introduction;
    private BuProcessDialog pd;
    private String content;
    private boolean isnickname;
    private boolean isTeacherNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentinfo_edit_new);
        getIntentData();
        initViews();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // isnickname defaults to true, so a caller that sends no flags gets student-nickname mode;
        // isTeacherNickname defaults to false.
        isnickname = intent.getBooleanExtra("isnickname", true);
        isTeacherNickname = intent.getBooleanExtra("isTeacherNickname", false);
        if (isTeacherNickname) {
            nickName = intent.getStringExtra("teacherNickName");
        } else {
            // The student profile arrives serialized in a bundle under "b"/"vo"; this same object
            // is later changed and posted back in requestStudentBasicEdit.
            Bundle b = intent.getBundleExtra("b");
            if (b != null) {
                studentDetail = (StudentProfileSVO) b.getSerializable("vo");
            }
            if (isnickname) {
                nickName = studentDetail.getNickname();
            } else {
                introduction = studentDetail.getIntroduction();
            }
        }
    }

    private void initViews() {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setRightText("完成");
        mcustab.getrightlay().setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.edit_teacher_inroduction);
        // Introduction mode needs both flags false; every other combination shows the nickname
        // layout.
        if (!isnickname && !isTeacherNickname) {
            mcustab.setTitleText("简介");
            mEditText.setHint("请输入简介");
            mEditText.setText(introduction);
        } else {
            mcustab.setTitleText("昵称");
            // Only nicknames get a LengthFilter, which caps the input at 16 characters, typed or
            // pasted; the introduction has no cap.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            mEditText.setHint("请输入昵称");
            mEditText.setText(nickName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                // nextCheck must run first because it stores the trimmed text in content, which
                // both branches below read.
                if (nextCheck()) {
                    if (isTeacherNickname) {
                        Intent data = new Intent();
                        data.putExtra("content", content);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // The dialog is kept in a field so suCallBack.onFinshed can cancel it once
                        // the request ends.
                        pd = BuProcessDialog.showDialog(this);
                        requestStudentBasicEdit();
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean nextCheck() {
        boolean isOk = false;
        // Trimming turns "  Amy " into "Amy", and text that is only whitespace becomes empty and
        // fails the check.
        content = mEditText.getText().toString().trim();
        if (isnickname || isTeacherNickname) {
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            } else {
                isOk = true;
            }
        } else {
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入简介", Toast.LENGTH_SHORT).show();
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    private void requestStudentBasicEdit() {
        // The user id comes from the global account and is cast to int before the profile is sent.
        studentDetail.setUser_id((int) GlobalCache.getInstance().getAccount().getUserId());
        if (isnickname) {
            studentDetail.setNickname(content);
        } else {
            studentDetail.setIntroduction(content);
        }
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(studentDetail);
        // suCallBack handles the response to this post.
        HttpUtils_2.httpPost(this, "api/student/profile/seconde/edit/", zJsonRequest,
                suCallBack);
    }

    private BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int key, Object responseObj) {
            Toast.makeText(StudentNickNameEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            // The cached account nickname is updated only in nickname mode and only when an
            // account is cached.
            if (GlobalCache.getInstance().getAccount() != null) {
                if (isnickname) {
                    GlobalCache.getInstance().getAccount().setNickName(content);
                }
            }
            Intent data = new Intent();
            data.putExtra("content", content);
            // The teacher path uses the same "content" key, so callers read one extra in both
            // modes.
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onError(int key, String msg) {
            super.onError(key, msg);
            Toast.makeText(StudentNickNameEditActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int key, Object obj) {
            super.onFinshed(key, obj);
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }
    };
}
