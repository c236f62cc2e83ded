/*
 * Lists the hidden categories for one store type and opens or returns the category the user taps.
 * The constructor takes the store type, title and result modes, a FragmentCallback, a selected key
 * and a home listener. onCreate sets the activity result to canceled, and onCreateView builds the
 * action bar and list, loads categories from CategoryCache through onClickItem, and calls the
 * callback's onRequestData with 303 when none are cached. A tap builds an intent for
 * StoreContentList from the category and either returns it as the activity result (result mode 2)
 * or starts it through the overridden startActivity, which checks the network. GenreAdapter shows
 * each category name with its icons hidden.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.activity.StoreContentList;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CategoryCache;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.dialog.PopupDialog;

import java.util.ArrayList;

public class StoreGenreFragment extends BaseFragment implements CommonStructure.ClickListener, CommonStructure.KeyDispatcher {

    View rootView;
    CustomActionBar actionBar;
    ListView genreList;
    /**
     * Raw list of CommonStructure.CategoryList items, replaced each time onClickItem reads the
     * cache; list taps cast items by position.
     */
    ArrayList categories;

    int storeType = 0;
    /**
     * A value of 2 makes a tap return the category as the activity result instead of opening it.
     */
    int resultMode = 0;
    int titleMode = 0;
    FragmentCallback callback;
    String selectedKey = null;
    View.OnClickListener homeClickListener;

    private GenreAdapter adapter;

    public StoreGenreFragment() {
    }

    public StoreGenreFragment(int vod_type, int titleMode, int resultMode, FragmentCallback callback,
                              String selectedKey, View.OnClickListener homeClickListener) {
        this.titleMode = titleMode;
        this.storeType = vod_type;
        this.resultMode = resultMode;
        this.callback = callback;
        this.homeClickListener = homeClickListener;
        this.selectedKey = selectedKey;
    }

    public static StoreGenreFragment newInstance(Bundle args, final int vod_type, final int titleMode,
                                                 int resultMode, FragmentCallback callback,
                                                 String selectedKey, View.OnClickListener homeClickListener) {
        StoreGenreFragment fragment = new StoreGenreFragment(vod_type, titleMode, resultMode,
                callback, selectedKey, homeClickListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity a = getActivity();
        // Canceled is set up front, so leaving without picking a category returns RESULT_CANCELED
        // to the caller.
        a.setResult(Activity.RESULT_CANCELED);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.video_store_genres_view, container, false);

        setupListView();

        // onClickItem ignores both arguments; it is called here only to load the cached categories
        // and build the adapter.
        onClickItem(null, 0);

        // Data is requested only when the cache had nothing and a callback was supplied; the
        // no-argument constructor leaves the callback null.
        if (categories == null && callback != null) {
            callback.onRequestData(303, null);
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
        CommonUtil.recycleViewTree(rootView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every startActivity call from this fragment, list taps included, shows a toast and does
     * nothing when there is no network.
     */
    @Override
    public void startActivity(Intent intent) {
        Activity a = getActivity();

        if (!CommonUtil.isNetworkConnected(a)) {
            PopupDialog.showToast(a, getString(R.string.network_not_available), Toast.LENGTH_LONG);
        } else {
            super.startActivity(intent);
        }
    }

    private void setupListView() {
        setupActionBar();
        genreList = (ListView) rootView.findViewById(R.id.lv_store);
        genreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtil.isRapidClick()) {
                    return;
                }

                Intent intent = new Intent(getActivity(), StoreContentList.class);
                intent.putExtra("category_id", ((CommonStructure.CategoryList) categories.get(position)).categoryId);
                intent.putExtra("category_type", ((CommonStructure.CategoryList) categories.get(position)).categoryType);
                intent.putExtra("category_title", ((CommonStructure.CategoryList) categories.get(position)).categoryName);
                intent.putExtra("store_type", storeType);
                intent.putExtra("list_type", ((CommonStructure.CategoryList) categories.get(position)).categoryType);
                intent.putExtra("is_select_category", true);
                // Type "03" always sends order 0 and sort "00", and uses mode 0 so the
                // list is opened instead of returned. That applies to this tap only.
                // Other types send their list position as the order, with sort "01".
                int mode = resultMode;
                if ("03".equals(((CommonStructure.CategoryList) categories.get(position)).categoryType)) {
                    intent.putExtra("category_order", 0);
                    intent.putExtra("key_sort_by", "00");
                    mode = 0;
                } else {
                    intent.putExtra("category_order", position);
                    intent.putExtra("key_sort_by", "01");
                }

                // The return path finishes the activity directly and does not pass through the
                // network check in startActivity.
                if (mode == 2) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    startActivity(intent);
                }
                // The category click is logged on both paths, after the intent is returned or
                // started.
                String categoryName = ((CommonStructure.CategoryList) categories.get(position)).categoryName;
                AnalyticsLogger.logCategoryClick(getActivity(), categoryName);
            }
        });
    }

    private void updateAdapter() {
        // Nothing happens while categories is null or the fragment is not attached, so the list
        // keeps its previous adapter.
        if (categories != null && isAdded()) {
            // A fresh adapter is built on each call; the layout id passed here is not what rows
            // use, since getView inflates its own row layout.
            adapter = new GenreAdapter(getActivity(), R.layout.video_store_genres_view,
                    categories, selectedKey);
            genreList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick2() {
    }

    @Override
    public void onClickItem(Object item, int position) {
        // Reads hidden categories for the current store type; the clicked item and position are
        // not used.
        categories = CategoryCache.getHiddenCategories(storeType);

        updateAdapter();
    }

    @Override
    public void onClickAt(int position) {
    }

    private void setupActionBar() {
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        actionBar.setTitle(getString(R.string.sv_select_category));
        actionBar.setType(storeType);
        actionBar.setSearchMenuVisibility(View.INVISIBLE);
        actionBar.setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home does nothing unless a home listener was supplied through the constructor.
                if (homeClickListener != null) {
                    homeClickListener.onClick(view);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The action bar is cleared, refreshed and rebuilt before super runs, which also
        // reattaches the home listener.
        actionBar.removeAllViews();
        actionBar.refreshView();
        setupActionBar();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String getFragmentName() {
        return StoreGenreFragment.class.getName();
    }

    @Override
    public int dispatchKeyEvent(KeyEvent event) {
        // A long press of the menu key opens store search, but only when the named app's enabled
        // state is anything other than enabled.
        if (event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (CommonUtil.getAppEnabledState(getActivity(), "com.samsung.android.app.galaxyfinder")
                    != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                CommonUtil.openStoreSearchByType(getActivity(), storeType);
            }
        }

        // Returns 3 for every key event, whether or not search was opened.
        return 3;
    }

    class GenreViewHolder {
        com.samsung.videohub.customview.EgTextView titleText;
        ImageView checkImage;
        ImageView arrowImage;
    }

    /**
     * Holds its own references to the category list and selected key, given by the fragment at
     * construction.
     */
    public class GenreAdapter extends ArrayAdapter {
        int selectedPosition = 0;
        String selectedKey = null;

        private LayoutInflater inflater;
        private ArrayList categories;

        /**
         * Returns the typed category at the index, so callers get a CategoryList rather than a raw
         * object.
         */
        @Override
        public Object getItem(int i) {
            return getCategory(i);
        }

        public GenreAdapter(Context context, int textViewResourceId,
                            ArrayList categories, String selectedKey) {
            super(context, textViewResourceId, categories);
            this.inflater = LayoutInflater.from(context);
            this.categories = categories;
            this.selectedKey = selectedKey;
        }

        @Override
        public int getCount() {
            // The count comes from the list passed in, so the fragment must build a new adapter to
            // show a replaced list.
            return categories.size();
        }

        public CommonStructure.CategoryList getCategory(int position) {
            return (CommonStructure.CategoryList) categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row and its holder from the tag when a recycled view is given; the holder
         * made at the top is then discarded.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View newItem = convertView;
            GenreViewHolder viewHolder = new GenreViewHolder();
            if (convertView == null) {
                newItem = inflater.inflate(R.layout.video_store_genre_item_row, null);

                viewHolder.titleText =  (com.samsung.videohub.customview.EgTextView) newItem.findViewById(R.id.tv_genre_title);
                viewHolder.arrowImage = (ImageView) newItem.findViewById(R.id.iv_right_arrow);
                // The arrow is hidden only when a row is first inflated; recycled rows keep that
                // state because nothing here shows it again.
                viewHolder.arrowImage.setVisibility(View.GONE);
                viewHolder.checkImage = (ImageView) newItem.findViewById(R.id.iv_select_check);

                newItem.setTag(viewHolder);
            } else {
                viewHolder = (GenreViewHolder) newItem.getTag();
            }

            viewHolder.titleText.setText(((CommonStructure.CategoryList) categories.get(position)).categoryName);
            // The check icon is hidden on every bind, so no row appears selected.
            viewHolder.checkImage.setVisibility(View.GONE);

            return newItem;
        }

    }
}
