/*
 * Shows an incorrect-time popup built from the "gmt", "server_time" and "my_time" extras. It
 * closes itself when the force-close broadcast arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.samsung.videohub.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class ShowCurrentTime extends Activity {

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (null == intent) {
				
				return;
			}

			String action = intent.getAction();

			if (null == action) {

				return;
			}

			if (action.equals("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE")) {

				// Defaults to true, so result code 4444 is set unless the sender passes false.
				boolean fromClientResultYn = intent.getBooleanExtra("set_result_yn", true);

				if (true == fromClientResultYn) {

					ShowCurrentTime.this.setResult(4444);
				}
				ShowCurrentTime.this.finish();
			}

		}
	};
	
	private String GMT, serverTime, myTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
		
		// Registered before the extras are checked, so even the path that finishes at once leaves
		// a receiver for onDestroy to remove.
		registerReceiver(closeReceiver, filter);
		
		if (null != bundle) {
			
			GMT = bundle.getString("gmt");
			serverTime = bundle.getString("server_time");
			myTime = bundle.getString("my_time");
			
			PopupDialog.showIncorrectTime(this, GMT, serverTime, myTime);
		} else {
			
			ShowCurrentTime.this.finish();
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
	
		// Any exception from unregistering is swallowed so that super.onDestroy still runs.
		try {
	
			unregisterReceiver(closeReceiver);
		} catch (Exception e) {
	
		}

		super.onDestroy();
	}
}
