package com.samsung.videohub.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ConnectionHandler;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Detail screen for one store product. It loads the product info, brings the local purchase
 * records in line with the server's purchase info, and runs the buy, rent and download prompts.
 */
public class TvStoreEpisode extends MHActionBarActivity
{
	/**
	 * Static, so one dialog is shared by every instance of this activity; the receiver below
	 * creates and dismisses it.
	 */
	private static PopupDialog sdcardDialog = null;
	private ImageView coverArt;
	private ImageView badgeImage;
	private ImageView hdBadgeImage;
	private ImageView badgeImage2;
	private TextView descriptionText;
	private LinearLayout headerLayout;
	private LinearLayout downloadLayout;
	private long productRequestId;
	private boolean active;
	private int pendingIndex;
	private long archiveRequestId;
	private Menu optionsMenu;
	private ContentProviderHelper contentRequester;
	private DownloadHelper downloadManager;
	private MyMediaDatabase purchaseManager;
	private CommonStructure.ProductInfo productInfo;
	private LinearLayout contentLayout;
	private LinearLayout loadingLayout;
	private int productId = 0;
	private boolean forceRefresh = false;
	private int detailState = -1;
	private RequestType pendingRequest = RequestType.Not_Request;
	private String currentCommand = null;
	private String lastSelectedQuality = null;
	private ArrayList archiveInfoList = new ArrayList<>();
	private boolean menuReady = false;

	/**
	 * Only message 1 acts. It records purchase type "02" and then requests a download.
	 */
	public final Handler purchasedHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				mergePurchaseType("02");
				requestDownload(false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Same as purchasedHandler, but it records purchase type "01" instead of "02".
	 */
	public final Handler refreshHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				mergePurchaseType("01");
				requestDownload(false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Ignores every message.
	 */
	public final Handler idleHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			default:
				return;
			}
		}
	};

	/**
	 * Only message 1 acts, by opening a fixed web page in an external viewer.
	 */
	public final Handler webHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
				break;

			default:
				break;
			}
		}
	};

	private enum RequestType
	{
		Not_Request,
		Request_Download,
		Request_My_Page,
		Request_Settings,
		Request_My_Media,
		Request_Load_Product_Info,
		Request_PurchaseFlowBuy,
		Request_PurchaseFlowRent
	}

	private BroadcastReceiver responseReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}

			String action = intent.getAction();
			CharSequence strMessage = null;
			Handler handler = null;
			// Stays -1 unless a branch below sets an error message; showMessage is called with it
			// on every RESPONSE broadcast.
			int messageId = -1;

			if (action == null)
			{
				return;
			}

			if (action.equals("com.samsung.videohub.contentProvider.RESPONSE"))
			{
				Bundle extras = intent.getExtras();
				if (extras == null)
				{
					return;
				}

				// Parsed before the success flag is checked, because the request-id branches below
				// need the message.
				RequestMessage message = contentRequester.parseResponse(extras);
				if (!extras.getBoolean("response_msg"))
				{
					int errCode = extras.getInt("error_code");
					String errMessage = extras.getString("error_msg");

					ConnectionHandler.showErrorToast(TvStoreEpisode.this, forceRefresh, active, errCode, errMessage,
							dispatchHandler);

					// Only hides the loading view while no product has loaded yet; once active is
					// true, a failed refresh leaves the current content in place.
					if (!active)
					{
						hideView(loadingLayout, contentLayout);
					}
				}
				else if (contentRequester.isResponseFor(message, productRequestId))
				{
					try
					{
						productInfo = (CommonStructure.ProductInfo) ResultCache.takeResult(productRequestId);
						if (productInfo != null)
						{
							if (productInfo.resultCode == 0)
							{
								// Computed before handlePendingPurchase and before the dialogs
								// below, which all switch on detailState.
								detailState = CommonUtils.getFormatState(productInfo.productDetail.formats);

								handlePendingPurchase();

								if (pendingRequest == RequestType.Request_Download)
								{
									// With no order id, a pending download does nothing here.
									if (productInfo.purchaseInfo.orderId != 0)
									{
										if (productInfo.purchaseInfo.purchaseType.equals("03")
												|| productInfo.purchaseInfo.purchaseType.equals("04"))
										{
											// Types "03" and "04" are stored under attribute "02".
											// The product info is only rewritten when no "02"
											// record exists yet.
											if (!purchaseManager.hasProductAttr(productInfo.productDetail.productId, "02"))
											{
												CommonUtils.updateProductInfo(TvStoreEpisode.this, productInfo);
											}

											mergePurchaseType("02");
											requestDownload(false);
										}
										else
										{
											if (!purchaseManager.hasProductAttr(productInfo.productDetail.productId, "01"))
											{
												// When no "01" record exists, any "02" record for
												// the product is deleted first, then the product
												// info is written again.
												purchaseManager.deleteItem(productInfo.productDetail.productId, "02");
												CommonUtils.updateProductInfo(TvStoreEpisode.this, productInfo);
											}

											// Asks for a quality only the first time; a remembered
											// choice is reused without prompting.
											if (lastSelectedQuality == null)
											{
												PopupDialog.showSelectQuality(TvStoreEpisode.this,
														productInfo.purchaseInfo.purchaseType,
														productInfo.productDetail.formats, qualityHandler);
											}
											else
											{
												currentCommand = lastSelectedQuality;
												mergePurchaseType(currentCommand);
												requestDownload(false);
											}
										}
									}
								}
								else
								{
									refreshDownloadState();

									// With no order id, the buy or rent flow goes straight to
									// playback.
									if (productInfo.purchaseInfo.orderId == 0)
									{
										if (pendingRequest == RequestType.Request_PurchaseFlowBuy)
										{
											playPrimaryEpisode();
										}
										else if (pendingRequest == RequestType.Request_PurchaseFlowRent)
										{
											playSecondaryEpisode();
										}
									}
									else
									{
										if (downloadManager == null)
										{
											// Created on first need and kept for later responses.
											downloadManager = DownloadHelper.initialize(TvStoreEpisode.this);
										}

										if (productInfo.purchaseInfo.purchaseType.equals("03"))
										{
											if (!purchaseManager.hasProductAttr(productInfo.productDetail.productId, "02"))
											{
												CommonUtils.updateProductInfo(TvStoreEpisode.this, productInfo);
											}
										}
										else if (productInfo.purchaseInfo.purchaseType.equals("01"))
										{
											if (!purchaseManager.hasProductAttr(productInfo.productDetail.productId, "01"))
											{
												purchaseManager.deleteItem(productInfo.productDetail.productId, "02");
												CommonUtils.updateProductInfo(TvStoreEpisode.this, productInfo);
											}
										}

										if (pendingRequest == RequestType.Request_PurchaseFlowBuy)
										{
											if (productInfo.purchaseInfo.purchaseType.equals("01"))
											{
												String qualityCmd = null;
												String message1 = null;
												String message2 = null;
												Handler localHdlr1 = null;
												Handler localHdlr2 = null;
												// States 1 and 2 use command "01" with
												// downloadHandler and refreshHandler; state 3 uses
												// "02" with downloadedHandler and purchasedHandler.
												switch (detailState)
												{
												case 1:
													qualityCmd = "01";
													message1 = getString(R.string.hd_already_downloaded);
													message2 = getString(R.string.hd_already_purchased);
													localHdlr1 = downloadHandler;
													localHdlr2 = refreshHandler;
													break;

												case 2:
													qualityCmd = "01";
													message1 = getString(R.string.item_already_downloaded);
													message2 = getString(R.string.item_already_purchased);
													localHdlr1 = downloadHandler;
													localHdlr2 = refreshHandler;
													break;

												case 3:
													qualityCmd = "02";
													message1 = getString(R.string.item_already_downloaded);
													message2 = getString(R.string.item_already_purchased);
													localHdlr1 = downloadedHandler;
													localHdlr2 = purchasedHandler;
													break;
												}

												long currentSize = CommonUtils.getContentFileSize(
														TvStoreEpisode.this,
														productInfo.productDetail.productId,
														productInfo.productDetail.productCode, qualityCmd);
												long totalSize = CommonUtils.getFormatSize(
														productInfo.productDetail.formats, qualityCmd);

												// A partial local file shows the "already purchased"
												// prompt, and its handler resumes the download.
												// Example: 300 of 700 bytes on disk gives the
												// purchased prompt; 700 of 700 gives the downloaded
												// one.
												if (currentSize < totalSize)
												{
													PopupDialog.showConfirmMessage(TvStoreEpisode.this,
															getText(R.string.app_name_videohub),
															message2, localHdlr2);
												}
												else
												{
													PopupDialog.showConfirmMessage(TvStoreEpisode.this,
															getText(R.string.app_name_videohub),
															message1, localHdlr1);
												}
											}
											else if (productInfo.purchaseInfo.purchaseType.equals("03"))
											{
												// For type "03", only states 1 and 3 show a prompt;
												// any other state shows nothing.
												if (detailState == 1)
												{
													PopupDialog.showConfirmMessage(
															TvStoreEpisode.this,
															getText(R.string.app_name_videohub),
															getText(R.string.sd_already_purchased_but),
															purchaseCheckHandler);
												}
												else if (detailState == 3)
												{
													long currentSize = CommonUtils.getContentFileSize(
															TvStoreEpisode.this,
															productInfo.productDetail.productId,
															productInfo.productDetail.productCode,
															"02");
													long totalSize = CommonUtils.getFormatSize(
															productInfo.productDetail.formats,
															"02");

													if (currentSize < totalSize)
													{
														PopupDialog.showConfirmMessage(
																TvStoreEpisode.this,
																getText(R.string.app_name_videohub),
																getText(R.string.item_already_purchased),
																purchasedHandler);
													}
													else
													{
														PopupDialog.showConfirmMessage(
																TvStoreEpisode.this,
																getText(R.string.app_name_videohub),
																getText(R.string.item_already_downloaded),
																downloadedHandler);
													}
												}
											}
											else
											{
												playPrimaryEpisode();
											}
										}
										else if (pendingRequest == RequestType.Request_PurchaseFlowRent)
										{
											// Renting accepts types "01" and "02" here, where
											// buying accepts only "01". Likewise "03" and "04"
											// below, where buying accepts only "03".
											if (productInfo.purchaseInfo.purchaseType.equals("01")
													|| productInfo.purchaseInfo.purchaseType.equals("02"))
											{
												String qualityCmd = null;
												String message1 = null;
												String message2 = null;
												Handler localHdlr1 = null;
												Handler localHdlr2 = null;
												switch (detailState)
												{
												case 1:
													qualityCmd = "01";
													message1 = getString(R.string.hd_already_downloaded);
													message2 = getString(R.string.hd_already_purchased);
													localHdlr1 = downloadHandler;
													localHdlr2 = refreshHandler;
													break;

												case 2:
													qualityCmd = "01";
													message1 = getString(R.string.item_already_downloaded);
													message2 = getString(R.string.item_already_purchased);
													localHdlr1 = downloadHandler;
													localHdlr2 = refreshHandler;
													break;

												case 3:
													qualityCmd = "02";
													message1 = getString(R.string.item_already_downloaded);
													message2 = getString(R.string.item_already_purchased);
													localHdlr1 = downloadedHandler;
													localHdlr2 = purchasedHandler;
													break;
												}

												long currentSize = CommonUtils.getContentFileSize(
														TvStoreEpisode.this,
														productInfo.productDetail.productId,
														productInfo.productDetail.productCode, qualityCmd);
												long totalSize = CommonUtils.getFormatSize(
														productInfo.productDetail.formats, qualityCmd);

												if (currentSize < totalSize)
												{
													PopupDialog.showConfirmMessage(TvStoreEpisode.this,
															getText(R.string.app_name_videohub),
															message2, localHdlr2);
												}
												else
												{
													PopupDialog.showConfirmMessage(TvStoreEpisode.this,
															getText(R.string.app_name_videohub),
															message1, localHdlr1);
												}
											}
											else if (productInfo.purchaseInfo.purchaseType.equals("03")
													|| productInfo.purchaseInfo.purchaseType.equals("04"))
											{
												if (detailState == 1)
												{
													PopupDialog.showConfirmMessage(
															TvStoreEpisode.this,
															getText(R.string.app_name_videohub),
															getText(R.string.sd_already_purchased_but),
															purchaseCheckHandler);
												}
												else if (detailState == 3)
												{
													long currentSize = CommonUtils.getContentFileSize(
															TvStoreEpisode.this,
															productInfo.productDetail.productId,
															productInfo.productDetail.productCode,
															"02");
													long totalSize = CommonUtils.getFormatSize(
															productInfo.productDetail.formats,
															"02");

													if (currentSize < totalSize)
													{
														PopupDialog.showConfirmMessage(
																TvStoreEpisode.this,
																getText(R.string.app_name_videohub),
																getText(R.string.item_already_purchased),
																purchasedHandler);
													}
													else
													{
														PopupDialog.showConfirmMessage(
																TvStoreEpisode.this,
																getText(R.string.app_name_videohub),
																getText(R.string.item_already_downloaded),
																downloadedHandler);
													}
												}
											}
											else
											{
												playSecondaryEpisode();
											}
										}
									}
								}

								// Set only after a successful load. The image-update branch
								// depends on it, because productInfo is only valid once this is
								// true.
								active = true;
								// Cleared so that a later refresh response does not repeat the
								// buy, rent or download step.
								pendingRequest = RequestType.Not_Request;

								if (!menuReady && optionsMenu != null)
								{
									menuReady = true;
								}

								// Applied before the views are bound from the new product detail.
								if (pendingIndex >= 0)
								{
									applyPendingIndex();
								}
								bindProduct(productInfo.productDetail);
								updatePurchaseInfo();
								updateLicenseText();
								updateDownloadUi();
								hideView(loadingLayout, contentLayout);
							}
							else if (productInfo.resultCode == 5029)
							{
								// Access denied: the loading view is left as it is and no message
								// is queued.
								PopupDialog.showAccessDenied(TvStoreEpisode.this, productInfo.resultMessage, exitHandler);
							}
							else if (productInfo.resultCode == 5010)
							{
								hideView(loadingLayout, contentLayout);
								messageId = 10;
								strMessage = CommonUtils.getErrorMessageOrDefault(context, productInfo.resultMessage,
										productInfo.resultCode);
								handler = closeDetailHandler;
								// The activity is finished straight away. The queued message still
								// goes to showMessage below, with closeDetailHandler.
								finish();
							}
							else
							{
								hideView(loadingLayout, contentLayout);
								messageId = 10;
								strMessage = CommonUtils.getErrorMessageOrDefault(context, productInfo.resultMessage,
										productInfo.resultCode);
								handler = closeDetailHandler;
							}
						}
						else
						{
							messageId = 10;
							strMessage = getText(R.string.could_not_find_server_videohub);
							handler = backHandler;
							hideView(loadingLayout, contentLayout);
						}
					}
					catch (ClassCastException e)
					{
						// Unexpected result type: request the product info again.
						Bundle bundle = new Bundle();
						// A new id replaces productRequestId, so only the response to this retry
						// will match the branch above.
						bundle.putInt("product_id", productId);
						productRequestId = contentRequester.request(305, bundle);
					}
				}
				else if (contentRequester.isResponseFor(message, archiveRequestId))
				{
					try
					{
						CommonStructure.Category category = (CommonStructure.Category) ResultCache
								.takeResult(message.requestId);
						if (category != null)
						{
							if (category.resultCode == 0)
							{
								restoreItem();
							}
							else
							{
								messageId = 10;
								strMessage = CommonUtils.getErrorMessageOrDefault(context, category.resultMessage,
										category.resultCode);
								handler = closeDetailHandler;
							}
						}
						else
						{
							messageId = 10;
							strMessage = getText(R.string.could_not_find_server_videohub);
							handler = backHandler;
						}
						// Runs whether the archive result succeeded or not, but not when the cast
						// fails and the request is retried.
						hideView(loadingLayout, contentLayout);
					}
					catch (ClassCastException exception)
					{
						// Unexpected result type: request the archive again.
						Bundle bundle = new Bundle();
						// Retries with the same archive list and command "02"; the new id replaces
						// archiveRequestId.
						bundle.putParcelableArrayList("archive_info", archiveInfoList);
						bundle.putString("archive_cmd", "02");
						archiveRequestId = contentRequester.request(510, bundle);
					}
				}

				showMessage(messageId, strMessage, handler);
			}
			else if (action.equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED"))
			{
				// Skipped until a product has loaded, since productInfo may still be null.
				if (active)
				{
					CommonUtils.loadImageOrPlaceholder(coverArt, productInfo.productDetail.imageUrl, 2);
					// The second badge is shown only when an image was loaded for it.
					if (CommonUtils.loadImageOrPlaceholder(badgeImage2, productInfo.productDetail.badgeUrl, 8))
					{
						badgeImage2.setVisibility(View.VISIBLE);
					}
					else
					{
						badgeImage2.setVisibility(View.GONE);
					}
				}
			}
			else if (action.equals("dismiss_insert_sdcard_dialog")
					|| action.equals("dismiss_only_insert_sdcard_dialog"))
			{
				if (sdcardDialog != null)
				{
					sdcardDialog.dismiss();
					// Cleared so that a repeated dismiss broadcast does nothing.
					sdcardDialog = null;
				}
			}
			else if (NetworkUtil.getScreenLayoutCode(TvStoreEpisode.this) == 0
					&& action.equals("create_insert_sdcard_dialog"))
			{
				sdcardDialog = PopupDialog.showSdCardInserted(TvStoreEpisode.this);
			}
		}
	};
}
