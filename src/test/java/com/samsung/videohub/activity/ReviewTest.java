package com.samsung.videohub.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.samsung.videohub.R;
import com.samsung.videohub.customview.DetailInfoView;
import com.samsung.videohub.fragment.MovieDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in user writes a review of a title (the Review screen the detail's "write a review"
 * opens) and sees it in the title's review list; an empty text is refused with the code's message.
 */
// Landscape: see DetailsTest.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ReviewTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, true);

    /** Rates the title four stars, types the text and saves, as the user does. */
    private static Review write(String text) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Review.class).putExtra("product_id", 1002);
        Review screen = Robolectric.buildActivity(Review.class, open).setup().get();
        ((RatingBar) screen.findViewById(R.id.rb_write_rating)).setRating(4);
        ((EditText) screen.findViewById(R.id.et_reviewDescription)).setText(text);
        StoreSession.pastClickGuard();
        assertTrue(screen.findViewById(R.id.actionbar_save).performClick());
        return screen;
    }

    @Test
    public void writtenReviewShowsInTheTitlesReviews() throws Exception {
        String text = "Worth a second look " + System.nanoTime();
        Review screen = write(text);
        StoreSession.await(screen::isFinishing);

        View detail = DetailsTest.open(1, 1002, "01", MovieDetailFragment.class, "$9.99");
        DetailInfoView info = (DetailInfoView) detail.findViewById(R.id.cv_tab);
        StoreSession.pastClickGuard();
        info.findViewById(R.id.ll_reviews).performClick();
        LinearLayout list = (LinearLayout) info.findViewById(R.id.ll_review_list);
        StoreSession.await(() -> reviews(list).contains(text));
    }

    @Test
    public void emptyReviewIsRefusedWithTheCodesMessage() throws Exception {
        Review screen = write("");
        StoreSession.await(() -> "Error code : 2001".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }

    private static List<String> reviews(LinearLayout list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(DetailsTest.text(list.getChildAt(i), R.id.tv_review));
        return texts;
    }
}
