/*
 * Posts a product search to the server and returns the raw response body. searchProducts builds a
 * UTF-8 form from PreferenceStore values and a SearchRequestInfo. It logs a masked description of
 * that form through CommonUtils.logRequest, then sends the form with headers from
 * HttpClientManager on a client created for this call alone. The client is shut down in a finally
 * block after the body has been read into a string.
 */
package com.samsung.videohub.api;

import android.content.Context;

import com.http.client.HttpClientManager;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * A class handles calling video hub search API server.
 */
public class SearchApi {
    
    /**
     * Keys in parameters for searching products
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Each key is used twice, once in the form pairs and once in the log string, so a rename must
     * touch both.
     */
    private static final String KEY_SHOP_ID = "shopId";
    private static final String KEY_CHANNEL_ID = "channelId";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_PRODUCT_TYPE_CODE = "productTypeCode";
    private static final String KEY_SEARCH_KEYWORD = "keyword";
    private static final String KEY_SORT = "sort";
    private static final String KEY_SEARCH_TYPE = "searchType";
    private static final String KEY_RATING_LEVEL = "ratingLevel";
    private static final String KEY_LANGUAGE_CODE = "languageCode";
    private static final String KEY_START_NUM = "startNum";
    private static final String KEY_END_NUM = "endNum";
    
    /**
     * The method name serves both as the last URL path segment and as the request name passed to
     * logRequest.
     */
    private static final String API_METHOD_SEARCH_PRODUCTS = "ospsearch";
    
    /**
     * Reads no results itself: whatever the server returns is handed back as text, and network or
     * read failures surface as IOException.
     */
    public static String searchProducts(Context context, PreferenceStore store,
            CommonStructure.SearchRequestInfo request) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
        		60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 
        		60000);
        // The search endpoint sits under /video/products/method/ on the getSecureStoreUrl(false)
        // base, giving a path ending in /video/products/method/ospsearch.
        String url = store.getSecureStoreUrl(false) + "/video/products/method/"
                + API_METHOD_SEARCH_PRODUCTS;
        HttpPost post = new HttpPost(url);

        /*
         * Setup Post request here.
         */
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair(KEY_ACCESS_TOKEN, store.getAccessToken()));
        pairs.add(new BasicNameValuePair(KEY_SHOP_ID, store.getShopId()));
        pairs.add(new BasicNameValuePair(KEY_CHANNEL_ID,store.getChannelId()));
        pairs.add(new BasicNameValuePair(KEY_DEVICE_ID,store.getDeviceModel()));
        pairs.add(new BasicNameValuePair(KEY_PRODUCT_TYPE_CODE,
                request.productTypeCode));
        pairs.add(new BasicNameValuePair(KEY_SEARCH_KEYWORD, request.keyword));
        pairs.add(new BasicNameValuePair(KEY_SORT, request.sort));
        pairs.add(new BasicNameValuePair(KEY_SEARCH_TYPE, request.searchType));
        // The rating level comes from the stored preferences, not from the request, so every
        // search is filtered by the device-wide setting.
        pairs.add(new BasicNameValuePair(KEY_RATING_LEVEL,Integer.toString(store.getRatingLevel())));
        pairs.add(new BasicNameValuePair(KEY_LANGUAGE_CODE,store.getLanguageCode()));
        // Paging bounds are sent as decimal text; for example, startNum 1 and endNum 20 become "1"
        // and "20".
        pairs.add(new BasicNameValuePair(KEY_START_NUM, Integer.toString(request.startNum)));
        pairs.add(new BasicNameValuePair(KEY_END_NUM, Integer.toString(request.endNum)));

        // The token is replaced by asterisks in this description, while the keyword and other
        // values appear as given.
        String log = store.getSecureStoreUrl(false) + "/products/method/"
                + API_METHOD_SEARCH_PRODUCTS + ";" 
                + KEY_ACCESS_TOKEN + " = " + "****" + ";"
                + KEY_SHOP_ID + " = " + store.getShopId() + ";"
                + KEY_CHANNEL_ID + " = " + store.getChannelId() + ";"
                + KEY_DEVICE_ID + " = " + store.getDeviceModel() + ";"
                + KEY_PRODUCT_TYPE_CODE + " = " + request.productTypeCode + ";"
                + KEY_SEARCH_KEYWORD + " = " + request.keyword + ";"
                + KEY_SORT + " = " + request.sort + ";"
                + KEY_SEARCH_TYPE + " = " + request.searchType + ";"
                + KEY_RATING_LEVEL + " = " + Integer.toString(store.getRatingLevel()) + ";"
                + KEY_LANGUAGE_CODE + " = " + store.getLanguageCode() + ";"
                + KEY_START_NUM + " = " + Integer.toString(request.startNum) + ";"
                + KEY_END_NUM + " = " + Integer.toString(request.endNum);
        
        // Unlike the log calls in LogApi, this passes the search keyword as the fourth argument.
        CommonUtils.logRequest(API_METHOD_SEARCH_PRODUCTS, log, store, request.keyword);
        /*
         * Executes request and get response here.
         */

        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        // Headers from the shared HttpClientManager replace any set on this POST, and the form's
        // content type comes from the entity.
        post.setHeaders(HttpClientManager.getInstance().buildHeaders().getAllHeaders());
        
        // The body is read into a string before the finally block shuts down the connection
        // manager, so the stream is consumed while its connection is still open.
        try {
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            /*
             * Read the response body from server.
             */
            return CommonUtils.readStreamToString(is);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
}
