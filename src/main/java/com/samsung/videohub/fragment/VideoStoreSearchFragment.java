/*
 * Runs a store search screen that switches among four views: recent keywords, live suggestions
 * while typing, a paged result list, and a no-result view. setState only toggles which containers
 * are visible, while updateView rebuilds the adapters for a state. Requests go out through the
 * host's FragmentCallback.onRequestData or SearchRequestListener.requestSearch, and replies come
 * back through onClickItem and updateState, which also hide the progress layout. Paging starts
 * when the scroll listener arms canLoadMore and the host forwards key or touch events to
 * onKeyEvent or onMotionEvent. Trailer taps pass through an optional sign-in activity, an access
 * check and a network check before playback.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.samsung.videohub.R;
import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.SearchHighlighter;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.customview.ContentListAdapter;
import com.samsung.videohub.customview.CustomSearchView;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.Footer;
import com.samsung.videohub.customview.NoItemView;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.playback.PlaybackLauncher;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.sec.everglades.security.EncryptionUtil;

import java.util.ArrayList;

/**
 * Acts as the host's CommonStructure.ClickListener: onClickItem receives results and suggestions,
 * and updateState receives replies that carry no item.
 */
public class VideoStoreSearchFragment extends BaseFragment implements
        CommonStructure.ClickListener {

    /**
     * Keyword adapter modes: modeAll lists recent keywords as plain text, and modeKeyword shows
     * suggestions as highlighted HTML and tags a tapped suggestion with input_method "ac".
     */
    final int modeAll = 0;
    final int modeKeyword = 1;
    /**
     * State values shared by setState, updateView and currentState; updateState takes its own raw
     * codes (0, 1, other) rather than these.
     */
    private final int stateDefault = 0;
    private final int stateInput = 1;
    private final int stateResult = 2;
    private final int stateNoItem = 3;
    private final int stateSortOption = 4;;

    private final int stateLoading = 1;

    /**
     * Screen type read once in onCreate and used by onConfigurationChanged to map the first
     * visible row to a new position.
     */
    private int displayType;
    int productType = 0;
    int subIndex = 0;

    /**
     * Static counters reset on every onCreate and logged as "first/second" in onDestroy.
     */
    public static int firstLogCount = 0;
    public static int secondLogCount = 0;

    /**
     * Stays -1 until onCreateView calls setState for the first time.
     */
    private int currentState = -1;
    /**
     * True while a search request is outstanding; it blocks suggestion requests in onTextChange
     * and stops updateView from switching to the result state until onClickItem or updateState
     * clears it.
     */
    private boolean searchTriggered = false;

    ContentProviderHelper contentProviderHelper;
    ContentListAdapter contentAdapter;
    KeywordAdapter keywordAdapter;

    LibraryDatabase searchManager;
    CommonStructure.ScheduleInfo contentsResult;
    /**
     * Raw lists: contentsList holds CommonStructure.ContentsList rows, and keywordList is handed
     * to KeywordAdapter by reference, so clearing or filling it changes what the keyword list
     * shows after notifyDataSetChanged.
     */
    ArrayList contentsList;
    ArrayList keywordList;
    String keyword;
    String autoKeyword;
    String searchType;
    String productTypeCode;
    int sortIndex = 0;
    /**
     * Default sort code, which codeToIndex maps to spinner index 3.
     */
    String sortCode = "01";
    boolean flagSet = false;

    BaseFragment.FragmentCallback callback;
    SearchRequestListener listener;
    View.OnClickListener clickListener;
    Footer bottomFooter;
    Footer keywordFooter;

    View rootView;

    /** Layout. **/
    LinearLayout progressLayout;
    LinearLayout actionBarLayout;
    LinearLayout backButtonLayout;
    LinearLayout searchHeaderLayout;
    LinearLayout storeListLayout;
    LinearLayout recentKeywordLayout;
    LinearLayout underlineLayout;
    LinearLayout footerLayout;
    LinearLayout separatorLayout;
    EgTextView footerTitle;
    EgTextView moreButton;
    EgTextView headerTitle;
    ImageView listArrow;
    ArrayAdapter sortAdapter;
    ListView storeListView;
    ListView keywordListView;
    Spinner sortSpinner;
    NoItemView noItemView;
    CustomSearchView searchView;

    /**
     * Paging flags: canLoadMore is armed by the scroll listener and consumed by loadNextPage,
     * loadingMore blocks re-arming until a result page arrives, and touchDown with lastTouchY
     * gates touch-driven paging.
     */
    private float lastTouchY = 0;
    private boolean canLoadMore = false;
    private boolean touchDown = false;
    private boolean loadingMore = false;

    // for trailer play
    private enum RequestState {
        Not_Request, Request_PlayTrailer
    };

    /**
     * Carries a trailer request across the sign-in activity so onActivityResult can resume it.
     */
    private RequestState pendingRequest = RequestState.Not_Request;
    private CommonStructure.ContentsList selectedContents;

    /**
     * Message 0 shows the soft keypad and 1 hides it; onResume posts these to run after the
     * current message finishes.
     */
    public final Handler keypadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                searchView.showKeypad();
                break;
            case 1:
                searchView.clearKeypad();
                break;
            }
        }
    };

    /**
     * Arms paging when the last row reaches the screen and fewer rows are loaded than the server
     * total; it never disarms, which is left to loadNextPage and onConfigurationChanged.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            if (contentsResult != null && contentsList != null
                    && totalItemCount > 0 && contentsList.size() > 0) {
                // Example: contentsList size 32, totalCount 57, firstVisibleItem 25 and
                // visibleItemCount 8 with totalItemCount 33 gives 25 + 8 = 33, so canLoadMore
                // becomes true.
                if (!loadingMore
                        && contentsList.size() < contentsResult.totalCount
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    canLoadMore = true;
                }
            }
        }
    };

    /**
     * Given to the delete-confirm dialog from the keyword footer; message 1 wipes the stored
     * recent keywords and rebuilds the default list, which then has no footer.
     */
    public final Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                searchManager.clearRecentKeywords();
                updateView(0);
                break;
            }
        }
    };
    // for trailer play
    private ContentListAdapter.OnTrailerPlayButtonListener trailerListener = new ContentListAdapter.OnTrailerPlayButtonListener() {
        // Remembers the tapped row, then compares its ratingAge with the rating-control age for
        // its product type. On a test service with a row at or above that age, a current session
        // goes straight to the access check, and otherwise sign-in is started with request code 4
        // and the request is parked in pendingRequest. Every other row skips to the network check.
        public void onPlayTrailer(CommonStructure.ContentsList item) {
            selectedContents = item;
            int ratingAge = ServiceSettings.getInstance(getActivity())
                    .getRatingControlAge(getActivity(),
                            selectedContents.productType);
            if (CommonUtil.isTestService(getActivity())
                    && selectedContents.ratingAge >= ratingAge) {
                if (CommonUtil.shouldRefreshSession(getActivity()) == false) {
                    tryPlayTrailer();
                } else {
                    pendingRequest = RequestState.Request_PlayTrailer;
                    Intent i = new Intent();
                    i.setClass(getActivity(), SignInFlow.class);
                    startActivityForResult(i, 4);
                }
            } else {
                checkTrailerPlayback();
            }
        }
    };

    /**
     * Receives the confirm (message 1) from the mobile-network charge dialog shown by
     * checkTrailerPlayback and starts the trailer.
     */
    public final Handler trailerDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                PlaybackLauncher.playTrailer(getActivity(), selectedContents);
                break;
            }
        }
    };

    // for trailer play
    public final Handler wifiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
                break;
            }
        }
    };

    /**
     * Passed to CommonUtil.checkContentsAccess; message 1 continues a trailer request to the
     * network check once access is granted later.
     */
    public final Handler signInHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                checkTrailerPlayback();
                break;
            }
        }
    };

    /**
     * Used when the framework re-creates the fragment: callback, listener and keyword stay null,
     * so onCreateView falls back to the default keyword state.
     */
    public VideoStoreSearchFragment() {

    }

    /**
     * Copies the search inputs out of the bundle. A missing "key_sort_by" keeps the current "01",
     * and the spinner index is derived from the resulting code, for example "05" gives index 2.
     */
    public VideoStoreSearchFragment(Bundle bundle,
            BaseFragment.FragmentCallback callback, SearchRequestListener listener,
            View.OnClickListener clickListener) {
        if (bundle != null) {
            this.productType = bundle.getInt("product_type");
            this.keyword = bundle.getString("keyword");
            this.searchType = bundle.getString("search_type");
            this.productTypeCode = bundle
                    .getString("product_type_code");
            this.sortCode = bundle.getString(
                    "key_sort_by", this.sortCode);
        }

        this.sortIndex = codeToIndex(this.sortCode);
        this.callback = callback;
        this.listener = listener;
        this.clickListener = clickListener;
    }

    public static VideoStoreSearchFragment newInstance(
            Bundle bundle, BaseFragment.FragmentCallback callback,
            SearchRequestListener listener,
            View.OnClickListener clickListener) {
        VideoStoreSearchFragment fragment = new VideoStoreSearchFragment(
                bundle, callback, listener, clickListener);
        // initViews later reads "product_type" from these arguments for the search hint.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayType = CommonUtil.getDeviceScreenType(getActivity());
        contentProviderHelper = ContentProviderHelper
                .initialize(getActivity());

        AnalyticsLogger.logScreen(getActivity(), "search page");

        // Counters are static, so each new instance starts them from zero.
        firstLogCount = 0;
        secondLogCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the framework attaches the returned view.
        rootView = inflater.inflate(R.layout.video_store_search_result_view,
                container, false);

        // Must run before setState and updateView, which dereference the views it looks up.
        initViews();

        // With a keyword supplied, a search (request 308) is sent at once with the keyword and
        // search type. Without a callback nothing is sent and the default keyword list is shown
        // instead.
        if (this.keyword != null && this.keyword.length() > 0) {
            setState(stateResult);
            if (callback != null) {
                searchTriggered = true;
                Bundle bundle = new Bundle();
                bundle.putString("keyword", this.keyword);
                bundle.putString("search_type", this.searchType);
                callback.onRequestData(308, bundle);
            } else {
                setState(stateDefault);
            }
        } else {
            setState(stateDefault);
        }

        // For the result state this returns early because contentsList is still null; for the
        // default state it loads the recent keywords.
        updateView(currentState);

        // Overrides the visibility set by setState so only the progress layout shows until
        // onClickItem delivers the results.
        if (searchTriggered) {
            showLoading();
        }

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
        // Default state raises the keypad for typing; result and no-item states hide it so the
        // list or message is not covered.
        if (currentState == stateDefault) {
            keypadHandler.post(new Runnable() {
                @Override
                public void run() {
                    keypadHandler.sendEmptyMessage(0);
                }
            });
        } else if (currentState == stateResult
                || currentState == stateNoItem) {
            keypadHandler.post(new Runnable() {
                @Override
                public void run() {
                    keypadHandler.sendEmptyMessage(1);
                }
            });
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
        super.onDestroy();
        // Logs the two page counters, then recycles the view tree built in onCreateView.
        AnalyticsLogger.logEvent(getActivity(), "search result pages " + firstLogCount + "/" + secondLogCount);
        CommonUtil.recycleViewTree(rootView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Request code 4 is the sign-in started from onPlayTrailer. Only result code 1 resumes a
        // parked trailer request and clears pendingRequest; any other result leaves it set.
        switch (requestCode) {
        case 4:
            if (resultCode == 1) {
                if (pendingRequest == RequestState.Request_PlayTrailer) {
                    tryPlayTrailer();
                }
                pendingRequest = RequestState.Not_Request;
            }

            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        // Store of recent keywords, read in updateView and written on every submitted or tapped
        // keyword.
        searchManager = LibraryDatabase.getInstance(getActivity());

        progressLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_progress);

        actionBarLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_search);
        backButtonLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_actionbar_back_btn);

        backButtonLayout
                .setContentDescription(getResources()
                        .getText(R.string.sv_talkback_back));

        searchView = (CustomSearchView) rootView
                .findViewById(R.id.cv_search);
        searchView.setHintText(getArguments().getInt(
                "product_type"));

        if (this.keyword != null) {
            searchView.setQuery(keyword, false);
        }

        // A host-supplied click listener takes precedence; the activity's back handling is used
        // only when none was given.
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                } else if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        searchView
                .setOnSearchActionListener(new CustomSearchView.OnSearchActionListener() {
                    @Override
                    public void onQuery(String query) {
                        // Every submitted query is saved as a recent keyword, but the keyword
                        // field and request 308 are updated only when a SearchRequestListener
                        // exists.
                        searchManager.insertRecentKeyword(query);

                        if (listener != null) {
                            keyword = query;
                            Bundle bundle = new Bundle();
                            bundle.putString("keyword",
                                    keyword);
                            listener.requestSearch(
                                    308,
                                    bundle);
                        }
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onTextChange(final String newText) {
                        // Searchable text with no search pending switches to the suggestion view
                        // and asks the callback for suggestions (request 317). The reply arrives
                        // in onClickItem with index 1. Text that is not searchable returns to the
                        // recent-keyword list.
                        if (searchView.isSearchable(newText)) {
                            if (searchTriggered == false) {
                                if (currentState != stateInput) {
                                    updateView(stateInput);
                                }
                                autoKeyword = newText;
                                Bundle bundle = new Bundle();
                                bundle.putString(
                                        "auto_keyword",
                                        newText);
                                bundle.putBoolean(
                                        "show_loading",
                                        false);
                                if (callback != null) {
                                    // The local progress layout is shown even though the bundle
                                    // asks the host not to show its own loading indicator.
                                    showLoading();
                                    callback.onRequestData(
                                            317,
                                            bundle);
                                }
                            }
                        } else {
                            if (currentState != stateDefault) {
                                updateView(stateDefault);
                            }
                        }
                    }
                });
        searchView.clearFocusText();

        storeListLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_storelist);
        storeListView = (ListView) rootView.findViewById(R.id.lv_store);
        storeListView.setItemsCanFocus(true);
        storeListView.setOnScrollListener(scrollListener);
        footerTitle = (EgTextView) rootView
                .findViewById(R.id.tv_footer_title);
        listArrow = (ImageView) rootView.findViewById(R.id.iv_list_arrow);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.ll_footer);
        underlineLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_underline);

        this.searchHeaderLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_search_list_header);
        separatorLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_separator);

        headerTitle = (EgTextView) rootView
                .findViewById(R.id.tv_search_result_header_title);
        moreButton = (EgTextView) rootView
                .findViewById(R.id.tv_search_result_header_more);
        // Hidden from the start; updateHeader only installs an empty click handler.
        moreButton.setVisibility(View.GONE);
        sortSpinner = (Spinner) rootView.findViewById(R.id.sp_sort_by);

        sortAdapter = new ArrayAdapter(this.getActivity(),
                R.layout.video_spinner_text,
                getResources().getStringArray(R.array.search_sort_option));
        sortAdapter.setDropDownViewResource(R.layout.video_dropdown_text);
        sortSpinner.setAdapter(sortAdapter);
        // Hides the keypad and cursor when the spinner is tapped; returning false lets the spinner
        // still open its drop-down.
        sortSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchView.clearKeypad();
                    searchView.setCursorVisibility(false);
                }
                return false;
            }
        });
        sortSpinner
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            searchView.clearKeypad();
                        }
                    }
                });
        // The index is restored before the listener is attached; any later selection of the same
        // index is ignored by the sortIndex check below.
        sortSpinner.setSelection(sortIndex);
        sortSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView parent, View v,
                            int index, long id) {
                        // Maps the spinner index to a sort code, the inverse of codeToIndex, for
                        // example index 1 gives "03". The new sort is then requested with request
                        // 308, carrying the sort code and search type but no keyword.
                        if (sortIndex != index) {
                            sortIndex = index;
                            sortCode = "01";
                            switch (index) {
                            case 0:
                                sortCode = "06";
                                break;
                            case 1:
                                sortCode = "03";
                                break;
                            case 2:
                                sortCode = "05";
                                break;
                            case 3:
                                sortCode = "01";
                                break;
                            case 4:
                                sortCode = "02";
                                break;
                            default:
                                sortCode = "01";
                                break;
                            }

                            if (callback != null) {
                                searchTriggered = true;
                                showLoading();
                                Bundle bundle = new Bundle();
                                bundle.putString("key_sort_by",
                                        sortCode);
                                bundle.putString("search_type",
                                        searchType);
                                callback.onRequestData(
                                        308,
                                        bundle);
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView parent) {
                    }

                });

        // Footer under the recent keywords; a click, after the rapid-click guard, asks for
        // confirmation and routes the answer to refreshHandler.
        keywordFooter = new Footer(getActivity());
        keywordFooter.setLayoutVisibility(false);
        keywordFooter.setImageVisibility(false);
        keywordFooter.setOnFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick()) {
                    PopupDialog
                            .showDeleteConfirm(getActivity(), refreshHandler);
                }
            }
        });

        // Starts another search screen by intent action, passing the keyword encrypted.
        // EncryptionUtil.init runs first so the result indexer and the encryption use the same
        // setup; an exception from starting the activity is only logged.
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick()) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.sec.everglades.main.search.request");
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        intent.putExtra("from_where", 1118);
                        EncryptionUtil.init();
                        intent.putExtra("intent_result_indexer", EncryptionUtil.getResultIndexer());
                        intent.putExtra("search_keyword", EncryptionUtil.encrypt(keyword));

                        startActivity(intent);
                    } catch (Exception e) {
                        CommonUtil.logError("EGVideoAPP", e.getMessage());
                    }
                }
            }
        });

        // Progress footer for paging on the result list, added in updateView and shown by
        // loadNextPage.
        bottomFooter = new Footer(getActivity());
        bottomFooter.setImageVisibility(false);

        recentKeywordLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_recently_keyword);
        keywordListView = (ListView) rootView
                .findViewById(R.id.lv_keyword);
        keywordListView.setDivider(null);
        keywordListView.setFooterDividersEnabled(false);
        keywordListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // A tapped keyword is saved, shown in the search box and the keypad hidden.
                    // Only with a callback is the search marked pending with progress shown, and
                    // the request itself goes through the listener. A suggestion tap (modeKeyword)
                    // adds input_method "ac".
                    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
                        keyword = keywordAdapter
                                .getKeyword(position);
                        searchManager.insertRecentKeyword(keyword);
                        searchView.setQuery(keyword, false);
                        searchView.clearKeypad();

                        if (callback != null) {
                            searchTriggered = true;
                            showLoading();
                            Bundle bundle = new Bundle();
                            bundle.putString("keyword", keyword);

                            if (keywordAdapter != null
                                    && keywordAdapter.getMode() == modeKeyword) {
                                bundle.putString(
                                        "input_method",
                                        "ac");
                            }

                            if (listener != null) {
                                listener.requestSearch(
                                        308,
                                        bundle);
                            }
                        }
                    }
                });

        noItemView = (NoItemView) rootView.findViewById(R.id.cv_noitem);
    }

    /**
     * Rebuilds the adapter for the given state; a call before onCreateView has created rootView
     * does nothing.
     */
    private void updateView(int type) {
        if (rootView == null) {
            return;
        }

        if (type == stateDefault) {
            setState(stateDefault);

            // Recent keywords are reloaded each time; the delete footer is present only when the
            // list is non-empty, and the footer count check keeps it from being added twice.
            keywordList = searchManager.getRecentKeywords();
            keywordAdapter = new KeywordAdapter(getActivity(),
                    R.layout.video_store_search_keywrod_item_row,
                    keywordList, modeAll);

            if (keywordList.size() <= 0) {
                keywordListView.removeFooterView(keywordFooter);
            } else {
                if (keywordListView.getFooterViewsCount() == 0) {
                    keywordListView.addFooterView(keywordFooter);
                }
            }
            keywordListView.setAdapter(keywordAdapter);
            keywordListView.setItemsCanFocus(true);
        } else if (type == stateInput) {
            setState(stateInput);
            // Starts the suggestion list empty in modeKeyword; onClickItem fills this same list
            // when suggestions arrive.
            keywordListView.removeFooterView(keywordFooter);

            if (keywordList == null) {
                keywordList = new ArrayList();
            }

            keywordList.clear();

            keywordAdapter = new KeywordAdapter(getActivity(),
                    R.layout.video_store_search_keywrod_item_row,
                    keywordList, modeKeyword);
            keywordListView.setAdapter(keywordAdapter);
        } else if (type == stateResult) {
            // Needs loaded rows and an attached activity; otherwise nothing changes.
            if (contentsList == null || getActivity() == null)
                return;

            // While a new search is pending the visible state is left to showLoading, so the
            // result list stays hidden.
            if (searchTriggered == false) {
                setState(stateResult);
            }

            contentAdapter = new ContentListAdapter(getActivity(),
                    R.layout.video_store_item_row, contentsList,
                    -1,
                    4, keyword,
                    trailerListener);
            if (contentsList.size() > 0) {
                listArrow.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                underlineLayout.setVisibility(View.VISIBLE);
            }

            if (storeListView != null) {
                if (contentsList.size() == 0) {
                    storeListView.removeFooterView(bottomFooter);
                } else {
                    if (storeListView.getFooterViewsCount() == 0) {
                        // Added once as a non-selectable footer and kept hidden until loadNextPage
                        // shows it.
                        storeListView.addFooterView(bottomFooter, null, false);
                        if (bottomFooter != null) {
                            bottomFooter.setFooterVisibility(false);
                        }
                    }
                }

                storeListView.setAdapter(contentAdapter);
                // A saved list position is restored only when more rows exist than one page of 32,
                // the size loadNextPage requests. Example: after a second page 64 > 32 restores
                // the position, while a first page of 32 does not. A non-zero productType counts
                // one row fewer.
                final int listTopItemPosition = contentAdapter
                        .getTotalItemCount();

                if (productType != 0) {
                    if (listTopItemPosition - 1 > 32) {
                        storeListView.requestFocus();
                        CommonUtil.restoreListPosition(getActivity(),
                                storeListView);
                    }
                } else {
                    if (listTopItemPosition > 32) {
                        storeListView.requestFocus();
                        CommonUtil.restoreListPosition(getActivity(),
                                storeListView);
                    }
                }

            }

        } else if (type == stateNoItem) {
            // Shows the no-result view with the searched keyword.
            setState(stateNoItem);
            noItemView.setSearchString(this.keyword);
            noItemView.setChildViewVisble(0);
        }
    }

    /**
     * This reads the first row, so contentsList must not be empty; the only caller checks its
     * size. Rows with productType "20" hide the header. With totalCount 57, the title reads as
     * the movies or TV shows string followed by "(57)".
     */
    private void updateHeader(int type) {
        if (contentsList == null)
            return;

        // set header frame
        if ("01".equals(productTypeCode)
                && !((CommonStructure.ContentsList) contentsList.get(0)).productType.equals("20")) {
            searchHeaderLayout.setVisibility(View.VISIBLE);
            separatorLayout.setVisibility(View.VISIBLE);
            headerTitle.setText(String.format("%s %s",
                    getString(R.string.movies_n), "(" + contentsResult.totalCount
                            + ")"));

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if ("02".equals(productTypeCode)
                && !((CommonStructure.ContentsList) contentsList.get(0)).productType.equals("20")) {
            searchHeaderLayout.setVisibility(View.VISIBLE);
            separatorLayout.setVisibility(View.VISIBLE);
            headerTitle.setText(String.format("%s %s",
                    getString(R.string.tv_shows_n), "(" + contentsResult.totalCount
                            + ")"));

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            // hide header frame
            searchHeaderLayout.setVisibility(View.GONE);
            separatorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In the result state paging is disarmed, the first visible row is converted for the new
        // screen type, the adapter is rebuilt and the list scrolled back to that row and offset.
        if (currentState == stateResult) {
            canLoadMore = false;
            int index = CommonUtil.getValueForScreenType(getActivity(),
                    displayType, storeListView.getFirstVisiblePosition());
            int top = CommonUtil.getOrientationForStyle(displayType);
            updateView(currentState);
            storeListView.setSelectionFromTop(index, top);
        }

        // Reapplies action-bar dimensions, which resources resolve for the new configuration.
        adjustLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String getFragmentName() {
        return VideoStoreSearchFragment.class.getName();
    }

    @Override
    public void onClickItem(Object item, int index) {
        // A non-null item is dispatched by index: 2 is a page of search results, 1 is a suggestion
        // group, and any other index rebuilds the default list. A null item passes the index to
        // updateState.
        if (item != null) {
            // list case
            if (index == 2) {
                // Clearing the pending flag first lets updateView switch to the result state. The
                // list position is saved before the adapter is rebuilt so updateView can restore
                // it, and loadingMore is reset so the scroll listener can arm paging again.
                searchTriggered = false;
                contentsResult = (CommonStructure.ScheduleInfo) item;
                if (bottomFooter != null) {
                    CommonUtil.saveListPosition(getActivity(),
                            storeListView);
                    bottomFooter.setProgressVisibility(false);
                    bottomFooter.setFooterVisibility(false);
                    loadingMore = false;
                }

                // An empty page goes to updateState(3), which shows the no-result view.
                if (contentsResult.contentsList.size() > 0) {
                    contentsList = contentsResult.contentsList;
                    updateHeader(productType);
                    updateView(stateResult);
                } else {
                    updateState(3);
                }
            } else if (index == 1) {
                // Suggestions apply only while the suggestion view is showing and no search is
                // pending, so a late reply cannot replace a result list. setState re-shows the
                // keyword layout that showLoading hid.
                if (currentState == stateInput && searchTriggered == false) {
                    CommonStructure.BannerGroup bannerGroup = (CommonStructure.BannerGroup) item;
                    keywordList.clear();
                    keywordList.addAll(bannerGroup.keywordList);

                    setState(stateInput);
                    keywordAdapter.setHighlightQuery(autoKeyword);
                    keywordAdapter.notifyDataSetChanged();
                }
            } else {
                // default
                updateView(stateDefault);
            }
        } else {
            updateState(index);
        }

        // Runs for every reply, ending any progress shown by showLoading.
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClickAt(int index) {
    }

    /**
     * Handles replies that carry no item: 1 empties the suggestions, 0 rebuilds the recent-keyword
     * list, and any other value ends the pending search and shows the no-result view. The progress
     * layout is hidden in every case.
     */
    public void updateState(int type) {
        if (type == 1) {
            keywordList.clear();

            if (currentState == stateInput) {
                setState(stateInput);
                keywordAdapter.notifyDataSetChanged();
            }
        } else if (type == 0) {
            updateView(stateDefault);
        } else {
            searchTriggered = false;
            if (bottomFooter != null) {
                bottomFooter.setProgressVisibility(false);
            }
            updateView(stateNoItem);
        }
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Records the state and toggles the keyword, result and no-result containers. The progress
     * layout is left to showLoading and the reply handlers, and an index outside the four states
     * changes only currentState.
     */
    private void setState(int index) {
        currentState = index;

        if (index == stateDefault) {
            recentKeywordLayout.setVisibility(View.VISIBLE);
            noItemView.setVisibility(View.GONE);
            storeListLayout.setVisibility(View.GONE);
        } else if (index == stateInput) {
            recentKeywordLayout.setVisibility(View.VISIBLE);
            noItemView.setVisibility(View.GONE);
            storeListLayout.setVisibility(View.GONE);
        } else if (index == stateResult) {
            recentKeywordLayout.setVisibility(View.GONE);
            noItemView.setVisibility(View.GONE);
            storeListLayout.setVisibility(View.VISIBLE);
        } else if (index == stateNoItem) {
            storeListLayout.setVisibility(View.GONE);
            recentKeywordLayout.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
            noItemView.setChildViewVisble(0);
        }
    }

    private void showLoading() {
        noItemView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        recentKeywordLayout.setVisibility(View.GONE);
        storeListLayout.setVisibility(View.GONE);
    }

    /**
     * Requests the next page of search results.
     **/
    private void loadNextPage() {
        // Disarms canLoadMore and sets loadingMore so the scroll listener cannot trigger again
        // until onClickItem delivers the page. With endNum 32 the request asks for rows 33 to 64;
        // without a previous result, no range is sent.
        canLoadMore = false;
        loadingMore = true;
        bottomFooter.setFooterVisibility(true);
        bottomFooter.setLayoutVisibility(true);
        bottomFooter.setProgressVisibility(true);

        Bundle bundle = new Bundle();
        bundle.putBoolean("show_loading",
                false);
        bundle.putString("keyword", keyword);
        bundle.putString("search_type", searchType);
        if (contentsResult != null) {
            bundle.putInt("start_num",
                    contentsResult.endNum + 1);
            bundle.putInt("end_num",
                    contentsResult.endNum + 32);
        }
        if (callback != null) {
            callback.onRequestData(308,
                    bundle);
        }
    }

    /**
     * Inverse of the spinner mapping; null or any unknown code gives 3, the same index as "01".
     */
    private int codeToIndex(String code) {
        int index = 3;
        if ("06".equals(code)) {
            index = 0;
        } else if ("03".equals(code)) {
            index = 1;
        } else if ("05".equals(code)) {
            index = 2;
        } else if ("01".equals(code)) {
            index = 3;
        } else if ("02".equals(code)) {
            index = 4;
        }

        return index;
    }

    /**
     * Per-row views cached in the row's tag by KeywordAdapter.getView.
     */
    class KeywordViewHolder {
        ImageView underline;
        EgTextView textView;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so getCount and getView always reflect
     * the current contents of keywordList.
     */
    private class KeywordAdapter extends ArrayAdapter {
        ArrayList items;
        LayoutInflater inflater;
        String highlightQuery = null;
        int mode;

        public KeywordAdapter(Context context, int resourceId,
                ArrayList objects, int mode) {
            super(context, resourceId, objects);

            inflater = LayoutInflater.from(context);
            items = objects;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getKeyword(position);
        }

        public String getKeyword(int position) {
            return (String) items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is only kept for newly inflated rows; recycled rows reuse the holder
            // stored in their tag.
            KeywordViewHolder holder = new KeywordViewHolder();

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.video_store_search_keywrod_item_row, null);

                holder.textView = (EgTextView) convertView
                        .findViewById(R.id.tv_genre_title);
                holder.underline = (ImageView) convertView
                        .findViewById(R.id.iv_underline);
                holder.underline.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (KeywordViewHolder) convertView.getTag();
            }

            // In suggestion mode the matches for highlightQuery are marked up by SearchHighlighter
            // and parsed as HTML; highlightQuery stays null until onClickItem sets it.
            if (mode == modeKeyword) {
                holder.textView.setText(Html.fromHtml(SearchHighlighter
                        .highlightMatches(highlightQuery,
                                (String) items.get(position))));
            } else {
                holder.textView.setText((String) items.get(position));
            }

            return convertView;
        }

        public void setHighlightQuery(String query) {
            highlightQuery = query;
        }

        public int getMode() {
            return mode;
        }
    }

    @Override
    public void onClick2() {
    }

    /**
     * Any key-down while paging is armed requests the next page, scrolls to the selected row and
     * makes the footer unfocusable. The event is reported as handled in every case.
     */
    public boolean onKeyEvent(KeyEvent event) {
        int action = event.getAction();
        switch (action) {
        case KeyEvent.ACTION_DOWN:
            if (canLoadMore) {
                loadNextPage();
                storeListView
                        .smoothScrollToPosition(storeListView
                                .getSelectedItemPosition());

                bottomFooter.setFooterFocusble(false);
            }
            break;
        default:
            break;
        }

        return true;
    }

    /**
     * Touch paging needs an up, then a down that records Y, then a move upward by more than one
     * pixel. Example: down at y 500 and move to 480 gives 20 > 1, so the next page loads.
     * touchDown starts false and is cleared after the first move, so each new trigger needs
     * another up.
     */
    public boolean onMotionEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchDown && canLoadMore
                    && (lastTouchY - event.getY()) > 1) {
                loadNextPage();
            }
            touchDown = false;
            break;
        case MotionEvent.ACTION_UP:
            touchDown = true;
            break;
        default:
            break;
        }

        return true;
    }

    /**
     * for Trailer Play
     **/
    private void tryPlayTrailer() {
        // When access is not granted now, checkContentsAccess may grant it later through
        // signInHandler, which then continues to the network check.
        boolean bAccessGranted = CommonUtil.checkContentsAccess(
                getActivity(), selectedContents, signInHandler);

        if (bAccessGranted) {
            checkTrailerPlayback();
        }
    }

    /**
     * If the trailer may be downloaded on the current network: on mobile data, with the cached
     * "again" flag unset or "no" and the popup flag unset or "Y", a charge dialog asks first and
     * its confirm plays through trailerDialogHandler; otherwise playback starts now.
     */
    private void checkTrailerPlayback() {
        if (CommonUtil.canDownloadTrailerOverNetwork(getActivity())) {
            String archivingMessageAgain = CommonUtil.loadCacheValue(
                    getActivity(), "archiving_message_again_for_trailer");
            String trailerNotiVal = CommonUtil.loadCacheValue(
                    getActivity(), "trailer_popup_yn");

            if (CommonUtil.isMobileNetwork(getActivity())
                    && (archivingMessageAgain == null || archivingMessageAgain
                            .equals("no"))
                    && (trailerNotiVal == null || trailerNotiVal.equals("Y"))) {
                PopupDialog.showMobileNetworkCharge(getActivity(),
                        trailerDialogHandler, true);
            } else {
                PlaybackLauncher.playTrailer(getActivity(),
                        selectedContents);
            }
        } else {
            // When downloading is not allowed, a missing cached network type is treated as "03".
            // Values "02" and "03" select one coverage message and anything else the other, and
            // both dialogs open Wi-Fi settings through wifiHandler.
            String downNtwType = CommonUtil.loadCacheValue(getActivity(),
                    "trailer_download_network");
            CommonUtil.logInfo("EGVideoDownload",
                    "TRAILER_DOWNLOAD_NETWORK == " + downNtwType);
            if (downNtwType == null) {
                downNtwType = "03";
            }
            if (!"02".equals(downNtwType)
                    && !"03".equals(downNtwType)) {
                PopupDialog.showVerifyCoverage(getActivity(), getActivity()
                        .getText(R.string.turn_on_wifi_3g_message), wifiHandler);
            } else {
                PopupDialog.showVerifyCoverage(getActivity(), getActivity()
                        .getText(R.string.turn_on_wifi_4g_message), wifiHandler);
            }
        }

    }

    /**
     * Needs the views from initViews; the casts expect the action bar inside a RelativeLayout and
     * the search view inside a LinearLayout. Only the height and the bottom padding and margin
     * change, taken from resource dimensions.
     */
    public void adjustLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.actionBarLayout
                .getLayoutParams();

        // no top margin
        params.height = getResources().getDimensionPixelSize(
                R.dimen.action_bar_size_without_top_line);
        actionBarLayout.setLayoutParams(params);

        // back button
        backButtonLayout.setPadding(backButtonLayout.getPaddingLeft(),
                backButtonLayout.getPaddingTop(),
                backButtonLayout.getPaddingRight(), getResources()
                        .getDimensionPixelSize(R.dimen.action_bar_padding_bottom));

        // search view
        LinearLayout.LayoutParams inputTextParams = (LinearLayout.LayoutParams) searchView
                .getLayoutParams();
        inputTextParams
                .setMargins(
                        inputTextParams.leftMargin,
                        inputTextParams.topMargin,
                        inputTextParams.rightMargin,
                        getResources()
                                .getDimensionPixelSize(
                                        R.dimen.action_bar_input_text_padding_bottom));
        searchView.setLayoutParams(inputTextParams);

    }

    /**
     * Used for searches the user starts by submitting a query or tapping a keyword; the initial,
     * re-sort, paging and suggestion requests go through the FragmentCallback instead.
     */
    public interface SearchRequestListener {
        public void requestSearch(int requestCode, Bundle bundle);
    }

}
