package com.samsung.videohub.screen;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A voucher code the store never issued is refused (406) and the screen shows the store's message. */
@RunWith(RobolectricTestRunner.class)
public class MyPaymentMethodsAddNewVoucherTest {

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void aWrongCodeShowsTheStoresMessage() throws Exception {
        VhRequestService.start("vhscreens-voucher");
        // As the payment step opens it (PurchaseFlow's "Add voucher").
        MyPaymentMethodsAddNewVoucher screen = Robolectric.buildActivity(MyPaymentMethodsAddNewVoucher.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_redeem_code)).setText("WRONG-CODE");
        screen.findViewById(R.id.btn_ok).performClick();
        VhRequestService.await(() -> "The voucher code is not valid.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }
}
