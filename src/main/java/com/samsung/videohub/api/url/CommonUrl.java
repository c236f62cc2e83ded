/*
 * Builds the request URLs for the video store from values held in ServiceSettings. One URL is a
 * location lookup rooted at the default store address. The other is a store-data request rooted at
 * the base returned by getStoreUrl(false). Each method reads the settings afresh on every call and
 * joins the query string by plain concatenation, applying no encoding of its own. It then logs the
 * finished URL through CommonUtil.logRequest and returns it.
 */
package com.samsung.videohub.api.url;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

public class CommonUrl {

    /**
     * Describes the client by device model, app version code and OS release, then appends carrier,
     * line and device identifiers when present. It never returns null: the base from
     * getDefaultStoreUrl is not null-checked, so a missing base would appear as the text null.
     */
    public static String getLocationMediaStoreUrl(final Context context,
            ServiceSettings serviceSettings) {

        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // Stays null if the lookup of this app's own package fails. The error is logged and the
        // version part becomes the text null, e.g. clientVer=null_Android_9, instead of aborting.
        // With versionCode 1234 on release 9 the result is clientVer=1234_Android_9.
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtil.logError("EGVideoAPP", e.getMessage());
        }

        String url = serviceSettings.getDefaultStoreUrl()
                + "?deviceId=" + serviceSettings.getModelWithSalesCode()
                + "&clientVer=" + ((pi == null) ? "null" : pi.versionCode)
                + "_Android_" + Build.VERSION.RELEASE;

        // MCC and MNC are sent only as a pair. If either is null or empty, e.g. MCC 310 with an
        // empty MNC, neither is appended.
        if (serviceSettings.getRequestMcc() != null
                && !serviceSettings.getRequestMcc().equals("")
                && serviceSettings.getRequestMnc() != null
                && !serviceSettings.getRequestMnc().equals("")) {

            url += "&mcc=" + serviceSettings.getRequestMcc();
            url += "&mnc=" + serviceSettings.getRequestMnc();
        }

        if (serviceSettings.getLineNumber() != null
                && !serviceSettings.getLineNumber().equals("")) {
            url += "&msisdn=" + serviceSettings.getLineNumber();
        }

        if (serviceSettings.getDeviceUid() != null
                && !serviceSettings.getDeviceUid().equals("")) {
            url += "&deviceUid=" + serviceSettings.getDeviceUid();
        }

        CommonUtil.logRequest("LocationMediaStore", url);
        return url;
    }

    public static String getStoreDataUrl(ServiceSettings serviceSettings) {
        // Returns null when no store base is available, so callers must check before requesting.
        // Otherwise every field is appended even if null, which Java concatenation writes as the
        // text null.
        String result = null;


        if (serviceSettings.getStoreUrl(false) == null) {
            return result;
        }

        result = serviceSettings.getStoreUrl(false)
               + "/common/storeData"
               + "?access_token=" + serviceSettings.getCachedValue()
               + "&shopId=" + serviceSettings.getShopId()
               + "&channelId=" + serviceSettings.getChannelId()
               + "&deviceId=" + serviceSettings.getModelWithSalesCode()
               + "&deviceUid=" + serviceSettings.getDeviceUid()
               + "&languageCode=" + serviceSettings.getLanguageCode();

        CommonUtil.logRequest("storeData", result);
        return result;
    }
}
