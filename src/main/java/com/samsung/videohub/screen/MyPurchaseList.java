/*
 * Shows the user's purchases as one-line texts and opens the detail screen for a tapped row. The
 * list comes from request 507 for entries 1 to 100. Two lists are refilled together: purchases
 * holds the EventItem objects and rows holds the strings the adapter draws, so a row's position
 * indexes its item. onCreate sends the request if the service is already connected; otherwise the
 * receiver sends it on a READY broadcast. The same receiver handles the RESPONSE broadcast whose
 * message matches listRequestId. A static instance refers to the live screen from onCreate until
 * its own onDestroy.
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
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.MHActionBarActivity;

import java.util.ArrayList;

/**
 * The user's purchases (request 507); a row opens its detail with the order's fields.
 */
public class MyPurchaseList extends MHActionBarActivity {
	/**
	 * onDestroy clears this only if it still points to the screen being destroyed, so a newer
	 * screen that already set it keeps it.
	 */
	private static MyPurchaseList instance = null;

	/**
	 * Must stay index-aligned with rows, because onItemClick reads purchases.get(position) for the
	 * row at that position.
	 */
	private ArrayList<CommonStructure.EventItem> purchases = new ArrayList<CommonStructure.EventItem>();
	private ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private LinearLayout progressLayout;
	private ContentProviderHelper requester;
	private long listRequestId = -1;

	public static MyPurchaseList getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setActionBar(this, Screen.MY_PURCHASE_LIST, false, false);
		setContentView(R.layout.vh_list_screen);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		ListView listView = (ListView) findViewById(R.id.lv_common);
		// The adapter wraps rows itself, so the list updates by clearing and refilling rows and
		// then calling notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonStructure.EventItem item = purchases.get(position);
				Bundle bundle = new Bundle();
				bundle.putLong("order_id", item.orderId);
				bundle.putString("product_title", item.productTitle);
				bundle.putString("purchase_date", item.purchaseDate);
				bundle.putString("payment_method", item.paymentMethod);
				bundle.putString("card_number", item.cardNumber);
				// grossPrice is sent as text because the detail screen reads price with getString
				// and shows it with setText.
				bundle.putString("price", String.valueOf(item.grossPrice));
				ScreenLauncher.launchScreen(MyPurchaseList.this, Screen.MY_PURCHASE_LIST_DETAIL, bundle);
			}
		});
		IntentFilter filter = new IntentFilter("com.samsung.videohub.contentProvider.RESPONSE");
		filter.addAction("com.samsung.videohub.contentProvider.READY");
		registerReceiver(responseReceiver, filter);
		requester = ContentProviderHelper.initialize(this);
		// Until the request service is bound, the list waits for its READY broadcast.
		if (ContentProviderHelper.isConnected())
			requestList();
	}

	/**
	 * Asks for entries 1 through 100 only, so purchases past the hundredth are not fetched.
	 */
	private void requestList() {
		Bundle request = new Bundle();
		request.putInt("start_num", 1);
		request.putInt("end_num", 100);
		listRequestId = requester.sendRequest(507, request);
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
				// A listRequestId of -1 means nothing was sent yet. This stops a later READY from
				// sending a second request, and the request goes out only when isOwnReady accepts
				// the intent.
				if (listRequestId == -1 && ContentProviderHelper.isOwnReady(intent))
					requestList();
				return;
			}
			Bundle data = intent.getExtras();
			if (data == null)
				return;
			RequestMessage message = requester.getRequestMessage(data);
			if (message == null || !requester.matchesRequest(message, listRequestId))
				return;
			// The progress view is hidden for any matched response, success or failure, before the
			// result is checked.
			progressLayout.setVisibility(View.GONE);
			CommonStructure.PagedList result = data.getBoolean("response_msg")
					? (CommonStructure.PagedList) ResultCache.takeResult(message.requestId) : null;
			// On failure the toast is shown and the previous list stays as it was.
			if (result == null || result.resultCode != 0) {
				PopupDialog.showToast(MyPurchaseList.this, result != null ? result.clientMessage
						: getString(R.string.network_not_available), Toast.LENGTH_LONG);
				return;
			}
			purchases.clear();
			rows.clear();
			// Each element is cast to EventItem. Its row text is the title, two spaces and the
			// purchase date.
			for (Object o : result.list) {
				CommonStructure.EventItem item = (CommonStructure.EventItem) o;
				purchases.add(item);
				rows.add(item.productTitle + "  " + item.purchaseDate);
			}
			adapter.notifyDataSetChanged();
		}
	};
}
