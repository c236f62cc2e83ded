package com.samsung.videohub.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentPlayer;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.util.NetworkUtil;

/**
 * 스토어에서 컨텐츠 상세보기 화면
 */
public class TvStoreEpisode extends MHActionBarActivity {

	private ContentProviderHelper contentRequester;
	private CommonStructure.ProductInfo productInfo;
	private CommonStructure.ProductPurchaseRequest purchaseRequest;
	private RequestType pendingRequest = RequestType.Not_Request;
	private long productRequestId;
	private long fhdDownloadTotal;
	private long hdDownloadTotal;
	private long sdDownloadTotal;
	private DownloadHelper downloadManager;
	private MyMediaDatabase purchaseManager;
	private int pendingIndex;

	private RelativeLayout headerContainer;
	private RelativeLayout bannerLayout;
	private LinearLayout contentLayout;
	private LinearLayout loadingLayout;

	private Button downloadButton;
	private ImageView downloadButtonIcon;
	private RelativeLayout fhdContainer;
	private ImageView fhdDownloadIcon;

	private Button allEpisodeButton;
	private Button allEpisodeButtonHd;

	private LinearLayout previewPlayLayout;


	private Button bannerButton;
	private ImageView bannerImageTwo;
	private ImageView bannerImageThree;
	private LinearLayout bannerContentLayout;

	private Button menuButton;
	private ImageView menuIconTwo;
	private Menu optionsMenu;
	private boolean menuReady = false;

	private ImageView menuIconThree;
	private LinearLayout downloadSdLayout;

	private LinearLayout buyLayout;
	private LinearLayout rentLayout;
	private ProgressBar hdDownloadProgress;
	private ProgressBar sdDownloadProgress;
	private int downloadProgress;
	private boolean active;
	private boolean forceRefresh = false;
	private boolean focusCleared = false;
	
	private int currentTabIndex= 0;
	private int completedState = 0;
	private int downloadStatusAlt = 0;
	private int retryCount = 0;
	private int productId = 0;
	private String currentCommand = null;
	private boolean hasDetailView = false;
	private static TvStoreEpisode instance = null;

	/**
	 * Message 1 starts a download with attribute "01" and disables the download control so it
	 * can't be tapped again while the request is in flight. Other message codes are ignored.
	 */
	public final Handler downloadRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				TvStoreEpisode.this.startDownload("01");
				TvStoreEpisode.this.setDownloadEnabled(false);
				break;
			default:
				break;
			}
		}
	};

	public final Handler noOpHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// No messages are handled.
		}
	};

	/**
	 * Records that product info must be loaded once sign-in returns, then opens sign-in with
	 * request code 3. The result handler uses pendingRequest to know what to resume.
	 */
	public final Handler signInHandler2 = new Handler() {
		@Override
		public void handleMessage(Message message) {
			TvStoreEpisode.this.pendingRequest = RequestType.Request_Load_Product_Info;
			ScreenLauncher.launchScreenForResult(TvStoreEpisode.this, Screen.SIGN_IN_FLOW, null, 3);
		}
	};

	private enum RequestType {
		Not_Request, Request_Download, Request_My_Page, Request_Settings, Request_My_Media, Request_Load_Product_Info, Request_PurchaseFlowBuy, Request_PurchaseFlowRent
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so download events still update state
	 * while the screen is paused. Each branch acts only on events for this.productId, or only
	 * while the product is loaded (active).
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")) {
						Bundle extras = intent.getExtras();
						int completedProductId = extras.getInt("com.samsung.videohub.download.cancel_productId");
						String attrType = extras.getString("com.samsung.videohub.download.attr_type");
						// The per-attribute state fields (completedState for "21",
						// downloadStatusAlt for "01", retryCount for any other type) are set to 5
						// on completion. restoreFocus later tests these values.
						if (completedProductId == TvStoreEpisode.this.productId) {
							if (attrType.equals("21")) {
								TvStoreEpisode.this.completedState = 5;
							} else if (attrType.equals("01")) {
								TvStoreEpisode.this.downloadStatusAlt = 5;
							} else {
								TvStoreEpisode.this.retryCount = 5;
							}
							TvStoreEpisode.this.updateDownloadUi();
						}
					} else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")) {
						// Progress is shown only when the running download belongs to this product
						// and the product details are loaded. Events for other products are
						// dropped.
						if (TvStoreEpisode.this.downloadManager.getCurrentProductId() == TvStoreEpisode.this.productId && TvStoreEpisode.this.active) {
							Bundle extras = intent.getExtras();
							// PROGRESS falls back to -1 when the extra is missing, and current and
							// total fall back to 0.
							int progress = extras.getInt("PROGRESS", -1);
							long current = extras.getLong("current", 0L);
							long total = extras.getLong("total", 0L);
							String attrType = extras.getString("com.samsung.videohub.download.attr_type");
							if (attrType.equals("21")) {
								// The last reported total is cached separately per attribute type
								// ("21", "01", other).
								if (total != TvStoreEpisode.this.fhdDownloadTotal) {
									TvStoreEpisode.this.fhdDownloadTotal = total;
								}
							} else if (attrType.equals("01")) {
								if (total != TvStoreEpisode.this.hdDownloadTotal) {
									TvStoreEpisode.this.hdDownloadTotal = total;
								}
							} else if (total != TvStoreEpisode.this.sdDownloadTotal) {
								TvStoreEpisode.this.sdDownloadTotal = total;
							}
							TvStoreEpisode.this.updateDownloadProgress(attrType, current, total, progress);
						}
					} else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")) {
						Bundle extras = intent.getExtras();
						int cause = extras.getInt("com.samsung.videohub.download.cause");
						int canceledProductId = extras.getInt("com.samsung.videohub.download.cancel_productId");
						String attrType = extras.getString("com.samsung.videohub.download.attr_type");
						// This runs for every cancel event, including those for other products,
						// before the product id is checked.
						TvStoreEpisode.this.loadPurchaseType();
						if (canceledProductId == TvStoreEpisode.this.productId) {
							// Causes 0, 1 and 4 set the matching state to 4. Cause 2 also zeroes
							// the progress bar: "01" resets the hd bar and any other type resets
							// the sd bar. Other causes change nothing.
							switch (cause) {
							case 0:
							case 1:
							case 4:
								if (attrType != null && attrType.equals("21")) {
									TvStoreEpisode.this.completedState = 4;
								} else if (attrType != null && attrType.equals("01")) {
									TvStoreEpisode.this.downloadStatusAlt = 4;
								} else {
									TvStoreEpisode.this.retryCount = 4;
								}
								TvStoreEpisode.this.updateDownloadUi();
								break;
							case 2:
								TvStoreEpisode.this.downloadProgress = 0;
								if (attrType != null && attrType.equals("01")) {
									TvStoreEpisode.this.hdDownloadProgress.setProgress(TvStoreEpisode.this.downloadProgress);
									TvStoreEpisode.this.downloadStatusAlt = 2;
								} else {
									TvStoreEpisode.this.sdDownloadProgress.setProgress(TvStoreEpisode.this.downloadProgress);
									TvStoreEpisode.this.retryCount = 2;
								}
								TvStoreEpisode.this.updateDownloadUi();
								break;
							default:
								break;
							}
						}
					} else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")) {
						// Cached files are cleared and the purchase type reloaded before the UI is
						// redrawn, so the redraw sees the fresh state.
						if (TvStoreEpisode.this.active) {
							CommonUtils.deleteCachedFiles(TvStoreEpisode.this, TvStoreEpisode.this.productId);
							TvStoreEpisode.this.loadPurchaseType();
							TvStoreEpisode.this.updateDownloadUi();
						}
					} else if (action.equals("com.samsung.videohub.download.ACTION_UPDATE_LICENSE")
							&& TvStoreEpisode.this.active) {
						TvStoreEpisode.this.refreshDownloadState();
						TvStoreEpisode.this.updateLicenseText();
						TvStoreEpisode.this.updateDownloadUi();
					}
				}
			}
		}
	};

	/**
	 * setIntent runs first so that onResume, which reads getIntent(), sees the new product_id and
	 * isView extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static reference is cleared in onDestroy.
		instance = this;
		this.pendingRequest = RequestType.Not_Request;
		this.contentRequester = ContentProviderHelper.initialize(this);
		this.downloadManager = DownloadHelper.initialize(this);
		this.purchaseManager = MyMediaDatabase.getInstance(this);
		// -1 means no pending index.
		this.pendingIndex = -1;
		this.purchaseRequest = null;
		this.active = false;

		// DRM is initialised once. Later instances reuse it.
		if (!DrmManager.isInitialized()) {
			DrmManager.init(this);
		}

		
		// Without launch extras productId stays 0, which onResume treats as nothing to load.
		Bundle extras = ScreenLauncher.getLaunchExtras(this);
		if (extras != null) {
			this.productId = extras.getInt("product_id");
		}

		initViews();

		// These actions pair with the unregister in onDestroy. Registering twice or unregistering
		// an unregistered receiver throws.
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE");
		filters.addAction("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE");
		filters.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
		filters.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
		this.registerAppReceiver(this.downloadReceiver, filters);

	}

	/**
	 * RECEIVER_NOT_EXPORTED exists from API 33. It keeps these app-internal broadcasts from other
	 * apps, and older versions use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// forceRefresh is true only between onPause and the next onResume. onConfigurationChanged
		// reads it.
		this.forceRefresh = false;
		if (NetworkUtil.getScreenLayoutCode(this) == 0) {
			setActionBar(TvStoreEpisode.this, Screen.TV_STORE_EPISODE, false);
			setActionBarTitle(getString(R.string.tv_show_details));
		}

		// This is registered on every resume and unregistered in onPause, so the two calls must
		// stay paired.
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		filters.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
		filters.addAction("create_insert_sdcard_dialog");
		filters.addAction("dismiss_insert_sdcard_dialog");
		filters.addAction("dismiss_only_insert_sdcard_dialog");
		this.registerAppReceiver(responseReceiver, filters);

		if (ServiceReadyCheck.checkServiceReady(TvStoreEpisode.this, contentRequester, downloadManager)) {
			if (TvStoreEpisode.this.purchaseManager == null) {
				TvStoreEpisode.this.purchaseManager = MyMediaDatabase.getInstance(TvStoreEpisode.this);
			}


			// Runs only when DRM reports ready and getRights returns 0 for the last played
			// content. The product row is inserted only if missing, and setReady(false) keeps this
			// from repeating on the next resume.
			if (DrmManager.getReady() && DrmManager.getRights(CommonUtils.getPlayablePath(this, ContentPlayer.getProductId(), ContentPlayer.getTitle(), ContentPlayer.getContentId()), ContentPlayer.getProductId(), ContentPlayer.getContentId()) == 0) {
				if (!purchaseManager.hasProductAttr(ContentPlayer.getProductId(), ContentPlayer.getContentId())) {
					CommonStructure.ProductContent content = new CommonStructure.ProductContent(productInfo);
					purchaseManager.insertItem(TvStoreEpisode.this, content);
				}
				DrmManager.setReady(false);
				CommonUtils.registerFirstPlayExpiration(TvStoreEpisode.this,purchaseManager,contentRequester);
			}

			// Intent extras override the stored productId, for example after onNewIntent. isView
			// defaults to false when absent.
			Bundle extras = this.getIntent().getExtras();
			int currentProductId = this.productId;
			this.hasDetailView = false;
			if (extras != null) {
				currentProductId = extras.getInt("product_id");
				this.hasDetailView = extras.getBoolean("isView", false);
				CommonUtils.deleteCachedFiles(this, currentProductId);
			}

			// The same product already loaded only refreshes prices and download state. A
			// different product, or one not yet loaded, triggers a fresh request.
			if (this.active && currentProductId == this.productId) {
				loadPrices();
				refreshDownloadState();
				updatePurchaseInfo();
				updateLicenseText();
				updateDownloadUi();

			} else {
				this.productId = currentProductId;
				// productId 0 means no product, so no request or sign-in prompt is made.
				if (this.productId != 0) {
					String accountName = CommonUtils.getSamsungAccountName(this);
					// A null or empty account name counts as signed out.
					if (accountName != null && !accountName.equals("")) {
						showView(loadingLayout, contentLayout);
						Bundle data = new Bundle();
						data.putInt("product_id", this.productId);
						// The returned id is kept so the response receiver can match this
						// request's reply.
						this.productRequestId = contentRequester.sendRequest(305, data);
					} else {
						PopupDialog.showWatchSignIn(this, signInHandler2);
					}
				}
			}
			
			TvStoreEpisode.this.loadPurchaseType();

			// currentCommand holds the running download's attribute code only when that download
			// is for this product. Otherwise it is null.
			DownloadInfo info = this.downloadManager.getCurrentInfo();
			if (info != null && info.productId == this.productId) {
				this.currentCommand = info.attrTypeCode;
			} else {
				this.currentCommand = null;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After restoreFocus disables everything, the first key press makes all controls focusable
		// again.
		if (focusCleared) {
			enableFocusables();
			focusCleared = false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * currentTabIndex holds the view id saved in onPause, and each listed id moves focus to the
	 * view shown.
	 */
	public void restoreFocus() {
		switch(currentTabIndex) {
			case R.id.btn_buy:
				buyLayout.requestFocus();
				break;
			case R.id.btn_rent:
				rentLayout.requestFocus();
				break;
			case R.id.btn_preview_play:
				previewPlayLayout.requestFocus();
				break;
			case R.id.rl_download_play_now_fhd:
				fhdContainer.requestFocus();
				break;
			case R.id.btn_download_pause_hd:
				bannerImageTwo.requestFocus();
				break;
			case R.id.rl_download_play_now_hd:
				bannerLayout.requestFocus();
				break;
			case R.id.btn_all_episode:
				allEpisodeButton.requestFocus();
				break;
			case R.id.btn_download_pause_sd:
				menuIconTwo.requestFocus();
				break;
			case R.id.rl_download_play_now_sd:
				headerContainer.requestFocus();
				break;
			case R.id.btn_download_pause_fhd:
				downloadButtonIcon.requestFocus();
				break;
			case R.id.btn_download_stop_fhd:
				fhdDownloadIcon.requestFocus();
				break;
			case R.id.btn_play_now_fhd:
				downloadButton.requestFocus();
				break;
			case R.id.btn_download_stop_hd:
				bannerImageThree.requestFocus();
				break;
			case R.id.btn_play_now_hd:
				bannerButton.requestFocus();
				break;
			case R.id.btn_download_stop_sd:
				menuIconThree.requestFocus();
				break;
			case R.id.btn_play_now_sd:
				menuButton.requestFocus();
				break;
			default:
				// With an unknown or unset id (0 at start), every control is made unfocusable and
				// focus goes to the first visible one in this order. The final cases use the state
				// value 5 set on download completion.
				disableFocusables();
				if (buyLayout.getVisibility() == View.VISIBLE) {
					buyLayout.setFocusable(true);
					buyLayout.requestFocus();
				} else if (rentLayout.getVisibility() == View.VISIBLE) {
					rentLayout.setFocusable(true);
					rentLayout.requestFocus();
				} else if (bannerLayout.getVisibility() == View.VISIBLE && downloadStatusAlt == 0) {
					bannerLayout.setFocusable(true);
					bannerLayout.requestFocus();
				} else if (headerContainer.getVisibility()== View.VISIBLE && retryCount == 0) {
					headerContainer.setFocusable(true);
					headerContainer.requestFocus();
				} else if (bannerContentLayout.getVisibility() == View.VISIBLE) {
					bannerImageTwo.setFocusable(true);
					bannerImageTwo.requestFocus();
				} else if (downloadSdLayout.getVisibility() == View.VISIBLE && bannerContentLayout.getVisibility() == View.GONE) {
					menuIconTwo.setFocusable(true);
					menuIconTwo.requestFocus(); 
				} else if (downloadStatusAlt == 5 && retryCount == 5) {
					bannerLayout.setFocusable(true);
					bannerLayout.requestFocus();
				} else if (downloadStatusAlt == 5 && headerContainer.getVisibility() == View.GONE) {
					bannerLayout.setFocusable(true);
					bannerLayout.requestFocus();
				} else if (retryCount == 5 && bannerLayout.getVisibility() == View.GONE) {
					headerContainer.setFocusable(true);
					headerContainer.requestFocus();
				}
				break;
		}
	}
	
	public void disableFocusables() {
		allEpisodeButton.setFocusable(false);
		if(NetworkUtil.getScreenLayoutCode(this) == 1) {
			allEpisodeButtonHd.setFocusable(false);
		}
		buyLayout.setFocusable(false);
		rentLayout.setFocusable(false);
		previewPlayLayout.setFocusable(false);
		bannerLayout.setFocusable(false);
		headerContainer.setFocusable(false);
		bannerImageTwo.setFocusable(false);
		menuIconTwo.setFocusable(false);
		bannerImageThree.setFocusable(false);
		menuIconThree.setFocusable(false);
		bannerButton.setFocusable(false);
		menuButton.setFocusable(false);
		fhdContainer.setFocusable(false);
		downloadButtonIcon.setFocusable(false);
		fhdDownloadIcon.setFocusable(false);
		downloadButton.setFocusable(false);
		// focusCleared tells onKeyDown to undo this on the next key.
		this.focusCleared = true;
	}
	
	public void enableFocusables() {
		allEpisodeButton.setFocusable(true);
		if(NetworkUtil.getScreenLayoutCode(this) == 1) {
			allEpisodeButtonHd.setFocusable(true);
		}
		buyLayout.setFocusable(true);
		rentLayout.setFocusable(true);
		previewPlayLayout.setFocusable(true);
		bannerLayout.setFocusable(true);
		headerContainer.setFocusable(true);
		bannerImageTwo.setFocusable(true);
		menuIconTwo.setFocusable(true);
		bannerImageThree.setFocusable(true);
		menuIconThree.setFocusable(true);
		bannerButton.setFocusable(true);
		menuButton.setFocusable(true);
		fhdContainer.setFocusable(true);
		downloadButtonIcon.setFocusable(true);
		fhdDownloadIcon.setFocusable(true);
		downloadButton.setFocusable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the focused view's id for restoreFocus. It is left unchanged when nothing has
		// focus.
		if (this.getCurrentFocus() != null) {
			this.currentTabIndex = this.getCurrentFocus().getId();
		}

		this.forceRefresh = true;
		this.unregisterReceiver(this.responseReceiver);
	}

	@Override
	public void startActivity(Intent intent) {
		// With layout code 1, leaving from the store search screen closes this activity before the
		// next one starts.
		if (NetworkUtil.getScreenLayoutCode(this) == 1) {
			if (ScreenLauncher.getCurrentScreen() == Screen.STORE_SEARCH) {
				finish();
			}
		}
		super.startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// productId -1 and active false make any late broadcast fail this screen's checks.
		instance = null;
		this.productId = -1;
		this.active = false;
		this.hasDetailView = false;

		// The intent is replaced by one without isView, keeping the other extras.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			extras.remove("isView");
			Intent newIntent = new Intent();
			newIntent.putExtras(extras);
			this.setIntent(newIntent);
		}

		this.unregisterReceiver(this.downloadReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition(0, 0) right after finish suppresses the exit animation for
		// layout code 1.
		if (NetworkUtil.getScreenLayoutCode(this) == 1) {
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Canceled key events are consumed without dispatch.
		if (event.isCanceled()) {
			return true;
		}

		boolean keyResult = false;
		// A long MENU press is recorded so its key-up opens search instead of acting as a short
		// MENU press.
		if (event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			bLongPress = true;
		}

		if (event.getAction() == KeyEvent.ACTION_UP) {
			// A short MENU press collapses an open search. While loading, the event is consumed.
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && !bLongPress) {
				if (mMenuSearch != null) {
					if (mMenuSearch.isActionViewExpanded()) {
						mMenuSearch.collapseActionView();
					}
				}
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					return true;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || bLongPress) {
				// While loading, the SEARCH or long-MENU key-up is consumed and the long-press
				// flag cleared.
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					bLongPress = false;
					return true;
				}
				if (mMenuSearch != null) {
					mMenuSearch.expandActionView();
				}
			}
		}

		keyResult = super.dispatchKeyEvent(event);
		return keyResult;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// initViews rebuilds the views for the new configuration, so bound data must be applied
		// again. While active, productInfo must already be non-null.
		initViews();

		if (active) {
			bindProduct(productInfo.product);
			updatePurchaseInfo();
			updateLicenseText();
			updateDownloadUi();
		} else if (!forceRefresh) {
			String accountName = CommonUtils.getSamsungAccountName(this);
			if (accountName != null && !accountName.equals("")) {
				showView(loadingLayout, contentLayout);
			} else {
				hideView(loadingLayout, contentLayout);
			}
		}

		setTitle(getString(R.string.tv_store));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (NetworkUtil.getScreenLayoutCode(this) == 0) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.om_store_detail, menu);

			mMenuSearch = menu.findItem(R.id.om_search) ;
			mMenuSearch.setEnabled(false);
			SearchView searchView = (SearchView) mMenuSearch.getActionView() ;
			searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_SEARCH);
			setSearchView(searchView, false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (NetworkUtil.getScreenLayoutCode(this) == 0) {
			// Any exception here is swallowed and the menu is left as is. menuReady copies active.
			try {
				optionsMenu = menu;
				MenuItem signInMenuItem = optionsMenu.findItem(R.id.om_sign_in);
				MenuItem myPageMenuItem = optionsMenu.findItem(R.id.om_my_page);

				boolean missingAccount = CommonUtils.isAccountInfoMissing(this);
				signInMenuItem.setVisible(missingAccount);
				myPageMenuItem.setVisible(!missingAccount);
				menuReady = active;
			} catch (Exception e) {}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.om_sign_in:
			ScreenLauncher.openScreen(this, Screen.SIGN_IN_FLOW, null);
			break;
		case R.id.om_my_page:
			// Incomplete login or no network sends the user to sign-in first, and pendingRequest
			// tells the result handler to open My Page afterwards.
			if (CommonUtils.isLoginInfoIncomplete(this) || !CommonUtils.isNetworkUsable(this)) {
				this.pendingRequest = RequestType.Request_My_Page;
				ScreenLauncher.launchScreenForResult(this, Screen.SIGN_IN_FLOW, null, 3);
			} else {
				ScreenLauncher.openScreen(this, Screen.MY_PAGE, null);
			}
			break;
		case R.id.om_settings:
			// A missing account or no network shows the sign-in prompt. Incomplete login asks for
			// password verification only, then resumes Settings.
			if (CommonUtils.isAccountInfoMissing(this) || !CommonUtils.isNetworkUsable(this)) {
				PopupDialog.showSignInFirst(this, signInHandler);
			} else if (CommonUtils.isLoginInfoIncomplete(this) || !CommonUtils.isNetworkUsable(this)) {
				this.pendingRequest = RequestType.Request_Settings;
				Bundle options = new Bundle();
				options.putBoolean("only_pw_verify", true);
				ScreenLauncher.launchScreenForResult(this, Screen.SIGN_IN_FLOW, options, 3);
			} else {
				ScreenLauncher.openScreen(this, Screen.SETTINGS, null);
			}
			break;
		case R.id.om_information:
			ScreenLauncher.openScreen(this, Screen.ABOUT, null);
			break;
		case R.id.om_my_videos:
			if (CommonUtils.isAccountInfoMissing(this)) {
				this.pendingRequest = RequestType.Request_My_Media;
				ScreenLauncher.launchScreenForResult(this, Screen.SIGN_IN_FLOW, null, 3);
			} else if (NetworkUtil.getScreenLayoutCode(this) == 1) {
				ScreenLauncher.openScreen(this, Screen.MY_MEDIA, null);
			} else {
				CommonUtils.openMainTab(this, Content.Section.MY_VIDEOS.ordinal());
			}
			break;
		case R.id.om_videohub_home:
			if (NetworkUtil.getScreenLayoutCode(this) == 0) {
				CommonUtils.openMainTab(this, Content.Section.HOME.ordinal());
			} else {
				CommonUtils.openMainActivity(this);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
