/*
 * Builds request URL strings for store endpoints by joining a base URL from ServiceSettings with
 * query parameters taken from the same settings object and from caller arguments. Each method logs
 * the finished URL through CommonUtil.logRequest under a tag before returning it. The store data
 * method returns null when its base URL is null. The other two methods build from their base value
 * without that check.
 */
package com.samsung.videohub.apiurl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.util.Locale;

/**
 * Common相關的api url
 */
public class CommonUrls {
	
	public static String getLocationMediaStoreUrl(Context context, ServiceSettings settings) {
		final String pkgNm = context.getPackageName();
		final PackageManager packageManager = context.getPackageManager();
		// Stays empty if the package lookup fails, so clientVer then begins straight with the
		// Android_ part; e.g. versionCode 123 on release 10 gives 123_Android_10, while a failed
		// lookup gives Android_10.
		String clientVer = "";
		try {
			final PackageInfo packageInfo = packageManager.getPackageInfo(pkgNm, 0);
			// Formatting %d with Locale.UK keeps the version digits in one fixed form whatever the
			// device locale is.
			clientVer = String.format(Locale.UK, "%d_", packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			CommonUtil.logError("EGVideoAPP", e.getMessage());
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", e.getMessage());
		}	
		
		
		String url = settings.getDefaultStoreUrl() + "?"
				+ "deviceId=" + settings.getModelWithSalesCode()
				+ "&deviceUid=" + settings.getUrlEncodedDeviceUid()
				+ "&clientVer="   + clientVer +"Android_" + Build.VERSION.RELEASE
				+ "&deviceLanguageCode=" + settings.getDeviceLanguage();
		String deviceInfo = settings.getSamsungAccountName();
		if (deviceInfo != null) {
			url += "&email="  + deviceInfo;
		}					
		String clientId = settings.getRequestMcc();
		String clientKey = settings.getRequestMnc();
		// Network codes are added only as a pair: if either value is null or empty, neither mcc
		// nor mnc is appended.
		if ((clientId != null) && (!clientId.equals(""))
		      && (clientKey != null) && (!clientKey.equals(""))) {
			url += "&mcc="  + clientId;
			url += "&mnc=" + clientKey;
		}
		
		String salesCode = settings.getSalesCode();
		if ((salesCode != null) && (!salesCode.equals(""))) {
			url +="&csc=" + salesCode;
		}
		CommonUtil.logRequest("LocationMediaStore", url);			
		
		
		return url;		
	}

	public static String getStoreDataUrl(ServiceSettings settings) {
		String url = null;
		if (settings.getStoreUrl(false) != null) {
			url = settings.getStoreUrl(false) + "/common/storeData?"
				+ "access_token=" + settings.getCachedValue()
				+ "&shopId="      + settings.getShopId()
				+ "&channelId="   + settings.getChannelId()
				+ "&deviceId="    + settings.getModelWithSalesCode()
				+ "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				+ "&languageCode=" + settings.getLanguageCode();
			CommonUtil.logRequest("storeData", url);
		}

		return url;
	}

	public static String getEulaUrl(ServiceSettings settings, String typeCode) {
		String url = settings.getStoreUrl(false) + "/common/eula?" 
				+ "access_token=" + settings.getCachedValue()
				+ "&shopId="      + settings.getShopId()
				+ "&channelId="   + settings.getChannelId()
				+ "&typeCode="    + typeCode
				+ "&languageCode=" + settings.getLanguageCode();
		CommonUtil.logRequest("eula", url);

		return url;
	}
}
