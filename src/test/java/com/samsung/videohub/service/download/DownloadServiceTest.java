package com.samsung.videohub.service.download;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EG download service: queueing, pause, cancel and the refusals, through its binder and client. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadService> controller;
    private IDownload binder;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "_helper", null);
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "mDB", null);
        DownloadServiceClient.reset();
        ServiceSettings.clearInstance();
        ServiceSettings settings = ServiceSettings.getInstance(context);
        settings.setStoreUrl("http://127.0.0.1:1/store");
        settings.setShopId("1001");
        settings.setChannelId("01");
        settings.setLanguageCode("en");
        CommonUtil.saveCacheValue(context, "download_storage", "0");
        setNetwork(ConnectivityManager.TYPE_WIFI);

        controller = Robolectric.buildService(DownloadService.class).create();
        binder = IDownload.Stub.asInterface(controller.get().onBind(new Intent(context, DownloadService.class)));
    }

    @After
    public void tearDown() {
        controller.destroy();
        DownloadServiceClient.reset();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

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
        Cursor cursor = LibraryDatabase.getInstance(context).queryLibraryWhere(new String[] {"file_status"},
                "product_id='" + productId + "'");
        cursor.moveToFirst();
        String status = cursor.getString(0);
        cursor.close();
        return status;
    }

    /**
     * Queues the download offline, so the request queue answers request 503 at once, then caches
     * the store's answer (no store server here) under that request's id and goes online; the main
     * looper stays paused until then, so the service reads the answer with the reply.
     */
    private void answerUrlRequest(DownloadInfo info, String url, long fileSize) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        binder.addDownload(info, false);
        RequestMessage request = null;
        for (int i = 0; request == null && i < 750; i++) {
            Thread.sleep(20);
            for (Intent sent : new ArrayList<Intent>(shadowOf(context).getBroadcastIntents())) {
                if ("com.samsung.videohub.DownloadService.RESPONSE".equals(sent.getAction())) {
                    request = sent.getParcelableExtra("req_message");
                }
            }
        }
        CommonStructure.EpisodeInfo answer = new CommonStructure.EpisodeInfo();
        answer.resultCode = 0;
        answer.downloadUrl = url;
        answer.indexUrl = "";
        answer.captionUrl = "";
        answer.fileSize = fileSize;
        ResultCache.put(request.requestId, answer);
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void queuedDownloadIsMarkedDownloadingAndPauseStopsIt() throws Exception {
        DownloadInfo info = libraryTitle(11);

        assertEquals(1L, binder.addDownload(info, false));
        assertTrue(binder.isRunning());
        assertTrue(binder.isDownloading(11));
        assertEquals("Downloading", fileStatus(11));

        binder.pause();

        assertFalse(binder.isRunning());
        assertFalse(binder.isDownloading(11));
        assertNull(binder.getCurrentInfo());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesItsFiles() throws Exception {
        DownloadInfo info = libraryTitle(12);
        binder.addDownload(info, false);

        File partial = new File(CommonUtil.getContentDirectory(context, 0, 12));
        assertTrue(partial.isDirectory());

        binder.updateDownload(info, 2);

        assertFalse(binder.isRunning());
        assertFalse(binder.isDownloading(12));
        assertFalse(partial.exists());
    }

    @Test
    public void mobileNetworkRefusalsShow() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        CommonUtil.saveCacheValue(context, "download_network", "02");
        DownloadServiceClient client = DownloadServiceClient.getInstance(context);

        DownloadInfo download = libraryTitle(13);
        assertEquals(-1L, client.addDownload(download, false));
        assertEquals(context.getString(R.string.unable_to_download_via_3g_mobile_network), ShadowToast.getTextOfLatestToast());

        DownloadInfo hdStream = new DownloadInfo(13, "Movie 13", "01", 2);
        hdStream.context = context;
        assertEquals(-1L, client.addDownload(hdStream, false));
        assertEquals(context.getString(R.string.unable_to_hd_streaming_via_mobile_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooLittleSpaceShowsTheRefusal() throws Exception {
        DownloadInfo info = libraryTitle(14);
        answerUrlRequest(info, "http://127.0.0.1:1/files/14.mp4", Long.MAX_VALUE / 4);

        assertTrue(DownloadTestServer.await(() -> !binder.isRunning()));

        assertEquals(context.getString(R.string.not_enough_memory), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(CommonUtil.buildContentPathByQuality(context, 0, "01", 14), CommonUtil.sanitizeFileName("Movie 14") + ".mp4").exists());
    }

    @Test
    public void downloadGetsItsUrlWritesTheFileNotifiesAndBroadcastsCompletion() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        byte[] movie = new byte[5000];
        for (int i = 0; i < movie.length; i++) movie[i] = (byte) (i * 7);
        DownloadTestServer server = new DownloadTestServer();
        server.answers.put("/files/15.mp4", movie);
        try {
            DownloadInfo info = libraryTitle(15);
            answerUrlRequest(info, server.url() + "/files/15.mp4", movie.length);

            assertTrue(DownloadTestServer.await(() -> !binder.isRunning()));

            File file = new File(CommonUtil.buildContentPathByQuality(context, 0, "01", 15),
                    CommonUtil.sanitizeFileName("Movie 15") + ".mp4");
            assertArrayEquals(movie, Files.readAllBytes(file.toPath()));
            assertEquals("Downloaded", fileStatus(15));
            boolean completed = false;
            for (Intent sent : shadowOf(context).getBroadcastIntents()) {
                completed |= "com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE".equals(sent.getAction())
                        && sent.getIntExtra("com.samsung.videohub.download.cancel_productId", 0) == 15;
            }
            assertTrue(completed);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(nm).getNotification(15));
        } finally {
            server.stop();
        }
    }

    @Test
    public void answersOfTheWrongTypeAreNotAskedForeverAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the request queue answers each request at once; every answer cached under the
        // request ids (they count from 1) is of the wrong type.
        for (long id = 1; id <= 30; id++) {
            ResultCache.put(id, "not a download URL");
        }
        binder.addDownload(libraryTitle(16), false);

        int replies = -1;
        for (int stable = 0; stable < 25; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
            int count = 0;
            for (Intent sent : new ArrayList<Intent>(shadowOf(context).getBroadcastIntents())) {
                if ("com.samsung.videohub.DownloadService.RESPONSE".equals(sent.getAction())) count++;
            }
            stable = (count == replies) ? stable + 1 : 0;
            replies = count;
        }
        ResultCache.clear();

        // the first request and ten more, then the service stops asking
        assertEquals(11, replies);
    }
}
