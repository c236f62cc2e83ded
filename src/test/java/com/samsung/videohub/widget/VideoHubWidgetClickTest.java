/*
 * Drives taps on the home-screen widget through the provider as the host would, then checks what
 * follows. Main is started as a new task, and the widget's hand-over broadcast and saved settings
 * carry the tapped product. Main, run on that start intent, then opens the matching screen. Each
 * test starts from a cached catalogue and one placed widget, both built in setUp. Carousel taps
 * are rebuilt from the PendingIntent the provider registered for the widget id, and banner taps by
 * merging a card's fill-in intent into a click template.
 */
package com.samsung.videohub.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViewsService;

import com.samsung.videohub.Main;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A tap on a widget item: Main starts with the widget_start* hand-over and opens that title. */
@RunWith(RobolectricTestRunner.class)
public class VideoHubWidgetClickTest {
    /**
     * Both fields are replaced in setUp, so no test sees another's application state or widget id
     * through them.
     */
    private Application app;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        // The reset comes before placing, because the widget drawn by placeCachedWidget fills the
        // provider's static lists, which connectedApp clears.
        app = WidgetFixture.connectedApp();
        widgetId = WidgetFixture.placeCachedWidget(app);
    }

    /** The broadcast the host sends for a tap on the carousel's middle slot. */
    private Intent centerTap() {
        // Same component and action as the provider's middle-slot click; with FLAG_NO_CREATE the
        // lookup only returns an existing PendingIntent, or null when none matches.
        Intent click = new Intent(app, VideoHubWidget.class).setAction("com.samsung.videohub.widget.go_videohub");
        // A match also needs the provider's request code, and the widget id is passed for it; the
        // saved intent then holds the extras the provider put on the slot.
        PendingIntent pending = PendingIntent.getBroadcast(app, widgetId, click, PendingIntent.FLAG_NO_CREATE);
        return shadowOf(pending).getSavedIntent();
    }

    /**
     * Scans the recorded broadcasts newest first, so the latest one with that action wins; it
     * throws instead of returning null when none matches.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void tapOnTheMiddleItemStartsMainWhichOpensThatTitle() throws Exception {
        // deliver calls onReceive, then idles the main looper so work the provider posted has run
        // before the assertions.
        WidgetFixture.deliver(app, widgetId, centerTap());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        // The start comes from a broadcast receiver's context rather than an activity, so it has
        // to carry NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // -1 stands for a missing extra and would then fail the settings comparison below.
        int productId = lastBroadcast("com.samsung.videohub.widget_start_detail").getIntExtra("product_id", -1);
        assertEquals(String.valueOf(productId), CommonUtils.loadSetting(app, "product_id"));
        // View type 1 marks a carousel tap; the banner test expects 2.
        assertEquals("1", CommonUtils.loadSetting(app, "widget_view_type"));

        // Main, started by that intent, opens the title once the store session is up.
        Intent detail = openedByMain(started);
        // Product type "01" picks the movie detail screen; any other type, including null for an
        // id missing from contentsList, picks the TV season list.
        Class<?> screen = "01".equals(typeOf(productId)) ? com.samsung.videohub.screen.MovieStoreDetail.class
                : com.samsung.videohub.screen.TvStoreSeasonList.class;
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        assertEquals(productId, detail.getIntExtra("product_id", -1));
    }

    @Test
    public void tapOnATitleNoLongerListedWhileMyMediaRunsStartsMain() {
        // A fake running task whose base activity is MyMedia makes the provider see that screen as
        // running.
        ActivityManager.RunningTaskInfo myMedia = new ActivityManager.RunningTaskInfo();
        myMedia.baseActivity = new ComponentName(app, "com.samsung.videohub.screen.MyMedia");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(myMedia));
        // The static flag is forced on only for the delivery and restored in finally, so later
        // tests see its earlier value.
        boolean verified = Main.isDateVerified();
        Main.setDateVerified(true);
        try {
            // The widget still shows a title the store's list no longer holds.
            WidgetFixture.deliver(app, widgetId, new Intent(centerTap()).putExtra("product_id", 9999));
        } finally {
            Main.setDateVerified(verified);
        }

        // Even for a product id absent from the list, the tap must still start Main rather than be
        // dropped.
        assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Linear search of the provider's cached list by product id; it returns null when the id is
     * absent.
     */
    private static String typeOf(int productId) throws Exception {
        for (Object item : (java.util.Vector) WidgetFixture.get("contentsList")) {
            if (((CommonStructure.ContentsList) item).productId == productId) return ((CommonStructure.ContentsList) item).productType;
        }
        return null;
    }

    /** What Main, started by the widget's intent, opens once its store session (201, 202) is up. */
    private Intent openedByMain(Intent started) throws Exception {
        // Bound before Main starts and unbound in finally, so every test leaves the service
        // unbound whether or not the wait succeeds.
        VhRequestService.bind();
        // setup() takes Main through create, start and resume, with the widget's start intent as
        // its intent.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, started).setup();
        try {
            // A one-element array lets the lambda store what it finds, since a lambda can only
            // capture effectively final locals.
            Intent[] opened = new Intent[1];
            VhRequestService.await(() -> (opened[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
            return opened[0];
        } finally {
            // Paused and stopped, not destroyed: Main.onDestroy ends the process.
            controller.pause().stop();
            // Idling runs what pause and stop posted before the service is unbound.
            shadowOf(Looper.getMainLooper()).idle();
            VhRequestService.unbind();
        }
    }

    @Test
    public void tapOnABannerCardHandsItsProductAndRowToMain() throws Exception {
        // Builds the second banner row's factory for this widget id, as the host would through the
        // row service.
        RemoteViewsService.RemoteViewsFactory row = Robolectric.setupService(Banner2WidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        row.onCreate();
        android.widget.RemoteViews cardViews = row.getViewAt(0);
        // Shown inside the row's list, as the host's list adapter marks a collection item.
        android.widget.RemoteViews.class.getMethod("addFlags", int.class).invoke(cardViews, 2);
        View card = cardViews.apply(app, null);
        // The host merges the card's fill-in intent into the row's click template.
        int fillInTag = Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null);
        Object response = card.findViewById(com.samsung.videohub.R.id.banner_item).getTag(fillInTag);
        java.lang.reflect.Field fillInField = response.getClass().getDeclaredField("mFillIntent");
        fillInField.setAccessible(true);
        Intent fillIn = (Intent) fillInField.get(response);
        // With flags 0, fillIn leaves the template's action and component as they are, and on a
        // duplicate extra key the template's own value wins.
        Intent tap = new Intent(app, VideoHubWidget.class).setAction("com.samsung.videohub.widget.go_video_banner")
                .putExtra("widgetId", widgetId);
        tap.fillIn(fillIn, 0);
        WidgetFixture.deliver(app, widgetId, tap);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        // The banner hand-over carries its extras as strings, while the intent Main opens below
        // carries the product id as an int.
        Intent handOver = lastBroadcast("com.samsung.videohub.widget_start_banner");
        // The second row ("Family night", banner 2) starts with the series Backyard Club.
        assertEquals("3001", handOver.getStringExtra("product_id"));
        assertEquals("02", handOver.getStringExtra("product_type_code"));
        assertEquals("2", handOver.getStringExtra("category_id"));
        assertEquals("01", handOver.getStringExtra("category_type"));
        // View type 2 marks a banner tap.
        assertEquals("2", CommonUtils.loadSetting(app, "widget_view_type"));

        // Main opens the banner's row in the TV store, at that series.
        Intent store = openedByMain(started);
        // A banner opens the TV store at the row's category and product, not a detail screen.
        assertEquals(com.samsung.videohub.screen.TvStore.class.getName(), store.getComponent().getClassName());
        assertEquals(3001, store.getIntExtra("product_id", -1));
        assertEquals("2", store.getStringExtra("category_id"));
    }
}
