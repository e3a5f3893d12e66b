/*
 * Shows an activity as a dialog where a student types a complaint about a teacher and submits it.
 * onCreate reads the teacher id, schedule id and date from the launching intent, then wires the
 * two buttons. Confirming with non-empty text builds a ComplainTeacherVO and posts it. The dialog
 * closes only when the server reports success or the user cancels.
 */
package com.bu54.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.net.vo.ComplainTeacherVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.shiquanshimei.R;

import java.util.Date;

public class StuToushuTeaDialog extends Activity implements View.OnClickListener {

    private Button mButtonCancel, mButtonOk;
    private EditText mEditTextContent;
    private String mTeacherId;
    private Date date;
    private String scheduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_stu_toushu_tea);
        Intent intent = getIntent();
        mTeacherId = intent.getStringExtra("mTeacherId");
        scheduleId = intent.getStringExtra("scheduleId");
        // The cast expects the caller to have put a Date under "date"; if that extra is absent,
        // date stays null.
        date = (Date) intent.getSerializableExtra("date");
        initViews();
    }

    private void initViews() {
        mEditTextContent = (EditText) findViewById(R.id.edittext_content);
        mButtonOk = (Button) findViewById(R.id.button_confirm);
        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mButtonOk.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    /**
     * Fills the request from the three fields set in onCreate plus the logged-in account's user
     * id, then posts it. GlobalCache must already hold an account, since getUserId() is called on
     * it directly.
     */
    private void requestComplainTeacher(final String content) {
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        ComplainTeacherVO itemVO = new ComplainTeacherVO();
        itemVO.setEntity_code(mTeacherId);
        itemVO.setContent(content);
        // Concatenating with an empty string turns the numeric user id into text, so 42 becomes
        // "42".
        itemVO.setUser_id("" + GlobalCache.getInstance().getAccount().getUserId());
        itemVO.setSchedule_id(scheduleId);
        itemVO.setStudy_date(date);
        zJsonRequest.setData(itemVO);
        HttpUtils_2.httpPost(this, "api/user/complainteacher/", zJsonRequest,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int status, Object object) {
                        // A long toast confirms the complaint, and finish() closes the dialog.
                        Toast.makeText(StuToushuTeaDialog.this, "投诉成功，我们会确认后给您电话沟通！", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // On error the dialog stays open with the typed text kept, so the user can
                        // press confirm again.
                        Toast.makeText(StuToushuTeaDialog.this, "投诉失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                String reason = mEditTextContent.getText().toString();
                // TextUtils.isEmpty rejects null and "", but whitespace-only text such as "  "
                // passes and is submitted.
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(this, "请填写取消上课理由", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // 投诉老师的接口
                    requestComplainTeacher(reason);
                }
                break;
            case R.id.button_cancel:
                // Closes the dialog without sending anything.
                finish();
                break;
        }
    }
}
