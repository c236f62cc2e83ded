/*
 * Checks the widget's own refresh against the local store server. The refresh fetches the main
 * list and banners, fills the carousel and both banner rows, and keeps the middle slot at its
 * saved index. A second test grows the cached banner list to six rows. It puts a proxy in place of
 * AppWidgetManager's service to record data-changed notices. It then waits until each row's
 * factory has sent one notice per card, reloads every row and checks that each poster is no longer
 * the default thumbnail.
 */
package com.samsung.videohub.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.database.MyMediaDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the database is released either way.
        MyMediaDatabase.getInstance(app).release();
    }

    @Test
    public void refreshFetchesTheStoreAndShowsTheWhatsNewItemsAndBannerRows() throws Exception {
        // The app's earlier visit cached the main list only (the refresh button shows only with
        // content); the banner rows come with the refresh.
        WidgetFixture.cacheCatalogue(app, false);
        final int widgetId = WidgetFixture.placeWidget(app);
        // Lets the drawing posted by the placement finish before the view is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        // Banner rows stay hidden while only the main list is cached.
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

    @Test
    public void eachBannerRowTellsTheHostToRedrawWhenAPosterArrives() throws Exception {
        WidgetFixture.cacheCatalogue(app, true);
        // Six rows, as a tablet's widget shows: the catalogue's two, repeated.
        List rows = VideoHubWidget.getBannerInfo(app).banners;
        // Copying into a new ArrayList first keeps the list from being added to itself: 2 rows
        // become 4.
        rows.addAll(new ArrayList(rows));
        // Appending the first two again gives the six rows.
        rows.addAll(rows.subList(0, 2));
        // The host's side of AppWidgetManager, which a row's data-changed notice reaches.
        List<String> changed = new CopyOnWriteArrayList<>();
        // The internal interface is loaded by name because it is not public API; once the proxy
        // sits in mService, the manager's calls land in the handler below.
        Class<?> host = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        Field service = AppWidgetManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(AppWidgetManager.getInstance(app), Proxy.newProxyInstance(host.getClassLoader(), new Class<?>[] {host}, (p, m, args) -> {
            // Records each notice as "widgetId:viewId", taking the first id of args[1] and the
            // view id in args[2]; every call returns null.
            if (m.getName().equals("notifyAppWidgetViewDataChanged")) changed.add(((int[]) args[1])[0] + ":" + args[2]);
            return null;
        }));
        List<Class<? extends RemoteViewsService>> services = Arrays.asList(Banner1WidgetService.class, Banner2WidgetService.class,
                Banner3WidgetService.class, Banner4WidgetService.class, Banner5WidgetService.class, Banner6WidgetService.class);
        // Row i's service pairs with lists[i], so the two sequences must stay in the same order.
        int[] lists = {R.id.banner_1, R.id.banner_2, R.id.banner_3, R.id.banner_4, R.id.banner_5, R.id.banner_6};
        List<RemoteViewsService.RemoteViewsFactory> factories = new ArrayList<>();
        for (int i = 0; i < lists.length; i++) {
            RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(services.get(i))
                    .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
            factory.onCreate();
            factories.add(factory);
            // One notice for each card's poster that arrives.
            String notice = "7:" + lists[i];
            assertTrue(services.get(i).getSimpleName(),
                    WidgetFixture.await(() -> Collections.frequency(changed, notice) == factory.getCount()));
        }
        // The host then reloads each row: its cards show their posters, not the default thumbnail.
        for (RemoteViewsService.RemoteViewsFactory factory : factories) {
            // Calling onDataSetChanged plays the host's reaction to the notice, so the factory
            // rebuilds its cards now that the posters have arrived.
            factory.onDataSetChanged();
            for (int card = 0; card < factory.getCount(); card++) {
                ImageView poster = factory.getViewAt(card).apply(app, null).findViewById(R.id.poster);
                // getCreatedFromResId names the resource a drawable was built from; a loaded
                // poster must not come from the default thumbnail.
                assertNotEquals(R.drawable.default_thumail_view, shadowOf(poster.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /**
     * Returns null for an id absent from the list, which fails the equality assertions.
     */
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
        // Each of the catalogue's rows served here holds two cards.
        assertEquals(2, factory.getCount());
        View card = factory.getViewAt(0).apply(app, null);
        assertEquals(row, ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(title, ((TextView) card.findViewById(R.id.tv_sub_title)).getText().toString());
    }
}
