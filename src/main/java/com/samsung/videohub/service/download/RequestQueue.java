/*
 * Queues requests from any thread and dispatches them from a single worker thread that drains the
 * list in arrival order. sendRequest stores a RequestMessage with a new id and makes sure the
 * worker is running. The worker hands each request to its own RequestThread when the network is
 * up, or broadcasts an error reply when it is not. Replies come back through responseHandler,
 * which rebroadcasts successful ones and removes the finished thread from activeThreads.
 * cancelRequest reaches a request whether it is still queued, running or cached in ResultCache.
 */
package com.samsung.videohub.service.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.RequestThread;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class RequestQueue extends ContextWrapper {

    /**
     * Static, so all instances share one id counter. The constructor resets it to 0 and release
     * nulls it.
     */
    private static AtomicLong sequence = null;
    private static RequestQueue instance = null;

    /**
     * Volatile because the worker thread clears it while callers test it in startProcessing.
     */
    private volatile boolean processing = false;

    private List pendingRequests = null;
    /**
     * Maps a request id to its running RequestThread; every access holds this instance's lock.
     */
    private HashMap activeThreads = null;

    /**
     * Each construction restarts the shared counter at 0, so the first id handed out afterwards is
     * 1.
     */
    public RequestQueue(Context context) {
        super(context);

        sequence = new AtomicLong(0);
        processing = false;
        // Filled on the caller's thread and emptied on the queue's thread.
        pendingRequests = Collections.synchronizedList(new ArrayList());
        activeThreads = new HashMap();
    }

    /**
     * Creates the singleton lazily while holding the DownloadServiceClient class lock. The first
     * caller's context becomes the base context used for network checks, threads and broadcasts.
     */
    public static RequestQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadServiceClient.class) {
                if (instance == null) {
                    instance = new RequestQueue(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns the new request id, or -1 without queuing anything when ServiceSettings has no
     * existing instance.
     */
    public long sendRequest(int message, Bundle bundle) {
        long res = -1;

        if (ServiceSettings.getExistingInstance() != null) {
            res = createRequest(message, bundle);
            startProcessing();
        }

        return res;
    }

    private long createRequest(int message, Bundle bundle) {
        // The request is added to the list before startProcessing runs, so a worker that is
        // already looping will see it.
        long now = nextRequestId();
        RequestMessage requestMsg = new RequestMessage();
        requestMsg.requestId = now;
        requestMsg.requestType = message;
        requestMsg.extras = bundle;
        this.pendingRequests.add(requestMsg);
        return now;
    }

    /**
     * Recreates the counter if release nulled it. incrementAndGet makes ids strictly increasing,
     * for example 1, 2 and 3 for three requests after a reset.
     */
    public long nextRequestId() {
        if (sequence == null) {
            sequence = new AtomicLong(0);
        }

        return sequence.incrementAndGet();
    }

    /**
     * Synchronized so that two callers cannot both see processing as false and start two workers.
     */
    private synchronized void startProcessing() {
        if (!this.processing) {
            Thread th = new Thread(new Runnable() {

                @Override
                public void run() {

                    processing = true;

                    // The loop ends once the queue is empty and clears processing, so the next
                    // enqueue starts a fresh thread. A request queued while the loop was ending saw
                    // processing still set and started none, so it is picked up here.
                    while (hasPending()) {
                        processNext();
                    }

                    processing = false;
                    if (hasPending()) {
                        startProcessing();
                    }
                }
            });

            // Set before the thread starts, so a call that arrives before the new thread runs does
            // not start a second worker.
            processing = true;
            th.start();
        }
    }

    private boolean hasPending() {
        return !this.pendingRequests.isEmpty();
    }

    /**
     * Takes only the head of the list, which keeps arrival order. Each request gets its own
     * RequestThread, so several requests can run at once.
     */
    private void processNext() {

        if (pendingRequests.size() > 0) {
            try {
                RequestMessage requestMsg = (RequestMessage) pendingRequests.remove(0);
                if (CommonUtil.isNetworkConnected(getBaseContext())) {
                    startThread(requestMsg);
                } else {
                    sendError(requestMsg);
                }
            } catch (IndexOutOfBoundsException ex) {
                CommonUtil.logInfo("EGVideoAPP", "processMessage() IndexOutOfBoundsException !!! ");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes every queued entry with this id under the list's lock, cancels the running thread
     * outside this instance's lock, and drops any cached result.
     */
    public void cancelRequest(long id) {
        int index = 0;
        synchronized (this.pendingRequests) {
            int size = this.pendingRequests.size();
            // Example with queued ids [5, 7, 7] and id 7: at i=1, position 1 is removed and index
            // becomes 1; at i=2, position 1 now holds the second 7, which is removed. The loop
            // therefore never reads past the shrinking list.
            for (int i = 0; i < size; i++) {
                RequestMessage requestMsg = (RequestMessage) this.pendingRequests.get(i - index);

                if (requestMsg.requestId == id) {
                    this.pendingRequests.remove(i - index);
                    // later entries moved down by one
                    index++;
                }
            }
        }

        RequestThread th;
        synchronized (this) {
            th = (RequestThread) this.activeThreads.get(Long.valueOf(id));
        }
        if (th != null) {
            th.cancel();
        }

        ResultCache.remove(id);
    }

    private void startThread(RequestMessage requestMsg) {
        if(requestMsg != null) {
            RequestThread th = new RequestThread(getBaseContext(), requestMsg, this.responseHandler);

            synchronized (this) {
                // Registered before the thread starts, so the removal in responseHandler always
                // finds the entry.
                this.activeThreads.put(requestMsg.requestId, th);
            }

            th.start();
        }
    }

    /**
     * Failure reply for a request that never ran: it carries response_msg false and error_code 1,
     * on the same action that successful replies use.
     */
    public void sendError(RequestMessage requestMsg) {
        Intent intent = new Intent("com.samsung.videohub.DownloadService.RESPONSE");
        Bundle bundle = new Bundle();
        bundle.putParcelable("req_message", requestMsg);
        bundle.putBoolean("response_msg", false);
        bundle.putInt("error_code", 1);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    public boolean isMatchingRequest(RequestMessage requestMsg, long id) {
        return id == requestMsg.requestId;
    }

    public RequestMessage parseResponse(Bundle bundle) {
        return (RequestMessage) bundle.getParcelable("req_message");
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that constructed the queue,
     * which must have a Looper. RequestThread posts its replies here.
     */
    public Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            RequestMessage requestMsg = (RequestMessage) bundle.getParcelable("req_message");
            // Only what == 0 is rebroadcast to listeners; any other value only ends tracking of
            // the thread.
            if (msg.what == 0) {
                Intent intent = new Intent("com.samsung.videohub.DownloadService.RESPONSE");
                intent.putExtras(bundle);
                sendBroadcast(intent);

            }

            synchronized (RequestQueue.this) {
                if (activeThreads == null) {
                    activeThreads = new HashMap();
                }

                // The entry is removed whether or not the reply was forwarded, so a later
                // cancelRequest for this id finds no thread.
                activeThreads.remove(requestMsg.requestId);
            }
        }

    };

    /**
     * Clears shared state and the singleton, so the next getInstance builds a new queue with ids
     * from 1. The lists are emptied, not dropped: the worker, late replies and a caller that kept
     * this instance still use them.
     */
    public void release() {
        if (sequence != null) {
            sequence.set(0);
        }

        if (pendingRequests != null) {
            pendingRequests.clear();
        }

        if (activeThreads != null) {
            activeThreads.clear();
        }
        sequence = null;

        instance = null;
    }

}
