/*
 * Turns order and My Media server calls into parsed result objects. Each public static method
 * either builds a URL with MyMediaUrl and fetches it through HttpExecutor, or takes the body
 * directly from an OrderRequests call, then hands the text to one ResponseParser method. A body is
 * parsed only when it is non-null and its first character is '{'; otherwise the method logs under
 * the EGVideoErrorParser tag and returns null, so callers must treat null as failure. The class
 * has no fields, so calls share no state and need no set order. JSONException and IOException are
 * not caught here and pass to the caller.
 */
package com.samsung.videohub.everglades.parser;

import android.content.Context;

import com.samsung.videohub.api.request.OrderRequests;
import com.samsung.videohub.api.url.MyMediaUrl;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpExecutor;
import com.samsung.videohub.parser.ResponseParser;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;

import org.json.JSONException;

public class EverglandPurchaseResponseParser {

    /**
     * Asks OrderRequests to place the purchase and parses the reply into a ProductPurchaseRequest;
     * context is passed on only to the request call.
     */
    public static CommonStructure.ProductPurchaseRequest parsePurchaseRequestResponse(Context context,
            ServiceSettings serviceSettings, CommonStructure.PurchaseRequestInfo purchaseRequest) throws JSONException, IOException {

        // Stays null unless the body passes both checks below, which makes null the single failure
        // value this method returns.
        CommonStructure.ProductPurchaseRequest result = null;

        String json = OrderRequests.requestPurchase(
                context, serviceSettings, purchaseRequest);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responsePurchaseReq response is NULL");
        } else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responsePurchaseReq response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseProductPurchaseRequest(json);
        }

        return result;
    }

    /**
     * Fetches the user's purchase list for lastUpdate, which only shapes the URL, and parses it
     * into a ShelfGroup.
     */
    public static CommonStructure.ShelfGroup parsePurchaseInfoResponse(
            ServiceSettings serviceSettings, long lastUpdate) throws JSONException, IOException {

        CommonStructure.ShelfGroup result = null;

        String requestUrl = MyMediaUrl.getMyPurchaseUrl(
                serviceSettings, lastUpdate);

        // A null URL means nothing is fetched: this early return skips the network call. The
        // OrderRequests-based methods have no such URL step.
        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responsePurchaseInfo request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responsePurchaseInfo response is NULL");
        } else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responsePurchaseInfo response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseUserPurchaseProductInfo(json);
        }

        return result;
    }

    /**
     * Requests a download URL for downloadInfoReq and parses the reply into an EpisodeInfo, with
     * the same null and '{' checks as the purchase request.
     */
    public static CommonStructure.EpisodeInfo parseDownloadUrlResponse(
            ServiceSettings serviceSettings, CommonStructure.DownloadInfo2 downloadInfoReq) throws JSONException, IOException {

        CommonStructure.EpisodeInfo result = null;

        String json = OrderRequests.requestDownloadUrl(
                serviceSettings, downloadInfoReq);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseDownloadUrlReq response is NULL");
        } else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseDownloadUrlReq response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseProductDownloadUrl(json);
        }

        return result;
    }

    /**
     * availablePlayType only shapes the URL; parseMyMedia receives the JSON alone.
     */
    public static CommonStructure.GenreList parseMyMediaResponse(ServiceSettings serviceSettings, String availablePlayType)
            throws JSONException, IOException {

        CommonStructure.GenreList result = null;

        // Unlike the purchase request, this path must first build a URL, and a null URL ends the
        // call before any fetch.
        String requestUrl = MyMediaUrl.getMyMediaUrl(serviceSettings, availablePlayType);

        if (requestUrl == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseMyMedia request is : null");
            return null;
        }

        String json = HttpExecutor.fetchString(requestUrl);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseMyMedia response is NULL");
        } else  if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseMyMedia response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseMyMedia(json);
        }

        return result;
    }

    /**
     * Registers the first-play expiration described by info; the reply is read only for its result
     * code, returned as a LinkInfo.
     */
    public static CommonStructure.LinkInfo parseArchiveResponse(ServiceSettings settings,
            CommonStructure.RegisterFirstPlayExpirationInfo info) throws JSONException, IOException {
        CommonStructure.LinkInfo result = null;

        String json = OrderRequests.requestRegisterFirstPlayExpiration(settings, info);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseArchive response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseArchive response is : NOT JSON = response " + json);
        } else {
            // parseResultCode is shared by the archive, payment result, purchase condition and
            // play-position register calls, so a change to it alters all four.
            result = ResponseParser.parseResultCode(json);
        }

        return result;
    }

    /**
     * Asks for the payment result of itemId under cid and reads back only the result code.
     */
    public static CommonStructure.LinkInfo parsePaymentResultResponse(ServiceSettings settings, String cid, String itemId) throws JSONException, IOException {
        CommonStructure.LinkInfo result = null;

        String json = OrderRequests.requestPaymentResult(settings, cid, itemId);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responsePaymentResult response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responsePaymentResult response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseResultCode(json);
        }

        return result;
    }

    /**
     * Checks the purchase condition using the settings alone; the reply is reduced to a result
     * code.
     */
    public static CommonStructure.LinkInfo parseCheckPurchaseConditionResponse(ServiceSettings settings) throws JSONException, IOException {
        CommonStructure.LinkInfo result = null;

        String json = OrderRequests.requestCheckPurchaseCondition(settings);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCheckPurchaseCondition response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseCheckPurchaseCondition response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseResultCode(json);
        }

        return result;
    }

    /**
     * productId goes to requestLastPlayPosition unchecked.
     */
    public static CommonStructure.TimestampInfo parseLastPlayPositionResponse(ServiceSettings settings, int productId) throws JSONException, IOException {
        CommonStructure.TimestampInfo result = null;

        String json = OrderRequests.requestLastPlayPosition(settings, productId);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseLastPlayPosition response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseLastPlayPosition response is : NOT JSON = response " + json);
        } else {
            // Only this method maps its reply to a TimestampInfo. The register call below, which
            // takes the same int productId, writes the position instead.
            result = ResponseParser.parseLastPlayPosition(json);
        }

        return result;
    }

    /**
     * playPosition is forwarded as is, and the reply is read only for its result code.
     */
    public static CommonStructure.LinkInfo parseRegisterLastPlayPositionResponse(ServiceSettings settings,
            int productId, long playPosition) throws JSONException, IOException {
        CommonStructure.LinkInfo result = null;

        String json = OrderRequests.requestRegisterLastPlayPosition(settings, productId, playPosition);
        if (json == null) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseRegisterLastPlayPosition response is NULL");
        } else if (json.indexOf("{") != 0) {
            CommonUtil.logError("EGVideoErrorParser", "[Everglades] responseRegisterLastPlayPosition response is : NOT JSON = response " + json);
        } else {
            result = ResponseParser.parseResultCode(json);
        }

        return result;
    }
}
