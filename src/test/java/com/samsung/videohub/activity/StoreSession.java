package com.samsung.videohub.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CategoryCache;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadService;
import com.samsung.videohub.service.download.DownloadServiceClient;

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
 * Test support for the store screens: runs the store server replacement (stubs/server), binds the
 * app's request and download services and does the start the entry screen does (discovery 201, store data 202)
 * before a store screen opens, as a running app has done.
 */
public final class StoreSession {
    static final String RESPONSE = "com.samsung.videohub.contentProvider.RESPONSE";
    static final String RESPONSE_INIT = "com.samsung.videohub.contentProvider.RESPONSE_INIT";

    private static ServiceController<DownloadService> downloads;

    private StoreSession() {}

    /** Fresh app state with the request and download services bindable; call stop() with the result. */
    public static ServiceController<ContentProviderService> bind() throws Exception {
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
        ServiceController<ContentProviderService> service = Robolectric.buildService(ContentProviderService.class).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, ContentProviderService.class), service.get().onBind(null));
        DownloadServiceClient.reset();
        Intent download = new Intent(context, DownloadService.class);
        downloads = Robolectric.buildService(DownloadService.class, download).create();
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(download,
                new ComponentName(context, DownloadService.class), downloads.get().onBind(download));
        return service;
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

    public static void stop(ServiceController<ContentProviderService> service) {
        if (service != null) service.destroy();
        if (downloads != null) downloads.destroy();
        downloads = null;
        DownloadServiceClient.reset();
        ContentProviderHelper.reset();
        ResultCache.clear();
        ServiceSettings.clearInstance();
    }

    /** One request the way a screen sends it; returns its parsed answer. */
    public static Object request(int type, Bundle extras) throws Exception {
        return request(type, extras, RESPONSE);
    }

    private static Object request(int type, Bundle extras, String action) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final Bundle[] reply = new Bundle[1];
        final long[] id = new long[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                RequestMessage message = intent.getExtras().getParcelable("req_message");
                if (message != null && message.requestId == id[0]) reply[0] = intent.getExtras();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(action));
        id[0] = ContentProviderHelper.getInstance().sendRequest(type, extras);
        await(() -> reply[0] != null);
        context.unregisterReceiver(receiver);
        assertTrue("request " + type + " failed", reply[0].getBoolean("response_msg"));
        return ResultCache.take(id[0]);
    }

    /** Lets the clocks pass CommonUtil.isRapidClick's 700 ms, so the next tap counts. */
    public static void pastClickGuard() throws InterruptedException {
        Thread.sleep(750);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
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

    /** The first product of a store type's first category, as the category list answers. */
    public static CommonStructure.ContentsList firstProduct(String productTypeCode, String wantedType) throws Exception {
        Bundle categories = new Bundle();
        categories.putString("product_Type_Code", productTypeCode);
        CommonStructure.ProviderList list = (CommonStructure.ProviderList) request(303, categories);
        for (CommonStructure.CategoryList category : list.categoryList) {
            CommonStructure.ProductsRequestInfo info = new CommonStructure.ProductsRequestInfo();
            info.categoryId = category.categoryId;
            info.categoryType = category.categoryType;
            info.startNum = 1;
            info.endNum = 32;
            info.sort = "01";
            Bundle products = new Bundle();
            products.putParcelable("productsRequest_info", info);
            CommonStructure.ScheduleInfo page = (CommonStructure.ScheduleInfo) request(304, products);
            for (CommonStructure.ContentsList item : page.contentsList) {
                if (wantedType == null || wantedType.equals(item.productType)) return item;
            }
        }
        fail("the catalogue has no product of type " + wantedType);
        return null;
    }
}
