/*
 * Shows the store contents of one category by hosting a VideoStoreListFragment and loading its
 * pages through the content provider. showListFromIntent reads the category and sort from the
 * intent, seeds the list from CategoryCache and installs the fragment. The fragment asks for data
 * through fragmentCallback, which sets the page window and either sends the request or defers it
 * until handleSignInFlow. Replies come back as broadcasts to responseReceiver, which matches them
 * to requestId, appends pages to loadedList and hands it to the fragment. A progress dialog opened
 * by loadData stays up until setLoading sees loadFinished or a forced close.
 */
package com.samsung.videohub.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CategoryCache;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.VideoStoreListFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;

import java.util.ArrayList;

/**
 * Screen listing the store contents of a category
 */

public class StoreContentList extends VideoBaseActivity {

	/**
	 * Passed to the fragment only when showThatAired is true; otherwise it is null.
	 */
	private ArrayList showThatAiredList;
	/**
	 * Pages received so far, seeded from CategoryCache in showListFromIntent; each later page is
	 * merged into it by responseReceiver.
	 */
	private CommonStructure.ScheduleInfo loadedList;

	/**
	 * Assigned in replaceListFragment; the touch and key handlers and the result handlers call it
	 * directly.
	 */
	VideoStoreListFragment listFragment;
	int listType;

	/**
	 * Only what 304 is handled; any other value reaches requestStoreList, which ignores it.
	 */
	BaseFragment.FragmentCallback fragmentCallback = new BaseFragment.FragmentCallback() {
		@Override
		public void onRequestData(int what, Bundle payload) {
			// 304: refresh the store contents list
			if (what == 304) {
				// A new 304 request starts over at the first window, items 1 to 32, and marks
				// loading as unfinished so setLoading keeps the dialog up.
				loadFinished = false;
				startNum = 1;
				endNum = 32;
                final boolean showLoading;
                // Payload keys override the default window and category state; a missing key keeps
                // the default, so an empty bundle acts like a null one.
                if (payload != null) {
                    showLoading = payload.getBoolean("show_loading", true);
                    startNum = payload.getInt("start_num", 1);
                    endNum = payload.getInt("end_num", 32);
                    restoreState(payload);
                } else {
                    showLoading = true;
                }
                // With show_loading false no dialog is opened, so the load runs silently.
                if (showLoading) {
                    loadData(false, false);
                }
			}

			// When not connected, only the request code is kept; the window fields already set are
			// what handleSignInFlow later sends.
			if(ContentProviderHelper.isConnected())
				requestStoreList(what, payload);
			else
				pendingWhat = what;
		}
	};

    /**
     * -1 means no deferred request.
     */
    int pendingWhat = -1;

	EgProgressDialog progressDialog = null;
	private String categoryId = null;
	private String categoryType = null;
	private String categoryTitle = null;
	private int categoryOrder = 0;
	/**
	 * False from the start of a 304 request until a matching reply with a result arrives;
	 * setLoading and resultHandler both depend on it.
	 */
	private boolean loadFinished = true;
	private boolean isSelectCategory = false;
	/**
	 * Item window of the next request; 0 until the fragment's first request sets it.
	 */
	private int startNum = 0;
	private int endNum = 0;
	/**
	 * Sort code sent with each request; only "01" and "00" let a first page enter CategoryCache.
	 */
	private String sortBy = "01";
	private boolean showThatAired = false;

    Handler mainHandler = new Handler();

	/**
	 * arg1 picks the case and what must be 1 for anything to happen: cases 0 to 2 call
	 * showMessage(3, null), case 9 opens an external page; other arg1 values do nothing.
	 */
	private Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
			case 1:
			case 2:
				if (msg.what == 1) {
					showMessage(3, null);
				}
				break;
			case 9:
				if (msg.what == 1) {
					CommonUtil.openInSamsungBrowser(StoreContentList.this, "http://www.google.com");
				}
				break;
			}
		}
	};	
	
	/**
	 * Reopens the progress dialog; posted from the error path before a re-initialisation.
	 */
	private final Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadData(false, false);
		}
	};	

	/**
	 * what 1 (error reply) force-closes the dialog and leaves the screen if loading had not
	 * finished; any other what closes it only when loadFinished is true.
	 */
	private final Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setLoading(true);
				if (!loadFinished)
					finish();                               
			} else {
				setLoading(false);
			}
		}
	};

	/**
	 * what 1 tells the fragment the load failed with code 3; other values are ignored.
	 */
	private final Handler noDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {				
			case 1:
				listFragment.onLoadFailed(3);
				break;
			default:
				break;
			}
		}
	};
	
	private final Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	VideoStoreListFragment.OnHomeClickListener finishListener = new VideoStoreListFragment.OnHomeClickListener() {
		@Override
		public void onHomeClick() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_container);
		// Enable broadcast filter
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		registerReceiver(responseReceiver, intentFilter);
		// Depending on the base class state, the screen either closes at once, closes with a
		// network toast, or builds the list.
		if (intentState == 3) {
			finish();
		} else if (hubState == 2 || hubState == 3) {
			PopupDialog.showToast(this, getString(R.string.network_not_available), 1);
			finish();
		} else {
			showListFromIntent();
		}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because showListFromIntent reads getIntent(); without it the old
		// extras would be reused.
		setIntent(intent);
		showListFromIntent();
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
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void showListFromIntent() {
		Intent intent = getIntent();

		if (intent == null) {
			CommonUtil.logInfo("EGVideoDEBUG", "StoreList Intent NULL");
			finish();
			return;
		}

		// The window is cleared here; the fragment's first 304 request sets it to 1 to 32.
		startNum = 0;
		endNum = 0;
		storeType = intent.getIntExtra("store_type", 0);
		listType = intent.getIntExtra("list_type", 0);

		isSelectCategory = intent.getBooleanExtra("is_select_category", false);

		// May be null; readIntentExtras must run after this line because it supplies the "01"
		// default.
		sortBy = intent.getStringExtra("key_sort_by");

		readIntentExtras(intent);
		// A cached first page for this category, if any, becomes the base that later pages are
		// appended to.
		loadedList = CategoryCache.getData(categoryId);
		replaceListFragment(null, isSelectCategory, sortBy, categoryId, categoryTitle, categoryType, categoryOrder, storeType, listType, showThatAired, showThatAiredList, fragmentCallback);
	}

	private void readIntentExtras(Intent intent) {
		categoryId = intent.getStringExtra("category_id");
		categoryType = intent.getStringExtra("category_type");
		categoryTitle = intent.getStringExtra("category_title");
		categoryOrder = intent.getIntExtra("category_order", 0);
		showThatAired = intent.getBooleanExtra("show_that_aired_contents_list", false);
		if(showThatAired)
			showThatAiredList = intent.getParcelableArrayListExtra("show_that_aired");
		else
			showThatAiredList = null;
		if (sortBy == null)
			sortBy = "01";
	}

	private void restoreState(final Bundle savedInstanceState) {
		// Each key falls back to the current value, except show_that_aired_contents_list, which
		// defaults to false and so clears the aired list when absent.
		categoryId = savedInstanceState.getString("category_id", categoryId);
		categoryType = savedInstanceState.getString("category_type", categoryType);
		categoryTitle = savedInstanceState.getString("category_title", categoryTitle);
		categoryOrder = savedInstanceState.getInt("category_order", categoryOrder);
		sortBy = savedInstanceState.getString("key_sort_by", sortBy);
		showThatAired = savedInstanceState.getBoolean("show_that_aired_contents_list", false);
		if(showThatAired)
			showThatAiredList = savedInstanceState.getParcelableArrayList("show_that_aired");
		else
			showThatAiredList = null;
	}

	public void replaceListFragment(final Bundle savedInstanceState,
                                    final boolean isSelectCategory,
                                    final String curSort,
                                    final String categoryId,
                                    final String categoryTitle,
                                    final String categoryType,
                                    final int categoryOrder,
                                    final int storeType,
                                    final int listType,
                                    final boolean showThatAired,
                                    final ArrayList thatAiredList,
                                    final BaseFragment.FragmentCallback callback) {
		listFragment = VideoStoreListFragment.newInstance(savedInstanceState,
                isSelectCategory,
                curSort,
                categoryId,
                categoryTitle,
                categoryType,
                categoryOrder,
                storeType,
                listType,
                showThatAired,
                thatAiredList,
                callback,
                finishListener);
		
		// Any failure to commit is ignored; listFragment stays assigned even if it never gets
		// attached.
		try {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.video_container, listFragment, listFragment.getFragmentName());
			fragmentTransaction.commit();
		} catch (Exception e) {
		}
	}

	@Override
	public int notifyState(int arg, Object object) {
		return 1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The fragment sees each touch before normal dispatch so it can detect scrolling toward
		// the end of the list.
		listFragment.handleTouchScroll(event);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of the down key is forwarded for loading more; the release and other keys
        // pass straight through.
        if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()) {
            listFragment.handleKeyLoadMore(event);
        }
		
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Canceled key events are reported as unhandled without reaching the fragment.
		if (event.isCanceled()) {
			return false;
		}

        if (listFragment != null) {
            listFragment.dispatchKeyEvent(event);
        }

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (event.isCanceled()) {
			return false;
		}

		return super.onKeyUp(keyCode, event);

	}

	@Override
	public void onConnectivityChanged() {
	}

	@Override
	public void loadData(boolean ping, boolean overwrite) {
		// A dialog is created only if none is open, so repeated calls while loading show one
		// dialog.
		if (progressDialog == null) {
			progressDialog = new EgProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.sv_loading));
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					// Canceled keys are consumed; on release, Back closes the dialog and the
					// screen and Menu is swallowed; all other keys go to the dialog.
					if (!arg2.isCanceled()) {
						if (KeyEvent.ACTION_UP == arg2.getAction()) {

							if (KeyEvent.KEYCODE_BACK == arg2.getKeyCode()) {
								arg0.dismiss();
								arg0.cancel();
								finish();
							}

							if (KeyEvent.KEYCODE_MENU == arg2.getKeyCode()) {
								return true;
							}
						}
						return false;
					}
					return true;
				}
			});
			// If showing fails the dialog stays assigned, so a later setLoading still tries to
			// dismiss it.
			try {
				progressDialog.show();
			} catch (WindowManager.BadTokenException e) {
				CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
			}
		}
	}

	@Override
	public void setLoading(boolean bForceClose) {

		CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + bForceClose);
		if (progressDialog != null) {
			// Without a forced close the dialog stays until loadFinished is true, so
			// setLoading(false) during a pending load does nothing.
			if (bForceClose || loadFinished) {
				try {
					progressDialog.dismiss();
					progressDialog.cancel();
					progressDialog = null;
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void showMessage(int arg1, String message) {
	}

	@Override
	public void refreshView(int mode) {
		// Mode 1 re-sends the current window as is, without resetting it to the first page.
		switch (mode) {
		case 1:
			requestStoreList(304, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleSignInFlow(int mode) {
		// A deferred request is sent for the window its request set (startNum and endNum).
		if(pendingWhat != -1) {
			requestStoreList(pendingWhat, null);
		} else {
			// With nothing deferred, loading is marked done and the dialog is closed.
			loadFinished = true;
			setLoading(true);
		}
    }
	
	public void requestStoreList(final int what, final Bundle payload) {
		
		// The helper is created on first use if the base class has not set it.
		if (contentProvider == null) {
			contentProvider = ContentProviderHelper.initialize(this);
		}
		
		switch (what) {
		case 304:
			// The request is built from the activity fields, so startNum, endNum, sortBy and the
			// category must be set before this call.
			CommonStructure.ProductsRequestInfo productsRequestInfo = new CommonStructure.ProductsRequestInfo();
			productsRequestInfo.startNum = startNum;
			productsRequestInfo.endNum = endNum;
			productsRequestInfo.sort = sortBy;
			productsRequestInfo.categoryId = categoryId;
			productsRequestInfo.categoryType =  categoryType;
			Bundle bundle_storeContentsDetailRequest = new Bundle();
			bundle_storeContentsDetailRequest.putParcelable("productsRequest_info", productsRequestInfo);
			// Kept so responseReceiver can drop replies to older requests.
			requestId = contentProvider.sendRequest(304, bundle_storeContentsDetailRequest);
			break;
		default:
			break;
		}
	}

    private long requestId;

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			// Broadcasts without an intent, the expected action, extras or a provider are ignored.
			if( aIntent == null ) {
				return;
			}
			
			String action = aIntent.getAction();
			if( (action == null) || !action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
				return;
			}
			
			Bundle recvBundle = aIntent.getExtras();
			
			if( recvBundle == null || contentProvider == null ) {
				return;
			}
			
			RequestMessage requestMessage = contentProvider.extractRequestMessage(recvBundle);
			if (requestMessage == null) return;
			boolean response_msg = recvBundle.getBoolean("response_msg");
			
			// A missing response_msg reads as false, so such broadcasts take the error path.
			if( response_msg == false ) {
				
				CommonUtil.logInfo("EGVideoDEBUG", "MH_RSP_MSG_RESULT");				
				int errorCode = recvBundle.getInt("error_code");
				String errorMessage = recvBundle.getString("error_msg");
				ErrorUtils.showError(StoreContentList.this, isPaused, errorCode, errorMessage, errorHandler);
				// Sent after the error is shown; if the load was not finished, resultHandler
				// closes the screen.
				resultHandler.sendEmptyMessage(1);
				
				// For error 10, a reply to the location request is left alone; otherwise, when no
				// server data load is running and both network and external storage are present,
				// the dialog is reopened and initialisation restarts.
				if(errorCode == 10) {
					 if (contentProvider.matchesRequest(requestMessage, locationRequestId)) {
					 } else if(serverDataState != ServerDataState.Server_Data_Loading) {
						 if(CommonUtil.isNetworkConnected(StoreContentList.this) && CommonUtil.getExternalStoragePath() != null) {							 
			        		 refreshHandler.sendEmptyMessage(0);
			        		 requestInitByMode(true);
			        	 }
					 }
				}
				
			} else {
				// Successful replies must match the latest requestId; replies to superseded
				// requests are dropped.
				if( contentProvider.matchesRequest(requestMessage, requestId) == false ) {
					return;
				}
				try{
					// take uses the reply's id; a null result skips all handling, leaving
					// loadFinished as it was.
					CommonStructure.ScheduleInfo StoreList = (CommonStructure.ScheduleInfo)ResultCache.take(requestMessage.requestId);
					if (StoreList != null) {
						CommonUtil.logInfo("EGVideoDEBUG","StoreContentList StoreList not null = "+StoreList.startNum+"    , "+StoreList.endNum);
						loadFinished = true;
						if(StoreList.resultCode == 0 ){
						// Only a first page sorted "01" or "00" goes into CategoryCache, and
						// showListFromIntent reads it back as the starting list.
						if((StoreList.startNum == 1) && ((sortBy.equals("01")) || (sortBy.equals("00"))))
							CategoryCache.putData(categoryId, StoreList);
						// For a later page, the items already held are put in front, so loadedList
						// grows with each page. For example, 32 items plus a 32-item page gives
						// 64.
						if(loadedList != null && StoreList.startNum != 1){
							StoreList.contentsList.addAll(0, loadedList.contentsList);
							loadedList = StoreList;
						}else
							loadedList = StoreList;
						// Posted to the main handler so the fragment is updated on the UI thread
						// with the merged list from index 0.
						mainHandler.post(new Runnable() {
							public void run() {
								listFragment.onClickItem(loadedList, 0);
							}
						});
						}else if(StoreList.resultCode == 9001 || StoreList.totalCount == 0){
							CommonUtil.logInfo("EGVideoDEBUG","StoreContentList StoreList RESULT_CODE_NODATA");
							PopupDialog.showAlertAttention(StoreContentList.this,  CommonUtil.resolveErrorMessage(aContext, StoreList.clientMessage, StoreList.resultCode), noDataHandler);
						}
						else
							PopupDialog.showAlertAttention(StoreContentList.this, CommonUtil.resolveErrorMessage(aContext, StoreList.clientMessage, StoreList.resultCode), dialogHandler);
						
					} 
					// Closes the dialog after a non-null result, since loadFinished is then true.
					resultHandler.sendEmptyMessage(0);
				}catch(ClassCastException e){
					// A result of another type causes the same 304 request to be sent again with
					// the current window.
					requestStoreList(304, null);
				}
			}
		}
	};

}
