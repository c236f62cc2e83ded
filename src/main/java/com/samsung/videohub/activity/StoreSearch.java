/*
 * Turns a launching intent into a search, shows it in a SearchFragment, and feeds that fragment
 * the results. onCreate and onNewIntent read the keyword and store type from the intent, which may
 * be an encrypted or plain custom action, a VIEW URI, or an extras bundle. They trim the keyword
 * and hand the values to showFragment. The fragment calls searchCallback, which reaches
 * requestData; requestData sends search (309) or auto-complete (317) requests through the content
 * provider. Replies come back as broadcasts to responseReceiver, which matches them by request id,
 * takes the result from ResultCache and posts it to the fragment. The searchIdle flag, shared by
 * these paths, decides when the loading dialog may close.
 */
package com.samsung.videohub.activity;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.SearchFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadService;
import com.samsung.videohub.service.download.DownloadServiceClient;

import com.sec.everglades.crypto.EncryptionUtil;

import java.util.List;

/**
 * The handlers here are created with the activity and the receiver is registered without a
 * handler, so posted runnables, handler messages and broadcasts all run on the main thread and
 * share these fields without locking.
 */
public class StoreSearch extends VideoBaseActivity {
    /**
     * Each showFragment call replaces this with a new instance, and posted result runnables always
     * act on whichever instance is current when they run.
     */
    SearchFragment resultFragment;
    LinearLayout videoContainer;
    /**
     * Holds the id of the latest search request. It is set inside the posted runnable in
     * requestData, and responseReceiver compares every reply against it to tell search replies
     * from others.
     */
    long searchRequestId;
    /**
     * Bundle values overwrite the search fields. keyword and sortBy keep their current values when
     * absent, searchType falls back to "keyword", inputMethod falls back to "iqry", and
     * autoKeyword becomes null when missing.
     */
    BaseFragment.FragmentCallback searchCallback = new BaseFragment.FragmentCallback() {

        @Override
        public void onRequestData(int requestCode, Bundle data) {
            boolean showLoading = false;
            if (data != null) {
                keyword = data.getString("keyword", keyword);
                autoKeyword = data.getString("auto_keyword");
                searchType = data.getString("search_type", "keyword");
                sortBy = data.getString("key_sort_by", sortBy);
                showLoading = data.getBoolean("show_loading", false);
                inputMethod = data.getString("input_method", "iqry");
            }
            // The dialog opens before the request is sent, so it is already showing while the
            // reply is outstanding.
            if (showLoading) {
                loadData(false, false);
            }
            // When the provider is not connected, the code is parked in pendingRequestCode, and
            // handleSignInFlow replays it later.
            if (ContentProviderHelper.isConnected()) {
                requestData(requestCode);
            } else {
                pendingRequestCode = requestCode;
            }
        }
    };

    /**
     * Opens the entry activity, with launch_page 10 for storeType 1 and 11 for any other store
     * type. CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of stacking a
     * new one.
     */
    View.OnClickListener launchVideoEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StoreSearch.this, VideoEntryActivity.class);

            if (storeType == 1) {
                intent.putExtra("launch_page", 10);
            } else {
                intent.putExtra("launch_page", 11);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Set before finish so that onDestroy skips tearing down the shared services that the
            // entry activity will still use.
            launchedVideoEntry = true;
            finish();
        }
    };

    /*
     * Variable
     */
    private static final String TAG = "EGVideoDEBUG";
    private String productTypeCode = null;
    private String keyword = null;
    private String searchType = null;
    /**
     * prepareSearchRequest restores this value if the field is ever null.
     */
    private String sortBy = "06";
    private String autoKeyword = null;
    private CommonStructure.SearchRequestInfo searchRequestInfo;
    private int searchOffset;
    private String inputMethod = null;
    /**
     * -1 means no value; only the extras branch of onCreate sets it, and it is passed to the
     * fragment unchanged.
     */
    private int searchBy = -1;
    /**
     * -1 means nothing is waiting. searchCallback sets it when the provider is not connected.
     */
    int pendingRequestCode = -1;
    private Intent pendingIntent = null;

    Handler uiHandler = new Handler();
    /**
     * null means no dialog is showing. loadData only creates a dialog when this is null, so at
     * most one exists at a time.
     */
    EgProgressDialog progressDialog = null;
    /**
     * false from the moment a search is sent until a non-null search result arrives. While it is
     * false, setLoading(false) leaves the dialog up.
     */
    boolean searchIdle = true;
    /**
     * -1 means none has been sent. Any positive id is cancelled before a new auto-complete request
     * goes out, so only the newest one can answer.
     */
    long autoCompleteRequestId = -1;
    boolean launchedVideoEntry = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is cleared before any content is set.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // The container layout is set before the base class's onCreate runs, so
        // R.id.video_container exists before any fragment is placed in it.
        setupContainer();

        super.onCreate(savedInstanceState);
        disableStatusBarNotification();

        // The receiver is registered before any of the early finish branches below, so the
        // unconditional unregister in onDestroy always has a matching registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");

        registerReceiver(responseReceiver, filter);

        // intentState 3 finishes at once. hubState 2 or 3 shows the network-unavailable toast and
        // finishes. Only the remaining case goes on to parse the intent.
        if (intentState == 3) {
            finish();

        } else if (hubState == 2 || hubState == 3) {

            PopupDialog.showToast(StoreSearch.this, getString(R.string.network_not_available), Toast.LENGTH_LONG);
            finish();

        } else {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
            } else {
                Bundle bundle = null;

                // Both values are cleared first, so an intent that lacks them leaves them null
                // instead of carrying over earlier values.
                keyword = null;
                searchType = null;

                if (intent.getAction() != null && intent.getAction().equals("com.sec.everglades.videos.launch.search")) {
                    int egSearchType = -1;

                    // With encryption enabled, the extras are read only when a key index of 0 or
                    // more is supplied. Otherwise keyword stays null and egSearchType stays -1,
                    // which gives storeType 1.
                    if (EncryptionUtil.isEncryptionEnabled()) {
                        int keyIndex = intent.getIntExtra("intent_result_indexer", -1);

                        CommonUtil.logInfo("EGVideoAPP", "ActivityResult keyIndex = " + keyIndex, true);
                        if (keyIndex >= 0) {
                            EncryptionUtil.setKeyIndex(this, keyIndex);
                            keyword = EncryptionUtil.decrypt(intent.getStringExtra("launch_search_keyword"));
                            // The int overload of decrypt is used for the product type, and the
                            // String overload is used for the keyword.
                            egSearchType = EncryptionUtil.decrypt(intent.getIntExtra("launch_search_producttype", -1));
                        }
                    } else {
                        keyword = intent.getStringExtra("launch_search_keyword");
                        egSearchType = intent.getIntExtra("launch_search_producttype", -1);
                    }

                    searchType = "keyword";

                    CommonUtil.logInfo("EGVideoAPP", "Search Keyword = " + keyword);
                    CommonUtil.logInfo("EGVideoAPP", "Search mSearchType = " + searchType);
                    CommonUtil.logInfo("EGVideoAPP", "Search type = " + egSearchType);

                    // A product type of 3 maps to storeType 2. Any other value, including the -1
                    // default, maps to storeType 1.
                    if (egSearchType != -1) {
                        if (egSearchType == 3) {
                            storeType = 2;
                        } else {
                            storeType = 1;
                        }
                    } else {
                        storeType = 1;
                    }

                    // productTypeCode follows storeType: "02" for 2 and "01" otherwise.
                    if (storeType == 2) {
                        productTypeCode = "02";
                    } else {
                        productTypeCode = "01";
                    }
                } else if (intent.getAction() != null && intent.getAction().equals("android.intent.action.VIEW")) {
                    productTypeCode = "01";
                    searchType = "keyword";

                    storeType = 1;
                    sortBy = "06";

                    Uri intentUri = intent.getData();
                    if (intentUri != null) {
                        // The first path segment becomes the keyword. For a path "/abc/def" the
                        // keyword is "abc". With no data URI the keyword stays null from the reset
                        // above.
                        List<String> pathSegments = intentUri.getPathSegments();
                        if (pathSegments.size() > 0) {
                            keyword = pathSegments.get(0);
                        } else {
                            keyword = null;
                        }
                    }
                } else {
                    bundle = getIntent().getExtras();
                    if (bundle != null) {
                        productTypeCode = bundle.getString("product_type_code", null);
                        keyword = bundle.getString("keyword");
                        searchType = bundle.getString("search_type", "keyword");
                        // -1 marks a missing store_type, and the store type is then derived from
                        // productTypeCode.
                        storeType = bundle.getInt("store_type", -1);
                        sortBy = bundle.getString("key_sort_by", sortBy);
                        searchBy = bundle.getInt("search_by", -1);

                        // "00" gives 0 and "02" gives 2. Anything else, including a null code,
                        // gives 1.
                        if (storeType == -1) {
                            if ("00".equals(productTypeCode)) {
                                storeType = 0;
                            } else if ("02".equals(productTypeCode)) {
                                storeType = 2;
                            } else {
                                storeType = 1;
                            }
                        }
                    }
                }
                // Example: "Movie (2010)" has "(" at index 6 and a space at index 5, so it becomes
                // "Movie". "Abc(x)" becomes "Abc".
                if (keyword != null) {
                    // cut the keyword before the first "(" and a space in front of it
                    String word = "(";

                    int firstPos = keyword.indexOf(word);
                    // A keyword with no "(" (index -1) or one that starts with "(" (index 0) is
                    // left unchanged.
                    if (firstPos > 0) {
                        char ch = keyword.charAt(firstPos - 1);

                        // The preceding character is turned into a one-character string and
                        // compared with a single space. Only that one space is dropped; any
                        // earlier spaces stay.
                        if (new String(ch + "").equals(" ")) {
                            word = keyword.substring(0, firstPos - 1);

                        } else {
                            word = keyword.substring(0, firstPos);
                        }
                        keyword = word;
                    }
                }

                // When intentState is anything other than 0 or 3, only the content provider is set
                // up if missing. States 0 and 3 hide the fragment and start the country-code
                // check.
                if (intentState != 0 && intentState != 3) {
                    if (contentProvider == null) {
                        contentProvider = ContentProviderHelper.initialize(this);
                    }
                } else {
                    if (resultFragment != null) {
                        resultFragment.onClickAt(View.GONE);
                    }
                    startCheckCountryCode();
                }

                // A fresh bundle carries the normalized values, so the fragment sees the trimmed
                // keyword and the derived store type and product code.
                bundle = new Bundle();

                bundle.putInt("store_type", storeType);
                bundle.putString("keyword", keyword);
                bundle.putString("search_type", searchType);
                bundle.putString("product_type_code", productTypeCode);
                bundle.putString("key_sort_by", sortBy);
                bundle.putInt("search_by", searchBy);
                showFragment(bundle, searchCallback, launchVideoEntryListener);

            }
        }
    }

    /**
     * Sets the container layout and keeps a reference to it.
     */
    private void setupContainer() {
        setContentView(R.layout.video_container);

        videoContainer = (LinearLayout) findViewById(R.id.video_container);
    }

    /**
     * Repeats the parsing in onCreate with two differences. A VIEW intent has no branch of its own
     * and falls through to the extras branch, and searchBy is not reread, so it keeps its previous
     * value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Intent newIntent = getIntent();
        if (newIntent == null) {
            finish();
        } else {
            Bundle bundle = null;

            // Cleared for the same reason as in onCreate, but here it matters more, because the
            // fields still hold the previous search.
            keyword = null;
            searchType = null;

            if (newIntent.getAction() != null && newIntent.getAction().equals("com.sec.everglades.videos.launch.search")) {
                int egSearchType = -1;

                if (EncryptionUtil.isEncryptionEnabled()) {
                    int keyIndex = newIntent.getIntExtra("intent_result_indexer", -1);

                    CommonUtil.logInfo("EGVideoAPP", "ActivityResult keyIndex = " + keyIndex, true);
                    if (keyIndex >= 0) {
                        EncryptionUtil.setKeyIndex(this, keyIndex);
                        keyword = EncryptionUtil.decrypt(newIntent.getStringExtra("launch_search_keyword"));
                        egSearchType = EncryptionUtil.decrypt(newIntent.getIntExtra("launch_search_producttype", -1));
                    }
                } else {
                    keyword = newIntent.getStringExtra("launch_search_keyword");
                    egSearchType = newIntent.getIntExtra("launch_search_producttype", -1);
                }

                searchType = "keyword";

                CommonUtil.logInfo("EGVideoAPP", "Search Keyword = " + keyword);
                CommonUtil.logInfo("EGVideoAPP", "Search mSearchType = " + searchType);
                CommonUtil.logInfo("EGVideoAPP", "Search type = " + egSearchType);

                if (egSearchType != -1) {
                    if (egSearchType == 3) {
                        storeType = 2;
                    } else {
                        storeType = 1;
                    }
                } else {
                    storeType = 1;
                }

                // Here storeType can only be 1 or 2 after the mapping above, so productTypeCode
                // becomes "02" or "01".
                if (storeType == 0) {
                    productTypeCode = "00";
                } else if (storeType == 2) {
                    productTypeCode = "02";
                } else {
                    productTypeCode = "01";
                }
            } else {
                bundle = getIntent().getExtras();
                if (bundle != null) {
                    productTypeCode = bundle.getString("product_type_code", null);
                    keyword = bundle.getString("keyword");
                    searchType = bundle.getString("search_type", "keyword");
                    storeType = bundle.getInt("store_type", -1);
                    sortBy = bundle.getString("key_sort_by", sortBy);

                    if (storeType == -1) {
                        if ("00".equals(productTypeCode)) {
                            storeType = 0;
                        } else if ("02".equals(productTypeCode)) {
                            storeType = 2;
                        } else {
                            storeType = 1;
                        }
                    }
                }
            }
            if (keyword != null) {
                // cut the keyword before the first "(" and a space in front of it
                String word = "(";

                int firstPos = keyword.indexOf(word);
                if (firstPos > 0) {
                    char ch = keyword.charAt(firstPos - 1);

                    if (new String(ch + "").equals(" ")) {
                        word = keyword.substring(0, firstPos - 1);

                    } else {
                        word = keyword.substring(0, firstPos);
                    }
                    keyword = word;
                }
            }

            // Showing a new fragment replaces the previous results with a fresh search for the new
            // intent.
            bundle = new Bundle();

            bundle.putInt("store_type", storeType);
            bundle.putString("keyword", keyword);
            bundle.putString("search_type", searchType);
            bundle.putString("product_type_code", productTypeCode);
            bundle.putString("key_sort_by", sortBy);
            bundle.putInt("search_by", searchBy);
            showFragment(bundle, searchCallback, launchVideoEntryListener);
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

    /**
     * The receiver is always unregistered. Shared services are torn down only when activityCount
     * is 0 or below, the entry activity was not launched from here, and isStagingServer returns
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(responseReceiver);
        // close if not another running
        if (activityCount <= 0 && !launchedVideoEntry &&
                VideoEntryActivity.isStagingServer() == null) {
            if (contentProvider == null) {
                contentProvider = ContentProviderHelper.getInstance();
            }
            if (downloadClient == null) {
                downloadClient = DownloadServiceClient.getInstance();
            }
            // While the download client is connected, only the content provider is disconnected
            // and stopped, and the download client is reset but kept. Otherwise both services are
            // stopped, and the media store helper, image cache, popup context, settings, result
            // cache and DRM state are all released.
            if (downloadClient != null && downloadClient.isConnected()) {
                if (contentProvider != null) {
                    contentProvider.disconnect();
                    contentProvider = null;
                    stopService(new Intent(StoreSearch.this, ContentProviderService.class));
                }
                downloadClient.reset();
            } else {
                if (contentProvider != null) {
                    contentProvider.disconnect();
                    contentProvider = null;
                    stopService(new Intent(StoreSearch.this, ContentProviderService.class));
                }

                if (downloadClient != null) {
                    downloadClient.reset();
                    downloadClient = null;
                    stopService(new Intent(StoreSearch.this, DownloadService.class));
                }

                if (mediaStoreHelper != null) {
                    mediaStoreHelper.release();
                    mediaStoreHelper = null;
                }

                ImageCache.resetInstance();
                PopupDialog.clearContext();
                ServiceSettings.clearInstance();
                ResultCache.clear();
                DrmManager.reset();
                DrmManager.release();
            }

            // resetState runs and a collection is requested after either teardown path, but only
            // inside the outer condition.
            resetState();
            System.gc();
        }
    }

    public void showFragment(Bundle data, BaseFragment.FragmentCallback callback,
                             View.OnClickListener launchListener) {
        // A new fragment is created on every call and swapped in under its fragment name.
        // commitAllowingStateLoss lets the swap commit even after the activity state has been
        // saved. Any exception from the transaction is caught and dropped, and by then
        // resultFragment already points at the new instance.
        resultFragment = SearchFragment.newInstance(data, callback, launchListener);
        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.video_container, resultFragment,
                    resultFragment.getFragmentName());
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * cmd 0 broadcasts a force-close action, 1 and 2 finish, 6 shows an alert that finishes
     * through finishHandler, and 7 sets intentState to 4 and sends the ready broadcast when
     * connected. Other values do nothing, and every call returns 1.
     */
    @Override
    public int notifyState(int cmd, Object data) {
        switch (cmd) {
            case 0:
                Intent intent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
                sendBroadcast(intent);
                break;
            case 1:
                finish();
                break;
            case 2:
                finish();
                break;
            case 6:
                // not enough main
                setLoading(true);
                PopupDialog.showAlertWithMessage(this, getText(R.string.alert_attention),
                        getString(R.string.not_enough_main_info), finishHandler);
                break;
            case 7:
                intentState = 4;
                if (ContentProviderHelper.isConnected()) {
                    ContentProviderHelper.sendReadyBroadcast(StoreSearch.this);
                }
                break;
        }
        return 1;
    }

    /**
     * searchRequestInfo is rebuilt on every call, so nothing from an earlier search carries over.
     * Paging restarts with offset 0 and a 1-based startNum of 1.
     */
    private void prepareSearchRequest(String keyword, String addType) {
        // The request's productTypeCode is always "00", whatever the field holds. inputMethod is
        // whatever the last searchCallback set, and it is null before any callback.
        searchRequestInfo = new CommonStructure.SearchRequestInfo();
        if (sortBy == null) {
            sortBy = "06";
        }
        searchOffset = 0;

        searchRequestInfo.productTypeCode = "00";
        searchRequestInfo.sort = sortBy;
        searchRequestInfo.keyword = keyword;
        searchRequestInfo.searchType = addType;
        searchRequestInfo.startNum = 1;
        // The page size comes from the integer resource, so with a resource value of 20 a search
        // asks for items 1 to 20.
        searchRequestInfo.endNum = getResources().getInteger(R.integer.osp_search_default_count);
        searchRequestInfo.inputMethod = inputMethod;
    }

    /**
     * Request code 309 posts the search to the main thread, and searchRequestId and searchIdle are
     * set in that same step, before any response is handled. Any code other than 309 and 317 does nothing.
     */
    public void requestData(int requestCode) {

        // The provider is set up on demand, so a request can be sent even if onCreate skipped
        // initialization.
        if (contentProvider == null) {
            contentProvider = ContentProviderHelper.initialize(this);
        }

        switch (requestCode) {
            case 309: {
                // Posting defers the work to a later main-thread turn. prepareSearchRequest
                // therefore reads keyword and searchType as they are when the runnable runs, not
                // when requestData was called.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        prepareSearchRequest(keyword, searchType);
                        bundle.putParcelable("search_info", searchRequestInfo);
                        searchRequestId = contentProvider.sendRequest(309, bundle);
                        searchIdle = false;
                    }
                });
                break;
            }
            case 317: {
                // The previous auto-complete request is cancelled first, so replies to older
                // prefixes do not overwrite newer suggestions.
                if (autoCompleteRequestId > 0) {
                    contentProvider.cancelRequest(autoCompleteRequestId);
                }
                Bundle bundle = new Bundle();

                // The text sent is autoKeyword as set by the last searchCallback call, not the
                // search keyword.
                bundle.putString("auto_complete_keyword", autoKeyword);
                bundle.putString("product_Type_Code", "00");
                autoCompleteRequestId = contentProvider.sendRequest(317, bundle);
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog cannot be dismissed by touch. Only the key listener below or setLoading closes
     * it.
     */
    @Override
    public void loadData(boolean checkLoginStatus, boolean checkGroup) {
        if (progressDialog == null) {
            progressDialog = new EgProgressDialog(this);

            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.sv_loading));

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Canceled key events are consumed. On key-up, Back dismisses the dialog and
                    // finishes the activity, Menu is consumed, and other keys pass through.
                    if (!event.isCanceled()) {

                        if (KeyEvent.ACTION_UP == event.getAction()) {

                            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                                dialog.dismiss();
                                dialog.cancel();
                                finish();
                            }

                            return (KeyEvent.KEYCODE_MENU == event.getKeyCode());
                        }
                        return false;
                    }
                    return true;
                }
            });

            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                CommonUtil.logError(TAG, "Occured BadTokenException!");
            }
        }
    }

    @Override
    public void setLoading(boolean forceClose) {

        CommonUtil.logInfo(TAG, "abHideLoading forceClose = " + forceClose);

        if (progressDialog != null && (forceClose || searchIdle)) {
            try {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onConnectivityChanged() {
        // nothing to do
    }

    /**
     * Type 1 reruns the current search through the posted request path. Other types do nothing.
     */
    @Override
    public void refreshView(int refreshType) {

        if (refreshType == 1) {
            requestData(309);
        }
    }

    /**
     * When a request was parked because the provider was disconnected, it is replayed here. With
     * nothing parked, the search is marked idle and the dialog is forced closed.
     */
    @Override
    public void handleSignInFlow(int option) {
        if (pendingRequestCode != -1) {
            requestData(pendingRequestCode);
        } else {
            searchIdle = true;
            setLoading(true);
        }
    }

    /**
     * Every status and message ends in finishing the activity.
     */
    @Override
    public void showMessage(int status, String message) {
        finish();
    }

    /**
     * Any message finishes the activity; it is the dismiss handler for the not-enough-info alert.
     */
    private final Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * what 1 ends the activity through showMessage. It is used after a failed search result and
     * after a missing one.
     */
    private final Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showMessage(3, null);
                    break;
            }
        }
    };
    /**
     * ERROR POPUP Handler
     */
    private Handler errorCodeHandler = new Handler() {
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
                        CommonUtil.openInSamsungBrowser(StoreSearch.this, "http://www.google.com");
                    }
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog before reloadData runs in the error-10 path.
     */
    private final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            loadData(false, false);
        }
    };

    /**
     * what 1 forces the dialog closed and finishes the activity if a search is still outstanding.
     * Any other what closes the dialog only when searchIdle is true.
     */
    private final Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setLoading(true);

                if (!searchIdle) {
                    finish();
                }
            } else {
                setLoading(false);
            }
        }
    };


    /**
     * Every reply from the content provider service arrives here. Replies are routed by comparing
     * the message's request id with searchRequestId or autoCompleteRequestId.
     */
    private BroadcastReceiver responseReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent != null) {
                        String action = intent.getAction();

                        if (action != null && action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                            Bundle bundle = intent.getExtras();

                            // Replies are dropped while contentProvider is null or when the bundle
                            // yields no request message.
                            if (bundle != null && contentProvider != null) {
                                final RequestMessage message = contentProvider.extractRequestMessage(bundle);
                                if (message == null) return;

                                // A false response_msg is a failure. The error is shown,
                                // resultHandler(1) is queued, and the fragment update is posted
                                // after it; both go to the main queue in that order. If a search
                                // was outstanding, the activity finishes.
                                if (!bundle.getBoolean("response_msg")) {
                                    int errorCode = bundle.getInt("error_code");
                                    String errorMsg = bundle.getString("error_msg");

                                    ErrorUtils.showError(StoreSearch.this, isPaused, errorCode,
                                            errorMsg, errorCodeHandler);
                                    resultHandler.sendEmptyMessage(1);
                                    uiHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            resultFragment.updateForState(0);
                                            resultHandler.sendEmptyMessage(0);
                                        }
                                    });
                                    // Error 10 for any request other than the location request
                                    // triggers a reload. This happens only when no server load is
                                    // already running, the network is up and an external storage
                                    // path exists.
                                    if (errorCode == 10
                                            && !contentProvider.matchesRequest(message, locationRequestId)) {

                                        if (serverDataState != ServerDataState.Server_Data_Loading) {

                                            if (CommonUtil.isNetworkConnected(StoreSearch.this)) {

                                                if (CommonUtil.getExternalStoragePath() != null) {
                                                    refreshHandler.sendEmptyMessage(0);
                                                    reloadData(true);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A successful search reply marks the search idle only when
                                    // the cached result is present. The fragment's display mode
                                    // depends on resultCode: 3 for 0 and 2 for 9001. Any other
                                    // code shows an alert that ends the activity through
                                    // retryHandler.
                                    if (contentProvider.matchesRequest(message, searchRequestId)) {
                                        try {
                                            final CommonStructure.GroupInfo groupInfo = (CommonStructure.GroupInfo) ResultCache.take(searchRequestId);
                                            if (groupInfo != null) {
                                                searchIdle = true;
                                                if (groupInfo.resultCode == 0) {
                                                    // The logged count is the sum of both lists.
                                                    // Example: 3 movies and 2 TV shows log "5".
                                                    final int productCount = groupInfo.movieList.size() + groupInfo.tvShowList.size();

                                                    AnalyticsLogger.logSearch(StoreSearch.this, searchRequestInfo.keyword, searchRequestInfo.searchType, String.valueOf(productCount));
                                                    uiHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            resultFragment.onClickItem(groupInfo, 3);
                                                            resultHandler.sendEmptyMessage(0);
                                                        }
                                                    });
                                                } else if (groupInfo.resultCode == 9001) {
                                                    uiHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            resultFragment.onClickItem(groupInfo, 2);
                                                            resultHandler.sendEmptyMessage(0);
                                                        }
                                                    });
                                                } else {
                                                    String detailMsg = CommonUtil.resolveErrorMessage(context, groupInfo.clientMessage, groupInfo.resultCode);
                                                    PopupDialog.showAlertAttention(StoreSearch.this, detailMsg, retryHandler);
                                                    resultHandler.sendEmptyMessage(0);
                                                }
                                            } else {
                                                // With no cached result, searchIdle stays false, so
                                                // resultHandler(0) leaves the dialog up and
                                                // retryHandler then finishes the activity.
                                                PopupDialog.showToast(StoreSearch.this, getString(R.string.network_or_server_unstable), Toast.LENGTH_LONG);
                                                resultHandler.sendEmptyMessage(0);
                                                retryHandler.sendEmptyMessage(1);
                                            }
                                        } catch (ClassCastException e) {
                                        }
                                    } else if (contentProvider.matchesRequest(message, autoCompleteRequestId)) {
                                        try {
                                            // The result is looked up by the reply's own request
                                            // id, which matched autoCompleteRequestId in the check
                                            // above.
                                            final CommonStructure.BannerGroup bannerGroup = (CommonStructure.BannerGroup) ResultCache.take(message.requestId);

                                            if (bannerGroup != null) {
                                                // A non-null result goes to the fragment in mode 1.
                                                // A missing one moves the fragment to state 1
                                                // instead.
                                                uiHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        resultFragment.onClickItem(bannerGroup, 1);
                                                    }
                                                });
                                            } else {
                                                uiHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        resultFragment.updateForState(1);
                                                    }
                                                });
                                            }
                                        } catch (ClassCastException e) {

                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            };
}
