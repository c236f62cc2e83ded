/*
 * Enables hover popups on devices that report the com.sec.feature.hovering_ui system feature,
 * using the view's content description as the popup text.
 */
package com.samsung.videohub.myvideo.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.HoverPopupWindow;

public class LiteHoveringUtils {
	
	public static boolean isHoveringSupported(Context context){
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature("com.sec.feature.hovering_ui");	
	}

	public static void setHoverDescription(Context context, View view, String text) {
		if (context == null || view == null) {
			return;
		}
		if(isHoveringSupported(context))
		{
			// The content description is set only when hovering is supported, so on other devices
			// the view keeps its existing description.
			HoverPopupWindow.setHoverPopupType(view, 1);
			view.setContentDescription(text);
		}
	}

}
