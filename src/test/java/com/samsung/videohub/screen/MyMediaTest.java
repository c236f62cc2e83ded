/*
 * Tests My Media's list against the local MyMediaDatabase table. The first test buys the free
 * title 1006 through request 502, adds a row for 1001 that the store does not return, opens
 * MyMediaNesting in category 1 and selects refresh. It then waits until the list holds 1006 alone,
 * which shows the refresh replaced the old row rather than adding to it. The second test starts no
 * service, inserts one title and checks that its row in MyMedia shows the title with the stop
 * button hidden.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.database.MyMediaDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** My Media lists what the user bought from the store: its refresh (509) puts the store's list into the local table. */
@RunWith(RobolectricTestRunner.class)
public class MyMediaTest {
    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    /** The store's free title 1006 "Tidewater", bought as PurchaseFlow sends a free title's order; it settles at once. */
    static void buyTheFreeTitle() throws Exception {
        // Request 502 orders 1006 at pricing type 01 with promotionYn Y; the method is static and
        // package-visible, so other tests here can reuse it.
        CommonStructure.PurchaseRequestInfo buy = new CommonStructure.PurchaseRequestInfo();
        buy.productId = 1006;
        buy.pricingTypeCode = "01";
        buy.promotionYn = "Y";
        Bundle order = new Bundle();
        order.putParcelable("purchaseRequest_info", buy);
        // request returns the reply object, read here as a ProductPurchaseRequest; a nonzero
        // resultCode fails the test before any screen is built.
        assertEquals(0, ((CommonStructure.ProductPurchaseRequest) VhRequestService.request(502, order)).resultCode);
    }

    @Test
    public void refreshListsTheTitleBoughtFromTheStore() throws Exception {
        VhRequestService.start("paidcheck-mymedia");
        Application app = RuntimeEnvironment.getApplication();
        buyTheFreeTitle();
        // the local table as an earlier session left it: one title the store no longer lists for this user
        MyMediaDatabase table = MyMediaDatabase.getInstance(app);
        // Row 1001 is inserted after the purchase and before the refresh, so the later one-row
        // check proves the refresh dropped it.
        CommonStructure.ProductEntry stale = new CommonStructure.ProductEntry();
        stale.productId = 1001;
        stale.productTitle = "Harbor Lights";
        stale.videoAttrTypeCode = "01";
        stale.pricingTypeCode = "01";
        stale.archiveYn = "N";
        table.insertItem(app, stale);

        // Main is brought up before the My Media screen and is not used afterwards.
        Robolectric.buildActivity(Main.class).setup();
        MyMediaNesting myMedia = Robolectric.buildActivity(MyMediaNesting.class, new Intent().putExtra("mymedia_category", 1)).setup().get();
        // The menu item goes straight to onOptionsItemSelected; the refresh completes in the
        // background, which is why the list is awaited below.
        myMedia.onOptionsItemSelected(new RoboMenuItem(R.id.om_refresh));

        ListView list = (ListView) myMedia.findViewById(R.id.lv_common);
        // Both conditions are checked in one wait, so a list still showing 1001, or both titles,
        // keeps the test polling.
        VhRequestService.await(() -> list.getAdapter().getCount() == 1
                && ((CommonStructure.ProductEntry) list.getAdapter().getItem(0)).productId == 1006);
        assertEquals("Tidewater", ((CommonStructure.ProductEntry) list.getAdapter().getItem(0)).productTitle);
        // Besides the list, the refresh writes file status Downloadable for 1006's 01 file into
        // the table.
        assertEquals("Downloadable", table.getFileStatus(1006, "01"));
    }

    @Test
    public void aTitleNotDownloadingShowsNoStopButton() {
        Application app = RuntimeEnvironment.getApplication();
        // No service is started in this test, so the row can only come from the table.
        CommonStructure.ProductEntry bought = new CommonStructure.ProductEntry();
        bought.productId = 1001;
        bought.productTitle = "Harbor Lights";
        bought.videoAttrTypeCode = "01";
        bought.pricingTypeCode = "01";
        bought.archiveYn = "N";
        MyMediaDatabase.getInstance(app).insertItem(app, bought);

        MyMedia myMedia = Robolectric.buildActivity(MyMedia.class, new Intent().putExtra("my_media_category_order", 1)).setup().get();
        ListView list = (ListView) myMedia.findViewById(R.id.lv_common);
        // populateItems makes the ListView create its child rows; without it getChildAt(0) would
        // return null.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Harbor Lights", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // isShown is false if the button or any of its ancestors is not visible.
        assertFalse(row.findViewById(R.id.btn_stop).isShown());
    }
}
