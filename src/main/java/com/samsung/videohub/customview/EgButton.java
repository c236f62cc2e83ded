/*
 * A Button that, after its XML attributes are applied, replaces its typeface with the one
 * CommonUtil.getRobotoTypeface gives for the same style.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.samsung.videohub.common.CommonUtil;

public class EgButton extends Button {

	/**
	 * Holds Typeface.getStyle(), for example 1 for BOLD, or -1 when no typeface was set.
	 */
	int mStyleIndex = -1; 
	
	public EgButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(getTypeface() != null) {
			mStyleIndex = getTypeface().getStyle();	
		} 
		
		setTypeface(CommonUtil.getRobotoTypeface(context, mStyleIndex));
	}

	public EgButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if(getTypeface() != null) {
			mStyleIndex = getTypeface().getStyle();	
		} 
		
		setTypeface(CommonUtil.getRobotoTypeface(context, mStyleIndex));
	} 
}
