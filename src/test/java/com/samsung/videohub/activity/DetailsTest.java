package com.samsung.videohub.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.customview.DetailInfoView;
import com.samsung.videohub.fragment.MovieDetailFragment;
import com.samsung.videohub.fragment.TvEpisodeDetailFragment;
import com.samsung.videohub.fragment.TvShowDetailFragment;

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
 * Opening a title against the store server replacement: Details asks for the product (305) and
 * hands it to its fragment; the detail views ask for and show similar titles (315) and user
 * reviews (321). Catalogue: 1001 "Harbor Lights" (buy $14.99, one user review), season 2101 of
 * "Northern Line" (buy $4.99) with its episodes 2011 "Last Train" (buy $2.99) and 2012 "Signal Failure".
 */
// Landscape: Robolectric runs the quality spinner's selection callback at once, where a device
// posts it after the first layout (portrait binds a layout observer there).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DetailsTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    /** Opens Details as the store lists do and waits until its fragment shows the product's price. */
    static View open(int storeType, int id, String type, Class<? extends Fragment> fragmentClass, String price) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("store_type", storeType).putExtra("product_id", id).putExtra("product_type", type);
        Details screen = Robolectric.buildActivity(Details.class, intent).setup().get();
        Fragment fragment = screen.getFragmentManager().findFragmentByTag(fragmentClass.getName());
        StoreSession.await(() -> price.equals(text(fragment.getView(), R.id.tv_price_buy)));
        return fragment.getView();
    }

    static String text(View root, int id) {
        TextView view = root == null ? null : (TextView) root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void movieShowsInfoPriceSimilarTitlesAndReviews() throws Exception {
        View root = open(1, 1001, "01", MovieDetailFragment.class, "$14.99");
        assertEquals("Harbor Lights", text(root, R.id.tv_content_title));
        DetailInfoView info = (DetailInfoView) root.findViewById(R.id.cv_tab);
        View similar = info.findViewById(R.id.ll_similar_list_container);
        StoreSession.await(() -> similar.findViewById(R.id.fl_related_item_first_image).getVisibility() == View.VISIBLE);

        StoreSession.pastClickGuard();
        info.findViewById(R.id.ll_reviews).performClick();
        LinearLayout list = (LinearLayout) info.findViewById(R.id.ll_review_list);
        StoreSession.await(() -> list.getChildCount() > 0);
        assertEquals("Lovely film.", text(list.getChildAt(0), R.id.tv_review));
    }

    @Test
    public void seasonListsItsEpisodesByTitleAndOneOpensAsEpisode() throws Exception {
        View root = open(2, 2101, "04", TvShowDetailFragment.class, "$4.99");
        assertEquals("Northern Line", text(root, R.id.tv_content_title));
        LinearLayout episodes = (LinearLayout) root.findViewById(R.id.ll_episode_list);
        StoreSession.await(() -> episodes.getChildCount() == 3); // the header, then its two episodes
        assertEquals("Last Train", text(episodes.getChildAt(1), R.id.tv_episode_title));
        assertEquals("Signal Failure", text(episodes.getChildAt(2), R.id.tv_episode_title));

        StoreSession.pastClickGuard();
        episodes.getChildAt(1).findViewById(R.id.ll_episode_text).performClick();
        Intent episode = shadowOf((Activity) root.getContext()).getNextStartedActivity();
        assertEquals(2011, episode.getIntExtra("product_id", -1));
        assertEquals("05", episode.getStringExtra("product_type"));
    }

    @Test
    public void episodeShowsItsPriceAndItsOwnTitleUnderItsSeries() throws Exception {
        View root = open(2, 2011, "05", TvEpisodeDetailFragment.class, "$2.99");
        assertEquals("Northern Line", text(root, R.id.tv_parent_title));
        assertEquals("Last Train", text(root, R.id.tv_title));
    }
}
