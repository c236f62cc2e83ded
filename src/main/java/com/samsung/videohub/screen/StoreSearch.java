package com.samsung.videohub.screen;

import android.os.Bundle;

/**
 * The VH name of the store search: the search screen of activity.StoreSearch, which reads the
 * same extras (product_type_code, keyword, search_type, search_by), with the live instance that
 * ScreenLauncher and MHActionBarActivity look up.
 */
public class StoreSearch extends com.samsung.videohub.activity.StoreSearch {
	private static StoreSearch instance = null;

	public static StoreSearch getInstance() {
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
