package com.samsung.videohub.service.download;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EG download service: queueing, pause, cancel and the refusals, through its binder and client. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
    public void tooLittleSpaceEndsTheTaskWithTheSpaceResult() throws Exception {
        File dir = folder.newFolder("contents");
        DownloadInfo info = libraryTitle(14);
        info.contentKey = "http://127.0.0.1:1/movie.mp4";
        info.validityPeriod = Long.MAX_VALUE / 4;
        final int[] result = {-99};
        DownloadTask task = new DownloadTask(context, info);
        task.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.what;
            }
        });
        task.setDirectory(dir);
        task.setFileName("Movie.mp4");

        task.run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, result[0]);
        assertFalse(new File(dir, "Movie.mp4").exists());
    }
}
