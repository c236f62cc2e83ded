/*
 * Holds a progress screen until the content-provider and download connections are both up, then
 * runs two requests in order. Request 201 returns server settings and a current time, and request
 * 202 follows only if that time is close enough to the device clock. A broadcast receiver
 * registered in onCreate drives the flow: ready broadcasts call checkReady, and response
 * broadcasts are matched against timeRequestId or deviceRequestId. A successful 202 reply sets up
 * networking and DRM and finishes with a result, while failures show an alert whose handler
 * finishes the activity. The static checkServiceReady lets other screens test readiness and open
 * this screen when a connection is missing.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.ui.LayoutUtil;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.screen.SDCardUnmount;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceReadyCheck extends Activity {

    /**
     * Progress panel shown while requests run. It is hidden on most failure paths, and while it is
     * visible dispatchKeyEvent swallows the menu key.
     */
    private LinearLayout progressLayout;

    /**
     * Assigned in checkReady just before request 201 is sent. Until then the receiver drops every
     * response broadcast.
     */
    private ContentProviderHelper provider;
    /**
     * Ids returned by sendRequest for the 201 and 202 requests. The receiver compares each
     * response against them to tell the two replies apart.
     */
    private long timeRequestId;
    private long deviceRequestId;
    /**
     * Set once request 201 has gone out. A later checkReady call that finds the date already
     * verified then waits for the 202 reply instead of finishing early.
     */
    private boolean requestSent = false;

    /**
     * True between onPause and onResume, and handed to ResponseErrorHandler along with transport
     * errors.
     */
    private boolean paused;
    /**
     * Notice text from an accepted 201 reply. It is held until finishWithResult puts it into the
     * result intent and clears it.
     */
    private String noticeMessage;

    /**
     * Ready broadcasts re-run checkReady, but the content-provider ready broadcast counts only
     * when isOwnReady accepts the intent. For a response broadcast, the branches below collect
     * retCode, msg and handler, and a single showResultDialog call uses them at the end.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("com.samsung.videohub.contentProvider.READY") && ContentProviderHelper.isOwnReady(intent)) {
                checkReady();
            } else if (action.equals("com.samsung.videohub.download.READY")) {
                checkReady();
            } else if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                Bundle extras = intent.getExtras();
                // Responses that arrive before checkReady has created the provider are ignored.
                if ((extras == null) || (provider == null)) {
                    return;
                }
                RequestMessage request = provider.getRequestMessage(extras);
                if (request == null) return;

                CommonStructure.StatusInfo result;
                // A true value under response_msg means a reply was delivered. False means a
                // transport error, described by error_code and error_msg.
                boolean success = extras.getBoolean("response_msg");
                // retCode stays -1 unless an alert is needed. At -1 showResultDialog shows
                // nothing, and 10 selects the OK alert.
                int retCode = -1;
                CharSequence msg = null;
                Handler handler = null;
                if (success) {
                    if (provider.matchesRequest(request, timeRequestId)) {
                        try {
                            // If the cached result is not a DetailedVideoInfo, the catch below
                            // sends a fresh 201 request and replaces timeRequestId.
                            CommonStructure.DetailedVideoInfo response = (CommonStructure.DetailedVideoInfo) ResultCache.takeResult(request.requestId);

                            // A missing cached result is reported as server not found, and
                            // failHandler finishes the activity on a message whose what is 1.
                            if (response == null) {
                                retCode = 10;
                                msg = getText(R.string.could_not_find_server_videohub);
                                handler = failHandler;
                                hideView(progressLayout);
                            } else if (response.resultCode == 0) {
                                // Both time texts are cleared here because the time-mismatch branch
                                // reuses them to carry formatted times.
                                response.serverTimeText = null;
                                response.deviceTimeText = null;

                                // A currentTime string shorter than 14 characters counts as an
                                // invalid time, and dismissing the alert finishes the activity.
                                if ((response.currentTime == null) || (response.currentTime.length() < 14)) {
                                    retCode = 10;
                                    msg = context.getText(R.string.invalid_time);
                                    handler = finishHandler;
                                } else {
                                    // The network settings are saved for every reply with a usable
                                    // time, before the clock check, so they are stored even when
                                    // the time-mismatch screen follows.
                                    CommonUtils.saveSetting(ServiceReadyCheck.this, "download_network", response.downloadNetwork);
                                    CommonUtils.saveSetting(ServiceReadyCheck.this, "trailer_download_network", response.trailerDownloadNetwork);

                                    // A blank or missing popup flag falls back to N, and a blank
                                    // message falls back to the built-in charge text, so both
                                    // settings hold a value after each valid reply.
                                    if (response.trailerPopupYn != null && !response.trailerPopupYn.isEmpty())
                                        CommonUtils.saveSetting(ServiceReadyCheck.this, "trailer_popup_yn", response.trailerPopupYn);
                                    else
                                        CommonUtils.saveSetting(ServiceReadyCheck.this, "trailer_popup_yn", "N");

                                    if (response.trailerPopupMessage != null && !response.trailerPopupMessage.isEmpty())
                                        CommonUtils.saveSetting(ServiceReadyCheck.this, "trailer_popup_msg", response.trailerPopupMessage);
                                    else
                                        CommonUtils.saveSetting(ServiceReadyCheck.this, "trailer_popup_msg", getText(R.string.charge_for_trailer_view).toString());

                                    // serverTime holds the device's own current clock. deviceTime
                                    // holds the time parsed from response.currentTime.
                                    Date serverTime = new Date();
                                    Date deviceTime = null;
                                    deviceTime = CommonUtils.parseDateString(response.currentTime);

                                    // Within tolerance, the date is marked verified, the parsed
                                    // time is saved, downloads restart and request 202 is sent.
                                    // Otherwise the current-time screen opens, and retCode stays
                                    // -1 so no alert appears here.
                                    boolean allowable = CommonUtils.isWithinTimeDifference(serverTime, deviceTime);
                                    if (allowable) {
                                        Main.setDateVerified(true);

                                        CommonUtils.saveServerTime(ServiceReadyCheck.this, deviceTime);

                                        if ((response.noticeMessage != null) && !response.noticeMessage.equals("")) {
                                            noticeMessage = response.noticeMessage;
                                        }

                                        DownloadHelper downloader = DownloadHelper.initialize(ServiceReadyCheck.this);
                                        downloader.restartDownload(ServiceReadyCheck.this);

                                        // deviceRequestId is replaced here, so only the reply to
                                        // this newest 202 request matches the branch below.
                                        deviceRequestId = provider.sendRequest(202, null);
                                    } else {
                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // deviceTimeText gets the local clock (sent as "my_time"), and
                                        // serverTimeText gets the parsed response time (sent as
                                        // "server_time").
                                        response.deviceTimeText = df.format(serverTime).toString();
                                        response.serverTimeText = df.format(deviceTime).toString();

                                        SimpleDateFormat gmtFormat = new SimpleDateFormat("Z");
                                        // The Z pattern yields a sign plus four digits, for
                                        // example +0900. Characters 0 to 3 give +09 and characters
                                        // 3 to 5 give 00, which join as +09:00 after the gmt
                                        // label.
                                        response.gmtOffsetText = (ServiceReadyCheck.this.getText(R.string.gmt) + gmtFormat.format(serverTime).toString().substring(0, 3) + ":" + gmtFormat.format(serverTime)
                                                .toString().substring(3, 5));

                                        Bundle extra = new Bundle();
                                        extra.putString("gmt", response.gmtOffsetText);
                                        extra.putString("server_time", response.serverTimeText);
                                        extra.putString("my_time", response.deviceTimeText);

                                        // ShowCurrentTime reads these three texts back under the
                                        // same keys.
                                        ScreenLauncher.launchScreen(context, ScreenLauncher.Screen.SHOW_CURRENT_TIME, extra);
                                    }

                                }
                            } else {
                                // For a non-zero result code, the alert text comes from
                                // getErrorMessage using clientMessage and resultCode, and
                                // finishHandler closes the activity afterward.
                                retCode = 10;
                                msg = CommonUtils.getErrorMessage(context, response.clientMessage, response.resultCode);
                                handler = finishHandler;
                                hideView(progressLayout);
                            }

                            // Main keeps every non-null 201 reply, including the error and
                            // time-mismatch cases.
                            if (response != null) {
                                Main.setServerInitInfo(response);
                            }
                        } catch (ClassCastException e) {
                            timeRequestId = provider.sendRequest(201, null);
                        }
                    } else if (provider.matchesRequest(request, deviceRequestId)) {

                        retCode = -1;

                        try {
                            result = (CommonStructure.StatusInfo) ResultCache.takeResult(request.requestId);

                            if (result == null) {
                                retCode = 10;
                                msg = getText(R.string.could_not_find_server_videohub);
                                handler = failHandler;
                            } else if (result.resultCode == 0) {
                                // Only a zero result code on request 202 sets up networking with
                                // the session state detail and country code, starts DRM, and
                                // finishes through finishWithResult.
                                NetworkUtil.setup(context, SessionState.getStateDetail(), Main.initContentProvider(ServiceReadyCheck.this).getCountryCode());
                                DrmManager.init(ServiceReadyCheck.this);

                                finishWithResult();
                            } else {
                                retCode = 10;
                                msg = CommonUtils.getErrorMessage(context, result.clientMessage, result.resultCode);
                                handler = finishHandler;
                            }

                            // The progress panel is hidden for every 202 outcome, including
                            // success, where the activity is already finishing.
                            hideView(progressLayout);
                        } catch (ClassCastException e) {
                            // As with the 201 reply, a cached result of another type re-sends
                            // request 202 under a new id.
                            deviceRequestId = provider.sendRequest(202, null);
                        }
                    }

                } else {
                    int errorCode = extras.getInt("error_code");
                    String errorMessage = extras.getString("error_msg");
                    // ResponseErrorHandler reports back through routingHandler. retCode -1 then
                    // keeps showResultDialog from adding a second alert.
                    ResponseErrorHandler.handleResponseError(ServiceReadyCheck.this, paused, false, errorCode, errorMessage, routingHandler);

                    retCode = -1;

                    hideView(progressLayout);
                }

                showResultDialog(retCode, msg, handler);
            }
        }
    };

    /**
     * Dispatches on arg1: codes 0, 1 and 2 forward what to finishHandler, 9 forwards it to
     * browserHandler, and any other code is dropped.
     */
    public Handler routingHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                case 1:
                case 2:
                    finishHandler.sendEmptyMessage(msg.what);
                    break;
                case 9:
                    browserHandler.sendEmptyMessage(msg.what);
                    break;
            }
        }
    };

    /**
     * Finishes the activity only when what is 1; other values are ignored.
     */
    public final Handler finishHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    /**
     * When what is 1, opens a fixed web page in a browser activity without finishing this one.
     */
    public final Handler browserHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
                    break;
            }
        }
    };

    /**
     * Behaves like finishHandler and is used for the server-not-found alerts.
     */
    public final Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    /**
     * The receiver is registered before any request can be sent, so no READY or RESPONSE broadcast
     * is missed. The result defaults to RESULT_CANCELED, so any exit other than finishWithResult
     * reports cancellation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUtil.configureLayout(this);
        CommonUtils.initLogLevel(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.videohub.contentProvider.READY");
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        filter.addAction("com.samsung.videohub.download.READY");
        registerReceiver(responseReceiver, filter);

        setContentView(R.layout.common_progress_white);

        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        int screenLayout = NetworkUtil.getScreenLayoutCode(this);
        int height = 0;

        // Small screens get 56 pixels of top padding on the progress panel; other screens get
        // none.
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            height = 56;
        }
        progressLayout.setPadding(0, height, 0, 0);
        showView(progressLayout);

        setResult(Activity.RESULT_CANCELED);
        requestSent = false;
    }

    /**
     * Re-checks readiness each time the activity comes to the foreground, which includes the first
     * start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        checkReady();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Balances the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    /**
     * Cancelled key events are consumed, and the menu key is blocked while the progress panel is
     * visible. Every other event goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.isCanceled()) {
            return true;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (progressLayout.getVisibility() == View.VISIBLE)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void showView(View layout) {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts downloads, then reports result 100 with the notice_message extra when a notice is
     * pending, or RESULT_OK otherwise. Clearing the notice means a later call reports plain
     * RESULT_OK.
     */
    private void finishWithResult() {
        DownloadHelper downloader = DownloadHelper.initialize(this);
        downloader.restartDownload(this);

        if ((noticeMessage != null) && !noticeMessage.equals("")) {
            Intent intent = new Intent();
            intent.putExtra("notice_message", noticeMessage);

            setResult(100, intent);
            noticeMessage = null;
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * Does nothing until both the content-provider and download connections report connected. If
     * Main has no content provider or the date is unverified, it sends request 201. Otherwise it
     * finishes at once, unless a request has already gone out from this activity.
     */
    private void checkReady() {
        boolean ready;
        ready = ContentProviderHelper.isConnected();
        ready = (DownloadHelper.isConnected() && ready);
        if (ready) {
            if ((Main.getContentProvider() == null) || (Main.isDateVerified() == false)) {
                provider = ContentProviderHelper.initialize(this);

                // Verification is cleared before sending, so the date counts as unverified until
                // the 201 reply passes the clock check.
                Main.setDateVerified(false);

                timeRequestId = provider.sendRequest(201, null);
                requestSent = true;
            } else {
                if (requestSent == false) {
                    finishWithResult();
                } else {
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Same check with no DownloadHelper passed.
     */
    public static boolean checkServiceReady(Context context, ContentProviderHelper provider) {
        return checkServiceReady(context, provider, null);
    }

    /**
     * Returns true only when external storage exists and both connections are up. Missing storage
     * cancels the stored download notification, opens SDCardUnmount and finishes the caller, so
     * context must be an Activity. A missing connection starts initialisation and launches this
     * screen for a result with code 7.
     */
    public static boolean checkServiceReady(Context context, ContentProviderHelper provider, DownloadHelper downloader) {
        boolean ready = true;
        String downloadingNotiId = CommonUtils.loadSetting(context, "downloading_notification_id");

        if (CommonUtils.getExternalStoragePath() == null) {
            ready = false;

            // The stored notification id is read as a decimal integer and set to an empty string
            // after the cancel.
            if (downloadingNotiId != null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(Integer.valueOf(downloadingNotiId).intValue());
                CommonUtils.saveSetting(context, "downloading_notification_id", "");
            }

            Intent sdMountIntent = new Intent(context, SDCardUnmount.class);
            sdMountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(sdMountIntent);
            ((Activity) context).finish();
        } else {
            if (!ContentProviderHelper.isConnected()) {
                ready = false;

                if (provider != null) {
                    provider = ContentProviderHelper.initialize(context);
                } else {
                    provider = ContentProviderHelper.initialize(context);
                }

                if (downloadingNotiId != null) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(Integer.valueOf(downloadingNotiId).intValue());
                    CommonUtils.saveSetting(context, "downloading_notification_id", "");
                }
            }

            if (!DownloadHelper.isConnected()) {
                ready = false;

                if (downloader != null) {
                    downloader = DownloadHelper.initialize(context);
                } else {
                    downloader = DownloadHelper.initialize(context);
                }
            }

            // Only one launch happens even when both connections are down, because both checks
            // simply clear ready.
            if (!ready) {
                ScreenLauncher.launchScreenForResult(context, ScreenLauncher.Screen.SERVICE_READY_CHECK, null, 7);
            }
        }

        return ready;
    }

    /**
     * Type -1 shows nothing, 10 shows an OK alert, and 0 or 12 show a message alert. Any other
     * value also shows nothing.
     */
    private void showResultDialog(int dialogType, CharSequence message, Handler handler) {
        if (dialogType == -1) {
            return;
        }

        if (dialogType == 10) {
            PopupDialog.showAlertOk(this, message, handler);
        } else if (dialogType == 12) {

            PopupDialog.showAlertMessage(this, message, handler);
        } else if (dialogType == 0) {
            PopupDialog.showAlertMessage(this, message, handler);
        }
    }
}
