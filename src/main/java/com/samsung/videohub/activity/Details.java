/*
 * Runs the detail screen for one movie or TV product. onCreate and onNewIntent read the product
 * id, two-digit type code and quality from one of several launch intent forms. showFragment then
 * attaches the matching detail fragment. requestData sends numbered requests to the content
 * provider and stores each returned id in a field for that kind of request. responseReceiver gets
 * the answers as broadcasts, matches them against those ids, takes the result from ResultCache and
 * posts it to the fragment through detailView.onClickItem with a slot index per request kind.
 * Fragments ask for more data through fragmentCallback and report navigation through
 * clickListener; loadData creates one loading dialog and setLoading removes it, and onDestroy
 * shuts down shared services when no other activity or entry page remains.
 */
package com.samsung.videohub.activity;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.EventNotifier;
import com.samsung.videohub.common.NfcHelper;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.MovieDetailFragment;
import com.samsung.videohub.fragment.TvEpisodeDetailFragment;
import com.samsung.videohub.fragment.TvShowDetailFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadService;
import com.samsung.videohub.service.download.DownloadServiceClient;
import com.sec.everglades.security.EncryptionUtil;

import java.util.List;
import java.util.Locale;

/**
 * The detail view.
 * The view itself is implemented by fragments; this activity requests the product information
 * from the content provider and passes the results to the fragment.
 */
public class Details extends VideoBaseActivity {

    /**
     * Callback pair handed to every detail fragment. In this activity, onItemClick leaves the
     * screen, opening the entry page when no launch is in progress. onActionResult only reports
     * that an activity launched from the fragment has returned.
     */
    public static interface ActionListener {
        public void onItemClick(View selectedView);
        public void onActionResult(Intent data, int requestCode);
    }

    /**
     * Latest result objects taken from ResultCache, one per response kind. They are fields because
     * the Runnables posted to uiHandler read them later. productInfo is also read by the NFC push
     * callback, the db_refresh branch and the favorites menu item.
     */
    private CommonStructure.ProductPurchaseRequest purchaseRequestData;
    private CommonStructure.SortOption relatedYData;
    private CommonStructure.SortOption relatedNData;
    private CommonStructure.ContentPage userReviewData;
    private CommonStructure.ProductInfo productInfo;
    /**
     * A value of -1 means no usable id. onCreate and onNewIntent close the screen when it is still
     * -1 after parsing the intent.
     */
    int productId;
    /**
     * Two-digit type code. The VIEW URI handling maps Movie to 01, TVSeries to 03, TVSeason to 04
     * and TVEpisode to 05. Details requests for 04 ask for end_num 5, and every other type asks
     * for end_num 1.
     */
    String productType;
    /**
     * Quality code handed to the fragment as product_quality. On the launch.detail path,
     * intent_result_quality 1 maps to 02 and 2 maps to 01; any other value leaves it null, and the
     * fragment then gets no arguments.
     */
    String videoQuality;

    /**
     * Set by handleSignInFlow for state 1 with signInCount 1. The next successful product info
     * response then calls startSignIn when server data is already present, and the flag is cleared
     * after that check either way.
     */
    private boolean pendingLoad;

    /**
     * Notifier that the current detail fragment is added to in showFragment and removed from in
     * onDestroy. It stays null when onCreate returns before this field is assigned, and both uses
     * check for null.
     */
    private EventNotifier receiverHelper;
    /**
     * Builds the NFC push message from the loaded product info.
     */
    NfcHelper nfcHelper;

    /**
     * Container the detail fragment is added into. setupLayout fills it before super.onCreate
     * runs.
     */
    LinearLayout videoContainer;

    // The main fragment
    CommonStructure.SelectionListener detailView;
    /**
     * The same fragment object as detailView, seen through its index-change interface. This view
     * of it is the listener registered with receiverHelper.
     */
    CommonStructure.IndexChangeListener detailFragment;

    /**
     * Id returned by contentProvider.sendRequest for the latest request of each kind.
     * responseReceiver tests an incoming message against these fields in a fixed order with
     * matchesRequest. Each field only tracks the most recent request of its kind because
     * requestData overwrites it on every send.
     */
    long productInfoRequestId;
    long favoriteRequestId;
    long relatedNRequestId;
    long relatedYRequestId;
    long purchaseRequestId;
    long notifyRequestId;
    long notificationRequestId;
    long newEpisodeRequestId;
    long addFavoriteRequestId;
    long deleteFavoriteRequestId;
    long userReviewRequestId;
    long deleteReviewRequestId;

    /**
     * Lets a TV show fragment ask whether the loading dialog is on screen. It reports false when
     * no dialog object exists, because setLoading nulls progressDialog after dismissing it.
     */
    TvShowDetailFragment.VisibilityCheck loadingChecker = new TvShowDetailFragment.VisibilityCheck() {
        @Override
        public boolean isHidden() {
            return progressDialog == null ? false : progressDialog.isShowing();
        }
    };

    /**
     * Route by which fragments ask for more data. A null bundle is ignored, so the fragment must
     * always pass one even for requests that need no parameters.
     */
    BaseFragment.FragmentCallback fragmentCallback = new BaseFragment.FragmentCallback() {
        @Override
        public void onRequestData(int requestType, Bundle bundle) {
            if (bundle != null) {
                if (ContentProviderHelper.isConnected()) {
                    // These request types show the loading dialog with the detail view left
                    // visible before sending. Without a connection, only the type is remembered in
                    // pendingRequestCode and the bundle is dropped.
                    if (requestType == 305 || requestType == 313 || requestType == 415
                            || requestType == 416) {
                        loadData(false, true);
                    }
                    // Sent through requestData so the returned id lands in the field that
                    // responseReceiver later matches the answer against.
                    Details.this.requestData(requestType, bundle);
                } else {
                    // -1 in pendingRequestCode means nothing is pending.
                    pendingRequestCode = requestType;
                }
            }
        }
    };

    /**
     * onItemClick always finishes this activity. When launchingActivity is false it first brings
     * up the entry page, with launch_page 10 for store type 1 and 11 for any other store type.
     */
    ActionListener clickListener = new ActionListener() {
        @Override
        public void onItemClick(View v) {
            if (!launchingActivity) {
                Intent entryPageIntent = new Intent(Details.this, VideoEntryActivity.class);
                if (storeType == 1) {
                    entryPageIntent.putExtra("launch_page", 10);
                } else {
                    entryPageIntent.putExtra("launch_page", 11);
                }
                // CLEAR_TOP with SINGLE_TOP brings an existing entry activity to the front and
                // clears what is above it instead of stacking a new copy.
                entryPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(entryPageIntent);
                // Tells onDestroy that control passed to the entry page, so the shared content
                // provider, download client and caches are not torn down when this screen closes.
                launchedEntry = true;
            }
            finish();
        }

        @Override
        public void onActionResult(Intent data, int requestCode) {
            // Clears the flag that an sstream launch sets, so the next item click opens the entry
            // page again instead of only finishing.
            launchingActivity = false;
        }
    };

    int pendingRequestCode = -1;

    private boolean launchedEntry = false;
    /**
     * True while an sstream launch is handled. startActivityForResult with any code other than 7
     * and the fragment's onActionResult clear it. While it is true, clickListener finishes without
     * opening the entry page.
     */
    private boolean launchingActivity = false;
    /**
     * One-shot guard for the expired-license retry. checkLicenseStatus sets it when it finds
     * status 2, and the product info branch only runs that check while it is false. This means at
     * most one extra details request per expiry instead of an endless loop.
     */
    private boolean licenseExpired = false;

    /**
     * Created on the main thread with the activity, so the Runnables posted to it run on the UI
     * thread. Every fragment update that responseReceiver makes goes through it.
     */
    Handler uiHandler = new Handler();
    /**
     * Loading dialog. It is non-null while one is in use: loadData creates it only when it is
     * null, and setLoading dismisses it and sets it back to null.
     */
    EgProgressDialog progressDialog = null;
    /**
     * Becomes true on the first successful product info response and is not reset in this class.
     * Before that, loadingHandler's error path closes the screen and setLoading(false) keeps the
     * dialog; after it, setLoading(false) hides the dialog.
     */
    boolean detailLoaded = false;
    private Intent pendingIntent = null;
    /**
     * Click-tracking value taken from the launch intent. requestData attaches it to every product
     * info request under click_log.
     */
    private String clickLog = null;
    /**
     * False while server data is being fetched after product info arrives, or after sign-in state
     * 3. handleSignInFlow reads it to choose between starting sign-in and re-requesting details,
     * and refreshView sets it back to true.
     */
    private boolean storeDataReady = true;
    /**
     * Non-null only for the decoupling action or an intent with is_watch_on set. It is passed to
     * the fragment through onSelectionChanged, and while it is set the options menu is not
     * created.
     */
    private CommonStructure.SelectionInfo watchOnInfo = null;
    /**
     * Set by showMessage code 14. onDestroy then only resets the download client instead of also
     * stopping the download service and releasing the database, DRM, settings, result cache and
     * dialog context. This applies on the branch where the download client is not connected.
     */
    private boolean closeRequested = false;
    /**
     * Message target that closes the screen. Error paths send it directly, and alerts get it as
     * their dismissal target so the screen closes once the user answers.
     */
    private final Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * Receives the user's answer from ErrorUtils.showError. arg1 carries the error kind and only
     * what == 1 triggers an action. Kinds 0 to 2 lead to showMessage(3, null), which finishes the
     * screen. Kind 9 opens a web page in the browser. Other kinds, or other values of what, do
     * nothing.
     */
    private Handler errorHandler = new Handler() {
        @Override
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
                        CommonUtil.openInSamsungBrowser(Details.this, "http://www.google.com");
                    }
                    break;
            }
        }
    };

    /**
     * Public finishing handler, handed to the access-denied alert so that closing the alert also
     * closes the screen.
     */
    public final Handler finishOnMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * Reopens the loading dialog with the detail view hidden. It is used on the reconnection path
     * for error 10.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            loadData(false, false);
        }
    };

    /**
     * what 1 is the error path: it forces the dialog away and, if details were never shown, closes
     * the screen because there is nothing to display. Any other what calls setLoading(false),
     * which removes the dialog only once detailLoaded is true. Example: a related-season answer
     * arriving before product info leaves the dialog up.
     */
    private final Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                setLoading(true);
                if (!detailLoaded) {
                    finish();
                }
            } else {
                setLoading(false);
            }
        }
    };

    /**
     * Handles content provider responses and library refresh broadcasts. A response is tested
     * against each stored request id in order, and the first match picks the branch. Inside a
     * branch, requestType is checked again before the cached result is cast to its expected type.
     * A response that matches no stored id is dropped.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action;

            // action is assigned inside the condition, so an intent without an action ends
            // handling before any equals call.
            if (intent == null || (action = intent.getAction()) == null) {
                return;
            }
            if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                Bundle extras = intent.getExtras();
                // Without extras, or before the content provider is initialised or after onDestroy
                // cleared it, the response cannot be matched and is dropped.
                if (extras != null && contentProvider != null) {
                    final RequestMessage requestMsg = contentProvider.extractRequestMessage(extras);
                    if (requestMsg == null) return;
                    // response_msg true means a result object waits in ResultCache under the
                    // request id. false takes the error branch at the end, which reads error_code
                    // and error_msg instead.
                    if (extras.getBoolean("response_msg")) {
                        if (contentProvider.matchesRequest(requestMsg, productInfoRequestId)) { /* PRODUCT INFO */
                            if (requestMsg.requestType == 305) {
                                try {
                                    // The result is taken by the stored id. If the cached object
                                    // is not a ProductInfo, the ClassCastException handler below
                                    // sends the same details request again.
                                    productInfo = (CommonStructure.ProductInfo) ResultCache.take(productInfoRequestId);
                                    if (productInfo != null) {
                                        if (productInfo.resultCode == 0) { /* success */
                                            if (productInfo.purchaseData != null) {
                                                // Only items with an order and pricing type 02, 04
                                                // or 06 get a license check; all others go straight
                                                // to display.
                                                if (productInfo.purchaseData.orderId > 0 &&
                                                        ("02".equals(productInfo.purchaseData.pricingTypeCode)
                                                                || "04".equals(productInfo.purchaseData.pricingTypeCode)
                                                                || "06".equals(productInfo.purchaseData.pricingTypeCode))) {
                                                    // Example: the first response finds status 2, so
                                                    // checkLicenseStatus sets licenseExpired and
                                                    // registers the expiration. The details are then
                                                    // requested again and this method returns without
                                                    // touching the dialog. When the second response
                                                    // comes, the check is skipped and the product is
                                                    // shown.
                                                    if (!licenseExpired && checkLicenseStatus(productInfo) == 2) {
                                                        /* The license has expired: request the details again */
                                                        Bundle tmpBundle = new Bundle();
                                                        tmpBundle.putInt("product_id", productId);
                                                        tmpBundle.putInt("start_num", 1);
                                                        // Seasons (04) ask for items 1 to 5, and every other
                                                        // type asks for 1 to 1. The same rule is repeated at
                                                        // each details request below.
                                                        tmpBundle.putInt("end_num", "04".equals(productType) ? 5 : 1);
                                                        Details.this.requestData(305, tmpBundle);
                                                        return;
                                                    }
                                                }
                                            }

                                            // Set before posting because the Runnable runs later,
                                            // while the loadingHandler message sent at the end of
                                            // this branch must already see the flag for
                                            // setLoading(false) to hide the dialog.
                                            detailLoaded = true;
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Slot 0 carries the product info to the fragment.
                                                    detailView.onClickItem(productInfo, 0);
                                                    // If server data was never fetched, it is fetched
                                                    // now and store data is marked not ready. Otherwise,
                                                    // a sign-in deferred through pendingLoad starts here
                                                    // when signInCount is not 0.
                                                    if (serverDataState == ServerDataState.Server_Data_None) {
                                                        storeDataReady = false;
                                                        requestServerData(false, true);
                                                    } else if (pendingLoad && signInCount != 0) {
                                                        startSignIn(false);
                                                    }
                                                    pendingLoad = false;
                                                }
                                            });
                                        } else if (productInfo.resultCode == 5010) {
                                            PopupDialog.showToast(Details.this,
                                                    Details.this.getString(R.string.invalid_item),
                                                    Toast.LENGTH_LONG);
                                            finishHandler.sendEmptyMessage(0);
                                        } else if (productInfo.resultCode == 5029) {
                                            // Result 5029 shows an access-denied alert with the
                                            // server's message. The screen closes when the alert
                                            // is dismissed.
                                            PopupDialog.showAlertWithMessage(Details.this,
                                                    getText(R.string.access_denied),
                                                    productInfo.clientMessage,
                                                    finishOnMessage);
                                        } else {
                                            // Any other result code shows an attention alert with
                                            // a resolved message and closes the screen afterwards.
                                            PopupDialog.showAlertAttention(Details.this,
                                                    CommonUtil.resolveErrorMessage(context, productInfo.clientMessage, productInfo.resultCode),
                                                    finishHandler);
                                        }
                                    } else {
                                        // A null result is treated as an unstable network or
                                        // server: toast, then close.
                                        PopupDialog.showToast(Details.this,
                                                Details.this.getString(R.string.network_or_server_unstable),
                                                Toast.LENGTH_LONG);
                                        finishHandler.sendEmptyMessage(0);
                                    }
                                    // Runs for every outcome except the license retry, which
                                    // returns early. On the failure codes above detailLoaded may
                                    // still be false, so the dialog stays until the screen
                                    // finishes.
                                    loadingHandler.sendEmptyMessage(0);
                                } catch (ClassCastException ce) {
                                    // Rebuilds the same details request, with the same 1 to 5 or 1
                                    // to 1 range, after a cast failure.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("product_id", productId);
                                    bundle.putInt("start_num", 1);
                                    if ("04".equals(productType)) {
                                        bundle.putInt("end_num", 5);
                                    } else {
                                        bundle.putInt("end_num", 1);
                                    }
                                    requestData(305, bundle);
                                }
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, relatedYRequestId)) { /* RELATED Season */
                            // Slot 2 holds related seasons. Result 9001 counts as no data and
                            // leaves the fragment unchanged. Any other failure clears the slot
                            // with null and shows a disconnection toast. A null result posts
                            // nothing.
                            if (requestMsg.requestType == 315) {
                                try {
                                    relatedYData = (CommonStructure.SortOption) ResultCache.take(relatedYRequestId);
                                    if (relatedYData != null) {
                                        if (relatedYData.resultCode == 0) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    detailView.onClickItem(relatedYData, 2);
                                                }
                                            });
                                        } else if (relatedYData.resultCode == 9001) {
                                            // Ignore
                                            CommonUtil.logInfo("EGVideoDEBUG", "RelatedContentsY : No Data");
                                        } else {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    detailView.onClickItem(null, 2);
                                                    PopupDialog.showToast(Details.this,
                                                            Details.this.getText(R.string.network_disconnected),
                                                            Toast.LENGTH_LONG);
                                                }
                                            });
                                        }
                                    }
                                    // Also reached for a null result. The hide only takes effect
                                    // once details have loaded.
                                    loadingHandler.sendEmptyMessage(0);
                                } catch (ClassCastException e) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "RelatedContentsY class cast Exception");
                                }
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, relatedNRequestId)) { /* RELATED Episode */
                            // Slot 3 holds related episodes, with the same handling as the
                            // related-season branch: 9001 is ignored, other failures clear the
                            // slot and show a toast.
                            if (requestMsg.requestType == 316) {
                                try {
                                    relatedNData = (CommonStructure.SortOption) ResultCache.take(relatedNRequestId);
                                    if (relatedNData != null) {
                                        if (relatedNData.resultCode == 0) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    detailView.onClickItem(relatedNData, 3);
                                                }
                                            });
                                        } else if (relatedNData.resultCode == 9001) {
                                            // Ignore
                                            CommonUtil.logInfo("EGVideoDEBUG", "RelatedContentsN : No Data");
                                        } else {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    detailView.onClickItem(null, 3);
                                                    PopupDialog.showToast(Details.this,
                                                            Details.this.getText(R.string.network_disconnected),
                                                            Toast.LENGTH_LONG);
                                                }
                                            });
                                        }
                                    }
                                    loadingHandler.sendEmptyMessage(0);
                                } catch (ClassCastException e) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "RelatedContentsN class cast Exception");
                                }
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, favoriteRequestId)) { /* FAVORITE LIST */
                            // Favorite request 313: success tells the fragment through slot 1 with
                            // no data. A failure shows the raw result code in a short toast.
                            if (requestMsg.requestType == 313) {
                                try {
                                    CommonStructure.LinkInfo favoriteResult = (CommonStructure.LinkInfo) ResultCache.take(favoriteRequestId);
                                    if (favoriteResult != null && favoriteResult.resultCode == 0) { /* success */
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                detailView.onClickItem(null, 1);
                                            }
                                        });
                                    } else if (favoriteResult != null) {
                                        Toast.makeText(Details.this, "Error code : " + favoriteResult.resultCode, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (ClassCastException e) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "Favorite class cast Exception");
                                }
                                // Placed outside the try, so the dialog shown before this request
                                // is released even after a cast failure.
                                loadingHandler.sendEmptyMessage(0);
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, addFavoriteRequestId)) { /* FAVORITE ADD */
                            // Adding a favorite (415) signals slot 13 on success. A failure shows
                            // the resolved error message rather than the raw code.
                            if (requestMsg.requestType == 415) {
                                try {
                                    CommonStructure.LinkInfo favoriteResult = (CommonStructure.LinkInfo) ResultCache.take(addFavoriteRequestId);
                                    if (favoriteResult != null && favoriteResult.resultCode == 0) { /* success */
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                detailView.onClickItem(null, 13);
                                            }
                                        });
                                    } else if (favoriteResult != null) {
                                        String errorMessage = CommonUtil.resolveErrorMessage(getApplicationContext(), favoriteResult.clientMessage, favoriteResult.resultCode);
                                        Toast.makeText(Details.this, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (ClassCastException e) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "Favorite class cast Exception");
                                }
                                // Placed outside the try, so the dialog is released even if the
                                // cached result had the wrong type.
                                loadingHandler.sendEmptyMessage(0);
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, deleteFavoriteRequestId)) { /* FAVORITE DELETE */
                            // Deleting a favorite (416) signals slot 14 on success, and failures
                            // show the resolved message.
                            if (requestMsg.requestType == 416) {
                                try {
                                    CommonStructure.LinkInfo favoriteResult = (CommonStructure.LinkInfo) ResultCache.take(deleteFavoriteRequestId);
                                    if (favoriteResult != null && favoriteResult.resultCode == 0) { /* success */
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                detailView.onClickItem(null, 14);
                                            }
                                        });
                                    } else if (favoriteResult != null) {
                                        String errorMessage = CommonUtil.resolveErrorMessage(getApplicationContext(), favoriteResult.clientMessage, favoriteResult.resultCode);
                                        Toast.makeText(Details.this, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (ClassCastException e) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "Favorite class cast Exception");
                                }
                                // Placed outside the try, so the dialog is released even if the
                                // cached result had the wrong type.
                                loadingHandler.sendEmptyMessage(0);
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, purchaseRequestId)) { /* PAYMENT */
                            // Purchase answer (502). Success chains a notification request: type
                            // 413 with noti_type 02 on the new backend, or type 402 otherwise, so
                            // coupon notices can be shown. Failure hides the dialog. In both cases
                            // the result reaches the fragment through slot 5.
                            if (requestMsg.requestType == 502) {
                                try {
                                    purchaseRequestData = (CommonStructure.ProductPurchaseRequest) ResultCache.take(purchaseRequestId);
                                    if (purchaseRequestData != null) {
                                        if (purchaseRequestData.resultCode == 0) {
                                            if (ServiceSettings.getInstance(Details.this).isNewBackend()) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("noti_type", "02");
                                                notificationRequestId = contentProvider.sendRequest(413, bundle);
                                            } else {
                                                newEpisodeRequestId = contentProvider.sendRequest(402, null);
                                            }
                                        } else {
                                            loadingHandler.sendEmptyMessage(0);
                                        }
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                detailView.onClickItem(purchaseRequestData, 5);
                                            }
                                        });
                                    } else {
                                        PopupDialog.showToast(Details.this,
                                                Details.this.getString(R.string.network_or_server_unstable),
                                                Toast.LENGTH_LONG);
                                        finishHandler.sendEmptyMessage(0);
                                    }
                                    // For movie and episode fragments a dialog hide is requested
                                    // here as well. For a TV show fragment this branch leaves the
                                    // dialog as it is.
                                    if (!(detailView instanceof TvShowDetailFragment)) {
                                        loadingHandler.sendEmptyMessage(0);
                                    }
                                } catch (ClassCastException ex) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "RequestIdPurchase class cast Exception");
                                }
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, notifyRequestId)) { /* AFTER_NOTIFIED*/
                            // Notify answer (512). On the new backend it is followed by a 413
                            // notification request, and then the dialog hide is requested.
                            if (requestMsg.requestType == 512) {
                                if (ServiceSettings.getInstance(Details.this).isNewBackend()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("noti_type", "02");
                                    notificationRequestId = contentProvider.sendRequest(413, bundle);
                                }
                                loadingHandler.sendEmptyMessage(0);
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, notificationRequestId)) {
                            if (requestMsg.requestType == 413) { /* ALERT */
                                try {
                                    CommonUtil.logInfo("EGVideoDEBUG", "GET NOTIFICATION");
                                    // This result is taken by the id carried in the message rather
                                    // than by the stored field. Each coupon issue message gets its
                                    // own notice dialog, and an empty or missing list shows
                                    // nothing.
                                    final CommonStructure.CategoryData alertData = (CommonStructure.CategoryData) ResultCache.take(requestMsg.requestId);
                                    if (alertData != null && alertData.resultCode == 0) {
                                        if (alertData.couponIssueMessages != null && alertData.couponIssueMessages.size() > 0) {
                                            for (int i = 0; i < alertData.couponIssueMessages.size(); i++) {
                                                final CommonStructure.RatingInfo notice = alertData.couponIssueMessages.get(i);
                                                PopupDialog.showMessageWithTitle(Details.this,
                                                        getText(R.string.sv_notice),
                                                        notice.couponIssueMessage, null);
                                            }
                                        }
                                    }
                                } catch (ClassCastException exp) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "RequestIdNotification class cast Exception");
                                }
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, newEpisodeRequestId)) { /* ALERT */
                            // This branch does not check requestType. Coupon issue messages are
                            // shown first, then coupon notice messages, each in a separate notice
                            // dialog. A cast failure sends request 402 again.
                            CommonUtil.logInfo("EGVideoDEBUG", "NEW EPISODE");
                            try {
                                final CommonStructure.TrailerGroup notification = (CommonStructure.TrailerGroup) ResultCache.take(newEpisodeRequestId);
                                if (notification != null && notification.resultCode == 0) {
                                    if (notification.couponIssueMessages != null && notification.couponIssueMessages.size() > 0) {
                                        for (int i = 0; i < notification.couponIssueMessages.size(); i++) {
                                            final CommonStructure.RatingInfo notice = notification.couponIssueMessages.get(i);
                                            PopupDialog.showMessageWithTitle(Details.this, getText(R.string.sv_notice), notice.couponIssueMessage, null);
                                        }
                                    }
                                    if (notification.couponNoticeMessages != null && notification.couponNoticeMessages.size() > 0) {
                                        for (int i = 0; i < notification.couponNoticeMessages.size(); i++) {
                                            final CommonStructure.CouponNotice titleInfo = notification.couponNoticeMessages.get(i);
                                            PopupDialog.showMessageWithTitle(Details.this,
                                                    getText(R.string.sv_notice),
                                                    titleInfo.couponNoticeMessage, null);
                                        }
                                    }
                                }
                            } catch (ClassCastException exp) {
                                newEpisodeRequestId = contentProvider.sendRequest(402, null);
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, userReviewRequestId)) { /* USER REVIEWS */
                            // User reviews (321): success hands the page to slot 10. Result 9001,
                            // or a failure with totalCount 0, sends null to the same slot so the
                            // fragment can show an empty list. Other failures post nothing.
                            if (requestMsg.requestType == 321) {
                                try {
                                    userReviewData = (CommonStructure.ContentPage) ResultCache.take(userReviewRequestId);
                                    if (userReviewData != null) {
                                        if (userReviewData.resultCode == 0) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    detailView.onClickItem(userReviewData, 10);
                                                }
                                            });
                                        } else if (userReviewData.resultCode == 9001 || userReviewData.totalCount == 0) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    detailView.onClickItem(null, 10);
                                                }
                                            });
                                        }
                                    }
                                } catch (ClassCastException exp) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "UserReviews class cast Exception");
                                }
                            }
                        } else if (contentProvider.matchesRequest(requestMsg, deleteReviewRequestId)) { /* DELETE REVIEW */
                            // Deleting a review (323) signals slot 11 on success. A failure shows
                            // the raw result code.
                            if (requestMsg.requestType == 323) {
                                try {
                                    CommonStructure.ShowList reviewResult = (CommonStructure.ShowList) ResultCache.take(deleteReviewRequestId);
                                    if (reviewResult != null && reviewResult.resultCode == 0) { /* success */
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                detailView.onClickItem(null, 11);
                                            }
                                        });
                                    } else if (reviewResult != null) {
                                        Toast.makeText(Details.this, "Error code : " + reviewResult.resultCode, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (ClassCastException e) {
                                    CommonUtil.logInfo("EGVideoDEBUG", "UserReviews class cast Exception");
                                }
                            }
                        }
                    } else {
                        // Error branch: ErrorUtils shows the error and reports the user's choice
                        // to errorHandler. loadingHandler with what 1 then forces the dialog away
                        // and closes the screen if no details were ever shown.
                        final int errorCode = extras.getInt("error_code");
                        final String errorDetails = extras.getString("error_msg");
                        ErrorUtils.showError(Details.this, isPaused, errorCode, errorDetails, errorHandler);
                        loadingHandler.sendEmptyMessage(1);

                        // Error 10 triggers a reconnect unless it answers the location request. It
                        // also needs server data not to be loading, the network to be connected
                        // and an external storage path to exist. Messages on the main looper run
                        // in the order sent, so the dialog forced away above is replaced by a
                        // fresh one before init is requested again.
                        if (errorCode == 10) {
                            /* Handling in-Activity reconnection case */
                            if (!contentProvider.matchesRequest(requestMsg, locationRequestId)) {
                                if (serverDataState != ServerDataState.Server_Data_Loading && CommonUtil.isNetworkConnected(Details.this)) {
                                    if (CommonUtil.getExternalStoragePath() != null) {
                                        refreshHandler.sendEmptyMessage(0);
                                        Details.this.requestInitByMode(true);
                                    }
                                }
                            }
                        }

                        // A failed product info request always closes the screen, because no
                        // details can be shown.
                        if (requestMsg.requestType == 305) {
                            CommonUtil.logInfo("EGVideoDEBUG", "Request Message result Error : Request product details.");
                            Details.this.finish();
                        }

                        /* for "No Data" case */
                        if (requestMsg.requestType == 316) { /* RELATED Episode */
                            // An empty SortOption replaces the previous related-episode data, and
                            // the fragment gets null for slot 3.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    relatedNData = new CommonStructure.SortOption();
                                    detailView.onClickItem(null, 3);
                                }
                            });
                        }
                        if (requestMsg.requestType == 315) { /* RELATED Season */
                            // An empty SortOption replaces the previous related-season data, and
                            // the fragment gets null for slot 2.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    relatedYData = new CommonStructure.SortOption();
                                    detailView.onClickItem(null, 2);
                                }
                            });
                        }
                    }
                }
            } else if (action.equals("com.samsung.everglades.db_refresh")) {
                // A library database refresh re-sends the current productInfo through slot 8.
                // productInfo may still be null if details have not arrived.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        detailView.onClickItem(productInfo, 8);
                    }
                });
            }
        }
    };

    /**
     * Sends one request and stores its id in the field for that type, so responseReceiver can
     * recognise the answer. Types not listed are ignored. The content provider is initialised on
     * first use.
     */
    public void requestData(int requestType, Bundle bundle) {
        if (contentProvider == null) {
            contentProvider = ContentProviderHelper.initialize(this);
        }

        switch (requestType) {
            case 305:
                if (bundle != null) {
                    // Every details request carries the launch click log. clickLog may be null,
                    // and it is then stored as null.
                    bundle.putString("click_log", clickLog);
                }

                // Positive product ids also get their first-play expirations registered before the
                // request goes out.
                int squareDetailProductId = bundle.getInt("product_id");
                if (squareDetailProductId > 0) {
                    CommonUtil.logInfo("EGVideoAPP", "detail requestData productId = " + squareDetailProductId, true);
                    CommonUtil.registerFirstPlayExpirationsWithLog(this, squareDetailProductId, true);
                }

                // Each new details request replaces productInfoRequestId, so only the latest
                // details request is matched by responseReceiver.
                productInfoRequestId = contentProvider.sendRequest(305, bundle);
                break;
            case 313:
                favoriteRequestId = contentProvider.sendRequest(313, bundle);
                break;
            case 315:
                relatedYRequestId = contentProvider.sendRequest(315, bundle);
                break;
            case 316:
                relatedNRequestId = contentProvider.sendRequest(316, bundle);
                break;
            case 321:
                userReviewRequestId = contentProvider.sendRequest(321, bundle);
                break;
            case 323:
                deleteReviewRequestId = contentProvider.sendRequest(323, bundle);
                break;
            case 415:
                addFavoriteRequestId = contentProvider.sendRequest(415, bundle);
                break;
            case 416:
                deleteFavoriteRequestId = contentProvider.sendRequest(416, bundle);
                break;
            case 502:
                // Purchase and notify requests show the dialog with the detail view left visible
                // before sending. Their answers trigger the hide in responseReceiver.
                loadData(false, true);
                purchaseRequestId = contentProvider.sendRequest(502, bundle);
                break;
            case 512:
                loadData(false, true);
                notifyRequestId = contentProvider.sendRequest(512, bundle);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults for a normal launch. The decoupling branch below sets both to 0 instead.
        requestMode = 1;
        signInCount = 1;
        // The container must exist before showFragment adds a fragment into it.
        setupLayout();

        super.onCreate(savedInstanceState);

        // Initialises DRM only when no handler exists yet, so an existing one is reused.
        if (DrmManager.getHandler() == null) {
            DrmManager.init(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        intentFilter.addAction("com.samsung.everglades.db_refresh");

        // Registered before any early return below; onDestroy always unregisters it, and that only
        // works because registration comes first.
        registerReceiver(responseReceiver, intentFilter);

        nfcHelper = new NfcHelper(this);
        // Called when an NFC push is attempted, and reads productInfo at that moment. Before
        // details arrive it returns null, so no message is sent.
        nfcHelper.setPushCallback(new NfcAdapter.CreateNdefMessageCallback() {
            @Override
            public NdefMessage createNdefMessage(NfcEvent event) {
                // If we callback before main data is loaded, message should be null.
                if (productInfo == null) {
                    return null;
                }
                return nfcHelper.createMessage(
                        countryCode,
                        productInfo.product.productId, /* current product Id */
                        productInfo.product.productType, /* product type code */
                        storeType);
            }
        }, this);

        // get intent data
        Intent intent = getIntent();
        // hubState 2 or 3: a network-unavailable toast is shown and the screen closes. A
        // decoupling launch is first redirected to entry page 20.
        if (hubState == 2 || hubState == 3) {
            PopupDialog.showToast(Details.this, Details.this.getString(R.string.network_not_available), Toast.LENGTH_LONG);
            if (intent.getAction() != null && intent.getAction().equals("com.samsung.everglades.WATCHON_DECOUPLING")) {
                Intent entryPageIntent = new Intent(this, VideoEntryActivity.class);
                entryPageIntent.putExtra("launch_page", 20);
                entryPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(entryPageIntent);
            }
            finish();
            return;
        }
        if (intent == null) {
            CommonUtil.logInfo("EGVideoDEBUG", "Details Intent NULL");
            finish();
            return;
        }
        // Obtained before showFragment so the new fragment can be registered as a listener.
        receiverHelper = EventNotifier.getInstance();

        if (intent.getAction() != null) {
            // Four launch forms are read: the launch.detail or launch.event actions, the
            // decoupling action, a VIEW URI, and an intent without an action that carries plain
            // extras. Each must leave productId and productType set, or the check after these
            // branches closes the screen.
            if (intent.getAction().equals("com.sec.everglades.videos.launch.detail") ||
                    intent.getAction().equals("com.sec.everglades.videos.launch.event")) { /* to detail page of video */
                storeType = 0;
                String detailProductId;
                int intType;
                // With encryption on, the extras are decrypted using the key index sent alongside
                // them. Without a valid index, nothing is read and the launch ends as invalid
                // because productId stays -1.
                if (EncryptionUtil.isEncryptionEnabled()) {
                    int keyIndex = intent.getIntExtra("intent_result_indexer", -1);
                    CommonUtil.logInfo("EGVideoAPP", "Detail keyIndex = " + keyIndex, true);
                    if (keyIndex >= 0) {
                        EncryptionUtil.setKeyIndex(this, keyIndex);
                        detailProductId = EncryptionUtil.decrypt(intent.getStringExtra("launch_detail_productid"));
                        intType = EncryptionUtil.decryptInt(intent.getIntExtra("launch_detail_producttype", -1));
                        clickLog = EncryptionUtil.decrypt(intent.getStringExtra("launch_detail_clicklog"));
                    } else {
                        detailProductId = null;
                        intType = -1;
                    }
                } else {
                    detailProductId = intent.getStringExtra("launch_detail_productid");
                    intType = intent.getIntExtra("launch_detail_producttype", -1);
                    clickLog = intent.getStringExtra("launch_detail_clicklog");
                }
                final int inProductType = intType;
                productId = -1;
                if (detailProductId != null && detailProductId.length() > 0) {
                    try {
                        productId = Integer.valueOf(detailProductId);
                    } catch (NumberFormatException e) {
                        CommonUtil.logError("EGVideoAPP", "launch_detail_productid is not number format");
                    }
                }

                CommonUtil.logInfo("EGVideoAPP", "ACTION_LAUNCH_DETAIL_TO_VIDEO Details productId = " + detailProductId + ", productType = " + inProductType);
                // Only numbers 1 to 5 become codes: 3 becomes 03. Anything else leaves productType
                // null, which closes the screen below.
                if (1 <= inProductType && inProductType <= 5) {
                    productType = String.format(Locale.UK, "%02d", inProductType);
                } else {
                    productType = null;
                }
                // Missing quality counts as 1, which maps to code 02. Values other than 1 and 2
                // leave videoQuality null.
                int inQuality = intent.getIntExtra("intent_result_quality", 1);
                if (inQuality == 1) {
                    videoQuality = "02";
                } else if (inQuality == 2) {
                    videoQuality = "01";
                }
            } else if (intent.getAction().equals("com.samsung.everglades.WATCHON_DECOUPLING")) {
                // The decoupling launch turns off the default request mode and sign-in count, and
                // builds watchOnInfo from the intent extras.
                requestMode = 0;
                signInCount = 0;
                watchOnInfo = new CommonStructure.SelectionInfo();

                storeType = 0;
                String productIdString = intent.getStringExtra("CONTENT_ID");
                productId = -1;
                if (productIdString != null && productIdString.length() > 0) {
                    try {
                        productId = Integer.valueOf(productIdString);
                    } catch (NumberFormatException e) {
                        CommonUtil.logError("EGVideoAPP", "KEY_WATCHON_CONTENT_ID is not number format");
                    }
                }
                productType = intent.getStringExtra("CONTENT_TYPE");
                videoQuality = intent.getStringExtra("VIDEO_ATTR_TYPE_CODE");
                watchOnInfo.purchaseOption = intent.getStringExtra("PURCHASE_OPTION");
                CommonUtil.logInfo("EGVideoAPP", "WatchOn productId = " + productId + ", ProductType = " + productType
                        + ", PurchaseOption = " + watchOnInfo.purchaseOption);

                // Without an explicit quality, purchase options 01 and 02 give quality 01 and
                // options 03 and 04 give 02. Any other option leaves it null.
                if (videoQuality == null) {
                    if ("01".equals(watchOnInfo.purchaseOption) ||
                            "02".equals(watchOnInfo.purchaseOption)) {
                        videoQuality = "01";
                    } else if ("03".equals(watchOnInfo.purchaseOption) ||
                            "04".equals(watchOnInfo.purchaseOption)) {
                        videoQuality = "02";
                    }
                }

                watchOnInfo.productId = productId;
                watchOnInfo.productType = productType;
                watchOnInfo.quality = videoQuality;
                watchOnInfo.command = intent.getStringExtra("COMMAND");
                // PLAY_TYPE defaults to 1 when the extra is missing.
                watchOnInfo.playType = intent.getIntExtra("PLAY_TYPE", 1);
                watchOnInfo.tvIp = intent.getStringExtra("TV_IP");
            } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                // The path segments after the host give the kind and id. Example: a videohub URI
                // with path /TVSeason/123 gives store 2, type 04 and id 123. Movie selects store
                // 1. An unknown kind leaves productType null, and the launch ends below.
                Uri uri = intent.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if ("videohub".equals(scheme) || "mediahub".equals(scheme)) {
                        List<String> params = uri.getPathSegments();
                        if (params != null && params.size() >= 1) {
                            String series = params.get(0);
                            String id = params.size() > 1 ? params.get(1) : null;
                            if ("Movie".equals(series)) {
                                storeType = 1;
                                productType = "01";
                            } else {
                                storeType = 2;
                                if ("TVSeries".equals(series)) { // in case - series
                                    productType = "03";
                                } else if ("TVSeason".equals(series)) { // in case - season
                                    productType = "04";
                                } else if ("TVEpisode".equals(series)) { // in case - episode
                                    productType = "05";
                                }
                            }
                            // A missing or non-numeric id becomes -1, which ends the launch below.
                            if (id != null && id.length() > 0) {
                                try {
                                    productId = Integer.parseInt(id);
                                } catch (NumberFormatException e) {
                                    CommonUtil.logError("EGVideoAPP", "NumberFormatException - productId = " + id);
                                    productId = -1;
                                }
                            } else {
                                productId = -1;
                            }
                        } else {
                            finish();
                            return;
                        }
                    } else if ("sstream".equals(scheme)) {
                        // Segment 0 is the id and segment 1, if present, the type. A type of
                        // tvseason picks store 2 with code 04. Any other type, or no type at all,
                        // picks store 1 with code 01.
                        List<String> params = uri.getPathSegments();
                        if (params == null || params.size() < 1) {
                            CommonUtil.logInfo("EGVideoAPP", "Details params is null or params.size is zero");
                            finish();
                            return;
                        }

                        // Marks this as an external launch, so an item click later finishes
                        // without opening the entry page.
                        launchingActivity = true;
                        String productIdString = params.get(0);
                        String productTypeString;

                        if (params.size() > 1) {
                            productTypeString = params.get(1);
                        } else if (productIdString.indexOf("tvseason") >= 0) {
                            String[] segments = productIdString.split("/");
                            if (segments != null && segments.length > 0) {
                                productTypeString = segments.length > 1 ? segments[1] : null;
                                productIdString = segments[0];
                            } else {
                                productTypeString = null;
                            }
                        } else {
                            productTypeString = null;
                        }

                        if (productIdString != null && productIdString.length() > 0) {
                            try {
                                productId = Integer.parseInt(productIdString);
                            } catch (NumberFormatException e) {
                                CommonUtil.logError("EGVideoAPP", "NumberFormatException - productId = " + productIdString);
                                productId = -1;
                            }
                        } else {
                            productId = -1;
                        }

                        if (productTypeString != null) {
                            if (productTypeString.equals("tvseason")) {
                                storeType = 2;
                                productType = "04";
                            } else {
                                storeType = 1;
                                productType = "01";
                            }
                        } else {
                            storeType = 1;
                            productType = "01";
                        }
                    }
                }
            }
        } else {
            // Internal launches pass plain extras. store_type 0 means not given, and it is derived
            // from productType below.
            storeType = intent.getIntExtra("store_type", 0);
            productId = intent.getIntExtra("product_id", -1);
            productType = intent.getStringExtra("product_type");
            videoQuality = intent.getStringExtra("product_quality");
            clickLog = intent.getStringExtra("click_log_url");

            final boolean isWatchOn = intent.getBooleanExtra("is_watch_on", false);
            // An is_watch_on launch only carries the quality in watchOnInfo.
            if (isWatchOn) {
                watchOnInfo = new CommonStructure.SelectionInfo();
                watchOnInfo.quality = videoQuality;
            }
        }

        CommonUtil.logInfo("EGVideoAPP", "Details clickLog = " + clickLog);

        // Every launch form ends here: without an id and a type code there is nothing to request.
        if (productId == -1 || productType == null) {
            CommonUtil.logInfo("EGVideoAPP", "Details ProductID  = " + productId + ", mProductType = " + productType);
            finish();
            return;
        }

        // Reset so the first product info response may run one license check.
        licenseExpired = false;

        // Kept for checkLicenseStatus, which falls back to the stored DRM status when no
        // downloaded file exists, and released in onDestroy.
        mediaStoreHelper = LibraryDatabase.getInstance(this);

        // Store 0 is resolved from the code: 01 becomes the movie store 1, and every other code
        // becomes the TV store 2.
        if (storeType == 0) {
            if (productType.equals("01")) {
                storeType = 1;
            } else {
                storeType = 2;
            }
        }

        Bundle bundle = new Bundle();
        // The fragment gets no arguments when no quality is known, and otherwise a bundle with
        // product_quality.
        if (videoQuality == null) {
            showFragment(null, storeType, watchOnInfo);
        } else {
            bundle.putString("product_quality", videoQuality);
            showFragment(bundle, storeType, watchOnInfo);
        }

        // intentState 0 or 3: the fragment is hidden and handleInactiveState runs instead of
        // loading. notifyState case 7 later performs the same loading steps and sets intentState
        // to 4.
        if (intentState == 0 || intentState == 3) {
            if (detailView != null) {
                detailView.onClickAt(View.GONE);
            }
            handleInactiveState();
        } else {
            // The full-screen dialog is shown before the fragment's onClick2 and the details
            // request.
            loadData(false, false);

            if (contentProvider == null) {
                contentProvider = ContentProviderHelper.initialize(this);
            }
            detailView.onClick2();

            // Without a connection no details request is sent here. handleSignInFlow and
            // refreshView can send it later.
            if (ContentProviderHelper.isConnected()) {
                Bundle tmpBundle = new Bundle();
                tmpBundle.putInt("product_id", productId);
                tmpBundle.putInt("start_num", 1);
                if ("04".equals(productType)) {
                    tmpBundle.putInt("end_num", 5);
                } else {
                    tmpBundle.putInt("end_num", 1);
                }
                requestData(305, tmpBundle);
                CommonUtil.logInfo("EGVideoDEBUG", "onCreate RequestDetails ProductID = " + productId);
            }
        }
    }

    private void setupLayout() {
        // The video container layout is what showFragment adds fragments into.
        setContentView(R.layout.video_container);
        videoContainer = (LinearLayout) findViewById(R.id.video_container);
    }

    @Override
    protected void onNewIntent(Intent intentTemp) {
        super.onNewIntent(intentTemp);
        // Reads getIntent() rather than the intent passed in. Only the launch.detail action and
        // plain extras are handled, and the details are reloaded into the fragment already
        // attached, without calling showFragment.
        Intent intent = getIntent();

        if (intent == null) {
            CommonUtil.logInfo("EGVideoDEBUG", "Details Intent NULL");
            finish();
            return;
        }
        if (intent.getAction() != null && intent.getAction().equals("com.sec.everglades.videos.launch.detail")) {
            storeType = 0;
            String detailProductId;
            int intType;

            // Same decryption rule as onCreate, except that no click log is read on this path.
            if (EncryptionUtil.isEncryptionEnabled()) {
                int keyIndex = intent.getIntExtra("intent_result_indexer", -1);
                CommonUtil.logInfo("EGVideoAPP", "onNewIntent Detail keyIndex = " + keyIndex, true);
                if (keyIndex >= 0) {
                    EncryptionUtil.setKeyIndex(this, keyIndex);
                    detailProductId = EncryptionUtil.decrypt(intent.getStringExtra("launch_detail_productid"));
                    intType = EncryptionUtil.decryptInt(intent.getIntExtra("launch_detail_producttype", -1));
                } else {
                    detailProductId = null;
                    intType = -1;
                }
            } else {
                detailProductId = intent.getStringExtra("launch_detail_productid");
                intType = intent.getIntExtra("launch_detail_producttype", -1);
            }
            productId = -1;
            if (detailProductId != null && detailProductId.length() > 0) {
                try {
                    productId = Integer.valueOf(detailProductId);
                } catch (NumberFormatException e) {
                    CommonUtil.logError("EGVideoAPP", "launch_detail_productid is not number format");
                }
            }

            final int inProductType = intType;

            CommonUtil.logInfo("EGVideoAPP", "onNewIntent ACTION_LAUNCH_DETAIL_TO_VIDEO Details productType  = " + detailProductId
                    + ", productType = " + inProductType);
            productType = String.format(Locale.UK, "%02d", inProductType);

            int inQuality = intent.getIntExtra("intent_result_quality", 1);
            if (inQuality == 1) {
                videoQuality = "02";
            } else if (inQuality == 2) {
                videoQuality = "01";
            }
        } else {
            storeType = intent.getIntExtra("store_type", 0);
            productId = intent.getIntExtra("product_id", -1);
            productType = intent.getStringExtra("product_type");
            videoQuality = intent.getStringExtra("product_quality");
        }

        // An unparsable id or missing type closes the screen, as in onCreate.
        if (productId == -1 || productType == null) {
            CommonUtil.logInfo("EGVideoAPP", "onNewIntent Details ProductID  = " + productId);
            CommonUtil.logInfo("EGVideoAPP", "onNewIntent Details mProducType  = " + productType);
            finish();
            return;
        }

        // Store 0 is resolved from the code: 01 becomes store 1, and every other code becomes
        // store 2.
        if (storeType == 0) {
            if ("01".equals(productType)) {
                storeType = 1;
            } else {
                storeType = 2;
            }
        }

        // When disconnected, nothing is reloaded and the screen keeps showing the previous
        // product.
        if (ContentProviderHelper.isConnected()) {
            loadData(false, false);
            Bundle bundle = new Bundle();
            bundle.putInt("product_id", productId);
            bundle.putInt("start_num", 1);
            if ("04".equals(productType)) {
                bundle.putInt("end_num", 5);
            } else {
                bundle.putInt("end_num", 1);
            }
            requestData(305, bundle);
            CommonUtil.logInfo("EGVideoDEBUG", "onCreate RequestDetails ProductID = " + productId);
        }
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
        // The receiver is unregistered on every destroy, including early finishes in onCreate,
        // since registration happens before them.
        super.onDestroy();

        unregisterReceiver(responseReceiver);

        if (receiverHelper != null) {
            receiverHelper.removeListener(detailFragment);
        }

        // Shared services are torn down only when no activity remains, this screen did not hand
        // off to the entry page, and no entry activity instance exists.
        if (activityCount <= 0 &&
                launchedEntry == false &&
                VideoEntryActivity.getInstance() == null) {
            if (contentProvider == null) {
                contentProvider = ContentProviderHelper.getInstance();
            }

            if (downloadServiceClient == null) {
                downloadServiceClient = DownloadServiceClient.getInstance();
            }

            // With the download client connected, only the content provider is disconnected and
            // its service stopped, and the download client is reset. Otherwise the content
            // provider is stopped too, and unless showMessage 14 requested the close, the download
            // service, library database, DRM, settings, result cache and dialog context are also
            // released.
            if (downloadServiceClient != null && DownloadServiceClient.isConnected()) {
                if (contentProvider != null) {
                    contentProvider.disconnect();
                    contentProvider = null;
                    stopService(new Intent(this, ContentProviderService.class));
                }
                downloadServiceClient.reset();
            } else {
                if (contentProvider != null) {
                    contentProvider.disconnect();
                    contentProvider = null;
                    stopService(new Intent(this, ContentProviderService.class));
                }
                if (closeRequested == false) {
                    if (downloadServiceClient != null) {
                        downloadServiceClient.reset();
                        downloadServiceClient = null;
                        stopService(new Intent(this, DownloadService.class));
                    }
                    if (mediaStoreHelper != null) {
                        mediaStoreHelper.release();
                        mediaStoreHelper = null;
                    }
                    DrmManager.reset();
                    DrmManager.release();
                    ServiceSettings.clearInstance();
                    ResultCache.clear();
                    PopupDialog.clearContext();
                } else {
                    if (downloadServiceClient != null) {
                        downloadServiceClient.reset();
                    }
                }
            }

            // Image cache and base state are reset on both teardown branches.
            ImageCache.resetInstance();
            resetState();
            System.gc();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Request code 7 keeps launchingActivity as it is, and every other code clears it before
        // the launch.
        if (requestCode != 7) {
            launchingActivity = false;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 4 with result 1 reloads the details, with the dialog over a visible detail view.
        // Every result still goes to the base class afterwards.
        switch (requestCode) {
            case 4:
                if (resultCode == 1) {
                    loadData(false, true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("product_id", productId);
                    bundle.putInt("start_num", 1);
                    if ("04".equals(productType)) {
                        bundle.putInt("end_num", 5);
                    } else {
                        bundle.putInt("end_num", 1);
                    }
                    requestData(305, bundle);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int notifyState(int action, Object arg1) {
        // Always returns 1. Action 0 broadcasts a force-close, actions 1 and 2 finish the screen,
        // action 7 loads as onCreate does for an active state, and action 6 forces the dialog away
        // and shows an alert that closes the screen. Other actions do nothing.
        switch (action) {
            case 0:
                sendBroadcast(new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE"));
                break;
            case 1:
                finish();
                break;
            case 2:
                finish();
                break;
            case 7:
                loadData(false, false);
                // Marks the state as active, so later handling no longer treats the screen as
                // inactive.
                intentState = 4;
                detailView.onClick2();
                if (ContentProviderHelper.isConnected()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("product_id", productId);
                    bundle.putInt("start_num", 1);
                    if ("04".equals(productType)) {
                        bundle.putInt("end_num", 5);
                    } else {
                        bundle.putInt("end_num", 1);
                    }
                    requestData(305, bundle);
                }
                break;
            case 6:
                setLoading(true);
                PopupDialog.showAlertWithMessage(Details.this,
                        getText(R.string.alert_attention),
                        getString(R.string.not_enough_main_info),
                        finishHandler);
                break;
        }

        return 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options menu is shown while watchOnInfo is set.
        return watchOnInfo == null ? super.onCreateOptionsMenu(menu) : false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case R.id.om_favorites:
                CommonUtil.logInfo("EGVideoDEBUG", "om_favorites");
                // Opens the favorites screen for the loaded product and store, reusing an existing
                // favorites activity.
                Intent intent = new Intent(this, Favorite.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("product_id", productInfo.product.productId);
                intent.putExtra("store_type", storeType);
                startActivity(intent);
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    public void showFragment(Bundle arguments, int type, CommonStructure.SelectionInfo watchOnInfo) {
        // Store type 1 gets the movie fragment. Store type 2 gets the episode fragment for code 05
        // and the TV show fragment for any other code. Any other store type attaches nothing but
        // still registers detailFragment. The same object is stored as detailView and as
        // detailFragment.
        BaseFragment fragment = null;
        if (type == 1) {
            fragment = MovieDetailFragment.newInstance(arguments, fragmentCallback, clickListener);
            detailView = (MovieDetailFragment) fragment;
            detailFragment = (MovieDetailFragment) fragment;
        } else if (type == 2) {
            if (productType.equals("05")) {
                fragment = TvEpisodeDetailFragment.newInstance(arguments, fragmentCallback, clickListener);
                detailView = (TvEpisodeDetailFragment) fragment;
                detailFragment = (TvEpisodeDetailFragment) fragment;
            } else {
                fragment = TvShowDetailFragment.newInstance(arguments, fragmentCallback, clickListener);
                ((TvShowDetailFragment) fragment).setVisibilityChecker(loadingChecker);
                detailView = (TvShowDetailFragment) fragment;
                detailFragment = (TvShowDetailFragment) fragment;
            }
        }

        if (receiverHelper != null) {
            receiverHelper.addListener(detailFragment);
        }

        if (fragment != null) {
            // watchOnInfo may be null for ordinary launches.
            detailView.onSelectionChanged(watchOnInfo);

            try {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.video_container, fragment, fragment.getFragmentName());
                fragmentTransaction.commit();
                getFragmentManager().executePendingTransactions(); // attached before onCreate calls its onClick2
            } catch (Exception e) {
                // If the transaction throws, the fields keep the new fragment even though it is
                // not attached.
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the loading dialog; useBottom keeps the detail view visible behind it.
     */
    @Override
    public void loadData(final boolean modal, final boolean useBottom) {
        // Does nothing while a dialog already exists, so overlapping requests share one dialog and
        // the first call's useBottom choice holds.
        if (progressDialog == null) {
            progressDialog = new EgProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.sv_loading));

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on key-up dismisses the dialog and closes the screen. Menu on key-up is
                    // consumed. Canceled events are consumed too, and other keys pass through.
                    boolean rtn = false;
                    if (!event.isCanceled()) {
                        if (KeyEvent.ACTION_UP == event.getAction()) {
                            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                                dialog.dismiss();
                                dialog.cancel();
                                finish();
                            }
                            if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                                rtn = true;
                            }
                        }
                    } else {
                        rtn = true;
                    }
                    return rtn;
                }
            });

            // useBottom keeps the detail view visible behind the dialog. Otherwise the view is set
            // to GONE until setLoading shows it again.
            if (useBottom) {
                if (detailView != null) {
                    detailView.onClickAt(View.VISIBLE);
                }
            } else {
                if (detailView != null) {
                    detailView.onClickAt(View.GONE);
                }
            }

            // If the window is gone, show throws BadTokenException. That is logged, and
            // progressDialog stays set, so later loadData calls do nothing until setLoading clears
            // it.
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
            }
        }
    }

    @Override
    public void setLoading(boolean abHide) {
        CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + abHide);
        if (progressDialog != null) {
            // abHide true forces the dialog away, while false hides it only once details have
            // loaded. In both cases the detail view is made visible first. Exceptions from dismiss
            // or cancel are ignored.
            if (abHide || detailLoaded == true) {
                if (detailView != null) {
                    detailView.onClickAt(View.VISIBLE);
                }
                try {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                    progressDialog = null;
                } catch (Exception exp) {
                }
            }
        }
    }

    @Override
    public void refreshView(final int type) {
        // Marks store data ready. Type 1 also re-requests the details with the usual 1 to 5 or 1
        // to 1 range.
        storeDataReady = true;
        if (type == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("product_id", productId);
            bundle.putInt("start_num", 1);
            if ("04".equals(productType)) {
                bundle.putInt("end_num", 5);
            } else {
                bundle.putInt("end_num", 1);
            }
            requestData(305, bundle);
        }
    }

    @Override
    public void handleSignInFlow(int state) {
        CommonUtil.logInfo("EGVideoAPP", "abReceiverStoreData state = " + state);
        // State 3 marks store data not ready and re-requests details. Otherwise, while store data
        // is not ready, state 1 starts sign-in. Once it is ready, state 1 needs signInCount 1 and
        // sets pendingLoad; other states simply re-request. Example: from onCreate (signInCount
        // 1), state 1 sets pendingLoad and sends 305, and its success then starts sign-in if
        // server data is present.
        if (state == 3) {
            storeDataReady = false;
            Bundle bundle = new Bundle();
            bundle.putInt("product_id", productId);
            bundle.putInt("start_num", 1);
            if ("04".equals(productType)) {
                bundle.putInt("end_num", 5);
            } else {
                bundle.putInt("end_num", 1);
            }
            requestData(305, bundle);
        } else if (!storeDataReady) {
            if (state == 1) {
                startSignIn(false);
            }
        } else {
            if (state == 1) {
                if (signInCount != 1) {
                    return;
                }
                pendingLoad = true;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("product_id", productId);
            bundle.putInt("start_num", 1);
            if ("04".equals(productType)) {
                bundle.putInt("end_num", 5);
            } else {
                bundle.putInt("end_num", 1);
            }
            requestData(305, bundle);
            CommonUtil.logInfo("EGVideoDEBUG", "abReceiverStoreDatA RequestDetails ProductID = " + productId);
        }
    }

    @Override
    public void showMessage(int code, String message) {
        // Every code closes the screen. Code 14 also marks the close as requested, which limits
        // what onDestroy releases.
        if (code == 14) {
            closeRequested = true;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // Canceled key-downs are reported as unhandled. Others go to the fragment first, and the
        // base handling decides the return value.
        if (event.isCanceled()) {
            returnValue = false;
        } else {
            if (detailView != null) {
                detailView.dispatchKeyEvent(event);
            }
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Canceled key-ups are reported as unhandled without reaching the base class.
        if (event.isCanceled()) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConnectivityChanged() {
    }

    /**
     * Returns the DRM license status of the product: 1 when it has no order, 2 when the license has expired.
     **/
    private int checkLicenseStatus(CommonStructure.ProductInfo info) {
        int drmStatus;
        // check drm status
        if (info != null && info.purchaseData != null && info.purchaseData.orderId > 0) {
            String filePath = LibraryDatabase.getInstance(this).getDataPath(info.product.productId);
            String resolutionCode = CommonUtil.findDownloadedQuality(this, info.product.productId, info.product.productTitle);
            long videoSize = CommonUtil.getVideoFileSize(this, info.product.productId, info.product.productTitle, resolutionCode);
            // A file size above 0 means a download exists. The library's stored path is used, or
            // the computed video path when the library has none. Without a file, the library's
            // stored status is used.
            if (videoSize > 0) {
                if (filePath != null && !filePath.equals("")) {
                    drmStatus = DrmManager.getLicenseStatus(filePath, info.product.productId);
                } else {
                    String videoPath = CommonUtil.getVideoFilePath(this, info.product.productId, info.product.productTitle, resolutionCode);
                    drmStatus = DrmManager.getLicenseStatus(videoPath, info.product.productId);
                }
            } else {
                /* No downloaded file: use the status stored in the library database */
                drmStatus = mediaStoreHelper.getDrmLicenseStatus(info.product.productId);
            }

            if ("02".equals(productInfo.purchaseData.pricingTypeCode) ||
                    "04".equals(productInfo.purchaseData.pricingTypeCode) ||
                    "06".equals(productInfo.purchaseData.pricingTypeCode)) {
                CommonUtil.logInfo("EGVideoAPP", "detail getLicenseStatusForce drmStatus = " + drmStatus, true);
                // Status 2 for pricing types 02, 04 or 06 registers the first-play expiration and
                // sets licenseExpired, which stops the product info branch from checking again.
                if (drmStatus == 2) {
                    CommonUtil.logInfo("EGVideoAPP", "detail getLicenseStatusForce mProductTitle = " + productInfo.product.productTitle, true);
                    CommonUtil.logInfo("EGVideoAPP", "detail getLicenseStatusForce mOrderId = " + productInfo.purchaseData.orderId, true);
                    CommonUtil.logInfo("EGVideoAPP", "detail getLicenseStatusForce mOrderId = " + productInfo.purchaseData.orderItemId, true);
                    CommonUtil.registerFirstPlayExpiration(this, productInfo);
                    licenseExpired = true;
                }
            }
        } else {
            drmStatus = 1;
        }
        return drmStatus;
    }
}
