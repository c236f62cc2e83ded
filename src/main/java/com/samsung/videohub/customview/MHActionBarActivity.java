/*
 * Base activity that sets up the action bar, its tabs and a collapsible search view for the app's
 * screens, and handles key presses on their behalf. On layout code 0 the hub screen gets four
 * fragment-swapping tabs driven by TabListener, while on other layout codes most screens get four
 * tabs whose TabListenerTablet launches a screen through tabSelected and closes the rest through
 * finishiActivities. Tab state lives in static fields, so every activity instance shares it and
 * the listeners read and write it. Choosing the my-videos tab without account data starts a
 * sign-in flow for result with request code 3, which onActivityResult then finishes. Subclasses
 * call setActionBar (or setActionbar) before setSearchView, because mNotUseActionBar, mActionBar
 * and SEARCH_VIEW_MAX_WIDTH must already be set when the search view is wired.
 */
package com.samsung.videohub.customview;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectiveCompat;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentCache;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.SessionState;
import com.samsung.videohub.common.SignInFlow;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ContentProviderService;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadService;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.fragment.HomeFragment;
import com.samsung.videohub.fragment.MovieStoreCategoryFragment;
import com.samsung.videohub.fragment.MyMediaCategoryFragment;
import com.samsung.videohub.fragment.TvStoreCategoryFragment;
import com.samsung.videohub.screen.DeleteAllContent;
import com.samsung.videohub.screen.MovieStore;
import com.samsung.videohub.screen.MyDevicesManaging;
import com.samsung.videohub.screen.MyMedia;
import com.samsung.videohub.screen.MyPage;
import com.samsung.videohub.screen.MyPaymentMethods;
import com.samsung.videohub.screen.MyPurchaseList;
import com.samsung.videohub.screen.MyStorage;
import com.samsung.videohub.screen.SamsungAccount;
import com.samsung.videohub.screen.Settings;
import com.samsung.videohub.screen.StoreSearch;
import com.samsung.videohub.screen.TvStore;
import com.samsung.videohub.screen.TvStoreSeasonDetail;
import com.samsung.videohub.screen.TvStoreSeasonList;
import com.samsung.videohub.ui.LayoutUtil;
import com.samsung.videohub.util.NetworkUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MHActionBarActivity extends MHBaseActivity {
    /**
     * Base soft-input adjust mode; onStart ORs it with an ALWAYS_HIDDEN or ALWAYS_VISIBLE state
     * depending on the search state.
     */
    public int ACTIVITY_INPUT_MODE = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    /**
     * Default of 300 is replaced in onCreate from the screen codes and later applied by
     * setSearchView, so a search view wired before onCreate finishes keeps the default.
     */
    public int SEARCH_VIEW_MAX_WIDTH = 300;

    /**
     * Static one-shot request. It is set after a sign-in result on layout code 1, and the next
     * onCreate of any subclass consumes it, opens MY_MEDIA and resets it.
     */
    protected static boolean requestGotoMyMedia = false;
    
    /**
     * Inflated tab views and their labels, filled by the array-based addTab overloads and indexed
     * by tab position in TabListener; both stay null when only the resource-id addTab has run.
     */
    protected LinearLayout[] tabView;
    protected TextView[] tabText;
    /**
     * Static, so every activity instance shares it. It is -1 until a tab is selected, is set to 0
     * before onStart jumps to the home tab, and onDestroy of Main resets it to 0.
     */
    private static int mCurTab = -1;
    /**
     * Position of the last tab that was unselected. setPrevSelectedTab returns to it, or to 0
     * while it is negative, and TabListener compares it with mCurTab to pick the slide direction.
     */
    public static int mPrevTabPosition = -1;
    /**
     * Set before tablet tabs are rebuilt so that the next onTabSelected is ignored instead of
     * launching a screen; while it is still true, onStart also skips the automatic home-tab jump.
     */
    private static boolean mAutoSelectFirstTab = false;
    /**
     * Counterpart for onTabUnselected: the first unselection after a tablet rebuild does not
     * overwrite mPrevTabPosition.
     */
    private static boolean mAutoUNSelectFirstTab = false;
    /**
     * Copy of the useTab argument. When false, reselecting a tablet tab still runs tabSelected, so
     * the tab acts like a navigation button.
     */
    private static boolean mHaveTab = false;
    /**
     * True while a sign-in flow started from the my-videos tab is pending. onActivityResult reads
     * it to decide between restoring the previous tab and closing screens, and tabSelected clears
     * it on every call.
     */
    private boolean bTabGotoMyMedia = false;
    /**
     * Set by onActivityResult just before goToTab(3) so the next TabListener.onTabReselected
     * re-attaches the fragment once; that callback always resets it.
     */
    private boolean reSelected = false;
    private Fragment mFrag;
    boolean detachflag = false;

    /**
     * Defaults to "keyword", may be replaced by the "search_type" launch extra, and is sent as
     * "search_type" to STORE_SEARCH by querySubmit.
     */
    private String mSearchtype = "keyword";
    /**
     * May be replaced by the "search_by" launch extra and is forwarded unchanged in querySubmit.
     */
    private int mSearchBy = 0;	// search by application
    
    /**
     * True once the user has tapped the search field or the search icon. onStart uses it to
     * re-expand the search and force the keyboard visible. The close listener, the pre-IME key
     * callback and searchClose clear it.
     */
    protected boolean bKeyboardState = false;
    /**
     * Set after every startActivity call and cleared in onResume. Because onStart runs before
     * onResume, coming back to this activity after starting another one reaches onStart with it
     * still true, and onStart then collapses the search.
     */
    public boolean bStartActivity   = false;
    /**
     * Mirrors whether an action mode is running, toggled by onActionModeStarted and
     * onActionModeFinished.
     */
    public boolean bStartActionMode = false;
    
    /**
     * Cached by setActionbar, setActionBar and setActionBarBackground. Until one of them runs it
     * is null, and setActionbarHomeAsUpEnabled, the tab helpers and setSignPreTab then do nothing.
     */
    protected ActionBar mActionBar;
    /**
     * Not assigned in this class, and every use null-checks it; the search menu-item behaviour
     * here applies only once it holds the search action item.
     */
    protected MenuItem mMenuSearch;
    /**
     * Assigned by setSearchView; every search helper does nothing while it is null.
     */
    protected MHSearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // StrictMode exists from API 9. The policy logs network access on this thread and is
        // installed before super.onCreate so that subclass setup is covered too.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
            StrictMode.setThreadPolicy(policy);
        }

        super.onCreate(savedInstanceState);
        this.setTitle(getString(R.string.app_name_videohub));
        
        // Width by screen codes: on layout code 1, size codes 13 or 14 give 750, 19 gives 900 and
        // anything else 300. Any other layout code uses LayoutUtil.getLargerScreenDimension
        // instead.
        if( NetworkUtil.getScreenLayoutCode(this) == 1 ) {
            if (NetworkUtil.getScreenSizeCode(this) == 13 || NetworkUtil.getScreenSizeCode(this) == 14) {
                SEARCH_VIEW_MAX_WIDTH = 750;
            } else  if (NetworkUtil.getScreenSizeCode(this) == 19) { 
                SEARCH_VIEW_MAX_WIDTH = 900;
            } else {
                SEARCH_VIEW_MAX_WIDTH = 300;
            }
        } else {
            SEARCH_VIEW_MAX_WIDTH = LayoutUtil.getLargerScreenDimension(this);
        }
        
        // A null bundle leaves mSearchtype "keyword", mSearchBy 0 and mFromNotification false.
        Bundle bundle = ScreenLauncher.getLaunchExtras(this);
        if( null != bundle ) {
            String temp = bundle.getString("search_type");
            mSearchBy = bundle.getInt("search_by", 0);
            
            // A missing "search_type" extra keeps the "keyword" default, because the bundle
            // returns null for it.
            if (temp != null) {
                mSearchtype = temp;
            }
            
            // The flag also turns off transition animations in onStart and onNewIntent, and
            // onResume clears it.
            mFromNotification = bundle.getBoolean("fromNotification", false);

            if (mFromNotification) {
                ScreenLauncher.openScreen(this, ScreenLauncher.Screen.MY_MEDIA);
            }
        }
        
        // Cleared before openScreen runs, so a later onCreate does not open MY_MEDIA a second
        // time.
        if( requestGotoMyMedia ) {
            requestGotoMyMedia = false;
            ScreenLauncher.openScreen(this, ScreenLauncher.Screen.MY_MEDIA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch(requestCode) {
        // Request code 3 is the one TabListener.onTabSelected and tabSelected pass when the
        // my-videos tab needs sign-in; other request codes only reach super.
        case 3:    // sign-in flow
            switch(resultCode) {
            // Result 2: on layout code 1, setSignPreTab moves the selection back if it still sits
            // on index 3 or higher. On other layouts the previous tab is restored only when the
            // flow was started from the tab. The pending flag is cleared in both cases.
            case 2:
                if( NetworkUtil.getScreenLayoutCode(this) == 1 ) {
                    setSignPreTab();
                } else if (bTabGotoMyMedia) {
                    gotoPreTab();
                }

                bTabGotoMyMedia = false;
                break;
            // Result 3: on layout code 1 it queues requestGotoMyMedia for the next onCreate,
            // closes every listed screen (isFinishAll true, selectedTab -1) if the tab started the
            // flow, and launches MY_MEDIA. On other layouts reSelected is set so that reselecting
            // tab 3 re-attaches its fragment.
            case 3:
                if( NetworkUtil.getScreenLayoutCode(this) == 1 ) {
                    requestGotoMyMedia = true;
                    if( bTabGotoMyMedia ) {
                        bTabGotoMyMedia = false;
                        finishiActivities(-1, ScreenLauncher.getCurrentScreen(), true);
                    }
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_MEDIA, null);
                } else {
                    reSelected = true;
                    bTabGotoMyMedia = false;
                    CommonUtils.goToTab(this, 3);
                }
                
                break;
            }
            break;
        }
    }

    private boolean mFromNotification = false;
    @Override
    protected void onStart() {
        super.onStart();
        if( mFromNotification ) {
            // Passing 0,0 turns off the enter animation when the launch came from a notification.
            overridePendingTransition(0, 0);
        }

        // tablet, mobile
        if( NetworkUtil.getScreenLayoutCode(this) == 1 && ( this instanceof Main )  && !mAutoSelectFirstTab && (null != mActionBar) && (mActionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) ) {
            mCurTab = 0;
            gotoHomeTab();
        }
        
        // Three cases on restart. After starting another activity, the search collapses, the
        // keyboard is hidden and the query is cleared. If the keyboard was up for search, the
        // search is re-expanded and the keyboard forced visible. Otherwise the keyboard is only
        // hidden.
        if( mSearchView != null ) {
            if( bStartActivity ) {
                if( mMenuSearch != null && mMenuSearch.isActionViewExpanded() ) {
                    mMenuSearch.collapseActionView();
                }
                getWindow().setSoftInputMode( ACTIVITY_INPUT_MODE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                searchClose(true);
            } else if( bKeyboardState ) {
                getWindow().setSoftInputMode( ACTIVITY_INPUT_MODE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                if( mMenuSearch != null ) {
                    mMenuSearch.expandActionView();
                }
                mSearchView.setIconified(false);
            } else {
                getWindow().setSoftInputMode( ACTIVITY_INPUT_MODE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flags that onStart has just read; this order lets a single return from
        // another activity be detected exactly once.
        ScreenLauncher.setAppContext(this);
        bStartActivity = false;
        mFromNotification = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Only Main resets the shared tab state. Once mPrevTabPosition is -1, the next
        // setPrevSelectedTab falls back to tab 0.
        if( this instanceof Main ) {
            mCurTab = 0;
            mPrevTabPosition = -1;
        }
    }
    
    @Override
    public void onActionModeFinished(ActionMode mode) {
        bStartActionMode = false;
        super.onActionModeFinished(mode);
    }
    
    @Override
    public void onActionModeStarted(ActionMode mode) {
        bStartActionMode = true;
        super.onActionModeStarted(mode);
    }
    
    @Override
    public void startActivity(Intent intent) {
        // The flag is set after the launch and read by the next onStart. On layout code 1 an
        // expanded search item is also collapsed at once.
        super.startActivity(intent);
        bStartActivity = true;
        if( NetworkUtil.getScreenLayoutCode(this) == 1 && mMenuSearch != null && mMenuSearch.isActionViewExpanded() ) {
            mMenuSearch.collapseActionView();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if( NetworkUtil.getScreenLayoutCode(this) == 1 ) {
            // On layout code 1 the transition is turned off for notification launches, or when the
            // activity's intent carries FLAG_ACTIVITY_REORDER_TO_FRONT (checked by masking the
            // flags).
            if( mFromNotification || ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) ) {
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      if( NetworkUtil.getScreenLayoutCode(this) == 1 && mSearchView != null && mMenuSearch != null ) {
          // Collapsing and re-expanding rebuilds the expanded search for the new configuration.
          // The query is saved first because the collapse listener calls searchClose(true), which
          // clears it. It is restored with submit false so that no search is launched.
          if( mMenuSearch.isActionViewExpanded() ) {
              String strQueryText = mSearchView.getQuery().toString();
              mMenuSearch.collapseActionView();
              mMenuSearch.expandActionView();
              mSearchView.setQuery(strQueryText, false);
          }
      }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Icon and show-as-action style depend on the layout code; only layout code 0 adds
        // SHOW_AS_ACTION_WITH_TEXT. Nothing is applied unless mMenuSearch is already set.
        if( mMenuSearch != null ) {
            if( NetworkUtil.getScreenLayoutCode(this) == 0 ) {
                mMenuSearch.setIcon(getResources().getDrawable(R.drawable.ics_selector_search_btn));
                mMenuSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                
            } else {
                mMenuSearch.setIcon(getResources().getDrawable(R.drawable.icon_btn_search));
                mMenuSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
            mMenuSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Every collapse of the action view clears the query and iconifies the search
                    // view; returning true lets the collapse go ahead.
                    searchClose(true);
                    return true;
                }

                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true lets the expansion go ahead with no extra work.
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up closes the search and finishes the activity on every screen except MEDIA_HUB,
            // where Up does nothing here. The item is still passed to super in both cases.
            if (ScreenLauncher.getCurrentScreen() != ScreenLauncher.Screen.MEDIA_HUB) {
                searchClose(true);
                finish();
                if( NetworkUtil.getScreenLayoutCode(this) == 1 ) {
                    overridePendingTransition(0, 0);
                }
            }
            break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties the given list in place and ignores null; the getters' lists are cleared, not
     * replaced.
     */
    private void releaseMenu(ArrayList<?> mCategories) {
        if (null != mCategories) {
            mCategories.clear();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any exception while handling the key reports the event as consumed (true), so the key
        // goes no further.
        try {
            // Canceled events are consumed without any action.
            if( event.isCanceled() ) {
                return true;
            }
            // Only key releases are acted on; key presses go straight to super.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                    // Back first closes an expanded search but does not consume the event, so the
                    // checks below still run.
                    if( isSearchExpanded() ) {
                        searchClose(true);
                    }
                    // On layout code 1 with no StoreSearch instance alive, Back from MOVIE_STORE,
                    // TV_STORE or MY_MEDIA is intercepted.
                    if( NetworkUtil.getScreenLayoutCode(this) == 1 && StoreSearch.getInstance() == null ) {
                        if ( ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.MOVIE_STORE
                                || ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.TV_STORE 
                                || ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.MY_MEDIA) {
                            
                            // While the search action item is expanded, Back is left to the
                            // framework so that it collapses the item.
                            if( mMenuSearch != null && mMenuSearch.isActionViewExpanded() ) {
                                return super.dispatchKeyEvent(event);
                            }
                            DownloadHelper downloadHelper = DownloadHelper.getInstance();
                            // While a download is running, the task moves to the background and
                            // the key is consumed, so none of the teardown below happens.
                            if( downloadHelper != null && downloadHelper.isDownloading() ) {
                                moveTaskToBack(true);
                                return true;
                            }
                            // Otherwise MEDIA_HUB is opened and Main is finished if it exists.
                            // Without Main, shared app state is torn down. In both cases execution
                            // falls through to super.dispatchKeyEvent, so Back still reaches the
                            // framework.
                            ScreenLauncher.openScreen(this, ScreenLauncher.Screen.MEDIA_HUB);
                            if( Main.getInstance() != null ) {
                                Main.getInstance().finish();
                            } else {    // service destroy
                                CommonUtils.markRequestTime();
                                // Saving null for both category-order keys resets the stored
                                // orders.
                                CommonUtils.saveSetting(this, "movie_category_order", null);
                                CommonUtils.saveSetting(this, "tv_category_order", null);        
                                if( NetworkUtil.getScreenLayoutCode(this) == 1 ) {
                                    if( MyPage.hasCategories() ) {
                                        releaseMenu(MyPage.getCategories(this));

                                    }
                                    if( Settings.hasCategoryList() ) {
                                        releaseMenu(Settings.getCategoryList(this));
                                    }
                                }
                                
                                ContentProviderHelper mContentProviderHelper = ContentProviderHelper.getInstance();
                                if( mContentProviderHelper != null ) {
                                    // The helper is disconnected before its service is stopped.
                                    mContentProviderHelper.disconnect();
                                    stopService(new Intent(this, ContentProviderService.class));
                                }
                                
                                // Fetched again only when the lookup above returned null.
                                if( downloadHelper == null ) {
                                    downloadHelper = DownloadHelper.getInstance();
                                }
                                
                                if( downloadHelper != null ) {
                                    // Unbinding comes before stopService, the same order as for
                                    // the content provider.
                                    downloadHelper.unbind();
                                    stopService(new Intent(this, DownloadService.class));
                                }
                                
                                MyMediaDatabase db = MyMediaDatabase.getInstance(this);
                                if( db != null ) {
                                    db.release();
                                }
                                
                                // release static state
                                ContentCache.clear();
                                PopupDialog.clear();
                                SessionState.reset();
                                NetworkUtil.clearCountryCode();

                                PreferenceStore.resetTimer();

                                ResultCache.clear();
                                DrmManager.destroy();
                                DrmManager.reset();
                                
                                // Only asks the runtime for a collection after the static state
                                // has been released.
                                System.gc();
                            }

                        }
                    }
                } else if( event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || bLongPress) {
                    if( mSearchView != null && mMenuSearch != null ) {
                        if( !mMenuSearch.isActionViewExpanded() ) {
                            mMenuSearch.expandActionView();
                        } else {
                            if( !keyCodeSearch() ) {
                                mMenuSearch.expandActionView();
                                mSearchView.setIconified(false);
                            }
                        }
                    }
                }
                // Reset after every key release, so one long press affects only the release that
                // follows it.
                bLongPress = false;
            } 
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Submits by setting the current query again with submit true, which triggers
     * onQueryTextSubmit. A query such as "a" (length 1) is submitted and true is returned. A null
     * or empty query returns false.
     */
    protected boolean keyCodeSearch() {
        boolean bReturn = false;
        if( mSearchView != null && mSearchView.getQuery() != null && mSearchView.getQuery().length() >= 1 ) {
            mSearchView.setQuery(mSearchView.getQuery(), true);
            bReturn = true;
        }
        return bReturn;
    }

    /**
     * Sets the action bar title.
     */
    protected void setActionBarTitle(CharSequence title) {
        ActionBar actionBar = getActionBar();
        if( actionBar != null ) {
            actionBar.setTitle(title);
        }
    }
    
    /**
     * Returns null when there is no action bar or no title; otherwise the title as a String.
     */
    public String getActionBarTitle() {
        ActionBar actionBar = getActionBar();
        if( actionBar == null || actionBar.getTitle() == null ) {
            return null;
        }
        return actionBar.getTitle().toString();
    }

    /**
     * Sets the action bar background.
     */
    protected void setActionBarBackground(Drawable drawable) {
        // Also caches the action bar in mActionBar as a side effect, so later helpers that use the
        // cache work.
        mActionBar = getActionBar();
        if( mActionBar != null ) {
            mActionBar.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Sets the action bar title and icon; a null icon hides the home icon.
     */
    public void setActionBarTitle(CharSequence title, Drawable icon) {
        ActionBar actionBar = getActionBar();
        if( actionBar != null ) {
            actionBar.setTitle(title);
            if( icon == null ) {
                actionBar.setDisplayShowHomeEnabled(false);
            } else {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setIcon(icon);
            }
        }
    }
    
    /**
     * Sets the action bar subtitle.
     */
    protected void setActionBarSubTitle(CharSequence subTitle) {
        ActionBar actionBar = getActionBar();
        if( actionBar != null ) {
            actionBar.setSubtitle(subTitle);
        }
    }

    /**
     * Uses the cached mActionBar, so it does nothing before one of the action bar setup methods
     * has run.
     */
    protected void setActionbarHomeAsUpEnabled(boolean enable) {
        if( mActionBar != null ) {
            mActionBar.setDisplayHomeAsUpEnabled(enable);
        }
    }
    
    /**
     * Standard navigation removes any tabs. Up, title, home and the app icon are shown.
     */
    protected void setActionbar() {
        mActionBar = getActionBar();
        if( mActionBar != null ) {
            mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setIcon(R.drawable.videohub_icon);
        }
    }
    
    protected void setActionBar(Activity activity, Screen currentScreen, boolean isDestroyed) {
        // Delegates with useTab true, so reselecting a tablet tab does not navigate.
        setActionBar(activity, currentScreen, isDestroyed, true);
    }


    /**
     * True only for MY_DEVICES_MANAGING called with isDestroyed true; setSearchView reads it to
     * hide the search view instead of wiring it.
     */
    private boolean mNotUseActionBar = false;
    protected void setActionBar(Activity activity, Screen currentScreen, boolean isDestroyed, boolean useTab) {
        mActionBar = getActionBar();
        if( mActionBar != null ) {
            mActionBar.setIcon(R.drawable.videohub_icon);
            if( currentScreen == Screen.MY_DEVICES_MANAGING ) {
                mNotUseActionBar = isDestroyed;
            } else {
                mNotUseActionBar = false;
            }
            // Called on every setup, before any branch, so the shared current screen is updated
            // even when no action bar work follows.
            ScreenLauncher.openScreen(this, currentScreen);
            if (NetworkUtil.getScreenLayoutCode(this) == 0) {
                // On layout code 0 only the hub gets tabs. The four arrays are index-aligned
                // (home, movie store, TV store, my videos), and TabListener relies on this order
                // when it treats position 3 as the tab that needs sign-in.
                if (currentScreen == Screen.MEDIA_HUB) {
                    mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                    mActionBar.removeAllTabs();

                    String[] tabTitle = {
                            getResources().getString(R.string.home),
                            getResources().getString(R.string.movie_store),
                            getResources().getString(R.string.tv_store),
                            getResources().getString(R.string.my_videos) };
                    // Each TabListener constructor detaches any attached fragment already
                    // registered under its tag, so selection can later reattach it instead of
                    // adding a second copy.
                    TabListener[] tabListener = {
                            new TabListener(this, HomeFragment.class.getName()),
                            new TabListener(this, MovieStoreCategoryFragment.class.getName()),
                            new TabListener(this, TvStoreCategoryFragment.class.getName()),
                            new TabListener(this, MyMediaCategoryFragment.class.getName())
                    };
                    Drawable[] icon = {
                            getResources().getDrawable(R.drawable.ics_selector_tab_home_icon),
                            getResources().getDrawable(R.drawable.ics_selector_tab_movie_icon),
                            getResources().getDrawable(R.drawable.ics_selector_tab_tvshows_icon),
                            getResources().getDrawable(R.drawable.ics_selector_tab_myvideo_icon) };
                    Drawable[] focusIcon = {
                            getResources().getDrawable(R.drawable.video_hub_tab_home_press),
                            getResources().getDrawable(R.drawable.video_hub_tab_movies_press),
                            getResources().getDrawable(R.drawable.video_hub_tab_tvshows_press),
                            getResources().getDrawable(R.drawable.video_hub_tab_myvideo_press) };

                    // Size codes 5 or 6 use the overload that gives each tab the pressed-state
                    // drawable as its own icon.
                    if (NetworkUtil.getScreenSizeCode(this) == 5 || NetworkUtil.getScreenSizeCode(this) == 6) {
                        addTab(tabTitle, tabListener, icon, focusIcon);
                    } else {
                        addTab(tabTitle, tabListener, icon);
                    }
                    // The hub hides the title, home icon and Up, leaving only the tabs.
                    mActionBar.setDisplayShowTitleEnabled(false);
                    mActionBar.setDisplayShowHomeEnabled(false);
                    mActionBar.setDisplayHomeAsUpEnabled(false);
                } else {    // subpage
                    // Non-Main subpages get standard navigation with Up; Main is left unchanged.
                    if (!(activity instanceof Main)) {
                        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        mActionBar.setDisplayShowTitleEnabled(true);
                        mActionBar.setDisplayShowHomeEnabled(true);
                    }
                }
            } else {
                // On other layout codes the account and settings screens listed here get standard
                // navigation, and every other screen gets the four tabs.
                if (currentScreen == Screen.MY_PAGE || currentScreen == Screen.SETTINGS || currentScreen == Screen.MY_PAYMENT_METHODS 
                        || currentScreen == Screen.MY_PURCHASE_LIST || currentScreen == Screen.MY_DEVICES_MANAGING || currentScreen == Screen.SAMSUNG_ACCOUNT 
                        || currentScreen == Screen.DELETE_ALL_CONTENT || currentScreen == Screen.MY_STORAGE) {
                    if (!(activity instanceof Main)) {
                        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        mActionBar.setDisplayShowTitleEnabled(true);
                        mActionBar.setDisplayShowHomeEnabled(true);
                    }
                } else {
                    // These flags are set before tabs are removed and added, so the first
                    // selection and first unselection callbacks fired by the rebuild do not launch
                    // screens or record a previous tab.
                    mAutoSelectFirstTab = true;
                    mAutoUNSelectFirstTab = true;
                    mHaveTab = useTab;

                    mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                    mActionBar.removeAllTabs();

                    mActionBar.setDisplayShowTitleEnabled(false);
                    mActionBar.setDisplayShowHomeEnabled(true);
                    // On the hub the home button and Up are turned off, since the hub is the top
                    // screen.
                    if (currentScreen.equals(Screen.MEDIA_HUB)) {
                        mActionBar.setHomeButtonEnabled(false);
                        mActionBar.setDisplayHomeAsUpEnabled(false);
                    } else {
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                    }

                    // One listener instance is shared by all four tabs.
                    TabListenerTablet tabListener = this.new TabListenerTablet(this.getClass().getName());

                    // The call order sets tab positions 0 to 3, which the switch in tabSelected
                    // relies on.
                    addTab(R.string.home, currentScreen, tabListener);
                    addTab(R.string.movie_store, currentScreen, tabListener);
                    addTab(R.string.tv_store, currentScreen, tabListener);
                    addTab(R.string.my_videos, currentScreen, tabListener);
                }
            }
        }
    }

    /**
     * Builds exactly four tabs, so every array must have at least four entries. tabText is filled
     * whatever the orientation so that the listeners can shade labels. The inflated custom view is
     * attached only in portrait; in landscape the tab's own icon and text are shown.
     */
    private void addTab(String[] tabTitle, TabListener[] tabListener, Drawable[] icon) {
        tabText = new TextView[4];
        tabView = new LinearLayout[4];
        for (int i = 0; i < 4; i++) {
            ActionBar.Tab tab = mActionBar.newTab();
            tab.setTabListener(tabListener[i]);
            tabView[i] = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tabview, null);
            ImageView mImageView = (ImageView) tabView[i].findViewById(R.id.imageview1);
            TextView mTextView = (TextView) tabView[i].findViewById(R.id.textview1);
            mImageView.setImageDrawable(icon[i]);
            mTextView.setText(tabTitle[i]);
            tabText[i] = mTextView;
            tab.setIcon(icon[i]);
            tab.setText(tabTitle[i]);
            mActionBar.addTab(tab);
            if (!CommonUtils.isLandscape(this)) {
                tab.setCustomView(tabView[i]);
            }
        }
    }

    /**
     * Same as the three-array overload, except that the tab's own icon is the focus drawable while
     * the custom view shows the normal icon.
     */
    private void addTab(String[] tabTitle, TabListener[] tabListener, Drawable[] icon, Drawable[] focusIcon) {
        tabText = new TextView[4];
        tabView = new LinearLayout[4];
        for (int i = 0; i < 4; i++) {
            ActionBar.Tab tab = mActionBar.newTab();
            tab.setTabListener(tabListener[i]);
            tabView[i] = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tabview, null);
            ImageView mImageView = (ImageView) tabView[i].findViewById(R.id.imageview1);
            TextView mTextView = (TextView) tabView[i].findViewById(R.id.textview1);
            mImageView.setImageDrawable(icon[i]);
            mTextView.setText(tabTitle[i]);
            tabText[i] = mTextView;
            tab.setIcon(focusIcon[i]);
            tab.setText(tabTitle[i]);
            mActionBar.addTab(tab);
            if (!CommonUtils.isLandscape(this)) {
                tab.setCustomView(tabView[i]);
            }
        }
    }

    /**
     * The tab matching the current screen is selected and its position stored in mCurTab. For
     * example, on MOVIE_STORE_DETAIL the movie-store tab is selected, giving mCurTab 1.
     */
    private void addTab(int tabResId, Screen currentScreen, TabListenerTablet tabListener) {
        ActionBar.Tab tab = mActionBar.newTab().setText(tabResId).setTabListener(tabListener);
        mActionBar.addTab(tab);

        if (isSelectedTab(tabResId, currentScreen)) {
            tab.select();
            mCurTab = tab.getPosition();
        }
    }

    public void setSignPreTab() {
        if( mActionBar != null ) {
            int navigationMode = mActionBar.getNavigationMode();
            // Restores the previous tab only when tabs are shown, the selection is index 3 or
            // higher, and the previous screen is not MY_MEDIA or MY_MEDIA_NESTING. For example,
            // with index 3 selected after coming from MOVIE_STORE, it goes back to
            // mPrevTabPosition.
            if( (navigationMode != ActionBar.NAVIGATION_MODE_STANDARD) && (mActionBar.getSelectedNavigationIndex() >= 3) && !isPreMyMedia() ) {
                setPrevSelectedTab();
            }
        }
    }

    private boolean isPreMyMedia() {
        // True only when the previous screen is one of the two my-media screens.
        Screen preScreen = ScreenLauncher.getPreviousScreen();
        switch( preScreen ) {
        case MY_MEDIA:
        case MY_MEDIA_NESTING:
            return true;
        }
        return false;
    }

    public void setPrevSelectedTab() {
        if( mActionBar != null ) {
            int navigationMode = mActionBar.getNavigationMode();
            if( navigationMode != ActionBar.NAVIGATION_MODE_STANDARD ) {
                try {
                    // A negative stored position (none recorded yet, or reset by onDestroy) falls
                    // back to tab 0. The collapsed tab spinner, when present, is set to the same
                    // position first, and failures are logged rather than thrown.
                    if ( mPrevTabPosition < 0 ) {
                        selectInSpinnerIfPresent(0, false);
                        mActionBar.setSelectedNavigationItem(0);
                    } else {
                        selectInSpinnerIfPresent(mPrevTabPosition, false);
                        mActionBar.setSelectedNavigationItem(mPrevTabPosition);
                    }
                } catch(Exception e)  {
                    CommonUtils.logErrorMessage("VideoHubAPP", e.getMessage());
                }
            }
        }
    }

    /**
     * Selects the given position in the action bar's collapsed tab spinner via reflection.
     */
    private boolean selectInSpinnerIfPresent(int position, boolean smoothScroll) {
        try {
            // Walks the framework's action bar view: the view with id "action_bar" in the android
            // package, its private mTabScrollView, that view's mTabSpinner, and setSelection(int,
            // boolean) declared on the spinner's superclass. If no such view exists, the
            // NullPointerException is not one of the caught types and reaches the caller's catch
            // block.
            View tabs = findViewById(getResources().getIdentifier("action_bar", "id", "android"));
            
            Field tabScrollViewField = tabs.getClass().getDeclaredField("mTabScrollView");
            tabScrollViewField.setAccessible(true);

            Object tabScrollView = tabScrollViewField.get(tabs);
            // No tab scroll view means there is no spinner to update, so false is returned.
            if (tabScrollView == null) {
                return false;
            }

            Field tabSpinnerField = tabScrollView.getClass().getDeclaredField("mTabSpinner");
            tabSpinnerField.setAccessible(true);

            Object tabSpinner = tabSpinnerField.get(tabScrollView);
            if( null != tabSpinner ) {
                Method setSelectionItemMethod = tabSpinner.getClass().getSuperclass().getDeclaredMethod("setSelection", new Class[]{int.class, boolean.class});
                setSelectionItemMethod.invoke(tabSpinner, new Object[]{Integer.valueOf(position),Boolean.valueOf(smoothScroll)});
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        
        // Reached when the spinner is null or a caught reflection exception was printed.
        return false;        
    }

    public void gotoHomeTab() {
        gotoTab(0);
    }

    public void gotoPreTab() {
        setPrevSelectedTab();
    }

    /**
     * Same spinner-then-action-bar sequence as setPrevSelectedTab, with no range check. Exceptions
     * thrown by the action bar are only logged.
     */
    public void gotoTab(int curTab) {
        if( mActionBar != null ) {
            int navigationMode = mActionBar.getNavigationMode();
            if( navigationMode != ActionBar.NAVIGATION_MODE_STANDARD ) {
                try {
                    selectInSpinnerIfPresent(curTab, false);
                    mActionBar.setSelectedNavigationItem(curTab);
                } catch(Exception e)  {
                    CommonUtils.logErrorMessage("VideoHubAPP", e.getMessage());
                }
            }
        }
    }

    /**
     * Fragment-swapping listener for the layout code 0 hub. The fragment for the class name mTag
     * is created on first selection and then detached and reattached in the transaction that the
     * action bar supplies.
     */
    public class TabListener implements ActionBar.TabListener {
        private Fragment mFragment;
        private final Activity mActivity;
        private final String mTag;
        public TabListener(Activity activity, String tag) {
            mActivity = activity;
            mTag = tag;
            // A fragment already registered under the tag is detached and committed at once, so
            // only the selected tab's fragment becomes attached again.
            mFragment =  mActivity.getFragmentManager().findFragmentByTag(mTag);
            if( mFragment != null && !mFragment.isDetached()) {
                FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
                ft.detach(mFragment);
                ft.commit();
            }
        }
        
        @Override
        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            // Stored before the sign-in check, so mCurTab is 3 even when the method returns early
            // below.
            mCurTab = tab.getPosition();
            // The my-videos tab needs account data. If the server is not ready, a toast is shown
            // and returning to the previous tab is posted to run after this callback ends.
            if( (tab.getPosition() == 3) && CommonUtils.isAccountInfoMissing(MHActionBarActivity.this) ) {
                if( Main.getInstance() != null && !Main.getInstance().isServerReady() ) {
                    PopupDialog.showToast(MHActionBarActivity.this, getText(R.string.connecting_server_videohub), Toast.LENGTH_SHORT);
                    handler.post(new Runnable() {
                        public void run() {
                            gotoPreTab();
                         }
                    });
                    return;
                } else {
                    // Starts at most one sign-in flow; request code 3 matches onActivityResult. If
                    // a flow is already active, execution falls through and the tab's fragment is
                    // shown.
                    if( !SignInFlow.isFlowActive() ) {
                        bTabGotoMyMedia = true;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("action_bar_call", true);
                        ScreenLauncher.launchScreenForResult(MHActionBarActivity.this, Screen.SIGN_IN_FLOW, bundle, 3);
                        return;
                    }
                }
            }
            
            // Slide direction comes from comparing with the previous tab. Going from 1 to 2 uses
            // the slide-left-enter pair, and going from 3 to 1 uses the slide-right-enter pair.
            // Selecting tab 0 uses no custom animation.
            if( mCurTab > 0 ) {
                if( mCurTab > mPrevTabPosition ) {
                    ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_right_exit);
                } else {
                    ft.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_left_exit);
                }
            }
            
            // tabText is null until an array-based addTab has run, hence the check.
            if (tabText != null) {        
                tabText[tab.getPosition()].setShadowLayer(1.0f, 1.0f, 1.0f, getResources().getColor(R.color.tab_text_selected_shadow));
            }
            // First selection instantiates the fragment by class name and adds it to
            // R.id.tab_content under its tag; later selections reattach the same instance.
            if (mFragment == null) {
                mFragment = Fragment.instantiate(mActivity, mTag);
                ft.add(R.id.tab_content, mFragment, mTag);
            } else {
                ft.attach(mFragment);
            }
        }

        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            if (tabText != null) {          
                // Clears the label shadow by drawing it in the transparent color.
                tabText[tab.getPosition()].setShadowLayer(1.0f, 1.0f, 1.0f, getResources().getColor(R.color.transparent));
            }
            
            // The previous position is recorded only when this tab has a fragment. Detaching keeps
            // the fragment in the manager for later reattachment.
            if (mFragment != null) {
                mPrevTabPosition = tab.getPosition();
                ft.detach(mFragment);
            }
        }

        @Override
        public void onTabReselected(Tab tab, FragmentTransaction ft) {
            // Acts only when onActivityResult has set reSelected, and not while a sign-in flow
            // started from the tab is the current screen.
            if( reSelected ) {
                if( !(ScreenLauncher.getCurrentScreen() == ScreenLauncher.Screen.SIGN_IN_FLOW && bTabGotoMyMedia) ) {
                    if (tabText != null) {          
                        tabText[tab.getPosition()].setShadowLayer(1.0f, 1.0f, 1.0f, getResources().getColor(R.color.tab_text_selected_shadow));
                    }    
                    if (mFragment == null) {
                        mFragment = Fragment.instantiate(mActivity, mTag);
                        ft.add(R.id.tab_content, mFragment, mTag);
                    } else {
                        // Detaching and then attaching in the same transaction forces the
                        // fragment's view to be rebuilt; an already detached fragment is only
                        // attached.
                        if( !mFragment.isDetached() ) {
                            ft.detach(mFragment);
                        }
                        ft.attach(mFragment);
                    }
                }
            }

            // Reset on every reselect, so one request causes at most one rebuild.
            reSelected = false;
        }
    }

    /**
     * Listener for tabs on layout codes other than 0. A selection launches the matching screen
     * through tabSelected instead of swapping fragments.
     */
    public class TabListenerTablet implements ActionBar.TabListener {
        private final String clz;
        public TabListenerTablet(String clz) {
            this.clz = clz;
        }
        
        @Override
        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            // Swallows the one automatic selection after a rebuild, and does not update mCurTab
            // for it.
            if (mAutoSelectFirstTab) {
                mAutoSelectFirstTab = false;
            } else {
                mCurTab = tab.getPosition();
                tabSelected(tab.getPosition());
            }
        }
        
        @Override
        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            if (mAutoUNSelectFirstTab) {
                mAutoUNSelectFirstTab = false;
            } else {
                mPrevTabPosition = tab.getPosition();
            }
        }
        
        @Override
        public void onTabReselected(Tab tab, FragmentTransaction ft) {
            // With mHaveTab false, reselecting a tab still navigates.
            if( !mHaveTab ) {
                tabSelected(tab.getPosition());
            }
        }
    }

    /**
     * Created when the activity is constructed; it posts the deferred tab restores that run after
     * the current tab callback has returned.
     */
    private Handler handler = new Handler();
    private void tabSelected(final int position) {
        // Both screens are captured before any launch, so the delayed runnables finish screens
        // based on where the user started.
        final Screen currentScreen = ScreenLauncher.getCurrentScreen();
        Screen previousScreen = ScreenLauncher.getPreviousScreen();
        // Cleared on every call; only the sign-in branch of case 3 sets it again.
        bTabGotoMyMedia = false;
        switch (position) {
        case 0:    // "HOME"
            // Each case returns early when already on the tab's screen, or on SIGN_IN_FLOW_DIALOG
            // over that screen. An early return also skips the searchClose at the end.
            switch (currentScreen) {
            case MEDIA_HUB:
                return;
            default:
                if( currentScreen == ScreenLauncher.Screen.SIGN_IN_FLOW_DIALOG ) {
                    switch (previousScreen) {
                    case MEDIA_HUB:
                        return;
                    }
                }
                
                // If Main is finishing, the hub launch and the closing of other screens are
                // deferred by 800 ms instead of running during that finish. If Main is alive,
                // nothing is launched and only the other screens are closed.
                if( Main.getInstance() != null && Main.getInstance().isFinishing() ) {
                    Handler uiHandler = new Handler();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScreenLauncher.launchScreen(MHActionBarActivity.this, ScreenLauncher.Screen.MEDIA_HUB, null);
                            finishiActivities(R.id.tab_home, currentScreen, false);
                        }
                    }, 800);
                } else {
                    if( Main.getInstance() == null ) {
                        ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MEDIA_HUB, null);
                    }
                    finishiActivities(R.id.tab_home, currentScreen, false);
                }
                break;
            }
            break;

        case 1: // "MOVIE STORE"
            // Called for tabs 1 to 3 before the already-on-screen check, so it runs even when the
            // method then returns early.
            Main.requestClearSearch();
            switch (currentScreen) {
            case MOVIE_STORE:
                return;
            default:
                if( currentScreen == ScreenLauncher.Screen.SIGN_IN_FLOW_DIALOG ) {
                    switch (previousScreen) {
                    case MOVIE_STORE:
                        return;
                    }
                }
                
                // Same pattern as the home case: an 800 ms delay only while the existing
                // MovieStore instance is finishing, otherwise an immediate launch followed by
                // closing the other screens.
                if( MovieStore.getInstance() != null && MovieStore.getInstance().isFinishing() ) {
                    Handler uiHandler = new Handler();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScreenLauncher.launchScreen(MHActionBarActivity.this, ScreenLauncher.Screen.MOVIE_STORE, null);
                            finishiActivities(R.id.tab_movie_store, currentScreen, false);
                        }
                    }, 800);
                } else {
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MOVIE_STORE, null);
                    finishiActivities(R.id.tab_movie_store, currentScreen, false);
                }
                break;
            }
            break;

        case 2: // "TV STORE"
            Main.requestClearSearch();
            switch (currentScreen) {
            // Season list and season detail count as the TV tab, so selecting the tab from them
            // does nothing.
            case TV_STORE:
            case TV_STORE_SEASON_LIST:
            case TV_STORE_SEASON_DETAIL:
                return;
            default:
                if( currentScreen == ScreenLauncher.Screen.SIGN_IN_FLOW_DIALOG ) {
                    switch (previousScreen) {
                    case TV_STORE:
                    case TV_STORE_SEASON_LIST:
                    case TV_STORE_SEASON_DETAIL:
                        return;
                    }
                }
                
                if( TvStore.getInstance() != null && TvStore.getInstance().isFinishing() ) {
                    Handler uiHandler = new Handler();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScreenLauncher.launchScreen(MHActionBarActivity.this, ScreenLauncher.Screen.TV_STORE, null);
                            finishiActivities(R.id.tab_tv_store, currentScreen, false);
                        }
                    }, 800);
                } else {
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.TV_STORE, null);
                    finishiActivities(R.id.tab_tv_store, currentScreen, false);
                }
                break;
            }
            break;

        case 3: // "MY MEDIA"
            Main.requestClearSearch();
            switch (currentScreen) {
            case MY_MEDIA:
            case MY_MEDIA_NESTING:
                return;
            default:
                if( currentScreen == ScreenLauncher.Screen.SIGN_IN_FLOW_DIALOG ) {
                    switch (previousScreen) {
                    case MY_MEDIA:
                    case MY_MEDIA_NESTING:
                        return;
                    }
                }
                
                // Without account data, the server-not-ready path shows a toast and posts
                // setSignPreTab. Otherwise a sign-in flow starts for request code 3 unless one is
                // already active. Nothing is launched on either path.
                if( CommonUtils.isAccountInfoMissing(this) ) {
                    if( Main.getInstance() != null && !Main.getInstance().isServerReady() ) {
                        PopupDialog.showToast(this, getText(R.string.connecting_server_videohub), Toast.LENGTH_SHORT);
                        handler.post(new Runnable() {
                            public void run() {
                                setSignPreTab();
                            }
                        });
                        
                    } else {
                        if( !SignInFlow.isFlowActive() ) {
                            bTabGotoMyMedia = true;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("action_bar_call", true);
                            ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                        }
                    }
                } else {
                    // With account data, the launch follows the same rule: delayed by 800 ms only
                    // while an existing MyMedia instance is finishing.
                    if( MyMedia.getInstance() != null && MyMedia.getInstance().isFinishing() ) {
                        Handler uiHandler = new Handler();
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ScreenLauncher.launchScreen(MHActionBarActivity.this, ScreenLauncher.Screen.MY_MEDIA, null);
                                finishiActivities(R.id.tab_my_media, currentScreen, false);
                            }
                        }, 800);
                    } else {
                        ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_MEDIA, null);
                        finishiActivities(R.id.tab_my_media, currentScreen, false);
                    }
                }
                break;
            }
            break;
        }
        
        // Reached only through the break paths, so the search closes after every navigation that
        // was attempted.
        searchClose(true);
    }

    /**
     * selectedTab is an R.id tab id, or -1 together with isFinishAll true. Each group is finished
     * unless it belongs to the selected tab. For example, choosing tab_movie_store from TV_STORE
     * finishes the TV group and MyMedia, and the settings group only for the listed screens or
     * when isFinishAll is true.
     */
    private void finishiActivities(int selectedTab, Screen currentScreen, boolean isFinishAll) {
        if (isFinishAll || (selectedTab != R.id.tab_movie_store)) {
            if (MovieStore.getInstance() != null) {
                MovieStore.getInstance().finish();
            }
            
            // StoreSearch is finished in every group that runs, whichever tab was chosen.
            if (StoreSearch.getInstance() != null) {
                StoreSearch.getInstance().finish();
            }
        }   

        if (isFinishAll || (selectedTab != R.id.tab_tv_store)) {
            if (TvStoreSeasonDetail.getInstance() != null) {
                TvStoreSeasonDetail.getInstance().finish();
            }
            
            if (TvStoreSeasonList.getInstance() != null) {
                TvStoreSeasonList.getInstance().finish();
            }
            
            if (TvStore.getInstance() != null) {
                TvStore.getInstance().finish();
            }
            if (StoreSearch.getInstance() != null) {
                StoreSearch.getInstance().finish();
            }
        }

        if (isFinishAll || (selectedTab != R.id.tab_my_media)) {
            if (MyMedia.getInstance() != null) {
                MyMedia.getInstance().finish();
            }
            if (StoreSearch.getInstance() != null) {
                StoreSearch.getInstance().finish();
            }
        }

        // Account and settings screens are closed only when the user starts from one of the listed
        // screens or everything is being closed.
        if (isFinishAll || (currentScreen == ScreenLauncher.Screen.MY_PAGE) || (currentScreen == ScreenLauncher.Screen.SETTINGS) || (currentScreen == ScreenLauncher.Screen.MY_PAYMENT_METHODS)
            || (currentScreen == ScreenLauncher.Screen.MY_DEVICES_MANAGING) || (currentScreen == ScreenLauncher.Screen.MY_PURCHASE_LIST) || (currentScreen == ScreenLauncher.Screen.SAMSUNG_ACCOUNT) 
            || (currentScreen == ScreenLauncher.Screen.DELETE_ALL_CONTENT) ) {
            if (MyPaymentMethods.getInstance() != null) {
                MyPaymentMethods.getInstance().finish();
            }
            
            if (MyDevicesManaging.getInstance() != null) {
                MyDevicesManaging.getInstance().finish();
            }
            
            if (MyPurchaseList.getInstance() != null) {
                MyPurchaseList.getInstance().finish();
            }
            
            if( SamsungAccount.getInstance() != null ) {
                SamsungAccount.getInstance().finish();
            }
            
            if( MyStorage.getInstance() != null ) {
                MyStorage.getInstance().finish();
            }

            if( DeleteAllContent.getInstance() != null ) {
                DeleteAllContent.getInstance().finish();
            }
            
            if( MyPage.getInstance() != null ) {
                // The finish-on-resume flag is cleared before finishing, for both MyPage and
                // Settings.
                MyPage.setFinishOnResume(false);
                MyPage.getInstance().finish();
            }
            
            if( Settings.getInstance() != null ) {
                Settings.setFinishOnResume(false);
                Settings.getInstance().finish();
            }
            
            if( StoreSearch.getInstance() != null ) {
                StoreSearch.getInstance().finish();
            }
        }
    }

    private boolean isSelectedTab(int tab, Screen currentScreen) {
        // Maps each screen family to the string id of its tab. Any other screen selects no tab, so
        // tab 0 keeps the automatic selection. For example, TV_STORE_EPISODE selects
        // R.string.tv_store.
        switch (currentScreen) {
        case MY_MEDIA:
        case MY_MEDIA_NESTING:
        case MY_MEDIA_CATEGORY:
        case MY_MEDIA_DETAIL:
        case MY_MEDIA_DETAIL_DIALOG:
            return (tab == R.string.my_videos);
        case MEDIA_HUB:
            return (tab == R.string.home);
        case MOVIE_STORE:
        case MOVIE_STORE_CATEGORY:
        case MOVIE_STORE_DETAIL:
        case MOVIE_STORE_DETAIL_DIALOG:
            return (tab == R.string.movie_store);
        case TV_STORE:
        case TV_STORE_SEASON_LIST:    
        case TV_STORE_SEASON_DETAIL:
        case TV_STORE_CATEGORY:
        case TV_STORE_EPISODE:    
        case TV_STORE_EPISODE_DIALOG:    
            return (tab == R.string.tv_store);
        default: 
            break;
        }
        return false;
    }
    
    private void setSearchViewImage(SearchView searchView) {
        // Depends on SearchView's internal child layout. Child 0 is a LinearLayout whose child 1
        // is the search icon, and the path child 2, child 1, child 0 reaches the text field. A
        // different layout throws ClassCastException or NullPointerException.
        LinearLayout ll = (LinearLayout) searchView.getChildAt(0);
        ImageView searchIcon = (ImageView) ll.getChildAt(1);
        if( NetworkUtil.getScreenLayoutCode(this) == 1 ) {
            searchIcon.setImageResource(R.drawable.icon_btn_search);    
        } else {
            searchIcon.setImageResource(R.drawable.ics_selector_search_btn);
        }
        ll = (LinearLayout) ll.getChildAt(2);
        ll = (LinearLayout) ll.getChildAt(1);
        AutoCompleteTextView textView = (AutoCompleteTextView) ll.getChildAt(0);

        // Limits typed queries to 255 characters.
        textView.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(255)
        });

        textView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() ) {
                case MotionEvent.ACTION_UP:
                    // a tag is set when a context menu was opened on the field
                    Boolean obj = (Boolean) v.getTag();
                    // A release after the context menu has tagged the field does not count as
                    // opening the keyboard. The tag is cleared on every release, and returning
                    // false keeps normal touch handling.
                    if (obj == null) {
                        bKeyboardState = true;
                    }
                    v.setTag(null);
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_MOVE:
                default:
                    break;
                }
                
                return false;
            }
        });
        
        textView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo info) {
                // Marks the field so the next ACTION_UP knows a context menu opened.
                v.setTag(true);
            }
        });
        
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String strQuery = v.getText().toString();
                // Blank input such as "   " has trimmed length 0 and is not submitted. The action
                // is consumed in every case by returning true.
                if (TextUtils.getTrimmedLength(strQuery) > 0 && strQuery.length() >= 1) {
                    mSearchView.setQuery(strQuery, true);
                }
                return true;
            }
        });
        
        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    public void setSearchView(View v, Boolean notUseActionBar) {
        // When true, v is a container searched for R.id.action_search; otherwise v must itself be
        // an MHSearchView.
        if( notUseActionBar ) {
            mSearchView = (MHSearchView) v.findViewById(R.id.action_search);
            
        } else {
            mSearchView = (MHSearchView) v;
        }
        
        // Reads the flag set by setActionBar, so that call has to come first. A hidden view gets
        // no icon, width or listeners.
        if( mNotUseActionBar ) {
            mSearchView.setVisibility(View.GONE);
            
        } else {
            if( mSearchView != null ) {
                setSearchViewImage(mSearchView);
                // Uses the width computed in onCreate.
                mSearchView.setMaxWidth(SEARCH_VIEW_MAX_WIDTH);
                ReflectiveCompat.applySearchViewAnimation(mSearchView, true);

                mSearchView.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the search from its icon counts as showing the keyboard, so
                        // onStart re-expands it.
                        bKeyboardState = true;
                    }
                });
            
                mSearchView.setOnCloseListener(new android.widget.SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        bKeyboardState = false;
                        // Returning false lets SearchView carry out its default close.
                        return false;
                    }
                });
            
                mSearchView.setOnKeyPreIme(new MHSearchView.onKeyPreIme() {
                    @Override
                    public void onKey(int keyCode) {
                        // Any key the view reports before the IME gets it marks the keyboard as
                        // closed.
                        bKeyboardState = false;
                    }
                });
            
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Returning false leaves text changes to SearchView's default handling.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Collapsing the menu item clears the query through the collapse listener;
                        // query was already passed in, so the search below still gets it. Without
                        // a menu item the search view is closed directly. Returning false leaves
                        // the rest to SearchView.
                        if( mMenuSearch != null ) {
                            mMenuSearch.collapseActionView();
                        } else {
                            searchClose(true);
                        }
                        querySubmit(query);
                        return false;
                    }
                });
            }
        }
    }
    
    public void querySubmit(String query) {
        // Sort order comes from the "key_sort_by" setting and falls back to "date" when it is
        // unset.
        String strSort = CommonUtils.loadSetting(this, "key_sort_by");
        if( strSort == null ) {
            strSort = "date";
        }

        Bundle bundle = new Bundle();

        String product_type_code = "00";
        int parent_view = 0;
        // parent_view is 1 for movie store screens, 3 for TV store and TV category, 4 for season
        // list and 5 for season detail. On STORE_SEARCH it copies parent_view and
        // product_type_code from the current launch extras. Everywhere else it stays 0 with
        // product type "00".
        switch(ScreenLauncher.getCurrentScreen()) {
        case MOVIE_STORE:
        case MOVIE_STORE_CATEGORY:
            parent_view = 1;    
            break;
        case TV_STORE:
        case TV_STORE_CATEGORY:
            parent_view = 3;    
            break;
        case TV_STORE_SEASON_LIST:
            parent_view = 4;    
            break;
        case TV_STORE_SEASON_DETAIL:
            parent_view = 5;    
            break;
        case STORE_SEARCH:
            if( ScreenLauncher.getCurrentScreen() == Screen.STORE_SEARCH ) {
                Bundle b = ScreenLauncher.getLaunchExtras(this);
                if( b != null ) {
                    product_type_code = b.getString("product_type_code");
                    if (product_type_code == null) {
                        product_type_code = "00";
                    }
                    // getInt returns 0 when the extra is absent.
                    parent_view = b.getInt("parent_view");
                }
            }
            break;
        default:
            break;
        } 
        
        bundle.putString("product_type_code", product_type_code);
        bundle.putString("sort", strSort);
        bundle.putString("keyword", query);
        bundle.putString("search_type", mSearchtype);
        bundle.putInt("parent_view", parent_view);
        bundle.putInt("search_by", mSearchBy);
        // Launches STORE_SEARCH with all six extras, whatever the starting screen.
        ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.STORE_SEARCH, bundle);
    }
    
    protected void searchClose(boolean bClearQuery) {
        if( mSearchView != null ) {
            // With false, the text is kept while the view is iconified.
            if( bClearQuery )
                mSearchView.setQuery("", false);
            
            mSearchView.setIconified(true);
            // Closing the search always marks the keyboard as closed, so onStart will not
            // re-expand it.
            bKeyboardState = false;
        }
    }

    protected boolean isSearchExpanded() {
        // Expanded means a search view exists and is not iconified.
        return ((mSearchView != null) && !mSearchView.isIconified());
    }

    private void setMyPaymentMethodsView(View actionbarView) {
        Button btnNew = (Button)actionbarView.findViewById(R.id.btn_new);
        Button btnDelete = (Button)actionbarView.findViewById(R.id.btn_delete);
        // The delete button is hidden but keeps the shared listener.
        btnDelete.setVisibility(View.GONE);
        
        View.OnClickListener onClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the id of the clicked button to the subclass hook.
                clickMyPaymentMethods(v.getId());
            }
        };
        
        btnNew.setOnClickListener(onClickListener);
        btnDelete.setOnClickListener(onClickListener);
    }
    
    /**
     * Does nothing here; subclasses receive the id of the clicked action-bar button.
     */
    protected void clickMyPaymentMethods(int viewId) {
    }
    
    /**
     * Not set in this class. While true, the next key release in dispatchKeyEvent is handled like
     * the search key, and the flag is then reset.
     */
    protected boolean bLongPress = false;

}
