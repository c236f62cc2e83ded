/*
 * Shows a list of store products in a ListView under a custom action bar, and opens the Details
 * screen for a tapped row. The list stays empty until onClickItem receives a ProductInfo; its
 * related products and title then replace the fields and the adapter is rebuilt. storeType,
 * subType and title come from the constructor and are written to the saved state so a recreated
 * fragment gets them back. onCreateView must run first, because populateAdapter, setupActionBar
 * and onConfigurationChanged all use views it finds. Every activity launch from here passes
 * through the startActivity override, which checks the network first.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.ContentListAdapter;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

import java.util.ArrayList;

public class VideoStoreListFragment2 extends BaseFragment implements CommonStructure.ClickListener {

    /**
     * Used three ways: as the action bar type, as an adapter parameter, and as the "store_type"
     * extra sent to Details.
     */
    int storeType = 0;
    int subType = 0;
    String title = null;
    ContentProviderHelper contentManager;

    CustomActionBar actionBar;

    ContentListAdapter adapter;
    /**
     * Raw list whose elements the row click casts to CommonStructure.ContentsList; it stays null
     * until onClickItem supplies a product.
     */
    ArrayList contents;
    ListView listView;
    LinearLayout genreSelector;
    View rootView;

    public VideoStoreListFragment2() {
    }

    /**
     * These values live in fields, not in the arguments bundle. If the framework recreates this
     * fragment, it uses the no-arg constructor, and onCreate restores them from the saved state.
     */
    public VideoStoreListFragment2(int storeType, int subType, String title) {
        this.storeType = storeType;
        this.subType = subType;
        this.title = title;
    }

    /**
     * The bundle becomes the fragment arguments, while the three values go into fields through the
     * constructor and not into that bundle.
     */
    public static VideoStoreListFragment2 newInstance(Bundle data, int storeType, int subType, String title) {
        VideoStoreListFragment2 f = new VideoStoreListFragment2(storeType, subType, title);
        f.setArguments(data);
        return f;
    }

    @Override
    public String getFragmentName() {
        return VideoStoreListFragment2.class.getName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fields serve as defaults when a key is absent, but title has no default and
            // becomes null if "title" is missing.
            storeType = savedInstanceState.getInt("store_type", storeType);
            subType = savedInstanceState.getInt("sub_type", subType);
            title = savedInstanceState.getString("title");
        }
        contentManager = ContentProviderHelper.initialize(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("store_type", storeType);
        outState.putInt("sub_type", subType);
        outState.putString("title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation must come before initViews and populateAdapter, because both look up child
        // views of rootView; while contents is still null, populateAdapter leaves the list without
        // an adapter.
        rootView = inflater.inflate(R.layout.video_store_list_view, container, false);
        initViews();
        populateAdapter();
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
     * Every launch from this fragment, including the row click, goes through here; when offline
     * the intent is dropped and a long toast is shown instead.
     */
    @Override
    public void startActivity(Intent intent) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            super.startActivity(intent);
        } else {
            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG);
        }
    }

    private void initViews() {
        setupActionBar();
        actionBar.setHomeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The home button finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.lv_store);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsLogger.logScreen(getActivity(), "contents page");

                // The clicked position indexes straight into contents, the same list handed to the
                // adapter in populateAdapter.
                CommonStructure.ContentsList item = (CommonStructure.ContentsList) contents.get(position);

                Intent intent = new Intent(getActivity(), Details.class);
                intent.putExtra("store_type", storeType);
                intent.putExtra("product_id", item.productId);
                intent.putExtra("product_type", item.productType);
                startActivity(intent);
            }
        });
        listView.setItemsCanFocus(true);

        genreSelector = (LinearLayout) rootView.findViewById(R.id.ll_genre_selector);
        // The genre selector in the shared layout is always hidden for this list.
        genreSelector.setVisibility(View.GONE);

    }

    private void populateAdapter() {
        // Skips work when there is no data or the fragment is detached; the title is set again
        // because onClickItem may have changed it after setupActionBar ran.
        if (contents != null && getActivity() != null && isAdded()) {
            if (title != null)
                actionBar.setTitle(title);
            adapter = new ContentListAdapter(getActivity(), R.layout.video_store_item_row, contents, storeType,
                    subType, null);
            listView.setAdapter(adapter);
        }
    }

    private void setupActionBar() {
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        // An empty title leaves the action bar title unchanged here, while populateAdapter only
        // checks for null.
        if (title != null && title.length() > 0)
            actionBar.setTitle(title);
        actionBar.setType(storeType);
        actionBar.setSearchMenuVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The action bar is cleared and rebuilt, then setupActionBar reapplies title, type and
        // search visibility; this needs actionBar from onCreateView.
        actionBar.removeAllViews();
        actionBar.refreshView();
        setupActionBar();
    }

    @Override
    public void onClickItem(Object data, int id) {
        if (data == null) {
            ensureData(3);
        } else {
            // Any non-null data must be a ProductInfo, otherwise the cast throws; its related
            // products and its title replace the current list and heading.
            CommonStructure.ProductInfo productInfo = (CommonStructure.ProductInfo) data;
            contents = productInfo.relevantProductList.products;
            title = productInfo.product.productTitle;

            populateAdapter();
        }
    }

    public void ensureData(int index) {
        if (contents == null) {
        }
    }

    @Override
    public void onClickAt(int id) {
    }

    @Override
    public void onClick2() {
    }

}
