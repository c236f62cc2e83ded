/*
 * A TextView that marks itself selected and replaces its typeface with the one
 * CommonUtil.getRobotoTypeface gives for its XML style.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.videohub.common.CommonUtil;

public class EgTextView extends TextView {

	int mStyleIndex = -1; 
	
	public EgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(getTypeface() != null) {
			mStyleIndex = getTypeface().getStyle();	
		} 

		// Being selected lets a marquee ellipsize scroll without the view having focus.
		setSelected(true);	
		setTypeface(CommonUtil.getRobotoTypeface(context, mStyleIndex));
	}

	public EgTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if(getTypeface() != null) {
			mStyleIndex = getTypeface().getStyle();	
		} 
		
		setSelected(true);
		setTypeface(CommonUtil.getRobotoTypeface(context, mStyleIndex));
	} 

}
