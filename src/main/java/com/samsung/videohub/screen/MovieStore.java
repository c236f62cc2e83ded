/*
 * Lists a store's titles through the request service, in one of two modes chosen once in onCreate.
 * With a category id, taken from category_id or from the entry at category_order, it sends request
 * 306 for titles 1 to 100. With none, it shows a left category menu and first asks for the
 * category list (303). It then picks the saved or first category, which sets categoryId, so every
 * later response is read as titles. Each response is matched against productsRequestId, so only
 * the latest request's answer is shown. getScreen decides the movie or TV type code and the
 * settings key.
 */
package com.samsung.videohub.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.LeftMenuAdapter;
import com.samsung.videohub.customview.MHActionBarActivity;

import java.util.ArrayList;

/**
 * The titles of one movie category (request 306). The category comes as category_id, or as
 * category_order into key_category_list; go_category 1 with a product_id opens that title too.
 * Opened with no category (the tablet's store tab, one screen a tab), it lists the store's
 * categories (request 303) as the phone's category tab does, beside the titles of the one chosen;
 * the choice is kept in movie_category_order / tv_category_order, as TvStoreSeasonDetail's
 * category menu sets it before it opens this screen.
 */
public class MovieStore extends MHActionBarActivity {
	private static MovieStore instance = null;

	/**
	 * Parallel to titles: row i of the list view is products.get(i), so both are cleared and
	 * filled together.
	 */
	protected ArrayList<CommonStructure.ContentsList> products = new ArrayList<CommonStructure.ContentsList>();
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private LinearLayout progressLayout;
	private ContentProviderHelper requester;
	/**
	 * Stays -1 until the first request; the READY handler relies on that to send the first request
	 * only once.
	 */
	private long productsRequestId = -1;
	private String categoryId;
	/**
	 * Filled only in menu mode, from the 303 response, with CategoryList entries.
	 */
	private ArrayList categories = new ArrayList();
	private LeftMenuAdapter categoryAdapter;

	public static MovieStore getInstance() {
		return instance;
	}

	protected Screen getScreen() {
		return Screen.MOVIE_STORE;
	}

	/** Opens the screen that shows one title of this store. */
	protected void openProduct(int productId, String productType) {
		// Only product_id goes into the bundle; productType is not passed on.
		Bundle bundle = new Bundle();
		bundle.putInt("product_id", productId);
		ScreenLauncher.launchScreen(this, Screen.MOVIE_STORE_DETAIL, bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setActionBar(this, getScreen(), false, false);
		setContentView(R.layout.movie_store);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		ListView listView = (ListView) findViewById(R.id.lv_common);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonStructure.ContentsList item = products.get(position);
				openProduct(item.productId, item.productType);
			}
		});

		// This local categoryId and the local categories shadow the fields; the field is assigned
		// only after all extras are read.
		String categoryId = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			categoryId = extras.getString("category_id");
			ArrayList categories = extras.getParcelableArrayList("key_category_list");
			int order = extras.getInt("category_order", -1);
			// A valid category_order overrides category_id: with three categories, order 2 uses
			// the third entry, while order 3 or -1 keeps category_id.
			if (categories != null && order >= 0 && order < categories.size()) {
				CommonStructure.CategoryList category = (CommonStructure.CategoryList) categories.get(order);
				categoryId = category.categoryId;
				setTitle(category.categoryName);
			}
			int productId = extras.getInt("product_id", -1);
			// The title opens at once while this list still loads beneath it.
			if (extras.getInt("go_category", 0) == 1 && productId > 0)
				openProduct(productId, extras.getString("product_type"));
		}

		this.categoryId = categoryId;
		// categoryAdapter is created only in this branch, and selectCategory is reached only from
		// menu mode.
		if (categoryId == null) {
			ListView menu = (ListView) findViewById(R.id.lv_menu_left);
			categoryAdapter = new LeftMenuAdapter(this, categories);
			menu.setAdapter(categoryAdapter);
			menu.setVisibility(View.VISIBLE);
			menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectCategory(position);
				}
			});
		}
		IntentFilter filter = new IntentFilter("com.samsung.videohub.contentProvider.RESPONSE");
		filter.addAction("com.samsung.videohub.contentProvider.READY");
		// The receiver is registered before initialize, so a READY broadcast sent while binding is
		// not missed.
		registerReceiver(responseReceiver, filter);
		requester = ContentProviderHelper.initialize(this);
		// Until the request service is bound, the request waits for its READY broadcast.
		if (ContentProviderHelper.isConnected())
			requestTitles();
	}

	private void requestTitles() {
		Bundle request = new Bundle();
		if (categoryId == null) {
			// Category-list request: type code "02" on the TV store screen, "01" otherwise.
			request.putString("product_Type_Code", getScreen() == Screen.TV_STORE ? "02" : "01");
			productsRequestId = requester.sendRequest(303, request);
			return;
		}
		request.putString("category_id", categoryId);
		// The titles request always asks for entries 1 to 100; later entries are not fetched.
		request.putInt("start_num", 1);
		request.putInt("end_num", 100);
		productsRequestId = requester.sendRequest(306, request);
	}

	private String categoryOrderKey() {
		return getScreen() == Screen.TV_STORE ? "tv_category_order" : "movie_category_order";
	}

	private void showCategories(CommonStructure.ProviderList group) {
		// A null group (no response message) shows the network toast, a non-zero resultCode shows
		// the server's message, and in both cases the menu stays empty.
		if (group == null || group.resultCode != 0) {
			PopupDialog.showToast(this, group != null ? group.clientMessage : getString(R.string.network_not_available), Toast.LENGTH_LONG);
			return;
		}
		// Appended rather than replaced; this runs only while categoryId is null, which ends with
		// the first selection.
		categories.addAll(group.categoryList);
		String order = CommonUtils.loadSetting(this, categoryOrderKey());
		// The saved order is kept as a string; an out-of-range value falls back to 0, so "5" with
		// three categories selects the first.
		int position = order != null ? Integer.parseInt(order) : 0;
		if (!categories.isEmpty())
			selectCategory(position < categories.size() ? position : 0);
	}

	/** Lists the titles of the category chosen in the category list. */
	private void selectCategory(int position) {
		// Saved before the request, so the choice persists even if the titles request fails.
		CommonUtils.saveSetting(this, categoryOrderKey(), Integer.toString(position));
		categoryAdapter.setSelectedPosition(position);
		categoryId = ((CommonStructure.CategoryList) categories.get(position)).categoryId;
		progressLayout.setVisibility(View.VISIBLE);
		// The new request id replaces the old one, so a late answer for the previous category is
		// dropped by matchesRequest.
		requestTitles();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(responseReceiver);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.samsung.videohub.contentProvider.READY".equals(intent.getAction())) {
				// Sends the first request only if none has gone out yet and this READY belongs to
				// this helper.
				if (productsRequestId == -1 && ContentProviderHelper.isOwnReady(intent))
					requestTitles();
				return;
			}
			Bundle data = intent.getExtras();
			if (data == null)
				return;
			RequestMessage message = requester.getRequestMessage(data);
			if (message == null || !requester.matchesRequest(message, productsRequestId))
				return;
			// Hidden before the result is checked, so error answers also end the progress display.
			progressLayout.setVisibility(View.GONE);
			if (categoryId == null) {
				// In menu mode the answer is a category list; takeResult is called only when
				// response_msg is true, otherwise null goes in.
				showCategories(data.getBoolean("response_msg") ? (CommonStructure.ProviderList) ResultCache.takeResult(message.requestId) : null);
				return;
			}
			CommonStructure.ScheduleInfo result = null;
			if (data.getBoolean("response_msg"))
				result = (CommonStructure.ScheduleInfo) ResultCache.takeResult(message.requestId);
			if (result == null || result.resultCode != 0) {
				PopupDialog.showToast(MovieStore.this, result != null ? result.clientMessage
						: getString(R.string.network_not_available), Toast.LENGTH_LONG);
				return;
			}
			// The shown list is replaced wholesale, and only after a successful result; errors
			// keep what was already shown.
			products.clear();
			titles.clear();
			for (Object o : result.contentsList) {
				CommonStructure.ContentsList item = (CommonStructure.ContentsList) o;
				products.add(item);
				titles.add(item.productTitle);
			}
			adapter.notifyDataSetChanged();
		}
	};
}
