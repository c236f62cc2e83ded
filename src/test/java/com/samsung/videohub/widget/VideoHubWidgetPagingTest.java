package com.samsung.videohub.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.samsung.videohub.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Paging through the what's-new carousel with the widget's arrows. */
@RunWith(RobolectricTestRunner.class)
public class VideoHubWidgetPagingTest {
    private Application app;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = WidgetFixture.connectedApp();
        WidgetFixture.cacheCatalogue(app);
        widgetId = WidgetFixture.placeWidget(app);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The product a tap on a carousel slot would open (the slot's click broadcast). */
    private int productIn(String action) {
        Intent click = new Intent(app, VideoHubWidget.class).setAction(action);
        PendingIntent pending = PendingIntent.getBroadcast(app, widgetId, click, PendingIntent.FLAG_NO_CREATE);
        return shadowOf(pending).getSavedIntent().getIntExtra("product_id", -1);
    }

    private void arrow(String action) {
        WidgetFixture.deliver(app, widgetId, new Intent(app, VideoHubWidget.class).setAction(action).putExtra("widgetId", widgetId));
    }

    @Test
    public void arrowsMoveTheCarouselThroughTheWhatsNewItems() {
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.contents_view).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.home_view_arrow_r).getVisibility());
        // Four items, none focused: the second is in the middle.
        assertEquals(101, productIn("com.samsung.videohub.widget.go_videohub_left"));
        assertEquals(102, productIn("com.samsung.videohub.widget.go_videohub"));
        assertEquals(103, productIn("com.samsung.videohub.widget.go_videohub_right"));

        arrow("com.samsung.videohub.widget.widget_right");
        assertEquals(103, productIn("com.samsung.videohub.widget.go_videohub"));
        assertEquals(104, productIn("com.samsung.videohub.widget.go_videohub_right"));

        arrow("com.samsung.videohub.widget.widget_right");
        arrow("com.samsung.videohub.widget.widget_right");
        // Past the last item the carousel wraps to the first.
        assertEquals(101, productIn("com.samsung.videohub.widget.go_videohub"));
        assertEquals(104, productIn("com.samsung.videohub.widget.go_videohub_left"));

        arrow("com.samsung.videohub.widget.widget_left");
        assertEquals(104, productIn("com.samsung.videohub.widget.go_videohub"));
    }
}
