/*
 * Runs one numbered API request off the UI thread, stores the parsed response in ResultCache under
 * the request id, and posts a status Bundle back to the caller's Handler. run() sets a fresh
 * access token on the content provider from Main.initContentProvider, may defer the sign-in check,
 * and then switches on the request type to call the matching parser. Several branches (store info,
 * store data, product, sign-in, device removal, purchases) also copy fields from a successful
 * response into the content provider. Exceptions become error codes in the same Bundle. cancel()
 * may be called from another thread and only changes whether work starts and which "what" value
 * the final message carries.
 */
package com.samsung.videohub.contentProvider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.parser.PageResponseParser;
import com.samsung.videohub.parser.PurchaseResponseParser;
import com.samsung.videohub.parser.StoreResponseParser;
import com.samsung.videohub.parser.VideoHubParser;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

public class ApiRequestThread 
	extends Thread {
	private Context context;
	private Handler handler;
	private RequestMessage request;
	/**
	 * Volatile because cancel() writes it from another thread while run() reads it on this one;
	 * without it the worker might never see the change.
	 */
	private volatile boolean cancelled;
	
	public ApiRequestThread(Context context, RequestMessage request, Handler handler) {
		this.context = context;
		this.request = request;
		this.handler = handler;
		this.cancelled = false;
	}

	@Override
	public void run() {
		// Exactly one message is sent per run, whether the request succeeds, fails or is
		// cancelled, and this Bundle is its data.
		Bundle result = new Bundle();
		Bundle paramBundle = request.requestData;

		// The original request travels back with every result so the handler can tell which
		// request this answers and fetch its response from ResultCache by request id.
		result.putParcelable("req_message", request);
		
		// Checked only once before any work; a cancel that arrives mid-request does not stop the
		// call, it only changes the message's what value at the end. A request cancelled before
		// this point yields a Bundle holding nothing but req_message, with no response_msg.
		if (!cancelled) {
			Object response = null;
			try {
				// A new request token is set before every request, so each parser call below runs
				// with a token created for this request.
				Main.initContentProvider(context).setAccessToken(CommonUtils.createRequestToken());
				
				// This only defers the sign-in check. The request below is sent whether or not
				// the network is up.
				scheduleRetryIfOffline(request.requestType);
				
				// Most branches follow one pattern: read parameters from the request Bundle, call
				// a parser, cache the response under request.requestId, then set response_msg
				// true; a branch that needs parameters and gets a null Bundle sets response_msg
				// false and error_code 2 instead.
				switch (request.requestType) {
					case 1:
						if (paramBundle != null) {
							String authCode = paramBundle.getString("auth_code");
							response = VideoHubParser.parseAuthAccessToken(authCode);
							// The response is cached before the flag is set, so a handler that
							// sees response_msg true can take it from ResultCache right away; a
							// null response is still stored and still counts as success here.
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 2:
						if (paramBundle != null) {
							String refreshToken = paramBundle.getString("refresh_Token");
							response = VideoHubParser.parseAuthAccessTokenAndRefreshToken(Main.initContentProvider(context), refreshToken);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 3:
						// Same parser as request type 201, but this branch only caches the
						// response and copies nothing into the content provider.
						response = StoreResponseParser.parseMediaStore(context, Main.initContentProvider(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 201:
						response = StoreResponseParser.parseMediaStore(context, Main.initContentProvider(context));
						ResultCache.putResult(request.requestId, response);
						// The response is cached even when it is null or its resultCode is not 0;
						// the provider settings are updated only for resultCode 0.
						if (response != null) {
							CommonStructure.DetailedVideoInfo storeInfo = (CommonStructure.DetailedVideoInfo)response;
							if(storeInfo.resultCode == 0) {
								// store the server URL without a trailing slash
								int lastIndex = storeInfo.storeUrl.length() - 1;
								// For example a storeUrl of "abc/" has length 4, so lastIndex is 3
								// and the stored value is "abc"; "abc" is stored unchanged.
								if (String.valueOf(storeInfo.storeUrl.charAt(lastIndex)).equals("/")) {
									Main.initContentProvider(context).setStoreUrl(storeInfo.storeUrl.substring(0, lastIndex));
								} else {
									Main.initContentProvider(context).setStoreUrl(storeInfo.storeUrl);
								}
								// These values replace whatever the provider held from an earlier
								// store info request.
								Main.initContentProvider(context).setShopId(storeInfo.shopId);
								Main.initContentProvider(context).setChannelId(storeInfo.channelId);
								Main.initContentProvider(context).setRatingLevel(storeInfo.ratingLevel);
								Main.initContentProvider(context).setForceUpgradeYn(storeInfo.forceUpgradeYn);
								Main.initContentProvider(context).setUpgradeMarket(storeInfo.upgradeMarket);
								Main.initContentProvider(context).setDownloadNetwork(storeInfo.downloadNetwork);
								Main.initContentProvider(context).setTrailerDownloadNetwork(storeInfo.trailerDownloadNetwork);
								Main.initContentProvider(context).setTvShowYn(storeInfo.tvShowYn);
								// A null or empty popup flag is stored as "N" rather than left
								// unset.
								if (storeInfo.trailerPopupYn != null && !storeInfo.trailerPopupYn.isEmpty()) {
									Main.initContentProvider(context).setTrailerPopupYn(storeInfo.trailerPopupYn);
								} else {
									Main.initContentProvider(context).setTrailerPopupYn("N");
								}
								if (storeInfo.trailerPopupMessage != null && !storeInfo.trailerPopupMessage.isEmpty()) {
									Main.initContentProvider(context).setTrailerPopupMsg(storeInfo.trailerPopupMessage);
								} else {
									// Without a server message the popup text falls back to the
									// app's own charge_for_trailer_view string resource.
									Main.initContentProvider(context).setTrailerPopupMsg(context.getText(R.string.charge_for_trailer_view).toString());
								}
								// The stored language code is picked by CommonUtils.selectLocale
								// from the server's language list and the device context.
								Main.initContentProvider(context).setLanguageCode(CommonUtils.selectLocale(context, storeInfo.languageList));
								Main.initContentProvider(context).setDomainSupportYn(storeInfo.domainSupportYn);
							}
						}
						result.putBoolean("response_msg", true);
						break;
						
					case 202:
						// Unlike type 201, this branch caches the response only after copying
						// currency, country, time zone and locale into the provider.
						response = StoreResponseParser.parseStoreData(Main.initContentProvider(context));
						if (response != null) {
							CommonStructure.StatusInfo storeData = (CommonStructure.StatusInfo)response;
							if(storeData.resultCode == 0) {
								Main.initContentProvider(context).setCurrencyUnit(storeData.currencyUnit);
								Main.initContentProvider(context).setCountryCode(storeData.countryCode);
								Main.initContentProvider(context).setShopTimeZone(storeData.shopTimeZone);
								Main.initContentProvider(context).setLocale(storeData.locale);
							}
						}
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 203:
						if (paramBundle != null) {
							String eulaTypeCode = paramBundle.getString("eula_typecode");
							response = StoreResponseParser.parseEula(Main.initContentProvider(context), eulaTypeCode);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 204:
						if (paramBundle != null) {
							String screenId = paramBundle.getString("screen_id");
							// The help text is requested for the screen id given by the caller; a
							// missing key passes null to the parser.
							response = StoreResponseParser.parseHelp(Main.initContentProvider(context), screenId);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 205:
						if (paramBundle != null) {
							String eventTypeCode = paramBundle.getString("event_type_code");
							String eventValue = paramBundle.getString("log_message");
							response = StoreResponseParser.parseViewLog(context, Main.initContentProvider(context), eventTypeCode, eventValue);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 206:
						if (paramBundle != null) {
							String eventTypeCode = paramBundle.getString("event_type_code");
							// Bundle.getInt returns 0 when product_id is absent, so a caller that
							// forgets it sends product 0 rather than failing here.
							int productId = paramBundle.getInt("product_id");
							response = StoreResponseParser.parseViewLogByIndex(Main.initContentProvider(context), eventTypeCode, productId);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 301:
						// Main page and banner requests take no caller parameters; the parser
						// receives null for its extra arguments.
						response = PageResponseParser.parseMain(context, Main.initContentProvider(context), null);
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 302:
                        response = PageResponseParser.parseBanner(context, Main.initContentProvider(context), null, null);
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 303:
						if (paramBundle != null) {
							String productTypeCode = paramBundle.getString("product_Type_Code");
							response = PageResponseParser.parseCategoryList(context, Main.initContentProvider(context), productTypeCode);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 304:
						if (paramBundle != null) {
						    // The caller packs the whole request as one Parcelable; a missing key
						    // hands null to the parser.
						    CommonStructure.ProductsRequestInfo PInfo = paramBundle.getParcelable("productsRequest_info");
							response = PageResponseParser.parseCategoryProducts(context, Main.initContentProvider(context), PInfo);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
												
					case 305:
						if (paramBundle != null) {
							int productId = paramBundle.getInt("product_id");
							response = PageResponseParser.parseProducts(context, Main.initContentProvider(context), productId);
							if(response != null) {
								CommonStructure.ProductInfo productInfo = (CommonStructure.ProductInfo)response;
								// Only a successful product response replaces the HD-capable
								// device list kept by NetworkUtil.
								if(productInfo.resultCode == 0) {
									NetworkUtil.replaceItems(context, productInfo.hdSupportDevices);
								}
							}
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 306:
						if (paramBundle != null) {
							String categoryId = paramBundle.getString("category_id");
							// Missing start or end numbers arrive as -1, which the parser receives
							// unchanged.
							int startNum = paramBundle.getInt("start_num", -1);
							int endNum = paramBundle.getInt("end_num", -1);
							response = PageResponseParser.parseCategoryFeatured(context, Main.initContentProvider(context), categoryId, startNum, endNum);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
					
					case 307:
						if (paramBundle != null) {
							String productTypeCode = paramBundle.getString("product_Type_Code");
							// Here end_num has no explicit default, so a missing key gives 0 as
							// the list limit.
							int maxNumOfList = paramBundle.getInt("end_num");
							response = PageResponseParser.parseProductAll(context, Main.initContentProvider(context), productTypeCode, maxNumOfList);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 308:
						if (paramBundle != null) {
						    CommonStructure.SearchRequestInfo SInfo = paramBundle.getParcelable("search_info");
							response = PageResponseParser.parseSearchResult(context, Main.initContentProvider(context), SInfo);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 401:
						if (paramBundle != null) {
							String userToken = paramBundle.getString("user_token");
							response = VideoHubParser.parseSignIn(context, Main.initContentProvider(context), userToken);
							if(response != null) {
								CommonStructure.CastInfo signInResult = (CommonStructure.CastInfo)response;
								// A successful sign-in stores the user id, the blacklist flag and
								// the HD device list, and saves the HD-available device setting.
								if(signInResult.resultCode == 0) {
									Main.initContentProvider(context).setUserId(signInResult.userId);
									Main.initContentProvider(context).setBlackListCheck(signInResult.blackListCheck);
									NetworkUtil.replaceItems(context, signInResult.hdSupportDevices);
									// A rating level of -1 leaves the rating stored by the store
									// info request in place.
									if (signInResult.ratingLevel != -1) {
										Main.initContentProvider(context).setRatingLevel(signInResult.ratingLevel);
									}
									CommonUtils.saveSetting(context, "hd_available_device", signInResult.hdAvailableDevice);
								}
							}
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 402:
						// Types 402 to 404, 408, 409 and 413 need no caller parameters and never
						// report error_code 2.
						response = VideoHubParser.parseCheckNewEpisode(Main.initContentProvider(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 403:
						response = VideoHubParser.parsePaymentMethods(Main.initContentProvider(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 404:
						response = VideoHubParser.parseCardTypes(Main.initContentProvider(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 405:
						if (paramBundle != null) {
						    CommonStructure.CardRequestInfo cardRequest = paramBundle.getParcelable("card_id");
							response = VideoHubParser.parseRegisterCard(Main.initContentProvider(context), cardRequest);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 406:
						if (paramBundle != null) {
							String redeemId = paramBundle.getString("redeem_id");
							int productId = paramBundle.getInt("product_id");
							String priceTypeCode = paramBundle.getString("price_type_code");
							response = VideoHubParser.parseRegisterGiftCard(Main.initContentProvider(context), redeemId, productId, priceTypeCode);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 407:
						if (paramBundle != null) {
							long userPaymentMethodId = paramBundle.getLong("user_payment_method_id");
							// Unlike the other string reads, the missing-key default is spelled
							// out as null here.
							String promotionId = paramBundle.getString("promotion_Id", null);
							response = VideoHubParser.parseDeletePaymentMethods(Main.initContentProvider(context), userPaymentMethodId, promotionId);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 408:
						response = VideoHubParser.parseDeviceInfo(Main.initContentProvider(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 409:
						response = VideoHubParser.parseRegisterDevice(context, Main.initContentProvider(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 410:
						if (paramBundle != null) {
							String deviceUid = paramBundle.getString("device_uid");
							String deviceId = paramBundle.getString("device_id");
							String deviceNickname = paramBundle.getString("device_nickname");
							response = VideoHubParser.parseEditDeviceInfo(Main.initContentProvider(context), deviceUid, deviceId,deviceNickname);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 411:
						if (paramBundle != null) {
							String domainMethod = paramBundle.getString("domain_method");
							String domainUserId = paramBundle.getString("domain_userid");
							response = VideoHubParser.parseDeviceDomainHardening(Main.initContentProvider(context), domainMethod, domainUserId);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 412:
						if (paramBundle != null) {
							String deleteDeviceUid = paramBundle.getString("delete_device_uid");
							String oldUserId = paramBundle.getString("old_user_id");
							response = VideoHubParser.parseRemoveDeviceInfo(Main.initContentProvider(context), deleteDeviceUid, oldUserId);
							if(response != null) {
								CommonStructure.FilterGroup removeDeviceResult = (CommonStructure.FilterGroup)response;
								if (removeDeviceResult.resultCode == 0) {
									NetworkUtil.replaceItems(context, removeDeviceResult.hdSupportDevices);
								}
							}
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 413:
						response = VideoHubParser.parseGetNotification(context, Main.initContentProvider(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 501:
						if (paramBundle != null) {
							int productId = paramBundle.getInt("product_id");
							String userPriceTypeCode = paramBundle.getString("price_type_code");
							response = PurchaseResponseParser.getPurchaseInformation(context, Main.initContentProvider(context), productId, userPriceTypeCode);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 502:
						if (paramBundle != null) {
							CommonStructure.PurchaseRequestInfo orderRequest = paramBundle.getParcelable("purchaseRequest_info");
							response = PurchaseResponseParser.purchase(context, Main.initContentProvider(context), orderRequest);
							CommonStructure.ProductPurchaseRequest purchaseResponse = (CommonStructure.ProductPurchaseRequest)response;
							// A result code of 5001 clears the stored user id and account before
							// the response is cached; types 503, 504 and 505 apply the same rule.
							if(purchaseResponse.resultCode == 5001) {
								Main.initContentProvider(context).setUserId(null);
								Main.initContentProvider(context).setSamsungAccount(null);
							}
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
					
					case 503:
						if (paramBundle != null) {
							// The download request is built field by field from the Bundle;
							// missing longs and ints become 0 and a missing string becomes null.
							CommonStructure.DownloadInfo2 downloadRequest = new CommonStructure.DownloadInfo2();
							downloadRequest.orderId = paramBundle.getLong("order_id");
							downloadRequest.orderItemId = paramBundle.getLong("order_Item_Id");
							downloadRequest.productId = paramBundle.getInt("product_id");
							downloadRequest.videoAttrTypeCode = paramBundle.getString("video_attr_type_code");
							response = PurchaseResponseParser.requestOffer(Main.initContentProvider(context), downloadRequest);
							CommonStructure.EpisodeInfo downloadUrlResponse = (CommonStructure.EpisodeInfo)response;
							if(downloadUrlResponse.resultCode == 5001) {
								Main.initContentProvider(context).setUserId(null);
								Main.initContentProvider(context).setSamsungAccount(null);
							}
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 504:
						if (paramBundle != null) {
							CommonStructure.PurchaseRequestInfo iniciesPurchaseRequestInfo = paramBundle.getParcelable("inicis_purchase_reqeust_info");
							response = PurchaseResponseParser.requestInicisPurchaseInfo(context, Main.initContentProvider(context), iniciesPurchaseRequestInfo);
							ResultCache.putResult(request.requestId, response);
							// Here the response is cached before the 5001 check, the reverse of
							// the neighbouring purchase branches.
							CommonStructure.ScheduledRecord scheduledRecord = (CommonStructure.ScheduledRecord)response;
							if(scheduledRecord.resultCode == 5001) {
								Main.initContentProvider(context).setUserId(null);
								Main.initContentProvider(context).setSamsungAccount(null);
							}
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 505:
						if (paramBundle != null) {
							long orderId =  paramBundle.getLong("order_id");
							String initToken = paramBundle.getString("inicis_purchase_init_token");
							String iniciesurl = paramBundle.getString("inicis_puarchse_complete_url");
							response = PurchaseResponseParser.completeInicisPurchase(Main.initContentProvider(context), orderId, initToken, iniciesurl);
							CommonStructure.ProductPurchaseRequest purchaseResponse = (CommonStructure.ProductPurchaseRequest)response;
							if(purchaseResponse.resultCode == 5001) {
								Main.initContentProvider(context).setUserId(null);
								Main.initContentProvider(context).setSamsungAccount(null);
							}
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 507:
						if (paramBundle != null) {
							int startNum = paramBundle.getInt("start_num", -1);
							int endNum = paramBundle.getInt("end_num", -1);
							response = PurchaseResponseParser.getPurchaseHistory(context, Main.initContentProvider(context), startNum, endNum);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 508:
						if (paramBundle != null) {
							long orderId = paramBundle.getLong("order_id");
							response = PurchaseResponseParser.getPurchaseHistoryDetail(context, Main.initContentProvider(context), orderId);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
												
					case 509:
						// With no Bundle the group id stays as the empty string, so this type
						// proceeds without parameters; a Bundle lacking group_id passes null
						// instead.
						String orderGroupCreatedItemId = "";
						 if (paramBundle != null) {
							 orderGroupCreatedItemId =  paramBundle.getString("group_id");					 
						 }
						 response = PurchaseResponseParser.createOrderGroup(context, Main.initContentProvider(context), orderGroupCreatedItemId);
						 ResultCache.putResult(request.requestId, response);
						 result.putBoolean("response_msg", true);
						 break;
						
					case 510:
						if (paramBundle != null) {
							// Both a null Bundle and a missing archive list end in error_code 2
							// without calling the parser.
							ArrayList archLists = paramBundle.getParcelableArrayList("archive_info");
							if (archLists != null) {
								String archiveItemCmd = paramBundle.getString("archive_cmd");
								response = PurchaseResponseParser.archiveItems(Main.initContentProvider(context), archLists, archiveItemCmd);
								ResultCache.putResult(request.requestId, response);
								result.putBoolean("response_msg", true);
							} else {
								result.putBoolean("response_msg", false);
								result.putInt("error_code", 2);
							}
							
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 511:
						if (paramBundle != null) {
							CommonStructure.RegisterFirstPlayExpirationInfo rfpei = paramBundle.getParcelable("register_first_play_expiration_info");
							response = PurchaseResponseParser.registerFirstPlayExpiration(Main.initContentProvider(context), rfpei);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					// Any request type not listed above is reported as a failure with error_code
					// 2.
					default:
						result.putBoolean("response_msg", false);
						result.putInt("error_code", 2);
						break;
				}
			} catch (ProviderException e) {
				e.printStackTrace();
				result.putBoolean("response_msg", false);
				result.putInt("error_code", 9);		
				result.putInt("retry_carrire_billing", request.requestType);	
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				result.putBoolean("response_msg", false);
				result.putInt("retry_carrire_billing", request.requestType);	
			} catch (UnknownHostException e) {
				e.printStackTrace();
				result.putBoolean("response_msg", false);
				result.putInt("error_code", 1);
				result.putString("error_msg", context.getString(R.string.network_or_server_unstable));
				result.putInt("retry_carrire_billing", request.requestType);	
			} catch (IOException e) {
				e.printStackTrace();
				result.putBoolean("response_msg", false);
				result.putInt("retry_carrire_billing", request.requestType);
				
				// without a server address only the store info request may run
				if (Main.initContentProvider(context).getSecureStoreUrl(false) == null && request.requestType != 201) {
					result.putInt("error_code", 10);
					result.putString(
							"error_msg",
							context.getResources().getText(
									R.string.not_enough_server_Info)
									.toString());
				} else {
					result.putInt("error_code", 1);
					result.putString("error_msg", context.getString(R.string.network_or_server_unstable));
				}
			} catch (JSONException e) {
				// A malformed response is logged through CommonUtils instead of printStackTrace
				// and reported with code 8.
				CommonUtils.logErrorWithThrowable(
						"VideoHubAPP",
						e.getMessage(),
						e);
				result.putBoolean("response_msg", false);
				result.putInt("error_code", 8);
				result.putString("error_msg",
						context.getString(R.string.network_or_server_unstable));
				result.putInt("retry_carrire_billing",
						request.requestType);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				result.putBoolean("response_msg", false);
				result.putInt("error_code", 0);
				result.putString("error_msg", context.getString(R.string.connecting_server_videohub));
				result.putInt("retry_carrire_billing", request.requestType);
			} catch (Exception e) {
				e.printStackTrace();
				result.putBoolean("response_msg", false);
				result.putInt("error_code", 0);
				result.putString("error_msg", context.getString(R.string.network_or_server_unstable));
				result.putInt("retry_carrire_billing", request.requestType);
			}
		}
		
		Message message = new Message();
		// The flag is read again here, so a cancel during the request still marks the message -1
		// even though its response may already sit in ResultCache.
		message.what = cancelled ? -1 : 0;
		message.setData(result);
		
		// Handler.sendMessage queues the message for the handler's own thread, so the caller reads
		// the result there and not on this worker thread.
		handler.sendMessage(message);
	}
	
	/**
	 * Only sets the flag; it neither interrupts the thread nor aborts a request already sent.
	 */
	public void cancel() {
		this.cancelled = true;
	}
	
	/**
	 * For the listed request types only, this defers the sign-in check by 60 minutes when the network is
	 * down. It never blocks or delays the request.
	 */
	private void scheduleRetryIfOffline(int requestType) {
		// Called before the request is sent; only when the network is unusable does it set the
		// no-sign-in time.
		switch (requestType) {
			case 403:
			case 405:
			case 406:
			case 407:
			case 408:
			case 410:
			case 412:
			case 502:
			case 504:
			case 505:
			case 507:
			case 509:
			case 510:
				if (!CommonUtils.isNetworkUsable(context)) {
					Main.initContentProvider(context).setNoSignInTime(60);
				}
				break;
			case 508:
				// Type 508 defers only while the current screen is the purchase detail list or its
				// dialog; on any other screen nothing changes.
				if (!CommonUtils.isNetworkUsable(context)
						&& (ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.MY_PURCHASE_LIST_DETAIL 
						|| ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.MY_PURCHASE_LIST_DETAIL_DIALOG)) {
					Main.initContentProvider(context).setNoSignInTime(60);
				}
				break;
			default:
				break;
		}
	}
}
