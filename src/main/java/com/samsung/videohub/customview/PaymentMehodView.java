/*
 * A RelativeLayout subtype that adds no behaviour. Its three constructors only pass their
 * arguments on to the matching superclass constructors.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PaymentMehodView extends RelativeLayout {

	public PaymentMehodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PaymentMehodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaymentMehodView(Context context) {
		super(context);
	}

}
