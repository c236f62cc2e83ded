package com.samsung.videohub.everglades;

import android.content.Context;
import android.os.Bundle;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order request first-play expiration (511) through RequestThread against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class OrderRequestsTest {
    private Context context;
    private StoreTestServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new StoreTestServer();
        ServiceSettings.clearInstance();
        ServiceSettings.getInstance(context).setStoreUrl(server.url() + "/store");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstPlayExpirationSendsTheOrderOnBothBackends() {
        server.answers.put("/order/registerFirstPlayExpiration", StoreTestServer.result(0, ""));
        for (boolean newBackend : new boolean[] {false, true}) {
            ServiceSettings.getInstance(context).setNewBackend(newBackend);
            CommonStructure.RegisterFirstPlayExpirationInfo info = new CommonStructure.RegisterFirstPlayExpirationInfo();
            info.productId = 5;
            info.orderId = 9L;
            info.orderItemId = 10L;
            info.videoAttrTypeCode = "01";
            info.licenseDueDate = "20260102";
            Bundle extras = new Bundle();
            extras.putParcelable("register_first_play_expiration_info", info);

            assertTrue(StoreTestServer.dispatch(context, 30, 511, extras).getBoolean("response_msg"));

            assertEquals(0, ((CommonStructure.LinkInfo) ResultCache.take(30)).resultCode);
            String sent = server.received.get("/store/order/registerFirstPlayExpiration");
            assertTrue(sent, sent.contains("orderId=9") && sent.contains("productId=5"));
        }
    }
}
