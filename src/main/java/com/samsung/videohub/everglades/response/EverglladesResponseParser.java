/*
 * Calls member request methods (sign-in, new-episode check, device registration and removal,
 * notifications, purchase hiding, wish list, gift card, payment methods, domain hardening) and
 * turns each reply into a parsed structure or null. Most methods get the body straight from a
 * MemberApiRequests call, while two build a URL with MemberUrls and fetch it through HttpExecutor.
 * Every body then passes the same checks in the same order: null first, then whether its first
 * character is "{", and only then the matching ResponseParser method. Failed checks are logged
 * under TAG and leave the result null; exceptions are never caught here and reach the caller. The
 * only field is a constant, so the methods can be called in any order.
 */
package com.samsung.videohub.everglades.response;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpExecutor;
import com.samsung.videohub.parser2.ResponseParser;
import com.samsung.videohub.api.request2.MemberApiRequests;
import com.samsung.videohub.apiurl.MemberUrls;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;

import org.json.JSONException;

public class EverglladesResponseParser {
    /**
     * MediaResponseParser declares the same string, so errors from both classes share one log tag.
     */
    private static final String TAG = "EGVideoErrorParser";

    /**
     * A null return means either no body or a body not starting with "{"; the caller cannot tell
     * which from the value, only from the log.
     */
    public static CommonStructure.CastInfo parseSignIn(Context context, ServiceSettings settings, String token) throws JSONException, IOException {
        CommonStructure.CastInfo signInResult = null;
        String response = MemberApiRequests.signIn(context, settings, token);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseSignIn response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseSignIn response is : NOT JSON = response " + response);
        } else {
            // Reached only when the body starts with "{"; anything the parser throws past that
            // first character is not caught and propagates out of this method.
            signInResult = ResponseParser.parseSignInResult(response);
        }
        return signInResult;
    }

    /**
     * The request is built from settings alone, with no Context or user id.
     */
    public static CommonStructure.TrailerGroup parseCheckNewEpisode(ServiceSettings settings) throws JSONException, IOException {
        CommonStructure.TrailerGroup episodeCheckResult = null;
        String response = MemberApiRequests.checkNewEpisode(settings);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseCheckNewEpisode response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseCheckNewEpisode response is : NOT JSON = response " + response);
        } else {
            episodeCheckResult = ResponseParser.parseNewEpisode(response);
        }
        return episodeCheckResult;
    }

    /**
     * This has two stages: a null URL from MemberUrls stops before any network call and is logged
     * as a request failure, and otherwise the fetched body gets the usual two checks.
     */
    public static CommonStructure.SeasonInfo parseMyPaymentMethods(ServiceSettings settings, String userId) throws JSONException, IOException {
        CommonStructure.SeasonInfo paymentMethodsResult = null;
        String url = MemberUrls.getPaymentMethodsUrl(settings, userId);
        if (url == null) {
            // These log lines, and those of parseRegisterGiftCard, use the "[MediaHub]" prefix
            // rather than "[Everglades]", so filtering on one prefix misses them.
            CommonUtil.logError(TAG, "[MediaHub] responseMyPaymetMethods request is : null");
        } else {
            String response = HttpExecutor.fetchString(url);
            if (response == null) {
                CommonUtil.logError(TAG, "[MediaHub] responseMyPaymetMethods response is NULL");
            } else if (response.indexOf("{") != 0) {
                CommonUtil.logError(TAG, "[MediaHub] responseMyPaymetMethods response is : NOT JSON = response " + response);
            } else {
                paymentMethodsResult = ResponseParser.parsePaymentMethods(response);
            }
        }
        return paymentMethodsResult;
    }

    /**
     * productId is an int here, while parseHidePurchase and the wish-list methods take a String.
     * The body goes through parseResultCode just as it does in those methods.
     */
    public static CommonStructure.LinkInfo parseRegisterGiftCard(ServiceSettings settings, String redeemId, int productId, String pricingTypeCode) throws JSONException, IOException {
        CommonStructure.LinkInfo actionResult = null;
        String response = MemberApiRequests.registerGiftcard(settings, redeemId, productId, pricingTypeCode);
        if (response == null) {
            CommonUtil.logError(TAG, "[MediaHub] responseRegisterGiftCard response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[MediaHub] responseRegisterGiftCard response is : NOT JSON = response " + response);
        } else {
            actionResult = ResponseParser.parseResultCode(response);
        }
        return actionResult;
    }

    /**
     * Like parseSignIn and parseGetNotification, this needs a Context for the request. The other
     * methods use only settings and their own arguments.
     */
    public static CommonStructure.BrowseInfo parseRegisterDevice(Context context, ServiceSettings settings) throws JSONException, IOException {
        CommonStructure.BrowseInfo deviceRegisterResult = null;
        String response = MemberApiRequests.registerDevice(context, settings);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseRegisterDevice response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseRegisterDevice response is : NOT JSON = response " + response);
        } else {
            deviceRegisterResult = ResponseParser.parseRegisterDevice(response);
        }
        return deviceRegisterResult;
    }

    /**
     * Follows the same fetch-and-check flow as parseMyPaymentMethods. actionType and userId
     * are used here only to build the URL.
     */
    public static CommonStructure.MenuGroup parseDeviceDomainHardening(ServiceSettings settings, String actionType, String userId) throws JSONException, IOException {
        CommonStructure.MenuGroup domainHardeningResult = null;
        String url = MemberUrls.getDeviceDomainHardeningUrl(settings, actionType, userId);
        if (url == null) {
            CommonUtil.logError(TAG, "[Everglades] responseDeviceDomainHardening request is : null");
        } else {
            String response = HttpExecutor.fetchString(url);
            if (response == null) {
                CommonUtil.logError(TAG, "[Everglades] responseDeviceDomainHardening response is NULL");
            } else if (response.indexOf("{") != 0) {
                CommonUtil.logError(TAG, "[Everglades] responseDeviceDomainHardening response is : NOT JSON = response " + response);
            } else {
                domainHardeningResult = ResponseParser.parseDeviceDomainHardening(response);
            }
        }
        return domainHardeningResult;
    }

    /**
     * deleteDeviceUid and oldUserId go to removeDevice without any check here, so null or empty
     * values reach the request as given.
     */
    public static CommonStructure.FilterGroup parseRemoveDeviceInfo(ServiceSettings settings, String deleteDeviceUid, String oldUserId) throws JSONException, IOException {
        CommonStructure.FilterGroup deviceRemoveResult = null;
        String response = MemberApiRequests.removeDevice(settings, deleteDeviceUid, oldUserId);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseRemoveDeviceInfo response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseRemoveDeviceInfo response is : NOT JSON = response " + response);
        } else {
            deviceRemoveResult = ResponseParser.parseRemoveDevice(response);
        }
        return deviceRemoveResult;
    }

    /**
     * notiType goes straight to getNotification, and the body is read by parseNotification into a
     * CategoryData.
     */
    public static CommonStructure.CategoryData parseGetNotification(Context context, ServiceSettings settings, String notiType) throws JSONException, IOException {
        CommonStructure.CategoryData notificationResult = null;
        String response = MemberApiRequests.getNotification(context, settings, notiType);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseGetNotification response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseGetNotification response is : NOT JSON = response " + response);
        } else {
            notificationResult = ResponseParser.parseNotification(response);
        }
        return notificationResult;
    }

    /**
     * parseHidePurchase, parseAddWishList, parseRemoveWishList and parseRegisterGiftCard all read
     * their body through parseResultCode into a LinkInfo, so they return the same kind of result.
     */
    public static CommonStructure.LinkInfo parseHidePurchase(ServiceSettings settings, String productId) throws JSONException, IOException {
        CommonStructure.LinkInfo actionResult = null;
        String response = MemberApiRequests.hidePurchase(settings, productId);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseHidePurchase response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseHidePurchase response is : NOT JSON = response " + response);
        } else {
            actionResult = ResponseParser.parseResultCode(response);
        }
        return actionResult;
    }

    public static CommonStructure.LinkInfo parseAddWishList(ServiceSettings settings, String productId) throws JSONException, IOException {
        CommonStructure.LinkInfo actionResult = null;
        String response = MemberApiRequests.addWishList(settings, productId);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseAddWishList response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseAddWishList response is : NOT JSON = response " + response);
        } else {
            actionResult = ResponseParser.parseResultCode(response);
        }
        return actionResult;
    }

    public static CommonStructure.LinkInfo parseRemoveWishList(ServiceSettings settings, String productId) throws JSONException, IOException {
        CommonStructure.LinkInfo actionResult = null;
        String response = MemberApiRequests.removeWishList(settings, productId);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseRemoveWishList response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseRemoveWishList response is : NOT JSON = response " + response);
        } else {
            actionResult = ResponseParser.parseResultCode(response);
        }
        return actionResult;
    }
}
