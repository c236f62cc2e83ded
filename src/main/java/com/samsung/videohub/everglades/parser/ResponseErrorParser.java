/*
 * Each static method here sends one member-account request and turns its reply into a
 * CommonStructure object. It sends the request either through a MemberRequests helper or by
 * building a URL with MemberUrl and fetching it with HttpExecutor, then hands the raw text to a
 * ResponseParser method. Every method returns null after logging an error when the reply is null
 * or does not begin with '{'; the two URL-based methods also do this when the URL is null.
 * JSONException and IOException are never caught here, so they reach the caller. The methods share
 * no state apart from the log tag, and none depends on another being called first.
 */
package com.samsung.videohub.everglades.parser;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpExecutor;
import com.samsung.videohub.api.request.MemberRequests;
import com.samsung.videohub.api.url.MemberUrl;
import com.samsung.videohub.parser.ResponseParser;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;

import org.json.JSONException;

public class ResponseErrorParser {
	/**
	 * ResponseErrorParser and StoreResponseParser use the same tag value, so errors from both
	 * classes appear under one tag in the log.
	 */
	private static final String TAG = "EGVideoErrorParser";
	
	// member
	public static CommonStructure.CastInfo signIn(Context context, ServiceSettings settings, String userToken) throws JSONException, IOException {

		// Unlike most methods here, sign-in needs the Context as well as the settings, and passes
		// both to the request helper along with the user token.
		String response = MemberRequests.signIn(context, settings, userToken);
		
		CommonStructure.CastInfo signInInfo = null;
		
		// The null check must come before indexOf, because calling indexOf on a null reply would
		// throw a NullPointerException instead of logging.
		if (response == null) {
			CommonUtil.logError(TAG, "[Everglades] responseSignIn response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[Everglades] responseSignIn response is : NOT JSON = response " + response);
		} else {
			// This line is reached only after both checks pass, so parseSignInResult always
			// receives text that starts with '{'.
			signInInfo = ResponseParser.parseSignInResult(response);
		}
		
		return signInInfo;

	}
	
	public static CommonStructure.TrailerGroup checkNewEpisode(ServiceSettings settings) throws JSONException, IOException {
		
		// The request needs only the settings; the reply goes through the same null and
		// leading-'{' checks as signIn.
		String response = MemberRequests.checkNewEpisode(settings);
		
		CommonStructure.TrailerGroup checkNewEpisodeInfo = null;
		
		if (response == null) {
			CommonUtil.logError(TAG, "[Everglades] responseCheckNewEpisode response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[Everglades] responseCheckNewEpisode response is : NOT JSON = response " + response);
		} else {
			checkNewEpisodeInfo = ResponseParser.parseNewEpisode(response);
		}
		
		return checkNewEpisodeInfo;
	}

	public static CommonStructure.SeasonInfo myPaymentMethods(ServiceSettings settings, String userId)
			throws JSONException, IOException {
		
		// Here the URL is built directly rather than through a request helper. If it is null, the
		// fetch is skipped entirely and the method returns null without any network call.
		String requestUrl = MemberUrl.getMyPaymentMethodsUrl(settings, userId);
		
		CommonStructure.SeasonInfo myPaymentMethodsInfo = null;
		if (requestUrl == null) {
			CommonUtil.logError(TAG, "[MediaHub] responseMyPaymetMethods request is : null");
		} else {
			// fetchString can yield null; that case is handled in the next branch, separately from
			// a null URL.
			String response = HttpExecutor.fetchString(requestUrl);
			if (response == null) {
				CommonUtil.logError(TAG, "[MediaHub] responseMyPaymetMethods response is NULL");
			} else if(response.indexOf("{") != 0){
				// The whole reply body is appended to the log message, so the rejected content can
				// be inspected.
				CommonUtil.logError(TAG, "[MediaHub] responseMyPaymetMethods response is : NOT JSON = response " + response);
			} else {
				myPaymentMethodsInfo = ResponseParser.parsePaymentMethods(response);
			}
		}//end request != null
		return myPaymentMethodsInfo;
	}
	
	public static CommonStructure.LinkInfo registerGiftCard(ServiceSettings settings, String redeemId, int productId, String pricingTypeCode) 
			throws JSONException, IOException {
		// The redeem id, product id and pricing code are forwarded unchanged to the request
		// helper; nothing is validated here.
		String response = MemberRequests.registerGiftcard(settings, redeemId, productId, pricingTypeCode);
		
		CommonStructure.LinkInfo requestIntegrationsInfo = null;
		if (response == null) {
			CommonUtil.logError(TAG, "[MediaHub] responseRegisterGiftCard response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[MediaHub] responseRegisterGiftCard response is : NOT JSON = response " + response);
		} else {
			// Gift card registration, hiding a purchase and both wish-list calls share
			// parseResultCode, so they all return the same LinkInfo shape.
			requestIntegrationsInfo = ResponseParser.parseResultCode(response);
		}
		return requestIntegrationsInfo;
	}
	
	public static CommonStructure.BrowseInfo registerDevice(Context context, ServiceSettings settings)
			throws JSONException, IOException {
		
		// Like signIn, device registration passes the Context through to the request helper.
		String response = MemberRequests.registerDevice(context, settings);
		
		CommonStructure.BrowseInfo requestDeviceInfo = null;

		if(response == null){
			CommonUtil.logError(TAG, "[Everglades] responseRegisterDevice response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[Everglades] responseRegisterDevice response is : NOT JSON = response " + response);
		} else {
			requestDeviceInfo = ResponseParser.parseRegisterDevice(response);
		}
		
		return requestDeviceInfo;
	}
	
	public static CommonStructure.MenuGroup deviceDomainHardening(ServiceSettings settings, String method, String userId) 
			throws JSONException, IOException {
		
		// The method argument is forwarded into the URL builder. The null-URL, null-reply and
		// non-JSON paths then follow the same sequence as myPaymentMethods.
		String requestUrl = MemberUrl.getDeviceDomainHardeningUrl(settings, method, userId);
		
		CommonStructure.MenuGroup resultData = null;
		if (requestUrl == null) {
			CommonUtil.logError(TAG, "[Everglades] responseDeviceDomainHardening request is : null");
		} else {
			String response = HttpExecutor.fetchString(requestUrl);
			if (response == null) {
				CommonUtil.logError(TAG, "[Everglades] responseDeviceDomainHardening response is NULL");
			} else if(response.indexOf("{") != 0){
				CommonUtil.logError(TAG, "[Everglades] responseDeviceDomainHardening response is : NOT JSON = response " + response);
			} else {
				resultData = ResponseParser.parseDeviceDomainHardening(response);
			}
		}//end request != null
		return resultData;
	}
	
	public static CommonStructure.FilterGroup removeDeviceInfo(ServiceSettings settings, String deleteDeviceUid, String oldUserId)
			throws JSONException, IOException {
		
		// Both ids go straight to the request helper without checks, so a null or empty id is
		// handled, or not, by MemberRequests.
		String response = MemberRequests.removeDevice(settings, deleteDeviceUid, oldUserId);
		
		CommonStructure.FilterGroup removedDevicesInfo = null;

		if(response == null){
			CommonUtil.logError(TAG, "[Everglades] responseRemoveDeviceInfo response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[Everglades] responseRemoveDeviceInfo response is : NOT JSON = response " + response);
		} else {
			removedDevicesInfo = ResponseParser.parseRemoveDevice(response);
		}
		return removedDevicesInfo;
	}
	
	public static CommonStructure.LinkInfo hidePurchase(ServiceSettings settings, String productId)
			throws JSONException, IOException {
		
		// The reply is read with parseResultCode, so the caller gets the same LinkInfo shape as
		// from the gift-card and wish-list calls.
		String response = MemberRequests.hidePurchase(settings, productId);
		
		CommonStructure.LinkInfo hidePurchaseInfo = null;
		if (response == null) {
			CommonUtil.logError(TAG, "[Everglades] responseHidePurchase response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[Everglades] responseHidePurchase response is : NOT JSON = response " + response);
		} else {
			hidePurchaseInfo = ResponseParser.parseResultCode(response);
		}
		return hidePurchaseInfo;
	}
	
	public static CommonStructure.LinkInfo addWishList(ServiceSettings settings, String productId)
			throws JSONException, IOException {
		
		// Any product id, including a duplicate, is sent as given; whatever the server reports is
		// left to parseResultCode.
		String response = MemberRequests.addWishList(settings, productId);

		CommonStructure.LinkInfo addWishListInfo = null;
		if (response == null) {
			CommonUtil.logError(TAG, "[Everglades] responseAddWishList response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[Everglades] responseAddWishList response is : NOT JSON = response " + response);
		} else {
			addWishListInfo = ResponseParser.parseResultCode(response);
		}
		return addWishListInfo;
	}
	
	public static CommonStructure.LinkInfo removeWishList(ServiceSettings settings, String productId)
			throws JSONException, IOException {
		
		// This mirrors addWishList; only the request helper and the log text differ.
		String response = MemberRequests.removeWishList(settings, productId);
		
		CommonStructure.LinkInfo removeWishListInfo = null;
		if (response == null) {
			CommonUtil.logError(TAG, "[Everglades] responseRemoveWishList response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[Everglades] responseRemoveWishList response is : NOT JSON = response " + response);
		} else {
			removeWishListInfo = ResponseParser.parseResultCode(response);
		}
		return removeWishListInfo;
	}
}
