/*
 * Bound service that takes numbered content requests over a binder, queues them, runs each one on
 * its own worker thread and reports results as broadcasts limited to this app's package. A call to
 * request puts a RequestMessage on a bounded queue. A single daemon thread takes messages in
 * order. It either starts a RequestThread, tracked in pendingRequests by id, or broadcasts an
 * offline error at once. Workers post back to responseHandler, which broadcasts a success and
 * drops the tracking entry. onDestroy stops the polling thread and clears the queue, the map and
 * the id counter.
 */
package com.samsung.videohub.service.contentprovider;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpClientPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class ContentProviderService extends Service {

    // Map request-id to its thread
    private HashMap pendingRequests = new HashMap();
    // Requests waiting for a worker thread
    private ArrayBlockingQueue requestQueue = new ArrayBlockingQueue(20);

    /**
     * Single polling thread; enqueueRequest starts a new one only while this field is still null.
     */
    private RequestQueueThread requestThread = null;

    // Running network type
    private int networkType = -1;

    private NetworkChangeReceiver connectivityReceiver;

    /**
     * Static and reset to 0 in onCreate, so ids restart at 1 for each new service instance.
     */
    private static AtomicLong requestIdCounter = null;

    IContentProvider.Stub binder = new IContentProvider.Stub() {
        @Override
        public long getCurrentId() {
            // Hands out a fresh id rather than peeking, so each call uses one up: on a fresh
            // service, calling this and then request gives ids 1 and 2.
            return nextRequestId();
        }

        @Override
        public long request(int reqCode, Bundle extras) throws RemoteException {
            return enqueueRequest(reqCode, extras);
        }

        @Override
        public void cancel(long id) {
            cancelRequest(id);
        }

        @Override
        public long requestById(long id, int code) {
            // Returns the given id unchanged without queueing anything; code is ignored.
            return id;
        }

        @Override
        public boolean isReady() {
            return isNetworkAvailable();
        }

        @Override
        public boolean setActive(boolean b) {
            // Echoes the argument; no service state changes.
            return b;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Starting at 0 makes the first request id 1.
        requestIdCounter = new AtomicLong(0);

        connectivityReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        startRequestThread();
        HttpClientPool.getInstance().initConnectionManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception ex) {
                CommonUtil.logError("EGVideoAPP", "ContentProviderService - "
                        + "onDestroy - " + ex.getMessage());
            }
            connectivityReceiver = null;
        }

        if (ContentProviderHelper.isConnected()) {
            ContentProviderHelper.reset();
        }

        // Kill request thread, cancel all requests
        if (requestThread != null) {
            requestThread.stopRunning();
            // The polling thread is usually blocked in take(); interrupting it makes take throw,
            // so the loop can see that running is false and exit.
            requestThread.interrupt();
        }

        if (requestIdCounter != null)
            requestIdCounter.set(0L);

        if (requestQueue != null)
            requestQueue.clear();

        HttpClientPool.getInstance().shutdown();

        // Pending entries are dropped; a worker that reports after this point finds no entry.
        synchronized (pendingRequests) {
            pendingRequests.clear();
        }
        requestQueue = null;
        requestIdCounter = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public boolean isNetworkAvailable() {
        return CommonUtil.isNetworkConnected(this);
    }

    private void startRequestThread() {
        if (requestThread == null)
            try {
                requestThread = new RequestQueueThread();
                requestThread.setDaemon(true);
                requestThread.start();
            } catch (Exception e) {
                CommonUtil.logError("EGVideoAPP", "Create request thread fail");
                e.printStackTrace();
            }
    }

    private long nextRequestId() {
        if (requestIdCounter == null)
            requestIdCounter = new AtomicLong(0);
        // incrementAndGet keeps ids unique across concurrent binder threads, and 0 is never handed
        // out.
        return requestIdCounter.incrementAndGet();
    }

    private long enqueueRequest(int req, Bundle extras) throws RemoteException {
        // Make sure the queue is being polled
        startRequestThread();

        long id = nextRequestId();
        RequestMessage message = new RequestMessage();
        message.requestId = id;
        message.requestType = req;
        message.extras = extras;

        try {
            // add throws when all 20 slots are full; the id already drawn is then lost and the
            // caller gets a RemoteException.
            requestQueue.add(message);
        } catch (Exception e) {
            CommonUtil.logError("EGVideoAPP", "putMessage exception ");
            CommonUtil.logError("EGVideoAPP", e.getMessage());
            throw new RemoteException();
        }
        return id;
    }

    protected void cancelRequest(long requestId) {
        // A request still waiting in the queue is removed here, so the polling thread never
        // dispatches it.
        for (Iterator iterator = requestQueue.iterator(); iterator.hasNext();) {
            RequestMessage requestmessage = (RequestMessage) iterator.next();
            if (requestmessage.requestId == requestId)
                iterator.remove();
        }

        // cancel thread
        RequestThread requestThread;
        synchronized (pendingRequests) {
            // A request already dispatched is found by id and told to cancel; requestId is boxed
            // to Long, matching the key stored in dispatchRequest.
            requestThread = (RequestThread) pendingRequests.get(requestId);
        }
        if (requestThread != null) {
            requestThread.cancel();
        }

        // remove from cache
        ResultCache.remove(requestId);
    }

    private void processNextRequest() {
        RequestMessage message;
        try {
            // Blocks until a message arrives; RequestQueueThread calls this again on every pass of
            // its loop.
            message = (RequestMessage) requestQueue.take();
        } catch (InterruptedException ex) {
            // ignore, since corresponding thread is canceled
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Connectivity is checked when the message is taken, not when it is queued, so a request
        // queued while online can still get the offline reply.
        if (CommonUtil.isNetworkConnected(this))
            dispatchRequest(message);
        else
            sendOfflineResponse(message);
    }

    private void dispatchRequest(RequestMessage message) {
        if (message != null) {
            RequestThread requestThread = new RequestThread(this, message, responseHandler);
            // save the reference to slot
            synchronized (pendingRequests) {
                // Registered before start, so cancelRequest can reach the worker and the removal
                // in responseHandler always finds an entry that already exists.
                pendingRequests.put(message.requestId, requestThread);
            }
            requestThread.start();
        }
        return;
    }

    public void sendOfflineResponse(RequestMessage requestMessage) {
        final String action = responseActionFor(requestMessage.requestType);
        final Intent intent = new Intent(action);
        final Bundle data = new Bundle();
        data.putParcelable("req_message", requestMessage);
        // response_msg false plus error_code 1 marks the offline failure; the original message is
        // attached so receivers can match its requestId.
        data.putBoolean("response_msg", false);
        data.putInt("error_code", 1);
        intent.putExtras(data);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private String responseActionFor(int requestType) {
        switch (requestType) {
            // Types 201 and 202 get the separate init action; for example 201 maps to
            // RESPONSE_INIT and 105 to RESPONSE.
            case 201:
            case 202: {
                return "com.samsung.videohub.contentProvider.RESPONSE_INIT";
            }
            default: {
                return "com.samsung.videohub.contentProvider.RESPONSE";
            }
        }
    }

    // Personal thread to poll data from queue
    class RequestQueueThread extends Thread {
        boolean running = true;

        public RequestQueueThread() {
            running = true;
        }

        @Override
        public void run() {
            // Runs until stopRunning; each pass handles at most one message.
            while (running)
                processNextRequest();
        }

        public void stopRunning() {
            running = false;
        }
    }

    // Result handler of request thread
    public Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Runs on the looper of the thread that created the service; each message must carry a
            // RequestMessage under req_message.
            Bundle data = msg.getData();
            RequestMessage communicationMsg = (RequestMessage) data.getParcelable("req_message");

            // Only what 0 is broadcast, with the worker's whole data bundle; other values send
            // nothing but still clear the pending entry below.
            if (msg.what == 0) {

                final String action = responseActionFor(communicationMsg.requestType);
                final Intent intent = new Intent(action);
                intent.putExtras(data);
                intent.setPackage(getPackageName());

                sendBroadcast(intent);
            }

            if (pendingRequests == null)
                pendingRequests = new HashMap();
            synchronized (pendingRequests) {
                pendingRequests.remove(communicationMsg.requestId);
            }
        }
    };

    public Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            bundle.getString("image");
        }
    };

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = connManager.getActiveNetworkInfo();

                // Both checks must pass for a type to be recorded; any other state, including no
                // active network, resets networkType to -1.
                if (CommonUtil.isNetworkConnected(ContentProviderService.this) && info != null
                        && info.isConnected()) {
                    int oldType = networkType;
                    networkType = CommonUtil.getActiveNetworkType(ContentProviderService.this);
                    if (networkType == ConnectivityManager.TYPE_WIFI && oldType == networkType) {
                    }
                } else {
                    networkType = -1;
                }
            }
        }
    }
}
