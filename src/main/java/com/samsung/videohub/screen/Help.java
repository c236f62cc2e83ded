package com.samsung.videohub.screen;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.videohub.common.CommonUtils;

/**
 * Help: opens the FAQ page (CommonUtils.openFaqPage) and closes.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.openFaqPage(this);
		finish();
	}
}
