package com.samsung.videohub.screen;

import android.content.Context;
import android.os.Bundle;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;

import java.util.ArrayList;

/**
 * The VH name of the settings screen: the settings of activity.Settings, with the static state
 * that Main and MHActionBarActivity read (live instance, finish-on-resume, the tablet menu lists).
 */
public class Settings extends com.samsung.videohub.activity.Settings {
	private static Settings instance = null;
	private static boolean finishOnResume = false;
	private static ArrayList categoryList = null;
	private static ArrayList imageList = null;

	public static Settings getInstance() {
		return instance;
	}

	public static boolean isActive() {
		return instance != null;
	}

	public static void setFinishOnResume(boolean finish) {
		finishOnResume = finish;
	}

	public static boolean hasCategoryList() {
		return categoryList != null;
	}

	/** The tablet left menu of the settings screens (LeftMenuAdapter rows): settings, devices, storage. */
	public static ArrayList getCategoryList(Context context) {
		if (categoryList == null) {
			categoryList = new ArrayList();
			int[] names = { R.string.settings, R.string.my_devices, R.string.my_storage };
			for (int i = 0; i < names.length; i++) {
				CommonStructure.CategoryList entry = new CommonStructure.CategoryList();
				entry.categoryId = String.valueOf(i);
				entry.categoryName = context.getString(names[i]);
				categoryList.add(entry);
			}
		}
		return categoryList;
	}

	public static ArrayList getImageList(Context context) {
		if (imageList == null)
			imageList = new ArrayList();
		return imageList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		finishOnResume = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (finishOnResume) {
			finishOnResume = false;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
