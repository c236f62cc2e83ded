/*
 * Opens Rating directly for product 1001 with review_auth_yn "N" and polls until its review list
 * holds at least one row. Nothing else is asserted.
 */
package com.samsung.videohub.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import com.samsung.videohub.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A title's user reviews (321) listed on the Rating screen: 1001 "Harbor Lights" has one. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    @Test
    public void listsTheTitlesReviews() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Rating.class).putExtra("product_id", 1001).putExtra("review_auth_yn", "N");
        Rating screen = Robolectric.buildActivity(Rating.class, open).setup().get();
        // The list is looked up inside every poll and null-checked, since it may not be in the
        // layout yet when polling starts.
        StoreSession.await(() -> {
            LinearLayout list = (LinearLayout) screen.findViewById(R.id.ll_review_list);
            return list != null && list.getChildCount() > 0;
        });
    }
}
