/*
 * Each static method sends one url-encoded form POST to a path under a base URL taken from
 * ServiceSettings and returns the response body as a string. All follow the same steps: build a
 * fresh DefaultHttpClient with 60-second timeouts, add the form fields, log a copy with
 * access_token (and in signIn, user_token) shown as ***, attach the default headers from the
 * HttpClientPool singleton, execute, read the body, then shut the client's connection manager
 * down. No state is kept between calls; every id, token and language value is read from
 * ServiceSettings at call time. signIn, checkNewEpisode, registerGiftcard, registerDevice and
 * removeDevice build on getStoreUrl(true), while hidePurchase, addWishList and removeWishList
 * build on getStoreUrl(false). When that base URL is null, no request is sent and null is
 * returned.
 */
package com.samsung.videohub.api.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.samsung.videohub.common.http.HttpClientPool;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * This class deals with http requests to the member and wish list endpoints of the server.
 * 
 */
public class MemberRequests {
	
	/**
	 * 
	 * @param context
	 * @param serviceSettings
	 * @param userToken 
	 * @return the signIn response body, or null if no base URL is set
	 */
	public static String signIn(Context context, ServiceSettings serviceSettings, String userToken) throws IOException {
		// The app's own versionCode becomes the prefix of clientVer. If the lookup fails,
		// versionCode stays "", so clientVer is just "Android_" plus the OS release. For example,
		// versionCode 42 on release "4.4" gives "42_Android_4.4"; after a failed lookup it gives
		// "Android_4.4".
		String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            // Locale.UK pins the number formatting, so the code is written in ASCII digits
            // whatever the device locale is. The trailing "_" in the pattern is the separator
            // before "Android_".
            versionCode = String.format(Locale.UK, "%d_", info.versionCode);
        } catch (NameNotFoundException e) {
        	// A missing package is only logged, and sign-in still goes ahead with an empty version
        	// prefix.
        	CommonUtil.logError(
                    "EGVideoAPP",
                    e.getMessage());
        } catch (Exception e) {
        	// Any other failure of the lookup is also logged and swallowed here, so signIn never
        	// fails because of the version read.
        	CommonUtil.logError(
                    "EGVideoAPP",
                    e.getMessage());
        }
		// Each call owns its own client, and no connection is shared with the other methods.
		HttpClient client = new DefaultHttpClient();
		// Both limits are in milliseconds: 60000 ms is one minute to connect and one minute of
		// read inactivity. A timeout surfaces as an IOException thrown to the caller.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;
		
		// Only signIn also accepts a null serviceSettings, returning null without a request; the
		// other methods call serviceSettings directly.
		if (serviceSettings != null && serviceSettings.getStoreUrl(true) != null) {
			String url = serviceSettings.getStoreUrl(true)
					+ "/member/method/signIn";
			post = new HttpPost(url);

			// The order of adds is the order of fields in the form body. user_token is filled from
			// the userToken argument, not from serviceSettings.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			//param 1
			params.add(new BasicNameValuePair("access_token", serviceSettings.getCachedValue()));
			//param 2
			params.add(new BasicNameValuePair("shopId", serviceSettings.getShopId()));
			//param 3
			params.add(new BasicNameValuePair("channelId", serviceSettings.getChannelId()));
			//param 4
			params.add(new BasicNameValuePair("deviceId", serviceSettings.getModelWithSalesCode()));
			//param 5
			params.add(new BasicNameValuePair("user_token", userToken));
			//param 6
			params.add(new BasicNameValuePair("deviceUid", serviceSettings.getDeviceUid()));
			//param 7
			params.add(new BasicNameValuePair("clientVer", versionCode + "Android_" + Build.VERSION.RELEASE));
			//param 8
			params.add(new BasicNameValuePair("languageCode", serviceSettings.getLanguageCode()));
			//param 9
			params.add(new BasicNameValuePair("iShopURL", serviceSettings.getEgServerUrl()));
			//param 10
			params.add(new BasicNameValuePair("iShopId", serviceSettings.getEgShopId()));
			
			//for log
			String log = url + ";" 
					+ "access_token = ***;" 
					+ "shopId = " + serviceSettings.getShopId() + ";" 
					+ "channelId = " + serviceSettings.getChannelId() + ";" 
					+ "deviceId = " + serviceSettings.getModelWithSalesCode() + ";" 
					+ "user_token = ***;" 
					+ "deviceUid = " + serviceSettings.getDeviceUid() + ";" 
					+ "clientVer = " + versionCode + "Android_" + Build.VERSION.RELEASE + ";"
					+ "languageCode = " + serviceSettings.getLanguageCode() + ";"
					+ "iShopURL = " + serviceSettings.getEgServerUrl() + ";"
					+ "iShopId = " + serviceSettings.getEgShopId();

			// The log string reads the same getters as the form but is built separately, so adding
			// or removing a form field needs a matching change here to keep the log accurate.
			CommonUtil.logRequest("signIn", log);
            
			// No charset is passed, so the entity uses the library default, whereas
			// sendDeviceEventLog passes "UTF-8" explicitly. Non-ASCII field values are encoded
			// differently between these two.
			post.setEntity(new UrlEncodedFormEntity(params));
			// Only the pool's default header set is used here. Its headers are copied onto this
			// request, replacing any already set on it.
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			// The body is read inside the try so the stream is consumed before shutdown closes the
			// connection. Reading after the finally block would find the connection closed.
			try {
				HttpResponse response = client.execute(post);
				// The body is returned whatever the HTTP status is, so callers must judge success
				// from its content.
				result = CommonUtil.readStreamToString(response.getEntity().getContent());
			} finally {
				// Shutdown runs on success and on exception alike, releasing this call's
				// connections.
				client.getConnectionManager().shutdown();
			}
		}

		// The result is null only when no request was made; otherwise it holds the body read
		// above.
		return result;
	}
	
	/**
	 * 
	 * @param serviceSettings
	 * @return the checkNewEpisode response body, or null if no base URL is set
	 */
	public static String checkNewEpisode(ServiceSettings serviceSettings) throws IOException {
		// This needs no Context, because clientVer is not sent by this call.
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;
		
		// serviceSettings must be non-null here. A null argument throws NullPointerException
		// before any request is made.
		if (serviceSettings.getStoreUrl(true) != null)
		{
			String url = serviceSettings.getStoreUrl(true)
					+ "/member/method/checkNewEpisode";
			post = new HttpPost(url);

			// The seven fields include userId directly from serviceSettings, with no session
			// check.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			//param 1
			params.add(new BasicNameValuePair("access_token", serviceSettings.getCachedValue()));
			//param 2
			params.add(new BasicNameValuePair("shopId", serviceSettings.getShopId()));
			//param 3
			params.add(new BasicNameValuePair("channelId", serviceSettings.getChannelId()));
			//param 4
			params.add(new BasicNameValuePair("userId", serviceSettings.getUserId()));
			//param 5
			params.add(new BasicNameValuePair("deviceUid", serviceSettings.getDeviceUid()));
			//param 6
			params.add(new BasicNameValuePair("languageCode", serviceSettings.getLanguageCode()));
			//param 7
			params.add(new BasicNameValuePair("ratingLevel", Integer.toString(serviceSettings.getRatingLevel())));
			
			//for log
			String log = url + ";" 
					+ "access_token = ***;" 
					+ "shopId = " + serviceSettings.getShopId() + ";" 
					+ "channelId = " + serviceSettings.getChannelId() + ";" 
					+ "userId = " + serviceSettings.getUserId() + ";" 
					+ "deviceUid = " + serviceSettings.getDeviceUid() + ";"
					+ "languageCode = " + serviceSettings.getLanguageCode() + ";" 
					+ "ratingLevel = " + serviceSettings.getRatingLevel();
			
			// The tag matches the path name, "checkNewEpisode".
			CommonUtil.logRequest("checkNewEpisode", log);
            
			// This uses the same default-charset form entity as signIn.
			post.setEntity(new UrlEncodedFormEntity(params));
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			try {
				HttpResponse response = client.execute(post);
				// A read failure propagates as IOException once the finally block has shut down
				// the client.
				result = CommonUtil.readStreamToString(response.getEntity().getContent());
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
	
	/**
	 * 
	 * @param _serviceSettings
	 * @param redeemID
	 * @param productId
	 * @param pricingTypeCode
	 * @return the registerGiftcard response body, or null if no base URL is set
	 */
	public static String registerGiftcard(ServiceSettings _serviceSettings, String redeemID, int productId, String pricingTypeCode) throws IOException
	{
		// redeemID is sent as given, while productId and pricingTypeCode are optional and sent
		// only as a pair.
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;

		if (_serviceSettings.getStoreUrl(true) != null)
		{
			String url = _serviceSettings.getStoreUrl(true)
					+ "/member/method/registerGiftcard";
			post = new HttpPost(url);

			// Fields are added in a fixed order, and the optional pair, when present, always comes
			// last.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			//param 1. access_token
			params.add(new BasicNameValuePair("access_token", _serviceSettings.getCachedValue()));
			//param 2. shopId
			params.add(new BasicNameValuePair("shopId", _serviceSettings.getShopId()));
			//param 3. channelId
			params.add(new BasicNameValuePair("channelId", _serviceSettings.getChannelId()));
			//param 4. deviceId
			params.add(new BasicNameValuePair("deviceId", _serviceSettings.getModelWithSalesCode()));
			//param 5. userId
			params.add(new BasicNameValuePair("userId", _serviceSettings.getUserId()));
			//param 6. redeemId
			params.add(new BasicNameValuePair("redeemId", redeemID));
			//param 7. languageCode
			params.add(new BasicNameValuePair("languageCode", _serviceSettings.getLanguageCode()));
			
			// Product and pricing type are only sent together
			if(productId != 0 && pricingTypeCode != null && !pricingTypeCode.equals(""))
			{
				//param 8. productId
				params.add(new BasicNameValuePair("productId", Integer.toString(productId)));
				//param 9. pricingTypeCode
				params.add(new BasicNameValuePair("pricingTypeCode", pricingTypeCode));
			}
			
			//for log
			String log = url + ";" 
					+ "access_token = ***;" 
					+ "shopId = " + _serviceSettings.getShopId() + ";" 
					+ "channelId = " + _serviceSettings.getChannelId() + ";" 
					+ "deviceId = " + _serviceSettings.getModelWithSalesCode() + ";"
					+ "userId = " + _serviceSettings.getUserId() + ";" 
					+ "redeemId = " + redeemID + ";" 
					+ "languageCode = " + _serviceSettings.getLanguageCode();
			// The log repeats the form condition. With productId 0 and any code, neither field is
			// sent; with productId 7 and a null or empty code, neither is sent; with productId 7
			// and a non-empty code, both are sent, with productId written as "7".
			if(productId != 0 && pricingTypeCode != null && !pricingTypeCode.equals(""))
			{
				log += ";" + "productId = " + Integer.toString(productId);
				log += ";" + "pricingTypeCode = " + pricingTypeCode;
			}
			
			// The tag matches the path name, "registerGiftcard".
			CommonUtil.logRequest("registerGiftcard", log);
            
			post.setEntity(new UrlEncodedFormEntity(params));
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			try {
				HttpResponse response = client.execute(post);
				result = CommonUtil.readStreamToString(response.getEntity().getContent());
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
	
	/**
	 * 
	 * @param context
	 * @param serviceSettings
	 * @return the registerDevice response body, or null if no base URL is set
	 */
	public static String registerDevice(Context context, ServiceSettings serviceSettings) throws IOException {
		// The version lookup is the same as in signIn, but only NameNotFoundException is caught
		// here. Any other exception from the lookup propagates out of registerDevice before a
		// client is created.
		String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            versionCode = String.format(Locale.UK, "%d_", info.versionCode);
        } catch (NameNotFoundException e) {
        	CommonUtil.logError(
                    "EGVideoAPP",
                    e.getMessage());
        }
		// The client and timeouts are set up the same way as in the other calls.
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;

		if (serviceSettings.getStoreUrl(true) != null)
		{
			String url = serviceSettings.getStoreUrl(true)
					+ "/member/method/registerDevice";
			post = new HttpPost(url);

			// The six fixed fields come first, and shopId and channelId are appended after them
			// only when they are set.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			//param 1
			params.add(new BasicNameValuePair("access_token", serviceSettings.getCachedValue()));
			//param 2
			params.add(new BasicNameValuePair("deviceId", serviceSettings.getModelWithSalesCode()));
			//param 3
			params.add(new BasicNameValuePair("userId", serviceSettings.getUserId()));
			//param 4
			params.add(new BasicNameValuePair("deviceUid", serviceSettings.getDeviceUid()));
			//param 5
			params.add(new BasicNameValuePair("clientVer", versionCode + "Android_" + Build.VERSION.RELEASE));
			//param 6
			params.add(new BasicNameValuePair("languageCode", serviceSettings.getLanguageCode()));
			// A null or empty shopId is left out of the form rather than sent as an empty value.
			// For example, shopId "" adds no shopId field at all.
			if(serviceSettings.getShopId() != null && !serviceSettings.getShopId().equals(""))
			{
				params.add(new BasicNameValuePair("shopId", serviceSettings.getShopId()));
			}
			// channelId follows the same rule as shopId, independently of it, so either, both or
			// neither may be sent.
			if(serviceSettings.getChannelId() != null && !serviceSettings.getChannelId().equals(""))
			{
				params.add(new BasicNameValuePair("channelId", serviceSettings.getChannelId()));
			}

			//for log
			String log = url + ";" 
					+ "access_token = ***;" 
					+ "shopId = " + serviceSettings.getShopId() + ";" 
					+ "channelId = " + serviceSettings.getChannelId() + ";" 
					+ "deviceId = " + serviceSettings.getModelWithSalesCode() + ";"
					+ "userId = " + serviceSettings.getUserId() + ";" 
					+ "deviceUid = " + serviceSettings.getDeviceUid() + ";" 
					+ "clientVer = " + versionCode + "Android_" + Build.VERSION.RELEASE + ";"
					+ "languageCode = " + serviceSettings.getLanguageCode();
			// These conditions mirror the form checks above. The base log string has already
			// printed both values unconditionally, so a non-empty value appears in the log a
			// second time here.
			if(serviceSettings.getShopId() != null && !serviceSettings.getShopId().equals(""))
			{
				log += ";" + "shopId = " + serviceSettings.getShopId();
			}
			if(serviceSettings.getChannelId() != null && !serviceSettings.getChannelId().equals(""))
			{
				log += ";" + "channelId = " + serviceSettings.getChannelId();
			}

			// The tag matches the path name, "registerDevice".
			CommonUtil.logRequest("registerDevice", log);
            
			post.setEntity(new UrlEncodedFormEntity(params));
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			try {
				HttpResponse response = client.execute(post);
				result = CommonUtil.readStreamToString(response.getEntity().getContent());
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
	
	/**
	 * 
	 * @param serviceSettings
	 * @param oldDeviceUid
	 * @param oldUserId
	 * @return the removeDevice response body, or null if no base URL is set
	 */
	public static String removeDevice(ServiceSettings serviceSettings, String oldDeviceUid, String oldUserId) throws IOException {
		// oldDeviceUid and oldUserId feed both the fallback for userId and the two optional fields
		// below.
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;

		if (serviceSettings.getStoreUrl(true) != null)
		{
			String url = serviceSettings.getStoreUrl(true)
					+ "/member/method/removeDevice";
			post = new HttpPost(url);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			//param 1
			params.add(new BasicNameValuePair("access_token", serviceSettings.getCachedValue()));
			//param 2
			params.add(new BasicNameValuePair("shopId", serviceSettings.getShopId()));
			//param 3
			params.add(new BasicNameValuePair("channelId", serviceSettings.getChannelId()));
			//param 4
			params.add(new BasicNameValuePair("deviceId", serviceSettings.getModelWithSalesCode()));
			//param 5
			if(serviceSettings.getUserId()!= null && !serviceSettings.getUserId().equals(""))
			{
				// A current user is set, so its id is sent even when oldUserId differs from it.
				params.add(new BasicNameValuePair("userId", serviceSettings.getUserId()));
			}
			else
			{
				// The current id is null or empty, so oldUserId is sent instead. For example, with
				// current "" and oldUserId "u1", the form carries userId=u1 and also oldUserId=u1
				// from the check below.
				params.add(new BasicNameValuePair("userId", oldUserId));
			}
			//param 6
			params.add(new BasicNameValuePair("deviceUid", serviceSettings.getDeviceUid()));
			//param 7
			params.add(new BasicNameValuePair("languageCode", serviceSettings.getLanguageCode()));
			// deleteDeviceUid is sent only for a non-empty oldDeviceUid; otherwise the field is
			// omitted entirely.
			if(oldDeviceUid != null && !oldDeviceUid.equals(""))
			{
				params.add(new BasicNameValuePair("deleteDeviceUid", oldDeviceUid));
			}
			// oldUserId is checked independently of the userId fallback above, so it can be sent
			// as well as used as userId.
			if(oldUserId != null && !oldUserId.equals(""))
			{
				params.add(new BasicNameValuePair("oldUserId", oldUserId));
			}

			//for log
			String log = url + ";" 
					+ "access_token = ***;" 
					+ "shopId = " + serviceSettings.getShopId() + ";" 
					+ "channelId = " + serviceSettings.getChannelId() + ";" 
					+ "deviceId = " + serviceSettings.getModelWithSalesCode() + ";"
					+ "deviceUid = " + serviceSettings.getDeviceUid() + ";"
					+ "languageCode = " + serviceSettings.getLanguageCode();
			// The log applies the same fallback rule as the form, so it shows the userId value
			// actually sent.
			if(serviceSettings.getUserId()!= null && !serviceSettings.getUserId().equals(""))
			{
				log += ";" + "userId = " + serviceSettings.getUserId();
			}
			else
			{
				log += ";" + "userId = " + oldUserId;
			}
			// Both optional log parts follow the same non-empty checks as the form fields above.
			if(oldDeviceUid != null && !oldDeviceUid.equals(""))
			{
				log += ";" + "deleteDeviceUid = " + oldDeviceUid;
			}
			if(oldUserId != null && !oldUserId.equals(""))
			{
				log += ";" + "oldUserId = " + oldUserId;				
			}

			// The tag matches the path name, "removeDevice".
			CommonUtil.logRequest("removeDevice", log);
            
			post.setEntity(new UrlEncodedFormEntity(params));
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			try {
				HttpResponse response = client.execute(post);
				result = CommonUtil.readStreamToString(response.getEntity().getContent());
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
	
	/**
	 * 
	 * @param serviceSettings
	 * @param productId
	 * @return the hidePurchase response body, or null if no base URL is set
	 */
	public static String hidePurchase(ServiceSettings serviceSettings, String productId) throws IOException {
		// Uses getStoreUrl(false), unlike the member calls above, which use getStoreUrl(true).
		// productId is passed through as a string without checks.
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;

		// This is the only guard: the other values from serviceSettings are sent as they are, even
		// when empty.
		if (serviceSettings.getStoreUrl(false) != null)
		{
			String url = serviceSettings.getStoreUrl(false)
					+ "/member/method/hidePurchase";
			post = new HttpPost(url);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			//param 1
			params.add(new BasicNameValuePair("access_token", serviceSettings.getCachedValue()));
			//param 2
			params.add(new BasicNameValuePair("shopId", serviceSettings.getShopId()));
			//param 3
			params.add(new BasicNameValuePair("channelId", serviceSettings.getChannelId()));
			//param 4
			params.add(new BasicNameValuePair("userId", serviceSettings.getUserId()));
			//param 5
			params.add(new BasicNameValuePair("deviceId", serviceSettings.getModelWithSalesCode()));
			//param 6
			params.add(new BasicNameValuePair("deviceUid", serviceSettings.getDeviceUid()));
			//param 7
			params.add(new BasicNameValuePair("languageCode", serviceSettings.getLanguageCode()));
			//param 8
			params.add(new BasicNameValuePair("productId", productId));

			//for log
			String log = url + ";" 
					+ "access_token = ***;" 
					+ "shopId = " + serviceSettings.getShopId() + ";" 
					+ "channelId = " + serviceSettings.getChannelId() + ";" 
					+ "deviceId = " + serviceSettings.getModelWithSalesCode() + ";"
					+ "deviceUid = " + serviceSettings.getDeviceUid() + ";"
					+ "productId = " + productId + ";"
					+ "userId = " + serviceSettings.getUserId() + ";"
					+ "languageCode = " + serviceSettings.getLanguageCode();
			
			// The log tag "makeRequestHidePurchase" differs from the path name "hidePurchase", so
			// searching logs by path will not find it.
			CommonUtil.logRequest("makeRequestHidePurchase", log);
            
			// This uses the same default-charset form entity as the member calls.
			post.setEntity(new UrlEncodedFormEntity(params));
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			try {
				HttpResponse response = client.execute(post);
				result = CommonUtil.readStreamToString(response.getEntity().getContent());
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
	
	/**
	 * The body is returned as a string, and the result is null when getStoreUrl(false) is null.
	 * productId is passed through unchecked, as in hidePurchase.
	 */
	public static String addWishList(ServiceSettings serviceSettings, String productId) throws IOException {
		// Uses getStoreUrl(false). This builds the same seven fields as removeWishList; the two
		// differ only in path and log tag.
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;

		// This is the only check before the request; an empty productId is still posted as is.
		if (serviceSettings.getStoreUrl(false) != null)
		{
			String url = serviceSettings.getStoreUrl(false)
					+ "/wishList/addWishList";
			post = new HttpPost(url);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			//param 1
			params.add(new BasicNameValuePair("access_token", serviceSettings.getCachedValue()));
			//param 2
			params.add(new BasicNameValuePair("shopId", serviceSettings.getShopId()));
			//param 3
			params.add(new BasicNameValuePair("channelId", serviceSettings.getChannelId()));
			//param 4
			params.add(new BasicNameValuePair("deviceId", serviceSettings.getModelWithSalesCode()));
			//param 5
			params.add(new BasicNameValuePair("userId", serviceSettings.getUserId()));
			//param 6
			params.add(new BasicNameValuePair("productId", productId));
			//param 7
			params.add(new BasicNameValuePair("languageCode", serviceSettings.getLanguageCode()));

			//for log
			String log = url + ";" 
					+ "access_token = ***;" 
					+ "shopId = " + serviceSettings.getShopId() + ";" 
					+ "channelId = " + serviceSettings.getChannelId() + ";" 
					+ "deviceId = " + serviceSettings.getModelWithSalesCode() + ";"
					+ "userId = " + serviceSettings.getUserId() + ";"
					+ "productId = " + productId + ";"
					+ "languageCode = " + serviceSettings.getLanguageCode();
			
			// The log tag carries a "makeRequest" prefix that the path name does not have.
			CommonUtil.logRequest("makeRequestAddWishList", log);
            
			post.setEntity(new UrlEncodedFormEntity(params));
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			try {
				HttpResponse response = client.execute(post);
				result = CommonUtil.readStreamToString(response.getEntity().getContent());
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
	
	/**
	 * As in addWishList, the body is returned as a string, and the result is null when
	 * getStoreUrl(false) is null.
	 */
	public static String removeWishList(ServiceSettings serviceSettings, String productId) throws IOException {
		// Same form as addWishList, posted to the removeWishList path under getStoreUrl(false).
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;

		if (serviceSettings.getStoreUrl(false) != null) 
		{
			String url = serviceSettings.getStoreUrl(false)
					+ "/wishList/removeWishList";
			post = new HttpPost(url);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			//param 1
			params.add(new BasicNameValuePair("access_token", serviceSettings.getCachedValue()));
			//param 2
			params.add(new BasicNameValuePair("shopId", serviceSettings.getShopId()));
			//param 3
			params.add(new BasicNameValuePair("channelId", serviceSettings.getChannelId()));
			//param 4
			params.add(new BasicNameValuePair("deviceId", serviceSettings.getModelWithSalesCode()));
			//param 5
			params.add(new BasicNameValuePair("userId", serviceSettings.getUserId()));
			//param 6
			params.add(new BasicNameValuePair("productId", productId));
			//param 7
			params.add(new BasicNameValuePair("languageCode", serviceSettings.getLanguageCode()));

			//for log
			String log = url + ";" 
					+ "access_token = ***;" 
					+ "shopId = " + serviceSettings.getShopId() + ";" 
					+ "channelId = " + serviceSettings.getChannelId() + ";" 
					+ "deviceId = " + serviceSettings.getModelWithSalesCode() + ";"
					+ "userId = " + serviceSettings.getUserId() + ";"
					+ "productId = " + productId + ";"
					+ "languageCode = " + serviceSettings.getLanguageCode();
			
			// The tag differs from addWishList's only in its final word, which is what tells the
			// two calls apart in the log.
			CommonUtil.logRequest("makeRequestRemoveWishList", log);
            
			post.setEntity(new UrlEncodedFormEntity(params));
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			try {
				// As in every method here, the body is read before the finally block shuts down
				// this call's connection manager.
				HttpResponse response = client.execute(post);
				result = CommonUtil.readStreamToString(response.getEntity().getContent());
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}
}
