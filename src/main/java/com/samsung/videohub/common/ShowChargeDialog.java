/*
 * Activity that either shows the charge popup or closes at once, depending on the saved download
 * network mode. A static instance field lets other code reach the live activity through
 * getInstance between onCreate and onDestroy. The remaining lifecycle methods only log.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.util.NetworkUtil;

public class ShowChargeDialog extends Activity {
	private DownloadHelper downloader;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no such activity
	 * is alive.
	 */
	private static ShowChargeDialog instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.logInfoMessage("VideoHubDownload", "ShowChargeDialog - onCreate");

		instance = this;

		int networkMode = NetworkUtil.getDownloadNetworkMode(this);
		CommonUtils.logInfoMessage("VideoHubDownload", "ShowChargeDialog - mDisplayChage = " + networkMode);
		// A mode of -1 or below, or mode 3, needs no popup, so the activity finishes without
		// showing it.
		if (networkMode <= -1 || networkMode == 3) {
			if (downloader != null) {
				downloader.answerChargesPopup(0);
			}
			finish();
		} else {
			PopupDialog.showCharges(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.logInfoMessage("VideoHubDownload", "ShowChargeDialog - onResume");
	}

	@Override
	protected void onPause() {
		CommonUtils.logInfoMessage("VideoHubDownload", "ShowChargeDialog - onPause");

		super.onPause();
	}

	@Override
	protected void onStop() {
		CommonUtils.logInfoMessage("VideoHubDownload", "ShowChargeDialog - onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		CommonUtils.logInfoMessage("VideoHubDownload", "ShowChargeDialog - onDestory");

		instance = null;
		super.onDestroy();
	}

	public static ShowChargeDialog getInstance() {
		CommonUtils.logInfoMessage("VideoHubDownload", "ShowChargeDialog - getInstance");

		return instance;
	}

	@Override
	public void onBackPressed() {
		CommonUtils.logInfoMessage("VideoHubDownload", "ShowChargeDialog - onBackPressed");

		super.onBackPressed();
	}
}
