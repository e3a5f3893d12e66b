/*
 * Shows a progress overlay over a single WebView by swapping this FrameLayout into the WebView's
 * place in its parent. show() inserts the wrapper at the WebView's index with the WebView's
 * original layout params. It then stacks the WebView and an inflated progress layout inside the
 * wrapper. cancel() puts the WebView back at that same index.
 */
package com.bu54.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.shiquanshimei.R;

public class BuWebviewProcessDialog extends FrameLayout {
	WebView mWebView;
	FrameLayout.LayoutParams mLayoutParams;
	private ViewGroup.LayoutParams mOriginalParams;

	private BuWebviewProcessDialog(WebView webview) {
		super(webview.getContext());
		mWebView = webview;
		// Saved so the wrapper, and later the restored WebView, get the same params. The
		// FrameLayout-typed field is only set when the params are FrameLayout params.
		mOriginalParams = mWebView.getLayoutParams();
		if (mOriginalParams instanceof FrameLayout.LayoutParams) {
			mLayoutParams = (android.widget.FrameLayout.LayoutParams) mOriginalParams;
		}
	}

	/**
	 * Returns null for a null WebView; otherwise it returns the new instance, even if show()
	 * attached nothing.
	 */
	public static BuWebviewProcessDialog showDialog(WebView webview) {
		BuWebviewProcessDialog process = null;

		if (webview == null) {
		} else {
			process = new BuWebviewProcessDialog(webview);
			process.show();
		}
		return process;
	}

	public void show() {
		try {
			// If the WebView has no ViewGroup parent, or is not found in it, nothing changes; any
			// exception thrown in these steps is caught and ignored.
			ViewParent parent = mWebView.getParent();
			if (parent instanceof ViewGroup) {
				setTag("processdialog");
				ViewGroup viewgroup = (ViewGroup) parent;
				int index = viewgroup.indexOfChild(mWebView);
				if(index>=0){
					viewgroup.removeViewAt(index);
					viewgroup.addView(this, index, mOriginalParams);
					this.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					LayoutInflater inflater = (LayoutInflater) mWebView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View viewContent = inflater.inflate(R.layout.view_buprogress_dialog_webview, null);
					this.addView(viewContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				}
			}
		}catch (Exception ex){
			
		}
	}

	/**
	 * With no parent, as after a show() that attached nothing, this does nothing. Removing all
	 * children frees the WebView before it is re-added to the parent with its original params.
	 */
	public void cancel() {
		ViewParent parent = this.getParent();
		if(parent instanceof ViewParent){
			ViewGroup viewgroup = (ViewGroup) parent;
			int index = viewgroup.indexOfChild(this);
			viewgroup.removeViewAt(index);
			this.removeAllViews();
			viewgroup.addView(mWebView, index, mOriginalParams);
		}
	}
}
