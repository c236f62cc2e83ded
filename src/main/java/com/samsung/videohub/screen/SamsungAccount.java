/*
 * Shows the name of the Samsung account, as CommonUtils reports it, in the title view. Its button
 * opens the device's account sync settings through CommonUtils. A static instance refers to the
 * live screen from onCreate until its own onDestroy.
 */
package com.samsung.videohub.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.customview.MHActionBarActivity;

/**
 * The Samsung account the app is signed in with, and a button to the device's account settings.
 */
public class SamsungAccount extends MHActionBarActivity {
	private static SamsungAccount instance = null;

	public static SamsungAccount getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setActionBar(this, Screen.SAMSUNG_ACCOUNT, false, false);
		setContentView(R.layout.vh_samsung_account);
		((TextView) findViewById(R.id.tv_title)).setText(CommonUtils.getSamsungAccountName(this));
		findViewById(R.id.btn_samsung_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openAccountSyncSettings(SamsungAccount.this);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the reference only when no newer screen has replaced it in its onCreate.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
