package com.samsung.videohub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ContentProviderService;
import com.samsung.videohub.contentProvider.IRequestService;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double of the VH request service that the screens bind: it records the requests they
 * queue and answers one the way ContentProviderService does (result in ResultCache, RESPONSE
 * broadcast carrying the request).
 */
public class RequestServiceDouble extends IRequestService.Stub {
    public final List<RequestMessage> requests = new ArrayList<RequestMessage>();
    private final Application app;
    private long nextId = 1;

    private RequestServiceDouble(Application app) {
        this.app = app;
    }

    public static RequestServiceDouble bind(Application app) {
        ContentProviderHelper.reset();
        RequestServiceDouble service = new RequestServiceDouble(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ContentProviderService.class),
                new ComponentName(app, ContentProviderService.class), service);
        return service;
    }

    public RequestMessage last(int type) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).requestType == type) {
                return requests.get(i);
            }
        }
        throw new AssertionError("no request " + type + " queued; queued: " + types());
    }

    private String types() {
        StringBuilder b = new StringBuilder();
        for (RequestMessage m : requests) {
            b.append(m.requestType).append(' ');
        }
        return b.toString();
    }

    /** Answers the last request of this type with the parsed result. */
    public void answer(int type, Object result) {
        answer(last(type), result);
    }

    public void answer(RequestMessage request, Object result) {
        ResultCache.putResult(request.requestId, result);
        Bundle extras = new Bundle();
        extras.putParcelable("req_message", request);
        extras.putBoolean("response_msg", true);
        Intent response = new Intent("com.samsung.videohub.contentProvider.RESPONSE");
        response.setPackage(app.getPackageName());
        response.putExtras(extras);
        app.sendBroadcast(response);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public long nextRequestId() {
        return nextId++;
    }

    @Override
    public long enqueueRequest(int requestType, Bundle requestData) {
        RequestMessage request = new RequestMessage();
        request.requestType = requestType;
        request.requestId = nextId++;
        request.requestData = requestData;
        requests.add(request);
        return request.requestId;
    }

    @Override
    public void cancelRequest(long requestId) {
    }

    @Override
    public long startImageRequest(long requestId, int type) {
        return requestId;
    }

    @Override
    public void cancelImageRequest(long requestId) {
    }

    @Override
    public boolean passthrough(boolean signatureValid) {
        return signatureValid;
    }

    @Override
    public boolean isConnected() {
        return true;
    }
}
