/*
 * Sends order, download, playback-position and purchase-condition calls to the store server as
 * blocking HTTP POSTs, with one static method per endpoint. Each method builds a fresh client with
 * 60-second connect and read timeouts and takes the base URL from ServiceSettings. If that URL is
 * null, the method returns null without sending anything. Device, user and token values come from
 * ServiceSettings, and per-call values come from the argument objects. All but the payment-result
 * call send these as form fields and write a parallel log line through CommonUtil.logRequest with
 * the token shown as ****. Headers come from the HttpClientPool singleton, and the response body
 * is read into a String and returned before the client's connection manager is shut down.
 */
package com.samsung.videohub.api.request;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpClientPool;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Keeps no fields, and each method creates and shuts down its own client. Calls therefore share no
 * connection or parameter object, only the headers they obtain from HttpClientPool.
 */
public class OrderRequests {

	/**
	 * Posts a purchase order for the product in requestInfo and returns the server's response
	 * body, or null when no store URL is configured. An IOException from encoding, executing or
	 * reading reaches the caller.
	 */
	public static String requestPurchase(Context context, ServiceSettings settings, CommonStructure.PurchaseRequestInfo requestInfo) throws IOException {
		String ret = null;
		HttpParams httpParameters;
		// Used for both the connect timeout and the socket-read timeout, in milliseconds, so 60000
		// gives 60 seconds for each.
		int timeoutSocket = 60000;

		// A new client per call; its connection manager is shut down in the finally block below,
		// so the client cannot be reused after this method.
		HttpClient httpclient = new DefaultHttpClient();
		httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		String store_url = null;

		// Passes true, as do the downloadUrl call and both last-play-position calls; the other
		// methods here pass false.
		store_url = settings.getStoreUrl(true);

		// No request is built or sent in this case. Callers must therefore tell a null result
		// apart from a response that was received.
		if (null == store_url) {
            return ret;
        }

		HttpPost httppost = new HttpPost(store_url + "/order/method/purchase");

		// Form fields are kept in send order and become application/x-www-form-urlencoded pairs
		// once wrapped into the entity below.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The log line built below writes **** in place of this token.
		nameValuePairs.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
		nameValuePairs.add(new BasicNameValuePair("shopId", settings.getShopId()));
		nameValuePairs.add(new BasicNameValuePair("channelId", settings.getChannelId()));
		nameValuePairs.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
		nameValuePairs.add(new BasicNameValuePair("deviceUid", settings.getDeviceUid()));
		nameValuePairs.add(new BasicNameValuePair("osVersion", settings.getOsVersion()));
		nameValuePairs.add(new BasicNameValuePair("appVersion", settings.getAppVersion()));
		nameValuePairs.add(new BasicNameValuePair("userAgent", settings.getUserAgent()));
		nameValuePairs.add(new BasicNameValuePair("userId", settings.getUserId()));
		// Numeric ids are sent as decimal strings, so productId 42 goes out as "42".
		nameValuePairs.add(new BasicNameValuePair("productId", Integer.toString(requestInfo.productId)));
		nameValuePairs.add(new BasicNameValuePair("pricingTypeCode", requestInfo.pricingTypeCode));
		nameValuePairs.add(new BasicNameValuePair("promotionYn", requestInfo.promotionYn));
		nameValuePairs.add(new BasicNameValuePair("promotionId", Integer.toString(requestInfo.promotionId)));
		nameValuePairs.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

		// Each list entry becomes its own pair under the same name, so ["A","B"] yields
		// paymentMethodAmount=A&paymentMethodAmount=B; an empty list adds no pair.
		if(requestInfo.paymentMethodAmounts.size() > 0)
			for(int i=0 ; i<requestInfo.paymentMethodAmounts.size() ; i++)
				nameValuePairs.add(new BasicNameValuePair("paymentMethodAmount", requestInfo.paymentMethodAmounts.get(i)));

		// When cvvCode is null or empty, the field is left out rather than sent blank.
		if(requestInfo.cvvCode != null && !requestInfo.cvvCode.equals(""))
			nameValuePairs.add(new BasicNameValuePair("cvvCode", requestInfo.cvvCode));
		// reRentalYn is sent only when it is exactly "Y"; "N", empty or null leave the field out
		// of the body.
		if(requestInfo.reRentalYn != null && requestInfo.reRentalYn.equals("Y"))
			nameValuePairs.add(new BasicNameValuePair("reRentalYn", requestInfo.reRentalYn));

		String mcc = settings.getRequestMcc();
		String mnc = settings.getRequestMnc();
		// mcc and mnc are sent as a pair and both must be non-empty, so an mcc with an empty mnc
		// sends neither.
		if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")){
			nameValuePairs.add(new BasicNameValuePair("mcc", mcc));
			nameValuePairs.add(new BasicNameValuePair("mnc", mnc));
		}
		
		// Optional field, appended after the network codes when present.
		if(requestInfo.reqAppTypeCode != null && !requestInfo.reqAppTypeCode.equals("")) {
			nameValuePairs.add(new BasicNameValuePair("reqAppTypeCode", requestInfo.reqAppTypeCode));	
		}

		// The log text repeats the form fields as "name = value" items separated by semicolons. It
		// is only handed to logRequest and has no effect on what is sent.
		String cmd = store_url + "/order/method/purchase";
		cmd += ";access_token = ****";
		cmd += ";shopId = " + settings.getShopId();
		cmd += ";channelId = " + settings.getChannelId();
		cmd += ";deviceId = " + settings.getModelWithSalesCode();
		cmd += ";deviceUid = " + settings.getDeviceUid();
		cmd += ";osVersion = " + settings.getOsVersion();
		cmd += ";appVersion = " + settings.getAppVersion();
		cmd += ";userAgent = " + settings.getUserAgent();
		cmd += ";userId = " + settings.getUserId();
		cmd += ";productId = " + Integer.toString(requestInfo.productId);
		cmd += ";pricingTypeCode = " + requestInfo.pricingTypeCode;
		cmd += ";promotionYn = " + requestInfo.promotionYn;
		cmd += ";promotionId = " + requestInfo.promotionId;
		cmd += ";languageCode = " + settings.getLanguageCode();

		// Walks the amounts again so the log lists them in the same order as the body.
		if(requestInfo.paymentMethodAmounts.size() > 0)
			for(int i=0 ; i<requestInfo.paymentMethodAmounts.size() ; i++)
				cmd += ";paymentMethodAmount = " + requestInfo.paymentMethodAmounts.get(i);

		// A present cvvCode is logged as ****, never as its value.
		if(requestInfo.cvvCode != null && !requestInfo.cvvCode.equals(""))
			cmd += ";cvvCode = ****";
		// Logged whenever it is non-empty.
		if(requestInfo.reRentalYn != null && !requestInfo.reRentalYn.equals(""))
			cmd += ";reRentalYn = " + requestInfo.reRentalYn;

		// Each network code is logged under its own non-empty test.
		if(mcc != null && !mcc.equals(""))
			cmd += ";mcc = " + mcc;

		if(mnc != null && !mnc.equals(""))
			cmd += ";mnc = " + mnc;

		// add reqAppTypeCode as last argument in cmd
		if(requestInfo.reqAppTypeCode != null && !requestInfo.reqAppTypeCode.equals("")) {
			cmd += ";reqAppTypeCode = " + requestInfo.reqAppTypeCode;
		}
		// Logged before the request is executed, so the entry appears even if execute fails.
		CommonUtil.logRequest("purchase", cmd);
		// No charset is passed, so the library's default for URL-encoded form entities applies.
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// Takes the default header group from the HttpClientPool singleton; setHeaders replaces
		// any headers already on the request.
		httppost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());	
		try {
			// Blocks until a response arrives or a timeout fires; a timeout surfaces as an
			// IOException subclass.
			HttpResponse response = httpclient.execute(httppost);
			InputStream content = response.getEntity().getContent();
			// The body has to be read before the finally block runs, because shutting down the
			// connection manager closes the connection the stream reads from. The HTTP status is
			// not checked, so an error body is returned like any other string.
			ret = CommonUtil.readStreamToString(content);
		} finally {
			// Runs on success and on failure, releasing this client's connections; an exception
			// from execute or from reading still propagates afterwards.
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}
	
	/**
	 * Requests a download URL for one ordered item and returns the server's response body, or null
	 * when no store URL is configured.
	 */
	public static String requestDownloadUrl(ServiceSettings settings, CommonStructure.DownloadInfo2 requestInfo) throws IOException {
		String ret = null;
		HttpParams httpParameters;
		int timeoutSocket = 60000;

		HttpClient httpclient = new DefaultHttpClient();
		httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		String store_url = null;
		
		store_url = settings.getStoreUrl(true);
		
		if (null == store_url) {
            return ret;
        }
		
		HttpPost httppost = new HttpPost(store_url + "/order/method/downloadUrl");
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
		
		nameValuePairs.add(new BasicNameValuePair("shopId", settings.getShopId()));
		nameValuePairs.add(new BasicNameValuePair("channelId", settings.getChannelId()));
		nameValuePairs.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
		nameValuePairs.add(new BasicNameValuePair("deviceUid", settings.getDeviceUid()));
		nameValuePairs.add(new BasicNameValuePair("userId", settings.getUserId()));
		// orderId and orderItemId are longs, written in decimal.
		nameValuePairs.add(new BasicNameValuePair("orderId", Long.toString(requestInfo.orderId)));
		nameValuePairs.add(new BasicNameValuePair("orderItemId", Long.toString(requestInfo.orderItemId)));
		nameValuePairs.add(new BasicNameValuePair("productId", Integer.toString(requestInfo.productId)));
		nameValuePairs.add(new BasicNameValuePair("videoAttrTypeCode", requestInfo.videoAttrTypeCode));
		nameValuePairs.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));
		nameValuePairs.add(new BasicNameValuePair("captionLanguage", requestInfo.captionLanguage));
		// playType is zero-padded to at least two digits: 3 becomes "03", while 12 stays "12" and
		// 123 stays "123". Locale.UK keeps the digits ASCII whatever the device locale.
		nameValuePairs.add(new BasicNameValuePair("playType", String.format(Locale.UK, "%02d", requestInfo.playType)));
		// playTypeCode carries the same two-digit value as playType.
		nameValuePairs.add(new BasicNameValuePair("playTypeCode", String.format(Locale.UK, "%02d", requestInfo.playType)));
		
		if(requestInfo.captionLanguage != null && requestInfo.captionLanguage.length() > 0){
			nameValuePairs.add(new BasicNameValuePair("captionLanguage", requestInfo.captionLanguage));
		}
		
		String cmd = store_url + "/order/method/downloadUrl";
		cmd += ";access_token = ****";
		cmd += ";shopId = " + settings.getShopId();
		cmd += ";channelId = " + settings.getChannelId();
		cmd += ";deviceId = " + settings.getModelWithSalesCode();
		cmd += ";deviceUid = " + settings.getDeviceUid();
		cmd += ";userId = " + settings.getUserId();
		cmd += ";orderId = " + requestInfo.orderId;
		cmd += ";orderItemId = " + requestInfo.orderItemId;
		cmd += ";productId = " + Integer.toString(requestInfo.productId);
		cmd += ";languageCode = " + settings.getLanguageCode();

		cmd += ";videoAttrTypeCode = " + requestInfo.videoAttrTypeCode;
		cmd += ";captionLanguage = " + requestInfo.captionLanguage;
		cmd += ";playType = " + String.format(Locale.UK, "%02d", requestInfo.playType);
		// The log notes the extra header added below with an addHeader:: prefix, since that value
		// is not a form field.
		cmd += ";addHeader::X-Remote-Address = " + settings.getRemoteAddress();
		
		if(requestInfo.captionLanguage != null && requestInfo.captionLanguage.length() > 0){
			cmd += ";captionLanguage" + requestInfo.captionLanguage;
		}
		
		CommonUtil.logRequest("downloadUrl", cmd);
		
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// This is the only call here that extends the header group before use: it appends
		// X-Remote-Address from settings to the group returned by createHeaders and then copies
		// the whole group onto the request.
		HeaderGroup headers = HttpClientPool.getInstance().createHeaders();
		headers.addHeader(new BasicHeader("X-Remote-Address", settings.getRemoteAddress()));
		httppost.setHeaders(headers.getAllHeaders());		
		try {
			HttpResponse response = httpclient.execute(httppost);
			InputStream content = response.getEntity().getContent();
			ret = CommonUtil.readStreamToString(content);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}
	
	/**
	 * Sends the license due date for an ordered item to the server and returns the response body,
	 * or null when no store URL is configured.
	 */
	public static String requestRegisterFirstPlayExpiration(ServiceSettings settings, CommonStructure.RegisterFirstPlayExpirationInfo info) throws IOException {
		String ret = null;
		HttpParams httpParameters;
		int timeoutSocket = 60000;

		HttpClient httpclient = new DefaultHttpClient();
		httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		String store_url = null;

		// Passes false, unlike the purchase and downloadUrl calls.
		store_url = settings.getStoreUrl(false);

		if (null == store_url) {
            return ret;
        }

		HttpPost httppost = new HttpPost(store_url + "/order/registerFirstPlayExpiration");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
		nameValuePairs.add(new BasicNameValuePair("shopId", settings.getShopId()));
		nameValuePairs.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
		nameValuePairs.add(new BasicNameValuePair("deviceUid", settings.getDeviceUid()));
		nameValuePairs.add(new BasicNameValuePair("userId", settings.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("orderId", Long.toString(info.orderId)));
		nameValuePairs.add(new BasicNameValuePair("orderItemId", Long.toString(info.orderItemId)));
		nameValuePairs.add(new BasicNameValuePair("productId", Integer.toString(info.productId)));
		nameValuePairs.add(new BasicNameValuePair("videoAttrTypeCode", info.videoAttrTypeCode));
		// licenseDueDate is sent exactly as given, with no date formatting here.
		nameValuePairs.add(new BasicNameValuePair("licenseDueDate", info.licenseDueDate));
		
		// Serves the same logging role as cmd in the methods above.
		String makeRequest = store_url + "/order/registerFirstPlayExpiration";
		makeRequest += ";access_token = ****";
		makeRequest += ";shopId = " + settings.getShopId();
		makeRequest += ";deviceId = " + settings.getModelWithSalesCode();
		makeRequest += ";deviceUid = " + settings.getDeviceUid();
		makeRequest += ";userId = " + settings.getUserId();
		makeRequest += ";orderId = " + Long.toString(info.orderId);
		makeRequest += ";orderItemId = " + Long.toString(info.orderItemId);
		makeRequest += ";productId = " + info.productId;
		makeRequest += ";videoAttrTypeCode = " + info.videoAttrTypeCode;
		makeRequest += ";licenseDueDate = " + info.licenseDueDate;
		
		CommonUtil.logRequest("makeRequestRegisterFirstPlayExpiration", makeRequest);
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		httppost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
		try {
			HttpResponse response = httpclient.execute(httppost);
			InputStream content = response.getEntity().getContent();
			ret = CommonUtil.readStreamToString(content);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}
	
	/**
	 * Relays a payment result string to the server as the raw request body instead of form fields.
	 * Returns the server's reply, or null when no store URL is configured.
	 */
	public static String requestPaymentResult(ServiceSettings settings, String rconetURI, String paymentSvcTypeCode) throws IOException {
		String ret = null;
		HttpParams httpParameters;
		int timeoutSocket = 60000;

		HttpClient httpclient = new DefaultHttpClient();
		httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		String store_url = null;

		store_url = settings.getStoreUrl(false);

		if (null == store_url) {
            return ret;
        }

		HttpPost httppost = new HttpPost(store_url + "/order/method/paymentResult");

		// The log line is the endpoint followed by a semicolon and rconetURI exactly as passed.
		CommonUtil.logRequest("makeRequestPaymentResult", store_url + "/order/method/paymentResult;" + rconetURI);
		// rconetURI is sent verbatim as a UTF-8 text entity; it is neither parsed nor URL-encoded
		// here.
		httppost.setEntity(new StringEntity(rconetURI, HTTP.UTF_8));
		// Uses createApiHeaders, given paymentSvcTypeCode and a fixed string, instead of the
		// default headers the other calls use.
		httppost.setHeaders(HttpClientPool.getInstance().createApiHeaders(paymentSvcTypeCode, "DEVICE8A8G6K3P9L").getAllHeaders());
		try {
			HttpResponse response = httpclient.execute(httppost);
			InputStream content = response.getEntity().getContent();
			ret = CommonUtil.readStreamToString(content);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}

	/**
	 * Posts the shop, channel, user and device identifiers to the checkPurchaseCondition endpoint
	 * and returns the response body, or null when no store URL is configured. Every value comes
	 * from settings.
	 */
	public static String requestCheckPurchaseCondition(ServiceSettings settings) throws IOException {
		String ret = null;
		HttpParams httpParameters;
		int timeoutSocket = 60000;

		HttpClient httpclient = new DefaultHttpClient();
		httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		String store_url = null;

		store_url = settings.getStoreUrl(false);

		if (null == store_url) {
            return ret;
        }

		HttpPost httppost = new HttpPost(store_url + "/member/method/checkPurchaseCondition");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
		nameValuePairs.add(new BasicNameValuePair("shopId", settings.getShopId()));
		nameValuePairs.add(new BasicNameValuePair("channelId", settings.getChannelId()));
		nameValuePairs.add(new BasicNameValuePair("userId", settings.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
		nameValuePairs.add(new BasicNameValuePair("deviceUid", settings.getDeviceUid()));	
		
		String tmp = store_url + "/member/method/checkPurchaseCondition";
		tmp += ";access_token = ****";
		tmp += ";shopId = " + settings.getShopId();
		tmp += ";channelId = " + settings.getChannelId();
		tmp += ";userId = " + settings.getUserId();
		tmp += ";deviceId = " + settings.getModelWithSalesCode();
		tmp += ";deviceUid = " + settings.getDeviceUid();
		
		CommonUtil.logRequest("makeRequestCheckPurchaseCondition", tmp);
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		httppost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
		try {
			HttpResponse response = httpclient.execute(httppost);
			InputStream content = response.getEntity().getContent();
			ret = CommonUtil.readStreamToString(content);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}
	
	/**
	 * Posts productId with the user and device identifiers to the lastPlayPosition endpoint and
	 * returns the raw response; parsing is left to the caller.
	 */
	public static String requestLastPlayPosition(ServiceSettings settings, int productId) throws IOException {
		String ret = null;
		HttpParams httpParameters;
		int timeoutSocket = 60000;

		HttpClient httpclient = new DefaultHttpClient();
		httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		String store_url = null;

		store_url = settings.getStoreUrl(true);

		if (null == store_url) {
            return ret;
        }

		HttpPost httppost = new HttpPost(store_url + "/order/lastPlayPosition");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
		nameValuePairs.add(new BasicNameValuePair("shopId", settings.getShopId()));
		nameValuePairs.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
		nameValuePairs.add(new BasicNameValuePair("userId", settings.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("productId", Integer.toString(productId)));
		
		String tmp = store_url + "/order/lastPlayPosition";
		tmp += ";access_token = ****";
		tmp += ";shopId = " + settings.getShopId();
		tmp += ";deviceId = " + settings.getModelWithSalesCode();
		tmp += ";userId = " + settings.getUserId();
		tmp += ";productId = " + productId;
		
		CommonUtil.logRequest("makeRequestLastPlayPosition", tmp);
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		httppost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
		try {
			HttpResponse response = httpclient.execute(httppost);
			InputStream content = response.getEntity().getContent();
			ret = CommonUtil.readStreamToString(content);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}
	
	/**
	 * Posts playPosition for productId to the registerLastPlayPosition endpoint and returns the
	 * response body, or null when no store URL is configured.
	 */
	public static String requestRegisterLastPlayPosition(ServiceSettings settings, int productId, long playPosition) throws IOException {
		String ret = null;
		HttpParams httpParameters;
		int timeoutSocket = 60000;

		HttpClient httpclient = new DefaultHttpClient();
		httpParameters = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		String store_url = null;

		store_url = settings.getStoreUrl(true);

		if (null == store_url) {
            return ret;
        }

		HttpPost httppost = new HttpPost(store_url + "/order/registerLastPlayPosition");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
		nameValuePairs.add(new BasicNameValuePair("shopId", settings.getShopId()));
		nameValuePairs.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
		nameValuePairs.add(new BasicNameValuePair("userId", settings.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("productId", Integer.toString(productId)));
		// Sent as a decimal long with no unit conversion here, so 90500 goes out as "90500".
		nameValuePairs.add(new BasicNameValuePair("lastPlayPosition", Long.toString(playPosition)));
		
		String tmp = store_url + "/order/registerLastPlayPosition";
		tmp += ";access_token = ****";
		tmp += ";shopId = " + settings.getShopId();
		tmp += ";deviceId = " + settings.getModelWithSalesCode();
		tmp += ";userId = " + settings.getUserId();
		tmp += ";productId = " + productId;
		tmp += ";lastPlayPosition = " + playPosition;
		
		CommonUtil.logRequest("makeRequestRegisterLastPlayPosition", tmp);
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		httppost.setHeaders(HttpClientPool.getInstance().createHeaders().getAllHeaders());
		try {
			HttpResponse response = httpclient.execute(httppost);
			InputStream content = response.getEntity().getContent();
			ret = CommonUtil.readStreamToString(content);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}

}
