package com.samsung.videohub.playback;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing an EG title: the player intent (ACTION_VIEW video/*) with the DRM extras. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackLauncherTest {
    /**
     * The Robolectric application is the context for the database, the settings and the launch, so
     * the activities it starts are recorded on its shadow.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both static fields are cleared by reflection so that the next getInstance builds a new
        // helper and database, and the cached instance does not carry rows saved by an earlier
        // test.
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "_helper", null);
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "mDB", null);
        // clearInstance before getInstance gives each test a new settings object, so the "N" set
        // in one test does not carry into the others.
        ServiceSettings.clearInstance();
        ServiceSettings settings = ServiceSettings.getInstance(context);
        settings.setDomainSupportYn("Y");
        settings.setUserId("user-1");
    }

    /**
     * Saves a minimal entry with the given id and a fixed title, then sets its data path, which is
     * where playContent takes the file to play from.
     */
    private void addLibraryRow(int productId, String path) {
        CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry();
        entry.productId = productId;
        entry.productTitle = "Movie";
        LibraryDatabase db = LibraryDatabase.getInstance(context);
        db.saveItem(context, entry);
        db.updateDataPath(productId, path);
    }

    @Test
    public void downloadedTitleSendsPlayerIntentWithDrmExtras() {
        addLibraryRow(77, "/sdcard/.samsungvideohub/contents/77/HD/Movie.pyv");

        // Product 77 with quality "01": the 42L argument comes back as order_id "00000000042",
        // zero-padded to eleven digits, 7L comes back as the duration and "02" as the server path,
        // as the asserts below trace.
        PlaybackLauncher.playContent(context, 77, "01", "Movie", "drama", 42L, 7L, "02", "01", false);

        Intent player = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
        // The stored path is parsed as it is into the intent's data, without adding a file scheme.
        assertEquals(Uri.parse("/sdcard/.samsungvideohub/contents/77/HD/Movie.pyv"), player.getData());
        assertEquals("Movie", player.getStringExtra("title_of_movie"));
        assertEquals("00000000042", player.getStringExtra("order_id"));
        assertEquals("user-1", player.getStringExtra("user_guid"));
        // Only the presence of appId is checked, because the test sets no value to compare it
        // with.
        assertTrue(player.hasExtra("appId"));
        // the state the download service reads back when the player reports its position
        assertEquals(77, PlaybackLauncher.getProductId());
        assertEquals("02", PlaybackLauncher.getServerPath());
        assertEquals(7L, PlaybackLauncher.getDuration());
        assertTrue(PlaybackLauncher.isMediaActive());
        assertFalse(PlaybackLauncher.isFromDownload());
    }

    @Test
    public void drmExtrasOnlyWithDomainSupport() {
        // This switches off the domain support that setUp turned on, on the same singleton that
        // playContent reads, so the order and user extras below are left out.
        ServiceSettings.getInstance(context).setDomainSupportYn("N");
        addLibraryRow(78, "/sdcard/movie78.mp4");

        PlaybackLauncher.playContent(context, 78, "02", "Other", null, 5L, 1L, "01", "01", false);

        Intent player = shadowOf(context).getNextStartedActivity();
        // Without domain support, the path also travels as the "url" string extra.
        assertEquals("/sdcard/movie78.mp4", player.getStringExtra("url"));
        assertNull(player.getStringExtra("order_id"));
        assertNull(player.getStringExtra("user_guid"));
    }

    @Test
    public void titleWithoutFileStartsNoPlayer() {
        // No row was added for 79, so there is no path and no player intent is started.
        PlaybackLauncher.playContent(context, 79, "01", "Missing", null, 1L, 1L, "01", "01", false);

        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void trailerPlaysItsUrl() {
        // A trailer needs no library row; only trailerUrl and productTitle are set on the content.
        CommonStructure.ContentsList content = new CommonStructure.ContentsList();
        content.trailerUrl = "http://media.example/trailer.mp4";
        content.productTitle = "Trailer";

        PlaybackLauncher.playTrailer(context, content);

        Intent player = shadowOf(context).getNextStartedActivity();
        // The trailer URL is parsed straight into the intent's data.
        assertEquals(Uri.parse("http://media.example/trailer.mp4"), player.getData());
        assertEquals("video/*", player.getType());
    }
}
