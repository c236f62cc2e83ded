package com.samsung.videohub.contentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.videohub.Main;
import com.samsung.videohub.common.CommonStructure;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VH request families through ApiRequestThread against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestThreadTest {
    private static final String OK = "\"resultCode\":0,\"clientMessage\":\"\",\"clientMessageDetail\":\"\"";
    private final Map<String, String> answers = new HashMap<String, String>();
    private final Map<String, String> queries = new HashMap<String, String>();
    private HttpServer server;
    private Context context;
    private PreferenceStore store;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            queries.put(path, exchange.getRequestURI().getQuery());
            byte[] body = answers.containsKey(path) ? answers.get(path).getBytes("UTF-8") : new byte[0];
            exchange.sendResponseHeaders(answers.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        store = Main.initContentProvider(context);
        // what the store info answer (201) leaves in the settings
        store.setStoreUrl("http://127.0.0.1:" + server.getAddress().getPort());
        store.setRatingLevel(0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Bundle run(int type, Bundle params) {
        RequestMessage request = new RequestMessage();
        request.requestType = type;
        request.requestId = type;
        request.requestData = params;
        final Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        };
        new ApiRequestThread(context, request, handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0].getData();
    }

    @Test
    public void storeInfoPointsTheStoreAtTheAnsweredUrl() {
        // the discovery root is a fixed host: reach it through the pool's proxy setting
        System.setProperty("HTTPCLIENTPOOL_PROXY_HOST", "127.0.0.1");
        System.setProperty("HTTPCLIENTPOOL_PROXY_PORT", Integer.toString(server.getAddress().getPort()));
        answers.put("/store/common/store", "{" + OK + ",\"noticeMessage\":\"\",\"storeUrl\":\"http://127.0.0.1:1/store/\","
                + "\"shopId\":\"s1\",\"channelId\":\"c1\",\"ratingLevel\":12,\"voucherAvailableYn\":\"N\",\"eulaVersion\":\"1\","
                + "\"clientVer\":1,\"forceUpgradeYn\":\"N\",\"upgradeMarket\":\"\",\"downloadNetwork\":\"03\","
                + "\"trailerDownloadNetwork\":\"03\",\"trailerPopupYn\":\"\",\"trailerPopupMessage\":\"\",\"domainSupportYn\":\"Y\","
                + "\"currentTime\":\"20240101000000\",\"list\":[{\"languageCode\":\"en\"}],\"tvShowYn\":\"Y\"}");
        try {
            assertTrue(run(201, null).getBoolean("response_msg"));
        } finally {
            System.clearProperty("HTTPCLIENTPOOL_PROXY_HOST");
            System.clearProperty("HTTPCLIENTPOOL_PROXY_PORT");
        }

        assertEquals("s1", ((CommonStructure.DetailedVideoInfo) ResultCache.takeResult(201)).shopId);
        assertEquals("http://127.0.0.1:1/store", store.getSecureStoreUrl(false));
        assertEquals("c1", store.getChannelId());
        assertEquals(12, store.getRatingLevel());
        assertEquals("Y", store.getDomainSupportYn());
    }

    @Test
    public void storeDataIsParsedCachedAndSaved() {
        answers.put("/common/storeData", "{" + OK + ",\"countryCode\":\"GB\",\"currencyUnit\":\"GBP\",\"currencySymbol\":\"L\","
                + "\"currencyPosition\":0,\"shopTimeZone\":\"GMT\",\"deviceStatus\":\"01\",\"deviceOldUserId\":\"\",\"locale\":\"en_GB\"}");
        Bundle result = run(202, null);

        assertTrue(result.getBoolean("response_msg"));
        CommonStructure.StatusInfo info = (CommonStructure.StatusInfo) ResultCache.takeResult(202);
        assertEquals("GBP", info.currencyUnit);
        assertEquals("GB", store.getCountryCode());
        // the access token sent is the one made for this request
        assertTrue(queries.get("/common/storeData").contains("access_token=" + store.getAlternateStoreUrl()));
    }

    @Test
    public void mainPageIsParsed() {
        answers.put("/categories/MAIN", "{" + OK + ",\"listTitle\":\"Top\",\"totalCount\":0,\"startNum\":1,\"endNum\":0,\"list\":[]}");
        assertTrue(run(301, null).getBoolean("response_msg"));

        CommonStructure.ScheduleInfo page = (CommonStructure.ScheduleInfo) ResultCache.takeResult(301);
        assertEquals("Top", page.listTitle);
    }

    @Test
    public void cardTypesAreParsed() {
        answers.put("/common/cardTypes", "{" + OK + ",\"paymentMethodId\":3,\"totalCount\":1,\"startNum\":1,\"endNum\":1,"
                + "\"list\":[{\"cardTypeCode\":\"VI\",\"cardName\":\"Visa\",\"imageUrl\":\"http://127.0.0.1/v.png\"}]}");
        assertTrue(run(404, null).getBoolean("response_msg"));

        CommonStructure.ListPage cards = (CommonStructure.ListPage) ResultCache.takeResult(404);
        assertEquals("Visa", cards.imgList.get(0).cardName);
    }

    @Test
    public void errorResultIsCachedWithoutTouchingSettings() {
        answers.put("/common/storeData", "{\"resultCode\":3001,\"clientMessage\":\"no\",\"clientMessageDetail\":\"\"}");
        store.setCountryCode("KR");
        assertTrue(run(202, null).getBoolean("response_msg"));

        assertEquals(3001, ((CommonStructure.StatusInfo) ResultCache.takeResult(202)).resultCode);
        assertEquals("KR", store.getCountryCode());
    }

    @Test
    public void brokenJsonIsReportedAsError8() {
        answers.put("/common/storeData", "{\"resultCode\":");
        Bundle result = run(202, null);

        assertFalse(result.getBoolean("response_msg"));
        assertEquals(8, result.getInt("error_code"));
    }

    @Test
    public void missingParametersAreReportedAsError2WithoutRequest() {
        Bundle result = run(303, null);

        assertFalse(result.getBoolean("response_msg"));
        assertEquals(2, result.getInt("error_code"));
        assertTrue(queries.isEmpty());
        assertNull(ResultCache.takeResult(303));
    }
}
