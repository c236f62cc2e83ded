/*
 * Drives a home screen made of a GL cover flow of content items, a promotion banner, and a search
 * field. The banner is a horizontal scroller in landscape and a vertical scroller in portrait;
 * search is an inline edit text in portrait and an action-bar search view in landscape.
 * loadCachedData reads cached list and banner JSON from settings, parses each on a worker thread
 * under dataLock's write lock, and hands the result to contentsHandler or promotionHandler. Those
 * handlers store the data on the Main activity and push it into the views. Much of the state
 * (contentsData, bannerData, pendingRoute, serverReady and the load flags) lives on that activity
 * and is read and written here. Clicks and options-menu choices end in ScreenLauncher calls whose
 * target screen and Bundle keys are chosen from type codes.
 */
package com.samsung.videohub.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonStructure.ContentMetadata;
import com.samsung.videohub.common.CommonStructure.ContentsList;
import com.samsung.videohub.common.CommonStructure.ScheduleInfo;
import com.samsung.videohub.common.CommonStructure.ReviewInfo;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.customview.CoverFlowGL;
import com.samsung.videohub.customview.CustomSearchMenu;
import com.samsung.videohub.customview.MHBannerHorizontalScrollView;
import com.samsung.videohub.customview.MHBannerScrollView;
import com.samsung.videohub.response.VideoHubResponseParser;
import com.samsung.videohub.ui.LayoutUtil;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;

public class HomeFragment extends MHBaseFragment {
    private final int initialMode = 0;
    private final int altMode = initialMode+1;

    /**
     * Kept from onCreateOptionsMenu so onPrepareOptionsMenu and updateMenuItems can toggle the
     * sign-in and my-page items; while it is null both of them do nothing.
     */
    private Menu optionsMenu;

    /**
     * These three stay null until initViews finds them in rootView. updateLayoutForMode shows only
     * one of the two banners at a time, chosen by orientation.
     */
    public CoverFlowGL coverFlow = null;
    public MHBannerHorizontalScrollView horizontalBanner = null;
    public MHBannerScrollView portBanner = null;

    /**
     * Created in onCreate. Each parser thread in loadCachedData holds its write lock while
     * parsing, so the list and the banner are parsed one at a time. While it is null,
     * loadCachedData skips parsing and fills the views with placeholders instead.
     */
    ReentrantReadWriteLock dataLock;
    /**
     * Set by initViews; onConfigurationChanged skips all relayout work until it is true.
     */
    private boolean layoutReady = false;
    /**
     * Cover flow scroll position, saved in onStop and on rotation; updateCoverFlow puts it back
     * through updatePosition.
     */
    private float coverFlowProgress = 0f;
    private TextView titleView;
    private LinearLayout progressLayout;

    /**
     * Reapplies the orientation-dependent title and promotion margins from LayoutUtil, then shows
     * the search bar or menu item and the banner that fit the orientation. A banner is filled from
     * mainActivity.bannerData only when it has no items yet, so rotating does not reset a banner
     * that already holds data. A banner that promotionHandler skipped while the other orientation
     * was active gets its data here. The current paused flag is passed along with the data.
     */
    private void updateLayoutForMode() {
        LinearLayout homeTitle = (LinearLayout) rootView
                .findViewById(R.id.ll_home_title);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) homeTitle
                .getLayoutParams();
        param.topMargin = LayoutUtil.getTitleTopMargin(getActivity());
        homeTitle.setLayoutParams(param);

        FrameLayout promotionLayout = (FrameLayout) rootView
                .findViewById(R.id.fl_promotion);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) promotionLayout
                .getLayoutParams();
        params.bottomMargin = LayoutUtil.getPromotionBottomMargin(getActivity());
        promotionLayout.setLayoutParams(params);

        if (CommonUtils.isLandscape(getActivity())) {
            if (searchBar != null) {
                searchBar.setVisibility(View.GONE);
            }
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(true);
            }
            horizontalBanner.setVisibility(View.VISIBLE);
            portBanner.setVisibility(View.GONE);

            if (horizontalBanner != null && horizontalBanner.getItems() == null
                    && mainActivity.bannerData != null)
                horizontalBanner.setData(mainActivity.bannerData, paused);
        } else {
            if (searchBar != null) {
                searchBar.setVisibility(View.VISIBLE);
            }
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(false);
            }
            horizontalBanner.setVisibility(View.GONE);
            portBanner.setVisibility(View.VISIBLE);
            if (portBanner != null && portBanner.getItems() == null
                    && mainActivity.bannerData != null)
                portBanner.setData(mainActivity.bannerData, paused);
        }
    }

    /**
     * Null-tolerant visibility helpers, so showProgress and hideProgress can be called before
     * initViews has found progressLayout.
     */
    private void showView(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        showView(progressLayout);
    }

    public void hideProgress() {
        hideView(progressLayout);
    }

    /**
     * Returns false while progressLayout has not been found yet.
     */
    public boolean isProgressShowing() {
        return (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Does nothing until a root view has been inflated or assigned.
     */
    public void recycleViews() {
        if (rootView != null)
            CommonUtils.recursiveRecycle(rootView);
    }

    /**
     * Inflates the home layout only when onCreateView has not already set rootView; loadCachedData
     * can call this first. It then looks up the views and wires their listeners. It may run more
     * than once, and each run installs fresh listeners on the views it finds.
     */
    private void initViews() {
        if (rootView == null) {
            LayoutInflater vi = null;
            vi = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rootView = vi.inflate(R.layout.home, null);
        }
        progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);
        layoutReady = true;
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        coverFlow = (CoverFlowGL) rootView.findViewById(R.id.glsf_cover_flow);
        if (coverFlow != null) {
            coverFlow.setLoopCoverFlow(false);
            // Covers are supplied on demand by CoverBitmapLoader, which fetches the poster if
            // needed and renders it into a bitmap of the cover size.
            coverFlow.setCoverBitmapProvider(new CoverBitmapLoader());
            coverFlow.setOnItemClickListener(new CoverFlowGL.OnItemClickListener() {
                @Override
                public void onItemClick(ContentsList obj, int position) {
                    coverFlow.playSoundEffect(SoundEffectConstants.CLICK);
                    // A click opens a product only when the server is ready, contents are loaded,
                    // the clicked position equals mIndex (the item last reported by the selection
                    // listener), the list is non-empty and the request is not throttled. The
                    // connecting toast appears only when the server or contentsData is not ready;
                    // a click on a non-selected item is silent.
                    if (mainActivity.serverReady
                            && mainActivity.contentsData != null) {
                        if (mIndex == position) {

                        if (mainActivity.contentsData.contentsList != null
                                && mainActivity.contentsData.contentsList.size() > 0 && !CommonUtils.isRequestThrottled()) {
                            // Entries whose productId is 0 or -1 are treated as having no product
                            // and open nothing.
                            if (obj == null || obj.productId == 0 || obj.productId == -1)
                                return;
                            openProductByType(obj.productId, obj.productType);
                        }
                        }
                    } else {
                        PopupDialog.showToast(getActivity(), getText(R.string.connecting_server_videohub), 0);
                    }
                }
            });
            coverFlow.setOnSelectionChangeListener(new CoverFlowGL.OnSelectionChangeListener() {

                @Override
                public void onSelectionChange(ContentsList obj, int position) {
                    // Keeps mIndex in step with the selected cover, so onItemClick can tell a
                    // click on the selected cover from a click on another one.
                    mIndex = position;
                    CommonUtils.logInfoMessage("MH", "mIndex : " + mIndex);
                }
            });

            coverFlow.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the cover flow stops pointing it at a pending product. Returning false leaves
                    // the event to the cover flow itself.
                    if (horizontalBanner != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        mainActivity.allowCoverFlowPoint = false;
                    }
                    return false;
                }
            });
        }

        // Title clicks open the banner's category list; detail clicks open one product of the
        // banner by its type code. Both only show the connecting toast until the server is ready.
        horizontalBanner = (MHBannerHorizontalScrollView) rootView
                .findViewById(R.id.category_gallery);
        if (horizontalBanner != null) {
            horizontalBanner
                    .setOnItemClickListener(new MHBannerHorizontalScrollView.OnItemClickListener() {

                        @Override
                        public void onItemTitleClick(int index) {
                            if (!mainActivity.serverReady) {
                                PopupDialog.showToast(getActivity(), getText(R.string.connecting_server_videohub), 0);
                            } else {
                                // Example: for the row at index 2 whose product has
                                // productTypeCode "01", openCategory launches the movie store with
                                // that row's bannerId as category_id and its bannerType as
                                // category_type.
                                ReviewInfo fh = horizontalBanner
                                        .getmMedia(index);
                                CommonStructure.DirectorInfo bp = horizontalBanner
                                        .getmBannerProduct(index);
                                // A product with a null productId does nothing. Otherwise the id
                                // is only parsed here and is not passed on.
                                if (bp.productId != null) {
                                    // throws if the id is not numeric
                                    Integer.parseInt(bp.productId);
                                    // The product type code is passed as item_type, so
                                    // openCategory routes on it, while the banner's id and type
                                    // become category id and category type; product id is always -1 and
                                    // go_category 0.
                                    openCategory(-1, bp.productTypeCode, fh.bannerId,
                                            fh.bannerType, 0);
                                }
                            }
                        }

                        @Override
                        public void onItemDetailClick(int parentIndex,
                                                      int index) {
                            if (!mainActivity.serverReady) {
                                PopupDialog.showToast(getActivity(), getText(R.string.connecting_server_videohub), 0);
                            } else {
                                CommonStructure.DirectorInfo bp = horizontalBanner
                                        .getmBannerProduct(parentIndex, index);
                                // A non-numeric productId makes Integer.parseInt throw
                                // NumberFormatException out of this click handler.
                                if (bp.productId != null)
                                    openProductDetail(
                                            Integer.parseInt(bp.productId),
                                            bp.productTypeCode);
                            }
                        }
                    });
        }

        // Same routing as the horizontal banner, applied to the portrait scroller.
        portBanner = (MHBannerScrollView) rootView
                .findViewById(R.id.category_port_scroll);
        if (portBanner != null) {
            portBanner.setOnItemClickListener(new MHBannerScrollView.OnItemClickListener() {

                @Override
                public void onItemTitleClick(int index) {
                    if (!mainActivity.serverReady) {
                        PopupDialog.showToast(getActivity(), getText(R.string.connecting_server_videohub), 0);
                    } else {
                        ReviewInfo fh = portBanner
                                .getmMedia(index);
                        CommonStructure.DirectorInfo bp = portBanner
                                .getmBannerProduct(index);
                        if (bp.productId != null) {
                            // throws if the id is not numeric
                            Integer.parseInt(bp.productId);
                            openCategory(-1, bp.productTypeCode, fh.bannerId,
                                    fh.bannerType, 0);
                        }
                    }
                }

                @Override
                public void onItemDetailClick(int parentIndex,
                                              int index) {
                    if (!mainActivity.serverReady) {
                        PopupDialog.showToast(getActivity(), getText(R.string.connecting_server_videohub), 0);
                    } else {
                        CommonStructure.DirectorInfo bp = portBanner
                                .getmBannerProduct(parentIndex, index);
                        if (bp.productId != null)
                            openProductDetail(Integer.parseInt(bp.productId), bp.productTypeCode);
                    }
                }
            });
        }
    }

    /**
     * Receives the parsed main list from loadCachedData: what 1 carries a ScheduleInfo, and
     * what 0 (parse failure) changes nothing. Handler() binds to the looper of the thread that
     * constructs the fragment.
     */
    public final Handler contentsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mainActivity.contentsData = (ScheduleInfo) msg.obj;
                    updateTitle();
                    if (mainActivity.contentsData != null) {
                        // With pointing turned off, updateCoverFlow(false) only replaces the list
                        // and leaves the current position as it is, instead of jumping to
                        // pendingProductId.
                        mainActivity.allowCoverFlowPoint = false;
                        // The list is handed to the cover flow on a new thread, not on this
                        // handler's thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                updateCoverFlow(false);
                            }
                        }).start();
                    }
                    break;
                case 0:
                    break;
            }
        }
    };

    /**
     * Supplies cover bitmaps on request. A poster that is not yet in DrawableLoader's cache is
     * first fetched through Main.ImageLoader. The cached drawable is then drawn at the cover
     * flow's cover size and passed to the callback. While the fragment is paused, requests are
     * dropped and the callback is never called.
     */
    private class CoverBitmapLoader extends BitmapDrawer implements CoverFlowGL.BitmapProvider {

        @Override
        public void requestBitmap(Object entity, CoverFlowGL.NotifyBitmapReady callback) {
            // entity has to be a ContentsList; any other type throws ClassCastException.
            ContentsList cl = (ContentsList) entity;
            loadCover(cl, callback);
        }

        public void loadCover(final ContentsList cl, final CoverFlowGL.NotifyBitmapReady callback) {
            if (paused)
                return;
            // A download starts only when the URL is non-empty and nothing is cached for it yet;
            // otherwise drawing starts straight from the cache.
            if (cl.largePosterUrl != null && !cl.largePosterUrl.equals("") &&
                    DrawableLoader.getInstance().getCached(cl.largePosterUrl) == null) {
                Main.ImageLoader.ImageLoadListener listener = new Main.ImageLoader.ImageLoadListener() {

                    @Override
                    public synchronized void onImageLoaded(String url) {
                        // paused is true from onPause until onResume, so a load that finishes
                        // while the fragment is paused draws nothing.
                        if (paused)
                            return;
                        if (url == null)
                            return;
                        loadDrawableCover(cl, callback);
                    }
                };
                Main.ImageLoader.loadImage(cl.largePosterUrl, listener);
            } else {
                loadDrawableCover(cl, callback);
            }
        }

        /**
         * If the cache still holds no drawable for the URL, the callback is not called. The method
         * is synchronized on the loader, so concurrent requests draw one at a time.
         */
        private synchronized void loadDrawableCover(ContentsList cl, CoverFlowGL.NotifyBitmapReady callback) {
            Drawable cover = DrawableLoader.getInstance().getCached(cl.largePosterUrl);

            if (cover != null)
                drawToBitmap(cover, coverFlow.getCoverWidth(), coverFlow.getCoverHeight(), callback);
        }
    }

    /**
     * Renders a drawable, stretched to exactly width by height, into a new ARGB_8888 bitmap at 4
     * bytes per pixel; a 300 by 400 cover takes 480,000 bytes. If createBitmap throws
     * IllegalArgumentException, for example for a zero size, the trace is printed and the callback
     * receives null.
     */
    private abstract class BitmapDrawer {
        protected void drawToBitmap(Drawable cover, int width, int height, CoverFlowGL.NotifyBitmapReady callback) {
            Bitmap bmp = null;

            try {
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                cover.setBounds(0, 0, width, height);
                cover.draw(canvas);
            } catch (IllegalArgumentException ie) {
                ie.printStackTrace();
            }

            callback.bitmapReady(bmp);
        }
    }

    /**
     * Handles the MENU, BACK and SEARCH keys that Main forwards once onCreateView has registered
     * this listener. Nothing happens before the options menu has created customSearchMenu, or
     * while the fragment is not added. Each branch catches NullPointerException and only logs it.
     */
    MHBaseFragment.IndexCallback keyListener = new MHBaseFragment.IndexCallback() {
        @Override
        public void onSelected(int keyCode) {
            if (customSearchMenu == null || !isAdded())
                return;
            // MENU collapses an open landscape search view and clears its query. In portrait it
            // hides the keyboard if inline search was active, and returns early while Main has an
            // action mode running. searchActive ends false except on that early return.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                try {
                    if (CommonUtils.isLandscape(getActivity())) {
                        if (!customSearchMenu.isIconified()) {
                            customSearchMenu.setQuery("", false);
                            customSearchMenu.setIconified(true);
                        }
                    } else {
                        // the menu key is ignored while an action mode is running
                        if (mainActivity != null && mainActivity.bStartActionMode)
                            return;
                        if (searchActive) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        }
                    }
                    searchActive = false;
                } catch (NullPointerException e) {
                    CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    if (CommonUtils.isLandscape(getActivity()) && !customSearchMenu.isIconified()) {
                        customSearchMenu.setQuery("", false);
                        customSearchMenu.setIconified(true);
                    } else {
                        mainActivity.finish();
                    }
                } catch (NullPointerException e) {
                    CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
                }
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                try {
                    if (CommonUtils.isLandscape(getActivity())) {
                        if (customSearchMenu.isIconified()) {
                            customSearchMenu.setQuery("", false);
                            customSearchMenu.setIconified(false);
                        } else if (TextUtils.getTrimmedLength(customSearchMenu.getQuery()) > 0
                                && customSearchMenu.getQuery().length() >= 1) {
                            searchActive = false;
                            // Setting the same text with submit set to true sends it as a search.
                            customSearchMenu.setQuery(customSearchMenu.getQuery(), true);
                        } else {
                            customSearchMenu.setIconified(false);
                        }
                    } else if (TextUtils.getTrimmedLength(searchEditText.getText()) > 0
                            && searchEditText.getText().length() >= 1) {
                        searchActive = false;
                        startKeywordSearch(searchEditText.getText().toString());
                    } else {
                        searchActive = true;
                        searchEditText.setFocusable(true);
                        searchEditText.setFocusableInTouchMode(true);
                        searchEditText.setCursorVisible(true);
                        searchEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                } catch (NullPointerException e) {
                    CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
                }
            }
        }
    };

    /**
     * When Main delivers an activity result, the portrait search field stops taking focus until
     * the search key or a rotation makes it focusable again.
     */
    MHBaseFragment.IntentCallback intentListener = new MHBaseFragment.IntentCallback() {
        @Override
        public void onResult(Intent intent) {
            if (searchEditText != null) {
                searchEditText.setFocusable(false);
                searchEditText.setFocusableInTouchMode(false);
            }
        }
    };

    /**
     * Set by onStart and cleared by onResume's worker thread, so the cover flow list is reloaded
     * only on the first resume after a start, not on every resume.
     */
    private boolean started = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (Main) getActivity();
        dataLock = new ReentrantReadWriteLock();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity.setMenuKeyListener(keyListener);
        mainActivity.setActivityResultListener(intentListener);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        initViews();
        initSearchBar();
        updateLayoutForMode();

        coverFlow.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenLauncher.openScreen(getActivity(), ScreenLauncher.Screen.MEDIA_HUB);
        paused = false;

        if (mainActivity.contentRequester != null) {
            if (mainActivity.mainCacheLoaded && mainActivity.contentsData != null && mainActivity.contentsData.contentsList.size() > 0) {
                if (!mainActivity.bannerCacheLoaded || mainActivity.bannerData == null) {
                    mainActivity.bannerRequestId = mainActivity.contentRequester.sendRequest(302, null);
                }
            } else {
                if (mainActivity.categoriesLoaded && (mainActivity.contentsData == null || mainActivity.contentsData.contentsList.size() == 0))
                    mainActivity.contentsRequestId = mainActivity.contentRequester.sendRequest(301, null);
            }
        }

        horizontalBanner.setPause(paused);
        portBanner.setPause(paused);
        // On a worker thread, the list is reloaded only on the first resume after onStart. With
        // the server ready, the saved coverFlowProgress is restored unless the cover flow is
        // pointing at a pending product. The view is then unpaused and asked to render.
        if (coverFlow != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (coverFlow != null && started) {
                        updateCoverFlow(mainActivity.serverReady);
                    }
                    started = false;
                    coverFlow.setParentPause(paused);
                    coverFlow.requestRender();
                }
            }).start();
        }
        mainActivity.switchTabAnimated = true;
        // Puts the query saved by onPause back into the portrait field, with the cursor at its
        // end; pendingRoute is dereferenced, so it must not be null here.
        if (searchEditText != null) {
            searchEditText.setText(mainActivity.pendingRoute);
            searchEditText.setSelection(mainActivity.pendingRoute.length());
        }
    }

    @Override
    public void onPause() {
        // paused is set first, so image callbacks arriving after this point are dropped. The
        // visible search text is saved into Main's pendingRoute for onResume to restore.
        paused = true;

        if (!CommonUtils.isLandscape(getActivity())) {
            mainActivity.setPendingRoute(searchEditText.getText().toString());
        } else
            if (customSearchMenu != null) mainActivity.setPendingRoute(customSearchMenu.getQuery().toString());
        horizontalBanner.setPause(paused);
        portBanner.setPause(paused);
        if (coverFlow != null)
            coverFlow.setParentPause(paused);

        super.onPause();
    }

    @Override
    public void onStop() {
        if (coverFlow != null) {
            coverFlowProgress = coverFlow.getProgress();
            coverFlow.release();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (searchEditText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        if (mainActivity != null) {
            mainActivity.setMenuKeyListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (layoutReady)
        {
            updateLayoutForMode();
            if (coverFlow != null) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        coverFlowProgress = coverFlow.getProgress();
                        coverFlow.onPause();
                        coverFlow.onResume();
                    }
                }).start();
            }
            // An active portrait search reopens the search view with focus. Otherwise
            // searchClosing is set and the view is collapsed with an empty query.
            if (CommonUtils.isLandscape(getActivity())) {
                mainActivity.pendingRoute = searchEditText.getText().toString();
                if (searchActive) {
                    if (customSearchMenu != null) {
                        customSearchMenu.setIconified(false);
                        customSearchMenu.requestFocus();
                    }
                } else {
                    searchClosing = true;
                    if (customSearchMenu != null) {
                        customSearchMenu.setQuery("", false);
                        customSearchMenu.setIconified(true);
                    }
                }

            } else {
                // If the search view was expanded, its query becomes the field's text, and focus
                // follows when search was active. Otherwise the field shows pendingRoute, search
                // is marked inactive and the field loses focus.
                if (customSearchMenu != null && !customSearchMenu.isIconified()) {
                    mainActivity.pendingRoute = customSearchMenu.getQuery().toString();
                    customSearchMenu.setQuery("", false);
                    if (searchActive) {
                        searchEditText.setFocusable(true);
                        searchEditText.setFocusableInTouchMode(true);
                        searchEditText.requestFocus();
                        searchEditText.setCursorVisible(true);
                    }
                    searchEditText.setText(mainActivity.pendingRoute);
                    searchEditText.setSelection(mainActivity.pendingRoute.length());
                } else {
                    searchActive = false;
                    searchEditText.setText(mainActivity.pendingRoute);
                    searchEditText.setSelection(mainActivity.pendingRoute.length());
                    searchEditText.setFocusableInTouchMode(false);
                    searchEditText.clearFocus();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.om_category, menu);
        optionsMenu = menu;
        searchMenuItem = optionsMenu.findItem(R.id.om_search);
        customSearchMenu = (CustomSearchMenu) searchMenuItem.getActionView();
        customSearchMenu.setFocusable(false);
        bindSearchView(customSearchMenu.getSearchView(), false);

        if (CommonUtils.isLandscape(getActivity())) {
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(true);
            }
        } else {
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(false);
            }
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (optionsMenu != null) {
            MenuItem mi1 = optionsMenu.findItem(R.id.om_sign_in);
            MenuItem mi2 = optionsMenu.findItem(R.id.om_my_page);
            boolean accountMissing = CommonUtils.isAccountInfoMissing(getActivity());
            if (mi1 != null) mi1.setVisible(accountMissing);
            if (mi2 != null) mi2.setVisible(!accountMissing);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Until the server is ready, every item only shows the connecting toast.
        if(!mainActivity.serverReady){
            PopupDialog.showToast(getActivity(), getText(R.string.connecting_server_videohub), 0);
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.om_sign_in:
                ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.SIGN_IN_FLOW, null);
                break;
            case R.id.om_settings:
                // Settings needs account info; an incomplete login or an unusable network first goes
                // through sign-in with only_pw_verify and request code 3. Without account info a
                // sign-in prompt is shown, answered through signInHandler.
                if (!CommonUtils.isAccountInfoMissing(getActivity())) {
                    if (CommonUtils.isLoginInfoIncomplete(getActivity()) || !CommonUtils.isNetworkUsable(getActivity())) {
                        Main.requestSettings();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("only_pw_verify", true);
                        ScreenLauncher.launchScreenForResult(getActivity(), ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                    } else
                        ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.SETTINGS, null);
                } else {
                    PopupDialog.showSignInFirst(getActivity(), signInHandler);
                }
                break;
            // There is no missing-account check here, because onPrepareOptionsMenu shows this item
            // only when account info exists. It uses the same password-verify sign-in path as
            // settings.
            case R.id.om_my_page:
                if (CommonUtils.isLoginInfoIncomplete(getActivity()) || !CommonUtils.isNetworkUsable(getActivity())) {
                    Main.requestMyPage();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("only_pw_verify", true);
                    ScreenLauncher.launchScreenForResult(getActivity(), ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                } else {
                    ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.MY_PAGE, null);
                }
                break;
            case R.id.om_search:
                CommonUtils.openStoreSearch(getActivity(), "00");
                break;
            case R.id.om_information:
                ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.ABOUT, null);
                break;
            case R.id.om_contact_us:
                CommonUtils.openFaqPage(getActivity());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void navigateToContent(ContentMetadata m) {
        // Acts only when model is empty or equals the device model. type picks category list
        // or product detail, and id carries the category id or the product id;
        // Integer.parseInt throws NumberFormatException if the latter is not numeric.
        if (m.model.isEmpty() || m.model.equals(Build.MODEL)) {
            Bundle bundle = new Bundle();
            // A CategoryList whose mediaType is neither Movie nor TVShow launches nothing. model,
            // type and mediaType must be non-null, since equals is called on each of them.
            if (m.type.equals("CategoryList")) {
                bundle.putInt("go_category", 0);
                bundle.putString("category_id", m.id);
                bundle.putInt("product_id", -1);

                if (m.mediaType.equals("Movie")) {
                    ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.MOVIE_STORE, bundle);
                } else if (m.mediaType.equals("TVShow")) {
                    ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE, bundle);
                }
            } else if (m.type.equals("ProductDetail")) {
                bundle.putInt("go_category", 1);
                bundle.putInt("product_id", Integer.parseInt(m.id));
                if (m.mediaType.equals("Movie")) {
                    ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.MOVIE_STORE_DETAIL, bundle);
                } else if (m.mediaType.equals("TVSeries")) {
                    ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_SEASON_LIST, bundle);
                } else if (m.mediaType.equals("TVSeason")) {
                    ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_SEASON_DETAIL, bundle);
                } else {
                    ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_EPISODE, bundle);
                }
            }
        }
    }

    /**
     * Maps item_type 01 to movie detail, 03 to season list, 04 to season detail and 05 to episode;
     * any other code opens nothing. Only product_id goes into the bundle.
     */
    public void openProductByType(int productId, String item_type) {
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", productId);
        if (item_type.equals("01")) {
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.MOVIE_STORE_DETAIL, bundle);
        } else if (item_type.equals("03")) {
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_SEASON_LIST, bundle);
        } else if(item_type.equals("04")) {
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_SEASON_DETAIL, bundle);
        } else if(item_type.equals("05")) {
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_EPISODE, bundle);
        }
    }
    
    /**
     * item_type 01 launches the movie store with category_id and category_type; every branch there
     * stores categoryType unchanged under category_type. Any other item_type launches the TV store
     * and passes categoryType under product_type instead. item_type and, for 01, categoryType must
     * not be null.
     */
    public void openCategory(int productId, String item_type, String categoryId, String categoryType, int goCategory) {
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", productId);
        bundle.putInt("go_category", goCategory);
        if (item_type.equals("01")) {
            bundle.putString("category_id", categoryId);
            if(categoryType.equals("02"))
                bundle.putString("category_type", "02");
            else if(categoryType.equals("01"))
                bundle.putString("category_type", "01");
            else
                bundle.putString("category_type", categoryType);
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.MOVIE_STORE, bundle);
        }
        else {
            bundle.putString("category_id", categoryId);
            bundle.putString("product_type", categoryType);
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE, bundle);
        }
    }

    /**
     * Unlike openProductByType, an unlisted code such as 02 falls through to the episode screen,
     * and go_category is set to 0. product_type must not be null, because the first test calls
     * equals on it.
     */
    public void openProductDetail(int productId, String product_type) {
        Bundle b = new Bundle();
        b.putInt("product_id", productId);
        b.putInt("go_category", 0);
        if (product_type.equals("01")) {
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.MOVIE_STORE_DETAIL, b);
        }
        else if("03".equals(product_type)) {
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_SEASON_LIST, b);
        }
        else if("04".equals(product_type))
        {
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_SEASON_DETAIL, b);
        }
        else{
            ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_EPISODE, b);
        }
    }

    /**
     * Returns the productType of the first loaded entry with a matching productId, or null. When
     * nothing is loaded it calls loadCachedData, but contentsData is set only later, when
     * contentsHandler receives the parsed list, so a call on the main thread returns null that
     * time.
     */
    public String getProductTypeById(int id) {
        if (mainActivity == null || mainActivity.contentsData == null) {
            loadCachedData();
        }

        if (mainActivity != null && mainActivity.contentsData != null) {
            for (int i = 0; i < mainActivity.contentsData.contentsList.size(); i++) {
                if (mainActivity.contentsData.contentsList.get(i).productId == id) {
                    return mainActivity.contentsData.contentsList.get(i).productType;
                }
            }
        }
        return null;
    }

    private int mIndex = 0;
    /**
     * Runs on worker threads. With a non-empty list it hands the list over, then points at
     * mainActivity.pendingProductId if pointing is allowed and the entry did not come from a
     * widget category, or restores coverFlowProgress if updateChoosed is set. With no list it
     * shows 11 placeholder covers and restores the position.
     */
    private void updateCoverFlow(boolean updateChoosed) {
        if (mainActivity.contentsData != null
                && mainActivity.contentsData.contentsList.size() > 0) {
            coverFlow.setContantsList(mainActivity.contentsData.contentsList, true);
            if (mainActivity.allowCoverFlowPoint && !mainActivity.fromWidgetCategory) {
                coverFlow.pointToProduct(mainActivity.pendingProductId);
            } else if (updateChoosed) {
                coverFlow.updatePosition(coverFlowProgress);
            }
        } else {
            ArrayList<ContentsList> temp = new ArrayList<ContentsList>();
            for (int i = 0; i < 11; i++) {
                temp.add(new ContentsList(-1));
            }
            coverFlow.setContantsList(temp, true);
            coverFlow.updatePosition(coverFlowProgress);
        }

    }

    /**
     * Receives the banner parsed by loadCachedData. A what of 1 stores it on Main and fills only
     * the banner for the current orientation; updateLayoutForMode fills the other one on rotation.
     * Any other what, including the 0 sent on a parse failure, shows the network error popup with
     * Main's finishHandler.
     */
    public final Handler promotionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mainActivity.bannerData = (CommonStructure.CollectionInfo) msg.obj;
                    if (mainActivity.bannerData != null) {
                        if (CommonUtils.isLandscape(getActivity()))
                            horizontalBanner.setData(mainActivity.bannerData, paused);
                        else
                            portBanner.setData(mainActivity.bannerData, paused);
                    }
                    break;
                default:
                    mainActivity.showErrorPopup(0, getText(R.string.network_not_available), mainActivity.finishHandler);
            }
        }
    };

    /**
     * Answers the sign-in prompt shown from the settings item. A what of 1 calls
     * Main.requestSettings and opens sign-in for result with request code 3, the same code
     * onOptionsItemSelected uses; any other answer does nothing.
     */
    public final Handler signInHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Main.requestSettings();
                    ScreenLauncher.launchScreenForResult(getActivity(), ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the cached list and banner strings from settings. For each one present it parses on
     * its own thread while holding dataLock's write lock, and posts what 1 with the result, or
     * what 0 on JSONException, to the matching handler; the lock is released on both paths.
     * mainCacheLoaded and bannerCacheLoaded are set as soon as a string exists, before parsing
     * succeeds, and onResume uses them to decide what to request.
     */
    public void loadCachedData() {
        mainActivity.mainCachingData = CommonUtils.loadSetting(getActivity(), "main_caching_data");
        final String promotionBanner = CommonUtils.loadSetting(getActivity(), "promotion_banner_caching_data");

        // Lets this run before onActivityCreated: initViews supplies the views that the
        // placeholder branches below fill.
        if (coverFlow == null) {
            initViews();
        }
        if (mainActivity.mainCachingData != null && dataLock != null) {
            mainActivity.mainCacheLoaded = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    dataLock.writeLock().lock();
                    ScheduleInfo cr;
                    try {
                        cr = VideoHubResponseParser.parseStoreList(getActivity(),
                                mainActivity.mainCachingData, true, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dataLock.writeLock().unlock();
                        Message msg = new Message();
                        msg.what = 0;
                        contentsHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = cr;
                    contentsHandler.sendMessage(msg);
                    dataLock.writeLock().unlock();
                }
            }).start();
        } else {
            // Without a cached list, the cover flow gets 11 placeholder rows, the same count
            // updateCoverFlow uses.
            ArrayList<ContentsList> temp = new ArrayList<ContentsList>();
            for (int i = 0; i < 11; i++) {
                temp.add(new ContentsList(-1));
            }
            coverFlow.setContantsList(temp, true);
        }


        if (promotionBanner != null && dataLock != null) {
            mainActivity.bannerCacheLoaded = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    dataLock.writeLock().lock();
                    CommonStructure.CollectionInfo rs = null;
                    try {
                        rs = VideoHubResponseParser.parsePromotionBanner(getActivity(), promotionBanner, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dataLock.writeLock().unlock();
                        Message msg = new Message();
                        msg.what = 0;
                        promotionHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = rs;
                    promotionHandler.sendMessage(msg);
                    dataLock.writeLock().unlock();
                }
            }).start();
        } else {
            // Without a cached banner, 11 placeholder rows with one empty DirectorInfo each are
            // given to both banners.
            CommonStructure.CollectionInfo rs = new CommonStructure.CollectionInfo();

            for (int i = 0; i < 11; i++) {
                ReviewInfo temp = new ReviewInfo();
                temp.products.add(new CommonStructure.DirectorInfo());
                rs.banners.add(temp);
            }

            horizontalBanner.setData(rs, paused);
            portBanner.setData(rs, paused);
        }   
    }

    /**
     * Shows the list's own title, or the whats_new string when that title is null or empty; does
     * nothing before contentsData exists.
     */
    public void updateTitle() {
        if (mainActivity.contentsData != null) {
            if (mainActivity.contentsData.listTitle != null && !mainActivity.contentsData.listTitle.equals("")) {
                titleView.setText(mainActivity.contentsData.listTitle);
            } else {
                titleView.setText(getString(R.string.whats_new));
            }
        }
    }

    /**
     * Applies the same sign-in versus my-page toggle as onPrepareOptionsMenu, and can be called
     * outside the menu cycle.
     */
    public void updateMenuItems() {
        if (optionsMenu != null) {
            MenuItem mi1 = optionsMenu.findItem(R.id.om_sign_in);
            MenuItem mi2 = optionsMenu.findItem(R.id.om_my_page);
            boolean accountMissing = CommonUtils.isAccountInfoMissing(getActivity());
            if (mi1 != null) mi1.setVisible(accountMissing);
            if (mi2 != null) mi2.setVisible(!accountMissing);
        }
    }
}
