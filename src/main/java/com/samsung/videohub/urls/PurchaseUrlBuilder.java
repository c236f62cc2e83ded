/*
 * Builds URLs for a member's purchases: a paged list, a single purchase by id, and owned media
 * with an optional group filter. All three use getSecureStoreUrl(true) and send the stored userId,
 * device, rating and language values from PreferenceStore. Each logs its URL through
 * CommonUtils.logRequest before returning it.
 */
package com.samsung.videohub.urls;

import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;

public class PurchaseUrlBuilder {
    private final static String AND = "&";

    private final static String QUESTION = "?";

    /**
     * URI for mypurchase product info.
     */
    private final static String MY_PURCHASE = "/member/myPurchase";

    private final static String MY_MEDIA = "/member/myMedia";

    /**
     * Plural list path, used by buildMyPurchasesUrl. MY_PURCHASE, the singular path, is used for
     * one purchase by id.
     */
    private final static String MY_PRODUCT_URI = "/member/myPurchases";

    private final static String ACCESS_TOKEN = "access_token";

    private final static String SHOP_ID = "shopId";

    private final static String CHANNEL_ID = "channelId";

    private final static String DEVICE_ID = "deviceId";

    private final static String DEVICE_UID = "deviceUid";

    private final static String RATING_LEVEL = "ratingLevel";

    private final static String LANGUAGE_CODE = "languageCode";

    private final static String USER_ID = "userId";

    private final static String START_NUM = "startNum";

    private final static String END_NUM = "endNum";

    private final static String GROUP_CODE = "groupCode";

    /**
     * count is written under the endNum key exactly as passed. For example, start 1 and count 20
     * end the query with "&startNum=1&endNum=20", so the caller decides what number goes into
     * endNum.
     */
    public static String buildMyPurchasesUrl(PreferenceStore ps, int start, int count) {
        String url = ps.getSecureStoreUrl(true) + MY_PRODUCT_URI + QUESTION + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + USER_ID + "=" + ps.getUserId() + AND + DEVICE_ID + "=" + ps.getDeviceModel()
                + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId() + AND + RATING_LEVEL + "=" + ps.getRatingLevel()
                + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode() + AND + START_NUM + "=" + start + AND + END_NUM
                + "=" + count;

        CommonUtils.logRequest("myPurchases", url, ps, null);
        return url;
    }

    /**
     * purchaseID is a long and becomes a path segment: 9001 gives
     * "/member/myPurchase/9001?access_token=...".
     */
    public static String buildMyPurchaseUrl(PreferenceStore ps, long purchaseID) {
        String url = ps.getSecureStoreUrl(true) + MY_PURCHASE + "/" + purchaseID + "?" + ACCESS_TOKEN + "="
                + ps.getAccessToken() + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + USER_ID + "=" + ps.getUserId() + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "="
                + ps.getUrlEncodedDeviceId() + AND + RATING_LEVEL + "=" + ps.getRatingLevel() + AND + LANGUAGE_CODE + "="
                + ps.getLanguageCode();

        CommonUtils.logRequest("myPurchase", url, ps, null);
        return url;
    }

    public static String buildMyMediaUrl(PreferenceStore ps, String groupCode) {
        String url = ps.getSecureStoreUrl(true) + MY_MEDIA + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId()
                + AND + USER_ID + "=" + ps.getUserId() + AND + RATING_LEVEL + "=" + ps.getRatingLevel() + AND
                + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        // groupCode is optional. null or "" leaves the key out entirely rather than sending an
        // empty value, and a non-empty code is appended after languageCode.
        if (groupCode != null && !groupCode.equals("")) {
            url = url + AND + GROUP_CODE + "=" + groupCode;
        }

        CommonUtils.logRequest("myMedia", url, ps, null);
        return url;
    }
}
