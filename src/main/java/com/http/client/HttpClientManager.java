/*
 * Owns one shared pooled connection manager and builds HttpClient instances on it, configured from
 * system properties. createConnManager builds a thread-safe pool capped at 5 connections, with
 * http on a port taken from properties and https on 443. getConnManager creates that pool on
 * demand. createClient adds an optional proxy and wraps the pool in a RetryHttpClient with a retry
 * count. shutdown closes the pool and clears it, so the next client request builds a new one. The
 * two header builders choose their Connection header from a static flag that setCloseConnection
 * sets.
 */
package com.http.client;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.ContentLogger;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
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

public class HttpClientManager {

    /**
     * Eagerly created single instance, so every caller shares one pool.
     */
    private static final HttpClientManager instance = new HttpClientManager();

    /**
     * Volatile so getConnManager can read it without the lock; null until first use and again
     * after shutdown.
     */
    private volatile ThreadSafeClientConnManager connManager;

    /**
     * Static and shared by all callers; both header builders read it each time they run.
     */
    private static boolean closeConnection = false;

    public static HttpClientManager getInstance() {
        return instance;
    }

    /**
     * Synchronized with a null check so concurrent callers build only one pool; calling it while a
     * pool exists does nothing.
     */
    public synchronized void createConnManager() {
        if (connManager == null) {
            final int maxTotalConn = 5;
            final int maxPerRoute = 5;
            final HttpParams params = new BasicHttpParams();
            params.setIntParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, maxTotalConn);
            // Every route gets the same limit as the total, so requests to one host can take the
            // whole pool of 5.
            final ConnPerRoute connPerRoute = new ConnPerRoute() {
                @Override
                public int getMaxForRoute(final HttpRoute route) {
                    return maxPerRoute;
                }
            };
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, connPerRoute);

            final SchemeRegistry schemeRegistry = new SchemeRegistry();

            int port;
            // With a proxy host set (createClient then sends requests to the proxy at its port),
            // the proxy port takes precedence over HTTPCLIENTPOOL_PORT for plain http; without one
            // it is not used, so direct requests keep HTTPCLIENTPOOL_PORT or 80. A non-numeric
            // value throws NumberFormatException.
            String portProperty = System.getProperty("HTTPCLIENTPOOL_PROXY_PORT");
            final String proxyHost = System.getProperty("HTTPCLIENTPOOL_PROXY_HOST");
            if (proxyHost == null || proxyHost.length() == 0 || portProperty == null || portProperty.length() == 0) {
                portProperty = System.getProperty("HTTPCLIENTPOOL_PORT");
            }
            if (portProperty != null) {
                port = Integer.parseInt(portProperty);
            } else {
                port = 80;
            }
            // Parsed values outside 1..65535, such as 0 or 70000, fall back to 80.
            if (port <= 0 || port > 65535) { // invalid port value
                port = 80;
            }

            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));
            // https always uses 443, whatever the properties say.
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        }
    }

    /**
     * Reads the volatile field once without locking; only when it is null does it lock and let
     * createConnManager build the pool.
     */
    private ThreadSafeClientConnManager getConnManager() {
        ThreadSafeClientConnManager mgr = connManager;
        if (mgr == null) {
            synchronized (this) {
                createConnManager();
                mgr = connManager;
            }
        }
        return mgr;
    }

    /**
     * Used when HttpExecutor gets no caller headers. A null HTTPCLIENTPOOL_UA falls back to the
     * default agent, but an empty value is sent as an empty User-Agent, unlike getUserAgent.
     */
    protected HeaderGroup buildDefaultHeaders() {

        final HeaderGroup headerGroup = new HeaderGroup();
        String userAgent = System.getProperty("HTTPCLIENTPOOL_UA");
        if (userAgent != null) {
            headerGroup.addHeader(new BasicHeader("User-Agent", userAgent));
        } else {
            userAgent = "Acme-Android";
            headerGroup.addHeader(new BasicHeader("User-Agent", userAgent));
        }
        headerGroup.addHeader(new BasicHeader("Accept", "*/*"));
        headerGroup.addHeader(new BasicHeader("x-osp-appid", "YOUR_APP_ID"));
        if (closeConnection) {
            headerGroup.addHeader(new BasicHeader("Connection", "close"));
        } else {
            headerGroup.addHeader(new BasicHeader("Connection", "keep-alive"));
        }
        return headerGroup;
    }

    /**
     * Same four headers as buildDefaultHeaders in another order; the User-Agent comes from
     * getUserAgent, so an empty property also falls back.
     */
    public HeaderGroup buildHeaders() {
        final HeaderGroup headerGroup = new HeaderGroup();
        headerGroup.addHeader(new BasicHeader("User-Agent", getUserAgent()));
        if (closeConnection) {
            headerGroup.addHeader(new BasicHeader("Connection", "close"));
        } else {
            headerGroup.addHeader(new BasicHeader("Connection", "keep-alive"));
        }
        headerGroup.addHeader(new BasicHeader("Accept", "*/*"));
        headerGroup.addHeader(new BasicHeader("x-osp-appid", "YOUR_APP_ID"));
        return headerGroup;
    }

    /**
     * Sets a 20 s connect timeout and a 60 s socket read timeout; only createDefaultClient uses
     * these.
     */
    private HttpParams createParams() {

        final BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        return params;
    }

    /**
     * When httpParams is given, the proxy settings are written into that same object, so the
     * caller's params carry them afterwards.
     */
    protected HttpClient createClient(final HttpParams httpParams, final int retryCount) {

        HttpParams params = httpParams;

        if (params == null) {
            params = new BasicHttpParams();
        }

        final String host = System.getProperty("HTTPCLIENTPOOL_PROXY_HOST");
        final String port = System.getProperty("HTTPCLIENTPOOL_PROXY_PORT");

        // With a proxy host set, the proxy port is required. A missing value is logged and no proxy
        // is set; a non-numeric value throws NumberFormatException here.
        if (host != null && host.length() > 0) {
            if (port != null) {
                final int portNum = Integer.parseInt(port);
                final HttpHost proxyHost = new HttpHost(host, portNum);
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
                // The proxy is set both as the default proxy and as the default target host.
                params.setParameter(ClientPNames.DEFAULT_HOST, proxyHost);

                // At log level 1 the host and port are masked in the log; at other levels they are
                // logged as they are.
                if (AppConfig.logLevel == 1) {
                    final ContentLogger contentLogger = new ContentLogger();
                    CommonUtils.logInfoMessage("VideoHubAPP", "getHttpClient - P**** : " + contentLogger.mask(host) + ", " + contentLogger.mask(port));
                } else {
                    CommonUtils.logInfoMessage("VideoHubAPP", "getHttpClient - Proxy : " + host + ", " + port);
                }
            } else {
                CommonUtils.logInfoMessage("VideoHubAPP", "getHttpClient - Proxy port is null ");
            }
        }

        // May build the pool on first use; each client made here shares it.
        final ThreadSafeClientConnManager connMgr = getConnManager();
        final HttpClient httpClient = new RetryHttpClient(connMgr, params);
        ((RetryHttpClient) httpClient).setRetryCount(retryCount);

        return httpClient;
    }

    /**
     * Clients made with caller params get 5 retries.
     */
    protected HttpClient createClient(final HttpParams httpParams) {
        final int retryCount = 5;
        return createClient(httpParams, retryCount);
    }

    /**
     * Uses the timeouts from createParams and the default of 5 retries.
     */
    protected HttpClient createDefaultClient() {
        return createClient(createParams());
    }

    /**
     * Clearing the field lets the next getConnManager build a fresh pool; clients created earlier
     * still refer to the closed manager.
     */
    public synchronized void shutdown() {
        if (connManager != null) {
            connManager.shutdown();
            connManager = null;
        }
    }

    /**
     * A null or empty HTTPCLIENTPOOL_UA gives the default agent string.
     */
    public static String getUserAgent() {
        String userAgent = System.getProperty("HTTPCLIENTPOOL_UA");
        if (userAgent == null || userAgent.length() <= 0) {
            userAgent = "Acme-Android";
        }
        return userAgent;
    }

    /**
     * Affects only header groups built after the call.
     */
    public static void setCloseConnection(final boolean closeConnection) {
        HttpClientManager.closeConnection = closeConnection;
    }
}
