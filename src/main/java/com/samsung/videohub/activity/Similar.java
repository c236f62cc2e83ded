/*
 * Shows content similar to one product in a SimilarContentFragment. The product is a
 * CommonStructure.SortOption read from ResultCache with the product_id extra, and
 * onRetainNonConfigurationInstance keeps it across configuration changes. The product_type extra
 * reaches the fragment through its arguments.
 */
package com.samsung.videohub.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.SimilarContentFragment;
import com.samsung.videohub.service.contentprovider.ResultCache;

public class Similar extends VideoBaseActivity {

    LinearLayout container;

    CommonStructure.SortOption product;

    String productType;

    int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so video_container exists when the base class's
        // onCreate runs.
        setupContainer();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            // A missing product_id gives -1, which skips the cache lookup and leaves product null
            // unless a retained value exists.
            productId = intent.getIntExtra("product_id", -1);
            productType = intent.getStringExtra("product_type");
            if(productId != -1){
                // The cached value is cast to SortOption; a product_id with no cache entry leaves
                // product null.
                product = (CommonStructure.SortOption)ResultCache.take(productId);
            }
        }
        // Recreated (rotation): the first instance took the cache entry and handed it on.
        if (getLastNonConfigurationInstance() != null) {
            product = (CommonStructure.SortOption) getLastNonConfigurationInstance();
        }

        Bundle args = new Bundle();
        args.putString("product_type", productType);
        showSimilarFragment(args);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Handed to the next instance after a configuration change, where it overrides whatever
        // that instance's own cache lookup returned.
        return product;
    }

    private void setupContainer() {
        setContentView(R.layout.video_container);
        container = (LinearLayout) findViewById(R.id.video_container);
    }

    @Override
    public int notifyState(int nCommand, Object objData) {
        return 1;
    }

    @Override
    public void onConnectivityChanged() {
    }

    @Override
    public void loadData(boolean bInitial, boolean bCheckMode) {

    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void refreshView(int command) {
    }

    @Override
    public void handleSignInFlow(int flow) {
    }

    @Override
    public void showMessage(int nType, String strMsg) {
    }

    private void showSimilarFragment(Bundle args) {
        BaseFragment frag = SimilarContentFragment.newInstance(args, product);
        FragmentManager fragmentManager = null;
        FragmentTransaction ft = null;
        try {
            fragmentManager = getFragmentManager();
            ft = fragmentManager.beginTransaction();
            // replace swaps out any fragment the framework restored into the container, so
            // recreation does not stack a second copy; any exception from the transaction is
            // dropped.
            ft.replace(R.id.video_container, frag, frag.getFragmentName());
            ft.commit();
        } catch (Exception e) {

        }
    }
}
