/*
 * Shows a fixed menu of account screens and opens the matching screen on tap. The entries come
 * from getCategories, which builds them once per process from entryNames and caches them
 * statically, so every caller of getCategories gets the same list object. finishOnResume lets
 * other code ask this screen to close the next time it returns to the front.
 */
package com.samsung.videohub.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.customview.MHActionBarActivity;

import java.util.ArrayList;

/**
 * My Page: the account menu (payment methods, purchases, devices, storage, Samsung account,
 * delete all content), each entry opening its screen. It is opened after the password re-check.
 */
public class MyPage extends MHActionBarActivity {
	private static MyPage instance = null;
	/**
	 * Consumed once: onResume finishes and resets it, and onCreate clears any request left over
	 * from before.
	 */
	private static boolean finishOnResume = false;
	private static ArrayList<CommonStructure.CategoryList> categories = null;
	private static ArrayList imageList = null;

	/**
	 * Parallel to entryNames: index i is named by entryNames[i] and opens entryScreens[i], so both
	 * arrays must keep the same order and length.
	 */
	private static final Screen[] entryScreens = { Screen.MY_PAYMENT_METHODS, Screen.MY_PURCHASE_LIST,
			Screen.MY_DEVICES_MANAGING, Screen.MY_STORAGE, Screen.SAMSUNG_ACCOUNT, Screen.DELETE_ALL_CONTENT };
	private static final int[] entryNames = { R.string.my_payment_methods, R.string.my_purchase_list,
			R.string.my_devices, R.string.my_storage, R.string.samsung_account, R.string.delete_all_contents };

	public static MyPage getInstance() {
		return instance;
	}

	public static boolean isActive() {
		return instance != null;
	}

	public static void setFinishOnResume(boolean finish) {
		finishOnResume = finish;
	}

	public static boolean hasCategories() {
		return categories != null;
	}

	/** The menu entries (LeftMenuAdapter rows on a tablet), in the order of the screens they open. */
	public static ArrayList getCategories(Context context) {
		// Built on the first call with that call's context and never rebuilt, so the names keep
		// the language of that moment; each categoryId is its index as text, "0" to "5".
		if (categories == null) {
			categories = new ArrayList<CommonStructure.CategoryList>();
			for (int i = 0; i < entryNames.length; i++) {
				CommonStructure.CategoryList entry = new CommonStructure.CategoryList();
				entry.categoryId = String.valueOf(i);
				entry.categoryName = context.getString(entryNames[i]);
				categories.add(entry);
			}
		}
		return categories;
	}

	public static ArrayList getImageList(Context context) {
		// An empty list created on the first call and returned thereafter; the context is not
		// used.
		if (imageList == null)
			imageList = new ArrayList();
		return imageList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Clears a leftover request so a freshly created page is not closed on its first resume.
		finishOnResume = false;
		setActionBar(this, Screen.MY_PAGE, false, false);
		setContentView(R.layout.vh_list_screen);
		((LinearLayout) findViewById(R.id.ll_progress)).setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(R.id.lv_common);
		ArrayList<String> names = new ArrayList<String>();
		for (Object entry : getCategories(this))
			names.add(((CommonStructure.CategoryList) entry).categoryName);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into entryScreens, relying on the list order matching
				// getCategories.
				ScreenLauncher.launchScreen(MyPage.this, entryScreens[position], null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset before finish so the flag does not also close the next MyPage.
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
