package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.response.VideoHubResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Buying a movie: the payment step is reached, the store answers not paid and nothing is bought. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    private StoreAnswers store;

    @Before
    public void setUp() throws Exception {
        store = new StoreAnswers();
        store.answers.put("/member/choosePaymentMethods", "{" + StoreAnswers.OK + ",\"totalCount\":1,\"startNum\":1,\"endNum\":1,\"list\":["
                + "{\"userPaymentMethodId\":7,\"paymentMethod\":\"1\",\"availableMethodYn\":1,\"imageUrl\":\"\",\"cardTypeCode\":\"01\","
                + "\"cardNumber\":\"1234\",\"newCardYn\":\"N\",\"balance\":0,\"expirationDate\":\"2030-01-01 00:00:00\",\"fakeCardYn\":\"N\","
                + "\"promotionId\":\"0\",\"promotionName\":\"\",\"promotionDesc\":\"\",\"minAmount\":0,\"transactionType\":\"01\"}]}");
        store.answers.put("/order/method/purchase", "{\"resultCode\":5007,\"clientMessage\":\"Payment declined\",\"clientMessageDetail\":\"\"}");
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore settings = Main.initContentProvider(app);
        settings.setSamsungAccount("user@example.com");
        settings.setUserToken("token");
        settings.setUserIdWithCheck("user-1", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void buyReachesPaymentAndEndsNotPaid() throws Exception {
        CommonStructure.ProductInfo info = VideoHubResponseParser.parseProductInfo(RuntimeEnvironment.getApplication(),
                StoreAnswers.detail(StoreAnswers.product(77, "The Movie", "01", "", StoreAnswers.price("01", 9.99, "9.99 GBP")), ""));
        Intent open = new Intent().putExtra("product_id", 77).putExtra("pricing_type_code", "01")
                .putExtra("product_type", "01").putExtra("product_info", info);
        final PurchaseFlow purchase = Robolectric.buildActivity(PurchaseFlow.class, open).setup().get();
        assertTrue(StoreAnswers.await(() -> purchase.findViewById(R.id.btn_buy).isEnabled()));

        purchase.findViewById(R.id.btn_buy).performClick();
        assertTrue(StoreAnswers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && store.asked.containsKey("/order/method/purchase")));
        assertTrue(store.asked.get("/order/method/purchase").contains("productId=77"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Result 4: nothing was bought (3 would carry the purchase back to the detail screen).
        assertEquals(4, shadowOf(purchase).getResultCode());
    }
}
