/*
 * Shows a coupon list fragment and fills it from a content-provider request with code 403.
 * onCreate sets the layout and registers a broadcast receiver for provider responses. Depending on
 * the inherited hub and intent state, it then either exits with a toast, starts a country check,
 * or shows a loading dialog and sends the request, with sign-in first when the session needs
 * refreshing. The receiver reports errors, matches successful responses against requestId, takes
 * the result from ResultCache and passes it to the fragment. Small Handlers turn dialog and error
 * callbacks into finish, retry or loading changes.
 */
package com.samsung.videohub.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.CouponListFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadService;
import com.samsung.videohub.service.download.DownloadServiceClient;

public class Coupon extends VideoBaseActivity {
	CouponListFragment couponFragment;
	CommonStructure.SeasonInfo paymentResult;
	private boolean dataLoaded;

	int pendingRequest = -1;
	/**
	 * Window of result numbers; success copies startNum and endNum, while no-data or error steps
	 * back by 32, e.g. from the initial 32 to pageEnd 0 and pageStart -1.
	 */
	private int pageStart = 0, pageEnd = 0;
	Handler uiHandler = new Handler();
	EgProgressDialog loadingDialog = null;
	LinearLayout videoContainer;

	private Intent pendingIntent = null;
	/**
	 * Id returned by the last sendRequest; successful responses with any other id are ignored.
	 */
	long requestId;

	/**
	 * Callback for the not-enough-server-info alert, so dismissing it closes the activity.
	 */
	private final Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};

	/**
	 * Given to ErrorUtils.showError; arg1 values 0 to 2 with what 1 go to notifyState(3), arg1 9
	 * with what 1 opens a web page, and every other combination is ignored.
	 */
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
			case 1:
			case 2:
				if (msg.what == 1)
					notifyState(3, null);
				break;
			case 9:
				if (msg.what == 1) {
					CommonUtil.openInSamsungBrowser(Coupon.this, "http://www.google.com");
				}
				break;
			}
		}
	};

	/**
	 * Given to the attention alert for failing result codes; only what 1 closes the activity.
	 */
	public final Handler closeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			}
		}
	};

	/**
	 * Retry path: it only shows the loading dialog again, and the receiver reissues the request
	 * itself.
	 */
	private final Handler retryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loadData(false, false);
		}
	};

	private final Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// what 1 follows an error: the dialog is hidden and, if no successful result has
			// arrived yet, the activity closes because it has nothing to show.
			if (msg.what == 1) {
				setLoading(true);
				if (!dataLoaded) {
					finish();
				}
			} else {
				setLoading(false);
			}
		}
	};

	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action;
			if (intent == null)
				return;
			action = intent.getAction();
			// Ignores any broadcast whose action is not the provider response action registered in
			// onCreate.
			if (action == null || !action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
				return;
			}

			Bundle extras = intent.getExtras();
			// No extras
			if (extras == null || contentProvider == null)
				return;
			RequestMessage msg = contentProvider.extractRequestMessage(extras);
			if (msg == null) return;
			// An error response is handled before the requestId check, so errors for any request
			// are shown here.
			if (extras.getBoolean("response_msg") == false) {
				CommonUtil.logInfo("EGVideoDEBUG", "MH_RSP_MSG_RESULT");
				int errorCode = extras.getInt("error_code");
				String errorMessage = extras.getString("error_msg");
				ErrorUtils.showError(Coupon.this, isPaused, errorCode, errorMessage, errorHandler);
				resultHandler.sendEmptyMessage(1);

				// Client disconnected: reload and reinitialize if possible
				if (errorCode == 10
						&& !contentProvider.matchesRequest(msg, locationRequestId)
						&& VideoBaseActivity.serverDataState != VideoBaseActivity.ServerDataState.Server_Data_Loading) {
					// Retries only when a network and external storage are available, and only for
					// a disconnect (code 10) that is not the location request and arrives while
					// server data is not loading.
					if (CommonUtil.isNetworkConnected(Coupon.this) && CommonUtil.getExternalStoragePath() != null){
						// Drops the message 1 queued just above, which would otherwise finish an
						// activity that has no data while the retry is under way.
						resultHandler.removeMessages(1);
						retryHandler.sendEmptyMessage(0);
						requestInitByMode(true); // from Retry
					}
				}
				return;
			}

			// Successful responses for other requests are left for other receivers.
			if (!contentProvider.matchesRequest(msg, requestId)) {
				return;
			}

			try {
				// Get the list of content items.
				paymentResult = (CommonStructure.SeasonInfo) ResultCache.take(msg.requestId);
				if (paymentResult != null) {
					CommonUtil.logInfo("EGVideoDEBUG", "PaymentContentList not null = " + paymentResult.startNum + "    , " + paymentResult.endNum);
					if (paymentResult.resultCode == 0) {
						pageStart = paymentResult.startNum;
						pageEnd = paymentResult.endNum;
						dataLoaded = true;
						// The Runnable reads the paymentResult field when it runs, not when it is
						// posted.
						Runnable fillGrid = new Runnable() {
							public void run() {
								couponFragment.onClickItem(paymentResult, 0);
							}
						};
						uiHandler.post(fillGrid);
					} else if (paymentResult.resultCode == 9001 || paymentResult.totalCount == 0) {
						pageEnd = pageEnd - 32;
						pageStart = pageEnd - 1;
						CommonUtil.logInfo("EGVideoDEBUG", "PaymentMethodList RESULT_CODE_NODATA");
						uiHandler.post(new Runnable() {
							public void run() {
								couponFragment.showNoContents(3);
							}
						});
					} else {
						pageEnd = pageEnd - 32;
						pageStart = pageEnd - 1;
						// Turns the server's client message and result code into the text for the
						// alert; closeHandler then lets the user close the activity.
						String msgString = CommonUtil.resolveErrorMessage(context, paymentResult.clientMessage, paymentResult.resultCode);
						PopupDialog.showAlertAttention(Coupon.this, msgString, closeHandler);
					}

					// Hides the loading dialog after every non-null result, whatever its code.
					resultHandler.sendEmptyMessage(0);
				}
			} catch (ClassCastException ex) {
			}
		}
	};

	/**
	 * Lazily creates the provider client; only code 403 sends anything, and it sends the inherited
	 * userId.
	 */
	public void requestPayment(int pRequest) {
		if (contentProvider == null) {
			contentProvider = ContentProviderHelper.initialize(this);
		}
		switch (pRequest) {
		case 403:
			Bundle paymentListRequest = new Bundle();
			paymentListRequest.putString("domain_userid", userId);
			requestId = contentProvider.sendRequest(403, paymentListRequest);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initViews();
		super.onCreate(savedInstanceState);
		// First page window ends at 32.
		pageEnd = 32;
		dataLoaded = false;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(responseReceiver, intentFilter);

		// States 2 and 3 report no network and 4 an unsupported country; each of these ends the
		// activity.
		if( hubState == 2 ||
			hubState == 3 ) {
            PopupDialog.showToast(this, getString(R.string.network_not_available), Toast.LENGTH_LONG);
			finish();
        }
        else if( hubState == 4 ){
			PopupDialog.showToast(this, getString(R.string.not_supported_country), Toast.LENGTH_LONG);
			finish();
        } else {
			showCouponFragment(null);
			// Intent states 0 and 3 take the country check first; other states request at once.
			if( intentState != 0 && intentState != 3 ) {
				loadData(false, false);
				if (contentProvider == null) {
					contentProvider = ContentProviderHelper.initialize(this);
				}
				// When the provider is not connected, nothing is sent here and the loading dialog
				// stays up.
				if (ContentProviderHelper.isConnected()) {
					if (!CommonUtil.shouldRefreshSession(this)) {
						requestPayment(403);
					} else
						startSignIn(false);
				}
			}
			else {
				startCheckCountryCode();
			}
		}
	}

	private void initViews() {
		setContentView(R.layout.video_container);
		videoContainer = (LinearLayout)findViewById(R.id.video_container);
	}

	/**
	 * The fragment is added, not replaced, and any failure in the transaction is ignored, so
	 * couponFragment may be set without being attached.
	 */
	public void showCouponFragment(Bundle pArgs) {
		couponFragment = CouponListFragment.newInstance(pArgs);
		BaseFragment nextFragment = couponFragment;
		try {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.video_container, nextFragment, nextFragment.getFragmentName());
			ft.commit();
		} catch (Exception e) { }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(responseReceiver);

		// Shared services stay up while other activities are counted or isStagingServer returns
		// non-null.
		if( activityCount > 0 || VideoEntryActivity.isStagingServer() != null ) {
			return;
		}

		if(contentProvider == null) {
			contentProvider = ContentProviderHelper.getInstance();
		}

		if(downloadClient == null) {
			downloadClient = DownloadServiceClient.getInstance();
		}

		// While downloads run, only the provider service stops; the download service and cached
		// singletons are kept.
		if (downloadClient != null && downloadClient.isRunning()) {
			if (contentProvider != null) {
				contentProvider.disconnect();
				contentProvider = null;
				stopService(new Intent(this, ContentProviderService.class));
			}
			downloadClient.disconnect();
		} else {
			if (contentProvider != null) {
				contentProvider.disconnect();
				contentProvider = null;
				stopService(new Intent(this, ContentProviderService.class));
			}
			if (downloadClient != null) {
				downloadClient.disconnect();
				downloadClient = null;
				stopService(new Intent(this, DownloadService.class));
			}
			if (mediaStoreHelper != null) {
				mediaStoreHelper.release();
				mediaStoreHelper = null;
			}

			// Clears process-wide caches and DRM state, so any later screen must start them again.
			ImageCache.resetInstance();
			PopupDialog.clearContext();
			ServiceSettings.clearInstance();
			ResultCache.clear();
			DrmManager.reset();
			DrmManager.release();
		}

		resetState();

		System.gc();
	}
	
	/************ control function********/
	
	@Override
	protected void onActivityResult(final int prequestCode, int presultCode, final Intent pData) {
		// Request code 4: result 1 resends the coupon request, 2 to 4 close the activity, and the
		// rest just go to the base class.
		switch (prequestCode) {

		case 4:
			switch (presultCode) {
			case 1:
				requestPayment(403);
	        	super.onActivityResult(prequestCode, presultCode, pData);
				break;
			case 2:
			case 3:
			case 4:
				finish();
				super.onActivityResult(prequestCode, presultCode, pData);
				break;
			default:
				super.onActivityResult(prequestCode, presultCode, pData);
				break;
			}
			return;
		}

		super.onActivityResult(prequestCode, presultCode, pData);
	}
	
	
	/**
	 * This method will update related UI with different state which may cause
	 * change in UI
	 * 
	 * @param state
	 * @return 0 for state 4, otherwise 1
	 */
	@Override
	public int notifyState(int state, Object data) {
		// Returns 0 only for state 4; states without a case, such as 3, do nothing and return 1.
		switch (state) {
		
		case 0:
			sendBroadcast(new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE"));
			break;
		case 1:
			finish();
			break;
		case 2:
			finish();
			break;
		case 4:
			return 0;
		case 5 :
			finish();
			break;	
		case 6:
			// Not enough server information: show an alert and close
			setLoading(true);
			PopupDialog.showAlertWithMessage(
					Coupon.this, 
					getText(R.string.alert_attention), 
					getString(R.string.not_enough_server_info),
					finishHandler);
			break;
		case 7:
			// Reload after the sign-in state changed
			loadData(false, false);
			// Marks the intent state so later code sees the request as already made.
			intentState = 4;
			
			if(ContentProviderHelper.isConnected()){
				if (!CommonUtil.shouldRefreshSession(this)) {
					requestPayment(403);
				} else {
					startSignIn(false);
				}
			}
			break;
		}
		return 1;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

    // loading
	@Override
  	public void loadData(boolean isBackground, boolean changeFullScreen) {
  		// Builds the dialog only when none exists, so repeated calls don't stack dialogs; both
  		// parameters are unused.
  		if (loadingDialog == null) {
  			loadingDialog = new EgProgressDialog(this);
			loadingDialog.setCancelable(false);
  			loadingDialog.setMessage(getString(R.string.sv_loading));

  			DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
  				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
  					// Back on key release dismisses the dialog and closes the activity; Menu is
  					// consumed so no menu opens.
  					boolean bConsumed = event.isCanceled(); // Consume canceled events
  					if (!bConsumed) {
  						if (KeyEvent.ACTION_UP == event.getAction()) {
  							if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
  								dialog.dismiss();
  	      				    	dialog.cancel();
  	  							finish();
  							}

  							if (KeyEvent.KEYCODE_MENU == event.getKeyCode())
  								return true;
  						}
  					}

  					return bConsumed;
  				}
  			};
  			loadingDialog.setOnKeyListener(onKeyListener);
  			try {
  				loadingDialog.show();
  			} catch (WindowManager.BadTokenException e) {
  				CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
  			}			
  		}
  	}

	@Override
  	public void setLoading(boolean forceClose) {
  		CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + forceClose);
  		if (loadingDialog != null) {
  			try {
  				loadingDialog.dismiss();
  				loadingDialog.cancel();
  				loadingDialog = null;
  			} catch (Exception e) { }
  		}
  	}

	@Override
	public void refreshView(int pLocationId) {
		// Location 1 resends the coupon request; other ids are ignored.
		if (pLocationId == 1) {
			requestPayment(403);
		}
	}

	@Override
	public void showMessage(int viewType, String msg) {
	}

	@Override
	public void onConnectivityChanged() {
	}

	@Override
	public void handleSignInFlow(int result) {
		// Result 2 sends the request, 0 restarts sign-in, and other results do nothing.
		if(result == 2){
			requestPayment(403);
		} else if( result == 0) {
			CommonUtil.logError("EGVideoDEBUG", "Coupon is not signed in.");
			startSignIn(false);
		}
	}
}
