/*
 * Runs a bound, sticky service that keeps a queue of video download requests and works through
 * them one at a time. A client enqueues a DownloadInfo through the binder, the service sends a
 * details request to the content provider, and the RESPONSE broadcast for it starts a
 * DownloadThread that reports back through workHandler. workHandler, update and
 * ConnectivityReceiver finish, cancel or retry the current item, then call startFirstRequest for
 * the next one. Index 0 of requestQueue and of downloadThreads is the item being served. Some
 * network modes first need the user's answer to a charge dialog.
 */
package com.samsung.videohub.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentPlayer;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * All Handlers and receivers here are created while the service object is constructed, so their
 * callbacks run on the looper of the service's main thread.
 */
public class DownloadService extends Service {
    /**
     * Context of the item whose thread was last started. startDownloadThread sets it and onDestroy
     * clears it, and the handler paths use it for toasts and saved settings. Because it is static,
     * every instance shares it.
     */
    private static Context downloadContext;
    /**
     * Set when the network drops or changes while downloadStarted is true. The next connected
     * broadcast then cancels the running thread and requests the queue head again, and the retry
     * path in workHandler stands aside while the flag is set.
     */
    private static boolean isRestartDownload = false;
    /**
     * Set once a DownloadThread is started and cleared at the end of each workHandler message.
     * After a what=2 message it stays set until ten retries have been counted.
     */
    private static boolean downloadStarted = false;
    /**
     * Network type seen at the last connected broadcast, or -1. A repeat of type 1 lets
     * ConnectivityReceiver ignore the broadcast.
     */
    private static int networkType = -1;
    private static int lastStatus = -1;
    /**
     * rangeStart of the item being downloaded, passed to DrmManager.saveValue by setSource. It is
     * reset to 0 at the end of each workHandler message that does not return early.
     */
    private static long currentOrderId = 0;
    /**
     * Index of the thread most recently added to downloadThreads. startDownloadThread configures
     * the thread at this index and falls back to index 0.
     */
    private static int currentThreadIndex = -1;
    /**
     * Counts retries in the ClassCastException path and the network-retry path, and both stop at
     * 10. A completed download, a new enqueue or a give-up resets it to 0.
     */
    private static int downloadRetryCount = 0;
    /**
     * Cause from the last update call while a thread was running, or -1 when none is pending.
     * workHandler reads it to choose the CANCELED cause and whether to start the next item, then
     * resets it.
     */
    private static int cancelCause = -1;
    private final int maxRetries = 10;
    private final int initialCause = 0;
    /**
     * Request whose details answer is awaited or whose thread is running. The response handler and
     * workHandler both read it, so it is set before productRequestId is sent.
     */
    private DownloadInfo currentInfo;
    private PausedPositionReceiver pausedPositionReceiver;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Pending DownloadInfo items. The entry at index 0 is the one being requested or downloaded,
     * and removals keep the remaining entries in order.
     */
    private ArrayList requestQueue = new ArrayList();
    /**
     * DownloadThread objects, with index 0 as the active one. An empty list means the service is
     * idle and may start the queue head.
     */
    private ArrayList downloadThreads = new ArrayList();
    private DownloadHelper downloadManager;
    private MyMediaDatabase statusStore;
    private ContentProviderHelper requestManager;
    /**
     * Id of the outstanding details request, or 0 when none is pending. update cancels it, and
     * update's restart check requires it to be 0.
     */
    private long productRequestId;
    /**
     * Id of the outstanding order request matched in eventReceiver. It is assigned only when an
     * order answer has the wrong type and is sent again.
     */
    private long orderRequestId;
    /**
     * True when the target file had zero bytes at thread start. It allows a DRM save once more
     * than 2 MiB have arrived and is then cleared.
     */
    private boolean isFreshDownload = true;
    /**
     * Set by the shutdown broadcast. While it is set, workHandler keeps the saved downloading info
     * instead of wiping it.
     */
    private boolean isShuttingDown = false;
    /**
     * Set while runRequestProcess waits for provider settings. In that state update posts a what=1
     * message instead of deleting files.
     */
    private boolean isRequestDeferred = false;
    /**
     * Connected state recorded by ConnectivityReceiver. workHandler clears the saved downloading
     * info on a cancel only while this is true.
     */
    private boolean isNetworkConnected = false;
    /**
     * True while the charge dialog is showing. runRequestProcess does nothing until
     * handleChargesPopup clears it.
     */
    private boolean chargesDialogShown;

    /**
     * Binder returned from onBind. Its methods change the same queue, thread list and flags that
     * the handlers and receivers below use.
     */
    private IDownload.Stub binder = new IDownload.Stub() {
        @Override
        public long enqueue(DownloadInfo info, boolean isRetry) {
            // -1 when no queued entry has the same productId and attrTypeCode.
            int requestIndex = indexOfRequest(info.productId, info.attrTypeCode);
            String storagePath = CommonUtils.loadSetting(DownloadService.this, "download_storage");
            // True when the item's file already sits in the chosen storage. Such a new, non-retry
            // request goes ahead of items already queued.
            boolean complete = CommonUtils.existsContentInStorage(
                    DownloadService.this,
                    info.productId,
                    info.productTitle,
                    info.attrTypeCode,
                    storagePath
            );

            // Clears the player flag, which the update_downloading handling checks before touching
            // DRM rights.
            ContentPlayer.setPlaying(false);
            if (requestIndex < 0) {
                // Parsed as (complete && !isRetry) || idle, so an idle service always puts the new
                // item first. Example: queue [A, B] with A running plus C not on disk gives [A, B,
                // C]; enqueueing B again gives [B, A, C].
                if (complete && !isRetry || downloadThreads.size() <= 0) {
                    requestQueue.add(0, info);
                } else {
                    requestQueue.add(info);
                }
            } else {
                // Re-requesting a queued item moves it to the front, which triggers pre-emption
                // below if it differs from the running thread.
                requestQueue.remove(requestIndex);
                requestQueue.add(0, info);
            }

            for (int i = 0; i < requestQueue.size(); i++) {
                CommonUtils.logInfoMessage(
                        "VideoHubDownload",
                        "Service - requestDownload - index = " + i +
                                ", productId = " + ((DownloadInfo) requestQueue.get(i)).productId
                );
            }

            // A new request restarts the retry budget that workHandler and the response handler
            // use.
            downloadRetryCount = 0;

            // Storage variant 1 is used when the download_storage setting is present and not "0".
            // A null or "0" setting keeps variant 0.
            int buildVer = 0;
            if (storagePath != null && !storagePath.equals("0")) {
                buildVer = 1;
            }

            // contentDir and file are set before the request runs, so startDownloadThread and the
            // cleanup paths can rely on them.
            info.contentDir = CommonUtils.buildContentDir(
                    DownloadService.this,
                    buildVer,
                    info.attrTypeCode,
                    info.productId
            );
            info.file = CommonUtils.createDirectories(info.contentDir);

            CommonUtils.logInfoMessage(
                    "VideoHubDownload",
                    "Service - requestDownload - mDownloadThread.size() = " + downloadThreads.size()
            );

            // Idle: marks the item as downloading and sends its details request. The thread starts
            // only after the response broadcast arrives.
            if (downloadThreads.size() <= 0) {
                statusStore.updateFileStatus(
                        DownloadService.this,
                        info.productId,
                        info.attrTypeCode,
                        "Downloading"
                );
                runRequestProcess(info);
                // Resets the DRM flags and levels to their starting values before a new item. The
                // same four calls follow each restart of the queue head.
                DrmManager.setEnabled(true);
                DrmManager.setPrepared(true);
                DrmManager.setRentalLevel(0);
                DrmManager.setPlayLevel(0);
            } else if (downloadThreads.size() > 0 && requestQueue.size() > 0) {
                statusStore.updateFileStatus(
                        DownloadService.this,
                        info.productId,
                        info.attrTypeCode,
                        "Downloading"
                );
                // Pre-emption: when the front no longer matches the running thread, that thread is
                // flagged cancelled with result code 0 and dropped, and the new front is
                // requested. The old thread is only flagged here, not waited for.
                if (((DownloadInfo) requestQueue.get(0)).productId != ((DownloadThread) downloadThreads.get(0)).getDownloadInfo().productId) {
                    ((DownloadThread) downloadThreads.get(0)).setCancelled(true);
                    ((DownloadThread) downloadThreads.get(0)).setResultCode(0);
                    downloadThreads.remove(0);
                    startFirstRequest();
                    DrmManager.setEnabled(true);
                    DrmManager.setRentalLevel(0);
                }
            }

            // The UI-update broadcast is skipped in mock-network mode, here and everywhere else it
            // is sent.
            if (!AppConfig.isMockNetwork) {
                Intent uiUpdateIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
                sendBroadcast(uiUpdateIntent);
            }

            return 1L;
        }

        @Override
        public void update(DownloadInfo info, int cause) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            CommonUtils.logInfoMessage("VideoHubDownload", "Service - cancelDownload - cause = " + cause);

            // cancelCause is recorded only when a thread is running, for workHandler's CANCELED
            // broadcast.
            if (downloadThreads.size() > 0) {
                int currentProductId = ((DownloadThread) downloadThreads.get(0)).getProductId();
                String currentAttrTypeCode = ((DownloadThread) downloadThreads.get(0)).getAttrType();
                cancelCause = cause;

                switch (cause) {
                    case 0:
                        // Acts unless the thread is already cancelled with a real result. A thread
                        // still carrying the -1 set by runRequestProcess is handled even if
                        // already flagged.
                        if (!((DownloadThread) downloadThreads.get(0)).isCancelled() ||
                                ((DownloadThread) downloadThreads.get(0)).getResultCode() == -1) {
                            ((DownloadThread) downloadThreads.get(0)).setCancelled(true);
                            ((DownloadThread) downloadThreads.get(0)).setResultCode(cause);
                            // Notification ids are the product id and attr code joined and parsed,
                            // so product 123 with "01" gives 12301. The joined string must fit an
                            // int, or parseInt throws NumberFormatException.
                            notificationManager.cancel(Integer.parseInt(String.format("%d%s", currentProductId, currentAttrTypeCode)));
                            requestManager.cancelRequest(productRequestId);
                            productRequestId = 0L;
                        }
                        break;
                    case 1:
                    case 5:
                        if (!((DownloadThread) downloadThreads.get(0)).isCancelled() ||
                                ((DownloadThread) downloadThreads.get(0)).getResultCode() == -1) {
                            ((DownloadThread) downloadThreads.get(0)).setCancelled(true);
                            ((DownloadThread) downloadThreads.get(0)).setResultCode(cause);
                            notificationManager.cancel(Integer.parseInt(String.format("%d%s", currentProductId, currentAttrTypeCode)));
                            requestManager.cancelRequest(productRequestId);
                            productRequestId = 0L;
                            if (cause == 5) {
                                statusStore.updateFileStatus(DownloadService.this, info.productId, info.attrTypeCode, "Expired");
                            }
                        }
                        break;
                    case 2:
                        // Cause 2 for the running item stops it. For any other item, only its
                        // files, status, saved position and queue entry are cleared and a CANCELED
                        // broadcast is sent, while the running thread keeps going.
                        if (currentProductId == info.productId && currentAttrTypeCode.equals(info.attrTypeCode)) {
                            ((DownloadThread) downloadThreads.get(0)).setCancelled(true);
                            ((DownloadThread) downloadThreads.get(0)).setResultCode(cause);
                            notificationManager.cancel(Integer.parseInt(String.format("%d%s", currentProductId, currentAttrTypeCode)));
                            requestManager.cancelRequest(productRequestId);
                            productRequestId = 0L;
                        } else {
                            String targetPath = CommonUtils.buildContentDir(DownloadService.this, 0, info.attrTypeCode, info.productId);
                            CommonUtils.deleteRecursively(targetPath);
                            CommonUtils.deleteContentFiles(targetPath, info.productId);

                            // A mount status of 3 adds the variant-1 copy to the deletion;
                            // otherwise only variant 0 is removed.
                            if (CommonUtils.getSdCardMountStatus() == 3) {
                                targetPath = CommonUtils.buildContentDir(DownloadService.this, 1, info.attrTypeCode, info.productId);
                                CommonUtils.deleteRecursively(targetPath);
                                CommonUtils.deleteContentFiles(targetPath, info.productId);
                            }

                            statusStore.updateFileStatus(DownloadService.this, info.productId, info.attrTypeCode, "Downloadable");
                            statusStore.updatePausedPosition(info.productId, info.attrTypeCode, 0L);
                            removeRequest(info.productId, info.attrTypeCode);

                            Bundle cancelInfo = new Bundle();
                            cancelInfo.putInt("com.samsung.videohub.download.cause", cause);
                            cancelInfo.putInt("com.samsung.videohub.download.cancel_productId", info.productId);
                            cancelInfo.putString("com.samsung.videohub.download.attr_type", info.attrTypeCode);

                            Intent canceledIntent = new Intent();
                            canceledIntent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
                            canceledIntent.putExtras(cancelInfo);
                            sendBroadcast(canceledIntent);
                            sendBroadcast(new Intent("com.samsung.videohub.widget.update").setPackage(getPackageName()));
                        }
                        break;
                }
            } else if (isRequestDeferred) {
                Message completeMsg = new Message();
                completeMsg.what = 1;
                completeMsg.arg1 = info.productId;
                // Carries the format index, which workHandler turns back into a code with
                // toAttrTypeCode.
                completeMsg.arg2 = CommonUtils.getFormatIndex(info.attrTypeCode);
                completeMsg.obj = null;
                if (workHandler != null) {
                    workHandler.sendMessage(completeMsg);
                }
            } else if (cause != 5) {
                String filePath = CommonUtils.getContentFilePath(DownloadService.this, info.productId, info.productTitle, info.attrTypeCode);
                CommonUtils.deleteRecursively(filePath);
                CommonUtils.deleteContentFiles(filePath, info.productId);
                statusStore.updateFileStatus(DownloadService.this, info.productId, info.attrTypeCode, "Downloadable");
                statusStore.updatePausedPosition(info.productId, info.attrTypeCode, 0L);
                removeRequest(info.productId, info.attrTypeCode);
                notificationManager.cancel(Integer.parseInt(String.format("%d%s", info.productId, info.attrTypeCode)));

                Bundle cancelInfo = new Bundle();
                cancelInfo.putInt("com.samsung.videohub.download.cause", cause);
                cancelInfo.putInt("com.samsung.videohub.download.cancel_productId", info.productId);
                cancelInfo.putString("com.samsung.videohub.download.attr_type", info.attrTypeCode);

                Intent canceledIntent = new Intent();
                canceledIntent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
                canceledIntent.putExtras(cancelInfo);
                sendBroadcast(canceledIntent);
                sendBroadcast(new Intent("com.samsung.videohub.widget.update").setPackage(getPackageName()));
            }

            if (downloadThreads.size() > 0) {
                int currentProductId = ((DownloadThread) downloadThreads.get(0)).getProductId();
                String currentAttrTypeCode = ((DownloadThread) downloadThreads.get(0)).getAttrType();

                // The running thread is dropped for every cause except a cause 2 aimed at a
                // different item.
                if (cause != 2 || (currentProductId == info.productId && currentAttrTypeCode.equals(info.attrTypeCode))) {
                    downloadThreads.remove(0);
                }
            }

            // Cause 2 always deletes both storage copies and resets status and paused position,
            // even when the branch above already did.
            if (cause == 2) {
                String targetPath = CommonUtils.buildContentDir(DownloadService.this, 0, info.attrTypeCode, info.productId);
                CommonUtils.deleteRecursively(targetPath);
                CommonUtils.deleteContentFiles(targetPath, info.productId);

                if (CommonUtils.getSdCardMountStatus() == 3) {
                    targetPath = CommonUtils.buildContentDir(DownloadService.this, 1, info.attrTypeCode, info.productId);
                    CommonUtils.deleteRecursively(targetPath);
                    CommonUtils.deleteContentFiles(targetPath, info.productId);
                }

                statusStore.updateFileStatus(DownloadService.this, info.productId, info.attrTypeCode, "Downloadable");
                statusStore.updatePausedPosition(info.productId, info.attrTypeCode, 0L);
            } else if (cause == 1) {
                long fileSize = CommonUtils.getContentFileSize(DownloadService.this, info.productId, info.productTitle, info.attrTypeCode);
                if (fileSize <= 0L) {
                    statusStore.updateFileStatus(DownloadService.this, info.productId, info.attrTypeCode, "Downloadable");
                    statusStore.updatePausedPosition(info.productId, info.attrTypeCode, 0L);
                    CommonUtils.deleteRecursively(info.contentDir);
                    CommonUtils.deleteContentFiles(info.contentDir, info.productId);
                }
            }

            // Cause 0 leaves the item in the queue so it can be started again later. Every other
            // cause removes it.
            if (cause != 0) {
                removeRequest(info.productId, info.attrTypeCode);
            }

            notificationManager.cancel(Integer.parseInt(String.format("%d%s", info.productId, info.attrTypeCode)));

            if (!AppConfig.isMockNetwork) {
                Intent uiUpdateIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
                sendBroadcast(uiUpdateIntent);
            }

            // Only causes 1 and 2 move on to the next item, and only when idle with no pending
            // details request and no deferred wait.
            if (!isRequestDeferred && productRequestId == 0L && downloadThreads.size() <= 0 && (cause == 1 || cause == 2)) {
                startFirstRequest();
                DrmManager.setEnabled(true);
                DrmManager.setPrepared(true);
                DrmManager.setRentalLevel(0);
                DrmManager.setPlayLevel(0);
            }

            // Cleared last so the deferred branch above could still see it.
            isRequestDeferred = false;
        }

        @Override
        public void pauseAll() {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            for (int i = 0; i < downloadThreads.size(); i++) {
                ((DownloadThread) downloadThreads.get(i)).setCancelled(true);
            }

            downloadThreads.clear();
            notificationManager.cancelAll();
            clearRequests();
        }

        @Override
        public boolean isRunning() {
            // True while a thread object is held, including one still waiting for its details
            // answer.
            return downloadThreads != null && downloadThreads.size() > 0;
        }

        @Override
        public boolean isRequested(int productId, String attrTypeCode) {
            boolean isRequested = false;
            for (int i = 0; i < requestQueue.size(); i++) {
                if (((DownloadInfo) requestQueue.get(i)).productId == productId) {
                    if (attrTypeCode == null || ((DownloadInfo) requestQueue.get(i)).attrTypeCode.equals(attrTypeCode)) {
                        isRequested = true;
                        break;
                    }
                }
            }
            return isRequested;
        }

        @Override
        public void setMessage(int productId, String attrTypeCode) {
            removeRequest(productId, attrTypeCode);
        }

        @Override
        public void clearQueue() {
            clearRequests();
        }

        @Override
        public void setSource(String filePath, int percent) {
            if (percent >= DrmManager.getRentalLimit() && DrmManager.isEnabled()) {
                DrmManager.saveValue(filePath, currentOrderId);
            }
        }

        @Override
        public String getStringById(int productId) {
            String attrTypeCode = null;
            String attrTypeCode2 = null;

            for (int i = 0; i < requestQueue.size(); i++) {
                // Example: a queue [(7,"01"), (7,"02")] sets attrTypeCode to "01" on the first
                // pass and attrTypeCode2 to "02" on the second, so "09" is returned.
                if (attrTypeCode == null && ((DownloadInfo) requestQueue.get(i)).productId == productId) {
                    attrTypeCode = ((DownloadInfo) requestQueue.get(i)).attrTypeCode;
                } else if (0 == 0 && ((DownloadInfo) requestQueue.get(i)).productId == productId) {
                    attrTypeCode2 = ((DownloadInfo) requestQueue.get(i)).attrTypeCode;
                    break;
                }
            }

            if (attrTypeCode != null && attrTypeCode2 != null) {
                attrTypeCode = "09";
            }

            return attrTypeCode;
        }

        @Override
        public DownloadInfo getCurrent() {
            // Head of the queue even when no thread is running, such as while the charge dialog or
            // the provider settings are awaited.
            return requestQueue.size() > 0 ? (DownloadInfo) requestQueue.get(0) : null;
        }

        @Override
        public int getCurrentProductId() {
            // -1 unless a thread exists and the queue is non-empty. It reports the queue head, not
            // the thread's own info.
            return downloadThreads.size() > 0 && requestQueue.size() > 0 ? ((DownloadInfo) requestQueue.get(0)).productId : -1;
        }

        @Override
        public String getCurrentAttrTypeCode() {
            return downloadThreads.size() > 0 && requestQueue.size() > 0 ? ((DownloadInfo) requestQueue.get(0)).attrTypeCode : null;
        }

        @Override
        public long getDownloadedBytes() {
            long downloadedBytes = -1L;

            if (downloadThreads.size() > DownloadService.currentThreadIndex && DownloadService.currentThreadIndex >= 0) {
                DownloadThread downThread = (DownloadThread) downloadThreads.get(DownloadService.currentThreadIndex);
                DownloadInfo downInfo = downThread.getDownloadInfo();

                if (downInfo != null && downloadManager.getCurrentProductId() == downInfo.productId) {
                    downloadedBytes = downThread.getDownloadedBytes();
                }

                if (downloadedBytes == 0) {
                    downloadedBytes = -1L;
                }
            }

            return downloadedBytes;
        }

        @Override
        public void answerChargesPopup(int choice) {
            handleChargesPopup(choice);
        }
    };
    /**
     * Receives results for the active item; each thread gets this handler in startDownloadThread,
     * and update uses it too. Message 0 finishes the item as Downloaded, 1 ends it after a cancel
     * or exception, 2 schedules a retry, and 3 shows a storage toast and clears everything. Most
     * branches then start the next request.
     */
    public Handler workHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int buildVer;

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // obj carries exception text or null, arg1 the product id, and arg2 a format index
            // turned back into an attr code.
            String exceptionMsg = (String) msg.obj;
            int progressProductId = msg.arg1;
            String progressAttrTypeCode = toAttrTypeCode(msg.arg2);

            CommonUtils.logInfoMessage("VideoHubDownload", "Service - mHandlerWorkFinish - productId = " + progressProductId);
            CommonUtils.logInfoMessage("VideoHubDownload", "Service - mHandlerWorkFinish - msg.what = " + msg.what);

            // Completion: drops the thread, announces COMPLETE, removes the queue entry, marks the
            // item Downloaded, starts the next item and clears the saved downloading info.
            if (msg.what == 0) {
                if (downloadThreads.size() > 0) {
                    downloadThreads.remove(0);
                }

                Bundle completeInfo = new Bundle();
                Intent completeIntent = new Intent();
                completeIntent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE");
                completeInfo.putInt("com.samsung.videohub.download.cancel_productId", progressProductId);
                completeInfo.putString("com.samsung.videohub.download.attr_type", progressAttrTypeCode);
                completeIntent.putExtras(completeInfo);
                sendBroadcast(completeIntent);

                if (requestQueue.size() > 0) {
                    removeRequest(progressProductId, progressAttrTypeCode);
                }

                statusStore.updateFileStatus(DownloadService.this, progressProductId, progressAttrTypeCode, "Downloaded");
                downloadRetryCount = 0;
                // Leaves currentInfo pointing at no product until the next request replaces it.
                currentInfo.productId = 0;

                if (downloadThreads.size() <= 0) {
                    startFirstRequest();
                    DrmManager.setEnabled(true);
                    DrmManager.setPrepared(true);
                    DrmManager.setRentalLevel(0);
                    DrmManager.setPlayLevel(0);
                }

                CommonUtils.saveDownloadingInfo(downloadContext, null, null);
                CommonUtils.saveSetting(downloadContext, "downloading_notification_id", "");
                sendBroadcast(new Intent("com.samsung.videohub.widget.update").setPackage(getPackageName()));
            } else if (msg.what == 1) {
                String fileStatus = statusStore.getFileStatus(progressProductId, progressAttrTypeCode);

                // A message with no exception and no recorded cause is ignored. The return also
                // skips the currentOrderId and downloadStarted resets at the end of the method.
                if (cancelCause < 0 && exceptionMsg == null) {
                    return;
                }

                // An item whose status equals the archive text keeps its files and queue entry;
                // only its notification is removed.
                if (fileStatus.equals(getText(R.string.archive).toString())) {
                    downloadRetryCount = 0;
                    notificationManager.cancel(Integer.parseInt(String.format("%d%s", progressProductId, progressAttrTypeCode)));
                    return;
                }

                // The saved downloading info is kept when shutting down, offline or after an
                // IOException, so those interrupted downloads stay recorded.
                if (!isShuttingDown && isNetworkConnected && (exceptionMsg == null || !exceptionMsg.equals("IOException"))) {
                    CommonUtils.saveDownloadingInfo(downloadContext, null, null);
                    CommonUtils.saveSetting(downloadContext, "downloading_notification_id", "");
                }

                // An exception means a failed download: both storage copies are deleted and the
                // item is reset and removed. cancelCause becomes 2 for a corrupt or vanished file
                // and 4 otherwise, and the CANCELED broadcast below carries it.
                if (exceptionMsg != null) {
                    if (downloadThreads.size() > 0) {
                        downloadThreads.remove(0);
                    }

                    buildVer = 0;
                    String targetPath = CommonUtils.buildContentDir(DownloadService.this, buildVer, progressAttrTypeCode, progressProductId);
                    CommonUtils.deleteRecursively(targetPath);
                    CommonUtils.deleteContentFiles(targetPath, progressProductId);

                    if (CommonUtils.getSdCardMountStatus() == 3) {
                        buildVer = 1;
                        targetPath = CommonUtils.buildContentDir(DownloadService.this, buildVer, progressAttrTypeCode, progressProductId);
                        CommonUtils.deleteRecursively(targetPath);
                        CommonUtils.deleteContentFiles(targetPath, progressProductId);
                    }

                    statusStore.updateFileStatus(DownloadService.this, progressProductId, progressAttrTypeCode, "Downloadable");
                    statusStore.updatePausedPosition(progressProductId, progressAttrTypeCode, 0L);
                    removeRequest(progressProductId, progressAttrTypeCode);

                    if (exceptionMsg.equals(Content.corruptContentFile)) {
                        cancelCause = 2;
                        PopupDialog.showToast(downloadContext, getText(R.string.corrupt_content_file), 1);
                    } else if (exceptionMsg.equals("DownloadFileNotExistException")) {
                        PopupDialog.showToast(downloadContext, downloadContext.getText(R.string.downloading_file_removed), 1);
                        cancelCause = 2;
                    } else {
                        PopupDialog.showToast(downloadContext, downloadContext.getText(R.string.failed_to_download), 1);
                        cancelCause = 4;
                    }
                }

                Bundle cancelInfo = new Bundle();
                cancelInfo.putInt("com.samsung.videohub.download.cause", cancelCause);
                cancelInfo.putInt("com.samsung.videohub.download.cancel_productId", progressProductId);
                cancelInfo.putString("com.samsung.videohub.download.attr_type", progressAttrTypeCode);

                Intent canceledIntent = new Intent();
                canceledIntent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
                canceledIntent.putExtras(cancelInfo);
                sendBroadcast(canceledIntent);
                sendBroadcast(new Intent("com.samsung.videohub.widget.update").setPackage(getPackageName()));

                downloadRetryCount = 0;
                notificationManager.cancel(Integer.parseInt(String.format("%d%s", progressProductId, progressAttrTypeCode)));

                // The next item starts only when idle, the cause is not 0 and account info is
                // present. Cause 0 leaves the queue waiting.
                if (downloadThreads.size() <= 0 && cancelCause != 0 && !CommonUtils.isAccountInfoMissing(DownloadService.this)) {
                    startFirstRequest();
                    DrmManager.setEnabled(true);
                    DrmManager.setPrepared(true);
                    DrmManager.setRentalLevel(0);
                    DrmManager.setPlayLevel(0);
                }

                // -1 marks no cause pending, so a later what=1 without exception text is ignored.
                cancelCause = -1;
            } else if (msg.what == 2) {
                // Interrupted download: the thread is dropped. A thread that had already sent
                // progress resets the retry count, so only attempts that made no progress use up
                // the budget of ten.
                if (downloadThreads.size() > 0) {
                    if (((DownloadThread) downloadThreads.get(0)).isProgressSent()) {
                        downloadRetryCount = 0;
                    }

                    downloadThreads.remove(0);
                }

                notificationManager.cancel(Integer.parseInt(String.format("%d%s", progressProductId, progressAttrTypeCode)));

                CommonUtils.logInfoMessage(
                        "VideoHubDownload",
                        "Service - mHandlerWorkFinish - cancelCause = " + cancelCause +
                                ", mIsReStartDownload = " + isRestartDownload +
                                ", mDownloadRetryCount = " + downloadRetryCount
                );

                // A pending connectivity restart, or a network that does not allow downloading,
                // leaves recovery to ConnectivityReceiver. The return also skips the end-of-method
                // resets.
                if (isRestartDownload || !NetworkUtil.isDownloadAllowed(DownloadService.this)) {
                    return;
                }

                // The setting must hold a number for parseInt. Storage "1" with a result of 0 or
                // less is treated as removed storage.
                String storagePref = CommonUtils.loadSetting(downloadContext, "download_storage");
                long freeSpacePercent = CommonUtils.getTotalBytes(Integer.parseInt(storagePref));

                // Retries while under ten attempts unless storage 1 reports no bytes. A recorded
                // cause or exception waits 30 s; otherwise the retry runs at once and the count
                // restarts at 0. The runnable counts an attempt only while the helper is
                // connected, so after ten connected attempts the next message takes the else
                // branch.
                if (downloadRetryCount < 10 && (!storagePref.equals("1") || freeSpacePercent > 0)) {
                    long delay = 0L;
                    if (cancelCause >= 0 || exceptionMsg != null) {
                        delay = 30000L;
                    } else {
                        downloadRetryCount = 0;
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = DownloadHelper.isConnected();
                            if (result) {
                                if (downloadThreads.size() <= 0) {
                                    startFirstRequest();
                                }
                                downloadRetryCount++;
                            }
                        }
                    }, delay);
                } else {
                    // Giving up: resets the count, shows a storage toast, resets the current item
                    // if nothing is on disk, broadcasts CANCELED with cause 4, and drops threads,
                    // queued requests and notifications.
                    downloadRetryCount = 0;
                    // Storage 1 with no bytes gets the removed-file text. Every other give-up,
                    // running out of retries included, gets the not-enough-memory text.
                    if (storagePref.equals("1") && freeSpacePercent <= 0) {
                        PopupDialog.showToast(downloadContext, getText(R.string.downloading_file_removed), 1);
                    } else {
                        PopupDialog.showToast(downloadContext, getText(R.string.not_enough_memory), 1);
                    }

                    long fileSize = CommonUtils.getContentFileSize(
                            DownloadService.this,
                            currentInfo.productId,
                            currentInfo.productTitle,
                            currentInfo.attrTypeCode
                    );
                    if (fileSize <= 0L) {
                        statusStore.updateFileStatus(DownloadService.this, currentInfo.productId, currentInfo.attrTypeCode, "Downloadable");
                        statusStore.updatePausedPosition(currentInfo.productId, currentInfo.attrTypeCode, 0L);
                        CommonUtils.deleteRecursively(currentInfo.contentDir);
                        CommonUtils.deleteContentFiles(currentInfo.contentDir, currentInfo.productId);
                    }

                    Bundle cancelInfo = new Bundle();
                    cancelInfo.putInt("com.samsung.videohub.download.cause", 4);
                    cancelInfo.putInt("com.samsung.videohub.download.cancel_productId", progressProductId);
                    cancelInfo.putString("com.samsung.videohub.download.attr_type", progressAttrTypeCode);
                    cancelInfo.putBundle("com.samsung.videohub.download.playinfo", null);

                    Intent canceledIntent = new Intent();
                    canceledIntent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
                    canceledIntent.putExtras(cancelInfo);
                    sendBroadcast(canceledIntent);
                    sendBroadcast(new Intent("com.samsung.videohub.widget.update").setPackage(getPackageName()));

                    for (int i = 0; i < downloadThreads.size(); i++) {
                        downloadThreads.remove(i);
                    }

                    clearRequests();
                    notificationManager.cancelAll();

                    if (!isShuttingDown) {
                        CommonUtils.saveDownloadingInfo(downloadContext, null, null);
                        CommonUtils.saveSetting(downloadContext, "downloading_notification_id", "");
                    }

                    DrmManager.setEnabled(true);
                    DrmManager.setPrepared(true);
                    DrmManager.setRentalLevel(0);
                    DrmManager.setPlayLevel(0);
                }
            } else if (msg.what == 3) {
                // Always gives up, like the else branch of message 2, but the CANCELED cause is 2
                // and the paused position is kept.
                downloadRetryCount = 0;
                String storagePref = CommonUtils.loadSetting(downloadContext, "download_storage");

                if (storagePref.equals("1") && CommonUtils.getTotalBytes(Integer.parseInt(storagePref)) <= 0L) {
                    showToast(downloadContext, getText(R.string.downloading_file_removed));
                } else {
                    showToast(downloadContext, getText(R.string.not_enough_memory));
                }

                long fileSize = CommonUtils.getContentFileSize(
                        DownloadService.this,
                        currentInfo.productId,
                        currentInfo.productTitle,
                        currentInfo.attrTypeCode
                );
                if (fileSize <= 0L) {
                    statusStore.updateFileStatus(DownloadService.this, currentInfo.productId, currentInfo.attrTypeCode, "Downloadable");
                    CommonUtils.deleteRecursively(currentInfo.contentDir);
                    CommonUtils.deleteContentFiles(currentInfo.contentDir, currentInfo.productId);
                }

                Bundle cancelInfo = new Bundle();
                cancelInfo.putInt("com.samsung.videohub.download.cause", 2);
                cancelInfo.putInt("com.samsung.videohub.download.cancel_productId", progressProductId);
                cancelInfo.putString("com.samsung.videohub.download.attr_type", progressAttrTypeCode);

                Intent canceledIntent = new Intent();
                canceledIntent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
                canceledIntent.putExtras(cancelInfo);
                sendBroadcast(canceledIntent);
                sendBroadcast(new Intent("com.samsung.videohub.widget.update").setPackage(getPackageName()));

                for (int i = 0; i < downloadThreads.size(); i++) {
                    downloadThreads.remove(i);
                }

                clearRequests();
                notificationManager.cancelAll();

                if (!isShuttingDown) {
                    CommonUtils.saveDownloadingInfo(downloadContext, null, null);
                    CommonUtils.saveSetting(downloadContext, "downloading_notification_id", "");
                }

                DrmManager.setEnabled(true);
                DrmManager.setPrepared(true);
                DrmManager.setRentalLevel(0);
                DrmManager.setPlayLevel(0);
            }

            // Cleared after every message that reaches here, so setSource saves 0 until the next
            // thread starts.
            DownloadService.currentOrderId = 0L;
            // After a what=2 message downloadStarted stays true until ten retries are counted, so
            // a connectivity change can still flag a restart. Every other message clears it.
            if (msg.what == 2) {
                if (msg.what != 2 || DownloadService.downloadRetryCount >= 10) {
                    downloadStarted = false;
                }
            } else {
                downloadStarted = false;
            }
        }
    };
    /**
     * Handles provider answers, account sign-out, progress updates, shutdown and charge-dialog
     * answers. Actions are tested in a nested order; RESPONSE_IMAGE_UPDATED, the other sign-out
     * action and REGISTRATION_CANCELED reach no branch that acts.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                        Bundle resultData = intent.getExtras();
                        if (resultData != null) {
                            RequestMessage requestMessage = requestManager.getRequestMessage(resultData);
                            if (requestMessage == null) return;
                            // Answer to the details request for currentInfo. A result of another
                            // type throws ClassCastException, and the catch sends the request
                            // again.
                            if (requestManager.matchesRequest(requestMessage, productRequestId)) {
                                try {
                                    CommonStructure.EpisodeInfo mediaInfo = (CommonStructure.EpisodeInfo) ResultCache.takeResult(productRequestId);
                                    // If the item left the queue while the answer was pending, the
                                    // answer is dropped without touching productRequestId.
                                    if (indexOfRequest(currentInfo.productId, currentInfo.attrTypeCode) >= 0) {
                                        CharSequence errorMsg = null;
                                        Handler handler = null;

                                        // A missing answer or a non-zero result code aborts. All
                                        // threads are cancelled and dropped, the first queued
                                        // entry with this product id is removed, and an item with
                                        // no data on disk is reset. A toast then shows the
                                        // server's or a generic message after the next item is
                                        // started.
                                        if (mediaInfo == null || mediaInfo.resultCode != 0) {
                                            for (int j = downloadThreads.size() - 1; j >= 0; j--) {
                                                ((DownloadThread) downloadThreads.get(j)).setCancelled(true);
                                                downloadThreads.remove(j);
                                            }

                                            if (requestQueue.size() > 0) {
                                                removeRequestByProductId(currentInfo.productId);
                                            }

                                            long fileSize = CommonUtils.getContentFileSize(
                                                    DownloadService.this,
                                                    currentInfo.productId,
                                                    currentInfo.productTitle,
                                                    currentInfo.attrTypeCode
                                            );
                                            if (fileSize <= 0L) {
                                                statusStore.updateFileStatus(DownloadService.this, currentInfo.productId, currentInfo.attrTypeCode, "Downloadable");
                                                statusStore.updatePausedPosition(currentInfo.productId, currentInfo.attrTypeCode, 0L);
                                                CommonUtils.deleteRecursively(currentInfo.contentDir);
                                                CommonUtils.deleteContentFiles(currentInfo.contentDir, currentInfo.productId);
                                            }

                                            if (!AppConfig.isMockNetwork) {
                                                Intent uiUpdateIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
                                                sendBroadcast(uiUpdateIntent);
                                            }

                                            // A server answer uses its own error text with
                                            // successHandler; no answer uses the
                                            // could-not-find-server text with failureHandler. Both
                                            // handlers only go to showToastIfNeeded.
                                            if (mediaInfo != null) {
                                                errorMsg = CommonUtils.getErrorMessage(context, mediaInfo.clientMessage, mediaInfo.resultCode);
                                                handler = successHandler;
                                            } else {
                                                errorMsg = getText(R.string.could_not_find_server_videohub);
                                                handler = failureHandler;
                                            }

                                            if (downloadThreads.size() <= 0) {
                                                startFirstRequest();
                                                DrmManager.setEnabled(true);
                                                DrmManager.setPrepared(true);
                                                DrmManager.setRentalLevel(0);
                                                DrmManager.setPlayLevel(0);
                                            }

                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            notificationManager.cancel(Integer.parseInt(String.format("%d%s", currentInfo.productId, currentInfo.attrTypeCode)));

                                            showToastIfNeeded(10, currentInfo.context, errorMsg, handler);
                                            CommonUtils.saveDownloadingInfo(downloadContext, null, null);
                                        } else {
                                            // Success: the URLs and total size are copied into
                                            // currentInfo before the thread starts, and the thread
                                            // receives them through setDownloadInfo.
                                            currentInfo.downloadUrl = mediaInfo.downloadUrl;
                                            currentInfo.url = mediaInfo.indexUrl;
                                            currentInfo.totalSize = mediaInfo.fileSize;
                                            currentInfo.captionUrl = mediaInfo.captionUrl;

                                            MyMediaDatabase statusStore = MyMediaDatabase.getInstance(downloadContext);
                                            if (statusStore != null) {
                                                statusStore.setFileSize(currentInfo.productId, currentInfo.attrTypeCode, currentInfo.totalSize);
                                            }

                                            // In mock-network mode the item is streamed instead of
                                            // downloaded, so its queue entry and thread are
                                            // dropped at once.
                                            if (AppConfig.isMockNetwork) {
                                                ContentPlayer.playFullStreaming(
                                                        DownloadService.this,
                                                        currentInfo.productId,
                                                        currentInfo.attrTypeCode,
                                                        currentInfo.productTitle,
                                                        currentInfo.rangeStart,
                                                        currentInfo.downloadUrl
                                                );
                                                removeRequest(currentInfo.productId, currentInfo.attrTypeCode);

                                                Intent uiUpdateIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
                                                sendBroadcast(uiUpdateIntent);
                                                if (downloadThreads.size() > 0) {
                                                    downloadThreads.remove(0);
                                                }
                                            } else {
                                                startDownloadThread();
                                            }
                                        }

                                        // Reset only after the answer has been used, so update and
                                        // the restart check then see no pending request.
                                        productRequestId = 0L;
                                    }
                                } catch (ClassCastException e) {
                                    // Post-increment: counts 0 through 9 send again, so at most
                                    // ten resends happen. Once the count is already 10 the answer
                                    // is dropped and productRequestId is left unchanged.
                                    if (downloadRetryCount++ >= 10) {
                                        return;
                                    }
                                    // Rebuilds the request that runRequestProcess sends:
                                    // rangeStart as order_id, rangeEnd as order_Item_Id, and code
                                    // "21" sent as "04".
                                    Bundle reqData = new Bundle();
                                    reqData.putLong("order_id", currentInfo.rangeStart);
                                    reqData.putLong("order_Item_Id", currentInfo.rangeEnd);
                                    reqData.putInt("product_id", currentInfo.productId);

                                    if ("21".equals(currentInfo.attrTypeCode)) {
                                        reqData.putString("video_attr_type_code", "04");
                                    } else {
                                        reqData.putString("video_attr_type_code", currentInfo.attrTypeCode);
                                    }

                                    productRequestId = requestManager.sendRequest(503, reqData);
                                }
                            } else if (requestManager.matchesRequest(requestMessage, orderRequestId)) {
                                try {
                                    CommonStructure.ShelfGroup orderInfo = (CommonStructure.ShelfGroup) ResultCache.takeResult(requestMessage.requestId);

                                    CharSequence errorMsg = null;
                                    Handler handler = null;

                                    if (orderInfo != null) {
                                        if (orderInfo.resultCode == 0) {
                                            statusStore.setDueDate(ContentPlayer.getProductId(), orderInfo.dueDate);
                                        } else {
                                            errorMsg = CommonUtils.getErrorMessage(context, orderInfo.clientMessage, orderInfo.resultCode);
                                            handler = successHandler;
                                        }

                                    } else if (orderInfo == null) {
                                        errorMsg = getText(R.string.could_not_find_server_videohub);
                                        handler = failureHandler;
                                    }

                                    if (errorMsg != null) {
                                        showToastIfNeeded(10, context, errorMsg, handler);
                                    }
                                } catch (ClassCastException e) {
                                    Bundle reqData = new Bundle();
                                    reqData.putLong("order_id", ContentPlayer.getOrderId());
                                    orderRequestId = requestManager.sendRequest(508, reqData);
                                }
                            }
                        }
                    } else if (!action.equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED")) {
                        // Acts only if no account name remains after sign-out: the no-sign-in time
                        // is cleared and the helper pauses its download.
                        if (action.equals("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED")) {
                            if (CommonUtils.getSamsungAccountName(context) == null) {
                                PreferenceStore prefStore = Main.initContentProvider(DownloadService.this);
                                prefStore.clearNoSignInTime();
                                downloadManager.pauseDownload();
                            }
                        } else if (!action.equals("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT")) {
                            if (!action.equals("android.intent.action.REGISTRATION_CANCELED")) {
                                // Progress broadcast for the running download, ignored while the
                                // player is active.
                                if (action.equals("update_downloading")) {
                                    Bundle resultData = intent.getExtras();
                                    if (resultData != null && downloadThreads.size() > 0 && !ContentPlayer.isPlaying()) {
                                        File targetFile = ((DownloadThread) downloadThreads.get(0)).getTargetFile();
                                        File captionFile = ((DownloadThread) downloadThreads.get(0)).getCaptionFile();

                                        String filePath = downloadManager.getCurrentInfo().captionUrl;
                                        long downloadingOrderId = resultData.getLong("order_id");
                                        String downloadingPriceCode = resultData.getString("pricing_type_code");
                                        long currentPosition = resultData.getLong("current");
                                        long endPosition = resultData.getLong("total");

                                        // current over total gives the percent, so 512 of 2048
                                        // bytes is 25. A total of 0 makes the double division NaN
                                        // or infinity, which the int cast turns into 0 or
                                        // Integer.MAX_VALUE.
                                        int progress = (int) ((100.0 * currentPosition) / endPosition);

                                        if (progress <= -1) {
                                            progress = -1;
                                        }

                                        if (targetFile != null) {
                                            PreferenceStore prefStore = Main.initContentProvider(DownloadService.this);
                                            String domainSupport = null;

                                            if (prefStore != null) {
                                                domainSupport = prefStore.getDomainSupportYn();
                                            }

                                            // Past the rental limit, the DRM value is saved for
                                            // the target file while DRM is enabled, or on a fresh
                                            // download once more than 2,097,152 bytes (2 MiB) have
                                            // arrived. Clearing isFreshDownload stops the second
                                            // case from repeating.
                                            if (progress >= DrmManager.getRentalLimit()) {
                                                if (DrmManager.isEnabled() ||
                                                        isFreshDownload && ((DownloadThread) downloadThreads.get(0)).getDownloadedBytes() > 2097152) {
                                                    DrmManager.saveValue(targetFile.getAbsolutePath(), downloadingOrderId);
                                                    isFreshDownload = false;
                                                }

                                                // Caption rights are removed once progress reaches
                                                // the play limit, for a non-empty caption URL whose
                                                // extension is not .smi, with DRM prepared and a
                                                // caption file present.
                                                if (filePath != null && !filePath.isEmpty() && progress >= DrmManager.getPlayLimit() &&
                                                        !".smi".equals(CommonUtils.getFileExtension(filePath)) && DrmManager.isPrepared() && captionFile != null) {
                                                    DrmManager.removeRights(captionFile.getAbsolutePath());
                                                }
                                            }
                                        }
                                    }
                                } else if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
                                    // Later workHandler messages then keep the saved downloading
                                    // info, so it outlasts the power-off.
                                    isShuttingDown = true;
                                } else if (action.equals("com.samsung.videohub.download.CAHRGEPOPUP")) {
                                    // The extra defaults to 0, which handleChargesPopup treats as
                                    // a cancel. The answer goes through chargePopupHandler and
                                    // runs as a handler message.
                                    int message = intent.getIntExtra("charge_popup_message", 0);
                                    chargePopupHandler.sendEmptyMessage(message);
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Passed to showToastIfNeeded with a server error message. It acts on no message codes itself.
     */
    public final Handler successHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Passed to showToastIfNeeded when no answer came back. Like successHandler, it acts on no
     * message codes.
     */
    public final Handler failureHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * A what=1 message requests the queue head when idle and resets DRM; other codes are ignored.
     */
    public final Handler startHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (downloadThreads.size() <= 0) {
                        startFirstRequest();
                        DrmManager.setEnabled(true);
                        DrmManager.setPrepared(true);
                        DrmManager.setRentalLevel(0);
                        DrmManager.setPlayLevel(0);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs handleChargesPopup with the message code as the user's choice.
     */
    public final Handler chargePopupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonUtils.logInfoMessage("VideoHubDownload", "mHandlerChargesPopup - msg.what" + msg.what);
            handleChargesPopup(msg.what);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, so all clients share one queue.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        // Gets the helpers, records the network type only if downloading is allowed, resets DRM
        // state and registers three receivers. eventReceiver is registered twice with different
        // filters.
        super.onCreate();

        downloadManager = DownloadHelper.initialize(this);
        statusStore = MyMediaDatabase.getInstance(this);
        requestManager = ContentProviderHelper.initialize(this);

        // networkType stays -1 when downloading is not allowed, so the first connected broadcast
        // is never treated as an unchanged type-1 network.
        if (NetworkUtil.isDownloadAllowed(this)) {
            networkType = NetworkUtil.getNetworkType();
        }

        DrmManager.setEnabled(true);
        DrmManager.setPrepared(true);
        DrmManager.setRentalLevel(0);
        DrmManager.setPlayLevel(0);

        connectivityReceiver = new ConnectivityReceiver();

        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);

        // Of the four player actions it is registered for, the receiver acts only on the two
        // PAUSED_POSITION ones.
        pausedPositionReceiver = new PausedPositionReceiver();

        IntentFilter pausedPositionFilter = new IntentFilter();
        pausedPositionFilter.addAction("com.sec.android.app.videoplayer.ACTION_MEDIA_HUB_STATUS");
        pausedPositionFilter.addAction("com.sec.android.app.videoplayer.ACTION_MEDIA_HUB_PROGRESS");
        pausedPositionFilter.addAction("com.sdgtl.stamhubb.PAUSED_POSITION");
        pausedPositionFilter.addAction("com.sec.android.app.videoplayer.PAUSED_POSITION");
        registerReceiver(pausedPositionReceiver, pausedPositionFilter);

        IntentFilter eventFilter = new IntentFilter();
        eventFilter.addAction("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT");
        eventFilter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");
        eventFilter.addAction("android.intent.action.REGISTRATION_CANCELED");
        eventFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        registerReceiver(eventReceiver, eventFilter);

        // The app's own broadcasts (request answers, download progress, the charge popup's answer)
        // are taken from the app only; the Samsung account app's sign-out ones above stay open.
        IntentFilter appEventFilter = new IntentFilter();
        appEventFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        appEventFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
        appEventFilter.addAction("update_downloading");
        appEventFilter.addAction("com.samsung.videohub.download.CAHRGEPOPUP");
        // The export-flag overload exists from API 33; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventReceiver, appEventFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventReceiver, appEventFilter);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the helper is reset, so no broadcast arrives during
        // teardown.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (pausedPositionReceiver != null) {
            unregisterReceiver(pausedPositionReceiver);
            pausedPositionReceiver = null;
        }

        // The helper is reset only while it reports a connection.
        boolean isConnected = DownloadHelper.isConnected();
        if (isConnected) {
            DownloadHelper.reset();
        }

        // Cleared so the static field holds no Context once the service ends.
        downloadContext = null;

        // One call removes both filter registrations of eventReceiver.
        unregisterReceiver(eventReceiver);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed. The intent, which may then
        // be null, is not read.
        return START_STICKY;
    }

    /**
     * Removes only the first entry with this product id, whatever its attr code.
     */
    private void removeRequestByProductId(int productId) {
        for (int i = 0; i < requestQueue.size(); i++) {
            if (productId == ((DownloadInfo) requestQueue.get(i)).productId) {
                requestQueue.remove(i);
                break;
            }
        }
    }

    /**
     * Removes only the first entry that matches both fields. Queued entries must hold a non-null
     * attrTypeCode, since equals is called on it.
     */
    private void removeRequest(int productId, String attrTypeCode) {
        for (int i = 0; i < requestQueue.size(); i++) {
            if (((DownloadInfo) requestQueue.get(i)).productId == productId &&
                    ((DownloadInfo) requestQueue.get(i)).attrTypeCode.equals(attrTypeCode)) {
                requestQueue.remove(i);
                break;
            }
        }
    }

    private void clearRequests() {
        requestQueue.clear();
    }

    /**
     * Linear search returning the first position of the item, or -1.
     */
    public int indexOfRequest(int productId, String attrTypeCode) {
        int index = -1;
        for (int i = 0; i < requestQueue.size(); i++) {
            if (((DownloadInfo) requestQueue.get(i)).productId == productId &&
                    ((DownloadInfo) requestQueue.get(i)).attrTypeCode.equals(attrTypeCode)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Requests the queue head and does nothing on an empty queue. runRequestProcess itself
     * declines when a thread for the head exists or the charge dialog is showing.
     */
    private void startFirstRequest() {
        if (requestQueue.size() > 0) {
            runRequestProcess((DownloadInfo) requestQueue.get(0));
        }
    }

    /**
     * Returns the first thread whose DownloadInfo matches both fields, or -1.
     */
    public int indexOfThread(int productId, String attrTypeCode) {
        int index = -1;
        DownloadInfo mediaInfo;
        for (int i = 0; i < downloadThreads.size(); i++) {
            mediaInfo = ((DownloadThread) downloadThreads.get(i)).getDownloadInfo();
            if (mediaInfo.productId == productId &&
                    mediaInfo.attrTypeCode.equals(attrTypeCode)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Creates the item's thread without starting it and sends its details request. It declines
     * when a thread for the item exists or the charge dialog is showing, waits 3 s at a time while
     * provider settings are missing, and hands over to the charge dialog when the network mode
     * calls for it.
     */
    private void runRequestProcess(final DownloadInfo info) {
        if (indexOfThread(info.productId, info.attrTypeCode) < 0 && !chargesDialogShown) {
            PreferenceStore prefStore = Main.initContentProvider(info.context);
            if (prefStore != null && prefStore.getSecureStoreUrl(true) != null &&
                    prefStore.getShopId() != null &&
                    prefStore.getChannelId() != null &&
                    prefStore.getLanguageCode() != null) {
                int connectionType = NetworkUtil.getDownloadNetworkMode(this);

                CommonUtils.logInfoMessage("VideoHubDownload", "runRequestProcess mChargesDialog = " + chargesDialogShown);
                CommonUtils.logInfoMessage("VideoHubDownload", "runRequestProcess ConfigManager.isDisplayChargePopupForDownload(DownloadService.this) = " + connectionType);

                // Modes above -1 other than 3 need the user's consent first. handleChargesPopup
                // later repeats the steps of the else branch for the queue head.
                if (connectionType > -1 && connectionType != 3) {
                    // Show Charge Popup
                    CommonUtils.logInfoMessage("VideoHubDownload", "runRequestProcess Show ChargePopup");
                    ScreenLauncher.showChargeDialog(this);
                    chargesDialogShown = true;
                } else {
                    CommonUtils.logInfoMessage("VideoHubDownload", "runRequestProcess request Download ");
                    isRequestDeferred = false;
                    statusStore.updateFileStatus(this, info.productId, info.attrTypeCode, "Downloading");
                    // The thread is created but not started; startDownloadThread starts it once
                    // the response supplies the URLs. With one thread in the list,
                    // currentThreadIndex is 0 and matches the index-0 setup that follows.
                    downloadThreads.add(new DownloadThread(this, info));
                    currentThreadIndex = downloadThreads.size() - 1;
                    ((DownloadThread) downloadThreads.get(0)).clearCancelled();

                    currentInfo = info;
                    ((DownloadThread) downloadThreads.get(0)).setName("Product ID - " + Integer.toString(currentInfo.productId));
                    ((DownloadThread) downloadThreads.get(0)).setResultCode(-1);

                    CommonUtils.logInfoMessage("VideoHubDownload", "Service - runRequestProcess - info.mProductId = " + info.productId);

                    Bundle reqData = new Bundle();
                    reqData.putLong("order_id", info.rangeStart);
                    reqData.putLong("order_Item_Id", info.rangeEnd);
                    reqData.putInt("product_id", info.productId);

                    // Code "21" is sent as "04"; every other code is sent unchanged.
                    if ("21".equals(info.attrTypeCode)) {
                        reqData.putString("video_attr_type_code", "04");
                    } else {
                        reqData.putString("video_attr_type_code", info.attrTypeCode);
                    }

                    // The answer arrives as a RESPONSE broadcast matched against productRequestId.
                    productRequestId = requestManager.sendRequest(503, reqData);
                }


            } else {
                // Retry later while the provider settings are not yet available
                isRequestDeferred = true;
                // The retry runs only while still idle and with the same product at the queue
                // head, so a replaced request is not restarted. It repeats every 3 s until the
                // settings appear.
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (downloadThreads.size() <= 0 && requestQueue.size() > 0 && ((DownloadInfo) requestQueue.get(0)).productId == info.productId) {
                            runRequestProcess(info);
                        }
                    }
                }, 3000L);
            }
        } else {
            // Reached when a thread for the item already exists or the charge dialog is showing.
            CommonUtils.logInfoMessage("VideoHubDownload", "Service - runRequestProcess return - info.mProductId = " + info.productId);
        }
    }

    /**
     * Maps format index 0 to "21", 1 to "01" and 2 to "02"; any other value gives null.
     */
    private String toAttrTypeCode(int deviceCode) {
        String deviceCodeStr = null;
        if (deviceCode == 0)
            deviceCodeStr = "21";
        else if (deviceCode == 1)
            deviceCodeStr = "01";
        else if (deviceCode == 2)
            deviceCodeStr = "02";

        return deviceCodeStr;
    }

    /**
     * Starts the thread for currentInfo once its URLs are known. An existing media file in the
     * content directory supplies the name and size; otherwise the file is named from the title and
     * URL. The final path is then recorded in the database.
     */
    private void startDownloadThread() {
        long fileSize = 0;
        String fileName = null;
        String captionFileName = null;
        String filePath = null;

        // Needs a current item, a queued request and a created thread; otherwise nothing starts.
        if (currentInfo != null && requestQueue.size() != 0 && downloadThreads.size() != 0) {
            downloadContext = currentInfo.context;
            currentOrderId = currentInfo.rangeStart;
            String fileQuality = currentInfo.productTitle;
            filePath = CommonUtils.getContentFilePath(this, currentInfo.productId, fileQuality, currentInfo.attrTypeCode);

            if (filePath != null) {
                File dir = new File(filePath);
                if (dir.exists() && dir.isDirectory()) {
                    File[] fileList = dir.listFiles();
                    for (File file : fileList) {
                        // The first file with one of these four extensions counts as the partial
                        // download, and its length decides whether this is a fresh start.
                        if (file.getName().endsWith(".pyv") || file.getName().endsWith(".pya") || file.getName().endsWith(".wmv") || file.getName().endsWith(".mp4")) {
                            fileName = file.getName();
                            fileSize = file.length();
                            break;
                        }
                    }
                }
            } else {
                // No content path yet: the directory is built from the storage setting, as enqueue
                // does.
                String storagePref = CommonUtils.loadSetting(this, "download_storage");
                int buildVer = 0;
                if (storagePref != null && !storagePref.equals("0")) {
                    buildVer = 1;
                }

                filePath = CommonUtils.buildContentDir(this, buildVer, currentInfo.attrTypeCode, currentInfo.productId);
            }

            if (fileSize == 0) {
                isFreshDownload = true;
            }

            if (fileName == null) {
                // Title with punctuation removed plus the download URL's extension.
                fileName = CommonUtils.stripPunctuation(currentInfo.productTitle) + CommonUtils.getFileExtension(currentInfo.downloadUrl);
            }

            if (currentInfo.captionUrl != null && currentInfo.captionUrl.length() > 0) {
                // The caption shares the video's base name, so "Movie.mp4" with a caption URL
                // ending in .srt gives "Movie.srt". fileName needs a dot here, or lastIndexOf
                // returns -1 and substring throws.
                captionFileName = fileName.substring(0, fileName.lastIndexOf(".")) + CommonUtils.getFileExtension(currentInfo.captionUrl);
            }

            try {
                // Only a thread still in NEW state is configured and started, since a Java thread
                // can be started once. The catch repeats the setup on index 0 when
                // currentThreadIndex is out of range.
                if (((DownloadThread) downloadThreads.get(currentThreadIndex)).getState() == Thread.State.NEW) {
                    ((DownloadThread) downloadThreads.get(currentThreadIndex)).setHandler(workHandler);
                    ((DownloadThread) downloadThreads.get(currentThreadIndex)).setDownloadInfo(currentInfo);
                    ((DownloadThread) downloadThreads.get(currentThreadIndex)).setTargetName(currentInfo.contentDir);
                    ((DownloadThread) downloadThreads.get(currentThreadIndex)).setDownloadDir(currentInfo.file);
                    ((DownloadThread) downloadThreads.get(currentThreadIndex)).setFileName(fileName);
                    ((DownloadThread) downloadThreads.get(currentThreadIndex)).setCaptionFileName(captionFileName);
                    ((DownloadThread) downloadThreads.get(currentThreadIndex)).start();
                }

            } catch (IndexOutOfBoundsException e) {
                if (((DownloadThread) downloadThreads.get(0)).getState() == Thread.State.NEW) {
                    ((DownloadThread) downloadThreads.get(0)).setHandler(workHandler);
                    ((DownloadThread) downloadThreads.get(0)).setDownloadInfo(currentInfo);
                    ((DownloadThread) downloadThreads.get(0)).setTargetName(currentInfo.contentDir);
                    ((DownloadThread) downloadThreads.get(0)).setDownloadDir(currentInfo.file);
                    ((DownloadThread) downloadThreads.get(0)).setFileName(fileName);
                    ((DownloadThread) downloadThreads.get(0)).setCaptionFileName(captionFileName);
                    ((DownloadThread) downloadThreads.get(0)).start();
                }
            }

            // The stored path is the directory plus the chosen file name, for example
            // dir/Movie.mp4.
            statusStore.updateFilePath(currentInfo.productId, currentInfo.attrTypeCode, filePath + "/" + fileName);

            // Marks a download as running, so a connectivity change will flag it for restart.
            downloadStarted = true;
            isRestartDownload = false;
        }
    }

    private void showToastIfNeeded(int customId, Context context, CharSequence msg, Handler toastHandler) {
        // Shows the toast whenever customId is not -1. Every call here passes 10.
        if (customId != -1) {
            showToast(context, msg);
        }
    }

    private void showToast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the user's answer to the charge dialog. 0 drops the queue head and moves on, 1 sends
     * the head's details request directly without the network-mode check, and any other value only
     * clears the dialog flag. Each path ends by clearing isRestartDownload and sending a UI
     * update.
     */
    public void handleChargesPopup(int charges) {
        chargesDialogShown = false;

        switch (charges) {
            case 0: // Cancel Chargepopup
                CommonUtils.saveDownloadingInfo(downloadContext, null, null);
                if (requestQueue.size() > 0) {
                    removeRequest(((DownloadInfo) requestQueue.get(0)).productId, ((DownloadInfo) requestQueue.get(0)).attrTypeCode);
                    // This goes back through runRequestProcess, so the next item passes the
                    // network check and may raise the dialog again.
                    startFirstRequest();
                }
                break;
            case 1: // Request Download
                CommonUtils.saveDownloadingInfo(downloadContext, null, null);
                if (requestQueue.size() > 0) {
                    isRequestDeferred = false;
                    statusStore.updateFileStatus(this, ((DownloadInfo) requestQueue.get(0)).productId, ((DownloadInfo) requestQueue.get(0)).attrTypeCode, "Downloading");
                    // Same steps as the direct branch of runRequestProcess, applied to the queue
                    // head.
                    downloadThreads.add(new DownloadThread(this, (DownloadInfo) requestQueue.get(0)));
                    currentThreadIndex = downloadThreads.size() - 1;
                    ((DownloadThread) downloadThreads.get(0)).clearCancelled();

                    currentInfo = (DownloadInfo) requestQueue.get(0);
                    ((DownloadThread) downloadThreads.get(0)).setName("Product ID - " + Integer.toString(currentInfo.productId));
                    ((DownloadThread) downloadThreads.get(0)).setResultCode(-1);

                    CommonUtils.logInfoMessage("VideoHubDownload", "Service - chargesPopupHandling - info.mProductId = " + ((DownloadInfo) requestQueue.get(0)).productId);

                    Bundle reqData = new Bundle();
                    reqData.putLong("order_id", ((DownloadInfo) requestQueue.get(0)).rangeStart);
                    reqData.putLong("order_Item_Id", ((DownloadInfo) requestQueue.get(0)).rangeEnd);
                    reqData.putInt("product_id", ((DownloadInfo) requestQueue.get(0)).productId);

                    if ("21".equals(((DownloadInfo) requestQueue.get(0)).attrTypeCode)) {
                        reqData.putString("video_attr_type_code", "04");
                    } else {
                        reqData.putString("video_attr_type_code", ((DownloadInfo) requestQueue.get(0)).attrTypeCode);
                    }

                    productRequestId = requestManager.sendRequest(503, reqData);
                }
                break;
        }


        isRestartDownload = false;
        if (!AppConfig.isMockNetwork) {
            Intent uiUpdateIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
            sendBroadcast(uiUpdateIntent);
        }
    }

    /**
     * Stores the playback position that the video player reports against the item ContentPlayer
     * reports as playing. The STATUS and PROGRESS actions it is also registered for pass through
     * untouched.
     */
    class PausedPositionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle paused = intent.getExtras();

            if (action != null && paused != null &&
                    (action.equals("com.sdgtl.stamhubb.PAUSED_POSITION") ||
                            action.equals("com.sec.android.app.videoplayer.PAUSED_POSITION"))) {
                int productId = ContentPlayer.getProductId();
                long orderId = ContentPlayer.getOrderId();
                String attrTypeCode = ContentPlayer.getContentId();
                long position = paused.getLong("paused_position");

                // ContentPlayer.getContentId() serves as the attr code for the stored position.
                statusStore.updatePausedPosition(productId, attrTypeCode, position);
                CommonUtils.logInfoMessage("VideoHubAPP", "VideoPlayerReceiver - paused position = " + position);
                ContentPlayer.setPlaying(false);
            }
        }
    }

    /**
     * Reacts to connectivity changes. It refreshes cached first-play entries when the network is
     * usable, then either restarts a flagged download on reconnect or cancels the current one when
     * the network changes or goes away.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cManager.getActiveNetworkInfo();

                    if (CommonUtils.isNetworkUsable(DownloadService.this)) {

                        // Each first-play entry is saved as a setting keyed by its status value.
                        ArrayList<CommonStructure.StatusResult> mFirstPlayInfo = statusStore.getFirstPlayItems();
                        if (mFirstPlayInfo != null) {
                            for (int i = 0; i < mFirstPlayInfo.size(); i++) {
                                CommonUtils.saveSetting(DownloadService.this, String.valueOf(mFirstPlayInfo.get(i).status), mFirstPlayInfo.get(i).message);
                            }
                        }

                    }

                    if (NetworkUtil.isDownloadAllowed(DownloadService.this) && networkInfo != null && networkInfo.isConnected()) {
                        isNetworkConnected = true;

                        int lastNetworkType = networkType;
                        networkType = NetworkUtil.getNetworkType();

                        // A restart flagged earlier: the old thread is cancelled and dropped, and
                        // the queue head is requested again.
                        if (isRestartDownload) {
                            if (downloadThreads.size() > 0) {
                                ((DownloadThread) downloadThreads.get(0)).setCancelled(true);
                                downloadThreads.remove(0);
                            }

                            isRestartDownload = false;
                            if (downloadThreads.size() <= 0) {
                                startFirstRequest();
                                DrmManager.setEnabled(true);
                                DrmManager.setPrepared(true);
                                DrmManager.setRentalLevel(0);
                                DrmManager.setPlayLevel(0);
                            }
                        } else {
                            // A repeat of type 1 with no restart pending changes nothing. The
                            // return also skips the UI update and the status log.
                            if (networkType == 1 && lastNetworkType == networkType) {
                                return;
                            }

                            // Any other change while downloading flags a restart and broadcasts
                            // CANCELED with cause 1. The restart itself waits for the next
                            // connected broadcast, so switching networks mid-download takes two
                            // broadcasts to resume.
                            if (downloadStarted) {
                                isRestartDownload = true;
                                downloadStarted = false;
                            }

                            if (currentInfo != null) {
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancel(Integer.parseInt(String.format("%d%s", currentInfo.productId, currentInfo.attrTypeCode)));

                                // Unlike the other CANCELED broadcasts, the two here carry no
                                // attr_type extra.
                                Bundle cancelInfo = new Bundle();
                                cancelInfo.putInt("com.samsung.videohub.download.cause", 1);
                                cancelInfo.putInt("com.samsung.videohub.download.cancel_productId", currentInfo.productId);
                                cancelInfo.putBundle("com.samsung.videohub.download.playinfo", null);

                                Intent canceledIntent = new Intent();
                                canceledIntent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
                                canceledIntent.putExtras(cancelInfo);
                                sendBroadcast(canceledIntent);
                                sendBroadcast(new Intent("com.samsung.videohub.widget.update").setPackage(getPackageName()));
                            }

                        }

                        if (!AppConfig.isMockNetwork) {
                            Intent uiUpdateIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
                            sendBroadcast(uiUpdateIntent);
                        }
                    } else {
                        // Disconnected or not allowed: a running download is flagged for restart,
                        // every thread is cancelled and dropped, and CANCELED with cause 1 is
                        // broadcast. The queue is kept for the reconnect.
                        isNetworkConnected = false;
                        if (downloadStarted) {
                            isRestartDownload = true;
                            downloadStarted = false;
                        }

                        if (currentInfo != null) {
                            PopupDialog.showToast(DownloadService.this, getText(R.string.network_disconnected), 1);

                            for (int i = downloadThreads.size() - 1; i >= 0; i--) {
                                ((DownloadThread) downloadThreads.get(i)).setCancelled(true);
                                downloadThreads.remove(i);
                            }

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(Integer.parseInt(String.format("%d%s", currentInfo.productId, currentInfo.attrTypeCode)));

                            Bundle cancelInfo = new Bundle();
                            cancelInfo.putInt("com.samsung.videohub.download.cause", 1);
                            cancelInfo.putInt("com.samsung.videohub.download.cancel_productId", currentInfo.productId);
                            cancelInfo.putBundle("com.samsung.videohub.download.playinfo", null);

                            Intent canceledIntent = new Intent();
                            canceledIntent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
                            canceledIntent.putExtras(cancelInfo);
                            sendBroadcast(canceledIntent);
                        }

                        if (!AppConfig.isMockNetwork) {
                            Intent uiUpdateIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
                            sendBroadcast(uiUpdateIntent);
                        }
                    }

                    // Logs the network state after every connectivity broadcast that does not
                    // return early.
                    CommonUtils.logNetworkStatusWithTag(DownloadService.this, "VideoHubDownload");
                }
            }
        }
    }
}
