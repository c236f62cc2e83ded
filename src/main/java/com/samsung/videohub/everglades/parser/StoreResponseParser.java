/*
 * These methods fetch store-level data and send a device event log, each feeding the reply to a
 * ResponseParser method. The media-store and store-data methods first build a URL with CommonUrl
 * and fetch it with HttpExecutor, while the view-log method calls EventLogRequest directly. Each
 * method logs and returns null when its URL, where one is built, is null, when the reply is null,
 * or when the reply does not begin with '{'. JSON and I/O exceptions propagate to the caller.
 */
package com.samsung.videohub.everglades.parser;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpExecutor;
import com.samsung.videohub.api.request.EventLogRequest;
import com.samsung.videohub.api.url.CommonUrl;
import com.samsung.videohub.parser.ResponseParser;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;

import org.json.JSONException;

public class StoreResponseParser {
	/**
	 * The tag value matches ResponseErrorParser's, so errors from both classes are logged
	 * together.
	 */
	private static final String TAG = "EGVideoErrorParser";

	public static CommonStructure.DetailedVideoInfo parseMediaStore(Context context, ServiceSettings settings)
			throws JSONException, IOException {
		// This URL builder takes the Context as well as the settings, while getStoreDataUrl below
		// takes only the settings.
		String requestUrl = CommonUrl.getLocationMediaStoreUrl(context, settings);
		CommonStructure.DetailedVideoInfo mediaStoreListInfo = null;
		if(requestUrl == null){
			CommonUtil.logError(TAG, "[Everglades] responseMediaStore request is : null");
		} else {
			String response = HttpExecutor.fetchString(requestUrl);
			if (response == null) {
				CommonUtil.logError(TAG, "[Everglades] responseMediaStore response is NULL");
			} else if (response.indexOf("{") != 0) {
				CommonUtil.logError(TAG, "[Everglades] responseMediaStore response is : NOT JSON = response " + response);
			} else {
				// The Context and the false flag are passed unchanged to parseRegions; the meaning
				// of the flag is decided there.
				mediaStoreListInfo = ResponseParser.parseRegions(context, response, false);
			}
		}//end requestUrl != null

		return mediaStoreListInfo;
	}

	public static CommonStructure.StatusInfo parseStoreData(Context context, ServiceSettings settings)
			throws JSONException, IOException {
		// Context plays no part in building this URL; it is used only when the reply reaches
		// parseMediaHubData.
		String requestUrl = CommonUrl.getStoreDataUrl(settings);
		
		CommonStructure.StatusInfo storeDataInfo = null;
		if(requestUrl == null){
			CommonUtil.logError(TAG, "[Everglades] responseStoreData request is : null");
		} else {
			String response = HttpExecutor.fetchString(requestUrl);
			if (response == null) {
				CommonUtil.logError(TAG, "[Everglades] responseStoreData response is NULL");
			} else if(response.indexOf("{") != 0){
				CommonUtil.logError(TAG, "[Everglades] responseStoreData response is : NOT JSON = response " + response);
			} else {
				storeDataInfo = ResponseParser.parseMediaHubData(context, response, false);
			}
		}
		return storeDataInfo;
	}
	
	public static CommonStructure.LinkInfo parseViewLog(Context context, ServiceSettings settings, String eventTypeCode, String logMessage)
			throws JSONException, IOException {
		// This sends a device event log rather than fetching store data. The reply is checked and
		// parsed like any other LinkInfo.
		String response = EventLogRequest.sendDeviceEventLog(context, settings, eventTypeCode, logMessage);
		
		CommonStructure.LinkInfo sendDeviceEventLogInfo = null;
		if(response == null){
			CommonUtil.logError(TAG, "[Everglades] responseViewLog response is NULL");
		} else if(response.indexOf("{") != 0){
			CommonUtil.logError(TAG, "[Everglades] responseViewLog response is : NOT JSON = response " + response);
		} else {
			sendDeviceEventLogInfo = ResponseParser.parseResultCode(response);
		}
		// A null result can mean either a missing reply or a non-JSON one; only the log message
		// tells the two apart.
		return sendDeviceEventLogInfo;
	}
}
