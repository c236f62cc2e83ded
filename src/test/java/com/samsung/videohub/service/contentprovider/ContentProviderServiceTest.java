/*
 * Tests the request path through ContentProviderHelper and ContentProviderService against a server
 * process started in setUp. setUp resets the static settings and helper, creates the service,
 * registers its binder for binding, and points the store URL at the server. tearDown destroys the
 * service and clears the helper, ResultCache, the library database and the settings. The request
 * tests connect, send request 206, wait for the broadcast reply and match it to the request id:
 * success leaves a LinkInfo in ResultCache, no network gives error 1, and no extras gives error 2.
 */
package com.samsung.videohub.service.contentprovider;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.videohub.StoreServerProcess;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.http.HttpClientPool;

import java.lang.reflect.Method;

import org.apache.http.client.HttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen's request through ContentProviderHelper, the request service and RequestThread, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderServiceTest {
    /**
     * Action of the reply broadcast that connect's receiver listens for.
     */
    private static final String RESPONSE = "com.samsung.videohub.contentProvider.RESPONSE";
    private Context context;
    private ServiceController<ContentProviderService> service;
    /**
     * A one-element array lets the anonymous receiver store the reply; JUnit builds a new instance
     * for each test, so every test starts with an empty slot.
     */
    private final Bundle[] reply = new Bundle[1];

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Settings and the helper are reset before the service is built, so nothing is carried
        // over from an earlier test.
        ServiceSettings.clearInstance();
        ContentProviderHelper.reset();
        service = Robolectric.buildService(ContentProviderService.class).create();
        // Robolectric hands this binder to any bindService for that component, which is how
        // binding reaches the service built here.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, ContentProviderService.class), service.get().onBind(null));
        // The address returned by StoreServerProcess.start, plus /store, becomes the store URL for
        // the service's requests.
        ServiceSettings.getInstance(context).setStoreUrl(StoreServerProcess.start() + "/store");
    }

    @After
    public void tearDown() {
        service.destroy();
        ContentProviderHelper.reset();
        ResultCache.clear();
        LibraryDatabase.getInstance(context).release();
        ServiceSettings.clearInstance();
    }

    private ContentProviderHelper connect() {
        ContentProviderHelper helper = ContentProviderHelper.initialize(context);
        // Idling the main looper lets the bind's connection callback run; only after that must
        // isConnected be true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ContentProviderHelper.isConnected());
        // Registered before the request is sent, as a screen's receiver is: a quick reply is not missed.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only the extras are kept, and a later broadcast would overwrite an earlier one.
                reply[0] = intent.getExtras();
            }
        }, new IntentFilter(RESPONSE));
        return helper;
    }

    /**
     * Extras for request 206, event type 01 and product id 42, shared by the success and offline
     * tests.
     */
    private Bundle viewLog() {
        Bundle extras = new Bundle();
        extras.putString("event_type_code", "01");
        extras.putInt("product_id", 42);
        return extras;
    }

    /** Waits for the reply broadcast the way a screen's receiver gets it. */
    private Bundle awaitReply() throws InterruptedException {
        // Up to 750 rounds of 20 ms, about 15 seconds in all; each round idles the main looper so
        // a pending broadcast reaches the receiver.
        for (int i = 0; i < 750 && reply[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply broadcast", reply[0]);
        return reply[0];
    }

    @Test
    public void requestRoundTripBringsTheResultThroughResultCache() throws Exception {
        ContentProviderHelper helper = connect();

        // sendRequest returns an id that the reply carries back; matchesRequest compares it with
        // the message extracted from the reply.
        long id = helper.sendRequest(206, viewLog());
        Bundle reply = awaitReply();

        assertTrue(helper.matchesRequest(helper.extractRequestMessage(reply), id));
        assertTrue(reply.getBoolean("response_msg"));
        // The result is read from ResultCache by request id, not from the broadcast, and its
        // resultCode must be 0.
        CommonStructure.LinkInfo result = (CommonStructure.LinkInfo) ResultCache.take(id);
        assertEquals(0, result.resultCode);
    }

    @Test
    public void offlineRequestGetsTheErrorReply() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the reply must report failure with error code 1 and leave
        // nothing in ResultCache for the id.
        shadowOf(cm).setActiveNetworkInfo(null);
        ContentProviderHelper helper = connect();

        long id = helper.sendRequest(206, viewLog());
        Bundle reply = awaitReply();

        assertTrue(helper.matchesRequest(helper.extractRequestMessage(reply), id));
        assertFalse(reply.getBoolean("response_msg"));
        assertEquals(1, reply.getInt("error_code"));
        assertNull(ResultCache.take(id));
    }

    @Test
    public void requestWithoutExtrasIsRefused() throws Exception {
        ContentProviderHelper helper = connect();

        // Null extras must be refused with error code 2, and the reply must still carry the
        // request id.
        long id = helper.sendRequest(206, null);
        Bundle reply = awaitReply();

        assertTrue(helper.matchesRequest(helper.extractRequestMessage(reply), id));
        assertFalse(reply.getBoolean("response_msg"));
        assertEquals(2, reply.getInt("error_code"));
    }

    @Test
    public void proxyPortWithoutProxyHostLeavesPlainHttpOnPort80() throws Exception {
        // no proxy host, so requests go direct: a URL without a port must reach port 80, not the proxy port
        System.setProperty("HTTPCLIENTPOOL_PROXY_PORT", "8080");
        // The property is set and the pool shut down before the client is built, so the new client
        // reads the property; finally clears it and shuts down again so other tests get a client
        // without it.
        HttpClientPool.getInstance().shutdown();
        try {
            // createDefaultClient is private, so it is called by reflection on the pool's
            // instance.
            Method create = HttpClientPool.class.getDeclaredMethod("createDefaultClient");
            create.setAccessible(true);
            HttpClient client = (HttpClient) create.invoke(HttpClientPool.getInstance());
            // resolvePort(-1) asks the http scheme for the port to use when a URL gives none; 80
            // means the 8080 setting was not applied without a host.
            assertEquals(80, client.getConnectionManager().getSchemeRegistry().getScheme("http").resolvePort(-1));
        } finally {
            System.clearProperty("HTTPCLIENTPOOL_PROXY_PORT");
            HttpClientPool.getInstance().shutdown();
        }
    }
}
