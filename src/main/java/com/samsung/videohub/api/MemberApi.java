/*
 * Builds form posts for member operations against the secure store URL and returns each response
 * body as text. Most methods start from storeParams, which adds the access token, shop, channel,
 * device model and encoded device id, then append their own fields; the two token calls send only
 * their grant fields. All of them go through post, which returns null when no store or secure URL
 * is available, sends with 60-second timeouts and the shared headers, and shuts its client down
 * afterwards. Device uids placed in the form are encrypted and encoded by encodeUid.
 */
package com.samsung.videohub.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.http.client.HttpClientManager;
import com.samsung.videohub.Main;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.DeviceUidCipher;
import com.samsung.videohub.contentProvider.PreferenceStore;

import java.io.IOException;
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

/**
 * Member requests of the VH generation (sign-in, tokens, payment methods, devices, notifications).
 * Each method posts a form and returns the response body unparsed, or null when no store URL is
 * known yet; VideoHubParser parses the body.
 */
public class MemberApi {

    /**
     * Exchanges the sign-in auth code for an access token at the store's OAuth token endpoint.
     */
    public static String getAccessToken(String authCode) throws IOException {
        // The store passed to post is the one Main hands out; if that is null, post returns null
        // without sending anything.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "authorization_code"));
        params.add(new BasicNameValuePair("code", authCode));
        return post(Main.getContentProvider(), "/auth/oauth2/token", params);
    }

    /**
     * Same endpoint as getAccessToken, but with the refresh grant and a caller-given store.
     */
    public static String refreshAccessToken(PreferenceStore store, String refreshToken) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", "refresh_token"));
        params.add(new BasicNameValuePair("refresh_token", refreshToken));
        return post(store, "/auth/oauth2/token", params);
    }

    public static String signIn(Context context, PreferenceStore store, String userToken) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("user_token", userToken));
        // clientVer joins the version code and the OS release; for example, a version code of 57
        // on release 13 gives 57_Android_13.
        params.add(new BasicNameValuePair("clientVer", clientVersion(context)));
        params.add(new BasicNameValuePair("languageCode", store.getLanguageCode()));
        return post(store, "/member/method/signIn", params);
    }

    public static String checkNewEpisode(PreferenceStore store) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("userId", store.getUserId()));
        // The rating level is sent as decimal text.
        params.add(new BasicNameValuePair("ratingLevel", Integer.toString(store.getRatingLevel())));
        return post(store, "/member/method/checkNewEpisode", params);
    }

    public static String registerCard(PreferenceStore store, CommonStructure.CardRequestInfo card) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("userId", store.getUserId()));
        params.add(new BasicNameValuePair("cardTypeCode", card.cardTypeCode));
        params.add(new BasicNameValuePair("cardNumber", card.cardNumber));
        params.add(new BasicNameValuePair("expirationDate", card.expirationDate));
        params.add(new BasicNameValuePair("cvvCode", card.cvvCode));
        return post(store, "/member/method/registerCard", params);
    }

    public static String registerGiftcard(PreferenceStore store, String redeemId, int productId, String pricingTypeCode) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("userId", store.getUserId()));
        params.add(new BasicNameValuePair("redeemId", redeemId));
        params.add(new BasicNameValuePair("productId", Integer.toString(productId)));
        params.add(new BasicNameValuePair("pricingTypeCode", pricingTypeCode));
        params.add(new BasicNameValuePair("languageCode", store.getLanguageCode()));
        return post(store, "/member/method/registerGiftcard", params);
    }

    public static String deletePaymentMethods(PreferenceStore store, long userPaymentMethodId, String promotionId) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("userId", store.getUserId()));
        params.add(new BasicNameValuePair("userPaymentMethodId", Long.toString(userPaymentMethodId)));
        // A null promotion id is left out of the form.
        if (promotionId != null) {
            params.add(new BasicNameValuePair("promotionId", promotionId));
        }
        return post(store, "/member/method/deletePaymentMethods", params);
    }

    public static String registerDevice(Context context, PreferenceStore store) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("userId", store.getUserId()));
        params.add(new BasicNameValuePair("clientVer", clientVersion(context)));
        params.add(new BasicNameValuePair("languageCode", store.getLanguageCode()));
        return post(store, "/member/method/registerDevice", params);
    }

    public static String editDevice(PreferenceStore store, String deviceUid, String deviceId, String deviceNickname) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("userId", store.getUserId()));
        // The uid is encrypted and encoded first; a null uid or a failed encryption puts null in
        // the form.
        params.add(new BasicNameValuePair("editDeviceUid", encodeUid(deviceUid)));
        params.add(new BasicNameValuePair("editDeviceId", deviceId));
        params.add(new BasicNameValuePair("deviceNickname", deviceNickname));
        return post(store, "/member/method/editDevice", params);
    }

    public static String removeDevice(PreferenceStore store, String deleteDeviceUid, String oldUserId) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("userId", oldUserId != null ? oldUserId : store.getUserId())); // no old user: the signed-in user removes one of its devices
        params.add(new BasicNameValuePair("deleteDeviceUid", encodeUid(deleteDeviceUid)));
        // oldUserId is added whether or not it is null, next to the userId chosen above.
        params.add(new BasicNameValuePair("oldUserId", oldUserId));
        return post(store, "/member/method/removeDevice", params);
    }

    public static String getNotification(Context context, PreferenceStore store) throws IOException {
        List<NameValuePair> params = storeParams(store);
        params.add(new BasicNameValuePair("userId", store.getUserId()));
        params.add(new BasicNameValuePair("languageCode", store.getLanguageCode()));
        return post(store, "/member/method/getNotification", params);
    }

    /**
     * Builds a new list on each call, so callers can append their own fields without affecting
     * other requests.
     */
    private static List<NameValuePair> storeParams(PreferenceStore store) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", store.getAccessToken()));
        params.add(new BasicNameValuePair("shopId", store.getShopId()));
        params.add(new BasicNameValuePair("channelId", store.getChannelId()));
        params.add(new BasicNameValuePair("deviceId", store.getDeviceModel()));
        params.add(new BasicNameValuePair("deviceUid", store.getEncodedDeviceId()));
        return params;
    }

    /** A uid of the device list (which the parser decrypts) is sent encoded the same way as deviceUid. */
    private static String encodeUid(String uid) {
        // Returns null for a null uid, without building a cipher.
        if (uid == null) {
            return null;
        }
        // A new cipher is built on each call; any failure prints the stack trace and returns null.
        DeviceUidCipher cipher = new DeviceUidCipher();
        try {
            return cipher.encodeToString(cipher.encrypt(uid));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String clientVersion(Context context) {
        // Starts empty, so a failed package lookup gives just Android_ and the release, without a
        // version-code prefix.
        String versionCode = "";
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "_";
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtils.logErrorMessage("VideoHubAPP", e.getMessage());
        }
        return versionCode + "Android_" + Build.VERSION.RELEASE;
    }

    private static String post(PreferenceStore store, String path, List<NameValuePair> params) throws IOException {
        // Without a store or secure URL, no request is made and null is returned, so callers must
        // handle null as well as a body.
        if (store == null || store.getSecureStoreUrl(true) == null) {
            return null;
        }
        // A new client is created for each call, and the finally block shuts it down whether the
        // call succeeds or throws.
        HttpClient client = new DefaultHttpClient();
        try {
            // Connect and read timeouts are each 60000 ms.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 60000);

            HttpPost postRequest = new HttpPost(store.getSecureStoreUrl(true) + path);
            // The log name is the last path segment; for example, /member/method/signIn logs as
            // signIn.
            CommonUtils.logRequest(path.substring(path.lastIndexOf('/') + 1), store.getSecureStoreUrl(true) + path, store, null);
            postRequest.setEntity(new UrlEncodedFormEntity(params));
            postRequest.setHeaders(HttpClientManager.getInstance().buildHeaders().getAllHeaders());
            // An exception from execute propagates after the finally block; the body is read
            // whatever the status code.
            HttpResponse response = client.execute(postRequest);
            // The body is read fully into a string before the finally block shuts the connection
            // manager down.
            return CommonUtils.readStreamToString(response.getEntity().getContent());
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
