/*
 * Builds member-account URLs against the store base returned by getStoreUrl(true). They carry the
 * cached access token, shop, channel, device model and language taken from ServiceSettings. Both
 * methods return null when that base is missing, and otherwise log the concatenated URL and return
 * it.
 */
package com.samsung.videohub.api.url;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

public class MemberUrl {
    
    /**
     * The user id from settings takes precedence, and the id argument is only a fallback. When
     * both are null the method returns null before the store base is even checked.
     */
    public static String getMyPaymentMethodsUrl (ServiceSettings serviceSettings, final String id) {
        String result = null;
        String userId = null;

        userId = serviceSettings.getUserId();
        if (userId == null) {
            userId = id;
            if (userId == null) {
                return result;
            }
        }
        
        if (serviceSettings.getStoreUrl(true) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(true)
               + "/member/myPaymentMethods"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&userId=" + userId
               + "&languageCode=" + serviceSettings.getLanguageCode();

        CommonUtil.logRequest("myPaymentMethods", result);
        return result;
    }
    
    /**
     * Unlike the payment-methods URL, this uses the id argument directly with no settings lookup.
     * A null id or method is written as the text null, and method is appended without encoding.
     */
    public static String getDeviceDomainHardeningUrl (ServiceSettings serviceSettings, 
            final String method, final String id) {
        String result = null;

        if (serviceSettings.getStoreUrl(true) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(true)
               + "/member/method/deviceDomainHardening"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&userId=" + id
               + "&deviceUid=" + serviceSettings.getDeviceUid()
               + "&method=" + method
               + "&languageCode=" + serviceSettings.getLanguageCode();

        CommonUtil.logRequest("deviceDomainHardening", result);
        return result;
    }
}
