package com.samsung.videohub.common;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadServiceClient;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers for downloaded video files, download state and settings. Files live at <storage
 * path><app folder>contents/<category>/<FHD|HD|SD>/<sanitized id> with extension .pyv, .pya, .wmv,
 * .sm4 or .mp4. Quality codes "00", "01" and "02" map to FHD, HD and SD.
 */
public class CommonUtil {

    private static String cachedText = null;
    private static long cachedTime = 0L;
    private static Typeface primaryTypeface = null;
    private static Typeface secondaryTypeface = null;

    /**
     * Reports whether the product's file exists in the quality folder of the given storage.
     * Storage must be a numeric string.
     */
    public static boolean isVideoDownloaded(Context context, int index, String productId, String quality, String storage) {
    	boolean downloaded = false;
    	String contentPath = buildContentPathByQuality(context, Integer.parseInt(storage), quality, index);
    	String fileName = sanitizeFileName(productId);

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

        	contentPath = buildContentPathByQuality(context, Integer.parseInt("1"), quality, index);
        	fileName = sanitizeFileName(productId);
        	// A second look is made only for "01", at quality "00" on storage "1". That call
        	// passes "00", so it never recurses again.
        	if ((contentPath != null) && (fileName != null) && quality.equals("01")) {
        		downloaded = isVideoDownloaded(context, index, productId, "00", "1");
        	}
    	}

        return downloaded;
    }

    /**
     * Only regular files with one of the five extensions count. A null path or id gives false.
     */
    public static boolean hasVideoFileInDir(String contentPath, String productId) {
        if (contentPath != null) {
            String fileName = sanitizeFileName(productId);
            if (fileName != null) {
                File file = new File(contentPath);

                if (file.exists() && file.isDirectory()) {
                    for (File subFile : file.listFiles()) {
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

    /**
     * Returns the length of the first matching file in listing order. Returns 0 when quality, path
     * or sanitized name is null, or when nothing matches.
     */
    public static long getVideoFileSizeInDir(Context context, String contentPath, int categoryId, String productId, String quality) {
        String fileName;
        if(quality != null && contentPath != null && (fileName = CommonUtil.sanitizeFileName(productId)) != null) {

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

    public static long getVideoFileSize(Context context, int index, String productId, String quality) {
        String contentPath = null;

        // With no quality given, the downloaded one is looked up, and 0 is returned when none is
        // found.
        if (quality == null) {
            quality = findDownloadedQuality(context, index, productId);
            if(quality == null) {
                return 0L;
            }
        }

        contentPath = buildContentPath(context, quality, index, productId);

        String fileName = sanitizeFileName(productId);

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

    /**
     * Returns 0 for a null or missing path, and an existing empty file also gives 0.
     */
    public static long getFileLength(String filePath) {

    	if (filePath != null){
    		File file = new File(filePath);

    		if (file.exists()) {
    			return file.length();
    		}
	    }

        return 0L;
    }

    public static String getVideoFilePath(Context context, int categoryId, String productId, String quality) {
    	return resolveVideoFilePath(context, categoryId, productId, quality, null);
    }

    /**
     * Builds a full video path: <storage path><app
     * folder>contents/<categoryId>/<FHD|HD|SD>/<name>.<ext>. Returns null for a null quality, and
     * also when the storage path or the sanitized name is null.
     */
    public static String resolveVideoFilePath(Context context, int categoryId, String productId, String quality, String storage) {
        String contentPath = null;
        String fileName;

        if(quality == null) {
            return null;
        }

        // A null storage falls back to the cached choice. When nothing is cached, "0" is both used
        // and persisted, so later calls see the same storage.
        if(storage == null) {
            storage = loadCacheValue(context, "download_storage");
        }

        if(storage == null) {
            storage = "0";
            saveCacheValue(context, "download_storage", storage);
        }

        // Storage must be a numeric string, or parseInt throws.
        int storageIndex = Integer.parseInt(storage);

        String mediaStoragePath = getStoragePath(storageIndex);

        fileName = CommonUtil.sanitizeFileName(productId);
        if ((mediaStoragePath != null) && (fileName != null)) {
            contentPath = mediaStoragePath + getAppFolderName() + "contents/" + categoryId;
            // "02" maps to SD and "01" to HD. Any other code, not only "00", maps to FHD.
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

	            // With no matching file the .pyv name is used, so a path is returned even for a
	            // video not yet downloaded.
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

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Returns -1 when parsing
     * fails.
     */
    public static long parseDateToMillis(String dateString) {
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

        if((src == null) || (src.equals(""))) {
        	return "";
        }

        String rttnString = src.replaceAll(" ", "");
        // The length test uses the original string, spaces and separators included. Anything
        // shorter than 8 is returned unchanged.
        if(src.length() < 8) {
            return src;
        }

        SimpleDateFormat sdf;
        int options = 0;

        // The chosen pattern is also the output pattern, so the result keeps the input's shape:
        // dashed or plain, with or without time.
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
            options = 0;
            sdf = new SimpleDateFormat("yyyyMMdd");
        } else {
            options = 1;
            sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        }

        Calendar calendar = sdf.getCalendar();

        // Fields are read from the digits left after stripping separators, so "2013-05-01
        // 10:00:00" becomes "20130501100000". Calendar months are zero-based, hence the minus one.
        int year = Integer.parseInt(rttnString.substring(0, 4));
        int month = Integer.parseInt(rttnString.substring(4, 6)) - 1;
        int date = Integer.parseInt(rttnString.substring(6, 8));

        calendar.set(year, month, date);

        if((options == 1) || (options == 3)) {
            // Time forms need at least 14 digits after stripping. Fewer throw
            // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            int hour = Integer.parseInt(rttnString.substring(8, 10));
            int min = Integer.parseInt(rttnString.substring(10, 12));
            int sec = Integer.parseInt(rttnString.substring(12, 14));
            calendar.set(year, month, date, hour, min, sec);
        }

        TimeZone tz = TimeZone.getDefault();
        long nowTime = 0L;

        int offset = 0;
        Date today = new Date();

        if(tz.inDaylightTime(today)) {
            offset = tz.getDSTSavings();
        }

        nowTime = calendar.getTimeInMillis();
        // Adding the raw offset plus DST savings treats the parsed fields as UTC and renders them
        // in device local time. In UTC+9 with no DST, "2013-05-01 10:00:00" comes back as
        // "2013-05-01 19:00:00". Whether DST applies is judged on the current date, not on the
        // parsed one.
        today.setTime(nowTime + tz.getRawOffset() + offset);

        return sdf.format(today);
    }
    
    /**
     * Splits the key into groups of four joined by dashes, so "ABCDEFGH" becomes "ABCD-EFGH". The
     * length must be a positive multiple of four, or substring throws.
     */
    public static String insertDashes(String activationKey) {

        String newKey = "";

        for (int i = 0; i < activationKey.length(); i += 4) {
            newKey += activationKey.substring(i, i+4);
            newKey += "-";
        }

        newKey = newKey.substring(0, newKey.length() -1);

        return newKey;
    }
    
    /**
     * Expiry is checked before any file. An expired item of purchase type "02", "04" or "06"
     * therefore reads "Expired" even when fully downloaded.
     */
    public static String getDownloadStatus(Context ctx, CommonStructure.ProductInfo productInfo, DownloadServiceClient dlClient, String localPath, String quality, long videoSize) {

    	String status = null;
    	long fileLength = CommonUtil.getFileLength(localPath);
    	
    	if ("02".equals(productInfo.purchase.typeCode) || 
        		"04".equals(productInfo.purchase.typeCode) || 
        		"06".equals(productInfo.purchase.typeCode)) {
    		
    		if (CommonUtil.isExpired(ctx, productInfo.purchase.expireDate)) {
    			return "Expired";
    		}
    	} 
    	
    	if (fileLength > 0) {
    		// A file at least as large as the expected size counts as complete, so with videoSize
    		// 0 any non-empty file does. For example, 300 of 500 bytes gives "Downloading".
    		if (fileLength >= videoSize) {
    			status = "Downloaded";
    		}
    		else {
    			status = "Downloading";
    		}
    		
    	}
    	else {
			// Without a file, a queued job still reads as Downloading.
			if (dlClient.isInQueue(productInfo.product.productId, quality)) {
				status = "Downloading";
			}
			else {
				status = "Downloadable";
			}
    	}
    	
    	return status;
    }
    
    /**
     * Same rules as getDownloadStatus, but the size is measured in the content folder instead of
     * at a stored path.
     */
    public static String getDownloadStatusForItem (Context ctx, DownloadServiceClient dlClient, CommonStructure.ProductEntry item, long videoSize) {
    	 
    	String status = null;
    	long fileLength = CommonUtil.getVideoFileSize(ctx, item.productId, item.title, item.quality);
	    
    	if (item.typeCode.equals("02") ||
    			item.typeCode.equals("04") ||
    			item.typeCode.equals("06")) {
	    	
	    	if (CommonUtil.isExpired(ctx, item.expireDate)) {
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
    		if (dlClient.isInQueue(item.productId, item.quality)) {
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
  	
    	// No quality selected reads as downloadable without touching the database.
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

        long downloadFileSize = getFormatSize(info.product.formatList, quality);
        
        if (db != null) {
        	String fieldName = "";
        	// Quality codes map to size columns: "00" to file_size_1080p, "01" to file_size_720p,
        	// and anything else to sd_file_size.
        	if (quality.equals("00")) {
        		fieldName = "file_size_1080p";
        	} else if (quality.equals("01")) {
        		fieldName = "file_size_720p";
        	} else {
        		fieldName = "sd_file_size";
        	}
        	
            Cursor cursor = db.queryLibraryWhere(new String[]{fieldName, "_data", "video_attr_type_code_2"}, "product_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.product.productId)));
            if (cursor != null) {
            	if (cursor.getCount() > 0) {
            		cursor.moveToFirst();
                	
            		// Columns are read by index in projection order: size, stored path, stored
            		// quality.
            		videoSize = cursor.getLong(0);
            		
            		localPath = cursor.getString(1);
            		
            		q = cursor.getString(2);
            	}
            	cursor.close();
            }
        }
        
        // The size stored in the library wins. When it is zero or missing, the format-list size
        // for this quality is used instead.
        if (videoSize <= 0 || videoSize == downloadFileSize) {
    		videoSize = downloadFileSize;
    	}
        
        // A library entry recorded at another quality means nothing is downloaded for the
        // requested one.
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
    		// the queue (3), or a partial file with no queued job (4).
    		if (dlClient != null && dlClient.getCurrentProductId() == productInfo.product.productId && quality.equals(dlClient.getCurrentQuality()) ) {
    			downloadState = 2;
    		} else if (dlClient != null && dlClient.isInQueue(productInfo.product.productId, quality)) {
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
     * searched only when nothing was found and getSdCardMountStatus() is at least 2. The cached
     * download_storage is not consulted. Folder order follows listFiles, so when the file sits in
     * several quality folders, which one is returned is not fixed.
     */
    public static String findDownloadedQuality(Context context, int index, String productId) {

        String storagePath = CommonUtil.getStoragePath(0);
        String quality = null;

        String rootContentPath = CommonUtil.getAppFolderName() + "contents/" + index;

        File file = new File(storagePath, rootContentPath);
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

        if(quality == null && getSdCardMountStatus() >= 2) {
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
	 * 23, 21; for "01" it is 14, 07, 11, 01; any other code takes 15, 07, 12, 02. Sizes of zero or
	 * below are skipped, and 0 is returned when none is positive. The list must not be null.
	 */
	public static long getFormatSize(ArrayList<CommonStructure.FormatList> formatList, String quality) {
    	long defaultValue = 0;
    	
    	if ("00".equals(quality)) {
	    	long fhdFileSize = 0;
	    	long bdrFileSize = 0;
	    	long udFileSize = 0;
	    	long umdFileSize = 0;
		    // If a format id occurs more than once, the last entry wins.
		    for (int i = 0; i < formatList.size(); i++) {
		    	if (formatList.get(i).formatId.equals("21")) {
	        		udFileSize = formatList.get(i).fileSize;
	        	}
	        	if (formatList.get(i).formatId.equals("23")) {
	        		bdrFileSize = formatList.get(i).fileSize;
	        	}
	        	if (formatList.get(i).formatId.equals("24")) {
	        		fhdFileSize = formatList.get(i).fileSize;
	        	}
	        	if(formatList.get(i).formatId.equals("25")) {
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
    			if (formatList.get(i).formatId.equals("01")) {
	        		stdFileSize = formatList.get(i).fileSize;
	        	}
    	    	if (formatList.get(i).formatId.equals("11")) {
    	    		shdFileSize = formatList.get(i).fileSize;
    	    	}	
	        	if (formatList.get(i).formatId.equals("07")) {
	        		hdFileSize = formatList.get(i).fileSize;
	        	}
	        	if (formatList.get(i).formatId.equals("14")) {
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
		    	if(formatList.get(i).formatId.equals("02")) {
		        	sdFileSize = formatList.get(i).fileSize;
		        }
			    if(formatList.get(i).formatId.equals("12")) {
			    	msdFileSize = formatList.get(i).fileSize;
			    }
		        if (formatList.get(i).formatId.equals("07")) {
		        	mobileFileSize = formatList.get(i).fileSize;
		        }
		        if (formatList.get(i).formatId.equals("15")) {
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
		if (formatList == null) {
			return -1;
		}
		
		boolean isHD = false;
		boolean isSD = false;
		
		// Ids in neither list are ignored, and the two lists share no id, so each id sets at most
		// one flag.
		for (CommonStructure.FormatList format : formatList) {
			if (("01".equals(format.formatId)) ||
					("04".equals(format.formatId)) ||
					("11".equals(format.formatId)) ||
					("21".equals(format.formatId)) ||
					("22".equals(format.formatId)) ||
					("23".equals(format.formatId)) ||
					("07".equals(format.formatId)) ||
					("07".equals(format.formatId)) ||
					("14".equals(format.formatId)) ||
                    ("24".equals(format.formatId)) ||
                    ("25".equals(format.formatId)))
            				{
				isHD = true;
			}	
   			if (("02".equals(format.formatId)) ||
   					("05".equals(format.formatId)) ||
   					("12".equals(format.formatId)) ||
   					("08".equals(format.formatId)) ||
   					("15".equals(format.formatId))) {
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


    /**
     * Breaks a request string before each "?" and "&" and at each ";" for reading, so "a?b=1&c=2"
     * logs as "a", "?b=1", "&c=2". The body always goes to tag EGVideoReq; only the banner lines
     * switch tag with the log mode.
     */
    public static void logRequest(String title, String data) {
        String formatted = data.replace("?", "\n?").replace("&", "\n&").replace(";", "\n");
        if (!isAppLogMode()) {
            printLog("EGVideoReq", "***********************" + title + "[START]***********************");
            printLog("EGVideoReq", formatted);
            printLog("EGVideoReq", "***********************" + title + "[END]************************");
        } else {
            printLog("EGVideoAPP", "***********************" + title + "[START]***********************");
            printLog("EGVideoReq", formatted);
            printLog("EGVideoAPP", "***********************" + title + "[END]************************");
        }
    }

    /**
     * Drops ASCII punctuation, then turns spaces and tabs into underscores, so "A-1 b.c" becomes
     * "A1_bc". Null stays null, which every caller treats as no file.
     */
    public static String sanitizeFileName(String src) {
        if (src != null) {
            src = src.replaceAll("\\p{Punct}","" ).replaceAll("\\p{Blank}","_");
        }
        return src;
    }

    /**
     * Returns the last dot plus the next three characters: "a.mp4" gives ".mp4" and "a.mpeg" gives
     * ".mpe". A name without a dot, or with fewer than three characters after it, throws.
     */
    public static String getFileExtension(String fileName) {
    	int dot = fileName.lastIndexOf(".");
        return fileName.substring(dot, dot + 4);
    }

    public static boolean shouldRefreshSession(Context context) {

        String oldUserId = ServiceSettings.getInstance(context).getSamsungAccount();
        String userId = CommonUtil.getSamsungAccountName(context);

        // Refresh when either account name is unknown, when they differ, or when no user id is
        // stored.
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
    	if (ServiceSettings.getExistingInstance() != null &&
                ServiceSettings.getExistingInstance().getCountryCode() != null) {
    		
    		String clientId = ServiceSettings.getExistingInstance().getClientId();
    		String clientKey = ServiceSettings.getExistingInstance().getClientKey();
    		
	        // True only for client id "208" with key "10" or "11", and only once a country code is
	        // set.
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
    
    /**
     * Server time minus device time, both as cached; 0 when either value is missing. For example,
     * server 1000500 and device 1000000 give +500. A non-numeric cached value throws
     * NumberFormatException.
     */
    public static long getServerTimeOffset(Context context) {
    	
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
    	// The expiry string is parsed in the device's default time zone.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date dateExpiration = new Date();
    	long dateDiff, dateRest;
    	// A missing expiry date counts as expired, as does an unparseable one below.
    	if (rentalExpDate == null || rentalExpDate.equals("")) {
    		return true;
    	}
    	try {
    		dateExpiration = sdf.parse(rentalExpDate);
    		dateRest = dateExpiration.getTime() - CommonUtil.getLocalTimeMillis() - CommonUtil.getServerTimeOffset(context);
    		// Remaining time is expiry minus local time minus the cached server offset. Dividing
    		// by 1000 truncates toward zero, so a remainder of -400 ms gives 0 seconds and still
    		// counts as not expired.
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
    
    private static final long CLICK_TIMEOUT = 700;
	private static long lastClickTime;

	/**
	 * Records now as the last click, which starts a fresh 700 ms window.
	 */
	public static void markClickTime() {
		lastClickTime = System.currentTimeMillis();
	}

	/**
	 * True within 700 ms of the last recorded click. Only a click that passes resets the time, so
	 * repeated taps do not extend the window. Because of Math.abs, a clock moved back by less than
	 * 700 ms also counts as rapid.
	 */
	public static boolean isRapidClick() {
		if (Math.abs(System.currentTimeMillis() - lastClickTime) < CLICK_TIMEOUT) {
			return true;
		} else {
			lastClickTime = System.currentTimeMillis();
			return false;
		}
	}

    public static String generateAuthToken(Context context) {
        Date date = new Date();
        // The timestamp is formatted in GMT with a fixed locale, so the payload does not follow
        // the device's zone or locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", new Locale("uk"));
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String code = null;
        if (ServiceSettings.getInstance(context).isNewBackend()) {
        	code = "YOUR_AUTH_CODE_NEW_BACKEND";
        }
        else {
        	code  = "YOUR_AUTH_CODE";
        }
        
        // The plaintext is "<code>|yyyyMMddHHmmss", for example "<code>|20130501100000", and is
        // then encrypted by TripleDesCipher.
        code += "|" + sdf.format(date);
        TripleDesCipher cipher = TripleDesCipher.getInstance();
        return cipher.encrypt(code);
    }

    public static boolean isOptionEnabled(Context context) {
        String domainSupportYn = ServiceSettings.getInstance(context).getDomainSupportYn();
        // Only an exact "Y" enables the option; "y", empty and null do not.
        if (domainSupportYn == null || domainSupportYn.equals("") || !domainSupportYn.equals("Y")) {
            return false;
        }
        return true;
    }

    /**
     * Picks the first code equal to language_COUNTRY, ignoring case. Failing that, it takes the
     * first code whose lowercase form contains the language anywhere, and otherwise the first
     * entry. For example, device en_GB with ["fr_FR", "en_US"] gives "en_US". The list must not be
     * empty.
     */
    public static String getMatchingLocale(Context ctx, ArrayList<CommonStructure.NameInfo> langInfoList) {
        Locale location = Locale.getDefault();
        
        String langCodeMobile = location.getLanguage();
        String langCodeLocale = langCodeMobile + "_" + location.getCountry();
        
         for (int i =0; i < langInfoList.size(); i++) {
             if (langInfoList.get(i).code.equalsIgnoreCase(langCodeLocale)) {
                 return langInfoList.get(i).code;
             }
         }
        for (int i =0; i < langInfoList.size(); i++) {
            if ((langInfoList.get(i).code.toLowerCase()).indexOf(langCodeMobile) != -1) {	
                return langInfoList.get(i).code;
            }
        }

        return langInfoList.get(0).code;
    }
}
