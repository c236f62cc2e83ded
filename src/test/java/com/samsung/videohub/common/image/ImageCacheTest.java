package com.samsung.videohub.common.image;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.samsung.videohub.ResultCodes;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A poster URL is downloaded once into the disk cache; the next view gets it from the cache. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void posterIsFetchedOnceThenServedFromDisk() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/poster7.png";
        Context app = RuntimeEnvironment.getApplication();
        try {
            ImageCache.resetInstance();
            ImageView first = new ImageView(app);
            ImageCache.getInstance(app).display(url, first, 0, 1);
            for (int i = 0; !"Y".equals(first.getTag(ResultCodes.requestCodeFirst)); i++) {
                if (i > 200) fail("the poster was not shown");
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(new File(ImageCache.getCachePath(url, 0)).exists());

            ImageView second = new ImageView(app);
            ImageCache.getInstance(app).display(url, second, 0, 1);
            assertEquals("Y", second.getTag(ResultCodes.requestCodeFirst));
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }
}
