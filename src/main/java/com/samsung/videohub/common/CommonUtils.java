/*
 * Static helpers for a video store client: formatting dates, prices and sizes; querying network
 * and telephony state, partly by reflection on hidden platform methods; keeping key-value settings
 * in MyMediaDatabase; locating, measuring and deleting downloaded videos on primary storage and
 * the SD card; analysing pricing lists; filling image views from the DrawableLoader cache; reading
 * and rewriting an encoded owner record in file headers; and masked logging. Download paths are a
 * storage root, then a base directory chosen by screen layout code, then contents/<productId>/HD,
 * SD or FHD. Card-dependent code calls getSdCardMountStatus, which rescans mounts and updates the
 * shared sdCardMountStatus on each call. Rental checks need a server-device offset stored earlier
 * by saveServerTime.
 */
package com.samsung.videohub.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.INetworkPolicyManager;
import android.net.NetworkInfo;
import android.net.NetworkTemplate;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.ServiceManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.AppConfig;
import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.contentProvider.ContentLogger;
import com.samsung.videohub.customview.LeftMenuAdapter;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.ui.LayoutUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Mount summary written by checkSdCardMountStatus: 0 nothing mounted, 1 primary storage only,
     * 2 card only, 3 both. It starts at 1 and is refreshed on every getSdCardMountStatus call, so
     * it holds the result of the most recent scan.
     */
    private static int sdCardMountStatus = 1;
    /**
     * Card mount point that getExternalSdCardPath returns unchanged on API 18 and later; older
     * releases look the mount point up in vold.fstab instead.
     */
    private static String extSdCardPath = "/storage/extSdCard";
    /**
     * Second card mount point that checkSdCardMountStatus accepts on API 19 and later, alongside
     * the path from getExternalSdCardPath.
     */
    private static String extSdCardMediaPath = "/mnt/media_rw/extSdCard";

    /**
     * Returns the name of the first account of type com.osp.app.signin, or null when the device
     * has none. The login checks compare this name with the account saved in the preference store.
     */
    public static String getSamsungAccountName(Context context) {
        AccountManager accountmanager = AccountManager.get(context);
        Account[] anaccount = accountmanager.getAccountsByType("com.osp.app.signin");
        String str = null;

        try {
            if(anaccount != null && anaccount.length != 0) {
                str = anaccount[0].name;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }

    private static boolean menuVisible = true;
    /**
     * The split-divider listener reads this on ACTION_DOWN. The drag guide appears only while it
     * is true and the caller has not asked to hide the guide.
     */
    public static void setMenuVisible(boolean menuVisible) {
        CommonUtils.menuVisible = menuVisible;
    }

    private static boolean splitDividerEnabled = true;
    /**
     * When false, the divider's touch listener ignores every event, which freezes the left menu at
     * its current width.
     */
    public static void setSplitDividerEnabled(boolean splitDividerEnabled) {
        CommonUtils.splitDividerEnabled = splitDividerEnabled;
    }

    private static int dividerWidth = 0;
    /**
     * Divider width in pixels, restored on ACTION_UP. The divider's left margin is reduced by this
     * amount, so its right edge lines up with the menu's edge.
     */
    public static void setDividerWidth(int dividerWidth) {
        CommonUtils.dividerWidth = dividerWidth;
    }

    private static int dividerTop = 0;
    private static int dividerBottom = 0;
    private static int dividerHeight = 0;
    /**
     * Parameters arrive as top, height, bottom, which differs from the field order. The listener
     * applies these values to the guide view on every touch event before acting on the event.
     */
    public static void setDividerMargins(int top, int height, int bottom) {
        dividerTop = top;
        dividerHeight = height;
        dividerBottom = bottom;
    }

    /**
     * Menu width computed during ACTION_MOVE: the finger's X plus dividerTouchOffset, clamped to
     * LayoutUtil.getMaxMenuWidth().
     */
    private static int dividerPosition = 0;

    /**
     * Gap between the handle's right edge and the finger at ACTION_DOWN. It is added to every
     * later raw X, so the menu edge keeps its distance from the finger instead of jumping under
     * it. It is zero when the drag started with the menu collapsed, and it is reset to zero after
     * a collapse.
     */
    private static int dividerTouchOffset = 0;

    /**
     * Renders the instant in the device's user-selected date format and time format, joined by one
     * space, in the device's default time zone.
     */
    public static String formatDateTime(long millis, Context context) {
        Date tempDate = new Date(millis);
        String tmpDate = "";

        java.text.DateFormat df1 = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat df2 = android.text.format.DateFormat.getTimeFormat(context);

        tmpDate = df1.format(tempDate);
        String temp2 = df2.format(tempDate);

        return tmpDate + " " + temp2;
    }

    /**
     * Reads year, month and day from fixed positions 0-4, 5-7 and 8-10, so any separator
     * characters work. The string must have at least ten characters with digits in those places:
     * shorter input throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException. Only the date is formatted, so the time of day left over from the
     * current instant never shows.
     */
    public static String formatReleaseDate(Context context, String releaseDate) {
        Date tempDate = new Date();
        releaseDate.substring(0,10);
        // Date.setYear counts years from 1900 and setMonth is zero based, hence the two
        // corrections: a month field of 05 becomes 4.
        tempDate.setYear(Integer.parseInt(releaseDate.substring(0,4)) - 1900);
        tempDate.setMonth(Integer.parseInt(releaseDate.substring(5,7)) - 1);
        tempDate.setDate(Integer.parseInt(releaseDate.substring(8,10)));

        java.text.DateFormat df1 = android.text.format.DateFormat.getDateFormat(context);
        return df1.format(tempDate).toString();

    }

    /**
     * Parses server text in the fixed pattern and re-renders it in the device's date format,
     * optionally followed by the time. Null input yields an empty string. Text that fits neither
     * the full nor the date-only pattern comes back unchanged. Any exception other than a parse
     * failure yields an empty string.
     */
    public static String formatDateString(Context context, String dateStr, boolean withTime) {
        SimpleDateFormat expectedDateFormat = null;
        Date serverDate = null;

        expectedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if(dateStr == null) {
            dateStr = "";
        } else {
            try {
                serverDate = expectedDateFormat.parse(dateStr);
            } catch(ParseException ex) {
                // Second attempt for date-only text: a "yyyy-MM-dd" value gets " 00:00:00"
                // appended, so the same full pattern accepts it as midnight.
                String zeroTimeDateStr = String.format("%s 00:00:00", dateStr);
                try {
                    serverDate = expectedDateFormat.parse(zeroTimeDateStr);
                } catch(ParseException ex2) {
                    return dateStr;
                }
            } catch(Exception ex) {
                dateStr = "";
                return dateStr;
            }

            java.text.DateFormat df1 = android.text.format.DateFormat.getDateFormat(context);
            java.text.DateFormat df2 = android.text.format.DateFormat.getTimeFormat(context);

            if(withTime) {
                dateStr = df1.format(serverDate) + " " + df2.format(serverDate);
            } else {
                dateStr = df1.format(serverDate);
            }
        }
        return dateStr;
    }

	/**
	 * True when the user must sign in again. That is the case when there is no device account or
	 * no saved account, when the two differ, when the user token or user id is missing, or when
	 * the preference store flags sign-in as required. isAccountInfoMissing applies the same checks
	 * without the last one.
	 */
	public static boolean isLoginInfoIncomplete(Context context) {
        String samsungAccountSaved = Main.initContentProvider(context).getSamsungAccount();
        String samsungAccount = getSamsungAccountName(context);

        return (samsungAccount == null
                || samsungAccountSaved == null
                || !samsungAccount.equals(samsungAccountSaved)
                || Main.initContentProvider(context).getUserToken() == null
                || Main.initContentProvider(context).getUserId() == null
                || Main.initContentProvider(context).isSignInRequired());
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts as landscape. Square, undefined and any other value are
     * treated as portrait.
     */
    public static boolean isLandscape(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        switch(configuration.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            case Configuration.ORIENTATION_SQUARE:
                return false;
            case Configuration.ORIENTATION_UNDEFINED:
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns the first four characters, which are expected to be the year. Null input gives null;
     * input shorter than four characters is logged and also gives null.
     */
    public static String extractYear(String releaseDate) {
        String tmpYear = null;
        if(releaseDate != null) {
            if(releaseDate.length() >= 4) {
                tmpYear = releaseDate.substring(0,4);
            } else {
                CommonUtils.logInfoMessage("VideoHubAPP", "getYearFromReleaseDate Error");
            }
        }

        return tmpYear;
    }

    /**
     * Returns the ConnectivityManager.TYPE_* value of the active network, or -1 when there is no
     * active network.
     */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nw = cm.getActiveNetworkInfo();
        if(nw != null) {
            return nw.getType();
        }
        return -1;
    }

    /**
     * Checks two sources in turn. First it looks for an active network of one of five transport
     * types. Failing that, it asks a second telephony service whether its SIM is ready and its
     * data state is anything but disconnected. The do/while(false) is a block that the first
     * success breaks out of; it never loops.
     */
    public static boolean isNetworkUsable(Context context) {
        boolean retValue = false;
        do {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo nw = cm.getActiveNetworkInfo();
            if(nw != null) {
                // An active network of any other type leaves retValue false and falls through to
                // the telephony check.
                switch(nw.getType()) {
                    //Mobile
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_BLUETOOTH:
                    case ConnectivityManager.TYPE_ETHERNET:
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                        retValue = true;
                        break;
                }
            }
            if(retValue == true) break;

            // Looks up the system service registered as "phone2". Where no such service exists,
            // getSystemService returns null, this check is skipped and the result stays false.
            TelephonyManager tm = (TelephonyManager)context.getSystemService("phone2");
            if(tm != null) {
                switch(tm.getSimState()) {
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        break;

                    case TelephonyManager.SIM_STATE_ABSENT:
                        break;

                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        break;

                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        break;

                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        break;

                    // Only a ready SIM can produce true. The other listed states and any unlisted
                    // state leave the result false.
                    case TelephonyManager.SIM_STATE_READY:
                        if(tm.getDataState() != TelephonyManager.DATA_DISCONNECTED) {
                            retValue = true;
                        }
                        break;
                }
            }
        } while(false);

        return retValue;
    }

    /**
     * True only when the active network is mobile or WiMAX. Wi-Fi, Ethernet, Bluetooth or no
     * network at all give false.
     */
    public static boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nw = cm.getActiveNetworkInfo();
        if(nw != null
                && (nw.getType() == ConnectivityManager.TYPE_MOBILE
                    || nw.getType() == ConnectivityManager.TYPE_WIMAX)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the primary external storage state with MEDIA_MOUNTED, so a read-only mount and the
     * shared state both return false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * True while primary storage is shared over USB; during that time the app cannot reach its
     * files.
     */
    public static boolean isExternalStorageShared() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED);
    }

    /**
     * Calls the hidden getMobileDataEnabled method of the connectivity manager's runtime class by
     * reflection. Returns 1 when enabled, 0 when disabled, and 2 when the method is absent or the
     * call fails. The log line invokes the method once more before the value is taken.
     */
    public static int getMobileDataEnabledState(Context context) {
        int retValue = 2;
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Class.forName uses the runtime class name, so getDeclaredMethod searches the
            // concrete manager class, where the method must be declared directly.
            Class connmgrcls = Class.forName(connectivityManager.getClass().getName());
            Method method = connmgrcls.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);

            logInfoMessage("VideoHubAPP", "BasicInterAction - isMobileDataEnabled = "+ (Boolean)(method.invoke(connectivityManager)));

            retValue = ((Boolean)method.invoke(connectivityManager)).booleanValue() ? 1 : 0;
        } catch(Exception ex) {
            ex.printStackTrace();
            logInfoMessage("VideoHubAPP", "BasicInterAction - isMobileDataEnabled Exception");
        }

        return retValue;
    }

    /**
     * Returns TelephonyManager.isNetworkRoaming(), which tells whether the current cell network is
     * roaming, not whether data roaming is allowed; getDataRoamingState reports the latter.
     */
    public static Boolean isNetworkRoaming(Context context) {
        TelephonyManager tele = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        logInfoMessage("VideoHubAPP", "BasicInterAction - isRoamingEnabled = " + tele.isNetworkRoaming());
        return tele.isNetworkRoaming();
    }

    /**
     * Returns the same three states as getMobileDataEnabledState (1 on, 0 off, 2 unknown), read
     * through the hidden getDataRoamingEnabled method of the telephony manager's runtime class.
     */
    public static int getDataRoamingState(Context context) {
        TelephonyManager tele = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int retValue = 2;
        try {
            Class c = Class.forName(tele.getClass().getName());
            Method method = c.getDeclaredMethod("getDataRoamingEnabled");
            method.setAccessible(true);

            logInfoMessage("VideoHubAPP", "BasicInterAction - isDataRoamingEnabled = "+ (Boolean)(method.invoke(tele)));

            retValue = ((Boolean)method.invoke(tele)).booleanValue() ? 1 : 0;
        } catch(Exception ex) {
            logInfoMessage("VideoHubAPP", "BasicInterAction - isDataRoamingEnabled Exception");
            ex.printStackTrace();
        }

        return retValue;
    }

    /**
     * Calls the hidden setDataRoamingEnabled(boolean) by reflection. A missing method or a denied
     * permission is only logged, so the caller learns nothing; re-read the state with
     * getDataRoamingState if the outcome matters.
     */
    public static void setDataRoamingEnabled(Context context, boolean enable) {
        TelephonyManager tele = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class c = Class.forName(tele.getClass().getName());
            Method method = c.getDeclaredMethod("setDataRoamingEnabled", boolean.class);
            method.setAccessible(true);

            logInfoMessage("VideoHubAPP", "BasicInterAction - setDataRoamingEnabled");

            method.invoke(tele, enable);
        } catch (Exception ex) {
            logInfoMessage("VideoHubAPP", "BasicInterAction - setDataRoamingEnabled Exception");
            ex.printStackTrace();
        }
    }

    /**
     * Returns the Integer from the hidden getServiceState method, or -1 when the method is missing
     * or the call fails. Any other value means whatever that platform method defines.
     */
    public static int getMobileServiceLimit(Context context) {
        TelephonyManager tele = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int serviceLimit = -1;
        try {
            Class c = Class.forName(tele.getClass().getName());
            Method method = c.getDeclaredMethod("getServiceState");
            method.setAccessible(true);

            logInfoMessage("VideoHubAPP", "BasicInterAction - getMobileServiceLimit = "+ (Integer)method.invoke(tele));

            serviceLimit = (Integer)(method.invoke(tele));
        } catch(Exception ex) {
            logInfoMessage("VideoHubAPP", "BasicInterAction - getMobileServiceLimit Exception");
            ex.printStackTrace();
        }

        return serviceLimit;
    }

    /**
     * Reads the hidden isMobilePolicyDataEnable method and returns 1 when enabled, 0 when
     * disabled, and 2 when reflection fails.
     */
    public static int getMobilePolicyDataState(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int retValue = 2;
        try {
            Class connmgrcls = Class.forName(connectivityManager.getClass().getName());
            Method method = connmgrcls.getDeclaredMethod("isMobilePolicyDataEnable");
            method.setAccessible(true);

            logInfoMessage("VideoHubAPP", "BasicInterAction - isMobilePolicyDataEnable = "+(Boolean)(method.invoke(connectivityManager)));

            retValue = ((Boolean)method.invoke(connectivityManager)).booleanValue() ? 1 : 0;
        } catch(Exception ex) {
            logInfoMessage("VideoHubAPP", "BasicInterAction - isMobilePolicyDataEnable Exception");
            ex.printStackTrace();
        }

        return retValue;
    }

    /**
     * Obtains the network policy service binder, builds a template covering every mobile network
     * of the current subscriber id, and snoozes that template's data limit. A failure at any step,
     * such as a missing service or permission, is caught and logged, so nothing reaches the
     * caller.
     */
    public static void setMobilePolicyDataEnabled(Context context) {
        try {
            final INetworkPolicyManager netPolicyMngr = INetworkPolicyManager.Stub.asInterface(ServiceManager.getService("netpolicy"));
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String mainSubscriberId = telephonyManager.getSubscriberId();
            NetworkTemplate template = NetworkTemplate.buildTemplateMobileAll(mainSubscriberId);
            netPolicyMngr.snoozeLimit(template);

            logInfoMessage("VideoHubAPP", "BasicInterAction - setMobilePolicyDataEnable");
        } catch(Exception ex) {
            logInfoMessage("VideoHubAPP", "BasicInterAction - setMobilePolicyDataEnable Exception");
            ex.printStackTrace();
        }
    }

    /**
     * Targets the phone app's settings activity by explicit component. No FLAG_ACTIVITY_NEW_TASK
     * is set, so the context must be an Activity; startActivity from other contexts throws.
     */
    public static void openDataRoamingSettings(Context context) {
        Intent intent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
        intent.setComponent(new ComponentName("com.android.phone","com.android.phone.Settings"));
        context.startActivity(intent);
    }

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK, so any context may call this.
     */
    public static void openDataUsageSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Until the store sends its language, requests carry the device language.
    public static void initLanguage(Context context) {
        if(loadSetting(context, "language_code") == null) {
            // loadSetting reports a stored empty string as null, so an empty code is replaced here
            // as well.
            saveSetting(context, "language_code", context.getResources().getConfiguration().locale.getLanguage());
        }
    }

    /**
     * Reads the stream to its end using the platform default charset and returns the text. On
     * IOException it returns an empty string and discards whatever was already read. The stream is
     * not closed here, so the caller keeps ownership of it.
     */
    public static String readStreamToString(InputStream inputStream) {
        try {
            int readedSize = 0;
            StringBuffer sb = new StringBuffer();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            int readedBufferSize = 2000;
            char[] buffer = new char[readedBufferSize];
            // A read result of 0 or -1 ends the loop. Each chunk of up to 2000 characters is
            // copied into the builder before the next read; for example, 4500 characters may
            // arrive as 2000, 2000 and 500.
            while((readedSize = inputStreamReader.read(buffer)) > 0) {
                String tmp = String.copyValueOf(buffer, 0, readedSize);
                sb.append(tmp);
                buffer = new char[readedBufferSize];
            }

            return sb.toString();
        } catch(IOException ex) {
            ex.printStackTrace();
        }

        return "";
	}

    /**
     * Stores the pair in the database's key-value table through insertVideoHubData2. A disk I/O
     * failure shows the not-enough-memory popup and the value is lost. A null database skips the
     * write silently.
     */
    public static void saveSetting(Context context, String key, String value) {
        MyMediaDatabase db = MyMediaDatabase.getInstance(context);
        if(db != null) {
            try {
                db.insertVideoHubData2(key, value);
            } catch(SQLiteDiskIOException ex) {
                PopupDialog.showNotEnoughMemory(context);
            }
        }
    }

    /**
     * Returns the stored value, but reports an empty string as null, so callers cannot tell a
     * blank value from a missing key. Any exception from the database is swallowed and also yields
     * null.
     */
    public static String loadSetting(Context context, String key) {
        MyMediaDatabase db = MyMediaDatabase.getInstance(context);
        String retStr = null;
        try {
            if(db != null) {
                retStr = db.getVideoHubData2(key);
                if(retStr != null && retStr.equals("")) {
                    retStr = null;
                }
            }
        } catch(Exception ex) {
        }

        return retStr;
    }

    /**
     * Deletes the row for the key. This requires MyMediaDatabase.getInstance to return a database.
     */
    public static void removeSetting(Context context, String key) {
        MyMediaDatabase db = MyMediaDatabase.getInstance(context);
        db.deleteVideoHubDataRow2(key);
    }

    /**
     * Returns the last dot plus the next three characters; for example, "clip.mp4" gives ".mp4". A
     * name with no dot, or with fewer than three characters after its last dot, throws
     * StringIndexOutOfBoundsException.
     */
    public static String getFileExtension(String strSource) {
        return strSource.substring(strSource.lastIndexOf("."), strSource.lastIndexOf(".") + 4);
    }

    /**
     * Creates the target directory if it is missing, then renames the source onto it. A missing
     * source does nothing. The rename's outcome is not returned, so check fromDirectory afterwards
     * when it matters.
     */
    public static void moveDirectory(File fromDirectory, File toDirectory) {
        if(fromDirectory.exists()) {
            if(!toDirectory.exists()) {
                toDirectory.mkdir();
            }

            fromDirectory.renameTo(toDirectory);
        }
    }

    /**
     * Deletes depth first, removing files and subdirectories before their parent, because
     * File.delete only removes empty directories. A null or missing path returns at once, and
     * individual delete failures are ignored.
     */
    public static void deleteRecursively(String dirPath) {
        if(dirPath == null) return;

        File file = new File(dirPath);
        if(file.exists()) {
            File[] files = file.listFiles();
            if(files != null) {
                for(File childFile : files) {
                    if(childFile.isDirectory()) {
                        deleteRecursively(childFile.getAbsolutePath());
                    } else {
                        childFile.delete();
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Runs only for screen layout code 1. It moves the old root-level hidden folder under
     * Download/ on primary storage, and on the card as well when the mount status is 3. With
     * primary storage unmounted, getExternalStoragePath returns null and the path starts with
     * "null/"; that is not a directory, so nothing moves.
     */
    public static void migrateDownloadFolders(Context context) {
        int layoutCode = NetworkUtil.getScreenLayoutCode(context);
        if(layoutCode == 1) {
            File videoHubDir = new File(getExternalStoragePath() + "/.SamsungVideoHub/");
            if(videoHubDir != null && videoHubDir.isDirectory()) {
                File videoHubDirNew = new File(getExternalStoragePath() + "/Download/.SamsungVideoHub/");
                moveDirectory(videoHubDir, videoHubDirNew);
            }

            int storageState = getSdCardMountStatus();
            if(storageState == 3) {
                videoHubDir = new File(getSecondaryStoragePath() + "/.SamsungVideoHub/");
                if(videoHubDir != null && videoHubDir.isDirectory()) {
                    File videoHubDirNew = new File(getSecondaryStoragePath() + "/Download/.SamsungVideoHub/");
                    moveDirectory(videoHubDir, videoHubDirNew);
                }
            }
        }
    }

    /**
     * Given a video directory ending in /SD, /HD or /FHD, returns the product directory above it,
     * but only when deleting that whole directory cannot remove another format. It returns null
     * when DownloadHelper still holds a download for one of the two other format codes, when any
     * subdirectory of the product directory contains a non-empty file, or when the path has none
     * of the three suffixes.
     */
    public static String findContentPath(String videoPath, int productId) {
        String resultPath = null;
        String userBasePath = null;
        String targetPath = null;

        DownloadHelper helper = DownloadHelper.getInstance();

        // For /SD the other formats are "01" (HD) and "21" (FHD), matching the directory names
        // buildContentDir gives each code. The HD and FHD branches leave out their own code in the
        // same way.
        if(videoPath.endsWith("/SD")) {
            userBasePath = videoPath.substring(0, videoPath.lastIndexOf("/SD"));
            targetPath = userBasePath;
            if(helper.hasDownload(productId, "01")) {
                targetPath = null;
            } else if(helper.hasDownload(productId, "21")) {
                targetPath = null;
            }
        } else if(videoPath.endsWith("/HD")) {
            userBasePath = videoPath.substring(0, videoPath.lastIndexOf("/HD"));
            targetPath = userBasePath;
            if(helper.hasDownload(productId, "02")) {
                targetPath = null;
            } else if(helper.hasDownload(productId, "21")) {
                targetPath = null;
            }
        } else if(videoPath.endsWith("/FHD")) {
            userBasePath = videoPath.substring(0, videoPath.lastIndexOf("/FHD"));
            targetPath = userBasePath;
            if(helper.hasDownload(productId, "02")) {
                targetPath = null;
            } else if(helper.hasDownload(productId, "01")) {
                targetPath = null;
            }
        } else {
            userBasePath = null;
            targetPath = null;
        }

        // Example: ".../contents/42/SD", with no other download queued and only a zero-byte file
        // in ".../contents/42/HD", returns ".../contents/42".
        if(targetPath != null) {
            File targetDirectory = new File(targetPath);
            if(targetDirectory.exists()) {
                File[] files = targetDirectory.listFiles();
                for(File file : files) {
                    if(file.isDirectory()) {
                        File childFile = new File(file.getPath());
                        if(childFile.exists()) {
                            File[] childFiles = childFile.listFiles();
                            for(File grandChildFile : childFiles) {
                                // A single non-empty file in any subdirectory is enough to return
                                // null.
                                if(grandChildFile.length() > 0) {
                                    return resultPath;
                                }
                            }
                        }
                    }
                }
            }
            resultPath = userBasePath;
        }

        return resultPath;
    }

    /**
     * Deletes the whole product directory chosen by findContentPath. When that returns null
     * nothing is deleted, and a null path returns at once.
     */
    public static void deleteContentFiles(String videoPath, int productId) {
        if(videoPath == null) {
            return;
        } else {
            String targetPath = findContentPath(videoPath, productId);
            if(targetPath != null) {
                deleteRecursively(targetPath);
            }
        }
    }

    /**
     * Adds rentalGracePeriod days to the parsed end time and returns true when that moment has
     * already passed. For example, an end at 10:00 on day 1 with a grace of 2 expires at 10:00 on
     * day 3. Text that does not parse gives false.
     */
    public static boolean isDateExpired(String rentalEndDate, int rentalGracePeriod) {
        boolean flag = false;
        try {

            Calendar calendar = Calendar.getInstance();
            DecimalFormat df = new DecimalFormat("00");

            String currentDate = df.format(calendar.get(Calendar.YEAR)) + "-"
                                        + df.format(calendar.get(Calendar.MONTH) + 1) + "-"
                                        + df.format(calendar.get(Calendar.DAY_OF_MONTH)) + " "
                                        + df.format(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                                        + df.format(calendar.get(Calendar.MINUTE)) + ":"
                                        + df.format(calendar.get(Calendar.SECOND));

            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

            Date now = dateFormatter.parse(currentDate);
            Date endDate = dateFormatter.parse(rentalEndDate);
            // Date.setDate is lenient, so days beyond the month's end roll over into the following
            // month.
            endDate.setDate(endDate.getDate()+rentalGracePeriod);

            if(endDate.before(now))  {
                flag = true;
            }
        } catch(ParseException ex) {
            ex.printStackTrace();
        }

        return flag;
    }

    /**
     * Accepts "yyyyMMdd" with or without dashes and returns the localized weekday name, a space
     * and "MM.dd"; for example, the 3rd of May gives "<weekday> 05.03". Input with fewer than
     * eight characters after dash removal throws.
     */
    public static String formatWeekdayDate(Context context, String date) {
        String plainDate = date.replaceAll("-", "");
        String yearStr = plainDate.substring(0, 4);
        String monthStr = plainDate.substring(4, 6);
        String dayStr = plainDate.substring(6, 8);
        int year = Integer.parseInt(yearStr);
        int month = Integer.parseInt(monthStr) - 1;
        int day = Integer.parseInt(dayStr);

        Calendar calendar = new GregorianCalendar();
        // Calendar months are zero based, so the month was lowered by one above and is raised
        // again for display.
        calendar.set(year, month, day);

        return getDayOfWeekName(context, calendar.get(Calendar.DAY_OF_WEEK)) + " "
                + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "."
                + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, to localized names.
     * Any other value gives an empty string.
     */
    public static String getDayOfWeekName(Context context, int dayOfWeek) {
        String dayName = "";
        switch(dayOfWeek) {
            case 1:
                dayName = context.getString(R.string.sunday);
                break;
            case 2:
                dayName = context.getString(R.string.monday);
                break;
            case 3:
                dayName = context.getString(R.string.tuesday);
                break;
            case 4:
                dayName = context.getString(R.string.wednesday);
                break;
            case 5:
                dayName = context.getString(R.string.thursday);
                break;
            case 6:
                dayName = context.getString(R.string.friday);
                break;
            case 7:
                dayName = context.getString(R.string.saturday);
                break;
            default:
                break;
        }
        return dayName;
    }

    /**
     * Joins the nicknames of the devices from NetworkUtil.loadItems with ", "; for example, three
     * devices give "A, B, C". A null or empty list returns null. Every element must be a
     * CommonStructure.LocaleInfo, otherwise the cast throws.
     */
    public static String getActiveDeviceNames(Context context) {
        ArrayList deviceList = NetworkUtil.loadItems(context);
        String deviceNames;
        if(deviceList != null && deviceList.size() > 0) {
            deviceNames = "";
            for(int i = 0; i < deviceList.size(); i++) {
                // Testing for the empty string places the separator only between names, so a first
                // device with an empty nickname adds no separator before the next one.
                if(!deviceNames.equals("")) {
                    deviceNames = deviceNames + ", ";
                }
                deviceNames = deviceNames + ((CommonStructure.LocaleInfo)deviceList.get(i)).deviceNickname;
            }
        } else {
            deviceNames = null;
        }
        return deviceNames;
    }

    /**
     * True when the directory itself, not its subdirectories, holds a file ending in .pyv, .pya,
     * .wmv or .mp4, whatever its size. A null, missing or non-directory path gives false.
     */
    public static boolean hasVideoFile(String path) {
        boolean bRet = false;

        if(path != null) {
            File file = new File(path);
            if(file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for(File childFile : files) {
                    if(childFile.isFile()) {
                        if (childFile.getName().endsWith(".pyv")
                                || childFile.getName().endsWith(".pya")
                                || childFile.getName().endsWith(".wmv")
                                || childFile.getName().endsWith(".mp4")) {
                            bRet = true;
                            break;
                        }
                    }
                }
            }
        }

        return bRet;
    }

    /**
     * Same test as isExternalStorageMounted.
     */
    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Null unless primary storage is mounted read-write. Callers that concatenate the result get
     * paths starting with "null", which then fail existence checks.
     */
    public static String getExternalStoragePath() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    public static String getSecondaryStoragePath() {
        return getExternalSdCardPath();
    }

    /**
     * Storage index used throughout: 0 is primary storage and 1 is the card. Any other index gives
     * null.
     */
    public static String getStoragePath(int storage) {
        String storagePath = null;
        switch(storage) {
            case 0:
                storagePath = getExternalStoragePath();
                break;
            case 1:
                storagePath = getSecondaryStoragePath();
                break;
            default:
                break;
        }
        return storagePath;
    }

    /**
     * Base directory, under a storage root, of the per-product content folders. The result starts
     * and ends with a slash, so callers append it to a root and then add "contents/".
     */
    public static String getContentBaseDir(Context context) {
        return NetworkUtil.getScreenLayoutCode(context) == 1 ? "/Download/.SamsungVideoHub/" : "/.samsungvideohub/";
    }

    /**
     * Base directory of the files/ tree, which holds videos addressed by content id and category
     * id. On layout code 1 it differs from getContentBaseDir in both case and folder name; on
     * other layouts the two are identical.
     */
    public static String getFileBaseDir(Context context) {
        return NetworkUtil.getScreenLayoutCode(context) == 1 ? "/download/.SamsungMediaHub/" : "/.samsungvideohub/";
    }

    /**
     * Compares free bytes with the requirement. A failed lookup reports 0 free bytes, so in that
     * case the result is true only for a requirement of 0 or less.
     */
    public static boolean hasEnoughSpace(int storage, long requiredSize) {
        return getAvailableBytes(storage) >= requiredSize;
    }

    /**
     * Free bytes on storage 0 or 1, taken from StatFs. Other indices, and an
     * IllegalArgumentException from StatFs, give 0. availableBlocks is a long, so the product is
     * computed in long: 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 without int
     * overflow.
     */
    public static long getAvailableBytes(int storage) {
        long availableBytes = 0;
        switch(storage) {
            case 0:
            case 1:
                try {
                    StatFs statFs = new StatFs(getStoragePath(storage));
                    long availableBlocks = statFs.getAvailableBlocks();
                    availableBytes = statFs.getBlockSize() * availableBlocks;
                } catch(IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
        return availableBytes;
    }

    /**
     * Shifting by 20 divides by 1,048,576 and rounds down, so 5,000,000 free bytes report as 4.
     */
    public static long getAvailableMegabytes(int storage) {
        return getAvailableBytes(storage) >> 20;
    }

    /**
     * Like getAvailableBytes but counts all blocks, and it passes any index to getStoragePath
     * without filtering it first.
     */
    public static long getTotalBytes(int storage) {
        long totalBytes = 0;
        try {
            StatFs statFs = new StatFs(getStoragePath(storage));
            long blockCount = statFs.getBlockCount();
            totalBytes = statFs.getBlockSize() * blockCount;
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return totalBytes;
    }

    /**
     * Prefers the server's own message. A null or empty message falls back to the localized text
     * for the error code, and unknown codes get the generic server error text.
     */
    public static String getErrorMessage(Context context, String message, int errorCode) {
        String defaultMessage = getServerErrorMessage(context, errorCode);
        return message == null || message.equals("") ? defaultMessage : message;
    }

    /**
     * Finds which storage holds a video for the format and returns that format's directory there,
     * or null when neither storage does. Code "01" maps to HD, "02" to SD and any other code to
     * FHD, the same mapping buildContentDir uses.
     */
    public static String findDownloadedContentDir(Context context, String attrCode, int productId, String title) {
        int storage = findContentStorage(context, productId, title, attrCode);
        String contentDir;
        if(storage == -1) {
            contentDir = null;
        } else {
            String basePath = getStoragePath(storage) + getContentBaseDir(context) + "contents/" + productId;
            if(attrCode.equals("01")) {
                contentDir = basePath + "/HD";
            } else if(attrCode.equals("02")) {
                contentDir = basePath + "/SD";
            } else {
                contentDir = basePath + "/FHD";
            }
        }
        return contentDir;
    }

    /**
     * Builds the directory path without touching the disk. Example: storage 0, code "02", product
     * 42 and a layout code other than 1 give "<primary root>/.samsungvideohub/contents/42/SD".
     */
    public static String buildContentDir(Context context, int storage, String attrCode, int productId) {
        String basePath = getStoragePath(storage) + getContentBaseDir(context) + "contents/" + productId;
        if(attrCode.equals("01")) {
            return basePath + "/HD";
        } else if(attrCode.equals("02")) {
            return basePath + "/SD";
        }
        return basePath + "/FHD";
    }

    /**
     * Returns the requested storage's directory when it already holds a video file. Otherwise it
     * searches both storages, so the result may lie on the other storage or be null.
     */
    public static String getContentDir(Context context, int storage, String attrCode, int productId, String title) {
        String contentDir = buildContentDir(context, storage, attrCode, productId);
        if(!hasVideoFile(contentDir)) {
            return findDownloadedContentDir(context, attrCode, productId, title);
        }
        return contentDir;
    }

    /**
     * Size in bytes of the first video file listed in the format's directory, or 0 when there is
     * none. A null attrCode is replaced by the code getDownloadedAttrCode derives from disk, and
     * that call can delete an incomplete files/ download as a side effect.
     */
    public static long getContentFileSize(Context context, int productId, String title, String attrCode) {
        if(attrCode == null) {
            attrCode = getDownloadedAttrCode(context, productId);
            if(attrCode == null) {
                return 0;
            }
        }

        String contentDir = findDownloadedContentDir(context, attrCode, productId, title);
        if(contentDir != null) {
            File dir = new File(contentDir);
            if(dir.exists() && dir.isDirectory()) {
                // File.listFiles returns entries in no guaranteed order, so when there are several
                // video files, the size of whichever is listed first is returned.
                for(File file : dir.listFiles()) {
                    if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                            || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                        return file.length();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns 1 when the card has a video file for the format (the card is checked only when the
     * mount status is 3). Otherwise it returns 0 when primary storage has one, else -1; the card
     * wins when both have one. A null title always gives -1, though the title is not otherwise
     * used.
     */
    public static int findContentStorage(Context context, int productId, String title, String attrCode) {
        int storage = -1;
        if(title != null) {
            File primaryDir = new File(buildContentDir(context, 0, attrCode, productId));
            if(primaryDir.exists() && primaryDir.isDirectory()) {
                for(File file : primaryDir.listFiles()) {
                    if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                            || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                        storage = 0;
                        break;
                    }
                }
            }

            if(getSdCardMountStatus() == 3) {
                File secondaryDir = new File(buildContentDir(context, 1, attrCode, productId));
                if(secondaryDir.exists() && secondaryDir.isDirectory()) {
                    for(File file : secondaryDir.listFiles()) {
                        if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                                || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                            return 1;
                        }
                    }
                }
            }
        }
        return storage;
    }

    /**
     * Returns the extension of the found video including the dot, for example ".wmv". A null
     * attrCode, or no video file, gives null.
     */
    public static String getContentFileExtension(Context context, int productId, String title, String attrCode) {
        if(attrCode != null) {
            String contentDir = findDownloadedContentDir(context, attrCode, productId, title);
            if(contentDir != null) {
                File dir = new File(contentDir);
                if(dir.exists() && dir.isDirectory()) {
                    for(File file : dir.listFiles()) {
                        if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                                || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                            String name = file.getName();
                            return name.substring(name.lastIndexOf('.'));
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works out which format is on disk. A complete video in the files/ tree, judged against the
     * size listed for format "02", yields "02" at once. Otherwise each existing directory on
     * either storage sets a bit (FHD 4, HD 1, SD 2), and the combined bits select the code: 1
     * "01", 2 "02", 3 "09", 4 "21", 5 "05", 6 "06", 7 "07", 0 null.
     */
    public static String getDownloadedAttrCode(Context context, int productId) {
        int formatFlags = 0;
        CommonStructure.ProductEntry content = MyMediaDatabase.getInstance(context).getProductItem(context, productId);
        long hdSize = content != null ? getFormatSize(content.formatList, "02") : 0;
        String attrCode;
        // isVideoFileComplete deletes the content directory of a files/ video that is below 95% of
        // the expected size, so this check can remove data.
        if(content != null && isVideoFileComplete(context, content.saffronUserLicenseId, content.saffronItemId, hdSize)) {
            attrCode = "02";
        } else {
            String contentPath = getContentBaseDir(context) + "contents/" + productId;
            File primaryDir = new File(getStoragePath(0), contentPath);
            if(primaryDir.exists() && primaryDir.isDirectory()) {
                File fhdDir = new File(primaryDir, "/FHD");
                if(fhdDir.exists() && fhdDir.isDirectory()) {
                    formatFlags = 4;
                }
                File hdDir = new File(primaryDir, "/HD");
                if(hdDir.exists() && hdDir.isDirectory()) {
                    formatFlags |= 1;
                }
                File sdDir = new File(primaryDir, "/SD");
                if(sdDir.exists() && sdDir.isDirectory()) {
                    formatFlags |= 2;
                }
            }

            // Bits from both storages are OR-ed together. For example, an HD directory on primary
            // storage (1) and an SD directory on the card (2) give 3, and therefore "09".
            // Directories count even when they are empty.
            if(getSdCardMountStatus() == 3) {
                File secondaryDir = new File(getStoragePath(1), contentPath);
                if(secondaryDir.exists() && secondaryDir.isDirectory()) {
                    File fhdDir = new File(secondaryDir, "/FHD");
                    if(fhdDir.exists() && fhdDir.isDirectory()) {
                        formatFlags |= 4;
                    }
                    File hdDir = new File(secondaryDir, "/HD");
                    if(hdDir.exists() && hdDir.isDirectory()) {
                        formatFlags |= 1;
                    }
                    File sdDir = new File(secondaryDir, "/SD");
                    if(sdDir.exists() && sdDir.isDirectory()) {
                        formatFlags |= 2;
                    }
                }
            }

            switch(formatFlags) {
                case 1:
                    attrCode = "01";
                    break;
                case 2:
                    attrCode = "02";
                    break;
                case 3:
                    attrCode = "09";
                    break;
                case 4:
                    attrCode = "21";
                    break;
                case 5:
                    attrCode = "05";
                    break;
                case 6:
                    attrCode = "06";
                    break;
                case 7:
                    attrCode = "07";
                    break;
                default:
                    attrCode = null;
                    break;
            }
        }
        return attrCode;
    }

    /**
     * First, if DownloadHelper's current download is this same product and format, passes state 4
     * for it. Then it deletes the video directory found for storage 0 and the one found for
     * storage 1.
     */
    public static void deleteContent(Context context, int productId, String title, String attrCode) {
        // getContentDir may fall back to the other storage, so both lookups can name the same
        // directory. After the first deletion, the second hasVideoFile check fails and nothing is
        // deleted twice.
        String primaryDir = getContentDir(context, 0, attrCode, productId, title);
        DownloadHelper helper = DownloadHelper.getInstance();
        DownloadInfo info = helper.getCurrentInfo();
        if(info != null && info.productId == productId && info.attrTypeCode.equals(attrCode)) {
            helper.updateDownloadInfo(info, 4);
        }
        if(primaryDir != null && hasVideoFile(primaryDir)) {
            deleteRecursively(primaryDir);
        }
        String secondaryDir = getContentDir(context, 1, attrCode, productId, title);
        if(secondaryDir != null && hasVideoFile(secondaryDir)) {
            deleteRecursively(secondaryDir);
        }
    }

    public static int getDeviceTypeValue(String deviceTypeCode) {
        if(deviceTypeCode != null) {
            int[] values = {16, 16, 16, 16, 16, 16, 16, 16};
            for(int i = 0; i < deviceTypeCodes.length; i++) {
                if(deviceTypeCode.equals(deviceTypeCodes[i])) {
                    return values[i];
                }
            }
            return 16;
        }
        return 16;
    }

    /**
     * Insets the divider drawable on the left and right by the given pixel amounts. The category
     * style uses its own drawable at height 0; the default style draws a 1-pixel divider.
     */
    public static void setListDivider(Context context, ListView listView, int insetLeft, int insetRight, boolean categoryStyle) {
        int dividerResId = categoryStyle ? R.drawable.tab_compromise_category_list_item_dividerline : R.drawable.list_divider_holo_dark;
        int dividerHeight = categoryStyle ? 0 : 1;
        Drawable drawable = context.getResources().getDrawable(dividerResId);
        listView.setDivider(new InsetDrawable(drawable, insetLeft, 0, insetRight, 0));
        listView.setDividerHeight(dividerHeight);
    }

    /**
     * Turns text such as "Label : A; B; C" into the plain label followed by one link per keyword,
     * displayed as "Label : A, B, C". Tapping a link launches a store search for that keyword when
     * the network is usable, and shows a toast otherwise.
     */
    public static SpannableStringBuilder buildSearchLinks(final Context context, String text, final String productTypeCode,
                                                          final String searchType, final int parentView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int position = 0;
        int separatorIndex = text != null ? text.indexOf(" : ", 0) : -1;
        if(text != null && text.length() >= 1) {
            if(separatorIndex != -1) {
                // The label keeps the " : " separator, so the links start right after it.
                String label = text.substring(0, " : ".length() + separatorIndex);
                text = text.substring(separatorIndex + " : ".length());
                builder.append(label);
            }
            // Tries "; ", ", ", ";" and "," in that order and keeps the first split that yields
            // more than one keyword. Text containing none of them remains a single keyword.
            String[] keywords = text.split("; ");
            if(keywords.length == 1) {
                keywords = text.split(", ");
            }
            if(keywords.length == 1) {
                keywords = text.split(";");
            }
            if(keywords.length == 1) {
                keywords = text.split(",");
            }
            String separator = ", ";
            for(int i = 0; i < keywords.length; i++) {
                int end = position + keywords[i].length();
                if(i >= keywords.length - 1) {
                    separator = "";
                }
                // The separator is appended inside each SpannableString, but the span covers only
                // the keyword, so the comma is not clickable. The last keyword gets no separator.
                SpannableString link = new SpannableString(keywords[i] + separator);
                // The URLSpan's URL is the keyword itself, which onClick reads back through
                // getURL() as the search term. The flag value 18 is
                // Spanned.SPAN_INCLUSIVE_INCLUSIVE.
                link.setSpan(new URLSpan(keywords[i]) {
                    @Override
                    public void onClick(View view) {
                        if(!CommonUtils.isNetworkUsable(context)) {
                            PopupDialog.showToast(context, context.getText(R.string.network_not_connected), 0);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("product_type_code", productTypeCode);
                            bundle.putString("sort", "date");
                            bundle.putString("keyword", getURL());
                            bundle.putString("search_type", searchType);
                            bundle.putInt("parent_view", parentView);
                            bundle.putInt("search_by", 1);
                            ScreenLauncher.launchScreen(context, ScreenLauncher.Screen.STORE_SEARCH, bundle);
                        }
                    }
                }, 0, keywords[i].length(), 18);
                position = end + "; ".length();
                builder.append(link);
            }
        } else {
            // Null or empty text produces an empty builder.
            builder = builder.append("");
        }
        return builder;
    }

    /**
     * Shows the search links and makes them clickable through LinkMovementMethod. The view is not
     * focusable, and a listener returning true consumes its long presses. Its click listener does
     * nothing but makes the view clickable. The highlight color is transparent, so tapped links do
     * not flash.
     */
    public static void setSearchLinkText(Context context, TextView view, String text, String productTypeCode,
                                         String searchType, int parentView) {
        view.setText(buildSearchLinks(context, text, productTypeCode, searchType, parentView));
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view.setHighlightColor(context.getResources().getColor(R.color.transparent));
    }

    /**
     * Opens store search with no keyword and no sort. search_by 0 distinguishes this from the
     * keyword-link search, which sends 1.
     */
    public static void openStoreSearch(Context context, String productTypeCode) {
        Bundle bundle = new Bundle();
        bundle.putString("product_type_code", productTypeCode);
        bundle.putString("sort", "");
        bundle.putString("keyword", "");
        bundle.putString("search_type", "keyword");
        bundle.putInt("parent_view", 0);
        bundle.putInt("search_by", 0);
        ScreenLauncher.launchScreen(context, ScreenLauncher.Screen.STORE_SEARCH, bundle);
    }

    /**
     * A price of exactly 0.0 always shows the lowercased "free" text, even when server text
     * exists. Otherwise the server's display text wins, and the price is formatted locally only
     * when that text is null.
     */
    public static String formatPriceText(Context context, double price, String priceText) {
        if(price == 0.0) {
            priceText = String.format("%s", context.getText(R.string.free).toString().toLowerCase());
        } else if(priceText == null) {
            priceText = formatPrice(context, price);
        }
        return priceText;
    }

    /**
     * Without a stored currency locale, the amount is formatted by hand with the database's
     * currency symbol and position (0 puts it before, 1 after, other values give null). With a
     * locale such as "en_US", the platform currency formatter is used, so the stored value must
     * contain an underscore. For the Korean store, ".00" is removed at the end.
     */
    public static String formatPrice(Context context, double price) {
        MyMediaDatabase db = MyMediaDatabase.getInstance(context);
        String currencySymbol = db.getCurrencySymbol();
        String currencyLocale = Main.initContentProvider(context).getLocale();
        String priceText;
        if(currencyLocale == null) {
            if(currencySymbol == null) {
                currencySymbol = "";
            }
            // String.format uses the default locale, so the decimal separator may be a comma.
            String amount = String.format("%.2f", price);
            // Amounts of five or more characters get thousands grouping on the integer part. For
            // example, 12345.5 prints as "12345.50", its integer part 12345 becomes "12,345", and
            // the result is "12,345.50".
            if(amount.length() >= 5) {
                int dotIndex = amount.indexOf(".");
                int commaIndex = amount.indexOf(",");
                if(dotIndex != -1) {
                    String integerPart = amount.substring(0, dotIndex);
                    String fractionPart = amount.substring(dotIndex, amount.length());
                    amount = new DecimalFormat("#,###").format(Double.parseDouble(integerPart)) + fractionPart;
                } else if(commaIndex != -1) {
                    String integerPart = amount.substring(0, commaIndex);
                    String fractionPart = amount.substring(commaIndex, amount.length());
                    amount = new DecimalFormat("#.###").format(Double.parseDouble(integerPart)) + fractionPart;
                } else {
                    amount = new DecimalFormat("#,###").format(Double.parseDouble(amount)) + ".00";
                }
            }
            switch(db.getCurrencyPosition()) {
                case 0:
                    priceText = currencySymbol + amount;
                    break;
                case 1:
                    priceText = amount + currencySymbol;
                    break;
                default:
                    priceText = null;
                    break;
            }
        } else {
            String[] localeParts = currencyLocale.split("_");
            priceText = NumberFormat.getCurrencyInstance(new Locale(localeParts[0], localeParts[1])).format(price);
        }
        // Example: "1,000.00" becomes "1,000" for the Korean store.
        return isKorea() ? priceText.replace(".00", "") : priceText;
    }

    /**
     * Chooses the unit by the printed length of the smaller unit. The KB figure switches to MB
     * once it needs more than five characters, i.e. from 1000.0 KB, and MB switches to GB from
     * 1000.0 MB. Example: 5,242,880 bytes prints as "5120.0" KB (six characters), so it is shown
     * as "5.0" MB.
     */
    public static String formatFileSize(Context context, long size) {
        String kiloText = String.format("%.1f", size / 1024.0);
        String sizeText;
        if(kiloText.length() > 5) {
            String megaText = String.format("%.1f", size / 1048576.0);
            sizeText = megaText.length() > 5
                    ? String.format("%.2f %s", size / 1073741824.0, context.getText(R.string.gigabyte))
                    : String.format("%s %s", megaText, context.getText(R.string.mb));
        } else {
            sizeText = String.format("%s %s", kiloText, context.getText(R.string.kilobyte));
        }
        return sizeText;
    }

    /**
     * Maps four device type codes to localized labels; any other code, or null, gives null. The
     * cast to String requires those resources to be plain, unstyled text.
     */
    public static String getDeviceTypeName(Context context, String deviceTypeCode) {
        String deviceTypeName = null;
        if(deviceTypeCode != null) {
            if(deviceTypeCode.equals("100")) {
                deviceTypeName = (String)context.getText(R.string.phone);
            } else if(deviceTypeCode.equals("110")) {
                deviceTypeName = (String)context.getText(R.string.phone_tablet);
            } else if(deviceTypeCode.equals("111")) {
                deviceTypeName = (String)context.getText(R.string.phone_tablet_tv);
            } else if(deviceTypeCode.equals("001")) {
                deviceTypeName = (String)context.getText(R.string.tv);
            }
        }
        return deviceTypeName;
    }

    /**
     * True when the list offers a code of the requested group: type 0 looks for "01" or "03", type
     * 1 for "02" or "04". Any other type, or an empty list, gives false. The list must not be null
     * and must hold PricingTypeList entries.
     */
    public static boolean hasPurchasablePricing(int type, ArrayList pricingList) {
        if(pricingList.size() != 0) {
            if(type == 0) {
                for(int i = 0; i < pricingList.size(); i++) {
                    if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("01")
                            || ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("03")) {
                        return true;
                    }
                }
                return false;
            }
            if(type == 1) {
                for(int i = 0; i < pricingList.size(); i++) {
                    if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("02")
                            || ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("04")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks, in order, the blacklist flag and purchase lock states 1 and 2; each shows its own
     * alert and stops there. Otherwise, codes other than "01" and "02" go straight to the purchase
     * flow. Those two codes first show a warning through showHdSupport when
     * NetworkUtil.isHdAvailable is false and the user has not stored "yes".
     */
    public static void startPurchase(Context context, CommonStructure.ProductInfo info, String pricingTypeCode,
                                     int productId, String productType, Handler handler) {
        int lockState = Main.initContentProvider(context).getPurchaseLockState();
        if(Main.initContentProvider(context).getBlackListCheck() == 1) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.blocked_comment_videohub), null);
        } else if(lockState == 1) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.purchasing_locked_title),
                    context.getResources().getText(R.string.wrong_password_purchase_locked), null);
        } else if(lockState == 2) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.purchasing_locked_title),
                    context.getResources().getText(R.string.wrong_cvn_purchase_locked), null);
        } else {
            // The key is used exactly as spelled here; any reader or writer of this choice must
            // use the same spelling.
            String showAgain = loadSetting(context, "meassage_again");
            if(!pricingTypeCode.equals("01") && !pricingTypeCode.equals("02")) {
                Bundle bundle = new Bundle();
                bundle.putInt("product_id", productId);
                bundle.putString("pricing_type_code", pricingTypeCode);
                bundle.putString("product_type", productType);
                bundle.putParcelable("product_info", info);
                // The Korean country code selects a separate purchase screen. Both screens are
                // launched for a result with request code 4.
                if(isKorea()) {
                    ScreenLauncher.launchScreenForResult(context, ScreenLauncher.Screen.PURCHASE_FLOW_KOR, bundle, 4);
                } else {
                    ScreenLauncher.launchScreenForResult(context, ScreenLauncher.Screen.PURCHASE_FLOW, bundle, 4);
                }
            } else {
                String deviceNames = getActiveDeviceNames(context);
                if(!NetworkUtil.isHdAvailable(context) && (showAgain == null || !showAgain.equals("yes"))) {
                    // The warning names the active devices when there are any, and uses the
                    // no-devices message otherwise.
                    if(deviceNames != null) {
                        PopupDialog.showHdSupport(context,
                                String.format((String)context.getResources()
                                        .getText(R.string.hd_support_purchase_message_not_support), deviceNames), true, handler);
                    } else {
                        PopupDialog.showHdSupport(context,
                                (String)context.getResources()
                                        .getText(R.string.hd_support_purchase_message_no_devices_active), true, handler);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("product_id", productId);
                    bundle.putString("pricing_type_code", pricingTypeCode);
                    bundle.putString("product_type", productType);
                    bundle.putParcelable("product_info", info);
                    if(isKorea()) {
                        ScreenLauncher.launchScreenForResult(context, ScreenLauncher.Screen.PURCHASE_FLOW_KOR, bundle, 4);
                    } else {
                        ScreenLauncher.launchScreenForResult(context, ScreenLauncher.Screen.PURCHASE_FLOW, bundle, 4);
                    }
                }
            }
        }
    }

    /**
     * Runs the same blacklist and lock checks as startPurchase. Then, if nothing in the requested
     * group is purchasable, the current purchase code picks the toast: null or empty means no
     * pricing information, anything else means already purchased. Otherwise the pricing dialog
     * opens with that code.
     */
    public static void showPricingOptionsForProduct(Context context, int type, CommonStructure.ProductInfo info, Handler handler) {
        int lockState = Main.initContentProvider(context).getPurchaseLockState();
        if(Main.initContentProvider(context).getBlackListCheck() == 1) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.blocked_comment_videohub), null);
        } else if(lockState == 1) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.purchasing_locked_title),
                    context.getResources().getText(R.string.wrong_password_purchase_locked), null);
        } else if(lockState == 2) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.purchasing_locked_title),
                    context.getResources().getText(R.string.wrong_cvn_purchase_locked), null);
        } else {
            ArrayList pricingList = info.product.pricingTypeList;
            boolean purchasable = hasPurchasablePricing(type, pricingList);
            // The null test must come before the equals("") branch, which would throw on a null
            // code.
            if(!purchasable && info.purchaseData.pricingTypeCode == null) {
                Toast.makeText(context, context.getResources().getText(R.string.no_pricing_information), Toast.LENGTH_SHORT).show();
            } else if(!purchasable && info.purchaseData.pricingTypeCode.equals("")) {
                Toast.makeText(context, context.getResources().getText(R.string.no_pricing_information), Toast.LENGTH_SHORT).show();
            } else if(!purchasable && info.purchaseData.pricingTypeCode != null) {
                Toast.makeText(context, context.getResources().getText(R.string.you_already_purchased), Toast.LENGTH_SHORT).show();
            } else {
                PopupDialog.showSelectPricing(context, type, info.purchaseData.pricingTypeCode, pricingList, handler);
            }
        }
    }

    /**
     * Same flow as showPricingOptionsForProduct, but the pricing list and current code come from a
     * My Media entry instead of product info.
     */
    public static void showPricingOptionsForContent(Context context, int type, CommonStructure.ProductEntry content, Handler handler) {
        int lockState = Main.initContentProvider(context).getPurchaseLockState();
        if(Main.initContentProvider(context).getBlackListCheck() == 1) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.blocked_comment_videohub), null);
        } else if(lockState == 1) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.purchasing_locked_title),
                    context.getResources().getText(R.string.wrong_password_purchase_locked), null);
        } else if(lockState == 2) {
            PopupDialog.showAlertWithIcon(context, context.getResources().getText(R.string.purchasing_locked_title),
                    context.getResources().getText(R.string.wrong_cvn_purchase_locked), null);
        } else {
            ArrayList pricingList = content.pricingTypeList;
            boolean purchasable = hasPurchasablePricing(type, pricingList);
            if(!purchasable && content.pricingTypeCode == null) {
                Toast.makeText(context, context.getResources().getText(R.string.no_pricing_information), Toast.LENGTH_SHORT).show();
            } else if(!purchasable && content.pricingTypeCode.equals("")) {
                Toast.makeText(context, context.getResources().getText(R.string.no_pricing_information), Toast.LENGTH_SHORT).show();
            } else if(!purchasable && content.pricingTypeCode != null) {
                Toast.makeText(context, context.getResources().getText(R.string.you_already_purchased), Toast.LENGTH_SHORT).show();
            } else {
                PopupDialog.showSelectPricing(context, type, content.pricingTypeCode, pricingList, handler);
            }
        }
    }

    /**
     * Returns the full path of the first video file in the format's directory, on whichever
     * storage has one. With no matching storage, or a null attrCode, it returns null.
     */
    public static String getContentFilePath(Context context, int productId, String title, String attrCode) {
        String filePath = null;
        if(attrCode != null) {
            int storage = findContentStorage(context, productId, title, attrCode);
            if(storage != -1) {
                String basePath = getStoragePath(storage) + getContentBaseDir(context) + "contents/" + productId;
                String contentDir;
                if(attrCode.equals("01")) {
                    contentDir = basePath + "/HD";
                } else if(attrCode.equals("02")) {
                    contentDir = basePath + "/SD";
                } else {
                    contentDir = basePath + "/FHD";
                }
                String fileName = "";
                File dir = new File(contentDir);
                if(dir != null && dir.exists() && dir.isDirectory()) {
                    for(File file : dir.listFiles()) {
                        if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                                || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                            fileName = file.getName();
                            break;
                        }
                    }
                    // If the directory exists but holds no video file, fileName stays empty and
                    // the returned path ends in a slash.
                    return contentDir + "/" + fileName;
                }
                // Otherwise the expected file name is derived from the title: "A & B" becomes
                // "<dir>/A__B.pyv".
                filePath = contentDir + "/" + stripPunctuation(title) + ".pyv";
            }
        }
        return filePath;
    }

    /**
     * Shifts a server UTC time into the device's zone and returns it in the same shape it arrived
     * in: "yyyyMMdd", "yyyyMMddHHmmss", "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". Null or empty input
     * gives an empty string. Input shorter than eight characters comes back unchanged.
     */
    public static String convertUtcToLocal(String dateStr) {
        int dstSavings = 0;
        if(dateStr != null && !dateStr.equals("")) {
            String plainDate = dateStr.replaceAll(" ", "");
            if(dateStr.length() >= 8) {
                SimpleDateFormat format;
                int formatType;
                // Shape detection: a dash means one of the dashed forms, and a colon then means
                // the form with a time. Without dashes, eight or fewer digits mean date only. The
                // separators are stripped, so the fields below are read from fixed digit
                // positions.
                if(plainDate.indexOf("-") != -1) {
                    plainDate = plainDate.replaceAll("-", "");
                    if(plainDate.indexOf(":") != -1) {
                        plainDate = plainDate.replaceAll(":", "");
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        formatType = 3;
                    } else {
                        format = new SimpleDateFormat("yyyy-MM-dd");
                        formatType = 2;
                    }
                } else if(plainDate.length() <= 8) {
                    format = new SimpleDateFormat("yyyyMMdd");
                    formatType = 0;
                } else {
                    format = new SimpleDateFormat("yyyyMMddHHmmss");
                    formatType = 1;
                }
                Calendar calendar = format.getCalendar();
                int year = Integer.parseInt(plainDate.substring(0, 4));
                int month = Integer.parseInt(plainDate.substring(4, 6)) - 1;
                int day = Integer.parseInt(plainDate.substring(6, 8));
                calendar.set(year, month, day);
                if(formatType == 1 || formatType == 3) {
                    calendar.set(year, month, day, Integer.parseInt(plainDate.substring(8, 10)),
                            Integer.parseInt(plainDate.substring(10, 12)), Integer.parseInt(plainDate.substring(12, 14)));
                }
                TimeZone zone = TimeZone.getDefault();
                Date date = new Date();
                // Daylight saving is judged for the current moment, not for the date being
                // converted, and is added together with the zone's raw offset. Example: 12:00:00
                // in a zone at +9 hours without DST becomes 21:00:00.
                int dstOffset = zone.inDaylightTime(date) ? zone.getDSTSavings() : dstSavings;
                long timeInMillis = calendar.getTimeInMillis();
                date.setTime(zone.getRawOffset() + timeInMillis + dstOffset);
                dateStr = format.format(date);
            }
        } else {
            dateStr = "";
        }
        return dateStr;
    }

    /**
     * Inverse of convertUtcToLocal for the full "yyyy-MM-dd HH:mm:ss" form: subtracts the current
     * zone and DST offsets, so 21:00:00 at +9 hours gives 12:00:00. Null stays null, and
     * unparseable text is returned unchanged.
     */
    public static String convertLocalToUtc(String dateStr) {
        if(dateStr == null) {
            dateStr = null;
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            new Date();
            Date date;
            try {
                date = format.parse(dateStr);
            } catch(ParseException ex) {
                ex.printStackTrace();
                return dateStr;
            }
            Calendar calendar = Calendar.getInstance();
            dateStr = format.format(date.getTime() - calendar.get(Calendar.ZONE_OFFSET) - calendar.get(Calendar.DST_OFFSET));
        }
        return dateStr;
    }

    /**
     * Server times arrive as UTC wall-clock strings but are parsed in the local zone, which shifts
     * them by the local offset. Subtracting the same offset from the device clock puts both values
     * in one frame, so differences between them come out right.
     */
    public static long currentServerTimeMillis() {
        Calendar cal = java.util.Calendar.getInstance();
        return System.currentTimeMillis() 
                    - cal.get(Calendar.ZONE_OFFSET)  
                    - cal.get(Calendar.DST_OFFSET);
    }

    /**
     * Null, empty or unparseable end dates count as expired. The remaining time is the end time
     * minus the device clock corrected by the stored server-device offset. Division by 1000
     * truncates toward zero, so an end up to 999 ms in the past still counts as not expired.
     * saveServerTime must have run first, because a missing offset makes Long.parseLong throw.
     */
    public static boolean isRentalExpired(Context context, String endDate) {
        boolean expired = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new Date();
        if(endDate != null && !endDate.equals("")) {
            Date date;
            try {
                date = format.parse(endDate);
            } catch(ParseException ex) {
                return expired;
            }
            if((date.getTime() - currentServerTimeMillis() - getServerDeviceTimeOffset(context)) / 1000 >= 0) {
                expired = false;
            }
        }
        return expired;
    }

    /**
     * From one full day upward, only days are shown, followed by a trailing space; 90,061 seconds
     * gives "1" plus the singular day text. Below a day it shows hours (when there are any) and
     * minutes, never fewer than one minute. For example, 5,430 seconds gives "1" hour and "30"
     * min, and 30 seconds gives "1" min. Past or unparseable end dates give an empty string.
     */
    public static String getRemainingTimeText(Context context, String endDate) {
        long minimumMinutes = 1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new Date();
        String remainText;
        if(endDate == null) {
            remainText = "";
        } else {
            remainText = "";
            Date date;
            try {
                date = format.parse(endDate);
            } catch(ParseException ex) {
                return remainText;
            }
            long remainSeconds = (date.getTime() - currentServerTimeMillis() - getServerDeviceTimeOffset(context)) / 1000;
            if(remainSeconds < 0) {
                remainText = "";
            } else {
                long days = remainSeconds / 86400;
                if(days > 0) {
                    remainText = Long.toString(days)
                            + (days > 1 ? context.getText(R.string.days).toString() : context.getText(R.string.day).toString())
                            + " ";
                } else {
                    long restSeconds = remainSeconds % 86400;
                    long hours = restSeconds / 3600;
                    String hoursText = hours > 0
                            ? Long.toString(hours)
                                + (hours > 1 ? context.getText(R.string.hours).toString() : context.getText(R.string.hour).toString())
                                + " "
                            : "";
                    long minutes = restSeconds % 3600 / 60;
                    remainText = hoursText + (minutes > 1 ? minutes : minimumMinutes) + context.getText(R.string.min).toString();
                }
            }
        }
        return remainText;
    }

    /**
     * Counts whole hours instead of days. When the remaining hours reach rentalDays*24, minutes
     * are shown as 0, so a fresh 2-day rental with 48 h 10 min left reads "48" hours "0" min.
     * Otherwise minutes are at least 1; for example, 3,700 seconds reads "1" hour "1" min.
     */
    public static String getRemainingHoursText(Context context, String endDate, int rentalDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new Date();
        String remainText;
        if(endDate == null) {
            remainText = "";
        } else {
            remainText = "";
            Date date;
            try {
                date = format.parse(endDate);
            } catch(ParseException ex) {
                return remainText;
            }
            long remainSeconds = (date.getTime() - currentServerTimeMillis() - getServerDeviceTimeOffset(context)) / 1000;
            if(remainSeconds < 0) {
                remainText = "";
            } else {
                long hours = remainSeconds / 3600;
                String hoursText;
                if(hours > 0) {
                    hoursText = Long.toString(hours)
                            + (hours > 1 ? context.getText(R.string.hours).toString() : context.getText(R.string.hour).toString())
                            + " ";
                } else {
                    hoursText = "";
                }
                if(hours >= rentalDays * 24) {
                    remainText = hoursText + "0" + context.getText(R.string.min).toString();
                } else {
                    long minutes = remainSeconds % 3600 / 60;
                    remainText = hoursText + (minutes <= 1 ? 1L : minutes) + context.getText(R.string.min).toString();
                }
            }
        }
        return remainText;
    }

    /**
     * Rental length in hours: 3 days gives "72" followed by the hours text, and zero or negative
     * days fall back to 24.
     */
    public static String formatRentalHours(Context context, int rentalDays) {
        return rentalDays > 0 ? String.format("%d%s", rentalDays * 24, context.getText(R.string.hours))
                : String.format("%d%s", 24, context.getText(R.string.hours));
    }

    /**
     * Returns false only when the start is more than a minute ahead, i.e. when the shifted device
     * clock plus 60,000 ms is still before the start. Unlike the rental checks, it does not apply
     * the stored server-device offset. Null, empty or unparseable start dates count as reached.
     */
    public static boolean isStartTimeReached(Context context, String startDate) {
        boolean reached = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new Date();
        Calendar calendar = Calendar.getInstance();
        if(startDate != null && !startDate.equals("")) {
            Date date;
            try {
                calendar.setTime(format.parse(startDate));
                date = format.parse(startDate);
            } catch(ParseException ex) {
                ex.printStackTrace();
                return reached;
            }
            if(currentServerTimeMillis() + 60000 < date.getTime()) {
                reached = false;
            }
        }
        return reached;
    }

    /**
     * Deletes every product directory under contents/ on primary storage, and on the card when the
     * mount status is 3. Plain files directly inside contents/ are kept. Unlike
     * deleteAllContentsAndFiles, it leaves the database untouched.
     */
    public static void deleteAllContents(Context context, boolean showToast) {
        File primaryDir = new File(getStoragePath(0) + getContentBaseDir(context) + "contents/");
        if(primaryDir.exists() && primaryDir.isDirectory()) {
            for(File file : primaryDir.listFiles()) {
                if(file.isDirectory()) {
                    deleteRecursively(file.getPath());
                }
            }
        }
        if(getSdCardMountStatus() == 3) {
            File secondaryDir = new File(getStoragePath(1) + getContentBaseDir(context) + "contents/");
            if(secondaryDir.exists() && secondaryDir.isDirectory()) {
                for(File file : secondaryDir.listFiles()) {
                    if(file.isDirectory()) {
                        deleteRecursively(file.getPath());
                    }
                }
            }
        }
        if(showToast) {
            PopupDialog.showToast(context, context.getText(R.string.deleted), 0);
        }
    }

    /**
     * Clears the product directories under both contents/ and files/ on each available storage,
     * then calls resetDownloads on the database.
     */
    public static void deleteAllContentsAndFiles(Context context, boolean showToast) {
        File primaryContentDir = new File(getStoragePath(0) + getContentBaseDir(context) + "contents/");
        if(primaryContentDir.exists() && primaryContentDir.isDirectory()) {
            for(File file : primaryContentDir.listFiles()) {
                if(file.isDirectory()) {
                    deleteRecursively(file.getPath());
                }
            }
        }
        File primaryFileDir = new File(getStoragePath(0) + getFileBaseDir(context) + "files/");
        if(primaryFileDir.exists() && primaryFileDir.isDirectory()) {
            for(File file : primaryFileDir.listFiles()) {
                if(file.isDirectory()) {
                    deleteRecursively(file.getPath());
                }
            }
        }
        if(getSdCardMountStatus() == 3) {
            File secondaryContentDir = new File(getStoragePath(1) + getContentBaseDir(context) + "contents/");
            if(secondaryContentDir.exists() && secondaryContentDir.isDirectory()) {
                for(File file : secondaryContentDir.listFiles()) {
                    if(file.isDirectory()) {
                        deleteRecursively(file.getPath());
                    }
                }
            }
            File secondaryFileDir = new File(getStoragePath(1) + getFileBaseDir(context) + "files/");
            if(secondaryFileDir.exists() && secondaryFileDir.isDirectory()) {
                for(File file : secondaryFileDir.listFiles()) {
                    if(file.isDirectory()) {
                        deleteRecursively(file.getPath());
                    }
                }
            }
        }
        MyMediaDatabase.getInstance(context).resetDownloads(context);
        if(showToast) {
            PopupDialog.showToast(context, context.getText(R.string.deleted), 0);
        }
    }

    /**
     * Type 0 returns "01" when the list offers it and "03" otherwise, even if "03" is absent; type
     * 1 does the same with "02" and "04". An empty list therefore gives the fallback code, and any
     * other type gives null.
     */
    public static String getDefaultPricingCode(ArrayList pricingList, int type) {
        String pricingCode = null;
        switch(type) {
            case 0:
                for(int i = 0; i < pricingList.size(); i++) {
                    pricingCode = ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("01") ? "01" : pricingCode;
                }
                if(pricingCode == null) {
                    pricingCode = "03";
                }
                break;
            case 1:
                for(int i = 0; i < pricingList.size(); i++) {
                    pricingCode = ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("02") ? "02" : pricingCode;
                }
                if(pricingCode == null) {
                    pricingCode = "04";
                }
                break;
            default:
                break;
        }
        return pricingCode;
    }

    /**
     * Returns the group's code only when exactly one entry of that group is present. For type 0,
     * ["03"] gives "03" but ["01", "03"] gives null. A code listed twice counts twice and also
     * gives null.
     */
    public static String getSinglePricingCode(ArrayList pricingList, int type) {
        String pricingCode = null;
        switch(type) {
            case 0: {
                String lastCode = null;
                int count = 0;
                for(int i = 0; i < pricingList.size(); i++) {
                    if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("01")
                            || ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("03")) {
                        count++;
                        lastCode = ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode;
                    }
                }
                if(count == 1) {
                    pricingCode = lastCode;
                }
                break;
            }
            case 1: {
                String lastCode = null;
                int count = 0;
                for(int i = 0; i < pricingList.size(); i++) {
                    if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("02")
                            || ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("04")) {
                        count++;
                        lastCode = ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode;
                    }
                }
                if(count == 1) {
                    pricingCode = lastCode;
                }
                break;
            }
            default:
                break;
        }
        return pricingCode;
    }

    /**
     * Compares the group's purchase and rental entries, using 1,000,000 to mark an absent one, and
     * formats the display text of the cheaper one; a tie picks purchase. For example, purchase
     * 4.99 and rental 2.99 give the rental text. With neither entry present the price stays 0.0,
     * which formatPriceText shows as free.
     */
    public static String getLowestPriceText(Context context, ArrayList pricingList, int type) {
        double lowestPrice = 0.0;
        String lowestPriceText;
        switch(type) {
            case 0: {
                lowestPriceText = null;
                String purchaseText = null;
                String rentalText = null;
                double purchasePrice = 1000000.0;
                double rentalPrice = 1000000.0;
                for(int i = 0; i < pricingList.size(); i++) {
                    CommonStructure.PricingTypeList pricing = (CommonStructure.PricingTypeList)pricingList.get(i);
                    if(pricing.pricingTypeCode.equals("01")) {
                        purchasePrice = pricing.price;
                        purchaseText = pricing.displayPrice;
                    }
                    if(pricing.pricingTypeCode.equals("03")) {
                        rentalPrice = pricing.price;
                        rentalText = pricing.displayPrice;
                    }
                    if(purchasePrice == 1000000.0 && rentalPrice == 1000000.0) {
                        lowestPrice = 0.0;
                        lowestPriceText = null;
                    } else {
                        lowestPrice = purchasePrice > rentalPrice ? rentalPrice : purchasePrice;
                        lowestPriceText = purchasePrice > rentalPrice ? rentalText : purchaseText;
                    }
                }
                break;
            }
            case 1: {
                lowestPriceText = null;
                String purchaseText = null;
                String rentalText = null;
                double purchasePrice = 1000000.0;
                double rentalPrice = 1000000.0;
                for(int i = 0; i < pricingList.size(); i++) {
                    CommonStructure.PricingTypeList pricing = (CommonStructure.PricingTypeList)pricingList.get(i);
                    if(pricing.pricingTypeCode.equals("02")) {
                        purchasePrice = pricing.price;
                        purchaseText = pricing.displayPrice;
                    }
                    if(pricing.pricingTypeCode.equals("04")) {
                        rentalPrice = pricing.price;
                        rentalText = pricing.displayPrice;
                    }
                    if(purchasePrice == 1000000.0 && rentalPrice == 1000000.0) {
                        lowestPrice = 0.0;
                        lowestPriceText = null;
                    } else {
                        lowestPrice = purchasePrice > rentalPrice ? rentalPrice : purchasePrice;
                        lowestPriceText = purchasePrice > rentalPrice ? rentalText : purchaseText;
                    }
                }
                break;
            }
            default:
                lowestPriceText = null;
                break;
        }
        return formatPriceText(context, lowestPrice, lowestPriceText);
    }

    /**
     * Formats the display text of the first entry with the code. A missing code leaves the price
     * at 0.0, which formats as free.
     */
    public static String getPriceTextForCode(Context context, ArrayList pricingList, String code) {
        double price = 0.0;
        String priceText = null;
        for(int i = 0; i < pricingList.size(); i++) {
            if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals(code)) {
                price = ((CommonStructure.PricingTypeList)pricingList.get(i)).price;
                priceText = ((CommonStructure.PricingTypeList)pricingList.get(i)).displayPrice;
                break;
            }
        }
        return formatPriceText(context, price, priceText);
    }

    /**
     * Returns the promotion text of the cheaper of purchase and rental within the group, using
     * 10000 to mark an absent price; a tie picks purchase. Text is taken only from entries whose
     * discount rate is above 0, so the result is null when the cheaper option has no discount.
     */
    public static String getLowestDiscountText(Context context, ArrayList pricingList, int type) {
        String discountText;
        switch(type) {
            case 0: {
                double rentalPrice = 10000.0;
                double purchasePrice = 10000.0;
                String purchaseDiscount = null;
                String rentalDiscount = null;
                discountText = null;
                for(int i = 0; i < pricingList.size(); i++) {
                    CommonStructure.PricingTypeList pricing = (CommonStructure.PricingTypeList)pricingList.get(i);
                    if(pricing.pricingTypeCode.equals("01")) {
                        purchasePrice = pricing.price;
                        if(pricing.discountRate > 0) {
                            purchaseDiscount = pricing.displayPromotion;
                        }
                    }
                    if(pricing.pricingTypeCode.equals("03")) {
                        rentalPrice = pricing.price;
                        if(pricing.discountRate > 0) {
                            rentalDiscount = pricing.displayPromotion;
                        }
                    }
                    discountText = purchasePrice > rentalPrice ? rentalDiscount : purchaseDiscount;
                }
                break;
            }
            case 1: {
                double rentalPrice = 10000.0;
                double purchasePrice = 10000.0;
                String purchaseDiscount = null;
                String rentalDiscount = null;
                discountText = null;
                for(int i = 0; i < pricingList.size(); i++) {
                    CommonStructure.PricingTypeList pricing = (CommonStructure.PricingTypeList)pricingList.get(i);
                    if(pricing.pricingTypeCode.equals("02")) {
                        purchasePrice = pricing.price;
                        if(pricing.discountRate > 0) {
                            purchaseDiscount = pricing.displayPromotion;
                        }
                    }
                    if(pricing.pricingTypeCode.equals("04")) {
                        rentalPrice = pricing.price;
                        if(pricing.discountRate > 0) {
                            rentalDiscount = pricing.displayPromotion;
                        }
                    }
                    discountText = purchasePrice > rentalPrice ? rentalDiscount : purchaseDiscount;
                }
                break;
            }
            default:
                discountText = null;
                break;
        }
        return discountText;
    }

    /**
     * Time of the last request accepted by isRequestThrottled or recorded by markRequestTime; 0
     * means no throttle window is open.
     */
    private static long lastRequestTime = 0;
    public static void markRequestTime() {
        lastRequestTime = System.currentTimeMillis();
    }

    // Ends the throttle window, so the next request is not taken for a repeat.
    public static void resetSession() {
        lastRequestTime = 0;
    }

    /**
     * True when called within 700 ms of the last accepted request. A throttled call does not move
     * the mark, so a rapid series of calls cannot extend the window. Example: after a request
     * accepted at t, a call at t+500 is throttled, and one at t+800 is accepted and becomes the
     * new mark. Math.abs also throttles when the clock has moved back by less than 700 ms.
     */
    public static boolean isRequestThrottled() {
        if(Math.abs(System.currentTimeMillis() - lastRequestTime) < 700) {
            return true;
        }

        lastRequestTime = System.currentTimeMillis();
        return false;
    }

    /**
     * \p{Punct} removes ASCII punctuation and \p{Blank} turns spaces and tabs into underscores, so
     * "A & B: Part 2" becomes "A__B_Part_2". Null stays null.
     */
    public static String stripPunctuation(String str) {
        String replaced = str;
        if(replaced != null) {
            replaced = replaced.replaceAll("\\p{Punct}", "").replaceAll("\\p{Blank}", "_");
        }
        return replaced;
    }

    /**
     * Creates each prefix of the path in turn and returns the File for the last one. An absolute
     * path starts with an empty element, so "/a/b" creates "/", "/a/" and "/a/b/". mkdir results
     * are not checked.
     */
    public static File createDirectories(String folderPath) {
        String[] arrPath = folderPath.split("/");
        StringBuffer strFolderName = new StringBuffer("");
        File folder = null;
        try {
            for(int i = 0; i < arrPath.length; i++) {
                strFolderName.append(arrPath[i]);
                strFolderName.append("/");
                folder = new File(strFolderName.toString());
                if(!folder.exists() || !folder.isDirectory()) {
                    folder.mkdir();
                }
            }
        } catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        return folder;
    }

    /**
     * Returns "Downloaded", "Expired", "Downloading" or "Downloadable". A complete files/ video
     * wins outright. Entries with pricing codes "02", "04" and "06" are then checked for expiry.
     * After that, the on-disk size is compared with progressValue1; with no file on disk, a
     * download that dhelper holds means Downloading.
     */
    public static String getDownloadStatusText(Context context, DownloadHelper dhelper, CommonStructure.ProductEntry item, long progressValue1) {
        String downloadStatus = "";

        // This size comes from the content directories and is read before the completeness check,
        // which may delete an incomplete video in the separate files/ tree.
        long contentFileSize = getContentFileSize(context, item.productId, item.productTitle, item.videoAttrTypeCode);

        if(CommonUtils.isVideoFileComplete(context, item.saffronUserLicenseId, item.saffronItemId, progressValue1)) {
            downloadStatus = "Downloaded";
        } else {
            if(item.pricingTypeCode.equals("02") || item.pricingTypeCode.equals("04") || item.pricingTypeCode.equals("06")) {
                PreferenceStore prefStore = Main.initContentProvider(context);

                if(prefStore != null) {
                    prefStore.getDomainSupportYn();
                }

                if(CommonUtils.isRentalExpired(context, item.dueDate)) {
                    downloadStatus = "Expired";
                } else {
                    if(contentFileSize <= 0) {
                        if(dhelper.hasDownload(item.productId, item.videoAttrTypeCode)) {
                            downloadStatus = "Downloading";
                        } else {
                            downloadStatus = "Downloadable";
                        }
                    } else if(contentFileSize < progressValue1) {
                        downloadStatus = "Downloading";
                    } else {
                        downloadStatus = "Downloaded";
                    }
                }
            } else {
                if(contentFileSize <= 0) {
                    if(dhelper.hasDownload(item.productId, item.videoAttrTypeCode)) {
                        downloadStatus = "Downloading";
                    }
                    else
                    {
                        downloadStatus = "Downloadable";
                    }
                } else if(contentFileSize < progressValue1) {
                    downloadStatus = "Downloading";
                } else {
                    downloadStatus = "Downloaded";
                }
            }
        }

        return downloadStatus;
    }

    /**
     * Reads the discount rates of "01" and "03", truncated to int, so a rate of 0.5 counts as no
     * discount. Returns 0 when the purchase is discounted, 1 when only the rental is, and -1 when
     * neither is.
     */
    public static int getSdDiscountState(Context context, ArrayList pricingList) {
        int state = 0;
        int rentalDiscount = 0;
        int purchaseDiscount = 0;
        for(int i = 0; i < pricingList.size(); i++) {
            if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("01")) {
                purchaseDiscount = (int) ((CommonStructure.PricingTypeList)pricingList.get(i)).discountRate;
            }
            if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("03")) {
                rentalDiscount = (int) ((CommonStructure.PricingTypeList)pricingList.get(i)).discountRate;
            }
        }
        if(purchaseDiscount <= 0 && rentalDiscount > 0) {
            state = 1;
        } else if(purchaseDiscount <= 0) {
            state = -1;
        }
        return state;
    }

    /**
     * Same test on "02" and "04", but with different return values: 3 when only the rental is
     * discounted, 2 when the purchase is, and -1 when neither is.
     */
    public static int getHdDiscountState(Context context, ArrayList pricingList) {
        int rentalDiscount = 0;
        int purchaseDiscount = 0;
        for(int i = 0; i < pricingList.size(); i++) {
            if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("02")) {
                purchaseDiscount = (int) ((CommonStructure.PricingTypeList)pricingList.get(i)).discountRate;
            }
            if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("04")) {
                rentalDiscount = (int) ((CommonStructure.PricingTypeList)pricingList.get(i)).discountRate;
            }
        }
        return purchaseDiscount <= 0 && rentalDiscount > 0 ? 3 : purchaseDiscount > 0 ? 2 : -1;
    }

    /**
     * Shows the bundled placeholder for the image type. Types 2 and 5 clear the image and set the
     * view's background instead. Types 6, 7 and 9 share one icon. Type 8, or any other type,
     * leaves the view unchanged.
     */
    public static void setDefaultImage(ImageView view, int imageType) {
        switch(imageType) {
            case 0:
                view.setImageResource(R.drawable.default_thumail_list);
                break;
            case 1:
                view.setImageResource(R.drawable.default_thumnail_grid_view);
                break;
            case 2:
                view.setImageDrawable(null);
                view.setBackgroundResource(R.drawable.default_thumnail_detail_view);
                break;
            case 3:
                view.setImageResource(R.drawable.empty_image_category);
                break;
            case 4:
                view.setImageResource(R.drawable.default_icon);
                break;
            case 5:
                view.setImageDrawable(null);
                view.setBackgroundResource(R.drawable.default_icon);
                break;
            case 6:
                view.setImageResource(R.drawable.payment_icon_vaucher);
                break;
            case 7:
                view.setImageResource(R.drawable.payment_icon_vaucher);
                break;
            case 9:
                view.setImageResource(R.drawable.payment_icon_vaucher);
                break;
            default:
                break;
        }
    }

    public static Drawable getCachedDrawable(String imageUrl) {
        return DrawableLoader.getInstance().getCached(imageUrl);
    }

    /**
     * Drawable counterpart of setDefaultImage with the same type mapping, except that unknown
     * types fall back to the list thumbnail instead of doing nothing.
     */
    public static Drawable getDefaultDrawable(Context context, int imageType) {
        Drawable drawable;
        switch(imageType) {
            case 0:
                drawable = context.getResources().getDrawable(R.drawable.default_thumail_list);
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.default_thumnail_grid_view);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.default_thumnail_detail_view);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.empty_image_category);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.default_icon);
                break;
            case 5:
                drawable = context.getResources().getDrawable(R.drawable.default_icon);
                break;
            case 6:
                drawable = context.getResources().getDrawable(R.drawable.payment_icon_vaucher);
                break;
            case 7:
                drawable = context.getResources().getDrawable(R.drawable.payment_icon_vaucher);
                break;
            case 9:
                drawable = context.getResources().getDrawable(R.drawable.payment_icon_vaucher);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.default_thumail_list);
                break;
        }
        return drawable;
    }

    /**
     * True only on a cache hit. False means the placeholder is showing and the image still has to
     * be loaded.
     */
    public static boolean setCachedImage(ImageView view, String imageUrl, int imageType) {
        if(imageUrl != null) {
            Drawable drawable = DrawableLoader.getInstance().getCached(imageUrl);
            if(drawable != null) {
                view.setImageDrawable(drawable);
                return true;
            }
        }
        setDefaultImage(view, imageType);
        return false;
    }

    /**
     * Order of precedence: the drawable passed in, then the cache entry for the URL, then the
     * placeholder. Returns what was shown, or null after falling back to the placeholder. With a
     * null URL the placeholder is shown, but the passed drawable is returned unchanged.
     */
    public static Drawable setCachedImageOrDefault(ImageView view, String imageUrl, Drawable drawable, int imageType) {
        if(imageUrl != null) {
            if(drawable != null) {
                view.setImageDrawable(drawable);
            } else {
                Drawable cachedDrawable = DrawableLoader.getInstance().getCached(imageUrl);
                if(cachedDrawable != null) {
                    view.setImageDrawable(cachedDrawable);
                    drawable = cachedDrawable;
                } else {
                    setDefaultImage(view, imageType);
                }
            }
        } else {
            setDefaultImage(view, imageType);
        }
        return drawable;
    }

    // Shows the cached badge image and returns true; without one the view gets visibilityIfNone
    // and false is returned, so the caller can fetch the image.
    public static boolean setRatingImage(ImageView view, String imageUrl, int visibilityIfNone) {
        // A null URL skips the cache lookup and takes the same path as a cache miss.
        Drawable drawable = imageUrl != null ? DrawableLoader.getInstance().getCached(imageUrl) : null;
        if(drawable == null) {
            view.setVisibility(visibilityIfNone);
            return false;
        }
        view.setImageDrawable(drawable);
        view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * True when the format's video on disk is at least as large as the fileSize listed for it. A
     * format missing from the list has size 0 and never counts.
     */
    public static boolean isFormatDownloaded(Context context, ArrayList formatList, int productId, String title, String formatCode) {
        long downloadedSize = getContentFileSize(context, productId, title, formatCode);
        long formatSize = 0;
        for(int i = 0; i < formatList.size(); i++) {
            if(((CommonStructure.FormatList)formatList.get(i)).typeCode.equals(formatCode)) {
                formatSize = ((CommonStructure.FormatList)formatList.get(i)).fileSize;
                break;
            }
        }
        return formatSize != 0 && downloadedSize >= formatSize;
    }

    /**
     * Requires "01" and "02" to be complete, and "21" as well, but only when the format list
     * offers it.
     */
    public static boolean isAllFormatsDownloaded(Context context, ArrayList formatList, int productId, String title) {
        boolean allDownloaded = false;
        boolean hasFhd = false;
        for(int i = 0; i < formatList.size(); i++) {
            if(((CommonStructure.FormatList)formatList.get(i)).typeCode.equals("21")) {
                hasFhd = true;
                break;
            }
        }
        if(hasFhd) {
            if(isFormatDownloaded(context, formatList, productId, title, "01")
                    && isFormatDownloaded(context, formatList, productId, title, "02")
                    && isFormatDownloaded(context, formatList, productId, title, "21")) {
                allDownloaded = true;
            }
        } else if(isFormatDownloaded(context, formatList, productId, title, "01")
                && isFormatDownloaded(context, formatList, productId, title, "02")) {
            allDownloaded = true;
        }
        return allDownloaded;
    }

    /**
     * Stores the first visible position and the first child's top offset under fixed keys, so all
     * lists share one saved position. The offset is negative when that row is partly scrolled off
     * the top.
     */
    public static void saveListPosition(Context context, ListView listView) {
        if(listView != null && listView.getCount() > 0) {
            saveSetting(context, "firstVisiblePosition", Integer.toString(listView.getFirstVisiblePosition()));
            View firstChild = listView.getChildAt(0);
            if(firstChild != null) {
                saveSetting(context, "positionY", Integer.toString(firstChild.getTop()));
            }
        }
    }

    /**
     * Restores only when an offset was saved; a missing position defaults to 0. Both values must
     * be decimal integers, which is how saveListPosition writes them.
     */
    public static void restoreListPosition(Context context, ListView listView) {
        if(listView != null && listView.getCount() > 0) {
            String savedPosition = loadSetting(context, "firstVisiblePosition");
            int position = savedPosition == null ? 0 : Integer.parseInt(savedPosition);
            String savedY = loadSetting(context, "positionY");
            if(savedY != null) {
                listView.setSelectionFromTop(position, Integer.parseInt(savedY));
            }
        }
    }

    /**
     * Plays the files/ download when the My Media entry exists and that file is complete.
     * Otherwise it looks in the format's content directory on the storage named by the
     * "download_storage" setting (default 0), falling back to the other storage. It prefers a file
     * named stripPunctuation(title) with one of the four video extensions; with no match, the bare
     * stripped title is used as the file name.
     */
    public static void playContent(Context context, String attrCode, int productId, String title, long playPosition,
                                   long totalDuration, String playInfo, int downloadContentId, int downloadCategory,
                                   boolean resume) {
        CommonStructure.ProductEntry content = MyMediaDatabase.getInstance(context).getProductItem(context, productId);
        // This call can delete an incomplete files/ video before the else branch runs.
        boolean isComplete = isVideoFileComplete(context, downloadContentId, downloadCategory,
                content != null ? getFormatSize(content.formatList, "02") : 0);
        if(content != null && isComplete) {
            String path = getVideoFile(context, content.saffronUserLicenseId, content.saffronItemId).getPath();
            // ContentPlayer starts the player at the beginning; it takes no resume position.
            ContentPlayer.playFullStreaming(context, productId, attrCode, title, content.orderId, path);
        } else {
            String storage = loadSetting(context, "download_storage");
            String contentDir = getContentDir(context, Integer.parseInt(storage == null ? "0" : storage), attrCode, productId, title);
            if(contentDir != null) {
                File dir = new File(contentDir);
                if(dir.exists() && dir.isDirectory()) {
                    String fileName = stripPunctuation(title);
                    for(File file : dir.listFiles()) {
                        if(file.getName().equals(fileName + ".pyv") || file.getName().equals(fileName + ".pya")
                                || file.getName().equals(fileName + ".wmv") || file.getName().equals(fileName + ".mp4")) {
                            fileName = file.getName();
                            break;
                        }
                    }
                    if(fileName != null) {
                        ContentPlayer.playFullStreaming(context, productId, attrCode, title, content != null ? content.orderId : 0, contentDir + "/" + fileName);
                    }
                    return;
                }
            }
        }
    }

    /**
     * True only for exactly "Y", and only when NetworkUtil.hasTvOutService() reports the service.
     */
    public static boolean isFeatureFlagOn(String flag) {
        return NetworkUtil.hasTvOutService() && flag != null && flag.equals("Y");
    }

    /**
     * Left-pads the stored device id with '-' to 30 characters, the width of that field in the
     * MUID, so the ids are compared at equal width. For example, "abc" becomes 27 dashes followed
     * by "abc". Longer ids are left as they are.
     */
    private static String getPaddedDeviceUid(Context context) {
        String deviceUid = Main.initContentProvider(context).getDeviceId();
        while(deviceUid.length() < 30) {
            deviceUid = "-" + deviceUid;
        }
        return deviceUid;
    }

    // Rewrites the order id stored inside the encoded MUID of the content header.
    public static void updateProductOrderId(String path, long orderId) {
        try {
            // Only the first 2048 bytes are read and written back; the MUID tag is searched for in
            // the second kilobyte.
            byte[] header = new byte[2048];
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            file.read(header, 0, 2048);
            file.close();
            String tagText = "";
            int muidStart;
            // Accumulates text from the non-zero bytes starting at offset 1024 until the text ends
            // with "<muid>". The loop's final increment leaves muidStart one byte past the tag's
            // last non-zero byte.
            for(muidStart = 1024; muidStart < 2048 && !tagText.endsWith("<muid>"); muidStart++) {
                if(header[muidStart] != 0) {
                    tagText = tagText + (char)header[muidStart];
                }
            }
            // If no tag is found before byte 2048, nothing is replaced, but the header is still
            // written back unchanged.
            if(muidStart >= 2048) {
                muidStart = 0;
            }
            if(muidStart > 0) {
                byte[] encodedMuid = new byte[140];
                for(int i = 0; i < 140; i++) {
                    // Reads 140 bytes from every second position after the tag (muidStart+1, +3,
                    // and so on), one byte from each two-byte slot. 140 is the Base64 length of
                    // the 103-character MUID that buildMuid produces.
                    encodedMuid[i] = header[i * 2 + muidStart + 1];
                }
                // replaceOrderId keeps the decoded length, and Base64 of the same number of bytes
                // has the same length, so writing newMuid back at the same stride fills exactly
                // the slots that were read.
                byte[] newMuid = replaceOrderId(decodeBytes(encodedMuid), orderId);
                if(newMuid != null) {
                    String muidText = "";
                    for(int i = 0; i < newMuid.length; i++) {
                        header[i * 2 + muidStart + 1] = newMuid[i];
                        muidText = muidText + (char)newMuid[i];
                    }
                    logInfoMessage("VideoHubAPP", "updateProductOrderId : encoded muid = " + muidText);
                }
            }
            RandomAccessFile outFile = new RandomAccessFile(path, "rw");
            outFile.write(header, 0, 2048);
            outFile.close();
        } catch(FileNotFoundException ex) {
            ex.printStackTrace();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps all but the last 20 decoded characters and appends the order id, left-padded with '-'
     * to 20; for example, 123 becomes 17 dashes followed by "123". Long.toString never exceeds 20
     * characters, so the length never grows. Each character is XOR-ed with 0xff and the result is
     * Base64-encoded without line breaks, matching encodeMuid.
     */
    private static byte[] replaceOrderId(byte[] muid, long orderId) {
        String orderIdText = Long.toString(orderId);
        String muidPrefix = "";
        for(int i = 0; i < muid.length - 20; i++) {
            muidPrefix = muidPrefix + (char)muid[i];
        }
        while(orderIdText.length() < 20) {
            orderIdText = "-" + orderIdText;
        }
        String muidText = muidPrefix + orderIdText;
        byte[] xored = new byte[muidText.length()];
        for(int i = 0; i < muidText.length(); i++) {
            xored[i] = (byte)(muidText.charAt(i) ^ 0xff);
        }
        return Base64.encode(xored, Base64.NO_WRAP);
    }

    /**
     * Joins four padded fields with ':': the key padded to 20, the user id to 30, the device id to
     * 30 and the order id to 20. When no field is longer than its width, the result has 103
     * characters. A null user id is first reloaded from the "user_id" setting; a user id that is
     * still null, or a null device id, gives null.
     */
    private static String buildMuid(Context context, long orderId) {
        PreferenceStore prefStore = Main.initContentProvider(context);
        String muidKey = "MUID_KEY_PLACEHOLDER";
        String userId = prefStore.getUserId();
        String deviceUid = prefStore.getDeviceId();
        String orderIdText = Long.toString(orderId);
        if(userId == null) {
            // Second attempt: the id is taken from the "user_id" setting, passed to the store, and
            // read back from the store.
            prefStore.setUserIdWithCheck(loadSetting(context, "user_id"), true);
            userId = prefStore.getUserId();
            if(userId == null) {
                return null;
            }
        }
        String muid;
        if(deviceUid == null) {
            muid = null;
        } else if(orderIdText == null) {
            muid = null;
        } else {
            while(muidKey.length() < 20) {
                muidKey = "-" + muidKey;
            }
            while(userId.length() < 30) {
                userId = "-" + userId;
            }
            while(deviceUid.length() < 30) {
                deviceUid = "-" + deviceUid;
            }
            while(orderIdText.length() < 20) {
                orderIdText = "-" + orderIdText;
            }
            muid = muidKey + ":" + userId + ":" + deviceUid + ":" + orderIdText;
        }
        return muid;
    }

    /**
     * Same user-id lookup and fallback as buildMuid, padded to the same 30 characters so it
     * matches the user field decoded from a file.
     */
    private static String getPaddedUserId(Context context) {
        PreferenceStore prefStore = Main.initContentProvider(context);
        String userId = prefStore.getUserId();
        if(userId == null) {
            prefStore.setUserIdWithCheck(loadSetting(context, "user_id"), true);
            userId = prefStore.getUserId();
            if(userId == null) {
                return null;
            }
        }
        while(userId.length() < 30) {
            userId = "-" + userId;
        }
        return userId;
    }

    /**
     * XORs each character of the MUID with 0xff and Base64-encodes the bytes without line breaks;
     * a 103-character MUID yields 140 bytes. Returns null when buildMuid cannot build one.
     */
    public static byte[] encodeMuid(Context context, long orderId) {
        String muid = buildMuid(context, orderId);
        byte[] encoded;
        if(muid == null) {
            encoded = null;
        } else {
            byte[] xored = new byte[muid.length()];
            for(int i = 0; i < muid.length(); i++) {
                xored[i] = (byte)(muid.charAt(i) ^ 0xff);
            }
            encoded = Base64.encode(xored, Base64.NO_WRAP);
        }
        return encoded;
    }

    /**
     * Inverse of the encoding: Base64-decodes, then XORs each byte with 0xff again, which restores
     * the original bytes.
     */
    private static byte[] decodeBytes(byte[] encoded) {
        byte[] decoded = Base64.decode(encoded, Base64.NO_WRAP);
        for(int i = 0; i < decoded.length; i++) {
            decoded[i] ^= 0xff;
        }
        return decoded;
    }

    /**
     * Same decoding as decodeBytes, then turns each byte into one char.
     */
    private static String decodeToString(byte[] encoded) {
        byte[] decoded = Base64.decode(encoded, Base64.NO_WRAP);
        for(int i = 0; i < decoded.length; i++) {
            decoded[i] ^= 0xff;
        }
        String text = "";
        for(int i = 0; i < decoded.length; i++) {
            text = text + (char)decoded[i];
        }
        return text;
    }

    // 0: same user and device, 1: other device, 2: other user, 3: other user and device or unreadable
    public static int checkIdOnContent(Context context, String path) {
        try {
            byte[] header = new byte[2048];
            FileInputStream stream = new FileInputStream(path);
            stream.read(header, 0, 2048);
            stream.close();
            String tagText = "";
            int muidStart;
            // Same tag search as updateProductOrderId, but on a read-only stream.
            for(muidStart = 1024; muidStart < 2048 && !tagText.endsWith("<muid>"); muidStart++) {
                if(header[muidStart] != 0) {
                    tagText = tagText + (char)header[muidStart];
                }
            }
            if(muidStart >= 2048) {
                muidStart = 0;
            }
            if(muidStart > 0) {
                byte[] encodedMuid = new byte[140];
                String encodedText = "";
                for(int i = 0; i < 140; i++) {
                    encodedMuid[i] = header[i * 2 + muidStart + 1];
                    encodedText = encodedText + (char)encodedMuid[i];
                }
                logInfoMessage("VideoHubAPP", "checkIdOnContent() : encoded MUID on content = " + encodedText);
                String muid = decodeToString(encodedMuid);
                if(muid != null) {
                    // Fields are separated by ':' in buildMuid order, so index 1 is the user id
                    // and index 2 the device id, both already padded. The local values are padded
                    // the same way before the comparison.
                    String[] muidParts = muid.split(":");
                    String contentUserId = muidParts[1];
                    String userId = getPaddedUserId(context);
                    String contentDeviceUid = muidParts[2];
                    String deviceUid = getPaddedDeviceUid(context);
                    // A null local user id falls through to the final return of 3.
                    if(contentUserId != null && userId != null) {
                        return contentUserId.equals(userId)
                                ? contentDeviceUid.equals(deviceUid) ? 0 : 1
                                : contentDeviceUid.equals(deviceUid) ? 2 : 3;
                    }
                }
            }
        } catch(FileNotFoundException ex) {
            ex.printStackTrace();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        return 3;
    }

    /**
     * Returns the files/ directory for the content and category. On layout code 1 with a saved
     * account, the part of the account name before "@" is inserted as an extra folder. When the
     * primary directory is missing and the mount status is 3, the card path is returned without
     * checking that it exists; otherwise the result is null.
     */
    public static File getVideoFileDir(Context context, int contentId, int categoryId) {
        String samsungAccount;
        String accountName;
        if(NetworkUtil.getScreenLayoutCode(context) == 1
                && (samsungAccount = Main.initContentProvider(context).getSamsungAccount()) != null) {
            accountName = samsungAccount.substring(0, samsungAccount.indexOf("@"));
        } else {
            accountName = null;
        }
        String path = accountName != null
                ? getExternalStoragePath() + getFileBaseDir(context) + accountName + "/files/" + contentId + "/" + categoryId
                : getExternalStoragePath() + getFileBaseDir(context) + "files/" + contentId + "/" + categoryId;
        File dir = new File(path);
        if(!dir.exists() || !dir.isDirectory()) {
            if(getSdCardMountStatus() == 3) {
                String secondaryPath = accountName != null
                        ? getSecondaryStoragePath() + getFileBaseDir(context) + accountName + "/files/" + contentId + "/" + categoryId
                        : getSecondaryStoragePath() + getFileBaseDir(context) + "files/" + contentId + "/" + categoryId;
                dir = new File(secondaryPath);
            } else {
                dir = null;
            }
        }
        return dir;
    }

    /**
     * First regular file ending in .pyv in the directory, or null. Other video extensions are not
     * considered here.
     */
    public static File getVideoFile(Context context, int contentId, int categoryId) {
        File dir = getVideoFileDir(context, contentId, categoryId);
        if(dir != null && dir.isDirectory()) {
            for(File file : dir.listFiles()) {
                if(file.isFile() && file.getName().endsWith(".pyv")) {
                    return file;
                }
            }
        }
        return null;
    }

    public static long getVideoFileSize(Context context, int contentId, int categoryId) {
        File file = getVideoFile(context, contentId, categoryId);
        return file != null ? file.length() : 0;
    }

    /**
     * Counts a files/ video as complete at 95% or more of expectedSize, for example 960,000 of
     * 1,000,000 bytes; an expectedSize of 0 accepts any non-empty file. A non-empty file below
     * that threshold is deleted together with its content directory, the parent of the category
     * directory.
     */
    public static boolean isVideoFileComplete(Context context, int contentId, int categoryId, long expectedSize) {
        long fileSize = getVideoFileSize(context, contentId, categoryId);
        if(fileSize > 0) {
            if(fileSize >= expectedSize || fileSize >= expectedSize * 0.95) {
                return true;
            }
            deleteRecursively(getVideoFileDir(context, contentId, categoryId).getParent());
        }
        return false;
    }

    /**
     * Formats the current time in UTC as "yyyyMMddHHmmss", appends it to a fixed prefix, and
     * returns the string masked by ContentLogger, so each token depends on the second in which it
     * was made.
     */
    public static String createRequestToken() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return new ContentLogger().mask("REQUEST_KEY_PLACEHOLDER|" + format.format(date));
    }

    /**
     * True only for exactly "Y"; null and empty count as unsupported.
     */
    public static boolean isDomainSupported(Context context) {
        String domainSupportYn = Main.initContentProvider(context).getDomainSupportYn();
        return domainSupportYn != null && !domainSupportYn.equals("") && domainSupportYn.equals("Y");
    }

    /**
     * Counts the direct entries, files and directories alike; a missing path gives 0.
     */
    public static int countFiles(String path) {
        File dir = new File(path);
        return dir.exists() ? dir.listFiles().length : 0;
    }

    /**
     * Adds up the product folders under contents/ and the entries under files/. Status 1 counts
     * primary storage only and status 3 counts both storages; status 0, or 2 (card only), returns
     * 0.
     */
    public static int countDownloadedContents(Context context) {
        int count = 0;
        String contentPath = getContentBaseDir(context) + "contents/";
        String filePath = getFileBaseDir(context) + "files/";
        int mountStatus = getSdCardMountStatus();
        logInfoMessage("VideoHubAPP", "sdCardMountStatus == " + mountStatus);
        // At log level 1 the path is logged only in masked form.
        if(AppConfig.logLevel == 1) {
            logInfoMessage("VideoHubAPP", "c******P*** == " + new ContentLogger().mask("CONTENTPATH:" + contentPath));
        } else {
            logInfoMessage("VideoHubAPP", "contentPath == " + contentPath);
        }
        switch(mountStatus) {
            case 1:
                count = countFiles(getExternalStoragePath() + contentPath) + countFiles(getExternalStoragePath() + filePath);
                break;
            case 3:
                count = countFiles(getExternalStoragePath() + contentPath) + countFiles(getSecondaryStoragePath() + contentPath)
                        + (countFiles(getExternalStoragePath() + filePath) + countFiles(getSecondaryStoragePath() + filePath));
                break;
            default:
                break;
        }
        return count;
    }

    public static boolean hasDownloadedContents(Context context) {
        return countDownloadedContents(context) > 0;
    }

    /**
     * Combines the primary storage state with a scan of /proc/mounts, where a "/dev/" line whose
     * second field equals the card mount point marks the card as present. The result goes into
     * sdCardMountStatus: 3 both, 2 card only, 1 primary only, 0 neither.
     */
    public static void checkSdCardMountStatus() {
        int primaryMounted = 0;
        String externalSdCardPath = null;
        boolean isSdCardAvailable = false;

        if(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
            primaryMounted = 1;
        }

        externalSdCardPath = getExternalSdCardPath();

        FileReader mountReader= null;
        File mounts = new File("/proc/mounts");
        try {
            mountReader= new FileReader(mounts);
        } catch(FileNotFoundException ex) {
            logInfoMessage("VideoHubAPP", "checkSDCardMountStatus - file not found!!");
        }
        BufferedReader in = null;
        if(mountReader!= null) {
            try {
                in = new BufferedReader(mountReader);
                for(String line = in.readLine(); line != null; line = in.readLine()) {
                    if(line.startsWith("/dev/")) {
                        // Fields are split on single whitespace characters. /proc/mounts separates
                        // fields with single spaces, so index 1 is the mount point.
                        String paths[] = line.split("\\s");
                        String path = paths[1];
                        // From API 19 on, either the configured card path or the media_rw path
                        // counts as the card.
                        if(Build.VERSION.SDK_INT >= 19) {
                            if(extSdCardMediaPath.equals(path) || externalSdCardPath.equals(path)) {
                                isSdCardAvailable = true;
                            }
                        } else {
                            if(externalSdCardPath != null && path != null) {
                                if(externalSdCardPath.equals(path)) {
                                    isSdCardAvailable = true;
                                }
                            }
                        }
                    }
                }
            } catch(IOException ex) {
                logInfoMessage("VideoHubAPP", "checkSDCardMountStatus - IOException");
            } finally {
                try {
                    if(mountReader!= null) {
                        mountReader.close();
                    }
                    if(in != null) {
                        in.close();
                    }
                } catch(IOException ex) {
                    logInfoMessage("VideoHubAPP", "checkSDCardMountStatus - finally - IOException");
                }
            }
        }

        if(primaryMounted != 0 && isSdCardAvailable == true) {
            sdCardMountStatus = 3;
        } else {
            if(isSdCardAvailable) {
                sdCardMountStatus = 2;
            } else {
                if(primaryMounted != 0) {
                    sdCardMountStatus = 1;
                } else {
                    sdCardMountStatus = 0;
                }
            }
        }
    }

    /**
     * On API 18 and later, returns extSdCardPath directly. Earlier releases read
     * /system/etc/vold.fstab, whose "dev_mount" lines carry the mount point in field 2, and take
     * the first one that differs from primary storage. If every entry equals primary storage, the
     * last one read is returned; a missing file gives null.
     */
    public static String getExternalSdCardPath() {
        String path = null;

        if(extSdCardPath != null && Build.VERSION.SDK_INT >= 18) {
            path = extSdCardPath;
        } else {
            File file = new File("/system/etc/vold.fstab");
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(file);
            } catch(FileNotFoundException ex) {
                logInfoMessage("VideoHubAPP", "getExternalSDCardStoragePath - file not found!!");
            }
            BufferedReader in = null;
            if(fileReader != null) {
                try {
                    in = new BufferedReader(fileReader);
                    String line;
                    for(line = in.readLine(); line != null; line = in.readLine()) {
                        if(line.startsWith("dev_mount")) {
                            String paths[] = line.split("\\s");
                            path = paths[2];
                            if(!Environment.getExternalStorageDirectory().getAbsolutePath().equals(path)) {
                                break;
                            }
                        }
                    }
                } catch(IOException ex) {
                    logInfoMessage("VideoHubAPP", "getExternalSDCardStoragePath - IOException");
                } finally {
                    try {
                        if(fileReader != null) {
                            fileReader.close();
                        }

                        if(in != null) {
                            in.close();
                        }
                    } catch(IOException ex) {
                        logInfoMessage("VideoHubAPP", "getExternalSDCardStoragePath - finally - IOException");
                    }
                }
            }
        }
        return path;
    }

    /**
     * Runs checkSdCardMountStatus on a new thread after a one-second sleep and returns
     * immediately; the static status is updated from that thread.
     */
    public static void scheduleSdCardCheck() {
        Thread examineSdCardThread = new Thread(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        checkSdCardMountStatus();
                    } catch(InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        );
        examineSdCardThread.start();
    }

    /**
     * Rescans /proc/mounts on every call, so callers that need the status several times in a row
     * pay for a fresh scan each time.
     */
    public static int getSdCardMountStatus() {
        checkSdCardMountStatus();
        return sdCardMountStatus;
    }

    /**
     * True for xlarge screens, and for large screens whose density is exactly mdpi (160 dpi).
     */
    public static boolean isTabletLargeScreen(Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            || ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
            && metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM);
    }

    /**
     * Parses "yyyyMMddHHmmss". On a parse failure it instead writes the six fields, read from the
     * same fixed positions, into the current date; that fallback throws if the text is too short
     * or not numeric.
     */
    public static Date parseDateString(String strDate) {
        SimpleDateFormat datefFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date tempDate = new Date();
        try {
            tempDate = datefFormat.parse(strDate);
        } catch(ParseException ex) {
            tempDate.setYear(Integer.parseInt(strDate.substring(0,4)) - 1900);
            tempDate.setMonth(Integer.parseInt(strDate.substring(4,6)) - 1);
            tempDate.setDate(Integer.parseInt(strDate.substring(6,8)));
            tempDate.setHours(Integer.parseInt(strDate.substring(8,10)));
            tempDate.setMinutes(Integer.parseInt(strDate.substring(10,12)));
            tempDate.setSeconds(Integer.parseInt(strDate.substring(12,14)));
        }
        return tempDate;
    }

    /**
     * True when the two dates are at most 130 minutes apart in either direction. Minutes are
     * truncated, so a gap of 130 min 59 s still passes.
     */
    public static boolean isWithinTimeDifference(Date date1, Date date2) {
        int MAX_DIFF_MIN = 130;
        long diff = date1.getTime() - date2.getTime();
        long diffMin = Math.abs(diff) / (60 * 1000);
        return diffMin <= MAX_DIFF_MIN;
    }

    /**
     * Records the server clock and the device clock for the same moment as epoch milliseconds;
     * getServerDeviceTimeOffset needs both keys.
     */
    public static void saveServerTime(Context context, Date serverDate) {
        Date deviceDate = new Date();
        saveSetting(context, "server_time", String.format("%s", serverDate.getTime()));
        saveSetting(context, "device_time", String.format("%s", deviceDate.getTime()));
    }

    /**
     * Server time minus device time: a server at 1,000,060,000 and a device at 1,000,000,000 give
     * +60,000 ms, meaning the server is one minute ahead. A missing key makes Long.parseLong throw
     * NumberFormatException.
     */
    public static long getServerDeviceTimeOffset(Context context) {
        long offset = 0;
        long serverTime = Long.parseLong(loadSetting(context, "server_time"));
        long deviceTime = Long.parseLong(loadSetting(context, "device_time"));
        offset = serverTime - deviceTime;
        return offset;
    }

    /**
     * Saves the product id and format of the running download under two fixed keys, overwriting
     * any earlier pair.
     */
    public static void saveDownloadingInfo(Context context, String productId, String formatType) {
        CommonUtils.saveSetting(context, "downloading_product_id", productId);
        CommonUtils.saveSetting(context, "downloading_video_attr_type_code", formatType);
    }

    /**
     * Chooses a byte count. If the files/ video is complete, its size is used. Otherwise the live
     * byte count from dhelper is used when its current download is this product and format. If
     * that still leaves the value at 0 or below, the size on disk is used. Once that last step has
     * run, the result is 0 or more.
     */
    public static long getDownloadProgress(Context context, DownloadHelper dhelper, int productId,
                                        String title, String formatCode, ArrayList formatList,
                                        int videoCategory, int downloadContentId) {
        long progressValue1 = -1;
        if(isVideoFileComplete(context, downloadContentId, videoCategory, getFormatSize(formatList, "02"))) {
            progressValue1 = getVideoFileSize(context, downloadContentId, videoCategory);
        } else {
            if(dhelper != null) {
                DownloadInfo info = dhelper.getCurrentInfo();
                if(info != null && productId == info.productId && info.attrTypeCode.equals(formatCode)) {
                   progressValue1 = dhelper.getDownloadedBytes();
                }
            }

            if(progressValue1 <= 0) {
                progressValue1 = getContentFileSize(context, productId, title, formatCode);
            }
        }
        return progressValue1;
    }

    /**
     * Same as isLoginInfoIncomplete without the sign-in-required flag.
     */
    public static boolean isAccountInfoMissing(Context context) {
        String samsungAccountSaved = Main.initContentProvider(context).getSamsungAccount();
        String samsungAccount = getSamsungAccountName(context);

        return samsungAccount == null
                || samsungAccountSaved == null
                || !samsungAccount.equals(samsungAccountSaved)
                || Main.initContentProvider(context).getUserToken() == null
                || Main.initContentProvider(context).getUserId() == null;
    }

    // Drops the signed-in user's tokens and id; the null user id also empties My Media.
    public static void resetUserData(Context context) {
        PreferenceStore store = Main.initContentProvider(context);
        store.setUserToken(null);
        store.setRefreshToken(null);
        store.setUserId(null);
    }

    // Forgets the Samsung account the saved user data belonged to.
    public static void removeAccountData(Context context) {
        Main.initContentProvider(context).setSamsungAccount(null);
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses the existing Main and closes the activities above it, so
     * Main receives the "app_restart" extra through onNewIntent. No NEW_TASK flag is set, so the
     * context must be an Activity.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("app_restart", 1);
        context.startActivity(intent);
    }

    /**
     * Same launch as restartApp, but with the "app_destory" extra; any reader must use that exact
     * key, spelled as here.
     */
    public static void destroyApp(Context context) {
        Intent intent = new Intent(context, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("app_destory", 1);
        context.startActivity(intent);
    }

    public static void goToMain(Context context) {
        Intent intent = new Intent(context, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Brings Main to the front and passes the tab index in the "goto_tab" extra.
     */
    public static void goToTab(Context context, int tab) {
        Intent intent = new Intent(context, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("goto_tab", tab);
        context.startActivity(intent);
    }

    public static void logNetworkStatus(Context context) {
        logNetworkStatusWithTag(context, "VideoHubAPP");
    }

    /**
     * Logs the saved "download_network" setting, then details of the active network by type, then
     * the result of isNetworkUsable. For a mobile network the details include the subtype and the
     * data-enabled state. Ethernet is reported under the Wi-Fi label, and Bluetooth and other
     * types log nothing inside the switch.
     */
    public static void logNetworkStatusWithTag(Context context, String tag) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nw = cm.getActiveNetworkInfo();
        logInfoMessage(tag, "printLogNetworkStatus - availableNetwork = " + loadSetting(context, "download_network"));
        if(nw != null) {
            switch(nw.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    logInfoMessage(tag, "printLogNetworkStatus - ConnectivityManager.TYPE_MOBILE isConnected = " + nw.isConnected());
                    logInfoMessage(tag, "printLogNetworkStatus - ConfigManager Mobile Network type = " + NetworkUtil.getNetworkType());
                    logInfoMessage(tag, "printLogNetworkStatus - Mobile Network type = " + nw.getType());
                    logInfoMessage(tag, "printLogNetworkStatus - Mobile Network type name = " + nw.getTypeName());
                    logInfoMessage(tag, "printLogNetworkStatus - Mobile Network Subtype = " + nw.getSubtype());
                    logInfoMessage(tag, "printLogNetworkStatus - Mobile Network Subtype name = " + nw.getSubtypeName());
                    logInfoMessage(tag, "printLogNetworkStatus - Mobile Network Enable = " + getMobileDataEnabledState(context));
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_ETHERNET:
                    logInfoMessage(tag, "printLogNetworkStatus - ConnectivityManager.TYPE_WIFI isConnected = " + nw.isConnected());
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    logInfoMessage(tag, "printLogNetworkStatus - ConnectivityManager.TYPE_WIMAX isConnected = " + nw.isConnected());
                    break;
                default:
                    break;
            }
        }
        logInfoMessage(tag, "printLogNetworkStatus - isNetworkAvailable = " + isNetworkUsable(context));
    }

    // Removes SD/HD directories whose first video file is empty, unless that format is being downloaded.
    public static void cleanEmptyContentDirs(Context context, int productId) {
        DownloadHelper helper = DownloadHelper.initialize(context);
        // A format that the helper still has queued or running is left alone.
        if(!helper.hasDownload(productId, "01")) {
            String primaryDir = buildContentDir(context, 0, "01", productId);
            File primary = new File(primaryDir);
            boolean isEmpty = true;
            if(primary.exists() && primary.isDirectory()) {
                for(File file : primary.listFiles()) {
                    if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                            || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                        // Only the first video file in the listing decides. The directory counts
                        // as empty when that file's length is 0, or when there is no video file at
                        // all.
                        isEmpty = file.length() <= 0;
                        break;
                    }
                }
                if(isEmpty) {
                    deleteRecursively(primaryDir);
                }
            }
            // isEmpty carries over from the primary check and can only turn false here. So the
            // card directory is removed only when primary storage had no non-empty video and the
            // card's first video is empty or missing. The card path is checked without consulting
            // the mount status.
            String secondaryDir = buildContentDir(context, 1, "01", productId);
            File secondary = new File(secondaryDir);
            if(secondary.exists() && secondary.isDirectory()) {
                for(File file : secondary.listFiles()) {
                    if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                            || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                        if(file.length() > 0) {
                            isEmpty = false;
                        }
                        break;
                    }
                }
                if(isEmpty) {
                    deleteRecursively(secondaryDir);
                }
            }
        }
        // Same cleanup for format "02", which is the SD directory.
        if(!helper.hasDownload(productId, "02")) {
            String primaryDir = buildContentDir(context, 0, "02", productId);
            File primary = new File(primaryDir);
            boolean isEmpty = true;
            if(primary.exists() && primary.isDirectory()) {
                for(File file : primary.listFiles()) {
                    if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                            || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                        isEmpty = file.length() <= 0;
                        break;
                    }
                }
                if(isEmpty) {
                    deleteRecursively(primaryDir);
                }
            }
            String secondaryDir = buildContentDir(context, 1, "02", productId);
            File secondary = new File(secondaryDir);
            if(secondary.exists() && secondary.isDirectory()) {
                for(File file : secondary.listFiles()) {
                    if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                            || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                        if(file.length() > 0) {
                            isEmpty = false;
                        }
                        break;
                    }
                }
                if(isEmpty) {
                    deleteRecursively(secondaryDir);
                }
            }
        }
    }

    /**
     * Reads /proc/cpuinfo through cat and returns the 17 characters after the ": " that follows
     * "Serial", with line breaks removed. An IOException gives an empty string.
     */
    public static String readCpuSerial() {
        String cpuInfo = "";
        String serial = "";
        try {
            String[] command = {"/system/bin/cat", "/proc/cpuinfo"};
            InputStream inputStream = new ProcessBuilder(command).start().getInputStream();
            byte[] buffer = new byte[1024];
            int readSize;
            while((readSize = inputStream.read(buffer)) != -1) {
                cpuInfo = cpuInfo + new String(buffer, 0, readSize);
            }
            int serialStart = cpuInfo.indexOf(": ", cpuInfo.indexOf("Serial")) + 2;
            serial = cpuInfo.substring(serialStart, serialStart + 17);
            inputStream.close();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
        return serial.replace("\n", "").replace("\r", "");
    }

    /**
     * Reads ro.serialno through the hidden SystemProperties.get, with "unknown" as the default,
     * then prefixes the last dash-separated part of Build.MODEL, cut so the total stays within 20
     * characters. For example, suffix "C123" with a 12-character serial gives 16 characters, while
     * an 18-character serial keeps only 2 suffix characters. An exception leaves whatever value
     * had been assigned so far.
     */
    public static String getSerialNumber(Context context) {
        String serial = null;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            serial = (String)systemProperties.getMethod("get", String.class, String.class)
                    .invoke(systemProperties, "ro.serialno", "unknown");
            if(serial != "unknown") {
                String[] modelParts = Build.MODEL.split("-");
                String modelSuffix = modelParts[modelParts.length - 1];
                int suffixLength = modelSuffix.length();
                int serialLength = serial.length();
                if(suffixLength + serialLength > 20) {
                    serial = modelSuffix.substring(0, 20 - serialLength) + serial;
                } else {
                    serial = modelSuffix + serial;
                }
            }
        } catch(Exception ex) {
        }
        return serial;
    }

    public static void registerFirstPlayExpiration(Context context, MyMediaDatabase db, ContentProviderHelper helper) {
        // The My Media row of the title being played gives its pricing type and order item.
        CommonStructure.ProductEntry playing = db != null ? db.getProductItem(context, ContentPlayer.getProductId()) : null;
        // Only entries with pricing codes "02", "04" or "06" are reported; other entries produce
        // no action.
        if(playing != null && helper != null
                && (playing.pricingTypeCode.equals("02") || playing.pricingTypeCode.equals("04")
                    || playing.pricingTypeCode.equals("06"))) {
            CommonStructure.RegisterFirstPlayExpirationInfo info = new CommonStructure.RegisterFirstPlayExpirationInfo();
            // Strips dashes, whitespace and colons, so a "yyyy-MM-dd HH:mm:ss" due date becomes
            // "yyyyMMddHHmmss".
            info.licenseDueDate = db.getDueDate(ContentPlayer.getProductId()).replaceAll("-", "")
                    .replaceAll("\\p{space}", "").replaceAll(":", "");
            info.orderId = ContentPlayer.getOrderId();
            info.orderItemId = playing.orderItemId;
            info.productId = ContentPlayer.getProductId();
            info.videoAttrTypeCode = ContentPlayer.getContentId();
            // Online, request 511 is sent at once. Offline, one pending row per product and format
            // is stored; sendFirstPlayExpiration later sends it and deletes the row.
            if(isNetworkUsable(context)) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("register_first_play_expiration_info", info);
                helper.sendRequest(511, bundle);
            } else if(!db.hasFirstPlay(info.productId, info.videoAttrTypeCode)) {
                db.insertFirstPlay(info.productId, info.videoAttrTypeCode);
            }
        }
    }

    /**
     * Sends request 511 for a stored first play and deletes its pending row. Without a usable
     * network it does nothing and the row stays. The product must exist in My Media, because its
     * order ids are read from there.
     */
    public static void sendFirstPlayExpiration(Context context, int productId, String videoAttrTypeCode) {
        if(isNetworkUsable(context)) {
            ContentProviderHelper helper = ContentProviderHelper.initialize(context);
            MyMediaDatabase db = MyMediaDatabase.getInstance(context);
            CommonStructure.RegisterFirstPlayExpirationInfo info = new CommonStructure.RegisterFirstPlayExpirationInfo();
            CommonStructure.ProductEntry content = db.getProductItem(context, productId);
            info.licenseDueDate = db.getDueDate(productId).replaceAll("-", "")
                    .replaceAll("\\p{space}", "").replaceAll(":", "");
            info.orderId = content.orderId;
            info.orderItemId = content.orderItemId;
            info.productId = productId;
            info.videoAttrTypeCode = videoAttrTypeCode;
            Bundle bundle = new Bundle();
            bundle.putParcelable("register_first_play_expiration_info", info);
            helper.sendRequest(511, bundle);
            db.deleteFirstPlay(productId, videoAttrTypeCode);
        }
    }

    /**
     * Walks the view tree depth first, clearing image drawables and backgrounds and detaching
     * children. AdapterView is excluded from removeAllViews because that method throws
     * UnsupportedOperationException there; its children still have their drawables cleared.
     */
    public static void recursiveRecycle(View view) {
        if(view != null) {
            if(view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)view;
                int childCount = group.getChildCount();
                for(int i = 0; i < childCount; i++) {
                    recursiveRecycle(group.getChildAt(i));
                }
                if(!(view instanceof AdapterView)) {
                    group.removeAllViews();
                }
            }
            if(view instanceof ImageView) {
                ((ImageView)view).setImageDrawable(null);
            }
            view.setBackgroundDrawable(null);
        }
    }

    /**
     * Uses getContentProvider, which can be null, without initializing it; any null along the way
     * gives false.
     */
    public static boolean isKorea() {
        return Main.getContentProvider() != null && Main.getContentProvider().getCountryCode() != null
                && Main.getContentProvider().getCountryCode().equals("KR");
    }

    public static boolean isFrance() {
        return Main.getContentProvider() != null && Main.getContentProvider().getCountryCode() != null
                && Main.getContentProvider().getCountryCode().equals("FR");
    }

    /**
     * Builds a device id through a chain of fallbacks. It starts with the telephony device id. If
     * that is null or one of a fixed set of invalid values, it uses the CPU serial. If that is all
     * zeros, it uses the system serial; if that is "unknown", it uses the Wi-Fi MAC without
     * colons, or "1002" when there is no MAC. android_id is used only when the chain ends in null.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String macAddress = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        String deviceId;
        if(0 == 0) {
            deviceId = null;
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch(SecurityException ex) {
            }
        } else {
            deviceId = null;
        }
        if(deviceId == null || deviceId.equals("0") || deviceId.equals("12345678")
                || deviceId.equals("004999010640000") || deviceId.equals("B0000000")
                || deviceId.equals("00000000000000") || deviceId.equals("000000000000000")
                || deviceId.equals("0000000000000000")) {
            deviceId = readCpuSerial();
            if(deviceId != null && deviceId.equals("0000000000000000")) {
                deviceId = getSerialNumber(context);
                if(deviceId.equals("unknown")) {
                    if(macAddress == null) {
                        deviceId = "1002";
                    } else {
                        deviceId = macAddress.replaceAll(":", "");
                    }
                }
            } else if(deviceId != null && deviceId.equals("303001201202032f")) {
                // One other fixed CPU serial value also switches to the MAC fallback.
                if(macAddress == null) {
                    deviceId = "1002";
                } else {
                    deviceId = macAddress.replaceAll(":", "");
                }
            }
        }
        return deviceId == null ? Settings.Secure.getString(context.getContentResolver(), "android_id") : deviceId;
    }

    /**
     * Calls the hidden Debug.isProductShip by reflection. The result is true unless that method
     * exists and returns something other than 1, so a missing method counts as a shipped build.
     */
    public static boolean isProductShip() {
        boolean isShip = true;
        try {
            Method isProductShip = Class.forName("android.os.Debug").getMethod("isProductShip");
            if(((Integer) isProductShip.invoke(null)).intValue() != 1) {
                isShip = false;
            }
        } catch(ClassNotFoundException | NoSuchMethodException ex) {
        } catch(Exception ex) {
        }
        return isShip;
    }

    /**
     * Sets AppConfig.logLevel to 0 for shipped builds when useShipLogLevel is set, and to 2
     * otherwise. A logLevel.ini file at the primary storage root then overrides that value. The
     * file must hold a JSON object such as {"logLevel":1} within its first 64 bytes; content that
     * does not parse gives 2.
     */
    public static void initLogLevel(Context context) {
        String logLevelPath = getStoragePath(0) + "/logLevel.ini";
        File logLevelFile = new File(logLevelPath);
        if(AppConfig.useShipLogLevel) {
            if(isProductShip()) {
                AppConfig.logLevel = 0;
            } else {
                AppConfig.logLevel = 2;
            }
        } else {
            AppConfig.logLevel = 2;
        }
        if(logLevelFile.exists()) {
            try {
                FileInputStream stream = new FileInputStream(logLevelFile);
                if(stream != null) {
                    FileChannel channel = stream.getChannel();
                    ByteBuffer buffer = ByteBuffer.allocate(64);
                    channel.read(buffer);
                    AppConfig.logLevel = parseLogLevel(new String(buffer.array()));
                    channel.close();
                    buffer.clear();
                }
                stream.close();
            } catch(FileNotFoundException ex) {
            } catch(IOException ex) {
            }
        }
    }

    /**
     * Unparseable text, or a missing key, gives 2.
     */
    private static int parseLogLevel(String json) {
        int logLevel = 2;
        try {
            logLevel = new JSONObject(json).getInt("logLevel");
        } catch(Exception ex) {
        }
        return logLevel;
    }

    /**
     * Logs the context's simple class name together with the package name, version name and
     * version code, between separator lines. If the package is not found, those fields are left
     * empty.
     */
    public static void logAppInfo(Context context) {
        if(context != null) {
            String[] classNameParts = context.getClass().getName().split("[.]");
            String className = classNameParts[classNameParts.length - 1];
            String packageName = "";
            String versionName = "";
            String versionCode = "";
            if("".equals("")) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    packageName = packageInfo.packageName;
                    versionName = packageInfo.versionName;
                    versionCode = Integer.toString(packageInfo.versionCode);
                } catch(PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            Date date = new Date();
            logInfoMessage("VideoHubAPP",
                    "====================================================================================================================");
            logInfoMessage("VideoHubAPP", "PackageName : " + packageName + "." + className + " [Version : " + versionName + " ] [ " + versionCode + " ] ");
            logInfoMessage("VideoHubAPP", "Current Time : " + date);
            logInfoMessage("VideoHubAPP",
                    "====================================================================================================================");
        }
    }

    public static boolean hasPermanentMenuKey(Context context) {
        return ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * Matches Build.MODEL against a fixed list of six model codes.
     */
    public static boolean isLegacyTabletModel(Context context) {
        String model = Build.MODEL;
        return model.equals("GT-P3100") || model.equals("GT-P3110") || model.equals("GT-P3113") || model.equals("GT-P5100")
                || model.equals("GT-P5110") || model.equals("GT-P5113");
    }

    // Lets the user drag the split divider to resize or collapse the left menu.
    public static void setSplitDividerTouchListener(final View dividerView, final View handleView, final View guideView,
                                                    LeftMenuAdapter adapter, final LinearLayout leftMenuLayout,
                                                    final ImageView menuOpenButton, final ListView contentList,
                                                    final boolean hideGuide) {
        dividerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on the split_divider view, and only while dragging is enabled. The
                // guide view is positioned from the stored divider margins on every event.
                if(view.getId() == R.id.split_divider && splitDividerEnabled) {
                    ViewGroup.LayoutParams guideParams = guideView.getLayoutParams();
                    ViewGroup.LayoutParams dividerParams = view.getLayoutParams();
                    ViewGroup.LayoutParams menuParams = leftMenuLayout.getLayoutParams();
                    // If the divider top is below 60% of the cached screen height, the guide's
                    // bottom margin is dividerBottom; otherwise it is dividerBottom minus
                    // dividerTop. For example, a screen height of 1000 and a top of 700 take the
                    // first branch.
                    if(dividerTop > LayoutUtil.getCachedScreenHeight() * 60 / 100) {
                        ((ViewGroup.MarginLayoutParams)guideParams).setMargins(0, dividerTop, 0, dividerBottom);
                    } else {
                        ((ViewGroup.MarginLayoutParams)guideParams).setMargins(0, dividerTop, 0, dividerBottom - dividerTop);
                    }
                    guideParams.height = dividerHeight;
                    guideView.setLayoutParams(guideParams);
                    switch(event.getAction()) {
                        // On press, the divider is widened to the full screen width with no
                        // margins, so later moves land on it wherever the finger goes.
                        case MotionEvent.ACTION_DOWN:
                            menuOpenButton.setPressed(true);
                            handleView.setPressed(true);
                            handleView.bringToFront();
                            guideView.bringToFront();
                            ((ViewGroup.MarginLayoutParams)dividerParams).setMargins(0, 0, 0, 0);
                            dividerParams.width = LayoutUtil.getCachedScreenWidth();
                            dividerView.setLayoutParams(dividerParams);
                            if(menuVisible && !hideGuide) {
                                guideView.setVisibility(View.VISIBLE);
                            } else {
                                guideView.setVisibility(View.INVISIBLE);
                            }
                            if(leftMenuLayout.getVisibility() == View.GONE) {
                                dividerTouchOffset = 0;
                                break;
                            }
                            // Example: a handle right edge at 300 and the finger at 290 give an
                            // offset of 10, so a release at 400 puts the menu edge at 410.
                            dividerTouchOffset = handleView.getRight() - (int)event.getRawX();
                            break;
                        case MotionEvent.ACTION_UP:
                            menuOpenButton.setPressed(false);
                            handleView.setPressed(false);
                            if(contentList != null) {
                                contentList.bringToFront();
                            }
                            // On release, the divider gets its width back. A release inside the
                            // guide's horizontal span snaps the divider to the guide's left edge
                            // plus dividerWidth and keeps the menu width; a release elsewhere
                            // makes the menu edge follow the finger.
                            dividerParams.width = dividerWidth;
                            if(guideView.getLeft() < (int)event.getRawX() + dividerTouchOffset
                                    && guideView.getRight() > (int)event.getRawX() + dividerTouchOffset) {
                                ((ViewGroup.MarginLayoutParams)dividerParams)
                                        .setMargins(guideView.getLeft() + dividerWidth, 0, 0, 0);
                            } else {
                                ((ViewGroup.MarginLayoutParams)dividerParams)
                                        .setMargins((int)event.getRawX() + dividerTouchOffset - dividerWidth, 0, 0, 0);
                                menuParams.width = (int)event.getRawX() + dividerTouchOffset;
                            }
                            // Below the minimum width the menu collapses and the open button
                            // appears; above the maximum width the menu is clamped to the maximum.
                            if((int)event.getRawX() + dividerTouchOffset < LayoutUtil.getMinMenuWidth()) {
                                leftMenuLayout.setVisibility(View.GONE);
                                menuOpenButton.setVisibility(View.VISIBLE);
                                ((ViewGroup.MarginLayoutParams)dividerParams).setMargins(0, 0, 0, 0);
                                dividerTouchOffset = 0;
                            } else {
                                leftMenuLayout.setVisibility(View.VISIBLE);
                                menuOpenButton.setVisibility(View.GONE);
                            }
                            if((int)event.getRawX() + dividerTouchOffset > LayoutUtil.getMaxMenuWidth()) {
                                leftMenuLayout.setVisibility(View.VISIBLE);
                                ((ViewGroup.MarginLayoutParams)dividerParams)
                                        .setMargins(LayoutUtil.getMaxMenuWidth() - dividerWidth, 0, 0, 0);
                                menuParams.width = LayoutUtil.getMaxMenuWidth();
                            }
                            leftMenuLayout.setLayoutParams(menuParams);
                            dividerView.setLayoutParams(dividerParams);
                            guideView.setVisibility(View.GONE);
                            break;
                        // During a move below the minimum width, the menu collapses once and the
                        // event ends. At or above the minimum, the menu reopens if it was
                        // collapsed, and its width follows the finger, clamped to the maximum.
                        case MotionEvent.ACTION_MOVE:
                            dividerPosition = (int)event.getRawX() + dividerTouchOffset;
                            if((int)event.getRawX() + dividerTouchOffset < LayoutUtil.getMinMenuWidth()) {
                                if(leftMenuLayout.getVisibility() == View.VISIBLE) {
                                    leftMenuLayout.setVisibility(View.GONE);
                                    menuOpenButton.setVisibility(View.VISIBLE);
                                    ((ViewGroup.MarginLayoutParams)dividerParams).setMargins(0, 0, 0, 0);
                                    dividerTouchOffset = 0;
                                }
                                break;
                            }
                            if((int)event.getRawX() + dividerTouchOffset >= LayoutUtil.getMinMenuWidth()
                                    && leftMenuLayout.getVisibility() == View.GONE) {
                                leftMenuLayout.setVisibility(View.VISIBLE);
                                menuOpenButton.setVisibility(View.GONE);
                            }
                            if((int)event.getRawX() + dividerTouchOffset > LayoutUtil.getMaxMenuWidth()) {
                                dividerPosition = LayoutUtil.getMaxMenuWidth();
                            }
                            dividerView.setLayoutParams(dividerParams);
                            menuParams.width = dividerPosition;
                            leftMenuLayout.setLayoutParams(menuParams);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the event to the view's own handling. MOVE and UP reach
                // this listener only if something consumes ACTION_DOWN, for example the divider
                // being clickable.
                return false;
            }
        });
    }

    /**
     * Order index of a format code: "21" is 0, "01" is 1, "02" is 2, anything else is -1. A null
     * code throws.
     */
    public static int getFormatIndex(String formatCode) {
        return formatCode.equals("21") ? 0 : formatCode.equals("01") ? 1 : formatCode.equals("02") ? 2 : -1;
    }

    /**
     * Removes the options made redundant by the purchased code: "04" drops "04"; "03" drops "03"
     * and "04"; "02" drops "02" and "04"; any other code drops all four of "01" to "04". Iterating
     * from the end keeps the indices of unvisited entries valid after each removal.
     */
    public static void removePricingTypes(Context context, ArrayList pricingList, String purchasedCode) {
        for(int i = pricingList.size() - 1; i >= 0; i--) {
            String code = ((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode;
            if(purchasedCode.equals("04")) {
                if(code.equals("04")) {
                    pricingList.remove(i);
                }
            } else if(purchasedCode.equals("03")) {
                if(code.equals("03") || code.equals("04")) {
                    pricingList.remove(i);
                }
            } else if(purchasedCode.equals("02")) {
                if(code.equals("02") || code.equals("04")) {
                    pricingList.remove(i);
                }
            } else if(code.equals("01") || code.equals("02") || code.equals("04") || code.equals("03")) {
                pricingList.remove(i);
            }
        }
    }

    public static boolean supportsStorageSelection() {
        String model = Build.MODEL;
        return true;
    }

    /**
     * True only when both storages are mounted and the API level is below 19.
     */
    public static boolean canUseSdCardStorage(Context context) {
        return getSdCardMountStatus() == 3 && Build.VERSION.SDK_INT < 19;
    }

    /**
     * Returns the saved storage choice, or "0" when none is saved or on API 19 and later. When the
     * card is not mounted alongside primary storage, the choice is reset to "0" and saved.
     */
    public static String getMyStorageSetting(Context context) {
        String storage = loadSetting(context, "my_storage");
        if(storage == null || Build.VERSION.SDK_INT >= 19) {
            storage = "0";
        }
        if(!supportsStorageSelection()) {
            storage = "1";
            saveSetting(context, "my_storage", "1");
        } else if(getSdCardMountStatus() != 3) {
            storage = "0";
            saveSetting(context, "my_storage", "0");
        }
        return storage;
    }

    /**
     * True when the format's directory on the given storage holds a video file. storage is decimal
     * text, "0" or "1"; other non-numeric text throws NumberFormatException. Null gives false.
     */
    public static boolean existsContentInStorage(Context context, int productId, String title, String attrCode, String storage) {
        if(storage != null) {
            File dir = new File(buildContentDir(context, Integer.parseInt(storage), attrCode, productId));
            if(dir.exists() && dir.isDirectory()) {
                for(File file : dir.listFiles()) {
                    if(file.getName().endsWith(".pyv") || file.getName().endsWith(".pya")
                            || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens the sync settings for the signed-in account. The Account constructor rejects a null or
     * empty name, so an account must exist. No NEW_TASK flag is set.
     */
    public static void openAccountSyncSettings(Context context) {
        String accountName = getSamsungAccountName(context);
        Intent intent = new Intent("android.settings.ACCOUNT_SYNC_SETTINGS");
        intent.putExtra("account", new Account(accountName, "com.osp.app.signin"));
        context.startActivity(intent);
    }

    /**
     * Picks the list's language code that best fits the device locale. It tries an exact
     * case-insensitive "lang_COUNTRY" match first, then the first code containing the language,
     * and finally the first entry. For example, a device set to "fr_CA" with ["en_US", "fr_FR"]
     * gives "fr_FR". An empty list throws.
     */
    public static String selectLocale(Context context, ArrayList languageList) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String localeCode = language + "_" + locale.getCountry();
        for(int i = 0; i < languageList.size(); i++) {
            if(((CommonStructure.LanguageInfo)languageList.get(i)).languageCode.equalsIgnoreCase(localeCode)) {
                return ((CommonStructure.LanguageInfo)languageList.get(i)).languageCode;
            }
        }
        for(int i = 0; i < languageList.size(); i++) {
            if(((CommonStructure.LanguageInfo)languageList.get(i)).languageCode.toLowerCase().indexOf(language) != -1) {
                return ((CommonStructure.LanguageInfo)languageList.get(i)).languageCode;
            }
        }
        return ((CommonStructure.LanguageInfo)languageList.get(0)).languageCode;
    }

    /**
     * Reads airplane_mode_on from Settings.System, treating an absent value as 0.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    /**
     * Writes 0 to the setting and broadcasts the airplane-mode action with a state extra of 0.
     */
    public static void turnOffAirplaneMode(Context context) {
        Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", 0);
        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        intent.putExtra("state", 0);
        context.sendBroadcast(intent);
    }

    /**
     * Chooses a minimum height dimension by NetworkUtil screen size code. Codes 17, 13 and 14
     * share the xlarge value, 15 has its own value, 11 and 12 share one, and 5 and 6 share one.
     * Other codes use the default.
     */
    public static int getDetailInfoMinHeight(Context context) {
        if(NetworkUtil.getScreenSizeCode(context) == 17 || NetworkUtil.getScreenSizeCode(context) == 13
                || NetworkUtil.getScreenSizeCode(context) == 14) {
            return context.getResources().getDimensionPixelSize(R.dimen.detail_info_min_height_xlarge);
        } else if(NetworkUtil.getScreenSizeCode(context) == 15) {
            return context.getResources().getDimensionPixelSize(R.dimen.detail_info_min_height_tvdpi_wxga);
        } else if(NetworkUtil.getScreenSizeCode(context) == 11 || NetworkUtil.getScreenSizeCode(context) == 12) {
            return context.getResources().getDimensionPixelSize(R.dimen.detail_info_min_height_large_wsvga);
        } else if(NetworkUtil.getScreenSizeCode(context) == 5 || NetworkUtil.getScreenSizeCode(context) == 6) {
            return context.getResources().getDimensionPixelSize(R.dimen.detail_info_min_height_wvga);
        }
        return context.getResources().getDimensionPixelSize(R.dimen.detail_info_min_height);
    }

    /**
     * Returns the SIM operator name, or null when there is no telephony manager or the name is
     * null or empty.
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperatorName;
        if(telephonyManager != null && telephonyManager.getSimOperatorName() != null
                && !telephonyManager.getSimOperatorName().equals("")) {
            simOperatorName = telephonyManager.getSimOperatorName();
        } else {
            logInfoMessage("VideoHubAPP", "telephonyMgr == null");
            simOperatorName = null;
        }
        return simOperatorName;
    }

    /**
     * Builds the support page query and opens it in a browser. The query carries the country, the
     * language, a URL-encoded target path chosen by layout code, a channel code, the account name
     * if there is one, MCC and MNC (only when both are present), the operator name, the model and
     * the app version.
     */
    public static void openSupportPage(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch(PackageManager.NameNotFoundException ex) {
            logErrorMessage("VideoHubAPP", ex.getMessage());
        }
        String url = (NetworkUtil.getScreenLayoutCode(context) == 1
                ? "http://help.example/csweb/auth/gosupport.do"
                : "http://help.example/csmobile/auth/gosupport.do") + "?serviceCd=videohub";
        url = url + "&_common_country=" + Main.getContentProvider().getCountryCode();
        url = url + "&_common_lang=" + Main.getContentProvider().getLanguageCode();
        try {
            if(NetworkUtil.getScreenLayoutCode(context) == 1) {
                url = url + "&targetUrl=" + URLEncoder.encode("/main/main.do", "UTF-8");
            } else {
                url = url + "&targetUrl=" + URLEncoder.encode("/link/link.do", "UTF-8");
            }
        } catch(UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        url = url + "&chnlCd=odc";
        String accountName = getSamsungAccountName(context);
        if(accountName != null && accountName.length() > 0) {
            url = url + "&email=" + getSamsungAccountName(context);
        }
        String mcc = Main.getContentProvider().getMobileCountryCode();
        String mnc = Main.getContentProvider().getMobileNetworkCode();
        if(mcc != null && mcc.length() > 0 && mnc != null && mnc.length() > 0) {
            url = url + "&mcc=" + mcc;
            url = url + "&mnc=" + mnc;
        }
        // A missing operator name is appended as the text "null".
        url = url + "&brandNm=" + getSimOperatorName(context);
        url = url + "&dvcModelCd=" + Build.MODEL;
        url = url + "&odcVersion=VideoHub" + packageInfo.versionName;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Converts dp to pixels at the display density and truncates the result: 10 dp at density 1.5
     * gives 15, and 3 dp gives 4 (from 4.5).
     */
    public static int dpToPx(Context context, float dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * True when the package manager knows the package; otherwise the error message is logged and
     * the result is false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch(PackageManager.NameNotFoundException ex) {
            logErrorMessage("VideoHubAPP", ex.getMessage());
            installed = false;
        }
        return installed;
    }

    /**
     * Wraps the product info in a ProductEntry and saves it as a My Media item.
     */
    public static void saveProductInfo(Context context, CommonStructure.ProductInfo info) {
        MyMediaDatabase.getInstance(context).saveVideoItem(context, new CommonStructure.ProductEntry(info));
    }

    /**
     * No NEW_TASK flag is set, so the context must be an Activity.
     */
    public static void openFaqPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://help.example/csmobile/faq/searchFaq.do?svc_cd=videohub"));
        context.startActivity(intent);
    }

    /**
     * Summarizes which of the format codes "01" and "02" the list contains: 1 both, 2 only "01", 3
     * only "02", -1 neither.
     */
    public static int getFormatState(ArrayList formatList) {
        int fhdState = -1;
        boolean preBlank = false;
        boolean fhdBlank = false;

        for(int i = 0; i < formatList.size(); i++) {
            if(((CommonStructure.FormatList)formatList.get(i)).typeCode.equals("01")) {
                preBlank = true;
            }
            if(((CommonStructure.FormatList)formatList.get(i)).typeCode.equals("02")) {
                fhdBlank = true;
            }
        }

        if(preBlank == false || fhdBlank == false) {
            if(preBlank == true && fhdBlank == false) {
                fhdState = 2;
            } else if(preBlank == false && fhdBlank == true) {
                fhdState = 3;
            }
        } else {
            fhdState = 1;
        }

        return fhdState;
    }

    /**
     * Same summary for the group's pricing codes ("01" and "03" for type 0, "02" and "04" for type
     * 1): 1 both, 2 only the first, 3 only the second, and -1 for neither or for another type.
     */
    public static int getPricingState(ArrayList pricingList, int type) {
        int fhdState = -1;
        boolean existPrice = false;
        boolean existRent = false;

        if(type == 0) {
            for(int i = 0; i < pricingList.size(); i++) {
                if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("01")) {
                    existPrice = true;
                }
                if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("03")) {
                    existRent = true;
                }
            }
        } else if(type == 1) {
            for(int i = 0; i < pricingList.size(); i++) {
                if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("02")) {
                    existPrice = true;
                }
                if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals("04")) {
                    existRent = true;
                }
            }
        }

        if(existPrice == false || existRent == false) {
            if(existPrice == true && existRent == false) {
                fhdState = 2;
            } else if(existPrice == false && existRent == true) {
                fhdState = 3;
            }
        } else {
            fhdState = 1;
        }

        return fhdState;
    }

    /**
     * fileSize of the first entry with the given type code, or 0 when there is none.
     */
    public static long getFormatSize(ArrayList formatList, String format) {
        long formatSize = 0;

        for(int i = 0; i < formatList.size(); i++) {
            if(((CommonStructure.FormatList)formatList.get(i)).typeCode.equals(format)) {
                formatSize = ((CommonStructure.FormatList)formatList.get(i)).fileSize ;
                break;
            }
        }

        return formatSize;
	}

    /**
     * First entry with the given code, or null.
     */
    public static CommonStructure.PricingTypeList findPricingType(ArrayList pricingList, String code) {
        CommonStructure.PricingTypeList pricingType = null;
        for(int i = 0; i < pricingList.size(); i++) {
            if(((CommonStructure.PricingTypeList)pricingList.get(i)).pricingTypeCode.equals(code)) {
                pricingType = (CommonStructure.PricingTypeList)pricingList.get(i);
                break;
            }
        }
        return pricingType;
    }

    /**
     * Looks the code up in errorStringArray and returns the string at the same index of
     * errorMessageArray, so both arrays must keep the same length and order. Codes not found give
     * the generic server error text.
     */
    private static String getServerErrorMessage(Context context, int errorCode) {
        int errorStringArray[] =
        {
            1,
            1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010,
            1011, 1012, 1013, 1014, 1015, 1016, 1017, 1018, 1021, 1022,
            1023, 1024, 1025, 1026, 1027, 1031, 1032, 1033, 1034, 1035,
            1036, 1037, 1038, 1039, 1040, 1041, 1042, 1043, 1044, 1045,
            1051, 1052, 1053, 1054, 1055, 1061, 1062, 1063, 1084, 1065,
            1066, 1067, 1068, 1069, 1070, 1071, 1073, 1074, 1075, 1076,
            1077, 1078, 1079, 1080, 1081, 1085, 1086,
            2001, 2002, 2004,
            4000, 4001, 4002, 4003, 4004, 4005, 4006, 4007, 4008, 4009,
            4010, 4013, 4014, 4015, 4016, 4017, 4018, 4019, 4020, 4021,
            4022, 4023, 4024, 4025, 4026, 4027, 4028, 4029, 4030, 4031,
            5001, 5002, 5003, 5004, 5005, 5006, 5007, 5008, 5009, 5010,
            5011, 5012, 5013, 5014, 5015, 5016, 5017, 5018, 5019, 5020,
            5021, 5022, 5023, 5024, 5025, 5026, 5027, 5028, 5029, 5041,
            5042,
            6800, 6801,
            9000, 9001, 9002, 9003, 9004, 9005,
        };
        int errorMessageArray[] = {
            R.string.server_error_0001,
            R.string.server_error_1001, R.string.server_error_1002, R.string.server_error_1003, R.string.server_error_1004, R.string.server_error_1005,
            R.string.server_error_1006, R.string.server_error_1007, R.string.server_error_1008, R.string.server_error_1009, R.string.server_error_1010,
            R.string.server_error_1011, R.string.server_error_1012, R.string.server_error_1013, R.string.server_error_1014, R.string.server_error_1015,
            R.string.server_error_1016, R.string.server_error_1017, R.string.server_error_1018, R.string.server_error_1021, R.string.server_error_1022,
            R.string.server_error_1023, R.string.server_error_1024, R.string.server_error_1025, R.string.server_error_1026, R.string.server_error_1027,
            R.string.server_error_1031, R.string.server_error_1032, R.string.server_error_1033, R.string.server_error_1034, R.string.server_error_1035,
            R.string.server_error_1036, R.string.server_error_1037, R.string.server_error_1038, R.string.server_error_1039, R.string.server_error_1040,
            R.string.server_error_1041, R.string.server_error_1042, R.string.server_error_1043, R.string.server_error_1044, R.string.server_error_1045,
            R.string.server_error_1051, R.string.server_error_1052, R.string.server_error_1053, R.string.server_error_1054, R.string.server_error_1055,
            R.string.server_error_1061, R.string.server_error_1062, R.string.server_error_1063, R.string.server_error_1084, R.string.server_error_1065,
            R.string.server_error_1066, R.string.server_error_1067, R.string.server_error_1068, R.string.server_error_1069, R.string.server_error_1070,
            R.string.server_error_1071, R.string.server_error_1073, R.string.server_error_1074, R.string.server_error_1075, R.string.server_error_1076,
            R.string.server_error_1077, R.string.server_error_1078, R.string.server_error_1079, R.string.server_error_1080, R.string.server_error_1081,
            R.string.server_error_1085, R.string.server_error_1086,
            R.string.server_error_2001, R.string.server_error_2002, R.string.server_error_2004,
            R.string.server_error_4000, R.string.server_error_4001, R.string.server_error_4002, R.string.server_error_4003, R.string.server_error_4004,
            R.string.server_error_4005, R.string.server_error_4006, R.string.server_error_4007, R.string.server_error_4008, R.string.server_error_4009,
            R.string.server_error_4010, R.string.server_error_4013, R.string.server_error_4014, R.string.server_error_4015, R.string.server_error_4016,
            R.string.server_error_4017, R.string.server_error_4018, R.string.server_error_4019, R.string.server_error_4020, R.string.server_error_4021,
            R.string.server_error_4022, R.string.server_error_4023, R.string.server_error_4024, R.string.server_error_4025, R.string.server_error_4026,
            R.string.server_error_4027, R.string.server_error_4028, R.string.server_error_4029, R.string.server_error_4030, R.string.server_error_4031,
            R.string.server_error_5001, R.string.server_error_5002, R.string.server_error_5003, R.string.server_error_5004, R.string.server_error_5005,
            R.string.server_error_5006, R.string.server_error_5007, R.string.server_error_5008, R.string.server_error_5009, R.string.server_error_5010,
            R.string.server_error_5011, R.string.server_error_5012, R.string.server_error_5013, R.string.server_error_5014, R.string.server_error_5015,
            R.string.server_error_5016, R.string.server_error_5017, R.string.server_error_5018, R.string.server_error_5019, R.string.server_error_5020,
            R.string.server_error_5021, R.string.server_error_5022, R.string.server_error_5023, R.string.server_error_5024, R.string.server_error_5025,
            R.string.server_error_5026, R.string.server_error_5027, R.string.server_error_5028, R.string.server_error_5029, R.string.server_error_5041,
            R.string.server_error_5042,
            R.string.server_error_6800, R.string.server_error_6801,
            R.string.server_error_9000, R.string.server_error_9001, R.string.server_error_9002, R.string.server_error_9003, R.string.server_error_9004,
            R.string.server_error_9005,
        };

        String retMessage = context.getText(R.string.server_error_0001).toString();
        // The loop runs over the message array's length, which matches the code array only while
        // entries are added in pairs.
        for(int i = 0; i < errorMessageArray.length; i++) {
            if(errorStringArray[i] == errorCode) {
                retMessage = context.getText(errorMessageArray[i]).toString();
                break;
            }
        }

        return retMessage;
    }

    public static void logInfoMessage(String tag, String message) {
        try {
            if(AppConfig.logLevel == 0 && (tag.equals("VideoHubReq") || tag.equals("VideoHubParser"))) {
                return;
            }

            if(tag != null && message != null) {
                String tempMessage = message;
                tempMessage = tempMessage.replaceAll("samsung", "s*****g");
                tempMessage = tempMessage.replaceAll("sec", "s**");

                tempMessage = tempMessage.replaceAll("http://", "h***://");
                tempMessage = tempMessage.replaceAll("https://", "h***s://");

                String stateText = SessionState.getStateText();
                if(stateText != null) {
                    tempMessage = stateText + " : " + tempMessage;
                }

                android.util.Log.i(tag, tempMessage);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
	}

    /**
     * Same filtering and masking as logInfoMessage, but written at error level.
     */
    public static void logErrorMessage(String tag, String message) {
        try {
            if(AppConfig.logLevel == 0 && (tag.equals("VideoHubReq") || tag.equals("VideoHubParser"))) {
                return;
            }

            if(tag != null && message != null) {
                String tempMessage = message;
                tempMessage = tempMessage.replaceAll("samsung", "s*****g");
                tempMessage = tempMessage.replaceAll("sec", "s**");

                tempMessage = tempMessage.replaceAll("http://", "h***://");
                tempMessage = tempMessage.replaceAll("https://", "h***s://");

                String stateText = SessionState.getStateText();
                if(stateText != null) {
                    tempMessage = stateText + " : " + tempMessage;
                }

                android.util.Log.e(tag, tempMessage);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Error-level variant that also logs the stack trace; nothing is written when the throwable is
     * null.
     */
    public static void logErrorWithThrowable(String tag, String message, Throwable ex) {
        try {
            if(AppConfig.logLevel == 0 && (tag.equals("VideoHubReq") || tag.equals("VideoHubParser"))) {
                return;
            }

            if(tag != null && message != null && ex != null) {
                String tempMessage = message;
                tempMessage = tempMessage.replaceAll("samsung", "s*****g");
                tempMessage = tempMessage.replaceAll("sec", "s**");

                tempMessage = tempMessage.replaceAll("http://", "h***://");
                tempMessage = tempMessage.replaceAll("https://", "h***s://");

                String stateText = SessionState.getStateText();
                if(stateText != null) {
                    tempMessage = stateText + " : " + tempMessage;
                }

                android.util.Log.e(tag, tempMessage, ex);
            }
        } catch(Exception ex2) {
            ex2.printStackTrace();
        }
	}

    /**
     * Codes read only by getDeviceTypeValue, which looks each one up by its index.
     */
    private static String[] deviceTypeCodes = new String[] {
        "001",
        "002",
        "004",
        "005",
        "006",
        "007",
        "008",
        "009"
    };

    // Logs a server request with device identifiers and search keywords masked.
    public static void logRequest(String level, String request, PreferenceStore contentProvider, String productID) {
        ContentLogger encryptor = new ContentLogger();
        // At log level 1 the store address is blanked out of the request; if the provider returns
        // a null store URL, a fixed default is substituted first.
        if(AppConfig.logLevel == 1) {
            String storeUrl = null;
            if(contentProvider != null) {
                storeUrl = contentProvider.getSecureStoreUrl(false);
            }
            if(storeUrl == null && contentProvider != null) {
                storeUrl = "http://hub.example/store/common/store";
            }
            if(storeUrl != null) {
                request = request.replace(storeUrl.replace("http://", ""), "*******************************");
            }
        }
        String maskedRequest = request.replace("http://", "h***://").replace("https://", "h***s://");
        logInfoMessage("VideoHubReq", "***********************" + level + "[START]***********************");
        // Puts each '?', '&' and ';' segment on its own line, so every parameter is logged on a
        // separate line.
        String logText = maskedRequest.replace("?", "\n?").replace("&", "\n&").replace(";", "\n");
        if(AppConfig.logLevel == 1) {
            // Log level 1 also masks parameter names, and replaces the phone number and device id
            // values with ContentLogger-masked forms.
            logText = logText.replace("deviceUid", "d*****Uid").replace("msisdn", "m****n").replace("deviceId", "d*****Id")
                    .replace("juminNo", "j****N*");
            if(contentProvider != null) {
                if(contentProvider.getPhoneNumber() != null && !contentProvider.getPhoneNumber().equals("")) {
                    logText = logText.replace(contentProvider.getPhoneNumber(), encryptor.mask("MSISDN:" + contentProvider.getPhoneNumber()));
                }
                if(contentProvider.getDeviceId() != null && !contentProvider.getDeviceId().equals("")) {
                    logText = logText.replace(contentProvider.getDeviceId(), encryptor.mask("DEVICEUID:" + contentProvider.getDeviceId()));
                }
                if(contentProvider.getDeviceId() != null && !contentProvider.getDeviceId().equals("")) {
                    logText = logText.replace(contentProvider.getDeviceId(), encryptor.mask("DEVICEID:" + contentProvider.getDeviceId()));
                }
            }
        }
        // A non-null productID is masked wherever it occurs, together with the "keyword" parameter
        // name.
        logInfoMessage("VideoHubReq", productID != null
                ? logText.replace("keyword", "k**w***").replace(productID, encryptor.mask("SEARCHKEYWORD:" + productID))
                : logText);
        logInfoMessage("VideoHubReq", "***********************" + level + "[END]************************");
    }
}
