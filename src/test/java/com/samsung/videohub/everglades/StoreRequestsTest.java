/*
 * Checks that discovery (201, 3) and store-data (202) requests fill ServiceSettings from a running
 * store server. It also checks that the EULA request (203) returns the store's terms, and that
 * discovery against a port with no listener gives an error bundle and stores no store URL. The
 * first test starts the server process itself and only binds the request service for each backend.
 * The last test writes the cached root URL before binding, so discovery goes to the closed port.
 */
package com.samsung.videohub.everglades;

import android.content.Context;
import android.os.Bundle;

import com.samsung.videohub.StoreServerProcess;
import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Store discovery (3/201), store data (202) and EULA (203) through the request service against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class StoreRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StoreSession.stop();
    }

    @Test
    public void discoveryAndStoreDataSetUpTheStoreOnBothBackends() throws Exception {
        // The returned root is the server's base URL. The store URL saved by 201 must equal it
        // plus "/store", ignoring case.
        String root = StoreServerProcess.start();
        for (boolean newBackend : new boolean[] {false, true}) {
            StoreSession.bind(newBackend);
            CommonStructure.DetailedVideoInfo store = StoreSession.request(201, null);
            CommonStructure.StatusInfo data = StoreSession.request(202, null);

            ServiceSettings settings = ServiceSettings.getInstance(context);
            assertTrue(settings.getStoreUrl(false), settings.getStoreUrl(false).equalsIgnoreCase(root + "/store"));
            assertEquals("1", settings.getShopId());
            assertEquals("en", store.languageList.get(0).languageCode);
            // The how-to-use URL must carry the shop id that discovery stored, "1".
            assertTrue(settings.getHowToUseUrl(), settings.getHowToUseUrl().contains("shopId=1"));
            assertEquals("US", data.countryCode);
            assertEquals("USD", settings.getCurrencyUnit());
            // Request 3 answers with channelId "1", the same value as the stored shop id.
            assertEquals("1", ((CommonStructure.DetailedVideoInfo) StoreSession.request(3, null)).channelId);
        }
    }

    @Test
    public void eulaGivesTheTermsOfTheStore() throws Exception {
        StoreSession.start(true);

        // EULA type "01" is asked for on the new backend only. The text must begin with "Terms of
        // use" and the version must be "1".
        CommonStructure.ImageInfo eula = StoreSession.request(203, StoreSession.extras("eula_typecode", "01"));

        assertEquals(0, eula.resultCode);
        assertTrue(eula.eulaDescription, eula.eulaDescription.startsWith("Terms of use"));
        assertEquals("1", eula.eulaVersion);
    }

    @Test
    public void storeRootAtAClosedPortGivesTheErrorReply() throws Exception {
        int port;
        // Port 0 lets the OS pick a free loopback port. Closing the socket at the end of the try
        // leaves no listener on that port, so the later connection fails.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        // Overriding mediahub_root_url before bind makes discovery go to the closed port.
        CommonUtil.saveCacheValue(context, "mediahub_root_url", "http://127.0.0.1:" + port + "/store/common/store");
        StoreSession.bind(false);

        // send returns the raw reply Bundle rather than a parsed object, so the error fields can
        // be read.
        Bundle reply = StoreSession.send(201, null);

        // response_msg false marks the failure, and retry_carrire_billing carries the request code
        // 201. No store URL may be saved.
        assertFalse(reply.getBoolean("response_msg"));
        assertEquals(201, reply.getInt("retry_carrire_billing"));
        assertNull(ServiceSettings.getInstance(context).getStoreUrl(false));
    }
}
