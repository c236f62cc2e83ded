/*
 * Shows search results for the search_key extra by placing a LiteSearchFragment into
 * video_container, passing null as the fragment's first argument. Like the episode screen, it
 * listens for the two charge-dialog broadcasts between onCreate and onDestroy. It shows or
 * dismisses a single charge dialog in response.
 */
package com.samsung.videohub.myvideo.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.dialogs.AlertDialogHelper;
import com.samsung.videohub.myvideo.fragments.LiteSearchFragment;

public class SearchList extends Activity
{
	String searchKey;
	LiteSearchFragment fragment;
	
    private AlertDialogHelper chargeDialog = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutRes.video_container);
		registerChargeReceiver();
		
		Bundle data = this.getIntent().getExtras();
		// Substituting an empty bundle when the intent has no extras lets the lookup below return
		// null instead of failing.
		if(data == null)
			data = new Bundle();
		
		searchKey = data.getString("search_key", null);
		showFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Exceptions from unregistering are ignored so that teardown continues even if the
			// receiver is not registered.
			unregisterReceiver(chargeReceiver);
		} catch(Exception e) {}
	}
	
	public void showFragment()
	{
		fragment = LiteSearchFragment.newInstance(null, searchKey);
		
		try
		{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(ResourceIds.Id.video_container, fragment, LiteSearchFragment.class.getName());
			transaction.commit();
		}
		catch(Exception e)
		{
			
		}
	}
	
	private BroadcastReceiver chargeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				String action = intent.getAction();
				if(action != null) {
					if(action.equals("download_request_charge_dialog")) {
						// Shows a new dialog only when none is held or the held one is no longer
						// visible, keeping a single dialog on screen.
						if(chargeDialog == null || !chargeDialog.isShowing())
							chargeDialog = AlertDialogHelper.showChargeDialog(SearchList.this);
					} else if(action.equals("dismiss_download_request_charge_dialog")) {
						if(chargeDialog != null) {
							chargeDialog.dismiss();
							// Dropping the reference lets the next request build a new dialog.
							chargeDialog = null;
						}
					}
				}
			}
		}
	};
	
    public void registerChargeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("download_request_charge_dialog");
		filter.addAction("dismiss_download_request_charge_dialog");
		registerReceiver(chargeReceiver, filter);
	}
	
}
