package com.samsung.videohub.download;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.service.download.DownloadTestServer;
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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VH download start through DownloadHelper bound to the service: the refusals and the charge popup. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadService> controller;
    private DownloadHelper helper;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(DownloadHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadHelper.class, "service", null);
        ReflectionHelpers.setStaticField(DownloadHelper.class, "connected", false);
        PreferenceStore store = Main.initContentProvider(context);
        store.setStoreUrl("http://127.0.0.1:1/store");
        store.setShopId("2001");
        store.setChannelId("01");
        store.setLanguageCode("en");
        CommonUtils.saveSetting(context, "download_storage", "0");

        // the service binds DownloadHelper to itself in onCreate, so its binder is registered first
        controller = Robolectric.buildService(DownloadService.class);
        Intent bind = new Intent(context, DownloadService.class);
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(context, DownloadService.class), controller.get().onBind(bind));
        controller.create();
        helper = DownloadHelper.initialize(context);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void setNetwork(int type, String downloadNetwork) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
        CommonUtils.saveSetting(context, "download_network", downloadNetwork);
    }

    private DownloadInfo title(int productId, long size) {
        DownloadInfo info = new DownloadInfo(productId, "Movie", "01");
        info.context = context;
        info.totalSize = size;
        return info;
    }

    @Test
    public void onMobileDataTheChargePopupAsksFirst() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, "01");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

        assertEquals(1L, helper.startDownload(title(41, 1000), false));
        shadowOf(Looper.getMainLooper()).idle();

        // nothing is fetched before the user answers the popup
        assertFalse(helper.isDownloading());
        Dialog popup = ShadowDialog.getLatestDialog();
        Intent screen = shadowOf(context).getNextStartedActivity();
        assertTrue((popup != null && popup.isShowing()) || screen != null);
    }

    @Test
    public void tooLittleSpaceAndTheWrongNetworkShowTheirRefusals() {
        setNetwork(ConnectivityManager.TYPE_WIFI, "03");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);

        assertEquals(0L, helper.startDownload(title(42, 50L * 1024 * 1024), false));
        assertFalse(helper.isDownloading());
        assertNotNull(ShadowDialog.getLatestDialog());

        setNetwork(ConnectivityManager.TYPE_MOBILE, "03");
        assertEquals(-1L, helper.startDownload(title(43, 1000), false));
        assertEquals(context.getString(R.string.connect_to_wifi_or_4g_popup), ShadowToast.getTextOfLatestToast());
        assertFalse(helper.isDownloading());
    }

    @Test
    public void downloadFromDetailWritesTheMovieRecordsItAndBroadcastsCompletion() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, "03");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Main.initContentProvider(context).setUserId("user-3");
        // a protected file carries its <muid> tag in the second kilobyte of its header
        final byte[] movie = new byte[8192];
        System.arraycopy("<muid>".getBytes("US-ASCII"), 0, movie, 1100, 6);
        DownloadTestServer server = new DownloadTestServer();
        server.answers.put("/files/51.mp4", movie);
        CommonStructure.ProductEntry row = new CommonStructure.ProductEntry();
        row.productId = 51;
        row.productTitle = "Movie";
        row.videoAttrTypeCode = "01";
        row.fileStatus = "Downloadable";
        row.archiveYn = "N";
        row.pricingTypeCode = "01";
        MyMediaDatabase.getInstance(context).insertItem(context, row);
        DownloadInfo info = title(51, movie.length);
        info.rangeStart = 9L;
        try {
            assertEquals(1L, helper.startDownload(info, false));
            assertTrue(helper.isDownloading());

            // the content provider's answer to request 503 (the store server replacement gives it)
            CommonStructure.EpisodeInfo answer = new CommonStructure.EpisodeInfo();
            answer.resultCode = 0;
            answer.downloadUrl = server.url() + "/files/51.mp4";
            answer.fileSize = movie.length;
            RequestMessage request = new RequestMessage();
            request.requestId = -1;
            ResultCache.putResult(-1, answer);
            Intent response = new Intent("com.samsung.videohub.contentProvider.RESPONSE");
            response.putExtra("req_message", request);
            context.sendBroadcast(response);

            assertTrue(DownloadTestServer.await(() -> !helper.isDownloading()));
            File file = new File(CommonUtils.buildContentDir(context, 0, "01", 51), "Movie.mp4");
            assertEquals(movie.length, file.length());
            assertEquals("Downloaded", MyMediaDatabase.getInstance(context).getFileStatus(51, "01"));
            boolean completed = false;
            for (Intent sent : shadowOf(context).getBroadcastIntents()) {
                completed |= "com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE".equals(sent.getAction())
                        && sent.getIntExtra("com.samsung.videohub.download.cancel_productId", 0) == 51;
            }
            assertTrue(completed);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(shadowOf(nm).size() > 0);
        } finally {
            server.stop();
        }
    }
}
