/*
 * Sets up an action bar with a back button and a title, attaches the JS bridge to the WebView, and
 * loads the intent's "url" extra. The title comes from the "title" extra. When that extra is
 * empty, a WebChromeClient takes the title from the page instead. On restart, a URL left as the
 * WebView's tag is reloaded, but only once the user is logged in.
 */
package com.bu54;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bu54.jssupport.JSHelper;
import com.bu54.util.GlobalCache;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

/**
 * Shows a web page (coupons, homework, lesson plans, banners) with the JS bridge.
 */
public class H5MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys that callers use to pass the title text and the page address.
     */
    public static final String FLAG_TITLE_FILED = "title";
    public static final String FLAG_URL_FILED = "url";

    private CustomActionbar mcustab = new CustomActionbar();
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_main);
        mcustab.init(this, getSupportActionBar(), CustomActionbar.FLAG_LEFTBTN | CustomActionbar.FLAG_TITLE);
        mcustab.getleftlay().setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webview_h5);
        JSHelper.setContacts(mWebView);
        String title = getIntent().getStringExtra(FLAG_TITLE_FILED);
        if (TextUtils.isEmpty(title)) {
            // Banner pages come without a title: the page's own title is shown.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    mcustab.setTitleText(pageTitle);
                }
            });
        } else {
            mcustab.setTitleText(title);
        }
        String url = getIntent().getStringExtra(FLAG_URL_FILED);
        // A missing or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // JSContacts.startLoginActivity keeps the page to return to as the WebView's tag.
        Object url = mWebView.getTag();
        if (url != null && GlobalCache.getInstance().isLogin()) {
            // The tag is cleared before loading so a later restart does not load the page again.
            // While logged out, the tag stays for the next restart.
            mWebView.setTag(null);
            mWebView.loadUrl(url.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ab_standard_leftlay) {
            finish();
        }
    }
}
