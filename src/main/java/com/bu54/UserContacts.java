/*
 * Shows a usage or payment agreement in a WebView by loading a remote contract page. The page's
 * file name defaults to user.html and can be overridden by the assess_filed extra. The title
 * switches to the payment title when that extra names pay.html, and the left action-bar button
 * closes the screen.
 */
package com.bu54;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bu54.view.CustomActionbar;
import com.shiquanshimei.R;

/***
 * 协议展示
 */
public class UserContacts extends BaseActivity implements View.OnClickListener {
	WebView  mWebViewContacts;
	/**
	 * Extra key carrying the page file name that is appended to the contract URL.
	 */
	public static String ASSEST_RESOURCE_FILED = "assess_filed";
	
	public static String USE_CONTACTS_FILE = "user.html";
	public static String PAY_CONTACTS_FILE = "pay.html";
	
	private CustomActionbar mcustab = new CustomActionbar();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_contacts);
		
		mWebViewContacts = (WebView) findViewById(R.id.contacts_webview);
	
		mcustab.init(this, getSupportActionBar(), 5);
		mcustab.getleftlay().setOnClickListener(this);
		mcustab.setTitleText("使用协议");
		
		String res = USE_CONTACTS_FILE;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null && bundle.containsKey(ASSEST_RESOURCE_FILED)) {
			res = bundle.getString(ASSEST_RESOURCE_FILED);
			
			// Compared without case, so "PAY.HTML" also selects the payment title, while the URL
			// uses the string exactly as given.
			if(res.equalsIgnoreCase(PAY_CONTACTS_FILE)) {
				mcustab.setTitleText("支付协议");
			}
		}
		
		// The page name joins the base path unchanged, so the extra alone decides which remote
		// page opens.
		String url = "http://app.example/contract/" + res; 
		mWebViewContacts.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:// 返回
			finish();
			break;
		}
	}
}
