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

public class CommonUtil {

    private static long storedTime;
    private static String packageVersion = null;
    private static int mPhoneOrTabletStyle = -1;
    private static int mScreenType = -1;
    private static long lastTime = 0L;
    private static Typeface mTypeface = null;
    private static Typeface mAltTypeface = null;

    // Creates every directory along the given path and returns the last one.
    public static File makeDirectories(String path) {
        File file = null;
        if (path != null) {
            // A leading "/" yields an empty first part, which keeps the result absolute: "/a/b"
            // builds "/", "/a/", "/a/b/" in turn.
            String[] parts = path.split("/");
            StringBuffer buffer = new StringBuffer("");
            for (int i = 0; i < parts.length; i++) {
                try {
                    buffer.append(parts[i]);
                    buffer.append("/");
                    file = new File(buffer.toString());
                    // mkdir's result is ignored. If a plain file already sits at that name, the
                    // loop carries on and the returned File is not a directory.
                    if (!file.exists() || !file.isDirectory()) {
                        file.mkdir();
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                    return file;
                }
            }
        }
        // Returns null for a null path, otherwise the File for the last part.
        return file;
    }

    public static void deleteDirectory(String path, Context context, int id) {
        deleteDirectory(path, context, id, true);
    }

    public static void deleteDirectory(String path, Context context, int id, boolean deleteSelf) {
        if (path != null) {
            LibraryDatabase db = LibraryDatabase.getInstance(context);
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child.isDirectory()) {
                            // Subdirectories always recurse with deleteSelf true, so each one
                            // removes itself and calls deleteRecord with the same id, even when
                            // the top call keeps its own directory.
                            deleteDirectory(child.getAbsolutePath(), context, id);
                        }
                        else {
                            child.delete();
                        }
                    }
                }
                // The record is deleted before the directory itself. A failed file.delete() still
                // leaves the record removed.
                if (deleteSelf) {
                    db.deleteRecord(id, null);
                    file.delete();
                }
            }
        }
    }

    public static void deleteFilesAndRecords(String path, Context context) {
        // Files go first and the records are cleared afterwards, whether or not every delete
        // succeeded.
        deleteRecursively(path);
        LibraryDatabase.getInstance(context).clearRecords();
    }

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
                File[] files = file.listFiles();
                // listFiles() returns null for a plain file, so a plain file at this path is
                // deleted too.
                if (files == null || files.length <= 0) {
                    file.delete();
                }
            }
        }
    }

    public static String getExternalStoragePath() {
        // Returns null unless the state is exactly "mounted"; read-only or unmounted media give
        // null.
        return Environment.getExternalStorageState().equals("mounted")
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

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
                        // The third whitespace-separated field of a dev_mount line is its mount
                        // point. Splitting on single whitespace means repeated spaces shift the
                        // fields.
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

    public static String getStoragePath(int storageType) {
        String path = null;
        // 0 is primary external storage, 1 is the SD card, and any other value gives null.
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
        // 1 is left in place when only the internal storage is found mounted.
        int status = 1;
        File file = new File("/proc/mounts");
        String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Without an SD card path, /proc/mounts is not read and the result is 0, even if internal
        // storage is mounted.
        String sdCardPath = getExternalSDCardStoragePath();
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
                        // In /proc/mounts, the second field of a /dev/ line is the mount point.
                        if (line.startsWith("/dev/")) {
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

    public static boolean hasAvailableSpace(int storageType, long size) {
        // An unknown storage type or a failed StatFs gives 0 available, so only a size of 0 or
        // less passes.
        return getAvailableSpace(storageType) >= size;
    }

    public static long getAvailableSpace(int storageType) {
        long availableSpace = 0L;
        switch (storageType) {
            case 0:
            case 1:
                try {
                    StatFs statFs = new StatFs(getStoragePath(storageType));
                    long availableBlocks = statFs.getAvailableBlocks();
                    // Block size times free blocks, for example 4096 * 262144 = 1073741824 bytes.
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
        // Shifting by 20 divides by 1048576, so 1073741824 bytes gives 1024 MB. Partial megabytes
        // are dropped.
        return getAvailableSpace(storageType) >> 20;
    }

    public static long getTotalSpace(int storageType) {
        long totalSpace = 0L;
        try {
            StatFs statFs = new StatFs(getStoragePath(storageType));
            long blockCount = statFs.getBlockCount();
            totalSpace = statFs.getBlockSize() * blockCount;
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return totalSpace;
    }

    public static boolean isRooted() {
        boolean rooted = true;
        String tags = Build.TAGS;
        // Reports rooted when the build tags contain test-keys or the Superuser package file
        // exists. A failed existence check counts as absent.
        if (tags == null || !tags.contains("test-keys")) {
            try {
                if (new File("/system/app/Superuser.apk").exists()) {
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
        return !isRooted();
    }

    public static boolean isProductionBuild() {
        boolean isProductionBuild = true;
        try {
            Class<?> clazz = Class.forName("android.os.Debug");
            // Probes for the method by reflection before calling it directly. On a platform
            // without it, this throws a checked exception that leaves the result true, instead of
            // the direct call failing with an Error that no catch here would handle.
            clazz.getMethod("isProductShip");

            int numIsProductBuild = Debug.isProductShip();
            // Only a value other than 1 marks a non-production build. Any exception before this
            // point keeps the result true.
            if (numIsProductBuild != 1)
                isProductionBuild = false;
        } catch (ClassNotFoundException e) {
            // no isProductShip available: treated as a production build
        } catch (NoSuchMethodException nsme) {
            // no isProductShip available: treated as a production build
        } catch (Exception e) {

        }
        return isProductionBuild;
    }

    public static void logError(String filter, String message, Throwable th) {
        logError(filter, message, th, false);
    }

    public static void logError(final String filter, String message, final Throwable th, boolean forceLog) {
        try {
            if (filter != null && message != null) {
                // In production builds, lines tagged EGVideoParser or EGVideoDEBUG are dropped.
                // Every other tag always logs.
                if (!isProductionBuild() || (!filter.equals("EGVideoParser") && !filter.equals("EGVideoDEBUG"))) {
                    // packageVersion stays null until logAppInfo runs, so earlier lines carry no
                    // version prefix.
                    if (packageVersion != null)
                        message = packageVersion + " : " + message;

                    // The first else pairs with the inner if and the second with the outer one. On
                    // an unrooted device, forceLog or the EGVideoReq filter sends the message
                    // through the cipher and drops the throwable; every other case logs plain text
                    // with the throwable.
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
            e.printStackTrace();
        }
    }

    public static void logError(String filter, String message) {
        logError(filter, message, false);
    }

    public static void logError(final String filter, String message, boolean forceLog) {
        try {
            if (filter != null && message != null) {
                if (!isProductionBuild() ||
                        (!filter.equals("EGVideoParser") && !filter.equals("EGVideoDEBUG"))) {

                    if (packageVersion != null)
                        message = packageVersion + " : " + message;

                    // Same dangling-else pairing as in the Throwable overload: only unrooted
                    // devices with forceLog or EGVideoReq get the cipher.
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
        logInfo(filter, message, false);
    }

    public static void logInfo(final String filter, String message, boolean forceLog) {
        try {

            if (filter != null && message != null) {
                if (!isProductionBuild() ||
                        (!filter.equals("EGVideoParser") && !filter.equals("EGVideoDEBUG"))) {

                    if (packageVersion != null)
                        message = packageVersion + " : " + message;

                    // Same dangling-else pairing as in logError: only unrooted devices with
                    // forceLog or EGVideoReq get the cipher.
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

    public static void logAppInfo(Context context) {
        if (context != null) {
            String className = context.getClass().getName();
            String[] classSplit = className.split("[.]");
            // Keeps only the simple class name, so "a.b.MainActivity" gives "MainActivity".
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
            // Every later log line is prefixed with this version name. A failed package lookup
            // leaves it as the empty initial value.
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

    public static void logNetworkStatus(Context context, String tag) {
        // context must not be null, since the system service is fetched without a check.
        ConnectivityManager connectivityManager =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        String availableNetwork = CommonUtil.loadCacheValue(context, "download_network");

        CommonUtil.logInfo(tag, "printLogNetworkStatus - availableNetwork = " + availableNetwork);
        if (activeNetworkInfo != null) {
            // Only Wi-Fi, WiMAX and mobile networks get detail lines. Other types log just the
            // summary lines.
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
        // Once computed, the style is fixed for the process. isTablet writes the same cache with
        // different rules, for example LARGE xhdpi is tablet there but phone here, so whichever
        // runs first decides.
        if (mPhoneOrTabletStyle != -1) {
            return mPhoneOrTabletStyle;
        }

        if (ctx == null) {
            CommonUtil.logError("EGVideoAPP", "getPhoneOrTabletStyle - ctx is null, mPhoneOrTabletStyle = " + mPhoneOrTabletStyle);
            // The cache is always -1 at this point, so a null context returns 0 and caches
            // nothing.
            return (mPhoneOrTabletStyle != -1 ? mPhoneOrTabletStyle : 0);
        }

        Configuration config = ctx.getResources().getConfiguration();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);

        // && binds tighter than ||, so XLARGE always counts as tablet, and LARGE counts only at
        // mdpi or tvdpi density.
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
        // -1 is both "not computed" and "unknown", so an unmatched size or density is recomputed
        // on every call.
        if (mScreenType == -1 && context != null) {
            Configuration config = context.getResources().getConfiguration();
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            int smallestScreenWidthDp = config.smallestScreenWidthDp;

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
                        // For NORMAL screens, a smallest width of exactly 360dp picks a separate
                        // type at each of the three higher densities.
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
                    break;
            }
        }
        return mScreenType;
    }

    public static boolean isTablet(Context context) {
        boolean isTablet = false;
        // Reuses a style cached by getPhoneOrTabletStyle, even though that method classifies LARGE
        // screens differently.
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
                    // A LARGE hdpi screen with a smallest width of 480dp is the only LARGE case
                    // treated as a phone.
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
                // An undefined screen size leaves the cache at -1, so the next call tries again.
                default:
                    isTablet = false;
                    break;
            }
        }
        return isTablet;
    }

    public static int getValueForScreenType(Context context, int screenType, int value) {
        if (screenType == 13) {
            if (isLandscape(context)) {
                // Only type 13 is scaled, with integer division in landscape, so 5 becomes 2.
                value /= 2;
            }
            else {
                value *= 2;
            }
        }
        return value;
    }

    public static int getOrientationForStyle(int style) {
        // Style 13 maps to -2, styles 9 and 6 to -1, and all others to 0.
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
        LibraryDatabase db = LibraryDatabase.getInstance(context);
        if (db != null) {
            try {
                db.putString(name, value);
            }
            catch (SQLiteDiskIOException e) {
                // A disk I/O failure is reported to the user instead of being thrown. The value is
                // then not stored.
                PopupDialog.showDbWriteError(context);
            }
        }
    }

    public static String loadCacheValue(Context context, String name) {
        String result = null;
        try {
            result = LibraryDatabase.getInstance(context).getData(name);
            // An empty stored string reads as absent, and any exception from the database also
            // gives null.
            if (result != null && result.equals("")) return null;
            return result;
        }
        catch (Exception e) {
            return null;
        }
    }

    public static void saveListPosition(Context context, ListView listView) {
        if (listView != null && listView.getCount() > 0) {
            saveCacheValue(context, "lastVisiblePosition", Integer.toString(listView.getLastVisiblePosition()));
            // Child indexes count from the first visible row: first 10, last 14 gives child 4.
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
            if(item == null) {
                lastVisiblePosition = 0;
            }
            else {
                lastVisiblePosition = Integer.parseInt(item);
            }
            item = loadCacheValue(context, "positionY");
            int positionY = 0;
            // Without a saved offset, nothing is restored even when a position was saved. A
            // non-numeric saved value makes parseInt throw.
            if(item != null) {
                positionY = Integer.parseInt(item);
                // Places the saved last-visible row at its saved top offset, which becomes the top
                // of the list.
                listView.setSelectionFromTop(lastVisiblePosition, positionY);
            }
        }
    }

}
