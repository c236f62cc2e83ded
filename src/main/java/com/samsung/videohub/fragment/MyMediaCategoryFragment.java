/*
 * Shows a My Media screen as a TabHost whose two tabs each host a MyMedia activity, run through
 * the main activity's LocalActivityManager; the first tab uses category order 0, and the second
 * uses 1, 2 or 3 read from a saved setting. Search text moves between the landscape action-bar
 * search menu and the portrait search bar through mainActivity.pendingRoute, which is saved on
 * pause and configuration change and restored on resume. On each resume the stored account data is
 * checked, the media database is cleared on any mismatch, and network and account state decide
 * whether the left menu shows, sign-in starts or a retry popup appears. onCreate must run first,
 * since every later callback reads mainActivity, and setupTabs in onActivityCreated must run
 * before onResume uses leftMenu and tabHost.
 */
package com.samsung.videohub.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.customview.CustomSearchMenu;
import com.samsung.videohub.customview.MyMediaAdapter;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.screen.MyMedia;
import com.samsung.videohub.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Shows the My Media tabs: the videos on the device and one list of
 * purchased videos, each hosted as a MyMedia activity.
 */
public class MyMediaCategoryFragment extends MHBaseFragment {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static MyMediaCategoryFragment instance = null;
    private TabHost tabHost;
    private MyMediaAdapter adapter;
    private Menu optionsMenu;
    private int selectedTab = 1;
    private MyMediaDatabase mediaDb;
    private LinearLayout leftMenu;
    private ArrayList items;
    private boolean purchaseListFlag;
    /**
     * Records which flow a sign-in launch was made for, so onActivityResult can tell a
     * purchase-list sign-in apart from other results.
     */
    private enum RequestState {
        Not_Request, Request_Purchaselist, Request_Download, Request_Resume, Request_MoveToArchive, Request_RestoreToMyMedia
    }

    /**
     * Reset to Not_Request after every result for request code 3.
     */
    private RequestState requestState = RequestState.Not_Request;
    /**
     * Kept so onResume does not stack a second network retry popup while one is still showing.
     */
    private PopupDialog retryDialog = null;

    Handler callbackHandler = null;
    /**
     * Used by the tab-change listener to defer its focus work until the TabHost has finished
     * switching.
     */
    Handler handler2 = new Handler();

    //keyListener of menu fragment
    MHBaseFragment.IndexCallback keyListener = new MHBaseFragment.IndexCallback() {

        // Receives key codes from the main activity, which gets this listener in onCreateView.
        // Nothing happens until the fragment is attached and onCreateOptionsMenu has set
        // customSearchMenu. A NullPointerException in any branch is logged and swallowed, so a
        // half-built view never crashes key handling.
        @Override
        public void onSelected(int index) {

            if (customSearchMenu != null && isAdded()) {
                // In landscape an expanded search menu is cleared and collapsed; in portrait only
                // the keyboard is hidden. In both cases searchActive ends up false.
                if (index == 82) {// menu key
                    try {
                        if (CommonUtils.isLandscape(getActivity())) {
                            // collapse search view
                            if (!customSearchMenu.isIconified()) {
                                customSearchMenu.setQuery("", false);
                                customSearchMenu.setIconified(true);
                            }
                        } else {
                            if (mainActivity != null && mainActivity.bStartActionMode) {
                                // Returning here skips the reset below, so searchActive keeps its
                                // value while action mode is on.
                                return;
                            }
                            // close keyboard
                            if (searchActive) {
                                InputMethodManager imm = (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                            }
                        }
                        searchActive = false;
                    } catch (NullPointerException e) {
                        CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
                    }
                } else if (index == 4) {// back key
                    try {
                        // collapse search view if it's open
                        if (CommonUtils.isLandscape(getActivity())) {
                            // collapse search view
                            if (!customSearchMenu.isIconified()) {
                                customSearchMenu.setQuery("", false);
                                customSearchMenu.setIconified(true);
                                // Consumes the back key so that the activity stays open.
                                return;
                            }
                        }
                        mainActivity.finish();

                    } catch (NullPointerException e) {
                        CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
                    }
                } else if (index == 84) {// search key
                    try {
                        // A non-blank query is submitted, and a blank or empty one just opens or
                        // focuses the search input. For example, a query of two spaces has length
                        // 2 but a trimmed length of 0, so it is not submitted.
                        if (CommonUtils.isLandscape(getActivity())) {
                            // search view is collapsed
                            if (customSearchMenu.isIconified()) {
                                // open search view
                                customSearchMenu.setQuery("", false);
                                customSearchMenu.setIconified(false);
                            } else {
                                if (TextUtils.getTrimmedLength(customSearchMenu.getQuery()) > 0 && customSearchMenu.getQuery().length() >= 1) {
                                    searchActive = false;
                                    // Setting the query with submit set to true hands it to
                                    // whatever submit handling bindSearchView attached.
                                    customSearchMenu.setQuery(customSearchMenu.getQuery(), true);
                                } else {
                                    customSearchMenu.setIconified(false);
                                }
                            }
                        } else {
                            if (TextUtils.getTrimmedLength(searchEditText.getText()) > 0 && searchEditText.getText().length() >= 1) {
                                searchActive = false;
                                // Portrait path: the typed text goes straight to
                                // startKeywordSearch, and searchActive is cleared first.
                                startKeywordSearch(searchEditText.getText().toString());
                            } else {
                                // set focus on search edittext
                                searchActive = true;
                                searchEditText.setFocusable(true);
                                searchEditText.setFocusableInTouchMode(true);
                                searchEditText.setCursorVisible(true);
                                searchEditText.requestFocus();
                                // open keyboard
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    } catch (NullPointerException e) {
                        CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
                    }
                }
            }
        }
    };

    /**
     * Registered as the activity-result listener. After any result the portrait search field loses
     * focusability, and stays that way until the search key, a tab change or a configuration
     * change makes it focusable again.
     */
    MHBaseFragment.IntentCallback intentListener = new MHBaseFragment.IntentCallback() {

        @Override
        public void onResult(Intent data) {

            if (searchEditText != null) {
                searchEditText.setFocusable(false);
                searchEditText.setFocusableInTouchMode(false);
            }
        }
    };

    /**
     * Passed to the sign-in-first popup. Message 1 records a settings request through
     * Main.requestSettings and then starts the sign-in flow under request code 3, which
     * onActivityResult handles. Any other message is ignored.
     */
    public final Handler signInHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Main.requestSettings();
                ScreenLauncher.launchScreenForResult(getActivity(), Screen.SIGN_IN_FLOW, null, 3);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Passed to the network retry popup; messages 0 and 1 both return to the home tab through
     * openHomeTab.
     */
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            case 1:
                openHomeTab();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // singleton
        instance = this;

        // The host activity must be Main, or this cast throws. onCreateView and every later
        // callback depend on this field.
        mainActivity = (Main) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners are registered again each time the view is created; onDestroyView removes only
        // the menu key listener.
        mainActivity.setMenuKeyListener(keyListener);
        mainActivity.setActivityResultListener(intentListener);

        // An already inflated rootView is reused, so the layout is inflated at most once per
        // fragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_media_category, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The database is fetched before setupTabs. updateSearchMenu runs after initSearchBar so
        // that it sees the search bar, and it skips anything still null.
        mediaDb = MyMediaDatabase.getInstance(getActivity());

        setupTabs();

        initSearchBar();

        updateSearchMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        ScreenLauncher.openScreen(getActivity(), Screen.MY_MEDIA_CATEGORY);

        // The media database is kept only when the device account name and the content-provider
        // account name are both present and equal, and a user token and a user id both exist. For
        // example, names "a" and "b" clear it, and so do matching names with a null token.
        String cpAccountName = Main.initContentProvider(getActivity()).getSamsungAccount();
        String samsungAccountName = CommonUtils.getSamsungAccountName(getActivity());

        if (mediaDb == null) {
            mediaDb = MyMediaDatabase.getInstance(getActivity());
        }

        if (samsungAccountName != null && cpAccountName != null) {
            if (!samsungAccountName.equals(cpAccountName)) {
                mediaDb.clearMyMedia();
            } else {
                if (Main.initContentProvider(getActivity()).getUserToken() == null) {
                    mediaDb.clearMyMedia();
                } else {
                    if (Main.initContentProvider(getActivity()).getUserId() == null) {
                        mediaDb.clearMyMedia();
                    }
                }
            }
        } else {
            mediaDb.clearMyMedia();
        }

        // A null flag or "update_db_n" leads to the network and account checks; any other stored
        // value simply shows the left menu.
        String updateMyMediaFlag = CommonUtils.loadSetting(getActivity(), "key_update_db_yn");
        if (updateMyMediaFlag == null || updateMyMediaFlag.equals("update_db_n")) {
            if (CommonUtils.isNetworkUsable(getActivity())) {
                if (CommonUtils.isAccountInfoMissing(getActivity())) {
                    leftMenu.setVisibility(View.GONE);
                    // When account info is missing, the list is emptied and pushed to the adapter
                    // so that no earlier entries stay visible.
                    if (items != null && items.size() > 0) {
                        items.clear();
                        if (adapter != null) {
                            adapter.refresh(items);
                        }
                    }
                    // Sign-in starts only when switchTabAnimated was set; the line after this
                    // block sets it to true again on every resume.
                    if (mainActivity.switchTabAnimated) {
                        requestState = RequestState.Request_Purchaselist;
                        ScreenLauncher.launchScreenForResult(getActivity(), Screen.SIGN_IN_FLOW, null, 3);
                    }
                } else {
                    leftMenu.setVisibility(View.VISIBLE);
                }
            } else {
                leftMenu.setVisibility(View.GONE);
                // show the network disconnected retry popup
                if (retryDialog == null || (retryDialog != null && !retryDialog.isShowing())) {
                    retryDialog = PopupDialog.showNetworkDisconnectedRetry(getActivity(), refreshHandler);
                }
            }
        } else {
            leftMenu.setVisibility(View.VISIBLE);
        }

        mainActivity.switchTabAnimated = true;
        if (searchEditText != null) {
            // Restores the text saved in onPause and puts the cursor at its end; pendingRoute must
            // be non-null here.
            searchEditText.setText(mainActivity.pendingRoute);
            searchEditText.setSelection(mainActivity.pendingRoute.length());
        }
        // A downloadFinishId of 0 or 1 selects the first tab once; resetting it to -1 keeps later
        // resumes from repeating the switch.
        if (mainActivity.downloadFinishId == 1
                || mainActivity.downloadFinishId == 0) {
            tabHost.setCurrentTab(0);
        }
        mainActivity.downloadFinishId = -1;
    }

    @Override
    public void onPause() {
        // Saves the text of whichever search input the current orientation uses, so that onResume
        // and onConfigurationChanged can restore it.
        paused = true;
        if (!CommonUtils.isLandscape(getActivity())) {
            mainActivity.setPendingRoute(searchEditText.getText().toString());
        } else {
            if (customSearchMenu != null) {
                mainActivity.setPendingRoute(customSearchMenu.getQuery().toString());
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (tabHost != null) {
            // Tabs and the embedded MyMedia activities are torn down together, so the next
            // setupTabs builds fresh ones.
            tabHost.clearAllTabs();
        }

        if (searchEditText != null) {
            // close keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        if (mainActivity != null) {
            mainActivity.getLocalActivityManager().removeAllActivities();
            mainActivity.setMenuKeyListener(null);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one used by every launchScreenForResult call in this fragment.
        // Only result 1 of a purchase-list request clears purchaseListFlag.
        switch (requestCode) {

        case 3:
            switch (resultCode) {
            case 1:
                // purchase list
                if (requestState == RequestState.Request_Purchaselist) {
                    purchaseListFlag = false;
                }
                break;
            }
            requestState = RequestState.Not_Request;
            break;
        default:
            break;
        }
    }

    @Override
    /**
     * Moves the search text and focus between the landscape search menu
     * and the portrait search bar.
     *
     * @param newConfig
     *            The new device configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateSearchMenu();

        if (CommonUtils.isLandscape(getActivity())) {
            // Entering landscape copies the portrait text into pendingRoute. The search view then
            // reopens if a search was active; otherwise it is cleared and collapsed, with
            // searchClosing set first.
            mainActivity.pendingRoute = searchEditText.getText().toString();
            if (searchActive) {
                // open search view
                if (customSearchMenu != null) {
                    customSearchMenu.setIconified(false);
                    customSearchMenu.requestFocus();
                }
            } else {
                searchClosing = true;
                // collapse search view
                if (customSearchMenu != null) {
                    customSearchMenu.setQuery("", false);
                    customSearchMenu.setIconified(true);
                }
            }
        } else {
            // close search view
            if (customSearchMenu != null && !customSearchMenu.isIconified()) {
                // Entering portrait with the search menu expanded moves its query into
                // pendingRoute and then into the portrait field, cursor at the end. Focus goes
                // back to the field only if a search was active.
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
                // With the search menu collapsed, the search is treated as inactive: the field
                // gets pendingRoute and loses focus.
                searchActive = false;
                searchEditText.setText(mainActivity.pendingRoute);
                searchEditText.setSelection(mainActivity.pendingRoute.length());

                searchEditText.setFocusableInTouchMode(false);
                searchEditText.clearFocus();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.om_category, menu);

        // Kept so onPrepareOptionsMenu can toggle the sign-in and my-page items.
        optionsMenu = menu;

        // //////////////// for landscape search menu
        searchMenuItem = optionsMenu.findItem(R.id.om_search);
        // The action view must be a CustomSearchMenu; its inner search view gets the shared search
        // callbacks through bindSearchView.
        customSearchMenu = (CustomSearchMenu) searchMenuItem.getActionView();
        bindSearchView(customSearchMenu.getSearchView(), false);

        // Repeats the visibility rule of updateSearchMenu, because that method may already have
        // run while searchMenuItem was still null.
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

            MenuItem signin = optionsMenu.findItem(R.id.om_sign_in);
            MenuItem mypage = optionsMenu.findItem(R.id.om_my_page);

            // When both items exist, exactly one is visible: sign-in while account info is
            // missing, my page otherwise.
            if (CommonUtils.isAccountInfoMissing(getActivity())) {
                if (signin != null) {
                    signin.setVisible(true);
                }
                if (mypage != null) {
                    mypage.setVisible(false);
                }
            } else {
                if (signin != null) {
                    signin.setVisible(false);
                }
                if (mypage != null) {
                    mypage.setVisible(true);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        case R.id.om_sign_in:
            ScreenLauncher.launchScreen(getActivity(), Screen.SIGN_IN_FLOW, null);
            break;

        case R.id.om_my_page:
            // Incomplete login or no usable network first records a my-page request, then starts a
            // password-only sign-in under request code 3; otherwise my page opens directly.
            if (CommonUtils.isLoginInfoIncomplete(getActivity())
                    || !CommonUtils.isNetworkUsable(getActivity())) {
                Main.requestMyPage();
                Bundle bundle = new Bundle();
                bundle.putBoolean("only_pw_verify", true);
                ScreenLauncher.launchScreenForResult(getActivity(), Screen.SIGN_IN_FLOW, bundle, 3);
            } else {
                ScreenLauncher.launchScreen(getActivity(), Screen.MY_PAGE, null);
            }
            break;

        case R.id.om_settings:
            // Settings takes three routes: a sign-in-first popup when account info is missing,
            // password verification when login is incomplete or offline, and the settings screen
            // otherwise.
            if (CommonUtils.isAccountInfoMissing(getActivity())) {
                // show signin first popup
                PopupDialog.showSignInFirst(getActivity(), signInHandler);
            } else {
                // check sign in info
                if (CommonUtils.isLoginInfoIncomplete(getActivity())
                        || !CommonUtils.isNetworkUsable(getActivity())) {
                    Main.requestSettings();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("only_pw_verify", true);
                    ScreenLauncher.launchScreenForResult(getActivity(), Screen.SIGN_IN_FLOW, bundle, 3);
                } else {
                    ScreenLauncher.launchScreen(getActivity(), Screen.SETTINGS, null);
                }
            }
            break;

        case R.id.om_information:
            ScreenLauncher.launchScreen(getActivity(), Screen.ABOUT, null);
            break;

        case R.id.om_contact_us:
            CommonUtils.openFaqPage(getActivity());
            break;

        case R.id.om_search:
            CommonUtils.openStoreSearch(getActivity(), "02");
            break;
        default:
            break;
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * set tablet landscape search menu
     */
    private void updateSearchMenu() {
        // Called from onActivityCreated and onConfigurationChanged. Landscape hides the search bar
        // and shows the menu item, portrait does the reverse, and each target is skipped while
        // still null.
        if (CommonUtils.isLandscape(getActivity())) {
            if (searchBar != null) {
                searchBar.setVisibility(View.GONE);
            }
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(true);
            }
        } else {
            if (searchBar != null) {
                searchBar.setVisibility(View.VISIBLE);
            }
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Sets up the tab host with the on-device tab and the saved My Videos tab.
     */
    @SuppressWarnings("deprecation")
    private void setupTabs() {
        // onResume depends on leftMenu being found here.
        leftMenu = (LinearLayout) rootView.findViewById(R.id.ll_left_menu);
        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);

        // TabHost needs the LocalActivityManager before it can host tabs whose content is an
        // Intent.
        tabHost.setup(mainActivity.getLocalActivityManager());
        tabHost.addTab(createTabSpec(getString(R.string.on_device), 0));

        // A downloadFinishId of 0 forces category 1 and saves it; otherwise the saved value is
        // used, with 1 written as the default when none exists. The saved value must parse as an
        // integer.
        String goToType;
        if (mainActivity.downloadFinishId == 0) {
            goToType = String.valueOf(1);
            CommonUtils.saveSetting(getActivity(),
                    "my_video_go_to", goToType);
        } else {
            goToType = CommonUtils.loadSetting(getActivity(),
                    "my_video_go_to");
            if (goToType == null) {
                goToType = String.valueOf(1);
                CommonUtils.saveSetting(getActivity(),
                        "my_video_go_to", goToType);
            }
        }

        // For example, a saved "2" adds the downloadable tab with order 2, while a saved "4" falls
        // to the default all-media title with order 1.
        switch (Integer.valueOf(goToType)) {
        case 1:
            tabHost.addTab(createTabSpec(getString(R.string.my_videos_all_videos),
                    1));
            break;
        case 2:
            tabHost.addTab(createTabSpec(getString(R.string.downloadable),
                    2));
            break;
        case 3:
            tabHost.addTab(createTabSpec(getString(R.string.my_media_expired),
                    3));
            break;
        default:
            tabHost.addTab(createTabSpec(getString(R.string.my_media_all_media),
                    1));
            break;

        }

        // LayoutParams.height is in pixels, so these are raw pixel heights; screen size codes 7
        // and 8 get the taller value.
        int tabWidgetHeight = 72;
        if (NetworkUtil.getScreenSizeCode(getActivity()) == 7
                || NetworkUtil.getScreenSizeCode(getActivity()) == 8) {
            tabWidgetHeight = 92;
        }

        // restore the search focus after a tab change
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String arg0) {
                // Posting defers the work until after the current tab change has been handled on
                // the main thread.
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchActive) {
                            if (CommonUtils.isLandscape(getActivity())) {
                                // reopen the search view with its query
                                if (customSearchMenu != null) {
                                    // The query is read before the view expands and is written
                                    // back afterwards without submitting.
                                    CharSequence query = customSearchMenu.getQuery();
                                    customSearchMenu.setIconified(false);
                                    // set saved query
                                    customSearchMenu.setQuery(query, false);
                                }
                            } else {
                                searchEditText.setFocusable(true);
                                searchEditText.setFocusableInTouchMode(true);
                                searchEditText.requestFocus();
                                // keep keyboard when switching tabs
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                // SHOW_FORCED keeps the keyboard up across the switch.
                                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                            }
                        }
                    }

                });

            }
        });

        // set tab heights and switch tabs on click
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            // Runs after both tabs are added, so each indicator gets the height and its own index
            // as a tag. The click listener turns that tag back into setCurrentTab.
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = tabWidgetHeight;
            tabHost.getTabWidget().getChildAt(i).setTag(new Integer(i));
            tabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();
                    tabHost.setCurrentTab(index);
                }
            });
        }
    }

    /**
     * Creates a tab that shows MyMedia for the given category order.
     * 
     * @param tag
     * @param position
     * @return
     */
    private TabHost.TabSpec createTabSpec(String tag, int position) {

        // The label doubles as the tab tag, so tab tags are unique only while the labels differ.
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(tag);
        Intent i = new Intent(getActivity(), MyMedia.class);

        Bundle b = new Bundle();
        // MyMedia reads its category from this extra: 0 for the first tab, and 1, 2 or 3 for the
        // second.
        b.putInt("my_media_category_order", position);
        i.putExtras(b);

        spec.setContent(i);
        return spec;
    }

    /**
     * Enables or disables whichever search inputs exist, in both orientations.
     */
    public void setInputEnabled(boolean enabled) {
        if (customSearchMenu != null) {
            customSearchMenu.setEnabled(enabled);
        }
        if (searchEditText != null) {
            searchEditText.setEnabled(enabled);
        }
    }

    public void setTabTitle(String title) {
        if (tabHost != null) {
            // set tab title
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
            tv.setText(title);
        }
    }

    public void allowActivityStart() {
        mainActivity.bStartActivity = true;
    }

    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * Returns the live fragment only between onCreate and onDestroy; callers must handle null.
     */
    public static MyMediaCategoryFragment getInstance() {
        return instance;
    }
}
