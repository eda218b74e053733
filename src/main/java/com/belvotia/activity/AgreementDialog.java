/*
 * Shows a dialog whose WebView loads Conet.login_userxieyi, with one button that closes it.
 * onCreateInit stores the activity, builds the dialog and then runs initView, which finds the
 * views, wires the listener and shows the dialog. All state is static, so each call replaces the
 * previous activity, dialog and views.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

public class AgreementDialog {
	private static Activity  mActivity;
	private static Dialog dialog;
	private static WebView mWebView;
	private static Button mButton;
	public static OnClickListener mListener;
	
	public static void onCreateInit(Activity activity){
		mActivity=activity;
		dialog = new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_login_agreement", "layout"));
		initView();
	} 
	private static void initView() {
		mWebView=(WebView) dialog.findViewById(Util.getResID(mActivity, "agreement_webview", "id"));
		mButton=(Button) dialog.findViewById(Util.getResID(mActivity, "agreement_sure", "id"));
		mWebView.loadUrl(Conet.login_userxieyi);
		mWebView.setWebViewClient(new HelloWebViewClient());
		// The listener checks the view id, so it is a no-op if attached to any view other than
		// agreement_sure.
		mListener=new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == Util.getResID(mActivity, "agreement_sure", "id")) {
					dialog.dismiss();
				}
			}
		};
		mButton.setOnClickListener(mListener);
		dialog.show();
	}
	private static class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
