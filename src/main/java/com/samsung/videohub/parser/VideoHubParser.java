/*
 * Handles account calls: access tokens, sign-in, new-episode checks, payment methods and cards,
 * gift cards, device registration, editing and removal, device domain checks and notifications.
 * Most methods get the response body directly from a MemberApi call. The four lookups for payment
 * methods, card types, devices and device domain instead build a URL with MemberUrlBuilder and
 * fetch it with HttpExecutor.get. Either way, the body must be non-null and start with '{' before
 * a VideoHubResponseParser method turns it into a CommonStructure object; otherwise the failure is
 * logged and null is returned. This class's simple name is also the log tag used by
 * PageResponseParser and StoreResponseParser.
 */
package com.samsung.videohub.parser;

import android.content.Context;

import com.http.client.HttpExecutor;
import com.samsung.videohub.api.MemberApi;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.response.VideoHubResponseParser;
import com.samsung.videohub.urls.MemberUrlBuilder;

import java.io.IOException;

import org.json.JSONException;

public class VideoHubParser {
	
	/**
	 * This is the only method here that takes no PreferenceStore. Its result goes through the same
	 * parseAccessTokenInfo as the refresh variant, so both return the same AccessTokenInfo type.
	 */
	public static CommonStructure.AccessTokenInfo parseAuthAccessToken(String accessTokenParm) throws IOException, JSONException {
		CommonStructure.AccessTokenInfo items = null;
		String response = MemberApi.getAccessToken(accessTokenParm);
		// As in every method here, a JSON array, leading whitespace or an empty body fails the
		// first-character test and is logged as NOT JSON instead of being parsed.
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseAuthAccessToken response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseAuthAccessToken response is NOT JSON");
		} else {
			items = VideoHubResponseParser.parseAccessTokenInfo(response);
		}
		return items;
	}

	/**
	 * Differs from parseAuthAccessToken only in the MemberApi call and its inputs; parsing and
	 * failure handling are identical.
	 */
	public static CommonStructure.AccessTokenInfo parseAuthAccessTokenAndRefreshToken(PreferenceStore preferenceStore, String refreshTokenParm) throws IOException, JSONException {
		CommonStructure.AccessTokenInfo items = null;
		String response = MemberApi.refreshAccessToken(preferenceStore, refreshTokenParm);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseAuthAccessTokenAndRefreshToken response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseAuthAccessTokenAndRefreshToken response is NOT JSON");
		} else {
			items = VideoHubResponseParser.parseAccessTokenInfo(response);
		}
		return items;
	}
	
	/**
	 * Context and accountIdParm go only to MemberApi.signIn. The body becomes a CastInfo through
	 * parseSignInResult, or the method returns null.
	 */
	public static CommonStructure.CastInfo parseSignIn(Context context, PreferenceStore preferenceStore, String accountIdParm) throws IOException, JSONException {
		CommonStructure.CastInfo items = null;
		String response = MemberApi.signIn(context, preferenceStore, accountIdParm);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseSignIn response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseSignIn response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseSignInResult(response);
		}
		return items;
	}

	/**
	 * Needs only the PreferenceStore and returns the TrailerGroup from parseNewEpisode, or null if
	 * the body is missing or not JSON.
	 */
	public static CommonStructure.TrailerGroup parseCheckNewEpisode(PreferenceStore preferenceStore) throws IOException, JSONException {
		CommonStructure.TrailerGroup items = null;
		String response = MemberApi.checkNewEpisode(preferenceStore);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCheckNewEpisode response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCheckNewEpisode response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseNewEpisode(response);
		}
		return items;
	}
	
	public static CommonStructure.SeasonInfo parsePaymentMethods(PreferenceStore preferenceStore) throws IOException, JSONException {
		CommonStructure.SeasonInfo items = null;
		// This is one of the four methods here that build a URL first. A null URL skips the
		// network call entirely and is logged with the URL text "null".
		String request = MemberUrlBuilder.buildMyPaymentMethodsUrl(preferenceStore);
		if (request == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMyPaymetMethods request is : " + request);
		} else {
			String response = HttpExecutor.get(request);
			if (response == null) {
				CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMyPaymetMethods response is NULL");
			} else if (response.indexOf("{") != 0){
				CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMyPaymetMethods response is : NOT JSON");
			} else {
				items = VideoHubResponseParser.parsePaymentMethodList(response);
			}
		}
		return items;
	}

	/**
	 * Uses the same URL-then-GET flow as parsePaymentMethods, and parses with
	 * parseSupportCardTypeList into a ListPage.
	 */
	public static CommonStructure.ListPage parseCardTypes(PreferenceStore preferenceStore) throws IOException, JSONException {
		CommonStructure.ListPage items = null;
		String request = MemberUrlBuilder.buildCardTypesUrl(preferenceStore);
		if (request == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCardTypes request is : " + request);
		} else {
			String response = HttpExecutor.get(request);
			if (response == null) {
				CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCardTypes response is NULL");
			} else if (response.indexOf("{") != 0){
				CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseCardTypes response is : NOT JSON");
			} else {
				items = VideoHubResponseParser.parseSupportCardTypeList(response);
			}
		}
		return items;
	}

	/**
	 * All card fields travel in cardRequestInfo, which MemberApi.registerCard consumes. No field
	 * is checked before the call.
	 */
	public static CommonStructure.LinkInfo parseRegisterCard(PreferenceStore preferenceStore, CommonStructure.CardRequestInfo cardRequestInfo) throws IOException, JSONException {
		CommonStructure.LinkInfo items = null;
		String response = MemberApi.registerCard(preferenceStore, cardRequestInfo);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseRegisterCard response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseRegisterCard response is : NOT JSON");
		} else {
			// parseResultCodeClientMessage is shared by the card, gift card, payment-method delete
			// and device edit calls. Each of them returns the same LinkInfo type, so callers can
			// tell the results apart only by which method they called.
			items = VideoHubResponseParser.parseResultCodeClientMessage(response);
		}
		return items;
	}

	/**
	 * cardType is an int passed through unchanged. code and pin are not checked here, so empty or
	 * null values reach MemberApi.registerGiftcard as given.
	 */
	public static CommonStructure.LinkInfo parseRegisterGiftCard(PreferenceStore preferenceStore, String code, int cardType, String pin) throws IOException, JSONException {
		CommonStructure.LinkInfo items = null;
		String response = MemberApi.registerGiftcard(preferenceStore, code, cardType, pin);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseRegisterGiftCard response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseRegisterGiftCard response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseResultCodeClientMessage(response);
		}
		return items;
	}

	/**
	 * The id is a long and the type is a String. Both are forwarded as given, with no check
	 * against the results of parsePaymentMethods.
	 */
	public static CommonStructure.LinkInfo parseDeletePaymentMethods(PreferenceStore preferenceStore, long methodIdParm, String methodTypeParm) throws IOException, JSONException {
		CommonStructure.LinkInfo items = null;
		String response = MemberApi.deletePaymentMethods(preferenceStore, methodIdParm, methodTypeParm);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseDeletePaymentMethods response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseDeletePaymentMethods response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseResultCodeClientMessage(response);
		}
		return items;
	}

	/**
	 * Builds the URL from the PreferenceStore alone and parses the body with parseUserDeviceInfo
	 * into a DownloadTask.
	 */
	public static CommonStructure.DownloadTask parseDeviceInfo(PreferenceStore preferenceStore) throws IOException, JSONException {
		CommonStructure.DownloadTask items = null;
		String request = MemberUrlBuilder.buildDevicesUrl(preferenceStore);
		if (request == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseDeviceInfo request is : " + request);
		} else {
			String response = HttpExecutor.get(request);
			if (response == null) {
				CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseDeviceInfo response is NULL");
			} else if (response.indexOf("{") != 0){
				CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseDeviceInfo response is : NOT JSON");
			} else {
				items = VideoHubResponseParser.parseUserDeviceInfo(response);
			}
		}
		return items;
	}
	
	/**
	 * Needs a Context for MemberApi.registerDevice, then parses with its own parseRegisterDevice
	 * rather than the shared result-code parser used by the edit call.
	 */
	public static CommonStructure.BrowseInfo parseRegisterDevice(Context context, PreferenceStore preferenceStore) throws IOException, JSONException {
		CommonStructure.BrowseInfo items = null;
		String response = MemberApi.registerDevice(context, preferenceStore);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseRegisterDevice response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseRegisterDevice response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseRegisterDevice(response);
		}
		return items;
	}
	
	/**
	 * uuidParm, titleParm and deregisterTokenParm are forwarded to MemberApi.editDevice without
	 * any check. The reply is parsed by the shared result-code parser.
	 */
	public static CommonStructure.LinkInfo parseEditDeviceInfo(PreferenceStore preferenceStore, String uuidParm, String titleParm, String deregisterTokenParm) throws IOException, JSONException {
		CommonStructure.LinkInfo items = null;
		String response = MemberApi.editDevice(preferenceStore, uuidParm, titleParm, deregisterTokenParm);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseEditDeviceInfo response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseEditDeviceInfo response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseResultCodeClientMessage(response);
		}
		return items;
	}
	
	/**
	 * Among the four URL-based methods, this is the only one that forwards caller arguments
	 * (domainParm and deviceTypeParm) to its builder; the others pass just the PreferenceStore.
	 */
	public static CommonStructure.MenuGroup parseDeviceDomainHardening(PreferenceStore preferenceStore, String domainParm, String deviceTypeParm) throws IOException, JSONException {
		CommonStructure.MenuGroup items = null;
		String request = MemberUrlBuilder.buildDeviceDomainHardeningUrl(preferenceStore, domainParm, deviceTypeParm);
		if (request == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseDeviceDomainHardening request is : " + request);
		} else {
			String response = HttpExecutor.get(request);
			if (response == null) {
				CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseDeviceDomainHardening response is NULL");
			} else if (response.indexOf("{") != 0){
				CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseDeviceDomainHardening response is : NOT JSON");
			} else {
				items = VideoHubResponseParser.parseDeviceDomainHardening(response);
			}
		}
		return items;
	}
	
	/**
	 * Takes the same uuid and deregister token as parseEditDeviceInfo but no title. It parses with
	 * parseRemoveDevice into a FilterGroup instead of the shared LinkInfo parser.
	 */
	public static CommonStructure.FilterGroup parseRemoveDeviceInfo(PreferenceStore preferenceStore, String uuidParm, String deregisterTokenParm) throws IOException, JSONException {
		CommonStructure.FilterGroup items = null;
		String response = MemberApi.removeDevice(preferenceStore, uuidParm, deregisterTokenParm);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseRemoveDeviceInfo response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseRemoveDeviceInfo response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseRemoveDevice(response);
		}
		return items;
	}

	/**
	 * The Context goes to MemberApi.getNotification, and the body is parsed into a CategoryData by
	 * parseGetNotification. Any failure yields null after a log entry.
	 */
	public static CommonStructure.CategoryData parseGetNotification(Context context, PreferenceStore preferenceStore) throws IOException, JSONException {
		CommonStructure.CategoryData items = null;
		String response = MemberApi.getNotification(context, preferenceStore);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseGetNotification response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseGetNotification response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseGetNotification(response);
		}
		return items;
	}
}
