/*
 * Activity that shows one web page, given in the url extra, in a title-less fullscreen window
 * centred and sized to two thirds of the display. onCreate loads the page, or finishes when the
 * extra is missing, and then init resizes the window.
 */
package com.bu54.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bu54.jssupport.JSHelper;
import com.shiquanshimei.R;

public class UrlDialog extends Activity {

    public static final String FLAG_URL_FIELD = "url";
    /**
     * Static, so every instance shares the size measured most recently.
     */
    private static int screenWidth;
    private static int screenHeight;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉Activity上面的状态栏
        setContentView(R.layout.activity_urldialog);

        mWebView = (WebView) findViewById(R.id.activity_url_dialog_webview);
        JSHelper.setContacts(mWebView);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey(FLAG_URL_FIELD)) {
            String url = bundle.getString(FLAG_URL_FIELD);
            mWebView.loadUrl(url);
        } else {
            // finish() only schedules closing, so init() below still runs.
            finish();
        }

        init();
    }

    private void init() {
        @SuppressWarnings("deprecation")
        android.view.Display display = this.getWindow().getWindowManager()
                .getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The integer division happens first: a width of 1080 gives 1080 / 3 = 360, times 2 = 720.
        lp.width = screenWidth / 3 * 2;
        lp.gravity = Gravity.CENTER;
        lp.height = screenHeight / 3 * 2;
        this.getWindow().setAttributes(lp);
    }
}
