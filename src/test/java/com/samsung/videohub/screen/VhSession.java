package com.samsung.videohub.screen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.samsung.videohub.Main;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ContentProviderService;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadService;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test support for the VH screens: binds the app's request and download services to the store
 * server replacement (stubs/server) and does the start the app does before a screen opens:
 * discovery (201), store data (202) and sign-in (401) of a signed-in account, the user token naming
 * a store user of the test's own.
 */
final class VhSession {
    private static ServiceController<ContentProviderService> requests;
    private static ServiceController<DownloadService> downloads;

    private VhSession() {}

    static void start(String user) throws Exception {
        String userToken = user + "-" + System.nanoTime(); // a fresh store user, also on a server that served earlier runs
        com.samsung.videohub.StoreServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ContentProviderHelper.reset();
        ResultCache.clear();
        requests = Robolectric.buildService(ContentProviderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContentProviderService.class),
                requests.get().onBind(new Intent(app, ContentProviderService.class)));
        ContentProviderHelper.initialize(app);
        await(ContentProviderHelper::isConnected);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadHelper.reset();
        downloads = Robolectric.buildService(DownloadService.class);
        Intent bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), downloads.get().onBind(bind));
        downloads.create();
        DownloadHelper.initialize(app);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Main.initContentProvider(app).setSamsungAccount("user@example.com");
        Main.initContentProvider(app).setUserToken(userToken);
        Main.initContentProvider(app).setNoSignInTime(30);
        request(201, null);
        request(202, null);
        Bundle signIn = new Bundle();
        signIn.putString("user_token", userToken);
        request(401, signIn);
    }

    /** One request the way a screen sends it; returns its parsed answer. */
    static Object request(int type, Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Bundle[] reply = new Bundle[1];
        final long[] id = new long[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                RequestMessage message = intent.getExtras().getParcelable("req_message");
                if (message != null && message.requestId == id[0]) reply[0] = intent.getExtras();
            }
        };
        app.registerReceiver(receiver, new IntentFilter("com.samsung.videohub.contentProvider.RESPONSE"));
        id[0] = ContentProviderHelper.getInstance().sendRequest(type, extras);
        await(() -> reply[0] != null);
        app.unregisterReceiver(receiver);
        assertTrue("request " + type + " failed", reply[0].getBoolean("response_msg"));
        return ResultCache.takeResult(id[0]);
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

    /** A user's tap: the store screens ignore taps within 700 ms of the last one (CommonUtils.isRequestThrottled). */
    static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(750);
        view.performClick();
    }

    static void stop() {
        if (downloads != null) downloads.destroy();
        if (requests != null) requests.destroy();
        ContentProviderHelper.reset();
        ResultCache.clear();
    }
}
