// Stand-in for the billing service's payment screen, which is not rebuilt here: it answers every
// request (PAYMENT, CREDIT_CARD, ISP_SUCCESS) as not paid, with the result code the app reads for
// a cancelled payment, and records nothing.
package com.belvolio.billingup.client;

import android.app.Activity;
import android.os.Bundle;

public class UnifiedPaymentMainActivity extends Activity {
	/** Set by UnifiedPaymentPGActivity when the ISP step reports success. */
	public static String ispPaymentData;

	/** The result code the app reads as "cancelled": nothing was paid. */
	public static final int RESULT_NOT_PAID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_NOT_PAID);
		finish();
	}
}
