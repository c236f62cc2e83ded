/*
 * Shows a search screen whose text field drives a CursorLoader over the video content provider and
 * lists the matching titles in a grid. Taps, context-menu picks and adapter download actions are
 * turned into broadcasts, dialogs or playback. bindViews wires the search view so that each query
 * change or submit stores the keyword, sets searchMode and restarts loader 0. onCreateLoader turns
 * the keyword into a grouped selection, and onLoadFinished hands the cursor to updateResults,
 * which sets the visible views and swaps the cursor into the adapter. Dialogs report choices back
 * through the Handler fields, and a layout listener on the decor view keeps the grid's column
 * count fitted to the screen width until onDestroy removes it.
 */
package com.samsung.videohub.myvideo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.activities.EpisodeList;
import com.samsung.videohub.myvideo.common.BroadCastSender;
import com.samsung.videohub.myvideo.common.QualityInfo;
import com.samsung.videohub.myvideo.common.Utils;
import com.samsung.videohub.myvideo.customview.CustomSearchView;
import com.samsung.videohub.myvideo.customview.CustomTextView;
import com.samsung.videohub.myvideo.customview.MyVideoLiteAdapter;
import com.samsung.videohub.myvideo.customview.OnDownloadActionListener;
import com.samsung.videohub.myvideo.database.SVDatabaseContorller;
import com.samsung.videohub.myvideo.database.SamsungVideoDBModel;
import com.samsung.videohub.myvideo.dialogs.AlertDialogHelper;

import java.util.ArrayList;

public class LiteSearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Inflated in onCreateView; bindViews finds every child view through it, so it must be
     * assigned before bindViews runs.
     */
    View rootView;
    CustomSearchView searchView;
    CustomTextView goToVideoText;
    LinearLayout goToVideoLayout;
    GridView resultGrid;
    /**
     * Created with no cursor and fed by the loader through swapCursor. The click and context-menu
     * handlers cast getItem(position) to a Cursor and read the row's columns from it.
     */
    MyVideoLiteAdapter adapter;
    BroadCastSender broadcaster;
    SVDatabaseContorller databaseController;

    LinearLayout noItemLayout;
    CustomTextView noItemText;
    ImageView noItemIcon;

    final int modeNone = 0;
    final int modeRecent = 1;

    final int typeNone = 0;
    final int typeOne = 1;
    final int typeTwo = 2;
    final int typeThree = 3;

    /**
     * Set in onCreate and passed to restartLoader from inside the anonymous search listeners,
     * where this would be the listener rather than the LoaderCallbacks. It is assigned before
     * onCreateView, so it is already set when bindViews installs those listeners.
     */
    LiteSearchFragment fragmentRef = null;

    /**
     * Written only by the search listeners and read only by updateEmptyState. It starts at 0 and
     * becomes 2 on a submit, or on the first query change when firstSearch is set; other query
     * changes set it to 1.
     */
    int searchMode = 0;
    /**
     * Set in onCreateView for screen type 1 only. It makes the next query change count as a
     * submitted search (mode 2) and is then cleared, so later changes fall back to mode 1.
     */
    boolean firstSearch = false;

    /**
     * Comes from the constructor, then from the search listeners. onCreateLoader trims it into the
     * LIKE patterns and resets it to null when it is blank. It also fills the go-to-video text and
     * is sent by the go-to-video click.
     */
    String keyword;
    /**
     * Runs on every global layout of the decor view and caps the grid's columns by how many
     * thumbnails fit across the window. For example, a span of 4 with a 1080 px window and 300 px
     * items gives 1080 / 300 = 3, so 3 columns are used. A span of 2 in the same window stays at
     * 2.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The span from Utils is the starting column count; the window-width cap below is only
            // worked out when it is above 1.
            int span = Utils.getGridColumnCount(getActivity(), resultGrid, 4);
            // -1 marks that no width-based cap was computed, which happens when the span is 1 or
            // less or when the window or item width is not yet positive.
            int screenMaxNumColumns = -1;
            if (span > 1) {
                int screenWidth = getActivity().getWindow().getDecorView().getWidth();
                if (0 < screenWidth) {
                    int itemWidth = getResources().getDimensionPixelSize(
                            ResourceIds.Dimen.layout_thum_size);
                    if (0 < itemWidth) {
                        try {
                            screenMaxNumColumns = screenWidth / itemWidth;
                        } catch (Exception e) {
                            Utils.logError("EgVideoLiteError", "ViewTreeObserver Excepition");
                        }
                    }
                }
            }
            // Takes the span when it is below the width cap or when no cap was computed, and the
            // cap otherwise. Span 4 with cap 3 gives 3; span 2 with cap 3 gives 2; span 1 with cap
            // -1 gives 1.
            int rc = span < screenMaxNumColumns || screenMaxNumColumns == -1 ? span : screenMaxNumColumns;
            resultGrid.setNumColumns(rc);
        }
    };

    private ViewTreeObserver layoutObserver;

    /**
     * The framework recreates fragments through this no-argument constructor. In that path keyword
     * stays null, so the search field starts empty.
     */
    public LiteSearchFragment() {
    }

    /**
     * The keyword is kept only in the field. bindViews puts it into the search view, and the first
     * load uses it.
     */
    public LiteSearchFragment(String keyword) {
        this.keyword = keyword;

    }

    /**
     * The bundle becomes the fragment's arguments, while the keyword goes through the constructor
     * instead of the bundle.
     */
    public static LiteSearchFragment newInstance(Bundle b, String keyword) {
        LiteSearchFragment fragment = new LiteSearchFragment(keyword);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before onCreateView, because the listeners installed there pass this
        // reference to restartLoader.
        fragmentRef = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(ResourceIds.LayoutRes.video_lite_search_view, container, false);

        // Runs right after inflation, since it looks up views in rootView, creates the adapter and
        // starts loader 0.
        bindViews();

        // Asks for the soft keyboard to be visible when the window gains focus, so the user can
        // type straight into the search field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The observer is kept so onDestroy can detach the listener, from the decor view's current
        // observer if this one has since been merged into it.
        layoutObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(layoutListener);
        // Only screen type 1 gets firstSearch, so there the first typed query shows the full
        // result layout with the go-to-video link.
        if (Utils.getScreenType(getActivity()) == 1) {
            firstSearch = true;
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The focus request is only sent when the autocomplete field can take focus. focusHandler
        // then posts the actual focus call, so it runs after the current main-thread work,
        // including this resume, has finished.
        if (searchView != null && searchView.getAutoCompleteTextView() != null
                && searchView.getAutoCompleteTextView().isFocusable()) {
            focusHandler.sendEmptyMessage(0);
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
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

        // An observer taken before the window was attached is merged into the window's observer
        // and stops being alive, so the decor view's current observer is used instead.
        if (layoutObserver != null && !layoutObserver.isAlive() && getActivity() != null) {
            layoutObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
        }
        if (layoutObserver != null && layoutObserver.isAlive()) {
            // Before API 16 only the deprecated removeGlobalOnLayoutListener exists;
            // removeOnGlobalLayoutListener is the name introduced in API 16.
            if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN) {
                @SuppressWarnings("deprecation")
                ViewTreeObserver.OnGlobalLayoutListener tmpListener = layoutListener;
                layoutObserver.removeGlobalOnLayoutListener(tmpListener);
            } else {
                layoutObserver.removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Finds the views, builds the adapter and starts loader 0 before the search listeners are
     * attached, so the first load uses the keyword given to the constructor. The no-item views are
     * looked up at the end; updateEmptyState reads them when a load finishes.
     */
    private void bindViews() {
        goToVideoLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.ll_search_go_to_video);
        goToVideoText = (CustomTextView) rootView.findViewById(ResourceIds.Id.tv_search_go_to_video);
        resultGrid = (GridView) rootView.findViewById(ResourceIds.Id.lv_search_list);
        searchView = (CustomSearchView) rootView.findViewById(ResourceIds.Id.cv_search);
        searchView.setSearchHint();

        resultGrid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        resultGrid.setTextFilterEnabled(false);
        resultGrid.onWindowFocusChanged(true);

        databaseController = SVDatabaseContorller.getInstance(getActivity());
        broadcaster = BroadCastSender.getInstance(getActivity());

        // No cursor yet; the first result arrives through onLoadFinished and updateResults.
        adapter = new MyVideoLiteAdapter(getActivity(), null, true, 4, "0");
        adapter.setDownloadActionListener(downloadActionListener);

        resultGrid.setOnItemClickListener(itemClickListener);
        resultGrid.setAdapter(adapter);
        // Long-pressing a grid cell then calls onCreateContextMenu, and a pick calls
        // onContextItemSelected.
        this.registerForContextMenu(resultGrid);

        // Loader id 0 is the only one used. The listeners restart this same id, so a new query
        // replaces the running one instead of adding another load.
        getLoaderManager().initLoader(0, null, this);
        searchView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        searchView.setQuery(keyword);

        searchView.setOnSearchActionListener(new CustomSearchView.OnSearchActionListener() {
            @Override
            public void onSearchSubmitted(String keyword) {
                // The parameter hides the field, so the field is set through the outer instance.
                // Mode 2 makes the next result show the go-to-video link.
                LiteSearchFragment.this.keyword = keyword;
                searchMode = 2;
                getLoaderManager().restartLoader(0, null, fragmentRef);
            }

            @Override
            public void onClearClicked() {
            }

            @Override
            public void onQueryChanged(String key) {
                // The parameter is named key, so the plain name here refers to the field.
                keyword = key;

                // Only the first change after onCreateView on screen type 1 is treated as a full
                // search; after that every change counts as mode 1.
                if (firstSearch) {
                    searchMode = 2;
                    firstSearch = false;
                } else {
                    searchMode = 1;
                }

                // The adapter gets the trimmed text, which matches the trimmed value that
                // onCreateLoader puts into the LIKE patterns.
                adapter.setKeyword(keyword.trim());

                getLoaderManager().restartLoader(0, null, fragmentRef);
                // The link stays hidden until the next load finishes. updateEmptyState shows it
                // again only in mode 2.
                goToVideoLayout.setVisibility(View.GONE);
            }
        });

        goToVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever keyword is current at click time, which is the last submitted or
                // typed text.
                broadcaster.sendGoToSearch(keyword);
            }
        });
        noItemLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.ll_no_item);
        noItemText = (CustomTextView) rootView.findViewById(ResourceIds.Id.tv_no_item);
        noItemIcon = (ImageView) rootView.findViewById(ResourceIds.Id.iv_no_item_icon);
    }

    /**
     * Sets the visibility of the grid, the no-item layout and the go-to-video link from searchMode
     * and whether the load came back empty. In mode 1 an empty result hides both the grid and the
     * no-item layout, so the area stays blank. Mode 0 shows the no-item layout without setting its
     * text, and any other mode leaves every view as it was. The icon rule at the end applies in
     * all modes.
     */
    private void updateEmptyState(boolean isEmpty) {
        // 2: search result, 1: recent keyword, 0: search home
        if (searchMode == 2) {
            // The link text is a format string filled with the current keyword and the store name
            // string, in that order.
            goToVideoText.setText(String.format(getActivity().getString(ResourceIds.StringIds.search_go_to_video_store),
                    keyword,
                    getActivity().getString(ResourceIds.StringIds.lite_video_store)));
            goToVideoLayout.setVisibility(View.VISIBLE);
            goToVideoText.setSelected(true);

            if (isEmpty) {
                resultGrid.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.VISIBLE);
                noItemText.setText(getResources().getText(ResourceIds.StringIds.search_no_results)
                        .toString());
                Utils.logInfo("EgVideoLite", "mSearchMode = SEARCH_RESULT_MODE_NO_ITEM");
                Utils.logInfo("EgVideoLite", "mKeyword = " + keyword);
            } else {
                resultGrid.setVisibility(View.VISIBLE);
                noItemLayout.setVisibility(View.GONE);
                Utils.logInfo("EgVideoLite", "mSearchMode = SEARCH_RESULT_MODE");
                Utils.logInfo("EgVideoLite", "mKeyword = " + keyword);
            }
        } else if (searchMode == 1) {
            if (isEmpty) {
                resultGrid.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.GONE);
                Utils.logInfo("EgVideoLite", "mSearchMode = RECENTLY_KEYWORD_MODE_NO_ITEM");
                Utils.logInfo("EgVideoLite", "mKeyword = " + keyword);
            } else {
                resultGrid.setVisibility(View.VISIBLE);
                noItemLayout.setVisibility(View.GONE);
            }

            goToVideoLayout.setVisibility(View.GONE);
            goToVideoText.setSelected(false);
        } else if (searchMode == 0) {
            if (isEmpty) {
                resultGrid.setVisibility(View.GONE);
                noItemLayout.setVisibility(View.VISIBLE);
            } else {
                resultGrid.setVisibility(View.VISIBLE);
                noItemLayout.setVisibility(View.GONE);
            }
        }
        // The no-item icon depends only on the screen type and not on the mode, so it is shown for
        // screen type 1 even when its layout is hidden.
        if (Utils.getScreenType(getActivity()) == 1) {
            noItemIcon.setImageResource(ResourceIds.Drawable2.ic_noitem_video);
            noItemIcon.setVisibility(View.VISIBLE);
        } else {
            noItemIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A grid registered with registerForContextMenu passes AdapterContextMenuInfo, and its
        // position selects the adapter row. Rows with product_type_code "02" use the parent title
        // as the header and always get "more episodes". They only get the file actions when
        // episode_count is 1. Other rows use their own title, get "go to details" and always get
        // the file actions.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Cursor cursor = (Cursor) adapter.getItem(info.position);
        String contentHeader;
        //Context menu header setting
        String productType = cursor.getString(cursor.getColumnIndex(
                "product_type_code"));
        String fileStatus = cursor.getString(cursor.getColumnIndex(
                "file_status"));
        // Type "02" rows are the ones onCreateLoader groups by parent and matches on
        // parent_product_title when they hold more than one episode, so the header uses the parent
        // title as well.
        if ("02".equals(productType)) {
            contentHeader = cursor.getString(cursor
                    .getColumnIndex("parent_product_title"));
            menu.add(0, ResourceIds.Id.om_menu_more_episodes, 0, ResourceIds.StringIds.menu_more_episodes);
            int episodeCount = cursor.getInt(cursor
                    .getColumnIndex("episode_count"));

            // With more than one episode in the group, only "more episodes" is offered; the
            // per-file items are added only for a single episode.
            if (episodeCount == 1) {
                // A file_status of "Downloadable" offers only delete. Any other status also offers
                // details and, when possible, a quality change.
                if ("Downloadable".equals(fileStatus)) {
                    menu.add(0, ResourceIds.Id.om_menu_delete, 0, ResourceIds.StringIds.lite_delete);
                } else {
                    long sizeFhd = cursor.getLong(cursor
                            .getColumnIndex("file_size_1080p"));
                    long sizeHd = cursor.getLong(cursor
                            .getColumnIndex("file_size_720p"));
                    long sizeSd = cursor.getLong(cursor
                            .getColumnIndex("sd_file_size"));
                    // The list is built from the three stored file sizes. Change quality appears
                    // only when it has more than one entry and the pricing code is "01"; a code of
                    // "03" passes the outer test but adds nothing.
                    ArrayList<QualityInfo> qualityList = Utils.buildQualityList(getActivity(),
                            sizeFhd, sizeHd, sizeSd, null);
                    if (qualityList.size() > 1) {
                        String priceType = cursor.getString(cursor
                                .getColumnIndex("pricing_type_code"));
                        if ("01".equals(priceType)
                                || "03".equals(priceType)) {
                            if ("01".equals(priceType)) {
                                menu.add(0, ResourceIds.Id.om_change_quality, 0, ResourceIds.StringIds.change_quality);
                            }
                        }

                    }
                    menu.add(0, ResourceIds.Id.om_menu_delete, 0, ResourceIds.StringIds.lite_delete);
                    menu.add(0, ResourceIds.Id.om_menu_details, 0, ResourceIds.StringIds.menu_details);
                }
            }

        } else {
            contentHeader = cursor.getString(cursor
                    .getColumnIndex("title"));
            menu.add(0, ResourceIds.Id.om_menu_go_to_details, 0, ResourceIds.StringIds.menu_go_to_details);
            // Same file-status rule as the single-episode branch above.
            if ("Downloadable".equals(fileStatus)) {
                menu.add(0, ResourceIds.Id.om_menu_delete, 0, ResourceIds.StringIds.lite_delete);
            } else {
                long sizeFhd = cursor.getLong(cursor
                        .getColumnIndex("file_size_1080p"));
                long sizeHd = cursor.getLong(cursor
                        .getColumnIndex("file_size_720p"));
                long sizeSd = cursor.getLong(cursor
                        .getColumnIndex("sd_file_size"));
                // Same quality-list and pricing test as the single-episode branch above.
                ArrayList<QualityInfo> qualityList = Utils.buildQualityList(getActivity(), sizeFhd,
                        sizeHd, sizeSd, null);
                if (qualityList.size() > 1) {
                    String priceType = cursor.getString(cursor
                            .getColumnIndex("pricing_type_code"));
                    if ("01".equals(priceType)
                            || "03".equals(priceType)) {
                        if ("01".equals(priceType)) {
                            menu.add(0, ResourceIds.Id.om_change_quality, 0, ResourceIds.StringIds.change_quality);
                        }
                    }
                }
                menu.add(0, ResourceIds.Id.om_menu_delete, 0, ResourceIds.StringIds.lite_delete);
                menu.add(0, ResourceIds.Id.om_menu_details, 0, ResourceIds.StringIds.menu_details);
            }
        }

        // The header is set after the items are added, from the title picked by the product type.
        menu.setHeaderTitle(contentHeader);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Reads the row under the long-pressed cell and acts on the picked item id; every branch
        // then returns whatever the superclass returns.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Cursor cursor = (Cursor) adapter.getItem(info.position);
        if (item.getItemId() == ResourceIds.Id.om_menu_more_episodes) {
            int parentProductId = cursor.getInt(cursor
                    .getColumnIndex("parent_product_id"));
            // The more-episodes request is keyed by the parent product id, while go-to-details
            // below uses the row's own product id.
            broadcaster.sendMoreContent(parentProductId,
                    "04");
        } else if (item.getItemId() == ResourceIds.Id.om_menu_go_to_details) {
            int productId = cursor.getInt(cursor
                    .getColumnIndex("product_id"));
            cursor.getInt(cursor
                    .getColumnIndex("parent_product_id"));
            broadcaster.sendMoreContent(productId,
                    "01");
        } else if (item.getItemId() == ResourceIds.Id.om_change_quality) {
            long sizeFhd = cursor.getLong(cursor
                    .getColumnIndex("file_size_1080p"));
            long sizeHd = cursor.getLong(cursor
                    .getColumnIndex("file_size_720p"));
            long sizeSd = cursor.getLong(cursor
                    .getColumnIndex("sd_file_size"));
            int productId = cursor.getInt(cursor
                    .getColumnIndex("product_id"));
            String videoAttrTypeCode = cursor
                    .getString(cursor
                            .getColumnIndex("video_attr_type_code_2"));
            // Unlike the menu check, this list is built with the row's current
            // video_attr_type_code_2, and its label is passed as the current quality. The user's
            // choice comes back through qualityHandler.
            ArrayList<QualityInfo> qualityList = Utils.buildQualityList(getActivity(), sizeFhd,
                    sizeHd, sizeSd, videoAttrTypeCode);
            String currentQualityLabel = Utils.getQualityLabel(getActivity(), videoAttrTypeCode);
            AlertDialogHelper.showChangeQualityDialog(getActivity(), qualityList, productId,
                    currentQualityLabel, qualityHandler);
        } else if (item.getItemId() == ResourceIds.Id.om_menu_delete) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            ArrayList<Uri> itemList = new ArrayList<Uri>();
            // Builds one content URI by appending the row's _id to the provider URI. After
            // confirmation, deleteHandler receives the list and broadcasts the delete.
            itemList.add(Uri.parse("content://com.samsung.videohub/" + _id));
            AlertDialogHelper.showDownloadConfirmDialog(getActivity(), itemList, deleteHandler);
        } else if (item.getItemId() == ResourceIds.Id.om_menu_details) {
            // The details dialog receives the adapter's cursor, which is positioned at this row.
            AlertDialogHelper.showFileInfoDialog(getActivity(), cursor);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection;
        String[] selectionArgs = null;
        if (keyword != null && !keyword.trim().isEmpty()) {
            String selectionHaving = "";
            // sqlEscapeString wraps each pattern in single quotes and doubles any quote the user
            // typed, so no selectionArgs are needed.
            selectionHaving +=
                    "(product_type_code = '01' AND title like "
                            + DatabaseUtils.sqlEscapeString("%" + keyword.trim() + "%") + ")" + " OR "
                            + "( episode_count > 1 AND product_type_code = '02'"
                            + " AND parent_product_title like "
                            + DatabaseUtils.sqlEscapeString("%" + keyword.trim() + "%") + ")"
                            + " OR " + "( episode_count = 1 AND product_type_code = '02'"
                            + " AND title like "
                            + DatabaseUtils.sqlEscapeString("%" + keyword.trim() + "%") + ")";

            // The selection closes the WHERE clause so GROUP BY / HAVING can be appended
            selection = "0 == 0" + ") GROUP BY (" + "parent_product_id"
                    + ") HAVING (" + selectionHaving;
        } else {
            // A blank keyword is stored as null, and the query keeps only the GROUP BY with no
            // HAVING, so every parent_product_id group is returned.
            keyword = null;
            selection = "0 == 0" + ") GROUP BY ("
                    + "parent_product_id";
        }

        // The projection includes the episode count read by the click and menu handlers. There is
        // no sort order, so rows come in whatever order the grouped query gives.
        CursorLoader cl = new CursorLoader(getActivity(), Uri.parse("content://com.samsung.videohub"),
                SamsungVideoDBModel.DataInfo.columnsWithEpisodeCount, selection, selectionArgs, null);

        return cl;
    }

    /**
     * A null cursor or one with zero rows counts as empty. The views are updated first, and then
     * the cursor is handed to the adapter.
     */
    public void updateResults(Loader<Cursor> loader, Cursor data) {
        if (data != null && data.getCount() > 0) {
            updateEmptyState(false);
        } else {
            updateEmptyState(true);
        }

        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so the grid stops reading a cursor the loader is about to
        // release.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        updateResults(loader, cursor);
    }

    /**
     * Handles a tap in one of three ways: groups with more than one episode open the episode list,
     * rows with no video_attr_type_code_2 go to a download quality dialog, and all other rows play
     * only when some bytes are already downloaded. When current_download_size is 0 or less, the
     * tap does nothing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //Downloadable content click --> show popup menu   otherweise action according to the Status.
            Cursor item = (Cursor) adapter.getItem(position);
            String status = item.getString(item
                    .getColumnIndex("video_attr_type_code_2"));

            //Bundle Case.
            int episodeCount = item.getInt(item
                    .getColumnIndex("episode_count"));
            // The episode list screen gets the parent id and title as extras under the same names
            // as the columns.
            if (episodeCount > 1) {
                int parentProductId = item.getInt(item
                        .getColumnIndex("parent_product_id"));
                String parentProductTitle = item.getString(item
                        .getColumnIndex("parent_product_title"));
                Intent intent = new Intent(getActivity(), EpisodeList.class);
                intent.putExtra("parent_product_id", parentProductId);
                intent.putExtra("parent_product_title",
                        parentProductTitle);
                startActivity(intent);
            }

            else if (status == null) {  //Downloadable
                // The adapter decides between the DASH path and the file-download path; both
                // return right after opening their dialog or sending a request.
                if (adapter.isDashStream(item)) {
                    //Show Popup for DASH
                    showDashQualityDialog(item);
                    return;
                } else {
                    //Show POpup for Downloadable Option.
                    showFileQualityDialog(item);
                    return;
                }
            }
            //Download Status
            else {
                long currentDownloadSize = item.getLong(item
                        .getColumnIndex("current_download_size"));
                if (currentDownloadSize > 0) { //Playable
                    String pricingCode = item
                            .getString(item
                                    .getColumnIndex("pricing_type_code"));
                    String fhdYn = item.getString(item
                            .getColumnIndex("hevc_fhd_yn"));
                    long downStatus = item.getLong(item
                            .getColumnIndex("download_status"));

                    // Pricing codes "01" and "03" skip the expiry check and apply only the FHD
                    // rule. Every other code is first checked for an expired due_date.
                    if ("01".equals(pricingCode)
                            || "03".equals(pricingCode)) {
                        // An FHD row whose status is "00" and whose download_status is not 3 shows
                        // a toast instead of playing.
                        if ("Y".equals(fhdYn)
                                && "00".equals(status)
                                && downStatus != 3) {
                            AlertDialogHelper
                                    .showToast(
                                            getActivity(),
                                            getString(ResourceIds.StringIds.lite_some_fhd_videos_can_be_playable),
                                            Toast.LENGTH_LONG);
                            return;
                        }
                    } else {
                        // check rental expire
                        // or fhd case
                        String dueDateStr = item
                                .getString(item
                                        .getColumnIndex("due_date"));
                        //Expire.  Delete
                        if (dueDateStr != null
                                && Utils.isExpired(getActivity(), dueDateStr)) {
                            ArrayList<Uri> uris = new ArrayList<Uri>();

                            uris.add(Uri.parse("content://com.samsung.videohub/" + id));
                            broadcaster.sendDeleteContent(uris);
                            AlertDialogHelper.showToast(getActivity(),
                                    getString(ResourceIds.StringIds.lite_video_expired),
                                    Toast.LENGTH_LONG);
                            return;
                        }

                        //Case: Fhd content.
                        if ("Y".equals(fhdYn)
                                && "00".equals(status)
                                && downStatus != 3) {
                            AlertDialogHelper
                                    .showToast(
                                            getActivity(),
                                            getString(ResourceIds.StringIds.lite_some_fhd_videos_can_be_playable),
                                            Toast.LENGTH_LONG);
                            return;
                        }
                    }
                    // Reached only when no check above returned; playback gets the cursor
                    // positioned on the tapped row.
                    Utils.playVideo(getActivity(), item);
                }
            }
        }

    };

    /**
     * Works out which DASH quality to request for a row; broadcast requests from here pass 2 as
     * the second argument. Pricing codes "03" and "04" only ever request the fixed code "02", and
     * only when dash_stream_sd_type is 2 or 4. Other codes build a list from the three stream
     * flags. Several entries open a selection dialog that answers through dashQualityHandler, one
     * entry is requested at once by its label, and an empty list does nothing.
     */
    public void showDashQualityDialog(Cursor cursor) {
        if (broadcaster == null || cursor == null) {
            return;
        }
        int productId = cursor.getInt(cursor.getColumnIndex("product_id"));

        String priceType = cursor.getString(cursor
                .getColumnIndex("pricing_type_code"));

        if ("03".equals(priceType)
                || "04".equals(priceType)) {
            int sdDashStream =
                    cursor.getInt(cursor
                            .getColumnIndex("dash_stream_sd_type"));
            if (sdDashStream == 2
                    || sdDashStream == 4) {
                broadcaster.sendVtDownloadRequest(0,
                        2, productId,
                        "02");
            }
        } else {
            int fhdDashStream =
                    cursor.getInt(cursor
                            .getColumnIndex("dash_stream_fhd_type"));
            int hdDashStream =
                    cursor.getInt(cursor
                            .getColumnIndex("dash_stream_hd_type"));
            int sdDashStream =
                    cursor.getInt(cursor
                            .getColumnIndex("dash_stream_sd_type"));
            ArrayList<QualityInfo> qualityList = Utils.buildQualityListFromFlags(getActivity(),
                    fhdDashStream, hdDashStream, sdDashStream);
            if (qualityList.size() > 1) {
                AlertDialogHelper.showQualitySelectDialog(getActivity(), qualityList, productId,
                        2, dashQualityHandler);
            } else if (qualityList.size() == 1) {
                broadcaster.sendVtDownloadRequest(0, 2,
                        productId, qualityList.get(0).label);
            }
        }

    }

    /**
     * File-download version of the DASH method, passing 1 as the second argument. A row that
     * already has video_attr_type_code_2 is requested with that code and no dialog. Pricing codes
     * "03" and "04" request "02" only when sd_file_size is positive. Otherwise the three file
     * sizes form the list, handled like the DASH case: a dialog answering through
     * fileQualityHandler when there are several entries, a direct request for one, nothing for
     * none.
     */
    public void showFileQualityDialog(Cursor cursor) {
        if (broadcaster == null || cursor == null) {
            return;
        }

        int productId = cursor.getInt(cursor.getColumnIndex("product_id"));

        String videoAttrTypeCode = cursor.getString(cursor.getColumnIndex("video_attr_type_code_2"));
        String priceType = cursor
                .getString(cursor.getColumnIndex("pricing_type_code"));

        if (videoAttrTypeCode != null) {
            broadcaster.sendVtDownloadRequest(0, 1,
                    productId, videoAttrTypeCode);
        } else if ("03".equals(priceType)
                || "04".equals(priceType)) {
            long sdSize = cursor
                    .getLong(cursor.getColumnIndex("sd_file_size"));
            if (sdSize > 0) {
                broadcaster.sendVtDownloadRequest(0, 1,
                        productId, "02");
            }
        } else {
            long fhdSize = cursor
                    .getLong(cursor.getColumnIndex("file_size_1080p"));
            long hdSize = cursor
                    .getLong(cursor.getColumnIndex("file_size_720p"));
            long sdSize = cursor
                    .getLong(cursor.getColumnIndex("sd_file_size"));
            ArrayList<QualityInfo> qualityList = Utils.buildQualityList(getActivity(), fhdSize,
                    hdSize, sdSize, null);
            if (qualityList.size() > 1) {
                AlertDialogHelper.showQualitySelectDialog(getActivity(), qualityList, productId,
                        1, fileQualityHandler);
            } else if (qualityList.size() == 1) {
                broadcaster.sendVtDownloadRequest(0, 1,
                        productId, qualityList.get(0).label);
            }
        }
    }

    /**
     * Receives the change-quality dialog's choice. Only what == 1 is acted on, with the product id
     * in arg1 and the chosen code in obj, and it sends the same request as fileQualityHandler.
     */
    Handler qualityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int productId = msg.arg1;
                String videoAttrTypeCode = (String) msg.obj;
                if (broadcaster != null) {
                    broadcaster.sendVtDownloadRequest(0,
                            1, productId,
                            videoAttrTypeCode);
                }
            }
        }
    };

    /**
     * Same message layout as qualityHandler, but the request passes 2 as the second argument,
     * matching showDashQualityDialog.
     */
    Handler dashQualityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int productId = msg.arg1;
                String videoAttrTypeCode = (String) msg.obj;
                if (broadcaster != null) {
                    broadcaster.sendVtDownloadRequest(0,
                            2, productId,
                            videoAttrTypeCode);
                }
            }
        }
    };

    /**
     * Answers the selection dialog opened by showFileQualityDialog, so it uses the same 1 that
     * that method passes when it sends a request directly.
     */
    Handler fileQualityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int productId = msg.arg1;
                String videoAttrTypeCode = (String) msg.obj;
                if (broadcaster != null) {
                    broadcaster.sendVtDownloadRequest(0,
                            1, productId,
                            videoAttrTypeCode);
                }
            }
        }
    };

    /**
     * obj carries the Uri list given to the confirm dialog. The cast is unchecked, so the dialog
     * must send back that same ArrayList of Uri. The deleted toast is only shown when the
     * broadcast could be sent.
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ArrayList<Uri> itemList = (ArrayList<Uri>) msg.obj;
                if (broadcaster != null) {
                    broadcaster.sendDeleteContent(itemList);
                    AlertDialogHelper.showToast(getActivity(),
                            getString(ResourceIds.StringIds.lite_deleted),
                            Toast.LENGTH_LONG);
                }
            }
        }
    };

    /**
     * Answers the stop-download dialog opened from onDownloadCompleted. It differs from the other
     * quality handlers only in passing 2 as the first argument.
     */
    Handler purchaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int productId = msg.arg1;
                String videoAttrTypeCode = (String) msg.obj;
                if (broadcaster != null) {
                    broadcaster.sendVtDownloadRequest(2,
                            1,
                            productId, videoAttrTypeCode);
                }
            }
        }
    };

    /**
     * Called by the adapter with a content index. Each callback queries that one row with only the
     * columns its next step reads. The failed and started callbacks reuse the DASH and file dialog
     * methods. Paused sends a request with 1 as the first argument, and completed opens the
     * stop-download dialog.
     */
    OnDownloadActionListener downloadActionListener =
            new OnDownloadActionListener() {
                @Override
                public void onDownloadFailed(int contentIndex) {
                    // The projection must include the three dash_stream columns and the pricing
                    // code, because showDashQualityDialog reads them.
                    String projection[] = {
                            "dash_stream_fhd_type",
                            "dash_stream_hd_type",
                            "dash_stream_sd_type",
                            "product_id",
                            "video_attr_type_code_2",
                            "pricing_type_code"
                    };
                    String selection = null;
                    String selectionArgs[] = null;
                    String sortOrder = null;
                    Cursor cursor = databaseController.queryMediaList(contentIndex, projection,
                            selection, selectionArgs, sortOrder);
                    // The dialog method returns early for a null cursor, and it reads every value
                    // before returning. This means the cursor can be closed right after the call.
                    showDashQualityDialog(cursor);
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                @Override
                public void onDownloadStarted(int contentIndex) {
                    String projection[] = {
                            "file_size_1080p",
                            "file_size_720p",
                            "sd_file_size",
                            "product_id",
                            "video_attr_type_code_2",
                            "pricing_type_code"
                    };
                    String selection = null;
                    String selectionArgs[] = null;
                    String sortOrder = null;
                    Cursor cursor = databaseController.queryMediaList(contentIndex, projection,
                            selection, selectionArgs, sortOrder);
                    // Same sequence as onDownloadFailed, but on the file-download path, so the
                    // projection lists the stored file sizes instead of the stream flags.
                    showFileQualityDialog(cursor);
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                @Override
                public void onDownloadPaused(int contentIndex) {
                    String projection[] = {
                            "file_size_1080p",
                            "file_size_720p",
                            "sd_file_size",
                            "product_id",
                            "video_attr_type_code_2",
                            "pricing_type_code"
                    };
                    String selection = null;
                    String selectionArgs[] = null;
                    String sortOrder = null;
                    Cursor cursor = databaseController.queryMediaList(contentIndex, projection,
                            selection, selectionArgs, sortOrder);
                    if (broadcaster != null && cursor != null) {
                        int productId =
                                cursor.getInt(cursor
                                        .getColumnIndex("product_id"));
                        String videoAttrTypeCode =
                                cursor.getString(cursor
                                        .getColumnIndex("video_attr_type_code_2"));
                        // Requests the row's current quality code again, passing 1 as both the
                        // first and second argument.
                        broadcaster.sendVtDownloadRequest(
                                1,
                                1,
                                productId,
                                videoAttrTypeCode);
                        cursor.close();
                    }
                }

                @Override
                public void onDownloadCompleted(int contentIndex) {
                    String projection[] = {
                            "file_size_1080p",
                            "file_size_720p",
                            "sd_file_size",
                            "product_id",
                            "video_attr_type_code_2",
                            "pricing_type_code"
                    };
                    String selection = null;
                    String selectionArgs[] = null;
                    String sortOrder = null;
                    Cursor cursor = databaseController.queryMediaList(contentIndex, projection,
                            selection, selectionArgs, sortOrder);
                    if (broadcaster != null && cursor != null) {
                        int productId =
                                cursor.getInt(cursor
                                        .getColumnIndex("product_id"));
                        String videoAttrTypeCode =
                                cursor.getString(cursor
                                        .getColumnIndex("video_attr_type_code_2"));
                        // The dialog receives only the id and code, so the cursor can be closed
                        // right after. Its answer goes to purchaseHandler.
                        AlertDialogHelper.showStopDownloadDialog(getActivity(), productId,
                                videoAttrTypeCode, purchaseHandler);
                        cursor.close();
                    }
                }
            };

    /**
     * Any message, whatever its what value, causes the focus call to be posted back to this same
     * handler. The call therefore runs on a later turn of the main loop, after the view and layout
     * work pending at that point.
     */
    public final Handler focusHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    searchView.focusSearchInput();
                }
            });
        }

    };

}
