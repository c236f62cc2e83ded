/*
 * Tests a season's detail screen and the episode screen it opens. Season 2001 must fill its row
 * container with exactly three children, the second titled Signal Failure, and show its season
 * pass button, running time and studio on screen. Tapping the first row must start TvStoreEpisode
 * with product id 2011. That screen must show Last Train as its second title, with the title and
 * description once each among the window's texts, and HD and SD sizes that are not zero.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A TV season: its episodes come from the store's relevant products and one opens on tap. */
@RunWith(RobolectricTestRunner.class)
public class TvStoreSeasonDetailTest {

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void listsEpisodesAndOpensOne() throws Exception {
        VhRequestService.start("vhscreens-season");
        Intent open = new Intent().putExtra("product_id", 2001);
        TvStoreSeasonDetail season = Robolectric.buildActivity(TvStoreSeasonDetail.class, open).setup().get();
        final LinearLayout rows = (LinearLayout) season.findViewById(R.id.ll_tv_store_list);
        // The rows are added once the store replies, so the test waits for the count rather than
        // reading it at once.
        VhRequestService.await(() -> rows.getChildCount() == 3);
        assertEquals("Signal Failure", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // The season's info shows under its header: running time and studio rows on screen.
        for (int id : new int[] { R.id.btn_season_pass, R.id.tv_running_time, R.id.tv_studio }) {
            View v = season.findViewById(id);
            // isShown needs the view and all its ancestors visible; getGlobalVisibleRect also
            // needs part of it inside the window, so a view laid out off screen fails.
            assertTrue(v.isShown() && v.getGlobalVisibleRect(new Rect()));
        }

        VhRequestService.tap(rows.getChildAt(0));
        Intent episode = shadowOf(season).getNextStartedActivity();
        assertEquals(TvStoreEpisode.class.getName(), episode.getComponent().getClassName());
        // The first row is the episode with product id 2011.
        assertEquals(2011, episode.getIntExtra("product_id", 0));

        TvStoreEpisode opened = Robolectric.buildActivity(TvStoreEpisode.class, episode).setup().get();
        final TextView second = (TextView) opened.findViewById(R.id.tv_second_title); // the episode's own title
        VhRequestService.await(() -> second.getText().toString().equals("Last Train"));
        // Each string is counted across all texts under the decor view, so a title or description
        // drawn twice fails.
        java.util.List<String> texts = com.samsung.videohub.activity.StoreSession.texts(opened.getWindow().getDecorView());
        assertEquals(1, java.util.Collections.frequency(texts, "Last Train"));
        assertEquals(1, java.util.Collections.frequency(texts, "A wallet found on the last train leads to a missing clerk."));
        // The regex needs a digit from 1 to 9 before each size, so "0.0 KB/HD" for either quality
        // fails.
        assertTrue(texts.stream().anyMatch(t -> t.matches("[1-9].* KB/HD, [1-9].* KB/SD"))); // its sizes from the store, not 0.0 KB
    }
}
