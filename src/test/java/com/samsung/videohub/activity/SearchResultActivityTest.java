/*
 * Launches SearchResultActivity with the hub's search action and polls the texts of the window's
 * view tree for the expected result. The keyword goes in encrypted by EncryptionUtil, with its
 * indexer beside it. A cold launch with neither extra must still leave the screen open.
 */
package com.samsung.videohub.activity;

import android.content.Intent;

import com.samsung.videohub.R;
import com.sec.everglades.security.EncryptionUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

/** The hub's search launch: a cold start runs the app's start-up, then the search it names. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    @Rule
    public final TestRule session = StoreSession.rule(false, false);

    /** The launch as the hub sends it: the keyword encrypted under the key it names. */
    private static SearchResultActivity launch(String keyword) {
        Intent intent = new Intent("com.sec.everglades.videos.launch.search")
                .setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("launch_search_keyword", EncryptionUtil.encrypt(keyword))
                .putExtra("intent_result_indexer", EncryptionUtil.getIndexer());
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void hubSearchListsWhatTheKeywordFindsOrSaysNothingWasFound() throws Exception {
        // The lower-case keyword "harbor" is expected to find "Harbor Lights", so the match does
        // not depend on letter case.
        SearchResultActivity screen = launch("harbor");
        // StoreSession.texts reads the whole decor view, so the title counts wherever the results
        // place it.
        StoreSession.await(() -> StoreSession.texts(screen.getWindow().getDecorView()).contains("Harbor Lights"));

        // A keyword that matches no title must bring up the sv_no_search_result text instead of a
        // list.
        SearchResultActivity none = launch("zzqqx");
        String noResult = none.getString(R.string.sv_no_search_result);
        StoreSession.await(() -> StoreSession.texts(none.getWindow().getDecorView()).contains(noResult));
    }

    @Test
    public void hubSearchLaunchWithoutExtrasOpensTheSearchScreen() {
        // Neither the keyword nor the indexer is set here.
        Intent intent = new Intent("com.sec.everglades.videos.launch.search")
                .setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The only check is that the screen did not finish itself after setup.
        assertFalse(screen.isFinishing());
    }
}
