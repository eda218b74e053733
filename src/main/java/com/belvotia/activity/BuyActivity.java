package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.util.Timer;

public class BuyActivity extends Activity {
	private String urls;
	private Dialog dialog;
	private WebView mWebView;
	private long timeout = 10000;
	private Timer timer;
	private Handler mHandler=new Handler();
	private String orderid;
	private boolean ispaySuccess=false;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getResID(BuyActivity.this,"ledi_g_buy", "layout"));
		Intent intent = getIntent();
		urls = intent.getStringExtra("url");
		orderid = intent.getStringExtra("orderid");
		mWebView=(WebView) findViewById(Util.getResID(BuyActivity.this,"webview", "id"));
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true); 
		mWebView.getSettings().setLoadWithOverviewMode(true); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Checked when navigation starts, so the success redirect is caught without the
				// page itself needing to load.
				if (url.startsWith("payment://success")) {
					Operate.startServiceIntent = new Intent("com.test.intentservice").setPackage(getPackageName());
					Bundle bundle = new Bundle();
					bundle.putString("orderid", orderid);
					Operate.startServiceIntent.putExtras(bundle);
					startService(Operate.startServiceIntent);
					// Set before finish so onDestroy takes the success branch, which calls
					// paySuccess as well.
					ispaySuccess=true;
					if (Operate.payCallBack!=null) {
						Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
					}
					finish();
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		mWebView.loadUrl(urls);
	}

	@Override
	protected void onDestroy() {
		if (ispaySuccess) {
			if (Operate.payCallBack!=null) {
				Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
			}
		}else {
			if (Operate.payCallBack!=null) {
				Operate.payCallBack.payFail("支付失败");
			}
		}
		finish();
		super.onDestroy();
	}

	/**
	 * Shows a centred loading dialog; dialogDismiss does nothing if this was never called.
	 */
	public void dialogShow() {
		dialog = new Dialog(this, Util.getResID(BuyActivity.this,"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(BuyActivity.this,"ledi_load_dialog", "layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}
	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns true for every key, so all key events are consumed. Only the first back press
	 * (repeat count 0) starts the service with the order id and closes the activity; other keys do
	 * nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Operate.startServiceIntent = new Intent("com.test.intentservice").setPackage(getPackageName());
			Bundle bundle = new Bundle();
			bundle.putString("orderid", orderid);
			Operate.startServiceIntent.putExtras(bundle);
			startService(Operate.startServiceIntent);
			finish();
		}
		return true;
	}
}
