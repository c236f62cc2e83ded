/*
 * Shows, in a grid, the episodes that share one parent product id, loading rows from the content
 * provider through a CursorLoader whose filter and sort order come from stored media hub values.
 * setupViews wires the adapter, the click and context-menu handlers and the up button, then starts
 * the loader; onLoadFinished hands the cursor to bindCursor, which on screen type 1 also fills the
 * poster and title from the first row. Taps, context-menu picks and download-button callbacks read
 * columns from the chosen row and either open a dialog or send a request through the shared
 * broadcast sender. Dialog answers come back as Messages to the Handler fields, and two layout
 * listeners adjust the grid's column count and the title's text size.
 */
package com.samsung.videohub.myvideo.fragments;

import android.app.Fragment;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.activities.DeleteModeList;
import com.samsung.videohub.myvideo.common.BroadCastSender;
import com.samsung.videohub.myvideo.common.QualityInfo;
import com.samsung.videohub.myvideo.common.Utils;
import com.samsung.videohub.myvideo.customview.CustomActionBar;
import com.samsung.videohub.myvideo.customview.CustomTextView;
import com.samsung.videohub.myvideo.customview.MyVideoLiteAdapter;
import com.samsung.videohub.myvideo.customview.OnDownloadActionListener;
import com.samsung.videohub.myvideo.database.SVDatabaseContorller;
import com.samsung.videohub.myvideo.database.SamsungVideoDBModel;
import com.samsung.videohub.myvideo.dialogs.AlertDialogHelper;

import java.util.ArrayList;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives a plain Object that is cast
 * to Cursor before binding.
 */
public class EpisodeListFragment extends Fragment implements LoaderCallbacks {

	/**
	 * The id and title are kept only in fields set by the two-argument constructor, not in an
	 * arguments Bundle, so an instance made through the no-argument constructor has
	 * parentProductId 0 and a null title.
	 */
	public static EpisodeListFragment newInstance(int parentProductId, String title) {
		return new EpisodeListFragment(parentProductId, title);
	}

	/**
	 * Used both in the loader's selection clause and as the extra passed to the delete-mode
	 * screen.
	 */
	private int	parentProductId;
	private String title;

	SVDatabaseContorller databaseController;
	MyVideoLiteAdapter adapter;
	View episodeView;
	LinearLayout rootLayout;

	private ImageView posterImage;
	private CustomTextView titleText;
	private CustomActionBar actionBar;
	private MenuItem deleteItem;

	private GridView episodeGrid;
	BroadCastSender broadCastSender;

	/**
	 * Both sizes are applied in dip units by titleLayoutListener.
	 */
	final int smallTextSize = 26;
	final int largeTextSize = 55;
	/**
	 * Becomes false once the title has been shrunk, so later layout passes leave it at the small
	 * size instead of enlarging it again.
	 */
	boolean shouldEnlargeTitle = true;
	/**
	 * On screen type 1 each layout pass sets the title to 55 dip; if that makes it wrap past one
	 * line, it drops to 26 dip and clears shouldEnlargeTitle. Example: a title that fits on one
	 * line at 55 dip stays large, and a title that wraps to two lines is shrunk once and stays
	 * small.
	 */
	private OnGlobalLayoutListener titleLayoutListener = new OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			if (Utils.getScreenType(getActivity()) != 1) {
				return;
			}
			if (shouldEnlargeTitle) {
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
				// if line count is > 1 reduce text size to fit in one line.
				if (titleText.getLineCount() > 1) {
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
					shouldEnlargeTitle = false;
				}
			}
		}
	};

	/**
	 * The framework recreates fragments through the public no-argument constructor, so this one
	 * must stay.
	 */
	public EpisodeListFragment() {
	}
	
	public EpisodeListFragment(int parentProductId, String title){
		this.parentProductId = parentProductId;
		this.title = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so the host calls onCreateOptionsMenu and onPrepareOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		// The root is created once and returned as the fragment's view, so onConfigurationChanged
		// can replace its child without replacing the fragment's view.
		rootLayout = new LinearLayout(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container only for its layout params and not attached, because it
		// is added to rootLayout on the next line; its params, with height forced to MATCH_PARENT,
		// are then copied onto the root.
		episodeView = inflater.inflate(ResourceIds.LayoutRes.video_episode_list, container, false);
		rootLayout.addView(episodeView);
		LayoutParams params = episodeView.getLayoutParams();
		params.height = LayoutParams.MATCH_PARENT;
		rootLayout.setLayoutParams(params);
		// setupViews looks views up in episodeView, so it must run after episodeView is assigned.
		setupViews();
		// The decor view's observer is kept in a field so onDestroy can remove
		// columnLayoutListener from that same observer.
		viewTreeObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(columnLayoutListener);
		return rootLayout;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items already in the menu before this fragment inflates its own.
		menu.clear();
		// Both screen-type branches choose the same way, so the resource depends only on the SDK
		// level: JELLY_BEAN_MR1 or newer gets main_menu, older versions get main_menu_dark.
		if (Utils.getScreenType(getActivity()) == 1) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				inflater.inflate(ResourceIds.MenuRes.main_menu, menu);
			} else {

				inflater.inflate(ResourceIds.MenuRes.main_menu_dark, menu);
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				inflater.inflate(ResourceIds.MenuRes.main_menu, menu);
			} else {

				inflater.inflate(ResourceIds.MenuRes.main_menu_dark, menu);
			}
		}
		MenuItem settings = menu.findItem(ResourceIds.Id.om_settings);
		MenuItem help = menu.findItem(ResourceIds.Id.om_help);
		if (settings != null)
			settings.setVisible(true);
		if (help != null)
			help.setVisible(true);

		// Hides the whole my_video_only_options group from the inflated menu.
		menu.setGroupVisible(ResourceIds.Id.my_video_only_options, false);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem signIn = menu.findItem(ResourceIds.Id.om_sign_in);
		// Kept in a field; shown only on screen type 1, which is also the only case where it opens
		// the delete-mode screen through onOptionsItemSelected.
		deleteItem = menu.findItem(ResourceIds.Id.om_delete);
		if (signIn != null) {
			// Sign-in is shown only while Utils.isAccountChanged reports true.
			if (!Utils.isAccountChanged(getActivity())) {
				signIn.setVisible(false);
			} else {
				signIn.setVisible(true);
			}
		}

		if (Utils.getScreenType(getActivity()) == 1) {
			deleteItem.setVisible(true);
		} else {
			deleteItem.setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch that does not return early ends with the super call, whose value is
		// returned; the offline branches return false before it.
		boolean result = false;
		if (item.getItemId() == ResourceIds.Id.om_sign_in) {
			broadCastSender.sendRequestSignin();
		} else if (item.getItemId() == ResourceIds.Id.om_alerts) {

			// Without a data connection a toast is shown and no intent is sent.
			if (!Utils.hasDataConnection(getActivity())) {
				AlertDialogHelper.showToast(getActivity(), this.getString(ResourceIds.StringIds.lite_network_not_available),
						1);
				return result;
			}
			// The intent names only an action, so startActivityForResult throws
			// ActivityNotFoundException when nothing handles it; any exception here is logged
			// instead of crashing.
			try {
				Intent i = new Intent();
				i.setAction("com.sec.everglades.main.alert.request");
				i.putExtra("from_where", 1118);
				startActivityForResult(i, 0);
			} catch (Exception e) {
				Utils.logInfo("EgVideoLite", e.getMessage());
			}
		} else if (item.getItemId() == ResourceIds.Id.om_information) {

			if (!Utils.hasDataConnection(getActivity())) {
				AlertDialogHelper.showToast(getActivity(), getString(ResourceIds.StringIds.lite_network_not_available), 1);
				return result;
			}
			try {
				Intent i = new Intent();
				i.setAction("com.sec.everglades.main.information.request");
				startActivityForResult(i, 0);
			} catch (Exception e) {
				Utils.logInfo("EgVideoLite", e.getMessage());
			}

		} else if (item.getItemId() == ResourceIds.Id.om_help) {
			broadCastSender.sendStartActivityHelp();
		} else if (item.getItemId() == ResourceIds.Id.om_settings) {
			broadCastSender.sendStartActivitySetting();

		} else if (item.getItemId() == ResourceIds.Id.om_delete) {
			// Opens the delete-mode screen with list_type 2, limited to this fragment's parent
			// product.
			Intent gotoDeletListIntent = new Intent(getActivity(), DeleteModeList.class);
			gotoDeletListIntent.putExtra("list_type", 2);
			gotoDeletListIntent.putExtra("parent_product_id", parentProductId);
			startActivity(gotoDeletListIntent);
		}
		result = super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// The menu is built from the row at the long-pressed position, and its title becomes the
		// menu header.
		AdapterContextMenuInfo cmi = (AdapterContextMenuInfo) menuInfo;
		Cursor selectedCursor = (Cursor) adapter.getItem(cmi.position);

		String seriesTitle = selectedCursor.getString(selectedCursor
				.getColumnIndex("title"));
		// "More episodes" is added for every row, whatever its file status.
		menu.add(0, ResourceIds.Id.om_menu_more_episodes, 0, ResourceIds.StringIds.menu_more_episodes);
		String fileStatus = selectedCursor.getString(selectedCursor
				.getColumnIndex("file_status"));
		// Rows whose file_status is "Downloadable" get only Delete besides "More episodes"; other
		// rows may also get Change quality, then Delete and Details.
		if ("Downloadable".equals(fileStatus)) {
			menu.add(0, ResourceIds.Id.om_menu_delete, 0, ResourceIds.StringIds.lite_delete);
		} else {

			long fileSize1080p = selectedCursor.getLong(selectedCursor
					.getColumnIndex("file_size_1080p"));
			long fileSize720p = selectedCursor.getLong(selectedCursor
					.getColumnIndex("file_size_720p"));
			long sdFileSize = selectedCursor.getLong(selectedCursor
					.getColumnIndex("sd_file_size"));
			ArrayList<QualityInfo> qualityItems = Utils.buildQualityList(getActivity(),fileSize1080p, fileSize720p,sdFileSize, null);
			// Change quality is added only when the size-based quality list has more than one
			// entry and the pricing type is "01"; a "03" row passes the outer test but adds
			// nothing.
			if (qualityItems.size() > 1) {

				String pricingType = selectedCursor.getString(selectedCursor
						.getColumnIndex("pricing_type_code"));
				if ("01".equals(pricingType) || "03".equals(pricingType)) {
					if ("01".equals(pricingType)) {
						menu.add(0, ResourceIds.Id.om_change_quality, 0, ResourceIds.StringIds.change_quality);
					}
				}

			}

			menu.add(0, ResourceIds.Id.om_menu_delete, 0, ResourceIds.StringIds.lite_delete);
			menu.add(0, ResourceIds.Id.om_menu_details, 0, ResourceIds.StringIds.menu_details);

		}

		menu.setHeaderTitle(seriesTitle);
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Reads the row at the position the context menu was opened on, then acts on the chosen
		// item.
		AdapterContextMenuInfo cmi = (AdapterContextMenuInfo) item.getMenuInfo();
		Cursor cursor = (Cursor) adapter.getItem(cmi.position);
		if (item.getItemId() == ResourceIds.Id.om_menu_more_episodes) {
			int parentProductId = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
			// Sends the row's parent_product_id with service type "04".
			String servicetype = "04";
			
			broadCastSender.sendMoreContent(parentProductId, servicetype);
		}

		else if (item.getItemId() == ResourceIds.Id.om_change_quality) {
			long fileSize1080p = cursor.getLong(cursor.getColumnIndex("file_size_1080p"));
			long fileSize720p = cursor.getLong(cursor.getColumnIndex("file_size_720p"));
			long sdFileSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
			int productId = cursor.getInt(cursor.getColumnIndex("product_id"));
			String attr = cursor.getString(cursor.getColumnIndex("video_attr_type_code_2"));
			// The row's current attr is passed when building the list and also turned into a label
			// to preselect; the dialog reports the answer to changeQualityHandler.
			ArrayList<QualityInfo> qualityItems = Utils.buildQualityList(getActivity(),fileSize1080p, fileSize720p,sdFileSize, attr);
			String preSelectedAttr = Utils.getQualityLabel(getActivity(), attr);
			AlertDialogHelper.showChangeQualityDialog(getActivity(), qualityItems, productId, preSelectedAttr, changeQualityHandler);
		
		} else if (item.getItemId() == ResourceIds.Id.om_menu_delete) {

			int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
			ArrayList<Uri> uriList = new ArrayList<Uri>();
			// Builds a one-element list holding the content URI of this row's _ID; deleteHandler
			// sends the deletion only after the user confirms in the dialog.
			uriList.add(Uri.parse("content://com.samsung.videohub/" + id));
			AlertDialogHelper.showDownloadConfirmDialog(getActivity(), uriList, deleteHandler);
		} else if (item.getItemId() == ResourceIds.Id.om_menu_details) {
			AlertDialogHelper.showFileInfoDialog(getActivity(), cursor);
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Runs from onCreateView and again from onConfigurationChanged on screen type 1, each time
	 * binding to the views inside the current episodeView.
	 */
	public void setupViews() {

		// Poster and title views exist in the code's use only on screen type 1; bindCursor and
		// titleLayoutListener touch them only under the same check.
		if (Utils.getScreenType(getActivity()) == 1) {
			posterImage = (ImageView) episodeView.findViewById(ResourceIds.Id.iv_episode_poster);
			titleText = (CustomTextView) episodeView.findViewById(ResourceIds.Id.tv_title);
			titleText.getViewTreeObserver().addOnGlobalLayoutListener(titleLayoutListener);
		}

		actionBar = (CustomActionBar) episodeView.findViewById(ResourceIds.Id.cv_actionbar);
		actionBar.setSearchVisibility(View.GONE);
		if (Utils.getScreenType(getActivity()) == 1) {
			actionBar.setTitle(getString(ResourceIds.StringIds.lite_series_details));
		} else {
			actionBar.setTitle(this.title);
		}
		episodeGrid = (GridView) episodeView.findViewById(ResourceIds.Id.lv_episode_list);
		episodeGrid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		episodeGrid.setTextFilterEnabled(false);
		episodeGrid.onWindowFocusChanged(true);

		databaseController = SVDatabaseContorller.getInstance(getActivity());
		broadCastSender = BroadCastSender.getInstance(getActivity().getApplicationContext());
		// Screen type 1 always uses list type "0"; other screens use the stored
		// myvideolite_list_type value.
		if (Utils.getScreenType(getActivity()) == 1) {
			adapter = new MyVideoLiteAdapter(getActivity(), null, true,
					3, "0");
		} else {
			adapter = new MyVideoLiteAdapter(getActivity(), null, true,
					3,
					databaseController.getMediaHubValue("myvideolite_list_type"));
		}
		adapter.setDownloadActionListener(downloadActionListener);
		episodeGrid.setOnItemClickListener(itemClickListener);
		episodeGrid.setAdapter(adapter);
		registerForContextMenu(episodeGrid);

		// Loader id 0; if the loader already exists, LoaderManager reuses it and delivers its
		// current data instead of building a new query.
		getLoaderManager().initLoader(0, null, this);

		actionBar.setOnUpListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only screen type 1 inflates a fresh layout and rewires it; on other screens the existing
		// views are kept.
		if (Utils.getScreenType(getActivity()) == 1) {
			rootLayout.removeAllViews();
			// Inflated with a null root, so its params come from rootLayout.addView before they
			// are read and copied to the root.
			episodeView = getActivity().getLayoutInflater().inflate(ResourceIds.LayoutRes.video_episode_list, null);
			rootLayout.addView(episodeView);
			LayoutParams params = episodeView.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			rootLayout.setLayoutParams(params);
			setupViews();
		}
		super.onConfigurationChanged(newConfig);
	}

	private ViewTreeObserver viewTreeObserver;

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The removal is skipped if onCreateView never ran; isAlive is checked because calling a
		// dead observer throws IllegalStateException.
		if (viewTreeObserver != null) {
			if (viewTreeObserver.isAlive()) {
				// removeOnGlobalLayoutListener exists only from JELLY_BEAN onward, so older
				// versions use the deprecated name.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					viewTreeObserver.removeGlobalOnLayoutListener(columnLayoutListener);
				} else {
					viewTreeObserver.removeOnGlobalLayoutListener(columnLayoutListener);
				}
			}
		}
	}

	/**
	 * Sets the grid's column count to the smaller of the Utils count and the decor width divided
	 * by the thumbnail width, falling back to the Utils count when the second cannot be computed.
	 * Example: Utils gives 4, decor 1080px, thumbnail 300px, so 1080 / 300 = 3 and the grid gets 3
	 * columns; if Utils gives 2, the grid keeps 2.
	 */
	private final OnGlobalLayoutListener columnLayoutListener = new OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int videoTabMode = 3;
			int numcolumns = -1;
			int numColumn = Utils.getGridColumnCount(getActivity(), episodeGrid, videoTabMode);

			// With a Utils count of 1 or less, or a decor width of 0, numcolumns stays -1 and the
			// Utils count is used.
			if (numColumn > 1) {
				int widthDecorView = getActivity().getWindow().getDecorView().getWidth();
				if (widthDecorView > 0) {
					int width = getResources().getDimensionPixelSize(ResourceIds.Dimen.layout_thum_size);
					if (width <= 0) {// exit as divisor should not be
										// zero
						numcolumns = -1;
					} else {
						try {
							numcolumns = widthDecorView / width;
						} catch (Exception e) {
							Utils.logInfo("EgVideoLiteError", "ViewTreeObserver Excepition");
							numcolumns = -1;
						}
					}
				}
			}
			// Keeps the smaller value, or replaces the -1 placeholder with the Utils count.
			if (numColumn < numcolumns || numcolumns == -1) {// if lesser
																// than
																// number
				// of columns suggested from already determined
				// algorithm
				numcolumns = numColumn;
			}
			episodeGrid.setNumColumns(numcolumns);
		}
	};

	/**
	 * Both arguments are ignored; the query covers the provider's base URI with the model's column
	 * list, using the stored filter and sort.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		String selection = buildSelection();
		String sortOrder = buildSortOrder();
		return new CursorLoader(getActivity(), Uri.parse("content://com.samsung.videohub"),
				SamsungVideoDBModel.DataInfo.columns, selection, null, sortOrder);

	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		bindCursor(loader, (Cursor) data);
	}

	/**
	 * Gives the new cursor to the adapter; on screen type 1 the first row also supplies the header
	 * poster and title.
	 */
	public void bindCursor(Loader loader, Cursor data) {
		adapter.swapCursor(data);
		if (Utils.getScreenType(getActivity()) == 1) {
			// An empty cursor fails moveToFirst and leaves the header unchanged.
			if (data.moveToFirst()) {

				String parentProductTitle = data.getString(data
						.getColumnIndex("parent_product_title"));

				byte[] thumbnailData = data.getBlob(data
						.getColumnIndex("thumbnail_bitmap_data"));
				BitmapDrawable drawable = Utils.toBitmapDrawable(thumbnailData);
				// The title is updated only when the thumbnail blob turns into a drawable, so a
				// row without a usable thumbnail leaves both the poster and the title as they
				// were.
				if (drawable != null) {
					posterImage.setImageDrawable(drawable);
					titleText.setText(parentProductTitle);
				}
			}
		}

	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference to the cursor the loader is releasing.
		adapter.swapCursor(null);
	}

	/**
	 * A missing stored filter is written back as "0" and used, so every later load sees a value.
	 */
	public String buildSelection() {
		String result = "";
		String filterBy = databaseController.getMediaHubValue("myvideolite_list_listby");
		if (filterBy == null) {
			filterBy = String.valueOf(0);
			databaseController.putMediaHubValue("myvideolite_list_listby", filterBy);
		}
		int filterId = Integer.valueOf(filterBy);
		result = buildSelectionClause(filterId);
		return result;
	}

	/**
	 * Example: with parentProductId 42 and listTypeId 2 the result is
	 * "(file_status='Downloadable') and parent_product_id='42'". The parentheses keep case 1's OR
	 * from binding with the AND; unknown ids keep the always-true "0 == 0".
	 */
	public String buildSelectionClause(int listTypeId) {
		String result = "";
		String filters = "0 == 0";
		switch (listTypeId) {
		case 0:
			filters = "0 == 0";
			break;
		case 1:
			filters = "file_status='Downloading' OR file_status='Downloaded'";
			break;
		case 2:
			filters = "file_status='Downloadable'";
			break;
		default:
			break;
		}
		result = "(" + filters + ") and parent_product_id='" + parentProductId + "'";
		return result;
	}

	/**
	 * A missing stored sort id is written back as "1", so the default order is purchase_date DESC;
	 * the initial value of result is always replaced.
	 */
	public String buildSortOrder() {
		String result = "title COLLATE LOCALIZED ASC";
		String sortOrder = databaseController.getMediaHubValue("myvideolite_list_sortorder");
		if (sortOrder == null) {
			sortOrder = String.valueOf(1);
			databaseController.putMediaHubValue("myvideolite_list_sortorder", sortOrder);
		}
		result = buildSortClause(Integer.valueOf(sortOrder));
		return result;
	}

	/**
	 * Ids other than 1 to 4 keep the localized title order.
	 */
	public String buildSortClause(int sortId) {

		String result = "title COLLATE LOCALIZED ASC";
		switch (sortId) {
		case 1:
			result = "purchase_date DESC";
			break;
		case 2:
			result = "title COLLATE LOCALIZED ASC";
			break;
		case 3:
			result = "current_download_size DESC";
			break;
		case 4:
			result = "file_status DESC,video_attr_type_code_2 ASC";
			break;
		}
		return result;
	}

	/**
	 * Each callback queries the row for videoItemId with only the columns its handling reads, then
	 * acts on that single-row cursor.
	 */
	OnDownloadActionListener downloadActionListener = new OnDownloadActionListener() {

		@Override
		public void onDownloadFailed(int videoItemId) {
			// Projects the dash stream flags and pricing type that requestStreaming reads, along
			// with product_id.
			String[] projection = new String[] { "dash_stream_fhd_type", "dash_stream_hd_type",
					"dash_stream_sd_type", "product_id", "video_attr_type_code_2",
					"pricing_type_code", };
			Cursor selectedCursor = databaseController.queryMediaList(videoItemId, projection,
					null, null, null);
			requestStreaming(selectedCursor);
			if (selectedCursor != null)
				selectedCursor.close();
		}

		@Override
		public void onDownloadStarted(int videoItemId) {
			String[] projection = new String[] { "file_size_1080p", "file_size_720p", "sd_file_size",
					"product_id", "video_attr_type_code_2", "pricing_type_code" };
			Cursor selectedCursor = databaseController.queryMediaList(videoItemId, projection,
					null, null, null);
			// requestDownload reads only product_id, attr, pricing type and the three size
			// columns, all projected here.
			requestDownload(selectedCursor);
			if (selectedCursor != null)
				selectedCursor.close();
		}

		@Override
		public void onDownloadPaused(int videoItemId) {
			String[] projection = new String[] { "file_size_1080p", "file_size_720p", "sd_file_size",
					"product_id", "video_attr_type_code_2", "pricing_type_code" };
			Cursor selectedCursor = databaseController.queryMediaList(videoItemId, projection,
					null, null, null);
			if (broadCastSender != null && selectedCursor != null) {
				int selectedProductId = selectedCursor.getInt(selectedCursor
						.getColumnIndex("product_id"));
				String attr = selectedCursor.getString(selectedCursor
						.getColumnIndex("video_attr_type_code_2"));
				// Sends a request with first argument 1 and second argument 1 for the row's
				// product and attr.
				broadCastSender.sendVtDownloadRequest(1, 1,
						selectedProductId, attr);
				selectedCursor.close();
			}
		}

		@Override
		public void onDownloadCompleted(int videoItemId) {
			String[] projection = new String[] { "file_size_1080p", "file_size_720p", "sd_file_size",
					"product_id", "video_attr_type_code_2", "pricing_type_code" };
			Cursor selectedCursor = databaseController.queryMediaList(videoItemId, projection,
					null, null, null);
			if (broadCastSender != null && selectedCursor != null) {
				int selectedProductId = selectedCursor.getInt(selectedCursor
						.getColumnIndex("product_id"));
				String attr = selectedCursor.getString(selectedCursor
						.getColumnIndex("video_attr_type_code_2"));
				// Asks the user first; the request is sent from stopDownloadHandler only after
				// confirmation.
				AlertDialogHelper.showStopDownloadDialog(getActivity(), selectedProductId, attr, stopDownloadHandler);
				selectedCursor.close();
			}
		}
	};

	/**
	 * Each Handler acts only on what == 1, reading the product id from arg1 and the attr string
	 * from obj; created without a Looper, each is bound to the looper of the thread that
	 * constructs the fragment.
	 */
	Handler changeQualityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int productId = msg.arg1;
				String attr = (String) msg.obj;
				if (broadCastSender != null) {
					// Sent with arguments 0 and 1, the same as downloadQualityHandler.
					broadCastSender.sendVtDownloadRequest(0,
							1, productId, attr);
				}
			}
		}
	};

	Handler qualitySelectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int productId = msg.arg1;
				String attr = (String) msg.obj;
				if (broadCastSender != null) {
					// The second argument 2 matches the mode that requestStreaming passes when it
					// opens its quality dialog.
					broadCastSender.sendVtDownloadRequest(0,
							2, productId, attr);
				}
			}

		}
	};
	Handler downloadQualityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int productId = msg.arg1;
				String attr = (String) msg.obj;
				if (broadCastSender != null) {
					broadCastSender.sendVtDownloadRequest(0,
							1, productId, attr);
				}
			}
		}
	};
	Handler deleteHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// obj carries the URI list that onContextItemSelected passed to the confirm
				// dialog.
				ArrayList<Uri> uris = (ArrayList<Uri>) msg.obj;
				if (broadCastSender != null) {
					broadCastSender.sendDeleteContent(uris);
					AlertDialogHelper.showToast(getActivity(), getString(ResourceIds.StringIds.lite_deleted),
							1);
				}
			}
		}
	};
	Handler stopDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int productId = msg.arg1;
				String attr = (String) msg.obj;
				if (broadCastSender != null) {
					// First argument 2 separates this request from the 0 used after quality
					// choices and the 1 used for pause.
					broadCastSender.sendVtDownloadRequest(2, 1,
							productId, attr);
				}
			}
		}
	};

	/**
	 * A row with no attr is requested as a stream or a download; a row with an attr is played only
	 * when some data has been downloaded (current_download_size above 0), and otherwise the tap
	 * does nothing.
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView adapterView, View selectedView, int position, long id) {
			Cursor selectedCursor = (Cursor) adapter.getItem(position);
			String attr = selectedCursor.getString(selectedCursor.getColumnIndex("video_attr_type_code_2"));
			
			if (attr == null) {
				if (adapter.isDashStream(selectedCursor)) {
					requestStreaming(selectedCursor);
				} else {
					requestDownload(selectedCursor);
				}
			} else {
				long currentSize = selectedCursor.getLong(selectedCursor
						.getColumnIndex("current_download_size"));
				if (currentSize > 0) {
					String productPricingType = selectedCursor.getString(selectedCursor
							.getColumnIndex("pricing_type_code"));
					String hevcFhdyn = selectedCursor.getString(selectedCursor
							.getColumnIndex("hevc_fhd_yn"));
					long downloadStatus = selectedCursor.getLong(selectedCursor
							.getColumnIndex("download_status"));
					// For pricing "01" or "03", a row with hevc_fhd_yn "Y" and attr "00" plays
					// only when download_status is 3. Example: status 2 shows the toast, status 3
					// plays.
					if ("01".equals(productPricingType) || "03".equals(productPricingType)) {
						if ("Y".equals(hevcFhdyn) && "00".equals(attr)){
							if (downloadStatus != 3) {
								AlertDialogHelper.showToast(getActivity(), getString(ResourceIds.StringIds.lite_some_fhd_videos_can_be_playable), 1);
							} else {
								Utils.playVideo(getActivity(), selectedCursor);
							}
						} else {
							Utils.playVideo(getActivity(), selectedCursor);
						}
					} else {
						String dueDate = selectedCursor.getString(selectedCursor
								.getColumnIndex("due_date"));

						// Other pricing types check due_date first; an expired row is deleted by
						// the row id the grid passed to the click, and the user gets a toast
						// instead of playback.
						if (dueDate != null && Utils.isExpired(getActivity(), dueDate)) {
							// expired: remove the video and notify the user
							ArrayList<Uri> uris = new ArrayList<Uri>();
							uris.add(Uri.parse("content://com.samsung.videohub/" + id));
							broadCastSender.sendDeleteContent(uris);
							AlertDialogHelper.showToast(getActivity(), getString(ResourceIds.StringIds.lite_video_expired), 1);
						} else {
							// Same hevc and status rule as the pricing "01"/"03" branch above.
							if ("Y".equals(hevcFhdyn) && "00".equals(attr)){
							if (downloadStatus != 3) {
								AlertDialogHelper.showToast(getActivity(), getString(ResourceIds.StringIds.lite_some_fhd_videos_can_be_playable), 1);
							} else {
								Utils.playVideo(getActivity(), selectedCursor);
							}
							} else {
							Utils.playVideo(getActivity(), selectedCursor);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Does nothing unless both the sender and the cursor are present; reads the dash stream
	 * columns of the row the cursor is on.
	 */
	public void requestStreaming(Cursor selectedCursor) {
		if (broadCastSender != null && selectedCursor != null) {
			int productId = selectedCursor.getInt(selectedCursor
					.getColumnIndex("product_id"));

			String pricingType = selectedCursor.getString(selectedCursor
					.getColumnIndex("pricing_type_code"));

			// Pricing "03" or "04" looks only at the SD flag: value 2 or 4 sends attr "02"
			// directly, and any other value sends nothing.
			if (("03".equals(pricingType) || "04".equals(pricingType))) {
				int streamValue = selectedCursor.getInt(selectedCursor
						.getColumnIndex("dash_stream_sd_type"));
				if (streamValue == 2 || streamValue == 4) {
					broadCastSender.sendVtDownloadRequest(0, 2,
							productId, "02");
				}
			} else {
				int fhdProfile = selectedCursor.getInt(selectedCursor
						.getColumnIndex("dash_stream_fhd_type"));
				int hdProfile = selectedCursor.getInt(selectedCursor
						.getColumnIndex("dash_stream_hd_type"));
				int sdProfile = selectedCursor.getInt(selectedCursor
						.getColumnIndex("dash_stream_sd_type"));
				ArrayList<QualityInfo> qualityItems = Utils.buildQualityListFromFlags(getActivity(), fhdProfile,hdProfile, sdProfile);
				int size = qualityItems.size();
				// Several qualities open a selection dialog whose answer goes to
				// qualitySelectHandler; exactly one is sent with its label right away; an empty
				// list sends nothing.
				if (size > 1) {
					AlertDialogHelper.showQualitySelectDialog(getActivity(), qualityItems, productId,
							2, qualitySelectHandler);
				} else if (size == 1) {
					QualityInfo info = qualityItems.get(0);
					String attr = info.label;
					broadCastSender.sendVtDownloadRequest(0, 2,
							productId, attr);
				}
			}
		}
	}

	/**
	 * A row that already has an attr is requested again with that attr, without any dialog.
	 */
	public void requestDownload(Cursor selectedCursor) {
		if (broadCastSender != null && selectedCursor != null) {
			int productId = selectedCursor.getInt(selectedCursor
					.getColumnIndex("product_id"));
			String attr = selectedCursor.getString(selectedCursor
					.getColumnIndex("video_attr_type_code_2"));
			String pricingType = selectedCursor.getString(selectedCursor
					.getColumnIndex("pricing_type_code"));
			if (attr != null) {
				broadCastSender.sendVtDownloadRequest(0, 1, productId,
						attr);
			} else {

				// Pricing "03" or "04" requests attr "02" only when sd_file_size is above 0.
				if ("03".equals(pricingType) || "04".equals(pricingType)) {
					long fileSizeSD = selectedCursor.getLong(selectedCursor
							.getColumnIndex("sd_file_size"));
					if (fileSizeSD > 0) {
						broadCastSender.sendVtDownloadRequest(0, 1,
								productId, "02");
					}
				} else {
					long fileSize1080p = selectedCursor.getLong(selectedCursor
							.getColumnIndex("file_size_1080p"));
					long fileSize720p = selectedCursor.getLong(selectedCursor
							.getColumnIndex("file_size_720p"));
					long sdFileSize = selectedCursor.getLong(selectedCursor
							.getColumnIndex("sd_file_size"));
					ArrayList<QualityInfo> qualityItems = Utils.buildQualityList(getActivity(),
							fileSize1080p, fileSize720p, sdFileSize, null);
					int size = qualityItems.size();
					// Same choice as in requestStreaming, but the list is built from file sizes,
					// the dialog mode is 1, and the answer goes to downloadQualityHandler.
					if (size > 1) {
						AlertDialogHelper.showQualitySelectDialog(getActivity(), qualityItems, productId,
								1, downloadQualityHandler);
					} else if (size == 1) {
						QualityInfo info = qualityItems.get(0);
						attr = info.label;
						broadCastSender.sendVtDownloadRequest(0, 1,
								productId, attr);
					}
				}
			}
		}
	}
}
