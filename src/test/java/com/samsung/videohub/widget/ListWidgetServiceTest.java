/*
 * Checks the widget's My Media list. Setup stores two titles in MyMediaDatabase, marks one
 * Downloaded and writes its file, caches the catalogue and places the widget through
 * WidgetFixture. The test switches the widget to its My Media view and builds ListWidgetService's
 * factory for that widget id. It then checks the one row's texts, delivers the play action for
 * position 0 and checks the player intent that starts.
 */
package com.samsung.videohub.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.database.MyMediaDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The widget's downloaded list: the My Media titles on the storage, and a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetServiceTest {
    private Application app;
    private MyMediaDatabase db;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = WidgetFixture.connectedApp();
        db = MyMediaDatabase.getInstance(app);
        // The server time the app saved at its last start (rentals are timed against it).
        com.samsung.videohub.common.CommonUtils.saveServerTime(app, new java.util.Date());
        // A rented movie downloaded in SD, and a bought one not downloaded.
        buy(501, "Harbor Lights", "02", "2026-12-02", "Downloaded");
        // Only the Downloaded title gets a file, so the list has exactly one entry to show.
        saveFile(501, "Harbor Lights");
        buy(502, "Paper Crowns", "01", "2026-12-03", "Downloadable");
        WidgetFixture.cacheCatalogue(app, true);
        widgetId = WidgetFixture.placeWidget(app);
        // Idling for 2 s lets the widget updates posted during placement finish before a test
        // reads the views.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        // The database is released so the next test's getInstance gets a fresh database.
        db.release();
    }

    private void buy(int productId, String title, String pricingTypeCode, String purchaseDate, String fileStatus) {
        CommonStructure.ProductEntry item = new CommonStructure.ProductEntry();
        // Each item gets its own order id from its product id; for example, 501 becomes 9501.
        item.orderId = 9000L + productId;
        item.orderItemId = 1L;
        item.productId = productId;
        item.productTitle = title;
        item.pricingTypeCode = pricingTypeCode;
        item.videoAttrTypeCode = "02";
        item.archiveYn = "N";
        // A rental runs to its due date.
        item.dueDate = "2099-12-31 23:59:59";
        item.releaseDate = "2012-05-01";
        item.purchaseDate = purchaseDate;
        assertTrue(db.insertItem(app, item) > 0);
        // Exactly one row, the one matching the product and attribute "02", has to take the new
        // file status.
        assertEquals(1L, db.updateFileStatus(app, productId, "02", fileStatus));
    }

    /** The downloaded file where the app keeps an SD copy on a phone. */
    private void saveFile(int productId, String title) throws Exception {
        // The contents/<id>/SD path is what the player intent's url must contain later in the
        // test.
        File dir = new File(Environment.getExternalStorageDirectory(), ".samsungvideohub/contents/" + productId + "/SD");
        // mkdirs returns false when the directory already exists, so this also asserts that the
        // storage starts empty.
        assertTrue(dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, title + ".mp4"))) {
            // The file holds 1024 zero bytes; only its presence at the path matters.
            out.write(new byte[1024]);
        }
    }

    @Test
    public void myVideosViewListsTheDownloadedTitlesAndATapPlaysOne() throws Exception {
        WidgetFixture.deliver(app, widgetId, new Intent(app, VideoHubWidget.class)
                .setAction("com.samsung.videohub.widget.view_change").putExtra("widgetId", widgetId));
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.my_media_view).getVisibility());
        // The view change has to show the My Media panel and hide the home panel.
        assertEquals(View.GONE, widget.findViewById(R.id.home_view).getVisibility());

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(ListWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        rows.onCreate();
        // Only the downloaded title.
        assertEquals(1, rows.getCount());
        RemoteViews rowViews = rows.getViewAt(0);
        // Applying the row with no parent inflates it so that its texts can be read.
        View row = rowViews.apply(app, null);
        assertEquals("Harbor Lights", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2012-05-01", ((TextView) row.findViewById(R.id.tv_released)).getText().toString());
        // The license line joins the rental label and the quality label with " / ".
        assertEquals(app.getText(R.string.license_rent) + " / " + app.getText(R.string.hd_sd),
                ((TextView) row.findViewById(R.id.tv_license_info)).getText().toString());

        // The tap: the list's play template with the row's position filled in.
        WidgetFixture.deliver(app, widgetId, new Intent(app, VideoHubWidget.class)
                .setAction("com.samsung.videohub.widget.play_media").putExtra("widgetId", widgetId)
                .putExtra("com.samsung.videohub.widget.EXTRA_ITEM", 0));
        // The tap starts the player at once, so the next started activity is the play intent.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("Harbor Lights", player.getStringExtra("title_of_movie"));
        // The url is passed as the failure message, so a wrong path shows up in the test report.
        assertTrue(player.getStringExtra("url"), player.getStringExtra("url").contains("/contents/501/SD/"));
    }
}
