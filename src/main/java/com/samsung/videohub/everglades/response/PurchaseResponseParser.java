/*
 * Sends purchase, download, my-media and play-position requests and converts each JSON reply into
 * a CommonStructure object. Two methods build a URL with MemberMediaUrls and fetch it through
 * HttpExecutor.fetchString. The other six receive the body straight from OrderRequests. A body is
 * accepted only when its first character is '{', and it is then handed to one ResponseParser
 * method. A null URL, a null body or a non-JSON body is logged under LOG_TAG and yields null.
 * Three methods (archive, payment result and register-last-play-position) reduce the reply to the
 * LinkInfo from parseResultCode.
 */
package com.samsung.videohub.everglades.response;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpExecutor;
import com.samsung.videohub.api.request2.OrderRequests;
import com.samsung.videohub.apiurl.MemberMediaUrls;
import com.samsung.videohub.parser2.ResponseParser;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;

import org.json.JSONException;

public class PurchaseResponseParser {

    /**
     * Same tag value as CatalogApi's LOG_TAG, so errors from both classes are logged under one
     * tag.
     */
    private static final String LOG_TAG = "EGVideoErrorParser";

    /**
     * Make a purchase Request
     *
     * @param context
     * @param mSettings
     * @param params
     * @return ProductPurchaseRequest
     */
    public static CommonStructure.ProductPurchaseRequest getPurchaseRequestResponse(Context context, ServiceSettings mSettings, CommonStructure.PurchaseRequestInfo params) throws JSONException, IOException {

        CommonStructure.ProductPurchaseRequest purchaseReq = null;

        // requestPurchaseReq holds the reply body from requestPurchase, not a URL; that body is
        // what the check below tests.
        String requestPurchaseReq = OrderRequests.requestPurchase(context, mSettings, params);

        if (requestPurchaseReq == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responsePurchaseReq response is NULL");

        } else {

            // Only a body whose first character is '{' gets through; "{...}" gives 0, while "
            // {...}" gives 1 and "" gives -1, and both of those are rejected.
            int resStart = requestPurchaseReq.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responsePurchaseReq response is : NOT JSON = response " + requestPurchaseReq);

            } else {

                purchaseReq = ResponseParser.parsePurchaseRequest(requestPurchaseReq);
            }
        }

        return purchaseReq;
    }

    /**
     * Get the user purchase information by network call
     *
     * @param mSettings
     * @param renewToken
     * @return ShelfGroup
     */
    public static CommonStructure.ShelfGroup getPurchaseInfoResponse(ServiceSettings mSettings, long renewToken) throws JSONException, IOException {

        CommonStructure.ShelfGroup purchaseinfo = null;

        // The value is a URL from MemberMediaUrls, and the reply is fetched on the next step.
        // renewToken is a long here, whereas getRelatedContentsResponse takes an int.
        String responsePurchaseInfoUrl = MemberMediaUrls.getMyPurchaseUrl(mSettings, renewToken);

        if (responsePurchaseInfoUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responsePurchaseInfo request is : null");

        } else {

            String responsePurchaseInfo = HttpExecutor.fetchString(responsePurchaseInfoUrl);

            if (responsePurchaseInfo == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responsePurchaseInfo response is NULL");

            } else {

                int resStart = responsePurchaseInfo.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responsePurchaseInfo response is : NOT JSON = response " + responsePurchaseInfo);

                } else {

                    purchaseinfo = ResponseParser.parseUserPurchase(responsePurchaseInfo);
                }
            }
        }

        return purchaseinfo;
    }

    /**
     * Get a download Url
     *
     * @param mSettings
     * @param params
     * @return EpisodeInfo
     */
    public static CommonStructure.EpisodeInfo getDownloadUrlResponse(ServiceSettings mSettings, CommonStructure.DownloadInfo2 params) throws JSONException, IOException {

        CommonStructure.EpisodeInfo downloadUrl = null;

        // requestDownloadUrl returns the body directly, and no context is passed.
        String responseDownloadUrlReq = OrderRequests.requestDownloadUrl(mSettings, params);

        if (responseDownloadUrlReq == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseDownloadUrlReq response is NULL");

        } else {

            int resStart = responseDownloadUrlReq.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseDownloadUrlReq response is : NOT JSON = response " + responseDownloadUrlReq);

            } else {

                downloadUrl = ResponseParser.parseDownloadUrl(responseDownloadUrlReq);

            }
        }

        return downloadUrl;
    }

    /**
     * Get MyMedia
     *
     * @param mSettings
     * @param groupCode
     * @return GenreList
     */
    public static CommonStructure.GenreList getMyMediaResponse(ServiceSettings mSettings, String groupCode) throws JSONException, IOException {

        // groupCode goes to the URL builder unchanged. This is a URL-plus-fetch method, like
        // getPurchaseInfoResponse.
        CommonStructure.GenreList myMedia = null;

        String responseMyMediaUrl = MemberMediaUrls.getMyMediaUrl(mSettings, groupCode);

        if (responseMyMediaUrl == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseMyMedia request is : null");

        } else {

            // Plain one-argument fetch, the same path as getPurchaseInfoResponse.
            String responseMyMedia = HttpExecutor.fetchString(responseMyMediaUrl);

            if (responseMyMedia == null) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseMyMedia response is NULL");

            } else {

                int resStart = responseMyMedia.indexOf("{");

                if (resStart != 0) {

                    CommonUtil.logError(LOG_TAG, "[Everglades] responseMyMedia response is : NOT JSON = response " + responseMyMedia);

                } else {

                    myMedia = ResponseParser.parseMymedia(responseMyMedia);

                }
            }
        }

        return myMedia;
    }


    /**
     * Register the first play expiration
     *
     * @param mSettings
     * @param params
     * @return LinkInfo
     */
    public static CommonStructure.LinkInfo getArchiveResponse(final ServiceSettings mSettings, final CommonStructure.RegisterFirstPlayExpirationInfo params) throws JSONException, IOException {

        CommonStructure.LinkInfo archive = null;

        // params and mSettings are declared final but are only forwarded, and nothing here
        // captures them.
        String responseArchive = OrderRequests.requestRegisterFirstPlayExpiration(mSettings, params);

        if (responseArchive == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseArchive response is NULL");

        } else {

            int resStart = responseArchive.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseArchive response is : NOT JSON = response " + responseArchive);

            } else {

               // The reply is reduced to a result code by the same parser as the payment-result
               // and register-last-play-position methods.
               archive = ResponseParser.parseResultCode(responseArchive);

            }
        }

        return archive;
    }

    /**
     * Get the result of payment
     *
     * @param mSettings
     * @param oid
     * @param params
     * @return LinkInfo
     */
    public static CommonStructure.LinkInfo getPaymentResultResponse(ServiceSettings mSettings, String oid, String params) throws JSONException, IOException {

        CommonStructure.LinkInfo paymentResult = null;

        // oid and params are Strings forwarded unchanged; here params is a String rather than a
        // request structure as in the other methods.
        String responsePaymentResult = OrderRequests.requestPaymentResult(mSettings, oid, params);

        if (responsePaymentResult == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responsePaymentResult response is NULL");

        } else {

            int resStart = responsePaymentResult.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responsePaymentResult response is : NOT JSON = response " + responsePaymentResult);

            } else {

                paymentResult = ResponseParser.parseResultCode(responsePaymentResult);

            }
        }

        return paymentResult;
    }

    /**
     * Get the last play position
     *
     * @param mSettings
     * @param productId
     * @return TimestampInfo
     */
    public static CommonStructure.TimestampInfo getLastPlayPositionResponse(ServiceSettings mSettings, int productId) throws JSONException, IOException {

        // The position for productId is read from a body that requestLastPlayPosition returns
        // directly.
        CommonStructure.TimestampInfo position = null;

        String responseLastPlayPosition = OrderRequests.requestLastPlayPosition(mSettings, productId);

        if (responseLastPlayPosition == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseLastPlayPosition response is NULL");

        } else {

            int resStart = responseLastPlayPosition.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseLastPlayPosition response is : NOT JSON = response " + responseLastPlayPosition);

            } else {

                // The parser takes only the body, so the reply's product is not compared with
                // productId.
                position = ResponseParser.parseLastPlayPosition(responseLastPlayPosition);
            }
        }

        return position;
    }

    /**
     * Register the last play position
     *
     * @param mSettings
     * @param productId
     * @param lastPlayPosition
     * @return LinkInfo
     */
    public static CommonStructure.LinkInfo getRegisterLastPlayPositionResponse(ServiceSettings mSettings, int productId, long lastPlayPosition) throws JSONException, IOException {

        // productId and lastPlayPosition are sent unchanged; the reply is parsed only as a result
        // code.
        CommonStructure.LinkInfo position = null;

        String responseRegisterLastPlayPosition = OrderRequests.requestRegisterLastPlayPosition(mSettings, productId, lastPlayPosition);

        if (responseRegisterLastPlayPosition == null) {

            CommonUtil.logError(LOG_TAG, "[Everglades] responseRegisterLastPlayPosition response is NULL");

        } else {

            int resStart = responseRegisterLastPlayPosition.indexOf("{");

            if (resStart != 0) {

                CommonUtil.logError(LOG_TAG, "[Everglades] responseRegisterLastPlayPosition response is : NOT JSON = response " + responseRegisterLastPlayPosition);

            } else {

                // A null return can mean a null body, a non-JSON body or a null from the parser;
                // only the log distinguishes the first two.
                position = ResponseParser.parseResultCode(responseRegisterLastPlayPosition);

            }
        }

        return position;
    }
}
