/*
 * Sends one text message through SmsManager and reports the outcome to an optional SmsCallback.
 * send builds a broadcast PendingIntent for the sent action, registers an inner receiver for it,
 * and passes the intent to sendTextMessage. The receiver turns the broadcast's result code into
 * onSuccess or onFailure; an exception from sendTextMessage goes to onFailure directly.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.belvolio.billingup.client.util.Logger;

public class SmsSender {

	Context context;
	String destination;
	String serviceCenter;
	String text;

	PendingIntent sentIntent = null;
	SmsManager smsManager = SmsManager.getDefault();
	/**
	 * Used for both the PendingIntent and the IntentFilter; the receiver hears the sent report
	 * only because the two match.
	 */
	private final String sentAction = "UNIFIEDPAYMENT_ACTION_MSG_SENT";
	private SentStatusReceiver sentReceiver;
	private SmsCallback callback;

	public SmsSender(Context context, String destination, String serviceCenter,
			String text) {
		this.context = context;
		this.destination = destination;
		this.serviceCenter = serviceCenter;
		this.text = text;
	}

	public void setCallback(SmsCallback callback) {
		this.callback = callback;
	}

	public void send() {

		sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(
				sentAction), 0);

		// Registers only when no receiver is pending, so a second send before a report reuses the
		// existing registration.
		if (sentIntent != null && sentReceiver == null) {
			sentReceiver = new SentStatusReceiver();
			context.registerReceiver(sentReceiver, new IntentFilter(sentAction));
		}

		try {
			Logger.info("PSMS : start smsManager.sendTextMessage");
			// The delivery intent is null, so only the sent report is broadcast, never a delivery
			// report.
			smsManager.sendTextMessage(destination, serviceCenter, text,
					sentIntent, null);
		} catch (Exception e) {
			Logger.info("PSMS : fail smsManager.sendTextMessage");
			if (callback != null) {
				callback.onFailure();
			}
		}
	}

	class SentStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String action = intent.getAction();

			if (action != null && action.equals(sentAction)) {
				Logger.info("PSMS : UNIFIEDPAYMENT_ACTION_MSG_SENT onReceive intent : "
						+ intent.toString());
				// Cancels the intent, unregisters and clears the field, so the next send registers
				// a new receiver.
				sentIntent.cancel();
				SmsSender.this.context.unregisterReceiver(sentReceiver);
				sentReceiver = null;
				if (callback != null) {
					// Any result code other than Activity.RESULT_OK counts as failure.
					if (getResultCode() == Activity.RESULT_OK) {
						callback.onSuccess();
					} else {
						callback.onFailure();
					}
				}
			}
		}
	};

	public interface SmsCallback {
		public void onSuccess();

		public void onFailure();
	}
}
