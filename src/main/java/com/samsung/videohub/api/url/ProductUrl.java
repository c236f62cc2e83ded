/*
 * Builds the catalogue URLs for the store: categories, product lists, single products, featured
 * and favourite lists, related titles, cast and photo data, and reviews. Every method first asks
 * ServiceSettings for a store base and returns null when there is none. It then concatenates the
 * cached access token, shop, channel, device model and request-specific values, logs the URL under
 * a fixed tag and returns it. The single-product URL uses getStoreUrl(true), and all other methods
 * here use getStoreUrl(false). Several methods append userId only when
 * CommonUtil.shouldRefreshSession returns false, so the same arguments can yield URLs with or
 * without a user.
 */
package com.samsung.videohub.api.url;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProductUrl {
    
    /**
     * The home type filter is appended only when non-empty. userId is added only when
     * shouldRefreshSession(context) is false, so the result depends on session state as well as on
     * the arguments.
     */
    public static String getMainCategoriesUrl (Context context,
                    final ServiceSettings serviceSettings,
                    final String mainCategoriesHomeType) {
        
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/categories/MAIN"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode();

        if (mainCategoriesHomeType != null
                && !mainCategoriesHomeType.equals("")) {
            result += "&homeType=" + mainCategoriesHomeType;
        }

        if (!CommonUtil.shouldRefreshSession(context)) {
            result += "&userId=" + serviceSettings.getUserId();
        }

        CommonUtil.logRequest("MAIN", result);
        return result;
    }

    /**
     * productTypeCode is appended unconditionally, so a null code is sent as the text null. No
     * userId is ever included here.
     */
    public static String getCategoriesUrl (Context context,
                    final ServiceSettings serviceSettings, final String productTypeCode) {
        
        String result = null;



        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/categories"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&productTypeCode=" + productTypeCode
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&deviceUid=" + serviceSettings.getDeviceUid();

        CommonUtil.logRequest("categories", result);
        return result;
    }

    /**
     * Paging, sort and category come from productsInfo, which must be non-null because its fields
     * are read directly. E.g. categoryId 7 with startNum 1, endNum 20 gives
     * /category/7/products?...&startNum=1&endNum=20. userId follows the same session rule as the
     * main categories URL.
     */
    public static String getProductsUrl (Context context,
                    final ServiceSettings serviceSettings,
                    final CommonStructure.ProductsRequestInfo productsInfo) {
        
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }
        
        result = serviceSettings.getStoreUrl(false)
               + "/category/" + productsInfo.categoryId + "/products"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&categoryType=" + productsInfo.categoryType
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode()
               + "&startNum=" + productsInfo.startNum
               + "&endNum=" + productsInfo.endNum
               + "&sort=" + productsInfo.sort;

        if (!CommonUtil.shouldRefreshSession(context)) {
            result += "&userId=" + serviceSettings.getUserId();
        }

        CommonUtil.logRequest("products", result);
        return result;
    }

    /**
     * This is the only URL in this class built on getStoreUrl(true). Optional parts are added in a
     * fixed order: user, device uid, click log, episode order, carrier pair and then the episode
     * range. Each optional part is appended only when its own condition holds.
     */
    public static String getProductUrl (Context context,
                    ServiceSettings serviceSettings, final int productId,
                    final String clickLogUrl, final String episodeDisplayOrder,
                    final int episodeStartNumber, final int episodeEndNumber) {
        String result = null;
        String mcc = null;
        String mnc = null;


        if (serviceSettings.getStoreUrl(true) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(true)
               + "/product/" + productId
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode();

        if (!CommonUtil.shouldRefreshSession(context)) {
            result += "&userId=" + serviceSettings.getUserId();
        }

        // Only null is filtered out here. An empty device uid is still sent as deviceUid= with no
        // value.
        if (serviceSettings.getDeviceUid() != null) {
            result += "&deviceUid=" + serviceSettings.getDeviceUid();
        }
        
        // The click-log URL is itself a URL, so it is percent-encoded in UTF-8 to keep its own ?
        // and & from splitting this query; e.g. "a b&c" becomes a+b%26c. If encoding throws, the
        // error is logged and the parameter is simply omitted.
        if (clickLogUrl != null && clickLogUrl.length() > 0) {
            try {
                String rearrangeClickLogUrl = URLEncoder.encode(clickLogUrl, "UTF-8");
                result += "&clickLogUrl=" + rearrangeClickLogUrl;
            } catch (UnsupportedEncodingException e) {
                CommonUtil.logError("EGVideoAPP", e.getMessage(), e);
            }
        }

        // Options
        if (!CommonUtil.isEmptyString(episodeDisplayOrder)) {
            result += "&episodeDisplayOrder=" + episodeDisplayOrder;
        }

        mcc = serviceSettings.getRequestMcc();
        mnc = serviceSettings.getRequestMnc();

        // As in the location URL, MCC and MNC travel only together; one null or empty value
        // suppresses both.
        if (mcc != null
                && !mcc.equals("")
                && mnc != null
                && !mnc.equals("")) {
            result += "&mcc=" + mcc;
            result += "&mnc=" + mnc;
        }

        // -1 marks an unset bound, and the range is sent only when both bounds are set. For
        // example, start 0 with end -1 adds neither startNum nor endNum.
        if (episodeStartNumber != -1 && episodeEndNumber != -1) {
            result += "&startNum=" + episodeStartNumber;
            result += "&endNum=" + episodeEndNumber;
        }

        CommonUtil.logRequest("product", result);
        return result;
    }
    
    /**
     * The home type argument is sent as productTypeCode, unfiltered, and itemCount becomes endNum
     * with no startNum. For example, itemCount 20 yields endNum=20. No userId is added.
     */
    public static String getAllProductsUrl (Context context,
                    final ServiceSettings serviceSettings, final String mainCategoriesHomeType,
                    final int itemCount) {
        
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/products/all"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&productTypeCode=" + mainCategoriesHomeType
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode()
               + "&endNum=" + itemCount;

        CommonUtil.logRequest("products/all", result);
        return result;
    }

    /**
     * Like the products URL, but the path ends in featuredAll, deviceUid is always included, and
     * no sort or category type is sent. productsInfo must be non-null.
     */
    public static String getFeaturedAllUrl (Context context,
                    final ServiceSettings serviceSettings,
                    final CommonStructure.ProductsRequestInfo productsInfo) {
        
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/category/" + productsInfo.categoryId + "/featuredAll"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&deviceUid=" + serviceSettings.getDeviceUid()
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode()
               + "&startNum=" + productsInfo.startNum
               + "&endNum=" + productsInfo.endNum;

        if (!CommonUtil.shouldRefreshSession(context)) {
            result += "&userId=" + serviceSettings.getUserId();
        }

        CommonUtil.logRequest("makeRequestFeaturedAll", result);
        return result;
    }

    /**
     * Takes no Context, so userId is always appended rather than gated on the session. first and
     * end map to startNum and endNum, and no language code is sent.
     */
    public static String getFavoritesListUrl (final ServiceSettings serviceSettings,
                    final int first, final int end) {
        
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/products/favorites"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&userId=" + serviceSettings.getUserId()
               + "&startNum=" + first
               + "&endNum=" + end
               + "&ratingLevel=" + serviceSettings.getRatingLevel();

        CommonUtil.logRequest("FavoritesList", result);
        return result;
    }

    /**
     * The related count is fixed at 10. The device uid comes from getUrlEncodedDeviceUid, unlike
     * the raw getDeviceUid used elsewhere. The content-based flag is appended only when it is
     * non-empty.
     */
    public static String getRelatedContentsUrl (Context context,
                    ServiceSettings serviceSettings,
                    final int productId, final String contentBasedOnly) {
        
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/products/relatedContents"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&deviceUid" + "=" + serviceSettings.getUrlEncodedDeviceUid()
               + "&productId=" + productId
               + "&relatedCount=10"
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode();

        if (!CommonUtil.shouldRefreshSession(context)) {
            result += "&userId=" + serviceSettings.getUserId();
        }

        if (contentBasedOnly != null && contentBasedOnly.length() > 0) {
            result += "&contentbasedOnly=" + contentBasedOnly;
        }

        CommonUtil.logRequest("RelatedContents", result);
        return result;
    }

    /**
     * Both image size ids are appended as given, so a null is sent as the text null.
     */
    public static String getProductPhotoCastUrl (Context context,
                    final ServiceSettings serviceSettings, final int productId,
                    final String photoImageSizeId, final String castImageSizeId) {
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/product/" + productId + "/productPhotoCast"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode()
               + "&photoImageSizeId=" + photoImageSizeId
               + "&castImageSizeId=" + castImageSizeId;

        CommonUtil.logRequest("ProductPhotoCast", result);
        return result;
    }
    
    /**
     * resultSetCode is a path segment. Note the mapping: castImageSizeId fills imageSizeId and
     * otherImageSizeId fills posterImageSizeId, in the reverse order of the parameter list.
     */
    public static String getResponseCastUrl (Context context,
                    final ServiceSettings serviceSettings, final String resultSetCode,
                    final int productId, final int startNumber, final int endNumber,
                    final String otherImageSizeId, final String castImageSizeId) {
        
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/product/cast/" + resultSetCode
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&productId=" + productId
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode()
               + "&startNum=" + startNumber
               + "&endNum=" + endNumber
               + "&imageSizeId=" + castImageSizeId
               + "&posterImageSizeId=" + otherImageSizeId;

        CommonUtil.logRequest("makeResponseCast", result);
        return result;
    }

    /**
     * This sends paging and rating level but never a userId.
     */
    public static String getProductReviewUrl (Context context,
                    final ServiceSettings serviceSettings, final int productId,
                    final int startNumber, final int endNumber) {
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/product/" + productId + "/productReview"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode()
               + "&startNum=" + startNumber
               + "&endNum=" + endNumber;

        CommonUtil.logRequest("makeResponseProductReview", result);
        return result;
    }

    /**
     * Unlike the product review URL, this omits ratingLevel and adds userId under the session
     * rule; the path is /product/{id}/userReviews.
     */
    public static String getUserReviewsUrl (Context context,
                    ServiceSettings serviceSettings, final int productId,
                    final int startNumber, final int endNumber) {
        
        String result = null;

        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/product/" + productId
               + "/userReviews"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&languageCode=" + serviceSettings.getLanguageCode()
               + "&startNum=" + startNumber
               + "&endNum=" + endNumber;

        if (!CommonUtil.shouldRefreshSession(context)) {
            result += "&userId=" + serviceSettings.getUserId();
        }

        CommonUtil.logRequest("makeResponseUserReviews", result);
        return result;
    }
}
