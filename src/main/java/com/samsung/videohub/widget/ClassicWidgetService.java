/*
 * On a configuration change, sends the widget update action to VideoHubWidget as a broadcast. It
 * does this only when NetworkUtil reports screen size code 11 and the API level is 16 or higher;
 * binding is not supported.
 */
package com.samsung.videohub.widget;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import com.samsung.videohub.util.NetworkUtil;

public class ClassicWidgetService extends Service {
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(NetworkUtil.getScreenSizeCode(getBaseContext()) == 11) {
			if(Build.VERSION.SDK_INT >= 16) {
				Intent i = new Intent(this, VideoHubWidget.class);
				i.setAction("com.samsung.videohub.widget.update");
				sendBroadcast(i);
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
