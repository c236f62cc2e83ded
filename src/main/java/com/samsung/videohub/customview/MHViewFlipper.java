package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper that holds a banner's product cells.
 */
public class MHViewFlipper extends ViewFlipper {

	public MHViewFlipper(Context context) {
		super(context);
	}

	public MHViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
