package com.samsung.videohub.screen;

import android.os.Bundle;

/**
 * @class PurchaseFlowDialog
 * @brief Purchase flow shown with the dialog theme
 */
public class PurchaseFlowDialog extends PurchaseFlow {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the dialog theme is in place when the base creation runs.
		setThemeState(DIALOG_ACTIVITY);
		super.onCreate(savedInstanceState);
	}
}
