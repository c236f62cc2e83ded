/*
 * Static helpers for the video list screens: account checks, screen-size and grid layout
 * decisions, typeface loading, size, duration and remaining-time text, DRM playback intents,
 * network-based download rules and version-prefixed logging. Class-level statics hold the cached
 * typefaces, the screen type and the app version, so later calls reuse what the first call
 * computed. The expiry helpers measure time with getCorrectedTimeMillis plus getServerTimeOffset,
 * which reads server and device times stored in the media hub table. getDownloadQualityType
 * combines getActiveNetworkType and getMobileNetworkType with stored settings. The log methods add
 * no version prefix until initAppVersion has run.
 */
package com.samsung.videohub.myvideo.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.GridView;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.database.SVDatabaseContorller;
import com.sec.everglades.font.TypefaceLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility for My Video Lite
 */
public class Utils
{
    /** Typeface for Roboto regular */
    private static Typeface regularTypeface = null;

    /** Typeface for Roboto bold */
    private static Typeface boldTypeface = null;

    /** App version prefixed to log messages */
    private static String appVersion = null;

    private static boolean cachedFlag = false;

    /** Cached screen type. 0 for phones, 1 for large screens */
    private static int cachedScreenType = -1;

    /** Compare Saved samsung account and current samsung account */
    public static boolean isAccountChanged(Context context)
    {
        // The saved account name and user id come from the media hub table, and the current name
        // comes from the account manager, so a null on either side counts as a change.
        SVDatabaseContorller databaseController = SVDatabaseContorller.getInstance(context);
        String savedAccount = databaseController.getMediaHubValue("samsung_account");
        String currentAccount = Utils.getAccountName(context);

        // A missing user id also reports a change, even when both account names match.
        String userId = databaseController.getMediaHubValue("user_id");

        // Returns true if either name is null, if the names differ, or if no user id is stored;
        // returns false only when all three values are present and the names are equal.
        if(currentAccount == null
                || savedAccount == null
                || !(currentAccount.equals(savedAccount))
                || userId == null)
        {
            return true;
        }

        return false;
    }

    /** Get screen type */
    public static int getScreenType(Context context)
    {
        // The result is computed once and kept in a static field. Later calls return it even after
        // a configuration change. A null context before the first computation returns -1.
        if(cachedScreenType == -1 && context != null)
        {
            Configuration config = context.getResources().getConfiguration();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager aWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            aWindowManager.getDefaultDisplay().getMetrics(dm);

            // The smallest width in dp is used only to tell apart large-layout devices with a
            // smallest width of exactly 480.
            int aDeviceSmallestSw = config.smallestScreenWidthDp;

            // Type 1 needs an xlarge layout, or a large layout whose density is medium, TV or
            // high. For example, a large hdpi screen with a smallest width of 600dp gives 1, and
            // any normal-size layout gives 0.
            if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                    || ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                    && (dm.densityDpi == (DisplayMetrics.DENSITY_MEDIUM)
                    || dm.densityDpi == (DisplayMetrics.DENSITY_TV)
                    || dm.densityDpi == (DisplayMetrics.DENSITY_HIGH))))
            {
                // A large layout with a 480dp smallest width is still treated as a phone (0), even
                // when the density test above passed. An xlarge layout always takes type 1 here.
                if(aDeviceSmallestSw == 480
                        && ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE))
                    cachedScreenType = 0;
                else
                    cachedScreenType = 1;
            }
            else
            {
                cachedScreenType = 0;
            }
        }
        return cachedScreenType;
    }

    /** Get Samsung account */
    public static String getAccountName(Context context)
    {
        String samsungAccount = null;

        // Returns null when there is no account manager or no account of the queried type.
        AccountManager accMgr = AccountManager.get(context);

        if(accMgr != null)
        {
            // Only the first returned account is used; any others of the same type are ignored.
            Account[] accounts = accMgr.getAccountsByType("com.osp.app.signin");

            if(accounts != null && accounts.length != 0)
            {
                try
                {
                    // Any exception while reading the name is printed and swallowed, leaving the
                    // result null.
                    samsungAccount = accounts[0].name;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return samsungAccount;
    }

    /** Get appropriate type face by style */
    public static Typeface getTypeface(Context context, int style)
    {
        // Both faces are loaded lazily on the first call and kept in statics. The context is used
        // only for that first load.
        if(regularTypeface == null)
            regularTypeface = TypefaceLoader.load(context, "Roboto-Regular.ttf");

        if(boldTypeface == null)
            boldTypeface = TypefaceLoader.load(context, "Roboto-Bold.ttf");

        // Only BOLD and BOLD_ITALIC map to the bold face; ITALIC and NORMAL both get the regular
        // face.
        if(style == Typeface.BOLD || style == Typeface.BOLD_ITALIC)
            return boldTypeface;
        else
            return regularTypeface;
    }

    /** Formatting file size */
    public static String formatFileSize(Context context, long fileSize)
    {
        String str;

        // The scale is chosen by string length. A value is kept at a unit while its one-decimal
        // text is at most five characters, that is up to 999.9. The text uses the default locale,
        // so the decimal separator can vary.
        str = String.format("%.1f", (fileSize / 1024.0));

        // Example: 500000 bytes gives "488.3", which is five characters, so it is shown in KB.
        // 2000000 bytes gives "1953.1", which is six characters, so it moves on to MB.
        if(str.length() > 5)
        {
            str = String.format("%.1f", (fileSize / (1024.0 * 1024.0)));
            // Continuing the example: 2000000 / 1048576 gives "1.9", so it is shown in MB. Only
            // values whose MB text exceeds five characters (from about 999.95 MB) switch to GB.
            if(str.length() > 5)
            {
                // The GB figure uses two decimals, unlike the one-decimal KB and MB figures.
                str =
                        String.format("%.2f %s",
                                      (fileSize / (1024.0 * 1024.0 * 1024.0)),
                                      context.getText(ResourceIds.StringIds.lite_gigabyte));
            }
            else
            {
                str = String.format("%s %s", str, context.getText(ResourceIds.StringIds.lite_mb));
            }
        }
        else
        {
            str = String.format("%s %s", str, context.getText(ResourceIds.StringIds.lite_kilobyte));
        }

        return str;
    }

    /** Converting binary data to bitmap drawable */
    public static BitmapDrawable toBitmapDrawable(byte[] blob)
    {
        // Returns null for null or empty input.
        if(blob == null || blob.length <= 0)
            return null;

        Bitmap bitmap = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inPurgeable lets the decoded pixel memory be reclaimed by the system on the platform
            // versions that honour it.
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length, options);
        }
        catch(OutOfMemoryError e)
        {
            e.printStackTrace();
            return null;
        }
        // BitmapFactory returns null for bytes it cannot decode, so the drawable may wrap a null
        // bitmap. With null resources, the drawable does not take its density from the app's
        // display metrics.
        return new BitmapDrawable(null, bitmap);
    }

    /** Create left time when content is available - hours */
    public static String formatTimeLeftHours(
            Context context, String strExpiryTime, int downloadExpiry)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        String rentDate = "";
        String leftDays = "";
        String leftHours = "";
        String leftMins = "";

        // A null expiry string returns an empty string, as does an expiry already in the past.
        if((strExpiryTime == null))
            return leftDays;

        try
        {
            // The expiry string must match "yyyy-MM-dd HH:mm:ss" in the default time zone. On a
            // parse error, the stack trace is printed and currentDate keeps the value it was given
            // above.
            currentDate = dateFormat.parse(strExpiryTime);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

        // The reference "now" is the zone-corrected clock shifted by the stored
        // server-minus-device offset. isExpired and formatTimeLeftDays use the same formula.
        Date correctDate = new Date(Utils.getCorrectedTimeMillis() + getServerTimeOffset(context));

        // The remaining time in whole seconds; integer division drops any fraction of a second.
        long timeLeft = (currentDate.getTime() - correctDate.getTime()) / 1000;

        if(timeLeft < 0)
            return leftDays;

        // The hour part appears only when at least one full hour remains, with a trailing space
        // before the minutes.
        if(timeLeft / 3600 > 0)
        {
            long lDisplayHour = timeLeft / 3600;

            leftHours = Long.toString(lDisplayHour);
            if(lDisplayHour > 1)
                leftHours += (" " + context.getText(ResourceIds.StringIds.lite_hours).toString());
            else
                leftHours += (" " + context.getText(ResourceIds.StringIds.lite_hour).toString());

            leftHours += " ";
        }

        // When the remaining hours reach the download period (downloadExpiry days × 24), minutes
        // are forced to 0. Example: downloadExpiry 2 and 172800 s left gives 48 hours ≥ 48, so the
        // text is "48 <hours> 0 <minute>".
        if((timeLeft / 3600) >= downloadExpiry * 24)
        {
            leftMins = "0 " + context.getText(ResourceIds.StringIds.lite_minute).toString();
            rentDate = leftHours + leftMins;
            return rentDate;
        }

        // Otherwise the minutes are the remainder within the hour. Example: 7500 s gives 2 hours,
        // and (7500 % 3600) / 60 = 5 minutes.
        long min = (timeLeft % 3600) / 60;

        // A zero-minute remainder is shown as 1, so "0 minutes" appears only on the branch above.
        if(min <= 1)
            min = 1;

        leftMins = min + " " + context.getText(ResourceIds.StringIds.lite_minute).toString();

        rentDate = leftHours + leftMins;

        return rentDate;
    }

    /** Create left time when content is available - days */
    public static String formatTimeLeftDays(Context context, String strExpiryTime)
    {
        // The same parsing and time reference as formatTimeLeftHours. Here, though, a parse
        // failure returns an empty string instead of falling through.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        String rentDate = "";
        String leftDays = "";
        String leftHours = "";
        String leftMins = "";
        // A null expiry string and a past expiry both return an empty string.
        if((strExpiryTime == null))
            return rentDate;

        try
        {
            currentDate = dateFormat.parse(strExpiryTime);
        }
        catch(ParseException e)
        {
            return rentDate;
        }

        Date correctDate = new Date(Utils.getCorrectedTimeMillis() + getServerTimeOffset(context));

        // Whole seconds left until expiry, measured against the corrected, server-adjusted clock.
        long timeLeft = (currentDate.getTime() - correctDate.getTime()) / 1000;

        if(timeLeft < 0)
            return leftDays;

        // From one full day upward, only the day count is shown, with no hours or minutes.
        // Example: 90000 s gives 1 day. Number and unit are joined with no space.
        if(timeLeft / 86400 > 0)
        {
            long lDisplayDay = timeLeft / 86400;

            leftDays = Long.toString(lDisplayDay);

            if(lDisplayDay > 1)
                leftDays += context.getText(ResourceIds.StringIds.lite_days).toString();
            else
                leftDays += context.getText(ResourceIds.StringIds.lite_day).toString();

        }
        else
        {
            // Under a day, the hour part appears only when at least one hour remains. Example:
            // 5400 s gives 1 hour and 30 minutes.
            long lDisplayHour = (timeLeft % 86400) / 3600;
            if(lDisplayHour > 0)
            {
                leftHours = Long.toString(lDisplayHour);
                if(lDisplayHour > 1)
                    leftHours += (context.getText(ResourceIds.StringIds.lite_hours).toString());
                else
                    leftHours += (context.getText(ResourceIds.StringIds.lite_hour).toString());

                leftHours += " ";
            }
            // Minutes left within the current hour; 0 and 1 are both shown as 1.
            long min = (timeLeft % 86400) % 3600 / 60;

            if(min <= 1)
                min = 1;

            leftMins = min + context.getText(ResourceIds.StringIds.lite_minute).toString();

        }

        // Only one of the day text and the hour/minute text is non-empty, so concatenating all
        // three gives either the days or the hours and minutes.
        rentDate = leftDays + leftHours + leftMins;

        return rentDate;
    }

    /** Get current time in milliseconds */
    public static long getCorrectedTimeMillis()
    {
        Calendar cal = Calendar.getInstance();

        // Subtracts the default time zone's raw and daylight offsets from the epoch clock.
        // Example: in a zone at +9h without DST, the result is 32400000 ms below
        // System.currentTimeMillis(). This is the same shift that a local-zone parse applies to
        // the expiry strings compared against it.
        return (System.currentTimeMillis() - cal.get(Calendar.ZONE_OFFSET) - cal
                .get(Calendar.DST_OFFSET));
    }

    /** Check if product expired */
    public static boolean isExpired(Context context, String strExpiryTime)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        // A null, empty or unparseable expiry string counts as expired.
        if((strExpiryTime == null) || (strExpiryTime.equals("")))
            return true;

        try
        {
            currentDate = dateFormat.parse(strExpiryTime);
        }
        catch(ParseException e)
        {
            return true;
        }

        Date correctDate = new Date(Utils.getCorrectedTimeMillis() + getServerTimeOffset(context));

        // Integer division truncates toward zero, so an expiry passed by less than a second (say
        // -500 ms) gives 0 and is not yet treated as expired.
        long timeLeft = (currentDate.getTime() - correctDate.getTime()) / 1000;

        // Only a negative value counts as expired; exactly zero seconds left is still valid.
        if(timeLeft < 0)
            return true;

        return false;
    }

    /** Formatting user request time */
    public static String formatClockTime(int durationTime)
    {
        String durationText = "00:00:00";

        // Zero or negative input returns "00:00:00".
        if(durationTime <= 0)
            return durationText;

        int min = durationTime / 60;
        int sec = durationTime % 60;

        durationText = String.format("%02d:%02d:%02d", min, sec, 0);

        return durationText;
    }

    /** Get formatted hour */
    public static String formatHours(Context context, int rentalDays)
    {
        // The rental period is shown in hours, for example 3 days gives "72 <hours>". Zero or
        // negative days fall back to 24.
        if(rentalDays > 0)
        {
            return String.format("%d %s",
                                 rentalDays * 24,
                                 context.getText(ResourceIds.StringIds.lite_hours));
        }
        else
        {
            return String.format("%d %s", 24, context.getText(ResourceIds.StringIds.lite_hours));
        }
    }

    /** Get formatted duration time */
    public static String formatDuration(long playingTime)
    {
        String durationText = "00:00:00";

        if(playingTime <= 0)
            return durationText;

        // The input is in milliseconds and is truncated to whole seconds. Example: 3725000 ms
        // gives 3725 s, shown as 01:02:05. Hours are not wrapped, so 100 hours or more gives a
        // wider first field.
        long duration = playingTime / 1000;

        long hour = (duration / 3600);
        long min = (duration / 60) % 60;
        long sec = duration % 60;

        durationText = String.format("%02d:%02d:%02d", hour, min, sec);

        return durationText;
    }

    /** Get server time offset */
    public static long getServerTimeOffset(Context context)
    {
        SVDatabaseContorller database = SVDatabaseContorller.getInstance(context);

        String strServerTime = database.getMediaHubValue("server_time");
        String strDeviceTime = database.getMediaHubValue("device_time");

        // The offset is the stored server time minus the stored device time, and is 0 if either is
        // missing. A stored value that is not a number makes parseLong throw NumberFormatException
        // to the caller.
        if((strServerTime != null) && (strDeviceTime != null))
            return (Long.parseLong(strServerTime) - Long.parseLong(strDeviceTime));
        else
            return 0;
    }

    /** Build quality list via from product info */
    public static ArrayList buildQualityList(
            Context context, long fhdSize, long hdSize, long sdSize, String selectedQuality)
    {
        ArrayList qualityList = new ArrayList();

        // Entries are added in the order FHD ("00"), HD ("01"), SD ("02"). A quality is skipped
        // when its size is zero or negative, or when it is already the selected code. The final
        // argument 1 marks entries built from product sizes.
        if(fhdSize > 0 && !"00".equals(selectedQuality))
        {
            QualityInfo info =
                    new QualityInfo(fhdSize, "00", context.getString(ResourceIds.StringIds.content_fhd), 1);
            qualityList.add(info);
        }

        if(hdSize > 0 && !"01".equals(selectedQuality))
        {
            QualityInfo info =
                    new QualityInfo(hdSize, "01", context.getString(ResourceIds.StringIds.content_hd), 1);
            qualityList.add(info);
        }

        if(sdSize > 0 && !"02".equals(selectedQuality))
        {
            QualityInfo info =
                    new QualityInfo(sdSize, "02", context.getString(ResourceIds.StringIds.content_sd), 1);
            qualityList.add(info);
        }

        return qualityList;
    }

    /** Build quality list via from device file */
    public static ArrayList buildQualityListFromFlags(Context context,
                                                      int fhdFlag, int hdFlag, int sdFlag)
    {
        ArrayList qualityList = new ArrayList();

        // Only flag values 2 and 4 add a quality. These entries carry size 0 and mark 2, which
        // sets them apart from the product-based list.
        if(fhdFlag == 2
                || fhdFlag == 4)
        {
            QualityInfo info =
                    new QualityInfo(0L, "00", context.getString(ResourceIds.StringIds.content_fhd), 2);
            qualityList.add(info);
        }

        if(hdFlag == 2 || hdFlag == 4)
        {
            QualityInfo info =
                    new QualityInfo(0L, "01", context.getString(ResourceIds.StringIds.content_hd), 2);
            qualityList.add(info);
        }

        if(sdFlag == 2 || sdFlag == 4)
        {
            QualityInfo info =
                    new QualityInfo(0L, "02", context.getString(ResourceIds.StringIds.content_sd), 2);
            qualityList.add(info);
        }

        return qualityList;
    }

    public static String getQualityLabel(Context context, String qualityType)
    {
        // SD is the default label, so null or unrecognised codes are labelled SD as well.
        String title = context.getString(ResourceIds.StringIds.content_sd);

        if("00".equals(qualityType))
        {
            title = context.getString(ResourceIds.StringIds.content_fhd);
        }
        else if("01".equals(qualityType))
        {
            title = context.getString(ResourceIds.StringIds.content_hd);
        }
        else if("02".equals(qualityType))
        {
            title = context.getString(ResourceIds.StringIds.content_sd);
        }

        return title;
    }

    public static void playVideo(Context context, Cursor cursor)
    {
        SVDatabaseContorller svContoller = SVDatabaseContorller.getInstance(context);
        BroadCastSender broadcastSender = BroadCastSender.getInstance(context);
        // The cursor must already be on a row with these columns. A null file path skips playback
        // and the broadcast.
        String path = cursor.getString(cursor.getColumnIndex("_data"));

        if(path != null)
        {
            int productId = cursor.getInt(cursor.getColumnIndex("product_id"));
            String productTitle = cursor.getString(cursor.getColumnIndex("title"));
            long resumePosition = cursor.getLong(cursor.getColumnIndex("resumePos"));
            long orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
            String wfdYN = cursor.getString(cursor.getColumnIndex("wfd_yn"));
            String domainSupportYn = svContoller.getMediaHubValue("domain_support_yn");
            DrmCustomData drmData = svContoller.getDrmCustomData();
            // Only ActivityNotFoundException is caught, and it is printed. In that case the
            // played-content broadcast is not sent.
            try
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.putExtra("url", path);
                i.putExtra("title_of_movie", productTitle);
                i.putExtra("paused_position", resumePosition);
                Utils.logInfo("EGVideoDRM", "My Video - playContent f*** ***h = " + path, true);
                Utils.logInfo("EGVideoDRM", "My Video - playContent productTitle = " + productTitle);
                Utils.logInfo("EGVideoDRM", "My Video - playContent resumePosition = "
                        + resumePosition);
                /* DRM license extras, only when the device domain is supported */
                if(domainSupportYn != null && domainSupportYn.equals("Y"))
                {
                    i.putExtra("user_guid", drmData.userGuid);
                    i.putExtra("deviceUid", drmData.imei);
                    // The order id is zero-padded to eleven digits with a US locale, so the digits
                    // stay ASCII; 42 becomes "00000000042".
                    i.putExtra("order_id", String.format(Locale.US, "%011d", orderId));

                    Utils.logInfo("EGVideoDRM", "My Video - playContent u*** ***d = " + (drmData.userGuid != null), true);
                    Utils.logInfo("EGVideoDRM", "My Video - playContent i**i = " + (drmData.imei != null), true);
                    Utils.logInfo("EGVideoDRM", "My Video - playContent o***d = " + orderId, true);
                    Utils.logInfo("EGVideoDRM", "My Video - playContent mMvid = " + drmData.mvId);
                    Utils.logInfo("EGVideoDRM", "My Video - playContent mSvrId = " + drmData.svrId);

                    /* choose the app id by the MV id, defaulting when it is missing */
                    if(drmData.mvId != null)
                    {
                        if(drmData.mvId.equals("V"))
                        {
                            i.putExtra("appId", "APP_ID_PLACEHOLDER_1");
                        }
                        else
                        {
                            i.putExtra("appId", "APP_ID_PLACEHOLDER_2");
                        }
                    }
                    else
                    {
                        i.putExtra("appId", "APP_ID_PLACEHOLDER_1");
                    }

                    // The cast flag is true only for an exact "Y"; null or any other value gives
                    // false.
                    i.putExtra("all_share_cast", ("Y".equals(wfdYN)) ? true : false);
                    i.putExtra("mv_id", drmData.mvId);
                    i.putExtra("svr_id", drmData.svrId);
                }
                i.setDataAndType(Uri.parse(path), "video/*");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an activity.
                context.startActivity(i);

                // Runs only after startActivity has returned without throwing.
                broadcastSender.sendPlayedContentInfo(productId);
            }
            catch(ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    /** check Rooting device */
    public static boolean isRooted()
    {
        String build_tags = android.os.Build.TAGS;

        // A build tagged with test-keys is reported as rooted without checking the file system.
        if(build_tags != null && build_tags.contains("test-keys"))
        {
            return true;
        }

        try
        {
            // Any throwable from the file check is ignored, and in that case the result falls
            // through to false.
            File file = new File("/system/app/Superuser.apk");

            if((file.exists()))
            {
                return true;
            }
        }
        catch (Throwable e1)
        {
        }

        return false;
    }

    public static boolean isNotRooted()
    {
        // The log methods call this on every message, so each log line repeats the root check.
        return !isRooted();
    }

    /** Error log; the message is encrypted on non-rooted devices when requested */
    public static void logError(String _TAG, String message)
    {
        // Logs in plain text; only the three-argument form can encrypt.
        logError(_TAG, message, false);
    }

    public static void logError(String _TAG, String message, boolean isEncrypt)
    {
        try
        {
            if((_TAG != null && message != null))
            {
                // appVersion stays null until initAppVersion runs. After a failed lookup it is an
                // empty string, which produces a " : " prefix.
                if(appVersion != null)
                    message = appVersion + " : " + message;

                // On rooted devices the message is always logged as is; the isEncrypt flag takes
                // effect only when the device is not rooted.
                if(!isNotRooted())
                {
                    Log.e(_TAG, message);
                }
                else
                {
                    // When encryption is requested, the encrypted text replaces the whole message,
                    // version prefix included.
                    if(isEncrypt)
                    {
                        String encryStr = DESUtil.getInstance().encrypt(message);
                        Log.e(_TAG, encryStr);
                    }
                    else
                    {
                        Log.e(_TAG, message);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any exception, including one from encryption, is printed and swallowed, so logging
            // never throws to the caller.
            e.printStackTrace();
        }
    }

    /** Info log; the message is encrypted on non-rooted devices when requested */
    public static void logInfo(String _TAG, String message)
    {
        logInfo(_TAG, message, false);
    }

    /**
     * Follows the same prefix, root and encryption rules as logError, but writes at info level.
     */
    public static void logInfo(String _TAG, String message, boolean isEncrypt)
    {

        try
        {
            if((_TAG != null && message != null))
            {
                if(appVersion != null)
                    message = appVersion + " : " + message;

                if(!isNotRooted())
                {
                    Log.i(_TAG, message);
                }
                else
                {
                    if(isEncrypt)
                    {
                        String encryStr = DESUtil.getInstance().encrypt(message);
                        Log.i(_TAG, encryStr);
                    }
                    else
                    {
                        Log.i(_TAG, message);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Stores the app version used as log prefix */
    public static void initAppVersion(Context context)
    {
        // Call this once at startup so that log lines carry the version prefix.
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        String version = "";
        try
        {
            info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // On NameNotFoundException the stored version is an empty string, not null.
        appVersion = version;
    }

    public static int getActiveNetworkType(Context context)
    {
        ConnectivityManager conman =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conman.getActiveNetworkInfo();

        // Returns a ConnectivityManager TYPE_ constant, or -1 when there is no active network.
        if(networkInfo != null)
            return networkInfo.getType();
        else
            return -1;
    }

    /** Telephony network type when the active network is mobile, otherwise -1 */
    public static int getMobileNetworkType(Context context)
    {
        ConnectivityManager conman =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conman.getActiveNetworkInfo();

        // Returns -1 unless the active network is mobile, so Wi-Fi and other links never report a
        // telephony type.
        if(networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE)
            return -1;

        TelephonyManager manager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // If the telephony query throws SecurityException, the result stays NETWORK_TYPE_UNKNOWN.
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try
        {
            networkType = manager.getNetworkType();

        }
        catch(SecurityException e)
        {
        }

        return networkType;
    }

    public static boolean hasDataConnection(Context context)
    {
        boolean hasDataConn = false;

        ConnectivityManager connMgr =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if(networkInfo != null)
        {
            // Mobile, Wi-Fi, WiMAX and Bluetooth count as data connections; any other active type
            // needs the fallback below.
            switch(networkInfo.getType())
            {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    hasDataConn = true;
                    break;
            }
        }

        if(hasDataConn == false)
        {
            TelephonyManager telMgr = null;

            // This looks up a service registered under the telephony name with "2" appended. Where
            // no such service exists, getSystemService returns null and the fallback is skipped.
            telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE + "2");

            if(telMgr != null)
            {
                int simState = telMgr.getSimState();

                // The fallback needs a ready SIM and any data state other than disconnected, so
                // connecting and suspended also count.
                if(simState == TelephonyManager.SIM_STATE_READY
                        && telMgr.getDataState() != TelephonyManager.DATA_DISCONNECTED)
                    hasDataConn = true;
            }
        }

        return hasDataConn;
    }

    /** Allowed download quality for the current network, -1 when downloading is not allowed */
    public static int getDownloadQualityType(Context context)
    {
        int qualityType = -1;

        SVDatabaseContorller databaseController = SVDatabaseContorller.getInstance(context);

        // The sales code decides below whether UMTS is treated as a fast network.
        String salesCode = SystemProperties.get("ro.csc.sales_code");

        String downloadNetworkState = databaseController.getMediaHubValue("download_network");

        String strSamsungVideo = databaseController.getMediaHubValue("videohub_yn");

        // A missing download setting defaults to "03". Neither "01" nor "02" matches "03", so
        // mobile and WiMAX downloads are then refused.
        if(downloadNetworkState == null)
            downloadNetworkState = "03";

        // Results: 3 for Wi-Fi and Bluetooth whatever the setting; 2 for fast mobile or WiMAX when
        // the setting is "01" or "02"; 1 for other mobile only with "01"; otherwise -1.
        switch(Utils.getActiveNetworkType(context))
        {
            case ConnectivityManager.TYPE_MOBILE:
                if("Y".equals(strSamsungVideo))
                {
                    switch(Utils.getMobileNetworkType(context))
                    {
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            // With videohub_yn set to "Y", only LTE counts as fast. Example: HSPA
                            // with setting "02" falls to the default branch and gives -1.
                            if(downloadNetworkState.equals("02") || downloadNetworkState.equals("01"))
                                qualityType = 2;
                            break;
                        default:
                            if(downloadNetworkState.equals("01"))
                                qualityType = 1;
                            break;

                    }
                }
                else
                {
                    switch(Utils.getMobileNetworkType(context))
                    {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            // UMTS counts as fast only for the listed sales codes; for any other
                            // code it needs setting "01" and gives 1.
                            if(salesCode != null
                                    && (salesCode.equals("ATT")
                                    || salesCode.equals("TMB") || salesCode.equals("TMK")))
                            {
                                if(downloadNetworkState.equals("02") || downloadNetworkState.equals("01"))
                                    qualityType = 2;
                            }
                            else if(downloadNetworkState.equals("01"))
                            {
                                qualityType = 1;
                            }
                            break;
                        // With videohub_yn not "Y", these HSPA-family types and LTE count as fast.
                        // Example: HSPA with setting "02" gives 2.
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            if(downloadNetworkState.equals("02") || downloadNetworkState.equals("01"))
                                qualityType = 2;
                            break;
                        default:
                            if(downloadNetworkState.equals("01"))
                                qualityType = 1;
                            break;
                    }
                }
                break;
            // Wi-Fi and Bluetooth give the top value without consulting the download setting.
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_BLUETOOTH:
                qualityType = 3;
                break;
            // WiMAX follows the same rule as a fast mobile network.
            case ConnectivityManager.TYPE_WIMAX:
                if(downloadNetworkState.equals("02") || downloadNetworkState.equals("01"))
                    qualityType = 2;
                break;
            default:
                break;
        }
        return qualityType;
    }

    public static int getGridColumnCount(Context context, GridView listView, int videoTabMode)
    {
        int aColumnCount = 1;

        // A null grid view returns 1 column without reading configuration or settings.
        if(listView != null)
        {
            SVDatabaseContorller databaseController = SVDatabaseContorller.getInstance(context);

            Configuration config = context.getResources().getConfiguration();

            String strListType =
                    databaseController.getMediaHubValue("myvideolite_list_type");

            // Depends on getScreenType, whose cached value is fixed after its first call.
            boolean isLargeSize = (Utils.getScreenType(context) == 1);

            // Example: a large screen in landscape with tab mode 1 and list type "1" gives 5
            // columns; the same case with list type "0" gives 3.
            if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if(isLargeSize)
                {
                    if(videoTabMode == 2
                            || videoTabMode == 3)
                    {
                        aColumnCount = 2;
                    }
                    else if(videoTabMode == 4)
                    {
                        aColumnCount = 3;
                    }
                    else if("0".equals(strListType))
                    {
                        aColumnCount = 3;
                    }
                    else
                    {
                        aColumnCount = 5;
                    }
                }
                else
                {
                    // On phones, tab mode 4 or list type "0" gives a single column in either
                    // orientation.
                    if(videoTabMode == 4
                            || "0".equals(strListType))
                    {
                        aColumnCount = 1;
                    }
                    else
                    {
                        aColumnCount = 4;
                    }
                }
            }
            else
            {
                // portrait case
                if(isLargeSize)
                {
                    // On a large screen in portrait, tab modes 2 and 3 give 1 column even when
                    // list type is "0". List type "0" and tab mode 4 both give 2, so the order of
                    // those two checks does not change the result.
                    if(videoTabMode == 2
                            || videoTabMode == 3)
                    {
                        aColumnCount = 1;
                    }
                    else if("0".equals(strListType))
                    {
                        aColumnCount = 2;
                    }
                    else if(videoTabMode == 4)
                    {
                        aColumnCount = 2;
                    }
                    else
                    {
                        aColumnCount = 3;
                    }
                }
                else
                {
                    // In portrait, other phone cases get 2 columns, against 4 in landscape.
                    if(videoTabMode == 4
                            || "0".equals(strListType))
                    {
                        aColumnCount = 1;
                    }
                    else
                    {
                        aColumnCount = 2;
                    }
                }
            }
        }

        return aColumnCount;
    }
}
