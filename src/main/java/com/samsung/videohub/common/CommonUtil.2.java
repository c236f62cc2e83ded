package com.samsung.videohub.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 * @project : Video Hub VOD Application.
 * @see : package com.samsung.videohub.common;
 * @description : Hold common static or utility functions.
 * </pre>
 */

public class CommonUtil {

	private static String cachedStoragePath = null;
	private static long lastCheckTime = 0;
	private static Typeface defaultLinotypeTypeface = null;
	private static Typeface defaultLinotypeTypeface2 = null;
	
	/**
	 * 네트워크 설정에 따른 실제 다운로드 가능여부 확인 메서드 (SD급 기준 : 공통)
	 */
	
	public static boolean canDownloadOverNetwork(Context context) {
				
		String sales_code = SystemProperties.get("ro.csc.sales_code");
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		if(ni != null) {
			 String dlMode = CommonUtil.loadCacheValue(context, "download_network");
			 
			 if(dlMode == null) {
				 // Mode "01" allows any mobile type, "02" only the faster types listed below, and
				 // any other value, including this default, allows none.
				 dlMode = "03";
			 }
			 
			switch(ni.getType()) {
				case ConnectivityManager.TYPE_MOBILE :
				
					// On the new backend only LTE counts as fast; the HSPA family then needs mode
					// "01" like any other mobile type.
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
							// Other sales codes fall through to the default case, so UMTS then
							// needs mode "01" like any slower network.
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

				// Every mobile branch above returns, so mobile never falls into this case.
				// Ethernet is not listed and is refused through the default case.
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
	 * 네트워크 설정에 따른 실제 다운로드 가능여부 확인 메서드 (FHD급 기준 : 공통)
	 */
	public static boolean canDownloadFhdOverNetwork(Context context) {
		
		String sales_code = SystemProperties.get("ro.csc.sales_code");
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		if(ni != null) {
			 String dlMode = CommonUtil.loadCacheValue(context, "download_network_fhd");
			 
			 if(dlMode == null) {
				 // Same default as the SD check, but read from the FHD key, so the two limits are
				 // set independently.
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
							// Other sales codes fall through to the default case, so UMTS then
							// needs mode "01" like any slower network.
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
		boolean ret = false;
		
		// old 다운로드 가능
		if(!ServiceSettings.getInstance(context).isNewBackend()) {				
			ret = true;
		} else {						
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			
			if(ni != null) {
				
				String dlMode = CommonUtil.loadCacheValue(context, "trailer_download_network");
				if( dlMode == null ) {
					dlMode = "03";
				}
				 
				switch(ni.getType()) {
					case ConnectivityManager.TYPE_WIFI :
					case ConnectivityManager.TYPE_BLUETOOTH :
					// Unlike the SD and FHD checks, Ethernet is allowed here.
					case ConnectivityManager.TYPE_ETHERNET:
						{
							ret = true;
						}
						break;
						
					case ConnectivityManager.TYPE_MOBILE :					
								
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
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		boolean ret = false;
		
		if(ni != null) {
			switch(ni.getType()) {
			case ConnectivityManager.TYPE_MOBILE :
			// WiMAX is counted as a mobile network here.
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
					// Other sales codes fall through to the default case, which returns 1 for mode
					// "01" and -1 otherwise.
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
			
		default:
			return -1;				
		}
	}
	
	/**
	 * 네트워크 타입을 리턴하는 메서드
	 */
	public static int getActiveNetworkType(Context context) {
		// -1 is not a ConnectivityManager type, so it lands in the callers' default branch.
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
		StringBuffer out = new StringBuffer();
		InputStreamReader isr = null;
		
		isr = new InputStreamReader(is);
		
		int len = 0;
		char[] buffer = new char[2000];
		
		try {
			while( (len = isr.read(buffer)) > 0) {
				out.append(String.copyValueOf(buffer, 0, len));
				
				buffer = new char[2000];
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error everything read so far is discarded and an empty string is returned.
			// The stream is not closed here; the caller keeps ownership.
			out = new StringBuffer();			
		}
		
		return out.toString();
	}
	
	public static int getMobileNetworkType(Context context) {
		int ret = -1;		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Returns -1 unless the active connection is mobile, so callers' switches take their
		// default branch.
		if( ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE ) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);			
			try {
				ret = tm.getNetworkType();
			} catch(SecurityException e) {
				// Without permission the type is reported as unknown, which the download checks
				// treat like any slower network.
				ret = TelephonyManager.NETWORK_TYPE_UNKNOWN;				
			}
		}
		return ret;
	}
	
	
	/**
	 * get Cpu Serial Number
	 */
	
	public static String getCpuSerialNumber() {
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
		
			// The serial is taken as the 17 characters after the first ": " following "Serial". A
			// shorter file throws IndexOutOfBoundsException and yields null.
			int num_idx = result.indexOf(": ", result.indexOf(cpuSerialKey)) + 2;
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
			// The fixed 17-character window can reach past the end of the line, so line breaks are
			// removed.
			serial = serial.replace("\n", "");
			serial = serial.replace("\r", "");
		}
		
		return serial;
	}
	
	public static String getDeviceSerial(Context context) {
		String serial = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
	        Method get = c.getMethod("get", String.class, String.class);
	        // The reflective call supplies "unknown" as the default, so the prefix below is only
	        // applied when a serial was read.
	        serial = (String) get.invoke(c, "ro.serialno", "unknown");
	        
	        if(serial != null && !serial.equals("unknown")) {
	        	// Prefix the serial with the last "-" segment of Build.MODEL, cut so the total is
	        	// at most 20 characters. With model "SM-G900" and a 12-character serial the result
	        	// is "G900" plus the serial, 16 characters. With an 18-character serial only "G9"
	        	// is kept.
	        	String[] model = Build.MODEL.split("-");
	        	String modle = model[model.length-1];
	        	
	        	if(modle.length()+serial.length() > 20) {
	        		// A serial over 20 characters gives a negative end index; the exception is
	        		// swallowed and the unprefixed serial is returned.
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
		return "/.samsungvideohub/";
	}
	
	/**
	 * get Samsung Account Name
	 */
	
	public static String getSamsungAccountName(Context context) {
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
			// With no usable active connection, the "phone2" telephony service counts as connected
			// when its SIM is ready and its data state is anything but disconnected.
			// getSystemService returns null for a service it does not know.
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
		boolean result = false;
	
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo bt = cm.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		NetworkInfo wimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		
		// Connecting links count as well as connected ones.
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
			// Unparseable input is returned unchanged; null or empty input returns null.
			return datetime;
		}
		
		Calendar cal = Calendar.getInstance();
		// The offset is taken for the current moment, not for the parsed time. Near a DST change
		// the shift can differ from the offset in force at that time.
		int timezoneOffset = (int) (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
		
		// Parsing and formatting both use the default zone, so the net effect is a shift by the
		// offset. At UTC+9 with no DST, "12:00:00" becomes "03:00:00".
		localTimeString = formatTemp.format(temp.getTime() - timezoneOffset );
		
		
		return localTimeString;
	}
	
	/**
	 * current time in milliseconds, shifted back by the local zone and DST offsets
	 */
	public static long getLocalTimeMillis() {
		long milliseconds = 0;
		
		Calendar cal = Calendar.getInstance();
		// At UTC+9 with no DST this subtracts 32,400,000 ms.
		int timezoneOffset = (int) (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
		milliseconds = System.currentTimeMillis() - timezoneOffset;
		
		return milliseconds;
	}

	/**
	 * set download item value
	 */
	public static void saveDownloadingProduct(Context context, String productId, String  video_attribute_type_code) {
		saveCacheValue(context, "downloading_product_id", productId);
		saveCacheValue(context, "downloading_video_attr_type_code", video_attribute_type_code);
	}


	public static void deleteContentFiles(int contentid) {
		String path = null;

		path = getStoragePath(0);
		if (path != null) {
			deleteDirectory(path + getAppFolderName() + "contents/" + contentid);
			// Storage 1 is only cleaned when getSdCardMountStatus() is at least 2.
			if (getSdCardMountStatus() >= 2) {
				deleteDirectory(getStoragePath(1) + getAppFolderName() + "contents/" + contentid);
			}
		}
	}

	/**
	 * Returns 1 if the file is on storage 1, 0 if only on storage 0, and -1 if it is absent or the
	 * name or quality is null. Matching extensions are .pyv, .pya, .wmv, .sm4 and .mp4.
	 */
	public static int getContentFileStatus(Context context, int contentId, String sanitizedName, String videoQuality) {
		String basePath = null;
		int storageType = -1;
		
		if (sanitizedName == null) {
			return -1;
		}
					
		basePath = buildContentPathByQuality(context, 0, videoQuality, contentId);
		String newName = sanitizeFileName(sanitizedName);
							
		if (basePath != null && newName != null) {
			File dir = new File(basePath);
			if (dir.exists() && dir.isDirectory()) {
				for (File file : dir.listFiles()) {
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
				// Storage 1 is only checked when getSdCardMountStatus() is at least 2.
				if (getSdCardMountStatus() >= 2) {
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
				// A failure while checking storage 1 keeps the storage 0 result.
				return storageType;
			}
			
			return storageType;
		} else {
			return -1;
		}
	}
	
	public static String buildContentPath(Context context, String vcode, int contentid, String title) {
		String path = null;
		
		// A null vcode or title yields -1 here, so the path stays null.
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
		
		// "02" maps to SD and "01" to HD; any other code maps to FHD. With content id 123 and "01"
		// the path ends in "/.samsungvideohub/contents/123/HD".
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
		String path = getStoragePath(storageType);
		
		if (path != null) {
			path += getAppFolderName() + "contents/" + contentId + "/STREAM";
		}
		
		return path;
	}

	public static String getMpdFileName(Context context, String title) {
		String mpdfile = null;
		
		if (title != null) {
			// Punctuation is dropped, then spaces and tabs become "_": "Hello, World!" gives
			// "Hello_World.mpd".
			mpdfile = title.replaceAll("\\p{Punct}", "");
			mpdfile = mpdfile.replaceAll("\\p{Blank}", "_");
			mpdfile += ".mpd";
		}
		
		return mpdfile;
	}

	public static String getContentDirectory(Context context, int storageType, int contentId) {
		String path = getStoragePath(storageType);
		
		if (path != null) {
			path += getAppFolderName() + "contents/" + contentId;
		}
		
		return path;
	}

	public static String getParentPath (String path) {
		String parentPath = null;

		if ( path != null ) {
			int index = path.lastIndexOf("/");
			// A slash only at index 0 gives null, not "/": "/a/b" gives "/a", while "/a" and "a"
			// give null.
			if ( index > 0 ) {
				parentPath = path.substring(0, index);
			}
		}

		return parentPath;
	}
	

	public static String buildQualityContentPath(Context context, String vcode, int contentid, String title) {
		String path = null;

		int storageType = getContentFileStatus(context, contentid, title, vcode);

		if (storageType != -1) {
			path = getStoragePath(storageType);
			path += getAppFolderName() + "contents/" + contentid;

			// A null vcode cannot reach equals: getContentFileStatus returns -1 for it first.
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
						// Returns the first matching name in listing order, or null.
						return file.getName();
					}
				}
			}
		}
		
		return filename;
	}

	public static boolean hasDownloadedContent(Context context, int contentId, String contentTtitle, String videoQuality) {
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
			if ( getSdCardMountStatus() >= 2 ) {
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
				// The recursion ends because "00" is not "01".
				return hasDownloadedContent(context, contentId, contentTtitle, "00");
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
}
