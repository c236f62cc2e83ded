package com.samsung.videohub.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.util.NetworkUtil;

/**
 * Store detail screen for one product. It hosts the buy and rent entry points, play and download
 * controls per format code, and the handling of sign-in and purchase results. The stop buttons tie
 * FHD to code "21", HD to "01" and SD to "02".
 */
public class MovieStoreDetail extends MHActionBarActivity
{
	private static   MovieStoreDetail                                   instance                    = null;
	private          ImageView                                          thumbnailImage;
	private          ImageView                                          gradeImage;
	private          LinearLayout                                       buyLayout;
	private          LinearLayout                                       rentLayout;
	private          ImageView                                          backgroundImage;
	private          Button                                             homeButton;
	private          LinearLayout                                       runtimeRow;
	private          LinearLayout                                       sizeRow;
	private          LinearLayout                                       availabilityRow;
	private          LinearLayout                                       studioRow;
	private          long                                               fileSize21;
	private          RelativeLayout                                     hdPlayNowLayout;
	private          ImageView                                          hdPauseButton;
	private          ImageView                                          hdStopButton;
	private          Button                                             hdPlayNowButton;
	private          ImageView                                          hdDrmLockIcon;
	private          String                                             downloadId01;
	private          long                                               fileSize01;
	private          RelativeLayout                                     sdPlayNowLayout;
	private          LinearLayout                                       actorsRow;
	private          LinearLayout                                       directorsRow;
	private          LinearLayout                                       synopsisRow;
	private          TextView                                           runningTimeText;
	private          TextView                                           sizeText;
	private          TextView                                           availabilityText;
	private          TextView                                           studioText;
	private          TextView                                           actorsText;
	private          TextView                                           directorsText;
	private          TextView                                           synopsisText;
	private          RelativeLayout                                     fhdPlayNowLayout;
	private          ImageView                                          fhdPauseButton;
	private          ImageView                                          fhdStopButton;
	private          Button                                             fhdPlayNowButton;
	private          ImageView                                          fhdDrmLockIcon;
	private          String                                             downloadId21;
	private          int                                                purchaseType;
	private          int                                                pendingResultCode;
	private          CommonStructure.ProductPurchaseRequest             purchaseRequest;
	private          LinearLayout                                       headerContainer;
	private          ImageView                                          sdPauseButton;
	private          ImageView                                          sdStopButton;
	private          Button                                             sdPlayNowButton;
	private          ImageView                                          sdDrmLockIcon;
	private          String                                             downloadId02;
	private          long                                               fileSize02;
	private          ContentProviderHelper                              requestManager;
	private          DownloadHelper                                     downloadManager;
	private          MyMediaDatabase                                    licenseManager;
	private          CommonStructure.ProductInfo                        productInfo;
	private          int                                                productId;
	private          long                                               requestId;
	private          boolean                                            dataLoaded;
	private          LinearLayout                                       progressLayout;
	private          LinearLayout                                       detailLayout;
	/**
	 * License counts start at 1. They are overwritten only by refreshPurchaseState, and only when
	 * the matching file size is nonzero.
	 */
	private          int                                                licenseCount21              = 1;
	private          int                                                licenseCount01              = 1;
	private          int                                                licenseCount02              = 1;
	/**
	 * Records why the sign-in flow (request 3) was launched. It is reset to Not_Request when that
	 * request returns.
	 */
	private          RequestType                                        pendingRequest              = RequestType.Not_Request;
	private          String                                             purchaseCode                = null;
	private          String                                             downloadCode                = null;
	private          String                                             defaultDownloadCode         = null;
	/**
	 * When set, on layout code 1 the screen closes through the "close_detail_view" broadcast
	 * instead of finish().
	 */
	private          boolean                                            closeDetailOnExit           = false;

	/**
	 * Message 1 merges "01" into purchaseCode and starts a download with false. The sign-in path
	 * passes the same false; purchase results pass true.
	 */
	public final Handler downloadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					mergePurchaseCode("01");
					startDownload(false);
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
    
    /**
     * Request 3 returns from the sign-in flow that buy and rent launch when account info is
     * missing, with pendingRequest saying what to resume. Request 4 carries a purchase result in
     * the "products_purchase_info" extra. For request 7, result code 0 closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);

    	switch (requestCode)
    	{
    		case 3:
    			switch (resultCode)
    			{
    				// Result 1 resumes the deferred action. Result 2 closes the screen only when
    				// product info was never loaded, since there is nothing to show.
    				case 1:
    			    	if(pendingRequest == RequestType.Request_My_Media)
    			    	{
    			    		dataLoaded = false;
    			    		if(NetworkUtil.getScreenLayoutCode(this) == 1)
    			    		{
    			    			// On layout code 1 the detail closes before the next screen opens,
    			    			// either by the "close_detail_view" broadcast or by finishing
    			    			// itself. Other layouts keep it and switch the main tab instead.
    			    			if(closeDetailOnExit)
        			    			sendBroadcast(new Intent("close_detail_view"));
        			    		else
        			    			this.finish();
    			    			
    			    			ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_MEDIA, null);
    			    		}
    			    		else
								CommonUtils.openMainTab(this, Content.Section.MY_VIDEOS.ordinal());

    					}
        				else if(pendingRequest == RequestType.Request_My_Page)
        				{
        					if(NetworkUtil.getScreenLayoutCode(this) == 1)
        					{
        						if(closeDetailOnExit)
        							sendBroadcast(new Intent("close_detail_view"));
        						else
        							this.finish();
        					}
        				
        					ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_PAGE, null);
        				}
        				else if(pendingRequest == RequestType.Request_Settings)
        				{
        					dataLoaded = false;
        					if(NetworkUtil.getScreenLayoutCode(this) == 1)
        					{
        						if(closeDetailOnExit)
        							sendBroadcast(new Intent("close_detail_view"));
        						else
        							this.finish();
        					}
        					
        					ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.SETTINGS, null);
        				}
    					else if(pendingRequest == RequestType.Request_Load_Product_Info)
    					{
    						switchView(progressLayout, detailLayout);
    						
							Bundle bundle = new Bundle();
							bundle.putInt("product_id", productId);
							// Every successful sign-in that was waiting on product info sends the
							// product-info request (305) again for productId.
							requestId = requestManager.sendRequest(305, bundle);
    					}
    					else
    					{
    						// Request_PurchaseFlowBuy and Request_PurchaseFlowRent also land here.
    						// They only reload product info; startBuyFlow and startRentFlow are
    						// not called from this path.
    						switchView(progressLayout, null);
    						
    						Bundle bundle = new Bundle();
    						bundle.putInt("product_id", productId);
    						requestId = requestManager.sendRequest(305, bundle);
    					
    						if(pendingRequest == RequestType.Request_Download)
    	    				{
    							// productInfo must be non-null here. Request_Download is only set
    							// in the request 4 branch after productInfo was checked. With no
    							// default code the user picks a format in the dialog, whose answer
    							// goes to paymentResultHandler.
    							if(defaultDownloadCode == null)
    								PopupDialog.showDownloadDialog(this, productInfo.purchase.pricingType, productInfo.content.formatCode, paymentResultHandler);
    							else
    							{
    								downloadCode = defaultDownloadCode;
					    			mergePurchaseCode(downloadCode);
					    			startDownload(false);
    							}
    	    				}
    					}
    				break;
   					case 2:
   						if(pendingRequest == RequestType.Request_Load_Product_Info)
   							finish();
   					break;
   					default:
   					break;
    			}
   			
   				// Reset after every result code of request 3, including ones no case handles.
   				pendingRequest = RequestType.Not_Request;
    		break;
    		
    		case 4:
    		{
    			// The purchase result arrived before product info loaded. The result code and
    			// request are stashed for handlePendingPurchase, and the info is requested.
    			if(productInfo == null)
    			{
    				Bundle extra = null;
    				if(data != null)
    					extra = data.getExtras();
    				
    				this.pendingResultCode = resultCode;
    				if(extra != null)
    					this.purchaseRequest = (CommonStructure.ProductPurchaseRequest) extra.getParcelable("products_purchase_info");
    				
   					switchView(progressLayout, null);
   					
   					Bundle bundle = new Bundle();
    				bundle.putInt("product_id", productId);
    				requestId = requestManager.sendRequest(305, bundle);
    				break;
    			}
    			
    			// Result code 4 ends handling with no state change.
    			if(resultCode == 4)
    				break;
    			
    			if(licenseManager == null)
    				licenseManager = MyMediaDatabase.getInstance(this);
    			
    			Bundle extra = null;
    			if(data != null)
    				extra = data.getExtras();
    			
    			// With no extras there is no purchase record to apply, so the product info is
    			// reloaded instead.
    			if(extra == null)
    			{
	    			switchView(progressLayout, null);
	    			
					Bundle bundle = new Bundle();
					bundle.putInt("product_id", productId);
					requestId = requestManager.sendRequest(305, bundle);
	    			break;
    			}
     			
    			// The new purchase is copied into the cached productInfo, because the play and
    			// download calls below read their arguments from productInfo.purchase.
    			CommonStructure.ProductPurchaseRequest request = (CommonStructure.ProductPurchaseRequest) extra.getParcelable("products_purchase_info");
    			productInfo.purchase.purchaseId = request.purchaseId;
    			productInfo.purchase.purchaseTime = request.purchaseTime;
			    productInfo.purchase.pricingType = request.pricingType;
			    productInfo.purchase.purchaseState = request.purchaseState;
    			
    			// sortOrder changes only when the pricing type is found in the content's pricing
    			// flag. Otherwise it keeps its old value.
    			CommonStructure.PricingTypeList findType = CommonUtils.findPricingType(productInfo.content.pricingFlag, request.pricingType);
	    		if(findType != null)
	    			productInfo.purchase.sortOrder = findType.sortOrder;
	    		
	    		CommonUtils.removePricingTypes(this, productInfo.content.pricingFlag, request.pricingType);
    			
    			// A tracked item is saved only when the type code has neither an "01" nor an "02"
    			// attribute, so repeated results do not save it twice. It is always saved under
    			// "01", even for pricing types "03" and "04".
    			if(!licenseManager.hasProductAttr(productInfo.content.typeCode, "01") && !licenseManager.hasProductAttr(productInfo.content.typeCode, "02"))
    			{
    				licenseManager.saveVideoItemTracked(this, new CommonStructure.ProductContent(productInfo.content, request, "01", productInfo.purchase.sortOrder), false);
    				licenseManager.setReloading(true);
    			}
    			
    			switch (resultCode)
    			{
    				case 1:
    					// Set before the purchaseId check, so it stays Request_Download even when
    					// a zero purchaseId stops here without downloading.
    					pendingRequest = RequestType.Request_Download;
    					
    					if(productInfo.purchase.purchaseId == 0)
    						break;

						// Pricing types "03" and "04" always use code "02"; other pricing types
						// use "01" or a chosen code.
						if(productInfo.purchase.pricingType.equals("03") || productInfo.purchase.pricingType.equals("04"))
    					{
    		    			mergePurchaseCode("02");
    		    			startDownload(true);
							break;
    					}

    					if(defaultDownloadCode == null)
	    				{
	    					// The format dialog is skipped, and "01" downloads, when a "02"
	    					// download already exists or hasEnoughFormatBytes returns true for
	    					// "02".
	    					if(downloadManager.hasDownload(productInfo.content.typeCode, "02") || CommonUtils.hasEnoughFormatBytes(this, productInfo.content.formatCode, productId, productInfo.content.status, "02"))
	    					{
		    	    			mergePurchaseCode("01");
		    	    			startDownload(true);
	    					}
	    					else
	    						PopupDialog.showDownloadDialog(this, productInfo.purchase.pricingType, productInfo.content.formatCode, paymentResultHandler);
	    				}
	    				else
	    				{
	    					downloadCode = defaultDownloadCode;
	    	    			mergePurchaseCode(downloadCode);
	    	    			startDownload(true);
    					}
    				break;
    				// Result 2 plays at once, with the same "02" or "01" choice as the download
    				// path.
    				case 2:
    					if(productInfo.purchase.pricingType.equals("03") || productInfo.purchase.pricingType.equals("04"))
    					{
    		    			mergePurchaseCode("02");
    		    			CommonUtils.playVideo(this, "02", productInfo.content.typeCode, productInfo.content.status, productInfo.purchase.purchaseId, productInfo.purchase.purchaseTime, productInfo.purchase.pricingType, productInfo.content.description, productInfo.content.endTime, false);
    					}
    					else
    					{
    		    			mergePurchaseCode("01");
    		    			CommonUtils.playVideo(this, "01", productInfo.content.typeCode, productInfo.content.status, productInfo.purchase.purchaseId, productInfo.purchase.purchaseTime, productInfo.purchase.pricingType, productInfo.content.description, productInfo.content.endTime, false);
    					}
    				break;
    				default:
    				break;
	    		}
    		}
    		break;
    		case 7:
    		{
    			if(resultCode == 0)
    			{
    				if(NetworkUtil.getScreenLayoutCode(this) == 1 && closeDetailOnExit)
    					sendBroadcast(new Intent("close_detail_view"));
    				else
    					this.finish();
    			}
    		}
    		break;
    		default:
    		break;
    	}
    }
    
    /**
     * Replays a purchase result stashed by the request 4 branch before productInfo existed.
     * productInfo must be non-null for the license save and for case 2; only case 1 checks it. The
     * stash is cleared at the end, so each result is handled once.
     */
    private void handlePendingPurchase()
    {
    	if(licenseManager == null)
			licenseManager = MyMediaDatabase.getInstance(this);
    	
    	// Result 4 or a missing request skips the save, but the switch below still runs, and
    	// result 4 falls to default.
    	if(pendingResultCode != 4 && purchaseRequest != null)
		{
			if(!licenseManager.hasProductAttr(productInfo.content.typeCode, "01") && !licenseManager.hasProductAttr(productInfo.content.typeCode, "02"))
			{
				licenseManager.saveVideoItemTracked(this, new CommonStructure.ProductContent(productInfo.content, purchaseRequest, "01", productInfo.purchase.sortOrder), false);
				licenseManager.setReloading(true);
			}
		}
    	
		switch (pendingResultCode)
		{
			case 1:
				if(productInfo == null || productInfo.purchase.purchaseId == 0)
					break;

				if(productInfo.purchase.pricingType.equals("03") || productInfo.purchase.pricingType.equals("04"))
	  			{
	    			mergePurchaseCode("02");
	    			startDownload(true);
	  			}
				else
				{
					// Unlike the request 4 path, there is no existing-download or
					// hasEnoughFormatBytes shortcut, so the dialog shows whenever no default code
					// is set.
					if(defaultDownloadCode == null)
	    				PopupDialog.showDownloadDialog(this, productInfo.purchase.pricingType, productInfo.content.formatCode, paymentResultHandler);
	    			else
	    			{
	    				downloadCode = defaultDownloadCode;
		    			mergePurchaseCode(downloadCode);
		    			startDownload(true);
	  				}
				}
				break;
				
			case 2:
				if(productInfo.purchase.pricingType.equals("03") || productInfo.purchase.pricingType.equals("04"))
    			{
	    			mergePurchaseCode("02");
	    			CommonUtils.playVideo(this, "02", productInfo.content.typeCode, productInfo.content.status, productInfo.purchase.purchaseId, productInfo.purchase.purchaseTime, productInfo.purchase.pricingType, productInfo.content.description, productInfo.content.endTime, false);
    			}
				else
				{
	    			mergePurchaseCode("01");
	    			CommonUtils.playVideo(this, "01", productInfo.content.typeCode, productInfo.content.status, productInfo.purchase.purchaseId, productInfo.purchase.purchaseTime, productInfo.purchase.pricingType, productInfo.content.description, productInfo.content.endTime, false);
				}
			break;
			default:
			break;
		}
		
		// -1 matches no case, and a null purchaseRequest skips the save, so a second call changes
		// nothing.
		pendingResultCode = -1;
    	purchaseRequest = null;
    }
	
	public static MovieStoreDetail getInstance()
	{
	    return instance;
	}
	
	public boolean isCloseDetailOnExit()
	{
		return closeDetailOnExit;
	}
	
	/**
	 * Narrows purchaseCode to what is really on the device. "09" stands for both "01" and "02".
	 * File sizes are checked first, then download records. A code with a zero size and no download
	 * record becomes null. Example: "09" with fileSize01 = 0 and fileSize02 = 5000 becomes "02",
	 * and only licenseCount02 is read. "09" with both sizes 0 and both downloads present stays
	 * "09".
	 */
	private void refreshPurchaseState()
	{
		if(purchaseCode != null)
		{
			if(licenseManager == null)
				licenseManager = MyMediaDatabase.getInstance(this);
			
			if(purchaseCode.equals("09"))
			{
				if(fileSize01 != 0 && fileSize02 != 0)
				{
					licenseCount01 = licenseManager.getDrmLicenseStatus(productId, "01");
					licenseCount02 = licenseManager.getDrmLicenseStatus(productId, "02");
				}
				else if(fileSize01 != 0 && fileSize02 == 0)
				{
					purchaseCode = "01";
					licenseCount01 = licenseManager.getDrmLicenseStatus(productId, "01");
				}
				else if(fileSize01 == 0 && fileSize02 != 0)
				{
					purchaseCode = "02";
					licenseCount02 = licenseManager.getDrmLicenseStatus(productId, "02");
				}
				else if(!downloadManager.hasDownload(productId, "01") && !downloadManager.hasDownload(productId, "02"))
					purchaseCode = null;
				else if(downloadManager.hasDownload(productId, "01") && !downloadManager.hasDownload(productId, "02"))
					purchaseCode = "01";
				else if(!downloadManager.hasDownload(productId, "01") && downloadManager.hasDownload(productId, "02"))
					purchaseCode = "02";
			}
			else if(purchaseCode.equals("21"))
			{
				// A zero size with an existing download record leaves purchaseCode and the license
				// count unchanged.
				if(fileSize21 != 0)
					licenseCount21 = licenseManager.getDrmLicenseStatus(productId, "21");
				else if(!downloadManager.hasDownload(productId, "21"))
					purchaseCode = null;
			}
			else if(purchaseCode.equals("01"))
			{
				if(fileSize01 != 0)
					licenseCount01 = licenseManager.getDrmLicenseStatus(productId, "01");
				else if(!downloadManager.hasDownload(productId, "01"))
					purchaseCode = null;
			}
			else if(purchaseCode.equals("02"))
			{
				if(fileSize02 != 0)
					licenseCount02 = licenseManager.getDrmLicenseStatus(productId, "02");
				else if(!downloadManager.hasDownload(productId, "02"))
					purchaseCode = null;
			}
		}
	}
	
	// Shows or hides the DRM lock of the HD (hdLicense) or SD play button
	private void updateHdIcons(boolean hdLicense, boolean locked)
	{
		// Layout code 1 has separate lock ImageViews, which are looked up only in that layout.
		// Other layouts draw the lock as the button's right compound drawable, and the HD button
		// keeps its badge on the left.
		if(NetworkUtil.getScreenLayoutCode(this) == 1)
		{
			if(locked)
			{
				if(hdLicense)
					hdDrmLockIcon.setVisibility(View.VISIBLE);
				else
					sdDrmLockIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				if(hdLicense)
					hdDrmLockIcon.setVisibility(View.GONE);
				else
					sdDrmLockIcon.setVisibility(View.GONE);
			}
		}
		else
		{
			if(locked)
			{
				if(hdLicense)
					hdPlayNowButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_ic_hd, 0, R.drawable.ics_selector_device_lock, 0);
				else
					sdPlayNowButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ics_selector_device_lock, 0);
			}
			else
			{
				if(hdLicense)
					hdPlayNowButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_ic_hd, 0, 0, 0);
				else
					sdPlayNowButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}
	
	/**
	 * Same rule for FHD. The FHD badge stays on the left whether or not it is locked.
	 */
	private void updateFhdIcon(boolean locked)
	{
		if(NetworkUtil.getScreenLayoutCode(this) == 1)
		{
			if(locked)
				fhdDrmLockIcon.setVisibility(View.VISIBLE);
			else
				fhdDrmLockIcon.setVisibility(View.GONE);
		}
		else
		{
			if(locked)
				fhdPlayNowButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_ic_fhd, 0, R.drawable.ics_selector_device_lock, 0);
			else
				fhdPlayNowButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_ic_fhd, 0, 0, 0);
		}		
	}
	/**
	 * Must run before any listener fires. buyLayout, rentLayout and the fhd, hd and sd play, pause
	 * and stop views are not looked up here. They must be non-null by the setOnClickListener calls
	 * below, or those calls throw NullPointerException.
	 */
	private void initViews()
	{
	    setContentView(R.layout.movie_store_detail);
	    detailLayout = (LinearLayout) findViewById(R.id.ll_movie_store_detail_view);
	    headerContainer = (LinearLayout) findViewById(R.id.ll_movie_store_detail_header);
	    
	    progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
	    fhdDrmLockIcon = (ImageView) findViewById(R.id.iv_play_drm_lock_fhd);
	    
	    // Only layout code 1 finds the info rows, the close button and the HD and SD lock icons.
	    // In other layouts these fields stay null, so code that touches them checks the layout
	    // code first.
	    if(NetworkUtil.getScreenLayoutCode(this) == 1)
	    {
	    	progressLayout.setBackgroundDrawable(null);
	    	
		    runtimeRow = (LinearLayout) findViewById(R.id.ll_running_time);
		    sizeRow = (LinearLayout) findViewById(R.id.ll_size);
		    availabilityRow = (LinearLayout) findViewById(R.id.ll_availability);
		    studioRow = (LinearLayout) findViewById(R.id.ll_studio);
		    actorsRow = (LinearLayout) findViewById(R.id.ll_actors);
		    directorsRow = (LinearLayout) findViewById(R.id.ll_directors);
		    synopsisRow = (LinearLayout) findViewById(R.id.ll_synopsis);
		    runningTimeText = (TextView) findViewById(R.id.tv_running_time);
		    sizeText = (TextView) findViewById(R.id.tv_size);
		    availabilityText = (TextView) findViewById(R.id.tv_availability);
		    studioText = (TextView) findViewById(R.id.tv_studio);
		    actorsText = (TextView) findViewById(R.id.tv_actors);
		    directorsText = (TextView) findViewById(R.id.tv_directors);
		    synopsisText = (TextView) findViewById(R.id.tv_synopsis);
		    
			hdDrmLockIcon = (ImageView) findViewById(R.id.iv_play_drm_lock_hd);
			sdDrmLockIcon = (ImageView) findViewById(R.id.iv_play_drm_lock_sd);
			
			homeButton = (Button) findViewById(R.id.btn_close);
			homeButton.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Every click handler here returns early when CommonUtils.isRequestThrottled()
					// is true.
					if(CommonUtils.isRequestThrottled())
						return;
					
					finish();
				}
			});
			
			bindViews();
	    }
	    else
	    {
	    	if(CommonUtils.isLandscape(this))
	    		bindViews();
	    	else
	    		addHeaderView();
	    }
	    
		buyLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(CommonUtils.isRequestThrottled())
					return;
				
				if(!CommonUtils.isNetworkUsable(MovieStoreDetail.this))
				{
					PopupDialog.showAlert(MovieStoreDetail.this, getText(R.string.connection_unavailable), getText(R.string.network_disconnected));
			    	return;
				}
				
				// 0 for buy, 1 for rent. It is set before the sign-in detour, so it holds while
				// that flow runs.
				purchaseType = 0;
				
				if(CommonUtils.isAccountInfoMissing(MovieStoreDetail.this))
				{
					// Without account info, sign-in runs first as request 3, and onActivityResult
					// reads pendingRequest to tell buy from rent.
					pendingRequest = RequestType.Request_PurchaseFlowBuy;
					ScreenLauncher.launchScreenForResult(MovieStoreDetail.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
				}
				else
					startBuyFlow();
			}
		});
		
		rentLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(CommonUtils.isRequestThrottled())
					return;
				
				if(!CommonUtils.isNetworkUsable(MovieStoreDetail.this))
				{
					PopupDialog.showAlert(MovieStoreDetail.this, getText(R.string.connection_unavailable), getText(R.string.network_disconnected));
			    	return;
				}
				
				purchaseType = 1;
				
				if(CommonUtils.isAccountInfoMissing(MovieStoreDetail.this))
				{
					pendingRequest = RequestType.Request_PurchaseFlowRent;
					ScreenLauncher.launchScreenForResult(MovieStoreDetail.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
				}
				else
					startRentFlow();
			}
		});
		
		fhdPlayNowLayout.setOnClickListener(fhdClickListener);
		fhdPlayNowLayout.setOnLongClickListener(fhdLongClickListener);
		fhdPauseButton.setOnClickListener(fhdDownloadClickListener);
		
		fhdPlayNowButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(CommonUtils.isRequestThrottled())
					return;
				
		   		// FHD plays only for pricing types "01" and "02". For other types the click does
		   		// nothing.
		   		if(productInfo.purchase.pricingType.equals("01") || productInfo.purchase.pricingType.equals("02"))
		   			CommonUtils.playVideo(MovieStoreDetail.this, "21", productInfo.content.typeCode, productInfo.content.status, productInfo.purchase.purchaseId, productInfo.purchase.purchaseTime, productInfo.purchase.pricingType, productInfo.content.description, productInfo.content.endTime, false);
			}
		});
		// The play buttons start disabled, so a click cannot reach a null productInfo before data
		// loads.
		fhdPlayNowButton.setEnabled(false);	
		
		hdPlayNowLayout.setOnClickListener(hdClickListener);
		hdPlayNowLayout.setOnLongClickListener(hdLongClickListener);
		hdPlayNowButton.setEnabled(false);	
		sdPlayNowLayout.setOnClickListener(sdClickListener);
		sdPlayNowButton.setEnabled(false);	
		hdPauseButton.setOnClickListener(hdDownloadClickListener);
		sdPauseButton.setOnClickListener(sdDownloadClickListener);
		
		hdPlayNowButton.setContentDescription(getText(R.string.play_now));
		sdPlayNowButton.setContentDescription(getText(R.string.play_now));
		
		hdStopButton.setContentDescription(getText(R.string.stop));
		sdStopButton.setContentDescription(getText(R.string.stop));	
		HoveringUtils.setHoverDescription(this, hdStopButton, getString(R.string.stop));
		HoveringUtils.setHoverDescription(this, sdStopButton, getString(R.string.stop));
		
		fhdStopButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(CommonUtils.isRequestThrottled())
					return;
				
				// Stopping drops the local download id and downloadCode, then asks the download
				// helper to stop code "21".
				downloadId21 = null;
				downloadCode = null;
				
				DownloadInfo downloadInfo = new DownloadInfo(productId, productInfo.content.status, "21");
			    downloadManager.updateDownloadInfo(downloadInfo, 2/*Stop*/);
			}
		});
		
		hdStopButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(CommonUtils.isRequestThrottled())
					return;
				
				downloadId01 = null;
				downloadCode = null;
				
				DownloadInfo downloadInfo = new DownloadInfo(productId, productInfo.content.status, "01");
			    downloadManager.updateDownloadInfo(downloadInfo, 2/*Stop*/);
			}
		});
		
		sdStopButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(CommonUtils.isRequestThrottled())
					return;
				
				downloadId02 = null;
				downloadCode = null;
				
				DownloadInfo downloadInfo = new DownloadInfo(productId, productInfo.content.status, "02");
			    downloadManager.updateDownloadInfo(downloadInfo, 2/*Stop*/);
			}
		});

		hdPlayNowButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(CommonUtils.isRequestThrottled())
					return;
				
				// Pricing "01" and "02" play "01", and any other type plays "02", matching the
				// codes the purchase result path downloads.
				if(productInfo.purchase.pricingType.equals("01") || productInfo.purchase.pricingType.equals("02"))
					CommonUtils.playVideo(MovieStoreDetail.this, "01", productInfo.content.typeCode, productInfo.content.status, productInfo.purchase.purchaseId, productInfo.purchase.purchaseTime, productInfo.purchase.pricingType, productInfo.content.description, productInfo.content.endTime, false);
		   		else
		   			CommonUtils.playVideo(MovieStoreDetail.this, "02", productInfo.content.typeCode, productInfo.content.status, productInfo.purchase.purchaseId, productInfo.purchase.purchaseTime, productInfo.purchase.pricingType, productInfo.content.description, productInfo.content.endTime, false);
			}
		});
		
		sdPlayNowButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(CommonUtils.isRequestThrottled())
					return;
				
				CommonUtils.playVideo(MovieStoreDetail.this, "02", productInfo.content.typeCode, productInfo.content.status, productInfo.purchase.purchaseId, productInfo.purchase.purchaseTime, productInfo.purchase.pricingType, productInfo.content.description, productInfo.content.endTime, false);
			}
		});
	}
}
