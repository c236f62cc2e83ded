package com.samsung.videohub;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentCache;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.SessionState;
import com.samsung.videohub.common.ShowCurrentTime;
import com.samsung.videohub.contentProvider.ContentLogger;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ContentProviderService;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.CoverFlowGL;
import com.samsung.videohub.customview.CustomLoadingView;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.customview.MHBannerHorizontalScrollView;
import com.samsung.videohub.customview.MHBannerScrollView;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadService;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.fragment.HomeFragment;
import com.samsung.videohub.fragment.MHBaseFragment;
import com.samsung.videohub.fragment.MovieStoreCategoryFragment;
import com.samsung.videohub.fragment.MyMediaCategoryFragment;
import com.samsung.videohub.fragment.TvStoreCategoryFragment;
import com.samsung.videohub.response.VideoHubResponseParser;
import com.samsung.videohub.screen.MyPage;
import com.samsung.videohub.screen.SDCardUnmount;
import com.samsung.videohub.screen.Settings;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.ui.LayoutUtil;
import com.samsung.videohub.util.NetworkUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

/**
 * Fields and methods such as bLongPress, mMenuSearch, mSearchView, tabView, mPrevTabPosition,
 * bStartActivity, requestGotoMyMedia, gotoTab, gotoHomeTab and setActionBar are used below without
 * being declared here, so they are inherited from MHActionBarActivity or its ancestors.
 */
public class Main extends MHActionBarActivity {
    /**
     * Static handle to the live activity, published in onCreate before super.onCreate and cleared
     * first thing in onDestroy; getInstance returns it and requestContentsRefresh refuses to send
     * anything while it is null.
     */
    private static Main currentInstance = null;
    /**
     * Holds the most recent dialog opened by showErrorPopup, showTitledErrorPopup or a notice
     * reply; later calls overwrite it, and onDestroy drops the reference.
     */
    private static PopupDialog popupDialog = null;
    /**
     * Reserved for the error type 14 dialog only, so showErrorPopup can tell whether one is still
     * on screen and avoid stacking a second copy.
     */
    private static PopupDialog errorDialog = null;
    /**
     * Set when a "create_insert_sdcard_dialog" broadcast arrives and dismissed and nulled by
     * either of the two dismiss actions, so at most one reference is kept at a time.
     */
    private static PopupDialog sdCardDialog = null;
    /**
     * Reply object of request 201 (also settable through setServerInitInfo); its clientVer is
     * compared with the installed version code to decide whether the update dialog 5 is shown.
     */
    private static CommonStructure.DetailedVideoInfo serverInitInfo = null;
    /**
     * True only after a server time reply lands within CommonUtils.isWithinTimeDifference of the
     * device clock; every send of request 201 or time request 3 sets it back to false first, and
     * widget detail and banner launches wait for it.
     */
    private static boolean dateVerified = false;
    /**
     * Process-wide PreferenceStore; startContentProvider always replaces it with a fresh instance,
     * initContentProvider rebuilds it lazily from saved settings when it is null, and onDestroy
     * clears it.
     */
    private static PreferenceStore contentProvider = null;
    public static boolean clearSearchOnResume = false;
    /**
     * Remembers which screen to open once SIGN_IN_FLOW returns under request code 3;
     * onActivityResult resets it to Not_Request on every path that reaches its end.
     */
    private static RequestState pendingRequest = RequestState.Not_Request;

    private final int stateNone = 0;
    private final int stateFirst = 1;
    private final int stateSecond = 2;
    /**
     * Id of the newest request 201; each resend overwrites it, so a late reply to an older 201 no
     * longer matches and is ignored by contentReceiver.
     */
    private long mainRequestId;
    /**
     * Id of request 202, sent only after the 201 reply passes the time check.
     */
    private long sessionRequestId;
    /**
     * Id of the request 303 sent with product type code "01"; its reply is stored through
     * ContentCache.setPrimaryGroup.
     */
    private long movieCategoryRequestId;
    /**
     * Id of the request 303 sent with product type code "02"; its reply is stored through
     * ContentCache.setSecondaryGroup.
     */
    private long tvCategoryRequestId;
    /**
     * Id of request 307, whose reply is flattened into ContentCache's product list; onDestroy
     * cancels it if it is still outstanding.
     */
    private long featuredRequestId;
    /**
     * Id of request 3, sent after a TIME_SET broadcast or when connectivity returns with a time
     * change still pending; its reply repeats the clock check of the 201 reply.
     */
    private long timeRequestId;
    /**
     * Id of request 413, sent after startup when a stored user id exists and no automatic sign-in
     * is needed; its reply carries coupon messages shown as popups.
     */
    private long noticeRequestId;
    /**
     * Id of request 301, the main contents list; onResume resends it when categories are loaded
     * but the list is still empty.
     */
    public long contentsRequestId;
    /**
     * Id of request 302, the promotion banners, sent after a successful 301 reply, from
     * requestContentsRefresh, or from onResume when banners are missing.
     */
    public long bannerRequestId;
    /**
     * Progress view of the hub layout; showProgress and hideLoading toggle it, and
     * dispatchKeyEvent swallows the Menu key while it is visible.
     */
    public LinearLayout progressLayout;
    private CoverFlowGL coverFlow = null;
    /**
     * Index last reported by the cover flow's selection listener; a click only opens a detail
     * screen when it hits the item at this index.
     */
    private int coverFlowSelectedIndex = 0;
    private AutoCompleteTextView searchTextView;
    public CommonStructure.CollectionInfo bannerData;
    public CommonStructure.ScheduleInfo contentsData;
    /**
     * List of promotion dialogs returned by PopupDialog.showPromotions for the 301 reply;
     * notificationHandler walks it by index and clears it once a link in any of them is followed.
     */
    public ArrayList activeDialogs = null;
    /**
     * Options menu kept from onCreateOptionsMenu so onPrepareOptionsMenu and the sign-in result
     * can toggle the sign-in and My Page items later.
     */
    private Menu optionsMenu;
    public ContentProviderHelper contentRequester = null;
    /**
     * Reply object of request 202; its deviceStatus decides between the launch flow and normal
     * start, and its data lists are written to localDataStore.
     */
    private CommonStructure.StatusInfo mediaHubDataInfo = null;
    /**
     * Write lock taken by each background parse thread in loadCachedData, so the cached main list
     * and the cached banners are parsed one after the other rather than at the same time.
     */
    private ReentrantReadWriteLock dataLock;
    /**
     * Set when TIME_SET arrives while the network is unusable; the next usable CONNECTIVITY_CHANGE
     * then sends time request 3 and clears it.
     */
    private boolean timeChangePending = false;
    private DownloadHelper downloadManager;
    private MyMediaDatabase localDataStore;
    private TextView titleView;
    /**
     * Becomes true when the 202 reply succeeds and the category requests go out; onResume uses it
     * to resend request 301 when the contents list is still missing or empty.
     */
    public boolean categoriesLoaded = false;
    /**
     * Banner strip shown in landscape; updateHomeLayout and bannerLoadHandler pick it or
     * bannerScrollView by orientation.
     */
    private MHBannerHorizontalScrollView bannerHorizontalView = null;
    private MHBannerScrollView bannerScrollView = null;
    /**
     * Product id carried from a widget launch or widget intent; 0 means none, and the 202 reply
     * handler only runs its widget branch when it is nonzero.
     */
    public int pendingProductId = 0;
    /**
     * Set in the hub layout when the 202 reply wants to open a widget product whose type is not
     * yet known from contentsData; the 301 reply retries the lookup and clears it.
     */
    private boolean widgetProductPending = false;
    /**
     * True when the launch came from a widget detail tap; widget view type 2 switches it off in
     * favour of fromWidgetCategory.
     */
    private boolean fromWidgetDetail = false;
    public boolean fromWidgetCategory = false;

    /**
     * Widget view type read from settings during a widget launch; the value 2 turns the launch
     * into a category open with four extra settings read.
     */
    private int widgetViewType = 1;
    private boolean isPaused = false;
    /**
     * Set when cached main data exists or a 301 reply succeeds; error paths consult it together
     * with mainCachingData before finishing the activity.
     */
    public boolean mainCacheLoaded = false;
    public boolean bannerCacheLoaded = false;
    /**
     * Gate for user actions in the hub layout: menu items, cover-flow clicks and banner clicks
     * only show a "connecting" toast until it is true.
     */
    public boolean serverReady = false;
    private final int modeNone = 0;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;
    private final int modeFive = 5;
    private final int modeSix = 6;
    /**
     * Raw cached JSON of the main contents list read from the "main_caching_data" setting; most
     * error handlers finish the activity only when it is null, so cached data keeps the app usable
     * offline.
     */
    public String mainCachingData = null;
    private boolean hasMediaHubLayout = false;
    public boolean pendingProductSelect = false;
    /**
     * Cleared on a touch-down on the cover flow and when fresh contents arrive; the 301 reply
     * passes it to setContantsList and only jumps to the pending product while it is still true.
     */
    public boolean allowCoverFlowPoint = true;
    /**
     * Makes the server notice message appear at most once per activity instance, whichever of the
     * 201 reply branches shows it.
     */
    private boolean dialogShown = false;
    /**
     * Server_Data_None lets media-mount, connectivity and error-10 handling resend request 201;
     * Server_Data_LoadFinish is set once the 202 reply succeeds, which stops those resends.
     */
    private ServerDataState serverDataState = ServerDataState.Server_Data_None;
    public String pendingRoute = "";
    /**
     * Set by parseDeepLink for a videohub URI and cleared once the link is opened, either right
     * away in onNewIntent or after the 202 reply.
     */
    private boolean pendingDeepLink = false;
    private CommonStructure.ContentMetadata deepLinkInfo;
    /**
     * Set when Back is pressed during an active download; onResume clears it at its end.
     */
    private boolean returnToHome = false;
    /**
     * The widget broadcast intent and its kind, stored by contentReceiver and consumed by
     * handleWidgetStart, which resets both.
     */
    private Intent widgetIntent = null;
    private WidgetStartType widgetStartType = WidgetStartType.From_Widget_None;

    /**
     * Detail popup views exist only in layout code 1; isDetailPopupShown treats a null view as no
     * popup.
     */
    private RelativeLayout detailPopupBackground;
    private FrameLayout detailPopupView;
    /**
     * Full-screen loading view; contentReceiver moves its progress through steps 1, 2 and 3 as the
     * READY broadcast and the 201 reply arrive.
     */
    CustomLoadingView loadingView;
    public boolean loadingShown = false;
    public boolean switchTabAnimated = true;
    /**
     * Kept up to date by screenReceiver; TIME_SET is only acted on while the screen is on.
     */
    public boolean screenOn = true;
    public boolean sdCardMounted = false;
    /**
     * Set from a "fromNotification" extra; when the loading view is hidden or on resume without
     * loading, the activity jumps to the My Videos tab and clears it.
     */
    private boolean fromNotification = false;
    public int downloadFinishId = -1;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread after the current callback returns.
     */
    private Handler uiHandler = new Handler();
    /**
     * Set only by requestContentsRefresh, so the 303 movie reply sends
     * "action_receive_movie_category" for a refresh but not for the startup request.
     */
    private boolean movieCategoryPending = false;
    private boolean tvCategoryPending = false;
    /**
     * Category target of a widget launch with view type 2, read and removed from settings in
     * onCreate and used by the 202 reply handler.
     */
    private String pendingCategoryId;
    private String pendingCategoryType;
    private String pendingProductType;
    private String pendingProductTypeCode;

    /**
     * Key under which the activity shown inside the detail popup is registered with the local
     * activity manager; closeDetailPopup destroys it by this id.
     */
    private int popupViewId;

    private View frontPageView;

    /**
     * Cover-flow scroll position saved in onStop and on configuration change; updateCoverFlow
     * restores it when no pending product overrides it.
     */
    private float savedCoverProgress;
    /**
     * Set by the current fragment through setMenuKeyListener; in the tab layout Menu, Back and
     * Search keys are forwarded to it.
     */
    MHBaseFragment.IndexCallback menuKeyListener = null;
    MHBaseFragment.IntentCallback activityResultListener = null;

    /**
     * Setup order matters here: widget flags and currentInstance are set before super.onCreate,
     * all three receivers are registered before the restart check may return early, and the layout
     * is built before the content provider starts so that loadCachedData finds its views. The
     * launch then follows one of three paths: a pending widget product, a deep link or plain
     * start, or the demo test-config screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // split the action bar on narrow screens
        if (!CommonUtils.isTabletLargeScreen(this)) {
            getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }

        // device type 0: phone (tab) layout, 1: hub layout
        if (NetworkUtil.getScreenLayoutCode(this) == 0)
            setThemeState(TAB_ACTIVITY);
        else
            setThemeState(MAIN_ACTIVITY);

        // Clearing the widget state and setting currentInstance before super.onCreate means
        // getInstance already returns this activity while the base class sets itself up.
        widgetProductPending = false;
        returnToHome = false;
        widgetIntent = null;
        widgetStartType = WidgetStartType.From_Widget_None;
        currentInstance = this;
        super.onCreate(savedInstanceState);

        // Mount status and the cache directory are checked before anything reads external storage
        // paths.
        CommonUtils.checkSdCardMountStatus();
        createCacheDirectory();
        serverDataState = ServerDataState.Server_Data_None;

        LayoutUtil.configureLayout(this);
        CommonUtils.initLanguage(this);
        CommonUtils.migrateDownloadFolders(this);

        // create broadcast receiver
        IntentFilter mediaFilter = new IntentFilter();
        // Media mount broadcasts carry a file: URI, and an IntentFilter without a data scheme only
        // matches intents that have no data, so the "file" scheme is needed for these actions to
        // arrive.
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        IntentFilter contentFilter = new IntentFilter();
        // A single receiver handles the provider replies, widget launches, popup and exit
        // commands, SD card dialog commands, connectivity changes and clock changes.
        contentFilter.addAction("com.samsung.videohub.contentProvider.READY");
        contentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        contentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
        contentFilter.addAction("com.samsung.videohub.download.READY");
        contentFilter.addAction("com.samsung.videohub.widget_start");
        contentFilter.addAction("com.samsung.videohub.widget_start_detail");
        contentFilter.addAction("com.samsung.videohub.widget_start_banner");
        contentFilter.addAction("close_detail_view");
        contentFilter.addAction("exit_videohub");
        contentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        contentFilter.addAction("android.intent.action.TIME_SET");
        contentFilter.addAction("create_insert_sdcard_dialog");
        contentFilter.addAction("dismiss_insert_sdcard_dialog");
        contentFilter.addAction("dismiss_only_insert_sdcard_dialog");
        // The export flag for dynamic receivers exists from Android 13; RECEIVER_NOT_EXPORTED
        // limits delivery to this app's own and system broadcasts, so older releases fall back to
        // the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(contentReceiver, contentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(contentReceiver, contentFilter);
        }

        CommonUtils.resetSession();

        // reset both positions when app restarts
        CommonUtils.saveSetting(this, "movie_category_order", null);
        CommonUtils.saveSetting(this, "tv_category_order", null);

        // check if intent extras contains app_destory or app_restart
        if (handleRestartIntent(getIntent())) {
            return;
        }

        // Package data has to be in SessionState before the provider and network layer are set up
        // below.
        initPackageInfo(this);
        localDataStore = MyMediaDatabase.getInstance(this);
        // An empty local media database records "update_db_n" under "key_update_db_yn".
        if (localDataStore.count() <= 0) {
            CommonUtils.saveSetting(this, "key_update_db_yn", "update_db_n");
        }
        movieCategoryPending = false;
        tvCategoryPending = false;
        mainCacheLoaded = false;
        dateVerified = false;
        dialogShown = false;
        requestGotoMyMedia = false;
        sdCardMounted = CommonUtils.isExternalStorageMounted();

        setActionBar(this, ScreenLauncher.Screen.MEDIA_HUB, false);

        // The stored product id is removed right after reading so that a later ordinary launch
        // does not reopen the same widget product.
        String productId = CommonUtils.loadSetting(this, "product_id");
        CommonUtils.removeSetting(this, "product_id");

        // Layout code 0 uses the fragment layout; any other code builds the hub layout and applies
        // its margins and banner orientation at once.
        if (NetworkUtil.getScreenLayoutCode(this) == 0) {
            setContentView(R.layout.main);
        } else {
            setupMediaHubLayout();
            updateHomeLayout();
        }
        loadingView = (CustomLoadingView) findViewById(R.id.loadingView);

        // Created before startContentProvider, because that call may post loadCachedData, whose
        // parse threads take this lock.
        dataLock = new ReentrantReadWriteLock();
        Intent intent = getIntent();
        if (intent != null) {
            fromNotification = intent.getBooleanExtra("fromNotification", false);
            downloadFinishId = intent.getIntExtra("download_finish", -1);
        }

        // support demo environment
        CommonStructure.DeviceConfig summary = null;
        // In demo mode the device identity comes from saved settings with fixed fallbacks from
        // getDeviceInfoValue instead of the real device.
        if (AppConfig.demoMode) {
            summary = new CommonStructure.DeviceConfig();
            summary.deviceUid = getDeviceInfoValue(this, 0);
            summary.mcc = getDeviceInfoValue(this, 2);
            summary.mnc = getDeviceInfoValue(this, 3);
            summary.csc = getDeviceInfoValue(this, 4);
            summary.deviceId = getDeviceInfoValue(this, 5);
            summary.userAgent = getDeviceInfoValue(this, 6);
        }

        // A stored widget product id means startup must end on that product; Integer.valueOf
        // throws NumberFormatException for a non-numeric stored value.
        if (productId != null) {

            pendingProductSelect = true;
            pendingProductId = Integer.valueOf(productId);

            // A "widget_from_detail" marker switches to the detail or category variants of the
            // widget launch; every setting read here is removed immediately after.
            String fromDetail = CommonUtils.loadSetting(this, "widget_from_detail");
            if (fromDetail != null) {
                fromWidgetDetail = true;
                CommonUtils.removeSetting(this, "widget_from_detail");

                String widgetViewTypeStr = CommonUtils.loadSetting(this, "widget_view_type");
                CommonUtils.removeSetting(this, "widget_view_type");
                if (widgetViewTypeStr != null && !widgetViewTypeStr.isEmpty()) {
                    widgetViewType = Integer.parseInt(widgetViewTypeStr);
                    // View type 2 turns a detail launch into a category launch and pulls the
                    // product type, type code, category id and category type from settings.
                    if(widgetViewType == 2) {
                        fromWidgetDetail = false;
                        fromWidgetCategory = true;
                        pendingProductType = CommonUtils.loadSetting(this, "product_type");
                        CommonUtils.removeSetting(this, "product_type");
                        pendingProductTypeCode = CommonUtils.loadSetting(this, "product_type_code");
                        CommonUtils.removeSetting(this, "product_type_code");
                        pendingCategoryId = CommonUtils.loadSetting(this, "category_id");
                        CommonUtils.removeSetting(this, "category_id");
                        pendingCategoryType = CommonUtils.loadSetting(this, "category_type");
                        CommonUtils.removeSetting(this, "category_type");
                    }
                }
            }
            //check for widget deep link
            if (intent != null) {
                Uri uri = intent.getData();
                if(uri != null)
                    parseDeepLink(uri);
            }
            // summary is non-null only in demo mode, so outside demo mode the provider starts with
            // the real device identity.
            startContentProvider(summary);
        } else {
            pendingProductSelect = false;
            Uri uri = null;
            if (intent != null) {
                uri = intent.getData();
                if(uri != null)
                    parseDeepLink(uri);
            }

            // In demo mode without a deep link the test-config screen opens under request code 1,
            // and onActivityResult starts the provider with the values it returns.
            if (AppConfig.demoMode && uri == null) {
                ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.TEST_CONFIG, null, 1);
            } else {
                // Outside demo mode summary is null, so both calls pass null; in demo mode only
                // the URI branch reaches here and passes the demo values.
                if (uri == null) {
                    startContentProvider(null);
                } else {
                    startContentProvider(summary);
                }
            }
        }

        // Any sign-in target left from an earlier instance is dropped, since pendingRequest is
        // static.
        pendingRequest = RequestState.Not_Request;
    }

    /**
     * A new intent may carry restart commands, a tab to switch to, notification extras or a deep
     * link; unlike the first launch, a deep link arriving here is opened at once because startup
     * is assumed to be complete.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the ones in handleRestartIntent, see
        // the new intent instead of the launch intent.
        setIntent(intent);
        Intent newIntent = getIntent();

        // check if intent extras contains app_destory or app_restart
        if (handleRestartIntent(newIntent)) {
            return;
        }

        // A "goto_tab" extra of 0 or more resets the previous tab position and turns off the
        // switch animation; the tab change is posted so it runs after intent delivery has
        // finished.
        final int tabIndex = newIntent.getIntExtra("goto_tab", -1);
        if (tabIndex >= 0) {
            mPrevTabPosition = 0;
            switchTabAnimated = false;

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    gotoTab(tabIndex);
                }

            });
        } else {
            fromNotification = newIntent.getBooleanExtra("fromNotification", false);
            downloadFinishId = newIntent.getIntExtra("download_finish", -1);
        }

        // A null URI or one that does not qualify leaves pendingDeepLink as it was.
        parseDeepLink(newIntent.getData());
        if (pendingDeepLink) {
            // if state is already good, launch screen here
            if (NetworkUtil.getScreenLayoutCode(this) == 0) {
                HomeFragment homeFragment = getHomeFragment();
                if (homeFragment != null)
                    homeFragment.navigateToContent(deepLinkInfo);
            } else {
                openDeepLink(deepLinkInfo);
            }

            pendingDeepLink = false;
        }
    }

    /**
     * Returns true when the caller must stop: after finish() for "app_destory" set to 1, or after
     * sending a fresh request 201 for "app_restart" set to 1 when a requester exists. Example:
     * "app_restart" is 1 and contentRequester is null, so downloads are paused, date settings may
     * open, and false is returned so the caller carries on.
     */
    private boolean handleRestartIntent(Intent intent) {
        if (intent != null) {
            int app_destroy = intent.getIntExtra("app_destory", 0);
            int app_restart = intent.getIntExtra("app_restart", 0);
            if (app_destroy != 1 && app_restart != 1) {
                return false;
            }

            // An active download is paused before the activity finishes or reloads.
            if (downloadManager != null && downloadManager.isDownloading()) {
                downloadManager.pauseDownload();
            }

            if (app_destroy == 1) {
                finish();
            } else if (contentRequester != null) {
                showProgress();
                dateVerified = false;
                mainRequestId = contentRequester.sendRequest(201, null);
            }

            // Date settings are opened through the application context, which is not an activity,
            // so FLAG_ACTIVITY_NEW_TASK is required to start it.
            boolean showDateSettings = intent.getBooleanExtra("showDateSettings", false);
            if (showDateSettings) {
                Intent dateCalibration = new Intent("android.settings.DATE_SETTINGS");
                dateCalibration.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getApplicationContext().startActivity(dateCalibration);
            }

            return app_destroy == 1 || contentRequester != null;
        }

        return false;
    }

    /**
     * In the hub layout the cover flow released in onStop is refilled; serverReady is passed as
     * the seamless flag, so the saved scroll position is only restored once the server is ready.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (NetworkUtil.getScreenLayoutCode(this) == 1 && coverFlow != null) {
            updateCoverFlow(serverReady);
        }
    }

    /**
     * When the activity is recreated from saved state, managed dialog 5 is removed, so its next
     * showDialog builds it again through onCreateDialog with the current upgrade settings.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (savedInstanceState != null) {
            removeDialog(5);
        }
    }

    /**
     * Resumes hub-layout animations, requests whatever main data is missing, and posts a runnable
     * that handles a widget launch stored while paused, else the return-home flag, else the
     * notification tab jump.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;

        if (NetworkUtil.getScreenLayoutCode(this) == 1) {
            ScreenLauncher.openScreen(this, ScreenLauncher.Screen.MEDIA_HUB);

            if (contentRequester != null) {
                // With cached contents only the banners are re-requested, and only when they were
                // never loaded; with categories loaded but no contents, request 301 is sent again.
                if(mainCacheLoaded && contentsData != null && contentsData.contentsList.size() > 0) {
                    if(!bannerCacheLoaded || bannerData == null)
                        bannerRequestId = contentRequester.sendRequest(302, null);
                } else if(categoriesLoaded && (contentsData == null || contentsData.contentsList.size() == 0)) {
                    contentsRequestId = contentRequester.sendRequest(301, null);
                }
            }

            bannerHorizontalView.setPause(isPaused);
            bannerScrollView.setPause(isPaused);

            // This thread reads isPaused when it runs, not when it is created, and passes the
            // value to the cover flow before asking it to render again.
            if (coverFlow != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        coverFlow.setParentPause(isPaused);  // restart animation if needed
                        coverFlow.requestRender();
                    }
                }).start();
            }

            if (searchTextView != null && clearSearchOnResume) {
                // erase query string for search view
                searchTextView.setText("");
            }
        }

        // Posted so the work runs after onResume has returned; the notification jump is skipped
        // while the full loading view is up, and hideLoading performs it later.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (widgetStartType != WidgetStartType.From_Widget_None) {
                    handleWidgetStart();
                } else if (returnToHome) {
                    gotoHomeTab();
                } else if (!loadingShown) {
                    if (fromNotification) {
                        gotoTab(Content.Section.MY_VIDEOS.ordinal());
                    }
                    fromNotification = false;
                }
            }
        });

        returnToHome = false;
    }

    /**
     * Banners and the cover flow are paused before super.onPause.
     */
    @Override
    protected void onPause() {
        isPaused = true;

        if (NetworkUtil.getScreenLayoutCode(this) == 1) {
            bannerHorizontalView.setPause(isPaused);
            bannerScrollView.setPause(isPaused);
            if (coverFlow != null) {
                coverFlow.setParentPause(isPaused);
            }
        }
        super.onPause();
    }

    /**
     * The GL cover flow is released here after its position is saved; onStart refills it. Clearing
     * pendingProductSelect makes the later refill restore the saved position instead of jumping to
     * the widget product again.
     */
    @Override
    protected void onStop() {
        if (NetworkUtil.getScreenLayoutCode(this) == 1 && coverFlow != null) {
            savedCoverProgress = coverFlow.getProgress();
            coverFlow.release();
        }
        pendingProductSelect = false;
        super.onStop();
    }

    /**
     * While the detail popup is visible, finish() only closes the popup, so every finish path in
     * this class, including the handlers and the "exit_videohub" broadcast, takes two calls to
     * close the activity.
     */
    @Override
    public void finish() {
        if (isDetailPopupShown()) {
            closeDetailPopup(true);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Tears down everything onCreate set up: static references, receivers, notifications, the
     * provider and download services, the local database, static caches and the front page views.
     */
    @Override
    protected void onDestroy() {
        currentInstance = null;
        serverInitInfo = null;
        popupDialog = null;
        errorDialog = null;
        pendingDeepLink = false;

        CommonUtils.resetSession();

        // All three receivers are registered before onCreate's early return, so each is registered
        // when this runs.
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(contentReceiver);

        // Image lists of the My Page and Settings screens are only cleared when those screens
        // report themselves active.
        if(NetworkUtil.getScreenLayoutCode(this) == 1) {
            if(MyPage.isActive())
                clearList(MyPage.getImageList(this));
            if(Settings.isActive())
                clearList(Settings.getImageList(this));
        }

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        // When the field is null, for example after onCreate returned early, the singleton is
        // fetched so the connection is still closed and its service stopped.
        if (contentRequester == null) {
            contentRequester = ContentProviderHelper.getInstance();
        }
        if (contentRequester != null) {
            contentRequester.cancelRequest(featuredRequestId);
            contentRequester.disconnect();
            contentRequester = null;
            stopService(new Intent(this, ContentProviderService.class));
        }
        // The download helper is fetched the same way before it is unbound and its service
        // stopped.
        if (downloadManager == null) {
            downloadManager = DownloadHelper.getInstance();
        }
        if (downloadManager != null) {
            downloadManager.unbind();
            downloadManager = null;
            stopService(new Intent(this, DownloadService.class));
        }
        contentProvider = null;
        if (localDataStore != null) {
            localDataStore.release();
            localDataStore = null;
        }

        // Static caches and session state are reset so a new launch in the same process starts
        // clean.
        ContentCache.clear();
        PopupDialog.clear();
        SessionState.reset();
        NetworkUtil.clearCountryCode();
        PreferenceStore.resetTimer();
        ResultCache.clear();
        DrmManager.reset();
        DrmManager.reset();
        CommonUtils.recursiveRecycle(frontPageView);

        // The tab layout's home fragment recycles its own views as well.
        if (NetworkUtil.getScreenLayoutCode(this) == 0) {
            HomeFragment fragment = getHomeFragment();
            if(fragment != null)
                fragment.recycleViews();
        }

        // Force GC
        System.gc();

        frontPageView = null;
        System.exit(0);
        super.onDestroy();
    }

    /**
     * Key handling: canceled events are consumed, a long press on Menu is recorded in bLongPress,
     * and the key-up of Menu, Back and Search (or of Menu after a long press) is routed to
     * overlays, fragments or the search view before falling through to super.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.isCanceled()) {
            return true;
        }

        // A long-press Menu event only sets the flag here; its key-up then skips the Menu branch
        // and is handled by the Search branch.
        if (event.isLongPress()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                bLongPress = true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // A short Menu press is swallowed while loading or while a progress or fragment
            // overlay is up; otherwise the tab layout forwards it to the current fragment, and a
            // throttled request returns false without calling super.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && !bLongPress) {
                if(loadingShown)
                    return true;
                if(NetworkUtil.getScreenLayoutCode(this) == 1) {
                    if(progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
                        return true;
                } else {
                    if(hasActiveFragmentOverlay())
                        return true;
                    if(menuKeyListener != null)
                        menuKeyListener.onSelected(KeyEvent.KEYCODE_MENU);
                }

                if (CommonUtils.isRequestThrottled()) {
                    return false;
                }
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Back first closes the detail popup if one is open.
                if(isDetailPopupShown()) {
                    closeDetailPopup(true);
                    return true;
                }

                // During a download Back returns the hub to its main screen and moves the task to
                // the background instead of finishing, so onDestroy, which unbinds and stops the
                // download service, does not run.
                if (downloadManager != null && downloadManager.isDownloading()) {
                    returnToHome = true;

                    if(ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.MOVIE_STORE_CATEGORY ||
                            ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.TV_STORE_CATEGORY ||
                            ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.MY_MEDIA_CATEGORY)
                        ScreenLauncher.openScreen(this, ScreenLauncher.Screen.MEDIA_HUB);
                    moveTaskToBack(true);
                    return true;
                }

                // In the tab layout the current fragment decides what Back does, and the event is
                // consumed.
                if(NetworkUtil.getScreenLayoutCode(this) == 0 && menuKeyListener != null) {
                    menuKeyListener.onSelected(KeyEvent.KEYCODE_BACK);
                    return true;
                }
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || bLongPress) {
                if(loadingShown) {
                    bLongPress = false;
                    return true;
                }

                if(NetworkUtil.getScreenLayoutCode(this) == 1) {
                    if(mSearchView != null && mMenuSearch != null) {
                        // A collapsed search item is expanded; when it is already expanded and
                        // keyCodeSearch returns false, it is expanded again and the search view
                        // opened.
                        if (!mMenuSearch.isActionViewExpanded()) {
                            mMenuSearch.expandActionView();
                        } else {
                            if(!keyCodeSearch()) {
                                mMenuSearch.expandActionView();
                                mSearchView.setIconified(false);
                            }
                        }
                    }
                } else {
                    if(menuKeyListener != null)
                        menuKeyListener.onSelected(KeyEvent.KEYCODE_SEARCH);
                }

                bLongPress = false;
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The activity reapplies layout metrics itself on configuration change; the hub layout
     * switches banner strips and briefly pauses and resumes the GL surface, while the tab layout
     * reapplies its theme.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setTitle(getString(R.string.app_name_videohub));

        LayoutUtil.configureLayout(this);

        if (NetworkUtil.getScreenLayoutCode(this) == 1) {
            if(hasMediaHubLayout) {
                updateHomeLayout();
                if (coverFlow != null) {
                    // The cover flow's position is saved before the pause and resume, which run
                    // off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            savedCoverProgress = coverFlow.getProgress();
                            coverFlow.onPause();
                            coverFlow.onResume();
                        }
                    }).start();
                }
            }
        }
        else
            applyDeviceTheme();
    }

    /**
     * Picks a theme from the new orientation: landscape uses the WVGA landscape theme for screen
     * size codes 5 and 6 and the phone landscape theme otherwise; portrait uses the phone theme.
     */
    public void applyOrientationTheme(Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(NetworkUtil.getScreenSizeCode(this) == 5 || NetworkUtil.getScreenSizeCode(this) == 6) {
                ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultWVGAPhoneLand);
            }
            else{
                ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultPhoneLand);
            }
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultPhone);
        }
    }

    /**
     * Same theme choice as applyOrientationTheme but from the current orientation; it also removes
     * the custom views of the first four action bar tabs in landscape and restores them from
     * tabView in portrait, so the action bar must have at least four tabs.
     */
    public void applyDeviceTheme() {
        if(CommonUtils.isLandscape(this)) {
            if(NetworkUtil.getScreenSizeCode(this) == 5 || NetworkUtil.getScreenSizeCode(this) == 6) {
                ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultWVGAPhoneLand);
            }
            else{
                ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultPhoneLand);
            }

            for (int i = 0; i < 4; i++) {
                getActionBar().getTabAt(i).setCustomView(null);
            }
        } else {
            ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultPhone);
            for (int i = 0; i < 4; i++) {
                getActionBar().getTabAt(i).setCustomView(tabView[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Only the hub layout inflates its own menu; the menu is kept in optionsMenu and the search
     * item's action view is wired to the search view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(NetworkUtil.getScreenLayoutCode(this) == 1) {
            getMenuInflater().inflate(R.menu.om_home, menu);
            optionsMenu = menu;

            mMenuSearch = optionsMenu.findItem(R.id.om_search);
            setSearchView(mMenuSearch.getActionView(), false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Relies on onCreateOptionsMenu having stored optionsMenu; guests see Sign in, signed-in users
     * see My Page.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(NetworkUtil.getScreenLayoutCode(this) == 1) {
            MenuItem item;
            item = optionsMenu.findItem(R.id.om_sign_in);
            MenuItem myPageItem = optionsMenu.findItem(R.id.om_my_page);

            boolean isGuestUser = CommonUtils.isLoginInfoIncomplete(this);

            item.setVisible(isGuestUser);
            myPageItem.setVisible(!isGuestUser);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * In the hub layout nothing but a toast happens until serverReady. My Page and Settings open
     * directly when no sign-in is required and the network is usable; otherwise the target is
     * stored in pendingRequest and a password-only sign-in starts under request code 3, whose
     * result opens it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(NetworkUtil.getScreenLayoutCode(this) == 1) {
            if (serverReady == false) {
                PopupDialog.showToast(this, getText(R.string.connecting_server_videohub), 0);
                return super.onOptionsItemSelected(item);
            }

            switch (item.getItemId()) {
                case R.id.om_sign_in:
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.SIGN_IN_FLOW, null);
                    break;

                case R.id.om_my_page:
                    if(initContentProvider(this).isSignInRequired() == false && CommonUtils.isNetworkUsable(this) == true)
                        ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_PAGE, null);
                    else {
                        pendingRequest = RequestState.Request_My_Page;

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("only_pw_verify", true);
                        ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                    }
                    break;

                case R.id.om_settings:
                    // Guests or offline users get the sign-in-first dialog; its handler starts a
                    // full sign-in with Settings as the target.
                    if (CommonUtils.isLoginInfoIncomplete(this) || CommonUtils.isNetworkUsable(this) == false)
                        PopupDialog.showSignInFirst(this, signInHandler);
                    else if(initContentProvider(this).isSignInRequired() == false && CommonUtils.isNetworkUsable(this) == true)
                        ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.SETTINGS, null);
                    else {
                        pendingRequest = RequestState.Request_Settings;

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("only_pw_verify", true);
                        ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                    }
                    break;

                case R.id.om_contact_us:
                    CommonUtils.openSupportPage(this);
                    break;

                case R.id.om_information:
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.ABOUT, null);
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only id 5, the update dialog, is configured. Its message depends on whether force-upgrade is
     * "Y", and the key listener added below applies to every dialog built here.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 5:
                String upgradeYN = Main.initContentProvider(this).getForceUpgradeYn();
                builder.setTitle(getText(R.string.update_available));
                builder.setIcon(0);

                if (upgradeYN != null && upgradeYN.equals("Y")) {
                    builder.setMessage(getText(R.string.force_update_available_message_videohub));
                } else {
                    builder.setMessage(getText(R.string.update_available_message_videohub));
                }

                builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String upgradeYN = Main.initContentProvider(Main.this).getForceUpgradeYn();
                        String upgradeMarket = Main.initContentProvider(Main.this).getUpgradeMarket();

                        if (AppConfig.updateEnabled) {
                            if (upgradeYN != null && (upgradeYN.equals("E") || upgradeYN.equals("F"))) {
                                if (upgradeMarket != null && upgradeMarket.equals("S")) {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.sec.android.app.samsungapps",
                                            "com.sec.android.app.samsungapps.Main");
                                    intent.putExtra("directcall", true);
                                    intent.putExtra("CallerType", 1);
                                    intent.putExtra("GUID", "com.samsung.everglades.video");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.samsung.everglades.video"));
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                if (upgradeMarket != null && upgradeMarket.equals("S")) {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.sec.android.app.samsungapps",
                                            "com.sec.android.app.samsungapps.Main");
                                    intent.putExtra("directcall", true);
                                    intent.putExtra("CallerType", 1);
                                    intent.putExtra("GUID", SessionState.getStateLabel());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    String gUid = SessionState.getStateLabel();
                                    intent.setData(Uri.parse("market://details?id=" + gUid));
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }
                });
                // Cancel finishes the activity when the upgrade flag is "Y" or "E" and otherwise
                // only dismisses the dialog. Example: flag "F" makes OK open the fixed store entry
                // but lets Cancel continue into the app.
                builder.setNegativeButton(getText(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    String upgradeYN = Main.initContentProvider(Main.this).getForceUpgradeYn();
                                    if (upgradeYN != null
                                            && (upgradeYN.equals("Y") || upgradeYN.equals("E"))) {
                                        finish();
                                    } else {
                                        dismissDialog(5);
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logErrorMessage("VideoHubAPP", e.getMessage());
                                }
                            }
                        });
                break;
        }

        // Consuming the Back key-up stops the dialog from being cancelled with Back, so one of its
        // buttons has to be chosen.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                return (arg2.getAction() == KeyEvent.ACTION_UP
                        && arg2.getKeyCode() == KeyEvent.KEYCODE_BACK);
            }
        });

        return builder.create();
    }

    /**
     * Applies the title and promotion margins from LayoutUtil and shows the banner strip for the
     * current orientation, filling it from bannerData only when that strip has no items yet.
     */
    private void updateHomeLayout() {
        if (NetworkUtil.getScreenLayoutCode(this) != 0) {
            LinearLayout ll = (LinearLayout)this.findViewById(R.id.ll_home_title);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)ll.getLayoutParams();
            rlp.topMargin = LayoutUtil.getTitleTopMargin(this);
            ll.setLayoutParams(rlp);

            FrameLayout fl = (FrameLayout)this.findViewById(R.id.fl_promotion);
            rlp = (RelativeLayout.LayoutParams)fl.getLayoutParams();
            rlp.bottomMargin = LayoutUtil.getPromotionBottomMargin(this);
            fl.setLayoutParams(rlp);

            if(CommonUtils.isLandscape(this)) {
                bannerScrollView.setVisibility(View.GONE);
                bannerHorizontalView.setVisibility(View.VISIBLE);
                if(bannerHorizontalView != null && bannerHorizontalView.getItems() == null) {
                    if (bannerData != null) {
                        bannerHorizontalView.setData(bannerData, isPaused);
                    }
                }
            } else {
                bannerHorizontalView.setVisibility(View.GONE);
                bannerScrollView.setVisibility(View.VISIBLE);
                if(bannerScrollView != null && bannerScrollView.getItems() == null) {
                    if (bannerData != null) {
                        bannerScrollView.setData(bannerData, isPaused);
                    }
                }
            }
        }
    }

    /**
     * Inflates the hub layout and wires its views: the cover flow gets bitmap providers and click,
     * selection and touch listeners, the two banner strips get click listeners, and layout code 1
     * also gets the detail popup views.
     */
    private void setupMediaHubLayout() {
        if (NetworkUtil.getScreenLayoutCode(this) != 0) {
            setContentView(R.layout.media_hub);
            frontPageView = findViewById(R.id.rl_front_page);
            hasMediaHubLayout = true;

            titleView = (TextView) findViewById(R.id.tv_title);

            progressLayout = (LinearLayout) findViewById(R.id.ll_progress);

            coverFlow = (CoverFlowGL) findViewById(R.id.glsf_cover_flow);
            if (coverFlow != null) {
                coverFlow.setLoopCoverFlow(false);
                // Cover images and, in layout code 1, info panels are produced as bitmaps by the
                // inner provider classes.
                coverFlow.setCoverBitmapProvider(new CoverBitmapProvider());
                if(NetworkUtil.getScreenLayoutCode(this) == 1) {
                    InfoBitmapProvider provider = new InfoBitmapProvider();
                    provider.setLayoutResId(R.layout.coverflow_info);
                    coverFlow.setInfoBitmapProvider(provider);
                }
                coverFlow.setOnItemClickListener(new CoverFlowGL.OnItemClickListener() {
                    @Override
                    public void onItemClick(CommonStructure.ContentsList selectedItem,
                            int selectedIndex) {

                        coverFlow.playSoundEffect(SoundEffectConstants.CLICK);

                        // A click does nothing until the server is ready, and it only opens a
                        // detail screen when the clicked item is the one already selected; ids 0
                        // and -1 are skipped because updateCoverFlow fills the list with id -1
                        // placeholders.
                        if (serverReady && contentsData != null) {
                            if (coverFlowSelectedIndex == selectedIndex &&
                                    contentsData.contentsList != null &&
                                    contentsData.contentsList.size() > 0) {

                                if (!CommonUtils.isRequestThrottled() && selectedItem != null &&
                                        selectedItem.productId != 0 &&
                                        selectedItem.productId != -1) {
                                    openProductDetail(selectedItem.productId, selectedItem.productType);
                                }
                            }
                        } else {
                            PopupDialog.showToast(Main.this, getText(R.string.connecting_server_videohub), 0);
                        }
                    }
                });
                coverFlow.setOnSelectionChangeListener(new CoverFlowGL.OnSelectionChangeListener() {
                    @Override
                    public void onSelectionChange(CommonStructure.ContentsList selectedItem, int selectedIndex) {
                        coverFlowSelectedIndex = selectedIndex;
                    }
                });
                // A touch-down stops later content updates from jumping to the pending product;
                // returning false leaves the touch to the cover flow itself.
                coverFlow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (NetworkUtil.getScreenLayoutCode(Main.this) != 0 || !CommonUtils.isRequestThrottled()) {
                            if (bannerHorizontalView != null) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN)
                                    allowCoverFlowPoint = false;
                            }
                        }
                        return false;
                    }
                });
            }

            bannerHorizontalView = (MHBannerHorizontalScrollView) findViewById(R.id.category_gallery);
            if (bannerHorizontalView != null) {
                if (bannerHorizontalView != null) {
                    bannerHorizontalView
                        .setOnItemClickListener(new MHBannerHorizontalScrollView.OnItemClickListener() {
                            @Override
                            public void onItemTitleClick(int mediaIndex)
                            {
                                // A title click opens the banner's category with product id -1 and
                                // goCategory 0; Integer.parseInt in the detail click throws for a
                                // non-numeric product id.
                                if (!serverReady)
                                {
                                    PopupDialog.showToast(Main.this, getText(R.string.connecting_server_videohub), 0);
                                } else {
                                    CommonStructure.ReviewInfo media = bannerHorizontalView
                                        .getmMedia(mediaIndex);
                                    CommonStructure.DirectorInfo product = bannerHorizontalView
                                        .getmBannerProduct(mediaIndex);

                                    if (product.productId != null) {
                                        openStoreCategory(-1, product.productTypeCode, media.bannerId,
                                            media.bannerType, product.productType, 0);
                                    }
                                }
                            }
                        @Override
                            public void onItemDetailClick(int mediaIndex, int productIndex)
                            {
                                if (!serverReady)
                                {
                                    PopupDialog.showToast(Main.this, getText(R.string.connecting_server_videohub), 0);
                                } else {
                                    CommonStructure.ReviewInfo media = bannerHorizontalView
                                        .getmMedia(mediaIndex);
                                    CommonStructure.DirectorInfo product = bannerHorizontalView
                                        .getmBannerProduct(mediaIndex, productIndex);

                                    // A detail click passes the product id with goCategory 1, so
                                    // the store screen opens on that product inside the banner's
                                    // category.
                                    if (product.productId != null) {
                                        int productId = Integer.parseInt(product.productId);
                                        if(NetworkUtil.getScreenLayoutCode(Main.this) == 0)
                                            openBannerDetail(productId, product.productTypeCode);
                                        else
                                            openStoreCategory(productId, product.productTypeCode, media.bannerId, media.bannerType, product.productType, 1);
                                    }
                                }
                            }

                        });
                }
            }

            bannerScrollView = (MHBannerScrollView) findViewById(R.id.category_port_scroll);
            if (bannerScrollView != null) {
                bannerScrollView
                    .setOnItemClickListener(new MHBannerScrollView.OnItemClickListener() {

                        @Override
                        public void onItemTitleClick(int mediaIndex)
                        {
                            if (!serverReady)
                            {
                                PopupDialog.showToast(Main.this, getText(R.string.connecting_server_videohub), 0);
                            } else {
                                CommonStructure.ReviewInfo media = bannerScrollView
                                    .getmMedia(mediaIndex);
                                CommonStructure.DirectorInfo product = bannerScrollView
                                    .getmBannerProduct(mediaIndex);

                                // The portrait strip handles title and detail clicks the same way
                                // as the landscape strip, opening the banner category with
                                // goCategory 0 or 1.
                                if (product.productId != null) {
                                    int productId = Integer.parseInt(product.productId);
                                    openStoreCategory(productId, product.productType, media.bannerId, media.bannerType, product.productType, 0);
                                }
                            }
                        }
                    @Override
                        public void onItemDetailClick(int mediaIndex, int productIndex)
                        {
                            if (!serverReady)
                            {
                                PopupDialog.showToast(Main.this, getText(R.string.connecting_server_videohub), 0);
                            } else {
                                CommonStructure.ReviewInfo media = bannerScrollView
                                    .getmMedia(mediaIndex);
                                CommonStructure.DirectorInfo product = bannerScrollView
                                    .getmBannerProduct(mediaIndex, productIndex);

                                if (product.productId != null) {
                                    int productId = Integer.parseInt(product.productId);
                                    openStoreCategory(productId, product.productTypeCode, media.bannerId, media.bannerType, product.productType, 1);
                                }
                            }
                        }

                    });
            }

            // Detail popup views are looked up only for layout code 1, so in other layouts they
            // stay null and isDetailPopupShown is false.
            if (NetworkUtil.getScreenLayoutCode(this) == 1) {
                detailPopupBackground = (RelativeLayout) findViewById(R.id.rl_detail_popup_background);
                detailPopupView = (FrameLayout) findViewById(R.id.fl_detail_popup);
            }
        }
    }

    /**
     * Every launch through this method, including the network-error popups, also hands the intent
     * to the fragment's result listener after starting it.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        if (activityResultListener != null)
            activityResultListener.onResult(intent);
    }

    /**
     * Maps a product type code to its store screen in non-tab layouts: "01" movie detail, "03" TV
     * show seasons, "04" season detail, "05" episode; any other code opens nothing.
     */
    private void openProductDetail(int productId, String productType) {
        if (NetworkUtil.getScreenLayoutCode(this) != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("product_id", productId);
            if (productType.equals("01")) // movie
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MOVIE_STORE_DETAIL, bundle);
            else if (productType.equals("03")) // TV show
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE_SEASON_LIST, bundle);
            else if (productType.equals("04")) // TV season
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE_SEASON_DETAIL, bundle);
            else if (productType.equals("05")) // TV episode
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE_EPISODE, bundle);
        }
    }

    /**
     * Opens a parsed deep link when its model part is empty or equals this device's model.
     * "CategoryList" opens the movie or TV store on the category with product id -1;
     * "ProductDetail" opens a detail screen chosen by media type, with every type other than
     * Movie, TVSeries and TVSeason landing on the episode screen.
     */
    public void openDeepLink(CommonStructure.ContentMetadata data) {
        if(data.model.isEmpty() || data.model.equals(Build.MODEL)) {
            Bundle bundle = new Bundle();

            if (data.type.equals("CategoryList")) {
                bundle.putInt("go_category", 0);
                bundle.putString("category_id", data.id);
                bundle.putInt("product_id", -1);

                if (data.mediaType.equals("Movie"))
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MOVIE_STORE, bundle);
                else if (data.mediaType.equals("TVShow"))
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE, bundle);
            }
            else if (data.type.equals("ProductDetail")) {
                bundle.putInt("go_category", 1);
                // Integer.parseInt throws NumberFormatException when the link's id is not numeric.
                bundle.putInt("product_id", Integer.parseInt(data.id));

                if (data.mediaType.equals("Movie"))
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MOVIE_STORE_DETAIL, bundle);
                else if (data.mediaType.equals("TVSeries"))
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE_SEASON_LIST, bundle);
                else if (data.mediaType.equals("TVSeason"))
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE_SEASON_DETAIL, bundle);
                else// TVShow
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE_EPISODE, bundle);
            }
        }
    }

    /**
     * In non-tab layouts, product type "01" opens the movie store with the category id and
     * category type; every other type opens the TV store with the category id and productType_two
     * as its product type. Example: a banner with type code "02" opens the TV store.
     */
    private void openStoreCategory(int productId, String productType, String categoryId, String categoryType, String productType_two, int goCategory) {
        if (NetworkUtil.getScreenLayoutCode(this) != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("product_id", productId);
            bundle.putInt("go_category", goCategory);

            if (productType.equals("01")) { // movie
                bundle.putString("category_id", categoryId);
                if(categoryType.equals("02"))
                    bundle.putString("category_type", "02");
                else if(categoryType.equals("01"))
                    bundle.putString("category_type", "01");
                else
                    bundle.putString("category_type", categoryType);
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MOVIE_STORE, bundle);
            } else {
                bundle.putString("category_id", categoryId);
                bundle.putString("product_type", productType_two);
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE, bundle);
            }
        }
    }

    /**
     * Type "01" opens the movie detail screen; any other type opens the TV season detail screen,
     * both with goCategory 0.
     */
    private void openBannerDetail(int productId, String productType) {
        if (NetworkUtil.getScreenLayoutCode(this) != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("product_id", productId);
            bundle.putInt("go_category", 0);
            if (productType.equals("01")) // movie
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MOVIE_STORE_DETAIL, bundle);
            else // TV show
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE_SEASON_DETAIL, bundle);
        }
    }

    /**
     * Linear search of contentsData for the product's type code, null when absent. When
     * contentsData is null, loadCachedData is started, but it parses on a background thread and
     * fills contentsData later through contentsLoadHandler, so this call usually still returns
     * null.
     */
    private String findProductTypeCode(int productId) {
        String detailPath = null;
        if (NetworkUtil.getScreenLayoutCode(this) != 0) {
            if(contentsData == null)
                loadCachedData();

            if (contentsData != null) {
                for (int i = 0; i < contentsData.contentsList.size(); i++) {
                    if (((CommonStructure.ContentsList) contentsData.contentsList.get(i)).productId == productId) {
                        detailPath = ((CommonStructure.ContentsList) contentsData.contentsList.get(i)).productType;
                        break;
                    }
                }
            }
        }
        return detailPath;
    }

    /**
     * Fragments are looked up by their class name as tag, so each getter returns null when that
     * fragment is not added.
     */
    private HomeFragment getHomeFragment() {
        return (HomeFragment) getFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }

    private MovieStoreCategoryFragment getMovieStoreCategoryFragment() {
        return (MovieStoreCategoryFragment) getFragmentManager()
                .findFragmentByTag(MovieStoreCategoryFragment.class.getName());
    }

    private TvStoreCategoryFragment getTvStoreCategoryFragment() {
        return (TvStoreCategoryFragment) getFragmentManager()
                .findFragmentByTag(TvStoreCategoryFragment.class.getName());
    }

    private MyMediaCategoryFragment getMyMediaCategoryFragment() {
        return (MyMediaCategoryFragment) getFragmentManager()
                .findFragmentByTag(MyMediaCategoryFragment.class.getName());
    }

    /**
     * Re-requests banners and both category lists; the pending flags make the category replies
     * broadcast "action_receive_movie_category" and "action_receive_tvshow_category" to listeners.
     */
    public void requestContentsRefresh() {
        if (currentInstance != null && contentRequester != null) {
            bannerRequestId = contentRequester.sendRequest(302, null);

            movieCategoryPending = true;
            Bundle paramM = new Bundle();
            paramM.putString("product_Type_Code", "01");
            movieCategoryRequestId = contentRequester.sendRequest(303, paramM);

            tvCategoryPending = true;
            Bundle paramT = new Bundle();
            paramT.putString("product_Type_Code", "02");
            tvCategoryRequestId = contentRequester.sendRequest(303, paramT);
        }
    }

    public static Main getInstance() {
        return currentInstance;
    }

    public boolean isServerReady() {
        return serverReady;
    }

    public static PreferenceStore getContentProvider() {
        return contentProvider;
    }

    /**
     * Returns the shared PreferenceStore, building it from saved settings on first use: package
     * info, an access token, store, shop and channel ids, rating, upgrade and network settings,
     * purchase lock, tokens, account, user id and locale, then network and DRM setup. A null
     * context only logs and returns the current value.
     */
    public static PreferenceStore initContentProvider(Context context) {
        if (context == null) {
            CommonUtils.logInfoMessage("VideoHubAPP", "context is null");
        } else {
            if (contentProvider == null) {
                try {
                    // Package info goes into SessionState before NetworkUtil.setup reads the model
                    // from it below.
                    initPackageInfo(context);

                    // support demo environment
                    CommonStructure.DeviceConfig summary = null;
                    if (AppConfig.demoMode) {
                        summary = new CommonStructure.DeviceConfig();
                        summary.deviceUid = CommonUtils.getDeviceId(context);
                        summary.mcc = CommonUtils.loadSetting(context, "mcc");
                        summary.mnc = CommonUtils.loadSetting(context, "mnc");
                        summary.csc = CommonUtils.loadSetting(context, "csc");
                        summary.deviceId = CommonUtils.loadSetting(context, "deviceid");
                        summary.userAgent = CommonUtils.loadSetting(context, "useragent");
                    }

                    contentProvider = new PreferenceStore(context, summary);
                    contentProvider.setAccessToken(CommonUtils.createRequestToken());

                    contentProvider.setStoreUrl(CommonUtils.loadSetting(context, "store_url"));
                    contentProvider.setShopId(CommonUtils.loadSetting(context, "shop_id"));
                    contentProvider.setChannelId(CommonUtils.loadSetting(context, "channel_id"));

                    // Numeric settings are parsed only when present; a non-numeric stored value
                    // throws NumberFormatException, which the catch below does not handle.
                    String ratingLevel = CommonUtils.loadSetting(context, "rating_level");
                    if (ratingLevel != null) {
                        contentProvider.setRatingLevel(Integer.parseInt(ratingLevel));
                    }

                    contentProvider.setForceUpgradeYn(CommonUtils.loadSetting(context, "force_upgrade_yn"));
                    contentProvider.setUpgradeMarket(CommonUtils.loadSetting(context, "upgrade_market"));
                    contentProvider.setDownloadNetwork(CommonUtils.loadSetting(context, "download_network"));
                    contentProvider.setTrailerDownloadNetwork(CommonUtils.loadSetting(context, "trailer_download_network"));
                    contentProvider.setLanguageCode(CommonUtils.loadSetting(context, "language_code"));
                    contentProvider.setDomainSupportYn(CommonUtils.loadSetting(context, "domain_support_yn"));
                    contentProvider.setCurrencyUnit(CommonUtils.loadSetting(context, "currency_unit"));
                    contentProvider.setCountryCode(CommonUtils.loadSetting(context, "country_code"));
                    contentProvider.setShopTimeZone(CommonUtils.loadSetting(context, "shop_time_zone"));

                    String bSInteger = CommonUtils.loadSetting(context, "black_list_check");
                    if (bSInteger != null) {
                        contentProvider.setBlackListCheck(Integer.parseInt(bSInteger));
                    }

                    contentProvider.setMigrationYn(CommonUtils.loadSetting(context, "migration_yn"));

                    String pl_state = CommonUtils.loadSetting(context, "purchase_lock_state_state");
                    String pl_period = CommonUtils.loadSetting(context, "purchase_lock_state_period");

                    // An unset purchase lock state or period defaults to 0.
                    int pl_state_i = 0;
                    long pl_period_l = 0;

                    if (pl_state != null) {
                        pl_state_i = Integer.parseInt(pl_state);
                    }

                    if (pl_period != null) {
                        pl_period_l = Long.parseLong(pl_period);
                    }

                    contentProvider.setPurchaseLock(pl_state_i, pl_period_l);

                    contentProvider.setRefreshToken(CommonUtils.loadSetting(context, "refresh_token"));
                    contentProvider.setSamsungAccount(CommonUtils.loadSetting(context, "samsung_account"));
                    contentProvider.setUserToken(CommonUtils.loadSetting(context, "user_token"));

                    contentProvider.setUserIdWithCheck(CommonUtils.loadSetting(context, "user_id"), true);

                    contentProvider.setLocale(CommonUtils.loadSetting(context, "locale"));

                    NetworkUtil.setup(context,
                            SessionState.getStateDetail(), contentProvider.getSalesCode());

                    DrmManager.init(context);

                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in the setup leaves the store null, so the
                    // next call tries to build it again and callers receive null meanwhile.
                    contentProvider = null;
                }
            }

        }
        return contentProvider;
    }

    public static boolean isDateVerified() {
        return dateVerified;
    }

    public static void setDateVerified(boolean dateVerified) {
        Main.dateVerified = dateVerified;
    }

    /**
     * File.mkdir creates only the last path element, so this succeeds only when the parent
     * directory already exists; its result is not checked.
     */
    private void createCacheDirectory() {
        String dirPath = CommonUtils.getExternalStoragePath() + CommonUtils.getFileBaseDir(this);
        File dir = new File(dirPath);
        if (dir.exists() == false) {
            dir.mkdir();
        }
    }

    /**
     * Builds the user agent, then records the model, version name, version code and package name
     * in SessionState and the external SD path in NetworkUtil.
     */
    private static void initPackageInfo(Context context) {
        PackageManager manager = null;
        PackageInfo info = null;

        setUserAgent(context);

        SessionState.setStateDetail(Build.MODEL);
        SessionState.setStateText(null);
        SessionState.setStateLabel(null);

        manager = context.getPackageManager();
        // When the package lookup fails info stays null, and the next lines throw
        // NullPointerException, which initContentProvider catches and turns into a null result.
        try {
            info = manager.getPackageInfo(context.getPackageName(),
                                          PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtils.logErrorWithThrowable("VideoHubAPP", e.getMessage(), e);
            e.printStackTrace();
        }

        SessionState.setStateText(info.versionName);
        SessionState.setStateCode(info.versionCode);
        SessionState.setStateLabel(info.packageName);

        NetworkUtil.setExternalSdCardPath(CommonUtils.getExternalSdCardPath());

        CommonUtils.resetSession();
    }

    /**
     * Demo identity values: type 0 is the device id and types 2 to 6 are the saved mcc, mnc, csc,
     * device id and user agent settings, each with a fixed fallback when unset; any other type,
     * including 1, returns an empty string.
     */
    private String getDeviceInfoValue(final Context context, int type) {
        String result = "";

        switch (type) {
            case 0:
                result = CommonUtils.getDeviceId(context);
                if (result == null) {
                    result = "1002";
                }
                break;
            case 2:
                result = CommonUtils.loadSetting(context, "mcc");
                if (result == null) {
                    result = "310";
                }
                break;
            case 3:
                result = CommonUtils.loadSetting(context, "mnc");
                if (result == null) {
                    result = "004";
                }
                break;
            case 4:
                result = CommonUtils.loadSetting(context, "csc");
                if (result == null) {
                    result = "ATT";
                }
                break;
            case 5:
                result = CommonUtils.loadSetting(context, "deviceid");
                if (result == null) {
                    result = "tDevice01";
                }
                break;
            case 6:
                result = CommonUtils.loadSetting(context, "useragent");
                if (result == null) {
                    result = "stamhub 122/SCH-I800";
                }
                break;
        }
        return result;
    }

    /**
     * Builds the HTTP user agent as "stamhub", the version name, "/" and the model, followed by ";
     * "-separated version code, version name, package name, device and build fingerprint, and
     * stores it in the HTTPCLIENTPOOL_UA system property. Example: version 2.1 with code 21 gives
     * "stamhub 2.1/MODEL; 21; 2.1; …". If the package lookup fails, only the "stamhub " prefix is
     * stored.
     */
    private static void setUserAgent(final Context context) {
        StringBuilder user_agent = new StringBuilder("stamhub");
        user_agent.append(" ");

        try {
            String packageName = context.getPackageName();
            PackageInfo pkInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);

            user_agent.append(pkInfo.versionName);

            user_agent.append("/");
            user_agent.append(Build.MODEL);

            user_agent.append("; ");
            user_agent.append(pkInfo.versionCode);

            user_agent.append("; ");
            user_agent.append(pkInfo.versionName);

            user_agent.append("; ");
            user_agent.append(packageName);

            user_agent.append("; ");
            user_agent.append(Build.DEVICE);
            user_agent.append("; ");
            user_agent.append(Build.FINGERPRINT);

        } catch (PackageManager.NameNotFoundException ne) {
            ne.printStackTrace();
        }

        System.setProperty("HTTPCLIENTPOOL_UA",
                user_agent.toString());
        ContentLogger literLogger = new ContentLogger();
        // With log level 1 the logged value is passed through ContentLogger.mask.
        if (AppConfig.logLevel == 1)
            CommonUtils.logInfoMessage("VideoHubAPP", "U*** A**** : " + literLogger.mask("USERAGENT:" + user_agent.toString()));
        else
            CommonUtils.logInfoMessage("VideoHubAPP", "User Agent : " + user_agent.toString());
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the full-screen loading view and hides the action bar; the flag makes repeated calls
     * harmless.
     */
    public void showLoading() {
        if(loadingShown == false) {
            loadingShown = true;
            getActionBar().hide();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the lighter progress indicator, in the home fragment or in progressLayout, and does
     * nothing while the full-screen loading view is already up.
     */
    private void showProgress() {
        if(loadingShown == false) {
            if(NetworkUtil.getScreenLayoutCode(this) == 0) {
                HomeFragment fragment = getHomeFragment();
                if(fragment != null)
                    fragment.showProgress();
            }else {
                showView(progressLayout);
            }
        }
    }

    /**
     * Ends the full-screen loading, jumping to the My Videos tab if the launch came from a
     * notification, and in every case hides the lighter progress indicator as well.
     */
    private void hideLoading() {
        if(loadingShown == true) {
            getActionBar().show();
            if (fromNotification) {
                gotoTab(Content.Section.MY_VIDEOS.ordinal());
            }
            fromNotification = false;

            loadingView.setVisibility(View.GONE);
            loadingShown = false;
        }
        if(NetworkUtil.getScreenLayoutCode(this) == 0) {
            HomeFragment fragment = getHomeFragment();
            if(fragment != null)
                fragment.hideProgress();
        } else {
            hideView(progressLayout);
        }
    }

    /**
     * True when any category or home fragment currently shows its own progress; the Menu key is
     * ignored in that state.
     */
    private boolean hasActiveFragmentOverlay() {
        boolean result = false;

        HomeFragment homeFragment = getHomeFragment();
        if(homeFragment != null) {
            result |= homeFragment.isProgressShowing();
        }

        MovieStoreCategoryFragment movieFragment = getMovieStoreCategoryFragment();
        if(movieFragment != null) {
            result |= movieFragment.isProgressVisible();
        }

        TvStoreCategoryFragment tvFragment = getTvStoreCategoryFragment();
        if(tvFragment != null) {
            result |= tvFragment.isLoading();
        }

        return result;
    }

    private void clearList(ArrayList list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Fills the hub cover flow. With contents, a pending widget product that is not a category
     * launch is pointed to, otherwise the saved position is restored when seamless is true.
     * Without contents, 11 placeholder items with id -1 are shown at the saved position.
     */
    private void updateCoverFlow(boolean seamless) {
        if (NetworkUtil.getScreenLayoutCode(this) != 0){
            if (contentsData != null && contentsData.contentsList.size() > 0) {
                coverFlow.setContantsList(contentsData.contentsList, true);
                if (pendingProductSelect == true && fromWidgetCategory == false) {
                    coverFlow.pointToProduct(pendingProductId);
                } else if(seamless  == true) {
                    coverFlow.updatePosition(savedCoverProgress);
                }
            } else {
                // placeholder items until real contents arrive
                ArrayList<CommonStructure.ContentsList> contents = new ArrayList<CommonStructure.ContentsList>();
                for(int i = 0; i < 11; ++i)
                    contents.add( new CommonStructure.ContentsList(-1));
                coverFlow.setContantsList(contents, true);
                coverFlow.updatePosition(savedCoverProgress);
            }
        }
    }

    /**
     * Loads the cached main list and banners for the hub layout. Each cache string is parsed on
     * its own thread under dataLock and handed to contentsLoadHandler or bannerLoadHandler with
     * what 1 on success and what 0 on a JSON error. Missing caches show progress with 11
     * placeholder covers or 11 empty banner slots.
     */
    private void loadCachedData() {
        if (NetworkUtil.getScreenLayoutCode(this) != 0) {
            mainCachingData = CommonUtils.loadSetting(this, "main_caching_data");
            // mainCacheLoaded is set as soon as the cache string exists, before its parse has
            // finished.
            if (mainCachingData != null) {
                mainCacheLoaded = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The lock is released on both the error and success paths before the
                        // thread ends, so the banner parse can proceed.
                        dataLock.writeLock().lock();

                        CommonStructure.ScheduleInfo contentData = null;
                        try {
                            contentData = VideoHubResponseParser.parseStoreList(
                                    Main.this,
                                    mainCachingData, true, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 0;
                            contentsLoadHandler.sendMessage(msg);
                            dataLock.writeLock().unlock();
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = contentData;
                        contentsLoadHandler.sendMessage(msg);
                        dataLock.writeLock().unlock();
                    }
                }).start();
            } else {
                // Without a main cache the user waits on progress while 11 placeholder covers with
                // id -1 fill the cover flow.
                showProgress();
                ArrayList<CommonStructure.ContentsList> contents = new ArrayList<CommonStructure.ContentsList>();
                for(int i = 0; i < 11; ++i)
                    contents.add( new CommonStructure.ContentsList(-1));
                coverFlow.setContantsList(contents, true);
            }

            final String bannerCaching = CommonUtils.loadSetting(this, "promotion_banner_caching_data");
            if (bannerCaching != null) {
                bannerCacheLoaded = true;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        dataLock.writeLock().lock();

                        CommonStructure.CollectionInfo cachedBanner = null;

                        try {
                            cachedBanner = VideoHubResponseParser.parsePromotionBanner(
                                    Main.this,
                                    bannerCaching, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 0;
                            bannerLoadHandler.sendMessage(msg);
                            dataLock.writeLock().unlock();
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = cachedBanner;
                        bannerLoadHandler.sendMessage(msg);
                        dataLock.writeLock().unlock();
                    }
                }).start();
            } else {
                // Each of the 11 empty banners gets one empty product, so both strips can draw
                // placeholder slots before real data arrives.
                CommonStructure.CollectionInfo emptyBanner = new CommonStructure.CollectionInfo();
                for(int i = 0; i < 11; ++i) {
                    CommonStructure.ReviewInfo media = new CommonStructure.ReviewInfo();
                    media.products.add(new CommonStructure.DirectorInfo());
                    emptyBanner.banners.add(media);
                }
                bannerHorizontalView.setData(emptyBanner, isPaused);
                bannerScrollView.setData(emptyBanner, isPaused);
            }
        }
    }

    /**
     * Uses the list title from the contents reply, or the "what's new" string when it is null or
     * empty; nothing changes while contentsData is null.
     */
    private void updateTitle() {
        if (contentsData != null) {
            if (contentsData.listTitle != null && !contentsData.listTitle.equals("")) {
                titleView.setText(contentsData.listTitle);
            }
            else {
                titleView.setText(getString(R.string.whats_new));
            }
        }
    }

    /**
     * Opens the movie store for productType_two "01", passing productType as the category type, or
     * the TV store for "02"; any other value opens nothing. Popup links call it with "02" for "CN"
     * and "01" for "CT".
     */
    private void openCategory(String categoryId, String productType, String productType_two) {
        Bundle bundle = new Bundle();
        bundle.putInt("go_category", 0);

        if (productType_two.equals("01")) { // movie
            bundle.putString("category_id", categoryId);
            bundle.putString("category_type", productType);
            ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MOVIE_STORE, bundle);
        } else if (productType_two.equals("02")) // TV show
        {
            bundle.putString("category_id", categoryId);
            bundle.putString("product_type", productType_two);
            ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE, bundle);
        }
    }

    /**
     * Handles results of the test-config screen (1), the launch flow (2), sign-in (3) and the four
     * system network-error popups (12 to 15). pendingRequest is reset at the end except on the
     * paths that return early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);
        CommonStructure.DeviceConfig summary = null;
        switch (requestCode) {
            case 1:
                // Demo config accepted: the provider starts with the device identity chosen on
                // that screen.
                if (resultCode == RESULT_OK &&
                        Data != null) {
                    summary = new CommonStructure.DeviceConfig();
                    summary.deviceUid = Data.getStringExtra("deviceUid");
                    summary.mcc = Data.getStringExtra("mcc");
                    summary.mnc = Data.getStringExtra("mnc");
                    summary.csc = Data.getStringExtra("csc");
                    summary.deviceId = Data.getStringExtra("deviceid");
                    summary.userAgent = Data.getStringExtra("useragent");
                    startContentProvider(summary);
                    break;
                }

                // Config screen cancelled: during a download the task goes to the background and
                // the provider starts with demo defaults, using the home screen when
                // moveTaskToBack fails; with no download the activity finishes.
                downloadManager = DownloadHelper.getInstance();
                if (downloadManager != null && downloadManager.isDownloading()) {
                    boolean bRet = moveTaskToBack(true);

                    // support demo environment
                    CommonStructure.DeviceConfig config = null;
                    if (AppConfig.demoMode) {
                        config = new CommonStructure.DeviceConfig();
                        config.deviceUid = getDeviceInfoValue(this, 0);
                        config.mcc = getDeviceInfoValue(this, 2);
                        config.mnc = getDeviceInfoValue(this, 3);
                        config.csc = getDeviceInfoValue(this, 4);
                        config.deviceId = getDeviceInfoValue(this, 5);
                        config.userAgent = getDeviceInfoValue(this, 6);
                    }

                    startContentProvider(config);
                    if (!bRet) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }
                    return;
                }
                finish();
                return;

            case 2:
                // Launch flow result 1 marks the server ready and shows the update dialog when the
                // installed version is older than the server's client version; result 2 finishes
                // the activity.
                if( resultCode == 1 )
                {
                    serverReady = true;
                    if( serverInitInfo != null && (SessionState.getStateCode() < serverInitInfo.clientVer) )
                        showDialog(5);
                    break;
                }
                if( resultCode == 2 )
                {
                    finish();
                }
                break;

            case 3:
                // In the tab layout a result for code 3 goes to the My Media fragment when it is
                // added, which then handles it alone.
                if( NetworkUtil.getScreenLayoutCode(this) == 0 )
                {
                    MyMediaCategoryFragment fragment = getMyMediaCategoryFragment();
                    if( fragment != null && fragment.isAdded() )
                    {
                        fragment.onActivityResult(requestCode, resultCode, Data);
                        return;
                    }
                }

                // Sign-in result 1 opens the stored target or refreshes the sign-in and My Page
                // menu items; result 2 after an automatic sign-in shows a failure alert whose
                // handler finishes the activity.
                switch (resultCode)
                {
                    case 1:
                        if(pendingRequest == RequestState.Request_My_Page)
                            ScreenLauncher.launchScreen(Main.this, ScreenLauncher.Screen.MY_PAGE, null);
                        else if(pendingRequest == RequestState.Request_Settings)
                            ScreenLauncher.launchScreen(Main.this, ScreenLauncher.Screen.SETTINGS, null);
                        else if(pendingRequest == RequestState.Request_UpdateOptionMenu)
                        {
                            if(NetworkUtil.getScreenLayoutCode(this) == 1 ) {
                                if( optionsMenu != null ) {
                                    MenuItem item = optionsMenu.findItem(R.id.om_sign_in);
                                    MenuItem myPageItem = optionsMenu.findItem(R.id.om_my_page);

                                    boolean isGuestUser = CommonUtils.isLoginInfoIncomplete(this);

                                    item.setVisible(isGuestUser);
                                    myPageItem.setVisible(!isGuestUser);
                                }
                            }
                            else {
                                getHomeFragment().updateMenuItems();
                            }
                        }

                        break;
                    case 2:
                        if(pendingRequest == RequestState.Request_UpdateOptionMenu)
                            PopupDialog.showAlertMessage(Main.this, getText(R.string.toast_sign_in_fail), signInFailHandler);
                        break;
                }
                break;

            // Codes 12 to 15 come back from startNetworkErrorPopup. Each hides the loading view; a
            // nonzero result with a false or missing "retVal" closes the app when no cached data
            // exists, and code 13 does so on any nonzero result.
            case 12:
                CommonUtils.logInfoMessage("VideoHubAPP", "ActivityResult REQUEST_CODE_AIRPLANE_MODE");
                hideLoading();

                if( (resultCode != 0) && (null != Data) && (Data.getBooleanExtra("retVal", false) == false) ) {
                    if(mainCachingData == null)
                        finish();
                }

                break;
            case 13:
                CommonUtils.logInfoMessage("VideoHubAPP", "ActivityResult REQUEST_CODE_MOBILE_DATA");
                hideLoading();
                if( resultCode != 0 ) {
                    if(mainCachingData == null)
                        finish();
                }

                break;
            case 14:
                CommonUtils.logInfoMessage("VideoHubAPP", "ActivityResult REQUEST_CODE_DATA_ROAMING");
                hideLoading();

                if ((resultCode != 0) && (null != Data)) {
                    if (Data.getBooleanExtra("retVal", false) == false) {
                        if(mainCachingData == null)
                            finish();
                    }
                }

                break;

            case 15:
                CommonUtils.logInfoMessage("VideoHubAPP", "ActivityResult .REQUEST_CODE_MOBILE_DATA_LIMIT = " + resultCode);
                hideLoading();

                if ((resultCode != 0) && (null != Data)) {
                    if (Data.getBooleanExtra("retVal", false) == false) {
                        if(mainCachingData == null)
                            finish();
                    }
                }
                break;
        }

        // Runs on every path except the early returns of request codes 1 and 3.
        pendingRequest = RequestState.Not_Request;
    }

    /**
     * Creates the shared store, requester and download helper and starts the image loader thread.
     * When the requester was already connected beforehand, startup continues right here with the
     * cache load, storage checks and request 201 or offline mode; otherwise it only shows loading
     * and reads the cached string, and the READY broadcast continues startup in contentReceiver.
     */
    private void startContentProvider(CommonStructure.DeviceConfig summary) {
        // Read before initialize below, so it reflects whether a connection existed before this
        // call.
        boolean needCacheUpdate = ContentProviderHelper.isConnected();

        // A fresh store replaces any instance built earlier by initContentProvider.
        contentProvider = new PreferenceStore(this, summary);
        contentRequester = ContentProviderHelper.initialize(this);
        downloadManager = DownloadHelper.initialize(this);

        ImageLoader.startLoaderThread();

        NetworkUtil.setup(this,
                SessionState.getStateDetail(), contentProvider.getSalesCode());

        // The cache load is posted so it runs on the UI thread after this method returns.
        if (needCacheUpdate) {
            uiHandler
                .post(new Runnable() {
                    @Override
                    public void run() {
                        if(NetworkUtil.getScreenLayoutCode(Main.this) == 0) {
                            HomeFragment fragment = getHomeFragment();
                            if(fragment != null)
                                fragment.loadCachedData();
                        }else {
                            loadCachedData();
                        }
                    }
                });
            // USB-shared storage or a missing storage path stops startup with a titled error whose
            // handler exits the app.
            if (CommonUtils.isExternalStorageShared()) {
                hideLoading();
                showTitledErrorPopup(13,
                        getText(R.string.connection_unavailable),
                        getText(R.string.connected_usb_storage_videohub),
                        exitHandler);
            } else if (CommonUtils.getExternalStoragePath() == null) {
                hideLoading();
                showTitledErrorPopup(12,
                        getText(R.string.connection_unavailable),
                        getText(R.string.no_sd_card_videohub),
                        exitHandler);
            } else {
                // Without a usable network the app runs from cache and is marked ready at once.
                if (CommonUtils.isNetworkUsable(this) == false) {
                    initContentProvider(this).getPurchaseLockState();
                    serverReady = true;
                } else {
                    if (CommonUtils.isNetworkUsable(this))
                        showLoading();

                    // dateVerified is cleared before request 201, whose reply sets it again only
                    // when the clocks agree.
                    dateVerified = false;
                    mainRequestId = contentRequester.sendRequest(201, null);
                }
            }
        } else
        {
            if(CommonUtils.isNetworkUsable(this))
                showLoading();

            mainCachingData = CommonUtils.loadSetting(this, "main_caching_data");
        }
    }

    /**
     * Accepts URIs with scheme "videohub", a host other than "MainPage" and at least two path
     * segments. The host, the first and second segments and an optional third model segment go
     * into deepLinkInfo in that order; a third segment that differs from Build.MODEL stores the
     * link but clears pendingDeepLink.
     */
    private void parseDeepLink(Uri uri) {
        if (uri != null && uri.getHost() != null && !uri.getHost().equals("MainPage"))
            if (uri.getScheme() != null && uri.getScheme().equals("videohub") && uri.getPathSegments().size() >= 2) {
                pendingDeepLink = true;

                String model = "";
                List<String> param = uri.getPathSegments();
                if (param.size() > 2) {
                    model = param.get(2);
                    if (!model.equals(Build.MODEL))
                        pendingDeepLink = false;
                }

                deepLinkInfo = new CommonStructure.ContentMetadata(uri.getHost(), param.get(0), param.get(1), model);
            }
    }

    public static void setServerInitInfo(CommonStructure.DetailedVideoInfo serverInitInfo) {
        Main.serverInitInfo = serverInitInfo;
    }

    /**
     * errorType -1 means no error and shows nothing. Type 14 opens at most one OK alert at a time,
     * type 10 an OK alert, and types 0, 12 and 13 a message alert; any other type shows nothing.
     * The dialog handler receives the button result.
     */
    public void showErrorPopup(int errorType, CharSequence message, Handler listener) {
        if (errorType != -1) {
            if (errorType == 14) {
                // show only one "server not found" dialog at a time
                if (errorDialog == null || errorDialog != null && !errorDialog.isShowing()) {
                    errorDialog = PopupDialog.showAlertOk(this, message, listener);
                }
            } else if (errorType == 10) {
                popupDialog = PopupDialog.showAlertOk(this, message, listener);
            } else if (errorType == 13) {
                popupDialog = PopupDialog.showAlertMessage(this, message, listener);
            } else if (errorType == 12) {
                popupDialog = PopupDialog.showAlertMessage(this, message, listener);
            } else if (errorType == 0) {
                popupDialog = PopupDialog.showAlertMessage(this, message, listener);
            }
        }
    }

    /**
     * Types 0, 12 and 13 show an alert with title and icon; -1 and any other type show nothing.
     */
    private void showTitledErrorPopup(int errorType, CharSequence title, CharSequence message, Handler listener) {
        if (errorType != -1) {
            if (errorType == 13) {
                popupDialog = PopupDialog.showAlertWithIcon(this, title, message, listener);
            } else if (errorType == 12) {
                popupDialog = PopupDialog.showAlertWithIcon(this, title, message, listener);
            } else if (errorType == 0) {
                popupDialog = PopupDialog.showAlertWithIcon(this, title, message, listener);
            }
        }
    }

    /**
     * While the hub detail popup is open, a touch-down outside its on-screen rectangle is
     * consumed, so views behind the popup do not react; touches inside and non-down events are
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (NetworkUtil.getScreenLayoutCode(this) == 1 && isDetailPopupShown()) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            Rect rect = new Rect();
            detailPopupView.getGlobalVisibleRect(rect);
            boolean inside = rawX > rect.left && rawX < rect.right && rawY > rect.top && rawY < rect.bottom;
            // swallow touches that start outside the detail popup
            if (!inside && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Closing destroys the activity hosted in the popup and hides the views, at once or after the
     * popup-out and fade-out animations. In the animated case the views stay visible until their
     * animation ends, so isDetailPopupShown stays true meanwhile.
     */
    private void closeDetailPopup(boolean immediately) {
        if (NetworkUtil.getScreenLayoutCode(this) != 0 && isDetailPopupShown()) {
            if (immediately) {
                getLocalActivityManager().destroyActivity(Integer.toString(popupViewId), true);
                detailPopupView.removeAllViews();
                detailPopupView.setVisibility(View.GONE);
                detailPopupBackground.setVisibility(View.GONE);
            } else {
                Animation popupOut = AnimationUtils.loadAnimation(this, R.anim.popup_out);
                popupOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getLocalActivityManager().destroyActivity(Integer.toString(popupViewId), true);
                        detailPopupView.removeAllViews();
                        detailPopupView.setVisibility(View.GONE);
                    }
                });
                detailPopupView.startAnimation(popupOut);

                Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        detailPopupBackground.setVisibility(View.GONE);
                    }
                });
                detailPopupBackground.startAnimation(fadeOut);
            }
        }
    }

    private boolean isDetailPopupShown() {
        return detailPopupView != null && detailPopupView.getVisibility() == View.VISIBLE;
    }

    public void setMenuKeyListener(MHBaseFragment.IndexCallback menuKeyListener) {
        this.menuKeyListener = menuKeyListener;
    }

    public void setActivityResultListener(MHBaseFragment.IntentCallback activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    /**
     * Finishes the activity whatever message it receives; used as the dismiss callback of fatal
     * dialogs.
     */
    public final Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * Receives events from the promotion dialogs. arg1 1 records a "do not show again" choice,
     * what 0 steps to the next dialog of activeDialogs, and what 1 follows the image (arg2 1) or
     * button (arg2 2) link and closes every promotion.
     */
    public final Handler notificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonStructure.NoticeInfo popUpInfo = (CommonStructure.NoticeInfo)msg.obj;
            if(popUpInfo != null) {
                switch (msg.arg1) {
                case 1:
                    // remember when this popup may be shown again
                    Calendar nextShowDate = Calendar.getInstance();
                    // The next allowed display time is now plus the notice's repetition days,
                    // stored in milliseconds. Example: "7" stores the time seven days from now,
                    // with the flag "Y".
                    nextShowDate.add(Calendar.DATE, Integer.valueOf(popUpInfo.noticeRepititionDays));

                    String nextShowTime = String.valueOf(nextShowDate.getTimeInMillis());
                    localDataStore.insertSmartPopup(popUpInfo.noticeId, popUpInfo.noticeRepititionOption, popUpInfo.noticeRepititionDays, "Y", nextShowTime);
                    break;
                }

                switch (msg.what) {
                case 0:
                    // A delayed empty what 0 message is queued again using
                    // PopupDialog.delayMillis.
                    sendEmptyMessageDelayed(0, PopupDialog.delayMillis);
                    // if current dialog being displayed is not the last one
                    if(activeDialogs != null && activeDialogs.size() - 1 > msg.arg2) {
                        // When the dialog at index arg2 is not the last one, all dialogs are
                        // dismissed and the first non-null dialog after it is shown. Example:
                        // three dialogs with arg2 0 leaves dialog 1 on screen; arg2 2 changes
                        // nothing.
                        for(int i = 0; i < activeDialogs.size(); ++i) {
                            PopupDialog dialog = (PopupDialog)activeDialogs.get(i);
                            if(dialog != null)
                                dialog.dismiss();
                        }

                        // display the next dialog in the active list
                        for(int i = msg.arg2 + 1; i < activeDialogs.size(); ++i) {
                            PopupDialog dialog = (PopupDialog)activeDialogs.get(i);
                            if(dialog != null) {
                                dialog.show();
                                break;
                            }
                        }
                    }
                    break;

                case 1:
                    switch (msg.arg2) {
                    case 1:
                        // Link type "UR" opens the link as a URI, "PD" opens the product detail
                        // (through the home fragment in the tab layout), "CN" opens a category
                        // with category type "02" and "CT" with "01".
                        if(popUpInfo.imageLinkTypeCode.equals("UR")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(popUpInfo.imageLink));
                            startActivity(intent);
                        } else if(popUpInfo.imageLinkTypeCode.equals("PD")) {
                            if(NetworkUtil.getScreenLayoutCode(Main.this) == 0) {
                                getHomeFragment().openProductDetail(Integer.parseInt(popUpInfo.imageLink), popUpInfo.imageLinkProductType);
                            } else
                                openProductDetail(Integer.parseInt(popUpInfo.imageLink), popUpInfo.imageLinkProductType);
                        } else if(popUpInfo.imageLinkTypeCode.equals("CN"))
                            openCategory(popUpInfo.imageLink, "02", popUpInfo.imageLinkProductType);
                        else if(popUpInfo.imageLinkTypeCode.equals("CT"))
                            openCategory(popUpInfo.imageLink, "01", popUpInfo.imageLinkProductType);
                        break;

                    case 2:
                        if(popUpInfo.buttonLinkTypeCode.equals("UR")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(popUpInfo.buttonLink));
                            startActivity(intent);
                        } else if(popUpInfo.buttonLinkTypeCode.equals("PD")) {
                            if(NetworkUtil.getScreenLayoutCode(Main.this) == 0)
                                getHomeFragment().openProductDetail(Integer.parseInt(popUpInfo.buttonLink), popUpInfo.buttonLinkProductType);
                            else
                                openProductDetail(Integer.parseInt(popUpInfo.buttonLink), popUpInfo.buttonLinkProductType);
                        }
                        else if(popUpInfo.buttonLinkTypeCode.equals("CN"))
                            openCategory(popUpInfo.buttonLink, "02", popUpInfo.buttonLinkProductType);
                        else if(popUpInfo.buttonLinkTypeCode.equals("CT"))
                            openCategory(popUpInfo.buttonLink, "01", popUpInfo.buttonLinkProductType); //movie
                        break;
                    default:
                        break;
                    }
                    // dismiss all current active popups
                    if(activeDialogs != null) {
                        for(int i = 0; i < activeDialogs.size(); ++i) {
                            PopupDialog dialog = (PopupDialog)activeDialogs.get(i);
                            if(dialog != null)
                                dialog.dismiss();
                        }
                        activeDialogs.clear();
                        activeDialogs = null;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Receives the parsed cached main list. On what 1 it stores the list, updates the title and
     * refills the cover flow on a new thread without restoring the saved position; other message
     * types are ignored.
     */
    public final Handler contentsLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                contentsData = (CommonStructure.ScheduleInfo) msg.obj;
                updateTitle();
                if (contentsData != null) {
                    allowCoverFlowPoint = false; // pause rotation while new
                    // data is coming in
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateCoverFlow(false);
                        }
                    }).start();
                }
                break;
            }
        }
    };

    /**
     * Receives the parsed cached banners. On what 1 it fills the strip for the current
     * orientation; any other message type, such as a parse failure, shows a network error whose
     * handler finishes the activity.
     */
    public final Handler bannerLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                bannerData = (CommonStructure.CollectionInfo) msg.obj;
                if(bannerData != null) {
                    if(CommonUtils.isLandscape(Main.this))
                        bannerHorizontalView.setData(bannerData, isPaused);
                    else
                        bannerScrollView.setData(bannerData, isPaused);
                }
                break;
            default:
                showErrorPopup(0,
                        getText(R.string.network_not_available),
                        finishHandler);
                break;
            }
        }
    };

    /**
     * Exit callback of the storage error dialogs; finishes on any message.
     */
    public final Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * For what 1 the activity finishes unless cached main data was both loaded and read.
     */
    public final Handler finishOnErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                if(mainCacheLoaded == false || mainCachingData == null)
                    finish();
                break;
            }
        }
    };

    /**
     * For what 1 (confirming the sign-in-first dialog) a full sign-in starts under request code 3
     * with Settings as the target.
     */
    public final Handler signInHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pendingRequest = RequestState.Request_Settings;
                    ScreenLauncher.launchScreenForResult(Main.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
                    break;
            }
        }
    };

    public final Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * Routes server error results from ResponseErrorHandler by arg1: 0, 1 and 2 go to
     * finishIfNoProductHandler and 9 to the browser handler below, with the original what passed
     * on.
     */
    public Handler cacheResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                case 1:
                case 2:
                    finishIfNoProductHandler.sendEmptyMessage(msg.what);
                    break;
                case 9:
                    openGoogleHandler.sendEmptyMessage(msg.what);
                    break;
            }
        }
    };
    /**
     * Callback of the unsupported-country alert. For what 1 with no account on the device, user
     * data is reset only when no cache exists; with an account present, user data and account data
     * are both removed.
     */
    public Handler accountCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                String account = CommonUtils.getSamsungAccountName(Main.this);
                if(account == null || account.equals("")) {
                    if(mainCachingData == null)
                        CommonUtils.resetUserData(Main.this);
                } else {
                    CommonUtils.resetUserData(Main.this);
                    CommonUtils.removeAccountData(Main.this);
                }
                break;
            }
        }
    };
    /**
     * For what 1 the activity finishes only when no cached main data exists, so cached users can
     * keep browsing after a server error.
     */
    public final Handler finishIfNoProductHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if(mainCachingData == null)
                    finish();
                break;
            }
        }
    };
    /**
     * For what 1 a fixed web page opens in the browser.
     */
    public final Handler openGoogleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
                break;
            }
        }
    };

    /**
     * Callback of the mobile-charges dialog: what 0 finishes, what 1 shows progress and sends
     * request 201.
     */
    public final Handler reloadHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch(msg.what) {
            case 0:
                finish();
                break;
            case 1:
                showProgress();
                dateVerified = false;
                mainRequestId = contentRequester.sendRequest(201, null);
                break;
            }
        }
    };

    /**
     * Lets code outside the UI flow queue hideLoading on the main thread; it runs after the
     * current broadcast handling returns.
     */
    public final Handler hideProgressHandler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            hideLoading();
        }
    };

    /** Air Plane Mode 결과 처리 핸들러 */
    public final Handler airplaneModeResultHandler = new Handler()
    {
        // what 0 finishes; what 1 carries a Boolean in obj, where true turns airplane mode off and
        // false finishes when there is no cache.
        @Override public void handleMessage(Message msg)
        {
            hideLoading();
            switch(msg.what) {
            case 0:
                finish();
                break;
            case 1:

                boolean retVal = (Boolean) msg.obj;

                if( retVal == true )
                {
                    CommonUtils.turnOffAirplaneMode(Main.this);
                }
                else
                {
                    if(mainCachingData == null)
                        finish();
                }

                break;
            }
        }
    };

    /** Mobile Data 결과 처리 핸들러 */
    public final Handler mobileDataResultHandler = new Handler()
    {
        // what 0 finishes; what 1 also finishes when no cache exists, whatever the user chose.
        @Override public void handleMessage(Message msg)
        {
            CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - mHandlerResultMobileData = " + msg.what);

            hideLoading();
            switch (msg.what)
            {
            case 0:
                finish();
                break;

            case 1:

                if(mainCachingData == null)
                    finish();

                break;
            }
        }
    };

    /** Data Roaming 결과 처리 핸들러 */
    public final Handler viaDataRoamingResultHandler = new Handler()
    {
        // what 0 hides loading and finishes; what 1 saves "roaming_do_not_show" when the Boolean
        // in obj is true and then sends request 201 either way, keeping the loading view up for
        // it.
        @Override public void handleMessage(Message msg)
        {
            CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - mHandlerResultViaDataRoaming = " + msg.what);

            switch (msg.what)
            {
            case 0:
                hideLoading();
                finish();
                break;

            case 1:

                boolean retVal = (Boolean) msg.obj;

                if( retVal == true ) {
                    CommonUtils.saveSetting(Main.this, "roaming_do_not_show", "true");
                }

                mainRequestId = contentRequester.sendRequest(201, null);
                break;
            }
        }
    };

    /** Data Roaming 결과 처리 핸들러 */
    public final Handler dataRoamingResultHandler = new Handler()
    {
        // what 0 finishes; what 1 with true enables data roaming, with false finishes when no
        // cache exists.
        @Override public void handleMessage(Message msg)
        {
            CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - mHandlerResultDataRoaming = " + msg.what);

            hideLoading();
            switch (msg.what)
            {
            case 0:
                finish();
                break;

            case 1:

                boolean retVal = (Boolean) msg.obj;

                if( retVal == true )
                {
                    CommonUtils.setDataRoamingEnabled(Main.this, true);
                }
                else
                {
                    if(mainCachingData == null)
                        finish();
                }

                break;
            }
        }
    };

    /** Data Limit 결과 처리 핸들러 */
    public final Handler dataLimitResultHandler = new Handler()
    {
        // what 0 finishes; what 1 with true opens the data usage settings, with false finishes
        // when no cache exists.
        @Override public void handleMessage(Message msg)
        {
            CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - mHandlerResultDataLimit = " + msg.what);

            hideLoading();
            switch (msg.what)
            {
            case 0:
                finish();
                break;

            case 1:

                boolean retVal = (Boolean) msg.obj;

                if( retVal == true )
                {
                    CommonUtils.openDataUsageSettings(Main.this);
                }
                else
                {
                    if(mainCachingData == null)
                        finish();
                }

                break;
            }
        }
    };

    /**
     * Tracks the screen state in screenOn; only the TIME_SET handling reads it.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if( intent != null )
            {
                String action = intent.getAction();
                if( action.equals(Intent.ACTION_SCREEN_ON) )
                {
                    screenOn = true;
                }
                else if( action.equals(Intent.ACTION_SCREEN_OFF) )
                {
                    screenOn = false;
                }
            }
        }
    };

    /**
     * Callback of the automatic sign-in failure alert; finishes on any message.
     */
    public final Handler signInFailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * Reacts to storage mounts. On unmount it dismisses the insert dialog, marks storage gone and,
     * where storage selection is supported and no unmount screen exists yet, pauses downloads and
     * opens SDCardUnmount. On mount it closes that screen and, on the first mount after an
     * unmount, may restart startup and ask for the insert dialog.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Mount status is refreshed before either action is handled.
                CommonUtils.checkSdCardMountStatus();

                if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    sendBroadcast(new Intent("dismiss_insert_sdcard_dialog"));
                    sdCardMounted = false;

                    if (CommonUtils.supportsStorageSelection() &&
                            SDCardUnmount.getInstance() == null) { // unmount
                        if (downloadManager != null && downloadManager.isDownloading()) {
                            downloadManager.pauseDownload();
                        }

                        Intent Call = new Intent(Main.this, SDCardUnmount.class);
                        startActivity(Call);
                    }
                } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    if (SDCardUnmount.getInstance() != null)
                        SDCardUnmount.getInstance().finish();
                    // sdCardMounted turns repeated mount broadcasts for the same state into
                    // no-ops.
                    if(!sdCardMounted) {
                        sdCardMounted = true;

                        // Startup that never received server data is retried once storage returns
                        // and the network is usable.
                        if (serverDataState == ServerDataState.Server_Data_None &&
                                CommonUtils.isNetworkUsable(Main.this) &&
                                contentRequester != null) {
                            showProgress();
                            dateVerified = false;
                            mainRequestId = contentRequester.sendRequest(201, null);
                        }

                        // Only a mount whose data path is not the primary external storage
                        // directory triggers the insert dialog.
                        String data = intent.getDataString();
                        if (data != null &&
                                !data.contains(Environment.getExternalStorageDirectory().toString())) {
                            sendBroadcast(new Intent("create_insert_sdcard_dialog"));
                        }
                    }
                }
            }
        }
    };

    /**
     * Central broadcast handler. READY continues startup, RESPONSE dispatches each reply by
     * request id, and the remaining actions cover connectivity, widget launches, clock changes,
     * popup closing, exit and SD card dialogs.
     */
    private BroadcastReceiver contentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if (action != null) {
                    // READY counts only when ContentProviderHelper.isOwnReady confirms it is for
                    // this connection, and only while the requester exists.
                    if (action.equals("com.samsung.videohub.contentProvider.READY") && ContentProviderHelper.isOwnReady(intent)) {
                        if (contentRequester != null) {
                            loadingView.setProgress(1);
                            if (NetworkUtil.getScreenLayoutCode(Main.this) == 0) {
                                HomeFragment fragment = getHomeFragment();
                                if (fragment != null)
                                    fragment.loadCachedData();
                            } else {
                                loadCachedData();
                            }
                            if (CommonUtils.isExternalStorageShared()) {
                                hideProgressHandler.sendEmptyMessage(0);
                                showTitledErrorPopup(13,
                                        getText(R.string.connection_unavailable),
                                        getText(R.string.connected_usb_storage_videohub),
                                        exitHandler);
                            } else if (CommonUtils.getExternalStoragePath() == null) {
                                hideProgressHandler.sendEmptyMessage(0);
                                showTitledErrorPopup(12,
                                        getText(R.string.connection_unavailable),
                                        getText(R.string.no_sd_card_videohub),
                                        exitHandler);
                            } else if (CommonUtils.getActiveNetworkType(Main.this) != 1) {
                                // A type other than 1 goes through checkNetworkState: 1 proceeds,
                                // while 0 and 2 differ only in the message shown when no cache
                                // exists; with a cache the app runs offline and is marked ready.
                                int bRet = checkNetworkState();
                                CommonUtils.logInfoMessage("VideoHubAPP", "basicInterAction() result = "+ bRet);

                                // On mobile data the charges dialog appears first unless
                                // "archiving_meassage_again" holds a value other than "no"; its
                                // handler then sends request 201.
                                if (bRet == 1) {
                                    String msgAgain = CommonUtils.loadSetting(Main.this, "archiving_meassage_again");
                                    if (CommonUtils.isMobileNetworkConnected(Main.this) && (msgAgain == null || msgAgain.equals("no"))) {
                                        PopupDialog.showMobileNetworkCharges(Main.this, reloadHandler, false);
                                    } else {
                                        showProgress();
                                        dateVerified = false;
                                        mainRequestId = contentRequester.sendRequest(201, null);
                                    }
                                } else if (bRet == 2) {
                                    hideProgressHandler.sendEmptyMessage(0);
                                    if(mainCachingData == null) {
                                        showTitledErrorPopup(0,
                                                getText(R.string.alert_attention),
                                                getText(R.string.network_not_available),
                                                finishHandler);
                                    }
                                    else {
                                        initContentProvider(Main.this).getPurchaseLockState();
                                        serverReady = true;
                                    }
                                } else if (bRet == 0) {
                                    hideProgressHandler.sendEmptyMessage(0);
                                    if(mainCachingData == null) {
                                        showTitledErrorPopup(0,
                                                getText(R.string.no_network_connection),
                                                getText(R.string.not_connected_to_network),
                                                finishHandler);
                                    }
                                    else {
                                        initContentProvider(Main.this).getPurchaseLockState();
                                        serverReady = true;
                                    }
                                }
                            }
                            else
                            {
                                // Network type 1 skips checkNetworkState but still gets the same
                                // mobile-charges check before request 201.
                                String msgAgain = CommonUtils.loadSetting(Main.this, "archiving_meassage_again");
                                if (CommonUtils.isMobileNetworkConnected(Main.this) && (msgAgain == null || msgAgain.equals("no"))) {
                                    PopupDialog.showMobileNetworkCharges(Main.this,
                                            reloadHandler, false);
                                } else {
                                    showProgress();
                                    dateVerified = false;
                                    mainRequestId = contentRequester.sendRequest(201, null);
                                }
                            }
                        }
                    } else if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                        final Bundle bundle = intent.getExtras();

                        // contentRequester can be null on app destroy
                        if (bundle != null && contentRequester != null) {
                            // A reply that the requester cannot map to a RequestMessage is dropped
                            // without any popup.
                            RequestMessage message = contentRequester.getRequestMessage(bundle);
                            if (message == null) return;

                            int errorCode = -1;
                            CharSequence errorText = null;
                            Handler listener = null;
                            // Failed replies are first passed to ResponseErrorHandler, which
                            // reports back through cacheResultHandler. An error code 10 on any
                            // request other than the current 201 also restarts startup with a new
                            // 201 when the network and storage are available.
                            if (bundle.getBoolean("response_msg") == false) {
                                int error_code = bundle.getInt("error_code");
                                String error_message = bundle.getString("error_msg");

                                ResponseErrorHandler.handleResponseError(Main.this, isPaused, mainCacheLoaded,
                                        error_code, error_message, cacheResultHandler);

                                hideProgressHandler.sendEmptyMessage(0);

                                if (error_code == 10 &&
                                        contentRequester.matchesRequest(message, mainRequestId) == false &&
                                        serverDataState != ServerDataState.Server_Data_Loading &&
                                        CommonUtils.isNetworkUsable(Main.this) &&
                                        contentRequester != null &&
                                        CommonUtils.getExternalStoragePath() != null) {
                                    showProgress();
                                    dateVerified = false;
                                    mainRequestId = contentRequester.sendRequest(201, null);
                                }
                            } else if (contentRequester.matchesRequest(message, mainRequestId)) {
                                // Update Loading View
                                try {
                                    // The 201 reply: result 0 with a valid time and agreeing
                                    // clocks saves the server settings and sends request 202. A
                                    // clock mismatch opens the current-time screen instead; result
                                    // 2004 reports an unsupported country; other results show the
                                    // notice or an error; a null reply reports that the server was
                                    // not found.
                                    loadingView.setProgress(2);
                                    serverInitInfo = (CommonStructure.DetailedVideoInfo) ResultCache
                                        .takeResult(message.requestId);

                                    if (serverInitInfo != null) {
                                        if (serverInitInfo.resultCode == 0) {
                                            serverInitInfo.serverTimeText = null;
                                            serverInitInfo.deviceTimeText = null;

                                            contentProvider.setLanguageCode(CommonUtils.selectLocale(
                                                    Main.this,
                                                    serverInitInfo.languageList));
                                            contentProvider.setStoreUrl(serverInitInfo.storeUrl);

                                            // A current time of at least 14 characters counts as
                                            // valid; a shorter or missing one ends in the
                                            // invalid-time error.
                                            if (serverInitInfo.currentTime != null &&
                                                    serverInitInfo.currentTime.length() >= 14) {
                                                CommonUtils.saveSetting(Main.this,
                                                        "download_network",
                                                        serverInitInfo.downloadNetwork);
                                                CommonUtils.saveSetting(Main.this,
                                                        "trailer_download_network",
                                                        serverInitInfo.trailerDownloadNetwork);

                                                // Empty trailer popup fields are saved as "N" and
                                                // the built-in charge message, so the trailer player
                                                // always finds a value.
                                                if (serverInitInfo.trailerPopupYn != null &&
                                                        !serverInitInfo.trailerPopupYn.isEmpty())
                                                    CommonUtils.saveSetting(Main.this,
                                                            "trailer_popup_yn",
                                                            serverInitInfo.trailerPopupYn);
                                                else
                                                    CommonUtils.saveSetting(Main.this,
                                                            "trailer_popup_yn",
                                                            "N");

                                                if (serverInitInfo.trailerPopupMessage != null &&
                                                        !serverInitInfo.trailerPopupMessage.isEmpty())
                                                    CommonUtils.saveSetting(Main.this,
                                                            "trailer_popup_msg",
                                                            serverInitInfo.trailerPopupMessage);
                                                else
                                                    CommonUtils.saveSetting(Main.this,
                                                            "trailer_popup_msg",
                                                            getText(R.string.charge_for_trailer_view).toString());

                                                Date mainTimeDate = new Date();
                                                Date serverTimeDate = CommonUtils
                                                        .parseDateString(serverInitInfo.currentTime);

                                                // Only clocks within the allowed difference mark the
                                                // date as verified; the download UI is told to
                                                // refresh because it depends on that state.
                                                if (CommonUtils.isWithinTimeDifference(mainTimeDate, serverTimeDate)) {
                                                    dateVerified = true;
                                                    CommonUtils.saveServerTime(Main.this,
                                                            serverTimeDate);

                                                    sendBroadcast(new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE"));

                                                    // The notice message appears once per instance; a
                                                    // store message is shown whenever messageYn is "Y".
                                                    if (dialogShown == false &&
                                                            serverInitInfo.noticeMessage != null &&
                                                            !serverInitInfo.noticeMessage.equals("")) {
                                                        dialogShown = true;
                                                        popupDialog = PopupDialog.showNotice(
                                                                Main.this,
                                                                serverInitInfo.noticeMessage,
                                                                null);
                                                    }
                                                    if ("Y".equals(serverInitInfo.messageYn))
                                                        PopupDialog.showStoreNotice(Main.this,
                                                                serverInitInfo.clientMessage,
                                                                null);

                                                    // Request 202 is only sent from here, so a clock
                                                    // mismatch stops startup until a later reply passes
                                                    // the check.
                                                    sessionRequestId = contentRequester
                                                            .sendRequest(202, null);

                                                } else {
                                                    // Both times are shown as "yyyy-MM-dd HH:mm:ss" for
                                                    // the current-time screen.
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                                            "yyyy-MM-dd HH:mm:ss");
                                                    serverInitInfo.deviceTimeText = simpleDateFormat
                                                        .format(mainTimeDate).toString();
                                                    serverInitInfo.serverTimeText = simpleDateFormat
                                                        .format(serverTimeDate).toString();

                                                    simpleDateFormat = new SimpleDateFormat(
                                                        "Z");
                                                    // The "Z" pattern gives an offset such as "+0900",
                                                    // which is split into "+09" and "00", so the text
                                                    // becomes the gmt string followed by "+09:00".
                                                    serverInitInfo.gmtOffsetText = getText(R.string.gmt) +
                                                        simpleDateFormat.format(mainTimeDate).toString().substring(0, 3) + ":" +
                                                        simpleDateFormat.format(mainTimeDate).toString().substring(3, 5);

                                                    // stop download process
                                                    if (downloadManager != null && downloadManager.isDownloading()) {
                                                        // Downloads pause while the clock is out of range.
                                                        downloadManager.pauseDownload();
                                                    }

                                                    Bundle cts = new Bundle();
                                                    cts.putString("gmt", serverInitInfo.gmtOffsetText);
                                                    cts.putString("server_time", serverInitInfo.serverTimeText);
                                                    cts.putString("my_time", serverInitInfo.deviceTimeText);
                                                    ScreenLauncher.launchScreen(Main.this, ScreenLauncher.Screen.SHOW_CURRENT_TIME, cts);
                                                }

                                                // DRM is initialized after every 201 reply that
                                                // passes the time-format check.
                                                DrmManager.init(Main.this);
                                            } else {
                                                errorCode = 10;
                                                errorText = context.getText(R.string.invalid_time);
                                                listener = finishIfNoProductHandler;
                                            }
                                        } else if (serverInitInfo.resultCode == 2004) {
                                            // The unsupported-country alert goes to
                                            // accountCheckHandler, which clears user data instead
                                            // of finishing.
                                            hideProgressHandler.sendEmptyMessage(0);
                                            errorCode = 10;
                                            errorText = context.getText(R.string.not_support_country_message);
                                            listener = accountCheckHandler;
                                        } else {
                                            // Failure results show the server notice when there is
                                            // one and it was not shown yet; otherwise an error
                                            // built from the client message and result code.
                                            hideProgressHandler.sendEmptyMessage(0);
                                            serverDataState = ServerDataState.Server_Data_None;

                                            if (dialogShown == false &&
                                                    serverInitInfo.noticeMessage != null &&
                                                    !serverInitInfo.noticeMessage.equals("")) {
                                                dialogShown = true;
                                                popupDialog = PopupDialog.showNotice(
                                                        Main.this,
                                                        serverInitInfo.noticeMessage,
                                                        finishIfNoProductHandler);
                                            } else {
                                                errorCode = 10;
                                                errorText = CommonUtils.getErrorMessage(context,
                                                        serverInitInfo.clientMessage,
                                                        serverInitInfo.resultCode);
                                                listener = finishIfNoProductHandler;
                                            }
                                        }
                                    } else {
                                        // A missing reply object is reported as type 14, which
                                        // shows at most one dialog at a time.
                                        hideProgressHandler.sendEmptyMessage(0);
                                        serverDataState = ServerDataState.Server_Data_None;
                                        errorCode = 14;
                                        errorText = getText(R.string.could_not_find_server_videohub);
                                        listener = finishOnErrorHandler;
                                    }
                                    loadingView.setProgress(3);
                                    // Update Loading View Done
                                } catch (ClassCastException e) {
                                    // A reply of the wrong type makes the request be sent again.
                                    mainRequestId = contentRequester
                                            .sendRequest(201, null);
                                }
                            } else if (contentRequester
                                    .matchesRequest(message, sessionRequestId)) {
                                try {
                                    // The 202 reply: on success it sends the content and category
                                    // requests and opens the launch flow or a pending target;
                                    // afterwards it hides loading and decides between automatic
                                    // sign-in and the coupon request 413.
                                    mediaHubDataInfo = (CommonStructure.StatusInfo) ResultCache
                                        .takeResult(message.requestId);
                                    // whether an automatic sign-in may be started afterwards
                                    boolean showPopup;

                                    if (serverInitInfo != null && mediaHubDataInfo != null) {
                                        // Success marks the data as loaded and sends 301 for
                                        // contents, 303 for each product type and 307 for the
                                        // featured list of up to 32 items.
                                        if (mediaHubDataInfo.resultCode == 0) {
                                            serverDataState = ServerDataState.Server_Data_LoadFinish;
                                            categoriesLoaded = true;

                                            contentsRequestId = contentRequester.sendRequest(301, null);

                                            final Bundle paramM = new Bundle();
                                            paramM.putString("product_Type_Code", "01");
                                            movieCategoryRequestId = contentRequester.sendRequest(303, paramM);

                                            final Bundle paramT = new Bundle();
                                            paramT.putString("product_Type_Code", "02");
                                            tvCategoryRequestId = contentRequester.sendRequest(303, paramT);

                                            final Bundle paramF = new Bundle();
                                            paramF.putString("product_Type_Code", "00");
                                            paramF.putInt("end_num", 32);
                                            featuredRequestId = contentRequester.sendRequest(307, paramF);

                                            initContentProvider(Main.this).getPurchaseLockState();

                                            Bundle cts = new Bundle();
                                            cts.putString("device_status", mediaHubDataInfo.deviceStatus);
                                            cts.putString("device_old_user_id", mediaHubDataInfo.deviceOldUserId);

                                            // Device status "02" hands over to the launch flow
                                            // under request code 2, which sets serverReady itself,
                                            // and rules out the automatic sign-in.
                                            if (mediaHubDataInfo.deviceStatus.equals("02")) {
                                                ScreenLauncher.launchScreenForResult(
                                                        Main.this,
                                                        ScreenLauncher.Screen.LAUNCH_FLOW,
                                                        cts,
                                                        2);
                                                showPopup = false;
                                            } else {
                                                // Priority after the server is ready: the update
                                                // dialog first, then a pending deep link, then a
                                                // pending widget product. Only the update dialog
                                                // suppresses the automatic sign-in.
                                                serverReady = true;

                                                if ((SessionState.getStateCode() < serverInitInfo.clientVer)) {
                                                    showDialog(5);
                                                    showPopup = false;
                                                } else if (pendingDeepLink) {
                                                    // Layout code 0 lets the home fragment navigate;
                                                    // other layouts open the link from here.
                                                    if (NetworkUtil.getScreenLayoutCode(context) == 0) {
                                                        HomeFragment fragment = getHomeFragment();
                                                        if (fragment != null)
                                                            fragment.navigateToContent(deepLinkInfo);
                                                    } else
                                                        openDeepLink(deepLinkInfo);

                                                    pendingDeepLink = false;
                                                    showPopup = true;
                                                } else if (pendingProductId != 0) {
                                                    // Tab layout: a detail launch opens the product once
                                                    // its type is known to the fragment, and a category
                                                    // launch opens the stored category.
                                                    if (NetworkUtil.getScreenLayoutCode(context) == 0) {
                                                        HomeFragment fragment = getHomeFragment();
                                                        if (fragment != null) {
                                                            // check if widget category
                                                            if (fromWidgetDetail == true && fromWidgetCategory == false) {
                                                                String detailPath = fragment.getProductTypeById(pendingProductId);
                                                                if (detailPath != null)
                                                                    fragment.openProductDetail(pendingProductId, detailPath);
                                                            }
                                                            else if (pendingCategoryId != null &&
                                                                    !pendingCategoryId.isEmpty() &&
                                                                    pendingProductType != null) {
                                                                fragment.openCategory(pendingProductId, pendingProductType,
                                                                        pendingCategoryId, pendingCategoryType, 1);
                                                            }
                                                        }
                                                    } else {
                                                        // Hub layout: a detail launch whose type is not yet
                                                        // in contentsData sets widgetProductPending, and the
                                                        // 301 reply tries again.
                                                        if (fromWidgetDetail == true) {
                                                            String detailPath = findProductTypeCode(pendingProductId);
                                                            if (detailPath != null)
                                                                openProductDetail(pendingProductId, detailPath);
                                                            else
                                                                widgetProductPending = true;
                                                        }
                                                        else {
                                                            // A category launch opens the stored category with
                                                            // product id -1 and goCategory 1.
                                                            if (pendingCategoryId != null &&
                                                                    !pendingCategoryId.isEmpty() &&
                                                                    pendingProductType != null) {
                                                                openStoreCategory(-1, pendingProductTypeCode,
                                                                        pendingCategoryId, pendingCategoryType, pendingProductType, 1);
                                                            }
                                                        }
                                                    }

                                                    showPopup = true;
                                                } else {
                                                    showPopup = true;
                                                }
                                            }

                                            // Both data lists of the reply are saved to the local
                                            // database, and downloads are restarted.
                                            if(localDataStore == null)
                                                localDataStore = MyMediaDatabase.getInstance(context);

                                            localDataStore.saveSessionData(mediaHubDataInfo.storeDataList);
                                            localDataStore.saveSessionData(mediaHubDataInfo.userDataList);

                                            // resume download process
                                            DownloadHelper.initialize(Main.this).restartDownload(Main.this);
                                        } else {
                                            // A failure result leaves the data state at None, so
                                            // connectivity or mount events can retry startup.
                                            serverDataState = ServerDataState.Server_Data_None;
                                            showPopup = true;
                                            errorCode = 10;
                                            errorText = CommonUtils.getErrorMessage(context,
                                                    mediaHubDataInfo.clientMessage,
                                                    mediaHubDataInfo.resultCode);
                                            listener = finishIfNoProductHandler;
                                        }
                                    } else {
                                        serverDataState = ServerDataState.Server_Data_None;
                                        showPopup = true;
                                        errorCode = 14;
                                        errorText = getText(R.string.could_not_find_server_videohub);
                                        listener = finishOnErrorHandler;
                                    }

                                    // Loading is hidden for every 202 outcome before the sign-in
                                    // check.
                                    hideProgressHandler.sendEmptyMessage(0);

                                    // Automatic sign-in is considered only after a successful
                                    // reply with a device status other than "02".
                                    if (mediaHubDataInfo != null &&
                                            mediaHubDataInfo.resultCode == 0 &&
                                            mediaHubDataInfo.deviceStatus.equals("02") == false) {
                                        String savedAccount = initContentProvider(Main.this).getSamsungAccount();

                                        String currentAccountId = CommonUtils.getSamsungAccountName(Main.this);

                                        // Example: an account is present on the device but no user
                                        // id is stored, or the account differs from the saved one,
                                        // so sign-in starts with "auto_sign_in" under request code
                                        // 3 unless showPopup is false. With a matching account and
                                        // a user id, request 413 is sent instead.
                                        if (currentAccountId != null &&
                                                (initContentProvider(Main.this).getUserId() == null ||
                                                !currentAccountId.equals(savedAccount))) {
                                            if (showPopup == true) {
                                                pendingRequest = RequestState.Request_UpdateOptionMenu;
                                                Bundle bundle1 = new Bundle();
                                                bundle1.putBoolean("auto_sign_in", true);
                                                ScreenLauncher.launchScreenForResult(Main.this,
                                                        ScreenLauncher.Screen.SIGN_IN_FLOW, bundle1, 3);
                                            }
                                        } else {
                                            ContentLogger literLogger = new ContentLogger();
                                            CommonUtils.logInfoMessage("VideoHubSignIn",
                                                    "Auto-SignIn prevSigninSamsungAccount == " + literLogger.mask("DEMAIL:" + savedAccount));
                                            CommonUtils.logInfoMessage("VideoHubSignIn",
                                                    "Auto-SignIn currentAccountFromAccountManager == " + literLogger.mask("DEMAIL:" + currentAccountId));

                                            if (initContentProvider(Main.this).getUserId() != null)
                                                noticeRequestId = contentRequester.sendRequest(413, null);
                                        }
                                    } else {
                                        if (mediaHubDataInfo == null)
                                            CommonUtils.logInfoMessage("VideoHubSignIn", "Auto-SignIn mMediaHubDataInfo == null");
                                        else
                                            CommonUtils.logInfoMessage("VideoHubSignIn", "Auto-SignIn mMediaHubDataInfo.mResultCode == " + mediaHubDataInfo.resultCode);
                                    }
                                } catch (ClassCastException e) {
                                    // A reply of the wrong type makes request 202 be sent again.
                                    sessionRequestId = contentRequester
                                            .sendRequest(202, null);
                                }
                            } else if (contentRequester.matchesRequest(message, featuredRequestId)) {
                                try {
                                    // 307 answers every category with its products (products/all); the cache keeps them as one list.
                                    CommonStructure.GenreGroup messageItem = (CommonStructure.GenreGroup)ResultCache.takeResult(message.requestId);
                                    // Result 0 merges the product lists of all categories into one
                                    // ContentCache list and copies every setting item stored in
                                    // the local database into the app settings.
                                    if (messageItem != null) {
                                        if (messageItem.resultCode == 0) {
                                            // Other failed results set an error that finishes the
                                            // app when no cache exists.
                                            ArrayList products = new ArrayList();
                                            for (CommonStructure.ArtworkInfo category : messageItem.categoryList)
                                                products.addAll(category.productList);
                                            ContentCache.setProductList(products);

                                            ArrayList sp = localDataStore.getSettingItems();

                                            if (sp != null) {
                                                for (int i = 0; i < sp.size(); ++i) {
                                                    CommonUtils.saveSetting(Main.this,
                                                            ((CommonStructure.SettingItem) sp.get(i)).key,
                                                            ((CommonStructure.SettingItem) sp.get(i)).value);
                                                }
                                            }
                                        }
                                        else {
                                            errorCode = 10;
                                            errorText = CommonUtils.getErrorMessage(context,
                                                    messageItem.clientMessage,
                                                    messageItem.resultCode);
                                            listener = finishIfNoProductHandler;
                                        }
                                    }
                                } catch (ClassCastException e) {
                                    final Bundle paramF = new Bundle();
                                    paramF.putString("product_Type_Code", "00");
                                    paramF.putInt("end_num", 32);
                                    featuredRequestId = contentRequester.sendRequest(307, paramF);
                                }
                            } else if (contentRequester
                                    .matchesRequest(message, movieCategoryRequestId)) {
                                try {
                                    // The movie category list is cached and its categories are
                                    // submitted back to the requester with mode 0; the broadcast
                                    // goes out only when requestContentsRefresh asked for it.
                                    CommonStructure.ProviderList categoryList = (CommonStructure.ProviderList)ResultCache.takeResult(message.requestId);

                                    if (categoryList != null && categoryList.resultCode == 0) {
                                        ContentCache
                                            .setPrimaryGroup(categoryList);
                                        ArrayList categories = new ArrayList();
                                        categories.addAll(categoryList.categoryList);
                                        contentRequester.submitRequest(categories, 0);
                                        if(movieCategoryPending)
                                            context.sendBroadcast(new Intent("action_receive_movie_category"));
                                        movieCategoryPending = false;
                                    }
                                } catch (ClassCastException e) {
                                    final Bundle param = new Bundle();
                                    param.putString("product_Type_Code", "01");
                                    movieCategoryRequestId = contentRequester
                                            .sendRequest(303, param);
                                }
                            } else if (contentRequester
                                    .matchesRequest(message, tvCategoryRequestId)) {
                                try {
                                    // The TV category list is handled like the movie list, but
                                    // stored as the secondary group and announced with the TV
                                    // broadcast.
                                    CommonStructure.ProviderList categoryList = (CommonStructure.ProviderList)ResultCache.takeResult(message.requestId);

                                    if (categoryList != null && categoryList.resultCode == 0) {
                                        ContentCache
                                        .setSecondaryGroup(categoryList);
                                        ArrayList categories = new ArrayList();
                                        categories.addAll(categoryList.categoryList);
                                        contentRequester.submitRequest(categories, 0);
                                        if(tvCategoryPending)
                                            context.sendBroadcast(new Intent("action_receive_tvshow_category"));
                                        tvCategoryPending = false;
                                    }
                                } catch (ClassCastException e) {
                                    final Bundle param = new Bundle();
                                    param.putString("product_Type_Code", "02");
                                    tvCategoryRequestId = contentRequester
                                            .sendRequest(303, param);
                                }
                            } else if (contentRequester
                                    .matchesRequest(message, contentsRequestId)) {
                                try {
                                    // The 301 reply: null reports that the server was not found;
                                    // result 0 stores the contents, sends 302, fills the cover
                                    // flow and hides loading; other results show an error only
                                    // when the result is not 9001 and the total count is not 0.
                                    CommonStructure.ScheduleInfo messageItem = (CommonStructure.ScheduleInfo)ResultCache.takeResult(message.requestId);

                                    if(messageItem == null) {
                                        errorCode = 14;
                                        errorText = getText(R.string.could_not_find_server_videohub);
                                        listener = finishOnErrorHandler;
                                    } else {
                                        contentsData = messageItem;
                                        if (contentsData.resultCode == 0) {
                                            // mainCacheLoaded becomes true here as well, so later
                                            // errors no longer close the app.
                                            mainCacheLoaded = true;
                                            bannerRequestId = contentRequester.sendRequest(302, null);

                                            if (NetworkUtil.getScreenLayoutCode(context) == 0) {
                                                final HomeFragment fragment = getHomeFragment();
                                                if (fragment != null) {
                                                    fragment.updateTitle();
                                                    // The cover flow update is posted to the view, so it
                                                    // runs once the view can take it; the pending
                                                    // product is pointed to only while
                                                    // allowCoverFlowPoint is true, and the pending
                                                    // select flag is cleared either way.
                                                    fragment.coverFlow.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (fragment.coverFlow != null && contentsData != null) {
                                                                fragment.coverFlow.setContantsList(contentsData.contentsList, allowCoverFlowPoint);
                                                                if (pendingProductSelect)
                                                                {
                                                                    if( allowCoverFlowPoint )
                                                                        fragment.coverFlow.pointToProduct(pendingProductId);

                                                                    pendingProductSelect = false;
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                updateTitle();
                                                coverFlow.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (coverFlow != null && contentsData != null) {
                                                            coverFlow.setContantsList(contentsData.contentsList, allowCoverFlowPoint);
                                                            if (pendingProductSelect) {
                                                                if( allowCoverFlowPoint )
                                                                    coverFlow.pointToProduct(pendingProductId);

                                                                pendingProductSelect = false;
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            hideLoading();
                                            // A widget detail that failed in the 202 reply is
                                            // retried now that contentsData holds the list.
                                            if( widgetProductPending && (pendingProductId != 0 &&
                                                    NetworkUtil.getScreenLayoutCode(context) == 1 &&  fromWidgetDetail == true ) ){
                                                    String detailPath = findProductTypeCode(pendingProductId);
                                                    if( detailPath != null)
                                                        openProductDetail(pendingProductId, detailPath);
                                            }
                                            widgetProductPending = false;
                                            // The widget refresh broadcast is limited to this
                                            // package with setPackage.
                                            sendBroadcast(new Intent("com.samsung.videohub.widget.update").setPackage(getPackageName()));

                                            // Promotion notices are shown as a chain of dialogs
                                            // whose events go to notificationHandler.
                                            if(contentsData.noticeList != null && contentsData.noticeList.size() > 0) {
                                                activeDialogs = PopupDialog.showPromotions(
                                                        context, contentsData.noticeList, notificationHandler);
                                            }
                                        } else if(contentsData.resultCode != 9001 && contentsData.totalCount != 0){
                                            // Example: result 9001, or any failure with a total
                                            // count of 0, only hides loading and shows no dialog.
                                            errorCode = 10;
                                            errorText = CommonUtils.getErrorMessage(context,
                                                    contentsData.clientMessage,
                                                    contentsData.resultCode);
                                            listener = finishIfNoProductHandler;
                                        } else
                                            hideLoading();
                                    }
                                } catch (ClassCastException e) {
                                    contentsRequestId = contentRequester
                                            .sendRequest(301, null);
                                }
                            } else if (contentRequester.matchesRequest(message, bannerRequestId)) {
                                try {
                                    // Banner results fill both hub strips, or both fragment strips
                                    // in the tab layout; a failure result only shows a short toast
                                    // because banners are not needed to use the app.
                                    CommonStructure.CollectionInfo messageItem = (CommonStructure.CollectionInfo)ResultCache.takeResult(message.requestId);
                                    if(messageItem == null) {
                                        errorCode = 14;
                                        errorText = getText(R.string.could_not_find_server_videohub);
                                        listener = finishOnErrorHandler;
                                    } else {
                                        if (messageItem.resultCode == 0) {
                                            bannerCacheLoaded = true;
                                            bannerData = messageItem;
                                            if (NetworkUtil.getScreenLayoutCode(context) == 0) {
                                                HomeFragment fragment = getHomeFragment();
                                                if (fragment != null) {
                                                    fragment.horizontalBanner.setData(bannerData, isPaused);
                                                    fragment.portBanner.setData(bannerData, isPaused);
                                                }
                                            } else {
                                                bannerHorizontalView
                                                        .setData(bannerData, isPaused);
                                                bannerScrollView.setData(bannerData, isPaused);
                                            }
                                        } else {
                                            Toast.makeText(
                                                    context,
                                                    CommonUtils.getErrorMessage(
                                                            context,
                                                            messageItem.clientMessage,
                                                            messageItem.resultCode),
                                                    Toast.LENGTH_SHORT)
                                                .show();
                                        }
                                    }
                                } catch (ClassCastException e) {
                                    bannerRequestId = contentRequester
                                            .sendRequest(302, null);
                                }
                            } else if (contentRequester.matchesRequest(message, timeRequestId)) {
                                try {
                                    // Time request 3 repeats the 201 clock check without saving
                                    // settings or sending 202; a failed result sets an error with
                                    // no message text.
                                    CommonStructure.DetailedVideoInfo messageItem = (CommonStructure.DetailedVideoInfo)ResultCache.takeResult(message.requestId);

                                    if(messageItem == null) {
                                        serverDataState = ServerDataState.Server_Data_None;
                                        errorCode = 14;
                                        errorText = getText(R.string.could_not_find_server_videohub);
                                        listener = finishOnErrorHandler;
                                    } else {
                                        if (messageItem.resultCode != 0) {
                                            serverDataState = ServerDataState.Server_Data_None;
                                            errorCode = 10;
                                            listener = finishIfNoProductHandler;
                                        } else {
                                            messageItem.serverTimeText = null;
                                            messageItem.deviceTimeText = null;

                                            if (messageItem.currentTime != null &&
                                                messageItem.currentTime.length() >= 14) {
                                                Date mainTimeDate = new Date();
                                                Date serverTimeDate = CommonUtils.parseDateString(messageItem.currentTime);

                                                if (CommonUtils.isWithinTimeDifference(mainTimeDate, serverTimeDate)) {
                                                    dateVerified = true;
                                                    CommonUtils.saveServerTime(Main.this, serverTimeDate);
                                                    sendBroadcast(new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE"));
                                                } else {
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    messageItem.deviceTimeText = simpleDateFormat.format(mainTimeDate).toString();
                                                    messageItem.serverTimeText = simpleDateFormat.format(serverTimeDate).toString();

                                                    simpleDateFormat = new SimpleDateFormat("Z");
                                                    messageItem.gmtOffsetText = getText(R.string.gmt) +
                                                        simpleDateFormat.format(mainTimeDate).toString().substring(0, 3) + ":" +
                                                        simpleDateFormat.format(mainTimeDate).toString().substring(3, 5);

                                                    // stop download process
                                                    if (downloadManager != null && downloadManager.isDownloading()) {
                                                        downloadManager.pauseDownload();
                                                    }

                                                    Bundle cts = new Bundle();
                                                    cts.putString("gmt", messageItem.gmtOffsetText);
                                                    cts.putString("server_time", messageItem.serverTimeText);
                                                    cts.putString("my_time", messageItem.deviceTimeText);
                                                    ScreenLauncher.launchScreen(Main.this, ScreenLauncher.Screen.SHOW_CURRENT_TIME, cts);
                                                }
                                            } else {
                                                errorCode = 10;
                                                errorText = context.getText(R.string.invalid_time);
                                                listener = finishIfNoProductHandler;
                                            }
                                        }
                                    }
                                } catch (ClassCastException e) {
                                    // A reply of the wrong type makes time request 3 be sent
                                    // again.
                                    timeRequestId = contentRequester.sendRequest(3, null);
                                }
                            } else if (contentRequester.matchesRequest(message, noticeRequestId)) {
                                try {
                                    // Each coupon issue and coupon notice message opens its own
                                    // alert.
                                    CommonStructure.CategoryData messageItem = (CommonStructure.CategoryData)ResultCache.takeResult(message.requestId);

                                    if (messageItem != null && messageItem.resultCode == 0) {
                                        if (messageItem.couponIssueMessages != null &&
                                            messageItem.couponIssueMessages.size() > 0) {
                                            for (int i = 0; i < messageItem.couponIssueMessages.size(); i++)
                                                PopupDialog.showAlertWithIcon(Main.this, getText(R.string.notice),
                                                        ((CommonStructure.RatingInfo) messageItem.couponIssueMessages.get(i)).couponIssueMessage, null);
                                        }
                                        if (messageItem.couponNoticeMessages != null &&
                                            messageItem.couponNoticeMessages.size() > 0) {
                                            for (int i = 0; i < messageItem.couponNoticeMessages.size(); i++)
                                                PopupDialog.showAlertWithIcon(Main.this, getText(R.string.notice),
                                                        ((CommonStructure.CouponNotice) messageItem.couponNoticeMessages.get(i)).couponNoticeMessage, null);
                                        }
                                    }
                                } catch (ClassCastException e) {
                                    noticeRequestId = contentRequester.sendRequest(413, null);
                                }
                            }
                            // One popup per reply, chosen by whichever branch above set errorCode;
                            // -1 shows nothing.
                            showErrorPopup(errorCode, errorText, listener);
                        }
                    }
                    // image updates and download readiness need no handling here
                    else if (!action.equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED")
                            && !action.equals("com.samsung.videohub.download.READY")) {
                        // When the network comes back with storage available, startup without
                        // server data is retried; otherwise a clock change stored while offline is
                        // checked with time request 3.
                        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInformation = connectivityManager
                                .getActiveNetworkInfo();

                            if (networkInformation != null &&
                                    networkInformation.isConnected() &&
                                    CommonUtils.isNetworkUsable(Main.this) &&
                                    contentRequester != null &&
                                    CommonUtils.getExternalStoragePath() != null) {

                                if (serverDataState == ServerDataState.Server_Data_None) {
                                    showProgress();
                                    dateVerified = false;
                                    mainRequestId = contentRequester.sendRequest(201, null);
                                } else if (timeChangePending) {
                                    timeChangePending = false;

                                    dateVerified = false;
                                    timeRequestId = contentRequester.sendRequest(3, null);
                                }
                            }
                        }
                        else if (action.equals("com.samsung.videohub.widget_start"))
                        {
                            // The widget request is stored first. When resumed it is handled on
                            // the next UI turn; when paused, the app restarts unless the
                            // current-time screen is open, in which case onResume handles it
                            // later.
                            widgetIntent = intent;
                            widgetStartType = WidgetStartType.From_Widget_Start_only;

                            if(isPaused == false) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleWidgetStart();
                                    }
                                });
                            }
                            else if (ShowCurrentTime.getInstance() == null)
                                CommonUtils.restartApp(Main.this);
                        }
                        else if (action.equals("com.samsung.videohub.widget_start_detail")) {
                            widgetIntent = intent;
                            widgetStartType = WidgetStartType.From_Widget_Start_Detail;

                            if (isPaused == false) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleWidgetStart();
                                    }
                                });
                            }
                            else if (ShowCurrentTime.getInstance() == null)
                                CommonUtils.restartApp(Main.this);
                        }
                        else if (action.equals("com.samsung.videohub.widget_start_banner")) {
                            widgetIntent = intent;
                            widgetStartType = WidgetStartType.From_Widget_Start_Banner;

                            if (isPaused == false) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleWidgetStart();
                                    }
                                });
                            }
                            else if (ShowCurrentTime.getInstance() == null)
                                CommonUtils.restartApp(Main.this);
                        }
                        else if (action.equals("android.intent.action.TIME_SET")) {
                            // Clock changes are only checked while the screen is on; without a
                            // usable network the check waits for the next connectivity change.
                            if (screenOn && contentRequester != null) {
                                if (CommonUtils.isNetworkUsable(Main.this)) {
                                    timeChangePending = false;

                                    dateVerified = false;
                                    timeRequestId = contentRequester.sendRequest(3, null);
                                } else
                                    timeChangePending = true;
                            }
                        }
                        else if (action.equals("close_detail_view")) {
                            // A request to close the detail view animates the popup out in layout
                            // code 1.
                            if(NetworkUtil.getScreenLayoutCode(context) == 1)
                                closeDetailPopup(false);
                        }
                        else if (action.equals("exit_videohub")) {
                            // finish() may only close the detail popup here, because of the
                            // override above.
                            finish();
                        }
                        else if (action.equals("dismiss_insert_sdcard_dialog") ||
                                action.equals("dismiss_only_insert_sdcard_dialog")) {
                            // Both dismiss actions close the SD card dialog if one is open and
                            // drop the reference.
                            if(sdCardDialog != null) {
                                // dismiss sd card mount dialog
                                sdCardDialog.dismiss();
                                sdCardDialog = null;
                            }
                        }
                        else if (action.equals("create_insert_sdcard_dialog")) {
                            sdCardDialog = PopupDialog.showSdCardInserted(Main.this);
                        }
                    }
                }
            }
        }
    };

    /**
     * Supplies cover images to the cover flow. Nothing is produced while the activity is paused,
     * so the cover flow receives no bitmap for such requests.
     */
    private class CoverBitmapProvider extends BitmapRenderer implements CoverFlowGL.BitmapProvider {

        @Override
        public void requestBitmap(Object item, final CoverFlowGL.NotifyBitmapReady ready) {
            loadCoverBitmap((CommonStructure.ContentsList) item, ready);
        }

        /**
         * A poster already in the drawable cache is drawn at once; otherwise it is fetched through
         * ImageLoader and drawn on the loader's callback if the activity is still not paused and a
         * name came back.
         */
        public void loadCoverBitmap(final CommonStructure.ContentsList item, final CoverFlowGL.NotifyBitmapReady ready) {
            if (!isPaused) {
                if(item.largePosterUrl == null || item.largePosterUrl.equals("")) {
                    drawCoverBitmap(item, ready);
                } else {
                    Drawable drawable = com.image.loader.DrawableLoader.getInstance().getCached(item.largePosterUrl);
                    if(drawable == null) {
                        ImageLoader.loadImage(item.largePosterUrl, new ImageLoader.ImageLoadListener() {
                            @Override
                            public synchronized void onImageLoaded(String name) {
                                if(isPaused == false && name != null)
                                    drawCoverBitmap(item, ready);
                            }
                        });
                    } else {
                        drawCoverBitmap(item, ready);
                    }
                }
            }
        }

        /**
         * Synchronized because it is reached from both the UI thread and the loader thread; ready
         * is called only when the poster is in the cache, scaled to the cover size.
         */
        private synchronized void drawCoverBitmap(final CommonStructure.ContentsList item, final CoverFlowGL.NotifyBitmapReady ready) {
            Drawable drawable = com.image.loader.DrawableLoader.getInstance().getCached(item.largePosterUrl);
            if(drawable != null) {
                renderDrawable(drawable,
                        coverFlow.getCoverWidth(),
                        coverFlow.getCoverHeight(),
                        ready);
            }
        }
    }

    /**
     * Renders the text and badge panel shown beside a cover by filling one reused layout and
     * drawing it into a bitmap of info width by cover height.
     */
    private class InfoBitmapProvider extends BitmapRenderer implements CoverFlowGL.BitmapProvider {

        @Override
        public void requestBitmap(Object item, final CoverFlowGL.NotifyBitmapReady ready) {
            loadInfoBitmap((CommonStructure.ContentsList)item, ready);
        }

        public void loadInfoBitmap(final CommonStructure.ContentsList item, final CoverFlowGL.NotifyBitmapReady ready) {
            // The requester is fetched from its singleton when this activity has not set it,
            // because missing ratings are requested through it below.
            if(contentRequester == null)
                contentRequester = ContentProviderHelper.getInstance();
            View infoView = inflateView();
            TextView tv_title = (TextView)setTextOrHide(infoView, R.id.tv_title, item.productTitle);
            setTextOrHide(infoView, R.id.tv_released, CommonUtils.formatReleaseDate(Main.this, item.releaseDate));

            ImageView iv_hd_image = (ImageView)infoView.findViewById(R.id.iv_hd_image);
            ImageView iv_fhd_image = (ImageView)infoView.findViewById(R.id.iv_fhd_image);
            ImageView iv_hdmi_image = (ImageView)infoView.findViewById(R.id.iv_hdmi_image);
            ImageView iv_all_share_cast = (ImageView)infoView.findViewById(R.id.iv_all_share_cast);
            ImageView iv_mpaa_rating = (ImageView)infoView.findViewById(R.id.iv_mpaa_rating);

            // The HDMI badge shows only for "Y"; the share-cast badge below follows the same rule
            // with its own flag.
            if(item.hdmiYn != null && item.hdmiYn.equals("Y")) {
                iv_hdmi_image.setVisibility(View.VISIBLE);
            }
            else {
                iv_hdmi_image.setVisibility(View.GONE);
            }

            // For format states 1 and 2 the list is scanned: "21" shows the FHD badge and stops,
            // "01" shows HD and keeps scanning. Example: ["01", "21"] ends with FHD shown and HD
            // hidden.
            switch(CommonUtils.getFormatState(item.formatList)) {
            case 1:
            case 2:
                for(int i = 0; i < item.formatList.size(); ++i) {
                    if (((CommonStructure.FormatList) item.formatList.get(i)).typeCode.equals("21")) { // FHD
                        iv_fhd_image.setVisibility(View.VISIBLE);
                        iv_hd_image.setVisibility(View.GONE);
                        break;
                    }
                    else if (((CommonStructure.FormatList) item.formatList.get(i)).typeCode.equals("01")) { // HD
                        iv_fhd_image.setVisibility(View.GONE);
                        iv_hd_image.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Other format states hide the HD badge.
            default:
                iv_hd_image.setVisibility(View.GONE);
                break;
            }

            if(item.wfdYn != null && item.wfdYn.equals("Y")) {
                iv_all_share_cast.setVisibility(View.VISIBLE);
            }
            else {
                iv_all_share_cast.setVisibility(View.GONE);
            }

            // When no rating image can be set, the item is submitted to the requester with mode 2.
            if(!CommonUtils.setRatingImage(iv_mpaa_rating, item.mpaaRating, View.GONE)) {
                ArrayList<CommonStructure.ContentsList> theSingleItem = new ArrayList<CommonStructure.ContentsList>();
                theSingleItem.add(item);
                contentRequester.submitRequest(theSingleItem, 2);
            }

            TextView tv_synopsis = (TextView)setTextOrHide(infoView, R.id.tv_synopsis, item.synopsis);
            // Example: a title measuring more than 148 pixels in its paint leaves room for 6
            // synopsis lines; a shorter or missing title allows 8.
            int lines = 8;
            if(item.productTitle != null)
                lines = ( tv_title.getPaint().measureText(item.productTitle) > 148.f ? 6 : 8 );
            tv_synopsis.setLines(lines);

            renderView(infoView,
                    coverFlow.getInfoWidth(),
                    coverFlow.getCoverHeight(),
                    ready);
        }

        /**
         * Hides the text view for null or empty data and shows it with the text otherwise; the
         * looked-up view is returned either way.
         */
        private View setTextOrHide(View parent, int id, String data) {
            View textView = parent.findViewById(id);
            if(textView != null && textView instanceof TextView) {
                if(data == null || data.length() == 0)
                    textView.setVisibility(View.GONE);
                else {
                    textView.setVisibility(View.VISIBLE);
                    ((TextView)textView).setText(data);
                    textView.invalidate();
                }
            }
            return textView;
        }
    }

    /**
     * Shared base of the bitmap providers: it keeps one inflated view per layout id and renders
     * drawables or views into ARGB_8888 bitmaps passed to the cover flow's callback.
     */
    private abstract class BitmapRenderer {
        private View cachedView;
        private int layoutResId;

        /**
         * A different layout id drops the cached view so the next inflateView uses the new layout.
         */
        public void setLayoutResId(int layoutResId) {
            if(layoutResId != this.layoutResId)
                cachedView = null;
            this.layoutResId = layoutResId;
        }

        /**
         * The inflated view is reused by every render, so each render overwrites what the previous
         * one set.
         */
        protected View inflateView() {
            if(cachedView == null)
                cachedView = getLayoutInflater().inflate(layoutResId, null);
            return cachedView;
        }

        /**
         * Draws the drawable stretched to the full bitmap size.
         */
        protected void renderDrawable(Drawable drawable, int width, int height, CoverFlowGL.NotifyBitmapReady ready) {
            Bitmap bitmap = null;
            try {
                // Bitmap.createBitmap throws IllegalArgumentException for a width or height of 0
                // or less; the bitmap then stays null and the callback receives null.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            ready.bitmapReady(bitmap);
        }

        /**
         * Lays the view out at the requested size and draws it into a bitmap.
         */
        protected void renderView(View view, int width, int height, CoverFlowGL.NotifyBitmapReady ready) {

            // Positive sizes are measured exactly; otherwise 0, the value of
            // MeasureSpec.UNSPECIFIED, lets the view choose its own size.
            int widthSpecMode = width > 0 ? View.MeasureSpec.EXACTLY : 0;
            int heightSpecMode = height > 0 ? View.MeasureSpec.EXACTLY : 0;

            view.measure(View.MeasureSpec.makeMeasureSpec(width, widthSpecMode),
                         View.MeasureSpec.makeMeasureSpec(height, heightSpecMode));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            ready.bitmapReady(bitmap);
        }
    }

    /**
     * Target to open after a sign-in launched under request code 3, or a request to refresh the
     * sign-in menu items.
     */
    private enum RequestState {
        Not_Request,
        Request_My_Page,
        Request_Settings,
        Request_UpdateOptionMenu
    }

    /**
     * Kind of widget broadcast waiting for handleWidgetStart; None means nothing is pending.
     */
    private enum WidgetStartType {
        From_Widget_None,
        From_Widget_Start_only,
        From_Widget_Start_Detail,
        From_Widget_Start_Banner
    }

    /**
     * Progress of the server startup handshake, used to decide whether startup may be retried.
     */
    private enum ServerDataState {
        Server_Data_None,
        Server_Data_Loading,
        Server_Data_LoadFinish
    }

    /**
     * Fetches images through the drawable loader on one shared background thread with its own
     * Looper, so image downloads do not block the UI thread.
     */
    public static class ImageLoader
    {
        public interface ImageLoadListener
        {
            void onImageLoaded(String filePath);
        }

        /**
         * Assigned on the loader thread after Looper.prepare, so it may still be null shortly
         * after startLoaderThread returns.
         */
        private static Handler loaderHandler = null;
        private static Thread loaderThread = null;

        /**
         * Starts the loader thread once; as a daemon thread it does not keep the process alive.
         */
        public static synchronized void startLoaderThread() {
            if(loaderThread == null) {
                loaderThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        loaderHandler = new Handler();
                        Looper.loop();
                    }
                });
                loaderThread.setDaemon(true);
                loaderThread.start();
            }
        }

        /**
         * Normal and urgent loads differ only in the priority value, and both are posted to the
         * front of the queue, so the newest request runs first.
         */
        public static void loadImage(String uri, ImageLoadListener callback) {
            loadImageWithPriority(uri, 2, callback, true);
        }

        public static void loadImageUrgent(String uri, ImageLoadListener callback) {
            loadImageWithPriority(uri, 1, callback, true);
        }

        /**
         * Synchronized while queuing only; the work itself runs later. A null URI is ignored.
         */
        private static synchronized void loadImageWithPriority(final String _uri, final int priority, final ImageLoadListener _callback, final boolean _reversed)
        {
            if(_uri != null) {
                Runnable theRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String uri;
                        // Priorities 1 and 2 keep the URI; any other value would turn it into
                        // null.
                        switch(priority) {
                        case 1:
                            uri = _uri;
                            break;
                        case 2:
                            uri = _uri;
                            break;
                        default:
                            uri = null;
                            break;
                        }
                        try {
                            // The loader is told to store the image; failures are printed and the
                            // wait below still runs.
                            com.image.loader.DrawableLoader.getInstance().store(uri, -1L, null);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        // wait until the image is cached, checking at most 30 times
                        int i = 0;
                        // Polls the cache every 300 ms, at most 30 times, so the callback comes
                        // after about 9 seconds at most, and it comes even when the image never
                        // arrived.
                        while (!com.image.loader.DrawableLoader.getInstance().isCached(uri) && i < 30) {
                            i++;
                            try {
                                Thread.sleep(300L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if(_callback != null)
                            _callback.onImageLoaded(uri);
                    }
                };

                // Without a callback the load runs on the calling thread. Before the looper
                // handler exists it runs on a one-off thread; afterwards it is posted to the front
                // of the loader queue, or to the end when not reversed.
                if(_callback == null)
                    theRunnable.run();
                else if (loaderHandler == null) {
                    startLoaderThread();
                    new Thread(theRunnable).start();
                }
                else if (_reversed)
                    loaderHandler.postAtFrontOfQueue(theRunnable);
                else
                    loaderHandler.post(theRunnable);
            }
        }
    }

    /**
     * Carries out a stored widget request and then clears it. Start and detail launches point the
     * cover flow (the home fragment's in the tab layout) at the widget's product, and detail
     * launches also open the product once the date is verified; banner launches open a category
     * only when the date is verified.
     */
    private void handleWidgetStart() {
        if (widgetStartType == WidgetStartType.From_Widget_Start_only) {
            if (NetworkUtil.getScreenLayoutCode(this) == 0) {
                gotoTab(0);
                final HomeFragment fragment = getHomeFragment();
                // Nothing happens when the widget intent has no extras or the cover flow is
                // missing; a product id of -1 means the widget named no product.
                Bundle cts = widgetIntent != null ? widgetIntent.getExtras() : null;

                if (fragment != null && fragment.coverFlow != null && cts != null) {
                    int productId = widgetIntent.getIntExtra("product_id", -1);
                    // The stored widget product setting is removed so it does not come back on the
                    // next launch.
                    CommonUtils.removeSetting(this, "product_id");

                    if (productId != -1) {
                        pendingProductId = productId;
                        pendingProductSelect = true;
                        // Posted to the cover flow so the list is set and the product pointed to
                        // once the view can take it.
                        fragment.coverFlow.post(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment.coverFlow != null && contentsData != null) {
                                    fragment.coverFlow.setContantsList(contentsData.contentsList, allowCoverFlowPoint);
                                    if( pendingProductSelect )
                                        fragment.coverFlow.pointToProduct(pendingProductId);
                                }
                            }
                        });
                    }
                }
            } else {
                Bundle cts = widgetIntent != null ? widgetIntent.getExtras() : null;

                if (coverFlow != null && cts != null) {
                    int productId = widgetIntent.getIntExtra("product_id", -1);
                    CommonUtils.removeSetting(this, "product_id");

                    if (productId != -1) {
                        pendingProductId = productId;
                        pendingProductSelect = true;
                        coverFlow.post(new Runnable() {
                            @Override
                            public void run() {
                                if (coverFlow != null && contentsData != null) {
                                    coverFlow.setContantsList(contentsData.contentsList, allowCoverFlowPoint);
                                    if( pendingProductSelect )
                                        coverFlow.pointToProduct(pendingProductId);
                                }
                            }
                        });
                    }
                }
            }
        } else if (widgetStartType == WidgetStartType.From_Widget_Start_Detail) {
            if (NetworkUtil.getScreenLayoutCode(this) == 0) {
                gotoTab(0);
                final HomeFragment fragment = getHomeFragment();
                Bundle cts = widgetIntent != null ? widgetIntent.getExtras() : null;

                if (fragment != null && fragment.coverFlow != null && cts != null) {
                    int productId = widgetIntent.getIntExtra("product_id", -1);
                    CommonUtils.removeSetting(this, "product_id");

                    if (productId != -1) {
                        pendingProductId = productId;
                        pendingProductSelect = true;
                        fragment.coverFlow.post(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment.coverFlow != null && contentsData != null) {
                                    fragment.coverFlow.setContantsList(contentsData.contentsList, allowCoverFlowPoint);
                                    if( pendingProductSelect )
                                        fragment.coverFlow.pointToProduct(pendingProductId);
                                }
                            }
                        });
                        // Only with a verified date, this activity is brought to the front with
                        // SINGLE_TOP and CLEAR_TOP, so the extra arrives through onNewIntent, and
                        // the product detail opens when the fragment knows its type.
                        if(dateVerified) {
                            Intent intent = new Intent(this, Main.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("product_id", pendingProductId);
                            startActivity(intent);

                            String detailPath = fragment.getProductTypeById(pendingProductId);
                            if (detailPath != null) {
                                intent.removeExtra("product_id");
                                fragment.openProductDetail(pendingProductId, detailPath);
                            }
                        }
                    }
                }
            } else {
                Bundle cts = widgetIntent != null ? widgetIntent.getExtras() : null;

                if (coverFlow != null && cts != null) {
                    int productId = widgetIntent.getIntExtra("product_id", -1);
                    CommonUtils.removeSetting(this, "product_id");

                    if (productId != -1) {
                        pendingProductId = productId;
                        pendingProductSelect = true;
                        coverFlow.post(new Runnable() {
                            @Override
                            public void run() {
                                if (coverFlow != null && contentsData != null) {
                                    coverFlow.setContantsList(contentsData.contentsList, allowCoverFlowPoint);
                                    if( pendingProductSelect )
                                        coverFlow.pointToProduct(pendingProductId);
                                }
                            }
                        });
                        // The hub layout does the same, taking the product type from contentsData
                        // through findProductTypeCode.
                        if(dateVerified) {
                            Intent intent = new Intent(this, Main.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("product_id", pendingProductId);
                            startActivity(intent);

                            String detailPath = findProductTypeCode(pendingProductId);
                            if (detailPath != null) {
                                intent.removeExtra("product_id");
                                openProductDetail(pendingProductId, detailPath);
                            }
                        }
                    }
                }
            }
        }
        else if (widgetStartType == WidgetStartType.From_Widget_Start_Banner && widgetIntent.getExtras() != null) {
            // Banner launches read all values as string extras; the product id has to be numeric
            // for the tab layout's Integer.parseInt.
            String product_id_str = widgetIntent.getStringExtra("product_id");
            String category_type = widgetIntent.getStringExtra("product_type");
            String productTypeCode = widgetIntent.getStringExtra("product_type_code");
            String category_id_str = widgetIntent.getStringExtra("category_id");
            String categoryType = widgetIntent.getStringExtra("category_type");

            CommonUtils.removeSetting(this, "product_id");

            if (product_id_str != null && !product_id_str.isEmpty() && dateVerified) {
                if (NetworkUtil.getScreenLayoutCode(this) == 0) {
                    gotoTab(0);
                    HomeFragment fragment = getHomeFragment();
                    if (fragment != null)
                        fragment.openCategory(Integer.parseInt(product_id_str), category_type, category_id_str, categoryType, 1);
                } else {
                    // Hub layout: the banner category opens with product id -1 and goCategory 1.
                    openStoreCategory(-1, productTypeCode, category_id_str, categoryType, category_type, 1);
                }
            }
        }

        // The request is cleared on every path, including ones that did nothing.
        widgetIntent = null;
        widgetStartType = WidgetStartType.From_Widget_None;
    }

    /**
     * Static setters let other screens choose the target opened after a sign-in result or request
     * a cleared search field on the next resume.
     */
    public static void requestMyPage() {
        pendingRequest = RequestState.Request_My_Page;
    }

    public static void requestSettings() {
        pendingRequest = RequestState.Request_Settings;
    }

    public static void requestClearSearch() {
        clearSearchOnResume = true;
    }

    /**
     * The route is kept only while the base class's bStartActivity is false; otherwise it is
     * cleared.
     */
    public void setPendingRoute(String pendingRoute) {
        if(bStartActivity == false) {
            this.pendingRoute = pendingRoute;
        }
        else {
            this.pendingRoute = "";
        }
    }

    // returns 1 when the network may be used, 0 or 2 when it may not
    private int checkNetworkState() {

        // Checks run in a fixed order: airplane mode, then, on devices with mobile support,
        // disabled mobile data, roaming, the data limit and signal. Where a check fails, the
        // system network-error popup is tried first, with an in-app dialog as fallback, and that
        // result arrives later through onActivityResult or a handler.
        CommonUtils.logInfoMessage("VideoHubAPP", "BasicInteraction start!!");

        int result;

        // Airplane mode returns 0 and uses popup type 0 under request code 12.
        if(CommonUtils.isAirplaneModeOn(this))
        {
            CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - AirPlaneMode");
            CommonUtils.logInfoMessage("VideoHubAPP", "AirPlaneMode startActivity");

            if( !startNetworkErrorPopup(0, 12) ) {
                PopupDialog.showNoNetwork(this, airplaneModeResultHandler);
            }
            result = 0;
        }
        else
        {
            // Devices without mobile support only check whether the network is usable.
            boolean isMobileSupported = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).isNetworkSupported(ConnectivityManager.TYPE_MOBILE);

            if(isMobileSupported)
            {
                // Disabled mobile data returns 0 and uses popup type 1 under request code 13.
                if( CommonUtils.getMobileDataEnabledState(this) == 0 )
                {
                    CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - MobileData");
                    CommonUtils.logInfoMessage("VideoHubAPP", "MobileData startActivity");

                    if( !startNetworkErrorPopup(1, 13) ) {
                        PopupDialog.showMobileDataDisabled(this, mobileDataResultHandler);
                    }
                    return 0;
                }

                // Roaming state 0 asks the user to enable data roaming (type 2, request code 14).
                // State 1 returns 1 when the user chose not to be asked again, else shows the
                // roaming dialog and returns 0.
                if(CommonUtils.isNetworkRoaming(this))
                {
                    CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - NetworkRoamingEnable");

                    int DataRoamingVal = CommonUtils.getDataRoamingState(this);

                    if(DataRoamingVal == 0) // Data Roaming
                    {
                        CommonUtils.logInfoMessage("VideoHubAPP", "DataRoaming startActivity");

                        if( !startNetworkErrorPopup(2, 14) ) {
                            PopupDialog.showDataRoamingDisabled(this, dataRoamingResultHandler);
                        }
                        return 0;
                    }
                    if(DataRoamingVal == 1) // Via Data Roaming
                    {
                        CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - DataRoamingEnabled TRUE");

                        String roamingDoNotShow = CommonUtils.loadSetting(this, "roaming_do_not_show");

                        if(roamingDoNotShow != null && roamingDoNotShow.equals("true"))
                        {
                            return 1;
                        }
                        PopupDialog.showRoamingAbroad(this, viaDataRoamingResultHandler);
                        return 0;
                    }
                }

                // A reached data limit returns 0 when the system popup (type 3, request code 15)
                // opened, or 2 when it could not, leaving the caller's network message as the only
                // notice.
                if( CommonUtils.getMobileServiceLimit(this) == 0 )
                {
                    CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - ServiceLimit ");

                    if( CommonUtils.getMobilePolicyDataState(this) == 0 ) {
                        CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - ReachLimit");
                        return !startNetworkErrorPopup(3, 15) ? 2 : 0;
                    }
                }

                if(!CommonUtils.isNetworkUsable(this))
                {
                    CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - NoSignal");
                    return 2;
                }
            }
            else if(!CommonUtils.isNetworkUsable(this))
            {
                CommonUtils.logInfoMessage("VideoHubAPP", "BasicInterAction - NoSignal");
                return 0;
            }
            // Every check passed, so the caller may send request 201.
            result = 1;
        }

        return result;
    }

    /**
     * Opens the system network-error popup of the given type through startActivityForResult, so
     * its answer comes back to onActivityResult under requestCode. Returns false when starting it
     * throws, for example when that activity is not installed, so the caller can show its own
     * dialog instead.
     */
    private boolean startNetworkErrorPopup(int network_err_type, int requestCode) {
        try {
            Intent popupNetworkError = new Intent();
            popupNetworkError.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            popupNetworkError .setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.popupNetworkError");
            popupNetworkError .putExtra("network_err_type",      network_err_type);
            popupNetworkError .putExtra("mobile_data_only",      false);
            startActivityForResult(popupNetworkError, requestCode);
            return true;
        } catch ( Exception e ) {
            CommonUtils.logInfoMessage("VideoHubAPP", "basicInteractionStartActivity Exception, network_err_type = " + network_err_type);
            e.printStackTrace();
            return false;
        }
    }
}
