package com.samsung.videohub.screen;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.samsung.videohub.Main;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ContentProviderService;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper: a loopback server that plays the store with the JSON the test puts under a path,
 * and the app's request service bound the way the device would bind it.
 */
class StoreAnswers {
    static final String OK = "\"resultCode\":0,\"clientMessage\":\"\",\"clientMessageDetail\":\"\"";
    final Map<String, String> answers = new HashMap<String, String>();
    final Map<String, String> asked = new HashMap<String, String>();
    private final HttpServer server;
    private final ServiceController<DownloadService> downloads;

    StoreAnswers() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] sent = exchange.getRequestBody().readAllBytes();
            asked.put(path, (query != null ? query : "") + new String(sent, "UTF-8"));
            String answer = null;
            for (Map.Entry<String, String> entry : answers.entrySet()) {
                if (path.endsWith(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            byte[] body = answer != null ? answer.getBytes("UTF-8") : new byte[0];
            exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderHelper.reset();
        // Upper-case scheme: the store settings turn "http" into "https" for member and order
        // calls, and the loopback server speaks plain HTTP.
        Main.initContentProvider(app).setStoreUrl("HTTP://127.0.0.1:" + server.getAddress().getPort());
        // What the store's start answer sets (ApiRequestThread, store info).
        Main.initContentProvider(app).setRatingLevel(18);
        ContentProviderService service = Robolectric.buildService(ContentProviderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContentProviderService.class),
                service.onBind(new Intent(app, ContentProviderService.class)));
        ContentProviderHelper.initialize(app);
        // The download service and storage the detail screens check before they ask the store.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadHelper.reset();
        downloads = Robolectric.buildService(DownloadService.class);
        Intent bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), downloads.get().onBind(bind));
        downloads.create();
        DownloadHelper.initialize(app);
        // A signed-in Samsung account.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        Main.initContentProvider(app).setSamsungAccount("user@example.com");
        Main.initContentProvider(app).setUserToken("token");
        Main.initContentProvider(app).setUserIdWithCheck("user-1", true);
        Main.initContentProvider(app).setNoSignInTime(30);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the answer went through the service). */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** One store product as the detail answer (video/product) lists it. */
    static String product(int id, String title, String type, String trailerUrl, String pricing) {
        return "{\"productId\":" + id + ",\"productTitle\":\"" + title + "\",\"episodeTitle\":\"\",\"parentProductId\":0,"
                + "\"parentProductTitle\":\"\",\"productType\":\"" + type + "\",\"seasonEpisodeNo\":0,\"availability\":\"01\","
                + "\"hdmiYn\":\"N\",\"wfdYn\":\"N\",\"lastEpisodeYn\":\"N\",\"releaseDate\":\"2012-05-01 00:00:00\","
                + "\"thumbnailUrl\":\"\",\"promoUrl\":\"\",\"largePosterUrl\":\"\",\"trailerUrl\":\"" + trailerUrl + "\","
                + "\"userRating\":4,\"mpaaRating\":\"PG\",\"ratingImageUrl\":\"\",\"ratingDesc\":\"\",\"runningTime\":\"120\","
                + "\"genre\":\"Drama\",\"synopsis\":\"A story\",\"actor\":\"An Actor\",\"director\":\"A Director\","
                + "\"studio\":\"Studio\",\"archiveYn\":\"N\",\"audioLanguage\":\"English\",\"categoryId\":5,"
                + "\"disclaimerConfirmYn\":\"N\",\"disclaimerConfirmMessage\":\"\",\"leafProductFg\":\"Y\",\"focusedYn\":\"N\","
                + "\"titleDuplicateYn\":\"N\",\"landscapeImageUrl\":\"\",\"landscapeImageUrl2\":\"\","
                + "\"formatList\":[{\"typeCode\":\"01\",\"typeName\":\"HD\",\"fileSize\":1000}],"
                + "\"pricingTypeList\":[" + pricing + "]}";
    }

    /** One pricing entry: code "01" buy HD, "02" rent HD. */
    static String price(String code, double price, String display) {
        return "{\"pricingTypeCode\":\"" + code + "\",\"typeName\":\"\",\"reRentalYn\":\"N\",\"promotionId\":0,"
                + "\"qualityCode\":\"01\",\"discountPrice\":" + price + ",\"displayPrice\":\"" + display + "\",\"rentDays\":2,"
                + "\"displayPromotion\":\"\"}";
    }

    /** The detail answer (305) for a product not bought yet, with its relevant products. */
    static String detail(String product, String relevantProducts) {
        return "{" + OK + ",\"purchaseData\":{\"orderId\":0,\"orderItemId\":0,\"pricingTypeCode\":\"\",\"dueDate\":\"\","
                + "\"rentDays\":0},\"product\":" + product + ",\"relevantProductList\":{\"relevantTotalCount\":0,"
                + "\"relevantStartNum\":1,\"relevantEndNum\":1,\"relevantProducts\":[" + relevantProducts + "]},\"hdSupportDevices\":[]}";
    }

    void stop() {
        server.stop(0);
        downloads.destroy();
        ContentProviderHelper.reset();
    }
}
