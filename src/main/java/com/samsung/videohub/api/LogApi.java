/*
 * Sends two kinds of analytics records to the server as form-encoded HTTP POSTs: device events and
 * product views. Each static method creates its own DefaultHttpClient with 60-second connect and
 * read timeouts. It fills a list of name-value pairs from PreferenceStore values, the caller's
 * arguments and a UTC timestamp. It then writes a matching semicolon-separated description through
 * CommonUtils.logRequest and posts the pairs with headers from HttpClientManager. The response
 * body comes back as a string, and the client's connection manager is shut down whether the call
 * returns or throws; no state is kept between calls.
 */
package com.samsung.videohub.api;

import android.content.Context;

import com.http.client.HttpClientManager;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class LogApi {

    /**
     * Wire names for the device event form; mcc, mnc and csc below are sent only by
     * sendDeviceEventLog, and only when their values are present.
     */
    private static final String DEVICE_EVENT_LOG_KEY_ACCESS_TOKEN = "access_token";

    private static final String DEVICE_EVENT_LOG_KEY_SHOP_ID = "shopId";

    private static final String DEVICE_EVENT_LOG_KEY_CHANNEL_ID = "channelId";

    private static final String DEVICE_EVENT_LOG_KEY_DEVICE_ID = "deviceId";

    private static final String DEVICE_EVENT_LOG_KEY_DEVICE_UID = "deviceUid";

    private static final String DEVICE_EVENT_LOG_KEY_USER_ID = "userId";

    private static final String DEVICE_EVENT_LOG_KEY_EVENT_TYPE_CODE = "eventTypeCode";

    private static final String DEVICE_EVENT_LOG_KEY_EVENT_DATE_TIME = "eventDateTime";

    private static final String DEVICE_EVENT_LOG_KEY_LOG_MESSAGE = "logMessage";

    private static final String KEY_MCC = "mcc";

    private static final String KEY_MNC = "mnc";

    /**
     * View log keys carry the same wire names as the device event keys but are kept as separate
     * constants, so changing one form's name does not change the other.
     */
    private static final String VIEW_LOG_KEY_ACCESS_TOKEN = "access_token";

    private static final String VIEW_LOG_KEY_SHOP_ID = "shopId";

    private static final String VIEW_LOG_KEY_CHANNEL_ID = "channelId";

    private static final String VIEW_LOG_KEY_DEVICE_ID = "deviceId";

    private static final String VIEW_LOG_KEY_DEVICE_UID = "deviceUid";

    private static final String VIEW_LOG_KEY_EVENT_TYPE_CODE = "eventTypeCode";

    private static final String VIEW_LOG_KEY_EVENT_DATE_TIME = "eventDateTime";

    private static final String VIEW_LOG_KEY_PRODUCT_ID = "productId";
    
    private static final String KEY_CSC = "csc";

    /**
     * Posts a device event log to the server and returns the response body.
     */
    public static String sendDeviceEventLog(Context context,
            PreferenceStore store, String eventTypeCode, String logMessage) throws IOException {
        // A fresh client per call means no connection is reused between log posts; both timeouts
        // are in milliseconds, so 60000 allows up to 60 seconds to connect and 60 seconds between
        // reads.
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                60000);
        // The POST goes to the getSecureStoreUrl(false) base, while the logged description below
        // is built from getSecureStoreUrl(true).
        String url = store.getSecureStoreUrl(false) + "/common/deviceEventLog";
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Fourteen digits, year first down to seconds, formatted in UTC rather than device local
        // time; for example, a moment at 14:05:09 UTC ends in 140509.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); // zulu time
        String now = sdf.format(new Date());

        pairs.add(new BasicNameValuePair(DEVICE_EVENT_LOG_KEY_ACCESS_TOKEN,
                store.getAccessToken()));
        pairs.add(new BasicNameValuePair(DEVICE_EVENT_LOG_KEY_SHOP_ID, store
                .getShopId()));
        pairs.add(new BasicNameValuePair(DEVICE_EVENT_LOG_KEY_CHANNEL_ID, store
                .getChannelId()));
        pairs.add(new BasicNameValuePair(DEVICE_EVENT_LOG_KEY_DEVICE_ID, store
                .getDeviceModel()));
        pairs.add(new BasicNameValuePair(DEVICE_EVENT_LOG_KEY_DEVICE_UID, store
                .getEncodedDeviceId()));
        pairs.add(new BasicNameValuePair(
                DEVICE_EVENT_LOG_KEY_EVENT_TYPE_CODE, eventTypeCode));
        pairs.add(new BasicNameValuePair(
                DEVICE_EVENT_LOG_KEY_EVENT_DATE_TIME, now));
        pairs.add(new BasicNameValuePair(
                DEVICE_EVENT_LOG_KEY_LOG_MESSAGE, logMessage));
        // The languageCode key is written as a literal here and in the log string, so both must be
        // changed together.
        pairs.add(new BasicNameValuePair(
                "languageCode", store
                        .getLanguageCode()));

        // userId is sent only when account info is present; the same check is repeated when
        // building the log string so the two stay in step.
        if (!CommonUtils.isAccountInfoMissing(context)) {
            pairs.add(new BasicNameValuePair(
                    DEVICE_EVENT_LOG_KEY_USER_ID, store.getUserId()));
        }

        // Declared outside the SIM check so the log step can test them again; without a SIM they
        // stay null and the log skips them too.
        String mobileCountryCode = null;
        String mobileNetworkCode = null;
        if (NetworkUtil.hasSimCard(context)) {
            mobileCountryCode = store.getMobileCountryCode();
            mobileNetworkCode = store.getMobileNetworkCode();
            // mcc and mnc are sent as a pair: if either is null or empty, neither is added.
            if (mobileCountryCode != null && !mobileCountryCode.equals("")
                    && mobileNetworkCode != null && !mobileNetworkCode.equals("")) {
                pairs.add(new BasicNameValuePair(KEY_MCC,
                        mobileCountryCode));
                pairs.add(new BasicNameValuePair(KEY_MNC,
                        mobileNetworkCode));
            }
        }
        
        // The sales code is optional; a null or empty value leaves the csc key out of both the
        // form and the log.
        String salesCode = store.getSalesCode();
        if (salesCode != null && !salesCode.equals("")) {
            pairs.add(new BasicNameValuePair(KEY_CSC, salesCode));
        }
        
        // print a request.
        String log = store.getSecureStoreUrl(true) + "/common/deviceEventLog;"
                + DEVICE_EVENT_LOG_KEY_ACCESS_TOKEN + " = "
                + "****" + ";"
                + DEVICE_EVENT_LOG_KEY_SHOP_ID + " = " + store.getShopId()
                + ";" + DEVICE_EVENT_LOG_KEY_CHANNEL_ID + " = "
                + store.getChannelId() + ";"
                + DEVICE_EVENT_LOG_KEY_DEVICE_ID + " = "
                + store.getDeviceModel() + ";"
                + DEVICE_EVENT_LOG_KEY_DEVICE_UID + " = "
                + store.getEncodedDeviceId() + ";"
                + DEVICE_EVENT_LOG_KEY_EVENT_TYPE_CODE + " = " + eventTypeCode
                + ";" + DEVICE_EVENT_LOG_KEY_EVENT_DATE_TIME + " = " + now
                + ";" + DEVICE_EVENT_LOG_KEY_LOG_MESSAGE + " = "
                + logMessage + ";" + "languageCode"
                + " = " + store.getLanguageCode();

        if (!CommonUtils.isAccountInfoMissing(context)) {
            log += ";" + DEVICE_EVENT_LOG_KEY_USER_ID + " = " + store.getUserId();
        }

        if (mobileCountryCode != null && !mobileCountryCode.equals("")
                && mobileNetworkCode != null && !mobileNetworkCode.equals("")) {
            log += ";" + KEY_MCC + " = " + mobileCountryCode;
            log += ";" + KEY_MNC + " = " + mobileNetworkCode;
        }
        
        if (salesCode != null && !salesCode.equals("")) {
            log += ";" + KEY_CSC + " = " + salesCode;
        }
        
        // Records the masked request description; the fourth argument is null here, whereas
        // SearchApi passes the search keyword.
        CommonUtils.logRequest("deviceEventLog", log, store,
                null);

        // UTF-8, as SearchApi, so a log message outside Latin-1 survives form encoding.
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        // Headers come from the shared HttpClientManager instance and replace any headers already
        // set on this POST.
        post.setHeaders(HttpClientManager.getInstance().buildHeaders().getAllHeaders());
        try {
            // IOException from execute or from reading propagates to the caller after the finally
            // block runs.
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            // The return value is computed before the finally block runs, so the body is fully
            // read while the connection is still open.
            return CommonUtils.readStreamToString(is);
        } finally {
            // Shutting down releases this call's private client; skipping it would leave its
            // connections open after the method returns.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Posts a product view log to the server and returns the response body.
     */
    public static String sendViewLog(PreferenceStore store,
            String eventTypeCode, int productId) throws IOException {
        // Same 60-second timeouts and per-call client as sendDeviceEventLog; unlike that method,
        // no Context is needed because no userId, mcc, mnc or csc is sent.
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                60000);
        // The view log endpoint shares the base URL choice of the device event log: the false
        // variant for the request and the true variant for the log.
        String url = store.getSecureStoreUrl(false) + "/common/viewLog";
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Same UTC fourteen-digit timestamp as the device event log, taken once so the form and
        // the log string show the same value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); // zulu time
        String now = sdf.format(new Date());

        pairs.add(new BasicNameValuePair(VIEW_LOG_KEY_ACCESS_TOKEN, store
                .getAccessToken()));
        pairs.add(new BasicNameValuePair(VIEW_LOG_KEY_SHOP_ID, store
                .getShopId()));
        pairs.add(new BasicNameValuePair(VIEW_LOG_KEY_CHANNEL_ID, store
                .getChannelId()));
        pairs.add(new BasicNameValuePair(VIEW_LOG_KEY_DEVICE_ID, store
                .getDeviceModel()));
        pairs.add(new BasicNameValuePair(VIEW_LOG_KEY_DEVICE_UID, store
                .getEncodedDeviceId()));
        pairs.add(new BasicNameValuePair(VIEW_LOG_KEY_EVENT_TYPE_CODE,
                eventTypeCode));
        pairs.add(new BasicNameValuePair(VIEW_LOG_KEY_EVENT_DATE_TIME, now));
        // The int product id is sent as its decimal text, so 1234 becomes "1234" and a negative
        // value keeps its minus sign.
        pairs.add(new BasicNameValuePair(VIEW_LOG_KEY_PRODUCT_ID, Integer
                .toString(productId)));
        pairs.add(new BasicNameValuePair(
                "languageCode", store
                        .getLanguageCode()));

        // Mirrors the form pairs in order, with the access token shown as asterisks so its value
        // never appears in the logged string.
        String log = store.getSecureStoreUrl(true)
                + "/common/viewLog;" + VIEW_LOG_KEY_ACCESS_TOKEN + " = "
                + "****" + ";"
                + VIEW_LOG_KEY_SHOP_ID + " = " + store.getShopId() + ";"
                + VIEW_LOG_KEY_CHANNEL_ID + " = " + store.getChannelId() + ";"
                + VIEW_LOG_KEY_DEVICE_ID + " = " + store.getDeviceModel()
                + ";" + VIEW_LOG_KEY_DEVICE_UID + " = "
                + store.getEncodedDeviceId() + ";"
                + VIEW_LOG_KEY_EVENT_TYPE_CODE + " = " + eventTypeCode + ";"
                + VIEW_LOG_KEY_EVENT_DATE_TIME + " = " + now + ";"
                + VIEW_LOG_KEY_PRODUCT_ID + " = " + productId + ";"
                + "languageCode" + " = "
                + store.getLanguageCode();

        // The log call comes before the POST, so a request is recorded even when sending it fails.
        CommonUtils.logRequest("viewLog", log, store, null);

        // Default form charset, unlike the UTF-8 of sendDeviceEventLog.
        post.setEntity(new UrlEncodedFormEntity(pairs));
        post.setHeaders(HttpClientManager.getInstance().buildHeaders().getAllHeaders());
        try {
            HttpResponse response = httpClient.execute(post);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            return CommonUtils.readStreamToString(is);
        } finally {
            // Runs after the body is read or after any exception, so each call cleans up its own
            // client.
            httpClient.getConnectionManager().shutdown();
        }
    }

}
