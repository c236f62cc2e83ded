/*
 * Checks that the season list screen shows, for a series, the first season that request 305
 * returns for it, renders that season's title and opens Details for it on click. The expected
 * season is fetched through StoreSession before the activity starts, and the screen's adapter,
 * which fills asynchronously, is compared against it.
 */
package com.samsung.videohub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A TV series opens its seasons; a season opens its detail screen with its episodes. */
@RunWith(RobolectricTestRunner.class)
public class TvSeasonListTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    @Test
    public void seriesShowsItsSeasonsAndASeasonOpensItsDetail() throws Exception {
        CommonStructure.ContentsList series = StoreSession.firstProduct("02", "03");
        Bundle extras = new Bundle();
        extras.putInt("product_id", series.productId);
        // Request 305 with the series id answers a ProductInfo. The first of its relevant products
        // is the season the screen is expected to list first, and that season must be of type
        // "04".
        CommonStructure.ProductInfo answer = (CommonStructure.ProductInfo) StoreSession.request(305, extras);
        CommonStructure.ContentsList season = answer.relevantProductList.products.get(0);
        assertEquals("04", season.productType);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TvSeasonList.class)
                .putExtra("store_type", 2).putExtra("product_id", series.productId).putExtra("list_type", 3)
                .putExtra("parent_product_title", series.productTitle);
        TvSeasonList screen = Robolectric.buildActivity(TvSeasonList.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_store);
        // The adapter is set and filled after setup returns, so the test waits for at least one
        // row before reading it.
        StoreSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        ListAdapter adapter = list.getAdapter();
        assertEquals(season.productId, ((CommonStructure.ContentsList) adapter.getItem(0)).productId);
        // The row is built straight from the adapter, given a parent and attached to it, so its
        // views can be looked up and clicked without laying out the ListView.
        FrameLayout host = new FrameLayout(screen);
        View row = adapter.getView(0, null, host);
        host.addView(row);
        assertEquals(season.productTitle, ((TextView) row.findViewById(R.id.tv_first_title)).getText().toString());

        StoreSession.pastClickGuard();
        // performClick returns true only when the item has a click listener, so this also fails if
        // the season row is not clickable.
        assertTrue(row.findViewById(R.id.ll_first_store_item).performClick());
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Details.class.getName(), detail.getComponent().getClassName());
        // The default of -1 makes a missing product_id extra fail rather than match.
        assertEquals(season.productId, detail.getIntExtra("product_id", -1));
    }
}
