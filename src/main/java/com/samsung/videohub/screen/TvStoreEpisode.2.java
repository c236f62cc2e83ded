package com.samsung.videohub.screen;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.util.NetworkUtil;

public class TvStoreEpisode extends MHActionBarActivity {
   /**
    * Broadcast action that closes the detail view; receivers must register this same string.
    */
   private static final String DETAIL_CLOSE_ACTION = "close_detail_view";
   private CommonStructure.ProductInfo productInfo;
   private boolean active;
   private TextView genre;
   private ImageView coverArt;
   /**
    * -1 means not yet known; no branch below matches it.
    */
   private int availabilityA = -1;
   private int availabilityB = -1;
   private String currentCommand = null;
   private String pricingTypeCode = null;
   private boolean hasDetailView = false;

   public final Handler defaultDownloadHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 1:
               // Always merges the fixed type "01" before requesting the download.
               TvStoreEpisode.this.mergePurchaseType("01");
               TvStoreEpisode.this.requestDownload(false);
               break;
            default:
               break;
         }
      }
   };

   // Messages sent here are ignored.
   public final Handler ignoreHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch (msg.what) {
            default:
               return;
         }
      }
   };

   private enum RequestType {
      Not_Request,
      Request_Download,
      Request_My_Page,
      Request_Settings,
      Request_My_Media,
      Request_Load_Product_Info,
      Request_PurchaseFlowBuy,
      Request_PurchaseFlowRent
   }

   public final Handler resultHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 1:
               // For what 1, obj must be a non-null String, or the equals check below throws.
               String commandCode = (String)msg.obj;
               CommonUtils.logNetworkInfo(TvStoreEpisode.this);
               TvStoreEpisode.this.mergePurchaseType(commandCode);
               TvStoreEpisode.this.updateDownloadUi();
               // Code "09" starts two separate downloads, type "01" then "02", instead of one
               // requestDownload; any other code takes the single requestDownload path.
               // mergePurchaseType and updateDownloadUi run first in both cases.
               if (commandCode.equals("09") ) {
            	  TvStoreEpisode.this.startDownload("01", false);
            	  TvStoreEpisode.this.startDownload("02", false);
               } else {
            	  TvStoreEpisode.this.requestDownload(false);
               }
               break;
            case 0:
               // Message 0 clears the current command without touching the UI.
               TvStoreEpisode.this.currentCommand = null;
               break;
         }

      }
   };
   
   public Handler dispatchHandler = new Handler() {
		  public void handleMessage(Message msg) {
		  		
				// Routing uses arg1, not what; what is forwarded unchanged, so the target handlers
				// act only when it is 1. Ids other than 0, 1, 2 and 9 are dropped.
				int commandId = msg.arg1;
				switch(commandId) {
					// Back
					case 0 :
					case 1 :
					case 2 :
						TvStoreEpisode.this.closeDetailHandler.sendEmptyMessage(msg.what);
						break;
						
						// Internet
					case 9 :
						TvStoreEpisode.this.webHandler.sendEmptyMessage(msg.what);
						break;
				}
			}
	};

   public final Handler backHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 1:
               // Back does nothing while active is true.
               if (!TvStoreEpisode.this.active) {
                  // With layout code 1 and a detail view open, only the detail view is closed by
                  // broadcast; otherwise the whole activity finishes.
                  if (NetworkUtil.getScreenLayoutCode(TvStoreEpisode.this) == 1 && TvStoreEpisode.this.hasDetailView) {
            		  TvStoreEpisode.this.sendBroadcast(new Intent(TvStoreEpisode.DETAIL_CLOSE_ACTION));
                  } else {
            		  TvStoreEpisode.this.finish();
                  } 
               }

               return;
            default:
               return;
         }
      }
   };
   public final Handler closeDetailHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch(msg.what) {
            case 1:
               if (NetworkUtil.getScreenLayoutCode(TvStoreEpisode.this) == 1 && TvStoreEpisode.this.hasDetailView) {
            	   TvStoreEpisode.this.sendBroadcast(new Intent(TvStoreEpisode.DETAIL_CLOSE_ACTION));
               } else {
            	   TvStoreEpisode.this.finish();
               }
            default:
         }
      }
   };
   
   public final Handler webHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch(msg.what) {
            case 1:
            	TvStoreEpisode.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com")));
            default:
         }
      }
   };

   public final Handler wifiSettingsHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000); setFlags replaces
                    // any flags already set.
                    intent.setFlags(268435456);
                    TvStoreEpisode.this.startActivity(intent);
                    return;
                default:
                    return;
            }
        }
    };

   public final Handler exitHandler = new Handler() {
      public void handleMessage(Message msg) {
         // Ignores msg.what, so any message closes the detail view or the activity.
         if (NetworkUtil.getScreenLayoutCode(TvStoreEpisode.this) == 1) {
            if (TvStoreEpisode.this.hasDetailView) {
               TvStoreEpisode.this.sendBroadcast(new Intent(TvStoreEpisode.DETAIL_CLOSE_ACTION));
            } else {
               TvStoreEpisode.this.finish();
            }
         } else {
            TvStoreEpisode.this.finish();
         }

      }
   };
   private RequestType pendingRequest = RequestType.Not_Request;
   private int productId = 0;
   private int purchaseCode;
   public final Handler signInHandler2 = new Handler() {
      public void handleMessage(Message msg) {
    	  // Records the pending request before launching sign-in with request code 3, so the
    	  // result can resume loading product info. Any message triggers this.
    	  TvStoreEpisode.this.pendingRequest = RequestType.Request_Load_Product_Info;
    	  ScreenLauncher.launchScreenForResult(TvStoreEpisode.this, ScreenLauncher.Screen.SIGN_IN_FLOW, (Bundle)null, 3);
      }
   };
   public final Handler firstDownloadHandler = new Handler() {
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 1:
               // Set before the account check, so it holds even when this returns early to sign
               // in.
               TvStoreEpisode.this.purchaseCode = 0;
               if (CommonUtils.isAccountInfoMissing(TvStoreEpisode.this)) {
            	   // Uses request code 3 like signInHandler2 but leaves pendingRequest unchanged.
            	   ScreenLauncher.launchScreenForResult(TvStoreEpisode.this, ScreenLauncher.Screen.SIGN_IN_FLOW, (Bundle)null, 3);
                  return;
               }

               // availabilityA starts at -1, so until it is set this branch is skipped and the
               // isDateExpired path runs.
               if (TvStoreEpisode.this.availabilityA == 0) {
            	   // productInfo and its detail must be loaded here; price list index 0 belongs to
            	   // the first download.
            	   TvStoreEpisode.this.pricingTypeCode = CommonUtils.deleteContentFiles(TvStoreEpisode.this.productInfo.detail.priceList, 0);
                  CommonUtils.checkAndPurchase(TvStoreEpisode.this, TvStoreEpisode.this.productInfo, TvStoreEpisode.this.pricingTypeCode, TvStoreEpisode.this.productId, TvStoreEpisode.this.productInfo.detail.itemId, TvStoreEpisode.this.purchaseFlowHandler);
                  return;
               }

               String pricingCode = CommonUtils.isDateExpired(TvStoreEpisode.this.productInfo.detail.priceList, 0);
               // A null code goes through purchaseProduct with pricingHandler; a non-null code is
               // stored and goes through checkAndPurchase with purchaseFlowHandler.
               if (pricingCode == null) {
                  CommonUtils.purchaseProduct(TvStoreEpisode.this, 0, TvStoreEpisode.this.productInfo, TvStoreEpisode.this.pricingHandler);
               } else {
            	   TvStoreEpisode.this.pricingTypeCode = pricingCode;
                  CommonUtils.checkAndPurchase(TvStoreEpisode.this, TvStoreEpisode.this.productInfo, TvStoreEpisode.this.pricingTypeCode, TvStoreEpisode.this.productId, TvStoreEpisode.this.productInfo.detail.itemId, TvStoreEpisode.this.purchaseFlowHandler);
               }
               return;
            default:
               return;
         }

      }
   };
   public final Handler secondDownloadHandler = new Handler() {
	   public void handleMessage(Message msg) {
	         switch (msg.what) {
	            case 1:
	               TvStoreEpisode.this.purchaseCode = 1;
	               if (CommonUtils.isAccountInfoMissing(TvStoreEpisode.this)) {
	            	   ScreenLauncher.launchScreenForResult(TvStoreEpisode.this, ScreenLauncher.Screen.SIGN_IN_FLOW, (Bundle)null, 3);
	                  return;
	               }
	               
	               // The second download tests availabilityB against 2, not 0, and uses price list
	               // index 1.
	               if (TvStoreEpisode.this.availabilityB == 2) {
	            	   TvStoreEpisode.this.pricingTypeCode = CommonUtils.deleteContentFiles(TvStoreEpisode.this.productInfo.detail.priceList, 1);
	                  CommonUtils.checkAndPurchase(TvStoreEpisode.this, TvStoreEpisode.this.productInfo, TvStoreEpisode.this.pricingTypeCode, TvStoreEpisode.this.productId, TvStoreEpisode.this.productInfo.detail.itemId, TvStoreEpisode.this.purchaseFlowHandler);
	                  return;
	               }
	               
	               String pricingCode = CommonUtils.isDateExpired(TvStoreEpisode.this.productInfo.detail.priceList, 1);
	               if (pricingCode == null) {
	                  // Passes purchaseCode, which is 1 here, where the first download passes a
	                  // literal 0.
	                  CommonUtils.purchaseProduct(TvStoreEpisode.this, TvStoreEpisode.this.purchaseCode, TvStoreEpisode.this.productInfo, TvStoreEpisode.this.pricingHandler);
	               } else {
	            	   TvStoreEpisode.this.pricingTypeCode = pricingCode;
	            	   CommonUtils.checkAndPurchase(TvStoreEpisode.this, TvStoreEpisode.this.productInfo, TvStoreEpisode.this.pricingTypeCode, TvStoreEpisode.this.productId, TvStoreEpisode.this.productInfo.detail.itemId, TvStoreEpisode.this.purchaseFlowHandler);
	               }
	               return;
	            default:
	               return;
	         }

	      }
    };
 }
