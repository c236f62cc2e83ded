/*
 * Hosts the download charge-warning popup and turns its outcome into a broadcast. onCreate stores
 * the DownloadServiceClient instance and shows the popup. messageHandler then maps the message to
 * an ok or cancel broadcast action and finishes the activity. The lifecycle overrides only log.
 */
package com.samsung.videohub.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.download.DownloadServiceClient;

public class ShowChargeDialog extends Activity {

	private static ShowChargeDialog instance = null;
	
	private DownloadServiceClient downloadManager;
	
	public final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			CommonUtil.logInfo("EGVideoDownload", "ShowChargeDialog - mHandlerChargesPopup - msg.what" + msg.what);
			
			// When no client was obtained in onCreate, no broadcast is sent, but the activity
			// still finishes.
			if (null != downloadManager)
			{
				// Only what == 1 counts as ok; any other value, such as 0 or 2, sends the cancel
				// action.
				sendBroadcast(new Intent(msg.what == 1 ? "download_request_charge_dialog_ok" : "download_request_charge_dialog_cancel"));
			}
			
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonUtil.logInfo("EGVideoDownload", "ShowChargeDialog - onCreate");
		instance = this;
		downloadManager = DownloadServiceClient.getInstance();
		
		PopupDialog.showChargeWarning(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.logInfo("EGVideoDownload", "ShowChargeDialog - onResume");
	}
	

	@Override
	protected void onPause() {
		
		CommonUtil.logInfo("EGVideoDownload", "ShowChargeDialog - onPause");
		
		super.onPause();

	}
	
	@Override
	protected void onStop()
	{
		CommonUtil.logInfo("EGVideoDownload", "ShowChargeDialog - onStop");
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		
		CommonUtil.logInfo("EGVideoDownload", "ShowChargeDialog - onDestory");
		// Cleared so the static field does not keep the destroyed activity reachable.
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
	    CommonUtil.logInfo("EGVideoDownload", "ShowChargeDialog - onBackPressed");
		super.onBackPressed();
		
	}
}
