package com.samsung.videohub.everglades;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.videohub.StoreServerProcess;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the app's request service bound as the app binds it, against the store server
 * replacement (stubs/server); requests go through ContentProviderHelper.sendRequest and come back as
 * the RESPONSE / RESPONSE_INIT broadcast a screen receives, the result taken from ResultCache.
 */
final class EgRequests {
    private static ServiceController<ContentProviderService> service;

    private EgRequests() {}

    /** Fresh request service on the given backend, after the app's start (discovery 201, store data 202). */
    static void start(boolean newBackend) throws Exception {
        bind(newBackend);
        result(201, null);
        result(202, null);
    }

    /** Fresh request service on the given backend, bound as ContentProviderHelper.initialize binds it. */
    static void bind(boolean newBackend) throws Exception {
        StoreServerProcess.start();
        stop();
        Context context = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(ContentProviderService.class).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, ContentProviderService.class), service.get().onBind(null));
        ServiceSettings.getInstance(context).setNewBackend(newBackend);
        ContentProviderHelper.initialize(context);
        await(() -> ContentProviderHelper.isConnected() ? new Bundle() : null);
    }

    static void stop() {
        if (service != null) service.destroy();
        service = null;
        ContentProviderHelper.reset();
        ResultCache.clear();
        ServiceSettings.clearInstance();
        LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).close2();
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    /** Signed in as the sign-in flow leaves it, as a user of its own (per-user state on a long-running server is this test's alone). */
    static String signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        String user = "egreq-" + System.nanoTime();
        shadowOf(AccountManager.get(app)).addAccount(new Account("egreq@example.com", "com.osp.app.signin"));
        ServiceSettings.getInstance(app).setSamsungAccount("egreq@example.com");
        ServiceSettings.getInstance(app).setUserId(user);
        return user;
    }

    /** Sends one request; returns the reply broadcast's extras. */
    static Bundle send(int type, Bundle extras) throws Exception {
        long id = ContentProviderHelper.getInstance().sendRequest(type, extras);
        Application app = RuntimeEnvironment.getApplication();
        return await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                RequestMessage m = intent.getAction() != null && intent.getAction().startsWith("com.samsung.videohub.contentProvider.RESPONSE")
                        ? (RequestMessage) intent.getParcelableExtra("req_message") : null;
                if (m != null && m.requestId == id) return intent.getExtras();
            }
            return null;
        });
    }

    /** Sends one request that must succeed; returns its parsed result. */
    @SuppressWarnings("unchecked")
    static <T> T result(int type, Bundle extras) throws Exception {
        Bundle reply = send(type, extras);
        if (!reply.getBoolean("response_msg")) fail("request " + type + " failed: error_code " + reply.getInt("error_code"));
        return (T) ResultCache.take(((RequestMessage) reply.getParcelable("req_message")).requestId);
    }

    static Bundle extras(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Integer) b.putInt((String) kv[i], (Integer) v);
            else if (v instanceof Long) b.putLong((String) kv[i], (Long) v);
            else if (v instanceof android.os.Parcelable) b.putParcelable((String) kv[i], (android.os.Parcelable) v);
            else b.putString((String) kv[i], (String) v);
        }
        return b;
    }

    private static Bundle await(java.util.concurrent.Callable<Bundle> found) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bundle b = found.call();
            if (b != null) return b;
            Thread.sleep(10);
        }
        fail("timed out");
        return null;
    }
}
