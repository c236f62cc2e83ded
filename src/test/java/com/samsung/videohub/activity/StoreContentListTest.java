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

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The store tab's "See all" opens the list of every title of its store. */
@RunWith(RobolectricTestRunner.class)
public class StoreContentListTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    @Test
    public void seeAllTvShowsListsEverySeries() throws Exception {
        Intent tvStore = new Intent(RuntimeEnvironment.getApplication(), VideoEntryActivity.class).putExtra("launch_page", 11);
        VideoEntryActivity entry = Robolectric.buildActivity(VideoEntryActivity.class, tvStore).setup().get();
        StoreSession.pastClickGuard();
        entry.findViewById(R.id.rl_content_footer).performClick();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(StoreContentList.class.getName(), started.getComponent().getClassName());

        StoreContentList screen = Robolectric.buildActivity(StoreContentList.class, started).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_store);
        StoreSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommonStructure.ContentsList) shown.add(((CommonStructure.ContentsList) item).productTitle);
        }
        // One series of each TV category, and nothing else.
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Northern Line", "Backyard Club")), shown);
        // A price the store does not discount shows once, with no original price beside it.
        java.util.List<String> texts = StoreSession.texts(list);
        assertEquals(1, java.util.Collections.frequency(texts, "$24.99"));
        assertEquals(0, java.util.Collections.frequency(texts, "($24.99)"));
    }
}
