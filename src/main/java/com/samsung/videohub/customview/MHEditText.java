/*
 * Edit text that catches the Back key before the input method sees it: releasing Back only clears
 * this field's focus, while every other key and every press goes to the default handling.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MHEditText extends EditText {


    public MHEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MHEditText(Context context){
        super(context);

    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Stays false when Back is released, so that event is reported as not consumed to the
        // caller.
        boolean b = false;
        if(event.getAction() == KeyEvent.ACTION_UP) {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                // Back released while the keyboard is up: drop focus and let the IME close
                clearFocus();

            } else {
                b = super.onKeyPreIme(keyCode, event);
            }
        }else {
            b = super.onKeyPreIme(keyCode, event);
        }

        return b;

    }

}
