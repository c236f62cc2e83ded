package com.samsung.videohub.download;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.service.download.DownloadTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** VH download thread: a download cut short resumes from the partial file's length. */
@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    private DownloadTestServer server;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new DownloadTestServer();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CommonUtils.saveSetting(context, "download_storage", "0");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cutDownloadResumesFromThePartialFileLength() throws Exception {
        byte[] movie = new byte[6000];
        for (int i = 0; i < movie.length; i++) movie[i] = (byte) i;
        server.answers.put("/files/movie.mp4", movie);
        File dir = folder.newFolder("21");
        try (FileOutputStream partial = new FileOutputStream(new File(dir, "Movie.mp4"))) {
            partial.write(movie, 0, 2500);
        }
        DownloadInfo info = new DownloadInfo(21, "Movie", "01");
        info.context = context;
        info.title = server.url() + "/files/movie.mp4";
        info.totalSize = movie.length;
        final int[] result = {-99};
        DownloadThread thread = new DownloadThread(context, info);
        thread.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.what;
            }
        });
        thread.setDownloadDir(dir);
        thread.setFileName("Movie.mp4");

        thread.run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("bytes=2500-", server.ranges.get("/files/movie.mp4"));
        assertEquals(0, result[0]);
        assertArrayEquals(movie, Files.readAllBytes(new File(dir, "Movie.mp4").toPath()));
    }
}
