/*
 * Shows the sd_card_unmount layout and closes itself once an external storage path is available
 * again, restarting downloads first. Back release destroys the app through CommonUtils. A static
 * instance, set in onCreate and cleared in onDestroy, is exposed through getInstance.
 */
package com.samsung.videohub.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.download.DownloadHelper;

public class SDCardUnmount extends Activity {


	private static SDCardUnmount instance = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.sd_card_unmount);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so returning after the storage comes back closes the screen.
		if (CommonUtils.getExternalStoragePath()!=null) {
			DownloadHelper.initialize(this).restartDownload(this);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.isCanceled()) {
			return true;
		}
		if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			CommonUtils.destroyApp(SDCardUnmount.this);
		}
		return super.dispatchKeyEvent(event);
	}

	public static SDCardUnmount getInstance() {
		return instance;
	}

}
