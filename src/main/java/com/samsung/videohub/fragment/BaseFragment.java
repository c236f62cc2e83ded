package com.samsung.videohub.fragment;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public interface FragmentCallback {
    }
}
