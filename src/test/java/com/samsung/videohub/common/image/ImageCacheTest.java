package com.samsung.videohub.common.image;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.samsung.videohub.ResultCodes;
import com.samsung.videohub.StoreServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A poster URL of the store server replacement (stubs/server) is downloaded once into the disk
 * cache; the next view gets it from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void posterIsFetchedOnceThenServedFromDisk() throws Exception {
        String url = StoreServerProcess.start() + "/img/poster1001.png";
        Context app = RuntimeEnvironment.getApplication();
        ImageCache.resetInstance();
        ImageView first = new ImageView(app);
        ImageCache.getInstance(app).display(url, first, 0, 1);
        for (int i = 0; !"Y".equals(first.getTag(ResultCodes.requestCodeFirst)); i++) {
            if (i > 200) fail("the poster was not shown");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(new File(ImageCache.getCachePath(url, 0)).exists());

        // The next view of the same poster shows it at once, from the cache, without a download.
        ImageView second = new ImageView(app);
        ImageCache.getInstance(app).display(url, second, 0, 1);
        assertEquals("Y", second.getTag(ResultCodes.requestCodeFirst));
    }

    @Test
    public void viewShowsPosterAgainAfterItsCacheFileIsRemoved() throws Exception {
        String url = StoreServerProcess.start() + "/img/poster1002.png";
        Context app = RuntimeEnvironment.getApplication();
        ImageCache.resetInstance();
        new File(ImageCache.getCachePath(url, 0)).delete();
        ImageView view = new ImageView(app);
        ImageCache.getInstance(app).display(url, view, 0, 1);
        awaitShown(view);

        // The cache file goes (e.g. expired); the same view showing the same poster downloads it again.
        new File(ImageCache.getCachePath(url, 0)).delete();
        ImageCache.getInstance(app).display(url, view, 0, 1);
        awaitShown(view);
    }

    private static void awaitShown(ImageView view) throws InterruptedException {
        for (int i = 0; !"Y".equals(view.getTag(ResultCodes.requestCodeFirst)); i++) {
            if (i > 200) fail("the poster was not shown");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
