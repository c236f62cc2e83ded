/*
 * Shows the episodes of one parent product by placing an EpisodeListFragment, built from the
 * intent's parent_product_id and parent_product_title, into video_container. A broadcast receiver
 * is registered in onCreate and unregistered in onDestroy. While registered, it shows or dismisses
 * a charge dialog in response to two download actions and keeps at most one dialog referenced in
 * chargeDialog.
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
import com.samsung.videohub.myvideo.fragments.EpisodeListFragment;

public class EpisodeList extends Activity
{
	EpisodeListFragment fragment;
    private int          parentProductId;
    private String       parentProductTitle;
    
    /**
     * Holds the dialog the receiver is currently showing, or null once it has been dismissed.
     */
    private AlertDialogHelper chargeDialog = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.video_container);

        registerChargeReceiver();
        
        Intent intent = this.getIntent();
        // A missing parent_product_id becomes -1 and a missing title stays null; both are passed
        // unchanged to the fragment.
        parentProductId = intent.getIntExtra("parent_product_id", -1);
        parentProductTitle = intent.getStringExtra("parent_product_title");
		

        this.showFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Wrapped so that an exception from unregistering, such as when the receiver was never
			// registered, does not interrupt teardown.
			unregisterReceiver(downloadChargeReceiver);
		} catch(Exception e) {}
	}
	
	public void showFragment()
	{
		fragment = EpisodeListFragment.newInstance(parentProductId, parentProductTitle);
		
		try
		{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(ResourceIds.Id.video_container, fragment, EpisodeListFragment.class.getName());
			transaction.commit();
		}
		catch(Exception e)
		{
			
		}
	}
		
	private BroadcastReceiver downloadChargeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				String action = intent.getAction();
				if(action != null) {
					if(action.equals("download_request_charge_dialog")) {
						// A new dialog is shown only when none is held or the held one is no
						// longer showing, so repeated requests do not stack dialogs.
						if(chargeDialog == null || !chargeDialog.isShowing())
							chargeDialog = AlertDialogHelper.showChargeDialog(EpisodeList.this);
					} else if(action.equals("dismiss_download_request_charge_dialog")) {
						if(chargeDialog != null) {
							chargeDialog.dismiss();
							// Clearing the reference lets the next request create a fresh dialog.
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
		registerReceiver(downloadChargeReceiver, filter);
	}
}
