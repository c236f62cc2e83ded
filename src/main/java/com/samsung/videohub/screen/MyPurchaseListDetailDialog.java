package com.samsung.videohub.screen;

import android.os.Bundle;

/**
 * Purchase detail shown with the dialog theme (tablet layout)
 */
public class MyPurchaseListDetailDialog extends MyPurchaseListDetail {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setThemeState(DIALOG_ACTIVITY);
		super.onCreate(savedInstanceState);
	}
}
