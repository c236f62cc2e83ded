/*
 * Builds GET request URLs for the video catalogue endpoints by joining a base store URL from
 * PreferenceStore, a fixed path and a query string of access token, shop, channel, device, rating
 * and language values read from the same store. Each static method is independent and keeps no
 * state, so it uses whatever the store holds at the moment it is called. Optional parameters are
 * appended after the fixed ones. Each URL is passed to CommonUtils.logRequest and then returned.
 * Values are inserted as given, with no escaping in these methods.
 */
package com.samsung.videohub.urls;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;

public class CategoryUrlBuilder {
    /**
     * Goes before every query parameter after the first; the first parameter follows "?" instead.
     */
    private final static String AND = "&";

    /**
     * URI for main categories url.
     */
    private final static String MAIN_CATEGORIES = "/categories/MAIN";

    private final static String BANNER_URI = "/common/banner";

    private final static String CATEGORIES_URI = "/categories";

    private final static String VIDEO_CATEGORY = "/video/category/";

    private final static String ACCESS_TOKEN = "access_token";

    private final static String SHOP_ID = "shopId";

    private final static String CHANNEL_ID = "channelId";

    private final static String DEVICE_ID = "deviceId";

    private final static String RATING_LEVEL = "ratingLevel";

    private final static String HOME_TYPE = "homeType";

    private final static String LANGUAGE_CODE = "languageCode";

    private final static String DEVICE_UID = "deviceUid";

    private final static String EMAIL = "email";

    private final static String USER_ID = "userId";

    private final static String PRODUCT_TYPE_CODE = "productTypeCode";

    private final static String START_NUM = "startNum";

    private final static String END_NUM = "endNum";

    private final static String PRODUCTS = "/products";

    private final static String SORT = "sort";

    private final static String CATEGORY_TYPE = "categoryType";

    private final static String FEATURED = "/featured";

    private final static String ALL = "all";

    /**
     * The context argument is not read here. homeType is appended only when it is non-null and
     * non-empty, so for null or "" the server gets no homeType key at all rather than an empty
     * one; for example, "KIDS" makes the URL end "...&deviceUid=<id>&homeType=KIDS", followed by
     * the optional email.
     */
    public static String buildMainCategoriesUrl(Context context, PreferenceStore ps, String homeType) {
        // Passes false to getSecureStoreUrl, as every builder in this class does except
        // buildProductUrl, which passes true.
        String url = ps.getSecureStoreUrl(false) + MAIN_CATEGORIES + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + RATING_LEVEL + "="
                + ps.getRatingLevel() + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode()
                + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId();

        if (homeType != null && !homeType.equals("")) {
            url = url + AND + HOME_TYPE + "=" + homeType;
        }

        // The email parameter is added whenever getSamsungAccountName is non-null, even if it is empty.
        String email = ps.getSamsungAccountName();
        if (email != null) {
            url = url + AND + EMAIL + "=" + email;
        }

        CommonUtils.logRequest("MAIN", url, ps, null);
        return url;
    }

    /**
     * Never adds email. Instead it adds userId only when CommonUtils.isAccountInfoMissing(context)
     * returns false, so a caller with no account info gets a URL without userId. homeType follows
     * the same non-null, non-empty rule as in the main-categories URL.
     */
    public static String buildBannerUrl(Context context, PreferenceStore ps, String homeType, String bannerName) {
        String url = ps.getSecureStoreUrl(false) + BANNER_URI + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId()
                + AND + RATING_LEVEL + "=" + ps.getRatingLevel() + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        if (homeType != null && !homeType.equals("")) {
            url = url + AND + HOME_TYPE + "=" + homeType;
        }

        // This check is the only use of context in this method. The same check guards userId in
        // every builder here that takes a Context.
        if (!CommonUtils.isAccountInfoMissing(context)) {
            url = url + AND + USER_ID + "=" + ps.getUserId();
        }

        CommonUtils.logRequest("banner", url, ps, null);
        return url;
    }

    /**
     * productTypeCode is inserted without a check, so by Java string concatenation a null becomes
     * the literal text "null" in the query.
     */
    public static String buildCategoriesUrl(Context context, PreferenceStore ps, String productTypeCode) {
        String url = ps.getSecureStoreUrl(false) + CATEGORIES_URI + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId()
                + AND + PRODUCT_TYPE_CODE + "=" + productTypeCode + AND + RATING_LEVEL + "=" + ps.getRatingLevel()
                + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        if (!CommonUtils.isAccountInfoMissing(context)) {
            url = url + AND + USER_ID + "=" + ps.getUserId();
        }

        CommonUtils.logRequest("categories", url, ps, null);
        return url;
    }

    /**
     * info.categoryId becomes a path segment, so categoryId 12 gives
     * "/video/category/12/products?...". categoryType, startNum, endNum and sort are copied from
     * info exactly as they are, with no range or null checks in this method.
     */
    public static String buildProductsUrl(Context context, PreferenceStore ps, CommonStructure.ProductsRequestInfo info) {
        String url = ps.getSecureStoreUrl(false) + VIDEO_CATEGORY + info.categoryId + PRODUCTS + "?" + ACCESS_TOKEN + "="
                + ps.getAccessToken() + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId() + AND
                + CATEGORY_TYPE + "=" + info.categoryType + AND + RATING_LEVEL + "=" + ps.getRatingLevel() + AND + LANGUAGE_CODE + "="
                + ps.getLanguageCode() + AND + START_NUM + "=" + info.startNum + AND + END_NUM + "=" + info.endNum
                + AND + SORT + "=" + info.sort;

        if (!CommonUtils.isAccountInfoMissing(context)) {
            url = url + AND + USER_ID + "=" + ps.getUserId();
        }

        CommonUtils.logRequest("products", url, ps, null);
        return url;
    }

    /**
     * productId becomes the path segment, so 345 yields ".../video/product/345?access_token=...".
     * This is the one catalogue builder that asks for getSecureStoreUrl(true).
     */
    public static String buildProductUrl(Context context, PreferenceStore ps, int productId) {
        String url = ps.getSecureStoreUrl(true) + "/video/product/" + productId + "?" + ACCESS_TOKEN + "="
                + ps.getAccessToken() + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId() + AND
                + RATING_LEVEL + "=" + ps.getRatingLevel() + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        if (!CommonUtils.isAccountInfoMissing(context)) {
            url = url + AND + USER_ID + "=" + ps.getUserId();
        }

        CommonUtils.logRequest("product", url, ps, null);
        return url;
    }

    /**
     * Takes no Context, so it never adds userId, and it sends no deviceUid. title becomes a path
     * segment: "new" gives "/video/category/new/featured?...". startNum and endNum are written as
     * decimal ints.
     */
    public static String buildFeaturedUrl(PreferenceStore ps, String title, int startNum, int endNum) {
        String url = ps.getSecureStoreUrl(false) + VIDEO_CATEGORY + title + FEATURED + "?" + ACCESS_TOKEN + "="
                + ps.getAccessToken() + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + RATING_LEVEL + "=" + ps.getRatingLevel() + AND + LANGUAGE_CODE + "="
                + ps.getLanguageCode() + AND + START_NUM + "=" + startNum + AND + END_NUM + "=" + endNum;

        CommonUtils.logRequest("featured", url, ps, null);

        return url;
    }

    /**
     * Sends endNum but no startNum. For example, endNum 50 puts "&endNum=50" just before the
     * optional userId. productTypeCode is inserted without a check, as in buildCategoriesUrl.
     */
    public static String buildAllProductsUrl(Context context, PreferenceStore ps, String productTypeCode, int endNum) {
        String url = ps.getSecureStoreUrl(false) + "/video/products/" + ALL + "?" + ACCESS_TOKEN + "="
                + ps.getAccessToken() + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId()
                + AND + PRODUCT_TYPE_CODE + "=" + productTypeCode + AND + RATING_LEVEL + "=" + ps.getRatingLevel()
                + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode() + AND + END_NUM + "=" + endNum;

        if (!CommonUtils.isAccountInfoMissing(context)) {
            url = url + AND + USER_ID + "=" + ps.getUserId();
        }

        CommonUtils.logRequest("products/all", url, ps, null);
        return url;
    }
}
