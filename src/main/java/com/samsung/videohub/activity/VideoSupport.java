/*
 * Carries out one pending action, chosen by the vp_support_state extra: open details, open
 * settings, start sign-in or open store search. It waits until the content provider and start-up
 * allow the action, then finishes. onCreate maps the extra to a RequestType and shows a loading
 * dialog. If the provider is already connected, it runs handleResult at once; otherwise
 * notifyState, handleSignInFlow, showMessage or onActivityResult finish the job later.
 * handleSignInFlow also compares the cached tv and movie flags with the snapshots taken in
 * onCreate and broadcasts a main-screen refresh for each one that changed.
 */
package com.samsung.videohub.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure.RequestType;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

public class VideoSupport extends VideoBaseActivity
{
	private EgProgressDialog progressDialog = null;
	/**
	 * Set once from the intent and checked by every callback. Several paths reset it to
	 * Not_Request before acting, so that action cannot run again.
	 */
	private RequestType requestState = RequestType.Not_Request;
	/**
	 * The defaults -1 and null make openDetails return without doing anything.
	 */
	int productId = -1;
	String productType = null;
	String keyword = null;
	String tvShowYn, movieYn;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // These snapshots are compared in sendRefreshBroadcasts to detect changes to the cached flags.
        tvShowYn = CommonUtil.loadCacheValue(VideoSupport.this, "tv_show_yn");
        movieYn = CommonUtil.loadCacheValue(VideoSupport.this, "movie_yn");

        Intent intent = getIntent();
        // Any value that does not match one of the four ordinals maps to Not_Request, and the
        // activity finishes at once.
        requestState = toRequestState(intent.getIntExtra("vp_support_state", -1));
        productId = intent.getIntExtra("product_id", -1);
        productType = intent.getStringExtra("product_type");
        keyword = intent.getStringExtra("keyword");
        if(requestState == RequestType.Not_Request) {
        	finish();
            return;
		}

        // intentState 3 or 0 goes to startCheckCountryCode without a dialog. Any other state shows
        // the dialog and may act immediately.
        if(intentState != 3 && intentState != 0)
		{
            loadData(false, false);

            if (contentProvider == null)
            {
                contentProvider = ContentProviderHelper.initialize(this);
            }

		    if (ContentProviderHelper.isConnected())
            {
		        // isForce true makes handleResult run the pending action now, whatever the state
		        // argument is.
		        handleResult(0, true);
		    }
        }
		else
		{
			startCheckCountryCode();
		}
	}

    private RequestType toRequestState(int state)
    {
    	// Compares against enum ordinals. For example, a missing extra gives -1, which matches
    	// none of them, so the result is Not_Request.
    	if(state == RequestType.Request_Detail.ordinal())
    	{
            return RequestType.Request_Detail;
    	}
	    else if(state == RequestType.Request_Setting.ordinal())
	    {
	        return RequestType.Request_Setting;
	    }
	    else if(state == RequestType.Request_SignIn.ordinal())
	    {
	        return RequestType.Request_SignIn;
	    }
	    else if(state == RequestType.Request_StoreSearch.ordinal())
   	    {
   	        return RequestType.Request_StoreSearch;
   	    }

		return RequestType.Not_Request;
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
    protected void onPause() {
        super.onPause();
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch(requestCode)
        {
        	// Only request code 4 is handled. Whatever the resultCode, the dialog is closed, a
        	// pending detail, setting or search action runs, and the activity finishes. A pending
        	// sign-in request just finishes.
        	case 4:
        		setLoading(true);
        		if(requestState == RequestType.Request_Detail)
        		{
            		requestState = RequestType.Not_Request;
                	openDetails(productId, productType);
            	}
        		else if(requestState == RequestType.Request_Setting)
            	{
            		requestState = RequestType.Not_Request;
        			openSettings();
            	}
        		else if(requestState == RequestType.Request_StoreSearch)
            	{
            		requestState = RequestType.Not_Request;
            		CommonUtil.openStoreSearch(this, 1, keyword);
            	}
            	finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

	@Override
	public int notifyState(int state, Object object) {
		int result = 1;

		switch(state)
		{
			case 7:
			{
				// intentState is set to 4 before acting, whether or not the provider is connected.
				intentState = 4;

				if(ContentProviderHelper.isConnected())
				{
					if(requestState == RequestType.Request_Detail)
		    		{
		        		requestState = RequestType.Not_Request;
		            	openDetails(productId, productType);
		        	}
		    		else if(requestState == RequestType.Request_Setting)
		        	{
		        		requestState = RequestType.Not_Request;
		    			openSettings();
		        	}
		    		else if(requestState == RequestType.Request_StoreSearch)
		        	{
		        		requestState = RequestType.Not_Request;
		        		CommonUtil.openStoreSearch(this, 1, keyword);
		        	}

					finish();

				}
				else
				{
					// If the provider is not connected, the dialog is re-shown (or kept) and the
					// request stays pending for a later callback.
					loadData(false, false);
				}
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
				// State 4 is the only one that returns 0. Every other state returns 1.
				result = 0;
				break;
			}
			case 6:
			{
				// For state 6, the dialog is closed, hubState becomes 4, and the stored server
				// info is cleared. The main screen is told to refresh with code 4, and the
				// activity finishes.
				setLoading(true);
		    	hubState = 4;
	    		CommonUtil.clearServerInfo(this);
	    		PopupDialog.showToast(this, getString(R.string.not_supported_country), Toast.LENGTH_LONG);
		    	Intent intent = new Intent("com.samsung.videohub.ACTION_MAIN_SCREEN_REFRESH");
            	intent.putExtra("main_refresh", 4);
            	sendBroadcast(intent);
            	finish();
		    	break;
			}
			case 0:
			{
				// State 0 only broadcasts the force-close action and does not finish this activity
				// itself.
				sendBroadcast(new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE"));
				break;
			}

			case 5:
			{
				// State 5 opens settings only for a pending setting request, then always finishes.
				setLoading(true);
				if(requestState == RequestType.Request_Setting)
				{
					openSettings();
				}
				finish();
				break;
			}
		}

		return result;
	}

	private void sendRefreshBroadcasts()
	{
	    // Example: tvShowYn was "N" and the cache now holds "Y", so a refresh with code 1 is sent.
	    // Two nulls count as equal. The snapshot is then updated so a repeat call sends nothing.
	    String tvCache = CommonUtil.loadCacheValue(VideoSupport.this, "tv_show_yn");

    	if(!TextUtils.equals(tvShowYn, tvCache))
    	{
        	Intent intent = new Intent("com.samsung.videohub.ACTION_MAIN_SCREEN_REFRESH");
        	intent.putExtra("main_refresh", 1);
        	sendBroadcast(intent);
    	}

    	tvShowYn = tvCache;

    	String movieCache = CommonUtil.loadCacheValue(VideoSupport.this, "movie_yn");

    	if(!TextUtils.equals(movieYn, movieCache))
    	{
        	Intent intent = new Intent("com.samsung.videohub.ACTION_MAIN_SCREEN_REFRESH");
        	intent.putExtra("main_refresh", 2);
        	sendBroadcast(intent);
    	}

    	movieYn = movieCache;
	}

	private void openDetails(int productId, String productType)
	{
		// A missing product id or type opens nothing, and callers still finish afterwards.
		if(productId == -1 || productType == null) {
			return;
		}

        AnalyticsLogger.logEvent(this, "main cover page");

    	Intent intent = new Intent(this, Details.class);
    	intent.putExtra("product_id", productId);

    	// Type "01" opens details with store_type 1. Every other type uses store_type 2. The
    	// product type is passed on either way.
    	if(productType.equals("01"))
    	{
    		intent.putExtra("product_type", productType);
    		intent.putExtra("store_type", 1);
    	}
    	else
    	{
    		intent.putExtra("product_type", productType);
    		intent.putExtra("store_type", 2);
    	}

    	startActivity(intent);
	}

	@Override
	public void loadData(boolean isAppLoadingStart, boolean isStartUp)
	{
		// Same dialog setup as the season list. Key-up of back (4) closes the dialog and finishes,
		// and menu (82) is consumed.
		if(progressDialog == null)
		{
			progressDialog = new EgProgressDialog(this);

			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.sv_loading));
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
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
		// Closes any existing dialog. forceClose is only logged.
		if(progressDialog != null)
		{
			try
			{
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			catch(Exception e)
			{
				CommonUtil.logError("EGVideoDEBUG","Occured Progress Dismiss Exception = "+e.getMessage());
			}
		}
	}

	@Override
	public void refreshView(int scenario) {
	}

	@Override
	public void showMessage(int code, String message) {

		// Opens settings if that was the pending request, then finishes whatever the code or
		// message is.
		if(requestState == RequestType.Request_Setting)
		{
			openSettings();
		}
		finish();
	}

	@Override
	public void onConnectivityChanged() {
	}

	@Override
	public void handleSignInFlow(int state)
	{
		sendRefreshBroadcasts();
		CommonUtil.logInfo("EGVideoDEBUG","mRequestState = "+requestState);
		CommonUtil.logInfo("EGVideoDEBUG","abReceiverStoreData state = "+state);

		// The cache key is used exactly as spelled. When a value is present, request 414 carries
		// it to the provider before the result is handled.
		String hidePurchaseProductId = CommonUtil.loadCacheValue(this, "hide_purchase_prudctid");
		if(hidePurchaseProductId != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("hide_purchase_product_id", hidePurchaseProductId);
			contentProvider.sendRequest(414, bundle);
		}

		// Not forced, so a state of 1 leaves the dialog and the pending request in place, except
		// for sign-in.
		handleResult(state, false);
	}

	private void handleResult(int state, boolean isForce)
	{
		boolean isFinishState = false;

		// The dialog stays only when the state is 1 and the call is not forced.
		if(isForce || state != 1)
		{
			setLoading(true);
		}

		// For sign-in, a forced call or state 0 starts sign-in without finishing. State 1 waits.
		// Any other state finishes. In all three cases requestState is cleared, so a later call
		// ends up in the final else branch and finishes.
		if(requestState == RequestType.Request_SignIn) {

			if(isForce) {
				startSignIn(false);
			} else if(state == 0) {
                startSignIn(false);
			} else if(state != 1){
				isFinishState = true;
			}

        	requestState = RequestType.Not_Request;

		} else if(requestState == RequestType.Request_Detail) {

    		// For details, both forced calls and states other than 1 open details and finish.
    		// Example: state 1 without force does nothing and keeps waiting.
    		if(isForce) {
        		requestState = RequestType.Not_Request;
            	openDetails(productId, productType);

            	isFinishState = true;

        	} else if(state != 1) {
        		requestState = RequestType.Not_Request;
            	openDetails(productId, productType);

            	isFinishState = true;
        	}
		} else if(requestState == RequestType.Request_Setting) {

    		// Settings and store search do not reset requestState here, unlike details, but the
    		// activity finishes right after.
    		if(isForce) {
    			openSettings();

    			isFinishState = true;

            } else if(state != 1) {
    			openSettings();

    			isFinishState = true;
            }
		} else if(requestState == RequestType.Request_StoreSearch) {

    		if(isForce) {
    			CommonUtil.openStoreSearch(this, 1, keyword);
    			isFinishState = true;
    		} else if(state != 1) {
        		CommonUtil.openStoreSearch(this, 1, keyword);
        		isFinishState = true;
        	}
		} else {
			// With nothing pending, the activity just finishes.
			isFinishState = true;
		}

		if(isFinishState) {
			finish();
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Any message opens settings if that is the pending request, then finishes.
			if(requestState == RequestType.Request_Setting) {
    			openSettings();
    		}

			finish();
		}
	};
}
