/*
 * Reacts to package install and change broadcasts. When a particular video package is installed,
 * it disables this app's own package without killing its process. When the sign-in package named
 * below changes to a disabled state and Main.getInstance() returns an instance, it pauses
 * downloads and starts NotificationDummy with the dummy_start_main extra.
 */
package com.samsung.videohub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.NotificationDummy;
import com.samsung.videohub.download.DownloadHelper;

public class VHDisableReciever extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		CommonUtils.logInfoMessage("VideoHubAPP", "VHDisable Receiver");
		// A null intent or context ends the call before any package lookup.
		if (intent == null || context == null) {
			return;
		}
        PackageManager pm = context.getPackageManager();
        String action = intent.getAction();
        if (action == null) {
        	CommonUtils.logInfoMessage("VideoHubAPP", "VHDisable Receiver action null");
        	return;
        } else {
        	CommonUtils.logInfoMessage("VideoHubAPP", "VHDisable Receiver ACTION = " + action);
        }
        
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            Uri uri = intent.getData();
            // Package broadcasts carry a package: URI, whose scheme-specific part is the package
            // name.
            String pkgName = uri.getSchemeSpecificPart();
            CommonUtils.logInfoMessage("VideoHubAPP", "VHDisable Receiver PackageName = " + pkgName);
            if ("com.samsung.everglades.video".equals(pkgName)) {
                int stateDisableUser = PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
                int stateDisable = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                // The two calls run in this order, so the final state is DISABLED. DONT_KILL_APP
                // keeps the running process alive while the change is applied.
                pm.setApplicationEnabledSetting(context.getPackageName(), stateDisableUser, PackageManager.DONT_KILL_APP);
                pm.setApplicationEnabledSetting(context.getPackageName(), stateDisable, PackageManager.DONT_KILL_APP);
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
            Uri uri = intent.getData();
            String pkgName = uri.getSchemeSpecificPart();
            // This reads the enabled state of the package that changed, not of this app.
            int state = pm.getApplicationEnabledSetting(pkgName);
            if (pkgName.equals("com.osp.app.signin") && 
                    (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || 
                     state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
            	
            	DownloadHelper helper = DownloadHelper.initialize(context);
            	
				// Nothing happens unless Main.getInstance() returns an instance.
				if (Main.getInstance() != null) {
					helper.pauseDownload();

					Intent notificationActivityIntent = new Intent(context,
							NotificationDummy.class);

					notificationActivityIntent.putExtra("dummy_start_main",
							true);
					// NEW_TASK is required to start an activity from a receiver's non-activity
					// context. SINGLE_TOP reuses an existing top instance of NotificationDummy.
					notificationActivityIntent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					notificationActivityIntent
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					context.startActivity(notificationActivityIntent);
				}
			}
        }
    }
}
