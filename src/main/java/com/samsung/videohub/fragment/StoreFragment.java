/*
 * Builds and refreshes one store page of a video app, which is either the movie store (store type
 * 1) or the TV-show store (store type 2), as an Android fragment. It reads its promotion,
 * category-banner and genre data from CategoryCache. The host pushes changes in through
 * updateData, onDataChanged, setViewState and setStoreFlags, and those calls re-read the cache and
 * redraw only the parts that a bitmask selects. Clicks on promotions, banners, genres, tabs and
 * the footer build intents that all pass through the overridden startActivity, which checks the
 * network and the server info before it launches anything. Copies of the tab bar and of the genre
 * row are pinned to the top of the scroll view once a global layout has run, so their positions
 * must be read after layout.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.activity.SelectGenre;
import com.samsung.videohub.activity.StoreContentList;
import com.samsung.videohub.activity.TvSeasonList;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CategoryCache;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.customview.AttachableScrollView;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.Footer;
import com.samsung.videohub.customview.PromotionAreaView;
import com.samsung.videohub.customview.StoreBannerView;
import com.samsung.videohub.customview.StoreStateView;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.util.ArrayList;

/**
 * Acts as the host's key dispatcher for this page through dispatchKeyEvent, and answers the host's
 * data, state and flag calls through the BaseFragment overrides.
 */
public class StoreFragment extends BaseFragment implements CommonStructure.KeyDispatcher{
    public final int storeVariant = 2;
    /**
     * Receives store-type changes from the tabs and the try-again and library actions from the
     * state view. It stays null when the no-argument constructor is used, and every use checks it
     * first.
     */
    VideoEntryActivity.StoreListener tabListener = null;


    public StoreFragment (){

    }

    /**
     * Loads the promotion, banner and genre data for the given store type from CategoryCache
     * before any view exists. onCreateView then draws from these fields.
     */
    public StoreFragment (int storeType, int viewState, VideoEntryActivity.StoreListener listener, FragmentCallback callback){
        this.storeType = storeType;
        this.viewState = viewState;
        // These three reads are repeated in updateDataFields and updateData, and those refreshes
        // replace the fields.
        promotionData = CategoryCache.getDataFor(storeType);
        banners = CategoryCache.getTabItems(storeType);
        genres = CategoryCache.getHiddenCategories(storeType);
        tabListener = listener;
    }


    /**
     * Handles clicks on the category banner rows. Both callbacks launch through the overridden
     * startActivity, so the network and server checks apply to them.
     */
    StoreBannerView.OnBannerClickListener bannerClickListener = new StoreBannerView.OnBannerClickListener() {

        @Override
        public void onMoreClick(String contentId, String categoryType, int listType, String categoryTitle) {
            Intent intent = new Intent(getActivity(), StoreContentList.class);
            intent.putExtra("store_type", storeType);
            intent.putExtra("list_type", listType);
            intent.putExtra("category_id", contentId);
            intent.putExtra("category_type", categoryType);
            intent.putExtra("category_title", categoryTitle);
            intent.putExtra("key_sort_by", "00");
            AnalyticsLogger.logCategoryClick(getActivity(), categoryTitle);
            startActivity(intent);
        }

        @Override
        public void onBannerClick(int productId, String from, String productType, String parentProductTitle, String assetType) {
            Intent intent = null;
            if(productType.equals("03")){
                intent = new Intent(getActivity(), TvSeasonList.class);
                intent.putExtra("store_type", storeType);
                intent.putExtra("product_id", productId);
                intent.putExtra("list_type", 3);

                if(parentProductTitle != null && parentProductTitle.length() > 0){
                    intent.putExtra("parent_product_title", parentProductTitle);
                }
            } else {
                AnalyticsLogger.logScreen(getActivity(), "store page");
                intent = new Intent(getActivity(), Details.class);
                intent.putExtra("store_type", storeType);
                intent.putExtra("product_id", productId);
                intent.putExtra("product_type", productType);
            }
            AnalyticsLogger.logClick(getActivity(), productId, from, assetType, "click");
            startActivity(intent);
        }
    };

    View rootView;
    RelativeLayout storeContainer;
    CustomActionBar actionBar;

    ImageView underlineImage;
    EgTextView allGenreTitle;
    EgTextView allGenreTitleCopy;
    ImageView allGenreIcon;
    ImageView allGenreIconCopy;
    LinearLayout allGenreLayout;
    LinearLayout allGenreLayoutCopy;
    LinearLayout genreSelector;
    LinearLayout genreSelectorCopy;
    LinearLayout customCategoryLayout;
    StoreStateView stateView;
    StoreBannerView [] bannerViews;
    LinearLayout businessBannerLayout;
    ImageView businessBannerImage;
    LinearLayout tabContainer;
    LinearLayout actionBarContainer;
    LinearLayout actionBarSearch;

    LinearLayout movieTab;
    LinearLayout tvShowTab;
    LinearLayout tabContainerCopy;
    LinearLayout movieTabCopy;
    LinearLayout tvShowTabCopy;
    RelativeLayout indiaBanner;
    Footer footer;
    PromotionAreaView promotionArea;
    AttachableScrollView scrollView;

    /**
     * Store type 1 is the movie page, and any other value takes the TV branches of the lifecycle
     * logging and the footer text. A tab click can change this field at runtime.
     */
    int storeType = 0;
    /**
     * Passed to the genre and see-all screens as "category_order". Nothing in this class changes
     * it from 0.
     */
    int categoryOrder = 0;
    int viewState = 0;
    /**
     * Each flag is compared with "Y" to pick the action bar title and to decide whether the tabs
     * show. Both flags are set only through setStoreFlags.
     */
    String tvStoreFlag = "";
    String movieStoreFlag = "";
    /**
     * The view-tree observer of genreSelector. The layout listener is added to it again each time
     * sticky positions need recomputing.
     */
    ViewTreeObserver layoutObserver;
    ServiceSettings serviceSettings;
    CommonStructure.ScheduleInfo promotionData;
    ArrayList<CommonStructure.ArtworkInfo> banners;
    /**
     * Raw list of hidden categories. A null value hides the genre title and icon, and it makes the
     * indiaBanner and copy genre-selector clicks do nothing.
     */
    ArrayList genres;
    /**
     * Collection data that arrives only through updateData with bit 8 set. Its first banner feeds
     * the business banner image and that banner's link.
     */
    CommonStructure.CollectionInfo storeData;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(storeType == 1){
            CommonUtil.logElapsedTime("MovieStoreFragment onCreate");
        } else {
            CommonUtil.logElapsedTime("TvStoreFragment onCreate");
        }
    }

    /**
     * Order matters here. findViews must run first, because it creates bannerLayoutParams and
     * looks up every view that the later steps use. updateTabVisibility and updateViewState return
     * early until rootView is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_common_store_view, container, false);
        findViews();
        updateTabVisibility();

        serviceSettings = ServiceSettings.getInstance(getActivity());
        updateViewState();

        // The cached main data is read only when the library database reports main data, and the
        // key depends on the store type. updatePromotion only tests the result for null, so the
        // initial value keeps the promotion area visible when nothing is read.
        LibraryDatabase lb = LibraryDatabase.getInstance(getActivity());
        String result = "";
        if(lb.hasMainData()){
            if(storeType == 1){
                result = CommonUtil.loadCacheValue(getActivity(), "main_movie_data");
            } else if(storeType == 2){
                result = CommonUtil.loadCacheValue(getActivity(), "main_tvshow_data");
            }
        }
        // showPromotionData runs right after this and can override the visibility set here, based
        // on promotionData.
        updatePromotion(result);
        showPromotionData();
        setupBanners();
        setupGenreAndFooter();
        checkAttached();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    @Override
    public void onStart() {
        if(storeType == 1){
            CommonUtil.logElapsedTime("MovieStoreFragment onStart");
        } else {
            CommonUtil.logElapsedTime("TvStoreFragment onStart");
        }
        super.onStart();
    }

    @Override
    public void onResume(){
        if(storeType == 1){
            CommonUtil.logElapsedTime("MovieStoreFragment onResume");
        } else {
            CommonUtil.logElapsedTime("TvStoreFragment onResume");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
         super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        // Recycles the whole view tree once the fragment is destroyed. rootView is not cleared, so
        // methods that only test rootView for null still take it as present.
        super.onDestroy();
        CommonUtil.recycleViewTree(rootView);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void startActivity(Intent intent) {

        if (!CommonUtil.isNetworkConnected(getActivity()))
        {
            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG);
            return;
        }
        else if(serviceSettings != null && !serviceSettings.isServerInfoReady()){
            PopupDialog.showToast(getActivity(), getString(R.string.not_enough_server_info), Toast.LENGTH_LONG);
            return;
        }

        try{
            super.startActivity(intent);
        } catch(Exception e){
            CommonUtil.logInfo("EGVideoDEBUG", e.toString());
        }

    }
    
    /**
     * Looks up every child view and wires the click listeners. It also creates the shared banner
     * layout params, so it must run before setupBanners.
     */
    private void findViews (){
        
        // The action bar is set up first, so its title and type come from the current flags and
        // store type.
        setupActionBar();
        storeContainer = (RelativeLayout) rootView.findViewById(R.id.ll_store_container);
        allGenreLayout = (LinearLayout) rootView.findViewById(R.id.ll_allgenre);
        allGenreLayoutCopy = (LinearLayout) rootView.findViewById(R.id.ll_allgenre_copy);
        allGenreTitle = (EgTextView) rootView.findViewById(R.id.tv_allgenre_title);
        allGenreTitleCopy = (EgTextView) rootView.findViewById(R.id.tv_allgenre_title_copy);
        allGenreIcon = (ImageView) rootView.findViewById(R.id.iv_allgenre_icon);
        allGenreIconCopy = (ImageView) rootView.findViewById(R.id.iv_allgenre_icon_copy);
        customCategoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_custom_category);
        underlineImage = (ImageView) rootView.findViewById(R.id.iv_underline);
        stateView = (StoreStateView) rootView.findViewById(R.id.cv_store_state);

        businessBannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_business_banner);
        businessBannerImage = (ImageView) rootView.findViewById(R.id.iv_business_banner);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.ll_store_tab_container);
        movieTab = (LinearLayout) rootView.findViewById(R.id.ll_movie_tab);
        tvShowTab = (LinearLayout) rootView.findViewById(R.id.ll_tvshow_tab);
        tabContainerCopy = (LinearLayout) rootView.findViewById(R.id.ll_store_tab_container_copy);
        movieTabCopy = (LinearLayout) rootView.findViewById(R.id.ll_movie_tab_copy);
        tvShowTabCopy = (LinearLayout) rootView.findViewById(R.id.ll_tvshow_tab_copy);
        // The tab selection is applied before the listeners are attached. This also reports the
        // current store type to tabListener at view-creation time.
        updateTabSelection(storeType);
        movieTab.setOnClickListener(tabClickListener );
        tvShowTab.setOnClickListener(tabClickListener );
        movieTabCopy.setOnClickListener(tabClickListener );
        tvShowTabCopy.setOnClickListener(tabClickListener );

        // Opens the link of the first store-data banner in the browser. Nothing happens while
        // storeData is absent or has no banners, and rapid repeat clicks are ignored.
        businessBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.isRapidClick()) return;
                if (storeData != null && storeData.banners.size() > 0){
                    String url = storeData.banners.get(0).linkedUrl;
                    CommonUtil.openInSamsungBrowser(getActivity(), url);
                }
            }
        });

        indiaBanner = (RelativeLayout) rootView.findViewById(R.id.rl_india_banner);
        indiaBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No rapid-click guard here, unlike the original genre selector. The only
                // condition for the click is a non-null genre list.
                if(genres == null) return;

                Intent intent = new Intent(getActivity(), SelectGenre.class);
                intent.putExtra("store_type", storeType);
                intent.putExtra("category_order", categoryOrder);
                startActivity(intent);
            }
        });

        footer = (Footer) rootView.findViewById(R.id.cv_footer);
        footer.setLayoutVisibility(true);
        footer.setSeeAllListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            if(CommonUtil.isRapidClick()) return;

            // Store type 1 opens the "all_movie" list and any other type opens "all_tv". Both use
            // list type 2, category type "al" and sort key "01".
            String categoryId = (storeType == 1)?"all_movie":"all_tv";
            String title = getString(R.string.sv_select_category);
            Intent intent = new Intent(getActivity(), StoreContentList.class);
            intent.putExtra("store_type", storeType);
            intent.putExtra("list_type", 2);
            intent.putExtra("category_id", categoryId);
            intent.putExtra("category_type", "al");
            intent.putExtra("category_order", categoryOrder);
            intent.putExtra("category_title", title);
            intent.putExtra("key_sort_by", "01");
            startActivity(intent);

            if(storeType == 1){
                AnalyticsLogger.logCategoryClick(getActivity(), getString(R.string.see_all_movies));
            }else{
                AnalyticsLogger.logCategoryClick(getActivity(), getString(R.string.see_all_tv_shows));
            }
            }});

        genreSelector = (LinearLayout) rootView.findViewById(R.id.ll_genre_selector);
        genreSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(CommonUtil.isRapidClick()) return;

            Intent intent = new Intent(getActivity(), SelectGenre.class);
            intent.putExtra("store_type", storeType);
            intent.putExtra("category_order", categoryOrder);
            // The raw genre list goes to the genre screen as the "category_id" extra, which can be
            // null. The indiaBanner and copy-selector handlers do not pass it.
            intent.putExtra("category_id", genres);
            startActivity(intent);
            }});

        genreSelectorCopy = (LinearLayout) rootView.findViewById(R.id.ll_genre_selector_copy);
        genreSelectorCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(genres == null) return;

            Intent intent = new Intent(getActivity(), SelectGenre.class);
            intent.putExtra("store_type", storeType);
            intent.putExtra("category_order", categoryOrder);
            startActivity(intent);
            }});

        promotionArea = (PromotionAreaView) rootView.findViewById(R.id.cv_promotion);
        promotionArea.setOnPromotionClickListener(new PromotionAreaView.OnPromotionClickListener() {

            @Override
            public void onPromotionClick(CommonStructure.ContentsList cl) {
                Intent intent = null;
                if(cl.productType.equals("03")){
                    intent = new Intent(getActivity(), TvSeasonList.class);
                    intent.putExtra("store_type", storeType);
                    intent.putExtra("product_id", cl.productId);
                    intent.putExtra("list_type", 3);

                    if(cl.productTitle != null && cl.productTitle.length() > 0){
                        intent.putExtra("parent_product_title", cl.productTitle);
                    }
                } else {
                    AnalyticsLogger.logScreen(getActivity(), "store page");
                    intent = new Intent(getActivity(), Details.class);
                    intent.putExtra("store_type", storeType);
                    intent.putExtra("product_id", cl.productId);
                    intent.putExtra("product_type", cl.productType);
                }

                startActivity(intent);
                AnalyticsLogger.logClick(getActivity(), cl.productId, cl.productTitle, cl.productType, "click");
            }});
        // Shared template for the banner rows that setupBanners creates. Each new row receives its
        // own copy, so changing topMargin here never moves rows already added.
        bannerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        scrollView = (AttachableScrollView) rootView.findViewById(R.id.sv_store);
        stateView.setOnTryAgainClickListener(tryAgainListener );
        stateView.setOnGotoMyVideoClickListener(myVideoListener );
        // Clears any banner rows left in the inflated layout, so setupBanners always starts from
        // an empty container on first creation.
        customCategoryLayout.removeAllViews();
    }


    /**
     * Switches the page between store types when a tab that is not already selected is tapped.
     * Code 31 makes updateData re-read every part of the cache for the new type. Whether or not
     * the type changes, the layout listener is queued again so the sticky header positions are
     * recomputed.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(storeType != 1 && (v == movieTab || v == movieTabCopy)) {
                storeType = 1;
                updateData(storeData, 31, storeType);
                // A tap on a pinned copy tab scrolls past the promotion area. The content under
                // the tabs then starts where the pinned bar sits, instead of jumping back to the
                // top.
                if(v == movieTabCopy){
                    scrollView.scrollTo(0, promotionArea.getHeight());
                }
                updateTabSelection(storeType);

            } else if(storeType != 2 && (v == tvShowTab || v == tvShowTabCopy)) {
                storeType = 2;
                updateData(storeData, 31, storeType);
                if(v == tvShowTabCopy){
                    scrollView.scrollTo(0, promotionArea.getHeight());
                }
                updateTabSelection(storeType);
            }
            layoutObserver = genreSelector.getViewTreeObserver();
            layoutObserver.addOnGlobalLayoutListener(layoutListener);
        }
    };

    /**
     * Marks the matching tab in both the original and the pinned tab bar, so both stay in sync.
     * Any type other than 1 selects the TV tab. The listener is always given the field storeType,
     * not the argument.
     */
    private void updateTabSelection(int type){
        if(type == 1){
            movieTab.setSelected(true);
            tvShowTab.setSelected(false);
            movieTabCopy.setSelected(true);
            tvShowTabCopy.setSelected(false);
        } else {
            movieTab.setSelected(false);
            tvShowTab.setSelected(true);
            movieTabCopy.setSelected(false);
            tvShowTabCopy.setSelected(true);
        }

        if(tabListener != null){
            tabListener.onStoreTypeChanged(storeType);
        }
    }

    private void checkAttached(){
        if (!isAdded()) return;
    }

    /**
     * Also runs on each configuration change, after the action bar has been rebuilt. That is why
     * it looks up its child views again each time. The two focus links let directional navigation
     * move between the title area and the search button.
     */
    private void setupActionBar(){
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        actionBar.setTitle(getActionBarTitle());
        actionBar.setType(storeType);
        actionBar.setSearchMenuVisibility(CustomActionBar.VISIBLE);
        actionBarContainer = (LinearLayout)actionBar.findViewById(R.id.ll_actionbar_contatiner);
        actionBarSearch = (LinearLayout)actionBar.findViewById(R.id.actionbar_search);
        actionBarContainer.setNextFocusRightId(actionBarSearch.getId());
        actionBarSearch.setNextFocusLeftId(actionBarContainer.getId());

        actionBar.setHomeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the implicit home action with the clear-top and single-top flags, then
                    // finishes this activity. This uses the activity's own startActivity, so the
                    // fragment's network and server checks do not apply. Any failure is logged and
                    // the activity stays open.
                    if (CommonUtil.isRapidClick()) return;
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.sec.everglades.main.allstore.request");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        intent.putExtra( "from_where" , 1118);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } catch (Exception e) {
                        CommonUtil.logError("EGVideoAPP", e.getMessage());
                    }
                }
    
            });
    }

    /**
     * Picks the title from the two flags. Both set to "Y", or neither set, gives the video store
     * title. Only the TV flag at "Y" gives the TV-show store title, and only the movie flag at "Y"
     * gives the movie store title.
     */
    private String getActionBarTitle(){
        String title = " ";

        // title depended on flag
        if("Y".equals(movieStoreFlag)&& "Y".equals(tvStoreFlag)) {
            title = getString(R.string.video_store).toUpperCase();
        } else if(!"Y".equals(movieStoreFlag) && !"Y".equals(tvStoreFlag)) {
            title = getString(R.string.video_store).toUpperCase();
        } else if(!"Y".equals(movieStoreFlag)) {
            title = getString(R.string.tv_show_store).toUpperCase();
        } else if(!"Y".equals(tvStoreFlag)){
            title = getString(R.string.movie_store).toUpperCase();
        } else {
            title = getString(R.string.video_store).toUpperCase();
        }

        return title;
    }

    /**
     * Only tests for null, so any non-null cached string, including an empty one, shows the area.
     */
    private void updatePromotion(String p){
        if(p != null){
            promotionArea.setVisibility(View.VISIBLE);
        } else {
            promotionArea.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when promotion items were bound to the view. With a null promotionData,
     * the default image is set and the visibility is left unchanged. With an empty list, the
     * default image is set and the area is hidden.
     */
    private boolean showPromotionData() {
        boolean result = false;
        if (!isAdded()) {
            promotionArea.setVisibility(View.GONE);
            return result;
        }
        if (promotionData != null && promotionData.contentsList.size() > 0) {
            CommonUtil.logInfo("EGVideoDEBUG", "Promotion Area Set = " + promotionData.contentsList.size());
            promotionArea.setPromotionData(getActivity(), promotionData, storeType);
            promotionArea.setVisibility(View.VISIBLE);
            result = true;
        } else {
            promotionArea.setDefaultPromotionImage(storeType);

            if(promotionData != null){
                promotionArea.setVisibility(View.GONE);
            }
        }
        return result;
    }

    /**
     * Runs once per registration. It removes itself first, so later layout passes do not rebuild
     * the sticky setup. Positions are read from getY() here because they are valid only after
     * layout. Each ViewPair links a row to its pinned copy and to the row's resting Y. The scroll
     * view then shows the copy at startY while the attachable state is true, and hides it
     * otherwise.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ReflectionUtils.removeGlobalLayoutListener(genreSelector.getViewTreeObserver(), this);
            scrollView.setAttachableStateListener(new AttachableScrollView.OnAttachableStateListener() {
                @Override
                public void onAttachableState(View v, boolean state, float startY) {
                    if(state){
                        v.setY(startY);
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            });

            ArrayList<CommonStructure.ViewPair> views = new ArrayList<CommonStructure.ViewPair>();
            // The tab bar is pinned only when it is visible, that is, when both store flags are
            // "Y". The genre row is always pinned.
            if(tabContainer.getVisibility() == View.VISIBLE){
                views.add(new CommonStructure.ViewPair(tabContainer, tabContainerCopy, tabContainer.getY()));
            }
            views.add(new CommonStructure.ViewPair(allGenreLayout, allGenreLayoutCopy, allGenreLayout.getY()));
            scrollView.makeViewByPassHoverEvent(genreSelectorCopy);
            scrollView.setAttacableViews(views);
        }
    };

    LinearLayout.LayoutParams bannerLayoutParams;
    LinearLayout.LayoutParams promotionLayoutParams;
    /**
     * Matches the banner rows to the banner list. It trims extra rows from the end, reuses the
     * rows that remain in order, and appends new rows. Example: with 5 rows and 3 banners, rows 4
     * and 3 are removed and rows 0 to 2 are refilled. With 1 row and 3 banners, row 0 is reused,
     * and rows 1 and 2 are created with a top margin of 0.
     */
    private void setupBanners() {
        if (!isAdded()) return;

        if(banners != null){
            if(banners.size() > 0){
                for (int i = customCategoryLayout.getChildCount(); i > banners.size(); i--) {
                    customCategoryLayout.removeViewAt(i - 1);
                }
                bannerViews = new StoreBannerView[banners.size()];
                for (int i = 0; i < banners.size(); i++) {
                    if (i < customCategoryLayout.getChildCount()) {
                        bannerViews[i] = (StoreBannerView)customCategoryLayout.getChildAt(i );
                    } else {
                        bannerViews[i] = new StoreBannerView(getActivity());
                        // Only the first new banner gets a 4dp top margin. The shared params
                        // object is reset for each new view and each view gets its own copy.
                        if(i == 0){
                            bannerLayoutParams.topMargin = CommonUtil.dpToPx(getActivity(), 4.0f);
                        }else{
                            bannerLayoutParams.topMargin = 0;
                        }
                        bannerViews[i].setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) bannerLayoutParams));
                        customCategoryLayout.addView(bannerViews[i]);
                    }
                    // Each view id is set to its position, so ids run 0, 1, 2 and so on, whether
                    // the row was reused or created.
                    bannerViews[i].setId(i);
                    CommonStructure.ArtworkInfo ai = banners.get(i);
                    // A banner with products is bound in full, with a click listener. A null
                    // banner or one with no products gets only its category name, or null.
                    if(ai != null && ai.productList.size() > 0){
                        bannerViews[i].setBannerViewData(getActivity(), ai, getBannerType(banners.get(i).categoryType), storeType);
                        bannerViews[i].setOnBannerClickListener(bannerClickListener);
                    } else {
                        bannerViews[i].setBannerData(ai != null ? ai.categoryName : null);
                    }
                }
            } else {
                // An empty list clears every row, while a null list falls through to two
                // placeholder rows below.
                customCategoryLayout.removeAllViews();
            }
        } else {
            // With no banner list yet, exactly two placeholder rows are kept or created. Every one
            // has null data and no click listener.
            for (int i = customCategoryLayout.getChildCount(); i > 2; i--) {
                customCategoryLayout.removeViewAt(i - 1);
            }
            bannerViews = new StoreBannerView[2];
            for (int i = 0; i < 2; i++) {
                if (i < customCategoryLayout.getChildCount()) {
                    bannerViews[i] = (StoreBannerView)customCategoryLayout.getChildAt(i );
                    bannerViews[i].setBannerData(null);
                } else {
                    bannerViews[i] = new StoreBannerView(getActivity(), storeType);
                    if(i == 0){
                        bannerLayoutParams.topMargin = CommonUtil.dpToPx(getActivity(), 4.0f);
                    }else{
                        bannerLayoutParams.topMargin = 0;
                    }
                    bannerViews[i].setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) bannerLayoutParams));
                    bannerViews[i].setBannerData(null);
                    customCategoryLayout.addView(bannerViews[i]);
                }
                bannerViews[i].setId(i);
            }
        }
    }

    /**
     * Shows the genre title and icon in both the original and pinned rows only when a genre list
     * exists. The talkback text combines the visible title with the go-to hint. The footer text
     * and description follow the store type: type 1 uses the movie strings and any other type uses
     * the TV strings.
     */
    private void setupGenreAndFooter(){
        if (!isAdded()) return;
        genreSelector.setVisibility(View.VISIBLE);

        if(genres != null){
            allGenreTitle.setVisibility(View.VISIBLE);
            allGenreIcon.setVisibility(View.VISIBLE);
            allGenreTitleCopy.setVisibility(View.VISIBLE);
            allGenreIconCopy.setVisibility(View.VISIBLE);
            allGenreTitle.setText(getString(R.string.sv_select_category));
            allGenreTitleCopy.setText(getString(R.string.sv_select_category));

            String cd = allGenreTitle.getText().toString() + ", " + getString(R.string.sv_talkback_go_to_select_category);
            allGenreTitle.setContentDescription(cd);
            allGenreTitleCopy.setContentDescription(cd);
        } else {
            allGenreTitle.setVisibility(View.GONE);
            allGenreIcon.setVisibility(View.GONE);
            allGenreTitleCopy.setVisibility(View.GONE);
            allGenreIconCopy.setVisibility(View.GONE);
        }
        footer.setImageVisibility(true);
        footer.setVisibility(View.VISIBLE);
        if(storeType == 1){
            footer.setFooterText(getString(R.string.see_all_movies));
            String cd = getString(R.string.see_all_movies) + ", " + getString(R.string.sv_talkback_go_to_see_all_movies);
            footer.setDescription(cd);
        } else {
            footer.setFooterText(getString(R.string.see_all_tv_shows));
            String cd = getString(R.string.see_all_tv_shows) + ", " + getString(R.string.sv_talkback_go_to_see_all_tv_shows);
            footer.setDescription(cd);
        }

    }

    /**
     * Uses the first store-data banner's landscape image with display type 2, or its portrait
     * image with display type 0, depending on the current orientation. The whole banner row is
     * hidden when there is no banner.
     */
    private void updateBusinessBanner(){
        if (!isAdded()) return;

        if (storeData != null && storeData.banners.size() > 0){
            String url = null;
            int type;
            if(CommonUtil.isLandscape(getActivity())){
                url = storeData.banners.get(0).landscapeImgUrl;
                type = 2;
            }
            else {
                url = storeData.banners.get(0).portraitImgUrl;
                type = 0;
            }

            ImageCache.getInstance(getActivity()).display(url, businessBannerImage, type, 5);
            businessBannerLayout.setVisibility(View.VISIBLE);
        } else {
            businessBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The app-level switch overrides everything else. When it is on, the banner shows only when
     * the region check passes, with a background that matches the orientation.
     */
    private void updateIndiaBanner(){
        if(!AppConfig.SUPPORT_INDIA_BANNER){
            indiaBanner.setVisibility(View.GONE);
            return;
        }
        if(CommonUtil.isIndia()){
            indiaBanner.setVisibility(View.VISIBLE);
            if(CommonUtil.isLandscape(getActivity())){
                indiaBanner.setBackgroundResource(R.drawable.banner_bg_indian_landscape);
            } else {
                indiaBanner.setBackgroundResource(R.drawable.banner_bg_indian);
            }
        } else {
            indiaBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Category type "08" maps to banner type 1, and every other value maps to 99. A null type
     * would throw here.
     */
    private int getBannerType(String type){
        int bannerType = 99;
        if(type.equals("08")){
            bannerType = 1;
        } else {
            bannerType = 99;
        }
        return bannerType;
    }

    private View.OnClickListener tryAgainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabListener != null){
                tabListener.onPrimaryAction(v);
            }
        }
    };

    /**
     * Resets the promotion width from the dimension resource, which can differ between
     * orientations. It is called on every configuration change.
     */
    public void resizePromotion(){
        promotionLayoutParams = (LinearLayout.LayoutParams) promotionArea.getLayoutParams();
        promotionLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.store_main_promotion_width);
        promotionArea.setLayoutParams(promotionLayoutParams);
    }

    /**
     * Rebuilds the promotion area, action bar and state view in place. The state view's listeners
     * are set again after its rebuild, and setupActionBar looks up the new action bar children.
     * The sticky layout listener is queued again so the pinned positions match the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        promotionArea.removeAllViews();
        promotionArea.refreshView();
        actionBar.removeAllViews();
        actionBar.refreshView();
        stateView.removeAllViews();
        stateView.refreshView();

        stateView.setOnTryAgainClickListener(tryAgainListener );
        stateView.setOnGotoMyVideoClickListener(myVideoListener );

        updateIndiaBanner();
        setupActionBar();
        resizePromotion();
        showPromotionData();
        updateBannerLayouts();
        updateBusinessBanner();
        updateViewState();
        layoutObserver = genreSelector.getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(layoutListener);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Takes the current rows back into bannerViews and lets each adapt to the new orientation. It
     * relies on bannerViews having at least as many slots as there are rows, and setupBanners
     * sizes it to match the rows it leaves.
     */
    private void updateBannerLayouts(){
        for (int i = 0; i < customCategoryLayout.getChildCount() ; i++) {
            bannerViews[i] = (StoreBannerView)customCategoryLayout.getChildAt(i );
            bannerViews[i].setId(i);
            bannerViews[i].setVisibilityLastBannerInLandScape();
            bannerViews[i].onConfigurationSize();
        }
    }

    public void releaseImage(ImageView image) {
    }

    @Override
    public String getFragmentName() {
        return StoreFragment.class.getName();
    }

    /**
     * data_load is a bitmask: 1 selects genres, 2 the promotion, 4 the banners and 8 the store
     * data, and 31 selects everything. The update is applied when the mask is 31, when type is 0,
     * or when type matches this page. Example: a mask of 6 for a matching type refreshes the
     * promotion and the banners and leaves the genres and store data as they are.
     */
    @Override
    public void updateData(Object data, int data_load, int type) {
        CommonUtil.logInfo("EGVideoDEBUG", "updateData = "+ storeType + " parameta = " + type);
        CommonUtil.logInfo("EGVideoDEBUG", "updateData data_load= "+ data_load);

        if((data_load == 31 )|| (type == 0 || storeType == type)){
            // Before the views exist, or with a mask of 0, only the fields are refreshed, and
            // always with the full mask, so onCreateView later draws current data.
            if(rootView == null || data_load == 0){
                updateDataFields(data, 31, storeType);
                CommonUtil.logInfo("EGVideoDEBUG", "updateData = "+ storeType + " return");
                return;
            }

            if((data_load == 31 || ((data_load & 2) == 2))){
                promotionData = CategoryCache.getDataFor(storeType);
                CommonUtil.logInfo("EGVideoDEBUG", "updateData showPromotionView = "+ storeType);
                showPromotionData();
                layoutObserver = genreSelector.getViewTreeObserver();
                layoutObserver.addOnGlobalLayoutListener(layoutListener);
            }

            if((data_load == 31 ||((data_load & 4) == 4))){
                banners = CategoryCache.getTabItems(storeType);
                setupBanners();
                updateIndiaBanner();
            }

            if((data_load == 31 ||((data_load & 1) == 1))){
                genres = CategoryCache.getHiddenCategories(storeType);
                setupGenreAndFooter();
            }

            if(data_load == 31 ||((data_load & 8) == 8)){
                // Only a CollectionInfo replaces storeData. Any other object, or null, leaves the
                // previous banner in place.
                if(data != null && data instanceof CommonStructure.CollectionInfo){
                    storeData = (CommonStructure.CollectionInfo)data;
                    updateBusinessBanner();
                }
            }
        }
    }

    /**
     * Same bit tests as updateData, but it only reloads the fields and touches no views, so it is
     * safe to call before onCreateView. The type parameter is not used, and the reads always use
     * the field storeType.
     */
    private void updateDataFields(Object data, int data_load, int type){
        if(data_load == 31 || ((data_load & 2) == 2)){
            promotionData = CategoryCache.getDataFor(storeType);
        }

        if(data_load == 31 || ((data_load & 4) == 4)){
            banners = CategoryCache.getTabItems(storeType);
        }

        if(data_load == 31 || ((data_load & 1) == 1)){
            genres = CategoryCache.getHiddenCategories(storeType);
        }

        if(data_load == 31 || ((data_load & 8) == 8)){
            if(data != null && data instanceof CommonStructure.CollectionInfo){
                storeData = (CommonStructure.CollectionInfo)data;
            }
        }
    }

    @Override
    public void onDataChanged(int dataID, int storeType) {
        if(storeType == 0 || this.storeType == storeType){
            if(dataID == 2){
                promotionArea.setVisibility(View.GONE);
            } else if(dataID == 4){
                setupBanners();
                updateIndiaBanner();
            }
        }
    }

    @Override
    public void setViewState(int state) {
        this.viewState = state;
        updateViewState();
    }

    @Override
    public void setStoreType(int type) {
        this.storeType = type;
    }

    @Override
    public void setStoreFlags(String movieStoreFlag, String tvStoreFlag) {
        this.tvStoreFlag = tvStoreFlag;
        this.movieStoreFlag = movieStoreFlag;
        updateTabVisibility();
    }
    /**
     * Shows the tab bar only when both flags are "Y". In that case the pinned copy is hidden until
     * scrolling shows it, and the genre row is registered as the only sticky view until the layout
     * listener adds the tab bar. Otherwise both tab bars are hidden and the action bar title is
     * refreshed. Before the view exists it does nothing, and onCreateView calls it again.
     */
    public void updateTabVisibility() {
        if(null == rootView){
            return;
        }
        // tab visibility depended on flag
        if ("Y".equals(movieStoreFlag) && "Y".equals(tvStoreFlag)) {
                tabContainer.setVisibility(View.VISIBLE);
                tabContainerCopy.setVisibility(View.GONE);
                ArrayList<CommonStructure.ViewPair> views = new ArrayList<CommonStructure.ViewPair>();
                views.add(new CommonStructure.ViewPair(allGenreLayout, allGenreLayoutCopy, allGenreLayout.getY()));
                scrollView.makeViewByPassHoverEvent(genreSelectorCopy);
                scrollView.setAttacableViews(views);
        } else {
            actionBar.setTitle(getActionBarTitle());
            tabContainer.setVisibility(View.GONE);
            tabContainerCopy.setVisibility(View.GONE);
        }
        return;
    }

    /**
     * View state 0 shows the store content and the menu, where 0 has the same value as
     * View.VISIBLE. Any other value hides the content and the menu and passes the state to the
     * state view.
     */
    public void updateViewState(){

        if (rootView == null)
            return;

        if(this.viewState == 0){
            storeContainer.setVisibility(View.VISIBLE);
            actionBar.setMenuVisibility(0);
            stateView.setVisibility(View.GONE);
        } else {
            storeContainer.setVisibility(View.GONE);
            actionBar.setMenuVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setState(viewState);
        }
    }

    private View.OnClickListener myVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabListener != null){
                tabListener.onLibraryAction(v);
            }
        }
    };

    @Override
    public int dispatchKeyEvent(KeyEvent event) {
        int result = 0;
        if(event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_MENU){
            int state = CommonUtil.getAppEnabledState(getActivity(), "com.samsung.android.app.galaxyfinder");
            if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                CommonUtil.openStoreSearchByType(getActivity(), storeType);
            }
        } else {
            result = 3;
        }
        return result;
    }

    @Override
    public boolean isReady() {
        // Ready only while the fragment is attached and its activity is still reachable.
        return isAdded() && getActivity() != null;
    }
}
