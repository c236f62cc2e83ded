/*
 * Builds the settings screen and keeps its rows in step with stored preferences and storage
 * events. onCreate registers two broadcast receivers on the activity, one for media mount changes
 * and one for a storage-change action, and onDestroy unregisters both. onCreateView inflates the
 * layout, and setupViews reads the download-storage cache value plus the auto-update and push
 * values from the LibraryDatabase instance, then wires every row to menuClickListener. Row taps
 * open another screen, show a dialog that answers through storageHandler or autoUpdateHandler, or
 * flip the push check box, whose listener starts a request that onActivityResult completes.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.dialog.PopupDialog;

public class SettingFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; setupViews and setupActionBar look up every child view in it, and
     * onDestroy hands it to recycleViewTree.
     */
    View rootView;
    LinearLayout memoryLayout, accountLayout, devicesLayout, aboutLayout, autoUpdateLayout,
            pushNotificationLayout;

    EgTextView storageText, autoUpdateText, pushNotificationSubTitle;
    CheckBox pushCheckBox;
    CustomActionBar actionBar;

    /**
     * Assigned in setupViews, so isPushEnabled, getAutoUpdateMode, updateAutoUpdateLabel and the
     * memory row all rely on setupViews having run first.
     */
    LibraryDatabase settingsManager;

    int selectedMode = -1;

    /**
     * Bound to the thread that constructs the fragment; the mount receiver posts its row enable
     * and disable changes here.
     */
    Handler handler = new Handler();

    public static SettingFragment newInstance(Bundle bundle) {
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Both receivers are registered against the activity, so they stay live from here until the
     * matching unregister calls in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount broadcasts carry a file: URI as data, and an IntentFilter without a data
        // scheme would not match intents that carry data.
        filter.addDataScheme("file");
        getActivity().registerReceiver(mountReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        // No data scheme is added here, so this filter matches the storage-change broadcast only
        // when it is sent without data.
        filter1.addAction("com.samsung.videohub.CHANGE_STORAGE");
        getActivity().registerReceiver(storageChangeReceiver, filter1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.video_settings, container, false);

        setupViews();
        verifyView();

        return rootView;
    }

    private void setupViews() {
        // The action bar is set up first, and settingsManager is fetched before any step below
        // reads a stored setting.
        setupActionBar();

        settingsManager = LibraryDatabase.getInstance(getActivity());

        memoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_memory);
        storageText = (EgTextView) rootView.findViewById(R.id.tv_my_storage_select);

        String downloadStorage = CommonUtil.loadCacheValue(getActivity(), "download_storage");
        // Only the exact value "0" selects the device-memory label; any other value, for example
        // "1", shows the SD card label.
        if (downloadStorage.equals("0")) {
            storageText.setText(R.string.my_storage_device_memory);
        } else {
            storageText.setText(R.string.my_storage_sd_card);
        }

        accountLayout = (LinearLayout) rootView.findViewById(R.id.ll_account);
        devicesLayout = (LinearLayout) rootView.findViewById(R.id.ll_devices);
        aboutLayout = (LinearLayout) rootView.findViewById(R.id.ll_about);

        autoUpdateLayout = (LinearLayout) rootView.findViewById(R.id.ll_auto_update);
        pushNotificationLayout = (LinearLayout) rootView.findViewById(R.id.ll_push_notification);

        autoUpdateText = (EgTextView) rootView.findViewById(R.id.tv_auto_update_select);

        pushNotificationSubTitle = (EgTextView) rootView.findViewById(R.id.tv_push_notification_sub_title);
        pushCheckBox = (CheckBox) rootView.findViewById(R.id.cb_select);
        pushCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // When updates are turned off the row is hidden and no mode is read or written; it still
        // gets the click listener below but cannot be tapped while gone.
        if (!AppConfig.updateEnabled) {
            autoUpdateLayout.setVisibility(View.GONE);
        } else {
            // updateAutoUpdateLabel also writes the mode back, so a missing or unknown stored
            // value maps to 0 here and is then saved as "autoupdate_disable".
            updateAutoUpdateLabel(getAutoUpdateMode());
        }

        memoryLayout.setOnClickListener(menuClickListener);
        accountLayout.setOnClickListener(menuClickListener);
        devicesLayout.setOnClickListener(menuClickListener);
        aboutLayout.setOnClickListener(menuClickListener);
        autoUpdateLayout.setOnClickListener(menuClickListener);
        pushNotificationLayout.setOnClickListener(menuClickListener);

        if (!AppConfig.PUSH_NOTIFICATION_ENABLED) {
            pushNotificationLayout.setVisibility(View.GONE);
        } else {
            pushNotificationLayout.setVisibility(View.VISIBLE);

            // The stored state is applied before the change listener is attached, so loading the
            // screen sends no push request.
            pushCheckBox.setChecked(isPushEnabled());

            // Every change, including those made by togglePushCheck, sends a push request with the
            // new state. Without a network connection only a toast is shown and the box reverts to
            // its previous state.
            pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (!CommonUtil.isNetworkConnected(getActivity())) {
                            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available),
                                    Toast.LENGTH_LONG);
                            // The listener is detached while the box is reverted and then
                            // reattached, so the revert neither shows a second toast nor sends a
                            // request.
                            buttonView.setOnCheckedChangeListener(null);
                            buttonView.setChecked(!isChecked);
                            buttonView.setOnCheckedChangeListener(this);
                        } else {
                            // The subtitle shows the loading text until onActivityResult receives
                            // request code 18 and restores it.
                            pushNotificationSubTitle.setText(R.string.sv_loading);
                            Intent intent = new Intent();
                            intent.setAction("com.sec.everglades.main.push.request");

                            intent.putExtra("from_where", 1118);
                            intent.putExtra("intent_result_push", isChecked);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Request code 18 is the value onActivityResult checks to restore the
                            // push subtitle.
                            startActivityForResult(intent, 18);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // When shouldRefreshSession returns true, both the account and devices rows are hidden;
        // otherwise both are shown.
        boolean isVodDisabled = CommonUtil.shouldRefreshSession(getActivity());
        if (!isVodDisabled) {
            accountLayout.setVisibility(View.VISIBLE);
            devicesLayout.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
            devicesLayout.setVisibility(View.GONE);
        }
        

        // The storage row is usable only when checkSDCardMountStatus returns 2 or more; results of
        // 0 or 1 disable it and make it unfocusable.
        if ( CommonUtil.checkSDCardMountStatus() >= 2) {
            memoryLayout.setFocusable(true);
            memoryLayout.setEnabled(true);
        } else {
            memoryLayout.setFocusable(false);
            memoryLayout.setEnabled(false);
        }
    }

    private void verifyView() {
        if (rootView != null && !isAdded()) {

        }
    }

    private void setupActionBar() {
        // The store type comes from the hosting activity's intent, defaulting to 0, and is reread
        // each time onConfigurationChanged rebuilds the bar.
        int store_type = getActivity().getIntent().getIntExtra("store_type", 0);

        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        actionBar.setTitle(getString(R.string.sv_settings));
        actionBar.setType(store_type);
        actionBar.setSearchMenuVisibility(View.GONE);
        actionBar.setHomeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish activity
                getActivity().finish();
            }
        });
    }

    /**
     * Flipping the box fires its OnCheckedChangeListener, so tapping the row has the same effect
     * as tapping the box, including the network check and the request.
     */
    private void togglePushCheck() {

        if (pushCheckBox.isChecked()) {
            pushCheckBox.setChecked(false);
        } else {
            pushCheckBox.setChecked(true);

        }
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View viewClicked) {
            // A second tap that arrives too soon after the previous one is dropped before any row
            // is handled.
            if (CommonUtil.isRapidClick()) {
                return;
            }

            switch (viewClicked.getId()) {
                case R.id.ll_memory:
                    // While downloads are in progress the storage target cannot be changed; only a
                    // notice is shown and no choice dialog opens.
                    if (settingsManager.hasDownloadingItems()) {
                        PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.sv_notice), getString(R.string.memory_state_info), null);
                    } else {
                        // The chosen storage comes back as a message to storageHandler, which only
                        // updates the label.
                        PopupDialog.showStorageChoice(getActivity(), storageHandler);
                    }
                    break;
                case R.id.ll_auto_update:
                    try {
                        int mode = getAutoUpdateMode();
                        // The current mode is passed so the dialog can show it; the new mode
                        // returns to autoUpdateHandler as arg1 of a message with what set to 1.
                        PopupDialog.showAutoUpdateOptions(getActivity(), mode, autoUpdateHandler);
                    } catch (Exception e) {
                        CommonUtil.logError("EGVideoAPP", e.getMessage());
                    }
                    break;
                case R.id.ll_push_notification:
                    try {
                        togglePushCheck();
                    } catch (Exception e) {
                        CommonUtil.logError("EGVideoAPP", e.getMessage());
                    }
                    break;
                case R.id.ll_account:
                    try {
                        // The account, devices and about rows each require a network connection
                        // and show the same toast when there is none.
                        if (!CommonUtil.isNetworkConnected(getActivity())) {
                            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available),
                                    Toast.LENGTH_LONG);
                        } else {
                            Intent intent = new Intent("com.msc.action.samsungaccount.accountsetting");
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        CommonUtil.logError("EGVideoAPP", e.getMessage());
                    }
                    break;
                case R.id.ll_devices:
                    try {
                        if (!CommonUtil.isNetworkConnected(getActivity())) {
                            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available),
                                    Toast.LENGTH_LONG);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("com.sec.everglades.main.devicemanagement.request");
                            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            // onActivityResult makes no change for request code 0, so the result
                            // of this screen is not used here.
                            startActivityForResult(intent, 0);
                        }
                    } catch (Exception e) {
                        CommonUtil.logError("EGVideoAPP", e.getMessage());
                    }

                    break;
                case R.id.ll_about:
                    try {
                        if (!CommonUtil.isNetworkConnected(getActivity())) {
                            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available),
                                    Toast.LENGTH_LONG);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("com.sec.everglades.main.about.request");
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        CommonUtil.logError("EGVideoAPP", e.getMessage());
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true only for the exact stored value "notify_enabled"; null or any other string
     * reads as disabled.
     */
    private boolean isPushEnabled() {
        final String pushNoti = settingsManager.getNotifyId(getActivity());
        CommonUtil.logError("EGVideoAPP", "pushNoti = " + pushNoti);
        return "notify_enabled".equals(pushNoti);    
    }
    
    /**
     * Maps the stored string to a mode: "autoupdate_always" gives 2, "autoupdate_wifionly" gives
     * 1, and anything else, null included, gives 0, so the initial value of 1 is always
     * overwritten.
     */
    private int getAutoUpdateMode() {
        final String autoUpdate = settingsManager.getAutoId(getActivity());
        CommonUtil.logError("EGVideoAPP", "autoUpdate = " + autoUpdate);
        int mode = 1;
        if ("autoupdate_always".equals(autoUpdate)) {
            mode = 2;
        } else if ("autoupdate_wifionly".equals(autoUpdate)) {
            mode = 1;
        } else {
            mode = 0;
        }
        return mode;
    }

    /**
     * Sets the label and saves the matching string in one step; a mode outside 0 to 2 changes
     * neither the label nor the stored value.
     */
    private void updateAutoUpdateLabel(int mode) {

        switch (mode) {
            case 0: {
                autoUpdateText.setText(getText(R.string.sv_disabled));
                settingsManager.updateAutoId(getActivity(), "autoupdate_disable");
                break;
            }
            case 1: {
                autoUpdateText.setText(getText(R.string.via_wifi_only));
                settingsManager.updateAutoId(getActivity(), "autoupdate_wifionly");
                break;
            }
            case 2: {
                autoUpdateText.setText(getText(R.string.whenever_available));
                settingsManager.updateAutoId(getActivity(), "autoupdate_always");
                break;
            }
        }
    }

    /**
     * Broadcasts are delivered on the main thread; after handling the action, the storage label is
     * reread from the cache for either action.
     */
    private BroadcastReceiver mountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            CommonUtil.logInfo("EGVideoAPP", "SettingFragment mMountReceiver = " + action);

            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                String mountedPath = intent.getDataString();
                CommonUtil.logInfo("EGVideoAPP", "mMountReceiver Setting unMounted mountedPath = "
                        + mountedPath);
                // On unmount the row is disabled only when primary external storage still reports
                // mounted and the unmounted path lies under the SD card root.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if(isExternalSdCardPath(mountedPath)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                memoryLayout.setFocusable(false);
                                memoryLayout.setEnabled(false);
                            }
                        });
                    }
                }

            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                String mountedPath = intent.getDataString();
                CommonUtil.logInfo("EGVideoAPP", "mMountReceiver Setting Mounted mountedPath = "
                        + mountedPath);                
                // On mount only the SD card path test applies; the primary storage state is not
                // checked.
                if (isExternalSdCardPath(mountedPath)) {
                    handler.post(new Runnable()  {
                        @Override
                        public void run() {            
                            memoryLayout.setFocusable(true);
                            memoryLayout.setEnabled(true);
                        }
                    });
                }
            }

            // Whatever the storage change, the label is resynced from the cached setting rather
            // than from the broadcast.
            String downloadStorage = CommonUtil.loadCacheValue(getActivity(), "download_storage");
            if (downloadStorage.equals("0")) {
                storageText.setText(R.string.my_storage_device_memory);
            } else {
                storageText.setText(R.string.my_storage_sd_card);
            }
        }
        
        public boolean isExternalSdCardPath(String mountedPath) {
            String external_SdCard_root = CommonUtil.getExternalSdCardPath2();
            if (mountedPath == null || external_SdCard_root == null) {
                return false;
            } else {
                return mountedPath.contains(external_SdCard_root);
            }
        }
    };

    /**
     * Refreshes the storage label from the cache whenever the storage-change broadcast arrives,
     * such as after another screen changes the setting.
     */
    private BroadcastReceiver storageChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                // Checks the action again even though this receiver's filter lists only this
                // action; a null action is ignored.
                if (action != null && action.equals("com.samsung.videohub.CHANGE_STORAGE")) {
                    String downloadStorage = CommonUtil.loadCacheValue(getActivity(), "download_storage");
                    if (downloadStorage.equals("0")) {
                        storageText.setText(R.string.my_storage_device_memory);
                    } else {
                        storageText.setText(R.string.my_storage_sd_card);
                    }
                }
            }
        }
    };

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
        // Any exception from unregistering is swallowed, so a failure on the first receiver also
        // skips the second.
        try {
            getActivity().unregisterReceiver(mountReceiver);
            getActivity().unregisterReceiver(storageChangeReceiver);
        } catch (Exception e) {
        }
        // The view tree is recycled after the receivers are removed, so no later mount broadcast
        // reaches these views through this fragment.
        CommonUtil.recycleViewTree(rootView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the push request is handled, and the subtitle is restored whatever the result code;
        // the check box keeps the state the user set.
        if (requestCode == 18) {
            pushNotificationSubTitle.setText(R.string.push_notifications_sub_title);
        }
    }

    /**
     * Receives the storage choice: what 0 shows device memory, 1 shows SD card, and any other
     * value is ignored; the cache is not written here.
     */
    final public Handler storageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int selectedStorage = msg.what;
            switch (selectedStorage) {
                case 0:
                    storageText.setText(R.string.my_storage_device_memory);
                    break;
                case 1:
                    storageText.setText(R.string.my_storage_sd_card);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only messages with what equal to 1 are handled, and arg1 carries the mode, so the label and
     * the stored value change together.
     */
    final public Handler autoUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateAutoUpdateLabel(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The action bar is cleared, refreshed and rebuilt before super runs, which also
        // reattaches its home listener.
        actionBar.removeAllViews();
        actionBar.refreshView();
        setupActionBar();        

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String getFragmentName() {
        return null;
    }
}
