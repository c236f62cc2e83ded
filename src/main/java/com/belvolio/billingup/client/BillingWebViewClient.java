package com.belvolio.billingup.client;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the payment page's progress through the activity's handler: 1 while a page loads, 2
 * when it has loaded.
 */
public class BillingWebViewClient extends WebViewClient {
	private final Handler handler;

	public BillingWebViewClient(Handler handler, boolean directConnectMode) {
		this.handler = handler;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		handler.sendEmptyMessage(2);
	}
}
