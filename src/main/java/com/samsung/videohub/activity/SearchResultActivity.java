/*
 * Runs a search screen that hosts a search fragment and sends keyword searches (request 308) and
 * autocomplete lookups (request 317) through a content-provider helper, then gathers paged
 * results. onCreate reads the query from the launch intent, registers a receiver for response
 * broadcasts and shows the fragment wired to three callbacks. The fragment asks for data through
 * dataCallback, which stores paging and query fields and either sends the request or keeps its id
 * in pendingRequestCode until handleSignInFlow sends it. responseReceiver matches each response to
 * searchRequestId or autoCompleteRequestId, joins later pages onto earlier ones and posts UI
 * updates to the main thread. A progress dialog follows loading, and onDestroy shuts down shared
 * services when no other screen still needs them.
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
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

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
import com.samsung.videohub.fragment.VideoStoreSearchFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadService;
import com.samsung.videohub.service.download.DownloadServiceClient;
import com.sec.everglades.security.EncryptionUtil;

public class SearchResultActivity extends VideoBaseActivity {
    /**
     * Holds every page received so far. A first-page response replaces it, and a later page is
     * joined onto it, so the fragment always gets the whole list.
     */
    private CommonStructure.ScheduleInfo searchResult;
    private int requestPage;
    VideoStoreSearchFragment searchFragment;
    /**
     * Id returned by sendRequest for the latest 308 request. A response is treated as a search
     * result only when it matches this id, so a reply to an older search falls through unhandled.
     */
    long searchRequestId;
    LinearLayout videoContainer;
    /**
     * Called by the fragment to ask for data. keyword and sortBy keep their current values when
     * the key is absent. autoKeyword becomes null when absent, searchType falls back to "keyword",
     * start_num to 1 and end_num to 32.
     */
    BaseFragment.FragmentCallback dataCallback = new BaseFragment.FragmentCallback() {
        @Override
        public void onRequestData(int id, Bundle params) {
            boolean needLoading = false;
            if (params != null) {
                keyword = params.getString("keyword", keyword);
                autoKeyword = params.getString("auto_keyword");
                searchType = params.getString("search_type", "keyword");
                sortBy = params.getString("key_sort_by", sortBy);

                needLoading = params.getBoolean("show_loading", false);
                startNum = params.getInt("start_num", 1);
                endNum = params.getInt("end_num", 32);
                // Refreshed only on a first page or when no value is set yet. A request for
                // start_num 33 therefore keeps the input method of the query's first page.
                if (startNum == 1 || inputMethod == null)
                {
                    inputMethod = params.getString("input_method", "iqry");
                }
            }
            // The dialog opens before the request is sent, so it covers the whole round trip.
            if (needLoading) {
                loadData(false, false);
            }
            // While the helper is disconnected, only the last requested id is kept.
            // handleSignInFlow sends it once the connection is ready.
            if (ContentProviderHelper.isConnected())
            {
                requestSearch(id);
            } else {
                pendingRequestCode = id;
            }
        }
    };
    /**
     * Goes back to StoreSearch with the current keyword, product type code, store type and sort
     * order, then closes this screen. CLEAR_TOP with SINGLE_TOP brings back an existing
     * StoreSearch on the back stack instead of stacking a new one.
     */
    VideoStoreSearchFragment.SearchRequestListener resultListener = new VideoStoreSearchFragment.SearchRequestListener() {
        @Override
        public void requestSearch(int id, Bundle params) {
            if (params != null) {
                keyword = params.getString("keyword", keyword);
            }
            Intent intent = new Intent(SearchResultActivity.this, StoreSearch.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle data = new Bundle();
            data.putString("keyword", keyword);
            data.putString("product_type_code", productTypeCode);
            data.putInt("store_type", storeType);
            data.putString("key_sort_by", sortBy);
            intent.putExtras(data);
            startActivity(intent);
            finish();
        }
    };
    /**
     * Opens VideoEntryActivity on launch_page 10 for store type 1 and 11 for any other store type.
     * launchingVideoEntry is set before finish so that onDestroy leaves the shared services
     * running.
     */
    View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(SearchResultActivity.this, VideoEntryActivity.class);
            if (storeType == 1) {
                intent.putExtra("launch_page", 10);
            } else {
                intent.putExtra("launch_page", 11);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            launchingVideoEntry = true;
            finish();
        }
    };
    /**
     * Stays null unless the intent extras or the launch action supply it. It is sent unchanged as
     * the search product type.
     */
    private String productTypeCode = null;
    private String keyword = null;
    private String searchType = null;
    /**
     * Default sort code. setSearchInfo restores it if a null value was copied in.
     */
    private String sortBy = "06";
    /**
     * Range of result positions asked for in the next search. dataCallback sets it, for example 1
     * to 32 for a first page.
     */
    private int startNum = 0;
    private int endNum = 0;
    private String autoKeyword = null;
    private String inputMethod = null;
    private CommonStructure.SearchRequestInfo searchRequestInfo;
    /**
     * A value of -1 means no request is waiting for the connection.
     */
    int pendingRequestCode = -1;
    Handler mainHandler = new Handler();
    /**
     * Null whenever no dialog is shown. loadData builds a dialog only while this is null, so
     * repeated calls show a single dialog.
     */
    EgProgressDialog loadingDialog = null;
    /**
     * False from sending a 308 request until a usable response arrives. setLoading(false) hides
     * the dialog only when this is true, and loadingHandler closes the screen if it is still
     * false.
     */
    boolean loadFinished = true;
    /**
     * A value of -1 means no lookup has been sent. Only positive ids are cancelled before a new
     * lookup.
     */
    long autoCompleteRequestId = -1;
    boolean launchingVideoEntry = false;
    /**
     * Message 1 calls showMessage, which closes this screen. The alerts and the empty-result path
     * use it as their follow-up action.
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
     * Passed to ErrorUtils.showError. It acts only when what is 1. arg1 values 0 to 2 close the
     * screen through showMessage, arg1 9 opens a fixed web page in the browser, and any other arg1
     * is ignored.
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
                        CommonUtil.openInSamsungBrowser(SearchResultActivity.this, "http://www.google.com");
                    }
                    break;
            }
        }
    };
    /**
     * Reopens the progress dialog. It is sent just before a reconnect for error code 10.
     */
    private final Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadData(false, false);
        }
    };
    /**
     * what 1 force-hides the dialog and closes the screen if a search is still in flight. Any
     * other what hides it only when loadFinished is true.
     */
    private final Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setLoading(true);
                if (!loadFinished) {
                    finish();
                }
            } else {
                setLoading(false);
            }
        }
    };
    /**
     * Handles content-provider response broadcasts. There are three paths: an error for any
     * request, a search result matching searchRequestId, and an autocomplete result matching
     * autoCompleteRequestId.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && contentProvider != null) {
                        RequestMessage request = contentProvider.extractRequestMessage(bundle);
                        // A broadcast whose request message cannot be extracted is dropped.
                        if (request == null) return;
                        // Error path. For example, an error for a 308 request that is still
                        // loading (loadFinished false) makes loadingHandler close the screen.
                        if (!bundle.getBoolean("response_msg")) {
                            int errCode = bundle.getInt("error_code");
                            String errMessage = bundle.getString("error_msg");
                            ErrorUtils.showError(SearchResultActivity.this, isPaused, errCode, errMessage, errorHandler);
                            loadingHandler.sendEmptyMessage(1);
                            // Puts the fragment back to state 0 on the main thread, then hides the
                            // dialog.
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    searchFragment.updateState(0);
                                    loadingHandler.sendEmptyMessage(0);
                                }
                            });
                            // A reconnect happens only for error code 10 when all of these hold:
                            // the request is not the location request, server data is not loading,
                            // the network is up and an external storage path exists.
                            if (errCode == 10 && !contentProvider.matchesRequest(request, locationRequestId) && serverDataState != ServerDataState.Server_Data_Loading && CommonUtil.isNetworkConnected(SearchResultActivity.this) && CommonUtil.getExternalStoragePath() != null) {
                                reloadHandler.sendEmptyMessage(0);
                                reconnect(true);
                            }
                        } else if (contentProvider.matchesRequest(request, searchRequestId)) {
                            try {
                                // The cast comes before loadFinished is set, so a wrong result
                                // type leaves loadFinished unchanged for the resend below.
                                CommonStructure.ScheduleInfo scheduleInfo = (CommonStructure.ScheduleInfo) ResultCache.take(request.requestId);
                                if (scheduleInfo != null) {
                                    loadFinished = true;
                                    // resultCode 9001 or a total of zero shows the empty state 2.
                                    // Any other failure shows an alert whose follow-up closes the
                                    // screen, including resultCode 0 with a negative total.
                                    if (scheduleInfo.resultCode != 0 || scheduleInfo.totalCount <= 0) {
                                        if (scheduleInfo.resultCode == 9001 || scheduleInfo.totalCount == 0) {
                                            mainHandler.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    searchFragment.updateState(2);
                                                    loadingHandler.sendEmptyMessage(0);
                                                }
                                            });
                                        } else {
                                            PopupDialog.showAlertAttention(SearchResultActivity.this, CommonUtil.resolveErrorMessage(context, scheduleInfo.clientMessage, scheduleInfo.resultCode), retryHandler);
                                            loadingHandler.sendEmptyMessage(0);
                                        }
                                    } else {
                                        AnalyticsLogger.logSearch(SearchResultActivity.this, searchRequestInfo.keyword, searchRequestInfo.searchType, Integer.toString(scheduleInfo.totalCount));
                                        // Paging example: page 1 to 32 is stored as is. When page
                                        // 33 to 64 arrives, the 32 earlier items are inserted at
                                        // index 0 of the new list, giving 64 items, and that
                                        // response becomes searchResult.
                                        if (searchResult == null || scheduleInfo.startNum == 1) {
                                            searchResult = scheduleInfo;
                                        } else {
                                            scheduleInfo.contentsList.addAll(0, searchResult.contentsList);
                                            searchResult = scheduleInfo;
                                        }
                                        mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Type 2 marks a search result for the fragment, and
                                                // type 1 below marks an autocomplete result.
                                                searchFragment.onClickItem(searchResult, 2);
                                                loadingHandler.sendEmptyMessage(0);
                                            }
                                        });
                                    }
                                } else {
                                    // No cached result: a toast is shown, the dialog is hidden,
                                    // then retryHandler closes the screen.
                                    PopupDialog.showToast(SearchResultActivity.this, getString(R.string.network_or_server_unstable), 1);
                                    loadingHandler.sendEmptyMessage(0);
                                    retryHandler.sendEmptyMessage(1);
                                }
                            } catch (ClassCastException e) {
                                // The cached object was not a schedule, so the same search info is
                                // sent again and searchRequestId moves to the new request.
                                Bundle retryBundle = new Bundle();
                                retryBundle.putParcelable("search_info", searchRequestInfo);
                                searchRequestId = contentProvider.sendRequest(308, retryBundle);
                            }
                        } else if (contentProvider.matchesRequest(request, autoCompleteRequestId)) {
                            try {
                                // A missing autocomplete result sets fragment state 1. A cached
                                // object of the wrong type is ignored.
                                final CommonStructure.BannerGroup homeResult = (CommonStructure.BannerGroup) ResultCache.take(request.requestId);
                                if (homeResult != null) {
                                    mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            searchFragment.onClickItem(homeResult, 1);
                                        }
                                    });
                                } else {
                                    mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            searchFragment.updateState(1);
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
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        initLayout();
        super.onCreate(savedInstanceState);
        disableStatusBarNotification();
        startNum = 0;
        endNum = 0;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        // Registration comes before the early finish calls below. onDestroy always unregisters, so
        // the receiver must already be registered when finish runs.
        registerReceiver(responseReceiver, intentFilter);
        // intentState 3 closes the screen at once. A hubState of 2 or 3 shows the
        // network-unavailable toast and closes the screen.
        if (intentState == 3) {
            finish();
            return;
        } else if (hubState != 2 && hubState != 3) {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            keyword = null;
            searchType = null;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                productTypeCode = bundle.getString("product_type_code", null);
                keyword = bundle.getString("keyword");
                searchType = bundle.getString("search_type", "keyword");
                // storeType is -1 when the extra is absent. The launch-action branch below
                // overwrites it.
                storeType = bundle.getInt("store_type", -1);
                sortBy = bundle.getString("key_sort_by", sortBy);
            }
            // Cut the keyword before a "(" suffix, along with a preceding space
            if (keyword != null) {
                int index = keyword.indexOf("(");
                if (index > 0) {
                    if (("" + keyword.charAt(index - 1)).equals(" ")) {
                        keyword = keyword.substring(0, index - 1);
                    } else {
                        keyword = keyword.substring(0, index);
                    }
                }
            }
            // For this launch action, keyword and product type come from their own extras, so the
            // bracket trimming above does not apply to them. With encryption on but a negative key
            // index, the bundle keyword stays and the product type stays -1.
            if (intent.getAction() != null && intent.getAction().equals("com.sec.everglades.videos.launch.search")) {
                int productType = -1;
                int keyIndex = -1;
                if (EncryptionUtil.isEnabled()) {
                    keyIndex = intent.getIntExtra("intent_result_indexer", -1);
                    CommonUtil.logInfo("EGVideoAPP", "ActivityResult keyIndex = " + keyIndex, true);
                    if (keyIndex >= 0) {
                        EncryptionUtil.setKeyIndex(this, keyIndex);
                        keyword = intent.getStringExtra("launch_search_keyword");
                        keyword = EncryptionUtil.decryptKeyword(keyword);
                        productType = intent.getIntExtra("launch_search_producttype", -1);
                        productType = EncryptionUtil.decryptProductType(productType);
                    }
                } else {
                    keyword = intent.getStringExtra("launch_search_keyword");
                    productType = intent.getIntExtra("launch_search_producttype", -1);
                }
                CommonUtil.logInfo("EGVideoAPP", "Search Keyword = " + keyword);
                CommonUtil.logInfo("EGVideoAPP", "Search type = " + productType);
                // Product type 3 selects store 2 with code "02", and any other known type selects
                // store 1 with code "01". An unknown type (-1) selects store 1 and leaves
                // productTypeCode unchanged.
                if (productType != -1) {
                    if (productType == 3) {
                        storeType = 2;
                        productTypeCode = "02";
                    } else {
                        storeType = 1;
                        productTypeCode = "01";
                    }
                } else {
                    storeType = 1;
                }
                searchType = bundle != null ? bundle.getString("search_type", "keyword") : "keyword";
            }
            // As StoreSearch: a launch before the start-up runs it; its end (notifyState 7) connects the search.
            if (intentState != 0 && intentState != 3) {
                if (contentProvider == null) {
                    contentProvider = ContentProviderHelper.initialize(this);
                }
            } else {
                handleInactiveState();
            }
            // The fragment receives the resolved query. It then asks for data through
            // dataCallback, which is how the first search gets sent.
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt("product_type", storeType);
            fragmentArgs.putString("keyword", keyword);
            fragmentArgs.putString("search_type", searchType);
            fragmentArgs.putString("product_type_code", productTypeCode);
            fragmentArgs.putString("key_sort_by", sortBy);
            showSearchFragment(fragmentArgs, dataCallback, resultListener, entryClickListener);
            return;
        } else {
            PopupDialog.showToast(SearchResultActivity.this, getString(R.string.network_not_available), 1);
            finish();
            return;
        }
    }

    /**
     * The linear layout is the container whose contents showSearchFragment replaces.
     */
    private void initLayout() {
        setContentView(R.layout.video_container);
        videoContainer = (LinearLayout) findViewById(R.id.video_container);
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
        // Unregistering matches the registration made at the start of onCreate.
        super.onDestroy();
        unregisterReceiver(responseReceiver);
        // Shared services are shut down only when three things hold: no activities are counted, no
        // entry screen is being launched, and no VideoEntryActivity instance exists.
        if (activityCount <= 0 && !launchingVideoEntry && VideoEntryActivity.getInstance() == null) {
            if (contentProvider == null) {
                contentProvider = ContentProviderHelper.getInstance();
            }
            if (downloadClient == null) {
                downloadClient = DownloadServiceClient.getInstance();
            }
            // While the download client is connected, only the provider service is stopped and
            // both clients are disconnected. The caches, DRM state and media store helper are left
            // as they are.
            if (downloadClient != null && downloadClient.isConnected()) {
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
                ImageCache.resetInstance();
                PopupDialog.clearContext();
                ServiceSettings.clearInstance();
                ResultCache.clear();
                DrmManager.reset();
                DrmManager.release();
            }
            // Runs in both branches after the services are handled.
            resetState();
            System.gc();
        }
    }

    /**
     * searchFragment is assigned before the transaction, so it is set even when the commit throws
     * and the exception is discarded. The fragment is tagged with its own name.
     */
    public void showSearchFragment(Bundle bundle, BaseFragment.FragmentCallback callback, VideoStoreSearchFragment.SearchRequestListener searchRequestListener, View.OnClickListener entryListener) {
        searchFragment = VideoStoreSearchFragment.newInstance(bundle, callback, searchRequestListener, entryListener);
        try {
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            trans.replace(R.id.video_container, searchFragment, searchFragment.getFragmentName());
            trans.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new request object from the current fields. startNum, endNum and inputMethod come
     * from the latest dataCallback call.
     */
    private void setSearchInfo(String searchKeyword, String keywordType, String typeCode) {
        searchRequestInfo = new CommonStructure.SearchRequestInfo();
        if (sortBy == null) {
            sortBy = "06";
        }
        requestPage = 0;

        searchRequestInfo.productTypeCode = typeCode;
        searchRequestInfo.sort = sortBy;
        searchRequestInfo.keyword = searchKeyword;
        searchRequestInfo.searchType = keywordType;
        searchRequestInfo.startNum = startNum;
        searchRequestInfo.endNum = endNum;
        searchRequestInfo.inputMethod = inputMethod;
    }

    /**
     * Starts the helper if needed. Id 308 sends a search and marks loading unfinished, id 317
     * sends an autocomplete lookup, and any other id sends nothing.
     */
    public void requestSearch(int id) {
        if (contentProvider == null) {
            contentProvider = ContentProviderHelper.initialize(SearchResultActivity.this);
        }
        Bundle bundle = new Bundle();
        switch (id) {
            case 308:
                setSearchInfo(keyword, searchType, productTypeCode);
                bundle.putParcelable("search_info", searchRequestInfo);
                searchRequestId = contentProvider.sendRequest(308, bundle);
                loadFinished = false;
                break;
            case 317:
                // A new lookup first cancels the previous one, so only the newest keystroke's
                // suggestions are expected back.
                if (autoCompleteRequestId > 0) {
                    contentProvider.cancelRequest(autoCompleteRequestId);
                }
                bundle.putString("auto_complete_keyword", autoKeyword);
                // Autocomplete always uses product code "00", whatever productTypeCode holds.
                bundle.putString("product_Type_Code", "00");
                autoCompleteRequestId = contentProvider.sendRequest(317, bundle);
                break;
        }
    }

    @Override
    public int notifyState(int error, Object object) {
        switch (error) {
            case 0:
                sendBroadcast(new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE"));
                break;
            case 1:
            case 2:
                finish();
                break;
            case 6:
                setLoading(true);
                PopupDialog.showAlertWithMessage(this, getText(R.string.alert_attention), getString(R.string.not_enough_main_info), retryHandler);
                break;
            case 7:
                intentState = 4;
                if (ContentProviderHelper.isConnected()) {
                    ContentProviderHelper.sendReadyBroadcast(this);
                }
                break;
        }
        return 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the fragment before normal dispatch. searchFragment is assigned in
        // onCreate by showSearchFragment.
        searchFragment.onMotionEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only DPAD-down presses are forwarded, and only on key down, so each press reaches the
        // fragment once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            searchFragment.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loadData(boolean isRetryForServerIncompleteError, boolean isRefreshMode) {
        if (loadingDialog == null) {
            loadingDialog = new EgProgressDialog(SearchResultActivity.this);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(getString(R.string.sv_loading));
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Cancelled key events are consumed. On key release, BACK closes the dialog
                    // and the screen, and MENU is consumed.
                    if (!event.isCanceled()) {
                        if (KeyEvent.ACTION_UP == event.getAction()) {
                            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                                dialog.dismiss();
                                dialog.cancel();
                                finish();
                            }
                            if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                }
            });
            try {
                loadingDialog.show();
            } catch (WindowManager.BadTokenException t) {
                CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
            }
        }
    }

    @Override
    public void setLoading(boolean isForceHide) {
        CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + isForceHide);
        if (loadingDialog != null && (isForceHide || loadFinished)) {
            try {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void refreshView(int refreshType) {
        // Refresh type 1 sends the search again with the current query fields. Other types do
        // nothing.
        if (refreshType == 1) {
            requestSearch(308);
        }
    }

    @Override
    public void handleSignInFlow(int flag) {
        if (pendingRequestCode != -1) {
            requestSearch(pendingRequestCode);
        } else {
            loadFinished = true;
            setLoading(true);
        }
    }

    @Override
    public void showMessage(int messageID, String path) {
        finish();
    }

    /**
     * Connectivity changes cause no action on this screen.
     */
    @Override
    public void onConnectivityChanged() {
    }
}
