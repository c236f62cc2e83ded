/*
 * Sends store product requests (search, autocomplete, favorites and user reviews) as form-encoded
 * HTTP POSTs and returns each raw response body as a string. Every method builds its own
 * DefaultHttpClient with 60-second connect and read timeouts. It fills a list of name-value pairs
 * from the ServiceSettings cache and the caller's arguments, logs a copy with the access token
 * masked, adds headers from the HttpClientPool singleton, executes the post and reads the body
 * through CommonUtil. The client's connection manager is shut down in a finally block. The class
 * keeps no fields, so calls are independent apart from what the cache and header pool hold.
 */
package com.samsung.videohub.api.request;

import android.content.Context;
import android.os.Build;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.http.HttpClientPool;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * Holds only static methods, so callers use it without an instance; each method blocks the calling
 * thread for the whole network round trip.
 */
public class ProductApi {
	/**
	 * Returns null when no store URL is cached, otherwise the body text of the ospsearch reply; an
	 * IOException from building, sending or reading propagates to the caller after the client is
	 * shut down.
	 */
	public static String searchOsp(Context context, ServiceSettings cache, CommonStructure.SearchRequestInfo searchInfo) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		// Both timeouts are in milliseconds, so 60000 means 60 seconds to connect and up to 60
		// seconds of silence between reads before a timeout is thrown.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        // The try opens before the null check, so the early return below still runs the finally
        // block and releases the client created above.
        try {

        if (cache.getStoreUrl(false) == null)
        	return null;

        // The store URL is read from the cache again here and in the log string, so all of these
        // reads should give the same value for request and log to agree.
        HttpPost httpPost = new HttpPost(cache.getStoreUrl(false) + "/products/method/ospsearch");

        // Pairs are encoded into the body in the order they are added, and a duplicate name would
        // be sent twice rather than replaced.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", cache.getCachedValue()));
        params.add(new BasicNameValuePair("shopId", cache.getShopId()));
        params.add(new BasicNameValuePair("channelId", cache.getChannelId()));
        params.add(new BasicNameValuePair("deviceId", cache.getModelWithSalesCode()));
        params.add(new BasicNameValuePair("productTypeCode", searchInfo.productTypeCode));
        params.add(new BasicNameValuePair("keyword", searchInfo.keyword));
        params.add(new BasicNameValuePair("sort", searchInfo.sort));
        params.add(new BasicNameValuePair("searchType", searchInfo.searchType));
        // The integer rating level goes out as a decimal string, for example 18 becomes "18".
        params.add(new BasicNameValuePair("ratingLevel", Integer.toString(cache.getRatingLevel())));
        params.add(new BasicNameValuePair("languageCode", cache.getLanguageCode()));
        // The paging bounds are sent as decimal strings taken straight from the request info; for
        // example startNum 1 and endNum 20 become "1" and "20" with no range check here.
        params.add(new BasicNameValuePair("startNum", Integer.toString(searchInfo.startNum)));
        params.add(new BasicNameValuePair("endNum", Integer.toString(searchInfo.endNum)));
        params.add(new BasicNameValuePair("deviceUid", cache.getDeviceUid()));
        params.add(new BasicNameValuePair("inputMethod", searchInfo.inputMethod));
        // Builds the OS label from the platform API level, for example SDK_INT 19 gives "Android
        // 19".
        String os = "Android " + Build.VERSION.SDK_INT;
        params.add(new BasicNameValuePair("deviceOs", os));
        String clientId = cache.getRequestMcc();
        String clientKey = cache.getRequestMnc();
        // mcc and mnc are only sent when both are known
        if (clientId != null && !clientId.equals("") && clientKey != null && !clientKey.equals("")) {
        	params.add(new BasicNameValuePair("mcc", clientId));
        	params.add(new BasicNameValuePair("mnc", clientKey));
        } 

        // userId is added only when CommonUtil reports that the session does not need refreshing;
        // the same check is repeated for the log line, so both calls must give the same answer for
        // the log to match the body.
        if (!CommonUtil.shouldRefreshSession(context))
        	params.add(new BasicNameValuePair("userId", cache.getUserId()));

		// This string exists only for CommonUtil.logRequest and is never sent; the access token is
		// replaced by *** so the log does not carry it.
		String debugURI = cache.getStoreUrl(false) + "/products/method/ospsearch;access_token = ***"
				+ ";shopId = " + cache.getShopId() + ";channelId = " + cache.getChannelId() 
				+ ";deviceId = " + cache.getModelWithSalesCode() + ";productTypeCode = " + searchInfo.productTypeCode 
				+ ";keyword = " + searchInfo.keyword + ";sort = " + searchInfo.sort + ";searchType = " + searchInfo.searchType
				+ ";ratingLevel = " + Integer.toString(cache.getRatingLevel()) + ";languageCode = " + cache.getLanguageCode()
				+ ";startNum = " + Integer.toString(searchInfo.startNum) + ";endNum = " + Integer.toString(searchInfo.endNum)
  		        + ";deviceUid = " + cache.getDeviceUid() + ";inputMethod = " + searchInfo.inputMethod
  		        + ";deviceOs = " + os;
        // Repeats the mcc and mnc condition used for the body so the logged fields follow the same
        // rule.
        if (clientId != null && !clientId.equals("") && clientKey != null && !clientKey.equals(""))
        	debugURI += ";mcc = " + clientId + ";mnc = " + clientKey;
        if (!CommonUtil.shouldRefreshSession(context)) {
        	debugURI += ";userId = " + cache.getUserId();
        }  	
        CommonUtil.logRequest("ospsearch", debugURI);

        HttpResponse responsePOST;
        // UTF-8 form encoding turns non-ASCII keywords into percent-escaped UTF-8 bytes; the
        // entity constructor can throw UnsupportedEncodingException, which is an IOException and
        // passes through the throws clause.
        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        // setHeaders replaces any headers already on the post with the set the pool creates for
        // this call.
        httpPost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
        responsePOST = httpClient.execute(httpPost);
        // The body is read whatever the HTTP status, so an error reply from the store is returned
        // as text just like a success; a reply with no entity would throw here.
        String jsonString = CommonUtil.readStreamToString(responsePOST.getEntity().getContent());

        return jsonString;
        } finally {
        	// Because each call creates a fresh client, shutting down its connection manager
        	// closes that call's sockets and nothing else.
        	httpClient.getConnectionManager().shutdown();
        }
	}
	
	/**
	 * Follows the same steps and rules as searchOsp against the complexSearch endpoint; the only
	 * difference in the body is that deviceUid comes from the encoded form of the device id.
	 */
	public static String complexSearch(Context context, ServiceSettings cache, CommonStructure.SearchRequestInfo searchInfo) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
	    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        try {

        if (cache.getStoreUrl(false) == null)
        	return null;

        HttpPost httpPost = new HttpPost(cache.getStoreUrl(false) + "/products/method/complexSearch");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", cache.getCachedValue()));
        params.add(new BasicNameValuePair("shopId", cache.getShopId()));
        params.add(new BasicNameValuePair("channelId", cache.getChannelId()));
        params.add(new BasicNameValuePair("deviceId", cache.getModelWithSalesCode()));
        params.add(new BasicNameValuePair("productTypeCode", searchInfo.productTypeCode));
        params.add(new BasicNameValuePair("keyword", searchInfo.keyword));
        params.add(new BasicNameValuePair("sort", searchInfo.sort));
        params.add(new BasicNameValuePair("searchType", searchInfo.searchType));
        params.add(new BasicNameValuePair("ratingLevel", Integer.toString(cache.getRatingLevel())));
        params.add(new BasicNameValuePair("languageCode", cache.getLanguageCode()));
        params.add(new BasicNameValuePair("startNum", Integer.toString(searchInfo.startNum)));
        params.add(new BasicNameValuePair("endNum", Integer.toString(searchInfo.endNum)));
        // Uses getEncodedDeviceUid, while searchOsp sends getDeviceUid, so the two searches can
        // send different deviceUid values for the same device.
        params.add(new BasicNameValuePair("deviceUid", cache.getEncodedDeviceUid()));
        params.add(new BasicNameValuePair("inputMethod", searchInfo.inputMethod));
        String os = "Android " + Build.VERSION.SDK_INT;
        params.add(new BasicNameValuePair("deviceOs", os));
        String clientId = cache.getRequestMcc();
        String clientKey = cache.getRequestMnc();
        // mcc and mnc are only sent when both are known
        if (clientId != null && !clientId.equals("") && clientKey != null && !clientKey.equals("")) {
        	params.add(new BasicNameValuePair("mcc", clientId));
        	params.add(new BasicNameValuePair("mnc", clientKey));
        } 

        if (!CommonUtil.shouldRefreshSession(context))
        	params.add(new BasicNameValuePair("userId", cache.getUserId()));

		// The logged path is written out separately from the URL posted above, so a change to the
		// endpoint must be made in both places.
		String debugURI = cache.getStoreUrl(false) + "/video/products/method/complexSearch;access_token = ***"
				+ ";shopId = " + cache.getShopId() + ";channelId = " + cache.getChannelId() 
				+ ";deviceId = " + cache.getModelWithSalesCode() + ";productTypeCode = " + searchInfo.productTypeCode 
				+ ";keyword = " + searchInfo.keyword + ";sort = " + searchInfo.sort + ";searchType = " + searchInfo.searchType
				+ ";ratingLevel = " + Integer.toString(cache.getRatingLevel()) + ";languageCode = " + cache.getLanguageCode()
				+ ";startNum = " + Integer.toString(searchInfo.startNum) + ";endNum = " + Integer.toString(searchInfo.endNum)
  		+ ";deviceUid = " + cache.getEncodedDeviceUid() + ";inputMethod = " + searchInfo.inputMethod
  		+ ";deviceOs = " + os;
        if (clientId != null && !clientId.equals("") && clientKey != null && !clientKey.equals(""))
        	debugURI += ";mcc = " + clientId + ";mnc = " + clientKey;
        if (!CommonUtil.shouldRefreshSession(context)) {
        	debugURI += ";userId = " + cache.getUserId();
        }  	
        CommonUtil.logRequest("complexSearch", debugURI);

        HttpResponse responsePOST;
        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        httpPost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
        responsePOST = httpClient.execute(httpPost);
        String jsonString = CommonUtil.readStreamToString(responsePOST.getEntity().getContent());

        return jsonString;
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
	}
	
	/**
	 * Returns null when no store URL is cached, otherwise the favorite reply body; productId and
	 * favoriteCmd are passed through unchanged and are not checked here.
	 */
	public static String setFavorite(ServiceSettings cache, String productId, String favoriteCmd) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
	    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        try {

        if (cache.getStoreUrl(false) == null)
        	return null;

        HttpPost httpPost = new HttpPost(cache.getStoreUrl(false) + "/products/favorite");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", cache.getCachedValue()));
        params.add(new BasicNameValuePair("shopId", cache.getShopId()));
        params.add(new BasicNameValuePair("channelId", cache.getChannelId()));
        params.add(new BasicNameValuePair("deviceId", cache.getModelWithSalesCode()));
        params.add(new BasicNameValuePair("productId", productId));
        // Unlike the search methods, userId is always sent here, with no session check.
        params.add(new BasicNameValuePair("userId", cache.getUserId()));
        params.add(new BasicNameValuePair("favoriteCmd", favoriteCmd));

		// The log line is built inline with the token masked and lists the same seven fields as
		// the body, in the same order.
		CommonUtil.logRequest("favoriteCmd", cache.getStoreUrl(false) 
				+ "/products/favorite;access_token = ***" + ";shopId = " + cache.getShopId()
				+ ";channelId = " + cache.getChannelId() + ";deviceId = " + cache.getModelWithSalesCode() 
				+ ";productId = " + productId + ";userId = " + cache.getUserId() + ";favoriteCmd = " + favoriteCmd);

        HttpResponse responsePOST;
        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        httpPost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
        responsePOST = httpClient.execute(httpPost);
        String jsonString = CommonUtil.readStreamToString(responsePOST.getEntity().getContent());

        return jsonString;
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
	}
	
	/**
	 * Posts an autocomplete request for a partial keyword and one product type; it sends no sort,
	 * paging, device OS or mcc and mnc fields.
	 */
	public static String autoComplete(Context context, ServiceSettings cache, 
			                  String keyword, String productTypeCode) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
	    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        try {

        // There is no cached-URL check in this method, so the URL string is formed from whatever
        // getStoreUrl returns.
        HttpPost httpPost = new HttpPost(cache.getStoreUrl(false) + "/products/method/autoComplete");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", cache.getCachedValue()));
        params.add(new BasicNameValuePair("shopId", cache.getShopId()));
        params.add(new BasicNameValuePair("channelId", cache.getChannelId()));
        params.add(new BasicNameValuePair("deviceId", cache.getModelWithSalesCode()));
        params.add(new BasicNameValuePair("productTypeCode", productTypeCode));
        params.add(new BasicNameValuePair("keyword", keyword));
        params.add(new BasicNameValuePair("ratingLevel", Integer.toString(cache.getRatingLevel())));
        params.add(new BasicNameValuePair("languageCode", cache.getLanguageCode()));

        // userId follows the same session rule as in the searches; the log line below does not
        // include it either way.
        if (!CommonUtil.shouldRefreshSession(context)) 
            params.add(new BasicNameValuePair("userId", cache.getUserId()));
		
		CommonUtil.logRequest("makeRequestAutoComplete", cache.getStoreUrl(false) + "/products/method/autoComplete;"
				+ "access_token = ***" + ";shopId = " + cache.getShopId() + ";channelId = " + cache.getChannelId() 
				+ ";deviceId = " + cache.getModelWithSalesCode() + ";keyword = " + keyword + ";productTypeCode = " + productTypeCode 
				+ ";languageCode = " + cache.getLanguageCode() + ";ratingLevel = " + cache.getRatingLevel());
		
        HttpResponse responsePOST;
        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        httpPost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
        responsePOST = httpClient.execute(httpPost);
        String jsonString = CommonUtil.readStreamToString(responsePOST.getEntity().getContent());
        return jsonString;
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
	}

	/**
	 * Posts a new review for a numeric product id and returns the reply body; the product id and
	 * rating are converted to decimal strings, so productId 1024 and rating 4 become "1024" and
	 * "4".
	 */
	public static String addUserReview(ServiceSettings cache, int productId, int rating, String reviewContent) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
	    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        try {

        // This endpoint uses the singular "product" path segment, unlike the search and favorite
        // calls.
        HttpPost httpPost = new HttpPost(cache.getStoreUrl(false) + "/product/method/addUserReview");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", cache.getCachedValue()));
        params.add(new BasicNameValuePair("shopId", cache.getShopId()));
        params.add(new BasicNameValuePair("channelId", cache.getChannelId()));
        params.add(new BasicNameValuePair("deviceId", cache.getModelWithSalesCode()));
        params.add(new BasicNameValuePair("userId", cache.getUserId()));
        params.add(new BasicNameValuePair("productId", Integer.toString(productId)));
        params.add(new BasicNameValuePair("userRating", Integer.toString(rating)));
        params.add(new BasicNameValuePair("languageCode", cache.getLanguageCode()));
        // The review text is sent as given and UTF-8 form encoded below; the full text also goes
        // into the request log.
        params.add(new BasicNameValuePair("reviewText", reviewContent));

		CommonUtil.logRequest("makeResponseAddUserReview", cache.getStoreUrl(false) + "/product/method/addUserReview;"
				+ "access_token = ***" + ";shopId = " + cache.getShopId() + ";channelId = " + cache.getChannelId() 
				+ ";deviceId = " + cache.getModelWithSalesCode() + ";userId = " + cache.getUserId() + ";productId = " + productId 
				+ ";userRating = " + rating + ";languageCode = " + cache.getLanguageCode()
				+ ";reviewText = " + reviewContent);
		
        HttpResponse responsePOST;
        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        httpPost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
        responsePOST = httpClient.execute(httpPost);
        String jsonString = CommonUtil.readStreamToString(responsePOST.getEntity().getContent());
        return jsonString;
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
	}
	
	/**
	 * Posts a change to an existing review, identified by both product id and review id; cmds is
	 * sent as the caller supplies it and decides nothing in this method.
	 */
	public static String editUserReview(ServiceSettings cache, int productId, int reviewId, String cmds, 
			                    int rating, String reviewContent) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
	    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        try {

        HttpPost httpPost = new HttpPost(cache.getStoreUrl(false) + "/product/method/editUserReview");

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("access_token", cache.getCachedValue()));
        params.add(new BasicNameValuePair("shopId", cache.getShopId()));
        params.add(new BasicNameValuePair("channelId", cache.getChannelId()));
        params.add(new BasicNameValuePair("deviceId", cache.getModelWithSalesCode()));
        params.add(new BasicNameValuePair("userId", cache.getUserId()));
        params.add(new BasicNameValuePair("productId", Integer.toString(productId)));
        // The review id goes out as a decimal string, for example 37 becomes "37".
        params.add(new BasicNameValuePair("reviewId", Integer.toString(reviewId)));
        params.add(new BasicNameValuePair("cmds", cmds));
        params.add(new BasicNameValuePair("languageCode", cache.getLanguageCode()));
        params.add(new BasicNameValuePair("userRating", Integer.toString(rating)));
        params.add(new BasicNameValuePair("reviewText", reviewContent));

		// The log line includes the full new review text and rating, with only the access token
		// masked.
		CommonUtil.logRequest("makeResponseEditUserReview", cache.getStoreUrl(false) + "/product/method/editUserReview;"
				+ "access_token = ***" + ";shopId = " + cache.getShopId() + ";channelId = " + cache.getChannelId() 
				+ ";deviceId = " + cache.getModelWithSalesCode() + ";userId = " + cache.getUserId()
				+ ";productId = " + productId + ";reviewId = " + reviewId + ";cmds = " + cmds + ";languageCode = " + cache.getLanguageCode()
				+ ";userRating = " + rating + ";reviewText = " + reviewContent);
		
        HttpResponse responsePOST;
        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        httpPost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
        responsePOST = httpClient.execute(httpPost);
        String jsonString = CommonUtil.readStreamToString(responsePOST.getEntity().getContent());
        // Returns the body unparsed, so the caller must read any status or error fields from the
        // JSON text itself.
        return jsonString;
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
	}	

}
