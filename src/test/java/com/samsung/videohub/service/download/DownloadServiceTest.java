/*
 * Exercises the download service under Robolectric against a local store server started before
 * each test. Setup clears the library database handles, the request helper, the settings and the
 * result cache. It binds the request service and the download service through the shadow
 * application, so the IDownload binder and DownloadServiceClient both reach the same service
 * instance. It then waits for discovery (201) to fill in the store's settings. Tests start
 * downloads either straight through the binder, using rows from libraryTitle, or as a detail
 * screen does through buy and downloadFromDetail. They check library columns, broadcasts,
 * notifications, toasts, started activities and written files, idling the main looper while they
 * poll because the service reports back on it.
 */
package com.samsung.videohub.service.download;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.StoreServerProcess;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.activity.EvergladesVideoDownload;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * EG download service: downloads started as a detail screen starts them, through DownloadServiceClient
 * bound to the service, which asks for the URL (503) through its request queue and fetches the media
 * from the store server replacement; pause, cancel and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * The one application that the services, databases, shadows and cache values in every test
     * share.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadService> controller;
    private ServiceController<ContentProviderService> requests;
    /**
     * The AIDL proxy around the download service's bind result; the tests call it directly to add,
     * pause, cancel and query downloads.
     */
    private IDownload binder;
    /**
     * Set by buy from the product's purchase data, and compared with the order_id extra of the
     * player intent.
     */
    private long orderId;
    /**
     * The product that the last buy fetched; tests reuse it to build the DownloadInfo that later
     * pause, cancel and resume calls send.
     */
    private CommonStructure.ProductInfo detail;

    @Before
    public void setUp() throws Exception {
        StoreServerProcess.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both static handles are cleared so that the next getInstance does not reuse the database
        // of an earlier test.
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "_helper", null);
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "mDB", null);
        DownloadServiceClient.reset();
        ContentProviderHelper.reset();
        ServiceSettings.clearInstance();
        ResultCache.clear();
        ServiceSettings.getInstance(context).setUserId("user-dl-eg");
        // Storage index "0" is the same index the tests pass to getContentDirectory and
        // buildContentPathByQuality when they look for files.
        CommonUtil.saveCacheValue(context, "download_storage", "0");
        // Wi-Fi is set so that no download is refused by the mobile-network rules that
        // mobileNetworkRefusalsShow sets up on purpose.
        setNetwork(ConnectivityManager.TYPE_WIFI);

        requests = Robolectric.buildService(ContentProviderService.class).create();
        // Binding the created instance's binder here makes the helper's bindService connect to
        // this service and not to a fresh one.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, ContentProviderService.class),
                requests.get().onBind(null));
        controller = Robolectric.buildService(DownloadService.class).create();
        Intent bind = new Intent(context, DownloadService.class);
        binder = IDownload.Stub.asInterface(controller.get().onBind(bind));
        // The same service's bind result is registered for the client's bind intent, so client
        // calls and binder calls act on controller.get().
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(context, DownloadService.class),
                controller.get().onBind(bind));
        // the app's start: discovery (201) through the request service gives the store's settings
        ContentProviderHelper.initialize(context);
        // initialize connects asynchronously, so requests are sent only after the connection is
        // up.
        assertTrue(await(ContentProviderHelper::isConnected));
        // The parsed answer is dropped; only the settings that discovery stores matter to the
        // tests.
        request(201, null);
    }

    @After
    public void tearDown() {
        // This static is reset because downloadRequestStartsOnlyWhenTheFileFits sets it to 4, and
        // it would otherwise carry into later tests.
        VideoBaseActivity.intentState = 0;
        // In heldDownloadAskedForAfterTheServiceStopsDoesNotCrash, controller has been replaced by
        // a newly created service, so this destroys that live one.
        controller.destroy();
        requests.destroy();
        DownloadServiceClient.reset();
        ContentProviderHelper.reset();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of the given type, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Saves the library row first so the service has a row whose file_status it can update. It
     * returns an info with pricing "01" and type 1; the tests use type 1 for downloads and type 2
     * for streaming.
     */
    private DownloadInfo libraryTitle(int productId) {
        CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry();
        entry.productId = productId;
        entry.productTitle = "Movie " + productId;
        LibraryDatabase.getInstance(context).saveItem(context, entry);
        DownloadInfo info = new DownloadInfo(productId, "Movie " + productId, "01", 1);
        info.context = context;
        return info;
    }

    private String fileStatus(int productId) {
        return libraryValue(productId, "file_status");
    }

    /** A column of the title's library row; null when it has none. */
    private String libraryValue(int productId, String column) {
        Cursor cursor = LibraryDatabase.getInstance(context).queryLibraryWhere(new String[] {column},
                "product_id='" + productId + "'");
        // Only the first matching row is read; a title with no row gives null, which lets
        // cancelStops-style checks assert that the row is gone.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    /**
     * Polls up to 750 times with a 20 ms sleep, roughly 15 s plus idle time. It returns false
     * instead of throwing, so callers wrap it in assertTrue.
     */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            if (condition.call()) return true;
            // Idling lets the main-looper callbacks posted by the services' background work run
            // between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return false;
    }

    /** One request through the app's request service, as a screen sends it; its parsed answer. */
    private Object request(int type, Bundle extras) throws Exception {
        // sendRequest returns the request id, which later comes back as requestId in the
        // RequestMessage of a response broadcast.
        long id = ContentProviderHelper.getInstance().sendRequest(type, extras);
        assertTrue(await(() -> {
            for (Intent sent : shadowOf(context).getBroadcastIntents()) {
                // String.valueOf turns a null action into the text "null" rather than throwing, so
                // broadcasts without an action are just skipped.
                RequestMessage m = String.valueOf(sent.getAction()).startsWith("com.samsung.videohub.contentProvider.RESPONSE")
                        ? sent.getParcelableExtra("req_message") : null;
                if (m != null && m.requestId == id) return true;
            }
            return false;
        }));
        // The parsed answer is fetched from the cache under the same id once its response
        // broadcast has been seen.
        return ResultCache.take(id);
    }

    /**
     * A detail screen's download: the title bought through the purchase request (502; the store's
     * free title 1006 "Tidewater" settles at once), the product (305) with its paid order, added to
     * the library, then handed to the download client.
     */
    private long downloadFromDetail(int productId, int downloadType) throws Exception {
        buy(productId);
        DownloadServiceClient client = DownloadServiceClient.getInstance(context);
        // Idling lets the client's bind to the service complete before addDownload uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return client.addDownload(new DownloadInfo(context, detail, "01", downloadType), false);
    }

    private void buy(int productId) throws Exception {
        CommonStructure.PurchaseRequestInfo buy = new CommonStructure.PurchaseRequestInfo();
        buy.productId = productId;
        buy.pricingTypeCode = "01";
        Bundle order = new Bundle();
        order.putParcelable("purchaseRequest_info", buy);
        // A result code of 0 is treated as a settled purchase; any other value fails the test
        // here, before the product is fetched.
        assertEquals(0, ((CommonStructure.ProductPurchaseRequest) request(502, order)).resultCode);
        Bundle extras = new Bundle();
        extras.putInt("product_id", productId);
        detail = (CommonStructure.ProductInfo) request(305, extras);
        orderId = detail.purchaseData.orderId;
        // Adding the product gives the download service the library row it marks while
        // downloading, and the row that a cancel deletes.
        LibraryDatabase.getInstance(context).addToLibrary(context, detail);
    }

    @Test
    public void queuedDownloadIsMarkedDownloadingAndPauseStopsIt() throws Exception {
        DownloadInfo info = libraryTitle(11);

        // The first queued download of a test gets id 1.
        assertEquals(1L, binder.addDownload(info, false));
        assertTrue(binder.isRunning());
        assertTrue(binder.isDownloading(11));
        assertEquals("Downloading", fileStatus(11));

        binder.pause();

        assertFalse(binder.isRunning());
        assertFalse(binder.isDownloading(11));
        assertNull(binder.getCurrentInfo());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A pause before any transfer has reported leaves no notification behind.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void downloadBeforeAnyStorageIsChosenGoesToTheDevice() throws Exception {
        // An empty storage choice still has to resolve to a storage, and the download starts.
        CommonUtil.saveCacheValue(context, "download_storage", "");

        assertEquals(1L, binder.addDownload(libraryTitle(19), false));
        assertTrue(binder.isDownloading(19));
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesItsFiles() throws Exception {
        DownloadInfo info = libraryTitle(12);
        binder.addDownload(info, false);

        // The title's directory on storage 0 exists as soon as the download is queued.
        File partial = new File(CommonUtil.getContentDirectory(context, 0, 12));
        assertTrue(partial.isDirectory());

        // Action 2 cancels and action 1 pauses, as the tests' names and checks show; here the
        // cancel must remove the directory too.
        binder.updateDownload(info, 2);

        assertFalse(binder.isRunning());
        assertFalse(binder.isDownloading(12));
        assertFalse(partial.exists());
    }

    private boolean canceledBroadcast(int productId) {
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            if ("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED".equals(sent.getAction())
                    && sent.getIntExtra("com.samsung.videohub.download.cancel_productId", 0) == productId) return true;
        }
        return false;
    }

    @Test
    public void pauseAndCancelDuringTheUrlRequestStopTheDownload() throws Exception {
        // the store's settings not in yet: the service holds the download until they are
        ServiceSettings.getInstance(context).setShopId(null);
        DownloadInfo paused = libraryTitle(17);
        binder.addDownload(paused, false);
        binder.updateDownload(paused, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canceledBroadcast(17));
        assertFalse(binder.isDownloading(17));

        DownloadInfo cancelled = libraryTitle(18);
        binder.addDownload(cancelled, false);
        binder.updateDownload(cancelled, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canceledBroadcast(18));
        assertFalse(new File(CommonUtil.getContentDirectory(context, 0, 18)).exists());
    }

    @Test
    public void heldDownloadAskedForAfterTheServiceStopsDoesNotCrash() throws Exception {
        ServiceSettings settings = ServiceSettings.getInstance(context);
        String shopId = settings.getShopId();
        settings.setShopId(null); // the store's settings not in yet: the service asks again 3 s later
        binder.addDownload(libraryTitle(20), false);
        // The service is destroyed while its 3 s retry is still pending, and the retry must then
        // run against a stopped service.
        controller.destroy(); // the app left meanwhile
        settings.setShopId(shopId);

        // Advancing the clock 3 s fires the pending retry; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // controller is reassigned so that tearDown destroys a live service rather than destroying
        // the stopped one twice.
        controller = Robolectric.buildService(DownloadService.class).create(); // the next start
    }

    /** The text of a view of the download's notification (its RemoteViews as the status bar shows them). */
    private String notificationText(int productId, int viewId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(productId);
        // An empty string is returned while no notification exists, so the regex checks inside
        // await keep polling instead of failing.
        if (n == null || n.contentView == null) return "";
        return ((TextView) n.contentView.apply(context, new FrameLayout(context)).findViewById(viewId)).getText().toString();
    }

    @Test
    public void runningDownloadShowsProgressPausesResumesAndCancels() throws Exception {
        // Plenty of free space is registered so the space check never refuses these downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        File file = new File(CommonUtil.buildContentPathByQuality(context, 0, "01", 1006), CommonUtil.sanitizeFileName("Tidewater") + ".mp4");
        DownloadServiceClient client = DownloadServiceClient.getInstance(context);

        // cancel: the partial file and the title's library row go
        assertEquals(1L, downloadFromDetail(1006, 1));
        // The test waits for the first bytes so that the cancel hits a transfer that is already
        // writing.
        assertTrue(await(() -> file.length() > 0));
        client.updateDownload(new DownloadInfo(context, detail, "01", 1), 2);
        assertTrue(await(() -> canceledBroadcast(1006))); // the transfer has stopped
        assertFalse(binder.isRunning());
        assertFalse(file.exists());
        // A cancel deletes the library row, which is why the next downloadFromDetail buys and adds
        // the title again.
        assertNull(libraryValue(1006, "_id"));

        // the running transfer's progress in the notification; pause leaves the row and notification paused
        assertEquals(1L, downloadFromDetail(1006, 1));
        // The pattern accepts 1% to 99%, so it matches only while the transfer is partway, neither
        // at 0 nor complete.
        assertTrue(await(() -> notificationText(1006, R.id.tv_notifi_download_percent).matches("[1-9][0-9]?%")));
        client.updateDownload(new DownloadInfo(context, detail, "01", 1), 1);
        assertTrue(await(() -> !binder.isRunning() && shadowOf(nm).getNotification(1006) != null));
        assertEquals("1", libraryValue(1006, "download_status"));
        assertEquals(R.drawable.stat_sys_pause_anim0, shadowOf(nm).getNotification(1006).icon);
        assertTrue(notificationText(1006, R.id.tv_notifi_download_percent).matches("[1-9][0-9]?%"));
        long partial = file.length();
        // A length strictly between 0 and 4096 shows that the pause stopped the 4 KB file partway.
        assertTrue(partial > 0 && partial < 4096);

        // resume finishes it from where it stopped
        assertEquals(1L, client.addDownload(new DownloadInfo(context, detail, "01", 1), false));
        assertTrue(await(() -> "Downloaded".equals(fileStatus(1006))));
        assertEquals(4096, file.length());
    }

    @Test
    public void mobileNetworkRefusalsShow() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Mobile setting "02" together with a mobile network makes the client refuse with -1 and a
        // toast, before anything reaches the service.
        CommonUtil.saveCacheValue(context, "download_network", "02");
        DownloadServiceClient client = DownloadServiceClient.getInstance(context);

        DownloadInfo download = libraryTitle(13);
        assertEquals(-1L, client.addDownload(download, false));
        assertEquals(context.getString(R.string.unable_to_download_via_3g_mobile_network), ShadowToast.getTextOfLatestToast());

        // A type 2 request on the mobile network gets its own streaming refusal text.
        DownloadInfo hdStream = new DownloadInfo(13, "Movie 13", "01", 2);
        hdStream.context = context;
        assertEquals(-1L, client.addDownload(hdStream, false));
        assertEquals(context.getString(R.string.unable_to_hd_streaming_via_mobile_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooLittleSpaceShowsTheRefusal() throws Exception {
        // 100 blocks in total with 0 free and 0 available, so nothing fits.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);

        assertEquals(1L, downloadFromDetail(1006, 1));
        // The download id is still 1; the refusal happens later inside the service, which stops
        // without writing the file.
        assertTrue(await(() -> !binder.isRunning()));

        assertEquals(context.getString(R.string.not_enough_memory), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(CommonUtil.buildContentPathByQuality(context, 0, "01", 1006), CommonUtil.sanitizeFileName("Tidewater") + ".mp4").exists());
    }

    /** My videos' download request for a bought title: it starts only when the title's file fits the free space. */
    @Test
    public void downloadRequestStartsOnlyWhenTheFileFits() throws Exception {
        buy(1006);
        // An intentState of 4 lets the broadcast open the download screen directly.
        VideoBaseActivity.intentState = 4; // the app has started
        Intent request = new Intent("com.samsung.videohub.ACTION_VT_DOWNLOAD_REQUEST").setPackage(context.getPackageName())
                .putExtra("download_action", 0).putExtra("downloading_product_id", "1006")
                .putExtra("downloading_video_attr_type_code", "01");

        // no room for the 4 KB file: refused, with how much more it needs (under a megabyte)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        context.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<EvergladesVideoDownload> refused =
                Robolectric.buildActivity(EvergladesVideoDownload.class, shadowOf(context).getNextStartedActivity()).setup();
        // The format argument 0 is the shortfall as the message shows it; a 4 KB file needs less
        // than one megabyte more.
        assertEquals(String.format(context.getString(R.string.not_enough_space), 0),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(binder.isRunning());
        refused.destroy(); // the user cancels

        // 20 KB free: it starts
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 5, 5);
        context.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(EvergladesVideoDownload.class, shadowOf(context).getNextStartedActivity()).setup();
        assertTrue(binder.isDownloading(1006));
    }

    @Test
    public void downloadGetsItsUrlWritesTheFileNotifiesAndBroadcastsCompletion() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        assertEquals(1L, downloadFromDetail(2012, 1)); // the store's free episode, "Signal Failure" of the season 2101
        assertTrue(await(() -> !binder.isRunning()));

        // the 4 KB file the replacement serves at the URL request 503 gave
        File file = new File(CommonUtil.buildContentPathByQuality(context, 0, "01", 2012),
                CommonUtil.sanitizeFileName("Signal Failure") + ".mp4");
        assertEquals(4096, Files.readAllBytes(file.toPath()).length);
        assertEquals("Downloaded", fileStatus(2012));
        assertEquals("2101", libraryValue(2012, "parent_product_id")); // my videos groups it by its season
        boolean completed = false;
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            // The OR accumulates over every broadcast sent, so one matching completion anywhere in
            // the list is enough.
            completed |= "com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE".equals(sent.getAction())
                    && sent.getIntExtra("com.samsung.videohub.download.cancel_productId", 0) == 2012;
        }
        assertTrue(completed);
        // the notification on a channel, as Android 8+ needs
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification for product 2012 must name a channel that the manager actually has.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(2012).getChannelId()));
    }

    @Test
    public void streamedTitleSendsThePlayerIntentWithDrmExtras() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ServiceSettings.getInstance(context).setDomainSupportYn("Y"); // a store whose titles carry domain DRM

        assertEquals(1L, downloadFromDetail(1006, 2));
        Intent[] player = new Intent[1];
        // A one-element array lets the lambda keep the activity it took from the queue.
        assertTrue(await(() -> (player[0] = shadowOf(context).getNextStartedActivity()) != null));

        // the player reads the file the service writes from the URL request 503 gave
        assertEquals(Intent.ACTION_VIEW, player[0].getAction());
        assertEquals("video/*", player[0].getType());
        assertTrue(player[0].getStringExtra("url").endsWith("/" + CommonUtil.sanitizeFileName("Tidewater") + ".mp4"));
        // The order id is zero-padded to 11 digits; for example, 42 becomes "00000000042".
        assertEquals(String.format("%011d", orderId), player[0].getStringExtra("order_id"));
        assertEquals("user-dl-eg", player[0].getStringExtra("user_guid"));
    }

    private static boolean noDownloadRunning() {
        // DownloadTask threads are found among all live threads, so this holds only once every
        // transfer thread has ended.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadTask);
    }

    @Test
    public void titleStreamedAgainIsWrittenOnce() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        assertEquals(1L, downloadFromDetail(1006, 2));
        Intent[] player = new Intent[1];
        assertTrue(await(() -> (player[0] = shadowOf(context).getNextStartedActivity()) != null));
        File file = new File(player[0].getStringExtra("url"));
        // The test waits for both the worker to end and the file to reach its full length before
        // it snapshots the bytes.
        assertTrue(await(() -> noDownloadRunning() && file.length() == 4096));
        byte[] title = Files.readAllBytes(file.toPath());

        // played again while the first play's file is still there (a player left in-app keeps it)
        assertEquals(1L, DownloadServiceClient.getInstance(context).addDownload(new DownloadInfo(context, detail, "01", 2), false));
        assertTrue(await(() -> shadowOf(context).getNextStartedActivity() != null));
        assertTrue(await(DownloadServiceTest::noDownloadRunning));
        // The second play must leave the first play's bytes unchanged rather than writing over
        // them.
        assertTrue(java.util.Arrays.equals(title, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void captionAndSampleFetchedAgainAreWrittenOnce() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // start() returns the server's base URL; any path it serves works, because only the bytes
        // are compared.
        String url = StoreServerProcess.start() + "/img/caption"; // a file the store serves (any does)
        byte[] served;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            served = in.readAllBytes();
        }
        File dir = new File(CommonUtil.getStreamPath(context, 0, 1006));
        dir.mkdirs();
        DownloadInfo info = new DownloadInfo(1006, "Tidewater", "01", 2);
        info.context = context;
        // The same URL is set as both title and subtitle; the checks below expect those bytes in
        // the .smi caption and in the .mp4.index file.
        info.contentTitle = url;
        info.contentSubtitle = url;
        // the task runs again over its files, as a download resumed after a pause does
        for (int run = 0; run < 2; run++) {
            DownloadTask task = new DownloadTask(context, info);
            task.setDirectory(dir);
            task.setFileName("Tidewater.mp4");
            task.setCaptionFileName("Tidewater.smi");
            // run() is called directly, so each pass finishes on the test thread before the next
            // one starts.
            task.run();
        }
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(new File(dir, "Tidewater.smi").toPath())));
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(new File(dir, "Tidewater.mp4.index").toPath())));
    }

    @Test
    public void answersOfTheWrongTypeAreNotAskedForeverAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is set, so the queue answers every request at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the request queue answers each request at once; every answer cached under the
        // request ids (they count from 1) is of the wrong type.
        for (long id = 1; id <= 30; id++) {
            // Ids 1 to 30 cover every request this test can make, so every answer the service gets
            // is a string and not a URL.
            ResultCache.put(id, "not a download URL");
        }
        binder.addDownload(libraryTitle(16), false);

        int replies = -1;
        // The loop ends after 25 polls in a row with the same reply count, which is about 1 s of
        // no change.
        for (int stable = 0; stable < 25; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
            int count = 0;
            // The list is copied because the service's threads can add broadcasts while it is
            // being walked.
            for (Intent sent : new ArrayList<Intent>(shadowOf(context).getBroadcastIntents())) {
                if ("com.samsung.videohub.DownloadService.RESPONSE".equals(sent.getAction())) count++;
            }
            stable = (count == replies) ? stable + 1 : 0;
            replies = count;
        }
        // The cache is cleared so these wrong answers do not reach ids that later tests use.
        ResultCache.clear();

        // the first request and ten more, then the service stops asking
        assertEquals(11, replies);
    }
}
