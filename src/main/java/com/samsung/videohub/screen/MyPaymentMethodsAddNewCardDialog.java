package com.samsung.videohub.screen;

import android.os.Bundle;

/**
 * The same form shown with the dialog theme (tablet layout)
 */
public class MyPaymentMethodsAddNewCardDialog extends MyPaymentMethodsAddNewCard {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setThemeState(DIALOG_INPUT_ACTIVITY);
		super.onCreate(savedInstanceState);
	}
}
