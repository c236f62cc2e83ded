package com.http.client;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class RetryHttpClient extends DefaultHttpClient {

    /**
     * Stays 0 until setRetryCount is called, and a handler created before then gets 0 retries.
     */
    private int retryCount;

    public RetryHttpClient() {
        super();
    }

    public RetryHttpClient(ClientConnectionManager paramClientConnectionManager, HttpParams paramHttpParams) {
        super(paramClientConnectionManager, paramHttpParams);
    }

    @Override
    protected HttpRequestRetryHandler createHttpRequestRetryHandler() {
        // Retrying requests that were already sent is turned off.
        return new RetryHandler(retryCount, false);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
