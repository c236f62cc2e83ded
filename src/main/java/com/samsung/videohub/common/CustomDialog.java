package com.samsung.videohub.common;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/**
 * A dialog that SignInFlow keeps over its screen; refresh lays it out again after a rotation.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public void refresh() {
		if (getWindow() != null)
			getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
