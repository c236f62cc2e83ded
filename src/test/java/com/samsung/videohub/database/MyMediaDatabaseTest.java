/*
 * Exercises the My Media table through MyMediaDatabase: a purchase row is inserted, read back,
 * updated and deleted, the whole list is replaced, a paused position survives a re-save, support
 * devices survive removal of a first-play mark, and series episodes are grouped. All tests use one
 * instance, taken in setUp from the application context and released in tearDown. The item helper
 * gives every row the same order ids, one format and one pricing entry, so only the product id,
 * title and parent id differ.
 */
package com.samsung.videohub.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My Media table (tb_mediahub_mymedia_list) through MyMediaDatabase. */
@RunWith(RobolectricTestRunner.class)
public class MyMediaDatabaseTest {
    private Context context;
    private MyMediaDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = MyMediaDatabase.getInstance(context);
    }

    @After
    public void tearDown() {
        db.release();
    }

    /**
     * seriesId becomes parentProductId, and 0 stands for a standalone title:
     * seriesEpisodesAreListedOnce lists 30 on its own and lists 21 and 22 under 20.
     */
    private static CommonStructure.ProductEntry item(int productId, String title, int seriesId) {
        CommonStructure.ProductEntry item = new CommonStructure.ProductEntry();
        item.orderId = 9001L;
        item.orderItemId = 9002L;
        item.productId = productId;
        item.productTitle = title;
        item.parentProductId = seriesId;
        item.parentProductTitle = "Series";
        item.pricingTypeCode = "01";
        item.videoAttrTypeCode = "02";
        item.archiveYn = "N";
        item.dueDate = "";
        item.purchaseDate = "2026-12-01";
        CommonStructure.FormatList format = new CommonStructure.FormatList();
        // Format type "02" is the same code that the file-status and paused-position lookups use
        // in the tests.
        format.typeCode = "02";
        format.fileSize = 700L;
        item.formatList.add(format);
        CommonStructure.PricingTypeList buy = new CommonStructure.PricingTypeList();
        buy.pricingTypeCode = "03";
        buy.reRentalYn = "N";
        buy.price = 4.5;
        buy.displayPrice = "4.50";
        buy.rentDays = 0;
        item.pricingTypeList.add(buy);
        return item;
    }

    @Test
    public void addUpdateRemoveRow() {
        // A positive return from insertItem marks a stored row; the assertions below check that
        // the order id, the first format's size and the first pricing entry's display price come
        // back unchanged.
        assertTrue(db.insertItem(context, item(7, "First", 0)) > 0);
        assertEquals(1, db.count());
        assertTrue(db.containsProduct(7));
        CommonStructure.ProductEntry row = db.getProductItem(context, 7);
        assertEquals("First", row.productTitle);
        assertEquals(9001L, row.orderId);
        // A new row that is not archived reads as "Downloadable".
        assertEquals("Downloadable", db.getFileStatus(7, "02"));
        assertEquals(700L, row.formatList.get(0).fileSize);
        assertEquals("4.50", row.pricingTypeList.get(0).displayPrice);

        CommonStructure.ProductEntry changed = item(7, "Renamed", 0);
        changed.archiveYn = "Y";
        // saveItem with false updates the existing row for product 7 and returns the number of
        // rows changed, here 1. Because archiveYn is now "Y", getFileStatus returns the archive
        // string resource instead of a download state.
        assertEquals(1L, db.saveItem(context, changed, false));
        row = db.getProductItem(context, 7);
        assertEquals("Renamed", row.productTitle);
        assertEquals(context.getText(com.samsung.videohub.R.string.archive).toString(), db.getFileStatus(7, "02"));

        assertEquals(1L, db.updateFileStatus(context, 7, "02", "Downloaded"));
        assertEquals("Downloaded", db.getFileStatus(7, "02"));

        db.deleteItem(7, "02");
        assertEquals(0, db.count());
        assertNull(db.getProductItem(context, 7));
    }

    @Test
    public void updateOfMissingRowChangesNothing() {
        // With no row for product 8, the same update returns 0 and adds nothing.
        assertEquals(0L, db.saveItem(context, item(8, "Nobody", 0), false));
        assertEquals(0, db.count());
        assertFalse(db.containsProduct(8));
    }

    @Test
    public void refreshReplacesAllRows() {
        db.insertItem(context, item(11, "Old", 0));
        db.insertItem(context, item(12, "Gone", 0));

        ArrayList list = new ArrayList();
        list.add(item(11, "New", 0));
        // updateEntries replaces the table with the given list: product 12 is not in the list and
        // disappears, and 11 takes the new title.
        db.updateEntries(context, null, list, new ArrayList());

        assertEquals(1, db.count());
        assertFalse(db.containsProduct(12));
        assertEquals("New", db.getProductItem(context, 11).productTitle);
    }

    @Test
    public void resavingAPurchaseKeepsThePausedPosition() {
        db.insertItem(context, item(13, "Watched", 0));
        db.updatePausedPosition(13, "02", 1234L);

        // Re-saving the same purchase must neither reset the position stored for 13 and "02" nor
        // add a second row.
        db.saveVideoItemTracked(context, item(13, "Watched", 0), false);

        assertEquals(1, db.count());
        assertEquals(1234L, db.getPausedPosition(13, "02"));
    }

    @Test
    public void sentFirstPlayKeepsTheHdSupportDevices() {
        CommonStructure.LocaleInfo device = new CommonStructure.LocaleInfo();
        device.deviceId = "D1";
        device.deviceNickname = "Living room TV";
        db.insertSupportDevice(device);
        db.insertFirstPlay(7, "02");

        // Removing the first-play mark for 7 and "02" leaves the separately stored device, so the
        // device list still holds its one entry.
        db.deleteFirstPlay(7, "02");

        assertFalse(db.hasFirstPlay(7, "02"));
        assertEquals(1, db.getSupportDevices().size());
    }

    @Test
    public void seriesEpisodesAreListedOnce() {
        db.insertItem(context, item(21, "Episode 1", 20));
        db.insertItem(context, item(22, "Episode 2", 20));
        db.insertItem(context, item(30, "Movie", 0));

        // Three rows give two entries: the movie, and one entry for series 20 flagged with
        // nestingStatus, whose count is its 2 episodes.
        ArrayList all = db.getVideoList(context, null, 0);
        assertEquals(2, all.size());
        int series = 0;
        for (Object o : all) {
            CommonStructure.ProductEntry c = (CommonStructure.ProductEntry) o;
            if (c.nestingStatus) {
                series++;
                assertEquals(20, c.parentProductId);
                assertEquals(2, c.count);
            }
        }
        assertEquals(1, series);
        // Queried by parent id 20, the two episodes are listed one by one.
        assertEquals(2, db.queryMyMediaList(context, 20, null, 0).size());
    }
}
