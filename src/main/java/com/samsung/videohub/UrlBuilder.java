package com.samsung.videohub;

import android.content.Context;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

/**
 * Builds the how-to-use page address of the store server for one shop. The store URL is the one
 * saved by the last store discovery, or the default store URL before the first one.
 */
public class UrlBuilder {

    public static String buildHowToUseUrl(Context context, String shopId) {
        ServiceSettings settings = ServiceSettings.getInstance(context);
        String storeUrl = settings.getStoreUrl(false);
        if (storeUrl == null) {
            storeUrl = settings.getDefaultStoreUrl();
        }
        String url = storeUrl + "/common/help?shopId=" + shopId
                + "&channelId=" + settings.getChannelId()
                + "&screenId=howToUse"
                + "&languageCode=" + settings.getLanguageCode();

        CommonUtil.logRequest("howToUse", url);
        return url;
    }
}
