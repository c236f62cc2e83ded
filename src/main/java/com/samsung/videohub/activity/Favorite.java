/*
 * Hosts FavoriteFragment and runs its paged list loads and deletes through the content provider
 * helper. The fragment asks for data through fragmentListener, which sets the 32-item window in
 * startNum/endNum, may open the progress dialog, and then sends the request or holds it while
 * offline. responseReceiver matches each response broadcast against listRequestId or
 * deleteRequestId, takes the result from ResultCache, adjusts the window, and posts the result
 * back to the fragment on the main thread. responseHandler, loadData and setLoading share the
 * single progressDialog field, which is closed once a response or an error arrives.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.FavoriteFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;

public class Favorite extends VideoBaseActivity {

	LinearLayout videoContainer;
	FavoriteFragment contentFragment;

	/**
	 * A value of -1 means no request is being held for refreshView to send.
	 */
	int pendingWhat = -1;
	Bundle pendingBundle;
	private boolean loaded = true;

	private int startNum = 0;
	private int endNum = 0;

	CommonStructure.CountryList favoriteList;
	CommonStructure.LinkInfo deleteResult;

	long listRequestId;
	long deleteRequestId;

	Handler handler = new Handler();

	EgProgressDialog progressDialog = null;
	String loadingMessage = null;

	BaseFragment.FragmentCallback fragmentListener = new BaseFragment.FragmentCallback() {

		@Override
		public void onRequestData(int nWhat, Bundle bundle) {

			// Number of rows the fragment has just removed; it moves the next page back by that
			// many.
			int deletedItemCount = 0;

			if (bundle != null) {
				deletedItemCount = bundle.getInt("favorite_delete_count");
			}

			if (nWhat == 314) {

				// The next-page path runs only when a bundle is given and its show_loading is
				// false. Example: endNum 32 with 2 rows deleted gives 30, then the next window is
				// 31 to 62. A null bundle or show_loading true resets the window to 1 to 32 and
				// shows the dialog.
				if(bundle == null ? false : bundle.getBoolean("show_loading", true) == false) {
					if (deletedItemCount != 0) {
						startNum = endNum - deletedItemCount;
						endNum = endNum - deletedItemCount;
					}

					startNum = endNum + 1;
					endNum = endNum + 32;
				} else {
					startNum = 1;
					endNum = 32;
					loadingMessage = getString(R.string.sv_loading);
					loadData(false, false);
				}

			}else if (nWhat == 313) {
				// A null bundle, or a missing show_loading, counts as true, so the removing dialog
				// is shown unless the caller asks for no dialog.
				if(bundle == null ? true : bundle.getBoolean("show_loading", true) == true) {
					loadingMessage = getString(R.string.removing);
					loadData(false, true);
				}
			}

			// Offline, only the latest request is remembered, with its bundle; refreshView sends it.
			if (ContentProviderHelper.isConnected()) {
				sendRequest(nWhat, bundle);
			} else {
				pendingWhat = nWhat;
				pendingBundle = bundle;
			}
		}
	};

	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 selects the action and what == 1 confirms it. For 0, 1 and 2 it calls
			// showMessage, which is empty in this class.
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
					CommonUtil.openInSamsungBrowser(Favorite.this, "http://www.google.com");
				}
				break;
			}

		}
	};

	/**
	 * Reopens the dialog with the default loading text before requestServerData runs again.
	 */
	private final Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			loadingMessage = getString(R.string.sv_loading);
			loadData(false, false);
		}
	};

	private final Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 closes the dialog even if loaded is false, and it finishes the activity when
			// loaded is false. Any other what closes the dialog only once loaded is true.
			if (msg.what == 1) {
				setLoading(true);
				if (!loaded)
					finish();
			} else {
				setLoading(false);
			}
		}
	};

	private final Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			default:
				return;
			}
		}
	};

	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String action = intent.getAction();
			if (action != null && action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}

				if (contentProvider == null) {
					return;
				}

				// Responses that are not request messages are ignored here.
				RequestMessage reqMessage = contentProvider.extractRequestMessage(bundle);
				if (reqMessage == null) return;

				// A false response_msg marks a failed request. The error is shown, the dialog is
				// forced closed, and the receiver stops.
				if (!bundle.getBoolean("response_msg")) {
					CommonUtil.logInfo("EGVideoDEBUG", "MH_RSP_MSG_RESULT");
					int errorCode = bundle.getInt("error_code");

					final String errorMessage = bundle.getString("error_msg");
					ErrorUtils.showError(Favorite.this, isPaused, errorCode, errorMessage,
							actionHandler);

					responseHandler.sendEmptyMessage(1);

					// Error 10 retries the server data load, except when the failed request was
					// the location request. It retries only if no load is already running, the
					// network is connected and external storage exists.
					if (errorCode == 10
							&& !contentProvider.matchesRequest(reqMessage, locationRequestId)) {

						if (serverDataState != ServerDataState.Server_Data_Loading) {
							if (CommonUtil.isNetworkConnected(Favorite.this)) {
								if (CommonUtil.getExternalStoragePath() != null) {
									loadingHandler.sendEmptyMessage(0);
									requestServerData(true);
								}
							}
						}
					}

					return;
				}

				if (contentProvider.matchesRequest(reqMessage, listRequestId)) {
					try {
						// The cast fails when the cached result is not a list; the catch below
						// handles that case.
						favoriteList = (CommonStructure.CountryList) ResultCache.take(reqMessage.requestId);

						if (favoriteList == null) {
							return;
						}
						CommonUtil.logInfo("EGVideoDEBUG", "FavoriteContentList FavoriteList not null = "
								+ favoriteList.startNum + "    , " + favoriteList.endNum);
						loaded = true;

						// On success, the range the server sent replaces the requested one, so the
						// next page starts after what actually came back.
						if (favoriteList.resultCode == 0) {
							startNum = favoriteList.startNum;
							endNum = favoriteList.endNum;
							handler.post(new Runnable() {
								@Override
								public void run() {
									contentFragment.onClickItem(favoriteList, 0);
								}
							});
						} else if (favoriteList.resultCode != 9001 && favoriteList.totalCount != 0) {
							// Roll the requested range back after a failed page request
							endNum = endNum - 32;
							// Example: a failed request for 33 to 64 sets endNum to 32 and
							// startNum to 1.
							startNum = endNum - 31;

							PopupDialog.showAlertAttention(
									Favorite.this,
									CommonUtil.resolveErrorMessage(context,
											favoriteList.clientMessage, favoriteList.resultCode),
									dialogHandler);
						} else {
							// Result code 9001, or an empty list, rolls back the same way. The
							// fragment is then told loading finished with code 3 instead of seeing
							// an alert.
							endNum = endNum - 32;
							startNum = endNum - 31;
							CommonUtil.logInfo("EGVideoDEBUG", "FavoriteContentList StoreList RESULT_CODE_NODATA");
							handler.post(new Runnable() {
								@Override
								public void run() {
											contentFragment
											.finishLoading(3);
								}
							});
						}

						responseHandler.sendEmptyMessage(0);

					} catch (ClassCastException e) {
						sendRequest(304, null);
						// A result of the wrong type force-closes the dialog.
						responseHandler.sendEmptyMessage(1);
					}
				} else if (contentProvider.matchesRequest(reqMessage, deleteRequestId)) {

					if(reqMessage.requestType == 313) {

						try {
							// This takes the result by deleteRequestId. The branch above already
							// matched it to this response.
							deleteResult = (CommonStructure.LinkInfo) ResultCache.take(deleteRequestId);
							if (deleteResult == null) {
								responseHandler.sendEmptyMessage(1);
								return;
							}
							if (deleteResult.resultCode == 0) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										contentFragment.onClickItem(deleteResult, 1);
									}
								});
							} else {
								Toast.makeText(Favorite.this, "Error code : " + deleteResult.resultCode, Toast.LENGTH_SHORT).show();
							}
							responseHandler.sendEmptyMessage(0);
						} catch (ClassCastException e) {
							CommonUtil.logInfo("EGVideoDEBUG", "Favorite operation Error");
						}
					}
				}
			}
		}
	};

	/**
	 * Only types 314 and 313 send anything. Each send replaces the stored id for its kind, so a
	 * response is recognised only for the most recent list or delete request.
	 */
	public void sendRequest(int type, Bundle params) {
		if (contentProvider == null) {
			// The helper is created on first use, so refreshView or the fragment can send before
			// any earlier setup.
			contentProvider = ContentProviderHelper.initialize(this);
		}

		switch (type) {

		case 314:
			// The current window is always written into the bundle, overwriting any
			// start_num/end_num the caller put there.
			if (params == null) {
				params = new Bundle();
				params.putInt("start_num", startNum);
				params.putInt("end_num", endNum);
			} else {
				params.putInt("start_num", startNum);
				params.putInt("end_num", endNum);
			}
			listRequestId = contentProvider.sendRequest(314, params);
			break;

		case 313:
			deleteRequestId = contentProvider.sendRequest(313, params);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and window counters are set before the base onCreate runs. The state checks
		// below read intentState and hubState afterwards.
		initViews();

		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		// Registered even when the activity finishes at once; onDestroy unregisters it.
		registerReceiver(responseReceiver, filter);

        if(intentState == 3) {
            finish();
        } else {
            if (hubState == 2 || hubState == 3) {
                PopupDialog.showToast(this, getString(R.string.network_not_available), Toast.LENGTH_LONG);
                finish();
            } else {
                Intent entrypointIntent = getIntent();
                Bundle parameters = null;
                if(entrypointIntent != null) {
                    // Missing extras default to 0 before they are passed to the fragment.
                    int productId = entrypointIntent.getIntExtra("product_id", 0);
                    int type = entrypointIntent.getIntExtra("store_type", 0);
                    parameters = new Bundle();
                    parameters.putInt("product_id", productId);
                    parameters.putInt("store_type", type);
                }
                showFragment(parameters);
            }
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every touch goes to the fragment first, then is dispatched normally.
		contentFragment.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only DPAD_DOWN presses are forwarded; key releases and other keys go straight to the
		// base class.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN &&
		   event.getAction() == KeyEvent.ACTION_DOWN)
			contentFragment.onKey(event);
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void onBackPressed() {

		// The fragment decides: the activity closes only when it returns true.
		if(contentFragment.onBackPressed())
			super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		setContentView(R.layout.video_container);

		videoContainer = (LinearLayout) findViewById(R.id.video_container);

		this.startNum = 0;
		this.endNum = 0;
	}

	public void showFragment(Bundle param) {
		// contentFragment is assigned before the transaction, so it is set even if the commit
		// throws and the exception is swallowed.
		contentFragment = FavoriteFragment.newInstance(param, fragmentListener);
		BaseFragment fragment = contentFragment;
		try {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.video_container, fragment, fragment.getFragmentName());
			transaction.commit();
		} catch (Exception e) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int notifyState(int nState, Object CallbackData) {
		return 1;
	}

	@Override
	public void loadData(boolean bToast, boolean immediatelyLoad) {

		// Only one dialog exists at a time. A call while one is open keeps it and ignores the new
		// loadingMessage.
		if (progressDialog == null) {
			progressDialog = new EgProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(loadingMessage);

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					// Canceled key events are consumed. When the back key is released, the dialog
					// closes and the activity finishes.
					if (!event.isCanceled()) {
						if (KeyEvent.ACTION_UP == event.getAction()) {
							if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
								dialog.dismiss();
								dialog.cancel();
								Favorite.this.finish();
							}

							if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
								return true;
							}
						}
					} else {
						return true;

					}
					return false;
				}
			});

			try {
				progressDialog.show();
			}catch(WindowManager.BadTokenException e){
			    CommonUtil.logError("EGVideoDEBUG",
			       "Occured BadTokenException!");
			}
		}

	}

	@Override
	public void setLoading(boolean bCloseForce) {

		CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + bCloseForce);

		if (progressDialog != null) {
			// Setting the field to null lets the next loadData build a fresh dialog with the
			// current message.
			if (bCloseForce || loaded == true) {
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
	public void onConnectivityChanged() {

	}

	@Override
	public void showMessage(int nMessageReason, String szMessage) {

	}

	@Override
	public void refreshView(int nType) {
		// Type 1 (the provider is bound again) sends the request held meanwhile, a delete with its
		// ids; a page load, or none held, reloads the range currently held in startNum/endNum.
		if (nType == 1) {
			// After sending, the held request is cleared so a later rebind does not repeat a
			// delete.
			sendRequest(pendingWhat == -1 ? 314 : pendingWhat, pendingBundle);
			pendingWhat = -1;
			pendingBundle = null;
		}
	}

	@Override
	public void handleSignInFlow(int nType) {

	}


}
