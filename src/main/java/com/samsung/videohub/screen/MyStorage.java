/*
 * Shows a one-row storage settings list and opens a memory-management popup when that row is
 * tapped. onCreate sets up the content and download helpers, builds the views and registers a
 * receiver for three insert-SD-card actions. onResume and those broadcasts set storageEnabled,
 * which the adapter reads when the row is redrawn; refreshHandler and deleteDoneHandler trigger
 * redraws. When the screen layout code is 1, a resizable left category menu with a split divider
 * is also managed, and leaving the screen works with Settings through restoreSelection and
 * finish(). The static instance is set in onCreate and cleared in onDestroy.
 */
package com.samsung.videohub.screen;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.ScreenLauncher.Screen;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.customview.LeftMenuAdapter;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.ui.LayoutUtil;
import com.samsung.videohub.util.NetworkUtil;

import java.util.ArrayList;

/**
 * @Description : My Storage activity for Settings
 */
public class MyStorage extends MHActionBarActivity {

	private StorageInfoAdapter storageAdapter;
	private ProgressDialog progressDialog;
	private LeftMenuAdapter leftMenuAdapter;
	private DownloadHelper downloadManager;
	private ContentProviderHelper contentCache;
	/**
	 * Exposed through getInstance; it is null before onCreate and after onDestroy.
	 */
	private static MyStorage instance = null;
	private ListView commonList;
	/**
	 * Static, and recomputed on every getView from the stored storage setting.
	 */
	private static CharSequence subtitleText = null;
	private View splitDivider,splitArrow,splitBar;
	private LinearLayout leftMenuLayout;
	private ImageView rightSpaceImage;
	private View selectedChildView;
	/**
	 * Child index, within the left menu's visible rows, of the row whose bounds drive the divider
	 * margins in scrollListener; initViews sets it to 1 for layout code 1, otherwise it stays 0.
	 */
	private int selectedIndex=0;
	/**
	 * Stays true unless the user leaves by choosing another category, Back, or an options item;
	 * finish() asks Settings to finish on resume only while it is still true.
	 */
	private boolean restoreSelection = true;
	/**
	 * Read by StorageInfoAdapter for both the text enabled state and isEnabled; written in
	 * onResume and by sdCardReceiver, each followed by notifyDataSetChanged.
	 */
	boolean storageEnabled = true;
	/**
	 * Static, so it is shared across instances; set by the create broadcast, then dismissed and
	 * cleared by either dismiss broadcast or onDestroy.
	 */
	private static PopupDialog insertSdcardDialog = null;
		/**
		 * @Description handles delete done action
		 */
		public final Handler deleteDoneHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Rebuilds the options menu and closes the progress dialog if one exists before
				// toasting. setPackage limits the widget-update broadcast to receivers in this
				// app's package.
				invalidateOptionsMenu();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				PopupDialog.showToast(MyStorage.this, getString(R.string.toast_deleting_done), Toast.LENGTH_SHORT);
				//Notify widgets to refresh
				Intent intent = new Intent("com.samsung.videohub.widget.update");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);

			}
		};

		//LeftMenu AbsListview scroll listener
		private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Divider tracking applies only with layout code 1, and only to the visible left
				// menu list.
				if ((NetworkUtil.getScreenLayoutCode(MyStorage.this) == 1)) {

					if (view != null && view.getId() == R.id.lv_menu_left && view.isShown()) {
						// getChildAt counts from the first visible row. When that child has
						// scrolled off it returns null, so the margins are left as they were,
						// while the divider and menu are still enabled.
						selectedChildView = view.getChildAt(selectedIndex);
						if (selectedChildView != null) {
							CommonUtils.setDividerMargins(selectedChildView.getTop(), selectedChildView.getHeight(), selectedChildView.getBottom());
						}
						CommonUtils.setSplitDividerEnabled(true);
						CommonUtils.setMenuVisible(true);
					}
				}
			}
		};

		/**
		 * Supplies exactly one row: getCount is 1 and getItem is null. The row's text is rebuilt
		 * on every getView, and storageEnabled controls both its look and its clickability.
		 */
		private class StorageInfoAdapter extends BaseAdapter {

			private Context context;
			private LayoutInflater inflater;

			public StorageInfoAdapter(Context context) {
				this.context = context;
				this.inflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}


			@Override
			public View getView(int position, View contentView, ViewGroup parent) {
				StorageRowHolder holder;

				// New rows are inflated and their three text views cached in a holder; recycled
				// rows take the holder from the tag instead.
				if (contentView == null) {
					contentView = inflater.inflate(R.layout.my_storage_list_row, null);

					holder = new StorageRowHolder();
					holder.titleView = (TextView) contentView.findViewById(R.id.tv_title);
					holder.subtitleView = (TextView) contentView.findViewById(R.id.tv_subtitle);
					holder.thirdTitleView=(TextView)contentView.findViewById(R.id.tv_thirdtitle);


					contentView.setTag(holder);

				} else {
					holder = (StorageRowHolder) contentView.getTag();
				}
				holder.titleView.setEnabled(storageEnabled);
				holder.subtitleView.setEnabled(storageEnabled);
				holder.thirdTitleView.setEnabled(storageEnabled);

				// A stored setting of "0" picks the device or phone label depending on the layout
				// code; any other value shows the memory card label.
				if (CommonUtils.getMyStorageSetting(MyStorage.this).equals("0")) {
					if (NetworkUtil.getScreenLayoutCode(MyStorage.this) == 1) {
						subtitleText = getText(R.string.device);
					} else {
						subtitleText = getText(R.string.phone);
					}
				} else {
					subtitleText = getText(R.string.my_storage_memory_card);
				}

				holder.subtitleView.setText(subtitleText);
				// KitKat and later get the after-upgrade notice, Jelly Bean up to KitKat the
				// before-upgrade notice, and older versions get null text.
				CharSequence thirdTitleText = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					thirdTitleText = getString(R.string.my_storage_notice_os_upgrade_after);
				}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					thirdTitleText = getString(R.string.my_storage_notice_os_upgrade_before);
				}
				holder.thirdTitleView.setText(thirdTitleText);

				return contentView;
			}

			class StorageRowHolder {
				TextView titleView;
				TextView subtitleView;
				TextView thirdTitleView;
			}

			/**
			 * A disabled row does not dispatch clicks, so the memory-management popup cannot open
			 * while storageEnabled is false.
			 */
			@Override
			public boolean isEnabled(int position) {
				return storageEnabled;
			}

		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Keeps the left menu at the same fraction of the screen width across the rotation;
			// the fields used below exist only for layout code 1.
			if ((NetworkUtil.getScreenLayoutCode(this) == 1)) {

				LayoutUtil.getCardHeight(this);
				float leftWidth = 0f;
				LinearLayout.LayoutParams leftParams =  (LinearLayout.LayoutParams) leftMenuLayout.getLayoutParams();
				ViewGroup.LayoutParams dividerParams =  splitDivider.getLayoutParams();
				// 48 is added to one of the measured display dimensions when the device has no
				// permanent menu key.
				int offset = CommonUtils.hasPermanentMenuKey(this) ? 0 : 48;
				float screenWidth = LayoutUtil.getScreenWidth(this);
				switch (newConfig.orientation) {
					case Configuration.ORIENTATION_PORTRAIT:
						float portraitTopWidth = LayoutUtil.getDisplayDimension(this, CommonUtils.isLandscape(this));
						float landscapeTopWidth = offset+LayoutUtil.getDisplayDimension(this, !CommonUtils.isLandscape(this));
						// Example: a 400 menu width over a denominator of 1280 gives 0.3125, and
						// on an 800-wide screen leftWidth becomes 250.
						float portraitLeftPerc = (float)leftParams.width/landscapeTopWidth;
						leftWidth = portraitLeftPerc*screenWidth;

						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						portraitTopWidth = offset+LayoutUtil.getDisplayDimension(this, CommonUtils.isLandscape(this));
						landscapeTopWidth = LayoutUtil.getDisplayDimension(this, !CommonUtils.isLandscape(this));
						float landscapeLeftPerc = (float)leftParams.width/portraitTopWidth;
						leftWidth = landscapeLeftPerc * screenWidth;
						break;
				}
				//*** Updating Left menu width ***//
					if (leftWidth < LayoutUtil.getThumbnailWidth()) {
						// A width below the thumbnail width collapses the menu: it is hidden, the
						// right spacer is shown, its width becomes 0 and the divider margin is
						// reset. For example, 250 against a 300 thumbnail width collapses it.
						leftMenuLayout.setVisibility(View.GONE);
						rightSpaceImage.setVisibility(View.VISIBLE);
						leftParams.width = 0;
						((ViewGroup.MarginLayoutParams) dividerParams).setMargins(0, 0, 0, 0);

					} else if (leftWidth >= LayoutUtil.getThumbnailWidth()) {
						// Otherwise the menu takes leftWidth and the divider's left margin is
						// leftWidth minus the divider's own width, so 250 with a 10-wide divider
						// gives a 240 margin.
						leftMenuLayout.setVisibility(View.VISIBLE);
						rightSpaceImage.setVisibility(View.GONE);
						leftParams.width = (int)leftWidth;
						//*** Shifting Split divider accordingly ***//
						((ViewGroup.MarginLayoutParams) dividerParams).setMargins((int)leftWidth - dividerParams.width,
								0, 0, 0);
					}

				// The edited params are set back on the views so that the layout updates.
				leftMenuLayout.setLayoutParams(leftParams);
				splitDivider.setLayoutParams(dividerParams);
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// initViews must run before onResume, because onResume calls storageAdapter; the
			// receiver registered here is unregistered in onDestroy.
			instance = this;
			contentCache = ContentProviderHelper.initialize(MyStorage.this);
			downloadManager = DownloadHelper.initialize(this);
			initViews();
			IntentFilter filter = new IntentFilter();
			filter.addAction("create_insert_sdcard_dialog");
			filter.addAction("dismiss_insert_sdcard_dialog");
			filter.addAction("dismiss_only_insert_sdcard_dialog");
			registerReceiver(sdCardReceiver,filter);

		}

		@Override
		protected void onResume() {
			super.onResume();
			setActionBar(this, Screen.MY_STORAGE, false);
			if ((NetworkUtil.getScreenLayoutCode(this) == 1)) {
				setActionBarTitle(getString(R.string.settings));
			} else {
				setActionBarTitle(getString(R.string.list_my_storage));
			}
			// Checking again on every resume lets the row reflect storage changes made while the
			// screen was hidden.
			if (CommonUtils.canUseSdCardStorage(this)) {
				storageEnabled = true;
			} else {
				storageEnabled = false;
			}
			storageAdapter.notifyDataSetChanged();
			if (!ServiceReadyCheck.checkServiceReady(this, contentCache, downloadManager))
				return;

		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			// Clearing the static instance and the static dialog stops them from outliving this
			// activity.
			instance = null;
			unregisterReceiver(sdCardReceiver);
			if (insertSdcardDialog != null) {
				insertSdcardDialog.dismiss();
				insertSdcardDialog = null;
			}
			super.onDestroy();
		}

		/**
		 * @Description initialise layouts
		 */

		private void initViews() {
			setContentView(R.layout.my_storage);

			ListView leftMenuList = (ListView)findViewById(R.id.lv_menu_left);
			leftMenuAdapter = new LeftMenuAdapter(this, Settings.getCategoryList(this), 9);
			leftMenuList.setOnScrollListener(scrollListener);

			leftMenuList.setAdapter(leftMenuAdapter);
			commonList = (ListView)findViewById(R.id.lv_common);
			storageAdapter = new StorageInfoAdapter(this);
			if ((NetworkUtil.getScreenLayoutCode(this) == 1)) {

				splitDivider = findViewById(R.id.split_divider);
				splitBar = findViewById(R.id.iv_split_bar);
				splitArrow = findViewById(R.id.iv_split_arrow);
				leftMenuLayout = (LinearLayout)findViewById(R.id.ll_left_menu);
				rightSpaceImage = (ImageView)findViewById(R.id.iv_rightspace);

				//*** Reinitialise Left menu width ***//
				LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)leftMenuLayout.getLayoutParams();
				// For layout code 1 the menu starts at the card-height width, and the divider's
				// left margin is that width minus the divider's width, so its right edge lines up
				// with the menu's edge.
				leftParams.width = LayoutUtil.getCardHeight(this);
				leftMenuLayout.setLayoutParams(leftParams);
				//*** Reinitialise split divider apt position ***//
				ViewGroup.LayoutParams params = splitDivider.getLayoutParams();
				((ViewGroup.MarginLayoutParams) params).setMargins(LayoutUtil.getCardHeight(this) - params.width,
						0, 0, 0);
				splitDivider.setLayoutParams(params);
				CommonUtils.setDividerWidth(params.width);
				HoveringUtils.setSpenHoverListener(MyStorage.this, splitDivider);
				CommonUtils.setSplitDividerTouchListener(splitDivider, splitBar, splitArrow, leftMenuAdapter, leftMenuLayout,rightSpaceImage, leftMenuList, false);

			}
			// Only focus is removed here; whether the row can be clicked depends on storageEnabled
			// through isEnabled.
			if (!CommonUtils.canUseSdCardStorage(this)) {
				commonList.setFocusable(false);
			}
			commonList.setAdapter(storageAdapter);

			commonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					// Passes refreshHandler, whose messages redraw the row.
					PopupDialog.showMemoryManagement(MyStorage.this, refreshHandler);

				}
			});

			CommonUtils.setListDivider(this, leftMenuList, LayoutUtil.getGridSpacing(), LayoutUtil.getGridPadding(),true);

				leftMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					// Tapping the already selected category does nothing. Any other category is
					// marked selected and the screen closes with restoreSelection false, so
					// Settings is not told to finish on resume.
					if (!((CommonStructure.CategoryList) leftMenuAdapter.getItems().get(position)).selected) {
						restoreSelection = false;
						leftMenuAdapter.setSelectedPosition(position);
						finish();
					}
				}
				});
			ArrayList<CommonStructure.CategoryList> categories = leftMenuAdapter.getItems();
			if ((NetworkUtil.getScreenLayoutCode(this) == 1)) {
				// Position 1 is marked selected whenever there are at least two categories, and
				// with layout code 1 the divider tracks child 1.
				selectedIndex = 1;
			}
			if (categories.size() > 1) {
				leftMenuAdapter.setSelectedPosition(1);
			}
		}

		@Override
		public void finish() {
			// With layout code 1 the close animation is suppressed, and only a plain close with
			// restoreSelection still true sets Settings' finish-on-resume flag.
			super.finish();
			if ((NetworkUtil.getScreenLayoutCode(this) == 1)) {
				overridePendingTransition(0, 0);
				if (restoreSelection)
				{
					Settings.setFinishOnResume(true);
				}
			}
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Canceled events are consumed. A Back release with layout code 1 and a live Settings
			// closes both screens, with restoreSelection false.
			if (event.isCanceled()) {
				return true;
			}
			if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && NetworkUtil.getScreenLayoutCode(this) == 1 && Settings.getInstance() != null) {
				restoreSelection = false;
				finish();
				Settings.getInstance().finish();
				return true;
			}
			return super.dispatchKeyEvent(event);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater menuInflater = getMenuInflater();
			if((NetworkUtil.getScreenLayoutCode(this) == 1)){
				menuInflater.inflate(R.menu.om_my_profile_tab, menu);
			}else{
				menuInflater.inflate(R.menu.om_my_profile, menu);
			}
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			return super.onPrepareOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch(item.getItemId())
			{
			case R.id.om_information:
				ScreenLauncher.launchScreen(this, Screen.ABOUT, null);
				break;
			// With layout code 1 this opens My Media and closes both this screen and Settings;
			// otherwise it switches to the My Videos tab by its section ordinal.
			case R.id.om_my_videos:
				if ((NetworkUtil.getScreenLayoutCode(this) == 1)) {
					ScreenLauncher.launchScreen(this, Screen.MY_MEDIA, null);
					restoreSelection = false;
					finish();
					if (Settings.getInstance() != null) {
						Settings.getInstance().finish();
					}
					break;
				}
				CommonUtils.goToTab(this, Content.Section.MY_VIDEOS.ordinal());
				break;

			case R.id.om_videohub_home:
				// Layout code 0 switches to the home tab; any other code goes to main and closes
				// this screen and Settings.
				if ((NetworkUtil.getScreenLayoutCode(this) == 0)) {
					CommonUtils.goToTab(this, Content.Section.HOME.ordinal());
				} else {
					CommonUtils.goToMain(this);
					restoreSelection = false;
					finish();
					if (Settings.getInstance() != null) {
						Settings.getInstance().finish();
					}
				}
				break;

			}
			// Every item, handled or not, also goes to the superclass, and its result is returned.
			return super.onOptionsItemSelected(item);
		}

		/**
		 * @Description get my storage instance
		 */

		public static MyStorage getInstance() {
			return instance;
		}

		/***********************************************************************************************
		 * Receiver for the insert SD card dialog events
		 ***********************************************************************************************/
		private BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// A null intent or action is ignored before any state changes.
				if(intent == null) return;
				String action = intent.getAction();
				if(action == null) return;

				// Dismiss-only closes the dialog and leaves storageEnabled as it is. The plain
				// dismiss also disables the row, and create shows the dialog and enables the row.
				if(action.equals("dismiss_only_insert_sdcard_dialog")){
					if(insertSdcardDialog != null) {
						insertSdcardDialog.dismiss();
						insertSdcardDialog = null;
					}
				}
				else if(action.equals("dismiss_insert_sdcard_dialog")){
					if(insertSdcardDialog != null) {
						insertSdcardDialog.dismiss();
						insertSdcardDialog = null;
					}
					storageEnabled = false;
				}else if(action.equals("create_insert_sdcard_dialog")){
					insertSdcardDialog = PopupDialog.showSdCardInserted(MyStorage.this);
					storageEnabled = true;
				}

				// Any non-null action redraws the row, including one that matched no branch.
				storageAdapter.notifyDataSetChanged();
			}
		};

		/**
		 * Any message just redraws the row with the current storageEnabled and storage setting.
		 */
		public final Handler refreshHandler =new Handler(){
			@Override public void handleMessage(Message msg) {
			storageAdapter.notifyDataSetChanged();
		}
		};

	}
