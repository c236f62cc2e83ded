package com.samsung.videohub.fragment;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Base of the EG screens' fragments: each names itself (the tag its activity adds it under) and
 * asks its activity for data through FragmentCallback. The activity pushes data back through the
 * store methods below; a fragment overrides those it shows.
 */
public abstract class BaseFragment extends Fragment {

    /** The activity side of a fragment: a request code (the content provider's request type or
     *  a screen action) and its parameters. */
    public interface FragmentCallback {
        void onRequestData(int requestCode, Bundle data);
    }

    /** Tag the fragment is added and found under. */
    public abstract String getFragmentName();

    /** New data for the fragment; dataLoad is a bit set of the parts it replaces. */
    public void updateData(Object data, int dataLoad, int type) {
    }

    /** A part of the data (dataId) of a store type was dropped or changed. */
    public void onDataChanged(int dataId, int storeType) {
    }

    /** 0 shows the content; another value shows that loading or error state. */
    public void setViewState(int state) {
    }

    public void setStoreType(int type) {
    }

    public void setStoreFlags(String movieStoreFlag, String tvStoreFlag) {
    }

    /** True while the fragment can take data. */
    public boolean isReady() {
        return isAdded();
    }
}
