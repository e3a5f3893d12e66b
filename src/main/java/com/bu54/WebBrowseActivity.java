/*
 * Opens a link delivered as the intent's data URI. If the link's query names a known action, the
 * activity hands off to another screen and closes. Otherwise a page on the app's own web host is
 * shown in the WebView with the script bridge attached. onCreate calls redirect first; redirect
 * reads parameter names through getQueryParameterNames and may start LoadDateActivity or
 * TeacherDeatailActivity and finish. Only when redirect returns false and the host matches is the
 * page loaded. With no data URI, the title text is shown instead of the web view, and the
 * action-bar back area finishes the activity.
 */
package com.bu54;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bu54.jssupport.JSHelper;
import com.bu54.start.LoadDateActivity;
import com.bu54.util.HttpUtils_2;
import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class WebBrowseActivity extends BaseActivity implements
    View.OnClickListener {
    private TextView mTitleView;
    private WebView mWebView;
    public static String paramsFarmate="action=luncher";
    private CustomActionbar mcustab = new CustomActionbar();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browse);
        mTitleView = (TextView)findViewById(R.id.webview_browse_title);
        mWebView = (WebView)findViewById(R.id.webview_browse_webview);
        initValue();
        Uri uri = getIntent().getData();
        if (uri == null) {
            mTitleView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            // redirect runs first because it may finish this activity; a true result stops the
            // page load below.
            boolean isDirected = redirect(uri);
            // Only pages of the app's own web site are loaded, with the script bridge.
            if(!isDirected && TextUtils.equals(uri.getHost(), Uri.parse(HttpUtils_2.WAP_ADDRESS).getHost())){
                mTitleView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                JSHelper.setContacts(mWebView);
                String url = uri.toString().replace("bu54:", "http:");
                mWebView.loadUrl(url);
            }
            
        }
        
    }
    private void initValue(){
        mcustab.init(this, getSupportActionBar(), 5);
        mcustab.setTitleText(getString(R.string.app_name));
        mcustab.getleftlay().setOnClickListener(this);
    }
    /**
     * Collects the decoded parameter names of the encoded query as a read-only set, in first-seen
     * order and without duplicates; redirect uses it only for presence checks. Each pass takes the
     * text from start up to the next '=' or '&', whichever comes first. Example: for "a&b=1", the
     * first '=' at index 3 lies past the '&' at index 1, so separator is clamped to 1 and the
     * names are a and b.
     */
    private Set<String> getQueryParameterNames(Uri  url)
    {
       // Opaque URIs have no query to split; redirect checks isOpaque before calling, so it never
       // reaches this throw.
       if (url.isOpaque()) {
           throw new UnsupportedOperationException("This isn't a hierarchical URI.");
       }
       String query = url.getEncodedQuery();
       // A URI without a query yields an empty set rather than null, which redirect treats as no
       // action.
       if (query == null)
           return Collections.emptySet();

       Set<String> names = new LinkedHashSet<String>();
       int start = 0;
       do {
           int next = query.indexOf('&', start);
           int end = (next >= 0) ? next : query.length();

           int separator = query.indexOf('=', start);
           if (separator > end || separator == -1) {
               separator = end;
           }
           
           String name = query.substring(start, separator);
           names.add(Uri.decode(name));

           // Move start past the '&' to the next name.
           start = end + 1;
       } while (start < query.length());

       return Collections.unmodifiableSet(names);
   }
    @SuppressLint("NewApi")
    public boolean redirect(Uri  url){
        // Returns true only when a handoff was started and this activity finished, and the caller
        // then skips loading. Actions compare case-insensitively, so action=LUNCHER also jumps.
        boolean isDirected = false;
        Set<String> params = url.isOpaque() ? null : this.getQueryParameterNames(url);
        if(params!=null&&params.contains("action")){
            String act = url.getQueryParameter("action");
            if(!TextUtils.isEmpty(act)&&act.equalsIgnoreCase("luncher")){
                Intent intentLuncher = new Intent(this, LoadDateActivity.class);
                this.startActivity(intentLuncher);
                this.finish();
                isDirected = true;
            }
            if(!TextUtils.isEmpty(act)&&act.equalsIgnoreCase("teacherdetail")){
                Intent intentLuncher = new Intent(this, TeacherDeatailActivity.class);
                isDirected = false;
                // teacherdetail without a teacherId parameter leaves isDirected false, so onCreate
                // may still load the page.
                if(params.contains("teacherId")){
                    intentLuncher.putExtra("teacherId", url.getQueryParameter("teacherId"));
                    this.startActivity(intentLuncher);
                    this.finish();
                    isDirected = true;
                }
            }
        }
        return isDirected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                WebBrowseActivity.this.finish();
                break;

            default:
                break;
        }
        
    }
    
}
