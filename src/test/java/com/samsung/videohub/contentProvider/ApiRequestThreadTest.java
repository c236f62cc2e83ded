/*
 * Drives each request code through the VhRequestService helpers and checks both the parsed answer
 * objects and what the requests leave in PreferenceStore. request() returns the typed answer,
 * while send() returns the raw reply Bundle whose response_msg and error_code the failure tests
 * read. Most tests send 201 first, and two sign in through signIn(), which gives each run a fresh
 * user. The last two tests change system properties and restore them in finally blocks, so later
 * tests see the usual store and client.
 */
package com.samsung.videohub.contentProvider;

import static com.samsung.videohub.VhRequestService.args;
import static com.samsung.videohub.VhRequestService.productsRequest;
import static com.samsung.videohub.VhRequestService.request;
import static com.samsung.videohub.VhRequestService.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.http.client.HttpClientManager;
import com.samsung.videohub.Main;
import com.samsung.videohub.StoreServerProcess;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonStructure;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each VH request family as a screen sends it: ContentProviderHelper.sendRequest -> ContentProviderService
 * -> ApiRequestThread -> the store server replacement (stubs/server), the parsed answer read from
 * ResultCache after the RESPONSE broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestThreadTest {
    /**
     * Where the tests check what requests saved: store URL, shop id, country code and user id.
     */
    private PreferenceStore store;

    @Before
    public void setUp() throws Exception {
        // Binds the request service before any request is sent; tearDown unbinds it.
        VhRequestService.connect();
        store = Main.initContentProvider(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    /** Sign-in with a user of this test's own on the replacement. */
    private String signIn(String name) throws Exception {
        request(201, null);
        // System.nanoTime makes the token, and so the signed-in user, new on each run.
        CommonStructure.CastInfo account = request(401, args("user_token", name + System.nanoTime()));
        assertEquals(0, account.resultCode);
        // Sign-in must answer resultCode 0 and save the returned userId into the PreferenceStore,
        // which the order test checks again at its end.
        assertEquals(account.userId, store.getUserId());
        return account.userId;
    }

    @Test
    public void commonRequestsSaveTheStoreItsTextsAndLogs() throws Exception {
        // Clearing the store URL first makes the next assertion prove that request 201 wrote it.
        // The comparison ignores case.
        store.setStoreUrl(null);
        CommonStructure.DetailedVideoInfo info = request(201, null);
        assertEquals((StoreServerProcess.start() + "/store").toLowerCase(), store.getSecureStoreUrl(false).toLowerCase());
        assertEquals(info.shopId, store.getShopId());
        // Cleared the same way, so the "US" read after request 202 can only come from that answer.
        store.setCountryCode(null);
        assertEquals("USD", ((CommonStructure.StatusInfo) request(202, null)).currencyUnit);
        assertEquals("US", store.getCountryCode());
        // Requests 203 and 204 answer text objects, and only the start of the text or a phrase in
        // it is checked.
        assertTrue(((CommonStructure.ImageInfo) request(203, args("eula_typecode", "01"))).eulaDescription.startsWith("Terms of use"));
        assertTrue(((CommonStructure.LabelItem) request(204, args("screen_id", "01"))).helpDescription.contains("My videos"));
        assertEquals(0, ((CommonStructure.LinkInfo) request(205, args("event_type_code", "01", "log_message", "start"))).resultCode);
        assertEquals(0, ((CommonStructure.LinkInfo) request(206, args("event_type_code", "01", "product_id", 1001))).resultCode);
    }

    @Test
    public void signInCodeIsExchangedForTokensAndRefreshed() throws Exception {
        request(201, null);
        // An auth code is exchanged for a token with an expiresIn of 3600. The refresh token it
        // carries feeds the next request.
        CommonStructure.AccessTokenInfo token = request(1, args("auth_code", "code-1"));
        assertEquals(3600, token.expiresIn);
        CommonStructure.AccessTokenInfo refreshed = request(2, args("refresh_Token", token.refreshToken));
        assertEquals("bearer", refreshed.tokenType);
        // A refresh must issue a new access token, not echo the old one.
        assertNotEquals(token.accessToken, refreshed.accessToken);
    }

    @Test
    public void catalogueRequestsAreAnsweredFromTheCatalogue() throws Exception {
        request(201, null);
        assertFalse(((CommonStructure.ScheduleInfo) request(301, null)).contentsList.isEmpty());
        assertEquals("New this week", ((CommonStructure.CollectionInfo) request(302, null)).banners.get(0).bannerName);
        // The first category of type "01" feeds requests 304 and 306, so those checks depend on
        // its id and type.
        CommonStructure.CategoryList drama = ((CommonStructure.ProviderList) request(303, args("product_Type_Code", "01"))).categoryList.get(0);
        assertEquals("Drama", drama.categoryName);
        assertEquals("Harbor Lights", ((CommonStructure.ScheduleInfo) request(304, productsRequest(drama.categoryId, drama.categoryType, 10, "03")))
                .contentsList.get(0).productTitle);
        assertEquals("Harbor Lights", ((CommonStructure.ProductInfo) request(305, args("product_id", 1001))).product.productTitle);
        assertEquals("Drama", ((CommonStructure.ScheduleInfo) request(306, args("category_id", drama.categoryId, "start_num", 1, "end_num", 10))).listTitle);
        assertEquals(3, ((CommonStructure.GenreGroup) request(307, args("product_Type_Code", "01", "end_num", 10))).categoryList.size());
        CommonStructure.SearchRequestInfo search = new CommonStructure.SearchRequestInfo();
        search.keyword = "harbor";
        search.startNum = 1;
        search.endNum = 10;
        // A lowercase keyword still finds "Harbor Lights".
        assertEquals("Harbor Lights", ((CommonStructure.ScheduleInfo) request(308, args("search_info", search))).contentsList.get(0).productTitle);
    }

    @Test
    public void memberRequestsSignInAndManageTheDevices() throws Exception {
        String user = signIn("vhreq-member-");
        assertEquals(0, ((CommonStructure.TrailerGroup) request(402, null)).resultCode);
        assertFalse(((CommonStructure.SeasonInfo) request(403, null)).paymentMethods.isEmpty());
        assertEquals("Visa", ((CommonStructure.ListPage) request(404, null)).imgList.get(0).cardName);
        CommonStructure.CardRequestInfo card = new CommonStructure.CardRequestInfo();
        card.cardTypeCode = "01";
        card.cardNumber = "4111111111111111";
        // Adding a card and redeeming a code are expected to be refused with a non-zero result,
        // while removing payment method 501 answers 0.
        assertNotEquals(0, ((CommonStructure.LinkInfo) request(405, args("card_id", card))).resultCode);
        assertNotEquals(0, ((CommonStructure.LinkInfo) request(406, args("redeem_id", "GIFT", "product_id", 1001, "price_type_code", "01"))).resultCode);
        assertEquals(0, ((CommonStructure.LinkInfo) request(407, args("user_payment_method_id", 501L))).resultCode);

        assertEquals(0, ((CommonStructure.BrowseInfo) request(409, null)).resultCode);
        // The first device listed by request 408 feeds a rename (410), a domain request (411) and
        // a delete (412), so their order matters. The list is read again after the rename to see
        // "Den", and after the delete to see it empty.
        CommonStructure.UserDevice device = ((CommonStructure.DownloadTask) request(408, null)).deviceList.get(0);
        request(410, args("device_uid", device.deviceUid, "device_id", device.deviceId, "device_nickname", "Den"));
        assertEquals("Den", ((CommonStructure.DownloadTask) request(408, null)).deviceList.get(0).deviceNickname);
        // The domain request with method "01" names the user that signIn returned.
        assertEquals(0, ((CommonStructure.MenuGroup) request(411, args("domain_method", "01", "domain_userid", user))).resultCode);
        assertEquals(0, ((CommonStructure.FilterGroup) request(412, args("delete_device_uid", device.deviceUid, "old_user_id", user))).resultCode);
        // After request 412 deletes the device by its uid, request 408 lists none.
        assertTrue(((CommonStructure.DownloadTask) request(408, null)).deviceList.isEmpty());
        assertEquals(0, ((CommonStructure.CategoryData) request(413, null)).resultCode);
    }

    @Test
    public void ordersAreRecordedButNothingIsPaid() throws Exception {
        String user = signIn("vhreq-order-");
        // Request 501 with price type "02" must offer at least one payment method before the order
        // is placed.
        assertFalse(((CommonStructure.SeasonInfo) request(501, args("product_id", 1001, "price_type_code", "02"))).paymentMethods.isEmpty());
        CommonStructure.PurchaseRequestInfo rent = new CommonStructure.PurchaseRequestInfo();
        rent.productId = 1001;
        rent.pricingTypeCode = "02";
        rent.promotionYn = "N";
        // Without payment method amounts, the rental order is recorded with resultCode 0. Its
        // orderId and orderItemId feed the later requests.
        CommonStructure.ProductPurchaseRequest order = request(502, args("purchaseRequest_info", rent));
        assertEquals(0, order.resultCode);
        // The user is new, so the first order listed by request 507 is the one just placed.
        // Request 508 then reports its status as "10".
        assertEquals(order.orderId, ((CommonStructure.PagedList) request(507, args("start_num", 1, "end_num", 10))).list.get(0).orderId);
        assertEquals("10", ((CommonStructure.ShelfGroup) request(508, args("order_id", order.orderId))).orderStatus);
        // an unpaid order gets no media URL: refused as unpaid (5007), not as a lost sign-in (5001)
        assertEquals(5007, ((CommonStructure.EpisodeInfo) request(503, args("order_id", order.orderId, "order_Item_Id", order.orderItemId,
                "product_id", 1001, "video_attr_type_code", "01"))).resultCode);

        // the billing stand-in takes no payment: paying by a method and confirming the Inicis payment are refused,
        // the Inicis step records an order that stays unpaid; My Media stays empty
        rent.paymentMethodAmounts.add("501:3.99");
        // The same rental, now carrying an amount for method 501, is refused.
        assertNotEquals(0, ((CommonStructure.ProductPurchaseRequest) request(502, args("purchaseRequest_info", rent))).resultCode);
        assertEquals(0, ((CommonStructure.ScheduledRecord) request(504, args("inicis_purchase_reqeust_info", rent))).resultCode);
        assertNotEquals(0, ((CommonStructure.ProductPurchaseRequest) request(505, args("order_id", order.orderId,
                "inicis_purchase_init_token", "t", "inicis_puarchse_complete_url", "u"))).resultCode);
        // None of the refusals signed the user out, and request 509 still counts nothing.
        assertEquals(user, store.getUserId());
        assertEquals(0, ((CommonStructure.GenreList) request(509, null)).totalCount);

        CommonStructure.ArchiveRequestInfo item = new CommonStructure.ArchiveRequestInfo();
        item.orderId = order.orderId;
        item.productId = 1001;
        ArrayList<CommonStructure.ArchiveRequestInfo> items = new ArrayList<>();
        items.add(item);
        // Archiving takes a list of items, here the single order, with archive_cmd "01".
        assertEquals(0, ((CommonStructure.LinkInfo) request(510, args("archive_info", items, "archive_cmd", "01"))).resultCode);
        CommonStructure.RegisterFirstPlayExpirationInfo play = new CommonStructure.RegisterFirstPlayExpirationInfo();
        play.orderId = order.orderId;
        play.productId = 1001;
        // Registering the first-play expiration for the unpaid order still answers 0.
        assertEquals(0, ((CommonStructure.LinkInfo) request(511, args("register_first_play_expiration_info", play))).resultCode);
    }

    @Test
    public void refusedAndIncompleteRequestsReachTheErrorPaths() throws Exception {
        request(201, null);
        // An unknown product id, 999999, answers resultCode 9001 inside a normal ProductInfo
        // rather than as a failed reply.
        assertEquals(9001, ((CommonStructure.ProductInfo) request(305, args("product_id", 999999))).resultCode);
        // send returns the raw reply Bundle. Request 303 sent without its product_Type_Code
        // argument fails with response_msg false and error_code 2.
        Bundle missing = send(303, null);
        assertFalse(missing.getBoolean("response_msg"));
        assertEquals(2, missing.getInt("error_code"));
    }

    @Test
    public void storeAtAClosedPortIsReportedAsNetworkError() throws Exception {
        String root = StoreServerProcess.start();
        int closed;
        // Port 0 takes a free loopback port. Closing the socket at the end of the try leaves that
        // port, most likely, with no listener when the request goes out.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = probe.getLocalPort();
        }
        // The app's settings follow this system property, so pointing it at the closed port sends
        // request 201 there. The finally block restores it so later tests reach the running
        // server.
        System.setProperty("videohub.store.root", "http://127.0.0.1:" + closed);
        Bundle reply;
        try {
            reply = send(201, null);
        } finally {
            System.setProperty("videohub.store.root", root);
        }
        assertFalse(reply.getBoolean("response_msg"));
        // A refused connection is reported as error_code 1, unlike the 2 for missing arguments.
        assertEquals(1, reply.getInt("error_code"));
    }

    @Test
    public void proxyPortWithoutProxyHostLeavesPlainHttpOnPort80() throws Exception {
        // no proxy host, so requests go direct: a URL without a port must reach port 80, not the proxy port
        // (the device's framework HttpClient connects to the scheme's default port; the 4.5 client here puts 80
        // in the route itself, so the scheme is checked)
        System.setProperty("HTTPCLIENTPOOL_PROXY_PORT", "8080");
        // The client manager is shut down so the client below is created anew, with the proxy port
        // property set.
        HttpClientManager.getInstance().shutdown();
        try {
            // createDefaultClient is private, so it is called through reflection to get a client
            // without sending any request.
            Method create = HttpClientManager.class.getDeclaredMethod("createDefaultClient");
            create.setAccessible(true);
            HttpClient client = (HttpClient) create.invoke(HttpClientManager.getInstance());
            // resolvePort(-1) asks the http scheme for its default port, which must stay 80
            // despite the proxy port property.
            assertEquals(80, client.getConnectionManager().getSchemeRegistry().getScheme("http").resolvePort(-1));
        } finally {
            // The property is cleared and the manager is shut down again, so later tests get a
            // client built without it.
            System.clearProperty("HTTPCLIENTPOOL_PROXY_PORT");
            HttpClientManager.getInstance().shutdown();
        }
    }
}
