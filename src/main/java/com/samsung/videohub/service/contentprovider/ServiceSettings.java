/*
 * Holds one process-wide set of device, account and store settings for the video client, most of
 * them mirrored to a key-value cache through CommonUtil.saveCacheValue and loadCacheValue. The
 * constructor nulls most fields, and getters later fill them from the cache on first use, so a
 * value set in an earlier run comes back after a restart. Setters update the field and write the
 * cache in the same call. getInstance must run before the constructor reads the user agent,
 * because it first publishes that string as a system property. The isNewBackend flag steers
 * several choices: store URL, model string, rating ages, purchase-lock JSON format and the
 * purchase condition.
 */
package com.samsung.videohub.service.contentprovider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;

public class ServiceSettings {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile ServiceSettings instance;
    
    private String shopId;
    private String salesCode;
    private String lineNumber;
    private String deviceModel;
    private String deviceUid;
    private String countryCode;
    private String osVersion;
    private String appVersion;
    private String userId;
    private Context context;

    /**
     * Static, so it outlives a single instance; clearInstance resets it together with the
     * singleton.
     */
    static Timer timer = null;
    /**
     * -1 means not yet known; getRatingLevel then reads the cached value.
     */
    private int ratingLevel;
    private String requestMcc;
    private String requestMnc;
    private String userAgent;
    private String accountAccessToken;
    private String storeUrl;
    private String cachedValue;
    private String currencyUnit;
    private String subscriberId;
    private String samsungAccount;

    private String downloadNetwork;
    private String downloadNetworkFhd;
    private String trailerDownloadNetwork;
    private String trailerPopupYn;
    private String trailerPopupMsg;
    private int blackListCheck;
    private String egServerUrl;
    private String egShopId;
    private String serverEnvironment;

    private String sessionValue;
    private String pendingSetting;
    private String pendingTag;

    private int ratingControlAge;
    private String channelId;
    private String encodedDeviceUid;
    private String urlEncodedDeviceUid;
    private String tvShowYn;
    private String movieYn;
    private String richMetadataYn;
    private String howToUseUrl;
    private String mediahubRootUrl;

    private int ratingControlAgeMovie;
    private int ratingControlAgeTvShow;

    /**
     * The constructor sets this to true again, and only setNewBackend changes it afterwards.
     */
    private boolean newBackend = true;
    private boolean purchaseConditionMet;
    private String purchaseConditionMessage;
    /**
     * The initializer gives true, but the constructor sets it to false, so a new instance starts
     * false until setSecondaryFlag is called.
     */
    private boolean secondaryFlag = true;

    private String shopTimeZone;
    private String languageCode;
    private String deviceLanguage;
    private String remoteAddress;
    private String domainSupportYn;
    private String locale;

    /**
     * Milliseconds from CommonUtil.getLocalTimeMillis; 0 stands for never updated, and
     * updateUserId resets it to 0 when the library is cleared.
     */
    private long mymediaLastUpdated;

    /**
     * Reused as a holder for the lock's state and expiry; the state sits in its state field and
     * the expiry time in its period field.
     */
    private CommonStructure.PlaybackPosition purchaseLockState;

    private String carrierBillingAvailabilityYn;

    /**
     * Runs only from getInstance, after buildUserAgent has set the HTTPCLIENTPOOL_UA property that
     * this constructor copies into userAgent.
     */
    private ServiceSettings(Context context) {
        this.context = context;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        storeUrl = null;
        cachedValue = null;
        salesCode = SystemProperties.get("ro.csc.sales_code");
        deviceModel = android.os.Build.MODEL;
        // The same replacement is applied to the model inside the user agent, so both strings
        // carry the same model text.
        deviceModel = CommonUtil.applyReplacements(deviceModel);
        // Reading the subscriber id and line number needs a phone permission; without it a
        // SecurityException leaves both null instead of failing construction.
        try {
            this.subscriberId = tm.getSubscriberId();
            this.lineNumber = tm.getLine1Number();
        }catch (SecurityException e) {
            this.subscriberId = null;
            this.lineNumber = null;
        }

        // Nulled here so each getter loads the value from the cache on first use.
        deviceUid = null;
        requestMcc = null;
        requestMnc = null;
        shopId = null;
        channelId = null;
        ratingLevel = -1;
        countryCode = null;
        shopTimeZone = null;
        languageCode = null;

        osVersion = android.os.Build.VERSION.RELEASE;
        appVersion = null;
        userAgent = System.getProperty("HTTPCLIENTPOOL_UA");
        
        samsungAccount = CommonUtil.loadCacheValue(context, "samsung_account");
        userId = CommonUtil.loadCacheValue(context, "user_id");
        
        blackListCheck = -1;
        domainSupportYn = CommonUtil.loadCacheValue(context, "domain_support_yn");
        // A missing cache entry means domain support is on ("Y").
        if(domainSupportYn == null)
            domainSupportYn = "Y";
        
        remoteAddress = readRemoteAddressIfPresent(context);
        locale = null;
        sessionValue = null;
        deviceUid = null;
        egServerUrl = null;
        egShopId = null;
        serverEnvironment= "prd";
        ratingControlAge = -1;
        ratingControlAgeMovie = -1;
        ratingControlAgeTvShow = -1;
        newBackend = true;
        purchaseConditionMet = true;
        purchaseConditionMessage = null;
        secondaryFlag = false;
        howToUseUrl = null;
        
        // Only a cached "Y" restores the met state and its message; any other or missing value
        // gives false with no message.
        if("Y".equals(CommonUtil.loadCacheValue(this.context, "purchase_condition"))) {
            purchaseConditionMet = true;
            
            purchaseConditionMessage = CommonUtil.loadCacheValue(this.context, "purchase_condition_message");
        }
        else
            purchaseConditionMet = false;

        
        String mymediaLastUpdatedCached = CommonUtil.loadCacheValue(context, "mymedia_last_updated");
        
        // A missing or empty cache entry both count as never updated, giving 0; any other text is
        // parsed as a long, for example "1700" gives 1700.
        if(mymediaLastUpdatedCached == null)
            mymediaLastUpdated = 0;
        else if(mymediaLastUpdatedCached.equals(""))
            mymediaLastUpdated = 0;
        else
            mymediaLastUpdated = Long.valueOf(mymediaLastUpdatedCached);
        
        deviceLanguage = java.util.Locale.getDefault().getLanguage();
        
        // Logs app information once per instance, because the constructor runs only when the
        // singleton is created.
        CommonUtil.logAppInfo(this.context);
    }

    /**
     * With a null context and no instance yet, this logs and returns null, and a later call with a
     * real context will still build the instance. Once built, the context argument is ignored.
     */
    public static ServiceSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceSettings.class) {
                    if (instance == null){
                        if (context == null)
                            CommonUtil.logInfo("EGVideoAPP", "context is null");
                        else {
                            // Must come before the constructor, which reads the user agent
                            // property that this call sets.
                            prepareUserAgent(context);
                            instance = new ServiceSettings(context);
                        }
                    }
            }
        }
        return instance;
    }
    
    public static ServiceSettings getExistingInstance() {
        return instance;
    }

    private static void prepareUserAgent(Context context) {
        buildUserAgent(context);
        CommonUtil.markClickTime();
    }
    
    /**
     * Builds "stamhub <versionName>/<model>; <versionCode>; <versionName>; <package>; <device>;
     * <fingerprint>" and publishes it as the HTTPCLIENTPOOL_UA system property. If the package
     * lookup fails, only the "stamhub " prefix is published.
     */
    private static void buildUserAgent(Context context) {
        StringBuilder userAgent = new StringBuilder();
        userAgent.append("stamhub");
        userAgent.append(" ");
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent.append(info.versionName);
            userAgent.append("/");
            userAgent.append(CommonUtil.applyReplacements(android.os.Build.MODEL.toString()));
            userAgent.append("; ");
            userAgent.append(info.versionCode);
            userAgent.append("; ");
            userAgent.append(info.versionName);
            userAgent.append("; ");
            userAgent.append(packageName);
            userAgent.append("; ");
            userAgent.append(android.os.Build.DEVICE);
            userAgent.append("; ");
            userAgent.append(android.os.Build.FINGERPRINT.toString());
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        System.setProperty("HTTPCLIENTPOOL_UA", userAgent.toString());
        
        CommonUtil.logInfo("EGVideoAPP", "User Agent : " + userAgent.toString(), true);
    }
    
    /**
     * Chooses the store root in this order: staging, then the EG server, then production, each
     * only with the new backend. The old backend uses getMediahubRootUrl. Each fixed root can be
     * replaced through storeRootOr.
     */
    public String getDefaultStoreUrl() {
        String retVal = null;


        if(AppConfig.useStagingServer && isNewBackend()) {
            retVal = storeRootOr("http://stg-pvt.contentstore.example/store/common/store");
        }
        else if(AppConfig.useEgServer && isNewBackend()) {
            retVal = storeRootOr("http://eg-pvt.contentstore.example/store/common/store");
        }
        else if(isNewBackend())
            retVal = storeRootOr("http://evg.contentstore.example/store/common/store");
        else
            retVal = getMediahubRootUrl();
        
        return retVal;
    }
    
    /** The store server replacement (stubs/server) when -Dvideohub.store.root=http://127.0.0.1:8480 is set, else the given root. */
    static String storeRootOr(String fixedRoot) {
        // A property value R gives R + "/store/common/store". A missing or empty property keeps
        // the fixed root passed in.
        String root = System.getProperty("videohub.store.root");
        return (root != null && root.length() > 0) ? root + "/store/common/store" : fixedRoot;
    }

    public void setStoreUrl(String url) {
        storeUrl = url;

        CommonUtil.saveCacheValue(context, "store_url", storeUrl);
    }
    
    public String getStoreUrl(boolean useSSL) {
        if(storeUrl == null)
            storeUrl = CommonUtil.loadCacheValue(context, "store_url");
        
        
        String url = storeUrl;
        if(storeUrl != null && useSSL) {
            url = storeUrl.replaceFirst("^http://", "https://");
        }
        return url;
    }

    /**
     * Held in memory only; unlike most setters here it is not written to the cache.
     */
    public void setCachedValue(String value) {
        cachedValue = value;
    }
    
    public String getCachedValue() {
        return cachedValue;
    }

    public void setAccountAccessToken(String token) {
        accountAccessToken = token;

        CommonUtil.saveCacheValue(context, "account_access_token", accountAccessToken);
    }

    public String getAccountAccessToken() {
        // An empty token counts as missing too, so the cached token is tried again.
        if(accountAccessToken == null || accountAccessToken.length() == 0) {
            accountAccessToken = CommonUtil.loadCacheValue(context, "account_access_token");
        }
        return accountAccessToken;
    }
    
    /**
     * With the new backend it returns the plain model. With the old one it appends "_" and the
     * sales code when that code is non-empty, so model "X" and code "ABC" give "X_ABC".
     */
    public String getModelWithSalesCode() {
        String model;
        if(isNewBackend()) {
            model = deviceModel;
        }
        else {
            model = deviceModel;
            if(salesCode != null && !salesCode.equals(""))
                model = deviceModel + "_" + salesCode;
        }
        return model;
    }

    /**
     * A null uid makes the id be derived through loadDeviceUid; a non-null uid is taken as given.
     * Either way the id is cached and both encoded forms are rebuilt: AES-encrypted then Base64,
     * and that Base64 then URL-encoded for use in query strings. Encoding failures are only
     * printed, leaving the earlier encoded values in place.
     */
    public void setDeviceUid(String uid) {
        if(uid == null) {
            loadDeviceUid();
            CommonUtil.saveCacheValue(context, "device_uid", deviceUid);

            AesCipher cipher = AesCipher.getInstance();
            try {
                encodedDeviceUid = cipher.encodeBase64(cipher.encrypt(deviceUid));
                urlEncodedDeviceUid = URLEncoder.encode(encodedDeviceUid, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            deviceUid = uid;
            CommonUtil.saveCacheValue(context, "device_uid", deviceUid);

            AesCipher cipher = AesCipher.getInstance();
            try {
                encodedDeviceUid = cipher.encodeBase64(cipher.encrypt(deviceUid));
                urlEncodedDeviceUid = URLEncoder.encode(encodedDeviceUid, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Order: in-memory field, then the cache, then loadDeviceUid. A freshly derived id is encoded
     * here but written to the cache only by setDeviceUid.
     */
    public String getDeviceUid() {
        if(deviceUid != null) {
            return deviceUid;
        }
        else {
            deviceUid = CommonUtil.loadCacheValue(context, "device_uid");

            if(deviceUid == null) {
                loadDeviceUid();
            }

            AesCipher cipher = AesCipher.getInstance();
            try {
                encodedDeviceUid = cipher.encodeBase64(cipher.encrypt(deviceUid));
                urlEncodedDeviceUid = URLEncoder.encode(encodedDeviceUid, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return deviceUid;
        }
    }

    /**
     * When the encoded form is missing, this reloads the raw id from the cache, overwriting
     * deviceUid, derives it if still absent, and rebuilds both encodings.
     */
    public String getEncodedDeviceUid() {
        if(encodedDeviceUid != null) {
            return encodedDeviceUid;
        }
        else {
            deviceUid = CommonUtil.loadCacheValue(context, "device_uid");
            
            if(deviceUid == null) {
                loadDeviceUid();
            }

            AesCipher cipher = AesCipher.getInstance();
            try {
                encodedDeviceUid = cipher.encodeBase64(cipher.encrypt(deviceUid));
                urlEncodedDeviceUid = URLEncoder.encode(encodedDeviceUid, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return encodedDeviceUid;
        }
    }

    /**
     * Uses the same rebuild path as getEncodedDeviceUid, so one miss fills both encoded fields at
     * once.
     */
    public String getUrlEncodedDeviceUid() {
        if(urlEncodedDeviceUid != null) {
            return urlEncodedDeviceUid;
        }
        else {
            deviceUid = CommonUtil.loadCacheValue(context, "device_uid");
            
            if(deviceUid == null) {
                loadDeviceUid();
            }

            AesCipher cipher = AesCipher.getInstance();
            try {
                encodedDeviceUid = cipher.encodeBase64(cipher.encrypt(deviceUid));
                urlEncodedDeviceUid = URLEncoder.encode(encodedDeviceUid, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return urlEncodedDeviceUid;
        }
    }


    public void setEgServerUrl(String url) {
        // An empty string is stored as null, so the getter falls back to the cache instead of
        // returning "".
        egServerUrl = (url != null && url.length() <= 0) ? null : url;

        CommonUtil.saveCacheValue(context, "eg_server_url", egServerUrl);
    }

    public String getEgServerUrl() {
        if(egServerUrl == null)
            egServerUrl = CommonUtil.loadCacheValue(context, "eg_server_url");
        
        return egServerUrl;
    }

    public void setEgShopId(String shopIdValue) {
        // An empty string is turned into null here, as in setEgServerUrl.
        egShopId = (shopIdValue != null && shopIdValue.length() <= 0) ? null : shopIdValue;
        
        CommonUtil.saveCacheValue(context, "eg_shop_id", egShopId);
    }
    
    public String getEgShopId() {
        if(egShopId == null)
            egShopId = CommonUtil.loadCacheValue(context, "eg_shop_id");

        return egShopId;
    }

    public String getOsVersion() {
        return osVersion;
    }


    public String getShopId() {
        if (shopId == null) {
            shopId = CommonUtil.loadCacheValue(context, "shop_id");
        }
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;

        CommonUtil.saveCacheValue(context, "shop_id", this.shopId);
    }

    /**
     * Reads versionName from the package manager once and keeps it; if the lookup fails it stays
     * null and the next call tries again.
     */
    public String getAppVersion() {
        if (appVersion == null) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            try {
                String packageName = context.getPackageName();
                info = manager.getPackageInfo(packageName, 0);
                appVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }


    public String getSalesCode() {
        return salesCode;
    }


    public String getLineNumber() {
        return lineNumber;
    }


    public void setRequestMcc(String requestMcc) {
        this.requestMcc = requestMcc;
    }


    public String getRequestMcc() {
        // Only a null override falls back; an empty string set through setRequestMcc is returned
        // as it is.
        if (requestMcc == null) return getMcc(); // unset: the SIM's, which the discovery sends as mcc
        return requestMcc;
    }


    public void setRequestMnc(String requestMnc) {
        this.requestMnc = requestMnc;
    }

    public String getRequestMnc() {
        // Falls back to the SIM's MNC in the same way as getRequestMcc.
        if (requestMnc == null) return getMnc();
        return requestMnc;
    }

    public void setRatingLevel(int level) {
        ratingLevel = level;
        CommonUtil.saveCacheValue(context, "rating_level", Integer.toString(ratingLevel));
    }

    /**
     * The cache is read on every call, but it is parsed only while the field is still -1, so a
     * value set in memory takes priority.
     */
    public int getRatingLevel() {
        String ratingValue = CommonUtil.loadCacheValue(context, "rating_level");

        if (ratingLevel == -1 && ratingValue != null) {
            ratingLevel = Integer.parseInt(ratingValue);
        }

        return ratingLevel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;

        CommonUtil.saveCacheValue(context, "channel_id", this.channelId);
    }

    public String getChannelId() {
        if(channelId == null)
            channelId = CommonUtil.loadCacheValue(context, "channel_id");

        return channelId;
    }


    /**
     * A null country becomes "GB" before it is stored.
     */
    public void setCountryCode(String countryCode) {

        if(countryCode == null) {
            this.countryCode = "GB";
        }
        else {
            this.countryCode = countryCode;
        }

        CommonUtil.saveCacheValue(context, "country_code", this.countryCode);
    }

    public String getCountryCode() {
        
        if(countryCode == null)
            countryCode = CommonUtil.loadCacheValue(context, "country_code");

        
        // With neither a field nor a cache value, "GB" is used and persisted, so later calls find
        // it in the cache.
        if(countryCode == null) {
            countryCode = "GB";
            CommonUtil.saveCacheValue(context, "country_code", countryCode);
        }

        return countryCode;
    }




    public void setShopTimeZone(String shopTimeZone) {
        this.shopTimeZone = shopTimeZone;

        CommonUtil.saveCacheValue(context, "shop_time_zone", this.shopTimeZone);
    }








    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        
        CommonUtil.saveCacheValue(context, "language_code", this.languageCode);
    }

    public String getLanguageCode() {
        if(languageCode == null)
            languageCode = CommonUtil.loadCacheValue(context, "language_code");
        return languageCode;
    }


    public void setSamsungAccount(String account) {
        samsungAccount = account;
        
        CommonUtil.saveCacheValue(context, "samsung_account", samsungAccount);
    }

    public String getSamsungAccount() {
        if(samsungAccount == null)
            samsungAccount = CommonUtil.loadCacheValue(context, "samsung_account");
        return samsungAccount;
    }

    public void setUserId(String userId) {
        updateUserId(userId, true);
    }
    
    /**
     * With clearLibraryInfo, the library database is cleared and the timestamp reset to 0 in two
     * cases: when userId is null, or when a known previous user differs from the new one. The same
     * user, or a first login with no previous user, keeps the library. For example, a change from
     * "a" to "b" clears it, and a change from null to "a" does not.
     */
    public void updateUserId(String userId, boolean clearLibraryInfo) {
        LibraryDatabase dbHandler = LibraryDatabase.getInstance(context);
        
        if(clearLibraryInfo) {
            if (userId == null) {
                dbHandler.clearAll();
                
                setMymediaLastUpdated(0);
            }
            else {
                if (this.userId != null) {
                    if (!this.userId.equals(userId)) {
                        dbHandler.clearAll();

                        setMymediaLastUpdated(0);
                    }
                }
            }
        }

        this.userId = userId;
        // Storing the new id, null included, makes the constructor restore it on the next start.
        CommonUtil.saveCacheValue(context, "user_id", this.userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setBlackListCheck(int value) {
        blackListCheck = value;

        // Saved to the cache, but the constructor resets the field to -1 and the getter does not
        // read the cache back.
        CommonUtil.saveCacheValue(context, "black_list_check", Integer.toString(blackListCheck));
    }

    public int getBlackListCheck() {
        return blackListCheck;
    }




    public void setCurrencyUnit(String unit) {
        currencyUnit = unit;

        CommonUtil.saveCacheValue(context, "currency_unit", currencyUnit);
    }

    public String getCurrencyUnit() {
        if (currencyUnit == null) {
            currencyUnit = CommonUtil.loadCacheValue(context, "currency_unit");
        }
        return currencyUnit;
    }

    /**
     * Stamps the current local time and persists it; setMymediaLastUpdated stores an explicit time
     * instead.
     */
    public void updateMymediaLastUpdated() {
        mymediaLastUpdated = CommonUtil.getLocalTimeMillis();

        CommonUtil.saveCacheValue(context, "mymedia_last_updated", Long.toString(mymediaLastUpdated));
        
    }

    public void setMymediaLastUpdated(long time) {
        mymediaLastUpdated = time;

        CommonUtil.saveCacheValue(context, "mymedia_last_updated", Long.toString(mymediaLastUpdated));

    }

    public long getMymediaLastUpdated() {
        return mymediaLastUpdated;
    }

    /**
     * A non-zero state expires 1,800,000 ms after it is set: set at time T, its period is T +
     * 1,800,000. State 0 uses period 0. The JSON is built by the parser that matches the backend,
     * and a JSON failure stores an all-zero lock.
     */
    public void setPurchaseLockState(int state) {
        if(purchaseLockState == null)
            purchaseLockState = new CommonStructure.PlaybackPosition();

        purchaseLockState.state = state;
        
        // A lock expires 30 minutes after it is set
        if(purchaseLockState.state == 0)
            purchaseLockState.period = 0;
        else
            purchaseLockState.period = System.currentTimeMillis() + 1800000L;
        
        String purchaseLockStateJson;

        try {
            purchaseLockStateJson = isNewBackend() ? com.samsung.videohub.parser2.ResponseParser.buildPurchaseLockStateJson(
                    purchaseLockState) : com.samsung.videohub.parser.ResponseParser.buildPurchaseLockJson(
                    purchaseLockState);
        } catch (JSONException e) {
            purchaseLockStateJson = "{\"state\":0,\"period\":0}";
            e.printStackTrace();
        }
        
        CommonUtil.saveCacheValue(context, "purchase_lock_state", purchaseLockStateJson);
        
        // State and period are also cached as plain strings beside the JSON.
        CommonUtil.saveCacheValue(context, "purchase_lock_state_state", Integer.toString(purchaseLockState.state));
        CommonUtil.saveCacheValue(context, "purchase_lock_state_period", Long.toString(purchaseLockState.period));
    }

    /**
     * Reloads from the cache every time. A non-zero lock whose period has passed is reset to 0 and
     * persisted before 0 is returned.
     */
    public int getPurchaseLockState() {
        
        purchaseLockState = loadPurchaseLockState();

        if(purchaseLockState.state != 0 && System.currentTimeMillis() > purchaseLockState.period) {
            setPurchaseLockState(0);
        }

        return purchaseLockState.state;
    }

    /**
     * A missing entry seeds the cache with an all-zero lock and returns a fresh holder. Unparsable
     * JSON also returns a fresh holder but leaves the cache entry as it is.
     */
    private CommonStructure.PlaybackPosition loadPurchaseLockState() {
        CommonStructure.PlaybackPosition lockState = null;

        String myLockStateString = CommonUtil.loadCacheValue(context, "purchase_lock_state");

        if(myLockStateString == null) {
            CommonUtil.saveCacheValue(context, "purchase_lock_state", "{\"state\":0,\"period\":0}");
            lockState = new CommonStructure.PlaybackPosition();
        }
        else {
            try {
                lockState = isNewBackend() ? com.samsung.videohub.parser2.ResponseParser.parseApplicationInfo(
                        myLockStateString) : com.samsung.videohub.parser.ResponseParser.parseApplicationInfo(
                        myLockStateString);
            } catch (JSONException e) {
                lockState = new CommonStructure.PlaybackPosition();
                e.printStackTrace();
            }
        }

        return lockState;
    }

    
    /**
     * Checks that both the app folder and the remote-address file exist on external storage before
     * reading. The result is read once, in the constructor.
     */
    private static String readRemoteAddressIfPresent(Context context) {
        
        String extPath = CommonUtil.getExternalStoragePath();
        
        if(extPath != null && new File(extPath + CommonUtil.getAppFolderName()).exists()
                && new File(extPath + CommonUtil.getAppFolderName() + "X-Remote-Address.txt").exists()) {
            
             return readRemoteAddressFile(context);
        }
        
        return null;
    }

    public String getRemoteAddress() {
        
        return remoteAddress;

    }

    public void setDomainSupportYn(String yn) {
        
        domainSupportYn = yn;
        
        CommonUtil.saveCacheValue(context, "domain_support_yn", domainSupportYn);

    }


    public String getDomainSupportYn() {
        
        return domainSupportYn;

    }

    /**
     * Sizes the buffer from available() and reads it fully. The text is decoded with the platform
     * charset, then CR and LF are removed, so "value\r\n" gives "value". Any read error leaves the
     * result null.
     */
    private static String readRemoteAddressFile(Context context) {
        String remoteAddress = null;
        
        String extPath = CommonUtil.getExternalStoragePath();
        
        if(extPath != null) {
            File remoteAddressFile = new File(extPath  + CommonUtil.getAppFolderName() + "X-Remote-Address.txt");
            if(remoteAddressFile.exists()) {
                FileInputStream remoteAddressFileStream = null;
                try {
                    remoteAddressFileStream = new FileInputStream(remoteAddressFile);
                    byte[] valuesToRead = new byte[remoteAddressFileStream.available()];
                    while(remoteAddressFileStream.read(valuesToRead) > 0) {}
                    remoteAddress = new String(valuesToRead);
                 } catch (IOException e) {
                     e.printStackTrace();
                 } catch (Exception e) {
                     e.printStackTrace();
                 } finally {
                     if(remoteAddressFileStream != null) {
                         try {
                             remoteAddressFileStream.close();
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     }
                 }
     
                 if(remoteAddress != null) {
                     // Strips line breaks anywhere in the text, not only at the end.
                     remoteAddress = remoteAddress.replace("\n", "").replace("\r", "");
                 }
            }
        }

        return remoteAddress;
    }
 

    public void setDownloadNetwork(String downloadNetwork) {
        this.downloadNetwork = downloadNetwork;
        
        CommonUtil.saveCacheValue(context, "download_network", this.downloadNetwork);
    }
    

    public void setDownloadNetworkFhd(String downloadNetworkFhd) {
        this.downloadNetworkFhd = downloadNetworkFhd;
        
        CommonUtil.saveCacheValue(context, "download_network_fhd", this.downloadNetworkFhd);
    }
    

    public void setTrailerDownloadNetwork(String trailerDownloadNetwork) {
        this.trailerDownloadNetwork = trailerDownloadNetwork;
        
        CommonUtil.saveCacheValue(context, "trailer_download_network", this.trailerDownloadNetwork);
    }
    

    public void setTrailerPopupYn(String trailerPopupYn) {
        this.trailerPopupYn = trailerPopupYn;

        CommonUtil.saveCacheValue(context, "trailer_popup_yn", this.trailerPopupYn);
    }
    
    public void setTrailerPopupMsg(String trailerPopupMsg) {
        this.trailerPopupMsg = trailerPopupMsg;

        CommonUtil.saveCacheValue(context, "trailer_popup_msg", this.trailerPopupMsg);
    }

    public void setLocale(String currentLocale) {
        locale = currentLocale;

        CommonUtil.saveCacheValue(context, "locale", this.locale);
    }

    public String getLocale() {
        if(locale == null)
            locale = CommonUtil.loadCacheValue(context, "locale");
        return locale;
    }
    
    public String getDeviceLanguage() {
        return deviceLanguage;
    }
    
    public String getSamsungAccountName() {
        String accountName = null;
        
        accountName = CommonUtil.getSamsungAccountName(context);
        
        return accountName;
    }
    
    /**
     * The next getInstance call builds a new instance, which rebuilds the user agent and reloads
     * the cached values.
     */
    public static void clearInstance() {
        instance = null;
        timer = null;
    }
    
    /**
     * Session and pending values are held in memory only, so they are lost when the instance is
     * cleared.
     */
    public void setSessionValue(String sessionValue) {
        this.sessionValue = sessionValue;
    }
    
    public String getSessionValue() {
        return this.sessionValue;
    }

    public void setPendingSetting(String pendingSetting) {
        this.pendingSetting = pendingSetting;
    }

    public String getPendingSetting() {
        return this.pendingSetting;
    }

    public void setPendingTag(String pendingTag) {
        this.pendingTag = pendingTag;
    }

    public String getPendingTag() {
        return this.pendingTag;
    }

    public void setTvShowYn(String yn) {
        // Null becomes "Y" before storing, as it does in setMovieYn.
        tvShowYn = yn != null ? yn : "Y";
        
        CommonUtil.saveCacheValue(context, "tv_show_yn", tvShowYn);
    }

    public String getTvShowYn() {
        if(tvShowYn == null) {
            tvShowYn = CommonUtil.loadCacheValue(context, "tv_show_yn");
        }
        return tvShowYn;
    }

    public void setMovieYn(String yn) {
        movieYn = yn != null ? yn : "Y";
        
        CommonUtil.saveCacheValue(context, "movie_yn", movieYn);
    }

    public String getMovieYn() {
        if(movieYn == null) {
            movieYn = CommonUtil.loadCacheValue(context, "movie_yn");
        }
        return movieYn;
    }

    public void setRichMetadataYn(String yn) {
        // Unlike the TV-show and movie flags, a null here defaults to "N".
        richMetadataYn = yn != null ? yn : "N";
        
        CommonUtil.saveCacheValue(context, "rich_metadata_yn", richMetadataYn);
        
    }

    public void setHowToUseUrl(String url) {
        howToUseUrl = url;

        CommonUtil.saveCacheValue(context, "how_to_use_url", this.howToUseUrl);
    }

    public String getHowToUseUrl() {
        if(howToUseUrl == null) {
            howToUseUrl = CommonUtil.loadCacheValue(context, "how_to_use_url");
        }
        return howToUseUrl;
    }

    /**
     * Persists only when the general age is not -1; in that case all three values are saved, and
     * otherwise none are saved, even when movie or TV-show ages are set.
     */
    public void setRatingControlAges(int age, int movie, int tvshow) {
        ratingControlAge = age;
        ratingControlAgeMovie = movie;
        ratingControlAgeTvShow = tvshow;
        
        if(ratingControlAge != -1) {
            CommonUtil.saveCacheValue(context, "rating_control_age", Integer.toString(ratingControlAge));

            CommonUtil.saveCacheValue(context, "rating_control_age_movie", Integer.toString(ratingControlAgeMovie));
            CommonUtil.saveCacheValue(context, "rating_control_age_tvshow", Integer.toString(ratingControlAgeTvShow));
        }
    }

    public void setMediahubRootUrl(String url) {
        mediahubRootUrl = url;

        CommonUtil.saveCacheValue(context, "mediahub_root_url", mediahubRootUrl);
    }
    
    /**
     * An empty or null field both reload the root from the cache; if the cache has nothing usable
     * either, the legacy root (through storeRootOr) is used and kept in the field.
     */
    public String getMediahubRootUrl() {
        if(mediahubRootUrl != null && mediahubRootUrl.length() <= 0) {
            mediahubRootUrl = CommonUtil.loadCacheValue(context, "mediahub_root_url");
            if(mediahubRootUrl == null || mediahubRootUrl.length() <= 0)
                mediahubRootUrl = storeRootOr("http://www.legacystore.example/store/common/store");
        }
        else if(mediahubRootUrl == null) {
            mediahubRootUrl = CommonUtil.loadCacheValue(context, "mediahub_root_url");
            if(mediahubRootUrl == null || mediahubRootUrl.length() <= 0)
                mediahubRootUrl = storeRootOr("http://www.legacystore.example/store/common/store");
        }
        
        return mediahubRootUrl;
    }
    
    /**
     * With the new backend, content type "01" selects the movie age and any other type the TV-show
     * age. The old backend uses the general age. A value of -1 is filled lazily from its cache
     * key, and -1 is returned when nothing was cached.
     */
    public int getRatingControlAge(Context context, String contentType) {
        
        int retValue = -1;
        
        // Asks the singleton for the backend flag, built from this instance's own context.
        if(getInstance(ServiceSettings.this.context).isNewBackend()) {
    
            if("01".equals(contentType)) {
                if(ratingControlAgeMovie == -1) {
                    String value = CommonUtil.loadCacheValue(ServiceSettings.this.context, "rating_control_age_movie");
                    
                    if(value != null)
                        ratingControlAgeMovie = Integer.parseInt(value);
                }
                
                retValue = ratingControlAgeMovie;
                
            }
            else {
                if(ratingControlAgeTvShow == -1) {
                    String value = CommonUtil.loadCacheValue(ServiceSettings.this.context, "rating_control_age_tvshow");
                    
                    if(value != null)
                        ratingControlAgeTvShow = Integer.parseInt(value);
                }
                
                retValue = ratingControlAgeTvShow;
            }
        }
        else {
            if(ratingControlAge == -1) {
                String value = CommonUtil.loadCacheValue(ServiceSettings.this.context, "rating_control_age");
                
                if(value != null)
                    ratingControlAge = Integer.parseInt(value);
            }
            
            retValue = ratingControlAge;
        }
        
        return retValue;
    }
    
    public void setNewBackend(boolean newBackend) {
        this.newBackend  = newBackend;
    }
    
    public boolean isNewBackend() {
        return newBackend;
    }
    
    public void setSecondaryFlag(boolean secondary) {
        secondaryFlag  = secondary;
    }
    
    public boolean isSecondaryFlag() {
        return secondaryFlag;
    }
    
    public void setCarrierBillingAvailabilityYn(String yn){
        carrierBillingAvailabilityYn = yn;
        CommonUtil.saveCacheValue(context, "carrier_billing_availability_yn", carrierBillingAvailabilityYn);
    }
    
    public String getCarrierBillingAvailabilityYn() {
        // Empty or missing values fall back first to the cache, then to a default that is
        // persisted: "N" when the secondary flag is set, otherwise "Y".
        if(CommonUtil.isEmptyString(carrierBillingAvailabilityYn))
            carrierBillingAvailabilityYn = CommonUtil.loadCacheValue(context, "carrier_billing_availability_yn");
        
        if(CommonUtil.isEmptyString(carrierBillingAvailabilityYn)) {
            if(isSecondaryFlag())
                carrierBillingAvailabilityYn = "N";
            else
                carrierBillingAvailabilityYn = "Y";
            CommonUtil.saveCacheValue(context, "carrier_billing_availability_yn", carrierBillingAvailabilityYn);
        }
        
        return carrierBillingAvailabilityYn;
    }
    
    /**
     * Only a non-null link info with result code 5006 marks the condition met and stores its
     * client message. Anything else clears the flag and the cached message. The in-memory message
     * is not cleared in that case.
     */
    public void applyPurchaseCondition(CommonStructure.LinkInfo linkInfo) {
        if(linkInfo == null || linkInfo.resultCode != 5006) {
            purchaseConditionMet = false;
            CommonUtil.saveCacheValue(context, "purchase_condition", "N");
            CommonUtil.saveCacheValue(context, "purchase_condition_message", null);
        }
        else {

            purchaseConditionMet = true;
            purchaseConditionMessage = linkInfo.clientMessage;
            CommonUtil.saveCacheValue(context, "purchase_condition", "Y");
            CommonUtil.saveCacheValue(context, "purchase_condition_message", purchaseConditionMessage);
        }
        
    }

    /**
     * The new backend always reports false here, whatever applyPurchaseCondition stored.
     */
    public boolean isPurchaseConditionMet() {
        
        boolean condition = true;
        if(isNewBackend())
            condition = false;
        else
            condition = purchaseConditionMet;
        return condition;
    }

    /**
     * Falls back to a string resource when no server message was stored.
     */
    public String getPurchaseConditionMessage() {

        String message = null;
        if(!CommonUtil.isEmptyString(purchaseConditionMessage))
            message = purchaseConditionMessage;
        else
            message = context.getString(R.string.not_enough_server_info);
        
        return message;
    }

    // MCC and MNC of the SIM operator ("310260" gives "310" and "260"); null without a SIM.
    public String getMcc() {
        String operator = getSimOperator();
        return operator == null ? null : operator.substring(0, 3);
    }

    public String getMnc() {
        String operator = getSimOperator();
        return operator == null ? null : operator.substring(3);
    }

    /**
     * Operators shorter than five characters give null, so the fixed three-character split in
     * getMcc and getMnc always has enough digits; for example "31026" gives "310" and "26".
     */
    private String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return (operator == null || operator.length() < 5) ? null : operator;
    }

    // The new backend serves videos only ("V"); the old one is the media hub ("M").
    public boolean isVideoOnly() {
        return isNewBackend();
    }

    // This build is not sold through the apps store, so the billing helper takes the store branch.
    public boolean isAppsStore() {
        return false;
    }

    public String getGiftCardYN() {
        return CommonUtil.loadCacheValue(context, "gift_card_yn");
    }

    // The store answers the first request with its URL; until then no request can be built.
    public boolean isServerInfoReady() {
        // Can turn true without a network call when a store URL was cached in an earlier run,
        // because getStoreUrl reads the cache.
        return getStoreUrl(false) != null;
    }

    /**
     * An empty id counts as not registered, the same as null.
     */
    public boolean isRegisteredUser() {
        return userId != null && userId.length() > 0;
    }

    /**
     * Sets deviceUid from the telephony device id, falling back through the CPU serial, then the
     * device serial, then the Wi-Fi MAC with colons removed, or ANDROID_ID when there is no MAC. A
     * missing context leaves the field as it was.
     */
    public void loadDeviceUid() {
        String macAddress;
        if(context != null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);

            // The MAC is read up front so it is ready for the last fallback step.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if(wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                }
                else {
                    macAddress = null;
                }
            }
            else {
                macAddress = null;
            }

            // A SecurityException, or any other failure, counts as having no device id and moves
            // on to the fallbacks.
            try {
                deviceUid = manager.getDeviceId();
            } catch (SecurityException e) {
                deviceUid = null;
            } catch (Exception e) {
                deviceUid = null;
            }
            
            // Fall back to CPU serial, device serial, then MAC address or ANDROID_ID when no valid device id exists
            if (deviceUid == null || "0".equals(deviceUid) || "12345678".equals(deviceUid) || "004999010640000".equals(deviceUid)
                    || "B0000000".equals(deviceUid) || "00000000000000".equals(deviceUid) || "000000000000000".equals(deviceUid) 
                    || "0000000000000000".equals(deviceUid)) {
                deviceUid = CommonUtil.getCpuSerialNumber();
                // The device serial is tried only when the CPU serial matches one of these two
                // values; any other CPU serial, null included, is kept.
                if("0000000000000000".equals(deviceUid) || "303001201202032f".equals(deviceUid)) {
                    deviceUid = CommonUtil.getDeviceSerial(context);
                    if("unknown".equals(deviceUid)) {
                        if (macAddress == null) {
                            deviceUid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        } else {
                            // Colons are removed, so "aa:bb:cc" becomes "aabbcc".
                            deviceUid = macAddress.replaceAll(":", "");
                        }
                    }
                }
            }
            
        }
    }

}
