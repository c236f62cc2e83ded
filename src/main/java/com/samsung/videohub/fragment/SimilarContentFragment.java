/*
 * Shows one related-content view under an action bar for the sort option given at construction.
 * onCreate reads the product type from the arguments, and onCreateView inflates the layout, finds
 * the container and calls setupRelatedView. That method creates the DetailInfoRelatedContentView
 * only once and fills and shows it only when the sort option has a positive totalCount. A
 * configuration change rebuilds the action bar and runs setupRelatedView again, reusing the
 * existing view.
 */
package com.samsung.videohub.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.DetailInfoRelatedContentView;

public class SimilarContentFragment extends BaseFragment {

    View rootView;
    Context context;

    LinearLayout container;
    DetailInfoRelatedContentView relatedView;
    String productType;
    CommonStructure.SortOption sortOption;
    boolean showHeader;

    CustomActionBar actionBar;

    public static SimilarContentFragment newInstance(Bundle args, CommonStructure.SortOption sortOption) {
        SimilarContentFragment f = new SimilarContentFragment(sortOption);
        f.setArguments(args);
        return f;
    }

    /**
     * Keeps the sort option in a field; it is not saved in the arguments bundle.
     */
    public SimilarContentFragment(CommonStructure.SortOption sortOption) {
        this.sortOption = sortOption;
        showHeader = true;
    }

    /**
     * Leaves sortOption null, so setupRelatedView adds the view but keeps it hidden.
     */
    public SimilarContentFragment() {
        showHeader = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            productType = args.getString("product_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.video_content_similar_view, container, false);
        setupViews();
        setupRelatedView();
        return rootView;
    }

    private void setupViews() {
        setupActionBar();

        // The home listener is set once here; onConfigurationChanged calls only setupActionBar,
        // which does not set it.
        this.actionBar.setHomeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish activity
                getActivity().finish();
            }
        });

        container = (LinearLayout) rootView.findViewById(R.id.ll_similar_container);
    }

    private void setupRelatedView() {
        if (relatedView == null) {
            // Uses the context stored in onCreate and the product type from the arguments, so
            // onCreate must run before this.
            relatedView = new DetailInfoRelatedContentView(context, productType, showHeader);
            container.addView(relatedView);
            // The view starts hidden and becomes visible only once data is set below.
            relatedView.setVisibility(View.GONE);
        }
        // A null sort option, or one with totalCount of 0 or less, leaves the view empty and
        // hidden.
        if (sortOption != null && sortOption.totalCount > 0) {
            relatedView.setTag();
            relatedView.onConfigurationSize();
            relatedView.setSimilarContentData(sortOption);
            relatedView.setVisibility(View.VISIBLE);
        }

    }

    private void setupActionBar() {
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        // The title string is shown in upper case.
        actionBar.setTitle(getString(R.string.sv_similar).toUpperCase());
        actionBar.setSearchMenuVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        actionBar.removeAllViews();
        actionBar.refreshView();
        setupActionBar();

        // The relatedView null check stops a second view being added to the container on rotation;
        // only its data is reapplied.
        setupRelatedView();
    }

    @Override
    public String getFragmentName() {
        return SimilarContentFragment.class.getName();
    }

}
