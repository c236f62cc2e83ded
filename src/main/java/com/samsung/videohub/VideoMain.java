/*
 * Acts as a launch trampoline: onCreate reads the incoming intent's action, then either rewrites
 * that intent to target the right screen or builds a new one, and starts it. onResume then
 * finishes this activity, so it closes as soon as it resumes. Launcher-style actions go to
 * VideoEntryActivity, with the original action copied into the main_action extra. Detail, search,
 * coupon and deep-link actions go to Details, SearchResultActivity, Coupon or StoreSearch. NFC
 * tags are decoded by parseNfcData into country, product id and type extras.
 */
package com.samsung.videohub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.os.Bundle;
import android.os.Parcelable;

import com.samsung.videohub.activity.Coupon;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.activity.SearchResultActivity;
import com.samsung.videohub.activity.StoreSearch;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.NfcHelper;

public class VideoMain extends Activity {

	/**
	 * Fields decoded from an NFC payload of the form country/id/type.
	 */
	static class NfcProductInfo{
		public int productId;
		public String productType;
		public String countryCode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		 Intent intent = this.getIntent();

		 if(intent != null)
		 {
			if(intent.getAction() != null)
			{
				if(intent.getAction().equals("com.sec.everglades.video.launch") || 
						intent.getAction().equals("com.sec.everglades.videos.launch.category") ||
						intent.getAction().equals("com.sec.everglades.videos.launch.event"))
				{
					intent.setClass(VideoMain.this, VideoEntryActivity.class);
					// main_action must be copied before setAction replaces the original action
					// with ACTION_MAIN.
					intent.putExtra("main_action", intent.getAction());
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// The four flags are distinct single bits, so adding them gives the same value
					// as OR-ing them.
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP +Intent.FLAG_ACTIVITY_SINGLE_TOP);				
				}
				else if(android.nfc.NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))
				{
					NfcHelper nfcHelper = new NfcHelper(this);
					Parcelable[] arr = nfcHelper.getNdefMessages(intent);
					
					// A null result means the tag could not be parsed; nothing is launched, and
					// onResume still closes this activity.
					NfcProductInfo productInfo = parseNfcData(arr);

					if (productInfo != null) {
						// launch video hub
						Intent videoHubIntent = new Intent(this, VideoEntryActivity.class);
						videoHubIntent.setAction(Intent.ACTION_MAIN);
						videoHubIntent.addCategory(Intent.CATEGORY_DEFAULT);
						videoHubIntent.putExtra("main_action", intent.getAction());
						videoHubIntent.putExtra("country_code", productInfo.countryCode);
						videoHubIntent.putExtra("product_id", productInfo.productId);
						videoHubIntent.putExtra("product_type", productInfo.productType);
						videoHubIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP +Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(videoHubIntent);
					}
					// Returning skips the final startActivity, which would otherwise resend the
					// NFC intent unchanged.
					return;
				}
				else if(intent.getAction().equals("com.sec.everglades.videos.launch.detail"))
				{
					 // When the count is zero or below, the task is reset and cleared; otherwise
					 // only FLAG_ACTIVITY_NEW_TASK is added, leaving the existing activity stack
					 // in place.
					 if(VideoBaseActivity.activityCount <= 0){
						 intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
						 intent.addCategory(Intent.CATEGORY_DEFAULT);
					 }
					 else{
						 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 }
					 AnalyticsLogger.logScreen(VideoMain.this, "main cover page");
					 intent.setClass(VideoMain.this, Details.class);
				}
				else if(intent.getAction().equals("com.samsung.everglades.WATCHON_DECOUPLING"))
				{
					AnalyticsLogger.logScreen(VideoMain.this, "main cover page");
					// Unlike the detail action, no flags are added here, so the incoming intent's
					// own flags apply.
					intent.setClass(VideoMain.this, Details.class);
				}
				else if(intent.getAction().equals("com.sec.everglades.videos.launch.search"))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP +Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(VideoMain.this, SearchResultActivity.class);
				}
				else if(intent.getAction().equals("com.sec.everglades.videos.launch.coupon"))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP
							+ Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(VideoMain.this, Coupon.class);
				}
				else if(intent.getAction().equals(Intent.ACTION_VIEW))
				{
			    	Uri uri = intent.getData();
			    	
			    	if(uri != null) {
				    	String scheme = uri.getScheme();
				    	String host = uri.getHost();

					   if (scheme != null && (scheme.equals("videohub") || scheme.equals("mediahub"))) {
							if (host != null && host.equals("ProductDetail")) {
								AnalyticsLogger.logScreen(VideoMain.this,"main cover page");
								intent.setClass(VideoMain.this, Details.class);
							}
							else if (host != null && host.equals("storesearch")) {
								intent.setClass(VideoMain.this, StoreSearch.class);
							} else if(host != null && host.equals("couponlist")){
								intent.setClass(VideoMain.this, Coupon.class);
							} else {
								// Any other host, or none, becomes a deep link into the entry
								// screen, and the URI stays as the intent's data.
								intent.putExtra("main_action",
										"com.samsung.videohub.ACTION_DEEP_LINK");
								intent.setClass(VideoMain.this, VideoEntryActivity.class);
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
										+ Intent.FLAG_ACTIVITY_NEW_TASK
										+ Intent.FLAG_ACTIVITY_CLEAR_TOP
										+ Intent.FLAG_ACTIVITY_SINGLE_TOP);
							}
						}else if(scheme != null && scheme.equals("sstream")){
							// sstream URIs go to Details regardless of host.
							AnalyticsLogger.logScreen(VideoMain.this, "main cover page");
							intent.setClass(VideoMain.this, Details.class);
						}
			    	}
			    	// A null URI or an unknown scheme leaves the component unchanged; if it still
			    	// names this activity, returning avoids starting VideoMain again.
			    	if (intent.getComponent() != null && VideoMain.class.getName().equals(intent.getComponent().getClassName())) {
			    		return;
			    	}
				} else {
					// Unknown actions get a fresh intent, so the original extras and data are not
					// forwarded.
					Intent entryIntent = new Intent(VideoMain.this, VideoEntryActivity.class);
					entryIntent.setAction(Intent.ACTION_MAIN);
					entryIntent.addCategory(Intent.CATEGORY_DEFAULT);
									
					entryIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP +Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(entryIntent);
					return;
				}
			}
			// Reached for every rewritten intent, and also when the action is null, in which case
			// the intent is sent as received.
			this.startActivity(intent);
		} 
	}

	@Override
	protected void onResume() {
		// Finishing on the first resume keeps this trampoline off the back stack once its target
		// has been started.
		finish();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private NfcProductInfo parseNfcData(Parcelable[] arr)
	{
		try {
			// Only the first message and its first record are read.
			if(arr != null && arr.length > 0)
			{				
				NdefMessage msg = (NdefMessage) arr[0];
				// The payload bytes are decoded with the platform default charset and split on
				// '/': "uk/1234/movie" gives countryCode "uk", productId 1234 and productType
				// "movie".
				String detailInfo[] = new String(msg.getRecords()[0].getPayload()).split("/");
				
				CommonUtil.logInfo("EGVideoAPP", "NfcData msg= " + new String(msg.getRecords()[0].getPayload()));
				
				CommonUtil.logInfo("EGVideoAPP", "detailInfo[0] = " + detailInfo[0]);
				CommonUtil.logInfo("EGVideoAPP", "detailInfo[1] = " + detailInfo[1]);
				CommonUtil.logInfo("EGVideoAPP", "detailInfo[2] = " + detailInfo[2]);
				
				NfcProductInfo productInfo = new NfcProductInfo();
				productInfo.countryCode = detailInfo[0];
				productInfo.productId = Integer.valueOf(detailInfo[1]);
				productInfo.productType = detailInfo[2];
				
				return productInfo;
			}
		} catch (Exception e) {
			CommonUtil.logInfo("EGVideoAPP", "------------NFC ERROR----");
			CommonUtil.logInfo("EGVideoAPP", e.getMessage());
		}
		
		// Also returned for a null or empty array.
		return null;
	}
}
