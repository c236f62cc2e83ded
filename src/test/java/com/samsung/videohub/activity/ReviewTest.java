package com.samsung.videohub.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.customview.DetailInfoView;
import com.samsung.videohub.fragment.MovieDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user who owns a title (the free 1006, ordered) writes a review of it (the Review screen the
 * detail's "write a review" opens) and sees it in the title's review list; an empty text is refused with the code's message.
 */
// Landscape: see DetailsTest.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ReviewTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, true);

    /** Rates the title four stars, types the text and saves, as the user does on the Review screen opened so. */
    private static Review write(Intent open, String text) throws Exception {
        return write(Robolectric.buildActivity(Review.class, open).setup().get(), text);
    }

    private static Review write(Review screen, String text) throws Exception {
        ((RatingBar) screen.findViewById(R.id.rb_write_rating)).setRating(4);
        ((EditText) screen.findViewById(R.id.et_reviewDescription)).setText(text);
        StoreSession.pastClickGuard();
        assertTrue(screen.findViewById(R.id.actionbar_save).performClick());
        return screen;
    }

    /** The owner of the free title, which nobody has reviewed, writes its first review from the Reviews tab's input. */
    @Test
    public void ownerWritesTheFirstReviewFromTheInputAndSeesItListed() throws Exception {
        CommonStructure.PurchaseRequestInfo buy = new CommonStructure.PurchaseRequestInfo();
        buy.productId = 1006;
        buy.pricingTypeCode = "01";
        StoreSession.request(502, StoreSession.extras("purchaseRequest_info", buy)); // ordered, as its Watch now orders it
        ActivityController<Details> details = Robolectric.buildActivity(Details.class, new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("store_type", 1).putExtra("product_id", 1006).putExtra("product_type", "01")).setup();
        View detail = details.get().getFragmentManager().findFragmentByTag(MovieDetailFragment.class.getName()).getView();
        StoreSession.await(() -> "Tidewater".equals(DetailsTest.text(detail, R.id.tv_content_title)));
        DetailInfoView info = (DetailInfoView) detail.findViewById(R.id.cv_tab);
        StoreSession.pastClickGuard();
        info.findViewById(R.id.ll_reviews).performClick();
        View input = info.findViewById(R.id.tv_input_field);
        StoreSession.await(() -> input.isShown() && input.isEnabled());
        input.performClick();

        details.pause();
        String text = "Worth a second look " + System.nanoTime();
        Review screen = write(shadowOf(details.get()).getNextStartedActivity(), text);
        StoreSession.await(screen::isFinishing);
        details.resume();
        LinearLayout list = (LinearLayout) info.findViewById(R.id.ll_review_list);
        StoreSession.await(() -> reviews(list).contains(text));
        // the owner's review is written: the input line says so (a title not owned says it is not purchased)
        assertEquals(info.getContext().getString(R.string.rating_written_hint), DetailsTest.text(info, R.id.tv_input_field));
    }

    @Test
    public void emptyReviewIsRefusedWithTheCodesMessage() throws Exception {
        Review screen = write(new Intent(RuntimeEnvironment.getApplication(), Review.class).putExtra("product_id", 1002), "");
        StoreSession.await(() -> "Error code : 2001".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }

    /** The screen turned with the device (recreated, its fragment restored) still sends the review. */
    @Test
    public void reviewScreenTurnedWithTheDeviceStillSends() throws Exception {
        ActivityController<Review> screen = Robolectric.buildActivity(Review.class,
                new Intent(RuntimeEnvironment.getApplication(), Review.class).putExtra("product_id", 1002)).setup();
        RuntimeEnvironment.setQualifiers("port");
        screen.recreate();
        write(screen.get(), "");
        StoreSession.await(() -> "Error code : 2001".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static List<String> reviews(LinearLayout list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(DetailsTest.text(list.getChildAt(i), R.id.tv_review));
        return texts;
    }
}
