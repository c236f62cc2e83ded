/*
 * Loads the season data for one product by sending content-provider request 305 with the product
 * id from the launching intent. A list fragment is added first and a loading dialog is shown. The
 * answer arrives as a broadcast that responseReceiver matches against requestId. The receiver then
 * takes the cached ProductInfo and does one of three things: hands it to the fragment, shows the
 * fragment's empty state, or shows an alert. Small Handlers turn dialog results and errors into
 * retries, closing the dialog, or finishing the activity. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.samsung.videohub.activity;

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
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.VideoStoreListFragment2;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;

public class TvSeasonList extends VideoBaseActivity
{
	/**
	 * Set by showFragment in onCreate. The response paths reach it only through Runnables posted
	 * on uiHandler.
	 */
	VideoStoreListFragment2 fragment;
	int listType;
	private int productId;
	/**
	 * Id from the latest sendRequest(305). Responses whose message does not match it are dropped,
	 * so only the newest request counts.
	 */
	private long requestId;

	/**
	 * Non-null only while a loading dialog exists. loadData creates it once, and setLoading clears
	 * it so that a later loadData can show a new one.
	 */
	EgProgressDialog progressDialog = null;

	private boolean loadFinished = true;
	private String parentProductTitle = null;

	Handler uiHandler = new Handler();

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_container);

        IntentFilter responseFilter = new IntentFilter();
		responseFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		// Registered before any request goes out, and even on the finish() paths below, so
		// onDestroy can always unregister it.
		registerReceiver(responseReceiver, responseFilter);

        // With intentState 3, or hubState 2 or 3, the activity ends before any fragment or request
        // is created.
        if(intentState == 3)
        {
        	finish();
    	}
        else if(hubState == 2 || hubState == 3)
        {
        	PopupDialog.showToast(TvSeasonList.this, getString(R.string.network_not_available), Toast.LENGTH_LONG);
        	finish();
        }
        else
        {
        	Intent intent = getIntent();

        	if(intent == null)
        	{
        		CommonUtil.logInfo("EGVideoDEBUG", "StoreList Intent NULL");
        		finish();
        		return;
        	}

        	storeType = intent.getIntExtra("store_type", 0);
            listType = intent.getIntExtra("list_type", 0);
        	// A missing extra gives -1, and that value is still sent as the product id in request
        	// 305.
        	productId = intent.getIntExtra("product_id", -1);
        	parentProductTitle = intent.getStringExtra("parent_product_title");

        	// The fragment is created before the request is sent because the response handlers
        	// call fragment.onClickItem and fragment.ensureData.
        	showFragment(null, storeType, listType, parentProductTitle);

        	loadData(false, false);

        	// When not connected, nothing is sent here. refreshView(1) or handleSignInFlow sends
        	// the request later; opened before the start-up ran (from the VH generation), the
        	// start-up runs first and notifyState(7) sends it.
        	if(intentState == 0)
        	{
        		startCheckCountryCode();
        	}
        	else if(ContentProviderHelper.isConnected())
            {
        		requestProductInfo(305);
            }
        }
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
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(responseReceiver);
    }

    @Override
    public void onConnectivityChanged()
    {
    }

    public void showFragment(Bundle savedInstance, int storeType, int listType, String title)
    {
		// Each call builds a new fragment and adds it (add, not replace), tagged with the
		// fragment's own name.
		fragment = VideoStoreListFragment2.newInstance(savedInstance, storeType, listType, title);
    	FragmentTransaction transaction;
    	try
    	{
	    	transaction = getFragmentManager().beginTransaction();
	    	transaction.add(R.id.video_container, fragment, fragment.getFragmentName());
	    	transaction.commit();
    	}
    	catch(Exception e)
    	{
    		// a failed fragment transaction is ignored
    	}
    }

    @Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void refreshView(int scenario)
    {
		// Only scenario 1 resends the request. Every other scenario is ignored.
		if(scenario == 1)
		{
			requestProductInfo(305);
		}
    }

	@Override
	public int notifyState(int state, Object object) {
		// Returns 1 for every state. Only state 7 triggers the request.
		if(state == 7) requestProductInfo(305);
		return 1;
	}

	@Override
	public void showMessage(int code, String message) {
	}

	@Override
	public void handleSignInFlow(int state) {
		// Resends the request whatever the sign-in state is.
		requestProductInfo(305);
	}

	@Override
	public void loadData(boolean isAppLoadingStart, boolean isStartUp)
	{
		// Because of the null check, repeated calls (for example from retryHandler) do nothing
		// while a dialog exists, so dialogs never stack.
		if(progressDialog == null)
		{
			progressDialog = new EgProgressDialog(this);

			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.sv_loading));
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// On key-up of the back key (code 4), the dialog is closed and the activity
					// finishes. The menu key (82) is consumed. Other non-canceled events are
					// passed on, and canceled events are consumed.
					if (!event.isCanceled())
					{
						if (1 == event.getAction())
						{
							if (4 == event.getKeyCode())
							{
								dialog.dismiss();
								dialog.cancel();
								finish();
							}
							if (82 == event.getKeyCode())
							{
								return true;
							}
						}
						return false;
					}

					return true;
				}
			});
			try
			{
				// If showing fails, progressDialog stays non-null. Later loadData calls then do
				// nothing until setLoading clears it.
				progressDialog.show();
			}
			catch(WindowManager.BadTokenException e)
	        {
	        	CommonUtil.logError("EGVideoDEBUG","Occured BadTokenException!");
	        }
    	}
	}

	@Override
	public void setLoading(boolean forceClose)
	{
		CommonUtil.logInfo("EGVideoDEBUG","abHideLoading forceClose = "+forceClose);
		// loadFinished starts true and is only ever set true, so any existing dialog is closed
		// whatever forceClose is.
		if(progressDialog != null && (forceClose || loadFinished))
		{
			try
			{
				// If dismiss or cancel throws, the exception is swallowed before the null
				// assignment, so progressDialog keeps its old dialog.
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			catch(Exception e)
			{
			}
		}
	}

	public void requestProductInfo(int requestType)
	{
		// Initialised on demand, because refreshView, notifyState or handleSignInFlow may call
		// this before anything else has set contentProvider.
		if(contentProvider == null)
		{
			contentProvider = ContentProviderHelper.initialize(this);
		}

		// Only type 305 is handled. Any other type sends nothing and leaves requestId unchanged.
		switch(requestType)
		{
			case 305:
				Bundle bundle = new Bundle();
				bundle.putInt("product_id", productId);
				requestId = contentProvider.sendRequest(305, bundle);
				break;
		}
	}

	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Passed to ErrorUtils.showError. For arg1 values 0 to 2, what 1 reports state 3 to
			// notifyState. For arg1 9, what 1 opens a web page in the browser.
			switch (msg.arg1)
			{
			case 0:
			case 1:
			case 2:
				if(msg.what == 1)
				{
					notifyState(3, null);
				}
				break;
			case 9:
				if(msg.what == 1)
				{
					CommonUtil.openInSamsungBrowser(TvSeasonList.this, "http://www.google.com");
				}
				break;
			}
		}
	};

	private final Handler retryHandler = new Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			// Re-shows the loading dialog before requestInitByMode restarts the start-up after a
			// code-10 error.
			loadData(false, false);
		}
    };

    private final Handler hideLoadingHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// what 1 closes the dialog and may finish the activity. Any other value closes it only
			// while loadFinished is true.
			if(msg.what == 1)
			{
				setLoading(true);
				if (!loadFinished)
				    finish();
			}
			else
				setLoading(false);
		}
	};

	public final Handler finishHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Given to the access-denied alert. Any message it receives finishes the activity.
			finish();
		}
	};

	private final Handler errorHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only what 1 finishes the activity. It is sent by the attention alert and directly
            // after a null result.
            switch(msg.what)
            {
                case 1:
                	finish();
                	break;
            }
        }
    };

	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null) return;

			String intentAction = intent.getAction();
			if(intentAction == null) return;

			if(intentAction.equals("com.samsung.videohub.contentProvider.RESPONSE")) {

				Bundle bundleData = intent.getExtras();
				// Without contentProvider no request has been sent, so there is nothing to match
				// the message against.
				if(bundleData == null || contentProvider == null) return;

				RequestMessage message = contentProvider.extractRequestMessage(bundleData);
				if (message == null) return;
				// A false response_msg means an error result carrying error_code and error_msg. A
				// true one means a data result cached under the message's request id.
				boolean responseMessage = bundleData.getBoolean("response_msg");

				if(!responseMessage) {

					CommonUtil.logInfo("EGVideoDEBUG", "MH_RSP_MSG_RESULT");

					int resultCode = bundleData.getInt("error_code");
					String errorMessage = bundleData.getString("error_msg");

					ErrorUtils.showError(TvSeasonList.this, isPaused, resultCode, errorMessage, messageHandler);
					// what 1 forces the dialog closed, and it finishes the activity if
					// loadFinished is false.
					hideLoadingHandler.sendEmptyMessage(1);

					// A retry happens only when all of these hold: the error code is 10, the
					// message is not the location request, server data is not loading, the network
					// is connected, and an account name exists.
					if(resultCode == 10
							&& !contentProvider.matchesRequest(message, locationRequestId) && serverDataState != ServerDataState.Server_Data_Loading) {
						if (CommonUtil.isNetworkConnected(TvSeasonList.this))
						{
							if(CommonUtil.getSamsungAccountName(TvSeasonList.this) != null ) {
								retryHandler.sendEmptyMessage(0);
								requestInitByMode(true);
							}
						}
				    }
				} else {

					// Drops responses to earlier or unrelated requests, because requestId holds
					// only the most recent 305 request.
					if(contentProvider.matchesRequest(message, requestId)) {
						try {
							// take removes the entry by request id. If the stored object is not a
							// ProductInfo, the cast throws and the catch below resends.
							final CommonStructure.ProductInfo productInfo = (CommonStructure.ProductInfo) ResultCache.take(message.requestId);

							if (productInfo != null)
							{
								loadFinished = true;
								// Success needs both resultCode 0 and a non-zero season count. A
								// count of 0 falls through to the ensureData(3) branch.
								if (productInfo.resultCode == 0 && productInfo.relevantProductList != null && productInfo.relevantProductList.totalCount != 0)
								{
									/**
									 * Success to get product data for season
									 */
									uiHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											// Example: resultCode 0 with totalCount 5 opens item 0
											// through the fragment. The call is posted because the
											// fragment is touched from the UI handler's queue.
											fragment.onClickItem(productInfo, 0);
										}
									});
								}
								else
								{
									// resultCode 5029 shows an access-denied alert whose handler
									// finishes the activity.
									if (productInfo.resultCode == 5029)
									{
										PopupDialog.showAlertWithMessage(TvSeasonList.this, getText(R.string.access_denied), productInfo.clientMessage, finishHandler);
									}
									else if (productInfo.resultCode == 9001 || (productInfo.relevantProductList != null && productInfo.relevantProductList.totalCount == 0))
									{
										uiHandler.post(new Runnable()
										{
											@Override
											public void run()
											{
												/**
												 * Failed to get product data for season.
												 */
												fragment.ensureData(3);
											}
										});
									}
									else
									{
										Context currentContext = context;
										// Any other code shows an alert whose text comes from
										// resolveErrorMessage using the client message and the
										// code.
										PopupDialog.showAlertAttention(TvSeasonList.this, CommonUtil.resolveErrorMessage(currentContext, productInfo.clientMessage, productInfo.resultCode), errorHandler);
									}
								}
							}
							else
							{
								// A null cache entry shows a toast and finishes through
								// errorHandler.
								PopupDialog.showToast(TvSeasonList.this, getString(R.string.network_or_server_unstable), Toast.LENGTH_LONG);
								errorHandler.sendEmptyMessage(1);
							}
							// Runs after every handled result, but not after a ClassCastException.
							// On that path the dialog stays open while the resent request is
							// pending.
							hideLoadingHandler.sendEmptyMessage(0);
						} catch(ClassCastException e) {
							// Resends the same product request and replaces requestId, so the
							// broken response cannot match again.
							Bundle bundle = new Bundle();
							bundle.putInt("product_id", productId);
							requestId = contentProvider.sendRequest(305, bundle);
						}
					}
				}
			}
		}
	};
}
