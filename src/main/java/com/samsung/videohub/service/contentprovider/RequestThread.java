/*
 * Runs one store, account or purchase request on its own thread and reports the outcome to a
 * Handler as a single Message. run reads the backend choice once and refreshes the cached auth
 * token. It then switches on the numeric request type. Each case reads its inputs from the request
 * extras, calls the new-backend or old-backend parser, stores the parsed object in ResultCache
 * under the request id, and sets flags in a reply Bundle that also carries the request message.
 * Some cases also update settings, cache values or the library database. Failures become error
 * codes in the same Bundle, and cancel only changes what the reply reports.
 */
package com.samsung.videohub.service.contentprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.videohub.R;
import com.samsung.videohub.UrlBuilder;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.everglades.parser.EverglandPurchaseResponseParser;
import com.samsung.videohub.everglades.parser.EverglandResponseParser;
import com.samsung.videohub.everglades.parser.ResponseErrorParser;
import com.samsung.videohub.everglades.parser.StoreResponseParser;
import com.samsung.videohub.everglades.response.CatalogApi;
import com.samsung.videohub.everglades.response.EverglladesResponseParser;
import com.samsung.videohub.everglades.response.MediaResponseParser;
import com.samsung.videohub.everglades.response.PurchaseResponseParser;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class RequestThread extends Thread {
	/**
	 * Used for settings, string resources, the library database, content notifications and
	 * broadcasts; run does nothing at all when it is null.
	 */
	private Context context;
	/**
	 * Supplies requestType for the switch, requestId as the ResultCache key, and extras as the
	 * inputs; when it is null run exits at once.
	 */
	private RequestMessage request;
	/**
	 * Receives the one reply Message; run does not check it for null, so it must be set whenever
	 * request and context are.
	 */
	private Handler handler;
	/**
	 * Volatile, so a write from cancel on another thread is seen by run without locking. It is
	 * read twice: once before any work starts and once when the reply's what field is set.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Only stores its arguments; no work happens until the thread is started and run executes.
	 */
	public RequestThread(Context context, RequestMessage request, Handler handler){
		this.context = context;
		this.request = request;
		this.handler = handler;
		cancelled = false;
	}
	

	@Override
	public void run() {
		// This early return sends no Message, so a caller waiting on the handler never hears back
		// for a null request or context.
		if ((request == null) || (context == null) )
			return;
		
		Bundle reqInfo = null;
		// Every reply, including error and cancelled ones, starts from this Bundle and so always
		// holds req_message.
		Bundle resInfo = new Bundle();
		
		// May be null; most cases then reply with error_code 2 instead of calling a parser.
		reqInfo = request.extras;
		resInfo.putParcelable("req_message", request);
		
		// Read once, so every parser call and side effect for this request uses the same backend,
		// even if the setting changes while the request runs.
		boolean isNewBackend = ServiceSettings.getInstance(context).isNewBackend();

		// a cancelled request is answered with the request message only
		if (!cancelled) {
		try {
			// Refreshes the token in settings before any request is dispatched; case 401
			// overwrites it again when sign-in succeeds.
			ServiceSettings.getInstance(context).setCachedValue(CommonUtil.generateAuthToken(context));
			
			// results are stored in ResultCache under the request id
			switch (request.requestType) {
			// The parsed object is cached without any resultCode check, so response_msg true means
			// the call finished, not that the server accepted it.
			case 3 :
			{
				if (isNewBackend) {
					ResultCache.put(request.requestId, MediaResponseParser.parseMediaStore(context, ServiceSettings.getInstance(context)));
				} else {
					ResultCache.put(request.requestId, StoreResponseParser.parseMediaStore(context, ServiceSettings.getInstance(context)));
				}
				resInfo.putBoolean("response_msg", true);
			}
				break;  
			case 201:
			{
				// Stays false for a null or failed result; only the checks inside the success
				// branch below can set it.
				boolean bNeedRefresh = false;

				CommonStructure.DetailedVideoInfo szResult = null;
				if (isNewBackend) {
					szResult = MediaResponseParser.parseMediaStore(context, ServiceSettings.getInstance(context));
				} else {
					szResult = StoreResponseParser.parseMediaStore(context, ServiceSettings.getInstance(context));
					
				}
				
				// Cached before the success check, so a null or failed result is still stored
				// under the request id.
				ResultCache.put(request.requestId, szResult);

				if ((szResult != null) && (szResult.resultCode == 0)) {
					ServiceSettings appSetting = ServiceSettings.getInstance(context);

					String sVideohub_yn = CommonUtil.loadCacheValue(context, "videohub_yn"); // old "videohub_yn" value
					// A null value means no earlier check has stored the marker; that case saves
					// the marker without asking for a refresh.
					if (sVideohub_yn != null) {
						// Only refresh is needed when updated.
						if (isNewBackend) {
							// Example: a stored "N" while the new backend is active is not "Y", so
							// a refresh is requested and "Y" is stored; the next check then finds
							// "Y" and asks for nothing.
							if (!"Y".equals(sVideohub_yn)) {
								bNeedRefresh = true;
								CommonUtil.saveCacheValue(context, "videohub_yn", "Y");
							}
						} else {
							if (!"N".equals(sVideohub_yn)) {
								bNeedRefresh = true;
								CommonUtil.saveCacheValue(context, "videohub_yn",  "N");
							}
						}
					} else {
						// On the first check the marker is stored without a refresh, so switching
						// only counts from the second check on.
						if (isNewBackend) {
							CommonUtil.saveCacheValue(context, "videohub_yn", "Y");
						} else {
							CommonUtil.saveCacheValue(context, "videohub_yn", "N");
						}
					}

					String shopId = appSetting.getShopId();
					// A refresh is requested only when both the stored and the returned shop id
					// are non-null and differ; a missing stored id never triggers it.
					if ((shopId != null) && (szResult.shopId != null) && (!szResult.shopId.equals(shopId)) ) {
						bNeedRefresh = true;
					}
					// Rebuilt on every successful check, whether or not the shop id changed.
					appSetting.setHowToUseUrl(UrlBuilder.buildHowToUseUrl(context, szResult.shopId));

					String channelId = appSetting.getChannelId();
					// Same rule as the shop id: both values must be non-null and different.
					if ((channelId != null) && (szResult.channelId != null) && (!szResult.channelId.equals(channelId)) ) {
						bNeedRefresh = true;
					}

					String url = szResult.storeUrl;
					if ((url != null) && (url.length() > 0) && String.valueOf(url.charAt(url.length() - 1)).equals("/")) {
						url = url.substring(0, (url.length() - 1));
					}
					String oldUrl = ServiceSettings.getInstance(context).getStoreUrl(false);
					if ( (oldUrl != null) && (url != null) && (!url.equals(oldUrl)) ) {
						bNeedRefresh = true;
					}

					// Written after the comparison so that the comparison sees the previous value;
					// a null url is passed through as it is.
					ServiceSettings.getInstance(context).setStoreUrl(url);

					CommonUtil.saveContentDetails(context, szResult);
				}

				CommonUtil.logInfo("EGVideoAPP", "MH_REQ_LOCATION_CHECK MH_RSP_MSG_REFRESH = " + bNeedRefresh);
				// The reply reports success even when the check failed; only refresh_msg and the
				// cached object show the difference.
				resInfo.putBoolean("response_msg", true);
				// Only this request type adds refresh_msg to the reply.
				resInfo.putBoolean("refresh_msg", bNeedRefresh);
			}
				break;
			case 202:
			{
				CommonStructure.StatusInfo szResult = null;
				if (isNewBackend) {
					szResult = MediaResponseParser.parseStoreData(context, ServiceSettings.getInstance(context));
				} else {
					szResult = StoreResponseParser.parseStoreData(context, ServiceSettings.getInstance(context));
				}
				// Product details are saved only for resultCode 0; the result is cached in every
				// case.
				if ((szResult != null) && (szResult.resultCode == 0)) {
					CommonUtil.saveProductDetails(context, szResult);
				}
				ResultCache.put(request.requestId, szResult);
				resInfo.putBoolean("response_msg", true);
			}
				break;
			case 203:
			{
				// error_code 2 marks missing extras here and in every other case that needs them.
				if (reqInfo != null) {
					String typeCode = reqInfo.getString("eula_typecode");
					// The same parser is used for both backends, and it gets no context.
					ResultCache.put(request.requestId, MediaResponseParser.parseEula(ServiceSettings.getInstance(context), typeCode));
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 205:
			{
				if (reqInfo != null) {
					// Both strings may be null when the extras lack the keys; they are passed to
					// the parser as they are.
					String typeCode = reqInfo.getString("event_type_code");
					String log = reqInfo.getString("log_message");
					
					if (isNewBackend) {
						ResultCache.put(request.requestId, MediaResponseParser.parseViewLog(context, ServiceSettings.getInstance(context), typeCode, log));
					} else {
						ResultCache.put(request.requestId, StoreResponseParser.parseViewLog(context, ServiceSettings.getInstance(context), typeCode, log));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 206:
			{
				if (reqInfo != null) {
					String typeCode = reqInfo.getString("event_type_code");
					int prodID = reqInfo.getInt("product_id");
					
					// This request uses a single parser whichever backend is active, called with
					// the product id instead of the log text.
					ResultCache.put(request.requestId, MediaResponseParser.parseViewLog(ServiceSettings.getInstance(context), typeCode, prodID));
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 301 :
			{
				if (reqInfo != null) {

					// May be null when the extras lack the key; it is passed through unchanged.
					String mainHomeType = reqInfo.getString("main_home_type");
					if (isNewBackend) {
						ResultCache.put(request.requestId, CatalogApi.getMainResponse(context, ServiceSettings.getInstance(context), mainHomeType));
					} else {
						ResultCache.put(request.requestId, EverglandResponseParser.parseMainResponse(context, ServiceSettings.getInstance(context), mainHomeType));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 302 :
			{
				// On the old-backend path nothing is cached, yet the reply still reports success.
				// The reader will get no entry for this request id.
				if (isNewBackend) {
					// Both extra arguments are passed as null.
					ResultCache.put(request.requestId, CatalogApi.getBannerResponse(context, ServiceSettings.getInstance(context), null, null));
				}
				resInfo.putBoolean("response_msg", true);
				
			}
				break;
			case 303 :
			{
				if (reqInfo != null) {
					String category = reqInfo.getString("product_Type_Code");
					
					if (isNewBackend) {
						ResultCache.put(request.requestId, CatalogApi.getCategoryListResponse(context, ServiceSettings.getInstance(context), category));
					} else {
						ResultCache.put(request.requestId, EverglandResponseParser.parseCategoryListResponse(context, ServiceSettings.getInstance(context), category));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 304: 
			{
				if (reqInfo != null) {

					// getParcelable returns null when the key is absent; the parser receives that
					// null.
					CommonStructure.ProductsRequestInfo pProductsRequest = (CommonStructure.ProductsRequestInfo) reqInfo.getParcelable("productsRequest_info");
					if (isNewBackend) {
						ResultCache.put(request.requestId, CatalogApi.getCategoryProductsResponse(context, ServiceSettings.getInstance(context), pProductsRequest));
					} else {							
						ResultCache.put(request.requestId, EverglandResponseParser.parseCategoryProductsResponse(context, ServiceSettings.getInstance(context), pProductsRequest));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 305:
			{
				if (reqInfo != null) {
					
					int prodID = reqInfo.getInt("product_id");
					String groupID = reqInfo.getString("click_log");

					// The defaults null, -1 and -1 stand for values the caller did not send.
					String order = reqInfo.getString("episode_display_order",null);
					int start = reqInfo.getInt("start_num" , -1);
					int num =reqInfo.getInt("end_num",-1);

					CommonStructure.ProductInfo szResult = null;
					if (isNewBackend) {
						szResult = CatalogApi.getProductsResponse(context, ServiceSettings.getInstance(context), prodID, groupID, order, start, num);
					} else {
						szResult = EverglandResponseParser.parseProductsResponse(context, ServiceSettings.getInstance(context), prodID, groupID, order, start, num);
					}
					if (( szResult != null) && (szResult.resultCode == 0)) {
						CommonUtil.loadCacheValue(context, szResult.cacheKey);
					}

					ResultCache.put(request.requestId, szResult);
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 307: {
				if (reqInfo != null) {

					String prodType = reqInfo.getString("product_Type_Code");
					// getInt without a default yields 0 when end_num is absent.
					int endNum = reqInfo.getInt("end_num");

					if (isNewBackend) {
						ResultCache.put(request.requestId,
								CatalogApi.getProductAllResponse(context,
										ServiceSettings.getInstance(context),
										prodType, endNum));
					} else {
						ResultCache.put(request.requestId,
								EverglandResponseParser.parseProductAllResponse(
										context,
										ServiceSettings.getInstance(context),
										prodType, endNum));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 308:
			{
				if (reqInfo != null) {

					CommonStructure.SearchRequestInfo pSearchInfo = (CommonStructure.SearchRequestInfo) reqInfo.getParcelable("search_info");
					if (isNewBackend) {
						ResultCache.put(request.requestId, CatalogApi.getOspSearchResponse(context, ServiceSettings.getInstance(context), pSearchInfo));
					} else {
						ResultCache.put(request.requestId, EverglandResponseParser.parseOspSearchResponse(context, ServiceSettings.getInstance(context), pSearchInfo));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 309:
			{
				if (reqInfo != null) {
					CommonStructure.SearchRequestInfo pSearchInfo = (CommonStructure.SearchRequestInfo) reqInfo.getParcelable("search_info");
					if (isNewBackend) {
						ResultCache.put(request.requestId, CatalogApi.getComplexSearchResponse(context, ServiceSettings.getInstance(context), pSearchInfo));
					} else {
						ResultCache.put(request.requestId, EverglandResponseParser.parseComplexSearchResponse(context, ServiceSettings.getInstance(context), pSearchInfo));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 310: {
				if (reqInfo != null) {

				// The same parcelable key as case 304, handled by the featured-all call.
				CommonStructure.ProductsRequestInfo pProductsRequest = (CommonStructure.ProductsRequestInfo )reqInfo.getParcelable("productsRequest_info");
				if (isNewBackend) {
					ResultCache.put(request.requestId,CatalogApi.getFeaturedAllResponse(
									context,ServiceSettings.getInstance( context),pProductsRequest));
				} else {
					ResultCache.put(request.requestId,EverglandResponseParser.parseFeaturedAllResponse(
									context,ServiceSettings.getInstance( context),pProductsRequest));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
			break;
			case 313: {
				if (reqInfo != null) {

					// Both the product id list and the command are passed to the parser as raw
					// strings.
					String prodIDs = reqInfo.getString("favorite_cmd_product_ids");
					String cmd = reqInfo.getString("favorite_cmd");

					if (isNewBackend) {
						ResultCache.put(request.requestId, CatalogApi
								.getFavoriteCmdResponse(context,
										ServiceSettings.getInstance(context),
										prodIDs, cmd));
					} else {
						ResultCache.put(request.requestId, EverglandResponseParser
								.parseFavoriteCmdResponse(context, ServiceSettings
										.getInstance(context), prodIDs, cmd));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 314: {
				if (reqInfo != null) {

					// -1 marks a bound the caller did not send.
					int startNum =reqInfo.getInt("start_num" , -1);
					int endNum = reqInfo.getInt("end_num",-1);

					if (isNewBackend) {
						ResultCache.put(request.requestId,
								CatalogApi.getFavoritesListResponse(
										ServiceSettings.getInstance(context),
										startNum, endNum));
					} else {

						ResultCache
								.put(request.requestId,
										EverglandResponseParser
												.parseFavoritesListResponse(
														ServiceSettings
																.getInstance(context),
														startNum, endNum));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code",
							2);
				}
			}
				break;
				case 315: {
					if (reqInfo != null) {	
						int prodID = reqInfo.getInt("product_id" );
						if (isNewBackend) {
							ResultCache.put(request.requestId, CatalogApi
									.getRelatedContentsResponse(context,
											ServiceSettings.getInstance(context),
											prodID, "Y"));
						} else {
							ResultCache.put(request.requestId, EverglandResponseParser
									.parseRelatedContentsResponse(context,
											ServiceSettings.getInstance(context),
											prodID, "Y"));
						}
						resInfo.putBoolean("response_msg", true);
					} else {
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code",
								2);
					}
				}
					break;
				case 316: {
					if (reqInfo != null) {
						int prodID = reqInfo.getInt("product_id" );
						if (isNewBackend) {
							ResultCache.put(request.requestId, CatalogApi
									.getRelatedContentsResponse(context,
											ServiceSettings.getInstance(context),
											prodID, "N"));
						} else {

							ResultCache.put(request.requestId, EverglandResponseParser
									.parseRelatedContentsResponse(context,
											ServiceSettings.getInstance(context),
											prodID, "N"));
						}
						resInfo.putBoolean("response_msg", true);
					} else {
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code",
								2);
					}
				}
					break;
				case 317: {
					if (reqInfo != null) {
					// Keyword and type code may be null when the extras lack them.
					String keyword = reqInfo.getString("auto_complete_keyword");
					String prodType = reqInfo.getString("product_Type_Code");
					if (isNewBackend) {
						ResultCache.put(request.requestId, CatalogApi
								.getAutoCompleteResponse(
										ServiceSettings.getInstance(context),
										keyword, prodType));
					} else {
						ResultCache
								.put(request.requestId,
										EverglandResponseParser
												.parseAutoCompleteResponse(
														context,
																ServiceSettings
																.getInstance(context),
														keyword, prodType));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code",
							2);
				}
				}
				break;
				
				case 318:
				{
					if (reqInfo != null) {
						
						// The two size ids are passed in the order photo then cast.
						int prodID = reqInfo.getInt("product_id");
						String photoSize = reqInfo.getString("photo_image_size_id");
						String castSize = reqInfo.getString("cast_image_size_id");
						
						if (isNewBackend) {
							ResultCache.put(request.requestId, CatalogApi.getProductPhotoCastResponse(context, ServiceSettings.getInstance(context), prodID, photoSize, castSize));
						} else {
							ResultCache.put(request.requestId, EverglandResponseParser.parseProductPhotoCastResponse(context, ServiceSettings.getInstance(context), prodID, photoSize, castSize));
						}
						resInfo.putBoolean("response_msg", true);
					} else {
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code", 2);
					}
				}
					break;
					
					case 319:	{
					if (reqInfo != null) {

						// Sizes are passed to the parser in the order poster then cast, the
						// reverse of how they are read here.
						String castId = reqInfo.getString("cast_id");
						int prodID = reqInfo.getInt("product_id");
						String castSzie = reqInfo.getString("cast_image_size_id");
						String posterSize = reqInfo.getString("poster_image_size_id");
						
						// -1 marks a paging bound the caller did not send.
						int startNum = reqInfo.getInt("start_num" , -1);
						int endNum = reqInfo.getInt("end_num" , -1);
						
						if (isNewBackend) {
							ResultCache.put(request.requestId, CatalogApi
									.getCastResponse(context,
											ServiceSettings.getInstance(context),
											castId, prodID, startNum,
											endNum, posterSize, castSzie));
						} else {
							ResultCache
									.put(request.requestId,
											EverglandResponseParser
													.parseCastResponse(
															context,
																	ServiceSettings
																	.getInstance(context),
															castId, prodID,
															startNum, endNum, posterSize, castSzie));
						}
						resInfo.putBoolean("response_msg", true);
					} else {
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code",
								2);
					}
				}
					break;
				case 320: {
					if (reqInfo != null) {

						int prodID = reqInfo.getInt("product_id");

						// -1 marks a paging bound the caller did not send.
						int startNum = reqInfo.getInt("start_num" , -1);
						int endNum = reqInfo.getInt("end_num" , -1);

					if (isNewBackend) {
						ResultCache.put(request.requestId, CatalogApi.getProductReviewResponse(
										context,ServiceSettings.getInstance( context)
										,prodID, startNum, endNum));
					} else {
						ResultCache.put(request.requestId, EverglandResponseParser.parseProductReviewResponse(
										context, ServiceSettings.getInstance(context)
												, prodID, startNum, endNum));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
				}
				break;
				case 321: {
					if (reqInfo != null) {

					int prodID = reqInfo.getInt("product_id" );

					// -1 marks a paging bound the caller did not send.
					int startNum = reqInfo.getInt("start_num" , -1);
					int endNum = reqInfo.getInt("end_num" , -1);

					if (isNewBackend) {
						ResultCache.put(request.requestId,
								CatalogApi.getUserReviewsResponse(context,ServiceSettings.getInstance( context),
										prodID, startNum, endNum));
					} else {
						ResultCache.put(request.requestId,
								EverglandResponseParser
										.parseUserReviewsResponse(context,
												ServiceSettings.getInstance(context),
												prodID, startNum, endNum));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
				}
				break;
				case 322: {
					if (reqInfo != null) {

					int prodID = reqInfo.getInt("product_id" );
					// getInt without a default yields 0 when user_rating is absent.
					int userRating = reqInfo.getInt("user_rating");
					String reviewText = reqInfo.getString("review_text");

					if (isNewBackend) {
						ResultCache.put(request.requestId,
								CatalogApi
										.addUserReviewResponse(
												ServiceSettings.getInstance(context),
												prodID, userRating, reviewText));
					} else {
						ResultCache
								.put(request.requestId,
										EverglandResponseParser
												.parseAddUserReviewResponse(
														ServiceSettings.getInstance(context),
														prodID, userRating,
														reviewText));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code",
							2);
				}
				}
				break;
				case 323: {
					if (reqInfo != null) {

					int prodID = reqInfo.getInt("product_id" );
					int reviewID = reqInfo.getInt("review_id");
					String cmd = reqInfo.getString("review_cmds" );
					// Defaults of -1 and null let an edit command be sent without a new rating or
					// text.
					int userRating = reqInfo.getInt("user_rating", -1);
					String reviewText = reqInfo.getString("review_text", null);

					if (isNewBackend) {
						ResultCache.put(request.requestId,
								CatalogApi
										.editUserReviewResponse(
												ServiceSettings.getInstance(context),
												prodID, reviewID, cmd,userRating, reviewText));
					} else {
						ResultCache
								.put(request.requestId,
										EverglandResponseParser
												.parseEditUserReviewResponse(
														ServiceSettings.getInstance(context),
														prodID, reviewID, cmd,userRating, reviewText));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code",
							2);
				}
				}
				break;
			case 401: {

				if (reqInfo != null) {
					// The token passed in by the caller is handed to the sign-in parser.
					String code = reqInfo.getString("user_token");
					CommonStructure.CastInfo userInfo ;

					if (isNewBackend) {
						userInfo = EverglladesResponseParser.parseSignIn(context, ServiceSettings
								.getInstance(context), code);
					} else {
						userInfo = ResponseErrorParser
								.signIn(context, ServiceSettings.getInstance(context), code);
					}
					// Only a successful sign-in updates settings; the token saved here replaces
					// the one generated at the start of run.
					if ((userInfo != null) && (userInfo.resultCode == 0)) {
						ServiceSettings.getInstance(context).setCachedValue(userInfo.authToken);
						CommonUtil.loadCacheValue(context,userInfo.cacheKey);

						// update the user's rating level
						if ( (isNewBackend) && (userInfo.ratingLevel != -1) ) {
							// A rating level of -1 leaves the stored level unchanged. The old backend
							// never updates it here.
							ServiceSettings.getInstance(context).setRatingLevel(userInfo.ratingLevel);
						}
						// Saved only on success; a failed sign-in keeps the earlier value.
						CommonUtil.saveCacheValue(context, "hd_available_device", userInfo.hdAvailableDevice);
					}

					ResultCache.put(request.requestId, userInfo);
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;


			case 402: {
				if (isNewBackend) {
					ResultCache.put(request.requestId, EverglladesResponseParser.parseCheckNewEpisode(ServiceSettings.getInstance(context)));
				} else {
					ResultCache.put(request.requestId, ResponseErrorParser.checkNewEpisode(ServiceSettings.getInstance(context)));
				}		
				resInfo.putBoolean("response_msg", true);
			}
				break;
			case 403: {
				// Without extras the domain stays null, and the request is still sent and reported
				// as successful.
				String domain = null;

				if (reqInfo != null) {
					domain = reqInfo.getString("domain_userid");
				}
				if (isNewBackend) {
					ResultCache.put(request.requestId,EverglladesResponseParser.parseMyPaymentMethods(ServiceSettings.getInstance( context), domain));
				} else {
					ResultCache.put(request.requestId,ResponseErrorParser.myPaymentMethods(ServiceSettings.getInstance(context), 	domain));
				}
				resInfo.putBoolean("response_msg", true);
			}
				break;
			case 406:
			{
				if (reqInfo != null) {
					// The redeem id, product id and price code are all passed to the gift card
					// call.
					String redeemID = reqInfo.getString("redeem_id");
					int prodID = reqInfo.getInt("product_id");
					String priceCode = reqInfo.getString("price_type_code");
					if (isNewBackend) {
						ResultCache.put(request.requestId, EverglladesResponseParser.parseRegisterGiftCard(ServiceSettings.getInstance(context), redeemID, prodID, priceCode));
					} else {
						ResultCache.put(request.requestId, ResponseErrorParser.registerGiftCard(ServiceSettings.getInstance(context), redeemID, prodID, priceCode));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}

			}
				break;
				case 409: {
					if (isNewBackend) {
						// Takes no extras, so this case can never reply with error_code 2.
						ResultCache.put(request.requestId,	EverglladesResponseParser.parseRegisterDevice(context,ServiceSettings.getInstance(context) ));
					} else {
						ResultCache.put(request.requestId,ResponseErrorParser.registerDevice(context,ServiceSettings.getInstance(context) ));
					}
					resInfo.putBoolean("response_msg", true);
				}
					break;


				case 411: {
					if (reqInfo != null) {

					// Both values may be null when the extras lack the keys.
					String sDomainName = reqInfo.getString("domain_method");
					String sNewUserID = reqInfo.getString("domain_userid");

					if (isNewBackend) {
						ResultCache.put(request.requestId, EverglladesResponseParser
								.parseDeviceDomainHardening(ServiceSettings
										.getInstance(context), sDomainName,
										sNewUserID));
					} else {
						ResultCache.put(request.requestId, ResponseErrorParser
								.deviceDomainHardening(ServiceSettings
										.getInstance(context), sDomainName,
										sNewUserID));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code",
							2);
				}
				}
					break;
				case 412: {
					if (reqInfo != null) {

					String sDeleteDeviceID = reqInfo.getString("delete_device_uid");
					String sOldUserID = reqInfo.getString("old_user_id");
					// The parser's result type is named FilterGroup; only its resultCode is
					// checked here.
					CommonStructure.FilterGroup userInfo ;

					if (isNewBackend) {
						userInfo = EverglladesResponseParser.parseRemoveDeviceInfo(
								ServiceSettings.getInstance(context),
								sDeleteDeviceID, sOldUserID);
					} else {
						userInfo = ResponseErrorParser.removeDeviceInfo(
								ServiceSettings.getInstance(context),
								sDeleteDeviceID, sOldUserID);
					}

					if ( (userInfo != null) && (userInfo.resultCode == 0) ) {
						CommonUtil.loadCacheValue(context,userInfo.cacheKey);
					}
					// Cached whether or not removal succeeded.
					ResultCache.put(request.requestId, userInfo);
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code",
							2);
				}
				}
					break;
				case 413: {
					if (reqInfo != null) {
					
					if (isNewBackend) {
						// On the old-backend path nothing is fetched or cached, but the reply still
						// reports success.
						String sNoti_type = reqInfo.getString("noti_type");
						ResultCache.put(request.requestId, EverglladesResponseParser
								.parseGetNotification(context,
										ServiceSettings.getInstance(context),
										sNoti_type));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code",
							2);
				}
				}
					break;
				case 414: {
					if (reqInfo != null) {
						// Cases 414, 415 and 416 all read the product id from this same key.
						String prodID = reqInfo.getString("hide_purchase_product_id");
						if (isNewBackend) {
							ResultCache.put(request.requestId,
									EverglladesResponseParser.parseHidePurchase(
											ServiceSettings.getInstance(context), prodID));
						} else {

							ResultCache.put(request.requestId,
									ResponseErrorParser.hidePurchase(
											ServiceSettings.getInstance(context), prodID));
						}
						resInfo.putBoolean("response_msg", true);
					} else {
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code",
								2);
					}
				}
					break;
				case 415: {
					if (reqInfo != null) {
						String prodID = reqInfo.getString("hide_purchase_product_id");
						if (isNewBackend) {
							ResultCache.put(request.requestId, EverglladesResponseParser.parseAddWishList(ServiceSettings
									.getInstance(context), prodID));
						} else {
							ResultCache.put(request.requestId, ResponseErrorParser.addWishList(ServiceSettings
									.getInstance(context), prodID));
						}
						
						resInfo.putBoolean("response_msg", true);
					} else {
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code",
								2);
					}
				}
					break;
				case 416: {
					if (reqInfo != null) {

						String prodID = reqInfo.getString("hide_purchase_product_id");
						if (isNewBackend) {
							ResultCache.put(request.requestId, EverglladesResponseParser
									.parseRemoveWishList(ServiceSettings
											.getInstance(context), prodID));
						} else {
							ResultCache.put(request.requestId, ResponseErrorParser
									.removeWishList(ServiceSettings
											.getInstance(context), prodID));
						}
						resInfo.putBoolean("response_msg", true);
					} else {
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code", 2);
					}
				}
					break;

			case 502:
			{
				if (reqInfo != null) {

					// getParcelable returns null when the key is absent; the parser receives that
					// null.
					CommonStructure.PurchaseRequestInfo pPurchaseRequest = (CommonStructure.PurchaseRequestInfo) reqInfo.getParcelable("purchaseRequest_info");
					CommonStructure.ProductPurchaseRequest userResponse ;
					
					if (isNewBackend) {
						userResponse = PurchaseResponseParser.getPurchaseRequestResponse(context, ServiceSettings.getInstance(context), pPurchaseRequest);
					} else {
						userResponse = EverglandPurchaseResponseParser.parsePurchaseRequestResponse(context, ServiceSettings.getInstance(context), pPurchaseRequest);
					}
					
					// Unlike most cases, a null result is reported as failure with error_code 2
					// and nothing is cached.
					if (userResponse != null) {
						// 5001: the login is no longer valid
						if (userResponse.resultCode == 5001) {
							// The stored user id and account are cleared before caching, so
							// whoever reads the cached result sees a signed-out state.
							ServiceSettings.getInstance(context).setUserId(null);
							ServiceSettings.getInstance(context).setSamsungAccount(null);
							ResultCache.put(request.requestId, userResponse);
							resInfo.putBoolean("response_msg", true);
						} else {
							ResultCache.put(request.requestId, userResponse);
							resInfo.putBoolean("response_msg", true);
						}						
					} else {
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code", 2);						
					}
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;

			case 503:
			{
				if (reqInfo != null) {
					// The download request is built field by field from the extras; getLong and
					// getInt yield 0 for missing keys.
					CommonStructure.DownloadInfo2 pDownloadInfo = new CommonStructure.DownloadInfo2();
					pDownloadInfo.orderId = reqInfo.getLong("order_id");
					pDownloadInfo.orderItemId = reqInfo.getLong("order_Item_Id");
					pDownloadInfo.productId = reqInfo.getInt("product_id");
					
					pDownloadInfo.playType = reqInfo.getInt("download_type");
					// A code of "00" is sent as "04"; any other value, including null, is passed
					// through unchanged.
					if ("00".equals(reqInfo.getString("video_attr_type_code"))) {
						pDownloadInfo.videoAttrTypeCode = "04";
					} else {
						pDownloadInfo.videoAttrTypeCode = reqInfo.getString("video_attr_type_code");
					}
					CommonStructure.EpisodeInfo pDownloads ;

					if (isNewBackend) {
						pDownloads = PurchaseResponseParser.getDownloadUrlResponse(ServiceSettings.getInstance(context), pDownloadInfo);
					} else {
						pDownloads = EverglandPurchaseResponseParser.parseDownloadUrlResponse(ServiceSettings.getInstance(context), pDownloadInfo);
					}
					
					if (pDownloads != null) {
						// The same 5001 handling as case 502: the stored user id and account are
						// cleared and the result is still cached as a success.
						if (pDownloads.resultCode == 5001 ) {
							ServiceSettings.getInstance(context).setUserId(null);
							ServiceSettings.getInstance(context).setSamsungAccount(null);
							ResultCache.put(request.requestId, pDownloads);
							resInfo.putBoolean("response_msg", true);
						} else {
							ResultCache.put(request.requestId, pDownloads);
							resInfo.putBoolean("response_msg", true);
						}
					} else {
						// A null result is not cached and is reported as failure with error_code
						// 2.
						resInfo.putBoolean("response_msg", false);
						resInfo.putInt("error_code", 2);
					}
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);	
				}				
			}
				break;
			case 508:
			{
				if (reqInfo != null) {
					long orderID = reqInfo.getLong("order_id");

					if (isNewBackend) {
						ResultCache.put(request.requestId, PurchaseResponseParser.getPurchaseInfoResponse(ServiceSettings.getInstance(context), orderID));
					} else {
						ResultCache.put(request.requestId, EverglandPurchaseResponseParser.parsePurchaseInfoResponse(ServiceSettings.getInstance(context), orderID));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 509:
			{
				// The empty default applies only when there are no extras; extras without the key
				// give null instead.
				String sGroupId = "";

				if (reqInfo != null) {
					sGroupId = reqInfo.getString("group_id");
				} 

				CommonStructure.GenreList userPurchases = null; 
				
				if (isNewBackend) {
					userPurchases = PurchaseResponseParser.getMyMediaResponse(ServiceSettings.getInstance(context), sGroupId);
				} else {
					userPurchases = EverglandPurchaseResponseParser.parseMyMediaResponse(ServiceSettings.getInstance(context), sGroupId);
				}
				
				// Cached before the database work, so the entry exists even if a later step
				// throws.
				ResultCache.put(request.requestId, userPurchases);
				if (userPurchases != null) {
					LibraryDatabase database = LibraryDatabase.getInstance(context);

					if (userPurchases.resultCode == 0) {
						// The return value tells whether the stored products changed, and it gates
						// the flag and timestamp below.
						boolean bUpdateDb = database.updateProducts(context, userPurchases.mediaList);

						// Notifies observers after the product rows are written; a second notify
						// follows the DRM update so that observers reload both changes.
						context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);

						// The update flag and last-updated time are written only when the database
						// reported a change.
						if (bUpdateDb) {
							CommonUtil.saveCacheValue(context, "key_update_db_yn", "update_db_y");
							ServiceSettings.getInstance(context).updateMymediaLastUpdated();
						}
						database.updateDrmStatus(context, userPurchases.mediaList);
						context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
						// Sent after both notifications so that receivers see the final database
						// state.
						context.sendBroadcast(new Intent("com.samsung.everglades.db_refresh"));
						AnalyticsLogger.logEvent(context, "library_refresh");
					} else if ((userPurchases.resultCode == 9001) || (userPurchases.totalCount == 0)) {
						database.clearAll();
						ServiceSettings.getInstance(context).updateMymediaLastUpdated();						
					} else {
						// Any other failure leaves the database untouched and shows a resolved
						// error message as a toast.
						PopupDialog.showToast(context, CommonUtil.resolveErrorMessage(context, userPurchases.clientMessage, userPurchases.resultCode), 1);
					}
				} else {	
					PopupDialog.showToast(context, context.getString(R.string.network_or_server_unstable), 1);
				}

				// Reported as success for every outcome; failures reach the user only through the
				// toasts above.
				resInfo.putBoolean("response_msg", true);
			}
				break;
			case 511:
			{
				if (reqInfo != null) {
										
					// The cast assumes the parcelable stored under this key has this type.
					CommonStructure.RegisterFirstPlayExpirationInfo pArchiveInfo = (CommonStructure.RegisterFirstPlayExpirationInfo) reqInfo.getParcelable("register_first_play_expiration_info");
					CommonStructure.LinkInfo userResponse;

					if (isNewBackend) {
						userResponse = PurchaseResponseParser.getArchiveResponse(ServiceSettings.getInstance(context), pArchiveInfo);
					} else {
						userResponse = EverglandPurchaseResponseParser.parseArchiveResponse(ServiceSettings.getInstance(context), pArchiveInfo);
					}
					ResultCache.put(request.requestId, userResponse);
					// The local resume position is updated only after the server accepts the
					// archive call, using the product id and end time from the request.
					if ((userResponse != null) && (userResponse.resultCode == 0)) {
						LibraryDatabase database = LibraryDatabase.getInstance(context);
						database.updateStreamingResumePos(pArchiveInfo.productId, pArchiveInfo.endTime);
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			
			case 512: 
			{
				if (reqInfo != null) {
				
					// The receipt and signature strings are passed to the parser unchanged.
					String sReceipt = reqInfo.getString("payment_receite");
					String sSignature = reqInfo.getString("payment_signature");
			
					if (isNewBackend) {
						ResultCache.put(request.requestId, PurchaseResponseParser.getPaymentResultResponse(ServiceSettings.getInstance(context), sReceipt, sSignature));
					} else {
						ResultCache.put(request.requestId, EverglandPurchaseResponseParser.parsePaymentResultResponse(ServiceSettings.getInstance(context), sReceipt, sSignature));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;			
			case 513: {
				// A single parser serves both backends here; its result is applied to settings and
				// nothing is cached, so the receiver reads no entry for this request id.
				ServiceSettings.getInstance(context).applyPurchaseCondition(EverglandPurchaseResponseParser.parseCheckPurchaseConditionResponse(ServiceSettings.getInstance(context)));
				resInfo.putBoolean("response_msg", true);
			}
				break;
			case 514: {
				if (reqInfo != null) {
					int prodID = reqInfo.getInt("product_id");
					if (isNewBackend) {
						ResultCache.put(request.requestId, PurchaseResponseParser.getLastPlayPositionResponse(ServiceSettings.getInstance(context), prodID));
					} else {
						ResultCache.put(request.requestId, EverglandPurchaseResponseParser.parseLastPlayPositionResponse(ServiceSettings.getInstance(context), prodID));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			case 515:
			{
				if (reqInfo != null) {
					int prodID = reqInfo.getInt("product_id");
					// getLong yields 0 when last_play_position is absent.
					long lastResumePosition = reqInfo.getLong("last_play_position");
					
					if (isNewBackend) {
						ResultCache.put(request.requestId, PurchaseResponseParser.getRegisterLastPlayPositionResponse(ServiceSettings.getInstance(context), prodID, lastResumePosition));
					} else {
						ResultCache.put(request.requestId, EverglandPurchaseResponseParser.parseRegisterLastPlayPositionResponse(ServiceSettings.getInstance(context), prodID, lastResumePosition));
					}
					resInfo.putBoolean("response_msg", true);
				} else {
					resInfo.putBoolean("response_msg", false);
					resInfo.putInt("error_code", 2);
				}
			}
				break;
			// An unknown request type caches nothing and replies with error_code 2.
			default :
				resInfo.putBoolean("response_msg", false);
				resInfo.putInt("error_code", 2);
				break;
			}
		} catch (RequestException e) {
			e.printStackTrace();
			resInfo.putBoolean("response_msg", false);
			// error_code 9 is used only for RequestException.
			resInfo.putInt("error_code", 9);
			resInfo.putInt("retry_carrire_billing", request.requestType);
		} catch (SocketException e) {
			e.printStackTrace();
			resInfo.putBoolean("response_msg", false);
			// error_code 11 is set only when isSpecificCarrier is true; otherwise this reply has
			// no error_code key at all.
			if (CommonUtil.isSpecificCarrier()) {
				resInfo.putInt("error_code", 11);
			}
			resInfo.putInt("retry_carrire_billing", request.requestType);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			resInfo.putBoolean("response_msg", false);
			
			// Same rule as the socket case: error_code 11 only for isSpecificCarrier, and
			// otherwise no error_code key.
			if (CommonUtil.isSpecificCarrier()) {
				resInfo.putInt("error_code", 11);
			}
			resInfo.putInt("retry_carrire_billing", request.requestType);
		}  catch (UnknownHostException e) {
			e.printStackTrace();
			resInfo.putBoolean("response_msg", false);
			// An unresolved host gives error_code 1 together with the network message.
			resInfo.putInt("error_code", 1);
			resInfo.putString("error_msg", context.getString(R.string.network_or_server_unstable));
			resInfo.putInt("retry_carrire_billing", request.requestType);
		} catch (IOException e) {
			e.printStackTrace();
			resInfo.putBoolean("response_msg", false);
			resInfo.putInt("retry_carrire_billing", request.requestType);
			String storeUrl = ServiceSettings.getInstance(context).getStoreUrl(false);
			
			// Request type 201 is the one that stores the store URL, so a missing URL there is
			// reported as a plain network error. For any other type, a missing URL gives
			// error_code 10 with the not-enough-server-info text.
			if ((storeUrl == null) && (request.requestType != 201)) {
				resInfo.putInt("error_code", 10);
				resInfo.putString("error_msg", context.getResources().getText(R.string.not_enough_server_info).toString());
			} else {
				resInfo.putInt("error_code", 1);
				resInfo.putString("error_msg", context.getString(R.string.network_or_server_unstable));
			}
		} catch (JSONException e) {
			// A JSON failure is logged through logError instead of a stack trace and gives
			// error_code 8.
			CommonUtil.logError("EGVideoAPP", e.getMessage(), e);
			resInfo.putBoolean("response_msg", false);
			resInfo.putInt("error_code", 8);
			resInfo.putString("error_msg", context.getString(R.string.network_or_server_unstable));
			resInfo.putInt("retry_carrire_billing", request.requestType);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			resInfo.putBoolean("response_msg", false);
			// error_code 0 here carries the connecting-to-server text, while the catch-all below
			// gives code 0 with the network text.
			resInfo.putInt("error_code", 0);
			resInfo.putString("error_msg", context.getString(R.string.connecting_to_server));
			resInfo.putInt("retry_carrire_billing", request.requestType);
		} catch (Exception e) {
			e.printStackTrace();
			resInfo.putBoolean("response_msg", false);
			resInfo.putInt("error_code", 0);
			resInfo.putString("error_msg", context.getString(R.string.network_or_server_unstable));
			resInfo.putInt("retry_carrire_billing", request.requestType);
		}
		}

		// Built on every path that passed the null check, whether the request was cancelled,
		// succeeded or failed.
		Message response = new Message();
		// cancelled is read again here. A cancel that arrives during the work lets the parser call
		// and caching finish, but the reply still has what -1 while its data holds the result
		// flags.
		response.what = (cancelled)?-1:0;
		response.setData(resInfo);
		// Sent exactly once per run that passes the initial null check.
		handler.sendMessage(response);
	}
	
	/**
	 * Sets the flag only: it does not interrupt a network call that is already running. A cancel
	 * before run checks the flag skips all work, and the reply then holds just req_message with
	 * what -1.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Thrown by calls inside run(); unchecked, since no call declares it. It is reported as
	 * error_code 9 with the request type set for a retry.
	 */
	public static class RequestException extends RuntimeException {}
}
