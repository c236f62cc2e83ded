/*
 * Shows a license-failure popup and then closes itself. On creation it pauses downloads through
 * DownloadHelper, reads an optional "drm_error_url" from the launch extras, and passes
 * drmErrorHandler to PopupDialog.showLicenseFailure. Any message to that handler opens the URL
 * with an ACTION_VIEW intent when the URL is non-empty, then finishes the activity.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.download.DownloadHelper;

public class DrmErrorFlow extends Activity {
	private String drmErrorUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drm_error_flow);
		CommonUtils.logInfoMessage("VideoHubDRM", "DrmErrorFlow onCreate");
		DownloadHelper dh = DownloadHelper.initialize(this);
		dh.pauseDownload();

		// Reset to null so the handler skips the view step when there are no extras or the key is
		// absent.
		drmErrorUrl = null;
		Bundle args = ScreenLauncher.getLaunchExtras(this);
		if (args != null) {
			drmErrorUrl = args.getString("drm_error_url");
		}

		PopupDialog.showLicenseFailure(this, drmErrorHandler);
	}

	public final Handler drmErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtils.logInfoMessage("VideoHubAPP", "DrmErrorFlow mHandlerDrmErrorFlow");

			if (drmErrorUrl != null && !drmErrorUrl.isEmpty()) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(drmErrorUrl));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// If no activity can open the URL, only a log line is written, and finish
					// below still runs.
					CommonUtils.logInfoMessage("VideoHubDRM", "DrmErrorFlow mHandlerDrmErrorFlow ActivityNotFoundException" + " - mDrmErrorUrl = "
							+ drmErrorUrl);
				}
			}

			finish();
		}
	};
}
