package com.inicis.smart;

import android.webkit.WebView;

/**
 * Plain stand-in for the Inicis mobile payment gateway (a payment service, not rebuilt here).
 * Whatever payment is asked for, it answers "not paid": the page it shows sends the web view to
 * the app's cancel scheme, the way the gateway's page does when the payer cancels. The app's own
 * code (InicisActivity) then records the purchase as failed.
 */
public class GatewayStandIn {

    public static final String CANCEL_URL = "videohubiniciscancelresult://";

    /** The page the stand-in serves for a payment request. */
    public static String answer(String paymentUrl) {
        return "<html><body><script>location.href='" + CANCEL_URL
                + "?P_STATUS=01&P_RMESG1=not%20paid';</script></body></html>";
    }

    /** Shows the stand-in's answer in the payment web view, in place of the gateway page. */
    public static void load(WebView view, String paymentUrl) {
        view.loadDataWithBaseURL(paymentUrl, answer(paymentUrl), "text/html", "utf-8", null);
    }
}
