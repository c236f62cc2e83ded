/*
 * Handles a download request passed in by intent. It reads the action, product id, video attribute
 * code and download type from the extras, and rejects missing or malformed values with a toast and
 * finish. It then either calls requestStoreData first or goes straight to requestDownload.
 * requestDownload loads the product from the library database, resolves the download type from the
 * product's format list, and acts by action: 0 queues a new download, and 1 and 2 send commands 1
 * and 2 to the download service client. Storage dialogs report back through the Handler fields,
 * and sign-in and state results come back through onActivityResult, handleSignInFlow and
 * notifyState. Each of these either re-enters requestDownload or finishes the activity.
 */
package com.samsung.videohub.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.samsung.videohub.R;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;

public class EvergladesVideoDownload extends VideoBaseActivity
{
    /**
     * Holds the most recently created activity and is cleared in onDestroy. getInstance
     * returns it, or null when none is alive.
     */
    private static EvergladesVideoDownload instance = null;

    /**
     * Cached "tv_show_yn" and "movie_yn" values read in onCreate; sendRefreshBroadcasts compares
     * fresh cache values against them to decide whether to broadcast a main-screen refresh.
     */
    String tvShowYn;
    String movieYn;

    /**
     * Starts from the "download_type" extra (-1 when absent) and is overwritten in requestDownload
     * by the tier or group computed from the product's format list.
     */
    int downloadType;
    int productId;
    /**
     * Extra "download_action": 0 queues a new download, 1 and 2 send update commands; -1 means the
     * extra was missing and the request is rejected.
     */
    int downloadAction;
    String videoAttrType;
    /**
     * Loading dialog created by loadData and released by setLoading; null means none is tracked,
     * which keeps loadData from creating a second one.
     */
    EgProgressDialog progressDialog = null;
    private Intent pendingIntent = null;


	public static EvergladesVideoDownload getInstance() {
		return instance;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before any early finish, so getInstance returns this activity from here until
        // onDestroy clears it.
        instance = this;

        Intent sendIntent = getIntent();

        CommonUtil.logInfo("EGVideoAPP", "EvergladesVideoDownload isNetworkAvailableForBrowsering = " + CommonUtil.isNetworkConnected(EvergladesVideoDownload.this));

        if(sendIntent == null)
        {
            CommonUtil.logInfo("EGVideoAPP", "EvergladesVideoDownload Intent = null");

            PopupDialog.showToast(EvergladesVideoDownload.this, getString(R.string.expired), 1);

            finish();
        }
        else
        {
            Bundle sendExtra = sendIntent.getExtras();

            if(sendExtra == null)
            {
                CommonUtil.logInfo("EGVideoAPP", "EvergladesVideoDownload Bundle = null");

                PopupDialog.showToast(EvergladesVideoDownload.this, getString(R.string.expired), 1);

                finish();
            }
            else
            {
                downloadAction = sendExtra.getInt("download_action", -1);

                // Only action 0 is rejected when offline; actions 1 and 2 continue here without a
                // network check.
                if(CommonUtil.isNetworkConnected(EvergladesVideoDownload.this) == false && downloadAction == 0)
                {
                	PopupDialog.showToast(EvergladesVideoDownload.this, getString(R.string.network_not_available), 1);
                	finish();
                	return;
                }
                
                String productIdStr = sendExtra.getString("downloading_product_id");
                videoAttrType = sendExtra.getString("downloading_video_attr_type_code");
                downloadType = sendExtra.getInt("download_type", -1);
                // -1 marks no valid id; it stays -1 when the extra is absent, empty or not a
                // decimal integer, e.g. "12a" logs an error and leaves -1.
                productId = -1;

                if(productIdStr != null && productIdStr.length() > 0)
                {
                    try
                    {
                        productId = Integer.valueOf(productIdStr);
                    }
                    catch (NumberFormatException ne)
                    {
                        CommonUtil.logError("EGVideoAPP", "productId is not number format");
                    }
                }

                CommonUtil.logInfo("EGVideoAPP", "EvergladesVideoDownload mEgToHub = " + intentState + ", mState = " + downloadAction);
                CommonUtil.logInfo("EGVideoAPP", "EvergladesVideoDownload mProductId = " + productId + ", mVideoAttrType = " + videoAttrType + ", mPlayType = " + downloadType);

                // Any of the three required values missing ends the activity with the same expired
                // toast as a missing intent or bundle.
                if(downloadAction == -1 || productId == -1 || videoAttrType == null)
				{
					PopupDialog.showToast(EvergladesVideoDownload.this, getString(R.string.expired), 1);
					finish();
				}
				else
				{
					// The library helper must be set before requestDownload, which reads the
					// product entry through it.
					mediaStoreHelper = LibraryDatabase.getInstance(EvergladesVideoDownload.this);
					
					tvShowYn = CommonUtil.loadCacheValue(EvergladesVideoDownload.this, "tv_show_yn");
					movieYn = CommonUtil.loadCacheValue(EvergladesVideoDownload.this, "movie_yn");
					
					// With intentState 3 or 0, a new download first goes through requestStoreData;
					// in this file requestDownload is then reached from handleSignInFlow,
					// onActivityResult or notifyState reason 7. Every other case gets the download
					// client now and acts immediately.
					if((intentState == 3 || intentState == 0) && (downloadAction == 0))
					{
						requestStoreData();
					}
					else
					{
						downloadClient = DownloadServiceClient.getInstance(EvergladesVideoDownload.this);
						requestDownload(downloadAction);
					}
				}
            }
        }
    } // End of onCreate()

    /**
     * Builds one DownloadInfo from the library entry and the resolved download type, then
     * dispatches on itemAction; a missing entry logs an error and finishes, and an action other
     * than 0, 1 or 2 does nothing.
     */
    private void requestDownload(int itemAction)
    {
        CommonStructure.ProductEntry myMediaList = mediaStoreHelper.getLibraryItem(EvergladesVideoDownload.this, productId);

        if(myMediaList != null)
        {
            // Only a download_type of 2 maps through getFormatGroup; any other value, including
            // the -1 default, maps through getFormatTier, so the first and last branches give the
            // same result.
            if(downloadType < 0)
            {
                downloadType = CommonUtil.getFormatTier(videoAttrType, myMediaList.formatList);
            }
            else if(downloadType == 2)
            {
                downloadType = CommonUtil.getFormatGroup(videoAttrType, myMediaList.formatList);
            }
            else
            {
                downloadType = CommonUtil.getFormatTier(videoAttrType, myMediaList.formatList);
            }

			DownloadInfo downloadInfo = new DownloadInfo(EvergladesVideoDownload.this, myMediaList, videoAttrType, downloadType);

            switch(itemAction)
			{
				case 0:
				{
					if(CommonUtil.isNetworkConnected(EvergladesVideoDownload.this))
					{
						if(CommonUtil.canDownloadOverNetwork(EvergladesVideoDownload.this))
						{
							// Types 2 and 4 are queued at once, skipping the analytics event, the
							// storage preference and the space checks below.
							if(downloadType == 2 || downloadType == 4)
							{
								downloadClient.addDownload(downloadInfo, false);
								finish();

								return;
							}

							AnalyticsLogger.logEvent(EvergladesVideoDownload.this, "download");
	
							String downloadPlacePref = CommonUtil.loadCacheValue(EvergladesVideoDownload.this, "download_storage");
	
							// A saved preference of "1" (second storage) falls back to "0" and is
							// written back when only one storage exists, so the checks below use
							// internal storage.
							if(downloadPlacePref.equals("1") && !CommonUtil.hasMultipleStorages())
							{
								downloadPlacePref = "0";
								CommonUtil.saveCacheValue(EvergladesVideoDownload.this, "download_storage", "0");
							}
	
							DownloadInfo storedItem = null;
							DownloadInfo postingItem = null;
							// A non-null result means this product already has a download that is
							// replaced or cleared before the new one is queued.
							postingItem = CommonUtil.getPostingDownload(EvergladesVideoDownload.this, downloadClient, downloadInfo);
	
							if(postingItem != null)
							{
								storedItem = downloadClient.getCurrentInfo();
	
								// Same product but a different video attribute code: the stored
								// download gets command 2 and nothing is deleted. Otherwise the
								// product's content folders on both storages are removed, an
								// active download gets command 2 with its recorded quality code,
								// the item is marked downloadable and observers of the base
								// content URI are notified.
								if(storedItem != null && storedItem.productId == downloadInfo.productId && !storedItem.videoAttrTypeCode.equals(downloadInfo.videoAttrTypeCode))
								{
									downloadClient.updateDownload(storedItem, 2);
								}
								else
								{
									String internalPath = CommonUtil.getStoragePath(0);

									if(internalPath != null)
									{
										// The folder is storage root + app folder name +
										// "contents/" + product id, so for product 42 the path
										// ends in "contents/42".
										String savePath = internalPath + CommonUtil.getAppFolderName() + "contents/" + downloadInfo.productId;
										CommonUtil.deleteDirectory(savePath, EvergladesVideoDownload.this, downloadInfo.productId);
									}
	
									if(CommonUtil.hasMultipleStorages() && CommonUtil.getStoragePath(1) != null)
									{
										String savePath = CommonUtil.getStoragePath(1) + CommonUtil.getAppFolderName() + "contents/" + downloadInfo.productId;
										CommonUtil.deleteDirectory(savePath, EvergladesVideoDownload.this, downloadInfo.productId);
									}
	
									if(downloadClient.isDownloading(downloadInfo.productId) == true)
									{
										String recordedPath = downloadClient.getQualityCode(downloadInfo.productId);
										DownloadInfo recordItem = new DownloadInfo(downloadInfo.productId, downloadInfo.productName, recordedPath, downloadInfo.streamingType);
										downloadClient.updateDownload(recordItem, 2);
									}
	
									CommonUtil.markDownloadable(getBaseContext(), mediaStoreHelper, downloadInfo.productId);
									getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
								}
							}
	
							// A non-null estimate means the chosen storage is short of space; the
							// dialog passes the choice to spaceHandler, and break leaves the
							// switch without queuing or finishing.
							if(downloadPlacePref.equals("0"))
							{
								CommonStructure.TimedValue estimateResult = CommonUtil.getStorageInfo(downloadInfo, downloadPlacePref);
								if(estimateResult != null)
								{
	                                PopupDialog.showNotEnoughSpace(EvergladesVideoDownload.this, estimateResult, downloadInfo, spaceHandler);
	                                break;
								}
							}
							else
							{
								// The preference names the second storage but only one exists, so
								// the insert-card dialog reports back through downloadHandler.
								if(!CommonUtil.hasMultipleStorages())
								{
								    PopupDialog.showInsertSdCard(EvergladesVideoDownload.this, downloadInfo, downloadHandler);
                                    break;
								}

								CommonStructure.TimedValue estimateResult = CommonUtil.getStorageInfo(downloadInfo, downloadPlacePref);

								if(estimateResult != null)
								{
                                    // missingMegabytes fills the format placeholder of the
                                    // not-enough-space message; finishHandler closes the activity
                                    // once the alert reports back.
                                    PopupDialog.showAlert(EvergladesVideoDownload.this, getString(R.string.download_failed), String.format(getString(R.string.not_enough_space_sd_card), estimateResult.missingMegabytes), finishHandler);
									break;
								}
							}

							// Reached only when no check above stopped the request; the download
							// is queued and the activity closes.
							downloadClient.addDownload(downloadInfo, false);

							finish();
						}
						else
						{
                            String pref = CommonUtil.loadCacheValue(EvergladesVideoDownload.this, "download_network");
                            // A "download_network" value of "03", a missing value or any unknown
                            // value gives the all-mobile-network toast; only "02" gives the 3G
                            // toast.
                            if("03".equals(pref) || pref == null)
                            {
                                PopupDialog.showToast(EvergladesVideoDownload.this, getText(R.string.unable_to_download_via_all_mobile_network), 1);
                            }
                            else if("02".equals(pref))
                            {
								PopupDialog.showToast(EvergladesVideoDownload.this, getText(R.string.unable_to_download_via_3g_mobile_network), 1);
                            }
                            else
                            {
                                PopupDialog.showToast(EvergladesVideoDownload.this, getText(R.string.unable_to_download_via_all_mobile_network), 1);
                            }
                            finish();
						}
					}
					else
					{
						PopupDialog.showToast(EvergladesVideoDownload.this, getText(R.string.network_not_available), 0);
						finish();
					}
					break;
				}
				   case 1:
				   {
					   // Action 1 needs an existing download at an acceptable quality; the found
					   // code replaces the resolved one before command 1 is sent, and no match
					   // shows an alert instead.
					   String availableQuality = selectDownloadCode(EvergladesVideoDownload.this, downloadClient, productId, videoAttrType, 3);
					   if(availableQuality == null)
					   {
						   PopupDialog
								   .showAlert(EvergladesVideoDownload.this, getText(R.string.alert_attention), getText(R.string.can_not_control_download), finishHandler);
					   }
					   else
					   {
						   downloadInfo.videoAttrTypeCode = availableQuality;
						   downloadClient.updateDownload(downloadInfo, 1);
						   finish();
					   }
					   break;
				   }
				   case 2:
				   {
					   long downloadedSize = mediaStoreHelper.getCurrentDownloadSize(EvergladesVideoDownload.this, productId);

					   // A recorded downloaded size sends command 2 with the quality resolved above.
					   // With nothing downloaded yet, the quality is looked up among existing downloads, as
					   // in action 1.
					   if(downloadedSize != 0)
					   {
							downloadClient.updateDownload(downloadInfo, 2);
							finish();
					   }
					   else
					   {
						   String availableQuality = selectDownloadCode(EvergladesVideoDownload.this, downloadClient, productId, videoAttrType, 3);
						   if(availableQuality == null)
						   {
							   PopupDialog.showAlert(EvergladesVideoDownload.this, getText(R.string.alert_attention), getText(R.string.can_not_control_download), finishHandler);
							   break;
						   }
						   else
						   {
							   downloadInfo.videoAttrTypeCode = availableQuality;
							   downloadClient.updateDownload(downloadInfo, 2);
							   finish();
						   }
					   }
					   break;
				   }
			   }
        }
		else
		{
			CommonUtil.logError("EGVideoAPP", "requestDownloadHelper - myMediaList is null");
			finish();
		}
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
		instance = null;
    }
	
	/**
	 * Receives the insert-card dialog's answer with the DownloadInfo as obj; a null obj just
	 * finishes. what 0 saves internal storage as the preference without queuing. what 1 re-checks
	 * the second storage, then saves it and queues the download, or shows the space alert and
	 * returns without finishing so finishHandler closes later. Any other what only finishes.
	 */
	private final Handler downloadHandler = new Handler()
	{
	    public void handleMessage(Message theMessage)
	    {
	        DownloadInfo item = (DownloadInfo) theMessage.obj;

	        if(item == null)
	        {
	            finish();
	        }
	        else
	        {
	            switch (theMessage.what)
	            {
	                case 0:
	                {
	                    CommonUtil.saveCacheValue(EvergladesVideoDownload.this, "download_storage", "0");
	                    break;
	                }
	                case 1:
	                {
	                    if (!CommonUtil.hasMultipleStorages())
	                    {
	                        CommonUtil.saveCacheValue(EvergladesVideoDownload.this, "download_storage", "0");
	                        break;
	                    }

	                    CommonStructure.TimedValue estimateResult = CommonUtil.getStorageInfo(item, "1");

	                    if (estimateResult != null)
	                    {
	                        PopupDialog.showAlert(EvergladesVideoDownload.this, getString(R.string.download_failed), String.format(getString(R.string.not_enough_space_sd_card), estimateResult.missingMegabytes), finishHandler);
	                        return;
	                    }

	                    CommonUtil.saveCacheValue(EvergladesVideoDownload.this, "download_storage", "1");
	                    downloadClient.addDownload(item, false);
	                    break;
	                }
	            }

	            finish();
	        }
	    }
	};

	/**
	 * Receives the not-enough-space dialog's answer. Only what 1 tries the second storage: without
	 * one, the insert-card dialog takes over through downloadHandler; with one, the same space
	 * check and queuing as in downloadHandler run. Any other what, or a null obj, finishes without
	 * queuing.
	 */
	private final Handler spaceHandler = new Handler()
	{
	    public void handleMessage(Message theMessage)
	    {
	        DownloadInfo item = (DownloadInfo) theMessage.obj;

	        if(item == null)
	        {
	            finish();
	        }
	        else
	        {
	            switch (theMessage.what)
	            {
	                case 1:
	                {
	                    if (!CommonUtil.hasMultipleStorages())
	                    {
	                        PopupDialog.showInsertSdCard(EvergladesVideoDownload.this, item, downloadHandler);
	                        return;
	                    }

	                    CommonStructure.TimedValue estimateResult = CommonUtil.getStorageInfo(item, "1");

	                    if (estimateResult != null)
	                    {
	                        PopupDialog.showAlert(EvergladesVideoDownload.this, getString(R.string.download_failed), String.format(getString(R.string.not_enough_space_sd_card), estimateResult.missingMegabytes), finishHandler);
	                        return;
	                    }

	                    CommonUtil.saveCacheValue(EvergladesVideoDownload.this, "download_storage", "1");

	                    downloadClient.addDownload(item, false);

	                    finish();
	                    return;
	                }
	            }

	            finish();
	        }

	    }

	};

	/**
	 * Closes the activity for any message; passed to alerts so the activity ends when the alert
	 * reports back.
	 */
	private final Handler finishHandler = new Handler()
	{
	    public void handleMessage(Message msg)
	    {
	        finish();
	    }
	};

	/**
	 * Returns the quality code of an existing download for productId, or null; only type 3
	 * searches. "00" and "01" count as one family with "00" preferred, so a request for "01"
	 * returns "00" when both exist, while other codes match only themselves. A null client is
	 * replaced by the shared instance.
	 */
	public String selectDownloadCode(Context context, DownloadServiceClient downloadClient, int productId, String videoAttrCode, int type)
	{
	    String videoAttrType = null;

	    if(type == 3)
	    {
	        if (downloadClient == null)
	        {
	            downloadClient = DownloadServiceClient.getInstance(context);
	        }

	        if (videoAttrCode.equals("00") || videoAttrCode.equals("01"))
	        {
	            if (downloadClient.hasDownload(productId, "00") == true)
	            {
	                videoAttrType = "00";
	            }
	            else if (downloadClient.hasDownload(productId, "01") == true)
	            {
	                videoAttrType = "01";
	            }
	        }
	        else
	        {
	            if (downloadClient.hasDownload(productId, videoAttrCode) == true)
	            {
	                videoAttrType = videoAttrCode;
	            }
	        }
	    }

	    return videoAttrType;
	}
	
	/**
	 * Creates and shows a non-cancelable loading dialog only when none is tracked. On key release,
	 * Back dismisses it, toasts the failure and finishes, and Menu is consumed; a canceled key
	 * event is consumed too. A BadTokenException from show is logged and the dialog stays assigned
	 * until setLoading clears it.
	 */
	@Override
	public void loadData(boolean isTextUpdate, boolean isEgloading)
	{
		if(progressDialog == null)
        {
            progressDialog = new EgProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.sv_loading));
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if (event.isCanceled())
                        return true;

                    if (KeyEvent.ACTION_UP == event.getAction())
                    {
                        if (KeyEvent.KEYCODE_BACK == event.getKeyCode())
                        {
                            dialog.dismiss();
                            dialog.cancel();
                            PopupDialog.showToast(EvergladesVideoDownload.this, getString(R.string.download_failed), 1);
                            finish();
                        }

                        if (KeyEvent.KEYCODE_MENU == event.getKeyCode())
                        {
                            return true;
                        }
                    }
                    
                    return false;
                }
            });
            
            try
            {
            	progressDialog.show();
            }
            catch(WindowManager.BadTokenException e)
            {
            	CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
            }
        }
	}
	
	/**
	 * The hide flag is only logged; any tracked dialog is dismissed and the field cleared even
	 * when dismissing throws, so a later loadData can create a new one.
	 */
	@Override
	public void setLoading(boolean hide)
	{
		CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + hide);
		if (progressDialog != null)
		{
			try
			{
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			catch (Exception e)
			{
				CommonUtil.logError("EGVideoDEBUG", "setLoading dismiss failed : " + e);
				progressDialog = null;
			}
		}
	}

	@Override
	public void refreshView(int flag)
	{
		
	}
	
	/**
	 * Refresh broadcasts for changed cache flags go out first. Status 0 closes the loader, toasts
	 * the failure and finishes; status 2 closes the loader and runs the pending action; other
	 * statuses leave the activity as it is.
	 */
	@Override
	public void handleSignInFlow(int signInStatus)
	{
		sendRefreshBroadcasts();
		
		CommonUtil.logInfo("EGVideoDEBUG", "EvergladesVideoDownload abReceiverStoreData mEgToHub = " + intentState + ", state = " + signInStatus);
		
		if (signInStatus == 0)
		{
			setLoading(true);
			
			PopupDialog.showToast(EvergladesVideoDownload.this, getString(R.string.download_failed), 1);
			CommonUtil.logInfo("EGVideoSignIn", getString(R.string.failed_to_get_userid) + "EvergladesVideoDownload");
			finish();
		}
		else if(signInStatus == 2)
		{
			setLoading(true);
			requestDownload(downloadAction);
		}
	}

	@Override
	public void showMessage(int mode, String data)
	{
		CommonUtil.logInfo("EGVideoAPP", "EvergladesVideoDownload abExitEvergladesVideo");
		PopupDialog.showToast(EvergladesVideoDownload.this, getString(R.string.download_failed), 1);
		finish();
	}

	/**
	 * Compares each cached flag with the value held since onCreate or the previous call. A change
	 * to tv_show_yn broadcasts main_refresh 1 and a change to movie_yn broadcasts main_refresh 2,
	 * and both held values are then updated.
	 */
	private void sendRefreshBroadcasts()
	{
		String tempValue = CommonUtil.loadCacheValue(EvergladesVideoDownload.this, "tv_show_yn");
		
		if(tvShowYn.equals(tempValue) != true)
		{
			Intent updateBox = new Intent("com.samsung.videohub.ACTION_MAIN_SCREEN_REFRESH");
			updateBox.putExtra("main_refresh", 1);
			sendBroadcast(updateBox);
		}
		
		tvShowYn = tempValue;
		
		tempValue = CommonUtil.loadCacheValue(EvergladesVideoDownload.this, "movie_yn");
		
		if(movieYn.equals(tempValue) != true)
		{
			Intent updateBox = new Intent("com.samsung.videohub.ACTION_MAIN_SCREEN_REFRESH");
			updateBox.putExtra("main_refresh", 2);
			sendBroadcast(updateBox);
		}
		
		movieYn = tempValue;
	}
	
	/**
	 * Request 4 carries the sign-in result: 1 runs the pending action, 2 to 4 finish, and any
	 * other result does nothing. Every request then reaches the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data)
	{
		switch (requestCode)
		{
			case 4:
			{
				setLoading(false);
				
				switch(responseCode)
				{
				   case 1:
				   {
					   requestDownload(downloadAction);
					   break;
				   }
				   case 2:
				   case 3:
				   case 4:
				   {
					   CommonUtil.logError("EGVideoDEBUG", "EvergladesVideoDownload : Sign in Fail");
					   finish();
					   break;
				   }
				   default:
				   {
					   break;
				   }
				}
			}
			default:
			{
				break;
			}
		}
		
		super.onActivityResult(requestCode, responseCode, data);
	}

	/**
	 * Returns 0 only for reason 4 and 1 for all others. Reason 0 broadcasts the force-close
	 * action, and 1, 2 and 5 finish. Reason 6 shows the server-info alert, clears the stored
	 * server info and broadcasts main_refresh 4. Reason 7 shows the loader, sets intentState to 4
	 * and runs the pending action only when the content provider helper reports a connection.
	 */
	@Override
	public int notifyState(int nStateReason, Object info)
	{
		switch(nStateReason)
		{
			case 0:
			{
				Intent intent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
				sendBroadcast(intent);
				break;
			}
			case 1:
			{
				finish();
				break;
			}
			case 2:
			{
				finish();
				break;
			}
			case 4:
			{
				return 0;
			}
			case 5:
			{
				finish();
				break;
			}
			case 6:
			{
				setLoading(true);

				PopupDialog.showAlert(EvergladesVideoDownload.this, getText(R.string.alert_attention), getString(R.string.not_enough_server_info), finishHandler);

				CommonUtil.clearServerInfo(EvergladesVideoDownload.this);

				Intent updateBox = new Intent("com.samsung.videohub.ACTION_MAIN_SCREEN_REFRESH");
				updateBox.putExtra("main_refresh", 4);
				sendBroadcast(updateBox);

				break;
			}
			case 7:
			{
				loadData(false, false);
				
				intentState = 4;
				
				if(ContentProviderHelper.isConnected() == true)
				{
					requestDownload(downloadAction);
				}
				break;
			}
			default:
				break;
		}
		return 1;
	}

    /**
     * Connectivity changes are ignored here.
     */
    @Override
    public void onConnectivityChanged() {
    }
}
