/*
 * Opens SelectGenre for store type 1, taps the first genre and builds StoreContentList from the
 * intent that tap started. The sort spinner's first choice is then fired, and the test waits until
 * the list's first row changes. It then sends request 304 straight to the store replacement with
 * the same category and checks that the same product comes first. StoreSession.await does the
 * polling throughout, because the lists fill after setup.
 */
package com.samsung.videohub.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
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

/** Picking a genre opens that category's list, first page first, reloaded in the order chosen. */
@RunWith(RobolectricTestRunner.class)
public class SelectGenreTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    /**
     * Assumes every adapter row is a ContentsList; any other row type makes the cast fail.
     */
    private static CommonStructure.ContentsList first(ListView list) {
        return (CommonStructure.ContentsList) list.getAdapter().getItem(0);
    }

    @Test
    public void genreOpensItsListSortedAsChosen() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectGenre.class).putExtra("store_type", 1);
        SelectGenre select = Robolectric.buildActivity(SelectGenre.class, open).setup().get();
        ListView genres = (ListView) select.findViewById(R.id.lv_store);
        StoreSession.await(() -> genres.getAdapter() != null && genres.getAdapter().getCount() > 0);

        StoreSession.pastClickGuard();
        // The row view comes from the adapter, since the list may not have laid out children yet;
        // position and id are both 0.
        genres.performItemClick(genres.getAdapter().getView(0, null, genres), 0, 0);
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(StoreContentList.class.getName(), started.getComponent().getClassName());
        // The category id is kept for the direct request at the end.
        String categoryId = started.getStringExtra("category_id");

        StoreContentList screen = Robolectric.buildActivity(StoreContentList.class, started).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_store);
        StoreSession.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        CommonStructure.ContentsList shownFirst = first(list);

        Spinner sort = (Spinner) screen.findViewById(R.id.sp_sort_by);
        // Calls the selection listener directly with position 0 instead of changing the spinner's
        // selection.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 0, 0);
        // The comparison is by reference, so the wait ends once the first row is a new object,
        // even when the reload puts the same product first.
        StoreSession.await(() -> first(list) != shownFirst);

        CommonStructure.ScheduleInfo byTitle = StoreSession.request(304,
                VhRequestService.productsRequest(categoryId, started.getStringExtra("category_type"), 32, "03"));
        // A non-empty answer is required first, so the comparison below has a product to compare.
        assertTrue(byTitle.contentsList.size() > 0);
        assertEquals(byTitle.contentsList.get(0).productId, first(list).productId);
    }
}
