/*
 * Bound service that queues API requests, runs each on its own ApiRequestThread, loads images
 * through ContentLoader, and reports results to its own package by broadcast. Requests enter
 * through the binder: enqueueRequest appends a RequestMessage to requestQueue and starts a drain
 * thread if none is marked running. That thread dispatches each request when the network is usable
 * and otherwise broadcasts an error response. Running work is tracked by request id in
 * pendingRequests and pendingImageRequests, so cancel methods can reach it and the handlers can
 * drop finished entries. The two Handlers are built with the service, so they process worker
 * messages on the main thread.
 */
package com.samsung.videohub.contentProvider;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.a.a.a.a.cache.BitmapFileCacheProcessor;
import com.http.client.HttpClientManager;
import com.image.loader.DrawableLoader;
import com.samsung.videohub.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <PRE>
 * 
 * 메모리 캐쉬 처리, 네트워크 처리, 응답 관리를 처리하는 곳입니다.
 * </pre>
 */
public class ContentProviderService extends Service {

    /**
     * For remote callers these methods run on binder threads. enqueueRequest queues before it
     * starts processing, so the drain thread sees the new request. startImageRequest echoes the
     * caller's id rather than assigning one.
     */
    IRequestService.Stub binder = new IRequestService.Stub() {

        public long nextRequestId() {
            return ContentProviderService.this.nextRequestId();
        }
        
        public long enqueueRequest(int requestType, Bundle requestData) {
            long requestId = ContentProviderService.this.enqueueRequest(requestType, requestData);
            ContentProviderService.this.startProcessing();
            return requestId;
        }

        public void cancelRequest(long requestId) {
            ContentProviderService.this.cancelRequest(requestId);
        }

        public long startImageRequest(long requestId, int type) {
            ContentProviderService.this.startImageRequest(requestId, type);
            return requestId;
        }

        public void cancelImageRequest(long requestId) {
            ContentProviderService.this.cancelImageRequest(requestId);
        }

        public boolean passthrough(boolean signatureValid) {
            if (signatureValid) {
                return true;
            }
            return false;
        }
        
        public boolean isConnected() {
            return ContentProviderService.this.isConnected();
        }
        
    };

    /**
     * Static, so ids keep rising across service instances until onDestroy sets the counter to
     * zero. The first id after that is 1.
     */
    private static AtomicLong requestCounter = new AtomicLong(0L);
    private HashMap pendingRequests = new HashMap();
    private HashMap pendingImageRequests = new HashMap();
    /**
     * Synchronized list because the binder thread appends, the drain thread removes from the head,
     * and cancelRequest scans it under its own lock.
     */
    private List requestQueue = Collections.synchronizedList(new ArrayList());
    /**
     * Set under the service lock before a drain thread starts, and cleared by that thread once the
     * queue is empty.
     */
    private boolean processing = false;

    // imageHandler received message
    public Handler imageHandler = new Handler() {
        public void handleMessage(Message message) {
            long requestId = message.getData().getLong("request_id");
            boolean responseFinish = message.getData().getBoolean("response_finish", false);

            if (pendingImageRequests == null) {
                pendingImageRequests = new HashMap();
            }
            // what == -1 drops the loader entry without any broadcast. Otherwise response_finish
            // chooses between a final broadcast, which also removes the entry, and an intermediate
            // update.
            if (message.what == -1) {
                pendingImageRequests.remove(requestId);
            } else {
                if (responseFinish) {
                    // request finished
                    if (pendingImageRequests.size() > 0) {
                        pendingImageRequests.remove(requestId);
                        sendImageUpdated(requestId, true);
                    }
                } else {
                    // image updated
                    sendImageUpdated(requestId, false);
                }
            }

        }
    };

    // responseHandler received message
    public Handler responseHandler = new Handler() {
        public void handleMessage(Message message) {
            Bundle bld = message.getData();
            RequestMessage responseMessage = (RequestMessage) bld.getParcelable("req_message");
            // Only what == 0 is forwarded, copying the whole bundle so receivers get req_message
            // and any other extras. Every other what value just ends tracking of the request.
            if (message.what == 0) {
                Intent responseNotifyIntent = new Intent("com.samsung.videohub.contentProvider.RESPONSE");
                responseNotifyIntent.setPackage(getPackageName());
                responseNotifyIntent.putExtras(bld);
                sendBroadcast(responseNotifyIntent);
            }
            if (pendingRequests == null) {
                pendingRequests = new HashMap();
            }
            // Shares the service lock with dispatchRequest and cancelRequest, which read or write
            // the same map from other threads.
            synchronized (ContentProviderService.this) {
                pendingRequests.remove(responseMessage.requestId);
            }
        }

    };

    public void onCreate() {
        super.onCreate();
        HttpClientManager.getInstance().createConnManager();
        BitmapFileCacheProcessor.getInstance().init(getCacheDir());
        DrawableLoader.getInstance().initFlagIfNeeded();
    }

    public void onDestroy() {

        super.onDestroy();

        // Clears the helper's static binding state so that a later initialize binds again.
        if (ContentProviderHelper.isConnected()) {
            ContentProviderHelper.reset();
        }
        if (requestCounter != null) {
            requestCounter.set(0);
        }
        if (requestQueue != null) {
            requestQueue.clear();
        }
        HttpClientManager.getInstance().shutdown();
        BitmapFileCacheProcessor.getInstance().release();
        DrawableLoader.getInstance().reset();

        // After shutdown the fields are nulled. nextRequestId recreates the counter, and both
        // handlers recreate their maps, if they are called later.
        pendingImageRequests = null;
        pendingRequests = null;
        requestQueue = null;
        requestCounter = null;

    }

    // ----- Service Binder region --------------------------------------------
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    // ----Utility method---------
    public boolean isConnected() {
        return CommonUtils.isNetworkUsable(this);
    }

    private long nextRequestId() {
        if (requestCounter == null) {
            requestCounter = new AtomicLong(0L);
        }

        // incrementAndGet on a zero counter yields 1, so no issued id is negative.
        return requestCounter.incrementAndGet();
    }

    private long enqueueRequest(int requestType, Bundle requestData) {
        long id = nextRequestId();
        RequestMessage msg = new RequestMessage();
        msg.requestId = id;
        msg.requestType = requestType;
        msg.requestData = requestData;

        requestQueue.add(msg);

        return id;
    }

    protected void cancelRequest(long requestId) {
        synchronized (requestQueue) {
        int reqCnt = requestQueue.size();
        int deletedItem = 0;
        // pos moves back by the number of removed items, so each element is checked once. Example:
        // with ids [5, 7, 5] and a cancel of 5, i=0 removes pos 0, i=1 checks pos 0 (the 7), and
        // i=2 removes pos 1, leaving [7].
        for (int i = 0; i < reqCnt; i++) {
            int pos = i - deletedItem;
            if (((RequestMessage) requestQueue.get(pos)).requestId == requestId) {
                requestQueue.remove(pos);
                deletedItem++;
            }
        }
        }
        // A request already handed to a thread is stopped through cancel. Its cached result is
        // removed whether or not it was still queued.
        ApiRequestThread thread;
        synchronized (this) {
            thread = (ApiRequestThread) pendingRequests.get(requestId);
        }
        if (thread != null) {
            thread.cancel();
        }
        ResultCache.removeResult(requestId);
    }

    private void processNextRequest() {

        if (requestQueue.size() > 0) {
            try {
                // The head can be gone if cancelRequest emptied the list after the size check. The
                // exception is caught, and the drain loop then re-tests the queue.
                RequestMessage request = (RequestMessage) requestQueue.remove(0);
                if (CommonUtils.isNetworkUsable(this)) {
                    dispatchRequest(request);
                } else {
                    sendErrorResponse(request);
                }
            } catch (IndexOutOfBoundsException e) {
                CommonUtils.logInfoMessage("VideoHubAPP", "processMessage() IndexOutOfBoundsException !!! ");
                e.printStackTrace();
            }
        }
    }

    private boolean hasPendingRequests() {
        return !requestQueue.isEmpty();
    }

    /**
     * The flag is tested and set under the service lock before the thread starts. The thread
     * clears it only after hasPendingRequests finds the queue empty.
     */
    private synchronized void startProcessing() {

        if (!processing) {
            processing = true;
            new Thread(new Runnable() {
                public void run() {
                    processing = true;
                    while (hasPendingRequests()) {
                        processNextRequest();
                    }
                    processing = false;
                }
            }).start();
        }
    }

    private void dispatchRequest(RequestMessage request) {
        if (request != null) {
            // The thread is recorded before it starts, so responseHandler's removal of the entry
            // cannot run ahead of the put.
            ApiRequestThread r = new ApiRequestThread(this, request, responseHandler);
            synchronized (this) {
                pendingRequests.put(Long.valueOf(request.requestId), r);
            }
            r.start();
        }
    }

    private void startImageRequest(long requestId, int type) {
        // Tracked by id so cancelImageRequest can release the loader and imageHandler can drop the
        // entry when it ends.
        ContentLoader contentLoader = new ContentLoader(requestId, type, imageHandler);
        contentLoader.start();
        pendingImageRequests.put(Long.valueOf(requestId), contentLoader);
    }

    private void cancelImageRequest(long requestId) {
        ContentLoader contentLoader = (ContentLoader) pendingImageRequests.get(requestId);
        // Release leaves the entry in the map. It stays until imageHandler receives a message for
        // that id with what -1 or with response_finish set.
        if (contentLoader != null) {
            contentLoader.release();
        }
    }

    // ------ Notify broadcast event region -----------------------
    private void sendImageUpdated(long requestId, boolean requestFinished) {
        // While the network is unusable, image updates and finishes are not broadcast at all.
        if (CommonUtils.isNetworkUsable(this)) {
            Intent notifyIntent = new Intent("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
            notifyIntent.setPackage(getPackageName());
            notifyIntent.putExtra("req_finished", requestFinished);
            notifyIntent.putExtra("request_id", requestId);
            sendBroadcast(notifyIntent);
        }
    }

    /**
     * Used instead of dispatch when there is no usable network. It uses the same action as a
     * normal response, with response_msg false and error_code 1, and the original request in
     * req_message so receivers can match the id.
     */
    public void sendErrorResponse(RequestMessage request) {
        Intent notifyIntent = new Intent("com.samsung.videohub.contentProvider.RESPONSE");
        notifyIntent.setPackage(getPackageName());
        Bundle bld = new Bundle();
        bld.putParcelable("req_message", request);
        bld.putBoolean("response_msg", false);
        bld.putInt("error_code", 1);
        notifyIntent.putExtras(bld);
        sendBroadcast(notifyIntent);
    }
}
