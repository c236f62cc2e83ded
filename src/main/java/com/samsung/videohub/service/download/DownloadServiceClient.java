/*
 * Client-side handle to the download service that exposes its IDownload calls as plain methods.
 * getInstance(Context) must run first: it starts and binds DownloadService. The ServiceConnection
 * fills the static downloadService when the binding arrives, clears it when the binding is lost,
 * and broadcasts READY or DISCONNECTED. All state is static and shared by every caller, so until
 * the binding completes, or after it drops, each wrapper returns -1, null or false, or does
 * nothing. addDownload adds network and quality checks before forwarding, and shows a toast
 * instead when it refuses a request.
 */
package com.samsung.videohub.service.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.dialog.PopupDialog;

public class DownloadServiceClient {
    /**
     * Set when the service connects and cleared on disconnect or reset; read through isConnected.
     */
    private static boolean connected = false;
    /**
     * Cleared by onServiceDisconnected and by reset, so the next getInstance(Context) binds again.
     */
    private static DownloadServiceClient instance = null;
    /**
     * Context from the call that made the current binding. It is used to bind and unbind, for
     * broadcasts, and for the network-type read in addDownload.
     */
    private static Context context = null;
    private static IDownload downloadService = null;
    /**
     * Kept so that disconnect, or a later getInstance(Context), can unbind it.
     */
    private static ServiceConnection serviceConnection = null;

    private DownloadServiceClient() {

    }

    /**
     * Returns null until getInstance(Context) has run, and again after the service disconnects or
     * reset is called. It never starts a binding.
     */
    public static DownloadServiceClient getInstance() {
        return instance;
    }

    public static DownloadServiceClient getInstance(Context _context) {
        if (instance == null) {
            synchronized (DownloadServiceClient.class) {
                if (instance == null) {
                    // Reached when onServiceDisconnected nulled instance but left the old
                    // connection and context in place. The stale binding is released through that
                    // old context before both are replaced.
                    if (serviceConnection != null) {
                        context.getApplicationContext().unbindService(serviceConnection);
                    }

                    // The argument is stored only when a new binding is made; calls made while an
                    // instance exists ignore their context.
                    context = _context;
                    instance = new DownloadServiceClient();

                    serviceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName comp, IBinder binder) {
                            connected = true;
                            // The service is asked at once whether a charges dialog is already
                            // showing, so receivers of download_request_charge_dialog learn of it
                            // on connect.
                            boolean isBusy = false;
                            try {
                                downloadService = IDownload.Stub.asInterface(binder);
                                if (downloadService != null) {
                                    isBusy = downloadService.isChargesDialogShowing();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            if (isBusy) {
                                context.sendBroadcast(new Intent("download_request_charge_dialog"));
                            }
                            
                            // READY goes out after the charges check whatever its outcome,
                            // including when asInterface returned null or the query threw.
                            context.sendBroadcast(new Intent("com.samsung.videohub.download.READY"));
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName comp) {
                            // Nulls instance but keeps context and serviceConnection, which the
                            // next getInstance(Context) uses to unbind before it rebinds.
                            downloadService = null;
                            instance = null;
                            connected = false;
                            context.sendBroadcast(new Intent("com.samsung.videohub.download.DISCONNECTED"));
                        }
                    };

                    // Starting the service as well as binding it keeps the service running after
                    // the binding ends. Both calls use the application context, so the binding is
                    // not tied to an activity passed in.
                    Intent serviceIntent = new Intent(context, DownloadService.class);
                    context.getApplicationContext().startService(serviceIntent);
                    context.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }

        return instance;
    }
    
    /**
     * Returns the service's id for the request, or -1 when info or its context is null, when a
     * network rule refuses it, when no service is bound, or when the remote call throws.
     */
    public long addDownload(DownloadInfo info, boolean isStreaming) {
        long ret = -1;
        
        if (info == null || info.context == null) {
            return ret;
        }
        
        // Reads the network type with the client's stored context, not info.context.
        int connectionType = CommonUtil.getActiveNetworkType(context);
        
        /**
         * For Streaming (types 2 and 4)
         * TYPE_WIFI (1) and TYPE_ETHERNET (9) accept everything,
         * other networks refuse the "00" and "01" codes
         */
        if (info.streamingType == 2 || info.streamingType == 4) {
            if(!(connectionType == ConnectivityManager.TYPE_WIFI || connectionType == ConnectivityManager.TYPE_ETHERNET)) {
                if ("01".equals(info.videoAttrTypeCode) || "00".equals(info.videoAttrTypeCode)) {
                    PopupDialog.showToast(info.context, info.context.getText(R.string.unable_to_hd_streaming_via_mobile_network), 1);
                    return ret;
                }
            }
            // Streaming requests return here and skip the download-network settings checked below.
            try {
                if (downloadService != null) {
                    ret = downloadService.addDownload(info, isStreaming);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ret;
        }

        // Outside streaming, quality code "00" is gated by canDownloadFhdOverNetwork instead of
        // canDownloadOverNetwork.
        if ("00".equals(info.videoAttrTypeCode)) {
            // The warning toast appears only when getHevcFlag returns "Y" for this product and
            // "00" and getDownloadStatus returns -1. It is informational and does not stop the
            // request.
            String hevcFullHdFlag = LibraryDatabase.getInstance(info.context).getHevcFlag(info.productId, "00");
            long result = LibraryDatabase.getInstance(info.context).getDownloadStatus(info.productId);
            if("Y".equals(hevcFullHdFlag) && (result == -1)) {
                PopupDialog.showToast(context, context.getString(R.string.some_fhd_videos_can_be_playable), 1);
            }
            if (CommonUtil.canDownloadFhdOverNetwork(context)) {
                try {
                    if (downloadService != null) {
                        ret = downloadService.addDownload(info, isStreaming);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                PopupDialog.showToast(info.context, info.context.getText(R.string.unable_to_download_via_mobile_network_1080p), 1);
            }
            
            return ret;
        }

        // Every other non-streaming quality uses the general download-network check.
        if (CommonUtil.canDownloadOverNetwork(info.context)) {
            try {
                if (downloadService != null) {
                    ret = downloadService.addDownload(info, isStreaming);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ret;
        }
        
        // On refusal, the cached download_network value picks the toast text: "02" gets its own
        // message, while null, "03" and any other value share one.
        String networkSetting = CommonUtil.loadCacheValue(info.context, "download_network");
        if ("03".equals(networkSetting) || networkSetting == null) {
            PopupDialog.showToast(info.context, info.context.getText(R.string.unable_to_download_via_all_mobile_network), 1);
        } else if ("02".equals(networkSetting)) {
            PopupDialog.showToast(info.context, info.context.getText(R.string.unable_to_download_via_3g_mobile_network), 1);
        } else {
            PopupDialog.showToast(info.context, info.context.getText(R.string.unable_to_download_via_all_mobile_network), 1);
        }
        
        // Refused requests never reach the service.
        return ret;
    }

    /**
     * This and the query wrappers below return their default (-1, null or false) when no service
     * is bound or the call throws, so a caller cannot tell an empty answer from a missing
     * connection.
     */
    public int getCurrentProductId() {
        int ret = -1;
        try {
            if (downloadService != null) {
                ret = downloadService.getCurrentProductId();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getQualityCode(int productID) {
        String ret = null;
        try {
            if (downloadService != null) {
                ret = downloadService.getQualityCode(productID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getCurrentQualityCode() {
        String ret = null;
        try {
            if (downloadService != null) {
                ret = downloadService.getCurrentQualityCode();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public DownloadInfo getCurrentInfo() {
        DownloadInfo ret = null;
        try {
            if (downloadService != null) {
                ret = downloadService.getCurrentInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public boolean hasDownload(int productId, String qualityCode) {
        boolean ret = false;
        
        try {
            if (downloadService != null) {
                ret = downloadService.containsDownload(productId, qualityCode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    public boolean isDownloading(int productId) {
        boolean ret = false;
        
        try {
            if (downloadService != null) {
                ret = downloadService.isDownloading(productId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    public boolean isRunning() {
        boolean ret = false;
        
        try {
            if (downloadService != null) {
                ret = downloadService.isRunning();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return ret;
    }

    /**
     * Dropped silently when no service is bound or the call throws; removeAll, pause and
     * answerChargesPopup behave the same way.
     */
    public void updateDownload(DownloadInfo info, int priority) {
        try {
            if (downloadService != null) {
                downloadService.updateDownload(info, priority);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void removeAll() {
        try {
            if (downloadService != null) {
                downloadService.removeAll();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void pause() {
        try {
            if (downloadService != null) {
                downloadService.pause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void answerChargesPopup(int choice) {
        try {
            if (downloadService != null) {
                downloadService.answerChargesPopup(choice);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isChargesDialogShowing() {
        boolean ret = false;
        try {
            if (downloadService != null) {
                ret = downloadService.isChargesDialogShowing();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Re-queues the download recorded in the cache under downloading_product_id and
     * downloading_video_attr_type_code, but only when the service reports that nothing is running.
     */
    public void restartDownload(Context activity) {
        int productID = -1;
        String productIDStr = CommonUtil.loadCacheValue(activity, "downloading_product_id");
        
        // An empty or non-numeric cached id leaves productID at -1, which skips the restart; for
        // example "12a" logs an error and nothing is queued.
        if (productIDStr != null && productIDStr.length() > 0) {
            try {
                productID = Integer.valueOf(productIDStr);
            } catch (NumberFormatException e) {
                productID = -1;
                CommonUtil.logError("EGVideoAPP", "productId is not number format");
            }
        }
        
        if (!isRunning() && productID != -1) {
            LibraryDatabase libraryDB = LibraryDatabase.getInstance(activity);
            String videoAttrTypeCode = CommonUtil.loadCacheValue(activity, "downloading_video_attr_type_code");
            
            if (productIDStr != null && videoAttrTypeCode != null) {
                // The library entry supplies the product fields; when no entry is found the
                // restart ends without a message.
                CommonStructure.ProductEntry entry = libraryDB.getLibraryItem(activity, productID);
                
                if (entry != null) {
                    // streamingType comes from CommonUtil.getFormatTier for the cached quality
                    // code and the entry's formats.
                    DownloadInfo info = new DownloadInfo(activity, entry, videoAttrTypeCode, 
                            CommonUtil.getFormatTier(videoAttrTypeCode, entry.formats));
                 
                    CommonUtil.logInfo("EGVideoAPP", "Download ReStart - productId = " + entry.productId 
                            + " / VideoAttrTypeCode = " + entry.videoAttrTypeCode);
                    
                    // Calls the service directly, skipping addDownload's network checks and
                    // toasts, and always as non-streaming.
                    try {
                        if (downloadService != null) {
                            downloadService.addDownload(info, false);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * onServiceDisconnected is not called for a deliberate unbind, so DISCONNECTED is broadcast
     * here before all static state is cleared. Any exception during this is printed.
     */
    public void disconnect() {
        try {
            if (context != null && serviceConnection != null) {
                context.getApplicationContext().unbindService(serviceConnection);
                context.sendBroadcast(new Intent("com.samsung.videohub.download.DISCONNECTED"));
                reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflects the last connect or disconnect event, not whether downloadService is currently
     * non-null.
     */
    public static boolean isConnected() {
        return connected;
    }

    /**
     * Drops every static reference without unbinding, so the next getInstance(Context) skips the
     * stale-connection unbind and simply binds again.
     */
    public static void reset() {
        connected = false;
        instance = null;
        context = null;
        downloadService = null;
        serviceConnection = null;
    }
}
