/*
 * Keeps one process-wide binding to ContentProviderService and forwards requests to it through the
 * IRequestService binder. All state is static. initialize stores the context and binds once. The
 * connection callback then fills remoteService and sets connected. The forwarding methods either
 * check for or catch a missing binder and report -1 instead of throwing. Callers should call
 * initialize before getInstance and wait for the READY broadcast before sending, because
 * sendRequest drops requests while not connected. disconnect and reset clear the static state, so
 * the next initialize binds again.
 */
package com.samsung.videohub.contentProvider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.videohub.common.CommonUtils;

import java.util.ArrayList;

public class ContentProviderHelper {

    private static Context appContext;

    private static IRequestService remoteService;

    private static boolean connected = false;

    private static ContentProviderHelper instance = null;

    /**
     * Callbacks arrive some time after bindService returns. They publish or drop the binder and
     * then broadcast through the stored context, so appContext must already be set when binding
     * starts.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            CommonUtils.logInfoMessage("VideoHubAPP", "ContentProviderHelper.mSrvConn.onServiceConnected()");
            remoteService = IRequestService.Stub.asInterface(service);
            connected = true;
            appContext.sendBroadcast(new Intent("com.samsung.videohub.contentProvider.READY")
                    .putExtra("helper", ContentProviderHelper.class.getName()));
        }

        public void onServiceDisconnected(ComponentName className) {
            CommonUtils.logInfoMessage("VideoHubAPP", "ContentProviderHelper.mSrvConn.onServiceDisconnected()");
            remoteService = null;
            connected = false;
            appContext.sendBroadcast(new Intent("com.samsung.videohub.contentProvider.DISCONNECTED"));
        }
    };

    private ContentProviderHelper() {
    }

    /**
     * singleton instance getter
     * 
     * @return singleton instance
     */
    public static ContentProviderHelper getInstance() {
        // Returns null until initialize has run, and again after reset.
        return instance;
    }

    public static ContentProviderHelper initialize(Context context) {

        // Double-checked locking. Only the first caller's context is kept and only that call
        // binds; later calls return the same instance and ignore their context. Binding goes
        // through the application context, so it is not tied to the caller's lifetime.
        if (instance == null) {
            synchronized (ContentProviderHelper.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new ContentProviderHelper();
                    if (!connected) {
                        context.getApplicationContext().bindService(new Intent(context, ContentProviderService.class),
                                serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                }
            }
        }
        return instance;
    }

    public long sendRequest(int requestType, Bundle requestData) {
        // -1 is returned when no binder is connected or the remote call fails. Ids from the
        // service counter start at 1, so -1 never collides with a real id.
        long requestId = -1;

        try {
            if (connected && remoteService != null) {
                // On the device, this method calls into the ContentProviderService and the Service code.
                requestId = remoteService.enqueueRequest(requestType, requestData);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        return requestId;
    }

    public void cancelRequest(long requestId) {
        try {

            // Negative ids, such as the -1 failure value from sendRequest or submitRequest, are
            // ignored.
            if (requestId >= 0) {
                if (remoteService != null) {
                    remoteService.cancelRequest(requestId);
                }
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Takes an id from the service first, stores contents in ResultCache under that id, and only
     * then tells the service to start, so the list is in place before the image request begins. A
     * missing binder throws NullPointerException on the first call and leaves -1. A failure after
     * the id was assigned still returns that id.
     */
    public long submitRequest(ArrayList contents, int requestType) {
        long requestId = -1;

        try {
            requestId = remoteService.nextRequestId();
            ResultCache.putList(requestId, contents);
            remoteService.startImageRequest(requestId, requestType);
        } catch (RemoteException re) {
            re.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        return requestId;
    }

    public boolean matchesRequest(RequestMessage message, long requestId) {
        return requestId == message.requestId;
    }

    /** The EG generation's requests answer on the same actions: their message is not this one's, and gives null. */
    public RequestMessage getRequestMessage(Bundle bld) {
        RequestMessage request = null;

        // Returns null when the bundle has no req_message entry or it holds another Parcelable
        // type.
        Object message = bld.getParcelable("req_message");
        if (message instanceof RequestMessage) request = (RequestMessage) message;

        return request;
    }

    /** True for this generation's READY; the EG helper broadcasts the same action. */
    public static boolean isOwnReady(Intent intent) {
        return ContentProviderHelper.class.getName().equals(intent.getStringExtra("helper"));
    }

    public void disconnect() {

        try {

            if (appContext != null) {
                // unbindService throws when nothing is bound. The catch below then skips both the
                // broadcast and reset.
                appContext.getApplicationContext().unbindService(serviceConnection);

                appContext.sendBroadcast(new Intent("com.samsung.videohub.contentProvider.DISCONNECTED"));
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
     * Clears all static state without unbinding. ContentProviderService.onDestroy also calls it,
     * and the next initialize creates a new instance and binds again.
     */
    public static void reset() {
        connected = false;
        instance = null;
        appContext = null;
        remoteService = null;
    }

}
