package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.inicis.smart.GatewayStandIn;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Korean payment step: the gateway (its stand-in) answers not paid and the purchase fails. */
@RunWith(RobolectricTestRunner.class)
public class InicisActivityTest {

    @Test
    public void gatewayAnswersNotPaid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        // What PurchaseFlowKor hands over: title, amount, image, pay method "01" (card), order ids,
        // gateway notify url, merchant id, status.
        CommonStructure.PaymentInfo payment = new CommonStructure.PaymentInfo("Movie", 1500, "http://img.test/p.jpg",
                "01", "11", "12", "http://notify.test/", "MID01", 0);
        Intent start = new Intent().putExtra("inicis_purchase_payment_info", payment);
        ActivityController<InicisActivity> controller = Robolectric.buildActivity(InicisActivity.class, start).setup();
        InicisActivity gateway = controller.get();

        // The stand-in's page was shown in place of the gateway's card page.
        WebView page = (WebView) gateway.findViewById(R.id.wv_payment_view);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().baseUrl.startsWith("https://mobile.inicis.com/smart/wcard/?P_MID=MID01"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(GatewayStandIn.CANCEL_URL));

        // The page sends the app's cancel scheme back, as the gateway does.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(GatewayStandIn.CANCEL_URL + "?P_STATUS=01")));
        assertEquals("inicis_fail", CommonUtils.loadSetting(gateway, "inicis_result"));
        assertTrue(gateway.isFinishing());
    }
}
