package com.samsung.videohub.contentProvider;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.samsung.videohub.StoreServerProcess;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test support: the VH request service (ContentProviderService) bound through ContentProviderHelper
 * as the app binds it, its requests going to the store server replacement (stubs/server).
 */
final class RequestSession {
    private static ServiceController<ContentProviderService> service;

    private RequestSession() {}

    static ContentProviderHelper bind() throws Exception {
        StoreServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderHelper.reset();
        ResultCache.clear();
        service = Robolectric.buildService(ContentProviderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContentProviderService.class),
                service.get().onBind(new Intent(app, ContentProviderService.class)));
        ContentProviderHelper helper = ContentProviderHelper.initialize(app);
        await(ContentProviderHelper::isConnected);
        return helper;
    }

    static void unbind() {
        if (service != null) service.destroy();
        service = null;
        ContentProviderHelper.reset();
        ResultCache.clear();
    }

    /** Request data as a screen puts it: key, value, key, value, ... */
    static Bundle args(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof Integer) b.putInt(k, (Integer) v);
            else if (v instanceof Long) b.putLong(k, (Long) v);
            else if (v instanceof Parcelable) b.putParcelable(k, (Parcelable) v);
            else if (v instanceof ArrayList) b.putParcelableArrayList(k, (ArrayList) v);
            else b.putString(k, (String) v);
        }
        return b;
    }

    /** Sends one request through ContentProviderHelper; returns the extras of its RESPONSE broadcast. */
    static Bundle send(int type, Bundle data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderHelper helper = ContentProviderHelper.getInstance();
        long id = helper.sendRequest(type, data);
        assertTrue(id > 0);
        Bundle[] reply = new Bundle[1];
        await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.samsung.videohub.contentProvider.RESPONSE".equals(intent.getAction())
                        && helper.matchesRequest(helper.getRequestMessage(intent.getExtras()), id)) reply[0] = intent.getExtras();
            }
            return reply[0] != null;
        });
        return reply[0];
    }

    /** The parsed answer of a request, taken from ResultCache as a screen takes it. */
    @SuppressWarnings("unchecked")
    static <T> T request(int type, Bundle data) throws Exception {
        Bundle reply = send(type, data);
        assertTrue("request " + type + " failed: " + reply.getInt("error_code"), reply.getBoolean("response_msg"));
        return (T) ResultCache.takeResult(((RequestMessage) reply.getParcelable("req_message")).requestId);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
