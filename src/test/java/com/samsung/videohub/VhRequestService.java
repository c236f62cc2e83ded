package com.samsung.videohub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ContentProviderService;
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
 * Test support for the VH start: a connected device with its storage mounted, and the app's VH
 * request service (ContentProviderService) and download service bindable as the device binds them,
 * the requests going to the store server replacement (stubs/server).
 */
public final class VhRequestService {
    private static ServiceController<ContentProviderService> service;
    private static ServiceController<DownloadService> downloads;

    private VhRequestService() {}

    public static void bind() throws Exception {
        StoreServerProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app keeps its downloads and caches on the external storage, which Main checks first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A bind the app asked for before lands now, not on the fresh helper.
        shadowOf(Looper.getMainLooper()).idle();
        ContentProviderHelper.reset();
        ResultCache.clear();
        service = Robolectric.buildService(ContentProviderService.class).create();
        Intent bind = new Intent(app, ContentProviderService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.get().onBind(bind));
        DownloadHelper.reset();
        downloads = Robolectric.buildService(DownloadService.class).create();
        bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), downloads.get().onBind(bind));
    }

    public static void unbind() {
        if (service != null) service.destroy();
        if (downloads != null) downloads.destroy();
        service = null;
        downloads = null;
        DownloadHelper.reset();
        ContentProviderHelper.reset();
        ResultCache.clear();
    }

    /** The start's first request, discovery (201), as Main sends it: the shop and channel the store names. */
    public static void discover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderHelper helper = ContentProviderHelper.initialize(app);
        await(ContentProviderHelper::isConnected);
        helper.sendRequest(201, null);
        await(() -> Main.initContentProvider(app).getShopId() != null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
