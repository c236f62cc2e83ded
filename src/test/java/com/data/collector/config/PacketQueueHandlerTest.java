/*
 * Checks with Robolectric that an analytics event logged while the mobile network is down stays in
 * the collector's DataStore. It must reach the local store server only after the network comes
 * back. The test starts the local server, marks mobile as disconnected, logs a screen under a name
 * made unique with nanoTime, and polls until the event is stored. After one more second it checks
 * that the event is the only stored one and was not sent. It then marks mobile connected and polls
 * until the server has the event and the store is empty.
 */
package com.data.collector.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.LocalStoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The queue's readiness gate: with no network an event is kept, and sent once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class PacketQueueHandlerTest {

    /**
     * Builds a NetworkInfo whose detailed state has the same name as the plain state, CONNECTED or
     * DISCONNECTED, and sets it as the shadow's mobile network.
     */
    private static void mobileNetwork(ConnectivityManager cm, NetworkInfo.State state) {
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    @Test
    public void eventWaitsStoredForTheNetwork() throws Exception {
        LocalStoreServer.ensureRunning();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        mobileNetwork(cm, NetworkInfo.State.DISCONNECTED); // wifi is down too, as Robolectric starts
        String page = "page" + System.nanoTime();
        AnalyticsLogger.logScreen(app, page);
        DataStore store = DataCollector.getInstance().getDataStore();
        // Polls every 50 ms and fails after 201 waits, about 10 seconds, since the store may fill
        // after logScreen returns.
        for (int i = 0; store.getEventCount() == 0; i++) {
            if (i > 200) fail("the event was not stored");
            Thread.sleep(50);
        }
        // The extra second leaves time for a send attempt, so the checks below show the event was
        // held back and not merely not yet tried.
        Thread.sleep(1000);
        assertEquals(1, store.getEventCount());
        assertNull(LocalStoreServer.analyticsEvent(page));

        mobileNetwork(cm, NetworkInfo.State.CONNECTED);
        // Polls every 50 ms for up to 301 waits, about 15 seconds, until the server reports the
        // event under the unique page name.
        for (int i = 0; LocalStoreServer.analyticsEvent(page) == null; i++) {
            if (i > 300) fail("the event was not sent once the network was back");
            Thread.sleep(50);
        }
        assertEquals(0, store.getEventCount());
    }
}
