/*
 * Classifies the device screen and the active network connection, and keeps the results in static
 * fields shared by all callers. Screen size and layout codes are worked out on the first call that
 * has a usable context and are cached; LayoutUtil bases its measurements on the size code.
 * isDownloadAllowed checks the active connection against the stored download_network setting and
 * caches the network type and mobile subtype. getDownloadNetworkMode and the two plain getters
 * read that cache, so isDownloadAllowed must run first for them to be current. Other helpers query
 * the SIM state, an HD flag setting, the support-device rows in MyMediaDatabase and a lazily
 * cached external SD card path.
 */
package com.samsung.videohub.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.database.MyMediaDatabase;

import java.util.ArrayList;

public class NetworkUtil {
    /**
     * A value of -1 means not known. Each isDownloadAllowed call resets both to -1; they stay -1
     * when there is no active network, and the subtype also stays -1 for connections that are not
     * mobile.
     */
    private static int networkType    = -1;
    private static int connectionSubtype = -1;
    private static String countryCode = null;
    /**
     * -1 means not computed yet or not classified, and each code is recomputed only while it holds
     * -1.
     */
    private static int screenSizeCode = -1;
    private static int screenLayoutCode = -1;
    /**
     * Written by setup from hasTvOutService, and by any direct setForceOffline call.
     */
    private static boolean forceOffline = false;
    private static String externalSdCardPath = null;

    public static void setup(Context context, String itemName, String cc)
    {
        // Offline mode is forced exactly when hasTvOutService reports that the TvOutService class
        // can be loaded.
        setForceOffline(hasTvOutService());
        setCountryCode(cc);
    }

    public static boolean hasTvOutService()
    {
        // Returns true whenever Class.forName loads the class. Any Throwable, including
        // ClassNotFoundException, is logged and gives false.
        try
        {
            Class<?> c = Class.forName("com.android.server.TvOutService");

            if(c != null)
            {
                return true;
            }
        }
        catch (Throwable t)
        {
            CommonUtils.logErrorMessage("VideoHubAPP","com.android.server.TvOutService Class Not Found ");
        }

        return false;
    }

    /**
     * Checks current real-time network status and user's setting to see if a download from network type is allowed
     */
    public static boolean isDownloadAllowed(Context c)
    {
        // Reset first, so that a missing network leaves both cached values at -1 for
        // getDownloadNetworkMode and the getters.
        networkType = -1;
        connectionSubtype = -1;

        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if(ni != null)
        {
            // The setting only matters for mobile and WiMAX. "01" allows any mobile subtype; "02"
            // allows only LTE and WiMAX; any other value, including the default "03", allows none
            // of them.
            String downloadNetEnabled = CommonUtils.loadSetting(c, "download_network");

            if(downloadNetEnabled == null)
                downloadNetEnabled = "03";   //Default value

            networkType = ni.getType();
            switch(networkType)
            {
                // These connection types are allowed whatever the setting, and connectionSubtype
                // stays -1 for them.
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return true;

                case ConnectivityManager.TYPE_MOBILE:
                    TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);

                    try
                    {
                        // Reading the subtype can throw SecurityException without the phone-state
                        // permission. It then becomes 0, which takes the default branch and so
                        // needs setting "01".
                        connectionSubtype = tm.getNetworkType();
                    }
                    catch(SecurityException e)
                    {
                        connectionSubtype = 0;
                    }

                    // With setting "02", for example, an LTE connection returns true, while an
                    // HSPA connection falls to default and returns false.
                    switch(connectionSubtype)
                    {
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            if(downloadNetEnabled.equals("02") || downloadNetEnabled.equals("01"))
                                return true;

                            break;

                        default:
                            if(downloadNetEnabled.equals("01"))
                                return true;

                            break;
                    }

                    break;

                // WiMAX is treated like LTE: allowed under "01" or "02".
                case ConnectivityManager.TYPE_WIMAX:
                    if(downloadNetEnabled.equals("02") || downloadNetEnabled.equals("01"))
                        return true;

                    break;

                // Any other connection type is refused, as is having no active network.
                default:
                    break;
            }
        }

        return false;
    }

    public static boolean isTrailerDownloadAllowed(Context c)
    {
        // Applies the same rules as isDownloadAllowed, but to the separate
        // trailer_download_network setting, and leaves the cached network type and subtype
        // untouched.
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if(ni != null)
        {
            String downloadNetEnabled = CommonUtils.loadSetting(c, "trailer_download_network");

            if(downloadNetEnabled == null)
                downloadNetEnabled = "03";   //Default value

            switch(ni.getType())
            {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return true;

                case ConnectivityManager.TYPE_MOBILE:
                    TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
                    // Stays 0 if reading the subtype throws SecurityException, which routes it to
                    // the default branch, where only "01" allows the download.
                    int subtype = 0;

                    try
                    {
                        subtype = tm.getNetworkType();
                    }
                    catch(SecurityException e)
                    {
                    }

                    switch(subtype)
                    {
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            if(downloadNetEnabled.equals("02") || downloadNetEnabled.equals("01"))
                                return true;

                            break;

                        default:
                            if(downloadNetEnabled.equals("01"))
                                return true;

                            break;
                    }

                    break;

                case ConnectivityManager.TYPE_WIMAX:
                    if(downloadNetEnabled.equals("02") || downloadNetEnabled.equals("01"))
                        return true;

                    break;

                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Uses the network type and subtype cached by the last isDownloadAllowed call.
     */
    public static int getDownloadNetworkMode(Context c)
    {
        // The setting is read afresh here, so if it changed after isDownloadAllowed ran, the mode
        // can disagree with that call's answer.
        String downloadNetEnabled = CommonUtils.loadSetting(c, "download_network");

        if(downloadNetEnabled == null)
            downloadNetEnabled = "03";   //Default value

        // Returns 3 for WiFi, Ethernet or Bluetooth; 2 for LTE or WiMAX when the setting is "01"
        // or "02"; 1 for other mobile subtypes with "01"; and -1 otherwise. For example, mobile
        // subtype 0 with "01" gives 1, and networkType -1 gives -1.
        switch(networkType)
        {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_BLUETOOTH:
                return 3;

            case ConnectivityManager.TYPE_MOBILE:
                switch(connectionSubtype)
                {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        if(downloadNetEnabled.equals("02") || downloadNetEnabled.equals("01"))
                            return 2;

                        break;

                    default:
                        if(downloadNetEnabled.equals("01"))
                            return 1;

                        break;
                }

                break;

            case ConnectivityManager.TYPE_WIMAX:
                if(downloadNetEnabled.equals("02") || downloadNetEnabled.equals("01"))
                    return 2;

                break;

            default:
                break;
        }

        return -1;
    }

    /**
     * Checks current real-time network status and determines if currently on metered network
     */
  @SuppressWarnings("deprecation")
    public static boolean isMeteredNetwork(Context c)
    {
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if(ni != null)
        {
            // WiFi and Bluetooth count as unmetered, and mobile and WiMAX as metered. Ethernet and
            // every other type fall to default and return false, as does having no active network.
            switch(ni.getType())
            {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return false;

                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIMAX:
                    return true;

                default:
                    break;
            }
        }

        return false;
    }

    public static void setCountryCode(String cc)
    {
        // setup calls this with its cc argument; clearCountryCode is the only other code here that
        // writes the field.
        countryCode = cc;
    }

    public static void setForceOffline(boolean value)
    {
        forceOffline = value;
    }

    public static boolean isForceOffline()
    {
        // Reflects hasTvOutService as found by setup, unless setForceOffline was called
        // afterwards.
        return forceOffline;
    }

    public static int getNetworkType()
    {
        // The type cached by the last isDownloadAllowed call; -1 if that call has not run or found
        // no active network.
        return networkType;
    }

    public static int getConnectionSubtype()
    {
        // The subtype cached by the last isDownloadAllowed call: -1 for connections that are not
        // mobile or when none was found, and 0 when reading it was denied.
        return connectionSubtype;
    }

    public static boolean hasSimCard(Context c)
    {
        // Starts true, so a device without telephony or GSM support reports a SIM as present.
        boolean result = true;

        PackageManager pm = c.getPackageManager();

        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

            if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM))
            {
                TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

                try {
                    // An absent or unknown SIM state counts as no SIM, and a SecurityException
                    // also gives false; any other state, such as a locked SIM, gives true.
                    if((tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) || (tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) ) {
                        result = false;
                    }
                    else
                    {
                        result = true;
                    }

                }
                catch (SecurityException e)
                {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Classifies the screen by size bucket, density and smallest width; the result is cached once computed.
     */
    public static int getScreenSizeCode(Context context)
    {
        // Computes only while the cache holds -1, so a screen that cannot be classified is worked
        // out again on every call. A null context returns the cached value, which is -1 before the
        // first successful call. A code of 0 or more is never refreshed, even after a
        // configuration change.
        if(screenSizeCode == -1 && context != null)
        {
            int smallestWidthDp;
            Configuration CurConfig = context.getResources().getConfiguration();
            DisplayMetrics displaymetrics = new DisplayMetrics();

            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);

            // The smallest width in dp is what separates two codes at the same density in the
            // normal and large buckets.
            smallestWidthDp = CurConfig.smallestScreenWidthDp;

            // Masks screenLayout down to its size bits, then picks the code from the density in
            // dpi. For example, a large screen at 160 dpi gives 12 when its smallest width is
            // exactly 720 dp and 11 otherwise.
            switch(CurConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    // Small screens are classified only at 120, 160 and 240 dpi, giving codes 0 to
                    // 2.
                    if(displaymetrics.densityDpi == 120)
                    {
                        screenSizeCode = 0;
                    }
                    else if(displaymetrics.densityDpi == 160)
                    {
                        screenSizeCode = 1;
                    }
                    else if(displaymetrics.densityDpi == 240)
                    {
                        screenSizeCode = 2;
                    }
                    else
                    {
                        screenSizeCode = -1;    //UNDEFINED
                    }

                    break;

                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    if(displaymetrics.densityDpi == 120)
                    {
                        screenSizeCode = 3;
                    }
                    else if(displaymetrics.densityDpi == 160)
                    {
                        screenSizeCode = 4;
                    }
                    else if(displaymetrics.densityDpi == 240)
                    {
                        // A normal screen at 240 dpi gets 6 only when its smallest width is
                        // exactly 360 dp, and 5 otherwise. At 320 dpi the same test gives 7 or 8.
                        if(smallestWidthDp == 360)
                        {
                            screenSizeCode = 6;
                        }
                        else
                        {
                            screenSizeCode = 5;
                        }
                    }
                    else if(displaymetrics.densityDpi == 320)
                    {
                        if(smallestWidthDp == 360)
                        {
                            screenSizeCode = 7;
                        }
                        else
                        {
                            screenSizeCode = 8;
                        }
                    }
                    else if(displaymetrics.densityDpi == 480)
                    {
                        screenSizeCode = 9;
                    }
                    else
                    {
                        screenSizeCode = -1;    //UNDEFINED
                    }

                    break;

                case Configuration.SCREENLAYOUT_SIZE_LARGE:

                    if(displaymetrics.densityDpi == 120)
                    {
                        screenSizeCode = 10;
                    }
                    else if(displaymetrics.densityDpi == 160)
                    {
                        if(smallestWidthDp == 720)
                        {
                            screenSizeCode = 12;
                        }
                        else
                        {
                            screenSizeCode = 11;
                        }
                    }
                    else if(displaymetrics.densityDpi == 240)
                    {
                        screenSizeCode = 13;
                    }
                    else if(displaymetrics.densityDpi == 320)
                    {
                        screenSizeCode = 14;
                    }
                    else if(displaymetrics.densityDpi == 213)
                    {
                        // 213 dpi is classified only in the large bucket; at that density a normal
                        // or xlarge screen stays -1.
                        screenSizeCode = 15;
                    }
                    else
                    {
                        screenSizeCode = -1;    //UNDEFINED
                    }

                    break;

                // Xlarge screens map each density to its own code, 16 to 19, with no
                // smallest-width test.
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    if(displaymetrics.densityDpi == 120)
                    {
                        screenSizeCode = 16;
                    }
                    else if(displaymetrics.densityDpi == 160)
                    {
                        screenSizeCode = 17;
                    }
                    else if(displaymetrics.densityDpi == 240)
                    {
                        screenSizeCode = 18;
                    }
                    else if(displaymetrics.densityDpi == 320)
                    {
                        screenSizeCode = 19;
                    }
                    else
                    {
                        screenSizeCode = -1;    //UNDEFINED
                    }

                    break;

                // An unknown size bucket leaves the code at -1, so it is computed again on the
                // next call.
                default:
                    break;
            }

            return screenSizeCode;
        }
        else
        {
            return screenSizeCode;
        }
    }

    public static int getScreenLayoutCode(Context context)
    {
        // Both possible results differ from -1, so the first computation is kept for good. Called
        // with a null context before then, it returns -1.
        if(screenLayoutCode == -1 && context != null)
        {
            Configuration CurConfig = context.getResources().getConfiguration();
            DisplayMetrics displaymetrics = new DisplayMetrics();

            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);

            // Code 1 goes to any xlarge screen and to a large screen at 160, 213, 240 or 320 dpi.
            // Everything else gets 0, including a large screen at 120 dpi, whose size code is 10.
            if((CurConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
               ((CurConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE &&
                (displaymetrics.densityDpi == 160 || displaymetrics.densityDpi == 213 || displaymetrics.densityDpi == 240 || displaymetrics.densityDpi == 320))
               )
            {
                    screenLayoutCode = 1;
            }
            else
            {
                    screenLayoutCode = 0;
            }

            return screenLayoutCode;
        }

        return screenLayoutCode;
    }

    public static boolean isHdAvailable(Context c)
    {
        String isHDAvailable = CommonUtils.loadSetting(c, "hd_available_device");

        // Only the exact value "Y" counts; a missing setting or any other value, including
        // lowercase "y", gives false.
        return (isHDAvailable != null && isHDAvailable.equals("Y"));

    }

    /**
     * Load supported device list
     */
    public static ArrayList loadItems(Context c)
    {
        // Reads the rows that replaceItems stores, through the MyMediaDatabase singleton.
        return MyMediaDatabase.getInstance(c).getSupportDevices();
    }

    public static void replaceItems(Context c, ArrayList items)
    {
        // All stored rows are deleted first, so a null or empty list leaves the table empty. Each
        // element must be a CommonStructure.LocaleInfo, or the cast throws ClassCastException.
        MyMediaDatabase db = MyMediaDatabase.getInstance(c);
        db.deleteAllSupportDevices();

        if(items != null)
        {
            for(int i=0; i < items.size(); i++)
            {
                db.insertSupportDevice((CommonStructure.LocaleInfo)items.get(i));
            }
        }
    }

    /**
     * Get the external SD card path, looking it up on first use
     */
    public static String getExternalSdCardPath()
    {
        // A null result is computed again on the next call. setExternalSdCardPath(null) also forces
        // recomputation.
        if(externalSdCardPath == null)
            externalSdCardPath = CommonUtils.getExternalSdCardPath();

        return externalSdCardPath;
    }

    /**
     * Overrides the cached external SD card path.
     */
    public static void setExternalSdCardPath(String path)
    {
        externalSdCardPath = path;
    }

    public static void clearCountryCode()
    {
        // Puts the country code back to its initial null, as before setup ran.
        countryCode = null;
    }
}
