/*
 * Lets the user type a voucher code and redeem it with request 406 of ContentProviderHelper, then
 * waits for the matching response broadcast. The OK button builds the request and keeps the
 * returned request id. When the launching intent has extras, the request also carries product_id
 * and price_type_code. The receiver is registered in onCreate and unregistered in onDestroy, and
 * it drops every broadcast whose message does not match that id. A result with resultCode 0
 * finishes the screen with RESULT_OK; another result shows its clientMessage, and a missing result
 * shows the network message.
 */
package com.samsung.videohub.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.MHActionBarActivity;

/**
 * Redeems a voucher code (request 406: redeem_id, with the product_id and price_type_code
 * extras when opened from a purchase). RESULT_OK when the store accepted the code; a wrong code
 * shows the store's message.
 */
public class MyPaymentMethodsAddNewVoucher extends MHActionBarActivity {
	private ContentProviderHelper requester;
	/**
	 * Stays -1 until the first tap sends a request. Each tap overwrites it, so a response is
	 * handled only if matchesRequest pairs it with the latest id.
	 */
	private long redeemRequestId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(this, Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER, false, false);
		setContentView(R.layout.vh_add_voucher);
		// The receiver is registered before the button can send anything, so no response can
		// arrive ahead of it.
		registerReceiver(responseReceiver, new IntentFilter("com.samsung.videohub.contentProvider.RESPONSE"));
		requester = ContentProviderHelper.initialize(this);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle request = new Bundle();
				Bundle extras = getIntent().getExtras();
				// With no extras, the request carries only redeem_id.
				if (extras != null) {
					request.putInt("product_id", extras.getInt("product_id"));
					request.putString("price_type_code", extras.getString("price_type_code"));
				}
				request.putString("redeem_id", ((EditText) findViewById(R.id.et_redeem_code)).getText().toString());
				redeemRequestId = requester.sendRequest(406, request);
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(responseReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle data = intent.getExtras();
			if (data == null)
				return;
			RequestMessage message = requester.getRequestMessage(data);
			if (message == null || !requester.matchesRequest(message, redeemRequestId))
				return;
			// A false response_msg means there is no result object, and the screen then shows the
			// network message. The cache is read only when the flag is true, and the cast expects
			// a LinkInfo.
			CommonStructure.LinkInfo result = data.getBoolean("response_msg")
					? (CommonStructure.LinkInfo) ResultCache.takeResult(message.requestId) : null;
			if (result != null && result.resultCode == 0) {
				MyPaymentMethodsAddNewVoucher.this.setResult(RESULT_OK);
				finish();
			} else {
				PopupDialog.showToast(MyPaymentMethodsAddNewVoucher.this, result != null ? result.clientMessage
						: getString(R.string.network_not_available), Toast.LENGTH_LONG);
			}
		}
	};
}
