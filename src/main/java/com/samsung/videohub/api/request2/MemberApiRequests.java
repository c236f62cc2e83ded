/*
 * Sends a video store's member-account and wish-list calls to its server as HTTP form POSTs. Each
 * call returns the raw response body as a string, or null when no store URL is configured. Every
 * method follows the same path. It reads identifiers from the passed ServiceSettings and adds them
 * as name/value form fields. It then builds a matching log line with access_token (and in signIn
 * user_token) shown as ***, and hands that line to CommonUtil.logRequest. Finally it attaches
 * headers from HttpClientPool and runs the request on a fresh client that is shut down afterwards.
 * No fields are kept between calls, and any IOException from the network or the body read reaches
 * the caller.
 */
package com.samsung.videohub.api.request2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpClientPool;
import com.samsung.videohub.service.contentprovider.AesCipher;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
 * Holds only static methods and no fields, so calls are independent of each other. Each method
 * opens and closes its own DefaultHttpClient and uses HttpClientPool only as the source of request
 * headers.
 */
public class MemberApiRequests {
    /**
     * Signs in with the given userToken sent as user_token. Returns the response body, or null when
     * settings or the store URL is null.
     */
    public static String signIn(Context context, ServiceSettings settings, String userToken) throws IOException {
        // Stays empty if the package lookup below fails, so the sent clientVer then starts
        // directly with "Android_".
        String clientVer = "";
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Produces versionCode followed by an underscore. Locale.UK keeps the digits ASCII
            // whatever the device locale is. For example, versionCode 120 gives "120_", which
            // later becomes "120_Android_" plus the OS release, such as "120_Android_4.4".
            clientVer = String.format(Locale.UK, "%d_", pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Both catch branches only log the failure, so the sign-in request still goes out with
            // the shorter clientVer.
            CommonUtil.logError("EGVideoAPP", e.getMessage());
        } catch (Exception e) {
            CommonUtil.logError("EGVideoAPP", e.getMessage());
        }

        // A new client is created for every call, with 60000 ms (60 s) allowed both for connecting
        // and for each socket read. Once a request is sent, the finally block below shuts this
        // client down.
        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        // The && short-circuits, so a null settings never reaches getStoreUrl; with either value
        // null, no request is built or logged.
        if (settings != null && settings.getStoreUrl(true) != null) {
            // URI.create throws IllegalArgumentException, not IOException, if the concatenated
            // store URL is not a valid URI, so callers catching only IOException will not see it.
            URI url = URI.create(settings.getStoreUrl(true) + "/member/method/signIn");
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

            // The token from getCachedValue goes into the form body only; the log line below
            // writes *** in its place.
            httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
            httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));
            httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));
            httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
            // The caller's userToken is sent unchanged and, like access_token, appears in the log
            // only as ***.
            httpParams.add(new BasicNameValuePair("user_token", userToken));
            httpParams.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
            httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));
            // Joins the version prefix with the Android release. After a failed package lookup,
            // this value is just "Android_" plus the release.
            httpParams.add(new BasicNameValuePair("clientVer", clientVer + "Android_" + Build.VERSION.RELEASE));

            httpParams.add(new BasicNameValuePair("iShopURL", settings.getEgServerUrl()));
            httpParams.add(new BasicNameValuePair("iShopId", settings.getEgShopId()));

            String mcc = settings.getRequestMcc();
            String mnc = settings.getRequestMnc();

            // mcc and mnc are sent only as a pair: if either is null or empty, neither is added.
            // For example, mcc "450" with an empty mnc sends no network codes at all.
            if ((mcc != null && !mcc.equals("")) && (mnc != null && !mnc.equals(""))) {
                httpParams.add(new BasicNameValuePair("mcc", mcc));
                httpParams.add(new BasicNameValuePair("mnc", mnc));
            }

            String csc = settings.getSalesCode();
            // csc does not depend on mcc/mnc and is left out only when it is itself null or empty.
            if (csc != null && !csc.equals("")) {
                httpParams.add(new BasicNameValuePair("csc", csc));
            }

            // for log
            String requestLog = settings.getStoreUrl(true) + "/member/method/signIn" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";deviceId = " + settings.getModelWithSalesCode()
                + ";user_token = ***"
                + ";deviceUid = " + settings.getEncodedDeviceUid()
                + ";clientVer = " + clientVer + "_Android_" + Build.VERSION.RELEASE
                + ";languageCode = " + settings.getLanguageCode()
                + ";iShopURL = " + settings.getEgServerUrl()
                + ";iShopId = " + settings.getEgShopId();

            // Repeats the field conditions so the log line lists exactly the optional fields that
            // were put in the form.
            if ((mcc != null && !mcc.equals("")) && (mnc != null && !mnc.equals(""))) {
                requestLog += (";mcc = " + mcc);
                requestLog += (";mnc = " + mnc);
            }

            if (csc != null && !csc.equals("")) {
                requestLog += (";csc = " + csc);
            }

            // The line is logged before the request executes, so it appears even when the call
            // then times out or fails.
            CommonUtil.logRequest("signIn", requestLog);

            // Encodes the list in insertion order as an application/x-www-form-urlencoded body.
            // The constructor's UnsupportedEncodingException is an IOException and propagates to
            // the caller.
            HttpEntity entity = new UrlEncodedFormEntity(httpParams);
            httpPost.setEntity(entity);

            HttpClientPool pool = HttpClientPool.getInstance();
            // Only the header set comes from the pool; setHeaders replaces any headers already on
            // the post, and execution stays on the local client.
            httpPost.setHeaders(pool.createHeaders().getAllHeaders());

            try {
                // The status code is not checked, so an error response's body is read and returned
                // the same way as a success.
                HttpResponse response = httpclient.execute(httpPost);

                // The whole entity is read into a String before the finally block runs, because
                // shutting down the connection manager first would close the stream being read.
                responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
            } finally {
                // Runs on success and on exception, releasing this client's connections; the
                // client cannot be reused after this point.
                httpclient.getConnectionManager().shutdown();
            }
        }

        return responseData;
    }

    /**
     * Queries the checkNewEpisode endpoint for the userId in settings. It returns null without
     * sending anything when settings or getStoreUrl(true) is null.
     */
    public static String checkNewEpisode(ServiceSettings settings) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        if (settings != null && settings.getStoreUrl(true) != null) {
            URI url = URI.create(settings.getStoreUrl(true) + "/member/method/checkNewEpisode");
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

            httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
            httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));
            httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));

            // userId is sent as settings holds it, with no emptiness check and none of the
            // fallback removeDevice uses.
            httpParams.add(new BasicNameValuePair("userId", settings.getUserId()));
            httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));

            httpParams.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
            httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

            // for log
            String requestLog = settings.getStoreUrl(true) + "/member/method/checkNewEpisode" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";userId = " + settings.getUserId()
                + ";deviceId = " + settings.getModelWithSalesCode()
                + ";deviceUid = " + settings.getEncodedDeviceUid()
                + ";languageCode = " + settings.getLanguageCode();

            // This call has no optional fields, so its log line always has the same set of
            // entries.
            CommonUtil.logRequest("checkNewEpisode", requestLog);

            HttpEntity entity = new UrlEncodedFormEntity(httpParams);
            httpPost.setEntity(entity);

            HttpClientPool pool = HttpClientPool.getInstance();
            httpPost.setHeaders(pool.createHeaders().getAllHeaders());

            try {
                // Any IOException from execute or the body read propagates only after the finally
                // block has shut the client down.
                HttpResponse response = httpclient.execute(httpPost);

                responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }

        return responseData;
    }

    /**
     * Registers a gift card by redeemId for the current userId, optionally tied to a product.
     * settings is dereferenced with no null check, so callers must pass a non-null one.
     */
    public static String registerGiftcard (ServiceSettings settings, String redeemId, int productId, String pricingTypeCode) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        // Only the store URL is checked; when it is null, no request is sent and null is returned.
        if (settings.getStoreUrl(true) != null) {
            URI url = URI.create(settings.getStoreUrl(true) + "/member/method/registerGiftcard");
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

            httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
            httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));

            httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));
            httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));

            httpParams.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));

            httpParams.add(new BasicNameValuePair("userId", settings.getUserId()));
            httpParams.add(new BasicNameValuePair("redeemId", redeemId));

            httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

            // productId and pricingTypeCode are sent together or not at all; both need productId
            // != 0 and a non-empty code. For example, (0, "X") sends neither, (1234, "") sends
            // neither, and (1234, "X") sends both, with productId as the text "1234".
            if (productId != 0 && pricingTypeCode != null && !pricingTypeCode.equals("")) {
            httpParams.add(new BasicNameValuePair("productId", Integer.toString(productId)));
            httpParams.add(new BasicNameValuePair("pricingTypeCode", pricingTypeCode));
            }

            // for log
            String requestLog = settings.getStoreUrl(true) + "/member/method/registerGiftcard" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";deviceId = " + settings.getModelWithSalesCode()
                + ";deviceUid = " + settings.getEncodedDeviceUid()
                + ";userId = " + settings.getUserId()
                + ";redeemId = " + redeemId
                + ";languageCode = " + settings.getLanguageCode();

            // Uses the same condition as the form fields, so the log mirrors exactly what was
            // sent.
            if (productId != 0 && pricingTypeCode != null && !pricingTypeCode.equals("")) {
                requestLog += (";productId = " + Integer.toString(productId) );
                requestLog += (";pricingTypeCode = " + pricingTypeCode);
            }

            CommonUtil.logRequest("registerGiftcard", requestLog);

            HttpEntity entity = new UrlEncodedFormEntity(httpParams);
            httpPost.setEntity(entity);

            HttpClientPool pool = HttpClientPool.getInstance();

            // The request carries the same pooled header set as every other call here.
            httpPost.setHeaders(pool.createHeaders().getAllHeaders());


            try {
                HttpResponse response = httpclient.execute(httpPost);

                responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }

        return responseData;
    }


    /**
     * Registers this device for the current userId. It sends the same clientVer, mcc/mnc and csc
     * fields as signIn, but sends userId where signIn sends user_token.
     */
    public static String registerDevice(Context context, ServiceSettings settings) throws IOException {
        // Left empty if the package lookup fails, just as in signIn.
        String clientVer = "";
        String packageNameStr = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(packageNameStr, 0);
            // For example, versionCode 7 gives "7_", so the sent clientVer is "7_Android_"
            // followed by the release.
            clientVer = String.format(Locale.UK, "%d_", pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtil.logError("EGVideoAPP", e.getMessage());
        } catch (Exception e) {
            CommonUtil.logError("EGVideoAPP", e.getMessage());
        }

        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        // The request is skipped and null returned when settings or getStoreUrl(true) is null; the
        // && stops before getStoreUrl on a null settings.
        if (settings != null && settings.getStoreUrl(true) != null) {
            URI url = URI.create(settings.getStoreUrl(true) + "/member/method/registerDevice");
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

            httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
            httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));
            httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));
            httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
            httpParams.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
            httpParams.add(new BasicNameValuePair("userId", settings.getUserId()));
            httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));
            httpParams.add(new BasicNameValuePair("clientVer", clientVer + "Android_" + Build.VERSION.RELEASE));

            String mcc = settings.getRequestMcc();
            String mnc = settings.getRequestMnc();

            // The same pair rule as signIn applies: mcc and mnc are sent only when both are
            // non-empty.
            if (mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")) {
                httpParams.add(new BasicNameValuePair("mcc", mcc));
                httpParams.add(new BasicNameValuePair("mnc", mnc));
            }

            String csc = settings.getSalesCode();
            if (csc != null && !csc.equals("")) {
                httpParams.add(new BasicNameValuePair("csc", csc));
            }

            // for log
            String requestLog = settings.getStoreUrl(true) + "/member/method/registerDevice" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";deviceId = " + settings.getModelWithSalesCode()
                + ";deviceUid = " + settings.getEncodedDeviceUid()
                + ";userId = " + settings.getUserId()
                + ";clientVer = " + clientVer + "_Android_" + Build.VERSION.RELEASE
                + ";languageCode = " + settings.getLanguageCode();

            if ((mcc != null && !mcc.equals("")) && (mnc != null && !mnc.equals(""))) {
                // Both codes go into one appended string, giving for example ";mcc = 450;mnc =
                // 05".
                requestLog += (";mcc = " + mcc + ";mnc = " + mnc );
            }

            if (csc != null && !csc.equals("")) {
                requestLog += (";csc = " + csc);
            }

            CommonUtil.logRequest("registerDevice", requestLog);

            HttpEntity entity = new UrlEncodedFormEntity(httpParams);
            httpPost.setEntity(entity);
            HttpClientPool pool = HttpClientPool.getInstance();
            httpPost.setHeaders(pool.createHeaders().getAllHeaders());

            try {
                // The body is read into responseData before the finally block shuts the connection
                // manager down.
                HttpResponse response = httpclient.execute(httpPost);

                responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }

        return responseData;
    }

    /**
     * Removes a device from the member account. deleteDeviceUid is the plain id of the device to
     * remove, and oldUserId serves both as a userId fallback and as a field of its own.
     */
    public static String removeDevice(ServiceSettings settings, String deleteDeviceUid, String oldUserId) throws IOException {

        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        // settings is used without a null check; when getStoreUrl(true) is null, no request is
        // sent and null is returned.
        if (settings.getStoreUrl(true) != null) {
            URI url = URI.create(settings.getStoreUrl(true) + "/member/method/removeDevice");
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

            httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
            httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));
            httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));
            httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
            // fall back to the old user id when no user id is set
            if (settings.getUserId() != null && !settings.getUserId().equals("")) {
                httpParams.add(new BasicNameValuePair("userId", settings.getUserId()));
            } else {
                // For example, with a settings userId of "" and oldUserId "u1", the request sends
                // userId "u1", and the check below also sends oldUserId "u1".
                httpParams.add(new BasicNameValuePair("userId", oldUserId));
            }
            httpParams.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
            httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

            if (deleteDeviceUid != null && !deleteDeviceUid.equals("")) {
                // The plain id is passed through the AesCipher singleton's encrypt and then its
                // encodeBase64, so the field is encrypted and Base64-encoded.
                AesCipher cipher = AesCipher.getInstance();
                // encoded the same way as deviceUid; stays null if it fails
                String encDeviceUid = null;
                try {
                    // Every exception is caught here, so a failed encryption never aborts the
                    // removal request itself.
                    encDeviceUid = cipher.encodeBase64(cipher.encrypt(deleteDeviceUid));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpParams.add(new BasicNameValuePair("deleteDeviceUid", encDeviceUid));
            }

            // oldUserId is added whenever it is non-empty, whether or not it was already used
            // above as the userId fallback.
            if (oldUserId != null && !oldUserId.equals("")) {
                httpParams.add(new BasicNameValuePair("oldUserId", oldUserId));
            }

            // for log
            String requestLog = settings.getStoreUrl(true) + "/member/method/removeDevice" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";deviceId = " +  settings.getModelWithSalesCode()
                + ";deviceUid = " + settings.getEncodedDeviceUid()
                + ";languageCode = " +  settings.getLanguageCode();

            // Makes the same choice as the form field, so the log shows the userId that was
            // actually sent.
            if (settings.getUserId() != null && !settings.getUserId().equals("")) {
                requestLog += ( ";userId = " + settings.getUserId() );
            } else {
                requestLog += ( ";userId = " + oldUserId );
            }

            // The log line shows deleteDeviceUid as passed in, not its encrypted form.
            if (deleteDeviceUid != null && !deleteDeviceUid.equals("")) {
                requestLog += ( ";deleteDeviceUid = " + deleteDeviceUid);
            }

            if (oldUserId != null && !oldUserId.equals("")) {
                requestLog += ( ";oldUserId = " + oldUserId);
            }

            CommonUtil.logRequest("removeDevice", requestLog);

            HttpEntity entity = new UrlEncodedFormEntity(httpParams);
            httpPost.setEntity(entity);
            HttpClientPool pool = HttpClientPool.getInstance();
            httpPost.setHeaders(pool.createHeaders().getAllHeaders());

            try {
                HttpResponse response = httpclient.execute(httpPost);

                responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }

        return responseData;
    }


    /**
     * Fetches notifications of the given notiType for the current userId. It uses
     * getStoreUrl(false), whereas signIn, checkNewEpisode, registerGiftcard, registerDevice and
     * removeDevice use getStoreUrl(true).
     */
    public static String getNotification(Context context, ServiceSettings settings, String notiType) throws IOException {

        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        // The URL is checked before any fields are built, so when it is null nothing is logged or
        // sent; settings itself must be non-null.
        if (settings.getStoreUrl(false) == null) {
            return null;
        }

        URI url = URI.create(settings.getStoreUrl(false) + "/member/method/getNotification");
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

        httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));
        httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        httpParams.add(new BasicNameValuePair("userId", settings.getUserId()));
        httpParams.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
        // notiType is passed through unchecked, and a null or empty value is sent as given.
        httpParams.add(new BasicNameValuePair("notiType", notiType));
        httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

        String mcc = settings.getRequestMcc();
        String mnc = settings.getRequestMnc();

        // mcc and mnc are sent only as a pair, as in signIn and registerDevice; csc below is
        // optional on its own.
        if (mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")) {
            httpParams.add(new BasicNameValuePair("mcc", mcc));
            httpParams.add(new BasicNameValuePair("mnc", mnc));

        }

        String csc = settings.getSalesCode();
        if (csc != null && !csc.equals("")) {
            httpParams.add(new BasicNameValuePair("csc", csc));
        }

        // for log
        String requestLog = settings.getStoreUrl(false) + "/member/method/getNotification" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";deviceId = " + settings.getModelWithSalesCode()
                + ";userId = " + settings.getUserId()
                + ";deviceUid = " + settings.getEncodedDeviceUid()
                + ";notiType = " + notiType
                + ";languageCode = " + settings.getLanguageCode();

        if (mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")) {
            requestLog += ";mcc = " + mcc + ";mnc = " + mnc;
        }

        if (csc != null && !csc.equals("")) {
            requestLog += ";csc = " + csc;
        }
        // Logged under the tag makeRequestGetNotification rather than the method name, so log
        // searches must use that tag.
        CommonUtil.logRequest("makeRequestGetNotification", requestLog);

        HttpEntity entity = new UrlEncodedFormEntity(httpParams);
        httpPost.setEntity(entity);
        HttpClientPool pool = HttpClientPool.getInstance();
        httpPost.setHeaders(pool.createHeaders().getAllHeaders());

        // Any network or read failure surfaces as IOException after the finally block has shut the
        // client down.
        try {
            HttpResponse response = httpclient.execute(httpPost);

            responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return responseData;
    }

    /**
     * Asks the server to hide one purchased product for the current userId. productId is a String
     * here and is sent with no zero or empty check, unlike the int in registerGiftcard.
     */
    public static String hidePurchase(ServiceSettings settings, String productId) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        // Uses getStoreUrl(false); when it is null, null is returned with nothing logged or sent,
        // and settings must be non-null.
        if (settings.getStoreUrl(false) == null) {
            return null;
        }

        URI url = URI.create(settings.getStoreUrl(false) + "/member/method/hidePurchase");
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

        httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));
        httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));

        httpParams.add(new BasicNameValuePair("deviceUid", settings.getEncodedDeviceUid()));
        // productId is sent as given, so a null or empty value reaches the server unchanged.
        httpParams.add(new BasicNameValuePair("productId", productId));
        httpParams.add(new BasicNameValuePair("userId", settings.getUserId()));

        httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

        // for log
        String requestLog = settings.getStoreUrl(false) + "/member/method/hidePurchase" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";deviceId = " + settings.getModelWithSalesCode()
                + ";deviceUid = " + settings.getEncodedDeviceUid()
                + ";productId = " + productId
                + ";userId = " + settings.getUserId()
                + ";languageCode = " + settings.getLanguageCode();

        // Logged under makeRequestHidePurchase, and the log line lists the same fields as the form
        // body.
        CommonUtil.logRequest("makeRequestHidePurchase", requestLog);


        HttpEntity entity = new UrlEncodedFormEntity(httpParams);
        httpPost.setEntity(entity);
        HttpClientPool pool = HttpClientPool.getInstance();
        httpPost.setHeaders(pool.createHeaders().getAllHeaders());

        try {
            HttpResponse response = httpclient.execute(httpPost);

            responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return responseData;
    }

    /**
     * Adds productId to the current user's wish list. The path sits under /wishList rather than
     * /member/method, and no deviceUid field is sent.
     */
    public static String addWishList(ServiceSettings settings, String productId) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        // When getStoreUrl(false) is null, null is returned before anything is logged or sent.
        if (settings.getStoreUrl(false) == null) {
            return null;
        }

        // The URL is built from the non-secure-flag store URL, as in getNotification and
        // hidePurchase.
        URI url = URI.create(settings.getStoreUrl(false) + "/wishList/addWishList");
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

        httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));
        httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        httpParams.add(new BasicNameValuePair("userId", settings.getUserId()));
        httpParams.add(new BasicNameValuePair("productId", productId));
        httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

        // for log
        String requestLog = settings.getStoreUrl(false) + "/wishList/addWishList" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";deviceId = " + settings.getModelWithSalesCode()
                + ";userId = " + settings.getUserId()
                + ";productId = " + productId
                + ";languageCode = " + settings.getLanguageCode();
        CommonUtil.logRequest("makeRequestAddWishList", requestLog);

        HttpEntity entity = new UrlEncodedFormEntity(httpParams);
        httpPost.setEntity(entity);
        HttpClientPool pool = HttpClientPool.getInstance();
        httpPost.setHeaders(pool.createHeaders().getAllHeaders());

        try {
            HttpResponse response = httpclient.execute(httpPost);

            responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return responseData;
    }

    /**
     * Mirrors addWishList with the removeWishList path: it sends the same seven fields with the
     * same log shape.
     */
    public static String removeWishList(ServiceSettings settings, String productId) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60000);
        String responseData = null;

        // When getStoreUrl(false) is null, null is returned with no request and no log line.
        if (settings.getStoreUrl(false) == null) {
            return null;
        }


        // Only the endpoint name differs from addWishList; the field order and the masking of
        // access_token are unchanged.
        URI url = URI.create(settings.getStoreUrl(false) + "/wishList/removeWishList");
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

        httpParams.add(new BasicNameValuePair("access_token", settings.getCachedValue()));
        httpParams.add(new BasicNameValuePair("shopId", settings.getShopId()));
        httpParams.add(new BasicNameValuePair("channelId", settings.getChannelId()));
        httpParams.add(new BasicNameValuePair("deviceId", settings.getModelWithSalesCode()));
        httpParams.add(new BasicNameValuePair("userId", settings.getUserId()));
        httpParams.add(new BasicNameValuePair("productId", productId));
        httpParams.add(new BasicNameValuePair("languageCode", settings.getLanguageCode()));

        // for log
        String requestLog = settings.getStoreUrl(false) + "/wishList/removeWishList" +
                ";access_token = ***"
                + ";shopId = " + settings.getShopId()
                + ";channelId = " + settings.getChannelId()
                + ";deviceId = " + settings.getModelWithSalesCode()
                + ";userId = " + settings.getUserId()
                + ";productId = " + productId
                + ";languageCode = " + settings.getLanguageCode();
        // Logged under makeRequestRemoveWishList before the request is executed.
        CommonUtil.logRequest("makeRequestRemoveWishList", requestLog);

        HttpEntity entity = new UrlEncodedFormEntity(httpParams);
        httpPost.setEntity(entity);
        HttpClientPool pool = HttpClientPool.getInstance();
        httpPost.setHeaders(pool.createHeaders().getAllHeaders());

        try {
            HttpResponse response = httpclient.execute(httpPost);

            responseData = CommonUtil.readStreamToString(response.getEntity().getContent());
        } finally {
            // Runs whether execute succeeds or throws, so each call releases its own client's
            // connections before returning or propagating the IOException.
            httpclient.getConnectionManager().shutdown();
        }

        return responseData;
    }
}
