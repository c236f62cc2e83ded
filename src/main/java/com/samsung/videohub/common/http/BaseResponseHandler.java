/*
 * Base for response handlers that records the status code of the handled response, starting at -1.
 */
package com.samsung.videohub.common.http;

import org.apache.http.client.ResponseHandler;

public abstract class BaseResponseHandler implements ResponseHandler {

    private int statusCode = -1;

    public BaseResponseHandler() {
        super();
    }

    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
