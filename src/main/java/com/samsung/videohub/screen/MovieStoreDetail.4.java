package com.samsung.videohub.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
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
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentPlayer;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.util.NetworkUtil;

/**
 * Store detail screen for one product. The product info is requested in onResume and the three
 * download rows are kept in sync with download broadcasts. The download receiver lives from
 * onCreate to onDestroy; the response receiver lives from onResume to onPause.
 */
public class MovieStoreDetail extends MHActionBarActivity {
    /**
     * Download state of the row whose attr type is "21". Set to 5 on completion, 2 on cancel cause
     * 2, and 4 on causes 0, 1 and 4.
     */
    private int fhdState = 0;
    private int productId;
    /**
     * Download state of rows whose attr type is neither "21" nor "01", with the same values as
     * fhdState. restoreFocus checks it for 0 and 5.
     */
    private int downloadStatus = 0;
    /**
     * False while resumed and true after onPause. onConfigurationChanged only switches views when
     * this is false.
     */
    private boolean fromNetwork = false;
    private boolean closeDetailOnExit = false;
    private boolean detailReady = false;

    /**
     * -1 means no product is pending.
     */
    private int pendingProductId;
    private CommonStructure.ProductPurchaseRequest purchaseRequest;
    private RequestType pendingRequest = RequestType.Not_Request;
    private CommonStructure.ProductInfo productInfo;
    private com.samsung.videohub.database.MyMediaDatabase licenseManager;
    private Menu optionsMenu;
    private com.samsung.videohub.download.DownloadHelper downloadManager;
    private ContentProviderHelper requestManager;
    private ImageView bannerImage;
    private Button homeButton;

    private boolean focusDisabled = false;
    private LinearLayout buyLayout;
    private LinearLayout rentLayout;
    private LinearLayout rentSdRow;
    private LinearLayout buttonRowOne;
    private RelativeLayout sdPlayNowLayout;
    private RelativeLayout hdPlayNowLayout;
    private RelativeLayout fhdPlayNowLayout;
    private LinearLayout downloadContainer;
    private ImageView sdPauseButton;
    private ImageView hdPauseButton;
    private ImageView fhdPauseButton;
    private ImageView sdStopButton;
    private ImageView hdStopButton;
    private ImageView fhdStopButton;
    private Button sdPlayNowButton;
    private Button hdPlayNowButton;
    private Button fhdPlayNowButton;
    private ProgressBar hdLoading;
    private ProgressBar fhdDownloadProgress;
    private ProgressBar hdDownloadProgress;
    /**
     * Download state of the "01" row, with the same values as fhdState. restoreFocus checks it for
     * 0 and 5.
     */
    private int fhdIndex = 0;
    private int fhdProgress2;
    private int downloadProgress;

    private long lastClickTime;
    private boolean dataLoaded;
    private long downloadedSize;
    private long hdDownloadTime;
    private long expiryTime;
    private String currentUrl = null;
    private int lastFocusId = 0;
    private LinearLayout buttonContainer;
    private LinearLayout emptyLayout;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no detail screen exists.
     */
    private static MovieStoreDetail instance = null;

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

    @Override
    protected void onNewIntent(Intent intent) {
        // Must come before onResume, which reads product_id and isView from getIntent(). Without
        // it a reused activity would show the old product.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingRequest = RequestType.Not_Request;
        instance = this;

        this.requestManager = ContentProviderHelper.initialize(this);
        this.downloadManager = com.samsung.videohub.download.DownloadHelper.initialize(this);
        this.licenseManager = com.samsung.videohub.database.MyMediaDatabase.getInstance(this);

        pendingProductId = -1;
        purchaseRequest = null;
        dataLoaded = false;

        // Initialises the DRM manager only once for the process, even when several detail screens
        // are created.
        if (!com.samsung.videohub.drm.DrmManager.isInitialized()) {
            com.samsung.videohub.drm.DrmManager.init(this);
        }

        Bundle b = ScreenLauncher.getLaunchExtras(this);
        if (b != null) {
            // getInt returns 0 when the key is absent. Product 0 is never requested in onResume.
            productId = b.getInt("product_id");
        }

        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE");
        intentFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE");
        intentFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
        intentFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");

        // Paired with the unregister in onDestroy, so download updates also reach this screen
        // while it is paused.
        registerAppReceiver(downloadReceiver, intentFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 the export flag can be passed here. Apps targeting Android 14 must pass
        // it for receivers of app-defined actions, or registration throws a SecurityException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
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
        int layoutType = NetworkUtil.getScreenLayoutCode(this);
        // Only layout code 0 gets the action bar and the options menu, as in onCreateOptionsMenu
        // and onPrepareOptionsMenu.
        if (layoutType == 0) {
            setActionBar(this, ScreenLauncher.Screen.MOVIE_STORE_DETAIL, false);
            setActionBarTitle(getString(R.string.movie_details));
        }
        fromNetwork = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        intentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
        intentFilter.addAction("create_insert_sdcard_dialog");
        intentFilter.addAction("dismiss_insert_sdcard_dialog");
        intentFilter.addAction("dismiss_only_insert_sdcard_dialog");
        // Paired with the unregister in onPause. Registering here twice without a pause in between
        // would not be balanced.
        registerAppReceiver(responseReceiver, intentFilter);

        if (ServiceReadyCheck.checkServiceReady(this, requestManager, downloadManager)) {

            if (licenseManager == null) {
                licenseManager = com.samsung.videohub.database.MyMediaDatabase.getInstance(this);
            }
            // The ready flag is cleared once the license is registered, so this block runs once
            // per ready signal and not on every resume.
            if (com.samsung.videohub.drm.DrmManager.getReady()) {
                String targetFile = CommonUtils.getPlayablePath(this, ContentPlayer.getProductId(), ContentPlayer.getTitle(),
                        ContentPlayer.getContentId());
                int rights = com.samsung.videohub.drm.DrmManager.getRights(targetFile, ContentPlayer.getProductId(),
                        ContentPlayer.getContentId());

                // Registering the license key
                if (rights == 0) {
                    if (licenseManager.hasProductAttr(ContentPlayer.getProductId(), ContentPlayer.getContentId()) == false) {
                        CommonStructure.ProductContent content = new CommonStructure.ProductContent(productInfo);
                        licenseManager.insertItem(this, content);
                    }
                    com.samsung.videohub.drm.DrmManager.setReady(false);

                    CommonUtils.registerFirstPlayExpiration(this, licenseManager, requestManager);
                }
            }

            // Extras of the latest intent override the id from onCreate. isView is reset on every
            // resume, so a missing extra means false.
            Intent i = getIntent();
            Bundle b = i.getExtras();
            int newId = productId;
            closeDetailOnExit = false;
            if (b != null) {
                newId = b.getInt("product_id");
                closeDetailOnExit = b.getBoolean("isView", false);
                CommonUtils.deleteCachedFiles(this, newId);
            }

            // Requests the product again only on first load or when the id changed. Otherwise the
            // screen is rebuilt from data already loaded.
            if (dataLoaded == false || newId != productId) {
                productId = newId;
                if (productId != 0) {
                    String accountName = CommonUtils.getSamsungAccountName(this);
                    // A null or empty account name asks for sign-in. The product is then requested
                    // after the sign-in result.
                    if (accountName == null || accountName.equals("")) {
                        PopupDialog.showWatchSignIn(this, signInHandler2);
                    } else {
                        switchView(buttonContainer, emptyLayout);

                        Bundle searchArgs = new Bundle();
                        searchArgs.putInt("product_id", productId);
                        // The value returned by the request is kept in lastClickTime.
                        lastClickTime = requestManager.sendRequest(305, searchArgs);

                    }
                }
            } else {
                loadPrices();
                refreshPurchaseState();
                setContentPurchaseInfo2();
                updateLicenseText();
                setDownloadInfo2();
            }

            loadPurchaseCode();

            DownloadInfo curInfo = downloadManager.getCurrentInfo();
            // Keeps the active download's attr type code only when that download belongs to this
            // product. Otherwise it is null.
            if (curInfo != null && curInfo.productId == productId) {
                currentUrl = curInfo.attrTypeCode;
            } else {
                currentUrl = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press undoes the default branch of restoreFocus, making all buttons focusable
        // again.
        if (focusDisabled == true) {
            enableFocus();
            focusDisabled = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final Handler signInHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Records what to resume once the sign-in screen, launched with request code 3,
            // returns.
            pendingRequest = RequestType.Request_Load_Product_Info;
            ScreenLauncher.launchScreenForResult(MovieStoreDetail.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
        }
    };

    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int retrievalWarning = 1;

            // Only message 1 is handled. Other codes are ignored.
            switch (msg.what) {
            case retrievalWarning:
                mergePurchaseCode("01");
                startDownload(false);
                break;

            default:
                break;
            }
        }
    };

    public final Handler browserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int retrievalWarning = 1;

            switch (msg.what) {
            case retrievalWarning:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
                startActivity(browserIntent);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Moves focus back to the view that had it in onPause, using the id saved in lastFocusId.
     */
    public void restoreFocus() {

        switch (lastFocusId) {
        case R.id.btn_rent:
            rentLayout.requestFocus();
            break;

        case R.id.btn_buy:
            buyLayout.requestFocus();
            break;

        case R.id.btn_play_now_sd:
            sdPlayNowButton.requestFocus();
            break;

        case R.id.btn_download_stop_sd:
            sdStopButton.requestFocus();
            break;

        case R.id.btn_download_pause_sd:
            sdPauseButton.requestFocus();
            break;

        case R.id.rl_download_play_now_sd:
            sdPlayNowLayout.requestFocus();
            break;

        case R.id.btn_play_now_hd:
            hdPlayNowButton.requestFocus();
            break;

        case R.id.btn_download_stop_hd:
            hdStopButton.requestFocus();
            break;

        case R.id.btn_download_pause_hd:
            hdPauseButton.requestFocus();
            break;

        case R.id.rl_download_play_now_hd:
            hdPlayNowLayout.requestFocus();
            break;

        case R.id.btn_play_now_fhd:
            fhdPlayNowButton.requestFocus();
            break;

        case R.id.btn_download_stop_fhd:
            fhdStopButton.requestFocus();
            break;

        case R.id.btn_download_pause_fhd:
            fhdPauseButton.requestFocus();
            break;

        case R.id.rl_download_play_now_fhd:
            fhdPlayNowLayout.requestFocus();
            break;

        // The preview button's id maps to its row, not to the button itself.
        case R.id.btn_preview_play:
            buttonRowOne.requestFocus();
            break;

        // With no known saved id, all buttons lose focusability. Only the first visible candidate
        // below is made focusable again, in order of priority. Full focusability returns on the
        // next key press.
        default:
            disableFocus();

            if (buyLayout.getVisibility() == View.VISIBLE) {
                buyLayout.setFocusable(true);
                buyLayout.requestFocus();
            } else if (rentLayout.getVisibility() == View.VISIBLE) {
                rentLayout.setFocusable(true);
                rentLayout.requestFocus();
            } else if (hdPlayNowLayout.getVisibility() == View.VISIBLE && fhdIndex == 0) {
                hdPlayNowLayout.setFocusable(true);
                hdPlayNowLayout.requestFocus();
            } else if (sdPlayNowLayout.getVisibility() == View.VISIBLE && downloadStatus == 0) {
                sdPlayNowLayout.setFocusable(true);
                sdPlayNowLayout.requestFocus();
            } else if (downloadContainer.getVisibility() == View.VISIBLE) {
                hdPauseButton.setFocusable(true);
                hdPauseButton.requestFocus();
            } else if (rentSdRow.getVisibility() == View.VISIBLE && downloadContainer.getVisibility() == View.GONE) {
                sdPauseButton.setFocusable(true);
                sdPauseButton.requestFocus();
            } else if (fhdIndex == 5 && downloadStatus == 5) {
                hdPlayNowLayout.setFocusable(true);
                hdPlayNowLayout.requestFocus();
            } else if (fhdIndex == 5 && sdPlayNowLayout.getVisibility() == View.GONE) {
                hdPlayNowLayout.setFocusable(true);
                hdPlayNowLayout.requestFocus();
            } else if (downloadStatus == 5 && hdPlayNowLayout.getVisibility() == View.GONE) {
                sdPlayNowLayout.setFocusable(true);
                sdPlayNowLayout.requestFocus();
            }

            break;
        }
    }

    /**
     * Sets focusDisabled so onKeyDown can undo this. enableFocus leaves the flag alone and
     * onKeyDown clears it.
     */
    public void disableFocus() {
        int layoutType = NetworkUtil.getScreenLayoutCode(this);
        // The home button is only touched for layout code 1.
        if (layoutType == 1) {
            homeButton.setFocusable(false);
        }
        buyLayout.setFocusable(false);
        rentLayout.setFocusable(false);
        buttonRowOne.setFocusable(false);
        hdPlayNowLayout.setFocusable(false);
        sdPlayNowLayout.setFocusable(false);
        hdPauseButton.setFocusable(false);
        sdPauseButton.setFocusable(false);
        hdStopButton.setFocusable(false);
        sdStopButton.setFocusable(false);
        hdPlayNowButton.setFocusable(false);
        sdPlayNowButton.setFocusable(false);
        fhdPlayNowLayout.setFocusable(false);
        fhdPauseButton.setFocusable(false);
        fhdStopButton.setFocusable(false);
        fhdPlayNowButton.setFocusable(false);
        focusDisabled = true;
    }

    public void enableFocus() {
        int layoutType = NetworkUtil.getScreenLayoutCode(this);
        if (layoutType == 1) {
            homeButton.setFocusable(true);
        }
        buyLayout.setFocusable(true);
        rentLayout.setFocusable(true);
        buttonRowOne.setFocusable(true);
        hdPlayNowLayout.setFocusable(true);
        sdPlayNowLayout.setFocusable(true);
        hdPauseButton.setFocusable(true);
        sdPauseButton.setFocusable(true);
        hdStopButton.setFocusable(true);
        sdStopButton.setFocusable(true);
        hdPlayNowButton.setFocusable(true);
        sdPlayNowButton.setFocusable(true);
        fhdPlayNowLayout.setFocusable(true);
        fhdPauseButton.setFocusable(true);
        fhdStopButton.setFocusable(true);
        fhdPlayNowButton.setFocusable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so restoreFocus can return focus to the same view.
        if (getCurrentFocus() != null) {
            lastFocusId = getCurrentFocus().getId();
        }
        fromNetwork = true;
        unregisterReceiver(responseReceiver);
    }

    @Override
    public void startActivity(Intent intent) {
        int layoutType = NetworkUtil.getScreenLayoutCode(this);
        // With layout code 1, a detail screen opened from store search closes before any new
        // activity starts, including the browser.
        if (layoutType == 1
                && ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.STORE_SEARCH) {
            finish();
        }
        super.startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static instance and resets the state so a stale product is not reused.
        instance = null;
        productId = -1;
        dataLoaded = false;

        closeDetailOnExit = false;
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            // Drops isView and replaces the intent with a copy of the remaining extras, so a later
            // read of this intent sees no isView flag.
            b.remove("isView");

            Intent newIntent = new Intent();
            newIntent.putExtras(b);
            setIntent(newIntent);
        }

        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        int layoutType = NetworkUtil.getScreenLayoutCode(this);
        // Must follow super.finish() to suppress the exit animation for layout code 1.
        if (layoutType == 1) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bRet = true;

        // Cancelled events are reported as handled without being dispatched.
        if (event.isCanceled() == false) {
            if (true == event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                bLongPress = true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {

                // A short Menu press collapses an open search view. While buttonContainer is
                // visible the key up is consumed here.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && bLongPress == false) {
                    if (mMenuSearch != null && mMenuSearch.isActionViewExpanded()) {
                        mMenuSearch.collapseActionView();
                    }

                    if (buttonContainer.getVisibility() == View.VISIBLE) {
                        return bRet;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || bLongPress) {
                    if (buttonContainer.getVisibility() == View.VISIBLE) {
                        bLongPress = false;
                        return bRet;
                    }
                    if (mMenuSearch != null) {
                        mMenuSearch.expandActionView();
                    }
                }
            }

            bRet = super.dispatchKeyEvent(event);
        }
        return bRet;
    }

    /*
     * Broadcast receiver for download completion, progress, cancel and UI update messages
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")) {
                Bundle b = intent.getExtras();
                // Completion extras carry the product id under the cancel key. Events for other
                // products are ignored.
                int productId = b.getInt("com.samsung.videohub.download.cancel_productId");
                String attrType = b.getString("com.samsung.videohub.download.attr_type");
                if (productId == MovieStoreDetail.this.productId) {
                    // Attr type "21" drives fhdState, "01" drives fhdIndex, and any other value
                    // drives downloadStatus. The same mapping is used for progress and cancel
                    // below.
                    if (attrType.equals("21")) {
                        fhdState = 5;
                    } else {
                        if (attrType.equals("01")) {
                            fhdIndex = 5;
                        } else {
                            downloadStatus = 5;
                        }
                    }
                    setDownloadInfo2();
                }
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")) {
                // Progress is shown only for the product being downloaded and only after its
                // details are loaded.
                if ((downloadManager.getCurrentProductId() == productId) && dataLoaded == true) {
                    Bundle b = intent.getExtras();
                    // Progress defaults to -1 and sizes to 0 when the extras lack them. The total
                    // is cached per attr type.
                    int progress = b.getInt("PROGRESS", -1);
                    long currentSize = b.getLong("current", 0);
                    long totalSize = b.getLong("total", 0);
                    String attrType = b.getString("com.samsung.videohub.download.attr_type");

                    if (attrType.equals("21")) {
                        if (totalSize != downloadedSize) {
                            downloadedSize = totalSize;
                        }
                    } else if (attrType.equals("01")) {
                        if (totalSize != hdDownloadTime) {
                            hdDownloadTime = totalSize;
                        }
                    } else {
                        if (totalSize != expiryTime) {
                            expiryTime = totalSize;
                        }
                    }
                    updateDownloadProgress(attrType, currentSize, totalSize, progress);
                }
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")) {
                Bundle b = intent.getExtras();
                int cause = b.getInt("com.samsung.videohub.download.cause");
                int productId = b.getInt("com.samsung.videohub.download.cancel_productId");
                String attrType = b.getString("com.samsung.videohub.download.attr_type");

                // Refreshed for every cancel, even when it belongs to another product.
                loadPurchaseCode();

                if (productId == MovieStoreDetail.this.productId) {
                    switch (cause) {
                        case 2:
                            // Cause 2 resets the shown progress of the matching row. Causes other
                            // than 0, 1, 2 and 4 change no state.
                            downloadProgress = 0;
                            if (attrType != null && attrType.equals("21")) {
                                fhdDownloadProgress.setProgress(fhdProgress2);
                                fhdState = 2;
                            } else if (attrType != null && attrType.equals("01")) {
                                hdDownloadProgress.setProgress(downloadProgress);
                                fhdIndex = 2;
                            } else {
                                hdLoading.setProgress(downloadProgress);
                                downloadStatus = 2;
                            }
                            setDownloadInfo2();
                            break;
    
                        case 0:
                        case 1:
                        case 4:
                            // Download ended: reset the state of its quality
                            if (attrType != null && attrType.equals("21")) {
                                fhdState = 4;
                            } else {
                                if (attrType != null && attrType.equals("01")) {
                                    fhdIndex = 4;
                                } else {
                                    downloadStatus = 4;
                                }
                            }
                            setDownloadInfo2();
                            break;
                    }
                }
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")) {
                // Ignored until the product details are loaded, since the rows have nothing to
                // show yet.
                if (dataLoaded == true) {
                    CommonUtils.deleteCachedFiles(MovieStoreDetail.this, productId);
                    loadPurchaseCode();
                    setDownloadInfo2();
                }
            } else if (action.equals("com.samsung.videohub.download.ACTION_UPDATE_LICENSE")) {
                if (dataLoaded == true) {
                    refreshPurchaseState();
                    updateLicenseText();
                    setDownloadInfo2();
                }
            }

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout is inflated again for the new configuration, so loaded data must be bound to
        // the new views.
        initViews();
        if (dataLoaded == true) {
            bindProductDetails();
            setContentPurchaseInfo2();
            updateLicenseText();
            setDownloadInfo2();
        } else {
            // When the data is not loaded yet, this runs only while resumed. With no account, the
            // default views stay shown; otherwise the loading view is shown.
            if (fromNetwork == false) {
                String accountName = CommonUtils.getSamsungAccountName(this);
                if (accountName == null || accountName.equals("")) {
                    restoreViews(buttonContainer, emptyLayout);
                } else {
                    switchView(buttonContainer, emptyLayout);
                }

            }
        }

        setTitle(getString(R.string.movie_store));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int layoutType = NetworkUtil.getScreenLayoutCode(this);
        if (layoutType == 0) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.om_store_detail, menu);

            mMenuSearch = menu.findItem(R.id.om_search);
            // The search item starts disabled. It is opened or closed only from dispatchKeyEvent.
            mMenuSearch.setEnabled(false);
            SearchView mSearchView = (SearchView) mMenuSearch.getActionView();
            mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            setSearchView(mSearchView, false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        int layoutType = NetworkUtil.getScreenLayoutCode(this);
        if (layoutType == 0) {
            try {
                optionsMenu = menu;

                MenuItem item = optionsMenu.findItem(R.id.om_sign_in);
                MenuItem accountItem = optionsMenu.findItem(R.id.om_my_page);

                // Sign in and My page are mutually exclusive: exactly one of them is shown.
                boolean isVisible = CommonUtils.isAccountInfoMissing(this);
                item.setVisible(isVisible);
                accountItem.setVisible(!isVisible);

                // detailReady mirrors dataLoaded each time the menu is prepared.
                if (dataLoaded == false) {
                    detailReady = false;
                } else {
                    detailReady = true;
                }

            } catch (Exception e) {
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.om_sign_in:
            ScreenLauncher.openScreen(this, ScreenLauncher.Screen.SIGN_IN_FLOW, null);
            break;

        case R.id.om_my_page:
            if (CommonUtils.isLoginInfoIncomplete(this) || (!CommonUtils.isNetworkUsable(this))) {

                pendingRequest = RequestType.Request_My_Page;
                // Request code 3 matches the other sign-in launches on this screen. pendingRequest
                // tells the result which screen to open next.
                ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
            } else {
                ScreenLauncher.openScreen(this, ScreenLauncher.Screen.MY_PAGE, null);
            }
            break;

        case R.id.om_my_videos:
            if (CommonUtils.isAccountInfoMissing(this)) {
                pendingRequest = RequestType.Request_My_Media;
                ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
            } else {
                int layoutType = NetworkUtil.getScreenLayoutCode(this);
                // Layout code 1 opens My media as its own screen. Other layouts switch the main
                // screen's tab.
                if (layoutType == 1) {
                    ScreenLauncher.openScreen(this, ScreenLauncher.Screen.MY_MEDIA, null);
                } else {
                    CommonUtils.openMainTab(this, Content.Section.MY_VIDEOS.ordinal());
                }
            }
            break;

        case R.id.om_settings:
            // A missing account or an unusable network shows the sign-in prompt before the
            // settings are checked.
            if (CommonUtils.isAccountInfoMissing(this) || (!CommonUtils.isNetworkUsable(this))) {
                PopupDialog.showSignInFirst(this, signInHandler);
            } else {
                if (CommonUtils.isLoginInfoIncomplete(this) || (!CommonUtils.isNetworkUsable(this))) {
                    pendingRequest = RequestType.Request_Settings;
                    ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
                } else {
                    ScreenLauncher.openScreen(this, ScreenLauncher.Screen.SETTINGS, null);
                }
            }
            break;

        case R.id.om_videohub_home:
            int layoutType = NetworkUtil.getScreenLayoutCode(this);
            if (layoutType == 0) {
                CommonUtils.openMainTab(this, Content.Section.HOME.ordinal());
            } else {
                CommonUtils.openMainActivity(this);
            }
            break;

        case R.id.om_information:
            ScreenLauncher.openScreen(this, ScreenLauncher.Screen.ABOUT, null);
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
