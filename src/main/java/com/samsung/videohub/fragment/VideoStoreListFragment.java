/*
 * Shows one category of store contents as a list, with an action bar, an optional genre picker and
 * sort spinner, and trailer playback from the rows. The first page is handed over at construction,
 * read from CategoryCache, or asked for through FragmentCallback.onRequestData. Each new page
 * arrives in onClickItem, which replaces contentsPage and contents and calls populateList to
 * rebuild the adapter. The scroll listener only arms canLoadMore near the end of the list; the
 * request for the next 32 items is sent only when handleTouchScroll or handleKeyLoadMore calls
 * loadNextPage. Trailer taps pass age and session checks, a sign-in activity and network popups,
 * whose handlers carry playback on.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.activity.SelectGenre;
import com.samsung.videohub.activity.StoreContentList;
import com.samsung.videohub.common.CategoryCache;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonStructure.ContentsList;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.ContentListAdapter;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.Footer;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.playback.PlaybackLauncher;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements ClickListener so new pages arrive through onClickItem, and KeyDispatcher so
 * dispatchKeyEvent can react to a long-pressed menu key.
 */
public class VideoStoreListFragment extends BaseFragment implements CommonStructure.ClickListener, CommonStructure.KeyDispatcher {
    /**
     * Told when the action bar's home button is clicked; it comes from the constructor and may be
     * null, in which case the click does nothing.
     */
    public interface OnHomeClickListener {
        public void onHomeClick();
    }

    // Page size and the margin that triggers loading the next page
    private static final int MAX_ITEM_COUNT = 32;
    private final int STATUS_IDLE = 0;
    private final int STATUS_LOADING = 1;
    private final int STATUS_DONE = 2;
    private final int STATUS_ERROR = 3;


    private enum RequestState {
        Not_Request, Request_PlayTrailer
    }

    /**
     * Set when a trailer has to wait for sign-in, so that onActivityResult for request code 4 can
     * resume it through requestTrailerAuth; it is cleared only when that result comes back with
     * code 1.
     */
    private RequestState pendingRequest = RequestState.Not_Request;

    /**
     * Read in onCreate; onConfigurationChanged uses it to rescale the first visible position and
     * to pick the top offset.
     */
    private int screenType;  

    /**
     * Message 1, posted from the mobile network charge popup in playTrailer, starts the trailer
     * for selectedContent; other codes are ignored.
     */
    public final Handler trailerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {
                case 1:
                    PlaybackLauncher.playTrailer(getActivity(), selectedContent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message 1, posted from the coverage popup in playTrailer, opens the system Wi-Fi settings as
     * a new task. It calls the activity's startActivity, so this fragment's network check in its
     * startActivity override does not apply here.
     */
    public final Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    Intent sIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    sIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(sIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handed to checkContentsAccess by requestTrailerAuth; message 1 runs playTrailer, which
     * repeats the network checks before playing.
     */
    public final Handler retryHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    playTrailer();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Result of resolveTitle. When it is empty or null, populateList falls back to the page's
     * listTitle.
     */
    String actionBarTitle;

    ArrayAdapter sortAdapter;

    // Selected trailer
    private ContentsList selectedContent;

    // Store type, also passed to the action bar
    int storeType = 0;
    // Display mode of this list
    int displayMode = 0;

    // Selected sort option index
    int sortIndex = 0;
    int selectedIndex = -1;

    long lastRequestTime = -1;
    long lastUpdateTime = -1;

    /**
     * touchStartY holds the Y of the last ACTION_DOWN. touchReleased is set by ACTION_UP and
     * cleared by the next ACTION_MOVE, so only the first move after a release can start a load.
     */
    private float touchStartY = 0;
    /**
     * canLoadMore is set by onScroll near the end of the list and cleared by loadNextPage and
     * onConfigurationChanged. loadingMore stays true from loadNextPage until onClickItem or
     * onLoadFailed, and while it is true onScroll cannot set canLoadMore again.
     */
    private boolean canLoadMore = false;
    private boolean touchReleased = false;
    private boolean loadingMore = false;
    /**
     * Turned off during onConfigurationChanged, so the spinner's reset selection is not taken as a
     * user's choice.
     */
    private boolean sortListenerEnabled = true;

    /**
     * Outside display mode 2, decides whether the sort spinner is shown, unless the category type
     * is "03".
     */
    private boolean showSortOptions;

    View rootView;

    LinearLayout allGenreLayout;
    LinearLayout genreSelectorLayout;
    EgTextView allGenreTitle;
    Spinner sortSpinner;

    // This fragment utilizes single CustomActionBar
    CustomActionBar actionBar;

    /**
     * Current rows. Whenever both are set, this is the same list object as
     * contentsPage.contentsList. It stays null until a page is cached, preloaded or delivered.
     */
    ArrayList<ContentsList> contents;

    String categoryId;
    String categoryType;
    String categoryTitle;

    int categoryOrder;

    // Set when the contents are handed over at construction
    boolean preloaded = false;

    /**
     * Last page received. Its endNum is the base of the next request range, and its totalCount
     * caps loading in onScroll.
     */
    CommonStructure.ScheduleInfo contentsPage;

    ListView listView;
    /**
     * Built in initViews and attached to the list only while there are contents; it shows the
     * progress indicator while loadNextPage waits for a page.
     */
    Footer footer;

    ContentListAdapter contentAdapter;

    BaseFragment.FragmentCallback callback;

    OnHomeClickListener homeClickListener;

    ContentProviderHelper contentManager;

    /**
     * Sort code from the constructor, later set by the spinner listener. Codes "03", "05", "01"
     * and "02" match spinner positions 0 to 3 through sortIndexOf.
     */
    private String sortBy;

    /**
     * Filled by populateList for the grouped layout. ShowsThatAiredAdapter and the row click
     * listener read this same list, so its order after sorting is the order that is shown and
     * clicked.
     */
    private ArrayList<DateGroup> dateGroups = new ArrayList<DateGroup>();

    /**
     * Leaves every field at its default, so contents, contentsPage and callback are null.
     * populateList then returns early unless a page comes from the cache or from onClickItem.
     */
    public VideoStoreListFragment() {

    }

    /**
     * Stores the category, the modes and the listeners. sortIndex is derived from sortBy: "05"
     * gives spinner position 1, while null or an unknown code gives 2.
     */
    public VideoStoreListFragment(boolean showSortOptions, String sortBy, String catId, 
            String catTitle, String catType, int catOrder, int storeType, int mode, 
            boolean preloaded, ArrayList<ContentsList> contents, BaseFragment.FragmentCallback callback, 
            OnHomeClickListener onHomeClickListener) {
        this.showSortOptions = showSortOptions;
        this.sortBy = sortBy;
        this.storeType = storeType;
        this.displayMode = mode;
        this.categoryId = catId;
        this.categoryTitle = catTitle;
        this.categoryType = catType;
        this.categoryOrder = catOrder;
        this.preloaded = preloaded;
        this.sortIndex = sortIndexOf(this.sortBy);
        // A preloaded list is wrapped in a new page object. contents and contentsPage.contentsList
        // then refer to the same list.
        if (this.preloaded) {
            this.contentsPage = new CommonStructure.ScheduleInfo();
            this.contentsPage.contentsList = contents;
            this.contents = contents;
        }

        this.callback = callback;
        this.homeClickListener = onHomeClickListener;
    }

    /**
     * Builds the fragment through the full constructor and attaches args as its arguments.
     */
    public static VideoStoreListFragment newInstance(Bundle args, boolean showSortOptions, String sortBy, String catId, 
            String catTitle, String catType, int catOrder, int storeType, int mode, 
            boolean preloaded, ArrayList<ContentsList> contents, BaseFragment.FragmentCallback callback, 
            OnHomeClickListener onHomeClickListener) {
        VideoStoreListFragment instance = new VideoStoreListFragment(showSortOptions, sortBy, catId, catTitle, catType, 
                catOrder, storeType, mode, preloaded, contents, callback, onHomeClickListener);
        instance.setArguments(args);
        return instance;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentManager = ContentProviderHelper.initialize(getActivity());
        screenType = CommonUtil.getDeviceScreenType(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before populateList, because populateList needs actionBar, listView
        // and footer.
        rootView = inflater.inflate(R.layout.video_store_list_view, container, false);
        initViews();

        if (!preloaded) {
            // request 1st page
            this.contentsPage = CategoryCache.getData(categoryId);
            if (this.contentsPage != null) {
                this.contents = this.contentsPage.contentsList;
            } else {
                if (callback != null) {
                    callback.onRequestData(304, null);
                }
            }
        }
        populateList();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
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
        super.onDestroy();
        // Recycles the inflated view tree after the base class has done its own teardown.
        CommonUtil.recycleViewTree(rootView);
    }

    /**
     * Called when the fragment is no longer attached to its activity. This is called after onDestroy().
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity started through this fragment's startActivity, such as the aired-date
        // list, is blocked with a long toast while no network is connected. startActivityForResult
        // is not overridden here and is not checked.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG);
        } else{
            super.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // Reply from the SignInFlow that the trailer listener started. Only result code 1
            // resumes the pending trailer and clears the pending state; any other code leaves the
            // state as it was.
            case 4: // REFRESH_SESSION
                if (resultCode == 1) {
                    if (pendingRequest == RequestState.Request_PlayTrailer) {
                        requestTrailerAuth();
                    }
                    pendingRequest = RequestState.Not_Request;
                }
            break;

            case 6: // SELECT_GENRE
                // A genre was chosen in SelectGenre. Only display mode 2 reloads, using the
                // category extras that SelectGenre returned.
                if (resultCode == Activity.RESULT_OK) {
                    if (this.displayMode == 2) {
                        this.readCategoryExtras(data);
                        this.allGenreTitle.setText(this.categoryTitle);
                        // sortIndex is set to 2 before the spinner is moved, so the listener sees
                        // no change and sends no request of its own. Position 2 matches the "01"
                        // code sent below.
                        this.sortIndex = 2;
                        sortSpinner.setSelection(2);
                        // A cached page is shown at once; otherwise the callback is asked for the
                        // new category with sort code "01".
                        this.contentsPage = CategoryCache.getData(this.categoryId);
                        if (this.contentsPage != null) {
                            this.contents = this.contentsPage.contentsList;
                            this.populateList();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("category_id", this.categoryId);
                            bundle.putString("category_type", this.categoryType);
                            bundle.putString("category_title", this.categoryTitle);
                            bundle.putInt("category_order", this.categoryOrder);
                            bundle.putString("key_sort_by", "01");

                            if (callback != null){
                                callback.onRequestData(304, bundle);
                            }
                        }
                    }

                } else {
                    // A cancelled selection returns without calling the base class's
                    // onActivityResult.
                    return;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads information used to refresh the category.
     * 
     * @param data
     */
    private void readCategoryExtras(Intent data) {
        // A missing string extra becomes null, and a missing order becomes 0.
        this.categoryId = data.getStringExtra("category_id");
        this.categoryType = data.getStringExtra("category_type");
        this.categoryTitle = data.getStringExtra("category_title");
        this.categoryOrder = data.getIntExtra("category_order", 0);
    }

    private void initViews() {
        // Runs from onCreateView and again from onConfigurationChanged. Each run looks up views in
        // the same rootView and attaches new listeners, a new adapter and a new footer.
        this.initActionBar();

        // initialize list view
        listView = (ListView) rootView.findViewById(R.id.lv_store);
        listView.setItemsCanFocus(true);
        listView.setOnScrollListener(scrollListener);

        this.allGenreLayout = (LinearLayout) rootView.findViewById(R.id.ll_allgenre);

        this.genreSelectorLayout = (LinearLayout) rootView.findViewById(R.id.ll_genre_selector);
        this.allGenreTitle = (EgTextView) rootView.findViewById(R.id.tv_allgenre_title);
        this.allGenreTitle.setText(categoryTitle);
        // isRapidClick filters out repeated taps. The SelectGenre result comes back to
        // onActivityResult with request code 6.
        this.genreSelectorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick()) {
                    Intent intent = new Intent(getActivity(), SelectGenre.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("category_id", categoryId);
                    intent.putExtra("store_type", storeType);
                    intent.putExtra("category_order", categoryOrder);
                    startActivityForResult(intent, 6);
                }
            }
        });

        sortSpinner = (Spinner) rootView.findViewById(R.id.sp_sort_by);
        // In display mode 2 the genre row is shown, and the category type decides the spinner; in
        // other modes showSortOptions decides. Category type "03" hides the spinner in both
        // branches.
        if (displayMode == 2) {
            this.allGenreLayout.setVisibility(View.VISIBLE);
            // The spoken description joins the genre title and the hint text.
            allGenreTitle.setContentDescription(allGenreTitle.getText() + getResources().getString(R.string.sv_talkback_go_to_select_category));
            if ("03".equals(categoryType)) {
                sortSpinner.setVisibility(View.GONE);
            } else {
                sortSpinner.setVisibility(View.VISIBLE);
                this.sortAdapter = new ArrayAdapter(getActivity(), R.layout.video_spinner_text, getResources()
                        .getStringArray(R.array.sort_option));
                this.sortAdapter.setDropDownViewResource(R.layout.video_dropdown_text);
                sortSpinner.setAdapter(this.sortAdapter);
                // When the spinner later reports this initial position, it equals sortIndex, so
                // the listener sends no request.
                sortSpinner.setSelection(this.sortIndex);
            }
        } else if (showSortOptions) {
            if ("03".equals(categoryType)) {
                sortSpinner.setVisibility(View.GONE);
            } else {
                sortSpinner.setVisibility(View.VISIBLE);
                this.sortAdapter = new ArrayAdapter(getActivity(), R.layout.video_spinner_text, getResources()
                        .getStringArray(R.array.sort_option));
                this.sortAdapter.setDropDownViewResource(R.layout.video_dropdown_text);
                sortSpinner.setAdapter(this.sortAdapter);
                sortSpinner.setSelection(this.sortIndex);
            }
        } else {
            sortSpinner.setVisibility(View.GONE);
        }

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Acts only on a real change while enabled. The position maps to a sort code:
                // position 1 gives "05", and positions outside 0 to 3 give "01". The bundle
                // carries only the sort code, not the category.
                if (sortListenerEnabled && sortIndex != position) {
                    sortBy = "01";
                    sortIndex = position;

                    switch (sortIndex) {
                        case 0:
                            sortBy = "03";
                            break;
                        case 1:
                            sortBy = "05";
                            break;
                        case 2:
                            sortBy = "01";
                            break;
                        case 3:
                            sortBy = "02";
                            break;
                        default:
                            sortBy = "01";
                            break;
                    }
                    if (callback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_sort_by", sortBy);
                        callback.onRequestData(304, bundle);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // do nothing
            }
        });

        // A new footer is made on every initViews call, with its image hidden.
        footer = new Footer(getActivity());
        footer.setImageVisibility(false);
    }

    /**
     * Populates the list from the current contents page.
     */
    private void populateList() {

        // Returns early when there is no page yet or the fragment is detached, so it can be called
        // before any data arrives.
        if (contents == null || this.contentsPage == null || getActivity() == null) {
            return;
        }
        // Set the title of the action bar
        if (CommonUtil.isEmptyString(this.actionBarTitle) && this.contentsPage.listTitle != null
                && this.contentsPage.listTitle.length() > 0) {
            // Only reached when resolveTitle gave an empty title. The page title then fills the
            // action bar, and also fills categoryTitle if it is null, which later requests and
            // intents use.
            actionBar.setTitle(contentsPage.listTitle);
            if (this.categoryTitle == null) {
                this.categoryTitle = contentsPage.listTitle;
            }
        }

        if (listView == null) {
            return;
        }

        // Show the footer only when the list has contents
        if (contents.size() == 0) {
            // The footer is removed when the list is empty and added only when none is attached,
            // so a single footer remains however often this runs.
            listView.removeFooterView(footer);
        } else {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footer, null, false);
                if (footer != null) {
                    footer.setFooterVisibility(false);
                }
            }
        }

        // Grouped layout: one row per distinct releaseDate, rebuilt from the sorted page on every
        // call.
        if ("03".equals(categoryType) && !preloaded) {
            // Group the contents by their aired date
            dateGroups.clear();
            // Sorting first puts equal releaseDate values next to each other, so a single pass can
            // split them into groups. For example, dates A,A,B,B,B give the groups A(2) and B(3).
            Collections.sort(contentsPage.contentsList);
            // groupedGroup is reused for every group. DateGroup copies it, so clearing it
            // afterwards leaves the stored groups intact.
            ArrayList<ContentsList> groupedGroup = new ArrayList<ContentsList>();
            if(contentsPage.contentsList.size() > 0){
                String currentGroup = contentsPage.contentsList.get(0).releaseDate;
                ContentsList contentItem = null;
                for (int i = 0; i < contentsPage.contentsList.size(); i++) {
                    contentItem = contentsPage.contentsList.get(i);
                    // When the date changes, the finished group is stored and a new group starts
                    // with this item; the last group is stored after the loop.
                    if (!currentGroup.equals(contentItem.releaseDate)) {
                        dateGroups.add(new DateGroup(currentGroup, groupedGroup));
                        currentGroup = contentItem.releaseDate;
                        groupedGroup.clear();
                        groupedGroup.add(contentsPage.contentsList.get(i));
                    } else {
                        groupedGroup.add(contentsPage.contentsList.get(i));
                    }
                }
                dateGroups.add(new DateGroup(currentGroup, groupedGroup));
                groupedGroup.clear();
                ShowsThatAiredAdapter dateAdapter = new ShowsThatAiredAdapter(getActivity(), dateGroups);
                listView.setAdapter(dateAdapter);
                // A row click opens StoreContentList with that group's items. It goes through this
                // fragment's startActivity, so it needs a network connection.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent goCredits = new Intent();
                        goCredits.putExtra("category_id", categoryId);
                        goCredits.putExtra("category_type", categoryType);
                        goCredits.putExtra("category_title", categoryTitle);
                        goCredits.putExtra("store_type", storeType);
                        goCredits.putExtra("list_type", 2);
                        goCredits.putExtra("category_order", 0);
                        goCredits.putExtra("key_sort_by", "00");
                        goCredits.putExtra("show_that_aired_contents_list", true);
                        goCredits.putParcelableArrayListExtra("show_that_aired", dateGroups.get(position).contents);
                        goCredits.setClass(getActivity(), StoreContentList.class);
                        startActivity(goCredits);
                    }
                });
            }
            // Sorted by the date string and then reversed, so the greatest string comes first:
            // groups dated b, a, c end up as c, b, a. The adapter and the click listener already
            // hold this list, so they see the new order.
            if(dateGroups.size() > 0){
                Collections.sort(dateGroups);
                Collections.reverse(dateGroups);
            }
        } else {
            // Flat layout: a new ContentListAdapter for the whole list on every call, with
            // trailerListener for the rows' trailer buttons.
            contentAdapter = new ContentListAdapter(getActivity(), R.layout.video_store_item_row,
                    contents, storeType, displayMode, trailerListener);
            listView.setAdapter(contentAdapter);
            // Only when the list holds more than one page of 32 items is it focused and its saved
            // position restored, so the reader's place survives the adapter swap after more pages
            // load.
            if (contentAdapter.getTotalItemCount() > MAX_ITEM_COUNT && !"03".equals(categoryType)) {
                listView.requestFocus();
                CommonUtil.restoreListPosition(getActivity(), listView);
            }
        }
    }

    /**
     * Get display title for Action Bar
     *
     * @return title
     */

    private String resolveTitle() {
        // Display mode 2 uses a fixed title chosen by storeType: 1 gives the movies string, and
        // any other value the TV shows string. Other modes use categoryTitle, which may be null.
        if (displayMode == 2) {
            if (storeType == 1) {
                return getString(R.string.all_movies);
            } else {
                return getString(R.string.all_tv_shows);
            }
        } else {
            return this.categoryTitle;
        }
    }

    private void initActionBar() {
        // Home clicks are passed on to homeClickListener when one was supplied.
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        actionBarTitle = resolveTitle();
        actionBar.setTitle(actionBarTitle);
        actionBar.setType(storeType);
        actionBar.setSearchMenuVisibility(View.VISIBLE);
        actionBar.setHomeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (homeClickListener != null) {
                    homeClickListener.onHomeClick();
                }
            }
        });
    }

    /**
     * Rebuilds the views in place. The sort listener is off throughout, so moving the spinner back
     * sends no request. The footer is detached so populateList adds it again. The first visible
     * position is scaled for the screen type before the adapter is replaced, then restored with
     * setSelectionFromTop.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // return to the current sort option
        int prevSortIndex = this.sortIndex;
        this.sortListenerEnabled = false;

        // refresh action bar
        actionBar.removeAllViews();
        actionBar.refreshView();
        listView.removeFooterView(footer);
        // After the rebuild, loading has to be re-armed by a fresh scroll.
        canLoadMore = false;
        // get the current list position
        int index = listView.getFirstVisiblePosition();
        int scaledIndex = CommonUtil.getValueForScreenType(getActivity(), screenType, index);
        int offset = CommonUtil.getOrientationForStyle(screenType);

        initViews();
        populateList();

        // return to the scrolling position
        listView.setSelectionFromTop(scaledIndex, offset);
        // Restores the sort position saved before initViews reset the spinner.
        sortSpinner.setSelection(prevSortIndex);

        this.sortListenerEnabled = true;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String getFragmentName() {
        return VideoStoreListFragment.class.getName();
    }

    /**
     * Receives a new page as a ScheduleInfo; null is ignored. The page replaces contents entirely,
     * the footer progress is hidden, and loadingMore is cleared so scrolling can arm the next
     * load. populateList then rebuilds the adapter.
     */
    @Override
    public void onClickItem(Object data, int size) {
        if (data != null) {
            this.contentsPage = (CommonStructure.ScheduleInfo) data;
            if (footer != null) {
                CommonUtil.restoreListPosition(getActivity(), listView);
                footer.setProgressVisibility(false);
                footer.setFooterVisibility(false);
                loadingMore = false;
            }
            this.contents = this.contentsPage.contentsList;
            populateList();
        }
    }

    /**
     * Hides the footer progress and unblocks loading. If no page was ever received, the hosting
     * activity is finished.
     */
    public void onLoadFailed(int status) {
        if (footer != null) {
            footer.setProgressVisibility(false);
            footer.setFooterVisibility(false);
        }
        loadingMore = false;
        if (contents == null) {
            getActivity().finish();
        }

    }

    @Override
    public void onClickAt(int event) {
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        /**
         * Callback method to be invoked while the list view is scrolling. If the list view is scrolling, this method
         * is called before the call to {@link #onScrollStateChanged onScrollStateChanged}.
         * 
         * @param view - The view whose scroll state is being reported
         * @param firstVisibleItem - the index of the first visible cell (ignore if visibleItemCount == 0)
         * @param visibleItemCount - the number of visible cells
         * @param totalItemCount - the number of items in the list adaptor
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Arms loading only when a page exists, nothing is loading, and fewer items are held
            // than contentsPage.totalCount.
            if (contentsPage != null && contents != null && totalItemCount > 0 && contents.size() > 0
                    && loadingMore == false && contents.size() < contentsPage.totalCount) {
                // Fires within 32 rows of the end. With 64 items, 10 visible and the first at 22:
                // 64 - 10 = 54 <= 32 + 22, so loading is armed; with the first at 21, 54 <= 53 is
                // false.
                if (totalItemCount - visibleItemCount <= 32 + firstVisibleItem) {
                    canLoadMore = true;
                }
            }
        }

        /**
         * Callback method to be invoked when the list view's scrolling state changes. Note that only the scroll state
         * is reported and not the actually scrolling.
         * 
         * @param view
         * @param scrollState
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    private ContentListAdapter.OnTrailerPlayButtonListener trailerListener = new ContentListAdapter.OnTrailerPlayButtonListener() {

        // Stores the tapped content for all later steps. An access check is needed only when
        // CommonUtil.isTestService is true and ratingAge is at least the age limit for the
        // content's productType. The check runs at once if the session is still valid; otherwise
        // it runs after SignInFlow returns to onActivityResult with request code 4. Every other
        // case plays without it.
        @Override
        public void onPlayTrailer(ContentsList content) {

            selectedContent = content;

                int ageLimit = ServiceSettings.getInstance(getActivity()).getRatingControlAge(getActivity(), selectedContent.productType);

                if (CommonUtil.isTestService(getActivity())) {
                    if (selectedContent.ratingAge >= ageLimit) {
                        if(!CommonUtil.shouldRefreshSession(getActivity()))
                            requestTrailerAuth();
                        else {
                            // The trailer is marked as pending before leaving, because the sign-in
                            // result comes back to onActivityResult, not here.
                            pendingRequest = RequestState.Request_PlayTrailer;
                            Intent signInIntent = new Intent();
                            signInIntent.setClass(getActivity(), SignInFlow.class);
                            startActivityForResult(signInIntent, 4);
                        }
                    } else {
                        playTrailer();
                    }
                } else {
                    playTrailer();
                }

        }

    };
    
    /**
     * On a key down while loading is armed, requests the next page, scrolls to the selected row
     * and makes the footer unfocusable. Every event, whatever its action, is reported as handled
     * by returning true.
     */
    public boolean handleKeyLoadMore(KeyEvent event) {
		int action = event.getAction();
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                if (canLoadMore) {
                    this.loadNextPage();
                    listView.smoothScrollToPosition(listView.getSelectedItemPosition());
                    footer.setFooterFocusble(false);
                }
                break;
        }
        return true;
	}

	/**
	 * A load needs an upward drag on the first move after a release, more than 1 pixel above the
	 * last down position: down at 500 and a move to 498 gives 2 and loads. touchReleased is
	 * cleared on any move, so later moves in the same gesture cannot load again. Always returns
	 * true.
	 */
	public boolean handleTouchScroll(MotionEvent event) {
		int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchReleased && canLoadMore) {
                    float moveY = event.getY();
                    float moveVal = touchStartY - moveY;
                    if (moveVal > 1) {
                        loadNextPage();
                    }
                }
                touchReleased = false;
                break;
            case MotionEvent.ACTION_UP:
                touchReleased = true;
                break;
        }
		return true;
	}


    /**
     * Clears canLoadMore and sets loadingMore before the request, so further scrolling or touches
     * cannot send a second one. The footer progress stays until onClickItem or onLoadFailed.
     */
    private void loadNextPage() {
    	this.canLoadMore = false;

    	loadingMore = true;
    	footer.setFooterVisibility(true);
    	footer.setLayoutVisibility(true);
        footer.setProgressVisibility(true);

        Bundle bundle = new Bundle();
        // activity should not display loader popup for this request
        bundle.putBoolean("show_loading", false);
        bundle.putString("category_id", categoryId);
        bundle.putString("category_type", categoryType);
        bundle.putString("category_title", categoryTitle);
        bundle.putInt("category_order", categoryOrder);
        // Without a page, the bundle has no range keys.
        if (contentsPage != null) {
            // The page range after the current offset, one page of 32. With endNum 32 it asks
            // for 33 to 64.
            bundle.putInt("start_num", contentsPage.endNum + 1);
            bundle.putInt("end_num", contentsPage.endNum
                    + 32);
        }
        if (callback != null) {
            callback.onRequestData(304, bundle);
        }
    }

	@Override
	public void onClick2() {
	}
	
	/**
	 * Only a long-pressed menu key does anything: it opens the store search for storeType, unless
	 * the named package's enabled state is 1. Every event gets the same return value, 3.
	 */
	@Override
    public int dispatchKeyEvent(KeyEvent event) {
		if(event.isLongPress()){
    		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){    			
    			int galaxyFinderState = CommonUtil.getAppEnabledState(getActivity(), "com.samsung.android.app.galaxyfinder");
				if(galaxyFinderState != 1){
					CommonUtil.openStoreSearchByType(getActivity(), storeType);
				}
    		}
    	}
		return 3;
    }
	
	/**
	 * Inverse of the spinner listener's position-to-code switch. Null or an unknown code gives 2,
	 * the same position as "01".
	 */
	private int sortIndexOf(String sortOption) {
        int sortIndex = 2;
        if ("03".equals(sortOption)) {
            sortIndex = 0;
        } else if ("05".equals(sortOption)) {
            sortIndex = 1;
        } else if ("01".equals(sortOption)) {
            sortIndex = 2;
        } else if ("02".equals(sortOption)) {
            sortIndex = 3;
        }
        return sortIndex;
    }
	
	/**
	 * Plays at once when checkContentsAccess returns true; otherwise playing depends on
	 * retryHandler receiving message 1.
	 */
	private void requestTrailerAuth() {

		if(CommonUtil.checkContentsAccess(getActivity(), selectedContent, retryHandler))
			playTrailer();
		
    }

    /**
     * When the trailer may be fetched over the current network, it plays directly or after a
     * charge popup. Otherwise a coverage popup offers the Wi-Fi settings.
     */
    private void playTrailer() {
        
        if(CommonUtil.canDownloadTrailerOverNetwork(getActivity())) {
        	
        	// The charge popup shows on a mobile network only when the first cached value is null
        	// or "no" and the second is null or "Y". Its handler plays the trailer on message 1.
        	String archivingMessageAgain = CommonUtil.loadCacheValue(getActivity(), "archiving_message_again_for_trailer");
        	String trailerPopup = CommonUtil.loadCacheValue(getActivity(), "trailer_popup_yn");
        	if (CommonUtil.isMobileNetwork(getActivity()) && (archivingMessageAgain == null || "no".equals(archivingMessageAgain)) && (trailerPopup == null || "Y".equals(trailerPopup))) {
                PopupDialog.showMobileNetworkCharge(getActivity(), trailerHandler, true);
            } else {
                PlaybackLauncher.playTrailer(getActivity(), selectedContent); 
            }
            
        } else {
			// A missing cached value counts as "03". The values "02" and "03" pick one popup text
			// and any other value picks the other; both popups use wifiHandler.
			String trailerDownloadNetwork = CommonUtil.loadCacheValue(getActivity(), "trailer_download_network");
				CommonUtil.logInfo("EGVideoDownload", "TRAILER_DOWNLOAD_NETWORK == " + trailerDownloadNetwork);

				if(trailerDownloadNetwork == null)
					trailerDownloadNetwork = "03";
			if("02".equals(trailerDownloadNetwork) || "03".equals(trailerDownloadNetwork)) {	
                PopupDialog.showVerifyCoverage(getActivity(), getActivity().getText(R.string.turn_on_wifi_4g_message), wifiHandler);
            } else {
                PopupDialog.showVerifyCoverage(getActivity(), getActivity().getText(R.string.turn_on_wifi_3g_message), wifiHandler);
            }
        }

    }
    
    /**
     * One aired-date row: the date string and its own copy of the items, so later changes to the
     * list passed in do not affect it. Ordering is plain String comparison of the dates. Comparing
     * with anything other than a DateGroup throws ClassCastException.
     */
    private class DateGroup implements Comparable{
        public String date;
        public ArrayList<ContentsList> contents = new ArrayList<ContentsList>();
        
        public DateGroup(String date, ArrayList<ContentsList> contents) {
            this.date = date;
            this.contents.addAll(contents);
        }

        @Override
        public int compareTo(Object another) {
            return this.date.compareTo(((DateGroup) another).date);
        }
    }
    
    /**
     * Renders one row per DateGroup, showing only its formatted date. It keeps the list it was
     * given, not a copy, so changes to that list, such as the sort in populateList, show on the
     * next redraw.
     */
    public static class ShowsThatAiredAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        ArrayList<DateGroup> dateLabel;
        private Context context = null;
        
        public ShowsThatAiredAdapter(Context c, ArrayList<DateGroup> dateLabel) {
            this.context = c;
            this.dateLabel = dateLabel;
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The number of items in the list is determined by the number of items in our array.
         * 
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount() {
            return dateLabel.size();
        }

        /**
         * Returns the date group at the given position.
         * 
         * @see android.widget.ListAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return dateLabel.get(position);
        }

        /**
         * Items have no ids; always 0.
         * 
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Make a view to hold each row.
         * 
         * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.
            DateViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need to reinflate it.
            // We only inflate a new View when the widget passed is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.video_shows_that_aired_date_row,
                        null);
                holder = new DateViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView.
                holder = (DateViewHolder) convertView.getTag();
            }
            // The stored date string is formatted for display on every bind, for new and reused
            // rows alike.
            holder.label.setText(CommonUtil.formatDisplayDate(this.context, dateLabel.get(position).date));

            return convertView;
        }

        /**
         * Holds the date label of a row.
         */
        class DateViewHolder {
            TextView label;
        }
    }
}
