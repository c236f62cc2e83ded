package com.samsung.videohub.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.customview.MyMediaAdapter;
import com.samsung.videohub.database.MyMediaDatabase;

/**
 * My Media list of one category (my_media_category_order: 0 on this device, 1 to 3 purchased),
 * from the My Media table, a series of several titles in one row; a series opens its titles
 * (MyMediaNesting), a title its detail. With no category (the tablet's My videos tab) it shows the
 * phone's My videos tab: the on-device and purchased lists as tabs, each a MyMedia of its category.
 */
public class MyMedia extends MHActionBarActivity {
	private static MyMedia instance = null;

	private MyMediaAdapter adapter;
	private TabHost tabHost;
	private int category = 0;
	// File status each category lists, as MyMediaNesting maps them (R.array.my_media_category).
	private static final String[] CATEGORY_STATUS = { "Downloaded", null, "Downloadable", "Expired", null, "Archive" };

	public static MyMedia getInstance() {
		return instance;
	}

	private final Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras == null || !extras.containsKey("my_media_category_order")) {
			instance = this;
			setActionBar(this, Screen.MY_MEDIA, false, false);
			setContentView(R.layout.my_media_tabs);
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			tabHost.setup(getLocalActivityManager());
			String[] labels = { getString(R.string.on_device), getString(R.string.my_videos_all_videos) };
			for (int i = 0; i < labels.length; i++)
				tabHost.addTab(tabHost.newTabSpec(labels[i]).setIndicator(labels[i])
						.setContent(new Intent(this, MyMedia.class).putExtra("my_media_category_order", i)));
			return;
		}
		// The lists the tablet's My videos screen embeds leave it the instance its tabs finish.
		if (instance == null || instance.tabHost == null)
			instance = this;
		category = extras.getInt("my_media_category_order", 0);
		setContentView(R.layout.vh_list_screen);
		((LinearLayout) findViewById(R.id.ll_progress)).setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(R.id.lv_common);
		adapter = new MyMediaAdapter(this, refreshHandler);
		adapter.setCategory(category);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonStructure.ProductEntry item = (CommonStructure.ProductEntry) adapter.getList().get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("mymedia_category", category);
				if (item.nestingStatus) {
					bundle.putInt("parent_product_id", item.parentProductId);
					bundle.putString("parent_product_title", item.parentProductTitle);
					ScreenLauncher.launchScreen(MyMedia.this, Screen.MY_MEDIA_NESTING, bundle);
					return;
				}
				bundle.putInt("product_id", item.productId);
				ScreenLauncher.launchScreen(MyMedia.this, Screen.MY_MEDIA_DETAIL, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null)
			refresh();
	}

	private void refresh() {
		adapter.refresh(MyMediaDatabase.getInstance(this).getVideoList(this, CATEGORY_STATUS[category], 0));
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
