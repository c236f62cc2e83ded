package com.samsung.videohub.activity;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.samsung.videohub.R;
import com.samsung.videohub.fragment.MovieDetailFragment;
import com.samsung.videohub.fragment.SimilarContentFragment;
import com.samsung.videohub.fragment.TvShowDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A title's detail shows the similar titles the store server replacement answers (315) in its
 * overview; a tap on one opens that title's detail, and where they overflow the row, the header's
 * More opens the similar-titles screen listing them all. Catalogue: 1001 has five (1002 first),
 * series 2001 one (3001 "Backyard Club"). Portrait: a row holds four.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarTest {
    private static final int[] SLOTS = {R.id.fl_related_item_first_image, R.id.fl_related_item_second_image,
            R.id.fl_related_item_third_image, R.id.fl_related_item_fourth_image, R.id.fl_related_item_fifth_image,
            R.id.fl_related_item_sixth_image, R.id.fl_related_item_seventh_image, R.id.fl_related_item_eighth_image,
            R.id.fl_related_item_ninth_image, R.id.fl_related_item_tenth_image};
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    static {
        // As on a device (see AppStart): the quality spinner's selection comes with layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private static int shown(View root) {
        int shown = 0;
        for (int slot : SLOTS) shown += root.findViewById(slot).isShown() ? 1 : 0;
        return shown;
    }

    /** Opens the detail, waits for its similar titles to show, taps the first and checks the detail it opens. */
    private static View similarOf(int storeType, int id, String type, Class<? extends Fragment> fragment, String price,
            int inRow, String firstTitle) throws Exception {
        View detail = DetailsTest.open(storeType, id, type, fragment, price);
        View similar = detail.findViewById(R.id.ll_similar_list_container);
        StoreSession.await(() -> shown(similar) == inRow);
        StoreSession.pastClickGuard();
        similar.findViewById(R.id.iv_related_first_frame).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Details next = Robolectric.buildActivity(Details.class, open).setup().get();
        StoreSession.await(() -> firstTitle.equals(DetailsTest.text(next.getWindow().getDecorView(), R.id.tv_content_title)));
        return similar;
    }

    @Test
    public void detailsShowSimilarTitlesThatOpenTheirDetailAndMoreListsThemAll() throws Exception {
        View movie = similarOf(1, 1001, "01", MovieDetailFragment.class, "$14.99", 4, "The Long Summer");
        View more = movie.findViewById(R.id.ll_related_header);
        assertTrue("More is offered for five titles", more.isEnabled());
        StoreSession.pastClickGuard();
        more.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Similar.class.getName(), open.getComponent().getClassName());
        ActivityController<Similar> screen = Robolectric.buildActivity(Similar.class, open).setup();
        assertEquals(5, shown(screen.get().getWindow().getDecorView()));
        screen.recreate();
        assertEquals("turned, it still lists them", 5, shown(screen.get().getWindow().getDecorView()));

        similarOf(2, 2001, "03", TvShowDetailFragment.class, "$24.99", 1, "Backyard Club");
    }

    @Test
    public void theSimilarTitlesScreenTurnsWithTheDevice() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Similar.class).putExtra("product_type", "01");
        ActivityController<Similar> screen = Robolectric.buildActivity(Similar.class, open).setup();
        RuntimeEnvironment.setQualifiers("+land");
        screen.recreate();
        assertTrue(screen.get().getFragmentManager().findFragmentById(R.id.video_container) instanceof SimilarContentFragment);
    }
}
