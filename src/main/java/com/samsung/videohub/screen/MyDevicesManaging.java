/*
 * Shows the account's registered devices in a list and lets the user view a device's details,
 * rename it, or remove it. Each action sends a numbered request through ContentProviderHelper and
 * keeps the returned id in a field. Replies come back as a RESPONSE broadcast; responseReceiver
 * matches them against those ids and reads the payload from ResultCache. DeviceListAdapter renders
 * deviceListInfo, and its row buttons open the rename dialog or the removal confirmation, whose
 * removeHandler either sends a plain remove request or starts a join/leave exchange that
 * alternates with DRM broadcasts tracked by domainState. When the screen layout code is 1, a
 * two-pane layout adds a left settings menu whose width is rescaled on rotation.
 */
package com.samsung.videohub.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.common.SessionState;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.LeftMenuAdapter;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.ui.LayoutUtil;
import com.samsung.videohub.util.NetworkUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDevicesManaging extends MHActionBarActivity {

	/**
	 * Ids for the managed-dialog API: showDialog passes them to onCreateDialog and
	 * onPrepareDialog, and removeDialog drops the cached instance.
	 */
	private static final int DIALOG_RENAME = 8;
	private static final int DIALOG_DEVICE_DETAIL = 13;

	/**
	 * Set in onCreate and cleared in onDestroy. exitHandler and finishHandler finish the activity
	 * through getInstance, so a message delivered after destruction would find null here.
	 */
	private static MyDevicesManaging instance = null;

	/**
	 * Static so that the sdcard broadcasts and onDestroy all reach the same popup; it is reset to
	 * null each time it is dismissed.
	 */
	private static PopupDialog sdcardDialog = null;

	private int menuPosition = 0;

	private TextView headerText;
	private TextView header2Text;
	private EditText nameEdit;

	private DeviceListAdapter deviceAdapter;

	private DownloadHelper downloadManager;
	private MyMediaDatabase localDataManager;
	private ContentProviderHelper requestManager;

	/**
	 * Ids of the most recent request of each kind. The receiver compares every reply against
	 * these, so resending a request overwrites the id and only the newest reply of that kind is
	 * acted on.
	 */
	private long getDevicesRequestId;
	private long removeRequestId;
	private long renameRequestId;
	private long joinRequestId;
	private long leaveRequestId;

	private boolean animateOnFinish = true;
	private boolean domainMode = false;

	private int daysElapsed;

	private ProgressDialog progressDialog;

	/**
	 * Set just before a DRM call in the join or leave reply handling. The next EVENT_PROCESSED
	 * broadcast reads it to pick the follow-up request and then resets it to NONE.
	 */
	private DomainState domainState = DomainState.DOMAIN_STATE_NONE;

	private enum DomainState {
		DOMAIN_STATE_NONE, // 0, 아무 작업이 없는 상태
		DOMAIN_STATE_REJOIN, // 1, 도메인 가입 상태로 돌림
		DOMAIN_STATE_LEAVE // 2, 도메인 이탈 상태로 돌림
	};

	/**
	 * Last successful device-list reply, shared by the receiver, the adapter's click listeners,
	 * the back-key handling and the rename result. It stays null until the first list reply
	 * arrives.
	 */
	private CommonStructure.DownloadTask deviceListInfo;

	private LinearLayout progressLayout;
	private RelativeLayout listLayout;

	/**
	 * Becomes true only after a list reply with resultCode 0. It decides whether onResume reloads,
	 * whether errors show as a toast or as an alert, and whether finishHandler closes the screen.
	 */
	private boolean listLoaded;
	private boolean isPaused = false;
	/**
	 * Set by the item-selected listener, which has already started the name marquee. The next
	 * getView for the selected row consumes the flag instead of restarting the marquee with a
	 * limit.
	 */
	private boolean justSelected = false;
	/**
	 * Comes from the launch extras. It suppresses the options menu, the sign-in redirect in
	 * onResume and left-menu navigation, and it enables the "cannot remove" check once the list
	 * reaches 5 devices.
	 */
	private boolean fromSignIn = false;

	private ListView deviceListView;
	private TextView cannotRemoveText;

	private CommonStructure.UserDevice selectedDevice = null;

	/**
	 * Row index whose name marquee runs; -1 means none. Clicks and selection set it, and the
	 * adapter's setDeviceList resets it.
	 */
	private int selectedPosition = -1;

	/**
	 * Captured by a row's rename button so the rename dialog, its OK handler and the
	 * ClassCastException retry all use the same device. newNickname keeps the typed name until the
	 * success reply patches the list.
	 */
	private String deviceUid;
	private String deviceId;
	private String nickname;
	private String newNickname;

	// for 2-pane UI
	private LinearLayout leftMenuLayout;
	private LeftMenuAdapter leftMenuAdapter;
	private View splitDivider;
	private View splitBar;
	private View splitArrow;
	private ImageView rightSpace;
	private View selectedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		setContentView(R.layout.managing_my_devices);

		// Default result for the caller; it is replaced with 1 once a list loads, unless the
		// sign-in flow ends up at 5 or more devices.
		setResult(2);

		if (CommonUtils.isDomainSupported(MyDevicesManaging.this) == true) {
			domainMode = true;
		} else {
			domainMode = false;
		}

		// A null bundle means a normal launch, so fromSignIn is false.
		Bundle extra = ScreenLauncher.getLaunchExtras(MyDevicesManaging.this);
		if (extra != null) {
			fromSignIn = extra.getBoolean("from_signin");
		} else {
			fromSignIn = false;
		}

		// initViews reads fromSignIn, so the extras must be read before this call.
		initViews();

		requestManager = ContentProviderHelper
				.initialize(MyDevicesManaging.this);

		listLoaded = false;

		selectedDevice = null;

		// initialize the download handler
		downloadManager = DownloadHelper.initialize(MyDevicesManaging.this);

		localDataManager = MyMediaDatabase.getInstance(MyDevicesManaging.this);

		setActionBar(MyDevicesManaging.this,
				ScreenLauncher.Screen.MY_DEVICES_MANAGING, fromSignIn, false);

		// Layout code 0 titles the bar "devices"; any other code titles it "settings", matching
		// the two-pane settings host.
		if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 0) {
			setActionBarTitle(getString(R.string.devices));
		} else {
			setActionBarTitle(getString(R.string.settings));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// On recreation, drops any rename dialog restored from the saved state, so the next
		// showDialog builds it again and nameEdit points at the new view.
		if (savedInstanceState != null) {
			removeDialog(DIALOG_RENAME);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ScreenLauncher.openScreen(MyDevicesManaging.this,
				ScreenLauncher.Screen.MY_DEVICES_MANAGING);

		isPaused = false;

		// One receiver covers request replies, the DRM result events and the sdcard popup
		// commands; onPause unregisters it, so it only listens while resumed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		filter.addAction("com.samsung.videohub.drm.EVENT_PROCESSED");
		filter.addAction("com.samsung.videohub.drm.EVENT_NOT_PROCESSED");
		filter.addAction("create_insert_sdcard_dialog");
		filter.addAction("dismiss_insert_sdcard_dialog");
		filter.addAction("dismiss_only_insert_sdcard_dialog");
		// From Android 13 a runtime receiver must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(responseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(responseReceiver, filter);
		}

		// If the service is not ready, nothing is loaded. The receiver stays registered, so
		// onPause can still unregister it.
		if (ServiceReadyCheck
				.checkServiceReady(MyDevicesManaging.this, requestManager,
						downloadManager) == false) {
			return;
		}
		// Incomplete login sends the user to password verification with request code 3; the list
		// is loaded later in onActivityResult. Callers coming from sign-in skip this check.
		if (CommonUtils.isLoginInfoIncomplete(MyDevicesManaging.this) == true
				&& fromSignIn == false) {

			Bundle extra = new Bundle();
			extra.putBoolean("go_to_home", true);
			extra.putBoolean("only_pw_verify", true);
			ScreenLauncher.launchScreenForResult(MyDevicesManaging.this,
					ScreenLauncher.Screen.SIGN_IN_FLOW, extra, 3);

		} else {

			// The list is fetched only once per activity instance. Later resumes just redraw the
			// existing rows.
			if (listLoaded == false) {

				showProgressLayout(progressLayout, listLayout);
				getDevicesRequestId = requestManager.sendRequest(408, null);

			}
		}
		if (deviceAdapter != null) {
			deviceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 3 is the sign-in flow started in onResume: result 1 loads the list if
		// needed and result 2 closes this screen.
		switch (requestCode) {
		case 3:
			switch (resultCode) {
			case 1:

				Bundle extra = new Bundle();

				if (listLoaded == false) {

					showProgressLayout(progressLayout, listLayout);
					getDevicesRequestId = requestManager.sendRequest(408, null);

				}
				break;
			case 2:
				finish();

				break;
			}
			break;
		// Any other screen that returns request code 7 with result 0 closes this screen too.
		case 7:
			if (resultCode == 0) {
				finish();
			}

		}
	}

	@Override
	protected void onPause() {
		// Marks the screen paused before anything else so ResponseErrorHandler knows not to show
		// UI, then unregisters the receiver registered in onResume.
		isPaused = true;
		super.onPause();
		unregisterReceiver(responseReceiver);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Clears the static handle first so handlers that call getInstance no longer reach this
		// activity, then dismisses both dialogs so their windows are not leaked.
		instance = null;

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (sdcardDialog != null) {
			sdcardDialog.dismiss();
			sdcardDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {

		// Called on every showDialog, including reuse of a cached dialog. It refills the field
		// with the current device's nickname and selects all of it so typing replaces it.
		case DIALOG_RENAME:

			if (nameEdit != null) {
				nameEdit.setText(nickname);
				nameEdit.setSelection(0, nameEdit.getText().toString()
						.length());
			}

			// Posted instead of run directly, so focus and the soft keyboard are requested after
			// the dialog window is attached.
			nameEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					nameEdit.setFocusable(true);
					nameEdit.setFocusableInTouchMode(true);
					nameEdit.requestFocus();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.showSoftInput(nameEdit, 0);
				}
			}, 0);

			break;

		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;

		int layoutCode = NetworkUtil
				.getScreenLayoutCode(MyDevicesManaging.this);

		if (layoutCode == 1) {

		}

		AlertDialog.Builder dBuilder = new AlertDialog.Builder(MyDevicesManaging.this);
		LayoutInflater inflater = LayoutInflater.from(MyDevicesManaging.this);

		TextView description;

		switch (id) {

		case DIALOG_DEVICE_DETAIL: {

			// The DeviceDetail fields are reused as labels: model carries the nickname, brand the
			// device id, os the session state text, version the registration date and serial the
			// status text. The "added" line is left out when version is null, as for rows whose
			// status is not "01".
			CommonStructure.DeviceDetail deviceDetails = (CommonStructure.DeviceDetail) bundle
					.getParcelable("device_detail");

			String message = getText(R.string.device_name) + " : "
					+ deviceDetails.model + "\n";
			message += getText(R.string.device_model) + " : "
					+ deviceDetails.brand + "\n";
			message += getText(R.string.device_videohub_version) + " : "
					+ deviceDetails.os + "\n";

			if (deviceDetails.version != null) {
				message += getText(R.string.device_added) + " : "
						+ deviceDetails.version + "\n";
			}

			message += getText(R.string.device_status) + " : "
					+ deviceDetails.serial;

			dBuilder.setTitle(R.string.device_detail);

			dBuilder.setIcon(0);

			dBuilder.setMessage(message);

			// Managed dialogs are created once per id and then cached. Removing the dialog on
			// cancel or OK makes the next showDialog call onCreateDialog again with the new
			// bundle.
			dBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_DEVICE_DETAIL);
				}
			});

			dBuilder.setPositiveButton(getText(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(DIALOG_DEVICE_DETAIL);
							if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 1) {

							}
						}
					});
		}
			break;

		case DIALOG_RENAME:

			// The layout is inflated here once; onPrepareDialog fills nameEdit each time the
			// dialog is shown.
			View view = inflater.inflate(R.layout.my_enter_new_name_popup, null);

			description = (TextView) view.findViewById(R.id.tv_desc);

			nameEdit = (EditText) view.findViewById(R.id.et_name);

			description.setText(R.string.edit_device_name_desc);

			dBuilder.setTitle(R.string.rename);

			dBuilder.setIcon(0);

			dBuilder.setView(view);

			if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 1) {

			}

			dBuilder.setPositiveButton(getText(R.string.ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// An empty name sends nothing and repeats the hint as a toast.
							// Otherwise the rename request carries the captured uid and id with
							// the typed name, and the list is hidden behind the progress view
							// until the reply arrives.
							if (nameEdit.length() > 0) {

								showProgressLayout(progressLayout, null);

								Bundle extra = new Bundle();
								extra.putString("device_uid",
										deviceUid);
								extra.putString("device_id",
										deviceId);
								extra.putString("device_nickname",
										nameEdit.getText().toString());
								renameRequestId = requestManager.sendRequest(
										410, extra);

								// Kept so the success reply can write the name into deviceListInfo
								// without another list request.
								newNickname = nameEdit.getText().toString();
								if (NetworkUtil
										.getScreenLayoutCode(MyDevicesManaging.this) == 1) {

								}

							} else {
								showToast(getText(R.string.edit_device_name_desc));

							}

							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											nameEdit.getWindowToken(), 0);

						}
					});
			// The keyboard is hidden before cancel because the dialog is kept cached rather than
			// removed.
			dBuilder.setNegativeButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											nameEdit.getWindowToken(), 0);
							dialog.cancel();
						}
					});
			break;

		}

		dialog = dBuilder.create();

		return dialog;
	}

	// 옵션 메뉴 생성
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu inside the sign-in flow.
		if (fromSignIn == true) {
			return false;
		}
		getMenuInflater().inflate(R.menu.om_my_profile, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	// 옵션메뉴 선택시
	public boolean onOptionsItemSelected(MenuItem item) {

		// In single-pane mode the home and my-videos items switch tabs. In two-pane mode they open
		// the target screen and finish both this screen and the Settings host; animateOnFinish is
		// cleared first so finish does not mark Settings to close on resume.
		switch (item.getItemId()) {
		case R.id.om_videohub_home:
			if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 0) {
				CommonUtils.goToTab(MyDevicesManaging.this,
						Content.Section.HOME.ordinal());
			} else {
				CommonUtils.goToMain(MyDevicesManaging.this);
				animateOnFinish = false;
				finish();
				if (Settings.getInstance() != null) {
					Settings.getInstance().finish();
				}
			}

			break;
		case R.id.om_my_videos:

			if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 1) {
				ScreenLauncher.launchScreen(MyDevicesManaging.this,	ScreenLauncher.Screen.MY_MEDIA, null);
				animateOnFinish = false;
				finish();
				if (Settings.getInstance() != null) {
					Settings.getInstance().finish();
				}
			} else {
				CommonUtils.goToTab(MyDevicesManaging.this,
						Content.Section.MY_VIDEOS.ordinal());
			}

			break;

		case R.id.om_information:
			ScreenLauncher.launchScreen(MyDevicesManaging.this, ScreenLauncher.Screen.ABOUT, null);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		// Cancelled key events are consumed, so no action runs for them.
		if (event.isCanceled()) {
			return true;
		}

		int action;
		int keyCode;

		action = event.getAction();

		if (action == KeyEvent.ACTION_UP) {

			keyCode = event.getKeyCode();

			// While the progress view is visible, the menu key is swallowed so no popup menu opens
			// over a pending request.
			if (keyCode == KeyEvent.KEYCODE_MENU && progressLayout.getVisibility() == View.VISIBLE) {
				// prevent popup menu
				return true;
			}

			// Back first clears the first device found with autoPlay set and redraws, consuming
			// the key. Only when no device has autoPlay set does back close the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (deviceListInfo != null) {
					for (int i = 0; i < deviceListInfo.deviceList.size(); ++i) {
						if (deviceListInfo.deviceList.get(i).autoPlay == true) {
							deviceListInfo.deviceList.get(i).autoPlay = false;
							deviceAdapter.setDeviceList(deviceListInfo);
							return true;
						}
					}
				}
				// In two-pane mode back closes the Settings host along with this screen, without
				// setting its finish-on-resume flag.
				if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 1
						&& Settings.getInstance() != null) {
					animateOnFinish = false;
					finish();
					Settings.getInstance().finish();
					return true;
				}
			}

		}

		return super.dispatchKeyEvent(event);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rescales the left menu in proportion to the change in screen width. If the scaled width
		// falls below one thumbnail width, the menu collapses to 0 and the right spacer shows in
		// its place.
		if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 1) {
			// In 2-pane UI (left menu + right content area)

			int originalThumbnailWidth = LayoutUtil
					.getCardHeight(MyDevicesManaging.this);

			// get original left menu layout width
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftMenuLayout
					.getLayoutParams();

			ViewGroup.LayoutParams dividerParams = splitDivider
					.getLayoutParams();

			// Added to the old layout width unless the device has a permanent menu key.
			int menuImeWidth = 48;

			if (CommonUtils.hasPermanentMenuKey(MyDevicesManaging.this)) {
				menuImeWidth = 0;
			}

			float newLayoutWidth = LayoutUtil
					.getScreenWidth(MyDevicesManaging.this);

			float contentWidth = 0;
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				/*
				 * Landscape -> Portrait
				 */
				float leftMenuWidthLand = LayoutUtil
						.getDisplayDimension(
								MyDevicesManaging.this,
								CommonUtils
										.isLandscape(MyDevicesManaging.this));

				// The old width is the display dimension for the opposite orientation plus the
				// menu allowance. For example, a 400 px menu with an old width of 1280 and a new
				// width of 800 becomes 400 / 1280 × 800 = 250.
				float oldLayoutWidth = menuImeWidth
						+ LayoutUtil
								.getDisplayDimension(
										MyDevicesManaging.this,
										CommonUtils
												.isLandscape(MyDevicesManaging.this) ? false
												: true);

				float leftMenuWidthPort = layoutParams.width;

				leftMenuWidthPort = leftMenuWidthPort / oldLayoutWidth
						* newLayoutWidth;

				contentWidth = leftMenuWidthPort;
				break;

			case Configuration.ORIENTATION_LANDSCAPE:
				/*
				 * Portrait -> Landscape
				 */
				float leftMenuWidthPort2 = menuImeWidth
						+ LayoutUtil
								.getDisplayDimension(
										MyDevicesManaging.this,
										CommonUtils
												.isLandscape(MyDevicesManaging.this));

				float landMenuWidthPort = LayoutUtil
						.getDisplayDimension(
								MyDevicesManaging.this,
								CommonUtils
										.isLandscape(MyDevicesManaging.this) ? false
										: true);

				// Landscape case: the old width is the allowance plus the dimension for the
				// current orientation flag, and the same ratio as in the portrait case is then
				// applied.
				oldLayoutWidth = leftMenuWidthPort2;

				float leftMenuWidthLand2 = layoutParams.width;

				leftMenuWidthLand2 = leftMenuWidthLand2 / oldLayoutWidth
						* newLayoutWidth;

				contentWidth = leftMenuWidthLand2;
				break;
			}

			// The divider is placed by its left margin, which is the menu width minus the divider
			// width. For a 250 px menu and a 10 px divider the margin is 240; a collapsed menu
			// resets the margin to 0.
			if (contentWidth < LayoutUtil.getThumbnailWidth()) {
				/*
				 * Hide Left Menu (+ Split Divider)
				 */
				leftMenuLayout.setVisibility(View.GONE);
				rightSpace.setVisibility(View.VISIBLE);
				layoutParams.width = 0;
				((ViewGroup.MarginLayoutParams) dividerParams).setMargins(0, 0, 0, 0);
			} else if (contentWidth >= LayoutUtil.getThumbnailWidth()) {
				/*
				 * Show Left Menu (+ Split Divider)
				 */
				leftMenuLayout.setVisibility(View.VISIBLE);
				rightSpace.setVisibility(View.GONE);
				layoutParams.width = (int) contentWidth;
				((ViewGroup.MarginLayoutParams) dividerParams).setMargins(
						(int) contentWidth - dividerParams.width, 0, 0, 0);
			}

			leftMenuLayout.setLayoutParams(layoutParams);
			splitDivider.setLayoutParams(dividerParams);
		}
		// Called in both layouts so the rows are rebuilt for the new configuration.
		refreshList();
	}

	@Override
	public void finish() {
		super.finish();
		// In two-pane mode the screen closes without a transition animation. Unless a navigation
		// path cleared animateOnFinish, Settings is told to finish when it resumes, so both panes
		// leave together.
		if (NetworkUtil
				.getScreenLayoutCode(MyDevicesManaging.this) == 1) {
			overridePendingTransition(0, 0);
			if (animateOnFinish == true) {
				Settings.setFinishOnResume(true);
			}

		}
	}

	/**
	 * Binds the list, header and progress views. When the layout code is 1 it also sets up the
	 * left menu, the split divider and its drag behaviour.
	 */
	private void initViews() {

		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);

		listLayout = (RelativeLayout) findViewById(R.id.rl_managing_my_deviceslist);

		deviceAdapter = new DeviceListAdapter(MyDevicesManaging.this);

		cannotRemoveText = (TextView) findViewById(R.id.tv_cannot_remove_device);

		headerText = (TextView) findViewById(R.id.tv_manage_my_devices_header);

		header2Text = (TextView) findViewById(R.id.tv_manage_my_devices_header2);
		// Shown only when a list reply reports a recent removal whose waiting period has not
		// expired.
		header2Text.setVisibility(View.GONE);

		deviceListView = (ListView) findViewById(R.id.lv_common);

		deviceListView.setAdapter(deviceAdapter);

		deviceListView.setItemsCanFocus(true);

		deviceListView.setOnItemSelectedListener(itemSelectedListener);

		// Item clicks open the detail dialog with the same content the row's own click listener
		// builds. Status "01" rows show the registration date and either the remaining wait or
		// "activated"; status "03" rows show the to-be-removed text; rows with any other status
		// open nothing.
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectedPosition = position;

				deviceAdapter.notifyDataSetChanged();

				CommonStructure.UserDevice listData = deviceListInfo.deviceList
						.get(position);

				CommonStructure.DeviceDetail deviceDetails = new CommonStructure.DeviceDetail(
						listData.deviceNickname, listData.deviceId, SessionState.getStateText(),
						null, null);
				if (listData.deviceStatus.equals("01")) {

					// A non-empty lastRemovalDate that has not expired means a removal is still
					// cooling down. The text then reports deletePeriod − daysElapsed days, for
					// example 30 − 12 = 18.
					if (deviceListInfo.lastRemovalDate != null
							&& !deviceListInfo.lastRemovalDate.equals("")
							&& !CommonUtils.isDateExpired(deviceListInfo.lastRemovalDate,
									deviceListInfo.deletePeriod)) {

						deviceDetails.version = CommonUtils.formatDateString(
								MyDevicesManaging.this, listData.regDate,
								true);
						deviceDetails.serial = String.format(getText(
								R.string.device_status_others).toString(),
								deviceListInfo.deletePeriod - daysElapsed);
					} else {
						deviceDetails.version = CommonUtils.formatDateString(
								MyDevicesManaging.this, listData.regDate,
								true);

						deviceDetails.serial = getText(
								R.string.device_status_activated).toString();
					}

					Bundle extra = new Bundle();

					extra.putParcelable("device_detail",
							deviceDetails);

					showDialog(DIALOG_DEVICE_DETAIL, extra);

				} else if (listData.deviceStatus.equals("03")) {
					deviceDetails.serial = getText(
							R.string.device_status_toberemoved_vh).toString();

					Bundle extra = new Bundle();

					extra.putParcelable("device_detail",
							deviceDetails);

					showDialog(DIALOG_DEVICE_DETAIL, extra);
				}

			}
		});

		// Two-pane setup. The menu starts as wide as LayoutUtil.getCardHeight, and the divider
		// margin is that width minus the divider's own width, so the divider sits on the menu's
		// right edge.
		if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 1) {
			// Two-pane UI initialization

			// reference left menu listview
			ListView leftMenuListView = (ListView) findViewById(R.id.lv_menu_left);
			// left menu adapter
			leftMenuAdapter = new LeftMenuAdapter(MyDevicesManaging.this,
					Settings.getCategoryList(MyDevicesManaging.this), 9);
			// Passes fromSignIn to the menu adapter, which receives the same flag that blocks
			// left-menu navigation below.
			leftMenuAdapter.setDeviceLimit(fromSignIn);
			leftMenuListView.setOnScrollListener(leftMenuScrollListener);
			leftMenuListView.setAdapter(leftMenuAdapter);
			// reference split divider
			splitDivider = findViewById(R.id.split_divider);
			// reference split bar inside of split divider
			splitBar = findViewById(R.id.iv_split_bar);
			// reference split arrow inside of split divider
			splitArrow = findViewById(R.id.iv_split_arrow);
			// reference left menu layout
			leftMenuLayout = (LinearLayout) findViewById(R.id.ll_left_menu);
			// reference right space layout
			rightSpace = (ImageView) findViewById(R.id.iv_rightspace);

			menuPosition = 0;
			// set default left menu width
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftMenuLayout
					.getLayoutParams();
			layoutParams.width = LayoutUtil.getCardHeight(this);
			leftMenuLayout.setLayoutParams(layoutParams);

			ViewGroup.LayoutParams dividerParams = splitDivider
					.getLayoutParams();

			// set split divider
			((ViewGroup.MarginLayoutParams) dividerParams).setMargins(
					LayoutUtil.getCardHeight(this) - dividerParams.width, 0, 0,
					0);
			splitDivider.setLayoutParams(dividerParams);

			// set split divider width for calculation
			CommonUtils.setDividerWidth(dividerParams.width);

			// apply hovering effect on split divider
			HoveringUtils.setSpenHoverListener(MyDevicesManaging.this,
					splitDivider);

			// set touch event on split divider to expand/collapse layout
			CommonUtils.setSplitDividerTouchListener(splitDivider, splitBar,
					splitArrow, leftMenuAdapter, leftMenuLayout, rightSpace,
					leftMenuListView, false);

			// set list divider of left menu list view
			CommonUtils.setListDivider(MyDevicesManaging.this, leftMenuListView,
					0, 0, true);

			// set item click listener of left menu list view
			leftMenuListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Clicking an entry other than the selected one marks it selected in
							// the shared adapter and closes this screen. animateOnFinish is
							// cleared first so finish does not flag Settings to close on resume.
							// Nothing happens in the sign-in flow.
							if (!((CommonStructure.CategoryList) leftMenuAdapter.getItems().get(position)).selected
									&& !fromSignIn) {

								animateOnFinish = false;
								// set selected menu item
								leftMenuAdapter.setSelectedPosition(position);
								finish();
							}
						}
					});
		}

	}

	/**
	 * Does nothing to the list until a list reply has been stored. The true flag makes getView
	 * inflate fresh rows instead of reusing recycled views.
	 */
	private void refreshList() {

		if (deviceAdapter != null && deviceListInfo != null) {
			deviceAdapter.setDeviceListAndRefresh(deviceListInfo, true);
		}

		setTitle(R.string.settings);

	}

	/**
	 * Handles replies for every request kind sent here. Each branch casts the cached result to the
	 * type expected for that request; on ClassCastException it resends the same request and
	 * replaces its id. Null results and error codes hide the progress view and report through
	 * showResultMessage.
	 */
	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action;
			String errorMessage;
			CharSequence message;

			Bundle extra;

			CommonStructure.MenuGroup accountInfo;
			CommonStructure.FilterGroup playlistInfo;
			RequestMessage requestMsg;

			int errorCode;

			if (intent != null) {
				action = intent.getAction();
				if (action != null) {
					if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
						extra = intent.getExtras();
						if (extra != null) {
							// get response message information
							requestMsg = requestManager
									.getRequestMessage(extra);
							// Replies that do not resolve to a request message are ignored.
							if (requestMsg == null) return;

							// A response without a message is a transport or server error;
							// ResponseErrorHandler reports it and routes the user's choice through
							// dispatchHandler.
							if (extra
									.getBoolean("response_msg") == false) {
								// No response message, this is an error
								errorCode = extra
										.getInt("error_code");

								errorMessage = extra
										.getString("error_msg");

								ResponseErrorHandler.handleResponseError(
										MyDevicesManaging.this, isPaused, false,
										errorCode, errorMessage, dispatchHandler);

							} else {
								// we have a valid response message
								if (requestManager.matchesRequest(requestMsg,
										getDevicesRequestId) == true) {

									try {
										// takeResult is keyed by the request id, so each reply is
										// read from the cache once here.
										deviceListInfo = (CommonStructure.DownloadTask) ResultCache
												.takeResult(requestMsg.requestId);

										if (deviceListInfo != null) {

											// resultCode 0 fills the headers, the list and the
											// "cannot remove" notice, then swaps the progress view
											// for the list.
											if (deviceListInfo.resultCode == 0) {

												// title header 설정
												if (domainMode) {
													// In domain mode the header is formatted with the
													// fixed figure 5; otherwise it shows deletePeriod.
													headerText
															.setText(String
																	.format(getText(
																			R.string.domain_manage_my_devices)
																			.toString(),
																			5));

												} else {
													String title = String
															.format(getText(
																	R.string.manage_my_devices_header)
																	.toString(),
																	deviceListInfo.deletePeriod);
													headerText.setText(title);
												}

												if (deviceListInfo.lastRemovalDate != null
														&& !deviceListInfo.lastRemovalDate
																.equals("")) {

													daysElapsed = 0;

													try {
														Calendar calendar = Calendar
																.getInstance();
														DecimalFormat format = new DecimalFormat(
																"00");

														// Rebuilds today's date as a "yyyy-MM-dd" string so
														// that parsing it yields midnight, matching how
														// lastRemovalDate is parsed. DecimalFormat "00" pads
														// a month of 3 to "03"; four-digit years are
														// unchanged.
														String datePart = format
																.format(calendar
																		.get(Calendar.YEAR))
																+ "-"
																+ format.format((calendar
																		.get(Calendar.MONTH) + 1))
																+ "-"
																+ format.format(calendar
																		.get(Calendar.DAY_OF_MONTH));
														SimpleDateFormat formatter = new SimpleDateFormat(
																"yyyy-MM-dd");

														Date currentDate = formatter
																.parse(datePart);
														// The loop below counts at least one day and stops
														// once checkDate is no longer before today or the
														// count exceeds deletePeriod. A removal 2 days ago
														// gives day −1 (count 1, still before), then today
														// (count 2, stop), so daysElapsed = 2. A very old
														// date with deletePeriod 30 stops at 31.
														Date checkDate = formatter
																.parse(deviceListInfo.lastRemovalDate);

														// count the days since the restriction date, up to the limit
														do {
															checkDate
																	.setDate(checkDate
																			.getDate() + 1);
															daysElapsed += 1;

														} while (checkDate
																.before(currentDate)
																&& daysElapsed <= deviceListInfo.deletePeriod);

														// The second header shows deletePeriod − daysElapsed
														// only while isDateExpired reports the period is
														// still running.
														if (CommonUtils
																.isDateExpired(
																		deviceListInfo.lastRemovalDate,
																		deviceListInfo.deletePeriod) == false) {
															header2Text
																	.setVisibility(View.VISIBLE);

															header2Text
																	.setText(String
																			.format(getText(
																					R.string.you_can_remove_another_device)
																					.toString(),
																					deviceListInfo.deletePeriod
																							- daysElapsed));
														} else {

															header2Text
																	.setVisibility(View.GONE);
														}

													} catch (ParseException e) {
														e.printStackTrace();
													}
												} else {
													header2Text
															.setVisibility(View.GONE);
												}

												// Marks the list loaded before the adapter is
												// updated, so later errors appear as toasts instead
												// of blocking alerts.
												listLoaded = true;

												deviceAdapter
														.setDeviceList(deviceListInfo);

												// In the sign-in flow at 5 or more devices, the
												// notice stays visible unless some status "01"
												// device exists while no removal period is running.
												// The period test does not depend on the device, so
												// an active period keeps okForRemove false for every
												// row.
												if (deviceListInfo.totalCount >= 5
														&& fromSignIn == true) {

													boolean okForRemove = true;
													okForRemove = false;

													for (int i = 0; i < deviceListInfo.deviceList
															.size(); i++) {
														if (deviceListInfo.deviceList
																.get(i).deviceStatus
																.equals("01") == true) {
															if (deviceListInfo.lastRemovalDate != null
																	&& (deviceListInfo.lastRemovalDate
																			.equals("") == false && CommonUtils
																			.isDateExpired(
																					deviceListInfo.lastRemovalDate,
																					deviceListInfo.deletePeriod) == false)) {
																okForRemove = false;
															} else {
																okForRemove = true;
																break;
															}
														}
													}

													if (okForRemove == true) {
														cannotRemoveText
																.setVisibility(View.GONE);
													} else {
														cannotRemoveText
																.setVisibility(View.VISIBLE);
													}

												} else {
													cannotRemoveText
															.setVisibility(View.GONE);
													// Result 1 is set only outside that limit case, so
													// the sign-in caller still sees 2 while the device
													// limit blocks it.
													MyDevicesManaging.this.setResult(1);
												}

												showListLayout(progressLayout,
														listLayout);

											} else if (deviceListInfo.resultCode == 9001
													|| deviceListInfo.totalCount == 0) {
												// show toast
												showToast(getText(R.string.toast_no_data));
												// Reached only when resultCode is not 0: code 9001
												// or an empty count shows the no-data toast instead
												// of an alert.
												showListLayout(progressLayout,
														listLayout);
											} else {

												// Other codes are turned into a message by
												// CommonUtils.getErrorMessage. Before the list has
												// loaded, the alert's OK finishes the screen through
												// exitHandler.
												message = CommonUtils
														.getErrorMessage(
																MyDevicesManaging.this,
																deviceListInfo.clientMessage,
																deviceListInfo.resultCode);

												showListLayout(progressLayout,
														listLayout);
												showResultMessage(
														10,
														message, exitHandler);
											}
										} else {
											// 알수 없는 오류
											message = getText(
													R.string.could_not_find_server_videohub);
											showListLayout(progressLayout,
													listLayout);
											showResultMessage(
													10,
													message, finishHandler);
										}

									} catch (ClassCastException exception) {

										// A result of the wrong type triggers a fresh list
										// request; its reply replaces getDevicesRequestId.
										getDevicesRequestId = requestManager
												.sendRequest(408, null);
									}

								} else if (requestManager.matchesRequest(
										requestMsg, joinRequestId) == true) {

									// Join reply, part of domain-hardened removal. On code 0, when
									// DrmManager.hasRights is true the leave request (method "01")
									// is sent next. Otherwise domainState becomes LEAVE and
									// getRightsByMime runs on the first entry of beDeletedDevices,
									// whose DRM event then triggers the remove request.
									try {
										accountInfo = (CommonStructure.MenuGroup) ResultCache
												.takeResult(requestMsg.requestId);
										if (accountInfo != null) {
											if (accountInfo.resultCode == 0) {
												if (DrmManager
														.hasRights(
																accountInfo.serviceId,
																accountInfo.accountId)) {
													extra = new Bundle();
													extra.putString(
															"domain_method",
															"01");
													extra.putString(
															"domain_userid",
															Main.initContentProvider(
																	MyDevicesManaging.this)
																	.getUserId());
													leaveRequestId = requestManager
															.sendRequest(
																	411,
																	extra);
												} else {
													CommonUtils
															.logInfoMessage(
																	"VideoHubDRM",
																	"[DRM] Leave Domain L3");
													domainState = DomainState.DOMAIN_STATE_LEAVE;
													int leaveDomainResult = DrmManager
															.getRightsByMime(
																	accountInfo.beDeletedDevices
																			.get(0).name,
																	accountInfo.serviceId,
																	accountInfo.accountId);
													CommonUtils
															.logInfoMessage(
																	"VideoHubDRM",
																	"leaveDomainResult == "
																			+ leaveDomainResult);
													// A non-zero DRM result ends the flow here: the
													// progress dialog closes and no follow-up request is
													// sent.
													if (leaveDomainResult != 0) {
														if (progressDialog != null) {
															progressDialog
																	.dismiss();
														}
														Toast.makeText(
																MyDevicesManaging.this,
																"delete fail",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
												showListLayout(progressLayout,
														listLayout);
											} else if (accountInfo.resultCode == 1052) {
												// Code 1052 skips the DRM step and sends the remove
												// request directly, with a null device uid and old
												// user id.
												extra = new Bundle();
												extra.putString(
														"delete_device_uid",
														null);
												extra.putString(
														"old_user_id",
														null);
												removeRequestId = requestManager
														.sendRequest(
																412,
																extra);
												showListLayout(progressLayout,
														listLayout);
											} else {
												if (progressDialog != null) {
													progressDialog.dismiss();
												}
												message = CommonUtils
														.getErrorMessage(
																MyDevicesManaging.this,
																accountInfo.clientMessage,
																accountInfo.resultCode);
												showListLayout(progressLayout,
														listLayout);
												showResultMessage(
														10,
														message, exitHandler);
											}
										} else {
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											// 알수 없는 오류
											message = getText(
													R.string.could_not_find_server_videohub);
											showListLayout(progressLayout,
													listLayout);
											showResultMessage(
													10,
													message, finishHandler);
										}

									} catch (ClassCastException exception) {

										// The retry repeats the join request with method "02" and
										// the current user id.
										extra = new Bundle();
										extra.putString(
												"domain_method",
												"02");
										extra.putString(
												"domain_userid",
												Main.initContentProvider(
														MyDevicesManaging.this)
														.getUserId());
										joinRequestId = requestManager
												.sendRequest(
														411,
														extra);
									}

								} else if (requestManager.matchesRequest(
										requestMsg, leaveRequestId) == true) {

									// Leave reply. Codes 0, 4002, 1051 and 4005 count as success:
									// domainState becomes REJOIN and checkRightsByMime runs on
									// deviceJoinDomainUrl, and its DRM event sends the join
									// request again.
									try {
										accountInfo = (CommonStructure.MenuGroup) ResultCache
												.takeResult(requestMsg.requestId);
										if (accountInfo != null) {
											if ((accountInfo.resultCode == 0)
													|| (accountInfo.resultCode == 4002)
													|| (accountInfo.resultCode == 1051)
													|| (accountInfo.resultCode == 4005)) {
												CommonUtils
														.logInfoMessage(
																"VideoHubDRM",
																"###### index J1");
												domainState = DomainState.DOMAIN_STATE_REJOIN;
												int joinDomainResult = DrmManager
														.checkRightsByMime(
																accountInfo.deviceJoinDomainUrl,
																accountInfo.serviceId,
																accountInfo.accountId);
												CommonUtils
														.logInfoMessage(
																"VideoHubDRM",
																"joinDomainResult == "
																		+ joinDomainResult);
												if (joinDomainResult != 0) {
													if (progressDialog != null) {
														progressDialog
																.dismiss();
													}
													Toast.makeText(
															MyDevicesManaging.this,
															"delete fail",
															Toast.LENGTH_SHORT)
															.show();
												}
												showListLayout(progressLayout,
														listLayout);
											} else {
												if (progressDialog != null) {
													progressDialog.dismiss();
												}
												message = CommonUtils
														.getErrorMessage(
																MyDevicesManaging.this,
																accountInfo.clientMessage,
																accountInfo.resultCode);
												showListLayout(progressLayout,
														listLayout);
												showResultMessage(
														10,
														message, exitHandler);
											}
										} else {
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											// 알수 없는 오류
											message = getText(
													R.string.could_not_find_server_videohub);
											showListLayout(progressLayout,
													listLayout);
											showResultMessage(
													10,
													message, finishHandler);
										}

									} catch (ClassCastException exception) {

										extra = new Bundle();
										extra.putString(
												"domain_method",
												"01");
										extra.putString(
												"domain_userid",
												Main.initContentProvider(
														MyDevicesManaging.this)
														.getUserId());
										leaveRequestId = requestManager
												.sendRequest(
														411,
														extra);
									}

								} else if (requestManager.matchesRequest(
										requestMsg, removeRequestId) == true) {

									// Remove reply. The progress dialog started by removeHandler
									// is closed before the result is examined, whatever the
									// outcome.
									try {
										playlistInfo = (CommonStructure.FilterGroup) ResultCache
												.takeResult(requestMsg.requestId);
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										if (playlistInfo != null) {

											if (playlistInfo.resultCode == 0) {
												showToast(getText(R.string.toast_managingmydevices_remove_success));

												// Removing a device whose connectedYn is "Y" clears
												// local media, downloaded contents, the no-sign-in
												// time, the user token and the user id, then returns
												// to home. Any other removal just reloads the list.
												if (isRemovable(selectedDevice) == true) {
													showListLayout(progressLayout,
															listLayout);
													localDataManager
															.clearMyMedia();
													CommonUtils
															.deleteAllContents(
																	MyDevicesManaging.this,
																	false);
													Main.initContentProvider(
															MyDevicesManaging.this)
															.clearNoSignInTime();
													Main.initContentProvider(
															MyDevicesManaging.this)
															.setUserToken(null);
													Main.initContentProvider(
															MyDevicesManaging.this)
															.setUserId(null);

													if (NetworkUtil
															.getScreenLayoutCode(MyDevicesManaging.this) == 0) {
														CommonUtils
																.goToTab(
																		MyDevicesManaging.this,
																		0);
													} else {
														CommonUtils
																.goToMain(MyDevicesManaging.this);
													}
												} else {
													// The reload reply replaces deviceListInfo, so the
													// removed row disappears.
													getDevicesRequestId = requestManager
															.sendRequest(
																	408,
																	null);
												}
											} else {
												showListLayout(progressLayout,
														listLayout);
												message = CommonUtils
														.getErrorMessage(
																MyDevicesManaging.this,
																playlistInfo.clientMessage,
																playlistInfo.resultCode);
												showResultMessage(
														10,
														message, exitHandler);
											}
										} else {
											showListLayout(progressLayout,
													listLayout);
											// 알수 없는 오류
											message = getText(
													R.string.could_not_find_server_videohub);
											showResultMessage(
													10,
													message, finishHandler);
										}

									} catch (ClassCastException exception) {

										extra = new Bundle();
										extra.putString(
												"delete_device_uid",
												null);
										extra.putString(
												"old_user_id",
												null);
										removeRequestId = requestManager
												.sendRequest(
														412,
														extra);

									}

								} else if (requestManager.matchesRequest(
										requestMsg, renameRequestId) == true) {

									// Rename reply. On success the new name is written into
									// deviceListInfo at the adapter's editIndex, the row set by
									// the rename button, without requesting the list again.
									try {
										CommonStructure.LinkInfo categoryInfo = (CommonStructure.LinkInfo) ResultCache
												.takeResult(requestMsg.requestId);

										if (categoryInfo != null) {
											if (categoryInfo.resultCode == 0) {

												deviceListInfo.deviceList
														.get(deviceAdapter.editIndex).deviceNickname = newNickname;
												deviceAdapter
														.setDeviceList(deviceListInfo);

												showToast(getText(
														R.string.toast_managingmydevices_edit_success));
												showListLayout(progressLayout,
														listLayout);

											} else {

												message = CommonUtils
														.getErrorMessage(
																MyDevicesManaging.this,
																categoryInfo.clientMessage,
																categoryInfo.resultCode);

												showListLayout(progressLayout,
														listLayout);
												showResultMessage(
														10,
														message, exitHandler);

											}
										} else {
											// 알수 없는 오류
											message = getText(
													R.string.could_not_find_server_videohub);
											showListLayout(progressLayout,
													listLayout);
											showResultMessage(
													10,
													message, finishHandler);
										}
									} catch (ClassCastException exception) {

										// The retry reads the current text of nameEdit, not
										// newNickname, so it uses whatever the dialog field holds
										// at that moment.
										extra = new Bundle();

										extra.putString(
												"device_uid",
												deviceUid);
										extra.putString(
												"device_id",
												deviceId);
										extra.putString(
												"device_nickname",
												nameEdit.getText().toString());

										renameRequestId = requestManager
												.sendRequest(
														410,
														extra);
									}
								}
							}

						}
					}
					else if (action
							.equals("com.samsung.videohub.drm.EVENT_PROCESSED")) {

						// Fired after a DRM call finishes. REJOIN sends the join request with
						// method "02", LEAVE sends the remove request, and NONE sends nothing.
						if (domainState == DomainState.DOMAIN_STATE_REJOIN) {

							extra = new Bundle();
							extra.putString(
									"domain_method",
									"02");
							extra.putString(
									"domain_userid",
									Main.initContentProvider(
											MyDevicesManaging.this).getUserId());
							joinRequestId = requestManager.sendRequest(
									411,
									extra);
						} else if (domainState == DomainState.DOMAIN_STATE_LEAVE) {

							extra = new Bundle();
							extra.putString(
									"delete_device_uid",
									null);
							extra.putString(
									"old_user_id",
									null);
							removeRequestId = requestManager.sendRequest(
									412,
									extra);
						}

						// Reset so a second DRM event cannot repeat the follow-up request.
						domainState = DomainState.DOMAIN_STATE_NONE;

					}
					else if (action
							.equals("com.samsung.videohub.drm.EVENT_NOT_PROCESSED")) {

						// A failed DRM event closes the progress dialog and shows a fixed failure
						// toast; domainState is left as it was.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(MyDevicesManaging.this, "delete fail",
								Toast.LENGTH_SHORT).show();

					} else if ((action
							.equals("dismiss_insert_sdcard_dialog"))
							|| (action
									.equals("dismiss_only_insert_sdcard_dialog"))) {

						// Either dismiss action closes the popup and clears the static handle.
						if (sdcardDialog != null) {
							sdcardDialog.dismiss();
							sdcardDialog = null;
						}

					} else if (action
							.equals("create_insert_sdcard_dialog")) {
						// A new popup replaces the handle without dismissing any earlier one.
						sdcardDialog = PopupDialog
								.showSdCardInserted(MyDevicesManaging.this);
					}
				}
			}
		}
	};

	/**
	 * Receives the confirmation from PopupDialog.showRemove; msg.what 1 starts the removal of
	 * selectedDevice, which the row's remove button must set first. Domain-hardened devices ("Y")
	 * that are connected go through the join/leave exchange under a progress dialog; every other
	 * device gets a direct remove request carrying its uid.
	 */
	public final Handler removeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle extra;

			switch (msg.what) {

			case 1:

				showProgressLayout(progressLayout, null);

				if (domainMode == true
						&& selectedDevice.domainHardeningYn.equals("Y") == true
						&& isRemovable(selectedDevice) == true) {

					progressDialog = ProgressDialog.show(MyDevicesManaging.this,
							"", getText(R.string.deleting), true, false);

					// Consumes every key, including back, so the dialog cannot be closed while the
					// exchange is running.
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							return true;
						}
					});

					extra = new Bundle();
					extra.putString("domain_method",
							"02");
					extra.putString("domain_userid",
							Main.initContentProvider(MyDevicesManaging.this)
									.getUserId());
					joinRequestId = requestManager.sendRequest(
							411, extra);

				} else {
					extra = new Bundle();
					extra.putString(
							"delete_device_uid",
							selectedDevice.deviceUid);
					extra.putString("old_user_id",
							null);
					removeRequestId = requestManager.sendRequest(
							412, extra);
				}

			}
		}
	};

	/**
	 * Refreshes the menu, closes the progress dialog, shows the done toast and sends the widget
	 * update broadcast restricted to this package. progressDialog must already exist when this
	 * message arrives.
	 */
	public final Handler deleteDoneHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			invalidateOptionsMenu();
			progressDialog.dismiss();
			PopupDialog.showToast(
					MyDevicesManaging.this,
					getString(R.string.toast_deleting_done),
					Toast.LENGTH_SHORT);

			Intent intent = new Intent("com.samsung.videohub.widget.update");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	};

	/**
	 * When the left menu scrolls or first lays out, the divider margins are aligned to the child
	 * at menuPosition, and the divider and menu are enabled.
	 */
	private AbsListView.OnScrollListener leftMenuScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if (NetworkUtil.getScreenLayoutCode(MyDevicesManaging.this) == 1) {
				if (view != null) {
					if (view.getId() == R.id.lv_menu_left) {
						if (view.isShown()) {
							// select corresponding menu item
							selectedView = view.getChildAt(menuPosition);

							// getChildAt counts visible children, so the child is null when no
							// item is laid out at that position, and the margins are then left
							// alone.
							if (selectedView != null) {
								CommonUtils
										.setDividerMargins(
												selectedView.getTop(),
												selectedView.getHeight(),
												selectedView.getBottom());
							}
							CommonUtils.setSplitDividerEnabled(true);
							CommonUtils.setMenuVisible(true);
						}
					}
				}
			}
		}
	};

	/**
	 * Either argument may be null. The rename flow passes null for the list so the list stays
	 * visible under the progress view.
	 */
	private void showProgressLayout(View progress, View list) {

		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}

		if (list != null) {
			list.setVisibility(View.GONE);
		}

	}

	private void showListLayout(View progress, View list) {

		if (progress != null) {
			progress.setVisibility(View.GONE);
		}

		if (list != null) {
			list.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Renders a DownloadTask's deviceList as numbered rows with rename and remove buttons. It
	 * reads and writes the activity's selection, rename and selected-device fields, and each click
	 * listener captures its row position.
	 */
	public class DeviceListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * While true, getView inflates each row anew instead of reusing convertView;
		 * setDeviceListAndRefresh sets it.
		 */
		private boolean forceRebind = false;

		/**
		 * selectedIndex is the row whose remove button was pressed last; editIndex is the row
		 * whose rename button was pressed last and is read by the rename reply.
		 */
		private int selectedIndex;
		private int editIndex;

		private CommonStructure.DownloadTask deviceList;

		public DeviceListAdapter(Context context) {

			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// Until a list is set, getCount is 0 and getView never builds rows.
			return deviceList != null ? deviceList.deviceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces the data and resets the activity's marquee selection to none before redrawing.
		 */
		public void setDeviceList(CommonStructure.DownloadTask list) {
			deviceList = list;

			selectedPosition = -1;

			notifyDataSetChanged();
		}
		
		public void setDeviceListAndRefresh(CommonStructure.DownloadTask list, boolean  refresh) {
            	deviceList = list;
            	
            	forceRebind = refresh;
            	
             	notifyDataSetChanged();
 		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			CommonStructure.UserDevice listData;

			if (deviceList != null) {

				if (convertView != null && forceRebind == false) {

					holder = (ViewHolder) convertView.getTag();
					
					forceRebind = false;
				} else {

					convertView = inflater.inflate(R.layout.managing_my_devices_row, null);

					holder = new ViewHolder();

					holder.deviceListLayout = (LinearLayout) convertView
							.findViewById(R.id.ll_divece_list);

					holder.buttonLayout = (LinearLayout) convertView
							.findViewById(R.id.ll_btn);

					holder.nameText = (TextView) convertView
							.findViewById(R.id.tv_device_name);

					holder.infoText = (TextView) convertView
							.findViewById(R.id.tv_device_info);

					holder.dayInfoText = (TextView) convertView
							.findViewById(R.id.tv_device_day_info);

					holder.removeButton = (Button) convertView
							.findViewById(R.id.btn_remove);

					holder.renameButton = (Button) convertView
							.findViewById(R.id.btn_rename);

					// Key focus moves from the row to rename and from rename to remove; up and
					// down from either button return to the row layout.
					holder.deviceListLayout
							.setNextFocusRightId(holder.renameButton.getId());

					holder.renameButton
							.setNextFocusLeftId(holder.deviceListLayout.getId());

					holder.renameButton
							.setNextFocusUpId(holder.deviceListLayout.getId());

					holder.renameButton
							.setNextFocusDownId(holder.deviceListLayout.getId());

					holder.removeButton
							.setNextFocusLeftId(holder.renameButton.getId());

					holder.removeButton
							.setNextFocusUpId(holder.deviceListLayout.getId());

					holder.removeButton
							.setNextFocusDownId(holder.deviceListLayout.getId());

					convertView.setTag(holder);

				}

				listData = deviceList.deviceList.get(position);

				// Rows are numbered from 1, so position 0 shows as "1. " followed by the nickname.
				holder.nameText.setText(Integer.toString(position + 1) + ". "
						+ listData.deviceNickname);

				// The row layout's tag holds its position; the row click listener reads it back to
				// set selectedPosition.
				Integer tag = new Integer(position);
				holder.deviceListLayout.setTag(tag);

				// Only status "01" rows show the added date and the rename and remove buttons;
				// every other status shows the to-be-removed text with both buttons hidden.
				if (listData.deviceStatus.equals("01")) {

					holder.infoText.setText(getText(R.string.added)
							+ " : "
							+ CommonUtils.formatDateString(
									MyDevicesManaging.this,
									listData.regDate, true));

					holder.renameButton.setVisibility(View.VISIBLE);
					holder.removeButton.setVisibility(View.VISIBLE);

				} else {
					holder.infoText.setText(getText(R.string.to_be_removed));

					holder.renameButton.setVisibility(View.GONE);
					holder.removeButton.setVisibility(View.GONE);
				}

				// Rows whose connectedYn is "Y" use the label colour. Other rows use black in
				// two-pane mode and white otherwise.
				if (isRemovable(listData)) {

					holder.nameText.setTextColor(getResources().getColor(
							R.color.detail_info_label_text_color));

					holder.infoText.setSelected(true);
				} else {

					if (NetworkUtil
							.getScreenLayoutCode(MyDevicesManaging.this) == 1) {

						holder.nameText.setTextColor(getResources().getColor(
								R.color.black));

					} else {

						holder.nameText.setTextColor(getResources().getColor(
								R.color.white));
					}

					if (listData.deviceStatus.equals("01")) {
						holder.infoText.setSelected(false);
					} else {
						holder.infoText.setSelected(true);
					}

				}

				// The selected row runs its name marquee twice unless the selection listener just
				// started an unlimited one. Every other row stops its marquee.
				if (selectedPosition == position) {
					if (justSelected) {
						justSelected = false;
					} else {
						holder.nameText.setMarqueeRepeatLimit(2);
						holder.nameText.setSelected(true);
					}
				} else {
					holder.nameText
							.setMarqueeRepeatLimit(-1);
					holder.nameText.setSelected(false);
				}

				// While a removal period is running, every row's remove button is disabled and
				// hidden, overriding the status check above.
				if (deviceList.lastRemovalDate != null
						&& deviceList.lastRemovalDate.equals("") == false
						&& CommonUtils.isDateExpired(deviceList.lastRemovalDate,
								deviceList.deletePeriod) == false) {

					holder.removeButton.setEnabled(false);
					holder.removeButton.setVisibility(View.GONE);

					if (domainMode == true) {
						String text = String
								.format(getText(R.string.limited_for)
										.toString(), deviceListInfo.deletePeriod
										- daysElapsed);

						holder.dayInfoText.setVisibility(View.GONE);
						holder.dayInfoText.setText(text);
					}
				} else {

					holder.removeButton.setEnabled(true);

					holder.removeButton.setVisibility(View.VISIBLE);

				}

				// The remove button records its device as selectedDevice before the confirmation
				// popup is shown, because removeHandler reads that field when the user confirms.
				holder.removeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedIndex = position;
						selectedDevice = deviceList.deviceList.get(selectedIndex);
						showRemoveConfirm();
					}
				});

				// Rename reads the device from deviceListInfo, the activity's list, rather than
				// this adapter's own reference.
				holder.renameButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						editIndex = position;

						deviceUid = deviceListInfo.deviceList.get(editIndex).deviceUid;

						deviceId = deviceListInfo.deviceList.get(editIndex).deviceId;

						nickname = deviceListInfo.deviceList.get(editIndex).deviceNickname;

						showDialog(DIALOG_RENAME);

					}
				});

				// Same detail logic as the list's item click, since the focusable row layout takes
				// the click itself.
				holder.deviceListLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectedPosition = (Integer) v.getTag();

						deviceAdapter.notifyDataSetChanged();

						CommonStructure.UserDevice listData = deviceListInfo.deviceList
								.get(position);

						CommonStructure.DeviceDetail deviceDetails = new CommonStructure.DeviceDetail(
								listData.deviceNickname, listData.deviceId,
								SessionState.getStateText(), null, null);
						if (listData.deviceStatus
								.equals("01")) {

							if (deviceListInfo.lastRemovalDate != null
									&& !deviceListInfo.lastRemovalDate.equals("")
									&& !CommonUtils.isDateExpired(
											deviceListInfo.lastRemovalDate,
											deviceListInfo.deletePeriod)) {

								deviceDetails.version = CommonUtils
										.formatDateString(
												MyDevicesManaging.this,
												listData.regDate, true);
								deviceDetails.serial = String.format(
										getText(R.string.device_status_others)
												.toString(),
										deviceListInfo.deletePeriod - daysElapsed);
							} else {
								deviceDetails.version = CommonUtils
										.formatDateString(
												MyDevicesManaging.this,
												listData.regDate, true);

								deviceDetails.serial = getText(
										R.string.device_status_activated)
										.toString();
							}

							Bundle extra = new Bundle();

							extra.putParcelable(
									"device_detail",
									deviceDetails);

							showDialog(DIALOG_DEVICE_DETAIL, extra);

						} else if (listData.deviceStatus
								.equals("03")) {
							deviceDetails.serial = getText(
									R.string.device_status_toberemoved_vh)
									.toString();

							Bundle extra = new Bundle();

							extra.putParcelable(
									"device_detail",
									deviceDetails);

							showDialog(DIALOG_DEVICE_DETAIL, extra);
						}

					}
				});

			}
			return convertView;

		}

		/**
		 * Caches the row's child views in the row's tag, so a reused convertView needs no
		 * findViewById calls.
		 */
		class ViewHolder {

			LinearLayout buttonLayout;

			LinearLayout deviceListLayout;

			TextView nameText;
			TextView infoText;
			TextView dayInfoText;

			Button removeButton;
			Button renameButton;

		}
	}

	/**
	 * Keyboard or trackball selection starts an unlimited marquee on the selected row's name right
	 * away and sets justSelected so getView does not restart it.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			justSelected = true;

			selectedPosition = position;

			TextView tv = (TextView) view.findViewById(R.id.tv_device_name);

			tv.setMarqueeRepeatLimit(-1);
			tv.setSelected(true);

			deviceAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Routes the user's choice from ResponseErrorHandler by msg.arg1: 0, 1 and 2 go to exitHandler
	 * and 9 goes to webHandler, each forwarding msg.what.
	 */
	public Handler dispatchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case 0:
			case 1:
			case 2:

				if (exitHandler != null) {
					exitHandler.sendEmptyMessage(msg.what);
				}

				break;

			case 9:

				if (webHandler != null) {
					webHandler.sendEmptyMessage(msg.what);
				}

				break;

			}
		}
	};

	/**
	 * Closes the screen on what 1 only if no list has loaded yet, so an unknown-server error after
	 * a successful load keeps the screen open.
	 */
	public final Handler finishHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (listLoaded == false) {
					MyDevicesManaging.getInstance().finish();
				}

				break;
			}
		}
	};

	/**
	 * Closes the screen on what 1 whatever the load state.
	 */
	public final Handler exitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				MyDevicesManaging.getInstance().finish();

				break;
			}
		}
	};

	/**
	 * On what 1, opens a fixed web address in a browser through an ACTION_VIEW intent.
	 */
	public final Handler webHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.google.com")));

				break;
			}
		}
	};

	public static MyDevicesManaging getInstance() {
		return instance;
	}

	/**
	 * The confirmation text depends on isRemovable. For other devices the message is formatted
	 * with deletePeriod and the nickname; either way the popup reports back to removeHandler.
	 */
	private void showRemoveConfirm() {

		if (isRemovable(selectedDevice)) {
			PopupDialog.showRemove(
					MyDevicesManaging.this,
					getText(R.string.new_device_attempt_case2).toString(),
					removeHandler);
		} else {

			PopupDialog.showRemove(MyDevicesManaging.this, String.format(
					getText(R.string.after_removing_authorisation).toString(),
					deviceListInfo.deletePeriod, selectedDevice.deviceNickname).toString(),
					removeHandler);

		}

	}

	private void showToast(CharSequence message) {
		Toast.makeText(MyDevicesManaging.this, message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * -1 shows nothing. After the list has loaded any message is a toast; before that only action
	 * 10 shows an OK alert, whose button drives the given handler.
	 */
	private void showResultMessage(int action, CharSequence message,
			final Handler handler) {

		if (action != -1) {
			if (listLoaded) {

				Toast.makeText(MyDevicesManaging.this, message,
						Toast.LENGTH_SHORT).show();

			} else {

				if (action == 10) {

					PopupDialog.showAlertOk(MyDevicesManaging.this, message,
							handler);

				}
			}
		}

	}

	/**
	 * Returns true only for connectedYn exactly "Y"; a null flag counts as false, but profile
	 * itself must not be null.
	 */
	private boolean isRemovable(CommonStructure.UserDevice profile) {
		if ("Y".equals(profile.connectedYn)) {
			return true;
		} else {
			return false;
		}
	}

}
