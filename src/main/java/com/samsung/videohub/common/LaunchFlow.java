/*
 * Runs a device de-authorization flow through a chain of server requests and DRM domain
 * operations. When the launch extras carry device_status "02", onCreate clears the user token and
 * shows an alert, and that alert's deleteHandler sends the first request. Each reply arrives as a
 * broadcast to responseReceiver. The receiver matches it against rejoinRequestId, joinRequestId or
 * deleteRequestId, then sends the next request, starts a DRM leave or join, or shows a failure
 * alert. DRM outcome broadcasts continue the chain according to domainState, and only a successful
 * delete finishes with result 1.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.util.NetworkUtil;

/**
 * Checks the device's DRM domain registration and removes the device's content
 * once it has been de-authorized.
 */
public class LaunchFlow extends Activity {

    /**
     * Inline progress made visible in onCreate; hideProgress hides it on failures and when a
     * delete reply arrives.
     */
    private LinearLayout progressLayout;

    private ContentProviderHelper requestProvider;
    /**
     * Ids returned by sendRequest, kept so responseReceiver can tell which request a reply belongs
     * to; each is overwritten whenever its request is sent again.
     */
    private long deleteRequestId;
    private long rejoinRequestId;
    private long joinRequestId;

    /**
     * Blocking dialog opened by deleteHandler; it is dismissed on a successful delete and in
     * onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Read from the launch extras; only the value "02" starts the flow.
     */
    private String deviceStatus;

    /**
     * Previous user id, sent as domain_userid or old_user_id with every request; it stays null
     * when no launch extras are found.
     */
    private String userId;

    /**
     * Records which DRM operation is pending, so an EVENT_PROCESSED broadcast knows whether to
     * send a rejoin or a delete request.
     */
    private enum DomainState {
        DOMAIN_STATE_NONE,
        DOMAIN_STATE_REJOIN,
        DOMAIN_STATE_LEAVE
    }

    private DomainState domainState = DomainState.DOMAIN_STATE_NONE;

    /**
     * Extra rejoin rounds allowed after a DRM join is processed: starting at 3, events take it 3,
     * 2, 1, 0, and the fourth processed join shows the failure alert instead.
     */
    private int retryCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView to apply to this window;
        // layout code 1 gets the tablet variant.
        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            setTheme(R.style.VideoHub_DeviceDefault_Tablet_Translucent);
        }else{
            setTheme(R.style.VideoHub_DeviceDefault_Translucent);
        }
        super.onCreate(savedInstanceState);
        // Reset on every creation, so a recreated activity gets the full three retries.
        retryCount = 3;
        setContentView(R.layout.launch_flow);
        RelativeLayout frame = (RelativeLayout) findViewById(R.id.rl_frame);
        if(NetworkUtil.getScreenLayoutCode(this) == 1){
            // Layout code 1 pads the frame's top by 56; setPadding takes raw pixels, not dp.
            frame.setPadding(0, 56, 0, 0);
        }else{
            frame.setPadding(0, 0, 0, 0);
        }
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        progressLayout.setVisibility(View.VISIBLE);

        if(NetworkUtil.getScreenLayoutCode(LaunchFlow.this) == 1){
            progressLayout.setBackgroundDrawable(null);
        }

        requestProvider = ContentProviderHelper.initialize(this);

        // Without launch extras, deviceStatus and userId stay null, no alert appears and no
        // request is sent from here.
        Bundle extras = ScreenLauncher.getLaunchExtras(this);
        if (extras != null) {
            deviceStatus = extras.getString("device_status");
            userId = extras.getString("device_old_user_id");
        }

        if (deviceStatus != null && deviceStatus.equals("02")) {
                // The token is cleared before the alert is shown, so it is gone even if the delete
                // step is never reached.
                Main.initContentProvider(this).setUserToken(null);

                PopupDialog.showAlertWithIcon(this,getText(R.string.de_authorization), getText(R.string.de_authorized), deleteHandler);

        }

        // Registered here and unregistered in onDestroy, so replies and DRM events are handled
        // only while this activity exists. On API 33 and above, RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering these actions to it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        filter.addAction("com.samsung.videohub.drm.EVENT_PROCESSED");
        filter.addAction("com.samsung.videohub.drm.EVENT_NOT_PROCESSED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(responseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(responseReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    /**
     * Given to the de-authorization alert in onCreate. On any message it opens a non-cancelable
     * progress dialog and sends request 411 with domain_method "02". The rejoinRequestId branch of
     * responseReceiver handles the reply.
     */
    public final Handler deleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog = ProgressDialog.show(LaunchFlow.this, "", getText(R.string.deleting), true, false);
            // Returning true consumes every key, back included, so the progress dialog cannot be
            // closed from the keyboard.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });

            Bundle params = new Bundle();
            params.putString("domain_method", "02");
            params.putString("domain_userid", userId);
            rejoinRequestId = requestProvider.sendRequest(411, params);
        }
    };

    /**
     * Sets result 2 on every message but finishes only when what is 1.
     */
    public final Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            setResult(2);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    /**
     * Routes by arg1: 0, 1 and 2 go to exitHandler, 9 goes to webHandler, and other values are
     * ignored. Only what is forwarded, because sendEmptyMessage carries no args or object.
     */
    public Handler routeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                case 1:
                case 2:
                    exitHandler.sendEmptyMessage(msg.what);
                    break;
                case 9:
                    webHandler.sendEmptyMessage(msg.what);
                    break;
            }
        }
    };

    public final Handler exitHandler = new Handler() {
        public void handleMessage(Message msg) {
            setResult(2);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    /**
     * For what 1, opens the address in whichever activity handles ACTION_VIEW; this activity stays
     * open.
     */
    public final Handler webHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
                    break;
            }
        }
    };

    /**
     * Unconditional exit with result 2, used by every authorization failure alert.
     */
    public final Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            setResult(2);
            finish();
        }
    };

    /**
     * Same exit as failHandler, used for the alert shown when a reply reports a request failure.
     */
    public final Handler cancelHandler = new Handler() {
        public void handleMessage(Message msg) {
            setResult(2);
            finish();
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Canceled key events are swallowed.
        if (event.isCanceled()) {
            return true;
        }

        // Back is acted on at ACTION_UP only and ends the flow with result 2, like the failure
        // paths.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            setResult(2);
            finish();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null || intent.getAction() == null){
              return ;
            }

            if (intent.getAction().equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                Bundle extras = intent.getExtras();

                if (extras != null) {

                    // Replies that getRequestMessage does not recognize yield null and are
                    // ignored.
                    RequestMessage requestMessage = requestProvider.getRequestMessage(extras);
                    if (requestMessage == null) return;
                    // getBoolean returns false when the key is missing, so a reply without
                    // response_msg is treated as a connection failure.
                    boolean requestSucceeded = extras.getBoolean("response_msg");

                    if (requestSucceeded == false) {

                        PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.connection_unavailable), getText(R.string.check_network_credentials), cancelHandler);

                    } else if (requestProvider.matchesRequest(requestMessage, rejoinRequestId)) {

                        try {
                            // Reply to the rejoin request. A ClassCastException from this cast is
                            // caught below, and the request is sent again.
                            CommonStructure.MenuGroup accountInfo = (CommonStructure.MenuGroup) ResultCache.takeResult(requestMessage.requestId);

                            if (accountInfo != null) {
                                if (accountInfo.resultCode == 0) {

                                    // Without rights for this service and account, the device
                                    // leaves the domain. With rights, a join request with
                                    // domain_method "01" follows instead.
                                    if (!DrmManager.hasRights(accountInfo.serviceId, accountInfo.accountId)) {

                                        CommonUtils.logInfoMessage("VideoHubDRM","[DRM] Leave Domain L1");
                                        // Set before the DRM call so that the EVENT_PROCESSED
                                        // broadcast it triggers leads to the delete request.
                                        domainState = DomainState.DOMAIN_STATE_LEAVE;
                                        // Expects beDeletedDevices to hold at least one entry. A zero
                                        // result waits for the DRM broadcast, and non-zero fails
                                        // at once.
                                        int leaveDomainResult = DrmManager.getRightsByMime(accountInfo.beDeletedDevices.get(0).deviceLeaveDomainUrl, accountInfo.serviceId, accountInfo.accountId);
                                        CommonUtils.logInfoMessage("VideoHubDRM","leaveDomainResult == " + leaveDomainResult);
                                        if (leaveDomainResult != 0) {
                                            hideProgress();
                                            PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);
                                        }

                                    } else {

                                        Bundle params = new Bundle();
                                        params.putString("domain_method", "01");
                                        params.putString("domain_userid", userId);
                                        joinRequestId = requestProvider.sendRequest(411, params);

                                    }


                                } else if (accountInfo.resultCode == 1052) {

                                    // Result 1052 skips the DRM leave and asks for the delete at
                                    // once.
                                    Bundle params = new Bundle();
                                    params.putString("delete_device_uid", null);
                                    params.putString("old_user_id", userId);
                                    deleteRequestId = requestProvider.sendRequest(412, params);

                                } else {

                                    // Any other rejoin result code ends in the failure alert.
                                    hideProgress();
                                    PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);

                                }

                            } else {
                                hideProgress();
                                PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);
                            }

                        } catch (ClassCastException e) {
                            // Resends the rejoin with the same parameters; the new id replaces the
                            // old one.
                            Bundle params = new Bundle();
                            params.putString("domain_method", "02");
                            params.putString("domain_userid", userId);
                            rejoinRequestId = requestProvider.sendRequest(411, params);
                        }
                    } else if (requestProvider.matchesRequest(requestMessage, joinRequestId)) {
                        try {

                            // Reply to the join request. Codes 0, 4002, 1051 and 4005 count as
                            // success, and any other code shows the failure alert.
                            CommonStructure.MenuGroup accountInfo = (CommonStructure.MenuGroup) ResultCache.takeResult(requestMessage.requestId);

                            if (accountInfo != null) {
                                if (accountInfo.resultCode == 0
                                        || accountInfo.resultCode == 4002
                                        || accountInfo.resultCode == 1051
                                        || accountInfo.resultCode == 4005) {

                                    CommonUtils.logInfoMessage("VideoHubDRM","###### index J1");

                                    // Set before checkRightsByMime so the processed event triggers
                                    // another rejoin while retryCount allows.
                                    domainState = DomainState.DOMAIN_STATE_REJOIN;

                                    int joinDomainResult = DrmManager.checkRightsByMime(accountInfo.deviceJoinDomainUrl, accountInfo.serviceId, accountInfo.accountId);
                                    CommonUtils.logInfoMessage("VideoHubDRM","joinDomainResult == " + joinDomainResult);
                                    // Zero means the DRM join was started and its outcome comes
                                    // later as a broadcast; non-zero fails at once.
                                    if (joinDomainResult != 0) {
                                        hideProgress();
                                        PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);
                                    }



                                } else {

                                    hideProgress();
                                    PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);

                                }

                            } else {

                                hideProgress();
                                PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);

                            }

                        } catch (ClassCastException e) {
                            // Resends the join with the same parameters under a new joinRequestId.
                            Bundle params = new Bundle();
                            params.putString("domain_method", "01");
                            params.putString("domain_userid", userId);
                            joinRequestId = requestProvider.sendRequest(411, params);
                        }
                    } else if (requestProvider.matchesRequest(requestMessage, deleteRequestId)) {

                        try {

                            // Reply to the delete request. The inline progress is hidden before
                            // the result is checked, so both outcomes stop it.
                            CommonStructure.FilterGroup deleteResult = (CommonStructure.FilterGroup) ResultCache.takeResult(requestMessage.requestId);

                            hideProgress();

                            if (deleteResult != null) {
                                if (deleteResult.resultCode == 0) {

                                    // Local data is wiped first, database records and then stored
                                    // contents, before the credentials are cleared.
                                    MyMediaDatabase.getInstance(LaunchFlow.this).clearMyMedia();
                                    CommonUtils.deleteAllContents(LaunchFlow.this, true);

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    // Both token and user id are cleared here, whereas onCreate
                                    // clears only the token.
                                    Main.initContentProvider(LaunchFlow.this).setUserToken(null);
                                    Main.initContentProvider(LaunchFlow.this).setUserId(null);

                                    // Result 1 is set before finish so the caller receives it.
                                    // This is the only place in the class that sets result 1;
                                    // every other exit here sets 2.
                                    LaunchFlow.this.setResult(1);
                                    finish();

                                } else {
                                    PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);
                                }

                            } else {
                                PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);
                            }

                        } catch (ClassCastException e) {
                            // Resends the delete with the same parameters under a new
                            // deleteRequestId.
                            Bundle params = new Bundle();
                            params.putString("delete_device_uid", null);
                            params.putString("old_user_id", userId);
                            deleteRequestId = requestProvider.sendRequest(412, params);
                        }
                    }

                }
            } else if (intent.getAction().equals("com.samsung.videohub.drm.EVENT_PROCESSED")) {

                // A DRM operation has finished; the next step depends on which operation
                // domainState records.
                if (domainState == DomainState.DOMAIN_STATE_REJOIN) {

                    // Once retries are used up, a processed join ends in failure instead of
                    // another rejoin.
                    if (retryCount <= 0) {
                        hideProgress();
                        PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);
                    } else {
                        retryCount--;

                        Bundle params = new Bundle();
                        params.putString("domain_method", "02");
                        params.putString("domain_userid", userId);
                        rejoinRequestId = requestProvider.sendRequest(411, params);
                    }
                } else if (domainState == DomainState.DOMAIN_STATE_LEAVE) {

                    // A processed leave leads to the delete request.
                    Bundle params = new Bundle();
                    params.putString("delete_device_uid", null);
                    params.putString("old_user_id", userId);
                    deleteRequestId = requestProvider.sendRequest(412,
                            params);
                }

                // Reset after either branch, so a further EVENT_PROCESSED with no new DRM call
                // does nothing.
                domainState = DomainState.DOMAIN_STATE_NONE;
            } else if (intent.getAction().equals("com.samsung.videohub.drm.EVENT_NOT_PROCESSED")) {
                // A failed DRM event ends the flow whatever domainState holds.
                hideProgress();
                PopupDialog.showAlertWithIcon(LaunchFlow.this,getText(R.string.failed_authorization), getText(R.string.sign_in_again), failHandler);
            }
        }
    };

    /**
     * Hides only the inline layout. The ProgressDialog is dismissed separately, on a successful
     * delete or in onDestroy.
     */
    private void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
