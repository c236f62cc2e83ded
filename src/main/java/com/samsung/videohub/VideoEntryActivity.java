/*
 * Hosts the entry screen's two tabs, a store fragment and a my-videos fragment, which showTab
 * swaps into one container. On create it registers three non-exported receivers and reads the
 * launch intent. It then either requests the store lists at once (server data already loaded) or
 * shows the loading dialog and starts the country check, whose outcome arrives through
 * notifyState. State 7 sends six content-provider requests and keeps their ids in fields; the
 * response receiver matches each answer to one id, writes it into CategoryCache and forwards it to
 * the store fragment with a data-load code. A product asked for by the launch intent or the
 * my-videos tab waits as pending until server data has finished loading.
 */
package com.samsung.videohub;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.samsung.videohub.activity.Details;
import com.samsung.videohub.common.CategoryCache;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.StoreFragment;
import com.samsung.videohub.myvideo.fragments.MyVideoFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

/**
 * The EG start screen (VideoMain sends launches here): the store tab (StoreFragment, fed by the
 * store requests once the server data is ready) and the my-videos tab (MyVideoFragment).
 * launch_page 10 opens the movie store, 11 the TV store, 20 my videos.
 */
public class VideoEntryActivity extends VideoBaseActivity {

    /**
     * Tab indices for showTab and getCurrentTab; showTab shows the store for any value other than
     * TAB_MY_VIDEO.
     */
    public static final int TAB_STORE = 0;
    public static final int TAB_MY_VIDEO = 1;

    /** What the store tab asks of this activity. */
    public interface StoreListener {
        void onStoreTypeChanged(int storeType);
        void onPrimaryAction(View v);
        void onLibraryAction(View v);
    }

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before an older one is destroyed is not lost.
     */
    private static VideoEntryActivity instance = null;

    /**
     * loadData shows the loading dialog only while this is TAB_STORE.
     */
    private int currentTab = TAB_STORE;
    private BaseFragment storeFragment;
    private Fragment myVideoFragment;
    private EgProgressDialog loadingDialog;
    /**
     * Product to open in Details once server data is loaded; -1 means none. openPendingProduct
     * resets it to -1 before starting the screen, so each request opens once.
     */
    private int pendingProductId = -1;
    private String pendingProductType;
    /**
     * Ids returned by sendRequest in requestStoreLists, -1 until the first round. The response
     * receiver compares incoming messages against these to pick out its own answers and to tell
     * which list each one is.
     */
    private long movieMainRequestId = -1, tvMainRequestId = -1, movieCategoryRequestId = -1,
            tvCategoryRequestId = -1, featuredRequestId = -1, bannerRequestId = -1;

    public static VideoEntryActivity getInstance() {
        return instance;
    }

    /** The running entry screen under the name the other screens ask for it by (as
     *  EvergladesVideoDownload.getInstance does); they keep the shared services while it runs. */
    public static VideoEntryActivity isStagingServer() {
        return instance;
    }

    /**
     * Handed to the StoreFragment when showTab creates it.
     */
    private final StoreListener storeListener = new StoreListener() {
        @Override
        public void onStoreTypeChanged(int type) {
            // The inherited storeType is what later store searches and a newly created store
            // fragment use.
            storeType = type;
        }

        @Override
        public void onPrimaryAction(View v) {
            // Shows the loading dialog, then asks the base class for server data again; setLoading
            // closes the dialog when a response or a state arrives.
            loadData(false, false);
            requestServerData(true);
        }

        @Override
        public void onLibraryAction(View v) {
            showTab(TAB_MY_VIDEO);
        }
    };

    private final BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Only broadcasts with the response_msg flag are handled, and only while a content
            // provider is connected.
            if (extras == null || contentProvider == null || !extras.getBoolean("response_msg")) return;
            RequestMessage message = contentProvider.extractRequestMessage(extras);
            if (message == null) return;
            boolean own = false; // answers to other screens' requests stay in the cache for them
            // ORs the match over all six ids, so a message counts as its own if it answers any of
            // them.
            for (long id : new long[] {movieMainRequestId, tvMainRequestId, movieCategoryRequestId, tvCategoryRequestId, featuredRequestId, bannerRequestId}) {
                own |= contentProvider.matchesRequest(message, id);
            }
            if (!own) return;
            // take removes the result from the cache, so each answer is read once; a null result
            // is ignored.
            Object result = ResultCache.take(message.requestId);
            if (result == null) return;
            // type is the store (1 movie, 2 TV, left 0 for featured and banner) and dataLoad tells
            // the fragment which list arrived: 2 main, 1 categories, 4 featured, 8 banner. For
            // example, an answer to tvCategoryRequestId goes to splitSecondCategories and is
            // forwarded with dataLoad 1, type 2.
            int type = 0, dataLoad;
            if (contentProvider.matchesRequest(message, movieMainRequestId)) {
                CategoryCache.setPrimaryData((CommonStructure.ScheduleInfo) result);
                type = 1; dataLoad = 2;
            } else if (contentProvider.matchesRequest(message, tvMainRequestId)) {
                CategoryCache.setSecondaryData((CommonStructure.ScheduleInfo) result);
                type = 2; dataLoad = 2;
            } else if (contentProvider.matchesRequest(message, movieCategoryRequestId)) {
                CategoryCache.splitCategories(VideoEntryActivity.this, (CommonStructure.ProviderList) result);
                type = 1; dataLoad = 1;
            } else if (contentProvider.matchesRequest(message, tvCategoryRequestId)) {
                CategoryCache.splitSecondCategories(VideoEntryActivity.this, (CommonStructure.ProviderList) result);
                type = 2; dataLoad = 1;
            } else if (contentProvider.matchesRequest(message, featuredRequestId)) {
                CategoryCache.initCategories((CommonStructure.GenreGroup) result);
                dataLoad = 4;
            } else if (contentProvider.matchesRequest(message, bannerRequestId)) {
                dataLoad = 8;
            } else {
                return;
            }
            // The first answer closes the loading dialog; later calls find it null and do nothing.
            setLoading(true);
            // Results that arrive before the fragment is ready are not forwarded; all but the
            // banner are still stored in CategoryCache.
            if (storeFragment != null && storeFragment.isReady()) {
                storeFragment.updateData(result, dataLoad, type);
            }
        }
    };

    /** A store flag changed (main_refresh 1 TV, 2 movie) or the country is not served (4). */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (storeFragment == null) return;
            // main_refresh 4 switches the store to view state 4; any other value re-reads the
            // store flags.
            if (intent.getIntExtra("main_refresh", 0) == 4) {
                storeFragment.setViewState(4);
            } else {
                handStoreFlags();
            }
        }
    };

    /** The my-videos tab's requests (BroadCastSender): the store, its search, a product's detail, sign-in, settings, help. */
    private final BroadcastReceiver myVideoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.samsung.videohub.ACTION_GO_TO_STORE".equals(action)) {
                showTab(TAB_STORE);
            } else if ("com.samsung.videohub.ACTION_GO_TO_SEARCH".equals(action)) {
                CommonUtil.openStoreSearch(VideoEntryActivity.this, storeType, intent.getStringExtra("keyword"));
            } else if ("com.samsung.videohub.ACTION_MORE_CONTENT".equals(action)) {
                // This intent uses the product_type_code extra, while handleLaunch reads
                // product_type. Here too the product only opens once server data is loaded.
                pendingProductId = intent.getIntExtra("product_id", -1);
                pendingProductType = intent.getStringExtra("product_type_code");
                openPendingProduct();
            } else if ("com.samsung.videohub.REQUEST_SIGNIN".equals(action)) {
                startSignIn(false);
            } else if ("com.samsung.videohub.START_ACTIVITY_SETTING".equals(action)) {
                openSettings();
            } else if ("com.samsung.videohub.START_ACTIVITY_HELP".equals(action)) {
                CommonUtil.openSupportPage(VideoEntryActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any other step so other screens can find the entry screen while it starts up.
        instance = this;
        setContentView(R.layout.video_container);
        storeType = 1;
        IntentFilter filter = new IntentFilter("com.samsung.videohub.contentProvider.RESPONSE");
        IntentFilter refresh = new IntentFilter("com.samsung.videohub.ACTION_MAIN_SCREEN_REFRESH");
        IntentFilter myVideo = new IntentFilter();
        for (String action : new String[] {"ACTION_GO_TO_STORE", "ACTION_GO_TO_SEARCH", "ACTION_MORE_CONTENT", "REQUEST_SIGNIN", "START_ACTIVITY_SETTING", "START_ACTIVITY_HELP"}) {
            myVideo.addAction("com.samsung.videohub." + action);
        }
        // Android 13 and later take an export flag, and each receiver here is registered as not
        // exported; earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(responseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(refreshReceiver, refresh, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(myVideoReceiver, myVideo, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(responseReceiver, filter);
            registerReceiver(refreshReceiver, refresh);
            registerReceiver(myVideoReceiver, myVideo);
        }
        // Runs before the data request so the launch tab and any pending product are set;
        // openPendingProduct returns early while server data is not loaded.
        handleLaunch(getIntent());
        // Three start cases: data already loaded requests the lists; hubState 2 shows the network
        // message; otherwise the dialog is shown and the country check starts, with its outcome
        // coming back through notifyState.
        if (serverDataState == ServerDataState.Server_Data_LoadFinish) {
            requestStoreLists();
        } else if (hubState == 2) {
            showMessage(2, getString(R.string.network_not_available));
        } else {
            loadData(false, false);
            startCheckCountryCode();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest launch.
        setIntent(intent);
        handleLaunch(intent);
    }

    @Override
    protected void onDestroy() {
        // All three receivers registered in onCreate are unregistered here, and the dialog is
        // closed before the window goes away.
        unregisterReceiver(responseReceiver);
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(myVideoReceiver);
        setLoading(true);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        // The last EG screen releases the content provider, as the other screens do.
        if (activityCount <= 0) {
            // After disconnecting, the field is nulled and the service stopped; resetState runs on
            // the last screen even when no provider was connected.
            if (contentProvider != null) {
                contentProvider.disconnect();
                contentProvider = null;
                stopService(new Intent(this, ContentProviderService.class));
            }
            resetState();
        }
    }

    /** Reads launch_page and the NFC product extras, and shows the tab they ask for. */
    private void handleLaunch(Intent intent) {
        // Keeps the current tab unless launch_page asks for another.
        int tab = currentTab;
        if (intent != null) {
            CommonUtil.logInfo("EGVideoAPP", "VideoEntryActivity main_action = " + intent.getStringExtra("main_action"));
            int launchPage = intent.getIntExtra("launch_page", -1);
            // 10 opens the store with storeType 1, 11 with storeType 2, and 20 opens my videos;
            // any other value, including a missing extra (-1), keeps the tab.
            if (launchPage == 10 || launchPage == 11) {
                tab = TAB_STORE;
                storeType = launchPage == 10 ? 1 : 2;
            } else if (launchPage == 20) {
                tab = TAB_MY_VIDEO;
            }
            if (intent.hasExtra("product_id")) {
                pendingProductId = intent.getIntExtra("product_id", -1);
                pendingProductType = intent.getStringExtra("product_type");
                CommonUtil.logInfo("EGVideoAPP", "VideoEntryActivity country_code = " + intent.getStringExtra("country_code"));
            }
        }
        // An existing store fragment takes the new store type here; a new one gets it through its
        // constructor in showTab.
        if (storeFragment != null) {
            storeFragment.setStoreType(storeType);
        }
        showTab(tab);
        openPendingProduct();
    }

    public void showTab(int tab) {
        currentTab = tab;
        Fragment next;
        // Each fragment is created lazily on first use and reused on every later switch.
        if (tab == TAB_MY_VIDEO) {
            if (myVideoFragment == null) {
                myVideoFragment = new MyVideoFragment();
            }
            next = myVideoFragment;
        } else {
            if (storeFragment == null) {
                // hubState 4 starts the store in view state 4, otherwise 0; the store flags are
                // handed over right after creation.
                storeFragment = new StoreFragment(storeType, hubState == 4 ? 4 : 0, storeListener, null);
                handStoreFlags();
            }
            next = storeFragment;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.video_container, next, tab == TAB_MY_VIDEO ? "MyVideoFragment" : storeFragment.getFragmentName());
        // Allowing state loss lets a tab switch triggered by a broadcast after onSaveInstanceState
        // go through without an exception, at the cost that the switch may not survive a state
        // restore.
        ft.commitAllowingStateLoss();
    }

    /** The store tab shows the movie/TV tabs when discovery turned both stores on. */
    private void handStoreFlags() {
        if (storeFragment == null) return;
        ServiceSettings settings = ServiceSettings.getInstance(this);
        storeFragment.setStoreFlags(settings.getMovieYn(), settings.getTvShowYn());
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** The store tab's lists: main and categories of both stores, all products and the banner. */
    private void requestStoreLists() {
        if (contentProvider == null) {
            contentProvider = ContentProviderHelper.initialize(this);
        }
        // Movie requests use code 01 and TV requests 02, for both main_home_type and
        // product_Type_Code; the featured list uses 00 with end_num 32.
        Bundle movie = new Bundle();
        movie.putString("main_home_type", "01");
        movie.putString("product_Type_Code", "01");
        Bundle tv = new Bundle();
        tv.putString("main_home_type", "02");
        tv.putString("product_Type_Code", "02");
        Bundle all = new Bundle();
        all.putString("product_Type_Code", "00");
        all.putInt("end_num", 32);
        // Each round overwrites the stored ids, so answers to an earlier round no longer match and
        // the receiver drops them.
        movieMainRequestId = contentProvider.sendRequest(301, movie);
        tvMainRequestId = contentProvider.sendRequest(301, tv);
        movieCategoryRequestId = contentProvider.sendRequest(303, movie);
        tvCategoryRequestId = contentProvider.sendRequest(303, tv);
        featuredRequestId = contentProvider.sendRequest(307, all);
        bannerRequestId = contentProvider.sendRequest(302, null);
    }

    private void openPendingProduct() {
        // Requires a pending product and fully loaded server data; otherwise it waits for a later
        // call from handleLaunch, the my-videos receiver or state 7.
        if (pendingProductId < 0 || serverDataState != ServerDataState.Server_Data_LoadFinish) return;
        Intent intent = new Intent(this, Details.class);
        // Type 01 opens with store type 1; any other type, including null, opens with 2.
        intent.putExtra("store_type", "01".equals(pendingProductType) ? 1 : 2);
        intent.putExtra("product_id", pendingProductId);
        intent.putExtra("product_type", pendingProductType);
        pendingProductId = -1;
        startActivity(intent);
    }

    @Override
    public int notifyState(int state, Object data) {
        // State 4 returns 0 and every other state returns 1. State 0 broadcasts the force-close
        // action, 1 and 2 finish, 5 shows view state 3, 6 shows the unsupported-country toast with
        // view state 4, and 7 marks server data ready.
        switch (state) {
        case 0:
            sendBroadcast(new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE"));
            break;
        case 1:
        case 2:
            finish();
            break;
        case 4:
            return 0;
        case 5:
            setLoading(true);
            if (storeFragment != null) storeFragment.setViewState(3);
            break;
        case 6:
            setLoading(true);
            PopupDialog.showToast(this, getString(R.string.not_supported_country), Toast.LENGTH_LONG);
            if (storeFragment != null) storeFragment.setViewState(4);
            break;
        // State 7: intentState becomes 4, the store returns to view state 0, the flags are
        // refreshed, the lists requested, the session refreshed if needed, and a held product
        // opened.
        case 7:
            intentState = 4;
            if (storeFragment != null) storeFragment.setViewState(0);
            handStoreFlags();
            requestStoreLists();
            if (CommonUtil.shouldRefreshSession(this)) {
                startSignIn(true);
            }
            openPendingProduct();
            break;
        }
        return 1;
    }

    @Override
    public void loadData(boolean isBackground, boolean isRefresh) {
        // Only one dialog exists at a time, and only while the store tab is current.
        if (loadingDialog == null && currentTab == TAB_STORE) {
            loadingDialog = new EgProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.sv_loading));
            // show can throw when the window token is gone; that is logged and the field still
            // holds the dialog.
            try {
                loadingDialog.show();
            } catch (RuntimeException e) {
                CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
            }
        }
    }

    @Override
    public void setLoading(boolean forceClose) {
        // forceClose is not read. Dismiss exceptions are swallowed and the field is nulled, so the
        // next loadData builds a new dialog.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (RuntimeException e) {
            }
            loadingDialog = null;
        }
    }

    @Override
    public void showMessage(int type, String message) {
        setLoading(true);
        // type is passed straight through as the store's view state.
        if (storeFragment != null) storeFragment.setViewState(type);
        PopupDialog.showToast(this, message, Toast.LENGTH_LONG);
    }

    @Override
    public void refreshView(int type) {
        // Only type 1 re-requests the lists, and only after server data is loaded.
        if (type == 1 && serverDataState == ServerDataState.Server_Data_LoadFinish) {
            requestStoreLists();
        }
    }

    @Override
    public void handleSignInFlow(int result) {
        CommonUtil.logInfo("EGVideoAPP", "VideoEntryActivity sign-in result = " + result);
        // Result 3 is forwarded as dataLoad 31 with no data and store type 0.
        if (result == 3 && storeFragment != null) {
            storeFragment.updateData(null, 31, 0);
        }
    }

    @Override
    public void onConnectivityChanged() {
        // Retries only when hubState is 0 and no server data has been loaded, so a connectivity
        // change after loading does not start a second country check.
        if (hubState == 0 && serverDataState == ServerDataState.Server_Data_None) {
            loadData(false, false);
            startCheckCountryCode();
        }
    }
}
