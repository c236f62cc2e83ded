package com.samsung.videohub.screen;

import android.os.Bundle;

import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;

/**
 * The titles of one TV category; a series opens its season list, a season its detail and an
 * episode the episode screen (product types 03, 04, 05).
 */
public class TvStore extends MovieStore {
	private static TvStore instance = null;

	public static TvStore getInstance() {
		return instance;
	}

	@Override
	protected Screen getScreen() {
		return Screen.TV_STORE;
	}

	@Override
	protected void openProduct(int productId, String productType) {
		Bundle bundle = new Bundle();
		bundle.putInt("product_id", productId);
		if ("03".equals(productType))
			ScreenLauncher.launchScreen(this, Screen.TV_STORE_SEASON_LIST, bundle);
		else if ("04".equals(productType))
			ScreenLauncher.launchScreen(this, Screen.TV_STORE_SEASON_DETAIL, bundle);
		else
			ScreenLauncher.launchScreen(this, Screen.TV_STORE_EPISODE, bundle);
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
