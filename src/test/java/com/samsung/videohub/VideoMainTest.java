/*
 * Builds VideoMain with a chosen launch intent and checks the one activity it starts next: its
 * target class, plus the extra or data Uri passed on. Each test goes through route, which runs the
 * full setup (create, start, resume) before reading the shadow's started-activity queue.
 */
package com.samsung.videohub;

import android.content.Intent;
import android.net.Uri;

import com.samsung.videohub.activity.StoreSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The EG launcher routes hub launches to the entry screen and deep links to their screens. */
@RunWith(RobolectricTestRunner.class)
public class VideoMainTest {

    /**
     * Reads only the next started activity, so a second start would go unchecked. It returns null
     * when VideoMain started nothing, which the last test relies on.
     */
    private Intent route(Intent launch) {
        VideoMain main = Robolectric.buildActivity(VideoMain.class, launch).setup().get();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void hubLaunchOpensEntryScreenWithItsAction() {
        Intent started = route(new Intent("com.sec.everglades.video.launch"));
        assertEquals(VideoEntryActivity.class.getName(), started.getComponent().getClassName());
        // The hub's launch action reaches the entry screen unchanged as the main_action extra.
        assertEquals("com.sec.everglades.video.launch", started.getStringExtra("main_action"));
    }

    @Test
    public void storeSearchDeepLinkOpensSearchAndOtherHostsTheEntryScreen() {
        Intent search = route(new Intent(Intent.ACTION_VIEW, Uri.parse("videohub://storesearch/matrix")));
        assertEquals(StoreSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("matrix", search.getData().getLastPathSegment());

        // Any other host, here mystore, goes to the entry screen with the deep-link action in
        // place of the hub's.
        Intent other = route(new Intent(Intent.ACTION_VIEW, Uri.parse("videohub://mystore")));
        assertEquals(VideoEntryActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("com.samsung.videohub.ACTION_DEEP_LINK", other.getStringExtra("main_action"));
    }

    @Test
    public void viewLaunchWithoutALinkStartsNothing() {
        // ACTION_VIEW with no data Uri starts nothing, so route returns null.
        assertNull(route(new Intent(Intent.ACTION_VIEW)));
    }
}
