/*
 * Each public method fetches one order-related server response and passes it to a matching
 * VideoHubResponseParser method. The URL-based methods build a URL and fetch it through get, while
 * the rest receive the body directly from a PaymentApi request method. Whichever way the body
 * arrives, isJson decides whether it is parsed: only a non-null body whose first character is '{'
 * is. Rejected bodies and missing URLs are logged under VideoHubParser's class name, and the
 * method returns null.
 */
package com.samsung.videohub.parser;

import android.content.Context;

import com.http.client.HttpExecutor;
import com.samsung.videohub.api.PaymentApi;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.response.VideoHubResponseParser;
import com.samsung.videohub.urls.PurchaseUrlBuilder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * The order requests (501-511) of ApiRequestThread. Same contract as VideoHubParser: null when the
 * request URL or the body is missing or the body does not start with '{'; parser exceptions and
 * IOExceptions propagate.
 */
public class PurchaseResponseParser {

	/**
	 * indexOf("{") must be exactly 0. A body with leading whitespace, such as " {...}", is
	 * therefore rejected, and an empty string gives -1 and is rejected too. The name argument only
	 * labels the log line.
	 */
	private static boolean isJson(String response, String name) {
		if (response == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] " + name + " response is NULL");
		} else if (response.indexOf("{") != 0) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] " + name + " response is : NOT JSON");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * A null URL is logged as "request is : null" and gives null without any network call. isJson
	 * then logs the NULL response as well. An IOException from HttpExecutor reaches the caller.
	 */
	private static String get(String request, String name) throws IOException {
		if (request == null) {
			CommonUtils.logErrorMessage(VideoHubParser.class.getSimpleName(), "[MediaHub] " + name + " request is : " + request);
			return null;
		}
		return HttpExecutor.get(request);
	}

	/** 501: the payment methods the user may pay this product with. */
	public static CommonStructure.SeasonInfo getPurchaseInformation(Context context, PreferenceStore preferenceStore, int productId, String pricingTypeCode) throws IOException, JSONException {
		// Both the product id and the pricing type code go into the URL builder, and the body is
		// parsed as a payment-method list.
		String response = get(PaymentApi.buildChoosePaymentMethodsUrl(context, preferenceStore, productId, pricingTypeCode), "responseChoosePaymentMethods");
		return isJson(response, "responseChoosePaymentMethods") ? VideoHubResponseParser.parsePaymentMethodList(response) : null;
	}

	/** 502 */
	public static CommonStructure.ProductPurchaseRequest purchase(Context context, PreferenceStore preferenceStore, CommonStructure.PurchaseRequestInfo info) throws IOException, JSONException {
		// The body comes straight from PaymentApi, without get, so a null body here is logged only
		// by isJson.
		String response = PaymentApi.requestPurchase(context, preferenceStore, info);
		return isJson(response, "responsePurchase") ? VideoHubResponseParser.parseProductPurchaseRequest(response) : null;
	}

	/** 503: the download URL of an ordered item. */
	public static CommonStructure.EpisodeInfo requestOffer(PreferenceStore preferenceStore, CommonStructure.DownloadInfo2 info) throws IOException, JSONException {
		// Has no Context, since neither the request nor the parser takes one. The episode info
		// returned holds whatever parseProductDownloadUrl fills in.
		String response = PaymentApi.requestDownloadUrl(preferenceStore, info);
		return isJson(response, "responseDownloadUrl") ? VideoHubResponseParser.parseProductDownloadUrl(response) : null;
	}

	/** 504 */
	public static CommonStructure.ScheduledRecord requestInicisPurchaseInfo(Context context, PreferenceStore preferenceStore, CommonStructure.PurchaseRequestInfo info) throws IOException, JSONException {
		// Parsed with parseInicisPurchaseResult. Its result is the init step that
		// completeInicisPurchase (505) follows.
		String response = PaymentApi.requestInicisInit(context, preferenceStore, info);
		return isJson(response, "responseInicisInit") ? VideoHubResponseParser.parseInicisPurchaseResult(response) : null;
	}

	/** 505 */
	public static CommonStructure.ProductPurchaseRequest completeInicisPurchase(PreferenceStore preferenceStore, long orderId, String initToken, String completeUrl) throws IOException, JSONException {
		// The order id, init token and completion URL go unchanged to PaymentApi. The reply is
		// parsed with the same parser as purchase (502).
		String response = PaymentApi.requestInicisConfirm(preferenceStore, orderId, initToken, completeUrl);
		return isJson(response, "responseInicisConfirm") ? VideoHubResponseParser.parseProductPurchaseRequest(response) : null;
	}

	/** 507 */
	public static CommonStructure.PagedList getPurchaseHistory(Context context, PreferenceStore preferenceStore, int startNum, int endNum) throws IOException, JSONException {
		// startNum and endNum go into the URL unchecked, so the range is whatever the server
		// accepts.
		String response = get(PurchaseUrlBuilder.buildMyPurchasesUrl(preferenceStore, startNum, endNum), "responseMyPurchases");
		return isJson(response, "responseMyPurchases") ? VideoHubResponseParser.parseUserPurchases(context, response) : null;
	}

	/** 508 */
	public static CommonStructure.ShelfGroup getPurchaseHistoryDetail(Context context, PreferenceStore preferenceStore, long orderId) throws IOException, JSONException {
		// Fetches the detail of a single order by its order id. Parsing needs the Context.
		String response = get(PurchaseUrlBuilder.buildMyPurchaseUrl(preferenceStore, orderId), "responseMyPurchase");
		return isJson(response, "responseMyPurchase") ? VideoHubResponseParser.parseUserPurchaseProductInfo(context, response) : null;
	}

	/** 509: the user's media of one group. */
	public static CommonStructure.GenreList createOrderGroup(Context context, PreferenceStore preferenceStore, String groupCode) throws IOException, JSONException {
		// groupCode selects the group in the URL. A null code is passed on as is to the URL
		// builder.
		String response = get(PurchaseUrlBuilder.buildMyMediaUrl(preferenceStore, groupCode), "responseMyMedia");
		return isJson(response, "responseMyMedia") ? VideoHubResponseParser.parseMymedia(context, response) : null;
	}

	/** 510 */
	public static CommonStructure.LinkInfo archiveItems(PreferenceStore preferenceStore, ArrayList archiveRequestInfo, String archiveCmd) throws IOException, JSONException {
		// The raw archive list and the command string are passed through unchanged. The reply is
		// read only for its result code and client message.
		String response = PaymentApi.requestArchive(preferenceStore, archiveRequestInfo, archiveCmd);
		return isJson(response, "responseArchive") ? VideoHubResponseParser.parseResultCodeClientMessage(response) : null;
	}

	/** 511 */
	public static CommonStructure.LinkInfo registerFirstPlayExpiration(PreferenceStore preferenceStore, CommonStructure.RegisterFirstPlayExpirationInfo info) throws IOException, JSONException {
		// Parsed with the same result-code-and-message parser as archiveItems, so callers get a
		// LinkInfo rather than request-specific data.
		String response = PaymentApi.requestRegisterFirstPlayExpiration(preferenceStore, info);
		return isJson(response, "responseRegisterFirstPlayExpiration") ? VideoHubResponseParser.parseResultCodeClientMessage(response) : null;
	}
}
