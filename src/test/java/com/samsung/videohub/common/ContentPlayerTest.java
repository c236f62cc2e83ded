/*
 * Checks the player intent that CommonUtils.playContent and ContentPlayer.playTrailer start, read
 * back from the application's started-activity queue. The download test first builds a My Media
 * row and a file at the path buildContentDir gives for the product. It also sets the store user id
 * that the user_guid extra echoes, then checks the playing state that ContentPlayer exposes
 * through static methods.
 */
package com.samsung.videohub.common;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.samsung.videohub.Main;
import com.samsung.videohub.database.MyMediaDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VH player: playing a downloaded title and a trailer send the player intent. */
@RunWith(RobolectricTestRunner.class)
public class ContentPlayerTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void playingADownloadedTitleSendsPlayerIntentWithDrmExtras() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Main.initContentProvider(context).setDomainSupportYn("Y");
        Main.initContentProvider(context).setUserId("user-2");
        // the title as a finished download leaves it: its My Media row and its file in the content directory
        CommonStructure.ProductEntry row = new CommonStructure.ProductEntry();
        row.productId = 31;
        row.productTitle = "Movie";
        row.videoAttrTypeCode = "01";
        row.orderId = 42;
        row.fileStatus = "Downloaded";
        row.archiveYn = "N";
        row.pricingTypeCode = "01";
        MyMediaDatabase.getInstance(context).insertItem(context, row);
        // The directory is built from the same "01" and product id 31 that playContent receives,
        // so the file sits where the intent's data URI is expected to point.
        File movie = new File(CommonUtils.buildContentDir(context, 0, "01", 31), "Movie.mp4");
        movie.getParentFile().mkdirs();
        // Sixteen zero bytes are enough, because only the file's path is compared in the intent.
        Files.write(movie.toPath(), new byte[16]);

        // as the detail screen plays it
        CommonUtils.playContent(context, "01", 31, "Movie", 42L, 7L, "01", 0, 0, false);

        Intent player = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
        assertEquals(Uri.parse(movie.getPath()), player.getData());
        // The order id 42, passed as a long, comes back as an 11-digit zero-padded string.
        assertEquals("00000000042", player.getStringExtra("order_id"));
        assertEquals("user-2", player.getStringExtra("user_guid"));
        // what the download service reads back when the player reports the paused position
        assertTrue(ContentPlayer.isPlaying());
        assertEquals(31, ContentPlayer.getProductId());
        assertEquals(42L, ContentPlayer.getOrderId());
    }

    @Test
    public void trailerSendsPlayerIntentWithoutDrmExtras() {
        // The other test sets the static playing flag, so it is cleared here. Without that, the
        // assertFalse at the end could not show whether the trailer left the flag unset.
        ContentPlayer.setPlaying(false);

        ContentPlayer.playTrailer(context, "http://media.example/31/trailer.mp4", 31, "12");

        Intent player = shadowOf(context).getNextStartedActivity();
        assertEquals(Uri.parse("http://media.example/31/trailer.mp4"), player.getData());
        assertEquals("video/*", player.getType());
        assertNull(player.getStringExtra("order_id"));
        assertFalse(ContentPlayer.isPlaying());
    }
}
