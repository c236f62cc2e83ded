package com.samsung.videohub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.videohub.common.CommonStructure;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        StoreServerProcess.start();

        com.samsung.videohub.service.contentprovider.ContentProviderHelper.reset();
        com.samsung.videohub.service.contentprovider.ServiceSettings.clearInstance();
        bind(com.samsung.videohub.service.contentprovider.ContentProviderService.class,
                Robolectric.buildService(com.samsung.videohub.service.contentprovider.ContentProviderService.class).create().get().onBind(null));
        com.samsung.videohub.service.contentprovider.ContentProviderHelper eg =
                com.samsung.videohub.service.contentprovider.ContentProviderHelper.initialize(app);
        await(com.samsung.videohub.service.contentprovider.ContentProviderHelper::isConnected);
        CommonStructure.DetailedVideoInfo egStore = (CommonStructure.DetailedVideoInfo) egReply(eg.sendRequest(201, null));
        assertEquals(0, egStore.resultCode);
        Bundle product = new Bundle();
        product.putInt("product_id", 1001);
        CommonStructure.ProductInfo movie = (CommonStructure.ProductInfo) egReply(eg.sendRequest(305, product));
        assertEquals("Harbor Lights", movie.product.productTitle);

        com.samsung.videohub.contentProvider.ContentProviderHelper.reset();
        bind(com.samsung.videohub.contentProvider.ContentProviderService.class,
                Robolectric.buildService(com.samsung.videohub.contentProvider.ContentProviderService.class).create().get().onBind(null));
        com.samsung.videohub.contentProvider.ContentProviderHelper vh = com.samsung.videohub.contentProvider.ContentProviderHelper.initialize(app);
        await(com.samsung.videohub.contentProvider.ContentProviderHelper::isConnected);
        CommonStructure.DetailedVideoInfo vhStore = (CommonStructure.DetailedVideoInfo) vhReply(vh, vh.sendRequest(201, null));
        assertEquals(0, vhStore.resultCode);
        Bundle series = new Bundle();
        series.putInt("product_id", 2001);
        CommonStructure.ProductInfo info = (CommonStructure.ProductInfo) vhReply(vh, vh.sendRequest(305, series));
        assertEquals("Northern Line", info.product.productTitle);
        assertEquals(3, info.relevantProductList.relevantProducts.size());
    }

    private void bind(Class<?> service, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);
    }

    private Object egReply(long id) throws Exception {
        Intent reply = await(intent -> {
            com.samsung.videohub.service.contentprovider.RequestMessage m = intent.getExtras().getParcelable("req_message");
            return m != null && m.requestId == id;
        });
        assertTrue(reply.getBooleanExtra("response_msg", false));
        return com.samsung.videohub.service.contentprovider.ResultCache.take(id);
    }

    private Object vhReply(com.samsung.videohub.contentProvider.ContentProviderHelper vh, long id) throws Exception {
        Intent reply = await(intent -> intent.getExtras().getParcelable("req_message") instanceof com.samsung.videohub.contentProvider.RequestMessage
                && vh.matchesRequest(vh.getRequestMessage(intent.getExtras()), id));
        assertTrue(reply.getBooleanExtra("response_msg", false));
        return com.samsung.videohub.contentProvider.ResultCache.takeResult(id);
    }

    private interface Match { boolean test(Intent intent); }

    /** The request service's answer that matches (RESPONSE or RESPONSE_INIT broadcast). */
    private Intent await(Match match) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (intent.getAction() != null && intent.getAction().startsWith("com.samsung.videohub.contentProvider.RESPONSE")
                        && intent.getExtras() != null && match.test(intent)) found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
