/*
 * Supplies HTTP clients that all share one lazily built, thread-safe connection pool held by a
 * single static instance. createClient adds proxy settings from system properties and gets the
 * pool through getConnectionManager, which builds it on first use. It then wraps the pool in a
 * RetryHttpClient with the given retry count. The header builders return fresh HeaderGroups for
 * callers to attach to requests. shutdown closes and clears the pool, so the next client request
 * builds a new one and reads the properties again.
 */
package com.samsung.videohub.common.http;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.common.CommonUtil;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientPool {

    private static final HttpClientPool instance = new HttpClientPool();

    /**
     * Shared by every client made here and null before first use and after shutdown; volatile so
     * the unlocked read in getConnectionManager sees a manager built on another thread.
     */
    private volatile ThreadSafeClientConnManager connectionManager;
    private static boolean connectionClose = false;

    public static HttpClientPool getInstance() {
        return instance;
    }

    /**
     * Builds the pool only when none exists, so repeated or concurrent calls keep the first
     * manager.
     */
    public synchronized void initConnectionManager() {

        if (connectionManager == null) {

            HttpParams params = new BasicHttpParams();
            // Allows at most 5 open connections in total and 5 per route, so one host can use the
            // whole pool and a sixth concurrent request waits for a connection to be released.
            params.setIntParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 5);
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
                    new ConnPerRoute() {
                @Override
                        public int getMaxForRoute(HttpRoute route) {
                    return 5;
                }
            });

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // The http port comes from the proxy port property when createClient routes through
            // the proxy (proxyEnabled and a proxy host set), else from HTTPCLIENTPOOL_PORT, so
            // direct requests never go to the proxy port. A missing, zero, negative or
            // above-65535 value gives 80. A non-numeric value makes parseInt throw
            // NumberFormatException.
            String portString = System.getProperty("HTTPCLIENTPOOL_PROXY_PORT");
            String proxyUrl = System.getProperty("HTTPCLIENTPOOL_PROXY_HOST");
            if (!AppConfig.proxyEnabled || proxyUrl == null || proxyUrl.length() == 0
                    || portString == null || portString.length() == 0)
                portString = System.getProperty("HTTPCLIENTPOOL_PORT");

            int port = 80;

            if (portString != null) {
                port = Integer.parseInt(portString);
            }

            if (port <= 0 || port > 65535) {
                port = 80;
            }
            // If the proxy is enabled, a proxy host is set and HTTPCLIENTPOOL_PROXY_PORT is 8080,
            // http URLs that name no port use 8080; with no property set they use 80.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), port));

            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        }
    }

    private ThreadSafeClientConnManager getConnectionManager() {

        ThreadSafeClientConnManager manager = connectionManager;
        // Reads the volatile field once into a local, so a non-null read is returned as is, and a
        // null read rebuilds the pool under the lock.
        if (manager == null) {
            synchronized (this) {
                initConnectionManager();
                manager = connectionManager;
            }
        }
        return manager;
    }

    /**
     * Takes HTTPCLIENTPOOL_UA whenever it is set, even when empty, and uses VideoHub-Android only
     * when the property is missing.
     */
    public HeaderGroup createDefaultHeaders() {

        HeaderGroup headers = new HeaderGroup();

        String userAgent = System.getProperty("HTTPCLIENTPOOL_UA");

        if (userAgent != null)
            headers.addHeader(new BasicHeader("User-Agent", userAgent));

        else
            headers.addHeader(new BasicHeader("User-Agent",
                    "VideoHub-Android"));

        headers.addHeader(new BasicHeader("Accept", "*/*"));
        headers.addHeader(new BasicHeader("x-osp-appid", "YOUR_OSP_APP_ID"));

        // Asks the server to close after each response when connectionClose is true; otherwise
        // keep-alive lets the pool reuse the connection.
        if (connectionClose)
            headers.addHeader(new BasicHeader("Connection", "close"));

        else
            headers.addHeader(new BasicHeader("Connection", "keep-alive"));

        return headers;
    }

    /**
     * Gives the same headers as createDefaultHeaders, except that the user agent comes from
     * getUserAgent, so an empty property also falls back.
     */
    public HeaderGroup createHeaders() {

        HeaderGroup headers = new HeaderGroup();

        headers.addHeader(new BasicHeader("User-Agent",
                getUserAgent()));

        headers.addHeader(new BasicHeader("Accept", "*/*"));
        headers.addHeader(new BasicHeader("x-osp-appid", "YOUR_OSP_APP_ID"));

        if (connectionClose)
            headers.addHeader(new BasicHeader("Connection", "close"));

        else
            headers.addHeader(new BasicHeader("Connection", "keep-alive"));

        return headers;

    }

    /**
     * Builds headers for JSON API calls, sending cookie as x-ups-apikey and signature as
     * x-ups-signature, each exactly as given.
     */
    public HeaderGroup createApiHeaders(String signature, String cookie) {

        HeaderGroup headers = new HeaderGroup();
        headers.addHeader(new BasicHeader("User-Agent",
                getUserAgent()));
        headers.addHeader(new BasicHeader("Accept",
                "application/json"));
        headers.addHeader(new BasicHeader("x-osp-appid", "YOUR_OSP_APP_ID"));
        headers.addHeader(new BasicHeader("x-ups-apikey", cookie));
        headers.addHeader(new BasicHeader("x-ups-signature", signature));

        if (connectionClose)
            headers.addHeader(new BasicHeader("Connection", "close"));
        else
            headers.addHeader(new BasicHeader("Connection", "keep-alive"));

        return headers;
    }

    /**
     * Sets the timeouts used by createDefaultClient: 20 seconds to connect, and 60 seconds without
     * data before a socket read fails.
     */
    private HttpParams createParams() {

        HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 60000);

        return params;

    }

    /**
     * The caller's params object receives the proxy settings and keeps them after the call. Each
     * call returns a new client, but every client shares the one pooled manager.
     */
    protected HttpClient createClient(HttpParams params, int maxretry) {

        if (params == null) {
            params = new BasicHttpParams();
        }

        if (AppConfig.proxyEnabled) {
            // check proxy parameter
            String proxyUrl = System.getProperty("HTTPCLIENTPOOL_PROXY_HOST");
            String portString = System.getProperty("HTTPCLIENTPOOL_PROXY_PORT");
            if (proxyUrl != null && proxyUrl.length() > 0) {

                if (portString != null) {
                    // A proxy is set only when both host and port are present, and a non-numeric
                    // port throws NumberFormatException here. Making the proxy the default host
                    // also sends requests whose URL has no host to it.
                    int portNumber = Integer.parseInt(portString);
                    HttpHost proxy = new HttpHost(proxyUrl, portNumber);
                    params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    params.setParameter("http.default-host", proxy);
                    CommonUtil.logInfo("EGVideoAPP",
                            "getHttpClient - Proxy : "
                                    + proxyUrl + ", " + portString, true);

                } else {
                    CommonUtil.logInfo("EGVideoAPP",
                            "getHttpClient - Proxy port is null ");
                }

            } else {
                CommonUtil.logInfo("EGVideoAPP", "getHttpClient - Proxy is null ");
            }

        }

        ThreadSafeClientConnManager threadSafeConnManager = getConnectionManager();

        RetryHttpClient client = new RetryHttpClient(threadSafeConnManager, params);
        // Must be set before the client's first request, because the retry handler is built from
        // this count when the client first needs it.
        client.setRetryCount(maxretry);

        return client;
    }

    protected HttpClient createClient(HttpParams params) {
        return createClient(params, 5);
    }

    protected HttpClient createDefaultClient() {
        return createClient(createParams());
    }

    /**
     * Closes every pooled connection and clears the field, so the next getConnectionManager call
     * builds a fresh pool. Clients made earlier still hold the old, shut-down manager.
     */
    public synchronized void shutdown() {

        if (connectionManager != null) {

            connectionManager.shutdown();
            connectionManager = null;
        }
    }

    /**
     * Returns HTTPCLIENTPOOL_UA, or VideoHub-Android when that property is missing or empty.
     */
    public static String getUserAgent() {

        String userAgent = System.getProperty("HTTPCLIENTPOOL_UA");

        return (userAgent == null || userAgent.length() <= 0) ? "VideoHub-Android" : userAgent;
    }

}
