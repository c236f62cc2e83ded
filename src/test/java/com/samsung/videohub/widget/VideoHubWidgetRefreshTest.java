package com.samsung.videohub.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
    private static Process server;

    /** Starts the replacement once per run unless videohub.store.root already names one. */
    static synchronized void startServer() throws Exception {
        if (System.getProperty("videohub.store.root") != null) return;
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/server/StoreServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i > 300 || !server.isAlive()) fail("store server replacement did not start");
                Thread.sleep(100);
            }
        }
        System.setProperty("videohub.store.root", "http://127.0.0.1:" + port);
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        startServer();
        app = WidgetFixture.connectedApp();
    }

    @Test
    public void refreshFetchesTheStoreAndShowsTheWhatsNewItemsAndBannerRows() throws Exception {
        // What an earlier visit of the app cached; the refresh button shows only with content.
        WidgetFixture.cacheCatalogue(app);
        final int widgetId = WidgetFixture.placeWidget(app);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        WidgetFixture.deliver(app, widgetId, new Intent(app, VideoHubWidget.class)
                .setAction("com.samsung.videohub.widget.refresh").putExtra("widgetId", widgetId));
        assertTrue("the widget did not finish its refresh", WidgetFixture.await(() ->
                CommonUtils.loadSetting(app, "widget_last_updated") != null && !(Boolean) WidgetFixture.get("isLoading")));
        // The refresh thread redraws last (after the flag drops); then the posted redraw runs.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // The carousel now holds the store's main list, not the cached one.
        Vector items = (Vector) WidgetFixture.get("contentsList");
        assertEquals("Harbor Lights", title(items, 1001));
        assertEquals("Paper Crowns", title(items, 1003));
        assertEquals(null, title(items, 101));
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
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
