/*
 * Builds URLs for account endpoints: stored payment methods, card types, registered devices and
 * device-domain hardening. Each method joins a store base URL, a path and session values from
 * PreferenceStore, logs the result through CommonUtils.logRequest and returns it. Card types is
 * the only call that uses getSecureStoreUrl(false) and sends neither user nor device fields.
 */
package com.samsung.videohub.urls;

import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;

public class MemberUrlBuilder {
    private final static String AND = "&";

    private final static String ACCESS_TOKEN = "access_token";

    private final static String SHOP_ID = "shopId";

    private final static String CHANNEL_ID = "channelId";

    private final static String DEVICE_ID = "deviceId";

    private final static String DEVICE_UID = "deviceUid";

    private final static String USER_ID = "userId";

    private final static String LANGUAGE_CODE = "languageCode";

    private final static String METHOD = "method";

    private final static String MY_PAYMENTS_METHODS = "/member/myPaymentMethods";

    private final static String CARD_TYPES = "/common/cardTypes";

    private final static String DEVICES = "/member/devices";

    private final static String DEVICE_DOMAIN_HARDENING = "/member/method/deviceDomainHardening";

    /**
     * userId is taken directly from ps.getUserId() with no account-info check, unlike the
     * catalogue builders, so whatever the store returns goes into the URL. Sends deviceId but not
     * deviceUid.
     */
    public static String buildMyPaymentMethodsUrl(PreferenceStore ps) {
        String url = ps.getSecureStoreUrl(true) + MY_PAYMENTS_METHODS + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId() + AND + DEVICE_ID + "="
                + ps.getDeviceModel() + AND + USER_ID + "=" + ps.getUserId() + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        CommonUtils.logRequest("myPaymentMethods", url, ps, null);
        return url;
    }

    /**
     * Needs no signed-in user: the query carries only access token, shop, channel and language.
     */
    public static String buildCardTypesUrl(PreferenceStore ps) {
        String url = ps.getSecureStoreUrl(false) + CARD_TYPES + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId() + AND + LANGUAGE_CODE + "="
                + ps.getLanguageCode();

        CommonUtils.logRequest("cardTypes", url, ps, null);
        return url;
    }

    /**
     * Adds deviceUid as well as deviceId, unlike the payment-methods URL.
     */
    public static String buildDevicesUrl(PreferenceStore ps) {
        String url = ps.getSecureStoreUrl(true) + DEVICES + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId() + AND + DEVICE_ID + "="
                + ps.getDeviceModel() + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId() + AND + USER_ID + "=" + ps.getUserId()
                + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        CommonUtils.logRequest("devices", url, ps, null);
        return url;
    }

    /**
     * userID comes from the caller, not the store, so this URL can name a user other than the
     * stored one. method is sent unchanged under the "method" key; a method value X puts
     * "&method=X" just before languageCode.
     */
    public static String buildDeviceDomainHardeningUrl(PreferenceStore ps, String method, String userID) {
        String url = ps.getSecureStoreUrl(true) + DEVICE_DOMAIN_HARDENING + "?" + ACCESS_TOKEN + "="
                + ps.getAccessToken() + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + USER_ID + "=" + userID + AND + DEVICE_UID + "="
                + ps.getUrlEncodedDeviceId() + AND + METHOD + "=" + method + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        CommonUtils.logRequest("deviceDomainHardening", url, ps, null);
        return url;
    }
}
