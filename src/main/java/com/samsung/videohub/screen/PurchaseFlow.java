/*
 * Runs the checkout screen for one product, from loading the payment methods through sending the
 * order to showing the download or play option. onCreate reads the product id, pricing code and
 * product info from the launch extras. loadProductInfo then either sends request 501 for the
 * payment methods or, for a free item, buys at once. Every server answer arrives as a broadcast in
 * responseReceiver, which matches it to a stored request id and takes the result from ResultCache.
 * The user's mix of one credit card and vouchers is kept in selectedCard, selectedVouchers and
 * remainingBalance, which updateSelection and applyPaymentSelection change and refreshTotal turns
 * into the total text and the buy button state. requestPurchase sends request 502, and a
 * successful answer writes the purchase to MyMediaDatabase and switches the layout to its
 * post-purchase form.
 */
package com.samsung.videohub.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.http.client.HttpClientManager;
import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.customview.MHPaymentMethodScrollView;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.database.MyMediaDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class PurchaseFlow extends MHActionBarActivity
{
	/**
	 * Fifteen seconds after request 502 is sent, a delayed check in requestPurchase dismisses the
	 * ordering dialog if the network is no longer usable.
	 */
	private final static int BUY_REQUEST_DELAY = 15 * 1000;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog. After a restore, onPostCreate
	 * removes all of these except POPUP_RENTAL_VIDEO_MESSAGE, so those dialogs are not brought
	 * back from saved state.
	 */
	private static final int POPUP_PAYMENTSELECT = 10;
	private static final int POPUP_CARRIER = 11;
	private static final int POPUP_INVALID_PRICING_TYPE = 12;
	private static final int POPUP_CHECK_MOBILE_SETTINGS = 14;
	private static final int POPUP_RENTAL_VIDEO_MESSAGE = 15;

	/**
	 * Request codes for launchScreenForResult. onActivityResult switches on them to decide what to
	 * do when each sub-screen returns.
	 */
	private static final int REQUEST_SIGN_IN = 3;
	private static final int REQUEST_PLAYER = 7;
	private static final int REQUEST_ADD_CARD = 9;
	private static final int REQUEST_ADD_VOUCHER = 10;
	private static final int REQUEST_CHANGE_CARD = 11;

	/**
	 * Records which action is waiting on the sign-in screen. It is set just before SIGN_IN_FLOW is
	 * launched, replayed in onActivityResult when sign-in returns 1, and reset to Not_Request
	 * after any sign-in result.
	 */
	private enum RequestState
	{
		Not_Request,
		Request_CardChange,
		Request_Add_Card,
		Request_Add_Voucher,
		Request_Purchase
	};

	/**
	 * Read only in the connectivity branch of responseReceiver. When a connection comes up and the
	 * state is not Not_Change_NetWork, Res_Data_NULL shows the server error alert and
	 * Res_Result_NOK shows mReslutMessage as a toast. The state then goes back to
	 * Not_Change_NetWork.
	 */
	private enum NetworkState
	{
		Not_Change_NetWork,
		Res_Data_NULL,
		Res_Result_NOK
	};

	private NetworkState mNetWorkState = NetworkState.Not_Change_NetWork;
	private String mReslutMessage = null;

	/**
	 * Static, so the SD card popup is shared across instances of this screen. It is created by the
	 * create_insert_sdcard_dialog broadcast and dismissed and cleared by the two dismiss
	 * broadcasts and by onDestroy.
	 */
	private static PopupDialog sdCardDialog = null;

	/**
	 * productId, priceTypeCode and productType come from the launch extras. licenseTypeCode is
	 * derived from the pricing code: "01" or "02" give "01", and any other code, e.g. "03", gives
	 * "02".
	 */
	private int productId;
	private String priceTypeCode;
	private String licenseTypeCode;
	private String productType;

	private ImageView coverArtView;
	private TextView titleView;
	private TextView secondTitleView;
	private ImageView hdImageView;
	private TextView releasedView;
	private TextView licenseInfoView;
	private RelativeLayout downloadPlayLayout;
	private ImageView hdSdIcon;
	private TextView downloadText;
	private ImageView drmLockIcon;
	private ImageView wifiLockIcon;
	private Button buyButton;
	private TextView totalPriceView;
	private MHPaymentMethodScrollView paymentMethodList;
	private LinearLayout contentLayout;
	private LinearLayout progressLayout;
	private LinearLayout purchaseButtons;
	/**
	 * Shown by requestPurchase while request 502 is pending. The purchase response, the failure
	 * branch, the connectivity checks and the delayed network check each dismiss it.
	 */
	private ProgressDialog orderProgressDialog;

	/**
	 * Sends numbered requests and returns their ids. getRequestMessage and matchesRequest pair
	 * each RESPONSE broadcast with the id stored in one of the request id fields below.
	 */
	private ContentProviderHelper requestSender;
	private MyMediaDatabase purchaseRecordManager;

	/**
	 * hasProductInfo is set once loadProductInfo receives a non-null product. dataLoaded turns
	 * true when payment info arrives or the item is free, and is cleared while a reload or the
	 * add-card screen is pending. purchaseCompleted makes refreshView switch to the post-purchase
	 * layout.
	 */
	private boolean hasProductInfo;
	private boolean dataLoaded;
	private boolean purchaseCompleted;

	/**
	 * -1 means no payment info request has been sent yet. onResume sends request 501 only when
	 * this is -1, product info is known and no data has loaded.
	 */
	private long paymentInfoRequestId = -1L;
	private CommonStructure.ProductInfo productInfo;
	private CommonStructure.PricingTypeList pricingTypeList;

	/**
	 * Holds the last request 501 result. A successful result supplies paymentMethods.
	 */
	private CommonStructure.SeasonInfo purchaseResult;
	/**
	 * Payment methods from the last request 501 result, sorted in their natural order. Selection
	 * code changes the items' checked state and billing prices in place, and refreshView empties
	 * the list once the purchase has completed.
	 */
	private ArrayList paymentMethods = new ArrayList();

	/**
	 * Payments of the completed purchase, taken from productPurchaseRequest in refreshView and
	 * shown in the list after a configuration change.
	 */
	private ArrayList purchasedProducts = new ArrayList();

	/**
	 * totalPrice is the price of the chosen pricing type. remainingBalance is the part of it not
	 * yet covered by vouchers and starts equal to totalPrice. Both are kept to two decimals
	 * through addAmounts and subtractAmounts.
	 */
	private double totalPrice;
	private double remainingBalance;
	private long purchaseRequestId;
	private CommonStructure.PurchaseRequestInfo purchaseRequestInfo;
	private CommonStructure.ProductPurchaseRequest productPurchaseRequest;
	private boolean paused = false;
	private long addVoucherRequestId;

	/**
	 * Set after a card change returns RESULT_OK. The next successful request 501 then drops
	 * cachedPaymentMethods, so the new list is shown as a first load instead of being merged with
	 * the cache.
	 */
	private boolean resetCachedCards = false;
	/**
	 * The checked credit card item. Its billingPrice carries whatever the vouchers leave unpaid.
	 * requestPurchase sends it only when that price is above zero.
	 */
	private CommonStructure.AssetInfo selectedCard = null;
	/**
	 * Vouchers to send with the order, each as an id and amount pair, except a type 6 entry, which
	 * sets the promotion fields instead.
	 */
	private ArrayList selectedVouchers = new ArrayList();
	/**
	 * The list from the previous request 501 result. updatePaymentMethods compares against it to
	 * spot a newly added method and to keep earlier selections.
	 */
	private ArrayList cachedPaymentMethods = null;

	/**
	 * Position of a newly added method, passed to the list view when data is set, or -1 when no
	 * new method was found.
	 */
	private int selectedCardIndex = -1;
	/**
	 * Id of the card being replaced. cardChangeHandler hands it to the add-card screen.
	 */
	private long removePaymentMethodId = -1L;

	private RequestState pendingRequest = RequestState.Not_Request;

	private ProgressDialog loadingDialog;
	private AlertDialog currentDialog;

	/**
	 * Central dispatcher for server responses, image and download updates, connectivity changes
	 * and SD card popup events. Registered in onCreate and unregistered in onDestroy. Each
	 * RESPONSE branch records an alert mode, message and handler, and the tail of the branch shows
	 * them once, after the view has been refreshed.
	 */
	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int dialogMode = -1;
			CharSequence confirmMsg = null;
			Handler confirmHandler = null;
			RequestMessage match = null;

			if (intent != null)
			{
				String intentActionMsg = intent.getAction();
				if (intentActionMsg != null)
				{
					if (intentActionMsg.equals("com.samsung.videohub.contentProvider.RESPONSE"))
					{
						Bundle bundle = intent.getExtras();
						if (bundle != null)
						{
							// getRequestMessage returns null for responses this helper cannot pair
							// with a request, and those are ignored.
							match = requestSender.getRequestMessage(bundle);
							if (match == null) return;
							// True means a result is waiting in ResultCache under the request id.
							// False means the request failed, and the failure branch below handles
							// it.
							boolean result = bundle.getBoolean("response_msg");
							if (result)
							{
								// Answer to the payment info request. A cast failure resends
								// request 501 with the same product id and pricing code.
								if (requestSender.matchesRequest(match, paymentInfoRequestId))
								{

									try
									{
										purchaseResult = (CommonStructure.SeasonInfo) ResultCache.takeResult(match.requestId);
										if (purchaseResult == null)
										{
											// Error Popup
											confirmHandler = closeHandler;
											confirmMsg = getText(R.string.could_not_find_server_videohub);
											dialogMode = 10;
										}
										else
										{
											// On success the sorted list replaces paymentMethods,
											// and updatePaymentMethods merges it with the cache,
											// restores the card selection and refreshes the total.
											if (purchaseResult.resultCode == 0)
											{
												dataLoaded = true;
												paymentMethods = purchaseResult.paymentMethods;
												Collections.sort(paymentMethods);
												if (resetCachedCards)
												{
													cachedPaymentMethods = null;
													resetCachedCards = false;
												}
												updatePaymentMethods();
											}
											else if (purchaseResult.resultCode == 9001)
											{
												dataLoaded = true;
												Toast.makeText(
														PurchaseFlow.this,
														CommonUtils.getErrorMessage(context,
																purchaseResult.clientMessage, purchaseResult.resultCode),
														Toast.LENGTH_SHORT).show();
												confirmMsg = CommonUtils.getErrorMessage(context,
														purchaseResult.clientMessage, purchaseResult.resultCode);
												showToast(confirmMsg);
											}
											else
											{
												confirmMsg = CommonUtils.getErrorMessage(context,
														purchaseResult.clientMessage, purchaseResult.resultCode);
												dialogMode = 10;
												confirmHandler = finishHandler;
											}
										}
									}
									catch (ClassCastException e)
									{
										// Resend the payment info request (501)
										Bundle purchaseRequestObj = new Bundle();
										purchaseRequestObj.putInt("product_id", productId);
										purchaseRequestObj.putString("price_type_code", priceTypeCode);
										paymentInfoRequestId = requestSender.sendRequest(501, purchaseRequestObj);
									}

								}
								else if (requestSender.matchesRequest(match, purchaseRequestId))
								{
									try
									{
										CommonStructure.ProductPurchaseRequest purchaseResult = (CommonStructure.ProductPurchaseRequest) ResultCache
												.takeResult(match.requestId);
										if (purchaseResult != null)
										{
											if (purchaseResult.resultCode == 0)
											{
												// success
												Bundle extras = new Bundle();
												extras.putParcelable("products_purchase_info", purchaseResult);
												// Result code 3 with the purchase info tells the
												// caller the purchase succeeded. It replaces the
												// default 4 set in onCreate.
												PurchaseFlow.this.setResult(3, new Intent().putExtras(extras));
												// Each coupon issue message in the response gets its
												// own notice popup.
												if (purchaseResult.couponIssueMessages != null && purchaseResult.couponIssueMessages.size() > 0)
												{
													for (int i = 0; i < purchaseResult.couponIssueMessages.size(); i++)
													{
														PopupDialog.showAlertWithIcon(PurchaseFlow.this,
																getText(R.string.notice),
																((CommonStructure.RatingInfo) purchaseResult.couponIssueMessages.get(i)).couponIssueMessage,
																null);
													}
												}
												// A rental period above zero files the item as "02",
												// otherwise as "01". For example rentDays 2 gives
												// "02" and rentDays 0 gives "01".
												String libraryTypeCode = productInfo.purchaseData.rentDays > 0 ? "02"
														: "01";
												// For product type "04" each relevant product is
												// saved as its own library entry, and a setting flag
												// asks for a database refresh. Other types save a
												// single entry for the product.
												if (productInfo.product.productType.equals("04"))
												{
													CommonUtils.saveSetting(PurchaseFlow.this, "key_re_fresh_db_yn",
															"re_fresh_db_y");
													purchaseRecordManager.setReloading(true);
													for (int i = 0; i < productInfo.relevantProductList.relevantProducts.size(); i++)
													{
														CommonStructure.ProductEntry item = new CommonStructure.ProductEntry(
																(CommonStructure.ContentsList) productInfo.relevantProductList.relevantProducts.get(i),
																purchaseResult,
																productInfo.product.productTitle,
																productInfo.purchaseData.rentDays);
														purchaseRecordManager.saveVideoItemTracked(PurchaseFlow.this,
																item, true);
													}
												}
												else
												{
													CommonStructure.ProductEntry item = new CommonStructure.ProductEntry(
															productInfo.product, purchaseResult, libraryTypeCode,
															productInfo.purchaseData.rentDays);
													purchaseRecordManager.saveVideoItemTracked(PurchaseFlow.this,
															item, true);
													purchaseRecordManager.setReloading(true);
												}
												Main.initContentProvider(PurchaseFlow.this).updateMyMediaTime();
												// From here refreshView shows the post-purchase
												// layout, because dataLoaded is already true and the
												// refresh at the end of onReceive runs.
												purchaseCompleted = true;
												productPurchaseRequest = purchaseResult;
												showToast(getText(R.string.toast_payment_success));
												// The DRM status and licensed date are recorded
												// under the pricing-derived licenseTypeCode. The
												// order id is written to the content file only when
												// a path comes back.
												String path = CommonUtils.getContentFilePath(PurchaseFlow.this,
														productInfo.product.productId, productInfo.product.productTitle,
														licenseTypeCode);
												if (purchaseRecordManager == null)
												{
													purchaseRecordManager = MyMediaDatabase.getInstance(PurchaseFlow.this);
												}
												purchaseRecordManager.setDrmLicenseStatus(productInfo.product.productId,
														licenseTypeCode, 1);
												purchaseRecordManager.setLicensedDate(productInfo.product.productId,
														licenseTypeCode, productPurchaseRequest.purchaseDate);
												if (path != null)
												{
													CommonUtils.updateProductOrderId(path,
															productPurchaseRequest.orderId);
													if (DrmManager.isActive())
														DrmManager.saveLong(path, productPurchaseRequest.orderId);
												}
												// Records the card used, with a duplicate count of
												// 0.
												if (selectedCard != null)
												{
													savePurchaseRecord(selectedCard, 0);
												}
											}
											else
											{
												// Code 5007 ends the screen after the alert. Other
												// failure codes only show a toast, so the user can
												// pick another method and try again.
												if (purchaseResult.resultCode == 5007)
												{
													confirmMsg = CommonUtils.getErrorMessage(context,
															purchaseResult.clientMessage, purchaseResult.resultCode);
													confirmHandler = finishHandler;
													dialogMode = 10;
												}
												else
												{
													confirmMsg = CommonUtils.getErrorMessage(context,
															purchaseResult.clientMessage, purchaseResult.resultCode);
													showToast(confirmMsg);
												}
											}

										}
										else
										{
											dialogMode = 10;
											confirmMsg = getText(R.string.could_not_find_server_videohub);
											confirmHandler = closeHandler;
										}
										// The ordering dialog is dismissed for any parsed purchase
										// answer, success or failure.
										orderProgressDialog.dismiss();
									}
									catch (ClassCastException e)
									{
										// Resend the purchase request (502)
										Bundle purchaseRequestObj = new Bundle();
										purchaseRequestObj.putParcelable("purchaseRequest_info", purchaseRequestInfo);
										purchaseRequestId = requestSender.sendRequest(502, purchaseRequestObj);
									}

								}
								else if (requestSender.matchesRequest(match, addVoucherRequestId))
								{
									try
									{
										CommonStructure.LinkInfo voucherResult = (CommonStructure.LinkInfo) ResultCache
												.takeResult(match.requestId);
										if (voucherResult == null)
										{
											// Error Popup
											PopupDialog.showAlertOk(PurchaseFlow.this,
													PurchaseFlow.this
															.getText(R.string.could_not_find_server_videohub),
													closeHandler);
										}
										else
										{
											// Reload the payment info (501)
											Bundle purchaseRequestObj = new Bundle();
											purchaseRequestObj.putInt("product_id", productId);
											purchaseRequestObj.putString("price_type_code", priceTypeCode);
											paymentInfoRequestId = requestSender.sendRequest(501, purchaseRequestObj);
											if (voucherResult.resultCode == 0)
											{
												showToast(PurchaseFlow.this
														.getText(R.string.toast_add_new_voucher_success));
											}
											else
											{
												confirmMsg = CommonUtils.getErrorMessage(context,
														voucherResult.clientMessage, voucherResult.resultCode);
												// Codes 4021 to 4024 are shown as a short toast by
												// handleSpecialErrorCode. Any other code falls
												// through to a long toast.
												if (!handleSpecialErrorCode(voucherResult.resultCode, confirmMsg))
												{
													showLongToast(confirmMsg);
												}
											}
										}
										hideLoadingDialog();

									}
									catch (ClassCastException e)
									{
										LayoutInflater voucherInflater = LayoutInflater.from(PurchaseFlow.this);
										final LinearLayout voucherView = (LinearLayout) voucherInflater.inflate(
												R.layout.my_payment_method_add_new_voucher, null);
										final EditText etRedeemCode = (EditText) voucherView
												.findViewById(R.id.et_redeem_code);
										Bundle addNewVoucherObj = new Bundle();
										addNewVoucherObj.putString("redeem_id", etRedeemCode.getText().toString()
												.toUpperCase());
										addNewVoucherObj.putInt("product_id", productId);
										addNewVoucherObj.putString("price_type_code", priceTypeCode);

										addVoucherRequestId = requestSender.sendRequest(406, addNewVoucherObj);
									}
								}
							}
							else
							{
								// Only failed 501 or 502 requests are handled here. Any other
								// failed request returns without touching the view.
								int carrireMessageId = bundle.getInt("retry_carrire_billing");
								CommonUtils.logInfoMessage("VideoHubAPP", "SocketTimeoutException carrireMessageId == " + carrireMessageId);
								if(carrireMessageId == 501 || carrireMessageId == 502)
								{
									shouldRetryNetwork(NetworkState.Not_Change_NetWork);
									int code = bundle.getInt("error_code");
									String message = bundle.getString("error_msg");
									// When product info and payment data are both present, the
									// error handler gets false for its flag, so a loaded screen
									// can outlive the error. responseHandler then maps its reply
									// to a closing or a browser action.
									boolean canIgnoreErrors = hasProductInfo && dataLoaded;
									ResponseErrorHandler.handleResponseError(PurchaseFlow.this, paused, !canIgnoreErrors, code, message, responseHandler);

									if (orderProgressDialog != null)
									{
										orderProgressDialog.dismiss();
									}
									// A failed load or order leaves result code 4 for the caller.
									PurchaseFlow.this.setResult(4);
									if (orderProgressDialog != null)
									{
										orderProgressDialog.dismiss();
									}

								}
								else
								{
									return;
								}		
							}

							// Refreshes the view only once data has loaded. The error alert chosen
							// above is shown after the view update, and mode -1 shows nothing.
							if (dataLoaded)
							{
								refreshView();
								showContentView(progressLayout, paymentMethodList);
								if (NetworkUtil.getScreenLayoutCode(PurchaseFlow.this) == 1)
								{
									contentLayout.setVisibility(View.VISIBLE);
								}
							}
							showErrorDialog(dialogMode, confirmMsg, confirmHandler);
						}
					}
					else if (intentActionMsg.equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED"))
					{
						// Fired when a requested image has been cached, so the cover art is set
						// again from the cache.
						if (hasProductInfo)
						{
							CommonUtils.setCachedImage(coverArtView, productInfo.product.thumbnailUrl, 2);
						}
					}
					else if (intentActionMsg.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE"))
					{
						// Download progress can change the file size that refreshView compares,
						// and with it the play or download label.
						if (dataLoaded)
						{
							refreshView();
						}
					}
					
					else if (intentActionMsg.equals(ConnectivityManager.CONNECTIVITY_ACTION))
					{	
						CommonUtils.logInfoMessage("VideoHubAPP", "CONNECTIVITY_ACTION ");
						// A pending network state is resolved only when a connected network is
						// present. Without one the broadcast is ignored until a later change.
						if(mNetWorkState != NetworkState.Not_Change_NetWork)
						{
							CommonUtils.logInfoMessage("VideoHubAPP", "CONNECTIVITY_ACTION 1");
							ConnectivityManager connectivityManager = (ConnectivityManager) context
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
							if (activeNetInfo != null)
							{
								CommonUtils.logInfoMessage("VideoHubAPP", "activeNetInfo.getType() == " + activeNetInfo.getType());
								CommonUtils.logInfoMessage("VideoHubAPP", "activeNetInfo.isConnected() == " + activeNetInfo.isConnected());
								CommonUtils.logInfoMessage("VideoHubAPP", "activeNetInfo.getDetailedState() == " + activeNetInfo.getDetailedState());
							}
							CommonUtils.logInfoMessage("VideoHubAPP", "if(mNetWorkState != NetWorkState.Not_Change_NetWork){ else mNetWorkState == " + String.valueOf(mNetWorkState));
							if (activeNetInfo != null && activeNetInfo.isConnected())
							{
								if(mNetWorkState == NetworkState.Res_Data_NULL)
								{
									confirmHandler = closeHandler;
									showErrorDialog(10, getText(R.string.could_not_find_server_videohub), confirmHandler);
								}
								else if(mNetWorkState == NetworkState.Res_Result_NOK)
								{
									orderProgressDialog.dismiss();
									showToast(mReslutMessage);	
								}
							
								mNetWorkState = NetworkState.Not_Change_NetWork;
								
							}
							else
							{
								CommonUtils.logInfoMessage("VideoHubAPP", "return");
								return;
							}
							
						}
						
						// With no active network, or with one that is neither usable nor
						// connected, an order still in progress is abandoned: an alert is shown
						// and the ordering dialog is dismissed.
						ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
						
						if(activeNetInfo == null)
						{
							if (orderProgressDialog != null && orderProgressDialog.isShowing())
							{
								confirmHandler = closeHandler;
								showErrorDialog(10, getText(R.string.could_not_find_server_videohub), confirmHandler);
								orderProgressDialog.dismiss();
							}
						}
						else if (!CommonUtils.isNetworkUsable(PurchaseFlow.this) && !activeNetInfo.isConnected()
								&& orderProgressDialog != null && orderProgressDialog.isShowing())
						{
							confirmHandler = closeHandler;
							showErrorDialog(10, getText(R.string.could_not_find_server_videohub), confirmHandler);
							orderProgressDialog.dismiss();
						}
					}
					else if (intentActionMsg.equals("dismiss_insert_sdcard_dialog")
							|| intentActionMsg.equals("dismiss_only_insert_sdcard_dialog"))
					{
						if (sdCardDialog != null)
						{
							sdCardDialog.dismiss();
							sdCardDialog = null;
						}
					}
					else if (intentActionMsg.equals("create_insert_sdcard_dialog"))
					{
						sdCardDialog = PopupDialog.showSdCardInserted(PurchaseFlow.this);
					}
				}
			}
		}
	};
	/**
	 * Used as the callback for ResponseErrorHandler. arg1 chooses the action, and what is
	 * forwarded unchanged: arg1 values 0 to 2 go to finishHandler, 9 goes to openWebHandler, and
	 * any other value is ignored.
	 */
	public Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message m)
		{
			switch (m.arg1)
			{
				case 0:
				case 1:
				case 2:
					finishHandler.sendEmptyMessage(m.what);
					break;
				case 9:
					openWebHandler.sendEmptyMessage(m.what);
					break;
			}
		}
	};

	/**
	 * Popup confirm callback: a message with what 1 starts requestPurchase.
	 */
	public final Handler purchaseHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				case 1: {
					requestPurchase();
				}
					break;
			}
		}
	};

	/**
	 * Used after server errors. On confirm it closes the screen only when no payment data has
	 * loaded, so a screen whose content is already shown stays open.
	 */
	public final Handler closeHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				case 1: {
					if (dataLoaded == false)
					{
						finish();
					}
				}
					break;
			}
		}
	};

	/**
	 * Closes the screen when the popup reports what 1.
	 */
	public final Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				case 1:
					finish();
					break;
			}
		}
	};

	/**
	 * On what 1 it opens a browser view through an ACTION_VIEW intent.
	 */
	public final Handler openWebHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				case 1: {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
					startActivity(i);
				}
					break;
			}
		}
	};
	/**
	 * True while the rental popup is open. showContentView defers the content switch until the
	 * popup's OK button is pressed.
	 */
	private boolean mIsPopupShow = false;
	/**
	 * Passes as a dialog callback that ignores every message.
	 */
	public final Handler noOpHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				default:
					break;
			}
		}
	};

	/**
	 * exitHandler and networkErrorHandler close the screen on any message. networkErrorHandler is
	 * used by the network-unavailable alerts.
	 */
	public final Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			finish();
		}
	};

	public final Handler networkErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			finish();
		}
	};

	/**
	 * Confirm callback for buying on a network the download setting does not allow. what 1 goes
	 * ahead with requestPurchase.
	 */
	public final Handler mobileDataPurchaseHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				case 1: {
					requestPurchase();
				}
					break;
			}
		}
	};
	/**
	 * On what 1 it opens the platform Wi-Fi settings in a new task.
	 */
	public final Handler wifiSettingsHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				case 1: {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
					break;
			}
		}

	};

	/**
	 * After the change-card popup is confirmed, it opens the add-card screen with the id of the
	 * card to replace. The result comes back as REQUEST_CHANGE_CARD.
	 */
	public final Handler cardChangeHandler = new Handler() {

		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				case 1: {
					Bundle bundle = new Bundle();
					bundle.putLong("remove_payment_method_id", removePaymentMethodId);
					ScreenLauncher.launchScreenForResult(PurchaseFlow.this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD,
							bundle, REQUEST_CHANGE_CARD);
				}
					break;
			}
		}
	};

	/**
	 * Confirm callback for the carrier billing consent. what 1 sends the order.
	 */
	public final Handler carrierBillingHandler = new Handler() {
		@Override
		public void handleMessage(Message m)
		{
			switch (m.what)
			{
				case 1:
					requestPurchase();
					break;
			}
		}
	};

	/**
	 * The order of steps matters. The receiver is registered before loadProductInfo can send
	 * request 501, so its answer is not missed, and the layout is bound first because
	 * loadProductInfo uses buyButton and progressLayout.
	 */
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Set for the life of this screen and reset to false in onDestroy.
		HttpClientManager.setCloseConnection(true);
		requestSender = ContentProviderHelper.initialize(this);
		purchaseRecordManager = MyMediaDatabase.getInstance(this);
		this.hasProductInfo = false;
		this.dataLoaded = false;
		this.purchaseCompleted = false;
		totalPrice = 0.0;
		remainingBalance = 0.0;
		mIsPopupShow = false;
		mContentViewPending = false;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		filter.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("create_insert_sdcard_dialog");
		filter.addAction("dismiss_insert_sdcard_dialog");
		filter.addAction("dismiss_only_insert_sdcard_dialog");
		this.registerReceiver(responseReceiver, filter);
		Bundle extras = ScreenLauncher.getLaunchExtras(this);
		if (extras != null)
		{
			productId = extras.getInt("product_id");
			priceTypeCode = extras.getString("pricing_type_code");
			productType = extras.getString("product_type");
			// Reads priceTypeCode without a null check, so the launch extras must carry
			// pricing_type_code.
			if (priceTypeCode.equals("01") || priceTypeCode.equals("02"))
			{
				licenseTypeCode = "01";
			}
			else
			{
				licenseTypeCode = "02";
			}
		}

		if (NetworkUtil.getScreenLayoutCode(this) == 1)
		{
			bindTabletLayout();
		}
		else
		{
			bindPhoneLayout();
		}
		if (extras != null)
		{
			try
			{
				// A bad parcel type is caught and logged. In that case no product info is loaded
				// and the screen stays on its progress view.
				CommonStructure.ProductInfo productInfo = (CommonStructure.ProductInfo) extras
						.getParcelable("product_info");
				this.loadProductInfo(productInfo);
			}
			catch (ClassCastException e)
			{
				e.printStackTrace();
			}
		}
		// An empty purchase record gives onConfigurationChanged and refreshView an object to read
		// before any order has completed.
		productPurchaseRequest = new CommonStructure.ProductPurchaseRequest();
		// Result 4 is the default reported to the caller. Success replaces it with 3, and the play
		// or download buttons replace it with 2 or 1.
		this.setResult(4);
		pendingRequest = RequestState.Not_Request;

		mNetWorkState = NetworkState.Not_Change_NetWork;

		// The rental notice for codes 02 and 04 shows until its checkbox stores "yes". It is shown
		// after loadProductInfo because building it reads pricingTypeList.rentDays.
		String mMessageAgain = CommonUtils.loadSetting(this, "retal_video_meassage_again");
		if (mMessageAgain == null || mMessageAgain.equals("no"))
		{
			if (priceTypeCode.equals("02") || priceTypeCode.equals("04"))
			{
				mIsPopupShow = true;
				showDialog(POPUP_RENTAL_VIDEO_MESSAGE);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			removeDialog(POPUP_PAYMENTSELECT);
			removeDialog(POPUP_CARRIER);
			removeDialog(POPUP_INVALID_PRICING_TYPE);
			removeDialog(1);
			removeDialog(POPUP_CHECK_MOBILE_SETTINGS);
		}
	}

	/**
	 * finish() is called if the service is not ready. Otherwise it restores the phone action bar
	 * title and sends request 501 when product info exists but no request has gone out yet, e.g.
	 * after loadProductInfo skipped it.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;

		if (!ServiceReadyCheck.checkServiceReady(this, requestSender))
		{
			CommonUtils.logInfoMessage("VideoHubAPP", "PurchaseFlow ServiceReadyCheck is true");
			finish();
		}
		else
		{
			// Layout code 0 gets the action bar, titled after the purchase state.
			if (NetworkUtil.getScreenLayoutCode(this) == 0)
			{
				setActionBar(this, ScreenLauncher.Screen.PURCHASE_FLOW, false);
				if (purchaseCompleted)
				{
					this.setActionBarTitle(getString(R.string.purchase_successful));
				}
				else
				{
					this.setActionBarTitle(getString(R.string.select_payment_method));
				}
			}

			if (hasProductInfo != true)
			{
				showProgressView(progressLayout, paymentMethodList);
			}
			else if (hasProductInfo == true && dataLoaded != true && paymentInfoRequestId == -1)
			{
				showProgressView(progressLayout, null);
				Bundle purchaseRequestObj = new Bundle();
				purchaseRequestObj.putInt("product_id", productId);
				purchaseRequestObj.putString("price_type_code", priceTypeCode);
				paymentInfoRequestId = requestSender.sendRequest(501, purchaseRequestObj);
			}
		}
	}

	/**
	 * Resumes whatever was waiting on a sub-screen. Sign-in result 1 replays pendingRequest, and 5
	 * closes with result 4. The add-card and add-voucher screens reload the payment info on
	 * RESULT_OK and otherwise just restore the content, because adding a card cleared dataLoaded
	 * before launch.
	 */
	@Override
	protected void onActivityResult(int intRequestType, int intReturnData, Intent objIntent)
	{
		super.onActivityResult(intRequestType, intReturnData, objIntent);

		switch (intRequestType)
		{
			case REQUEST_SIGN_IN:
				if (intReturnData == 1)
				{
					if (pendingRequest == RequestState.Request_CardChange)
					{
						PopupDialog.showChangeCreditCard(PurchaseFlow.this, cardChangeHandler);
					}
					else if (pendingRequest == RequestState.Request_Add_Card)
					{
						dataLoaded = false;
						ScreenLauncher.launchScreenForResult(PurchaseFlow.this,
								ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD, null, REQUEST_ADD_CARD);
					}
					else if (pendingRequest == RequestState.Request_Add_Voucher)
					{
						ScreenLauncher.launchScreenForResult(PurchaseFlow.this,
								ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER, null, REQUEST_ADD_VOUCHER);
					}
					else if (pendingRequest == RequestState.Request_Purchase)
					{
						requestPurchase();
					}
				}
				else if (intReturnData == 5)
				{
					setResult(4);
					finish();
				}
				pendingRequest = RequestState.Not_Request;
				break;

			case REQUEST_ADD_CARD:
			case REQUEST_ADD_VOUCHER:
				if (intReturnData == Activity.RESULT_OK)
				{
					// Reload the payment info (501)
					showProgressView(progressLayout, null);
					dataLoaded = false;
					Bundle purchaseRequestObj = new Bundle();
					purchaseRequestObj.putInt("product_id", productId);
					purchaseRequestObj.putString("price_type_code", priceTypeCode);
					paymentInfoRequestId = requestSender.sendRequest(501, purchaseRequestObj);
				}
				else
				{
					showContentView(progressLayout, paymentMethodList);
					dataLoaded = true;
				}
				break;

			// A successful card change resets the cache before reloading, so the old card is not
			// merged back into the new list.
			case REQUEST_CHANGE_CARD:
				switch (intReturnData)
				{
					case Activity.RESULT_OK:
						resetCachedCards = true;
						showProgressView(progressLayout, null);
						dataLoaded = false;
						// REQ501
						Bundle purchaseRequestObj = new Bundle();
						purchaseRequestObj.putInt("product_id", productId);
						purchaseRequestObj.putString("price_type_code", priceTypeCode);
						paymentInfoRequestId = requestSender.sendRequest(501, purchaseRequestObj);
						break;
				}
				break;
			// Player result 0 closes this screen as well.
			case REQUEST_PLAYER:
				if (intReturnData == 0)
				{
					finish();
				}
				break;
		}
	}

	@Override
	protected void onPause()
	{
		// Passed to ResponseErrorHandler so error handling can take into account that the screen
		// is in the background.
		this.paused = true;
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Unregisters the receiver registered in onCreate and dismisses the shared SD card popup so it
	 * does not outlive the screen.
	 */
	@Override
	protected void onDestroy()
	{
		HttpClientManager.setCloseConnection(false);
		this.hasProductInfo = false;
		this.dataLoaded = false;
		this.purchaseCompleted = false;
		this.unregisterReceiver(responseReceiver);
		if (sdCardDialog != null) {
			sdCardDialog.dismiss();
			sdCardDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Ends without a transition animation.
	 */
	@Override
	public void finish()
	{
		super.finish();
		this.overridePendingTransition(0, 0);
	}

	/**
	 * A MENU key release is swallowed while the progress layout is visible or the loading dialog
	 * is showing. Canceled events skip dispatch and count as handled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = true;
		if (!event.isCanceled())
		{
			int intAction = event.getAction();

			if (intAction == KeyEvent.ACTION_UP)
			{
				int intKeyCode = event.getKeyCode();

				if (intKeyCode == KeyEvent.KEYCODE_MENU)
				{
					if ((progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
							|| (loadingDialog != null && loadingDialog.isShowing()))
					{
						return true;
					}
				}

			}
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	/**
	 * Rebinding inflates fresh views, so the list data, the progress or content state, the total
	 * and the buy button are all restored from fields. Binding disables the buy button, and
	 * refreshTotal then re-enables it when the selection allows.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (NetworkUtil.getScreenLayoutCode(this) == 0)
		{
			bindPhoneLayout();
		}
		else
		{
			bindTabletLayout();
		}
		// After a purchase the list shows purchasedProducts. Before one it shows paymentMethods
		// with the remembered new-item index. A free item skips both.
		if(paymentMethods != null && totalPrice > 0.0){
			if(purchaseCompleted){
				paymentMethodList.setProdutPurChaseList(purchasedProducts, productPurchaseRequest);
			}else{
				paymentMethodList.setPaymentMethodListData(paymentMethods, selectedCardIndex, true);
			}
		}

		if (hasProductInfo != true)
		{
			showProgressView(progressLayout, paymentMethodList);
		}
		else if (hasProductInfo == true && dataLoaded != true)
		{
			showProgressView(progressLayout, null);
		}

		refreshTotal();
		if (dataLoaded)
		{
			refreshView();
			if (paymentMethodList != null)
			{

				if (paymentMethodList.getCount() > 1)
				{
					if (totalPrice > 0.0)
						paymentMethodList.setSelection(0);
				}
			}
		}

		this.setTitle(R.string.purchase);

	}

	/**
	 * Builds a fresh AlertDialog for each popup id and stores it in currentDialog before returning
	 * it.
	 */
	@Override
	protected Dialog onCreateDialog(final int type)
	{
		if (NetworkUtil.getScreenLayoutCode(this) == 1)
		{

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (type)
		{

		// add new card or voucher
			case POPUP_PAYMENTSELECT:
				final CharSequence[] items = { getText(R.string.credit_card), getText(R.string.voucher) };
				builder.setTitle(R.string.select_type);
				builder.setIcon(0);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item)
					{
						switch (item)
						{
							case 0:
								if (CommonUtils.isLoginInfoIncomplete(PurchaseFlow.this))
								{
									pendingRequest = RequestState.Request_Add_Card;
									ScreenLauncher.launchScreenForResult(PurchaseFlow.this, ScreenLauncher.Screen.SIGN_IN_FLOW,
											null, REQUEST_SIGN_IN);
								}
								else
								{
									dataLoaded = false;
									ScreenLauncher.launchScreenForResult(PurchaseFlow.this,
											ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD, null, REQUEST_ADD_CARD);
								}
								break;
							case 1:
								if (CommonUtils.isLoginInfoIncomplete(PurchaseFlow.this))
								{
									pendingRequest = RequestState.Request_Add_Voucher;
									ScreenLauncher.launchScreenForResult(PurchaseFlow.this, ScreenLauncher.Screen.SIGN_IN_FLOW,
											null, REQUEST_SIGN_IN);
								}
								else
								{
									ScreenLauncher.launchScreenForResult(PurchaseFlow.this,
											ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER, null, REQUEST_ADD_VOUCHER);
								}
								break;
						}

					}
				});
				currentDialog = builder.create();
				break;

			// Agreeing sends the order. Declining only closes the popup.
			case POPUP_CARRIER:
				builder.setTitle(R.string.carrier_billing_popup);
				builder.setIcon(0);
				builder.setPositiveButton(getText(R.string.agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						requestPurchase();
					}
				});
				builder.setNegativeButton(getText(R.string.decline), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				currentDialog = builder.create();
				break;

			// Both OK and any key press close the whole screen, because the pricing code is not
			// offered for this product.
			case POPUP_INVALID_PRICING_TYPE:
				builder.setTitle(R.string.invalid_pricing_type_code);
				builder.setIcon(0);
				builder.setMessage(R.string.invalid_pricing_type_code_message);
				builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						finish();
						return false;
					}
				});
				currentDialog = builder.create();
				break;
			// OK opens the data roaming settings. Either button closes the popup.
			case POPUP_CHECK_MOBILE_SETTINGS:
				builder.setTitle(R.string.check_mobile_network_settings);
				builder.setIcon(0);
				builder.setMessage(R.string.check_mobile_network_settings_message);
				builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						CommonUtils.openDataRoamingSettings(PurchaseFlow.this);
						dialog.cancel();
					}
				});
				builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				currentDialog = builder.create();
				break;

			// Rental notice. Its text is formatted with 30 and the rental hours, e.g. rentDays 2
			// gives 48. The checkbox stores "yes" or "no" so the notice can be skipped next time,
			// and Back or Cancel leaves the screen.
			case POPUP_RENTAL_VIDEO_MESSAGE: {
				LayoutInflater voucherInflater = LayoutInflater.from(this);
				LinearLayout mContentLayout = (LinearLayout) voucherInflater.inflate(R.layout.rental_video_dialog,
						null);
				TextView mTVText = (TextView) mContentLayout.findViewById(R.id.rental_video_message);
				String mContent = String.format(getText(R.string.rental_video_message).toString(), 30,
						(pricingTypeList.rentDays * 24));
				CheckBox mCBAgree = (CheckBox) mContentLayout.findViewById(R.id.cb_agree);
				
				PopupDialog.applyCheckBoxPadding(getApplicationContext(), mCBAgree);

				mTVText.setText(mContent);
				mCBAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (isChecked)
							CommonUtils.saveSetting(PurchaseFlow.this, "retal_video_meassage_again", "yes");
						else
							CommonUtils.saveSetting(PurchaseFlow.this, "retal_video_meassage_again", "no");
					}
				});
				
				mCBAgree.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view)
					{
					}
				});
				
				
				builder.setTitle(R.string.rental_video);
				builder.setView(mContentLayout);
				builder.setIcon(0);

				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							dialog.cancel();
							finish();
						}
						return false;
					}
				});
				builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Clearing the flag and then showing any held-back content is the only way
						// content deferred by showContentView reaches the screen.
						mIsPopupShow = false;
						// show the content that was held back while the popup was open
						if (mContentViewPending)
						{
							showContentView(progressLayout, paymentMethodList);
							mContentViewPending = false;
						}
						if (NetworkUtil.getScreenLayoutCode(PurchaseFlow.this) == 1)
						{

						}

					}
				});
				builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						finish();
					}
				});
				currentDialog = builder.create();
			}
				break;

		}
		return this.currentDialog;
	}

	// ============================================================================================================
	// private methods
	// ============================================================================================================

	private void requestPurchase()
	{
		if (CommonUtils.isLoginInfoIncomplete(this))
		{
			pendingRequest = RequestState.Request_Purchase;
			Bundle bundle = new Bundle();
			// Sign-in is opened in password-only mode. On success onActivityResult calls
			// requestPurchase again through Request_Purchase.
			bundle.putBoolean("only_pw_verify", true);
			ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, REQUEST_SIGN_IN);
		}
		else
		{
			if (!CommonUtils.isNetworkUsable(PurchaseFlow.this))
			{
				PopupDialog.showAlertMessageOnly(this, getText(R.string.connection_unavailable),
						getText(R.string.network_disconnected), networkErrorHandler);
			}
			else
			{
				// The ordering dialog cannot be canceled, and its key listener consumes every key,
				// so only a response or a network check dismisses it.
				orderProgressDialog = ProgressDialog.show(PurchaseFlow.this, "",
						getText(R.string.ordering), true, false);
				orderProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						return true;
					}
				});
				purchaseRequestInfo = new CommonStructure.PurchaseRequestInfo();
				purchaseRequestInfo.productId = productId;
				purchaseRequestInfo.pricingTypeCode = priceTypeCode;
				purchaseRequestInfo.reRentalYn = pricingTypeList.reRentalYn;

				// A paid total sends no promotion. A free total sends the pricing type's promotion
				// id.
				if (totalPrice > 0.0)
				{
					purchaseRequestInfo.promotionYn = "N";
					purchaseRequestInfo.promotionId = 0;
				}
				else
				{
					purchaseRequestInfo.promotionYn = "Y";
					purchaseRequestInfo.promotionId = pricingTypeList.promotionId;
				}

				// The card is sent as "id,amount" only when it carries part of the price. For
				// example card id 42 with 3.5 gives "42,3.5", since String.valueOf(double) prints
				// the decimal form.
				if (selectedCard != null && selectedCard.billingPrice > 0.0)
				{
					purchaseRequestInfo.reqAppTypeCode = "01";
					purchaseRequestInfo.cvvCode = "";
					String couponInfo = String.valueOf(selectedCard.userPaymentMethodId) + "," + String.valueOf(selectedCard.billingPrice);
					purchaseRequestInfo.paymentMethodAmounts.add(couponInfo);
				}

				// A type 6 voucher replaces the promotion fields. Every other voucher adds its own
				// "id,amount" pair.
				if (selectedVouchers.size() > 0)
				{
					for (CommonStructure.AssetInfo voucher : (ArrayList<CommonStructure.AssetInfo>) selectedVouchers)
					{
						if (Integer.parseInt(voucher.paymentMethod) == 6)
						{
							purchaseRequestInfo.promotionYn = "Y";
							purchaseRequestInfo.promotionId = Integer.parseInt(voucher.promotionId);
						}
						else
						{
							String couponInfo = String.valueOf(voucher.userPaymentMethodId) + "," + String.valueOf(voucher.billingPrice);
							purchaseRequestInfo.paymentMethodAmounts.add(couponInfo);
						}
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("purchaseRequest_info", purchaseRequestInfo);
				purchaseRequestId = requestSender.sendRequest(502, bundle);
				// Close the progress dialog if the network is gone after the delay
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{	if(!CommonUtils.isNetworkUsable(PurchaseFlow.this))
						orderProgressDialog.dismiss();
					}
				}, BUY_REQUEST_DELAY);
				
				}
		}
	}

	/**
	 * Inflates the purchase layout and rebinds every view field and listener. The list's
	 * visibility state is copied from the old list view to the new one so a configuration change
	 * keeps it.
	 */
	private void bindPhoneLayout()
	{
		setContentView(R.layout.purchase);

		HashMap viewVisbleState = null;

		if (paymentMethodList != null)
		{
			viewVisbleState = paymentMethodList.getViewVisbleState();
		}

		paymentMethodList = (MHPaymentMethodScrollView) this.findViewById(R.id.sv_paymnetlist);

		if (viewVisbleState != null)
		{
			paymentMethodList.setViewVisbleState(viewVisbleState);
		}

		// Both layouts route list events the same way: the add button calls addPaymentMethod, a
		// checkbox calls toggleCardSelection, and the change button opens the card change flow,
		// with sign-in first if needed.
		paymentMethodList
				.setOnItemClickListener(new MHPaymentMethodScrollView.OnItemClickListener() {
					@Override
					public void onCreateCardBtnClick(Boolean isCredit)
					{
						addPaymentMethod(isCredit);
					}

					@Override
					public void onCBoxClick(int position)
					{
						toggleCardSelection(position);
					}

					@Override
					public void onRadioClick(int position)
					{
					}

					@Override
					public void onChangeBtnClick(int position)
					{
						removePaymentMethodId = PurchaseFlow.this.paymentMethodList.getItem(position).userPaymentMethodId;

						if (CommonUtils.isLoginInfoIncomplete(PurchaseFlow.this))
						{
							pendingRequest = RequestState.Request_CardChange;
							Bundle bundle = new Bundle();
							bundle.putBoolean("only_pw_verify", true);
							ScreenLauncher.launchScreenForResult(PurchaseFlow.this, ScreenLauncher.Screen.SIGN_IN_FLOW, bundle,
									REQUEST_SIGN_IN);
						}
						else
						{
							PopupDialog.showChangeCreditCard(PurchaseFlow.this, cardChangeHandler);
						}
					}

					@Override
					public void onRemoveBtnClick(int position)
					{

					}
				});

		contentLayout = (LinearLayout) this.findViewById(R.id.ll_content);
		progressLayout = (LinearLayout) this.findViewById(R.id.ll_progress);

		if (NetworkUtil.getScreenLayoutCode(this) == 1)
		{
			progressLayout.setBackgroundDrawable(null);
			buyButton.requestFocus();
		}

		coverArtView = (ImageView) this.findViewById(R.id.iv_cover_art);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		secondTitleView = (TextView) this.findViewById(R.id.tv_second_title);
		// The genre, audio and subtitle rows are hidden in this layout.
		findViewById(R.id.tv_genre).setVisibility(View.GONE);
		hdImageView = (ImageView) this.findViewById(R.id.iv_hd_image);
		findViewById(R.id.tv_audio).setVisibility(View.GONE);
		findViewById(R.id.tv_subtitles).setVisibility(View.GONE);
		releasedView = (TextView) this.findViewById(R.id.tv_released);
		licenseInfoView = (TextView) this.findViewById(R.id.tv_license_info);
		downloadPlayLayout = (RelativeLayout) this.findViewById(R.id.rl_download_play_now);
		hdSdIcon = (ImageView) this.findViewById(R.id.iv_hd_sd_icon);
		downloadText = (TextView) this.findViewById(R.id.tv_download);
		drmLockIcon = (ImageView) this.findViewById(R.id.iv_download_drm_lock);
		wifiLockIcon = (ImageView) this.findViewById(R.id.iv_wifi_lock);
		purchaseButtons = (LinearLayout) this.findViewById(R.id.ll_purchase_btns);
		totalPriceView = (TextView) this.findViewById(R.id.tv_total_price);

		// The buy tap is checked in order: the throttle, network usability, then whether downloads
		// are allowed on the current network. A disallowed network asks for confirmation before
		// requestPurchase runs.
		buyButton = (Button) this.findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// While CommonUtils.isRequestThrottled() is true, the tap is ignored.
				if(CommonUtils.isRequestThrottled())
				{
					return;
				}
				if (CommonUtils.isNetworkUsable(PurchaseFlow.this))
				{
					if (!NetworkUtil.isDownloadAllowed(PurchaseFlow.this))
					{
						String preferredNetworkType = CommonUtils.loadSetting(PurchaseFlow.this, "download_network");
						if (preferredNetworkType == null)
						{
							// A missing "download_network" setting is treated as "03". Only "02"
							// picks the mobile data message, and any other value picks the Wi-Fi
							// message.
							preferredNetworkType = "03";
						}
						if (preferredNetworkType.equals("02"))
						{
							PopupDialog.showConfirmMessage(PurchaseFlow.this, getText(R.string.alert_attention),
									getText(R.string.Unable_to_download_a_video_via_4g), mobileDataPurchaseHandler);
						}
						else
						{
							PopupDialog.showConfirmMessage(PurchaseFlow.this, getText(R.string.alert_attention),
									getText(R.string.Unable_to_download_a_video_via_wi_fi), mobileDataPurchaseHandler);
						}
					}
					else
					{
						requestPurchase();
					}
				}
				else
				{
					PopupDialog.showAlertMessageOnly(PurchaseFlow.this,
							getText(R.string.connection_unavailable),
							getText(R.string.network_disconnected), networkErrorHandler);
				}
			}
		});
		// The buy button starts disabled. refreshTotal or the free-item path in loadProductInfo
		// enables it.
		buyButton.setEnabled(false);
	}

	/**
	 * Same binding as bindPhoneLayout, except that it also wires a close button, which is
	 * throttled, while the buy tap has no throttle and the list visibility state is not carried
	 * over.
	 */
	private void bindTabletLayout()
	{
		setContentView(R.layout.purchase);

		paymentMethodList = (MHPaymentMethodScrollView) this.findViewById(R.id.sv_paymnetlist);
		paymentMethodList
				.setOnItemClickListener(new MHPaymentMethodScrollView.OnItemClickListener() {
					@Override
					public void onCreateCardBtnClick(Boolean isCredit)
					{
						addPaymentMethod(isCredit);
					}

					@Override
					public void onCBoxClick(int position)
					{
						toggleCardSelection(position);
					}

					@Override
					public void onRadioClick(int position)
					{
					}

					@Override
					public void onChangeBtnClick(int position)
					{
						removePaymentMethodId = PurchaseFlow.this.paymentMethodList.getItem(position).userPaymentMethodId;

						if (CommonUtils.isLoginInfoIncomplete(PurchaseFlow.this))
						{
							pendingRequest = RequestState.Request_CardChange;
							Bundle bundle = new Bundle();
							bundle.putBoolean("only_pw_verify", true);
							ScreenLauncher.launchScreenForResult(PurchaseFlow.this, ScreenLauncher.Screen.SIGN_IN_FLOW, bundle,
									REQUEST_SIGN_IN);
						}
						else
						{
							PopupDialog.showChangeCreditCard(PurchaseFlow.this, cardChangeHandler);
						}
					}

					@Override
					public void onRemoveBtnClick(int position)
					{

					}
				});
		contentLayout = (LinearLayout) this.findViewById(R.id.ll_content);
		progressLayout = (LinearLayout) this.findViewById(R.id.ll_progress);
		purchaseButtons = (LinearLayout) this.findViewById(R.id.ll_purchase_btns);
		buyButton = (Button) this.findViewById(R.id.btn_buy);
		buyButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (CommonUtils.isNetworkUsable(PurchaseFlow.this))
				{
					if (!NetworkUtil.isDownloadAllowed(PurchaseFlow.this))
					{
						String preferredNetworkType = CommonUtils.loadSetting(PurchaseFlow.this, "download_network");
						if (preferredNetworkType == null)
						{
							preferredNetworkType = "03";
						}
						if (preferredNetworkType.equals("02"))
						{
							PopupDialog.showConfirmMessage(PurchaseFlow.this, getText(R.string.alert_attention),
									getText(R.string.Unable_to_download_a_video_via_4g), mobileDataPurchaseHandler);
						}
						else
						{
							PopupDialog.showConfirmMessage(PurchaseFlow.this, getText(R.string.alert_attention),
									getText(R.string.Unable_to_download_a_video_via_wi_fi), mobileDataPurchaseHandler);
						}
					}
					else
					{
						requestPurchase();
					}
				}
				else
				{
					PopupDialog.showAlertMessageOnly(PurchaseFlow.this,
							getText(R.string.connection_unavailable),
							getText(R.string.network_disconnected), networkErrorHandler);
				}
			}
		});

		buyButton.setEnabled(false);
		buyButton.requestFocus();

		coverArtView = (ImageView) this.findViewById(R.id.iv_cover_art);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		hdImageView = (ImageView) this.findViewById(R.id.iv_hd_image);
		releasedView = (TextView) this.findViewById(R.id.tv_released);
		licenseInfoView = (TextView) this.findViewById(R.id.tv_license_info);
		totalPriceView = (TextView) this.findViewById(R.id.tv_total_price);
		downloadPlayLayout = (RelativeLayout) this.findViewById(R.id.rl_download_play_now);
		hdSdIcon = (ImageView) this.findViewById(R.id.iv_hd_sd_icon);
		downloadText = (TextView) this.findViewById(R.id.tv_download);
		drmLockIcon = (ImageView) this.findViewById(R.id.iv_download_drm_lock);
		wifiLockIcon = (ImageView) this.findViewById(R.id.iv_wifi_lock);
		Button closeButton = (Button) this.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{	if(CommonUtils.isRequestThrottled())
				{
					return;
				}
				finish();
			}
		});
	}

	/**
	 * Fills the header from productInfo, labels the license and quality from the pricing code,
	 * then shows one of three states: the post-purchase play or download layout, the paid total,
	 * or the free total.
	 */
	private void refreshView()
	{
		this.setTitle(R.string.choose_payment_methods);
		if (hasProductInfo)
		{
			// When the cover art is not cached yet, an image request is queued. The
			// RESPONSE_IMAGE_UPDATED broadcast later sets the image.
			if (!CommonUtils.setCachedImage(coverArtView, productInfo.product.thumbnailUrl, 2))
			{
				ArrayList id_items = new ArrayList();
				id_items.add(productInfo.product);
				// Get Images for Purchase details.
				requestSender.submitRequest(id_items, 1);
			}
			titleView.setText(productInfo.product.productTitle);

			// The episode title is shown only with layout code 0, product type "05" and a
			// non-empty episode title.
			if (NetworkUtil.getScreenLayoutCode(this) == 0
					&& productInfo.product.productType.equals("05"))
			{
				if (productInfo.product.episodeTitle != null && productInfo.product.episodeTitle.length() > 0)
				{
					secondTitleView.setVisibility(View.VISIBLE);
					secondTitleView.setText(productInfo.product.episodeTitle);
				}
			}

			String releaseTypeText;
			String releaseDateText;
			// Type "01" shows the release date as stored. Other types format it as an air date.
			if (productInfo.product.productType.equals("01"))
			{
				releaseTypeText = getString(R.string.released);
				releaseDateText = productInfo.product.releaseDate;
			}
			else
			{
				releaseTypeText = getString(R.string.air_date);
				releaseDateText = CommonUtils.formatDateString(this, productInfo.product.releaseDate, false);
			}
			if (productInfo.product.releaseDate.length() > 0)
			{
				releasedView.setText(releaseTypeText + " : " + releaseDateText);
				releasedView.setVisibility(View.VISIBLE);
			}
			else
			{
				releasedView.setVisibility(View.GONE);
			}

		}

		if (priceTypeCode.equals("01") || priceTypeCode.equals("02"))
		{
			hdImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			hdImageView.setVisibility(View.GONE);
		}

		licenseInfoView.setVisibility(View.VISIBLE);
		String qualityLabel = null;
		// Codes "01" and "02" get the HD/SD label and "03" and "04" the SD label. "01" and "03"
		// are labeled as buys and "02" and "04" as rentals, e.g. "02" reads as a rental with the
		// HD/SD label.
		if (priceTypeCode.equals("01") || priceTypeCode.equals("02"))
			qualityLabel = getText(R.string.hd_sd).toString();
		else if (priceTypeCode.equals("03") || priceTypeCode.equals("04"))
			qualityLabel = getText(R.string.sd).toString();

		if (priceTypeCode.equals("01") || priceTypeCode.equals("03"))
			licenseInfoView.setText(getText(R.string.license_buy) + " / " + qualityLabel);
		else if (priceTypeCode.equals("02") || priceTypeCode.equals("04"))
		{
			licenseInfoView.setText(getText(R.string.license_rent) + " / " + qualityLabel);
		}
		if (purchaseCompleted)
		{	
			downloadPlayLayout.setVisibility(View.VISIBLE);
			downloadPlayLayout.requestFocus();
			// The play or download row stays visible only for product types "01" and "05".
			if (productType.equals("01") || productType.equals("05"))
			{
				downloadPlayLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				downloadPlayLayout.setVisibility(View.GONE);
			}
			purchaseButtons.setVisibility(View.GONE);
			purchasedProducts = productPurchaseRequest.payments;
			paymentMethodList.setProdutPurChaseList(purchasedProducts, productPurchaseRequest);
			if (NetworkUtil.getScreenLayoutCode(this) == 0)
				this.setActionBarTitle(getText(R.string.purchase_successful));

			String targetProductType = null;

			// The file to look for follows the pricing code: "03" or "04" give "02", and any other
			// code gives "01".
			if (purchaseRequestInfo.pricingTypeCode.equals("03")
					|| purchaseRequestInfo.pricingTypeCode.equals("04"))
			{
				targetProductType = "02";
			}
			else
			{
				targetProductType = "01";
			}

			long contentFileSize = CommonUtils.getContentFileSize(this, productInfo.product.productId,
					productInfo.product.productTitle, targetProductType);
			long contentSize = 0;

			if (targetProductType.equals("01"))
			{
				contentSize = CommonUtils.getFormatSize(productInfo.product.formatList, "01");
			}
			else
			{
				contentSize = CommonUtils.getFormatSize(productInfo.product.formatList, "02");
			}

			// Pricing states at index 0 and 1. The quality icon stays visible for a "01" item that
			// is not yet downloaded only when both states are 2.
			int mHDprice = CommonUtils.getPricingState(productInfo.product.pricingTypeList, 0);
			int mSDprice = CommonUtils.getPricingState(productInfo.product.pricingTypeList, 1);

			if (NetworkUtil.getScreenLayoutCode(this) == 0)
			{
				if (targetProductType.equals("01"))
				{
					hdSdIcon.setImageResource(R.drawable.selector_ic_hd);
				}
				else
				{
					hdSdIcon.setImageResource(R.drawable.selector_ic_sd);
				}
			}
			else
			{
				if (targetProductType.equals("01"))
				{
					hdSdIcon.setImageResource(R.drawable.hd_icon);
				}
				else
				{
					hdSdIcon.setImageResource(R.drawable.sd_icon);
				}
			}

			// A local file at least as large as the format's size counts as fully downloaded, so
			// the row offers play instead of download.
			if (contentFileSize >= contentSize)
			{
				drmLockIcon.setVisibility(View.VISIBLE);
				downloadText.setText(R.string.play_now);
			}
			else
			{
				downloadText.setText(getText(R.string.download_now));
				if (targetProductType.equals("01"))
				{
					if (mHDprice == 2 && mSDprice == 2)
					{
						hdSdIcon.setVisibility(View.VISIBLE);
					}
					else
					{
						hdSdIcon.setVisibility(View.GONE);
					}
				}
			}

			// Picks the format to play or download. "03" or "04" use "02". Otherwise the format
			// list is scanned, where "21" wins at once and "01" is kept only if no "21" appears,
			// e.g. [01, 21] gives "21". The caller then gets 2 to play or 1 to download, or a
			// coverage popup when downloads are not allowed on the current network.
			downloadPlayLayout.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					String targetType = null;

					if (purchaseRequestInfo.pricingTypeCode.equals("03")
							|| purchaseRequestInfo.pricingTypeCode.equals("04"))
					{
						targetType = "02";
					}
					else
					{
						for (int i = 0; i < productInfo.product.formatList.size(); i++)
						{
							if ("21".equals(((CommonStructure.FormatList) productInfo.product.formatList.get(i)).typeCode))
							{
								targetType = "21";
								break;
							}
							if ("01".equals(((CommonStructure.FormatList) productInfo.product.formatList.get(i)).typeCode))
							{
								targetType = "01";
							}
						}
					}

					long contentFileSize = CommonUtils.getContentFileSize(PurchaseFlow.this,
							productInfo.product.productId, productInfo.product.productTitle, targetType);
					long contentSize = 0;

					if (targetType.equals("21"))
					{
						contentSize = CommonUtils.getFormatSize(productInfo.product.formatList, "21");
					}
					else if (targetType.equals("01"))
					{
						contentSize = CommonUtils.getFormatSize(productInfo.product.formatList, "01");
					}
					else
					{
						contentSize = CommonUtils.getFormatSize(productInfo.product.formatList, "02");
					}

					Bundle extras = new Bundle();
					extras.putParcelable("products_purchase_info", productPurchaseRequest);

					if (contentFileSize >= contentSize)
					{
						PurchaseFlow.this.setResult(2, new Intent().putExtras(extras));
						finish();
					}
					else
					{
						if (NetworkUtil.isDownloadAllowed(PurchaseFlow.this))
						{
							PurchaseFlow.this.setResult(1, new Intent().putExtras(extras));
							finish();
						}
						else
						{
							String preferredNetworkType = CommonUtils.loadSetting(PurchaseFlow.this,
									"download_network");
							if (preferredNetworkType == null)
							{
								preferredNetworkType = "03";
							}
							if (preferredNetworkType.equals("02"))
							{
								PopupDialog.showCoverageCheck(PurchaseFlow.this,
										getText(R.string.connect_to_wifi_or_4g_popup), wifiSettingsHandler);
							}
							else
							{
								PopupDialog.showCoverageCheck(PurchaseFlow.this,
										getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
							}
						}
					}
				}
			});

			if (NetworkUtil.isDownloadAllowed(this))
			{
				wifiLockIcon.setVisibility(View.GONE);
			}
			else
			{
				wifiLockIcon.setVisibility(View.VISIBLE);
			}
			// The payment list is emptied once the purchased state is shown. Later rebuilds use
			// purchasedProducts instead.
			paymentMethods.clear();
		}
		else if (totalPrice > 0.0)
		{
			this.setTitle(R.string.choose_payment_methods);
			downloadPlayLayout.setVisibility(View.GONE);
			if (selectedCard != null)
			{
				totalPriceView
						.setText(getText(R.string.total) + " : " + CommonUtils.formatPrice(this, selectedCard.billingPrice));
			}
			else
			{
				totalPriceView.setText(getText(R.string.total) + " : "
						+ CommonUtils.formatPrice(this, remainingBalance));
			}
		}
		else
		{
			downloadPlayLayout.setVisibility(View.GONE);
			totalPriceView.setText(getText(R.string.total) + " : " + getResources().getText(R.string.free));
		}
	}

	// Add two amounts and keep two decimal places
	private double addAmounts(double firstAmount, double secondAmount)
	{
		// Formatting with Locale.ENGLISH keeps a dot as the decimal mark, so parseDouble can read
		// the string back. For example 0.1 + 0.2 gives 0.30000000000000004, which formats as
		// "0.30" and returns 0.3.
		double sum = firstAmount + secondAmount;
		return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", sum));
	}

	private double subtractAmounts(double minuend, double subtrahend)
	{
		// Rounds like addAmounts. For example 5.0 - 4.99 gives 0.0099999..., which becomes 0.01.
		double difference = minuend - subtrahend;
		return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", difference));
	}

	/**
	 * A null product leaves everything unset. An unknown pricing code opens the invalid-pricing
	 * popup, and its OK button closes the screen. A paid item sends request 501 and waits behind
	 * the progress view. A free item is marked loaded, shown and ordered at once through
	 * requestPurchase.
	 */
	private void loadProductInfo(CommonStructure.ProductInfo product)
	{
		productInfo = product;
		if (productInfo != null)
		{
			this.hasProductInfo = true;

			if (this.containsPricingType(priceTypeCode, productInfo.product.pricingTypeList) == false)
			{
				showDialog(POPUP_INVALID_PRICING_TYPE);
			}

			this.pricingTypeList = CommonUtils.findPricingType(productInfo.product.pricingTypeList, priceTypeCode);
			productInfo.purchaseData.rentDays = this.pricingTypeList.rentDays;
			if (this.pricingTypeList != null)
				this.totalPrice = pricingTypeList.price;
			// remainingBalance starts equal to the full price, and voucher selection then reduces
			// it.
			this.remainingBalance = this.totalPrice;

			if (totalPrice > 0.0)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("product_id", productId);
				bundle.putString("price_type_code", priceTypeCode);
				paymentInfoRequestId = requestSender.sendRequest(501, bundle);
				this.showProgressView(progressLayout, null);
			}
			else
			{
				this.dataLoaded = true;
				buyButton.setEnabled(true);
				buyButton.requestFocus();
				this.refreshView();
				showContentView(progressLayout, paymentMethodList);

				if (NetworkUtil.getScreenLayoutCode(this) == 1)
				{
					contentLayout.setVisibility(View.VISIBLE);
				}
				requestPurchase();
			}
		}
	}

	/**
	 * Called after toggleCardSelection has flipped the item, so isChecked already holds the new
	 * state. A disabled item is unchecked again. refreshTotal runs at the end for enabled items
	 * only.
	 */
	private void updateSelection(int itemIndex)
	{
		CommonStructure.AssetInfo item = paymentMethodList.getItem(itemIndex);
		boolean selectionState = item.isChecked();
		int cardType = Integer.parseInt(item.paymentMethod);

		if (!item.isEnabled())
		{
			if (selectionState)
			{
				item.setChecked(false);
				paymentMethodList.refreshData(false, itemIndex);
			}
		}
		else
		{
			if (selectionState)
			{
				switch (cardType)
				{
					// A card stays checked only when a selected card already carries a positive
					// share. It then takes that share and becomes selectedCard.
					case 1:

						if (selectedCard == null || selectedCard.billingPrice <= 0)
						{
							item.setChecked(false);
							paymentMethodList.setChecked(itemIndex, false);
							paymentMethodList.refreshData(false, itemIndex);
						}
						else
						{
							paymentMethodList.setItemBillingPrice(itemIndex, selectedCard.billingPrice);
							selectedCard = paymentMethodList.getItem(itemIndex);
						}

						break;
					// A voucher pays the smaller of its balance and the unpaid part. For example,
					// with 10 unpaid, a balance of 4 bills 4 and leaves 6, and a balance of 12
					// bills 10 and leaves 0. The card is then billed whatever remains.
					case 3:
						double voucherAmount = this.paymentMethodList.getItemBalance(itemIndex);
						if (remainingBalance <= 0.0)
						{
							item.setChecked(false);
							paymentMethodList.refreshData(false, itemIndex);
						}
						else
						{
							if (voucherAmount > remainingBalance)
							{
								paymentMethodList.setItemBillingPrice(itemIndex, remainingBalance);
								remainingBalance = 0;
							}
							else
							{
								paymentMethodList.setItemBillingPrice(itemIndex, voucherAmount);
								remainingBalance = subtractAmounts(remainingBalance, voucherAmount);
							}
							selectedVouchers.add(paymentMethodList.getItem(itemIndex));
							if (selectedCard != null)
							{
								paymentMethodList.setItemBillingPrice(paymentMethodList.getSelectCreditCardItemPosition(), remainingBalance);
								selectedCard = paymentMethodList.getItem(paymentMethodList
										.getSelectCreditCardItemPosition());
							}
						}
						break;

					// A type 6 item covers the full price: every other item is unchecked and
					// zeroed, it becomes the only selected voucher, and the card's share drops to
					// 0.
					case 6:

						if (remainingBalance > 0.0)
						{
							paymentMethodList.setItemBillingPrice(itemIndex, totalPrice);
							selectedVouchers.removeAll(selectedVouchers);
							selectedVouchers.add(paymentMethodList.getItem(itemIndex));

							for (int i = 0; i < paymentMethods.size(); i++)
							{
								if (i != itemIndex)
								{
									((CommonStructure.AssetInfo) paymentMethods.get(i)).setChecked(false);
									paymentMethodList.setChecked(i, false);
									paymentMethodList.setItemBillingPrice(i, 0.0);
								}
							}
							paymentMethodList.updateAllVoucherInfo();
							if (selectedCard != null)
							{
								paymentMethodList.setItemBillingPrice(paymentMethodList.getSelectCreditCardItemPosition(), 0.0);
								selectedCard = paymentMethodList.getItem(paymentMethodList
										.getSelectCreditCardItemPosition());
							}
							remainingBalance = 0.0;
						}
						else
						{
							item.setChecked(false);
							paymentMethodList.refreshData(false, itemIndex);
						}
						break;
				}
			}
			else
			{
				switch (cardType)
				{
					// Unchecking a card moves its billed amount to the list's selected card
					// position and makes that item selectedCard.
					case 1:

						if (selectedCard != null)
						{
							paymentMethodList.setItemBillingPrice(paymentMethodList.getSelectCreditCardItemPosition(), paymentMethodList
									.getItemBillingPrice(itemIndex));
							paymentMethodList.setItemBillingPrice(itemIndex, 0.0);
							selectedCard = (CommonStructure.AssetInfo) paymentMethods.get(paymentMethodList.getSelectCreditCardItemPosition());

						}

						break;
					// The unchecked voucher's amount goes back to the unpaid part. Other selected
					// vouchers are then topped up from their unused balance. For example, with 6
					// unpaid, a voucher with balance 5 billing 2 has 3 unused, so it bills 5 and 3
					// stays unpaid.
					case 3:
						remainingBalance = addAmounts(remainingBalance, paymentMethodList.getItemBillingPrice(itemIndex));
						paymentMethodList.setItemBillingPrice(itemIndex, 0.0);
						for (int i = 0; i < selectedVouchers.size(); i++)
						{
							if (item.userPaymentMethodId == ((CommonStructure.AssetInfo) selectedVouchers.get(i)).userPaymentMethodId)
							{
								selectedVouchers.remove(i);
								break;
							}
						}

						if (selectedVouchers.size() > 0)
						{
							for (int i = 0; i < selectedVouchers.size(); i++)
							{
								if (((CommonStructure.AssetInfo) selectedVouchers.get(i)).billingPrice > 0)
								{
									double voucherRemaining = subtractAmounts(((CommonStructure.AssetInfo) selectedVouchers.get(i)).balance, ((CommonStructure.AssetInfo) selectedVouchers
											.get(i)).billingPrice);
									if (voucherRemaining > remainingBalance)
									{
										((CommonStructure.AssetInfo) selectedVouchers.get(i)).billingPrice = addAmounts(((CommonStructure.AssetInfo) selectedVouchers.get(i)).billingPrice, remainingBalance);
										remainingBalance = 0.0;
										break;
									}
									else if (voucherRemaining > 0.0)
									{
										((CommonStructure.AssetInfo) selectedVouchers.get(i)).billingPrice = addAmounts(((CommonStructure.AssetInfo) selectedVouchers.get(i)).billingPrice, voucherRemaining);
										remainingBalance = subtractAmounts(remainingBalance, voucherRemaining);
									}
								}
							}
						}
						paymentMethodList.updateAllVoucherInfo();

						if (selectedCard != null)
						{
							selectedCard.billingPrice = remainingBalance;
						}

						break;
					// Removing the full-price item restores the whole price as unpaid, and the
					// card carries all of it. Index 0 is removed because the type 6 branch leaves
					// it as the only selected voucher.
					case 6:

						remainingBalance = totalPrice;
						paymentMethodList.setItemBillingPrice(itemIndex, 0.0);
						selectedVouchers.remove(0);
						paymentMethodList.updateAllVoucherInfo();
						if (selectedCard != null)
						{
							selectedCard.billingPrice = remainingBalance;
						}

						break;
				}
			}
			this.refreshTotal();
		}
	}

	/**
	 * Selects a method that was just added, after a request 501 reload. Items with
	 * availableMethodYn 0 are ignored. A voucher that covers the price becomes the only payment. A
	 * smaller voucher is billed its full balance, and the surplus is taken back from the card or
	 * from other vouchers.
	 */
	private void applyPaymentSelection(CommonStructure.AssetInfo selectedPayment, int itemIndex)
	{
		if (selectedPayment != null && selectedPayment.availableMethodYn != 0)
		{
			int cardType = Integer.parseInt(selectedPayment.paymentMethod);
			int cardIndex = paymentMethodList.getSelectCreditCardItemPosition();

			selectedPayment.setChecked(true);

			switch (cardType)
			{
				case 3:
					double voucherAmount = paymentMethodList.getItemBalance(itemIndex);
					if (selectedCard != null)
					{
						if (voucherAmount >= totalPrice)
						{
							paymentMethodList.setItemBillingPrice(itemIndex, totalPrice);
							remainingBalance = 0.0;
							selectedCard = paymentMethodList.getItem(paymentMethodList.getSelectCreditCardItemPosition());
							selectedVouchers.removeAll(selectedVouchers);
							selectedVouchers.add(selectedPayment);
							for (int i = 0; i < paymentMethods.size(); i++)
							{
								if (i != itemIndex)
								{
									((CommonStructure.AssetInfo) paymentMethods.get(i)).setChecked(false);
									paymentMethodList.setChecked(i, false);
									paymentMethodList.setItemBillingPrice(i, 0.0);
								}
							}

						}
						else
						{
							// With a card checked, the surplus is the voucher minus the card's
							// share. For example, if the card bills 6 and the voucher is 8, the
							// card is unchecked and the surplus of 2 is trimmed from other billing
							// vouchers from the end of the list, so one billing 5 drops to 3. If
							// the voucher is 4, the card drops to 2 instead.
							double selectedCardValueBeforeChange = paymentMethodList.getItemBillingPrice(cardIndex);
							double remainingAfterPayment = subtractAmounts(voucherAmount, selectedCardValueBeforeChange);
							paymentMethodList.setItemBillingPrice(itemIndex, voucherAmount);
							selectedVouchers.add(selectedPayment);
							if (remainingAfterPayment >= 0)
							{
								((CommonStructure.AssetInfo) paymentMethods.get(cardIndex)).setChecked(false);
								paymentMethodList.setChecked(cardIndex, false);
								paymentMethodList.setItemBillingPrice(cardIndex, 0.0);
								if (remainingAfterPayment > 0)
								{
									for (int i = paymentMethods.size() - 1; i >= 0; i--)
									{
										if (Integer.parseInt(((CommonStructure.AssetInfo) paymentMethods.get(i)).paymentMethod) == 3)
										{
											if (i != itemIndex && paymentMethodList.getItemBillingPrice(i) > 0)
											{
												if (remainingAfterPayment >= paymentMethodList.getItemBillingPrice(i))
												{
													remainingAfterPayment = subtractAmounts(remainingAfterPayment, paymentMethodList.getItemBillingPrice(i));
													((CommonStructure.AssetInfo) paymentMethods.get(i)).setChecked(false);
													paymentMethodList.setChecked(i, false);
													paymentMethodList.setItemBillingPrice(i, 0.0);
													selectedVouchers.remove(paymentMethods.get(i));
													if (remainingAfterPayment == 0)
													{
														break;
													}
												}
												else
												{
													paymentMethodList.setItemBillingPrice(i, subtractAmounts(paymentMethodList.getItemBillingPrice(i), remainingAfterPayment));
													break;
												}
											}
										}
									}
								}
							}
							else
							{
								paymentMethodList.setItemBillingPrice(cardIndex, subtractAmounts(selectedCardValueBeforeChange, voucherAmount));
							}
						}
					}
					else
					{
						if (voucherAmount >= totalPrice)
						{
							paymentMethodList.setItemBillingPrice(itemIndex, totalPrice);
							remainingBalance = 0.0;
							selectedVouchers.removeAll(selectedVouchers);
							selectedVouchers.add(selectedPayment);
							for (int i = 0; i < paymentMethods.size(); i++)
							{
								if (i != itemIndex)
								{
									((CommonStructure.AssetInfo) paymentMethods.get(i)).setChecked(false);
									paymentMethodList.setChecked(i, false);
									paymentMethodList.setItemBillingPrice(i, 0.0);
								}
							}
						}
						else
						{
							paymentMethodList.setItemBillingPrice(itemIndex, voucherAmount);
							selectedVouchers.add(selectedPayment);
							// Without a card, all voucher billings are summed and any overage over
							// the price is trimmed from the end. For example, with a price of 10,
							// an existing billing of 4 and a new voucher of 7, the sum is 11 and
							// the overage is 1, so the older voucher drops to 3 and nothing is
							// left unpaid.
							double totalAmount = 0.0;
							for (CommonStructure.AssetInfo item : (ArrayList<CommonStructure.AssetInfo>) paymentMethods)
							{
								if (Integer.parseInt(item.paymentMethod) == 3)
								{
									totalAmount = addAmounts(totalAmount, item.billingPrice);
								}
							}

							double overagePayment = subtractAmounts(totalAmount, totalPrice);
							if (overagePayment > 0)
							{
								for (int i = paymentMethods.size() - 1; i >= 0; i--)
								{
									if (Integer.parseInt(((CommonStructure.AssetInfo) paymentMethods.get(i)).paymentMethod) == 3)
									{
										if (i != itemIndex && paymentMethodList.getItemBillingPrice(i) > 0)
										{
											if (overagePayment >= paymentMethodList.getItemBillingPrice(i))
											{
												overagePayment = subtractAmounts(overagePayment, paymentMethodList.getItemBillingPrice(i));
												((CommonStructure.AssetInfo) paymentMethods.get(i)).setChecked(false);
												paymentMethodList.setChecked(i, false);
												paymentMethodList.setItemBillingPrice(i, 0.0);
												selectedVouchers.remove(paymentMethods.get(i));
												if (overagePayment == 0)
													break;
											}
											else
											{
												paymentMethodList.setItemBillingPrice(i, subtractAmounts(paymentMethodList.getItemBillingPrice(i), overagePayment));
												break;
											}
										}
									}
								}
								this.remainingBalance = 0.0;
							}
							else
							{
								this.remainingBalance = subtractAmounts(totalPrice, totalAmount);
							}
						}
					}
					break;
				// Same as choosing the full-price item in updateSelection: it alone pays the total
				// and everything else is cleared.
				case 6:
					paymentMethodList.setItemBillingPrice(itemIndex, totalPrice);
					selectedVouchers.removeAll(selectedVouchers);
					selectedVouchers.add(selectedPayment);
					for (int i = 0; i < paymentMethods.size(); i++)
					{
						if (i != itemIndex)
						{
							((CommonStructure.AssetInfo) paymentMethods.get(i)).setChecked(false);
							paymentMethodList.setChecked(i, false);
							paymentMethodList.setItemBillingPrice(i, 0.0);
						}
					}
					paymentMethodList.updateAllVoucherInfo();
					if (selectedCard != null)
					{
						paymentMethodList.setItemBillingPrice(paymentMethodList.getSelectCreditCardItemPosition(), 0.0);
						selectedCard = paymentMethodList.getItem(paymentMethodList.getSelectCreditCardItemPosition());
					}
					remainingBalance = 0.0;
			}
			this.refreshTotal();
		}
	}

	// Index of the first item in newSet whose id is not in oldSet, or -1
	private int findFirstNewIndex(ArrayList newSet, ArrayList oldSet)
	{
		// Returns -1 unless newSet is non-empty and longer than oldSet. The first id not found in
		// oldSet gives the index, e.g. old ids [1,2] and new ids [1,3,2] give 1.
		int newIndex = -1;

		if (newSet != null && oldSet != null && newSet.size() > 0)
		{
			if (newSet.size() > oldSet.size())
			{
				loop_: for (int i = 0; i < newSet.size(); i++)
				{
					for (CommonStructure.AssetInfo item : (ArrayList<CommonStructure.AssetInfo>) oldSet)
					{
						if (((CommonStructure.AssetInfo) newSet.get(i)).userPaymentMethodId == item.userPaymentMethodId)
						{
							continue loop_;
						}
					}

					newIndex = i;
					break;
				}
			}
		}

		return newIndex;
	}

	/**
	 * Shows the latest payment methods without losing the user's earlier choices. The first load
	 * becomes the cache. A later load with one added method fills every other position in order
	 * from the cache, so their checked state and billing carry over, and then auto-selects the new
	 * method. A load with nothing new keeps the cached list.
	 */
	private void updatePaymentMethods()
	{
		selectedCardIndex = -1;

		if (cachedPaymentMethods == null || cachedPaymentMethods.size() <= 0)
		{
			cachedPaymentMethods = paymentMethods;
			paymentMethodList.setPaymentMethodListData(paymentMethods, selectedCardIndex, true);
		}
		else
		{ int newIndex = findFirstNewIndex(paymentMethods, cachedPaymentMethods);
		selectedCardIndex = newIndex;

		if (newIndex >= 0)
		{
			// Positions other than the new one are filled in order from the cache. For example,
			// cache [A,B] and new [A',N,B'] with N at 1 become [A,N,B].
			int oldIndex = -1;
			for (int i = 0; i < paymentMethods.size(); i++)
			{
				if (i != newIndex)
				{
					oldIndex += 1;
					paymentMethods.remove(i);
					paymentMethods.add(i, cachedPaymentMethods.get(oldIndex));
				}
			}
			paymentMethodList.setPaymentMethodListData(paymentMethods, selectedCardIndex, true);
			applyPaymentSelection((CommonStructure.AssetInfo) paymentMethods.get(newIndex), newIndex);
			cachedPaymentMethods = paymentMethods;
		}
		else
		{
			paymentMethods = cachedPaymentMethods;
			paymentMethodList.setPaymentMethodListData(paymentMethods, selectedCardIndex, true);
		}
		}

		// The list's selected card, if any, becomes selectedCard and is billed the current unpaid
		// part.
		int cardIndex = paymentMethodList.getSelectCreditCardItemPosition();

		if (cardIndex >= 0)
		{
			selectedCard = (CommonStructure.AssetInfo) paymentMethods.get(cardIndex);
			paymentMethodList.setItemBillingPrice(cardIndex, remainingBalance);
		}

		if (paymentMethods != null)
		{
			// Queues image requests for all listed payment methods.
			ArrayList id_items = new ArrayList();
			id_items.addAll(paymentMethods);
			// Get Images for the payment methods.
			requestSender.submitRequest(id_items, 0);
		}

		this.refreshTotal();
	}

	/**
	 * Buy is enabled once nothing is left unpaid. With a card carrying part of the price, it also
	 * needs the card's share to be above the card's minAmount, e.g. a minAmount of 1 with a share
	 * of 0.5 keeps Buy disabled. The total text shows the card's share or, without a card, the
	 * unpaid part.
	 */
	private void refreshTotal()
	{
		if (selectedCard != null)
		{
			if (remainingBalance <= 0.0)
			{
				buyButton.setEnabled(true);
				buyButton.requestFocus();
			}
			else if (selectedCard.billingPrice <= selectedCard.minAmount)
			{
				buyButton.setEnabled(false);
			}
			else
			{
				buyButton.setEnabled(true);
				buyButton.requestFocus();
			}
		}
		else
		{
			if (remainingBalance <= 0)
			{
				buyButton.setEnabled(true);
				buyButton.requestFocus();
			}
			else
			{
				buyButton.setEnabled(false);
			}
		}

		if (selectedCard != null)
		{
			totalPriceView.setText(getText(R.string.total) + " : "
					+ CommonUtils.formatPrice(this, selectedCard.billingPrice));
		}
		else
		{
			totalPriceView.setText(getText(R.string.total) + " : "
					+ CommonUtils.formatPrice(this, remainingBalance));
		}
	}

	/**
	 * Matches by pricingTypeCode. An empty list returns false.
	 */
	private boolean containsPricingType(String code, ArrayList pricingTypes)
	{
		boolean contains = false;
		for (CommonStructure.PricingTypeList pInfo : (ArrayList<CommonStructure.PricingTypeList>) pricingTypes)
		{
			if (code.equals(pInfo.pricingTypeCode))
			{
				contains = true;
				break;
			}
		}

		return contains;
	}

	/**
	 * Records the card id with the given duplicate count in the media database.
	 */
	private void savePurchaseRecord(CommonStructure.AssetInfo card, int duplicatedCount)
	{
		MyMediaDatabase myMediadbHelper = MyMediaDatabase.getInstance(this);
		myMediadbHelper.insertHubCard(String.valueOf(card.userPaymentMethodId), String.valueOf(duplicatedCount));
	}

	/**
	 * Ignored once the purchase has completed. Otherwise it flips the item in both the model and
	 * the list view before updateSelection reads the new state.
	 */
	private void toggleCardSelection(int position)
	{
		if (purchaseCompleted == false)
		{
			boolean currentSelection = ((CommonStructure.AssetInfo) paymentMethods.get(position)).isChecked();
			boolean newSelection = !currentSelection;
			((CommonStructure.AssetInfo) paymentMethods.get(position)).setChecked(newSelection);
			paymentMethodList.setChecked(position, newSelection);
			updateSelection(position);
		}
	}

	/**
	 * Throttled like the buy button. Without complete login info, sign-in runs first and
	 * pendingRequest resumes the right screen. dataLoaded is cleared before the add-card screen
	 * opens, and onActivityResult restores it if the screen is canceled.
	 */
	private void addPaymentMethod(Boolean isCredit)
	{
		if(CommonUtils.isRequestThrottled())
		{
			return;
		}
		if (isCredit)
		{
			if (CommonUtils.isLoginInfoIncomplete(PurchaseFlow.this))
			{
				pendingRequest = RequestState.Request_Add_Card;
				ScreenLauncher.launchScreenForResult(PurchaseFlow.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, REQUEST_SIGN_IN);
			}
			else
			{
				dataLoaded = false;
				ScreenLauncher.launchScreenForResult(PurchaseFlow.this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD,
						null, REQUEST_ADD_CARD);
			}
		}
		else
		{
			if (CommonUtils.isLoginInfoIncomplete(PurchaseFlow.this))
			{
				pendingRequest = RequestState.Request_Add_Voucher;
				ScreenLauncher.launchScreenForResult(PurchaseFlow.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, REQUEST_SIGN_IN);
			}
			else
			{
				ScreenLauncher.launchScreenForResult(PurchaseFlow.this,
						ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER, null, REQUEST_ADD_VOUCHER);
			}
		}
	}

	/**
	 * Shows the progress view and hides the content layout. A null contentView leaves the list's
	 * visibility unchanged.
	 */
	private void showProgressView(View progressView, View contentView)
	{
		if (progressView != null)
		{
			progressView.setVisibility(View.VISIBLE);
		}
		if (contentView != null)
		{
			contentView.setVisibility(View.GONE);
		}
		if (contentLayout != null)
		{
			contentLayout.setVisibility(View.GONE);
		}
	}

	// Set when the content view was held back while the rental popup was showing
	private boolean mContentViewPending = false;

	/**
	 * While the rental popup is open it only sets mContentViewPending. Otherwise it hides
	 * progress, shows the content and, with layout code 0 and more than one item, moves the list
	 * to its first item.
	 */
	private void showContentView(View progressView, View contentView)
	{
		if (mIsPopupShow)
		{
			mContentViewPending = true;
		}
		else
		{
			if (progressView != null)
			{
				progressView.setVisibility(View.GONE);
			}
			if (contentView != null)
			{
				contentView.setVisibility(View.VISIBLE);
			}
			if (contentLayout != null)
			{
				contentLayout.setVisibility(View.VISIBLE);
				if (NetworkUtil.getScreenLayoutCode(PurchaseFlow.this) == 0)
				{
					if (paymentMethodList != null && paymentMethodList.getCount() > 1)
					{
						paymentMethodList.setSelection(0);
					}
				}
			}
		}
	}

	/**
	 * Returns true when the code was shown as a short toast here, so the caller shows its own long
	 * toast only for other codes.
	 */
	private boolean handleSpecialErrorCode(int errorCode, CharSequence errorMessage)
	{
		boolean didHandle = true;

		switch (errorCode)
		{

			case 4021:
			case 4022:
			case 4023:
			case 4024:
				showToast(errorMessage);
				break;

			default:
				didHandle = false;
				break;
		}

		return didHandle;
	}

	// ============================================================================================================
	// Other utility methods
	// ============================================================================================================

	private void hideLoadingDialog()
	{
		loadingDialog.hide();
	}

	private void showToast(CharSequence message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void showLongToast(CharSequence message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	// dialogMode: -1 shows nothing, 10 an OK alert, 0 a message alert
	private void showErrorDialog(int dialogMode, CharSequence msg, Handler confirmHandler)
	{
		if (dialogMode != -1)
		{
			if (dialogMode == 10)
			{
				PopupDialog.showAlertOk(this, msg, confirmHandler);
			}
			else if (dialogMode == 0)
			{
				PopupDialog.showAlertMessage(this, msg, confirmHandler);
			}
		}
	}

	private boolean shouldRetryNetwork(NetworkState networkState) {

		return false;
	}
}
