/*
 * Launches VideoEntryActivity under Robolectric with a launch_page extra built by page(). Values
 * 10 and 11 show the store tab and 20 shows the my-videos tab, checked at creation and again
 * through newIntent on the running activity. The store tests first bind StoreSession to the
 * replacement server and poll with StoreSession.await until server data appears in the views. Each
 * of them stops the session in a finally block.
 */
package com.samsung.videohub;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.fragment.StoreFragment;
import com.samsung.videohub.myvideo.fragments.MyVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The entry screen shows the tab that launch_page asks for, also when it is already running; at
 * launch its store tab fills from the store server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEntryActivityTest {

    private static Intent page(int launchPage) {
        // The extra is an int, and the tab is chosen from its value alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEntryActivity.class);
        intent.putExtra("launch_page", launchPage);
        return intent;
    }

    private static Fragment shown(VideoEntryActivity activity) {
        // Idling the main looper first lets pending fragment transactions commit; otherwise the
        // container could still hold the fragment from before the tab change.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.video_container);
    }

    @Test
    public void launchPageSelectsStoreOrMyVideosTab() {
        ActivityController<VideoEntryActivity> controller = Robolectric.buildActivity(VideoEntryActivity.class, page(11)).setup();
        VideoEntryActivity entry = controller.get();
        assertEquals(VideoEntryActivity.TAB_STORE, entry.getCurrentTab());
        assertTrue(shown(entry) instanceof StoreFragment);
        // getInstance returns the activity that is now running.
        assertEquals(entry, VideoEntryActivity.getInstance());

        // newIntent delivers page 20 to the same instance, so entry itself must switch to the
        // my-videos tab and replace its fragment.
        controller.newIntent(page(20));
        assertEquals(VideoEntryActivity.TAB_MY_VIDEO, entry.getCurrentTab());
        assertTrue(shown(entry) instanceof MyVideoFragment);
    }

    @Test
    public void launchFillsTheStoreTabFromTheStore() throws Exception {
        StoreSession.bind();
        // The try/finally stops the session even when an assertion fails, so its binding does not
        // carry into the next test.
        try {
            VideoEntryActivity entry = Robolectric.buildActivity(VideoEntryActivity.class, page(10)).setup().get();
            View store = shown(entry).getView();
            ViewGroup categories = (ViewGroup) store.findViewById(R.id.ll_custom_category);
            // Categories (the genre selector), banners (category rows with their titles), promotions.
            String selectCategory = entry.getString(R.string.sv_select_category);
            // Two things must hold together: the genre title reads the select-category string, and
            // the "Adventure" category from the replacement's catalogue is listed. This means the
            // category load finished, not only the layout.
            StoreSession.await(() -> selectCategory.equals(((TextView) store.findViewById(R.id.tv_allgenre_title)).getText().toString())
                    && StoreSession.texts(categories).contains("Adventure"));
            View promotion = store.findViewById(R.id.iv_promotion_main_frame);
            // The content description is empty until the promotion loads, so the test waits for it
            // before checking that it ends with the talkback suffix.
            StoreSession.await(() -> promotion.getContentDescription() != null);
            assertTrue(promotion.getContentDescription().toString().endsWith(entry.getString(R.string.sv_talkback_go_to_details)));
        } finally {
            StoreSession.stop();
        }
    }

    @Test
    public void bothStoresShowTabsAndTheTvTabListsTvCategories() throws Exception {
        StoreSession.bind();
        try {
            VideoEntryActivity entry = Robolectric.buildActivity(VideoEntryActivity.class, page(10)).setup().get();
            View store = shown(entry).getView();
            View tabs = store.findViewById(R.id.ll_store_tab_container);
            ViewGroup categories = (ViewGroup) store.findViewById(R.id.ll_custom_category);
            // The tab container becomes visible while the movie categories, including "Adventure",
            // are listed.
            StoreSession.await(() -> tabs.getVisibility() == View.VISIBLE && StoreSession.texts(categories).contains("Adventure"));

            store.findViewById(R.id.ll_tvshow_tab).performClick();
            StoreSession.await(() -> StoreSession.texts(categories).contains("Family series"));
            // After the TV tab is tapped, "Family series" appears and "Adventure" is gone, so the
            // TV categories replace the movie list rather than being added to it.
            assertTrue(!StoreSession.texts(categories).contains("Adventure"));

            // A store turned off since (VideoSupport's and EvergladesVideoDownload's refresh) hides the tabs.
            com.samsung.videohub.service.contentprovider.ServiceSettings.getInstance(entry).setMovieYn("N");
            // The refresh broadcast with main_refresh 2 makes the screen read the settings again;
            // with movieYn just set to "N", the tab container must become GONE.
            entry.sendBroadcast(new Intent("com.samsung.videohub.ACTION_MAIN_SCREEN_REFRESH").putExtra("main_refresh", 2));
            StoreSession.await(() -> tabs.getVisibility() == View.GONE);
        } finally {
            // Runs on every exit path, as in the launch test.
            StoreSession.stop();
        }
    }
}
