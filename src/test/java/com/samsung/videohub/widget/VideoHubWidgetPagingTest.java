/*
 * Walks the widget's three-slot carousel with the arrow broadcasts and checks which product each
 * slot's click would open. productIn reads the saved intent of the PendingIntent the provider
 * registered for a slot action and the widget id. id indexes the cached contentsList with
 * wraparound, so each expected neighbour is computed from the list itself. The test first finds
 * the middle slot's index. It then steps right once, keeps stepping right until the carousel wraps
 * to the first item, and finally steps left past the start.
 */
package com.samsung.videohub.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

/** Paging through the what's-new carousel (the store's main list) with the widget's arrows. */
@RunWith(RobolectricTestRunner.class)
public class VideoHubWidgetPagingTest {
    private Application app;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = WidgetFixture.connectedApp();
        widgetId = WidgetFixture.placeCachedWidget(app);
    }

    /** The product a tap on a carousel slot would open (the slot's click broadcast). */
    private int productIn(String action) {
        Intent click = new Intent(app, VideoHubWidget.class).setAction(action);
        PendingIntent pending = PendingIntent.getBroadcast(app, widgetId, click, PendingIntent.FLAG_NO_CREATE);
        // -1 when the slot's intent carries no product id.
        return shadowOf(pending).getSavedIntent().getIntExtra("product_id", -1);
    }

    private void arrow(String action) {
        WidgetFixture.deliver(app, widgetId, new Intent(app, VideoHubWidget.class).setAction(action).putExtra("widgetId", widgetId));
    }

    private int id(Vector items, int index) {
        // Adding the size before the modulo maps negative indexes into range: with 5 items, index
        // -1 gives (-1+5)%5 = 4 and index 6 gives 1; this holds for indexes down to -size.
        return ((CommonStructure.ContentsList) items.get((index + items.size()) % items.size())).productId;
    }

    @Test
    public void arrowsMoveTheCarouselThroughTheWhatsNewItems() throws Exception {
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.contents_view).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.home_view_arrow_r).getVisibility());
        // The catalogue's what's-new items, the middle slot between its neighbours.
        Vector items = (Vector) WidgetFixture.get("contentsList");
        int middle = 0;
        while (middle < items.size() && id(items, middle) != productIn("com.samsung.videohub.widget.go_videohub")) middle++;
        assertEquals(id(items, middle - 1), productIn("com.samsung.videohub.widget.go_videohub_left"));
        assertEquals(id(items, middle + 1), productIn("com.samsung.videohub.widget.go_videohub_right"));

        arrow("com.samsung.videohub.widget.widget_right");
        assertEquals(id(items, middle + 1), productIn("com.samsung.videohub.widget.go_videohub"));
        assertEquals(id(items, middle + 2), productIn("com.samsung.videohub.widget.go_videohub_right"));

        // The loop makes size-middle-1 presses from middle+1, landing on index 0: with 5 items and
        // middle 1, the center goes 2→3→4→0.
        for (int i = middle + 1; i < items.size(); i++) {
            arrow("com.samsung.videohub.widget.widget_right");
        }
        // Past the last item the carousel wraps to the first.
        assertEquals(id(items, 0), productIn("com.samsung.videohub.widget.go_videohub"));
        assertEquals(id(items, -1), productIn("com.samsung.videohub.widget.go_videohub_left"));

        // One left press from item 0 wraps to the last item.
        arrow("com.samsung.videohub.widget.widget_left");
        assertEquals(id(items, -1), productIn("com.samsung.videohub.widget.go_videohub"));
    }
}
