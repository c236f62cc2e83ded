/*
 * Hosts either the settings list or the about screen in video_container, chosen by the launching
 * intent's action. For the about screen it registers eulaReceiver, asks the content provider for
 * EULA type "06" with request 203, and hands the answer to AboutFragment.onClickItem, or null when
 * offline or on failure. The settings path adds SettingFragment only on first creation. The base
 * class's state hooks do nothing here.
 */
package com.samsung.videohub.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.fragment.AboutFragment;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.SettingFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;

public class Settings extends VideoBaseActivity {

	LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so video_container is already in place when the
		// base class's onCreate runs.
		setupContainer();
		super.onCreate(savedInstanceState);
		// SettingFragment's About entry comes back here with the about action.
		if ("com.sec.everglades.main.about.request".equals(getIntent().getAction())) {
			showAboutFragment();
		} else if (savedInstanceState == null) {
			// On recreation the framework restores the existing fragment, so it is added only when
			// there is no saved state.
			showSettingsFragment(null);
		}
	}

	AboutFragment aboutFragment;
	/**
	 * Stays -1 until request 203 is sent; eulaReceiver compares each reply against it.
	 */
	long eulaRequestId = -1;

	/** The imprint answer (EULA type "06") goes to the about screen; a failure shows its built-in text. */
	private final BroadcastReceiver eulaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			// Without extras or a content provider the message is null and the broadcast is
			// ignored.
			RequestMessage message = (extras == null || contentProvider == null) ? null : contentProvider.extractRequestMessage(extras);
			if (message != null && contentProvider.matchesRequest(message, eulaRequestId)) {
				// The cached answer is taken only when response_msg is true; any value that is not
				// an ImageInfo, including a missing one, reaches the fragment as null.
				Object answer = extras.getBoolean("response_msg") ? ResultCache.take(eulaRequestId) : null;
				aboutFragment.onClickItem(answer instanceof CommonStructure.ImageInfo ? answer : null, 0);
			}
		}
	};

	private void showAboutFragment() {
		// After recreation the restored AboutFragment is reused instead of adding a second one.
		if (getFragmentManager().findFragmentById(R.id.video_container) instanceof AboutFragment) {
			aboutFragment = (AboutFragment) getFragmentManager().findFragmentById(R.id.video_container);
		} else {
			aboutFragment = new AboutFragment();
			getFragmentManager().beginTransaction().add(R.id.video_container, aboutFragment, aboutFragment.getFragmentName()).commit();
		}
		IntentFilter filter = new IntentFilter("com.samsung.videohub.contentProvider.RESPONSE");
		// From API level 33 the receiver is registered not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(eulaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(eulaReceiver, filter);
		}
		if (contentProvider == null) {
			contentProvider = ContentProviderHelper.initialize(this);
		}
		// With a connection the answer arrives later through eulaReceiver; without one the
		// fragment gets null at once.
		if (ContentProviderHelper.isConnected()) {
			Bundle eula = new Bundle();
			eula.putString("eula_typecode", "06");
			eulaRequestId = contentProvider.sendRequest(203, eula);
		} else {
			// Shown once the fragment's views exist.
			new Handler().post(new Runnable() {
				public void run() {
					aboutFragment.onClickItem(null, 0);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// aboutFragment is set only in showAboutFragment, right before the receiver is registered,
		// so it shows whether there is a receiver to unregister.
		if (aboutFragment != null) {
			unregisterReceiver(eulaReceiver);
		}
		super.onDestroy();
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
        // No items are added; returning true still lets the menu be shown.
        return true;
	}

	public void showSettingsFragment(Bundle bundle) {
		BaseFragment frag = SettingFragment.newInstance(bundle);
		FragmentManager fragmentManager = null;
		FragmentTransaction ft = null;
		try {
			fragmentManager = getFragmentManager();
			ft = fragmentManager.beginTransaction();
			// The fragment is added under its own name tag; any exception from the transaction is
			// dropped and nothing is shown.
			ft.add(R.id.video_container, frag, frag.getFragmentName());
			ft.commit();
		} catch (Exception e) {

		}
	}
}
