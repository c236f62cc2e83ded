package com.samsung.videohub.screen;

import android.os.Bundle;

/**
 * The VH name of a series' season list: activity.TvSeasonList, which reads the same product_id
 * extra, with the live instance that ScreenLauncher and the detail screens finish.
 */
public class TvStoreSeasonList extends com.samsung.videohub.activity.TvSeasonList {
	private static TvStoreSeasonList instance = null;

	public static TvStoreSeasonList getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
