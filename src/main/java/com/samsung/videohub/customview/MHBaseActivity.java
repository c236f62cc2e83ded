/*
 * Base activity group that picks a window theme in onCreate from the screen layout code, the
 * orientation, the screen size code and the activity kind stored in activityState. A subclass must
 * call setThemeState before this onCreate runs, because the theme is chosen there only once.
 */
package com.samsung.videohub.customview;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.samsung.videohub.R;
import com.samsung.videohub.ReflectiveCompat;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.ui.LayoutUtil;
import com.samsung.videohub.common.CommonUtils;

/**
 * VideoHub MHBaseActivity
 *
 */
public class MHBaseActivity extends ActivityGroup {

	/**
	 * These values identify the kind of activity. They are compared only against activityState and
	 * are not final.
	 */
	public static int DIALOG_ACTIVITY = 0;
	public static int MAIN_ACTIVITY = 1;
	public static int TAB_ACTIVITY = 2;
	public static int NORMAL_ACTIVITY = 3;
	public static int DIALOG_INPUT_ACTIVITY = 4;
	
	/**
	 * Defaults to NORMAL_ACTIVITY, which gives the plain device-default theme on either layout
	 * branch.
	 */
	private int activityState = NORMAL_ACTIVITY; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutUtil.configureLayout(this);

		// Layout code 1 takes the branch that applies the Tablet-named themes. Dialog kinds choose
		// between two no-title dialog styles.
		if (NetworkUtil.getScreenLayoutCode(this) == 1) {
			if(activityState == MAIN_ACTIVITY){
				ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultTabletOverlay);
			}else if(activityState == DIALOG_ACTIVITY || activityState == DIALOG_INPUT_ACTIVITY){
				if(activityState == DIALOG_ACTIVITY){
					ReflectiveCompat.setActivityTheme(this, R.style.VideoHub_DeviceDefault_Light_Dialog_NoTitle);
				}else if(activityState == DIALOG_INPUT_ACTIVITY){
					ReflectiveCompat.setActivityTheme(this, R.style.VideoHub_DeviceDefault_Dialog_NoTitle_EditText);
					
				}
				
			}else{
				ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultTablet);
			}
		} else{
			if(activityState == TAB_ACTIVITY){
				if (CommonUtils.isLandscape(this)) {
					// Screen size codes 5 and 6 select the WVGA landscape theme for a tab
					// activity.
					if(NetworkUtil.getScreenSizeCode(this) == 5 || NetworkUtil.getScreenSizeCode(this) == 6){
						ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultWVGAPhoneLand);
					}else{
						ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultPhoneLand);
					}
				} else{
					ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefaultPhone);
				}
				
			}else{
				ReflectiveCompat.setActivityTheme(this, R.style.Theme_VideoHubDeviceDefault);
			}
		}

	}

	public void setThemeState(int activitystate) {
		activityState = activitystate;
	}
}
