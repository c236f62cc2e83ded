package com.samsung.videohub.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.SettingFragment;

/**
 * Hosts the SettingFragment. The base-class hooks have no work to do here.
 */
public class Settings extends VideoBaseActivity {

	LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already sees
		// video_container.
		setupContainer();
		super.onCreate(savedInstanceState);
		showSettingsFragment(null);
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu, but no items are added.
        return true;
	}

	public void showSettingsFragment(Bundle bundle) {
		BaseFragment frag = SettingFragment.newInstance(bundle);
		FragmentManager fragmentManager = null;
		FragmentTransaction ft = null;
		try {
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			ft.add(R.id.video_container, frag, frag.getFragmentTag());
			// A failed transaction is swallowed and the screen stays empty.
			ft.commit();
		} catch (Exception e) {

		}
	}
}
