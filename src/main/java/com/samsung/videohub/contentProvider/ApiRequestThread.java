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
import com.samsung.videohub.parser.ResponseParser;
import com.samsung.videohub.parser.StoreResponseParser;
import com.samsung.videohub.parser.VideoHubParser;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Runs one RequestMessage on its own thread. The parsed reply goes into ResultCache under
 * request.requestId. Only a status Bundle travels to the handler, so the receiver has to take the
 * result from the cache by that id.
 */
public class ApiRequestThread 
	extends Thread {
	private Context context;
	private Handler handler;
	private RequestMessage request;
	private boolean cancelled;
	
	/**
	 * The context is used for settings, network checks and string resources for the whole run.
	 */
	public ApiRequestThread(Context context, RequestMessage request, Handler handler) {
		this.context = context;
		this.request = request;
		this.handler = handler;
		this.cancelled = false;
	}

	@Override
	public void run() {
		Bundle result = new Bundle();
		// This may be null. Every case that reads parameters then reports response_msg false with
		// error_code 2 and makes no server call.
		Bundle paramBundle = request.requestData;

		// The request goes back with every outcome, including cancellation, so the receiver can
		// match the reply to what it sent.
		result.putParcelable("req_message", request);
		
		// Cancellation is checked only here and when the message is built. A request already
		// running is not interrupted, and its result is still cached.
		if (!cancelled) {
			Object response = null;
			try {
				// This is recorded before the call, so the time is updated even when the request
				// then fails.
				Main.getSettings(context).setLastRequestTime(CommonUtils.getTimestamp());
				
				// This only adjusts the retry interval. The request below is sent whether or not
				// the network is up.
				scheduleRetryIfOffline(request.requestType);
				
				// response_msg true means the parser returned without throwing, not that the
				// server accepted the call. Result codes inside the cached object are left to the
				// receiver.
				switch (request.requestType) {
					case 1:
						if (paramBundle != null) {
							String url = paramBundle.getString("auth_code");
							response = VideoHubParser.getAuthToken(url);
							// The result is stored even when null, and ResultCache cannot tell a
							// null result from a missing one.
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 2:
						if (paramBundle != null) {
							String url = paramBundle.getString("refresh_Token");
							response = VideoHubParser.refreshAuthToken(Main.getSettings(context), url);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 3:
						// This is the same call as 201, but the reply is only cached and no
						// settings are written.
						response = StoreResponseParser.getStoreInfo(context, Main.getSettings(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 201:
						response = StoreResponseParser.getStoreInfo(context, Main.getSettings(context));
						ResultCache.putResult(request.requestId, response);
						if (response != null) {
							CommonStructure.StoreInfo storeInfo = (CommonStructure.StoreInfo)response;
							// Settings change only on resultCode 0, so a failed reply leaves the
							// previous server and store values in place.
							if(storeInfo.resultCode == 0) {
								// store the server URL without a trailing slash
								int lastIndex = storeInfo.serverUrl.length() - 1;
								// Only one trailing slash is dropped: "a/b/" is stored as "a/b"
								// and "a//" as "a/".
								if (String.valueOf(storeInfo.serverUrl.charAt(lastIndex)).equals("/")) {
									Main.getSettings(context).setServerUrl(storeInfo.serverUrl.substring(0, lastIndex));
								} else {
									Main.getSettings(context).setServerUrl(storeInfo.serverUrl);
								}
								Main.getSettings(context).setContentServerUrl(storeInfo.contentServerUrl);
								Main.getSettings(context).setImageServerUrl(storeInfo.imageServerUrl);
								Main.getSettings(context).setPriority(storeInfo.priority);
								Main.getSettings(context).setCurrencyCode(storeInfo.currencyCode);
								Main.getSettings(context).setCurrencySymbol(storeInfo.currencySymbol);
								Main.getSettings(context).setCountryCode(storeInfo.countryCode);
								Main.getSettings(context).setLanguageCode(storeInfo.languageCode);
								Main.getSettings(context).setStoreId(storeInfo.storeId);
								// A null or empty flag falls back to "N", so the stored flag is
								// never empty.
								if (storeInfo.trailerChargeFlag != null && !storeInfo.trailerChargeFlag.isEmpty()) {
									Main.getSettings(context).setTrailerChargeFlag(storeInfo.trailerChargeFlag);
								} else {
									Main.getSettings(context).setTrailerChargeFlag("N");
								}
								// When the server sends no message, the bundled
								// charge_for_trailer_view text is used.
								if (storeInfo.trailerChargeMessage != null && !storeInfo.trailerChargeMessage.isEmpty()) {
									Main.getSettings(context).setTrailerChargeMessage(storeInfo.trailerChargeMessage);
								} else {
									Main.getSettings(context).setTrailerChargeMessage(context.getText(R.string.charge_for_trailer_view).toString());
								}
								Main.getSettings(context).setDateFormat(CommonUtils.toDisplayFormat(context, storeInfo.dateFormat));
								Main.getSettings(context).setStoreName(storeInfo.storeName);
							}
						}
						result.putBoolean("response_msg", true);
						break;
						
					case 202:
						response = StoreResponseParser.authStore(Main.getSettings(context));
						// Settings are saved before the result is cached, so a receiver that reads
						// settings after taking the result sees the new values.
						if (response != null) {
							CommonStructure.AuthRequest authRequest = (CommonStructure.AuthRequest)response;
							// Auth values are kept only when id is 0, but the response is cached
							// either way.
							if(authRequest.id == 0) {
								Main.getSettings(context).setScope(authRequest.scope);
								Main.getSettings(context).setRedirectUrl(authRequest.redirectUrl);
								Main.getSettings(context).setAuthCode(authRequest.code);
								Main.getSettings(context).setExpiresIn(authRequest.expiresIn);
							}
						}
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 203:
						if (paramBundle != null) {
							String eulaTypeCode = paramBundle.getString("eula_typecode");
							response = StoreResponseParser.getStoreEulaInfo(Main.getSettings(context), eulaTypeCode);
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
							response = StoreResponseParser.acceptStoreEula(Main.getSettings(context), screenId);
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
							response = StoreResponseParser.createEventLog(context, Main.getSettings(context), eventTypeCode, eventValue);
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
							int productId = paramBundle.getInt("product_id");
							response = StoreResponseParser.createEventLogForProduct(Main.getSettings(context), eventTypeCode, productId);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 301:
						response = PageResponseParser.getMainPage(context, Main.getSettings(context), null);
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 302:
                        response = PageResponseParser.getCategoriesPage(context, Main.getSettings(context), null, null);
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 303:
						if (paramBundle != null) {
							String productTypeCode = paramBundle.getString("product_Type_Code");
							response = PageResponseParser.getStorePage(context, Main.getSettings(context), productTypeCode);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 304:
						if (paramBundle != null) {
						    CommonStructure.ProductsRequestInfo PInfo = paramBundle.getParcelable("productsRequest_info");
							response = PageResponseParser.getProductList(context, Main.getSettings(context), PInfo);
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
							response = PageResponseParser.getProductInfo(context, Main.getSettings(context), productId);
							if(response != null) {
								CommonStructure.ProductInfo productInfo = (CommonStructure.ProductInfo)response;
								// Tags are applied only for a reply with resultCode 0. The
								// response is cached in both cases.
								if(productInfo.resultCode == 0) {
									NetworkUtil.apply(context, productInfo.tags);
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
							// Missing bounds default to -1 here, not to Bundle's usual 0.
							int startNum = paramBundle.getInt("start_num", -1);
							int endNum = paramBundle.getInt("end_num", -1);
							response = PageResponseParser.getGenreProductList(context, Main.getSettings(context), categoryId, startNum, endNum);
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
							// No default is given, so a missing end_num is passed on as 0.
							int maxNumOfList = paramBundle.getInt("end_num");
							response = PageResponseParser.getRecommendedList(context, Main.getSettings(context), productTypeCode, maxNumOfList);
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
							response = PageResponseParser.search(context, Main.getSettings(context), SInfo);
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
							response = VideoHubParser.signIn(context, Main.getSettings(context), userToken);
							if(response != null) {
								CommonStructure.MixedPage mixedPage = (CommonStructure.MixedPage)response;
								// Settings and categories are updated only when id is 0.
								if(mixedPage.id == 0) {
									Main.getSettings(context).setImageUrl(mixedPage.imageUrl);
									Main.getSettings(context).setCount(mixedPage.count);
									NetworkUtil.apply(context, mixedPage.categories);
									// A priority of -1 leaves the value stored from the store info
									// reply unchanged.
									if (mixedPage.priority != -1) {
										Main.getSettings(context).setPriority(mixedPage.priority);
									}
									CommonUtils.savePreference(context, "hd_available_device", mixedPage.category);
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
						response = VideoHubParser.signOut(Main.getSettings(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 403:
						response = VideoHubParser.unregister(Main.getSettings(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 404:
						response = VideoHubParser.getUserInfo(Main.getSettings(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 405:
						if (paramBundle != null) {
						    CommonStructure.CardRequestInfo cardRequest = paramBundle.getParcelable("card_id");
							response = VideoHubParser.registerCard(Main.getSettings(context), cardRequest);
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
							response = VideoHubParser.redeem(Main.getSettings(context), redeemId, productId, priceTypeCode);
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
							// A missing promotion id is passed on as null.
							String promotionId = paramBundle.getString("promotion_Id", null);
							response = VideoHubParser.registerPromotion(Main.getSettings(context), userPaymentMethodId, promotionId);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					case 408:
						response = VideoHubParser.removeCard(Main.getSettings(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 409:
						response = VideoHubParser.getPaymentInfoList(context, Main.getSettings(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 410:
						if (paramBundle != null) {
							String deviceUid = paramBundle.getString("device_uid");
							String deviceId = paramBundle.getString("device_id");
							String deviceNickname = paramBundle.getString("device_nickname");
							response = VideoHubParser.registerDevice(Main.getSettings(context), deviceUid, deviceId,deviceNickname);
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
							response = VideoHubParser.updateMigration(Main.getSettings(context), domainMethod, domainUserId);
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
							response = VideoHubParser.removeDevice(Main.getSettings(context), deleteDeviceUid, oldUserId);
							if(response != null) {
								CommonStructure.Playlist playlist = (CommonStructure.Playlist)response;
								// Items are applied only when id is 0. The response is cached
								// regardless.
								if (playlist.id == 0) {
									NetworkUtil.apply(context, playlist.items);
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
						response = VideoHubParser.getDeviceList(context, Main.getSettings(context));
						ResultCache.putResult(request.requestId, response);
						result.putBoolean("response_msg", true);
						break;
						
					case 501:
						if (paramBundle != null) {
							int productId = paramBundle.getInt("product_id");
							String userPriceTypeCode = paramBundle.getString("price_type_code");
							response = ResponseParser.getPurchaseInformation(context, Main.getSettings(context), productId, userPriceTypeCode);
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
							response = ResponseParser.purchase(context, Main.getSettings(context), orderRequest);
							CommonStructure.ProductPurchaseRequest purchaseResponse = (CommonStructure.ProductPurchaseRequest)response;
							// When type is 5001, the stored image URL and license data are cleared
							// before the result is cached.
							if(purchaseResponse.type == 5001) {
								Main.getSettings(context).setImageUrl(null);
								Main.getSettings(context).setLicenseData(null);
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
							CommonStructure.PurchaseWindow purchaseWindow = new CommonStructure.PurchaseWindow();
							purchaseWindow.startTime = paramBundle.getLong("order_id");
							purchaseWindow.endTime = paramBundle.getLong("order_Item_Id");
							purchaseWindow.status = paramBundle.getInt("product_id");
							purchaseWindow.productId = paramBundle.getString("video_attr_type_code");
							response = ResponseParser.requestOffer(Main.getSettings(context), purchaseWindow);
							CommonStructure.OfferInfo offerResponse = (CommonStructure.OfferInfo)response;
							// The same clearing on 5001 happens here, before caching.
							if(offerResponse.id == 5001) {
								Main.getSettings(context).setImageUrl(null);
								Main.getSettings(context).setLicenseData(null);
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
							response = ResponseParser.requestInicisPurchaseInfo(context, Main.getSettings(context), iniciesPurchaseRequestInfo);
							ResultCache.putResult(request.requestId, response);
							CommonStructure.ScheduledRecord scheduledRecord = (CommonStructure.ScheduledRecord)response;
							// Here the result is cached before the image URL and license data are
							// cleared.
							if(scheduledRecord.id == 5001) {
								Main.getSettings(context).setImageUrl(null);
								Main.getSettings(context).setLicenseData(null);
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
							response = ResponseParser.completeInicisPurchase(Main.getSettings(context), orderId, initToken, iniciesurl);
							CommonStructure.ProductPurchaseRequest purchaseResponse = (CommonStructure.ProductPurchaseRequest)response;
							// The same clearing on 5001 happens here, before caching.
							if(purchaseResponse.type == 5001) {
								Main.getSettings(context).setImageUrl(null);
								Main.getSettings(context).setLicenseData(null);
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
							// Missing bounds default to -1, as in 306.
							int startNum = paramBundle.getInt("start_num", -1);
							int endNum = paramBundle.getInt("end_num", -1);
							response = ResponseParser.getPurchaseHistory(context, Main.getSettings(context), startNum, endNum);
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
							response = ResponseParser.getPurchaseHistoryDetail(context, Main.getSettings(context), orderId);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
												
					case 509:
						// Unlike the other cases, a missing bundle still sends the request, using
						// an empty group id.
						String orderGroupCreatedItemId = "";
						 if (paramBundle != null) {
							 orderGroupCreatedItemId =  paramBundle.getString("group_id");					 
						 }
						 response = ResponseParser.createOrderGroup(context, Main.getSettings(context), orderGroupCreatedItemId);
						 ResultCache.putResult(request.requestId, response);
						 result.putBoolean("response_msg", true);
						 break;
						
					case 510:
						if (paramBundle != null) {
							ArrayList archLists = paramBundle.getParcelableArrayList("archive_info");
							// A missing archive list is reported the same way as a missing bundle.
							if (archLists != null) {
								String archiveItemCmd = paramBundle.getString("archive_cmd");
								response = ResponseParser.archiveItems(Main.getSettings(context), archLists, archiveItemCmd);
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
							response = ResponseParser.registerFirstPlayExpiration(Main.getSettings(context), rfpei);
							ResultCache.putResult(request.requestId, response);
							result.putBoolean("response_msg", true);
						} else {
							result.putBoolean("response_msg", false);
							result.putInt("error_code", 2);
						}
						break;
						
					// Unknown request types report error_code 2, the same as missing parameters.
					default:
						result.putBoolean("response_msg", false);
						result.putInt("error_code", 2);
						break;
				}
			} catch (ApiException e) {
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
				if (Main.getSettings(context).getServerUrl(false) == null && request.requestType != 201) {
					// Error 10 is reported only from here. A failing 201 falls through to error 1
					// and reads as a network problem.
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
				// This exception is logged with a tag instead of printStackTrace, then reported as
				// error 8 with the generic network message.
				CommonUtils.logError(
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
				// This catch sits ahead of the Exception catch, so it gets the
				// connecting_server_videohub message instead of the generic one. Both report
				// error_code 0.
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
		// The value is -1 whenever cancel() was called before this point, even if the request
		// completed and its result was cached. It is 0 otherwise.
		message.what = cancelled ? -1 : 0;
		message.setData(result);
		
		// A message is always sent, even for a request cancelled before it started; that bundle
		// holds only req_message.
		handler.sendMessage(message);
	}
	
	/**
	 * This only sets a flag. run() reads it before the request starts and again when building the
	 * message.
	 */
	public void cancel() {
		this.cancelled = true;
	}
	
	/**
	 * For the listed request types only, this sets the retry interval to 60 when the network is
	 * down. It never blocks or delays the request.
	 */
	private void scheduleRetryIfOffline(int requestType) {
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
				if (!CommonUtils.isNetworkAvailable(context)) {
					Main.getSettings(context).setRetryInterval(60);
				}
				break;
			case 508:
				// For 508 this applies only while one of the two purchase detail screens is
				// current.
				if (!CommonUtils.isNetworkAvailable(context)
						&& (ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.MY_PURCHASE_LIST_DETAIL 
						|| ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.MY_PURCHASE_LIST_DETAIL_DIALOG)) {
					Main.getSettings(context).setRetryInterval(60);
				}
				break;
			default:
				break;
		}
	}
}
