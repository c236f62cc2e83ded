/*
 * Sends HTTP GET requests through clients from HttpClientManager and passes each response to a
 * ResponseHandler, whose result is returned. execute uses the default timeouts when params are
 * null, otherwise the caller's params. It takes headers from the caller's group, adding
 * x-osp-appid when missing, or from the manager's defaults. Malformed URLs and runtime failures
 * are turned into IOException. get is a shortcut that returns the body as a String.
 */
package com.http.client;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import com.samsung.videohub.common.http.HttpBase;

public abstract class HttpExecutor extends HttpBase {

    public static Object execute(final String url, final HeaderGroup headerGroup, final HttpParams params,
            final ResponseHandler responseHandler) throws IOException {

        HttpClient httpClient = null;
        // Null params get the 20 s and 60 s timeouts; caller params are used without those
        // timeouts added.
        if (params == null) {
            httpClient = HttpClientManager.getInstance().createDefaultClient();
        } else {
            httpClient = HttpClientManager.getInstance().createClient(params);
        }

        HttpGet httpGet = null;
        try {
            httpGet = new HttpGet(url);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
            throw new IOException("HttpClient IllegalArgumentException..");
        } catch (final Exception e) {
            e.printStackTrace();
            throw new IOException("HttpClient RuntimeException..");
        }

        // The caller's group is changed in place when x-osp-appid is added.
        if (headerGroup != null) {

            // x-osp-appid
            Header header = new BasicHeader("x-osp-appid", "YOUR_APP_ID");
            // Added only when the caller's group has none, so reusing one group across calls keeps
            // a single x-osp-appid header.
            if (!headerGroup.containsHeader("x-osp-appid")) {
                headerGroup.addHeader(header);
            }

            httpGet.setHeaders(headerGroup.getAllHeaders());
        } else {
            httpGet.setHeaders(HttpClientManager.getInstance().buildDefaultHeaders().getAllHeaders());
        }

        // A fresh context for each call, so no request state carries over between calls.
        HttpContext localContext = new BasicHttpContext();
        Object obj = null;
        try {
            obj = httpClient.execute(httpGet, responseHandler, localContext);
        } catch (RuntimeException e) {
            throw new IOException("HttpClient RuntimeException..");
        }
        return obj;
    }

    public static Object execute(final String url, final ResponseHandler responseHandler) throws IOException {
        return execute(url, null, null, responseHandler);
    }

    /**
     * Returns null when the response has no entity.
     */
    public static String get(final String url) throws IOException {
        return (String) execute(url, new StringResponseHandler());
    }
}
