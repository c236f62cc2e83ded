/*
 * Builds URLs for endpoints that apply to the whole store: a location lookup against
 * ps.getServerUrl(), plus store data, EULA and help pages under the secure store URL. The location
 * builder is the only one that uses the Android Context, which it needs to read the app version
 * code, the OS release and the network state. The other builders only join PreferenceStore values.
 * Every builder logs its URL through CommonUtils.logRequest before returning it.
 */
package com.samsung.videohub.urls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;

public class CommonUrlBuilder {
    private final static String AND = "&";

    private final static String QUESTION = "?";

    private final static String ACCESS_TOKEN = "access_token";

    private final static String LANGUAGE_CODE = "languageCode";

    private final static String CHANNEL_ID = "channelId";

    private final static String SHOP_ID = "shopId";

    private final static String DEVICE_ID = "deviceId";

    private final static String DEVICE_UID = "deviceUid";

    private final static String TYPE_CODE = "typeCode";

    private final static String EMAIL = "email";

    private final static String STORE_DATA_URI = "/common/storeData";

    private final static String EULA_URI = "/common/eula";

    private final static String HELP_URI = "/common/help";

    private final static String SCREEN_ID = "screenId";

    /**
     * Unlike the other keys this field is not final, and buildLocationMediaStoreUrl reads its
     * value each time it runs.
     */
    private static String CLIENT_VERSION = "clientVer";

    private final static String DEVICE_LANGUAGE_CODE = "deviceLanguageCode";

    private final static String MOBILE_NETWORK_CODE = "mnc";

    private final static String MOBILE_COUNTRY_CODE = "mcc";

    private final static String CSC = "csc";

    /**
     * Targets ps.getServerUrl() instead of the secure store URL and sends no access token, shop or
     * channel. It identifies only the device, the client build and the device language, and adds
     * carrier and sales codes when it has them.
     */
    public static String buildLocationMediaStoreUrl(Context context, PreferenceStore ps) {

        String clientVersion = "";
        String osVersion = "";
        PackageInfo packageInfo = null;

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        try {
            // Flag 0 requests no extra package data; only versionCode is read afterwards.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtils.logErrorMessage("VideoHubAPP", e.getMessage());
        }

        // clientVer joins the version code, "Android" and the OS release with underscores:
        // versionCode 120 on release "9" gives "120_Android_9".
        clientVersion = "" + packageInfo.versionCode;
        osVersion = Build.VERSION.RELEASE;

        String url = ps.getServerUrl() + QUESTION + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "="
                + ps.getUrlEncodedDeviceId() + AND + CLIENT_VERSION + "=" + clientVersion + "_" + "Android" + "_"
                + osVersion + AND + DEVICE_LANGUAGE_CODE + "=" + ps.getLanguage();

        // Any non-null account name is appended, including an empty one.
        String email = ps.getSamsungAccountName();
        if (email != null) {
            url = url + AND + EMAIL + "=" + email;
        }

        // mcc and mnc are added together or not at all. Both must be non-null and non-empty, and
        // CommonUtils.isNetworkUsable must report a usable network.
        if (CommonUtils.isNetworkUsable(context) && ps.getMobileCountryCode() != null
                && !ps.getMobileCountryCode().equals("") && ps.getMobileNetworkCode() != null
                && !ps.getMobileNetworkCode().equals("")) {
            url = url + AND + MOBILE_COUNTRY_CODE + "=" + ps.getMobileCountryCode()
                    + AND + MOBILE_NETWORK_CODE + "=" + ps.getMobileNetworkCode();
        }

        // csc is appended only when the sales code is non-null and non-empty.
        if (ps.getSalesCode() != null && !ps.getSalesCode().equals("")) {
            url = url + AND + CSC + "=" + ps.getSalesCode();
        }

        CommonUtils.logRequest("LocationMediaStore", url, ps, null);
        return url;
    }

    public static String buildStoreDataUrl(PreferenceStore ps) {
        String url = ps.getSecureStoreUrl(false) + STORE_DATA_URI + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId()
                + AND + DEVICE_ID + "=" + ps.getDeviceModel() + AND + DEVICE_UID + "=" + ps.getUrlEncodedDeviceId()
                + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        CommonUtils.logRequest("storeData", url, ps, null);
        return url;
    }

    /**
     * typeCode is inserted as given. This URL and the help URL carry no device fields, only access
     * token, shop, channel and language.
     */
    public static String buildEulaUrl(PreferenceStore ps, String typeCode) {
        String url = ps.getSecureStoreUrl(false) + EULA_URI + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId() + AND
                + TYPE_CODE + "=" + typeCode + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        CommonUtils.logRequest("eula", url, ps, null);
        return url;
    }

    /**
     * screenId is inserted unchecked, so a null shows up as the text "null".
     */
    public static String buildHelpUrl(PreferenceStore ps, String screenId) {
        String url = ps.getSecureStoreUrl(false) + HELP_URI + "?" + ACCESS_TOKEN + "=" + ps.getAccessToken()
                + AND + SHOP_ID + "=" + ps.getShopId() + AND + CHANNEL_ID + "=" + ps.getChannelId() + AND
                + SCREEN_ID + "=" + screenId + AND + LANGUAGE_CODE + "=" + ps.getLanguageCode();

        CommonUtils.logRequest("help", url, ps, null);
        return url;
    }
}
