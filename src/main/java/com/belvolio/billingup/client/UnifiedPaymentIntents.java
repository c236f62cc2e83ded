package com.belvolio.billingup.client;

import android.content.Context;
import android.content.Intent;

import com.belvolio.billingup.client.requestparam.CreditCardData;
import com.belvolio.billingup.client.requestparam.RequestParamValidator;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;

/**
 * Entry point for creating Intents.
 */
public class UnifiedPaymentIntents {

	public static String getVersion() {
		return "1.01.07";
	}
	/**
	 *
	 * Creates an Intent to perform a payment.
	 *
	 * @param paymentData an instance of {@link com.belvolio.billingup.client.requestparam.UnifiedPaymentData}, contains all payment data.
	 * @param context the context to use, usually it is the Activity where the payment should be initiated.
	 * @return the Intent that starts {@link UnifiedPaymentMainActivity} with the payment data.
	 */
	public static Intent createPaymentIntent(UnifiedPaymentData paymentData, Context context){
		RequestParamValidator.check(paymentData, context);

		Intent intent = new Intent(context, UnifiedPaymentMainActivity.class);
		intent.putExtra("UNIFIED_PAYMENT_REQUEST", paymentData);
		intent.setAction("PAYMENT");
		return intent;
	}

	/**
	 *
	 * Creates an Intent to perform payment credit card verification.
	 *
	 * @param creditCardData an instance of {@link com.belvolio.billingup.client.requestparam.CreditCardData}, contains all credit card data.
	 * @param context the context to use, usually it is the Activity where the creditCardData should be initiated.
	 * @return the Intent that starts {@link UnifiedPaymentMainActivity} with the credit card data.
	 */

	public static Intent createCreditCardIntent( CreditCardData creditCardData, Context context){
		RequestParamValidator.check(creditCardData, context);

		Intent intent = new Intent(context, UnifiedPaymentMainActivity.class);
		intent.putExtra("CREDIT_CARD_REQUEST", creditCardData);
		intent.setAction("CREDIT_CARD");
		return intent;
	}
}
