package com.samsung.videohub.common;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.samsung.videohub.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VH player: streaming and trailer playback send the player intent. */
@RunWith(RobolectricTestRunner.class)
public class ContentPlayerTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void fullStreamingSendsPlayerIntentWithDrmExtras() {
        Main.initContentProvider(context).setDomainSupportYn("Y");
        Main.initContentProvider(context).setUserId("user-2");

        ContentPlayer.playFullStreaming(context, 31, "02", "Movie", 42L, "http://media.example/31/movie.pyv");

        Intent player = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
        assertEquals(Uri.parse("http://media.example/31/movie.pyv"), player.getData());
        assertEquals("00000000042", player.getStringExtra("order_id"));
        assertEquals("user-2", player.getStringExtra("user_guid"));
        // what the download service reads back when the player reports the paused position
        assertTrue(ContentPlayer.isPlaying());
        assertEquals(31, ContentPlayer.getProductId());
        assertEquals("02", ContentPlayer.getContentId());
        assertEquals(42L, ContentPlayer.getOrderId());
    }

    @Test
    public void trailerSendsPlayerIntentWithoutDrmExtras() {
        ContentPlayer.setPlaying(false);

        ContentPlayer.playTrailer(context, "http://media.example/31/trailer.mp4", 31, "12");

        Intent player = shadowOf(context).getNextStartedActivity();
        assertEquals(Uri.parse("http://media.example/31/trailer.mp4"), player.getData());
        assertEquals("video/*", player.getType());
        assertNull(player.getStringExtra("order_id"));
        assertFalse(ContentPlayer.isPlaying());
    }
}
