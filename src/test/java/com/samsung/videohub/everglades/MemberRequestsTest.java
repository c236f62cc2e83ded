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

/** Member request add-to-wish-list (415) through RequestThread against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class MemberRequestsTest {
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

    private CommonStructure.LinkInfo addWishList(boolean newBackend) {
        ServiceSettings.getInstance(context).setNewBackend(newBackend);
        Bundle extras = new Bundle();
        extras.putString("hide_purchase_product_id", "77");
        assertTrue(StoreTestServer.dispatch(context, 20, 415, extras).getBoolean("response_msg"));
        return (CommonStructure.LinkInfo) ResultCache.take(20);
    }

    @Test
    public void addWishListSendsProductOnBothBackends() {
        server.answers.put("/wishList/addWishList", StoreTestServer.result(0, ""));
        for (boolean newBackend : new boolean[] {false, true}) {
            assertEquals(0, addWishList(newBackend).resultCode);
            assertTrue(server.received.get("/store/wishList/addWishList").contains("productId=77"));
        }
    }

    @Test
    public void errorCodeAndMessageReachTheCaller() {
        server.answers.put("/wishList/addWishList", StoreTestServer.result(4002, ""));
        for (boolean newBackend : new boolean[] {false, true}) {
            CommonStructure.LinkInfo result = addWishList(newBackend);
            assertEquals(4002, result.resultCode);
            assertEquals("m4002", result.clientMessage);
        }
    }
}
