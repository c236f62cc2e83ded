/*
 * Sets the retry policy for the HTTP clients by passing every decision to the library's default
 * handler. That handler is built with the given retry count and with retrying of already-sent
 * requests turned on or off.
 */
package com.samsung.videohub.common.http;

import java.io.IOException;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Default Retry Handler for error recovery
 * 
 *
 */
public class RetryHandler extends DefaultHttpRequestRetryHandler {

    /**
     * Only way for other classes to get an instance.
     */
    public static RetryHandler create(int retryCount, boolean requestSentRetryEnabled) {
        return new RetryHandler(retryCount, requestSentRetryEnabled);
    }

    @SuppressWarnings("unused")
    private RetryHandler() {
    }

    private RetryHandler(int retryCount, boolean requestSentRetryEnabled) {
        super(retryCount, requestSentRetryEnabled);
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {

        return super.retryRequest(exception, executionCount, context);
    }
}
