/*
 * Retry handler that hands every decision to DefaultHttpRequestRetryHandler, with a settable retry
 * count and a switch for retrying requests already sent.
 */
package com.http.client;

import java.io.IOException;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

public class RetryHandler extends DefaultHttpRequestRetryHandler {

    public RetryHandler() {
        super();
    }

    public RetryHandler(int retryExecutionCount, boolean requestSentRetryEnabled) {
        super(retryExecutionCount, requestSentRetryEnabled);
    }

    @Override
    public boolean retryRequest(final IOException exception, final int executionCount,
            final HttpContext context) {

        return super.retryRequest(exception, executionCount, context);
    }
}
