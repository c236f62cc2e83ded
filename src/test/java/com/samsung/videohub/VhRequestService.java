package com.samsung.videohub;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ContentProviderService;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BiPredicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test support for the VH generation: a connected device with its storage mounted, and the app's VH
 * request service (ContentProviderService) and download service bindable as the device binds them,
 * the requests going to the store server replacement (stubs/server); for the VH screens also the start
 * the app does before a screen opens. Its reply and await loops serve StoreSession (EG) too.
 */
public final class VhRequestService {
    private static final String RESPONSE = "com.samsung.videohub.contentProvider.RESPONSE";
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
        downloads = Robolectric.buildService(DownloadService.class);
        bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), downloads.get().onBind(bind));
        downloads.create(); // after the bind is set up: its onCreate binds it through DownloadHelper
    }

    public static void unbind() {
        // Image loads still running answer through the service's handler on the main looper: let
        // them finish while this test's service lives, not in the next test.
        for (int i = 0; i < 250 && imageLoadsRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (service != null) service.destroy();
        if (downloads != null) downloads.destroy();
        service = null;
        downloads = null;
        DownloadHelper.reset();
        ContentProviderHelper.reset();
        ResultCache.clear();
    }

    private static boolean imageLoadsRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith("com.samsung.videohub.contentProvider.ContentLoader")) return true;
        return false;
    }

    /** bind(), and ContentProviderHelper connected as a screen connects it. */
    public static ContentProviderHelper connect() throws Exception {
        bind();
        ContentProviderHelper helper = ContentProviderHelper.initialize(RuntimeEnvironment.getApplication());
        await(ContentProviderHelper::isConnected);
        return helper;
    }

    /** The start's first request, discovery (201), as Main sends it: the shop and channel the store names. */
    public static void discover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderHelper helper = ContentProviderHelper.initialize(app);
        await(ContentProviderHelper::isConnected);
        helper.sendRequest(201, null);
        await(() -> Main.initContentProvider(app).getShopId() != null);
    }

    /**
     * connect(), then the start the app does before a VH screen opens: discovery (201), store data
     * (202) and sign-in (401) of a signed-in account, the user token naming a store user of the test's own.
     */
    public static void start(String user) throws Exception {
        String userToken = user + "-" + System.nanoTime(); // a fresh store user, also on a server that served earlier runs
        connect();
        Application app = RuntimeEnvironment.getApplication();
        DownloadHelper.initialize(app);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Main.initContentProvider(app).setSamsungAccount("user@example.com");
        Main.initContentProvider(app).setUserToken(userToken);
        Main.initContentProvider(app).setNoSignInTime(30);
        request(201, null);
        request(202, null);
        request(401, args("user_token", userToken));
    }

    /** Request data as a screen puts it: key, value, key, value, ... */
    public static Bundle args(Object... kv) {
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

    /** The data of a product list request (304) as the store lists put it: a category's products 1 to endNum, sorted. */
    public static Bundle productsRequest(String categoryId, String categoryType, int endNum, String sort) {
        CommonStructure.ProductsRequestInfo info = new CommonStructure.ProductsRequestInfo();
        info.categoryId = categoryId;
        info.categoryType = categoryType;
        info.startNum = 1;
        info.endNum = endNum;
        info.sort = sort;
        return args("productsRequest_info", info);
    }

    /** Sends one request through ContentProviderHelper; returns the extras of its RESPONSE broadcast. */
    public static Bundle send(int type, Bundle data) throws Exception {
        ContentProviderHelper helper = ContentProviderHelper.getInstance();
        return reply(() -> {
            long id = helper.sendRequest(type, data);
            assertTrue(id > 0);
            return id;
        }, (extras, id) -> {
            RequestMessage message = helper.getRequestMessage(extras);
            return message != null && helper.matchesRequest(message, id);
        }, RESPONSE);
    }

    /** The parsed answer of a request that must succeed, taken from ResultCache as a screen takes it. */
    @SuppressWarnings("unchecked")
    public static <T> T request(int type, Bundle data) throws Exception {
        Bundle reply = send(type, data);
        assertTrue("request " + type + " failed: " + reply.getInt("error_code"), reply.getBoolean("response_msg"));
        return (T) ResultCache.takeResult(((RequestMessage) reply.getParcelable("req_message")).requestId);
    }

    /**
     * Sends a request (send gives its id) while a receiver of the reply actions is registered, as a
     * screen's is, and waits for the reply that matches the id; returns its extras.
     */
    public static Bundle reply(Callable<Long> send, BiPredicate<Bundle, Long> matches, String... actions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Bundle> replies = new ArrayList<Bundle>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                replies.add(intent.getExtras());
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        app.registerReceiver(receiver, filter);
        long id = send.call();
        Bundle[] reply = new Bundle[1];
        await(() -> {
            for (Bundle extras : replies) if (matches.test(extras, id)) reply[0] = extras;
            return reply[0] != null;
        });
        app.unregisterReceiver(receiver);
        return reply[0];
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

    /** A user's tap: the store screens ignore taps within 700 ms of the last one (CommonUtils.isRequestThrottled). */
    public static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(750);
        view.performClick();
    }
}
