/*
 * Builds member account request URLs, for payment methods and for a device domain action, from
 * ServiceSettings and caller arguments. Both use the base URL returned by getStoreUrl(true). Each
 * returns null if that base URL is null, and otherwise logs and returns the assembled string.
 */
package com.samsung.videohub.apiurl;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

/**
 * 回員相關的API的網址
 */
public class MemberUrls {
	
	public static String getPaymentMethodsUrl(ServiceSettings settings, String userId) {
		String url = null;
		// The stored user id takes precedence over the given one
		String storedUserId = settings.getUserId();
		if (storedUserId != null) {
			userId = storedUserId;
		} else if (userId == null) {
			return null;
		}
		if (settings.getStoreUrl(true) != null) {
			url =  settings.getStoreUrl(true) + "/member/myPaymentMethods?"
				   + "access_token=" + settings.getCachedValue()
				   + "&shopId="      + settings.getShopId()
				   + "&channelId="   + settings.getChannelId()
				   + "&deviceId="    + settings.getModelWithSalesCode()
				   + "&userId="      + userId
				   + "&languageCode=" + settings.getLanguageCode();
			CommonUtil.logRequest("myPaymentMethods", url);		
		}
		
		return url;
	}

	public static String getDeviceDomainHardeningUrl(ServiceSettings settings, String actionType, String userId) {
		String url = null;
		if (settings.getStoreUrl(true) != null) {
			// Here userId comes from the argument with no fallback to the stored id, and
			// actionType is sent as the method parameter.
			url = settings.getStoreUrl(true) + "/member/method/deviceDomainHardening?"
				+ "access_token=" + settings.getCachedValue()
				+ "&shopId="      + settings.getShopId()
				+ "&channelId="   + settings.getChannelId()
				+ "&deviceId="    + settings.getModelWithSalesCode()
				+ "&userId="      + userId
				+ "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				+ "&method="      + actionType
				+ "&languageCode=" + settings.getLanguageCode();
			CommonUtil.logRequest("deviceDomainHardening", url);
		}

		return url;
	}
}
