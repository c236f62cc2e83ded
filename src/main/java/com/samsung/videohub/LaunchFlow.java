/*
 * Runs the device de-authorization and re-authorization flow. onCreate reads the launch extras,
 * shows a loading dialog and registers responseReceiver; when the status is "02" it clears the
 * stored user id and shows a popup, and deauthHandler then sends the first 411 request.
 * responseReceiver routes content-provider responses by comparing them with the stored request ids
 * (rejoin, leave, remove devices), and routes DRM event broadcasts by domainState, which steps
 * through LEAVE, LEAVE_FOR_DASH and LEAVE_FOR_SDRM before the 412 request. A successful 412
 * response wipes local library data and account settings and finishes with result 1, while the
 * failure alerts finish through cancelHandler with result 2.
 */
package com.samsung.videohub;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

/**
 * 
 * This is an activity class handling
 * the de-authorization and re-authorization flow.
 * 
 */
public class LaunchFlow extends VideoBaseActivity {
    
    /**
     * Created by the first loadData call and set back to null only by setLoading(true), so the
     * null check in loadData makes the second call in onCreate do nothing while the first dialog
     * still exists.
     */
    EgProgressDialog loadingDialog = null;
    
    /**
     * Set in onCreate before the popup can trigger deauthHandler, and used for every sendRequest
     * and matchesRequest call in the handlers and the receiver.
     */
    private ContentProviderHelper requestManager;
    /**
     * Each send of a request overwrites its id field, and the receiver compares each incoming
     * response only with the current values of these three fields.
     */
    private long rejoinRequestId;
    private long leaveRequestId;
    private long removeDevicesRequestId;
    
    /**
     * Taken from the "device_status" extra; only the value "02" starts the flow.
     */
    private String deviceStatus;
    /**
     * Passed unchanged into every request bundle, so a null extra is sent on as null.
     */
    private String oldUserId;   // could be null
    
    /**
     * Created by deauthHandler, so it stays null unless the de-authorization popup was answered;
     * both dismiss calls check for null first.
     */
    private ProgressDialog deleteProgressDialog;
    
    /**
     * Becomes true only after registerReceiver in onCreate, so an early finish on missing extras
     * leaves it false and onDestroy skips unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    private boolean receiverRegistered = false;
    
    /**
     * Records which DRM step the next EVENT_PROCESSED broadcast completes: REJOIN follows the join
     * after a leave response, LEAVE follows updateRecord, LEAVE_FOR_DASH follows deleteRecord, and
     * LEAVE_FOR_SDRM follows countRecords.
     */
    private enum DomainState {
        DOMAIN_STATE_NONE,
        DOMAIN_STATE_REJOIN,
        DOMAIN_STATE_LEAVE,
        DOMAIN_STATE_LEAVE_FOR_DASH,
        DOMAIN_STATE_LEAVE_FOR_SDRM,
    }
    /**
     * In NONE an EVENT_PROCESSED broadcast matches no branch and is ignored.
     */
    private DomainState domainState = DomainState.DOMAIN_STATE_NONE;
    /**
     * Limits rejoin resends after join steps. Starting from 3, the first three REJOIN events each
     * decrement it and resend, leaving 0, and the fourth REJOIN event shows the failure alert
     * instead.
     */
    private int retryCount = 3;
    /**
     * Kept from the accepted rejoin response because later DRM events in the LEAVE and
     * LEAVE_FOR_DASH states read its service id, account id and first beDeletedDevices entry.
     */
    private CommonStructure.MenuGroup domainResponse = null;

    /**
     * Given to the de-authorization popup in onCreate; any message it receives shows the blocking
     * progress dialog and starts the flow with the first 411 request.
     */
    public final Handler deauthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            // Indeterminate and not cancelable, so it stays up until code dismisses it.
            deleteProgressDialog = ProgressDialog.show(LaunchFlow.this, "",
                    getText(R.string.deleting), true, false);
            // Consumes every key, Back included. The dialog is dismissed on the
            // remove-devices success path and in onDestroy.
            deleteProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    return true;
                }
            });
            
            Bundle bundle = new Bundle();
            bundle.putString("domain_method", "02");
            bundle.putString("domain_userid", oldUserId);
            // The returned id is kept so that responseReceiver can pick out the response to this
            // request.
            rejoinRequestId = requestManager.sendRequest(411, bundle);
        }
    };
    
    /**
     * Given to every failure alert in this class, so dismissing an alert ends the activity with
     * result 2.
     */
    public final Handler cancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setResult(2);
            finish();
        }
    };
    
    /**
     * Ends the activity with result 2, the same way cancelHandler does.
     */
    public final Handler failureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setResult(2);
            finish();
        }
    };

    /**
     * Given to ErrorUtils.showError for error responses and dispatched on arg1: 0, 1 and 2 forward
     * the message's what to finishHandler, 9 forwards it to openUrlHandler, and any other value is
     * ignored. For example, arg1 2 with what 1 finishes the activity.
     */
    public Handler routerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.arg1) {
            case 0:
            case 1:
            case 2:
                finishHandler.sendEmptyMessage(message.what);
                break;
            case 9:
                openUrlHandler.sendEmptyMessage(message.what);
                break;
            }
        }
    };
    
    /**
     * Sets result 2 for every message but finishes only when what is 1, so any other value leaves
     * the activity open with result 2 already set.
     */
    public final Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setResult(2);
            switch (msg.what) {
                case 1:
                    setResult(2);
                    finish();
                    break;
            }
        }
    };
    
    /**
     * Only what 1 opens the page in the browser; the activity stays open either way.
     */
    public final Handler openUrlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                CommonUtil.openInSamsungBrowser(LaunchFlow.this, "http://www.google.com");
                break;
            }
        }
    };
    
    /**
     * Handles all three actions registered in onCreate. Onreceive runs on the main thread, so it
     * never runs at the same time as the handlers that share the request ids and domainState.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an intent, action, extras or decodable request message are
            // dropped without any reply.
            if (intent == null) return;
            
            final String action = intent.getAction();
            if (action == null) return;
            
            if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) return;

                RequestMessage requestMessage = requestManager.extractRequestMessage(bundle);
                if (requestMessage == null) return;
                // A false or missing "response_msg" flag means an error report. It is shown
                // through ErrorUtils with routerHandler before any request id is compared, so
                // errors from all three requests are handled the same way.
                boolean isResponseMsg = bundle.getBoolean("response_msg");

                if (!isResponseMsg) {
                    int errorCode = bundle.getInt("error_code");
                    String errorMsg = bundle.getString("error_msg");
                    ErrorUtils.showError(LaunchFlow.this, isPaused, errorCode, errorMsg, routerHandler);
                    return;
                }

                // Responses are checked against the rejoin, leave and remove-devices ids in that
                // order; a response that matches none of them is ignored.
                if (requestManager.matchesRequest(requestMessage, rejoinRequestId)) {
                    
                    try {
                        // A cached result of another type throws ClassCastException, and the catch
                        // below then resends the same rejoin request under a new id.
                        domainResponse = (CommonStructure.MenuGroup) ResultCache.take(requestMessage.requestId);
                        
                        if (domainResponse != null) {
                            // On code 0, if DrmManager.isAllowed is false a leave request ("01")
                            // is sent; otherwise the DRM leave step starts and its completion
                            // arrives later as an EVENT_PROCESSED broadcast.
                            if (domainResponse.resultCode == 0) {
                                if (!DrmManager.isAllowed(domainResponse.serviceId, domainResponse.accountId)) {
                                    
                                    Bundle inbundle = new Bundle();
                                    inbundle.putString("domain_method", "01");
                                    inbundle.putString("domain_userid", oldUserId);
                                    leaveRequestId = requestManager.sendRequest(411, inbundle);
                                    
                                } else {
    
                                    CommonUtil.logInfo("EGVideoDRM", "[DRM] Leave Domain L1");
                                    
                                    // The state is set so that the EVENT_PROCESSED broadcast for
                                    // this step is handled by the LEAVE branch.
                                    domainState = DomainState.DOMAIN_STATE_LEAVE;
                                    
                                    int leaveDomainResult = 0;
                                    // Uses only the first beDeletedDevices entry, so the response
                                    // must carry at least one. A non-zero return shows the failure
                                    // alert at once.
                                    leaveDomainResult = DrmManager.updateRecord(domainResponse.beDeletedDevices.get(0).deviceLeaveDomainUrl,
                                            domainResponse.serviceId, domainResponse.accountId);
    
                                    CommonUtil.logInfo("EGVideoDRM", "leaveDomainResult == " + leaveDomainResult);
    
                                    if (leaveDomainResult != 0) {
                                        PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                                getText(R.string.device_authorisation_failed), cancelHandler);
                                    }
                                }
                            } else if (domainResponse.resultCode == 1052) {
                                Bundle inbundle = new Bundle();
                                inbundle.putString("delete_device_uid", null);
                                inbundle.putString("old_user_id", oldUserId);
                                removeDevicesRequestId = requestManager.sendRequest(412, inbundle);
                                
                            } else {
                                // Any other result code, and a null result below, ends in the
                                // failure alert and then cancelHandler.
                                PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                        getText(R.string.device_authorisation_failed), cancelHandler);
                            }
                        } else {
                            PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                    getText(R.string.device_authorisation_failed), cancelHandler);
                        }
                    } catch (ClassCastException e) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("domain_method", "02");
                        bundle2.putString("domain_userid", oldUserId);
                        rejoinRequestId = requestManager.sendRequest(411, bundle2);
                    }
                    
                } else if (requestManager.matchesRequest(requestMessage, leaveRequestId)) {
                    
                    try {
                        CommonStructure.MenuGroup result = (CommonStructure.MenuGroup) ResultCache.take(requestMessage.requestId);
                        
                        if (result != null) {
                            // These four codes all count as a successful leave and start the DRM
                            // join. Its EVENT_PROCESSED then resends the rejoin request, so the
                            // flow loops back to the rejoin response until isAllowed is true or
                            // retries run out.
                            if (result.resultCode == 0 || result.resultCode == 4002 
                            || result.resultCode == 1051
                            || result.resultCode == 4005) {
                                
                                CommonUtil.logInfo("EGVideoDRM", "###### index J1");
                                
                                domainState = DomainState.DOMAIN_STATE_REJOIN;
    
                                int joinDomainResult = 0;
                                // The state is already REJOIN when this is called; a non-zero
                                // return only shows the alert and leaves that state as it is.
                                joinDomainResult = DrmManager.insertRecord(result.deviceJoinDomainUrl, result.serviceId, result.accountId);
                                
                                CommonUtil.logInfo("EGVideoDRM", "joinDomainResult == " + joinDomainResult);
                                
                                if (joinDomainResult != 0) {
                                    PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                            getText(R.string.device_authorisation_failed), cancelHandler);
                                }
    
                            } else {
                                PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                        getText(R.string.device_authorisation_failed), cancelHandler);
                            }
                        } else {
                            PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                    getText(R.string.device_authorisation_failed), cancelHandler);
                        }
                    } catch (ClassCastException e) {
                        // A cast failure resends the leave request ("01") under a fresh id.
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("domain_method", "01");
                        bundle2.putString("domain_userid", oldUserId);
                        leaveRequestId = requestManager.sendRequest(411, bundle2);
                    }
                    
                    } else if (requestManager.matchesRequest(requestMessage, removeDevicesRequestId)) {
                    
                    try {
                        // The remove-devices response is cached as a FilterGroup, unlike the
                        // MenuGroup of the two domain requests.
                        CommonStructure.FilterGroup result = (CommonStructure.FilterGroup) ResultCache.take(requestMessage.requestId);
                        
                        if (result != null) {
                            // On success local data is wiped first (library database, content
                            // cache), then the progress dialog is closed and the user id and
                            // account are cleared, and only then does the activity finish with
                            // result 1.
                            if (result.resultCode == 0) {
                                LibraryDatabase.getInstance(LaunchFlow.this).clearAll();
                                
                                CommonUtil.clearContentsCache(LaunchFlow.this, true);
                                
                                if (deleteProgressDialog != null) {
                                    deleteProgressDialog.dismiss();
                                }
                                
                                ServiceSettings.getInstance(LaunchFlow.this).setUserId(null);
                                ServiceSettings.getInstance(LaunchFlow.this).setSamsungAccount(null);
                                
                                LaunchFlow.this.setResult(1);
                                finish();
                            } else {
                                PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                        getText(R.string.device_authorisation_failed), cancelHandler);
                            }
                        } else {
                            PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                    getText(R.string.device_authorisation_failed), cancelHandler);
                        }
                    } catch (ClassCastException e) {
                        Bundle inbundle = new Bundle();
                        inbundle.putString("delete_device_uid", null);
                        inbundle.putString("old_user_id", oldUserId);
                        removeDevicesRequestId = requestManager.sendRequest(412, inbundle);
                    }
                }
            } else if (action.equals("com.samsung.videohub.drm.EVENT_PROCESSED")) {
                if (domainState == DomainState.DOMAIN_STATE_REJOIN) {
                    // Both outcomes reset the state to NONE, so repeated events are ignored until
                    // a new response sets the state again.
                    if (retryCount <= 0) {
                        PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                getText(R.string.device_authorisation_failed), cancelHandler);
                    } else {
                        --retryCount;
                        Bundle bundle = new Bundle();
                        bundle.putString("domain_method", "02");
                        bundle.putString("domain_userid", oldUserId);
                        rejoinRequestId = requestManager.sendRequest(411, bundle);
                    }
                    domainState = DomainState.DOMAIN_STATE_NONE;
                } else if (domainState == DomainState.DOMAIN_STATE_LEAVE) {
                    // If isAllowed is still true, nothing is sent and the state stays LEAVE, so
                    // the next EVENT_PROCESSED broadcast repeats this check.
                    if (!DrmManager.isAllowed(domainResponse.serviceId, domainResponse.accountId)) {
                        // A valid entry starts the deleteRecord step first. A non-zero return
                        // shows the alert and resets the state, so later events are ignored.
                        if (DrmManager.isValid(domainResponse.serviceId, domainResponse.accountId)) { // for dash
                            CommonUtil.logInfo("EGVideoDRM", "[DRM] Leave Domain For DASH L1");
                            
                            domainState = DomainState.DOMAIN_STATE_LEAVE_FOR_DASH;
                            
                            int leaveDomainResult = 0;
                            leaveDomainResult = DrmManager.deleteRecord(domainResponse.beDeletedDevices.get(0).deviceLeaveDomainUrl,
                                    domainResponse.serviceId, domainResponse.accountId);
        
                            CommonUtil.logInfo("EGVideoDRM", "leaveDomainForDashResult == " + leaveDomainResult);
        
                            if (leaveDomainResult != 0) {
                                PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                        getText(R.string.device_authorisation_failed), cancelHandler);
                                domainState = DomainState.DOMAIN_STATE_NONE;
                            }
                        } else {
                            // Without that step, the old service and account ids of the first
                            // deleted device decide between the countRecords step and sending the
                            // remove-devices request at once.
                            if (DrmManager.isMatched(domainResponse.beDeletedDevices.get(0).sdrmOldServiceId, domainResponse.beDeletedDevices.get(0).sdrmOldAccountId)) {
                                CommonUtil.logInfo("EGVideoDRM", "[DRM] Leave Domain For SDRM L1");
                                
                                domainState = DomainState.DOMAIN_STATE_LEAVE_FOR_SDRM;
                                
                                int leaveDomainForSDRMResult = 0;
                                leaveDomainForSDRMResult = DrmManager.countRecords(domainResponse.beDeletedDevices.get(0).sdrmDeviceLeaveDomainUrl,
                                        domainResponse.beDeletedDevices.get(0).sdrmOldServiceId, domainResponse.beDeletedDevices.get(0).sdrmOldAccountId);
            
                                CommonUtil.logInfo("EGVideoDRM", "leaveDomainForSDRMResult == " + leaveDomainForSDRMResult);
            
                                if (leaveDomainForSDRMResult != 0) {
                                    PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                            getText(R.string.device_authorisation_failed), cancelHandler);
                                    domainState = DomainState.DOMAIN_STATE_NONE;
                                }
                            } else {
                                CommonUtil.logInfo("EGVideoDRM", "mRequestIdRemoveDevices start");
                                
                                Bundle bundle = new Bundle();
                                bundle.putString("delete_device_uid", null);
                                bundle.putString("old_user_id", oldUserId);
                                removeDevicesRequestId = requestManager.sendRequest(412, bundle);
                                
                                domainState = DomainState.DOMAIN_STATE_NONE;
                            }
                        }
                    }
                } else if (domainState == DomainState.DOMAIN_STATE_LEAVE_FOR_DASH) {
                    // After the deleteRecord step, the same old-id check decides whether the
                    // countRecords step runs before the remove-devices request.
                    if (DrmManager.isMatched(domainResponse.beDeletedDevices.get(0).sdrmOldServiceId, domainResponse.beDeletedDevices.get(0).sdrmOldAccountId)) {
                        CommonUtil.logInfo("EGVideoDRM", "[DRM] Leave Domain For SDRM L1");
                        
                        domainState = DomainState.DOMAIN_STATE_LEAVE_FOR_SDRM;
                        
                        int leaveDomainForSDRMResult = 0;
                        leaveDomainForSDRMResult = DrmManager.countRecords(domainResponse.beDeletedDevices.get(0).sdrmDeviceLeaveDomainUrl,
                                domainResponse.beDeletedDevices.get(0).sdrmOldServiceId, domainResponse.beDeletedDevices.get(0).sdrmOldAccountId);
    
                        CommonUtil.logInfo("EGVideoDRM", "leaveDomainForSDRMResult == " + leaveDomainForSDRMResult);
    
                        if (leaveDomainForSDRMResult != 0) {
                            PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                                    getText(R.string.device_authorisation_failed), cancelHandler);
                            domainState = DomainState.DOMAIN_STATE_NONE;
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("delete_device_uid", null);
                        bundle.putString("old_user_id", oldUserId);
                        removeDevicesRequestId = requestManager.sendRequest(412, bundle);
            
                        domainState = DomainState.DOMAIN_STATE_NONE;
                    }
                } else if (domainState == DomainState.DOMAIN_STATE_LEAVE_FOR_SDRM) {
                    // The last DRM step has finished, so the flow moves on to the remove-devices
                    // request.
                    Bundle bundle = new Bundle();
                    bundle.putString("delete_device_uid", null);
                    bundle.putString("old_user_id", oldUserId);
                    removeDevicesRequestId = requestManager.sendRequest(412, bundle);
        
                    domainState = DomainState.DOMAIN_STATE_NONE;
                }
            } else if (action.equals("com.samsung.videohub.drm.EVENT_NOT_PROCESSED")) {
                // Shown whatever the current state is; domainState is not reset here.
                PopupDialog.showAlertWithMessage(LaunchFlow.this, getText(R.string.authorisation_failed),
                        getText(R.string.device_authorisation_failed), cancelHandler);
            }
            
          }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Missing intent or extras finish the activity before the receiver is registered, which is
        // why receiverRegistered exists.
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        
        // Shows the loading dialog; the second call at the end of onCreate finds loadingDialog set
        // and does nothing.
        loadData(false, false);
        
        // Reset so each launch allows three rejoin resends.
        retryCount = 3;
        requestManager = ContentProviderHelper.initialize(this);
        
        deviceStatus = bundle.getString("device_status");
        oldUserId = bundle.getString("device_old_user_id"); // could be null
        
        // For any other status no request is sent here; the activity only shows the loading dialog
        // and waits for broadcasts or a key press.
        if (deviceStatus != null && deviceStatus.equals("02")) {
            ServiceSettings.getInstance(this).setUserId(null);
            PopupDialog.showAlertWithMessage(this, getText(R.string.de_authorization),
                    getText(R.string.de_authorized), deauthHandler);
        }

        IntentFilter responseReceiver_filter = new IntentFilter();
        responseReceiver_filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        responseReceiver_filter.addAction("com.samsung.videohub.drm.EVENT_PROCESSED");
        responseReceiver_filter.addAction("com.samsung.videohub.drm.EVENT_NOT_PROCESSED");
        
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED means broadcasts from other
        // apps don't reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(responseReceiver, responseReceiver_filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(responseReceiver, responseReceiver_filter);
        }
        receiverRegistered = true;

        loadData(false, false);
        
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
    
    /**
     * Unregisters the receiver so no further response can touch the activity, then closes both
     * dialogs.
     */
    @Override
    protected void onDestroy() {
        // the receiver is only registered when the activity was started with extras
        if (receiverRegistered) {
            unregisterReceiver(responseReceiver);
            receiverRegistered = false;
        }
        // Passing true is needed, because setLoading dismisses the loading dialog only when its
        // argument is true.
        setLoading(true);
        if (deleteProgressDialog != null) {
            deleteProgressDialog.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public int notifyState(int what, Object obj) {
        return 1;
    }
    
    @Override
    public void loadData(boolean isWaitMode, boolean stopPreLoad) {
        // Loading
        if (loadingDialog == null) {
            loadingDialog = new EgProgressDialog(this);

            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(getString(R.string.sv_loading));
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {

                    // Canceled key events return true and are consumed. On a key-up (action 1),
                    // Back closes the dialog and finishes the activity and then returns false,
                    // Menu is consumed, and every other event returns false and passes on. For
                    // example, Back key-down returns false and Back key-up finishes.
                    boolean flag = true;
                    if (!arg2.isCanceled()) {
                        if (1 == arg2.getAction()) {
                            if (KeyEvent.KEYCODE_BACK == arg2.getKeyCode()) {
                                arg0.dismiss();
                                arg0.cancel();
                                finish();
                            }
                            if (KeyEvent.KEYCODE_MENU == arg2.getKeyCode()) {
                                return true;
                            }
                        }
                        flag = false;
                    }
                    return flag;
                }
            });

            // BadTokenException is caught when the window can no longer show a dialog.
            // loadingDialog keeps its reference, so later loadData calls don't try again.
            try {
                loadingDialog.show();
            } catch (WindowManager.BadTokenException e) {
                CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
            }
        }
    }
    
    @Override
    public void setLoading(boolean isLastMsg) {
        CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + isLastMsg);
        if (loadingDialog != null && isLastMsg) {
            try {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public void showMessage(int msg, String temp) {
        finish();
    }
    
    @Override
    public void refreshView(int type) {
    }

    @Override
    public void handleSignInFlow(int result) {
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!event.isCanceled()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        setResult(2);
                        finish();
                        return true;
                }
            }
            
            return super.dispatchKeyEvent(event);
        }
        
        return true;
    }

    @Override
    public void onConnectivityChanged() {
    }
    
}
