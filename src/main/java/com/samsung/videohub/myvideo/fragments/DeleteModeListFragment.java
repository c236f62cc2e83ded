/*
 * Shows the user's videos in a grid where items can be checked and then deleted. The fragment
 * inflates its layout, binds an adapter with no cursor and starts a loader. The loaded cursor is
 * swapped into the adapter and decides whether the grid or the empty view shows. Select-all
 * controls and the adapter's checked count keep delete enabled only while something is selected.
 * Pressing delete opens a dialog that is handed deleteHandler, and its message 1 broadcasts the
 * selected URIs for deletion and closes the activity.
 */
package com.samsung.videohub.myvideo.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.myvideo.common.BroadCastSender;
import com.samsung.videohub.myvideo.common.Utils;
import com.samsung.videohub.myvideo.customview.CustomActionBar;
import com.samsung.videohub.myvideo.customview.CustomCheckBox;
import com.samsung.videohub.myvideo.customview.MyVideoLiteAdapter;
import com.samsung.videohub.myvideo.database.SVDatabaseContorller;
import com.samsung.videohub.myvideo.dialogs.AlertDialogHelper;

import java.util.ArrayList;

public class DeleteModeListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Static, so the values set by newInstanceWithParams are shared by every instance until the
     * next call. Mode 2 lists one parent product's episodes.
     */
    private static int viewMode = 1;

    /**
     * Read only when viewMode is 2, to filter rows by parent_product_id.
     */
    private static int parentProductId = 0;

    View rootView;

    private CustomActionBar actionBar;

    private LinearLayout cancelLayout, deleteLayout, searchLayout;

    private ImageView deleteIcon, cancelIcon;

    LinearLayout emptyLayout;

    BroadCastSender broadCastSender;

    private GridView gridView;

    MyVideoLiteAdapter adapter;

    private CustomCheckBox selectAllCheckBox;

    private ViewTreeObserver layoutObserver;

    private LinearLayout selectAllLayout;

    SVDatabaseContorller databaseController;

    /**
     * Runs on every layout pass of the activity window and keeps the grid's column count no larger
     * than the number of thumbnails that fit across the screen.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {

            int currentNumColumns = Utils.getGridColumnCount(getActivity(),
                    gridView, viewMode);

            // -1 means no limit was computed. This happens when the grid has one column or when
            // the width or thumbnail size is not yet known.
            int screenMaxNumColumns = -1;

            if (currentNumColumns > 1) {
                int screenWidth = getActivity().getWindow().getDecorView()
                        .getWidth();
                if (screenWidth > 0) {
                    int dimension = getResources().getDimensionPixelSize(
                            R.dimen.layout_thum_size);
                    if (dimension > 0) {
                        try {
                            screenMaxNumColumns = screenWidth / dimension;
                        } catch (Exception e) {
                            Utils.logError("EgVideoLiteError",
                                    "ViewTreeObserver Excepition");
                        }
                    }
                }
            }

            int columns;
            // Takes the smaller count. For example, 3 current columns on a 1080 px wide screen
            // with 400 px thumbnails gives a limit of 1080/400 = 2, so the grid gets 2 columns.
            // With a limit of -1 the current count is kept.
            if (currentNumColumns < screenMaxNumColumns
                    || screenMaxNumColumns == -1) {
                columns = currentNumColumns;
            } else {
                columns = screenMaxNumColumns;
            }

            gridView.setNumColumns(columns);

        }
    };

    public static DeleteModeListFragment newInstance() {
        return new DeleteModeListFragment();
    }

    /**
     * Sets the static mode and product id before creating the fragment, so they apply to this
     * instance and also to any created later through newInstance.
     */
    public static DeleteModeListFragment newInstanceWithParams(
            int listViewMode, int productId) {
        viewMode = listViewMode;
        parentProductId = productId;

        return new DeleteModeListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.video_delete_fragment, container,
                false);

        initViews();

        // The listener is added to the activity window's observer, not the fragment's views, so
        // onDestroy must remove it.
        layoutObserver = getActivity().getWindow().getDecorView()
                .getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);

        initViews();

        setClickListeners();

        return rootView;
    }

    public void initViews() {

        databaseController = SVDatabaseContorller
                .getInstance(getActivity());

        broadCastSender = BroadCastSender.getInstance(getActivity()
                .getApplicationContext());

        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_actionbar);

        cancelLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_actionbar_cancel);

        deleteLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_actionbar_delete);

        searchLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_actionbar_search);

        gridView = (GridView) rootView.findViewById(R.id.gl_delete_list);

        deleteIcon = (ImageView) rootView
                .findViewById(R.id.iv_actionbar_delete);

        cancelIcon = (ImageView) rootView.findViewById(R.id.iv_actionbar_cancel);

        deleteIcon.setVisibility(View.VISIBLE);
        cancelIcon.setVisibility(View.VISIBLE);
        // On screen type 0 in portrait the delete and cancel icons are hidden.
        // updateLayoutForOrientation sets them again when the orientation changes.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && (Utils.getScreenType(getActivity()) == 0)) {
            deleteIcon.setVisibility(View.GONE);
            cancelIcon.setVisibility(View.GONE);
        }

        selectAllLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_selectall);

        selectAllCheckBox = (CustomCheckBox) rootView
                .findViewById(R.id.cb_selectall);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_noitem);

        // Must run after the grid and icons are found, because it returns early when gridView is
        // null and changes icon visibility.
        updateLayoutForOrientation();

        // The adapter starts with no cursor and in checkable mode, and rows arrive through
        // onLoadFinished. It also receives this fragment and the stored list type value.
        adapter = new MyVideoLiteAdapter(this.getActivity(), this, null,
                true, viewMode, databaseController
                        .getMediaHubValue("myvideolite_list_type"));

        gridView.setAdapter(adapter);

        // Uses loader id 0 with this fragment as callbacks. If the loader already exists, its last
        // result is delivered again instead of running a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    public void setClickListeners() {

        actionBar.setTitle("");

        selectAllLayout.setVisibility(View.VISIBLE);

        deleteLayout.setVisibility(View.VISIBLE);

        // Delete starts disabled because nothing is checked yet.
        deleteLayout.setEnabled(false);

        deleteIcon.setEnabled(false);

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the box itself, then checks or clears every item in the
                // current cursor. Delete is enabled only when all items become checked.
                if (selectAllCheckBox.isChecked() == false) {
                    selectAllCheckBox.setChecked(true);
                    adapter.setAllChecked(true, adapter.getCursor());
                    deleteLayout.setEnabled(true);
                    deleteIcon.setEnabled(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                    adapter.setAllChecked(false, adapter.getCursor());
                    deleteLayout.setEnabled(false);
                    deleteIcon.setEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener does not toggle the box; it acts on whatever state the box holds
                // when the listener runs.
                if (selectAllCheckBox.isChecked() == true) {
                    adapter.setAllChecked(true, adapter.getCursor());
                    deleteLayout.setEnabled(true);
                    deleteIcon.setEnabled(true);
                } else {
                    adapter.setAllChecked(false, adapter.getCursor());
                    deleteLayout.setEnabled(false);
                    deleteIcon.setEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog receives deleteHandler, and the delete runs only when that handler
                // gets message 1.
                AlertDialogHelper.showDeleteDialog(getActivity(),
                        deleteHandler);

            }
        });

        cancelLayout.setVisibility(View.VISIBLE);
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        searchLayout.setVisibility(View.GONE);

        actionBar.setOnUpListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    public void updateSelectAllState() {
        // With an empty list both counts are 0, so select-all shows as checked. For example, 3
        // checked of 5 clears select-all but keeps delete enabled.
        if (adapter.getCheckedCount() == adapter.getCount()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        if (adapter.getCheckedCount() > 0) {
            deleteLayout.setEnabled(true);

            deleteIcon.setEnabled(true);
        } else {
            deleteLayout.setEnabled(false);

            deleteIcon.setEnabled(false);
        }
    }

    private void updateLayoutForOrientation() {

        if (gridView == null) {
            return;
        }

        Configuration configuration = getActivity().getResources()
                .getConfiguration();

        // Screen type 1 only changes grid spacing, and only when the stored list type is "1".
        // Other screen types show the icons in landscape and hide them in portrait.
        if (Utils.getScreenType(getActivity()) == 1) {
            if ("1".equals(databaseController
                    .getMediaHubValue("myvideolite_list_type"))) {
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    gridView.setHorizontalSpacing(getResources()
                            .getDimensionPixelSize(
                                    R.dimen.thumbnail_horizontal_spacing_land));
                } else {
                    gridView.setHorizontalSpacing(getResources()
                            .getDimensionPixelSize(
                                    R.dimen.thumbnail_horizontal_spacing_port));
                }
            }
        } else {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                deleteIcon.setVisibility(View.VISIBLE);
                cancelIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
                cancelIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called on rotation only when the activity handles the configuration change itself instead of
     * being recreated.
     */
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    public final Handler deleteHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            case 1: {
                ArrayList<String> uriList = new ArrayList<String>();
                // Only the URIs of the checked items are sent, all in one delete broadcast. A
                // toast then confirms and the activity closes.
                uriList = adapter.getSelectedUris();

                broadCastSender.sendDeleteContent(uriList);

                AlertDialogHelper.showToast(
                        getActivity(),
                        getString(R.string.lite_deleted),
                        Toast.LENGTH_LONG);

                // Finishing the activity ends delete mode, so the grid is not refreshed here.
                getActivity().finish();
                break;
            }

            default:
                break;
            }
        };
    };

    @Override
    public void onDestroy() {

        super.onDestroy();

        // isAlive avoids calling an observer that is no longer valid, which would throw
        // IllegalStateException. Before API 16 only the older name removeGlobalOnLayoutListener
        // exists.
        if (layoutObserver != null && layoutObserver.isAlive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                layoutObserver
                        .removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                layoutObserver.removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        CursorLoader cursorLoader;

        // Mode 2 lists only the episodes of one parent product
        if (viewMode == 2) {
            // Filters by the static parentProductId, quoted as text; for example, id 42 gives
            // parent_product_id='42'. The null projection asks for all columns.
            String selection = "parent_product_id" + "=" + "'"
                    + parentProductId + "'";

            cursorLoader = new CursorLoader(getActivity(),
                    Uri.parse("content://com.samsung.videohub"), null, selection, null,
                    null);

        } else {
            cursorLoader = new CursorLoader(getActivity(),
                    Uri.parse("content://com.samsung.videohub"), null, null, null, null);
        }

        return cursorLoader;
    }

    public void updateCursor(Loader loader, Cursor data) {

        // A null or empty cursor hides the grid and select-all and shows the no-item view. The
        // cursor is still swapped in, so the adapter drops its old rows.
        if (data == null || data.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.VISIBLE);
        }

        // swapCursor does not close the old cursor, because the loader owns and closes the cursors
        // it delivers.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader is about to close its cursor, so the adapter must stop using it.
        adapter.swapCursor(null);
    }
}
