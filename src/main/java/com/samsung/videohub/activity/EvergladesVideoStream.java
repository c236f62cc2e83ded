/*
 * Opens a library product for playback or download. It reads the product id, quality and play type
 * from the intent extras and finishes at once if any is missing or invalid. Otherwise the library
 * entry must exist, match the requested quality and pass the DRM licence check, and for pricing
 * types "02" and "04" it must not be expired; any failure broadcasts through isStagingServer and
 * finishes. Play type 2 queues a download through the download client, play type 1 hands off to
 * PlaybackLauncher, and the activity then finishes.
 */
package com.samsung.videohub.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.playback.PlaybackLauncher;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;

public class EvergladesVideoStream extends VideoBaseActivity
{
    int productId;
    /**
     * Id returned by addDownload in startDownload; 0 until a download is queued.
     */
    long downloadId = 0;
    String productQuality;
    /**
     * Extra "video_play_type_code", 1 (play) when absent; 2 queues a download and 0 is rejected.
     */
    int videoPlayTypeCode = 1;

    EgProgressDialog progressDialog = null;
    CommonStructure.ProductEntry myMediaList;
    CommonStructure.ProductInfo productInfo;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
		Intent sendIntent = getIntent();

		if(sendIntent == null)
		{
			finish();
		}
		else
		{
			Bundle sendExtra = sendIntent.getExtras();

			if(sendExtra == null)
			{
				finish();
			}
			else
			{
				// Stays -1 when the id extra is missing, empty or not numeric, which fails the
				// check below.
				productId = -1;
				String productIdStr = sendExtra.getString("product_id");
				productQuality = sendExtra.getString("product_quality");
                videoPlayTypeCode = sendExtra.getInt("video_play_type_code", 1);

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

				if(productId == -1 || productQuality == null || videoPlayTypeCode == 0)
				{
					finish();
				}
				else
				{
				    mediaStoreHelper = LibraryDatabase.getInstance(EvergladesVideoStream.this);
				    myMediaList = mediaStoreHelper.getLibraryItem(EvergladesVideoStream.this, productId);

				    CommonUtil.logInfo("EGVideoAPP", "EvergladesVideoStream mMyMediaList = " + myMediaList);

				    if(myMediaList == null)
				    {
				        isStagingServer();
				        finish();
				    }
				    else
				    {
					    // The requested quality must equal the entry's video attribute code; a
					    // different one is handled like a missing entry.
					    if(productQuality.equals(myMediaList.videoAttrTypeCode) != true)
					    {
					        isStagingServer();
					        finish();
				        }
				        else
				        {
                            // 0 and 5 are the valid licence statuses (with and without a start time).
                            int licenseStatus = DrmManager.checkLicense(mediaStoreHelper.getDataPath(myMediaList.productId), myMediaList.productId, false);
                            if(licenseStatus != 0 && licenseStatus != 5)
                            {
                                isStagingServer();
                                finish();
                            }
                            else
                            {
                                // Only pricing types "02" and "04" are checked for expiry, first
                                // by file status, then by due date.
                                if(myMediaList.pricingTypeCode.equals("02") || myMediaList.pricingTypeCode.equals("04"))
                                {
                                    if(myMediaList.fileStatus.equals("Expired"))
                                    {
                                        isStagingServer();
                                        finish();
                                        return;
                                    }
                                    else if(CommonUtil.isExpired(EvergladesVideoStream.this, myMediaList.dueDate) == true)
                                    {
                                        // License expired
                                        isStagingServer();
                                        finish();
                                        return;
                                    }
                                }

                                productInfo = new CommonStructure.ProductInfo(myMediaList);

                                if(videoPlayTypeCode == 2)
                                {
                                    // hubState 4 toasts the not-supported-country message and
                                    // finishes before any download client is fetched.
                                    if (hubState == 4)
                                    {
                                        // Not supported country
                                        PopupDialog.showToast(EvergladesVideoStream.this, getString(R.string.not_supported_country), 1);
                                        finish();
                                        return;
                                    }

                                    downloadClient = DownloadServiceClient.getInstance(EvergladesVideoStream.this);

                                    // Without a content provider connection no download is queued,
                                    // and the activity still finishes below.
                                    if (ContentProviderHelper.isConnected() == true) {
                                        startDownload();
                                    }

                                } else if (videoPlayTypeCode == 1) {
                                    PlaybackLauncher.play(EvergladesVideoStream.this, productId, productQuality, myMediaList.productTitle, myMediaList.episodeTitle, myMediaList.resumePosition, 0, mediaStoreHelper.getDataPath(productId), myMediaList.thumbnailUrl, myMediaList.orderId, false);

                                    // For quality "00" whose library row has the HEVC flag "Y",
                                    // the HEVC full-HD play action is also broadcast.
                                    if ("00".equals(productQuality)
                                            && "Y".equals(LibraryDatabase.getInstance(EvergladesVideoStream.this).getHevcFlag(productId, "00"))) {
                                        Intent mIntent = new Intent("com.samsung.videohub.ACTION_HEVC_FHD_CONTENTS_PLAY");
                                        sendBroadcast(mIntent);
                                    }
                                }
                                // Once the checks pass, both play types and any other code finish
                                // here.
                                finish();
                            }
                        }
				    }
				}
			}
		}
	} // End of onCreate()

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    /**
     * Broadcasts the recent-data-removed action with from_where 1118; onCreate calls it before
     * each finish on a rejected entry.
     */
    public void isStagingServer()
    {
    	Intent intent = new Intent("com.sec.everglades.action.RECENT_DATA_REMOVED");
    	intent.putExtra("from_where", 1118);
    	sendBroadcast(intent);
    }
    
    /**
     * Queues productInfo at productQuality using the format group for that quality; productInfo
     * and downloadClient must already be set, as onCreate does on the play type 2 path.
     */
    public void startDownload()
    {
        int playType = CommonUtil.getFormatGroup(productQuality, productInfo.product.formatList);
        DownloadInfo downloadInfo = new DownloadInfo(EvergladesVideoStream.this, productInfo, productQuality, playType);
        downloadId = downloadClient.addDownload(downloadInfo, false);
    }

	/**
	 * Shows at most one non-cancelable loading dialog. On key release, Back dismisses it and
	 * finishes, and Menu is consumed; canceled key events are consumed too.
	 */
	@Override
	public void loadData(boolean isTextUpdate, boolean isEgLoading)
	{
		if(progressDialog == null)
        {
            progressDialog = new EgProgressDialog(EvergladesVideoStream.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.sv_loading));
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.isCanceled())
                        return true;

                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                            dialog.dismiss();
                            dialog.cancel();
                            finish();
                        }

                        if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                            return true;
                        }
                    }
                    
                    return false;
                }
            });
            progressDialog.show();
        }                
	}

	/**
	 * hide is only logged; if dismissing throws, the error is ignored and the field keeps the
	 * dialog.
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
			{}
		}
	}

	@Override
	public void refreshView(int flag)
	{
		
	}

	/**
	 * Sign-in status 2 queues the download; other statuses are ignored.
	 */
	@Override
	public void handleSignInFlow(int signInStatus)
	{
		if(signInStatus == 2)
        {
        	startDownload();
        }
	}

	@Override
	public void showMessage(int mode, String data)
	{
		
	}

	/**
	 * Every state reason is acknowledged with 1 and otherwise ignored.
	 */
	@Override
	public int notifyState(int nStateReason, Object info)
	{
		return 1;
	}

    @Override
    public void onConnectivityChanged() {
    }
}
