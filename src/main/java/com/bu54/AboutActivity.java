/*
 * Shows an "about us" screen with an introduction text and the app version, and lets the user
 * start phone calls from several rows. initView binds the views and routes every row's click to
 * this activity's onClick, and initValue sets up the custom action bar. onClick then maps the
 * clicked view id to a Util.call invocation or, for the action bar's left area, closes the screen.
 */
package com.bu54;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.util.VersionUtil;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView about_introduce, about_version;

    private CustomActionbar mcustab = new CustomActionbar();//自定义的actionbar

    /**
     * Each constant is paired with exactly one tall_* row id in onClick and is handed to Util.call
     * when that row is clicked.
     */
    private final String BJ_CALL_NUMBER = "00000000001";
    private final String TJ_CALL_NUMBER = "00000000002";
    private final String WF_CALL_NUMBER = "00000000003";
    private final String XA_CALL_NUMBER = "00000000004";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        initView();
        initValue();

    }

    /**
     * Registers this activity as the click listener for the five call rows, so all of their
     * handling lives in the single switch in onClick.
     */
    private void initView() {
        about_introduce = (TextView) findViewById(R.id.about_introduce);
        about_version = (TextView) findViewById(R.id.about_version);
        about_version.setText(VersionUtil.getVersionName(this));
        findViewById(R.id.linear_setting_4).setOnClickListener(this);
        findViewById(R.id.tall_bj).setOnClickListener(this);
        findViewById(R.id.tall_tj).setOnClickListener(this);
        findViewById(R.id.tall_wf).setOnClickListener(this);
        findViewById(R.id.tall_xa).setOnClickListener(this);
        about_introduce.setText(R.string.introduce);
    }

    /**
     * The action bar's left layout also uses onClick, where the ab_standard_leftlay case finishes
     * the activity.
     */
    private void initValue() {
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText("关于我们");
        mcustab.getleftlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // linear_setting_4 uses the one-argument Util.call, which is given no number here, while
        // each tall_* row passes its own constant. Clicks from views without a case fall through
        // and do nothing.
        switch (v.getId()) {
            case R.id.linear_setting_4:
                Util.call(AboutActivity.this);
                break;
            case R.id.tall_bj:
                Util.call(AboutActivity.this, BJ_CALL_NUMBER);
                break;
            case R.id.tall_tj:
                Util.call(AboutActivity.this, TJ_CALL_NUMBER);
                break;
            case R.id.tall_wf:
                Util.call(AboutActivity.this, WF_CALL_NUMBER);
                break;
            case R.id.tall_xa:
                Util.call(AboutActivity.this, XA_CALL_NUMBER);
                break;
            case R.id.ab_standard_leftlay:
                this.finish();
                break;
        }
    }

    /**
     * Asks for confirmation before calling. The button labelled R.string.cancle is the positive
     * one and has a null listener, so it only closes the dialog. The negative one, labelled
     * R.string.sure, places the call.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
        builder.setTitle(getResources().getString(
                R.string.dialog_tittle_notice))
                .setMessage(
                        getResources().getString(
                                R.string.title_activity_submit_callPhone))
                .setPositiveButton(getResources().getString(R.string.cancle),
                        null)
                .setNegativeButton(getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Any exception from Util.call is only logged through LogUtil.e
                                // and does not escape the dialog's click handler.
                                try {
                                    Util.call(AboutActivity.this);
                                } catch (Exception e) {
                                    LogUtil.e(e.getMessage());
                                }
                            }
                        }).create().show();
    }
}
