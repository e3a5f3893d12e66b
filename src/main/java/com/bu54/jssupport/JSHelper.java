/*
 * Prepares a WebView for the bridge: enables JavaScript, installs a default WebChromeClient and a
 * BuWebClient, and exposes a new JSContacts to page scripts under the name jscontact.
 */
package com.bu54.jssupport;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JSHelper {
    @SuppressLint("SetJavaScriptEnabled")
    public static void setContacts(WebView webview) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.addJavascriptInterface(new JSContacts(webview), "jscontact");

        webview.setWebViewClient(new BuWebClient());
    }
}
