package com.samsung.videohub.activity;

import android.content.Intent;
import android.view.View;

import com.samsung.videohub.R;
import com.samsung.videohub.fragment.MovieDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen's similar titles lead to the similar-titles screen, one slot a title: for
 * 1001 the store server replacement names the five other movies.
 */
// Landscape: see DetailsTest.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SimilarTest {
    private static final int[] SLOTS = {R.id.fl_related_item_first_image, R.id.fl_related_item_second_image,
            R.id.fl_related_item_third_image, R.id.fl_related_item_fourth_image, R.id.fl_related_item_fifth_image};
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    @Test
    public void similarTitlesOfADetailFillTheirSlots() throws Exception {
        View detail = DetailsTest.open(1, 1001, "01", MovieDetailFragment.class, "$14.99");
        View similar = detail.findViewById(R.id.ll_similar_list_container);
        StoreSession.await(() -> similar.findViewById(R.id.fl_related_item_first_image).getVisibility() == View.VISIBLE);
        StoreSession.pastClickGuard();
        similar.findViewById(R.id.ll_related_header).performClick();

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Similar.class.getName(), open.getComponent().getClassName());
        Similar screen = Robolectric.buildActivity(Similar.class, open).setup().get();
        int shown = 0;
        for (int slot : SLOTS) shown += screen.findViewById(slot).getVisibility() == View.VISIBLE ? 1 : 0;
        assertEquals(5, shown);
    }
}
