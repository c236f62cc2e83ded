package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.videohub.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A TV season: its episodes come from the store's relevant products and one opens on tap. */
@RunWith(RobolectricTestRunner.class)
public class TvStoreSeasonDetailTest {
    private StoreAnswers store;

    @Before
    public void setUp() throws Exception {
        store = new StoreAnswers();
        String episodes = StoreAnswers.product(41, "Episode 1", "03", "", StoreAnswers.price("01", 1.99, "1.99 GBP"))
                + "," + StoreAnswers.product(42, "Episode 2", "03", "", StoreAnswers.price("01", 1.99, "1.99 GBP"));
        store.answers.put("/video/product/40", StoreAnswers.detail(StoreAnswers.product(40, "Season 1", "04", "",
                StoreAnswers.price("01", 12.99, "12.99 GBP")), episodes));
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void listsEpisodesAndOpensOne() throws Exception {
        Intent open = new Intent().putExtra("product_id", 40);
        TvStoreSeasonDetail season = Robolectric.buildActivity(TvStoreSeasonDetail.class, open).setup().get();
        final LinearLayout rows = (LinearLayout) season.findViewById(R.id.ll_tv_store_list);
        assertTrue(StoreAnswers.await(() -> rows.getChildCount() == 2));
        assertEquals("Episode 2", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        rows.getChildAt(0).performClick();
        Intent episode = shadowOf(season).getNextStartedActivity();
        assertEquals(TvStoreEpisode.class.getName(), episode.getComponent().getClassName());
        assertEquals(41, episode.getIntExtra("product_id", 0));
    }
}
