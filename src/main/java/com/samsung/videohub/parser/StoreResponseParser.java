/*
 * Fetches data for the store location, the store status, the EULA and the help screens, and sends
 * event logs, returning each reply as a parsed CommonStructure object. The four fetch methods
 * build a URL with CommonUrlBuilder and send it with HttpExecutor.get, while the two log methods
 * get the response body directly from LogApi. Each body must be non-null and start with '{' before
 * a VideoHubResponseParser method parses it, and every failure path returns null. All methods
 * except parseEula also log the failure under the VideoHubParser tag.
 */
package com.samsung.videohub.parser;

import android.content.Context;

import com.http.client.HttpExecutor;
import com.samsung.videohub.api.LogApi;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.response.VideoHubResponseParser;
import com.samsung.videohub.urls.CommonUrlBuilder;

import java.io.IOException;

import org.json.JSONException;

public class StoreResponseParser {
	/**
	 * Among the four fetch methods, this is the only one that takes a Context, which only the URL
	 * builder uses; the parser gets just the response.
	 */
	public static CommonStructure.DetailedVideoInfo parseMediaStore(Context context, PreferenceStore preferenceStore) throws IOException, JSONException {
        CommonStructure.DetailedVideoInfo items = null;
        String request = CommonUrlBuilder.buildLocationMediaStoreUrl(context, preferenceStore);
        if (request == null) {
        	// The log tag is VideoHubParser's simple name, not this class's, so these entries
        	// appear under the same tag as the other parser classes.
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMediaStore request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
           	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMediaStore response is NULL");
        	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseMediaStore response is : NOT JSON");
        	} else {
        		items = VideoHubResponseParser.parseRegionsStoreUrl(response);
        	}
        }
        return items;
	}

	/**
	 * Needs only the PreferenceStore for the URL, and parses the reply with parseMediaHubDataInfo
	 * into a StatusInfo.
	 */
	public static CommonStructure.StatusInfo parseStoreData(PreferenceStore preferenceStore) throws IOException, JSONException {
		CommonStructure.StatusInfo items = null;
        String request = CommonUrlBuilder.buildStoreDataUrl(preferenceStore);
        if (request == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseStoreData request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseStoreData response is NULL");
        	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseStoreData response is : NOT JSON");
        	} else {
        		items = VideoHubResponseParser.parseMediaHubDataInfo(response);
        	}
        }
        return items;
	}

	/**
	 * Follows the same flow as its siblings, but the checks are folded into positive conditions
	 * and nothing is logged. A null URL, a null response or text not starting with '{' all return
	 * null without a log entry.
	 */
	public static CommonStructure.ImageInfo parseEula(PreferenceStore preferenceStore,String eulaTypeCode) throws IOException, JSONException {
		CommonStructure.ImageInfo items = null;
        String request = CommonUrlBuilder.buildEulaUrl(preferenceStore, eulaTypeCode);
        if (request != null) {
            String response = HttpExecutor.get(request);
            // && short-circuits, so indexOf is never called on a null response.
            if (response != null && response.indexOf("{") == 0) {
                items = VideoHubResponseParser.parseMediaHubEula(response);
            }
        }
        return items;
	}

	/**
	 * screenId is forwarded to buildHelpUrl as given, and no check is done on it here.
	 */
	public static CommonStructure.LabelItem parseHelp(PreferenceStore preferenceStore,String screenId) throws IOException, JSONException {
		CommonStructure.LabelItem items = null;
        String request = CommonUrlBuilder.buildHelpUrl(preferenceStore, screenId);
        if (request == null) {
        	CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseHelp request is : " + request);
        } else {
        	String response = HttpExecutor.get(request);
        	if (response == null) {
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseHelp response is NULL");
        	} else if (response.indexOf("{") != 0){
        		CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseHelp response is : NOT JSON");
        	} else {
        		items = VideoHubResponseParser.parseHelpMessage(response);
        	}
        }
        return items;
	}

	/**
	 * LogApi.sendDeviceEventLog makes the request and returns the body.
	 * parseResultCodeClientMessage turns it into a LinkInfo; it is the same parser that the card,
	 * payment-method and device-edit calls in VideoHubParser use.
	 */
	public static CommonStructure.LinkInfo parseViewLog(Context context, PreferenceStore preferenceStore, String eventTypeCode, String logMessage) throws IOException, JSONException {
		CommonStructure.LinkInfo items = null;
		String response = LogApi.sendDeviceEventLog(context, preferenceStore, eventTypeCode, logMessage);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseViewLog response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseViewLog response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseResultCodeClientMessage(response);
		}
		return items;
	}

	/**
	 * Sends the event type and product id through LogApi.sendViewLog. It takes no Context or user agent,
	 * unlike parseViewLog.
	 */
	public static CommonStructure.LinkInfo parseViewLogByIndex(PreferenceStore preferenceStore, String eventTypeCode, int productId) throws IOException, JSONException {
		CommonStructure.LinkInfo items = null;
		// Logs with the same "responseViewLog" text as parseViewLog, so a log line alone does not
		// show which of the two ran.
		String response = LogApi.sendViewLog(preferenceStore, eventTypeCode, productId);
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseViewLog response is NULL");
		} else if (response.indexOf("{") != 0){
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] responseViewLog response is : NOT JSON");
		} else {
			items = VideoHubResponseParser.parseResultCodeClientMessage(response);
		}
		return items;
	}
}
