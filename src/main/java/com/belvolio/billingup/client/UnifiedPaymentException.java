package com.belvolio.billingup.client;

/**
 * A payment request that can't be started.
 */
public class UnifiedPaymentException extends RuntimeException {
	public UnifiedPaymentException(String message) {
		super(message);
	}
}
