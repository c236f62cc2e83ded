/*
 * Drives the order path once per backend: an order is placed with 502 and read back with 508, a
 * media URL is requested with 503, and a play position is stored with 515 and read with 514. The
 * order is sent as one PurchaseRequestInfo object under purchaseRequest_info. The same object is
 * reused for a second order with only its productId changed. The second test checks the codes
 * returned for a payment the server refuses and for an unknown product. It also checks that
 * neither request changes the stored user id.
 */
package com.samsung.videohub.everglades;

import android.content.Context;

import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.samsung.videohub.activity.StoreSession.extras;
import static com.samsung.videohub.activity.StoreSession.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Order requests (502-515) through the request service against stubs/server (billing stand-in: only a free title's order is paid), on both backends. */
@RunWith(RobolectricTestRunner.class)
public class OrderRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StoreSession.stop();
    }

    @Test
    public void purchaseThenOrderDownloadAndPlayPosition() throws Exception {
        for (boolean newBackend : new boolean[] {false, true}) {
            StoreSession.start(newBackend);
            StoreSession.signedIn();
            CommonStructure.PurchaseRequestInfo buy = new CommonStructure.PurchaseRequestInfo();
            buy.productId = 1001;
            buy.pricingTypeCode = "01";
            // The reply carries orderId and orderItemId, which the later 508 and 503 requests must
            // send back. 14.99 is the price served for product 1001.
            CommonStructure.ProductPurchaseRequest order = request(502, extras("purchaseRequest_info", buy));
            assertEquals(0, order.resultCode);
            assertEquals(14.99, order.grossPrice, 0.001);

            // A lookup by orderId alone must return the same orderItemId that the order reply
            // gave.
            CommonStructure.ShelfGroup purchase = request(508, extras("order_id", order.orderId));
            assertEquals(order.orderItemId, purchase.orderItemId);
            // the unpaid order of a priced title gets no media URL; the free title, bought, does
            assertEquals(5007, ((CommonStructure.EpisodeInfo) request(503, extras("product_id", 1001, "order_id", order.orderId,
                    "order_Item_Id", order.orderItemId, "video_attr_type_code", "01"))).resultCode);
            // The same buy object is sent again for product 1006. Only productId changes, so
            // pricing type "01" goes with it.
            buy.productId = 1006;
            CommonStructure.ProductPurchaseRequest free = request(502, extras("purchaseRequest_info", buy));
            CommonStructure.EpisodeInfo download = request(503, extras("product_id", 1006, "order_id", free.orderId,
                    "order_Item_Id", free.orderItemId, "video_attr_type_code", "01"));
            // The URL is passed as the assertion message, so a failure shows it in full. Only the
            // suffix is compared, and it names the product 1006 and the attribute code "01" sent
            // above.
            assertTrue(download.downloadUrl, download.downloadUrl.endsWith("/media/1006_01.mp4"));

            // Position 4321 is sent as a long and must come back unchanged from 514 for the same
            // product.
            assertEquals(0, ((CommonStructure.LinkInfo) request(515, extras("product_id", 1001, "last_play_position", 4321L))).resultCode);
            assertEquals(4321L, ((CommonStructure.TimestampInfo) request(514, extras("product_id", 1001))).lastPlayPosition);
        }
    }

    @Test
    public void unpaidPaymentAndUnknownProductComeBackWithTheirCodes() throws Exception {
        for (boolean newBackend : new boolean[] {false, true}) {
            StoreSession.start(newBackend);
            String user = StoreSession.signedIn();

            // The receipt and signature are plain literal strings. Any nonzero code passes, and
            // clientMessage is reported if the code is 0.
            CommonStructure.LinkInfo payment = request(512, extras("payment_receite", "receipt", "payment_signature", "signature"));
            assertTrue(payment.clientMessage, payment.resultCode != 0);
            CommonStructure.PurchaseRequestInfo buy = new CommonStructure.PurchaseRequestInfo();
            // 999999 is an id the server has no product for, and the order is expected to come
            // back with 9001.
            buy.productId = 999999;
            buy.pricingTypeCode = "01";
            assertEquals(9001, ((CommonStructure.ProductPurchaseRequest) request(502, extras("purchaseRequest_info", buy))).resultCode);
            // Failed requests must not change the signed-in user: the stored user id still equals
            // the value signedIn returned.
            assertEquals(user, ServiceSettings.getInstance(context).getUserId());
        }
    }
}
