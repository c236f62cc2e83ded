/*
 * Keeps a disk cache of images keyed by their URL, with an in-memory index from key to cache file
 * name. The shared instance is set up by init, which builds a 20-slot request queue and the index,
 * then starts a thread that rebuilds the index from the files on disk and drops expired ones.
 * enqueueSave queues a drawable and starts a worker thread if none is running; the worker drains
 * the queue, writes each image through FileCache and reports progress to the given Handler.
 * isCached and loadBitmap answer from the index and the files. After release, enqueueSave,
 * isCached and loadBitmap call init again with the last directory.
 */
package com.a.a.a.a.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.ContentLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bitmap Cache File Processor
 */
public class BitmapFileCacheProcessor {

    /**
     * Created eagerly; nothing works until init supplies a directory.
     */
    private static final BitmapFileCacheProcessor instance = new BitmapFileCacheProcessor();

    /**
     * Kept across release, so later calls can re-init with init(null) and reuse this directory.
     */
    private File cacheDir;
    private BlockingQueue requestQueue;
    /**
     * Maps image key (URL) to cache file name; rebuilt from disk by refreshExpiredFiles and added
     * to by processSaveRequest.
     */
    private ConcurrentHashMap cacheIndex;
    private FileCache fileCache;

    /**
     * Serves two purposes. Null means not initialized (before init or after release). Otherwise it
     * is the worker gate: true means no SaveTask is running, and getAndSet(false) lets exactly one
     * caller start one.
     */
    private volatile AtomicBoolean workerIdle;

    /**
     * Guards init and release against each other; the other methods read the fields without it.
     */
    private Object lock = new Object();

    private BitmapFileCacheProcessor() {

    }

    /**
     * Return BitmapFileCacheProcessor Instance
     *
     * @return BitmapFileCacheProcessor Instance
     */
    public static BitmapFileCacheProcessor getInstance() {
        return instance;
    }

    /**
     * Initialize Cache Processor method
     *
     * @param cacheDir Path for the cache directory
     */
    public void init(File cacheDir) {
        // Checked twice on workerIdle so repeated calls stay cheap, and only the first call after
        // construction or release builds state.
        if (this.workerIdle == null) {
            synchronized (lock) {
                if (this.workerIdle == null) {

                    // A null argument keeps the previous directory, which is how lazy re-init
                    // after release works; callers check cacheDir before passing null.
                    if ((cacheDir) != null) {
                        this.cacheDir = cacheDir;
                    }

                    this.requestQueue = new ArrayBlockingQueue(20);
                    this.cacheIndex = new ConcurrentHashMap();

                    this.fileCache = new FileCache(this.cacheDir);
                    // Assigned last because a non-null workerIdle is what other methods take as
                    // initialized, so the queue, index and FileCache must already exist.
                    this.workerIdle = new AtomicBoolean(true);
                    // The index starts empty and fills in the background, so isCached and
                    // loadBitmap miss entries until the rebuild finishes.
                    startLoadThread();
                }
            }
        }
    }

    /**
     * Release Cache Processor method
     */
    public void release() {
        // Nulls workerIdle first so a running SaveTask breaks out at its next loop check; cacheDir
        // is left set for re-init.
        synchronized (lock) {
            this.workerIdle = null;
            if (this.requestQueue != null) {
                this.requestQueue.clear();
            }
            this.requestQueue = null;

            if (this.cacheIndex != null) {
                this.cacheIndex.clear();
            }
            this.cacheIndex = null;

            this.fileCache = null;
        }
    }

    /**
     * Save Cache Processor method
     *
     * @param imageUrl  image URL in the destination
     * @param bitmap    Drawable image
     * @param requestId id of the request
     * @param handler   Handler of the event
     */
    public boolean enqueueSave(String imageUrl, Drawable bitmap, long requestId, Handler handler) {
        boolean rtn = false;

        // Lazy re-init only works if init ran with a non-null directory at some earlier point.
        if (this.workerIdle == null) {
            if (this.cacheDir == null) {
                CommonUtils.logInfoMessage("VideoHubAPP", "BitmapFileCacheProcessor is not initialized yet.");
                return rtn;
            }

            this.init(null);
        }

        try {
            // offer does not block: it returns false when 20 requests are already waiting, and
            // that image is simply not saved.
            rtn = this.requestQueue.offer(new SaveRequest(imageUrl, requestId, bitmap));
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        // startSaveThread does nothing while a worker is running, because that worker will pick
        // this request up from the queue.
        if (rtn) {
            this.startSaveThread(requestId, handler);
        } else {
            CommonUtils.logInfoMessage("VideoHubAPP", "Increase BitmapFileCacheProcessor queue size........");
        }

        return rtn;
    }

    /**
     * Start FileLoader Thread Process
     */
    private void startLoadThread() {
        // Runtime exceptions are caught and logged so they don't escape the background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshExpiredFiles();
                } catch (RuntimeException ex) {
                    CommonUtils.logErrorWithThrowable("VideoHubAPP", "invokeThreadForLoad Exception ........", ex);
                }
            }
        }).start();
    }

    /**
     * Refresh expired files method
     */
    private void refreshExpiredFiles() {
        // Also run from the worker for refresh requests, so it returns early once release has
        // nulled the state.
        if (this.workerIdle == null || this.cacheDir == null || this.fileCache == null || this.cacheIndex == null) {
            return;
        }

        String[] fileNames = this.fileCache.listNames();
        if (fileNames == null) {
            return;
        }
        // The index is cleared only after a listing succeeded, then refilled from each file's
        // stored header.
        this.cacheIndex.clear();

        for (String fileName : fileNames) {
            // Example: "00001a2b.cache_img" gives the extension ".cache_img". Names without a dot,
            // or with another extension, are skipped and never deleted here.
            if (fileName.indexOf('.') >= 0) {
                String extension = fileName.substring(fileName.lastIndexOf('.'));
                if (extension != null && extension.equals(".cache_img")) {
                    try {
                        CacheEntry entry = this.fileCache.loadEntry(fileName);
                        if (entry != null) {
                            // Expiry is an absolute wall-clock time in ms, written by saveBitmap
                            // as save time plus seven days.
                            if (entry.expireTime < System.currentTimeMillis()) {
                                deleteCacheFile(entry.fileName);
                            } else {
                                // putIfAbsent keeps the first listed file when two files carry the
                                // same key.
                                this.cacheIndex.putIfAbsent(entry.key, entry.fileName);
                            }
                        } else {
                            // loadEntry returns null only when the file vanished after listing.
                            // That file is skipped and the scan goes on with the rest.
                            continue;
                        }
                    } catch (IOException ex) {
                        // An unreadable file is logged and left on disk, and the scan continues
                        // with the next name.
                        CommonUtils.logErrorWithThrowable("VideoHubAPP", "refreshExpiredFiles", ex);
                    }
                }
            }
        }
    }

    /**
     * Delete Cached File Method
     *
     * @param fileName filename of the file to delete
     */
    private void deleteCacheFile(String fileName) {
        if (fileName == null || this.fileCache == null) {
            return;
        }

        // Logs only when a file was actually removed; at log level 1 the name is masked.
        if (this.fileCache.delete(fileName)) {
            if (AppConfig.logLevel == 1) {
                ContentLogger logger = new ContentLogger();
                CommonUtils.logInfoMessage("VideoHubAPP", "C**** F*** D*****:" + logger.maskFileName(fileName));
            } else {
                CommonUtils.logInfoMessage("VideoHubAPP", "Cache File Delete:" + fileName);
            }
        }
    }

    /**
     * Process to save Image in the cache
     *
     * @param requestId id of the request
     * @param handler   Handler of the event
     */
    private void startSaveThread(long requestId, Handler handler) {
        // Only the caller that flips workerIdle from true to false starts a thread, so concurrent
        // enqueueSave calls share one worker.
        if (this.workerIdle != null && this.workerIdle.getAndSet(false)) {
            Thread saveThread = new Thread(new SaveTask(requestId, handler));
            saveThread.start();
        }
    }

    /**
     * Process to save Bitmap image
     *
     * @param request save request contents
     */
    private void processSaveRequest(SaveRequest request) {
        if (this.workerIdle != null) {
            String fileName = saveBitmap(request.key, request.drawable);
            // saveBitmap skips the write if the key was already indexed. This second check covers
            // a key indexed in the meantime, for example by refreshExpiredFiles on another thread.
            // In that case the new file is removed, so the key keeps a single indexed file.
            if (fileName != null && this.cacheIndex != null) {
                if (this.cacheIndex.get(request.key) == null) {
                    this.cacheIndex.putIfAbsent(request.key, fileName);
                } else {
                    deleteCacheFile(fileName);
                }
            }
        }
    }

    /**
     * Save BitMap image method
     *
     * @param key      entry key
     * @param drawable image drawable
     */
    private String saveBitmap(String key, Drawable drawable) {
        String fileName = null;

        if (key == null || drawable == null || this.workerIdle == null) {
            return fileName;
        }

        // The name is chosen before compressing, from the key's hash and probed against existing
        // files (see buildFileName).
        fileName = buildFileName(this.cacheDir, key);

        // Any Drawable that is not a BitmapDrawable throws ClassCastException here; SaveTask
        // catches it as a RuntimeException and its loop ends.
        Bitmap bitmapImg = ((BitmapDrawable) drawable).getBitmap();

        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();

            // A recycled bitmap can't be compressed, so nothing is written, and null tells
            // processSaveRequest not to index anything.
            if (bitmapImg.isRecycled()) {
                return null;
            }

            // The format follows the key's extension. "a/b.jpg" gives "jpg" and JPEG, while a key
            // with no dot yields the whole key and PNG. Only exact "jpg" or "JPG" pick JPEG.
            String ext = key.substring(key.lastIndexOf('.') + 1);
            if (ext.equals("jpg") || ext.equals("JPG")) {
                bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            } else {
                bitmapImg.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            }

            // Skips the write when a request for the same key was indexed while this one was
            // compressing.
            if (this.cacheIndex.get(key) != null) {
                return null;
            }
            // The expiry is now plus 86400 s × 1000 ms × 7, which is 604,800,000 ms or seven days.
            this.fileCache.saveEntry(fileName, key, System.currentTimeMillis() + (86400L * 1000 * 7), byteArrayOutputStream.toByteArray());
        } catch (FileNotFoundException ex) {
            CommonUtils.logErrorWithThrowable("VideoHubAPP", "saveBitmap", ex);
        } catch (IOException ex) {
            CommonUtils.logErrorWithThrowable("VideoHubAPP", "saveBitmap", ex);
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException ex) {
                    CommonUtils.logErrorWithThrowable("VideoHubAPP", "saveBitmap", ex);
                }
            }
            // Runs on every path, so the bitmap inside the drawable given to enqueueSave is
            // recycled after its save attempt and must not be drawn afterwards.
            bitmapImg.recycle();
        }

        return fileName;
    }

    /**
     * Check cache file existence
     *
     * @param imageUrl of the contents
     */
    public boolean isCached(String imageUrl) {
        // Returns true only when the key is indexed and its file still exists. A missing file
        // removes the index entry, so later calls skip the disk check.
        boolean rtn = false;

        if (this.workerIdle == null) {
            if (this.cacheDir == null) {
                CommonUtils.logInfoMessage("VideoHubAPP", "BitmapFileCacheProcessor is not initialized yet.");
                return rtn;
            }

            this.init(null);
        }

        if (imageUrl == null || this.cacheIndex == null) {
            return rtn;
        }

        String fileName = (String) this.cacheIndex.get(imageUrl);
        if (fileName == null) {
            this.cacheIndex.remove(imageUrl);
            return rtn;
        }

        if (!this.fileCache.exists(fileName)) {
            this.cacheIndex.remove(imageUrl);
        } else {
            rtn = true;
        }

        return rtn;
    }

    /**
     * Load BitMap image method
     *
     * @param imageUrl Image url of the contents
     */
    public Drawable loadBitmap(String imageUrl) {
        // Looks up the file name in the index, reads the image bytes stored after the file's key
        // and expiry, and decodes them. A missing index entry or file returns null.
        Drawable drawable = null;

        if (this.workerIdle == null) {
            if (this.cacheDir == null) {
                CommonUtils.logErrorMessage("VideoHubAPP", "BitmapFileCacheProcessor is not initialized yet.");
                return drawable;
            }

            this.init(null);
        }

        byte[] imageBytes = null;
        Bitmap bitmap = null;

        if (imageUrl == null) {
            return drawable;
        }

        String fileName = (String) this.cacheIndex.get(imageUrl);
        if (fileName == null) {
            this.cacheIndex.remove(imageUrl);
            return drawable;
        }

        try {
            imageBytes = this.fileCache.readBytes(fileName);
        } catch (IOException ex) {
            CommonUtils.logErrorWithThrowable("VideoHubAPP", "cache load", ex);
        }

        // readBytes returns null when the file is gone; either way the stale index entry is
        // dropped.
        if (imageBytes == null) {
            this.cacheIndex.remove(imageUrl);
            return drawable;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }

        // Once bytes were read, a drawable is always returned; after an OutOfMemoryError it wraps
        // a null bitmap.
        drawable = new BitmapDrawable(null, bitmap);
        return drawable;
    }

    /**
     * Build filename method from filename
     *
     * @param cacheDir directory of the file
     * @param fileName name of the file
     */
    private static String buildFileName(File cacheDir, String fileName) {
        // Starts from the key's String hash and, while a file with that name exists, tries the
        // next integer. Example: hash 0x1a2b gives "00001a2b.cache_img", then "00001a2c.cache_img"
        // if that name is taken. The int wraps on overflow, so 0x7fffffff is followed by
        // 0x80000000. The parameter holds the cache key.
        int cacheKey = fileName.hashCode();

        StringBuilder sBuilder = new StringBuilder(8);
        appendPaddedHex(cacheKey, sBuilder);
        fileName = sBuilder.append(".cache_img").toString();

        File file = new File(cacheDir, fileName);
        // Any existing name is skipped, even one holding the same key, so saving a key again never
        // overwrites its older file.
        while (file.exists()) {
            sBuilder = new StringBuilder(8);
            cacheKey++;

            appendPaddedHex(cacheKey, sBuilder);
            fileName = sBuilder.append(".cache_img").toString();

            file = new File(cacheDir, fileName);
        }

        return fileName;
    }

    /**
     * Write hexadecimal value of the key value
     *
     * @param key      file internal key
     * @param sBuilder StringBuilder object
     */
    private static void appendPaddedHex(int key, StringBuilder sBuilder) {
        // Left-pads to eight hex digits. toHexString gives 1 to 8 digits for any int, and
        // negatives always give 8, so the padding is 8 minus the length. Example: 255 gives "ff"
        // and then "000000ff"; 0 gives "00000000".
        String hex = Integer.toHexString(key);
        switch (hex.length()) {
            case 1:
                sBuilder.append("0000000");
                break;
            case 2:
                sBuilder.append("000000");
                break;
            case 3:
                sBuilder.append("00000");
                break;
            case 4:
                sBuilder.append("0000");
                break;
            case 5:
                sBuilder.append("000");
                break;
            case 6:
                sBuilder.append("00");
                break;
            case 7:
                sBuilder.append("0");
                break;
            default:
                break;
        }
        sBuilder.append(hex);
    }

    /**
     * Save requester class
     *
     */
    private static class SaveRequest {
        private String key;
        private Drawable drawable;
        /**
         * Sent back to the Handler as request_id once this request is handled.
         */
        private long requestId;
        /**
         * True only for requests made with the no-argument constructor; the worker runs
         * refreshExpiredFiles for those instead of saving.
         */
        private boolean isRefresh;

        /**
         * Save request
         *
         * @param key
         * @param requestId
         * @param drawable
         */
        SaveRequest(String key, long requestId, Drawable drawable) {
            this.key = key;
            this.drawable = drawable;
            this.requestId = requestId;
            this.isRefresh = false;
        }

        /**
         * Refresh request
         *
         */
        SaveRequest() {
            this.isRefresh = true;
        }
    }

    /**
     * SAVE task class
     */
    class SaveTask implements Runnable {

        /**
         * Reported as request_id in the final message, when the 5 s poll returns no request.
         */
        long requestId;
        /**
         * May be null, in which case no progress messages are sent.
         */
        Handler handler;

        public SaveTask(long requestId, Handler handler) {
            this.requestId = requestId;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Drains the queue until it is empty or a 5 s poll returns nothing, sending one
            // Handler message per pass. It then marks the worker idle and starts a new one if
            // requests arrived meanwhile.
            boolean running = true;
            try {
                // blockSize is read once; only the available block count is refreshed on each
                // pass.
                StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                long blockSize = stat.getBlockSize();

                SaveRequest request = null;
                while (running) {
                    // Ends after release, or as soon as the queue is empty.
                    if (workerIdle == null || requestQueue == null || requestQueue.isEmpty() || cacheDir == null) {
                        break;
                    }

                    // Clear the cache when free storage is low or too many entries are cached
                    stat.restat(Environment.getDataDirectory().getPath());
                    long availableBlocks = stat.getAvailableBlocks();
                    // Example: 5,000 free blocks × 4,096 bytes = 20,480,000 bytes; divided by
                    // 1,048,576 that is 19 MB after integer division, above the 10 MB limit.
                    long freeMegs = (availableBlocks * blockSize) / 1048576;
                    int cacheIndexSize = cacheIndex.size();

                    if (freeMegs < 10 || cacheIndexSize > 1000) {
                        // Removes every cache file and the whole index, not only expired entries.
                        fileCache.clear();
                        cacheIndex.clear();
                    }

                    request = (SaveRequest) requestQueue.poll(5L, TimeUnit.SECONDS);
                    if (request == null) {
                        running = false;
                    } else if (request.isRefresh) {
                        refreshExpiredFiles();
                    } else {
                        processSaveRequest(request);
                    }

                    // The message has what 0 and carries request_id and response_finish (true when
                    // nothing else is queued). When a request was handled, it also carries that
                    // request's key under "image".
                    if (handler != null) {
                        Bundle data = new Bundle();
                        if (request == null) {
                            data.putLong("request_id", requestId);
                        } else {
                            data.putLong("request_id", request.requestId);
                        }

                        data.putBoolean("response_finish", requestQueue.isEmpty());
                        if (request != null) {
                            data.putString("image", request.key);
                        }

                        Message msg = new Message();
                        msg.what = 0;
                        msg.setData(data);

                        handler.sendMessage(msg);
                    }
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt flag; the idle reset below still runs.
                Thread.currentThread().interrupt();
            } catch (RuntimeException ex) {
                CommonUtils.logErrorWithThrowable("VideoHubAPP", "invokeThreadForSave Exception ........", ex);
            }

            // Copied to a local because release can null the field at any moment.
            AtomicBoolean idle = workerIdle;
            if (idle != null) {
                // Idle is set before the queue is rechecked. An enqueueSave that ran while this
                // task was finishing found the gate closed and started nothing, so this recheck
                // starts a worker for its request.
                idle.set(true);
                BlockingQueue queue = requestQueue;
                if (queue != null && !queue.isEmpty()) {
                    startSaveThread(requestId, handler);
                }
            }
        }
    }
}
