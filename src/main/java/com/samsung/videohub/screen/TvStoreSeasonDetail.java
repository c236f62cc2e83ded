/*
 * Shows one TV season from the store: its poster, title, badges, episode list, detail and synopsis
 * panels, and a season-pass purchase button. onResume registers responseReceiver and then sends a
 * product request (305). On the tablet layout it also sends a category request (303) when no
 * cached category group exists. responseReceiver matches each reply to the stored request ids,
 * keeps the result and calls bindSeasonPass and bindProductDetails. Sign-in and purchase screens
 * return through onActivityResult with request codes 3 and 4, and requestState records which
 * action a successful sign-in should resume. The Handler fields receive popup results and route
 * them to finishing, starting a purchase or choosing a price.
 */
package com.samsung.videohub.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentCache;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.LeftMenuAdapter;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.ui.LayoutUtil;
import com.samsung.videohub.util.NetworkUtil;

import java.util.ArrayList;

public class TvStoreSeasonDetail extends MHActionBarActivity{

    /**
     * Row of the tablet left category menu to highlight. It starts at 1 or at the launch extra,
     * and selectCategory pulls any out-of-range value back to 1, so row 0 is never chosen.
     */
    private int categoryPosition;
    /**
     * Id returned by the latest category request (303). Each response is checked against it with
     * matchesRequest before its result is read as a category list.
     */
    private long availableRequestId;
    private int productId;
    /**
     * Id returned by the latest product request (305). It is reassigned every time the product is
     * fetched again, from onResume, onActivityResult or the retry after a bad result type.
     */
    private long productRequestId;

    /**
     * Rows backing episodeAdapter. The adapter was built around this same list object, so it has
     * to be cleared and refilled in place; replacing the field would leave the adapter on the old
     * list.
     */
    private ArrayList episodeItems;
    /**
     * Episodes of the season, set to the loaded product's relevantProducts list. Its size is the
     * episode count that bindSeasonPass shows.
     */
    private ArrayList episodes;
    /**
     * Categories for the left menu, shared by reference with leftMenuAdapter, so it too is cleared
     * and refilled in place rather than reassigned.
     */
    private ArrayList categories;

    /**
     * Set in onPause and cleared in onResume. It is passed to ResponseErrorHandler with every
     * failed response.
     */
    private boolean loadingRequested;
    /**
     * Set once a product reply with resultCode 0 has been bound. refreshLayout rebinds product
     * data only when it is set, showError uses a toast instead of a dialog when it is set, and
     * onResume skips the product request when it is set.
     */
    private boolean productLoaded;
    /**
     * Chooses between the 'available episodes' and 'episodes' headings on the phone layout.
     * Initialized to false in onCreate.
     */
    private boolean availableEpisodesOnly;
    /**
     * Copied from productLoaded whenever the options menu is prepared, and set by a product reply
     * that arrives after the menu exists.
     */
    private boolean menuReady;
    /**
     * Set by the phone info-panel layout listener when the measured panel is taller than 40 px but
     * not taller than the collapse threshold. From then on the panel is fixed at its measured
     * height instead of the collapsed or expanded height.
     */
    private boolean needsFullHeight;

    private ContentProviderHelper requestManager;
    /**
     * Result of getSdDiscountState for the loaded product's pricing list, or -1 before any load. A
     * value of 0 makes a purchase use the default pricing code; any other value either uses the
     * single purchasable code or asks the user.
     */
    private int pricingMode;
    /**
     * Pricing code of the purchase in progress. purchaseHandler sends it to the purchase screen.
     */
    private String pricingTypeCode;

    /**
     * Action to resume after the sign-in screen returns with request code 3. onActivityResult
     * resets it to Not_Request after any sign-in result, whether the sign-in succeeded or was
     * cancelled.
     */
    private RequestState requestState;
    /**
     * Activity most recently created, cleared in onDestroy. Other screens reach it through
     * getInstance, and closeOtherScreens uses the same pattern to finish other screens.
     */
    private static TvStoreSeasonDetail instance = null;
    /**
     * Static, so a card dialog created by one broadcast can be dismissed by a later broadcast or
     * by onDestroy.
     */
    private static PopupDialog sdcardDialog = null;
    /**
     * Expansion state of the phone detail panel. It survives setupViews, so bindDetailViews
     * restores the matching icon after a rebuild.
     */
    private boolean detailExpanded;
    /**
     * Expansion state of the synopsis text: collapsed shows at most 4 lines and expanded at most
     * 100. It survives view rebuilds the same way detailExpanded does.
     */
    private boolean synopsisExpanded;

    /**
     * Product of the loaded productInfo. The season-pass click and productLoadHandler read its
     * productId, and bindSeasonPass reads its pricing list for price text.
     */
    private CommonStructure.Product product;
    /**
     * Format state from getFormatState for the loaded product, or -1 before loading. Only the
     * values 1 and 2 show the HD badge.
     */
    private int categoryType;

    private ListView episodeListView;
    private EpisodeAdapter episodeAdapter;
    private TextView summaryText;
    /**
     * Episode last long-pressed. onCreateContextMenu uses its title as the menu header, and the
     * menu's only item opens that episode's screen.
     */
    private CommonStructure.ContentsList contextContents;

    private  ListView menuListView;
    private LeftMenuAdapter leftMenuAdapter;
    private ImageView pictureView;
    private TextView titleText;
    private TextView concludedText;
    private TextView numEpisodeText;
    private Button seasonPassButton;

    private LinearLayout mainListLayout;
    private LinearLayout detailLayout;
    private LinearLayout progressLayout;
    private LinearLayout leftMenuLayout;
    private ImageView rightSpaceView;

    private View splitDivider;
    private View splitBar;
    private View splitArrowView;

    private LinearLayout infoViewLayout;
    private LinearLayout synopsisLayout;
    private LinearLayout episodeListContainer;
    private LinearLayout headerContainer;
    private TextView runningTimeText;
    private TextView sizeText;
    private TextView availabilityText;
    private TextView studioText;
    private TextView descriptionText;
    private TextView separateNameText;


    private TextView detailCategoryText;
    private ImageView detailMoreIcon;
    private TextView synopsisCategoryText;
    private ImageView synopsisMoreIcon;

    /**
     * Left-menu child view holding the selected category row. It is looked up while scrolling so
     * the split divider can be lined up with it.
     */
    private View currentChildView;
    /**
     * categoryPosition minus the first visible menu row, which is the child index of the selected
     * row. For example, position 5 with row 3 at the top gives child 2.
     */
    private int scrollOffset;
    private TextView actorsText;
    private TextView directorsText;

    private View detailTitleView;
    private View synopsisTitleView;

    private ImageView hdImage;
    private ImageView threeDImage;
    private ImageView hdmiImage;
    private ImageView mpaaImage;
    private ImageView allShareImage;

    private LinearLayout runningTimeLayout;
    private LinearLayout sizeLayout;
    private LinearLayout availabilityLayout;
    private LinearLayout studioLayout;
    private LinearLayout actorsLayout;
    private LinearLayout directorsLayout;

    /**
     * Options menu last passed to onPrepareOptionsMenu, or null before that. The product reply
     * checks it before setting menuReady.
     */
    private Menu menu;

    /**
     * Last successful product reply, or null before one arrives. onActivityResult uses null here
     * to defer a purchase result until the product has been loaded.
     */
    private CommonStructure.ProductInfo productInfo;
    /**
     * Action bar title. On phones it comes from the launch extras, or from the product title when
     * no extra was given.
     */
    private String title;

    /**
     * Purchase result code that arrived while productInfo was still null; -1 means none is
     * waiting. The next successful product reply replays it through applyPendingPurchase.
     */
    private int pendingResultCode;
    /**
     * Purchase request from the same deferred result, or null when the result carried no extras.
     */
    private CommonStructure.ProductPurchaseRequest pendingPurchaseRequest;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        scrollOffset = 0;
        instance = this;
        productId = 0;
        episodeItems = new ArrayList();
        episodes = new ArrayList();
        categories = new ArrayList();
        loadingRequested = false;
        // Helper used for every server request and image fetch on this screen.
        requestManager = ContentProviderHelper.initialize(this);
        // Default menu row is 1; selectCategory never selects row 0.
        categoryPosition = 1;
        detailExpanded = false;
        synopsisExpanded = false;
        needsFullHeight = false;
        categoryType = -1;
        availableEpisodesOnly = false;
        productLoaded = false;
        pricingTypeCode = null;
        pricingMode = -1;
        menuReady = false;
        requestState = RequestState.Not_Request;

        pendingResultCode = -1;
        pendingPurchaseRequest = null;

        Bundle bundle = ScreenLauncher.getLaunchExtras(this);
        if(bundle != null){
            // Missing extra gives 0, and onResume sends no product request while productId is 0.
            productId = bundle.getInt("product_id");
            categoryPosition = bundle.getInt("category_order", 1);
            // layout code 0 is the phone layout, 1 the tablet layout
            if(NetworkUtil.getScreenLayoutCode(this) == 0){
                title = bundle.getString("parent_product_title");
                if(title != null){
                    setActionBarTitle(title);
                }
            }
        }

        // Views must exist before refreshLayout and setActionBar use them.
        setupViews();

        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            refreshLayout();
        }

        setActionBar(this, Screen.TV_STORE_SEASON_DETAIL, false);
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onResume(){
        super.onResume();

        ScreenLauncher.openScreen(this, Screen.TV_STORE_SEASON_DETAIL);

        // Marks the screen as active again for ResponseErrorHandler; onPause sets it back.
        loadingRequested = false;

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        intentfilter.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");

        intentfilter.addAction("create_insert_sdcard_dialog");
        intentfilter.addAction("dismiss_insert_sdcard_dialog");
        intentfilter.addAction("dismiss_only_insert_sdcard_dialog");

        registerReceiver(responseReceiver, intentfilter);

        if(ServiceReadyCheck.checkServiceReady(this, requestManager)){
            if(NetworkUtil.getScreenLayoutCode(this) == 1){
                // A cached category group avoids a new 303 request. Its categories are copied into
                // the shared list, their images are requested with image type 0, and the menu row
                // is selected at once.
                CommonStructure.ProviderList grid = ContentCache.getSecondaryGroup();

                if (grid != null) {
                    categories.clear();
                    categories.addAll(grid.categoryList);

                    ArrayList categoryItems = new ArrayList();
                    categoryItems.addAll(categories);


                    // Image request gets its own list holding the same category objects.
                    requestManager.submitRequest(categoryItems, 0);

                    selectCategory();
                } else {
                    // Without a cache, the progress view replaces the list until the 303 reply
                    // fills the menu.
                    showViewHidingOther(progressLayout, mainListLayout);
                    Bundle bundle = new Bundle();
                    bundle.putString("product_Type_Code", "02");
                    availableRequestId = requestManager.sendRequest(303, bundle);
                }
            }

            // Fetches the product once per activity: productLoaded stays true after success, so
            // returning from other screens does not fetch again. A null or empty account name
            // opens the sign-in prompt instead, and signInLoadHandler continues from there with
            // request code 3.
            if(productLoaded == false && productId != 0 ){
                String samsungEmail = CommonUtils.getSamsungAccountName(this);
                if (samsungEmail == null || samsungEmail.equals("")) {
                    PopupDialog.showWatchSignIn(this, signInLoadHandler);
                } else {
                    // Progress view covers the tablet list or the phone detail view while the 305
                    // request is pending.
                    if(NetworkUtil.getScreenLayoutCode(this) == 1){
                        showViewHidingOther(progressLayout, mainListLayout);
                    }else{
                        showViewHidingOther(progressLayout, detailLayout);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("product_id", productId);
                    productRequestId = requestManager.sendRequest(305, bundle);
                }
            }
        }
    }

    @Override
    protected void onPause(){
        loadingRequested = true;
        super.onPause();
        CommonUtils.saveListPosition(this, menuListView);
        unregisterReceiver(responseReceiver);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        instance = null;
        if (sdcardDialog != null) {
            sdcardDialog.dismiss();
            sdcardDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish(){
        super.finish();
        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            overridePendingTransition(0,0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        boolean dispatch = true;
        if(event.isCanceled() == false){
            if(event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                // Long press is remembered so that the following release is handled like a Search
                // key instead of a Menu key.
                bLongPress = true;
            }
            if(event.getAction() == KeyEvent.ACTION_UP){
                if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && !bLongPress){
                    if(mMenuSearch != null && mMenuSearch.isActionViewExpanded()){
                        mMenuSearch.collapseActionView();
                    }
                    if(progressLayout.getVisibility() == View.VISIBLE){
                        return true;
                    }
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || bLongPress){
                    if(progressLayout.getVisibility() == View.VISIBLE){
                        // Long-press flag is cleared only on this path, where the release is
                        // consumed during loading.
                        bLongPress = false;
                        return true;
                    }
                    if(mMenuSearch != null){
                        mMenuSearch.expandActionView();
                    }
                }
            }
            dispatch = super.dispatchKeyEvent(event);
        }
        return dispatch;
    }

    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            LayoutUtil.getCardHeight(this);
            LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams)leftMenuLayout.getLayoutParams();
            ViewGroup.LayoutParams dividerParams = splitDivider.getLayoutParams();

            // Extra width added to the display dimension, dropped on devices with a permanent menu
            // key.
            int status = 48;
            if(CommonUtils.hasPermanentMenuKey(this) == true){
                status = 0;
            }

            float screenWidth = LayoutUtil.getScreenWidth(this);
            float splitMenuWidth = 0;

            switch(config.orientation){
                case Configuration.ORIENTATION_LANDSCAPE:
                    float landscapeWidth = status + LayoutUtil.getDisplayDimension(this, CommonUtils.isLandscape(this) ? true : false);
                    float landscapeHeight = LayoutUtil.getDisplayDimension(this, !CommonUtils.isLandscape(this));
                    // Float divisor keeps the ratio fractional. For example, a 300 px menu, a 1200
                    // px reference width and a 1600 px screen give 300 / 1200 * 1600 = 400 px.
                    splitMenuWidth = (menuParams.width / landscapeWidth) * screenWidth;
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    float portraitHeight = LayoutUtil.getDisplayDimension(this, CommonUtils.isLandscape(this));
                    float portraitWidth = status + LayoutUtil.getDisplayDimension(this, CommonUtils.isLandscape(this) ? false : true);
                    splitMenuWidth = (menuParams.width / portraitWidth) * screenWidth;
                    break;
                // Any other orientation leaves splitMenuWidth at 0, so the menu is hidden whenever
                // the thumbnail width is positive.
                default:
                    break;
            }

            // Below the thumbnail width the menu collapses to width 0, the right spacer takes its
            // place and the divider margin returns to 0.
            if(splitMenuWidth < LayoutUtil.getThumbnailWidth()){
                leftMenuLayout.setVisibility(View.GONE);
                rightSpaceView.setVisibility(View.VISIBLE);
                menuParams.width = 0;
                ((ViewGroup.MarginLayoutParams)dividerParams).setMargins(0, 0, 0, 0);
            }else if(splitMenuWidth >= LayoutUtil.getThumbnailWidth()){
                leftMenuLayout.setVisibility(View.VISIBLE);
                rightSpaceView.setVisibility(View.GONE);
                // Divider sits at the menu edge minus its own width. For example, a 400 px menu
                // and a 10 px divider give a 390 px left margin.
                menuParams.width = (int)splitMenuWidth ;
                ((ViewGroup.MarginLayoutParams)dividerParams).setMargins((int)splitMenuWidth -dividerParams.width, 0, 0, 0);
            }
            leftMenuLayout.setLayoutParams(menuParams);
            splitDivider.setLayoutParams(dividerParams);
        }
        refreshLayout();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        boolean handled = false;
        switch(item.getItemId()){
            case 0:
                Bundle bundle = new Bundle();
                bundle.putInt("product_id", contextContents.productId);
                ScreenLauncher.launchScreen(this, Screen.TV_STORE_EPISODE, bundle);
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, view, menuInfo);
        if(contextContents != null){
            menu.setHeaderTitle(contextContents.episodeTitle);
            menu.add(0, 0, 0, getText(R.string.view_detail));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.om_store_detail, menu);

        mMenuSearch = (MenuItem)menu.findItem(R.id.om_search);
        mMenuSearch.setEnabled(false);
        SearchView searchView = (SearchView)mMenuSearch.getActionView();
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        setSearchView(searchView, false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        this.menu = menu;

        MenuItem signIn = (MenuItem)this.menu.findItem(R.id.om_sign_in);
        MenuItem myAccount = (MenuItem)this.menu.findItem(R.id.om_my_page);
        boolean accountMissing = CommonUtils.isAccountInfoMissing(this);
        signIn.setVisible(accountMissing);
        myAccount.setVisible(!accountMissing);

        MenuItem videohub = (MenuItem)this.menu.findItem(R.id.om_videohub_home);

        MenuItem myMedia = (MenuItem)this.menu.findItem(R.id.om_my_videos);

        menuReady = productLoaded;
        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            videohub.setVisible(false);
            myMedia.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case R.id.om_videohub_home:
                // Phones switch tabs in the main screen; tablets go to the main screen instead.
                if(NetworkUtil.getScreenLayoutCode(this) == 0){
                    CommonUtils.goToTab(this, Content.Section.HOME.ordinal());
                }else{
                    CommonUtils.goToMain(this);
                }
                break;
            case R.id.om_my_videos:
                if(CommonUtils.isAccountInfoMissing(this)){
                    requestState = RequestState.Request_My_Media;
                    ScreenLauncher.launchScreenForResult(this, Screen.SIGN_IN_FLOW, null, 3);
                }else{
                    closeOtherScreens();
                    if(NetworkUtil.getScreenLayoutCode(this) == 1){
                        ScreenLauncher.launchScreen(this, Screen.MY_MEDIA, null);
                    }else{
                        CommonUtils.goToTab(this, Content.Section.MY_VIDEOS.ordinal());
                    }
                }
                break;
            case R.id.om_sign_in:
                ScreenLauncher.launchScreen(this, Screen.SIGN_IN_FLOW, null);
                break;
            case R.id.om_my_page:
                // Incomplete login data or an unusable network asks only for password verification
                // before my page opens.
                if(CommonUtils.isLoginInfoIncomplete(this) || (CommonUtils.isNetworkUsable(this) == false)){
                    requestState = RequestState.Request_My_Page;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("only_pw_verify", true);
                    ScreenLauncher.launchScreenForResult(this, Screen.SIGN_IN_FLOW, bundle, 3);
                }else{
                    ScreenLauncher.launchScreen(this, Screen.MY_PAGE, null);
                }
                break;
            case R.id.om_settings:
                // Without an account this asks for sign-in first.
                // signInHandler then starts sign-in with Request_Settings.
                if(CommonUtils.isAccountInfoMissing(this)){
                    PopupDialog.showSignInFirst(this, signInHandler);
                }else{
                    if(CommonUtils.isLoginInfoIncomplete(this) || (CommonUtils.isNetworkUsable(this) == false)){
                        requestState = RequestState.Request_Settings;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("only_pw_verify", true);
                        ScreenLauncher.launchScreenForResult(this, Screen.SIGN_IN_FLOW, bundle, 3);
                    }else{
                        ScreenLauncher.launchScreen(this, Screen.SETTINGS, null);
                    }
                }
                break;
            case R.id.om_information:
                ScreenLauncher.launchScreen(this, Screen.ABOUT, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the live activity, or null after onDestroy or before onCreate.
     */
    public static TvStoreSeasonDetail getInstance(){
        return instance;
    }

    /**
     * Clearing the flag makes the next onResume request the product again.
     */
    public void setProductLoaded(boolean isLoaded){
        productLoaded = isLoaded;
    }

    /**
     * On tablets, finishes this screen and, when they exist, the store and season-list screens
     * before another top-level screen is opened. On phones it does nothing.
     */
    private void closeOtherScreens(){
		if(NetworkUtil.getScreenLayoutCode(this) == 1){
		    finish();
			if(TvStore.getInstance() != null){
			    TvStore.getInstance().finish();
			}

            if(TvStoreSeasonList.getInstance() != null) {
                TvStoreSeasonList.getInstance().finish();
            }
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        switch(requestCode){
            case 3:
                switch(resultCode){
                    case 1:
                        if(requestState == RequestState.Request_My_Media){
                            // Clearing productLoaded makes a later onResume fetch the product
                            // again.
                            productLoaded = false;
                            closeOtherScreens();
                            if(NetworkUtil.getScreenLayoutCode(this) == 1){
                                ScreenLauncher.launchScreen(this, Screen.MY_MEDIA, null);
                            }else{
                                CommonUtils.goToTab(this, Content.Section.MY_VIDEOS.ordinal());
                            }
                        }else if(requestState == RequestState.Request_My_Page){
                            productLoaded = false;
                            closeOtherScreens();
                            ScreenLauncher.launchScreen(this, Screen.MY_PAGE, null);
                        }else if(requestState == RequestState.Request_Settings){
                            productLoaded = false;
                            closeOtherScreens();
                            ScreenLauncher.launchScreen(this, Screen.SETTINGS, null);
                        }else if(requestState == RequestState.Request_Load_Product_Info){
                            if(NetworkUtil.getScreenLayoutCode(this) == 1){
                                showViewHidingOther(progressLayout, mainListLayout);
                            }else{
                                showViewHidingOther(progressLayout, detailLayout);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putInt("product_id", productId);
                            productRequestId = requestManager.sendRequest(305, bundle);
                        }else{
                            // Any other state reloads the product, showing the progress view
                            // without hiding anything.
                            showViewHidingOther(progressLayout, null);
                            Bundle bundle = new Bundle();
                            bundle.putInt("product_id", productId);
                            productRequestId = requestManager.sendRequest(305, bundle);
                        }
                        break;
                   case 2:
                       if(requestState == RequestState.Request_Load_Product_Info){
                           finish();
                       }
                       break;
                    default:
                        break;
                }
                // Reset after every sign-in result, success or not.
                requestState = RequestState.Not_Request;
                break;
            case 4:
                // Product already loaded: the purchase is recorded straight away. Otherwise the
                // code in the else branch keeps it for applyPendingPurchase.
                if(productInfo != null){
                    Bundle bundle = null;
                    if(intent != null){
                        bundle = intent.getExtras();
                    }

                    // Result 4 records nothing. Any other result that carries extras records the
                    // purchase.
                    if(resultCode != 4 && bundle != null){
                        CommonStructure.ProductPurchaseRequest productPurchaseRequest = bundle.getParcelable("products_purchase_info");

                        MyMediaDatabase mDatabase = MyMediaDatabase.getInstance(this);
                        // Removes only the first pricing entry whose code matches the bought one,
                        // so that option is no longer offered.
                        for(int j = 0; j<productInfo.product.pricingTypeList.size(); j++){
                            if (((CommonStructure.PricingTypeList) productInfo.product.pricingTypeList.get(j)).pricingTypeCode.equals(productPurchaseRequest.pricingTypeCode)){
                                productInfo.product.pricingTypeList.remove(j);
                                break;
                            }
                        }

                        // Saves each episode that has neither attribute code in the local media
                        // database. Episodes that already have either code are left alone.
                        for(int i = 0; i<productInfo.relevantProductList.relevantProducts.size(); i++){
                            if(mDatabase.hasProductAttr(((CommonStructure.ContentsList) productInfo.relevantProductList.relevantProducts.get(i)).productId, "01") || mDatabase.hasProductAttr(((CommonStructure.ContentsList) productInfo.relevantProductList.relevantProducts.get(i)).productId, "02")){
                            }else{
                                CommonStructure.ProductEntry pc = new CommonStructure.ProductEntry((CommonStructure.ContentsList) productInfo.relevantProductList.relevantProducts.get(i)
                                        , productPurchaseRequest
                                        , productInfo.product.productTitle
                                        , productInfo.purchaseData.rentDays);
                                mDatabase.saveVideoItemTracked(this, pc, true);
                            }
                        }
                        // Database is marked for reload after the inserts.
                        mDatabase.setReloading(true);
                    }

                    // Case 1 shows the download toast and falls through; the check in case 2 keeps
                    // it from also showing the play toast. Cases 1 to 3 all end in the case 3
                    // code, which stores the order data and marks the button as purchased.
                    switch(resultCode){
                        case 1:
                            Toast.makeText(this, getText(R.string.seasonpass_cannot_download), Toast.LENGTH_SHORT).show();
                        case 2:
                            if(resultCode == 2){
                                Toast.makeText(this, getText(R.string.seasonpass_cannot_play), Toast.LENGTH_SHORT).show();
                            }
                        case 3:
                            // Without extras the order details are unknown, so the product is
                            // fetched again. With extras, the order fields are copied into
                            // purchaseData.
                            if(bundle == null){
                                showViewHidingOther(progressLayout, null);

                                Bundle bundle1 = new Bundle();
                                bundle1.putInt("product_id", productId);
                                productRequestId = requestManager.sendRequest(305, bundle1);
                            }else{
                                CommonStructure.ProductPurchaseRequest productPurchaseRequest = bundle.getParcelable("products_purchase_info");
                                productInfo.purchaseData.orderId = productPurchaseRequest.orderId;
                                productInfo.purchaseData.orderItemId = productPurchaseRequest.orderItemId;
                                productInfo.purchaseData.pricingTypeCode = productPurchaseRequest.pricingTypeCode;
                                productInfo.purchaseData.dueDate = productPurchaseRequest.dueDate;
                            }
                            seasonPassButton.setEnabled(false);
                            seasonPassButton.setText(getText(R.string.you_purchased));
                            break;
                        case 4:
                            break;
                        default:
                            break;
                    }
                }else{
                    // Purchase finished before any product loaded. The code and request are kept,
                    // and the reply to the new 305 request applies them through
                    // applyPendingPurchase.
                    Bundle bundle = null;
                    if(intent != null){
                        bundle = intent.getExtras();
                    }
                    pendingResultCode = resultCode;
                    if(bundle != null){
                        pendingPurchaseRequest = (CommonStructure.ProductPurchaseRequest)bundle.getParcelable("products_purchase_info");
                    }

                    showViewHidingOther(progressLayout, null);

                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("product_id", productId);
                    productRequestId = requestManager.sendRequest(305, bundle2);
                }
                break;
            case 7:
                if(resultCode == 0){
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replays a purchase result deferred by onActivityResult, once productInfo exists. It records
     * the episodes the same way the request-code-4 path does, but without removing a pricing
     * entry. Codes 1 to 3 then show their toast and mark the button purchased; code 4 and other
     * codes leave the button unchanged. The pending fields are cleared at the end so the result is
     * applied only once.
     */
    private void applyPendingPurchase(){
        if(pendingResultCode != 4 && (pendingPurchaseRequest != null)){
            MyMediaDatabase mDatabase = MyMediaDatabase.getInstance(this);
            for(int i = 0; i<productInfo.relevantProductList.relevantProducts.size(); i++){
                if(mDatabase.hasProductAttr(((CommonStructure.ContentsList) productInfo.relevantProductList.relevantProducts.get(i)).productId, "01") || mDatabase.hasProductAttr(((CommonStructure.ContentsList) productInfo.relevantProductList.relevantProducts.get(i)).productId, "02")){
                }else{
                    CommonStructure.ProductEntry pc = new CommonStructure.ProductEntry((CommonStructure.ContentsList) productInfo.relevantProductList.relevantProducts.get(i)
                            , pendingPurchaseRequest
                            , productInfo.product.productTitle
                            , productInfo.purchaseData.rentDays);
                    mDatabase.saveVideoItemTracked(this, pc, true);
                }
            }
            mDatabase.setReloading(true);
        }

        switch(pendingResultCode){
            case 1:
                Toast.makeText(this, getText(R.string.seasonpass_cannot_download), Toast.LENGTH_SHORT).show();
                seasonPassButton.setEnabled(false);
                seasonPassButton.setText(getText(R.string.you_purchased));
                break;
            case 2:
                Toast.makeText(this, getText(R.string.seasonpass_cannot_play), Toast.LENGTH_SHORT).show();
                seasonPassButton.setEnabled(false);
                seasonPassButton.setText(getText(R.string.you_purchased));
                break;
            case 3:
                seasonPassButton.setEnabled(false);
                seasonPassButton.setText(getText(R.string.you_purchased));
                break;
            default:
                break;
        }

        pendingResultCode = -1;
        pendingPurchaseRequest = null;
    }

    /**
     * Sets the season layout and binds views for the current layout. Tablets bind the lists and
     * the split menu. Phones in landscape take the header views from the layout itself, and phones
     * in portrait inflate a separate header. Each call replaces every view reference, which is why
     * refreshLayout rebinds product data afterwards. The season-pass button is hidden until
     * bindSeasonPass shows it.
     */
    private void setupViews(){
        setContentView(R.layout.tv_store_season_detail);

        episodeListContainer = (LinearLayout)findViewById(R.id.ll_tv_store_list);
        headerContainer = (LinearLayout)findViewById(R.id.ll_tv_store_detail_header);

        progressLayout = (LinearLayout)findViewById(R.id.ll_progress);

        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            mainListLayout = (LinearLayout)findViewById(R.id.ll_mainlist);
            initTabletViews();
        }else{
            detailLayout = (LinearLayout)findViewById(R.id.ll_tv_store_detail_view);
            if(CommonUtils.isLandscape(this)){
                bindTabletBaseViews();
            }else{
                inflateHeader();
            }
        }

        // Selecting the title lets it scroll when its layout uses marquee ellipsizing.
        titleText.setSelected(true);

        // Keeps product in step with any product already loaded before this rebuild.
        if(productInfo != null){
            product = productInfo.product;
        }

        seasonPassButton.setVisibility(View.GONE);
        seasonPassButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                // Clicks are ignored while CommonUtils throttles requests, and a missing network
                // shows an alert. The button only becomes visible in bindSeasonPass, which runs
                // after product is set, so product is available here. Without an account, sign-in
                // runs first with Request_PurchaseFlowBuy.
                if(CommonUtils.isRequestThrottled() == false){
                    if(CommonUtils.isNetworkUsable(TvStoreSeasonDetail.this) == false){
                        PopupDialog.showSimpleAlert(TvStoreSeasonDetail.this, getText(R.string.connection_unavailable), getText(R.string.network_disconnected));
                        return;
                    }

                    productId = product.productId;
                    if(CommonUtils.isAccountInfoMissing(TvStoreSeasonDetail.this)){
                        requestState = RequestState.Request_PurchaseFlowBuy;
                        ScreenLauncher.launchScreenForResult(TvStoreSeasonDetail.this, Screen.SIGN_IN_FLOW, null, 3);
                    }else{
                        startPurchase();
                    }
                }
            }
        });
    }

    /**
     * Portrait phone: inflates the header layout on its own, binds its views, hides the fields a
     * season does not use, and adds it to headerContainer. bindDetailViews searches the activity's
     * content view, not this header, and runs before the header is attached.
     */
    private void inflateHeader(){
        LayoutInflater inflater;
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout inflatedLayout = (LinearLayout)inflater.inflate(R.layout.tv_store_season_detail_header, null);

        hdImage = (ImageView)inflatedLayout.findViewById(R.id.iv_hd_image);
        threeDImage = (ImageView)inflatedLayout.findViewById(R.id.iv_3d_image);
        hdmiImage = (ImageView)inflatedLayout.findViewById(R.id.iv_hdmi_image);
        mpaaImage = (ImageView)inflatedLayout.findViewById(R.id.iv_mpaa_rating);
        allShareImage = (ImageView)inflatedLayout.findViewById(R.id.iv_all_share_cast);
        pictureView = (ImageView)inflatedLayout.findViewById(R.id.iv_cover_art);

        titleText = (TextView)inflatedLayout.findViewById(R.id.tv_title);
        inflatedLayout.findViewById(R.id.tv_second_title).setVisibility(View.GONE);
        inflatedLayout.findViewById(R.id.tv_genre).setVisibility(View.GONE);
        inflatedLayout.findViewById(R.id.tv_released).setVisibility(View.GONE);
        inflatedLayout.findViewById(R.id.tv_audio).setVisibility(View.GONE);
        inflatedLayout.findViewById(R.id.tv_subtitles).setVisibility(View.GONE);
        inflatedLayout.findViewById(R.id.tv_license_info).setVisibility(View.GONE);

        numEpisodeText = (TextView)inflatedLayout.findViewById(R.id.tv_num_episode);
        concludedText = (TextView)inflatedLayout.findViewById(R.id.tv_concluded);
        seasonPassButton = (Button)inflatedLayout.findViewById(R.id.btn_season_pass);

        bindDetailViews();

        headerContainer.addView(inflatedLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Landscape phone: binds the same fields as inflateHeader, but finds them directly in the
     * activity layout.
     */
    private void bindTabletBaseViews(){
        hdImage = (ImageView)findViewById(R.id.iv_hd_image);
        threeDImage = (ImageView)findViewById(R.id.iv_3d_image);
        hdmiImage = (ImageView)findViewById(R.id.iv_hdmi_image);
        mpaaImage = (ImageView)findViewById(R.id.iv_mpaa_rating);
        allShareImage = (ImageView)findViewById(R.id.iv_all_share_cast);
        pictureView = (ImageView)findViewById(R.id.iv_cover_art);

        titleText = (TextView)findViewById(R.id.tv_title);
        findViewById(R.id.tv_second_title).setVisibility(View.GONE);
        findViewById(R.id.tv_genre).setVisibility(View.GONE);
        findViewById(R.id.tv_released).setVisibility(View.GONE);
        findViewById(R.id.tv_audio).setVisibility(View.GONE);
        findViewById(R.id.tv_subtitles).setVisibility(View.GONE);
        findViewById(R.id.tv_license_info).setVisibility(View.GONE);

        numEpisodeText = (TextView)findViewById(R.id.tv_num_episode);
        concludedText = (TextView)findViewById(R.id.tv_concluded);
        seasonPassButton = (Button)findViewById(R.id.btn_season_pass);
        bindDetailViews();
    }

    /**
     * Binds the phone detail and synopsis panels and their expandable title bars. Icons are set
     * from the saved expansion flags, so a rebuild keeps the earlier state. Tapping the detail
     * title switches the info panel between the minimum detail height and full height. Tapping the
     * synopsis title switches the description between 4 and 100 lines.
     */
    private void bindDetailViews(){
       infoViewLayout = (LinearLayout)findViewById(R.id.ll_info_view);
        actorsLayout = (LinearLayout)findViewById(R.id.ll_actors);
        directorsLayout = (LinearLayout)findViewById(R.id.ll_directors);
        runningTimeLayout = (LinearLayout)findViewById(R.id.ll_running_time);
        sizeLayout = (LinearLayout)findViewById(R.id.ll_size);
        availabilityLayout = (LinearLayout)findViewById(R.id.ll_availability);
        studioLayout = (LinearLayout)findViewById(R.id.ll_studio);
        synopsisLayout = (LinearLayout)findViewById(R.id.ll_synopsis_view);

        actorsText = (TextView)findViewById(R.id.tv_actors);
        directorsText = (TextView)findViewById(R.id.tv_directors);
        runningTimeText = (TextView)findViewById(R.id.tv_running_time);
        sizeText = (TextView)findViewById(R.id.tv_size);
        availabilityText = (TextView)findViewById(R.id.tv_availability);
        studioText = (TextView)findViewById(R.id.tv_studio);

        descriptionText = (TextView)findViewById(R.id.tv_description);
        separateNameText = (TextView)findViewById(R.id.tv_seperate_name);

        detailTitleView = (View)findViewById(R.id.detail_title);

        detailCategoryText = (TextView)detailTitleView.findViewById(R.id.tv_category);
        detailMoreIcon = (ImageView)detailTitleView.findViewById(R.id.iv_more);

        detailCategoryText.setText(this.getResources().getString(R.string.detail_info));

        if(detailExpanded == false){
            detailMoreIcon.setImageResource(R.drawable.tw_expandable_open);
        }else{
            detailMoreIcon.setImageResource(R.drawable.tw_expandable_close);
        }

        detailTitleView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(detailExpanded){
                    detailMoreIcon.setImageResource(R.drawable.tw_expandable_open);
                    infoViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getDetailInfoMinHeight(TvStoreSeasonDetail.this)));
                    detailExpanded = false;
                }else{
                    detailMoreIcon.setImageResource(R.drawable.tw_expandable_close);
                    infoViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    detailExpanded = true;
                }
            }
        });

        synopsisTitleView = (View)findViewById(R.id.synopsis_title);

        synopsisCategoryText = (TextView)synopsisTitleView.findViewById(R.id.tv_category);
        synopsisMoreIcon = (ImageView)synopsisTitleView.findViewById(R.id.iv_more);

        synopsisCategoryText.setText(this.getResources().getString(R.string.summary));

        if(synopsisExpanded == false){
            synopsisMoreIcon.setImageResource(R.drawable.tw_expandable_open);
        }else{
            synopsisMoreIcon.setImageResource(R.drawable.tw_expandable_close);
        }

        synopsisTitleView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(synopsisExpanded){
                    synopsisMoreIcon.setImageResource(R.drawable.tw_expandable_open);
                    descriptionText.setMaxLines(4);
                    synopsisExpanded = false;
                }else{
                    synopsisMoreIcon.setImageResource(R.drawable.tw_expandable_close);
                    descriptionText.setMaxLines(100);
                    synopsisExpanded = true;
                }
            }
        });
    }

    /**
     * Tablet: binds the header views, the episode list with its tap and long-press handlers, and
     * the left category menu with its draggable split divider. The menu starts one card-height
     * wide, and the divider starts at the menu's right edge.
     */
    private void initTabletViews(){
        hdImage = (ImageView)findViewById(R.id.iv_hd_image);
        threeDImage = (ImageView)findViewById(R.id.iv_3d_image);
        hdmiImage = (ImageView)findViewById(R.id.iv_hdmi_image);
        mpaaImage = (ImageView)findViewById(R.id.iv_mpaa_rating);
        allShareImage = (ImageView)findViewById(R.id.iv_all_share_cast);
        pictureView = (ImageView)findViewById(R.id.iv_cover_art);

        titleText = (TextView)findViewById(R.id.tv_title);
        summaryText = (TextView)findViewById(R.id.tv_summary);
        seasonPassButton = (Button)findViewById(R.id.btn_season_pass);
        concludedText = (TextView)findViewById(R.id.tv_concluded);
        numEpisodeText = (TextView)findViewById(R.id.tv_num_episode);

        concludedText = (TextView)findViewById(R.id.tv_concluded);
        episodeListView = (ListView)findViewById(R.id.lv_common);
        episodeAdapter = new EpisodeAdapter(this, episodeItems);
        episodeListView.setAdapter(episodeAdapter);
        episodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id){
                // episodeItems is the adapter's own list, so the row at this position holds the
                // tapped episode.
                CommonStructure.ContentsList episode = (CommonStructure.ContentsList)((EpisodeRow)episodeItems.get(position)).payload;
                Bundle bundle = new Bundle();
                bundle.putInt("product_id", episode.productId);
                ScreenLauncher.launchScreen(TvStoreSeasonDetail.this, Screen.TV_STORE_EPISODE, bundle);
            }
        });
        episodeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id){
                // Stores the episode before opening the menu, because onCreateContextMenu builds
                // the menu only from contextContents.
                CommonStructure.ContentsList episode = (CommonStructure.ContentsList)((EpisodeRow)episodeItems.get(position)).payload;
                contextContents = episode;
                episodeListView.showContextMenu();
                return true;
            }
        });
        registerForContextMenu(episodeListView);

        menuListView = (ListView)findViewById(R.id.lv_menu_left);
        leftMenuAdapter = new LeftMenuAdapter(this, categories);
        menuListView.setAdapter(leftMenuAdapter);

        splitDivider = (View)findViewById(R.id.split_divider);
        splitBar = (View)findViewById(R.id.iv_split_bar);
        splitArrowView = (View)findViewById(R.id.iv_split_arrow);
        leftMenuLayout = (LinearLayout)findViewById(R.id.ll_left_menu);
        rightSpaceView = (ImageView)findViewById(R.id.iv_rightspace);

        LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams)leftMenuLayout.getLayoutParams();
        // Starting width equals the card height; onConfigurationChanged rescales it later.
        menuParams.width = LayoutUtil.getCardHeight(this);
        leftMenuLayout.setLayoutParams(menuParams);

        ViewGroup.LayoutParams dividerParams = splitDivider.getLayoutParams();
        ((ViewGroup.MarginLayoutParams)dividerParams).setMargins(LayoutUtil.getCardHeight(this) -dividerParams.width, 0, 0, 0);
        splitDivider.setLayoutParams(dividerParams);

        // Divider width is handed to CommonUtils, which the shared split-divider helpers use.
        CommonUtils.setDividerWidth(dividerParams.width);

        HoveringUtils.setSpenHoverListener(this, splitDivider);
        CommonUtils.setSplitDividerTouchListener(splitDivider, splitBar, splitArrowView, leftMenuAdapter, leftMenuLayout, rightSpaceView, menuListView, false);

        CommonUtils.setListDivider(this, menuListView, 0, 0, true);
        menuListView.setOnScrollListener(scrollListener);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id){
                // Choosing a category closes these screens on tablets and saves the position as
                // the stored TV category order. It then brings the store screen forward with
                // CLEAR_TOP and SINGLE_TOP, so an existing store instance is reused instead of
                // stacking a new one.
                closeOtherScreens();

                CommonUtils.saveSetting(TvStoreSeasonDetail.this, "tv_category_order", Integer.toString(position));
                ScreenLauncher.startScreen(TvStoreSeasonDetail.this, Screen.TV_STORE, null, -1, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        });
    }

    /**
     * Attached only to the left menu. The id and layout checks also keep it to tablets. While the
     * menu is being dragged or flung the split divider is disabled, and it is enabled again when
     * scrolling stops. On each scroll the divider is lined up with the selected row while that row
     * is on screen, and the menu marker is hidden when the row scrolls out of view.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState){
            if(NetworkUtil.getScreenLayoutCode(TvStoreSeasonDetail.this) == 1 &&
                    view.getId() == R.id.lv_menu_left){
                if((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) || (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)){
                    CommonUtils.setSplitDividerEnabled(false);
                }else{
                    CommonUtils.setSplitDividerEnabled(true);
                }

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
            if(NetworkUtil.getScreenLayoutCode(TvStoreSeasonDetail.this) == 1 &&
                    view != null &&
                    view.getId() == R.id.lv_menu_left &&
                    view.isShown()){

                // For example, position 5 with rows 3 to 8 visible gives offset 2 and last
                // position 8. The row is on screen, and child 2 supplies the divider margins.
                scrollOffset = categoryPosition - firstVisibleItem;
                int mLastPos = firstVisibleItem + visibleItemCount -1;
                if(categoryPosition >= firstVisibleItem && categoryPosition <= mLastPos){
                    currentChildView = (View)view.getChildAt(scrollOffset);
                    if(currentChildView != null){
                        CommonUtils.setDividerMargins(currentChildView.getTop(), currentChildView.getHeight(),currentChildView.getBottom());
                    }
                    CommonUtils.setMenuVisible(true);
                }else{
                    CommonUtils.setMenuVisible(false);
                }
            }
        }
    };

    private void refreshLayout(){
        // Rebuilds all views through setupViews. If a product is loaded, it binds the product into
        // the new views; otherwise it shows the progress view. The two branches differ only in the
        // tablet adapter refresh. On tablets detailLayout is null, so the progress view is shown
        // without hiding anything. The activity title is then set to the TV store string.
        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            episodeAdapter.notifyDataSetChanged();
            setupViews();
            if(productLoaded){
                bindProductDetails();
                bindSeasonPass();
            }else{
                showViewHidingOther(progressLayout, detailLayout);
            }
        }else{
            setupViews();
            if(productLoaded){
                bindProductDetails();
                bindSeasonPass();
            }else{
                showViewHidingOther(progressLayout, detailLayout);
            }
        }
        setTitle(R.string.tv_store);
    }

    private void selectCategory(){
        // Nothing happens for an empty list. Otherwise categoryPosition is forced into 1 to
        // size-1. For example, with 4 categories a position of 7 or 0 becomes 1. The selection is
        // posted so it runs on a later message-loop pass, after restoreListPosition has already
        // run.
        if(categories != null){
            int lastCategoryPos = categories.size();
            if(lastCategoryPos > 0){
                --lastCategoryPos;
                if(categoryPosition > lastCategoryPos || categoryPosition < 1){
                    categoryPosition = 1;
                }
                leftMenuAdapter.setSelectedPosition(categoryPosition);
                (new Handler()).post(new Runnable(){
                    @Override
                    public void run(){
                        menuListView.setSelection(categoryPosition);
                    }
                });
                CommonUtils.restoreListPosition(this, menuListView);
            }
        }
    }

    private void bindSeasonPass(){
        // Fills the season-pass button from the purchase data and pricing list. It also sets the
        // concluded marker, the episode count and the HD, HDMI, rating and share badges. It reads
        // productInfo, so it may only run after a successful product reply.
        CommonStructure.Product product = productInfo.product;
        int episodeCount = episodes.size();

        CommonStructure.PricingTypeList pricingType;
        String productName;

        seasonPassButton.setVisibility(View.VISIBLE);
        // An existing order with exactly one pricing type that matches the bought code counts as
        // purchased. An empty pricing list also falls into the purchased branch and disables the
        // button.
        if(productInfo.purchaseData.orderId > 0){
            boolean purchased = false;
            if(productInfo.product.pricingTypeList.size() == 1){
                pricingType = (CommonStructure.PricingTypeList) productInfo.product.pricingTypeList.get(0);
                if(pricingType.pricingTypeCode.equals(productInfo.purchaseData.pricingTypeCode)){
                    purchased = true;
                }
            }

            if(purchased == false && productInfo.product.pricingTypeList.size()>0){
                // Remaining options after a purchase with code 03 show the purchased-SD text above
                // the best offer. Any other bought code leaves the label as it was.
                if(productInfo.purchaseData.pricingTypeCode.equals("03")){
                    productName = CommonUtils.getLowestDiscountText(this, productInfo.product.pricingTypeList, 0);
                    if(productName != null && !productName.isEmpty()){
                        seasonPassButton.setText(getText(R.string.you_purchased_sd) + "\n" + productName);
                    }else{
                        seasonPassButton.setText(getText(R.string.you_purchased_sd)+"\n"+getText(R.string.buy)+" "+CommonUtils.getPriceTextForCode(this, this.product.pricingTypeList, "01"));
                    }
                }
            }else{
                seasonPassButton.setText(getText(R.string.you_purchased));
                seasonPassButton.setEnabled(false);
            }
        }else{
            // No order yet: the button offers the lowest discount text, or else 'season pass' with
            // the lowest price. With nothing purchasable it stays hidden.
            if(CommonUtils.hasPurchasablePricing(0, productInfo.product.pricingTypeList)){
                productName = CommonUtils.getLowestDiscountText(this, productInfo.product.pricingTypeList, 0);
                if(productName != null && productName.isEmpty() == false){
                    seasonPassButton.setText(productName);
                }else{
                    seasonPassButton.setText(getText(R.string.season_pass)+" "+CommonUtils.getLowestPriceText(this, this.product.pricingTypeList, 0));
                }
            }else{
                seasonPassButton.setVisibility(View.GONE);
            }
        }

        if(productInfo.product.lastEpisodeYn.equals("Y")){
            concludedText.setVisibility(View.VISIBLE);
        }else{
            concludedText.setVisibility(View.GONE);
        }
        // For example, 12 episodes show as '12 episodes', with the string resource lowercased.
        numEpisodeText.setText(Integer.toString(episodeCount) + " " + getText(R.string.episodes).toString().toLowerCase());

        if(product.hdmiYn != null && product.hdmiYn.equals("Y")){
            hdmiImage.setVisibility(View.VISIBLE);
        }else{
            hdmiImage.setVisibility(View.GONE);
        }

        if(categoryType == 1 || categoryType == 2){
            hdImage.setVisibility(View.VISIBLE);
        }else{
            hdImage.setVisibility(View.GONE);
        }

        // Rating image not yet cached: it is hidden and fetched with image type 2.
        if(CommonUtils.setCachedImage(mpaaImage, product.ratingImageUrl, 8) == false){
            mpaaImage.setVisibility(View.GONE);

            ArrayList imageItems = new ArrayList();
            imageItems.add(product);
            requestManager.submitRequest(imageItems, 2);
        }else{
            mpaaImage.setVisibility(View.VISIBLE);
        }

        if(product.wfdYn != null && product.wfdYn.equals("Y")){
            allShareImage.setVisibility(View.VISIBLE);
        }else{
            allShareImage.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the poster and title on both layouts; a poster that is not cached is fetched with
     * image type 1. On tablets it fills the summary, picks the menu row and rebuilds episodeItems
     * for the adapter. On phones it decides after layout whether the info panel can expand, adds
     * one row per episode, shows only the optional fields that have values, and sizes the
     * synopsis.
     */
    private void bindProductDetails(){
        CommonStructure.Product product = productInfo.product;

        if(CommonUtils.setCachedImage(pictureView, product.largePosterUrl, 2) == false){
            ArrayList imageItems = new ArrayList();
            imageItems.add(productInfo.product);
            requestManager.submitRequest(imageItems, 1);
        }

        titleText.setText(product.productTitle);

        int index;
        ArrayList avail = episodes;
        // Cleared on both layouts but refilled only on tablets, where the adapter reads it.
        episodeItems.clear();

        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            summaryText.setText(product.synopsis);
            // A position below 1 means no category was chosen. The category whose numeric id
            // equals product.categoryId is then selected. Integer.parseInt throws
            // NumberFormatException on a non-numeric id.
            if(categoryPosition < 1){
                boolean categoryFound = false;
                for(index = 0; index < categories.size(); index++){
                    if(((CommonStructure.CategoryList)categories.get(index)).id != null &&
                            product.categoryId == Integer.parseInt(((CommonStructure.CategoryList)categories.get(index)).id)){
                        categoryFound=true;
                        break;
                    }
                }
                if(categoryFound){
                    categoryPosition = index;
                    selectCategory();
                }
            }else{
                selectCategory();
            }
            if(avail != null && avail.size()>0){
                for(Object item : avail){
                    // Index 1 makes getItemViewType return 1 directly, so the null parent row is
                    // never read.
                    episodeItems.add(new EpisodeRow((CommonStructure.ContentsList)item, null, 1));
                }
            }
            episodeAdapter.notifyDataSetChanged();
        }else{
            getResources().getTextArray(R.array.detail_category);

            // Panel counts as fitting when it is no taller than the minimum detail height plus 7.
            final int infoViewHeight = CommonUtils.getDetailInfoMinHeight(TvStoreSeasonDetail.this)+ 7;

            // Runs once after the next layout pass and removes itself first. The panel is measured
            // with measure(0, 0), which is an unspecified spec, so it reports its full content
            // height. For example, with a minimum of 120 the threshold is 127: a 200 px panel
            // becomes expandable, a 30 px panel is hidden with its title, and a 100 px panel sets
            // needsFullHeight.
            infoViewLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout(){
                        infoViewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        infoViewLayout.measure(0,0);

                        if(infoViewLayout.getMeasuredHeight() > infoViewHeight){
                            detailMoreIcon.setVisibility(View.VISIBLE);
                            detailTitleView.setEnabled(true);
                        }else if(infoViewLayout.getMeasuredHeight() <= 40){
                            detailTitleView.setVisibility(View.GONE);
                            infoViewLayout.setVisibility(View.GONE);
                            detailMoreIcon.setVisibility(View.GONE);
                            detailTitleView.setEnabled(false);
                        }else{
                            detailMoreIcon.setVisibility(View.GONE);
                            detailTitleView.setEnabled(false);
                            needsFullHeight = true;
                        }
                        if(needsFullHeight == true){
                            infoViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, infoViewLayout.getMeasuredHeight()));
                        }else{
                            if(detailExpanded != true){
                                infoViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getDetailInfoMinHeight(TvStoreSeasonDetail.this)));
                            }else{
                                infoViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }
                }
            );

            CommonStructure.Product management = product;

            // Heading shows the episode count, for example 'Episodes (8)'. Each episode then gets
            // its own inflated row appended to episodeListContainer.
            if(avail != null && avail.size()>0){
                String valueSearching;
                if(availableEpisodesOnly){
                    valueSearching = getText(R.string.available_episodes)+" ("+avail.size()+")";
                }else{
                    valueSearching = getText(R.string.episodes)+" ("+avail.size()+")";
                }
                separateNameText.setText(valueSearching);
                for(int loop = 0; loop < avail.size(); loop++){
                    LinearLayout row = (LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.episode_row, null);
                    TextView title = (TextView)row.findViewById(R.id.tv_title);
                    registerForContextMenu(row);
                    // Each row captures its own episode for its tap and long-press handlers. The
                    // long press stores it in contextContents before opening the menu registered
                    // for that row.
                    final CommonStructure.ContentsList episode = (CommonStructure.ContentsList)episodes.get(loop);
                    row.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            Bundle bundle = new Bundle();
                            bundle.putInt("product_id", episode.productId);
                            ScreenLauncher.launchScreen(TvStoreSeasonDetail.this, Screen.TV_STORE_EPISODE, bundle);
                        }
                    });
                    row.setOnLongClickListener(new View.OnLongClickListener(){
                        @Override
                        public boolean onLongClick(View v){
                            contextContents = episode;
                            v.showContextMenu();
                            return true;
                        }
                    });

                    // An empty episode title falls back to the product title.
                    if(((CommonStructure.ContentsList)avail.get(loop)).episodeTitle.equals("")){
                        title.setText(((CommonStructure.ContentsList)avail.get(loop)).productTitle);
                    }else{
                        title.setText(((CommonStructure.ContentsList)avail.get(loop)).episodeTitle);
                    }
                    episodeListContainer.addView(row);
                }
            }

            // Each optional field is shown only when it is non-null and non-empty; otherwise its
            // whole row is hidden. Running time gets the minutes suffix.
            if(management.runningTime != null && management.runningTime.length()>0){
                runningTimeText.setText(management.runningTime+getText(R.string.min));
                runningTimeLayout.setVisibility(View.VISIBLE);
            }else{
                runningTimeLayout.setVisibility(View.GONE);
            }

            if(management.availability != null && management.availability.length()>0){
                availabilityText.setText(CommonUtils.getDeviceTypeName(this, management.availability));
                availabilityLayout.setVisibility(View.VISIBLE);
            }else{
                availabilityLayout.setVisibility(View.GONE);
            }

            availabilityLayout.setVisibility(View.GONE);
            if(management.studio != null && management.studio.length()>0){
                studioText.setText(management.studio);
                studioLayout.setVisibility(View.VISIBLE);
            }else{
                studioLayout.setVisibility(View.GONE);
            }

            if(management.actor != null && management.actor.length()>0){
                // Actor and director names become search-link text through CommonUtils.
                CommonUtils.setSearchLinkText(this, actorsText, management.actor, "02", "people", 5);
                actorsLayout.setVisibility(View.VISIBLE);
            }else{
                actorsLayout.setVisibility(View.GONE);
            }

            if(management.director != null && management.director.length()>0){
                CommonUtils.setSearchLinkText(this, directorsText, management.director, "02", "people", 5);
                directorsLayout.setVisibility(View.VISIBLE);
            }else{
                directorsLayout.setVisibility(View.GONE);
            }

            sizeLayout.setVisibility(View.GONE);
            // After layout, the synopsis maximum line count is set from synopsisExpanded at once.
            // The posted line-count check runs afterwards: fewer than 5 lines hides the expand
            // icon and disables the title bar.
            if(product.synopsis != null && product.synopsis.length()>0){
                descriptionText.setText(product.synopsis);
                descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener(){
                        @Override
                        public void onGlobalLayout(){
                            descriptionText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            descriptionText.post(new Runnable(){
                                @Override
                                public void run(){
                                    if(descriptionText.getLineCount()<5){
                                        synopsisMoreIcon.setVisibility(View.GONE);
                                        synopsisTitleView.setEnabled(false);
                                    }else if(descriptionText.getLineCount() == 0){
                                        synopsisLayout.setVisibility(View.GONE);
                                        synopsisTitleView.setVisibility(View.GONE);
                                        synopsisMoreIcon.setVisibility(View.GONE);
                                        synopsisTitleView.setEnabled(false);
                                    }
                                    else{
                                        synopsisMoreIcon.setVisibility(View.VISIBLE);
                                        synopsisTitleView.setEnabled(true);
                                    }
                                }
                            });
                            if(synopsisExpanded  != true){
                                descriptionText.setMaxLines(4);
                            }else{
                                descriptionText.setMaxLines(100);
                            }
                        }
                    }
                );
                synopsisTitleView.setVisibility(View.VISIBLE);
                synopsisLayout.setVisibility(View.VISIBLE);
            }else{
                synopsisTitleView.setVisibility(View.GONE);
                synopsisLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Either argument may be null. Callers pass null to show the progress view without hiding
     * anything.
     */
    private void showViewHidingOther(View viewToShow, View viewToHide){
        if(viewToShow != null){
            viewToShow.setVisibility(View.VISIBLE);
        }
        if(viewToHide != null){
            viewToHide.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when loading ends, and also enables the search item that onCreateOptionsMenu disabled.
     */
    private void hideViewShowingOther(View viewToHide, View viewToShow){
        if(viewToHide != null){
            viewToHide.setVisibility(View.GONE);
        }
        if(viewToShow != null){
            viewToShow.setVisibility(View.VISIBLE);
        }
        if(mMenuSearch != null){
            mMenuSearch.setEnabled(true);
        }
    }

    /**
     * Code -1 means there is no error. Once a product is loaded every error is a toast. Before
     * that, code 10 opens an OK alert and code 0 a message alert, both reporting to handle. Other
     * codes show nothing.
     */
    private void showError(int counterError, CharSequence message, Handler handle){
        if(counterError != -1){

            if(productLoaded){
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }else if(counterError == 10){
                PopupDialog.showAlertOk(this, message, handle);
            }else if(counterError == 0){
                PopupDialog.showAlertMessage(this, message, handle);
            }
        }
    }

    /**
     * A product that requires a disclaimer shows it first, and productLoadHandler repeats the
     * pricing choice after it is confirmed. Otherwise pricingMode 0 uses the default code. Any
     * other mode uses the single purchasable code, or lets the user pick through pricingHandler
     * when there is none. Every route ends in CommonUtils.startPurchase, which reports to
     * purchaseHandler.
     */
    private void startPurchase(){
        if(productInfo.product.disclaimerConfirmYn != null && productInfo.product.disclaimerConfirmYn.equals("Y")){
            PopupDialog.showDisclaimer(this, productInfo.product.disclaimerConfirmMessage, productLoadHandler);
        }else if(pricingMode == 0){
            pricingTypeCode = CommonUtils.getDefaultPricingCode(productInfo.product.pricingTypeList, 0);
            CommonUtils.startPurchase(this, productInfo, pricingTypeCode, productId, productInfo.product.productType, purchaseHandler);
        }else{
            String uniquePricingType = CommonUtils.getSinglePricingCode(productInfo.product.pricingTypeList, 0);
            if(uniquePricingType == null){
                CommonUtils.showPricingOptionsForProduct(this, 0, productInfo, pricingHandler);
            }else{
                pricingTypeCode = uniquePricingType;
                CommonUtils.startPurchase(this, productInfo, pricingTypeCode, productId, productInfo.product.productType, purchaseHandler);
            }
        }
    }

    /**
     * Handles server responses, image-update notices, and the broadcasts that create and dismiss
     * the card dialog. Failed responses go to ResponseErrorHandler. Successful ones are matched to
     * the category or product request id. An error found while reading a result is kept in
     * errorCode, errorMsg and errorHandler, and shown once by showError at the end.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent){
            if(intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (intent.getAction().equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            RequestMessage rMsg = requestManager.getRequestMessage(extras);
                            // Responses the helper cannot map to a request are ignored.
                            if (rMsg == null) return;

                            int errorCode = -1;
                            CharSequence errorMsg = null;
                            Handler errorHandler = null;
                            if (extras.getBoolean("response_msg") == false) {
                                int responseErrorCode = extras.getInt("error_code");
                                String playError = extras.getString("error_msg");
                                ResponseErrorHandler.handleResponseError(TvStoreSeasonDetail.this, loadingRequested, productLoaded, responseErrorCode, playError, TvStoreSeasonDetail.this.errorHandler);

                                // Failure before any product loaded removes the progress view, so
                                // the screen is not left spinning.
                                if(productLoaded == false){
                                    if(NetworkUtil.getScreenLayoutCode(context) == 1){
                                        hideViewShowingOther(progressLayout, mainListLayout);
                                    }else{
                                        hideViewShowingOther(progressLayout, detailLayout);
                                    }
                                }
                            } else {
                                if(requestManager.matchesRequest(rMsg, availableRequestId)) {
                                    try {
                                        // Result is looked up in the cache by the reply's own
                                        // request id.
                                        CommonStructure.ProviderList grid = (CommonStructure.ProviderList) ResultCache.takeResult(rMsg.requestId);
                                        if (grid != null) {
                                            if (grid.resultCode == 0) {
                                                categories.clear();
                                                categories.addAll(grid.categoryList);

                                                selectCategory();

                                                ArrayList imageItems = new ArrayList();
                                                imageItems.addAll(categories);

                                                requestManager.submitRequest(imageItems, 0);
                                            } else {
                                                // Error result from the category request: showError
                                                // opens an OK alert whose handler closes the screen.
                                                errorCode = 10;
                                                errorMsg = CommonUtils.getErrorMessage(context, grid.clientMessage, grid.resultCode);
                                                errorHandler = finishHandler;
                                            }
                                        } else {
                                            errorCode = 10;
                                            errorMsg = getText(R.string.could_not_find_server_videohub);
                                            errorHandler = finishIfNotLoadedHandler;
                                        }
                                    } catch (ClassCastException e) {
                                        Bundle pData = new Bundle();
                                        pData.putString("product_Type_Code", "02");
                                        availableRequestId = requestManager.sendRequest(303, pData);
                                    }
                                }else if(requestManager.matchesRequest(rMsg, productRequestId)) {
                                    try {
                                        // Looks up the cached result by the stored product request
                                        // id.
                                        CommonStructure.ProductInfo pi = (CommonStructure.ProductInfo) ResultCache.takeResult(productRequestId);
                                        if (pi != null) {
                                            if (pi.resultCode == 0) {
                                                productInfo = pi;
                                                product = productInfo.product;

                                                pricingMode = CommonUtils.getSdDiscountState(TvStoreSeasonDetail.this, productInfo.product.pricingTypeList);

                                                // Tablets fetch episode images with type 0. Phones
                                                // take the title from the product when none came
                                                // with the launch extras.
                                                if(NetworkUtil.getScreenLayoutCode(context) == 1){
                                                    ArrayList imageItems = new ArrayList();
                                                    imageItems.addAll(productInfo.relevantProductList.relevantProducts);
                                                    requestManager.submitRequest(imageItems, 0);
                                                }else{
                                                    if(title == null){
                                                        title = productInfo.product.productTitle;
                                                        setActionBarTitle(title);
                                                    }
                                                }

                                                // Assigned before bindSeasonPass, which reads its
                                                // size for the episode count.
                                                episodes = productInfo.relevantProductList.relevantProducts;

                                                categoryType = CommonUtils.getFormatState(productInfo.product.formatList);

                                                // Order matters here. bindSeasonPass sets the button
                                                // label first, and applyPendingPurchase then
                                                // overrides it for a deferred purchase. Finally
                                                // bindProductDetails uses the updated episodes.
                                                bindSeasonPass();

                                                productLoaded = true;
                                                if(menuReady == false){
                                                    if(menu != null){
                                                        menuReady = true;
                                                    }
                                                }
                                                if(pendingResultCode >= 0){
                                                    applyPendingPurchase();
                                                }

                                                bindProductDetails();

                                                // No order exists yet and a purchase was waiting on
                                                // this load, so the purchase flow starts now.
                                                if(productInfo.purchaseData.orderId == 0){
                                                    if(requestState == RequestState.Request_PurchaseFlowBuy){
                                                        startPurchase();
                                                    }
                                                }

                                                requestState = RequestState.Not_Request;

                                                if(NetworkUtil.getScreenLayoutCode(context) == 1){
                                                    hideViewShowingOther(progressLayout, mainListLayout);
                                                }else{
                                                    hideViewShowingOther(progressLayout, detailLayout);
                                                }
                                            } else if (pi.resultCode == 5029) {
                                                PopupDialog.showAccessDenied(TvStoreSeasonDetail.this, pi.clientMessage, closeHandler);
                                            } else {
                                                if(NetworkUtil.getScreenLayoutCode(context) == 1){
                                                    hideViewShowingOther(progressLayout, mainListLayout);
                                                }else{
                                                    hideViewShowingOther(progressLayout, detailLayout);
                                                }

                                                errorCode = 10;
                                                errorMsg = CommonUtils.getErrorMessage(context, pi.clientMessage, pi.resultCode);
                                                errorHandler = finishHandler;
                                            }
                                        } else {
                                            // Missing result: a could-not-find-server alert, whose
                                            // handler closes the screen only if nothing has been
                                            // loaded.
                                            if(NetworkUtil.getScreenLayoutCode(context) == 1){
                                                hideViewShowingOther(progressLayout, mainListLayout);
                                            }else{
                                                hideViewShowingOther(progressLayout, detailLayout);
                                            }
                                            errorCode = 10;
                                            errorMsg = getText(R.string.could_not_find_server_videohub);
                                            errorHandler = finishIfNotLoadedHandler;
                                        }
                                    } catch (ClassCastException e) {
                                        Bundle pData = new Bundle();
                                        pData.putInt("product_id", productId);
                                        productRequestId = requestManager.sendRequest(305, pData);
                                    }
                                }
                            }
                            // Called for every response. It shows nothing while errorCode is still
                            // -1.
                            showError(errorCode, errorMsg, errorHandler);
                        }
                    }else if(intent.getAction().equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED")) {
                        // Refreshes the poster once it may be cached, and redraws both tablet
                        // lists so their thumbnails update.
                        if(productLoaded == true && productInfo != null){
                            CommonUtils.setCachedImage(pictureView, productInfo.product.largePosterUrl, 2);
                        }
                        if(NetworkUtil.getScreenLayoutCode(context) == 1){
                            leftMenuAdapter.notifyDataSetChanged();
                            episodeAdapter.notifyDataSetChanged();
                        }
                    }else if(action.equals("dismiss_insert_sdcard_dialog") || action.equals("dismiss_only_insert_sdcard_dialog")) {
                        // Both dismiss actions close and forget the card dialog if one is showing.
                        if(sdcardDialog != null) {
                            sdcardDialog.dismiss();
                            sdcardDialog = null;
                        }
                    }else if(action.equals("create_insert_sdcard_dialog")){
                        // Replaces any earlier reference with the newly created dialog.
                        sdcardDialog = PopupDialog.showSdCardInserted(TvStoreSeasonDetail.this);
                    }
                }
            }
        }
    };

    /**
     * Receives the sign-in-first prompt result from the settings menu item. what 1 starts sign-in
     * with Request_Settings, so onActivityResult opens Settings when it succeeds.
     */
    public final Handler signInHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                default:
                    break;
                case 1:
                    requestState = RequestState.Request_Settings;
                    ScreenLauncher.launchScreenForResult(TvStoreSeasonDetail.this, Screen.SIGN_IN_FLOW, null, 3);
                    break;
            }
        }
    };

    /**
     * Receives the pricing choice as a String in msg.obj and starts the purchase with that code.
     */
    public final Handler pricingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 1: //Pricing Dialog Handler
                    pricingTypeCode = (String)msg.obj;
                    CommonUtils.startPurchase(TvStoreSeasonDetail.this, productInfo, pricingTypeCode, productId, productInfo.product.productType, purchaseHandler);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the purchase confirmation and opens the purchase screen with request code 4. The
     * product, pricing code, type and full productInfo parcel are passed along. Korea uses a
     * separate purchase flow.
     */
    public final Handler purchaseHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                default:
                    break;
                case 1: //Purchase Dialog Handler
                    Bundle data = new Bundle();
                    data.putInt("product_id", productId);
                    data.putString("pricing_type_code", pricingTypeCode);
                    data.putString("product_type", productInfo.product.productType);
                    data.putParcelable("product_info", productInfo);
                    if(CommonUtils.isKorea()){
                        ScreenLauncher.launchScreenForResult(TvStoreSeasonDetail.this, Screen.PURCHASE_FLOW_KOR, data, 4);
                    }else{
                        ScreenLauncher.launchScreenForResult(TvStoreSeasonDetail.this, Screen.PURCHASE_FLOW, data, 4);
                    }
                    break;
            }
        }
    };

    /**
     * Receives ResponseErrorHandler's verdict. arg1 picks the action and what is passed on: arg1 0
     * to 2 go to finishHandler and 9 goes to webHandler, so only what 1 finishes the screen or
     * opens the page.
     */
    public Handler errorHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch(msg.arg1){
                default:
                    break;
                case 0:
                case 1:
                case 2:
                    finishHandler.sendEmptyMessage(msg.what);
                    break;
                case 9:
                    webHandler.sendEmptyMessage(msg.what);
                    break;
            }
        }
    };

    /**
     * what 1 closes the screen only while nothing has been loaded, so an error after a successful
     * load leaves the content on screen.
     */
    public final Handler finishIfNotLoadedHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                default:
                    break;
                case 1:
                    if(productLoaded == false){
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * what 1 always closes the screen.
     */
    public final Handler finishHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                default:
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    };

    /**
     * what 1 opens a fixed web page through an ACTION_VIEW intent.
     */
    public final Handler webHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                default:
                    break;
                case 1:
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com")));
                    break;
            }
        }
    };

    /**
     * Any message closes the screen, used for the access-denied popup.
     */
    public final Handler closeHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            finish();
        }
    };

    /**
     * Runs after the disclaimer is confirmed (what 1) and repeats the pricing branches of
     * startPurchase. The local pricingTypeCode shadows the field, so the field is assigned
     * explicitly before the purchase starts.
     */
    public final Handler productLoadHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                default:
                    break;
                case 1:
                    productId = product.productId;
                    if(pricingMode == 0){
                        pricingTypeCode = CommonUtils.getDefaultPricingCode(productInfo.product.pricingTypeList, 0);
                        CommonUtils.startPurchase(TvStoreSeasonDetail.this, productInfo, pricingTypeCode, productId, productInfo.product.productType, purchaseHandler);
                    }else{
                        String pricingTypeCode = CommonUtils.getSinglePricingCode(productInfo.product.pricingTypeList, 0);
                        if(pricingTypeCode == null){
                            CommonUtils.showPricingOptionsForProduct(TvStoreSeasonDetail.this, 0, productInfo, pricingHandler);
                        }else{
                            TvStoreSeasonDetail.this.pricingTypeCode = pricingTypeCode;
                            CommonUtils.startPurchase(TvStoreSeasonDetail.this, productInfo, pricingTypeCode, productId, productInfo.product.productType, purchaseHandler);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Any message from the sign-in prompt launches sign-in with Request_Load_Product_Info. When
     * sign-in returns result 1 the product loads; when it returns 2 the screen closes.
     */
    public final Handler signInLoadHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            requestState = RequestState.Request_Load_Product_Info;
            ScreenLauncher.launchScreenForResult(TvStoreSeasonDetail.this, Screen.SIGN_IN_FLOW, null, 3);
        }
    };

    /**
     * One row of the tablet episode list: the episode, the row it belongs under (or null) and its
     * view type index.
     */
    private static class EpisodeRow{
        Object payload;
        /**
         * Parent row whose viewType getItemViewType uses when index is not 1. Rows built in
         * bindProductDetails pass null here.
         */
        EpisodeRow duration;
        int index;
        /**
         * Not set by the constructor, so it stays 0 unless assigned.
         */
        int viewType;

        EpisodeRow(Object payload, EpisodeRow duration, int index){
            this.payload = payload;
            this.duration = duration;
            this.index = index;
        }
    }

    /**
     * Adapter over the shared episodeItems list. Every row uses the episode_row layout, whatever
     * its view type.
     */
    private class EpisodeAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private ArrayList items;


        public EpisodeAdapter(Context context, ArrayList items){
            super();
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount(){
            return items.size();
        }

        @Override
        public Object getItem(int position){
            return items.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public int getItemViewType(int position){

            int ret = 0;
            if(((EpisodeRow)items.get(position)).index == 1){
                ret = ((EpisodeRow)items.get(position)).index;
            }else{
                ret = ((EpisodeRow)items.get(position)).duration.viewType;
            }

            return ret;
        }

        @Override
        public int getViewTypeCount(){
            return 3;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            ViewHolder holder;
            // Recycled rows reuse the view holder stored in their tag, so views are looked up only
            // when a row is first inflated.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.episode_row, null);
                holder = new ViewHolder();
                holder.coverImage = (ImageView)convertView.findViewById(R.id.iv_cover_art);
                holder.titleText = (TextView)convertView.findViewById(R.id.tv_title);
                holder.releasedText = (TextView)convertView.findViewById(R.id.tv_released);
                holder.hdBadge = (ImageView)convertView.findViewById(R.id.iv_hd_image);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            final CommonStructure.ContentsList content = (CommonStructure.ContentsList)((EpisodeRow)items.get(position)).payload;
            holder.titleText.setText(content.episodeTitle);
            // Air date line appears only when a release date is present, formatted by CommonUtils.
            if(content.releaseDate != null && content.releaseDate.length()>0){
                holder.releasedText.setText(getText(R.string.air_date) + " : "
                        + CommonUtils.formatDateString(TvStoreSeasonDetail.this, content.releaseDate, false));
                holder.releasedText.setVisibility(View.VISIBLE);
            }else{
                holder.releasedText.setVisibility(View.GONE);
            }

            // Reset first because a recycled row may still show the badge. It is shown again when
            // any format has type code 01.
            holder.hdBadge.setVisibility(View.GONE);
            for(int i = 0; i < content.formatList.size(); i++){
                if(((CommonStructure.FormatList)content.formatList.get(i)).typeCode.equals("01")){
                    holder.hdBadge.setVisibility(View.VISIBLE);
                    break;
                }
            }
            // Thumbnail is set from the image cache with image type 0. A later image-update
            // broadcast redraws the list.
            CommonUtils.setCachedImage(holder.coverImage, content.thumbnailUrl, 0);

            HoveringUtils.showContentsHover(TvStoreSeasonDetail.this, holder.coverImage, content);

            return convertView;
        }

        class ViewHolder{
            ImageView coverImage;
            TextView titleText;
            TextView releasedText;
            ImageView hdBadge;
        }
    }

    /**
     * Action waiting for a sign-in result; Not_Request means nothing is waiting.
     */
    private enum RequestState{
        Not_Request,
        Request_My_Page,
        Request_Settings,
        Request_My_Media,
        Request_Load_Product_Info,
        Request_PurchaseFlowBuy,
    }
}
