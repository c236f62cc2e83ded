/*
 * Holds device, network, account and store settings used to build server requests. These are
 * filled once at construction from the telephony service, system properties and saved settings.
 * Most setters write both the field and a named setting through CommonUtils.saveSetting. Several
 * getters load lazily from settings while the field still holds its unset value: null, or -1 for
 * the rating level. The constructor also derives a device id, falling back through other hardware
 * sources in debug builds, and keeps it encrypted and URL-encoded. Purchase lock state is saved as
 * JSON, re-read on each query, and returns to zero once its period passes.
 */
package com.samsung.videohub.contentProvider;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.SessionState;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.response.VideoHubResponseParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;

public class PreferenceStore {

    private final int apiLevel;

    private String salesCode;

    private String defaultStoreUrl;

    private String accessToken;

    private String storeUrl;

    private String deviceModel;

    private String deviceId;

    private String shopId;

    private String subscriberId;

    private String channelId;

    private String phoneNumber;

    private String countryCode;

    /**
     * -1 means not yet loaded; getRatingLevel then reads the saved value.
     */
    private int ratingLevel;

    private String languageCode;

    private String shopTimeZone;

    private String osVersion;

    private String mobileNetworkCode;

    private String mobileCountryCode;

    private String appVersion;

    private String httpUserAgent;

    private String userToken;
    private String refreshToken;
    private String samsungAccount;
    private String userId;
    private int blackListCheck;

    /**
     * Epoch milliseconds until which sign-in is not required; 0 means no grace period is set.
     */
    private long noSignInTime;

    static Timer timer = null;

    /**
     * Epoch milliseconds of the last my-media update, as saved by updateMyMediaTime.
     */
    private long myMediaLastUpdated;

    /**
     * Encrypted device id as text. It stays null if encryption failed in the constructor.
     */
    private String encodedDeviceId;

    private String urlEncodedDeviceId;

    private Context appContextHolder;

    private String currencyUnit;

    private String migrationYn;

    private String domainSupportYn;

    /**
     * Cached lock record. getPurchaseLockState replaces it with the saved record on every call.
     */
    private CommonStructure.PlaybackPosition purchaseLockState;

    private String syncState;

    private String forceUpgradeYn;

    private String upgradeMarket;

    private String remoteAddress;

    private String locale;

    private String tvShowYn;

    private String downloadNetwork;

    private String trailerDownloadNetwork;

    private String trailerPopupYn;

    private String trailerPopupMsg;

    private String language;

    /**
     * When dummy is non-null in a non-debug build, it overrides the network codes, model and
     * device id read from the device.
     */
    public PreferenceStore(Context ctx, CommonStructure.DeviceConfig dummy) {
        apiLevel = 14;
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        defaultStoreUrl = "http://hub.mediastore.example/store/common/store";
        // Not loaded from settings here, so it stays null until setStoreUrl is called on this
        // instance.
        storeUrl = null;

        accessToken = null;
        salesCode = SystemProperties.get("ro.csc.sales_code");
        deviceModel = Build.MODEL;
        // These three models get the sales code appended, so model M with code C becomes M_C.
        // Every other model keeps Build.MODEL.
        if ("SCH-I500".equals(deviceModel) || "SCH-I800".equals(deviceModel) || "SCH-I905".equals(deviceModel)) {
            deviceModel = Build.MODEL + "_" + salesCode;
        } else {
            deviceModel = Build.MODEL;
        }
        String networkOperator = null;
        String number = "5555550002";
        // Telephony reads need permissions. A SecurityException sets the device id, subscriber id,
        // number and operator to null.
        try {
            networkOperator = telephonyManager.getNetworkOperator();
            deviceId = telephonyManager.getDeviceId();
            subscriberId = telephonyManager.getSubscriberId();
            number = telephonyManager.getLine1Number();

            // Outside debug builds, a missing line number is replaced by the built-in default. In
            // debug builds it can stay null.
            if (!AppConfig.isDebug) {
                if (number == null) {
                    number = "5555550002";
                }
            }
        } catch (SecurityException s) {
            deviceId = null;
            subscriberId = null;
            number = null;
            networkOperator = null;
        }

        phoneNumber = number;
        // The operator string is split with the first three characters as country code and the
        // rest as network code, so 12345 gives 123 and 45. A null or empty operator leaves both
        // codes null.
        if (networkOperator == null || networkOperator.length() == 0) {
            mobileCountryCode = null;
            mobileNetworkCode = null;
        } else {
            mobileCountryCode = networkOperator.substring(0, 3);
            mobileNetworkCode = networkOperator.substring(3);
            // Either of these values clears both codes, the same as an empty operator.
            if (mobileCountryCode.equals("FFF") || mobileNetworkCode.equals("FF")) {
                mobileCountryCode = null;
                mobileNetworkCode = null;
            }
        }
        shopId = null;
        channelId = null;
        ratingLevel = -1;
        countryCode = null;
        shopTimeZone = null;
        languageCode = null;
        osVersion = Build.VERSION.RELEASE;
        appVersion = SessionState.getStateText();
        // Read from a JVM system property, so it is null when that property is unset.
        httpUserAgent = System.getProperty("HTTPCLIENTPOOL_UA");

        // Tokens, account and user id come straight from saved settings and stay null when never
        // saved.
        userToken = CommonUtils.loadSetting(ctx, "user_token");
        refreshToken = CommonUtils.loadSetting(ctx, "refresh_token");
        samsungAccount = CommonUtils.loadSetting(ctx, "samsung_account");

        userId = CommonUtils.loadSetting(ctx, "user_id");
        // Starts at -1 on every construction; the saved black-list value is not read back.
        blackListCheck = -1;
        noSignInTime = 0L;

        domainSupportYn = null;

        // Resolved once here; getRemoteAddress returns this value without re-reading the file.
        remoteAddress = resolveRemoteAddress(ctx);

        syncState = null;
        locale = null;

        // A missing or empty saved value means 0. Otherwise the text is parsed as a decimal long,
        // so a stored 600000 becomes 600000.
        String lastUpdated = CommonUtils.loadSetting(ctx, "mymedia_last_updated");
        if (lastUpdated == null) {
            myMediaLastUpdated = 0L;
        } else if (lastUpdated.equals("")) {
            myMediaLastUpdated = 0L;
        } else {
            myMediaLastUpdated = Long.valueOf(lastUpdated);
        }
        // The sign-in grace time is read with the same rule as the last-updated time.
        lastUpdated = CommonUtils.loadSetting(ctx, "no_sign_in_time");
        if (lastUpdated == null) {
            noSignInTime = 0L;
        } else if (lastUpdated.equals("")) {
            noSignInTime = 0L;
        } else {
            long time = Long.valueOf(lastUpdated);
            noSignInTime = time;
        }

        // Non-debug builds take dummy values when given. Debug builds instead replace unusable
        // device ids from other sources. The two paths never both run.
        if (!AppConfig.isDebug) {
            if (dummy != null) {
                mobileCountryCode = dummy.mcc;
                mobileNetworkCode = dummy.mnc;
                deviceModel = dummy.deviceId;
                deviceId = dummy.deviceUid;
            }
        } else {
            WifiManager wifiMan = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String macAddr = wifiInf.getMacAddress();

            if (deviceId == null || (deviceId != null && deviceId.equals("0")) || (deviceId != null && deviceId.equals("12345678"))
                    || (deviceId != null && deviceId.equals("004999010640000")) || (deviceId != null && deviceId.equals("B0000000"))
                    || (deviceId != null && deviceId.equals("00000000000000")) || (deviceId != null && deviceId.equals("000000000000000"))
                    || (deviceId != null && deviceId.equals("0000000000000000"))) {

                // placeholder device id: fall back to a hardware serial
                deviceId = CommonUtils.readCpuSerial();

                // no usable serial: try the device serial
                if (deviceId.equals("0000000000000000")) {
                    deviceId = CommonUtils.getSerialNumber(ctx);

                    // still unknown: use the Wi-Fi MAC address
                    if (deviceId.equals("unknown")) {
                        if (macAddr == null) {
                            deviceId = "1002";
                        } else {
                            // Colons are stripped, so a value a1:b2 becomes a1b2.
                            deviceId = macAddr.replaceAll(":", "");
                        }
                    }
                }

                // known bad serial: use the Wi-Fi MAC address
                else if (deviceId.equals("303001201202032f")) {

                    if (macAddr == null) {
                        deviceId = "1002";
                    } else {
                        deviceId = macAddr.replaceAll(":", "");
                    }
                }

            }

            if (deviceId == null) {
                deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        // A failure in either step is only printed. encodedDeviceId is set only if encryption
        // succeeded, and urlEncodedDeviceId only if URL encoding also succeeded.
        DeviceUidCipher cipher = new DeviceUidCipher();
        try {
            encodedDeviceId = cipher.encodeToString(cipher.encrypt(deviceId));
            urlEncodedDeviceId = URLEncoder.encode(encodedDeviceId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        appContextHolder = ctx;

        // Taken from the app resources' locale at construction and not refreshed afterwards.
        language = appContextHolder.getResources().getConfiguration().locale.getLanguage();

    }

    public String getServerUrl() {
        // Order of precedence is the system property, then the staging flag, then the
        // custom-config flag, then the default. A non-empty property value R yields R followed by
        // the fixed store path.
        String url = defaultStoreUrl;
        // The store server replacement (stubs/server): -Dvideohub.store.root=http://127.0.0.1:8480
        String root = System.getProperty("videohub.store.root");
        if (root != null && root.length() > 0) {
            url = root + "/store/common/store";
        } else if (AppConfig.useStagingServer) {
            url = "http://stg-pvt.mediastore.example/store/common/store";
        } else if (AppConfig.isCustomConfig) {
            url = "http://stg-msc.mediastore.example/store/common/store";
        }

        return url;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
        CommonUtils.saveSetting(appContextHolder, "store_url", storeUrl);
    }

    /**
     * returns the store URL, switched to https when {@code secure} is set
     */
    public String getSecureStoreUrl(boolean secure) {
        String url = storeUrl;
        if (storeUrl != null && secure && storeUrl.startsWith("http://")) {
            url = "https://" + storeUrl.substring("http://".length());
        }
        return url;
    }

    /**
     * Held only in memory; unlike most setters here it is not saved.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEncodedDeviceId() {
        return encodedDeviceId;
    }

    public String getUrlEncodedDeviceId() {
        return urlEncodedDeviceId;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public String getMobileNetworkCode() {
        return mobileNetworkCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSalesCode() {
        return salesCode;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
        CommonUtils.saveSetting(appContextHolder, "shop_id", shopId);
    }

    public String getShopId() {
        return shopId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
        CommonUtils.saveSetting(appContextHolder, "channel_id", channelId);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setRatingLevel(int ratingLevel) {
        this.ratingLevel = ratingLevel;
        CommonUtils.saveSetting(appContextHolder, "rating_level", Integer.toString(this.ratingLevel));
    }

    public int getRatingLevel() {
        // A value of -1, including one stored through setRatingLevel(-1), triggers a reload. An
        // absent or empty setting leaves -1, and Integer.parseInt throws on non-numeric saved
        // text.
        if (ratingLevel == -1) {
            String level = CommonUtils.loadSetting(appContextHolder, "rating_level");
            if (level != null && level.length() > 0) {
                ratingLevel = Integer.parseInt(level);
            }
        }
        return ratingLevel;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        CommonUtils.saveSetting(appContextHolder, "country_code", countryCode);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setShopTimeZone(String shopTimeZone) {
        this.shopTimeZone = shopTimeZone;
        CommonUtils.saveSetting(appContextHolder, "shop_time_zone", shopTimeZone);
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        CommonUtils.saveSetting(appContextHolder, "language_code", languageCode);
    }

    public String getLanguageCode() {
        // While the field is null, each call reads the setting again, until a non-null value is
        // found or set.
        if (languageCode == null) {
            languageCode = CommonUtils.loadSetting(appContextHolder, "language_code");
        }
        return languageCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getHttpUserAgent() {
        return httpUserAgent;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
        CommonUtils.saveSetting(appContextHolder, "user_token", userToken);
    }

    public String getUserToken() {
        return userToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        CommonUtils.saveSetting(appContextHolder, "refresh_token", refreshToken);
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setSamsungAccount(String samsungAccount) {
        this.samsungAccount = samsungAccount;
        CommonUtils.saveSetting(appContextHolder, "samsung_account", samsungAccount);
    }

    public String getSamsungAccount() {
        return samsungAccount;
    }

    public void setUserId(String userId) {
        // Goes through the check, so switching to another user clears my-media data.
        setUserIdWithCheck(userId, false);
    }

    public void setUserIdWithCheck(String userId, boolean force) {
        // Without force, a null id clears my-media data, and so does a non-null id that differs
        // from a non-null current one. A first id after null, or the same id, keeps the data.
        // force skips the check entirely.
        if (!force) {
            MyMediaDatabase db = MyMediaDatabase.getInstance(appContextHolder);
            if (userId == null) {
                db.clearMyMedia();
            } else if (this.userId != null) {
                if (!this.userId.equals(userId)) {
                    db.clearMyMedia();
                }
            }
        }
        this.userId = userId;
        CommonUtils.saveSetting(appContextHolder, "user_id", this.userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setBlackListCheck(int blackListCheck) {
        this.blackListCheck = blackListCheck;
        CommonUtils.saveSetting(appContextHolder, "black_list_check", Integer.toString(blackListCheck));
    }

    /**
     * Returns -1 until setBlackListCheck runs on this instance, because the constructor does not
     * load the saved value.
     */
    public int getBlackListCheck() {
        return blackListCheck;
    }

    public void setMigrationYn(String migrationYn) {
        this.migrationYn = migrationYn;
        CommonUtils.saveSetting(appContextHolder, "migration_yn", migrationYn);
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
        CommonUtils.saveSetting(appContextHolder, "currency_unit", currencyUnit);
    }

    /**
     * Setting 0 makes isSignInRequired return true again (unless the logging flag is on).
     */
    public void clearNoSignInTime() {
        noSignInTime = 0L;
        CommonUtils.saveSetting(appContextHolder, "no_sign_in_time",
                Long.toString(noSignInTime));
    }

    public void setNoSignInTime(int minutes) {
        // Grace period in minutes from now: 5 gives now + 300000 ms. The int product 60000 *
        // minutes overflows above 35791 minutes.
        noSignInTime = System.currentTimeMillis() + (60000 * minutes);
        CommonUtils.saveSetting(appContextHolder, "no_sign_in_time",
                Long.toString(noSignInTime));
    }

    public boolean isSignInRequired() {
        // With the logging flag on, sign-in is never required. Otherwise it is required when no
        // grace time is set or the grace time has passed.
        if (AppConfig.isLoggingEnabled) {
            return false;
        }
        return noSignInTime == 0L || noSignInTime < System.currentTimeMillis();
    }

    public void updateMyMediaTime() {
        myMediaLastUpdated = System.currentTimeMillis();
        CommonUtils.saveSetting(appContextHolder, "mymedia_last_updated",
                Long.toString(myMediaLastUpdated));
    }

    public void setPurchaseLockState(int platform) {
        if (purchaseLockState == null) {
            purchaseLockState = new CommonStructure.PlaybackPosition();
        }
        purchaseLockState.state = platform;
        if (purchaseLockState.state == 0) {
            purchaseLockState.period = 0L;
        } else {
            // A non-zero state locks for 30 minutes, now + 1800000 ms; state 0 clears the period.
            purchaseLockState.period = System.currentTimeMillis() + (1000 * 60 * 30);
        }

        String stateInfo = null;
        try {
            stateInfo = VideoHubResponseParser.buildPurchaseLockStateJson(purchaseLockState);
        } catch (JSONException e) {
            // On a JSON failure a zero record is saved as JSON, while the separate state and
            // period settings below still get the real values.
            stateInfo = "{\"state\":0,\"period\":0}";
            e.printStackTrace();
        }
        CommonUtils.saveSetting(appContextHolder, "purchase_lock_state", stateInfo);
        CommonUtils.saveSetting(appContextHolder, "purchase_lock_state_state",
                Integer.toString(purchaseLockState.state));
        CommonUtils.saveSetting(appContextHolder, "purchase_lock_state_period",
                Long.toString(purchaseLockState.period));
    }

    /**
     * Changes only the cached record and does not save it, so the next getPurchaseLockState
     * reloads from settings and discards it.
     */
    public void setPurchaseLock(int state, long period) {
        if (purchaseLockState == null) {
            purchaseLockState = new CommonStructure.PlaybackPosition();
        }
        purchaseLockState.state = state;
        purchaseLockState.period = period;
    }

    public int getPurchaseLockState() {
        // Reloads the saved record on each call. An expired non-zero lock is reset through
        // setPurchaseLockState(0), which saves it and updates this same cached record, so 0 is
        // returned.
        purchaseLockState = loadPurchaseLock();
        if (purchaseLockState.state != 0) {
            long current = System.currentTimeMillis();
            if (current > purchaseLockState.period) {
                setPurchaseLockState(0);
            }
        }
        return purchaseLockState.state;
    }

    private CommonStructure.PlaybackPosition loadPurchaseLock() {
        String stateInfo = CommonUtils.loadSetting(appContextHolder, "purchase_lock_state");
        CommonStructure.PlaybackPosition lockState = null;
        // First use saves a zero-state record. A parse failure returns a fresh PlaybackPosition
        // without saving it.
        if (stateInfo == null) {
            stateInfo = "{\"state\":0,\"period\":0}";
            CommonUtils.saveSetting(appContextHolder, "purchase_lock_state",
                    stateInfo);
            lockState = new CommonStructure.PlaybackPosition();
        } else {
            try {
                lockState = VideoHubResponseParser.parseApplicationInfo(stateInfo);
            } catch (JSONException e) {
                lockState = new CommonStructure.PlaybackPosition();
                e.printStackTrace();
            }
        }
        return lockState;
    }

    private static String resolveRemoteAddress(Context context) {
        String remoteAddress = null;

        // Returns null unless both the content base directory and the address file exist under
        // external storage.
        File any = new File(CommonUtils.getExternalStoragePath() + CommonUtils.getContentBaseDir(context));
        if (any.exists()) {
            File file = new File(CommonUtils.getExternalStoragePath() + CommonUtils.getContentBaseDir(context)
                    + "X-Remote-Address.txt");
            if (file.exists()) {
                remoteAddress = readRemoteAddressFile(context);
            }
        }
        return remoteAddress;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setDomainSupportYn(String domainSupportYn) {
        this.domainSupportYn = domainSupportYn;
        CommonUtils.saveSetting(appContextHolder, "domain_support_yn", domainSupportYn);
    }

    public String getDomainSupportYn() {
        // Cached after the first read. A missing setting defaults to N, which is cached but not
        // saved.
        if (domainSupportYn != null) {
            return domainSupportYn;
        }

        domainSupportYn = CommonUtils.loadSetting(appContextHolder, "domain_support_yn");
        if (domainSupportYn == null) {
            domainSupportYn = "N";
        }

        return domainSupportYn;
    }

    private static String readRemoteAddressFile(Context context) {
        String remoteAddress = null;
        File file = new File(CommonUtils.getExternalStoragePath() + CommonUtils.getContentBaseDir(context)
                + "X-Remote-Address.txt");

        try {
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized by available(). For an empty file the loop is skipped and the
            // result is an empty string. The bytes are decoded with the platform default charset.
            byte[] data = new byte[fis.available()];

            while (data.length > 0 && fis.read(data) != -1)
                ;

            remoteAddress = new String(data);
            fis.close();

        } catch (IOException e) {
            e.printStackTrace();
            remoteAddress = null;
        }

        // CR and LF are removed anywhere in the text, so content followed by a CR LF line ending
        // comes back without them.
        if (remoteAddress != null) {
            remoteAddress = remoteAddress.replace("\n", "");
            remoteAddress = remoteAddress.replace("\r", "");
        }
        return remoteAddress;
    }

    public void setForceUpgradeYn(String forceUpgradeYn) {
        this.forceUpgradeYn = forceUpgradeYn;
        CommonUtils.saveSetting(appContextHolder, "force_upgrade_yn", forceUpgradeYn);
    }

    public String getForceUpgradeYn() {
        return forceUpgradeYn;
    }

    public void setUpgradeMarket(String upgradeMarket) {
        this.upgradeMarket = upgradeMarket;
        CommonUtils.saveSetting(appContextHolder, "upgrade_market", upgradeMarket);
    }

    public String getUpgradeMarket() {
        return upgradeMarket;
    }

    public void setDownloadNetwork(String downloadNetwork) {
        this.downloadNetwork = downloadNetwork;
        CommonUtils.saveSetting(appContextHolder, "download_network", downloadNetwork);
    }

    public void setTrailerDownloadNetwork(String trailerDownloadNetwork) {
        this.trailerDownloadNetwork = trailerDownloadNetwork;
        CommonUtils.saveSetting(appContextHolder, "trailer_download_network", trailerDownloadNetwork);
    }

    public void setTrailerPopupYn(String trailerPopupYn) {
        this.trailerPopupYn = trailerPopupYn;
        CommonUtils.saveSetting(appContextHolder, "trailer_popup_yn", trailerPopupYn);
    }

    public void setTrailerPopupMsg(String trailerPopupMsg) {
        this.trailerPopupMsg = trailerPopupMsg;
        CommonUtils.saveSetting(appContextHolder, "trailer_popup_msg", trailerPopupMsg);
    }

    public void setLocale(String locale) {
        this.locale = locale;
        CommonUtils.saveSetting(appContextHolder, "locale", locale);
    }

    public String getLocale() {
        // Same lazy rule as getLanguageCode: a null field triggers a settings read on each call.
        if (this.locale == null) {
            this.locale = CommonUtils.loadSetting(appContextHolder, "locale");
        }
        return this.locale;
    }

    public String getLanguage() {
        return language;
    }

    public String getSamsungAccountName() {
        // Asks CommonUtils on each call instead of returning the saved account setting.
        return CommonUtils.getSamsungAccountName(appContextHolder);
    }

    public static void resetTimer() {
        timer = null;
    }

    public void setTvShowYn(String tvShowYn) {
        this.tvShowYn = tvShowYn;
        CommonUtils.saveSetting(appContextHolder, "tv_show_yn", tvShowYn);
    }

}
