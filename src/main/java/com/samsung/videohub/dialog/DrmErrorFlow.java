/*
 * Shows a license-failure popup for a DRM error after pausing the download client. The popup is
 * given messageHandler. On any message, that handler opens the URL from the starting intent's
 * "drm_error_url" extra, if the URL is non-empty, and then finishes the activity.
 */
package com.samsung.videohub.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.download.DownloadServiceClient;

public class DrmErrorFlow extends Activity {
	private String drmErrorUrl = null;

	public final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtil.logInfo("EGVideoAPP", "DrmErrorFlow mHandlerDrmErrorFlow");

			// A null or empty URL skips opening the page but still finishes the activity.
			if (drmErrorUrl != null && !drmErrorUrl.isEmpty()) {
				try {
					CommonUtil.openInSamsungBrowser(DrmErrorFlow.this, drmErrorUrl);
				} catch (ActivityNotFoundException e) {
					CommonUtil.logInfo("EGVideoDRM", "DrmErrorFlow mHandlerDrmErrorFlow ActivityNotFoundException - mDrmErrorUrl = " + drmErrorUrl);
				}
			}

			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.logInfo("EGVideoDRM", "DrmErrorFlow onCreate");

		DownloadServiceClient.getInstance(this).pause();

		drmErrorUrl = null;

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			drmErrorUrl = extras.getString("drm_error_url");
		}

		PopupDialog.showLicenseFailed(this, messageHandler);
	}
}
