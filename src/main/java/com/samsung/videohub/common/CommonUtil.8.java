package com.samsung.videohub.common;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.samsung.videohub.R;
import com.samsung.videohub.ResultCodes;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.activity.StoreSearch;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.myvideo.common.Pref;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

public class CommonUtil {

	private static String cachedString = null;
	private static long cachedTime = 0L;
	private static Typeface primaryTypeface = null;
	private static Typeface secondaryTypeface = null;
	
	public static boolean isAllowedRegion(Context ctx) {
		// Both MCC and MNC must match. A match on only one of them returns false.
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
		// With no storage path, the directory is resolved relative to the app's directory string
		// alone.
		if(phonePath == null)
			phonePath = "";
		File dir = new File((new StringBuilder(String.valueOf(phonePath))).append(getAppDirectory()).append("contents").toString());
		if(dir.exists()) {
			File aFile[];
			int j = (aFile = dir.listFiles()).length;
			for(int i = 0; i < j; i++) {
				File file = aFile[i];
				// Plain files are skipped. A folder without a recognized video file yields null
				// and is left out.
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
	
	public static CommonStructure.Subscription loadContentInfo(String s) {
		CommonStructure.Subscription subscription = null;
		File file = new File(s);
		// s must name a directory, because listFiles is expected to return an array here.
		if(file.exists()) {
			File[] afile = file.listFiles();
			int i = afile.length;

			// Each quality folder that holds a matching file replaces the earlier result, so the
			// last such folder in listFiles order wins, and that order is not fixed.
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
					  // The content folder name must be a decimal integer, or Integer.valueOf
					  // throws NumberFormatException.
					  subscription.contentId=Integer.valueOf(file.getName());
					  // Every accepted extension is four characters with its dot, so cutting four
					  // characters leaves the bare name, e.g. "movie.mp4" gives "movie".
					  subscription.fileName=file2.getName().substring(0, file2.getName().length() - 4);
					  subscription.fileSize=file2.length();
					  subscription.filePath=file2.getPath();
					  String s1 = file1.getName();
					  if(s1.equals("FHD")) {
						  subscription.qualityCode="00";
					  } else if(s1.equals("HD")) {
						  subscription.qualityCode="01";
					  } else if(s1.equals("SD")) {
						  subscription.qualityCode="02";
					  }
					  break;
				  }
			}
		}

		return subscription;
	}
	
	public static boolean saveContentDetails(Context ctx, CommonStructure.DetailedVideoInfo storeContentInfo) {
		// Nothing is saved unless resultCode is 0. A null input also returns false.
		if(storeContentInfo != null && storeContentInfo.resultCode == 0) {
			ServiceSettings settings = ServiceSettings.getInstance(ctx);
			// storeUrl must be non-empty, or charAt(-1) throws. Only one trailing slash is
			// removed.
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

			// In the allowed region both download network settings are forced to "03", and the
			// server values are ignored.
			if(CommonUtil.isAllowedRegion(ctx)) {
				settings.setDownloadNetwork("03");
				settings.setDownloadNetworkFhd("03");
			} else {
				settings.setDownloadNetwork(storeContentInfo.downloadNetwork);
				settings.setDownloadNetworkFhd(storeContentInfo.downloadNetworkFhd);
			}
			settings.setTrailerDownloadNetwork(storeContentInfo.trailerDownloadNetwork);
			settings.setTvShowYn(storeContentInfo.tvShowYn);
			settings.setMovieYn(storeContentInfo.movieYn);
			// A missing popup flag defaults to "N", and a missing message defaults to the local
			// resource string.
			if(storeContentInfo.trailerPopupYn != null && !storeContentInfo.trailerPopupYn.isEmpty()) {
				settings.setTrailerPopupYn(storeContentInfo.trailerPopupYn);
			} else {
				settings.setTrailerPopupYn("N");
			}
			if(storeContentInfo.trailerPopupMsg != null && !storeContentInfo.trailerPopupMsg.isEmpty()) {
				settings.setTrailerPopupMsg(storeContentInfo.trailerPopupMsg);
			} else {
				settings.setTrailerPopupMsg(ctx.getString(R.string.charge_for_trailer_view));
			}
			settings.setLanguageCode(getMatchingLocale(ctx,storeContentInfo.languageCode));
			settings.setDomainSupportYn(storeContentInfo.domainSupportYn);
			settings.setCarrierBillingAvailabilityYn(storeContentInfo.carrierBillingAvailabilityYn);
			return true;
		}
		return false;
	}
	
	public static boolean saveProductDetails(Context ctx, CommonStructure.StatusInfo storeStatusInfo) {
		// Settings are written only when resultCode is 0.
		if(storeStatusInfo != null && storeStatusInfo.resultCode == 0) {
			ServiceSettings serviceSettings = ServiceSettings.getInstance(ctx);
			serviceSettings.setCurrencyUnit(storeStatusInfo.currencyUnit);
			serviceSettings.setCountryCode(storeStatusInfo.countryCode);
			serviceSettings.setShopTimeZone(storeStatusInfo.shopTimeZone);
			serviceSettings.setLocale(storeStatusInfo.locale);
			serviceSettings.setRatingControlAges(storeStatusInfo.ratingControlAgeLow, storeStatusInfo.ratingControlAgeMiddle, storeStatusInfo.ratingControlAgeHigh);
			serviceSettings.setRichMetadataYn(storeStatusInfo.richMetadataYn);
			return true;
		}
		return false;
	}
	
	public static boolean isPurchaseValid(String areaCode, CommonStructure.PurchaseData purchaseInfo) {
		boolean flag = false;
		// A null purchase, or an area type other than "01" to "04", is invalid.
		if(purchaseInfo != null) {
			if("01".equals(purchaseInfo.areaTypeCode) || "02".equals(purchaseInfo.areaTypeCode)) {
				flag = true;
			} else if("03".equals(purchaseInfo.areaTypeCode) || "04".equals(purchaseInfo.areaTypeCode)) {
				// these purchases are only valid in area "02"
				flag = "02".equals(areaCode);
			}
		}
		return flag;
	}
	
	public static boolean hasMultipleStorages() {
		return getStorageCount() >= 2;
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
		// Store type 1 maps to product type "01", and every other type maps to "02". The keyword
		// may be null.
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
		// Equal prices give null, meaning there is no discount to show.
		if (pricingType != null && pricingType.price != pricingType.discountPrice) {
			// This is the discounted price as a percent of the full price, truncated: price 10000
			// and discountPrice 7000 give "(70%)". A result below 1 truncates to 0 and gives null.
			int i = (int)((100D * (double)pricingType.discountPrice) / (double)pricingType.price);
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
			if (pricingType.typeCode.equals(priceCode)) {
				s = formatDiscountRate(pricingType);
				break;
			}
		} while (true);
		return s;
	}
	
	public static boolean isCodeAvailable(String code) {
		boolean flag = true;
		// The code must be numeric, or parseInt throws NumberFormatException. Leading zeros are
		// fine, so "04" is case 4.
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

		// Codes outside the three groups are never available.
		default:
			return false;
		}
		return flag;
	}
	
	public static String getWeekdayName(Context ctx, int nWeekday) {
		String name = "";
		// An unknown weekday gives an empty string.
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
		// Accepts the date with or without dashes. At least eight digits must remain after
		// removing them, or substring throws.
		String curDate = srcDate.replaceAll("-", "");
		String year = curDate.substring(0,4);
		String month = curDate.substring(4,6);
		String date = curDate.substring(6,8);
		
		int nYear = Integer.parseInt(year);
		int nMonth = Integer.parseInt(month);
		// Calendar months are 0-based, so month "03" becomes index 2. The calendar is lenient, so
		// an out-of-range day rolls into the next month.
		nMonth--;
		int nDate = Integer.parseInt(date);

		Calendar calendar = new GregorianCalendar(); 
		calendar.set(nYear, nMonth, nDate);
		
		String weekName = getWeekdayName(ctx, calendar.get(Calendar.DAY_OF_WEEK));
		// The result is the weekday name, a space, and two-digit month and day separated by a dot.
		String displayDate = String.format("%02d", calendar.get(Calendar.MONTH) + 1)+ "." + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
		return weekName + " " + displayDate;
	}
	
	public static String getCurrentTimestamp() {
    	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	// 3000 * 3600 ms is 10,800,000 ms, so the stamp is three hours before getCurrentTime().
    	return timeStampFormat.format(getCurrentTime()-3000*3600);
    }
	
	
	public static String getValidityPeriod() {
    	SimpleDateFormat today = new SimpleDateFormat("yyyyMMddHHmm",new Locale("uk"));
    	Date todayTime = new Date();
    	
    	String startTime = today.format(todayTime.getTime());
    	// Start and end are twelve characters each, 30 days apart, and are returned joined as one
    	// 24-character string.
    	String endTime = today.format(todayTime.getTime()+30L*24*60*60*1000);
    	
    	return startTime+endTime;
	}

	public static String getTimezoneOffset() {
		SimpleDateFormat offsetFormat = new SimpleDateFormat("Z",new Locale("uk"));
		Date offsetTime = new Date();
		// The "Z" pattern yields a sign and four digits, such as "+0530", which is split into
		// "+05:30".
		String timezoneOffset = offsetFormat.format(offsetTime).toString().substring(0, 3) + ":" + offsetFormat.format(offsetTime).toString().substring(3,5);
		return timezoneOffset;
	}
	
	// Moves the legacy hidden folders on each storage to "/.samsungvideohub/".
	public static void migrateLegacyFolders(Context ctx) {
		String internalPath = getInternalStoragePath();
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
			// External storage is only visited when at least two storages exist.
			if (getStorageCount() >= 2) {
				String externalPath = getExternalStoragePath();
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
			// Four-digit codes use positions 0 phone, 1 tablet, 2 TV, 3 PC, but names are listed
			// TV, phone, tablet, PC, joined by a comma and two spaces. "1011" gives TV, phone, PC.
			// "0000" gives null.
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
		// Other lengths, and three-digit codes not listed above, give null.
		return null;
	}
	
	public static String replaceSeparators(String text) {
		// Order matters: each spaced form is replaced before its bare form, so "a; b" becomes "a,
		// b" and not "a,  b". "a;b" also becomes "a, b".
		return text.replaceAll("; ", ", ").replaceAll(";", ", ").replaceAll(": ", ", ").replaceAll(":", ", ")
				.replaceAll("/ ", ", ").replaceAll("/", ", ").replaceAll("\" ", ", ").replaceAll("\"", ", ");
	}
	
	public static String toStoreDateFormat(String dateTime) {
		SimpleDateFormat storeStatusFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	SimpleDateFormat localStatusFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	Date parsedDate = new Date();
		// On a parse error the input is returned unchanged, so callers may get back the original
		// compact form.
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

		// The 30L keeps the product in long arithmetic. 30 * 3600 * 24 * 1000 is 2,592,000,000,
		// which is above the int maximum of 2,147,483,647.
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
				// Children are visited before removeAllViews, because after removal getChildAt no
				// longer reaches them.
				for (int i = 0; i < count; i++) {  
					recycleViewTree(group.getChildAt(i));  
				}  

				// AdapterView does not support removeAllViews and throws
				// UnsupportedOperationException, so its children are recycled but stay attached.
				if (!(view instanceof AdapterView)) {  
					group.removeAllViews();  
				}  
			}  
			// Bitmaps are recycled only on views carrying this tag. A drawable that is not a
			// BitmapDrawable throws ClassCastException, which is caught and logged.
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

			// Clearing the callback drops the drawable's reference back to the view.
			if (null != view.getBackground()) {  
				view.getBackground().setCallback(null);  
			}  
			ReflectionUtils.setViewBackground(view, null);
		}
	}
	
	public static void openInSamsungBrowser(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The browser component is set only when it is enabled. Otherwise the implicit VIEW intent
		// resolves to whatever handles the URI. A null url starts nothing.
		if (getAppEnabledState(ctx, "com.sec.android.app.sbrowser") == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			intent.setComponent(new ComponentName("com.sec.android.app.sbrowser",
					"com.sec.android.app.sbrowser.SBrowserMainActivity"));
		}
		if (url != null) {
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			try {
				// NEW_TASK is needed when ctx is not an Activity.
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
		// Only tab 1 is reset. Any other stored tab is kept.
		if (value == 1) {
			Pref.getInstance(ctx).putInt("lastTab", 0);
		}
	}
	
	// The highest format tier present in the list decides whether the format is available.
	public static boolean hasAvailableFormat(ArrayList formatTypeList, String temp) {
		boolean flag = false;
		
		if(formatTypeList != null) {
			Iterator iterator = formatTypeList.iterator();
			boolean baseFound = false;
			boolean midFound = false;
			boolean topFound = false;
			boolean baseAvailable = false;
			boolean midAvailable = false;
			boolean topAvailable = false;
			CommonStructure.FormatList productListTemp;
			while(iterator.hasNext()) {
				productListTemp = (CommonStructure.FormatList)iterator.next();
				// Any temp other than "00", "01" or "02" matches nothing and gives false, as does
				// an empty list.
				if("00".equals(temp)) {
					if("25".equals(productListTemp.formatCode) || "24".equals(productListTemp.formatCode)) {
						topFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							topAvailable = true;
						}
					} else if("23".equals(productListTemp.formatCode) || "22".equals(productListTemp.formatCode)) {
						midFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							midAvailable = true;
						}
					} else if("00".equals(productListTemp.formatCode)) {
						baseFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							baseAvailable = true;
						}
					}
				} 
				else if("01".equals(temp)) {
					if("14".equals(productListTemp.formatCode) || "07".equals(productListTemp.formatCode)) {
						topFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							topAvailable = true;
						}
					} else if("11".equals(productListTemp.formatCode) || "04".equals(productListTemp.formatCode)) {
						midFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							midAvailable = true;
						}
					} else if("01".equals(productListTemp.formatCode)) {
						baseFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							baseAvailable = true;
						}
					}
				} 
				else if("02".equals(temp)) {
					if("15".equals(productListTemp.formatCode) || "08".equals(productListTemp.formatCode)) {
						topFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							topAvailable = true;
						}
					} else if("12".equals(productListTemp.formatCode) || "05".equals(productListTemp.formatCode)) {
						midFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							midAvailable = true;
						}
					} else if("02".equals(productListTemp.formatCode)) {
						baseFound = true;
						if("Y".equals(productListTemp.availableYn)) {
							baseAvailable = true;
						}
					}
				}
			}


			// A higher tier that is present but unavailable gives false, even when a lower tier is
			// available.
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
			// Only purchase types 2 and 4 count as paid.
			case 2:
			case 4:
				productType = true;
				break;
		}
		
		return productType;
	}
	
	public static void shareProduct(final Context ctx, final CommonStructure.ProductInfo productInfo) {
		String path = ImageCache.getImagePath(productInfo.detail.getImageUrl(),2);
		
		Uri uri = Uri.fromFile(new File(path));
		
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, productInfo.detail.title);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        ctx.startActivity(Intent.createChooser(intent, ctx.getResources().getText(R.string.sv_share_via)));
	}
	
	public static void notifyPurchaseComplete(Context ctx, CommonStructure.Product product, String s, String currencyUnit) {
		postPurchaseNotification(ctx, product.productId, product.productName, s, currencyUnit);
	}
	
	 // Post the "purchase succeeded" notification. 
	public static void postPurchaseNotification(Context context, int id, String productName, String price, String strCurrUnit) {
		boolean notifyEnabled = "notify_enabled".equals(LibraryDatabase.getInstance(context).getNotifyId(context));
        // The notification is posted only with a connection and when the stored id equals
        // "notify_enabled".
        if ((CommonUtil.isWifiConnected() || CommonUtil.isNetworkConnected()) && notifyEnabled) {
            String timeStampFormat = "yyyy-MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(timeStampFormat, Locale.getDefault());
	        final Date curDate = new Date();

			Intent intent = new Intent();
			intent.setAction("com.sec.everglades.main.purchase.request");
			intent.setFlags(0x20);
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0x08000000);

	        final NotificationManager nm =
	                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	    	// The notification id is the product id with the currency unit appended as text, e.g.
	    	// 123 and "10" give 12310. The unit must be digits and the result must fit in an int,
	    	// or parseInt throws. A later purchase with the same pair replaces the earlier
	    	// notification.
	    	String idtemp = String.valueOf(id)+strCurrUnit;
			String textTemp = String.format(context.getString(R.string.paid_s_s), price, getLocalizedDate(context, format.format(curDate)));

            String titleTemp = String.format(context.getString(R.string.s_has_been_purchased), productName);

            
            // Notification.BigTextStyle needs Jelly Bean, so older releases get a plain compat
            // notification.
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
