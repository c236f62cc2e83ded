/*
 * Static helpers for a video store and player app. They locate primary and SD-card storage, find
 * downloaded video files by quality folder, and decide from the active network and cached settings
 * whether a download may start. They also log with optional message encryption and format dates,
 * sizes, prices and format codes for display. Downloaded videos live at storage root +
 * getAppFolderName() + "contents/<id>/" + SD, HD or FHD, named sanitizeFileName(title) plus one of
 * five extensions, and most lookups rebuild that path rather than store it. Storage index 0 is
 * primary external storage and index 1 is the SD card from vold.fstab, which callers consult only
 * when checkSDCardMountStatus() is at least 2. Settings flow through the LibraryDatabase key-value
 * cache and ServiceSettings, and static fields cache the package version, screen classification,
 * click and start times and typefaces across calls.
 */
package com.samsung.videohub.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.dialog.PopupDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.telephony.TelephonyManager;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.database.Cursor;
import android.database.DatabaseUtils;
import com.samsung.videohub.service.download.DownloadServiceClient;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure.LocaleInfo;
import com.samsung.videohub.common.CommonStructure.ProductInfo;
import com.samsung.videohub.common.CommonStructure.RegisterFirstPlayExpirationInfo;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.Toast;
import com.samsung.videohub.activity.StoreSearch;
import com.samsung.videohub.customview.EgTextView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.content.ContentValues;
import android.os.Handler;
import android.util.TypedValue;
import com.samsung.videohub.AppConfig;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.service.download.DownloadInfo;
import com.sec.everglades.util.EncryptionUtil;
import com.sec.everglades.util.EvergladesUtil;
import java.util.Iterator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.samsung.videohub.ResultCodes;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.myvideo.common.Pref;
import java.util.GregorianCalendar;


/**
 * Holds only static members, so every caller shares the fields below. They are filled lazily by
 * the first call that needs them and kept for the life of the process.
 */
public class CommonUtil {

    /**
     * Version name stored by logAppInfo. While it is non-null, the three logging methods prefix
     * every message with it and " : ", so logs written before logAppInfo runs carry no version.
     */
    private static String packageVersion = null;
    /**
     * Phone (0) or tablet (1) style, or -1 before getPhoneOrTabletStyle or isTablet has classified
     * the screen. Once set it is never recomputed, so a later configuration change does not alter
     * the answer, and whichever of the two methods runs first decides it with its own rules.
     */
    private static int mPhoneOrTabletStyle = -1;
    /**
     * Screen type from getDeviceScreenType, -1 while unknown. A size and density pair the switch
     * does not map leaves it at -1, so that case is recomputed on every call.
     */
    private static int mScreenType = -1;

    // Creates every directory along the given path and returns the last one.
    public static File makeDirectories(String path) {
        File file = null;
        // A null path skips the loop and returns null, so callers must check before using the
        // result.
        if (path != null) {
            // Splitting on '/' yields an empty first part for an absolute path, so the first
            // prefix built is "/" itself. Example: "/a/b" gives parts "", "a", "b" and the
            // prefixes "/", "/a/", "/a/b/", each made a directory in turn, with the last one
            // returned.
            String[] parts = path.split("/");
            StringBuffer buffer = new StringBuffer("");
            for (int i = 0; i < parts.length; i++) {
                try {
                    buffer.append(parts[i]);
                    buffer.append("/");
                    file = new File(buffer.toString());
                    // mkdir runs only for a prefix that is missing or is not a directory, and its
                    // boolean result is ignored. The File returned can therefore name a folder
                    // that was never created; check exists() if that matters.
                    if (!file.exists() || !file.isDirectory()) {
                        file.mkdir();
                    }
                }
                catch (NullPointerException e) {
                    // On a NullPointerException the File built for the previous prefix is
                    // returned, ending the walk early.
                    e.printStackTrace();
                    return file;
                }
            }
        }
        return file;
    }

    public static void deleteDirectory(String path, Context context, int id) {
        // Uses deleteSelf true, so the folder itself and the library row for id are removed along
        // with the contents.
        deleteDirectory(path, context, id, true);
    }

    /**
     * Empties the folder at path depth first. When deleteSelf is true it then deletes product id
     * from LibraryDatabase and the folder itself, in that order. With deleteSelf false both the
     * folder and the row stay, and only the contents go.
     */
    public static void deleteDirectory(String path, Context context, int id, boolean deleteSelf) {
        if (path != null) {
            LibraryDatabase db = LibraryDatabase.getInstance(context);
            File file = new File(path);
            if (file.exists()) {
                // listFiles returns null for a plain file or an unreadable folder. In that case no
                // children are touched and only the deleteSelf step runs.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child.isDirectory()) {
                            // Subfolders recurse through the three-argument overload, which always
                            // passes deleteSelf true. db.deleteProduct(id) is therefore called
                            // once per nested folder, with the same id, before that folder is
                            // removed.
                            deleteDirectory(child.getAbsolutePath(), context, id);
                        }
                        else {
                            child.delete();
                        }
                    }
                }
                if (deleteSelf) {
                    db.deleteProduct(id);
                    // File.delete only removes an empty directory, so the folder disappears only
                    // when every child deletion above succeeded; failures are not reported.
                    file.delete();
                }
            }
        }
    }

    /**
     * Removes the files under path and then calls clearAll on LibraryDatabase, which is not
     * limited to records for path. clearContentsCache calls this once per content folder.
     */
    public static void deleteFilesAndRecords(String path, Context context) {
        deleteRecursively(path);
        LibraryDatabase.getInstance(context).clearAll();
    }

    /**
     * Deletes children before the folder itself because File.delete refuses a non-empty directory.
     * A path naming a plain file has listFiles() null and is deleted directly; a missing path or
     * null does nothing.
     */
    public static void deleteRecursively(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child.isDirectory()) {
                            deleteRecursively(child.getAbsolutePath());
                        }
                        else {
                            child.delete();
                        }
                    }
                }
                file.delete();
            }
        }
    }

    public static void deleteIfEmpty(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                // listFiles is null for a plain file too, so a file at path counts as empty and is
                // deleted. A folder with any entry, even a hidden one, is kept.
                File[] files = file.listFiles();
                if (files == null || files.length <= 0) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Only the state string "mounted" (readable and writable) returns a path. Read-only, removed
     * or unmounted storage gives null, which every path builder below must handle.
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageState().equals("mounted")
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    /**
     * Finds the SD card mount point in /system/etc/vold.fstab, where each line starting with
     * dev_mount has its mount point in the third field. The first such point that differs from the
     * primary storage path is returned. If every dev_mount line names primary storage, the last
     * one read is returned; with no file or no such line the result is null.
     */
    public static String getExternalSDCardStoragePath() {
        String path = null;
        File file = new File("/system/etc/vold.fstab");
        FileReader fileReader;
        try {
            fileReader = new FileReader(file);
        }
        catch (FileNotFoundException e) {
            logInfo("EGVideoAPP", "getExternalSDCardStoragePath - file not found!!");
            fileReader = null;
        }

        BufferedReader bufferedReader = null;
        if (fileReader != null) {
            try {
                bufferedReader = new BufferedReader(fileReader);
                for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                    if (line.startsWith("dev_mount")) {
                        // split("\\s") splits on each single whitespace character, so field 2 is
                        // the mount point only when fields are separated by exactly one blank.
                        // Example: "dev_mount sdcard /mnt/ext auto" gives "dev_mount", "sdcard",
                        // "/mnt/ext", and /mnt/ext is taken.
                        path = line.split("\\s")[2];
                        // stop at the first mount point that is not the primary storage
                        if (!Environment.getExternalStorageDirectory().getAbsolutePath().equals(path)) {
                            break;
                        }
                    }
                }
            }
            catch (IOException e) {
                logInfo("EGVideoAPP", "getExternalSDCardStoragePath - IOException");
            }
            finally {
                // Either close can fail, and a failure is only logged.
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
                catch (IOException e) {
                    logInfo("EGVideoAPP", "getExternalSDCardStoragePath - finally - IOException");
                }
            }
        }
        return path;
    }

    /**
     * Central switch from storage index to root path: 0 is primary external storage, 1 the SD card
     * from vold.fstab, anything else null. Each call re-reads the storage state or the fstab file,
     * so the answer tracks mounting and unmounting.
     */
    public static String getStoragePath(int storageType) {
        String path = null;
        switch (storageType) {
            case 0:
                path = getExternalStoragePath();
                break;
            case 1:
                path = getExternalSDCardStoragePath();
                break;
            default:
                break;
        }
        return path;
    }

    // Returns 0 when nothing is mounted, 1 for internal storage only, 2 for SD card only, 3 for both.
    public static int checkSDCardMountStatus() {
        int mountStatus = 0;
        // status starts at 1, the value that remains when only the primary storage turns up in the
        // mount table.
        int status = 1;
        File file = new File("/proc/mounts");
        String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String sdCardPath = getExternalSDCardStoragePath();
        // Without an SD card entry in vold.fstab the method returns 0 without reading
        // /proc/mounts, even when primary storage is mounted. Callers only ever test for 2 or
        // more, which means the SD card is mounted.
        if (sdCardPath != null) {
            FileReader fileReader;
            try {
                fileReader = new FileReader(file);
            }
            catch (FileNotFoundException e) {
                logInfo("EGVideoAPP", "checkSDCardMountStatus - file not found!!");
                fileReader = null;
            }

            boolean internalMounted = false;
            boolean sdCardMounted = false;
            BufferedReader bufferedReader = null;
            if (fileReader != null) {
                try {
                    bufferedReader = new BufferedReader(fileReader);
                    String line = bufferedReader.readLine();
                    while (line != null) {
                        if (line.startsWith("/dev/")) {
                            // A /proc/mounts line reads "device mountpoint fstype options ...", so
                            // field 1 is the mount point. Only lines for devices under /dev/ are
                            // examined, and both paths are compared as exact strings.
                            String mountPoint = line.split("\\s")[1];
                            if (internalPath != null && internalPath.equals(mountPoint)) {
                                internalMounted = true;
                            }
                            if (sdCardPath.equals(mountPoint)) {
                                sdCardMounted = true;
                            }
                        }
                        line = bufferedReader.readLine();
                    }
                }
                catch (IOException e) {
                    logInfo("EGVideoAPP", "checkSDCardMountStatus - IOException");
                }
                finally {
                    try {
                        if (fileReader != null) {
                            fileReader.close();
                        }
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    }
                    catch (IOException e) {
                        logInfo("EGVideoAPP", "checkSDCardMountStatus - finally - IOException");
                    }
                }
            }

            // Trace: internal and SD found gives 3; SD only gives 2; internal only skips the last
            // test and keeps 1; neither gives 0. If /proc/mounts cannot be opened, both flags stay
            // false and the result is 0.
            if (internalMounted && sdCardMounted) {
                status = 3;
            }
            else if (sdCardMounted) {
                status = 2;
            }
            else if (!internalMounted) {
                status = 0;
            }
            mountStatus = status;
        }
        return mountStatus;
    }

    /**
     * A storage whose free space can't be read reports 0, so only a request of 0 bytes or less
     * succeeds there.
     */
    public static boolean hasAvailableSpace(int storageType, long size) {
        return getAvailableSpace(storageType) >= size;
    }

    public static long getAvailableSpace(int storageType) {
        long availableSpace = 0L;
        switch (storageType) {
            case 0:
            case 1:
                try {
                    // StatFs throws IllegalArgumentException for a path it cannot stat; the catch
                    // below handles it, so the result stays 0.
                    StatFs statFs = new StatFs(getStoragePath(storageType));
                    long availableBlocks = statFs.getAvailableBlocks();
                    // getBlockSize returns an int, but multiplying by the long availableBlocks
                    // promotes the product to long, so large volumes do not overflow.
                    availableSpace = statFs.getBlockSize() * availableBlocks;
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return availableSpace;
    }

    public static long getAvailableSpaceMB(int storageType) {
        // Shifting right by 20 divides by 1,048,576 and rounds down, so 1,572,864 bytes reports 1
        // MB.
        return getAvailableSpace(storageType) >> 20;
    }

    public static long getTotalSpace(int storageType) {
        long totalSpace = 0L;
        try {
            // Unlike getAvailableSpace there is no switch on storageType. An index getStoragePath
            // does not know goes straight to StatFs and lands in the catch, returning 0.
            StatFs statFs = new StatFs(getStoragePath(storageType));
            long blockCount = statFs.getBlockCount();
            totalSpace = statFs.getBlockSize() * blockCount;
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return totalSpace;
    }

    /**
     * Reports rooted when the build tags contain "test-keys" or when /system/app/Superuser.apk
     * exists. Any Throwable during the file check is swallowed and counts as not rooted.
     */
    public static boolean isRooted() {
        boolean rooted = true;
        String tags = Build.TAGS;
        if (tags == null || !tags.contains("test-keys")) {
            try {
                if (new File("/system/app/Superuser.apk").exists()) {
                    // rooted is still true at this point, so the early return reports rooted.
                    return rooted;
                }
            }
            catch (Throwable e) {
            }
            rooted = false;
        }
        return rooted;
    }

    public static boolean isNotRooted() {
        // logError and logInfo call this on every message to choose between plain and encrypted
        // output.
        return !isRooted();
    }

    public static boolean isProductionBuild() {
        boolean isProductionBuild = true;
        try {
            Class<?> clazz = Class.forName("android.os.Debug");
            // Calls the method by reflection. On a platform without it, this throws a checked
            // exception that leaves the result true.

            int numIsProductBuild = (Integer) clazz.getMethod("isProductShip").invoke(null);
            // isProductShip returning 1 means production. Any other integer, including 0, marks
            // the build as non-production, which lets the EGVideoParser and EGVideoDEBUG tags
            // through the log filter.
            if (numIsProductBuild != 1)
                isProductionBuild = false;
        } catch (ClassNotFoundException e) {
            // no isProductShip available: treated as a production build
        } catch (NoSuchMethodException nsme) {
            // no isProductShip available: treated as a production build
        } catch (Exception e) {

        }
        // The check runs anew on every call, including the reflective lookup, because nothing
        // caches the result.
        return isProductionBuild;
    }

    public static void logError(String filter, String message, Throwable th) {
        // With forceLog false, only messages under the EGVideoReq tag are encrypted.
        logError(filter, message, th, false);
    }

    /**
     * Writes an error-level log entry after three decisions: whether the tag is allowed, whether
     * to prefix the version, and whether to encrypt. A null filter or message writes nothing.
     */
    public static void logError(final String filter, String message, final Throwable th, boolean forceLog) {
        try {
            if (filter != null && message != null) {
                // On production builds the EGVideoParser and EGVideoDEBUG tags are dropped. Every
                // other tag is always logged, and on non-production builds all tags are.
                if (!isProductionBuild() || (!filter.equals("EGVideoParser") && !filter.equals("EGVideoDEBUG"))) {
                    if (packageVersion != null)
                        message = packageVersion + " : " + message;

                    // On a device not detected as rooted, messages with forceLog or the EGVideoReq
                    // tag are encrypted with TripleDesCipher and logged without the throwable,
                    // while other messages keep it. On a rooted device everything is logged as
                    // plain text with the throwable. The else below pairs with this outer if, not
                    // the inner one.
                    if (isNotRooted())
                        if (forceLog || filter.equals("EGVideoReq")) {
                            TripleDesCipher cipher = TripleDesCipher.getInstance();
                            message = cipher.encrypt(message);
                            Log.e(filter, message);
                        }
                        else {
                            Log.e(filter, message, th);
                        }
                    else {
                        Log.e(filter, message, th);
                    }
                }
            }
        } 
        catch (Exception e) {
            // Any exception from the checks, the cipher or Log is printed and swallowed, so a
            // logging call does not throw into the caller.
            e.printStackTrace();
        }
    }

    public static void logError(String filter, String message) {
        // No throwable and forceLog false, so only EGVideoReq messages are encrypted.
        logError(filter, message, false);
    }

    /**
     * Same tag filter, version prefix and encryption rule as the Throwable overload, at error
     * level, with no stack trace in any branch.
     */
    public static void logError(final String filter, String message, boolean forceLog) {
        try {
            if (filter != null && message != null) {
                if (!isProductionBuild() ||
                        (!filter.equals("EGVideoParser") && !filter.equals("EGVideoDEBUG"))) {

                    if (packageVersion != null)
                        message = packageVersion + " : " + message;

                    if (isNotRooted())
                        if (forceLog || filter.equals("EGVideoReq")) {
                            TripleDesCipher cipher = TripleDesCipher.getInstance();
                            message = cipher.encrypt(message);
                            Log.e(filter, message);
                        }
                        else {
                            Log.e(filter, message);
                        }
                    else {
                        Log.e(filter, message);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logInfo(String filter, String message) {
        // Info-level counterpart of logError(filter, message); it encrypts only EGVideoReq
        // messages when the device isn't detected as rooted.
        logInfo(filter, message, false);
    }

    /**
     * Info-level version of the same pipeline: filtered tags, version prefix, and TripleDesCipher
     * encryption for forceLog or EGVideoReq on devices not detected as rooted. Callers pass
     * forceLog true for values they want hidden in the log, such as parseUpdateData's results.
     */
    public static void logInfo(final String filter, String message, boolean forceLog) {
        try {

            if (filter != null && message != null) {
                if (!isProductionBuild() ||
                        (!filter.equals("EGVideoParser") && !filter.equals("EGVideoDEBUG"))) {

                    if (packageVersion != null)
                        message = packageVersion + " : " + message;

                    if (isNotRooted())
                        if (forceLog || filter.equals("EGVideoReq")) {
                            TripleDesCipher cipher = TripleDesCipher.getInstance();
                            message = cipher.encrypt(message);
                            Log.i(filter, message);
                        }
                        else {
                            Log.i(filter, message);
                        }
                    else {
                        Log.i(filter, message);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the app's version name in packageVersion and writes a banner with package, activity,
     * version name and code, the ro.csc.sales_code property and the current time. Call it early,
     * since only logs written after it carry the version prefix.
     */
    public static void logAppInfo(Context context) {
        if (context != null) {
            String className = context.getClass().getName();
            String[] classSplit = className.split("[.]");
            // Keeps the simple class name: a context class com.x.ui.Main gives Main.
            String activityName = classSplit[classSplit.length - 1];
            String packageName = "";
            String packageVersionName = "";
            String packageVersionCode = "";

            if ("".equals("")) {
                PackageManager packageManager = context.getPackageManager();

                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),  0);
                    packageName = packageInfo.packageName;
                    packageVersionName = packageInfo.versionName;
                    packageVersionCode = Integer.toString(packageInfo.versionCode);
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // If PackageManager can't find the package, packageVersionName stays "". That non-null
            // empty string still prefixes later messages with " : ".
            packageVersion = packageVersionName;
            Date date = new Date();

            logInfo("EGVideoAPP", "===================================================================================" +
                    "=================================");
            logInfo("EGVideoAPP", "PackageName : " + packageName + "." + activityName + " [Version : " + packageVersionName + " ] " +
                    "[ " + packageVersionCode + " ]  [ " + SystemProperties.get("ro.csc.sales_code") + " ] ");
            logInfo("EGVideoAPP", "Current Time : " + date);
            logInfo("EGVideoAPP", "===================================================================================" +
                    "=================================");

        }
    }

    /**
     * Diagnostic dump of network state under the caller's tag: the cached download_network mode,
     * details of the active network by type, and the verdict of canDownloadOverNetwork. With no
     * active network only the first and last lines are written.
     */
    public static void logNetworkStatus(Context context, String tag) {
        ConnectivityManager connectivityManager =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        String availableNetwork = CommonUtil.loadCacheValue(context, "download_network");

        CommonUtil.logInfo(tag, "printLogNetworkStatus - availableNetwork = " + availableNetwork);
        if (activeNetworkInfo != null) {
            switch(activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - ConnectivityManager.TYPE_WIFI isConnected = "
                            + activeNetworkInfo.isConnected());
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - ConnectivityManager.TYPE_WIMAX isConnected = "
                            + activeNetworkInfo.isConnected());
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - TYPE_MOBILE isConnected = "
                            + activeNetworkInfo.isConnected());
                    // For mobile links it adds the telephony network type and the mobile data
                    // switch read by ReflectionUtils.
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - Current Active Mobile Network = " + CommonUtil.getMobileNetworkType(context));
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - Mobile Network type = " + activeNetworkInfo.getType());
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - Mobile Network type name = " + activeNetworkInfo.getTypeName());
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - Mobile Network Subtype = " + activeNetworkInfo.getSubtype());
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - Mobile Network Subtype name = " + activeNetworkInfo.getSubtypeName());
                    CommonUtil.logInfo(tag, "printLogNetworkStatus - Mobile Network Enable = " +  ReflectionUtils.getMobileDataState(context));
                    break;
                default:
                    break;
            }
        }
        CommonUtil.logInfo(tag, "printLogNetworkStatus - isNetworkAvailable = " + canDownloadOverNetwork(context));
    }

    // Returns 1 for tablet style, 0 for phone style.
    public static int getPhoneOrTabletStyle(Context ctx) {
        // A cached value wins, so the first successful classification holds for the whole process.
        // isTablet writes the same field and may already have set it.
        if (mPhoneOrTabletStyle != -1) {
            return mPhoneOrTabletStyle;
        }

        if (ctx == null) {
            CommonUtil.logError("EGVideoAPP", "getPhoneOrTabletStyle - ctx is null, mPhoneOrTabletStyle = " + mPhoneOrTabletStyle);
            // mPhoneOrTabletStyle is -1 here, so a null context yields phone style 0 without
            // caching it, and the next call with a context still classifies.
            return (mPhoneOrTabletStyle != -1 ? mPhoneOrTabletStyle : 0);
        }

        Configuration config = ctx.getResources().getConfiguration();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);

        // && binds tighter than ||. Tablet style means an XLARGE screen at any density, or a LARGE
        // screen whose density is exactly mdpi (160) or tvdpi (213). A LARGE hdpi screen therefore
        // counts as phone style here, while isTablet calls most LARGE screens tablets.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                    && (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                            || metrics.densityDpi == DisplayMetrics.DENSITY_TV)) {
            mPhoneOrTabletStyle = 1;
        }
        else {
            mPhoneOrTabletStyle = 0;
        }

        return mPhoneOrTabletStyle;
    }

    // Maps screen size and density to a device screen type, -1 when unknown.
    public static int getDeviceScreenType(Context context) {
        // The screen is classified only while mScreenType is still -1 and a context is given; a
        // null context returns the cached value or -1.
        if (mScreenType == -1 && context != null) {
            Configuration config = context.getResources().getConfiguration();
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            int smallestScreenWidthDp = config.smallestScreenWidthDp;

            // Types 0 to 20 are assigned by screen size bucket, then density. Within NORMAL and
            // LARGE, the smallest width in dp splits some densities further.
            switch (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
                        mScreenType = 0;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                        mScreenType = 1;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                        mScreenType = 2;
                    }
                    else {
                        mScreenType = -1;
                    }
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
                        mScreenType = 3;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                        mScreenType = 4;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                        // NORMAL hdpi with a smallest width of exactly 360 dp is 6, otherwise 5.
                        // Likewise xhdpi gives 7 at 360 dp and 10 otherwise, and xxhdpi 9 at 360
                        // dp and 8 otherwise.
                        mScreenType = (smallestScreenWidthDp == 360) ? 6 : 5;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                        mScreenType = (smallestScreenWidthDp == 360) ? 7 : 10;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                        mScreenType = (smallestScreenWidthDp == 360) ? 9 : 8;
                    }
                    else {
                        mScreenType = -1;
                    }
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
                        mScreenType = 11;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                        mScreenType = 12;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                        // LARGE hdpi at exactly 480 dp is 14, the case isTablet treats as a phone.
                        // Other LARGE hdpi screens are 13, the one type getValueForScreenType and
                        // getOrientationForStyle handle specially.
                        mScreenType = (smallestScreenWidthDp == 480) ? 14 : 13;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                        mScreenType = 15;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                        mScreenType = 16;
                    }
                    else {
                        mScreenType = -1;
                    }
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
                        mScreenType = 17;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                        mScreenType = 18;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                        mScreenType = 19;
                    }
                    else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                        mScreenType = 20;
                    }
                    else {
                        mScreenType = -1;
                    }
                    break;
                default:
                    // An undefined size bucket leaves mScreenType unchanged at -1.
                    break;
            }
        }
        return mScreenType;
    }

    public static boolean isTablet(Context context) {
        boolean isTablet = false;
        // When the style is already cached it decides alone; the screen is only measured while the
        // cache is -1.
        if (mPhoneOrTabletStyle != -1) {
            if (mPhoneOrTabletStyle == 1) {
                isTablet = true;
            }
        }
        else if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            int smallestScreenWidthDp = config.smallestScreenWidthDp;

            switch (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    mPhoneOrTabletStyle = 0;
                    isTablet = false;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    // A LARGE hdpi screen at 480 dp smallest width is classed as phone, matching
                    // screen type 14; every other LARGE screen is tablet. Because the cache is
                    // shared, calling this before getPhoneOrTabletStyle can make LARGE hdpi
                    // screens tablet style there too.
                    if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH && smallestScreenWidthDp == 480) {
                        mPhoneOrTabletStyle = 0;
                        isTablet = false;
                    }
                    else {
                        mPhoneOrTabletStyle = 1;
                        isTablet = true;
                    }
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    mPhoneOrTabletStyle = 1;
                    isTablet = true;
                    break;
                default:
                    // An undefined size bucket returns false without writing the cache.
                    isTablet = false;
                    break;
            }
        }
        return isTablet;
    }

    public static int getValueForScreenType(Context context, int screenType, int value) {
        // Only screen type 13 is adjusted: halved in landscape with integer division (7 gives 3)
        // and doubled in portrait (7 gives 14). Every other type returns value as given.
        if (screenType == 13) {
            if (isLandscape(context)) {
                value /= 2;
            }
            else {
                value *= 2;
            }
        }
        return value;
    }

    public static int getOrientationForStyle(int style) {
        // Returns -2 for screen type 13 and -1 for types 6 and 9, the NORMAL screens with a 360 dp
        // smallest width at hdpi and xxhdpi. All others, including -1, give 0.
        if (style == 13) {
            return -2;
        } else if (style == 9 || style == 6) {
            return -1;
        } else {
            return 0;
        }
    }

    public static void saveCacheValue(Context context, String name,
            String value) {
        // Stores name and value in LibraryDatabase's key-value table. This is the store
        // loadCacheValue reads, and it holds settings such as download_network and
        // download_storage.
        LibraryDatabase db = LibraryDatabase.getInstance(context);
        if (db != null) {
            try {
                db.putString(name, value);
            }
            catch (SQLiteDiskIOException e) {
                // A disk I/O failure shows the database write error popup instead of throwing, so
                // the value is simply not saved.
                PopupDialog.showDbWriteError(context);
            }
        }
    }

    public static String loadCacheValue(Context context, String name) {
        String result = null;
        try {
            // A missing key, an empty stored string or any exception all come back as null.
            // Callers need only a null test, and cannot tell "" from absent.
            result = LibraryDatabase.getInstance(context).getData(name);
            if (result != null && result.equals("")) return null;
            return result;
        }
        catch (Exception e) {
            return null;
        }
    }

    public static void saveListPosition(Context context, ListView listView) {
        // Saves two values for restoreListPosition: the adapter index of the last visible row and
        // the pixel top of its view.
        if (listView != null && listView.getCount() > 0) {
            saveCacheValue(context, "lastVisiblePosition", Integer.toString(listView.getLastVisiblePosition()));
            // getChildAt counts only attached children, which start at the first visible position,
            // hence the subtraction: last visible 12 and first visible 9 read child 3.
            View view = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if(view != null) {
                saveCacheValue(context, "positionY", Integer.toString(view.getTop()));
            }
        }
    }

    public static void restoreListPosition(Context context, ListView listView) {
        if (listView != null && listView.getCount() > 0) {
            String item = loadCacheValue(context, "lastVisiblePosition");
            int lastVisiblePosition = 0;
            // A missing saved index defaults to row 0, but nothing scrolls unless positionY was
            // saved as well.
            if(item == null) {
                lastVisiblePosition = 0;
            }
            else {
                lastVisiblePosition = Integer.parseInt(item);
            }
            item = loadCacheValue(context, "positionY");
            int positionY = 0;
            if(item != null) {
                positionY = Integer.parseInt(item);
                // setSelectionFromTop puts the saved row at the saved offset from the top of the
                // list, not at the bottom where it was measured. Both values are decimal strings
                // written by saveListPosition.
                listView.setSelectionFromTop(lastVisiblePosition, positionY);
            }
        }
    }




	/**
	 * Start mark for logElapsedTime, set by markStartTime. Until markStartTime runs it is 0, so an
	 * elapsed value would be measured from the epoch.
	 */
	private static long lastCheckTime = 0;
	
	/**
	 * 네트워크 설정에 따른 실제 다운로드 가능여부 확인 메서드 (SD급 기준 : 공통)
	 */
	
	public static boolean canDownloadOverNetwork(Context context) {
				
		// Decides from the active network and the cached download_network mode whether a regular
		// download may start. Mode "01" allows every mobile network type, "02" only the faster
		// types listed below, and any other value, including the "03" default used when nothing is
		// cached, no mobile download at all. Wi-Fi and Bluetooth always pass, WiMAX needs "01" or
		// "02", and any other type or no network fails.
		String sales_code = SystemProperties.get("ro.csc.sales_code");
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		if(ni != null) {
			 String dlMode = CommonUtil.loadCacheValue(context, "download_network");
			 
			 if(dlMode == null) {
				 dlMode = "03";
			 }
			 
			switch(ni.getType()) {
				case ConnectivityManager.TYPE_MOBILE :
				
					// New backend: LTE is the only fast type, so "02" passes on LTE alone, while
					// "01" passes on any mobile type, including NETWORK_TYPE_UNKNOWN from a
					// SecurityException.
					if(ServiceSettings.getInstance(context).isNewBackend()) {

						switch(CommonUtil.getMobileNetworkType(context)) {
							case TelephonyManager.NETWORK_TYPE_LTE:

								if( dlMode.equals("02") ||
									dlMode.equals("01") ) {
								return true;
								}
								break;

							default:
								if( dlMode.equals("01") ) {
								return true;
								}
								break;
						}

						return false;
					}
					
					
					// Old backend: HSDPA, HSUPA, HSPA, HSPA+ and LTE count as fast and pass with
					// "01" or "02".
					switch(CommonUtil.getMobileNetworkType(context)) {
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_LTE:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							if( dlMode.equals("02") ||
									dlMode.equals("01") ) {
								return true;
							} else {
								return false;
							}
						
						case TelephonyManager.NETWORK_TYPE_UMTS:
							// UMTS counts as fast only for the three sales codes listed. For any
							// other code the case falls through into default, where only "01"
							// passes.
							if( (sales_code != null && ( sales_code.equals("ATT") || sales_code.equals("TMB") || sales_code.equals("TMK") ) ) ) {
								if( dlMode.equals("02") ||
										dlMode.equals("01") ) {
									return true;
								} else {
									return false;
								}
							}
							
						default :
							if( dlMode.equals("01") ) {
								return true;
							} else {
								return false;
							}
						}

				// TYPE_MOBILE never falls through to here, since every path of both inner switches
				// returns.
				case ConnectivityManager.TYPE_WIFI :
				case ConnectivityManager.TYPE_BLUETOOTH :
					return true;
					
				case ConnectivityManager.TYPE_WIMAX :
					if( dlMode.equals("02") ||
							dlMode.equals("01") ) {
						return true;
					} else {
						return false;
					}
					
				// Ethernet and every other type are refused, even though isNetworkConnected counts
				// Ethernet as connected.
				default :
					return false;
					
			}
		}
		return false;
	}
	
	/**
	 * 네트워크 설정에 따른 실제 다운로드 가능여부 확인 메서드 (FHD급 기준 : 공통)
	 */
	public static boolean canDownloadFhdOverNetwork(Context context) {
		
		// Same decision as canDownloadOverNetwork, but the mode comes from download_network_fhd,
		// so higher-quality downloads can be restricted separately. saveContentDetails writes both
		// modes from the server's answer.
		String sales_code = SystemProperties.get("ro.csc.sales_code");
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		if(ni != null) {
			 String dlMode = CommonUtil.loadCacheValue(context, "download_network_fhd");
			 
			 // Nothing cached means "03", which refuses every mobile type, so without server
			 // settings FHD downloads pass only over Wi-Fi or Bluetooth.
			 if(dlMode == null) {
				 dlMode = "03";
			 }
			 
			switch(ni.getType()) {
				case ConnectivityManager.TYPE_MOBILE :
					
					if(ServiceSettings.getInstance(context).isNewBackend()) {

						switch(CommonUtil.getMobileNetworkType(context)) {
						case TelephonyManager.NETWORK_TYPE_LTE:
							if( dlMode.equals("02") ||
									dlMode.equals("01") ) {
								return true;
							}
							break;

						default:
							if( dlMode.equals("01") ) {
								return true;
							}
							break;
						}

						return false;
					}
					
					switch(CommonUtil.getMobileNetworkType(context)) {
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_LTE:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							if( dlMode.equals("02") ||
									dlMode.equals("01") ) {
								return true;
							} else {
								return false;
							}
						
						case TelephonyManager.NETWORK_TYPE_UMTS:
							if( (sales_code != null && ( sales_code.equals("ATT") || sales_code.equals("TMB") || sales_code.equals("TMK")) ) ) {
								if( dlMode.equals("02") ||
										dlMode.equals("01") ) {
									return true;
								} else {
									return false;
								}
							}
							
						default :
							if( dlMode.equals("01") ) {
								return true;
							} else {
								return false;
							}
						}
					
				case ConnectivityManager.TYPE_WIFI :
				case ConnectivityManager.TYPE_BLUETOOTH :
					return true;
					
				case ConnectivityManager.TYPE_WIMAX :
					if( dlMode.equals("02") ||
							dlMode.equals("01") ) {
						return true;
					} else {
						return false;
					}
					
				default :
					return false;
					
			}
		}
		return false;
	}
	
	/**
	 * 예고편 다운로드 가능여부 체크 메서드
	 */
	public static boolean canDownloadTrailerOverNetwork(Context context) {
		// Trailers use their own trailer_download_network mode. On the new backend, mobile links
		// follow the LTE rule ("02" on LTE, "01" anywhere) with no sales-code exception. Ethernet
		// passes along with Wi-Fi and Bluetooth, unlike the regular download checks.
		boolean ret = false;
		
		// old 다운로드 가능
		if(!ServiceSettings.getInstance(context).isNewBackend()) {				
			ret = true;
		} else {						
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			
			// No active network leaves ret false on the new backend, while the old backend set it
			// true without looking.
			if(ni != null) {
				
				String dlMode = CommonUtil.loadCacheValue(context, "trailer_download_network");
				if( dlMode == null ) {
					dlMode = "03";
				}
				 
				switch(ni.getType()) {
					case ConnectivityManager.TYPE_WIFI :
					case ConnectivityManager.TYPE_BLUETOOTH :
					case ConnectivityManager.TYPE_ETHERNET:
						{
							ret = true;
						}
						break;
						
					case ConnectivityManager.TYPE_MOBILE :					
								
						// getMobileNetworkType repeats the active-network lookup and returns the
						// telephony type only for TYPE_MOBILE, which is the case here.
						switch (CommonUtil.getMobileNetworkType(context)) {
						case TelephonyManager.NETWORK_TYPE_LTE:
								if( dlMode.equals("02") ||
										dlMode.equals("01") ) {
									ret = true;
								}
								break;
								
						default :
								if (dlMode.equals("01")) {
									ret = true;
								}
								break;
						}
						break;

					case ConnectivityManager.TYPE_WIMAX :
						if( dlMode.equals("02") ||
								dlMode.equals("01") ) {
							ret = true;
						}
						break;

					default :
						break;							
				}
			}			
		}
		return ret;
	}

	public static boolean isMobileNetwork(Context context) {
		// Counts TYPE_MOBILE and TYPE_WIMAX as mobile. Wi-Fi, Bluetooth, any other type and no
		// network at all give false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		boolean ret = false;
		
		if(ni != null) {
			switch(ni.getType()) {
			case ConnectivityManager.TYPE_MOBILE :
			case ConnectivityManager.TYPE_WIMAX :
				ret = true;
				break;
							
			case ConnectivityManager.TYPE_WIFI :			
			case ConnectivityManager.TYPE_BLUETOOTH :		
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 네트워크 설정 값을 리턴하는 메서드 
	 */
	public static int getNetworkDownloadMode(Context context) { 
		
		// Returns a class for the allowed link rather than yes or no. It gives 3 on Wi-Fi or
		// Bluetooth, 2 for a fast mobile type or WiMAX under mode "01" or "02", and 1 for a slower
		// mobile type under mode "01". It gives -1 when downloading isn't allowed or no network is
		// active. On the old backend the fast types and the sales-code rule match
		// canDownloadOverNetwork.
		String sales_code = SystemProperties.get("ro.csc.sales_code");			
		String dlMode = CommonUtil.loadCacheValue(context, "download_network");
		
		if (dlMode == null) {
			dlMode = "03";
		}
		
		switch (getActiveNetworkType(context)) {
		case ConnectivityManager.TYPE_WIFI:
		case ConnectivityManager.TYPE_BLUETOOTH:
			return 3;

		case ConnectivityManager.TYPE_MOBILE:
			// New backend: LTE gives 2 under "01" or "02", any other mobile type gives 1 under
			// "01", and everything else breaks out to -1.
			if (ServiceSettings.getInstance(context).isNewBackend()) {
				switch (CommonUtil.getMobileNetworkType(context)) {
					case TelephonyManager.NETWORK_TYPE_LTE:

						if (dlMode.equals("02") ||
								dlMode.equals("01")) {
							return 2;
						}
						break;

					default:
						if (dlMode.equals("01")) {
							return 1;
						}
						break;
				}
				return -1;
			}

			switch(getMobileNetworkType(context)) {
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					if( dlMode.equals("02") || dlMode.equals("01") ) {							
						return 2;							
					} else {
						return -1;
					}
			
				case TelephonyManager.NETWORK_TYPE_UMTS:
					// For other sales codes UMTS falls through into default, giving 1 under "01"
					// and -1 otherwise.
					if ( (sales_code != null && ( sales_code.equals("ATT") || sales_code.equals("TMB") || sales_code.equals("TMK") ) ) ) {
						if (dlMode.equals("02") || dlMode.equals("01")) {
							return 2;	
						} else {
							return -1;
						}
					}
				default:
					if (dlMode.equals("01")) {
						return 1;
					} else {
						return -1;
					}
			}
			
		case ConnectivityManager.TYPE_WIMAX:
			if( dlMode.equals("02") || dlMode.equals("01") ) {
				return 2;
			} else {
				return -1;
			}
			
		// Covers Ethernet and the -1 that getActiveNetworkType returns when nothing is active.
		default:
			return -1;				
		}
	}
	
	/**
	 * 네트워크 타입을 리턴하는 메서드
	 */
	public static int getActiveNetworkType(Context context) {
		// -1 when no network is active, otherwise a ConnectivityManager.TYPE_* value for the
		// active one.
		int ret = -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			ret = ni.getType();
		}
		return ret;
	}
			
	/**
	 * inputstream to String
	 */
	public static String readStreamToString(InputStream is) {
		// Reads the whole stream as text in 2000-character chunks using the platform default
		// charset. On IOException the partial text is discarded and "" returned. The stream is
		// left open; closing it remains the caller's job.
		StringBuffer out = new StringBuffer();
		InputStreamReader isr = null;
		
		isr = new InputStreamReader(is);
		
		int len = 0;
		char[] buffer = new char[2000];
		
		try {
			// read returns -1 at end of stream, and the > 0 test also ends the loop on a
			// zero-length read.
			while( (len = isr.read(buffer)) > 0) {
				out.append(String.copyValueOf(buffer, 0, len));
				
				buffer = new char[2000];
			}
		} catch (IOException e) {
			e.printStackTrace();
			out = new StringBuffer();			
		}
		
		return out.toString();
	}
	
	public static int getMobileNetworkType(Context context) {
		// Returns TelephonyManager's network type only while the active network is TYPE_MOBILE,
		// and -1 otherwise. A SecurityException becomes NETWORK_TYPE_UNKNOWN, which the download
		// checks treat like any unlisted type.
		int ret = -1;		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if( ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE ) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);			
			try {
				ret = tm.getNetworkType();
			} catch(SecurityException e) {
				ret = TelephonyManager.NETWORK_TYPE_UNKNOWN;				
			}
		}
		return ret;
	}
	
	
	/**
	 * get Cpu Serial Number
	 */
	
	public static String getCpuSerialNumber() {
		// Runs /system/bin/cat /proc/cpuinfo as a separate process and takes the 17 characters
		// that follow ": " after the "Serial" key. Any failure, including a short or missing
		// value, is logged and yields null. Line breaks caught in the 17-character cut are
		// stripped below.
		String serial = null;
		
		String cpuSerialCmd = "/system/bin/cat";
		String cpuSerialFile = "/proc/cpuinfo";
		String cpuSerialKey = "Serial";

		InputStream cpuInputStream = null;
		Process process = null;
		String result = "";
		try {
			process = new ProcessBuilder(cpuSerialCmd,cpuSerialFile).start();
			cpuInputStream = process.getInputStream();

			byte[] re = new byte[1024];
			while(cpuInputStream.read(re) != -1) {
				result = result + new String(re);
			}
		
			int num_idx = result.indexOf(": ", result.indexOf(cpuSerialKey)) + 2;
			// substring throws IndexOutOfBoundsException when fewer than 17 characters remain
			// after the colon; the catch below turns it into null.
			serial = result.substring(num_idx, num_idx + 17);
		} catch (NullPointerException ex) {
			logError("EGVideoAPP", "getCPUSerialNumber - NullPointerException = " + ex.getMessage());
			serial = null;
		} catch (IOException ex) {
			logError("EGVideoAPP", "getCPUSerialNumber - IOException = " + ex.getMessage());
			serial = null;
		} catch (IndexOutOfBoundsException ex) {
			logError("EGVideoAPP", "getCPUSerialNumber - IndexOutOfBoundsException = " + ex.getMessage());
			serial = null;
		} catch (Exception ex) {
			logError("EGVideoAPP", "getCPUSerialNumber - Exception = " + ex.getMessage());
			serial = null;
		} finally {
			// The process is destroyed and its stream closed whether or not the read succeeded.
			try {
				if (cpuInputStream != null)
					cpuInputStream.close();
				if (process != null)
					process.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			}
			

		}
		
		if (serial != null) {
			serial = serial.replace("\n", "");
			serial = serial.replace("\r", "");
		}
		
		return serial;
	}
	
	public static String getDeviceSerial(Context context) {
		// Reads ro.serialno through reflection on android.os.SystemProperties and prefixes the
		// last '-'-separated part of Build.MODEL, trimmed so the result is at most 20 characters.
		// Example: model "AB-CD123" and a 16-character serial give 5 + 16 = 21, so the model part
		// is cut to 4 characters, "CD12", and 20 characters are returned. An absent property
		// returns "unknown" unchanged; any reflection error returns null.
		String serial = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
	        Method get = c.getMethod("get", String.class, String.class);
	        serial = (String) get.invoke(c, "ro.serialno", "unknown");
	        
	        if(serial != null && !serial.equals("unknown")) {
	        	String[] model = Build.MODEL.split("-");
	        	String modle = model[model.length-1];
	        	
	        	if(modle.length()+serial.length() > 20) {
	        		// If the serial alone exceeds 20 characters, 20 - serial.length() is negative
	        		// and substring throws. The catch below swallows it, so the raw serial
	        		// assigned above is returned.
	        		serial = modle.substring(0,(20-serial.length()))+serial;
	        	}
	        	else {
	        		serial = modle+serial;
	        	}
	        }
	         
	        
		} catch (Exception ignored) {
	         
	    }
		
		return serial;
	}
	
	public static String getAppFolderName() {
		// Both slashes are part of the value, so callers join it directly between a storage root
		// and "contents/".
		return "/.samsungvideohub/";
	}
	
	/**
	 * get Samsung Account Name
	 */
	
	public static String getSamsungAccountName(Context context) {
		// Returns the name of the first account of type com.osp.app.signin, or null when there is
		// none. shouldRefreshSession compares it with the stored account, and openSupportPage
		// sends it as the email parameter.
		String email = null;
		AccountManager manager = AccountManager.get(context);
		
		if (manager != null) {
			Account[] accounts = manager.getAccountsByType("com.osp.app.signin");
			
			if (accounts != null) {
				try {
					if (accounts.length != 0) { 
						email = accounts[0].name;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return email;
	}
	
	/**
	 * check wifi/lte network connection,	 
	 */
	
	public static boolean isNetworkConnected(Context context) {
		
		// Treats an active network of type mobile, Wi-Fi, WiMAX, Bluetooth or Ethernet as
		// connected without asking NetworkInfo.isConnected, so an active network that is still
		// connecting also counts. Only when that test fails does it try the "phone2" telephony
		// service, which counts a ready SIM whose data state is anything but disconnected.
		boolean result = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo != null) {
			switch(networkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE :
					
				case ConnectivityManager.TYPE_WIFI :
				case ConnectivityManager.TYPE_WIMAX :
					
				case ConnectivityManager.TYPE_BLUETOOTH :
					
				case ConnectivityManager.TYPE_ETHERNET :
					result = true;
					
					break;
					
				default:
					break;
			}
		}
		if (!result) {
			// getSystemService returns null for a service name the system doesn't know, in which
			// case the fallback is skipped.
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone2");
			if (tm != null) {
				int simState = tm.getSimState();
				int dataState = tm.getDataState();
				if (simState == TelephonyManager.SIM_STATE_READY) {
					if (dataState != TelephonyManager.DATA_DISCONNECTED) {
						result = true;
					}
				}
			}
		}
			return result;
	}
	
	/**
	 * isAnyNetworkConnected
	 */
	
	public static boolean isAnyNetworkConnected(Context context) {
		// Unlike isNetworkConnected, checks each of the five network types on its own and counts
		// connected or connecting on any of them, whether or not it is the active network.
		// getNetworkInfo returns null for a type the device lacks, which counts as false. The same
		// "phone2" SIM fallback follows.
		boolean result = false;
	
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo bt = cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		NetworkInfo wimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		
		result = wifi != null ? wifi.isConnectedOrConnecting() : false;
		result |= bt != null ? bt.isConnectedOrConnecting() : false;
		result |= wimax != null ? wimax.isConnectedOrConnecting() : false;
		result |= mobile != null ? mobile.isConnectedOrConnecting() : false;
		result |= ethernet != null ? ethernet.isConnectedOrConnecting() : false;
		
		if (!result) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone2");
			if (tm != null) {
				int simState = tm.getSimState();
				int dataState = tm.getDataState();
				if (simState == TelephonyManager.SIM_STATE_READY) {
					if (dataState != TelephonyManager.DATA_DISCONNECTED) {
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * shift a "yyyy-MM-dd HH:mm:ss" datetime back by the local zone and DST offsets.
	 */
	
	public static String toLocalTimeString(String datetime) {
		
		// Subtracts the current zone and DST offset from a "yyyy-MM-dd HH:mm:ss" string: in a zone
		// at UTC+9 without DST, 09:00:00 becomes 00:00:00 on the same day. A null or empty input
		// returns null, and an unparseable one is returned unchanged. The offset is the one in
		// force now, not at the parsed instant.
		String localTimeString = null;
		
		if( datetime == null || "".equals(datetime)) {
			return localTimeString;
		}
		
		SimpleDateFormat formatTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date temp = new Date();
				
		try {
			temp = formatTemp.parse(datetime);
			
		} catch (ParseException e) {
			e.printStackTrace();
			return datetime;
		}
		
		Calendar cal = Calendar.getInstance();
		int timezoneOffset = (int) (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
		
		localTimeString = formatTemp.format(temp.getTime() - timezoneOffset );
		
		
		return localTimeString;
	}
	
	/**
	 * current time in milliseconds, shifted back by the local zone and DST offsets
	 */
	public static long getLocalTimeMillis() {
		// Current time minus the zone and DST offset. isExpired and the remaining-time formatters
		// compare it with expiry strings parsed in the default zone. Both sides carry the same
		// shift, so those strings are in effect read as UTC wall-clock times.
		long milliseconds = 0;
		
		Calendar cal = Calendar.getInstance();
		int timezoneOffset = (int) (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
		milliseconds = System.currentTimeMillis() - timezoneOffset;
		
		return milliseconds;
	}

	/**
	 * set download item value
	 */
	public static void saveDownloadingProduct(Context context, String productId, String  video_attribute_type_code) {
		// Saves the product id and quality code of the download in progress under two cache keys,
		// overwriting any earlier pair.
		saveCacheValue(context, "downloading_product_id", productId);
		saveCacheValue(context, "downloading_video_attr_type_code", video_attribute_type_code);
	}


	public static void deleteContentFiles(int contentid) {
		// Deletes contents/<id> with every quality folder from primary storage and, when mounted,
		// from the SD card. Nothing is deleted at all when primary storage is unmounted, and
		// library rows are left alone.
		String path = null;

		path = getStoragePath(0);
		if (path != null) {
			deleteRecursively(path + getAppFolderName() + "contents/" + contentid);
			// Storage 1 is only cleaned when checkSDCardMountStatus() is at least 2.
			if (checkSDCardMountStatus() >= 2) {
				deleteRecursively(getStoragePath(1) + getAppFolderName() + "contents/" + contentid);
			}
		}
	}

	public static int getContentFileStatus(Context context, int contentId, String sanitizedName, String videoQuality) {
		// Tells where the video for contentId and videoQuality is: 0 on primary storage, 1 on the
		// SD card, -1 if not found. The name passes through sanitizeFileName again, so a raw title
		// works as well.
		String basePath = null;
		int storageType = -1;
		
		if (sanitizedName == null) {
			return -1;
		}
					
		// buildContentPathByQuality returns null when primary storage isn't mounted or
		// videoQuality is null; then -1 is returned without checking the SD card.
		basePath = buildContentPathByQuality(context, 0, videoQuality, contentId);
		String newName = sanitizeFileName(sanitizedName);
							
		if (basePath != null && newName != null) {
			File dir = new File(basePath);
			if (dir.exists() && dir.isDirectory()) {
				for (File file : dir.listFiles()) {
					// A match is the sanitized name plus .pyv, .pya, .wmv, .sm4 or .mp4, the five
					// extensions every lookup in this class accepts.
					if (file.getName().equals( newName + ".pyv")
							|| file.getName().equals( newName + ".pya")
							|| file.getName().equals( newName + ".wmv")
							|| file.getName().equals( newName + ".sm4")
							|| file.getName().equals( newName + ".mp4")) {
						storageType = 0;
						break;
					}
				}
			}
			
			// a copy on storage 1 takes precedence over one on storage 0
			try {
				// Storage 1 is only checked when checkSDCardMountStatus() is at least 2.
				if (checkSDCardMountStatus() >= 2) {
					basePath = buildContentPathByQuality(context, 1, videoQuality, contentId);
	
					dir = new File(basePath);
					if (dir.exists() && dir.isDirectory()) {
						for (File file : dir.listFiles()) {
							if (file.getName().equals( newName + ".pyv")
									|| file.getName().equals( newName + ".pya")
									|| file.getName().equals( newName + ".wmv")
									|| file.getName().equals( newName + ".sm4")
									|| file.getName().equals( newName + ".mp4")) {
								return 1;
							}
						}
					}					
				}
			} catch (Exception e) {
				// An exception while scanning the SD card keeps the primary-storage answer.
				return storageType;
			}
			
			return storageType;
		} else {
			return -1;
		}
	}
	
	public static String buildContentPath(Context context, String vcode, int contentid, String title) {
		// Returns the quality folder on whichever storage getContentFileStatus finds the file, or
		// null when it isn't found; the file name is not appended. "02" maps to SD, "01" to HD,
		// and any other code, including "00", to FHD.
		String path = null;
		
		int storageType = getContentFileStatus(context, contentid, title, vcode);
		
		if (storageType != -1) {
			path = getStoragePath(storageType);
			path += getAppFolderName() + "contents/" + contentid;

			if( "02".equals(vcode) ) {
				path += "/" + "SD";

			} else if ("01".equals(vcode)) {
				path += "/" + "HD";

			} else {
				path += "/" + "FHD";

			}
		}
		
		return path;
	}

	public static String buildContentPathByQuality(Context context, int storageType, String vcode, int contentid) {
		// Builds the quality folder path on one storage whether or not it exists. A null vcode, a
		// negative storageType or an unmounted storage gives null. Example: storage 0 at
		// /storage/emulated/0, vcode "01" and id 42 give /storage/emulated/0 + getAppFolderName()
		// + "contents/42/HD".
		String path = null;
		
		if( vcode == null ||
			storageType <= -1 ) {
				return path;

		} else {
			path = getStoragePath(storageType);
			if ( path == null ) {
					return path;
			}
		}

		path += getAppFolderName() + "contents/" + contentid;
		
		if( "02".equals(vcode) ) {
			path += "/" + "SD";
			
		} else if( "01".equals(vcode) ) {
			path += "/" + "HD";

		} else {
			path += "/" + "FHD";
		}
		
		return path;
	}	

	public static String getStreamPath(Context context, int storageType, int contentId) {
		// Streaming files go in a STREAM folder beside the quality folders of the same content id.
		// The result is null when the storage root is unavailable.
		String path = getStoragePath(storageType);
		
		if (path != null) {
			path += getAppFolderName() + "contents/" + contentId + "/STREAM";
		}
		
		return path;
	}

	public static String getMpdFileName(Context context, String title) {
		// Strips punctuation and turns blanks into underscores exactly as sanitizeFileName does,
		// so the manifest shares the video's base name: "Hello, World!" gives Hello_World.mpd.
		String mpdfile = null;
		
		if (title != null) {
			mpdfile = title.replaceAll("\\p{Punct}", "");
			mpdfile = mpdfile.replaceAll("\\p{Blank}", "_");
			mpdfile += ".mpd";
		}
		
		return mpdfile;
	}

	public static String getContentDirectory(Context context, int storageType, int contentId) {
		// Returns contents/<id> on the given storage, without a quality folder, or null when the
		// storage root is unavailable.
		String path = getStoragePath(storageType);
		
		if (path != null) {
			path += getAppFolderName() + "contents/" + contentId;
		}
		
		return path;
	}

	public static String getParentPath (String path) {
		// Everything before the last '/'. A path without a slash, or whose only slash is the first
		// character, gives null: "/a/b" gives "/a" but "/a" gives null.
		String parentPath = null;

		if ( path != null ) {
			int index = path.lastIndexOf("/");
			if ( index > 0 ) {
				parentPath = path.substring(0, index);
			}
		}

		return parentPath;
	}
	

	public static String buildQualityContentPath(Context context, String vcode, int contentid, String title) {
		// Same result as buildContentPath. A null vcode never reaches vcode.equals, because
		// getContentFileStatus returns -1 for it first.
		String path = null;

		int storageType = getContentFileStatus(context, contentid, title, vcode);

		if (storageType != -1) {
			path = getStoragePath(storageType);
			path += getAppFolderName() + "contents/" + contentid;

			if( vcode.equals("02") ) {
				path += "/" + "SD";

			} else if ("01".equals(vcode)) {
				path += "/" + "HD";

			} else {
				path += "/" + "FHD";
			}
		}

		return path;
	}
	
	public static String findContentFile(String basePath, String sanitizedName) {
		// Returns the actual file name, extension included, of the first match in listFiles order,
		// or null. A null sanitizedName is concatenated as "null" and matches only a file
		// literally named that way.
		String filename = null;
		String newName = sanitizeFileName(sanitizedName);
		
		if (basePath != null) {
			File dir = new File(basePath);
			if (dir.exists() && dir.isDirectory()) {
				for (File file : dir.listFiles()) {
					if (file.getName().equals( newName + ".pyv")
							|| file.getName().equals(newName + ".pya")
							|| file.getName().equals(newName + ".wmv")
							|| file.getName().equals(newName + ".sm4")
							|| file.getName().equals(newName + ".mp4")) {
						return file.getName();
					}
				}
			}
		}
		
		return filename;
	}

	public static boolean hasDownloadedContent(Context context, int contentId, String contentTtitle, String videoQuality) {
		// Looks for the file at videoQuality on primary storage, then on the SD card; for HD
		// ("01") it finally retries with FHD ("00") through recursion. It returns false at once
		// when primary storage is unmounted, the quality is null or the title is null.
		String basePath = null;
		String newName = null;

		basePath = buildContentPathByQuality(context, Integer.parseInt("0"), videoQuality, contentId);
		newName = sanitizeFileName(contentTtitle);

		if ( basePath != null &&
			 newName != null ) {
			File dir = new File(basePath);
			if (dir.exists() && dir.isDirectory()) {
				for (File file : dir.listFiles()) {
					if (file.getName().equals( newName + ".pyv")
							|| file.getName().equals( newName + ".pya")
							|| file.getName().equals( newName + ".wmv")
							|| file.getName().equals( newName + ".sm4")
							|| file.getName().equals( newName + ".mp4")) {
						return true;
					}
				}
			}
		} else {
			return false;
		}

		basePath = buildContentPathByQuality(context, Integer.parseInt("1"), videoQuality, contentId);
		newName = sanitizeFileName(contentTtitle);

		if ( basePath != null &&
			 newName != null ) {

			File dir = new File(basePath);
			// The SD card is only searched when checkSDCardMountStatus() is at least 2; the path
			// is rebuilt inside.
			if ( checkSDCardMountStatus() >= 2 ) {
				basePath = buildContentPathByQuality(context, Integer.parseInt("1"), videoQuality, contentId);
				newName = sanitizeFileName(contentTtitle);

				if (basePath == null || newName == null) {
					return false;
				}

				dir = new File(basePath);
				if (dir.exists() && dir.isDirectory()) {
					for (File file : dir.listFiles()) {
						if (file.getName().equals( newName + ".pyv")
								|| file.getName().equals( newName + ".pya")
								|| file.getName().equals( newName + ".wmv")
								|| file.getName().equals( newName + ".sm4")
								|| file.getName().equals( newName + ".mp4")) {
							return true;
						}
					}
				}
			}

			// HD falls back to a check of quality "00"
			if ( videoQuality.equals("01") ) {
				return hasDownloadedContent(context, contentId, contentTtitle, "00");
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	




    public static boolean isVideoDownloaded(Context context, int productId, String title, String quality, String storage) {
    	// Checks the quality folder on the given storage, passed as a numeric string such as "0"
    	// or "1". When nothing matches and quality is "01", it checks FHD ("00") on storage "1"
    	// only, not on the storage originally given. Null paths or a null title give false.
    	boolean downloaded = false;
    	String contentPath = buildContentPathByQuality(context, Integer.parseInt(storage), quality, productId);
    	String fileName = sanitizeFileName(title);

    	if ((contentPath != null) && (fileName != null)) {
	    	File file = new File(contentPath);

	        if (file.exists() && file.isDirectory()) {
	        	for (File subFile : file.listFiles()) {
	            	if (subFile.getName().equals(fileName + ".pyv") ||
	            			subFile.getName().equals(fileName + ".pya") ||
	            			subFile.getName().equals(fileName + ".wmv") ||
	            			subFile.getName().equals(fileName + ".sm4") ||
	            			subFile.getName().equals(fileName + ".mp4")) {
	            		return true;
	            	}
	            }
	        }

        	contentPath = buildContentPathByQuality(context, Integer.parseInt("1"), quality, productId);
        	fileName = sanitizeFileName(title);
        	// The FHD retry needs storage 1's root to be available; otherwise downloaded stays
        	// false.
        	if ((contentPath != null) && (fileName != null) && quality.equals("01")) {
        		downloaded = isVideoDownloaded(context, productId, title, "00", "1");
        	}
    	}

        return downloaded;
    }

    /**
     * Only regular files with one of the five extensions count. A null path or title gives false.
     */
    public static boolean hasVideoFileInDir(String contentPath, String title) {
        if (contentPath != null) {
            String fileName = sanitizeFileName(title);
            if (fileName != null) {
                File file = new File(contentPath);

                if (file.exists() && file.isDirectory()) {
                    for (File subFile : file.listFiles()) {
                        // isFile excludes a directory that happens to carry a video file's name,
                        // whereas the other lookups in this class accept any entry.
                        if (subFile.isFile() && (
                                subFile.getName().equals(fileName + ".pyv") ||
                                subFile.getName().equals(fileName + ".pya") ||
                                subFile.getName().equals(fileName + ".wmv") ||
                                subFile.getName().equals(fileName + ".sm4") ||
                                subFile.getName().equals(fileName + ".mp4"))) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static long getVideoFileSizeInDir(Context context, String contentPath, int productId, String title, String quality) {
        // Byte length of the first matching video file in contentPath. The result is 0 when
        // quality, path or title is null, the folder is missing or nothing matches.
        String fileName;
        if(quality != null && contentPath != null && (fileName = CommonUtil.sanitizeFileName(title)) != null) {

            File file = new File(contentPath);

            if(file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();

                for (File subFile : files) {
                    if(subFile.getName().equals(fileName + ".pyv") ||
                            subFile.getName().equals(fileName + ".pya") ||
                            subFile.getName().equals(fileName + ".wmv") ||
                            subFile.getName().equals(fileName + ".sm4") ||
                            subFile.getName().equals(fileName + ".mp4")) {
                        return subFile.length();
                    }
                }
            }
        }
        return 0L;
    }

    public static long getVideoFileSize(Context context, int productId, String title, String quality) {
        // Without a quality it first asks findDownloadedQuality which folder holds the file,
        // returning 0 when none does; buildContentPath then chooses the storage. Title must match
        // the one the file was saved under, since both sides go through sanitizeFileName.
        String contentPath = null;

        if (quality == null) {
            quality = findDownloadedQuality(context, productId, title);
            if(quality == null) {
                return 0L;
            }
        }

        contentPath = buildContentPath(context, quality, productId, title);

        String fileName = sanitizeFileName(title);

        if ((contentPath != null) && (fileName != null)) {
            File file = new File(contentPath);

            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();

                for (File subFile : files) {
                    if (subFile.getName().equals(fileName + ".pyv") ||
                            subFile.getName().equals(fileName + ".pya") ||
                            subFile.getName().equals(fileName + ".wmv") ||
                            subFile.getName().equals(fileName + ".sm4") ||
                            subFile.getName().equals(fileName + ".mp4")) {
                        return subFile.length();
                    }
                }
            }
        }

        return 0L;
    }

    public static long getFileLength(String filePath) {

    	// 0 for a null path or a file that doesn't exist.
    	if (filePath != null){
    		File file = new File(filePath);

    		if (file.exists()) {
    			return file.length();
    		}
	    }

        return 0L;
    }

    public static String getVideoFilePath(Context context, int categoryId, String productId, String quality) {
    	// Storage null makes resolveVideoFilePath take the cached download_storage setting.
    	return resolveVideoFilePath(context, categoryId, productId, quality, null);
    }

    public static String resolveVideoFilePath(Context context, int categoryId, String productId, String quality, String storage) {
        // Returns the full path of the video file: storage root + folder + "contents/" +
        // categoryId + quality folder + name. The productId argument supplies the file's base name
        // through sanitizeFileName, and categoryId the content folder. When no matching file
        // exists the name defaults to .pyv, so the result is also where a new download would be
        // written.
        String contentPath = null;
        String fileName;

        if(quality == null) {
            // A null quality returns null before any storage is resolved.
            return null;
        }

        if(storage == null) {
            storage = loadCacheValue(context, "download_storage");
        }

        if(storage == null) {
            // The first use stores "0", primary storage, as the download_storage default for later
            // calls.
            storage = "0";
            saveCacheValue(context, "download_storage", storage);
        }

        int storageIndex = Integer.parseInt(storage);

        String mediaStoragePath = getStoragePath(storageIndex);

        fileName = CommonUtil.sanitizeFileName(productId);
        // An unavailable storage root or a null name leaves contentPath null, which is returned.
        if ((mediaStoragePath != null) && (fileName != null)) {
            contentPath = mediaStoragePath + getAppFolderName() + "contents/" + categoryId;
            if ("02".equals(quality)) {
                contentPath += "/SD";
            }
            else if ("01".equals(quality)) {
            	contentPath += "/HD";
            } else {
            	contentPath += "/FHD";
            }

            String actualFileName = "";

            File file = new File(contentPath);

	        if (file.exists() && file.isDirectory()) {
	            for (File subFile : file.listFiles()) {
	            	if (subFile.getName().equals(fileName + ".pyv") ||
	            			subFile.getName().equals(fileName + ".pya") ||
	            			subFile.getName().equals(fileName + ".wmv") ||
	            			subFile.getName().equals(fileName + ".sm4") ||
	            			subFile.getName().equals(fileName + ".mp4")) {
	            		actualFileName = subFile.getName();
	            		break;
	            	}
	        	}

	            if (actualFileName == null || actualFileName.length() < 1) {
	            	actualFileName = fileName + ".pyv";
	            }
            }
	        else {
	        	actualFileName = fileName + ".pyv";
	        }
	            contentPath += "/" + actualFileName;
	    }

        return contentPath;
    }

    public static long parseDateToMillis(String dateString) {
        // Parses in the default time zone and returns epoch milliseconds; an unparseable string
        // gives -1.
        final String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long value = -1;
        try {
            Date date = sdf.parse(dateString);
            if (date != null) {
                value = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String formatDateString(String src) {

        // Accepts "yyyyMMdd", "yyyyMMddHHmmss", "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" and cuts the
        // fields by position. It shifts the instant forward by the zone's raw offset plus DST
        // savings, then formats it back in the layout it came in. Null or empty gives "", and text
        // shorter than 8 characters comes back unchanged.
        if((src == null) || (src.equals(""))) {
        	return "";
        }

        // rttnString loses spaces here and dashes and colons below, so year, month, day, hour,
        // minute and second sit at fixed offsets. sdf keeps the original layout for output.
        String rttnString = src.replaceAll(" ", "");
        if(src.length() < 8) {
            return src;
        }

        SimpleDateFormat sdf;
        int options = 0;

        if(rttnString.indexOf("-") != -1) {
            rttnString = rttnString.replaceAll("-", "");
            if(rttnString.indexOf(":") != -1) {
                rttnString = rttnString.replaceAll(":", "");
                options = 3;
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                options = 2;
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
        } else if(rttnString.length() <= 8) {
            // Without dashes, up to 8 characters means a date only and more means date and time.
            options = 0;
            sdf = new SimpleDateFormat("yyyyMMdd");
        } else {
            options = 1;
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        }

        // The formatter's own Calendar is reused, so the instant built here is in the same zone
        // that formats it.
        Calendar calendar = sdf.getCalendar();

        int year = Integer.parseInt(rttnString.substring(0, 4));
        int month = Integer.parseInt(rttnString.substring(4, 6)) - 1;
        int date = Integer.parseInt(rttnString.substring(6, 8));

        calendar.set(year, month, date);

        if((options == 1) || (options == 3)) {
            int hour = Integer.parseInt(rttnString.substring(8, 10));
            int min = Integer.parseInt(rttnString.substring(10, 12));
            int sec = Integer.parseInt(rttnString.substring(12, 14));
            calendar.set(year, month, date, hour, min, sec);
        }

        TimeZone tz = TimeZone.getDefault();
        long nowTime = 0L;

        int offset = 0;
        Date today = new Date();

        // DST savings are added only when DST is in effect now, not on the parsed date.
        if(tz.inDaylightTime(today)) {
            offset = tz.getDSTSavings();
        }

        nowTime = calendar.getTimeInMillis();
        // Example: at UTC+9 without DST, an input time of 15:30:00 comes back as 00:30:00 on the
        // following day.
        today.setTime(nowTime + tz.getRawOffset() + offset);

        return sdf.format(today);
    }
    
    public static String insertDashes(String activationKey) {

        // Inserts a dash after every 4 characters: "ABCDEFGHIJKL" gives "ABCD-EFGH-IJKL". The
        // length must be a positive multiple of 4, or substring(i, i + 4) runs past the end. An
        // empty key leaves nothing for the final trim to remove.
        String newKey = "";

        for (int i = 0; i < activationKey.length(); i += 4) {
            newKey += activationKey.substring(i, i+4);
            newKey += "-";
        }

        newKey = newKey.substring(0, newKey.length() -1);

        return newKey;
    }
    
    public static String getDownloadStatus(Context ctx, CommonStructure.ProductInfo productInfo, DownloadServiceClient dlClient, String localPath, String quality, long videoSize) {

    	// Returns "Expired", "Downloaded", "Downloading" or "Downloadable". A file at localPath at
    	// least videoSize bytes long is downloaded and a shorter non-empty one is still
    	// downloading. With no file, the download service's queue decides.
    	String status = null;
    	long fileLength = CommonUtil.getFileLength(localPath);
    	
    	// Only pricing types "02", "04" and "06" can expire. For any other type the due date is
    	// not consulted.
    	if ("02".equals(productInfo.purchaseData.pricingTypeCode) || 
        		"04".equals(productInfo.purchaseData.pricingTypeCode) || 
        		"06".equals(productInfo.purchaseData.pricingTypeCode)) {
    		
    		if (CommonUtil.isExpired(ctx, productInfo.purchaseData.dueDate)) {
    			return "Expired";
    		}
    	} 
    	
    	if (fileLength > 0) {
    		// A videoSize of 0 or less lets any non-empty file count as downloaded.
    		if (fileLength >= videoSize) {
    			status = "Downloaded";
    		}
    		else {
    			status = "Downloading";
    		}
    		
    	}
    	else {
			// With no local file, a job for this product and quality in the download service
			// counts as downloading; otherwise the item is downloadable.
			if (dlClient.hasDownload(productInfo.product.productId, quality)) {
				status = "Downloading";
			}
			else {
				status = "Downloadable";
			}
    	}
    	
    	return status;
    }
    
    public static String getDownloadStatusForItem (Context ctx, DownloadServiceClient dlClient, CommonStructure.ProductEntry item, long videoSize) {
    	 
    	// Same decision as getDownloadStatus for a library entry, except the file length comes
    	// from getVideoFileSize on the entry's product id, title and quality rather than from a
    	// stored path.
    	String status = null;
    	long fileLength = CommonUtil.getVideoFileSize(ctx, item.productId, item.productTitle, item.videoAttrTypeCode);
	    
    	if (item.pricingTypeCode.equals("02") ||
    			item.pricingTypeCode.equals("04") ||
    			item.pricingTypeCode.equals("06")) {
	    	
	    	if (CommonUtil.isExpired(ctx, item.dueDate)) {
	    		return "Expired";
	    	}
    	} 
    	
    	if (fileLength > 0) {
    		if (fileLength >= videoSize) {
        		status = "Downloaded";
        	}
    		else {
    			status = "Downloading";
    		}
    	}
    	else {
    		if (dlClient.hasDownload(item.productId, item.videoAttrTypeCode)) {
    			status = "Downloading";
    		}
    		else {
    			status = "Downloadable";
    		}
    	}          	
    	
    	return status;
    }
    
    // 0: downloadable, 1: downloaded, 2: being downloaded now, 3: queued, 4: partly downloaded
    public static int getDownloadState (Context ctx, CommonStructure.ProductInfo productInfo, String quality) {
  	
    	// With no quality there is nothing to look up, so the item reads as downloadable.
    	if (quality == null) {
    		return 0;
    	}
    	
    	DownloadServiceClient dlClient = DownloadServiceClient.getInstance(ctx);
    	
    	LibraryDatabase db = LibraryDatabase.getInstance(ctx);
        CommonStructure.ProductEntry item = null;
        if (db != null) {
        	item = db.getLibraryItem(ctx, productInfo.product.productId);
        }
        
        long videoSize = 0;
        String localPath = null;
        String q = null;

        CommonStructure.ProductInfo info = productInfo;
        if (info == null) {
        	info = new CommonStructure.ProductInfo(item);
        }

        // Expected size from the catalog: getFormatSize picks one format's size for this quality.
        long downloadFileSize = getFormatSize(info.product.formatList, quality);
        
        if (db != null) {
        	String fieldName = "";
        	// The library stores one size column per quality: 1080p for "00", 720p for "01", SD
        	// for any other code.
        	if (quality.equals("00")) {
        		fieldName = "file_size_1080p";
        	} else if (quality.equals("01")) {
        		fieldName = "file_size_720p";
        	} else {
        		fieldName = "sd_file_size";
        	}
        	
            // sqlEscapeString quotes the id, so the clause reads product_id='123' for product 123.
            Cursor cursor = db.queryLibraryWhere(new String[]{fieldName, "_data", "video_attr_type_code_2"}, "product_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.product.productId)));
            if (cursor != null) {
            	if (cursor.getCount() > 0) {
            		cursor.moveToFirst();
                	
            		videoSize = cursor.getLong(0);
            		
            		localPath = cursor.getString(1);
            		
            		q = cursor.getString(2);
            	}
            	cursor.close();
            }
        }
        
        // A stored size of 0 or less falls back to the catalog size; a positive stored size that
        // differs from it is kept.
        if (videoSize <= 0 || videoSize == downloadFileSize) {
    		videoSize = downloadFileSize;
    	}
        
        // A library row holding another quality of this product means this quality is not on the
        // device, so it reads as downloadable (0).
        if ((q != null) && (!q.equals(quality))) {
        	return 0;
        }
    	
    	String status = CommonUtil.getDownloadStatus(ctx, info, dlClient, localPath, quality, videoSize);
		int downloadState = 0;
		
    	if (status.equals("Downloadable")) {
    		downloadState = 0;
    	} else if (status.equals("Downloaded")) {
    		downloadState = 1;	
    	}  else if (status.equals("Downloading")) {
    		// A "Downloading" status is split three ways: the item in progress now (2), waiting in
    		// the queue (3), or a partial file with no queued job (4). The service answers getCount
    		// with the product id in progress and getStatus with its quality code.
    		if (dlClient != null && dlClient.getCurrentProductId() == productInfo.product.productId && quality.equals(dlClient.getCurrentQualityCode()) ) {
    			downloadState = 2;
    		} else if (dlClient != null && dlClient.hasDownload(productInfo.product.productId, quality)) {
        		downloadState = 3;
        	} else {
        		downloadState = 4;
        	}    		
    	}
		
		return downloadState;
    }

    /**
     * Returns the quality code of the first folder holding the product's file, mapping FHD to
     * "00", HD to "01" and SD to "02", or returns null. Storage 0 is searched first. Storage 1 is
     * searched only when nothing was found and checkSDCardMountStatus() is at least 2. The cached
     * download_storage is not consulted. Folder order follows listFiles, so when the file sits in
     * several quality folders, which one is returned is not fixed.
     */
    public static String findDownloadedQuality(Context context, int index, String productId) {

        // Only the primary storage root is taken here; the SD card root is fetched below if
        // needed.
        String storagePath = CommonUtil.getStoragePath(0);
        String quality = null;

        // rootContentPath begins with the slash from getAppFolderName, and File(parent, child)
        // joins it under the storage root.
        String rootContentPath = CommonUtil.getAppFolderName() + "contents/" + index;

        File file = new File(storagePath, rootContentPath);
        // The string passed as productId is matched as the file's base name after
        // sanitizeFileName; getVideoFileSize passes the title here.
        String fileName = CommonUtil.sanitizeFileName(productId);

        if (fileName == null) {
            return null;
        }

        if (file.exists() && file.isDirectory() && file.listFiles().length > 0) {
            for (File subFile : file.listFiles()) {
                if (subFile.isDirectory() && (subFile.getName().equals("FHD") || subFile.getName().equals("HD") || subFile.getName().equals("SD"))) {
                    for (File fileCurrent : subFile.listFiles()) {
                        if (fileCurrent.getName().equals(fileName + ".pyv") ||
                        		fileCurrent.getName().equals(fileName + ".pya") ||
                                fileCurrent.getName().equals(fileName + ".wmv") ||
                                fileCurrent.getName().equals(fileName + ".sm4") ||
                                fileCurrent.getName().equals(fileName + ".mp4")) {
                            quality = subFile.getName();
                            break;
                        }
                    }

                    if(quality != null) {
                        break;
                    }
                }
            }
        }

        // The SD card is searched only when nothing was found on primary storage.
        if(quality == null && checkSDCardMountStatus() >= 2) {
            storagePath = CommonUtil.getStoragePath(1);
            file = new File(storagePath, rootContentPath);
            if (file.exists() && file.isDirectory() && file.listFiles().length > 0) {
                for (File subFile : file.listFiles()) {
                    if (subFile.isDirectory() && (subFile.getName().equals("FHD") || subFile.getName().equals("HD") || subFile.getName().equals("SD"))) {
                        for (File fileCurrent : subFile.listFiles()) {
                            if (fileCurrent.getName().equals(fileName + ".pyv") ||
                            		fileCurrent.getName().equals(fileName + ".pya") ||
                                    fileCurrent.getName().equals(fileName + ".wmv") ||
                                    fileCurrent.getName().equals(fileName + ".sm4") ||
                                    fileCurrent.getName().equals(fileName + ".mp4")) {
                                quality = subFile.getName();
                                break;
                            }
                        }

                        if(quality != null) {
                            break;
                        }
                    }
                }
            }
        }
        
        // Folder names become quality codes: FHD "00", HD "01", SD "02".
        if (quality != null) {
        	if (quality.equals("FHD")) {
        		quality = "00";
        	} else if (quality.equals("HD")) {
        		quality = "01";
        	} else if (quality.equals("SD")) {
        		quality = "02";
        	} else {
        		quality = null;
        	}
        }
        return quality;
    }

	/**
	 * Picks one size from the format list for a quality code. For "00" the preference is 25, 24,
	 * 23, 21; for "01" it is 14, 07, 11, 01; any other code takes 15, 08, 12, 02. Sizes of zero or
	 * below are skipped, and 0 is returned when none is positive. The list must not be null.
	 */
	public static long getFormatSize(ArrayList<CommonStructure.FormatList> formatList, String quality) {
    	long defaultValue = 0;
    	
    	if ("00".equals(quality)) {
	    	long fhdFileSize = 0;
	    	long bdrFileSize = 0;
	    	long udFileSize = 0;
	    	long umdFileSize = 0;
		    // Later entries with the same type code overwrite earlier ones, so the last occurrence
		    // in the list counts.
		    for (int i = 0; i < formatList.size(); i++) {
		    	if (formatList.get(i).typeCode.equals("21")) {
	        		udFileSize = formatList.get(i).fileSize;
	        	}
	        	if (formatList.get(i).typeCode.equals("23")) {
	        		bdrFileSize = formatList.get(i).fileSize;
	        	}
	        	if (formatList.get(i).typeCode.equals("24")) {
	        		fhdFileSize = formatList.get(i).fileSize;
	        	}
	        	if(formatList.get(i).typeCode.equals("25")) {
	        		umdFileSize = formatList.get(i).fileSize;
		    	}
	        }
			if(umdFileSize > 0) {
				return umdFileSize;
			}
		    if(fhdFileSize > 0) {
		    	return fhdFileSize;
		    }
		    if(bdrFileSize > 0) {
		    	return bdrFileSize;
		    }
		    if(udFileSize > 0) {
		    	return udFileSize;
		    }
    	}
    	else if ("01".equals(quality)) {
    		long hdFileSize = 0;
    		long stdFileSize = 0;
    		long shdFileSize = 0;
    		long hFileSize = 0;
    		for (int i = 0; i < formatList.size(); i++) {
    			if (formatList.get(i).typeCode.equals("01")) {
	        		stdFileSize = formatList.get(i).fileSize;
	        	}
    	    	if (formatList.get(i).typeCode.equals("11")) {
    	    		shdFileSize = formatList.get(i).fileSize;
    	    	}	
	        	if (formatList.get(i).typeCode.equals("07")) {
	        		hdFileSize = formatList.get(i).fileSize;
	        	}
	        	if (formatList.get(i).typeCode.equals("14")) {
		        	hFileSize = formatList.get(i).fileSize;
		        }
	        }
		    if(hFileSize > 0) {
		    	return hFileSize;
		    }
		    if(hdFileSize > 0) {
		    	return hdFileSize;
		    }
		    if(shdFileSize > 0) {
		    	return shdFileSize;
		    }
		    if(stdFileSize > 0) {
		    	return stdFileSize;
		    }
    	}
    	else {
        	long mobileFileSize = 0;
	    	long hMobileFileSize = 0;
	    	long msdFileSize = 0;
	    	long sdFileSize = 0;
		    for (int i = 0; i < formatList.size(); i++) {
		    	if(formatList.get(i).typeCode.equals("02")) {
		        	sdFileSize = formatList.get(i).fileSize;
		        }
			    if(formatList.get(i).typeCode.equals("12")) {
			    	msdFileSize = formatList.get(i).fileSize;
			    }
		        if (formatList.get(i).typeCode.equals("08")) {
		        	mobileFileSize = formatList.get(i).fileSize;
		        }
		        if (formatList.get(i).typeCode.equals("15")) {
		        	hMobileFileSize = formatList.get(i).fileSize;
		        }
		    }
		    if(hMobileFileSize > 0) {
		    	return hMobileFileSize;
		    }
		    if(mobileFileSize > 0) {
		    	return mobileFileSize;
		    }
		    if(msdFileSize > 0) {
		    	return msdFileSize;
		    }
		    if(sdFileSize > 0) {
		    	return sdFileSize;
		    }
    	}
        return defaultValue;
    }
	
	// 1: HD and SD formats, 2: HD formats only, 3: SD formats only, -1: none or no list
	public static int getFormatCategory(ArrayList<CommonStructure.FormatList> formatList) {
		// A null list gives -1, and an empty one also ends as -1 because neither group is found.
		if (formatList == null) {
			return -1;
		}
		
		boolean isHD = false;
		boolean isSD = false;
		
		for (CommonStructure.FormatList format : formatList) {
			// The HD group is 01, 04, 07, 11, 14 and 21 to 25, so the FHD codes count as HD here.
			if (("01".equals(format.typeCode)) ||
					("04".equals(format.typeCode)) ||
					("11".equals(format.typeCode)) ||
					("21".equals(format.typeCode)) ||
					("22".equals(format.typeCode)) ||
					("23".equals(format.typeCode)) ||
					("07".equals(format.typeCode)) ||
					("07".equals(format.typeCode)) ||
					("14".equals(format.typeCode)) ||
                    ("24".equals(format.typeCode)) ||
                    ("25".equals(format.typeCode)))
            				{
				isHD = true;
			}	
   			// The SD group is 02, 05, 08, 12 and 15. A format may belong to neither group and is
   			// then ignored.
   			if (("02".equals(format.typeCode)) ||
   					("05".equals(format.typeCode)) ||
   					("12".equals(format.typeCode)) ||
   					("08".equals(format.typeCode)) ||
   					("15".equals(format.typeCode))) {
   				isSD = true;
   			}
		}
				
		if (isHD == true && isSD == true) {
			return 1;		
		} else if (isHD == true && isSD == false) {
			return 2;
		} else if (isHD == false && isSD == true) {
			return 3;
		} else {
			return -1;
		}
	}


    public static void logRequest(String title, String data) {
        // Puts each request parameter on its own line by breaking before every '?' and '&' and
        // replacing each ';' with a line break: "a?x=1&y=2" becomes the three lines "a", "?x=1",
        // "&y=2". The body is always logged under EGVideoReq, which logInfo encrypts on devices
        // not detected as rooted.
        String formatted = data.replace("?", "\n?").replace("&", "\n&").replace(";", "\n");
        // Only the START and END banners change with AppConfig.isLoggingEnabled: they use
        // EGVideoReq when it is false and EGVideoAPP when it is true.
        if (!AppConfig.isLoggingEnabled) {
            logInfo("EGVideoReq", "***********************" + title + "[START]***********************");
            logInfo("EGVideoReq", formatted);
            logInfo("EGVideoReq", "***********************" + title + "[END]************************");
        } else {
            logInfo("EGVideoAPP", "***********************" + title + "[START]***********************");
            logInfo("EGVideoReq", formatted);
            logInfo("EGVideoAPP", "***********************" + title + "[END]************************");
        }
    }

    public static String sanitizeFileName(String src) {
        // Removes every ASCII punctuation character (\p{Punct}) and replaces each space or tab
        // (\p{Blank}) with '_', while non-ASCII letters are kept: "My Film: Part 2" gives
        // My_Film_Part_2. Every lookup and path builder here runs titles through this, so changing
        // it would stop existing files from being found.
        if (src != null) {
            src = src.replaceAll("\\p{Punct}","" ).replaceAll("\\p{Blank}","_");
        }
        return src;
    }

    public static String getFileExtension(String fileName) {
    	// Returns the last dot and the three characters after it: "movie.mp4" gives ".mp4". A name
    	// without a dot, or with fewer than three characters after the last one, makes substring
    	// throw.
    	int dot = fileName.lastIndexOf(".");
        return fileName.substring(dot, dot + 4);
    }

    public static boolean shouldRefreshSession(Context context) {

        // Returns true when the current account, the stored account or the stored user id is
        // missing, or when the current account differs from the stored one. Only a matching
        // account with a known user id keeps the session.
        String oldUserId = ServiceSettings.getInstance(context).getSamsungAccount();
        String userId = CommonUtil.getSamsungAccountName(context);

        if (userId == null ||
                oldUserId == null ||
                !userId.equals(oldUserId) ||
                ServiceSettings.getInstance(context).getUserId() == null) {
            return true; // need force refresh session.
        } else {
            return false;
        }
    }

    public static boolean isKorea() {
        // These country tests use getExistingInstance, so they return false until ServiceSettings
        // has been created. The code compared is the one saveProductDetails stored from the
        // server.
        return (ServiceSettings.getExistingInstance() != null &&
                ServiceSettings.getExistingInstance().getCountryCode() != null &&
                ServiceSettings.getExistingInstance().getCountryCode().equals("KR"));
    }

    public static boolean isIndia() {
        return (ServiceSettings.getExistingInstance() != null &&
                ServiceSettings.getExistingInstance().getCountryCode() != null &&
                ServiceSettings.getExistingInstance().getCountryCode().equals("IN"));
    }

    public static boolean isChina() {
        return (ServiceSettings.getExistingInstance() != null &&
                ServiceSettings.getExistingInstance().getCountryCode() != null &&
                ServiceSettings.getExistingInstance().getCountryCode().equals("CH"));
    }
    
    public static boolean isSpecificCarrier() {
    	// True only for request MCC "208" with MNC "10" or "11". The country code must be set but
    	// is not compared, and both values come from ServiceSettings.
    	if (ServiceSettings.getExistingInstance() != null &&
                ServiceSettings.getExistingInstance().getCountryCode() != null) {
    		
    		String clientId = ServiceSettings.getExistingInstance().getRequestMcc();
    		String clientKey = ServiceSettings.getExistingInstance().getRequestMnc();
    		
	        if (clientId != null && clientId.length() > 0 &&
	        		clientKey != null && clientKey.length() > 0 &&
	        		clientId.equals("208") && (clientKey.equals("10") || clientKey.equals("11")) ) {
	        	return true;
	        }
	        else {
	        	return false;
	        }
    	}
        else {
        	return false;
        }
    }
    
    public static long getServerTimeOffset(Context context) {
    	
    	// Server clock minus device clock from the pair storeTimestamps saved, or 0 when either is
    	// missing. Example: server 1,000,500 and device 1,000,000 give +500 ms, so adding the
    	// offset to a device reading estimates the server's clock.
    	String offset = null;
    	long serverTime = 0;
    	long deviceTime = 0;
    	long offsetTime = 0;
    	
    	offset = loadCacheValue(context, "server_time");
    	if (offset != null) {
    		serverTime = Long.parseLong(offset);
    	}
    	else {
    		return offsetTime;
    	}
    	
    	offset = loadCacheValue(context, "device_time");
    	if (offset != null) {
    		deviceTime = Long.parseLong(offset);
    	}
    	else {
    		return offsetTime;
    	}
    	offsetTime = serverTime - deviceTime;

    	return offsetTime;
    }
    
    public static boolean isExpired(Context context, String rentalExpDate) {
    	// A null, empty or unparseable date counts as expired. Otherwise the remaining time is the
    	// date, read as UTC wall time through getLocalTimeMillis, minus the server-corrected
    	// clock.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date dateExpiration = new Date();
    	long dateDiff, dateRest;
    	if (rentalExpDate == null || rentalExpDate.equals("")) {
    		return true;
    	}
    	try {
    		dateExpiration = sdf.parse(rentalExpDate);
    		dateRest = dateExpiration.getTime() - CommonUtil.getLocalTimeMillis() - CommonUtil.getServerTimeOffset(context);
    		// Integer division truncates toward zero, so up to 999 ms past the due time still
    		// yields 0 seconds and counts as not expired.
    		dateDiff = dateRest/1000;
    	} catch (ParseException e) {
    		return true;
    	}

    	if (dateDiff >= 0) {
    		return false;
    	}
    	else {
    		return true;
    	}
    }
    
    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    private static final long CLICK_TIMEOUT = 700;
	/**
	 * Time of the last accepted click, shared by every caller of isRapidClick and markClickTime
	 * across the app.
	 */
	private static long lastClickTime;

	public static void markClickTime() {
		// Starts a new rapid-click window without testing the current one.
		lastClickTime = System.currentTimeMillis();
	}

	public static boolean isRapidClick() {
		// A rejected click does not update lastClickTime, so taps stay blocked only until 700 ms
		// after the last accepted one. Math.abs also rejects a click when the clock has moved back
		// by less than 700 ms.
		if (Math.abs(System.currentTimeMillis() - lastClickTime) < CLICK_TIMEOUT) {
			return true;
		} else {
			lastClickTime = System.currentTimeMillis();
			return false;
		}
	}

    public static String generateAuthToken(Context context) {
        // Builds "<code>|<time>" from the backend's code and the current UTC time as
        // yyyyMMddHHmmss, then encrypts it with TripleDesCipher. Tokens created in different
        // seconds therefore differ.
        Date date = new Date();
        // A fixed locale keeps the timestamp's digits independent of the user's language setting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("uk"));
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String code = null;
        if (ServiceSettings.getInstance(context).isNewBackend()) {
        	code = "YOUR_AUTH_CODE_NEW_BACKEND";
        }
        else {
        	code  = "YOUR_AUTH_CODE";
        }
        
        code += "|" + sdf.format(date);
        TripleDesCipher cipher = TripleDesCipher.getInstance();
        return cipher.encrypt(code);
    }

    public static boolean isOptionEnabled(Context context) {
        // Only an exact "Y" enables the option; null, empty and every other value disable it.
        String domainSupportYn = ServiceSettings.getInstance(context).getDomainSupportYn();
        if (domainSupportYn == null || domainSupportYn.equals("") || !domainSupportYn.equals("Y")) {
            return false;
        }
        return true;
    }

    public static String getMatchingLocale(Context ctx, ArrayList<CommonStructure.LanguageInfo> langInfoList) {
        // Chooses the server language matching the device. It tries an exact, case-insensitive
        // match on language_COUNTRY such as en_US, then any code containing the bare language,
        // then the first entry. An empty list makes the last step throw.
        Locale location = Locale.getDefault();
        
        String langCodeMobile = location.getLanguage();
        String langCodeLocale = langCodeMobile + "_" + location.getCountry();
        
         for (int i =0; i < langInfoList.size(); i++) {
             if (langInfoList.get(i).languageCode.equalsIgnoreCase(langCodeLocale)) {
                 return langInfoList.get(i).languageCode;
             }
         }
        for (int i =0; i < langInfoList.size(); i++) {
            if ((langInfoList.get(i).languageCode.toLowerCase()).indexOf(langCodeMobile) != -1) {	
                return langInfoList.get(i).languageCode;
            }
        }

        return langInfoList.get(0).languageCode;
    }
    /**
     * Bold font, loaded lazily by getRobotoTypeface together with regularTypeface.
     */
    private static Typeface boldTypeface = null;

    public static void registerAllFirstPlayExpirations(Context context) {
        // Resends every stored first-play record (profile -1 to getFirstPlayList) to the content
        // provider as request 511, copying each into a new info object. The connection is
        // rechecked before each send, and losing it ends the loop, leaving the rest for a later
        // call. Nothing happens without a network or a provider helper.
        if (isNetworkConnected(context)) {
            ContentProviderHelper helper = ContentProviderHelper.getInstance();
            if (helper != null) {
                ArrayList RegisterFirstPlayExpirationInfoArrayList = LibraryDatabase.getInstance(context).getFirstPlayList(-1);
                if (RegisterFirstPlayExpirationInfoArrayList != null && ContentProviderHelper.isConnected()) {
                    for (int i = 0; i < RegisterFirstPlayExpirationInfoArrayList.size(); i++) {
                        RegisterFirstPlayExpirationInfo RegisterFirstPlayExpirationInfo = new RegisterFirstPlayExpirationInfo();
                        RegisterFirstPlayExpirationInfo.licenseDueDate = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).licenseDueDate;
                        RegisterFirstPlayExpirationInfo.orderId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).orderId;
                        RegisterFirstPlayExpirationInfo.orderItemId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).orderItemId;
                        RegisterFirstPlayExpirationInfo.productId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).productId;
                        RegisterFirstPlayExpirationInfo.videoAttrTypeCode = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).videoAttrTypeCode;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("register_first_play_expiration_info", RegisterFirstPlayExpirationInfo);
                        if (!ContentProviderHelper.isConnected()) {
                            return;
                        }
                        helper.sendRequest(511, bundle);
                    }
                }
            }
        }
    }

    public static void registerFirstPlayExpirations(Context context, int profileId) {
        // Same as registerFirstPlayExpirationsWithLog, without logging.
        registerFirstPlayExpirationsWithLog(context, profileId, false);
    }

    public static void registerFirstPlayExpirationsWithLog(Context context, int profileId, boolean isLog) {
        // Same resend loop as registerAllFirstPlayExpirations, for one profile. With isLog true
        // each record is force-logged before sending, which logInfo encrypts on devices not
        // detected as rooted.
        if (isNetworkConnected(context)) {
            ContentProviderHelper helper = ContentProviderHelper.getInstance();
            if (helper != null) {
                ArrayList RegisterFirstPlayExpirationInfoArrayList = LibraryDatabase.getInstance(context).getFirstPlayList(profileId);
                if (RegisterFirstPlayExpirationInfoArrayList != null && ContentProviderHelper.isConnected()) {
                    for (int i = 0; i < RegisterFirstPlayExpirationInfoArrayList.size(); i++) {
                        RegisterFirstPlayExpirationInfo RegisterFirstPlayExpirationInfo = new RegisterFirstPlayExpirationInfo();
                        RegisterFirstPlayExpirationInfo.licenseDueDate = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).licenseDueDate;
                        RegisterFirstPlayExpirationInfo.orderId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).orderId;
                        RegisterFirstPlayExpirationInfo.orderItemId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).orderItemId;
                        RegisterFirstPlayExpirationInfo.productId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).productId;
                        RegisterFirstPlayExpirationInfo.videoAttrTypeCode = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).videoAttrTypeCode;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("register_first_play_expiration_info", RegisterFirstPlayExpirationInfo);
                        if (!ContentProviderHelper.isConnected()) {
                            return;
                        }
                        if (isLog) {
                            logInfo("EGVideoAPP", "updateFirstPlayExpirationTime productId = " + RegisterFirstPlayExpirationInfo.productId + ", orderId = " + RegisterFirstPlayExpirationInfo.orderId + ", licenseDueDate = " + RegisterFirstPlayExpirationInfo.licenseDueDate, true);
                        }
                        helper.sendRequest(511, bundle);
                    }
                }
            }
        }
    }

    /**
     * Records a first play of one product as of now. The due date comes from the current time, the
     * request is sent, and the record is stored locally unless an equal one already exists.
     * ProductInfo, its purchaseData and its product must be non-null.
     */
    public static void registerFirstPlayExpiration(Context context, ProductInfo ProductInfo) {
        if (isNetworkConnected(context)) {
            ContentProviderHelper helper = ContentProviderHelper.getInstance();
            if (helper != null) {
                LibraryDatabase lDB = LibraryDatabase.getInstance(context);
                if (ContentProviderHelper.isConnected()) {
                    RegisterFirstPlayExpirationInfo RegisterFirstPlayExpirationInfo = new RegisterFirstPlayExpirationInfo();
                    // getCurrentTimestamp is three hours before now; toStoreDateFormat converts it
                    // to the store layout and getDueDate adds 30 days. The due date is therefore
                    // now minus 3 hours plus 30 days.
                    RegisterFirstPlayExpirationInfo.licenseDueDate = getDueDate(toStoreDateFormat(getCurrentTimestamp()));
                    RegisterFirstPlayExpirationInfo.orderId = ProductInfo.purchaseData.orderId;
                    RegisterFirstPlayExpirationInfo.orderItemId = ProductInfo.purchaseData.orderItemId;
                    RegisterFirstPlayExpirationInfo.productId = ProductInfo.product.productId;
                    // Pricing type "02" records attribute code "01"; every other pricing type
                    // records "02".
                    if ("02".equals(ProductInfo.purchaseData.pricingTypeCode)) {
                        RegisterFirstPlayExpirationInfo.videoAttrTypeCode = "01";
                    } else {
                        RegisterFirstPlayExpirationInfo.videoAttrTypeCode = "02";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("register_first_play_expiration_info", RegisterFirstPlayExpirationInfo);
                    if (ContentProviderHelper.isConnected()) {
                        // The request is sent before the local check, so a product already
                        // recorded is still sent to the provider.
                        helper.sendRequest(511, bundle);
                        // A record is matched only on productId, videoAttrTypeCode and orderId.
                        // orderItemId and licenseDueDate are not compared. When a match exists
                        // nothing is inserted, so the row already stored keeps its earlier due
                        // date.
                        if (!lDB.hasFirstPlay(RegisterFirstPlayExpirationInfo.productId, RegisterFirstPlayExpirationInfo.videoAttrTypeCode, RegisterFirstPlayExpirationInfo.orderId)) {
                            lDB.insertFirstPlay(RegisterFirstPlayExpirationInfo);
                        }
                    }
                }
            }
        }
    }

    public static void openDateSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        // NEW_TASK lets this start from a non-activity context, and SINGLE_TOP reuses the settings
        // screen if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasSimCard(Context context) {
        // Assumes a SIM on devices without GSM telephony features. On GSM devices any SIM state
        // other than absent or unknown counts as present, and a SecurityException counts as none.
        boolean isHasSimCard = true;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM)) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            isHasSimCard = false;
            try {
                int simState = telephony.getSimState();
                if ((simState != TelephonyManager.SIM_STATE_ABSENT) && (simState != TelephonyManager.SIM_STATE_UNKNOWN)) {
                    isHasSimCard = true;
                }
            } catch (SecurityException e) {
                isHasSimCard = false;
            }
        }
        return isHasSimCard;
    }

    public static void replaceExpirationInfos(Context context, ArrayList ExpirationInfo) {
        // Clears the HD support device table, then inserts each list element as a LocaleInfo; a
        // null list leaves the table empty. The table is cleared before any insert, so an element
        // of another type fails with the old rows already gone.
        LibraryDatabase lDB = LibraryDatabase.getInstance(context);
        lDB.clearHdSupportDevices();
        if (ExpirationInfo != null) {
            for (int i = 0; i < ExpirationInfo.size(); i++) {
                lDB.insertHdSupportDevice((LocaleInfo) ExpirationInfo.get(i));
            }
        }
    }

    public static String resolveErrorMessage(Context context, String outStatusMessage, int outStatusCode) {
        // The server's own text wins. Only a null or empty message is replaced by the localized
        // text for the status code, from the new- or old-backend table.
        if (outStatusMessage == null || outStatusMessage.equals("")) {
            if (ServiceSettings.getInstance(context).isNewBackend()) {
                outStatusMessage = getVhServerErrorMessage(context, outStatusCode);
            } else {
                outStatusMessage = getMhServerErrorMessage(context, outStatusCode);
            }
        }

        return outStatusMessage;
    }

    private static String getMhServerErrorMessage(Context context, int outStatusCode) {
        // Starts from the 0001 message, which stays when the code isn't in the table.
        String outStatusMessage = context.getText(R.string.mh_server_error_0001).toString();
        // errorCode and errorString are parallel: the code at index i maps to the string at index
        // i, so an entry must be added or removed at the same position in both arrays.
        int[] errorCode = new int[]{
                1,
                1001,
                1002,
                1003,
                1004,
                1005,
                1006,
                1007,
                1008,
                1009,
                1010,
                1011,
                1012,
                1013,
                1014,
                1015,
                1016,
                1017,
                1018,
                1021,
                1022,
                1023,
                1024,
                1025,
                1026,
                1031,
                1032,
                1033,
                1034,
                1035,
                1036,
                1037,
                1038,
                1039,
                1040,
                1041,
                1042,
                1043,
                1044,
                1045,
                1051,
                1052,
                1053,
                1054,
                1055,
                1061,
                1062,
                1063,
                1084,
                1065,
                1066,
                1067,
                1068,
                1069,
                1070,
                1071,
                1072,
                1073,
                1074,
                1075,
                1076,
                2001,
                2002,
                2003,
                2006,
                4000,
                4001,
                4002,
                4003,
                4004,
                4005,
                4006,
                4007,
                4008,
                4009,
                4010,
                4011,
                4012,
                4013,
                4014,
                4015,
                4016,
                4017,
                4018,
                4019,
                4020,
                4021,
                4022,
                4023,
                4024,
                4025,
                4026,
                4027,
                4029,
                4030,
                5001,
                5002,
                5003,
                5004,
                5005,
                5006,
                5007,
                5008,
                5009,
                5010,
                5011,
                5012,
                5013,
                5014,
                5015,
                5016,
                5017,
                5018,
                5019,
                5020,
                5021,
                5022,
                5023,
                5024,
                5025,
                5026,
                5027,
                5028,
                5029,
                5040,
                9000,
                9001,
                9002,
                9003,
                9004,
                9005
        };
        int[] errorString = new int[]{
                R.string.mh_server_error_0001,
                R.string.mh_server_error_1001,
                R.string.mh_server_error_1002,
                R.string.mh_server_error_1003,
                R.string.mh_server_error_1004,
                R.string.mh_server_error_1005,
                R.string.mh_server_error_1006,
                R.string.mh_server_error_1007,
                R.string.mh_server_error_1008,
                R.string.mh_server_error_1009,
                R.string.mh_server_error_1010,
                R.string.mh_server_error_1011,
                R.string.mh_server_error_1012,
                R.string.mh_server_error_1013,
                R.string.mh_server_error_1014,
                R.string.mh_server_error_1015,
                R.string.mh_server_error_1016,
                R.string.mh_server_error_1017,
                R.string.mh_server_error_1018,
                R.string.mh_server_error_1021,
                R.string.mh_server_error_1022,
                R.string.mh_server_error_1023,
                R.string.mh_server_error_1024,
                R.string.mh_server_error_1025,
                R.string.mh_server_error_1026,
                R.string.mh_server_error_1031,
                R.string.mh_server_error_1032,
                R.string.mh_server_error_1033,
                R.string.mh_server_error_1034,
                R.string.mh_server_error_1035,
                R.string.mh_server_error_1036,
                R.string.mh_server_error_1037,
                R.string.mh_server_error_1038,
                R.string.mh_server_error_1039,
                R.string.mh_server_error_1040,
                R.string.mh_server_error_1041,
                R.string.mh_server_error_1042,
                R.string.mh_server_error_1043,
                R.string.mh_server_error_1044,
                R.string.mh_server_error_1045,
                R.string.mh_server_error_1051,
                R.string.mh_server_error_1052,
                R.string.mh_server_error_1053,
                R.string.mh_server_error_1054,
                R.string.mh_server_error_1055,
                R.string.mh_server_error_1061,
                R.string.mh_server_error_1062,
                R.string.mh_server_error_1063,
                R.string.mh_server_error_1084,
                R.string.mh_server_error_1065,
                R.string.mh_server_error_1066,
                R.string.mh_server_error_1067,
                R.string.mh_server_error_1068,
                R.string.mh_server_error_1069,
                R.string.mh_server_error_1070,
                R.string.mh_server_error_1071,
                R.string.mh_server_error_1072,
                R.string.mh_server_error_1073,
                R.string.mh_server_error_1074,
                R.string.mh_server_error_1075,
                R.string.mh_server_error_1076,
                R.string.mh_server_error_2001,
                R.string.mh_server_error_2002,
                R.string.mh_server_error_2003,
                R.string.mh_server_error_2006,
                R.string.mh_server_error_4000,
                R.string.mh_server_error_4001,
                R.string.mh_server_error_4002,
                R.string.mh_server_error_4003,
                R.string.mh_server_error_4004,
                R.string.mh_server_error_4005,
                R.string.mh_server_error_4006,
                R.string.mh_server_error_4007,
                R.string.mh_server_error_4008,
                R.string.mh_server_error_4009,
                R.string.mh_server_error_4010,
                R.string.mh_server_error_4011,
                R.string.mh_server_error_4012,
                R.string.mh_server_error_4013,
                R.string.mh_server_error_4014,
                R.string.mh_server_error_4015,
                R.string.mh_server_error_4016,
                R.string.mh_server_error_4017,
                R.string.mh_server_error_4018,
                R.string.mh_server_error_4019,
                R.string.mh_server_error_4020,
                R.string.mh_server_error_4021,
                R.string.mh_server_error_4022,
                R.string.mh_server_error_4023,
                R.string.mh_server_error_4024,
                R.string.mh_server_error_4025,
                R.string.mh_server_error_4026,
                R.string.mh_server_error_4027,
                R.string.mh_server_error_4029,
                R.string.mh_server_error_4030,
                R.string.mh_server_error_5001,
                R.string.mh_server_error_5002,
                R.string.mh_server_error_5003,
                R.string.mh_server_error_5004,
                R.string.mh_server_error_5005,
                R.string.mh_server_error_5006,
                R.string.mh_server_error_5007,
                R.string.mh_server_error_5008,
                R.string.mh_server_error_5009,
                R.string.mh_server_error_5010,
                R.string.mh_server_error_5011,
                R.string.mh_server_error_5012,
                R.string.mh_server_error_5013,
                R.string.mh_server_error_5014,
                R.string.mh_server_error_5015,
                R.string.mh_server_error_5016,
                R.string.mh_server_error_5017,
                R.string.mh_server_error_5018,
                R.string.mh_server_error_5019,
                R.string.mh_server_error_5020,
                R.string.mh_server_error_5021,
                R.string.mh_server_error_5022,
                R.string.mh_server_error_5023,
                R.string.mh_server_error_5024,
                R.string.mh_server_error_5025,
                R.string.mh_server_error_5026,
                R.string.mh_server_error_5027,
                R.string.mh_server_error_5028,
                R.string.mh_server_error_5029,
                R.string.mh_server_error_5040,
                R.string.mh_server_error_9000,
                R.string.mh_server_error_9001,
                R.string.mh_server_error_9002,
                R.string.mh_server_error_9003,
                R.string.mh_server_error_9004,
                R.string.mh_server_error_9005
        };
        // The loop is bounded by errorString.length, so errorCode must be at least as long; the
        // first equal code wins.
        for (int i = 0; i < errorString.length; i++) {
            if (errorCode[i] == outStatusCode) {
                outStatusMessage = context.getText(errorString[i]).toString();
                break;
            }
        }
        return outStatusMessage;   // unknown codes keep the 0001 message
    }

    private static String getVhServerErrorMessage(Context context, int outStatusCode) {
        // New-backend table, with the same parallel-array layout and 0001 default as
        // getMhServerErrorMessage.
        String outStatusMessage = context.getText(R.string.vh_server_error_0001).toString();
        int[] errorCode = new int[]{
                1,
                1001,
                1002,
                1003,
                1004,
                1005,
                1006,
                1007,
                1008,
                1009,
                1010,
                1011,
                1012,
                1013,
                1014,
                1015,
                1016,
                1017,
                1018,
                1021,
                1022,
                1023,
                1024,
                1025,
                1026,
                1027,
                1031,
                1032,
                1033,
                1034,
                1035,
                1036,
                1037,
                1038,
                1039,
                1040,
                1041,
                1042,
                1043,
                1044,
                1045,
                1051,
                1052,
                1053,
                1054,
                1055,
                1061,
                1062,
                1063,
                1065,
                1066,
                1067,
                1068,
                1069,
                1070,
                1071,
                1073,
                1074,
                1075,
                1076,
                1077,
                1078,
                1079,
                1080,
                1081,
                1082,
                1083,
                1084,
                1085,
                1086,
                1087,
                1088,
                1089,
                1090,
                1091,
                1092,
                1093,
                1094,
                1095,
                1096,
                1098,
                1099,
                2001,
                2002,
                2004,
                2006,
                4000,
                4001,
                4002,
                4003,
                4004,
                4005,
                4006,
                4007,
                4008,
                4009,
                4010,
                4011,
                4013,
                4014,
                4015,
                4016,
                4017,
                4018,
                4019,
                4020,
                4021,
                4022,
                4023,
                4024,
                4025,
                4026,
                4027,
                4028,
                4029,
                4030,
                4031,
                4033,
                4034,
                4035,
                4036,
                4038,
                5001,
                5002,
                5003,
                5004,
                5005,
                5006,
                5007,
                5008,
                5009,
                5010,
                5011,
                5012,
                5013,
                5014,
                5015,
                5016,
                5017,
                5018,
                5019,
                5020,
                5021,
                5022,
                5023,
                5024,
                5025,
                5026,
                5027,
                5028,
                5029,
                5036,
                5037,

                5040,
                5041,
                5042,
                5043,

                6800,
                6801,

                7000,
                7001,
                7002,
                7003,
                7004,

                9000,
                9001,
                9002,
                9003,
                9004,
                9005,

                51001,
                51002,
                51003,

                52000,
                52003,

                53013,
                53014,

                53100,
                53101,
                53102,
                53200,
                53201,
                53202,
                53203,
                53204
        };
        int[] errorString = new int[]{
                R.string.vh_server_error_0001,
                R.string.vh_server_error_1001,
                R.string.vh_server_error_1002,
                R.string.vh_server_error_1003,
                R.string.vh_server_error_1004,
                R.string.vh_server_error_1005,
                R.string.vh_server_error_1006,
                R.string.vh_server_error_1007,
                R.string.vh_server_error_1008,
                R.string.vh_server_error_1009,
                R.string.vh_server_error_1010,
                R.string.vh_server_error_1011,
                R.string.vh_server_error_1012,
                R.string.vh_server_error_1013,
                R.string.vh_server_error_1014,
                R.string.vh_server_error_1015,
                R.string.vh_server_error_1016,
                R.string.vh_server_error_1017,
                R.string.vh_server_error_1018,
                R.string.vh_server_error_1021,
                R.string.vh_server_error_1022,
                R.string.vh_server_error_1023,
                R.string.vh_server_error_1024,
                R.string.vh_server_error_1025,
                R.string.vh_server_error_1026,
                R.string.vh_server_error_1027,
                R.string.vh_server_error_1031,
                R.string.vh_server_error_1032,
                R.string.vh_server_error_1033,
                R.string.vh_server_error_1034,
                R.string.vh_server_error_1035,
                R.string.vh_server_error_1036,
                R.string.vh_server_error_1037,
                R.string.vh_server_error_1038,
                R.string.vh_server_error_1039,
                R.string.vh_server_error_1040,
                R.string.vh_server_error_1041,
                R.string.vh_server_error_1042,
                R.string.vh_server_error_1043,
                R.string.vh_server_error_1044,
                R.string.vh_server_error_1045,
                R.string.vh_server_error_1051,
                R.string.vh_server_error_1052,
                R.string.vh_server_error_1053,
                R.string.vh_server_error_1054,
                R.string.vh_server_error_1055,
                R.string.vh_server_error_1061,
                R.string.vh_server_error_1062,
                R.string.vh_server_error_1063,
                R.string.vh_server_error_1065,
                R.string.vh_server_error_1066,
                R.string.vh_server_error_1067,
                R.string.vh_server_error_1068,
                R.string.vh_server_error_1069,
                R.string.vh_server_error_1070,
                R.string.vh_server_error_1071,
                R.string.vh_server_error_1073,
                R.string.vh_server_error_1074,
                R.string.vh_server_error_1075,
                R.string.vh_server_error_1076,
                R.string.vh_server_error_1077,
                R.string.vh_server_error_1078,
                R.string.vh_server_error_1079,
                R.string.vh_server_error_1080,
                R.string.vh_server_error_1081,
                R.string.vh_server_error_1082,
                R.string.vh_server_error_1083,
                R.string.vh_server_error_1084,
                R.string.vh_server_error_1085,
                R.string.vh_server_error_1086,
                R.string.vh_server_error_1087,
                R.string.vh_server_error_1088,
                R.string.vh_server_error_1089,
                R.string.vh_server_error_1090,
                R.string.vh_server_error_1091,
                R.string.vh_server_error_1092,
                R.string.vh_server_error_1093,
                R.string.vh_server_error_1094,
                R.string.vh_server_error_1095,
                R.string.vh_server_error_1096,
                R.string.vh_server_error_1098,
                R.string.vh_server_error_1099,
                R.string.vh_server_error_2001,
                R.string.vh_server_error_2002,
                R.string.vh_server_error_2004,
                R.string.vh_server_error_2006,
                R.string.vh_server_error_4000,
                R.string.vh_server_error_4001,
                R.string.vh_server_error_4002,
                R.string.vh_server_error_4003,
                R.string.vh_server_error_4004,
                R.string.vh_server_error_4005,
                R.string.vh_server_error_4006,
                R.string.vh_server_error_4007,
                R.string.vh_server_error_4008,
                R.string.vh_server_error_4009,
                R.string.vh_server_error_4010,
                R.string.vh_server_error_4011,
                R.string.vh_server_error_4013,
                R.string.vh_server_error_4014,
                R.string.vh_server_error_4015,
                R.string.vh_server_error_4016,
                R.string.vh_server_error_4017,
                R.string.vh_server_error_4018,
                R.string.vh_server_error_4019,
                R.string.vh_server_error_4020,
                R.string.vh_server_error_4021,
                R.string.vh_server_error_4022,
                R.string.vh_server_error_4023,
                R.string.vh_server_error_4024,
                R.string.vh_server_error_4025,
                R.string.vh_server_error_4026,
                R.string.vh_server_error_4027,
                R.string.vh_server_error_4028,
                R.string.vh_server_error_4029,
                R.string.vh_server_error_4030,
                R.string.vh_server_error_4031,
                R.string.vh_server_error_4033,
                R.string.vh_server_error_4034,
                R.string.vh_server_error_4035,
                R.string.vh_server_error_4036,
                R.string.vh_server_error_4038,
                R.string.vh_server_error_5001,
                R.string.vh_server_error_5002,
                R.string.vh_server_error_5003,
                R.string.vh_server_error_5004,
                R.string.vh_server_error_5005,
                R.string.vh_server_error_5006,
                R.string.vh_server_error_5007,
                R.string.vh_server_error_5008,
                R.string.vh_server_error_5009,
                R.string.vh_server_error_5010,
                R.string.vh_server_error_5011,
                R.string.vh_server_error_5012,
                R.string.vh_server_error_5013,
                R.string.vh_server_error_5014,
                R.string.vh_server_error_5015,
                R.string.vh_server_error_5016,
                R.string.vh_server_error_5017,
                R.string.vh_server_error_5018,
                R.string.vh_server_error_5019,
                R.string.vh_server_error_5020,
                R.string.vh_server_error_5021,
                R.string.vh_server_error_5022,
                R.string.vh_server_error_5023,
                R.string.vh_server_error_5024,
                R.string.vh_server_error_5025,
                R.string.vh_server_error_5026,
                R.string.vh_server_error_5027,
                R.string.vh_server_error_5028,
                R.string.vh_server_error_5029,
                R.string.vh_server_error_5036,
                R.string.vh_server_error_5037,
                R.string.vh_server_error_5040,
                R.string.vh_server_error_5041,
                R.string.vh_server_error_5042,
                R.string.vh_server_error_5043,

                R.string.vh_server_error_6800,
                R.string.vh_server_error_6801,

                R.string.vh_server_error_7000,
                R.string.vh_server_error_7001,
                R.string.vh_server_error_7002,
                R.string.vh_server_error_7003,
                R.string.vh_server_error_7004,


                R.string.vh_server_error_9000,
                R.string.vh_server_error_9001,
                R.string.vh_server_error_9002,
                R.string.vh_server_error_9003,
                R.string.vh_server_error_9004,
                R.string.vh_server_error_9005,

                R.string.vh_server_error_51001,
                R.string.vh_server_error_51002,
                R.string.vh_server_error_51003,

                R.string.vh_server_error_52000,
                R.string.vh_server_error_52003,

                R.string.vh_server_error_53013,
                R.string.vh_server_error_53014,

                R.string.vh_server_error_53100,
                R.string.vh_server_error_53101,
                R.string.vh_server_error_53102,
                R.string.vh_server_error_53200,
                R.string.vh_server_error_53201,
                R.string.vh_server_error_53202,
                R.string.vh_server_error_53203,
                R.string.vh_server_error_53204
        };

        // 2004 shows the not-supported-country message, 5010 the coming-soon message
        if (outStatusCode == 2004 || outStatusCode == 5010) {
            if (outStatusCode == 2004)
                outStatusMessage = context.getText(R.string.not_supported_country).toString();
            else
                outStatusMessage = context.getText(R.string.sv_coming_soon).toString();
            return outStatusMessage;
        }
        // 2004 and 5010 also appear in the tables but never get here, as they were answered above.
        for (int i = 0; i < errorString.length; i++) {
            if (errorCode[i] == outStatusCode) {
                outStatusMessage = context.getText(errorString[i]).toString();
                break;
            }
        }
        return outStatusMessage;   // unknown codes keep the 0001 message
    }

    /**
     * Parses a "yyyyMMddHHmmss" string. If SimpleDateFormat fails,
     * the fields are read by position into a Calendar.
     */
    public static Date parseDateTime(String dateString) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date result = new Date();
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than
            // fail; the fallback runs only when the text can't be parsed at all.
            result = inputDateFormat.parse(dateString);
        } catch (ParseException e) {
            Calendar calendar = Calendar.getInstance();
            int year = Integer.parseInt(dateString.substring(0, 4));
            int month = Integer.parseInt(dateString.substring(4, 6));
            int date = Integer.parseInt(dateString.substring(6, 8));
            int hour = Integer.parseInt(dateString.substring(8, 10));
            int minute = Integer.parseInt(dateString.substring(10, 12));
            int second = Integer.parseInt(dateString.substring(12, 14));
            // Calendar months start at 0, hence month - 1. Milliseconds keep the value from the
            // current time, since set doesn't clear them.
            calendar.set(year, month - 1, date, hour, minute, second);
            result = calendar.getTime();
        }
        return result;
    }

    /**
     * Checks whether the two dates are at most 130 minutes apart.
     */
    public static boolean isWithin130Minutes(Date serverDate, Date checkedDate) {
        // Counts whole minutes, truncated: 130 minutes 59 seconds apart passes, 131 minutes does
        // not. The order of the arguments doesn't matter because of Math.abs.
        long diffWithSecondsServerAndCheckedDate = Math.abs((serverDate.getTime() - checkedDate.getTime())) / 60000;

        if (diffWithSecondsServerAndCheckedDate > 130L) {
            return false;
        } else {
            return true;
        }
    }

    public static void storeTimestamps (Context context, Date serverDate)
    {
    	Date date = new Date();
        // Stores the server's time and the device's time as millisecond strings, which
        // getServerTimeOffset later subtracts. Calling it as soon as the server date arrives keeps
        // the pair close to the real clock difference.
        saveCacheValue(context, "server_time", String.format("%s", serverDate.getTime()));
        saveCacheValue(context, "device_time", String.format("%s", date.getTime()));
    }
    
    
    public static void setDefaultImage(Context context, ImageView imageView, int BitmapType, int layoutMode)
    {
    	// Shows the placeholder drawable for the layout mode unless BitmapType is 3. It then
    	// recycles the previous bitmap if the view was tagged under requestCodeFirst, and clears
    	// that tag. A null view does nothing.
    	if (imageView == null)
    	{
    		return;
    	}
    	
        BitmapDrawable oldBitmap = null;
        
        // Only a view tagged under requestCodeFirst has its old bitmap recycled; images set
        // without the tag are left alone.
        if (imageView.getTag(R.id.requestCodeFirst) != null)
        {
            oldBitmap = (BitmapDrawable)imageView.getDrawable();
        }
        
        Drawable img = null;
    	
    	if (BitmapType != 3)
    	{
	        // Modes 0 and 1 get the list placeholder, 3 and 4 the detail one, and 5 the banner one
	        // for the current orientation. Any other mode leaves img null, which clears the view.
	        switch (layoutMode)
	        {
	        	case 0:
	        	case 1:
	        		img = context.getResources().getDrawable(R.drawable.list_default_video);
	        		
	        		break;
	        	case 3:
	        	case 4:
	        	    img = context.getResources().getDrawable(R.drawable.detail_default_video);
	        	    
	        	    break;
	        	case 5:
	        		if (isLandscape(context))
	        		{
	        			img = context.getResources().getDrawable(R.drawable.banner_default_landscape_video);
	        		
	        		}
	        		else
	        		{
	        			img = context.getResources().getDrawable(R.drawable.banner_default_video);
	        		
	        		}
	        		
	        	    break; 	
	        	default:
	        	    break;
	        }
	        
	        imageView.setImageDrawable(img);
    	}
    	
        // Recycling happens after the new drawable is set, so the view no longer draws the bitmap
        // being recycled.
        if (oldBitmap != null)
        {
            try
            {
                oldBitmap.getBitmap().recycle();
            }
            catch (Exception e)
            {
                logError("EGVideoAPP", "Utils - setDefaultImage - Exception - " + e.getMessage());
            }
        }
        
        // Clearing the tag keeps a later call from recycling the placeholder.
        imageView.setTag(R.id.requestCodeFirst, null);
    }
    
    public static String findPricingValue(ArrayList list, String str)
    {
        // No break, so the displayPrice of the last entry with the code is returned, or null when
        // none matches. Elements must be PricingTypeList.
        String returnResult = null;

        for (CommonStructure.PricingTypeList item : (ArrayList<CommonStructure.PricingTypeList>)list)
        {
            if (item.pricingTypeCode.equals(str))
            {
                returnResult = item.displayPrice;
            }
        }
        
        return returnResult;
    }

    public static String findPricingNonEmptyValue(ArrayList list, String str) {
        // Returns the label, not the displayed price, unlike findPricingValue.
        String returnResult = null;

        for (CommonStructure.PricingTypeList item : (ArrayList<CommonStructure.PricingTypeList>) list) {
            // first item of the given type whose value is not empty or null
            if (item.pricingTypeCode.equals(str) && item.label != null
                    && item.label.length() > 0) {
                returnResult = item.label;
                break;
            }
        }

        return returnResult;
    }

    public static int getFormatCategory(Context context, ArrayList list)
    {
        // Same groups and results as the one-argument getFormatCategory, but a null list throws
        // here instead of giving -1; an empty list gives -1.
        int returnvalue = -1;
        boolean present_SD = false;
        boolean present_HD = false;

        for (CommonStructure.FormatList format : (ArrayList<CommonStructure.FormatList>) list)
        {
            if ("01".equals(format.typeCode) ||
                    "04".equals(format.typeCode) ||
                    "11".equals(format.typeCode) ||
                    "21".equals(format.typeCode) ||
                    "22".equals(format.typeCode) ||
                    "23".equals(format.typeCode) ||
                    "07".equals(format.typeCode) ||
                    "07".equals(format.typeCode) ||
                    "14".equals(format.typeCode) ||
                    "24".equals(format.typeCode) ||
                    "25".equals(format.typeCode)) {
                present_HD = true;
            }

            if ("02".equals(format.typeCode) ||
                    "05".equals(format.typeCode) ||
                    "12".equals(format.typeCode) ||
                    "08".equals(format.typeCode) ||
                    "15".equals(format.typeCode)) {
                present_SD = true;
            }
        }

        if (present_HD && present_SD)
        {
            returnvalue = 1;
        }
        else if (present_HD && present_SD == false)
        {
            returnvalue = 2;
        }
        else if (present_HD == false && present_SD)
        {
            returnvalue = 3;
        }
        
        return returnvalue;
    }
    
    public static boolean containsFormatCode(ArrayList list, String str)
    {
        // Exact string match on typeCode, so "1" does not match "01"; the numeric-parsing helpers
        // further down treat them alike.
        for (CommonStructure.FormatList format : (ArrayList<CommonStructure.FormatList>) list)
        {
            if (format.typeCode.equals(str))
            {
                return true;
            }
        }

        return false;
    }
    
    public static boolean hasPlayableFormat(Context context, ArrayList fmtList)
    {
        // True as soon as any format carries 01, 04, 11, 21, 22 or 23. The other HD codes (07, 14,
        // 24, 25) and every SD code don't count here.
        for (CommonStructure.FormatList format : (ArrayList<CommonStructure.FormatList>) fmtList)
        {
            if ("01".equals(format.typeCode) ||
                    "04".equals(format.typeCode) ||
                    "11".equals(format.typeCode) ||
                    "21".equals(format.typeCode) ||
                    "22".equals(format.typeCode) ||
                    "23".equals(format.typeCode))
            {
                return true;
            }
        }
        
        return false;
    }

	public static SpannableStringBuilder buildSearchLinks(final Context context, String str, final String product_type_code, final String search_type, final int store_mode)
	{
		// Turns a list of names into one link per name, joined by ", "; tapping a name opens
		// StoreSearch with it as the keyword. A null or empty string gives an empty builder.
		int in = 0;
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		
		if (str == null || str.length() < 1)
		{
			str = "";
			spannableStringBuilder.append(str);
		}
		else
		{
			// Separators are tried in the order "; ", ", ", ";" and ",", and the first that yields
			// more than one token wins. "A; B" gives A and B, but "A, B; C" splits on "; " into
			// "A, B" and C.
			String[] tokens = str.split("; ");
			String subStr;
			
			if (tokens.length == 1)
			{
			    tokens = str.split(", ");
			}
			
			if (tokens.length == 1)
			{
			    tokens = str.split(";");
			}
			
			if (tokens.length == 1)
			{
			    tokens = str.split(",");
			}
			
			subStr = ", ";
			
			for (int i=0; i < tokens.length; i++)
			{
				in = in + tokens[i].length();
				String ss;
				
				if (i >= (tokens.length-1))
				{
					ss = tokens[i];
				}
				else
				{
					ss = tokens[i] + subStr;
				}
				
				SpannableString spanString = new SpannableString(ss);
			    // The span's URL is the name itself, which onClick reads back with getURL() as the
			    // search keyword. The span covers only the name, so the ", " after it is not
			    // clickable.
			    spanString.setSpan(new URLSpan(tokens[i]) {
			    	@Override
			    	public void onClick(View view) 
			    	{
			    		 //[Start] If rapid click start, return
			        	if (isRapidClick()) return;
			        	//[End] If rapid click start, return
			        		
			    		Bundle bundle = new Bundle();
		                bundle.putString("product_type_code", product_type_code);
		                bundle.putString("sort", "06");
		                // Sort "06" and search_by 1 are passed as fixed values.
		                bundle.putString("keyword", getURL());
		                bundle.putString("search_type", search_type);
		                bundle.putInt("search_by", 1);
		                
		                // store_mode 1 searches store type 1; any other mode searches type 2.
		                if(store_mode == 1) 
		                {
		                	bundle.putInt("store_type", 1);
		                }
		                else
		                {
		                	bundle.putInt("store_type", 2);
		                }

		                Intent intent = new Intent(context, StoreSearch.class);
		                intent.putExtras(bundle);
		                // CLEAR_TOP with SINGLE_TOP brings an existing StoreSearch in the task to
		                // the top, closing screens above it. The existing screen receives the new
		                // extras instead of another copy being started.
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                
		                context.startActivity(intent);
			    	}
			    }, 
			    0, tokens[i].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			    
			  
			    in = in + subStr.length();
			    spannableStringBuilder.append(spanString);
			}
		}
		
		return spannableStringBuilder;
	}
	
    public static String getFirstThreeNames(String names) {
        // Normalizes separators with replaceSeparators and keeps at most the first three names,
        // joined by ", ": "A; B/C: D" becomes "A, B, C, D" and then "A, B, C". A null input
        // throws; an empty one gives "".
        String formatname = "";
        formatname = replaceSeparators(names);

        String[] nameStr = formatname.split(", ");

        int max_count = 3;
        int count = 3;
        if (nameStr.length <= 3) {
            count = nameStr.length;
        } else {
            count = max_count;
        }

        String result = null;
        for (int i = 0; i < count; i++) {
            if (result == null) {
                result = nameStr[i];
            } else {
                result = result + ", " + nameStr[i];
            }
        }

        return result;
    }

	public static void setLinkText(final Context ctx, EgTextView textView, final String links, final String product_type_code, final String search_type, final int store_mode, int textColorResId)
	{
		// Fills the text view with the search links and makes them clickable through
		// LinkMovementMethod.
		textView.setText(buildSearchLinks(ctx, links, product_type_code, search_type, store_mode));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(false);
		// Consumes long presses so they don't reach the default text handling.
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		// The view's own click only calls isRapidClick. A click that isn't rapid updates the
		// shared lastClickTime, which the link handlers also test.
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 //[Start] If rapid click start, return
	        	if (isRapidClick()) return;
	        	//[End] If rapid click start, return
			}
		});
		
		// A transparent highlight hides the press highlight on links.
		textView.setHighlightColor(ctx.getResources().getColor(R.color.transparent));
		// The int is passed to setLinkTextColor as a color value, not looked up as a resource.
		textView.setLinkTextColor(textColorResId);
	}	
	
	public static String formatYear(Context context, String str)
	{
        // Returns only the year as text. An unparseable string leaves the Calendar at the current
        // time, so the current year is returned.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        java.util.Date parsedTime = null;

        Calendar cal = Calendar.getInstance();
        try
        {
            parsedTime = dateFormat.parse(str);

            cal.setTime(parsedTime);

        }
        catch (ParseException e)
        {
            logInfo("EGVideoDEBUG", "Date ParseException");
        }

        return String.format("%d", cal.get(Calendar.YEAR));
	}
	
	public static String formatDateTime(Context context, String str)
	{
        // A full "yyyy-MM-dd HH:mm:ss" value gives the device's date and time formats joined by a
        // space. A bare "yyyy-MM-dd" is retried at 00:00:00 and gives the date alone, and anything
        // else is returned unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String detailDate = null;
        java.util.Date parsedTime = null;

        try
        {
            parsedTime = dateFormat.parse(str);
        }
        catch (ParseException e)
        {
            String dayStart = String.format("%s 00:00:00", str);

            try
            {
                parsedTime = dateFormat.parse(dayStart);
                detailDate = DateFormat.getDateFormat(context).format(parsedTime);
            }
            catch (ParseException e2)
            {
                return str;
            }
            return detailDate;
        }

        java.text.DateFormat dateFormatObject = DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormatObject = DateFormat.getTimeFormat(context);

        String date = dateFormatObject.format(parsedTime) + " " + timeFormatObject.format(parsedTime);
        
        detailDate = date;

        return detailDate;
	}
	
	public static String formatDate(Context context, String str)
	{
        // Date-only output in the device's date format, with the same "00:00:00" retry for a bare
        // date as formatDateTime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String detailDate = null;
        java.util.Date parsedTime = null;

        try
        {
            parsedTime = dateFormat.parse(str);
        }
        catch (ParseException e)
        {
            String dayStart = String.format("%s 00:00:00", str);

            try
            {
                parsedTime = dateFormat.parse(dayStart);
                detailDate = DateFormat.getDateFormat(context).format(parsedTime);
            }
            catch (ParseException e2)
            {
                return str;
            }
            return detailDate;
        }

        detailDate = DateFormat.getDateFormat(context).format(parsedTime);
        
        return detailDate;
	}
	
    public static String formatDateOrTime(Context context, String str)
    {
        // Expects compact "yyyyMMddHHmmss" or "yyyyMMdd". Unparseable text is returned unchanged,
        // and a null string throws at length().
        String detailDate = null;
        java.util.Date parsedTime = null;

        // longer values carry a time part as well
        if (str.length() > 8)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

            try
            {
                parsedTime = dateFormat.parse(str);
            }
            catch (ParseException e)
            {
                return str;
            }

            java.text.DateFormat dateFormatObject = DateFormat.getDateFormat(context);
            java.text.DateFormat timeFormatObject = DateFormat.getTimeFormat(context);

            String date = dateFormatObject.format(parsedTime) + " " + timeFormatObject.format(parsedTime);
            
            detailDate = date;
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            try
            {
                parsedTime = dateFormat.parse(str);
            }
            catch (ParseException e)
            {
                return str;
            }

            detailDate = DateFormat.getDateFormat(context).format(parsedTime);
        }

        return detailDate;
    }
    
    public static String formatFileSize(Context context, long size)
    {
        String result = null;
        // The unit is chosen by the length of the one-decimal text: up to 5 characters stays KB,
        // then MB, then GB with two decimals. Example: 5,000,000 bytes is 4882.8 KB, six
        // characters, so it becomes 4.8 MB. The largest KB value shown is therefore 999.9.
        String sizeString = String.format("%.1f", size / 1024.0);

        if (sizeString.length() > 5)
        {
            sizeString = String.format("%.1f", size / (1024.0 * 1024.0));

            if (sizeString.length() > 5)
            {
                sizeString = String.format("%.2f %s", size / (1024.0 * 1024.0 * 1024.0), context.getText(R.string.gigabyte));
                result = sizeString;
            }
            else
            {
                result = String.format("%s %s", sizeString, context.getText(R.string.mb));
            }
        }
        else
        {
            result = String.format("%s %s", sizeString, context.getText(R.string.kilobyte));
        }

        return result;
    }
    
    public static int getLayoutMode(Context ctx, int pathId)
    {
        // Path ids 0 and 3 give 2 whatever the screen type. Ids 1 and 4 to 6 give 0 on screen
        // types up to 6, including unknown -1, and 1 above. Id 2 gives 1 and any other id 0.
        // setDefaultImage takes these values as layoutMode.
        int layoutMode = 2;
        switch (pathId)
        {
        case 0:
        case 3:
            if (CommonUtil.getDeviceScreenType(ctx) <= 6)
                layoutMode = 2;
            else
                layoutMode = 2;
            break;
        case 1:
        case 4:
        case 5:
        case 6:
            if (CommonUtil.getDeviceScreenType(ctx) <= 6)
                layoutMode = 0;
            else
                layoutMode = 1;
            break;
        case 2:
            layoutMode = 1;
            break;
        default:
            layoutMode = 0;
            break;
        }

        return layoutMode;
    }

    
    public static String convertPosterSize(Context context, String url, int thumbSize)
    {
        // Rewrites the size marker in a poster URL: new-backend URLs use "_s_", "_m_", "_l_" and
        // old ones "_s", "_m", "_l". The marker is first normalized to small, then thumbSize 0
        // keeps small, 1 picks medium and any other value large. Example: "p_l_1.jpg" with size 1
        // becomes "p_s_1.jpg" and then "p_m_1.jpg".
        String newUrl = "";

        if (ServiceSettings.getInstance(context).isNewBackend())
        {
            if (url.contains("_m_"))
            {
                newUrl = url.replace("_m_", "_s_");
            }
            else if (url.contains("_l_"))
            {
                newUrl = url.replace("_l_", "_s_");
            }
            else
            {
                newUrl = url;
            }

            switch (thumbSize)
            {
            case 0:
                break;
            case 1:
                newUrl = newUrl.replace("_s_", "_m_");
                break;
            default:
                newUrl = newUrl.replace("_s_", "_l_");
                break;
            }
        }
        else
        {
            if (url.contains("_m"))
            {
                newUrl = url.replace("_m", "_s");
            }
            else if (url.contains("_l"))
            {
                newUrl = url.replace("_l", "_s");
            }
            else
            {
                newUrl = url;
            }

            switch (thumbSize)
            {
            case 0:
                break;
            case 1:
                newUrl = newUrl.replace("_s", "_m");
                break;
            default:
                newUrl = newUrl.replace("_s", "_l");
                break;
            }
        }

        return newUrl;
    }
    
    public static CommonStructure.PricingTypeList findPricingType(ArrayList list, String prcTypCd)
    {
        // First entry whose pricingTypeCode equals prcTypCd, or null; every element must be a
        // PricingTypeList. The pricing lookups below build on it.
        CommonStructure.PricingTypeList rslt = null;

        for (int i = 0; i < list.size(); i++)
        {
            if (((CommonStructure.PricingTypeList)list.get(i)).pricingTypeCode.equals(prcTypCd))
            {
                rslt = (CommonStructure.PricingTypeList)list.get(i);
                break;
            }
        }

        return rslt;
    }
    
    /**
     * Returns the original display price only when price and discountPrice differ and it is
     * non-empty. Otherwise, including for a null item, it returns null.
     */
    public static String getPricingLabel(CommonStructure.PricingTypeList pricingTypeItem)
    {
    	String rslt = null;
        
    	if (pricingTypeItem != null && pricingTypeItem.price != pricingTypeItem.discountPrice &&
        		pricingTypeItem.originDisplayPrice != null && pricingTypeItem.originDisplayPrice.length() > 0)
        {
    		rslt = pricingTypeItem.originDisplayPrice;
        }
    	
    	return rslt;
    }
    
    public static String getDiscountPercent(String msrPrc, String sysPrc)
    {
        // Gives the sale price as a percentage of the list price, not the saving: list "10.00" and
        // sale "7.50" give "(75%)". Equal strings, a null argument or a zero price give null, and
        // non-numeric text throws NumberFormatException.
        String rslt = null;
        
        if (msrPrc != null && 
        		(sysPrc != null && msrPrc.equals(sysPrc) == false))
		{
        	double dMsrPrc = Double.parseDouble(msrPrc);
        	double dSysPrc = Double.parseDouble(sysPrc);
        	
        	if (!(dSysPrc == 0 || dMsrPrc == 0))
        	{
        		rslt = "(" + Integer.toString((int)(dSysPrc * 100 / dMsrPrc)) + "%)";
        	}
        }
    	
        return rslt;
    }
    
    /**
     * Type 0 uses the buy prices and type 1 the rent prices. The suffix is the original display
     * price in brackets when price and discounted price differ and it is non-empty. Any other type gives null.
     */
    public static String getContentsSuffix(CommonStructure.ContentsList contentsItem, int prcTypCd)
    {
    	String rslt = null;
        
    	if (prcTypCd == 0)
    	{
    		// Prices are compared as strings, so "1.0" and "1.00" count as different.
    		String buyPrc = contentsItem.episodePriceBuy;
    		String altBuyPrc = contentsItem.episodeDiscountedPriceBuy;
    		
    		if (buyPrc != null && 
    				(altBuyPrc != null && buyPrc.equals(altBuyPrc) == false) &&
    						contentsItem.episodeOriginDisplayPriceBuy != null && contentsItem.episodeOriginDisplayPriceBuy.length() > 0)
            {
        		rslt = "(" + contentsItem.episodeOriginDisplayPriceBuy + ")";
            }
    		
    	}
    	else if (prcTypCd == 1)
    	{
    		String rntPrc = contentsItem.episodePriceRent;
    		String altRntPrc = contentsItem.episodeDiscountedPriceRent;
    		
    		if (rntPrc != null && 
    				(altRntPrc != null && rntPrc.equals(altRntPrc) == false) &&
    						contentsItem.episodeOriginDisplayPriceRent != null && contentsItem.episodeOriginDisplayPriceRent.length() > 0)
            {
        		rslt = "(" + contentsItem.episodeOriginDisplayPriceRent + ")";
            }
    	}
    	
    	return rslt;
    }

    public static String formatHours(Context context, int hours)
    {
    	// Multiplies by 24, so the argument is a count of days: 3 gives "72 <hours>"; 0 or less
    	// shows 24.
    	String dst = null;
        
    	if (hours > 0)
    	{
    		dst = String.format("%d %s", hours*24, context.getText(R.string.hours));
    	}
    	else
    	{
    		dst = String.format("%d %s", 24, context.getText(R.string.hours));
    	}

        return dst;
    }
    
    public static String formatRemainingTime(Context context, String src, int rentHours)
    {
        // Shows the hours and minutes left before src, using the device clock corrected by
        // getServerTimeOffset. Null, unparseable or past dates give "". Example: 9,040 s left with
        // rentHours 2 gives 2 hours, then (9,040 mod 3,600) / 60 = 30 minutes.
        final java.text.SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endData = null;
        String timeString = "";

        if (src == null)
        {
            timeString = "";
        }
        else
        {
            // expireDate 예외처리
            try
            {
                endData = fmt.parse(src);
            }
            catch (java.text.ParseException e)
            {
                return timeString;
            }

            Date currentData = new Date();

            // currentTime is the server-corrected clock in the same shifted frame as the parsed
            // expiry.
            long currentTime = CommonUtil.getLocalTimeMillis() + CommonUtil.getServerTimeOffset(context);
            long expireDate = endData.getTime();

            long remainedSeconds = (expireDate - currentTime) / 1000;

            if (remainedSeconds < 0)
            {
                timeString = "";
            }
            else
            {
                // Hours are floored, and under one hour the hour part is omitted entirely.
                long remainHours = remainedSeconds / 3600;
                if(remainHours > 0)
                {
                    timeString = Long.toString(remainHours);

                    if(remainHours > 1)
                    {
                        timeString += " " + context.getText(R.string.hours).toString();
                    }
                    else
                    {
                        timeString += " " + context.getText(R.string.hour).toString();
                    }
                    timeString += " ";
                }

                if( remainHours >= (rentHours*24) ) // beyond the rental period, shows zero minutes
                {
                    timeString += "0 " + context.getText(R.string.sv_minute).toString();
                }
                else
                {
                    long min = (remainedSeconds % 3600) / 60;
                    // Rounds a remainder of 0 or 1 minute up to 1, so the last minute before
                    // expiry still shows 1.
                    if( min <= 1 )
                    {
                        min = 1;
                    }
                    timeString += (min + " " + context.getText(R.string.sv_minute).toString());
                }
            }
        }

        return timeString;
    }
    
    public static void clearContentsCache(Context context, boolean toast)
    {
    	String eglogPath = "";
        
    	String dir_path = getStoragePath(0);
    	
    	if (dir_path != null)
    	{
    		eglogPath = dir_path + getAppFolderName() + "contents/";
    	}
        
        File file = new File(eglogPath);
       	if (file.exists() && file.isDirectory())
       	{
       		for (File subFile : file.listFiles())
           	{
                if(subFile.isDirectory())
                {
                   	deleteFilesAndRecords(subFile.getPath(), context);
                }
           	}
       	}
        
        if (checkSDCardMountStatus() >= 2)
        {
        	eglogPath = getStoragePath(1) + getAppFolderName() + "contents/";
            file = new File(eglogPath);
           	if (file.exists() && file.isDirectory())
           	{
            	for (File subFile : file.listFiles())
	        	{
                    if(subFile.isDirectory())
                    {
                    	deleteFilesAndRecords(subFile.getPath(), context);
                    }
            	}
           	}
        }
        
    	if (toast) PopupDialog.showToast(context, context.getText(R.string.sv_delete_complete), Toast.LENGTH_SHORT);
    }
    
    public static String formatRemainingDays(Context context, String src)
    {
        final java.text.SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endData = null;
        String timeString = "";

        if (src == null)
        {
            timeString = "";
        }
        else
        {
            // expireDate 예외처리
            try
            {
                endData = fmt.parse(src);
            }
            catch (java.text.ParseException e)
            {
                return timeString;
            }

            Date currentData = new Date();

            long currentTime = CommonUtil.getLocalTimeMillis() + CommonUtil.getServerTimeOffset(context);
            long expireDate = endData.getTime();

            long remainedSeconds = (expireDate - currentTime) / 1000;

            if (remainedSeconds < 0)
            {
                timeString = "";
            }
            else
            {
                long remainDays = remainedSeconds / (3600 * 24);
                if (remainDays > 0)
                {
                    timeString = Long.toString(remainDays);
                    if (remainDays > 1)
                    {
                        timeString += context.getText(R.string.days).toString();
                    }
                    else
                    {
                        timeString += context.getText(R.string.day).toString();
                    }
                }
                else
                {
                    timeString = "";
                    long remainHours = (remainedSeconds % (3600 * 24)) / 3600;
                    if( remainHours > 0 )
                    {
                        timeString += Long.toString(remainHours);
                        if (remainHours > 1)
                        {
                            timeString += context.getText(R.string.hours).toString();
                        }
                        else
                        {
                            timeString += context.getText(R.string.hour).toString();
                        }
                        timeString += " ";
                    }
                    long min = ((remainedSeconds % (3600 * 24)) % 3600) / 60;
                    if( min <= 1 )
                    {
                        min = 1;
                    }
                    timeString += (min + context.getText(R.string.sv_minute).toString());
                }
            }
        }

        return timeString;
    }
	
	private static String getLocaleCode(Context ctx)
	{
		String lc = "en_US";
		
		if(ctx != null)
		{
			lc = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			
		        if("zh".equals(lc))
		        {
		            if("HK".equals(country))
		            {
		                lc = "zh_HK";
		            }
		            else if("TW".equals(country))
		            {
		                lc = "zh_TW";
		            }
		            else
		            {
		                lc = "zh_CN";
		            }
		        }
		        else if("en".equals(lc))
		        {
		            if("GB".equals(country))
		            {
		            	lc = "en_GB";
		            }
		            else 
		            {
		            	lc = "en_US";
		            }
		
		        }
		        else if("fr".equals(lc))
		        {
		            if("CA".equals(country))
		            {
		            	lc = "fr_CA";
		            }
		            else
		            {
		            	lc = "fr_FR";
		            }
		        }
		        else if("pt".equals(lc))
		        {
		            if("BR".equals(country))
		            {
		            	lc = "pt_BR";
		            }
		            else
		            {
		            	lc = "pt_PT";
		            }
		
		        }
		        else if("es".equals(lc))
		        {
		            if("US".equals(country))
		            {
		            	lc = "es_US";
		            }
		            else
		            {
		            	lc = "es_ES";
		            }
		        }
		        else if("ar".equals(lc))
		        {
		        	lc = "ar_AE";
		        }
		}
		
		return lc;
	}
	
    public static void openSupportPage(Context ctx)
    {
        String url = "";

        String pcgName = ctx.getPackageName();
        String version = "";
        PackageManager pm = ctx.getPackageManager();
        String model = Build.MODEL.toString();
        model = applyReplacements(model);
        
        try
        {
            PackageInfo info = pm.getPackageInfo(pcgName, 0);
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	logError("EGVideoAPP", e.getMessage());
            version = "";
        }

        catch (Exception e)
        {
        	logError("EGVideoAPP", e.getMessage());
            version = "";
        }

        url = (getPhoneOrTabletStyle(ctx) == 1 ? "https://help.support.example/csweb/auth/gosupport.do"
                : "https://help.support.example/csmobile/auth/gosupport.do") + "?serviceCd=everglades";
        url += ("&_common_country=" + ServiceSettings.getInstance(ctx).getCountryCode());
        url += ("&_common_lang=" + getLocaleCode(ctx));
        
        try
        {
        	String encoded = URLEncoder.encode("/link/link.do", "UTF-8");
        	url += ("&targetUrl=" + encoded);
        }
        catch (UnsupportedEncodingException e)
        {
			e.printStackTrace();
		}
        url += "&chnlCd=odc";
        url += ("&mcc=" + ServiceSettings.getInstance(ctx).getRequestMcc());
        url += ("&email=" + getSamsungAccountName(ctx));
        url += ("&mnc=" + ServiceSettings.getInstance(ctx).getRequestMnc());
        url += ("&dvcModelCd=" + model);
        url = url + "&odcVersion=Everglades" + version;
        openInSamsungBrowser(ctx, url);
    }
	
    public static int getAppEnabledState (Context context, String pkgName)
    {
        int flag = 0;
        PackageManager pm = context.getPackageManager();

        try
        {
            ApplicationInfo installedPackageInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            //To check whether this application is enabled or not
            if (installedPackageInfo.enabled == false)
            {
                /* application disabled */
                flag = 3;
            }
            else
            {
                /*application enabled */
                flag = 1;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            //application not installed
        	logError("EGVideoAPP", e.getMessage());
        }
        
        return flag;
    }




    // ═══════════════════════════════════════════════════════════════
    //  Public API: Payment
    // ═══════════════════════════════════════════════════════════════

    public static void logPaymentData(UnifiedPaymentData paymentData) {
        logInfo("EGVideoDEBUG", "appServiceID = " + paymentData.appServiceID);
        logInfo("EGVideoDEBUG", "storeRequestID = " + paymentData.storeRequestID);
        logInfo("EGVideoDEBUG", "timeOffset = " + paymentData.timeOffset);
        logInfo("EGVideoDEBUG", "productInfo.totalAmount = " + paymentData.productInfo.totalAmount);
        logInfo("EGVideoDEBUG", "productInfo.tax = " + paymentData.productInfo.tax);
        logInfo("EGVideoDEBUG", "productInfo.taxIncluded = " + paymentData.productInfo.taxIncluded);
        logInfo("EGVideoDEBUG", "productInfo.currency = " + paymentData.productInfo.currency);
        for (int i = 0; i < paymentData.productInfo.detailProductInfos.length; i++) {
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].parentProductID = " + paymentData.productInfo.detailProductInfos[i].parentProductID);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].productID = " + paymentData.productInfo.detailProductInfos[i].productID);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].productName = " + paymentData.productInfo.detailProductInfos[i].productName);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].optional1 = " + paymentData.productInfo.detailProductInfos[i].optional1);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].optional2 = " + paymentData.productInfo.detailProductInfos[i].optional2);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].amount = " + paymentData.productInfo.detailProductInfos[i].amount);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].tax = " + paymentData.productInfo.detailProductInfos[i].tax);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].pricingTypeCode = " + paymentData.productInfo.detailProductInfos[i].pricingTypeCode);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].subscriptionDate = " + paymentData.productInfo.detailProductInfos[i].subscriptionDate);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].promotionYN = " + paymentData.productInfo.detailProductInfos[i].promotionYN);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].promotionID = " + paymentData.productInfo.detailProductInfos[i].promotionID);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].reRentalYN = " + paymentData.productInfo.detailProductInfos[i].reRentalYN);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].taxFreeYN = " + paymentData.productInfo.detailProductInfos[i].taxFreeYN);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].validityPeriod = " + paymentData.productInfo.detailProductInfos[i].validityPeriod);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].thumbnailImageURL.mdpi = " + paymentData.productInfo.detailProductInfos[i].thumbnailImageURL.mdpi);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].thumbnailImageURL.xhdpi = " + paymentData.productInfo.detailProductInfos[i].thumbnailImageURL.xhdpi);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].thumbnailImageURL.xxhdpi = " + paymentData.productInfo.detailProductInfos[i].thumbnailImageURL.xxhdpi);
        }
        logInfo("EGVideoDEBUG", "userInfo.userID = " + paymentData.userInfo.userID);
        logInfo("EGVideoDEBUG", "userInfo.userName = " + paymentData.userInfo.userName);
        logInfo("EGVideoDEBUG", "userInfo.userEmail = " + paymentData.userInfo.userEmail);
        // The access token itself is never written to the log.
        logInfo("EGVideoDEBUG", "userInfo.accessToken = " + (paymentData.userInfo.accessToken == null ? "null" : "***"));
        logInfo("EGVideoDEBUG", "billingServerInfo.serviceType = " + paymentData.billingServerInfo.serviceType);
        logInfo("EGVideoDEBUG", "billingServerInfo.upServerUrl = " + paymentData.billingServerInfo.upServerURL);
        logInfo("EGVideoDEBUG", "serviceStoreInfo.country = " + paymentData.serviceStoreInfo.country);
        logInfo("EGVideoDEBUG", "serviceStoreInfo.telNoForCS = " + paymentData.serviceStoreInfo.telNoForCS);
        logInfo("EGVideoDEBUG", "serviceStoreInfo.serviceURL = " + paymentData.serviceStoreInfo.serviceURL);
        if (paymentData.serviceStoreInfo.billingInterfaceURL != null) {
            logInfo("EGVideoDEBUG", "serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = " + paymentData.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL);
            logInfo("EGVideoDEBUG", "serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = " + paymentData.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL);
            logInfo("EGVideoDEBUG", "serviceStoreInfo.billingInterfaceURL.requestOrderURL = " + paymentData.serviceStoreInfo.billingInterfaceURL.requestOrderURL);
            logInfo("EGVideoDEBUG", "serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = " + paymentData.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL);
        }
        logInfo("EGVideoDEBUG", "deviceInfo.shopID = " + paymentData.deviceInfo.shopID);
        logInfo("EGVideoDEBUG", "deviceInfo.channelID = " + paymentData.deviceInfo.channelID);
        logInfo("EGVideoDEBUG", "deviceInfo.deviceID = " + paymentData.deviceInfo.deviceID);
        logInfo("EGVideoDEBUG", "deviceInfo.deviceUID = " + paymentData.deviceInfo.deviceUID);
        logInfo("EGVideoDEBUG", "deviceInfo.displayType = " + paymentData.deviceInfo.displayType);
        logInfo("EGVideoDEBUG", "deviceInfo.language = " + paymentData.deviceInfo.language);
        logInfo("EGVideoDEBUG", "deviceInfo.mnc = " + paymentData.deviceInfo.mnc);
        logInfo("EGVideoDEBUG", "deviceInfo.mcc = " + paymentData.deviceInfo.mcc);
        logInfo("EGVideoDEBUG", "deviceInfo.csc = " + paymentData.deviceInfo.csc);
        logInfo("EGVideoDEBUG", "deviceInfo.usimType = " + paymentData.deviceInfo.usimType);
        logInfo("EGVideoDEBUG", "deviceInfo.msisdn = " + paymentData.deviceInfo.msisdn);
        logInfo("EGVideoDEBUG", "deviceInfo.osVersion = " + paymentData.deviceInfo.osVersion);
        logInfo("EGVideoDEBUG", "deviceInfo.appVersion = " + paymentData.deviceInfo.appVersion);
        logInfo("EGVideoDEBUG", "deviceInfo.userAgent = " + paymentData.deviceInfo.userAgent);
        logInfo("EGVideoDEBUG", "paymentInfo.paymentType = " + paymentData.paymentInfo.paymentType);
        logInfo("EGVideoDEBUG", "paymentInfo.offer = " + paymentData.paymentInfo.offerType);
        logInfo("EGVideoDEBUG", "paymentData.paymentInfo.exceptionPaymentMethods = " + paymentData.paymentInfo.exceptionPaymentMethods);
        logInfo("EGVideoDEBUG", "signatureInfo.timeStamp = " + paymentData.signatureInfo.timeStamp);
        logInfo("EGVideoDEBUG", "signatureInfo.baseString = " + paymentData.signatureInfo.baseString);
        logInfo("EGVideoDEBUG", "signatureInfo.signature = " + paymentData.signatureInfo.signature);
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: String Utilities
    // ═══════════════════════════════════════════════════════════════

    /**
     * Replaces every configured pattern in the input string with the configured replacement text;
     * without configured patterns the input itself is used as the pattern.
     * If the replacement text is empty, the input is returned unchanged.
     */
    public static String applyReplacements(String input) {
        if (!AppConfig.replacementText.equals("")) {
            if (AppConfig.replacementPatterns != null) {
                for (int i = 0; i < AppConfig.replacementPatterns.length; i++) {
                    input = input.replaceAll(AppConfig.replacementPatterns[i], AppConfig.replacementText);
                }
            } else {
                input = input.replaceAll(input, AppConfig.replacementText);
            }
        }
        return input;
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.length() <= 0;
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Format Category
    // ═══════════════════════════════════════════════════════════════

    /**
     * Returns 4 when formats of both groups are present, 2 when only the secondary group is present,
     * and 1 otherwise.
     */
    public static int getRatingCategory(Context context, String formatCode, ArrayList<CommonStructure.FormatList> formatList) {
        boolean hasPrimaryFormat = false;
        boolean hasSecondaryFormat = false;

        for (CommonStructure.FormatList fl : formatList) {
            if ("00".equals(formatCode)) {
                switch (Integer.parseInt(fl.typeCode)) {
                case 21:
                case 23:
                case 25:
                    hasPrimaryFormat = true;
                    break;
                case 22:
                case 24:
                    hasSecondaryFormat = true;
                    break;
                }
            } else if ("01".equals(formatCode)) {
                switch (Integer.parseInt(fl.typeCode)) {
                case 1:
                case 11:
                case 14:
                    hasPrimaryFormat = true;
                    break;
                case 4:
                case 7:
                    hasSecondaryFormat = true;
                    break;
                }
            } else if ("02".equals(formatCode)) {
                switch (Integer.parseInt(fl.typeCode)) {
                case 2:
                case 12:
                case 15:
                    hasPrimaryFormat = true;
                    break;
                case 5:
                case 8:
                    hasSecondaryFormat = true;
                    break;
                }
            } else if ("03".equals(formatCode)) {
                switch (Integer.parseInt(fl.typeCode)) {
                case 3:
                case 13:
                    hasPrimaryFormat = true;
                    break;
                case 6:
                    hasSecondaryFormat = true;
                    break;
                }
            }
        }

        if (hasPrimaryFormat && hasSecondaryFormat) {
            return 4;
        } else if (!hasPrimaryFormat && hasSecondaryFormat) {
            return 2;
        }
        return 1;
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Conversion Utilities
    // ═══════════════════════════════════════════════════════════════

    public static int getRentDays(Context context, ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode) {
        if (formatCode != null) {
            String priceType = "00".equals(formatCode)
                    || "01".equals(formatCode)
                            ? "02"
                            : "04";
            for (CommonStructure.PricingTypeList pt : pricingList) {
                if (pt.pricingTypeCode.equals(priceType)) {
                    return pt.rentDays;
                }
            }
        }
        return -1;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Pricing / Currency
    // ═══════════════════════════════════════════════════════════════

    public static boolean isFreePricing(ArrayList<CommonStructure.PricingTypeList> pricingList, String priceType) {
        double price = -1.0;
        for (CommonStructure.PricingTypeList pt : pricingList) {
            if (pt.pricingTypeCode.equals(priceType)) {
                price = pt.price;
            }
        }
        return price == 0.0;
    }

    public static CommonStructure.PricingTypeList findFreePricingType(ArrayList<CommonStructure.PricingTypeList> pricingList, String priceType) {
        for (CommonStructure.PricingTypeList pt : pricingList) {
            if (pt.pricingTypeCode.equals(priceType) && pt.price == 0.0) {
                return pt;
            }
        }
        return null;
    }

    public static CommonStructure.PricingTypeList findPricingTypeWithFallback(ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode) {
        CommonStructure.PricingTypeList result = null;
        if ("01".equals(formatCode) || "00".equals(formatCode)) {
            result = findFreePricingType(pricingList, "01");
            if (result == null) {
                result = findFreePricingType(pricingList, "02");
            }
        } else if ("02".equals(formatCode)) {
            result = findFreePricingType(pricingList, "03");
            if (result == null) {
                result = findFreePricingType(pricingList, "04");
            }
        } else if ("03".equals(formatCode)) {
            result = findFreePricingType(pricingList, "05");
            if (result == null) {
                result = findFreePricingType(pricingList, "06");
            }
        }
        return result;
    }

    public static CommonStructure.PricingTypeList findFreePricingTypeNoFallback(ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode) {
        CommonStructure.PricingTypeList result = null;
        if ("01".equals(formatCode) || "00".equals(formatCode)) {
            result = findFreePricingType(pricingList, "01");
        } else if ("02".equals(formatCode)) {
            result = findFreePricingType(pricingList, "03");
        } else if ("03".equals(formatCode)) {
            result = findFreePricingType(pricingList, "05");
        }
        return result;
    }

    public static CommonStructure.PricingTypeList findPricingTypeByIndex(ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode, int pricingIndex) {
        CommonStructure.PricingTypeList result = null;
        int type = pricingIndex;
        if (type != 0) {
            if (type == 1) {
                if ("01".equals(formatCode) || "00".equals(formatCode)) {
                    result = findPricingType(pricingList, "02");
                } else if ("02".equals(formatCode)) {
                    result = findPricingType(pricingList, "04");
                } else if ("03".equals(formatCode)) {
                    result = findPricingType(pricingList, "06");
                }
            }
        } else if ("01".equals(formatCode) || "00".equals(formatCode)) {
            result = findPricingType(pricingList, "01");
        } else if ("02".equals(formatCode)) {
            result = findPricingType(pricingList, "03");
        } else if ("03".equals(formatCode)) {
            result = findPricingType(pricingList, "05");
        }
        return result;
    }

    /** Rental days of the rent pricing for a format code (0 when the product has none). */
    public static int getRentalPeriod(Context context, ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode) {
        CommonStructure.PricingTypeList rent = findPricingTypeByIndex(pricingList, formatCode, 1);
        return rent == null ? 0 : rent.rentDays;
    }

    public static String formatPrice(Context context, double amount) {
        LibraryDatabase db = LibraryDatabase.getInstance(context);
        String currencySymbol = db.getCurrencySymbol();
        String locale = ServiceSettings.getExistingInstance().getLocale();
        String formattedPrice;
        if (locale == null) {
            String priceStr;
            if (currencySymbol == null) {
                currencySymbol = "";
            }
            String amountStr = String.format("%.2f", new Object[] { Double.valueOf(amount) });
            if (amountStr.length() >= 5) {
                int dotIndex = amountStr.indexOf(".");
                int commaIndex = amountStr.indexOf(",");
                if (dotIndex != -1) {
                    String intPart = amountStr.substring(0, dotIndex);
                    String fracPart = amountStr.substring(dotIndex, amountStr.length());
                    amountStr = new DecimalFormat("#,###").format(Double.parseDouble(intPart)) + fracPart;
                } else if (commaIndex != -1) {
                    String intPart = amountStr.substring(0, commaIndex);
                    String fracPart = amountStr.substring(commaIndex, amountStr.length());
                    amountStr = new DecimalFormat("#.###").format(Double.parseDouble(intPart)) + fracPart;
                } else {
                    amountStr = new DecimalFormat("#,###").format(Double.parseDouble(amountStr)) + ".00";
                }
            }
            switch (db.getCurrencyPosition()) {
                case 0:
                    priceStr = currencySymbol + amountStr;
                    break;
                case 1:
                    priceStr = amountStr + currencySymbol;
                    break;
                default:
                    priceStr = null;
                    break;
            }
            formattedPrice = priceStr;
        } else {
            String[] parts = locale.split("_");
            formattedPrice = NumberFormat.getCurrencyInstance(new Locale(parts[0], parts[1])).format(amount);
        }
        if (formattedPrice != null && isKorea()) {
            formattedPrice = formattedPrice.replace(".00", "");
        }
        return formattedPrice;
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Database / Content Status
    // ═══════════════════════════════════════════════════════════════

    public static void markDownloadable(Context context, LibraryDatabase db, int productId) {
        ContentValues values = new ContentValues();
        values.put("download_status", Integer.valueOf(-1));
        values.put("file_status", "Downloadable");
        values.put("current_download_size", (Integer) 0);
        values.put("resumePos", (Integer) 0);
        values.putNull("_data");
        values.putNull("video_attr_type_code");
        values.putNull("video_attr_type_code_2");
        db.updateLibraryWhere(values, "product_id='" + productId + "'");
    }

    public static boolean isTestService(Context context) {
        String shopId = ServiceSettings.getInstance(context).getShopId();
        return "1007".equals(shopId) || "2007".equals(shopId);
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Access / Parental Control Checks
    // ═══════════════════════════════════════════════════════════════

    public static boolean checkContentsAccess(Context context, CommonStructure.ContentsList contentItem, Handler handler) {
        return checkAgeRestriction(context, contentItem.ratingAge, contentItem.mpaaRating, null, null, handler);
    }

    public static boolean checkProductAccess(Context context, CommonStructure.Product productItem, Handler handler) {
        return checkAgeRestriction(context, productItem.ratingAge, productItem.mpaaRating, productItem.disclaimerConfirmYn, productItem.disclaimerConfirmMessage, handler);
    }

    public static boolean checkAgeRestriction(Context context, int ratingLimit, String ratingCode,
            String disclaimerFlag, String disclaimerMessage, Handler handler) {
        if (!isTestService(context)) {
            return true;
        }
        int userAge = ServiceSettings.getInstance(context).getRatingControlAge(context, ratingCode);
        int ratingLevel = ServiceSettings.getInstance(context).getRatingLevel();
        if (ratingLevel < ratingLimit && userAge <= ratingLimit) {
            PopupDialog.showAlertWithMessage(context,
                    context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.you_are_not_old_enough),
                    null);
            return false;
        } else if ("Y".equals(disclaimerFlag)) {
            PopupDialog.showDisclaimer(context, disclaimerMessage, handler);
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkParentalControl(Context context, int ratingLimit, String ratingCode) {
        if (ServiceSettings.getInstance(context).isPurchaseConditionMet()) {
            PopupDialog.showAlertWithMessage(context,
                    context.getResources().getText(R.string.blocked),
                    ServiceSettings.getInstance(context).getPurchaseConditionMessage(),
                    null);
            return false;
        }
        int userAge = ServiceSettings.getInstance(context).getRatingControlAge(context, ratingCode);
        int ratingLevel = ServiceSettings.getInstance(context).getRatingLevel();
        int blackListCheck = ServiceSettings.getInstance(context).getBlackListCheck();
        logInfo("EGVideoAPP", "blackListCheck == " + blackListCheck +
                " ratingLevel == " + ratingLevel +
                " ratingAge == " + ratingLimit +
                " ratingControlAge == " + userAge);
        if (blackListCheck == 1) {
            PopupDialog.showAlertWithMessage(context,
                    context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.blocked_comment),
                    null);
            return false;
        } else if (ratingLevel < ratingLimit && userAge <= ratingLimit) {
            PopupDialog.showAlertWithMessage(context,
                    context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.you_are_not_old_enough),
                    null);
            return false;
        } else {
            return true;
        }
    }

    public static void markStartTime() {
        lastCheckTime = System.currentTimeMillis();
        logInfo("EGVideoTimeStamp", "Video Main onCreate = 0 sec_video_plus");
    }

    public static void logElapsedTime(String label) {
        long elapsed = System.currentTimeMillis() - lastCheckTime;
        logInfo("EGVideoTimeStamp", label + " : " + elapsed + " sec_video_plus");
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Format Availability Checks
    // ═══════════════════════════════════════════════════════════════

    public static boolean hasAnyEnabledFormat(ArrayList<CommonStructure.FormatList> formatList) {
        for (CommonStructure.FormatList fl : formatList) {
            if ("Y".equals(fl.hevcYn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the highest-priority format group present for the given video type is enabled.
     */
    public static boolean hasEnabledFormat(ArrayList<CommonStructure.FormatList> formatList, String videoType) {
        boolean isEnabled = false;
        if (formatList != null) {
            boolean hasHD = false;
            boolean hasUHD = false;
            boolean hasSD = false;
            boolean isHDEnabled = false;
            boolean isUHDEnabled = false;
            boolean isSDEnabled = false;
            for (CommonStructure.FormatList fl : formatList) {
                if ("00".equals(videoType)) {
                    if ("25".equals(fl.typeCode) || "24".equals(fl.typeCode)) {
                        hasHD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isHDEnabled = true;
                        }
                    } else if ("23".equals(fl.typeCode) || "22".equals(fl.typeCode)) {
                        hasUHD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isUHDEnabled = true;
                        }
                    } else if ("00".equals(fl.typeCode)) {
                        hasSD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isSDEnabled = true;
                        }
                    }
                } else if ("01".equals(videoType)) {
                    if ("14".equals(fl.typeCode) || "07".equals(fl.typeCode)) {
                        hasHD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isHDEnabled = true;
                        }
                    } else if ("11".equals(fl.typeCode) || "04".equals(fl.typeCode)) {
                        hasUHD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isUHDEnabled = true;
                        }
                    } else if ("01".equals(fl.typeCode)) {
                        hasSD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isSDEnabled = true;
                        }
                    }
                } else if ("02".equals(videoType)) {
                    if ("15".equals(fl.typeCode) || "08".equals(fl.typeCode)) {
                        hasHD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isHDEnabled = true;
                        }
                    } else if ("12".equals(fl.typeCode) || "05".equals(fl.typeCode)) {
                        hasUHD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isUHDEnabled = true;
                        }
                    } else if ("02".equals(fl.typeCode)) {
                        hasSD = true;
                        if ("Y".equals(fl.hevcYn)) {
                            isSDEnabled = true;
                        }
                    }
                }
            }
            if (hasHD) {
                isEnabled = isHDEnabled;
            } else if (hasUHD) {
                isEnabled = isUHDEnabled;
            } else if (hasSD) {
                isEnabled = isSDEnabled;
            }
        }
        return isEnabled;
    }



    private static final String TAG = "EGVideoAPP";
    private static Typeface regularTypeface = null;

    public static boolean containsFormatCode2(
            ArrayList formatList, String formatType) {
        CommonStructure.FormatList format = null;
        Iterator iterator = formatList.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }

            format = (CommonStructure.FormatList) iterator.next();
            if ("00".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 21:
                    case 23:
                    case 25:
                        return true;
                }
            } else if ("01".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 1:
                    case 11:
                    case 14:
                        return true;
                }
            } else if ("02".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 2:
                    case 12:
                    case 15:
                        return true;
                }
            } else if ("03".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 3:
                    case 13:
                    case 16:
                        return true;
                }
            }

        } while (true);
        return false;

    }

    public static boolean isPricingMatched(ArrayList formatList, ArrayList pricingTypes, int purchaseType) {
        if (containsFormatCode2(formatList, "01")) {
            CommonStructure.PricingTypeList firstPricing = null;
            CommonStructure.PricingTypeList secondPricing = null;
            if (purchaseType == 0) {
                firstPricing = findPricingType(pricingTypes, "01");
                secondPricing = findPricingType(pricingTypes, "03");
            } else {
                firstPricing = findPricingType(pricingTypes, "02");
                secondPricing = findPricingType(pricingTypes, "04");
            }
            if (firstPricing == null || secondPricing == null || firstPricing.price != secondPricing.price) {
                return false;
            }
            return true;

        }
        return false;
    }

    public static boolean hasPremiumFormat(ArrayList formatList) {
        boolean found = false;
        for (Iterator iterator = formatList.iterator(); iterator.hasNext(); ) {
            CommonStructure.FormatList format = (CommonStructure.FormatList) iterator.next();
            if (Integer.parseInt(format.typeCode) == 21
                    || Integer.parseInt(format.typeCode) == 22
                    || Integer.parseInt(format.typeCode) == 23
                    || Integer.parseInt(format.typeCode) == 24
                    || Integer.parseInt(format.typeCode) == 25) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    public static int getFormatTier(String formatType, ArrayList formatList) {
        boolean foundTier1 = false;
        boolean foundTier3 = false;
        boolean foundTier5 = false;
        for (Iterator iterator = formatList.iterator(); iterator.hasNext(); ) {
            CommonStructure.FormatList format = (CommonStructure.FormatList) iterator.next();
            if ("00".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 21:
                        foundTier1 = true;
                        break;

                    case 23:
                        foundTier3 = true;
                        break;

                    case 25:
                        foundTier5 = true;
                        break;

                }
            } else if ("01".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 1:
                        foundTier1 = true;
                        break;

                    case 11:
                        foundTier3 = true;
                        break;

                    case 14:
                        foundTier5 = true;
                        break;

                }
            } else if ("02".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 2:
                        foundTier1 = true;
                        break;

                    case 12:
                        foundTier3 = true;
                        break;

                    case 15:
                        foundTier5 = true;
                        break;

                }
            } else if ("03".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 3:
                        foundTier1 = true;
                        break;

                    case 13:
                        foundTier3 = true;
                        break;

                    case 16:
                        foundTier5 = true;
                        break;

                }
            }
        }

        if (foundTier5)
            return 5;
        if (foundTier3)
            return 3;
        return 1;
    }
    
    public static int getFormatGroup(String formatType, ArrayList formatList) {
        boolean foundGroup2 = false;
        boolean foundGroup4 = false;
        for (Iterator iterator = formatList.iterator(); iterator.hasNext(); ) {
            CommonStructure.FormatList format = (CommonStructure.FormatList) iterator.next();
            if ("00".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 22:
                        foundGroup2 = true;
                        break;

                    case 24:
                        foundGroup4 = true;
                        break;

                }
            } else if ("01".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 4:
                        foundGroup2 = true;
                        break;

                    case 7:
                        foundGroup4 = true;
                        break;

                }
            } else if ("02".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 5:
                        foundGroup2 = true;
                        break;

                    case 8:
                        foundGroup4 = true;
                        break;

                }
            } else if ("03".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 6:
                        foundGroup2 = true;
                        break;

                    case 9:
                        foundGroup4 = true;
                        break;

                }
            }
        }

        if (foundGroup4)
            return 4;
        return 2;
    }

    public static CommonStructure.ProgressInfo buildFormatInfo(String formatType, ArrayList formatList) {
        boolean secondaryFound = false;
        int secondaryFlags = 0;
        String option = null;
        int primaryFound = 0;
        int primaryFlags = 0;
        for (Iterator iterator = formatList.iterator(); iterator.hasNext(); ) {
            CommonStructure.FormatList format = (CommonStructure.FormatList) iterator.next();
            if ("00".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    default:
                        break;

                    case 21:
                        if ((primaryFlags & 4) != 4 || (primaryFlags & 2) != 2)
                            if (format.hevcYn != null)
                                option = format.hevcYn;
                            else
                                option = "N";
                        primaryFlags |= 1;
                        primaryFound = 1;
                        break;

                    case 22:
                        secondaryFlags |= 2;
                        secondaryFound = true;
                        break;

                    case 23:
                        if ((primaryFlags & 4) != 4)
                            if (format.hevcYn != null)
                                option = format.hevcYn;
                            else
                                option = "N";
                        primaryFlags |= 2;
                        primaryFound = 1;
                        break;

                    case 24:
                        secondaryFlags |= 4;
                        secondaryFound = true;
                        break;

                    case 25:
                        if (format.hevcYn != null)
                            option = format.hevcYn;
                        else
                            option = "N";
                        primaryFlags |= 4;
                        primaryFound = 1;
                    break;
                }
                continue;
            }
            if ("01".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 1:
                        if ((primaryFlags & 4) != 4 || (primaryFlags & 2) != 2)
                            if (format.hevcYn != null)
                                option = format.hevcYn;
                            else
                                option = "N";
                        primaryFlags |= 1;
                        primaryFound = 1;
                        break;

                    case 4:
                        secondaryFlags |= 2;
                        secondaryFound = true;
                        break;

                    case 7:
                        secondaryFlags |= 4;
                        secondaryFound = true;
                        break;

                    case 11:
                        if ((primaryFlags & 4) != 4)
                            if (format.hevcYn != null)
                                option = format.hevcYn;
                            else
                                option = "N";
                        primaryFlags |= 2;
                        primaryFound = 1;
                        break;

                    case 14:
                        if (format.hevcYn != null)
                            option = format.hevcYn;
                        else
                            option = "N";
                        primaryFlags |= 4;
                        primaryFound = 1;
                        break;
                }
                continue;
            }
            if ("02".equals(formatType)) {
                switch (Integer.parseInt(format.typeCode)) {
                    case 2:
                        if ((primaryFlags & 4) != 4 || (primaryFlags & 2) != 2)
                            if (format.hevcYn != null)
                                option = format.hevcYn;
                            else
                                option = "N";
                        primaryFlags |= 1;
                        primaryFound = 1;
                        break;

                    case 5:
                        secondaryFlags |= 2;
                        secondaryFound = true;
                        break;

                    case 8:
                        secondaryFlags |= 4;
                        secondaryFound = true;
                        break;

                    case 12:
                        if ((primaryFlags & 4) != 4)
                            if (format.hevcYn != null)
                                option = format.hevcYn;
                            else
                                option = "N";
                        primaryFlags |= 2;
                        primaryFound = 1;
                        break;

                    case 15:
                        if (format.hevcYn != null)
                            option = format.hevcYn;
                        else
                            option = "N";
                        primaryFlags |= 4;
                        primaryFound = 1;
                        break;
                }
                continue;
            }
            if (!"03".equals(formatType))
                continue;
            switch (Integer.parseInt(format.typeCode)) {
                case 3:
                    if (format.hevcYn != null)
                        if ((primaryFlags & 4) != 4 || (primaryFlags & 2) != 2)
                            option = format.hevcYn;
                    primaryFlags |= 1;
                    primaryFound = 1;
                    break;

                case 6:
                    secondaryFlags |= 2;
                    secondaryFound = true;
                    break;

                case 13:
                    if (format.hevcYn != null)
                        if ((primaryFlags & 4) != 4)
                            option = format.hevcYn;
                    primaryFlags |= 2;
                    primaryFound = 1;
                    break;
                case 9:
                    secondaryFlags |= 4;
                    secondaryFound = true;
                    break;
                case 16:
                    if (format.hevcYn != null)
                        option = format.hevcYn;
                    primaryFlags |= 4;
                    primaryFound = 1;
                    break;
            }

        }
        int type = 1;
        if (primaryFound != 0 && secondaryFound) {
            type = 4;
        } else if (primaryFound == 0 || secondaryFound) {
            if (primaryFound == 0 && secondaryFound)
                type = 2;
        }
        CommonStructure.ProgressInfo formatInfo = new CommonStructure.ProgressInfo();
        formatInfo.downloadType = primaryFlags;
        formatInfo.dashStreamType = type;
        formatInfo.streamType = secondaryFlags;
        if (option != null) {
            formatInfo.hevcYn = option;
        } else {
            formatInfo.hevcYn = "N";
        }
        return formatInfo;
    }
    
    public static String adjustFormatCode(Context context, ArrayList formatList, String str, boolean flag) {
        if ("01".equals(str) && hasPremiumFormat(formatList))
            if (flag)
                str = "00";
            else
                str = "01";
        return str;

    }

    public static Typeface getRobotoTypeface(Context context, int style) {
        if (regularTypeface == null)
            regularTypeface = EvergladesUtil.getTypeface(context, "Roboto-Regular.ttf");
        if (boldTypeface == null)
            boldTypeface = EvergladesUtil.getTypeface(context, "Roboto-Bold.ttf");
        Typeface typeface;
        if (style == 1 || style == 3) {
            typeface = boldTypeface;
        } else {
            typeface = regularTypeface;
        }
        return typeface;

    }

    public static void closeDatabase(Context context) {
        LibraryDatabase librarydatabase = LibraryDatabase.getInstance(context);
        librarydatabase.clearCachedData();
    }
    
    /**
     * Quality codes map to folders as "02" SD, "01" HD and "00" FHD. The SD card is searched only
     * when the internal path is non-null and checkSDCardMountStatus() is at least 2.
     */
    public static boolean hasLocalContent(Context context, int productId, String title, String qualityCode) {
        // Looks for the content stored in a quality other than the requested one
        // Check Internal storage first
        String internalPath = getStoragePath(0);
        if (internalPath != null) {
            String basePath = internalPath + getAppFolderName() + "contents/" + productId;
            if (!"02".equals(qualityCode) && hasVideoFileInDir(basePath + "/SD", title)) {
                return true;
            }
            if (!"01".equals(qualityCode) && hasVideoFileInDir(basePath + "/HD", title)) {
                return true;
            }
            if (!"00".equals(qualityCode) && hasVideoFileInDir(basePath + "/FHD", title)) {
                return true;
            }
            // Check SD card if exists
            if (checkSDCardMountStatus() >= 2) {
                String externalPath = getStoragePath(1);
                if (externalPath != null) {
                    String externalBasePath = externalPath + getAppFolderName() + "contents/" + productId;
                    if (!"02".equals(qualityCode) && hasVideoFileInDir(externalBasePath + "/SD", title)) {
                        return true;
                    }
                    if (!"01".equals(qualityCode) && hasVideoFileInDir(externalBasePath + "/HD", title)) {
                        return true;
                    }
                    if (!"00".equals(qualityCode) && hasVideoFileInDir(externalBasePath + "/FHD", title)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public static String findLocalQuality(Context context, DownloadInfo info) {
        String qualityCode = null;
        // Check Internal storage first
        String internalPath = getStoragePath(0);
        if (internalPath != null) {
            String basePath = internalPath + getAppFolderName() + "contents/" + info.productId;
            if (hasVideoFileInDir(basePath + "/SD", info.contentTitle)) {
                qualityCode = "02";
            } else if (hasVideoFileInDir(basePath + "/HD", info.contentTitle)) {
                qualityCode = "01";
            } else if (hasVideoFileInDir(basePath + "/FHD", info.contentTitle)) {
                qualityCode = "00";
            }
            // Check SD card if exists
            if (qualityCode == null && checkSDCardMountStatus() >= 2) {
                String externalPath = getStoragePath(1);
                if (externalPath != null) {
                    String externalBasePath = externalPath + getAppFolderName() + "contents/" + info.productId;
                    if (hasVideoFileInDir(externalBasePath + "/SD", info.contentTitle)) {
                        qualityCode = "02";
                    } else if (hasVideoFileInDir(externalBasePath + "/HD", info.contentTitle)) {
                        qualityCode = "01";
                    } else if (hasVideoFileInDir(externalBasePath + "/FHD", info.contentTitle)) {
                        qualityCode = "00";
                    }
                }
            }
        }
        return qualityCode;
    }
    
    public static void updateLicenseStatus(Context context, UnifiedBillingHelper.PaymentReceipt receipt, int productId, String videoId, String qualityCode) {
        if (receipt != null && videoId != null && qualityCode != null) {
            long licenseId = receipt.orderId;
            String licensedDate = receipt.paymentDate;
            LibraryDatabase libdb = LibraryDatabase.getInstance(context);
            if (libdb != null) {
                ContentValues values = new ContentValues();
                values.put("drm_license_status", 1);
                values.put("licensed_date", toLocalTimeString(licensedDate));
                libdb.updateLibraryWhere(values, "product_id='" + productId + "'");
            }
            long fileSize = getVideoFileSize(context, productId, videoId, qualityCode);
            if (fileSize > 0L) {
                String filePath = libdb.getDataPath(productId);
                if (filePath == null || filePath.equals("")) {
                    filePath = getVideoFilePath(context, productId, videoId, qualityCode);
                }
                if (DrmManager.isReady() && licenseId >= 0L) {
                    DrmManager.setLongValue(filePath, licenseId);
                }
            }
        }
    }

    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());
    }

    public static boolean isFileMissing(Context context, DownloadServiceClient downloadClient,
                                        int productId, String videoId, int libraryStatus) {
        if (libraryStatus == 3) {
            if (downloadClient == null) {
                downloadClient = DownloadServiceClient.getInstance(context);
            }
            return !downloadClient.isDownloading(productId);
        }
        return false;
    }

    public static boolean isLandscape(Context context) {
        if (context == null) return false;
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getExistingFileMessage(Context context, DownloadServiceClient downloadClient, DownloadInfo downloadInfo) {
        String message = null;
        if (downloadClient == null) {
            downloadClient = DownloadServiceClient.getInstance(context);
        }
        // Check if local content exists
        if (hasLocalContent(downloadInfo.context, downloadInfo.productId, downloadInfo.contentTitle, downloadInfo.videoAttrTypeCode) || downloadClient.isDownloading(downloadInfo.productId)) {
            String downloadedQuality = findLocalQuality(downloadInfo.context, downloadInfo);
            if (downloadedQuality == null) {
                downloadedQuality = downloadClient.getQualityCode(downloadInfo.productId);
            }
            // Determine message based on requested quality vs downloaded quality
            if ("01".equals(downloadInfo.videoAttrTypeCode)) { // HD Requested
                if ("00".equals(downloadedQuality)) { // FHD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.fhd), downloadInfo.context.getString(R.string.hd));
                } else if ("02".equals(downloadedQuality)) { // SD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.sd), downloadInfo.context.getString(R.string.hd));
                }
            } else if ("00".equals(downloadInfo.videoAttrTypeCode)) { // FHD Requested
                if ("01".equals(downloadedQuality)) { // HD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.hd), downloadInfo.context.getString(R.string.fhd));
                } else if ("02".equals(downloadedQuality)) { // SD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.sd), downloadInfo.context.getString(R.string.fhd));
                }
            } else if ("02".equals(downloadInfo.videoAttrTypeCode)) { // SD Requested
                if ("01".equals(downloadedQuality)) { // HD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.hd), downloadInfo.context.getString(R.string.sd));
                } else if ("00".equals(downloadedQuality)) { // FHD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.fhd), downloadInfo.context.getString(R.string.sd));
                }
            }
        }
        return message;
    }

    /**
     * The request itself when the download service already holds an entry for its product (in
     * any quality), null otherwise. A null client is replaced by the shared instance.
     */
    public static DownloadInfo getPostingDownload(Context context, DownloadServiceClient downloadClient, DownloadInfo downloadInfo) {
        if (downloadClient == null) {
            downloadClient = DownloadServiceClient.getInstance(context);
        }
        return downloadClient.isDownloading(downloadInfo.productId) ? downloadInfo : null;
    }

    /**
     * Forgets the store address the server gave, so the next start asks the server for it again.
     */
    public static void clearServerInfo(Context context) {
        ServiceSettings.getInstance(context).setStoreUrl(null);
    }
    
    /**
     * Get available storage information for a download
     * Returns: TimedValue with storage info if space is insufficient, null otherwise
     * TimedValue contains: storage type (int), available bytes (long), missing space in MB (long)
     */
    public static CommonStructure.TimedValue getStorageInfo(DownloadInfo download, String storageTypeStr) {
        int storageType = Integer.valueOf(storageTypeStr).intValue();
        String storagePath = getStoragePath(storageType);
        StatFs stat = new StatFs(storagePath);
        long availableBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        long requiredSpace = download.validityPeriod - download.localSize;
        long missing = requiredSpace - availableBytes;
        
        CommonStructure.TimedValue result = null;
        if (availableBytes < download.validityPeriod - download.localSize) {
            result = new CommonStructure.TimedValue(storageType, availableBytes, missing / 1048576L);
        }
        return result;
    }
    
    public static String getExternalSdCardPath2()
    {
        File voldFile = new File("/system/etc/vold.fstab");
        FileReader fileReader = null;

        try {
            fileReader = new FileReader(voldFile);
        } catch (FileNotFoundException e) {
            logInfo(TAG, "getExternalSDCardStoragePath - file not found!!");
        }

        String externalSdCardPath = null;
        BufferedReader br = null;

        if (fileReader != null) {
            try {
                br = new BufferedReader(fileReader);
                String currentLine = br.readLine();
                while (currentLine != null) {
                    if (currentLine.startsWith("dev_mount")) {
                        // Another storage devices
                        String[] fields = currentLine.split("\\s");
                        externalSdCardPath = fields[2];
                        String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // The primary storage is listed too; skip it
                        if(internalPath.equals(externalSdCardPath)){
                            currentLine = br.readLine();
                            continue;
                        }

                        break;
                    }
                    currentLine = br.readLine();
                }
            } catch (IOException ie) {
                logInfo(TAG, "getExternalSDCardStoragePath - IOException");
            } catch (Exception e) {
                logInfo(TAG, "getExternalSDCardStoragePath - Exception");
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (Exception e) {
                        logInfo(TAG, "getExternalSDCardStoragePath - finally - IOException");
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        logInfo(TAG, "getExternalSDCardStoragePath - finally - IOException");
                    }
                }
            }
        }
        return externalSdCardPath;
    }
    
    /**************************************************************************************************************
     *   Update Check Process
     **************************************************************************************************************/

    public static CommonStructure.DetailInfo parseUpdateData(String prefix, Intent data) {
        int resultCode = -1;
        CommonStructure.DetailInfo updateData = new CommonStructure.DetailInfo();
        if (EncryptionUtil.isEncryptionEnabled()) {
            resultCode = data.getIntExtra("intent_result_indexer", -1);
            logInfo(TAG, "k*****ex = " + resultCode);
            if (resultCode >= 0) {
                updateData.mSamsungAppUrl = EncryptionUtil.decrypt(data.getStringExtra("intent_result_countryurl"));
                updateData.mInstallPackageInfoList = EvergladesUtil.parsePackageInfoList(EncryptionUtil.decrypt(data.getStringExtra("intent_result_installationinfo")));
                updateData.mMcc = EncryptionUtil.decrypt(data.getStringExtra("intent_result_mcc"));
                updateData.mMnc = EncryptionUtil.decrypt(data.getStringExtra("intent_result_mnc"));
                updateData.mCsc = EncryptionUtil.decrypt(data.getStringExtra("intent_result_csc"));
                updateData.mDeviceModelName = EncryptionUtil.decrypt(data.getStringExtra("intent_result_modelname"));
                updateData.mUniqueDeviceId = EncryptionUtil.decrypt(data.getStringExtra("intent_result_uniquedeviceid"));
                updateData.mDeviceSerial = EncryptionUtil.decrypt(data.getStringExtra("intent_result_deviceserial"));
                updateData.mSdkLevel = EncryptionUtil.decrypt(data.getStringExtra("intent_result_sdklevel"));
                updateData.mSamsungAppVersion = EncryptionUtil.decrypt(data.getStringExtra("intent_result_samsungappsversion"));
            } else {
                return null;
            }
        } else {
            updateData.mSamsungAppUrl = data.getStringExtra("intent_result_countryurl");
            updateData.mInstallPackageInfoList = EvergladesUtil.parsePackageInfoList(data.getStringExtra("intent_result_installationinfo"));
            updateData.mMcc = data.getStringExtra("intent_result_mcc");
            updateData.mMnc = data.getStringExtra("intent_result_mnc");
            updateData.mCsc = data.getStringExtra("intent_result_csc");
            updateData.mDeviceModelName = data.getStringExtra("intent_result_modelname");
            updateData.mUniqueDeviceId = data.getStringExtra("intent_result_uniquedeviceid");
            updateData.mDeviceSerial = data.getStringExtra("intent_result_deviceserial");
            updateData.mSdkLevel = data.getStringExtra("intent_result_sdklevel");
            updateData.mSamsungAppVersion = data.getStringExtra("intent_result_samsungappsversion");
        }

        logInfo(TAG, "---- " + prefix + " getUpdateData START ----");
        logInfo(TAG, "mSamsungAppUrl = " + updateData.mSamsungAppUrl, true);
        logInfo(TAG, "mInstallPakageInfoList = " + updateData.mInstallPackageInfoList, true);
        if (updateData.mInstallPackageInfoList != null) {
            logInfo(TAG, "mIn***************List.size() = " + updateData.mInstallPackageInfoList.size(), true);
        }
        logInfo(TAG, "mMcc = " + updateData.mMcc, true);
        logInfo(TAG, "mMnc = " + updateData.mMnc, true);
        logInfo(TAG, "mCsc = " + updateData.mCsc, true);
        logInfo(TAG, "mDeviceModelName = " + updateData.mDeviceModelName, true);
        logInfo(TAG, "mUniqueDeviceId = " + updateData.mUniqueDeviceId, true);
        logInfo(TAG, "info.mDeviceSerial = " + updateData.mDeviceSerial, true);
        logInfo(TAG, "info.mSdkLevel = " + updateData.mSdkLevel, true);
        logInfo(TAG, "info.mSamsungAppVersion = " + updateData.mSamsungAppVersion, true);
        logInfo(TAG, "---- " + prefix + " getUpdateData END ----");
        return updateData;
    }




	
	public static boolean isAllowedRegion(Context ctx) {
		if("222".equals(ServiceSettings.getInstance(ctx).getMcc()) 
				&& "01".equals(ServiceSettings.getInstance(ctx).getMnc())) {
			return true;
		} else {
			return false;
		}
	}
	
	public static ArrayList listContents(int nType) {
		ArrayList contentList = new ArrayList();
		String phonePath = getStoragePath(nType);
		if(phonePath == null)
			phonePath = "";
		File dir = new File((new StringBuilder(String.valueOf(phonePath))).append(getAppFolderName()).append("contents").toString());
		if(dir.exists()) {
			File aFile[];
			int j = (aFile = dir.listFiles()).length;
			for(int i = 0; i < j; i++) {
				File file = aFile[i];
				if(file.isDirectory()) {
					CommonStructure.Subscription contentInfo = loadContentInfo(file.getPath());
				
					if(contentInfo != null) {
						contentList.add(contentInfo);
					}
				}
			}
		}
		return contentList;
	}
	
	public static CommonStructure.Subscription loadContentInfo(String contentPath) {
		CommonStructure.Subscription subscription = null;
		File file = new File(contentPath);
		// contentPath must name a directory, because listFiles is expected to return an array here.
		if(file.exists()) {
			File[] afile = file.listFiles();
			int i = afile.length;

			for(int p=0; p<i; p++) {
				File file1 = afile[p];
				if(!file1.isDirectory() || 
						!file1.getName().equals("FHD") && !file1.getName().equals("HD") && !file1.getName().equals("SD")) 
					continue;
				  File[] afile1 = file1.listFiles();
				  int l = afile1.length;
				  for(int k=0; k<l; k++) {
					  File file2 = afile1[k];
					  if(!file2.getName().endsWith(".pyv") && !file2.getName().endsWith(".pya") && !file2.getName().endsWith(".wmv") && !file2.getName().endsWith(".sm4") && !file2.getName().endsWith(".mp4"))
						  continue;
					  subscription = new CommonStructure.Subscription();
					  subscription.contentId=Integer.valueOf(file.getName());
					  subscription.fileName=file2.getName().substring(0, file2.getName().length() - 4);
					  subscription.fileSize=file2.length();
					  subscription.filePath=file2.getPath();
					  String qualityFolder = file1.getName();
					  if(qualityFolder.equals("FHD")) {
						  subscription.qualityCode="00";
					  } else if(qualityFolder.equals("HD")) {
						  subscription.qualityCode="01";
					  } else if(qualityFolder.equals("SD")) {
						  subscription.qualityCode="02";
					  }
					  break;
				  }
			}
		}

		return subscription;
	}
	
	public static boolean saveContentDetails(Context ctx, CommonStructure.DetailedVideoInfo storeContentInfo) {
		if(storeContentInfo != null && storeContentInfo.resultCode == 0) {
			ServiceSettings settings = ServiceSettings.getInstance(ctx);
			int i = storeContentInfo.storeUrl.length() - 1;
			String temp = String.valueOf(storeContentInfo.storeUrl.charAt(i));
			if (temp.equals("/")) {
				settings.setStoreUrl(storeContentInfo.storeUrl.substring(0,i));
			} else {
				settings.setStoreUrl(storeContentInfo.storeUrl);
			}
			settings.setShopId(storeContentInfo.shopId);
			settings.setChannelId(storeContentInfo.channelId);
			settings.setRatingLevel(storeContentInfo.ratingLevel);

			if(CommonUtil.isAllowedRegion(ctx)) {
				settings.setDownloadNetwork("03");
				settings.setDownloadNetworkFhd("03");
			} else {
				settings.setDownloadNetwork(storeContentInfo.downloadNetwork);
				settings.setDownloadNetworkFhd(storeContentInfo.fhdDownloadNetwork);
			}
			settings.setTrailerDownloadNetwork(storeContentInfo.trailerDownloadNetwork);
			settings.setTvShowYn(storeContentInfo.tvShowYn);
			settings.setMovieYn(storeContentInfo.movieShowYn);
			if(storeContentInfo.trailerPopupYn != null && !storeContentInfo.trailerPopupYn.isEmpty()) {
				settings.setTrailerPopupYn(storeContentInfo.trailerPopupYn);
			} else {
				settings.setTrailerPopupYn("N");
			}
			if(storeContentInfo.trailerPopupMessage != null && !storeContentInfo.trailerPopupMessage.isEmpty()) {
				settings.setTrailerPopupMsg(storeContentInfo.trailerPopupMessage);
			} else {
				settings.setTrailerPopupMsg(ctx.getString(R.string.charge_for_trailer_view));
			}
			settings.setLanguageCode(getMatchingLocale(ctx,storeContentInfo.languageList));
			settings.setDomainSupportYn(storeContentInfo.domainSupportYn);
			settings.setCarrierBillingAvailabilityYn(storeContentInfo.carrierBillingAvailabilityYn);
			return true;
		}
		return false;
	}
	
	public static boolean saveProductDetails(Context ctx, CommonStructure.StatusInfo storeStatusInfo) {
		if(storeStatusInfo != null && storeStatusInfo.resultCode == 0) {
			ServiceSettings serviceSettings = ServiceSettings.getInstance(ctx);
			serviceSettings.setCurrencyUnit(storeStatusInfo.currencyUnit);
			serviceSettings.setCountryCode(storeStatusInfo.countryCode);
			serviceSettings.setShopTimeZone(storeStatusInfo.shopTimeZone);
			serviceSettings.setLocale(storeStatusInfo.locale);
			serviceSettings.setRatingControlAges(storeStatusInfo.ratingControlAge, storeStatusInfo.ratingControlAgeMovie, storeStatusInfo.ratingControlAgeTvShow);
			serviceSettings.setRichMetadataYn(storeStatusInfo.richMetadataYn);
			return true;
		}
		return false;
	}
	
	public static boolean isPurchaseValid(String areaCode, CommonStructure.PurchaseData purchaseInfo) {
		boolean flag = false;
		// A null purchase, or a pricing type other than "01" to "04", is invalid.
		if(purchaseInfo != null) {
			if("01".equals(purchaseInfo.pricingTypeCode) || "02".equals(purchaseInfo.pricingTypeCode)) {
				flag = true;
			} else if("03".equals(purchaseInfo.pricingTypeCode) || "04".equals(purchaseInfo.pricingTypeCode)) {
				// SD purchases ("03", "04") are only valid for quality "02"
				flag = "02".equals(areaCode);
			}
		}
		return flag;
	}
	
	public static boolean hasMultipleStorages() {
		return checkSDCardMountStatus() >= 2;
	}
	
	public static void openStoreSearchByType(Context ctx, int storeType) {
		openStoreSearch(ctx, storeType, null);
	}
	
	public static void openStoreSearch(Context ctx, int nStoreType, String queryString) {
		Intent intent = new Intent(ctx, StoreSearch.class);
		intent.setFlags(603979776);
		Bundle bundle = new Bundle();
		bundle.putInt("store_type", nStoreType);
		bundle.putString("keyword", queryString);
		if(nStoreType == 1) {
			bundle.putString("product_type_code", "01");
		} else {
			bundle.putString("product_type_code", "02");
		}
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}
	
	public static String formatDiscountRate(CommonStructure.PricingTypeList pricingType) {
		String s = null;
		if (pricingType != null && pricingType.price != pricingType.discountPrice) {
			int i = (int)((100D * pricingType.discountPrice) / pricingType.price);
			if(i != 0) {
				s = (new StringBuilder("(")).append(Integer.toString(i)).append("%)").toString();
			}
		}
		return s;
	}
	
	public static String findDiscountRate(ArrayList pricingList, String priceCode) {
		String s;
		Iterator iterator = pricingList.iterator();
		do {
			if (!iterator.hasNext()) {
				s = null;
				break;
			}
			CommonStructure.PricingTypeList pricingType = (CommonStructure.PricingTypeList) iterator.next();
			if (pricingType.pricingTypeCode.equals(priceCode)) {
				s = formatDiscountRate(pricingType);
				break;
			}
		} while (true);
		return s;
	}
	
	public static boolean isCodeAvailable(String code) {
		boolean flag = true;
		switch(Integer.parseInt(code)) {
		case 1: // '\001'
		case 2: // '\002'
		case 3: // '\003'
		case 21: // '\025'
			return flag;

		case 4: // '\004'
		case 5: // '\005'
		case 6: // '\006'
		case 11: // '\013'
		case 12: // '\f'
		case 13: // '\r'
		case 22: // '\026'
		case 23: // '\027'
			if (!DrmManager.isOpen()) {
				flag = false;
			}
			return flag;

		case 7: // '\007'
		case 8: // '\b'
		case 9: // '\t'
		case 14: // '\016'
		case 15: // '\017'
		case 16: // '\020'
		case 24: // '\030'
		case 25: // '\031'
			if (!DrmManager.isConnected()) {
				flag = false;
			}
			break;

		default:
			return false;
		}
		return flag;
	}
	
	public static String getWeekdayName(Context ctx, int nWeekday) {
		String name = "";
		switch (nWeekday) {
		case Calendar.SUNDAY:
			name = ctx.getString(R.string.sunday);
			break;
			
		case Calendar.MONDAY:
			name = ctx.getString(R.string.monday);
			break;
			
		case Calendar.TUESDAY:
			name = ctx.getString(R.string.tuesday);
			break;
			
		case Calendar.WEDNESDAY:
			name = ctx.getString(R.string.wednesday);
			break;
			
		case Calendar.THURSDAY:
			name = ctx.getString(R.string.thursday);
			break;
			
		case Calendar.FRIDAY:
			name = ctx.getString(R.string.friday);
			break;
			
		case Calendar.SATURDAY:
			name = ctx.getString(R.string.saturday);
			break;
		}
		return name;
	}
	
	public static String formatDisplayDate(Context ctx, String srcDate) {
		String curDate = srcDate.replaceAll("-", "");
		String year = curDate.substring(0,4);
		String month = curDate.substring(4,6);
		String date = curDate.substring(6,8);
		
		int nYear = Integer.parseInt(year);
		int nMonth = Integer.parseInt(month);
		nMonth--;
		int nDate = Integer.parseInt(date);

		Calendar calendar = new GregorianCalendar(); 
		calendar.set(nYear, nMonth, nDate);
		
		String weekName = getWeekdayName(ctx, calendar.get(Calendar.DAY_OF_WEEK));
		String displayDate = String.format("%02d", calendar.get(Calendar.MONTH) + 1)+ "." + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
		return weekName + " " + displayDate;
	}
	
	public static String getCurrentTimestamp() {
    	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	// 3000 * 3600 ms is 10,800,000 ms, so the stamp is three hours before now.
    	return timeStampFormat.format(System.currentTimeMillis()-3000*3600);
    }
	
	
	public static String getValidityPeriod() {
    	SimpleDateFormat today = new SimpleDateFormat("yyyyMMddHHmm",new Locale("uk"));
    	Date todayTime = new Date();
    	
    	String startTime = today.format(todayTime.getTime());
    	String endTime = today.format(todayTime.getTime()+30L*24*60*60*1000);
    	
    	return startTime+endTime;
	}

	public static String getTimezoneOffset() {
		SimpleDateFormat offsetFormat = new SimpleDateFormat("Z",new Locale("uk"));
		Date offsetTime = new Date();
		String timezoneOffset = offsetFormat.format(offsetTime).toString().substring(0, 3) + ":" + offsetFormat.format(offsetTime).toString().substring(3,5);
		return timezoneOffset;
	}
	
	// Moves the legacy hidden folders on each storage to "/.samsungvideohub/".
	public static void migrateLegacyFolders(Context ctx) {
		String internalPath = getStoragePath(0);
		if (internalPath != null) {
			File mediaHubDir = new File(internalPath + "/.samsungmediahub/");
			if (mediaHubDir.isDirectory()) {
				moveFolder(mediaHubDir, new File(internalPath + "/.samsungvideohub/"));
			}
			File downloadMediaHubDir = new File(internalPath + "/Download/.SamsungMediaHub/");
			if (downloadMediaHubDir.isDirectory()) {
				moveFolder(downloadMediaHubDir, new File(internalPath + "/.samsungvideohub/"));
			}
			File downloadVideoHubDir = new File(internalPath + "/Download/.SamsungVideoHub/");
			if (downloadVideoHubDir.isDirectory()) {
				moveFolder(downloadVideoHubDir, new File(internalPath + "/.samsungvideohub/"));
			}
			if (checkSDCardMountStatus() >= 2) {
				String externalPath = getStoragePath(1);
				if (externalPath != null) {
					File extMediaHubDir = new File(externalPath + "/.samsungmediahub/");
					if (extMediaHubDir.isDirectory()) {
						moveFolder(extMediaHubDir, new File(externalPath + "/.samsungvideohub/"));
					}
					File extDownloadMediaHubDir = new File(externalPath + "/Download/.SamsungMediaHub/");
					if (extDownloadMediaHubDir.isDirectory()) {
						moveFolder(extDownloadMediaHubDir, new File(externalPath + "/.samsungvideohub/"));
					}
					File extDownloadVideoHubDir = new File(externalPath + "/Download/.SamsungVideoHub/");
					if (extDownloadVideoHubDir.isDirectory()) {
						moveFolder(extDownloadVideoHubDir, new File(externalPath + "/.samsungvideohub/"));
					}
				}
			}
		}
	}
	
	public static void moveFolder(File source, File target) {
		if (source.exists()) {
			if (!target.exists()) {
				target.mkdir();
			}
			source.renameTo(target);
		}
	}
	
	// The code is either one of a few fixed 3-digit values or 4 digits flagging phone, tablet, TV and PC.
	public static String getSupportedDevices(Context ctx, String deviceCode) {
		if (deviceCode.length() == 3) {
			if (deviceCode.equals("100")) {
				return ctx.getResources().getString(R.string.phone);
			}
			if (deviceCode.equals("110")) {
				return ctx.getResources().getString(R.string.phone) + ", "
						+ ctx.getResources().getString(R.string.sv_tablet);
			}
			if (deviceCode.equals("111")) {
				return ctx.getResources().getString(R.string.phone) + ", "
						+ ctx.getResources().getString(R.string.sv_tablet) + ", "
						+ ctx.getResources().getString(R.string.sv_tv);
			}
			if (deviceCode.equals("001")) {
				return ctx.getResources().getString(R.string.sv_tv);
			}
		} else if (deviceCode.length() == 4) {
			String devices = null;
			if (deviceCode.substring(2, 3).equals("1")) {
				devices = ctx.getResources().getString(R.string.sv_tv);
			}
			if (deviceCode.substring(0, 1).equals("1")) {
				if (devices != null && devices.length() > 0) {
					devices = devices + ",  " + ctx.getResources().getString(R.string.phone);
				} else {
					devices = ctx.getResources().getString(R.string.phone);
				}
			}
			if (deviceCode.substring(1, 2).equals("1")) {
				if (devices != null && devices.length() > 0) {
					devices = devices + ",  " + ctx.getResources().getString(R.string.sv_tablet);
				} else {
					devices = ctx.getResources().getString(R.string.sv_tablet);
				}
			}
			if (deviceCode.substring(3).equals("1")) {
				if (devices != null && devices.length() > 0) {
					return devices + ",  " + ctx.getResources().getString(R.string.sv_pc);
				}
				devices = ctx.getResources().getString(R.string.sv_pc);
			}
			return devices;
		}
		return null;
	}
	
	public static String replaceSeparators(String text) {
		return text.replaceAll("; ", ", ").replaceAll(";", ", ").replaceAll(": ", ", ").replaceAll(":", ", ")
				.replaceAll("/ ", ", ").replaceAll("/", ", ").replaceAll("\" ", ", ").replaceAll("\"", ", ");
	}
	
	public static String toStoreDateFormat(String dateTime) {
		SimpleDateFormat storeStatusFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	SimpleDateFormat localStatusFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	Date parsedDate = new Date();
		try {
			parsedDate = localStatusFormat.parse(dateTime);

			String storeFormat = storeStatusFormat.format(parsedDate);

			return storeFormat;
		} catch (ParseException e) {
			logError("EGVideoAPP", "changeTimeFormatToStoreFormat - " + e.getMessage());
		}
		return dateTime;
	}
	
	public static String getDueDate(String dateTime) {
		SimpleDateFormat storeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date  parsedDate = new Date();
		try {
			parsedDate = storeFormat.parse(dateTime);

		long dueDate = parsedDate.getTime() + 30L * 3600 * 24 * 1000;
		
		String displayFormat = storeFormat.format(dueDate);
		
		return displayFormat;
		} catch (ParseException e) {
			logError("EGVideoAPP", "getDueDateFromPurchasedDate - " + e.getMessage());	
		}
		return dateTime;
	}
	
	public static void recycleViewTree(View view) {
		if(view != null) {
			if (view instanceof ViewGroup) {  
				ViewGroup group = (ViewGroup) view;  
				int count = group.getChildCount();  
				for (int i = 0; i < count; i++) {  
					recycleViewTree(group.getChildAt(i));  
				}  

				if (!(view instanceof AdapterView)) {  
					group.removeAllViews();  
				}  
			}  
			if (view.getTag(ResultCodes.requestCodeFirst) != null) {
				if (view instanceof ImageView) {
					try {
						BitmapDrawable bmpDrawable = (BitmapDrawable) ((ImageView) view).getDrawable();
						if (bmpDrawable != null) {
							bmpDrawable.getBitmap().recycle();
						}  
					} catch (Exception e) {
						logError("EGVideoAPP", "bitmap recycle " + e.getMessage());
					}
				} else {
					try {
						BitmapDrawable bmpDrawable = (BitmapDrawable) view.getBackground();
						if (bmpDrawable != null) {
							bmpDrawable.getBitmap().recycle();
						}  
					} catch (Exception e) {
						logError("EGVideoAPP", "bitmap recycle " + e.getMessage());
					}
				} 
			}

			if (null != view.getBackground()) {  
				view.getBackground().setCallback(null);  
			}  
			ReflectionUtils.setViewBackground(view, null);
		}
	}
	
	public static void openInSamsungBrowser(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (getAppEnabledState(ctx, "com.sec.android.app.sbrowser") == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			intent.setComponent(new ComponentName("com.sec.android.app.sbrowser",
					"com.sec.android.app.sbrowser.SBrowserMainActivity"));
		}
		if (url != null) {
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			} catch (Exception e) {
				CommonUtil.logError("EGVideoAPP",
						"startSamsungBrowser = ", e);
			}
		}
	}

	public static void resetLastTab(Context ctx) {
		int value = Pref.getInstance(ctx).getInt("lastTab", 0);
		if (value == 1) {
			Pref.getInstance(ctx).putInt("lastTab", 0);
		}
	}
	
	// The highest format tier present in the list decides whether the format is available.
	public static boolean hasAvailableFormat(ArrayList formatTypeList, String qualityCode) {
		boolean flag = false;
		
		if(formatTypeList != null) {
			Iterator iterator = formatTypeList.iterator();
			boolean baseFound = false;
			boolean midFound = false;
			boolean topFound = false;
			boolean baseAvailable = false;
			boolean midAvailable = false;
			boolean topAvailable = false;
			CommonStructure.FormatList format;
			while(iterator.hasNext()) {
				format = (CommonStructure.FormatList)iterator.next();
				// Any qualityCode other than "00", "01" or "02" matches nothing and gives false, as does
				// an empty list.
				if("00".equals(qualityCode)) {
					if("25".equals(format.typeCode) || "24".equals(format.typeCode)) {
						topFound = true;
						if("Y".equals(format.wfdYn)) {
							topAvailable = true;
						}
					} else if("23".equals(format.typeCode) || "22".equals(format.typeCode)) {
						midFound = true;
						if("Y".equals(format.wfdYn)) {
							midAvailable = true;
						}
					} else if("00".equals(format.typeCode)) {
						baseFound = true;
						if("Y".equals(format.wfdYn)) {
							baseAvailable = true;
						}
					}
				} 
				else if("01".equals(qualityCode)) {
					if("14".equals(format.typeCode) || "07".equals(format.typeCode)) {
						topFound = true;
						if("Y".equals(format.wfdYn)) {
							topAvailable = true;
						}
					} else if("11".equals(format.typeCode) || "04".equals(format.typeCode)) {
						midFound = true;
						if("Y".equals(format.wfdYn)) {
							midAvailable = true;
						}
					} else if("01".equals(format.typeCode)) {
						baseFound = true;
						if("Y".equals(format.wfdYn)) {
							baseAvailable = true;
						}
					}
				} 
				else if("02".equals(qualityCode)) {
					if("15".equals(format.typeCode) || "08".equals(format.typeCode)) {
						topFound = true;
						if("Y".equals(format.wfdYn)) {
							topAvailable = true;
						}
					} else if("12".equals(format.typeCode) || "05".equals(format.typeCode)) {
						midFound = true;
						if("Y".equals(format.wfdYn)) {
							midAvailable = true;
						}
					} else if("02".equals(format.typeCode)) {
						baseFound = true;
						if("Y".equals(format.wfdYn)) {
							baseAvailable = true;
						}
					}
				}
			}


			if(topFound) {
				flag = topAvailable;
			} else if(midFound) {
				flag = midAvailable;
			} else if(baseFound) {
				flag = baseAvailable;
			}
		}
		return flag;
		
	}
	
	public static boolean isPaidProductType(int purchaseType) {
		boolean productType = false;
		switch(purchaseType) {
			case 2:
			case 4:
				productType = true;
				break;
		}
		
		return productType;
	}
	
	public static void shareProduct(final Context ctx, final CommonStructure.ProductInfo productInfo) {
		String path = ImageCache.getCachePath(productInfo.product.largePosterUrl,2);
		
		Uri uri = Uri.fromFile(new File(path));
		
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, productInfo.product.productTitle);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        ctx.startActivity(Intent.createChooser(intent, ctx.getResources().getText(R.string.sv_share_via)));
	}
	
	public static void notifyPurchaseComplete(Context ctx, CommonStructure.Product product, String s, String currencyUnit) {
		postPurchaseNotification(ctx, product.productId, product.productTitle, s, currencyUnit);
	}
	
	 // Post the "purchase succeeded" notification. 
	public static void postPurchaseNotification(Context context, int id, String productName, String price, String strCurrUnit) {
		boolean notifyEnabled = "notify_enabled".equals(LibraryDatabase.getInstance(context).getNotifyId(context));
        if (CommonUtil.isNetworkConnected(context) && notifyEnabled) {
            String timeStampFormat = "yyyy-MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(timeStampFormat, Locale.getDefault());
	        final Date curDate = new Date();

			Intent intent = new Intent();
			intent.setAction("com.sec.everglades.main.purchase.request");
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	        final NotificationManager nm =
	                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	    	String idtemp = String.valueOf(id)+strCurrUnit;
			String textTemp = String.format(context.getString(R.string.paid_s_s), price, formatDate(context, format.format(curDate)));

            String titleTemp = String.format(context.getString(R.string.s_has_been_purchased), productName);

            
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    		Notification notification =
	    			new NotificationCompat.Builder(context)
		   				.setSmallIcon(R.drawable.stat_notify_samsung_video)
		    			.setContentTitle(context.getString(R.string.app_name))
		    			.setContentText(textTemp)
		    			.setSubText(titleTemp)
		    			.setTicker(context.getText(R.string.app_name))
		    			.setContentIntent(pendingIntent)
		    			.build();
	    		notification.flags = Notification.FLAG_AUTO_CANCEL;
	    		nm.notify(Integer.parseInt(idtemp), notification);
	    	} else {

                  Notification notification = new Notification.BigTextStyle(
                                  new Notification.Builder(context)
                                                 .setSmallIcon(R.drawable.stat_notify_samsung_video)
                                                 .setTicker(context.getText(R.string.app_name))
                                                 .setContentTitle(context.getString(R.string.app_name))
                                                 .setContentText(textTemp)
                                                 .setSubText(titleTemp)
                                                 .setContentIntent(pendingIntent))
                                  .bigText(String.valueOf(textTemp+"\n"+titleTemp))
                                  .setSummaryText(null).build();
                  notification.flags = Notification.FLAG_AUTO_CANCEL;
                  nm.notify(Integer.parseInt(idtemp), notification);
	    	}
		}
	}
}
