package com.samsung.videohub;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Both generations against the store server replacement (stubs/server), pointed at by
 * videohub.store.root: discovery through each request service gives the replacement's store URL,
 * and the product detail that follows (on the "secure" URL) comes from its catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreServerRoundTripTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void discoveryThenProductDetailReachTheReplacementInBothGenerations() throws Exception {
        StoreSession.bind();
        com.samsung.videohub.service.contentprovider.ContentProviderHelper.initialize(app);
        StoreSession.await(com.samsung.videohub.service.contentprovider.ContentProviderHelper::isConnected);
        CommonStructure.DetailedVideoInfo egStore = StoreSession.request(201, null);
        assertEquals(0, egStore.resultCode);
        CommonStructure.ProductInfo movie = StoreSession.request(305, StoreSession.extras("product_id", 1001));
        assertEquals("Harbor Lights", movie.product.productTitle);

        VhRequestService.connect();
        CommonStructure.DetailedVideoInfo vhStore = VhRequestService.request(201, null);
        assertEquals(0, vhStore.resultCode);
        CommonStructure.ProductInfo info = VhRequestService.request(305, VhRequestService.args("product_id", 2001));
        assertEquals("Northern Line", info.product.productTitle);
        assertEquals(3, info.relevantProductList.relevantProducts.size());
    }
}
