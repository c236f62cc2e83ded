/*
 * Hosts a WebView that runs a payment gateway page and returns the gateway's outcome as the
 * activity result. onCreate picks a gateway URL from the request extras and either posts the
 * request parameters to it or loads it. Without parameters, it checks the launching data URI for a
 * return scheme and hands control back to UnifiedPaymentMainActivity. Page script reaches the app
 * through the Bridge exposed as "UnifiedPayment". Each Bridge call is moved onto the handler's
 * thread, where it sets a result code with extras and finishes. The same handler, also given to
 * BillingWebViewClient, shows or hides the progress dialog and finishes or defers finishing by
 * message number.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvolio.billingup.client.util.Logger;

import org.apache.http.util.EncodingUtils;

public class UnifiedPaymentPGActivity extends Activity {

	private WebView webView;
	private ProgressDialog progressDialog;

    /**
     * Set by handler message 4; onResume then finishes, so a finish requested while the activity
     * is in the background happens when it returns to the front.
     */
    protected boolean finishRequested;
	/**
	 * Set in onDestroy so that message 2 skips dismissing the dialog after destruction.
	 */
	private boolean destroyed = false;

    /**
     * Compared with TelephonyManager.getSimOperator() in isDirectConnectMode.
     */
    private static final String[] directConnectOperators = new String[]{"20809","20810","20811","20813","20814"};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(AppResources.Layout.up_pg_activity);

		Logger.debug("UnifiedPaymentPGActivity onCreate" + this);

		progressDialog = new ProgressDialog(this, AppResources.Styles.TransparentDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(this.getString(AppResources.Strings.ids_rh_body_loading_ing));

		webView = (WebView) findViewById(AppResources.Ids.pg_webview);
		webView.setBackgroundColor(Color.parseColor("#e6e6e6"));
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		// Bridge methods become callable from page script as UnifiedPayment.<method>; this depends
		// on JavaScript being enabled above.
		webView.addJavascriptInterface(new Bridge(), "UnifiedPayment");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);

        Intent intent = getIntent();

		if (intent == null) finish();

		String params = intent.getStringExtra("UNIFIED_PAYMENT_PG_REQUEST");
		String pgType = intent.getStringExtra("UNIFIED_PAYMENT_PG_TYPE");
		String pgUrl = intent.getStringExtra("UNIFIED_PAYMENT_PG_URL");
		String url;

		// Unknown or missing pgType falls through to the last default URL. PAYPAL, WEBMONEY, SINA,
		// QIWI and LIVE_GAMER use the caller-supplied pgUrl.
		if(params != null) {
			if("KCC".equals(pgType)) {
				url = "https://mobile.inicis.com/smart/wcard/";
			} else if("INICISMRC".equals(pgType)) {
				url = "https://inilite.inicis.com/inibill/inibill_card.jsp";
			} else if("KPIMRC".equals(pgType)) {
				url = "https://inilite.inicis.com/inibill/inibill_hpp.jsp";
			} else if("PAYPAL".equals(pgType) || "WEBMONEY".equals(pgType) || "SINA".equals(pgType)) {
				url = pgUrl;
			} else if("KUP".equals(pgType)) {
				url = "https://mobile.inicis.com/smart/upoint/";
			} else if("QIWI".equals(pgType) || "LIVE_GAMER".equals(pgType)) {
				url = pgUrl;
			} else {
				url = "https://mobile.inicis.com/smart/mobile/";
			}

			// INICISMRC and KPIMRC post params as UTF-8. QIWI and LIVE_GAMER load the URL with a
			// GET and send params nowhere. Every other type posts params as EUC-KR.
			if ("INICISMRC".equals(pgType) || "KPIMRC".equals(pgType)) {
				webView.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
			} else if("QIWI".equals(pgType) || "LIVE_GAMER".equals(pgType)) {
				Logger.debug("params url : " + url);
				Logger.debug("params params : " + params);
				webView.loadUrl(url);
			} else {
				webView.postUrl(url, EncodingUtils.getBytes(params,"EUC-KR"));
			}

			Logger.debug("UnifiedPaymentPGActivity, params : " + params);

		} else {

			// Without params the activity was opened by a data URI; a URI starting with one of the
			// listed schemes marks a finished ISP payment.
			String data = intent.getDataString();
			Logger.debug("UnifiedPaymentPGActivity, params is null");		
			if(data == null) {
				Logger.debug("UnifiedPaymentPGActivity, data is null");	
				finish();
				return;
			}
			
			if(data.startsWith("UPReadersHub://") 
				|| data.startsWith("UPLearningHub://")
				|| data.startsWith("UPMediaHub://")
				|| data.startsWith("UPVideoHub://")
				|| data.startsWith("UPMusicHub://")
				|| data.startsWith("UPSamsungCloud://")
				|| data.startsWith("UPSamsungApps://")) {
				Intent ispSuccessIntent = new Intent(this , UnifiedPaymentMainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing UnifiedPaymentMainActivity forward
				// and delivers this intent to it rather than stacking a new copy; ispPaymentData
				// is set before startActivity.
				ispSuccessIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ispSuccessIntent.setAction("ISP_SUCCESS");
				Logger.debug("UnifiedPaymentPGActivity, ISP_SUCCESS : " + data);
				UnifiedPaymentMainActivity.ispPaymentData = "ISP_OK";
	    		startActivity(ispSuccessIntent);
			} else {
				Logger.debug("UnifiedPaymentPGActivity, no data" + data);	
			}

			// Finishes for matching and non-matching URIs alike; onCreate still goes on to install
			// the web clients below.
			finish();
		}

		// The client receives the handler and the direct-connect flag, which is computed once
		// here.
		webView.setWebViewClient(new BillingWebViewClient(handler, isDirectConnectMode()));
		webView.setWebChromeClient(new BillingChromeClient(this));	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(finishRequested == true) {
			UnifiedPaymentPGActivity.this.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("UnifiedPaymentPGActivity onDestroy");
		destroyed = true;
	}

	/**
	 * True only when a mobile network is connected and the SIM operator code equals an entry of
	 * directConnectOperators; proxy host and port are only logged. Example: SIM operator "20810"
	 * on connected mobile data gives true, but the same SIM with mobile data disconnected gives
	 * false.
	 */
	private boolean isDirectConnectMode() {
		
		String proxyAddress = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileNetwork = false;

        if (mobile != null) {
            isMobileNetwork = mobile.isConnected();
        }

		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		boolean isProxyDirectConnectMode = false;

		if (isMobileNetwork) {
			String networkOperator = mTelephonyManager.getSimOperator();
			mTelephonyManager.getSimOperatorName();

			Logger.debug("MobileNetwork : " + isMobileNetwork);
			Logger.debug("proxyAddress : " + proxyAddress + ", proxyPort : " + proxyPort);

			for (String operator : directConnectOperators) {
				if (operator != null && operator.equals(networkOperator)) {
					isProxyDirectConnectMode = true;
				}
			}
		}

		Logger.debug("isProxyDirectConnectMode : " + isProxyDirectConnectMode);
		return isProxyDirectConnectMode;
	}

	@Override
	public void finish() {
		// Dismisses the progress dialog on every finish path so it does not outlive the activity's
		// window.
		super.finish();
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Built while the framework constructs the activity on the main thread, so messages and posted
	 * Bridge runnables run there, where views and dialogs may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 shows the dialog with its custom layout, 2 hides it, 3 finishes at once, 4 defers
			// finishing to the next onResume.
			switch (msg.what) {
				case 1:
					if (!isFinishing()) {
						progressDialog.setProgress(0);
						progressDialog.show();
						progressDialog.setContentView(AppResources.Layout.common_layout_progressbar_popup);
					}
					break;
				case 2:
					if(!isFinishing() && !destroyed) {
						progressDialog.dismiss();
					}
					break;
				case 3:
					finish();
					break;
				case 4:
					finishRequested = true;
					break;
			}
		}
	};

    /**
     * Page script calls these on a WebView background thread, so each posts a Runnable to the
     * handler. Codes set: 1 for success with PAYMENT_RECEITE and SIGNATURE, 3 for errors with
     * ERROR_ID and ERROR_MESSAGE, 0 for cancel, 6 for failure, and 5, 7, 8 and 9, with no extras,
     * for the last four calls.
     */
    private class Bridge {

		@JavascriptInterface
		public void v3dSuccess(final String resStr, final String signature) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					Logger.verbose("resStr : " + resStr + ", signature : " + signature);
					intent.putExtra("PAYMENT_RECEITE", resStr);
					intent.putExtra("SIGNATURE", signature);
					// setResult precedes finish so the code and extras reach the calling activity.
					setResult(1, intent);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void v3dFail(final String errorId, final String errorMessage) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					Logger.verbose("errorId : " + errorId + ", errorMessage : " + errorMessage);
					intent.putExtra("ERROR_ID", errorId);
					intent.putExtra("ERROR_MESSAGE", errorMessage);
					setResult(3, intent);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void kpiFail(final String errorId, final String errorMessage) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					Logger.verbose("errorId : " + errorId + ", errorMessage : " + errorMessage);
					intent.putExtra("ERROR_ID", errorId);
					intent.putExtra("ERROR_MESSAGE", errorMessage);
					setResult(3, intent);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void gppSuccess(final String resStr, final String signature) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					Logger.verbose("paypalSuccess resStr : " + resStr + ", signature : " + signature);
					intent.putExtra("PAYMENT_RECEITE", resStr);
					intent.putExtra("SIGNATURE", signature);
					setResult(1, intent);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void gppFail(final String errorId, final String errorMessage) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					Logger.verbose("paypalFail errorId : " + errorId + ", errorMessage : " + errorMessage);
					intent.putExtra("ERROR_ID", errorId);
					intent.putExtra("ERROR_MESSAGE", errorMessage);
					setResult(3, intent);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void cancelPayment(final String returnCode, final String returnMessage) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Logger.verbose("cancelPayment returnCode : " + returnCode + ", returnMessage : " + returnMessage);
					// Only the code reaches the caller; returnCode and returnMessage are logged
					// and dropped.
					setResult(0);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void failPayment(final String returnCode, final String returnMessage) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Logger.verbose("failPayment returnCode : " + returnCode + ", returnMessage : " + returnMessage);
					setResult(6);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void alert(final String title, final String message) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Shows a dialog that only its OK button closes; unlike the other calls, it
					// leaves the activity open.
					new AlertDialog.Builder(UnifiedPaymentPGActivity.this)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, null)
						.setCancelable(false)
						.show();
				}
			});
		}

	    @JavascriptInterface
		public void jwmStatusCheck() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setResult(5);
					finish();
				}
			});
		}

        @JavascriptInterface
		public void csmStatusCheck() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setResult(7);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void qiwiStatusCheck() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setResult(8);
					finish();
				}
			});
		}

	    @JavascriptInterface
		public void slgComplete() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					setResult(9);
					finish();
				}
			});
		}
	}   
}
