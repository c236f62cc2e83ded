/*
 * Hosts a delete-mode list screen by placing a DeleteModeListFragment into the video_container
 * layout when the activity is created. The screen type decides how the fragment is built.
 */
package com.samsung.videohub.myvideo.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.common.Utils;
import com.samsung.videohub.myvideo.fragments.DeleteModeListFragment;

public class DeleteModeList extends Activity
{
	DeleteModeListFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.video_container);
		
        this.showFragment();
	}

	public void showFragment()
	{
        Intent intent = this.getIntent();       
        int list_type = intent.getIntExtra("list_type", -1);
        int parent_product_id = intent.getIntExtra("parent_product_id", 0);

        
        // Only screen type 1 passes the intent's list_type (default -1) and parent_product_id
        // (default 0) to the fragment; any other type builds it without parameters.
        if(Utils.getScreenType(this) == 1)
        	fragment = DeleteModeListFragment.newInstanceWithParams(list_type, parent_product_id);
        else
        	fragment = DeleteModeListFragment.newInstance();
		try
		{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// Tagging with the fragment class name lets the instance be found later by that tag;
			// any exception from the transaction is ignored.
			transaction.replace(ResourceIds.Id.video_container, fragment, DeleteModeListFragment.class.getName());
			transaction.commit();
		}
		catch(Exception e) {}
	}	
}
