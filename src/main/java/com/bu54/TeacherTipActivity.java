/*
 * Shows a teacher's introduction and comma-separated tags, lets the user edit each one in a
 * separate screen, and allows the "完成" action only when both are filled. On create it shows a
 * progress dialog and posts a profile-detail request for the cached account's user id. If the
 * intent carries a "detail" extra, it fills the views from that at once, and the network callback
 * later repaints them and closes the dialog. Edited values return through onActivityResult under
 * request codes 1001 and 1002, which must match the codes used in onClick. The evaluationTexts
 * array is shared state, read both when the tag editor is launched and by the completion and back
 * checks.
 */
package com.bu54;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.bean.Account;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.nett.BaseRequestCallback;
import com.bu54.util.GlobalCache;
import com.bu54.util.HttpUtils_2;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.BuProcessDialog;
import com.bu54.view.CustomActionbar;
import com.bu54.view.CustomDialog;
import com.shiquanshimei.R;

public class TeacherTipActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout mteacher_introduce, mteacher_tip;
    private TeacherDetail detail;
    private LinearLayout  linear_teacher_evaluation;
    private CustomActionbar mcustab = new CustomActionbar();

    private TextView mintroduce;
    private String introduce_text;
    private String[] evaluationTexts;
    private Account account;
    private BuProcessDialog pd;

    /**
     * Callback for the profile request: on success it repaints from the returned detail, on error
     * it shows the server message, and onFinshed closes the progress dialog either way.
     */
    private BaseRequestCallback teacherDetailCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int status, Object object) {
            // Replaces any detail taken from the intent extra, so the server data wins when both
            // arrive.
            detail = (TeacherDetail) object;

            if (detail != null) {
                setBasiInfoValue();
            }

        }

        @Override
        public void onError(int status, String msg) {
            super.onError(status, msg);
            Toast.makeText(TeacherTipActivity.this, msg, Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onFinshed(int status, Object object) {
            super.onFinshed(status, object);
            // Cleared after cancel so a later finish callback finds no dialog to cancel again.
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teache_tip);
        // initView must run first because initValue may call setBasiInfoValue, which writes into
        // views that initView looks up.
        initView();
        initValue();
    }

    private void initValue() {

        // The dialog is shown before the request is sent, so the finish callback has one to close.
        pd = BuProcessDialog.showDialog(this);
        requestTeacherInfo();
        // Kept for the completion and back paths, which set its tag; it comes from the same cache
        // the request reads its user id from.
        account = GlobalCache.getInstance().getAccount();
        // When present, the intent detail fills the screen at once while the network request is
        // still pending.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("detail")) {
            detail = (TeacherDetail) getIntent().getExtras().get("detail");

            if (detail != null) {

                setBasiInfoValue();
            }
        }

    }

    private void requestTeacherInfo() {
        DetailRequest teacherInfoRequest = new DetailRequest();
        // The user id comes from the cached account, so that account must already be set when this
        // screen opens.
        teacherInfoRequest.setUserId(String.valueOf(GlobalCache.getInstance()
                .getAccount().getUserId()));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(teacherInfoRequest);
        HttpUtils_2.httpPost(this, "api/teacher/profile/detail/filterPrivacy",
                zJsonRequest, teacherDetailCallBack);
    }

    // 基本信息值
    private void setBasiInfoValue() {

        // An empty ad content leaves the introduction view's current text as it is.
        if (!TextUtils.isEmpty(detail.getAdContent())) {

            mintroduce.setText(detail.getAdContent());
        }

        if (!TextUtils.isEmpty(detail.getTag())) {

            // Tags arrive as one comma string; for example "patient,clear" yields two chips.
            // evaluationTexts is replaced only when the tag is non-empty, so an empty server tag
            // keeps the earlier array.
            evaluationTexts = detail.getTag().split(",");
            // Cleared first so that repainting from the intent and then from the network does not
            // duplicate chips.
            linear_teacher_evaluation.removeAllViews();

            for (int i = 0; i < evaluationTexts.length; i++) {
                TextView temp = new TextView(this);
                temp.setGravity(Gravity.CENTER);
                temp.setText(evaluationTexts[i]);
                temp.setTextColor(getResources().getColor(R.color.orange));
                temp.setBackgroundResource(R.drawable.content_bg_stroke_orange);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                lp.setMargins(20, 20, 20, 20);
                temp.setPadding(0, 15, 0, 15);
                temp.setLayoutParams(lp);
                linear_teacher_evaluation.addView(temp);

            }
        }

    }

    /*
     * 初始化view
     */
    private void initView() {
        mcustab.init(this, this.getSupportActionBar(), 5);
        mcustab.getleftlay().setOnClickListener(this);
        mcustab.setTitleText("认证教师");
        mcustab.setRightText("完成");
        mcustab.setRightTextSize(14);
        mteacher_introduce = (LinearLayout) this
                .findViewById(R.id.teacher_introduce);
        mteacher_tip = (LinearLayout) this.findViewById(R.id.teacher_tip);
        linear_teacher_evaluation = (LinearLayout) this
                .findViewById(R.id.linear_teacher_evaluation);
        mintroduce = (TextView) this.findViewById(R.id.introduce);

        mteacher_introduce.setOnClickListener(this); // 个人简介编辑
        mteacher_tip.setOnClickListener(this);// 个人标签编辑
        mcustab.getrightlay().setOnClickListener(this);// 完成
        mcustab.getleftlay().setOnClickListener(this);// 返回

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Result from TeacherIntroductionEditActivity, which onClick starts with this request
        // code.
        case 1001:

            if (resultCode == Activity.RESULT_OK) {
                // Only the view text changes; the completion check later reads the introduction
                // back from this view.
                introduce_text = data.getStringExtra("introduction");
                mintroduce.setText(introduce_text);
            }

            break;

        // Result from TeacherEvaluationActivity: the returned comma string replaces
        // evaluationTexts and the chips, which are built the same way as in setBasiInfoValue.
        case 1002:
            if (resultCode == Activity.RESULT_OK) {
                linear_teacher_evaluation.removeAllViews();
                // An empty returned string splits into a single empty element, which the
                // completion check rejects through its test on the first entry.
                evaluationTexts = data.getStringExtra("selfAssessment").split(
                        ",");

                for (int i = 0; i < evaluationTexts.length; i++) {
                    TextView temp = new TextView(this);
                    temp.setGravity(Gravity.CENTER);
                    temp.setText(evaluationTexts[i]);
                    temp.setTextColor(getResources().getColor(R.color.orange));
                    temp.setBackgroundResource(R.drawable.content_bg_stroke_orange);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    lp.setMargins(20, 20, 20, 20);
                    temp.setPadding(0, 15, 0, 15);
                    temp.setLayoutParams(lp);
                    linear_teacher_evaluation.addView(temp);
                }
            }
            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.teacher_introduce:
            // 个人简介
            startActivityForResult(
                    new Intent(this, TeacherIntroductionEditActivity.class)
                            .putExtra("introduction", mintroduce.getText().toString().trim()),
                    1001);
            break;

        case R.id.teacher_tip:
            // 个人标签
            StringBuffer b = new StringBuffer();
            if (evaluationTexts != null) {
                for (int i = 0; i < evaluationTexts.length; i++) {
                    b.append(evaluationTexts[i]);
                    if (i != evaluationTexts.length - 1) {
                        b.append(",");
                    }
                }
            }

            startActivityForResult(
                    new Intent(this, TeacherEvaluationActivity.class).putExtra(
                            "selfAssessment", b.toString()), 1002);
            break;
        // Completion needs a non-empty introduction and a tag array whose first entry is not
        // blank. Only then does it open MainActivity, finish, mark the account tag and store the
        // "dimiss" preference.
        case R.id.ab_standard_rightlay:

            introduce_text = mintroduce.getText().toString().trim();

            if (TextUtils.isEmpty(introduce_text)) {
                Toast.makeText(TeacherTipActivity.this, "请填写个人简介",
                        Toast.LENGTH_SHORT).show();
            } else if (evaluationTexts != null) {

                // For example, tags split from " ,x" fail here because the first entry trims to
                // empty, even though a later one is filled.
                if (evaluationTexts.length < 1
                        || TextUtils.isEmpty(evaluationTexts[0].trim())) {
                    Toast.makeText(TeacherTipActivity.this, "请填写个人标签",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intents;
                    intents = new Intent(TeacherTipActivity.this,
                            MainActivity.class);
                    startActivity(intents);

                    this.finish();
                    account.setTag("tag");
                    UtilSharedPreference.saveString(this, "dimiss", "dimiss");
                }

            } else {
                Toast.makeText(TeacherTipActivity.this, "请填写个人标签",
                        Toast.LENGTH_SHORT).show();
            }

            break;

        // Back: if the introduction is empty or no tags exist, ask for confirmation; otherwise
        // finish and mark the account tag when an account is cached.
        case R.id.ab_standard_leftlay:
            // 是否返回编辑
            introduce_text = mintroduce.getText().toString().trim();

            // evaluationTexts stays null until a tag comes from either the detail or the editor.
            if (TextUtils.isEmpty(introduce_text)
                    || evaluationTexts == null) {
                showDialog();
            } else {
                this.finish();
                if (account != null) {
                    account.setTag("tag");
                }
            }
            break;

        }
    }

    /**
     * Confirmation dialog for leaving with incomplete info: the negative button only closes it,
     * and the positive button finishes the activity.
     */
    public void showDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(
                R.string.title_activity_submit_back_order));
        builder.setTitle(getResources().getString(R.string.dialog_tittle_notice));
        builder.setNegativeButton(getResources().getString(R.string.cancle),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(getResources().getString(R.string.sure),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TeacherTipActivity.this.finish();

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                });

        builder.create().show();
    }

}
