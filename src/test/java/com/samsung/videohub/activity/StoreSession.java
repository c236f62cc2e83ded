package com.samsung.videohub.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CategoryCache;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadService;
import com.samsung.videohub.service.download.DownloadServiceClient;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the EG generation: runs the store server replacement (stubs/server), binds the
 * app's request and download services and does the start the entry screen does (discovery 201, store data 202)
 * before a store screen opens, as a running app has done; requests go through ContentProviderHelper.sendRequest
 * and come back as the RESPONSE / RESPONSE_INIT broadcast a screen receives, the result taken from ResultCache.
 */
public final class StoreSession {
    static final String RESPONSE = "com.samsung.videohub.contentProvider.RESPONSE";
    static final String RESPONSE_INIT = "com.samsung.videohub.contentProvider.RESPONSE_INIT";

    private static ServiceController<ContentProviderService> service;
    private static ServiceController<DownloadService> downloads;

    private StoreSession() {}

    /** Fresh app state with the request and download services bindable; stop() ends it. */
    public static void bind() throws Exception {
        com.samsung.videohub.StoreServerProcess.start();
        Context context = RuntimeEnvironment.getApplication();
        ContentProviderHelper.reset();
        ServiceSettings.clearInstance();
        ResultCache.clear();
        CategoryCache.reset();
        VideoBaseActivity.intentState = 0;
        VideoBaseActivity.hubState = 0;
        VideoBaseActivity.activityCount = 0;
        VideoBaseActivity.serverDataState = VideoBaseActivity.ServerDataState.Server_Data_None;
        service = Robolectric.buildService(ContentProviderService.class).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, ContentProviderService.class), service.get().onBind(null));
        DownloadServiceClient.reset();
        Intent download = new Intent(context, DownloadService.class);
        downloads = Robolectric.buildService(DownloadService.class, download).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(download,
                new ComponentName(context, DownloadService.class), downloads.get().onBind(download));
    }

    /** A fresh session on the given backend (old or new), ContentProviderHelper connected as the app connects it. */
    public static void bind(boolean newBackend) throws Exception {
        stop();
        bind();
        Context context = RuntimeEnvironment.getApplication();
        ServiceSettings.getInstance(context).setNewBackend(newBackend);
        ContentProviderHelper.initialize(context);
        await(ContentProviderHelper::isConnected);
    }

    /** bind(newBackend), then the app's start: discovery (201) and store data (202). */
    public static void start(boolean newBackend) throws Exception {
        bind(newBackend);
        request(201, null);
        request(202, null);
    }

    /** The app's start before a store screen: discovery and store data through the request service. */
    public static ContentProviderHelper startApp() throws Exception {
        ContentProviderHelper helper = ContentProviderHelper.initialize(RuntimeEnvironment.getApplication());
        await(ContentProviderHelper::isConnected);
        assertTrue("discovery failed", request(201, null, RESPONSE_INIT) instanceof CommonStructure.DetailedVideoInfo);
        assertTrue("store data failed", request(202, null, RESPONSE_INIT) instanceof CommonStructure.StatusInfo);
        VideoBaseActivity.intentState = 4;
        VideoBaseActivity.serverDataState = VideoBaseActivity.ServerDataState.Server_Data_LoadFinish;
        return helper;
    }

    /**
     * A test's session as a rule: bind() before each test, then the app's start where start is true and
     * signIn() where signIn is; stop() after it.
     */
    public static TestRule rule(boolean start, boolean signIn) {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                bind();
                if (start) startApp();
                if (signIn) signIn();
            }

            @Override
            protected void after() {
                stop();
            }
        };
    }

    /**
     * Signs in as the user does: the device's account, then SignInFlow through the hub stand-in
     * (a fresh store user, this device registered). Returns the store user id.
     */
    public static String signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account("user" + System.nanoTime() + "@example.com", "com.osp.app.signin"));
        ServiceSettings.getInstance(app).setDeviceUid("device-" + System.nanoTime());
        SignInFlow flow = Robolectric.buildActivity(SignInFlow.class).setup().get();
        ShadowActivity.IntentForResult hubRequest = shadowOf(flow).getNextStartedActivityForResult();
        shadowOf(flow).getNextStartedActivity(); // the same start, off the list of started activities
        Activity hub = Robolectric.buildActivity(com.sec.everglades.hub.HubStandInActivity.class, new Intent(hubRequest.intent)).setup().get();
        shadowOf(flow).receiveResult(hubRequest.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        await(flow::isFinishing);
        assertEquals(1, shadowOf(flow).getResultCode());
        return ServiceSettings.getInstance(app).getUserId();
    }

    /** Signed in as the sign-in flow leaves it, as a user of its own (per-user state on a long-running server is this test's alone). */
    public static String signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        String user = "egreq-" + System.nanoTime();
        shadowOf(AccountManager.get(app)).addAccount(new Account("egreq@example.com", "com.osp.app.signin"));
        ServiceSettings.getInstance(app).setSamsungAccount("egreq@example.com");
        ServiceSettings.getInstance(app).setUserId(user);
        return user;
    }

    /** Ends the session: the services, the caches and settings, the library database. */
    public static void stop() {
        if (service != null) service.destroy();
        if (downloads != null) downloads.destroy();
        service = null;
        downloads = null;
        DownloadServiceClient.reset();
        ContentProviderHelper.reset();
        ResultCache.clear();
        ServiceSettings.clearInstance();
        LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    /** Sends one request the way a screen sends it; returns the extras of its reply broadcast. */
    public static Bundle send(int type, Bundle extras) throws Exception {
        return send(type, extras, RESPONSE, RESPONSE_INIT);
    }

    private static Bundle send(int type, Bundle extras, String... actions) throws Exception {
        return VhRequestService.reply(() -> ContentProviderHelper.getInstance().sendRequest(type, extras), (reply, id) -> {
            RequestMessage message = reply.getParcelable("req_message");
            return message != null && message.requestId == id;
        }, actions);
    }

    /** One request that must succeed, the way a screen sends it; returns its parsed answer. */
    public static <T> T request(int type, Bundle extras) throws Exception {
        return request(type, extras, RESPONSE, RESPONSE_INIT);
    }

    @SuppressWarnings("unchecked")
    private static <T> T request(int type, Bundle extras, String... actions) throws Exception {
        Bundle reply = send(type, extras, actions);
        assertTrue("request " + type + " failed: error_code " + reply.getInt("error_code"), reply.getBoolean("response_msg"));
        return (T) ResultCache.take(((RequestMessage) reply.getParcelable("req_message")).requestId);
    }

    /** Request data as a screen puts it: key, value, key, value, ... */
    public static Bundle extras(Object... kv) {
        return VhRequestService.args(kv);
    }

    /** Lets the clocks pass CommonUtil.isRapidClick's 700 ms, so the next tap counts. */
    public static void pastClickGuard() throws InterruptedException {
        Thread.sleep(750);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        VhRequestService.await(condition);
    }

    /** The first product of a store type's first category, as the category list answers. */
    public static CommonStructure.ContentsList firstProduct(String productTypeCode, String wantedType) throws Exception {
        Bundle categories = new Bundle();
        categories.putString("product_Type_Code", productTypeCode);
        CommonStructure.ProviderList list = request(303, categories);
        for (CommonStructure.CategoryList category : list.categoryList) {
            CommonStructure.ScheduleInfo page = request(304, VhRequestService.productsRequest(category.categoryId, category.categoryType, 32, "01"));
            for (CommonStructure.ContentsList item : page.contentsList) {
                if (wantedType == null || wantedType.equals(item.productType)) return item;
            }
        }
        fail("the catalogue has no product of type " + wantedType);
        return null;
    }

    /** The texts shown under a view. */
    public static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> found = new java.util.ArrayList<String>();
        if (view.getVisibility() != android.view.View.VISIBLE) return found;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) found.add(((android.widget.TextView) view).getText().toString());
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return found;
    }
}
