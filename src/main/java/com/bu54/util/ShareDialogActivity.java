/*
 * Builds a plain-text message from the extras of the intent that started this screen and sends it
 * with ACTION_SEND, aimed first at the WeChat package and falling back to the system chooser.
 * Subclasses change the message only by overriding getShareText, which onClick calls just when the
 * WeChat button is tapped. Any handled click closes the sheet.
 */
package com.bu54.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.shiquanshimei.R;

/**
 * Share sheet sliding up from the bottom: hands the text ("title" or "alias", "content",
 * "redirectUrl") to WeChat, or to an app the user picks when WeChat is not installed.
 */
public class ShareDialogActivity extends Activity implements View.OnClickListener {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dialog);
        // Full width and wrapped height, pinned to the bottom, so the window sits as a sheet along
        // the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.button_share_weixin).setOnClickListener(this);
        findViewById(R.id.button_share_cancel).setOnClickListener(this);
    }

    /**
     * The title falls back from "title" to "alias" to the app name; "content" and "redirectUrl"
     * are then each added on a new line only when non-empty, so title "A", no content and url "u"
     * give "A\nu".
     */
    protected String getShareText() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = intent.getStringExtra("alias");
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        StringBuilder text = new StringBuilder(title);
        for (String part : new String[] {intent.getStringExtra("content"), intent.getStringExtra("redirectUrl")}) {
            if (!TextUtils.isEmpty(part)) {
                text.append('\n').append(part);
            }
        }
        return text.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_share_weixin) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getShareText()).setPackage(WEIXIN_PACKAGE);
            // With no WeChat activity for this intent, the package is cleared so any app can take
            // the text, and the chooser lets the user pick one.
            if (send.resolveActivity(getPackageManager()) == null) {
                send = Intent.createChooser(send.setPackage(null), "分享到");
            }
            startActivity(send);
        }
        // Runs for both buttons, so cancel and a share both close the sheet.
        finish();
    }
}
