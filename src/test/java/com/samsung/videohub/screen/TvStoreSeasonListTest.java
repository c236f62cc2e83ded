/*
 * Tests TvStoreSeasonList opened while Main is running, with both VhRequestService and
 * StoreSession bound. The season list for product 2001 is opened only after Main reports
 * serverReady. Its first row's product id must equal the first relevant product in a direct
 * request 305 for 2001. tearDown pauses and stops Main without destroying it, drains the main
 * looper, then stops StoreSession and unbinds the request service.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * A VH screen that is an EG activity (the season list), opened with Main running: both generations'
 * request services answer on the same broadcasts, and the screen still gets its own data.
 */
@RunWith(RobolectricTestRunner.class)
public class TvStoreSeasonListTest {
    /**
     * Kept as a field so tearDown can pause and stop the same Main.
     */
    private ActivityController<Main> main;

    @After
    public void tearDown() {
        main.pause().stop(); // Main.onDestroy would end the process
        // Runs whatever pausing and stopping posted to the main thread before the sessions are
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        StoreSession.stop();
        VhRequestService.unbind();
    }

    @Test
    public void seasonListOpenedFromMainShowsTheSeriesSeasons() throws Exception {
        VhRequestService.bind();
        StoreSession.bind();
        main = Robolectric.buildActivity(Main.class).setup();
        // The season list is opened only after Main reports serverReady.
        VhRequestService.await(() -> main.get().serverReady);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TvStoreSeasonList.class).putExtra("product_id", 2001);
        TvStoreSeasonList screen = Robolectric.buildActivity(TvStoreSeasonList.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_store);
        VhRequestService.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The expected id comes from a direct request 305 instead of a fixed number, so the check
        // follows whatever the store returns for 2001.
        CommonStructure.ProductInfo series = StoreSession.request(305, StoreSession.extras("product_id", 2001));
        assertEquals(series.relevantProductList.products.get(0).productId,
                ((CommonStructure.ContentsList) list.getAdapter().getItem(0)).productId);
    }
}
