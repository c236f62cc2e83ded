/*
 * Downloads one content item on its own thread. It fetches an optional caption file, an optional
 * index file and then the main media file, and it resumes the media file from its current length
 * with an HTTP Range request. The run method chains these steps and turns their results and
 * exceptions into one integer result. It also clears up a failed, empty download in the media
 * database, then posts a Message to the set Handler with the result in what and the error type
 * string in obj. While the media body streams in, broadcastProgress sends progress intents and
 * refreshes one ongoing notification, which is kept in a field between calls. The download methods
 * read the directory, file names and handler from fields, so these must be set before the thread
 * starts.
 */
package com.samsung.videohub.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentPlayer;
import com.samsung.videohub.common.NotificationDummy;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadThread extends Thread {
    /**
     * Static, so it is shared by every instance, and each constructor call replaces it. Settings,
     * broadcasts and notifications of all threads use the context of the most recently built one.
     */
    private static Context appContext = null;

    /**
     * Read chunk size and input stream buffer size, and the point at which the index and caption
     * loops write their accumulated bytes to disk.
     */
    private final int bufferSize = 512 * 1024;
    /**
     * Buffer size of the BufferedOutputStream that writes the media file. The writes are flushed
     * per chunk anyway, so this mostly bounds a single header write.
     */
    private final int writeBufferSize = 1 * 1024 * 1024;
    /**
     * Used as both the connect timeout and the read timeout for every request. A stalled read ends
     * in SocketTimeoutException, which downloadMovie maps to result 2.
     */
    private final int timeoutMillis = 60 * 1000;
    /**
     * Number of leading bytes gathered before the muid tag search runs, and the resume threshold.
     * An existing partial file at least this long is treated as having its header already written,
     * so header handling is skipped.
     */
    private final int minMuidSize = 2 * 1024;
    /**
     * Upper bound on the header buffer; if it is exceeded, downloadMovie aborts with
     * MuidMakingFailException.
     */
    private final int maxMuidBufferSize = 10 * 1024 * 1024;

    /**
     * Describes the item: source URLs, expected totalSize, product and attribute ids, title and
     * image URL. Nearly every method dereferences it, and run does nothing but report when it is
     * null.
     */
    private DownloadInfo downloadInfo = null;
    private Handler handler = null;

    private String targetName = null;
    /**
     * Directory for all files of this item. run, setCancelled and clearCancelled reset it to null,
     * after which getDownloadedBytes no longer looks at the disk.
     */
    private File downloadDir = null;
    private String fileName = null;
    private String captionFileName = null;

    /**
     * Kept as fields so that the finally block of downloadMovie can close them whichever exception
     * ended the loop. They are set back to null there.
     */
    private FileOutputStream fileOutputStream = null;
    private BufferedOutputStream bufferedOutput = null;

    /**
     * At most one of the two connections is opened per request, chosen by the URL scheme. Each
     * download method nulls both first and disconnects whichever is set in its finally block.
     */
    private HttpURLConnection httpConnection = null;
    private HttpsURLConnection httpsConnection = null;

    /**
     * Bytes of the media file counting what is on disk plus what has been received in this run.
     * downloadMovie seeds it from the file length when resuming.
     */
    private long downloadedBytes = 0L;

    /**
     * Polled by downloadMovie before connecting, before writing and on every chunk of the normal
     * write path. Setting it does not interrupt a blocked read; that read ends only with data or
     * the read timeout.
     */
    private boolean cancelled = false;
    /**
     * Becomes true after the first throttled progress broadcast of the normal write path, and is
     * never reset in this class.
     */
    private boolean progressSent = false;

    /**
     * Besides setResultCode, set to 2 by the corrupt file, missing file and reasoned cancel paths
     * of downloadMovie.
     */
    private int resultCode = -1;

    /**
     * Name of the failure, sent as msg.obj. It is null on success and also on failures that set no
     * name, such as a plain cancel or lack of space; run uses it to decide whether to clean up.
     */
    private String errorType = null;
    /**
     * Built lazily by updateNotification and reused for every later update in the same run. run
     * nulls it at the end so the next run builds a fresh one.
     */
    private Notification notification = null;

    /**
     * File written by the current step. prepareTargetFile reassigns it per mode, so it points at
     * the caption file right after the caption step and at the media file after downloadMovie
     * prepares.
     */
    private File targetFile = null;
    private File captionFile = null;

    /**
     * Last-Modified header of the most recent response, as returned by the connection (0 when
     * absent).
     */
    private long lastModified = 0;

    /**
     * Stores the context in the shared static field and starts with no progress, no directory and
     * the cancel flag clear.
     */
    public DownloadThread(Context context, DownloadInfo info) {
        super();
        appContext = context;
        cancelled = false;
        this.downloadInfo = info;
        downloadedBytes = 0;
        downloadDir = null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns -1 when no download info is set.
     */
    public int getProductId() {
        return (downloadInfo != null) ? downloadInfo.productId : -1;
    }

    /**
     * Returns an empty string when no download info is set.
     */
    public String getAttrType() {
        return (downloadInfo != null) ? downloadInfo.attrTypeCode : "";
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setDownloadDir(File dir) {
        this.downloadDir = dir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCaptionFileName(String fileName) {
        this.captionFileName = fileName;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Besides setting the flag, forgets the progress count and the directory. Until both are set
     * again, getDownloadedBytes reports 0 rather than the on-disk length.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        downloadedBytes = 0;
        downloadDir = null;
    }

    /**
     * Unlike setCancelled, keeps downloadedBytes, so progress already counted in this object
     * survives the reset.
     */
    public void clearCancelled() {
        cancelled = false;
        downloadDir = null;
    }

    public boolean isProgressSent() {
        return progressSent;
    }

    /**
     * Runs the whole job on this thread and always ends by reporting to the handler, if one is
     * set, even when download info is missing; in that case the result stays -1.
     */
    @Override
    public void run() {
        // The constructor passes no Runnable to Thread, so this call does nothing; all the work
        // follows.
        super.run();

        int result = -1;
        // Reset per run so that a stale error from an earlier run cannot trigger cleanup or be
        // reported.
        errorType = null;

        if (downloadInfo != null) {
            // Marks the item as in progress and stores its product id as the current notification
            // setting before any network work starts.
            CommonUtils.saveDownloadingInfo(downloadInfo.context,
                    Integer.toString(downloadInfo.productId), downloadInfo.attrTypeCode);
            CommonUtils.saveSetting(appContext, "downloading_notification_id",
                    Integer.toString(downloadInfo.productId));
            // Read once per run. Null or "0" selects storage index 0 and any other value index 1
            // in the space checks.
            this.storageType = CommonUtils.loadSetting(appContext,
                    "download_storage");
            try {
                // A cancel made before the thread starts gives result 1 with errorType null, so
                // the cleanup block below is skipped and the media files are kept.
                if (cancelled) {
                    result = 1;
                } else {
                    // The caption goes first. Its result matters only on success, where it may
                    // lead to rights removal; a failed caption never stops the media download.
                    if ((downloadInfo.captionUrl != null)
                            && !(downloadInfo.captionUrl.equals(""))) {
                        int resultCaption = downloadCaptionFile(downloadDir);
                        if ((resultCaption == 0) && (targetFile != null)) {
                            CommonUtils
                                    .logInfoMessage(
                                            "VideoHubDownload",
                                            "CAPTION file path by mTargetFile.getAbsolutePath() : "
                                                    + targetFile
                                                            .getAbsolutePath());
                            // For any caption extension other than .smi, the DRM rights on the
                            // caption file path are removed, but only while nothing is playing.
                            if (!((".smi")).equals(CommonUtils
                                    .getFileExtension(downloadInfo.captionUrl))) {
                                if (!ContentPlayer.isPlaying()) {
                                    DrmManager.removeRights(targetFile
                                            .getAbsolutePath());
                                }
                            }
                        }
                    }

                    // An index URL means the index file is fetched first. Only result 3 (not
                    // enough space) stops the job; a failed index (-1 or 1) still goes on to the
                    // media download, whose result replaces it.
                    if ((downloadInfo.url != null)
                            && !(downloadInfo.url.equals(""))) {
                        result = downloadIndexFile(downloadDir);
                        if (result != 3) {
                            result = downloadMovie(downloadDir);
                        }
                    } else {
                        result = downloadMovie(downloadDir);
                    }
                }
            } catch (SSLException e) {
                e.printStackTrace();
                errorType = "SSLException";
                if (NetworkUtil.isDownloadAllowed(downloadInfo.context)) {
                    result = 2;
                } else {
                    result = 1;
                }
            }
            // Runs only for a failure that set an error name. If the item is not archived and its
            // content size is 0 or less, its files are deleted and its status goes back to
            // Downloadable with paused position 0. A partly downloaded file with positive size is
            // kept for a later resume.
            if ((result == 1) && (errorType != null)) {
                MyMediaDatabase database = MyMediaDatabase
                        .getInstance(downloadInfo.context);
                String fileStatus = database.getFileStatus(downloadInfo.productId,
                        downloadInfo.attrTypeCode);
                if (!fileStatus.equals(downloadInfo.context.getText(R.string.archive)
                        .toString())) {
                    long fileSize = CommonUtils.getContentFileSize(
                            downloadInfo.context, downloadInfo.productId, downloadInfo.productTitle,
                            downloadInfo.attrTypeCode);

                    if (fileSize <= 0) {

                        String localPath = CommonUtils.getContentFilePath(
                                downloadInfo.context, downloadInfo.productId,
                                downloadInfo.productTitle, downloadInfo.attrTypeCode);
                        CommonUtils.deleteRecursively(localPath);
                        CommonUtils.deleteContentFiles(localPath,
                                downloadInfo.productId);
                        database.updateFileStatus(downloadInfo.context,
                                downloadInfo.productId, downloadInfo.attrTypeCode, "Downloadable");
                        database.updatePausedPosition(downloadInfo.productId,
                                downloadInfo.attrTypeCode, 0);

                    }
                }
            }

            // Success shows the completed notification. Any other result removes the notification
            // whose id is the product id followed by the attribute code, e.g. 123 and "01" give
            // 12301. parseInt needs that joined text to be a number within int range.
            if (result == 0) {
                updateNotification(100);
            } else {
                NotificationManager notificationManager = (NotificationManager) appContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                int notificationId = Integer.parseInt(String.format("%d%s",
                        downloadInfo.productId, downloadInfo.attrTypeCode));
                notificationManager.cancel(notificationId);
            }
            notification = null;
        }

        // Cleared so that getDownloadedBytes does not read a file from this run after it ends.
        downloadedBytes = 0;
        downloadDir = null;

        Message msg = new Message();
        msg.what = result;
        if (downloadInfo != null) {
            msg.arg1 = downloadInfo.productId;
            // arg2 carries the attribute code converted by CommonUtils.getFormatIndex, so the
            // receiver can tell formats of the same product apart.
            msg.arg2 = CommonUtils.getFormatIndex(downloadInfo.attrTypeCode);
        }
        msg.obj = errorType;
        if (handler != null) {
            // An IOException result is posted 300 ms later; every other outcome is posted at once.
            if ((errorType == null)
                    || !(errorType.equals("IOException"))) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, 300);
            }
        }
    }

    /**
     * Compares the on-disk length with the byte count received so far. downloadMovie calls it
     * after each flush, so a chunk that did not fully reach the file shows up as a corrupt file.
     */
    private boolean hasLength(File file, long fileSize) {
        return (file.length() == fileSize);
    }

    /**
     * Fetches the whole index body into fileName plus ".index", replacing any earlier content. It
     * returns 0 on success, 3 when prepareTargetFile reports too little space, 1 when network
     * policy forbids downloading, and -1 for an empty or unknown length body or any caught
     * exception.
     */
    private int downloadIndexFile(File downloadDir) throws SSLException {
        BufferedInputStream bufferedInput = null;
        int result = 1;
        long available = 0L;
        byte[] buffer = null;
        ByteArrayBuffer byteArrayBuffer = null;
        RandomAccessFile randomAccessFile = null;
        int byteRead;

        httpConnection = null;
        httpsConnection = null;

        // The space check sizes the media file (totalSize minus its current length), not the index
        // itself.
        boolean isDirReady = prepareTargetFile(downloadDir, modeIndex);
        if (!isDirReady) {
            logStorageSpace();
            return 3;
        }

        // Returns before the target file is opened, so an existing index file stays untouched.
        if (!NetworkUtil.isDownloadAllowed(appContext)) {
            return result;
        }

        try {
            URL url = new URL(downloadInfo.url);
            String userAgent = System.getProperty("HTTPCLIENTPOOL_UA");
            // The scheme is judged by the first five characters. A URL shorter than five
            // characters throws StringIndexOutOfBoundsException, which the catch-all turns into
            // -1.
            if (downloadInfo.url.substring(0, "https".length()).equals("https")) {
                httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setRequestProperty("Connection", "close");
                httpsConnection.setDoInput(true);
                httpsConnection.setConnectTimeout(timeoutMillis);
                httpsConnection.setReadTimeout(timeoutMillis);
                if (userAgent != null) {
                    httpsConnection.setRequestProperty("User-Agent", userAgent);
                } else {
                    httpsConnection
                            .setRequestProperty("User-Agent", "VENDOR-Android");
                }
                httpsConnection.connect();
                // getContentLength is -1 when the server sends no length, so such a reply falls
                // into the -1 branch below, after the file has already been truncated.
                available += httpsConnection.getContentLength();
                this.lastModified = httpsConnection.getLastModified();
                bufferedInput = new BufferedInputStream(
                        httpsConnection.getInputStream());
            } else {
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestProperty("Connection", "close");
                httpConnection.setDoInput(true);
                httpConnection.setConnectTimeout(timeoutMillis);
                httpConnection.setReadTimeout(timeoutMillis);
                if (userAgent != null) {
                    httpConnection.setRequestProperty("User-Agent", userAgent);
                } else {
                    httpConnection
                            .setRequestProperty("User-Agent", "VENDOR-Android");
                }
                httpConnection.connect();
                available += httpConnection.getContentLength();
                this.lastModified = httpConnection.getLastModified();
                bufferedInput = new BufferedInputStream(
                        httpConnection.getInputStream());
            }
            // Reads are gathered in byteArrayBuffer and written once it holds at least bufferSize
            // bytes. For example, reads of 300 KiB and 300 KiB give a single 600 KiB write on the
            // second read.
            buffer = new byte[bufferSize];
            byteArrayBuffer = new ByteArrayBuffer(bufferSize);
            randomAccessFile = new RandomAccessFile(targetFile, "rw");
            // No Range header is sent here, so the whole body replaces whatever the file held.
            randomAccessFile.setLength(0);

            if (available > 0L) {
                while ((byteRead = bufferedInput.read(buffer)) != -1) {
                    byteArrayBuffer.append(buffer, 0, byteRead);
                    if (byteArrayBuffer.length() >= bufferSize) {
                        randomAccessFile.write(byteArrayBuffer.toByteArray());
                        byteArrayBuffer.clear();
                    }
                }
                // Writes the last partial batch, which is smaller than bufferSize.
                if (byteArrayBuffer.length() > 0) {
                    randomAccessFile.write(byteArrayBuffer.toByteArray());
                }
                result = 0;
            } else {
                result = -1;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -1;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = -1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = -1;
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        } finally {
            if (byteArrayBuffer != null) {
                byteArrayBuffer.clear();
            }

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInput != null) {
                try {
                    bufferedInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpsConnection != null) {
                httpsConnection.disconnect();
                httpsConnection = null;
            }

            if (httpConnection != null) {
                httpConnection.disconnect();
                httpConnection = null;
            }
        }
        return result;
    }

    /**
     * Modes for prepareTargetFile: main selects fileName, index selects fileName plus ".index",
     * and caption selects captionFileName.
     */
    private static final int modeMain = 0;
    private static final int modeIndex = 1;
    private static final int modeCaption = 2;

    /**
     * Downloads or resumes the media file into fileName, processes its header once, and reports
     * progress. It returns 0 when at least totalSize bytes are on disk, 2 for an early end or a
     * retryable network error, 3 for lack of space, 1 for cancel or other failures, and -1 when
     * the file is already complete or had no length to compare.
     */
    private int downloadMovie(File downloadDir) throws SSLException {
        int result = 1;
        BufferedInputStream stream = null;
        long available = 0L;
        httpConnection = null;
        httpsConnection = null;
        boolean isDirReady = false;
        // Zeroed so that progress starts from the on-disk length read below, not from an earlier
        // step.
        downloadedBytes = 0L;

        isDirReady = prepareTargetFile(downloadDir, modeMain);
        if (!isDirReady) {
            logStorageSpace();
            return 3;
        }

        // Checked after the space check but before connecting, so a forbidden network gives 1 with
        // no error name and run skips cleanup.
        if (!NetworkUtil.isDownloadAllowed(appContext)) {
            return result;
        }

        try {
            // Uses downloadUrl, which is separate from the index url.
            URL url = new URL(downloadInfo.downloadUrl);
            String userAgent = System.getProperty("HTTPCLIENTPOOL_UA");
            // True means incoming bytes first go through the header buffer for muid handling;
            // false means they are written straight to the file.
            boolean isNeedRawData = true;
            if (downloadInfo.downloadUrl.substring(0, "https".length()).equals("https")) {
                httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setRequestProperty("Connection", "close");
                // The cancel check sits after openConnection but before connect, so no request is
                // sent for a job cancelled this late.
                if (cancelled) {
                    throw new UserCancelException();
                }
                httpsConnection.setDoInput(true);
                httpsConnection.setConnectTimeout(timeoutMillis);
                httpsConnection.setReadTimeout(timeoutMillis);
                if (userAgent != null) {
                    httpsConnection.setRequestProperty("User-Agent", userAgent);
                } else {
                    httpsConnection
                            .setRequestProperty("User-Agent", "VENDOR-Android");
                }

                // Resumes from the current file length, e.g. a 5,000,000 byte file sends
                // "bytes=5000000-". A file shorter than minMuidSize still gets the Range header
                // but keeps header handling on; a longer one reports its progress straight away.
                if (targetFile.exists()) {
                    downloadedBytes = targetFile.length();
                    httpsConnection.setRequestProperty("Range",
                            String.format("bytes=%s-",
                                    Long.toString(downloadedBytes)));
                    if (downloadedBytes >= minMuidSize) {
                        isNeedRawData = false;
                        broadcastProgress(downloadedBytes, downloadInfo.totalSize);
                    }
                }

                httpsConnection.connect();
                this.lastModified = httpsConnection.getLastModified();
                // For a ranged reply this is the remaining length; if the server ignores Range it
                // is the full length. The check below tells the two apart.
                available += httpsConnection.getContentLength();
                stream = new BufferedInputStream(
                        httpsConnection.getInputStream(), bufferSize);
            } else {
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestProperty("Connection", "close");
                if (cancelled) {
                    throw new UserCancelException();
                }
                httpConnection.setDoInput(true);
                httpConnection.setConnectTimeout(timeoutMillis);
                httpConnection.setReadTimeout(timeoutMillis);
                if (userAgent != null) {
                    httpConnection.setRequestProperty("User-Agent", userAgent);
                } else {
                    httpConnection
                            .setRequestProperty("User-Agent", "VENDOR-Android");
                }

                // Same resume logic as the https branch: the Range header starts at the file
                // length, and header handling is skipped once the file holds at least minMuidSize
                // bytes.
                if (targetFile.exists()) {
                    downloadedBytes = targetFile.length();
                    httpConnection.setRequestProperty("Range",
                            String.format("bytes=%s-",
                                    Long.toString(downloadedBytes)));
                    if (downloadedBytes >= minMuidSize) {
                        isNeedRawData = false;
                        broadcastProgress(downloadedBytes, downloadInfo.totalSize);
                    }
                }

                httpConnection.connect();
                this.lastModified = httpConnection.getLastModified();
                available += httpConnection.getContentLength();
                stream = new BufferedInputStream(httpConnection.getInputStream(),
                        bufferSize);
            }

            int byteRead = 0;
            // Skips the transfer when the file already holds totalSize bytes or more; that case
            // returns -1. Inside the branch totalSize is above downloadedBytes, which is never
            // negative, so the percentages below never divide by zero.
            if (downloadedBytes < downloadInfo.totalSize) {
                long contentFileSize = downloadInfo.totalSize;
                // Detects a full body sent for a ranged request. With totalSize 1000 and 400 bytes
                // on disk, a Content-Length of 1000 gives 1000 < 1400 and 1000 == 1000, so the
                // partial file is deleted and the download restarts with header handling. A proper
                // ranged reply of 600 gives 1000 < 1000, false, so the bytes are appended.
                if ((contentFileSize < (downloadedBytes + available))
                        && (contentFileSize == available)) {
                    if (targetFile.exists()) {
                        targetFile.delete();
                        downloadedBytes = 0;
                        isNeedRawData = true;
                    }
                }

                byte[] tempBuffer = new byte[bufferSize];
                ByteArrayBuffer muidBuffer = new ByteArrayBuffer(bufferSize);
                // Opened in append mode so that resumed bytes follow the existing ones. After the
                // deletion above it creates a new file.
                fileOutputStream = new FileOutputStream(targetFile, true);
                bufferedOutput = new BufferedOutputStream(fileOutputStream,
                        writeBufferSize);

                if (cancelled) {
                    throw new UserCancelException();
                }

                // Rental and play levels come from the share already on disk, e.g. 250 of 1000
                // bytes gives 25. They are set once per call, before the read loop.
                int rentalLevel = DrmManager
                        .findRentalIndex((int) (100 * downloadedBytes / downloadInfo.totalSize));
                DrmManager.setRentalLevel(rentalLevel);
                final int playLevel = DrmManager
                        .findPlayIndex((int) (100 * downloadedBytes / downloadInfo.totalSize));
                DrmManager.setPlayLevel(playLevel);

                if (downloadInfo.totalSize > 0) {
                    CommonUtils
                            .logInfoMessage("VideoHubDownload",
                                    "downloadMovie - Movie download start !!! - mContentFileSize = "
                                            + downloadInfo.totalSize);
                    // Starts at -1 so that the first chunk on the normal write path always passes
                    // the 3 second throttle and broadcasts.
                    long progressStartTime = -1;
                    long currentTime = 0;

                    while ((byteRead = stream.read(tempBuffer)) != -1) {
                        // Counted before writing, so hasLength compares the file with the total
                        // including this chunk.
                        downloadedBytes += byteRead;
                        if (isNeedRawData) {
                            muidBuffer.append(tempBuffer, 0, byteRead);
                            if (muidBuffer.length() > maxMuidBufferSize) {
                                throw new MuidMakingFailException();
                            }

                            // Once at least minMuidSize bytes are buffered, the buffer is handled
                            // exactly once. Everything received so far, which can be far more than
                            // minMuidSize after one large read, goes out as one write.
                            if (muidBuffer.length() >= minMuidSize) {
                                int index = 0;
                                String muidTag = "";
                                byte[] encodedMuid = null;
                                byte[] bufferToWrite = muidBuffer
                                        .toByteArray();

                                // Look for the <muid> tag in the second half of the header
                                for (index = minMuidSize / 2; index < minMuidSize;
                                        index++) {
                                    // The check runs at the top of each pass, so on a match index
                                    // points at the byte just after the last tag character. Zero
                                    // bytes are skipped when building the string, so a tag with
                                    // zero bytes between its characters still matches.
                                    if (muidTag.endsWith("<muid>")) {
                                        break;
                                    }
                                    if (bufferToWrite[index] != 0x00) {
                                        muidTag += (char) (bufferToWrite[index]);
                                    }
                                }
                                // Since the search starts at minMuidSize/2, a found tag can never
                                // leave index at 0. That makes 0 a safe "not found" marker for the
                                // check below.
                                if (index >= minMuidSize) {
                                    index = 0;
                                }

                                // An order-based value is embedded only when the tag was found.
                                // Without the tag the header buffer is written as it came.
                                if (index > 0) {
                                    // Builds the value from rangeStart. A null result aborts with
                                    // MuidMakingFailException, and nothing from the header has
                                    // been written by then.
                                    encodedMuid = CommonUtils
                                            .encodeMuid(downloadInfo.context,
                                                    downloadInfo.rangeStart);
                                    if (encodedMuid == null) {
                                        throw new MuidMakingFailException();
                                    }
                                    // Write the encoded MUID into every other byte after the tag
                                    for (int encodedIndex = 0;
                                            encodedIndex < encodedMuid.length;
                                            encodedIndex++) {

                                        // With index 1500, encoded bytes land at 1501, 1503, 1505
                                        // and so on, and the bytes at even offsets from index are
                                        // kept. If the encoded value runs past the buffer end, the
                                        // ArrayIndexOutOfBoundsException ends up in the catch-all
                                        // with result 1.
                                        bufferToWrite[index + (encodedIndex << 1)
                                                + 1] = encodedMuid[encodedIndex];
                                    }
                                    // Written and flushed together so the length check below sees
                                    // the whole header on disk. The buffer is then dropped;
                                    // isNeedRawData becomes false below, so it is never used
                                    // again.
                                    bufferedOutput.write(bufferToWrite);
                                    bufferedOutput.flush();
                                    muidBuffer.clear();
                                    muidBuffer = null;

                                    // After the header is written, two broadcasts go out: an
                                    // "update_downloading" intent carrying rangeStart as order_id
                                    // and fileName under pricing_type_code, and the general state
                                    // broadcast from broadcastProgress.
                                    Bundle muidBundle = new Bundle();
                                    muidBundle.putLong("order_id",
                                            downloadInfo.rangeStart);
                                    muidBundle.putString("pricing_type_code",
                                            downloadInfo.fileName);
                                    muidBundle.putLong("current", downloadedBytes);
                                    muidBundle.putLong("total", downloadInfo.totalSize);
                                        Intent downloadingIntent = new Intent(
                                                "update_downloading");
                                        downloadingIntent
                                                .putExtras(muidBundle);
                                        appContext
                                                .sendBroadcast(downloadingIntent);
                                            broadcastProgress(downloadedBytes,
                                                    downloadInfo.totalSize);

                                    if (downloadedBytes != 0) {
                                        if (!hasLength(targetFile,
                                                downloadedBytes)) {
                                            throw new FileCorruptException(
                                                    Content.corruptContentFile);
                                        }
                                    }
                                } else {
                                    // With no tag the buffer is written unchanged and without a
                                    // flush, so no length check runs here. The next flush on the
                                    // normal path writes it out, and its check covers these bytes
                                    // too.
                                    bufferedOutput.write(bufferToWrite);
                                }
                                isNeedRawData = false;
                            }
                        } else {
                            // Each chunk on the normal path is checked for cancel, for the file
                            // still existing and for free space before it is written. A failure at
                            // any check leaves the earlier bytes on disk for a later resume.
                            if (cancelled) {
                                throw new UserCancelException();
                            }
                            if (!targetFile.exists()) {
                                throw new DownloadFileNotExistException();
                            }
                            // Needs room for the rest of the file, e.g. totalSize 1000 MB with 400
                            // MB done needs 600 MB free.
                            if (!hasEnoughSpace(downloadedBytes)) {
                                throw new NotEnoughSpaceException();
                            }
                            // Flushed per chunk so that hasLength compares against bytes really on
                            // disk, not bytes still in the 1 MiB buffer.
                            bufferedOutput.write(tempBuffer, 0, byteRead);
                            bufferedOutput.flush();
                            if (downloadedBytes != 0) {
                                if (!hasLength(targetFile, downloadedBytes)) {
                                    throw new FileCorruptException(
                                            Content.corruptContentFile);
                                }
                            }
                            currentTime = System.currentTimeMillis();
                            // Progress is broadcast at most once per 3000 ms, e.g. chunks at 0,
                            // 1200 and 3100 ms after the first broadcast lead to a second
                            // broadcast only at 3100 ms.
                            if (currentTime - progressStartTime > 3000) {
                                progressStartTime = currentTime;
                                Bundle progressBundle = new Bundle();
                                progressBundle.putLong("order_id",
                                        downloadInfo.rangeStart);
                                progressBundle.putString(
                                        "pricing_type_code",
                                        downloadInfo.fileName);
                                progressBundle.putLong("current",
                                        downloadedBytes);
                                progressBundle.putLong("total",
                                        downloadInfo.totalSize);
                                    Intent downloadingIntent = new Intent(
                                            "update_downloading");
                                    downloadingIntent
                                            .putExtras(progressBundle);
                                    appContext
                                            .sendBroadcast(downloadingIntent);
                                        broadcastProgress(downloadedBytes,
                                                downloadInfo.totalSize);

                                progressSent = true;
                                // The overshoot check runs only when a broadcast fires. Data
                                // beyond totalSize can still be written until the next throttled
                                // tick or the end of the stream.
                                if (downloadedBytes > downloadInfo.totalSize) {
                                    break;
                                }
                            }
                        }
                    }
                }

                CommonUtils
                        .logInfoMessage("VideoHubDownload",
                                "downloadMovie - Movie download completed !!!, downloaded size = "
                                        + downloadedBytes);
                // 0 when at least totalSize bytes arrived; 2 when the stream ended early, e.g. the
                // connection closed at 900 of 1000 bytes.
                if (downloadInfo.totalSize <= downloadedBytes) {
                    result = 0;
                    broadcastProgress(downloadedBytes, downloadInfo.totalSize);
                } else {
                    result = 2;
                }
            } else {
                result = -1;
            }
        } catch (NullPointerException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - NullPointerException - " + e.getMessage());
            errorType = "NullPointerException";
            result = 1;
        } catch (SocketTimeoutException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - SocketTimeoutException - " + e.getMessage());
            errorType = "SocketTimeoutException";
            result = 2;
        } catch (MalformedURLException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - MalformedURLException - " + e.getMessage());
            errorType = "MalformedURLException";
            result = 1;
        } catch (FileNotFoundException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - FileNotFoundException - " + e.getMessage());
            errorType = "FileNotFoundException";
            int permissionError = -1;
            // An open failure whose text mentions a read-only file system gives 2; any other
            // missing file case gives 1.
            permissionError = e.toString().contains("Read-only file system")
                    ? 2 : 1;
            result = permissionError;
        } catch (IOException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - IOException - " + e.getMessage());
            // Covers every other IOException, SSLException included. run receives this as result 2
            // and later delays its message by 300 ms.
            errorType = "IOException";
            result = 2;
        } catch (FileCorruptException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - FileCorruptException - " + e.getMessage());
            // The corrupt file name is set as errorType, so run will consider deleting the files
            // if their size reads as 0 or less.
            errorType = Content.corruptContentFile;
            resultCode = 2;
            result = 1;
        } catch (UserCancelException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - UserCancelException - " + e.getMessage());
            // UserCancelException only has a no-argument constructor here, so reason is null and a
            // cancel gives result 1 with errorType left null. run therefore keeps the files.
            if (e.reason != null) {
                errorType = e.reason;
                resultCode = 2;
            }
            result = 1;
        } catch (DownloadFileNotExistException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - DownloadFileNotExistException - "
                            + e.getMessage());
            errorType = "DownloadFileNotExistException";
            resultCode = 2;
            result = 1;
        } catch (NotEnoughSpaceException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - NotEnoughSpaceException - " + e.getMessage());
            logStorageSpace();
            // No error name is set, so run skips cleanup, and the storage sizes are logged for
            // diagnosis.
            result = 3;
        } catch (MuidMakingFailException e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - MuidMakingFailException - " + e.getMessage());
            errorType = "MuidMakingFailException";
            result = 1;
        } catch (Exception e) {
            CommonUtils.logInfoMessage("VideoHubDownload",
                    "downloadMovie - Exception - " + e.getMessage());
            errorType = "Exception";
            result = 1;
        } finally {
            // The output streams are closed and nulled first, which also flushes any buffered
            // header bytes still unwritten. Then input and connections are released; the
            // connection fields are nulled so the next step starts fresh.
            if (bufferedOutput != null) {
                try {
                    bufferedOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bufferedOutput = null;
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fileOutputStream = null;
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpsConnection != null) {
                httpsConnection.disconnect();
                httpsConnection = null;
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
                httpConnection = null;
            }
        }
        return result;
    }

    /**
     * Sets targetFile from the mode and checks storage. For caption mode with a null or empty
     * captionFileName it returns true at once, leaving targetFile and captionFile as they were and
     * skipping the space check.
     */
    private boolean prepareTargetFile(File downloadTargetDir, int downloadMode) {
        boolean isDirReady = true;
        long requiredSize = 0L;
        String targetFileName = this.fileName;

        if (downloadMode == modeMain) {
            targetFileName = this.fileName;
        } else if (downloadMode == modeIndex) {
            targetFileName = this.fileName + ".index";
        } else if (downloadMode == modeCaption) {
            if (this.captionFileName != null) {
                if (captionFileName.length() > 0) {
                    targetFileName = captionFileName;
                    this.captionFile = new File(downloadTargetDir, targetFileName);
                } else {
                    return isDirReady;
                }
            } else {
                return isDirReady;
            }
        }

        targetFile = new File(downloadTargetDir, targetFileName);

        // The space need always comes from the media file, whatever the mode, e.g. totalSize 800
        // MB with 300 MB on disk needs 500 MB. A complete file gives 0 or a negative need.
        File mediaFile = new File(downloadTargetDir, fileName);
        long fileLength = mediaFile.exists() ? mediaFile.length() : 0;
        // Null or "0" selects storage index 0; any other stored value selects 1.
        int storageIndex = (this.storageType != null
                && !this.storageType.equals("0")) ? 1 : 0;
        requiredSize = downloadInfo.totalSize - fileLength;
        isDirReady = CommonUtils.hasEnoughSpace(storageIndex, requiredSize);
        return isDirReady;
    }

    /**
     * Set once per run from the download_storage setting and read by both space checks.
     */
    private String storageType = null;

    /**
     * Asks whether the bytes still to come, totalSize minus the progress so far, fit on the chosen
     * storage.
     */
    private boolean hasEnoughSpace(long downloadProgress) {
        int storageIndex = (this.storageType != null
                && !this.storageType.equals("0")) ? 1 : 0;
        long availableSpace = 0;
        availableSpace = downloadInfo.totalSize - downloadProgress;
        return CommonUtils
                .hasEnoughSpace(storageIndex, availableSpace);
    }

    /**
     * Logs free megabytes of storage 0 and, only when CommonUtils.getSdCardMountStatus returns 3,
     * of storage 1 as well. It is called on every path that gives result 3.
     */
    private void logStorageSpace() {
        long availableSpace = CommonUtils
                .getAvailableMegabytes(0);
        CommonUtils
                .logInfoMessage(
                        "VideoHubDownload",
                        "printStorageSpaceLog : primary storage space = "
                                + availableSpace + " MB");
        if (CommonUtils.getSdCardMountStatus() == 3) {
            availableSpace = CommonUtils
                    .getAvailableMegabytes(1);
            CommonUtils
                    .logInfoMessage(
                            "VideoHubDownload",
                            "printStorageSpaceLog : secondary storage space = "
                                    + availableSpace + " MB");
        }
    }

    /**
     * Sends the general progress intent and refreshes the notification. The percentage uses
     * integer division, e.g. 250 of 1000 gives 25 and 999 of 1000 gives 99. Callers must pass a
     * non-zero total.
     */
    private void broadcastProgress(long downloaded, long total) {
        long percent = (downloaded * 100) / total;

        Bundle bundle = new Bundle();
        bundle.putInt("id", downloadInfo.productId);
        bundle.putLong("current", downloaded);
        bundle.putLong("total", total);
        bundle.putInt("PROGRESS", (int) percent);
        bundle.putString("com.samsung.videohub.download.attr_type",
                downloadInfo.attrTypeCode);

        Intent intent = new Intent();
        intent.setAction("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE");
        intent.putExtras(bundle);
        appContext.sendBroadcast(intent);
        // A percentage of 100 or more switches the notification to its completed form, which can
        // happen here once downloaded reaches total.
        updateNotification((int) percent);
    }

    /**
     * Posts the download notification under the id formed from product id and attribute code.
     * Below 100 it is an ongoing progress entry; at 100 or above it becomes a dismissable
     * completed entry.
     */
    private void updateNotification(int percent) {
        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification == null) {
            notification = new Notification();
            // On API 26 and later the placeholder is replaced by a channel notification from
            // DownloadTask, since those releases require a channel.
            if (Build.VERSION.SDK_INT >= 26) notification = com.samsung.videohub.service.download.DownloadTask.newChannelNotification(appContext);
        }
        RemoteViews notificationViews = createNotificationViews();

        // Screen layout code 1 picks the standard icon; any other code picks the 48 pixel variant.
        if (NetworkUtil.getScreenLayoutCode(appContext) == 1) {
            notification.icon = R.drawable.videohub_icon;
        } else {
            notification.icon = R.drawable.videohub_icon_48;
        }

        PendingIntent contendIntent;
            Intent notificationIntent;
        if (percent < 100) {
            notificationIntent = new Intent(appContext,
                    NotificationDummy.class);
            notificationIntent
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("fromNotification", true);
            notificationIntent.putExtra("product_id",
                    downloadInfo.productId);
            notificationIntent.putExtra("parent_product_id",
                    downloadInfo.parentProductId);

            // Using the product id as request code gives each product its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces its extras on every update.
            contendIntent = PendingIntent.getActivity(appContext,
                    downloadInfo.productId, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationViews.setProgressBar(R.id.pb_notifi_download,
                    100, percent, false);
            notificationViews.setTextViewText(R.id.tv_notifi_download_status,
                    appContext.getText(R.string.downloading));
            String percentText = "("
                    + String.format("%d", percent) + "%)";
            notificationViews.setTextViewText(R.id.tv_notifi_download_percent,
                    percentText);
            notificationViews.setViewVisibility(R.id.tv_notifi_download_percent,
                    View.VISIBLE);

            notification.tickerText = appContext
                    .getText(R.string.app_name_videohub);
            notification.contentView = notificationViews;
            notification.contentIntent = contendIntent;
            // Added with |= so that flags the channel notification already set are kept while the
            // entry stays ongoing.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            notification.tickerText = null;
            notificationManager.notify(Integer.parseInt(String.format("%d%s",
                    downloadInfo.productId, downloadInfo.attrTypeCode)), notification);
        } else {
            // Before posting the completed entry, the entries for attribute codes "02", "01" and
            // "21" are removed, e.g. product 57 clears 5702, 5701 and 5721.
            notificationManager.cancel(Integer.parseInt(String.format(
                    "%d%s", downloadInfo.productId, "02")));
            notificationManager.cancel(Integer.parseInt(String.format(
                    "%d%s", downloadInfo.productId, "01")));
            notificationManager.cancel(Integer.parseInt(String.format(
                    "%d%s", downloadInfo.productId, "21")));
            Intent notiIntent = new Intent(appContext,
                    NotificationDummy.class);
            notiIntent.setAction(Intent.ACTION_MAIN);
            notiIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notiIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notiIntent.putExtra("fromNotification", true);
            notiIntent.putExtra("download_finish", true);
            notiIntent.putExtra("product_id",
                    downloadInfo.productId);
            notiIntent.putExtra("parent_product_id",
                    downloadInfo.parentProductId);
            contendIntent = PendingIntent.getActivity(
                    appContext.getApplicationContext(), downloadInfo.productId,
                    notiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationViews.setTextViewText(R.id.tv_notifi_download_status,
                    appContext.getText(R.string.download_completed));
            notificationViews.setViewVisibility(R.id.tv_notifi_download_percent,
                    View.GONE);
            notificationViews.setViewVisibility(R.id.pb_notifi_download,
                    View.GONE);
            notificationViews.setProgressBar(R.id.pb_notifi_download,
                    100, 100, false);

            notification.tickerText = appContext
                    .getText(R.string.app_name_videohub);
            notification.contentView = notificationViews;
            notification.contentIntent = contendIntent;
            // Replaces all earlier flags, which drops the ongoing flag and lets a tap dismiss the
            // completed entry.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            notification.tickerText = null;
            notificationManager.notify(Integer.parseInt(String.format("%d%s",
                    downloadInfo.productId, downloadInfo.attrTypeCode)), notification);
        }
    }

    /**
     * Builds a fresh view set for each update: thumbnail, title and a progress bar at 0 that the
     * caller then overrides.
     */
    private RemoteViews createNotificationViews() {
        RemoteViews notificationViews = new RemoteViews(
                appContext.getPackageName(), R.layout.notification);
        if (downloadInfo.imageUrl != null) {
            // Only the image loader's cache is checked, so building the views never waits for the
            // network.
            Drawable drawable = DrawableLoader.getInstance().getCached(
                    downloadInfo.imageUrl);
            if (drawable != null) {
                Bitmap thumbnail = null;
                int calcHeight;
                int calcWidth;
                // Layout code 1 draws the thumbnail at the drawable's own size; any other code
                // scales it to 80 by 100 pixels.
                if (NetworkUtil.getScreenLayoutCode(appContext) == 1) {
                    calcWidth = drawable.getIntrinsicWidth();
                    calcHeight = drawable.getIntrinsicHeight();
                } else {
                    calcWidth = 80;
                    calcHeight = 100;
                }

                thumbnail = Bitmap.createBitmap(calcWidth, calcHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas iconCanvas = new Canvas(thumbnail);
                drawable.setBounds(0, 0, calcWidth, calcHeight);
                drawable.draw(iconCanvas);
                notificationViews.setImageViewBitmap(R.id.iv_thumbnail,
                        thumbnail);
            } else {
                // On a cache miss a load request is queued and the default image is shown. A later
                // update can pick up the cached image once it has loaded.
                ContentProviderHelper helper = ContentProviderHelper
                        .initialize(appContext);
                ArrayList<Object> argList = new ArrayList<Object>();
                argList.add(new CommonStructure.TitleItem(downloadInfo.imageUrl));
                helper.submitRequest(argList, 0);

                notificationViews.setImageViewResource(R.id.iv_thumbnail,
                        R.drawable.default_thumnail_grid_view);
            }
        } else {
            notificationViews.setImageViewResource(R.id.iv_thumbnail,
                    R.drawable.default_thumnail_grid_view);
        }
        notificationViews.setTextViewText(R.id.tv_notifi_title,
                downloadInfo.productTitle);
        notificationViews.setProgressBar(R.id.pb_notifi_download, 100,
                0, false);
        return notificationViews;
    }

    /**
     * Returns the live count during a download. When the count is 0 and a directory and file name
     * are set, it falls back to the on-disk length of the media file and keeps that value.
     */
    public long getDownloadedBytes() {
        if ((downloadedBytes == 0)
                && (downloadDir != null)
                && (fileName != null)) {
            File mediaFile = new File(downloadDir, fileName);
            if (mediaFile.exists()) {
                downloadedBytes = mediaFile.length();
            }
        }
        return downloadedBytes;
    }

    public File getTargetFile() {
        return this.targetFile;
    }

    public File getCaptionFile() {
        return this.captionFile;
    }

    /**
     * Fetches the whole caption body into the caption file, replacing earlier content. It returns
     * 0 on success, 3 when space is short and -1 for an empty body or any caught exception. Unlike
     * the other two downloads it does not check network policy.
     */
    private int downloadCaptionFile(File downloadDir) throws SSLException {
        int result = -1;
        byte[] buffer = null;
        ByteArrayBuffer byteArrayBuffer = null;
        BufferedInputStream stream = null;
        RandomAccessFile randomAccessFile = null;
        int byteRead;

        httpConnection = null;
        httpsConnection = null;

        boolean isDirReady = prepareTargetFile(downloadDir, modeCaption);
        if (!isDirReady) {
            return 3;
        }

        try {
            long available = 0L;
            URL url = new URL(downloadInfo.captionUrl);
            String userAgent = System.getProperty("HTTPCLIENTPOOL_UA");
            if (downloadInfo.captionUrl.substring(0, "https".length()).equals("https")) {
                httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setRequestProperty("Connection", "close");
                httpsConnection.setDoInput(true);
                httpsConnection.setConnectTimeout(timeoutMillis);
                httpsConnection.setReadTimeout(timeoutMillis);
                if (userAgent != null) {
                    httpsConnection.setRequestProperty("User-Agent", userAgent);
                } else {
                    httpsConnection
                            .setRequestProperty("User-Agent", "VENDOR-Android");
                }
                httpsConnection.connect();
                available += httpsConnection.getContentLength();
                this.lastModified = httpsConnection.getLastModified();
                stream = new BufferedInputStream(httpsConnection.getInputStream());
            } else {
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestProperty("Connection", "close");
                httpConnection.setDoInput(true);
                httpConnection.setConnectTimeout(timeoutMillis);
                httpConnection.setReadTimeout(timeoutMillis);
                if (userAgent != null) {
                    httpConnection.setRequestProperty("User-Agent", userAgent);
                } else {
                    httpConnection
                            .setRequestProperty("User-Agent", "VENDOR-Android");
                }
                httpConnection.connect();
                available += httpConnection.getContentLength();
                this.lastModified = httpConnection.getLastModified();
                stream = new BufferedInputStream(httpConnection.getInputStream());
            }
            buffer = new byte[bufferSize];
            byteArrayBuffer = new ByteArrayBuffer(bufferSize);
            randomAccessFile = new RandomAccessFile(targetFile, "rw");
            // No Range header is sent here, so the whole body replaces whatever the file held.
            randomAccessFile.setLength(0);
            if (available > 0) {
                while ((byteRead = stream.read(buffer)) != -1) {
                    byteArrayBuffer.append(buffer, 0, byteRead);
                    if (byteArrayBuffer.length() >= bufferSize) {
                        randomAccessFile.write(byteArrayBuffer.toByteArray());
                        byteArrayBuffer.clear();
                    }
                }
                if (byteArrayBuffer.length() > 0) {
                    randomAccessFile.write(byteArrayBuffer.toByteArray());
                }
                result = 0;
            } else {
                result = -1;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = -1;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = -1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = -1;
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        } finally {
            if (byteArrayBuffer != null) {
                byteArrayBuffer.clear();
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpsConnection != null) {
                httpsConnection.disconnect();
                httpsConnection = null;
            }

            if (httpConnection != null) {
                httpConnection.disconnect();
                httpConnection = null;
            }
        }
        return result;
    }

    /**
     * Thrown when the header cannot be processed; downloadMovie maps it to result 1.
     */
    static class MuidMakingFailException extends Exception {
        public MuidMakingFailException() {
        }
    }

    /**
     * Thrown when the rest of the file no longer fits on storage; downloadMovie maps it to result
     * 3.
     */
    static class NotEnoughSpaceException extends Exception {
        public NotEnoughSpaceException() {
        }
    }

    /**
     * Thrown when the target file disappears while writing; downloadMovie maps it to result 1 with
     * resultCode 2.
     */
    static class DownloadFileNotExistException extends Exception {
        public DownloadFileNotExistException() {
        }
    }

    /**
     * Its only constructor leaves reason null, so downloadMovie's reason branch does not run for
     * the cancels thrown here.
     */
    static class UserCancelException extends Exception {
        private String reason = null;

        public UserCancelException() {
            reason = null;
        }
    }

    /**
     * Neither constructor passes a message to Exception, so getMessage returns null and the log
     * line shows "null". downloadMovie takes the error name from Content.corruptContentFile, not
     * from reason.
     */
    static class FileCorruptException extends Exception {
        private String reason = null;

        public FileCorruptException() {
            reason = null;
        }

        public FileCorruptException(String reason) {
            this.reason = reason;
        }
    }

}
