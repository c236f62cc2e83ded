/*
 * Checks the widget's failure paths when the store is unreachable and when there is no network.
 * Both tests start from a cached catalogue and a placed widget. One points the store root property
 * at a closed local port during a refresh. The other clears the active network before a carousel
 * tap. The first asserts that the cached list and the controls survive. The second asserts that an
 * offline tap shows a toast, starts nothing and saves no hand-over setting.
 */
package com.samsung.videohub.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonUtils;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The widget when the store cannot be reached: cached items stay, nothing hangs or opens. */
@RunWith(RobolectricTestRunner.class)
public class VideoHubWidgetErrorTest {
    private Application app;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = WidgetFixture.connectedApp();
        widgetId = WidgetFixture.placeCachedWidget(app);
    }

    @Test
    public void refreshWithTheStoreUnreachableKeepsTheCachedItemsAndShowsRefreshAgain() throws Exception {
        // A copy is taken first, so the comparison below is not made against the very Vector the
        // refresh may have changed.
        Vector cached = new Vector((Vector) WidgetFixture.get("contentsList"));
        String root = System.getProperty("videohub.store.root");
        // Nothing listens on port 1.
        System.setProperty("videohub.store.root", "http://127.0.0.1:1");
        try {
            WidgetFixture.refresh(app, widgetId);
        } finally {
            // The old root is put back in finally, so later tests in the same JVM reach the store
            // again.
            System.setProperty("videohub.store.root", root);
        }

        // Vector equality compares element by element, so the cached entries must survive in the
        // same order.
        assertEquals(cached, WidgetFixture.get("contentsList"));
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.contents_view).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.refresh).getVisibility());
        // The hidden progress bar shows that the refresh ended rather than hanging.
        assertEquals(View.GONE, widget.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void tapWhileOfflineOnlySaysTheNetworkIsMissing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the state the widget treats as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        WidgetFixture.deliver(app, widgetId, new Intent(app, VideoHubWidget.class)
                .setAction("com.samsung.videohub.widget.go_videohub").putExtra("widgetId", widgetId).putExtra("product_id", 1001));

        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The tap must stop before any hand-over setting is written.
        assertNull(CommonUtils.loadSetting(app, "widget_from_detail"));
    }
}
