package com.samsung.videohub.common;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.StatFs;

import com.samsung.videohub.R;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;
import com.sec.everglades.util.EncryptionUtil;
import com.sec.everglades.util.EvergladesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CommonUtil {
    private static final String TAG = "EGVideoAPP";
    private static String cachedStoragePath = null;
    private static long lastCheckTime = 0L;
    private static Typeface regularTypeface = null;
    private static Typeface boldTypeface = null;

    /**
     * Returns true at the first entry whose code is in the tier set for formatType: "00" 21/23/25,
     * "01" 1/11/14, "02" 2/12/15, "03" 3/13/16. An empty list or a null or unknown formatType
     * gives false. For a known type, each visited formatCode must parse as an int or
     * NumberFormatException is thrown.
     */
    public static boolean containsFormatCode2(
            ArrayList formatList, String formatType) {
        CommonStructure.FormatList format = null;
        Iterator iterator = formatList.iterator();
        // The loop ends only through the break once the iterator is exhausted, or through an early
        // return.
        do {
            if (!iterator.hasNext()) {
                break;
            }

            format = (CommonStructure.FormatList) iterator.next();
            if ("00".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 21:
                    case 23:
                    case 25:
                        return true;
                }
            } else if ("01".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 1:
                    case 11:
                    case 14:
                        return true;
                }
            } else if ("02".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 2:
                    case 12:
                    case 15:
                        return true;
                }
            } else if ("03".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 3:
                    case 13:
                    case 16:
                        return true;
                }
            }

        } while (true);
        return false;

    }

    /**
     * Only lists holding code 1, 11 or 14 can match. purchaseType 0 compares pricing types "01"
     * and "03", and any other value compares "02" and "04". Both must be found and carry the same
     * price.
     */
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

    /**
     * Covers codes 21 to 25, including 22 and 24, which containsFormatCode2 leaves out for "00".
     */
    public static boolean hasPremiumFormat(ArrayList formatList) {
        boolean found = false;
        for (Iterator iterator = formatList.iterator(); iterator.hasNext(); ) {
            CommonStructure.FormatList format = (CommonStructure.FormatList) iterator.next();
            if (Integer.parseInt(format.formatCode) == 21
                    || Integer.parseInt(format.formatCode) == 22
                    || Integer.parseInt(format.formatCode) == 23
                    || Integer.parseInt(format.formatCode) == 24
                    || Integer.parseInt(format.formatCode) == 25) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * The highest tier present wins: 5 over 3 over 1. The result is 1 even for no match, an empty
     * list or an unknown formatType. Example: "01" with codes 1 and 14 gives 5.
     */
    public static int getFormatTier(String formatType, ArrayList formatList) {
        boolean foundTier1 = false;
        boolean foundTier3 = false;
        boolean foundTier5 = false;
        for (Iterator iterator = formatList.iterator(); iterator.hasNext(); ) {
            CommonStructure.FormatList format = (CommonStructure.FormatList) iterator.next();
            if ("00".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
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
                switch (Integer.parseInt(format.formatCode)) {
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
                switch (Integer.parseInt(format.formatCode)) {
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
                switch (Integer.parseInt(format.formatCode)) {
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
    
    /**
     * Group 4 wins over group 2, and 2 is returned when nothing matches.
     */
    public static int getFormatGroup(String formatType, ArrayList formatList) {
        boolean foundGroup2 = false;
        boolean foundGroup4 = false;
        for (Iterator iterator = formatList.iterator(); iterator.hasNext(); ) {
            CommonStructure.FormatList format = (CommonStructure.FormatList) iterator.next();
            if ("00".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 22:
                        foundGroup2 = true;
                        break;

                    case 24:
                        foundGroup4 = true;
                        break;

                }
            } else if ("01".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 4:
                        foundGroup2 = true;
                        break;

                    case 7:
                        foundGroup4 = true;
                        break;

                }
            } else if ("02".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 5:
                        foundGroup2 = true;
                        break;

                    case 8:
                        foundGroup4 = true;
                        break;

                }
            } else if ("03".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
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

    /**
     * Folds every entry into two bit sets. primaryFlags gets 1, 2 or 4 for a tier-1, tier-3 or
     * tier-5 code, and secondaryFlags gets 2 or 4 for a group-2 or group-4 code, using the same
     * code tables as getFormatTier and getFormatGroup. Unknown codes and unknown formatType values
     * add nothing.
     */
    public static CommonStructure.FormatInfo buildFormatInfo(String formatType, ArrayList formatList) {
        boolean secondaryFound = false;
        int secondaryFlags = 0;
        String option = null;
        int primaryFound = 0;
        int primaryFlags = 0;
        for (Iterator iterator = formatList.iterator(); iterator.hasNext(); ) {
            CommonStructure.FormatList format = (CommonStructure.FormatList) iterator.next();
            if ("00".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    default:
                        break;

                    case 21:
                        // The list order decides which entry's option is kept. A tier-5 code
                        // always overwrites it. A tier-3 code keeps an earlier option only after a
                        // tier-5 code. A tier-1 code keeps it only after both a tier-5 and a
                        // tier-3 code. A null option on the entry is stored as "N".
                        if ((primaryFlags & 4) != 4 || (primaryFlags & 2) != 2)
                            if (format.option != null)
                                option = format.option;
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
                            if (format.option != null)
                                option = format.option;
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
                        if (format.option != null)
                            option = format.option;
                        else
                            option = "N";
                        primaryFlags |= 4;
                        primaryFound = 1;
                    break;
                }
                // Each continue ends the entry after its formatType branch, so the remaining type
                // checks are not evaluated.
                continue;
            }
            if ("01".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 1:
                        if ((primaryFlags & 4) != 4 || (primaryFlags & 2) != 2)
                            if (format.option != null)
                                option = format.option;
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
                            if (format.option != null)
                                option = format.option;
                            else
                                option = "N";
                        primaryFlags |= 2;
                        primaryFound = 1;
                        break;

                    case 14:
                        if (format.option != null)
                            option = format.option;
                        else
                            option = "N";
                        primaryFlags |= 4;
                        primaryFound = 1;
                        break;
                }
                continue;
            }
            if ("02".equals(formatType)) {
                switch (Integer.parseInt(format.formatCode)) {
                    case 2:
                        if ((primaryFlags & 4) != 4 || (primaryFlags & 2) != 2)
                            if (format.option != null)
                                option = format.option;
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
                            if (format.option != null)
                                option = format.option;
                            else
                                option = "N";
                        primaryFlags |= 2;
                        primaryFound = 1;
                        break;

                    case 15:
                        if (format.option != null)
                            option = format.option;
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
            switch (Integer.parseInt(format.formatCode)) {
                case 21:
                    if (format.option != null)
                        if ((primaryFlags & 4) != 4 || (primaryFlags & 2) != 2)
                            option = format.option;
                    primaryFlags |= 1;
                    primaryFound = 1;
                    break;

                case 22:
                    secondaryFlags |= 2;
                    secondaryFound = true;
                    break;

                case 23:
                    if (format.option != null)
                        if ((primaryFlags & 4) != 4)
                            option = format.option;
                    primaryFlags |= 2;
                    primaryFound = 1;
                    break;
                case 24:
                    secondaryFlags |= 4;
                    secondaryFound = true;
                    break;
                case 25:
                    if (format.option != null)
                        option = format.option;
                    primaryFlags |= 4;
                    primaryFound = 1;
                    break;
            }

        }
        // Type is 4 when both sets got a code and 2 when only secondary codes appeared. It is 1
        // otherwise, including for an empty list. Example: "00" with codes 21 and 24 gives
        // primaryFlags 1, secondaryFlags 4 and type 4.
        int type = 1;
        if (primaryFound != 0 && secondaryFound) {
            type = 4;
        } else if (primaryFound == 0 || secondaryFound) {
            if (primaryFound == 0 && secondaryFound)
                type = 2;
        }
        CommonStructure.FormatInfo formatInfo = new CommonStructure.FormatInfo();
        formatInfo.primaryFlags = primaryFlags;
        formatInfo.secondaryFlags = secondaryFlags;
        formatInfo.formatType = type;
        // Option is still null when no primary code set it, so the result never carries a null
        // option.
        if (option != null) {
            formatInfo.option = option;
        } else {
            formatInfo.option = "N";
        }
        return formatInfo;
    }
    
    /**
     * Only "01" is rewritten, and only when the list holds a code from 21 to 25. Then flag true
     * gives "00" and flag false keeps "01". Every other value comes back unchanged.
     */
    public static String adjustFormatCode(Context context, ArrayList formatList, String str, boolean flag) {
        if ("01".equals(str) && hasPremiumFormat(formatList))
            if (flag)
                str = "00";
            else
                str = "01";
        return str;

    }

    /**
     * Both fonts are loaded on first use and kept in static fields for later calls. Styles 1 and 3
     * match Typeface.BOLD and Typeface.BOLD_ITALIC and get the bold font; every other value,
     * italic included, gets the regular one.
     */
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

    /**
     * Only clears the cached data of the shared LibraryDatabase instance.
     */
    public static void closeDatabase(Context context) {
        LibraryDatabase librarydatabase = LibraryDatabase.getInstance(context);
        librarydatabase.clearCachedData();
    }
    
    /**
     * Quality codes map to folders as "02" SD, "01" HD and "00" FHD. The SD card is searched only
     * when the internal path is non-null and getSdCardMountStatus() is at least 2.
     */
    public static boolean hasLocalContent(Context context, int productId, String videoId, String qualityCode) {
        // Looks for the content stored in a quality other than the requested one
        // Check Internal storage first
        String internalPath = getStoragePath(0);
        if (internalPath != null) {
            String basePath = internalPath + getAppFolderName() + "contents/" + productId;
            // The folder of the requested quality is skipped, so "01" checks only SD and FHD. A
            // null or unrecognised code checks all three folders.
            if (!"02".equals(qualityCode) && hasVideoFileInDir(basePath + "/SD", videoId)) {
                return true;
            }
            if (!"01".equals(qualityCode) && hasVideoFileInDir(basePath + "/HD", videoId)) {
                return true;
            }
            if (!"00".equals(qualityCode) && hasVideoFileInDir(basePath + "/FHD", videoId)) {
                return true;
            }
            // Check SD card if exists
            if (getSdCardMountStatus() >= 2) {
                String externalPath = getStoragePath(1);
                if (externalPath != null) {
                    String externalBasePath = externalPath + getAppFolderName() + "contents/" + productId;
                    if (!"02".equals(qualityCode) && hasVideoFileInDir(externalBasePath + "/SD", videoId)) {
                        return true;
                    }
                    if (!"01".equals(qualityCode) && hasVideoFileInDir(externalBasePath + "/HD", videoId)) {
                        return true;
                    }
                    if (!"00".equals(qualityCode) && hasVideoFileInDir(externalBasePath + "/FHD", videoId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the first quality found in the order SD, HD, FHD, with internal storage before the
     * SD card. Returns null when no file is found or the internal path is null. Unlike
     * hasLocalContent, the requested quality in info is not excluded.
     */
    public static String findLocalQuality(Context context, DownloadInfo info) {
        String qualityCode = null;
        // Check Internal storage first
        String internalPath = getStoragePath(0);
        if (internalPath != null) {
            String basePath = internalPath + getAppFolderName() + "contents/" + info.productId;
            if (hasVideoFileInDir(basePath + "/SD", info.videoId)) {
                qualityCode = "02";
            } else if (hasVideoFileInDir(basePath + "/HD", info.videoId)) {
                qualityCode = "01";
            } else if (hasVideoFileInDir(basePath + "/FHD", info.videoId)) {
                qualityCode = "00";
            }
            // Check SD card if exists
            if (qualityCode == null && getSdCardMountStatus() >= 2) {
                String externalPath = getStoragePath(1);
                if (externalPath != null) {
                    String externalBasePath = externalPath + getAppFolderName() + "contents/" + info.productId;
                    if (hasVideoFileInDir(externalBasePath + "/SD", info.videoId)) {
                        qualityCode = "02";
                    } else if (hasVideoFileInDir(externalBasePath + "/HD", info.videoId)) {
                        qualityCode = "01";
                    } else if (hasVideoFileInDir(externalBasePath + "/FHD", info.videoId)) {
                        qualityCode = "00";
                    }
                }
            }
        }
        return qualityCode;
    }
    
    /**
     * Does nothing unless receipt, videoId and qualityCode are all non-null. Every library row
     * with this product_id is marked with drm_license_status 1 and the converted licensed date;
     * productId 42 gives the condition product_id='42'.
     */
    public static void updateLicenseStatus(Context context, PaymentUtil.PaymentReceipt receipt, int productId, String videoId, String qualityCode) {
        if (receipt != null && videoId != null && qualityCode != null) {
            long licenseId = receipt.licenseId;
            String licensedDate = receipt.licensedDate;
            LibraryDatabase libdb = LibraryDatabase.getInstance(context);
            if (libdb != null) {
                ContentValues values = new ContentValues();
                values.put("drm_license_status", 1);
                values.put("licensed_date", toLocalTimeString(licensedDate));
                libdb.updateLibraryWhere(values, "product_id='" + productId + "'");
            }
            long fileSize = getVideoFileSize(context, productId, videoId, qualityCode);
            // The license id is written only when the video file has a non-zero size, DrmManager
            // is ready and the id is not negative. The database path is preferred, and a null or
            // empty one falls back to the computed file path.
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

    /**
     * Formats in 24-hour form with the default locale and time zone, e.g. 14:05. The formatter
     * stays local because a SimpleDateFormat must not be shared between threads.
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());
    }

    /**
     * Only library status 3 is checked against the download service; every other status reports
     * the file as present. A null client is replaced by the shared instance.
     */
    public static boolean isFileMissing(Context context, DownloadServiceClient downloadClient,
                                        int productId, String videoId, int libraryStatus) {
        if (libraryStatus == 3) {
            if (downloadClient == null) {
                downloadClient = DownloadServiceClient.getInstance(context);
            }
            return !downloadClient.hasFile(productId, videoId);
        }
        return false;
    }

    /**
     * A null context, or any orientation other than landscape, gives false.
     */
    public static boolean isLandscape(Context context) {
        if (context == null) return false;
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The message names the downloaded quality first and the requested quality second. Null is
     * returned when nothing local is found, when the found quality equals the requested one, or
     * when either code is unrecognised. Strings come from downloadInfo.context; the context
     * argument only serves the client fallback.
     */
    public static String getExistingFileMessage(Context context, DownloadServiceClient downloadClient, DownloadInfo downloadInfo) {
        String message = null;
        if (downloadClient == null) {
            downloadClient = DownloadServiceClient.getInstance(context);
        }
        // Check if local content exists
        if (hasLocalContent(downloadInfo.context, downloadInfo.productId, downloadInfo.videoId, downloadInfo.qualityCode) || downloadClient.hasDownloadedContent(downloadInfo.productId)) {
            // The file-system result wins; the service's recorded quality is used only when no
            // video file is found. Because findLocalQuality stops at the first folder in SD, HD,
            // FHD order, it can return the requested quality itself while another quality also
            // exists. In that case no message is built.
            String downloadedQuality = findLocalQuality(downloadInfo.context, downloadInfo);
            if (downloadedQuality == null) {
                downloadedQuality = downloadClient.getDownloadedQuality(downloadInfo.productId);
            }
            // Determine message based on requested quality vs downloaded quality
            if ("01".equals(downloadInfo.qualityCode)) { // HD Requested
                if ("00".equals(downloadedQuality)) { // FHD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.fhd), downloadInfo.context.getString(R.string.hd));
                } else if ("02".equals(downloadedQuality)) { // SD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.sd), downloadInfo.context.getString(R.string.hd));
                }
            } else if ("00".equals(downloadInfo.qualityCode)) { // FHD Requested
                if ("01".equals(downloadedQuality)) { // HD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.hd), downloadInfo.context.getString(R.string.fhd));
                } else if ("02".equals(downloadedQuality)) { // SD Downloaded
                    message = String.format(downloadInfo.context.getString(R.string.exist_file_information), 
                            downloadInfo.context.getString(R.string.sd), downloadInfo.context.getString(R.string.fhd));
                }
            } else if ("02".equals(downloadInfo.qualityCode)) { // SD Requested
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
     * Get available storage information for a download
     * Returns: TimedValue with storage info if space is insufficient, null otherwise
     * TimedValue contains: storage type (int), available bytes (long), missing space in MB (long)
     */
    public static CommonStructure.TimedValue getStorageInfo(DownloadInfo download, String storageTypeStr) {
        // storageTypeStr must hold a decimal integer; anything else throws NumberFormatException.
        // The same number picks the path through getStoragePath and is returned as the storage
        // type.
        int storageType = Integer.valueOf(storageTypeStr).intValue();
        String storagePath = getStoragePath(storageType);
        StatFs stat = new StatFs(storagePath);
        // The cast to long comes before the multiply, so the product cannot overflow int. For
        // example, 2,000,000 free blocks of 4096 bytes is 8,192,000,000 bytes, beyond the int
        // range.
        long availableBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        long requiredSpace = download.fileSize - download.downloadedSize;
        long missing = requiredSpace - availableBytes;
        
        CommonStructure.TimedValue result = null;
        // This is the same test as missing > 0; when the remaining bytes fit, null is returned.
        if (availableBytes < download.fileSize - download.downloadedSize) {
            // The shortfall is truncated to whole megabytes. A shortfall of 1,572,864 bytes gives
            // 1, and one under 1,048,576 bytes gives 0 while a result is still returned.
            result = new CommonStructure.TimedValue(storageType, availableBytes, missing / 1048576L);
        }
        return result;
    }
    
    /**
     * Returns null when /system/etc/vold.fstab cannot be opened or holds no dev_mount line. Read
     * errors are logged and swallowed, never thrown.
     */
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
                    // Only dev_mount lines are read, and the third whitespace-separated field is
                    // taken as the mount point. For example, "dev_mount sdcard /mnt/sdcard auto"
                    // yields "/mnt/sdcard".
                    if (currentLine.startsWith("dev_mount")) {
                        // Another storage devices
                        String[] fields = currentLine.split("\\s");
                        externalSdCardPath = fields[2];
                        String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // The primary storage is listed too; skip it
                        if(internalPath.equals(externalSdCardPath)){
                            // Keeps scanning, so the first dev_mount line with a different mount
                            // point is the one returned.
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
                // Each reader is closed in its own try, so a failure closing one still lets the
                // other close; close errors are only logged.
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
        // With encryption enabled, a missing or negative intent_result_indexer returns null, and
        // every other extra passes through EncryptionUtil.decrypt. With encryption disabled, the
        // extras are copied as they are and null is never returned. Absent extras leave their
        // fields null.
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

        // The field dump runs only after a successful parse, so a rejected result logs nothing
        // here.
        logInfo(TAG, "---- " + prefix + " getUpdateData START ----");
        logInfoSecure(TAG, "mSamsungAppUrl = " + updateData.mSamsungAppUrl, true);
        logInfoSecure(TAG, "mInstallPakageInfoList = " + updateData.mInstallPackageInfoList, true);
        if (updateData.mInstallPackageInfoList != null) {
            logInfoSecure(TAG, "mIn***************List.size() = " + updateData.mInstallPackageInfoList.size(), true);
        }
        logInfoSecure(TAG, "mMcc = " + updateData.mMcc, true);
        logInfoSecure(TAG, "mMnc = " + updateData.mMnc, true);
        logInfoSecure(TAG, "mCsc = " + updateData.mCsc, true);
        logInfoSecure(TAG, "mDeviceModelName = " + updateData.mDeviceModelName, true);
        logInfoSecure(TAG, "mUniqueDeviceId = " + updateData.mUniqueDeviceId, true);
        logInfoSecure(TAG, "info.mDeviceSerial = " + updateData.mDeviceSerial, true);
        logInfoSecure(TAG, "info.mSdkLevel = " + updateData.mSdkLevel, true);
        logInfoSecure(TAG, "info.mSamsungAppVersion = " + updateData.mSamsungAppVersion, true);
        logInfo(TAG, "---- " + prefix + " getUpdateData END ----");
        return updateData;
    }

}
