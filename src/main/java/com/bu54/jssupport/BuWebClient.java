package com.bu54.jssupport;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bu54.util.LogUtil;

/**
 * Keeps web links inside the WebView; other schemes (tel:, bu54:, ...) go to the app or activity
 * that handles them.
 */
public class BuWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return true;
    }
}
