package com.samsung.videohub.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.ContentProviderHelper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Test support for the home-screen widget: a connected device, the widget's shared state reset
 * between tests, the store's lists the widget shows (cached by the app, or fetched by the widget's
 * refresh) from the store server replacement, and a widget placed by the host.
 */
final class WidgetFixture {
    private WidgetFixture() {}

    static Application connectedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // About 2 GB free on the data storage, where the image cache keeps the posters (it empties
        // itself below 10 MB free).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        // The provider keeps its state in static fields (one process, one widget host); each test
        // starts as a freshly started process.
        for (String name : new String[] {"contentsList", "displayedList", "promotionBanner", "dateFormatObserver",
                "widgetIndexMap", "widgetOffsetMap", "viewChangeHandler"}) {
            set(name, null);
        }
        set("isLoading", false);
        set("isMyMediaView", false);
        set("widgetSizeIndex", 0);
        return app;
    }

    private static void set(String name, Object value) throws Exception {
        Field f = VideoHubWidget.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object get(String name) throws Exception {
        Field f = VideoHubWidget.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * What the app's last store visit left behind: its request service fetched the main list (301)
     * and, unless left out, the banners (302) from the store server replacement (stubs/server), and
     * its parser cached them for the widget.
     */
    static void cacheCatalogue(Context context, boolean banners) throws Exception {
        VhRequestService.bind();
        try {
            VhRequestService.discover();
            ContentProviderHelper.getInstance().sendRequest(301, null);
            if (banners) ContentProviderHelper.getInstance().sendRequest(302, null);
            VhRequestService.await(() -> CommonUtils.loadSetting(context, "main_caching_data") != null
                    && (!banners || CommonUtils.loadSetting(context, "promotion_banner_caching_data") != null));
        } finally {
            VhRequestService.unbind();
        }
    }

    /** The widget's refresh (its own requests to the store); returns once it has ended and redrawn. */
    static void refresh(Context context, int widgetId) throws Exception {
        String before = CommonUtils.loadSetting(context, "widget_last_updated");
        deliver(context, widgetId, new Intent(context, VideoHubWidget.class)
                .setAction("com.samsung.videohub.widget.refresh").putExtra("widgetId", widgetId));
        assertTrue("the refresh never ended", await(() -> !(Boolean) get("isLoading")
                && !java.util.Objects.equals(before, CommonUtils.loadSetting(context, "widget_last_updated"))));
        // The refresh thread redraws last (after the flag drops); then the posted redraw runs.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** A widget the host placed and updated; size index 2 shows the carousel and two banner rows. */
    static int placeWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The host's ENABLED broadcast carries no widget id; the provider answers it by drawing
        // widget 0, which a device ignores but Robolectric's manager rejects. The provider starts
        // lazily on the UPDATE below just the same, so ENABLED is left out here.
        try {
            Field enabled = org.robolectric.shadows.ShadowAppWidgetManager.class.getDeclaredField("isWidgetsEnabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int id = shadowOf(manager).createWidget(VideoHubWidget.class, com.samsung.videohub.R.layout.widget_layout);
        CommonUtils.saveSetting(context, "widget_size" + id, "2");
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        shadowOf(manager).getAppWidgetProviderFor(id).onReceive(context, update);
        return id;
    }

    /** The store's catalogue (main list and banners) cached, then a placed widget drawn from it; its id. */
    static int placeCachedWidget(Context context) throws Exception {
        cacheCatalogue(context, true);
        int id = placeWidget(context);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return id;
    }

    /** A click the host delivers: the broadcast the widget's PendingIntent carries, to the provider. */
    static void deliver(Context context, int widgetId, Intent intent) {
        shadowOf(AppWidgetManager.getInstance(context)).getAppWidgetProviderFor(widgetId).onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
