/*
 * Wraps a bound IDownload service in a process-wide singleton so screens can queue, query, pause
 * and cancel downloads. initialize must run first: it stores the context and binds
 * DownloadService. The connection callback then fills the static service field and broadcasts
 * READY, so a call made before that broadcast finds a null service and returns its default or does
 * nothing. startDownload checks the network rule and the free space on the storage chosen in
 * settings, then either enqueues the request or shows a popup whose handler retries on the SD card
 * path with the info and resume flag saved on the instance. unbind and reset clear the static
 * state so a later initialize binds again.
 */
package com.samsung.videohub.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.widget.Toast;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.database.MyMediaDatabase;

public class DownloadHelper {
    /**
     * Set only by the connection callbacks and cleared by reset; the calls below check it for null
     * because binding completes asynchronously after initialize returns.
     */
    private static IDownload service = null;
    /**
     * True from onServiceConnected until a disconnect or reset; initialize does not bind again
     * while it is true.
     */
    private static boolean connected = false;
    private static DownloadHelper instance = null;
    /**
     * Context from the first initialize call; the broadcasts in the callbacks and in unbind, and
     * the settings lookups in startDownload, go through it.
     */
    private static Context appContext = null;
    /**
     * Last request given to startDownload, kept with the resume flag for the popup handlers, which
     * read them only when the user answers; a second startDownload before that answer replaces
     * what they retry.
     */
    private DownloadInfo downloadInfo;
    private boolean resume = false;

    /**
     * Static so unbind can pass the same connection object that bindService received.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            CommonUtils.logInfoMessage("VideoHubAPP", "DownloadHelper.mSrvConn.onServiceConnected()");
            service = IDownload.Stub.asInterface(binder);
            connected = true;
            // Tells listeners that calls will now reach the service instead of returning defaults.
            appContext.sendBroadcast(new Intent("com.samsung.videohub.download.READY"));
        }

        public void onServiceDisconnected(final ComponentName name) {
            CommonUtils.logInfoMessage("VideoHubAPP", "DownloadHelper.mSrvConn.onServiceDisconnected()");
            service = null;
            connected = false;
            appContext.sendBroadcast(new Intent("com.samsung.videohub.download.DISCONNECTED"));
        }
    };

    private DownloadHelper() {}

    /**
     * Returns null until initialize has run, and again after reset.
     */
    public static DownloadHelper getInstance() {
        return instance;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls create one instance
     * and bind once. Binding goes through the application context, while appContext keeps the
     * context that was passed in.
     */
    public static DownloadHelper initialize(Context context) {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new DownloadHelper();
                    if (connected == false) {
                        context.getApplicationContext().bindService(
                                new Intent(context, DownloadService.class), serviceConnection,
                                Context.BIND_AUTO_CREATE);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns the service's enqueue result when the request is queued. Returns 0 when a space or
     * SD card popup was shown instead. Returns -1 when the network rule forbids downloading, the
     * service is not bound yet, or the remote call throws. The info and resume flag are stored
     * first so the popup handlers can retry them later.
     */
    public long startDownload(DownloadInfo info, boolean resume) {
        downloadInfo = info;
        this.resume = resume;

        if (NetworkUtil.isDownloadAllowed(info.context)) {
            try {
                if (service != null) {
                    // Calls setNoSignInTime with 60 only when the login info is complete.
                    if (!CommonUtils.isLoginInfoIncomplete(appContext)) {
                        Main.initContentProvider(appContext).setNoSignInTime(60);
                    }

                    String storageKind = CommonUtils.getMyStorageSetting(info.context);

                    if (storageKind.equals("0")) { // Internal storage
                        StatFs stat = new StatFs(CommonUtils.getStoragePath(0));
                        // getAvailableBlocks is widened to long by the cast block size, so large
                        // volumes do not overflow int. For example, 1,000,000 blocks of 4096 bytes
                        // gives 4,096,000,000 bytes, which is above the int maximum.
                        long availbleSpace = stat.getAvailableBlocks() * (long) stat.getBlockSize();

                        // Check if space is available
                        if (availbleSpace > info.totalSize - info.downloadedSize) {
                            // Free space must strictly exceed the bytes still missing (totalSize
                            // minus downloadedSize), so a partly downloaded file needs room only
                            // for its remainder. The chosen volume is saved under download_storage
                            // before enqueuing.
                            CommonUtils.saveSetting(info.context, "download_storage", "0");
                            return service.enqueue(info, resume);
                        } else {
                            // Shortfall in MiB for the message. For example, 300 MiB still needed
                            // with 100 MiB free gives (314572800 - 104857600) / 1048576 = 200.0.
                            double dSpace = (double) (info.totalSize - info.downloadedSize - availbleSpace)
                                    / (1024 * 1024);
                            String msg = String.format(info.context.getText(R.string.not_enough_space).toString(),
                                    dSpace);
                            // A confirm popup whose handler, internalStorageHandler, retries this
                            // request on the SD card path, unlike the alert-only popup in the SD
                            // card branch.
                            PopupDialog.showConfirmMessage(info.context,
                                                            info.context.getText(R.string.app_name_videohub),
                                                            msg, internalStorageHandler);
                            return 0;
                        }
                    } else { // SD Card storage
                    	// Any mount status other than 3 falls through to the insert-card prompt.
                    	if(CommonUtils.getSdCardMountStatus() == 3) {
	                        // Check if space is available
	                    	StatFs stat = new StatFs(CommonUtils.getStoragePath(1));
							long availbleSpace = stat.getAvailableBlocks() * (long) stat.getBlockSize();
	                        if (availbleSpace > info.totalSize - info.downloadedSize) {
	                            CommonUtils.saveSetting(info.context, "download_storage", "1");
	                            return service.enqueue(info, resume);
	                        } else {
	                            double dSpace = (double) (info.totalSize - info.downloadedSize - availbleSpace)
	                                    / (1024 * 1024);
	                            String msg = String.format(info.context.getText(R.string.unable_to_download).toString(),
	                                    dSpace);
	                            // Alert with no handler, so nothing is retried and the user must
	                            // start the download again.
	                            PopupDialog.showAlertMessageOnly(info.context,
	                                    info.context.getText(R.string.app_name_videohub), msg, null);
	                            return 0;
	                        }
                    	} else {
                    		// sdcard unmounted condition
                    		String msg = info.context.getText(R.string.insert_sd_card).toString();
                    		// sdCardHandler rechecks the card on the answer and, if the status is
                    		// still not 3, shows this same prompt again, so the user can be asked
                    		// repeatedly.
                    		PopupDialog.showConfirmMessage(info.context,
                    				info.context.getText(R.string.app_name_videohub),
                    				msg, sdCardHandler);
                    		return 0;
                    	}
                    }
                }
            } catch (RemoteException e) {
                // The exception is only printed, and the method falls through to return -1.
                e.printStackTrace();
            }
        } else {
            PopupDialog.showToast(info.context, info.context.getText(R.string.connect_to_wifi_or_4g_popup), Toast.LENGTH_SHORT);
        }
        // Also reached when the network rule allows downloading but the service is not bound.
        return -1;

    }

    /**
     * -1 means unbound or a failed remote call.
     */
    public int getCurrentProductId() {
        int productId = -1;
        try {
            if (service != null)
                productId = service.getCurrentProductId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return productId;
    }

    public String getCurrentAttrTypeCode() {
        String attrTypeCode = null;
        try {
            if (service != null) {
                attrTypeCode = service.getCurrentAttrTypeCode();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return attrTypeCode;
    }

    public DownloadInfo getCurrentInfo() {
        DownloadInfo current = null;
        try {
            if (service != null)
                current = service.getCurrent();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return current;
    }

    /**
     * -1 marks an unbound service or a failed call, which keeps it distinct from a real count of 0
     * bytes.
     */
    public long getDownloadedBytes() {
        long bytes = -1;
        try {
            if (service != null)
                bytes = service.getDownloadedBytes();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * false is also returned while unbound, so callers cannot tell an unbound service from an
     * absent request.
     */
    public boolean hasDownload(int productId, String attrTypeCode) {
        boolean has = false;
        try {
            if (service != null)
                has = service.isRequested(productId, attrTypeCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return has;
    }

    public boolean isDownloading() {
        boolean downloading = false;
        try {
            if (service != null)
                downloading = service.isRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return downloading;
    }

    /**
     * type is passed to the service unchanged; the call is skipped while unbound.
     */
    public void updateDownloadInfo(DownloadInfo info, int type) {
        try {
            if (service != null)
                service.update(info, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pauseDownload() {
        try {
            if (service != null)
                service.pauseAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelDownload() {
        try {
            if (service != null)
                service.clearQueue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void answerChargesPopup(int choice) {
        try {
            if (service != null)
                service.answerChargesPopup(choice);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds through the application context, matching the bindService call in initialize. It
     * broadcasts DISCONNECTED itself because the platform does not call onServiceDisconnected for
     * a deliberate unbind, then clears the static state. If unbindService throws, for example when
     * nothing is bound, the exception is printed and reset is skipped.
     */
    public void unbind() {
        try {
            if (appContext != null) {
                appContext.getApplicationContext().unbindService(serviceConnection);
                appContext.sendBroadcast(new Intent("com.samsung.videohub.download.DISCONNECTED"));
                reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Static so state can be cleared without an instance; the next initialize creates a fresh
     * instance and binds again.
     */
    public static void reset() {
        connected = false;
        instance = null;
        appContext = null;
        service = null;
    }

    /**
     * When nothing is running, resumes the download recorded under downloading_product_id and
     * downloading_video_attr_type_code, looking up the product in the database and enqueuing it
     * with resume false. It skips startDownload's storage checks and popups. It does nothing if
     * either setting is missing, the product is not found, the network rule forbids downloading,
     * or the service is unbound.
     */
    public void restartDownload(Context context) {
        if (!isDownloading()) {
            MyMediaDatabase db = MyMediaDatabase.getInstance(context);
            String downloadingProductId = CommonUtils.loadSetting(context, "downloading_product_id");
            String downloadingAttrTypeCode = CommonUtils.loadSetting(context,
                    "downloading_video_attr_type_code");

            if (downloadingProductId != null && downloadingAttrTypeCode != null) {
                // Integer.valueOf throws NumberFormatException if the stored id is not a number;
                // nothing here catches it.
                CommonStructure.ProductEntry content = db.getProductItem(context, Integer.valueOf(downloadingProductId));

                if (content != null) {
                    DownloadInfo info = new DownloadInfo(context, content, downloadingAttrTypeCode);
                    CommonUtils.logInfoMessage("VideoHubAPP", "Download ReStart - productId = " + content.productId
                            + " / VideoAttrTypeCode = " + content.videoAttrTypeCode);

                    if (NetworkUtil.isDownloadAllowed(info.context)) {
                        try {
                            if (service != null)
                                service.enqueue(info, false);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Answers the internal-storage shortage popup. For what 1, it retries the saved downloadInfo
     * on the SD card path with the same strict space check, saving download_storage as 1 and
     * enqueuing if the remainder fits. Otherwise it shows the shortfall alert, or the insert-card
     * prompt when the card status is not 3. Other what values do nothing. The no-argument Handler
     * binds to the constructing thread's Looper, so initialize must run on a thread that has one.
     */
    public final Handler internalStorageHandler = new Handler() {
		@Override
		public void handleMessage( final Message msg ) {

			switch(msg.what) {
				case 1:{
					if(CommonUtils.getSdCardMountStatus() == 3) {
                        StatFs stat = new StatFs(CommonUtils.getStoragePath(1));
						long availbleSpace = stat.getAvailableBlocks() * (long) stat.getBlockSize();

						// Check if space is available
						if (availbleSpace > downloadInfo.totalSize - downloadInfo.downloadedSize) {
							try {
								CommonUtils.saveSetting(downloadInfo.context, "download_storage", "1");
								// The enqueue result is discarded here, unlike in startDownload,
								// and nothing happens if the service has gone away meanwhile.
								if (service != null)
									service.enqueue(downloadInfo, resume);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							double dSpace = (double) (downloadInfo.totalSize - downloadInfo.downloadedSize - availbleSpace)
									/ (1024 * 1024);
							String requestSpace = String.format(downloadInfo.context.getText(R.string.unable_to_download).toString(), dSpace);
							PopupDialog.showAlertMessageOnly(downloadInfo.context,
									downloadInfo.context.getText(R.string.app_name_videohub), requestSpace, null);
						}
                	} else {
                		// sdcard unmounted condition
                		String msg3 = downloadInfo.context.getText(R.string.insert_sd_card).toString();
                		PopupDialog.showConfirmMessage(downloadInfo.context,
                				downloadInfo.context.getText(R.string.app_name_videohub),
                				msg3, sdCardHandler);
                	}
					break;
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * Same body as internalStorageHandler, but it is also the handler for its own insert-card
	 * prompt, so each answer with what 1 rechecks the card.
	 */
	public final Handler sdCardHandler = new Handler() {
		@Override
		public void handleMessage( final Message msg ) {

			switch(msg.what) {
				case 1:{
					if(CommonUtils.getSdCardMountStatus() == 3) {
                        StatFs stat = new StatFs(CommonUtils.getStoragePath(1));
						long availbleSpace = stat.getAvailableBlocks() * (long) stat.getBlockSize();

						// Check if space is available
						if (availbleSpace > downloadInfo.totalSize - downloadInfo.downloadedSize) {
							try {
								CommonUtils.saveSetting(downloadInfo.context, "download_storage", "1");
								if (service != null)
									service.enqueue(downloadInfo, resume);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							double dSpace = (double) (downloadInfo.totalSize - downloadInfo.downloadedSize - availbleSpace)
									/ (1024 * 1024);
							String requestSpace = String.format(downloadInfo.context.getText(R.string.unable_to_download).toString(), dSpace);
							PopupDialog.showAlertMessageOnly(downloadInfo.context,
									downloadInfo.context.getText(R.string.app_name_videohub), requestSpace, null);
						}
                	} else {
                		// sdcard unmounted condition
                		String msg3 = downloadInfo.context.getText(R.string.insert_sd_card).toString();
                		PopupDialog.showConfirmMessage(downloadInfo.context,
                				downloadInfo.context.getText(R.string.app_name_videohub),
                				msg3, sdCardHandler);
                	}
					break;
				}
				default:
					break;
			}
		}
	};
}
