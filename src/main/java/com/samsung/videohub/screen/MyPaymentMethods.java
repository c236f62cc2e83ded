/*
 * Loads the payment methods with request 403, lists them and remembers one card for removal. The
 * card and voucher buttons open their screens for result under REQUEST_ADD, and a RESULT_OK answer
 * reloads the list. Remove sends request 407 for the remembered card and, whatever the answer,
 * reloads the list. One receiver handles READY and both responses, telling them apart by the
 * stored request ids.
 */
package com.samsung.videohub.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.MHActionBarActivity;

import java.util.ArrayList;

/**
 * The user's payment methods (request 403), with buttons to add a card or a voucher and to
 * remove the registered card (request 407).
 */
public class MyPaymentMethods extends MHActionBarActivity {
	private static MyPaymentMethods instance = null;
	/**
	 * Shared by the card and voucher screens because both only trigger a reload.
	 */
	private static final int REQUEST_ADD = 1;

	private ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private LinearLayout progressLayout;
	private ContentProviderHelper requester;
	/**
	 * Stays -1 until the first list request; READY sends one only while it is still -1.
	 */
	private long listRequestId = -1;
	private long removeRequestId = -1;
	/**
	 * The last listed method with a non-empty card number, or null; Remove does nothing while it
	 * is null.
	 */
	private CommonStructure.AssetInfo card;

	public static MyPaymentMethods getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setActionBar(this, Screen.MY_PAYMENT_METHODS, false, false);
		setContentView(R.layout.vh_payment_methods);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		((ListView) findViewById(R.id.lv_common)).setAdapter(adapter);
		findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenLauncher.launchScreenForResult(MyPaymentMethods.this, Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD, null, REQUEST_ADD);
			}
		});
		findViewById(R.id.btn_coupon_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenLauncher.launchScreenForResult(MyPaymentMethods.this, Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER, null, REQUEST_ADD);
			}
		});
		findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (card == null)
					return;
				// Shown here but hidden only when the list answer that follows the removal
				// arrives.
				progressLayout.setVisibility(View.VISIBLE);
				Bundle method = new Bundle();
				method.putLong("user_payment_method_id", card.userPaymentMethodId);
				// Both the method id and the promotion id come from the card remembered at the
				// last successful list load.
				method.putString("promotion_Id", card.promotionId);
				removeRequestId = requester.sendRequest(407, method);
			}
		});
		IntentFilter filter = new IntentFilter("com.samsung.videohub.contentProvider.RESPONSE");
		filter.addAction("com.samsung.videohub.contentProvider.READY");
		registerReceiver(responseReceiver, filter);
		requester = ContentProviderHelper.initialize(this);
		// Until the request service is bound, the list waits for its READY broadcast.
		if (ContentProviderHelper.isConnected())
			requestList();
	}

	private void requestList() {
		progressLayout.setVisibility(View.VISIBLE);
		listRequestId = requester.sendRequest(403, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled add screen leaves the list as it is.
		if (requestCode == REQUEST_ADD && resultCode == RESULT_OK)
			requestList();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(responseReceiver);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.samsung.videohub.contentProvider.READY".equals(intent.getAction())) {
				if (listRequestId == -1 && ContentProviderHelper.isOwnReady(intent))
					requestList();
				return;
			}
			Bundle data = intent.getExtras();
			if (data == null)
				return;
			RequestMessage message = requester.getRequestMessage(data);
			if (message == null)
				return;
			// The list id is checked first; an answer matching neither id is ignored.
			if (requester.matchesRequest(message, listRequestId)) {
				// Hidden before the result is checked, so error answers also end the progress
				// display.
				progressLayout.setVisibility(View.GONE);
				CommonStructure.SeasonInfo result = data.getBoolean("response_msg")
						? (CommonStructure.SeasonInfo) ResultCache.takeResult(message.requestId) : null;
				// On failure the rows and the remembered card keep their previous values.
				if (result == null || result.resultCode != 0) {
					PopupDialog.showToast(MyPaymentMethods.this, result != null ? result.clientMessage
							: getString(R.string.network_not_available), Toast.LENGTH_LONG);
					return;
				}
				rows.clear();
				card = null;
				for (Object o : result.paymentMethods) {
					CommonStructure.AssetInfo method = (CommonStructure.AssetInfo) o;
					// A later card entry overwrites an earlier one, so the last card in the list
					// wins.
					if (method.cardNumber != null && method.cardNumber.length() > 0)
						card = method;
					// Row text is paymentMethod, a space, then the card number or nothing, so a
					// method without a number shows its name followed by a space.
					rows.add(method.paymentMethod + " " + (method.cardNumber != null ? method.cardNumber : ""));
				}
				adapter.notifyDataSetChanged();
			} else if (requester.matchesRequest(message, removeRequestId)) {
				CommonStructure.LinkInfo result = data.getBoolean("response_msg")
						? (CommonStructure.LinkInfo) ResultCache.takeResult(message.requestId) : null;
				// A toast appears only for a non-zero code; a missing response is silent. Either
				// way the list is reloaded so the screen shows the server's current state.
				if (result != null && result.resultCode != 0)
					PopupDialog.showToast(MyPaymentMethods.this, result.clientMessage, Toast.LENGTH_LONG);
				requestList();
			}
		}
	};
}
