package com.samsung.videohub.activity;

import android.content.Intent;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.common.CommonStructure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The store tab's "See all" opens the list of every title of its store. */
@RunWith(RobolectricTestRunner.class)
public class StoreContentListTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    /** The intent "See all" starts from the store tab of launch_page 10 (movies) or 11 (TV). */
    private static Intent seeAllIntent(int launchPage) throws Exception {
        Intent store = new Intent(RuntimeEnvironment.getApplication(), VideoEntryActivity.class).putExtra("launch_page", launchPage);
        VideoEntryActivity entry = Robolectric.buildActivity(VideoEntryActivity.class, store).setup().get();
        StoreSession.pastClickGuard();
        entry.findViewById(R.id.rl_content_footer).performClick();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(StoreContentList.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The list "See all" opens from the store tab of launch_page 10 (movies) or 11 (TV). */
    private static ListView seeAll(int launchPage) throws Exception {
        StoreContentList screen = Robolectric.buildActivity(StoreContentList.class, seeAllIntent(launchPage)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_store);
        StoreSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The running list (single top) started again for another category lists that category. */
    @Test
    public void listStartedAgainShowsTheNewCategory() throws Exception {
        Intent tv = seeAllIntent(11);
        org.robolectric.android.controller.ActivityController<StoreContentList> screen =
                Robolectric.buildActivity(StoreContentList.class, seeAllIntent(10)).setup();
        StoreSession.await(() -> titles(screen.get()).contains("Tidewater"));
        screen.newIntent(tv);
        StoreSession.await(() -> titles(screen.get()).contains("Northern Line"));
    }

    /** The titles the list holds. */
    private static Set<String> titles(ListView list) {
        Set<String> shown = new HashSet<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommonStructure.ContentsList) shown.add(((CommonStructure.ContentsList) item).productTitle);
        }
        return shown;
    }

    private static Set<String> titles(StoreContentList screen) {
        return titles((ListView) screen.findViewById(R.id.lv_store));
    }

    @Test
    public void seeAllTvShowsListsEverySeries() throws Exception {
        ListView list = seeAll(11);
        Set<String> shown = titles(list);
        // One series of each TV category, and nothing else.
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Northern Line", "Backyard Club")), shown);
        // A price the store does not discount shows once, with no original price beside it.
        java.util.List<String> texts = StoreSession.texts(list);
        assertEquals(1, java.util.Collections.frequency(texts, "$24.99"));
        assertEquals(0, java.util.Collections.frequency(texts, "($24.99)"));
    }

    /** A title the store discounts (The Long Summer, 9.99 from 12.99) shows its original price beside the price. */
    @Test
    @Config(qualifiers = "h2400dp") // a screen tall enough for the whole list
    public void discountedTitleShowsItsOriginalPrice() throws Exception {
        ListView list = seeAll(10);
        StoreSession.await(() -> StoreSession.texts(list).contains("The Long Summer"));
        java.util.List<String> texts = StoreSession.texts(list);
        assertEquals("($12.99)", texts.get(texts.indexOf("$9.99") + 1));
    }
}
