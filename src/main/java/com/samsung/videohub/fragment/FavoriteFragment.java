/*
 * Lists favourites in pages and lets the user select and delete them. The fragment asks its
 * FragmentCallback through onRequestData, using code 314 for a page (with a start_num/end_num
 * window) and code 313 for a delete of the checked ids. Both replies come back through
 * onClickItem. Pages accumulate in contentPage, whose favorites list becomes the same object as
 * items, and refreshList then rebuilds the ContentListAdapter over it. The action bar's delete
 * button first enters edit mode; pressed again, it opens a confirmation whose deleteHandler sends
 * the delete, and the delete reply removes the checked rows. The scroll listener sets
 * loadMoreReady at the end of the list, and onKey or onTouch then call loadNextPage.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.EventNotifier;
import com.samsung.videohub.customview.ContentListAdapter;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.EgCheckBox;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.Footer;
import com.samsung.videohub.customview.NoItemView;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

import java.util.ArrayList;

public class FavoriteFragment extends BaseFragment implements CommonStructure.ClickListener {

    /*
     * Type Declaration
     */
    private int displayType;
    /**
     * Read from the product_id and store_type arguments, 0 when absent. productId is the product
     * watched for removal, and type picks the home button's launch_page.
     */
    int productId = 0, type = 0;
    /**
     * totalCount is the server total from the latest page, lowered by each removal. deletedCount
     * sums confirmed deletions until loadNextPage sends it as favorite_delete_count and resets it.
     */
    int totalCount = 0, deletedCount = 0;

    /**
     * Null when built by the no-argument constructor; onCreate and loadNextPage skip their request
     * in that case.
     */
    FragmentCallback callback;
    private EventNotifier eventNotifier;
    /**
     * Set when a sent delete includes productId. The next onClickItem that finds productId gone
     * notifies the EventNotifier listeners once and clears the flag.
     */
    boolean deleteRequested = false;
    /**
     * Y of the last ACTION_DOWN, compared by onTouch with the first move of the gesture.
     */
    private float lastTouchY = 0.0f;

    /* UI Object Declaration */
    View rootView;
    LinearLayout selectAllLayout;
    EgCheckBox selectAllCheckBox;
    FavoriteFragment self;
    CustomActionBar actionBar;
    LinearLayout deleteLayout, cancelLayout;
    ListView listView;
    ImageView cancelIcon, deleteIcon;
    EgTextView cancelText, deleteText;
    Footer footer;
    NoItemView noItemView;

    /* Variable Holder Declaration */
    private boolean[] selectedFlags = null;
    /**
     * After the first page arrives this is the same list object as contentPage.favorites, so
     * clearing or removing from one changes the other.
     */
    ArrayList items;
    CommonStructure.CountryList contentPage;
    ContentListAdapter adapter;
    ContentProviderHelper favoriteProvider;

    /* State Variable Declaration */
    private boolean loadMoreReady = false;
    /**
     * True from ACTION_UP until the first ACTION_MOVE of the next gesture; only that move can
     * trigger a page load.
     */
    private boolean touchReleased = false;
    /**
     * True from loadNextPage until a page arrives in onClickItem; while set, the scroll listener
     * does not set loadMoreReady.
     */
    private boolean loading = false;
    /**
     * Static, so one flag is shared by every instance; onResume acts on it only when items already
     * holds entries, and then resets it.
     */
    public static boolean needRefresh = false;
    public boolean pendingRefresh = false;
    /**
     * True while rows show checkboxes; the delete button then confirms removal instead of entering
     * this mode.
     */
    public boolean editMode = false;

    /**
     * The framework's constructor for a restored fragment: it has no callback, so it requests
     * nothing and its host replaces it with one built through newInstance.
     */
    public FavoriteFragment() {
        this(null);
    }

    /**
     * eventNotifier is the shared EventNotifier instance, used later to tell other listeners that
     * productId was removed.
     */
    public FavoriteFragment(FragmentCallback c) {
        super();
        this.callback = c;
        self = this;

        this.eventNotifier = EventNotifier.getInstance();

    }

    /**
     * Attaches the arguments Bundle before onCreate reads product_id and store_type from it.
     */
    public static FavoriteFragment newInstance(Bundle param, FragmentCallback c) {
        FavoriteFragment frag = new FavoriteFragment(c);
        frag.setArguments(param);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved once and used again by onConfigurationChanged to convert the scroll position.
        displayType = CommonUtil.getDeviceScreenType(getActivity());

        favoriteProvider = ContentProviderHelper.initialize(getActivity());
        if (callback != null) {
            // The first page is requested with a null bundle before the arguments are read; the
            // reply arrives later in onClickItem.
            callback.onRequestData(314, null);
        }

        Bundle argument = getArguments();
        if (argument != null) {
            productId = argument.getInt("product_id", 0);
            type = argument.getInt("store_type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_favorite_view, container, false);
        setupViews();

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
        // Because items is contentPage.favorites, clearing it also empties the accumulated list.
        // The reply to this request therefore becomes the whole list in onClickItem instead of
        // being added after the old rows.
        if (needRefresh && items != null && items.size() > 0) {
            items.clear();
            callback.onRequestData(314, null);
            needRefresh = false;
            deleteLayout.setVisibility(View.GONE);
        }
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
        CommonUtil.recycleViewTree(rootView);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /* UI Functions Declaration */

    private void setupViews() {
        // setupActionBar must run first because it looks up cancelIcon and deleteIcon, which are
        // used just below; the icons show only in landscape.
        setupActionBar();

        if (CommonUtil.isLandscape(self.getActivity())) {
            cancelIcon.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            cancelIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        }

        noItemView = (NoItemView) rootView.findViewById(R.id.cv_noitem);
        listView = (ListView) rootView.findViewById(R.id.lv_favorite);

        listView.setOnScrollListener(scrollListener);
        selectAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_selectall);

        listView.setItemsCanFocus(true);

        selectAllCheckBox = (EgCheckBox) rootView.findViewById(R.id.cb_selectall);
        selectAllLayout.setClickable(true);
        // A click on the row toggles the checkbox by hand, while the checkbox's own listener below
        // reads the state its click has already toggled. Both check or clear every row and enable
        // the delete button only when all rows are checked.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(true);
                    adapter.setCheckboxAll(true);
                    deleteLayout.setEnabled(true);
                    deleteIcon.setEnabled(true);
                    deleteText.setEnabled(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                    adapter.setCheckboxAll(false);
                    deleteLayout.setEnabled(false);
                    deleteIcon.setEnabled(false);
                    deleteText.setEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (selectAllCheckBox.isChecked()) {
                    adapter.setCheckboxAll(true);
                    deleteLayout.setEnabled(true);
                    deleteIcon.setEnabled(true);
                    deleteText.setEnabled(true);
                } else {
                    adapter.setCheckboxAll(false);
                    deleteLayout.setEnabled(false);
                    deleteIcon.setEnabled(false);
                    deleteText.setEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // A new footer is built on each setupViews call. onConfigurationChanged detaches the old
        // one first, and refreshList attaches the current one when the list has rows.
        footer = new Footer(getActivity());
        footer.setLayoutVisibility(true);
        footer.setImageVisibility(false);
    }

    /**
     * Replaces the adapter on every call. The previous adapter's selection is copied into
     * selectedFlags first, so edit mode can restore the checks. A null contentPage or an empty
     * contentPage.favorites shows the no-item view and leaves the list untouched.
     */
    private void refreshList(boolean createNew) {
        // Data can arrive before onCreateView or after the fragment is removed; both cases return
        // without drawing.
        if (rootView == null || !isAdded()) {
            return;
        }

        if (contentPage == null || contentPage.favorites.size() == 0) {
            noItemView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            noItemView.setChildViewVisble(2);
            return;
        } else {
            totalCount = contentPage.totalCount;
            noItemView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        if (items != null && getActivity() != null) {
            if (adapter != null) {
                // The old adapter's flags are captured before the adapter is replaced, so the
                // edit-mode branch below can restore the checks.
                selectedFlags = adapter.getDeleteData();
            }
            adapter = new ContentListAdapter(getActivity(), this, // Listener
                    R.layout.video_store_item_row, // XML
                    items, // entry list
                    -1, // id - n/a
                    5, // entry flag
                    null // flag set - n/a
            );
            if (listView != null) {
                // The footer is added only once, as a non-selectable row, and stays hidden until
                // loadNextPage shows it.
                if (items.size() == 0) {
                    listView.removeFooterView(footer);
                } else {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footer, null, false);
                        footer.setFooterVisibility(false);
                    }
                }
                if (editMode) {
                    deleteLayout.setVisibility(View.VISIBLE);
                    cancelLayout.setVisibility(View.VISIBLE);
                    // The select-all box is cleared even when every restored row is checked;
                    // onConfigurationChanged runs updateCheckState afterwards to set it again.
                    selectAllCheckBox.setChecked(false);
                    adapter.setItemCheckboxVisible(true);
                    adapter.setReCheckBox(selectedFlags);
                    adapter.notifyDataSetChanged();
                    actionBar.setTitleVisibility(View.GONE);
                } else {
                    adapter.setItemCheckboxVisible(false);
                    // The delete button stays visible outside edit mode because pressing it is how
                    // edit mode starts.
                    deleteLayout.setVisibility(View.VISIBLE);
                    cancelLayout.setVisibility(View.GONE);
                    actionBar.setTitleVisibility(View.VISIBLE);
                }
                listView.setAdapter(adapter);
                // 32 is also the window loadNextPage asks for, so the position saved in
                // onClickItem is restored only once the adapter reports more than one page.
                // Example: 64 rows after a second page restores it; 32 rows after the first does
                // not.
                if (adapter.getTotalItemCount() > 32) {
                    listView.requestFocus();
                    // Restore back to previous listposition
                    CommonUtil.restoreListPosition(getActivity(), listView);
                }
            }
        }

    }

    private void setupActionBar() {
        // This local type, taken from the activity's intent, only sets the bar's type; the home
        // click reads the field from the arguments.
        int type = 0;
        type = getActivity().getIntent().getIntExtra("store_type", 0);
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        cancelLayout = (LinearLayout) actionBar.findViewById(R.id.actionbar_cancel);
        deleteLayout = (LinearLayout) actionBar.findViewById(R.id.actionbar_delete);
        cancelIcon = (ImageView) actionBar.findViewById(R.id.iv_actionbar_cancel);
        deleteIcon = (ImageView) actionBar.findViewById(R.id.iv_actionbar_delete);
        cancelText = (EgTextView) actionBar.findViewById(R.id.tv_actionbar_cancel);
        deleteText = (EgTextView) actionBar.findViewById(R.id.tv_actionbar_delete);
        actionBar.setTitle(getString(R.string.sv_favourites));
        actionBar.setType(type);
        actionBar.setSearchMenuVisibility(View.GONE);
        actionBar.setHomeClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoEntryActivity.class);
                // A store_type of 1 returns with launch_page 10 and any other value with 11.
                // CLEAR_TOP with SINGLE_TOP brings back an existing VideoEntryActivity, closes the
                // activities above it and hands it the intent instead of recreating it.
                if (FavoriteFragment.this.type == 1) {
                    intent.putExtra("launch_page", 10);
                } else {
                    intent.putExtra("launch_page", 11);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                cancelEditMode();
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The first press enters edit mode. It shows select-all and changes the title, and
                // it leaves delete disabled until a row is checked.
                if (!editMode) {
                    deleteLayout.setVisibility(View.VISIBLE);
                    cancelLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setEnabled(false);
                    deleteIcon.setEnabled(false);
                    deleteText.setEnabled(false);
                    selectAllLayout.setVisibility(View.VISIBLE);
                    if (items != null && items.size() > 0) {
                        adapter.setItemCheckboxVisible(true);
                        adapter.setCheckboxAll(false);
                    }
                    adapter.notifyDataSetChanged();
                    editMode = true;
                    actionBar.setTitleVisibility(View.GONE);
                    actionBar.setTitle(getString(R.string.remove));
                } else {
                    // The network is checked before any confirmation dialog opens.
                    if (!CommonUtil.isNetworkConnected(getActivity())) {
                        PopupDialog.showToast(getActivity(), getString(R.string.network_not_available),
                                Toast.LENGTH_LONG);
                    } else {
                        // deletedCount is added when the dialog is confirmed. loadNextPage
                        // sends the sum as favorite_delete_count and then resets it to 0.
                        // The dialog gets 0 when every item is selected and the selected count
                        // otherwise. With nothing selected, no dialog appears.
                        if ((adapter.getSelectCount() == adapter.getTotalItemCount())) {
                            // With 5 rows, 5 checked passes 0, 1 checked passes 1 and 3 checked
                            // passes 3. A single row checked out of 1 matches the first branch and
                            // passes 0.
                            PopupDialog.showRemoveItems(getActivity(), deleteHandler, 0);
                        } else if (adapter.getSelectCount() == 1) {
                            PopupDialog.showRemoveItems(getActivity(), deleteHandler, 1);
                        } else if (adapter.getSelectCount() > 1
                                && (adapter.getSelectCount() != adapter.getTotalItemCount())) {
                            PopupDialog.showRemoveItems(getActivity(), deleteHandler, adapter.getSelectCount());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The old footer is detached before setupViews creates a new one. loadMoreReady is cleared
        // so that no load starts from the rebuilt views until the scroll listener sets it again.
        listView.removeFooterView(footer);
        actionBar.removeAllViews();
        actionBar.refreshView();
        loadMoreReady = false;
        // The first visible position and its offset are captured before the rebuild and converted
        // by CommonUtil for displayType. They are reapplied with setSelectionFromTop after
        // refreshList sets the new adapter.
        int currentX = CommonUtil.getValueForScreenType(getActivity(), displayType, listView.getFirstVisiblePosition());
        int currentY = CommonUtil.getOrientationForStyle(displayType);

        setupViews();
        refreshList(false);
        // refreshList restored the checks but cleared select-all, so updateCheckState recomputes
        // it and the delete button from the restored selection.
        if (editMode) {
            updateCheckState();
        }
        listView.setSelectionFromTop(currentX, currentY);
        super.onConfigurationChanged(newConfig);
    }

    /* Callback Functions Declaration */
    @Override
    public String getFragmentName() {
        return FavoriteFragment.class.getName();
    }

    @Override
    public void onClick2() {

    }

    /**
     * Non-null data with an id other than 1 is treated as a loaded page; anything else as a
     * finished delete. The earlier contentPage.favorites is inserted at index 0 of the new one, so
     * contentPage keeps the accumulated list together with the newest page's other fields.
     */
    @Override
    public void onClickItem(Object data, int id) {
        // An id of 1 marks a delete reply; any other id with data is a page.
        if (data != null && id != 1) {
            CommonStructure.CountryList cl = (CommonStructure.CountryList) data;
            if (footer != null) {
                // The position saved here is what refreshList restores. Clearing loading lets the
                // scroll listener set loadMoreReady for the next page.
                CommonUtil.saveListPosition(getActivity(), listView);
                footer.setProgressVisibility(false);
                footer.setFooterVisibility(false);
                loading = false;
            }
            if (contentPage == null) {
                contentPage = cl;
            } else {
                cl.favorites.addAll(0, contentPage.favorites);
                contentPage = cl;
            }
            // Example: a delete that included productId set deleteRequested. Once a page arrives
            // without that product, listeners receive the no_parent value and productId, and the
            // flag is cleared so they are told only once.
            if (!containsProduct(contentPage.favorites, productId)) {
                if (deleteRequested) {
                    deleteRequested = false;
                    if (eventNotifier != null) {
                        eventNotifier.notifyListeners(null, getActivity().getResources()
                                .getInteger(R.integer.no_parent), productId);
                    }
                }
            }
            if (contentPage.favorites.size() <= 0) {
                // An empty list goes through finishLoading, whose refreshList shows the no-item
                // view; items keeps its previous value.
                finishLoading(3);
                return;
            }

            items = contentPage.favorites;

            refreshList(false);
        } else {

            // After delete return the id to remove entry
            adapter.sendDeleteFavoriteList();
            // Removes the checked rows and leaves edit mode. A totalCount still above 0 with no
            // rows left means more remain on the server, so the next page is fetched.
            removeSelectedItems();
            if (deleteRequested) {
                deleteRequested = false;
                if (eventNotifier != null) {
                    eventNotifier.notifyListeners(null, getActivity().getResources()
                            .getInteger(R.integer.no_parent), productId);
                }
            }
            if (totalCount > 0 && adapter.getCount() == 0) {
                noItemView.setVisibility(View.GONE);
                // Go to next page
                loadNextPage();
            }
        }
        // The select-all box becomes clickable again after either path.
        selectAllCheckBox.setClickable(true);
        if (editMode) {
            actionBar.setTitleVisibility(View.GONE);
        } else {
            actionBar.setTitleVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the list in order, casting each entry to ContentsList, and stops at the first match; a
     * null or empty list gives false.
     */
    public boolean containsProduct(ArrayList pList, int productId) {
        boolean result = false;
        if (pList == null || pList.size() <= 0) {
            return result;
        }
        for (int i = 0; i < pList.size(); i++) {
            CommonStructure.ContentsList cl = (CommonStructure.ContentsList) pList.get(i);
            if (cl.productId == productId) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClickAt(int which) {

    }

    /**
     * Returns false when the press was used to leave edit mode, and true otherwise so the caller
     * handles it normally.
     */
    public boolean onBackPressed() {
        boolean result = true;
        if (editMode) {
            cancelEditMode();
            result = false;
        }
        return result;
    }

    /**
     * Hides the footer spinner and rebuilds through refreshList, which shows the no-item view when
     * contentPage has no favourites.
     */
    public void finishLoading(int number) {
        if (footer != null) {
            footer.setProgressVisibility(false);
        }
        refreshList(true);
    }

    /* DeleteHandler */
    public final Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PopupDialog.showRemoveItems receives this handler, and what 1 is the confirmation.
            // The network is checked again at this point. deletedCount grows before requestDelete
            // so the next page request can report it.
            switch (msg.what) {
                case 1:
                    if (!CommonUtil.isNetworkConnected(getActivity())) {
                        PopupDialog.showToast(getActivity(), getString(R.string.network_not_available),
                                Toast.LENGTH_LONG);
                    } else {
                        deletedCount += adapter.getSelectCount();
                        requestDelete();
                        adapter.setCount();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /* Support Functions Declaration */
    public void updateCheckState() {
        // Example: 3 of 3 checked gives a checked box and an enabled delete button; 1 of 3 gives
        // unchecked and enabled; 0 of 3 gives unchecked and disabled.
        if ((adapter.getSelectCount() == adapter.getTotalItemCount())) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        if (adapter.getSelectCount() > 0) {
            deleteLayout.setEnabled(true);
            deleteIcon.setEnabled(true);
            deleteText.setEnabled(true);
        } else {
            deleteLayout.setEnabled(false);
            deleteIcon.setEnabled(false);
            deleteText.setEnabled(false);
        }

    }

    private void requestDelete() {
        // When CommonUtil.shouldRefreshSession is false, the delete goes out at once and
        // deleteRequested records whether productId is among the ids. Otherwise SignInFlow starts
        // with request code 4 through the activity. The result then reaches the activity's
        // onActivityResult and comes here only if the host passes it on.
        if (!CommonUtil.shouldRefreshSession(getActivity())) {
            Bundle data = new Bundle();
            data.putString("favorite_cmd_product_ids", adapter.getDeleteID());
            data.putString("favorite_cmd", "02");
            data.putBoolean("show_loading", true);
            callback.onRequestData(313, data);
            deleteRequested = adapter.isDeleteItem(productId);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SignInFlow.class);
            getActivity().startActivityForResult(intent, 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                // A resultCode of 1 sends the same delete again. Unlike requestDelete, this bundle
                // also carries favorite_delete_count with the current selection count.
                if (resultCode == 1) {
                    Bundle b = new Bundle();
                    b.putString("favorite_cmd_product_ids", adapter.getDeleteID());
                    b.putString("favorite_cmd", "02");
                    b.putInt("favorite_delete_count", adapter.getSelectCount());
                    b.putBoolean("show_loading", true);
                    callback.onRequestData(313, b);
                    deleteRequested = adapter.isDeleteItem(productId);
                }
                break;
        }
    }

    /* Support Function to remove item from list */
    public void removeSelectedItems() {
        cancelLayout.setVisibility(View.GONE);
        // The flags are read before any removal, so their indices match the rows as shown.
        selectedFlags = adapter.getDeleteData();
        selectAllLayout.setVisibility(View.GONE);
        // If select all
        if (adapter.getTotalItemCount() == adapter.getSelectCount()) {
            // When every row is checked, the adapter is cleared and refreshList redraws.
            deleteLayout.setVisibility(View.GONE);
            adapter.clear();
            refreshList(true);
        } else {
            // Walks backward so each remove does not shift rows not yet visited. Example: flags
            // [true, false, true] remove index 2 and then 0, leaving the old row 1.
            for (int i = adapter.getTotalItemCount() - 1; i >= 0; i--) {
                if (selectedFlags[i]) {
                    items.remove(i);
                    selectedFlags[i] = false;
                }
            }
            adapter.setItemCheckboxVisible(false);
            deleteLayout.setEnabled(true);
            deleteIcon.setEnabled(true);
            deleteText.setEnabled(true);
        }
        selectAllCheckBox.setChecked(false);
        // getSelectCount still returns the removed count here because setSelectCount(0) comes
        // later. Example: totalCount 40 with 3 removed becomes 37.
        totalCount -= adapter.getSelectCount();
        adapter.setCount();

        adapter.notifyDataSetChanged();
        editMode = false;
        adapter.setSelectCount(0);
        // The list returns to the top with the footer hidden, because the next page is only
        // requested from the delete reply or a later load trigger.
        listView.setSelection(0);
        footer.setFooterVisibility(false);
        footer.setLayoutVisibility(false);
        actionBar.setTitle(getString(R.string.sv_favourites));
        Toast.makeText(getActivity(), getText(R.string.removed), Toast.LENGTH_LONG).show();
    }

    /**
     * Leaves edit mode without deleting anything. It clears every check and the selection count,
     * and hides the checkboxes and select-all. The delete button stays visible and enabled so edit
     * mode can start again.
     */
    private void cancelEditMode() {
        actionBar.setTitleVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
        deleteLayout.setEnabled(true);
        deleteIcon.setEnabled(true);
        deleteText.setEnabled(true);
        selectAllLayout.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);
        adapter.setCheckboxAll(false);
        adapter.setItemCheckboxVisible(false);
        adapter.setSelectCount(0);
        adapter.notifyDataSetChanged();
        editMode = false;
        actionBar.setTitle(getString(R.string.sv_favourites));
    }
    
    /**
     * Requests the 32-row window after the last loaded row; for example, endNum 32 asks for 33 to
     * 64. deletedCount is sent once and reset so a later request does not repeat it. Without
     * contentPage only show_loading is sent. loading stays true until onClickItem receives the
     * page.
     */
    private void loadNextPage() {
        loadMoreReady = false;
        loading = true;
        footer.setFooterVisibility(true);
        footer.setLayoutVisibility(true);
        footer.setProgressVisibility(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_loading", false);
        if (contentPage != null) {
            bundle.putInt("start_num", contentPage.endNum + 1);
            bundle.putInt("end_num", contentPage.endNum + 32);
            if (deletedCount != 0) {
                bundle.putInt("favorite_delete_count", deletedCount);
                deletedCount = 0;
            }
        }
        if (callback != null) {
            callback.onRequestData(314, bundle);
        }
    }

    /**
     * Any key-down while loadMoreReady is set fetches the next page, and every event is reported
     * as handled.
     */
    public boolean onKey(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (loadMoreReady) {
                    loadNextPage();
                    listView.smoothScrollToPosition(listView.getSelectedItemPosition());
                    footer.setFooterFocusble(false);
                }
                break;
        }
        return true;
    }

    /**
     * Loads a page only on the first ACTION_MOVE after an ACTION_UP, and only when loadMoreReady
     * is set and the finger has moved up more than 1 pixel from the last ACTION_DOWN. Example:
     * down at y 500 and a first move at 498 give distance 2 and load; later moves in the same
     * gesture do not. touchReleased starts false, so the first gesture after creation cannot load.
     * Every event returns true.
     */
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchReleased) {
                    if (loadMoreReady) {
                        float distance = lastTouchY - event.getY();
                        if (distance > 1.0f) {
                            loadNextPage();
                        }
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

    /* Listener Declaration */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Sets loadMoreReady when the last row is on screen, no load is running and fewer rows are
        // held than totalCount. Example: first 20 with 12 visible out of 32 gives 20 + 12 = 32 and
        // sets it. Only loadNextPage and onConfigurationChanged clear it.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (contentPage == null || items == null) {
                return;
            }
            if (totalItemCount > 0 && items.size() > 0) {
                if (!loading && items.size() < totalCount) {
                    if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                        loadMoreReady = true;
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

    };

}
