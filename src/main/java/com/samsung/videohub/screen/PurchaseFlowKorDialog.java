package com.samsung.videohub.screen;

import android.os.Bundle;

/**
 * @class PurchaseFlowKorDialog
 * @brief Purchase flow for KOR shown with the dialog theme
 */
public class PurchaseFlowKorDialog extends PurchaseFlowKor{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the dialog theme is in place when the base creation runs.
		setThemeState(DIALOG_ACTIVITY);
		super.onCreate(savedInstanceState);
	}
}
