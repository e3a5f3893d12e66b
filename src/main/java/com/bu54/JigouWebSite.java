/*
 * Shows one fixed web page in a WebView under a custom action bar with the institution-price
 * title. Tapping the bar's left area closes the activity.
 */
package com.bu54;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

public class JigouWebSite extends BaseActivity implements View.OnClickListener {
	private CustomActionbar mcustab = new CustomActionbar();
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jigou_web_site);
		mWebView = (WebView) findViewById(R.id.webview_jigoujia);
		mWebView.loadUrl("http://203.0.113.10/price/two.html");
		mcustab.init(this, getSupportActionBar(),
				5);
		mcustab.setTitleText("机构价");
		mcustab.getleftlay().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {switch (v.getId()){
			// Only the left bar area is handled here; any other id falls through to default and
			// does nothing.
			case R.id.ab_standard_leftlay:
				
				finish();
				break;
			default:
				break;
		}
	}

}
