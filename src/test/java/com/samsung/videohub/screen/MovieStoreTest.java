/*
 * Opens MovieStore, TvStore or the large-screen MovieStore under Robolectric against
 * VhRequestService and checks the list of titles it loads. The open helper builds the intent the
 * category tabs send, with a one-element category list and position 0, and waits until the list
 * has rows or an error toast shows. A row click is checked through the component and product_id of
 * the started intent. The tablet test passes no extras and picks a category from the left menu,
 * and an unknown category shows the store's message as a toast over an empty list.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonStructure;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A category's titles from the store (request 306); a movie opens the movie detail, a series its season list. */
@RunWith(RobolectricTestRunner.class)
public class MovieStoreTest {

    @After
    public void tearDown() {
        // Unbinds the service started by each test.
        VhRequestService.unbind();
    }

    /** The store screen as the category tabs open it: the chosen category of the store's category list. */
    private ListView open(Class<? extends MovieStore> screen, String categoryId) throws Exception {
        // The service is started before the activity is built, because setup may send the first
        // request.
        VhRequestService.start("vhscreens-store");
        CommonStructure.CategoryList category = new CommonStructure.CategoryList();
        category.categoryId = categoryId;
        ArrayList<CommonStructure.CategoryList> categories = new ArrayList<CommonStructure.CategoryList>();
        categories.add(category);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Position 0 picks the only entry of the list given in the next extra.
        intent.putExtra("category_order", 0);
        intent.putParcelableArrayListExtra("key_category_list", categories);
        final ListView list = (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.lv_common);
        // Waiting for either rows or a toast lets the same helper serve the error test, where no
        // rows arrive.
        VhRequestService.await(() -> list.getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    @Test
    public void aCategoryListsItsTitlesAndAMovieOpensItsDetail() throws Exception {
        ListView list = open(MovieStore.class, "101");
        // This adapter's items are title strings, not entries.
        assertEquals("Harbor Lights", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        // The helper keeps no reference to the activity, so the started intent is read from the
        // application's shadow.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MovieStoreDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra("product_id", -1));
    }

    @Test
    public void aSeriesInATvCategoryOpensItsSeasonList() throws Exception {
        ListView list = open(TvStore.class, "201");

        shadowOf(list).performItemClick(0);
        Intent seasons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TvStoreSeasonList.class.getName(), seasons.getComponent().getClassName());
        assertEquals(2001, seasons.getIntExtra("product_id", -1));
    }

    @Test
    @Config(qualifiers = "large")
    public void theTabletTabWithNoCategoryListsTheStoresCategoriesAndAChosenOnesTitles() throws Exception {
        VhRequestService.start("vhscreens-tab");
        // Built without an intent, so no category is passed, and the screen loads the store's own
        // category list.
        MovieStore store = Robolectric.buildActivity(MovieStore.class).setup().get();
        ListView categories = (ListView) store.findViewById(R.id.lv_menu_left);
        ListView titles = (ListView) store.findViewById(R.id.lv_common);
        VhRequestService.await(() -> titles.getAdapter().getCount() > 0);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("Comedy", ((CommonStructure.CategoryList) categories.getAdapter().getItem(1)).categoryName);

        // Choosing the second category reloads the title list, which the next wait detects by its
        // new first title.
        shadowOf(categories).performItemClick(1);
        VhRequestService.await(() -> "Paper Crowns".equals(titles.getAdapter().getItem(0)));
    }

    @Test
    public void anErrorAnswerShowsTheStoresMessage() throws Exception {
        ListView list = open(MovieStore.class, "999");
        assertEquals("unknown category 999", ShadowToast.getTextOfLatestToast());
        // The error answer leaves the adapter with no rows.
        assertEquals(0, list.getAdapter().getCount());
    }
}
