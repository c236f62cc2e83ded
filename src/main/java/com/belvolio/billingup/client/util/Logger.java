package com.belvolio.billingup.client.util;

import android.util.Log;

/**
 * The billing client's log.
 */
public class Logger {
	private static final String TAG = "UnifiedPayment";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void verbose(String message) {
		Log.v(TAG, message);
	}
}
