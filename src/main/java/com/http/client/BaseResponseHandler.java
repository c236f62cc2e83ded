/*
 * Base for response handlers: subclasses record a status code through setStatusCode, which starts
 * at -1.
 */
package com.http.client;

import org.apache.http.client.ResponseHandler;

public abstract class BaseResponseHandler implements ResponseHandler {

    private int statusCode = -1;

    protected void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }
}
