/*
 * An AutoCompleteTextView that passes each key press, before the input method sees it, to one
 * registered onKeyPreIme listener, and then lets the normal handling go on.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteTextView extends AutoCompleteTextView{
	
	onKeyPreIme keyListener = null;
	
	public CustomAutoCompleteTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomAutoCompleteTextView(Context context) {
		super(context);
	}
	
	/**
	 * 키 리스너 등록
	 * @param listener
	 */
	public void setOnKeyPreIme(onKeyPreIme listener){
		keyListener = listener;
	}
	
	public static interface onKeyPreIme {
		public abstract void onKey(int keycode);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only key-down is forwarded, so a press is reported once rather than again on release;
		// the listener cannot consume the key, since super's result is returned unchanged.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyListener != null) {
				keyListener.onKey(keyCode);
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

}
