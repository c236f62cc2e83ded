package com.samsung.videohub.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.samsung.videohub.common.CommonUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test support for the home-screen widget: a connected device, the widget's shared state reset
 * between tests, the store answers the widget caches (main list, banners) and a widget placed by
 * the host.
 */
final class WidgetFixture {
    static final String OK = "\"resultCode\":0,\"clientMessage\":\"\",\"clientMessageDetail\":\"\"";

    private WidgetFixture() {}

    static Application connectedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

    /** One what's-new row with the keys the VH main-list parser requires. */
    static String product(int id, String title, String type, String focused) {
        return "{\"productId\":" + id + ",\"productTitle\":\"" + title + "\",\"episodeTitle\":\"\",\"titleDuplicateYn\":\"N\","
                + "\"parentProductId\":0,\"parentProductTitle\":\"\",\"thumbnailUrl\":\"\",\"promoUrl\":\"\","
                + "\"largePosterUrl\":\"\",\"landscapeImageUrl\":\"\",\"landscapeImageUrl2\":\"\",\"trailerUrl\":\"\","
                + "\"releaseDate\":\"2012-05-01\",\"synopsis\":\"\",\"mpaaRating\":\"PG\",\"ratingImageUrl\":\"\",\"userRating\":4,"
                + "\"runningTime\":\"90\",\"actor\":\"\",\"director\":\"\",\"genre\":\"Drama\",\"productType\":\"" + type + "\","
                + "\"seasonEpisodeNo\":0,\"lastEpisodeYn\":\"N\",\"leafProductFg\":\"Y\",\"availability\":\"01\",\"hdmiYn\":\"N\","
                + "\"wfdYn\":\"N\",\"audioLanguage\":\"English\",\"focusedYn\":\"" + focused + "\",\"pricingTypeList\":[],\"formatList\":[]}";
    }

    /** The main list (301) as the store answers it; products joined with commas. */
    static String mainList(String products) {
        return "{" + OK + ",\"listTitle\":\"What's new\",\"totalCount\":4,\"startNum\":1,\"endNum\":4,\"list\":[" + products
                + "],\"noticeList\":[]}";
    }

    /** One banner row with one product, as the banner answer (302) lists it. */
    static String banner(String id, String name, String type, String productId, String productTitle, String typeCode) {
        return "{\"bannerName\":\"" + name + "\",\"bannerId\":\"" + id + "\",\"bannerType\":\"" + type + "\",\"landscapeImgUrl\":\"\","
                + "\"product\":[{\"productId\":\"" + productId + "\",\"productTypeCode\":\"" + typeCode + "\",\"productType\":\""
                + typeCode + "\",\"productTitle\":\"" + productTitle + "\",\"imgUrl\":\"\",\"largePosterUrl\":\"\","
                + "\"landscapeImageUrl\":\"\",\"landscapeImageUrl2\":\"\",\"genre\":\"\",\"mpaaRating\":\"\",\"ratingImageUrl\":\"\","
                + "\"releaseDate\":\"\",\"audioLanguage\":\"\",\"captionLanguageList\":[]}]}";
    }

    static String banners(String banners) {
        return "{" + OK + ",\"totalCount\":2,\"startNum\":1,\"endNum\":2,\"list\":[" + banners + "]}";
    }

    /** What the app's last store visit left behind: the main list and the banner rows it cached. */
    static void cacheCatalogue(Context context) {
        CommonUtils.saveSetting(context, "main_caching_data", mainList(
                product(101, "Harbor Lights", "01", "N") + "," + product(102, "The Long Summer", "01", "N") + ","
                + product(103, "Paper Crowns", "01", "N") + "," + product(104, "Northern Line", "03", "N")));
        CommonUtils.saveSetting(context, "promotion_banner_caching_data", banners(
                banner("11", "New this week", "01", "103", "Paper Crowns", "01") + ","
                + banner("12", "Family night", "02", "104", "Northern Line", "03")));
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
