/*
 * Bridge object whose public methods a page's JavaScript calls to act on the hosting WebView and
 * the app around it. Each call starts from the WebView's context. View changes are posted to the
 * main thread through the shared handler, while most other methods build an Intent and start an
 * activity, passing page strings on as extras or data. Resizing, hiding and closing need an
 * Activity context and do nothing when the context is not one.
 */
package com.bu54.jssupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bu54.CertificateBigPicActivity;
import com.bu54.LoginActivity;
import com.bu54.TeacherListActivity;
import com.bu54.WebBrowseActivity;
import com.bu54.util.LogUtil;
import com.bu54.util.ShareDialogActivity;
import com.bu54.view.UrlDialog;

public class JSContacts {
    /**
     * The WebView this bridge acts on; every method reads its context, and the view methods change
     * its layout height and visibility.
     */
    public WebView mWebView;
    /**
     * Handler for posting view updates to the UI thread
     */
    public Handler handler;

    /**
     * Binding the handler to the main looper lets calls arriving on the JavaScript thread hand
     * view work to the UI thread, whichever thread creates this object.
     */
    public JSContacts(WebView webview) {
        mWebView = webview;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Opens the dialer with the number already filled in through a tel: URI, so "123" becomes
     * tel:123; the user still has to place the call.
     */
    @JavascriptInterface
    public void call(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + number));
            // Lets startActivity succeed when the WebView's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mWebView.getContext().startActivity(intent);
        } catch (Exception ex) {
            // A failure, such as no app handling the dial intent, is only logged by its message,
            // and the method returns normally.
            LogUtil.e(ex.getMessage());
        }
    }

    /**
     * Sets the WebView's layout height to the given value as it is, in pixels with no density
     * scaling, then shows the view; a page passing 300 gets a view 300 pixels tall. Nothing
     * happens unless the context is an Activity.
     */
    @JavascriptInterface
    public void setContentHeight(int height) {

        Context context = mWebView.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            final int heightFinal = height;
            // Bridge calls arrive on a WebView background thread, so the layout change is posted
            // to the main thread rather than done here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.getLayoutParams().height = heightFinal;
                    mWebView.requestLayout();
                    mWebView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the WebView when true and sets it to GONE, which also removes its space from layout,
     * when false; this runs through the main-thread handler and only under an Activity context.
     */
    @JavascriptInterface
    public void setVisibility(boolean visible) {
        Context context = mWebView.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            final boolean fVisible = visible;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // GONE rather than INVISIBLE, so the surrounding layout closes up the space.
                    if (fVisible)
                        mWebView.setVisibility(View.VISIBLE);
                    else
                        mWebView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shared by share and alertShare: opens ShareDialogActivity with the title, URL, id and
     * callback name as extras, plus an "intent" extra fixed at 3.
     */
    @JavascriptInterface
    private void showCustomUI(String title, String url, String id, String callback) {
        Intent intent = new Intent();
        intent.setClass(mWebView.getContext(), ShareDialogActivity.class);
        intent.putExtra("intent", 3);
        intent.putExtra("content", title);
        intent.putExtra("redirectUrl", url);
        intent.putExtra("id", id);
        intent.putExtra("callBack", callback);
        mWebView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void startLoginActivity(String url) {
        // The URL is kept as the WebView's tag before LoginActivity opens; this class records it
        // nowhere else.
        mWebView.setTag(url);
        Intent intent = new Intent(mWebView.getContext(),
                LoginActivity.class);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * Behaves the same as alertShare; both forward their four strings unchanged to showCustomUI.
     */
    @JavascriptInterface
    public void share(String title, String url, String id, String callback) {
        showCustomUI(title, url, id, callback);
    }

    @JavascriptInterface
    public void shareImage(String path, String desc) {

    }

    /**
     * Passes the URL string to UrlDialog under the "url" extra.
     */
    @JavascriptInterface
    public void alertUrl(String strUrl) {

        Intent intent = new Intent();
        intent.setClass(mWebView.getContext(),
                UrlDialog.class);
        intent.putExtra("url", strUrl);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * Opens the URL in WebBrowseActivity, handing it over as the intent's data URI rather than as
     * an extra.
     */
    @JavascriptInterface
    public void openInWebActivity(String url) {
        try {
            Intent intent = new Intent();
            intent.setClass(mWebView.getContext(),
                    WebBrowseActivity.class);
            intent.setData(Uri.parse(url));
            mWebView.getContext().startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Finishing the hosting Activity also closes this page; under a non-Activity context the call
     * has no effect.
     */
    @JavascriptInterface
    public void closePage() {
        Context context = mWebView.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * Opens TeacherListActivity with no extras.
     */
    @JavascriptInterface
    public void commond() {
        Intent intent = new Intent();
        intent.setClass(mWebView.getContext(),
                TeacherListActivity.class);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * img is passed on as one string and is not split here; moveto goes along as an int extra next
     * to the title.
     */
    @JavascriptInterface
    public void showBigImagesWithDesc(String img, String title, int moveto) {
        Intent intent = new Intent(mWebView.getContext(),
                CertificateBigPicActivity.class);
        intent.putExtra("images", img);
        intent.putExtra("title", title);
        intent.putExtra("moveto", moveto);

        // Starts a copy of the built intent, which carries the same target class and extras.
        mWebView.getContext().startActivity(new Intent(intent));
    }

    @JavascriptInterface
    public void alertShare(String content, String shareUrl, String id, String callback) {
        showCustomUI(content, shareUrl, id, callback);
    }
}
