/*
 * Builds URLs for the user's purchase details and media library, rooted at getStoreUrl(true). Both
 * read token, shop, channel, user, device, rating level and language from ServiceSettings on each
 * call. Both return null when the base is missing, and otherwise log the result with
 * CommonUtil.logRequest.
 */
package com.samsung.videohub.api.url;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

public class MyMediaUrl {

    /**
     * playId becomes a path segment, e.g. 42 gives /member/myPurchase/42?access_token=... The
     * userId is always included, and appears as the text null if settings hold none.
     */
    public static String getMyPurchaseUrl (ServiceSettings serviceSettings,
 final long playId) {
        String result = null;

        if (serviceSettings.getStoreUrl(true) == null) {
            return result;
        }
        
        result = serviceSettings.getStoreUrl(true)
               + "/member/myPurchase/" + playId
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&userId=" + serviceSettings.getUserId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&deviceUid=" + serviceSettings.getDeviceUid()
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode();

        CommonUtil.logRequest("myPurchase", result);
        return result;
    }

    public static String getMyMediaUrl (ServiceSettings serviceSettings,
 final String availablePlayType) {
        String result = null;

        if (serviceSettings.getStoreUrl(true) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(true)
               + "/member/myMedia"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&deviceUid=" + serviceSettings.getDeviceUid()
               + "&userId=" + serviceSettings.getUserId()
               + "&ratingLevel=" + serviceSettings.getRatingLevel()
               + "&languageCode=" + serviceSettings.getLanguageCode();

        // groupCode is the only optional parameter. A null or empty play type leaves it off
        // entirely rather than sending an empty value.
        if (availablePlayType != null && !availablePlayType.equals("")) {
            result += "&groupCode=" + availablePlayType;
        }

        CommonUtil.logRequest("myMedia", result);
        return result;
    }
}
