/*
 * Sends two kinds of client telemetry to the store server as form-encoded POSTs: device events and
 * product view events. Each static method creates its own DefaultHttpClient with 60-second connect
 * and read timeouts. It reads the base URL and the device and session fields from the caller's
 * ServiceSettings, adds a UTC timestamp, and writes a copy with the token masked through
 * CommonUtil.logRequest. It then posts with the shared default headers from HttpClientPool and
 * returns the response body as a string. Nothing is kept between calls, and the client is shut
 * down in a finally block.
 */
package com.samsung.videohub.api.request2;

import android.content.Context;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpClientPool;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class LogRequests {
    /**
     * Posts one device event to /common/deviceEventLog and returns the server's response body, or
     * null when no store URL is configured; network failures propagate as IOException. userId is
     * sent only when CommonUtil.shouldRefreshSession returns false; mcc, mnc and csc are sent only
     * when present.
     */
    public static String postDeviceEventLog(Context mContext,ServiceSettings settings, String eventTypeCode, String logMessage) throws IOException {

        HttpClient httpClient = new DefaultHttpClient();
        try {
        // Both limits are in milliseconds, so 60000 allows 60 seconds to connect and 60 seconds of
        // socket inactivity while reading the reply.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        // getStoreUrl(false) is the address actually posted to, while getStoreUrl(true) feeds only
        // the log line below. This return is inside the try, so the finally block still shuts the
        // client down.
        if(settings.getStoreUrl(false)==null){

            return null;
        }
        HttpPost post = new HttpPost(settings.getStoreUrl(false)
                + "/common/deviceEventLog");
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Pinning the formatter to GMT makes the timestamp independent of the device's zone: an
        // event at 14:05:09 UTC ends in "140509" after the eight-digit year, month and day,
        // whatever the local time.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String eventDateTime = dateFormat.format(new Date());


        // The real token goes into the form, while the log line below shows it only as "***".
        listParam.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        listParam.add(new BasicNameValuePair("shopId", settings.getShopId()));
        listParam.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        listParam.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        listParam.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
        listParam.add(new BasicNameValuePair("eventTypeCode", eventTypeCode));
        listParam.add(new BasicNameValuePair("eventDateTime", eventDateTime));
        listParam.add(new BasicNameValuePair("logMessage", logMessage));
        listParam.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));
        if(!CommonUtil.shouldRefreshSession(mContext)){
            listParam.add(new BasicNameValuePair("userId", settings.getUserId()));
        }
        String mcc = settings.getRequestMcc();
        String mnc = settings.getRequestMnc();

        // mcc and mnc travel as a pair: if either is null or empty, neither is sent. For example,
        // an mcc with an empty mnc adds no fields at all.
        if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")) {
            listParam.add(new BasicNameValuePair("mcc", mcc));
            listParam.add(new BasicNameValuePair("mnc", mnc));

        }

        String csc = settings.getSalesCode();
        if(csc != null && !csc.equals("")) {
            listParam.add(new BasicNameValuePair("csc", csc));
        }

        // Mirrors the form fields in the same order for diagnostics, but is built from
        // getStoreUrl(true) and has the token masked.
        String logString = settings.getStoreUrl(true)
                + "/common/deviceEventLog;" +
                "access_token = ***" +
                ";shopId = " + settings.getShopId() +
                ";channelId = " + settings.getChannelId() +
                ";deviceId = " + settings.getModelWithSalesCode() +
                ";deviceUid = " + settings.getEncodedDeviceUid() +
                ";eventTypeCode = " + eventTypeCode +
                ";eventDateTime = " + eventDateTime +
                ";logMessage = " + logMessage +
                ";languageCode = " + settings.getLanguageCode();

        // The log includes userId whenever it is non-empty, which is a separate test from the
        // shouldRefreshSession check that decides the form field, so the logged and sent fields
        // can differ.
        if(settings.getUserId() != null && !settings.getUserId().equals("")){

            logString += ";userId = " + settings.getUserId();
        }
        if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")) {
            logString += ";mcc = " + mcc;
            logString += ";mnc = " + mnc;
        }
        if(csc != null && !csc.equals("")) {
            logString += ";csc = " + csc;
        }
        CommonUtil.logRequest("deviceEventLog",
                logString);


        // UTF-8, as the product requests, so a log message outside Latin-1 survives form encoding.
        post.setEntity(new UrlEncodedFormEntity(listParam, "UTF-8"));
        // copy the shared default headers onto this request
        post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());

        HttpResponse httpres = null;
        httpres = httpClient.execute(post);

        // The body is read whatever the HTTP status, so an error reply reaches the caller as text
        // rather than as an exception.
        InputStream result = httpres.getEntity().getContent();

        return CommonUtil.readStreamToString(result);
        } finally {
            // Each call owns its client, so shutting down its connection manager releases that
            // call's connections. The body has already been copied into a String by this point.
            httpClient.getConnectionManager().shutdown();
        }
    }
    /**
     * Reports that one product was viewed, sending productId as a decimal string to
     * /common/viewLog. It returns the body, or null when no store URL is set. Unlike the device
     * event log, it sends no userId, mcc, mnc or csc.
     */
    public static String postViewLog(ServiceSettings settings, String eventTypeCode, int productId) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        try {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
        if(settings.getStoreUrl(false)==null){

            return null;
        }
        HttpPost post = new HttpPost(settings.getStoreUrl(false) + "/common/viewLog");
        List<NameValuePair> listParam = new ArrayList<NameValuePair>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String eventDateTime = dateFormat.format(new Date());

        listParam.add(new BasicNameValuePair( "access_token", settings.getCachedValue()));
        listParam.add(new BasicNameValuePair( "shopId", settings.getShopId()));
        listParam.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        listParam.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        listParam.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
        listParam.add(new BasicNameValuePair("eventTypeCode", eventTypeCode));
        listParam.add(new BasicNameValuePair("eventDateTime", eventDateTime));
        listParam.add(new BasicNameValuePair("productId", Integer.toString(productId)));
        listParam.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

        CommonUtil.logRequest("viewLog",
                settings.getStoreUrl(true)
                        + "/common/viewLog;" +
                        "access_token = ***" +
                        ";shopId = " + settings.getShopId() +
                        ";channelId = " + settings.getChannelId() +
                        ";deviceId = " + settings.getModelWithSalesCode() +
                        ";deviceUid = " + settings.getEncodedDeviceUid() +
                        ";eventTypeCode = " + eventTypeCode +
                        ";eventDateTime = " + eventDateTime +
                        ";productId = " + productId +
                        ";languageCode = " + settings.getLanguageCode());

        // No charset is passed here, so the form is encoded with the library's default charset for
        // UrlEncodedFormEntity, rather than the UTF-8 used for the device event log.
        post.setEntity(new UrlEncodedFormEntity(listParam));
        post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());

        HttpResponse httpres = null;
        httpres = httpClient.execute(post);

        InputStream result = httpres.getEntity().getContent();

        return CommonUtil.readStreamToString(result);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }
}
