/*
 * Collects a start date, an end date and content for one teaching-experience entry, saves it, then
 * reloads the teacher's experience list into DataCenter before closing. Clicking either date field
 * opens a DatePickDialog. The save button runs nextCheck, and requestTeacherJobInfoChange then
 * posts a TeacherExperienceVO of type "1" to api/teacher/experience/save/. On success suCallBack
 * chains requestResults, which posts to api/teacher/experience/infoJson/, and resultsCallBack
 * stores the entries of type "1" in DataCenter. The progress dialog pd stays up across both
 * requests and is closed through dismissLoading.
 */
package com.bu54;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.data.DataCenter;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.DatePickDialog;
import com.shiquanshimei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学经历
 */
public class TeacherJobInfoEditActivity extends BaseActivity {
    private CustomActionbar mcustab = new CustomActionbar();
    private EditText mEditTextStartTime;
    private EditText mEditTextEndTime;
    private EditText mEditTextContent;

    /**
     * These three values are filled by nextCheck from the trimmed fields, then read by the save
     * request and, for the dates, by the date pickers.
     */
    private String startTime;
    private String endTtime;
    private String content;
    private BuProcessDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_jobinfo_edit);
        initActionBar();
        initViews();

    }

    private void initViews() {
        mEditTextStartTime = (EditText) findViewById(R.id.edit_starttime);
        mEditTextEndTime = (EditText) findViewById(R.id.edit_endtime);
        mEditTextContent = (EditText) findViewById(R.id.edit_content);
        // The date fields share the action-bar listener; its edit_starttime and edit_endtime cases
        // open the picker.
        mEditTextStartTime.setOnClickListener(mcustabOnClick);
        mEditTextEndTime.setOnClickListener(mcustabOnClick);
    }

    private void initActionBar() {
        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText("教学经历");
        mcustab.getleftlay().setOnClickListener(mcustabOnClick);
        mcustab.setRightText("保存");
        mcustab.getrightlay().setOnClickListener(mcustabOnClick);
    }

    private View.OnClickListener mcustabOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ab_standard_rightlay:
                    // The dialog is shown only once validation has passed, so a failed check
                    // leaves no dialog to close.
                    if (nextCheck()) {
                        pd = BuProcessDialog.showDialog(TeacherJobInfoEditActivity.this);
                        requestTeacherJobInfoChange();
                    }

                    break;
                case R.id.ab_standard_leftlay:

                    finish();

                    break;
                case R.id.edit_starttime:
                    // The picker is given the last value nextCheck stored, which is null until a
                    // save has been attempted once.
                    DatePickDialog dateTimePicKDialog = new DatePickDialog(
                            TeacherJobInfoEditActivity.this, startTime);
                    dateTimePicKDialog.dateTimePicKDialog(mEditTextStartTime);

                    break;
                case R.id.edit_endtime:
                    DatePickDialog dateTimePicKDialog2 = new DatePickDialog(
                            TeacherJobInfoEditActivity.this, endTtime);
                    dateTimePicKDialog2.dateTimePicKDialog(mEditTextEndTime);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Checks start, end and content in that order and shows a toast only for the first empty one.
     * For example, a filled start and an empty end gives the end-time toast and returns false. The
     * three fields are stored even when the check fails.
     */
    private boolean nextCheck() {
        boolean flag = false;
        startTime = mEditTextStartTime.getText().toString().trim();
        endTtime = mEditTextEndTime.getText().toString().trim();
        content = mEditTextContent.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(TeacherJobInfoEditActivity.this, "开始时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(endTtime)) {
            Toast.makeText(TeacherJobInfoEditActivity.this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(TeacherJobInfoEditActivity.this, "经历内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }

        return flag;
    }

    private void requestTeacherJobInfoChange() {
        TeacherExperienceVO request = new TeacherExperienceVO();
        // Type "1" is also the filter in resultsCallBack, so the saved entry appears in the
        // reloaded list only while both use the same value.
        request.setTitle("教学经历");
        request.setStart_date(startTime);
        request.setEnd_date(endTtime);
        request.setContent(content);
        request.setType("1");
        request.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("TeacherExperienceVO");
        HttpUtils_2.httpPost(TeacherJobInfoEditActivity.this, "api/teacher/experience/save/",
                zJsonRequest, suCallBack);

    }

    private BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int transactionId, Object result) {
            // Success does not close the dialog; it goes straight on to reload the list, so the
            // dialog covers both requests.
            requestResults();
        }

        @Override
        public void onError(int transactionId, String message) {
            super.onError(transactionId, message);
            // A failed save closes the dialog and leaves the activity open for another try.
            dismissLoading();
        }

        @Override
        public void onFinshed(int transactionId, Object result) {
            // This handler leaves pd open, so the dialog stays visible between the save and the
            // reload.
            super.onFinshed(transactionId, result);

        }

    };

    private void requestResults() {
        // Only the user id is set, so the request asks for that user's experience entries.
        TeacherExperienceVO request = new TeacherExperienceVO();
        request.setUser_id(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("TeacherExperienceVO");
        HttpUtils_2.httpPost(TeacherJobInfoEditActivity.this, "api/teacher/experience/infoJson/",
                zJsonRequest, resultsCallBack);

    }

    private BaseRequestCallback resultsCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int transactionId, Object result) {
            if (result != null) {
                @SuppressWarnings("unchecked")
                List<TeacherExperienceVO> list = (ArrayList<TeacherExperienceVO>) result;
                // A null or empty result leaves DataCenter's existing list unchanged. For example,
                // entries with types "1", "2", "1" store a list of two.
                if (list != null && list.size() != 0) {
                    List<TeacherExperienceVO> experList = new ArrayList<TeacherExperienceVO>();
                    for (TeacherExperienceVO result2 : list) {
                        if (result2.getType().equals("1")) {
                            experList.add(result2);
                        }
                    }
                    DataCenter.getInstance().setExperiencList(experList);
                }

            }
            // Closes the dialog and finishes whether or not a list was stored.
            dismissLoading();
            finish();

        }

        @Override
        public void onError(int transactionId, String message) {
            super.onError(transactionId, message);
            dismissLoading();
        }

        @Override
        public void onFinshed(int transactionId, Object result) {
            super.onFinshed(transactionId, result);
            // dismissLoading may run after onSuccess has already cleared pd; the null check makes
            // the repeat call harmless.
            dismissLoading();
        }

    };

    private void dismissLoading() {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
    }
}
