/*
 * Drives downloads through DownloadHelper bound to a DownloadService, with ContentProviderService
 * bound alongside for the requests a download needs, and with a store server process started
 * first. setUp clears DownloadHelper's static instance, service and connection flag, signs a user
 * in, registers both service binders and only then calls DownloadHelper.initialize. Most tests set
 * the active network and free storage, call startDownload and wait until isDownloading turns
 * false. Other tests run a DownloadThread directly against a local HttpServer that always sends
 * the whole body, to check resumed files, the muid tag and the index and caption files.
 */
package com.samsung.videohub.download;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.StoreServerProcess;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ContentProviderService;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.contentProvider.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * VH downloads started as a detail screen starts them, through DownloadHelper bound to the service,
 * which asks the request service for the URL (503) and fetches the media from the store server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadService> controller;
    private ServiceController<ContentProviderService> requests;
    private DownloadHelper helper;

    @Before
    public void setUp() throws Exception {
        StoreServerProcess.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing these static fields returns DownloadHelper to an unbound state, so initialize
        // below binds to this test's service instead of reusing state from an earlier test.
        ReflectionHelpers.setStaticField(DownloadHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadHelper.class, "service", null);
        ReflectionHelpers.setStaticField(DownloadHelper.class, "connected", false);
        // Main.initContentProvider returns the PreferenceStore that the user id is set on before
        // any request is sent.
        PreferenceStore store = Main.initContentProvider(context);
        store.setUserId("user-dl-vh");
        CommonUtils.saveSetting(context, "download_storage", "0");

        ContentProviderHelper.reset();
        requests = Robolectric.buildService(ContentProviderService.class).create();
        // The request service is created and its binder registered for its component before
        // anything binds to it, so a bind from the download path reaches this instance.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, ContentProviderService.class),
                requests.get().onBind(null));
        // the service binds DownloadHelper to itself in onCreate, so its binder is registered first
        controller = Robolectric.buildService(DownloadService.class);
        Intent bind = new Intent(context, DownloadService.class);
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, DownloadService.class), controller.get().onBind(bind));
        controller.create();
        helper = DownloadHelper.initialize(context);
        // Idling the main looper delivers the pending service connections before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
        requests.destroy();
        ContentProviderHelper.reset();
    }

    /**
     * Reports a connected active network of the given ConnectivityManager type and saves
     * download_network. The tests pair "03" on Wi-Fi with a download that starts, "03" on mobile
     * with the connect-to-Wi-Fi-or-4G toast, and "01" on mobile with the charge popup.
     */
    private void setNetwork(int type, String downloadNetwork) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
        CommonUtils.saveSetting(context, "download_network", downloadNetwork);
    }

    /**
     * A bare DownloadInfo with only a product id, title, quality and size in bytes. It serves
     * where the tests check what startDownload decides, and as the base for the thread in
     * downloadServed.
     */
    private DownloadInfo title(int productId, long size) {
        DownloadInfo info = new DownloadInfo(productId, "Movie", "01");
        info.context = context;
        info.totalSize = size;
        return info;
    }

    @Test
    public void onMobileDataTheChargePopupAsksFirst() throws Exception {
        request(201, null);
        setNetwork(ConnectivityManager.TYPE_MOBILE, "01");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        // The return is 1, as for a download that starts, yet isDownloading stays false because
        // the charge popup is opened first.
        assertEquals(1L, helper.startDownload(title(41, 1000), false));
        shadowOf(Looper.getMainLooper()).idle();

        // nothing is fetched before the user answers the popup
        assertFalse(helper.isDownloading());
        assertEquals("com.samsung.videohub.common.ShowChargeDialog", shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooLittleSpaceAndTheWrongNetworkShowTheirRefusals() {
        setNetwork(ConnectivityManager.TYPE_WIFI, "03");
        // One available block is registered, far below the 52,428,800 bytes of the 50 MB title, so
        // the space check refuses it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);

        // A lack of space returns 0 and shows a dialog, while the wrong network below returns -1
        // and shows a toast, so the two refusals differ in both return value and UI.
        assertEquals(0L, helper.startDownload(title(42, 50L * 1024 * 1024), false));
        assertFalse(helper.isDownloading());
        assertNotNull(ShadowDialog.getLatestDialog());

        setNetwork(ConnectivityManager.TYPE_MOBILE, "03");
        assertEquals(-1L, helper.startDownload(title(43, 1000), false));
        assertEquals(context.getString(R.string.connect_to_wifi_or_4g_popup), ShadowToast.getTextOfLatestToast());
        assertFalse(helper.isDownloading());
    }

    /** One request through the VH request service, as a screen sends it; its parsed answer. */
    private Object request(int type, Bundle extras) throws Exception {
        // Sends through the shared ContentProviderHelper, then polls the broadcasts until one
        // whose action starts with the RESPONSE prefix carries a message matching this id. The
        // parsed answer is then taken from ResultCache under the same id. Earlier broadcasts stay
        // in the list, but only a match on this id ends the wait.
        ContentProviderHelper requestManager = ContentProviderHelper.getInstance();
        long id = requestManager.sendRequest(type, extras);
        await(() -> {
            for (Intent sent : shadowOf(context).getBroadcastIntents()) {
                RequestMessage m = String.valueOf(sent.getAction()).startsWith("com.samsung.videohub.contentProvider.RESPONSE")
                        ? requestManager.getRequestMessage(sent.getExtras()) : null;
                if (m != null && requestManager.matchesRequest(m, id)) return true;
            }
            return false;
        });
        return ResultCache.takeResult(id);
    }

    /**
     * After the app's discovery (201), the title bought through the purchase request (502, as PurchaseFlow
     * sends a free title's; the store's free title 1006 "Tidewater" settles at once) and its product detail
     * (305) with the paid order, as the detail screen holds it; the purchase is in My Media.
     */
    private CommonStructure.ProductInfo ownedProduct(int productId) throws Exception {
        request(201, null);
        CommonStructure.PurchaseRequestInfo buy = new CommonStructure.PurchaseRequestInfo();
        buy.productId = productId;
        buy.pricingTypeCode = "01";
        buy.promotionYn = "Y";
        Bundle order = new Bundle();
        order.putParcelable("purchaseRequest_info", buy);
        // Result code 0 is required here, before the detail request, so the title is owned when
        // its detail is read.
        assertEquals(0, ((CommonStructure.ProductPurchaseRequest) request(502, order)).resultCode);
        Bundle extras = new Bundle();
        extras.putInt("product_id", productId);
        CommonStructure.ProductInfo detail = (CommonStructure.ProductInfo) request(305, extras);
        // The My Media row is written directly with status "Downloadable" and attribute "01",
        // which matches the "01" that the downloads are started with.
        CommonStructure.ProductEntry row = new CommonStructure.ProductEntry();
        row.productId = productId;
        row.productTitle = detail.product.productTitle;
        row.videoAttrTypeCode = "01";
        row.fileStatus = "Downloadable";
        row.archiveYn = "N";
        row.pricingTypeCode = "01";
        MyMediaDatabase.getInstance(context).insertItem(context, row);
        return detail;
    }

    /**
     * Makes up to 750 tries, idling the main looper between them so queued broadcasts and
     * callbacks run, with a 20 ms sleep each time: about 15 seconds before the test fails.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            if (condition.call()) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        fail("timed out");
    }

    @Test
    public void downloadFromDetailWritesTheMovieRecordsItAndBroadcastsCompletion() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, "03");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        CommonStructure.ProductInfo detail = ownedProduct(1006);

        // startDownload returns while the URL request and the fetch are still running, so
        // isDownloading is true at once and the test waits for it to clear.
        assertEquals(1L, helper.startDownload(new DownloadInfo(context, detail, "01"), false));
        assertTrue(helper.isDownloading());
        await(() -> !helper.isDownloading());

        File dir = new File(CommonUtils.buildContentDir(context, 0, "01", 1006));
        // Storage 0, quality "01" and product 1006 give a folder ending in contents/1006/HD.
        assertTrue(dir.getPath().endsWith(".samsungvideohub/contents/1006/HD"));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // the served file (4 KB), its <muid> tag kept and the user's id written after it
        byte[] movie = Files.readAllBytes(files[0].toPath());
        assertEquals(4096, movie.length);
        // The six bytes of "<muid>" sit at offsets 1024 to 1029. The muid encoded from the
        // purchase's order id is then expected at every second byte from 1031: 1031, 1033, 1035
        // and so on.
        assertEquals("<muid>", new String(movie, 1024, 6, "US-ASCII"));
        byte[] muid = CommonUtils.encodeMuid(context, detail.purchaseData.orderId);
        for (int k = 0; k < muid.length; k++) assertEquals(muid[k], movie[1031 + 2 * k]);
        assertEquals("Downloaded", MyMediaDatabase.getInstance(context).getFileStatus(1006, "01"));
        boolean completed = false, widget = false;
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            completed |= "com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE".equals(sent.getAction())
                    && sent.getIntExtra("com.samsung.videohub.download.cancel_productId", 0) == 1006;
            // The widget update must be addressed to this app's own package, not sent to all
            // receivers.
            widget |= "com.samsung.videohub.widget.update".equals(sent.getAction()) && context.getPackageName().equals(sent.getPackage());
        }
        assertTrue(completed && widget);
        // the notification (id: product id and quality) on a channel, as Android 8+ needs
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 100601 is product 1006 followed by quality 01. A non-null channel lookup
        // shows the channel the notification names was created.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(100601).getChannelId()));
    }

    @Test
    public void cutDownloadResumesFromThePartialFileLength() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, "03");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        CommonStructure.ProductInfo detail = ownedProduct(1006);
        File dir = new File(CommonUtils.buildContentDir(context, 0, "01", 1006));
        dir.mkdirs();
        byte[] kept = new byte[2500];
        Arrays.fill(kept, (byte) 0x55);
        // The partial file takes the stripped title plus ".mp4", the name the service gives its
        // file, so this is the file it resumes.
        File partial = new File(dir, CommonUtils.stripPunctuation("Tidewater") + ".mp4"); // as the service names it
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(kept);
        }

        assertEquals(1L, helper.startDownload(new DownloadInfo(context, detail, "01"), false));
        await(() -> !helper.isDownloading());

        // the first 2500 bytes stay, the rest of the 4 KB file is appended
        byte[] movie = Files.readAllBytes(partial.toPath());
        assertEquals(4096, movie.length);
        // The 2500 bytes of 0x55 stay at the start, and a total of 4096 means only the remaining
        // 1596 bytes were appended.
        assertArrayEquals(kept, Arrays.copyOf(movie, 2500));
        assertEquals("Downloaded", MyMediaDatabase.getInstance(context).getFileStatus(1006, "01"));
    }

    /**
     * The download thread the service starts for 1006, run to its end against a media server of the test's own
     * that sends these 4 KB whole with each request, as a server that ignores the Range header does; the file written.
     * With indexAndCaption the title also has an index and a caption (.smi) URL, as the service names their files.
     */
    private byte[] downloadServed(byte[] served, byte[] partial, boolean indexAndCaption) throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, "03");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File dir = new File(CommonUtils.buildContentDir(context, 0, "01", 1006));
        dir.mkdirs();
        File movie = new File(dir, "Tidewater.mp4");
        if (partial != null) Files.write(movie.toPath(), partial);
        // Port 0 lets the system choose a free loopback port, which is read back below to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Each request gets status 200 and the full body whatever its headers. A resume from a
            // partial length therefore still receives all 4096 bytes.
            ex.sendResponseHeaders(200, served.length);
            ex.getResponseBody().write(served);
            ex.close();
        });
        server.start();
        try {
            DownloadInfo info = title(1006, served.length);
            info.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/Tidewater.mp4";
            // The resume test expects the muid encoded from 9001, the value set here.
            info.rangeStart = 9001;
            DownloadThread thread = new DownloadThread(context, info);
            thread.setDownloadDir(dir);
            thread.setFileName(movie.getName());
            if (indexAndCaption) {
                info.url = info.downloadUrl + ".index";
                info.captionUrl = info.downloadUrl.replace(".mp4", ".smi");
                thread.setCaptionFileName("Tidewater.smi");
            }
            // run is called on the test thread, so the files are complete when it returns and no
            // wait is needed.
            thread.run();
        } finally {
            // Stopping in finally frees the port even when the thread throws.
            server.stop(0);
        }
        return Files.readAllBytes(movie.toPath());
    }

    /**
     * The fixed seed 1006 gives the same 4096 bytes on every call, so each run in a test serves
     * identical content. With muidTag set, the six ASCII bytes of "<muid>" are placed at offset
     * 1024.
     */
    private static byte[] media(boolean muidTag) {
        byte[] b = new byte[4096];
        new Random(1006).nextBytes(b);
        if (muidTag) System.arraycopy("<muid>".getBytes(), 0, b, 1024, 6);
        return b;
    }

    @Test
    public void movieWithoutMuidTagIsWrittenAsServed() throws Exception {
        byte[] served = media(false);
        // Without the tag, the file must equal the served bytes exactly, with nothing written into
        // it.
        assertArrayEquals(served, downloadServed(served, null, false));
    }

    @Test
    public void indexAndCaptionFetchedAgainOnAResumeAreWrittenOnce() throws Exception {
        byte[] served = media(false), partial = new byte[2500];
        // a download paused after 2500 bytes runs again over the index and caption the first run wrote
        for (int run = 0; run < 2; run++) downloadServed(served, partial, true);

        File dir = new File(CommonUtils.buildContentDir(context, 0, "01", 1006));
        assertArrayEquals(served, Files.readAllBytes(new File(dir, "Tidewater.mp4.index").toPath()));
        assertArrayEquals(served, Files.readAllBytes(new File(dir, "Tidewater.smi").toPath()));
    }

    @Test
    public void resumeAnsweredWithTheWholeFileStartsOverWithTheUserIdWritten() throws Exception {
        byte[] partial = new byte[2500];
        Arrays.fill(partial, (byte) 0x55);
        // With a 2500-byte partial file and a server that answers 200 with the whole body, the
        // result is 4096 bytes rather than 2500 plus 4096. The muid from 9001 follows the tag, as
        // in a fresh download.
        byte[] movie = downloadServed(media(true), partial, false);

        assertEquals(4096, movie.length);
        byte[] muid = CommonUtils.encodeMuid(context, 9001);
        for (int k = 0; k < muid.length; k++) assertEquals(muid[k], movie[1031 + 2 * k]);
    }
}
