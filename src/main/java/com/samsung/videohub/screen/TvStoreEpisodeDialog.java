package com.samsung.videohub.screen;

import android.os.Bundle;

/**
 * Episode screen shown with the dialog theme (tablet layout)
 */
public class TvStoreEpisodeDialog extends TvStoreEpisode {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setThemeState(DIALOG_ACTIVITY);
		super.onCreate(savedInstanceState);
	}
}
