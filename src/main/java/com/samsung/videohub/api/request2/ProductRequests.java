/*
 * Wraps the store's product endpoints for keyword search, favorites, autocomplete and user
 * reviews. Each is a static method that makes one blocking form POST and returns the raw response
 * body as a string for the caller to parse. Every method follows the same sequence. It creates a
 * DefaultHttpClient with 60-second connect and read timeouts and builds the parameters from
 * ServiceSettings and its arguments. It logs a copy with the access token masked, sets a UTF-8
 * form entity and HttpClientPool's default headers, executes the request, reads the body, and
 * shuts the client down in finally. The two search methods send an identical form built from a
 * CommonStructure.SearchRequestInfo.
 */
package com.samsung.videohub.api.request2;

import android.content.Context;
import android.os.Build;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpClientPool;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class ProductRequests {
    /**
     * Runs a keyword search against /video/products/method/ospsearch and returns the body, or null
     * when getStoreUrl(false) is null. Paging comes from searchRequestInfo's startNum and endNum
     * and the rating filter from settings, all sent as decimal strings. userId is added only when
     * CommonUtil.shouldRefreshSession(context) returns false.
     */
    public static String requestOspSearch(Context context,ServiceSettings settings, CommonStructure.SearchRequestInfo searchRequestInfo) throws IOException {

        HttpClient httpClient = new DefaultHttpClient();
        // Values are in milliseconds: 60000 allows 60 seconds to connect and 60 seconds of socket
        // silence while reading.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        if(settings.getStoreUrl(false)==null){

            return null;
        }
        HttpPost searchPost = new HttpPost(settings.getStoreUrl(false)
                + "/video/products/method/ospsearch");
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();

        // The token is sent as is; every log line in this class replaces it with "***".
        listParam.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        listParam.add(new BasicNameValuePair("shopId", settings.getShopId()));
        listParam.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        listParam.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        listParam.add(new BasicNameValuePair("productTypeCode", searchRequestInfo.productTypeCode));
        listParam.add(new BasicNameValuePair("keyword", searchRequestInfo.keyword));
        listParam.add(new BasicNameValuePair("sort", searchRequestInfo.sort));
        listParam.add(new BasicNameValuePair("searchType", searchRequestInfo.searchType));
        // getRatingLevel is an int and is turned into its decimal text, so a level of 18 is sent
        // as "18".
        listParam.add(new BasicNameValuePair("ratingLevel", Integer.toString(settings.getRatingLevel())));
        listParam.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));
        listParam.add(new BasicNameValuePair("startNum", Integer.toString(searchRequestInfo.startNum)));
        listParam.add(new BasicNameValuePair("endNum", Integer.toString(searchRequestInfo.endNum)));
        listParam.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
        listParam.add(new BasicNameValuePair("inputMethod", searchRequestInfo.inputMethod));
        // Reports the numeric API level rather than a release name, so a device at API level 19
        // sends "Android 19".
        String deviceOs = "Android "+Build.VERSION.SDK_INT;
        listParam.add(new BasicNameValuePair("deviceOs", deviceOs));

        String mcc = settings.getRequestMcc();
        String mnc = settings.getRequestMnc();

        // Both codes must be non-null and non-empty for either to be sent. If only one is known,
        // the pair is left out.
        if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")){
            listParam.add(new BasicNameValuePair("mcc", mcc));
            listParam.add(new BasicNameValuePair("mnc", mnc));

        }
        // The same shouldRefreshSession test is repeated for the log line below, so the logged
        // fields follow the sent ones.
        if(!CommonUtil.shouldRefreshSession(context)){
            listParam.add(new BasicNameValuePair("userId", settings.getUserId()));
        }
        // This text only goes to CommonUtil.logRequest and never to the server. It lists the same
        // fields with the token masked.
        String logString = settings.getStoreUrl(false)
                + "/products/method/ospsearch;"+
                "access_token = ***" +
                ";shopId = " + settings.getShopId() +
                ";channelId = " + settings.getChannelId() +
                ";deviceId = " + settings.getModelWithSalesCode() +
                ";productTypeCode = " + searchRequestInfo.productTypeCode +
                ";keyword = " + searchRequestInfo.keyword +
                ";sort = " + searchRequestInfo.sort +
                ";searchType = " + searchRequestInfo.searchType +
                ";ratingLevel = " + Integer.toString(settings.getRatingLevel()) +
                ";languageCode = " + settings.getLanguageCode() +
                ";startNum = " + Integer.toString(searchRequestInfo.startNum) +
                ";endNum = " + Integer.toString(searchRequestInfo.endNum) +
                ";deviceUid = " + settings.getEncodedDeviceUid() +
                ";inputMethod = " + searchRequestInfo.inputMethod +
                ";deviceOs = " + deviceOs;
        if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")){
            logString += ";mcc = "+mcc;
            logString += ";mnc = "+mnc;
        }

        if(!CommonUtil.shouldRefreshSession(context)){
            logString += ";userId = " + settings.getUserId();
        }


        CommonUtil.logRequest("ospsearch",logString);

        // Encoding the form as UTF-8 keeps non-Latin keywords intact: each such character becomes
        // percent-escaped UTF-8 bytes.
        searchPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
        // copy the shared default headers onto this request
        searchPost.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());

        HttpResponse httpres = null;
        try {
        // Connection failures and the 60-second timeouts surface to the caller as IOException,
        // after the finally block has run.
        httpres = httpClient.execute(searchPost);

        InputStream result = httpres.getEntity().getContent();

        // The body is returned whatever the HTTP status, so the caller must recognise error
        // replies in the text itself.
        return CommonUtil.readStreamToString(result);
        } finally {
            // Each call owns its client, so shutting down the connection manager here frees its
            // connections once the body is in a String.
            httpClient.getConnectionManager().shutdown();
        }

    }
    /**
     * Sends the same parameters as requestOspSearch, built from the same SearchRequestInfo fields
     * and session test, to /video/products/method/complexSearch. It returns the body, or null when
     * no store URL is configured.
     */
    public static String requestComplexSearch(Context context,ServiceSettings settings, CommonStructure.SearchRequestInfo searchRequestInfo) throws IOException {



        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        if(settings.getStoreUrl(false)==null){

            return null;
        }
        HttpPost searchPost = new HttpPost(settings.getStoreUrl(false)
                + "/video/products/method/complexSearch");
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();

        listParam.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        listParam.add(new BasicNameValuePair("shopId", settings.getShopId()));
        listParam.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        listParam.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        listParam.add(new BasicNameValuePair("productTypeCode", searchRequestInfo.productTypeCode));
        listParam.add(new BasicNameValuePair("keyword", searchRequestInfo.keyword));
        listParam.add(new BasicNameValuePair("sort", searchRequestInfo.sort));
        listParam.add(new BasicNameValuePair("searchType", searchRequestInfo.searchType));
        listParam.add(new BasicNameValuePair("ratingLevel", Integer.toString(settings.getRatingLevel())));
        listParam.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));
        listParam.add(new BasicNameValuePair("startNum", Integer.toString(searchRequestInfo.startNum)));
        listParam.add(new BasicNameValuePair("endNum", Integer.toString(searchRequestInfo.endNum)));
        listParam.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
        listParam.add(new BasicNameValuePair("inputMethod", searchRequestInfo.inputMethod));
        String deviceOs = "Android "+Build.VERSION.SDK_INT;
        listParam.add(new BasicNameValuePair("deviceOs", deviceOs));

        String mcc = settings.getRequestMcc();
        String mnc = settings.getRequestMnc();

        // As in the ospsearch form, mcc and mnc are added together only when both are non-null and
        // non-empty.
        if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")){
            listParam.add(new BasicNameValuePair("mcc", mcc));
            listParam.add(new BasicNameValuePair("mnc", mnc));

        }
        if(!CommonUtil.shouldRefreshSession(context)){
            listParam.add(new BasicNameValuePair("userId", settings.getUserId()));
        }
        // Masked copy of the form, logged under the tag "complexSearch"; the token is shown only
        // as "***".
        String logString = settings.getStoreUrl(false)
                + "/video/products/method/complexSearch;"+
                "access_token = ***" +
                ";shopId = " + settings.getShopId() +
                ";channelId = " + settings.getChannelId() +
                ";deviceId = " + settings.getModelWithSalesCode() +
                ";productTypeCode = " + searchRequestInfo.productTypeCode +
                ";keyword = " + searchRequestInfo.keyword +
                ";sort = " + searchRequestInfo.sort +
                ";searchType = " + searchRequestInfo.searchType +
                ";ratingLevel = " + Integer.toString(settings.getRatingLevel()) +
                ";languageCode = " + settings.getLanguageCode() +
                ";startNum = " + Integer.toString(searchRequestInfo.startNum) +
                ";endNum = " + Integer.toString(searchRequestInfo.endNum) +
                ";deviceUid = " + settings.getEncodedDeviceUid() +
                ";inputMethod = " + searchRequestInfo.inputMethod +
                ";deviceOs = " + deviceOs;
        if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")){
            logString += ";mcc = "+mcc;
            logString += ";mnc = "+mnc;
        }

        if(!CommonUtil.shouldRefreshSession(context)){
            logString += ";userId = " + settings.getUserId();
        }


        CommonUtil.logRequest("complexSearch",logString);

        // UTF-8 form encoding preserves keywords outside Latin-1.
        searchPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
        searchPost.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());

        HttpResponse httpres = null;
        try {
        // Failures, including timeouts, propagate as IOException once the finally block has shut
        // the client down.
        httpres = httpClient.execute(searchPost);

        InputStream result = httpres.getEntity().getContent();

        // The body is returned whatever the HTTP status, leaving the caller to parse error
        // replies.
        return CommonUtil.readStreamToString(result);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }
    /**
     * Sends favoriteCmd for one productId to /products/favorite and returns the body, or null
     * without a store URL. Unlike the search methods, userId is always included, whatever the
     * session state, and productId is passed through as the caller's string.
     */
    public static String requestFavorite(ServiceSettings settings, String productId, String favoriteCmd) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        if(settings.getStoreUrl(false)==null){

            return null;
        }

        HttpPost favoritePost = new HttpPost(settings.getStoreUrl(false)
                + "/products/favorite");
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();
        listParam.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        listParam.add(new BasicNameValuePair("shopId", settings.getShopId()));
        listParam.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        listParam.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        // Sent unconditionally, so a null or empty userId reaches the server as given.
        listParam.add(new BasicNameValuePair("userId", settings.getUserId()));
        listParam.add(new BasicNameValuePair("favoriteCmd", favoriteCmd));
        listParam.add(new BasicNameValuePair("productId", productId));
        listParam.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

        // Logged under the tag "favoriteCmd", with fields in the form's order and the token
        // masked.
        CommonUtil.logRequest("favoriteCmd",
                settings.getStoreUrl(false)
                        + "/products/favorite;"+
                        "access_token = ***" +
                        ";shopId = " + settings.getShopId() +
                        ";channelId = " + settings.getChannelId() +
                        ";devideId = " + settings.getModelWithSalesCode() +
                        ";userId = " + settings.getUserId() +
                        ";favoriteCmd = " + favoriteCmd +
                        ";productId = " + productId +
                        ";languageCode = " + settings.getLanguageCode());

        // UTF-8 form encoding, as in the other product requests.
        favoritePost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
        favoritePost.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());

        HttpResponse httpres = null;
        try {
        httpres = httpClient.execute(favoritePost);

        InputStream result = httpres.getEntity().getContent();

        // The body is returned whatever the HTTP status.
        return CommonUtil.readStreamToString(result);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }
    /**
     * Requests completions of a partial keyword within one productTypeCode from
     * /products/method/autoComplete and returns the body. The form carries only shop, channel,
     * device model, keyword, type and language, with no userId or device UID.
     */
    public static String requestAutoComplete(ServiceSettings settings, String keyword, String productType) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        HttpPost autoCompletePost = new HttpPost(settings.getStoreUrl(false)
                + "/products/method/autoComplete");
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();
        listParam.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        listParam.add(new BasicNameValuePair("shopId", settings.getShopId()));
        listParam.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        listParam.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        listParam.add(new BasicNameValuePair("keyword", keyword));
        listParam.add(new BasicNameValuePair("productTypeCode", productType));
        listParam.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

        // Logged under the tag "makeRequestAutoComplete" with the token masked.
        CommonUtil.logRequest("makeRequestAutoComplete",
                settings.getStoreUrl(false)
                        + "/products/method/autoComplete;"+
                        "access_token = ***" +
                        ";shopId = " + settings.getShopId() +
                        ";channelId = " + settings.getChannelId() +
                        ";deviceId = " + settings.getModelWithSalesCode() +
                        ";keyword = " + keyword +
                        ";productTypeCode = " + productType +
                        ";languageCode = " + settings.getLanguageCode());

        autoCompletePost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
        autoCompletePost.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());

        HttpResponse httpres = null;
        try {
        // Timeouts and connection errors propagate as IOException after finally runs.
        httpres = httpClient.execute(autoCompletePost);

        InputStream result = httpres.getEntity().getContent();

        return CommonUtil.readStreamToString(result);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
    /**
     * Posts a new review for productId to /product/method/addUserReview on behalf of
     * settings.getUserId() and returns the body. The rating is sent as its decimal text under
     * userRating.
     */
    public static String requestAddUserReview(ServiceSettings settings, int productId, int rating, String text) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        HttpPost autoCompletePost = new HttpPost(settings.getStoreUrl(false)
                + "/product/method/addUserReview");
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();
        listParam.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        listParam.add(new BasicNameValuePair("shopId", settings.getShopId()));
        listParam.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        listParam.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        listParam.add(new BasicNameValuePair("userId", settings.getUserId()));
        listParam.add(new BasicNameValuePair("productId", Integer.toString(productId)));
        listParam.add(new BasicNameValuePair("userRating", Integer.toString(rating)));
        listParam.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));
        // reviewText is added only when CommonUtil.isEmptyString reports text as non-empty, so a
        // rating-only review leaves the field out rather than sending an empty value.
        if(!CommonUtil.isEmptyString(text))	{
            listParam.add(new BasicNameValuePair("reviewText", text));
        }
        // Mirrors the form for logging with the token masked; it includes the review text only
        // under the same emptiness test.
        String logString = settings.getStoreUrl(false)
                + "/product/method/addUserReview;"+
                "access_token = ***" +
                ";shopId = " + settings.getShopId() +
                ";channelId = " + settings.getChannelId() +
                ";deviceId = " + settings.getModelWithSalesCode() +
                ";userId = " + settings.getUserId() +
                ";productId = " + productId +
                ";userRating = " + rating +
                ";languageCode = " + settings.getLanguageCode();
        if(!CommonUtil.isEmptyString(text)) {
            logString += ";reviewText = " + text;
        }

        CommonUtil.logRequest("makeResponseAddUserReview",
                logString);
        // UTF-8 keeps review text in any script intact through form encoding.
        autoCompletePost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
        autoCompletePost.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());

        HttpResponse httpres = null;
        try {
        httpres = httpClient.execute(autoCompletePost);

        InputStream result = httpres.getEntity().getContent();

        // The body is returned whatever the HTTP status; the caller interprets success or failure
        // from it.
        return CommonUtil.readStreamToString(result);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }


    }
    /**
     * Changes an existing review, identified by productId and reviewId, through
     * /product/method/editUserReview and returns the body. cmd is sent under the form key "cmds".
     * userRating is always sent, while reviewText is sent only when non-empty.
     */
    public static String requestEditUserReview(ServiceSettings settings, int productId, int reviewId, String cmd, int rating, String text) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        HttpPost autoCompletePost = new HttpPost(settings.getStoreUrl(false)
                + "/product/method/editUserReview");
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();
        listParam.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        listParam.add(new BasicNameValuePair("shopId", settings.getShopId()));
        listParam.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        listParam.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        listParam.add(new BasicNameValuePair("userId", settings.getUserId()));
        listParam.add(new BasicNameValuePair("productId", Integer.toString(productId)));
        listParam.add(new BasicNameValuePair("reviewId", Integer.toString(reviewId)));
        // The form key is the plural "cmds" even though one command string is passed.
        listParam.add(new BasicNameValuePair("cmds", cmd));
        listParam.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));
        listParam.add(new BasicNameValuePair("userRating", Integer.toString(rating)));
        // The same emptiness test as in requestAddUserReview, so an empty or null text omits
        // reviewText from the edit.
        if(!CommonUtil.isEmptyString(text))	{
            listParam.add(new BasicNameValuePair("reviewText", text));
        }
        String logString = settings.getStoreUrl(false)
                + "/product/method/editUserReview;"+
                "access_token = ***" +
                ";shopId = " + settings.getShopId() +
                ";channelId = " + settings.getChannelId() +
                ";deviceId = " + settings.getModelWithSalesCode() +
                ";userId = " + settings.getUserId() +
                ";productId = " + productId +
                ";reviewId = " + reviewId +
                ";cmds = " + cmd +
                ";languageCode = " + settings.getLanguageCode() +
                ";userRating = " + rating;
        if(!CommonUtil.isEmptyString(text)) {
            logString += ";reviewText = " + text;
        }

        CommonUtil.logRequest("makeResponseEditUserReview",
                logString);
        // UTF-8 keeps edited review text intact through form encoding.
        autoCompletePost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
        autoCompletePost.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());

        HttpResponse httpres = null;
        try {
        httpres = httpClient.execute(autoCompletePost);

        InputStream result = httpres.getEntity().getContent();

        // The body is returned whatever the HTTP status; the client is shut down in finally after
        // it has been read.
        return CommonUtil.readStreamToString(result);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }


    }
}
