/*
 * Sends a screen view whose page name is made unique by System.nanoTime, so an event left by an
 * earlier run cannot match. It then polls the receiver's event log until that event appears, and
 * checks its path and form-encoded parameters.
 */
package com.samsung.videohub.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A screen view goes from AnalyticsLogger through the collector's table to the store server replacement's receiver. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {

    @Test
    public void screenViewReachesTheReceiverWithItsParameters() throws Exception {
        LocalStoreServer.ensureRunning();
        String page = "page" + System.nanoTime();
        AnalyticsLogger.logScreen(RuntimeEnvironment.getApplication(), page);
        String event;
        // Polls every 50 ms and fails after 301 empty reads, which is about 15 seconds.
        for (int i = 0; (event = LocalStoreServer.analyticsEvent(page)) == null; i++) {
            if (i > 300) fail("the screen view did not reach the receiver");
            Thread.sleep(50);
        }
        assertTrue(event, event.contains("\"path\":\"/v1/dcsvideohub00000000000000_vhub/events.svc\""));
        for (String parameter : new String[] {"dcsuri=%2Fscreen", "WT.pi=" + page, "WT.sys=custom", "WT.a_nm=Video+Hub"}) {
            assertTrue(event, event.contains(parameter));
        }
    }
}
