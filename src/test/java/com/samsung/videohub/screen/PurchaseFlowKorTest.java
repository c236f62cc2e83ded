/*
 * Tests the Korean purchase path from a movie's detail screen to a failed card payment. The
 * network operator is set to 45005 before the service or any screen starts, and the detail's Buy
 * then leads to PurchaseFlowKor. Each screen is built from the intent the one before it started:
 * MovieStoreDetail, then PurchaseFlowKor, then the gateway activity, whose web view page must
 * contain the cancel URL. Delivering that URL with P_STATUS=01 finishes the gateway, and pausing
 * then resuming the payment step must leave the billing-cancel toast.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.inicis.smart.GatewayStandIn;
import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a movie on a Korean network: the Korean shop's payment step, its card paid through the Inicis gateway, which answers not paid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowKorTest {

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void buyWithACardGoesThroughTheGatewayAndFails() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperator("45005");
        VhRequestService.start("vhscreens-korea");
        final MovieStoreDetail detail = Robolectric.buildActivity(MovieStoreDetail.class, new Intent().putExtra("product_id", 1001)).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        VhRequestService.await(() -> "Harbor Lights".equals(title.getText().toString()));
        VhRequestService.tap(detail.findViewById(R.id.btn_buy));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // quality: HD, the first
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda keeps it in a one-element
        // array; a lambda cannot assign a local variable, but it can write into a final array.
        VhRequestService.await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(PurchaseFlowKor.class.getName(), started[0].getComponent().getClassName());

        ActivityController<PurchaseFlowKor> controller = Robolectric.buildActivity(PurchaseFlowKor.class, started[0]).setup();
        final PurchaseFlowKor purchase = controller.get();
        // The test waits for Buy to become enabled before reading the total.
        VhRequestService.await(() -> purchase.findViewById(R.id.btn_buy).isEnabled());
        // the price in won, as the app formats the shop's currency
        String total = CommonUtils.formatPrice(purchase, 14990);
        assertTrue(total, total.contains("₩") && total.contains("14,990"));
        assertEquals(purchase.getString(R.string.total) + " : " + total,
                ((TextView) purchase.findViewById(R.id.tv_total_price)).getText().toString());

        // the card (the list's first) is paid through the gateway: initInicisPurchase, then the gateway screen
        VhRequestService.tap(purchase.findViewById(R.id.btn_buy));
        VhRequestService.await(() -> (started[0] = shadowOf(purchase).getNextStartedActivity()) != null);
        assertEquals(InicisActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<InicisActivity> gateway = Robolectric.buildActivity(InicisActivity.class, started[0]).setup();
        // The gateway's page is loaded as data with a base URL; the test only checks that this
        // data contains the cancel URL.
        assertTrue(shadowOf((android.webkit.WebView) gateway.get().findViewById(R.id.wv_payment_view)).getLastLoadDataWithBaseURL().data
                .contains(GatewayStandIn.CANCEL_URL));
        // the stand-in's page sends the app's cancel scheme: not paid
        gateway.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(GatewayStandIn.CANCEL_URL + "?P_STATUS=01")));
        // newIntent hands the cancel URL with P_STATUS=01 to the running gateway activity, which
        // must then be finishing.
        assertTrue(gateway.get().isFinishing());

        // back on the payment step, the purchase ends as failed
        controller.pause().resume();
        assertEquals(purchase.getString(R.string.toast_billing_cancel), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
