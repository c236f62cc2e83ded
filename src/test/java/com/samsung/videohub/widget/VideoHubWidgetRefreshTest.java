package com.samsung.videohub.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The refresh the widget does on its own: discovery, store data, main list and banners from the
 * store server replacement (stubs/server), then the carousel and the banner rows of the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoHubWidgetRefreshTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WidgetFixture.connectedApp();
    }

    @Test
    public void refreshFetchesTheStoreAndShowsTheWhatsNewItemsAndBannerRows() throws Exception {
        // The app's earlier visit cached the main list only (the refresh button shows only with
        // content); the banner rows come with the refresh.
        WidgetFixture.cacheCatalogue(app, false);
        final int widgetId = WidgetFixture.placeWidget(app);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(View.GONE, widget.findViewById(R.id.banner_1).getVisibility());

        WidgetFixture.refresh(app, widgetId);

        // The carousel holds the store's main list.
        Vector items = (Vector) WidgetFixture.get("contentsList");
        assertEquals("Harbor Lights", title(items, 1001));
        assertEquals("Paper Crowns", title(items, 1003));
        widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.contents_view).getVisibility());
        Intent click = new Intent(app, VideoHubWidget.class).setAction("com.samsung.videohub.widget.go_videohub");
        PendingIntent pending = PendingIntent.getBroadcast(app, widgetId, click, PendingIntent.FLAG_NO_CREATE);
        int center = shadowOf(pending).getSavedIntent().getIntExtra("product_id", -1);
        // The slot the widget showed before stays in the middle, now with the store's item.
        int slot = Integer.parseInt(CommonUtils.loadSetting(app, "widget_current_index" + widgetId));
        assertEquals(((CommonStructure.ContentsList) items.get(slot)).productId, center);

        // Both banner rows of the catalogue, each served by its row service.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.banner_1).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.banner_2).getVisibility());
        assertCard(Robolectric.setupService(Banner1WidgetService.class), widgetId, "New this week", "Paper Crowns");
        assertCard(Robolectric.setupService(Banner2WidgetService.class), widgetId, "Family night", "Backyard Club");
    }

    private static String title(Vector items, int productId) {
        for (Object item : items) {
            if (((CommonStructure.ContentsList) item).productId == productId) {
                return ((CommonStructure.ContentsList) item).productTitle;
            }
        }
        return null;
    }

    private void assertCard(RemoteViewsService service, int widgetId, String row, String title) {
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        factory.onCreate();
        assertEquals(2, factory.getCount());
        View card = factory.getViewAt(0).apply(app, null);
        assertEquals(row, ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(title, ((TextView) card.findViewById(R.id.tv_sub_title)).getText().toString());
    }
}
