package com.calnenix.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.data.collector.config.DataCollector;
import com.b.a.a.util.HashUtils;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Provides miscellaneous device information that is easy to retrieve.
 */
public abstract class DeviceInfo {

	/**
	 * Android implementation for retrieving the operating system version.
	 * 
	 * @return The operating system version or null if it can't be retrieved.
	 */
	public static String getOsVersion() {
		// Like most getters here, this gives "unknown" for a null or empty value and null if an
		// exception is thrown.
		String result = null;		
		String buildVersion;
		try {
			buildVersion = android.os.Build.VERSION.RELEASE;
			result = (buildVersion == null || buildVersion.equals("")) ? "unknown" : buildVersion;			
		} catch (Exception e) {
			DataCollector.getLogger().debug("Exception fetching Build.VERSION.RELEASE value. ", e);
		}		
		return result;
	}

	/**
	 * Provides the currently active network type if it can be obtained.
	 * 
	 * @param context The context
	 * @return The type of available network.
	 */
	public static String getActiveNetworkType(Object context) {
		String result = null;
		String networkType;
		try{			
			NetworkInfo networkInfo = ((ConnectivityManager)((Context)context).getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// With no active network this gives "unknown". A failing service lookup gives null.
			networkType = (networkInfo != null) ? networkInfo.getTypeName() : "unknown"; 
			result = (networkType == null || networkType.equals("")) ? "unknown" : networkType;
		}
		catch(Exception e){
			DataCollector.getLogger().debug("Exception fetching ActiveNetworkInfo value.", e);
		}
		return result;
	}

	/**
	 * Generates a random device identifier.
	 * 
	 * @param installTime The time the software was installed.
	 * @param seed A seed for the algorithm. 
	 * @return The random identifier.
	 */
	public static String generateRandomId(Date installTime, long seed) {	
		String result = "2"; // Always starts with a constant '2'
		
		// The install time in milliseconds as decimal digits, appended unchanged at the end.
		String installTimeDigits = String.valueOf(installTime.getTime());
		// Seeded, so the same seed and install time always give the same id.
		Random rng = new Random(seed);

		int totalDesiredLength = 32;

		// Adds 31 - n hex digits for an n-digit time, so the id has 32 characters. For example, a
		// 13-digit time gives "2", then 18 hex digits, then the 13 digits.
		for (int i = 2; i <= totalDesiredLength - installTimeDigits.length(); i++) {
			String hexValue = Integer.toHexString(rng.nextInt(16));
			
			result += hexValue;
		}
		
		result += installTimeDigits;  // Always append the install time
		return result;
	}

	/**
	 * Android implementation for obtaining the model number of the device.
	 * 
	 * @return The modelnumber of the device or null if it could not be obtained.
	 */
	public static String getDeviceModel() {
		String result = null;
		String deviceModel;
		try {
			deviceModel = android.os.Build.MODEL;			
			result = (deviceModel == null || deviceModel.equals("")) ? "unknown" : deviceModel;
		} catch (Exception e) {
			DataCollector.getLogger().debug("Exception fetching Build.MODEL value. ", e);
		}
		
		return result;
	}	

	/**
	 * Same "unknown" or null convention as getOsVersion.
	 */
	public static String getSimOperatorName(Object context) {
		String result = null;		
		try{
			TelephonyManager manager = (TelephonyManager)((Context)context).getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator   = manager.getSimOperatorName();
			result = (simOperator == null || simOperator.equals("")) ? "unknown" : simOperator;
		}
		catch (Exception e){
			DataCollector.getLogger().debug("Exception fetching TelephonyManager.getSimOperatorName value. ", e);
		}
		return result;
	}
	
	public static String getLanguage() {	
		String result = null;	
		try{
			// A display name in the default locale's language, such as "English", not a language
			// code.
			String language = Locale.getDefault().getDisplayLanguage();
			result = (language == null || language.equals("")) ? "unknown" : language;
		}
		catch (Exception e) {
			DataCollector.getLogger().error("Exception fetching Locale.getDefault.getDisplayLanguage", e);
		}		
		return result;
	}

	/**
	 * Android implementation for obtaining an identifier (hashed android Id) for 
	 * the device.
	 * 
	 * @return The WTID for the device or an empty string if it could not be obtained.
	 */
	public static String getWtid(Object context) {
		String result = "";
		String deviceId = getAndroidId(context);		
		
		DataCollector.getLogger().debug("WTID: The value returned from android.provider.Settings.Secure.ANDROID_ID = " + deviceId);
		
		// A null or empty id skips hashing and leaves "". getAndroidId gives null after an
		// exception.
		if(deviceId != null && !"".equals(deviceId)){
			result = HashUtils.hashToBase64(deviceId);
			DataCollector.getLogger().debug("WTID: The WTID after hashing it and base64ing the hash = " + result);		
		}
		
		// Keeps the result non-null, so callers get "" rather than null.
		if(result == null){
			result = "";
		}
		
		return result;
	}
	
	public static String getCountry() {	
		String result = null;	
		try{
			// A display name such as "United States", not an ISO code.
			String country = Locale.getDefault().getDisplayCountry();
			result = (country == null || country.equals("")) ? "unknown" : country;
		}
		catch (Exception e) {
			DataCollector.getLogger().error("Exception fetching Locale.getDefault.getDisplayCountry", e);
		}		
		return result;
	}
	
	/**
	 * Android implementation for obtaining the version code of the application.
	 * 
	 * @return The version code of the application or null if it could not be obtained. 
	 */
	public static String getVersionCode(Object context) {
		String result = null;
		String versionCode = null;
		try {
			PackageInfo info = ((Context)context).getPackageManager().getPackageInfo(((Context)context).getPackageName(), 0);
			if(info != null){
				versionCode = String.valueOf(info.versionCode);
				result = versionCode;
			}
			else{
				result = "unknown";
			}		
		} catch (Exception e) {
			DataCollector.getLogger().debug("Exception fetching Manifest's versionCode. ", e);
		}
		return result;
	}

	/**
	 * Provides the current screen resolution.
	 * 
	 * @param context The context.
	 * @return The current screen resolution in the format 480x800
	 */
	public static String getScreenResolution(Object context) {	
		String result = null;
		try{
			Display display = ((WindowManager)((Context)context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			String width = String.valueOf(display.getWidth());
			String height = String.valueOf(display.getHeight());
		    result = width + "x" + height;
		    // Only the "0x0" test can match, since both parts are always numbers. A failure
		    // returns null.
		    result = (result == null || result.equals("") || result.equals("x") || result.equals("0x0")) ? "unknown" : result;
		}
		catch (Exception e){
			DataCollector.getLogger().error("Exception fetching Locale.getDefault.getDisplayCountry", e);
		}
		return result;
	}

	/**
	 * Provides the current ISO country code of the cell network.
	 * 
	 * @param context The context.
	 * @return The current cell network ISO country code.
	 */
	public static String getNetworkCountryIso(Object context) {
		String result = null;
		try{
			TelephonyManager manager = (TelephonyManager)((Context)context).getSystemService(Context.TELEPHONY_SERVICE);			
			String iso = manager.getNetworkCountryIso();			
			result = (iso == null || iso.equals("")) ? "unknown" : iso;
		}
		catch (Exception e) {
			DataCollector.getLogger().error("Exception fetching RadioInfo.getCountryCode", e);
		}
		return result;
	}

	/**
	 * Provides the current referrer string or and empty string if it can't be obtained.
	 * 
	 * @param context The context.
	 * @return The referrer string or empty string if it could not be obtained.
	 */
	public static String getReferrer(Object context){
		// A null context or an exception gives "". A missing preference gives "unknown".
		String result = "";
		try{
			if(context != null){
				result = ((Context)context).getSharedPreferences("CalnenixPrefFile", 0).getString("WT_Referrer", "unknown");
			}			
		}
		catch(Exception e) {
			DataCollector.getLogger().error("Exception fetching referrer at getAndroidMarketReferrer", e);
		}
		return result;		
	}

	/**
	 * Retrieves the android Id.
	 * 
	 * @param context The context
	 * @return The android Id used by the device.
	 */
	private static String getAndroidId(Object context){
		String result = null;
		String androidId;
		Context c = (Context)context;
		try {
			// Read through Settings.System with the literal key. A null value becomes "", and an
			// exception leaves null.
			androidId = Settings.System.getString(c.getContentResolver(), "android_id");
			result = (androidId == null) ? "" : androidId;
		} catch (Exception e) {
			DataCollector.getLogger().debug("Exception fetching System.ANDROID_ID value. ", e);
		}
		return result;
	}
}
