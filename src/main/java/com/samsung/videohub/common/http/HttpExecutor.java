package com.samsung.videohub.common.http;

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

/**
 * Executes HTTP GET operations.
 * 
 */
public abstract class HttpExecutor extends HttpBase {

    /**
     * Executes an HTTP GET on the given URL and returns the result of the response handler.
     * 
     * @param url The URL to request.
     * @param headers Headers to send, or null for the default headers.
     * @param params Client parameters, or null for the default parameters.
     * @param handler The handler that processes the response.
     * @throws IOException
     */
    public static Object execute(String url, HeaderGroup headers, HttpParams params,
            ResponseHandler handler) throws IOException {

        // Null params selects the default client with 20 s connect and 60 s read timeouts. Any
        // other params build a client with only what params holds and 5 retries.
        HttpClient client;
        if (params == null)
            client = HttpClientPool.getInstance().createDefaultClient();
        else
            client = HttpClientPool.getInstance().createClient(params);

        HttpGet request = null;

        // A malformed URL surfaces as an IOException, so callers handle a single exception type.
        try {

            request = new HttpGet(url);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new IOException("HttpClient IllegalArgumentException..");
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("HttpClient RuntimeException..");
        }

        // The caller's HeaderGroup is modified: x-osp-appid is appended to it when absent, so
        // reusing the same group across calls keeps a single copy of the header.
        if (headers != null) {
            if (!headers.containsHeader("x-osp-appid"))
                headers.addHeader(new BasicHeader("x-osp-appid", "YOUR_OSP_APP_ID"));
            request.setHeaders(headers.getAllHeaders());
        }

        else {
            Header[] hdrs = HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders();
            request.setHeaders(hdrs);

        }

        HttpContext httpContext = new BasicHttpContext();
        Object result = null;

        // Runtime failures from the client are rethrown as IOException without the original cause.
        try {
            result = client.execute(request, handler, httpContext);
        } catch (RuntimeException e) {
            throw new IOException("HttpClient RuntimeException..");
        }

        return result;
    }

    public static Object execute(String url, ResponseHandler handler) throws IOException {
        return execute(url, null, null, handler);
    }

    public static String fetchString(String url, StringResponseHandler handler) throws IOException {
        return (String) execute(url, handler);
    }

    /**
     * This handler has no context, so no session headers are stored.
     */
    public static String fetchString(String url) throws IOException {
        StringResponseHandler handler = new StringResponseHandler();
        return (String) execute(url, handler);
    }

}
