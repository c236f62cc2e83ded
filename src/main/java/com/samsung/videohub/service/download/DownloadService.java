/*
 * Keeps a queue of video downloads in a bound, sticky Android service and drives the download for
 * the item at the head of that queue. Callers use the IDownload binder: addDownload places a
 * DownloadInfo in downloadInfoList, requestToDownload waits for settings or asks the UI about
 * network charges, and requestDownload prepares an unstarted DownloadTask and sends request 503
 * through RequestQueue. The reply comes back as a broadcast to responseReceiver, which stores the
 * returned URLs on currentDownloadInfo and starts the thread; the thread is handed
 * workFinishHandler, whose message codes drive completion, cancel, retry and out-of-space cleanup.
 * Connectivity, shutdown, storage-mount and player-pause broadcasts change the same lists, static
 * flags and library database rows, and most outcomes reach screens through content-resolver
 * notifications and paired UI-update broadcasts.
 */
package com.samsung.videohub.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.activity.NotificationDummy;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.dialog.ShowCurrentTime;
import com.samsung.videohub.playback.PlaybackLauncher;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DownloadService extends Service
{
	/**
	 * Notification id passed to startForeground on SDK 17 and below; newer releases take the
	 * foreground path through ReflectionUtils instead.
	 */
	private final int foregroundNotificationId = 9876543;

	/**
	 * Upper bound shared by the delayed retries in workFinishHandler (message 2) and by the
	 * re-sent 503 request after a ClassCastException in responseReceiver.
	 */
	private final int maxRetryCount = 10;
	private final int defaultFlag = 0;
	/**
	 * Counts retries without progress. It is static, so it outlives one service instance, and it
	 * is reset to 0 by addDownload, completion, cancellation and whenever the running task reports
	 * that it sent progress.
	 */
	private static int downloadRetryCount = 0;
	/**
	 * Set by startDownload once a thread is running; connectivity changes turn it into
	 * isReStartDownload, so the next usable network resumes the head item instead of going through
	 * the retry path in workFinishHandler.
	 */
	private static boolean isDownloadStarted = false;
	private static boolean isReStartDownload = false;
	/**
	 * Network type from CommonUtil.getActiveNetworkType, with -1 meaning not yet known. Each
	 * usable connectivity broadcast copies current into preActiveNetwork before reading the new
	 * type, so comparing the two tells whether the network type changed.
	 */
	private static int currentActiveNetwork = -1;
	private static int preActiveNetwork = -1;
	/**
	 * Index of the thread most recently added by requestDownload or chargesPopupHandling;
	 * getDownloadedSize reads it, and the start methods fall back to index 0 when it is out of
	 * range.
	 */
	private static int currentThreadIndex = -1;
	/**
	 * Reason for the pending cancel, -1 meaning none. cancelDownload, stopAllDownloads (1),
	 * sign-out and storage unmount (2) and the error branches write it; message 1 in
	 * workFinishHandler reads it and sets it back to -1.
	 */
	private static int cancelCause = -1;
	/**
	 * While true, requestToDownload returns without doing anything, so no request goes out until
	 * chargesPopupHandling or a switch to Wi-Fi clears it.
	 */
	private static boolean chargesDialogShowing;

	/**
	 * Posts work onto the service's looper after a broadcast returns: the delayed refresh
	 * broadcasts of CHANGE_STORAGE and the stop for the HEVC play action.
	 */
	private Handler delayHandler = new Handler();

	/**
	 * Queue of DownloadInfo entries; index 0 is the item being requested or downloaded, and the
	 * getters for the current product read it there. The list is raw, so every read casts.
	 */
	private ArrayList downloadInfoList = new ArrayList();
	/**
	 * DownloadTask threads; most code treats index 0 as the running task. A task is added before
	 * its request is sent but started only when the server reply arrives, so a non-empty list does
	 * not mean bytes are moving.
	 */
	private ArrayList downloadThreads = new ArrayList();
	private RequestQueue requestSender;

	private LibraryDatabase mediaDatabase;
	/**
	 * The item whose 503 request or thread is current; completion in workFinishHandler zeroes its
	 * productId rather than clearing the reference.
	 */
	private DownloadInfo currentDownloadInfo;
	private ConnectivityReceiver connectivityReceiver;
	private PausedPositionReceiver pausedPositionReceiver;

	/**
	 * Id of the outstanding 503 request, matched against replies in responseReceiver; 0 means
	 * none, and cancelDownload only restarts the queue when it is 0.
	 */
	private long downloadRequestId;
	/**
	 * Id of the server-time request (type 3) sent on a clock change; its reply is handled apart
	 * from download replies.
	 */
	private long timeRequestId;
	/**
	 * Set by ACTION_SHUTDOWN in responseReceiver and not reset in this class; while true the saved
	 * downloading product is kept instead of being cleared after a cancel or give-up.
	 */
	private boolean isPowerOff = false;
	/**
	 * True from the moment requestToDownload finds settings missing until a request is sent or a
	 * cancel is handled; during that time there is no thread, so cancelDownload sends message 1 to
	 * workFinishHandler itself.
	 */
	private boolean isRequestPending = false;
	private boolean isNetworkConnected = false;
	/**
	 * Set by ACTION_SHUTDOWN in ConnectivityReceiver and cleared by onStartCommand; while true a
	 * lost network does not rewrite file status rows.
	 */
	private boolean isSystemShutdown = false;
	/**
	 * Starts as CommonUtil.hasMultipleStorages() in onCreate; the mount receiver only clears it,
	 * and while it is true a mount broadcast is just logged.
	 */
	private boolean isExternalStorageMounted = false;

	/**
	 * Reacts to connectivity changes and shutdown. A usable network (allowed by
	 * canDownloadOverNetwork and connected) resumes or re-plans the head download; a network that
	 * exists but is not usable only flags a restart; no network at all cancels the threads and
	 * leaves a paused progress notification.
	 */
	class ConnectivityReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action != null)
			{
				if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
				{
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

					// Both the download-network policy and the active connection must pass;
					// otherwise control goes to the else branches below.
					if(CommonUtil.canDownloadOverNetwork(DownloadService.this) && (networkInfo != null) && networkInfo.isConnected())
					{
						isNetworkConnected = true;

						// Order matters: the old current value must be saved before it is
						// overwritten, or the change tests below would compare the new type with
						// itself.
						preActiveNetwork = currentActiveNetwork;
						currentActiveNetwork = CommonUtil.getActiveNetworkType(DownloadService.this);

						CommonUtil.registerAllFirstPlayExpirations(DownloadService.this);

						// While the charges dialog is up, only a move onto Wi-Fi from another type
						// acts: it closes the dialog and answers it with choice 1 through
						// chargeDialogHandler, the same as the OK button. Staying on Wi-Fi returns
						// early, and any other change leaves the dialog up.
						if(chargesDialogShowing)
						{
							if(currentActiveNetwork == ConnectivityManager.TYPE_WIFI)
							{
								if(preActiveNetwork == currentActiveNetwork)
								{
									return;
								}

								chargesDialogShowing = false;
								sendBroadcast(new Intent("dismiss_download_request_charge_dialog"));
								chargeDialogHandler.sendEmptyMessage(1);
							}
						}
						else
						{
							// A restart is pending because an earlier broadcast saw the network
							// drop while downloading. Thread 0 is cancelled and dropped first so
							// that the head can be requested again.
							if(isReStartDownload)
							{
								if(downloadThreads.size() > 0)
								{
									((DownloadTask) downloadThreads.get(0)).setCancelled(true);
									downloadThreads.remove(0);
								}

								isReStartDownload = false;
								int displayCharge = CommonUtil.getNetworkDownloadMode(DownloadService.this);

								CommonUtil.logInfo("EGVideoDownload", "CONNECTIVITY_ACTION mPreActiveNetwork = " + preActiveNetwork + ", mCurrentActiveNetwork = " + currentActiveNetwork + ", mChargesDialog = " + chargesDialogShowing + ", displayCharge = " + displayCharge);

								// When the charge mode asks for a popup (0 or more, but not 3) and
								// the network type changed, the queue is abandoned rather than
								// silently resumed: the notification is redrawn as paused, a
								// cancel with cause 1 is broadcast, and deletePausedFiles resets
								// every queued row and empties the queue.
								if((displayCharge > -1) && (displayCharge != 3) && (preActiveNetwork != currentActiveNetwork))
								{
									((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(currentDownloadInfo.productId);
									long downloadSize = mediaDatabase.getCurrentDownloadSize(getApplicationContext(), currentDownloadInfo.productId);
									showProgressNotification(currentDownloadInfo, downloadSize, currentDownloadInfo.validityPeriod);

									// This is the int overload, which only broadcasts
									// ACTION_DOWNLOAD_CANCELED; it sends no request.
									requestToDownload(currentDownloadInfo, 1);
									deletePausedFiles();
									getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
								}
								else
								{
									// Otherwise rows still marked Downloading get status 2 and, if
									// idle, the head is requested with isRetry true, which skips
									// the charges popup in requestToDownload.
									mediaDatabase.updateDownloadStatusByFile("Downloading", 2);

									if(downloadThreads.size() <= 0)
									{
										if(downloadInfoList.size() > 0)
										{
											requestToDownload((DownloadInfo) downloadInfoList.get(0), true);
										}

										DrmManager.setEnabled(true);
										DrmManager.setDownloadOnly(true);
										DrmManager.setPrimaryValue(0);
										DrmManager.setSecondaryValue(0);
									}
								}
							}
							else
							{
								// No restart pending: staying on Wi-Fi is ignored, and any other
								// change while a download is running marks it for restart so the
								// next usable broadcast takes the branch above.
								if((currentActiveNetwork == ConnectivityManager.TYPE_WIFI) && (preActiveNetwork == currentActiveNetwork))
								{
									return;
								}

								if(isDownloadStarted)
								{
									isReStartDownload = true;
									isDownloadStarted = false;
								}
							}
						}

						// Free-type items refresh the library observers and both UI-update action
						// names; paid types are skipped here and in most UI updates below.
						if((currentDownloadInfo != null) && !CommonUtil.isPaidProductType(currentDownloadInfo.streamingType))
						{
							getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
							Bundle bundle = new Bundle();
							bundle.putBoolean("is_everglades", true);
							Intent uiLIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
							uiLIntent.putExtras(bundle);
							sendBroadcast(uiLIntent);
							Intent uiSIntent = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
							uiSIntent.putExtras(bundle);
							sendBroadcast(uiSIntent);
						}
					}
					else
					{
						// Some network is up but not usable for downloads, or not yet connected:
						// only the flags change and the threads are not touched here.
						if(CommonUtil.isAnyNetworkConnected(getBaseContext()))
						{
							CommonUtil.logInfo("EGVideoDownload", "Netwrok Connecting ...");

							isNetworkConnected = false;

							if(isDownloadStarted)
							{
								isReStartDownload = true;
								isDownloadStarted = false;
							}
						}
						else
						{
							// No network at all: every thread is cancelled and removed, the
							// progress notification is redrawn as paused, rows marked Downloading
							// get status 4 unless the device is shutting down, and a cancel with
							// cause 1 is broadcast for the current item.
							isNetworkConnected = false;

							if(isDownloadStarted)
							{
								isReStartDownload = true;
								isDownloadStarted = false;
							}

							if(currentDownloadInfo != null)
							{
								// The index is decremented after each removal so the loop stays on
								// the slot the next element shifted into; this way every thread is
								// removed.
								for(int i = 0; i < downloadThreads.size(); i++)
								{
									((DownloadTask) downloadThreads.get(i)).setCancelled(true);
									downloadThreads.remove(i--);
								}

								((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(currentDownloadInfo.productId);

								long downloadSize = mediaDatabase.getCurrentDownloadSize(getApplicationContext(), currentDownloadInfo.productId);
								showProgressNotification(currentDownloadInfo, downloadSize, currentDownloadInfo.validityPeriod);

								if(!isSystemShutdown)
									mediaDatabase.updateDownloadStatusByFile("Downloading", 4);

								requestToDownload(currentDownloadInfo, 1);
							}

							if((downloadInfoList != null) && (downloadInfoList.size() > 0))
							{
								// A toast explaining the stop may be shown only when there is
								// still queued work.
								showNetworkDialog(context, networkInfo);
							}

							if((currentDownloadInfo != null) && !CommonUtil.isPaidProductType(currentDownloadInfo.streamingType))
							{
								getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
								Bundle bundle = new Bundle();
								bundle.putBoolean("is_everglades", true);
								Intent uiLIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
								uiLIntent.putExtras(bundle);
								sendBroadcast(uiLIntent);
								Intent uiSIntent = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
								uiSIntent.putExtras(bundle);
								sendBroadcast(uiSIntent);
							}
						}
					}

					CommonUtil.logNetworkStatus(DownloadService.this, "EGVideoDownload");
				}
				else if(action.equals(Intent.ACTION_SHUTDOWN))
				{
					// Only isSystemShutdown is set here; responseReceiver also handles
					// ACTION_SHUTDOWN and sets isPowerOff.
					isSystemShutdown = true;
				}
			}
		}
	}

	/**
	 * Handles the player's pause broadcasts: logs playback, stores the resume position, runs the
	 * DRM license check for the played file, and queues again the DownloadInfo that
	 * PlaybackLauncher holds.
	 */
	public class PausedPositionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Bundle extra = intent.getExtras();

			if((action == null) || (extra == null))
			{
				return;
			}

			// Only these two actions are handled; the other two player actions registered in
			// onCreate reach this receiver and fall through without effect.
			if(action.equals("com.sdgtl.stamhubb.PAUSED_POSITION") || action.equals("com.sec.android.app.videoplayer.PAUSED_POSITION"))
			{
				LibraryDatabase database = LibraryDatabase.getInstance(context);
				int productId = PlaybackLauncher.getProductId();
				AnalyticsLogger.logPlayback(context, productId, PlaybackLauncher.getTitle(), PlaybackLauncher.getThumbnailUrl());

				ServiceSettings settings = ServiceSettings.getInstance(context);
				settings.updateMymediaLastUpdated();

				long lPausePosition = extra.getLong("paused_position");
				boolean exitByInApp = extra.getBoolean("exitPlayerByAppinApp", false);

				// Downloads being played are tracked as streaming resume positions; other items
				// get resumePos and a played timestamp on their library row.
				if(PlaybackLauncher.isFromDownload())
				{
					database.updateStreamingResumePos(productId, lPausePosition);
					CommonUtil.logInfo("EGVideoAPP", "VideoPlayerReceiver - resumePositionStreaming = " + lPausePosition + ", exitPlayerByAppinApp = " + exitByInApp);
				}
				else
				{
					CommonUtil.logInfo("EGVideoAPP", "VideoPlayerReceiver - resumePosition = " + lPausePosition + ", exitPlayerByAppinApp = " + exitByInApp);

					ContentValues newValues = new ContentValues();
					newValues.put("resumePos", Long.valueOf(lPausePosition));
					// Seconds, not milliseconds: 1,500,000,000,123 ms is stored as 1,500,000,000.
					newValues.put("isPlayed", Long.valueOf(System.currentTimeMillis() / 1000L));

					// productId is an int, so the quoted condition contains only digits, e.g.
					// product_id='42'.
					String where = "product_id='" + productId + "'";
					mediaDatabase.updateLibraryWhere(newValues, where);
				}

				PlaybackLauncher.setMediaActive(false);

				String path = database.getDataPath(productId);

				if(PlaybackLauncher.isFromDownload())
				{
					// After a download-played stream ends, the license state is checked or updated
					// and the temporary stream directory is deleted, along with its parent when
					// that becomes empty; when exitPlayerByAppinApp is set all of this is skipped.
					if(!exitByInApp)
					{
						String downloadStorage = CommonUtil.loadCacheValue(DownloadService.this, "download_storage");
						// A missing cached value means storage 0.
						int storageType = (downloadStorage != null) ? Integer.parseInt(downloadStorage) : 0;
						String streamingPath = CommonUtil.getStreamPath(DownloadService.this, storageType, productId);
						String videoPath = streamingPath + "/" + CommonUtil.getMpdFileName(DownloadService.this, PlaybackLauncher.getTitle());

						// With the proxy active, a direct check returning 0 switches the proxy off
						// and records the first-play expiration; without the proxy the ordinary
						// check runs and its result is not used.
						if(DrmManager.isProxyActive())
						{
							if(DrmManager.checkLicenseDirect(videoPath, productId, true) == 0)
							{
								DrmManager.setProxyActive(false);
								registerFirstPlayExpiration(context, database);
							}
						}
						else
						{
							DrmManager.checkLicense(videoPath, productId, true);
						}

						CommonUtil.deleteRecursively(streamingPath);
						CommonUtil.deleteIfEmpty(CommonUtil.getParentPath(streamingPath));
					}
				}
				else
				{
					int result;

					if(DrmManager.isProxyActive())
					{
						result = DrmManager.checkLicenseDirect(path, productId, false);

						if(result == 0)
						{
							DrmManager.setProxyActive(false);
							registerFirstPlayExpiration(context, database);
						}
					}
					else
					{
						result = DrmManager.checkLicense(path, productId, false);
					}

					// Result 2 from either check asks the app, by broadcast, to delete this
					// product.
					if(result == 2)
					{
						Intent deleteIntent = new Intent("com.samsung.videohub.ACTION_DELETE_CONTENT_BY_PRODUCT_ID");
						deleteIntent.putExtra("product_id", productId);
						context.sendBroadcast(deleteIntent);
					}
				}

				// The held DownloadInfo is queued again unless exitPlayerByAppinApp is set;
				// addDownload ignores it if thread 0 already has the same product and streaming
				// type.
				if(PlaybackLauncher.getDownloadInfo() != null)
				{
					if(!exitByInApp)
						addDownload(PlaybackLauncher.getDownloadInfo(), false);
				}

				if(AppConfig.notifyEnabled)
					getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
			}
		}
	}

	/**
	 * Resets every queued item before the queue is dropped: items with no bytes on disk become
	 * downloadable again, others get download status 1. It is called from stop, remove-all,
	 * out-of-space and network-change paths and does not touch threads or notifications.
	 */
	private void deletePausedFiles()
	{
		for(int i = 0; i < downloadInfoList.size(); i++)
		{
			long downloadSize = CommonUtil.getVideoFileSize(getBaseContext(), ((DownloadInfo) downloadInfoList.get(i)).productId, ((DownloadInfo) downloadInfoList.get(i)).productName, ((DownloadInfo) downloadInfoList.get(i)).videoAttrTypeCode);

			if(downloadSize <= 0)
				CommonUtil.markDownloadable(getBaseContext(), mediaDatabase, ((DownloadInfo) downloadInfoList.get(i)).productId);
			else
				mediaDatabase.updateDownloadStatus(((DownloadInfo) downloadInfoList.get(i)).productId, 1);
		}

		downloadInfoList.clear();
	}

	private void cancelCompletedDownload(int productId, String qualityCode)
	{
		cancelCompletedDownload(productId, qualityCode, false);
	}

	/**
	 * Removes the first queued entry matching product and quality; later duplicates stay. Unless
	 * isInQueue is true, it also resets that item's row from the bytes found under its
	 * statusMessage directory, so callers that write a final status afterwards, such as
	 * completion, override this reset.
	 */
	private void cancelCompletedDownload(int productId, String qualityCode, boolean isInQueue)
	{
		for(int i = 0; i < downloadInfoList.size(); i++)
		{
			if((((DownloadInfo) downloadInfoList.get(i)).productId == productId) && (((DownloadInfo) downloadInfoList.get(i)).videoAttrTypeCode.equals(qualityCode)))
			{
				if(!isInQueue)
				{
					long downloadSize = CommonUtil.getVideoFileSizeInDir(getBaseContext(), ((DownloadInfo) downloadInfoList.get(i)).statusMessage, ((DownloadInfo) downloadInfoList.get(i)).productId, ((DownloadInfo) downloadInfoList.get(i)).productName, ((DownloadInfo) downloadInfoList.get(i)).videoAttrTypeCode);

					if(downloadSize <= 0)
						CommonUtil.markDownloadable(getBaseContext(), mediaDatabase, productId);
					else
						mediaDatabase.updateDownloadStatus(((DownloadInfo) downloadInfoList.get(i)).productId, 1);
				}

				downloadInfoList.remove(i);

				break;
			}
		}
	}

	/**
	 * Position of the first queued entry matching product and quality, or -1.
	 */
	public int getInfoListIndex(int productId, String qualityCode)
	{
		int index = -1;

		for(int i = 0; i < downloadInfoList.size(); i++)
		{
			if((((DownloadInfo) downloadInfoList.get(i)).productId == productId) && (((DownloadInfo) downloadInfoList.get(i)).videoAttrTypeCode.equals(qualityCode)))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Requests the head of the queue with isRetry false, so the charges popup may appear; an empty
	 * queue does nothing.
	 */
	private void requestDownload()
	{
		if(downloadInfoList.size() > 0)
		{
			requestToDownload((DownloadInfo) downloadInfoList.get(0), false);
		}
	}

	/**
	 * Position of the first thread whose DownloadInfo matches product and quality, or -1;
	 * requestToDownload uses it to avoid preparing a second thread for the same item.
	 */
	public int getThreadIndex(int productID, String qualityCode)
	{
		int index = -1;

		for(int i = 0; i < downloadThreads.size(); i++)
		{
			DownloadInfo threadInfo = ((DownloadTask) downloadThreads.get(i)).getDownloadInfo();

			if((threadInfo.productId == productID) && (threadInfo.videoAttrTypeCode.equals(qualityCode)))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Gate in front of requestDownload. Nothing happens when a matching thread exists or the
	 * charges dialog is up. Missing store settings mark the request pending and try again after
	 * 3000 ms, but only if the service is still idle and the same product is still at the head;
	 * each retry can schedule another.
	 */
	private void requestToDownload(final DownloadInfo info, boolean isRetry)
	{
		int infoIndex = getThreadIndex(info.productId, info.videoAttrTypeCode);

		if((infoIndex < 0) && (!chargesDialogShowing))
		{
			final ServiceSettings settings = ServiceSettings.getInstance(getBaseContext());

			if((settings == null) || (settings.getStoreUrl(true) == null) || (settings.getShopId() == null) || (settings.getChannelId() == null) || (settings.getLanguageCode() == null))
			{
				isRequestPending = true;

				// The retry passes isRetry false, so once settings arrive the charges popup can
				// still appear.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if((downloadThreads.size() <= 0) && (downloadInfoList.size() > 0) && (((DownloadInfo) downloadInfoList.get(0)).productId == info.productId))
						{
							requestToDownload(info, false);
						}
					}
				}
				, 3000);
			}
			else
			{
				int displayCharge = CommonUtil.getNetworkDownloadMode(DownloadService.this);

				CommonUtil.logInfo("EGVideoDownload", "runRequestProcess mChargesDialog = " + chargesDialogShowing + ", isRetry = " + isRetry);
				CommonUtil.logInfo("EGVideoDownload", "runRequestProcess Utils.isDisplayChargePopupForDownload(DownloadService.this) = " + displayCharge);

				// The request goes out straight away when the charge mode is -1 or below or 3, or
				// on a retry; any other mode sets chargesDialogShowing and broadcasts for the
				// dialog, and the answer comes back through chargesPopupHandling.
				if((displayCharge <= -1) || (displayCharge == 3) || isRetry)
				{
					chargesDialogShowing = false;
					requestDownload(info);
				}
				else
				{
					chargesDialogShowing = true;
					CommonUtil.logInfo("EGVideoDownload", "runRequestProcess Show ChargePopup");

					Bundle bundle = new Bundle();
					bundle.putInt("product_id", ((DownloadInfo) downloadInfoList.get(0)).productId);
					bundle.putString("product_type_code", ((DownloadInfo) downloadInfoList.get(0)).videoAttrTypeCode);
					getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
					sendBroadcast(new Intent("download_request_charge_dialog"));
				}
			}
		}
		else
		{
			CommonUtil.logInfo("EGVideoDownload", "Service - runRequestProcess return - info.mProductId = " + info.productId);
		}
	}

	/**
	 * Prepares the head item: marks a free-type row Downloading with status 0, adds a new,
	 * unstarted DownloadTask, makes the item currentDownloadInfo and sends request 503. The thread
	 * is only started after responseReceiver gets the matching reply.
	 */
	private void requestDownload(DownloadInfo info)
	{
		CommonUtil.logInfo("EGVideoDownload", "runRequestProcess request Download ");

		isRequestPending = false;

		if(!CommonUtil.isPaidProductType(info.streamingType))
		{
			ContentValues values = new ContentValues();
			String where = "product_id='" + info.productId + "'";
			values.put("download_status", Integer.valueOf(0));
			values.put("file_status", "Downloading");
			values.put("video_attr_type_code_2", info.videoAttrTypeCode);

			// The type code column collapses to two values: "00" and "01" give "01", anything else
			// gives "02"; the exact code is kept in video_attr_type_code_2.
			if("00".equals(info.videoAttrTypeCode) || "01".equals(info.videoAttrTypeCode))
				values.put("video_attr_type_code", "01");
			else
				values.put("video_attr_type_code", "02");

			mediaDatabase.updateLibraryWhere(values, where);
			getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
		}

		// The task is appended but configured at index 0, which is the same thread when the list
		// was empty beforehand.
		downloadThreads.add(new DownloadTask(this, info));
		currentThreadIndex = downloadThreads.size() - 1;
		((DownloadTask) downloadThreads.get(0)).clearCancel();
		currentDownloadInfo = info;
		((DownloadTask) downloadThreads.get(0)).setName("Product ID - " + Integer.toString(currentDownloadInfo.productId));
		((DownloadTask) downloadThreads.get(0)).setResultCode(-1);
		CommonUtil.logInfo("EGVideoDownload", "Service - runRequestProcess - info.mProductId = " + info.productId);

		Bundle bundle = new Bundle();
		bundle.putLong("order_id", info.downloadedSize);
		bundle.putLong("order_Item_Id", info.totalSize);
		bundle.putInt("product_id", info.productId);
		bundle.putInt("download_type", info.streamingType);

		// Quality "00" is sent to the server as "04"; other codes go unchanged. The same mapping
		// is used when the request is re-sent.
		if("00".equals(info.videoAttrTypeCode))
			bundle.putString("video_attr_type_code", "04");
		else
			bundle.putString("video_attr_type_code", info.videoAttrTypeCode);

		if(preActiveNetwork == -1)
			preActiveNetwork = currentActiveNetwork;

		// The id is kept so responseReceiver can match the reply broadcast and cancelDownload can
		// cancel the request by it.
		downloadRequestId = requestSender.sendRequest(503, bundle);
	}

	/**
	 * Despite the name, this overload only broadcasts a cancel for the item with the given cause;
	 * the boolean overload is the one that requests a download.
	 */
	private void requestToDownload(DownloadInfo info, int cause)
	{
		broadcastDownloadCanceled(info.productId, info.videoAttrTypeCode, cause);
	}

	/**
	 * Sends one bundle under both action families, each with its own key prefix, so listeners of
	 * either name receive the cause, product id and quality; the playinfo entries are null.
	 */
	private void broadcastDownloadCanceled(int productId, String qualityCode, int cause)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("com.samsung.videohub.download.cause", cause);
		bundle.putInt("com.samsung.videohub.download.cancel_productId", productId);
		bundle.putString("com.samsung.videohub.download.attr_type", qualityCode);
		bundle.putBundle("com.samsung.videohub.download.playinfo", null);
		bundle.putInt("com.samsung.mediahub.ics.download.cause", cause);
		bundle.putInt("com.samsung.mediahub.ics.download.cancel_productId", productId);
		bundle.putString("com.samsung.mediahub.ics.download.attr_type", qualityCode);
		bundle.putBundle("com.samsung.mediahub.ics.download.playinfo", null);
		bundle.putBoolean("is_everglades", true);

		Intent lintent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
		lintent.putExtras(bundle);
		sendBroadcast(lintent);

		Intent sintent = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_CANCELED");
		sintent.putExtras(bundle);
		sendBroadcast(sintent);
	}

	/**
	 * Turns the path type carried in a message's arg2 back into a quality code: 1 gives "01", 2
	 * gives "02", 0 gives "00", and any other value gives null, which skips the notification work
	 * in messages 1 and 2.
	 */
	private String changeToQualityCode(int pathType)
	{
		String qualityCode = null;

		if(pathType == 1)
			qualityCode = "01";
		else if(pathType == 2)
			qualityCode = "02";
		else if(pathType == 0)
			qualityCode = "00";

		return qualityCode;
	}

	/**
	 * Token handed to ReflectionUtils.setProcessForeground on create and destroy.
	 */
	final IBinder binder = new Binder();

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	/**
	 * Puts the process in the foreground, then wires shared singletons, resets DrmManager and
	 * registers four receivers. Both the connectivity receiver and responseReceiver listen for
	 * ACTION_SHUTDOWN, each setting its own flag.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		isExternalStorageMounted = CommonUtil.hasMultipleStorages();

		if(Build.VERSION.SDK_INT > 17)
		{
			try
			{
				ReflectionUtils.setProcessForeground(binder, android.os.Process.myPid(), true);
			}
			catch(Exception e)
			{
				CommonUtil.logError("EGVideoAPP", "setProcessForeground stop error = " + e.getMessage());
			}
		}
		else
		{
			startForeground(foregroundNotificationId, new Notification());
		}

		mediaDatabase = LibraryDatabase.getInstance(this);
		requestSender = RequestQueue.getInstance(this);
		currentActiveNetwork = CommonUtil.getActiveNetworkType(this);
		// The dialog flag is static, so a new service instance clears whatever an earlier one
		// left.
		chargesDialogShowing = false;

		// Enabled, download-only and primary and secondary values of 0 are the defaults restored
		// wherever a new download is requested.
		DrmManager.setEnabled(true);
		DrmManager.setDownloadOnly(true);
		DrmManager.setPrimaryValue(0);
		DrmManager.setSecondaryValue(0);

		/** Network Connection Receiver */
		connectivityReceiver = new ConnectivityReceiver();
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkFilter.addAction(Intent.ACTION_SHUTDOWN);
		registerReceiver(connectivityReceiver, networkFilter);

		/** Video Player Receiver */
		pausedPositionReceiver = new PausedPositionReceiver();
		IntentFilter playerFilter = new IntentFilter();
		playerFilter.addAction("com.sec.android.app.videoplayer.ACTION_MEDIA_HUB_STATUS");
		playerFilter.addAction("com.sec.android.app.videoplayer.ACTION_MEDIA_HUB_PROGRESS");
		playerFilter.addAction("com.sdgtl.stamhubb.PAUSED_POSITION");
		playerFilter.addAction("com.sec.android.app.videoplayer.PAUSED_POSITION");
		registerReceiver(pausedPositionReceiver, playerFilter);

		/** SDCard Mount Receiver */
		IntentFilter mountFilter = new IntentFilter();
		mountFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mountFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount broadcasts carry a file: data URI, so the filter must name that scheme to
		// match them.
		mountFilter.addDataScheme("file");
		registerReceiver(mountReceiver, mountFilter);

		/** ETC Receivers */
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.videohub.DownloadService.RESPONSE");
		filter.addAction("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT");
		filter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");
		filter.addAction("android.intent.action.REGISTRATION_CANCELED");
		filter.addAction("com.samsung.everglades.REQUEST_LICENSE");
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction("download_request_charge_dialog_ok");
		filter.addAction("download_request_charge_dialog_cancel");
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction("com.samsung.videohub.CHANGE_STORAGE");
		filter.addAction("com.samsung.videohub.ACTION_HEVC_FHD_CONTENTS_PLAY");

		registerReceiver(responseReceiver, filter);
	}

	/**
	 * Cancels any threads, unregisters every receiver registered in onCreate, leaves the
	 * foreground the same way it was entered and releases the request queue before calling super.
	 */
	@Override
	public void onDestroy()
	{
		if(isRunning())
			removeAllDownloads();

		if(connectivityReceiver != null)
		{
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}

		if(pausedPositionReceiver != null)
		{
			unregisterReceiver(pausedPositionReceiver);
			pausedPositionReceiver = null;
		}

		unregisterReceiver(responseReceiver);
		unregisterReceiver(mountReceiver);

		if(Build.VERSION.SDK_INT > 17)
		{
			try
			{
				ReflectionUtils.setProcessForeground(binder, android.os.Process.myPid(), false);
			}
			catch(Exception e)
			{
				CommonUtil.logError("EGVideoAPP", "setProcessForeground stop error = " + e.getMessage());
			}
		}
		else
		{
			stopForeground(true);
		}

		requestSender.release();

		super.onDestroy();
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed; each start also
	 * clears the shutdown flag.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		isSystemShutdown = false;
		return START_STICKY;
	}

	/**
	 * Binder interface for clients. Most calls forward one to one; updateDownload is a cancel with
	 * nPlayMode as the cause, isDownloading checks the queue for any quality rather than the
	 * thread, and pause stops every download.
	 */
	private IDownload.Stub serviceCallback = new IDownload.Stub()
	{
		@Override
		public long addDownload(DownloadInfo info, boolean bForLicense)
		{
			return DownloadService.this.addDownload(info, bForLicense);
		}

		@Override
		public void updateDownload(DownloadInfo info, int nPlayMode)
		{
			DownloadService.this.cancelDownload(info, nPlayMode);
		}

		@Override
		public void removeAll()
		{
			DownloadService.this.removeAllDownloads();
		}

		@Override
		public boolean isRunning()
		{
			return DownloadService.this.isRunning();
		}

		@Override
		public boolean containsDownload(int productId, String qualityCode)
		{
			return DownloadService.this.containsDownload(productId, qualityCode);
		}

		@Override
		public boolean isDownloading(int productId)
		{
			return DownloadService.this.containsProduct(productId);
		}

		@Override
		public String getQualityCode(int productId)
		{
			return DownloadService.this.getQualityCode(productId);
		}

		@Override
		public DownloadInfo getCurrentInfo()
		{
			return DownloadService.this.getFirstDownloadInfo();
		}

		@Override
		public int getCurrentProductId()
		{
			return DownloadService.this.getCurrentProductId();
		}

		@Override
		public String getCurrentQualityCode()
		{
			return DownloadService.this.getCurrentQualityCode();
		}

		@Override
		public long getDownloadedSize()
		{
			return DownloadService.this.getDownloadedSize();
		}

		@Override
		public void answerChargesPopup(int choice)
		{
			DownloadService.this.chargesPopupHandling(choice);
		}

		@Override
		public void pause()
		{
			DownloadService.this.stopAllDownloads();
		}

		@Override
		public boolean isChargesDialogShowing()
		{
			return DownloadService.this.isChargesDialogShowing();
		}

		@Override
		public void cancel()
		{
			DownloadService.this.cancel();
		}
	};

	/**
	 * Every bind receives the same stub.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return serviceCallback;
	}

	/**
	 * Message 1 requests the head of the queue when no thread exists and resets DrmManager's
	 * defaults; other messages are ignored.
	 */
	public final Handler restartHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					if(downloadThreads.size() <= 0)
					{
						requestDownload();
						DrmManager.setEnabled(true);
						DrmManager.setDownloadOnly(true);
						DrmManager.setPrimaryValue(0);
						DrmManager.setSecondaryValue(0);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Receives results with msg.what as the outcome, arg1 the product id, arg2 a path type turned
	 * into a quality code, and obj an error string or null. 0 completes, 1 cancels or fails, 2
	 * retries, 3 handles lack of space and -1 drops a failed request.
	 */
	public Handler workFinishHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			String error = (String) msg.obj;
			int productId = msg.arg1;
			String qualityCode = changeToQualityCode(msg.arg2);

			CommonUtil.logInfo("EGVideoDownload", "Service - mHandlerWorkFinish - productId = " + productId + ", videoAttrTypeCode = " + (qualityCode == null ? "null" : qualityCode));
			CommonUtil.logInfo("EGVideoDownload", "Service - mHandlerWorkFinish - mCancelCause = " + cancelCause + ", msg.what = " + msg.what);

			if(msg.what == 0)
			{
				// Completion: thread 0 is dropped, both completion broadcasts go out, the queue
				// entry is removed, and only then is the row written as Downloaded with status 3,
				// overriding the reset done inside cancelCompletedDownload.
				if(downloadThreads.size() > 0)
					downloadThreads.remove(0);

				Bundle bundle = new Bundle();
				bundle.putInt("com.samsung.videohub.download.cancel_productId", productId);
				bundle.putString("com.samsung.videohub.download.attr_type", qualityCode);
				bundle.putInt("com.samsung.mediahub.ics.download.cancel_productId", productId);
				bundle.putString("com.samsung.mediahub.ics.download.attr_type", qualityCode);
				bundle.putBoolean("is_everglades", true);

				Intent lintent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE");
				lintent.putExtras(bundle);
				sendBroadcast(lintent);

				Intent sintent = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_COMPLETE");
				sintent.putExtras(bundle);
				sendBroadcast(sintent);

				cancelCompletedDownload(productId, qualityCode);

				ContentValues newValues = new ContentValues();
				newValues.put("download_status", Integer.valueOf(3));
				newValues.put("file_status", "Downloaded");
				newValues.put("video_attr_type_code_2", qualityCode);

				if("00".equals(qualityCode) || "01".equals(qualityCode))
					newValues.put("video_attr_type_code", "01");
				else
					newValues.put("video_attr_type_code", "02");

				String where = "product_id='" + productId + "'";
				mediaDatabase.updateLibraryWhere(newValues, where);

				getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
				downloadRetryCount = 0;
				currentDownloadInfo.productId = 0;

				// With nothing running, the next queue head is requested and DrmManager returns to
				// its defaults.
				if(downloadThreads.size() <= 0)
				{
					requestDownload();

					DrmManager.setEnabled(true);
					DrmManager.setDownloadOnly(true);
					DrmManager.setPrimaryValue(0);
					DrmManager.setSecondaryValue(0);
				}

				// Empty strings clear the saved downloading product and notification id.
				CommonUtil.saveDownloadingProduct(getBaseContext(), "", "");
				CommonUtil.saveCacheValue(getBaseContext(), "downloading_notification_id", "");
			}
			else if(msg.what == 1)
			{
				// Cancel or failure. With no cancel cause and no error the message is ignored, so
				// past this test cancelCause is 0 or more, or an error sets it to 2 or 4; the
				// broadcast below therefore never carries -1.
				if(cancelCause < 0 && error == null)
					return;

				// The saved downloading product is cleared unless the device is powering off, the
				// network is down or the error is "IOException".
				if((!isPowerOff) && (isNetworkConnected) && ((error == null) || !error.equals("IOException")))
				{
					CommonUtil.saveDownloadingProduct(getBaseContext(), "", "");
					CommonUtil.saveCacheValue(getBaseContext(), "downloading_notification_id", "");
				}

				// An error means the item cannot continue: its row returns to Downloadable with
				// resumePos 0 and it leaves the queue. A corrupt or missing file also deletes its
				// content directories and uses cause 2; any other error uses cause 4.
				if(error != null)
				{
					if(downloadThreads.size() > 0)
					{
						downloadThreads.remove(0);
					}

					ContentValues newValues = new ContentValues();
					newValues.put("resumePos", Integer.valueOf(0));
					newValues.put("file_status", "Downloadable");

					String where = "product_id='" + productId + "'";
					mediaDatabase.updateLibraryWhere(newValues, where);

					cancelCompletedDownload(productId, qualityCode);

					if(error.equals("corrupt_content_file"))
					{
						cancelCause = 2;
						CommonUtil.logInfo("EGVideoDownload", getText(R.string.corrupt_content_file).toString());
						deleteContentFiles(productId, qualityCode);
					}
					else if(error.equals("DownloadFileNotExistException"))
					{
						cancelCause = 2;
						CommonUtil.logInfo("EGVideoDownload", getText(R.string.downloading_file_removed).toString());
						deleteContentFiles(productId, qualityCode);
					}
					else
					{
						cancelCause = 4;
					}
				}

				broadcastDownloadCanceled(productId, qualityCode, cancelCause);
				getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
				downloadRetryCount = 0;

				// With a known quality, the notification is replaced by a paused one rebuilt from
				// the library row, except for causes 2 and 4, which leave no notification.
				if(qualityCode != null)
				{
					CommonStructure.ProductEntry mediaInfo = mediaDatabase.getLibraryItem(getBaseContext(), productId);
					notificationManager.cancel(productId);

					DownloadInfo newDownloadInfo = null;

					if(mediaInfo != null)
						newDownloadInfo = new DownloadInfo(getBaseContext(), mediaInfo, qualityCode, 1);

					if((newDownloadInfo != null) && (cancelCause != 2) && (cancelCause != 4))
					{
						showProgressNotification(newDownloadInfo, newDownloadInfo.localSize, newDownloadInfo.validityPeriod);
					}
				}

				if(downloadThreads.size() <= 0)
				{
					// The next item starts unless the cause was 0 or the session needs refreshing.
					if((cancelCause != 0) && !CommonUtil.shouldRefreshSession(DownloadService.this))
					{
						requestDownload();
						DrmManager.setEnabled(true);
						DrmManager.setDownloadOnly(true);
						DrmManager.setPrimaryValue(0);
						DrmManager.setSecondaryValue(0);
					}
				}

				// Cleared so the next message starts without a cause.
				cancelCause = -1;
			}
			else if(msg.what == 2)
			{
				// Retry path. A task that had sent progress resets the retry count, so only
				// consecutive attempts without progress count toward maxRetryCount.
				if(downloadThreads.size() > 0)
				{
					if(((DownloadTask) downloadThreads.get(0)).isProgressSent())
						downloadRetryCount = 0;

					downloadThreads.remove(0);
				}
				CommonUtil.logInfo("EGVideoDownload", "Service - mHandlerWorkFinish - cancelCause = " + cancelCause + ", mIsReStartDownload = " + isReStartDownload + ", mDownloadRetryCount = " + downloadRetryCount);

				boolean isNetworkAvailableForDownload = CommonUtil.canDownloadOverNetwork(DownloadService.this);
				CommonUtil.logInfo("EGVideoDownload", "Service - mHandlerWorkFinish - isNetworkAvailableForDownload = " + isNetworkAvailableForDownload);

				// A pending restart or a network not allowed for downloads leaves recovery to
				// ConnectivityReceiver.
				if(isReStartDownload || !isNetworkAvailableForDownload)
				{
					return;
				}

				String downloadStorage = CommonUtil.loadCacheValue(getBaseContext(), "download_storage");

				// A missing storage choice is saved as "0" so later reads agree.
				if(downloadStorage == null)
				{
					downloadStorage = "0";
					CommonUtil.saveCacheValue(getBaseContext(), "download_storage", "0");
				}

				if(downloadInfoList.size() > 0)
				{
					long freeMemorySize = CommonUtil.getAvailableSpace(Integer.parseInt(downloadStorage));

					// Retries while fewer than 10 have run and either the storage is not "1" or it
					// has free space. A clean end (no cause, no error) retries at once and resets
					// the count; anything else waits 30000 ms. The count goes up after each
					// attempt, so ten delayed failures in a row without progress reach the limit
					// and fall to the branch below.
					if((downloadRetryCount < maxRetryCount) && (!downloadStorage.equals("1") || (freeMemorySize > 0)))
					{
						long delayMils;

						if((cancelCause < 0) && (error == null))
						{
							delayMils = 0;
							downloadRetryCount = 0;
						}
						else
						{
							delayMils = 30000;
						}

						Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if((downloadThreads.size() <= 0) && (downloadInfoList.size() > 0))
								{
									requestToDownload((DownloadInfo) downloadInfoList.get(0), true);
								}

								downloadRetryCount++;
							}
						},
						delayMils);
					}
					else
					{
						// Giving up: the notification goes, then either a log line (storage "1"
						// with no space) or a long memory toast, which is also what the user sees
						// when the retry limit is reached. Empty partial data is discarded, a
						// cause-4 cancel is broadcast, the queue is reset through
						// deletePausedFiles and all notifications are removed.
						if(qualityCode != null)
							notificationManager.cancel(productId);

						downloadRetryCount = 0;

						if(downloadStorage.equals("1") && (freeMemorySize <= 0))
							CommonUtil.logInfo("EGVideoDownload", getText(R.string.downloading_file_removed).toString());
						else
							PopupDialog.showToast(getBaseContext(), getText(R.string.not_enough_memory), Toast.LENGTH_LONG);

						if(CommonUtil.getVideoFileSize(DownloadService.this, currentDownloadInfo.productId, currentDownloadInfo.productName, currentDownloadInfo.videoAttrTypeCode) <= 0)
						{
							CommonUtil.markDownloadable(DownloadService.this, mediaDatabase, currentDownloadInfo.productId);
							CommonUtil.deleteDirectory(currentDownloadInfo.tempPath, DownloadService.this, currentDownloadInfo.productId);
						}

						broadcastDownloadCanceled(productId, qualityCode, 4);

						getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);

						for(int i = 0; i < downloadThreads.size(); i++)
						{
							downloadThreads.remove(i);
						}

						deletePausedFiles();
						notificationManager.cancelAll();

						if(!isPowerOff)
						{
							CommonUtil.saveDownloadingProduct(getBaseContext(), "", "");
							CommonUtil.saveCacheValue(getBaseContext(), "downloading_notification_id", "");
						}

						DrmManager.setEnabled(true);
						DrmManager.setDownloadOnly(true);
						DrmManager.setPrimaryValue(0);
						DrmManager.setSecondaryValue(0);
					}
				}
				else
				{
					// Nothing left queued: only the notification is removed and a cause-4 cancel
					// broadcast.
					if(qualityCode != null)
						notificationManager.cancel(productId);

					broadcastDownloadCanceled(productId, qualityCode, 4);
					getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
				}
			}
			else if(msg.what == 3)
			{
				// Out of space: the same cleanup as giving up on retries, but the broadcast uses
				// cause 2 and the toast is short.
				downloadRetryCount = 0;

				String downloadStorage = CommonUtil.loadCacheValue(getBaseContext(), "download_storage");

				if(downloadStorage == null)
				{
					downloadStorage = "0";
					CommonUtil.saveCacheValue(getBaseContext(), "download_storage", "0");
				}

				if(downloadStorage.equals("1") && (CommonUtil.getAvailableSpace(Integer.parseInt(downloadStorage)) <= 0))
					CommonUtil.logInfo("EGVideoDownload", getText(R.string.downloading_file_removed).toString());
				else
					showToast(getBaseContext(), getText(R.string.not_enough_memory));

				if(CommonUtil.getVideoFileSize(getBaseContext(), currentDownloadInfo.productId, currentDownloadInfo.productName, currentDownloadInfo.videoAttrTypeCode) <= 0)
				{
					CommonUtil.markDownloadable(DownloadService.this, mediaDatabase, currentDownloadInfo.productId);
					CommonUtil.deleteDirectory(currentDownloadInfo.tempPath, DownloadService.this, currentDownloadInfo.productId);
				}

				broadcastDownloadCanceled(productId, qualityCode, 2);

				getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);

				for(int i = 0; i < downloadThreads.size(); i++)
				{
					downloadThreads.remove(i);
				}

				deletePausedFiles();
				notificationManager.cancelAll();

				if(!isPowerOff)
				{
					CommonUtil.saveDownloadingProduct(getBaseContext(), "", "");
					CommonUtil.saveCacheValue(getBaseContext(), "downloading_notification_id", "");
				}

				DrmManager.setEnabled(true);
				DrmManager.setDownloadOnly(true);
				DrmManager.setPrimaryValue(0);
				DrmManager.setSecondaryValue(0);
			}
			else if(msg.what == -1)
			{
				// A failed request only drops the item from the queue; nothing else is started
				// here.
				CommonUtil.logError("EGVideoDEBUG", "Download Request : Failed");
				cancelCompletedDownload(productId, qualityCode);
			}

			// isDownloadStarted is cleared for every outcome except a retry still under the limit,
			// so ConnectivityReceiver keeps treating a retrying item as a running download.
			if((msg.what != 2) || ((msg.what == 2) && (downloadRetryCount >= maxRetryCount)))
			{
				isDownloadStarted = false;
			}
		}
	};

	/**
	 * Handles server replies to this service's requests plus the account, license, shutdown,
	 * dialog, clock, storage and HEVC broadcasts registered in onCreate.
	 */
	private BroadcastReceiver responseReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent == null)
			{
				return;
			}

			String action = intent.getAction();

			if(action == null)
			{
				return;
			}

			if(action.equals("com.samsung.videohub.DownloadService.RESPONSE"))
			{
				Bundle bundle = intent.getExtras();

				if(bundle == null)
				{
					return;
				}

				// Replies arrive as broadcasts, so each one is parsed and matched against the two
				// outstanding request ids; replies to other requests fall through.
				RequestMessage responseMsg = requestSender.parseResponse(bundle);
				int errorCode = -1;

				if(requestSender.isMatchingRequest(responseMsg, downloadRequestId))
				{
					try
					{
						// A cached result of another type throws ClassCastException, handled below
						// by re-sending the request.
						CommonStructure.EpisodeInfo videoInfo = (CommonStructure.EpisodeInfo) ResultCache.take(downloadRequestId);
						int currentInfoIndex = getInfoListIndex(currentDownloadInfo.productId, currentDownloadInfo.videoAttrTypeCode);

						// The item was cancelled while the request was in flight, so the reply is
						// dropped.
						if(currentInfoIndex < 0)
						{
							return;
						}

						if((videoInfo != null) && (videoInfo.resultCode == 0))
						{
							// The returned download, index and caption URLs are stored in
							// contentKey, contentSubtitle and contentTitle; file names and the
							// caption extension are later derived from contentKey and
							// contentTitle.
							currentDownloadInfo.contentKey = videoInfo.downloadUrl;
							currentDownloadInfo.contentSubtitle = videoInfo.indexUrl;
							currentDownloadInfo.contentTitle = videoInfo.captionUrl;

							// Paid types go to playback: the thread is started, the next queued
							// item is handed to PlaybackLauncher, playback starts and the item
							// leaves the queue without its row being reset; the thread is then
							// dropped from downloadThreads.
							if(CommonUtil.isPaidProductType(currentDownloadInfo.streamingType))
							{
								requestDownloadForPlay();

								if(downloadInfoList.size() > 1)
								{
									PlaybackLauncher.setDownloadInfo((DownloadInfo) downloadInfoList.get(1));
								}

								PlaybackLauncher.playDownload(DownloadService.this, currentDownloadInfo);
								cancelCompletedDownload(currentDownloadInfo.productId, currentDownloadInfo.videoAttrTypeCode, true);
								getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);

								Bundle uiBundle = new Bundle();
								uiBundle.putBoolean("is_everglades", true);
								Intent intentLs = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
								intentLs.putExtras(uiBundle);
								sendBroadcast(intentLs);

								Intent intentSs = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
								intentSs.putExtras(uiBundle);
								sendBroadcast(intentSs);

								if(downloadThreads.size() > 0)
									downloadThreads.remove(0);
							}
							else
							{
								// A positive server file size becomes validityPeriod, which the
								// progress notification uses as its total and REQUEST_LICENSE uses
								// as the divisor for percent complete; it is saved to the database
								// before the thread starts.
								if(videoInfo.fileSize > 0)
									currentDownloadInfo.validityPeriod = videoInfo.fileSize;

								LibraryDatabase database = LibraryDatabase.getInstance(getBaseContext());

								if(database != null)
									database.setFileSize(currentDownloadInfo.productId, currentDownloadInfo.videoAttrTypeCode, currentDownloadInfo.validityPeriod);

								PlaybackLauncher.setDownloadInfo(null);
								startDownload();
							}
						}
						else
						{
							// Failed or empty result: every thread is cancelled, the item leaves
							// the queue, empty partial data is discarded, result 5005 removes the
							// product from the library, the next head is requested, and a fail
							// broadcast plus toast report the resolved message, with errorCode -1
							// when there was no result.
							for(int i = 0; i < downloadThreads.size(); i++)
							{
								((DownloadTask) downloadThreads.get(i)).setCancelled(true);
								downloadThreads.remove(i--);
							}

							cancelCompletedDownload(currentDownloadInfo.productId, currentDownloadInfo.videoAttrTypeCode);

							long downloadSize = CommonUtil.getVideoFileSize(DownloadService.this, currentDownloadInfo.productId, currentDownloadInfo.productName, currentDownloadInfo.videoAttrTypeCode);

							if(downloadSize <= 0)
							{
								CommonUtil.markDownloadable(DownloadService.this, mediaDatabase, currentDownloadInfo.productId);
								CommonUtil.deleteDirectory(currentDownloadInfo.tempPath, DownloadService.this, currentDownloadInfo.productId);
							}

							if(currentDownloadInfo != null)
							{
								if((videoInfo != null) && (videoInfo.resultCode == 5005))
								{
									if(mediaDatabase == null)
										mediaDatabase = LibraryDatabase.getInstance(DownloadService.this);

									mediaDatabase.deleteProduct(currentDownloadInfo.productId);

									if((currentDownloadInfo.streamingType == 2) || (currentDownloadInfo.streamingType == 4))
									{
										getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
									}
								}

								if(!CommonUtil.isPaidProductType(currentDownloadInfo.streamingType))
								{
									Bundle failBundle = new Bundle();
									failBundle.putBoolean("is_everglades", true);
									Intent intentLf = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
									intentLf.putExtras(failBundle);
									sendBroadcast(intentLf);

									Intent intentSf = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
									intentSf.putExtras(failBundle);
									sendBroadcast(intentSf);
									getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
								}
							}

							CharSequence errorMessage;

							if(videoInfo != null)
							{
								errorMessage = CommonUtil.resolveErrorMessage(context, videoInfo.clientMessage, videoInfo.resultCode);
								errorCode = videoInfo.resultCode;
							}
							else
							{
								errorMessage = getText(R.string.network_or_server_unstable);
							}

							if(downloadThreads.size() <= 0)
							{
								requestDownload();
								DrmManager.setEnabled(true);
								DrmManager.setDownloadOnly(true);
								DrmManager.setPrimaryValue(0);
								DrmManager.setSecondaryValue(0);
							}

							((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(currentDownloadInfo.productId);
							Intent failIntent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_REQUEST_FAIL");
							failIntent.putExtra("error_msg", errorMessage);
							failIntent.putExtra("error_code", errorCode);
							sendBroadcast(failIntent);

							// The constant 10 always passes the != -1 test, so the toast is always
							// shown.
							showToastIfCause(10, currentDownloadInfo.context, errorMessage);

							CommonUtil.saveDownloadingProduct(getBaseContext(), "", "");
						}

						// Clearing the id lets cancelDownload restart the queue later.
						downloadRequestId = 0;
					}
					catch(ClassCastException e)
					{
						// Post-increment: the test uses the old count, so with the count at 10 the
						// method returns, leaving 11, and nothing is sent; below that the same
						// bundle as in requestDownload is rebuilt and sent again.
						if(downloadRetryCount++ >= maxRetryCount)
							return;

						Bundle retryBundle = new Bundle();
						retryBundle.putLong("order_id", currentDownloadInfo.downloadedSize);
						retryBundle.putLong("order_Item_Id", currentDownloadInfo.totalSize);
						retryBundle.putInt("product_id", currentDownloadInfo.productId);
						retryBundle.putInt("download_type", currentDownloadInfo.streamingType);

						if("00".equals(currentDownloadInfo.videoAttrTypeCode))
							retryBundle.putString("video_attr_type_code", "04");
						else
							retryBundle.putString("video_attr_type_code", currentDownloadInfo.videoAttrTypeCode);

						downloadRequestId = requestSender.sendRequest(503, retryBundle);
					}
				}
				else if(requestSender.isMatchingRequest(responseMsg, timeRequestId))
				{
					try
					{
						// Server time reply: a time string of at least 14 characters is compared
						// with the device clock. Within 130 minutes the timestamps are stored and
						// the UI refreshed; otherwise downloads are stopped and ShowCurrentTime
						// opens with both times and the device's GMT offset.
						CommonUtil.logInfo("EGVideoDEBUG", "CHECK TIME");

						CommonStructure.DetailedVideoInfo myTimeInfo = (CommonStructure.DetailedVideoInfo) ResultCache.take(responseMsg.requestId);

						if((myTimeInfo == null) || (myTimeInfo.resultCode != 0))
						{
							return;
						}

						myTimeInfo.serverTimeText = null;
						myTimeInfo.deviceTimeText = null;

						if((myTimeInfo.currentTime != null) && (myTimeInfo.currentTime.length() >= 14))
						{
							Date myDate = new Date();
							Date serverDate = CommonUtil.parseDateTime(myTimeInfo.currentTime);

							if(CommonUtil.isWithin130Minutes(myDate, serverDate))
							{
								CommonUtil.storeTimestamps(getBaseContext(), serverDate);

								Bundle uiBundle = new Bundle();
								uiBundle.putBoolean("is_everglades", true);
								Intent intentLu = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
								intentLu.putExtras(uiBundle);
								sendBroadcast(intentLu);

								Intent intentSu = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
								intentSu.putExtras(uiBundle);
								sendBroadcast(intentSu);
							}
							else
							{
								SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								myTimeInfo.deviceTimeText = simpleDate.format(myDate).toString();
								myTimeInfo.serverTimeText = simpleDate.format(serverDate).toString();

								SimpleDateFormat gmtFormat = new SimpleDateFormat("Z");
								// The "Z" pattern yields a value such as "+0900"; characters 0 to
								// 3 and 3 to 5 give "+09" and "00", shown as "+09:00" after the
								// gmt label.
								myTimeInfo.gmtOffsetText = getText(R.string.gmt) + gmtFormat.format(myDate).toString().substring(0, 3) + ":" + gmtFormat.format(myDate).toString().substring(3, 5);

								if(isRunning())
									removeAllDownloads();

								Bundle gmtBundle = new Bundle();
								gmtBundle.putString("gmt", myTimeInfo.gmtOffsetText);
								gmtBundle.putString("server_time", myTimeInfo.serverTimeText);
								gmtBundle.putString("my_time", myTimeInfo.deviceTimeText);
								Intent timeIntent = new Intent(getBaseContext(), ShowCurrentTime.class);
								// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
								// service context.
								timeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								timeIntent.putExtras(gmtBundle);
								startActivity(timeIntent);
							}
						}
					}
					catch(ClassCastException e)
					{
						// Same recovery as for the download reply: a wrong result type re-sends
						// the time request, here without a retry limit.
						timeRequestId = requestSender.sendRequest(3, null);
					}
				}
			}
			else if(action.equals("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"))
			{
				// Downloads stop with cause 2 only when no account name remains after sign-out.
				if(CommonUtil.getSamsungAccountName(context) == null)
				{
					cancelCause = 2;
					removeAllDownloads();
				}
			}
			else if(action.equals("osp.signin.SAMSUNG_ACCOUNT_SIGNOUT") || action.equals("android.intent.action.REGISTRATION_CANCELED"))
			{
				/** do nothing */
			}
			else if(action.equals("com.samsung.everglades.REQUEST_LICENSE"))
			{
				// Runs only while thread 0 exists and no media is active. Percent complete is
				// bytes so far times 100 over validityPeriod, e.g. 50,000,000 of 200,000,000 bytes
				// gives 25. Reaching DrmManager's primary value updates the position for the
				// target file; also reaching the secondary value, with a non-.smi caption,
				// download-only mode and a caption file, removes that file's item from DrmManager.
				if((intent.getExtras() == null) || (downloadThreads.size() <= 0) || (PlaybackLauncher.isMediaActive()))
				{
					return;
				}

				File file = ((DownloadTask) downloadThreads.get(0)).getTargetFile();
				File saveFile = ((DownloadTask) downloadThreads.get(0)).getCaptionFile();
				DownloadInfo downloadingProductInfo = ((DownloadTask) downloadThreads.get(0)).getDownloadInfo();

				if(downloadingProductInfo == null)
				{
					CommonUtil.logInfo("EGVideoAPP", "REQUEST_LICENSE downloadingProductInfo = null");
					return;
				}

				String caption = downloadingProductInfo.contentTitle;
				long orderId = downloadingProductInfo.downloadedSize;

				int finishLength = (int) ((((DownloadTask) downloadThreads.get(0)).getDownloadedBytes() * 100.0) / downloadingProductInfo.validityPeriod);

				if(finishLength <= -1)
				{
					finishLength = -1;
				}

				if((file == null) || (finishLength < DrmManager.getPrimaryValue()))
				{
					return;
				}

				if(DrmManager.isEnabled())
					DrmManager.updatePosition(file.getAbsolutePath(), orderId, downloadingProductInfo.productId);

				if((caption == null) || caption.isEmpty() || (finishLength < DrmManager.getSecondaryValue()) || ".smi".equals(CommonUtil.getFileExtension(caption)) || !(DrmManager.isDownloadOnly()) || (saveFile == null))
				{
					return;
				}

				DrmManager.removeItem(saveFile.getAbsolutePath());
			}
			else if(action.equals(Intent.ACTION_SHUTDOWN))
			{
				// Only isPowerOff is set; the matching branch in ConnectivityReceiver sets
				// isSystemShutdown.
				isPowerOff = true;
			}
			else if(action.equals("download_request_charge_dialog_ok"))
			{
				// Dialog answers go through chargeDialogHandler as message 1 for OK and 0 for
				// cancel, reaching chargesPopupHandling on the handler's thread.
				chargeDialogHandler.sendEmptyMessage(1);
			}
			else if(action.equals("download_request_charge_dialog_cancel"))
			{
				chargeDialogHandler.sendEmptyMessage(0);
			}
			else if(action.equals(Intent.ACTION_TIME_CHANGED))
			{
				// A clock change asks for server time (request 3) only when connected, the screen
				// is on and VideoBaseActivity.intentState is at least 5.
				boolean isConnected = CommonUtil.isNetworkConnected(getBaseContext());
				PowerManager powerManager = (PowerManager) getBaseContext().getSystemService(Context.POWER_SERVICE);

				if(isConnected && powerManager.isScreenOn() && (VideoBaseActivity.intentState >= 5))
				{
					timeRequestId = requestSender.sendRequest(3, null);
				}
			}
			else if(action.equals("com.samsung.videohub.CHANGE_STORAGE"))
			{
				// Updates library rows from the content listed on the cached storage. The list
				// becomes one OR query, e.g. product_id='12' OR product_id='34'; without
				// force_update it is wrapped as (...) AND file_status<>'Downloaded' so finished
				// rows are left alone.
				CommonUtil.logInfo("EGVideoDEBUG", "Constant.ACTION_CHANGE_STORAGE");
				boolean isForceUpdate = intent.getBooleanExtra("force_update", false);

				try
				{
					String downloadStorage = CommonUtil.loadCacheValue(getBaseContext(), "download_storage");

					CommonUtil.logInfo("EGVideoDEBUG", "Constant.ACTION_CHANGE_STORAGE isForceUpdate = " + isForceUpdate);
					CommonUtil.logInfo("EGVideoDEBUG", "Constant.ACTION_CHANGE_STORAGE downloadStorage = " + downloadStorage);

					// A missing storage value makes Integer.valueOf throw NumberFormatException,
					// which the catch below prints; the finally block still sends the refresh
					// broadcasts.
					ArrayList infoArray = CommonUtil.listContents(Integer.valueOf(downloadStorage).intValue());
					CommonUtil.logInfo("EGVideoDEBUG", "Constant.ACTION_CHANGE_STORAGE infoArray.size() = " + infoArray.size());

					if(infoArray.size() > 0)
					{
						String queryProductId = "";

						for(int i = 0; i < infoArray.size(); i++)
						{
							if(i > 0)
								queryProductId = queryProductId + " OR ";

							queryProductId = queryProductId + "product_id='" + ((CommonStructure.Subscription) infoArray.get(i)).contentId + "'";
						}

						if(mediaDatabase == null)
							mediaDatabase = LibraryDatabase.getInstance(DownloadService.this);

						if(!(isForceUpdate))
							queryProductId = "(" + queryProductId + ") AND file_status<>'Downloaded'";

						CommonUtil.logInfo("EGVideoDEBUG", "Constant.ACTION_CHANGE_STORAGE queryProductId = " + queryProductId);

						HashMap myMediaList = mediaDatabase.queryLibraryMap(queryProductId);
						CommonUtil.logInfo("EGVideoDEBUG", "Constant.ACTION_CHANGE_STORAGE myMediaList.size() = " + myMediaList.size());

						if(myMediaList.size() > 0)
						{
							for(int i = 0; i < infoArray.size(); i++)
							{
								CommonStructure.Subscription content = (CommonStructure.Subscription) infoArray.get(i);
								CommonStructure.ProductEntry media = (CommonStructure.ProductEntry) myMediaList.get(content.contentId);
								CommonUtil.logInfo("EGVideoDEBUG", "Constant.ACTION_CHANGE_STORAGE media = " + media);

								if(media != null)
								{
									String mediaTitle = CommonUtil.sanitizeFileName(media.title);

									// Files whose name differs from the sanitized library title
									// are skipped.
									if((mediaTitle != null) && !mediaTitle.equals(content.fileName))
									{
										CommonUtil.logInfo("EGVideoAPP", "Constant.ACTION_CHANGE_STORAGE title return");
										continue;
									}

									long fileSize = CommonUtil.getFormatSize(media.formatList, content.qualityCode);
									String downloadState;
									int downloadStatus;

									// A file at least as large as the expected size for its
									// quality counts as Downloaded with status 3; a smaller one is
									// Downloading with status 1.
									if(content.fileSize >= fileSize)
									{
										downloadState = "Downloaded";
										downloadStatus = 3;
									}
									else
									{
										downloadState = "Downloading";
										downloadStatus = 1;
									}

									ContentValues newValues = new ContentValues();
									newValues.put("download_status", Integer.valueOf(downloadStatus));
									newValues.put("file_status", downloadState);
									newValues.put("current_download_size", Long.valueOf(content.fileSize));
									newValues.put("_data", content.filePath);

									// Unlike the other writes of this column, only "00" is changed
									// to "01" here; other codes are stored as they are.
									if(content.qualityCode.equals("00"))
										newValues.put("video_attr_type_code", "01");
									else
										newValues.put("video_attr_type_code", content.qualityCode);

									newValues.put("video_attr_type_code_2", content.qualityCode);

									String where = "product_id='" + content.contentId + "'";

									CommonUtil.logInfo("EGVideoDEBUG", "Constant.ACTION_CHANGE_STORAGE whereCause = " + where);

									mediaDatabase.updateLibraryWhere(newValues, where);
								}
							}

							getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// The expired-content and refresh broadcasts go out after 1000 ms for a forced
					// update, otherwise on the next looper pass.
					int delayTime = isForceUpdate ? 1000 : 0;

					delayHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							getApplicationContext().sendBroadcast(new Intent("com.samsung.videohub.ACTION_DELETE_DATABASE_EXPIRED"));
							getApplicationContext().sendBroadcast(new Intent("com.samsung.everglades.db_refresh"));
						}
					}
					, delayTime);
				}
			}
			else if(action.equals("com.samsung.videohub.ACTION_HEVC_FHD_CONTENTS_PLAY"))
			{
				// Posted rather than run inline, so the stop happens after this broadcast has
				// returned.
				delayHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						stopAllDownloads();
					}
				});
			}
		}
	};

	/**
	 * Tracks removal and insertion of the path matched by isSdCardPath. Unmounting it while
	 * downloads use storage "1" cancels them with cause 2, switches storage to "0" and forces a
	 * CHANGE_STORAGE rebuild; every unmount dismisses the insert-card dialog. A mount of that path
	 * while idle and while the flag is false asks the UI to show that dialog.
	 */
	private BroadcastReceiver mountReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent == null)
			{
				return;
			}

			String action = intent.getAction();
			CommonUtil.logInfo("EGVideoAPP", "mMountReceiver = " + action);

			if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
			{
				isExternalStorageMounted = false;

				String unmountedPath = intent.getDataString();

				// This handling runs only while primary external storage is still mounted and the
				// unmounted path matches.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && isSdCardPath(unmountedPath))
				{
					String downloadStorage = CommonUtil.loadCacheValue(getBaseContext(), "download_storage");

					if("1".equals(downloadStorage))
					{
						CommonUtil.logInfo("EGVideoAPP", "mMountReceiver unmounted downloadStorage = " + downloadStorage);

						if(isRunning())
						{
							CommonUtil.logInfo("EGVideoAPP", "mMountReceiver unmounted DOWNLOAD_SERVICE_CANCEL_FOR_STOP");
							cancelCause = 2;
							removeAllDownloads();
						}

						CommonUtil.saveCacheValue(getBaseContext(), "download_storage", "0");

						Intent storageIntent = new Intent("com.samsung.videohub.CHANGE_STORAGE");
						storageIntent.putExtra("force_update", true);
						sendBroadcast(storageIntent);

						getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
					}
				}

				sendBroadcast(new Intent("dismiss_insert_sdcard_dialog"));
			}
			else if(action.equals(Intent.ACTION_MEDIA_MOUNTED))
			{
				String mountedPath = intent.getDataString();

				if(isExternalStorageMounted)
				{
					CommonUtil.logInfo("EGVideoAPP", "mMountReceiver mounted bMountedExternalStorage = " + isExternalStorageMounted);
				}
				else
				{
					if((mountedPath != null) && isSdCardPath(mountedPath) && !isRunning())
					{
						CommonUtil.logInfo("EGVideoAPP", "mMountReceiver mounted CREATE_INSERT_SD_CARD_DIALOG");
						sendBroadcast(new Intent("create_insert_sdcard_dialog"));
					}
				}
			}
		}

		// True when the broadcast's data string contains the path from
		// CommonUtil.getExternalSdCardPath2; a null on either side gives false.
		public boolean isSdCardPath(String path)
		{
			String mSdCardPath = CommonUtil.getExternalSdCardPath2();
			boolean isSDCardMount = false;

			if((path == null) || (mSdCardPath == null))
			{
				CommonUtil.logInfo("EGVideoAPP", "isSDCardMount Utils.getExternalSDCardStoragePath() = null or path = null");
			}
			else
			{
				isSDCardMount = path.contains(mSdCardPath);
				CommonUtil.logInfo("EGVideoAPP", "isSDCardMount = " + isSDCardMount);
			}

			return isSDCardMount;
		}
	};

	/**
	 * Matches any quality of the product in the queue, running or waiting.
	 */
	public boolean containsProduct(int productId)
	{
		boolean isInfoFound = false;

		for(int i = 0; i < downloadInfoList.size(); i++)
		{
			if((((DownloadInfo) downloadInfoList.get(i)).productId == productId))
			{
				isInfoFound = true;
				break;
			}
		}

		return isInfoFound;
	}

	/**
	 * Quality of the first queued entry for the product, or null.
	 */
	public String getQualityCode(int productId)
	{
		String qualityCode = null;

		for(int i = 0; i < downloadInfoList.size(); i++)
		{
			if((qualityCode == null) && (((DownloadInfo) downloadInfoList.get(i)).productId == productId))
			{
				qualityCode = ((DownloadInfo) downloadInfoList.get(i)).videoAttrTypeCode;
				break;
			}
		}

		return qualityCode;
	}

	/**
	 * The head's product id, but only while some thread exists; -1 otherwise.
	 */
	public int getCurrentProductId()
	{
		if((downloadThreads.size() > 0) && (downloadInfoList.size() > 0))
		{
			return ((DownloadInfo) downloadInfoList.get(0)).productId;
		}

		return -1;
	}

	public String getCurrentQualityCode()
	{
		if((downloadThreads.size() > 0) && (downloadInfoList.size() > 0))
		{
			return ((DownloadInfo) downloadInfoList.get(0)).videoAttrTypeCode;
		}

		return null;
	}

	/**
	 * Bytes reported by the thread at currentThreadIndex when that thread belongs to the current
	 * head; -1 when there is no such thread, no match, or zero bytes, so callers never see 0.
	 */
	public long getDownloadedSize()
	{
		long downloadSize = -1;

		if((downloadThreads.size() > currentThreadIndex) && (currentThreadIndex >= 0))
		{
			DownloadTask task = (DownloadTask) downloadThreads.get(currentThreadIndex);
			DownloadInfo downloadingProductInfo = task.getDownloadInfo();

			if((downloadingProductInfo != null) && (getCurrentProductId() == downloadingProductInfo.productId))
			{
				downloadSize = task.getDownloadedBytes();
			}

			if(downloadSize == 0)
			{
				downloadSize = -1;
			}
		}

		return downloadSize;
	}

	public DownloadInfo getFirstDownloadInfo()
	{
		if(downloadInfoList.size() > 0)
		{
			return (DownloadInfo) downloadInfoList.get(0);
		}

		return null;
	}

	/**
	 * True while any thread is held, including one prepared but still waiting for its server
	 * reply.
	 */
	public boolean isRunning()
	{
		if((downloadThreads != null) && (downloadThreads.size() > 0))
		{
			return true;
		}

		return false;
	}

	/**
	 * Queues an item and returns 1, or -1 for null or when thread 0 already has the same product
	 * and streaming type. Existing entries move to the front; new ones go to the front for
	 * streaming types 2 and 4 or an already downloaded video not added for a license, and to the
	 * back otherwise. Storage paths are then computed, and the download starts or preempts the
	 * running one.
	 */
	public long addDownload(DownloadInfo downloadingProductInfo, boolean bForLicense)
	{
		if(downloadingProductInfo == null)
		{
			return -1;
		}

		if(downloadThreads.size() > 0 && downloadingProductInfo.productId == ((DownloadTask) downloadThreads.get(0)).getDownloadInfo().productId && downloadingProductInfo.streamingType == ((DownloadTask) downloadThreads.get(0)).getDownloadInfo().streamingType)
		{
			CommonUtil.logInfo("EGVideoDownload", "Service - requestDownload - exist download thread");
			return -1;
		}

		int index = getInfoListIndex(downloadingProductInfo.productId, downloadingProductInfo.videoAttrTypeCode);
		String downloadStorage = CommonUtil.loadCacheValue(this, "download_storage");
		if(downloadStorage == null)
			downloadStorage = "0";
		boolean isVideoDownloaded = CommonUtil.isVideoDownloaded(this, downloadingProductInfo.productId, downloadingProductInfo.productName, downloadingProductInfo.videoAttrTypeCode, downloadStorage);

		PlaybackLauncher.setMediaActive(false);

		if(index >= 0)
		{
			downloadInfoList.remove(index);
			downloadInfoList.add(0, downloadingProductInfo);
		}
		else
		{
			if((downloadingProductInfo.streamingType == 2) || (downloadingProductInfo.streamingType == 4) || (isVideoDownloaded && !bForLicense))
			{
				downloadInfoList.add(0, downloadingProductInfo);
			}
			else
			{
				downloadInfoList.add(downloadingProductInfo);
			}
		}

		for(int i = 0; i < downloadInfoList.size(); i++)
		{
			CommonUtil.logInfo("EGVideoDownload", "Service - requestDownload - index = " + i + ", productId = " + ((DownloadInfo) downloadInfoList.get(i)).productId);
		}

		downloadRetryCount = 0;
		int storage = 0;

		// Any storage value other than "0" counts as storage 1.
		if(downloadStorage.equals("0"))
		{
			storage = 0;
		}
		else
		{
			storage = 1;
		}

		if(CommonUtil.isPaidProductType(downloadingProductInfo.streamingType))
		{
			// statusMessage holds the item's content directory: a stream path for paid types, a
			// quality-specific path otherwise; tempPath is its parent and localFile the created
			// directory later handed to the thread.
			downloadingProductInfo.statusMessage = CommonUtil.getStreamPath(this, storage, downloadingProductInfo.productId);
		}
		else
		{
			downloadingProductInfo.statusMessage = CommonUtil.buildContentPathByQuality(this, storage, downloadingProductInfo.videoAttrTypeCode, downloadingProductInfo.productId);
		}

		downloadingProductInfo.tempPath = CommonUtil.getParentPath(downloadingProductInfo.statusMessage);
		downloadingProductInfo.localFile = CommonUtil.makeDirectories(downloadingProductInfo.statusMessage);

		CommonUtil.logInfo("EGVideoDownload", "Service - requestDownload - mDownloadThread.size() = " + downloadThreads.size());

		ContentValues newValues = new ContentValues();
		String where = "product_id='" + downloadingProductInfo.productId + "'";

		// The HD size is only written for qualities "00" and "01".
		long hdFileSize = mediaDatabase.getHdFileSize(downloadingProductInfo.productId, downloadingProductInfo.videoAttrTypeCode);

		if(!CommonUtil.isPaidProductType(downloadingProductInfo.streamingType))
		{
			newValues.put("download_status", Integer.valueOf(2));

			if("00".equals(downloadingProductInfo.videoAttrTypeCode) || "01".equals(downloadingProductInfo.videoAttrTypeCode))
			{
				newValues.put("hd_file_size", Long.valueOf(hdFileSize));
			}
		}

		// Idle: the row is marked Downloading and requestToDownload runs its usual gate. Busy: the
		// row is marked too, and the running thread may be preempted below.
		if(downloadThreads.size() <= 0)
		{
			if(!CommonUtil.isPaidProductType(downloadingProductInfo.streamingType))
			{
				newValues.put("file_status", "Downloading");
				newValues.put("video_attr_type_code_2", downloadingProductInfo.videoAttrTypeCode);

				if("00".equals(downloadingProductInfo.videoAttrTypeCode) || "01".equals(downloadingProductInfo.videoAttrTypeCode))
					newValues.put("video_attr_type_code", "01");
				else
					newValues.put("video_attr_type_code", "02");

				mediaDatabase.updateLibraryWhere(newValues, where);
			}

			requestToDownload(downloadingProductInfo, false);
			DrmManager.setEnabled(true);
			DrmManager.setDownloadOnly(true);
			DrmManager.setPrimaryValue(0);
			DrmManager.setSecondaryValue(0);
		}
		else if(downloadThreads.size() > 0 && downloadInfoList.size() > 0)
		{
			if(!CommonUtil.isPaidProductType(downloadingProductInfo.streamingType))
			{
				newValues.put("file_status", "Downloading");
				newValues.put("video_attr_type_code_2", downloadingProductInfo.videoAttrTypeCode);

				if("00".equals(downloadingProductInfo.videoAttrTypeCode) || "01".equals(downloadingProductInfo.videoAttrTypeCode))
					newValues.put("video_attr_type_code", "01");
				else
					newValues.put("video_attr_type_code", "02");

				mediaDatabase.updateLibraryWhere(newValues, where);
			}

			// Preemption happens when the head's product differs from thread 0's, or the new
			// item's streaming type differs from it. Thread 0 is cancelled with result 0, its
			// partial data kept as status 2 with a paused notification (or made downloadable when
			// empty), and the new head is requested.
			if((((DownloadInfo) downloadInfoList.get(0)).productId != ((DownloadTask) downloadThreads.get(0)).getDownloadInfo().productId) || (downloadingProductInfo.streamingType != ((DownloadTask) downloadThreads.get(0)).getDownloadInfo().streamingType))
			{
				((DownloadTask) downloadThreads.get(0)).setCancelled(true);
				((DownloadTask) downloadThreads.get(0)).setResultCode(0);

				long downloadSize = CommonUtil.getVideoFileSize(getBaseContext(), ((DownloadTask) downloadThreads.get(0)).getDownloadInfo().productId, ((DownloadTask) downloadThreads.get(0)).getDownloadInfo().productName, ((DownloadTask) downloadThreads.get(0)).getDownloadInfo().videoAttrTypeCode);
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(currentDownloadInfo.productId);

				if(downloadSize <= 0)
				{
					CommonUtil.markDownloadable(getBaseContext(), mediaDatabase, ((DownloadTask) downloadThreads.get(0)).getDownloadInfo().productId);
				}
				else
				{
					mediaDatabase.updateDownloadStatus(((DownloadTask) downloadThreads.get(0)).getDownloadInfo().productId, 2);
					showProgressNotification(currentDownloadInfo, downloadSize, currentDownloadInfo.validityPeriod);
				}

				downloadThreads.remove(0);
				requestDownload();
				DrmManager.setEnabled(true);
				DrmManager.setPrimaryValue(0);
			}
		}

		if(!CommonUtil.isPaidProductType(downloadingProductInfo.streamingType))
		{
			getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_everglades", true);
			Intent lintent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
			lintent.putExtras(bundle);
			sendBroadcast(lintent);
			Intent sintent = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
			sintent.putExtras(bundle);
			sendBroadcast(sintent);
		}

		return 1;
	}

	/**
	 * Cancels one item; cause picks the path. With a thread, causes 0, 1 and 5 stop thread 0 and
	 * its request, cause 5 also marking the row Expired, while cause 2 stops the thread only for
	 * the running item and otherwise deletes the item's files and dequeues it. With a request
	 * pending, message 1 goes to workFinishHandler; with nothing running the item is dequeued and
	 * a cancel broadcast. Shared cleanup follows.
	 */
	public void cancelDownload(DownloadInfo downloadingProductInfo, int cause)
	{
		if(downloadingProductInfo == null)
		{
			return;
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		CommonUtil.logInfo("EGVideoDownload", "Service - cancelDownload - cause = " + cause);

		if(downloadThreads.size() > 0)
		{
			int currentProductId = ((DownloadTask) downloadThreads.get(0)).getProductId();
			String currentQualityCode = ((DownloadTask) downloadThreads.get(0)).getAttrType();

			cancelCause = cause;

			switch(cause)
			{
				case 0:
				case 1:
				case 5:
					// A live thread that already carries a result code is left alone; -1 is the
					// code set when the thread was prepared.
					if((((DownloadTask) downloadThreads.get(0)).isAlive()) && (((DownloadTask) downloadThreads.get(0)).getResultCode() != -1))
						break;

					((DownloadTask) downloadThreads.get(0)).setCancelled(true);
					((DownloadTask) downloadThreads.get(0)).setResultCode(cause);
					requestSender.cancelRequest(downloadRequestId);
					downloadRequestId = 0;

					if(cause == 5)
						mediaDatabase.updateFileStatus(this, downloadingProductInfo.productId, "Expired");

					break;
				case 2:
					// Cause 2 on the running item only stops it here; its files are deleted in the
					// shared cleanup below.
					if((currentProductId == downloadingProductInfo.productId) && (currentQualityCode.equals(downloadingProductInfo.videoAttrTypeCode)))
					{
						((DownloadTask) downloadThreads.get(0)).setCancelled(true);
						((DownloadTask) downloadThreads.get(0)).setResultCode(cause);
						notificationManager.cancel(currentProductId);
						requestSender.cancelRequest(downloadRequestId);
						downloadRequestId = 0;
						break;
					}

					// Cause 2 on a waiting item deletes its files now, removes it from the queue
					// or marks it downloadable, and broadcasts the cancel.
					CommonUtil.deleteDirectory(CommonUtil.getContentDirectory(this, 0, downloadingProductInfo.productId), this, downloadingProductInfo.productId);
					if(CommonUtil.checkSDCardMountStatus() >= 2)
					{
						CommonUtil.deleteDirectory(CommonUtil.getContentDirectory(this, 1, downloadingProductInfo.productId), this, downloadingProductInfo.productId);
					}

					if(containsDownload(downloadingProductInfo.productId, downloadingProductInfo.videoAttrTypeCode))
						cancelCompletedDownload(downloadingProductInfo.productId, downloadingProductInfo.videoAttrTypeCode);
					else
						CommonUtil.markDownloadable(this, mediaDatabase, downloadingProductInfo.productId);

					requestToDownload(downloadingProductInfo, cause);

					break;
				default:
					break;
			}
		}
		else if(isRequestPending)
		{
			// No thread exists yet, so the cancel goes through workFinishHandler message 1 with no
			// error; the cause set here, when 0 or more, keeps that message from being ignored.
			cancelCause = cause;

			Message message = new Message();
			message.what = 1;
			message.arg1 = downloadingProductInfo.productId;

			// The code is parsed as a number, so "02" travels as 2 and changeToQualityCode turns
			// it back into "02"; "00" round-trips the same way through 0.
			if(downloadingProductInfo.videoAttrTypeCode != null)
				message.arg2 = Integer.parseInt(downloadingProductInfo.videoAttrTypeCode);

			message.obj = null;

			if(workFinishHandler != null)
				workFinishHandler.sendMessage(message);
		}
		else
		{
			// Nothing running or pending: the item is dequeued or marked downloadable, its
			// notification dropped and the cancel broadcast.
			if(containsDownload(downloadingProductInfo.productId, downloadingProductInfo.videoAttrTypeCode))
				cancelCompletedDownload(downloadingProductInfo.productId, downloadingProductInfo.videoAttrTypeCode);
			else
				CommonUtil.markDownloadable(this, mediaDatabase, downloadingProductInfo.productId);

			if((downloadingProductInfo.productId > 0) && (downloadingProductInfo.videoAttrTypeCode != null))
				notificationManager.cancel(downloadingProductInfo.productId);

			requestToDownload(downloadingProductInfo, cause);
			getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
		}

		int prevProductId = -1;
		String prevTitle = null;
		String prevQualityCode = null;

		if(downloadThreads.size() > 0)
		{
			prevProductId = ((DownloadTask) downloadThreads.get(0)).getProductId();
			prevTitle = ((DownloadTask) downloadThreads.get(0)).getTitle();
			prevQualityCode = ((DownloadTask) downloadThreads.get(0)).getAttrType();

			// Thread 0 is removed for every cause except 2 aimed at a different item.
			if((cause != 2) || ((prevProductId == downloadingProductInfo.productId) && (prevQualityCode.equals(downloadingProductInfo.videoAttrTypeCode))))
			{
				downloadThreads.remove(0);
			}
		}

		// Cause 2 deletes the product's content directory on storage 0 and, when the mount status
		// is 2 or more, on storage 1, then marks it downloadable; cause 1 with no bytes on disk
		// removes only its temp directory.
		if(cause == 2)
		{
			CommonUtil.deleteDirectory(CommonUtil.getContentDirectory(this, 0, downloadingProductInfo.productId), this, downloadingProductInfo.productId);

			if(CommonUtil.checkSDCardMountStatus() >= 2)
			{
				CommonUtil.deleteDirectory(CommonUtil.getContentDirectory(this, 1, downloadingProductInfo.productId), this, downloadingProductInfo.productId);
			}

			CommonUtil.markDownloadable(this, mediaDatabase, downloadingProductInfo.productId);
		}
		else if((cause == 1) && (CommonUtil.getVideoFileSize(this, downloadingProductInfo.productId, downloadingProductInfo.productName, downloadingProductInfo.videoAttrTypeCode) <= 0))
		{
			CommonUtil.markDownloadable(this, mediaDatabase, downloadingProductInfo.productId);
			CommonUtil.deleteDirectory(downloadingProductInfo.tempPath, this, downloadingProductInfo.productId);
		}

		// For cause 0 the previously running product keeps its partial data as status 1, or
		// becomes downloadable when empty; every other cause removes the cancelled item from the
		// queue.
		if(cause == 0)
		{
			if(prevProductId > 0)
			{
				long downloadSize = CommonUtil.getVideoFileSize(getBaseContext(), prevProductId, prevTitle, prevQualityCode);

				if(downloadSize <= 0)
					CommonUtil.markDownloadable(getBaseContext(), mediaDatabase, prevProductId);
				else
					mediaDatabase.updateDownloadStatus(prevProductId, 1);
			}
		}
		else
		{
			cancelCompletedDownload(downloadingProductInfo.productId, downloadingProductInfo.videoAttrTypeCode);
		}

		notificationManager.cancel(downloadingProductInfo.productId);
		if(!CommonUtil.isPaidProductType(downloadingProductInfo.streamingType))
		{
			getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_everglades", true);
			Intent lintent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
			lintent.putExtras(bundle);
			sendBroadcast(lintent);
			Intent sintent = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
			sintent.putExtras(bundle);
			sendBroadcast(sintent);
		}

		// The queue moves on only after causes 1 and 2, with downloads allowed on this network, no
		// pending or outstanding request and no thread left.
		if(CommonUtil.canDownloadOverNetwork(this) && (!isRequestPending) && (downloadRequestId == 0) && (downloadThreads.size() <= 0) && ((cause == 1) || (cause == 2)))
		{
			requestDownload();
			DrmManager.setEnabled(true);
			DrmManager.setDownloadOnly(true);
			DrmManager.setPrimaryValue(0);
			DrmManager.setSecondaryValue(0);
		}

		isRequestPending = false;
		getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
	}

	/**
	 * Flags every thread cancelled, forgets them, resets all queued rows and empties the queue,
	 * then removes every notification. cancelCause is left as it is, so callers needing cause 2
	 * set it first.
	 */
	public void removeAllDownloads()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		for(int i = 0; i < downloadThreads.size(); i++)
		{
			((DownloadTask) downloadThreads.get(i)).setCancelled(true);
		}

		downloadThreads.clear();
		deletePausedFiles();
		notificationManager.cancelAll();
	}

	public boolean containsDownload(int productId, String qualityCode)
	{
		boolean isContain = false;

		for(int i = 0; i < downloadInfoList.size(); i++)
		{
			if((((DownloadInfo) downloadInfoList.get(i)).productId == productId) && ((qualityCode == null) || (((DownloadInfo) downloadInfoList.get(i)).videoAttrTypeCode.equals(qualityCode))))
			{
				isContain = true;
				break;
			}
		}

		return isContain;
	}

	/**
	 * Same as removeAllDownloads, but first sets cancelCause to 1.
	 */
	public void stopAllDownloads()
	{
		cancelCause = 1;

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		for(int i = 0; i < downloadThreads.size(); i++)
		{
			((DownloadTask) downloadThreads.get(i)).setCancelled(true);
		}

		downloadThreads.clear();
		deletePausedFiles();
		notificationManager.cancelAll();
	}

	/**
	 * Applies the charges dialog answer. 0 drops the head and requests the next; 1 prepares the
	 * head's thread and sends request 503 directly, like requestDownload but without the
	 * requestToDownload gate. Any answer clears the restart flag and refreshes the UI.
	 */
	public void chargesPopupHandling(int result)
	{
		chargesDialogShowing = false;

		switch(result)
		{
			case 0:
				CommonUtil.saveDownloadingProduct(getBaseContext(), "", "");
				if(downloadInfoList.size() > 0)
				{
					cancelCompletedDownload(((DownloadInfo) downloadInfoList.get(0)).productId, ((DownloadInfo) downloadInfoList.get(0)).videoAttrTypeCode);
					requestDownload();
					getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
				}
				else
				{
					getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
				}
				break;
			case 1:
				CommonUtil.saveDownloadingProduct(getBaseContext(), "", "");
				if(downloadInfoList.size() > 0)
				{
					DownloadInfo firstInfo = (DownloadInfo) downloadInfoList.get(0);
					isRequestPending = false;

					if(!CommonUtil.isPaidProductType(firstInfo.streamingType))
					{
						ContentValues values = new ContentValues();
						values.put("download_status", Integer.valueOf(0));
						values.put("file_status", "Downloading");
						values.put("video_attr_type_code_2", firstInfo.videoAttrTypeCode);

						if("00".equals(firstInfo.videoAttrTypeCode) || "01".equals(firstInfo.videoAttrTypeCode))
							values.put("video_attr_type_code", "01");
						else
							values.put("video_attr_type_code", "02");

						String where = "product_id='" + firstInfo.productId + "'";
						mediaDatabase.updateLibraryWhere(values, where);
					}

					downloadThreads.add(new DownloadTask(this, firstInfo));
					currentThreadIndex = downloadThreads.size() - 1;
					((DownloadTask) downloadThreads.get(0)).clearCancel();
					currentDownloadInfo = firstInfo;
					((DownloadTask) downloadThreads.get(0)).setName("Product ID - " + Integer.toString(currentDownloadInfo.productId));
					((DownloadTask) downloadThreads.get(0)).setResultCode(-1);
					CommonUtil.logInfo("EGVideoDownload", "Service - chargesPopupHandling - info.mProductId = " + firstInfo.productId);

					Bundle bundle = new Bundle();
					bundle.putLong("order_id", firstInfo.downloadedSize);
					bundle.putLong("order_Item_Id", firstInfo.totalSize);
					bundle.putInt("product_id", firstInfo.productId);
					bundle.putString("video_attr_type_code", firstInfo.videoAttrTypeCode);
					bundle.putInt("download_type", firstInfo.streamingType);

					// This put replaces the video_attr_type_code written above, applying the same
					// "00" to "04" mapping as requestDownload.
					if("00".equals(firstInfo.videoAttrTypeCode))
						bundle.putString("video_attr_type_code", "04");
					else
						bundle.putString("video_attr_type_code", firstInfo.videoAttrTypeCode);

					if(preActiveNetwork == -1)
						preActiveNetwork = currentActiveNetwork;

					downloadRequestId = requestSender.sendRequest(503, bundle);
				}
				break;
			default:
				break;
		}

		isReStartDownload = false;

		if((currentDownloadInfo != null) && !CommonUtil.isPaidProductType(currentDownloadInfo.streamingType))
		{
			getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);

			Bundle bundle = new Bundle();
			bundle.putBoolean("is_everglades", true);
			Intent lintent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
			lintent.putExtras(bundle);
			sendBroadcast(lintent);

			Intent sintent = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
			sintent.putExtras(bundle);
			sendBroadcast(sintent);
		}
	}

	public void cancel()
	{

	}

	public boolean isChargesDialogShowing()
	{
		return chargesDialogShowing;
	}

	/**
	 * message.what is passed on as the dialog choice, so 1 accepts and 0 declines.
	 */
	public final Handler chargeDialogHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			chargesPopupHandling(message.what);
		}
	};

	/**
	 * Deletes the product's content directory on storage 0 and, when the mount status is 2 or
	 * more, on storage 1, then marks the row downloadable.
	 */
	private void deleteContentFiles(int productId, String qualityCode)
	{
		CommonUtil.deleteDirectory(CommonUtil.getContentDirectory(this, 0, productId), this, productId);
		if(CommonUtil.checkSDCardMountStatus() >= 2)
		{
			CommonUtil.deleteDirectory(CommonUtil.getContentDirectory(this, 1, productId), this, productId);
		}

		CommonUtil.markDownloadable(getBaseContext(), mediaDatabase, productId);
	}

	/**
	 * For server paths "02", "04" and "06" with a due date, builds the first-play record from
	 * PlaybackLauncher, sends request 511 only when online and the user is registered, and stores
	 * the record locally once per product, type code and order id.
	 */
	public void registerFirstPlayExpiration(Context context, LibraryDatabase database)
	{
		if("02".equals(PlaybackLauncher.getServerPath()) || "04".equals(PlaybackLauncher.getServerPath()) || "06".equals(PlaybackLauncher.getServerPath()))
		{
			CommonStructure.RegisterFirstPlayExpirationInfo info = new CommonStructure.RegisterFirstPlayExpirationInfo();
			String dueDate = database.getDueDate(PlaybackLauncher.getProductId());

			if(dueDate != null)
			{
				// Dashes, whitespace and colons are removed, e.g. "ab-cd ef:gh" becomes
				// "abcdefgh".
				info.licenseDueDate = dueDate.replaceAll("-", "").replaceAll("\\p{Whitespace}", "").replaceAll(":", "");
				info.orderId = PlaybackLauncher.getOrderId();
				info.orderItemId = PlaybackLauncher.getDuration();
				info.productId = PlaybackLauncher.getProductId();
				info.videoAttrTypeCode = PlaybackLauncher.getContentSource();

				ServiceSettings settings = ServiceSettings.getExistingInstance();
				if(CommonUtil.isNetworkConnected(context) && (settings != null) && settings.isRegisteredUser())
				{
					Bundle args = new Bundle();
					args.putParcelable("register_first_play_expiration_info", info);
					requestSender.sendRequest(511, args);
				}

				if(!database.hasFirstPlay(info.productId, info.videoAttrTypeCode, info.orderId))
					database.insertFirstPlay(info);
			}
		}
	}

	/**
	 * Chooses a toast from the network info and telephony state. No network info shows "network
	 * not available" when the SIM is not ready, data is disconnected or there is no telephony
	 * service. With network info and a ready SIM with data, download_network "02" gives the 3G
	 * message and every other value, null included, the all-mobile message; without telephony
	 * service it shows "network not available".
	 */
	private void showNetworkDialog(Context context, NetworkInfo networkInfo)
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if(networkInfo == null)
		{
			if(manager != null)
			{
				int simState = manager.getSimState();
				int dataState = manager.getDataState();

				if((simState != TelephonyManager.SIM_STATE_READY) || (dataState == TelephonyManager.DATA_DISCONNECTED))
				{
					PopupDialog.showToast(this, context.getText(R.string.network_not_available), Toast.LENGTH_LONG);
				}
			}
			else
			{
				PopupDialog.showToast(this, context.getText(R.string.network_not_available), Toast.LENGTH_LONG);
			}
		}
		else if(manager != null)
		{
			int simState = manager.getSimState();
			int dataState = manager.getDataState();

			if((simState == TelephonyManager.SIM_STATE_READY) && (dataState != TelephonyManager.DATA_DISCONNECTED))
			{
				String downloadNetwork = CommonUtil.loadCacheValue(context, "download_network");

				if(!("03".equals(downloadNetwork)) && (downloadNetwork != null))
				{
					if("02".equals(downloadNetwork))
					{
						PopupDialog.showToast(context, context.getText(R.string.unable_to_download_via_3g_mobile_network), Toast.LENGTH_LONG);
					}
					else
					{
						PopupDialog.showToast(context, context.getText(R.string.unable_to_download_via_all_mobile_network), Toast.LENGTH_LONG);
					}
				}
				else
				{
					PopupDialog.showToast(context, context.getText(R.string.unable_to_download_via_all_mobile_network), Toast.LENGTH_LONG);
				}
			}
		}
		else
		{
			PopupDialog.showToast(this, context.getText(R.string.network_not_available), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Toasts unless cause is -1.
	 */
	private void showToastIfCause(int cause, Context context, CharSequence toastMsg)
	{
		if(cause != -1)
		{
			showToast(context, toastMsg);
		}
	}

	private void showToast(Context context, CharSequence contentText)
	{
		Toast toast = Toast.makeText(context, contentText, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Starts the prepared thread for a paid-type item. The file name is the sanitized product name
	 * plus contentKey's extension; unlike startDownload it records no data path and leaves the
	 * started flags alone.
	 */
	private void requestDownloadForPlay()
	{
		if((currentDownloadInfo == null) || (downloadInfoList.size() == 0) || (downloadThreads.size() == 0))
		{
			return;
		}

		String fileName = CommonUtil.sanitizeFileName(currentDownloadInfo.productName) + CommonUtil.getFileExtension(currentDownloadInfo.contentKey);
		String saveSubtitleFile;

		if((currentDownloadInfo.contentTitle != null) && (currentDownloadInfo.contentTitle.length() > 0))
		{
			// The caption file takes the video's base name with the caption's extension, e.g.
			// "Movie.mp4" and a ".srt" caption give "Movie.srt".
			saveSubtitleFile = fileName.substring(0, fileName.lastIndexOf(".")) + CommonUtil.getFileExtension(currentDownloadInfo.contentTitle);
		}
		else
		{
			saveSubtitleFile = null;
		}

		// An out-of-range currentThreadIndex falls back to thread 0.
		try
		{
			startThread((DownloadTask) downloadThreads.get(currentThreadIndex), fileName, saveSubtitleFile);
		}
		catch(IndexOutOfBoundsException e)
		{
			startThread((DownloadTask) downloadThreads.get(0), fileName, saveSubtitleFile);
		}
	}

	private void startDownload()
	{
		if((currentDownloadInfo == null) || (downloadInfoList.size() == 0) || (downloadThreads.size() == 0))
		{
			return;
		}

		String fileName = CommonUtil.sanitizeFileName(currentDownloadInfo.productName) + CommonUtil.getFileExtension(currentDownloadInfo.contentKey);
		String saveSubtitleFile;

		if((currentDownloadInfo.contentTitle != null) && (currentDownloadInfo.contentTitle.length() > 0))
		{
			saveSubtitleFile = fileName.substring(0, fileName.lastIndexOf(".")) + CommonUtil.getFileExtension(currentDownloadInfo.contentTitle);
		}
		else
		{
			saveSubtitleFile = null;
		}

		try
		{
			startThread((DownloadTask) downloadThreads.get(currentThreadIndex), fileName, saveSubtitleFile);
		}
		catch(IndexOutOfBoundsException e)
		{
			startThread((DownloadTask) downloadThreads.get(0), fileName, saveSubtitleFile);
		}

		// Records where the video will be written, statusMessage plus file name, and marks the
		// download started so connectivity changes can schedule a restart.
		mediaDatabase.updateDataPath(currentDownloadInfo.productId, currentDownloadInfo.statusMessage + "/" + fileName);

		isDownloadStarted = true;
		isReStartDownload = false;
	}

	/**
	 * Starts the given download thread if it has not been started yet
	 */
	private void startThread(DownloadTask task, String fileName, String saveSubtitleFile)
	{
		// Only a thread still in NEW state is configured and started, so a second call for the
		// same task does nothing. The handler and info are set before start so the thread has them
		// when it runs.
		if(task.getState() == Thread.State.NEW)
		{
			task.setHandler(workFinishHandler);
			task.setDownloadInfo(currentDownloadInfo);
			task.setTag(currentDownloadInfo.statusMessage);
			task.setDirectory(currentDownloadInfo.localFile);
			task.setFileName(fileName);
			task.setCaptionFileName(saveSubtitleFile);
			task.start();
		}
	}

	/**
	 * Shows a progress notification
	 */
	private void showProgressNotification(DownloadInfo downloadingProductInfo, long progress, long max)
	{
		// sourceUrl is forwarded as the notification's product_type extra.
		updateProgressNotification(downloadingProductInfo.productId, downloadingProductInfo.sourceUrl, downloadingProductInfo.videoAttrTypeCode, downloadingProductInfo.productName, progress, max);
	}

	/**
	 * Update the pause notification
	 */
	private void updateProgressNotification(int productId, String productType, String qualityCode, String title, long progress, long max)
	{
		// Nothing is shown when max is 0 or less. Percent is progress times 100 over max, e.g.
		// 30,000,000 of 120,000,000 bytes gives 25. API 26 and later take a channel notification
		// from DownloadTask. The notification id and PendingIntent request code are both
		// productId, so each product has one notification that cancel(productId) removes, and
		// FLAG_UPDATE_CURRENT refreshes its extras.
		if(max > 0)
		{
			Context context = this.getApplicationContext();
			NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			if(Build.VERSION.SDK_INT >= 26) notification = DownloadTask.newChannelNotification(context);
			int progressFull = 100;
			int progressCurrent = (int) ((progress * 100) / max);

			RemoteViews contentView = buildNotificationView(title);
			notification.icon = R.drawable.stat_sys_pause_anim0;
			notification.iconLevel = 1;

			Intent notificationIntent = new Intent(context, NotificationDummy.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("fromNotification", true);
			notificationIntent.putExtra("product_id", productId);
			notificationIntent.putExtra("product_title", title);
			notificationIntent.putExtra("download_status_notification", 0);
			notificationIntent.putExtra("product_type", productType);

			PendingIntent contentIntent = PendingIntent.getActivity(context, productId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			String mProgressCurrent = CommonUtil.formatFileSize(context, progress);
			String mProgressFull = CommonUtil.formatFileSize(context, max);

			contentView.setImageViewResource(R.id.iv_thumbnail, R.drawable.stat_sys_pause_anim0);
			contentView.setProgressBar(R.id.pb_notifi_download, progressFull, progressCurrent, false);
			contentView.setTextViewText(R.id.tv_notifi_download_status, mProgressCurrent + " / " + mProgressFull);
			contentView.setTextViewText(R.id.tv_notifi_download_percent, String.format("%d", progressCurrent) + "%");
			contentView.setViewVisibility(R.id.tv_complete_time, View.GONE);
			contentView.setViewVisibility(R.id.tv_notifi_download_percent, View.VISIBLE);

			notification.tickerText = getApplicationContext().getText(R.string.app_name);
			notification.contentIntent = contentIntent;
			notification.contentView = contentView;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = null;

			notificationManager.notify(productId, notification);
		}
	}

	/**
	 * Make the notification
	 */
	private RemoteViews buildNotificationView(String title)
	{
		// Base view with the title and an empty bar; updateProgressNotification then overwrites
		// the icon, bar and texts.
		RemoteViews view;
		view = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
		view.setImageViewResource(R.id.iv_thumbnail, R.drawable.stat_notify_samsung_video);
		view.setTextViewText(R.id.tv_notifi_title, title);
		view.setProgressBar(R.id.pb_notifi_download, 100, 0, false);
		return view;
	}
}
