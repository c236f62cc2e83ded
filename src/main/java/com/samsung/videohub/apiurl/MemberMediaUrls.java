/*
 * Builds member-scoped request URLs for purchase and media listings from the base URL returned by
 * getStoreUrl(true) and from values held in ServiceSettings. Both methods return null when that
 * base URL is null. Otherwise they log the URL via CommonUtil.logRequest and return it.
 */
package com.samsung.videohub.apiurl;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

/**
 * MemberMedia相關的api url
 */
public class MemberMediaUrls {
	
	
	public static String getMyPurchaseUrl(ServiceSettings settings, long uid) {
		String url = null;
		if (settings.getStoreUrl(true) != null) {
			// The uid goes into the path, not the query; e.g. uid 42 yields
			// .../member/myPurchase/42?access_token=...
			url =  settings.getStoreUrl(true) + "/member/myPurchase/" + uid + "?"
					   + "access_token=" + settings.getCachedValue()
					   + "&shopId="      + settings.getShopId()
					   + "&channelId="   + settings.getChannelId()
					   + "&userId="      + settings.getUserId()
					   + "&deviceId="    + settings.getModelWithSalesCode()
					   + "&deviceUid="    + settings.getUrlEncodedDeviceUid()
					   + "&ratingLevel=" + settings.getRatingLevel()
					   + "&languageCode=" + settings.getLanguageCode();
			CommonUtil.logRequest("myPurchase", url);		
		}

		return url;		
	}
	
	public static String getMyMediaUrl(ServiceSettings settings, String groupCode) {
		String url = null;
		if (settings.getStoreUrl(true) != null) {
			url = settings.getStoreUrl(true) + "/member/myMedia?"
				   + "access_token=" + settings.getCachedValue()
				   + "&shopId="      + settings.getShopId()
				   + "&channelId="   + settings.getChannelId()
				   + "&deviceId="    + settings.getModelWithSalesCode()
				   + "&deviceUid="   + settings.getUrlEncodedDeviceUid()
				   + "&userId="      + settings.getUserId()
				   + "&ratingLevel=" + settings.getRatingLevel()
				   + "&languageCode=" + settings.getLanguageCode();
			// A null or empty groupCode leaves the parameter off entirely rather than sending an
			// empty value.
			if (groupCode != null && !groupCode.equals("")) {
				url += "&groupCode=" + groupCode;
			}
			CommonUtil.logRequest("myMedia", url);	
		}

		return url;	
	}
}
