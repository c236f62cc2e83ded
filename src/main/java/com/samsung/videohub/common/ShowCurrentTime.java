/*
 * Shows the invalid-time alert with the GMT offset, server time and device time passed in launch
 * extras, unless the date was verified before the activity starts. Both the OK button and the back
 * key pause any running download. Both then return to Main, or to MyMedia when Main has no
 * instance, with flags that clear the activities above it. Only the OK path adds showDateSettings.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.screen.MyMedia;

public class ShowCurrentTime extends Activity {
	private String gmtOffset;
	private String serverTime;
	private String deviceTime;

	private DownloadHelper downloader;

	private static ShowCurrentTime instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Once verification has passed, the alert is stale, so the activity closes without showing
		// it.
		if (Main.isDateVerified()) {
			finish();
		} else {
			instance = this;

			downloader = DownloadHelper.getInstance();

			// The keys gmt, server_time and my_time match those written by ServiceReadyCheck.
			Bundle dataBundle = ScreenLauncher.getLaunchExtras(this);
			gmtOffset = dataBundle.getString("gmt");
			serverTime = dataBundle.getString("server_time");
			deviceTime = dataBundle.getString("my_time");

			// Id 9 is the only id that onCreateDialog fills with content; any other id yields a
			// builder with only the key listener.
			showDialog(9);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;
	}

	protected Dialog onCreateDialog(int id) {
		int layout = NetworkUtil.getScreenLayoutCode(this);

		if (layout == Configuration.SCREENLAYOUT_SIZE_SMALL) {
		}

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case 9:
			builder.setTitle(getText(R.string.invalid_time));
			builder.setIcon(0);
			builder.setMessage(getText(R.string.incorrect_time_body) + "\n\n" + gmtOffset + "\n- " + getText(R.string.server) + ": " + serverTime + "\n- "
					+ getText(R.string.device) + ": " + deviceTime);
			builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent myIntent;

					// A running download is paused before leaving, so it does not go on while the
					// clock is wrong.
					if (downloader != null && downloader.isDownloading()) {
						downloader.pauseDownload();
					}

					if (Main.getInstance() == null) {
						myIntent = new Intent(ShowCurrentTime.this, MyMedia.class);
					} else {
						myIntent = new Intent(ShowCurrentTime.this, Main.class);
					}
					// With CLEAR_TOP and SINGLE_TOP, an existing target instance is reused, and
					// the extras reach it through onNewIntent.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					myIntent.putExtra("app_destory", 1);
					myIntent.putExtra("showDateSettings", true);
					startActivity(myIntent);
					finish();
				}
			});
			break;
		}

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the release of the back key is handled and consumed. Other keys return
				// false, so the dialog's default handling applies.
				if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (downloader != null && downloader.isDownloading()) {
						downloader.pauseDownload();
					}

					// On this path the activity finishes before the next one starts, the reverse
					// of the OK path's order.
					dialog.dismiss();
					finish();

					Intent myIntent;
					if (Main.getInstance() == null) {
						myIntent = new Intent(ShowCurrentTime.this, MyMedia.class);
					} else {
						myIntent = new Intent(ShowCurrentTime.this, Main.class);
					}
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					myIntent.putExtra("app_destory", 1);
					startActivity(myIntent);

					return true;
				}

				return false;
			}

		});

		return builder.create();
	}

	/**
	 * Null except while an alert activity that started with an unverified date is between onCreate
	 * and onDestroy.
	 */
	public static ShowCurrentTime getInstance() {
		return instance;
	}
}
