package com.samsung.videohub.contentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.Main;
import com.samsung.videohub.common.CommonStructure;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ContentProviderHelper bound to ContentProviderService: a queued request comes back as the
 * RESPONSE broadcast with its result in ResultCache, and queued images are fetched and announced.
 * A loopback server plays the store.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderServiceTest {
    private HttpServer server;
    private String baseUrl;
    private Application app;
    private ContentProviderHelper helper;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".png") ? image
                    : ("{\"resultCode\":0,\"clientMessage\":\"\",\"clientMessageDetail\":\"\",\"countryCode\":\"GB\","
                    + "\"currencyUnit\":\"GBP\",\"currencySymbol\":\"L\",\"currencyPosition\":0,\"shopTimeZone\":\"GMT\","
                    + "\"deviceStatus\":\"01\",\"deviceOldUserId\":\"\",\"locale\":\"en_GB\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();

        app = RuntimeEnvironment.getApplication();
        // Static connection state left by other tests (e.g. a bind that got no service) is dropped.
        ContentProviderHelper.reset();
        Main.initContentProvider(app).setStoreUrl(baseUrl);
        // The device would start the service on bindService; here the test hands its binder over.
        ContentProviderService service = Robolectric.buildService(ContentProviderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContentProviderService.class),
                service.onBind(new Intent(app, ContentProviderService.class)));
        helper = ContentProviderHelper.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        helper.disconnect();
        server.stop(0);
    }

    private Intent awaitBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent intent : sent) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void requestComesBackAsResponseWithItsResult() throws Exception {
        assertTrue(ContentProviderHelper.isConnected());
        long requestId = helper.sendRequest(202, null);
        assertTrue(requestId > 0);

        Intent response = awaitBroadcast("com.samsung.videohub.contentProvider.RESPONSE");
        assertNotNull(response);
        assertTrue(helper.matchesRequest(helper.getRequestMessage(response.getExtras()), requestId));
        assertTrue(response.getBooleanExtra("response_msg", false));
        CommonStructure.StatusInfo storeData = (CommonStructure.StatusInfo) ResultCache.takeResult(requestId);
        assertEquals("GBP", storeData.currencyUnit);
    }

    @Test
    public void withoutNetworkTheRequestIsAnsweredWithError1() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        long requestId = helper.sendRequest(202, null);

        Intent response = awaitBroadcast("com.samsung.videohub.contentProvider.RESPONSE");
        assertNotNull(response);
        assertEquals(requestId, helper.getRequestMessage(response.getExtras()).requestId);
        assertFalse(response.getBooleanExtra("response_msg", true));
        assertEquals(1, response.getIntExtra("error_code", 0));
    }

    @Test
    public void queuedImagesAreFetchedAndAnnounced() throws Exception {
        CommonStructure.CategoryList category = new CommonStructure.CategoryList();
        category.categoryImageUrl = baseUrl + "/category.png";
        ArrayList list = new ArrayList();
        list.add(category);

        long requestId = helper.submitRequest(list, 0);

        Intent updated = awaitBroadcast("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
        assertNotNull(updated);
        assertEquals(requestId, updated.getLongExtra("request_id", -1));
        assertTrue(DrawableLoader.getInstance().isCached(category.categoryImageUrl));
    }
}
