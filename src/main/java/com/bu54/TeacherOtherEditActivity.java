/*
 * Lets a teacher write the free-text "other" part of their experience (type "4") and send it to
 * the server. If the launching intent passes non-empty "other" text and its id, the existing entry
 * is edited; otherwise a new entry is saved for the current user. The action bar's right button
 * triggers the send and shows a progress dialog, which both callbacks close in onFinshed. On
 * success the screen returns RESULT_OK with the trimmed text under "other" and closes.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class TeacherOtherEditActivity extends BaseActivity {
   
    private EditText mEditTextInroduction;
    private CustomActionbar mcustab = new CustomActionbar();
    private String other;
    private String id;
    /**
     * True only when the intent brought non-empty text; it selects edit over add.
     */
    private boolean hasOher;
    /**
     * Progress dialog for the pending request; dismissLoading cancels it and clears the field.
     */
    private BuProcessDialog pd;

    private View.OnClickListener mcustabOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                other =  mEditTextInroduction.getText().toString().trim();
                // Blank or whitespace-only input is ignored, with no message and no request.
                if(TextUtils.isEmpty(other)){
                    return;
                }
                pd = BuProcessDialog.showDialog(TeacherOtherEditActivity.this);
                if(hasOher){                    
                    requestTeacherOtherEdit();
                } else {              
                    requestTeacherOtherAdd();
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_introduction_edit);
        initActionBar();
        other = getIntent().getStringExtra("other");
        id=getIntent().getStringExtra("id");
        // Without incoming text the field starts empty and the add path is used.
        if(!TextUtils.isEmpty(other)){
            hasOher = true;
        }
        mEditTextInroduction = (EditText) findViewById(R.id.edit_teacher_inroduction);
        mEditTextInroduction.setText(other);
    }

    private void initActionBar() {

        mcustab.init(this, getSupportActionBar(), 7);
        mcustab.setTitleText("其他");

        mcustab.getleftlay().setOnClickListener(mcustabOnClick);

        mcustab.setRightText("完成");
        mcustab.getrightlay().setVisibility(View.VISIBLE);
        mcustab.getrightlay().setOnClickListener(mcustabOnClick);
    }

    private void requestTeacherOtherEdit() {
       
        TeacherExperienceVO request = new TeacherExperienceVO();
        request.setContent(other);
        request.setType("4");
        // An edit targets the existing entry by the id from the intent, while an add sends the
        // current user id instead.
        request.setId(id);
        com.bu54.net.zjson.ZJsonRequest zJsonRequest = com.bu54.net.zjson.ZJsonRequest
                .getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("TeacherExperienceVO");
        com.bu54.util.HttpUtils_2.httpPost(this, "api/teacher/experience/edit/",
                zJsonRequest, editSuCallBack);
    }

    private void requestTeacherOtherAdd() {
       
        TeacherExperienceVO request = new TeacherExperienceVO();
        request.setContent(other);
        request.setType("4");
        request.setUser_id(GlobalCache.getInstance()
                .getAccount().getUserId() + "");
        com.bu54.net.zjson.ZJsonRequest zJsonRequest = com.bu54.net.zjson.ZJsonRequest
                .getDefault();
        zJsonRequest.setData(request);
        zJsonRequest.setObjId("TeacherExperienceVO");
        com.bu54.util.HttpUtils_2.httpPost(this, "api/teacher/experience/save/",
                zJsonRequest, addSuCallBack);
    }

    private BaseRequestCallback editSuCallBack = new BaseRequestCallback() {
        public void onSuccess(int code, Object vo) {
            Toast.makeText(TeacherOtherEditActivity.this, "修改成功",
                    Toast.LENGTH_SHORT).show();
            // Returns the same trimmed text that was sent, so the caller can show it without
            // reloading.
            TeacherOtherEditActivity.this.setResult(RESULT_OK, new Intent().putExtra("other", other));
            finish();
        }
        
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissLoading();
        }

        // Shows the server message when an edit fails; the add callback shows nothing on failure.
        public void onError(int status, String msg) {
            super.onError(status, msg);
            Toast.makeText(TeacherOtherEditActivity.this, msg,
                    Toast.LENGTH_SHORT).show();
        }
    };
    
    private BaseRequestCallback addSuCallBack = new BaseRequestCallback() {
        public void onSuccess(int code, Object vo) {
            Toast.makeText(TeacherOtherEditActivity.this, "添加成功",
                    Toast.LENGTH_SHORT).show();
            TeacherOtherEditActivity.this.setResult(RESULT_OK, new Intent().putExtra("other", other));
            finish();
        }

        public void onError(int status, String msg) {
            super.onError(status, msg);
        }
        
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            dismissLoading();
        }
    };
    
    /**
     * Setting pd to null after cancelling makes a second call do nothing.
     */
    private void dismissLoading(){
        if(pd != null){
            pd.cancel();
            pd=null;
        }
    }

}
