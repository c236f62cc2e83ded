package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SearchView;

/**
 * The action-bar search of the VH screens (CustomSearchMenu, MHActionBarActivity,
 * MHBaseFragment): a SearchView that also reports keys handled before the IME, such as back
 * closing the keyboard.
 */
public class MHSearchView extends SearchView {

	public interface onKeyPreIme {
		void onKey(int keyCode);
	}

	private onKeyPreIme keyPreImeListener = null;

	public MHSearchView(Context context) {
		super(context);
	}

	public MHSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyPreIme(onKeyPreIme listener) {
		keyPreImeListener = listener;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (keyPreImeListener != null && event.getAction() == KeyEvent.ACTION_UP)
			keyPreImeListener.onKey(event.getKeyCode());
		return super.dispatchKeyEventPreIme(event);
	}
}
