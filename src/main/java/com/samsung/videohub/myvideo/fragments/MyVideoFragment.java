/*
 * Lists the user's videos in a grid or list, backed by a CursorLoader whose selection and sort
 * order are rebuilt from preference values kept through the database controller. The stored view
 * and sort values are read by getWhereClause and getSortOrder when the loader is created, and
 * changed by the inline spinners, the list/thumbnail icons or the options-menu dialogs, each of
 * which ends in reloadList. onCursorLoaded either swaps the new cursor into the adapter or, when
 * needsReload is set, builds a new adapter, because the list type is fixed when an adapter is
 * built. Row taps, context-menu items, adapter download callbacks and dialog Handlers all end in
 * broadcasts, dialogs or playback, and a global layout listener resizes the grid's column count.
 */
package com.samsung.videohub.myvideo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.samsung.videohub.ResourceIds.Dimen;
import com.samsung.videohub.ResourceIds.Id;
import com.samsung.videohub.ResourceIds.LayoutRes;
import com.samsung.videohub.ResourceIds.MenuRes;
import com.samsung.videohub.ResourceIds.SortOption;
import com.samsung.videohub.ResourceIds.StringIds;
import com.samsung.videohub.myvideo.activities.DeleteModeList;
import com.samsung.videohub.myvideo.activities.EpisodeList;
import com.samsung.videohub.myvideo.common.BroadCastSender;
import com.samsung.videohub.myvideo.common.QualityInfo;
import com.samsung.videohub.myvideo.common.Utils;
import com.samsung.videohub.myvideo.customview.CustomActionBar;
import com.samsung.videohub.myvideo.customview.CustomButton;
import com.samsung.videohub.myvideo.customview.MyVideoLiteAdapter;
import com.samsung.videohub.myvideo.customview.OnDownloadActionListener;
import com.samsung.videohub.myvideo.database.SVDatabaseContorller;
import com.samsung.videohub.myvideo.database.SamsungVideoDBModel;
import com.samsung.videohub.myvideo.dialogs.AlertDialogHelper;

import java.util.ArrayList;

public class MyVideoFragment extends Fragment implements LoaderManager.LoaderCallbacks {
	/**
	 * Shared preference store and media query source; obtained in initViews, so every method that
	 * uses it assumes onCreateView has already run.
	 */
	SVDatabaseContorller dbController;
	/**
	 * Replaced wholesale in onCursorLoaded when needsReload is set, so listeners must be
	 * reattached to each new instance, as done there.
	 */
	MyVideoLiteAdapter adapter;
	GridView gridView;
	LinearLayout progressView;
	LinearLayout emptyView;
	CustomButton storeButton;

	CustomActionBar actionBar;
	BroadCastSender broadCastSender;
	private View rootView;
	
	/**
	 * Set when the adapter itself must be rebuilt (list type change, or a dialog asking for it);
	 * reloadList then shows the progress view, and onCursorLoaded clears it after swapping in the
	 * new adapter.
	 */
	private boolean needsReload = false;
	
	/**
	 * Dialog positions for the sort dialog opened from the options menu; onOptionsItemSelected
	 * maps the stored sort value onto these, and they do not equal the stored values.
	 */
	private int sortByAllIndex = 0;
	private int sortByNameIndex = 1;
	private int sortByDateIndex = 2;
	private int sortBySizeIndex = 3;
	
	Spinner viewSpinner;
	Spinner sortBySpinner;
	ArrayAdapter sortByAdapter;
	ArrayAdapter viewAdapter;
	LinearLayout sortControl;
	ImageView thumbnailIcon;
	ImageView listIcon;
	/**
	 * False until the first cursor arrives; onResume and onCursorLoaded use it so their first-load
	 * broadcasts go out only before that point.
	 */
	boolean initialLoadDone = false;
	/**
	 * Tracks whether the grid or the progress view is showing, so setGridShown ignores repeated
	 * calls with the same state.
	 */
	private boolean gridShown = true;

	/**
	 * Shows a toast when Utils reports no data connection; otherwise broadcasts a request to open
	 * the store.
	 */
	private View.OnClickListener storeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!Utils.hasDataConnection(getActivity())) {
				AlertDialogHelper.showToast(getActivity(),
						getString(StringIds.lite_network_not_available),
						1);
			} else {
				broadCastSender.sendGoToStore();
			}
		}
	};

	private ViewTreeObserver treeObserver;

	/**
	 * Recomputes the column count on every global layout, taking the smaller of the Utils column
	 * count and how many thumbnails fit across the decor view; a value of one column or an
	 * unmeasured window falls back to the Utils count.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int videoTabMode = 0;
			int columnCount = Utils.getGridColumnCount(getActivity(), gridView,
					videoTabMode);
			// Stays -1 unless a width-based count can be computed, which the check below reads as
			// "use columnCount".
			int layoutCount = -1;
			if (columnCount > 1) {
				int rootLayoutWidth = getActivity().getWindow().getDecorView()
						.getWidth();
				if (rootLayoutWidth > 0) {
					int thumbnailSize = getResources().getDimensionPixelSize(
							Dimen.layout_thum_size);
					if (thumbnailSize > 0) {
						try {
							// Example: a 1080-pixel decor width and a 300-pixel thumbnail give 3;
							// with columnCount 4 the grid gets 3 columns, with columnCount 2 it
							// keeps 2.
							layoutCount = rootLayoutWidth / thumbnailSize;
						} catch (Exception e) {
							Utils.logError("EgVideoLiteError",
									"ViewTreeObserver Excepition");
						}
					}
				}
			}

			// Keeps the minimum of the two counts, or columnCount when no width-based count
			// exists.
			if (columnCount < layoutCount || layoutCount == -1) {
				layoutCount = columnCount; // fall back to the grid column count
			}
			gridView.setNumColumns(layoutCount);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		Utils.initAppVersion(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.myvideo_video_fragment, container,
				false);
		// Reset to true so the setGridShown(false, ...) call at the end of initViews actually
		// switches to the progress view each time the view is created.
		gridShown = true;
		initViews();
		treeObserver = getActivity().getWindow().getDecorView()
				.getViewTreeObserver();
		// Removing before adding keeps a single registration when the view is created again on the
		// same window.
		treeObserver.removeGlobalOnLayoutListener(layoutListener);
		treeObserver.addOnGlobalLayoutListener(layoutListener);
		return rootView;
	}

	/**
	 * Wires every view and starts the loader; it must run after rootView is inflated, and
	 * setupActionBar must come first because the later lookups and the adapter depend on the same
	 * rootView.
	 */
	private void initViews() {
		setupActionBar();
		dbController = SVDatabaseContorller.getInstance(getActivity());
		broadCastSender = BroadCastSender.getInstance(getActivity()
				.getApplicationContext());

		// Screen type 1 gets inline list/thumbnail icons and view/sort spinners; other screen
		// types use the options-menu dialogs instead, and these fields stay null.
		if (Utils.getScreenType(getActivity()) == 1) {
			sortControl = (LinearLayout) rootView
					.findViewById(Id.ll_sort_control);
			thumbnailIcon = (ImageView) rootView
					.findViewById(Id.iv_icon_thumbnail);
			listIcon = (ImageView) rootView.findViewById(Id.iv_icon_list);

			String listValue = dbController
					.getMediaHubValue("myvideolite_list_type");

			// Stored list type "0" selects the list icon; any other value, including none stored
			// yet, selects thumbnails.
			if ("0".equals(listValue)) {
				listIcon.setSelected(true);
				thumbnailIcon.setSelected(false);
			} else {
				thumbnailIcon.setSelected(true);
				listIcon.setSelected(false);
			}
			listIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listIcon.setSelected(true);
					thumbnailIcon.setSelected(false);
					// The list type is baked into the adapter, so needsReload forces
					// onCursorLoaded to build a new one rather than just swapping cursors.
					dbController
							.putMediaHubValue(
									"myvideolite_list_type",
									"0");
					needsReload = true;
					reloadList();
				}
			});

			thumbnailIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					thumbnailIcon.setSelected(true);
					listIcon.setSelected(false);
					dbController
							.putMediaHubValue(
									"myvideolite_list_type",
									"1");
					needsReload = true;
					reloadList();
				}
			});
			
			viewSpinner = (Spinner) rootView.findViewById(Id.sp_view);
			viewAdapter = new ArrayAdapter<String>(getActivity(),
					LayoutRes.video_spinner_text,
					getResources().getStringArray(SortOption.view_option));

			viewAdapter.setDropDownViewResource(LayoutRes.video_dropdown_text);
			viewSpinner.setAdapter(viewAdapter);
			// The stored list-by value doubles as the spinner position, so view_option entries
			// must stay in the order 0, 1, 2 used by buildSelection.
			viewSpinner.setSelection(getListByIndex());
			
			viewSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The spinner also reports the position set programmatically above; returning
					// when it matches the stored value avoids a needless loader restart.
					if (getListByIndex() == position) {
						return;
					}
					switch (position) {
					case 0:
						dbController
								.putMediaHubIntValue(
										"myvideolite_list_listby",
										0);
						break;
					case 1:
						dbController
								.putMediaHubIntValue(
										"myvideolite_list_listby",
										1);
						break;
					case 2:
						dbController
								.putMediaHubIntValue(
										"myvideolite_list_listby",
										2);
						break;
					}
					// A position outside 0 to 2 writes nothing but still restarts the loader with
					// the old value.
					reloadList();
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			
			sortBySpinner = (Spinner) rootView.findViewById(Id.sp_sort_by);
			sortByAdapter = new ArrayAdapter<String>(getActivity(),
					LayoutRes.video_spinner_text,
					getResources()
							.getStringArray(SortOption.sort_by_option));

			sortByAdapter
					.setDropDownViewResource(LayoutRes.video_dropdown_text);
			sortBySpinner.setAdapter(sortByAdapter);
			// Spinner positions equal stored sort values 0 to 4, which buildSortOrder and
			// buildSelection read.
			sortBySpinner.setSelection(getSortOrderIndex());

			sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Same guard as the view spinner: an unchanged position, including the initial
					// programmatic selection, does not reload.
					if (getSortOrderIndex() == position)
						return;
					switch (position) {
					case 0:
						dbController
								.putMediaHubIntValue(
										"myvideolite_list_sortorder",
										0);
						break;
					case 1:
						dbController
								.putMediaHubIntValue(
										"myvideolite_list_sortorder",
										1);
						break;
					case 2:
						dbController
								.putMediaHubIntValue(
										"myvideolite_list_sortorder",
										2);
						break;
					case 3:
						dbController
								.putMediaHubIntValue(
										"myvideolite_list_sortorder",
										3);
						break;
					case 4:
						dbController
								.putMediaHubIntValue(
										"myvideolite_list_sortorder",
										4);
						break;

					}
					reloadList();
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});

			sortControl.setVisibility(View.VISIBLE);
		}
		progressView = (LinearLayout) rootView.findViewById(Id.ll_progress);
		gridView = (GridView) rootView.findViewById(Id.gv_content);
		emptyView = (LinearLayout) rootView.findViewById(Id.ll_empty);
		storeButton = (CustomButton) rootView
				.findViewById(Id.btn_go_to_store);
		storeButton.setOnClickListener(storeClickListener);

		// Column spacing is applied before the adapter exists; it depends only on the stored list
		// type and orientation.
		gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		gridView.setTextFilterEnabled(false);
		gridView.onWindowFocusChanged(true);
		updateColumnSpacing();

		gridView.setOnItemClickListener(itemClickListener);
		// Starts with a null cursor; the loader started just below supplies data through
		// onCursorLoaded.
		adapter = new MyVideoLiteAdapter(getActivity(), null, true, 0,
				dbController
						.getMediaHubValue("myvideolite_list_type"));
		adapter.setDownloadActionListener(downloadActionListener);
		gridView.setAdapter(adapter);

		// Loader id 0 is the only loader; reloadList restarts the same id.
		getLoaderManager().initLoader(0, null, this);
		registerForContextMenu(gridView);
		// Shows the progress view until the first cursor; it animates only when the view is
		// already attached to a window.
		setGridShown(false, !(rootView.getWindowToken() == null));
	}

	/**
	 * Hides the custom action bar on screen type 1 and shows it otherwise, then forces its height
	 * from a dimension resource; onConfigurationChanged calls it again so the height follows the
	 * new configuration.
	 */
	public void setupActionBar() {
		actionBar = (CustomActionBar) rootView
				.findViewById(Id.cv_actionbar);
		if (Utils.getScreenType(getActivity()) == 1) {
			actionBar.setVisibility(View.GONE);
		} else {
			actionBar.setVisibility(View.VISIBLE);
		}
		ViewGroup.LayoutParams params = actionBar.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(
				Dimen.lite_action_bar_item_line_height);
		actionBar.setLayoutParams(params);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateColumnSpacing();
		// Child views are cleared before setupActionBar and reload so the bar is rebuilt rather
		// than stacked on the old items.
		actionBar.removeAllViews();
		setupActionBar();
		actionBar.reload();
	}

	/**
	 * Clears the menu and inflates main_menu on API 17 and above, or the dark variant below it;
	 * the screen-type branch picks the same resource as the general path.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		if (Utils.getScreenType(getActivity()) == 1) {
			if (Build.VERSION.SDK_INT >= 17) {
				inflater.inflate(MenuRes.main_menu, menu);
			} else {
				inflater.inflate(MenuRes.main_menu_dark, menu);
			}
			return;
		}

		if (Build.VERSION.SDK_INT >= 17) {
			inflater.inflate(MenuRes.main_menu, menu);
		} else {
			inflater.inflate(MenuRes.main_menu_dark, menu);
		}
	}

	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem deleteItem = menu.findItem(Id.om_delete);
		MenuItem sortItem = menu.findItem(Id.om_sortby);
		MenuItem viewItem = menu.findItem(Id.om_view);
		MenuItem viewVsItem = menu.findItem(Id.om_view_vs);

		// On screen type 1 the inline spinners replace the sort and view items, so those items are
		// hidden there.
		if (Utils.getScreenType(getActivity()) == 1) {
			sortItem.setVisible(false);
			viewItem.setVisible(false);
			viewVsItem.setVisible(false);
		} else {
			sortItem.setVisible(true);
			viewItem.setVisible(true);
			viewVsItem.setVisible(true);
		}

		// Delete is offered only while the adapter holds at least one row.
		if (adapter.getCount() > 0) {
			deleteItem.setVisible(true);
		} else {
			deleteItem.setVisible(false);
		}
		super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == Id.om_sortby) {
			String sortOrder = dbController
					.getMediaHubValue("myvideolite_list_sortorder");
			// Maps the stored sort value to a dialog position: "2" gives 0, "1" gives 1, "3" gives
			// 2, "4" gives 3; "0", null or anything else stays at position 1. Example: stored "3"
			// opens the dialog on position 2.
			int sortIndex = sortByNameIndex;
			if (sortOrder != null) {
				if (sortOrder.equals(String
						.valueOf(2))) {
					sortIndex = sortByAllIndex;
				} else if (sortOrder.equals(String
						.valueOf(1))) {
					sortIndex = sortByNameIndex;
				} else if (sortOrder.equals(String
						.valueOf(3))) {
					sortIndex = sortByDateIndex;
				} else if (sortOrder.equals(String
						.valueOf(4))) {
					sortIndex = sortBySizeIndex;
				}
			}
			AlertDialogHelper.showSortDialog(getActivity(),
					0,
					getResources().getStringArray(SortOption.sort_by),
					sortIndex, sortByHandler);
		} else if (item.getItemId() == Id.om_view_vs) {
			String listType = dbController
					.getMediaHubValue("myvideolite_list_type");
			// Default position 1 when no list type is stored; a non-numeric stored value would
			// make Integer.valueOf throw NumberFormatException.
			int listIndex = Integer.valueOf("1");
			if (listType != null) {
				listIndex = Integer.valueOf(listType);
			}
			AlertDialogHelper
					.showSortDialog(
							getActivity(),
							1,
							getResources().getStringArray(
									SortOption.view_by_option), listIndex,
							sortByHandler);
		} else if (item.getItemId() == Id.om_view) {
			String listBy = dbController
					.getMediaHubValue("myvideolite_list_listby");
			int listIndex = 0;
			if (listBy != null) {
				listIndex = Integer.valueOf(listBy);
			}
			// The second argument tells the shared dialog which choice it shows (0 sort, 1 list
			// type, 2 list-by); all three report back through sortByHandler.
			AlertDialogHelper.showSortDialog(getActivity(),
					2,
					getResources().getStringArray(SortOption.view_option),
					listIndex, sortByHandler);
		} else if (item.getItemId() == Id.om_delete) {
			Intent intent = new Intent(getActivity(), DeleteModeList.class);
			intent.putExtra("list_type", 1);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Builds the menu from the long-pressed row of the adapter's current cursor; the row's
		// title (or parent title for product type "02") becomes the header.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Cursor cursor = (Cursor) adapter.getItem(info.position);

		String productTypeCode = cursor.getString(cursor
				.getColumnIndex("product_type_code"));
		String fileStatus = cursor
				.getString(cursor
						.getColumnIndex("file_status"));
		String title;
		// For product type code other than "02", Downloadable rows get only delete; other rows get
		// change quality (only when more than one quality exists and pricing code is "01"), delete
		// and details, and every such row gets go-to-details.
		if (!"02".equals(productTypeCode)) {
			title = cursor.getString(cursor
					.getColumnIndex("title"));
			if ("Downloadable".equals(fileStatus)) {
				menu.add(Menu.NONE, Id.om_menu_delete, Menu.NONE,
						StringIds.lite_delete);
			} else {
				long fileSize1080p = cursor
						.getLong(cursor
								.getColumnIndex("file_size_1080p"));
				long fileSize720p = cursor
						.getLong(cursor
								.getColumnIndex("file_size_720p"));
				long fileSizeSD = cursor
						.getLong(cursor
								.getColumnIndex("sd_file_size"));
				// The null last argument means no current quality is marked; only the list size is
				// used here.
				ArrayList<QualityInfo> qualityList = Utils.buildQualityList(
						getActivity(), fileSize1080p, fileSize720p, fileSizeSD,
						null);
				if (qualityList.size() > 1) {
					String ppType = cursor
							.getString(cursor
									.getColumnIndex("pricing_type_code"));
					if ("01".equals(ppType)
							|| "03".equals(ppType)) {
						if ("01".equals(ppType)) {
							menu.add(Menu.NONE, Id.om_change_quality,
									Menu.NONE, StringIds.change_quality);
						}
					}
				}
				menu.add(Menu.NONE, Id.om_menu_delete, Menu.NONE,
						StringIds.lite_delete);
				menu.add(Menu.NONE, Id.om_menu_details, Menu.NONE,
						StringIds.menu_details);
			}
			menu.add(Menu.NONE, Id.om_menu_go_to_details, Menu.NONE,
					StringIds.menu_go_to_details);
		} else {
			title = cursor
					.getString(cursor
							.getColumnIndex("parent_product_title"));
			menu.add(Menu.NONE, Id.om_menu_more_episodes, Menu.NONE,
					StringIds.menu_more_episodes);

			int episodeCount = cursor
					.getInt(cursor
							.getColumnIndex("episode_count"));
			if (episodeCount == 1) {

				if ("Downloadable".equals(fileStatus)) {
					menu.add(Menu.NONE, Id.om_menu_delete, Menu.NONE,
							StringIds.lite_delete);
				} else {
					long fileSize1080p = cursor
							.getLong(cursor
									.getColumnIndex("file_size_1080p"));
					long fileSize720p = cursor
							.getLong(cursor
									.getColumnIndex("file_size_720p"));
					long fileSizeSD = cursor
							.getLong(cursor
									.getColumnIndex("sd_file_size"));
					ArrayList<QualityInfo> qualityList = Utils.buildQualityList(
							getActivity(), fileSize1080p, fileSize720p,
							fileSizeSD, null);
					if (qualityList.size() > 1) {
						String ppType = cursor
								.getString(cursor
										.getColumnIndex("pricing_type_code"));
						if ("01".equals(ppType)
								|| "03".equals(ppType)) {
							if ("01".equals(ppType)) {
								menu.add(Menu.NONE, Id.om_change_quality,
										Menu.NONE, StringIds.change_quality);
							}
						}
					}
					menu.add(Menu.NONE, Id.om_menu_delete, Menu.NONE,
							StringIds.lite_delete);
					menu.add(Menu.NONE, Id.om_menu_details, Menu.NONE,
							StringIds.menu_details);
				}
			}
		}
		menu.setHeaderTitle(title);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aItem
				.getMenuInfo();
		// The row is fetched again by the menu position, so the item's actions use the same row
		// the menu was built from.
		Cursor cursor = (Cursor) adapter.getItem(menuInfo.position);

		if (aItem.getItemId() == Id.om_menu_more_episodes) {
			int productId = cursor.getInt(cursor
					.getColumnIndex("parent_product_id"));
			// More episodes and go-to-details both broadcast a product id, with "04" paired with
			// the parent id and "01" with the row's own product id.
			broadCastSender.sendMoreContent(productId,
					"04");
		} else if (aItem.getItemId() == Id.om_menu_go_to_details) {
			int productId = cursor
					.getInt(cursor
							.getColumnIndex("product_id"));

			cursor.getInt(cursor.getColumnIndex("parent_product_id"));

			broadCastSender.sendMoreContent(productId, "01");
		} else if (aItem.getItemId() == Id.om_change_quality) {
			long fileSize1080p = cursor
					.getLong(cursor
							.getColumnIndex("file_size_1080p"));
			long fileSize720p = cursor
					.getLong(cursor
							.getColumnIndex("file_size_720p"));
			long fileSizeSD = cursor
					.getLong(cursor
							.getColumnIndex("sd_file_size"));
			int productId = cursor
					.getInt(cursor
							.getColumnIndex("product_id"));
			String currentQuality = cursor
					.getString(cursor
							.getColumnIndex("video_attr_type_code_2"));

			// Passing the row's current quality lets the helper mark it in the list, and the label
			// is shown separately in the dialog.
			ArrayList<QualityInfo> qualityList = Utils.buildQualityList(
					getActivity(), fileSize1080p, fileSize720p, fileSizeSD,
					currentQuality);

			String currentLabel = Utils.getQualityLabel(getActivity(),
					currentQuality);

			AlertDialogHelper.showChangeQualityDialog(getActivity(),
					qualityList, productId, currentLabel, changeQualityHandler);
		} else if (aItem.getItemId() == Id.om_menu_delete) {
			int index = cursor.getInt(cursor
					.getColumnIndex("_id"));

			// The single-item list is the form the confirm dialog passes back to deleteHandler,
			// which performs the delete broadcast.
			ArrayList<Uri> media = new ArrayList<Uri>();
			media.add(Uri.parse("content://com.samsung.videohub/" + index));
			AlertDialogHelper.showDownloadConfirmDialog(getActivity(), media,
					deleteHandler);
		} else if (aItem.getItemId() == Id.om_menu_details) {
			AlertDialogHelper.showFileInfoDialog(getActivity(), cursor);
		}

		return super.onContextItemSelected(aItem);
	}

	/**
	 * Applies orientation-specific horizontal spacing only when the stored list type is "1"; for
	 * any other type the spacing is left as it was. The null check covers calls made before
	 * initViews has found the grid.
	 */
	private void updateColumnSpacing() {
		if (gridView != null) {
			Configuration config = getResources().getConfiguration();
			// apply the standard spacing on the GridView when in Lite Grid
			// view mode

			if ("1".equals(dbController
					.getMediaHubValue("myvideolite_list_type"))) {
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					gridView.setHorizontalSpacing(getResources()
							.getDimensionPixelSize(
									Dimen.thumbnail_horizontal_spacing_land));
				} else {
					gridView.setHorizontalSpacing(getResources()
							.getDimensionPixelSize(
									Dimen.thumbnail_horizontal_spacing_port));
				}
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first cursor arrives, every resume asks for expired entries to be removed;
		// once a load has finished, onCursorLoaded has already sent it.
		if (!initialLoadDone) {
			broadCastSender.sendDeleteDatabaseExpired();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The observer kept at onCreateView is merged into the window's and dies once the window
		// attaches; the listener is removed from the decor view's current one.
		treeObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
		if (treeObserver != null && treeObserver.isAlive()) {
			// removeOnGlobalLayoutListener exists only from API 16, so the older, deprecated name
			// is used below it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				treeObserver.removeGlobalOnLayoutListener(layoutListener);
			} else {
				treeObserver.removeOnGlobalLayoutListener(layoutListener);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public int getKeyAction(int keyCode, KeyEvent event) {
		// Returns the constant 3 for every key code and event.
		return 3;
	}

	/**
	 * Called on initLoader and on each restartLoader, so preference changes take effect only
	 * through reloadList; the two getters also store defaults when nothing is saved yet.
	 */
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String selection = getWhereClause();
		String sortOrder = getSortOrder();
		return new CursorLoader(getActivity(),
				Uri.parse("content://com.samsung.videohub"),
				SamsungVideoDBModel.DataInfo.columnsWithEpisodeCount, selection, null, sortOrder);
	}

	@Override
	public void onLoadFinished(android.content.Loader loader, Object data) {
		// Bridges the raw LoaderCallbacks signature to the typed onCursorLoaded.
		onCursorLoaded((android.content.Loader<Cursor>) loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(android.content.Loader loader) {
		// Drops the adapter's cursor so it no longer reads a cursor the loader is about to
		// release.
		adapter.swapCursor(null);
	}

	/**
	 * Hides the progress view for both empty and non-empty results, toggling only the empty view.
	 * Data placement then depends on needsReload: a fresh adapter for a list-type change,
	 * otherwise a cursor swap.
	 */
	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		if (cursor == null || cursor.getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			setGridShown(true, false);
		} else {
			emptyView.setVisibility(View.GONE);
			setGridShown(true, true);
		}

		if (needsReload) {
			// A new adapter is needed because the list type is passed in at construction;
			// listeners and column spacing are reapplied for it.
			adapter = new MyVideoLiteAdapter(
					getActivity(),
					cursor,
					true,
					0,
					dbController
							.getMediaHubValue("myvideolite_list_type"));
			adapter.setDownloadActionListener(downloadActionListener);
			needsReload = false;
			gridView.setAdapter(adapter);

			updateColumnSpacing();
		} else {
			adapter.swapCursor(cursor);
		}

		// The prepared and expired-delete broadcasts go out only for the first result; later
		// reloads skip them.
		if (!initialLoadDone) {
			broadCastSender.sendReportMyVideoPrepared();
			broadCastSender.sendDeleteDatabaseExpired();
		}
		initialLoadDone = true;
	}

	/**
	 * Cross-fades between the progress view and the grid; with animate false any running animation
	 * is cleared so the visibility change is immediate.
	 */
	public void setGridShown(boolean shown, boolean animate) {
		if (gridShown == shown) {
			return;
		}
		gridShown = shown;
		if (shown) {
			if (animate) {
				progressView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				gridView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			} else {
				progressView.clearAnimation();
				gridView.clearAnimation();
			}
			progressView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				progressView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				gridView.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			} else {
				progressView.clearAnimation();
				gridView.clearAnimation();
			}
			progressView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the list-by value, storing "0" when none exists, and turns it into the selection text;
	 * a non-numeric stored value makes Integer.valueOf throw.
	 */
	public String getWhereClause() {

		String listByString = dbController
				.getMediaHubValue("myvideolite_list_listby");
		int listByValue = 0;
		if (listByString == null) {
			listByValue = 0;

			dbController
					.putMediaHubValue(
							"myvideolite_list_listby",
							String.valueOf(listByValue));
		} else {
			listByValue = Integer.valueOf(listByString);
		}

		String selection = buildSelection(listByValue);

		return selection;

	}

	/**
	 * Same read and default as getWhereClause, but returns the number itself for use as a spinner
	 * position.
	 */
	public int getListByIndex() {
		String listByString = dbController
				.getMediaHubValue("myvideolite_list_listby");
		int listByValue = 0;
		if (listByString == null) {
			listByValue = 0;

			dbController
					.putMediaHubValue(
							"myvideolite_list_listby",
							String.valueOf(listByValue));
		} else {
			listByValue = Integer.valueOf(listByString);
		}

		return listByValue;
	}

	/**
	 * List-by 0 matches every row, 1 downloading or downloaded rows, 2 downloadable rows; any
	 * other value keeps the match-all text.
	 */
	public String buildSelection(int listByValue) {
		String selection = "0 == 0";
		switch (listByValue) {
		case 0:
			selection = "0 == 0";
			break;
		case 1:
			selection = "file_status='Downloading' OR file_status='Downloaded'";
			break;
		case 2:
			selection = "file_status='Downloadable'";
			break;
		}
		// The text now ends with an unmatched ')', and the HAVING clause below ends with an
		// unmatched '(', so the result is balanced only when surrounded by a pair of parentheses.
		// Example: list-by 1 with sort "1" gives "file_status='Downloading' OR
		// file_status='Downloaded') GROUP BY (parent_product_id) HAVING ( max(purchase_date) OR
		// purchase_date = 0 OR purchase_date IS NULL".
		selection += ")";
		String sortOrderString = dbController
				.getMediaHubValue("myvideolite_list_sortorder");
		if (sortOrderString != null) {
			// Rows are grouped per parent product, so all episodes of a season (an episode's parent) show as one entry.
			// Sort order 2 and any unknown value get grouping with no HAVING.
			selection += " GROUP BY (parent_product_id";

			if (sortOrderString
					.equals(String.valueOf(1))) {
				// Each HAVING keeps groups whose max of the sort column is non-zero, plus rows
				// with zero (or null) in that column, pairing each filter with the sort order of
				// the same number.
				selection += ") HAVING ( max(purchase_date) OR purchase_date = 0 OR purchase_date IS NULL";

			} else if (sortOrderString.equals(String
					.valueOf(3))) {
				selection += ") HAVING ( max(current_download_size) OR current_download_size = 0";

			} else if (sortOrderString.equals(String
					.valueOf(4))) {
				selection += ") HAVING ( max(video_attr_type_code_2) OR video_attr_type_code_2 IS NULL";
			} else if (sortOrderString.equals(String
					.valueOf(0))) {
				selection += ") HAVING ( max(isPlayed) OR isPlayed = 0";
			}
		} else {
			// With no stored sort value the selection still groups by parent product, without
			// HAVING.
			selection += " GROUP BY (parent_product_id";
		}

		return selection;
	}

	/**
	 * Reads the sort value, storing "1" when none exists, and passes it to buildSortOrder.
	 */
	public String getSortOrder() {

		String sortOrderString = dbController
				.getMediaHubValue("myvideolite_list_sortorder");
		int sortOrderValue = 1;
		if (sortOrderString == null) {
			sortOrderValue = 1;

			dbController
					.putMediaHubValue(
							"myvideolite_list_sortorder",
							String.valueOf(sortOrderValue));
		} else {
			sortOrderValue = Integer.valueOf(sortOrderString);
		}

		String sort = buildSortOrder(sortOrderValue);

		return sort;

	}

	/**
	 * Same read and default as getSortOrder, returning the number as the sort spinner position.
	 */
	public int getSortOrderIndex() {
		String sortOrderString = dbController
				.getMediaHubValue("myvideolite_list_sortorder");
		int sortOrderValue = 1;
		if (sortOrderString == null) {
			sortOrderValue = 1;

			dbController
					.putMediaHubValue(
							"myvideolite_list_sortorder",
							String.valueOf(sortOrderValue));
		} else {
			sortOrderValue = Integer.valueOf(sortOrderString);
		}

		return sortOrderValue;
	}

	/**
	 * Maps 0 to played first, 1 to newest purchase, 2 to title, 3 to largest current download
	 * size, 4 to file status then quality then title; any other value keeps the title order.
	 */
	public String buildSortOrder(int sortOrderValue) {
		// Rows that stand for several episodes sort by their parent title and single rows by their
		// own title, using localized collation.
		String sort = "case when episode_count > 1 then parent_product_title else title end COLLATE LOCALIZED ASC";

		switch (sortOrderValue) {
		case 0:
			sort = "isPlayed DESC";
			break;
		case 1:
			sort = "purchase_date DESC";
			break;
		case 2:
			sort = "case when episode_count > 1 then parent_product_title else title end COLLATE LOCALIZED ASC";
			break;
		case 3:
			sort = "current_download_size DESC";
			break;
		case 4:
			sort = "file_status DESC,video_attr_type_code_2 ASC,case when episode_count > 1 then parent_product_title else title end COLLATE LOCALIZED ASC";
			break;
		}
		return sort;
	}

	/**
	 * Shows the progress view only when the adapter will be rebuilt; restartLoader reruns
	 * onCreateLoader so the latest stored values apply.
	 */
	public void reloadList() {
		if (needsReload) {
			setGridShown(false, rootView.getWindowToken() != null);
		}
		getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * A tap on a grouped row (episode_count above 1) opens the episode list. For a single row, a
	 * missing quality starts the DASH or file quality flow, and a stored quality with some
	 * downloaded bytes leads to playback checks.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			Cursor c = (Cursor) adapter.getItem(position);
			
			String extraVideoQuality = c.getString(c
					.getColumnIndex("video_attr_type_code_2"));

			int episodeCount = c
					.getInt(c
							.getColumnIndex("episode_count"));
			if (episodeCount > 1) {
				int parentProductId = c.getInt(c
						.getColumnIndex("parent_product_id"));
				String parentTitle = c.getString(c
						.getColumnIndex("parent_product_title"));
				Intent intent = new Intent(getActivity(), EpisodeList.class);
				intent.putExtra("parent_product_id", parentProductId);
				intent.putExtra("parent_product_title", parentTitle);
				startActivity(intent);
				return;
			}

			// No stored quality yet: the adapter's DASH check picks which quality flow starts.
			if (extraVideoQuality == null) {
				if (adapter.isDashStream(c)) {
					showDashQualityDialog(c);
				} else {
					showFileQualityDialog(c);
				}
			} else {
				long downloadid = c
						.getLong(
								c.getColumnIndex("current_download_size"));

				// Rows with a stored quality but a current download size of 0 do nothing on tap.
				if (downloadid > 0) {
					String pp_type = c.getString(c
							.getColumnIndex("pricing_type_code"));
					String isHevcFhd = c
							.getString(c
									.getColumnIndex("hevc_fhd_yn"));
					long download_status = c
							.getLong(c
									.getColumnIndex("download_status"));

					// Pricing codes "01" and "03" skip the due-date check; other codes check
					// expiry before playing.
					if ("01".equals(pp_type)
							|| "03".equals(pp_type)) {
						// Playback is refused with a toast when the row is flagged Y in
						// hevc_fhd_yn, has quality "00" and its download status is not 3.
						if ("Y".equals(isHevcFhd)
								&& ("00"
										.equals(extraVideoQuality))
								&& (download_status != 3)) {
							AlertDialogHelper
									.showToast(
											getActivity(),
											getString(StringIds.lite_some_fhd_videos_can_be_playable),
											1);
						} else {
							Utils.playVideo(getActivity(), c);
						}
					} else {
						// check the due date first; expired content is deleted
						String dueDate = c
								.getString(c
										.getColumnIndex("due_date"));
						if (dueDate != null
								&& Utils.isExpired(getActivity(), dueDate)) {
							ArrayList<Uri> media = new ArrayList<Uri>();
							// The URI is built from the tapped item's id, and the expired content
							// is deleted at once without a confirm dialog.
							media.add(Uri.parse("content://com.samsung.videohub/" + id));
							broadCastSender.sendDeleteContent(media);
							AlertDialogHelper
									.showToast(
											getActivity(),
											getString(StringIds.lite_video_expired),
											1);
						} else {
							if ("Y".equals(isHevcFhd)
									&& ("00"
											.equals(extraVideoQuality))
									&& (download_status != 3)) {
								AlertDialogHelper
										.showToast(
												getActivity(),
												getString(StringIds.lite_some_fhd_videos_can_be_playable),
												1);
							} else {
								Utils.playVideo(getActivity(), c);
							}
						}
					}
				}
			}

		}
	};

	/**
	 * Starts a DASH download (second request argument 2). Pricing codes "03" and "04" request
	 * quality "02" only when the SD type flag is 2 or 4; other codes build the quality list from
	 * the three stream flags.
	 */
	public void showDashQualityDialog(Cursor cursor) {
		if (broadCastSender != null && cursor != null) {

			int productId = cursor.getInt(cursor
					.getColumnIndex("product_id"));
			String ppType = cursor
					.getString(cursor
							.getColumnIndex("pricing_type_code"));

			if ("03".equals(ppType)
					|| "04".equals(ppType)) {
				// Skip quality selection and download SD directly.
				int dash_stream_sd_type = cursor
						.getInt(cursor
								.getColumnIndex("dash_stream_sd_type"));
				if ((dash_stream_sd_type == 2)
						|| (dash_stream_sd_type == 4)) {

					broadCastSender.sendVtDownloadRequest(
							0,
							2, productId,
							"02");
				}

				// Returns even when the SD flag does not match, so those pricing codes never reach
				// the quality list.
				return;
			}

			int dash_stream_fhd_type = cursor
					.getInt(cursor
							.getColumnIndex("dash_stream_fhd_type"));
			int dash_stream_hd_type = cursor
					.getInt(cursor
							.getColumnIndex("dash_stream_hd_type"));
			int dash_stream_sd_type = cursor
					.getInt(cursor
							.getColumnIndex("dash_stream_sd_type"));
			ArrayList<QualityInfo> dashQualityList = Utils
					.buildQualityListFromFlags(getActivity(),
							dash_stream_fhd_type, dash_stream_hd_type,
							dash_stream_sd_type);
			// More than one quality opens the selection dialog, whose choice arrives in
			// dashQualityHandler; exactly one is requested directly; an empty list does nothing.
			if (dashQualityList.size() > 1) {
				AlertDialogHelper.showQualitySelectDialog(getActivity(),
						dashQualityList, productId,
						2, dashQualityHandler);
			} else if (dashQualityList.size() == 1) {
				broadCastSender.sendVtDownloadRequest(
						0,
						2, productId,
						dashQualityList.get(0).label);
			}
		}
	}

	/**
	 * Starts a file download (second request argument 1): reuses a stored quality when present,
	 * requests "02" for pricing "03" or "04" when an SD size exists, and otherwise chooses from
	 * the file sizes.
	 */
	public void showFileQualityDialog(Cursor cursor) {
		if (broadCastSender != null && cursor != null) {
			int productId = cursor.getInt(cursor
					.getColumnIndex("product_id"));
			String extraVideoQuality = cursor
					.getString(cursor
							.getColumnIndex("video_attr_type_code_2"));
			String ppType = cursor
					.getString(cursor
							.getColumnIndex("pricing_type_code"));
			if (extraVideoQuality != null) {
				broadCastSender.sendVtDownloadRequest(
						0, 1,
						productId, extraVideoQuality);
			} else if ("03".equals(ppType)
					|| "04".equals(ppType)) {
				long sdSize = cursor
						.getLong(cursor
								.getColumnIndex("sd_file_size"));
				if (sdSize > 0) {
					broadCastSender.sendVtDownloadRequest(
							0,
							1, productId,
							"02");
				}

			} else {
				long fhdSize = cursor
						.getLong(cursor
								.getColumnIndex("file_size_1080p"));
				long hdSize = cursor
						.getLong(cursor
								.getColumnIndex("file_size_720p"));
				long sdSize = cursor
						.getLong(cursor
								.getColumnIndex("sd_file_size"));

				ArrayList<QualityInfo> qualityList = Utils.buildQualityList(
						getActivity(), fhdSize, hdSize, sdSize, null);

				// Same rule as the DASH path: a dialog for several qualities via
				// fileQualityHandler, a direct request for one, nothing for none.
				if (qualityList.size() > 1) {
					AlertDialogHelper.showQualitySelectDialog(getActivity(),
							qualityList, productId, 1,
							fileQualityHandler);
				} else if (qualityList.size() == 1) {
					broadCastSender.sendVtDownloadRequest(
							0,
							1, productId,
							qualityList.get(0).label);
				}
			}

		}
	}

	/**
	 * Each callback queries the single media row for the adapter's index with its own projection
	 * and closes the cursor itself after use.
	 */
	private OnDownloadActionListener downloadActionListener = new OnDownloadActionListener() {

		@Override
		public void onDownloadPaused(int index) {
			String[] projection = {
					"file_size_1080p",
					"file_size_720p",
					"sd_file_size",
					"product_id",
					"video_attr_type_code_2",
					"pricing_type_code" };
			Cursor cursor = dbController.queryMediaList(index, projection,
					null, null, null);

			if (broadCastSender != null && cursor != null) {
				int productId = cursor.getInt(cursor
						.getColumnIndex("product_id"));
				String extraVideoQuality = cursor
						.getString(cursor
								.getColumnIndex("video_attr_type_code_2"));
				// First request argument 1 here, against 0 when a download starts and 2 from the
				// stop dialog, with the row's stored quality.
				broadCastSender.sendVtDownloadRequest(
						1, 1,
						productId, extraVideoQuality);
				cursor.close();
			}
		}

		@Override
		public void onDownloadFailed(int index) {
			String[] projection = {
					"dash_stream_fhd_type",
					"dash_stream_hd_type",
					"dash_stream_sd_type",
					"product_id",
					"video_attr_type_code_2",
					"pricing_type_code" };
			// The projection carries the dash_stream columns because showDashQualityDialog reads
			// them.
			Cursor cursor = dbController.queryMediaList(index, projection,
					null, null, null);
			showDashQualityDialog(cursor);

			if (cursor != null) {
				cursor.close();
			}

		}

		@Override
		public void onDownloadCompleted(int index) {
			String[] projection = {
					"file_size_1080p",
					"file_size_720p",
					"sd_file_size",
					"product_id",
					"video_attr_type_code_2",
					"pricing_type_code" };
			Cursor cursor = dbController.queryMediaList(index, projection,
					null, null, null);

			if (broadCastSender != null && cursor != null) {
				int productId = cursor.getInt(cursor
						.getColumnIndex("product_id"));
				String extraVideoQuality = cursor
						.getString(cursor
								.getColumnIndex("video_attr_type_code_2"));
				// Shows the stop-download dialog; confirming sends the request through
				// downloadHandler.
				AlertDialogHelper.showStopDownloadDialog(getActivity(),
						productId, extraVideoQuality, downloadHandler);

				cursor.close();
			}

		}

		@Override
		public void onDownloadStarted(int index) {
			String[] projection = {
					"file_size_1080p",
					"file_size_720p",
					"sd_file_size",
					"product_id",
					"video_attr_type_code_2",
					"pricing_type_code" };
			Cursor cursor = dbController.queryMediaList(index, projection,
					null, null, null);
			// The projection carries the file-size columns and quality that showFileQualityDialog
			// reads.
			showFileQualityDialog(cursor);

			if (cursor != null) {
				cursor.close();
			}

		}
	};

	/**
	 * Handler for changing the quality.
	 */
	Handler changeQualityHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every handler here acts only on what == 1, taking the product id from arg1 and the
			// quality string from obj.
			if (msg.what == 1) {
				int productId = msg.arg1;
				String quality = (String) msg.obj;
				if (broadCastSender != null) {
					broadCastSender.sendVtDownloadRequest(
							0,
							1, productId, quality);
				}
			}
		}
	};

	/**
	 * Handler for getting downloaded quality from DASH download dialog.
	 */
	Handler dashQualityHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int productId = msg.arg1;
				String quality = (String) msg.obj;
				if (broadCastSender != null) {
					broadCastSender.sendVtDownloadRequest(
							0,
							2, productId, quality);
				}
			}
		}
	};

	/**
	 * Handler for getting downloaded quality from FIlE download dialog.
	 */
	Handler fileQualityHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int productId = msg.arg1;
				String quality = (String) msg.obj;
				if (broadCastSender != null) {
					broadCastSender.sendVtDownloadRequest(
							0,
							1, productId, quality);
				}
			}
		}
	};

	/**
	 * Handler for getting delete command from the delete dialog.
	 */
	Handler deleteHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// obj carries the URI list given to showDownloadConfirmDialog from the context
				// menu.
				ArrayList<Uri> media = (ArrayList<Uri>) msg.obj;
				if (broadCastSender != null) {
					broadCastSender.sendDeleteContent(media);
					AlertDialogHelper.showToast(getActivity(),
							getString(StringIds.lite_deleted),
							1);
				}
			}
		}
	};

	/**
	 * Handler for getting stop command from downloading dialog.
	 */
	Handler downloadHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int productId = msg.arg1;
				String quality = (String) msg.obj;
				if (broadCastSender != null) {
					// First argument 2 distinguishes this stop request from start (0) and pause
					// (1).
					broadCastSender.sendVtDownloadRequest(
							2, 1,
							productId, quality);
				}
			}
		}
	};

	/**
	 * Handler for getting sort command from the sort dialog.
	 */
	Handler sortByHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// obj must be a Boolean, since unboxing a null would throw; true forces the
				// adapter to be rebuilt, which a list-type change needs.
				boolean needReload = (Boolean) msg.obj;
				if (needReload) {
					needsReload = true;
				}
				// The handler writes no value itself; reloadList rereads the stored values through
				// onCreateLoader.
				reloadList();
			}
		}
	};

}
