package com.samsung.videohub.common.http;

/**
 * HttpBase - Base class of the HTTP executors.
 *
 */
public abstract class HttpBase {

}
