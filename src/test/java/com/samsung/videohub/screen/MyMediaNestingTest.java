/*
 * Tests the series level of My Media against a local table seeded with two episodes of series
 * 2001. setUp starts the request service and inserts both rows before any screen is built, so
 * every list query sees them, and tearDown unbinds the service after each test. One test goes from
 * the top My Media list, where the series is a single row, through a row click to MyMediaNesting
 * listing both episodes. The other marks one episode archived, opens category 5 and restores it
 * through the long-click dialog, then waits until the table's file status reads Downloadable.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.database.MyMediaDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Media inside a series: its bought episodes from the local table, and restoring one from the archive through the store. */
@RunWith(RobolectricTestRunner.class)
public class MyMediaNestingTest {
    /**
     * Singleton table from MyMediaDatabase.getInstance; setUp fills it and the restore test
     * changes and reads back its file status.
     */
    private MyMediaDatabase table;

    @Before
    public void setUp() throws Exception {
        // The service is started before the table is filled and before any screen is built;
        // tearDown unbinds it after each test.
        VhRequestService.start("vhscreens-mymedia");
        Application app = RuntimeEnvironment.getApplication();
        table = MyMediaDatabase.getInstance(app);
        // Both rows carry parent 2001, the id the screens are opened with, so they belong to one
        // series.
        table.insertItem(app, episode(2011, "Last Train", 1));
        table.insertItem(app, episode(2012, "Signal Failure", 2));
    }

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    /**
     * Builds one bought, unarchived episode of series 2001. Order and order-item ids are offset
     * from the product id, so 2011 gives 2511 and 2611 and no two rows share them. The day is
     * appended as text after "2013-01-0", so day 1 gives 2013-01-01 10:00:00, while day 10 would
     * give 2013-01-010.
     */
    private static CommonStructure.ProductEntry episode(int id, String title, int day) {
        CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry();
        entry.productId = id;
        entry.productTitle = "Northern Line";
        entry.episodeTitle = title;
        entry.parentProductId = 2001;
        entry.parentProductTitle = "Northern Line";
        entry.orderId = 500 + id;
        entry.orderItemId = 600 + id;
        entry.pricingTypeCode = "01";
        entry.videoAttrTypeCode = "01";
        entry.archiveYn = "N";
        entry.dueDate = "";
        entry.purchaseDate = "2013-01-0" + day + " 10:00:00";
        return entry;
    }

    /**
     * Opens MyMediaNesting straight on series 2001 in the given category; setup() takes the
     * activity through create, start and resume.
     */
    private MyMediaNesting open(int category) {
        Intent intent = new Intent().putExtra("parent_product_id", 2001).putExtra("mymedia_category", category)
                .putExtra("parent_product_title", "Northern Line");
        return Robolectric.buildActivity(MyMediaNesting.class, intent).setup().get();
    }

    @Test
    public void myMediaOpensTheSeriesAndListsItsEpisodes() {
        // With category order 1, the two seeded episodes show as one row, the series.
        Intent tab = new Intent().putExtra("my_media_category_order", 1);
        MyMedia myMedia = Robolectric.buildActivity(MyMedia.class, tab).setup().get();
        ListView series = (ListView) myMedia.findViewById(R.id.lv_common);
        assertEquals(1, series.getAdapter().getCount());

        // Clicking row 0 makes MyMedia start an activity; that started intent is reused to build
        // MyMediaNesting, so it gets the extras My Media put on it.
        series.performItemClick(null, 0, 0);
        Intent started = shadowOf(myMedia).getNextStartedActivity();
        assertEquals(MyMediaNesting.class.getName(), started.getComponent().getClassName());
        MyMediaNesting nesting = Robolectric.buildActivity(MyMediaNesting.class, started).setup().get();
        ListView list = (ListView) nesting.findViewById(R.id.lv_common);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void restoreMovesTheTitleOutOfTheArchive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Episode 2011's 01 file is set to Archive before the screen is built, so the list's query
        // already sees it archived.
        table.updateFileStatus(app, 2011, "01", "Archive");
        MyMediaNesting nesting = open(5);
        ListView list = (ListView) nesting.findViewById(R.id.lv_common);
        // The table query folds "Archive" into "Downloadable" and lists every title of the series
        // under the archive category (MyMediaDatabase.queryMyMediaList), so the archived one is looked up.
        int archived = -1;
        // The row is found by product id, not by position; if 2011 is absent, archived stays -1
        // and the assertion below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CommonStructure.ProductEntry) list.getAdapter().getItem(i)).productId == 2011) {
                archived = i;
            }
        }
        assertTrue(archived >= 0);

        // A long click on the archived row opens a dialog, and its first item is the one clicked
        // to restore.
        list.getOnItemLongClickListener().onItemLongClick(list, null, archived, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // The restore goes through the store asynchronously, so the table is polled until 2011's
        // 01 file reads Downloadable.
        VhRequestService.await(() -> "Downloadable".equals(table.getFileStatus(2011, "01")));
    }
}
