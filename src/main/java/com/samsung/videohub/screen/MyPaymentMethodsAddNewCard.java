/*
 * On OK, reads the card form into a CardRequestInfo and sends it as request 405. The receiver acts
 * only on the answer to the latest request: resultCode 0 sets RESULT_OK and finishes, anything
 * else shows a toast and leaves the form for another try. Leaving with back gives the caller the
 * default cancelled result.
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
 * Registers a credit card (request 405 with a CardRequestInfo under "card_id"). The activity
 * result is RESULT_OK when the store accepted the card; an error answer is shown and the form
 * stays.
 */
public class MyPaymentMethodsAddNewCard extends MHActionBarActivity {
	private ContentProviderHelper requester;
	/**
	 * Stays -1 before the first press; each press sends a new request and replaces this id, so
	 * answers to earlier presses are ignored.
	 */
	private long registerRequestId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(this, Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD, false, false);
		setContentView(R.layout.vh_add_card);
		// Only RESPONSE is filtered; READY broadcasts are not handled here.
		registerReceiver(responseReceiver, new IntentFilter("com.samsung.videohub.contentProvider.RESPONSE"));
		requester = ContentProviderHelper.initialize(this);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonStructure.CardRequestInfo card = new CommonStructure.CardRequestInfo();
				card.cardNumber = text(R.id.et_card_number);
				// Month and year text are joined as typed, with no separator or check; "07" and
				// "27" give "0727".
				card.expirationDate = text(R.id.et_expiration_month) + text(R.id.et_expiration_year);
				card.cvvCode = text(R.id.et_cvc);
				Bundle request = new Bundle();
				request.putParcelable("card_id", card);
				registerRequestId = requester.sendRequest(405, request);
			}
		});
	}

	private String text(int id) {
		// Returns the raw text, empty when nothing was typed; it is neither trimmed nor validated.
		return ((EditText) findViewById(id)).getText().toString();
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
			if (message == null || !requester.matchesRequest(message, registerRequestId))
				return;
			CommonStructure.LinkInfo result = data.getBoolean("response_msg")
					? (CommonStructure.LinkInfo) ResultCache.takeResult(message.requestId) : null;
			// A null result (no response message) is treated as an error and shows the network
			// toast.
			if (result != null && result.resultCode == 0) {
				MyPaymentMethodsAddNewCard.this.setResult(RESULT_OK);
				finish();
			} else {
				PopupDialog.showToast(MyPaymentMethodsAddNewCard.this, result != null ? result.clientMessage
						: getString(R.string.network_not_available), Toast.LENGTH_LONG);
			}
		}
	};
}
