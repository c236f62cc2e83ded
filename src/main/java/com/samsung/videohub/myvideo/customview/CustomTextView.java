/*
 * Applies the app typeface from Utils.getTypeface to a TextView, keeping whatever style its XML
 * attributes or default style set.
 */
package com.samsung.videohub.myvideo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.videohub.myvideo.common.Utils;

public class CustomTextView extends TextView {
    // default typeface is -1;
    int typefaceStyle = -1;

    /**
     * Reads the style only after super has applied the attributes; if no typeface is set, -1 is
     * handed to Utils.getTypeface.
     */
    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (this.getTypeface() != null) {
            typefaceStyle = this.getTypeface().getStyle();
        }
        this.setTypeface(Utils.getTypeface(context, typefaceStyle));

    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.getTypeface() != null) {
            typefaceStyle = this.getTypeface().getStyle();
        }
        this.setTypeface(Utils.getTypeface(context, typefaceStyle));
    }

}
