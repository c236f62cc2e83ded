/*
 * HTTP client whose retry handler retries a failed request up to the count set through
 * setRetryCount.
 */
package com.samsung.videohub.common.http;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Default Retry Http Client Object
 *
 */
public class RetryHttpClient extends DefaultHttpClient {

    private int retryCount;

    public RetryHttpClient() {
    }

    public RetryHttpClient(ClientConnectionManager connectionManager, HttpParams params) {
        super(connectionManager, params);
    }

    /**
     * Never retries a request that was fully sent. retryCount is read when the client first needs
     * a handler, so set it before the first request.
     */
    @Override
    protected HttpRequestRetryHandler createHttpRequestRetryHandler() {
        return RetryHandler.create(retryCount, false);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

}
