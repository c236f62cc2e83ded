/*
 * Gets store and store-data documents and the EULA by URL, and posts device-event and view logs,
 * returning each parsed result or null. The three URL methods get their address from CommonUrls,
 * skip the network when it is null and fetch with HttpExecutor. The two log methods take their
 * body from LogRequests instead. The only field is a constant, so calls need no particular order,
 * and no exception is caught.
 */
package com.samsung.videohub.everglades.response;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpExecutor;
import com.samsung.videohub.parser2.ResponseParser;
import com.samsung.videohub.api.request2.LogRequests;
import com.samsung.videohub.apiurl.CommonUrls;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;

import org.json.JSONException;

/**
 * Applies the same null and leading "{" checks as EverglladesResponseParser to store, log and
 * EULA responses. Each method returns null when the body is not parsed.
 */
public class MediaResponseParser {
    /**
     * This is the same value as the tag in EverglladesResponseParser, so errors from both classes
     * are filtered together.
     */
    private static final String TAG = "EGVideoErrorParser";

    /**
     * The Context is used twice: once to build the URL and again by parseRegionsStore, which also
     * receives false along with the body.
     */
    public static CommonStructure.DetailedVideoInfo parseMediaStore(Context context, ServiceSettings settings) throws JSONException, IOException {
        CommonStructure.DetailedVideoInfo mediaStoreResult = null;
        String url = CommonUrls.getLocationMediaStoreUrl(context, settings);
        if (url == null) {
            CommonUtil.logError(TAG, "[Everglades] responseMediaStore request is : null");
        } else {
            String response = HttpExecutor.fetchString(url);
            if (response == null) {
                CommonUtil.logError(TAG, "[Everglades] responseMediaStore response is NULL");
            } else if (response.indexOf("{") != 0) {
                CommonUtil.logError(TAG, "[Everglades] responseMediaStore response is : NOT JSON = response " + response);
            } else {
                mediaStoreResult = ResponseParser.parseRegionsStore(context, response, false);
            }
        }
        return mediaStoreResult;
    }

    /**
     * getStoreDataUrl needs only settings, but parseMediaHubDataInfo still takes the Context, so a
     * Context is required either way.
     */
    public static CommonStructure.StatusInfo parseStoreData(Context context, ServiceSettings settings) throws JSONException, IOException {
        CommonStructure.StatusInfo storeDataResult = null;
        String url = CommonUrls.getStoreDataUrl(settings);
        if (url == null) {
            CommonUtil.logError(TAG, "[Everglades] responseStoreData request is : null");
        } else {
            String response = HttpExecutor.fetchString(url);
            if (response == null) {
                CommonUtil.logError(TAG, "[Everglades] responseStoreData response is NULL");
            } else if (response.indexOf("{") != 0) {
                CommonUtil.logError(TAG, "[Everglades] responseStoreData response is : NOT JSON = response " + response);
            } else {
                storeDataResult = ResponseParser.parseMediaHubDataInfo(context, response, false);
            }
        }
        return storeDataResult;
    }

    /**
     * There are two parseViewLog overloads. This one posts a device event log built from
     * eventTypeCode and logMessage; the other posts a view log for a product. Both log "responseViewLog",
     * so the log line alone does not show which one failed.
     */
    public static CommonStructure.LinkInfo parseViewLog(Context context, ServiceSettings settings, String eventTypeCode, String logMessage) throws JSONException, IOException {
        CommonStructure.LinkInfo actionResult = null;
        String response = LogRequests.postDeviceEventLog(context, settings, eventTypeCode, logMessage);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseViewLog response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseViewLog response is : NOT JSON = response " + response);
        } else {
            actionResult = ResponseParser.parseResultCode(response);
        }
        return actionResult;
    }

    /**
     * This overload takes no Context; eventTypeCode and the int productId go straight to
     * postViewLog, and the body is read through parseResultCode.
     */
    public static CommonStructure.LinkInfo parseViewLog(ServiceSettings settings, String eventTypeCode, int productId) throws JSONException, IOException {
        CommonStructure.LinkInfo actionResult = null;
        String response = LogRequests.postViewLog(settings, eventTypeCode, productId);
        if (response == null) {
            CommonUtil.logError(TAG, "[Everglades] responseViewLog response is NULL");
        } else if (response.indexOf("{") != 0) {
            CommonUtil.logError(TAG, "[Everglades] responseViewLog response is : NOT JSON = response " + response);
        } else {
            actionResult = ResponseParser.parseResultCode(response);
        }
        return actionResult;
    }

    /**
     * No method but this one, in either class, writes a log. A null URL, a null body and a body
     * not starting with "{" all return null silently, so a failed EULA lookup leaves nothing under
     * TAG.
     */
    public static CommonStructure.ImageInfo parseEula(ServiceSettings settings, String typeCode) throws JSONException, IOException {
        CommonStructure.ImageInfo eulaInfoResult = null;
        String url = CommonUrls.getEulaUrl(settings, typeCode);
        if (url != null) {
            String response = HttpExecutor.fetchString(url);
            // The order of && matters: testing for null first keeps indexOf from being called on a
            // missing body. A body of " {" gives 1 and is skipped, just as in the other methods.
            if (response != null && response.indexOf("{") == 0) {
                eulaInfoResult = ResponseParser.parseMediaHubEula(response);
            }
        }
        return eulaInfoResult;
    }
}
